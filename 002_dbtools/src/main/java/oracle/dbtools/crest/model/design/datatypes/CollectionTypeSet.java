/*
 * Holds a design part's CollectionType objects. createCollectionType builds one, gives it its ID,
 * design and parent, registers it with the design and then adds it here, while the prototype array
 * and name prefix support the base set.
 */
package oracle.dbtools.crest.model.design.datatypes;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class CollectionTypeSet extends DesignObjectSet
{
    private static final Object[] PROTO_TYPE = new CollectionType[]{};

    /**
     * Constructor
     */
    public CollectionTypeSet(DesignPart designPart)
    {
        super(designPart);
    }

    public CollectionType createCollectionType(String objectID)
    {
        // The new object's constructor also registers it as a listener on the design's
        // CollectionTypeSet.
        CollectionType ct = new CollectionType(getDesignPart());
        ct.setObjectID(objectID);
        ct.setDesign(getDesign());
        ct.setParent(this);
        getDesign().addDesignObject(ct);
        add(ct);
        return ct;
    }

    protected Object[] getProtoTypeArray()
    {
        return PROTO_TYPE;
    }

    protected String getDefaultNamePrefix()
    {
        return CollectionType.TYPE_NAME;
    }
}
