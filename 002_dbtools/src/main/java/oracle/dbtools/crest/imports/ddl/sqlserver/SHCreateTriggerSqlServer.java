/*
 * Imports SQL Server trigger DDL into the selected storage design. A `create trigger` statement
 * builds a new trigger, and any statement containing sp_settriggerorder sets the execution order
 * of a trigger already in the design. parseTrigger stores the statement in the inherited statement
 * field and refreshes storageDesign. It creates the trigger, then runs the init steps in a fixed
 * order; each reads statement and writes into the trigger field. Any error inside them is
 * rethrown, so handle logs it and records the statement as failed, and unmatched statements go to
 * the next handler.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.ParseException;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Trigger's create statement handler
 */
public class SHCreateTriggerSqlServer extends DDLStatementHandlerSqlServer {

    // trigger name argument
    private static final String TRIGGERNAME = "@triggername";
    // order argument
    private static final String ORDER = "@order";
    // statement type argument
    private static final String STMTTYPE = "@stmttype";
    // logger
    private static final Logger LOGGER = new Logger(SHCreateTriggerSqlServer.class);

    // parsed trigger
    private TriggerSqlServer trigger;
    // storage responsible for the trigger
    private StorageDesignSqlServerv2k storageDesign;


    /* constructor */
    public SHCreateTriggerSqlServer(Design design) {
        super (design);
    }

    @Override
    public void handle(String statement) {
        // The normalized text is used for matching and parsing, while failures record the original
        // statement reformatted by FormatCR.
        String normalizedStatement = clearCR(statement);
        // CREATE TRIGGER
        if (Token.startsWithString(normalizedStatement, "create trigger")) {
            try {
                // parseTrigger rethrows its errors, so a trigger with an unknown table is listed
                // as failed.
                parseTrigger (normalizedStatement);
                // incrementing imported statements
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error("Parsing "+normalizedStatement+" for SQL Server failed!", e);
                importLog.addFailedStatement(FormatCR(statement,"\n"));
            }

            // sp_settriggerorder
        } else if (normalizedStatement.toUpperCase().indexOf("SP_SETTRIGGERORDER") > -1) {
            try {
                setTriggerOrder (normalizedStatement);
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error("Parsing "+normalizedStatement+" for SQLServer failed!", e);
                importLog.addFailedStatement(FormatCR(statement,"\n"));
            }
        }
        else {
            // pass the statement to the next handler
            nextHandler(statement);
        }
    }

    /**
     * Setting triggers order
     * @param setOrder  sp_settriggerorder statement
     */
    private void setTriggerOrder(String setOrder) {
        // set the statement trigger
        statement = setOrder;
        // get the current design
        RDBMSSite currentRDBMSSite = design.getSelectedRDBMSSite();
        // The cast expects the v2k storage design; another type throws ClassCastException, which
        // handle catches.
        storageDesign = (StorageDesignSqlServerv2k)design.getStorageDesign(currentRDBMSSite);
        if (storageDesign != null) {
            // Example: sp_settriggerorder @triggername = N'trg1', @order = N'First', @stmttype =
            // N'INSERT' leaves the three comma-separated arguments.
            String str = Token.getStringAfter(statement, "sp_settriggerorder").trim();

            StringTokenizer strTok =  new StringTokenizer(str, ",");
            // Exactly three arguments are required; a comma inside a quoted value changes the
            // count and only an error is logged, while handle still counts the statement as
            // imported.
            if (strTok.countTokens() == 3) {
                String triName = strTok.nextToken().trim(); //trigger name
                String order = strTok.nextToken().trim(); //order
                String stType = strTok.nextToken().trim(); //statement type

                // Each argument is reduced the same way: drop a leading parameter name up to =,
                // drop the N of a Unicode literal, take the quoted value, then apply the
                // square-bracket handling; N'trg1' ends as trg1.
                if (triName.startsWith(TRIGGERNAME)) {
                    triName = Token.getStringAfter(triName, "=").trim();
                }
                if (triName.toUpperCase().startsWith("N'")) {
                    triName = triName.substring(1);
                }
                if (triName.startsWith("'")) {
                    triName = Token.getValBetweenQuotationMarks(triName);
                }
                triName = Token.getValBetweenSquareBrackets(triName);


                if (order.startsWith(ORDER)) {
                    order = Token.getStringAfter(order, "=").trim();
                }
                if (order.toUpperCase().startsWith("N'")) {
                    order = order.substring(1);
                }
                if (order.startsWith("'")) {
                    order = Token.getValBetweenQuotationMarks(order);
                }
                order = Token.getValBetweenSquareBrackets(order);


                if (stType.startsWith(STMTTYPE)) {
                    stType = Token.getStringAfter(stType, "=").trim();
                }
                if (stType.toUpperCase().startsWith("N'")) {
                    stType = stType.substring(1);
                }
                if (stType.startsWith("'")) {
                    stType = Token.getValBetweenQuotationMarks(stType);
                }
                stType = Token.getValBetweenSquareBrackets(stType);


                // The trigger is looked up by the upper-cased name, e.g. TRG1, and only the order
                // is stored; an unknown trigger leaves the design unchanged.
                trigger = (TriggerSqlServer) (storageDesign.getTriggerSet()).getByName(triName.toUpperCase());

                if (trigger != null) {
                    trigger.setExecutionOrder(order);
                }
            }
            else {
                // Reported as an error in the import log rather than as a failed statement.
                LOGGER.error(statement + " SHCreateTriggerSqlServer.sp_settriggerorder: wrong number of arguments!");
                importLog.addError("sp_settriggerorder: wrong number of arguments");
            }
        }
    }


    /**
     * Parsing individual trigger
     * @param trgStat - trigger statement
     */
    private void parseTrigger (String trgStat) {
        // pass the string form parameter to the statement
        statement = trgStat;
        // get the current design
        RDBMSSite currentRDBMSSite = design.getSelectedRDBMSSite();
        // The cast expects the v2k storage design; any other type throws ClassCastException, which
        // propagates to handle.
        storageDesign = (StorageDesignSqlServerv2k)design.getStorageDesign(currentRDBMSSite);
        if (storageDesign != null) {
            trigger = (TriggerSqlServer) storageDesign.getTriggerSet().createTrigger();
            if (trigger != null) {
                try {
                    // The name is set before initOnTable because its error message uses
                    // trigger.getName(); initAction throws when the text has no " AS ", which also
                    // ends as a failed statement.
                    initTriggerName(); //set name
                    initOnTable(); //set table name
                    initWithEncription(); //check if trigger use encription
                    initTriggeringTime(); //set triggering time 
                    initAction(); //set triggering actions
                    initNotForReplication(); //check if trigger use not for replication
                    initBody(); //set trigger body
                    // stamping the Trigger                   
                    design.getRelationalDesign().stampModelObjectDDL(trigger);

                } catch (Exception ex) {
                    // Errors are rethrown, so handle() lists the statement as failed.
                    throw new RuntimeException(ex);
                }
            }
        }
    } //end parseTrigger()


    /**
     * Setting trigger name
     */
    private void initTriggerName () {
        // Example: CREATE TRIGGER dbo.trg1 ON Orders gives dbo.trg1, which splits at the first dot
        // into owner dbo and name trg1.
        String triggerName = Token.getTokenAfter(statement, "TRIGGER").trim();
        // owner is present
        if (triggerName.indexOf('.') > -1) {
            String ownerName = Token.getValBetweenSquareBrackets(triggerName.substring(0,triggerName.indexOf('.')));
            UserSqlServer usr =  (UserSqlServer) storageDesign.getUserSet().getByName(ownerName);
            if (usr != null) {
                trigger.setOwner(usr);
            }
            triggerName = triggerName.substring(triggerName.indexOf('.')+1);
        }
        trigger.setName(triggerName);
    } //end initTriggerName();

    /**
     * Init table for the trigger
     * @throws ParseException
     */
    private void initOnTable() throws ParseException {
        // The +3 starts just after ON, at the following space, which the trim removes; the first
        // token after it is the target object.
        String onTab = statement.substring(statement.toUpperCase().indexOf(" ON ") + 3);
        onTab = Token.getFirstToken(onTab.trim());

        // Only the part after the last dot is kept, so dbo.Orders becomes Orders before the
        // bracket handling.
        onTab = Token.getLastToken(onTab);
        int pozDot = onTab.lastIndexOf(".");
        if (pozDot > -1)
            onTab = onTab.substring(pozDot + 1);

        onTab = Token.getValBetweenSquareBrackets(onTab);

        // Tables are searched before views, so a name present in both binds the trigger to the
        // table.
        if (((TableProxySetSqlServer)(storageDesign.getTableProxySet())).getByName(onTab) != null) {
            trigger.setTable(((TableProxySetSqlServer)(storageDesign.getTableProxySet())).getByName(onTab));
        } else if (((TableViewProxySetSqlServer)(storageDesign.getTableViewProxySet())).getByName(onTab) != null) {
            trigger.setView(((TableViewProxySetSqlServer)(storageDesign.getTableViewProxySet())).getByName(onTab));    			
        } else {
            // A target found in neither set aborts the trigger; parseTrigger rethrows this so the
            // statement is listed as failed.
            throw new ParseException(this.statement + " Specified table or view on trigger " + trigger.getName() + "does not exist ");
        }
    }  // end initOnTable();

    /**
     * Setting trigger's encryption value
     */
    private void initWithEncription() {
        // Stored as the strings YES or NO rather than a boolean.
        if (Token.hasString(statement, "WITH ENCRYPTION")) {
            this.trigger.setEncription("YES");
        }
        else {
            this.trigger.setEncription("NO");
        }
    } //end initWithEncription();

    /**
     * Set triggering time
     */
    private void initTriggeringTime() {
        // INSTEAD OF
        if (Token.hasString(statement, "INSTEAD OF")) {
            // INSTEAD OF is tested before AFTER; when neither is present the literal FOR is
            // stored.
            this.trigger.setTriggerTime(TriggerSqlServer.TRIGGER_TIMES[1]);
        } else if (Token.hasString(statement, "AFTER")) {//AFTER
            // AFTER
            this.trigger.setTriggerTime(TriggerSqlServer.TRIGGER_TIMES[0]);
        } else {// FOR
            this.trigger.setTriggerTime("FOR");
        }
    } //end initTriggeringTime()

    /**
     * Set triggering actions
     */
    private void initAction() {
        // Example: CREATE TRIGGER t ON Orders FOR INSERT, UPDATE AS ... is cut to the text between
        // ON and " AS ", so keywords in the body are not seen.
        String str = Token.getStringAfterToken(statement, "ON");
        str = str.substring(0,str.toUpperCase().indexOf(" AS "));

        // Each matching keyword is passed to setActions in the order INSERT, DELETE, UPDATE.
        if (Token.hasString(str, "INSERT")) {
            this.trigger.setActions("INSERT");
        }
        if (Token.hasString(str, "DELETE")) {
            this.trigger.setActions("DELETE");
        }
        if (Token.hasString(str, "UPDATE")) {
            this.trigger.setActions("UPDATE");
        }
    } //end initAction()

    /**
     * Setting triggers not for replication value
     */
    private void initNotForReplication() {
        // Stored as the strings YES or NO.
        if (Token.hasString(statement, "NOT FOR REPLICATION")) {
            this.trigger.setForReplication("YES");
        }
        else {
            this.trigger.setForReplication("NO");
        }
    }

    /**
     * Setting triger's body
     */
    private void initBody() {
        // The body is all text after the AS token.
        trigger.setBody(Token.getStringAfterToken(this.statement, "AS"));
    } //end initBody()
}
