/*
 * Builds one node of a comparison tree from a Map of an object's properties, reading its name, id
 * and class from fixed keys such as "name", "id" and "class". Each node can be paired with a
 * correspondentNode on the other side and holds a MetaPropertiesComparator that reports whether
 * its own properties changed. Children sit in the inherited childs list, and setFilter builds
 * filterChilds as a subset of them; the count, child and index methods read one list or the other
 * depending on the filter. resetModifiedStatus works from the leaves up, so each node sees its
 * children's final status before setting its own.
 */
package oracle.dbtools.crest.model.metadata.compare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.engineering.EngFilter;
import oracle.dbtools.crest.model.metadata.ClassDescription;
import oracle.dbtools.crest.swingui.ApplicationView;

public class MetaMapSelection extends ModelIdObjectSelection {
	static final String NONAME = "NONAME"; //$NON-NLS-1$
	/**
	 * One comparator instance, shared by every node that calls setEmptyComparator.
	 */
	public static MetaPropertiesComparator EMPTY_COMPARATOR = new MetaPropertiesComparator();
	static final String NO_ID = "NO_ID"; //$NON-NLS-1$ 

	private Map map;
	private MetaPropertiesComparator propertiesComparator;
	/**
	 * The matching node on the other side; isItemPositionModified compares positions against it.
	 */
	private MetaMapSelection correspondentNode;
	private EngFilter filter; 
	/**
	 * Subset of childs that match the current filter, rebuilt from scratch by each setFilter call.
	 */
	private List filterChilds = new ArrayList();
	/**
	 * When the filter list contains an Integer equal to -1, the full childs list is used instead
	 * of filterChilds.
	 */
	private static Integer NO_FILTER_STATUS = new Integer(-1);
	private boolean editable = true;
	//class of the items, used when the object class cannot be taken from the map
	private Class childClass;
	
	/**
	 * A value of -1 means the node has no position, so hasItemPosition and isItemPositionModified
	 * treat it as unordered.
	 */
	private int itemPosition = -1;
	private boolean itemPositionImportant = true;
	private ClassDescription.CollectionDescription collectionDescription;
	private List listFromMap;
	
	private String referenceID;
	private boolean complexPropertiesList = false;
	private String complexPropertyXMLName;

	/**
	 * The name comes from the map's "name" entry, or NONAME when the map or that entry is null.
	 */
	public MetaMapSelection(Map map) {
		super(""); //$NON-NLS-1$

		setName(getName(map));
		setCollection(false);
		this.map = map;
	}
	
	public MetaMapSelection(oracle.dbtools.crest.model.ModelIDObject object) {
		super(object);
	}

	public MetaMapSelection(ModelIDObject object, boolean collection) {
		super(object, collection);
	}

	public MetaMapSelection(String name) {
		super(name);
	}

	public String getName() {
		return name;
	}

	public Map getMap() {
		return map;
	}

	public MetaPropertiesComparator getPropertiesComparator() {
		return propertiesComparator;
	}

	public void setPropertiesComparator(
			MetaPropertiesComparator propertiesComparator) {
		this.propertiesComparator = propertiesComparator;
	}

	public MetaMapSelection getCorrespondentNode() {
		return correspondentNode;
	}

	public void setCorrespondentNode(MetaMapSelection correspondentNode) {
		this.correspondentNode = correspondentNode;
	}


	public String getName(Map map){
		String name = null;
		
		if (map != null){
			name = (String)map.get("name"); //$NON-NLS-1$
		}
		
		if (name == null) {
			name = NONAME;
		}
		
		return (name);
	}

	/**
	 * Only the "id" entry is returned at once; otherwise the keys objectID, oid, vid, columnID,
	 * fkAssociation and referredColumn are tried in order, and the first non-null value wins. For
	 * example, a map holding both oid and vid gives the oid value, and a null map or one with none
	 * of these keys gives NO_ID.
	 */
	public static String getID(Map map){
		String id = null;
		
		if (map != null){
			String val = (String)map.get("id"); //$NON-NLS-1$
			if (val != null) {
				return val;
			}
			id = (String)map.get("objectID"); //$NON-NLS-1$
			if (id == null) {
				id = (String)map.get("oid"); //$NON-NLS-1$
			}
			if (id == null) {
				id = (String)map.get("vid"); //$NON-NLS-1$
			}
			if (id == null) {
				id = (String)map.get("columnID"); //$NON-NLS-1$
			}
			if (id == null) {
				id = (String)map.get("fkAssociation"); //$NON-NLS-1$
			}
			if (id == null) {
				id = (String)map.get("referredColumn");
			}
		}
		
		if (id == null) {
			id = NO_ID;
		}
		
		return (id);
	}

	public String getObjectClassName(Map map){
		String name = null;
		
		if (map == null){
			return null;
		}
		
		name = (String)map.get("class"); //$NON-NLS-1$
		
		return name;
	}

	/**
	 * Returns null when the "class" entry is null or empty; otherwise the name is looked up in the
	 * application's metadata manager.
	 */
	public ClassDescription getClassDecription(Map map){
		ClassDescription cd = null;
		
		String objectClassName = getObjectClassName(map);
		
		if (objectClassName == null || "".equals(objectClassName)){ //$NON-NLS-1$
			return cd;
		}
		
		cd = ApplicationView.getInstance().getXMLTransformationManager().getMetaDataManager().getClassDescription(objectClassName);
		
		return cd;
	}
	
	/**
	 * Unlike getObjectClassName(Map), which gives null for a null map, this returns an empty
	 * string when the node has no map.
	 */
	public String getObjectClassName(){
		String objectClassName = null;

		if (map != null){
			objectClassName = getObjectClassName(map);
		}else{
			objectClassName = ""; //$NON-NLS-1$
		}
		
		return objectClassName;
	}
	
	public Class getObjectClass(Map map){
		Class c1 = null;
		
		String objectClassName = getObjectClassName(map);
		
		if (objectClassName == null || "".equals(objectClassName)){ //$NON-NLS-1$
			return null;
		}
		
		try {
			// Any ClassNotFoundException is swallowed, so a class name that cannot be loaded gives
			// null.
			c1 = Class.forName(objectClassName);
		} catch (ClassNotFoundException e) {
			//unknown class, null is returned
		}
		
		return c1;
	}
	
	/**
	 * Cached class, filled lazily from the map or by setObjectClass. A null lookup result is not
	 * cached, so the lookup repeats on later calls.
	 */
	Class oclass = null;
	
	public Class getObjectClass(){
		if (oclass == null && map != null){
			oclass = getObjectClass(map);
		}
		if (oclass == null ){
			// Falls back to childClass when the map has no loadable class.
			return getChildClass();
		}
		return oclass;
	}

	public void setObjectClass(Class oclass){
		this.oclass = oclass;
	}

	public void setEmptyComparator(){
		propertiesComparator = EMPTY_COMPARATOR;
	}
	
	public int getNumberOfChildren() {
		int childsNumber = 0;
		
		// No filter, or a filter containing NO_FILTER_STATUS, counts every child; any other filter
		// counts only the matching ones.
		if ((filter  == null) || filter.getFilterList().contains(NO_FILTER_STATUS)) {
			childsNumber = childs.size();
		} else {
			childsNumber = filterChilds.size();
		}
		
		return (childsNumber);
	}

	public ModelObject getChild(int idx) {
		ModelObject child = null;
		
		// When the full list is selected but empty, control falls to filterChilds; if that is also
		// empty, the result is null.
		if (((filter  == null) || filter.getFilterList().contains(NO_FILTER_STATUS)) && childs.size() > 0) {
			child = (ModelObject)childs.get(idx);
		} else {
			if (filterChilds.size() > 0) {
				child = (ModelObject)filterChilds.get(idx);
			} 
		}
		
		return (child);
	}
	
	public Object getChildPlain(int idx) {
		return (Object)getChild(idx);
	}

	public int getIndexForChild(ModelObject child) {
		int index = -1;
		
		// Uses the same list choice as getChild, so the returned index matches what
		// getChild(index) returns; the result is -1 when the chosen list lacks the child or both
		// lists are empty.
		if (((filter  == null) || filter.getFilterList().contains(NO_FILTER_STATUS)) && childs.size() > 0) {
			index = childs.indexOf(child);
		} else {
			if (filterChilds.size() > 0) {
				index = filterChilds.indexOf(child);
			} 
		}
		
		return (index);
	}
	
	public int getIndexForChild(Object child) {
		int index = -1;
		
		if (((filter  == null) || filter.getFilterList().contains(NO_FILTER_STATUS)) && childs.size() > 0) {
			index = childs.indexOf(child);
		} else {
			if (filterChilds.size() > 0) {
				index = filterChilds.indexOf(child);
			} 
		}
		
		return (index);
	}

	public boolean isLeaf(){
		return getNumberOfChildren() == 0;
	}

	/**
	 * Each child gets the filter first, so its own filterChilds exists before hasFilteredChilds
	 * inspects it. A child is kept if it matches itself or has matching descendants. A null filter
	 * leaves filterChilds empty, which is fine because the null check then selects childs.
	 */
	public void setFilter(EngFilter filter) {
		this.filterChilds = new ArrayList();
		this.filter = filter;
		
		if (filter != null) {
			for (int count = 0; count < childs.size(); count++) {
				MetaMapSelection model = (MetaMapSelection)childs.get(count);
				model.setFilter(filter);
				if (model.isFiltered(filter.getFilterList())) {
					filterChilds.add(model);
				} else {
					if (model.hasFilteredChilds(filter.getFilterList())) {
						filterChilds.add(model);
					}
				}
			}
		}
	}

    /**
     * A request for MODIFIED is ignored while the node is NEW or DELETED, so those states survive
     * later change detection; every other status is assigned as given.
     */
    public void setStatus(int status) {
        if (status == STATE_MODIFIED) {
        	if (this.status != STATE_NEW && this.status != STATE_DELETED){
        		this.status = status;
        	}
        } else {
            this.status = status;
        }
    }

    /**
     * Checks if the properties have been modified
     * @return true if modified, false otherwise 
     */
    public boolean isModified(){
    	boolean ismod = false;
    	
    	if (propertiesComparator != null){
    		ismod = propertiesComparator.isModified();
    	}
    	
    	return ismod;
    }

	public boolean isEditable(){
		return editable;
	}

	public void setEditable(boolean editable){
		this.editable = editable;
	}

	public boolean hasChildsWithChangeStatus(){
		// Direct children are checked first, and only then does the method descend into each
		// subtree. It is true when any descendant's status is other than UNCHANGED.
		for (MetaMapSelection child : (List<MetaMapSelection> )childs) {
			if (child.getStatus() != ModelIdObjectSelection.STATE_UNCHANGED){
				return true;
			}
		}

		for (MetaMapSelection child : (List<MetaMapSelection> )childs) {
			if (child.hasChildsWithChangeStatus()){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Resets modified status in the whole tree, starting with the children
	*/
	public void resetModifiedStatus(){
	
		// Children are reset before this node, so hasChildsWithChangeStatus below sees their
		// updated statuses.
		for (MetaMapSelection child : (List<MetaMapSelection> )childs) {
			child.resetModifiedStatus();
		}
		
		boolean modified = false;
		
		//if the children have modified status then modified as well
    	if (isModified() || hasChildsWithChangeStatus()){
    		modified = true;
    	}else{
    		// Position changes among the direct children count only when no other change was found
    		// and this node's item order matters.
    		if (isItemPositionImportant() && hasChildsWithChangedPosition()){
        		modified = true;
    		}
    	}

		// Only UNCHANGED and MODIFIED are switched here; a NEW or DELETED node keeps its status.
		if (modified && getStatus() == ModelIdObjectSelection.STATE_UNCHANGED){
			setStatus(ModelIdObjectSelection.STATE_MODIFIED);
		}else if (!modified && getStatus() == ModelIdObjectSelection.STATE_MODIFIED){
			setStatus(ModelIdObjectSelection.STATE_UNCHANGED);
		}
	}

	public Class getChildClass() {
		return childClass;
	}

	public void setChildClass(Class childClass) {
		this.childClass = childClass;
	}

	public int getItemPosition() {
		return itemPosition;
	}

	public void setItemPosition(int itemPosition) {
		this.itemPosition = itemPosition;
	}

	/**
	 * Checks if the position of an item has been changed
	 * @return true if changed
	 */
	public boolean isItemPositionModified(){
		boolean modified = false;
		
		// For example, position 2 against a correspondent at 3 counts as modified, as does a
		// correspondent at -1. A node at -1, or one with no correspondent, never counts.
		if (itemPosition > -1){
			if (getCorrespondentNode() != null){
				if (getCorrespondentNode().getItemPosition() != itemPosition){
					modified = true;
				}
			}
		}
		
		return modified;
	}

	public boolean hasItemPosition(){
		return itemPosition > -1;
	}
	
	public boolean hasChildsWithChangedPosition(){
		// Only direct children are inspected, not deeper descendants.
		for (MetaMapSelection child : (List<MetaMapSelection> )childs) {
			if (child.isItemPositionModified()){
				return true;
			}
		}
		
		return false;
	}

	public ClassDescription.CollectionDescription getCollectionDescription() {
		return collectionDescription;
	}

	public void setCollectionDescription(ClassDescription.CollectionDescription collectionDescription) {
		this.collectionDescription = collectionDescription;
	}

	public boolean isMetaCollection(){
		// A node counts as a collection only once a collection description has been set.
		return collectionDescription != null;
	}

	public List getListFromMap() {
		return listFromMap;
	}

	public void setListFromMap(List listFromMap) {
		this.listFromMap = listFromMap;
	}

	public String getReferenceID() {
		return referenceID;
	}

	public void setReferenceID(String referenceID) {
		this.referenceID = referenceID;
	}

	public boolean isRefID(){
		// Both null and an empty string mean the node carries no reference.
		return referenceID != null && !"".equals(referenceID); //$NON-NLS-1$
	}

	public boolean isComplexPropertiesList(){
		return complexPropertiesList;
	}

	public void setComplexPropertiesList(boolean complexPropertiesList){
		this.complexPropertiesList = complexPropertiesList;
	}
	public String getComplexPropertyXMLName() {
		return complexPropertyXMLName;
	}

	public void setComplexPropertyXMLName(String complexPropertyXMLName) {
		this.complexPropertyXMLName = complexPropertyXMLName;
	}

	public void setMap(Map map){
		this.map = map;
	}

	public boolean isItemPositionImportant() {
		return itemPositionImportant;
	}

	public void setItemPositionImportant(boolean itemPositionImportant) {
		this.itemPositionImportant = itemPositionImportant;
	}
	
}
