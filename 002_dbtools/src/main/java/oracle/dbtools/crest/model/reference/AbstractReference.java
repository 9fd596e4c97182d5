/*
 * Base for references identified by an integer id: equality, hashing and ordering all use that id.
 * Each reference also carries a string property map, and its property calls pass through to
 * PropertyMapImplementation. Subclasses decide what the reference targets through
 * getSingleTargetReferences, getObject and getObjectId, and the property queries over targets walk
 * those single target references. The id -1 is reserved for the null reference; the constructor
 * enforces this by asking the overridable isNullReference.
 */
package oracle.dbtools.crest.model.reference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.propertymap.PropertyMap;
import oracle.dbtools.crest.util.propertymap.PropertyMapImplementation;

public abstract class AbstractReference implements Comparable, Reference, PropertyMap, ReferencePropertyNames {

    public static final Object[] PROTOTYPE_ARRAY = new Reference[0];

    private int refId = -1;

    private PropertyMapImplementation properties = new PropertyMapImplementation();

    private String designPartId;

    private static final Logger LOGGER =  new Logger(AbstractReference.class);

    public AbstractReference(int id) {
        super();
        // isNullReference is called during construction, before subclass fields are set, which
        // works because its overrides return a constant. Example: NullReference passes -1 and
        // returns true, so nothing is thrown, while any other subclass passing -1 fails.
        if (!this.isNullReference()) {
            if (id == -1) {
                throw new IllegalArgumentException("id '-1' reserved for NullReference");
            }
        }
        refId = id;
    }

    public final boolean equals(Object arg) {
        if (arg == null || !(arg instanceof Reference)) {
            return false;
        }
        // Two references are equal when their ids match, whatever their subclass or properties.
        return this.getReferenceId() == ((AbstractReference)arg).getReferenceId();
    }

    public int hashCode() {
        return this.getReferenceId();
    }

    public int compareTo(Object o) {
        // Orders by ascending id: ids 3 and 5 give -2.
        return this.getReferenceId() - ((Reference)o).getReferenceId();
    }

    public int getReferenceId() {
        return refId;
    }

    /**
     * On a non-numeric string the failure is logged, false is returned and the current id is kept.
     * Since equals and hashCode read this id, changing it changes how the reference compares.
     */
    public boolean setReferenceId(String id) {
        int newRefId;
        try {
            newRefId = Integer.parseInt(id);
        }
        catch (NumberFormatException exception) {
            LOGGER.error("setReferenceId: id is not an int: " + id, exception);
            return false;
        }
        refId = newRefId;

        return true;
    }

    public boolean isModelIDObjectReference() {
        return false;
    }

    public boolean isCompositeReference() {
        return false;
    }

    public CompositeReference asCompositeReference() throws ClassCastException {
        throw new ClassCastException("This Reference is not a CompositeReference");
    }

    public ModelIDObjectReference asModelIDObjectReference() throws ClassCastException {
        throw new ClassCastException("This Reference is not a ModelIDObjectReference");
    }

    public boolean refersTo(Reference reference) {
        return this.equals(reference);
    }

    public boolean isNullReference() {
        return false;
    }

    public void setProperty(String propertyName, String propertyValue) {
        properties.setProperty(propertyName, propertyValue);
    }

    public String getProperty(String propertyName) {
        return properties.getProperty(propertyName);
    }

    public boolean hasProperty(String propertyName, String propertyValue) {
        return properties.hasProperty(propertyName, propertyValue);
    }

    public boolean hasProperty(String propertyName) {
        return properties.hasProperty(propertyName);
    }

    public void removeProperty(String propertyName) {
        properties.removeProperty(propertyName);
    }

    public void clearProperties() {
        properties.clearProperties();
    }

    public Iterator getPropertyNames() {
        return properties.getPropertyNames();
    }

    public Iterator getReferencesWithProperty(String propertyName) {
        return this.getReferencesWithProperty(propertyName, null);
    }

    public Iterator getReferencesWithProperty(String propertyName, String propertyValue) {
        return getReferencesWithPropertyCollection(propertyName, propertyValue).iterator();
    }

    /**
     * Collects the targets from getSingleTargetReferences that have the named property. A null
     * propertyValue accepts any value; otherwise the value must match exactly.
     */
    public Collection getReferencesWithPropertyCollection(String propertyName, String propertyValue) {
        Iterator it = getSingleTargetReferences();
        List list = new ArrayList(2);
        while (it.hasNext()) {
            Reference ref = (Reference)it.next();

            if (ref.hasProperty(propertyName)) {
                if(propertyValue != null ) {
                    if(propertyValue.equals(ref.getProperty(propertyName))) {
                        list.add(ref);
                    }
                }
                else {
                    list.add(ref);
                }
            }
        }
        return list;
    }

    public String getIdString() {
        return String.valueOf(this.getReferenceId());
    }

    public boolean containsReferenceWithProperty(String propertyName, String propertyValue) {
        // Looks only at this reference's own properties; a null propertyValue means the property
        // just has to exist.
        return this.hasProperty(propertyName) && (propertyValue == null || propertyValue.equals(this.getProperty(propertyName)));
    }

    public void removeReferenceWithProperty(String propertyName, String propertyValue) {
    }

    public void appendStringProps(String newLine, StringBuffer buff) {
        properties.appendStringProps(newLine, buff);
    }

    public DesignObject getObject() {
        return null;
    }

    public String getObjectId() {
        return null;
    }

    /**
     * Unless an id was set or this is a composite, the part id is taken from the object id prefix
     * before '@': "P1@T7" gives "P1". With no object id, no '@', or '@' as the first character,
     * the string "null" is returned rather than null. A composite returns whatever was set, which
     * may be null.
     */
    public String getDesignPartId() {
        if(designPartId == null && !isCompositeReference()) {

            if(getObjectId() == null ||
               getObjectId().indexOf('@') <= 0) {
                return "null";
            }

            String id = getObjectId();

            return id.substring(0, id.indexOf('@'));
        } else
            return designPartId;

    }
    public void setDesignPartId(String desingPartId) {
        this.designPartId = desingPartId;
    }
    
}
