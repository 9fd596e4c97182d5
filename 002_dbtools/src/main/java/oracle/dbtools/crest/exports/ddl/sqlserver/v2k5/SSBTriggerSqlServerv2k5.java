/*
 * Generates the CREATE TRIGGER script for one SQL Server trigger on a table or view, followed by
 * optional sp_settriggerorder calls and an optional sp_addextendedproperty call for its comment.
 * doAppend first checks the action text; when it is blank, only a warning comment is written.
 * Otherwise it fetches the storage design into a field and runs the clause writers in the order
 * CREATE, ON, WITH ENCRYPTION, timing, actions, NOT FOR REPLICATION, AS and body. appendCreate and
 * appendOnTable read that field, so they work only after doAppend has set it. canHandle accepts
 * only marked triggers that have a table or a view, which appendOnTable relies on.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TriggerSqlServerv2k5;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBTriggerSqlServerv2k5 extends AbstractSSBSqlServer {
	/**
	 * Assigned in doAppend only on the path that generates DDL; it holds the design of the trigger
	 * being written.
	 */
	StorageDesignSqlServerv2k5 storageDesign;

	@Override
	protected void doAppend(StringBuffer paramsBuffer, Object paramObject,
			boolean isFormated) {
		TriggerSqlServerv2k5 triggerSqlServerv2k5=(TriggerSqlServerv2k5)paramObject;
		appendComment(paramsBuffer,triggerSqlServerv2k5);
		// An actions string that is blank after trimming sends control to the else branch, which
		// writes a comment line instead of DDL and counts nothing.
		if(!triggerSqlServerv2k5.getActions().trim().equalsIgnoreCase("")){
			storageDesign=(StorageDesignSqlServerv2k5)getStorageDesign(paramObject);
			appendNewLine(paramsBuffer,isFormated,0);
			appendCreate(paramsBuffer,triggerSqlServerv2k5);
			appendOnTable(paramsBuffer,triggerSqlServerv2k5);
			appendWithEncription(paramsBuffer,triggerSqlServerv2k5,isFormated);
			appendTriggeringTime(paramsBuffer,triggerSqlServerv2k5,isFormated);
			appendAction(paramsBuffer,triggerSqlServerv2k5);
			appendReplication(paramsBuffer,triggerSqlServerv2k5,isFormated);
			appendNewLine(paramsBuffer,isFormated,1);
			appendStringWithSpace(paramsBuffer,"AS");
			appendTriggeredAction(paramsBuffer,triggerSqlServerv2k5,isFormated);
			appendNewLine(paramsBuffer,isFormated,0);
			appendStringWithSpace(paramsBuffer,"GO");
			appendNewLine(paramsBuffer,isFormated,0);			
			// The counter moves only on this branch, once per generated trigger.
			DDLFileMaker.incrementCreateTrigger();
			// Order calls come after the GO that ends the CREATE TRIGGER batch, since they refer
			// to the trigger by name and it must exist first.
			appendSetTriggerOrder(paramsBuffer, triggerSqlServerv2k5, isFormated);
			if (triggerSqlServerv2k5.getDesign().getAppView()
					.getSettings().isGenerateCommentsInRDBMS()) {
				appendTriggerComment(paramsBuffer, triggerSqlServerv2k5,
						isFormated);
			}
		} else{
			appendNewLine(paramsBuffer,isFormated,0);
			appendStringWithSpace(paramsBuffer,"-- invalid trigger: without action");
		}
	}

	private void appendTriggerComment(StringBuffer buffer, TriggerSqlServerv2k5 tableSqlServer,boolean isFormated) {
		// EXEC sp_addextendedproperty 'MS_Description', 'comment' , 'USER','dbo', 'TABLE', 'TABLE1','TRIGGER','TRIGGER1'
		String comment=tableSqlServer.getCommentInRDBMS();
		// Null or whitespace-only comments write nothing, not even the blank lines.
		if (comment==null||comment.trim().equalsIgnoreCase(""))
			return;
		appendNewLine(buffer, isFormated, 0);
		appendNewLine(buffer, isFormated, 0);
		appendNewLine(buffer, isFormated, 0);
		appendStringWithSpace(buffer, "EXEC");
		appendStringWithSpace(buffer,"sp_addextendedproperty");
		
		appendStringWithSpace(buffer, "'MS_Description'");
		appendStringWithSpace(buffer, ',');
		appendString(buffer, '\'');
		appendString(buffer, replaceSingleQuote(comment));
		appendStringWithSpace(buffer, '\'');
		appendStringWithSpace(buffer, ',');
		
		// The USER level pair is written only when an owner is set, using the owner's plain name.
		if(tableSqlServer!=null&&tableSqlServer.getOwner()!=null){
			appendString(buffer, '\'');
			appendString(buffer, "USER");
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');
			appendString(buffer, '\'');
			appendString(buffer, tableSqlServer.getOwner().getName());
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');	
		}
		
		// A table takes precedence over a view; with neither, the TRIGGER pair follows the owner
		// part directly.
		if(tableSqlServer.getTable()!=null){
			appendString(buffer, '\'');
			appendString(buffer, "TABLE");
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');
			appendString(buffer, '\'');
			appendString(buffer, tableSqlServer.getTable().getLongName());
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');
		}else if(tableSqlServer.getView()!=null){
			appendString(buffer, '\'');
			appendString(buffer, "VIEW");
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');
			appendString(buffer, '\'');
			appendString(buffer, tableSqlServer.getView().getLongName());
			appendStringWithSpace(buffer, '\'');
			appendStringWithSpace(buffer, ',');
		}
		appendString(buffer, '\'');
		appendString(buffer, "TRIGGER");
		appendStringWithSpace(buffer, '\'');
		appendStringWithSpace(buffer, ',');
		
		appendString(buffer, '\'');
		// The trigger name is written as is, without the storage design's formatting used in the
		// CREATE statement.
		appendString(buffer, tableSqlServer.getName());		
		appendStringWithSpace(buffer, '\'');
		appendNewLine(buffer, isFormated, 0);
		appendString(buffer,"GO");
		appendNewLine(buffer, isFormated, 0);
	}

	private void appendCreate(StringBuffer paramsBuffer,TriggerSqlServerv2k5 triggerSqlServerv2k5) {
		appendCreate(paramsBuffer);
		appendStringWithSpace(paramsBuffer,"TRIGGER");
		// With a schema, the name becomes the formatted schema, a dot and the formatted trigger
		// name; otherwise only the formatted trigger name is written.
		if(triggerSqlServerv2k5.getSchema()!=null){
			appendString(paramsBuffer,storageDesign.getFormatedName(triggerSqlServerv2k5.getSchema().getName()));
			appendString(paramsBuffer,'.');
		}
		appendStringWithSpace(paramsBuffer,storageDesign.getFormatedName(triggerSqlServerv2k5.getName()));
		
	}
	private void appendOnTable(StringBuffer paramsBuffer,TriggerSqlServerv2k5 triggerSqlServerv2k5) {
		appendStringWithSpace(paramsBuffer,"ON");
		// A null table means the trigger is on a view; when canHandle was checked first, one of
		// the two is set, so getView is non-null here.
		if(triggerSqlServerv2k5.getTable()!=null){
			appendStringWithSpace(paramsBuffer,storageDesign.getFormatedName(triggerSqlServerv2k5.getTable().getName()));
		}else{
			appendStringWithSpace(paramsBuffer,storageDesign.getFormatedName(triggerSqlServerv2k5.getView().getName()));
		}
	}
	
	private void appendWithEncription(StringBuffer paramsBuffer,
			TriggerSqlServerv2k5 triggerSqlServerv2k5, boolean isFormated) {
		// The comparison ignores case, so yes or Yes also turn encryption on; any other value
		// writes nothing.
		if(triggerSqlServerv2k5.getEncription().equalsIgnoreCase("YES")){
			appendNewLine(paramsBuffer, isFormated, 1);
			appendStringWithSpace(paramsBuffer, "WITH");
			appendStringWithSpace(paramsBuffer, "ENCRYPTION");
		}
	} 
	private void appendTriggeringTime(StringBuffer paramsBuffer,TriggerSqlServerv2k5 triggerSqlServerv2k5, boolean isFormated) {
		appendNewLine(paramsBuffer, isFormated, 1);
		// The timing text from the model is written verbatim on its own line.
		appendStringWithSpace(paramsBuffer, triggerSqlServerv2k5.getTriggerTime());
	}
	
	private void appendAction(StringBuffer paramsBuffer,TriggerSqlServerv2k5 triggerSqlServerv2k5) {
		// A comma goes before every action but the first, so actions INSERT and UPDATE come out as
		// INSERT, a comma, then UPDATE.
		for(int i=0;i<triggerSqlServerv2k5.getActionSet().size();i++) {
			if(i>0)
				appendComma(paramsBuffer);
			
			appendStringWithSpace(paramsBuffer, (Object) triggerSqlServerv2k5.getActionSet().elementAt(i));
		}
	}
	private void appendReplication(StringBuffer paramsBuffer,
			TriggerSqlServerv2k5 triggerSqlServerv2k5, boolean isFormated) {
		// The clause is written when the replication setting is NO in any case; any other value
		// leaves it out.
		if(triggerSqlServerv2k5.getForReplication().equalsIgnoreCase("NO")){
			appendNewLine(paramsBuffer, isFormated, 1);
			appendStringWithSpace(paramsBuffer, "NOT FOR REPLICATION");
		}
	}
	private void appendTriggeredAction(StringBuffer paramsBuffer,TriggerSqlServerv2k5 triggerSqlServerv2k5, boolean isFormated) {
		appendNewLine(paramsBuffer, isFormated, 1);
		// Unlike the procedure body, this one is not trimmed, so only an exactly empty body gets
		// the placeholder, and a body of spaces is written unchanged.
		if(triggerSqlServerv2k5.getBody().equalsIgnoreCase(""))
			appendStringWithSpace(paramsBuffer, "-- Empty body");
		else
			appendStringWithSpace(paramsBuffer, triggerSqlServerv2k5.getBody());
	}
	private void appendSetTriggerOrder(StringBuffer paramsBuffer,TriggerSqlServerv2k5 triggerSqlServerv2k5, boolean isFormated) {
		// Nothing is written when the execution order equals the first entry of EXECUTION_ORDERS,
		// ignoring case.
		if(!triggerSqlServerv2k5.getExecutionOrder().equalsIgnoreCase(TriggerSqlServer.EXECUTION_ORDERS[0])){
			// One sp_settriggerorder call is written per action, each in its own GO batch; actions
			// INSERT and UPDATE give two calls that share the trigger name and order value and
			// differ only in the last argument.
			Iterator i=triggerSqlServerv2k5.getActionSet().iterator();
			while (i.hasNext()) {
				appendNewLine(paramsBuffer, isFormated, 0);
				appendStringWithSpace(paramsBuffer,"sp_settriggerorder");
				appendString(paramsBuffer,'\'');
				appendString(paramsBuffer,triggerSqlServerv2k5.getName());
				appendString(paramsBuffer,'\'');
				appendComma(paramsBuffer);
				appendString(paramsBuffer,'\'');
				appendString(paramsBuffer,triggerSqlServerv2k5.getExecutionOrder());
				appendString(paramsBuffer,'\'');
				appendComma(paramsBuffer);
				appendString(paramsBuffer,'\'');
				appendString(paramsBuffer,i.next());
				appendString(paramsBuffer,'\'');
				appendNewLine(paramsBuffer, isFormated, 0);
				appendStringWithSpace(paramsBuffer,"GO");
				appendNewLine(paramsBuffer, isFormated, 0);
			}
		}
	}
	@Override
	public boolean canHandle(Object modelElement) {
		// Requires a marked trigger of this type attached to a table or a view; triggers with
		// neither are skipped entirely.
		if(modelElement instanceof TriggerSqlServerv2k5
				&& ((TriggerSqlServerv2k5)modelElement).isMarkedGenerate()
				&& (((TriggerSqlServer)modelElement).getTable() != null || ((TriggerSqlServer)modelElement).getView() !=null))
			return true;
		return false;
	}

}
