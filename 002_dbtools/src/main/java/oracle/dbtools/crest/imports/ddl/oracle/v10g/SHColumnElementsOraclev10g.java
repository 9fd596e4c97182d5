/*
 * Parses the text of one column definition, or one out-of-line constraint clause, from an Oracle
 * CREATE TABLE and records each recognized feature as a key in a raw HashMap. parseColumns resets
 * the state, then initColumnName classifies the text; for a column it peels the name, datatype,
 * virtual-column expression and default off the front of the working text and scans the rest for
 * NOT NULL, key, reference, check and WITH ROWID clauses. Constraint clauses instead go through
 * initPrimaryKeyOrUnique, initUsingIndex and initConstraintCheck. The helpers share two instance
 * fields, statement and mapElementsColumn, so call order matters: a helper that shortens the
 * statement changes what later helpers see, and one instance must not parse two texts at once.
 */
package oracle.dbtools.crest.imports.ddl.oracle.v10g;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * This class parses the columns of Oracle 10g and save the results in a map.
 * 
 * SHColumnElementsOraclev10g makes a frame for calling the parser. All parsing
 * statements are in a separate private method.
 * 
 */
public class SHColumnElementsOraclev10g implements StatementsConstants {
    /**
     * Result of the latest parse. Keys are the string literals used below plus
     * NameElements.COL_STRUCTURED_TYPE; values are Booleans or Strings. A fresh map is assigned on
     * every parseColumns call, so a map handed out earlier is not touched by later parses. Many
     * keys are put only when their clause is present, so consumers must expect missing keys.
     */
    private Map mapElementsColumn;
    /**
     * Working copy of the input. Helpers replace it with shorter remainders as they consume
     * clauses, so at any moment it holds only the text not yet parsed from the front.
     */
    private String statement;
    private static final Logger LOGGER = new Logger(SHColumnElementsOraclev10g.class);

    /**
     * Parses the column statement. The results are saved in a map.
     * 
     * @param statement
     *            contains 1 column.
     * @param type
     *            the RDBMS type used to look up and transform the datatypes.
     */
    public void parseColumns(String statement, RDBMSType type) {
        // The statement must be set before any helper runs, because every helper reads and trims
        // this field rather than a parameter.
        this.statement = statement;
        // A new map, not a cleared one, so that a map returned by an earlier getElementsColumn
        // call keeps its values.
        mapElementsColumn = new HashMap();

        // Any runtime exception from the Token helpers is caught below, leaving the map with
        // whatever keys were put before the failure.
        try {
            // initColumnName returns false only for constraint clauses, and in that case it has
            // already put IS_CONSTRAINT and an empty columnname.
            if (!initColumnName(type)) {
                // if column.name == "" then parsing constraint
                // else parsing of column was successful
                initPrimaryKeyOrUnique(); // CONSTRAINT <name> PRIMARY KEY |
                // UNIQUE |
                // FOREIGN KEY
                initUsingIndex();
                // For a constraint clause this is the only place CHECK is handled; for a column,
                // initColumnName calls the same method itself.
                initConstraintCheck();
            }
        } catch (Exception e) {
            // The failure is logged with the whole input and not rethrown, so callers get a partly
            // filled map instead of an exception.
            LOGGER.error(" Parsing " + this.statement + " for Oracle failed!", e);
        }
    }

    private boolean initColumnName(RDBMSType type) {
        // Upper-cased, trimmed copy used only to classify the text; the statement field keeps its
        // original case for the values read later.
        String sTemp = statement.trim().toUpperCase();
        // A leading CONSTRAINT counts only together with a key or check keyword, and bare clause
        // keywords must be followed by a space or an opening parenthesis. So "CONSTRAINT pk
        // PRIMARY KEY (id)" is a constraint, while a column named CHECKED or CONSTRAINTS_X does
        // not match "CHECK " or "CONSTRAINT " and is parsed as a column.
        if ((sTemp.startsWith("CONSTRAINT ")
                && (Token.hasString(sTemp, "PRIMARY KEY ") || Token.hasToken(sTemp, "UNIQUE")
                        || Token.hasString(sTemp, "FOREIGN KEY ") || Token.hasToken(sTemp, "CHECK")))
                        || sTemp.startsWith("PRIMARY KEY ")
                || sTemp.startsWith("UNIQUE ") || sTemp.startsWith("FOREIGN KEY ") || sTemp.startsWith("CHECK ")
                || sTemp.startsWith("SCOPE FOR ") || sTemp.startsWith("REF (")) {
            // Both keys are put before returning false, so callers can tell a constraint clause
            // from a column by IS_CONSTRAINT or by an empty columnname.
            mapElementsColumn.put("IS_CONSTRAINT", Boolean.TRUE);
            mapElementsColumn.put("columnname", "");
            // this is a CONSTRAINT
            return false;
        }

        // From here on the text is treated as a column definition.
        mapElementsColumn.put("IS_CONSTRAINT", Boolean.FALSE);
        String columnname = "";
        // This test uses the untrimmed statement, unlike the classification above.
        if (statement.startsWith("\"")) {
            // For a quoted name the value is taken from between the double quotes, so the
            // remainder after it still holds the closing quote; cutFirstToken drops that leftover
            // before the datatype is read.
            columnname = Token.getValBetweenDoubleQuotes(statement);
            statement = Token.getStringAfter(statement, columnname);
            statement = Token.cutFirstToken(statement);
        }
        else {
            // Unquoted name: the first token is the name, and the statement becomes everything
            // after its first occurrence.
            columnname = Token.getFirstToken(statement).trim();
            statement = Token.getStringAfter(statement, columnname);
        }
        mapElementsColumn.put("columnname", columnname);

        // The datatype must be read first, because initDatatype and initVirtualCol both look at
        // what now starts the statement.
        initDatatype(type);

        // Runs after the datatype so that a GENERATED ALWAYS AS (...) or AS (...) clause is the
        // next text in the statement.
        initVirtualCol();

        // has "DEFAULT"?
        initWithDefault();
        // NOT NULL, key, REFERENCES and CHECK are found by searching the remaining text, so their
        // relative order in the DDL does not matter here; only DEFAULT moves the statement past
        // its keyword first.
        initNotNull();
        // Column-level keys are read before REFERENCES, which consumes the statement up to and
        // past the referenced table and ON DELETE action.
        initPrimaryOrUnique();

        // has "REFERENCES"?
        initReferences();

        // has "CHECK"?
        initConstraintCheck();
        // WITH ROWID is looked for last, in whatever text the earlier helpers left.
        initWithRowid();

        // true tells parseColumns that the column path ran, so the constraint-clause helpers are
        // skipped.
        return true;
    }

    /**
     * Recognizes a virtual column: an optional GENERATED, an optional ALWAYS, then AS followed by
     * a parenthesized expression and an optional VIRTUAL. For "GENERATED ALWAYS AS (a + b)
     * VIRTUAL" it puts COMPUTED true and FORMULA "a + b" and leaves the text after VIRTUAL. If
     * GENERATED appears without AS, the tokens are dropped and COMPUTED is still false.
     */
    private void initVirtualCol() {
        if (Token.getFirstToken(statement).equalsIgnoreCase("GENERATED")) {
            statement = Token.cutTokenFromFront(statement, "GENERATED");
            if (Token.getFirstToken(statement).equalsIgnoreCase("ALWAYS")) {
                statement = Token.cutTokenFromFront(statement, "ALWAYS");
            }
        }
        if (Token.getFirstToken(statement).equalsIgnoreCase("AS")) {
            statement = Token.cutTokenFromFront(statement, "AS");
            mapElementsColumn.put("COMPUTED", Boolean.TRUE);
            // Only the first bracketed group after AS is taken as the formula; nested brackets
            // inside it are left to getValBetweenBrackets.
            mapElementsColumn.put("FORMULA", Token.getValBetweenBrackets(statement, 1).trim());
            statement = Token.getValAfterBrackets(statement, 1);
            if (Token.getFirstToken(statement).equalsIgnoreCase("VIRTUAL")) {
                statement = Token.cutTokenFromFront(statement, "VIRTUAL");
            }
        }
        else {
            mapElementsColumn.put("COMPUTED", Boolean.FALSE);
        }
    }

    /**
     * Reads the datatype at the front of the statement, puts the model's datatype name under
     * "datatype", then reads its size, precision and scale. INTERVAL and TIMESTAMP forms are
     * handled in their own branches with Oracle's default precisions; other types take an optional
     * (n) or (p,s) list. Each branch moves the statement past what it read so the later helpers
     * start after the datatype.
     */
    private void initDatatype(RDBMSType type) {
        String sDatatype = searchWhichDatatype(statement, type);
        // No known datatype matched: the whole remaining text is stored as a structured type and
        // the statement is left as is, so later helpers still scan all of it.
        if (sDatatype == null) {
            mapElementsColumn.put(NameElements.COL_STRUCTURED_TYPE, statement);
            return;
        }
        // The raw name is first mapped to the name in use and then to the name for this RDBMS
        // type.
        String sTransformedDatatype = StandardDatatypeNames.getTransformedDatatypeName(
                StandardDatatypeNames.getUsedDatatypeName(sDatatype), type);
        if (sTransformedDatatype == null) {
            // If there is no transformed name, no datatype key is put and the statement is not
            // consumed, so later scans still see the datatype text.
            return;
        }
        mapElementsColumn.put("datatype", sTransformedDatatype);

        String sPackedValues = "";

        // Covers plain TIMESTAMP and both WITH ... TIME ZONE forms, since searchWhichDatatype
        // returns those full names. Precision defaults to "6"; "TIMESTAMP(3) WITH TIME ZONE" gives
        // "3", and the statement is then cut after ZONE.
        if (sDatatype.startsWith("TIMESTAMP")) {
            sPackedValues = "6";
            statement = Token.cutTokenFromFront(statement, "TIMESTAMP");
            if (statement.startsWith("(")) {
                sPackedValues = Token.getValBetweenBrackets(statement, 1).trim();
                statement = Token.getValAfterBrackets(statement, 1).trim();
            }
            if (sDatatype.endsWith("ZONE")) {
                statement = Token.getStringAfter(statement, "ZONE");
            }
            mapElementsColumn.put("precision", sPackedValues);
            return;
        }
        else if (sDatatype.equals("INTERVAL YEAR TO MONTH")) {
            // INTERVAL YEAR [(year_precision)] TO MONTH
            sPackedValues = "2";

            statement = Token.getStringAfter(statement, "YEAR");
            if (statement.startsWith("(")) {
                sPackedValues = Token.getValBetweenBrackets(statement, 1).trim();
            }
            statement = Token.getStringAfter(statement, "MONTH");
            mapElementsColumn.put("precision", sPackedValues);
            return;
        }
        else if (sDatatype.equals("INTERVAL DAY TO SECOND")) {
            // DayCntr
            sPackedValues = "2";
            // SecCntr
            String sPackedValues2 = "6";

            statement = Token.getStringAfter(statement, "DAY");
            if (statement.startsWith("(")) {
                sPackedValues = Token.getValBetweenBrackets(statement, 1).trim();
            }
            statement = Token.getStringAfter(statement, "SECOND");
            if (statement.startsWith("(")) {
                sPackedValues2 = Token.getValBetweenBrackets(statement, 1).trim();
                statement = Token.getValAfterBrackets(statement, 1).trim();
            }
            mapElementsColumn.put("precision", sPackedValues);
            mapElementsColumn.put("scale", sPackedValues2);
            return;
        }
        else {
            // Any other type: drop its name so that an optional parenthesized length list is next.
            statement = Token.cutTokenFromFront(statement, sDatatype);
        }

        // search for length precision scale
        if (statement.startsWith("(")) {
            String sLPS = Token.getValBetweenBrackets(statement, 1);
            int i = sLPS.indexOf(",");
            // A comma means precision and scale: "(10,2)" gives size "0", precision "10", scale
            // "2".
            if (i != -1) {
                // Length and both accuracy is defined
                mapElementsColumn.put("size", "0");
                mapElementsColumn.put("precision", sLPS.substring(0, i).trim());
                mapElementsColumn.put("scale", sLPS.substring(i + 1).trim());
            } else if (StandardDatatypeNames.isPackedSized(sTransformedDatatype)) {
                // for example decimal, numeric have precision and scale
                mapElementsColumn.put("size", "0");
                mapElementsColumn.put("precision", sLPS.trim());
                mapElementsColumn.put("scale", "0");
            } else {
                // Length is defined
                mapElementsColumn.put("size", sLPS.trim());
                mapElementsColumn.put("precision", "0");
                mapElementsColumn.put("scale", "0");
            }
            statement = Token.getValAfterBrackets(statement, 1).trim();
        }
    }

    /**
     * Check all measurable data types for found one.
     * 
     * @param sBefLBB
     * @param type
     * @return the matching datatype name, or null if none matches
     */
    protected String searchWhichDatatype(String sBefLBB, RDBMSType type) {
        String sDatatype = sBefLBB.toUpperCase();
        if (Token.getFirstToken(sDatatype).equals("INTERVAL")) {
            // Any INTERVAL not followed by YEAR is taken as the DAY TO SECOND form.
            if (Token.cutTokenFromFront(sDatatype, "INTERVAL").startsWith("YEAR")) {
                return "INTERVAL YEAR TO MONTH";
            } else {
                return "INTERVAL DAY TO SECOND";
            }
        } else if (sDatatype.startsWith("SYS.XMLTYPE")) {
            /*
             * SYS.XMLTYPE columns are mapped to a simple XMLTYPE in the model
             */
            return "XMLTYPE";
        }
        else {
            String[] datatypes = StandardDatatypeNames.getAllPossibleDatatypes(type.getName());
            for (int i = 0; i < datatypes.length; i++) {
                String typeLower = datatypes[i];
                if (sDatatype.startsWith(typeLower.toUpperCase())) {
                    boolean correctDatatypeName = false;
                    try {
                        // The boundary character is read from the original text; an index past its
                        // end means the type name is the whole remaining text.
                        char c = sBefLBB.charAt(typeLower.length());
                        if (c == '(' || c == ' ' || c == '\n' || c == '\t') {
                            correctDatatypeName = true;
                        }
                    } catch (StringIndexOutOfBoundsException e) {
                        correctDatatypeName = true; // last token in statement
                    }
                    if (correctDatatypeName) {
                        // TIME and ZONE tokens anywhere in the remaining text turn a TIMESTAMP
                        // match into a WITH TIME ZONE name, and LOCAL makes it WITH LOCAL TIME
                        // ZONE.
                        if (typeLower.equals("TIMESTAMP") && Token.hasToken(sDatatype, "TIME")
                                && Token.hasToken(sDatatype, "ZONE")) {
                            if (Token.hasToken(sDatatype, "LOCAL")) {
                                typeLower = "TIMESTAMP WITH LOCAL TIME ZONE";
                            } else {
                                typeLower = "TIMESTAMP WITH TIME ZONE";
                            }
                        }
                         return typeLower;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sets "NOT NULL" from a case-insensitive search of the remaining text. When found, it reads
     * an optional constraint name written before it and the state options written after it, with
     * NN_ keys for each.
     */
    private void initNotNull() {
        boolean isNotNull = statement.toUpperCase().indexOf("NOT NULL") > -1;
        mapElementsColumn.put("NOT NULL", isNotNull ? Boolean.TRUE : Boolean.FALSE);
        if (isNotNull) {
            // The name comes from the text after the last CONSTRAINT that precedes NOT NULL, so
            // "DEFAULT 0 CONSTRAINT nn_a NOT NULL" yields "nn_a".
            String stmtBeforeNotNull = Token.getStringBeforeToken(statement, "NOT NULL");
            String _constraintName = Token.getStringAfterToken(stmtBeforeNotNull, "CONSTRAINT");
            String constraintName = "";
            if (_constraintName.length() > 0) {
                while (Token.hasToken(_constraintName, "CONSTRAINT")) {
                    _constraintName = Token.getStringAfterToken(_constraintName, "CONSTRAINT");
                }
                    // The name is kept only when that text is one word or one quoted identifier;
                    // anything longer leaves NN_CONSTRAINT_NAME unset.
                    if (_constraintName.indexOf(' ') == -1
                            || (_constraintName.startsWith("\"") && _constraintName.indexOf(
                                    '"', 1) == (_constraintName.length() - 1))) {
                    constraintName = Token.getName(_constraintName);
                    mapElementsColumn.put("NN_CONSTRAINT_NAME", constraintName);
                }
            }
            String statementafterNotNull = Token.getStringAfter(statement, "NOT NULL");
            // Options are read only up to the next CONSTRAINT keyword, so in "NOT NULL DISABLE
            // CONSTRAINT pk PRIMARY KEY" only DISABLE applies to the NOT NULL constraint.
            if (Token.hasToken(statementafterNotNull, "CONSTRAINT")) {
                statementafterNotNull = Token.getStringBeforeToken(statementafterNotNull, "CONSTRAINT");
            }
            if (Token.hasToken(statementafterNotNull, "DEFERRABLE")) {
                // NN_DEFERRABLE is false only when the token right before DEFERRABLE is NOT.
                boolean value = !Token.getTokenBefore(statementafterNotNull,
                        "DEFERRABLE").equalsIgnoreCase("NOT");
                mapElementsColumn.put("NN_DEFERRABLE", value ? Boolean.TRUE : Boolean.FALSE);
            }
            // The first token after INITIALLY, such as DEFERRED or IMMEDIATE, is stored as
            // written.
            String initially = Token.getStringAfter(statementafterNotNull, "INITIALLY");
            if (initially.length() > 0) {
                String _tokenBefore = Token.getFirstToken(initially);
                mapElementsColumn.put("NN_INITIALLY", _tokenBefore);
            }
            // RELY is checked before NORELY, DISABLE before ENABLE and NOVALIDATE before VALIDATE;
            // when neither word of a pair appears, its key is not put.
            if (Token.hasToken(statementafterNotNull, "RELY")) {
                mapElementsColumn.put("NN_RELY", Boolean.TRUE);
            } else if (Token.hasToken(statementafterNotNull, "NORELY")) {
                mapElementsColumn.put("NN_RELY", Boolean.FALSE);
            }
            if (Token.hasToken(statementafterNotNull, "DISABLE")) {
                mapElementsColumn.put("NN_DISABLE", Boolean.TRUE);
            } else if (Token.hasToken(statementafterNotNull, "ENABLE")) {
                mapElementsColumn.put("NN_DISABLE", Boolean.FALSE);
            }
            if (Token.hasToken(statementafterNotNull, "NOVALIDATE")) {
                mapElementsColumn.put("NN_NOVALIDATE", Boolean.TRUE);
            } else if (Token.hasToken(statementafterNotNull, "VALIDATE")) {
                mapElementsColumn.put("NN_NOVALIDATE", Boolean.FALSE);
            }

            String stmtafterException = Token.getStringAfter(statementafterNotNull, "EXCEPTIONS");
            if (!"".equals(stmtafterException)) {
                // The exceptions table name is read after INTO, with double quotes as the
                // delimiters.
                String exception = Token.getNameAfterToken(stmtafterException, "INTO", '\"', '\"');
                mapElementsColumn.put("NN_EXCEPTIONS", exception);
            }
        }
    }

    /**
     * Column-level key: both the PRIMARY and KEY tokens must appear, though not necessarily side
     * by side. UNIQUE counts anywhere in the remaining text, and is cut off only when it is the
     * first remaining token.
     */
    private void initPrimaryOrUnique() {
        boolean isPrimary = Token.hasToken(statement, "PRIMARY");
        boolean isKey = Token.hasToken(statement, "KEY");
        if (isPrimary && isKey) {
            mapElementsColumn.put("PRIMARY KEY", Boolean.TRUE);
            // PRIMARY KEY is cut only when it starts the remaining text; otherwise the statement
            // is left as it is.
            statement = Token.cutTokenFromFront(statement, "PRIMARY KEY");
        }
        else {
            mapElementsColumn.put("PRIMARY KEY", Boolean.FALSE);

            if (Token.hasToken(statement, "UNIQUE")) {
                mapElementsColumn.put("UNIQUE", Boolean.TRUE);
                if (Token.isTokenEqualTo(statement, 1, "UNIQUE"))
                    statement = Token.cutTokenFromFront(statement, "UNIQUE");
            }
            else {
                mapElementsColumn.put("UNIQUE", Boolean.FALSE);
            }
        }
    }

    /**
     * Handles a constraint clause for a primary or unique key: constraint name, column list and
     * state options, stored under PKUK_ keys. Both keys are checked independently and share those
     * keys, so if both words appear the UNIQUE values overwrite the primary key values. PRIMARY
     * KEY and UNIQUE are put whether or not they are found.
     */
    private void initPrimaryKeyOrUnique() {
        int isKey = 0;
        // The test is a case-insensitive substring search, so the words must be adjacent with one
        // space between them.
        boolean isPrimarykeyprocessed = statement.toUpperCase().indexOf("PRIMARY KEY") > -1;
        if (isPrimarykeyprocessed) {
            // The name is the text between CONSTRAINT and PRIMARY; with no CONSTRAINT keyword
            // before it, the name is empty.
            String stmtBeforPK = Token.getStringAfterToken(Token.getStringBeforeToken(statement,
                    "PRIMARY"), "CONSTRAINT");
            String pkdef = stmtBeforPK;
            if (stmtBeforPK.length() > 0) {
                while (Token.hasToken(stmtBeforPK, "CONSTRAINT")) {
                    stmtBeforPK = Token.getStringAfterToken(stmtBeforPK, "CONSTRAINT");
                }
                // Same rule as for NOT NULL names: one word or one quoted identifier is kept,
                // anything else becomes an empty name.
                if (stmtBeforPK.indexOf(' ') == -1
                        || (stmtBeforPK.startsWith("\"") && stmtBeforPK.indexOf("\"", 1) == (stmtBeforPK.length() - 1))) {
                    pkdef = Token.getName(stmtBeforPK);
                } else {
                    pkdef = "";
                }
            }
            mapElementsColumn.put("PKUK_CONSTRAINT_NAME", pkdef);
            String statementafterPK = Token.getStringAfter(statement, "PRIMARY KEY");
            // "PRIMARY KEY (id, name)" gives VALUES "id, name"; with no bracket VALUES is empty.
            if (statementafterPK.startsWith("(")) {
                String colval = Token.getValBetweenBrackets(statementafterPK, 1).trim();
                mapElementsColumn.put("VALUES", colval);
                statementafterPK = Token.getValAfterBrackets(statementafterPK, 1).trim();
            } else {
                mapElementsColumn.put("VALUES", "");
            }
            // Options are cut at the next CONSTRAINT so those of a following constraint are not
            // mixed in.
            if (Token.hasToken(statementafterPK, "CONSTRAINT")) {
                statementafterPK = Token.getStringBeforeToken(statementafterPK, "CONSTRAINT");
            }
            if (!"".equalsIgnoreCase(statementafterPK)) {
                // IS_PK_CONSTRAINT becomes true only when some text is left after the column list,
                // i.e. when state options follow the key.
                isKey = 1;
                if (Token.hasToken(statementafterPK, "DEFERRABLE")) {
                    boolean value = !Token.getTokenBefore(statementafterPK,
                            "DEFERRABLE").equalsIgnoreCase("NOT");
                    mapElementsColumn.put("PKUK_DEFERRABLE", value ? Boolean.TRUE : Boolean.FALSE);
                }
                String initially = Token.getStringAfter(statementafterPK, "INITIALLY");
                if (initially.length() > 0) {
                    String _tokenBefore = Token.getFirstToken(initially);
                    mapElementsColumn.put("PKUK_INITIALLY", _tokenBefore);
                }
                if (Token.hasToken(statementafterPK, "DISABLE")) {
                    mapElementsColumn.put("PKUK_DISABLE", Boolean.TRUE);
                } else if (Token.hasToken(statementafterPK, "ENABLE")) {
                    mapElementsColumn.put("PKUK_DISABLE", Boolean.FALSE);
                }
                if (Token.hasToken(statementafterPK, "NOVALIDATE")) {
                    mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.TRUE);
                } else if (Token.hasToken(statementafterPK, "VALIDATE")) {
                    mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.FALSE);
                }
                String stmtafterException = Token.getStringAfter(statementafterPK, "EXCEPTIONS");
                if (!"".equals(stmtafterException)) {
                    String exception = Token.getNameAfterToken(stmtafterException, "INTO", '\"', '\"');
                    mapElementsColumn.put("PKUK_EXCEPTIONS", exception);
                }
            }
        }
        mapElementsColumn.put("PRIMARY KEY", isPrimarykeyprocessed ? Boolean.TRUE : Boolean.FALSE);
        mapElementsColumn.put("IS_PK_CONSTRAINT", isKey != 0 ? Boolean.TRUE : Boolean.FALSE);
        // Unique keys go through the same steps as the primary key above, writing the same PKUK_
        // keys.
        boolean isUnique = statement.toUpperCase().indexOf("UNIQUE") > -1;
        if (isUnique) {
            String stmtbeforUnique = Token.getStringAfterToken(
                    Token.getStringBeforeToken(statement, "UNIQUE"), "CONSTRAINT");
            String uniquedef = stmtbeforUnique;
            if (stmtbeforUnique.length() > 0) {
                while (Token.hasToken(stmtbeforUnique, "CONSTRAINT")) {
                    stmtbeforUnique = Token.getStringAfterToken(stmtbeforUnique, "CONSTRAINT");
                }
                if (stmtbeforUnique.indexOf(' ') == -1
                        || (stmtbeforUnique.startsWith("\"") && stmtbeforUnique.indexOf("\"", 1) == (stmtbeforUnique.length() - 1))) {
                    uniquedef = Token.getName(stmtbeforUnique);
                } else {
                    uniquedef = "";
                }
            }
            mapElementsColumn.put("PKUK_CONSTRAINT_NAME", uniquedef);
            String statementafterunique = Token.getStringAfter(statement, "UNIQUE");
            if (statementafterunique.startsWith("(")) {
                String colval = Token.getValBetweenBrackets(statementafterunique, 1).trim();
                // The unique column list has its quotes removed; the primary-key branch stores its
                // list as written.
                colval = Token.removeQuotes(colval);
                mapElementsColumn.put("VALUES", colval);
                statementafterunique = Token.getValAfterBrackets(statementafterunique, 1).trim();
            } else {
                mapElementsColumn.put("VALUES", "");
            }
            if (Token.hasToken(statementafterunique, "CONSTRAINT")) {
                statementafterunique = Token.getStringBeforeToken(statementafterunique, "CONSTRAINT");
            }
            if (!"".equalsIgnoreCase(statementafterunique)) {
                if (Token.hasToken(statementafterunique, "DEFERRABLE")) {
                    boolean value = !Token.getTokenBefore(statementafterunique,
                            "DEFERRABLE").equalsIgnoreCase("NOT");
                    mapElementsColumn.put("PKUK_DEFERRABLE", value ? Boolean.TRUE : Boolean.FALSE);
                }
                String initially = Token.getStringAfter(statementafterunique, "INITIALLY");
                if (initially.length() > 0) {
                    String _tokenBefore = Token.getFirstToken(initially);
                    mapElementsColumn.put("PKUK_INITIALLY", _tokenBefore);
                }
                if (Token.hasToken(statementafterunique, "DISABLE")) {
                    mapElementsColumn.put("PKUK_DISABLE", Boolean.TRUE);
                } else if (Token.hasToken(statementafterunique, "ENABLE")) {
                    mapElementsColumn.put("PKUK_DISABLE", Boolean.FALSE);
                }
                if (Token.hasToken(statementafterunique, "NOVALIDATE")) {
                    mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.TRUE);
                } else if (Token.hasToken(statementafterunique, "VALIDATE")) {
                    mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.FALSE);
                }
                String stmtafterException = Token.getStringAfter(statementafterunique, "EXCEPTIONS");
                if (!"".equals(stmtafterException)) {
                    String exception = Token.getNameAfterToken(stmtafterException, "INTO", '\"', '\"');
                    mapElementsColumn.put("PKUK_EXCEPTIONS", exception);
                }
            }
        }
        mapElementsColumn.put("UNIQUE", isUnique ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Sets "IS DEFAULT" and, when a value can be read, stores it under "DEFAULT". A text literal
     * is taken first; otherwise a parenthesized expression is kept with its brackets, a quoted
     * identifier with its quotes, or the first token, with any argument list that follows it
     * appended. So "DEFAULT (1 + 2)" stores "(1 + 2)" and "DEFAULT SYSDATE NOT NULL" stores
     * "SYSDATE".
     */
    private void initWithDefault() {

        if (Token.hasToken(statement, "DEFAULT")) {
            String stmtAfterDefault = Token.getStringAfter(statement, "DEFAULT");
            String defval = Token.getFirstTextLiteral(stmtAfterDefault);
            if (defval.equals("")) {
                if (stmtAfterDefault.startsWith("(")) {
                    defval = "(" + Token.getValBetweenBrackets(stmtAfterDefault, 1) + ")";
                } else {
                    if (stmtAfterDefault.startsWith("\"")) {
                        defval = "\"" + Token.getFirstName(stmtAfterDefault, '\"', '\"') + "\"";
                    } else {
                        defval = Token.getFirstToken(stmtAfterDefault);
                    }
                    // The argument list is looked for right after the value just read, so a
                    // function name and its arguments are stored together.
                    String deftemp = Token.getStringAfter(stmtAfterDefault, defval);
                    if (deftemp.startsWith("(")) {
                        defval = defval + "(" + Token.getValBetweenBrackets(deftemp, 1) + ")";
                    }
                }
            }
            // The statement is moved only past the DEFAULT keyword, not past the value, so later
            // scans still see the value text.
            statement = Token.getStringAfter(statement, "DEFAULT");
            mapElementsColumn.put("IS DEFAULT", Boolean.TRUE);
            // If the word after DEFAULT is a clause keyword, IS DEFAULT stays true but no DEFAULT
            // value is stored.
            if (!defval.equalsIgnoreCase("REFERENCES") && !defval.equalsIgnoreCase("CONSTRAINT") &&
                    !defval.equalsIgnoreCase("FIELDPROC")) {
                mapElementsColumn.put("DEFAULT", defval);
            }

        } else {
            mapElementsColumn.put("IS DEFAULT", Boolean.FALSE);
        }
    }

    /**
     * Reads a CHECK constraint from the remaining text: an optional name before CHECK, the
     * condition in the first bracket after it, and state options after that bracket up to any next
     * CONSTRAINT. For "CONSTRAINT ck CHECK (a > 0) DISABLE" the map gets CHECK_CONSTRAINT "ck",
     * CHECK "a > 0" and CHK_DISABLE true. HAS_CHECK_CONSTRAINT is put in every case.
     */
    private void initConstraintCheck() {
        boolean hascheck = Token.hasToken(statement, "CHECK");
        if (hascheck) {
            String check_constraint = Token.getStringAfterToken(
                    Token.getStringBeforeToken(statement, "CHECK"), "CONSTRAINT");
            String checkdef = check_constraint;
            if (check_constraint.length() > 0) {
                while (Token.hasToken(check_constraint, "CONSTRAINT")) {
                    check_constraint = Token.getStringAfterToken(check_constraint, "CONSTRAINT");
                }
                // Same naming rule as the other constraints: one word or one quoted identifier,
                // otherwise an empty name.
                if (check_constraint.indexOf(' ') == -1
                        || (check_constraint.startsWith("\"") && check_constraint.indexOf("\"", 1) == (check_constraint.length() - 1))) {
                    checkdef = Token.getName(check_constraint);
                } else {
                    checkdef = "";
                }
            }
            mapElementsColumn.put("CHECK_CONSTRAINT", checkdef);
            String condition = Token.getStringAfter(statement, "CHECK");
            // Only the first bracketed group after CHECK is the condition; the statement field
            // itself is not shortened here.
            String colval = Token.getValBetweenBrackets(condition, 1).trim();
            mapElementsColumn.put("CHECK", colval);
            String stmtafterCheck = Token.getValAfterBrackets(condition, 1);
            if (Token.hasToken(stmtafterCheck, "CONSTRAINT")) {
                stmtafterCheck = Token.getStringBeforeToken(stmtafterCheck, "CONSTRAINT");
            }
            if (Token.hasToken(stmtafterCheck, "DEFERRABLE")) {
                boolean value = !Token.getTokenBefore(stmtafterCheck,
                        "DEFERRABLE").equalsIgnoreCase("NOT");
                mapElementsColumn.put("CHK_DEFERRABLE", value ? Boolean.TRUE : Boolean.FALSE);
            }
            String initially = Token.getStringAfter(stmtafterCheck, "INITIALLY");
            if (initially.length() > 0) {
                String _tokenBefore = Token.getFirstToken(initially);
                mapElementsColumn.put("CHK_INITIALLY", _tokenBefore);
            }
            if (Token.hasToken(stmtafterCheck, "DISABLE")) {
                mapElementsColumn.put("CHK_DISABLE", Boolean.TRUE);
            } else if (Token.hasToken(stmtafterCheck, "ENABLE")) {
                mapElementsColumn.put("CHK_DISABLE", Boolean.FALSE);
            }
            if (Token.hasToken(stmtafterCheck, "NOVALIDATE")) {
                mapElementsColumn.put("CHK_NOVALIDATE", Boolean.TRUE);
            } else if (Token.hasToken(stmtafterCheck, "VALIDATE")) {
                mapElementsColumn.put("CHK_NOVALIDATE", Boolean.FALSE);
            }
            String stmtafterException = Token.getStringAfter(stmtafterCheck, "EXCEPTIONS");
            if (!"".equals(stmtafterException)) {
                String exception = Token.getNameAfterToken(stmtafterException, "INTO", '\"', '\"');
                mapElementsColumn.put("CHK_EXCEPTIONS", exception);
            }
        }
        mapElementsColumn.put("HAS_CHECK_CONSTRAINT", hascheck ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Parses the USING INDEX clause of a key constraint. The statement is cut to the text after
     * USING INDEX, then an optional GLOBAL partitioning clause is read, then physical attributes
     * and a STORAGE clause are read from whatever text remains. The attributes are always put,
     * with "" when absent, so consumers can read them without checking for the key. When USING
     * INDEX is missing, only USING INDEX false is put.
     */
    private void initUsingIndex() {
        if (Token.hasString(statement.toUpperCase(), "USING INDEX")) {
            mapElementsColumn.put("USING INDEX", Boolean.TRUE);
            statement = Token.getStringAfter(statement, "USING INDEX");
            if ("GLOBAL".equalsIgnoreCase(Token.getFirstToken(statement))) {
                mapElementsColumn.put("GLOBAL", Boolean.TRUE);
                // GLOBAL with HASH: the column list follows HASH, then either PARTITIONS with a
                // count and optional STORE IN lists, or a bracketed list of partitions.
                if (Token.hasToken(statement, "HASH")) {
                    statement = Token.getStringAfter(statement, "HASH");
                    String colList = Token.getValBetweenBrackets(statement, 1).trim();
                    mapElementsColumn.put("COLUMN_LIST", colList);
                    statement = Token.getValAfterBrackets(statement, 1);
                    if (Token.getFirstToken(statement).equalsIgnoreCase("PARTITIONS")) {
                        mapElementsColumn.put("GLOBAL HASH PARTITION BY QUANTITY", Boolean.TRUE);
                        mapElementsColumn.put("QUANTITY", Token.getTokenAfter(statement, "PARTITIONS"));
                        String overfl = Token.getValBetweenBrackets(
                                Token.getStringAfter(statement, "OVERFLOW STORE IN"), 1).trim();
                        mapElementsColumn.put("OVERFLOW TABLESPACES", overfl);
                        String tabelespace = Token.getValBetweenBrackets(
                                Token.getStringAfter(statement, "STORE IN", "OVERFLOW"), 1).trim();
                        mapElementsColumn.put("HASH TABLESPACES", tabelespace);
                    } else {
                        mapElementsColumn.put("GLOBAL HASH PARTITION BY LIST", Boolean.TRUE);
                        String partitions = Token.getValBetweenBrackets(statement, 1).trim();
                        mapElementsColumn.put("PARTITIONS", partitions);
                    }
                } else {
                    // Any GLOBAL clause without HASH is treated as range partitioning: the column
                    // list after RANGE, then the next bracketed group as the partition list.
                    mapElementsColumn.put("GLOBAL BY RANGE", Boolean.TRUE);
                    statement = Token.getStringAfter(statement, "RANGE");
                    String columnlist = Token.getValBetweenBrackets(statement, 1).trim();
                    mapElementsColumn.put("COLUMN_LIST", columnlist);
                    statement = Token.getValAfterBrackets(statement, 1);
                    String partitions = Token.getValBetweenBrackets(statement, 1).trim();
                    mapElementsColumn.put("PARTITIONS", partitions);
                }
            } else {
                mapElementsColumn.put("GLOBAL", Boolean.FALSE);
            }

            // LOCAL is checked against the text left after the GLOBAL branch, and its key is put
            // only when true.
            if ("LOCAL".equalsIgnoreCase(Token.getFirstToken(statement))) {
                mapElementsColumn.put("LOCAL", Boolean.TRUE);
            }
            if (Token.hasToken(statement, "PCTFREE")) {
                String token = Token.getTokenAfter(statement, "PCTFREE").trim();
                mapElementsColumn.put("PCTFREE", token);
            } else {
                mapElementsColumn.put("PCTFREE", "");
            }

            if (Token.hasToken(statement, "INITRANS")) {
                String token = Token.getTokenAfter(statement, "INITRANS").trim();
                mapElementsColumn.put("INITRANS", token);
            } else {
                mapElementsColumn.put("INITRANS", "");
            }

            if (Token.hasToken(statement, "MAXTRANS")) {
                String token = Token.getTokenAfter(statement, "MAXTRANS").trim();
                mapElementsColumn.put("MAXTRANS", token);
            } else {
                mapElementsColumn.put("MAXTRANS", "");
            }

            // Tablespace names are read as possibly quoted names, unlike the numeric attributes,
            // which are single tokens.
            if (Token.hasToken(statement, "TABLESPACE")) {
                String tablespace = Token.getQuotedNameAfterToken(statement, "TABLESPACE").trim();
                mapElementsColumn.put("TABLESPACE", tablespace);
            } else {
                mapElementsColumn.put("TABLESPACE", "");
            }

            if (Token.hasToken(statement, "STORAGE")) {
                // From here the statement starts after STORAGE, and the sub-attributes are read
                // only from its first bracketed group.
                statement = Token.getStringAfter(statement, "STORAGE");
                String storage = Token.getValBetweenBrackets(statement, 1).trim();
                mapElementsColumn.put("STORAGE", Boolean.TRUE);
                if (Token.hasToken(storage, "INITIAL")) {
                    String token = Token.getTokenAfter(storage, "INITIAL").trim();
                    mapElementsColumn.put("INITIAL", token);
                } else {
                    mapElementsColumn.put("INITIAL", "");
                }
                if (Token.hasToken(storage, "NEXT")) {
                    String token = Token.getTokenAfter(storage, "NEXT").trim();
                    mapElementsColumn.put("NEXT", token);
                } else {
                    mapElementsColumn.put("NEXT", "");
                }
                if (Token.hasToken(storage, "PCTINCREASE")) {
                    String token = Token.getTokenAfter(storage, "PCTINCREASE").trim();
                    mapElementsColumn.put("PCTINCREASE", token);
                } else {
                    mapElementsColumn.put("PCTINCREASE", "");
                }
                if (Token.hasToken(storage, "MINEXTENTS")) {
                    String token = Token.getTokenAfter(storage, "MINEXTENTS").trim();
                    mapElementsColumn.put("MINEXTENTS", token);
                } else {
                    mapElementsColumn.put("MINEXTENTS", "");
                }
                if (Token.hasToken(storage, "MAXEXTENTS")) {
                    String token = Token.getTokenAfter(storage, "MAXEXTENTS").trim();
                    mapElementsColumn.put("MAXEXTENTS", token);
                } else {
                    mapElementsColumn.put("MAXEXTENTS", "");
                }
                if (Token.hasToken(storage, "FREELISTS")) {
                    String token = Token.getTokenAfter(storage, "FREELISTS").trim();
                    mapElementsColumn.put("FREELISTS", token);
                } else {
                    mapElementsColumn.put("FREELISTS", "");
                }
                if (Token.hasToken(storage, "GROUPS")) {
                    String token = Token.getTokenAfter(storage, "GROUPS").trim();
                    mapElementsColumn.put("GROUPS", token);
                } else {
                    mapElementsColumn.put("GROUPS", "");
                }
                if (Token.hasToken(storage, "BUFFER_POOL")) {
                    String token = Token.getTokenAfter(storage, "BUFFER_POOL").trim();
                    mapElementsColumn.put("BUFFER_POOL", token);
                } else {
                    mapElementsColumn.put("BUFFER_POOL", "");
                }
            } else {
                mapElementsColumn.put("STORAGE", Boolean.FALSE);
            }
            // NOLOGGING is checked first; LOGGING is put only when one of the two words is
            // present.
            if (Token.hasToken(statement, "NOLOGGING")) {
                mapElementsColumn.put("LOGGING", "NO");
            } else if (Token.hasToken(statement, "LOGGING")) {
                mapElementsColumn.put("LOGGING", "YES");
            }

        } else {
            mapElementsColumn.put("USING INDEX", Boolean.FALSE);
        }
    }

    /**
     * Reads an inline foreign key: an optional constraint name, the referenced table, an optional
     * referenced column list and an optional ON DELETE action. For "CONSTRAINT fk_d REFERENCES
     * dept(id) ON DELETE SET NULL" it puts CONSTRAINT_NAME "fk_d", REFERENCES "dept",
     * REFERENCED_COLUMN "id" and ON DELETE "SET NULL", consuming the statement along the way.
     */
    private void initReferences() {
        if (Token.hasToken(statement, "REFERENCES")) {
            String sBeforeRefrences = Token.getStringBeforeToken(statement, "REFERENCES");
            String versuch = Token.getLastToken(sBeforeRefrences);
            // The last token before REFERENCES is taken as a constraint name only when the text
            // before that token ends with CONSTRAINT.
            if (sBeforeRefrences.substring(0, sBeforeRefrences.length()-versuch.length()).trim().toUpperCase().endsWith("CONSTRAINT")) {
                mapElementsColumn.put("CONSTRAINT_NAME", versuch);
            }
            statement = Token.getStringAfterToken(statement, "REFERENCES");
            String tablename = Token.getFirstToken(statement);
            int l = tablename.indexOf("(");
            // A table name written together with its column list, as in "dept(id)", is cut at the
            // bracket so the list can be read next.
            if (l > 0) {
                tablename = tablename.substring(0, l);
            }
            mapElementsColumn.put("REFERENCES", tablename);
            statement = Token.cutTokenFromFront(statement, tablename);
            if (statement.trim().startsWith("(")) {
                String column = Token.getValBetweenBrackets(statement, 1).trim();
                mapElementsColumn.put("REFERENCED_COLUMN", column);
                statement = Token.getValAfterBrackets(statement, 1).trim();
            }
            // After ON, the statement is cut past ON DELETE and the action is read; NO ACTION and
            // SET NULL are joined from two tokens, any other action is one token.
            if (Token.isTokenEqualTo(statement, 1, "ON")) {
                statement = Token.cutTokenFromFront(statement, "ON DELETE");
                String ondelact = Token.getFirstToken(statement);
                if (ondelact.equalsIgnoreCase("NO")) {
                    if (Token.getTokenAfter(statement, "NO").equalsIgnoreCase("ACTION")) {
                        ondelact = "NO ACTION";
                    }
                } else if (ondelact.equalsIgnoreCase("SET")) {
                    if (Token.getTokenAfter(statement, "SET").equalsIgnoreCase("NULL")) {
                        ondelact = "SET NULL";
                    }
                }
                mapElementsColumn.put("ON DELETE", ondelact);
                // The action words are cut off so that only text after the reference clause is
                // left.
                statement = Token.cutTokenFromFront(statement, ondelact);
            }
        }
    }

    /**
     * Puts WITH ROWID only when found; no false value is ever stored.
     */
    private void initWithRowid() {
        if (Token.hasString(statement.toUpperCase(), "WITH ROWID")) {
            mapElementsColumn.put("WITH ROWID", Boolean.TRUE);
        }
    }

    /**
     * Parses sValue and returns the field's map; the next call assigns a new map, so an earlier
     * result is not changed by it.
     */
    public Map getElementsColumn(String sValue, RDBMSType type) {
        parseColumns(sValue, type);
        return mapElementsColumn;
    }
}
