// Stand-in for the camera library: an already completed future, failed for kind 1.
package unnamed;

public final class Result extends SettableFuture {
    public static final Result EMPTY = new Result(0, null);

    public Result(int kind, Object outcome) {
        if (kind == 1) {
            setException((Throwable) outcome);
        } else {
            set(outcome);
        }
    }
}
