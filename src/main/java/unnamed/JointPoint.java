/*
 * A 2D point with a score, all stored as immutable floats.
 */
package unnamed;

public final class JointPoint {
    public final float x;
    public final float y;
    public final float score;

    public JointPoint(float x, float y, float score) {
        this.x = x;
        this.y = y;
        this.score = score;
    }
}
