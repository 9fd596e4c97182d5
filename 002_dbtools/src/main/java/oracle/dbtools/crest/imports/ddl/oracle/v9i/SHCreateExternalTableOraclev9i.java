/*
 * Turns a CREATE TABLE or CREATE GLOBAL TEMPORARY TABLE statement with ORGANIZATION EXTERNAL into
 * an external table object in the selected site's storage design, and passes any other statement
 * to the next handler. handle keeps a line-formatted copy of the raw text and then strips double
 * quotes. parseExternalTable stores the stripped text in the inherited statement field. The init
 * methods then read it in order: name and owner, columns, the external table clause, parallel
 * degree, reject limit. Badly formed numbers only add warnings to the import log; any other
 * exception marks the whole statement as failed.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DirectoryOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ExternalTableColumnOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ExternalTableOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.UserOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateExternalTableOraclev9i extends DDLStatementHandler {
    private static final Logger LOGGER = new Logger(SHCreateExternalTableOraclev9i.class);
    
    /**
     * Raw statement with line breaks kept as "\n" and double quotes still present. handle sets it
     * before parsing, and initExternalTableClause reads the access parameters from it, so
     * parseExternalTable relies on handle having run first.
     */
    private String lineFormatted;
    
    /**
     * Constructor.
     * 
     * @param d design
     */
    public SHCreateExternalTableOraclev9i(Design d) {
        super(d);
    }
    
    @Override
    public void handle(String ddl_string) {
        String cleared = clearCR(ddl_string);
        // Both the create prefix and the ORGANIZATION EXTERNAL phrase are required. The phrase is
        // searched in the lowercased text, so any letter case matches.
        if ((Token.startsWithString(cleared, "create table") || 
            Token.startsWithString(cleared, "create global temporary table")) && 
            cleared.toLowerCase().indexOf("organization external") > -1) {
            try {
                // Built from the raw string rather than from cleared, so quotes and line structure
                // survive for the access parameters.
                lineFormatted = FormatCR(ddl_string, "\n");
                // Removing double quotes lets a name such as "HR"."EMP" reach initName as HR.EMP.
                parseExternalTable(cleared.replaceAll("\"", ""));
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error(" Parsing " + cleared + " for Oracle 9i failed!", e);
                importLog.addFailedStatement(FormatCR(ddl_string, "\n"));
            }
        } else {
            nextHandler(ddl_string);
        }
    }
    
    /**
     * Does nothing when the site has no storage design or when no external table is created. The
     * DDL stamp runs only after every init step has filled in the table.
     */
    public void parseExternalTable(String ddl) {
        statement = ddl;
        RDBMSSite site = design.getSelectedRDBMSSite();
        // If the selected site's storage design is not a StorageDesignOraclev9i, this cast throws
        // ClassCastException, which handle catches and records as a failed statement.
        StorageDesignOraclev9i sd = (StorageDesignOraclev9i) design.getStorageDesign(site);
        if (sd != null) {
            ExternalTableOraclev9i ext = (ExternalTableOraclev9i) sd.getExternalTableSet().createExternalTable();
            if (ext != null) {
                initName(ext, sd);
                initColumns(ext, sd);
                initExternalTableClause(ext, sd);
                initParallel(ext);
                initRejectLimit(ext);
                design.getRelationalDesign().stampModelObjectDDL(ext);
            }
        }
    }
    
    /**
     * The design parameter here is the storage design and hides the inherited field. Example:
     * "HR.EMP" splits at the first dot, HR is looked up as a user, and the name becomes EMP. An
     * unknown owner leaves the owner unset, but the prefix is still cut off.
     */
    private void initName(ExternalTableOraclev9i extTable, StorageDesignOraclev9i design) {
        String table = Token.getQuotedNameAfterToken(statement, "TABLE");
        int ownerIndex = table.indexOf('.');
        if (ownerIndex > -1) {
            String owner = table.substring(0, ownerIndex);
            UserOraclev9i usr = (UserOraclev9i) design.getUserSet().getByName(owner);
            if (usr != null) {
                extTable.setOwner(usr);
            }
            table = table.substring(ownerIndex + 1);
        }
        extTable.setName(table);
    }
    
    /**
     * Reads the first bracketed group as the column list and splits it on commas. While a piece
     * still has an open bracket, the next piece is appended, so "AMT NUMBER(10" and "2)" rejoin as
     * "AMT NUMBER(10, 2)". If the pieces run out, the loop stops with what it has.
     */
    private void initColumns(ExternalTableOraclev9i extTable, StorageDesignOraclev9i storageDesign) {
        String columns = Token.getValBetweenBrackets(statement, 1);
        StringTokenizer st = new StringTokenizer(columns, ",");
        String col;
        String datatype;
        while (st.hasMoreTokens()) {
            col = st.nextToken();
            //for the case of NUMBER(1,1)
            while (Token.hasOpenBracket(col)) {
                if (st.hasMoreTokens()) {
                    col += ", " + st.nextToken();
                } else {
                    break;
                }
            }
            String colName = Token.getFirstToken(col.trim());
            // An empty first token, for example from a trailing comma, creates no column.
            if (!"".equalsIgnoreCase(colName)) {
                ExternalTableColumnOraclev9i column = (ExternalTableColumnOraclev9i) storageDesign.getExternalColumnSet().createExternalColumn();
                column.setName(colName);
                column.setExternalTable(extTable);
                design.getRelationalDesign().stampModelObjectDDL(column);
                // Everything after the column name, uppercased, such as "VARCHAR2(20 CHAR)".
                datatype = Token.getStringAfterToken(col, colName).toUpperCase();
                // Example: "TIMESTAMP(6) WITH LOCAL TIME ZONE" gives precision 6 and datatype
                // TIMESTAMP WITH LOCAL TIME ZONE. The zone test looks for the three words anywhere
                // in the text.
                if (datatype.startsWith("TIMESTAMP")) {
                    String precisionString = Token.getValBetweenBrackets(datatype, 1).trim();
                    if (precisionString.length() > 0) {
                        try {
                            column.setPrecision(Integer.parseInt(precisionString));
                        } catch (NumberFormatException e) {
                            LOGGER.error("Wrong precision format " + precisionString);
                            importLog.addWarning("Wrong precision format in statement " + statement);
                        }
                    }
                    if (datatype.indexOf("WITH") >= 0 && datatype.indexOf("TIME") >= 0 && datatype.indexOf("ZONE") >= 0) {
                        if (datatype.indexOf("LOCAL") >= 0) {
                            datatype = "TIMESTAMP WITH LOCAL TIME ZONE";
                        } else {
                            datatype = "TIMESTAMP WITH TIME ZONE";
                        }
                    } else {
                        datatype = "TIMESTAMP";
                    }
                } else if (datatype.startsWith("INTERVAL")) {
                    String interval = Token.cutTokenFromFront(datatype, "INTERVAL");
                    if (interval.startsWith("YEAR")) { //INTERVAL YEAR (3) TO MONTH
                        datatype = "INTERVAL YEAR TO MONTH";
                    } else { //DAY (2) TO SECOND (6)
                        datatype = "INTERVAL DAY TO SECOND";
                        String part = Token.cutTokenFromFront(interval, "DAY");
                        if (part.startsWith("(")) {
                            String precisionString = Token.getValBetweenBrackets(part, 1).trim();
                            if (precisionString.length() > 0) {
                                try {
                                    column.setPrecision(Integer.parseInt(precisionString));
                                } catch (NumberFormatException e) {
                                    LOGGER.error("Wrong precision format " + precisionString);
                                    importLog.addWarning("Wrong precision format in statement " + statement);
                                }
                            }
                        }
                        part = Token.cutTokenFromFront(Token.getStringAfterToken(interval, "TO"), "SECOND");
                        if (part.startsWith("(")) {
                            String scaleString = Token.getValBetweenBrackets(part, 1).trim();
                            if (scaleString.length() > 0) {
                                try {
                                    column.setScale(Integer.parseInt(scaleString));
                                } catch (NumberFormatException e) {
                                    LOGGER.error("Wrong precision format " + scaleString);
                                    importLog.addWarning("Wrong precision format in statement " + statement);
                                }
                            }    
                        }
                    }
                } else {
                    // Can be null when no known name matches. The column then keeps no datatype
                    // and no size.
                    datatype = getDatatype(datatype);
                }
                if (datatype != null) {
                    column.setDatatype(datatype);
                    // Size comes from the first bracketed value of the whole column text.
                    // Timestamp and DAY TO SECOND types are skipped here because their numbers
                    // were already read above. For "INTERVAL YEAR (3) TO MONTH", precision 3 is
                    // set here.
                    if (Token.hasCloseAndOpenBrackets(col)) {
                        String sizeString = Token.getValBetweenBrackets(col, 1).trim().toUpperCase();
                        try {
                            if (datatype.indexOf("CHAR") > -1
                                    || datatype.equals("RAW") 
                                    || datatype.equals("UROWID")) {
                                // Example: "20 CHAR" sets units CHAR and size 20, and "16 BYTE"
                                // sets units BYTE. A plain "20" sets only the size.
                                if (sizeString.endsWith("BYTE") || sizeString.endsWith("CHAR")) {
                                    column.setUnits(sizeString.substring(sizeString.length() - 4));
                                    sizeString = sizeString.substring(0, sizeString.length() - 4).trim();
                                }
                                column.setSize(Integer.parseInt(sizeString));
                            } else if (!datatype.startsWith("TIMESTAMP") && !datatype.equals("INTERVAL DAY TO SECOND")) {
                                // Example: "10, 2" gives precision 10 and scale 2, while "10"
                                // gives precision only.
                                int commaInd = sizeString.indexOf(",");
                                if (commaInd != -1) {
                                    column.setPrecision(Integer.parseInt(sizeString.substring(0, commaInd).trim()));
                                    column.setScale(Integer.parseInt(sizeString.substring(commaInd + 1).trim()));
                                } else {
                                    column.setPrecision(Integer.parseInt(sizeString));
                                }
                            }
                        } catch (NumberFormatException e) {
                            LOGGER.error("Wrong size/precision format " + sizeString);
                            importLog.addWarning("Wrong size/precision format in statement " + statement);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the first Oracle9i datatype name, in array order, that the text starts with, or null
     * if none does. When one listed name is a prefix of another, array order decides which one
     * wins.
     */
    private String getDatatype(String col) {
        String[] arr = StandardDatatypeNames.getAllPossibleDatatypes("Oracle9i");
        String matched = null;
        String type = null;
        for (int i = 0; i < arr.length; i++) {
            type = arr[i];
            if (col.startsWith(type)) {
                matched = type;
                break;
            }
        }
        return matched;
    }
    
    /**
     * TYPE and DIRECTORY are searched only from ORGANIZATION EXTERNAL onward, so the same words
     * earlier in the statement, such as a column named TYPE, are not picked up. If the phrase is
     * absent, the whole statement is searched. A directory is set only when the directory set
     * already holds that name.
     */
    private void initExternalTableClause(ExternalTableOraclev9i extTable, StorageDesignOraclev9i design) {
        String value = null;
        int extPos = statement.toUpperCase().indexOf("ORGANIZATION EXTERNAL");
        String extClause = extPos > -1 ? statement.substring(extPos) : statement;
        if (Token.hasToken(extClause, "TYPE")) {
            value = Token.getTokenAfter(extClause, "TYPE");
            extTable.setAccessDriverType(value);
        }
        if (Token.hasToken(extClause, "DIRECTORY")) {
            value = Token.getTokenAfter(extClause, "DIRECTORY");
            DirectoryOraclev9i directory = (DirectoryOraclev9i) design.getDirectorySet().getByName(value);
            if (directory != null) {
                extTable.setDefaultDir(directory);
            }
        }
        if (statement.toUpperCase().indexOf("ACCESS PARAMETERS") > -1) {
            // Takes the text after ACCESS PARAMETERS and before LOCATION from the formatted
            // statement, so the access parameters keep their quotes and line breaks.
            Matcher access = Pattern.compile("\\bACCESS\\s+PARAMETERS\\b", Pattern.CASE_INSENSITIVE).matcher(lineFormatted);
            // If the regex finds no match, the fallback starts just past the word PARAMETERS,
            // whose length is 10. The text before LOCATION is then taken as the parameters.
            value = Token.getStringBefore(lineFormatted.substring(access.find() ? access.end() : lineFormatted.toUpperCase().indexOf("PARAMETERS") + 10), "LOCATION").trim();
            // USING CLOB keeps the text after CLOB as a subquery. Otherwise the contents of the
            // first bracket pair are kept as the opaque format spec.
            if (Token.startsWithString(value, "USING CLOB")) {
                extTable.setAccessParametersType("CLOB Subquery");
                String clob = Token.getStringAfter(value, "CLOB");
                extTable.setClobSubquery(clob);
            } else {
                value = Token.getValBetweenBrackets(value, 1).trim();
                extTable.setAccessParametersType("Opaque Format Spec");
                extTable.setOpaqueFormatSpec(value);
            }
        }
        // The last LOCATION ( match is kept, so an earlier one inside the access parameters does
        // not win. locPos points at the bracket itself, so the substring begins with "(".
        Matcher loc = Pattern.compile("\\bLOCATION\\s*\\(", Pattern.CASE_INSENSITIVE).matcher(statement);
        int locPos = -1;
        while (loc.find()) {
            locPos = loc.end() - 1;
        }
        value = locPos > -1 ? statement.substring(locPos) : Token.getStringAfter(statement, "LOCATION");
        value = Token.getValBetweenBrackets(value, 1).trim();
        // Only single quotes remain at this point. For example, LOCATION ('emp.dat') gives
        // emp.dat.
        value = Token.getValBetweenQuotationMarks(value);
        extTable.setLocation(value);
    }
    
    /**
     * PARALLEL may appear anywhere in the statement. "PARALLEL 4" gives degree 4. A non-numeric
     * next token still marks the table as parallel but adds a warning.
     */
    private void initParallel(ExternalTableOraclev9i extTable) {
        String value = null;
        if (Token.hasToken(statement, "PARALLEL")) {
            extTable.setParallel("PARALLEL");
            value = Token.getTokenAfter(statement, "PARALLEL");
            try {
                extTable.setParallelNum(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                LOGGER.error("Wrong syntax near " + value);
                importLog.addWarning("Wrong PARALLEL format in statement " + statement);
            }
        }
    }
    
    /**
     * UNLIMITED in any case is stored as "UNLIMITED". A number is stored as its original text, for
     * example "100", and parseInt only checks it. A null or non-numeric token makes parseInt throw
     * NumberFormatException, which becomes a warning, and no limit is set.
     */
    private void initRejectLimit(ExternalTableOraclev9i extTable) {
        String value = null;
        if (Token.hasString(statement, "REJECT LIMIT")) {
            value = Token.getFirstToken(Token.getStringAfter(statement, "REJECT LIMIT"));
            if (value != null && value.trim().equalsIgnoreCase("UNLIMITED")) {
                extTable.setRejectLimit("UNLIMITED");
            } else {
                try {
                    Integer.parseInt(value);
                    extTable.setRejectLimit(value);
                } catch (NumberFormatException e) {
                    LOGGER.error("Wrong syntax near " + value);
                    importLog.addWarning("Wrong REJECT LIMIT format in statement " + statement);
                }
            }
        }
    }
}
