/*
 * Stores logical data type sets as XML BLOB rows, inserting those without a repository OID and
 * updating the rest by OVID. The single-object write follows the shared pattern: generated GUIDs,
 * a check that the insert wrote one row, inline assignment of only the null IDs, and registration
 * with WriteManager. The batch write differs while AbstractRepositoryManager.INITIAL_WRITE_TODB is
 * set: it inserts every element with the IDs the object already carries and generates none.
 */
package oracle.dbtools.crest.model.persistence.db.oracle;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.model.design.LogicalDatatypeSet;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.JDBCUtils;
import oracle.jdbc.OraclePreparedStatement;

public class DB_LogicalTypesObjWriter extends AbstractDBWriter {

	public DB_LogicalTypesObjWriter(OracleRepositoryManager repositoryManager) {
		super(repositoryManager);
	}
	
	@Override
	public boolean canHandle(Object designObject) {
		if (designObject instanceof LogicalDatatypeSet) {
			return true;
		}
		
		return false;
	}
	/**
	 * Acts only on LogicalDatatypeSet objects; anything else is serialized and then left
	 * unwritten. A set with no OID is inserted with generated IDs, and any other set is updated by
	 * its OVID.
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
		if (designObject instanceof LogicalDatatypeSet) {
			try {
				LogicalDatatypeSet o = (LogicalDatatypeSet) designObject;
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

				oracle.sql.BLOB oracleClob = getBLOB(clob, dbConnection);
				// The new row gets the session USER, sysdate and v_sequence 1; name, OID, OVID and
				// XML fill the four bind positions.
				if (newObject) {
					insertStatement = (OraclePreparedStatement) dbConnection.prepareStatement("insert into " + tableName
							+ " ( name, OID, OVID, created_by,date_created,v_sequence,xml_content) values (?,?,?, user, sysdate,1,? )");
					insertStatement.setString(1, name);
					insertStatement.setString(2, oid);
					insertStatement.setString(3, ovid);
					insertStatement.setObject(4, oracleClob);
					rowsUpdated = insertStatement.executeUpdate();
					if (rowsUpdated == 1) {
						if (o.getRepositoryOID() == null) {
							o.setRepositoryOID(oid);
						}
						if (o.getRepositoryOVID() == null) {
							o.setRepositoryOVID(ovid);
						}
						
						WriteManager.registerObject(oid, ovid, dbConnection, false);
						o.setDirty(false);
					}
				} else {
					// Only name, XML and change audit columns are rewritten; the row is located by
					// OVID.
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
				o.setDirty(false);

			} finally {
				JDBCUtils.close(insertStatement);
				JDBCUtils.close(updateStatement);
			}
		}
	}

	/**
	 * Batch form: the table comes from the first element, one insert and one register statement
	 * serve the whole list, and an empty list prepares nothing.
	 */
	@Override
	public void writeObjectsToDB(List listToWrite) throws SQLException {
		int rowsUpdated;
		int index = 0;
		java.sql.Connection dbConnection;
		PreparedStatement insertStatement = null;
		PreparedStatement updateStatement = null;
		PreparedStatement registerStatement = null;
		if (listToWrite.size() > 0) {
			registerStatement = WriteManager.prepareRegisterStatement(getConnection(), false);
			try {
				// pull table name out of first element
				Object firstElement = listToWrite.get(0);
				dbConnection = getConnection();
				String tableName = getTableName(firstElement);
				StringBuilder updateStEx = new StringBuilder();
				updateStEx.append("update ").append(tableName);
				updateStEx.append(
						" set name = ?, changed_by = user, date_changed = sysdate, xml_content = ? ");
				updateStEx.append(" where ovid = ?");
				String updateSql = updateStEx.toString();
				insertStatement = dbConnection.prepareStatement("insert into " + tableName
						+ " ( name, OID, OVID, created_by,date_created,v_sequence,xml_content) values (?,?,?, user, sysdate,1,? )");
				for (Object point : listToWrite) {
					if (firstElement instanceof LogicalDatatypeSet) {
						LogicalDatatypeSet o = (LogicalDatatypeSet) point;

						String oid = o.getRepositoryOID();
						String ovid = o.getRepositoryOVID();
						boolean newObject = false;
						// With the flag set, every element takes the insert path with its stored
						// IDs. For example, an object holding OID 'A' and OVID 'B' is inserted as
						// A and B. With the flag clear, a null OID means insert with a generated
						// OID, and a null OVID gets its own GUID.
						if (AbstractRepositoryManager.INITIAL_WRITE_TODB) {
							newObject = true;
						} else {
							if (oid == null) {
								newObject = true;
								GUID guid = new GUID();
								oid = guid.toString();
							}
							if (ovid == null) {
								GUID guid = new GUID();
								ovid = guid.toString();
							}
						}
						// Each element is serialized just before binding, so the row reflects its
						// current state.
						oracle.sql.BLOB oracleClob = getBLOB(repositoryManager.getXML(o), dbConnection);
						if (newObject) {
							insertStatement.setString(1, o.getName());
							insertStatement.setString(2, oid);
							insertStatement.setString(3, ovid);
							insertStatement.setObject(4, oracleClob);
							rowsUpdated = insertStatement.executeUpdate();
							// Only a one-row insert leads to ID assignment, which fills just the
							// IDs still null, and to registration through the shared statement.
							if (rowsUpdated == 1) {
								// if oid & ovid were empty - set object's oid &
								// ovid to the ones just written
								if (o.getRepositoryOID() == null) {
									o.setRepositoryOID(oid);
								}
								if (o.getRepositoryOVID() == null) {
									o.setRepositoryOVID(ovid);
								}
								
								WriteManager.registerObject(oid, ovid, registerStatement);
							}
						} else {
							// Prepared when the first already-stored set is reached, then reused.
							if (updateStatement == null) {
								updateStatement = dbConnection.prepareStatement(updateSql);
							}
							updateStatement.setString(1, o.getName());
							updateStatement.setObject(2, oracleClob);
							updateStatement.setString(3, ovid);
							updateStatement.executeUpdate();
						}
						// Cleared for every processed set, after either the insert or the update.
						o.setDirty(false);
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
