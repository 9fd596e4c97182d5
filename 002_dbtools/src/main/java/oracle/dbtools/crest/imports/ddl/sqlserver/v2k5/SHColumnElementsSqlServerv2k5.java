/*
 * Parses one SQL Server 2005 column definition, or one inline constraint clause, into a map of
 * named parts such as datatype, size, default, identity, nullability, keys and references.
 * getElementsColumn removes double quotes and calls parseColumns, which resets the shared
 * statement and map fields. It then runs either the column steps in a fixed order or, when the
 * first name is a constraint keyword, the constraint steps. Several steps cut text off the
 * statement field, so each later step sees only what the earlier ones left. Both fields hold
 * per-call state, so an instance parses one statement at a time.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.imports.ddl.sqlserver.DDLStatementHandlerSqlServer;
import oracle.dbtools.crest.model.datatype.NotStandartDataTypeNames;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.util.logging.Logger;

public class SHColumnElementsSqlServerv2k5 extends DDLStatementHandlerSqlServer implements SectionConstants {

    private static final String ZERO = "0";

    /**
     * Keywords that mark the clause as a table constraint rather than a column; initColumnName
     * compares the upper-cased first name against them.
     */
    private static final String[] CONSTRAINT_NAMES =
        new String[] { "CONSTRAINT", "PRIMARY", "UNIQUE", "FOREIGN", "CHECK" };
    /**
     * Result of the current parse, replaced on every parseColumns call; keys are element names and
     * values are Strings or Booleans.
     */
    private Map mapElementsColumn;
    /**
     * Text still to be parsed; initColumnName, initDatatype, initConstraintCheck, initReferences
     * and initAnyConstraint shorten it as they consume parts.
     */
    private String statement;
    private Set constraints = new HashSet(Arrays.asList(CONSTRAINT_NAMES));

    private static final Logger LOGGER = new Logger(SHColumnElementsSqlServerv2k5.class);

    public SHColumnElementsSqlServerv2k5(Design d) {
        super(d);
    }

    /**
     * initColumnName must run first: it strips the column name so that initDatatype sees the type
     * as the first token. Any exception is logged and swallowed, so the caller still gets the map
     * with whatever entries were put before the failure.
     */
    public void parseColumns(String statement) {
        this.statement = statement;
        this.mapElementsColumn = new HashMap();
        try {
            if (initColumnName()) {
                initDatatype();
                initCollate();
                initDefault();
                initIdentity();
                initRowguidcol();
                initNotNull();
                initPrimaryKeyOrUnique();
                initReferences();
                initConstraintCheck();
            } else {
                initAnyConstraint();
            }
           
        } catch (Exception e) {
            LOGGER.error(" Parsing " + this.statement + " for SQL Server failed!", e);
        }
  
    }

    /**
     * Puts TRUE only when the token is present; when it is absent the key is left out rather than
     * set to FALSE.
     */
    private void initRowguidcol() {
        boolean hasRowGuidToken = Token.hasToken(statement, "ROWGUIDCOL");
        if (hasRowGuidToken) {
            mapElementsColumn.put("ROWGUIDCOL", hasRowGuidToken ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * The IDENTITY key is always written, TRUE or FALSE, but SEED, INCREMENT and NOT FOR
     * REPLICATION are written only when IDENTITY is present. For "IDENTITY(1, 10)" the bracket
     * value "1, 10" is split at the comma, giving SEED "1" and INCREMENT "10".
     */
    private void initIdentity() {
        boolean hasToken = Token.hasToken(statement, "IDENTITY");
        if (hasToken) {
            String theRestofStatement = Token.getStringAfterToken(statement, "IDENTITY");
            if (Token.hasCloseAndOpenBrackets(theRestofStatement)) {
                String identity = Token.getValBetweenBrackets(theRestofStatement);
                String seed = Token.getValBeforeCharacter(identity, ',').trim();
                String increment = Token.getValAfterCharacter(identity, ',').trim();
                this.mapElementsColumn.put("SEED", seed);
                this.mapElementsColumn.put("INCREMENT", increment);
            }
            boolean notForRelpication = Token.hasString(statement, "NOT FOR REPLICATION");
            this.mapElementsColumn.put("NOT FOR REPLICATION", notForRelpication ? Boolean.TRUE : Boolean.FALSE);
        }
        this.mapElementsColumn.put("IDENTITY", hasToken ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * A quoted default is taken as the first text literal. Otherwise the text is cut before each
     * following keyword in turn, so trailing clauses do not leak into the value. NULL is cut
     * before NOT is tested: for "DEFAULT 0 NOT NULL" the NULL cut leaves text ending in NOT, and
     * the value becomes what precedes NOT.
     */
    private void initDefault() {
        if (Token.hasToken(this.statement, "DEFAULT")) {
            
            String statementAfterDefault = Token.getStringAfter(statement, "DEFAULT");
            String defaultValue = null;
            if (statementAfterDefault.startsWith("\'")) {
                defaultValue = Token.getFirstTextLiteral(statementAfterDefault);
            } else {
                if (Token.hasToken(statementAfterDefault, "PRIMARY"))
                    statementAfterDefault = Token.getStringBefore(statementAfterDefault, "PRIMARY");
                if (Token.hasToken(statementAfterDefault, "UNIQUE"))
                    statementAfterDefault = Token.getStringBefore(statementAfterDefault, "UNIQUE");
                if (Token.hasToken(statementAfterDefault, "FOREIGN"))
                    statementAfterDefault = Token.getStringBefore(statementAfterDefault, "FOREIGN");
                if (Token.hasToken(statementAfterDefault, "REFERENCES"))
                    statementAfterDefault = Token.getStringBefore(statementAfterDefault, "REFERENCES");
                if (Token.hasToken(statementAfterDefault, "COLLATE"))
                    statementAfterDefault = Token.getStringBefore(statementAfterDefault, "COLLATE");
                if (Token.hasToken(statementAfterDefault, "ROWGUIDCOL"))
                    statementAfterDefault = Token.getStringBefore(statementAfterDefault, "ROWGUIDCOL");
                if (Token.hasToken(statementAfterDefault, "NULL"))
                    statementAfterDefault = Token.getStringBefore(statementAfterDefault, "NULL");
                
                if (Token.hasToken(statementAfterDefault, "NOT"))
                    defaultValue = Token.getStringBefore(statementAfterDefault, "NOT");
                else
                    defaultValue = Token.getFirstToken(statementAfterDefault);
            }
            this.mapElementsColumn.put(NameElements.COL_DEFAULT, defaultValue);
        }
    }

    /**
     * Stores only the single token that follows COLLATE, under the lower-case key "collate".
     */
    private void initCollate() {
        if(Token.hasToken(statement,"COLLATE")){
            String collate =Token.getTokenAfter(statement,"COLLATE");
            this.mapElementsColumn.put("collate",collate);
        }
    }

    /**
     * The test is upper-cased to catch "not null" in any case. The "nulls" key is FALSE for NOT
     * NULL, TRUE for a bare NULL, and absent when neither appears, so the column's default
     * nullability is left to the caller.
     */
    private void initNotNull() {
        if (Token.hasString(this.statement.toUpperCase(), "NOT NULL")) {
            this.mapElementsColumn.put("nulls", Boolean.FALSE);
        } else {
            if (Token.hasToken(this.statement, "NULL")) {
                if (!Token.hasString(this.statement.toUpperCase(), "NOT NULL"))
                    this.mapElementsColumn.put("nulls", Boolean.TRUE);
            }
        }
    }

    /**
     * Returns false for a constraint clause, which sends parseColumns to initAnyConstraint. For a
     * column it keeps the text after the name and drops a leftover closing bracket: "[Id] int NOT
     * NULL" gives columnname "Id" and statement "int NOT NULL".
     */
    private boolean initColumnName() {
        String columnName = Token.getFirstName(this.statement, '[', ']');

        if (constraints.contains(columnName.toUpperCase())) {
          this.mapElementsColumn.put("IS_CONSTRAINT", Boolean.TRUE);
          return false;
        } 
        
        this.mapElementsColumn.put("IS_CONSTRAINT", Boolean.FALSE);
        this.mapElementsColumn.put("columnname", columnName);
        this.statement = Token.getStringAfter(this.statement, columnName);
        if (this.statement.trim().startsWith("]")) {
            this.statement = this.statement.substring(1).trim();
        }
        return true;
    }

    /**
     * Returns the first name in the SQL Server 2005 list that starts the upper-cased string and is
     * followed by '(', whitespace or the end of the string, so a listed name that is only a prefix
     * of a longer word is skipped. Candidates are matched in list order, and the result is null
     * when none fits.
     */
    protected String searchWhichDatatype(String str) {
        String search_datatype = null;
        String[] allDatatypes = StandardDatatypeNames.getAllPossibleDatatypes("SQL Server 2005");
        for (int i = 0; i < allDatatypes.length; i++) {
            String actual = allDatatypes[i];
            if (str.toUpperCase().startsWith(actual)) {
                boolean startOfWord = false;
                try {
                    // Reading the character just past the candidate throws when the candidate
                    // spans the whole string; the catch treats that end of string as a word
                    // boundary.
                    char charAfterActualDatatype = str.charAt(actual.length());
                    if (charAfterActualDatatype == '(' || charAfterActualDatatype == ' ' ||
                        charAfterActualDatatype == '\n' || charAfterActualDatatype == '\t')
                        startOfWord = true;
                } catch (StringIndexOutOfBoundsException e) {
                    startOfWord = true;
                }
                if (startOfWord) {
                    search_datatype = actual;
                    break;
                }
            }
        }
        return search_datatype;
    }

    /**
     * A first token of AS marks a computed column. Any other first token is taken as the type,
     * which is rebuilt with its bracket part and then split into datatype, size, precision and
     * scale.
     */
    private void initDatatype() {
        String datatypeConverterName = null;
        String typeStatement = Token.getFirstToken(this.statement);
        if (!typeStatement.equalsIgnoreCase("AS")) {
            // Joins a bracket part written after a space, so that "varchar (50)" becomes
            // "varchar(50)".
            if (this.statement.indexOf(' ') > -1) {
                String afterFirst = this.statement.substring(this.statement.indexOf(' ')).trim();
                if (afterFirst.startsWith("(")) {
                    typeStatement = typeStatement + Token.getFirstToken(afterFirst);
                }else{
                    afterFirst = this.statement.substring(typeStatement.length()).trim();
                    if (afterFirst.startsWith("("))
                        typeStatement = typeStatement + Token.getFirstToken(afterFirst);
                    
                }
            }
            // A type such as "decimal(10, 2)" can be split at the space inside its brackets;
            // taking the statement up to the first ')' restores the whole "decimal(10, 2)".
            if (Token.hasOpenBracketNoClose(typeStatement)) {
                typeStatement = this.statement.substring(0, this.statement.indexOf(")") + 1);
            }
            if (Token.hasCloseAndOpenBrackets(typeStatement)) {
                int i = typeStatement.indexOf(")");
                if (i > -1) {
                    typeStatement = typeStatement.substring(0, i + 1);
                }
            }
            // Removes square brackets around the type name, keeping any size part:
            // "[nvarchar](50)" becomes "nvarchar(50)". A name that is not fully bracketed becomes
            // an empty string through getValBetween.
            if (Token.hasString(typeStatement, "[") && Token.hasString(typeStatement, "]")) {
                if (Token.hasCloseAndOpenBrackets(typeStatement)) {
                    String tmp = typeStatement.substring(0, typeStatement.indexOf("(")).trim();
                    tmp = getValBetween(tmp);
                    typeStatement = tmp.concat(typeStatement.substring(typeStatement.indexOf("(")));
                }else{
                    typeStatement = getValBetween(typeStatement);
                }
            }
            // The raw type text is stored as typename only when the type is not in the standard
            // list, whether or not the nonstandard lookup then finds it.
            datatypeConverterName = searchWhichDatatype(typeStatement);
            if (datatypeConverterName == null) {
                datatypeConverterName = searchNotStandartDatatypes(typeStatement);
                mapElementsColumn.put("typename",typeStatement);
            }
            
            if (datatypeConverterName != null) {
                String actualDatatypeName = datatypeConverterName.trim();

                // convert actual datatype name
                // in JDBC style
                String jdbcDatatypeName = StandardDatatypeNames.getUsedDatatypeName(actualDatatypeName);
                // When the converted name carries its own brackets, that text replaces
                // typeStatement, so its bracket value is used below instead of the declared one,
                // and only the part before the brackets is kept as the datatype.
                if (Token.hasCloseAndOpenBrackets(jdbcDatatypeName)) {
                    typeStatement = jdbcDatatypeName;
                    actualDatatypeName = Token.getValBeforeBrackets(jdbcDatatypeName).trim();
                    jdbcDatatypeName = actualDatatypeName;
                }
                if (jdbcDatatypeName != null) {
                    String other = Token.cutTokenFromFront(typeStatement, actualDatatypeName);
                    this.mapElementsColumn.put("datatype", jdbcDatatypeName);
                    // A comma in the bracket value gives precision and scale with size "0":
                    // "decimal(10, 2)" gives precision "10", scale "2". A single value is a
                    // precision for DECIMAL and NUMERIC, with scale "0", and a size for every
                    // other type, so "varchar(50)" gives size "50" with precision and scale "0".
                    if ( ! other.equalsIgnoreCase("") && Token.hasCloseAndOpenBrackets(other)) {
                        String val = Token.getValBetweenBrackets(other, 1);
                        int comma = val.indexOf(",");
                        if (comma != -1) {
                            this.mapElementsColumn.put("size", "0");
                            this.mapElementsColumn.put("precision", val.substring(0, comma).trim());
                            this.mapElementsColumn.put("scale", val.substring(comma + 1).trim());
                        } else {
                            if (jdbcDatatypeName.equals("DECIMAL")) {
                                this.mapElementsColumn.put("size", "0");
                                this.mapElementsColumn.put("scale", "0");
                                this.mapElementsColumn.put("precision", val.trim());
                            } else if (jdbcDatatypeName.equalsIgnoreCase("NUMERIC")) {
                                if (comma != -1) {
                                    this.mapElementsColumn.put("size", "0");
                                    this.mapElementsColumn.put("precision", val.substring(0, comma).trim());
                                    this.mapElementsColumn.put("scale", val.substring(comma + 1).trim());
                                } else {
                                    this.mapElementsColumn.put("size", "0");
                                    this.mapElementsColumn.put("precision", val.trim());
                                    this.mapElementsColumn.put("scale", "0");
                                }
                            } else {
                                this.mapElementsColumn.put("scale", "0");
                                this.mapElementsColumn.put("precision", "0");
                                this.mapElementsColumn.put("size", val.trim());
                            }
                        }
                        // Drops the type token from the statement now that its bracket part has
                        // been read.
                        this.statement = Token.cutFirstToken(this.statement);
                    }
                    // These two XML keys are written for every recognised type, taken from the
                    // first token after the datatype name and the token that follows it.
                    other = Token.getStringAfter(this.statement, jdbcDatatypeName);
                    String xmlCollectionType = Token.getFirstToken(other);
                    String xmlCollectionName = Token.getTokenAfter(other, xmlCollectionType);
                    this.mapElementsColumn.put(NameElements.XML_COLLECTION_TYPE, xmlCollectionType);
                    this.mapElementsColumn.put(NameElements.XML_COLLECTION_NAME, xmlCollectionName);
                    
                } else {
                    // Reached when the type was recognised but the converted name is null; the
                    // error goes to both the logger and the import log, and no datatype key is
                    // set.
                    LOGGER.error("datatype is unknown in SHColumnElements.initDatatype: ");
                    importLog.addError("Unknown dataype " + actualDatatypeName);
                }
            }
        } else {
            // Everything after AS is stored as the FORMULA, cut before PERSISTED when that keyword
            // appears, in which case PERSISTED is also set to TRUE.
            this.mapElementsColumn.put("COMPUTED", Boolean.TRUE);
            String computed=  Token.cutTokenFromFront(statement,"AS");
            if(Token.hasToken(computed,"PERSISTED")){
                this.mapElementsColumn.put("PERSISTED", Boolean.TRUE);
                computed= Token.getStringBefore(computed,"PERSISTED");
            } 
            this.mapElementsColumn.put("FORMULA",computed);
        }
    }
    
    /**
     * Unlike searchWhichDatatype, this needs the whole string to equal a name, ignoring case, and
     * returns the list's spelling, or null when there is no match.
     */
    private String searchNotStandartDatatypes (String str) {
        String search_datatype = null;
        String[] allDatatypes = NotStandartDataTypeNames.getAllNewTypes();
        for (int i = 0; i < allDatatypes.length; i++) {
            String actual = allDatatypes[i];
            if (str.equalsIgnoreCase(actual)) {
                search_datatype = actual;
                break;
            }
        }
        return search_datatype;
    }

    /**
     * Returns the inside of a name wrapped in square brackets, or "" for anything else, including
     * null. "[int]" gives "int", while "int" and "[a]b" give "".
     */
    public String getValBetween(String first) {
        if (first == null || first.indexOf('[') != 0 || first.indexOf(']', 1) != (first.length() - 1))
            return "";
        return first.substring(1, first.length() - 1);
    }

    /**
     * Double quotes are removed so that quoted identifiers parse like plain names. The returned
     * map is the one built by this call; the next call builds a new one.
     */
    public Map getElementsColumn(String columnStatement) {
        parseColumns(columnStatement.replaceAll("\"", ""));
        return mapElementsColumn;
    }

    /**
     * A CONSTRAINT name is stored and cut from the statement before CHECK is read. A check
     * condition split across tokens is rebuilt by appending tokens until one holds a closing
     * bracket. Two closing brackets are then appended, and the condition is read from between the
     * outer brackets. The loop also stops on an empty token, so unbalanced text cannot loop
     * forever.
     */
    private void initConstraintCheck() {
        if (Token.hasToken(this.statement, "CONSTRAINT")) {
            this.statement = Token.getStringAfter(this.statement, "CONSTRAINT");
            
            String name = Token.getFirstToken(this.statement).trim();
            this.mapElementsColumn.put("CONSTRAINT", name);
            this.statement = Token.cutTokenFromFront(this.statement, name);
        }
        if (Token.hasToken(this.statement, "CHECK")) {
            
            String afterCheck = Token.getStringAfter(this.statement, "CHECK");
            if (Token.hasOpenBracketNoClose(afterCheck)) {
                StringBuffer condition = new StringBuffer(afterCheck);                
             
                while (!Token.hasCloseBracket(Token.getFirstToken(this.statement))) {
                    String token = Token.getFirstToken(this.statement);
                    if (token.equals(""))
                        break;
                    condition.append(" ").append(token);
                    this.statement = Token.cutTokenFromFront(this.statement, token);
                }
                condition.append(" )");
                condition.append(" )");
                afterCheck = condition.toString();
                this.statement = Token.cutTokenFromFront(this.statement, ")");
            }
            String condition = Token.getValBetweenBrackets(afterCheck);
            this.mapElementsColumn.put("CHECK", condition);
        } 
    }

    /**
     * Handles a clause that initColumnName found to be a constraint. A named or unnamed key or
     * check gets its name, key flags, CHECK flag and bracketed value. A FOREIGN clause only gets
     * its referential actions and replication flag. CONSTRAINT_NAME is "" when the clause has no
     * name.
     */
    private void initAnyConstraint() {
        String firstToken = Token.getFirstToken(this.statement);
        if (firstToken.equalsIgnoreCase("CONSTRAINT")) {
            String constraintName =
                Token.getNameAfterToken(this.statement, "CONSTRAINT", '[', ']').trim();
            this.statement =
                    Token.getStringAfter(this.statement, constraintName);
            if (this.statement.startsWith("]"))
                this.statement = this.statement.substring(1).trim();
            this.mapElementsColumn.put("CONSTRAINT_NAME",
                                       constraintName);
            initPrimaryKeyOrUnique ();
            initTableConstraints ();
            initValue ();
  
        }
        else if(firstToken.equalsIgnoreCase("FOREIGN")){
            this.mapElementsColumn.put("CONSTRAINT_NAME", "");
            this.mapElementsColumn.put("FOREIGN", Boolean.TRUE);
        
            // CASCADE is searched for in the whole clause, so a single CASCADE sets CASCADE for
            // every ON DELETE and ON UPDATE action present. Any other action is recorded as NO
            // ACTION.
            if(Token.hasToken(this.statement,"DELETE")){
                if(Token.hasToken(this.statement,"CASCADE"))
                    this.mapElementsColumn.put("ON DELETE", "CASCADE");
                else
                    this.mapElementsColumn.put("ON DELETE", "NO ACTION");
            }
            if(Token.hasToken(this.statement,"UPDATE")){
                if(Token.hasToken(this.statement,"CASCADE"))
                    this.mapElementsColumn.put("ON UPDATE", "CASCADE");
                else
                    this.mapElementsColumn.put("ON UPDATE", "NO ACTION");
            }
            
            if(Token.hasString(this.statement,"NOT FOR REPLICATION"))
                this.mapElementsColumn.put("NOT FOR REPLICATION",Boolean.TRUE);
        }else {
            this.mapElementsColumn.put("CONSTRAINT_NAME", "");
            initPrimaryKeyOrUnique ();
            initTableConstraints ();
            initValue ();
        }
    }

    /**
     * PRIMARY with KEY means a primary key; otherwise FOREIGN with KEY means a foreign key;
     * otherwise UNIQUE is checked. The three flags are always written, so the map tells which kind
     * was found. The keywords may appear anywhere in the remaining text, not only at its start.
     */
    private void initPrimaryKeyOrUnique() {
        boolean isPrimaryKey = Token.hasToken(this.statement, "PRIMARY");
        boolean isKey = Token.hasToken(this.statement, "KEY");
        boolean isForeign = Token.hasToken(this.statement, "FOREIGN");
        if(isPrimaryKey && isKey) {
            this.mapElementsColumn.put("PRIMARY KEY", Boolean.TRUE);
            this.mapElementsColumn.put("UNIQUE", Boolean.FALSE);
            this.mapElementsColumn.put("FOREIGN",  Boolean.FALSE);
            if (Token.hasToken(this.statement, "CLUSTERED"))
                this.mapElementsColumn.put("CLUSTERED",  Boolean.TRUE);
            else if(Token.hasToken(this.statement, "NONCLUSTERED"))
                this.mapElementsColumn.put("NONCLUSTERED",  Boolean.TRUE);
            initIndexOption ("PAD_INDEX");
            initIndexOption ("FILLFACTOR");
            initIndexOption ("IGNORE_DUP_KEY");
            initIndexOption ("STATISTICS_NORECOMPUTE");
            initIndexOption ("ALLOW_PAGE_LOCKS");
            initIndexOption ("ALLOW_ROW_LOCKS");
            // With a WITH option list, the filegroup is read after the ON that follows the option
            // brackets, and the partition column comes from the next bracket pair. Without WITH,
            // the filegroup is the first token after ON.
            if (Token.hasToken(this.statement, "ON")) {
                if(Token.hasToken(this.statement, "WITH")) {
                    String rest = Token.getStringAfter(statement, "WITH");
                    String bracketsValue = Token.getValAfterBrackets(rest, 1);
                    rest = Token.getStringAfter(bracketsValue, "ON");
                    String filegroup = Token.getFirstToken(rest);
                    this.mapElementsColumn.put("FILEGROUP", filegroup);
                    String partition = Token.getStringAfter(statement, filegroup);
                    partition = Token.getValBetweenBrackets(partition, 1);
                    partition = partition.trim();
                    partition = Token.getFirstName(partition, '[', ']');
                    this.mapElementsColumn.put("PARTITION_COLUMN", partition);
                } else {
                    String rest = Token.getStringAfter(statement, "ON");
                    String filegroup = Token.getFirstToken(rest);
                    this.mapElementsColumn.put("FILEGROUP", filegroup);
                }
            }
            
            
        } else if(isForeign && isKey){
            this.mapElementsColumn.put("PRIMARY KEY", Boolean.FALSE);
            this.mapElementsColumn.put("UNIQUE", Boolean.FALSE);
            this.mapElementsColumn.put("FOREIGN",  Boolean.TRUE);
            
        } else{
            this.mapElementsColumn.put("PRIMARY KEY", Boolean.FALSE);
            this.mapElementsColumn.put("FOREIGN",  Boolean.FALSE);
            if(Token.hasToken(this.statement, "UNIQUE")) {
                this.mapElementsColumn.put("UNIQUE", Boolean.TRUE);
                
                if(Token.hasToken(this.statement, "CLUSTERED"))
                    this.mapElementsColumn.put("CLUSTERED",  Boolean.TRUE);
                else if(Token.hasToken(this.statement, "NONCLUSTERED"))
                    this.mapElementsColumn.put("NONCLUSTERED",  Boolean.TRUE);
                initIndexOption ("FILLFACTOR");
                if (Token.hasToken(this.statement, "ON")) {
                    String filegroup = Token.getTokenAfter(statement, "ON");
                    this.mapElementsColumn.put("FILEGROUP", filegroup);
                }
                
            }else
                this.mapElementsColumn.put("UNIQUE",  Boolean.FALSE);
        }
    }
    
    /**
     * Records an option only when the text after its name begins with '='. For "FILLFACTOR = 80,
     * PAD_INDEX = ON", FILLFACTOR gets "80", because a comma attached to the value is trimmed off.
     */
    private void initIndexOption (String optionName) {
        String otherTokens = Token.getStringAfter (this.statement, optionName);
        if (otherTokens.startsWith("=")) {
            String second = Token.getFirstToken(otherTokens.substring(1).trim());
            int comma = second.indexOf(',');
            if (comma > -1)
                second = second.substring(0, comma);
            this.mapElementsColumn.put(optionName, second);
        }
    }
    
    /**
     * CONSTRAINT_VALUE holds the first bracketed value, typically the key's column list: "PRIMARY
     * KEY (Id)" gives "Id". It is "" when the text has no bracket pair.
     */
    private void initValue() {
        if (Token.hasCloseAndOpenBrackets(this.statement)) {
            String val = Token.getValBetweenBrackets(this.statement, 1);
            this.mapElementsColumn.put("CONSTRAINT_VALUE", val);
        } else
            this.mapElementsColumn.put("CONSTRAINT_VALUE", "");
    }
    
    /**
     * CHECK is TRUE only when the remaining text begins with the CHECK keyword; a CHECK further
     * along leaves it FALSE.
     */
    private void initTableConstraints() {
        boolean first = Token.isTokenEqualTo(this.statement, 1, "CHECK");
        if (first)
            this.mapElementsColumn.put("CHECK", Boolean.TRUE);
        else
            this.mapElementsColumn.put("CHECK", Boolean.FALSE);
    }
    
    /**
     * Runs only when REFERENCES begins the remaining text. It stores the referenced table, then
     * the column in the next bracket pair, then the single action token after "ON DELETE", cutting
     * each one from the statement as it goes.
     */
    private void initReferences() {
        if (Token.isTokenEqualTo(this.statement, 1, "REFERENCES")) {
            this.statement = Token.cutTokenFromFront(this.statement, "REFERENCES");
            String ref = Token.getFirstToken(this.statement);
            this.mapElementsColumn.put("REFERENCES", ref);
            this.statement = Token.cutTokenFromFront(statement, ref);
            if (Token.hasString(this.statement, "(")) {
                String referencedcol = Token.getValBetweenBrackets(this.statement);
                this.mapElementsColumn.put("REFERENCED_COLUMN", referencedcol);
            }
            if (Token.isTokenEqualTo(this.statement, 1, "ON")) {
                this.statement = Token.cutTokenFromFront(statement, "ON DELETE");
                String onDelete = Token.getFirstToken(this.statement).trim();
                this.mapElementsColumn.put("ON DELETE", onDelete);
                this.statement = Token.cutTokenFromFront(this.statement, onDelete);
            }
        }
    }
}
