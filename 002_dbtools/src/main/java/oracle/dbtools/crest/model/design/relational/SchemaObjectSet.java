/*
 * Collection of a design part's schema objects, kept sorted since requireSort is set at
 * construction. createSchemaObject builds a schema with the given ID, makes this set its parent,
 * registers it with the design and adds it. remove detaches the parent before handing over to the
 * superclass removal.
 */
package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * <P>
 * Schema Object collection implementation
 */
public class SchemaObjectSet extends DesignObjectSet implements SetListener {

    public static final Object[] PROTOTYPE_ARRAY = new SchemaObject[0];

    /**
     * @param design
     */
    public SchemaObjectSet(DesignPart design) {
        super(design);
        requireSort = true;
    }

    /**
     * Initializes and returns a new SchemaObject.
     */
    public SchemaObject createSchemaObject(String objectID) {
        SchemaObject sch = new SchemaObject(getDesignPart());
        sch.setObjectID(objectID);
        sch.setParent(this);
        getDesign().addDesignObject(sch);
        add(sch);
        return sch;
    }

    protected Object[] getProtoTypeArray() {
        return PROTOTYPE_ARRAY;
    }

    protected String getDefaultNamePrefix() {
        return "Schema";
    }
    
    public void changed(DesignObjectSet set, SetEvent event) {
    }


    public void remove(DesignObject dp) {
        // Clearing the parent first means the removed schema no longer points back at this set.
        dp.setParent(null);
        super.remove(dp);
    }

}
