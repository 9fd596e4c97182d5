/*
 * Writes DB2 DDL for a stored procedure marked for generation, in this order: CREATE PROCEDURE
 * with the owner-qualified name, the stored body text, an optional COMMENT ON PROCEDURE, and then
 * GRANT EXECUTE. doAppend stores the storage design in a field before it calls any helper, because
 * the helpers read that field to format names. Each procedure increments the procedure counter
 * once, after its comment statement.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBStoredProcedureDB2v70 extends AbstractSSBDB2 {
    private AbstractStorageDesignDB2 storageDesign;

    @Override
    protected void doAppend(StringBuffer sb, Object obj,
            boolean formatSQL) {
        StoredProcedureDB2 proc = (StoredProcedureDB2) obj;
        // This must come before appendCreate and the other helpers, since each of them formats
        // names through this field.
        storageDesign = (AbstractStorageDesignDB2) this.getStorageDesign(proc);
        appendComment(sb, proc);
        appendCreate(sb, proc);
        // The header ends at the procedure name, so everything after the name, parameters
        // included, comes from the body text.
        appendBody(sb, proc, formatSQL);
        appendNewLine(sb, formatSQL, 0);
        this.appendLineFinisher(sb, formatSQL);
        
        // COMMENT ON is emitted only when the application settings ask for comments to be
        // generated in the database.
        if(proc.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
        	appendCommentOn(sb, proc, formatSQL);
        }
        
        DDLFileMaker.incrementCreateProc();
        appendExecutePrivileges(sb, proc, formatSQL);

    }

    
	private void appendCommentOn(StringBuffer sb, StoredProcedureDB2 proc, boolean formatSQL) {
		appendNewLine(sb, formatSQL, 0);
		appendStringWithSpace(sb, "COMMENT ON");
		appendStringWithSpace(sb, "PROCEDURE");
		// This statement names the procedure by its formatted long name, while CREATE and GRANT
		// build the name from owner and name.
		appendStringWithSpace(sb, storageDesign.getFormatedName(proc.getLongName()));
		appendStringWithSpace(sb, "IS");
		// The comment text is wrapped in single quotes; quotes inside it are doubled.
		appendString(sb, '\'');
		appendString(sb, replaceSingleQuote(proc.getCommentInRDBMS()));
		appendStringWithSpace(sb, '\'');
		appendNewLine(sb, formatSQL, 0);
		this.appendLineFinisher(sb, formatSQL);
	}	
	
    private void appendCreate(StringBuffer sb, StoredProcedureDB2 proc) {
        this.appendCreate(sb);
        appendStringWithSpace(sb, "PROCEDURE");
        // With an owner, the name is qualified; for example owner ADM and name P1 give ADM.P1,
        // each part formatted separately. Without an owner, the bare name is used.
        if (proc.getOwner() != null) {
            appendString(sb, storageDesign.getFormatedName(proc.getOwner().getName()));
            appendString(sb, ".");
        }
        appendStringWithSpace(sb, storageDesign.getFormatedName(proc.getName()));
    }

    private void appendBody(StringBuffer sb, StoredProcedureDB2 proc,
            boolean formatSQL) {
        appendNewLine(sb, formatSQL, 1);
        // A body that is blank after trimming is replaced by a comment placeholder, so the
        // statement then has no body text.
        if (!proc.getBody().trim().equalsIgnoreCase("")) {
            appendStringWithSpace(sb, proc.getBody());
        } else {
            appendStringWithSpace(sb, " -- Empty body");
        }
    }

    private void appendExecutePrivileges(StringBuffer sb, StoredProcedureDB2 proc, boolean formatSQL) {
        // The grant is skipped when the users string is empty; the user list is then written
        // exactly as stored.
        if (!(proc.getUsers().equalsIgnoreCase(""))) {
            appendNewLine(sb, formatSQL, 0);
            appendStringWithSpace(sb, "GRANT");
            appendStringWithSpace(sb, "EXECUTE");
            appendStringWithSpace(sb, "ON");
            appendStringWithSpace(sb, "PROCEDURE");
            // The grant qualifies the procedure name with the owner, as CREATE does.
            if (proc.getOwner() != null) {
                appendString(sb, storageDesign.getFormatedName(proc.getOwner().getName()));
                appendString(sb, ".");
            }
            appendStringWithSpace(sb, storageDesign.getFormatedName(proc.getName()));
            appendNewLine(sb, formatSQL, 1);
            appendStringWithSpace(sb, "TO");
            appendStringWithSpace(sb, proc.getUsers());
            // Only "YES", in any case, adds WITH GRANT OPTION.
            if ("YES".equalsIgnoreCase(proc.getGrantOption())) {
                appendNewLine(sb, formatSQL, 1);
                appendStringWithSpace(sb, "WITH GRANT OPTION");
            }
            appendNewLine(sb, formatSQL, 0);
            this.appendLineFinisher(sb, formatSQL);
            appendNewLine(sb, formatSQL, 0);
        }
    }

    @Override
    public boolean canHandle(Object obj) {
        return (obj instanceof StoredProcedureDB2) && ((StoredProcedureDB2) obj).isMarkedGenerate();
    }

}
