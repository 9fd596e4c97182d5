/*
 * Builds partition group objects in the storage design of the selected RDBMS site from either form
 * of the statement, create nodegroup or create database partition group. handle picks the parse
 * method by prefix and passes every other statement on. Each parse method sets the inherited
 * statement field, creates a group, and names it from the word after its keyword. It then stores
 * the bracketed ON list when one is present. An exception logs the error and records the statement
 * as failed.
 */
package oracle.dbtools.crest.imports.ddl.udb.v81;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.DBPartitionGroupUDBv81;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateDBPartitionGroupUDBv81 extends DDLStatementHandler
{
	private static final Logger LOGGER = new Logger(SHCreateDBPartitionGroupUDBv81.class);
    public static final String DBPARTITIONNUMS = "DBPARTITIONNUMS";

    public SHCreateDBPartitionGroupUDBv81(Design design)
    {
	    super(design);
    }

    @Override
    public void handle(String str)
    {
	    String fs = clearCR(str);
	    
	    if (Token.startsWithString(fs, "create nodegroup"))
	    {
	        try
	        {
	            parseNodeGroup(fs);
	            importLog.incrementImportedStatements();
	        } catch (Exception exc)
	        {
		        LOGGER.error(" Parsing " + fs + " for UDB failed!", exc);
			    importLog.addFailedStatement(FormatCR(str, "\n"));
	        }
	    } else if (Token.startsWithString(fs, "create database partition group"))
	    {
	        try
	        {
	            parseDBPartitionGroup(fs);
	            importLog.incrementImportedStatements();
	        } catch (Exception exc)
	        {
		        LOGGER.error(" Parsing " + fs + " for UDB failed!", exc);
			    importLog.addFailedStatement(FormatCR(str, "\n"));
	        }
	    } else
	    {
	        nextHandler(str);
	    }
    }

	public void parseDBPartitionGroup(String str)
    {
	    statement = str;

	    // For create database partition group g1 the word after GROUP is g1.
	    String groupName = Token.getTokenAfter(statement, "GROUP").trim();

	    RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
	    DBPartitionGroupUDBv81 bv = (DBPartitionGroupUDBv81) ((StorageDesignUDB) design.getStorageDesign(selectedRDBMSSite))
	            .getNodeGroupSet().createNodeGroup();
	    if (bv != null)
	    {
		    bv.setName(groupName);
	        // Only ON DBPARTITIONNUMS sets a scope; ON ALL or a missing ON clause leaves scope
	        // unset.
	        if (Token.getTokenAfter(statement, "ON").trim().equalsIgnoreCase("DBPARTITIONNUMS"))
	        {
	            bv.setScope("ON SOME DBPARTITIONNUMS");
	            if (Token.hasCloseAndOpenBrackets(statement))
	            {
	                // The bracket contents go into one string; they are not split into separate
	                // numbers.
	                bv.setNodeNumbers(Token.getValBetweenBrackets(statement).trim());
	            }    
	        }
	    }
    }

	public void parseNodeGroup(String str)
    {
	    statement = str;

	    String groupName = Token.getTokenAfter(statement, "NODEGROUP").trim();

	    RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
	    DBPartitionGroupUDBv81 bv = (DBPartitionGroupUDBv81) ((StorageDesignUDB) design.getStorageDesign(selectedRDBMSSite))
	            .getNodeGroupSet().createNodeGroup();
	    if (bv != null)
	    {
		    bv.setName(groupName);
	        // This mirrors the partition group case with the older NODES keyword; any other word
	        // after ON leaves scope and node numbers unset.
	        if (Token.getTokenAfter(statement, "ON").trim().equalsIgnoreCase("NODES"))
	        {
	            bv.setScope("ON SOME NODES");
	            if (Token.hasCloseAndOpenBrackets(statement))
	            {
	                bv.setNodeNumbers(Token.getValBetweenBrackets(statement).trim());
	            }    
	        }
	    }    
    }
}
