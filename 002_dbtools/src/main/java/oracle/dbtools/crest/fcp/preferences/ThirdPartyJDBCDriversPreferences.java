/*
 * Stores the third-party JDBC driver paths as a list under one entry of a hash structure, which is
 * found or created under a fixed key in the IDE property storage. The preference page writes to it
 * through getInstance and setJDBCDrivers. loadToSettings and loadFromSettings copy the list
 * between this store and a Settings object in either direction. Each getInstance call returns a
 * new wrapper over the same stored node.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;
import oracle.javatools.data.PropertyStorage;

public final class ThirdPartyJDBCDriversPreferences extends HashStructureAdapter {

	private static final String KEY = "OSDDM_ThirdPartyJDBCDriversPP";

	private static final String DRIVERS = "third_party_jdbc_drivers";

	private PropertyChangeSupport support = new PropertyChangeSupport(this);

	private ThirdPartyJDBCDriversPreferences(HashStructure system) {
		super(system);
	}

	public static ThirdPartyJDBCDriversPreferences getInstance(PropertyStorage ps) {
		return new ThirdPartyJDBCDriversPreferences(findOrCreate(ps, KEY));
	}

	public ListStructure getJDBCDrivers() {
		// Callers check for null here, since nothing may have been stored under this entry yet.
		return _hash.getListStructure(DRIVERS);
	}

	public void setJDBCDrivers(List jdbcDrivers) {
		ListStructure val = ListStructure.newInstance();
		// The elements are cast to String as they are read, so a non-String element throws
		// ClassCastException.
		for (String jdbcDriver : (List<String>) jdbcDrivers) {
			val.add(jdbcDriver);
		}
		// Replaces the whole stored list in one step, so the stored order matches the order of the
		// given list.
		_hash.putListStructure(DRIVERS, val);
	}

	private boolean contains(String property) {
		return _hash.containsKey(property);
	}

	public void loadToSettings(Settings settings) {
		// The settings are cleared first, so if nothing is stored they end up with no drivers at
		// all.
		settings.clearJDBCDrivers();
		ListStructure jdbcDrivers = getJDBCDrivers();
		if (jdbcDrivers != null) {
			Iterator it = jdbcDrivers.iterator();
			while (it.hasNext()) {
				String jdbcDriver = (String) it.next();
				settings.addJDBCDriver(jdbcDriver);
			}
		}
	}

	public void loadFromSettings(Settings settings) {
		ListStructure jdbcDrivers = getJDBCDrivers();
		if (jdbcDrivers != null) {
			jdbcDrivers.clear();
		}
		setJDBCDrivers(settings.getJDBCDrivers());
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		this.support.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		this.support.removePropertyChangeListener(l);
	}
}
