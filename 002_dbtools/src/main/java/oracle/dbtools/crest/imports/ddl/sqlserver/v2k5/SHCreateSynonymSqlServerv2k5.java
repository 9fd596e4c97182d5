/*
 * Imports a SQL Server CREATE SYNONYM statement as a synonym in the selected site's storage
 * design, passing any other statement to the next handler. parseSynonym splits the synonym token
 * and the token after FOR at the dot, uses the synonym's prefix as a schema name, and links the
 * synonym to a matching table, view or stored procedure. A statement that throws nothing is
 * counted as imported even when no synonym or target results.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.DDLStatementHandlerSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.SynonymSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StoredProcedureSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableViewProxySetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableViewProxySqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateSynonymSqlServerv2k5 extends
		DDLStatementHandlerSqlServer {
	private static final Logger LOGGER = new Logger(
			SHCreateSynonymSqlServerv2k5.class);

	public SHCreateSynonymSqlServerv2k5(Design design) {
		super(design);
	}

	public void handle(String stmtIn) {
		String stmt = clearCR(stmtIn);
		if (Token.startsWithString(stmt, "create synonym")) {
			try {
				parseSynonym(stmt);
				importLog.incrementImportedStatements();
			} catch (Exception e) {
				importLog.addFailedStatement(FormatCR(stmtIn, "\n"));
			}
		} else {
			nextHandler(stmtIn);
		}
	}

	/**
	 * For CREATE SYNONYM dbo.syn1 FOR dbo.orders, with the helpers splitting at the dot,
	 * opSynonymName is dbo, targetObject is orders, and opTableTokens is cut to syn1, the synonym
	 * name.
	 */
	private void parseSynonym(String stmtIn) {
		statement = stmtIn;
		String opSynonymName = null;
		String opTargetObject = null;
		String opTableTokens = Token.getTokenAfter(statement, "SYNONYM")
				.trim();
		opTargetObject = Token.getTokenAfter(statement, "FOR").trim();
		opSynonymName = Token.getValBeforeCharacter(opTableTokens, '.')
				.trim();
		String targetObject = Token.getValAfterCharacter(opTargetObject, '.')
				.trim();
		RDBMSSite site = design.getSelectedRDBMSSite();
		StorageDesignSqlServerv2k5 storageDesign = (StorageDesignSqlServerv2k5) design
				.getStorageDesign(site);
		// The table is searched in the relational design, while views and procedures below come
		// from the storage design's own sets.
		Table table = (Table) design.getDesign().getRelationalDesign()
				.getTableSet().getByName(targetObject);
		TableProxySqlServerv2k5 tableProxy = null;
		TableViewProxySqlServerv2k5 tableViewProxy =null;
		StoredProcedureSqlServerv2k5 storedProcedure = null;
		// opTableTokens loses its prefix only when text before the dot was found; otherwise the
		// whole token becomes the synonym name.
		if (!opSynonymName.equalsIgnoreCase("")) {
			opTableTokens = Token.getValAfterCharacter(opTableTokens, '.');
		}
		// A target found by its short name is tried first as a relational table, then as a
		// view and then as a stored procedure. If none exists, the synonym is created with no target.
		if (!opTableTokens.equalsIgnoreCase("")
				&& !targetObject.equalsIgnoreCase("")) {
			SynonymSqlServer synonym = storageDesign.getSynonymSet()
					.createSynonym();
			synonym.setName(opTableTokens);

			design.getRelationalDesign().stampModelObjectDDL(synonym);
			if (table == null) {
				TableView tableView = (TableView) storageDesign
						.getPhysicalDesign().getTableViewSet()
						.getByName(targetObject);
				if (tableView != null) {
					tableViewProxy = (TableViewProxySqlServerv2k5) storageDesign
							.getTableViewProxySet().getProxy(
									tableView.getObjectID());
					// The schema is looked up by opSynonymName in the target's own database, so
					// the synonym gets whatever that lookup returns.
					synonym.setSchema((SchemaSqlServerv2k5) (tableViewProxy
							.getDataBase().getSchemas().getByName(opSynonymName)));
					synonym.setView(tableViewProxy);
				} else {
					storedProcedure = (StoredProcedureSqlServerv2k5) storageDesign
							.getStoredProcedureSet().getByName(targetObject);
					if (storedProcedure != null) {
						synonym.setSchema((SchemaSqlServerv2k5) (storedProcedure
								.getDatabase().getSchemas().getByName(opSynonymName)));
						synonym.setProcedure(storedProcedure);
					}
				}
			} else {
				tableProxy = (TableProxySqlServerv2k5) storageDesign
						.getTableProxySet().getProxy(table.getObjectID());
				synonym.setSchema((SchemaSqlServerv2k5) (tableProxy
						.getDatabase().getSchemas().getByName(opSynonymName)));
				synonym.setTable(tableProxy);
			}
		} else if (!opTableTokens.equalsIgnoreCase("")
				&& !opTargetObject.equalsIgnoreCase("")) {
			SynonymSqlServer synonym = storageDesign.getSynonymSet()
					.createSynonym();
			synonym.setName(opTableTokens);

			design.getRelationalDesign().stampModelObjectDDL(synonym);
			storedProcedure = (StoredProcedureSqlServerv2k5) storageDesign
					.getStoredProcedureSet().getByName(opTargetObject);
			if (storedProcedure != null) {
				synonym.setSchema((SchemaSqlServerv2k5) (storedProcedure
						.getDatabase().getSchemas().getByName(opSynonymName)));
				synonym.setProcedure(storedProcedure);
			}
            tableViewProxy  = (TableViewProxySqlServerv2k5) ((TableViewProxySetSqlServerv2k5) storageDesign
					.getTableViewProxySet()).getByName(opTargetObject);

            if (tableViewProxy != null) {
                synonym.setSchema(((SchemaSqlServerv2k5) tableViewProxy
                        .getDataBase().getSchemas().getByName(opSynonymName)));
                synonym.setView(tableViewProxy);
            }

        } else {
        	// No synonym is created and nothing is thrown, so handle still counts this statement
        	// as imported.
        	LOGGER.error("SynonymSqlServer.parseSynonym: wrong syntax!");
        	importLog.addWarning("Synonym without name.");
		}
	}
}
