/*
 * Keeps one StorageDesign per RDBMSSite for a RelationalDesign, creating each one the first time
 * its site is requested and caching it in a map. Every created design is parented to a named
 * StorageDesignSet. That set's membership is changed only through sdTempStatusChanged and
 * removeStorageDesign, so a freshly created design is not added to it here. The constructor copies
 * the relational design's owning design into both the set and the factory before any lookup runs.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;

public class StorageDesignFactory extends ModelObject {
	/**
	 * Raw map from RDBMSSite to its StorageDesign; its keys are the sites reported by
	 * getOpenRDBMSSites.
	 */
	private Map instances = new HashMap();

	StorageDesignSet elements = new StorageDesignSet();

	private RelationalDesign physicalDesign;

	public final static String getStorageDesignSetName() {
		return Messages.getString("StorageDesignFactory.PhysicalModels");
	}
	
	public StorageDesignFactory(RelationalDesign design) {
		this.physicalDesign = design;
		elements.setName(getStorageDesignSetName());
		elements.setParent(design);
		elements.setDesign(design.getDesign());
		setDesign(design.getDesign());
	}

	public RDBMSSiteSet getRDBMSSiteSet() {
		return getDesign().getRDBMSSiteSet();
	}

	public RDBMSSite[] getRDBMSSites() {
		return getRDBMSSiteSet().toSiteArray(); 
	}

	/**
	 * Repeated calls with the same site return the same cached instance. Loading is switched off
	 * only after the design is parented and registered.
	 */
	public StorageDesign getStorageDesign(RDBMSSite site) {
		if (!instances.containsKey(site)) {
			StorageDesign design = StorageDesign.createStorageDesign(getPhysicalDesign(), site, physicalDesign.getDesign());
			design.setParent(elements);
			instances.put(site, design);
			design.setLoading(false);
		}

		return (StorageDesign) instances.get(site);
	}

	public StorageDesign[] getOpenStorageDesigns() {
		return (StorageDesign[]) instances.values().toArray(StorageDesign.PROTOTYPE_ARRAY);
	}

	public RDBMSSite[] getOpenRDBMSSites() {
		return (RDBMSSite[]) instances.keySet().toArray(RDBMSSiteSet.PROTO_ARRAY);
	}

	/**
	 * Does nothing unless the design's site has an entry in the map.
	 */
	public void removeStorageDesign(StorageDesign design) {
		if (instances.containsKey(design.getRDBMSSite())) {
			instances.remove(design.getRDBMSSite());
			elements.remove(design);
		}
	}

	public StorageDesignSet getSorageDesigns() {
		return elements;
	}

	/**
	 * Adds a design to the set when it is not temporary and not already present, and removes it
	 * when it is temporary, so duplicates are never added here.
	 */
	public void sdTempStatusChanged(StorageDesign design) {
		if (!design.isTempModel() && !elements.contains(design)) {
			design.setParent(elements);
			elements.add(design);
		} else if (design.isTempModel()) {
			elements.remove(design);
		}
	}

	public RelationalDesign getPhysicalDesign() {
		return physicalDesign;
	}

	/**
	 * Tests for a non-null value, so a site mapped to null counts as absent.
	 */
	public boolean existStorageDesign(RDBMSSite site) {
		return instances.get(site) != null;
	}
}
