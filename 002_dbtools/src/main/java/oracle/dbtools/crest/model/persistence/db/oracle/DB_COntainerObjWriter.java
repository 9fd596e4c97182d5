/*
 * Stores many kinds of design objects as XML BLOB rows in a repository table. Each object is
 * serialized by the repository manager and wrapped with getBLOB. It is inserted when it has no
 * repository OID yet; otherwise the row matching its OVID is updated. After a one-row insert, the
 * IDs are handed back to the object and registered with WriteManager, and the dirty flag is
 * cleared after the write. The batch method prepares its statements once and reuses them for every
 * element of the list.
 */
package oracle.dbtools.crest.model.persistence.db.oracle;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.businessinfo.BILocation;
import oracle.dbtools.crest.model.businessinfo.BIPhone;
import oracle.dbtools.crest.model.businessinfo.BIResourceLocator;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.multidimensional.FactEntitiesJoin;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.JDBCUtils;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.BLOB;

public class DB_COntainerObjWriter extends AbstractDBWriter {
	public DB_COntainerObjWriter(OracleRepositoryManager repositoryManager) {
		super(repositoryManager);
	}

	/**
	 * Writes one object, treating a null OID as new. For example, an object with OID null and OVID
	 * 'X' is inserted with a freshly generated OID and OVID 'X'. The cast to RepositoryObject runs
	 * after the XML has been produced, so a non-repository object fails with ClassCastException
	 * after serialization.
	 */
	@Override
	protected void writeObjectToDB(Object designObject) throws SQLException {
		String clob = repositoryManager.getXML(designObject);
		int rowsUpdated;
		String user = "null";
		java.sql.Connection dbConnection;
		String name;
		OraclePreparedStatement insertStatement = null;
		PreparedStatement updateStatement = null;
		try {
			RepositoryObject object = (RepositoryObject) designObject;
			name = object.getName();
			dbConnection = getConnection();
			String tableName = getTableName(designObject);
			String oid = object.getRepositoryOID();
			boolean newObject = false;
			if (oid == null) {
				newObject = true;
				GUID guid = new GUID();
				oid = guid.toString();
			}
			// The OVID is generated independently of the OID, so an object that already has an
			// OVID keeps it even on insert.
			String ovid = object.getRepositoryOVID();
			if (ovid == null) {
				GUID guid = new GUID();
				ovid = guid.toString();
			}

			BLOB oracleClob = getBLOB(clob, dbConnection);

			if (newObject) {
				// created_by and date_created come from the database session's USER and sysdate,
				// and each new row starts at v_sequence 1.
				insertStatement = (OraclePreparedStatement) dbConnection
						.prepareStatement("insert into " + tableName + " ( name, OID, OVID, created_by,date_created,v_sequence,xml_content) values (?,?,?, user, sysdate,1,? )");
				insertStatement.setString(1, name);
				insertStatement.setString(2, oid);
				insertStatement.setString(3, ovid);
				insertStatement.setObject(4, oracleClob);
				rowsUpdated = insertStatement.executeUpdate();
				// IDs are assigned and registered only when the insert reports exactly one row; on
				// any other count the object's IDs stay as they were.
				if (rowsUpdated == 1) {
					// if oid & ovid were empty - set object's oid & ovid to
					// the ones just written
					assignRepositoryIDs(object, oid, ovid);

					WriteManager.registerObject(oid, ovid, dbConnection, false);
				}
			} else {
				// The update matches on OVID and rewrites only the name, the XML and the change
				// audit columns; OID, v_sequence and the creation columns keep their stored
				// values.
				StringBuilder updateStEx = new StringBuilder();
				updateStEx.append("update ").append(tableName);
				updateStEx.append(" set name = ?, changed_by = user, date_changed = sysdate, xml_content = ? ");
				updateStEx.append(" where ovid = ?");
				updateStatement = dbConnection.prepareStatement(updateStEx.toString());
				updateStatement.setString(1, object.getName());
				updateStatement.setObject(2, oracleClob);
				updateStatement.setString(3, ovid);
				updateStatement.executeUpdate();
			}
			clearDirtyFlag(object);
		} finally {
			JDBCUtils.close(insertStatement);
			JDBCUtils.close(updateStatement);
		}
	}

	/**
	 * Accepts containers, the three user-defined data type kinds, fact entity joins,
	 * business-information items, notes and change requests. Multidimensional and process objects
	 * are accepted too, unless they also implement ConnectionInterface, the type
	 * DB_ConnectorObjWriter accepts.
	 */
	@Override
	public boolean canHandle(Object designObject) {
		if (designObject instanceof ContainerObject || designObject instanceof StructuredType
				|| designObject instanceof CollectionType || designObject instanceof DistinctType
				|| designObject instanceof FactEntitiesJoin
				|| ((designObject instanceof AbstractMDObject || designObject instanceof AbstractProcessObject)
						&& !(designObject instanceof ConnectionInterface))
				|| designObject instanceof BIEmail || designObject instanceof BILocation
				|| designObject instanceof BIPhone || designObject instanceof BIResourceLocator
				|| designObject instanceof BIContact || designObject instanceof BIResponsibleParty
				|| designObject instanceof BIDocument || designObject instanceof Note || designObject instanceof ChangeRequest) {
			return true;
		}
		return false;
	}

	/**
	 * An empty list does nothing and prepares no statement. Otherwise each element goes through
	 * the same new-or-existing decision as the single-object write, sharing one insert, one
	 * register and at most one update statement.
	 */
	@Override
	public void writeObjectsToDB(List listToWrite) throws SQLException {
		int rowsUpdated;
		int index = 0;
		java.sql.Connection dbConnection;
		String tableName;
		PreparedStatement insertStatement = null;
		PreparedStatement updateStatement = null;
		PreparedStatement registerStatement = null;
		String updateSql;
		if (listToWrite.size() > 0) {
			// Prepared before the try, so it exists only for a non-empty list; it is closed in the
			// finally block with the others.
			registerStatement = WriteManager.prepareRegisterStatement(getConnection(), false);
			try {
				// pull table name out of first element
				Object firstElement = listToWrite.get(0);
				dbConnection = getConnection();
				// Every element is written to this one table, so the list must hold objects that
				// map to the first element's table.
				tableName = getTableName(firstElement);
				StringBuilder updateStEx = new StringBuilder();
				updateStEx.append("update ").append(tableName);
				updateStEx.append(" set name = ?, changed_by = user, date_changed = sysdate, xml_content = ? ");
				updateStEx.append(" where ovid = ?");
				updateSql = updateStEx.toString();
				insertStatement = dbConnection.prepareStatement("insert into " + tableName
						+ " ( name, OID, OVID, created_by,date_created,v_sequence,xml_content) values (?,?,?, user, sysdate,1,? )");

				// Unchecked cast: an element that is not a RepositoryObject raises
				// ClassCastException, and elements before it have already been written.
				for (RepositoryObject object : (List<RepositoryObject>) listToWrite) {
					String oid = object.getRepositoryOID();
					boolean newObject = false;
					if (oid == null) {
						newObject = true;
						GUID guid = new GUID();
						oid = guid.toString();
					}
					String ovid = object.getRepositoryOVID();
					if (ovid == null) {
						GUID guid = new GUID();
						ovid = guid.toString();
					}
					String clob = repositoryManager.getXML(object);
					oracle.sql.BLOB oracleClob = getBLOB(clob, dbConnection);
					if (newObject) {
						insertStatement.setString(1, object.getName());
						insertStatement.setString(2, oid);
						insertStatement.setString(3, ovid);
						insertStatement.setObject(4, oracleClob);
						rowsUpdated = insertStatement.executeUpdate();
						if (rowsUpdated == 1) {
							// if oid & ovid were empty - set object's oid &
							// ovid to the ones just written
							assignRepositoryIDs(object, oid, ovid);

							// Registration reuses the statement prepared for the whole batch
							// instead of passing the connection.
							WriteManager.registerObject(oid, ovid, registerStatement);
						}
					} else {
						// Prepared lazily on the first element that already has an OID, then
						// rebound for each later one.
						if (updateStatement == null) {
							updateStatement = dbConnection.prepareStatement(updateSql);
						}
						updateStatement.setString(1, object.getName());
						updateStatement.setObject(2, oracleClob);
						updateStatement.setString(3, ovid);
						updateStatement.executeUpdate();
					}
					clearDirtyFlag(object);
				}
			} finally {
				if (insertStatement != null) {
					insertStatement.close();
				}
				if (updateStatement != null) {
					updateStatement.close();
				}
				if (registerStatement != null) {
					registerStatement.close();
				}
			}
		}
	}
}
