/*
 * Builds the CREATE SEQUENCE statement for a sequence marked for generation, then GRANT statements
 * for each permission on that sequence. doAppend casts the object and stores its storage design in
 * a field. It then calls the optional clause helpers in a fixed order, and each adds an indented
 * line only when its value is set. The grant helpers use that stored design to format the
 * sequence, user and role names, so doAppend must set it before appendPermissions runs.
 * Permissions are found by scanning the design's whole permission set and keeping those whose
 * sequence equals this one.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.PermissionsOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SequenceOraclev10g;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBSequenceOraclev10g extends AbstractSSBOracle
{
	/**
	 * Set by each doAppend call from the sequence being written and read by appendObject and
	 * appendTo, so between calls it holds the last sequence's design.
	 */
	private StorageDesign storageDesign;

	@Override
	protected void doAppend(StringBuffer buffer, Object object,	boolean diffscript)
	{	
		// The statement text is built apart from the output buffer; header keeps only the CREATE
		// SEQUENCE name part and is passed to appendToBuffer along with the full statement.
		StringBuffer statement = new StringBuffer();
		String header = "";
        final SequenceOraclev10g sequence = (SequenceOraclev10g) object;
        storageDesign = (StorageDesign) sequence.getStorageDesign();
        appendComment(statement, sequence);
        appendStringWithSpace(statement,"CREATE");
        appendStringWithSpace(statement,"SEQUENCE");
        appendStringWithSpace(statement, storageDesign.getFormatedName(sequence.getLongName()));
        header = statement.toString();
        // Clauses go in the order START WITH, INCREMENT BY, MAXVALUE, MINVALUE, CYCLE, CACHE or
        // NOCACHE, ORDER; start 1 and increment 10 with nothing else set gives CREATE SEQUENCE
        // name, START WITH 1, INCREMENT BY 10.
        appendStartWith(statement,sequence, diffscript);
        appendIncrementBy(statement,sequence, diffscript);
        appendMaxValue(statement,sequence, diffscript);
        appendMinValue(statement,sequence, diffscript);
        appendCycle(statement,sequence, diffscript);
        appendCache(statement,sequence, diffscript);
        appendOrder(statement, sequence, diffscript);
        // The statement goes to appendToBuffer once with its clauses and again after the line
        // finisher is added, both times with the same header.
        appendToBuffer(buffer, statement, header); 
        appendNewLine(statement,diffscript, 0);
        appendLineFinisher(statement,diffscript);
        appendToBuffer(buffer, statement, header);
        // Reports the generated sequence to DDLFileMaker before the grants are written, so this
        // call happens even when no permission matches.
        DDLFileMaker.incrementCreateSequence();
        appendPermissions(buffer ,sequence , diffscript);
        appendNewLine(buffer,diffscript, 0);
	}
	
	@Override
	public boolean canHandle(Object object)
	{		
		// Only sequences flagged for generation are handled; any other object, including an
		// unmarked sequence, is refused.
		return object instanceof SequenceOraclev10g && ((SequenceOraclev10g)object).isMarkedGenerate();	
	}
	

	private void appendStartWith(StringBuffer buffer,SequenceOraclev10g sequence, boolean diffscript) 
    {
		// An empty start value means no START WITH clause is written at all.
		if(isNotEmpty(sequence.getStartWith())){
            appendNewLine(buffer,diffscript, 1);
			appendStringWithSpace(buffer,"START");
    		appendStringWithSpace(buffer,"WITH");    		
    		appendStringWithSpace(buffer,sequence.getStartWith());
		}
	}

    private void appendIncrementBy(StringBuffer buffer, SequenceOraclev10g sequence, boolean diffscript) 
    {
		if(isNotEmpty(sequence.getIncrementBy()))
		{
            appendNewLine(buffer,diffscript, 1);
			appendStringWithSpace(buffer,"INCREMENT");
			appendStringWithSpace(buffer,"BY");			
			appendStringWithSpace(buffer,sequence.getIncrementBy());
		}
	}

	private void appendMaxValue(StringBuffer buffer,SequenceOraclev10g sequence, boolean diffscript)
	{	    
		if(isNotEmpty(sequence.getMaxValue()))
		{
            appendNewLine(buffer,diffscript, 1);
			appendStringWithSpace(buffer,"MAXVALUE");
			appendStringWithSpace(buffer,sequence.getMaxValue());
		}
	}

	private void appendMinValue(StringBuffer buffer, SequenceOraclev10g sequence, boolean diffscript) 
    {
	    if(isNotEmpty(sequence.getMinValue()))
		{
            appendNewLine(buffer,diffscript, 1);
		    appendStringWithSpace(buffer,"MINVALUE");
		    appendStringWithSpace(buffer,sequence.getMinValue());		
		}	
	}

    private void appendCycle(StringBuffer buffer, SequenceOraclev10g sequence, boolean diffscript) 
    {
        // Matches YES in any case; any other value, including null, writes nothing, because
        // equalsIgnoreCase is called on the literal.
        if("YES".equalsIgnoreCase(sequence.getCycle()))
		{
            appendNewLine(buffer,diffscript, 1);
			appendStringWithSpace(buffer,"CYCLE");
		}
	}

    private void appendCache(StringBuffer buffer, SequenceOraclev10g sequence, boolean diffscript)  
    {
	    // NOCACHE wins over a cache size: NoCache YES with cache 20 writes only NOCACHE. This YES
	    // test is case-sensitive, so yes falls through to the CACHE check.
	    if("YES".equals(sequence.getNoCache()))
	    {
            appendNewLine(buffer,diffscript, 1);
	        appendStringWithSpace(buffer,"NOCACHE");	        
	    }
	    else if(isNotEmpty(sequence.getCache()))
		{
            appendNewLine(buffer,diffscript, 1);
			appendStringWithSpace(buffer,"CACHE");
			appendStringWithSpace(buffer,sequence.getCache());	
		}	    
	}

    private void appendOrder(StringBuffer buffer, SequenceOraclev10g sequence, boolean diffscript)  
    {
        if("YES".equalsIgnoreCase(sequence.getOrder()))
        {
            appendNewLine(buffer,diffscript, 1);
            appendStringWithSpace(buffer,"ORDER");            
        }
    }

    private void appendPermissions(StringBuffer buffer,  SequenceOraclev10g sequence, boolean diffscript)
    {   
        StringBuffer statement = new StringBuffer();
        String header = "";
        final StorageDesignOracle storageDesignO = (StorageDesignOracle) sequence.getStorageDesign();
        
        // Every permission in the storage design is visited, and each one whose sequence equals
        // this one can yield up to two GRANT statements.
        for (Iterator iterator = storageDesignO.getPermissionsSet().iterator(); iterator.hasNext();)
        {
            PermissionsOraclev10g permissionObjectOracle = (PermissionsOraclev10g)iterator.next();
            
            // The first statement grants the plain privileges, for example GRANT SELECT ON name TO
            // user, and is skipped when the privilege string is empty.
            if(permissionObjectOracle.getSequence() != null 
                    && permissionObjectOracle.getSequence().equals(sequence) 
                    && !permissionObjectOracle.getPrivileges().equalsIgnoreCase(""))
            {                
                appendNewLine(buffer,diffscript, 0);
                appendNewLine(buffer,diffscript, 0);  
                appendComment(buffer,permissionObjectOracle);
                appendStringWithSpace(statement,"GRANT");            
                appendStringWithSpace(statement, permissionObjectOracle.getPrivileges());
                appendObject(statement,permissionObjectOracle, diffscript);
                appendTo(statement,permissionObjectOracle);
                header = statement.toString();
                appendHierrarchyOption(statement, permissionObjectOracle, diffscript);
                appendToBuffer(buffer, statement, header); 
                appendNewLine(statement,diffscript, 0);
                statement.append(';');
                appendNewLine(statement,diffscript, 0);
                appendToBuffer(buffer, statement, header);
                
            }
            // The second statement grants the privileges held with grant option. With SELECT plain
            // and ALTER with grant option on one permission, two GRANTs result; the ALTER one ends
            // with WITH GRANT OPTION unless a role is set.
            if(permissionObjectOracle.getSequence() != null 
                    && permissionObjectOracle.getSequence().equals(sequence) 
                    && !permissionObjectOracle.getPrivilegesWithGrantOption().equalsIgnoreCase(""))
            {                
                appendNewLine(statement,diffscript, 0);
                appendNewLine(statement,diffscript, 0);  
                appendComment(statement,permissionObjectOracle);
                appendStringWithSpace(statement,"GRANT");            
                appendStringWithSpace(statement, permissionObjectOracle.getPrivilegesWithGrantOption());
                appendObject(statement,permissionObjectOracle, diffscript);
                appendTo(statement,permissionObjectOracle);
                appendGrantOption(statement,permissionObjectOracle);
                // The header is captured after the grant option, so it holds the whole GRANT line
                // except the hierarchy option.
                header = statement.toString();
                appendHierrarchyOption(statement, permissionObjectOracle, diffscript);
                appendToBuffer(buffer, statement, header); 
                appendNewLine(statement,diffscript, 0);
                statement.append(';');
                appendNewLine(statement,diffscript, 0);
                appendToBuffer(buffer, statement, header);
            }
        }       
    }

    private void appendObject(StringBuffer buffer,PermissionsOraclev10g permissionObjectOracle, boolean diffscript)
    {
        // Writes the ON clause naming the permission's sequence, formatted through the stored
        // storage design.
        if(permissionObjectOracle.getSequence() != null)
        {
            appendNewLine(buffer,diffscript, 1);  
            appendStringWithSpace(buffer,"ON");
            appendStringWithSpace(buffer,storageDesign.getFormatedName(permissionObjectOracle.getSequence().getLongName()));               
        }       
    }
    
    private void appendTo(StringBuffer buffer,PermissionsOraclev10g permissionObjectOracle)
    {    
        appendStringWithSpace(buffer,"TO");
        // PUBLIC replaces any user or role; otherwise the user name and then the role name are
        // written when present.
        if("YES".equalsIgnoreCase(permissionObjectOracle.getPublic()))
        {
            appendStringWithSpace(buffer,"PUBLIC");
        }
        else
        {
            if(permissionObjectOracle.getUser() != null)
                appendStringWithSpace(buffer,storageDesign.getFormatedName(permissionObjectOracle.getUser().getName()));
            if(permissionObjectOracle.getRole() != null)
                appendStringWithSpace(buffer,storageDesign.getFormatedName(permissionObjectOracle.getRole().getName()));
        }
               
    }
    
    private void appendGrantOption(StringBuffer buffer, PermissionsOraclev10g permissionObjectOracle) 
    {
        // WITH GRANT OPTION is added only when the permission has no role set.
        if(permissionObjectOracle.getRole() == null)
            appendStringWithSpace(buffer,"WITH GRANT OPTION");        
    }

    private void appendHierrarchyOption(StringBuffer buffer,
            PermissionsOraclev10g permissionObjectOracle, boolean diffscript) 
    { 
    // WITH HIERARCHY OPTION goes on its own indented line after the header is captured, so it is
    // never part of the header text.
    if("YES".equalsIgnoreCase(permissionObjectOracle.getHierarchyOption()))
    {
        appendNewLine(buffer,diffscript, 1);  
        appendStringWithSpace(buffer,"WITH HIERARCHY OPTION");            
    }    
    }
    
}
