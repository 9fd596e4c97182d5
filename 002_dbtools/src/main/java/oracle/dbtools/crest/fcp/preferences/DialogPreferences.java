/*
 * Saves the bounds of dialogs by name in the property-storage section under KEY and restores them
 * into Settings. setDialogSettings turns a map from dialog name to Rectangle into a nested
 * structure, with one child per name holding x, y, w and h as decimal strings. loadToSettings
 * parses those strings back and passes them through settings.fixScreenLocation before putting the
 * result in the dialogs map of Settings.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public class DialogPreferences extends HashStructureAdapter {

	// TODO keep the settings here or move it up?
	private static final String KEY = "OSDDM_DialogSettings";
	private static final String DIALOGS_SETTINGS = "dialogs_settings";

	private PropertyChangeSupport support = new PropertyChangeSupport(this);

	protected DialogPreferences(HashStructure hash) {
		super(hash);
	}

	public static DialogPreferences getInstance(PropertyStorage propertyStorage) {
		return new DialogPreferences(findOrCreate(propertyStorage, KEY));
	}

	/**
	 * Keys must be Strings and values Rectangles, or the casts throw ClassCastException, and a
	 * null value fails at getX. A fresh structure replaces the old one on each call, so any dialog
	 * missing from m is dropped from storage.
	 */
	public void setDialogSettings(Map m) {
		HashStructure hs = HashStructure.newInstance();

		Object[] keys = m.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			String key = (String) keys[i];
			Rectangle value = (Rectangle) m.get(key);

			HashStructure h2 = HashStructure.newInstance();
			// Example: new Rectangle(10, 20, 300, 200) is stored as "10.0", "20.0", "300.0" and
			// "200.0", the text of each double.
			h2.putString("x", String.valueOf(value.getX()));
			h2.putString("y", String.valueOf(value.getY()));
			h2.putString("w", String.valueOf(value.getWidth()));
			h2.putString("h", String.valueOf(value.getHeight()));

			hs.putHashStructure(key, h2);
		}
		_hash.putHashStructure(DIALOGS_SETTINGS, hs);
	}

	public HashStructure getDialogSettings() {
		return _hash.getHashStructure(DIALOGS_SETTINGS);
	}

	private boolean contains(String key) {
		return _hash.containsKey(key);
	}

	public void loadToSettings(Settings settings) {
		HashStructure hs = _hash.getHashStructure(DIALOGS_SETTINGS);
		// Nothing is loaded when no dialog settings were ever saved.
		if (hs != null) {
			Set<String> keys = (Set<String>) (Set) hs.keySet();

			for (String key : keys) {
				HashStructure h2 = hs.getHashStructure(key);

				// Each child must have all four entries, since parsing a missing or non-numeric
				// one throws. The doubles are truncated to int below, so "300.0" comes back as
				// 300.
				double x = Double.parseDouble(h2.getString("x"));
				double y = Double.parseDouble(h2.getString("y"));
				double w = Double.parseDouble(h2.getString("w"));
				double h = Double.parseDouble(h2.getString("h"));

				settings.getDialogs().put(
						key,
						settings.fixScreenLocation((int) x, (int) y, (int) w,
								(int) h));
			}
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.support.removePropertyChangeListener(listener);
	}

}
