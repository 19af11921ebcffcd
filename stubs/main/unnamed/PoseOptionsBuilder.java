// Stand-in for the pose detection library's options builder.
package unnamed;

public final class PoseOptionsBuilder {
    public final int kind;
    public int mode;
    public String[] models;
    public boolean accurate;

    public PoseOptionsBuilder(int kind) {
        this.kind = kind;
    }

    public final void setModels(String detector, String landmarks, boolean accurate) {
        models = new String[]{detector, landmarks};
        this.accurate = accurate;
    }
}
