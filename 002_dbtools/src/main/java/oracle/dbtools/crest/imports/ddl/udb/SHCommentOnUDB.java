/*
 * Imports UDB "COMMENT ON" statements by storing the quoted comment text on the object the
 * statement names. The handler checks each statement for the "comment on" prefix and passes any
 * other statement to the next handler in the chain. parseCommentOn reads the object kind that
 * follows ON and picks a branch for it. Tables, views and columns are looked up in the relational
 * design, and the other kinds are looked up in the storage design of the selected RDBMS site. An
 * object that cannot be found is skipped without notice, but an exception during parsing records
 * the statement as failed.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.AliasUDB;
import oracle.dbtools.crest.model.design.storage.udb.ColumnProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.StoredProcedureUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerUDB;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCommentOnUDB extends DDLStatementHandler {

    protected static final Logger LOGGER = new Logger(SHCommentOnUDB.class);

    public SHCommentOnUDB(Design design) {
        super(design);
    }

    @Override
    public void handle(String statement) {
        // The cleaned form is used for prefix matching and name parsing. The raw statement is kept
        // for the next handler and for the failure log.
        String clearedStatement = clearCR(statement);
        if (Token.startsWithString(clearedStatement, "comment on")) {
            try {
                // the comment text is taken from the original statement
                parseCommentOn(clearedStatement, statement);
                // The statement is counted as imported whenever parsing returns without an
                // exception, even if no object matched and no comment was stored.
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                // The exception is caught here, so a failed statement is never passed to the next
                // handler. It is logged as failed with its line breaks normalised to "\n".
                LOGGER.error("Parsing " + clearedStatement + " for UDB failed!", e);
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        } else
            nextHandler(statement);
    }

    /**
     * statement is the cleaned text and statement2 is the raw text. The kind is the token after
     * ON, so "COMMENT ON TABLE S.T IS 'x'" gives "TABLE". The comparisons ignore case, and a kind
     * matching no branch falls through with no effect.
     */
    private void parseCommentOn(String statement, String statement2) {
        String typeToComment = getNameOnly(Token.getTokenAfter(statement, "ON")
                .trim());
        String comment = Token.getValBetweenQuotationMarks(Token
                .getStringAfter(statement2, "IS"));
        if (typeToComment.trim().equalsIgnoreCase("ALIAS")) {
            // The name is the text between ALIAS and IS, passed through getNameOnly and
            // Token.getName before the alias set is searched.
            String aliasName = Token.getName(getNameOnly(Token.getStringBefore(
                    Token.getStringAfter(statement, "ALIAS"), "IS").trim()));
            RDBMSSite site = design.getSelectedRDBMSSite();
            StorageDesignUDB storageDesign = (StorageDesignUDB) design
                    .getStorageDesign(site);
            AliasUDB v = (AliasUDB) storageDesign.getAliasSet().getByName(
                    aliasName);
            // comment on the object
            if (v != null) {
                v.setCommentInRDBMS(comment);
            }
        } else if (typeToComment.trim().equalsIgnoreCase("COLUMN")) {
            // Splitting on dots picks the parts. For "S.T.C" the schema S is skipped, giving table
            // T and column C. For "T.C" the table is T. For a single part, or for more than three
            // parts, tableName stays null and the column name comes from the whole string.
            String fullyQualifiedColumnName = Token.getStringBefore(
                    Token.getStringAfter(statement, "COLUMN"), "IS").trim();
            StringTokenizer fullyQualifiedColumnNameParts = new StringTokenizer(
                    fullyQualifiedColumnName, ".");
            String tableName = null;
            String columnName = Token.getName(fullyQualifiedColumnName);
            if (fullyQualifiedColumnNameParts.countTokens() == 3) {
                fullyQualifiedColumnNameParts.nextToken(); // skip schema name
                // part
                tableName = Token.getName(fullyQualifiedColumnNameParts.nextToken().trim());
                columnName = Token.getName(fullyQualifiedColumnNameParts.nextToken().trim());
            } else if (fullyQualifiedColumnNameParts.countTokens() == 2) {
                tableName = Token.getName(fullyQualifiedColumnNameParts.nextToken().trim());
                columnName = Token.getName(fullyQualifiedColumnNameParts.nextToken().trim());
            }
            DesignObject elementToComment = null;
            TableView tableView = null;
            // A table is tried before a view, and the view is searched only if no table has that
            // name. If a table exists but has no such column, no view is tried, and the lookup
            // falls through to the column set.
            if (tableName != null) {
                // table or view reference is present
                Table t = (Table) design.getRelationalDesign().getTableSet()
                        .getByName(tableName);
                if (t != null) {
                    elementToComment = t.getElementByName(columnName);
                } else {
                    tableView = (TableView) design.getRelationalDesign()
                            .getTableViewSet().getByName(tableName);
                    if (tableView != null) {
                        elementToComment = tableView
                                .getElementByName(columnName);
                    }
                }
                // This also covers a table or view that was found but holds no column of that
                // name.
                if (elementToComment == null) {
                    // no table or view found with the name tableName. maybe a
                    // domain-based column.
                    elementToComment = design.getRelationalDesign()
                            .getColumnSet().getByName(columnName);
                }
            } else {
                // no table reference is present. maybe a domain-based column.
                elementToComment = design.getRelationalDesign()
                        .getColumnSet().getByName(columnName);
            }
            if (elementToComment != null) {
                // A view column takes the comment directly. Any other column is commented only
                // when the storage design has a ColumnProxyUDB for its object ID. Without a proxy,
                // neither the column nor a proxy is changed.
                if (tableView != null) {
                    elementToComment.setCommentInRDBMS(comment);
                } else {
                    // comment on the object and its proxy
                    RDBMSSite site = design.getSelectedRDBMSSite();
                    StorageDesignUDB storageDesign = (StorageDesignUDB) design
                            .getStorageDesign(site);
                    ColumnProxyUDB cp = (ColumnProxyUDB) storageDesign
                            .getColumnProxySet().getProxy(
                                    elementToComment.getObjectID());
                    if (cp != null) {
                        elementToComment.setCommentInRDBMS(comment);
                        cp.setCommentInRDBMS(comment);
                    }
                }
            }
        } else if (typeToComment.trim().equalsIgnoreCase("PROCEDURE")) {
            // This branch and the tablespace, trigger, node group and schema branches below follow
            // the alias pattern. Each takes the name between its keyword and IS, searches the
            // matching set of the selected site's storage design, and sets the comment only if the
            // object is found.
            String spName = Token.getName(getNameOnly(Token.getStringBefore(
                    Token.getStringAfter(statement, "PROCEDURE"), "IS").trim()));
            RDBMSSite site = design.getSelectedRDBMSSite();
            StorageDesignUDB storageDesign = (StorageDesignUDB) design
                    .getStorageDesign(site);
            StoredProcedureUDB sp = (StoredProcedureUDB) storageDesign
                    .getStoredProcedureSet().getByName(spName);
            if (sp != null) {
                sp.setCommentInRDBMS(comment);
            }
        } else if (typeToComment.trim().equalsIgnoreCase("TABLE")) {
            String tableName = Token.getName(getNameOnly(Token.getStringBefore(
                    Token.getStringAfter(statement, "TABLE"), "IS").trim()));
            // The TABLE keyword serves both tables and views. If a table and a view share the
            // name, only the table gets the comment.
            Table t = (Table) design.getDesign().getRelationalDesign()
                    .getTableSet().getByName(tableName);
            TableView tv = (TableView) design.getDesign().getRelationalDesign()
                    .getTableViewSet().getByName(tableName);
            if (t != null) {
                t.setCommentInRDBMS(comment);
            } else if (tv != null) {
                tv.setCommentInRDBMS(comment);
            }
        } else if (typeToComment.trim().equalsIgnoreCase("TABLESPACE")) {
            String tsName = Token.getName(getNameOnly(Token.getStringBefore(
                    Token.getStringAfter(statement, "TABLESPACE"), "IS").trim()));
            RDBMSSite site = design.getSelectedRDBMSSite();
            StorageDesignUDB storageDesign = (StorageDesignUDB) design
                    .getStorageDesign(site);
            TableSpaceUDB ts = (TableSpaceUDB) storageDesign.getTableSpaceSet()
                    .getByName(tsName);
            if (ts != null) {
                ts.setCommentInRDBMS(comment);
            }
        } else if (typeToComment.trim().equalsIgnoreCase("TRIGGER")) {
            String trName = Token.getName(getNameOnly(Token.getStringBefore(
                    Token.getStringAfter(statement, "TRIGGER"), "IS").trim()));
            RDBMSSite site = design.getSelectedRDBMSSite();
            StorageDesignUDB storageDesign = (StorageDesignUDB) design
                    .getStorageDesign(site);
            TriggerUDB tr = (TriggerUDB) storageDesign.getTriggerSet().getByName(
                    trName);
            if (tr != null) {
                tr.setCommentInRDBMS(comment);
            }
        } else if (typeToComment.trim().equalsIgnoreCase("NODEGROUP")) {
            String ngName = Token.getName(getNameOnly(Token.getStringBefore(
                    Token.getStringAfter(statement, "NODEGROUP"), "IS").trim()));
            RDBMSSite site = design.getSelectedRDBMSSite();
            StorageDesignUDB storageDesign = (StorageDesignUDB) design
                    .getStorageDesign(site);
            NodeGroupUDB ng = (NodeGroupUDB) storageDesign.getNodeGroupSet()
                    .getByName(ngName);
            if (ng != null) {
                ng.setCommentInRDBMS(comment);
            }
        } else if (typeToComment.trim().equalsIgnoreCase("SCHEMA")) {
            String schemaName = Token.getName(getNameOnly(Token.getStringBefore(
                    Token.getStringAfter(statement, "SCHEMA"), "IS").trim()));
            RDBMSSite site = design.getSelectedRDBMSSite();
            StorageDesignUDB storageDesign = (StorageDesignUDB) design
                    .getStorageDesign(site);
            SchemaUDB s = (SchemaUDB) storageDesign.getSchemaSet().getByName(
                    schemaName);
            if (s != null) {
                s.setCommentInRDBMS(comment);
            }
        }
    }
}
