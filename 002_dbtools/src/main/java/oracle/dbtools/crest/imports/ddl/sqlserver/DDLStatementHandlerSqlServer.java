package oracle.dbtools.crest.imports.ddl.sqlserver;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.ddl.AlterTableHandler;
import oracle.dbtools.crest.imports.ddl.CreateTableHandler;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;

public class DDLStatementHandlerSqlServer extends DDLStatementHandler 
									      implements StatementsConstants{
	
	/** The current db. */
    private DataBaseSqlServer currentDB = null; 
    /** The successor. */
    protected DDLStatementHandlerSqlServer successor = null;

	/**
	 * Instantiates a new DDL statement handler for SQL Server.
	 */
	public DDLStatementHandlerSqlServer(Design design) {
		super(design);
	}

	/**
	 * Adds the handler to the end of the chain.
	 */
	public void add(DDLStatementHandlerSqlServer successor){
		// Walks to the last link so that calling add() on any handler appends at the end of the
		// whole chain. The handler passed in must not already be in the chain, or this walk never
		// ends.
		DDLStatementHandlerSqlServer temp = this;
		while(temp.successor != null){
			temp = temp.successor;
		}
		temp.successor = successor;
	}

	/**
	 * Handles the provided statement. - dummy
	 */
	@Override
	public void handle(String statement) {
		nextHandler(statement);
	}

	/**
	 * Forwards statement to the next handler in the chain.
	 */
	@Override
	public void nextHandler(String statement) {
		if(successor != null){
			// Before forwarding, the current database and the import log are copied to the
			// successor. Without this, a later handler would not see the database chosen while
			// handling earlier statements.
			successor.setCurrentDB(getCurrentDB());
			successor.setImportLog(importLog);
			successor.handle(statement);
		}else{
			// Reached only at the end of the chain: a statement no handler took is logged as not
			// recognized.
			importLog.addNotRecognized(FormatCR(statement, "\n"));//log
		}
	}

	@Override
	public void setStatement(String statement) {
		this.statement = statement;
	}

	protected DataBaseSqlServer getCurrentDB() {
		return currentDB;
	}

	/**
	 * Sets the current db.
	 * 
	 * @param dbName the new current db
	 */
	public void setCurrentDB(String dbName) {
		RDBMSSite site = design.getSelectedRDBMSSite();
		StorageDesignSqlServer storage = (StorageDesignSqlServer)design.getStorageDesign(site);
		DataBaseSqlServer db = (DataBaseSqlServer)storage.getDataBaseSet().getByName(dbName);
		// An unknown name falls back to the set's null instance, so a lookup miss never ends up as
		// the current db.
		if(db == null){
			db = (DataBaseSqlServer)storage.getDataBaseSet().getNullInstance();
		}
		currentDB = db;
	}
	
	/**
	 * Sets the current db.
	 * 
	 * @param cdb the new current db
	 */
	protected void setCurrentDB(DataBaseSqlServer cdb) {
		this.currentDB = cdb;
	}
	
	@Override
	public CreateTableHandler getCreateTableHandler() {
		// Returns the first CreateTableHandler found from this link onward, or null if the chain
		// has none.
		if(this instanceof CreateTableHandler){
			return (CreateTableHandler)this;
		}else{
			if(successor != null){
				return successor.getCreateTableHandler();
			}
		}
		return null;
	}

	@Override
	public  AlterTableHandler getAlterTableHandler() {
		// Same search as getCreateTableHandler, but for the first AlterTableHandler.
		if(this instanceof AlterTableHandler){
			return (AlterTableHandler)this;
		}else{
			if(successor != null){
				return successor.getAlterTableHandler();
			}
		}
		return null;
	}
}
