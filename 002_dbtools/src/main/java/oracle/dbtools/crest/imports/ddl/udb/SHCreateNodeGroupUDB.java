/*
 * Turns a "create nodegroup" statement into a new node group in the selected site's UDB storage
 * design, named by the text after NODEGROUP. An "ON NODES" clause sets a limited scope and records
 * the node numbers. The statement counts as imported unless an exception reaches handle.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.udb.NodeGroupUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateNodeGroupUDB extends DDLStatementHandler
{
	private static final Logger LOGGER = new Logger(SHCreateNodeGroupUDB.class);

	public SHCreateNodeGroupUDB(Design design)
	{
		super(design);
	}

	@Override public void handle(String statement)
	{
		String _statement = clearCR(statement);

		if ( Token.startsWithString(_statement, "create nodegroup") )
		{
		    try
            {
		    	parseNodeGroup( _statement);

		    	importLog.incrementImportedStatements();
            }
            catch (Exception ex)
            {
                LOGGER.error(" Parsing " + _statement + " for UDB failed!", ex);

                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
		}
		else nextHandler(statement);
	}

	public void parseNodeGroup(String statement)
    {
		this.statement = statement;

		String name = Token.getNameAfterToken(this.statement, "NODEGROUP", '"', '"').trim();

		RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
		// The cast and call assume the site has a UDB storage design; a null design throws, and
		// handle then logs the statement as failed.
		NodeGroupUDB nodeGroup = ((StorageDesignUDB)design.getStorageDesign(selectedRDBMSSite)).getNodeGroupSet().createNodeGroup();

		if( nodeGroup != null)
        {
        	nodeGroup.setName(name);

        	// Only "ON NODES" changes the scope; "ON NODES (1, 2)" stores "1, 2" taken from the
        	// first bracket group.
        	if ( Token.getTokenAfter(this.statement, "ON").trim().equalsIgnoreCase("NODES") )
            {
        		nodeGroup.setScope("ON SOME NODES");

        		if ( Token.hasCloseAndOpenBrackets(this.statement) )
        			nodeGroup.setNodeNumbers(Token.getValBetweenBrackets(this.statement).trim());
            }
        }
	}
}
