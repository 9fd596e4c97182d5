/*
 * Imports UDB "CREATE BUFFERPOOL" statements as BufferPoolUDB objects in the selected site's
 * storage design. parseBufferPool names and stamps the new pool. When NODEGROUP directly follows
 * the pool name, it also collects the node group scope. The helper methods then read SIZE with an
 * optional EXCEPT list, PAGESIZE, and the EXTENDED STORAGE option from the statement field. A
 * malformed number adds a warning but does not fail the statement.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.BufferPoolUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateBufferPoolUDB extends DDLStatementHandler {

    private static final Logger LOGGER = new Logger(SHCreateBufferPoolUDB.class);

    public SHCreateBufferPoolUDB(Design design) {
        super(design);
    }

    @Override
    public void handle(String statement) {
        String clearedStatement = clearCR(statement);
        if (Token.startsWithString(clearedStatement, "create bufferpool")) {
            try {
                parseBufferPool(clearedStatement);
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error("Parsing " + clearedStatement + " for UDB failed!", e);
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        } else
            nextHandler(statement);
    }

    public void parseBufferPool(String statement) {
        this.statement = statement;
        String bufferPoolName = Token.getQuotedNameAfterToken(this.statement, "BUFFERPOOL").trim();

        RDBMSSite site = design.getSelectedRDBMSSite();
        StorageDesignUDB storageDesign = (StorageDesignUDB)design.getStorageDesign(site);
        BufferPoolUDB bufferPool = storageDesign.getBufferPoolSet().createBufferPool();
        // If no pool is created, nothing else is parsed, but handle still counts the statement as
        // imported.
        if (bufferPool != null) {
            bufferPool.setName(bufferPoolName);
            design.getRelationalDesign().stampModelObjectDDL(bufferPool);

            // A scope is read only when the token right after the pool name is NODEGROUP.
            String nodeList = Token.getTokenAfter(this.statement, bufferPoolName).trim();
            if (nodeList.equalsIgnoreCase("NODEGROUP")) {
                // The parameter statement shadows the field. Only this local copy is shortened by
                // the token cuts, so the helper methods below still see the full text through the
                // field.
                while (!Token.getFirstToken(statement).equalsIgnoreCase("NODEGROUP")) {
                    statement = Token.cutFirstToken(statement);
                }
                statement = Token.cutFirstToken(statement); // skip "NODEGROUP"
                StringBuffer scope = new StringBuffer();
                // Tokens are collected until SIZE or until the text runs out. For "NODEGROUP NG1
                // SIZE 1000" the scope is "NG1".
                while (statement.trim().length() > 0 && !Token.getFirstToken(statement).equalsIgnoreCase("SIZE")) {
                    scope.append(Token.getFirstToken(statement));
                    statement = Token.cutFirstToken(statement);
                }
                bufferPool.setScope(scope.toString().trim());
            }

            initSize(bufferPool);
            initPageSize(bufferPool);
            initExtendedStorage(bufferPool);
        }
    }

    private void initSize(BufferPoolUDB bufferPool) {
        if (Token.hasToken(statement, "SIZE")) {
            try {
                // The size is the token that follows SIZE, so "SIZE 1000" gives 1000. A
                // non-numeric token only adds a warning, and the EXCEPT check below still runs.
                int size = Integer.parseInt(Token.getTokenAfter(statement, "SIZE"));
                bufferPool.setSize(size);
            } catch (NumberFormatException e) {
                importLog.addWarning("Wrong SIZE format in statement " + statement);
                LOGGER.error("wrong format in SHCreateBufferPoolUDB.initSize: " + e.getMessage());
            }

            // The EXCEPT list is considered only when SIZE is present. The stored value is the
            // trimmed text that getValBetweenBrackets returns.
            if (Token.hasToken(statement, "EXCEPT") && Token.hasCloseAndOpenBrackets(statement)) {
                bufferPool.setNodesWithDiffSize(Token.getValBetweenBrackets(statement).trim());
            }
        }
    }

    private void initPageSize(BufferPoolUDB bufferPool) {
        if (Token.hasToken(statement, "PAGESIZE")) {
            try {
                int pageSize = Integer.parseInt(Token.getTokenAfter(statement, "PAGESIZE"));
                // a value without the K suffix is given in bytes
                if (!Token.getTokenAfter(statement, "" + pageSize).equalsIgnoreCase("K")) {
                    // Integer division converts bytes to kilobytes. "PAGESIZE 8 K" stays 8,
                    // "PAGESIZE 8192" becomes 8, and "PAGESIZE 1000" becomes 0.
                    pageSize = pageSize / 1024;
                }
                bufferPool.setPageSize(pageSize);
            } catch (NumberFormatException e) {
                importLog.addWarning("Wrong PAGESIZE format in statement " + statement);
                LOGGER.error("wrong format in SHCreateBufferPoolUDB.initPageSize : " + e.getMessage());
            }
        }
    }

    private void initExtendedStorage(BufferPoolUDB bufferPool) {
        // The search ignores case. A "NOT EXTENDED STORAGE" anywhere in the text blocks the flag,
        // and when the flag is not set here it is left at its prior value.
        if (statement.toUpperCase().indexOf("EXTENDED STORAGE") > -1 &&
            statement.toUpperCase().indexOf("NOT EXTENDED STORAGE") == -1) {
            bufferPool.setExtendedStorage(true);
        }
    }
}
