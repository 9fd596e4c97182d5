/*
 * Builds a dimension in the Oracle storage design of the selected RDBMS site from a CREATE
 * DIMENSION statement. handle keeps the raw line for failure reporting. parseDimension stores the
 * cleaned statement in the inherited statement field, creates the dimension and then runs
 * initName, initLevels, initHierarchies and initAttributes in that order. The order matters:
 * hierarchies and attributes look up their levels by name through the dimension, and an attribute
 * column without a table prefix falls back to the table its level was bound to. Level and
 * attribute columns are resolved against table proxies, and names that can't be resolved are
 * skipped without an error.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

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

public class SHCreateDimensionOracle extends DDLStatementHandler {

	private static final Logger LOGGER = new Logger(SHCreateDimensionOracle.class);

    /**
     * The dimension being built and the storage design that holds it. parseDimension sets both and
     * every init step reads them, so each new statement overwrites them.
     */
    private DimensionOracle dimension;
    private StorageDesignOracle storageDesign;

    public SHCreateDimensionOracle(Design design) {
        super(design);
    }

    /**
     * The raw line as received, kept only so a failure can be recorded in its original form.
     */
    private String line;
    
    public void handle(String line) {

        String statement = clearCR(line);
        this.line = line;

        if (Token.startsWithString(statement, "create dimension ")) {
            parseDimension(statement);
        } else
            nextHandler(line);

    }

    private void parseDimension(String statement) {
        try {

            // The init methods read the statement from this inherited field rather than from a
            // parameter, so it must be set before they run.
            this.statement = statement;

            RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
            storageDesign = (StorageDesignOracle) design.getStorageDesign(selectedRDBMSSite);
            // With no storage design or no created dimension nothing is built, yet the statement
            // is still counted as imported.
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

            importLog.incrementImportedStatements();

        } catch (Exception ex) {
			// An exception in any step logs the error with the statement and records the raw line
			// as failed.
			LOGGER.error(" Parsing " + statement + " for Oracle failed!", ex);
            importLog.addFailedStatement(FormatCR(line, "\n"));
        }
    }

    private void initName() {
        String dimName = Token.getQuotedNameAfterToken(statement, "DIMENSION").trim();

        // A schema prefix such as SALES.TIME_DIM assigns the dimension to user SALES if that user
        // exists. The name becomes TIME_DIM either way.
        if (dimName.indexOf('.') > -1) {
            String userName = dimName.substring(0, dimName.indexOf('.'));

            UserOracle user = (UserOracle) storageDesign.getUserSet().getByName(userName);
            if (user != null) {
                dimension.setUser(user);
            }

            dimName = dimName.substring(dimName.indexOf('.') + 1);

        }

        dimension.setName(dimName);
    }

    private void initLevels() {
        // The level clauses run from the first LEVEL up to the first HIERARCHY or ATTRIBUTE
        // clause, and those later clauses are cut off below.
        int index = statement.toUpperCase().indexOf("LEVEL ");
        if (index > -1) {
            String statRest = statement.substring(index);
            if (Token.hasToken(statRest, "HIERARCHY")) {
                statRest = Token.getStringBeforeToken(statRest, "HIERARCHY");
            }

            if (Token.hasToken(statRest, "ATTRIBUTE")) {
                statRest = Token.getStringBeforeToken(statRest, "ATTRIBUTE");
            }

            while (Token.hasToken(statRest, "LEVEL")) {
                String levDef;

                // Searching from offset 5 skips the LEVEL keyword at the start, so the next LEVEL
                // marks the end of this definition. The last definition takes the rest of the
                // text.
                if (statRest.toUpperCase().indexOf("LEVEL ", 5) > -1) {
                    levDef = statRest.substring(0, statRest.toUpperCase().indexOf("LEVEL ", 5));
                    statRest = statRest.substring(statRest.toUpperCase().indexOf("LEVEL ", 5));
                } else {
                    levDef = statRest;
                    statRest = "";
                }

                // Once the LEVEL keyword is dropped, the first name is the level name and the text
                // after IS lists its columns.
                levDef = Token.cutFirstToken(levDef);
                String levName = Token.getFirstName(levDef, '"', '"');

                LevelOracle level = storageDesign.getLevelSet().createLevel();
                level.setName(levName);
                level.setDimension(dimension);
                design.getRelationalDesign().stampModelObjectDDL(level);

                String levColumns = Token.getStringAfterToken(levDef, "IS");

                if (Token.hasToken(levColumns, "HIERARCHY")) {
                    levColumns = Token.getStringBeforeToken(levColumns, "HIERARCHY");
                }

                if (Token.hasToken(levColumns, "ATTRIBUTES")) {
                    levColumns = Token.getStringBeforeToken(levColumns, "ATTRIBUTES");
                }

                if (!"".equalsIgnoreCase(levColumns)) {
                    // A bracketed list such as (T.A, T.B) is split on commas and each piece is
                    // bound separately. A single column is bound as it stands.
                    if (levColumns.charAt(0) =='(' && Token.hasCloseAndOpenBrackets(levColumns)) {
                        levColumns = Token.getValBetweenBrackets(levColumns);
                        StringTokenizer strTok = new StringTokenizer(levColumns, ",");
                        while (strTok.hasMoreElements()) {
                            String strColumn = strTok.nextToken();
                            addLevelColumn(level, strColumn);
                        }
                    } else {
                        addLevelColumn(level, levColumns);
                    }

                }

            }

        }
    }

    /**
     * Resolves schema.table.column or table.column by splitting at the last dots, and ignores a
     * bare column with no table. When both the table and the column proxy are found, the level
     * gets the column's object id and that table as its level table, so with several columns the
     * last one found sets the table.
     */
    private void addLevelColumn(LevelOracle level, String column) {
        int index = column.lastIndexOf('.');
        if (index > -1) {
        	String tableSchema = null;
            String tableName = column.substring(0, index).trim();
            String colName = column.substring(index + 1).trim();

            index = tableName.lastIndexOf('.');
            if(index > -1) {
            	tableSchema = tableName.substring(0, index);
            	tableName = tableName.substring(index+1);
            }
            
            TableProxy table = ((TableProxySetOracle)storageDesign.getTableProxySet()).getByLongName(tableName, tableSchema);
            if (table != null) {
                ColumnProxy levColumn = table.getColumnProxyByName(Token.getName(colName));
                if (levColumn != null) {
                    level.setColumns(levColumn.getObjectID());
                    level.setLevelTable(table);

                }
            }
        }
    }
    
    private void initHierarchies() {
        // Like the level search, this search ignores case, so HIERARCHY is found in any case.
        int index = statement.toUpperCase().indexOf("HIERARCHY ");
        if (index > -1) {
            String statRest = statement.substring(index);
            while (Token.hasToken(statRest, "HIERARCHY")) {
                String hierDef;

                // Searching from offset 9 skips the current HIERARCHY keyword, so the next one
                // ends this definition.
                if (statRest.toUpperCase().indexOf("HIERARCHY ", 9) > -1) {
                    hierDef = statRest.substring(0, statRest.toUpperCase().indexOf("HIERARCHY ", 9));
                    statRest = statRest.substring(statRest.toUpperCase().indexOf("HIERARCHY ", 9));
                } else {
                    hierDef = statRest;
                    statRest = "";
                }

                hierDef = Token.cutFirstToken(hierDef);
                String hierName = Token.getFirstName(hierDef, '"', '"');
                hierName = Token.getName(hierName);

                HierarchyOracle hierarchy = storageDesign.getHierarchySet().createHierarchy();
                hierarchy.setName(hierName);
                hierarchy.setDimension(dimension);

                design.getRelationalDesign().stampModelObjectDDL(hierarchy);

                // An ATTRIBUTE clause after the last hierarchy is cut off before the bracket
                // contents are read.
                if (Token.hasToken(hierDef, "ATTRIBUTE")) {
                    hierDef = Token.getStringBeforeToken(hierDef, "ATTRIBUTE");
                }

                String hierStr = Token.getValBetweenBrackets(hierDef, 1);

                String hierJoins = "";
                // The bracketed body holds the CHILD OF chain, optionally followed by JOIN KEY
                // clauses, which are split off into hierJoins.
                index = hierStr.toUpperCase().indexOf("JOIN KEY ");
                if (index > -1) {
                    hierJoins = hierStr.substring(index);
                    hierStr = Token.getStringBeforeToken(hierStr, "JOIN");
                }

                // Walks the chain from left to right, so day CHILD OF month CHILD OF year yields
                // day, month and year in that order. Names that are not levels of this dimension
                // are skipped.
                while (!hierStr.equalsIgnoreCase("")) {
                    String strLevel;
                    if (hierStr.toUpperCase().indexOf("CHILD OF") > -1) {
                        strLevel = hierStr.substring(0, hierStr.toUpperCase().indexOf("CHILD OF")).trim();
                        hierStr = Token.getStringAfter(hierStr, "CHILD OF");
                    } else {
                        strLevel = hierStr;
                        hierStr = "";
                    }
                    String levelName = Token.getFirstName(strLevel, '"', '"');

                    LevelOracle lev = dimension.getLevelByName(levelName);
                    if (lev != null)
                        hierarchy.setLevels(lev.getObjectID());
                }

                if (!hierJoins.equalsIgnoreCase(""))
                    while (!hierJoins.equalsIgnoreCase("")) {
                        String hierJoin;
                        // Searching from offset 7 skips the JOIN KEY at the start of the text.
                        // Each clause is handed whole, trimmed, to setJoins.
                        if (hierJoins.toUpperCase().indexOf("JOIN KEY", 7) > -1) {
                            hierJoin = hierJoins.substring(0, hierJoins.toUpperCase().indexOf("JOIN KEY", 7)).trim();
                            hierJoins = hierJoins.substring(hierJoins.toUpperCase().indexOf("JOIN KEY", 7));
                        } else {
                            hierJoin = hierJoins.trim();
                            hierJoins = "";
                        }

                        hierarchy.setJoins(hierJoin);
                    }
            }
        }
    }

    private void initAttributes() {
        // Each ATTRIBUTE clause names a level first and then lists, after DETERMINES, the columns
        // that level determines.
        int index = statement.toUpperCase().indexOf("ATTRIBUTE ");
        if (index > -1) {
            String statRest = statement.substring(index);

            while (statRest.toUpperCase().indexOf("ATTRIBUTE ") > -1) {
                String attrDef;

                if (statRest.toUpperCase().indexOf("ATTRIBUTE ", 9) > -1) {
                    attrDef = statRest.substring(0, statRest.toUpperCase().indexOf("ATTRIBUTE ", 9));
                    statRest = statRest.substring(statRest.toUpperCase().indexOf("ATTRIBUTE ", 9));
                } else {
                    attrDef = statRest;
                    statRest = "";
                }

                attrDef = Token.cutFirstToken(attrDef);

                DimensionAttributeOracle attribute = storageDesign.getDimensionAttributeSet().createDimensionAttribute();
                design.getRelationalDesign().stampModelObjectDDL(attribute);
                attribute.setDimension(dimension);

                String attrLevelName = Token.getFirstName(attrDef, '"', '"');
                LevelOracle attrLevel = dimension.getLevelByName(attrLevelName);

                if (attrLevel != null) {
                    attribute.setLevel(attrLevel);
                }

                String determinesStr = Token.getStringAfterToken(attrDef, "DETERMINES");
                // DETERMINES accepts either a bracketed comma list or a single column.
                if (determinesStr.charAt(0) == '(' && Token.hasCloseAndOpenBrackets(determinesStr)) {
                    determinesStr = Token.getValBetweenBrackets(determinesStr);
                    StringTokenizer strTok = new StringTokenizer(determinesStr, ",");
                    while (strTok.hasMoreElements()) {
                        String attrColumn = strTok.nextToken().trim();
                        addAttributeColumn(attribute, attrLevel, attrColumn);
                    }
                } else {
                    addAttributeColumn(attribute, attrLevel, determinesStr);
                }

            }
        }
    }

    /**
     * Resolves the column's table from a table or schema.table prefix. Without a prefix, or if
     * that table is not found, the table bound to the attribute's level is used instead, and
     * columns that still can't be resolved are skipped.
     */
    private void addAttributeColumn(DimensionAttributeOracle attribute, LevelOracle attrLevel, String attrColumn) {
        TableProxy levTable = null;

        int index = attrColumn.lastIndexOf('.');
        if (index > -1) {
        	String tableSchema = null;
            String tableName = attrColumn.substring(0, index).trim();
            attrColumn = attrColumn.substring(index + 1).trim();

            index = tableName.lastIndexOf('.');
            if(index > -1) {
            	tableSchema = tableName.substring(0, index);
            	tableName = tableName.substring(index+1);
            }
            
            levTable = ((TableProxySetOracle)storageDesign.getTableProxySet()).getByLongName(tableName, tableSchema);
        }

        if (levTable == null && attrLevel != null) {
            levTable = attrLevel.getLevelTable();
        }
        if (levTable != null) {
            ColumnProxy colAttr = levTable.getColumnProxyByName(Token.getName(attrColumn));
            if (colAttr != null) {
                attribute.setColumns(colAttr.getObjectID());
            }
        }
    }

}
