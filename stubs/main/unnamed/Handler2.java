// Stand-in for the reflection library: takes two arguments.
package unnamed;

public interface Handler2 {
    void accept(Object t, Object u);
}
