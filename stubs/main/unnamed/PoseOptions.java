// Stand-in for the pose detection library's options.
package unnamed;

public final class PoseOptions {
    public final int mode;
    public final String[] models;

    public PoseOptions(PoseOptionsBuilder builder) {
        mode = builder.mode;
        models = builder.models;
    }
}
