/*
 * The null reference: its id is fixed at -1 and it refers only to other null references. It has no
 * targets and ignores property writes, so every property query comes back empty or false.
 */
package oracle.dbtools.crest.model.reference;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class NullReference extends AbstractReference implements Reference {

    public NullReference() {
        // -1 is accepted here because isNullReference already returns true during the base
        // constructor's check.
        super(-1);
    }

    public int getReferenceId() {
        return -1;
    }

    public boolean refersTo(Reference reference) {
        // Unlike the id-based default, any reference reporting isNullReference matches.
        return reference.isNullReference();
    }

    public Iterator getSingleTargetReferences() {

        return Collections.EMPTY_LIST.iterator();
    }

    public boolean isNullReference() {
        return true;
    }

    public String toString() {
        return "[Null]";
    }

    public void setProperty(String s, String s1) {
    }

    public String getProperty(String s) {
        return null;
    }

    public boolean hasProperty(String s) {
        return false;
    }

    public Collection getReferencesWithPropertyCollection(String s, String s1) {
        return Collections.EMPTY_LIST;
    }

    public boolean containsReferenceWithProperty(String propertyName, String propertyValue) {
        return false;
    }

    public void removeReferenceWithProperty(String propertyName, String propertyValue){
    }
}
