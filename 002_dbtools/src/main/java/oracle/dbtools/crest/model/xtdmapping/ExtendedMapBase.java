/*
 * Keeps a design's mappings between pairs of design objects in two sorted maps, one for live
 * mappings and one for mappings marked deleted. Each mapping is also indexed under its ends
 * through per-object MappingCollector lists held in collectorMap. The creation methods first look
 * a pair up by the concatenation of its two IDs, and only then build a new XtdMapping and file it
 * in a keyed map and in its ends' collectors. As a DesignPartListener, it reacts when a logical or
 * relational object is removed, either moving that object's live mappings to the deleted map or
 * dropping them. Collectors for relational objects are fetched from the relational design's
 * RMExtendedMap, and removing a mapping on a non-RM map repeats the removal there.
 */
package oracle.dbtools.crest.model.xtdmapping;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DesignPartListener;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;

/**
 * This class holds all the mappings for a design.
 */
public class ExtendedMapBase
	implements DesignPartListener, RepositoryObject, StorableObject {
	/**
	 * Returned by getName; load passes the same literal to the reader.
	 */
	public static final String NAME = "ExtendedMap";
	/**
	 * Collectors keyed by object ID; each lists the mappings indexed under that object, whether
	 * live or deleted.
	 */
	protected Map collectorMap = new TreeMap();
	/**
	 * Live mappings stored under mapping.getID(); the pair lookups read it with the key ownerID +
	 * targetID.
	 */
	protected Map mappings = new TreeMap();
	private Design design;
	/**
	 * Mappings marked deleted, keyed by mapping ID and kept apart from mappings, so getMapping
	 * never returns them while getMappingByID and getAllMappings still do.
	 */
	protected Map deletedMappings = new TreeMap();
	private String repositoryOID = null;
	private String repositoryOVID = null;
	private RepositoryObject pac_Element;
	/**
	 * Set when createMapping(DesignObject, DesignObject) builds a new mapping or when
	 * removeAllMappingsFor moves mappings; only setDirty clears it.
	 */
	public boolean dirty = false;

	public ExtendedMapBase(Design design) {
		this.design = design;
	}

	/**
	 * Gets the design associated with this extended map.
	 * @return Design associated with this map.
	 */
	public Design getDesign() {
		return this.design;
	}

	/**
	 * Clears all the cached mappings stored in memory associated with this map.
	 * Does not delete the stored files on disk.
	 */
	public void clearMappings() {
		this.collectorMap.clear();
		this.mappings.clear();
		this.deletedMappings.clear();
	}

	public void clearMappingsMaps() {
		// Unlike clearMappings, keeps collectorMap, so collectors still hold the mappings just
		// dropped from the keyed maps.
		this.mappings.clear();
		this.deletedMappings.clear();
	}

	/**
	 * Gets a mapping based on the logical and relational object IDs.
	 * @param ownerID The ID of the logical object.
	 * @param targetID The ID of the relational object
	 * @return XtdMapping if found, null otherwise.
	 */
	public XtdMapping getMapping(String ownerID, String targetID) {
		// The key is a plain concatenation with no separator, and order matters: (A, B) and (B, A)
		// are different keys.
		return (XtdMapping)this.mappings.get(ownerID + targetID);
	}

	/**
	 * Gets a mapping based on the logical and relational objects.
	 * @param owner The logical object.
	 * @param target The relational object
	 * @return XtdMapping if found, null otherwise.
	 */
	public XtdMapping getMapping(DesignObject owner, DesignObject target) {
		String object1 = owner.getObjectID();
		String object2 = target.getObjectID();
		return (XtdMapping)this.mappings.get(object1 + object2);
	}

	/**
	 * Store path for a live mapping given by IDs: if either ID no longer resolves to an object,
	 * both collectors are keyed by raw ID in this map; otherwise the DesignObject overload is
	 * used, which routes relational objects to the relational design's map.
	 */
	private void addMapping(String ownerID, String targetID, XtdMapping mapping) {
		this.mappings.put(mapping.getID(), mapping);
		DesignObject dO1 = getDesign().getDesignObject(ownerID);
		DesignObject dO2 = getDesign().getDesignObject(targetID);
		if ((dO1 == null) || (dO2 == null)) {
			getOrCreateCollector(ownerID).addMapping(mapping);
			getOrCreateCollector(targetID).addMapping(mapping);
		} else {
			getOrCreateCollector(dO1).addMapping(mapping);
			getOrCreateCollector(dO2).addMapping(mapping);
		}
	}

	public void restoreDeletedMapping(XtdMapping mapping, DesignObject designObject) {
		// Clearing the deleted marker first lets addMapping take the live path and index the
		// mapping under both ends again.
		mapping.clearDeletedID();
		mapping.restoreObject(designObject);

		addMapping(mapping.getOwnerID(), mapping.getTargetID(), mapping);
	}

	/**
	 * Store path for a deleted mapping: it goes only into deletedMappings and into the collector
	 * of the end that was not deleted, found through getOtherID(deletedID).
	 */
	private void addMapping(String ownerID, String targetID, String deletedID, XtdMapping mapping) {
		this.deletedMappings.put(mapping.getID(), mapping);
		getOrCreateCollector(mapping.getOtherID(deletedID)).addMapping(mapping);
	}

	/**
	 * Used when both ends are known objects; this path leaves dirty alone, and createMapping sets
	 * it afterwards.
	 */
	protected void addMapping(DesignObject owner, DesignObject target, XtdMapping mapping) {
		this.mappings.put(mapping.getID(), mapping);

		getOrCreateCollector(owner).addMapping(mapping);
		getOrCreateCollector(target).addMapping(mapping);
	}

	public MappingCollector getOrCreateCollector(DesignObject designObject) {
		// relational objects keep their collectors in the relational design's map
		if ((designObject.getDesignPart() instanceof RelationalDesign)) {
			return ((RelationalDesign)designObject.getDesignPart()).getRMExtendedMap()
					.getOrCreateCollector(designObject);
		}
		// Any other object gets a collector created on first request and cached under its ID, so
		// repeated calls return the same instance.
		String objectID = designObject.getObjectID();
		MappingCollector mappingCollector = (MappingCollector)this.collectorMap.get(objectID);
		if (mappingCollector == null) {
			mappingCollector = new MappingCollector(getDesign(), objectID);
			this.collectorMap.put(objectID, mappingCollector);
		}
		return mappingCollector;
	}

	/**
	 * ID-only variant that never consults the relational design, so even a relational ID is
	 * indexed in this map.
	 */
	protected MappingCollector getOrCreateCollector(String objectID) {
		MappingCollector mappingCollector = (MappingCollector)this.collectorMap.get(objectID);
		if (mappingCollector == null) {
			mappingCollector = new MappingCollector(getDesign(), objectID);
			this.collectorMap.put(objectID, mappingCollector);
		}
		return mappingCollector;
	}

	/**
	 * Returns null when no collector exists and never adds one.
	 */
	protected MappingCollector getCollector(String objectID) {
		return (MappingCollector)this.collectorMap.get(objectID);
	}

	/**
	 * Creates a mapping between the logical and relational objects identified by
	 * ownerID and targetID. If the mapping already exists, the existing mapping
	 * is returned.
	 *
	 * @param ownerID
	 *            The ID of the logical object.
	 * @param targetID
	 *            The ID of the relational object
	 * @return XtdMapping created or found
	 */
	public XtdMapping createMapping(String ownerID, String targetID) {
		// Only the ownerID + targetID order is checked, not the reverse.
		XtdMapping mapping = getMapping(ownerID, targetID);
		if (mapping == null) {
			mapping = new XtdMapping(ownerID, targetID, this.design);
			addMapping(ownerID, targetID, mapping);
		}

		return mapping;
	}

	/**
	 * Builds a mapping already marked deleted by deletedID and files it as deleted; if a live
	 * mapping for the same pair exists, that one is returned unchanged.
	 */
	public XtdMapping createMapping(String ownerID, String targetID, String deletedID) {
		XtdMapping mapping = getMapping(ownerID, targetID);
		if (mapping == null) {
			mapping = new XtdMapping(ownerID, targetID, this.design);
			mapping.setDeletedID(deletedID);
			addMapping(ownerID, targetID, deletedID, mapping);
		}

		return mapping;
	}

	/**
	 * Creates a mapping between the logical and relational objects. If the
	 * mapping already exists in either direction, the existing mapping is
	 * returned.
	 *
	 * @param first
	 *            The first object.
	 * @param second
	 *            The second object
	 * @return XtdMapping created or found
	 */
	public XtdMapping createMapping(DesignObject first, DesignObject second) {
		String object1 = first.getObjectID();
		String object2 = second.getObjectID();

		XtdMapping mapping = getMapping(object1, object2);
		if (mapping == null) {
			mapping = getMapping(object2, object1);
			if (mapping == null) {
				// The end in a LogicalDesign becomes the owner. Example: first is relational R1
				// and second is logical L1; neither R1L1 nor L1R1 is found, and first is not
				// logical, so the mapping is built with owner L1 and target R1. If neither end is
				// logical, second becomes the owner.
				if ((first.getDesignPart() instanceof LogicalDesign)) {
					mapping = new XtdMapping(first, second);
					addMapping(first, second, mapping);
				} else {
					mapping = new XtdMapping(second, first);
					addMapping(second, first, mapping);
				}

				// Only a newly created mapping marks the map dirty; returning an existing one does
				// not.
				this.dirty = true;
			}
		}

		return mapping;
	}

	// Marks the object's live mappings as deleted and drops those already deleted.
	private void removeAllMappingsFor(String objectID) {
		if (objectID != null) {
			MappingCollector mappingCollector = (MappingCollector)this.collectorMap.get(objectID);
			// If this map has no collector for the ID and is not the design's main extended map,
			// the main map's collector is used; the mappings it lists are still moved within this
			// map's own keyed maps.
			if ((mappingCollector == null) && (getDesign().getExtendedMap() != this)) {
				mappingCollector = getDesign().getExtendedMap().getCollector(objectID);
			}
			if (mappingCollector != null) {
				Object[] allMappings = mappingCollector.getAllMappings().toArray();
				for (int i = 0; i < allMappings.length; i++) {
					XtdMapping mapping = (XtdMapping)allMappings[i];
					// A live mapping is marked deleted by this object's ID and moved to
					// deletedMappings; one already deleted is dropped. Example: with live A-B,
					// removing B moves it with deletedID B, and removing A later finds it already
					// deleted in A's collector and drops it.
					if (!mapping.isDeleted()) {
						mapping.setDeletedID(objectID);
						this.mappings.remove(mapping.getID());
						this.deletedMappings.put(mapping.getID(), mapping);
					} else {
						this.deletedMappings.remove(mapping.getID());
					}
					setDirty(true);
				}

				// The removed object's collector is emptied and forgotten, while the other end's
				// collector keeps the mapping, now marked deleted.
				mappingCollector.clearAllMappings();
				this.collectorMap.remove(objectID);
			}
		}
	}

	/**
	 * Used while the design part is deleting: mappings are removed outright with no deleted
	 * marking, dirty is left as is, and there is no fallback to the main map's collector.
	 */
	private void removeAllMappingsFor_NoDeletedTracking(String objectID) {
		if (objectID != null) {
			MappingCollector mappingCollector = (MappingCollector)this.collectorMap.get(objectID);

			if (mappingCollector != null) {
				Object[] allMappings = mappingCollector.getAllMappings().toArray();
				for (int i = 0; i < allMappings.length; i++) {
					XtdMapping mapping = (XtdMapping)allMappings[i];
					// Live mappings are removed under the ownerID + targetID key, and deleted ones
					// under their mapping ID.
					if (!mapping.isDeleted())
						this.mappings.remove(mapping.getOwnerID() + mapping.getTargetID());
					else {
						this.deletedMappings.remove(mapping.getID());
					}
				}
				mappingCollector.clearAllMappings();
				this.collectorMap.remove(objectID);
			}
		}
	}

	/**
	 * Removes every mapping between the two IDs, in either direction, from both collectors and
	 * under both key orders; emptied collectors are discarded, and deletedMappings is untouched.
	 */
	private void removeMappingsFor(String firstID, String secondID) {
		MappingCollector collector = (MappingCollector)this.collectorMap.get(firstID);
		if (collector != null) {
			collector.removeMappingFor(secondID);
			if (collector.isEmpty()) {
				this.collectorMap.remove(firstID);
			}

		}

		collector = (MappingCollector)this.collectorMap.get(secondID);
		if (collector != null) {
			collector.removeMappingFor(firstID);
			if (collector.isEmpty()) {
				this.collectorMap.remove(secondID);
			}

		}

		this.mappings.remove(secondID + firstID);
		this.mappings.remove(firstID + secondID);
	}

	public void removeMapping(XtdMapping mapping) {
		DesignObject relationalObject = mapping.getRelationalObject();
		// A deleted mapping sits only in the surviving end's collector, so only that collector and
		// deletedMappings change; that collector is kept even if it becomes empty. If getOtherID
		// yields null, nothing is removed.
		if (mapping.isDeleted()) {
			String otherID = mapping.getOtherID(mapping.getDeletedID());
			if (otherID != null) {
				MappingCollector collector = (MappingCollector)this.collectorMap.get(otherID);
				if (collector != null) {
					collector.removeMapping(mapping);
				}
				this.deletedMappings.remove(mapping.getID());
			}
		} else {
			// For a live mapping, both end collectors are cleaned and discarded when empty, and
			// the mapping is removed under its ID and under both pair orders.
			String logicalObject = mapping.getOwnerID();
			String targetID = mapping.getTargetID();
			MappingCollector collector = (MappingCollector)this.collectorMap.get(logicalObject);
			if (collector != null) {
				collector.removeMapping(mapping);
				if (collector.isEmpty()) {
					this.collectorMap.remove(logicalObject);
				}
			}
			collector = (MappingCollector)this.collectorMap.get(targetID);
			if (collector != null) {
				collector.removeMapping(mapping);
				if (collector.isEmpty()) {
					this.collectorMap.remove(targetID);
				}
			}

			this.mappings.remove(mapping.getID());
			this.mappings.remove(targetID + logicalObject);
			this.mappings.remove(logicalObject + targetID);

			// On a non-RM map, the removal is repeated on the relational design's RMExtendedMap;
			// the instanceof check keeps that second call from repeating again.
			if (relationalObject != null)
				if (!(this instanceof RMExtendedMap)) {
					RMExtendedMap rMExtendedMap = ((RelationalDesign)relationalObject.getDesignPart())
							.getRMExtendedMap();
					rMExtendedMap.removeMapping(mapping);
				}
			}
	}

	public void objectAdded(DesignPart part, DesignObject designObject) {
	}

	public void objectRemoved(DesignPart part, DesignObject designObject) {
		// Only logical or relational objects count. Normal removal keeps their mappings as
		// deleted, removal while the part is deleting drops them, and during design cleaning the
		// mappings stay and only their object references are nulled.
		if ((!part.getDesign().isCleaning()) && (isLM_RM_Object(designObject))) {
			if (part.isDeleting())
				removeAllMappingsFor_NoDeletedTracking(designObject.getObjectID());
			else
				removeAllMappingsFor(designObject.getObjectID());
		} else if ((part.getDesign().isCleaning()) && (isLM_RM_Object(designObject))) {
			MappingCollector collector = (MappingCollector)this.collectorMap.get(designObject.getObjectID());
			if (collector != null)
				collector.nullifyObjects();
		}
	}

	/**
	 * True for objects in a LogicalDesign or RelationalDesign part; objectRemoved ignores all
	 * others.
	 */
	private boolean isLM_RM_Object(DesignObject designObject) {
		if ((designObject.getDesignPart() instanceof LogicalDesign)) {
			return true;
		}
		if ((designObject.getDesignPart() instanceof RelationalDesign)) {
			return true;
		}
		return false;
	}

	public List getMappingsForDesignPart(DesignObject designObject, String designPartID) {
		// Creates an empty collector if none exists, so this query can add an entry to
		// collectorMap or to the relational design's map.
		return getOrCreateCollector(designObject).getMappingsForDesignPart(designPartID);
	}

	public List getDeletedMappingsForDesignPart(DesignObject designObject, String designPartID) {
		return getOrCreateCollector(designObject).getDeletedMappingsForDesignPart(designPartID);
	}

	public Map getMappings() {
		// Returns the live map itself; changes made through it bypass the collectors.
		return this.mappings;
	}

	public void load() {
		XMLPersistenceManager persistenceManager = this.design.getAppView().getPersistenceManager();
		// Sets this design as current first, since the reader call is given only the name, null
		// and false.
		this.design.getAppView().setCurrentDesign(this.design);
		persistenceManager.getExtendedMapReader().recreateDesign("ExtendedMap", null, false);
	}

	public List getDeletedMappings() {
		// A fresh list on each non-empty call; when empty, the shared immutable
		// Collections.EMPTY_LIST, which callers cannot add to.
		if (this.deletedMappings.size() > 0) {
			ArrayList arrayList = new ArrayList();
			arrayList.addAll(this.deletedMappings.values());
			return arrayList;
		}
		return Collections.EMPTY_LIST;
	}

	public String getRepositoryOID() {
		return this.repositoryOID;
	}

	public void setRepositoryOID(String repositoryOID) {
		this.repositoryOID = repositoryOID;
	}

	public String getRepositoryOVID() {
		return this.repositoryOVID;
	}

	public void setRepositoryOVID(String repositoryOVID) {
		this.repositoryOVID = repositoryOVID;
	}

	public List getAllMappings() {
		// Live mappings come first, then deleted ones, each in its TreeMap's key order; the empty
		// case follows the same rule as getDeletedMappings.
		if ((this.mappings.size() > 0) || (this.deletedMappings.size() > 0)) {
			ArrayList list = new ArrayList();
			list.addAll(this.mappings.values());
			list.addAll(this.deletedMappings.values());
			return list;
		}
		return Collections.EMPTY_LIST;
	}

	public boolean canBedeleted() {
		return false;
	}

	public String getCheckedOutBy() {
		return null;
	}

	public String getName() {
		return NAME;
	}

	public boolean isCheckedOut() {
		return false;
	}

	public boolean isCheckedOutByMe() {
		return false;
	}

	public boolean isDirty() {
		return this.dirty;
	}

	public void setCheckedOut(boolean checkedOut) {
	}

	public void setCheckedOutBy(String checkedOutBy) {
	}

	public void setCheckedOutByMe(boolean checkedOutByMe) {
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public RepositoryObject getPAC_Element() {
		return this.pac_Element;
	}

	public boolean isPAC_Element() {
		return true;
	}

	public void setPAC_Element(RepositoryObject pac_Element) {
		this.pac_Element = pac_Element;
	}

	public String getStorageName() {
		// Resolves to the design storage path plus mapping/ExtendedMap.xml in canonical form;
		// returns null when the design has no storage path or canonicalization throws.
		String storagePath = getDesign().getStoragePath();
		if ((storagePath != null) && (storagePath.length() > 0)) {
			File dirFile = new File(storagePath, "mapping");
			File file = new File(dirFile, "ExtendedMap.xml");
			try {
				return file.getCanonicalPath();
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	public String getStoragePath() {
		// Same rules as getStorageName, for the mapping folder alone.
		String storagePath = getDesign().getStoragePath();
		if ((storagePath != null) && (storagePath.length() > 0)) {
			File dirFile = new File(storagePath, "mapping");
			try {
				return dirFile.getCanonicalPath();
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Creates a mapping, but doesn't add it to the map.
	 * @return XtdMapping created
	 */
	public XtdMapping createMapping() {
		// Owner and target IDs are null, and the mapping is in no map or collector.
		return new XtdMapping(null, null, getDesign());
	}

	/**
	 * Adds the mapping to this map, as a deleted mapping if it is marked deleted.
	 * @param mapping XtdMapping to add to this map
	 */
	public void addMapping(XtdMapping mapping) {
		// The deleted flag picks which private store path indexes the mapping.
		if (mapping.isDeleted()) {
			addMapping(mapping.getOwnerID(), mapping.getTargetID(), mapping.getDeletedID(),
					mapping);
		} else
			addMapping(mapping.getOwnerID(), mapping.getTargetID(), mapping);
	}

	public XtdMapping getMappingByID(String id) {
		// The live map is checked first, so an ID present in both maps returns the live mapping.
		XtdMapping mapping = (XtdMapping)this.mappings.get(id);
		if (mapping == null) {
			mapping = (XtdMapping)this.deletedMappings.get(id);
		}
		return mapping;
	}

	public void removeAllMappingsForDesignPart(String designPartID) {
		List list = new ArrayList();
		// A null or empty ID does nothing. Part IDs are compared ignoring case, on either end.
		if ((designPartID == null) || ("".equals(designPartID))) {
			return;
		}
		// Matches are gathered first and removed in a second pass, because removeMapping changes
		// mappings while its key iterator would still be open.
		Iterator iter = this.mappings.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String)iter.next();
			XtdMapping mapping = (XtdMapping)this.mappings.get(key);
			if (mapping == null) {
				continue;
			}
			if ((designPartID.equalsIgnoreCase(mapping.getTargetDesignPartID()))
					|| (designPartID.equalsIgnoreCase(mapping.getOwnerDesignPartID()))) {
				list.add(mapping);
			}
		}

		iter = list.iterator();
		while (iter.hasNext()) {
			XtdMapping mapping = (XtdMapping)iter.next();
			if (mapping == null) {
				continue;
			}
			removeMapping(mapping);
		}

		list.clear();
		// Deleted mappings are handled the same way, and removeMapping takes its deleted branch
		// for them.
		iter = this.deletedMappings.values().iterator();
		while (iter.hasNext()) {
			XtdMapping mapping = (XtdMapping)iter.next();
			if (mapping == null) {
				continue;
			}
			if ((designPartID.equalsIgnoreCase(mapping.getTargetDesignPartID()))
					|| (designPartID.equalsIgnoreCase(mapping.getOwnerDesignPartID()))) {
				list.add(mapping);
			}
		}

		iter = list.iterator();
		while (iter.hasNext()) {
			XtdMapping mapping = (XtdMapping)iter.next();
			if (mapping == null) {
				continue;
			}
			removeMapping(mapping);
		}
	}

	/**
	 * Removes any mapping, live or deleted, whose owner or target design part resolves to null,
	 * using the same gather-then-remove passes as removeAllMappingsForDesignPart.
	 */
	public void checkAndCleanMappings() {
		List list = new ArrayList();
		Iterator iter = this.mappings.values().iterator();
		while (iter.hasNext()) {
			XtdMapping mapping = (XtdMapping)iter.next();
			if (mapping == null) {
				continue;
			}
			if ((mapping.getOwnerDesignPart() == null) || (mapping.getTargetDesignPart() == null)) {
				list.add(mapping);
			}
		}

		iter = list.iterator();
		while (iter.hasNext()) {
			XtdMapping mapping = (XtdMapping)iter.next();
			if (mapping == null) {
				continue;
			}
			removeMapping(mapping);
		}

		list.clear();
		iter = this.deletedMappings.values().iterator();
		while (iter.hasNext()) {
			XtdMapping mapping = (XtdMapping)iter.next();
			if (mapping == null) {
				continue;
			}
			if ((mapping.getOwnerDesignPart() == null) || (mapping.getTargetDesignPart() == null)) {
				list.add(mapping);
			}
		}

		iter = list.iterator();
		while (iter.hasNext()) {
			XtdMapping mapping = (XtdMapping)iter.next();
			if (mapping == null) {
				continue;
			}
			removeMapping(mapping);
		}
	}
}
