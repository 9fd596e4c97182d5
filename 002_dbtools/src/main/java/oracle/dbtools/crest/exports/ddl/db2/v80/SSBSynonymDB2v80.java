/*
 * Writes DB2 CREATE SYNONYM for a synonym marked for generation, preceded by a SET CURRENT SQLID
 * statement when the synonym has an owner. Unlike the other builders in this package, it extends
 * SQLStatementBuilder directly and keeps the storage design in a local variable, so it holds no
 * state between calls. The synonym target is the first non-null of table, view and alias, and the
 * create-synonym counter of DDLFileMaker is incremented after each statement.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/********************************************************************
 * This class contains the logic needed to generate the SQL for the 
 * Synonym object.
 *******************************************************************/

public class SSBSynonymDB2v80 extends SQLStatementBuilder{
	private static final String SET_CURRENT_SQLID = "SET CURRENT SQLID";
	
	@Override
	public boolean canHandle(Object object) {
		return (((object instanceof SynonymDB2)) && (((SynonymDB2) object).isMarkedGenerate()));
	}

	@Override
	protected void doAppend(StringBuffer buffer,
			Object object, boolean format) {
	    if (object instanceof SynonymDB2)
	    {
	    	SynonymDB2 synonym = (SynonymDB2) object;
	    	if(synonym != null)
	    	{
	    		AbstractStorageDesignDB2 logicalStorageDesign = (AbstractStorageDesignDB2) this.getStorageDesign(object);
	    		appendComment(buffer, synonym);
	    		
	    		// An owner that is not a null instance sets SQLID to its formatted name in single
	    		// quotes, and a null-instance owner sets it to USER; with no owner, no SET
	    		// statement is written.
	    		if (synonym.getOwner() != null)
	    		{
	    			if (!(synonym.getOwner().isNullInstance()))
	    			{
	    				appendStringWithSpace(buffer, SET_CURRENT_SQLID);	
	    				appendStringWithSpace(buffer, "=");
	    				buffer.append(" '");
	    				appendString(buffer, logicalStorageDesign.getFormatedName(synonym.getOwner().getName()));
	    				buffer.append("'");
	    				appendLineFinisher(buffer, format);
	    			}
	    			else
	    			{
	    				appendStringWithSpace(buffer, SET_CURRENT_SQLID);
	    				appendStringWithSpace(buffer, "= USER");
	    				appendLineFinisher(buffer, format);
	    			}
	    		}
	    		// Table takes precedence over view, and view over alias; when none is set, the
	    		// statement ends after the synonym name with no FOR clause.
	    		appendCreate(buffer);
	    		appendStringWithSpace(buffer, "SYNONYM");
	    		appendStringWithSpace(buffer, logicalStorageDesign.getFormatedName(synonym.getName()));
	    		appendNewLine(buffer, format, 1);
	    		if (synonym.getTable() != null)
	    		{
	    			appendStringWithSpace(buffer, "FOR");
	    			if (synonym.getTable() != null)
	    			appendString(buffer, logicalStorageDesign.getFormatedName(synonym.getTable().getLongName()));
	    		}
	    		else if(synonym.getView() != null)
	    		{
	    			appendStringWithSpace(buffer, "FOR");
	    			if (synonym.getView() != null)
	    			appendString(buffer, logicalStorageDesign.getFormatedName(synonym.getView().getLongName()));
	    		}
	    		else if (synonym.getAlias() != null)
	    		{
	    			appendStringWithSpace(buffer, "FOR");
	    			if (synonym.getAlias() != null)
	    			appendString(buffer, logicalStorageDesign.getFormatedName(synonym.getAlias().getLongName()));
	    		}
	    		appendNewLine(buffer, format, 0);
	    		appendLineFinisher(buffer, format);
	    		DDLFileMaker.incrementCreateSynomym();
	    	}
	    }
	}
}
