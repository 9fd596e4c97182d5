/*
 * Writes CREATE SCHEMA for one SQL Server 2005 schema marked for generation, after the database
 * context, with an optional AUTHORIZATION owner and a closing GO.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;

public class SSBSchemaSqlServerv2k5 extends AbstractSSBSqlServer {
    private StorageDesign storageDesign;

    protected void doAppend(StringBuffer buffer, Object object, boolean formatted) {
        SchemaSqlServerv2k5 schema = (SchemaSqlServerv2k5)object;
        this.storageDesign = schema.getStorageDesign();
        this.appendNewLine(buffer, formatted, 0);
        this.appendDataBase(buffer, schema.getDatabase(), formatted);
        this.appendCreate(buffer);
        this.appendStringWithSpace(buffer, "SCHEMA");
        // The schema name and the owner name both go through the formatter of the storage design,
        // which is read from the schema on each call.
        this.appendStringWithSpace(buffer, this.storageDesign.getFormatedName(schema.getName()));
        if (schema.getOwner() != null) {
            this.appendStringWithSpace(buffer, "AUTHORIZATION");
            this.appendStringWithSpace(buffer, this.storageDesign.getFormatedName(schema.getOwner().getName()));
        }

        this.appendNewLine(buffer, formatted, 0);
        this.appendStringWithSpace(buffer, "GO");
        this.appendNewLine(buffer, formatted, 0);
    }

    public boolean canHandle(Object object) {
        return object instanceof SchemaSqlServerv2k5 && ((SchemaSqlServerv2k5)object).isMarkedGenerate();
    }
}
