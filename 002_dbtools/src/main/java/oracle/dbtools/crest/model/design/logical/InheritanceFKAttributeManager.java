/*
 * Serves as the FK attribute manager for an inheritance Relation, where every method does nothing.
 * Replacement requests and change events are ignored, no FK attribute is reported in the key, and
 * no FK attributes are returned.
 */
package oracle.dbtools.crest.model.design.logical;

import java.util.Collection;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignObject;

/**
 * FK attribute manager for an inheritance Relation, which has no
 * FK attributes.
 */
public class InheritanceFKAttributeManager extends FKAttributeManager {
    
    public InheritanceFKAttributeManager(Relation parent) {
        super(parent);
    } 
    
    public void replacePlainWithFKAttributes(Relation.Connection implementor, Collection elements) {
        return;
    }

    public void changed(DesignObject object, ObjectChangeEvent evt) {
    }
    
    public boolean hasFKAttributesInPK(int implementor) {
        return false;
    }    
    
    public Attribute[] getFKAttributes(int implementor) {
        // A new zero-length array on each call, never null.
        return new Attribute[0];
    }
}
