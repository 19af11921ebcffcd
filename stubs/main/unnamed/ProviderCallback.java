// Stand-in for the camera library: maps the finished init to the provider.
package unnamed;

import java.util.function.Function;

public final class ProviderCallback implements Function {
    public final int kind;
    public final Object owner;

    public ProviderCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object apply(Object ignored) {
        return CameraProvider.INSTANCE;
    }
}
