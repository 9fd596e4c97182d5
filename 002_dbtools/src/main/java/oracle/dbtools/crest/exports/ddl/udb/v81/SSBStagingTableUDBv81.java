/*
 * Writes CREATE TABLE name, with an optional column list, followed by FOR base-table PROPAGATE
 * IMMEDIATE, then increments the table counter. Next comes an optional COMMENT ON TABLE, when the
 * design settings enable comments and the comment is not empty. Last comes SET INTEGRITY ...
 * IMMEDIATE CHECKED FULL ACCESS when generate-SIC is YES. Each helper reads the storageDesign
 * field that doAppend sets first.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.StagingTableUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * Used for exporting DDL for staging tables.</br>
 * 
 * @see oracle.dbtools.crest.model.design.storage.udb.v81.StagingTableUDBv81
 */
public class SSBStagingTableUDBv81 extends AbstractSSBUDB {
    /**
     * Assigned at the start of each doAppend and read by every helper in this class.
     */
    private StorageDesignUDB storageDesign;

    @Override
    protected void doAppend(StringBuffer psb, Object pobject, boolean pgeneratingIndividualFile) {
        StagingTableUDBv81  stagingTable = (StagingTableUDBv81)pobject;
		storageDesign = (StorageDesignUDB)getStorageDesign(pobject);
        appendComment(psb, stagingTable);
        appendCreate(psb, stagingTable);
        appendStagingTableDefinition(psb, stagingTable, pgeneratingIndividualFile);  
		appendNewLine(psb, pgeneratingIndividualFile, 0);
		appendLineFinisher(psb, pgeneratingIndividualFile);
        DDLFileMaker.incrementCreateTable();
        if(stagingTable.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) 
               appendComment(psb, stagingTable, pgeneratingIndividualFile);
        // The integrity statement is written after the optional comment, whether or not comments
        // are enabled.
        appendIntegrity(psb, stagingTable, pgeneratingIndividualFile);
    }
    
    protected void appendCreate(StringBuffer psb, StagingTableUDBv81 pstaginTable) {
        appendCreate(psb);
        appendStringWithSpace(psb, "TABLE");
        appendStringWithSpace(psb, storageDesign.getFormatedName(pstaginTable.getName()));
    }
   
    private void appendStagingTableDefinition(StringBuffer psb, StagingTableUDBv81 stagingTable,
			boolean pgeneratingIndividualFile) {
		appendNewLine(psb, pgeneratingIndividualFile, 1);
		// The columns come verbatim from getColumns in parentheses, and only when
		// define-column-names is true.
		if(stagingTable.getDefineColumnNames()) {
		    appendStringWithSpace(psb,'(');
		    appendStringWithSpace(psb,stagingTable.getColumns());
		    appendStringWithSpace(psb,')');
		}
		appendStringWithSpace(psb, "FOR");
		appendStringWithSpace(psb,storageDesign.getFormatedName(stagingTable.getTable().getName()));
		appendStringWithSpace(psb, "PROPAGATE");
		appendStringWithSpace(psb, "IMMEDIATE");
	}
	
	private void appendComment(StringBuffer psb, StagingTableUDBv81 stagingTable, boolean pgeneratingIndividualFile) {
		// An empty comment produces no statement. Otherwise the text goes between single quotes
		// exactly as stored.
		if("".equalsIgnoreCase(stagingTable.getCommentInRDBMS()))
	           return;
		appendNewLine(psb, pgeneratingIndividualFile, 0);
		appendStringWithSpace(psb, "COMMENT ON");
		appendStringWithSpace(psb, "TABLE");
		appendStringWithSpace(psb, storageDesign.getFormatedName(stagingTable.getName()));
		appendStringWithSpace(psb, "IS");
		appendString(psb, '\'');
		appendString(psb, stagingTable.getCommentInRDBMS());
		appendStringWithSpace(psb, '\'');
		appendNewLine(psb, pgeneratingIndividualFile, 0);	
		appendLineFinisher(psb, pgeneratingIndividualFile);
	}

   private void appendIntegrity(StringBuffer psb, StagingTableUDBv81 stagingTable, boolean pgeneratingIndividualFile) {
       // Only YES, in any case, produces the SET INTEGRITY statement.
       if(!"YES".equalsIgnoreCase(stagingTable.getGenerateSIC()))
		         return;
       
       appendNewLine(psb, pgeneratingIndividualFile, 0);
	   appendStringWithSpace(psb, "SET");
       appendStringWithSpace(psb, "INTEGRITY");
       appendStringWithSpace(psb, "FOR");
       appendStringWithSpace(psb, storageDesign.getFormatedName(stagingTable.getName()));
       appendStringWithSpace(psb, "IMMEDIATE");
       appendStringWithSpace(psb, "CHECKED");
       appendStringWithSpace(psb, "FULL ACCESS");
	   appendNewLine(psb, pgeneratingIndividualFile, 0);	
	   appendLineFinisher(psb, pgeneratingIndividualFile);
   }
    @Override
    public boolean canHandle(Object pobject) {
		// Only staging tables marked for generation are exported.
		return pobject instanceof StagingTableUDBv81 && ((StagingTableUDBv81)pobject).isMarkedGenerate();
    }
}
