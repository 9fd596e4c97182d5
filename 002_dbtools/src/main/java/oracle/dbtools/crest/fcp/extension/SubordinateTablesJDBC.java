/*
 * Finds tables linked by foreign keys through JDBC DatabaseMetaData.getExportedKeys and rebuilds
 * those keys in the model. getAllObjects adds the tables named in each exported key row to the
 * inherited table and selection lists, and also searches the newly found tables when keep is set.
 * generateFKs_fromChilds reads the same rows for each selected table and matches both ends to
 * tables of the design's storage model through getTable. It then groups the rows per child table
 * and key name in FKHelper objects, and from each group builds foreign key associations, columns
 * and delete rules.
 */
package oracle.dbtools.crest.fcp.extension;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.ddl.oracle.v10g.SHAlterTableOraclev10g;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBObjectSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.util.logging.Logger;

public class SubordinateTablesJDBC extends SubordinateTablesReader {
	private static final Logger LOGGER = new Logger(SubordinateTablesJDBC.class);
	static final String SCHEMA_PROPERTY = "schema";

	public SubordinateTablesJDBC(Connection connection, List tableObjects) {
		super(connection, tableObjects);
	}

	/**
	 * Appends each newly found table to tableObjects and selectedObjects, then returns
	 * selectedObjects; an empty tableObjects returns it unchanged. The loop walks a copy. With
	 * keep false, tables added to tableObjects are not searched in turn. With keep true they are
	 * also appended to the copy, so the index reaches them and keys are followed transitively. A
	 * table whose key lookup throws is skipped.
	 */
	public List getAllObjects(boolean keep, String productName) {
		if (this.tableObjects.size() <= 0) {
			return this.selectedObjects;
		}

		try {
			try {
				DatabaseMetaData metaData = this.connection.getMetaData();

				List tableObjects1 = new ArrayList();
				tableObjects1.addAll(this.tableObjects);

				for (int i = 0; i < tableObjects1.size(); i++) {
					DBObject dbo = (DBObject) tableObjects1.get(i);

					ResultSet rs = null;
					try {
						rs = getExportedKeys(metaData, dbo.getSchema(), dbo.getName());
					} catch (Exception e) {
					}

					if (rs != null) {
						while (rs.next()) {
							// Columns 5, 6 and 7 of getExportedKeys hold the catalog, schema and
							// name of the table that owns the foreign key. An empty schema falls
							// back to the catalog, and an empty catalog falls back to the searched
							// table's own schema.
							String PKCatalog = rs.getString(5);
							String PKSchema = rs.getString(6);
							String PKTableName = rs.getString(7);

							String schemaName = dbo.getSchema();
							if ((PKSchema != null) && (!"".equals(PKSchema))) {
								schemaName = PKSchema;
							}
							else if ((PKCatalog != null)
									&& (!"".equals(PKCatalog))) {
								schemaName = PKCatalog;
							}

							// The check runs against tableObjects, which grows inside this loop,
							// so a table reached through several keys is added only once.
							if (!hasDBObject(this.tableObjects, schemaName,
									PKTableName)) {
								DBObject subtable = null;
								// Only the exact product name MICROSOFT creates a SQL Server
								// object, which also stores the catalog as its database.
								if ("MICROSOFT".equals(productName)) {
									subtable = new DBObjectSqlServer(true,
											PKTableName, "TABLE", schemaName);
									DBObjectSqlServer s = (DBObjectSqlServer) subtable;
									s.setDb(PKCatalog);
								} else {
									subtable = new DBObject(true, PKTableName,
											"TABLE", schemaName);
								}

								if (keep) {
									tableObjects1.add(subtable);
								}
								this.tableObjects.add(subtable);
								this.selectedObjects.add(subtable);
							}
						}
						rs.close();
					}
				}
			} catch (SQLException e) {
				// A SQL error ends the scan and is logged; tables added before it stay in the
				// returned list.
				LOGGER.error("SubordinateTablesJDBC.getAllObjects():",e);
			}
		} catch (Throwable t) {
			throw t;
		}
		return this.selectedObjects;
	}

	/**
	 * Processes only TABLE objects, whose model table is the referenced side. Rows whose
	 * referencing table is missing from the design are ignored. A key is not rebuilt when the
	 * child table already has an index named like it.
	 */
	public void generateFKs_fromChilds(Connection aConnection,
			List selectedObjects, Design design, RDBMSSite platform) {
		List tableObjects1 = new ArrayList();
		for (Iterator iter = selectedObjects.iterator(); iter.hasNext();) {
			DBObject dbo = (DBObject) iter.next();
			if ("TABLE".equalsIgnoreCase(dbo.getType()))
				tableObjects1.add(dbo);
		}

		if (tableObjects1.size() <= 0) {
			return;
		}

		try {
			try {
				DatabaseMetaData metaData = aConnection.getMetaData();

				for (int i = 0; i < tableObjects1.size(); i++) {
					DBObject dbo = (DBObject) tableObjects1.get(i);

					ResultSet rs = null;
					try {
						rs = getExportedKeys(metaData, dbo.getSchema(), dbo.getName());
					} catch (Exception e) {
					}

					List helpers = new ArrayList();

					Table pkTable = getTable(dbo.getSchema(), dbo.getName(),
							design, platform);

					if (pkTable != null) {
						if (rs != null) {
							// JDBC returns one row per key column, so columns 4 and 8 are
							// collected into parallel lists in row order. Columns 11, 12 and 13
							// supply the delete rule, the key name and the primary key name.
							while (rs.next()) {
								String PKCatalog = rs.getString(5);
								String PKSchema = rs.getString(6);
								String PKTableName = rs.getString(7);
								String PKColName = rs.getString(4);
								String FKColName = rs.getString(8);

								String FKDELETE_RULE = rs.getString(11);
								String FK_NAME = rs.getString(12);
								String PK_NAME = rs.getString(13);

								String schemaName = dbo.getSchema();
								if ((PKSchema != null) && (!"".equals(PKSchema))) {
									schemaName = PKSchema;
								}
								else if ((PKCatalog != null)
										&& (!"".equals(PKCatalog))) {
									schemaName = PKCatalog;
								}

								Table ch = getTable(schemaName, PKTableName, design, platform);
								if (ch != null) {
									FKHelper helper = getFKHelperForChildTable(
											ch, helpers, FK_NAME);

									helper.fk_NAME = FK_NAME;
									helper.pk_NAME = PK_NAME;
									helper.pkTable = pkTable;
									helper.fkDELETE_RULE = FKDELETE_RULE;

									if (FKColName != null) {
										helper.fkColNames.add(FKColName);
										helper.pkColNames.add(PKColName);
									} else
										System.out
												.println("Unable to find FK column!");
								}
							}
							rs.close();
						}

						for (Iterator iter = helpers.iterator(); iter.hasNext();) {
							FKHelper helper = (FKHelper) iter.next();

							Table thePKTable = helper.pkTable;
							Table theChTable = helper.chTable;
							Index existingFKIndex = null;
							if (theChTable != null) {
								existingFKIndex = (Index) theChTable
										.getIndexByName(helper.fk_NAME);
							}

							if ((thePKTable != null) && (theChTable != null)
									&& (existingFKIndex == null)) {
								Column thePKColumn = null;
								Column theChCol = null;
								Index thePKIndex = null;
								// Without a primary key name, the referenced index is looked up as
								// a unique index over the collected column names. A key whose
								// index is not found adds nothing.
								if (helper.pk_NAME == null)
									thePKIndex = SHAlterTableOraclev10g
											.getUniqueIndexForColumnNames(
													thePKTable,
													helper.pkColNames);
								else {
									thePKIndex = (Index) thePKTable
											.getIndexByName(helper.pk_NAME);
								}

								FKIndexAssociation fkIndexAssociation = null;
								if (thePKIndex != null) {
									// Entry j of pkColNames pairs with entry j of fkColNames. A
									// column missing on either side is created, and a new
									// referenced column also joins the referenced index.
									for (int j = 0; j < helper.fkColNames
											.size(); j++) {
										String thePKColumnName = (String) helper.pkColNames
												.get(j);
										if (thePKColumnName != null) {
											thePKColumn = (Column) thePKTable
													.getElementByName(thePKColumnName);

											// PK Side
											if (thePKColumn == null) {
												thePKColumn = thePKTable
														.createColumn();
												thePKColumn
														.setName(thePKColumnName);
												thePKIndex.add(thePKColumn);
											}
										}

										// FK Side
										String theFKColumnName = (String) helper.fkColNames
												.get(j);
										theChCol = (Column) theChTable
												.getElementByName(theFKColumnName);
										if (theChCol == null) {
											theChCol = theChTable
													.createColumn();
											theChCol.setName(theFKColumnName);
										}

										String FK_NAME = helper.fk_NAME;
										if (FK_NAME != null) {
											FKIndexAssociation[] assocs = theChTable
													.getFKAssociations();
											for (int a = 0; a < assocs.length; a++) {
												FKIndexAssociation assoc = assocs[a];
												if (assoc.getLocalFKIndex()
														.getName()
														.equalsIgnoreCase(FK_NAME)) {
													fkIndexAssociation = assoc;
													break;
												}
											}
										}

										// Once the first column pair has found or created the
										// association, later pairs reuse it, so a multi-column key
										// gives one association holding all its child columns.
										if (fkIndexAssociation == null) {
											fkIndexAssociation = theChTable
													.addFK(thePKIndex);
											if (FK_NAME != null) {
												fkIndexAssociation.setName(FK_NAME);
												fkIndexAssociation
														.getLocalFKIndex()
														.setName(FK_NAME);
											}
											// The rule text uses the JDBC codes: 0 cascade, 1
											// restrict, 2 set null, 3 no action. Null, empty or
											// non-numeric text becomes 3, and 4 (set default)
											// leaves the rule unset.
											int dr;
											try {
												dr = Integer
														.valueOf(helper.fkDELETE_RULE)
														.intValue();
											} catch (Exception e) {
												dr = 3;
											}

											switch (dr) {
											case 3:
												fkIndexAssociation
														.setDeleteRule("NO ACTION");
												break;
											case 0:
												fkIndexAssociation
														.setDeleteRule("CASCADE");
												break;
											case 2:
												fkIndexAssociation
														.setDeleteRule("SET NULL");
												break;
											case 1:
												fkIndexAssociation
														.setDeleteRule("RESTRICT");
											}

										}

										theChCol.addFKAssociation(thePKColumn,
												fkIndexAssociation);
										fkIndexAssociation.getLocalFKIndex()
												.add(theChCol);
									}//for j
								}
								if (fkIndexAssociation != null) {
									fkIndexAssociation
											.resetMandatoryUsingColumns();
								}
							}
						}
					}
				}
			} catch (SQLException e) {
				LOGGER.error("SubordinateTablesJDBC.generateFKs_fromChilds():",e);
			}
		} catch (Throwable t) {
			throw t;
		}
	}

	/**
	 * Returns the first table proxy in the platform's storage design whose name matches ignoring
	 * case and whose schema also matches. The schema comes from the proxy's user schema or, when
	 * there is none, from the table's SCHEMA property; a null schema matches on name alone.
	 * Returns null when there is no relational design or no match.
	 */
	private Table getTable(String schemaName, String tableName, Design design, RDBMSSite platform) {
		RelationalDesign relDesign = design.getRelationalDesign();
		if (relDesign != null) {
			Iterator iterator = relDesign.getStorageDesign(platform)
					.getTableProxySet().iterator();
			while (iterator.hasNext()) {
				TableProxy tableProxy = (TableProxy) iterator.next();
				StorageObject storageObject = tableProxy.getUserSchema();
				String storageObjectName = "";
				if (storageObject != null) {
					storageObjectName = storageObject.getName();
				}

				Table table = (Table) tableProxy.getObject();

				if (storageObject == null) {
					storageObjectName = table.getProperty("SCHEMA");
				}

				if (  ((storageObjectName != null) && (storageObjectName.equalsIgnoreCase(schemaName)) && (tableName
						.equalsIgnoreCase(tableProxy.getName())))
						|| ((storageObjectName == null) && (tableName
								.equalsIgnoreCase(tableProxy.getName())))) {

					return table;
				}

			}

		}

		return null;
	}

	/**
	 * The catalog argument fills the schema position of getExportedKeys, and the JDBC catalog is
	 * passed as null.
	 */
	protected ResultSet getExportedKeys(DatabaseMetaData metaData, String catalog, String tableName) throws Exception {
		ResultSet rs = metaData.getExportedKeys((String) null, catalog, tableName);

		return rs;
	}

	/**
	 * A helper matches on the same Table instance and a key name compared ignoring case. A null or
	 * empty name matches the first helper for that child, so unnamed keys from one child merge.
	 * When nothing matches, a new helper is appended.
	 */
	private FKHelper getFKHelperForChildTable(Table aChildTable, List helpers,
			String fK_NAME) {
		for (Iterator iter = helpers.iterator(); iter.hasNext();) {
			FKHelper helper = (FKHelper) iter.next();
			if (helper.chTable == aChildTable) {
				if ((fK_NAME == null) || ("".equals(fK_NAME))
						|| (fK_NAME.equalsIgnoreCase(helper.fk_NAME))) {
					return helper;
				}
			}
		}

		FKHelper helper = new FKHelper();
		helper.chTable = aChildTable;
		helpers.add(helper);
		return helper;
	}

	/**
	 * Gathers one foreign key across its rows. pkColNames and fkColNames stay parallel by index,
	 * and fkDELETE_RULE stays empty until a row sets it.
	 */
	private static class FKHelper {
		public List pkColNames = new ArrayList();
		public List fkColNames = new ArrayList();
		public String fkDELETE_RULE;
		public Table pkTable;
		public Table chTable;
		public String fk_NAME;
		public String pk_NAME;

		private FKHelper() {
			this.fkDELETE_RULE = "";

			this.fk_NAME = null;
			this.pk_NAME = null;
			this.pkTable = null;
			this.chTable = null;
		}
	}
}
