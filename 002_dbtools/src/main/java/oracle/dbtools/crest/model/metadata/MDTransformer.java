/*
 * Base class for converting model objects to and from their metadata-described form. After
 * MDTransformationManager instantiates a subclass, it calls init, which stores the class, its
 * ClassDescription and both managers. The helpers here then read and write object state only
 * through the Method objects in PropertyDescription and CollectionDescription, falling back to
 * PropertyMap access when no accessor exists. Reflection failures are logged or silently dropped
 * and become null results or no-ops, so callers see missing values rather than exceptions.
 * Subclasses supply the actual string conversion through transformFromObjectToString.
 */
package oracle.dbtools.crest.model.metadata;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ElementSet;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.metadata.ClassDescription.CollectionDescription;
import oracle.dbtools.crest.model.metadata.ClassDescription.PropertyDescription;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.PropertyMap;
import oracle.dbtools.crest.util.propertymap.PropertyMapWrapper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class MDTransformer {

    public static void main(String[] args) {
    }

    protected ClassDescription classDescription;
    protected Class objectClass;
    protected MetaDataManager metaDataManager;
    protected MDTransformationManager transformationManager;
    /**
     * These switches are static, so changing one affects every transformer instance at once.
     */
    public static boolean includeID = true;
    public static boolean includeLoggingProps = true;
    public static boolean SKP_DEFAULTS = true;
    public static boolean SKP_CLASS_NAME = false;

    /**
     * Must run before other instance methods, since they read the fields set here; the manager
     * calls it right after newInstance.
     */
    void init(Class objectClass, ClassDescription cd, MetaDataManager mdManager, MDTransformationManager trManager) {
        this.classDescription = cd;
        this.objectClass = objectClass;
        this.metaDataManager = mdManager;
        this.transformationManager = trManager;
    }

    abstract public String transformFromObjectToString(Object o);

    private static final Logger LOGGER = new Logger(PropertyMapWrapper.class);
    /**
     * Converts propStringVal with the property's translator if one is set. Otherwise, when the
     * target implements ID_ObjectPropertyTranslator, it asks the target to turn the ID into an
     * object. If the property has a setter but neither converter applies, the setter receives
     * null. Without a setter, a PropertyMap target stores the raw string under pd.name, and other
     * targets are left unchanged.
     */
    public void setProperty(Object target, String propStringVal,
            PropertyDescription pd) {
        Method setter = pd.setter;
        if (setter != null) {
            Object convrtedVal = null;
            try {
                // no translator , try object translator
                if (pd.propertyTranslator != null) {
                    convrtedVal = pd.propertyTranslator.translateFromString(propStringVal);
                } else {
                    if (target instanceof ID_ObjectPropertyTranslator){
                        ID_ObjectPropertyTranslator	objtransl = (ID_ObjectPropertyTranslator) target;
                        convrtedVal=objtransl.translateIdToObject(pd.name, propStringVal);
                    }
                }
                // Failures from the invocation are logged and not rethrown, so the caller gets no
                // signal that the value was not set.
                setter.invoke(target, convrtedVal);
            } catch (IllegalAccessException e) {
                LOGGER.error("No access rights for getter method", e);
            } catch (IllegalArgumentException e) {
                LOGGER.error("Illegal argument for getter", e);
            } catch (InvocationTargetException e) {
                LOGGER.error("Invocation error for getter", e);
            }
        } else if (target instanceof PropertyMap) {
            PropertyMap propMap = (PropertyMap) target;
            propMap.setProperty(pd.name, propStringVal);
        }
    }

    /**
     * Mirrors setProperty: the getter result is turned into a string by the translator, or by the
     * target acting as ID_ObjectPropertyTranslator. If neither applies, the method returns null
     * even when the getter produced a value. Any exception, including one thrown by the
     * translator, ends in null.
     */
    public String getProperty(Object target, PropertyDescription pd) {
        Method getter = pd.getter;
        if (getter != null) {
            Object res = null;
            try {
                res = getter.invoke(target);
                // no translator , try object translator
                if (pd.propertyTranslator != null) {
                    String stringVal = pd.propertyTranslator.translateToString(res);
                    return stringVal;
                } else {
                    if (target instanceof ID_ObjectPropertyTranslator){
                        ID_ObjectPropertyTranslator	objtransl = (ID_ObjectPropertyTranslator) target;
                        return objtransl.translateObjectToID(pd.name, res);
                    }
                }
            } catch (IllegalAccessException e) {
                LOGGER.error("No access rights for getter method", e);
            } catch (IllegalArgumentException e) {
                LOGGER.error("Illegal argument for getter", e);
            } catch (InvocationTargetException e) {
                LOGGER.error("Invocation error for getter", e);
            } catch (Exception e) {
            }
        } else if (target instanceof PropertyMap) {
            PropertyMap propMap = (PropertyMap) target;
            // Without a getter, the value comes straight from the PropertyMap by property name;
            // other targets yield null.
            return propMap.getProperty(pd.name);
        }
        return null;
    }

    /**
     * Returns the raw getter result without any translation; a missing getter or a failed call
     * gives null.
     */
    static public Object getObjectForProperty(Object target, PropertyDescription pd) {
        Method getter = pd.getter;
        if (getter != null) {
            Object res = null;
            try {
                res = getter.invoke(target);
                return res;
            } catch (IllegalAccessException e) {
                LOGGER.error("No access rights for getter method", e);
            } catch (IllegalArgumentException e) {
                LOGGER.error("Illegal argument for getter", e);
            } catch (InvocationTargetException e) {
                LOGGER.error("Invocation error for getter", e);
            }
        }
        return null;
    }

    /**
     * Passes the value through unchanged; without a setter nothing happens.
     */
    public void setObjectForProperty(Object target, PropertyDescription pd, Object value) {
        Method setter = pd.setter;
        if (setter != null) {
            try {
                setter.invoke(target, value);
            } catch (IllegalAccessException e) {
                LOGGER.error("No access rights for getter method", e);
            } catch (IllegalArgumentException e) {
                LOGGER.error("Illegal argument for getter", e);
            } catch (InvocationTargetException e) {
                LOGGER.error("Invocation error for getter", e);
            }
        }
    }

    /**
     * Returns whatever the collection getter yields, which may be a Collection, a ModelIDObjectSet
     * or null; getObjectsIterator turns each of these cases into an iterator.
     */
    public static Object getCollection(Object target, CollectionDescription cd) {
        Method getter = cd.getter;
        if (getter != null) {
            Object res = null;
            try {
                res = getter.invoke(target);
            } catch (IllegalAccessException e) {
                LOGGER.error("No access rights for getter method", e);
            } catch (IllegalArgumentException e) {
                LOGGER.error("Illegal argument for getter", e);
            } catch (InvocationTargetException e) {
                LOGGER.error("Invocation error for getter", e);
            }
            return res;
        }
        return null;
    }

    /**
     * Invokes a no-argument factory method on the target and returns the object it creates; a null
     * target or method, or any reflection failure, gives null.
     */
    Object createObject(Object target, Method prTh) {
        if (target != null && prTh != null) {
            try {
                return prTh.invoke(target, (Object[]) null);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
        }
        return null;
    }

    /**
     * Same contract as createObject, used for collection items.
     */
    Object createItem(Object target, Method prTh) {
        if (target != null && prTh != null) {
            try {
                return prTh.invoke(target, (Object[]) null);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
        }
        return null;
    }

    void applyList(Object target, Method prTh, List xmlNavigElements) {
        if (target != null && prTh != null) {
            try {
                // The list is wrapped in a one-element array so that it reaches the method as its
                // single parameter.
                Object[] args = new Object[1];
                args[0] = xmlNavigElements;
                prTh.invoke(target, args);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    /**
     * Calls the two-argument move method with the item and its target position. Nothing happens
     * when the item is null, while a null index is passed through.
     */
    void moveContained(Object target, Method prTh, Object xmlNavigElements, Integer index) {
        if (target != null && prTh != null && xmlNavigElements != null) {
            try {
                Object[] args = new Object[2];
                args[0] = xmlNavigElements;
                args[1] = index;
                prTh.invoke(target, args);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    /**
     * Looks an item up by its string id through the collection's lookup method; any reflection
     * failure gives null.
     */
    Object getItemByID(Object target, Method prTh, String id) {
        if (target != null && prTh != null) {
            try {
                return prTh.invoke(target, id);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
        }
        return null;
    }

    void removeItem(Object target, Method prTh, Object item) {
        if (target != null && prTh != null) {
            try {
                prTh.invoke(target, item);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    void addItem(Object target, Method prTh, Object item) {
        if (target != null && prTh != null) {
            try {
                prTh.invoke(target, item);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    /**
     * Invokes the property's no-argument remove method; setDefaultProperty uses it for contained,
     * property-map and map properties.
     */
    void removeProperty(Object target, Method prTh) {
        if (target != null && prTh != null) {
            try {
                prTh.invoke(target, (Object[]) null);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    public ClassDescription getClassDescription() {
        return classDescription;
    }

    public Class getObjectClass() {
        return objectClass;
    }

    public MetaDataManager getMetaDataManager() {
        return metaDataManager;
    }

    public MDTransformationManager getTransformationManager() {
        return transformationManager;
    }

    /**
     * Set to default values.
     * For contained class property the property is removed.
     *
     */
    public void setDefaultProperty(Object target, PropertyDescription pd) {
        // The branches are tried in order, so a contained-class property is removed even if it
        // also carries a default value.
        if (pd.isContainedClass()) {
            removeProperty(target, pd.removeProperty);
        } else if (pd.isPropertyMap){
            // Only a target that is itself a PropertyMap is cleared in place; otherwise the
            // property's remove method is called.
            if (target instanceof PropertyMap){
                PropertyMap pmap = (PropertyMap) target;
                pmap.clearProperties();
            } else {
                removeProperty(target, pd.removeProperty);
            }
        } else if (pd.isMap){
            if (target instanceof Map){
                Map map = (Map) target;
                map.clear();
            } else {
                removeProperty(target, pd.removeProperty);
            }
        } else if (!"".equals(pd.defaultValue)) {
            String defVal = pd.defaultValue;
            setProperty(target, defVal, pd);
        } else if (pd.isStringClass()) {
            // set to empty string only if the current value is not empty
            String prevVal = null;
            try {
                prevVal = getProperty(target, pd);
            } catch (Exception e) {
            }
            // Skipping an already empty value avoids a setter call that would change nothing.
            // Properties that are neither string-typed nor given a default keep their current
            // value.
            if (prevVal != null && !"".equals(prevVal)) {
                setProperty(target, "", pd);
            }
        }
    }

    /**
     * A Collection target is returned as is. An ElementSet is copied into a new list, which for
     * proxy items is sorted with ModelIDObjectSet.OBJECT_ID_COMPARATOR. Any other target gives
     * null.
     */
    public Collection getObjectList(Object target, CollectionDescription cd) {
        if (target instanceof Collection) {
            return (Collection) target;
        } else if (target instanceof ElementSet) {
            List l = new ArrayList();
            ((ElementSet) target).addAllElementsTo(l);
            if (cd.isProxyitem) {
                Collections.sort(l, ModelIDObjectSet.OBJECT_ID_COMPARATOR);
            }
            return l;
        }
        return null;
    }

    public void invokeMethod(Object endObj, Method mth) {
        if (mth != null) {
            try {
                mth.invoke(endObj);
            } catch (IllegalAccessException e) {
                LOGGER.error("No access rights for getter method", e);
            } catch (IllegalArgumentException e) {
                LOGGER.error("Illegal argument for getter", e);
            } catch (InvocationTargetException e) {
                LOGGER.error("Invocation error for getter", e);
            }
        }
    }

    /**
     * Transformer can process a collection item if the item can be created,
     * is an object reference or one of the special item kinds, and the
     * collection is not a map item collection.
     */
    public boolean canProcessCollectionItem(CollectionDescription cd) {
        // Because && binds tighter than ||, isMapItem alone makes the result false, and
        // isPhysicalModelItem alone makes it true even without a createItem method. Example:
        // createItem null, itemIsRef false, isPhysicalModelItem true and isMapItem false give
        // true.
        if ((cd.createItem == null && !cd.itemIsRef && !cd.isProxyitem &&
                !cd.isObjectViewItem && !cd.isTVDiagramItem && !cd.isTVConnectorItem) && !cd.isPhysicalModelItem || cd.isMapItem) {
            return false;
        }
        return true;
    }
    
    /**
     * A missing getter, a null result or a value of any other type yields an empty iterator rather
     * than null, so callers can loop over the result directly.
     */
    public static Iterator getObjectsIterator(Object target, CollectionDescription cd) {
        Object collection = getCollection(target, cd);
        Iterator iter;
        if (collection instanceof Collection) {
            iter=((Collection) collection).iterator();
        } else if (collection instanceof ModelIDObjectSet) {
            iter= ((ModelIDObjectSet) collection).iterator();
        }else{
            iter = Collections.EMPTY_LIST.iterator();
        }
        return iter;
    }

    /**
     * getElementsByTagName searches all descendants in document order, not only direct children,
     * so the result can be a nested element. The method returns null when there is no match.
     */
    protected Element getFirstElementByTagName(String tagName, Element el) {
        NodeList childNodes = el.getElementsByTagName(tagName);
        if (childNodes.getLength() > 0) {
            Element child = (Element) childNodes.item(0);
            return child;
        }
        return null;
    }
}
