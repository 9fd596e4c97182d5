/*
 * Turns a DB2 CREATE TRIGGER statement into a UDB trigger bound to a table proxy that already
 * exists in the selected site's storage design. handle forwards non-trigger statements down the
 * chain. parseTrigger creates the trigger and runs the init steps in a fixed order that later
 * steps rely on: initAction reads the time set by initTriggeringTime, initBody reads the condition
 * set by initCondition, and error messages use the name from initTriggerName. A missing triggering
 * time, table or scope throws ParseException. That aborts the remaining steps, logs the error and
 * records the raw statement as failed, while a full pass stamps the DDL and counts the statement
 * as imported.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ParseException;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxySetUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerUDB;
import oracle.dbtools.crest.util.logging.Logger;

/*
 * Parses CREATE TRIGGER statements and creates UDB trigger objects.
 */
public class SHCreateTriggerUDB extends DDLStatementHandler{

    private final static Logger LOGGER = new Logger(SHCreateTriggerUDB.class);
    private TriggerUDB trigger;
    private StorageDesignUDB storageDesign;
    private String line;

    public SHCreateTriggerUDB(Design design) {
        super(design);
    }

    @Override
    public void handle(String str) {
        String statm = clearCR(str);
        // The raw text is kept because the failed-statement entry is built from it rather than
        // from the cleaned statement.
        line = str;
        // The prefix is checked in both lower and upper case.
        if (!Token.startsWithString(statm, "create trigger") &&
                !Token.startsWithString(statm, "CREATE TRIGGER")) {
            nextHandler(str);
        } else {
            parseTrigger(statm);
        }
    }

    private void parseTrigger(String statm) {
        this.statement = statm;
        
        RDBMSSite site = design.getSelectedRDBMSSite();
        storageDesign = (StorageDesignUDB) design.getStorageDesign(site);
        
        if (storageDesign != null) {
            // If no trigger can be created, the statement is neither counted as imported nor
            // recorded as failed.
            trigger = storageDesign.getTriggerSet().createTrigger();
            if (trigger != null) {
                try {
                    initTriggerName();
                    initTriggeringTime();
                    initAction();
                    initOnTable();
                    initReferencing();
                    initScope();
                    initCondition();
                    initBody();
                    
                    design.getRelationalDesign().stampModelObjectDDL(trigger);
                    importLog.incrementImportedStatements();
                } catch (Exception e) {
                    LOGGER.error(" Parsing " + statm + " for UDB failed!", e);
                    importLog.addFailedStatement(FormatCR(line, "\n"));
                }
            }
        }
    }

    private void initTriggerName() {
        String trName = Token.getTokenAfter(statement, "TRIGGER").trim();
        // A name such as "S.T1" is split at the first dot into the schema part "S" and the name
        // "T1". An unknown schema leaves the schema unset, but the name is still shortened.
        if(trName.indexOf('.')>-1){//[schema].[Trigger name]
            String schemName = Token.getValBetweenSquareBrackets(trName.substring(0, trName.indexOf('.')));
            SchemaUDB schema = (SchemaUDB)storageDesign.getSchemaSet().getByName(schemName);
            if(schema != null){
                trigger.setSchema(schema);
            }
            trName = trName.substring(trName.indexOf('.')+1);
        }
        trigger.setName(trName);
    }

    private void initTriggeringTime() throws ParseException {
        String triggeringTime = "";

        // Both phrases are searched for anywhere in the statement text. BEFORE without NO CASCADE
        // is not matched here and falls through to the AFTER test or the error.
        if (Token.hasString(statement, "NO CASCADE BEFORE")) {
            triggeringTime = TriggerUDB.TRIGGER_TIMES[0];
            trigger.setTriggerTime(triggeringTime);
        } else if (Token.hasString(statement, "AFTER")) {
            triggeringTime = TriggerUDB.TRIGGER_TIMES[1];
            trigger.setTriggerTime(triggeringTime);
        } else {
            importLog.addError("Unknown triggering time for trigger "
                    + trigger.getName());
            throw new ParseException("Error parsing triggering time for trigger "
                    + trigger.getName() + "(UDB) ");
        }
    }
    
    private void initAction(){
        // The stored time phrase is used as the anchor, so the first token after it becomes the
        // action, for example "UPDATE". Nothing is done if no time was set.
        String triggerTime = trigger.getTriggerTime();
        if(triggerTime!=null){
            String afterTime = Token.getStringAfter(statement, triggerTime);
            String tmpName = Token.getFirstToken(afterTime);
            trigger.setActions(tmpName);
            //scroll 'time' [update] [statement3, statement4...]
            //[ OF column name [,"column name"] ... ]
            if(tmpName.equalsIgnoreCase("UPDATE")){
                tmpName = Token.getStringAfter(afterTime, "UPDATE").trim();
                String firstTkn = Token.getFirstToken(tmpName).trim();
                if(firstTkn.equalsIgnoreCase("OF")){
                    // For "OF C1, C2 ON T", from is 2 and " ON " starts at 8, giving the column
                    // text " C1, C2". It is stored without trimming.
                    int from  =firstTkn.length();
                    int to = tmpName.toUpperCase().indexOf(" ON ");
                    tmpName = tmpName.substring(from, to);
                    trigger.setColumns(tmpName);
                }
            }
        }
    }
    
    private void initOnTable() throws ParseException{
        String tableName = "";
        String schemaName = "";
        // The first " ON " in the upper-cased statement is used, and +3 skips it before the trim.
        int idxON = statement.toUpperCase().indexOf(" ON ");
        String tempstring = statement.substring(idxON+3).trim();
        tableName = Token.getFirstToken(tempstring);//first token after ON
        tableName = Token.getLastToken(tableName);//multiple schema like ["myschema"]."mytable"
        // A bracket right after the name, such as "T1(", is cut away before the schema split.
        if(tableName.indexOf('(')>-1){// near table name could be a brace
            tableName = Token.getStringBefore(tableName, "(").trim();
        }
        // "S1.T1" becomes schema "S1" and table "T1". Without a dot the table is looked up by name
        // alone.
        int firstPoint = tableName.indexOf('.'); // any schema name before table name?
        if(firstPoint > -1){
            schemaName = tableName.substring(0, firstPoint).trim();
            tableName = tableName.substring(firstPoint+1).trim();
        }
        // In both branches the lookup is repeated for the setter. A missing table adds an import
        // error and throws, so no trigger without a table is stamped.
        if (!"".equals(schemaName) ) {//before table exists schema name
            if (((TableProxySetUDB)storageDesign.getTableProxySet()).getByUserSchemaAndName(schemaName, tableName)
                    == null) {
                importLog.addError("Specified table on trigger " + trigger.getName()
                        + "does not exist");
                throw new ParseException("Specified table or view on trigger "
                        + trigger.getName() + "does not exist ");
            }
            trigger.setTable((TableProxyUDB)((TableProxySetUDB)storageDesign.getTableProxySet()).getByUserSchemaAndName(schemaName, tableName));
        }else{
            if (((TableProxySetUDB)storageDesign.getTableProxySet()).getByName(tableName) == null) {
                importLog.addError("Specified table on trigger " + trigger.getName()
                        + "does not exist");
                throw new ParseException("Specified table on trigger "
                        + trigger.getName() + "does not exist ");
            }
            trigger.setTable(((TableProxySetUDB)storageDesign.getTableProxySet()).getByName(tableName));
        }
    }

    private void initReferencing(){
        if (Token.hasString(statement, "REFERENCING")) {
            String temp = Token.getStringAfter(statement, "REFERENCING");
            
            if (Token.hasString(temp, "OLD AS ")) {
                // The offset 6 is one short of the phrase length, so the substring starts at the
                // phrase's trailing space. The first token from there becomes the alias.
                String tmp_OLD_AS = temp.substring(temp.indexOf("OLD AS ") + 6);
                trigger.setRef_OLD_AS(Token.getFirstToken(tmp_OLD_AS));
            } else if (Token.hasString(temp, "OLD_AS ")) {
                String tmp_OLD_AS = temp.substring(temp.indexOf("OLD_AS ") + 6);
                trigger.setRef_OLD_AS(Token.getFirstToken(tmp_OLD_AS));
            } else {
                // Handles the short "OLD X" form: the word after OLD becomes the alias unless it
                // is TABLE, which belongs to the OLD TABLE clause.
                String tmp_old = Token.getStringAfter(temp, " OLD ").trim();
                if (!tmp_old.equalsIgnoreCase("")) {
                    String tmpfirst = Token.getFirstToken(tmp_old);
                    if (!tmpfirst.equalsIgnoreCase("TABLE")) {
                        trigger.setRef_OLD_AS(tmpfirst);
                    }
                }
            }

            if (Token.hasString(temp, "NEW AS ")) {
                String tmp_NEW_AS = temp.substring(temp.indexOf("NEW AS ") + 6);
                trigger.setRef_NEW_AS(Token.getFirstToken(tmp_NEW_AS));
            } else if (Token.hasString(temp, "NEW_AS ")) {
                String tmp_NEW_AS = temp.substring(temp.indexOf("NEW_AS ") + 6);
                trigger.setRef_NEW_AS(Token.getFirstToken(tmp_NEW_AS));
            } else {
                String tmp_new = Token.getStringAfter(temp, " NEW ").trim();
                if (!tmp_new.equalsIgnoreCase("")) {
                    String tmpfirst = Token.getFirstToken(tmp_new);
                    if (!tmpfirst.equalsIgnoreCase("TABLE")) {
                        trigger.setRef_NEW_AS(tmpfirst);
                    }
                }
            }
            if (Token.hasString(temp, "OLD TABLE AS ")) {
                // 13 is the exact length of "OLD TABLE AS ", so the first token after it is the
                // transition-table alias. The same holds for NEW TABLE AS below.
                String tmp_OLD_TABLE_AS = temp.substring(temp.indexOf("OLD TABLE AS ") + 13);
                trigger.setOLD_TABLE_AS(Token.getFirstToken(tmp_OLD_TABLE_AS));
            }
            if (Token.hasString(temp, "NEW TABLE AS ")) {
                String tmp_NEW_TABLE_AS = temp.substring(temp.indexOf("NEW TABLE AS ") + 13);
                trigger.setNEW_TABLE_AS(Token.getFirstToken(tmp_NEW_TABLE_AS));
            }
        }
    }
    
    private void initScope() throws ParseException {
        // A statement with neither FOR EACH ROW nor FOR EACH STATEMENT is rejected with an import
        // error and a ParseException.
        if (Token.hasString(statement, "FOR EACH ROW")) {
            trigger.setScope(TriggerUDB.SCOPE_TYPES[0]);// FOR_EACH_ROW
        } else if (Token.hasString(statement, "FOR EACH STATEMENT")) {
            trigger.setScope(TriggerUDB.SCOPE_TYPES[1]);//FOR_EACH_STATEMENT
        } else {
            importLog.addError("Scope is not specified on trigger "
                    + trigger.getName());
            throw new ParseException("Scope is not specified on trigger "
                + trigger.getName());
        }
    }
    
    private void initCondition() {
        if (Token.hasString(statement, "WHEN")) {
            String condition = Token.getStringAfter(statement, "WHEN");
            // Only the first bracket group after WHEN becomes the condition, trimmed.
            String cond = Token.getValBetweenBrackets(condition, 1);
            trigger.setCondition(cond.trim());
        }
    }

    private void initBody() {
        //'MODE' [db2sql] trigger_statement
        String body = Token.getStringAfter(statement, "MODE DB2SQL").trim();
        // With condition "N.A > 0" and text "WHEN (N.A > 0) SET X = 1" after MODE DB2SQL, the text
        // after the condition trims to ") SET X = 1". substring(1) drops the bracket, leaving "
        // SET X = 1" as the body.
        if(!trigger.getCondition().trim().equalsIgnoreCase("")){//has a condition
            body = Token.getStringAfter(body, trigger.getCondition()).trim().substring(1);
        }
        trigger.setBody(body);
    }

}
