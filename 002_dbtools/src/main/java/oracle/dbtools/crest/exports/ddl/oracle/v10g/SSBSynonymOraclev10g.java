/*
 * Writes CREATE [PUBLIC] SYNONYM name FOR [owner.]object[@dblink] for a synonym marked for
 * generation, and skips synonyms whose target object name is blank. doAppend stores the synonym's
 * storage design in a field, which appendObject then uses to format the owner and object names.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SynonymOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBSynonymOraclev10g extends AbstractSSBOracle
{
	/**
	 * Refreshed by each doAppend call before appendObject reads it.
	 */
	private StorageDesign storageDesign;

	public SSBSynonymOraclev10g()
	{
	}

	@Override
	protected void doAppend(StringBuffer buffer, Object object, boolean diffscript)
	{
		StringBuffer statement = new StringBuffer();
		String header = "";
        final SynonymOraclev10g synonym = (SynonymOraclev10g) object;

        storageDesign = (StorageDesign) synonym.getStorageDesign();
        // A target made only of spaces counts as blank, so no comment, statement or DDLFileMaker
        // count is produced.
        if(!synonym.getObject().trim().equalsIgnoreCase(""))
        {
            appendComment(buffer,synonym);
            appendStringWithSpace(statement,"CREATE");
            appendPublic(statement,synonym);
            appendStringWithSpace(statement,"SYNONYM");
            appendStringWithSpace(statement,storageDesign.getFormatedName(synonym.getLongName()));            
            header = statement.toString();
            appendObject(statement,synonym);
            appendToBuffer(buffer, statement, header); 
            appendNewLine(statement,diffscript, 0);
            appendLineFinisher(statement,diffscript);
            appendToBuffer(buffer, statement, header);
            DDLFileMaker.incrementCreateSynomym();
        }
	}
    
	@Override
	public boolean canHandle(Object object)
	{		
		return object instanceof SynonymOraclev10g &&  ((SynonymOraclev10g)object).isMarkedGenerate();	
	}
    
    /**
     * PUBLIC is written only for YES in any case, placed between CREATE and SYNONYM.
     */
    private void appendPublic(StringBuffer buffer,  SynonymOraclev10g synonym)
    {        
        if("YES".equalsIgnoreCase(synonym.getPublic()))
        {
            appendStringWithSpace(buffer,"PUBLIC");
        }
    }

    private void appendObject(StringBuffer buffer, SynonymOraclev10g synonym)
    {
        // FOR starts on a new line appended directly rather than through appendNewLine, so the
        // diffscript flag does not affect it.
        buffer.append(NEWLINE);  
        appendStringWithSpace(buffer,"FOR");            
        if(synonym.getObjectUser() != null){
            buffer.append(storageDesign.getFormatedName(synonym.getObjectUser().getName()))
                  .append('.');
        }        
        buffer.append(storageDesign.getFormatedName(synonym.getObject()));           
        
        // For owner HR, object EMP and link REMOTE, the clause reads FOR HR.EMP@REMOTE, with the
        // names as formatted by getFormatedName; a null or empty link adds nothing.
        final String dbLink = synonym.getDBLink();
        if (dbLink != null && dbLink.length() > 0)
            buffer.append("@").append(dbLink);
    }    
}
