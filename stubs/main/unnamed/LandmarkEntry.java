// Stand-in for the pose detection library: one landmark by id, its position and presence.
package unnamed;

import android.graphics.PointF;

public final class LandmarkEntry {
    public final int id;
    public final PointF point;
    public final float presence;

    public LandmarkEntry(int id, PointF point, float presence) {
        this.id = id;
        this.point = point;
        this.presence = presence;
    }
}
