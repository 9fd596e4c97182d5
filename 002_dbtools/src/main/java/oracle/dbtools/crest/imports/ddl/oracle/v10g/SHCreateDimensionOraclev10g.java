/*
 * Parses a CREATE DIMENSION statement into a dimension object in the selected site's Oracle
 * storage design, and passes any other statement to the next handler in the chain. parseDimension
 * creates the dimension and then runs initName, initLevels, initHierarchies and initAttributes in
 * that order; each reads the shared statement field and fills the shared dimension. The order
 * matters because hierarchies and attributes look up levels by name on the dimension, and
 * attributes fall back to a level's table. Any exception is logged and the raw line is recorded as
 * a failed statement.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionAttributeOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DimensionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HierarchyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LevelOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Stat Handler for CREATE DIMENSION statement. example: CREATE DIMENSION HR.DEPARTMENT_DIM
 * LEVEL TOTAL IS ( HR_DEPTS.DEPARTMENT_NAME ) LEVEL REG IS ( HR_DEPTS_GEOG.REGION_NAME ) LEVEL
 * DEPT IS ( HR_DEPTS.DEPARTMENT_ID ) HIERARCHY DEPT_ROLLUP ( DEPT CHILD OF REG CHILD OF TOTAL )
 * ATTRIBUTE TOTAL1 LEVEL TOTAL DETERMINES (HR_DEPTS.DEPARTMENT_NAME) ATTRIBUTE DEPT1 LEVEL DEPT
 * DETERMINES (HR_DEPTS.DEPARTMENT_ID) ATTRIBUTE PHONE LEVEL DEPT DETERMINES
 * (HR_DEPTS.MANAGER_ID);
 * 
 */
public class SHCreateDimensionOraclev10g extends DDLStatementHandler {
	private static final Logger LOGGER = new Logger(SHCreateDimensionOraclev10g.class);

	/**
	 * Object under construction; set by parseDimension and filled in by every init method.
	 */
	private DimensionOracle dimension;
	private StorageDesignOracle storageDesign;
	/**
	 * Raw, unmodified input, kept so a failed statement is logged in its original form.
	 */
	private String line;

	public SHCreateDimensionOraclev10g(Design design) {
		super(design);
	}

	@Override
	public void handle(String line) {
		// The cleaned text is used for matching and parsing, while the raw line is what goes to
		// the next handler.
		String stmtb = clearCR(line);
		this.line = line;
		if (Token.startsWithString(stmtb, "create dimension")) {
			parseDimension(stmtb);
		} else {
			nextHandler(line);
		}
	}

	/**
	 * parse CREATE DIMENSION statement and init DimensionOracle object
	 * 
	 * @param statement
	 *            - CREATE DIMENSION SQL statement
	 */
	private void parseDimension(String statement) {
		try {
			// The inherited statement field must be set before the init methods run, since they
			// all read it.
			this.statement = statement;

			RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
			// The cast assumes an Oracle storage design; any other type throws a
			// ClassCastException, which the catch below records as a failed statement.
			this.storageDesign = (StorageDesignOracle) design.getStorageDesign(selectedRDBMSSite);

			if (storageDesign != null) {
				dimension = storageDesign.getDimensionSet().createDimension();
				if (dimension != null) {
					initName();
					initLevels();
					initHierarchies();
					initAttributes();
					design.getRelationalDesign().stampModelObjectDDL(dimension);
				}
			}
			// Counted as imported even when no storage design or dimension was available.
			importLog.incrementImportedStatements();
		} catch (Exception ex) {
			LOGGER.error(" Parsing " + statement + " for Oracle failed!", ex);
			importLog.addFailedStatement(FormatCR(line, "\n"));
		}
	}

	/**
	 * initialize name and user of DimensionOracle object
	 */
	private void initName() {
		// The owner prefix is split at the first dot: "HR.DEPARTMENT_DIM" gives user HR and name
		// DEPARTMENT_DIM. An unknown user leaves the dimension's user unset, but the prefix is
		// still stripped.
		String name = Token.getQuotedNameAfterToken(statement, "DIMENSION").trim();
		if (name.indexOf('.') > -1) {
			String userName = name.substring(0, name.indexOf('.'));
			UserOracle user = (UserOracle) storageDesign.getUserSet().getByName(userName);
			if (user != null) {
				dimension.setUser(user);
			}
			name = name.substring(name.indexOf('.') + 1);
		}
		dimension.setName(name);
	}

	/**
	 * initialize levels of DimensionOracle object
	 */
	private void initLevels() {
		String levels = statement;
		String levelStrings = "";
		int startIndex = levels.toUpperCase().indexOf("LEVEL ");
		if (startIndex > -1) {
			levelStrings = levels.substring(startIndex);
			String levelDef;
			// The level section ends at the first HIERARCHY or ATTRIBUTE, so the LEVEL words
			// inside ATTRIBUTE ... LEVEL clauses are not read as new levels.
			if (Token.hasToken(levelStrings, "HIERARCHY")) {
				levelStrings = Token.getStringBeforeToken(levelStrings, "HIERARCHY");
			}
			if (Token.hasToken(levelStrings, "ATTRIBUTE")) {
				levelStrings = Token.getStringBeforeToken(levelStrings, "ATTRIBUTE");
			}
			while (Token.hasToken(levelStrings, "LEVEL")) {
				// Searching from index 5 skips the LEVEL that opens the current chunk, so each
				// pass splits off one definition: "LEVEL TOTAL IS (A.B) LEVEL REG IS (C.D)" yields
				// "LEVEL TOTAL IS (A.B) " first, then the rest.
				if (levelStrings.toUpperCase().indexOf("LEVEL ", 5) > -1) {
					levelDef = levelStrings.substring(0,
							levelStrings.toUpperCase().indexOf("LEVEL ", 5));
					levelStrings = levelStrings
							.substring(levelStrings.toUpperCase().indexOf("LEVEL ", 5));
				} else {
					levelDef = levelStrings;
					levelStrings = "";
				}
				// Drops the LEVEL keyword, leaving e.g. "TOTAL IS ( HR_DEPTS.DEPARTMENT_NAME )".
				levels = Token.cutFirstToken(levelDef);
				String levelName = Token.getFirstName(levels, '"', '"');
				LevelOracle l = storageDesign.getLevelSet().createLevel();
				l.setName(levelName);
				design.getRelationalDesign().stampModelObjectDDL(l);
				l.setDimension(dimension);

				String levelDetail = Token.getStringAfterToken(levels, "IS");
				if (Token.hasToken(levelDetail, "HIERARCHY")) {
					levelDetail = Token.getStringBeforeToken(levelDetail, "HIERARCHY");
				}
				if (Token.hasToken(levelDetail, "ATTRIBUTES")) {
					levelDetail = Token.getStringBeforeToken(levelDetail, "ATTRIBUTES");
				}
				if (!"".equalsIgnoreCase(levelDetail)) {
					StringTokenizer st;
					String columns;
					// A bracketed list is split on commas, and each entry becomes a level column;
					// text without brackets is treated as a single column.
					if ((levelDetail.charAt(0) == '(') && Token.hasCloseAndOpenBrackets(levelDetail)) {
						columns = Token.getValBetweenBrackets(levelDetail);
						st = new StringTokenizer(columns, ",");
						while (st.hasMoreElements()) {
							addLevelColumn(l, st.nextToken());
						}
					} else {
						addLevelColumn(l, levelDetail);
					}
				}
			}
		}
	}

	/**
	 * initialize single level column
	 * 
	 * @param l
	 *            - LevelOracle object
	 * @param columnDef
	 *            - column definition
	 */
	private void addLevelColumn(LevelOracle l, String columnDef) {
		// The last dot separates the column from the table, and a dot before that separates the
		// owner: "HR.HR_DEPTS.DEPARTMENT_ID" gives owner HR, table HR_DEPTS and column
		// DEPARTMENT_ID. An entry with no dot, or a table or column that is not found, adds
		// nothing.
		int lastIndex = columnDef.lastIndexOf('.');
		if (lastIndex > -1) {
			String owner = null;
			String tableName = columnDef.substring(0, lastIndex).trim();
			String columnName = columnDef.substring(lastIndex + 1).trim();
			lastIndex = tableName.lastIndexOf('.');
			if (lastIndex > -1) {
				owner = tableName.substring(0, lastIndex);
				tableName = tableName.substring(lastIndex + 1);
			}
			TableProxySetOracle tables = (TableProxySetOracle) storageDesign.getTableProxySet();
			TableProxy t = tables.getByLongName(tableName, owner);
			if (t != null) {
				ColumnProxy column = t.getColumnProxyByName(Token.getName(columnName));
				if (column != null) {
					l.setColumns(column.getObjectID());
					// The recorded level table is what addAttributeColumn falls back to for
					// unqualified attribute columns.
					l.setLevelTable(t);
				}
			}
		}
	}

	/**
	 * initialize hierarchies of DimensionOracle object
	 * 
	 */
	private void initHierarchies() {
		String hier = "";
		String levels = "";
		String hierDef = "";
		// Case-insensitive, like the LEVEL search.
		int hierIndex = statement.toUpperCase().indexOf("HIERARCHY ");
		if (hierIndex > -1) {
			hier = statement.substring(hierIndex);
			while (Token.hasToken(hier, "HIERARCHY")) {
				// Index 9 is the length of HIERARCHY, so the search skips the keyword that opens
				// the current chunk and splits off one hierarchy per pass.
				if (hier.toUpperCase().indexOf("HIERARCHY ", 9) > -1) {
					hierDef = hier.substring(0, hier.toUpperCase().indexOf("HIERARCHY ", 9));
					hier = hier.substring(hier.toUpperCase().indexOf("HIERARCHY ", 9));
				} else {
					hierDef = hier;
					hier = "";
				}
				levels = Token.cutFirstToken(hierDef);
				String hierName = Token.getFirstName(levels, '"', '"');
				HierarchyOracle h = storageDesign.getHierarchySet().createHierarchy();
				h.setName(hierName);
				design.getRelationalDesign().stampModelObjectDDL(h);
				h.setDimension(dimension);
				// Attribute clauses that follow the last hierarchy are cut off before the
				// bracketed level chain is read.
				if (Token.hasToken(levels, "ATTRIBUTE")) {
					levels = Token.getStringBeforeToken(levels, "ATTRIBUTE");
				}
				levels = Token.getValBetweenBrackets(levels, 1);

				String joins = "";
				// JOIN KEY clauses are split off so that only the CHILD OF chain remains in
				// levels.
				int indexJoins = levels.toUpperCase().indexOf("JOIN KEY ");
				if (indexJoins > -1) {
					String levelsBeforeJoin = Token.getStringBeforeToken(levels, "JOIN");
					joins = levels.substring(indexJoins);
					levels = levelsBeforeJoin;
				}
				while (!levels.equalsIgnoreCase("")) {
					String def;
					// "DEPT CHILD OF REG CHILD OF TOTAL" yields DEPT, REG and TOTAL in turn, from
					// child to parent. Each name found on the dimension is added to the hierarchy,
					// and unknown names are skipped.
					if (levels.toUpperCase().indexOf("CHILD OF") > -1) {
						def = levels.substring(0, levels.toUpperCase().indexOf("CHILD OF"))
								.trim();
						levels = Token.getStringAfter(levels, "CHILD OF");
					} else {
						def = levels;
						levels = "";
					}
					String levelName = Token.getFirstName(def, '"', '"');
					LevelOracle l = dimension.getLevelByName(levelName);
					if (l != null) {
						h.setLevels(l.getObjectID());
					}
				}
				if (!joins.equalsIgnoreCase("")) {
					while (!joins.equalsIgnoreCase("")) {
						String join;
						// Searching from index 7 skips the current JOIN KEY, so each join clause
						// is stored separately in the hierarchy.
						if (joins.toUpperCase().indexOf("JOIN KEY", 7) > -1) {
							join = joins.substring(0, joins.toUpperCase().indexOf("JOIN KEY", 7)).trim();
							joins = joins.substring(joins.toUpperCase().indexOf("JOIN KEY", 7));
						} else {
							join = joins.trim();
							joins = "";
						}
						h.setJoins(join);
					}
				}
			}

		}
	}

	/**
	 * initialize attributes of DimensionOracle object (and DimensionAttributeOracle subobject)
	 * 
	 */
	private void initAttributes() {
		String attrDef = "";
		String attributes = statement;
		// Case-insensitive search for the first ATTRIBUTE clause.
		int attrIndex = statement.toUpperCase().indexOf("ATTRIBUTE ");
		if (attrIndex > -1) {
			attributes = attributes.substring(attrIndex);
			while (Token.hasToken(attributes, "ATTRIBUTE")) {
				// Index 9 skips the ATTRIBUTE keyword of the current chunk, so each pass handles
				// one attribute definition.
				if (attributes.toUpperCase().indexOf("ATTRIBUTE ", 9) > -1) {
					attrDef = attributes.substring(0, attributes.toUpperCase().indexOf("ATTRIBUTE ", 9));
					attributes = attributes.substring(attributes.toUpperCase().indexOf("ATTRIBUTE ", 9));
				} else {
					attrDef = attributes;
					attributes = "";
				}
				String attrBody = Token.cutFirstToken(attrDef);
				DimensionAttributeOracle attr = storageDesign.getDimensionAttributeSet()
						.createDimensionAttribute();
				design.getRelationalDesign().stampModelObjectDDL(attr);
				attr.setDimension(dimension);

				LevelOracle level = null;
				// For "TOTAL1 LEVEL TOTAL DETERMINES (...)", the name is TOTAL1 and the body moves
				// past LEVEL, so levelName below becomes TOTAL. Without LEVEL, the attribute stays
				// unnamed and its first name is used as the level name.
				if (Token.hasToken(attrBody, "LEVEL")) {
					attr.setName(Token.getFirstName(attrBody, '"', '"'));
					attrBody = Token.getStringAfterToken(attrBody, "LEVEL");
				}
				String levelName = Token.getFirstName(attrBody, '"', '"');
				level = dimension.getLevelByName(levelName);
				if (level != null) {
					attr.setLevel(level);
				}
				attrBody = Token.getStringAfterToken(attrBody, "DETERMINES");
				String columns;
				StringTokenizer st;
				// If nothing follows DETERMINES, charAt throws; parseDimension catches this and
				// records the whole statement as failed.
				if ((attrBody.charAt(0) == '(') && Token.hasCloseAndOpenBrackets(attrBody)) {
					columns = Token.getValBetweenBrackets(attrBody);
					st = new StringTokenizer(columns, ",");
					while (st.hasMoreElements()) {
						addAttributeColumn(attr, level, st.nextToken().trim());
					}
				} else {
					addAttributeColumn(attr, level, attrBody);
				}
			}
		}
	}

	/**
	 * initialize single attribute's column
	 * 
	 * @param attr
	 *            - DimensionAttributeOracle object to init
	 * @param level
	 *            - LevelOracle object for dimension attribute
	 * @param columnDef
	 *            - column definition
	 */
	private void addAttributeColumn(DimensionAttributeOracle attr, LevelOracle level,
			String columnDef) {
		// Qualified names are resolved the same way as level columns. If no table is found, or the
		// column is unqualified, the level's table is used instead, so "DETERMINES (MANAGER_ID)"
		// resolves against the level's own table.
		TableProxy table = null;
		int lastIndex = columnDef.lastIndexOf('.');
		if (lastIndex > -1) {
			String owner = null;
			String tableName = columnDef.substring(0, lastIndex).trim();
			columnDef = columnDef.substring(lastIndex + 1).trim();
			lastIndex = tableName.lastIndexOf('.');
			if (lastIndex > -1) {
				owner = tableName.substring(0, lastIndex);
				tableName = tableName.substring(lastIndex + 1);
			}
			TableProxySetOracle tables = (TableProxySetOracle) storageDesign.getTableProxySet();
			table = tables.getByLongName(tableName, owner);
		}
		if (table == null) {
			if (level != null) {
				table = level.getLevelTable();
			}
		}
		if (table != null) {
			ColumnProxy column = table.getColumnProxyByName(Token.getName(columnDef));
			if (column != null) {
				attr.setColumns(column.getObjectID());
			}
		}
	}

}
