/*
 * Singleton exposing platform facts that PlatformDetector computes once, at class initialisation,
 * for INSTANCE. Each getter returns a cached static final flag, so its result never changes while
 * the process runs.
 */
package app.platform;

/**
 * This class provides information about the current platform framework build for.
 */
public final class PlatformInfo {

	public static final PlatformInfo INSTANCE = new PlatformInfo();

	/**
	 * INSTANCE must stay declared above these flags: static fields initialise in text order, so
	 * moving it below them would pass null to PlatformDetector.
	 */
	private static final boolean browserFlag = PlatformDetector.getPlatform(PlatformInfo.INSTANCE) ==
		Platform.Browser;

	private static final boolean nodeFlag = PlatformDetector.getPlatform(PlatformInfo.INSTANCE) ==
		Platform.Node;

	private static final boolean jvmFlag = PlatformDetector.getPlatform(PlatformInfo.INSTANCE) ==
		Platform.Jvm;

	private static final boolean nativeFlag = PlatformDetector.getPlatform(PlatformInfo.INSTANCE) ==
		Platform.Native;

	private static final boolean supportedFlag = PlatformDetector.isSupported(PlatformInfo.INSTANCE);

	private static final boolean extendedFlag = PlatformDetector.isExtended(PlatformInfo.INSTANCE);

	private PlatformInfo() {
	}

	public final boolean isBrowser() {
		return browserFlag;
	}

	public final boolean isSupported() {
		return supportedFlag;
	}

	public final boolean isNative() {
		return nativeFlag;
	}

}
