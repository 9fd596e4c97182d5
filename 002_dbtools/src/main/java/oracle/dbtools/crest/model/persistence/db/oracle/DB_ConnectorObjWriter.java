/*
 * Stores connection-type design objects as XML BLOB rows that also hold the repository OIDs of the
 * connection's source and target objects. The flow matches the container writer above: the object
 * is serialized through the repository manager and GUIDs are generated for missing IDs. An object
 * without an OID is inserted; otherwise the row matching its OVID is updated. After a one-row
 * insert, ID assignment and WriteManager registration follow. The source and target columns are
 * written only on insert.
 */
package oracle.dbtools.crest.model.persistence.db.oracle;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.JDBCUtils;
import oracle.jdbc.OraclePreparedStatement;

public class DB_ConnectorObjWriter extends AbstractDBWriter {

	public DB_ConnectorObjWriter(OracleRepositoryManager repositoryManager) {
		super(repositoryManager);
	}
	
	@Override
	public boolean canHandle(Object designObject) {
		if (designObject instanceof ConnectionInterface) {
			return true;
		}
		
		return false;
	}

	
	/**
	 * Nothing is written for objects that are not ConnectionInterface, and their dirty flag is
	 * left as it is. For a connection without an OID, the insert binds name, OID, OVID, source
	 * OID, target OID and XML, in that order.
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
		if (designObject instanceof ConnectionInterface) {
			try {
				DesignObject o = (DesignObject) designObject;
				name = o.getName();
				dbConnection = getConnection();
				String tableName = getTableName(designObject);
				String oid = o.getRepositoryOID();
				boolean newObject = false;
				if (oid == null) {
					newObject = true;
					GUID guid = new GUID();
					oid = guid.toString();
				}
				String ovid = o.getRepositoryOVID();
				if (ovid == null) {
					GUID guid = new GUID();
					ovid = guid.toString();
				}
				// Endpoint OIDs are read as they stand at this moment, so an endpoint that has not
				// been stored yet still has a null OID, and that is what gets bound. Writing
				// endpoints before their connections gives these columns real IDs.
				ConnectionInterface inc = (ConnectionInterface) designObject;
				DesignObject fromObj = inc.getSourceObject();
				DesignObject toObj = inc.getTargetObject();
				String fromOID = fromObj.getRepositoryOID();
				String toOID = toObj.getRepositoryOID();

				oracle.sql.BLOB oracleClob = getBLOB(clob, dbConnection);

				if (newObject) {
					// Unlike the container insert, this one carries two extra bind positions, so
					// the XML moves to position 6.
					insertStatement = (OraclePreparedStatement) dbConnection.prepareStatement("insert into " + tableName
							+ " ( name, OID, OVID,source,target, created_by,date_created,v_sequence,xml_content) values (?,?,?,?,?, user, sysdate,1,? )");
					insertStatement.setString(1, name);
					insertStatement.setString(2, oid);
					insertStatement.setString(3, ovid);
					insertStatement.setString(4, fromOID);
					insertStatement.setString(5, toOID);
					insertStatement.setObject(6, oracleClob);
					rowsUpdated = insertStatement.executeUpdate();
					if (rowsUpdated == 1) {
						assignRepositoryIDs(o, oid, ovid);
						WriteManager.registerObject(oid, ovid, dbConnection, false);
					}
				} else {
					// The update leaves the source and target columns as they were first inserted.
					StringBuilder updateStEx = new StringBuilder();
					updateStEx.append("update ").append(tableName);
					updateStEx.append(
							" set name = ?, changed_by = user, date_changed = sysdate, xml_content = ? ");
					updateStEx.append(" where ovid = ?");
					updateStatement = dbConnection.prepareStatement(updateStEx.toString());
					updateStatement.setString(1, o.getName());
					updateStatement.setObject(2, oracleClob);
					updateStatement.setString(3, ovid);
					updateStatement.executeUpdate();
				}
				clearDirtyFlag(o);
			} finally {
				JDBCUtils.close(insertStatement);
				JDBCUtils.close(updateStatement);
			}
		}
	}
	
	/**
	 * Batch form: one insert and one register statement serve the whole list, the table is taken
	 * from the first element, and the update statement is prepared on first need. An empty list
	 * prepares nothing.
	 */
	@Override
	public void writeObjectsToDB(List listToWrite) throws SQLException {
		int rowsUpdated;
		int index = 0;
		java.sql.Connection dbConnection;
		String tableName;
		OraclePreparedStatement insertStatement = null;
		PreparedStatement updateStatement = null;
		PreparedStatement registerStatement = null;
		String updateSql;
		if (listToWrite.size() > 0) {
			registerStatement = WriteManager.prepareRegisterStatement(getConnection(), false);
			try {
				// pull table name out of first element
				Object firstElement = listToWrite.get(0);
				dbConnection = getConnection();
				tableName = getTableName(firstElement);
				StringBuilder updateStEx = new StringBuilder();
				updateStEx.append("update ").append(tableName);
				updateStEx.append(" set name = ?, changed_by = user, date_changed = sysdate, xml_content = ? ");
				updateStEx.append(" where ovid = ?");
				updateSql = updateStEx.toString();
				insertStatement = (OraclePreparedStatement) dbConnection.prepareStatement("insert into " + tableName
						+ " ( name, OID, OVID,source,target, created_by,date_created,v_sequence,xml_content) values (?,?,?,?,?, user, sysdate,1,? )");
				for (Object point : listToWrite) {
					if (firstElement instanceof ConnectionInterface) {
						DesignObject o = (DesignObject) point;
						String oid = o.getRepositoryOID();
						boolean newObject = false;
						if (oid == null) {
							newObject = true;
							GUID guid = new GUID();
							oid = guid.toString();
						}
						String ovid = o.getRepositoryOVID();
						if (ovid == null) {
							GUID guid = new GUID();
							ovid = guid.toString();
						}
						ConnectionInterface inc = (ConnectionInterface) point;
						DesignObject fromObj = inc.getSourceObject();
						DesignObject toObj = inc.getTargetObject();
						String fromOID = fromObj.getRepositoryOID();
						String toOID = toObj.getRepositoryOID();

						// The XML is produced per element just before binding, so each row carries
						// that element's current state.
						oracle.sql.BLOB oracleClob = getBLOB(repositoryManager.getXML(o), dbConnection);
						if (newObject) {
							insertStatement.setString(1, o.getName());
							insertStatement.setString(2, oid);
							insertStatement.setString(3, ovid);
							insertStatement.setString(4, fromOID);
							insertStatement.setString(5, toOID);
							insertStatement.setObject(6, oracleClob);
							rowsUpdated = insertStatement.executeUpdate();
							if (rowsUpdated == 1) {
								assignRepositoryIDs(o, oid, ovid);

								// Registration reuses the batch-wide register statement rather
								// than the connection.
								WriteManager.registerObject(oid, ovid, registerStatement);
								// In batch mode the dirty flag is cleared after a successful
								// insert or after an update.
								clearDirtyFlag(o);
							}
						} else {
							// Created only when the first already-stored connection is reached,
							// then reused for later ones.
							if (updateStatement == null) {
								updateStatement = dbConnection.prepareStatement(updateSql);
							}
							updateStatement.setString(1, o.getName());
							updateStatement.setObject(2, oracleClob);
							updateStatement.setString(3, ovid);
							updateStatement.executeUpdate();
							clearDirtyFlag(o);
						}
					}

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
