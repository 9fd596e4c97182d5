/*
 * Reads "create method" and "create specific method" statements into the storage proxy of a method
 * that is already declared on a structured type; no model object is created. handle removes every
 * double quote before parsing, so names and body text lose their quoting. The statement counts as
 * imported whenever no exception escapes, even when the type or method is missing and only a log
 * entry is written.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.MethodProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateMethodUDB extends DDLStatementHandler
{
	private static final Logger LOGGER = new Logger(SHCreateMethodUDB.class);

	public SHCreateMethodUDB(Design design)
	{
		super(design);
	}

	@Override public void handle(String statement)
    {
		String _statement = clearCR(statement);

		if ( Token.startsWithString(_statement, "create method") || Token.startsWithString(_statement, "create specific method"))
		{
		    try
		    {
		    	parseCreateMethod( _statement.replaceAll("\"", ""));

		    	importLog.incrementImportedStatements();
		    }
		    catch ( Exception ex)
		    {
                LOGGER.error(" Parsing " + _statement + " for UDB failed!", ex);

                importLog.addFailedStatement(FormatCR(statement, "\n"));
		    }
		}
		else nextHandler(statement);
	}

	private void parseCreateMethod(String statement)
    {
		this.statement = statement;

		RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
		StorageDesignUDB storageDesign = (StorageDesignUDB)design.getStorageDesign(selectedRDBMSSite);

		if ( storageDesign != null )
		{
    		String methodName = Token.getNameAfterToken(this.statement, "METHOD", '"', '"').trim();

    		// For the SPECIFIC form the token after CREATE is "SPECIFIC", so the statement is
    		// accepted by handle but changes nothing.
    		String SPECIFIC = Token.getTokenAfter(statement, "CREATE").trim();

            if(!"SPECIFIC".equalsIgnoreCase(SPECIFIC))
            {
        		// The type named after FOR loses any schema qualifier, so "FOR S.ADDR" looks up
        		// "ADDR".
        		String stName	= Token.getNameAfterToken(this.statement, "FOR", '"', '"').trim();

        		if ( stName.indexOf('.') > 0 ) stName = Token.getValAfterCharacter(stName, '.');
        		StructuredType structuredType = (StructuredType) design.getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(stName);

        		if(structuredType != null)
                {
            		if(structuredType.getMethodByName(methodName) != null)
                    {
                    	// The type check only confirms the method is declared; the proxy itself is
                    	// looked up by method name alone in the storage design.
                    	MethodProxyUDB method = (MethodProxyUDB) storageDesign.getMethodProxySet().getByName(methodName);
                    	initExternalName(method);
                    	initTransformGroup(method);
                    	initReturn(method);
                    }
            		else LOGGER.error("Unable to find required Method: " + methodName);
                }
                else LOGGER.error("Unable to find required Structured Type: " + stName);
            }
		}
	}

	private void initExternalName(MethodProxyUDB proxy)
	{
		if ( Token.hasToken(statement, "EXTERNAL") )
		{
			String tmp = Token.getStringAfterToken(statement, "EXTERNAL").trim();

			// Only the "EXTERNAL NAME x" form is read, taking the second token after EXTERNAL;
			// other EXTERNAL clauses are ignored.
			if ( "NAME".equalsIgnoreCase(Token.getFirstToken(tmp).trim()) ) proxy.setExt_R_Name(Token.getToken(tmp, 2).trim());
		}
	}

	private void initTransformGroup(MethodProxyUDB proxy)
	{
		if ( Token.hasString(statement, "TRANSFORM GROUP") )
		{
	    	String tmp = Token.getStringAfter(statement, "TRANSFORM GROUP").trim();

	    	// The transform group is the first token following "TRANSFORM GROUP".
	    	proxy.setExt_R_TransformGroup( Token.getFirstToken(tmp).trim() );
		}
	}

	private void initReturn(MethodProxyUDB proxy)
	{
		// Everything after the RETURN token is stored as the method's SQL body.
		if ( Token.hasToken(statement, "RETURN") ) proxy.setSqlMethodBody(Token.getStringAfterToken(statement, "RETURN").trim());
	}
}
