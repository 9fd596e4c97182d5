/*
 * Describes a descriptive attribute of a Level with slowly changing dimension settings: a type
 * from TYPES, a classification from CLASSIFICATIONS, history attributes and an indexed flag. Every
 * constructor assigns a fresh GUID as the object ID, including the copy constructor, so a copy
 * never shares its source's ID. ID and object translation is delegated to the owning level, which
 * must therefore be non-null.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.metadata.ID_ObjectPropertyTranslator;
import oracle.dbtools.crest.util.GUID;

public class SlowChangingAttribute implements ID_ObjectPropertyTranslator{
	/**
	 * Constants
	 */
	public static final String[] TYPES = new String[]{"NONE", "TYPE 1", "TYPE 2", "TYPE 3"};
	/**
	 * Index 6, "USER", is the default classification.
	 */
	public static final String[] CLASSIFICATIONS = new String[]{"DEFAULT_ORDER", "END_DATE", "TIME_SPAN", "MEMBER_LONG_DESCRIPTION", 
		"MEMBER_SHORT_DESCRIPTION", "MEMBER_VISIBLE", "USER"};
	
	
	
	private ContainedObject attribute;
	private List historyAttributes = new ArrayList();
	private String type = TYPES[0];
	private String classification = CLASSIFICATIONS[6];
	private String name;
	private boolean indexed;
	private String objectID;
	private Level level;
	
	public static final String NEW_NAME = "New_Descr_Attr";
	
	
		
	/**
	 * A null name falls back to NEW_NAME, so a new instance never starts with a null name.
	 */
	public SlowChangingAttribute(Level level, String name){
		if (name != null){
			this.name = name;
		} else {
			this.name = NEW_NAME;
		}
		this.level = level;
		objectID = (new GUID()).toString();
	}

	/**
	 * The name is read from attr at once, so attr must be non-null.
	 */
	public SlowChangingAttribute(Level level, ContainedObject attr){
		this(level, attr.getName());
		this.attribute = attr;
	}

	/**
	 * Copies the settings into a new history list holding the same attribute objects; the object
	 * ID is newly generated, not copied.
	 */
	public SlowChangingAttribute(Level level, SlowChangingAttribute sca){
		this(level, sca.getName());
		this.attribute = sca.getAttribute();
		this.historyAttributes.addAll(sca.getHistoryAttributes());
		this.type = sca.getType();
		this.classification = sca.getClassification();
		this.indexed = sca.indexed;
	}	
	
	public ContainedObject getAttribute() {
		return attribute;
	}

	public void setAttribute(ContainedObject attribute) {
		this.attribute = attribute;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}
		
	public List getHistoryAttributes() {
		return historyAttributes;
	}

	public void addHistoryAttribute(ContainedObject histAttr) {
		historyAttributes.add(histAttr);
	}

	public void removeHistoryAttribute(ContainedObject histAttr) {
		historyAttributes.remove(histAttr);
	}
	
	public String toString(){
		return getName();
	}

	/**
	 * Name is null only after setName(null); then the linked attribute's name is used, or "" when
	 * there is none.
	 */
	public String getName() {
		if (name == null){
			if (attribute != null){
				return attribute.getName();
			} else {
				return "";
			}
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 
	 * @return Returns the indexed.
	 */
	public boolean isIndexed() {
		return indexed;
	}
	
	/**
	 * @param indexed The indexed to set.
	 */
	public void setIndexed(boolean indexed) {
		this.indexed = indexed;
	}
	

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	/*************************************************************************************************************
	 *                            INTERFACE: ID_ObjectPropertyTranslator
	 ********************************************************************************************************/

	public Object translateIdToObject(String propertyName, String id) {
		return level.translateIdToObject(propertyName, id);
	}

	public String translateObjectToID(String propertyName, Object object) {
		return level.translateObjectToID(propertyName, object);
	}
}
