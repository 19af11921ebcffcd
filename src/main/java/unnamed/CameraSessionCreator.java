/*
 * Opens a camera capture session on the device held by the base class, using the
 * SessionConfiguration carried in a SessionConfigHolder, and turns the camera's access error into
 * WrappedException.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.SessionConfiguration;

public final class CameraSessionCreator extends SessionCreatorBase {

    @Override
    public final void createSession(SessionConfigHolder sessionConfig) throws WrappedException {
        // The holder's value is read with get() and cast, so it must hold a SessionConfiguration;
        // config.getClass() then fails at once with a NullPointerException if that value is null.
        SessionConfiguration config = (SessionConfiguration) sessionConfig.sessionConfig.get();
        config.getClass();
        try {
            ((CameraDevice) this.device).createCaptureSession(config);
        } catch (CameraAccessException exception) {
            // CameraAccessException is wrapped so callers only deal with WrappedException.
            throw new WrappedException(exception);
        }
    }

    public CameraSessionCreator(CameraDevice device, SessionCallback callbacks) {
        super(device, callbacks);
    }
}
