/*
 * Bundles several callback interfaces into one class that holds two captured objects, first and
 * second, and casts them to whatever types each method expects. The kind field selects the branch
 * inside apply, onEvent and transform, so the same instance behaves differently depending on the
 * kind it was built with. onFrame and onSignal ignore kind and always read first and second as one
 * fixed pair of types.
 */
package unnamed;

import android.view.Surface;

import app.lorraren.lorraren.ChallengeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class MultiCallback implements FrameCallback, Cancellable, Mappable, Listener, Resolver {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onFrame(FrameInfo frameInfo) {
        Pipeline pipeline = (Pipeline) this.first;
        Request request = (Request) this.second;
        // YUV is chosen only when both the request's source is supported and the frame reports
        // yuvCompatible; any other combination falls back to DEFAULT.
        Format format = (request.source.isSupported() && frameInfo.yuvCompatible) ? Format.YUV : Format.DEFAULT;
        SessionState state = pipeline.state;
        Guard.setEnabled(state.target, true);
        Guard.release(state.output);
        // The session config is re-applied only when the format actually changes, so a run of
        // frames with the same format does no extra work.
        if (state.format != format) {
            state.format = format;
            state.applyFormat(state.config);
        }
    }

    @Override
    public final SettableFuture apply(Object obj) {
        // Kind 0 stops the closer, releases the surface and returns the closer's finish future.
        // Every other kind treats obj as the list of surfaces produced by getSurface.
        switch (this.kind) {
            case 0:
                Closer closer = (Closer) this.first;
                DeferredSurface releasable = (Releasable) this.second;
                closer.stop();
                releasable.release();
                return closer.finish();
            default:
                CaptureSession captureSession = (CaptureSession) this.first;
                ArrayList arrayList = (ArrayList) this.second;
                List list = (List) obj;
                Logger.d("SyncCaptureSessionBase", "[" + captureSession + "] getSurface done with results: " + list);
                if (list.isEmpty()) {
                    return new Result(1, new IllegalArgumentException("Unable to open capture session without surfaces"));
                }
                // A null entry marks a surface that was already closed. indexOf gives the first
                // null, and that index picks the matching DeferredSurface in arrayList, so a null
                // at position 2 reports arrayList.get(2).
                if (!list.contains(null)) {
                    return Futures.allAsList(list);
                }
                return new Result(1, new SurfaceClosedException("Surface closed", (DeferredSurface) arrayList.get(list.indexOf(null))));
        }
    }

    @Override
    public final void onEvent(Callback callback) {
        // Kind 4 forwards first as an Event and every other kind forwards it as a Notice; in both
        // cases the listener is second.
        switch (this.kind) {
            case 4:
                Event event = (Event) this.first;
                ((Listener) this.second).onEvent(event);
                return;
            default:
                Notice notice = (Notice) this.first;
                ((Listener) this.second).onEvent(notice);
                return;
        }
    }

    @Override
    public final void onSignal(Signal signal) {
        ChallengeActivity activity = (ChallengeActivity) this.first;
        ResourceHandle frameLock = (FrameHandle) this.second;
        // getClass() is only a null check on signal. The handler then clears the activity's busy
        // flag and closes the frame handle.
        signal.getClass();
        activity.busy = false;
        frameLock.close();
    }

    @Override
    public final Object transform(Input input) {
        // The default label sits above case 7, but Java still sends kind 7 to its own label.
        // Default therefore covers every kind except 5 and 7.
        switch (this.kind) {
            case 5:
                CameraProviderBase provider = (CameraProviderBase) this.first;
                CameraContext cameraXConfig = (CameraContext) this.second;
                provider.getClass();
                // The chain is built and its listener attached while holding provider.lock.
                synchronized (provider.lock) {
                    // The chain starts from an already completed future of Result.EMPTY, runs the
                    // initializer on the main executor, and then completes input with the config
                    // once the transform finishes.
                    Deferred transform = Futures.transform(Deferred.immediate(Result.EMPTY), new MethodCallDispatcher(9, new Initializer(1, cameraXConfig)), Threads.mainExecutor());
                    transform.addListener(new CallbackListener(0, transform, new Completion(10, input, cameraXConfig)), Threads.mainExecutor());
                }
                return "ProcessCameraProvider-initializeCameraX";
            default:
                PreviewSurface previewSurface = (PreviewSurface) this.first;
                Surface surface = (Surface) this.second;
                Logger.d("TextureViewImpl", "Surface set on Preview.");
                previewSurface.request.provideSurface(surface, Threads.mainExecutor(), new SurfaceResultCallback(3, input));
                return "provideSurface[request=" + previewSurface.request + " surface=" + surface + "]";
            case 7:
                Request request = (Request) this.first;
                ((AtomicReference) this.second).set(input);
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")";
        }
    }
}
