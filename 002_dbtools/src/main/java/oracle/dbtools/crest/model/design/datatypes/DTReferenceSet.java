/*
 * Holds a design part's DTReference links. It adds a factory method and three lookups that scan
 * every link and compare ends by identity: by source, by target, or by either end. Each lookup
 * returns a new ArrayList, which is empty when nothing matches.
 */
package oracle.dbtools.crest.model.design.datatypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class DTReferenceSet extends DesignObjectSet
{
    private static final Object[] PROTO_TYPE = new DTReference[]{};

    /**
     * Constructor
     */
    public DTReferenceSet(DesignPart designPart)
    {
        super(designPart);
    }

    public DTReference createReference(String objectID)
    {
        // The reference gets its ID, design and parent before it is registered with the design and
        // added to this set.
        DTReference reference = new DTReference(getDesignPart());
        reference.setObjectID(objectID);
        reference.setDesign(getDesign());
        reference.setParent(this);
        getDesign().addDesignObject(reference);
        add(reference);
        return reference;
    }

    protected Object[] getProtoTypeArray()
    {
        return PROTO_TYPE;
    }

    protected String getDefaultNamePrefix()
    {
        return DTReference.OBJECT_TYPE_NAME;
    }

    /**
     * Only references whose source is the given type are collected.
     */
    public Collection getRelationsToSource(StructuredType sourceType)
    {
        Collection col = new ArrayList();
        for (Iterator it = iterator(); it.hasNext(); )
        {
            DTReference rel = (DTReference) it.next();
            if (rel.getSourceDTObject() == sourceType)
            {
                col.add(rel);
            }
        }
        return col;
    }

    /**
     * Only references whose target is the given type are collected.
     */
    public Collection getRelationsToTarget(StructuredType targetType)
    {
        Collection col = new ArrayList();
        for (Iterator it = iterator(); it.hasNext(); )
        {
            DTReference rel = (DTReference) it.next();
            if (rel.getTargetDTObject() == targetType)
            {
                col.add(rel);
            }
        }
        return col;
    }

    /**
     * Either end may match, so a reference from A to B is returned for A and for B, and once when
     * both ends are the same type.
     */
    public Collection getRelationsTo(StructuredType sourceType)
    {
        Collection col = new ArrayList();
        for (Iterator it = iterator(); it.hasNext(); )
        {
            DTReference rel = (DTReference) it.next();
            if (rel.getSourceDTObject() == sourceType || rel.getTargetDTObject() == sourceType)
            {
                col.add(rel);
            }
        }
        return col;
    }
}
