// Stand-in for the pose detection library: a pose's landmarks.
package unnamed;

import java.util.ArrayList;

public final class PoseLandmarks extends ArrayList<LandmarkEntry> {
}
