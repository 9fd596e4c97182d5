/*
 * Stands for one object read through the database metadata, described by a MetadataObject. Asked
 * for children of any type, it gives none.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.xml.AbstractChildInstance;

/**
 * An object read through the database metadata; it lists no children.
 */
class MetadataObjectInstance extends AbstractChildInstance implements DBObjectInstance
{
    MetadataObjectInstance(ObjectFactory factory, MetadataObject descr)
    {
        super(factory);
        setDescriptor(descr);
    }

    /**
     * The same immutable empty list is returned whatever childType is asked for.
     */
    public List<DBChildInstance> listChildren(String childType)
    {
        return Collections.emptyList();
    }
}
