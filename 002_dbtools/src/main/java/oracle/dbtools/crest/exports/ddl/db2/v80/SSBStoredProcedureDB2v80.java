/*
 * Writes DB2 CREATE PROCEDURE for a stored procedure marked for generation, then an optional
 * COMMENT ON PROCEDURE and an optional GRANT EXECUTE. doAppend sets the storage-design field
 * first, since appendCreate, appendCommentOn and appendExecutePrivileges all format names through
 * it. It increments the create-procedure counter of DDLFileMaker after the CREATE statement. The
 * body text is written straight after the procedure name, so any parameter list and clauses come
 * from that text.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.StoredProcedureDB2v80;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/********************************************************************
 * This class contains the logic needed to generate the SQL for the 
 * Stored Procedure object.
 *
 *******************************************************************/
public class SSBStoredProcedureDB2v80 extends AbstractSSBDB2 {
	/**
	 * Assigned on each doAppend call and read by every helper in this class.
	 */
	private AbstractStorageDesignDB2 storageDesign;

	@Override
	public boolean canHandle(Object object) {
		return (((object instanceof StoredProcedureDB2v80)) && (((StoredProcedureDB2v80) object).isMarkedGenerate()));
	}

	@Override
	protected void doAppend(StringBuffer buffer,
			Object object, boolean format) {
		StoredProcedureDB2v80 procedure = (StoredProcedureDB2v80) object;
		this.storageDesign = (AbstractStorageDesignDB2) this.getStorageDesign(object);
		appendComment(buffer, procedure);
		appendCreate(buffer, procedure);
		appendBody(buffer, procedure, format);
		
		appendNewLine(buffer, format, 0);
		appendLineFinisher(buffer, format);
		DDLFileMaker.incrementCreateProc();
		
		if (procedure.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS())
			appendCommentOn(buffer, procedure, format);
		
		appendExecutePrivileges(buffer, procedure, format);
		
	}
	
	
	/**
	 * COMMENT ON names the procedure by its formatted long name, without the owner prefix used by
	 * CREATE and GRANT; replaceSingleQuote doubles any quotes in the comment text.
	 */
	private void appendCommentOn(StringBuffer stringBuffer, StoredProcedureDB2v80 storedProcedure, boolean format) {
		
		appendNewLine(stringBuffer, format, 0);
		appendStringWithSpace(stringBuffer, "COMMENT ON");
		appendStringWithSpace(stringBuffer, "PROCEDURE");
		appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(storedProcedure.getLongName()));
		appendStringWithSpace(stringBuffer, "IS");
		appendString(stringBuffer, '\'');
		appendString(stringBuffer, replaceSingleQuote(storedProcedure.getCommentInRDBMS()));
		appendStringWithSpace(stringBuffer, '\'');
		
		
		appendNewLine(stringBuffer, format, 0);		
		appendLineFinisher(stringBuffer, format);
		
	}
	

	/**
	 * With an owner, the name is written as OWNER.NAME with each part formatted separately;
	 * without one, only the procedure name is written.
	 */
	private void appendCreate(StringBuffer stringBuffer,
			StoredProcedureDB2v80 storedProcedure) {
		appendCreate(stringBuffer);
		appendStringWithSpace(stringBuffer, "PROCEDURE");
		if (storedProcedure.getOwner() != null)
		{
			appendString(stringBuffer, storageDesign.getFormatedName(storedProcedure.getOwner().getName()));
			appendString(stringBuffer, ".");
		}
		appendStringWithSpace(stringBuffer, storageDesign.getFormatedName(storedProcedure.getName()));
	}


	/**
	 * A body that is blank after trimming is replaced by the text -- Empty body; otherwise the
	 * untrimmed body is written.
	 */
	private void appendBody(StringBuffer stringBuffer,
			StoredProcedureDB2v80 storedProcedure, boolean format) {
		appendNewLine(stringBuffer, format, 1);
		if (!(storedProcedure.getBody().trim().equalsIgnoreCase("")))
			appendStringWithSpace(stringBuffer, storedProcedure.getBody());
		else appendStringWithSpace(stringBuffer, " -- Empty body");
	}
	
	/**
	 * Takes the StoredProcedureDB2 supertype and writes nothing when the users string is empty;
	 * otherwise the string goes after TO as it stands. WITH GRANT OPTION is added only when the
	 * grant option is YES, ignoring case.
	 */
	private void appendExecutePrivileges(StringBuffer buffer, StoredProcedureDB2 storedProcedure,
			boolean format)
	{
		if(!storedProcedure.getUsers().equalsIgnoreCase(""))
		{
			appendNewLine(buffer, format, 0);
			appendStringWithSpace(buffer, "GRANT");
			appendStringWithSpace(buffer, "EXECUTE");
			appendStringWithSpace(buffer, "ON");
			appendStringWithSpace(buffer, "PROCEDURE");
			// The grant uses the same owner-qualified name as CREATE when an owner is set.
			if (storedProcedure.getOwner() != null)
			{
				appendString(buffer, storageDesign.getFormatedName(storedProcedure.getOwner().getName()));
				appendString(buffer, ".");
			}
			appendStringWithSpace(buffer, storageDesign.getFormatedName(storedProcedure.getName()));
			appendNewLine(buffer, format, 1);
			appendStringWithSpace(buffer, "TO");
			appendStringWithSpace(buffer, storedProcedure.getUsers());
			if ("YES".equalsIgnoreCase(storedProcedure.getGrantOption()))
			{	
				appendNewLine(buffer, format, 1);
				appendStringWithSpace(buffer, "WITH GRANT OPTION");
			}				
			appendNewLine(buffer, format, 0);
			appendLineFinisher(buffer, format);
			appendNewLine(buffer, format, 0);
		}
	}


}
