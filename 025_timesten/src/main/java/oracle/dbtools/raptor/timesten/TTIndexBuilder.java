/*
 * Lists the indexes of a TimesTen table from the SYS.TABLES and SYS.INDEXES catalog, skipping rows
 * whose ISPRIMARY column is not 0x00, and also looks up the table an index belongs to.
 * fillInIndexes reuses an Index that the provider already holds, or creates and caches one, then
 * registers it and attaches it to the Table. Both queries run while the connection is locked
 * through Connections, and the lock is released in a finally block.
 */
package oracle.dbtools.raptor.timesten;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.AbstractBuildableObject;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.jdbc.DMDBuilder;

public class TTIndexBuilder extends DMDBuilder {
	private static final Logger theLogger = Logger.getLogger(TTIndexBuilder.class.getPackage().getName());
	/**
	 * Binds the index name and then the index owner, and returns the name, owner and TBLID of the
	 * table that index belongs to.
	 */
	private static final String theParentSQL = "SELECT T.TBLNAME, T.TBLOWNER, T.TBLID FROM SYS.TABLES T, SYS.INDEXES I "
																					 + "WHERE I.IXNAME=? "
																					 + "AND I.IXOWNER=? "
																					 + "AND I.ISPRIMARY=0x00 "
																					 + "AND T.TBLID=I.TBLID";
	/**
	 * The reverse of theParentSQL: it binds the table name and then the owner, and returns the
	 * name, owner and IXID of each matching index.
	 */
	private static final String theIndexSQL = "SELECT I.IXNAME, I.IXOWNER, I.IXID FROM SYS.TABLES T, SYS.INDEXES I "
																					+ "WHERE T.TBLNAME=? "
																					+ "AND T.TBLOWNER=? "
																					+ "AND I.ISPRIMARY=0x00 "
																					+ "AND T.TBLID=I.TBLID";
	
	private Connections theConnections = Connections.getInstance();
	/**
	 * Set to the TBLID by each getParent call that finds a row, and left unchanged when no row is
	 * found.
	 */
	private long theParentTblId;

	public TTIndexBuilder(JdbcDatabase inDatabase, String inType) {
		super(inDatabase, inType, Index.TYPE);
	}

	@Override
	public Index createObject(String inName, Schema inSchema, DBObjectID inID) {
		Index anIndex = new Index(inName, inSchema);
		anIndex.setID(inID);
		return anIndex;
	}

	protected void fillInObject(AbstractBuildableObject inObject) throws DBException {
		assert (inObject.getType().equals(Index.TYPE));
	}

	/**
	 * Returns null when no row matches. For a matching row it resolves the owner to a Schema and
	 * looks for a TABLE of that name, then a MATERIALIZED VIEW. If neither exists, the DBException
	 * thrown inside the try is wrapped in a new DBException by the catch.
	 */
	private SchemaObject getParent(Index inIndex) throws DBException {
		Connection conn = null;
		Schema aSchema = null;
		SchemaObject parent = null;
		ResultSetWrapper wrapper = null;

		try {
			conn = getConnection();
			DBUtil dbutil = DBUtil.getInstance(getConnection());

			theConnections.lock(conn);

			List<String> binds = new ArrayList<String>(2);
			binds.add(inIndex.getName());
			binds.add(inIndex.getSchema().getName());
			wrapper = dbutil.executeQuery(theParentSQL, binds);			
			ResultSet rs = wrapper.getResultSet();
			
			if (rs.next()) {
				// Trimmed so that blanks around the catalog value do not reach the name lookups.
				String tblName = rs.getString(1).trim();
				String tblOwner = rs.getString(2).trim();

				theParentTblId = rs.getLong(3);
				DBObjectProvider provider = getDatabase();
				aSchema = getSchema(tblOwner);

				if (aSchema != null) {
					parent = provider.getObject("TABLE", aSchema, tblName);
					if (parent == null)
						parent = provider.getObject("MATERIALIZED VIEW", aSchema, tblName);
				}

				if (parent == null)
					throw new DBException(inIndex, "Cannot find parent table for index " + inIndex.getSchema().getName() + "." + inIndex.getName());
			}
		} catch (Exception e) {
			throw new DBException(e);
		} finally {
			try {
				if (wrapper != null)
					wrapper.close();
			} catch (Exception e) {
			}
			theConnections.unlock(conn);
		}

		return parent;
	}

	/**
	 * Objects that are not a Table return at once, without a query. For table EMP owned by HR, the
	 * binds are EMP and then HR, and each row adds one Index to the table.
	 */
	void fillInIndexes(SchemaObject inObject) throws DBException {
		if (!(inObject instanceof Table))
			return;

		Table theTable = (Table) inObject;
		String tblName = inObject.getName();
		String tblOwner = inObject.getSchema().getName();
		Connection conn = null;
		ResultSetWrapper wrapper = null;

		try {
			conn = getConnection();
			DBUtil dbutil = DBUtil.getInstance(conn);

			theConnections.lock(conn);
			
			List<String> binds = new ArrayList<String>(2);
			binds.add(tblName);
			binds.add(tblOwner);
			wrapper = dbutil.executeQuery(theIndexSQL, binds);			
			ResultSet rs = wrapper.getResultSet();
			TimesTenPlugInDatabaseImpl provider = (TimesTenPlugInDatabaseImpl) getDatabase();
			Index index = null;
			int cntIndexes = 0;

			while (rs.next()) {
				String indexName = rs.getString(1).trim();
				String owner = rs.getString(2).trim();

				// The cache is checked first so that a known index is reused rather than
				// duplicated.
				index = (Index) provider.findObject(Index.TYPE, getSchema(owner), indexName);

				if (index == null) {
					index = (Index) provider.createSchemaObject(owner, indexName, Index.TYPE);
					provider.cacheObject(index, true);
				}

				if (index != null)
					this.registerObject(index);

				theTable.addIndex(index);
				cntIndexes++;
			}

			// A table with no indexes is not an error; the case is only logged at INFO level.
			if (cntIndexes == 0)
				theLogger.log(Level.INFO, "No indexes to build for " + tblOwner + "." + tblName);
		} catch (Exception e) {
			throw new DBException(e);
		} finally {
			try {
				if (wrapper != null)
					wrapper.close();
			} catch (Exception e) {
			}

			theConnections.unlock(conn);
		}
	}
}
