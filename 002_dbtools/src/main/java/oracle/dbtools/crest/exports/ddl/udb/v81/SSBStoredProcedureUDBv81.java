/*
 * Writes CREATE PROCEDURE with an optional schema prefix, followed by the body on the next line,
 * and ends the statement. It then increments the procedure counter and, when the design settings
 * enable comments in the RDBMS, appends COMMENT ON PROCEDURE using the long name. The
 * storageDesign field is set at the start of doAppend and read by each helper.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.StoredProcedureUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/***
 * The SSB used for exporting DDL for StoredProcedures.</br>
 * 
 * @see oracle.dbtools.crest.model.design.storage.udb.v81.StoredProcedureUDBv81
 */
public class SSBStoredProcedureUDBv81  extends AbstractSSBUDB {
    private StorageDesignUDB storageDesign;
    
    @Override
    protected void doAppend(StringBuffer psb, Object pobject, boolean pgeneratingIndividualFile) {
        StoredProcedureUDBv81 sp = (StoredProcedureUDBv81)pobject;		
        storageDesign = (StorageDesignUDB)getStorageDesign(pobject);
        appendComment(psb, sp);
        appendCreate(psb, sp);
        appendBody(psb, sp, pgeneratingIndividualFile);
		appendNewLine(psb, pgeneratingIndividualFile, 0);	
		appendLineFinisher(psb, pgeneratingIndividualFile);
        DDLFileMaker.incrementCreateProc();
        if(sp.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) {
            appendCommentOn(psb, sp, pgeneratingIndividualFile);  
         
    }
            
    }
  private void appendCommentOn(StringBuffer psb, StoredProcedureUDBv81 sp, boolean pgeneratingIndividualFile ) {
	appendNewLine(psb, pgeneratingIndividualFile, 0);
    appendStringWithSpace(psb, "COMMENT ON");
    appendStringWithSpace(psb, "PROCEDURE");
    // The comment statement uses the long name without a schema prefix, while CREATE uses the
    // schema-qualified plain name.
    appendStringWithSpace(psb, storageDesign.getFormatedName(sp.getLongName()));
    appendStringWithSpace(psb, "IS");
    appendString(psb, '\'');
    appendString(psb, sp.getCommentInRDBMS());
    appendStringWithSpace(psb, '\'');
	appendNewLine(psb, pgeneratingIndividualFile, 0);	
	appendLineFinisher(psb, pgeneratingIndividualFile);
 }
 
    private void appendCreate(StringBuffer psb, StoredProcedureUDBv81 sp) {
        appendCreate(psb);
        appendStringWithSpace(psb, "PROCEDURE");
        // The schema prefix is joined to the name with a dot and no space, giving "S1.PROC1".
        if(sp.getSchema() != null) {
  	       appendString(psb, storageDesign.getFormatedName(sp.getSchema().getName()));
  	       appendString(psb, ".");
        }
        appendStringWithSpace(psb, storageDesign.getFormatedName(sp.getName()));
    }

	private void appendBody(StringBuffer psb, StoredProcedureUDBv81 pSP, boolean pgeneratingIndividualFile) {  
		appendNewLine(psb, pgeneratingIndividualFile, 1);
		// The body is written as stored. A null or whitespace-only body is replaced by the " --
		// Empty body" placeholder, so something always follows the name.
		if(pSP.getBody() != null && !(pSP.getBody().trim().equalsIgnoreCase("")))
			appendStringWithSpace(psb, pSP.getBody());
		else
			appendStringWithSpace(psb, " -- Empty body");
	}

    @Override
    public boolean canHandle(Object pobject) {
        // Only procedures marked for generation are exported.
        return (pobject instanceof StoredProcedureUDBv81 && ((StoredProcedureUDBv81)pobject).isMarkedGenerate());
    }
}
