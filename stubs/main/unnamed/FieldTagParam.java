// Stand-in for the reflection library: the first layer of a field tag chain.
package unnamed;

public final class FieldTagParam extends MarkerParam {
    public FieldTagParam(int index) {
        super(index);
    }
}
