/*
 * Holds the reflective metadata for one model class: its scalar properties, its collections, its
 * XML element name, hook method names and Method objects, and a context map keyed by strings.
 * MDTransformationManager looks a ClassDescription up by class name and passes it to each
 * MDTransformer through init. The transformer then reads and writes object state through the
 * Method fields stored here. Two derived values, the attribute-only property list and the XML
 * name, are computed on first use and cached, so they reflect the lists and names as they were at
 * that moment.
 */
package oracle.dbtools.crest.model.metadata;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.util.propertymap.PropertyTranslator;

public class ClassDescription implements Cloneable, MDXMLConstants {

    public static void main(String[] args) {
    }

    public static final int PROP_TYPE_ATTRIBUTE = 1;
    public static final int PROP_TYPE_ELEMENT = 2;

    /**
     * Insertion order is kept, and lookups by name scan it front to back and return the first
     * match.
     */
    private List<PropertyDescription> propertiesList = new ArrayList<PropertyDescription>();
    /**
     * Lazy cache filled by getAttributePropertiesList; it stays null until that method is first
     * called.
     */
    private List<PropertyDescription> attributePropertiesList;
    private List<CollectionDescription> collectionsList = new ArrayList<CollectionDescription>();
    private String className;
    private String xmlName;
    public List propertiesDependency = new ArrayList();
    /**
     * When true, resetElementsAndCollectionsFlag reports element content regardless of the
     * declared properties and collections.
     */
    public boolean isPropertyMap = false;
    public boolean isCreateAllExtItemsFirst = false;
    /**
     * These three constants are the defaults for pmItemName, pmKeyName and pmValueName in every
     * PropertyDescription.
     */
    private static final String ITEM_NAME = "item";
    private static final String KEY_NAME = "key";
    private static final String VALUE_NAME = "value";
    /**
     * Free-form per-class settings; getOrderedCollectionsList reads alternative collection orders
     * from it under keys ending in "collectionOrder".
     */
    private Map contextMap = new HashMap();
    private List contexts = new ArrayList();

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference, so the lines below give the clone its own
        // lists and map. Adding or removing entries in the clone leaves the original unchanged,
        // but the PropertyDescription and CollectionDescription objects themselves are still
        // shared. attributePropertiesList is not replaced, so a clone made after that cache was
        // built shares the cached list.
        ClassDescription cd = (ClassDescription) super.clone();
        cd.propertiesList = new ArrayList( propertiesList );
        cd.collectionsList = new ArrayList( collectionsList );
        cd.propertiesDependency = new ArrayList( propertiesDependency );
        cd.contextMap = new HashMap( contextMap );
        cd.contexts = new ArrayList( contexts );
        cd.beforeTransformExtName = beforeTransformExtName;
        cd.beforeTransformName = beforeTransformName;
        cd.beforeTransformExt = beforeTransformExt;
        cd.beforeTransform= beforeTransform;
        cd.afterInitName = afterInitName;
        cd.afterInit = afterInit;
        cd.afterInitExtName = afterInitExtName;
        cd.afterInitExt = afterInitExt;
        return cd;
    }

    /**
     * Per-collection metadata: the String names identify accessor methods, and the matching Method
     * fields are what MDTransformer invokes. The boolean flags select how items are treated; for
     * example, canProcessCollectionItem accepts a collection with no createItem method when
     * itemIsRef or one of the special item flags is set.
     */
    public static class CollectionDescription {
        public String name;
        public String className;
        public String itemClassName;
        public String xmlName;
        public String itemXmlName;
        public String itemContainment;
        public String getterName;
        public String setterName;
        public String createItemName;
        public String removeItemName;
        public String addItemName;
        public String applyListName;
        public String getItemByIDName;
        public String moveMethodName;
        public boolean keepOrder = false;
        public boolean isMapItem = false;
        public boolean isEngPropertyHolderItem;
        public boolean isObjectViewItem = false;;;
        public boolean isTVConnectorItem = false;
        public boolean isTVDiagramItem = false;
        public Method getter;
        public Method setter;
        public Method createItem;
        public Method removeItem;
        public Method applyList;
        public Method getItemByID;
        public Method moveMethod;
        public Method addItem;
        public boolean itemIsRef = false;
        public boolean listOfRefs = false;
        public boolean nativeList = false;
        public boolean orderTheList = false;
        public String idName = "IDREF";
        public String refsXMLName = "IDREFS";
        public boolean isIDObjectSet = false;
        public boolean isProxyitem = false;
        public boolean isOrderImportant = true;
        public boolean isExternalCollection = false;
        public boolean createAllItemsFirst = false;
        public String preProcessName;
        public Method preProcess;
		public boolean isPhysicalModelItem = false;
    }

    /**
     * Per-property metadata. propType places the value as an XML attribute or element, and the
     * getter/setter pair is invoked by MDTransformer.getProperty and setProperty.
     * propertyTranslator, when set, converts between the value object and its string form.
     */
    public static class PropertyDescription {

        @Override
        public String toString() {
            return "name="+name+"/n className(datatype)="+className;
        }
        public String name;
        public String className;
        public String xmlName;
        public String oldXmlName;
        public String defaultValue;
        public String getterName;
        public String setterName;
        public String createPropertyName;
        /**
         * New descriptions are elements unless explicitly switched to PROP_TYPE_ATTRIBUTE.
         */
        public int propType = PROP_TYPE_ELEMENT;
        public Method getter;
        public Method setter;
        public Method createPMap;
        public Method createProperty;
        public Method removeProperty;
        public boolean referred = false;
        public boolean ddlRelated = false;
        public boolean idObjecttranslator = false;
        public boolean simpleClass;
        /**
         * Defaults to true, so a description is treated as string-valued, and therefore as not
         * contained, unless this is cleared.
         */
        public boolean stringClass = true;
        public boolean isPropertyMap = false;
        public boolean isMap = false;
        public boolean isRectangle = false;
        public boolean isLoggingProp = false;
        public boolean isCreatedTimeProp = false;;
        public boolean isColorProperty = false;
        public boolean isListOfRefs = false;
        public boolean isMergeCompare = false;
        public String pmItemName = ITEM_NAME;
        public String pmKeyName = KEY_NAME;
        public String pmValueName = VALUE_NAME;
        public String createPMapName;
        public PropertyTranslator propertyTranslator;
        public String presentationName;
        public String removePropertyName;
        public boolean isID = false;
        public boolean isAfterCollectionProcessing = false;
        public boolean isExternalProperty = false;
        public String beforeCollection;
        public String afterCollection;
        private Map encodedEnumMap;

        public boolean isAttribute() {
            return propType == PROP_TYPE_ATTRIBUTE;
        }

        public boolean isElement() {
            return propType == PROP_TYPE_ELEMENT;
        }

        public boolean isDdlRelated() {
            return ddlRelated;
        }

        public boolean isSimpleClass() {
            return simpleClass;
        }

        public boolean isStringClass() {
            return stringClass;
        }

        public boolean isReferred() {
            return referred;
        }

        /**
         * True only when the property is neither referred, simple nor string-typed;
         * MDTransformer.setDefaultProperty removes such a property instead of resetting its value.
         */
        public boolean isContainedClass() {
            return !isReferred() && !isSimpleClass() && !isStringClass() && !isReferred();
        }

        public boolean isIdObjecttranslator() {
            return idObjecttranslator;
        }

        /**
         * Creates the map on the first call, so callers can put entries straight into the returned
         * map. hasCodedEnum reports true once it holds at least one entry.
         */
        public Map getCoddedEnumMap() {
            if (encodedEnumMap==null){
                encodedEnumMap=new HashMap();
            }
            return encodedEnumMap;
        }

        /**
         * Does not create the map, so the result stays false until getCoddedEnumMap has been
         * called and the map filled.
         */
        public boolean hasCodedEnum() {
            if (encodedEnumMap!=null && !encodedEnumMap.isEmpty() ){
                return true;
            }
            return false;
        }
    }

    public List<PropertyDescription> getPropertiesList() {
        return propertiesList;
    }

    /**
     * Built once from propertiesList on the first call and then returned unchanged; descriptions
     * added or removed later are not reflected.
     */
    public List<PropertyDescription> getAttributePropertiesList() {
        if (attributePropertiesList==null){
            attributePropertiesList=new ArrayList<ClassDescription.PropertyDescription>();
            for (PropertyDescription pd : propertiesList){
                if (pd.isAttribute()){
                    attributePropertiesList.add(pd);
                }
            }
        }
        return attributePropertiesList;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        return getClassName();
    }

    public String getXmlName() {
        // The derived name is cached in xmlName, so className must be set before the first call
        // when no explicit XML name was given.
        if (xmlName == null) {
            // Takes the part after the last dot. For "a.b.Table", lastIndexOf gives 3, so the
            // substring starts at 4 and yields "Table". With no dot the index becomes 0 and the
            // whole name is kept.
            int index = className.lastIndexOf('.') + 1;
            xmlName = className.substring(index);
        }
        return xmlName;
    }

    public void setXmlName(String xmlName) {
        this.xmlName = xmlName;
    }

    public List<CollectionDescription> getCollectionsList() {
        return collectionsList;
    }

    /**
     * Returns the list stored in contextMap under order + "collectionOrder"; for example, order
     * "x" reads key "xcollectionOrder". A null or empty order, or a missing stored list, falls
     * back to the declaration order in collectionsList.
     */
    public List<CollectionDescription> getOrderedCollectionsList(String order) {
        if (order!=null && !"".equals(order)){
            List<CollectionDescription> l=(List<CollectionDescription>)contextMap.get(order+"collectionOrder");
            if (l!=null){
                return l;
            }
        }
        return collectionsList;
    }

    /**
     * Matching ignores case and the first hit wins; a null name matches nothing and yields null.
     */
    public PropertyDescription getPropertyDescriptionByName(String name) {
        for (PropertyDescription pd : propertiesList) {
            if (pd.name.equalsIgnoreCase(name)) {
                return pd;
            }
        }
        return null;
    }

    public Map getContextMap() {
        return contextMap;
    }

    /**
     * Unlike the property lookup, this match is case-sensitive, and a null name returns null
     * without scanning.
     */
    public CollectionDescription getCollectionDescriptionByName(String name) {
        if (name!=null){
            for (CollectionDescription cd : getCollectionsList()) {
                if (name.equals(cd.name)) {
                    return cd;
                }
            }
        }
        return null;
    }

    public List getContexts() {
        return contexts;
    }

    /**
     * PropertyDescription does not override equals, so only the identical instance is removed. The
     * cached attribute list is not updated.
     */
    public void removePropertyDescription(PropertyDescription pd) {
        propertiesList.remove(pd);
    }

    public void removeCollectionDescription(CollectionDescription cd) {
        collectionsList.remove(cd);
    }

    //**************** beforeTransform methods/fields ************************
    public String beforeTransformName;
    /**
     * These names pair with the Method fields below, and clone carries both sets over to the copy.
     */
    public String beforeTransformExtName;
    public String afterInitName;
    public String afterInitExtName;

    public Method beforeTransform;
    public Method beforeTransformExt;
    public Method afterInit;
    public Method afterInitExt;

    //************************************************************************
    // whether the class has element properties or collections,
    // recomputed by resetElementsAndCollectionsFlag()
    private boolean hasElementsOrCollections = true;


    /**
     * Starts as true and changes only when resetElementsAndCollectionsFlag runs, so the reset
     * belongs after the property and collection lists are complete.
     */
    public boolean isHasElementsOrCollections() {
        return hasElementsOrCollections;
    }

    /**
     * Checks in order. A property-map class counts as having element content. Otherwise the first
     * element-typed property makes the result true. Otherwise the result is true exactly when at
     * least one collection exists. Example: two attribute properties and no collections give
     * false, while adding one collection gives true.
     */
    public void resetElementsAndCollectionsFlag() {
        if (isPropertyMap){
            hasElementsOrCollections =true;
            return;
        }
        for (Iterator iter = propertiesList.iterator(); iter.hasNext();) {
            PropertyDescription pd = (PropertyDescription) iter.next();
            if (pd.isElement()) {
                hasElementsOrCollections = true;
                return;
            }
        }
        if (collectionsList.size() > 0) {
            hasElementsOrCollections = true;
        } else {
            hasElementsOrCollections = false;
        }
    }
}
