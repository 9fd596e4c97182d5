/*
 * Imports Oracle dimensions from the data dictionary into the storage design model. extract lists
 * the dimension names owned by each selected schema. generate then rebuilds each chosen DIMENSION
 * entry: it finds or creates the owning user, loads the levels (with their key columns and
 * attributes) and then the hierarchies (with their ordered levels and join keys). Levels must
 * exist before hierarchies are read, because hierarchy rows find their levels by name through the
 * dimension. Six prepared statements are kept in fields: each is prepared on first use against the
 * connection given to generate, reused for every dimension in that call, and closed when the call
 * ends.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionAttributeOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HierarchyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LevelOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DimensionOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHDimensionOracle extends AbstractMOHandler {
	public static final String OBJECT_TYPE = "DIMENSION";

	private static final Logger LOGGER = new Logger(MOHDimensionOracle.class);

	/**
	 * When true, every query reads the dba_ dictionary views instead of the all_ ones; only the
	 * three-argument constructor sets it.
	 */
	protected boolean dbaUser = false;
	/**
	 * Lazily prepared statement cache: each field stays null until its init method first runs
	 * during a generate call, is then rebound with new values for every later dimension, level or
	 * hierarchy, and belongs to that call's connection.
	 */
	PreparedStatement levKey_statement = null;
	PreparedStatement attr_statement = null;
	PreparedStatement hier_statement = null;
	PreparedStatement child_statement = null;
	PreparedStatement jkey_statement = null;
	PreparedStatement lev_statement = null;
	/** Join key id of the child-of row whose join keys initJoinKey loads. */
	private int currentJoinKeyID = 0;
	
	public MOHDimensionOracle(AbstractDBMExtractionHandler extractionHandler,
			ApplicationView applicationView) {
		super(extractionHandler, applicationView);
	}

	public MOHDimensionOracle(AbstractDBMExtractionHandler extractionHandler,
			ApplicationView applicationView, boolean dbaUser) {
		super(extractionHandler, applicationView);
		this.dbaUser = dbaUser;
	}

	@Override
	public String getType() {
		return OBJECT_TYPE;
	}


	/**
	 * Entries of any other type are ignored. Each DIMENSION entry is stamped, counted on the
	 * import logger and recorded as handled, even when its dictionary queries fail and it ends up
	 * with no levels or hierarchies.
	 */
	@Override
	public void generate(Connection databaseConnection,
			List dbmObjects, ImportLogger importLogger) throws Exception {
		// Collect timing statistics
		TimeLog.log("Dimensions begin");
		// Make sure we end up having null statement for the next call!!!
		levKey_statement = null;
		attr_statement = null;
		hier_statement = null;
		child_statement = null;
		jkey_statement = null;
		lev_statement = null;
		for (int i = 0; i < dbmObjects.size(); i++) {
			DBObject dbmObject = (DBObject) dbmObjects.get(i);
			// Filter the dbmObjects to identify the dimensions to generate
			if (OBJECT_TYPE.equalsIgnoreCase(dbmObject.getType())) {
				String objectName = dbmObject.getName();
				String userName = dbmObject.getSchema();
				StorageDesignOracle storageDesign = 
					(StorageDesignOracle) getStorageDesign();

				// Create a default Dimension
				DimensionOracle dimension = 
					(DimensionOracle) storageDesign.getDimensionSet().createDimension();
				dimension.setName(objectName);
				// Get Owner/User of Dimension
				UserOracle user = 
					(UserOracle) storageDesign.getUserSet().getByName(userName);
				// If the design has no user of this schema name yet, one is created and stamped,
				// so the dimension always gets an owner.
				if (user == null) {
					user = storageDesign.getUserSet().createUser();
					user.setName(userName);
					stampModelObject(user,  "", userName);
				}
				dimension.setUser(user);
				// Init Dimensions Levels
				initLevels(databaseConnection, dimension, user);
				// Init Dimensions Hierachies
				initHierarchies(databaseConnection, dimension, user);
				// Stamping comes after levels and hierarchies are attached, once the dimension is
				// fully built.
				stampModelObject(dimension, dbmObject);
				importLogger.incrementImportedStatements();
				addToHandledObjects(dbmObject);
			}
		}
		
		// Only statements actually prepared during this call are non-null, so only those are
		// closed.
		if (lev_statement != null) {
			lev_statement.close();
		}
		if (levKey_statement != null) {
			levKey_statement.close();
		}
		if (attr_statement != null) {
			attr_statement.close();
		}
		if (hier_statement != null) {
			hier_statement.close();
		}
		if (child_statement != null) {
			child_statement.close();
		}
		if (jkey_statement != null) {
			jkey_statement.close();
		}

		TimeLog.log("Dimensions end");
	}

	/**
	 * Creates one hierarchy per row for this owner and dimension. Each hierarchy's level order and
	 * joins are filled through initChildOfLevels before the next row is read. If the query fails,
	 * the error is logged, result stays null, and the dimension gets no hierarchies.
	 */
	private void initHierarchies(Connection databaseConnection,
			DimensionOracle dimension, UserOracle user) throws Exception {
		if (hier_statement == null) {
			StringBuffer stmt = new StringBuffer();
			stmt.append("SELECT").append(' ');
			stmt.append("HIERARCHY_NAME").append(' ');
			stmt.append("FROM").append(' ');
			stmt.append(dbaUser ? "dba_dim_hierarchies" : "all_dim_hierarchies").append(' ');
			stmt.append("WHERE").append(' ');
			stmt.append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
			stmt.append("AND").append(' ');
			stmt.append("DIMENSION_NAME").append(' ').append('=').append(' ').append('?').append(' ');

			hier_statement = databaseConnection.prepareStatement(stmt.toString());		
		}
		
		ResultSet result = null;
		try { 
			// The owner is bound from the user object rather than from the entry's schema;
			// generate has already set both to the same name.
			hier_statement.setString(1, user.getName());
			hier_statement.setString(2, dimension.getName());
			result = hier_statement.executeQuery();
		} catch (Exception e) {
			LOGGER.error("MOHDimensionOracle.initHierarchies():", e);
		}
		if (result != null) {
			while (result.next()) {
				String name = result.getString(1);
				HierarchyOracle hierarchy = 
					(HierarchyOracle) ((StorageDesignOracle) getStorageDesign())
						.getHierarchySet().createHierarchy();
				hierarchy.setName(name);
				hierarchy.setDimension(dimension);
				// Init Child Of Levels and the owned Join
				initChildOfLevels(databaseConnection, dimension, hierarchy, user);
			}
			result.close();
		}
	}

	/**
	 * Builds the hierarchy's level list from child-of rows in POSITION order. Each row adds its
	 * child level, and after the loop the parent of the last row is added as the top level.
	 * Example: rows (DAY, 5, MONTH) then (MONTH, 6, YEAR) add DAY, MONTH and finally YEAR, and
	 * load the join keys for ids 5 and 6.
	 */
	private void initChildOfLevels(Connection databaseConnection,
			DimensionOracle dimension, HierarchyOracle hierarchy, UserOracle user) throws Exception {
		if (child_statement == null) {
			StringBuffer stmt = new StringBuffer();
			stmt.append("SELECT").append(' ');
			stmt.append("CHILD_LEVEL_NAME").append(',').append(' ');
			stmt.append("JOIN_KEY_ID").append(',').append(' ');
			stmt.append("PARENT_LEVEL_NAME").append(' ');
			stmt.append("FROM").append(' ').append(dbaUser ? "dba_dim_child_of" : "all_dim_child_of").append(' ');
			stmt.append("WHERE").append(' ');
			stmt.append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
			stmt.append("AND").append(' ');
			stmt.append("DIMENSION_NAME").append(' ').append('=').append(' ').append('?').append(' ');
			stmt.append("AND").append(' ');
			stmt.append("HIERARCHY_NAME").append(' ').append('=').append(' ').append('?').append(' ');
			stmt.append("ORDER BY").append(' ').append("POSITION");

			child_statement = databaseConnection.prepareStatement(stmt.toString());
		}

		ResultSet result = null;
		try { 
			child_statement.setString(1, user.getName());
			child_statement.setString(2, dimension.getName());
			child_statement.setString(3, hierarchy.getName());
			result = child_statement.executeQuery();
		} catch (Exception e) {
			LOGGER.error("MOHDimensionOracle.initChildOfLevels():", e);
		}

		if (result != null) {
			String parentLevelName = null;
			while (result.next()) {
				String levelName = result.getString(1);
				// getInt returns 0 for a SQL NULL, so 0 is treated as "no join key" for this row.
				int joinKeyID = result.getInt(2);
				parentLevelName = result.getString(3);
				// Names with no level created by initLevels give null here; such a row adds
				// neither a level nor a join.
				LevelOracle level = (LevelOracle) dimension.getLevelByName(levelName);
				if (level != null) {
					hierarchy.setLevels(level.getObjectID());
				}
				if (joinKeyID != 0 && level != null) {
					TableProxyOracle table = (TableProxyOracle) level.getLevelTable();
					if (table != null) {
						// Init the Join Keys referencing the parent level
						currentJoinKeyID = joinKeyID;
						initJoinKey(databaseConnection, dimension, hierarchy, user, table);
						// Skips the error log below. That log is reached only when the child level
						// has no table, which happens when initLevels could not find the level's
						// detail table in the design.
						continue;
					}
					LOGGER.error("Level "+level.getName()+" has no table assigned!");
				}
			}
			// Only the last row's parent is used. With no rows it stays null and nothing is added.
			if (parentLevelName != null) {
				LevelOracle level = (LevelOracle) dimension.getLevelByName(parentLevelName);
				if (level != null) {
					hierarchy.setLevels(level.getObjectID());
				}
			}
			result.close();
		}
	}


	/**
	 * Adds one join clause to the hierarchy for each join-key row of the current key id, in
	 * KEY_POSITION order. The row's second selected column is matched by name against the columns
	 * of the child level's table, and rows with no matching column are skipped.
	 */
	private void initJoinKey(Connection databaseConnection,
			DimensionOracle dimension, HierarchyOracle hierarchy, UserOracle user, TableProxyOracle table) throws Exception {
		if (jkey_statement == null) {
			StringBuffer stmt = new StringBuffer();
			stmt.append("SELECT").append(' ');
			stmt.append("LEVEL_NAME").append(' ');
			stmt.append("PARENT_LEVEL_NAME").append(',').append(' ');
			stmt.append("CHILD_JOIN_COLUMN").append(' ');
			stmt.append("FROM").append(' ').append(dbaUser ? "dba_dim_join_key" : "all_dim_join_key").append(' ');
			stmt.append("WHERE").append(' ');
			stmt.append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
			stmt.append("AND").append(' ');
			stmt.append("DIMENSION_NAME").append(' ').append('=').append(' ').append('?').append(' ');
			stmt.append("AND").append(' ');
			stmt.append("HIERARCHY_NAME").append(' ').append('=').append(' ').append('?').append(' ');
			stmt.append("AND").append(' ');
			stmt.append("DIM_KEY_ID").append(' ').append('=').append(' ').append('?').append(' ');
			stmt.append("ORDER BY").append(' ').append("KEY_POSITION");

			jkey_statement = databaseConnection.prepareStatement(stmt.toString());
		}

		ResultSet result = null;
		try { 
			jkey_statement.setString(1, user.getName());
			jkey_statement.setString(2, dimension.getName());
			jkey_statement.setString(3, hierarchy.getName());
			jkey_statement.setInt(4, currentJoinKeyID);
			result = jkey_statement.executeQuery();
		} catch (Exception e) {
			LOGGER.error("MOHDimensionOracle.initJoinKey():", e);
		}

		if (result != null) {
			while (result.next()) {
				String levelName = result.getString(1);
				ColumnProxyOracle column = (ColumnProxyOracle) table.getColumnProxyByName(result.getString(2));
				if (column != null) {
					// Example: a column whose long name is X, on a row naming level MONTH, gives
					// "JOIN KEY X REFERENCES MONTH".
					StringBuffer jKey = new StringBuffer("JOIN KEY ");
					jKey.append(column.getLongName());
					jKey.append(" REFERENCES ");
					jKey.append(levelName);
					hierarchy.setJoins(jKey.toString());
				}
			}
			result.close();
		}
	}

	/**
	 * Creates a level for every row of the levels view for this dimension. The detail table is
	 * looked up by name and owner among the table proxies already in the design. Only when that
	 * lookup returns a table does the level get its table, key columns and attributes; otherwise
	 * the level is kept without them.
	 */
	private void initLevels(Connection databaseConnection,
			DimensionOracle dimension, UserOracle user) throws Exception {
		if (lev_statement == null) {
			StringBuffer stmt = new StringBuffer();
			stmt.append("SELECT").append(' ');
			stmt.append("LEVEL_NAME").append(',').append(' ');
			stmt.append("DETAILOBJ_OWNER").append(',').append(' ');
			stmt.append("DETAILOBJ_NAME").append(' ');
			stmt.append("FROM").append(' ').append(dbaUser ? "dba_dim_levels" : "all_dim_levels").append(' ');
			stmt.append("WHERE").append(' ');
			stmt.append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
			stmt.append("AND").append(' ');
			stmt.append("DIMENSION_NAME").append(' ').append('=').append(' ').append('?').append(' ');

			lev_statement = databaseConnection.prepareStatement(stmt.toString());
		}

		ResultSet result = null;
		try { 
			lev_statement.setString(1, user.getName());
			lev_statement.setString(2, dimension.getName());
			result = lev_statement.executeQuery();
		} catch (Exception e) {
			LOGGER.error("MOHDimensionOracle.initLevels():", e);
		}
		if (result != null) {
			// Each row gives a level name plus the owner and name of the level's detail table.
			while (result.next()) {
				String levelName = result.getString(1);
				String tableOwner = result.getString(2);
				String tableName = result.getString(3);
				StorageDesignOracle storageDesign = 
					(StorageDesignOracle) getStorageDesign();
				LevelOracle level = 
					(LevelOracle) storageDesign.getLevelSet().createLevel();
				level.setName(levelName);
				level.setDimension(dimension);
				// Fetch the TableProxy for this DimTableID
				TableProxyOracle table = 
					(TableProxyOracle) 
						((TableProxySetOracle) storageDesign.getTableProxySet())
							.getByLongName(tableName, tableOwner);
				if (table != null) {
					level.setLevelTable(table);
					// Init Levels Keys
					initLevelKeys(databaseConnection, level, dimension, table);
					// Init Levels Dimension Attributes
					initAttributes(databaseConnection, level, dimension, table);
				}
			}
			result.close();
		}
	}

	private void initAttributes(Connection databaseConnection,
			LevelOracle level, DimensionOracle dimension, 
			TableProxyOracle table) throws Exception {
		// Only 10g dimensions select ATTRIBUTE_NAME and order by it, so rows with the same name
		// arrive one after another. The SQL text is fixed when it is first prepared in a generate
		// call, using the dimension passed at that moment.
		boolean hasAttributeName = dimension instanceof DimensionOraclev10g;
		if (attr_statement == null) {
			StringBuffer stmt = new StringBuffer();
			stmt.append("SELECT").append(' ');
			if (hasAttributeName) {
				stmt.append("ATTRIBUTE_NAME").append(',').append(' ');
			}
			stmt.append("COLUMN_NAME").append(' ');
			stmt.append("FROM").append(' ');
			stmt.append(dbaUser ? "dba_dim_attributes" : "all_dim_attributes").append(' ');
			stmt.append("WHERE").append(' ');
			stmt.append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
			stmt.append("AND").append(' ');
			stmt.append("DIMENSION_NAME").append(' ').append('=').append(' ').append('?').append(' ');
			stmt.append("AND").append(' ');
			stmt.append("LEVEL_NAME").append(' ').append('=').append(' ').append('?').append(' ');
			if (hasAttributeName) {
				stmt.append("ORDER BY").append(' ').append("ATTRIBUTE_NAME");
			}

			attr_statement = databaseConnection.prepareStatement(stmt.toString());
		}

		ResultSet result = null;
		try { 
			// The owner comes from the dimension's user, which generate sets before initLevels
			// runs.
			attr_statement.setString(1, dimension.getUser().getName());
			attr_statement.setString(2, dimension.getName());
			attr_statement.setString(3, level.getName());
			result = attr_statement.executeQuery();
		} catch (Exception e) {
			LOGGER.error("MOHDimensionOracle.initAttributes():", e);
		}
		// An attribute is created only when rows are read: one per distinct ATTRIBUTE_NAME, or a
		// single one holding all columns when names are not selected.
		DimensionAttributeOracle attribute = null;
		String lastName = null;
		
		if (result != null) {
			while (result.next()) {
				String attributeName = hasAttributeName ? result.getString("ATTRIBUTE_NAME") : null;
				// Starts a new attribute on the first row, or when this row's name differs from
				// the previous row's; two nulls count as equal. Example: rows (A1,C1), (A1,C2),
				// (A2,C3) give attribute A1 with columns C1 and C2, then attribute A2 with column
				// C3.
				if (attribute == null || (hasAttributeName
						&& (attributeName == null ? lastName != null : !attributeName.equals(lastName)))) {
					attribute = level.getStorageDesignOracle().getDimensionAttributeSet().createDimensionAttribute();
					attribute.setLevel(level);
					if (hasAttributeName) {
						attribute.setName(attributeName);
					}
					lastName = attributeName;
				}
				ColumnProxyOracle key = 
					(ColumnProxyOracle) table.getColumnProxyByName(result.getString("COLUMN_NAME"));
				// Column names not found in the level's table are dropped without a log entry.
				if (key != null) {
					attribute.setColumns(key.getObjectID());
				}
			}
			result.close();
		}
	}

	/**
	 * Loads the level's key columns by joining the levels view with the level-key view on owner,
	 * dimension and level name, in KEY_POSITION order. Each column found in the level's table is
	 * added to the level, and any other column is skipped.
	 */
	private void initLevelKeys(Connection databaseConnection,
			LevelOracle level, DimensionOracle dimension, TableProxyOracle table) throws Exception {
		if (levKey_statement == null) {
			StringBuffer stmt = new StringBuffer();
			stmt.append("SELECT").append(' ');
			stmt.append("b.").append("COLUMN_NAME").append(' ');
			stmt.append("FROM").append(' ');
			stmt.append(dbaUser ? "dba_dim_levels" : "all_dim_levels").append(' ').append("a").append(',').append(' ');
			stmt.append(dbaUser ? "dba_dim_level_key" : "all_dim_level_key").append(' ').append("b").append(' ');
			stmt.append("WHERE").append(' ');
			stmt.append("a.").append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
			stmt.append("AND").append(' ');
			stmt.append("a.").append("DIMENSION_NAME").append(' ').append('=').append(' ').append('?').append(' ');
			stmt.append("AND").append(' ');
			stmt.append("a.").append("LEVEL_NAME").append(' ').append('=').append(' ').append('?').append(' ');
			stmt.append("AND").append(' ');
			stmt.append("a.").append("OWNER").append(' ').append('=').append(' ').append("b.").append("OWNER").append(' ');
			stmt.append("AND").append(' ');
			stmt.append("a.").append("DIMENSION_NAME").append(' ').append('=').append(' ').append("b.").append("DIMENSION_NAME").append(' ');
			stmt.append("AND").append(' ');
			stmt.append("a.").append("LEVEL_NAME").append(' ').append('=').append(' ').append("b.").append("LEVEL_NAME").append(' ');
			stmt.append("ORDER BY").append(' ').append("b.").append("KEY_POSITION");

			levKey_statement = databaseConnection.prepareStatement(stmt.toString());
		}

		ResultSet result = null;
		try { 
			levKey_statement.setString(1, dimension.getUser().getName());
			levKey_statement.setString(2, dimension.getName());
			levKey_statement.setString(3, level.getName());
			result = levKey_statement.executeQuery();
		} catch (Exception e) {
			LOGGER.error("MOHDimensionOracle.initLevelKeys():", e);
		}

		if (result != null) {
			while (result.next()) {
				ColumnProxyOracle key = 
					(ColumnProxyOracle) table.getColumnProxyByName(result.getString(1));
				if (key != null) {
					level.setColumns(key.getObjectID());
				}
			}
			result.close();
		}
	}


	/**
	 * Returns one DIMENSION entry for each dimension owned by each selected entry. Each result
	 * carries the selected entry's name as its schema and the selection flag from isAllSelected.
	 * Unselected entries are skipped; if none is selected, no statement is prepared and the list
	 * is empty.
	 */
	@Override
	public List extract(Connection databaseConnection, 
			List selectedDBMObjects) throws Exception {
		PreparedStatement statement = null;
		List result = new ArrayList();
		Iterator iter = selectedDBMObjects.iterator();
		while (iter.hasNext()) {
			DBObject parent = (DBObject) iter.next();
			if (parent.isSelected()) {
				String parentName = parent.getName();
				if (statement == null) {
					StringBuffer stmt = new StringBuffer();
					stmt.append("SELECT").append(' ');
					stmt.append("DIMENSION_NAME").append(' ');
					stmt.append("FROM").append(' ');
					stmt.append(dbaUser ? "dba_dimensions" : "all_dimensions").append(' ');
					stmt.append("WHERE").append(' ');
					stmt.append("OWNER").append(' ').append('=').append(' ').append('?').append(' ');
					statement = databaseConnection.prepareStatement(stmt.toString());
				}

				ResultSet dimensionsPerSchema = null;
				try { 
					// The parent's name is bound as OWNER, so the selected entries here stand for
					// schemas.
					statement.setString(1, parent.getName());
					dimensionsPerSchema = statement.executeQuery();
				} catch (Exception e) {
					LOGGER.error("MOHDimensionOracle.extract():", e);
				}
				if (dimensionsPerSchema != null) {
					while (dimensionsPerSchema.next()) {
						// A failed query for one schema is only logged; that schema adds nothing
						// and the loop goes on to the next one.
						String dimName = dimensionsPerSchema.getString(1); 
						result.add(new DBObject(AbstractDBMExtractionHandler.isAllSelected(), 
								dimName, OBJECT_TYPE, parentName));
					}
					dimensionsPerSchema.close();
				}
			}
		}
		if (statement != null) {
			statement.close();
		}
		return result;
	}
}
