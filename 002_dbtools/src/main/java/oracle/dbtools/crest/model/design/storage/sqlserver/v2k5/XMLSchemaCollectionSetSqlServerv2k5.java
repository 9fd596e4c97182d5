/*
 * Set of XML schema collections for the v2k5 SQL Server storage design. createElement builds an
 * XMLSchemaCollectionSqlServerv2k5 tied to the set's storage design and design, gives it the
 * passed ID and a generated name, adds it and returns it.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.XMLSchemaCollectionSetSqlServer;

public class XMLSchemaCollectionSetSqlServerv2k5 extends XMLSchemaCollectionSetSqlServer {

    public XMLSchemaCollectionSetSqlServerv2k5() {
        super();
    }

    public ModelIDObject createElement(String id) {
        XMLSchemaCollectionSqlServerv2k5 xMLSchemaCollectionSqlServer = new XMLSchemaCollectionSqlServerv2k5();
        xMLSchemaCollectionSqlServer.setStorageDesign(getStorageDesign());
        xMLSchemaCollectionSqlServer.setObjectID(id);
        xMLSchemaCollectionSqlServer.setName(createName());
        xMLSchemaCollectionSqlServer.setDesign(getDesign());
        add(xMLSchemaCollectionSqlServer);
        return xMLSchemaCollectionSqlServer;
    }
}
