/*
 * Keeps an ordered list of design objects together with a TreeMap index from upper-cased name to
 * object. The index key is the long name, or the short name for ContainerObject instances. add
 * settles name clashes by generating "v<n>" variants, then doAdd or justAdd append the object,
 * index it and fire OBJECT_ADDED. remove unindexes the object and fires OBJECT_REMOVED. Renames go
 * through changeName and doRenaming, which rekey the map and push the new parent prefix into
 * contained sets through refreshNames. The static clearAll flag is shared by every set and lets
 * removeAll skip per-object unindexing. NULL_SET is an inert instance.
 */
package oracle.dbtools.crest.model.design;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.SegmentNameManager;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.ApplicationView;

public abstract class DesignObjectSet extends ModelObject implements ElementSet {
	protected List elements = new ArrayList();
	private Set listeners = new HashSet();
	/**
	 * Keys are always upper-cased, so map lookups are case-insensitive only when the caller
	 * upper-cases too.
	 */
	protected Map names = new TreeMap();
	/**
	 * Next numeric suffix for createName; it only grows until resetCounter, so numbers freed by
	 * removals are not reused.
	 */
	protected int count = 1;
	private boolean createNameVariants = true;
	private String name;
	private DesignPart designPart;
	/**
	 * Static, so while one set runs removeAll, removeFromNameMap is a no-op in every set.
	 */
	protected static boolean clearAll = false;
	/**
	 * Non-null only while OBJECT_REMOVED is being dispatched; fireChange stamps it onto the shared
	 * event before each listener.
	 */
	private DesignObject currentRemoved = null;
	private SegmentNameManager segManager = new SegmentNameManager();
	/**
	 * Lazily computed cache; null means not yet decided.
	 */
	private Boolean containsTopLevelStorableObjects = null;
	protected boolean requireSort = false;

	public DesignObjectSet(DesignPart designPart) {
		this.designPart = designPart;
	}

	/**
	 * While the design loads, the object is appended without duplicate or name checks. Otherwise a
	 * clash with an existing key either renames the object to a variant or, with variants
	 * disabled, restores its previous set and returns false.
	 */
	public boolean add(DesignObject object) {

		if (!(getDesign().isLoading())) {
			if (elements.contains(object))
				return false;
			DesignObjectSet oldSpace = object.getDesignObjectSet();
			object.setDesignObjectSet(this);
			String n = object.getName().trim();
			String ln = object.getLongName().trim();
			String use = ln;
			if (object instanceof ContainerObject) {
				use = n;

			}
			if (names.containsKey(use.toUpperCase())) {
				if (getCreateNameVariants()) {
					// Length of the qualifier in front of the short name. For example, ln "HR.EMP"
					// and n "EMP" give 3, so the variant "HR.EMPv1" is trimmed to "EMPv1" before
					// setName.
					int suffixLength = ln.length() - n.length();
					String newName = createNameVariant(use);
					if (object instanceof ContainerObject) {
						object.setName(newName);
					} else {
						object.setName(newName.substring(suffixLength));
					}
					return doAdd(object);
				} else {
					object.setDesignObjectSet(oldSpace);
					return false;
				}
			}
		} else {
			object.setDesignObjectSet(this);
		}

		return doAdd(object);
	}

	public DesignObject[] getProtoArray() {
		return (DesignObject[]) getProtoTypeArray();
	}

	/**
	 * Checks whether this set or set's children already contain object with
	 * specified object id
	 * 
	 * @param id
	 * @return true if found
	 */
	public boolean containsId(String id) {
		return null != getObjectByID(id);
	}

	/**
	 * Sorting happens only when both canLogging and requireSort are set. Indexing and the event
	 * come after the append, so listeners see the object in the list and in the map.
	 */
	protected boolean doAdd(DesignObject object) {
		elements.add(object);
		if (ApplicationView.canLogging && requireSort) {
			sort();
		}
		addToNameMap(object);
		SetEvent.OBJECT_ADDED.setAffected(object);
		fireChange(SetEvent.OBJECT_ADDED);
		return true;
	}

	@Override
	public void sort() {
		Collections.sort(elements, ModelObjectSet.NAME_COMPARATOR);
	}

	/**
	 * Adds object without additional procedures - fires event
	 * 
	 * @param object
	 */
	public boolean justAdd(DesignObject object) {
		if (!contains(object)) {
			elements.add(object);
			addToNameMap(object);
			SetEvent.OBJECT_ADDED.setAffected(object);
			fireChange(SetEvent.OBJECT_ADDED);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any object already stored under the same key is silently replaced.
	 */
	public void addToNameMap(DesignObject object) {
		String name = object.getLongName();
		if (object instanceof ContainerObject) {
			name = object.getName();
		}
		names.put(name.toUpperCase(), object);
	}

	/**
	 * The first removal uses the long-name key, which misses container objects keyed by their
	 * short name. The scan then drops every key still mapped to the object.
	 */
	private void removeFromNameMap(DesignObject object) {
		if (!clearAll) {
			names.remove(object.getLongName().toUpperCase());
			if (names.containsValue(object)) { // severe problem something wrong
												// happened with unloading name
												// removal
				Iterator i = names.keySet().iterator();
				while (i.hasNext()) {
					Object key = i.next();
					if (names.get(key).equals(object)) {
						i.remove();
					}
				}
			}
		}
	}

	/**
	 * Cleanup runs even when the object was not in the list if its design is cleaning or closing.
	 * The finally block clears currentRemoved even if a listener throws.
	 */
	public void remove(DesignObject toRemove) {
		boolean removed = elements.remove(toRemove);
		if (toRemove.getDesign().isCleaning() || toRemove.getDesign().isClosing()
				|| removed) {
			getDesign().removeDesignObject(toRemove);
			removeFromNameMap(toRemove);
			toRemove.setDesignObjectSet(null);
			currentRemoved = toRemove;
			SetEvent.OBJECT_REMOVED.setAffected(toRemove);
			try {
				fireChange(SetEvent.OBJECT_REMOVED);
			} finally {
				currentRemoved = null;
			}
		}

	}

	/**
	 * Works on a snapshot, so removal during the loop is safe. The map is cleared once at the end,
	 * because clearAll suppresses per-object unindexing. The cast relies on the subclass prototype
	 * array being DesignObject-typed.
	 */
	public void removeAll() {
		clearAll = true;
		try {
			DesignObject[] objs = (DesignObject[]) toArray();
			for (int i = objs.length - 1; i >= 0; i--) {
				remove(objs[i]);
			}
			names.clear();
			resetCounter();
		} finally {
			clearAll = false;
		}

	}

	public boolean containsName(String name) {
		return names.containsKey(name.toUpperCase());
	}

	public boolean contains(ModelObject modelObject) {
		return elements.contains(modelObject);
	}

	/**
	 * Looks the name up in three tiers: exact key, then upper-cased key, then, for names without a
	 * dot, a case-insensitive scan of short names. For example, "emp" misses the keys "HR.EMP" and
	 * "EMP" but matches an element named "EMP".
	 */
	public DesignObject getByName(String name) {
		DesignObject object = (DesignObject) names.get(name);
		if (object == null) {// may be uppercase
			object = (DesignObject) names.get(name.toUpperCase());
			if (object == null) {// may be short name
				if (name.indexOf('.') == -1) {// seems short name
					Iterator iter = elements.iterator();
					while (iter.hasNext()) {
						DesignObject element = (DesignObject) iter.next();
						if (name.equalsIgnoreCase(element.getName()))
							return element;
					}
				}
			}
		}
		return object;
	}

	/**
	 * Uses map lookups only, with no short-name scan; createName(DesignObject) relies on this.
	 */
	public DesignObject getByName(String name, DesignObject oNonValid) {
		DesignObject object = (DesignObject) names.get(name);
		if (object == null) {// may be uppercase
			object = (DesignObject) names.get(name.toUpperCase());
		}
		return object;
	}

	/**
	 * Linear scan; returns the first match in list order.
	 */
	public DesignObject getBySchemaAndName(String schema, String name) {
		DesignObject object = null;
		Iterator iter = elements.iterator();
		while (iter.hasNext()) {
			object = (DesignObject) iter.next();
			if (object.getSchema().equalsIgnoreCase(schema)) {
				if (object.getName().equalsIgnoreCase(name))
					return object;
			}
		}
		return null;
	}

	public DesignObject getByVeryLongdName(String name) {
		DesignObject object = null;
		Iterator iter = elements.iterator();
		while (iter.hasNext()) {
			object = (DesignObject) iter.next();
			if (object.getVeryLongName().equalsIgnoreCase(name))
				return object;
		}
		return null;
	}

	/**
	 * Compares short names only and ignores the map.
	 */
	public DesignObject getByName(String name, boolean caseSensitive) {
		DesignObject object = null;
		Iterator iter = elements.iterator();
		while (iter.hasNext()) {
			object = (DesignObject) iter.next();
			if (caseSensitive) {
				if (object.getName().equals(name))
					return object;
			} else {
				if (object.getName().equalsIgnoreCase(name))
					return object;
			}
		}
		return null;
	}

	/**
	 * Container objects are found here by their short name, because that is their key.
	 */
	public DesignObject getByLongName(String longName) {
		return (DesignObject) names.get(longName.toUpperCase());
	}

	/**
	 * Fails when the old key is held by another object or the new key is taken by another object.
	 * A null oldName skips the first check. On success it always renames and returns true.
	 */
	public boolean changeName(String oldName, String newName,
			DesignObject designObject) {
		boolean doRefreshingNames = false;
		if (oldName != null) {
			DesignObject oldObj = (DesignObject) names.get(oldName.toUpperCase());
			if (oldObj == null || (oldObj != null && oldObj == designObject)) {
				DesignObject newObj = (DesignObject) names
						.get(newName.toUpperCase());
				if (newObj == null || (newObj != null && newObj == designObject)) {
					doRefreshingNames = true;
				} else
					return false;
			} else
				return false;
		} else {
			DesignObject newObj = (DesignObject) names.get(newName.toUpperCase());
			if (newObj == null || (newObj != null && newObj == designObject)) {
				doRefreshingNames = true;
			} else
				return false;
		}
		if (doRefreshingNames)
			doRenaming(oldName, newName, designObject);
		return true;
	}

	/**
	 * During loading the map is rekeyed even for objects not in the list, and no events fire.
	 * Otherwise only contained objects are rekeyed, and NAME_CHANGED fires, preceded by
	 * SORT_COLLECTION when canLogging is set.
	 */
	private void doRenaming(String oldName, String newName,
			DesignObject designObject) {
		if (designObject.getDesign().isLoading()) {
			if (oldName != null) {
				String key = oldName.toUpperCase();
				Object o = names.get(key);
				if (o != null && o != designObject)
					throw new IllegalStateException(MessageFormat.format(
							Messages.getString("DesignObjectSet.TwoObjectsWithSameName"),
							oldName));
				names.remove(key);
			}
			// The map is rekeyed before contained names are refreshed and the set is sorted, so
			// later lookups see the new name.
			names.put(newName.toUpperCase(), designObject);
			if (ApplicationView.canLogging) {
				refreshContainedObjectsNames(oldName, newName, designObject);
				sort();
			}
		} else {
			if (contains(designObject)) {
				if (oldName != null) {
					String key = oldName.toUpperCase();
					Object o = names.get(key);
					if (o != null && o != designObject)
						throw new IllegalStateException(MessageFormat.format(
								Messages.getString("DesignObjectSet.TwoObjectsWithSameName"),
								oldName));
					names.remove(key);
				}
				names.put(newName.toUpperCase(), designObject);
				if (ApplicationView.canLogging) {
					refreshContainedObjectsNames(oldName, newName, designObject);
					sort();
					SetEvent.SORT_COLLECTION.setAffected(designObject);
					fireChange(SetEvent.SORT_COLLECTION);
				}
				SetEvent.NAME_CHANGED.setAffected(designObject);
				fireChange(SetEvent.NAME_CHANGED);
			}
		}
	}

	/**
	 * Builds qualified upper-case keys. For example, schema HR with "emp" gives "HR.EMP", and no
	 * schema with "emp" gives "EMP". Unlike changeName, it fires no events and cascades nothing.
	 * It returns false when either key belongs to another object.
	 */
	public boolean updateNamesMap(SchemaObject oldSchemaObject, String oldN,
			SchemaObject newSchemaObject, String newN, DesignObject designObject) {
		String oldName = null, newName = null;
		if (oldSchemaObject != null) {
			oldName = (oldSchemaObject.getName() + '.' + oldN).toUpperCase();
		} else {
			oldName = oldN.toUpperCase();
		}
		if (newSchemaObject != null) {
			newName = (newSchemaObject.getName() + '.' + newN).toUpperCase();
		} else {
			newName = newN.toUpperCase();
		}
		if (oldName.equals(newName))
			return true;
		boolean doRefreshingNames = false;
		Object oldObj = names.get(oldName);
		if (oldObj != null) {
			if (oldObj == designObject) {
				DesignObject o = (DesignObject) names.get(newName);
				if (o == null || (o != null && o == designObject)) {
					names.remove(oldName);
					names.put(newName, designObject);
					doRefreshingNames = true;
				} else
					return false;
			} else {
				return false;
			}
		} else {
			DesignObject o = (DesignObject) names.get(newName);
			if (o == null || (o != null && o == designObject)) {
				names.put(newName, designObject);
				doRefreshingNames = true;
			} else
				return false;
		}
		return doRefreshingNames;
	}

	/**
	 * For ContainerWithKeyObject, both the contained set and the key set get the new parent
	 * prefix. Other containers, except keys and arcs, get only their contained set rekeyed.
	 * Candidate keys and relations then re-sort their logical design's global sets.
	 */
	private void refreshContainedObjectsNames(String oldName, String newName,
			DesignObject designObject) {
		if ((designObject instanceof ContainerWithKeyObject)) {
			ContainerWithKeyObject cwk = (ContainerWithKeyObject) designObject;
			cwk.getContainedSet().refreshNames(oldName, newName);
			if (ApplicationView.canLogging) {
				cwk.getContainedSet().sort();
			}
			cwk.getKeySet().refreshNames(oldName, newName);
			if ((designObject instanceof Table) && ApplicationView.canLogging) {
				((RelationalDesign) designObject.getDesignPart())
						.getFKIndexAssociationSet().sort();
			} else if ((designObject instanceof Entity)
					&& ApplicationView.canLogging) {
				((LogicalDesign) designObject.getDesignPart())
						.getGlobalCandidateKeySet().sortByLongName();
			}

		} else if ((designObject instanceof ContainerObject)
				&& !(designObject instanceof KeyObject)
				&& !(designObject instanceof Arc)
				&& !(designObject instanceof FKArc))
		{
			((ContainerObject) designObject).getContainedSet().refreshNames(
					oldName, newName);
		}
		if ((designObject instanceof Index) && ApplicationView.canLogging) {
			
		} else if ((designObject instanceof Column) && ApplicationView.canLogging) {
			if (ApplicationView.canLogging) {
				
			}
		} else if ((designObject instanceof CandidateKey)
				&& ApplicationView.canLogging) {
			((LogicalDesign) designObject.getDesignPart())
					.getGlobalCandidateKeySet().sortByLongName();
		} else if ((designObject instanceof Relation) && ApplicationView.canLogging) {
			((LogicalDesign) designObject.getDesignPart()).getRelationSet().sort();
		} else if ((designObject instanceof Attribute) && ApplicationView.canLogging) {
		
		}
	}

	/**
	 * Replaces the qualifier on matching keys. For example, with "emp" becoming "staff",
	 * oldRefreshName is "EMP." and charsToReplace is 3, so "EMP.ID" becomes "STAFF.ID". The
	 * trailing dot keeps "EMPLOYEE.X" from matching. Keys are snapshotted because the map is
	 * changed inside the loop.
	 */
	public void refreshNames(String oldParentName, String newParentName) {
		String oldRefreshName = oldParentName.toUpperCase() + '.';
		int charsToReplace = oldRefreshName.length() - 1;
		newParentName = newParentName.toUpperCase();
		Object[] olderContained = names.keySet().toArray();
		Object nameObject = null;
		String name;
		for (int i = olderContained.length - 1; i >= 0; i--) {
			name = (String) olderContained[i];
			if (name.startsWith(oldRefreshName)) {
				nameObject = names.get(name);
				names.remove(name);
				name = name.substring(charsToReplace);
				names.put(newParentName + name, nameObject);
			}
		}
	}

	/**
	 * The result array type comes from the subclass prototype array.
	 */
	public Object[] toArray() {
		return elements.toArray(getProtoTypeArray());
	}

	/**
	 * Subclasses return an empty array whose component type is the element class; getElementClass
	 * reads it.
	 */
	protected abstract Object[] getProtoTypeArray();

	protected abstract String getDefaultNamePrefix();

	protected String getSeparator() {
		return "_";
	}

	protected String getVariantSeparator() {
		return "v";
	}

	public Class getElementClass() {
		return getProtoTypeArray().getClass().getComponentType();
	}

	public String toString() {
		return getName();
	}

	/**
	 * Without an explicit name the default prefix serves as the display name.
	 */
	public String getName() {
		if (name != null)
			return name;
		return getDefaultNamePrefix();
	}

	public boolean setName(String name) {
		boolean hasChanged = super.setName(name);
		if (hasChanged) {
			this.name = name;
		}
		return hasChanged;
	}

	/**
	 * For example, with prefix "Table", separator "_" and count 3, it tries "Table_3", then
	 * "Table_4" if that is taken. It returns the first free name and leaves count one past it.
	 */
	public String createName(DesignObject obj) {
		StringBuffer result = new StringBuffer();
		result.append(getDefaultNamePrefix());
		result.append(getSeparator());
		while ((getByName(result.toString() + String.valueOf(count), obj)) != null) {
			count++;
		}
		result.append(count++);
		return result.toString();
	}

	public String createName() {
		StringBuffer result = new StringBuffer();
		result.append(getDefaultNamePrefix());
		result.append(getSeparator());
		// Unlike the overload above, this lookup also falls back to the short-name scan.
		while ((getByName(result.toString() + String.valueOf(count))) != null) {
			count++;
		}
		result.append(count++);
		return result.toString();
	}

	/**
	 * Tries use+"v1" up to use+"v<n>", where n is the map size. When use itself is a key, as in
	 * add, at most n−1 of these can be taken, so one is found. An empty map throws at once. The
	 * returned name keeps the caller's case.
	 */
	public String createNameVariant(String use) {
		StringBuffer result = new StringBuffer(use);
		String orig = use;
		result.append(getVariantSeparator());
		int length = result.length();
		for (int i = 1; i <= names.size(); i++) {
			result.setLength(length);
			result.append(i);
			String useName = result.toString();
			if (!names.containsKey(useName.toUpperCase()))
				return useName;
		}
		throw new IllegalStateException("NoNameVariantFound");
	}

	/**
	 * The clash check uses the qualified key "CONTAINER.USEvK", but the returned variant is
	 * unqualified.
	 */
	public String createNameVariant(String container, String use) {
		if (container == null || "".equals(container)) {
			return createNameVariant(use);
		}
		StringBuffer result = new StringBuffer(use);
		String orig = use;
		result.append(getVariantSeparator());
		int length = result.length();
		for (int i = 1; i <= names.size(); i++) {
			result.setLength(length);
			result.append(i);
			String useName = result.toString();
			if (!names.containsKey((container + "." + useName).toUpperCase()))
				return useName;
		}
		throw new IllegalStateException("NoNameVariantFound");
	}

	public void setCreateNameVariants(boolean b) {
		createNameVariants = b;
	}

	public boolean getCreateNameVariants() {
		return createNameVariants;
	}

	public void addSetListener(SetListener setListener) {
		listeners.add(setListener);
	}

	public void removeSetListener(SetListener setListener) {
		listeners.remove(setListener);
	}

	/**
	 * Iterating a copy lets listeners add or remove listeners during dispatch. Re-stamping
	 * currentRemoved keeps the affected object correct even if an earlier listener reused the
	 * shared event constant.
	 */
	public void fireChange(SetEvent setEvent) {
		SetListener[] listenersFlat = (SetListener[]) listeners
				.toArray(new SetListener[0]);
		for (int i = 0; i < listenersFlat.length; i++) {
			if (currentRemoved != null) {
				setEvent.setAffected(currentRemoved);
			}
			listenersFlat[i].changed(this, setEvent);
		}
	}

	public boolean isNullSet() {
		return false;
	}

	public int size() {
		return elements.size();
	}

	public ModelIDObject getObjectGeneratedBy(DesignObject designObject) {
		return getObjectGeneratedBy(designObject.getObjectID());
	}

	/**
	 * First match in list order; generatorID must not be null, since equals is called on it.
	 */
	public ModelIDObject getObjectGeneratedBy(String generatorID) {
		DesignObject dObject = null;
		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			dObject = (DesignObject) iter.next();
			if (generatorID.equals(dObject.getGeneratorID())) {
				return dObject;
			}
		}
		dObject = null;
		return dObject;
	}

	public ModelIDObject getObjectByImportedID(String importedId) {
		if (importedId != null) {
			DesignObject dObject = null;
			for (Iterator iter = elements.iterator(); iter.hasNext();) {
				dObject = (DesignObject) iter.next();
				if (importedId.equals(dObject.getImportedId())) {
					return dObject;
				}
			}
		}
		return null;
	}

	/**
	 * Matches are appended to the caller's collection, which is then returned.
	 */
	public Collection getObjectsGeneratedBy(String generatorID, Collection addel) {
		DesignObject dObject = null;
		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			dObject = (DesignObject) iter.next();
			if (generatorID.equals(dObject.getGeneratorID())) {
				addel.add(dObject);
			}
		}
		return addel;
	}

	/**
	 * A linear scan over this set's own elements; containsId depends on it.
	 */
	public DesignObject getObjectByID(String objectID) {
		DesignObject dObject = null;
		if (objectID != null) {
			for (Iterator iter = elements.iterator(); iter.hasNext();) {
				dObject = (DesignObject) iter.next();
				if (objectID.equals(dObject.getObjectID())) {
					return dObject;
				}
			}
			dObject = null;
		}
		return null;
	}

	public void addAllElementsTo(Collection collection) {
		collection.addAll(elements);
	}

	/**
	 * An index past the end returns null, but a negative index throws from ArrayList.
	 */
	public ModelObject getElement(int index) {
		return (index < elements.size()) ? (ModelObject) elements.get(index)
				: null;
	}

	public int getIndexOf(ModelObject element) {
		return elements.indexOf(element);
	}

	public int getNumberOfChildren() {
		return size();

	}

	public int getIndexForChild(ModelObject child) {
		return getIndexOf(child);
	}

	public ModelObject getChild(int index) {
		return getElement(index);
	}

	public boolean isLeaf() {
		return size() > 0 ? false : true;
	}

	public boolean isObjectCollection() {
		return true;
	}

	/**
	 * The view is read-only and is not a snapshot, so changing the set while iterating can throw
	 * ConcurrentModificationException.
	 */
	public Iterator iterator() {
		return Collections.unmodifiableList(elements).iterator();
	}

	public boolean isEmpty() {
		return elements.isEmpty();
	}

	public void resetCounter() {
		count = 1;
	}

	public DesignPart getDesignPart() {
		return designPart;
	}

	public void setDesignPart(DesignPart dp) {
		this.designPart = dp;
	}

	// sets without top-level storable objects have an empty segment name
	public String getSegmentName(DesignObject object) {
		if (isContainsTopLevelStorableObjects()) {
			return segManager.getSegmentName(object);
		}
		return "";
	}

	public String getSegmentName(String id) {
		if (isContainsTopLevelStorableObjects()) {
			return segManager.getSegmentName(id);
		}
		return "";
	}

	public void addSegmentEntry(String name, String id) {
		addSegmentEntry(name, id, false);
	}

	/**
	 * With replace, any existing entry for the id is dropped first. Non-storable sets ignore the
	 * call.
	 */
	public void addSegmentEntry(String name, String id, boolean replace) {
		if (isContainsTopLevelStorableObjects()) {
			if (replace) {
				segManager.removeID(id);
			}
			segManager.add(name, id);
		}
	}

	/**
	 * Decided once and cached, so later changes to the design part's storable sets are not picked
	 * up. NullSet answers true without touching its null design part.
	 */
	public boolean isContainsTopLevelStorableObjects() {
		if (containsTopLevelStorableObjects == null) {
			if (this instanceof NullSet) {
				containsTopLevelStorableObjects = true;
			} else {
				if (getDesignPart().getStorableSets().contains(this)) {
					containsTopLevelStorableObjects = true;
				} else {
					containsTopLevelStorableObjects = false;
				}
			}
		}
		return containsTopLevelStorableObjects;
	}

	/**
	 * Visualisation can be sorted
	 * 
	 * @return true if visualisation can be sorted
	 */
	public boolean canSort() {
		return ApplicationView.canLogging;
	}

	/**
	 * Inert set: add refuses everything, remove and listener registration do nothing, and renames
	 * always succeed. Its plain Object[] prototype makes getElementClass return Object.
	 */
	private static class NullSet extends DesignObjectSet {
		private static final Object[] PROTO = new Object[0];

		public NullSet(DesignPart designPart) {
			super(designPart);
		}

		public boolean add(DesignObject nullObject) {
			return false;
		}

		public void remove(DesignObject nullObject) {

		}

		protected String getDefaultNamePrefix() {
			return "NULL SET GENERATED";
		}

		protected Object[] getProtoTypeArray() {
			return PROTO;
		}

		public void addSetListener(SetListener setListener) {
		}

		public boolean changeName(String oldName, String newName,
				DesignObject designObject) {
			return true;
		}

		public boolean isNullSet() {
			return true;
		}
	}

	/**
	 * Shared by all callers and has no design part.
	 */
	public final static DesignObjectSet NULL_SET = new DesignObjectSet.NullSet(
			null);
}
