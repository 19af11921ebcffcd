// Stand-in for the lifecycle library: the base of a task that takes arity arguments.
package unnamed;

public abstract class AbstractTask {
    public final int arity;

    public AbstractTask(int arity) {
        this.arity = arity;
    }
}
