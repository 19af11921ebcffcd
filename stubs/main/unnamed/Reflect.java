// Stand-in for the reflection library: keeps the marker chains that classes register when they load.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Reflect {
    public static final List<MarkerParam> REGISTERED = new ArrayList<>();

    public static synchronized void register(MarkerParam chain) {
        REGISTERED.add(chain);
    }

    public static MarkerParam markWith(Class marker, MarkerParam param) {
        param.marker = marker;
        return param;
    }

    // A new layer with this index around inner.
    public static MarkerParam indexed(MarkerParam inner, int index) {
        MarkerParam layer = new MarkerParam(index);
        layer.inner = inner;
        return layer;
    }

    public static MarkerParam tagWith(Class tag, MarkerParam param) {
        return markWith(tag, param);
    }

    public static MarkerParam tagIndexed(MarkerParam inner, int index) {
        return indexed(inner, index);
    }

    public static MarkerParam bind(Class marker, MarkerParam param) {
        return markWith(marker, param);
    }

    public static MarkerParam wrap(MarkerParam inner, int index) {
        return indexed(inner, index);
    }
}
