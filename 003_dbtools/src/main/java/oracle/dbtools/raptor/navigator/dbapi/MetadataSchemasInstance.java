/*
 * Lists a connection's schemas, as the database metadata reports them, as schema instances. It
 * gets the database from the object factory. It builds each schema instance through the same
 * factory.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemas;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.xml.AbstractItemInstance;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Schema;

/**
 * The schemas the database metadata lists.
 */
class MetadataSchemasInstance extends AbstractItemInstance implements DBSchemasInstance
{
    MetadataSchemasInstance(ObjectFactory factory, DBSchemas descr)
    {
        super(factory);
        setDescriptor(descr);
    }

    public List<DBSchemaInstance> listChildren() throws AbortException
    {
        // The cast requires this instance to be made by a MetadataObjectFactory.
        MetadataObjectFactory factory = (MetadataObjectFactory) getObjectFactory();
        List<DBSchemaInstance> schemas = new ArrayList<DBSchemaInstance>();
        try
        {
            // The list keeps the order in which the database returns its schemas.
            for (Schema schema : factory.getDatabase().listSchemas())
                schemas.add(factory.createSchemaInstance(schema));
        }
        catch (DBException e)
        {
            // A metadata failure ends the listing, so no partial list is returned.
            throw new AbortException(e.getMessage());
        }
        return schemas;
    }
}
