/*
 * Emits a CREATE PARTITION FUNCTION ... AS RANGE ... FOR VALUES statement for one partition
 * function. It then emits the CREATE PARTITION SCHEME statements of that function's schemes,
 * delegating them to SSBPartitionSchemeSqlServerv2k5. A function with an empty input type produces
 * only an error comment, and it increments DDLFileMaker's error counter instead of its partition
 * function counter. doAppend sets the storage design field before the helpers use it to format
 * names.
 */
package oracle.dbtools.crest.exports.ddl.sqlserver.v2k5;

import java.util.Iterator;
import java.util.Vector;

import oracle.dbtools.crest.exports.ddl.sqlserver.AbstractSSBSqlServer;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionFunctionSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.PartitionSchemeSqlServerv2k5;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBPartitionFunctionSqlServerv2k5 extends AbstractSSBSqlServer
{

	/**
	 * Filled by doAppend; appendPartitionFunction reads it to format the function name.
	 */
	private StorageDesign storageDesign;

public SSBPartitionFunctionSqlServerv2k5()
{
	super();
}
	
	
    @Override
    protected void doAppend(StringBuffer sb, Object oObjectIN, boolean bFormat)
    {
        PartitionFunctionSqlServerv2k5 oPF = (PartitionFunctionSqlServerv2k5) oObjectIN;

        storageDesign = oPF.getStorageDesign();
        // With an empty input type, no DDL is written for the function or its schemes; only the
        // error comment below is written and counted.
        if(!((PartitionFunctionSqlServerv2k5)oObjectIN).getInputType().equals("")){
	        appendComment(sb, oPF);                    
	        appendPartitionFunction ( sb, oPF, bFormat);
	        appendPartitionSchema( sb, oPF, bFormat );
	        oracle.dbtools.crest.swingui.ddl.DDLFileMaker.incrementPartitionFunction();

        }
        else
        {
            appendNewLine( sb, bFormat, 0);
            sb.append("-- Error - Empty input type in partition function "); 
            sb.append( storageDesign.getFormatedName(oPF.getName()) );
            appendNewLine( sb, bFormat, 0);
            DDLFileMaker.incrementErrors();
        }


    }
	private void appendPartitionFunction(StringBuffer sb, PartitionFunctionSqlServerv2k5 oPF, boolean format) 
	{
		appendNewLine( sb, format, 0);
		// canHandle has already required that the function's database is not null.
		appendDataBase	( sb, oPF.getDatabase(), format );
		
		appendStringWithSpace( sb, "CREATE" );
		appendStringWithSpace( sb, "PARTITION" );
		appendStringWithSpace( sb, "FUNCTION" );

		appendStringWithSpace( sb, storageDesign.getFormatedName(oPF.getName()) );
		
		appendStringWithSpace( sb, '(' );
		appendStringWithSpace( sb, oPF.getInputType() );
		appendStringWithSpace( sb, ')' );
		appendNewLine( sb, format, 1 );

		appendStringWithSpace( sb, "AS" );
		appendStringWithSpace( sb, "RANGE" );
		appendStringWithSpace( sb, oPF.getRangeType()  );
		appendStringWithSpace( sb, "FOR" );
		appendStringWithSpace( sb, "VALUES" );
		appendStringWithSpace( sb, '(' );

		// When getBoundaryValues() is the empty string the VALUES list stays empty; the values
		// themselves are read from getBValuesSet(), not from this string.
		if ( !"".equalsIgnoreCase(oPF.getBoundaryValues()) )
		{
			appendBoundaryValues(sb, oPF, format);
		}

		appendStringWithSpace( sb, ')' );
		appendNewLine( sb, format, 0);
		
		appendString ( sb, "GO" );
		appendNewLine( sb, format, 0);
	}


	private void appendBoundaryValues(StringBuffer sb, PartitionFunctionSqlServerv2k5 oPF, boolean format)
	{
		Vector bValSet = oPF.getBValuesSet();

		// Only the even positions of the vector are used. For a size of 6, indices 0, 2 and 4 are
		// quoted, and commas follow 0 and 2 because only those are below size-2 = 4.
		for (int i=0; i<bValSet.size(); i+=2)
		{
		    appendString( sb, '\'' );
        	appendString( sb, bValSet.get(i) );
        	appendString( sb, '\'' );
        	// If we are in the middle of CSV values, just before last - we should
        	// add comma too!
        	if (i < bValSet.size()-2)
				appendStringWithSpace( sb, ',' );
		}
	}

    /**
     * Creates a new scheme appender on each call. Each scheme is first checked by that appender's
     * canHandle, which also tests the function's input type, and only then written by its
     * doAppend.
     */
    private void appendPartitionSchema( StringBuffer sb, PartitionFunctionSqlServerv2k5 oPF, boolean format )
    {
        Iterator it = oPF.getPartitionScheme().iterator();
        SSBPartitionSchemeSqlServerv2k5 t = new SSBPartitionSchemeSqlServerv2k5();
        while(it.hasNext())
        {
            PartitionSchemeSqlServerv2k5 oChild = (PartitionSchemeSqlServerv2k5) it.next();
            if( t.canHandle(oChild) )
            {
                t.doAppend(sb, oChild, format);
            }
        }

    }


	/**
	 * @return boolean
	 */
	@Override
    public boolean canHandle(Object oObjectIN)
	{
		return (oObjectIN instanceof PartitionFunctionSqlServerv2k5) && (((PartitionFunctionSqlServerv2k5)oObjectIN).getDatabase() != null)
				&& (((PartitionFunctionSqlServerv2k5)oObjectIN).isMarkedGenerate());
	}
}
