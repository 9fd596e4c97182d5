/*
 * Imports CREATE [OR REPLACE] TRIGGER statements into a new trigger in the Oracle storage design
 * and passes all other statements down the handler chain. parseTrigger runs a fixed series of
 * steps. Each header step reads part of the cleared statement and returns the rest for the next
 * step, while the fields trigger, storageDesign and body are shared between steps. body is first
 * set by initOnTable to the raw text after the table name. The referencing, scope and condition
 * steps each strip their own clause from it, and what is left is stored as the trigger body. Any
 * exception, including a table or view that cannot be found, marks the statement as failed.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ParseException;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TriggerOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateTriggerOracle extends DDLStatementHandler {

    private final static Logger LOGGER = new Logger(SHCreateTriggerOracle.class);

    /**
     * These fields hold per-statement state, and trigger and body are reset only after the trigger
     * has been stamped.
     */
    private TriggerOracle trigger;
    private StorageDesignOracle storageDesign;
    private String body = "";

    public SHCreateTriggerOracle(final Design design) {
        super(design);
    }

    @Override
    public void handle(final String statement) {

        final String clearedStatement = clearCR(statement);

        if (Token.startsWithString(clearedStatement, "CREATE TRIGGER") || Token.startsWithString(clearedStatement, "CREATE OR REPLACE TRIGGER")) {

            parseTrigger(clearedStatement, statement);
        } else {
            nextHandler(statement);
        }
    }

    private void parseTrigger(final String modifiedStatement, final String rawStatement) {

        String statement = modifiedStatement;
        try {

            final RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
            // The storage design is kept in a field because initTriggerName and initOnTable look
            // up users and proxies through it.
            storageDesign = (StorageDesignOracle) design.getStorageDesign(selectedRDBMSSite);
            if (storageDesign != null) {

                trigger = storageDesign.getTriggerSet().createTrigger();
                if (trigger != null) {

                    statement = initTriggerName(statement);
                    // The order matters: initOnTable and initAction read the triggering time set
                    // here, and initAction needs the table that initOnTable sets in order to
                    // resolve UPDATE OF columns.
                    initTriggeringTime(statement);
                    final String statementAfterTable = initOnTable(statement, rawStatement);
                    // actions are read from the part before the table name
                    initAction(statement);
                    // initAction reads the text before the table name, while the referencing,
                    // scope and condition steps continue from the text after it.
                    statement = initReferencing(statementAfterTable);
                    statement = initScope(statement);
                    initCondition(statement);

                    initBody();

                    design.getRelationalDesign().stampModelObjectDDL(trigger);

                    body = "";
                    trigger = null;
                }
            }
            // The statement counts as imported even when there was no storage design or no trigger
            // was created.
            importLog.incrementImportedStatements();

        } catch (Exception ex) {
            LOGGER.error(" Parsing " + statement + " for Oracle failed!", ex);
            importLog.addError("Parsing " + statement + " for Oracle failed");
            importLog.addFailedStatement(FormatCR(rawStatement, "\n"));
        }
    }

    /**
     * {@code trg ::= CREATE [OR REPLACE] TRIGGER [owner.]trg_name trig_time [OF
     * col1, col2...] ON [owner.]table_name}
     */
    private String initTriggerName(final String statement) {

        /**
         * Schema and/or Trigger Name can be quoted
         */
        String statementAfterTrigger = Token.getStringAfterToken(statement, "TRIGGER");
        // For example, "HR.TRG1 BEFORE INSERT ON emp" sets the owner to user HR, if such a user
        // exists, and the name to TRG1, and the method returns "BEFORE INSERT ON emp".
        String name = Token.getFirstName(statementAfterTrigger, '"', '"');

        final int pointIndex = name.indexOf('.');
        if (pointIndex > -1) {

            String schema = name.substring(0, pointIndex);
            // we can only consider the schema if it exists
            UserOracle user = (UserOracle) storageDesign.getUserSet().getByName(schema);
            // An unknown schema leaves the owner unset, but the schema prefix is still removed
            // from the name.
            if (user != null) {
                trigger.setOwner(user);
            }

            name = name.substring(pointIndex + 1);
        }
        trigger.setName(name);

        /**
         * Cut the schema prefix
         */
        if (pointIndex > -1) {
            statementAfterTrigger = statementAfterTrigger.substring(statementAfterTrigger.indexOf('.') + 1);
        }

        // treatment if whitespace with name
        String statementAfterName = statementAfterTrigger.substring(statementAfterTrigger.indexOf(name) + name.length());
        // When the name was quoted, the closing quote left directly after it is dropped so that
        // the returned text starts at the triggering time.
        if (statementAfterName.startsWith("\"")) {
            statementAfterName = statementAfterName.substring(1);
        }
        return statementAfterName.trim();
    }

    private void initTriggeringTime(final String statement) {

        /**
         * Get First Token
         */
        final String firstToken = Token.getFirstToken(statement);
        // INSTEAD is stored as "INSTEAD OF", which later steps search for. An unknown time only
        // logs an error and leaves the time unset, so initAction then does nothing and the body
        // does not skip past a time word.
        if (firstToken.equalsIgnoreCase("BEFORE")) {
            trigger.setTriggerTime("BEFORE");
        } else if (firstToken.equalsIgnoreCase("AFTER")) {
            trigger.setTriggerTime("AFTER");
        } else if (firstToken.equalsIgnoreCase("INSTEAD")) {
            trigger.setTriggerTime("INSTEAD OF");
        } else {
            importLog.addError("Unknown triggering time for trigger " + trigger.getName());
        }
    }

    private void initAction(final String statement) {

        final String triggeringTime = trigger.getTriggerTime();
        if (triggeringTime != null) {

            // get action (before ON!)
            /**
             * Get everything after triggering time
             */
            String actions = Token.getStringAfter(statement, triggeringTime);
            // For example, "BEFORE INSERT OR UPDATE OF sal ON emp" gives the actions "INSERT OR
            // UPDATE OF sal".
            actions = Token.getStringBeforeToken(actions, "ON");

            // setActions is called once for each keyword found, in the order INSERT, DELETE,
            // UPDATE.
            if (Token.hasToken(actions, "INSERT")) {
                trigger.setActions("INSERT");
            }
            if (Token.hasToken(actions, "DELETE")) {
                trigger.setActions("DELETE");
            }
            if (Token.hasToken(actions, "UPDATE")) {
                trigger.setActions("UPDATE");

                String updateOfCols = Token.getStringAfterToken(actions, "UPDATE");
                if (Token.getFirstToken(updateOfCols).equalsIgnoreCase("OF")) {
                    updateOfCols = Token.cutTokenFromFront(updateOfCols, "OF");
                    final TableProxy tableProxy = trigger.getTable();
                    if (tableProxy != null) {
                        // Columns are split on commas and each is resolved by name on the table
                        // proxy. Names that are not found are skipped, and a trigger on a view
                        // gets no columns because getTable returns no proxy.
                        final String[] colarray = updateOfCols.split(",");
                        for (int i = 0; i < colarray.length; i++) {
                            final ColumnProxy columnProxy = tableProxy.getColumnProxyByName(Token.getFirstName(colarray[i], '"', '"'));
                            if (columnProxy != null) {
                                trigger.setColumns(columnProxy.getObjectID());
                            }
                        }

                    }

                }
            }

        }
    }

    private String initOnTable(final String statement, final String originalStatement) throws ParseException {

        String onTable = Token.getStringAfterToken(statement, "ON");

        boolean nestedTable = false;
        final String onTableUpper = onTable.toUpperCase();
        // This test needs NESTED TABLE at the very start of the text. For a nested table the name
        // is read after OF and only views are searched.
        if (onTableUpper.startsWith("NESTED TABLE")) {
            // cut "NESTED TABLE"
            nestedTable = true;
            // cut "OF"
            onTable = Token.getStringAfterToken(onTable, "OF");
        }

        String name = Token.getFirstName(onTable, '"', '"');
        String schemaName = "";

        final int pointIndex = name.indexOf('.');
        if (pointIndex > -1) {

            schemaName = name.substring(0, pointIndex);
            name = name.substring(pointIndex + 1);
        }

        Table table = null;
        TableView view = null;
        // A lookup by schema and name is tried only when the name has a dot. If it finds nothing,
        // the lookup by name alone below is used.
        if (schemaName != "") {

            if (!nestedTable) {
                table = design.getRelationalDesign().getTableSet().getBySchemaAndName(schemaName, name);
            }
            if (table == null) {
                view = (TableView) design.getRelationalDesign().getTableViewSet().getBySchemaAndName(schemaName, name);
            }
        }

        if (table == null && view == null) {

            if (!nestedTable) {
                table = (Table) design.getRelationalDesign().getTableSet().getByName(name);
            }
            if (table == null) {
                view = (TableView) design.getRelationalDesign().getTableViewSet().getByName(name);
            }
        }

        // A table is preferred over a view. The trigger is linked to the storage proxy looked up
        // by the object ID. If neither is found, the error is logged and the ParseException ends
        // this statement in parseTrigger.
        if (table != null) {
            trigger.setTable((TableProxyOracle) storageDesign.getTableProxySet().getProxy(table.getObjectID()));
        } else if (view != null) {

            trigger.setView((TableViewProxyOracle) storageDesign.getTableViewProxySet().getProxy(view.getObjectID()));
        } else {

            String error = "Specified table or view on trigger " + trigger.getName() + " does not exist ";
            if (nestedTable) {
                error = "Specified view on trigger " + trigger.getName() + " does not exist ";
            }
            importLog.addError(error);
            throw new ParseException(error);
        }

        /**
         * Set body
         */
        // treatment if whitespace with name
        String originalCutTrigger = Token.getStringAfter(originalStatement, "TRIGGER");

        final String triggerTime = trigger.getTriggerTime();
        if (triggerTime != null) {
            String tmpTriggerTime = triggerTime;
            if (triggerTime.equals("INSTEAD OF")) {
                tmpTriggerTime = "INSTEAD";
            }
            originalCutTrigger = Token.getStringAfter(originalCutTrigger, tmpTriggerTime);
        }

        String originalStatementAfterName = Token.getStringAfter(originalCutTrigger, "ON");
        if (nestedTable) {
            originalStatementAfterName = Token.getStringAfter(originalStatementAfterName, "OF");
        }

        if (pointIndex > -1) {
            originalStatementAfterName = originalStatementAfterName.substring(originalStatementAfterName.indexOf('.') + 1);
        }

        originalStatementAfterName = originalStatementAfterName.substring(originalStatementAfterName.indexOf(name) + name.length());
        if (originalStatementAfterName.startsWith("\"")) {
            originalStatementAfterName = originalStatementAfterName.substring(1);
        }
        body = originalStatementAfterName.trim();

        /**
         * Remove also from statement for handling of additional nested table
         * string
         */
        if (pointIndex > -1) {
            onTable = onTable.substring(onTable.indexOf('.') + 1);
        }

        // treatment if whitespace with name
        String statementAfterName = onTable.substring(onTable.indexOf(name) + name.length());
        if (statementAfterName.startsWith("\"")) {
            statementAfterName = statementAfterName.substring(1);
        }
        return statementAfterName.trim();
    }

    /**
     * {@code
     * OLD [AS] old | NEW [AS] new | PARENT [AS] parent}
     *
     * @param statement
     * @return the rest of the statement starting at the first unhandled token
     */
    private String initReferencing(final String statement) {

        String stmt = statement;

        if (Token.hasToken(stmt, "REFERENCING")) {

            String remaining = Token.getStringAfter(stmt, "REFERENCING");

            while (true) {

                // stmt is set at the start of each pass, so after a break it holds the text from
                // the first keyword that was not handled. For example, "OLD AS o NEW AS n FOR EACH
                // ROW" sets o and n and then returns "FOR EACH ROW".
                stmt = remaining;
                final String correlationName = Token.getFirstToken(remaining);
                remaining = Token.cutTokenFromFront(remaining, correlationName);

                // check if "AS" is available
                String token = Token.getFirstToken(remaining);
                final boolean hasAS = token.equalsIgnoreCase("AS");
                if (hasAS) {
                    remaining = Token.cutTokenFromFront(remaining, "AS");
                    token = Token.getFirstToken(remaining);
                }

                if (!token.equals("")) {

                    remaining = Token.cutTokenFromFront(remaining, token);

                    if (correlationName.equalsIgnoreCase("OLD")) {
                        trigger.setRef_OLD_AS(token);
                    } else if (correlationName.equalsIgnoreCase("NEW")) {
                        trigger.setRef_NEW_AS(token);
                    } else if (correlationName.equalsIgnoreCase("PARENT")) {
                        trigger.setRef_PARENT_AS(token);
                    } else {
                        break;
                    }

                    // The body is moved past the same keyword, the optional AS and the alias, so
                    // those words do not end up in the stored body.
                    body = Token.getStringAfter(body, correlationName);
                    if (hasAS) {
                        body = Token.getStringAfter(body, "AS");
                    }
                    body = Token.getStringAfter(body, token);

                } else {
                    // An empty token means the text has run out, so the loop ends.
                    break;
                }
            }
        }

        return stmt;
    }

    /**
     * [FOR EACH ROW]
     *
     * @param statement
     * @return
     */
    private String initScope(final String statement) {

        String stmt = statement;
        boolean rowScope = false;
        String firstToken = Token.getFirstToken(stmt);

        if (firstToken.equalsIgnoreCase("FOR")) {

            stmt = Token.cutTokenFromFront(stmt, "FOR");
            firstToken = Token.getFirstToken(stmt);

            if (firstToken.equalsIgnoreCase("EACH")) {

                stmt = Token.cutTokenFromFront(stmt, "EACH");
                firstToken = Token.getFirstToken(stmt);

                if (firstToken.equalsIgnoreCase("ROW")) {

                    // scope: FOR EACH ROW
                    stmt = Token.cutTokenFromFront(stmt, "ROW");
                    rowScope = true;
                    // Row scope is set only when FOR, EACH and ROW follow in that order. Otherwise
                    // statement-level scope is used and the original text is returned, so a
                    // partial match such as FOR EACH removes nothing.
                    trigger.setScope(TriggerOracle.SCOPE_TYPES[0]);

                    body = Token.getStringAfter(body, "FOR");
                    body = Token.getStringAfter(body, "EACH");
                    body = Token.getStringAfter(body, "ROW");
                }
            }
        }

        if (!rowScope) {
            trigger.setScope(TriggerOracle.SCOPE_TYPES[1]);
            stmt = statement;
        }

        return stmt;
    }

    /**
     * WHEN 'boolean_expr'
     *
     * @param statement
     */
    private void initCondition(final String statement) {

        String firstToken = Token.getFirstToken(statement);
        if (firstToken.equalsIgnoreCase("WHEN")) {

            // cut WHEN
            String stmt = Token.cutTokenFromFront(statement, "WHEN");

            // For example, "WHEN (new.sal > 0) BEGIN ..." stores the condition "new.sal > 0" and
            // leaves the body at "BEGIN ...".
            trigger.setCondition(Token.getValBetweenBrackets(stmt, 1).trim());

            body = Token.getStringAfter(body, "WHEN");
            body = Token.getValAfterBrackets(body, 1).trim();
        }
    }

    /**
     * Rest of the statement after the trigger header
     */
    private void initBody() {

        trigger.setBody(body);
    }
}
