/*
 * Reads DB2 foreign keys from the SYSIBM catalog and builds matching foreign-key associations in
 * the relational model. For each table proxy in the DB2 storage design, generate queries
 * SYSIBM.SYSRELS for the relations whose dependent table is that table. It then resolves the
 * referenced table and its parent index, creates or reuses the association, and sets its delete
 * rule. initColumns then queries SYSIBM.SYSFOREIGNKEYS to pair each local column with the parent
 * index column at the same position.
 */
package oracle.dbtools.crest.imports.metadata.db2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.MOHForeignKey;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxySetDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHForeignKeyDB2 extends MOHForeignKey {
	private final static Logger LOGGER = new Logger(MOHForeignKeyDB2.class);

	public MOHForeignKeyDB2 (AbstractDBMExtractionHandler handler, ApplicationView entityView) {
		super(handler, entityView);
	}

	@Override
	public void generate(Connection connection, List dbObjectV, ImportLogger logger) throws Exception {
		AbstractStorageDesignDB2 physicalDesign = (AbstractStorageDesignDB2)getStorageDesign();
		TableProxySetDB2 tableProxySet = (TableProxySetDB2)physicalDesign.getTableProxySet();
		if(tableProxySet.size() > 0){
			PreparedStatement statement = null;
			Iterator iter = tableProxySet.iterator();
			while (iter.hasNext()) {
				TableProxyDB2 tableProxy = (TableProxyDB2)iter.next();
				ResultSet rsKeys = null;
				try{
					// The query is prepared on the first table only and reused for the rest, then
					// closed once after the loop; an empty proxy set skips all of this because of
					// the size check above.
					if(statement == null){
						StringBuffer sb = new StringBuffer();
						sb.append("SELECT A.RELNAME, A.REFTBNAME, ");
						sb.append("A.IXNAME, A.DELETERULE, ");
						sb.append("A.TBNAME, A.CREATOR, A.REFTBCREATOR ");
						sb.append("FROM SYSIBM.SYSRELS A ");
						sb.append("WHERE A.TBNAME = ? AND A.CREATOR = ?");
						statement = connection.prepareStatement(sb.toString());
					}
					statement.setString(1, tableProxy.getName());
					statement.setString(2, tableProxy.getOwner().getName());
					rsKeys = statement.executeQuery();
				} catch (SQLException e) {
					LOGGER.error("MOHForeignKeyDB2.initForeignKeys():", e);
				}
				
				Table table = (Table)tableProxy.getObject();
				RelationalDesign relDes = (RelationalDesign)table.getDesignPart();
				
				if (rsKeys != null) {
					while(rsKeys.next()) {
						String fkName = rsKeys.getString(1);
						String refTabName = rsKeys.getString(2);
						String pkName = rsKeys.getString(3); //not always the name of the pk index
						String deleteRule = rsKeys.getString(4);
						String tableName = rsKeys.getString(5);
						String creator = rsKeys.getString(6).trim();
						String refTabCreator = rsKeys.getString(7).trim();
						
						RelationalDesign syncModel = tableProxy.getStorageDesign().getPhysicalDesign().getRelatedSyncModel();
						// Despite its name, child holds the referenced (parent) table. It is
						// looked up first in this table's relational design and then in the
						// related sync model, if there is one; when neither has it, the row is
						// ignored.
						Table child = (Table)(relDes.getTableSet().getBySchemaAndName(refTabCreator, refTabName));
						if (null == child) {
							if (null != syncModel) {
								child = (Table)(syncModel.getTableSet().getBySchemaAndName(refTabCreator, refTabName));
							}
						}
						if (null != child) {
							FKIndexAssociation oFKIndexAssoc = null;
							// An association with the same RELNAME that already exists is reused
							// rather than added again, so its columns are not bound a second time.
							// Only its mandatory flag and delete rule are refreshed below.
							FKIndexAssociation[] oFKIndexAssocVec = table.getFKIndexAssociationsWith(child);
							for (int z = 0; z<oFKIndexAssocVec.length; z++) {	
								if (oFKIndexAssocVec[z].getName().equals(fkName)) {
									oFKIndexAssoc = oFKIndexAssocVec[z];
									break;
								}
							}
							if (null == oFKIndexAssoc) {
								Index parent = null;
								// A blank IXNAME falls back to the referenced table's primary key.
								// Otherwise the index is looked up by that name among the internal
								// indexes of the referenced table's proxy in this same storage
								// design.
								if (pkName.trim().equalsIgnoreCase("")) {
									parent = (Index)child.getPK();
								} else {
									TableProxySetDB2 parentSet = (TableProxySetDB2)physicalDesign.getTableProxySet();
									// This assumes the referenced table has a proxy in the same
									// storage design; if getProxy returns null, no parent index
									// is found and the key is skipped.
									TableProxyDB2 parentTP = (TableProxyDB2)parentSet.getProxy(child.getObjectID());
									IndexProxyDB2 pp = (null == parentTP) ? null : (IndexProxyDB2)parentTP.getIntIndexes().getByName(pkName);
									if (null != pp) {
										parent = (Index)pp.getObject();
									} else {
										System.out.println(); // shouldn't get here
									}
								}
								if (null != parent) {
								// The association and its local FK index are both named after
								// RELNAME before initColumns runs, because initColumns binds the
								// association's name as the RELNAME filter.
								oFKIndexAssoc = table.addFK(parent);
								if (null != fkName) {
									oFKIndexAssoc.setName(fkName);
									oFKIndexAssoc.getLocalFKIndex().setName(fkName);
								}
								initColumns(connection, oFKIndexAssoc, table, parent, tableName, creator);
								}
							}
							if (null != oFKIndexAssoc) { // not created when no parent index was found
								oFKIndexAssoc.resetMandatoryUsingColumns();
								
								// Only the codes A, C, N and R are mapped; any other DELETERULE
								// value leaves the association's delete rule as it was.
								if ("A".equals(deleteRule)) {
									//NO ACTION
									oFKIndexAssoc.setDeleteRule("NO ACTION");
								} else if ("C".equals(deleteRule)) {
									//Cascade
									oFKIndexAssoc.setDeleteRule("CASCADE");
								} else if ("N".equals(deleteRule)) {
									//Set null on delete
									oFKIndexAssoc.setDeleteRule("SET NULL");
								} else if ("R".equals(deleteRule)) {
									//Restrict
									oFKIndexAssoc.setDeleteRule("RESTRICT");
								}
							} else { // no match
								System.out.println();
							}
						}
					}
					rsKeys.close();
				}
			}
			if (statement != null) {
				statement.close();
			}
		}
	}
	
	/**
	 * Binds the columns of one new association, using a statement prepared and closed for this
	 * call. Rows come ordered by COLSEQ, so local columns are added to the FK index in key order.
	 * A failed query is only logged and leaves the association without columns.
	 */
	private void initColumns(Connection connection, FKIndexAssociation oFKIndexAssoc, Table owner, Index parent, String tabName, String creator) throws Exception
	{
		PreparedStatement fkColumnsStatement = null;
    	ResultSet rsColumns = null;
		try{
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT B.COLNAME, B.COLSEQ ");
			sb.append("FROM SYSIBM.SYSFOREIGNKEYS B ");
			sb.append("WHERE B.TBNAME = ?");
			sb.append(" AND B.RELNAME = ?");
			sb.append(" AND B.CREATOR = ?");
			sb.append(" ORDER BY B.RELNAME, B.COLSEQ");
			fkColumnsStatement = connection.prepareStatement(sb.toString());
			fkColumnsStatement.setString(1, tabName);
			// The association name, trimmed, is matched against RELNAME; generate set it from
			// RELNAME when that value was not null.
			fkColumnsStatement.setString(2, oFKIndexAssoc.getName().trim());
			fkColumnsStatement.setString(3, creator);
			rsColumns = fkColumnsStatement.executeQuery();
		} catch (SQLException e) {
			LOGGER.error("MOHForeignKeyDB2.initColumns():", e);
		}
		
		if (rsColumns != null) {
			while(rsColumns.next()){
				String childColName = rsColumns.getString(1);
				int colseq = rsColumns.getInt(2);
				Column child = (Column)owner.getElementByName(childColName);
				Column parentAttr = null;
				try {
					// COLSEQ counts from 1 and index elements from 0, so COLSEQ 2 takes the parent
					// index's element 1. A position past the end of the index leaves parentAttr
					// null and the row is skipped.
					parentAttr = (Column)parent.getElement(colseq - 1);
				} catch (IndexOutOfBoundsException ex){}
				if (child != null && parentAttr != null) {
					child.addFKAssociation(parentAttr, oFKIndexAssoc);
					oFKIndexAssoc.getLocalFKIndex().add(child);
				}
			} 
		}
		if (fkColumnsStatement != null) {
			fkColumnsStatement.close();
		}
	}

	/**
	 * Returns the first proxy whose name and owner name both match, ignoring case, or null when
	 * none matches.
	 */
	private TableProxyDB2 getTableProxy(TableProxySetDB2 tableProxySet, String tableName, String tableSchema){
		Iterator iter = tableProxySet.iterator();
		while (iter.hasNext()) {
			TableProxyDB2 tableProxy = (TableProxyDB2)iter.next();
			if(tableProxy.getName().equalsIgnoreCase(tableName) && 
					tableProxy.getOwner().getName().equalsIgnoreCase(tableSchema)){
				return tableProxy;
			}
		}
		return null;
	}
}
