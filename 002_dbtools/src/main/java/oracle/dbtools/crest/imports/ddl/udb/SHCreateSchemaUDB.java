/*
 * Turns a "create schema" statement into a new stamped schema in the selected site's UDB storage
 * design. When AUTHORIZATION is present, its name is linked as the schema owner, reusing an owner
 * of that name or creating and stamping a new one. Any exception, including one from a missing
 * storage design, is caught in handle, which logs the statement as failed.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateSchemaUDB extends DDLStatementHandler {
	 private static final Logger LOGGER = new Logger(SHCreateSchemaUDB.class);
    public SHCreateSchemaUDB(Design design)
    {
        super(design);
    }

    @Override public void handle(String statement)
    {
        String _statement = clearCR(statement);

        if ( Token.startsWithString(_statement, "create schema") )
        {
            try
            {
                parseSchema(_statement);

                importLog.incrementImportedStatements();
            }
            catch (Exception ex)
            {
                LOGGER.error(" Parsing " + _statement + " for UDB failed!", ex);

                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        }
        else nextHandler(statement);
    }

    public void parseSchema(String statement)
    {
        this.statement = statement;

        // The schema name is the single token after SCHEMA, taken without removing quotes.
        String name = Token.getTokenAfter(this.statement, "SCHEMA").trim();

        RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
        StorageDesignUDB storageDesign = (StorageDesignUDB)design.getStorageDesign(selectedRDBMSSite);

        SchemaUDB schema = storageDesign.getSchemaSet().createSchema();

        if( schema != null)
        {
            schema.setName(name);
            design.getRelationalDesign().stampModelObjectDDL(schema);

            if ( Token.hasToken(this.statement, "AUTHORIZATION") )
            {
                name = Token.getTokenAfter(this.statement, "AUTHORIZATION").trim();
                // Reusing an owner by name means several schemas with the same AUTHORIZATION share
                // one owner object.
                OwnerUDB owner = (OwnerUDB)storageDesign.getOwnerSet().getByName(name);

                if ( owner == null )
                {
                    owner = (OwnerUDB) storageDesign.getOwnerSet().createElement(null);
                    owner.setName(name);
                    design.getRelationalDesign().stampModelObjectDDL(owner);
                }

                schema.setOwner(owner);
            }
        }
    }
}
