/*
 * Holds, for one object ID, the list of mappings that touch it, serving ExtendedMapBase as a
 * per-object index. The list keeps insertion order and skips duplicates by equals. Queries filter
 * it by design part ID and deleted state, and removals work either by mapping or by the other
 * end's ID.
 */
package oracle.dbtools.crest.model.xtdmapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;

public class MappingCollector {
	private String objectID;
	private List map = new ArrayList();
	private Design design;

	public MappingCollector(Design design, String objectID) {
		this.objectID = objectID;
		this.design = design;
	}

	public String getObjectID() {
		return this.objectID;
	}

	/**
	 * A mapping matches when either end's part ID equals designPartID ignoring case; null part IDs
	 * never match, and deleted mappings are skipped.
	 */
	public List getMappingsForDesignPart(String designPartID) {
		ArrayList list = new ArrayList();
		Iterator iter = this.map.iterator();
		XtdMapping mapping;
		while (iter.hasNext()) {
			mapping = (XtdMapping)iter.next();
			String ownerDesignPartID = mapping.getOwnerDesignPartID();
			String targetDesignPartID = mapping.getTargetDesignPartID();
			if (((ownerDesignPartID != null) && (ownerDesignPartID.equalsIgnoreCase(designPartID))) || (
					(targetDesignPartID != null) && (targetDesignPartID.equalsIgnoreCase(designPartID))))

				if (!mapping.isDeleted()) {
					list.add(mapping);
				}
		}
		return list;
	}

	/**
	 * Same match rule as getMappingsForDesignPart, keeping only deleted mappings.
	 */
	public List getDeletedMappingsForDesignPart(String designPartID) {
		ArrayList list = new ArrayList();
		Iterator iter = this.map.iterator();
		XtdMapping mapping;
		while (iter.hasNext()) {
			mapping = (XtdMapping)iter.next();
			String ownerDesignPartID = mapping.getOwnerDesignPartID();
			String targetDesignPartID = mapping.getTargetDesignPartID();
			if (((ownerDesignPartID != null) && (ownerDesignPartID.equalsIgnoreCase(designPartID))) || (
					(targetDesignPartID != null) && (targetDesignPartID.equalsIgnoreCase(designPartID))))

				if (mapping.isDeleted()) {
					list.add(mapping);
				}
		}
		return list;
	}

	public void addMapping(XtdMapping mapping) {
		if (!this.map.contains(mapping)) {
			this.map.add(mapping);

		}
	}

	public void removeMapping(XtdMapping mapping) {
		this.map.remove(mapping);
	}

	public void removeMappingFor(String objectID) {
		// Walks backwards so that removing by index does not skip the next element; IDs are
		// compared ignoring case.
		for (int i = this.map.size() - 1; i >= 0; i--) {
			XtdMapping mapping = (XtdMapping)this.map.get(i);
			if ((mapping.getOwnerID().equalsIgnoreCase(objectID)) || (
					(mapping.getTargetID().equalsIgnoreCase(objectID)))) {
				this.map.remove(i);
			}
		}
	}

	public void setMappingToDeleted(String objectID) {
		for (int i = this.map.size() - 1; i >= 0; i--) {
			XtdMapping mapping = (XtdMapping)this.map.get(i);
			if ((mapping.getOwnerID().equalsIgnoreCase(objectID)) || (
					(mapping.getTargetID().equalsIgnoreCase(objectID)))) {
				mapping.setDeletedID(objectID);

			}
		}
	}

	public Design getDesign() {
		return this.design;
	}

	public List getAllMappings() {
		// Returns the list itself; ExtendedMapBase copies it with toArray before clearing it.
		return this.map;
	}

	public boolean isEmpty() {
		return this.map.isEmpty();
	}

	void clearAllMappings() {
		this.map.clear();
	}

	/**
	 * Used during design cleaning: mappings stay in the list, and only their object references are
	 * cleared.
	 */
	void nullifyObjects() {
		Iterator iter = this.map.iterator();
		while (iter.hasNext()) {
			XtdMapping mapping = (XtdMapping)iter.next();
			mapping.nulifyObjects();
		}
	}
}
