/*
 * Holds the fact entity joins of a design part and creates them, using FactEntitiesJoin's type
 * name as the default name prefix.
 */
package oracle.dbtools.crest.model.design.multidimensional;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class FactEntitiesJoinSet extends DesignObjectSet
{
    private static final Object[] PROTO_TYPE = new FactEntitiesJoin[0];
    public FactEntitiesJoinSet(DesignPart part)
    {
        super(part);
    }

    protected Object[] getProtoTypeArray()
    {
        return PROTO_TYPE;
    }

    protected String getDefaultNamePrefix()
    {
        return FactEntitiesJoin.TYPE_NAME;
    }

    /**
     * Sets the given ID, design and parent on the new join, then registers it with the design and
     * adds it to this set.
     */
    public FactEntitiesJoin createFactEntitiesJoin(String objectID)
    {
        FactEntitiesJoin fej = new FactEntitiesJoin(getDesignPart());
        fej.setObjectID(objectID);
        fej.setDesign(getDesign());
        fej.setParent(this);
        getDesign().addDesignObject(fej);
        add(fej);
        return fej;
    }

}
