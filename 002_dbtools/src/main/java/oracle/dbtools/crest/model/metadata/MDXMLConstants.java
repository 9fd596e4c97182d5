/*
 * Element names, attribute names and flag values used in the XML metadata and model files.
 * XMLFromMapTransformer implements this interface so it can use the names unqualified. It uses
 * them both as DOM tag and attribute names and as keys into the source maps it reads. The values
 * are the literal strings that appear in the XML, so changing one changes both what is written and
 * which map entries are found.
 */
package oracle.dbtools.crest.model.metadata;

public interface MDXMLConstants {
	
	/**
	 * PROPERTY and PROPERTY_MAP shape a class-level property map: a propertyMap element holds one
	 * property element per entry, and that entry's key and value go into the NAME and VALUE
	 * attributes.
	 */
	public static final String PROPERTY                = "property";
	public static final String COLLECTION              = "collection";
	public static final String RO_PROPERTY             = "roproperty";
	public static final String PROPERTY_DEPENDENCY     = "propertyDependency";
	/**
	 * NAME and OBJECT_NAME hold the same string "name", so either constant reaches the same
	 * attribute or map key.
	 */
	public static final String NAME                    = "name";
	/**
	 * KEY and VALUE are the fixed attribute names for entries of map-valued properties;
	 * property-map properties instead take their key and value attribute names from the property
	 * description.
	 */
	public static final String KEY                     = "key";
	public static final String VALUE                   = "value";
	public static final String PROP_DEF                = "propDef";
	public static final String DEPEND_ON_PROPERTY      = "dependOnProperty";
	public static final String DATA_TYPE               = "dataType";
	public static final String DEFAULT_VALUE           = "defaultValue";
	public static final String DDL_RELATED             = "ddlRelated";
	public static final String OLD_XML_NAME            = "oldXmlName";
	public static final String XML_NAME                = "xmlName";
	public static final String ITEM_XML_NAME           = "itemXmlName";
	public static final String KEY_XML_NAME            = "keyXmlName";
	public static final String VALUE_XML_NAME          = "valueXmlName";
	public static final String IS_MAP_ITEM             = "isMapItem";
	public static final String IS_OBJECT_VIEW_ITEM     = "objectViewItem";
	public static final String IS_CONNECTOR_ITEM       = "tvConnectorItem";
	public static final String IS_TVDIAGRAM_ITEM       = "diagramViewItem";
	public static final String IS_PROPERTY_MAP         = "isPropertyMap";
	public static final String CREATE_PROPERTY_MAP     = "createPMap";
	public static final String PROPERTY_MAP            = "propertyMap";
	public static final String IS_ENG_PH_ITEM          = "isEngPropertyHolderItem";
	public static final String XML_TYPE                = "xmlType";
	public static final String XML_TYPE_ELEMENT        = "element";
	public static final String XML_TYPE_ATTRIBUTE      = "attribute";
	public static final String GETTER                  = "getter";
	public static final String SETTER                  = "setter";
	public static final String MOVE_METHOD             = "moveMethod";
	public static final String PRE_PROCESS_METHOD      = "preProcessMethod";
	public static final String NATIVE_LIST             = "nativeList";
	public static final String ORDER_THE_LIST          = "orderTheList";
	public static final String REFFERED                = "reffered";
	public static final String PARENT_CLASS_NAME       = "parentClass";
	/**
	 * EMPTY_STR is used in null-or-empty tests: a class name that is null or "" is treated as
	 * absent, and no lookup is made for it.
	 */
	public static final String EMPTY_STR               = "";
	public static final String TRUE                    = "true";
	public static final String FALSE                   = "false";
	/**
	 * CLASS serves two roles. It is the map key holding a model object's fully qualified class
	 * name, and it is the attribute written on the object's element, or on a collection element
	 * whose description forces one item class.
	 */
	public static final String CLASS                   = "class";
	public static final String ITEM_CLASS              = "itemClass";
	public static final String CREATE_ITEM             = "createItem";
	public static final String REMOVE_ITEM             = "removeItem";	
	public static final String ADD_ITEM                = "addItem";	
	public static final String GET_ITEM_BY_ID          = "getItemByID";	
	public static final String APPLY_LIST              = "applyList";	
	public static final String OBJECT                  = "object";
	public static final String OBJECT_NAME             = "name";
	public static final String OBJECT_ID               = "objectID";
	public static final String VIEWID                  = "viewID";
	public static final String OBJECT_TYPE             = "objectType";
	/**
	 * O_TYPE, O_ID, V_ID, V_NUM, VIEW_ID_SOURCE and VIEW_ID_TARGET are read as keys from a view
	 * item's map. Except for V_ID, each non-empty value is written back under the same name as an
	 * attribute of the item element.
	 */
	public static final String O_TYPE                  = "otype";
	public static final String O_ID                    = "oid";
	public static final String V_ID                    = "vid";
	public static final String DPV_ID                  = "dpv_id";
	public static final String V_NUM                   = "vnum";
	public static final String ID                      = "id";
	public static final String IDREF                   = "IDREF";
	public static final String SELECTED                = "selected";
	public static final String REFS_XML_NAME           = "refsXMLName";
	public static final String ITEM_IS_REF             = "itemIsRef";
	public static final String EXTERNAL                = "external";
	public static final String ITEM                    = "item";
	public static final String LIST_OF_REFS            = "listOfRefs";
	/**
	 * A rectangle property is read as a map keyed by X, Y, WIDTH and HEIGHT and written as one
	 * element carrying those four attributes. POINTS holds a list that becomes a points element of
	 * POINT children, each with X and Y.
	 */
	public static final String BOUNDS                  = "bounds";
	public static final String POINT                   = "point";
	public static final String POINTS                  = "points";
	public static final String X                       = "x";
	public static final String Y                       = "y";
	public static final String WIDTH                   = "width";
	public static final String HEIGHT                  = "height";
	public static final String VIEW_ID_SOURCE          = "vid_source";
	public static final String VIEW_ID_TARGET          = "vid_target";
	public static final String O_ID_SOURCE             = "oid_source";
	public static final String O_ID_TARGET             = "oid_target";
	public static final String PATH_ID                 = "path_id";
	public static final String SEQ_NAME                = "seqName";
	public static final String MAIN_VIEW_ID            = "mainViewID";
	public static final String NULL_STR                = "null";
	public static final String TOP_LEVEL_DFD_DESIGN    = "topLevel";
	public static final String PARENT_DFD_ID           = "parentDFD_ID";
	public static final String STORAGE_DESIGN          = "storageDesign";
	public static final String SHORT_OBJECT_ID         = "shortObjectID";
	public static final String COLOR_PROPERTY          = "colorProperty";
	public static final String PRESENTATION_NAME       = "presentationName";
	public static final String BEFORE_COLLECTION       = "beforeCollection";
	public static final String AFTER_COLLECTION        = "afterCollection";
	public static final String CODED_ENUM              = "codedEnum";
	public static final String CODE                    = "code";
	/**
	 * Unlike the other values this one contains '/'. That character is not allowed in an XML
	 * element or attribute name, so it cannot be used as a tag.
	 */
	public static final String CONTEXT_COMPARE_VERSIONING = "compare/v";	
	public static final String COLLECTION_ORDER       = "collectionOrder";	
	public static final String COLLECTION_ORDER_NAMES = "collectionOrderNames";	
	public static final String COLLECTION_ORD         = "collectionOrd";	
	public static final String CONTEXT                = "context";	
	public static final String PROXY_ITEM             = "proxyItem";	
	public static final String MERGE_COMPARE          = "mergeCompare";	
	public static final String VISIBLE                = "visible";	
	public static final String BEFORE_TRANSFORM       = "beforeTransform";	
	public static final String BEFORE_TRANSFORM_EXT   = "beforeTransformExt";	
	public static final String IS_PHYSICAL_MODEL_ITEM = "physicalModelItem";	
	public static final String AFTER_INIT             = "afterInit";	
	public static final String AFTER_INIT_EXT         = "afterInitExt";	
	public static final String PROCESSING             = "processing";	
	public static final String AFTER_COLLECTIONS      = "afterColletions";	
	public static final String CREATE_ALL_ITEMS_FIRST = "createAllItemsFirst";	
	public static final String CREATE_ALL_EXT_ITEMS_FIRST = "createAllExtItemsFirst";	
	public static final String LOGGING_PROP           = "loggingProp";	
	public static final String CREATED_TIME_PROP      = "createdTimeProp";	
	public static final String ORDER_IMPORTANT        = "orderImportant";	
	public static final String ID_TRANSLATABLE        = "idTranslatable";	
	public static final String USE_DEFAULT_COLOR      = "useDefaultColor";	
	public static final String BG_COLOR               = "backgroundColor";	
	public static final String FG_COLOR               = "foregroundColor";
}
