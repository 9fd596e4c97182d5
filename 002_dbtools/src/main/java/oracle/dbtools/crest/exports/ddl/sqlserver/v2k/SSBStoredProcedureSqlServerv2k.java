/*
 * Writes a stored procedure as a CREATE PROCEDURE statement with an optional owner prefix,
 * followed by the stored body text and GO. The shared procedure counter is then incremented, and
 * an sp_addextendedproperty description is added when the settings enable comments in the
 * database. canHandle checks only the generate mark, with no database condition as the rule and
 * role handlers have. storageDesign is assigned in doAppend before appendCreate and the other
 * helpers format names with it.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StoredProcedureSqlServerv2k;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBStoredProcedureSqlServerv2k extends AbstractSSBSqlServer {

	/**
	 * Assigned per call in doAppend and used by every helper that formats a name.
	 */
	private StorageDesign storageDesign;
	
	@Override
	protected void doAppend(StringBuffer sb, Object obj, boolean small) {
		StoredProcedureSqlServerv2k storedProcedure = (StoredProcedureSqlServerv2k)obj;
		storageDesign = storedProcedure.getStorageDesign();
		appendComment(sb, storedProcedure);
		appendNewLine(sb, small, 0);
		appendCreate(sb, storedProcedure);
		appendBody(sb, storedProcedure,small);
		appendNewLine(sb, small, 0);
		appendStringWithSpace(sb, "GO");
		// Counted even when the body is empty, because appendBody then writes a placeholder
		// comment rather than failing.
		DDLFileMaker.incrementCreateProc();
			
		//Generate Comment for RDBMS 
		appendNewLine(sb, small, 0);
		// The blank line before this check is written whether or not a description follows.
		if(storedProcedure.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
			appendProcedureComment(sb, storedProcedure, small);
		}
		appendNewLine(sb, small, 0);
	}
	
	private void appendProcedureComment(StringBuffer sb, StoredProcedureSqlServerv2k sp, boolean small) {
		// A null or whitespace-only description writes nothing.
		String description = sp.getCommentInRDBMS();
		if(description == null ||  description.trim().equalsIgnoreCase("")){
			return;
		} 
		
		appendNewLine(sb, small, 0);
		appendStringWithSpace(sb, "EXEC");
		appendStringWithSpace(sb, "sp_addextendedproperty");
		// Same argument layout as the rule description, with PROCEDURE as the object level:
		// 'MS_Description', the quoted description, an optional 'USER', 'owner' pair, then
		// 'PROCEDURE' and the formatted long name.
		appendStringWithSpace(sb, "'MS_Description'");
		appendStringWithSpace(sb,',');
		appendString(sb,'\'');
		appendString(sb, replaceSingleQuote(description));
		appendStringWithSpace(sb, '\'');
		appendStringWithSpace(sb,',');

		if (sp != null && sp.getOwner() != null) {
			appendString(sb,'\'');
			appendString(sb, "USER");
			appendStringWithSpace(sb, '\'');
			appendStringWithSpace(sb, ',');
			appendString(sb,'\'');
			appendString(sb, sp.getOwner());
			appendStringWithSpace(sb, '\'');
			appendStringWithSpace(sb, ',');
		}
		
		appendString(sb,'\'');
		appendString(sb, "PROCEDURE");
		appendStringWithSpace(sb, '\'');
		appendStringWithSpace(sb, ',');
		appendString(sb,'\'');
		appendString(sb, storageDesign.getFormatedName(sp.getLongName()));
		appendStringWithSpace(sb, '\'');
		appendNewLine(sb, small, 0);
		appendString(sb, "GO");
		appendNewLine(sb, small, 0);
	}
	
	private void appendCreate(StringBuffer sb, StoredProcedureSqlServerv2k procedure) {
		// The one-argument base-class overload is called first, then PROCEDURE and the optionally
		// owner-qualified formatted name are added.
		appendCreate(sb);
		appendStringWithSpace(sb,"PROCEDURE");
		if(procedure.getOwner() != null) {
			appendString(sb, storageDesign.getFormatedName(procedure.getOwner().getName()));
			appendString(sb, ".");
		}
		appendStringWithSpace(sb,storageDesign.getFormatedName(procedure.getName()));
	}
	
	private void appendBody(StringBuffer sb, StoredProcedureSqlServerv2k procedure, boolean small){
		appendNewLine(sb, small, 0);
		// The body is appended exactly as stored. A blank or whitespace-only body is replaced by
		// the line " -- Empty body", so the CREATE still gets something after the name.
		if (!(procedure.getBody().trim().equalsIgnoreCase("")) ) {
			appendStringWithSpace(sb, procedure.getBody());
		}else {
			appendStringWithSpace(sb, " -- Empty body");
		}
	}
	
	@Override
	public boolean canHandle(Object obj) {
		// Any procedure marked for generation is accepted, whatever its database.
		return obj instanceof StoredProcedureSqlServerv2k && ((StoredProcedureSqlServerv2k)obj).isMarkedGenerate();
	}
}
