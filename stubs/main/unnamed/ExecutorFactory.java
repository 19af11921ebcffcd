// Stand-in for the camera library's executors.
package unnamed;

public final class ExecutorFactory {
    public static DirectExecutor direct() {
        return DirectExecutor.INSTANCE;
    }
}
