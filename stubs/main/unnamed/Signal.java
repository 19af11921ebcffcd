// Stand-in for the pose detection library's task; the stand-in's tasks are done when returned.
package unnamed;

public final class Signal extends SettableFuture {
    /**
     * Unlike the library's task, listeners run at once: onSuccess drops one added before success,
     * and onComplete runs it even while pending.
     */
    public final Signal onSuccess(Processor processor) {
        if (done && error == null) {
            processor.process(value);
        }
        return this;
    }

    public final Signal onComplete(Cancellable listener) {
        listener.onSignal(this);
        return this;
    }
}
