/*
 * An abstract subclass of ProxyRoot that adds no members of its own.
 */
package unnamed;

public abstract class ProxyBase extends ProxyRoot {}
