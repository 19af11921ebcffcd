// Stand-in for the lifecycle library: a task that computes a value.
package unnamed;

public interface Computation {
    Object compute();
}
