/*
 * run must be called after ready completes, because ready.get() waits for it; a failure shows the
 * cause's message in the cue view and binds nothing. accept sets activity.busy before the pose
 * engine starts, so frames arriving meanwhile are dropped. The handle then goes with a
 * MultiCallback to onComplete; accept itself closes only the frames it drops.
 */
package unnamed;

import app.lorraren.lorraren.ChallengeActivity;

import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

/**
 * Runs once the camera provider is ready and binds the camera with this as its analyzer. Each
 * frame goes to pose detection unless the previous one is still being processed.
 */
public final class TaskCallback implements Runnable, Consumer {
    public final int kind;
    public final ChallengeActivity activity;
    public final SettableFuture ready;

    public TaskCallback(int kind, ChallengeActivity activity, SettableFuture ready) {
        this.kind = kind;
        this.activity = activity;
        this.ready = ready;
    }

    @Override
    public final void run() {
        try {
            activity.cameraProvider = (CameraProvider) ready.get();
        } catch (ExecutionException exception) {
            activity.cueView.setText(exception.getCause().getMessage());
            return;
        }
        // Removes any earlier binding before binding this callback as the analyzer.
        activity.cameraProvider.unbindAll();
        activity.cameraProvider.bind(this);
    }

    @Override
    public final void accept(Object frame) {
        FrameHandle handle = (FrameHandle) frame;
        if (activity.busy) {
            // A frame that arrives while busy is closed at once, so at most one frame is in
            // detection at a time.
            handle.close();
            return;
        }
        activity.busy = true;
        activity.poseEngine.process(handle).onSuccess(new RepCounter(activity))
                .onComplete(new MultiCallback(6, activity, handle));
    }
}
