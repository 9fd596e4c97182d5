/*
 * Represents a key over a container's elements and keeps its primary and unique flags, its
 * elements' nullability and uniqueness, and the container's primary-key slot in step. setPK and
 * setUnique interlock: promoting a key to primary clears unique, demoting it from primary makes it
 * unique, and a replaced primary is notified through firePKRemoved and also becomes unique. isPK
 * combines a transient flag with the primary key stored in the container. The class also finds
 * deleted mappings for a container, passes dirty state up to its container, copies its elements
 * onto a target key, and keeps the container's local ID map in step with its ID.
 */
package oracle.dbtools.crest.model.design;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.Constants;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.SubsetCO;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;

public abstract class KeyObject extends SubsetCO implements Constants {
	
	protected boolean unique = false;
	private FKIndexAssociation fkassociation = null;
	private boolean oidKey = false;
	/** Determines if this is a primary key. */
	private transient boolean isPK_temp = false;

	public KeyObject(DesignPart part) {
		super(part);
	}

	/**
	 * The key is valid only if it has at least one element and no element allows nulls; for
	 * example, an empty key gives false, and so does a two-column key where one column allows
	 * nulls.
	 */
	public boolean isValidPK() {
		ContainedObject[] es = getElements();
		if (es.length == 0) {
			return false;
		}
		boolean rc = true;
		for (int i = 0; i < es.length; i++) {
			rc = rc && !es[i].getNullsAllowed();
		}
		return rc;
	}

	/**
	 * With no elements the loop does nothing; otherwise every element is made to disallow nulls,
	 * and isValidPK then returns true.
	 */
	public void makeValidPKIfNotEmpty() {
		ContainedObject[] elements = getElements();
		for (int i = 0; i < elements.length; i++) {
			elements[i].setNullsAllowed(false);
		}
	}

	/**
	 * Does nothing when the flag is unchanged, so no duplicate event fires. Any change clears the
	 * transient PK flag and pushes the flag to every element before the event fires.
	 */
	public void setUnique(boolean b) {

		if (unique != b) {
			unique = b;
			isPK_temp = false;
			setColumnsState(b);
			ObjectChangeEvent oce = null;
			if (b) {
				oce = ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE;
			} else {
				oce = ObjectChangeEvent.KEY_CHANGED_NO_UNIQUE;
			}
			fireChange(oce);
		}
	}

	public boolean isUnique() {
		return unique;
	}
	
	/**
	 * The extra call also covers a key with no top-level container, where setPK only clears unique
	 * and leaves nullability alone.
	 */
	public void makePK() {
		setPK(true);
		makeValidPKIfNotEmpty();
	}
	
	/**
	 * Only elements whose flag differs are set.
	 */
	public void setColumnsState(boolean b){
		ContainedObject[] elements = getElements();
		for (int i = 0; i < elements.length; i++) {
			if(elements[i].isUnique()!=b)
				elements[i].setUnique(b);
		}
	}
	
	public void setPK(boolean pk) {
		ObjectChangeEvent oce;
		
		boolean wasPK = isPK();
		if(!wasPK && !pk)
			return;
		
		if(wasPK == pk)
			return;
		
		// A key is never both primary and unique, so promoting clears unique first, which also
		// clears the elements' unique flags.
		if (pk && isUnique()) {
			setUnique(!pk);
		}

		// Without a top-level container, only the unique change above happens.
		if ((getTopLevelContainer() != null)) {
			KeyObject newPK = null;
			if (pk) {
				newPK = this;
			}
			KeyObject oldPK = ((ContainerWithKeyObject) getTopLevelContainer()).getPK();
			oce = null;
			// Only a key the container owns updates the container's PK slot and fires
			// KEY_CHANGED_TO_PK; otherwise only the transient flag and the elements' nullability
			// change.
			boolean ownRealiser = ((ContainerWithKeyObject) getTopLevelContainer()).hasKey(this);
			if (pk) {
				// A different previous primary gets PK_REMOVED and becomes unique, and its
				// transient flag is cleared so that its isPK stops short-cutting to true.
				if (oldPK != null) {
					if (oldPK != newPK && pk) {
						oldPK.firePKRemoved();
						oldPK.isPK_temp = false;
					}
				}
				if (ownRealiser) {
					((ContainerWithKeyObject) getTopLevelContainer()).setPK(newPK);
					isPK_temp = true;
					makeValidPKIfNotEmpty();
					oce = ObjectChangeEvent.KEY_CHANGED_TO_PK;
				}else{
					isPK_temp = true;
					makeValidPKIfNotEmpty();
				}
			} else {
				isPK_temp = false;
				if (wasPK && ownRealiser)
					((ContainerWithKeyObject) getTopLevelContainer()).setPK(null);
				// Demoting fires KEY_CHANGED_NO_PK even for a key the container does not own.
				oce = ObjectChangeEvent.KEY_CHANGED_NO_PK;
			}
			if (oce != null) {
				fireChange(oce);
			}
			// A demoted key ends up unique; for example, setPK(false) on a non-unique primary
			// fires KEY_CHANGED_NO_PK and then KEY_CHANGED_TO_UNIQUE.
			if(!pk && !isUnique()){
				setUnique(!pk);
			}
		}
	}
	
	public void firePKRemoved() {
		ObjectChangeEvent oce = ObjectChangeEvent.PK_REMOVED;
		fireChange(oce);
		setUnique(true);
	}
	
	/**
	 * The transient flag answers true before the container is consulted. Otherwise the container
	 * must own this key and hold a PK with the same object ID. Without a container the result is
	 * false.
	 */
	public boolean isPK() {
		if (getTopLevelContainer() != null) {
			if (isPK_temp)
				return true;
			ContainerWithKeyObject container = (ContainerWithKeyObject)getTopLevelContainer();
			KeyObject pk = container.getPK();
			if (container.hasKey(this)) {
				if (pk != null && pk.getObjectID().equals(getObjectID()))
					return true;
			}
		}
		return false;
	}
		
	public boolean isFK() {
		return getFKAssociation() != null;
	}

	public FKIndexAssociation getFKAssociation() {
		return fkassociation;
	}
	
	public void setFKAssociation(FKIndexAssociation a) {
		fkassociation = a;
	}
	
	/**
	 * Detaches the key from its owning container before the inherited removal runs.
	 */
	public void remove() {
		if (getContainerWithKeyObject() != null)
			getContainerWithKeyObject().remove(this);	
		super.remove();
	}
	
	public ContainerWithKeyObject getContainerWithKeyObject() {
		return (ContainerWithKeyObject)getTopLevelContainer();
	}

	/**
	 * A read-only container makes each of its keys read-only.
	 */
	public boolean isReadOnly() {
		if (getContainerWithKeyObject() != null && getContainerWithKeyObject().isReadOnly()) {
			return true;
		}
		return super.isReadOnly();
	}

	public boolean hasRepresentationInDPV(DesignPartView dpv){
		return ((ContainerWithKeyObject)getContainerWithKeyObject()).hasRepresentationInDPV(dpv);
	}

	public boolean isOidKey() {
		return oidKey;
	}

	public void setOidKey(boolean oidKey) {
		this.oidKey = oidKey;
	}

	public boolean hasFKAttribute() {
		// The cast requires the elements array to have the runtime type Attribute[].
		Attribute[] attrs = (Attribute[]) getElements();
		for (int i = 0; i < attrs.length; i++) {
			if (attrs[i].isFKAttribute()) {
				return true;
			}
		}
		return false;
	}

	public Attribute getFKAttribute() {
		Attribute[] attrs = (Attribute[]) getElements();
		for (int i = 0; i < attrs.length; i++) {
			if (attrs[i].isFKAttribute()) {
				return attrs[i];
			}
		}
		return null;
	}

	protected void assignLocalID(ModelIDObject object) {
		// NO LOCAL IDs FOR KEYS
	}
	
	/**
	 * Returns the first deleted mapping whose recreated container ID equals the container's ID, or
	 * whose other side, relative to this key's own container, equals it; returns null when none
	 * matches.
	 */
	public XtdMapping getDeletedMapping(ContainerWithKeyObject container) {
		String containerID = container.getObjectID();
		List deletedKeys = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, container.getDesignPartId());
		if (deletedKeys.size() > 0) {
			for (int i = 0; i < deletedKeys.size(); i++) {
				XtdMapping xtd = (XtdMapping)deletedKeys.get(i);
				if (containerID.equals(xtd.getRecreatedContainerID())) {
					return xtd;
				} 
				if (getContainerObject() != null) {
					String oID = xtd.getOtherContainerID(getContainerObject().getObjectID());
					if (containerID.equals(oID)) {
						return xtd;
					}
				}			}
		}
		return null;
	}

	/**
	 * Uses the same search on raw IDs, but the fallback compares the container ID derived from the
	 * mapping's deleted ID.
	 */
	public XtdMapping getDeletedMapping(String containerID, String designPartID) {
		List deletedKeys = getDesign().getExtendedMap().getDeletedMappingsForDesignPart(this, designPartID);
		if (deletedKeys.size() > 0) {
			for (int i = 0; i < deletedKeys.size(); i++) {
				XtdMapping xtd = (XtdMapping)deletedKeys.get(i);
				if (containerID.equals(xtd.getRecreatedContainerID())) {
					return xtd;
				} 
				String oldContainerID = xtd.getDeletedID();
				// old objects have local IDs on them
				if (containerID.equals(ContainerObject.getContainerID_From(oldContainerID))) {
					return xtd;
				}			
			}
		}
		return null;
	}	
	
	/**
	 * Only setting the flag to true is passed on to the container; clearing it leaves the
	 * container's flag unchanged.
	 */
	public void setDirty(boolean b) {
		super.setDirty(b);
		if (b) {
			if (getContainerObject() != null) {
				getContainerObject().setDirty(b);
			}
		}
	}

	/**
	 * Each source element is matched in the target's container by object ID, then by name, and
	 * unmatched elements are dropped, so the target key refers only to its own container's
	 * elements. The target must already have a container.
	 */
	public void copy(DesignObject aTarget) {
		super.copy(aTarget);
		KeyObject key = (KeyObject) aTarget;
		key.setOidKey(isOidKey());
		ContainerWithKeyObject targetContainer = key.getContainerWithKeyObject();
		key.getElementsCollection().clear();
		for (Iterator i = getElementsCollection().iterator(); i.hasNext();) {
			ContainedObject aSrcElem = (ContainedObject) i.next();
			ContainedObject aTargetElem = targetContainer.getElementByID(aSrcElem.getObjectID());
			if (aTargetElem == null) {
				aTargetElem = targetContainer.getElementByName(aSrcElem.getName());
			}
			if (aTargetElem != null) {
				key.getElementsCollection().add(aTargetElem);
			}
		}
	}

	/**
	 * A first ID registers this key in the container's local ID map, and a changed non-null ID
	 * renames that entry.
	 */
	public void setObjectID(String id) {
		String oldID = getObjectID();
		super.setObjectID(id);
		ContainerObject container = getContainerWithKeyObject();
		if (container != null) {
			if (oldID == null) {
				container.putInLocalIDMap(id, this);
			} 
			if (id != null && oldID != null && !id.equals(oldID)) {
				container.updateLocalObjectId(oldID, id);
			}
		}
	}

}
