/*
 * Holds a single shared, non-final string naming the application migration messages.
 */
package oracle.dbtools.raptor.migration.applications.engine;

/**
 * Application migration logging utility
 */
public final class ApplicationLogUtil {
	
	public static String APPL_LOG = "oracle.dbtools.raptor.migration.applications.messages";

}
