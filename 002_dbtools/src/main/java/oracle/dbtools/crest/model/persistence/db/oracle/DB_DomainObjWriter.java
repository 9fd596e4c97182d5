/*
 * Stores Domain design objects as XML BLOB rows, inserting those without a repository OID and
 * updating the rest by OVID. Its connection comes from an override that throws RuntimeException
 * when the repository manager is not connected. IDs are assigned inline: after a one-row insert,
 * only the OID and OVID that were still null on the object are set. The IDs are then registered
 * with WriteManager and the dirty flag is cleared.
 */
package oracle.dbtools.crest.model.persistence.db.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.JDBCUtils;
import oracle.jdbc.OraclePreparedStatement;

public class DB_DomainObjWriter extends AbstractDBWriter {

	public DB_DomainObjWriter(OracleRepositoryManager repositoryManager) {
		super(repositoryManager);
	}
	
	/**
	 * Every write in this class gets its connection here, so a disconnected repository manager
	 * shows up as an unchecked RuntimeException rather than SQLException.
	 */
	@Override
	public Connection getConnection() {
		if (repositoryManager.isConnected()) {
			return repositoryManager.getConnection();
		} else {
			throw new RuntimeException("Repository Manger is not connected to repository");
		}
		
	}

	/**
	 * Acts only on Domain objects; for any other object nothing is written and the XML produced up
	 * front is discarded. For example, a domain with OID null and OVID 'D1' is inserted with a new
	 * GUID as OID, keeps 'D1', and afterwards holds the generated OID.
	 */
	@Override
	protected void writeObjectToDB(Object designObject) throws SQLException {
		String clob = repositoryManager.getXML(designObject);
		String user = "null";
		OraclePreparedStatement insertStatement = null;
		PreparedStatement updateStatement = null;
		if (designObject instanceof Domain) {
			try {
				Domain o = (Domain) designObject;
				String name = o.getName();
				java.sql.Connection dbConnection = getConnection();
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
				if (newObject) {
					insertStatement = (OraclePreparedStatement) dbConnection.prepareStatement("insert into " + tableName
							+ " ( name, OID, OVID, created_by,date_created,v_sequence,xml_content) values (?,?,?, user, sysdate,1,? )");
					insertStatement.setString(1, name);
					insertStatement.setString(2, oid);
					insertStatement.setString(3, ovid);
					insertStatement.setObject(4, oracleClob);
					int writtenNum = insertStatement.executeUpdate();
					if (writtenNum == 1) {
						// Only IDs that are still null are set, so an ID the object already had is
						// never replaced.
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

	@Override
	public boolean canHandle(Object designObject) {
		if (designObject instanceof Domain) {
			return true;
		}
		return false;
	}

	/**
	 * An empty list skips all work, including the connection check. Otherwise one insert and one
	 * register statement are shared over the list, and an update statement is prepared on first
	 * need.
	 */
	@Override
	public void writeObjectsToDB(List listToWrite) throws SQLException {
		int index = 0;
		PreparedStatement insertStatement = null;
		PreparedStatement updateStatement = null;
		PreparedStatement registerStatement = null;
		if (listToWrite.size() > 0) {
			// Called before the try, so a disconnected manager throws here before any statement
			// exists and nothing needs closing.
			registerStatement = WriteManager.prepareRegisterStatement(getConnection(), false);
			try {
				// pull table name out of first element
				Object firstElement = listToWrite.get(0);
				java.sql.Connection dbConnection = getConnection();
				// All elements go to the first element's table, so the list must contain only
				// domains.
				String tableName = getTableName(firstElement);
				StringBuilder updateStEx = new StringBuilder();
				updateStEx.append("update ").append(tableName);
				updateStEx.append(
						" set name = ?, changed_by = user, date_changed = sysdate, xml_content = ? ");
				updateStEx.append(" where ovid = ?");
				String updateSql = updateStEx.toString();
				// Prepared once and rebound for every new domain in the list.
				insertStatement = dbConnection.prepareStatement("insert into " + tableName
						+ " ( name, OID, OVID, created_by,date_created,v_sequence,xml_content) values (?,?,?, user, sysdate,1,? )");

				for (Object writePoint : listToWrite) {
					if (firstElement instanceof Domain) {
						Domain o = (Domain) writePoint;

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
						String clob = repositoryManager.getXML(o);

						oracle.sql.BLOB oracleClob = getBLOB(clob, dbConnection);
						if (newObject) {
							insertStatement.setString(1, o.getName());
							insertStatement.setString(2, oid);
							insertStatement.setString(3, ovid);
							insertStatement.setObject(4, oracleClob);

							int writtenNum = insertStatement.executeUpdate();
							if (writtenNum == 1) {
								// if oid & ovid were empty - set object's oid &
								// ovid to the ones just written
								if (o.getRepositoryOID() == null) {
									o.setRepositoryOID(oid);
								}
								if (o.getRepositoryOVID() == null) {
									o.setRepositoryOVID(ovid);
								}
								
								// Registration goes through the batch-wide register statement.
								WriteManager.registerObject(oid, ovid, registerStatement);
							}
						} else {
							// Prepared only when the first already-stored domain is reached.
							if (updateStatement == null) {
								updateStatement = dbConnection.prepareStatement(updateSql);
							}
							updateStatement.setString(1, o.getName());
							updateStatement.setObject(2, oracleClob);
							updateStatement.setString(3, ovid);
							updateStatement.executeUpdate();
						}
						// Cleared for every processed domain, whether it was inserted or updated.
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
