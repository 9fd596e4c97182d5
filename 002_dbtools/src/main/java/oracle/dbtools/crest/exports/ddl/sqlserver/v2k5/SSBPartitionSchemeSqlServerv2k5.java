/*
 * Emits CREATE PARTITION SCHEME for one scheme. The statement gives the database of its partition
 * function, the scheme name, and AS PARTITION with the function name. It then gives either ALL TO
 * a single file group or TO a list of file groups, and ends with GO. File groups that are missing,
 * empty or named PRIMARY are written as [PRIMARY]. doAppend sets the storage design field first,
 * because the helpers format names through it, and it increments DDLFileMaker's scheme counter.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import java.util.Vector;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionSchemeSqlServerv2k5;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBPartitionSchemeSqlServerv2k5 extends AbstractSSBSqlServer
{
	
	private StorageDesign storageDesign;
	
public SSBPartitionSchemeSqlServerv2k5()
{
    super();
}

    @Override
    protected void doAppend(StringBuffer sb, Object oObjectIN, boolean reformat)
    {
        PartitionSchemeSqlServerv2k5 oPS = (PartitionSchemeSqlServerv2k5) oObjectIN;

        storageDesign = oPS.getStorageDesign();
        appendComment(sb, oPS);                    
        appendPartitionScheme ( sb, oPS, reformat);
        DDLFileMaker.incrementPartitionSheme();

    }


	private void appendPartitionScheme	(StringBuffer sb, PartitionSchemeSqlServerv2k5 oPS, boolean format) 
	{
		appendNewLine( sb, format, 0);
		
		// The statement is placed in the database of the partition function that the scheme maps.
		appendDataBase	( sb, oPS.getPartitionFunction().getDatabase(), format );
		
		appendStringWithSpace ( sb, "CREATE" );
		appendStringWithSpace ( sb, "PARTITION" );
		appendStringWithSpace ( sb, "SCHEME" );
        appendStringWithSpace( sb, storageDesign.getFormatedName(oPS.getName()) );
		appendNewLine( sb, format, 0);
        
		appendPartitionMapping( sb, oPS, format );
		appendNewLine( sb, format, 0);
		
		appendString ( sb, "GO" );
		appendNewLine( sb, format, 0);
	}
	
	private void appendPartitionMapping	(StringBuffer sb, PartitionSchemeSqlServerv2k5 oPS, boolean format) 
	{
        appendStringWithSpace ( sb, "AS" );
        appendStringWithSpace ( sb, "PARTITION" );	
        appendStringWithSpace ( sb, storageDesign.getFormatedName(oPS.getPartitionFunction().getName()) );
        appendNewLine( sb, format, 0);
        // File groups to use: a single one for all partitions or one per partition
        if (oPS.isSingleFileGroupSelected() )
        {
        	appendSingleFileGroup( sb, oPS, format );
        }
        else
       		appendMultipleFileGroups( sb, oPS, format );
	}
	
	
    private void appendSingleFileGroup( StringBuffer sb, PartitionSchemeSqlServerv2k5 oPS, boolean format )
    {
        appendStringWithSpace ( sb, "ALL" );
        appendStringWithSpace ( sb, "TO" );
        appendStringWithSpace ( sb, '(' );
        // A null single file group and one named PRIMARY, in any case, both become the bracketed
        // [PRIMARY]; other names go through the design's formatting.
        if((oPS.getSingleFileGroup() == null) ||
        		oPS.getSingleFileGroup().getName().equalsIgnoreCase("PRIMARY"))
        	appendStringWithSpace( sb, "[PRIMARY]" );
        else
        	appendStringWithSpace( sb, storageDesign.getFormatedName(oPS.getSingleFileGroup().getName()) );
        appendStringWithSpace ( sb, ')' );
    }


    private void appendMultipleFileGroups( StringBuffer sb, PartitionSchemeSqlServerv2k5 oPS, boolean format )
    {
	    appendStringWithSpace ( sb, "TO" );
	    appendStringWithSpace ( sb, '(' );
	    if(oPS.getMappingTableSet().size() > 0)
		{
	        appendFileGroups(sb, oPS, format);
	    }
		else
		{
			// No file groups mapped: every partition goes to PRIMARY
			int size = oPS.getPartitionFunction().getBValuesSet().size();
			
			// With n entries in the boundary vector, the loop writes [PRIMARY] for i = 0, 2, … up
			// to n, which is one more entry than the even positions the function uses as
			// boundaries. For n = 6 that gives four entries with commas after the first three; for
			// n = 0 it gives a single [PRIMARY].
			for (int i=0; i<size+1; i+=2)
			{
			    appendStringWithSpace( sb, "[PRIMARY]" );
	        	// If we are in the middle of CSV values, just before last - we should
	        	// add comma too!
	        	if (i < size)
					appendString( sb, ',' );
			}
		}	

	    appendStringWithSpace ( sb, ')' );

    }
    
    
	
	/**
	 * Each name is trimmed, and an empty one or one named PRIMARY becomes [PRIMARY]. For a size of
	 * 6, indices 1, 3 and 5 are written, with commas after 1 and 3 because only those are below
	 * size-2 = 4.
	 */
	private void appendFileGroups		(StringBuffer sb, PartitionSchemeSqlServerv2k5 oPS, boolean format) 
	{
		Vector ms = oPS.getMappingTableSet();

		// File group names are at the odd positions
		for (int i=1; i<ms.size(); i+=2)
		{
			String sFgName = (String) ms.get(i);
			if ( !isNotEmpty(sFgName) || sFgName.trim().equalsIgnoreCase("PRIMARY") )
				sFgName = "[PRIMARY]";

	        appendStringWithSpace(sb, sFgName.trim());
            // If we are in the middle of CSV values, just before last - we should
        	// add comma too!
        	if (i < ms.size()-2)
				appendString( sb, ',' );
        }
	}

	/**
	 * @return boolean
	 */
	@Override
    public boolean canHandle(Object oObjectIN)
	{
		// Besides the generate flag, the scheme's partition function must have a non-empty input
		// type, the same condition under which the function appender writes the function itself.
		return (oObjectIN instanceof PartitionSchemeSqlServerv2k5) && ((PartitionSchemeSqlServerv2k5)oObjectIN).isMarkedGenerate()
		&& !((PartitionSchemeSqlServerv2k5)oObjectIN).getPartitionFunction().getInputType().equals("");
	}
}
