package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * <p>
 * Utility class to parse all element of a column creation.
 * </p>
 * <p>
 * It is also possible to parse more complex statements like:
 * CONSTRAINT name PRIMARY KEY (col_a, col_b, ...),
 * CONSTRAINT name CHECK (some_condition)
 * </p>
 * <p>
 * The result is a map with the data gained by the parser.
 * </p>
 * 
 * @see oracle.dbtools.crest.imports.ddl.NameElements
 */
public class SHColumnElementsOraclev9i implements StatementsConstants {

    private Map mapElementsColumn;
    private String statement;

    private static final Logger LOGGER = new Logger(SHColumnElementsOraclev9i.class);

    /**
     * Standard constructor.
     */
    public SHColumnElementsOraclev9i() {

    }

    /**
     * <p>
     * Main method to parse and get all details out of a given column statement.
     * </p>
     * <p>
     * The result will be stored in an instance variable.
     * </p>
     * 
     * @param statement the statement for parsing.
     */
    public void parseColumns(final String statement) {
        this.statement = statement;
        // A fresh map per call, so results of an earlier statement never leak into the next one; a
        // map returned earlier stays as it was.
        mapElementsColumn = new HashMap();
        try {
            // initColumnName returns false only for a table constraint; in that case the key,
            // index and check parts are read from the full statement.
            if (!initColumnName()) {
                initPrimaryKeyOrUnique();
                initUsingIndex();
                initConstraintCheck();
            }
        } catch (Exception e) {
            // The given statement is no valid create column statement or
            // a not supported statement.
            LOGGER.error(" Parsing " + this.statement + " for Oracle failed!", e);
        }
    }

    /**
     * Demands if the statement is standard or starts with an keyword.
     * 
     * @return true if it do not start with an keyword less aka it is no constraint creation.
     */
    private boolean initColumnName() {
        String str = statement.trim().toUpperCase();

        // really ugly parser implementation
        boolean start_constraint = false;
        // The CONSTRAINT prefix alone is not enough: a column named CONSTRAINT must not be
        // mistaken for a table constraint, so one of the constraint keywords must also occur. The
        // operator precedence makes this one group, ORed with the other prefix tests.
        if (str.startsWith("CONSTRAINT ")
            && (Token.hasString(str, "PRIMARY KEY ") || Token.hasToken(str, "UNIQUE") || Token.hasString(str, "FOREIGN KEY ") || Token.hasToken(str, "CHECK")) || str.startsWith("PRIMARY KEY ")
            || str.startsWith("UNIQUE ") || str.startsWith("FOREIGN KEY ") || str.startsWith("CHECK ") || str.startsWith("SCOPE FOR ") || str.startsWith("REF (")) {
            start_constraint = true;
        }

        // For a table constraint the column name is an empty string and IS_CONSTRAINT is true;
        // parseColumns then runs the constraint parsers instead of the column parsers.
        if (start_constraint) {
            // table constraint creation
            mapElementsColumn.put("columnname", "");
            mapElementsColumn.put("IS_CONSTRAINT", Boolean.TRUE);
            return false;
        } else {
            // standard column creation
            mapElementsColumn.put("IS_CONSTRAINT", Boolean.FALSE);
            String column_name = "";
            // get column name out of substring
            // get column name
            if (statement.startsWith("\"")) {
                // enquoted column name
                column_name = Token.getValBetweenDoubleQuotes(statement);
                // The closing quote is left at the front of the rest after getStringAfter, so the
                // first token is cut as well to drop it.
                statement = Token.getStringAfter(statement, column_name);
                statement = Token.cutFirstToken(statement);
            } else {
                column_name = Token.getFirstToken(statement).trim();
                statement = Token.getStringAfter(statement, column_name);
            }
            mapElementsColumn.put("columnname", column_name);
            // get datatype
            initDatatype();
            // parse column details with each step cut out the part which was handled to make
            // the following parts easier
            // get if column has a default value
            initWithDefault();
            // get if column has a not null constraint
            initNotNull();
            // get if column has a primary key or unique constraint
            initPrimaryOrUnique();
            // get if column is a foreign key
            initReferences();
            // get if column has a check constraint
            initConstraintCheck();
            // get if column has a WITH ROWID definition
            initWithRowid();
        }
        return true;
    }

    /**
     * Method get the datatype.
     */
    private void initDatatype() {
        // Kept before any cutting so a structured type gets the whole unparsed text.
        String restString = statement;
        // get datatype
        String datatype = searchWhichDatatype(statement);
        if (datatype != null) {
            // expected datatype
            String transformedDatatypeName = StandardDatatypeNames.getTransformedDatatypeName(StandardDatatypeNames.getUsedDatatypeName(datatype), StorageDesignOraclev9i.RDBMS_TYPE);
            if (transformedDatatypeName != null) {
                mapElementsColumn.put("datatype", transformedDatatypeName);

                // special case for some datatypes
                if (datatype.startsWith("TIMESTAMP")) {
                    // timestamp precision
                    String timestampPrecision = "6";
                    statement = Token.cutTokenFromFront(statement, "TIMESTAMP");
                    if (statement.startsWith("(")) {
                        // precision is defined
                        timestampPrecision = Token.getValBetweenBrackets(statement, 1).trim();
                        statement = Token.getValAfterBrackets(statement, 1).trim();
                    }
                    // Both time zone variants end with ZONE, so everything up to it is dropped to
                    // leave only the column details.
                    if (datatype.endsWith("ZONE")) {
                        statement = Token.getStringAfter(statement, "ZONE");
                    }
                    mapElementsColumn.put("precision", timestampPrecision);
                } else if (datatype.equals("INTERVAL YEAR TO MONTH")) {
                    // year precision
                    String year_precision = "2";
                    // cut until YEAR
                    statement = Token.getStringAfter(statement, "YEAR");
                    if (statement.startsWith("(")) {
                        // precision for YMINTERVAL is defined
                        year_precision = Token.getValBetweenBrackets(statement, 1).trim();
                    }
                    // cut to MONTH
                    statement = Token.getStringAfter(statement, "MONTH");
                    mapElementsColumn.put("precision", year_precision);
                } else if (datatype.equals("INTERVAL DAY TO SECOND")) {
                    // dayprecision and secondsprecision
                    String day_precision = "2";
                    String seconds_precision = "6";
                    // cut until DAY
                    statement = Token.getStringAfter(statement, "DAY");
                    if (statement.startsWith("(")) {
                        // precision for DSINTERVAL is defined
                        day_precision = Token.getValBetweenBrackets(statement, 1).trim();
                    }
                    // statement is now cut until SECOND
                    // get seconds precision
                    // cut to SECOND
                    statement = Token.getStringAfter(statement, "SECOND");
                    if (statement.startsWith("(")) {
                        // precicion for DSINTERVAL is defined
                        seconds_precision = Token.getValBetweenBrackets(statement, 1).trim();
                        statement = Token.getValAfterBrackets(statement, 1).trim();
                    }
                    mapElementsColumn.put("precision", day_precision);
                    mapElementsColumn.put("scale", seconds_precision);
                } else {
                    statement = Token.cutTokenFromFront(statement, datatype);
                    if (statement.startsWith("(")) {
                        // precision or size is defined
                        String precision = Token.getValBetweenBrackets(statement, 1);

                        // A comma means precision and scale, e.g. "(10, 2)" gives precision "10",
                        // scale "2" and size "0".
                        int comma_pos = precision.indexOf(",");
                        if (comma_pos != -1) {
                            // it is precision and scale
                            mapElementsColumn.put("size", "0");
                            mapElementsColumn.put("precision", precision.substring(0, comma_pos).trim());
                            mapElementsColumn.put("scale", precision.substring(comma_pos + 1).trim());
                        } else {
                            // Packed sized datatypes keep the single value as "precision",
                            // all others as "size".
                            if (StandardDatatypeNames.isPackedSized(transformedDatatypeName)) {
                                mapElementsColumn.put("size", "0");
                                mapElementsColumn.put("precision", precision.trim());
                                mapElementsColumn.put("scale", "0");
                            } else {
                                mapElementsColumn.put("size", precision.trim());
                                mapElementsColumn.put("precision", "0");
                                mapElementsColumn.put("scale", "0");
                            }
                        }
                        // The brackets are removed so the following steps start at the column
                        // details.
                        statement = Token.getValAfterBrackets(statement, 1).trim();
                    }
                }
            }
        } else {
            // structured type
            mapElementsColumn.put(NameElements.COL_STRUCTURED_TYPE, restString);
        }
    }

    /**
     * <p>
     * It searches which datatype is used, cause not all of them are one token.
     * </p>
     * 
     * @param statement the statement for parse.
     * @return String with the datatype.
     */
    protected String searchWhichDatatype(String statement) {

        String uStatement = statement.toUpperCase();

        // test for Period-Datatypes
        if (Token.getFirstToken(uStatement).equals("INTERVAL")) {
            // Any INTERVAL not followed by YEAR is treated as DAY TO SECOND; no other interval
            // form is recognised.
            if (Token.cutTokenFromFront(uStatement, "INTERVAL").startsWith("YEAR")) {
                // datatype YMINTERVAL
                return "INTERVAL YEAR TO MONTH";
            } else {
                // datatype DSINTERVAL
                return "INTERVAL DAY TO SECOND";
            }
        }

        // test for oracle system types
        if(uStatement.startsWith("SYS.XMLTYPE")){
            return "XMLTYPE";
        }

        // get all datatypes
        String[] datatypes = StandardDatatypeNames.getAllPossibleDatatypes("Oracle9i");
        // the first datatype the statement starts with is taken
        for (int i = 0; i < datatypes.length; i++) {
            String datatype = datatypes[i];
            if (uStatement.startsWith(datatype.toUpperCase())) {
                // test if there are alphanumeric characters following the datatype-
                // name
                boolean isOk = false;
                try {
                    // A datatype that is a prefix of a longer word, such as NUMBER in NUMBERS, is
                    // rejected by looking at the next character; the length of the matched
                    // datatype is used as the index into the original statement, which has the
                    // same length as its upper-cased copy for plain ASCII text.
                    char nextChar = statement.charAt(datatype.length());
                    // datatype is correct, if
                    // - after the datatype a precision or size declaration follows
                    // - a space
                    // - a line break or
                    // - a tab
                    // follows
                    isOk = nextChar == '(' || nextChar == ' ' || nextChar == '\n' || nextChar == '\t';
                } catch (StringIndexOutOfBoundsException e) {
                    // ok, the string ends with the datatype
                    isOk = true;
                }
                if (isOk) {
                    // check rest if it is timestamp, there are four datatypes
                    // have to distinct between
                    if (datatype.equals("TIMESTAMP") && Token.hasToken(uStatement, "TIME") && Token.hasToken(uStatement, "ZONE")) {
                        if (Token.hasToken(uStatement, "LOCAL")) {
                            return "TIMESTAMP WITH LOCAL TIME ZONE";
                        } else {
                            return "TIMESTAMP WITH TIME ZONE";
                        }
                    }
                    return datatype;
                }
            }
        }
        // nothing found
        return null;
    }

    /**
     * <p>
     * Method gets NOT NULL constraint element.
     * </p>
     * <p>
     * Note: This Code is for Oracle 9i. The statement is after calling of this method not altered.
     * </p>
     */
    private void initNotNull() {
        // get not null constraint element

        boolean notNull = statement.toUpperCase().indexOf("NOT NULL") > -1;
        // Only a plain search for the text, so NOT NULL inside a default literal or check
        // condition also sets the flag. The statement itself is never shortened here.
        mapElementsColumn.put("NOT NULL", notNull ? Boolean.TRUE : Boolean.FALSE);
        if (notNull) {
            // all before NOT NULL
            String notNullConstraintElements = Token.getStringBeforeToken(statement, "NOT NULL");
            // cut until CONSTRAINT
            notNullConstraintElements = Token.getStringAfterToken(notNullConstraintElements, "CONSTRAINT");
            // caution: There could be more than one CONSTRAINT word
            // caution too: There could be CONSTRAINT as column name
            if (notNullConstraintElements.length() > 0) {
                // name of constraint
                // there is a formal "CONSTRAINT"
                // get name
                // at first cut all CONSTRAINT words
                while (Token.hasToken(notNullConstraintElements, "CONSTRAINT")) {
                    // Repeated CONSTRAINT words are all dropped so the last one decides what the
                    // name is.
                    notNullConstraintElements = Token.getStringAfterToken(notNullConstraintElements, "CONSTRAINT");
                }
                // now only a name should be left
                if (notNullConstraintElements.indexOf(' ') == -1 || notNullConstraintElements.startsWith("\"") && notNullConstraintElements.indexOf("\"", 1) == (notNullConstraintElements.length() - 1)) {
                    // no whitespaces
                    String constraintName = Token.getName(notNullConstraintElements);
                    mapElementsColumn.put("NN_CONSTRAINT_NAME", constraintName);
                }
            }
            // now parse elements which follow not null and belong to constraint not null
            // all after not null
            notNullConstraintElements = Token.getStringAfter(statement, "NOT NULL");
            // cut everything after a possible constraint, which would belong to actual column
            if (Token.hasToken(notNullConstraintElements, "CONSTRAINT")) {
                notNullConstraintElements = Token.getStringBeforeToken(notNullConstraintElements, "CONSTRAINT");
            }
            if (Token.hasToken(notNullConstraintElements, "DEFERRABLE")) {
                // at this place, there is the NOT NULL Constraint
                boolean notNullDeferrable = !Token.getTokenBefore(notNullConstraintElements, "DEFERRABLE").equalsIgnoreCase("NOT");
                mapElementsColumn.put("NN_DEFERRABLE", notNullDeferrable ? Boolean.TRUE : Boolean.FALSE);
            }
            // now check if there is some information about if it is initially
            String notNullInitially = Token.getStringAfter(notNullConstraintElements, "INITIALLY");
            if (notNullInitially.length() > 0) {
                notNullInitially = Token.getFirstToken(notNullInitially);
                mapElementsColumn.put("NN_INITIALLY", notNullInitially);
            }
            // RELY is tested first; since hasToken matches whole tokens, NORELY is only reached
            // when no RELY token exists.
            if (Token.hasToken(notNullConstraintElements, "RELY")) {
                mapElementsColumn.put("NN_RELY", Boolean.TRUE);
            } else if (Token.hasToken(notNullConstraintElements, "NORELY")) {
                mapElementsColumn.put("NN_RELY", Boolean.FALSE);
            }
            // DISABLE wins over ENABLE when both appear.
            if (Token.hasToken(notNullConstraintElements, "DISABLE")) {
                mapElementsColumn.put("NN_DISABLE", Boolean.TRUE);
            } else if (Token.hasToken(notNullConstraintElements, "ENABLE")) {
                mapElementsColumn.put("NN_DISABLE", Boolean.FALSE);
            }
            // NOVALIDATE wins over VALIDATE when both appear.
            if (Token.hasToken(notNullConstraintElements, "NOVALIDATE")) {
                mapElementsColumn.put("NN_NOVALIDATE", Boolean.TRUE);
            } else if (Token.hasToken(notNullConstraintElements, "VALIDATE")) {
                mapElementsColumn.put("NN_NOVALIDATE", Boolean.FALSE);
            }
            String exceptions = Token.getStringAfter(notNullConstraintElements, "EXCEPTIONS");
            if (!"".equals(exceptions)) {
                // The exceptions table name follows INTO and may be quoted in double quotes.
                String exception_name = Token.getNameAfterToken(exceptions, "INTO", '"', '"');
                mapElementsColumn.put("NN_EXCEPTIONS", exception_name);
            }
        }
    }

    /**
     * <p>
     * Method get primary key or unique declaration.
     * </p>
     * 
     * <p>
     * The statement will be altered!
     * </p>
     */
    private void initPrimaryOrUnique() {
        // PRIMARY and KEY may be anywhere in the rest, not next to each other, and the cut below
        // only removes them if they are at the front.
        boolean primary = Token.hasToken(statement, "PRIMARY");
        boolean key = Token.hasToken(statement, "KEY");
        if (primary && key) {
            mapElementsColumn.put("PRIMARY KEY", Boolean.TRUE);
            statement = Token.cutTokenFromFront(statement, "PRIMARY KEY");
        } else {
            mapElementsColumn.put("PRIMARY KEY", Boolean.FALSE);
            // UNIQUE may be anywhere in what is left, and is only recognised when no primary key
            // was found.
            if (Token.hasToken(statement, "UNIQUE")) {
                mapElementsColumn.put("UNIQUE", Boolean.TRUE);
                if (Token.isTokenEqualTo(statement, 1, "UNIQUE"))
                    statement = Token.cutTokenFromFront(statement, "UNIQUE");
            } else {
                mapElementsColumn.put("UNIQUE", Boolean.FALSE);
            }
        }
    }

    /**
     * <p>
     * Method get primary key and unique declaration.
     * </p>
     * <p>
     * Note: This Code is for Oracle 9i. The statement is after calling of this method not altered.
     * </p>
     */
    private void initPrimaryKeyOrUnique() {

        // ///primary key part///
        boolean primaryKey = statement.toUpperCase().indexOf("PRIMARY KEY") > -1;
        boolean isPkConstraint = false;
        if (primaryKey) {
            // all before PRIMARY KEY
            String primaryKeyElements = Token.getStringBeforeToken(statement, "PRIMARY");
            // cut until CONSTRAINT
            primaryKeyElements = Token.getStringAfterToken(primaryKeyElements, "CONSTRAINT");
            // caution: There could be more than one CONSTRAINT word
            // caution too: There could be CONSTRAINT as column name
            String p_k_name = "";
            if (primaryKeyElements.length() > 0) {
                // name of constraint
                // there is a formal "CONSTRAINT"
                // get name
                // at first cut all CONSTRAINT words
                while (Token.hasToken(primaryKeyElements, "CONSTRAINT")) {
                    primaryKeyElements = Token.getStringAfterToken(primaryKeyElements, "CONSTRAINT");
                }
                // now only a name should be left
                if (primaryKeyElements.indexOf(' ') == -1 || primaryKeyElements.startsWith("\"") && primaryKeyElements.indexOf("\"", 1) == (primaryKeyElements.length() - 1)) {
                    // no whitespaces
                    p_k_name = Token.getName(primaryKeyElements);
                }
            }
            mapElementsColumn.put("PKUK_CONSTRAINT_NAME", p_k_name);

            // now parse element which belong to primary key
            // all after primary key
            primaryKeyElements = Token.getStringAfter(statement, "PRIMARY KEY");

            // check if there are brackets
            String values;
            // Brackets right after PRIMARY KEY hold the key columns; without them VALUES is an
            // empty string.
            if (primaryKeyElements.startsWith("(")) {
                values = Token.getValBetweenBrackets(primaryKeyElements, 1).trim();
                mapElementsColumn.put("VALUES", values);
                primaryKeyElements = Token.getValAfterBrackets(primaryKeyElements, 1).trim();
            } else {
                // primary key with no brackets
                mapElementsColumn.put("VALUES", "");
            }

            // cut everything after a possible constraint, which would belong to actual column
            if (Token.hasToken(primaryKeyElements, "CONSTRAINT")) {
                primaryKeyElements = Token.getStringBeforeToken(primaryKeyElements, "CONSTRAINT");
            }

            // Any text left after the key and its columns means constraint options follow, and
            // this marks the key as a table level constraint.
            if (!"".equalsIgnoreCase(primaryKeyElements)) {
                isPkConstraint = true; // OK, this is a constraint, not a column PK

                if (Token.hasToken(primaryKeyElements, "DEFERRABLE")) {
                    // at this place, there is the primary key constraint
                    boolean primaryKeyDeferrable = !Token.getTokenBefore(primaryKeyElements, "DEFERRABLE").equalsIgnoreCase("NOT");
                    mapElementsColumn.put("PKUK_DEFERRABLE", primaryKeyDeferrable ? Boolean.TRUE : Boolean.FALSE);
                }
                // now check if there is some infromation about if it is initially
                String primaryKeyInitially = Token.getStringAfter(primaryKeyElements, "INITIALLY");
                if (primaryKeyInitially.length() > 0) {
                    // initially deferred
                    primaryKeyInitially = Token.getFirstToken(primaryKeyInitially);
                    mapElementsColumn.put("PKUK_INITIALLY", primaryKeyInitially);
                }
                if (Token.hasToken(primaryKeyElements, "DISABLE")) {
                    mapElementsColumn.put("PKUK_DISABLE", Boolean.TRUE);
                } else if (Token.hasToken(primaryKeyElements, "ENABLE")) {
                    mapElementsColumn.put("PKUK_DISABLE", Boolean.FALSE);
                }
                if (Token.hasToken(primaryKeyElements, "NOVALIDATE")) {
                    mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.TRUE);
                } else if (Token.hasToken(primaryKeyElements, "VALIDATE")) {
                    mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.FALSE);
                }
                String exceptions = Token.getStringAfter(primaryKeyElements, "EXCEPTIONS");
                if (!"".equals(exceptions)) {
                    String exception_name = Token.getNameAfterToken(exceptions, "INTO", '"', '"');
                    mapElementsColumn.put("PKUK_EXCEPTIONS", exception_name);
                }
            }
        }

        // Set after the block so it is present even when no primary key is found.
        mapElementsColumn.put("PRIMARY KEY", primaryKey ? Boolean.TRUE : Boolean.FALSE);
        mapElementsColumn.put("IS_PK_CONSTRAINT", isPkConstraint ? Boolean.TRUE : Boolean.FALSE);

        // ///unique part///
        boolean unique = statement.toUpperCase().indexOf("UNIQUE") > -1;
        if (unique) {
            // all before UNIQUE
            String uniqueElements = Token.getStringBeforeToken(statement, "UNIQUE");
            // cut until CONSTRAINT
            uniqueElements = Token.getStringAfterToken(uniqueElements, "CONSTRAINT");
            // caution: There could be more than one CONSTRAINT word
            // caution too: There could be CONSTRAINT as column name
            String uniq_name = "";
            if (uniqueElements.length() > 0) {
                // name of constraint
                // there is a formal "CONSTRAINT"
                // get name
                // at first cut all CONSTRAINT words
                while (Token.hasToken(uniqueElements, "CONSTRAINT")) {
                    uniqueElements = Token.getStringAfterToken(uniqueElements, "CONSTRAINT");
                }
                // now only a name should be left
                if (uniqueElements.indexOf(' ') != -1 && (!uniqueElements.startsWith("\"") || uniqueElements.indexOf("\"", 1) != (uniqueElements.length() - 1))) {
                    // It is another element for example "ON DELETE"
                } else {
                    // no whitespaces
                    uniq_name = Token.getName(uniqueElements);
                }
            }
            mapElementsColumn.put("PKUK_CONSTRAINT_NAME", uniq_name);
            // now parse elements which belong to unique key
            // all after unique
            uniqueElements = Token.getStringAfter(statement, "UNIQUE");

            // check if there are brackets
            String values;
            // Brackets right after UNIQUE hold the key columns; without them VALUES is an empty
            // string.
            if (uniqueElements.startsWith("(")) {
                values = Token.getValBetweenBrackets(uniqueElements, 1).trim();
                mapElementsColumn.put("VALUES", values);
                uniqueElements = Token.getValAfterBrackets(uniqueElements, 1).trim();
            } else {
                // unique key with no brackets
                mapElementsColumn.put("VALUES", "");
            }

            // cut everything after a possible constraint, which would belong to actual column
            if (Token.hasToken(uniqueElements, "CONSTRAINT")) {
                uniqueElements = Token.getStringBeforeToken(uniqueElements, "CONSTRAINT");
            }
            if (!"".equalsIgnoreCase(uniqueElements)) {
                if (Token.hasToken(uniqueElements, "DEFERRABLE")) {
                    // at this place, there is the unique constraint
                    boolean primaryKeyDeferrable = !Token.getTokenBefore(uniqueElements, "DEFERRABLE").equalsIgnoreCase("NOT");
                    mapElementsColumn.put("PKUK_DEFERRABLE", primaryKeyDeferrable ? Boolean.TRUE : Boolean.FALSE);
                }
                // now check if there is some infromation about if it is initially
                String uniqueInitially = Token.getStringAfter(uniqueElements, "INITIALLY");
                if (uniqueInitially.length() > 0) {
                    // initially deferred
                    uniqueInitially = Token.getFirstToken(uniqueInitially);
                    mapElementsColumn.put("PKUK_INITIALLY", uniqueInitially);
                }
                if (Token.hasToken(uniqueElements, "DISABLE")) {
                    mapElementsColumn.put("PKUK_DISABLE", Boolean.TRUE);
                } else if (Token.hasToken(uniqueElements, "ENABLE")) {
                    mapElementsColumn.put("PKUK_DISABLE", Boolean.FALSE);
                }
                if (Token.hasToken(uniqueElements, "NOVALIDATE")) {
                    mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.TRUE);
                } else if (Token.hasToken(uniqueElements, "VALIDATE")) {
                    mapElementsColumn.put("PKUK_NOVALIDATE", Boolean.FALSE);
                }
                String exceptions = Token.getStringAfter(uniqueElements, "EXCEPTIONS");
                if (!"".equals(exceptions)) {
                    String exception_name = Token.getNameAfterToken(exceptions, "INTO", '"', '"');
                    mapElementsColumn.put("PKUK_EXCEPTIONS", exception_name);
                }
            }
        }
        // Set for every call, so callers can always read it.
        mapElementsColumn.put("UNIQUE", unique ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Method get details about the default value of a column.
     */
    private void initWithDefault() {
        if (Token.hasToken(statement, "DEFAULT")) {
            // has default
            // cut everything before DEFAULT
            String str = Token.getStringAfter(statement, "DEFAULT");

            // default value can be expressed via literal.
            // search for literals, if there are no literals, the default
            // value can only be a token (or it is a function definition with brackets)
            String default_value = Token.getFirstTextLiteral(str);

            // if a function follows (with brackets), return the complete function definition
            if (default_value.equals("")) {
                // check brackets
                if (str.startsWith("(")) {
                    // A bracketed expression is kept with its brackets, e.g. "(1+2)".
                    default_value = "(" + Token.getValBetweenBrackets(str, 1) + ")";
                } else {
                    if (str.startsWith("\"")) {
                        default_value = "\"" + Token.getFirstName(str, '\"', '\"') + "\"";
                    } else {
                        default_value = Token.getFirstToken(str);
                    }
                    String str_after_tok = Token.getStringAfter(str, default_value);
                    // A token directly followed by brackets is a function call, e.g. "NVL(a, 0)"
                    // gives the whole call.
                    if (str_after_tok.startsWith("(")) {
                        // tokenized function call with brackets
                        default_value += "(" + Token.getValBetweenBrackets(str_after_tok, 1) + ")";
                    }
                }
            }
            // The statement is cut only up to DEFAULT, so the default value itself stays in front
            // of the later steps.
            statement = Token.getStringAfter(statement, "DEFAULT");

            mapElementsColumn.put("IS DEFAULT", Boolean.TRUE);
            // a value with one of the following words shall be skipped
            // - it can only be one token like this without brackets
            if (!(default_value.equalsIgnoreCase("REFERENCES") || default_value.equalsIgnoreCase("CONSTRAINT") || default_value.equalsIgnoreCase("FIELDPROC"))) {
                mapElementsColumn.put("DEFAULT", default_value);
            }
        } else {
            // no default value
            mapElementsColumn.put("IS DEFAULT", Boolean.FALSE);
        }
    }

    /**
     * <p>
     * Method get check constraint element.
     * </p>
     * <p>
     * Note: This Code is for Oracle 9i. The statement is after calling of this method not altered.
     * </p>
     */
    private void initConstraintCheck() {
        // get check
        boolean check = Token.hasToken(statement, "CHECK");
        if (check) {
            // all before CHECK
            String checkElements = Token.getStringBeforeToken(statement, "CHECK");
            // cut until CONSTRAINT
            checkElements = Token.getStringAfterToken(checkElements, "CONSTRAINT");
            // caution: There could be more than one CONSTRAINT word
            // caution too: There could be CONSTRAINT as column name
            String cnstr_name = "";
            if (checkElements.length() > 0) {
                // name of constraint
                // there is a formal "CONSTRAINT"
                // get name
                // at first cut all CONSTRAINT words
                while (Token.hasToken(checkElements, "CONSTRAINT")) {
                    checkElements = Token.getStringAfterToken(checkElements, "CONSTRAINT");
                }
                // now only a name should be left
                if (checkElements.indexOf(' ') != -1 && (!checkElements.startsWith("\"") || checkElements.indexOf("\"", 1) != (checkElements.length() - 1))) {
                    // It is another element for example "NOT NULL"
                } else {
                    // no whitespaces
                    cnstr_name = Token.getName(checkElements);
                }
            }
            // Empty when the check has no constraint name.
            mapElementsColumn.put("CHECK_CONSTRAINT", cnstr_name);
            // now parse elements which belong to check
            // all after check
            checkElements = Token.getStringAfter(statement, "CHECK");
            // get the check condition between the brackets
            String check_values;
            // The condition is the content of the first bracket pair after CHECK.
            check_values = Token.getValBetweenBrackets(checkElements, 1).trim();
            mapElementsColumn.put("CHECK", check_values);
            checkElements = Token.getValAfterBrackets(checkElements, 1);

            // cut everything after a possible constraint, which would belong to actual column
            if (Token.hasToken(checkElements, "CONSTRAINT")) {
                checkElements = Token.getStringBeforeToken(checkElements, "CONSTRAINT");
            }
            if (Token.hasToken(checkElements, "DEFERRABLE")) {
                // at this place, there is the check constraint
                boolean checkkeyDeferrable = !Token.getTokenBefore(checkElements, "DEFERRABLE").equalsIgnoreCase("NOT");
                mapElementsColumn.put("CHK_DEFERRABLE", checkkeyDeferrable ? Boolean.TRUE : Boolean.FALSE);
            }
            // now check if there is some infromation about if it is initially
            String checkInitially = Token.getStringAfter(checkElements, "INITIALLY");
            if (checkInitially.length() > 0) {
                // initially
                checkInitially = Token.getFirstToken(checkInitially);
                mapElementsColumn.put("CHK_INITIALLY", checkInitially);
            }
            if (Token.hasToken(checkElements, "DISABLE")) {
                mapElementsColumn.put("CHK_DISABLE", Boolean.TRUE);
            } else if (Token.hasToken(checkElements, "ENABLE")) {
                mapElementsColumn.put("CHK_DISABLE", Boolean.FALSE);
            }
            if (Token.hasToken(checkElements, "NOVALIDATE")) {
                mapElementsColumn.put("CHK_NOVALIDATE", Boolean.TRUE);
            } else if (Token.hasToken(checkElements, "VALIDATE")) {
                mapElementsColumn.put("CHK_NOVALIDATE", Boolean.FALSE);
            }
            String exceptions = Token.getStringAfter(checkElements, "EXCEPTIONS");
            if (!"".equals(exceptions)) {
                String exception_name = Token.getNameAfterToken(exceptions, "INTO", '"', '"');
                mapElementsColumn.put("CHK_EXCEPTIONS", exception_name);
            }
        }
        // Set for every call, so callers can always read it.
        mapElementsColumn.put("HAS_CHECK_CONSTRAINT", check ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Method parses storing parameters about using index.
     */
    private void initUsingIndex() {
        // get constraint index stores properties
        if (Token.hasString(statement.toUpperCase(), "USING INDEX")) {
            mapElementsColumn.put("USING INDEX", Boolean.TRUE);
            // cut until index
            statement = Token.getStringAfter(statement, "USING INDEX");
            // Partitioning keys are only read when GLOBAL follows USING INDEX directly.
            if ("GLOBAL".equalsIgnoreCase(Token.getFirstToken(statement))) {
                // index partitioning only possible for GLOBAL indexes
                mapElementsColumn.put("GLOBAL", Boolean.TRUE);
                if (Token.hasToken(statement, "HASH")) {
                    statement = Token.getStringAfter(statement, "HASH");
                    String columnlist = Token.getValBetweenBrackets(statement, 1).trim();
                    mapElementsColumn.put("COLUMN_LIST", columnlist);
                    statement = Token.getValAfterBrackets(statement, 1);
                    String partitions = Token.getValBetweenBrackets(statement, 1).trim();
                    mapElementsColumn.put("PARTITIONS", partitions);
                } else {
                    // if not hash than the only other possibility is range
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
            if ("LOCAL".equalsIgnoreCase(Token.getFirstToken(statement))) {
                mapElementsColumn.put("LOCAL", Boolean.TRUE);
            }

            // Every storage attribute is always put in the map, with an empty string when it is
            // absent.
            if (Token.hasToken(statement, "PCTFREE")) {
                String pctfree = Token.getTokenAfter(statement, "PCTFREE").trim();
                mapElementsColumn.put("PCTFREE", pctfree);
            } else {
                mapElementsColumn.put("PCTFREE", "");
            }
            if (Token.hasToken(statement, "INITRANS")) {
                String initrans = Token.getTokenAfter(statement, "INITRANS").trim();
                mapElementsColumn.put("INITRANS", initrans);
            } else {
                mapElementsColumn.put("INITRANS", "");
            }
            if (Token.hasToken(statement, "MAXTRANS")) {
                String maxtrans = Token.getTokenAfter(statement, "MAXTRANS").trim();
                mapElementsColumn.put("MAXTRANS", maxtrans);
            } else {
                mapElementsColumn.put("MAXTRANS", "");
            }
            if (Token.hasToken(statement, "TABLESPACE")) {
                String tablespace = Token.getQuotedNameAfterToken(statement, "TABLESPACE").trim();
                mapElementsColumn.put("TABLESPACE", tablespace);
            } else {
                mapElementsColumn.put("TABLESPACE", "");
            }
            if (Token.hasToken(statement, "STORAGE")) {
                // get everything after storage to get all storage informations
                statement = Token.getStringAfter(statement, "STORAGE");
                String storage = Token.getValBetweenBrackets(statement, 1).trim();

                mapElementsColumn.put("STORAGE", Boolean.TRUE);
               if (Token.hasToken(storage, "INITIAL")) {
                    String initial = Token.getTokenAfter(storage, "INITIAL").trim();
                    mapElementsColumn.put("INITIAL", initial);
                } else {
                    mapElementsColumn.put("INITIAL", "");
                }
               if (Token.hasToken(storage, "NEXT")) {
                    String next = Token.getTokenAfter(storage, "NEXT").trim();
                    mapElementsColumn.put("NEXT", next);
                } else {
                    mapElementsColumn.put("NEXT", "");
                }
                if (Token.hasToken(storage, "PCTINCREASE")) {
                    String pctincrease = Token.getTokenAfter(storage, "PCTINCREASE").trim();
                    mapElementsColumn.put("PCTINCREASE", pctincrease);
                } else {
                    mapElementsColumn.put("PCTINCREASE", "");
                }
                if (Token.hasToken(storage, "MINEXTENTS")) {
                    String minextents = Token.getTokenAfter(storage, "MINEXTENTS").trim();
                    mapElementsColumn.put("MINEXTENTS", minextents);
                } else {
                    mapElementsColumn.put("MINEXTENTS", "");
                }
                if (Token.hasToken(storage, "MAXEXTENTS")) {
                    String maxextents = Token.getTokenAfter(storage, "MAXEXTENTS").trim();
                    mapElementsColumn.put("MAXEXTENTS", maxextents);
                } else {
                    mapElementsColumn.put("MAXEXTENTS", "");
                }
                if (Token.hasToken(storage, "FREELISTS")) {
                    String freelists = Token.getTokenAfter(storage, "FREELISTS").trim();
                    mapElementsColumn.put("FREELISTS", freelists);
                } else {
                    mapElementsColumn.put("FREELISTS", "");
                }
                if (Token.hasToken(storage, "GROUPS")) {
                    String groups = Token.getTokenAfter(storage, "GROUPS").trim();
                    mapElementsColumn.put("GROUPS", groups);
                } else {
                    mapElementsColumn.put("GROUPS", "");
                }
                if (Token.hasToken(storage, "BUFFER_POOL")) {
                    String buffer_pool = Token.getTokenAfter(storage, "BUFFER_POOL").trim();
                    mapElementsColumn.put("BUFFER_POOL", buffer_pool);
                } else {
                    mapElementsColumn.put("BUFFER_POOL", "");
                }
            } else {
                mapElementsColumn.put("STORAGE", Boolean.FALSE);
            }
           // NOLOGGING is tested first since hasToken matches whole tokens; with neither word no
           // LOGGING key is set.
           if (Token.hasToken(statement, "NOLOGGING")) {
                mapElementsColumn.put("LOGGING", "NO");
            } else if (Token.hasToken(statement, "LOGGING")) {
                mapElementsColumn.put("LOGGING", "YES");
            }

        } else {
            // Only the flag is set when there is no USING INDEX clause.
            mapElementsColumn.put("USING INDEX", Boolean.FALSE);
        }

    }

    /**
     * <p>
     * Method get references element.
     * </p>
     * <p>
     * Note: This Code is for Oracle 9i. The statement will be altered!
     * </p>
     */
    private void initReferences() {
        // get references
        if (Token.hasToken(statement, "REFERENCES")) {
            // from references to end is one referenced column
            String columnNameAndConstraint = Token.getStringBeforeToken(statement, "REFERENCES");
            // there is a formal "REFERENCES"
            String fk_column_name = Token.getLastToken(columnNameAndConstraint);
            // check if CONSTRAINT statement appears before
            if (columnNameAndConstraint.substring(0, columnNameAndConstraint.length() - fk_column_name.length()).trim().toUpperCase().endsWith("CONSTRAINT")) {
                mapElementsColumn.put("CONSTRAINT_NAME", fk_column_name);
            }
            statement = Token.getStringAfterToken(statement, "REFERENCES");
            // all after REFERENCES could be table and column name and / or rest of
            // constraint
            // get table- and column- name
            String table_column = Token.getFirstToken(statement);
            // A table name with the column bracket attached, as "t(c)", is cut at the bracket; a
            // bracket at position 0 is kept.
            int colstart = table_column.indexOf("(");
            if (colstart > 0) {
                table_column = table_column.substring(0, colstart);
            }
            mapElementsColumn.put("REFERENCES", table_column);
            // cut until next part
            statement = Token.cutTokenFromFront(statement, table_column);

            if (statement.trim().startsWith("(")) {
                String referenced_column = Token.getValBetweenBrackets(statement, 1).trim();
                mapElementsColumn.put("REFERENCED_COLUMN", referenced_column);
                statement = Token.getValAfterBrackets(statement.trim(), 1).trim();
            }
            // check if fk has on delete constraint
            if (Token.isTokenEqualTo(statement, 1, "ON")) {
                // cut on delete
                statement = Token.cutTokenFromFront(statement, "ON DELETE");
                String del = Token.getFirstToken(statement);
                // is is about NO ACTION?
                if (del.equalsIgnoreCase("NO")) {
                    if (Token.getTokenAfter(statement, "NO").equalsIgnoreCase("ACTION")) {
                        del = "NO ACTION";
                    }
                } else {
                    // is it about SET NULL?
                    if (del.equalsIgnoreCase("SET")) {
                        if (Token.getTokenAfter(statement, "SET").equalsIgnoreCase("NULL")) {
                            del = "SET NULL";
                        }
                    }
                }
                // cut constraint delete mode
                mapElementsColumn.put("ON DELETE", del);
                // The delete action is removed so later steps do not see it.
                statement = Token.cutTokenFromFront(statement, del);
            }
        }
    }

    /**
     * Method to get WITH ROWID definition.
     */
    private void initWithRowid() {
        // Only a flag: it is set when present and otherwise absent from the map.
        if (Token.hasString(statement.toUpperCase(), "WITH ROWID")) {
            mapElementsColumn.put("WITH ROWID", Boolean.TRUE);
        }
    }

    /**
     * Method to get the parsing result as a map.
     * 
     * @param statement the given statement.
     * @return Map with all elements from parser.
     */
    public Map getElementsColumn(String statement) {
        // Parses again on every call and returns the new map.
        parseColumns(statement);
        return mapElementsColumn;
    }
}
