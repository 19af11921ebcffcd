// Stand-in for a platform library: below SDK 34.
package unnamed;

public final class LegacyPlatform implements Platform {
}
