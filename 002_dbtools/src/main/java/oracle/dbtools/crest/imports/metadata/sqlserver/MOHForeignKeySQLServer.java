/*
 * Imports SQL Server foreign keys into the relational model. For each storage database except
 * "[None]", generate lists its foreign-key constraints and owning tables, buffers the rows, closes
 * the statement, and then handles each row. For each row it finds the model table, builds the key
 * with initFK, attaches column pairs with initFKColumns, and copies the cascade and replication
 * flags onto the key and its storage proxy. initFK must run before initFKColumns, because
 * initFKColumns reads the key's local and remote tables. A row is skipped when its table, its
 * referenced table or its referenced key is not already in the design.
 */
package oracle.dbtools.crest.imports.metadata.sqlserver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.MOHForeignKey;
import oracle.dbtools.crest.model.design.ContainerObjectPlaceHolder;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageObjectPlaceHolder;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.FKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHForeignKeySQLServer extends MOHForeignKey {

	private static final Logger LOGGER = new Logger(MOHForeignKeySQLServer.class);

	public MOHForeignKeySQLServer(AbstractDBMExtractionHandler queue, ApplicationView view) {
		super(queue, view);
	}

	@Override
	public void generate(Connection conn, List dbObjects, ImportLogger logger) throws Exception {
		// The cast assumes the design's storage design is the SQL Server kind.
		StorageDesignSqlServer stgD = ((StorageDesignSqlServer)getDesign().getRelationalDesign().getStorageDesign());
		for (Iterator it = stgD.getDataBaseSet().iterator(); it.hasNext();) {
			DataBaseSqlServer srv = (DataBaseSqlServer) it.next();
			// The placeholder database is matched ignoring case and gets no query.
			if (srv.getName().equalsIgnoreCase("[None]")) {
				continue;
			}
			Statement stmt = conn.createStatement();
			ResultSet rset = null;
			try {
				// The query switches to the database with USE, then self-joins sysobjects. The o
				// rows with xtype 'F' are the constraints, and t is the table whose id equals
				// o.parent_obj. The result columns are 1 id, 2 name, 3 table name, 4 table id and
				// 5 to 7 the ObjectProperty flags.
				StringBuffer text = new StringBuffer();
				text.append("USE").append(' ');
				text.append(srv.getName()).append(' ');
				text.append("SELECT").append(' ');
				text.append("o").append('.').append("ID").append(' ');
				text.append(',').append(' ');
				text.append("o").append('.').append("NAME").append(' ');
				text.append(',').append(' ');
				text.append("t").append('.').append("NAME").append(' ');
				text.append("tablename").append(' ');
				text.append(',').append(' ');
				text.append("t").append('.').append("ID").append(' ');
				text.append("tableid").append(' ');
				text.append(',').append(' ');
				text.append("not_for_replication = ObjectProperty(o.id, 'CnstIsNotRepl')").append(' ');
				text.append(',').append(' ');
				text.append("is_delete_cascade = ObjectProperty(o.id, 'CnstIsDeleteCascade')").append(' ');
				text.append(',').append(' ');
				text.append("is_upd_cascade = ObjectProperty(o.id, 'CnstIsUpdateCascade')").append(' ');
				text.append("FROM").append(' ');
				text.append(srv).append('.').append("dbo.sysobjects o").append(' ');
				text.append(',').append(' ');
				text.append(srv).append('.').append("dbo.sysobjects t").append(' ');
				text.append("WHERE").append(' ');
				text.append("o.xtype = 'F'").append(' ');
				text.append("AND").append(' ');
				text.append("o.parent_obj").append(' ').append('=').append(' ').append("t.id").append(' ');
				// On SQLException the error is logged and rset stays null. This database then
				// yields no keys, and the loop goes on to the next database.
				rset = stmt.executeQuery(text.toString());
			} catch (SQLException ex) {
				LOGGER.error("MOHForeignKeySqlServer.initForeignKeys():", ex);
			}
			// Rows are copied into Properties so the statement can be closed before initFK and
			// initFKColumns open their own statements on the same connection. Column 4 is not
			// kept.
			List<Properties> fkids = new ArrayList<Properties>();
			if (rset != null) {
				while (rset.next()) {
					String id = rset.getString(1);
					String name = rset.getString(2);
					String tabName = rset.getString(3);
					// The flags are read as ints, and only the value 1 acts on them later. JDBC
					// getInt returns 0 for SQL NULL, so a NULL flag counts as unset.
					int notForReplication = rset.getInt(5);
					int cascDel = rset.getInt(6);
					int cascUpdate = rset.getInt(7);
					
					Properties p = new Properties();
					p.setProperty("constrId", id);
					p.setProperty("fkName", name);
					p.setProperty("tableName", tabName);
					p.setProperty("notForReplication", String.valueOf(notForReplication));
					p.setProperty("isDeleteCascade", String.valueOf(cascDel));
					p.setProperty("isUpdateCascade", String.valueOf(cascUpdate));
					fkids.add(p);
				}
			}
			if (stmt != null) {
				stmt.close();
			}
			for (Properties p: fkids) {
				String constId = p.getProperty("constrId");
				String fkName = p.getProperty("fkName");
				String tableName = p.getProperty("tableName");
				// The flags were stored as strings from String.valueOf, so parseInt gets back the
				// same ints.
				int notForReplication = Integer.parseInt(p.getProperty("notForReplication"));
				int cascDel = Integer.parseInt(p.getProperty("isDeleteCascade"));
				int cascUpdate = Integer.parseInt(p.getProperty("isUpdateCascade"));
				// The table is matched by exact name among this database's table proxies. Keys on
				// tables that were not imported are skipped.
				Table table = getTable(srv, tableName);
				if (table == null) {
					continue;
				}
				// A null result means the key already exists or its referenced table or key could
				// not be resolved, so no columns or flags are applied.
				FKIndexAssociation fk = initFK(table, constId, fkName, srv, conn);
				if (fk == null) {
					continue;
				}
				initFKColumns(fk, srv.getName(), constId, conn);
				// Only a delete-cascade flag of 1 changes the delete rule. Otherwise the rule
				// stays as addFK left it.
				if (cascDel == 1) {
					fk.setDeleteRule("CASCADE");
				}
				// This runs after initFKColumns so the reset sees the attached columns.
				fk.resetMandatoryUsingColumns();
				// Update cascade and not-for-replication are stored on the storage proxy, found by
				// the key's object ID. Without a proxy those two flags are dropped.
				FKProxySqlServer fkProxy = (FKProxySqlServer)stgD.getFKProxySet().getProxy(fk.getObjectID());
				if (fkProxy != null) {
					if (cascUpdate == 1) {
						fkProxy.setOnUpdate("CASCADE");
					}
					if (notForReplication == 1) {
						fkProxy.setForReplication("NO");
					}
				}
				
			}
		}
	}
	
	/**
	 * Reads the column pairs of one constraint from sysforeignkeys, turning ids into names with
	 * col_name and ordering by keyno. The local index therefore gets its columns in key order. A
	 * pair is skipped when either name is missing from its table, so the key can end up with fewer
	 * columns than the constraint.
	 */
	private void initFKColumns(FKIndexAssociation fk, String dbName, String constId, Connection conn) throws Exception {
		Statement stmt = conn.createStatement();
		ResultSet rset = null;
		try {
			StringBuffer text = new StringBuffer();
			text.append("USE").append(' ');
			text.append(dbName).append(' ');
			text.append("SELECT").append(' ');
			text.append("column_name").append(' ');
			text.append('=').append(' ');
			text.append("col_name(fkeyid,fkey)").append(' ');
			text.append(',').append(' ');
			text.append("refcol_name").append(' ');
			text.append('=').append(' ');
			text.append("col_name(rkeyid,rkey)").append(' ');
			text.append(',').append(' ');
			text.append("keyno").append(' ');
			text.append("FROM").append(' ');
			text.append(dbName).append('.').append("dbo.sysforeignkeys").append(' ');
			text.append("WHERE").append(' ');
			text.append("constid").append(' ').append('=').append(' ').append(constId).append(' ');
			text.append("ORDER BY").append(' ');
			text.append("keyno").append(' ');
			rset = stmt.executeQuery(text.toString());
		} catch (SQLException ex) {
			LOGGER.error("MOHForeignKeySQLServer.initForeignKeys():", ex);
		}
		if (rset != null) {
			Table table = fk.getTable();
			Table remTable = fk.getRemoteTable();
			while (rset.next()) {
				String colName = rset.getString(1);
				String remColName = rset.getString(2);
				Column localCol = (Column) table.getElementByName(colName);
				Column remoteCol = (Column) remTable.getElementByName(remColName);
				if (localCol != null && remoteCol != null) {
					localCol.addFKAssociation(remoteCol,fk);
					fk.getLocalFKIndex().add(localCol);
				}
			}
		}
		if (stmt != null) {
			stmt.close();
		}
	}

	/**
	 * Looks up the referenced table and key for one constraint and adds the key to the table. It
	 * returns null, after closing the statement, in several cases: there is no sysreferences row,
	 * the referenced table is unknown, the table already has a key of the same name to that table,
	 * the key name is neither a primary nor a unique key, or fkName is null.
	 */
	private FKIndexAssociation initFK(Table table, String constId, String fkName, DataBaseSqlServer srv, Connection conn) throws Exception {
		Statement stmt = conn.createStatement();
		ResultSet rset = null;
		try {
			StringBuffer text = new StringBuffer();
			text.append("USE").append(' ');
			text.append(srv.getName()).append(' ');
			text.append("SELECT").append(' ');
			// key_name is the name of the sysindexes entry whose id and indid match the
			// reference's rkeyid and rkeyindid, which is the index behind the referenced key.
			text.append("rtrim(user_name(ObjectProperty(rkeyid,'ownerid'))) reftab_owner_name").append(' ');
			text.append(',').append(' ');
			text.append("object_name(rkeyid) reftab_name").append(' ');
			text.append(',').append(' ');
			text.append("key_name = (select name from");
			text.append(' ').append(srv).append('.').append("dbo.sysindexes").append(' ');
			text.append("where id = rkeyid and indid = rkeyindid)").append(' ');
			text.append("FROM").append(' ');
			text.append(srv).append('.').append("dbo.sysreferences").append(' ');
			text.append("WHERE").append(' ');
			text.append("constid").append(' ').append('=').append(' ').append(constId).append(' ');
			rset = stmt.executeQuery(text.toString());
		} catch (SQLException ex) {
			LOGGER.error("MOHForeignKeySQLServer.initForeignKeys():", ex);
		}
		String refTabName = null;
		String refKey = null;
		// Only the first row is read, and the owner name in column 1 is not used.
		if ((rset != null) && rset.next()) {
			refTabName = rset.getString(2);
			refKey = rset.getString(3);
		} else {
			if (stmt != null) {
				stmt.close();
			}
			return null;
		}
		// The referenced table is looked up by name alone across the whole relational design, with
		// no owner or database.
		Table refTable = (Table)getDesign().getRelationalDesign().getTableSet().getByName(refTabName);
		if (refTable == null) {
			if (stmt != null) {
				stmt.close();
			}
			return null;
		}
		// Comparing names ignoring case keeps a re-import from adding a second copy of a key that
		// already links these two tables.
		FKIndexAssociation[] fkS = table.getFKIndexAssociationsWith(refTable);
		for (int i = 0; i < fkS.length; i++) { 
			if (fkS[i].getName().equalsIgnoreCase(fkName)) {
				if (stmt != null) {
					stmt.close();
				}
				return null;
			}
		}
		ContainerObjectPlaceHolder pKey = (ContainerObjectPlaceHolder) refTable.getPKeys().getByName(refKey);
		Index refKeyIndex = null;
		if (pKey != null) {
			refKeyIndex = (Index)pKey.getObject();
		}
		// A missing primary-key placeholder, or one whose object is null, is taken to mean the
		// name belongs to a unique key, so the lookup moves to the unique keys. That second lookup
		// may also find nothing.
		if (refKeyIndex == null) {// then the referenced key is a unique key
			pKey = (ContainerObjectPlaceHolder) refTable.getUKeys().getByName(refKey);
			if (pKey != null) {
				refKeyIndex = (Index)pKey.getObject();
			}
		}
		if (refKeyIndex == null) {
			if (stmt != null) {
				stmt.close();
			}
			return null;
		}
		FKIndexAssociation fk = table.addFK(refKeyIndex);
		if (fkName == null) {
			if (stmt != null) {
				stmt.close();
			}
			return null;
		}
		// The name is set on both the key and its local index, and the key is stamped under the
		// owning table's schema.
		fk.setName(fkName);
		fk.getLocalFKIndex().setName(fkName);
		stampModelObject(fk, table.getSchema(), fkName);
		if (stmt != null) {
			stmt.close();
		}
		return fk;
	}
	
	/**
	 * Scans the database's table placeholders in order and returns the model table of the first
	 * proxy whose name matches exactly, case-sensitively. It returns null when no proxy matches.
	 */
	private Table getTable(DataBaseSqlServer db, String tabName) {
		for (Iterator it = db.getTables().iterator(); it.hasNext();) {
			StorageObjectPlaceHolder holder = (StorageObjectPlaceHolder)it.next();
			TableProxySqlServer proxy = (TableProxySqlServer)holder.getObject();
			if (proxy.getName().equals(tabName)) {
				return (Table)proxy.getObject();
			}
		}
		return null;
	}

}
