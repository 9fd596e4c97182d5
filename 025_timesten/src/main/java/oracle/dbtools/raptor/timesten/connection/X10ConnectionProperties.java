/*
 * Holds string values per connection in a single process-wide map from connection name to a
 * Properties bag. TimesTenConnectionCreator.getConnection stores the sys1 and sys2 passwords here
 * and reads sys2 back when none is supplied. Every method is synchronized, so callers on different
 * threads share one consistent map.
 */
package oracle.dbtools.raptor.timesten.connection;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/*
 * Keeps connection passwords in memory, keyed by connection name. The
 * values are discarded once the IDE is exited.
 */
public class X10ConnectionProperties {
	private static X10ConnectionProperties theInstance;
	private Map<String, Properties> theProperties;

	private X10ConnectionProperties() {
		theProperties = new HashMap<String, Properties>();
	}

	public synchronized static X10ConnectionProperties getTheInstance() {
		if (theInstance == null)
			theInstance = new X10ConnectionProperties();
		return theInstance;
	}

	public synchronized void addProperty(String connName, String key,
			String value) {
		// The first key stored for a name creates its bag. Later keys join the same bag, and
		// storing the same key again overwrites its value.
		Properties props = theProperties.get(connName);
		if (props == null) {
			props = new Properties();
			props.setProperty(key, value);
			theProperties.put(connName, props);
		} else {
			props.setProperty(key, value);
		}
	}
	
	public synchronized String getProperty(String connName, String key) {
		Properties props = theProperties.get(connName);
		if (props == null) {
			return null;
		}
		return props.getProperty(key);
	}
	
	/**
	 * Drops every key stored for the name at once.
	 */
	public synchronized void removeConnection(String connName) {
		theProperties.remove(connName);
	}
}
