/*
 * Manages the keys of a design container, including its primary key, alongside the container's
 * ordinary elements. Keys live in a key set that is created on first use, and that set is exposed
 * as one extra child after the inherited children. Adding or removing a key also registers or
 * unregisters it with the design and fires a change event through the shared event object. Other
 * methods search the keys for the primary key, a unique key, a foreign key, an OID key or the key
 * a given object generated. The element scans pick a reference column to a structured type,
 * preferring one scoped to a given stage container.
 */
package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;

public abstract class ContainerWithKeyObject extends ContainerObject {
	/**
	 * Cleared directly when that key is removed, so removal fires only the removal event and never
	 * PK_CHANGED.
	 */
	private KeyObject primaryKey = null;
	private KeyObjectSet keys;
	private String pkName = null;
	private String typeID = "";
	
	public ContainerWithKeyObject(DesignPart owner) {
		super(owner);
	}
	
	public abstract KeyObject createKeyObject(String name);
	
	public KeyObject createKeyObject() {
		return createKeyObject(null);
	}
	
	/**
	 * The PK flag is read before the key joins this container and reapplied only after the add
	 * event has fired. That way the key's setPK runs on a key that already has its container,
	 * design and local ID. The dirty flag is left untouched while the design is loading, and
	 * backup containers do not register the key with the design.
	 */
	public void add(KeyObject key) {
		boolean pk = key.isPK();
		key.setContainerObject(this);
		getKeySet().add(key);
		key.setDesign(getDesign());
		assignLocalID(key);
		if(!isBackup()){
			getDesign().addDesignObject(key);
		}
		if(!getDesign().isLoading()) {
			setDirty(true);
		}
		sharedEvent.setElement(key);
		sharedEvent.setType(5);
		fireChange(sharedEvent);
		if(pk) {
			key.setPK(pk);
		}
	}
	
	public void remove() {
		StructuredType st = getBasedOnStructuredType();
		if(st != null) {
			st.removeObjectListener(this);
		}
		removeAllKeys();
		super.remove();
	}
	
	/**
	 * The keys are copied to an array first, so removing each one does not change the set being
	 * walked.
	 */
	public void removeAllKeys() {
		KeyObject[] keys = getKeys();
		for(int i = 0; i < keys.length; i++) {
			remove(keys[i]);
		}
	}
	
	public void remove(KeyObject key) {
		getKeySet().remove(key);
		getDesign().removeDesignObject(key);
		if(key == primaryKey) {
			primaryKey = null;
		}
		key.setContainerObject(null);
		key.remove();
		sharedEvent.setElement(key);
		sharedEvent.setType(4);
		fireChange(sharedEvent);
	}
	
	public KeyObject[] getKeysWith(ContainedObject[] keyElements) {
		return getKeysWith(Arrays.asList(keyElements));
	}
	
	/**
	 * A key matches only if it contains every element of the collection. An empty collection
	 * yields an empty array. The results pass through a HashSet, so their order is not that of the
	 * key set.
	 */
	public KeyObject[] getKeysWith(Collection col) {
		Set found = new HashSet();
		KeyObjectSet keySet = getKeySet();
		Iterator keys = keySet.iterator();
		if(col.size() > 0) {
			while(keys.hasNext()) {
				KeyObject key = (KeyObject)keys.next();
				if(key.containsAll(col)) {
					found.add(key);
				}
			}
		}
		return (KeyObject[])found.toArray(keySet.getProtoTypeArray());
	}
	
	
	/**
	 * The set is created lazily and bound to this container and its design. Callers should use
	 * this method rather than the field, which stays null until the first call.
	 */
	public final KeyObjectSet getKeySet() {
		if(keys == null) {
			keys = createKeySet();
			keys.setDesign(getDesign());
			keys.setParentContainer(this);
		}
		return keys;
	}
	
	protected abstract KeyObjectSet createKeySet();
	
	public KeyObject[] getKeys() {
		return (KeyObject[])getKeySet().toArray();
	}
	
	public abstract KeyObject[] getKeyArrayPrototype();
	
	/**
	 * Fires only on a real change. The affected key is set on the shared PK_CHANGED event object
	 * before it is fired.
	 */
	public void setPK(KeyObject key){
		if(primaryKey != key) {
			primaryKey = key;
			ObjectChangeEvent evt = ObjectChangeEvent.PK_CHANGED;
			evt.setAffected(key);
			fireChange(evt);
		}
	}
	
	public KeyObject getPK() {
		return primaryKey;
	}
	
	/**
	 * The primary key wins. Otherwise the first key in key-set order that reports isUnique is
	 * returned, or null if there is none.
	 */
	public KeyObject getPKorUnique() {
		if(primaryKey != null) {
			return primaryKey;
		}
		KeyObject[] keys = getKeys();
		for(int i = 0; i < keys.length; i++) {
			if(keys[i].isUnique()) {
				return keys[i];
			}
		}
		return null;
	}
	
	public boolean hasPK() {
		return getPK() != null;
	}
	
	public boolean hasUnique() {
		KeyObject[] keys = getKeys();
		for(int i = 0; i < keys.length; i++) {
			if(keys[i].isUnique()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Three things must hold: at least one element, a primary key, and that key passing isValidPK.
	 */
	public boolean isValid() {
		return size() > 0  && hasPK() && getPK().isValidPK();
	}
	
	
	public KeyObject getKeyGeneratedBy(DesignObject obj) {
		return getKeyGeneratedBy(obj.getObjectID());
	}
	
	/**
	 * The id is compared with the receiver's equals, so genID must not be null. Keys with a null
	 * generator id never match.
	 */
	public KeyObject getKeyGeneratedBy(String genID) {
		KeyObject[] keys = getKeys();
		for(int i = 0; i < keys.length; i++) {
			if(genID.equals(keys[i].getGeneratorID())) {
				return keys[i];
			}
		}
		return null;
	}
	
	
	public int getNumberOfKeys() {
		return getKeySet().size();
	}
	
	
	public int countRelationsWith(ContainerWithKeyObject container) {
		// TODO: implement returning the actual number of
		// relation counting reflexive relation twice.
		return 0;
	}
	
	public int countRelations() {
		// TODO: implement returning the actual number of
		// outgoing relations, counting reflexive relation twice.
		return 0;
	}
	
	/**
	 * The key set counts as one extra child placed after the inherited ones. For example, with 3
	 * inherited children the count is 4 and getChild(3) returns the key set.
	 */
	public int getNumberOfChildren() {
		return super.getNumberOfChildren() + 1;
	}
	
	public ModelObject getChild(int index) {
		if(index < super.getNumberOfChildren()) {
			return super.getChild(index);
		}
		return getKeySet();
	}
	
	public int getIndexForChild(ModelObject child) {
		if(child == keys) {
			// the key set is the last child, see getChild
			return super.getNumberOfChildren();
		}
		return super.getIndexForChild(child);
	}
	
	public KeyObject getKeyObject(String id) {
		return (KeyObject)getKeySet().getObjectByID(id);
	}
	
	
	/**
	 * Fires only when the value changes, treating null specially. For example, null to "X" fires,
	 * "X" to "X" does not, and "X" to null fires.
	 */
	public void setPKName(String pkName) {
		boolean fire = false;
		if((this.pkName != null  && !this.pkName.equals(pkName))
				|| (this.pkName == null && pkName != null)) {
			fire = true;
		}
		this.pkName = pkName;
		if(fire) {
			fireChange(ObjectChangeEvent.PK_NAME_CHANGED);
		}
	}
	
	/**
	 * When no name is stored but a PK exists, the PK's current name is cached without firing an
	 * event. A later rename of the PK is therefore not reflected here.
	 */
	public String getPKName() {
		if((pkName == null || "".equals(pkName))&& hasPK()) {
			pkName = getPK().getName();
		}
		return pkName;
	}
	
	
	
	/**
	 * There is a three-level preference. First comes an exact reference whose scope container is a
	 * BST container based on st and is the stage itself. Next is the first matching reference with
	 * no scope id, then the first matching reference of any kind. If nothing matches, the result
	 * is null.
	 */
	public ContainedObjectWithDomain getExactRefToStructurtedType(StructuredType st, ContainerObject stage) {
		List designScoped = new ArrayList();
		Iterator allChilds = getElementsCollection().iterator();
		while(allChilds.hasNext()) {
			ContainedObjectWithDomain child = (ContainedObjectWithDomain)allChilds.next();
			if(child.isExactRefToStructuredType(st)) {
				if(child.getScopeId() != null) {
					ContainerWithKeyObject scope = (ContainerWithKeyObject)getDesign().getDesignObject(child.getScopeId());
					if(scope != null && scope.isBST() && scope.getBasedOnStructuredType() == st && scope == stage) {
						return child;
					}
				}
				designScoped.add(child);
			}
		}
		Iterator scoped = designScoped.iterator();
		while(scoped.hasNext()) {
			ContainedObjectWithDomain scopedObject = (ContainedObjectWithDomain)scoped.next();
			if(scopedObject.getScopeId() == null) {
				return scopedObject;
			}
		}
		if(designScoped.size() > 0) {
			return (ContainedObjectWithDomain)designScoped.get(0);
		}
		return null;
	}
	
	/**
	 * Same preference order as the exact variant, but it matches with the looser
	 * isRefToStructuredType test.
	 */
	public ContainedObjectWithDomain getRefToStructurtedType(StructuredType st, ContainerObject stage) {
		List designScoped = new ArrayList();
		Iterator allChilds = getElementsCollection().iterator();
		while(allChilds.hasNext()) {
			ContainedObjectWithDomain child = (ContainedObjectWithDomain)allChilds.next();
			if(child.isRefToStructuredType(st)) {
				if(child.getScopeId() != null) {
					ContainerWithKeyObject scope = (ContainerWithKeyObject)getDesign().getDesignObject(child.getScopeId());
					if(scope != null && scope.isBST() && scope.getBasedOnStructuredType() == st && scope == stage) {
						return child;
					}
				}
				designScoped.add(child);
			}
		}
		Iterator scoped = designScoped.iterator();
		while(scoped.hasNext()) {
			ContainedObjectWithDomain scopedObject = (ContainedObjectWithDomain)scoped.next();
			if(scopedObject.getScopeId() == null) {
				return scopedObject;
			}
		}
		if(designScoped.size() > 0) {
			return (ContainedObjectWithDomain)designScoped.get(0);
		}
		return null;
	}
	
	public KeyObject getFirstFK() {
		Iterator keys = getKeySet().iterator();
		while(keys.hasNext()) {
			KeyObject key = (KeyObject)keys.next();
			if(key.isFK()) {
				return key;
			}
		}
		return null;
	}
	
	/**
	 * Both elements and keys are searched. Each mapping recorded as deleted under the given
	 * mapping and element names gets replacingName as its recreated container id.
	 */
	public void updateDeletedMappings(String xtdMappingName, String replacingName, String elementName) {
		Iterator children = getElementsCollection().iterator();
		while(children.hasNext())	{
			ContainedObject child = (ContainedObject)children.next();
			XtdMapping mapping = child.getDeletedMapping(xtdMappingName, elementName);
			if(mapping != null) {
				mapping.setRecreatedContainerID(replacingName);
			}
		}
		Iterator keys = getKeySet().iterator();
		while(keys.hasNext()) {
			KeyObject key = (KeyObject)keys.next();
			XtdMapping mapping = key.getDeletedMapping(xtdMappingName, elementName);
			if(mapping != null) {
				mapping.setRecreatedContainerID(replacingName);
			}
		}
	}
	@Override
	public void setTypeSubstitution(TypeSubstitution ts) {
		// The old substitution is captured before the superclass replaces it. Setting a
		// substitution removes the current PK. Clearing one that was set builds an OID primary
		// key, named for example "Oid_PK_EMP" for a container named EMP.
		TypeSubstitution oldTS = getTypeSubstitution();
		super.setTypeSubstitution(ts);
		if(ts != null) {
			KeyObject pk = getPK();
			if(pk != null) {
				pk.remove();
			}
		} else  {
			if(oldTS != null) {
				KeyObject pk = createKeyObject();
				ContainedObject oidEl = getOidElement();
				pk.setPK(true);
				if(oidEl != null)
					pk.add(oidEl);
				pk.setName("Oid_PK_"+getName());
				pk.setOidKey(true);
			}
		}
	}
	public String getTypeID() {
		return typeID;
	}
	/**
	 * @param typeID the typeID to set
	 */
	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}
	
	public boolean hasKey(KeyObject key) {
		return getKeySet().contains(key);
	}
	/**
	 * @return the oid key of a container based on a structured type
	 */
	public KeyObject getOidKey() {
		if(isBST()){
			Iterator keys = getKeySet().iterator();
			while(keys.hasNext()) {
				KeyObject key = (KeyObject)keys.next();
				if(key.isOidKey()) {
					return key;
				}
			}			
		}
		return null;
	}	
}
