package oracle.dbtools.crest.util;

/**
 * The operating system the program runs on, from the os.name system property.
 */
public class OSEnvironment {

	/**
	 * Read and lower-cased once, at class load. A missing property gives "", for which both checks
	 * below are false.
	 */
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

	private OSEnvironment() {
	}

	public static boolean isMacOS() {
		return OS_NAME.startsWith("mac");
	}

	public static boolean isWindows() {
		return OS_NAME.startsWith("windows");
	}
}
