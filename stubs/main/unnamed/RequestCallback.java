// Stand-in for a platform library: a request's callback.
package unnamed;

public interface RequestCallback {
}
