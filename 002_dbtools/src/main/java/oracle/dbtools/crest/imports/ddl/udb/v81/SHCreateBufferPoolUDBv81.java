/*
 * Turns a UDB CREATE BUFFERPOOL statement into a buffer pool object in the storage design of the
 * selected RDBMS site. handle takes statements that begin with create bufferpool and passes every
 * other statement to the next handler. parseBufferPool stores the text in the inherited statement
 * field, creates the pool, and then runs the init helpers, which read that field to fill size,
 * page size and extended storage. An exception logs the error and records the statement as failed.
 * A bad number only adds a warning.
 */
package oracle.dbtools.crest.imports.ddl.udb.v81;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.BufferPoolUDBv81;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateBufferPoolUDBv81 extends DDLStatementHandler
{
	private static final Logger LOGGER = new Logger(SHCreateBufferPoolUDBv81.class);
    public SHCreateBufferPoolUDBv81(Design design)
    {
	    super(design);
    }

    @Override
    public void handle(String str)
    {
	    String fs = clearCR(str);
	    
	    if (Token.startsWithString(fs, "create bufferpool"))
	    {
	        try
	        {
	            // The statement is counted as imported only when parsing throws nothing.
	            parseBufferPool(fs);
	            importLog.incrementImportedStatements();
	        } catch (Exception exc)
	        {
		        LOGGER.error(" Parsing " + fs + " for UDB failed!", exc);
			    // The failed statement is recorded from the original input, not from the cleaned
			    // copy.
			    importLog.addFailedStatement(FormatCR(str, "\n"));
	        }
	    } else
	    {
	        nextHandler(str);
	    }
    }

	/**
	 * statement must be assigned first, because the init helpers read the field and take no text
	 * parameter.
	 */
	public void parseBufferPool(String str)
    {
	    statement = str;

	    String bufferPoolName = Token.getQuotedNameAfterToken(statement, "BUFFERPOOL").trim();

	    RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
	    // The casts assume a UDB storage design and a v81 pool; a mismatch throws
	    // ClassCastException, which handle catches as a failed statement.
	    BufferPoolUDBv81 bv = (BufferPoolUDBv81) ((StorageDesignUDB) design.getStorageDesign(selectedRDBMSSite))
	            .getBufferPoolSet().createBufferPool();
	    if (bv != null)
	    {
		    bv.setName(bufferPoolName);
            design.getRelationalDesign().stampModelObjectDDL(bv);
            // Only the word right after the pool name decides the timing; any other word leaves
            // the creation setting untouched.
            if (Token.getTokenAfter(statement, bufferPoolName).trim().equalsIgnoreCase("IMMEDIATE"))
	        {
	            bv.setCreateImmediate("YES");
	        } else if (Token.getTokenAfter(statement, bufferPoolName).trim().equalsIgnoreCase("DEFERRED"))
	        {
	            bv.setCreateImmediate("NO");
	        }
	        // scope is the text between the group keyword and SIZE
	        if (statement.toUpperCase().indexOf("NODEGROUP") > -1)
	        {
	            bv.setScope(Token.getStringBefore(statement.substring(statement.toUpperCase().indexOf("NODEGROUP") + "NODEGROUP".length()), "SIZE").trim());
	        } else if (statement.toUpperCase().indexOf("DATABASE PARTITION GROUP") > -1)
	        {
	            // 24 is the length of DATABASE PARTITION GROUP, so the substring starts just after
	            // that phrase.
	            bv.setScope(Token.getStringBefore(statement.substring(statement.toUpperCase().indexOf("DATABASE PARTITION GROUP") + 24),
	                    "SIZE").trim());
	        }
	            
	        initSize(bv);
	        initPageSize(bv);
	        initExtendedStorage(bv);
	    }
    }

	private void initSize(BufferPoolUDBv81 bv)
    {
	    if (Token.hasToken(statement, "SIZE"))
	    {
	        try
	        {
	            // A token after SIZE that is not a number only adds a warning, and the pool's size
	            // is not set by this call.
	            bv.setSize(Integer.parseInt(Token.getTokenAfter(statement, "SIZE")));
	        } catch (NumberFormatException exc)
	        {
		        importLog.addWarning("Wrong SIZE format in statement " + statement);
			    LOGGER.error("wrong format in SHCreateBufferPoolUDBv81.initSize : " + exc.getMessage());
	        }        
	        if (Token.hasToken(statement, "EXCEPT") && Token.hasCloseAndOpenBrackets(statement))
	        {
	            bv.setNodesWithDiffSize(Token.getValBetweenBrackets(statement).trim());
	        }
	    }
    }

	private void initPageSize(BufferPoolUDBv81 bv)
    {
	    if (Token.hasToken(statement, "PAGESIZE"))
	    {
	        try
	        {
	            int parseInt = Integer.parseInt(Token.getTokenAfter(statement, "PAGESIZE"));
	            // without a K suffix the value is taken as bytes and converted to kilobytes
	            if (!Token.getTokenAfter(statement, "" + parseInt).equalsIgnoreCase("K"))
	            {
	        	    // Integer division: PAGESIZE 4096 gives 4, PAGESIZE 6000 gives 5, while
	        	    // PAGESIZE 4 K keeps 4.
	        	    parseInt = parseInt / 1024;
	        	    
	            }
	            bv.setPageSize(parseInt);
	        } catch (NumberFormatException exc)
	        {
	            importLog.addWarning("Wrong PAGESIZE format in statement " + statement);
	    	    LOGGER.error("wrong format in SHCreateBufferPoolUDBv81.initPageSize : " + exc.getMessage());
	        }
	    }
    }

	private void initExtendedStorage(BufferPoolUDBv81 bv)
    {
	    // NOT EXTENDED STORAGE also contains EXTENDED STORAGE, so the second test keeps it from
	    // setting the flag; with neither phrase the flag is left as it was.
	    if (statement.toUpperCase().indexOf("EXTENDED STORAGE") > -1 && statement.toUpperCase().indexOf("NOT EXTENDED STORAGE") == -1)
	    {
	        bv.setExtendedStorage(true);
	    }
    }
}
