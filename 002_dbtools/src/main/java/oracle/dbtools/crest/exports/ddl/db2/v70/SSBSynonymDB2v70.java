/*
 * Writes DB2 CREATE SYNONYM DDL for a synonym marked for generation. If the synonym has an owner,
 * a SET CURRENT SQLID statement comes first and switches the current SQL ID to that owner. The FOR
 * target is taken from the table, view or alias, tried in that order. doAppend sets the storage
 * design field on each call to format names, and each synonym increments the synonym counter.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBSynonymDB2v70 extends SQLStatementBuilder {
    private static final String SET_CURRENT_SQLID = "SET CURRENT SQLID";

    private AbstractStorageDesignDB2 storageDesign;
    /**
     * @see oracle.dbtools.crest.exports.ddl.SQLStatementBuilder#canHandle(java.lang.Object)
     */
    public boolean canHandle(Object obj) {
        return ((obj instanceof SynonymDB2)&&((SynonymDB2)obj).isMarkedGenerate());
    }

    /**
     * @see oracle.dbtools.crest.exports.ddl.SQLStatementBuilder#doAppend(java.lang.StringBuffer, java.lang.Object, boolean)
     */
    protected void doAppend( StringBuffer sb,
                             Object obj,
                             boolean formatSQL) {
        // Objects that are not synonyms produce no output.
        if (obj instanceof SynonymDB2) {
            SynonymDB2 synonym = (SynonymDB2)obj;
            if (synonym != null) {
                storageDesign = (AbstractStorageDesignDB2)this.getStorageDesign(synonym);
                appendComment(sb,synonym);
                
                // A synonym with no owner gets no SET CURRENT SQLID statement and is created under
                // whatever SQL ID is already current.
                if(synonym.getOwner() != null){
	                if(!synonym.getOwner().isNullInstance()){	               		
	                		appendStringWithSpace(sb, SET_CURRENT_SQLID);
			                appendStringWithSpace(sb, "=");
			                // The owner name is written as a quoted literal, for example SET
			                // CURRENT SQLID = 'ADM'.
			                sb.append(" '");
			                appendString(sb,storageDesign.getFormatedName(synonym.getOwner().getName()));
			                sb.append("'");
			                this.appendLineFinisher(sb, formatSQL);
	                }else { // null-instance owner: fall back to the current USER
	                	appendStringWithSpace(sb, SET_CURRENT_SQLID);
		                appendStringWithSpace(sb, "= USER");
		                this.appendLineFinisher(sb, formatSQL);
	                }
                }
                
                appendCreate(sb);
                appendStringWithSpace(sb,"SYNONYM");

                appendStringWithSpace(sb,storageDesign.getFormatedName(synonym.getName()));
                
                appendNewLine(sb, formatSQL, 1);
                
                // The table takes priority over the view, and the view over the alias. If none is
                // set, no FOR clause is written, but the statement is still finished and counted.
                if (synonym.getTable() != null) {
                    appendStringWithSpace(sb,"FOR");
                    appendString(sb,storageDesign.getFormatedName(synonym.getTable().getLongName()));
                } else if (synonym.getView() != null) {
                    appendStringWithSpace(sb,"FOR");
                    appendString(sb,storageDesign.getFormatedName(synonym.getView().getLongName()));
                } else if (synonym.getAlias() != null) {
                    appendStringWithSpace(sb,"FOR");
                    appendString(sb,storageDesign.getFormatedName(synonym.getAlias().getLongName()));
                }
                appendNewLine(sb, formatSQL, 0);
                this.appendLineFinisher(sb, formatSQL);
                DDLFileMaker.incrementCreateSynomym();
            }
        }
    }
}
