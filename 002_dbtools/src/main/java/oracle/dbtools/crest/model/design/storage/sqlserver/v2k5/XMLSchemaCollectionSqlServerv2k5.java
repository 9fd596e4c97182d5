/*
 * XML schema collection for the v2k5 SQL Server model, copied into another storage design by name.
 * The target must be a StorageDesignSqlServerv2k5. Its same-named collection is reused or created,
 * and the schema is linked by name, with a raw schema created when it is missing. The schema
 * definition and comment are copied before the raw flag is cleared.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.XMLSchemaCollectionSqlServer;

public class XMLSchemaCollectionSqlServerv2k5 extends XMLSchemaCollectionSqlServer {

    public XMLSchemaCollectionSqlServerv2k5() {
        super();
    }

    public void copy(StorageDesign aDesign) {
        StorageObject tmpObj = null;
        XMLSchemaCollectionSqlServerv2k5 iXSC = null;

        tmpObj = (StorageObject) ((StorageDesignSqlServerv2k5)aDesign).getXmlSchemaCollectionSet().getByName(getName());
        if (tmpObj != null) {
            // A raw source never overwrites an existing same-named collection; iXSC stays null and
            // the copy does nothing.
            if (!isRawObject()) {
                iXSC = (XMLSchemaCollectionSqlServerv2k5) tmpObj;
            }
        } else {
            // The new collection comes from the set's createType and is named on the next step.
            iXSC = (XMLSchemaCollectionSqlServerv2k5) ((StorageDesignSqlServerv2k5)aDesign).getXmlSchemaCollectionSet().createType();
        }
        if (iXSC != null) {
            iXSC.setName(getName());
            if (getSchema() != null) {
                tmpObj = (StorageObject) ((StorageDesignSqlServerv2k5)aDesign).getSchemaSet().getByName(getSchema().getName());
                if (tmpObj == null) {
                    SchemaSqlServerv2k5 iS = (SchemaSqlServerv2k5) ((StorageDesignSqlServerv2k5)aDesign).getSchemaSet().createSchema();
                    tmpObj = iS;
                    iS.setName(getSchema().getName());
                    iS.setRawObject(true);
                    iXSC.setSchema(iS);
                } else {
                    iXSC.setSchema((SchemaSqlServerv2k5) tmpObj);
                }
            }
            iXSC.setSchemaDefinition(getSchemaDefinition());
            iXSC.setComment(getComment());

            iXSC.setRawObject(false);
        }
    }
}
