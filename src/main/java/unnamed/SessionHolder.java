/*
 * Mutable pair holding a RequestConfig and a RequestCallback, with no behavior.
 */
package unnamed;

public final class SessionHolder {
	public RequestConfig session;
	public RequestCallback callback;

}
