/*
 * Holds a design part's DTInheritance links. It adds a factory method and three lookups that scan
 * every link and compare ends by identity: by source, by target, or by either end. Each lookup
 * returns a new ArrayList, which is empty when nothing matches.
 */
package oracle.dbtools.crest.model.design.datatypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class DTInheritanceSet extends DesignObjectSet
{
    private static final Object[] PROTO_TYPE = new DTInheritance[]{};

    /**
     * Constructor
     */
    public DTInheritanceSet(DesignPart designPart)
    {
        super(designPart);
    }

    public DTInheritance createInheritance(String objectID)
    {
        // The link gets its ID, design and parent before it is registered with the design and
        // added to this set.
        DTInheritance inheritance = new DTInheritance(getDesignPart());
        inheritance.setObjectID(objectID);
        inheritance.setDesign(getDesign());
        inheritance.setParent(this);
        getDesign().addDesignObject(inheritance);
        add(inheritance);
        return inheritance;
    }

    protected Object[] getProtoTypeArray()
    {
        return PROTO_TYPE;
    }

    protected String getDefaultNamePrefix()
    {
        return DTInheritance.OBJECT_TYPE_NAME;
    }

    /**
     * Matches only links whose source is the given type.
     */
    public Collection getInheritancesToSource(StructuredType sourceType)
    {
        Collection col = new ArrayList();
        for (Iterator it = iterator(); it.hasNext(); )
        {
            DTInheritance inheritance = (DTInheritance) it.next();
            if (inheritance.getSourceDTObject() == sourceType)
            {
                col.add(inheritance);
            }
        }
        return col;
    }

    /**
     * Matches only links whose target is the given type.
     */
    public Collection getInheritancesToTarget(StructuredType targetType)
    {
        Collection col = new ArrayList();
        for (Iterator it = iterator(); it.hasNext(); )
        {
            DTInheritance inheritance = (DTInheritance) it.next();
            if (inheritance.getTargetDTObject() == targetType)
            {
                col.add(inheritance);
            }
        }
        return col;
    }

    /**
     * Matches either end, so a link from A to B is returned both for A and for B; it is returned
     * once even when both ends are the same type.
     */
    public Collection getRelationsTo(StructuredType sourceType)
    {
        Collection col = new ArrayList();
        for (Iterator it = iterator(); it.hasNext(); )
        {
            DTInheritance rel = (DTInheritance) it.next();
            if (rel.getSourceDTObject() == sourceType || rel.getTargetDTObject() == sourceType)
            {
                col.add(rel);
            }
        }
        return col;
    }
}
