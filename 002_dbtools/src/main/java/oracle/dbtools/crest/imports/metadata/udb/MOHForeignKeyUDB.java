/*
 * For each table proxy in the storage design, this queries the DB2 catalog view syscat.references
 * for the foreign keys declared on that table. It then finds the referenced table in the
 * relational design, or failing that in the related sync model, and adds an FK association from
 * the local table to the referenced key. initFKColumns then reads syscat.keycoluse to pair local
 * columns with key columns by position. Finally the matching FKProxyUDB in the storage design gets
 * its on-delete and on-update choices. The FK must be renamed to the constraint name before
 * initFKColumns runs, because that query filters on the association's name.
 */
package oracle.dbtools.crest.imports.metadata.udb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.MOHForeignKey;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.FKProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHForeignKeyUDB extends MOHForeignKey {
	
	private static final Logger LOGGER = new Logger(MOHForeignKeyUDB.class);

	public MOHForeignKeyUDB(AbstractDBMExtractionHandler handler, ApplicationView application) {
		super(handler, application);
	}

	// Doubles single quotes so a name can be embedded in a SQL string literal.
	private static String escape(String value) {
		// A null value returns null, so the caller appends the text "null". For example, A'B
		// becomes A''B.
		return value == null ? null : value.replace("'", "''");
	}

    /* (non-Javadoc)
	 * @see oracle.dbtools.crest.imports.metadata.AbstractMOHandler#generate(java.sql.Connection, java.util.List, oracle.dbtools.crest.util.logging.ImportLogger)
	 */
	public void generate(Connection connection, List selected, ImportLogger importMessage) throws Exception {
		// The storage design is checked again per row with instanceof StorageDesignUDB before any
		// proxy work is done.
		StorageDesign designPart = (StorageDesign)getDesign().getRelationalDesign().getStorageDesign();
		
		Statement statement = null;
		ResultSet rs = null;

		TableProxyUDB tableproxy;
		
		Iterator it = designPart.getTableProxySet().iterator();
		while(it.hasNext()) {
			tableproxy = (TableProxyUDB) it.next();
			SchemaUDB sh =tableproxy.getSchema();
		
			// A new Statement is created for each table proxy.
			statement = connection.createStatement();
			rs = null;
		try {	
			StringBuffer queryStringBuffer = new StringBuffer();
			queryStringBuffer.append("select  constname,refkeyname,reftabschema, ");
			queryStringBuffer.append("reftabname,colcount,deleterule, ");
			queryStringBuffer.append("updaterule,fk_colnames,pk_colnames ");
			queryStringBuffer.append("from ");
			queryStringBuffer.append("syscat.references ");
			queryStringBuffer.append("WHERE tabschema  = '");
			// The schema name is trimmed before it is embedded in the query, but the table name is
			// used as stored.
			queryStringBuffer.append(escape((sh.getName()).trim())).append("'");
			queryStringBuffer.append(" AND tabname  = '");
			queryStringBuffer.append(escape(tableproxy.getName())).append("'");
			rs =  statement.executeQuery(queryStringBuffer.toString());
					
			} catch(SQLException e) {
				// On a query failure the error is logged and rs stays null, so no foreign keys are
				// read for this table.
				LOGGER.error("MOHForeignKeyUDB.initForeignKeys():",e);
				
			}
			if (rs != null) {
				
					String constName;
					String refKeyName;
					String refTabSchema;
					String refTabName;
					String deleteRule ;
					String updateRule ;
															
					// Columns are read by position, so the order of the select list above must be
					// kept. Columns 5, 8 and 9 (colcount and the column-name lists) are not read
					// here.
					while (rs.next()) {
						constName = rs.getString(1);
						refKeyName = rs.getString(2);
						refTabSchema = rs.getString(3);
						refTabName = rs.getString(4);
						deleteRule = rs.getString(6);
						updateRule = rs.getString(7);

						oracle.dbtools.crest.model.design.relational.Table localTable = (oracle.dbtools.crest.model.design.relational.Table)tableproxy.getObject();
						// The referenced table is looked up by the catalog's schema and name in
						// the current relational design first.
						oracle.dbtools.crest.model.design.relational.Table remoteTable = (oracle.dbtools.crest.model.design.relational.Table)getDesign()
																					.getRelationalDesign()
																					.getTableSet()
																					.getBySchemaAndName(refTabSchema, refTabName);
						
						// Falls back to the related sync model only when the local table is known.
						if (remoteTable == null && localTable != null) {
							RelationalDesign remoteDesign = (RelationalDesign)localTable.getDesignPart();
							remoteDesign = remoteDesign.getRelatedSyncModel();
							if (remoteDesign != null) {
								remoteTable = (oracle.dbtools.crest.model.design.relational.Table)remoteDesign.getTableSet()
									.getBySchemaAndName(refTabSchema, refTabName);
							}
						}
						
						// A constraint is skipped when either end has no table in a model.
						if (localTable == null || remoteTable == null) {
							continue;
						}
						
						Index index=null;
						FKIndexAssociation fk=null;
						FKProxyUDB fkProxy =null;
						if ((designPart != null)
							&& (designPart instanceof StorageDesignUDB)) {
							StorageDesignUDB storageDesignPart = (StorageDesignUDB)designPart;	 
							
							// The referenced key is found by refkeyname among the remote table's
							// keys. If no key has that name, no association is created.
							index= (Index) remoteTable.getKeySet().getByName(refKeyName);
							if (index != null) {
								fk= localTable.addFK(index);
								// When constname is present, the association and its local FK
								// index both take the constraint name. A delete rule of "R"
								// becomes "NO ACTION" and "C" becomes "CASCADE". Any other code
								// leaves the model's default.
								if (constName != null) {
									fk.setName(constName);
									fk.getLocalFKIndex().setName(constName);
									if("R".equalsIgnoreCase(deleteRule)){
										fk.setDeleteRule("NO ACTION");
									}else if("C".equalsIgnoreCase(deleteRule)){
										fk.setDeleteRule("CASCADE");}
									
								}
								// This call must come after the renaming, since initFKColumns
								// matches keycoluse rows on fk.getName(). The schema is trimmed
								// again so that it matches the value used in the first query.
								initFKColumns(connection,fk,index,(sh.getName()).trim(),tableproxy.getName());
								// Runs after the columns are attached, so the mandatory setting
								// reflects them.
								fk.resetMandatoryUsingColumns();
								 
								// The proxy is found first by the association it was generated
								// from, then by name.
								fkProxy = (FKProxyUDB) storageDesignPart.getFKProxySet().getObjectGeneratedBy(fk);
								
								// If no proxy was generated from this association, a proxy with
								// the same name is used instead.
								if (fkProxy == null) {
									fkProxy = (FKProxyUDB) storageDesignPart.getFKProxySet().getByName(fk.getName());
								}
								if (fkProxy != null) {
									// The choice is picked by array position: "R" takes entry 1,
									// "C" entry 2 and "N" entry 3. Other codes leave the proxy
									// unchanged.
									if("R".equalsIgnoreCase(deleteRule)){
										fkProxy.setOnDelete(FKProxyUDB.getOnDeleteChoices()[1]);
									}else if("C".equalsIgnoreCase(deleteRule)){
										fkProxy.setOnDelete(FKProxyUDB.getOnDeleteChoices()[2]);	
									}else if("N".equalsIgnoreCase(deleteRule)){
										fkProxy.setOnDelete(FKProxyUDB.getOnDeleteChoices()[3]);
									}
									
									// Only the "R" update rule sets a choice (entry 1).
									if("R".equalsIgnoreCase(updateRule)){
										fkProxy.setOnUpdate(FKProxyUDB.getOnUpdateChoices()[1]);	
								}
							
							}
								
						}
					}
				}
					
			rs.close();
		}
		statement.close();	
	}
}
	    /**
	     * Pairs each local column of the constraint with the referenced key's column at the same
	     * position. It links them through addFKAssociation and appends the local column to the
	     * association's local FK index.
	     */
	    private void initFKColumns(Connection connection, FKIndexAssociation fkAssociation, Index index, String schema, String tableName) throws Exception {
		
		Statement statement = connection.createStatement();
		ResultSet rs = null;
	
		try {	
			StringBuffer queryStringBuffer = new StringBuffer();
			queryStringBuffer.append("SELECT COLNAME, COLSEQ ");
			queryStringBuffer.append("from syscat.keycoluse ");
			queryStringBuffer.append("WHERE tabschema  = '");
			queryStringBuffer.append(escape(schema)).append("'");
			queryStringBuffer.append(" AND tabname = '");
			queryStringBuffer.append(escape(tableName)).append("' and ");
			queryStringBuffer.append("constname = '").append(escape(fkAssociation.getName()));
			// Ordering by colseq makes the local FK index receive its columns in key order.
			queryStringBuffer.append("' order by colseq"); 
			rs =  statement.executeQuery(queryStringBuffer.toString());
					
		} catch(SQLException e) {
			LOGGER.error("MOHForeignKeyUDB.initFKColumns():",e);
			
		}
		if (rs != null) {
			
				String localColName;
				int sequence;
						
				oracle.dbtools.crest.model.design.relational.Table localTable = fkAssociation.getTable();
				
				while (rs.next()) {
					localColName = rs.getString(1);
					sequence = rs.getInt(2);

					Column localCol = (Column) localTable.getElementByName(localColName);
					Column indexedCol = null;
					try {
						// colseq is 1-based and index elements are 0-based, so colseq 2 maps to
						// element 1. A position past the end leaves indexedCol null.
						indexedCol = (Column) index.getElement(sequence-1);
					} catch(IndexOutOfBoundsException e) {
					}

					// A row is skipped when the local column name is not in the table or the key
					// has no column at that position.
					if (localCol == null || indexedCol == null) {
						continue;
					}
					
					localCol.addFKAssociation(indexedCol,fkAssociation);
					// Add the local column to the local FK index.
					fkAssociation.getLocalFKIndex().add(localCol);
				}			
				rs.close();
			}
			statement.close();	
	}
}
