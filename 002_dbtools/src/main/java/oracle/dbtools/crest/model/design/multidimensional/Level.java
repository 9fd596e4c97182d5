/*
 * Models one level of a multidimensional design and tracks the design objects that make it up: its
 * source entity, key and parent-key attributes, descriptive (slow-changing) attributes, calculated
 * attributes, the four analytic-workspace attribute slots and the ragged-hierarchy links in both
 * directions. getAllAttributes merges several of these lists, plus the child-to-parent attributes
 * of each outgoing rollup link, into one view, which getAttributeById and validateAWAttributes
 * then search. attributeIsDeleted and entityIsDeleted must be called when referenced objects go
 * away, because these lists hold direct references. Per-level fonts are copied from the design's
 * defaults for TYPE_NAME at construction and can be reset later.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.EditableFonts;
import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.metadata.ID_ObjectPropertyTranslator;
import oracle.dbtools.crest.swingui.editor.multidimensional.LevelPropertiesDialogEx;
import oracle.dbtools.crest.swingui.multidimensional.TVRaggedHLink;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;

public class Level extends AbstractMDObject implements EditableFonts{
    public static final String PARENT_IS_BLANK_SELF_OR_MISSING = "ParentIsBlankSelfOrMissing";
    public static final String PARENT_IS_SELF = "ParentIsSelf";
    public static final String PARENT_IS_MISSING = "ParentIsMissing";
    public static final String PARENT_IS_BLANK = "ParentIsBlank";
    public static final String PARENT_HAS_VALUE = "ParentHasValue";

    /**
     * Allowed values for rootIdentification; element 0 is the default given to every new level.
     */
    public static final String[] ROOT_IDENTS = { PARENT_IS_BLANK_SELF_OR_MISSING,
                                                 PARENT_IS_SELF,
                                                 PARENT_IS_MISSING,
                                                 PARENT_IS_BLANK,
                                                 PARENT_HAS_VALUE
                                                 };
    
	private ContainerObject levelEntity;
	/**
	 * Raw lists; levelKey and parentKey hold ContainedObject entries, added and removed through
	 * the methods below or directly through the live getters.
	 */
	private List levelKey = new ArrayList();
	/**
	 * Each entry is a SlowChangingAttribute pairing an attribute with a name;
	 * getDescriptiveAttributes unwraps the attributes.
	 */
	private List slowChangingAttributes = new ArrayList();
	private String selectionCriteria = "";
	private String selectionCriteriaDescription = "";
	private boolean valueBasedHierarchy;
	private List parentKey = new ArrayList();
	private String rootIdentification = ROOT_IDENTS[0];
	private String identificationValue = "";
	/**
	 * Counter that names new calculated attributes; createCalculatedAttribute(String) increments
	 * it and addCalculatedAttribute(CalculatedAttribute) can raise it to a numeric object ID.
	 */
	private int  calcAttrID = 1;
	private List calcAttributes = new ArrayList();
	private DesignObject defaultAttribute;
    private String oraDimension = "";
    private List raggedHLinks = new ArrayList();
    private List inputRaggedHLinks = new ArrayList();
	private OraAWAttributes oraAWAttributes = new OraAWAttributes(this); 
	private ContainedObject nameColumn;
	private ContainedObject valueColumn;
    /**
     * Filled in the constructor by initEditableFonts and rebuilt by resetFontsAndColors.
     */
    private List editableFonts;
	
	/**
	 * Holds the short and long description and the time span and time end attributes; the fields
	 * are public and are read and nulled directly by validateAWAttributes, attributeIsDeleted and
	 * entityIsDeleted. ID translation is delegated to the owning level.
	 */
	public class OraAWAttributes implements ID_ObjectPropertyTranslator{
		public Attribute shortDesc;
		public Attribute longDesc;
		public Attribute timeSpan;
		public Attribute timeEnd;
		
		public Level level;
		
		public OraAWAttributes(Level level){
			this.level = level;
		}

		public Attribute getShortDesc() {
			return shortDesc;
		}

		public void setShortDesc(Attribute shortDesc) {
			this.shortDesc = shortDesc;
		}

		public Attribute getLongDesc() {
			return longDesc;
		}

		public void setLongDesc(Attribute longDesc) {
			this.longDesc = longDesc;
		}

		public Attribute getTimeSpan() {
			return timeSpan;
		}

		public void setTimeSpan(Attribute timeSpan) {
			this.timeSpan = timeSpan;
		}

		public Attribute getTimeEnd() {
			return timeEnd;
		}

		public void setTimeEnd(Attribute timeEnd) {
			this.timeEnd = timeEnd;
		}
		
		@Override
		public Object translateIdToObject(String property, String value) {
			return level.translateIdToObject(property, value);
		}
		
		@Override
		public String translateObjectToID(String property, Object value) {
			return level.translateObjectToID(property, value);
		}

	}
		
	/**
	 * Fonts are initialised after super(parent) because initEditableFonts reads getDesignPart().
	 */
	public Level (DesignPart parent){
		super(parent);
        initEditableFonts();
	}

	public String getObjectTypeName(){ return TYPE_NAME; }

	public boolean isDesignLevelAccessibleObject() {
		return  true;
	}

	public String getIDPrefix(){ return "Level"; }
	/******************************************************************************************
	 * show properties dialog
	 ******************************************************************************************/
	public void showPropertyDialog(){
		// Skips opening a second dialog while one for this level is already visible.
		if (!isDialogVisible()) {
			LevelPropertiesDialogEx dlg = new LevelPropertiesDialogEx(getDesign().getAppView(), this);
			dlg.initProperties(this);
			dlg.show();
		}
	}

	public String getIdentificationValue() {
		return identificationValue;
	}
	public void setIdentificationValue(String identificationValue) {
		this.identificationValue = identificationValue;
	}
	
	public ContainerObject getLevelEntity() {
		return levelEntity;
	}
	/**
	 * Besides storing the entity, a logical Entity gets its type ID set to the design's dimension
	 * classification type; passing null only clears the field.
	 */
	public void setLevelEntity(ContainerObject levelEntity) {
		this.levelEntity = levelEntity;
		if(levelEntity!=null && levelEntity instanceof Entity){
			((Entity)levelEntity).setTypeID(getDesign().getDLSettings().getClassificationTypeByName(ContainerObject.TYPE_DIMENSION).getTypeID());
		}
	}
	
	public String getRootIdentification() {
		return rootIdentification;
	}

	public void setRootIdentification(String rootIdentification) {
		this.rootIdentification = rootIdentification;
	}
	
	public String getSelectionCriteria() {
		return selectionCriteria;
	}
	public void setSelectionCriteria(String selectionCriteria) {
		this.selectionCriteria = selectionCriteria;
	}
	
	public String getSelectionCriteriaDescription() {
		return selectionCriteriaDescription;
	}

	public void setSelectionCriteriaDescription(String selectionCriteriaDescription) {
		this.selectionCriteriaDescription = selectionCriteriaDescription;
	}
	
	public boolean isValueBasedHierarchy() {
		return valueBasedHierarchy;
	}

	public void setValueBasedHierarchy(boolean valueBasedHierarchy) {
		this.valueBasedHierarchy = valueBasedHierarchy;
	}
    /**********************************************************************************************
     * @return list of descriptive Attributes
     **********************************************************************************************/	
	public List getDescriptiveAttributes() {
		// Builds a new list on each call, in the order of slowChangingAttributes, so changing it
		// does not change the level.
		List ret = new ArrayList();
		for(Iterator it=slowChangingAttributes.iterator(); it.hasNext();){
			SlowChangingAttribute scAttr = (SlowChangingAttribute) it.next();
			ret.add(scAttr.getAttribute());
		}
		return ret;
	}
    /**********************************************************************************************
     * get descriptive Attribute 
     *  @param attr
     *  @param identifier
     *  @return
     **********************************************************************************************/	
	public SlowChangingAttribute getSlowChangingAttribute(ContainedObject attr, String identifier) {
		// Matches the attribute by identity and the name exactly, case included; returns null when
		// nothing matches.
		for(Iterator it=slowChangingAttributes.iterator(); it.hasNext();){
			SlowChangingAttribute scAttr = (SlowChangingAttribute) it.next();
			if(scAttr.getAttribute()==attr && scAttr.getName().equals(identifier))
				return scAttr;
		}
		return null;
	}

    /**********************************************************************************************
     * get descriptive Attribute 
     *  @return
     **********************************************************************************************/	
    public SlowChangingAttribute getSlowChangingAttribute(String objectID, String identifier) {
        // Unlike the overload above, both the attribute's object ID and the name are compared
        // ignoring case.
        for(Iterator it=slowChangingAttributes.iterator(); it.hasNext();){
            SlowChangingAttribute scAttr = (SlowChangingAttribute) it.next();
            if(scAttr.getAttribute().getObjectID().equalsIgnoreCase(objectID) && scAttr.getName().equalsIgnoreCase(identifier))
                return scAttr;
        }
        return null;
    }

    /**********************************************************************************************
     * get list of SlowChangingAtributes
     *  @return
     **********************************************************************************************/	
	public List getSlowChangingAttributes() {
		// Returns the live list; the deletion hooks below remove entries through it.
		return slowChangingAttributes;
	}

	public void addDescriptiveAttribute(SlowChangingAttribute scAttr) {
		slowChangingAttributes.add(scAttr);
	}

	public void removeDescriptiveAttribute(SlowChangingAttribute scAttr) {
		slowChangingAttributes.remove(scAttr);
	}

    public SlowChangingAttribute createDescriptiveAttribute()
    {
		// The new attribute is not added to this level; the caller must pass it to
		// addDescriptiveAttribute.
		SlowChangingAttribute ret = new SlowChangingAttribute(this, "New_Descr_Attr");
		return ret;
	}

	public SlowChangingAttribute getDescriptiveAttrByID(String id)
	{
		for(Iterator it=slowChangingAttributes.iterator(); it.hasNext();){
			SlowChangingAttribute scAttr = (SlowChangingAttribute) it.next();
			if(scAttr.getObjectID().equals(id))
				return scAttr;
		}
		return null;
	}
	
	public List getLevelKey() {
		return levelKey;
	}

    public void addToLevelKey(ContainedObject attr){
    	levelKey.add(attr);    	
    }

    public void removeFromLevelKey(ContainedObject attr){
    	levelKey.remove(attr);    	
    }

	public List getParentKey() {
		return parentKey;
	}
	
    public void addToParentKey(ContainedObject attr){
    	parentKey.add(attr);    	
    }

    public void removeFromParentKey(ContainedObject attr){
    	parentKey.remove(attr);    	
    }

	public List getCalculatedAttributes() {
		return calcAttributes;
	}
   
	public boolean hasCalculatedAttribute(String name, String function)
	{
		Iterator it = calcAttributes.iterator();
		while(it.hasNext())
		{
			CalculatedAttribute calcAttr = (CalculatedAttribute)it.next();
			// Both names are trimmed, but only the argument's function is trimmed: a stored
			// function " SUM" does not match "SUM".
			if((name.trim().equals(calcAttr.getName().trim())) && (function.trim().equals(calcAttr.getFunction())))
				return true;
		}
		
		return false;
	}
	
	public void addCalculatedAttribute(CalculatedAttribute calcAttr)
	{

		calcAttributes.add(calcAttr);
		// keep the counter at least as high as a numeric object ID
		String name = calcAttr.getObjectID();
		// A non-numeric ID such as a GUID makes parsing fail, counter stays 0 and calcAttrID is
		// left alone; for ID "7" with calcAttrID 3, calcAttrID becomes 7.
		int counter = 0;
		try{
			counter = Integer.valueOf(name).intValue();
		}catch (Exception e){}
		if(counter > calcAttrID)
			calcAttrID = counter;
	}
	
    /*******************************************************************************************
     * 
     * @param name
     * @param identifier
     * @return
     *******************************************************************************************/
	public CalculatedAttribute addCalculatedAttribute(String name, String identifier)
	{
		// The identifier becomes the object ID, but this path does not raise calcAttrID from it;
		// the counter is still incremented once by createCalculatedAttribute(name).
		CalculatedAttribute ret = createCalculatedAttribute(name,identifier);
		calcAttributes.add(ret);
		return ret;
	}
	
	public CalculatedAttribute createCalculatedAttribute()
	{
		// With calcAttrID at 1 the name is NAMEPREFIX + "1" and the counter then moves to 2; the
		// result is not added to calcAttributes.
		CalculatedAttribute ret = createCalculatedAttribute(CalculatedAttribute.NAMEPREFIX + Integer.toString(calcAttrID));
		
		return ret;
	}
	
	public void ramoveCalculatedAttribute(CalculatedAttribute calcAttr)
	{
		// Removes the first entry equal to calcAttr; nothing happens if it is absent.
		calcAttributes.remove(calcAttr);
	}
	public CalculatedAttribute createCalculatedAttribute(String name)
	{
		// Creates an attribute with a fresh GUID object ID and a back-reference to this level, and
		// bumps calcAttrID, without adding it to calcAttributes.
		CalculatedAttribute ret = new CalculatedAttribute(getDesignPart());
		ret.setName(name);
		
		String objectID = new GUID().toString();
		calcAttrID++;
		
		ret.setObjectID(objectID);
		ret.setLevel(this);
		
		return ret;
	}
	
	/**
	 * creates a calculated attribute
	 * 
	 * @param name
	 * @param identifier
	 * @return
	 */
	public CalculatedAttribute createCalculatedAttribute(String name, String identifier)
	{
		CalculatedAttribute ret = createCalculatedAttribute(name);
		// Overwrites the GUID assigned in createCalculatedAttribute(name).
		ret.setObjectID(identifier);
		
		return ret;
	}
	
	// return DesignObject (attribute) on given ID
	public DesignObject getAttributeById(String objectId)
	{
		// Matches object IDs ignoring case and returns the first hit, searching level key,
		// descriptive, calculated, then join attributes.
		List allAttr = getAllAttributes();
		for(Iterator it = allAttr.iterator(); it.hasNext(); )
		{
			DesignObject attr = (DesignObject)it.next();
			if(attr.getObjectID().equalsIgnoreCase(objectId))
			{
				return attr;
			}
		}
		
		return null;
	}

    public List getAllAttributes(){
    	// No duplicates are removed, so an attribute present in two lists appears twice.
    	List ret = new ArrayList();
    	ret.addAll(getLevelKey());
    	ret.addAll(getDescriptiveAttributes());
    	ret.addAll(getCalculatedAttributes());
    	// Join attributes come from the rollup link of each outgoing link, the same set
    	// getJoinAttributes returns.
    	for(Iterator it=getOutgoingLinks().iterator(); it.hasNext();){
    		Link link = (Link) it.next();
    		ret.addAll(link.getRollupLink().getChildToParentAttributes());
    	}
    	
    	return ret;
    }
    
    public List getJoinAttributes(){
    	List ret = new ArrayList();
    	for(Iterator it=getOutgoingLinks().iterator(); it.hasNext();){
    		Link link = (Link) it.next();
    		ret.addAll(link.getRollupLink().getChildToParentAttributes());
    	}
    	return ret;
    }

    public DesignObject getDefaultAttribute() {
    	return defaultAttribute;
    }

    public void setDefaultAttribute(DesignObject attr) {
    	this.defaultAttribute = attr;
    }

    public List getDefaultAttributeCandidates(){
    	// Same as getAllAttributes without the rollup-link join attributes.
    	List ret = new ArrayList();
    	ret.addAll(getLevelKey());
    	ret.addAll(getDescriptiveAttributes());
    	ret.addAll(getCalculatedAttributes());
        
        return ret;
    }

    public String getOraDimension() {
		return oraDimension;
	}

	public void setOraDimension(String string) {
		oraDimension = string;
	}

	public List getRaggedHLinks() {
		return raggedHLinks ;
	}
	public void remove() {
        // Removes the diagram views of outgoing and incoming ragged links before the level itself;
        // iterating over array copies keeps the loops intact if removing a view changes these
        // lists.
        Object []elems = raggedHLinks.toArray();
        for(int i=0 ; i<elems.length ; i++){
           TVRaggedHLink tv = (TVRaggedHLink)((RaggedHLink)elems[i]).getTopView();
           if(tv != null)
              tv.remove();
        }
        elems = inputRaggedHLinks.toArray();
        for(int i=0 ; i<elems.length ; i++){
           TVRaggedHLink tv = (TVRaggedHLink)((RaggedHLink)elems[i]).getTopView();
           if(tv != null)
              tv.remove();
        }
        super.remove();
	}

	public List getInputRaggedHLinks() {
		return inputRaggedHLinks ;
	}
	/******************************************************************************************
	 * get First RaggedLink to Level
	 * 
	 *  @param targetLevel
	 *  @return
	 ******************************************************************************************/
	public RaggedHLink getFirstRaggedHLinkTo(Level targetLevel) {
		// Searches only outgoing ragged links and compares the parent level by identity; null if
		// none leads to targetLevel.
		for(Iterator it=raggedHLinks.iterator(); it.hasNext(); ){
			RaggedHLink raggedHLink = (RaggedHLink) it.next();
			if(raggedHLink.getParentLevel()==targetLevel)
				return raggedHLink;
		}

		return null;
	}

	public OraAWAttributes getOraAWAttributes() {
		return oraAWAttributes;
	}
	/******************************************************************************************
	 * 
	 *  @param oraAWAttributes
	 *  @param isOracleTime
	 ******************************************************************************************/
	public void validateAWAttributes(OraAWAttributes oraAWAttributes, boolean isOracleTime) {
		// Clears any slot whose attribute's object ID is no longer found by getAttributeById; the
		// time slots are checked only when isOracleTime is true. It works on the object passed in,
		// which need not be this level's own instance.
		if(oraAWAttributes.shortDesc!=null && getAttributeById(oraAWAttributes.shortDesc.getObjectID())==null){
			oraAWAttributes.shortDesc = null;				
		}
		if(oraAWAttributes.longDesc!=null && getAttributeById(oraAWAttributes.longDesc.getObjectID())==null){
			oraAWAttributes.longDesc = null;				
		}
		if(isOracleTime){
			if(oraAWAttributes.timeEnd!=null && getAttributeById(oraAWAttributes.timeEnd.getObjectID())==null){
				oraAWAttributes.timeEnd = null;				
			}
			if(oraAWAttributes.timeSpan!=null && getAttributeById(oraAWAttributes.timeSpan.getObjectID())==null){
				oraAWAttributes.timeSpan = null;				
			}
		}
	}
	/******************************************************************************************
	 * 
	 *  @param attribute
	 ******************************************************************************************/
	public void attributeIsDeleted(Attribute attribute) {
		// default attribut
		if(getDefaultAttribute() == attribute){
			setDefaultAttribute(null);
		}
		
		// levele key
		Object[] elems = getLevelKey().toArray();
		// Loops over an array copy so entries can be removed from the live list while scanning.
		for(int i=0;i<elems.length;i++){
			Object elem = elems[i];
			// remove from levelkey
			if(elem == attribute){
				getLevelKey().remove(elem);
			}
		}
		
		// descriptive
		elems = getSlowChangingAttributes().toArray();
		// A descriptive entry is dropped when the attribute it wraps is the deleted one, whatever
		// its name.
		for(int i=0;i<elems.length;i++){
			SlowChangingAttribute elem = (SlowChangingAttribute) elems[i];
			// remove from descriptive attributes
			if(elem.getAttribute() == attribute){
				getSlowChangingAttributes().remove(elem);
			}
		}

		if(oraAWAttributes.shortDesc == attribute){
			oraAWAttributes.shortDesc = null;
		}
		if(oraAWAttributes.longDesc == attribute){
			oraAWAttributes.longDesc = null;
		}
		if(oraAWAttributes.timeEnd == attribute){
			oraAWAttributes.timeEnd = null;
		}
		if(oraAWAttributes.timeSpan == attribute){
			oraAWAttributes.timeSpan = null;
		}		
	}

	/*********************************************************************************************
	 * 
	 *  @param entity
	 *********************************************************************************************/
	public void entityIsDeleted(ContainerObject entity) {
		// Acts only when the deleted entity is this level's entity; every attribute-based setting
		// is then emptied, since all of them may refer to that entity's attributes.
		if(getLevelEntity()==entity){
			setLevelEntity(null);
			setDefaultAttribute(null);
			getLevelKey().clear();
			getSlowChangingAttributes().clear();
			getCalculatedAttributes().clear();
			oraAWAttributes.shortDesc = null;
			oraAWAttributes.longDesc = null;
			oraAWAttributes.timeEnd = null;
			oraAWAttributes.timeSpan = null;

			for(Iterator it=getOutgoingLinks().iterator(); it.hasNext();){
				RollupLink rollupLink = ((Link) it.next()).getRollupLink();
				// A link without a rollup link is skipped.
				if(rollupLink!=null)
					rollupLink.getChildToParentAttributes().clear();
			}

			// Only outgoing ragged links are cleared; incoming ones are left as they are.
			for(Iterator it=getRaggedHLinks().iterator(); it.hasNext();){
				RaggedHLink raggedHLink = (RaggedHLink) it.next();
				raggedHLink.getChildToParentAttributes().clear();
			}

		}

	}

	/**********************************************************************************************
	 * 
	 *  @param name
	 **********************************************************************************************/
	public boolean setName(String name){
    	// The change event fires only when the name really changes; the method returns true in
    	// every case.
    	if(!this.name.equals(name)){
    		this.name = name;
    		// The shared NAME_CHANGED event is pointed at this level before it is fired.
    		ObjectChangeEvent.NAME_CHANGED.setAffected(this);
    		fireChange(ObjectChangeEvent.NAME_CHANGED);
    	}
    	return true;
    }
	public String toString(){
		// Gives "entity.level" when an entity is set, e.g. "SALES.Month", otherwise just the level
		// name.
		String ret = "";
		if(getLevelEntity()!=null)
			ret = getLevelEntity().getName()+".";
		ret += getName();
		return ret;
	}

	public ContainedObject getNameColumn() {
		return nameColumn;
	}
	/*********************************************************************************************
	 * 
	 *  @param nameColumn
	 *********************************************************************************************/
	public void setNameColumn(ContainedObject nameColumn) {
		this.nameColumn = nameColumn;
	}

	public ContainedObject getValueColumn() {
		return valueColumn;
	}
	/*********************************************************************************************
	 * 
	 *  @param valueColumn
	 *********************************************************************************************/
	public void setValueColumn(ContainedObject valueColumn) {
		this.valueColumn = valueColumn;
	}

    /**
     * Key used to look up this type's default fonts and colours in the design settings.
     */
    public static final String TYPE_NAME ="Level";
    
    private void initEditableFonts(){
        editableFonts = new ArrayList();
        // Without a design part, or without defaults for TYPE_NAME, the level starts with an empty
        // font list.
        if(getDesignPart()!=null){
            DefaultFontAndColor fcObject = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
            if(fcObject!=null){
                for (Iterator it = fcObject.getEditableFonts().iterator(); it.hasNext();) {
                    FontObject fontObject = (FontObject) it.next();
                    editableFonts.add(fontObject.copy());
                }
            }
        }
    }
    
    public List getEditableFonts(){
        return editableFonts;
    }
    
    public FontObject getFontObject(String type) {
        // Compares font types ignoring case and returns the first match, or null.
        for (Iterator it = editableFonts.iterator(); it.hasNext();) {
            FontObject fontObject = (FontObject) it.next();
            if(type.equalsIgnoreCase(fontObject.getType()))
                return fontObject;
        }
        return null;
    }
    
    public void resetFontsAndColors(boolean useDefaultFontsAndColors) {
        // true replaces the fonts with copies of the defaults, clears both colours and turns
        // default colours on.
        if(useDefaultFontsAndColors){
            editableFonts.clear();
            if(getDesignPart()!=null){
                DefaultFontAndColor fcObject = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
                if(fcObject!=null){
                    for (Iterator it = fcObject.getEditableFonts().iterator(); it.hasNext();) {
                        FontObject fontObject = (FontObject) it.next();
                        editableFonts.add(fontObject.copy());
                    }
                }
            }
            setBackgroundColor(null);
            setForegroundColor(null);
            setUseDefaultColor(useDefaultFontsAndColors);
        } else if(DefaultFontAndColor.isModified(TYPE_NAME)){
            DefaultFontAndColor fcObject = getDesignPart().getDesign().getDLSettings().getDefaultFCObject(TYPE_NAME);
            if(fcObject!=null){
                if(getBackgroundColor()==null)
                    setBackgroundColor(fcObject.getBackgroundColor());
                if(getForegroundColor()==null)
                    setForegroundColor(fcObject.getForegroundColor());
            }
            setUseDefaultColor(useDefaultFontsAndColors);
        }
    }
    @Override
    public String getStorageName() {
        try {
            // Resolves to "<storage path>/level/<objectID>.xml" in canonical form; returns null if
            // canonicalisation throws IOException.
            return new File(getDesignPart().getStoragePath(), "level/" + getObjectID() + ".xml").getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }
}
