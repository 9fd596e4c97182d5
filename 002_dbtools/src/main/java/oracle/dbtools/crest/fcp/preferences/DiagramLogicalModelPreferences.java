/*
 * Stores the logical-model diagram options as three entries in a hash structure kept under KEY in
 * the property storage, and copies them to and from the application's Settings object. getInstance
 * wraps whatever structure findOrCreate returns for KEY, so every wrapper on the same storage
 * reads and writes the same entries.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class DiagramLogicalModelPreferences extends HashStructureAdapter {

	private static final String KEY = "OSDDM_DiagramLogicalModelPP"; //$NON-NLS-1$
	private static final String BIB = "box_in_box"; //$NON-NLS-1$
	private static final String NOTATION = "notation"; //$NON-NLS-1$
	private static final String LDP = "logical_type_for_domain_presentation"; //$NON-NLS-1$

	private PropertyChangeSupport support = new PropertyChangeSupport(this);

	private DiagramLogicalModelPreferences(HashStructure hash) {
		super(hash);
	}

	/**
	 * Builds a new wrapper on each call; the state lives in the shared structure, not in the
	 * wrapper.
	 */
	public static DiagramLogicalModelPreferences getInstance(
			PropertyStorage propertyStorage) {
		return new DiagramLogicalModelPreferences(findOrCreate(propertyStorage,
				KEY));
	}

	public void setBoxInBox(boolean boxInBox) {
		_hash.putBoolean(BIB, boxInBox);
	}

	public boolean getBoxInBox() {
		return _hash.getBoolean(BIB);
	}

	/**
	 * The value is the notation combo's index, as the options page saves it.
	 */
	public void setNotation(int notation) {
		_hash.putInt(NOTATION, notation);
	}

	public int getNotation() {
		return _hash.getInt(NOTATION);
	}

	public void setLogicalTypeForDomainPresentation(
			boolean logicalTypeForDomainPresentation) {
		_hash.putBoolean(LDP, logicalTypeForDomainPresentation);
	}

	public boolean getLogicalTypeForDomainPresentation() {
		return _hash.getBoolean(LDP);
	}

	private boolean contains(String key) {
		return _hash.containsKey(key);
	}

	/**
	 * Copies only keys that have been stored, so a setting never saved keeps whatever value
	 * Settings already holds.
	 */
	public void loadToSettings(Settings settings) {
		if (contains(BIB))
			settings.setBoxInBox(getBoxInBox());
		if (contains(NOTATION))
			settings.setNotation(getNotation());
		if (contains(LDP))
			settings.setLogicalTypeForDomainPresentation(getLogicalTypeForDomainPresentation());
	}

	/**
	 * Writes all three keys unconditionally, after which loadToSettings copies every one of them
	 * back.
	 */
	public void loadFromSettings(Settings settings) {
		setBoxInBox(settings.isBoxInBox());
		setNotation(settings.getNotation());
		setLogicalTypeForDomainPresentation(settings.isLogicalTypeForDomainPresentation());
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}
}
