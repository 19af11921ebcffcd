// Stand-in for the reflection library: one layer of a marker chain.
package unnamed;

public class MarkerParam {
    public final int index;
    public MarkerParam inner;
    public Class marker;

    public MarkerParam(int index) {
        this.index = index;
    }
}
