/*
 * Holds two Setting values side by side in public, mutable fields.
 */
package unnamed;

public final class ConfigPair {

    public Setting first;

    public Setting second;
}
