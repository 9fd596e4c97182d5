package oracle.dbtools.crest.model.propertyholder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Named set of properties held in a sorted key map, with an optional list of child holders.
 */
public class PropertyHolder {

	private static final String[] PROTO_STRING_ARRAY = new String[0];

	/**
	 * Placeholder entry returned for unknown keys: it reads null, refuses every write and reports
	 * "Non existant property".
	 */
	static class MapEntry implements PropertyWrapper {
		private static PropertyVerifier nullverifier = PVAcceptNone.createInstance("Non existant property");

		public MapEntry() {
		}

		public boolean setValue(Object source) {
			return false;
		}

		public Object getValue() {
			return null;
		}

		public boolean acceptValue(Object source) {
			return false;
		}

		public Class getPropertyClass() {
			return Object.class;
		}
		@Override
		public boolean hasChoices() {
			return false;
		}
		@Override
		public Object[] getChoices() {
			return null;
		}
		/**
		 * Just return this object as a property wrapper for {@link MapEntryWrapped "wrapped"} objects to just return their
		 * wrapped objects. {@link MapEntry "plain"} objects return "them" self to avoid having null values in the hashMap
		 * and hide the fact that they are default objects here...
		 */
		public PropertyWrapper getPropertyWrapper() {
			return this;
		}

		@Override
		public PropertyVerifier getPropertyVerifier() {
			return nullverifier;
		}
		
	}

	/**
	 * Entry with a verifier; a null verifier means every value is accepted.
	 */
	static abstract class MapEntryVerified extends MapEntry {
		private PropertyVerifier verifier;
		private Class propertyClass;

		private MapEntryVerified(PropertyVerifier verifier, Class propertyClass) {
			super();
			this.verifier = verifier;
			this.propertyClass = propertyClass;
		}

		public boolean acceptValue(Object source) {
			return getPropertyVerifier().accept(source);
		}

		public Class getPropertyClass() {
			return propertyClass;
		}
		
		@Override
		public PropertyVerifier getPropertyVerifier() {
			if (verifier == null) return PVAcceptAll.getInstance();
			else return verifier;
		}
	}

	static class MapEntryReadWrite extends MapEntryVerified {
		private Object value;

		private MapEntryReadWrite(PropertyVerifier verifier, Object value,
				Class propertyClass) {
			super(verifier, propertyClass);
			this.value = value;
		}

		/**
		 * A value that fails verification is not stored, and false is returned.
		 */
		public boolean setValue(Object source) {
			if (acceptValue(source)) {
				value = source;
				return true;
			} else
				return false;
		}

		public Object getValue() {
			return value;
		}

	}

	/**
	 * Entry that passes reads and writes to an outside wrapper, but checks values with its own
	 * verifier first.
	 */
	static class MapEntryWrapped extends MapEntryVerified {
		private PropertyWrapper wrapper;

		private MapEntryWrapped(PropertyVerifier verifier,
				PropertyWrapper wrapper, Class resultClass) {
			super(verifier, resultClass);
			this.wrapper = wrapper;
		}

		public boolean setValue(Object source) {
			if (acceptValue(source)) {
				// The wrapper can still refuse a value that the verifier accepted.
				return wrapper.setValue(source);
			} else
				return false;
		}

		public Object getValue() {
			return wrapper.getValue();
		}
		
		public PropertyWrapper getPropertyWrapper() {
			return wrapper;
		}

	}


	private Map keyMap = null;
	private MapEntry nullEntry = null;
	private boolean allowStructureChange = true;
	private List children = null;
	private String name = "unnamed object";

	public PropertyHolder() {
		keyMap = new TreeMap();
		nullEntry = new MapEntry();
		// Subclasses fill their properties inside initialize(), which runs from this constructor.
		// Because it runs before subclass field initializers, those fields are not yet set when it
		// runs.
		allowStructureChange = initialize();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return getName();
	}

	public void addChild(PropertyHolder newChild) {
		getChildList().add(newChild);
	}

	/**
	 * The child list is created only when first needed, so null means there are no children.
	 */
	public boolean hasChildren() {
		return children != null && children.size() > 0;
	}

	protected List getChildList() {
		if (children == null)
			children = new ArrayList();
		return children;
	}

	public int getNumberOfChildren() {
		if (hasChildren()) {
			return getChildList().size();
		} else
			return 0;
	}

	public int getIndexFor(PropertyHolder child) {
		if (hasChildren()) {
			return getChildList().indexOf(child);
		} else
			return -1;
	}

	public PropertyHolder getChild(int index) {
		if (hasChildren()) {
			// Throws IndexOutOfBoundsException for an invalid index when children exist.
			return (PropertyHolder) getChildList().get(index);
		} else
			return null;
	}

	/**
	 * Returns an iterator over direct children objects added with
	 * {@link #addChild(PropertyHolder)}. The iterator is empty if no
	 * children have been added.
	 * 
	 * @return an iterator over direct children objects, always non-null.
	 */
	public Iterator iteratorDirectChildren() {
		if (hasChildren()) {
			return getChildList().iterator();
		} else
			return Collections.EMPTY_LIST.iterator();
	}

	/**
	 * The default implementation allows to change the structure of the instance
	 * which in turn leads to filling the hash map with values. In descendants of this class,
	 * all object construction and the filling of properties shall happen in this method or the returned
	 * boolean value must be set to <i>false</i> and the superclass method must be called first.
	 * @return <i>true</i> this instance shall be be able to to add new properties after creation,
	 * <i>false</i> if no structure change must be allowed after this method returns.
	 */
	protected boolean initialize() {
		return true;
	}

	public Object getValue(String key) {
		return getEntry(key).getValue();
	}

	/**
	 * Before sending the message <code>setValue(source)</code> to the
	 * PropertyWrapper, check if the value fits in with the property verifyer.
	 */
	public boolean setValue(String key, Object source) {
		// Unknown keys return false instead of throwing.
		return getEntry(key).setValue(source);
	}

	public String getErrorFor(String key, Object source){
		return getEntry(key).getPropertyVerifier().getErrorMessage(source);
	}
	
	/**
	 * Never returns null; unknown keys map to the shared placeholder entry.
	 */
	private MapEntry getEntry(String key) {
		MapEntry entry = (MapEntry) keyMap.get(key);
		if (entry == null)
			entry = nullEntry;
		return entry;
	}

	public String[] getPropertyNamesArray() {
		// Names come back in sorted key order.
		return (String[]) keyMap.keySet().toArray(PROTO_STRING_ARRAY);
	}

	public void addProperty(String key, Object value, Class propertyClass) {
		// When structure changes are locked, the call is silently ignored. An existing key is
		// replaced.
		if (allowStructureChange){
			// The verifier is built from propertyClass, so the first value is stored without being
			// checked.
			keyMap.put(key, new MapEntryReadWrite(new PVClass(propertyClass), value,
					propertyClass));
		}
	}

	public void addProperty(String key, PropertyVerifier verifier, Object value,
			Class propertyClass) {
		if (allowStructureChange){
			// The initial value is stored without being checked by the verifier.
			keyMap.put(key, new MapEntryReadWrite(verifier, value, propertyClass));
		}
	}

	public void addProperty(String key, PropertyVerifier verifier,
			PropertyWrapper wrapper, Class resultClass) {
		if (allowStructureChange){
			keyMap.put(key, new MapEntryWrapped(verifier, wrapper, resultClass));
		}
	}

	public void addProperty(String key, PropertyWrapper wrapper, Class resultClass) {
		if (allowStructureChange){
			// Uses the wrapper's own verifier; this throws if wrapper is null.
			keyMap.put(key, new MapEntryWrapped(wrapper.getPropertyVerifier(), wrapper, resultClass));
		}
	}

}
