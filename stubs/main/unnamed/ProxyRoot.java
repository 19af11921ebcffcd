// Stand-in for a platform library: the root of proxies.
package unnamed;

public abstract class ProxyRoot {
}
