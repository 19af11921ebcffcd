// Stand-in for the pose detection library: told when a task is complete.
package unnamed;

public interface Cancellable {
    void onSignal(Signal signal);
}
