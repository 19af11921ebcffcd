// Stand-in for a platform library: SDK 34 and above.
package unnamed;

public final class ModernPlatform implements Platform {
}
