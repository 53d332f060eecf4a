package app.platform;

/**
 * This enum specifies the platforms the framework is build for.
 */
public enum Platform {

	/**
	 * PlatformInfo compares against each constant to set one boolean flag.
	 */
	Jvm,

	Native,

	Browser,

	Node

}
