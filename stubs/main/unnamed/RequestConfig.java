// Stand-in for a platform library: a request's configuration.
package unnamed;

public final class RequestConfig {
}
