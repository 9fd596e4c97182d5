/*
 * Abstract set of XML schema collections in a SQL Server storage design, with "XMLSC" as its
 * default name prefix; createType casts whatever createElement returns to
 * XMLSchemaCollectionSqlServer.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class XMLSchemaCollectionSetSqlServer
        extends StorageObjectSet
{
    public static final Object[] PROTO_ARRAY = new XMLSchemaCollectionSqlServer[0];

    public Object[] getProtoTypeArray()
    {
        return PROTO_ARRAY;
    }

    public String getDefaultNamePrefix()
    {
        return "XMLSC";
    }


    public XMLSchemaCollectionSqlServer createType() {
        // Passes a null id on to createElement.
        return createType(null);
    }


    public XMLSchemaCollectionSqlServer createType(String type) {
        return (XMLSchemaCollectionSqlServer)createElement(type);
    }
}
