/*
 * Chooses a Platform once, when the class loads. It picks LegacyPlatform when VersionInfo.sdkInt
 * is known and below 34, and ModernPlatform otherwise, including when sdkInt is null.
 */
package unnamed;

public abstract class SdkBridge {
    public static final Platform bridge;

    static {
        Integer sdkInt = VersionInfo.sdkInt;
        bridge = (sdkInt != null && sdkInt < 34) ? new LegacyPlatform() : new ModernPlatform();
    }

    public SdkBridge() {}

    public SdkBridge(int i) {}
}
