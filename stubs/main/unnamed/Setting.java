// Stand-in for a platform library: a setting.
package unnamed;

public final class Setting {
}
