/*
 * Turns a DB2 UDB 8.1 CREATE TRIGGER statement into a trigger in the storage design of the
 * selected RDBMS site. handle keeps the raw line for error reporting and passes the cleaned text
 * to parseTrigger. parseTrigger creates the trigger and runs the init methods in a fixed order
 * that later steps rely on. initAction reads the time set by initTriggeringTime, initBody reads
 * the condition set by initCondition, and the error messages use the name set first. A missing
 * triggering time, target table or view, or scope raises ParseException. That exception, like any
 * other inside the try, is logged and the statement recorded as failed.
 */
package oracle.dbtools.crest.imports.ddl.udb.v81;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ParseException;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxySetUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableViewProxySetUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableViewProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TriggerUDBv81;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * This class parses create trigger statement
 * for an UDB platform v. 8.1
 * 
 *
 */

public class SHCreateTriggerUDBv81 extends DDLStatementHandler {
    private static final Logger LOGGER = new Logger(SHCreateTriggerUDBv81.class);
    /**
     * Raw, uncleaned line of the current statement, used only for the failed-statement log.
     */
    private String line;
    private TriggerUDBv81 trigger;
    /**
     * Storage design of the selected site; set by each parseTrigger call and used for schema and
     * table lookups.
     */
    private StorageDesignUDBv81 storageDesign;

    public SHCreateTriggerUDBv81(Design design)
    {
	    super(design);
	}

    public void handle(String line)
    {
        String _line = clearCR(line);
        this.line = line;
        if (Token.startsWithString(_line, "create trigger")||Token.startsWithString(_line, "CREATE TRIGGER"))
        {   
            parseTrigger(_line);
        } else
        {
            nextHandler(line);
        }
    }
    
    private void parseTrigger(String line) {
        this.statement = line;
        RDBMSSite selectedSite = design.getSelectedRDBMSSite();
        storageDesign = (StorageDesignUDBv81) design.getStorageDesign(selectedSite);
        if(storageDesign!=null){
            // A null from the trigger set ends parsing silently, with nothing logged as imported
            // or failed.
            trigger =  (TriggerUDBv81) storageDesign.getTriggerSet().createTrigger();
        	if(trigger==null)
        		return;
            try
	            {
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
	            } catch(Exception e)
	            {
	            	LOGGER.error(" Parsing "+line+" for UDB failed!", e);
	                importLog.addFailedStatement(FormatCR(this.line, "\n"));
	            }
    		
        }
    	
	}
    private void initTriggerName() {
    	// For "S1.TRG1" the schema part "S1" is looked up and the name becomes "TRG1"; an unknown
    	// schema leaves the schema unset but still strips the prefix.
    	String name = Token.getTokenAfter(statement,"TRIGGER").trim();
		if(name.indexOf('.')>-1)
		{
			String schemaName = Token.getValBetweenSquareBrackets(name.substring(0,name.indexOf('.')));
			SchemaUDB schema = (SchemaUDB) storageDesign.getSchemaSet().getByName(schemaName);
			if(schema!=null){
				trigger.setSchema(schema);
			}
			name = name.substring(name.indexOf('.')+1);
		}
		trigger.setName(name);
		
	}
    private void initTriggeringTime() throws ParseException {
			// Phrases are tested in this order, so a statement holding both AFTER and INSTEAD OF
			// is given AFTER.
			if(Token.hasString(statement,"NO CASCADE BEFORE")){
				trigger.setTriggerTime("NO CASCADE BEFORE");
			}else if(Token.hasString(statement,"AFTER")){
				trigger.setTriggerTime("AFTER");
			}else if(Token.hasString(statement,"INSTEAD OF")){
				trigger.setTriggerTime("INSTEAD OF");
			}else{
				importLog.addError("Unknown triggering time for trigger "+trigger.getName());
				throw new ParseException("Error parsing triggering time for trigger "+trigger.getName()+"(UDB) ");
			}
    }
	
    private void initAction() {
    	String triggerTime = trigger.getTriggerTime();
    	if(triggerTime!=null){
    		// The action is the first token after the time phrase, e.g. "AFTER UPDATE OF c1 ON t"
    		// gives UPDATE.
    		String tokensAfterTrType = Token.getStringAfter(statement,triggerTime);
    		String action = Token.getFirstToken(tokensAfterTrType);
    		trigger.setActions(action);
    		if(action.equalsIgnoreCase("UPDATE")){
    			String stringAfterUpdate = Token.getStringAfter(tokensAfterTrType, "UPDATE").trim();
    			if(Token.getFirstToken(stringAfterUpdate).trim().equalsIgnoreCase("OF")){
    				int onIndex = stringAfterUpdate.toUpperCase().indexOf(" ON ");
    				// Offset 2 drops "OF": "OF c1, c2 ON t" gives " c1, c2". The " ON " after the
    				// list is found in any case.
    				String colList = stringAfterUpdate.substring(2, onIndex);
    				trigger.setColumns(colList);
    			}
    		}
    	}
		
	}
    private void initOnTable() throws ParseException {
    	  // The +3 skips " ON" and trim drops the rest, so "... ON S1.EMP REFERENCING ..." starts
    	  // at "S1.EMP".
    	  String tableName = statement.substring(statement.toUpperCase().indexOf(" ON ")+3).trim();
    	  tableName = Token.getFirstToken(tableName);
    	  tableName = Token.getLastToken(tableName);
    	  String schemaName="";
    	  if(tableName.indexOf('(')>-1){
    		  tableName = Token.getStringBefore(tableName, "(").trim();
    	  }
    	  if(tableName.indexOf('.')>-1){
    		  schemaName = tableName.substring(0,tableName.indexOf('.')).trim();
    		  tableName = tableName.substring(tableName.indexOf('.')+1).trim();
    	  }
    	  // With a schema, tables are matched by user schema and name, then views by schema and
    	  // name; without one, both are matched by name alone.
    	  if(!"".equals(schemaName)){
    		  if(((TableProxySetUDBv81)storageDesign.getTableProxySet()).getByUserSchemaAndName(schemaName, tableName)!=null){
    			  trigger.setTable((TableProxyUDB)((TableProxySetUDBv81)storageDesign.getTableProxySet()).getByUserSchemaAndName(schemaName, tableName));
    		  }else if(((TableViewProxySetUDBv81)storageDesign.getTableViewProxySet()).getBySchemaAndName(schemaName, tableName)!=null){
    			  trigger.setView((TableViewProxyUDBv81)((TableViewProxySetUDBv81)storageDesign.getTableViewProxySet()).getBySchemaAndName(schemaName, tableName));
    		  }else{
    			  importLog.addError("Specified table on trigger "+trigger.getName()+"does not exist");
    			  throw new ParseException("Specified table or view on trigger "+trigger.getName()+"does not exist ");
    		  }
    		  
    	  }else{
    		  if(((TableProxySetUDBv81)storageDesign.getTableProxySet()).getByName(tableName)!=null){
    			  trigger.setTable(((TableProxySetUDBv81)storageDesign.getTableProxySet()).getByName(tableName));
    		  }else if(((TableViewProxySetUDBv81)storageDesign.getTableViewProxySet()).getByName(tableName)!=null){
    			  trigger.setView((TableViewProxyUDBv81)((TableViewProxySetUDBv81)storageDesign.getTableViewProxySet()).getByName(tableName));
    		  }else{
    			  importLog.addError("Specified table on trigger "+trigger.getName()+"does not exist");
    			  throw new ParseException("Specified table or view on trigger "+trigger.getName()+"does not exist ");
    		  }
    	  }
    }
    
	private void initReferencing() {
		 if(Token.hasString(statement,"REFERENCING")){
			 String referencingStatement = Token.getStringAfter(statement,"REFERENCING");
			 
			 if(Token.hasString(referencingStatement,"OLD AS ")){	
				 // Offset 6 lands on the space after "OLD AS", so "OLD AS O NEW AS N" gives the
				 // first token "O"; the "OLD_AS " form is the same length.
				 int fromIndex = referencingStatement.indexOf("OLD AS ")+6;
				 String oldCorr = referencingStatement.substring(fromIndex);
				 trigger.setRef_OLD_AS(Token.getFirstToken(oldCorr));
			 }else if(Token.hasString(referencingStatement,"OLD_AS ")){	
				 int fromIndex = referencingStatement.indexOf("OLD_AS ")+6;
				 String oldCorr = referencingStatement.substring(fromIndex);
				 trigger.setRef_OLD_AS(Token.getFirstToken(oldCorr));
			 }else{
				 // The bare form "OLD O" takes O as the correlation name, unless the next word is
				 // TABLE, which marks a transition table instead.
				 String oldCorr = Token.getStringAfter(referencingStatement, " OLD ").trim();
				 if(!oldCorr.equalsIgnoreCase("")&&!Token.getFirstToken(oldCorr).equalsIgnoreCase("TABLE")){
					 trigger.setRef_OLD_AS(Token.getFirstToken(oldCorr));
				 }
			 }
			 if(Token.hasString(referencingStatement,"NEW AS ")){	
				 int fromIndex = referencingStatement.indexOf("NEW AS ")+6;
				 String newCorr = referencingStatement.substring(fromIndex);
				 trigger.setRef_NEW_AS(Token.getFirstToken(newCorr));
			 }else if(Token.hasString(referencingStatement,"NEW_AS ")){	
				 int fromIndex = referencingStatement.indexOf("NEW_AS ")+6;
				 String newCorr = referencingStatement.substring(fromIndex);
				 trigger.setRef_NEW_AS(Token.getFirstToken(newCorr));
			 }else{
				 String newCorr = Token.getStringAfter(referencingStatement, " NEW ").trim();
				 if(!newCorr.equalsIgnoreCase("")&&!Token.getFirstToken(newCorr).equalsIgnoreCase("TABLE")){
					 trigger.setRef_NEW_AS(Token.getFirstToken(newCorr));
				 }
			 }
			 if(Token.hasString(referencingStatement,"OLD TABLE AS ")){
				 // Offset 13 is the full length of "OLD TABLE AS ", so the first token is the
				 // table alias.
				 int fromIndex = referencingStatement.indexOf("OLD TABLE AS ")+13;
				 String oldTable = referencingStatement.substring(fromIndex);
				 trigger.setOLD_TABLE_AS(Token.getFirstToken(oldTable));
			 }
			 if(Token.hasString(referencingStatement,"NEW TABLE AS ")){
				 int fromIndex = referencingStatement.indexOf("NEW TABLE AS ")+13;
				 String newTable = referencingStatement.substring(fromIndex);
				 trigger.setNEW_TABLE_AS(Token.getFirstToken(newTable));
			 }
		 
		 }
		 
	}
	
    private void initScope() throws ParseException {
    	if(Token.hasString(statement,"FOR EACH ROW")){
    		// SCOPE_TYPES[0] stands for row scope and SCOPE_TYPES[1] for statement scope.
    		trigger.setScope(TriggerUDB.SCOPE_TYPES[0]);
    	}else if(Token.hasString(statement,"FOR EACH STATEMENT")){
    		trigger.setScope(TriggerUDB.SCOPE_TYPES[1]);
    	} else{
    		importLog.addError("Scope is not specified on trigger "+trigger.getName());
			throw new ParseException("Scope is not specified on trigger "+trigger.getName());
    	}

	}
    private void initCondition() {
    	  if(Token.hasString(statement,"WHEN")){
    		  String condition = Token.getStringAfter(statement,"WHEN");
    		  // Keeps the first bracketed group after WHEN, e.g. "WHEN (N.X > 0)" gives "N.X > 0".
    		  condition = Token.getValBetweenBrackets(condition,1).trim();
    		  trigger.setCondition(condition);
    	  }
	
	}
    private void initBody() {
    	  String body = Token.getStringAfter(statement,"MODE DB2SQL").trim();
    	  if(!trigger.getCondition().trim().equalsIgnoreCase("")){
    		  // The body starts after the condition text, and substring(1) drops its closing
    		  // bracket, e.g. ") UPDATE T ..." gives " UPDATE T ...".
    		  body = Token.getStringAfter(body,trigger.getCondition()).trim();
    		  body = body.substring(1);
    	  }
    	  trigger.setBody(body);
	}

}
