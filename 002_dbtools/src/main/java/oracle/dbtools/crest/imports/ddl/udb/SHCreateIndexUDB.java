/*
 * Reads DB2 "create index" and "create unique index" statements into the relational design and the
 * UDB storage design. handle checks the statement prefix, runs createIndex, logs the statement as
 * imported or failed, and then resets every per-statement field, because the same handler instance
 * is reused for later statements. createIndex takes the index name and optional schema first, then
 * finds or creates the index on the table named after ON, and sets its uniqueness and columns.
 * When the selected site has a UDB storage design holding a proxy for the index, it copies the
 * schema, INCLUDE, CLUSTER, PCTFREE, MINPCTUSED and ALLOW options onto that proxy.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.IndexProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.OwnerUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateIndexUDB extends DDLStatementHandler
{
	private Index index;
	private Table table;
	private String indexName = "";
	private StorageDesignUDB stoDesign;
	/**
	 * Qualifier split off the index name by initIndexName; stays null for an unqualified name, and
	 * initSchema then falls back to getOwner().
	 */
	private String schemaName = null;
	/**
	 * Set only when createIndex catches ObjectDoesNotExistException, so handle can log the
	 * statement as failed without an exception reaching it.
	 */
	private boolean failed = false;

	private static final Logger LOGGER = new Logger(SHCreateIndexUDB.class);

	public SHCreateIndexUDB(Design design)
	{
		super(design);
	}

	@Override
	public void handle(String statement)
    {
	    String _statement = clearCR(statement);

	    // Other statements are passed on unchanged to the next handler in the chain.
	    if ( Token.startsWithString(_statement, "create index") || Token.startsWithString(_statement, "create unique index"))
		{
	        try
            {
	            // Cleared so the null check in constructIndex cannot pick up an index left over
	            // from an earlier statement.
	            index = null;

	            createIndex(_statement);

	            if (failed)
	            	importLog.addFailedStatement(FormatCR(statement, "\n"));
	            else importLog.incrementImportedStatements();
            }
            catch(Exception ex)
            {
                LOGGER.error(" Parsing " + _statement + " for UDB failed!", ex);
            	importLog.addFailedStatement(FormatCR(statement, "\n"));
            }

            // Runs on success and on failure, so no table, index or schema carries over into the
            // next statement handled by this instance.
            index = null; table = null;indexName = ""; stoDesign = null; schemaName = null; failed = false;
		}
		else nextHandler(statement);
    }

    private void createIndex(String statement)
    {
    	// The inherited statement field is the text that every init method below searches.
    	this.statement = statement;

    	try
    	{
	        // Must run before constructIndex, which matches existing keys against indexName, and
	        // it fills schemaName for initSchema.
	        indexName = initIndexName();
	        constructIndex();

	        if ( index != null )
	        {
	        	initUnique();
	        	setColumnForIndex();

				RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
				// A null storage design skips all physical options, but the logical index and its
				// columns are still kept.
				stoDesign = (StorageDesignUDB)design.getStorageDesign(selectedRDBMSSite);

				if ( stoDesign != null )
				{
					IndexProxyUDB proxy = (IndexProxyUDB) stoDesign.getIndexProxySet().getProxy(index.getObjectID());

					if ( proxy != null )
					{
						initSchema( proxy, stoDesign);
						initInclude( proxy );
						initCluster( proxy );
						initPctFree( proxy );
						initMinPctUsed( proxy );
						initReverseScans( proxy );
					}
				}
	        }
    	}
        catch (ObjectDoesNotExistException ex)
        {
	        StringBuffer message = new StringBuffer(ex.getMessage());
	        message.append( " in SHCreateIndex.createIndex");

	        LOGGER.error(message.toString());

	        importLog.addError("Creating index for statement " + statement + " for UDB failed");

	        failed = true;
        }
    }

    /**
     * Reuses a key of the table whose name equals indexName ignoring case, or else creates and
     * stamps a new index; for "CREATE INDEX S.IX1 ON S.T1 (A)" it searches the keys of T1 for IX1.
     */
    private void constructIndex() throws ObjectDoesNotExistException
    {
        String tableName = getTableName();
        table = (Table)design.getRelationalDesign().getTableSet().getByName(tableName);

        if (table != null)
        {
            Index[] keys = (Index[]) table.getKeys();

            // The loop variable shadows the field, which is why the match is stored through
            // this.index.
            for (int index = 0; index < keys.length; index++)
            {
                Index elem = keys[index];

                if (elem.getName().equalsIgnoreCase(indexName) )
                {
                    this.index = elem;
                    break;
                }
            }

            if (index == null || !index.getName().equalsIgnoreCase(indexName))
            {
                index  = table.createIndex();
				index.setName(indexName);
				design.getRelationalDesign().stampModelObjectDDL(index);
            }
        }
        else
        {
            // Logged here because only this method knows the table name; createIndex then adds its
            // own generic error.
            importLog.addError("Specified table " + tableName + " for index " + indexName + " does not exist");

            throw new ObjectDoesNotExistException("Table");
        }
    }

    private void initUnique()
	{
	    // A primary key keeps its state; any other index becomes a unique plain index when UNIQUE
	    // appears anywhere in the statement.
	    if ( ! index.isPK() )
	        if (Token.hasToken(statement, "UNIQUE")) index.setIndexState("Unique Plain Index");
	}

    private String initIndexName()
    {
    	String ret = Token.getNameAfterToken(statement, "INDEX", '"', '"').trim();

    	// A position above 0 means a dot after at least one character, so "S.IX1" sets schemaName
    	// to "S" and returns "IX1".
    	if ( ret.indexOf('.') > 0 )
    	{
    		schemaName = Token.getValBeforeCharacter(ret, '.');
    		ret = Token.getValAfterCharacter(ret, '.');
    	}

        return ret;
	}

    /**
     * Uses the first bracket group: if it holds nested brackets, it is stored whole as an index
     * expression; otherwise each comma-separated entry names a column with an optional ASC or
     * DESC, for example "A, B DESC" gives A ascending and B descending. A table with no columns
     * leaves the index without columns.
     */
    private void setColumnForIndex() throws ObjectDoesNotExistException
    {
        Map columns = getColumnsForTable();
        if (columns.size() > 0)
        {
            String fields = Token.getValBetweenBrackets(statement,1).trim();

            if (Token.hasCloseAndOpenBrackets(fields))
            {
            	index.setIndexExpression(fields);
                return;
            }

            fields = Token.getNamesOnly(fields);
            StringTokenizer strtok = new StringTokenizer(fields, ",");

            while(strtok.hasMoreTokens())
            {
                String token = strtok.nextToken().trim();

                String sort = "ASC";
                if (Token.getLastToken(token).equalsIgnoreCase("ASC") ||  Token.getLastToken(token).equalsIgnoreCase("DESC"))
                {
                    if (Token.getLastToken(token).equalsIgnoreCase("DESC")) sort = "DESC";
                    // Cuts at the last space to remove the sort keyword, leaving just the column
                    // name.
                    token = token.substring(0, token.lastIndexOf(' '));
                }

                // The lookup is an exact, case-sensitive match against stored column names, and an
                // unknown name fails the whole statement.
                Column column = (Column)columns.get(token);
                if (column == null)
                {
                    importLog.addError("Setting column " + token + " for index failed");
                    throw new ObjectDoesNotExistException("Column");
                }

                index.add(column);
                index.setColumnSortOrder(column, sort);
            }
        }
    }

    /**
     * Maps each column name to its Column; the map is empty when no table was resolved.
     */
    private Map getColumnsForTable()
    {
        Map ret = new HashMap();

        if (table != null)
	    {
	    	Column[] cols = (Column[]) table.getElements();
	    	for (int i = 0; i < cols.length; i++)
	    	{
	    	    ret.put(cols[i].getName(), cols[i]);
	    	}
	    }

        return ret;
    }

    /**
     * Takes the name after ON, drops everything from the first bracket and any schema qualifier,
     * then removes quotes, so "S.T1(A" becomes "T1".
     */
    private String getTableName()
    {
    	String ret = Token.getNameAfterToken(statement, "ON", '"', '"').trim();

    	if ( ret.indexOf('(') > -1 ) ret = ret.substring(0, ret.indexOf('('));

    	if ( ret.indexOf('.') > 0 ) ret = Token.getValAfterCharacter(ret, '.');

        return Token.removeQuotes(ret);
    }

	private void initCluster(IndexProxyUDB proxy)
	{
		if ( Token.hasToken(statement, "CLUSTER") ) proxy.setCluster(true);
	}

	private void initInclude(IndexProxyUDB proxy)
	{
		if ( Token.hasToken(statement, "INCLUDE") )
		{
			// Only the first bracket group after the INCLUDE text, in any case, is taken as the
			// include column list.
			Matcher includeMatcher = Pattern.compile("INCLUDE", Pattern.CASE_INSENSITIVE).matcher(statement);
			includeMatcher.find();
			String tmp = statement.substring(includeMatcher.end()).trim();

			proxy.setColumnList(Token.getValBetweenBrackets(tmp));
		}
	}

	private void initPctFree(IndexProxyUDB proxy)
	{
		if ( Token.hasToken(statement, "PCTFREE") )
		{
		    try
            {
				// A value that does not parse as an integer only adds a warning; the proxy keeps
				// its previous value and the statement still counts as imported.
				proxy.setPercentageFree(Integer.parseInt(Token.getTokenAfter(statement, "PCTFREE")));
            }
            catch (NumberFormatException ex)
            {
				importLog.addWarning("Wrong PCTFREE format in statement " + statement);
				LOGGER.error("wrong format in SHCreateIndexUDB.initPctFree : " + ex.getMessage());
            }
		}
	}

	private void initMinPctUsed(IndexProxyUDB proxy)
	{
		if ( Token.hasToken(statement, "MINPCTUSED") )
		{
		    try
            {
				// Same handling as PCTFREE: a bad number gives a warning and leaves the proxy
				// unchanged.
				proxy.setMinimumPercentageUsed(Integer.parseInt(Token.getTokenAfter(statement, "MINPCTUSED")));
            }
            catch (NumberFormatException ex)
            {
				importLog.addWarning("Wrong MINPCTUSED format in statement " + statement);
				LOGGER.error("wrong format in SHCreateIndexUDB.initMinPctUsed : " + ex.getMessage());
            }
		}
	}

	private void initReverseScans(IndexProxyUDB proxy)
	{
		// Any ALLOW token in the statement turns reverse scan support on.
		if ( Token.hasToken(statement, "ALLOW") ) proxy.setReverseScanSupport(true);
	}

	/**
	 * The qualifier is resolved first as an existing schema; if none has that name, it is treated
	 * as an owner, reused by name or created and stamped. Without a qualifier, the handler's
	 * getOwner() value is used when it is not null.
	 */
	private void initSchema(IndexProxyUDB proxy, StorageDesignUDB storageDesign)
	{
		if ( schemaName != null )
		{
			SchemaUDB schema = (SchemaUDB) storageDesign.getSchemaSet().getByName(schemaName);

			if ( schema != null ) proxy.setSchema(schema);
			else
			{
				OwnerUDB owner = (OwnerUDB)((StorageDesignUDB) proxy.getStorageDesign()).getOwnerSet().getByName(schemaName);

				if ( owner == null )
	            {
					owner = (OwnerUDB) ((StorageDesignUDB) proxy.getStorageDesign()).getOwnerSet().createElement(null);
					owner.setName(schemaName);
					design.getRelationalDesign().stampModelObjectDDL(owner);
	            }

				proxy.setOwner(owner);
			}
		}
		else if ( getOwner() != null )
		{
			proxy.setOwner( (OwnerUDB)getOwner() );
		}
	}
}
