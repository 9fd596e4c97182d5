/*
 * Keeps a per-owner list of storage objects drawn from a shared StorageObjectSet. createElement
 * asks that set to build the object, parents it here, can wire it to a logical parent through
 * reflection, and then adds it to this list. The collection listens to the backing set, so objects
 * removed there drop out here too. Removing an object here also calls remove() on the object
 * itself, while justRemove skips that. add keeps entries unique and matches placeholders by the
 * storage object they wrap.
 */
package oracle.dbtools.crest.model.design.storage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;

/**
 * The purpose of this class is to represent the listed set of StorageObjects
 * that appear in a Design.
 *
 */
public class StorageObjectCollection extends ModelIDObjectSet implements ModelObjectSetListener {

    /*
     * Create a prototypal array of the elements
     * which this collection will hold
     */
    private static final StorageObject[] PROTO_ARRAY = new StorageObject[0];

    /**
     * Backing set that creates elements; when it is null, createElement returns null and
     * canCreateElement returns false.
     */
    private StorageObjectSet set;
    /**
     * Parameter type used to look up the setter named by setMethod; createElement wires the
     * logical parent only when both of these are set.
     */
    Class parcl;
    private String setMethod;

    /**
     * Upper bound checked by canCreateElement: with the default 99999, creation is refused once
     * size() reaches 99999.
     */
    int allowedNumberOfElements = 99999;

    private boolean forbiddenCreateElement = false;
    /**
     * When non-null, this is used instead of getParent() as the value passed to the reflective
     * setter.
     */
    private ModelObject logicalParent;

    /**
     * Constructor of StorageObjectCollection.
     */
    public StorageObjectCollection() {
    }

    /**
     * Registers this collection as a listener so that removals in the shared set are mirrored by
     * changed().
     */
    public StorageObjectCollection(StorageObjectSet set) {
        this.set = set;
        this.set.addSetListener(this);
    }

    /**
     * Get a prototypal array of this xxxCollection's xxx elements.
     * This method is overridden and used only internally as a utility
     * to help define the Class type of this collection thereby
     * allowing the other ModelObjectSet methods, such as add(), to do their
     * type checking.
     * By way of an example see	AttributeCollection.getProtoTypeArray
     *
     * @return the proto type array
     */
    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    @Override
    public ModelIDObject createElement(String nameKey) {
        if (this.set!=null) {
            StorageObject result = (StorageObject)this.set.createElement(nameKey);
            // Reparents the new element to this collection after the backing set has created it.
            result.setParent(this);
            // Reflective wiring runs only when the parameter class, the method name and a logical
            // parent are all available. For example, setMethod "setOwner" with parameter class C
            // calls result.setOwner(logicalParent).
            if (this.getClassForParent() != null
                    && this.getSetMethod() != null
                        && this.getLogicalParent() != null) {
                Class classType = result.getClass();
                try {
                    // getMethod is looked up on the runtime class of the created object and finds
                    // only public methods. A missing method or any invoke failure leaves the
                    // object unwired, but it is still added below.
                    Method method = classType.getMethod(this.getSetMethod(), this.getClassForParent());
                    if (method != null) {
                        try {
                            method.invoke(result, this.getLogicalParent());
                        } catch (IllegalArgumentException e) {
                        } catch (IllegalAccessException e) {
                        } catch (InvocationTargetException e) {
                        }
                    }
                } catch (SecurityException e) {
                } catch (NoSuchMethodException e) {
                }
            }
            // Goes through this class's add, so an object already present is not added twice.
            this.add(result);
            return (ModelIDObject)result;
        }
        return null;
    }
    @Override
    public String getDefaultNamePrefix() {
        return "StorageObject";
    }
    public boolean canCreateElement() {
        // All three conditions must hold: creation is not forbidden, the backing set allows it,
        // and the size is below the limit.
        if (this.set!=null) {
            return !this.isForbiddenCreateElement() &&
                    this.set.canCreateElement() && this.size()<this.getAllowedNumberOfElements();
        }
        return false;
    }

    /**
     * Removes only the first placeholder whose wrapped object is the same instance (==) as so,
     * then returns. Removal goes through remove(), which also calls remove() on the placeholder.
     */
    public void removePlaceHolderFor(StorageObject so) {
        StorageObject[] array = (StorageObject[])this.toArray();
        for (int i=0; i<array.length; i++) {
            StorageObject child = array[i];
            if (child instanceof StorageObjectPlaceHolder) {
                if (((StorageObjectPlaceHolder)child).getStorageObject() == so) {
                    this.remove(child);
                    return;
                }
            }
        }
    }

    /**
     * Matches by identity of the wrapped object; entries that are not placeholders are ignored,
     * even if one of them is so itself.
     */
    public boolean containsPlaceHolderFor(StorageObject so) {
        Iterator i = this.iterator();
        while (i.hasNext()) {
            StorageObject child = (StorageObject)i.next();
            if (child instanceof StorageObjectPlaceHolder) {
                if (((StorageObjectPlaceHolder)child).getStorageObject() == so) {
                    return true;
                }
            }
        }
        return false;
    }

    public Class getClassForParent() {
        return this.parcl;
    }

    public void setClassForParent(Class aClass) {
        this.parcl = aClass;
    }

    public String getSetMethod() {
        return this.setMethod;
    }

    public void setSetMethod(String string) {
        this.setMethod = string;
    }

    /**
     * When a StorageObject is removed from the listened set,
     * it is removed from this collection as well.
     *
     * @param set
     * @param event
     */
    public void changed(ModelObjectSet set, ModelObjectSetEvent event) {
        // Only events of type 0 whose affected object is a StorageObject are handled. Removal goes
        // through remove(), so the object's own remove() runs as well.
        if (event.isType(0)) {
            if (event.getAffected() instanceof StorageObject) {
                this.remove(event.getAffected());
            }
        }
    }

    public int getAllowedNumberOfElements() {
        return this.allowedNumberOfElements;
    }

    public void setAllowedNumberOfElements(int i) {
        this.allowedNumberOfElements = i;
    }

    /**
     * The object's own remove() runs only when the superclass actually removed it, so removing an
     * absent object has no side effect.
     */
    public boolean remove(ModelObject object) {
        final boolean removed = super.remove(object);
        if (removed && object instanceof StorageObject) {
            ((StorageObject)object).remove();
            return true;
        }
        return removed;
    }

    /**
     * Removes the object from this list only, without calling remove() on the storage object.
     */
    public boolean justRemove(ModelObject object){
        final boolean removed= super.remove(object);
        return removed;
    }

    public boolean isForbiddenCreateElement() {
        return this.forbiddenCreateElement;
    }

    public void setForbiddenCreateElement(boolean b) {
        this.forbiddenCreateElement = b;
    }

    /**
     * Falls back to getParent() when no logical parent was set, so the reflective wiring in
     * createElement can still run.
     */
    public ModelObject getLogicalParent() {
        if (this.logicalParent!=null) {
            return this.logicalParent;
        }
        return (ModelObject)this.getParent();
    }

    public void setLogicalParent(ModelObject object) {
        this.logicalParent = object;
    }

    /**
     * A placeholder counts as a duplicate when one for the same wrapped object is already present;
     * other objects are checked with contains(). Duplicates are silently ignored.
     */
    public void add(ModelObject object){
        if (object instanceof StorageObjectPlaceHolder) {
            if (!this.containsPlaceHolderFor(((StorageObjectPlaceHolder)object).getStorageObject()))
                super.add(object);
        } else {
            if (!this.contains(object))
                super.add(object);
        }
    }

    /**
     * Bypasses both duplicate checks in add.
     */
    public void addWithoutCheck(ModelObject object){
        super.add(object);
    }

    public StorageObjectSet getStorageObjectSet() {
        return this.set;
    }

    /**
     * @param set
     */
    public void setStorageObjectSet(StorageObjectSet set) {
        // Replaces the backing set without registering this collection as its listener, unlike the
        // one-argument constructor.
        this.set = set;
    }
}
