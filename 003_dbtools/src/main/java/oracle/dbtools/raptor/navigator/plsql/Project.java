package oracle.dbtools.raptor.navigator.plsql;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Which database objects each PL/SQL file was compiled into, so a file can be matched with its
 * stored source again.
 */
public class Project {
	private static final Project INSTANCE = new Project();

	/**
	 * File URL to the database URLs it went to, kept in first-saved order.
	 */
	private final Map<String, Set<String>> dbURLs = new HashMap<String, Set<String>>();

	public static Project getInstance() {
		return INSTANCE;
	}

	/** The database URLs the file went to; empty when none. */
	public synchronized Set<String> getDbURL(String fileURL) {
		Set<String> urls = dbURLs.get(fileURL);
		// Always a fresh copy, so callers cannot change the stored set.
		return urls != null ? new LinkedHashSet<String>(urls) : new LinkedHashSet<String>();
	}

	public synchronized void save(String fileURL, String dbURL) {
		Set<String> urls = dbURLs.get(fileURL);
		if (urls == null) {
			urls = new LinkedHashSet<String>();
			dbURLs.put(fileURL, urls);
		}
		// Saving the same database URL again is ignored, and its first position is kept.
		urls.add(dbURL);
	}
}
