// Stand-in for the camera library: hands a done future's outcome to a Completion.
package unnamed;

public final class CallbackListener implements Runnable {
    public final int kind;
    public final SettableFuture future;
    public final Completion completion;

    public CallbackListener(int kind, SettableFuture future, Completion completion) {
        this.kind = kind;
        this.future = future;
        this.completion = completion;
    }

    @Override
    public final void run() {
        completion.done(future.value, future.error);
    }
}
