// Stand-in for the camera library: opens capture sessions on a camera device.
package unnamed;

public abstract class SessionCreatorBase {
    public final Object device;
    public final SessionCallback callbacks;

    public SessionCreatorBase(Object device, SessionCallback callbacks) {
        this.device = device;
        this.callbacks = callbacks;
    }

    public abstract void createSession(SessionConfigHolder sessionConfig) throws WrappedException;
}
