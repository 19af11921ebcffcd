// Stand-in for the camera library's runtime initialisation; the camera device stand-in needs no setup.
package unnamed;

public final class Initializer {
    public final int kind;
    public final CameraContext config;

    public Initializer(int kind, CameraContext config) {
        this.kind = kind;
        this.config = config;
    }

    public final SettableFuture start() {
        return new Result(0, config);
    }
}
