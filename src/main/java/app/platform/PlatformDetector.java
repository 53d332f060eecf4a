package app.platform;

/** Which platform this build runs on: always the JVM (Android), a supported one without extensions. */
final class PlatformDetector {

	static Platform getPlatform(PlatformInfo info) {
		return Platform.Jvm;
	}

	static boolean isSupported(PlatformInfo info) {
		return true;
	}

	static boolean isExtended(PlatformInfo info) {
		return false;
	}
}
