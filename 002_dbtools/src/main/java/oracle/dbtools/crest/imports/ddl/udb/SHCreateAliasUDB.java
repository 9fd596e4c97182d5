/*
 * Imports UDB "CREATE ALIAS" and "CREATE SYNONYM" statements as AliasUDB objects in the selected
 * site's storage design. parseAlias reads the alias name, which may carry a schema qualifier, and
 * the target named after FOR. The target is looked up as a table, then as a view, and failing
 * both, as a schema and then as another alias. The alias is created and stamped before its target
 * is resolved, so it exists even when no target is found. schemaName is instance state that
 * initAliasName sets and initSchema reads, so both must run in that order within one parse.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.AliasUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateAliasUDB extends DDLStatementHandler {

    /**
     * Holds the schema qualifier of the current alias name, or null when the name is unqualified.
     * It is reset at the start of each parse.
     */
    private String schemaName = null;
    private static final Logger LOGGER = new Logger(SHCreateAliasUDB.class);

    public SHCreateAliasUDB(Design design) {
        super(design);
    }

    @Override
    public void handle(String statement) {
        String clearedStatement = clearCR(statement);
        if (Token.startsWithString(clearedStatement, "create alias")
                || Token.startsWithString(clearedStatement, "create synonym")) {
            try {
                parseAlias(clearedStatement);
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error("Parsing " + clearedStatement + " for UDB failed!", e);
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        } else
            nextHandler(statement);
    }

    public void parseAlias(String statement) {
        // The helper methods read the inherited statement field rather than a parameter, so this
        // field must be set first.
        this.statement = statement;
        String aliasName = initAliasName();
        String objName = getNameOnly(Token.getTokenAfter(this.statement, "FOR")
                .trim());
        Table t = (Table) design.getDesign().getRelationalDesign().getTableSet()
                .getByName(objName);
        TableView tv = null;
        if (t == null) {
            tv = (TableView) design.getDesign().getRelationalDesign()
                    .getTableViewSet().getByName(objName);
        }
        if (t == null && tv == null) {
            // create alias for a schema or another alias
            RDBMSSite site = design.getSelectedRDBMSSite();
            StorageDesignUDB storageDesign = (StorageDesignUDB) design
                    .getStorageDesign(site);
            // In this branch the target is not a table or view. The alias is still kept when the
            // name matches neither a schema nor an alias, and in that case no referenced object is
            // set.
            AliasUDB a = storageDesign.getAliasSet().createAlias();
            a.setName(aliasName);
            design.getRelationalDesign().stampModelObjectDDL(a);
            initSchema(a, storageDesign);
            SchemaUDB schema = (SchemaUDB) storageDesign.getSchemaSet().getByName(objName);
            if (schema != null) {
                a.setReferencedObject(schema);
            } else {
                 AliasUDB referredAlias = (AliasUDB) storageDesign.getAliasSet().getByName(objName);
                 if (referredAlias != null) {
                     a.setReferencedObject(referredAlias);
                }
            }
        } else {
            // create alias for a table or view
            RDBMSSite site = design.getSelectedRDBMSSite();
            StorageDesignUDB storageDesign = (StorageDesignUDB) design
                    .getStorageDesign(site);
            AliasUDB a = storageDesign.getAliasSet().createAlias();
            a.setName(aliasName);
            design.getRelationalDesign().stampModelObjectDDL(a);
            initSchema(a, storageDesign);
            // A table or view target is referenced through its storage proxy, which is found by
            // object ID. If no proxy exists for that ID, setReferencedObject receives null.
            if (t != null) {
                TableProxyUDB objectProxy = (TableProxyUDB) storageDesign
                        .getTableProxySet().getProxy(t.getObjectID());
                a.setReferencedObject(objectProxy);
            } else if (tv != null) {
                TableViewProxyUDB objectProxy = (TableViewProxyUDB) storageDesign
                        .getTableViewProxySet().getProxy(tv.getObjectID());
                a.setReferencedObject(objectProxy);
            }
        }
    }

    private String initAliasName() {
        schemaName = null;
        // For a "create synonym" statement the name is read after SYNONYM, and for every other
        // statement it is read after ALIAS.
        String keyword = Token.startsWithString(this.statement, "create synonym") ? "SYNONYM" : "ALIAS";
        String aliasName = Token.getTokenAfter(this.statement, keyword).trim();
        // The check uses indexOf > 0, so a leading dot does not count as a qualifier. For "S1.A1",
        // schemaName becomes "S1" and the returned name becomes "A1".
        if (aliasName.indexOf('.') > 0) {
            schemaName = Token.getValBeforeCharacter(Token.getTokenAfter(
                    this.statement, keyword), '.');
            aliasName = Token.getValAfterCharacter(Token.getTokenAfter(
                    this.statement, keyword), '.');
        }
        return aliasName;
    }

    /**
     * The schema is left unset when the name is unqualified or when no schema of that name exists
     * in the storage design.
     */
    private void initSchema(AliasUDB alias, StorageDesignUDB storageDesign) {
        if (schemaName != null) {
            // alias name is qualified with a schema name
            SchemaUDB schema = (SchemaUDB) storageDesign.getSchemaSet().getByName(schemaName);
            if (schema != null) {
                alias.setSchema(schema);
            }
        }
    }
}
