/*
 * Parses one column or table-constraint clause of a DB2 UDB CREATE TABLE statement into a map of
 * named properties. parseColumns stores the clause in the statement field. Each init step reads
 * its part from the front of that string and cuts what it consumed, so the steps must run in the
 * order parseColumns calls them. A clause that starts with a constraint keyword takes a separate
 * path that fills CONSTRAINT_NAME, PRIMARY KEY or UNIQUE, CHECK and CONSTRAINT_VALUE instead.
 * getElementsColumn strips double quotes first and returns the map, which is rebuilt on each
 * parse.
 */
package oracle.dbtools.crest.imports.ddl.udb;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.model.datatype.NotStandartDataTypeNames;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * The class gives method to parse an 'Column Statement' of an 'Create Table'
 * Statement in DB2 UDB.
 */
public class SHColumnElementsUDB implements StatementsConstants {
  /**
   * Zero written as text, used for scale, precision and CACHE values, which are stored in the map
   * as strings.
   */
  private static final String ZERO = "0";
  /**
   * Leading keywords that mark a clause as a table constraint rather than a column; they are
   * compared with the upper-cased first token.
   */
  private static final String[] CONSTRAINT_NAMES = { "CONSTRAINT", "PRIMARY", "UNIQUE", "FOREIGN", "CHECK" };
  /**
   * Result of the last parse, keyed by names such as columnname, datatype or NOT NULL, with string
   * or boolean values. parseColumns replaces it with a new map on each call, so a map returned
   * earlier is not changed by later parses.
   */
  private Map mapElementsColumn;
  /**
   * Remaining unparsed text of the clause. It shrinks as each step cuts what it has read from the
   * front.
   */
  private String statement;
  private Set constraints = new HashSet(Arrays.asList(CONSTRAINT_NAMES));
  private static final Logger LOGGER = new Logger(SHColumnElementsUDB.class);
  /**
   * Upper-cased copy of the whole clause as passed in. It is not cut by the steps, and initFor
   * checks it for FOR anywhere in the clause.
   */
  private String tstatement;

  public SHColumnElementsUDB() {
    tstatement = "";
  }

  /**
   * parses the columns definition.
   * @param statement the statement to parse
   * @param skipDatatype whether the datatype should be skipped
   */
  public void parseColumns(String statement, boolean skipDatatype) {
    this.statement = statement;
    // The map and the upper-cased copy are reset before any step runs, so tstatement always holds
    // the full clause.
    mapElementsColumn = new HashMap();
    tstatement = this.statement.toUpperCase();
    try {
      // The column steps run only when initColumnName consumed a column name. For example, 'C1
      // INTEGER NOT NULL WITH DEFAULT 0' gives columnname C1, the INTEGER datatype, NOT NULL true
      // and then DEFAULT 0, each step starting where the previous one stopped.
      if (initColumnName()) {
        // When the caller asks to skip the datatype, the text after the column name goes straight
        // to initNotNull, so it should not begin with a type.
        if (!skipDatatype) {
          initDatatype();          
        }
        initNotNull();
        initWithDefault();
        initLobOptions();
        initDataLinkOptions();
        initIdentity();
        initPrimaryKeyOrUnique();
        initFor();
        initReferences();
        initConstraintCheck();
      } else {
        initConstraints();
      }
    } catch (Exception e) {
      // Exceptions are logged with the clause text and not rethrown, so the caller gets whatever
      // the map held when the step failed.
      LOGGER.error(" Parsing "+this.statement+" for UDB failed!", e);
    }
  }

  private boolean initColumnName() {
    // If the first Token is equal to a Constaint Keyword the statement did not
    // start with a column name. So this statement will set here and the
    // initConstraints will parsed later.
    String firstToken = Token.getFirstToken(statement);
    if (constraints.contains(firstToken.toUpperCase())) {
      // IS_CONSTRAINT tells callers which set of keys to expect in the map.
      mapElementsColumn.put("IS_CONSTRAINT", true);
      return false;
    }

    String sColumnname = "";
    // A double quote anywhere in the clause selects the quoted path: the name comes from between
    // the quotes, and the extra cut drops what is left of the quoted token. getElementsColumn
    // removes quotes first, so this path is reached only through a direct parseColumns call.
    if (statement.indexOf("\"") > -1) {
      sColumnname = Token.getValBetweenDoubleQuotes(statement);
      statement = Token.getStringAfter(statement, sColumnname);
      statement = Token.cutFirstToken(statement);
    } else {
      // Unquoted names are the first token, and statement continues after it.
      sColumnname = Token.getFirstToken(statement).trim();
      statement = Token.getStringAfter(statement, sColumnname);
    }
    mapElementsColumn.put("IS_CONSTRAINT", false);
    mapElementsColumn.put("columnname", sColumnname);
    return true;
  }

  /**
   * Reads the datatype at the front of statement. If the type carries brackets, their content is
   * stored as size, or as precision and scale, all as strings.
   */
  private void initDatatype() {
    // Text containing USER GENERATED, or a leading FOREIGN, means there is no datatype to read, so
    // statement is left untouched.
    if (Token.hasString(statement, "USER GENERATED") || statement.startsWith("FOREIGN")) {
      return;
    }

    String preTest = statement;
    // Standard DB2 type names are tried first. preTest keeps the uncut text in case neither list
    // matches.
    String dataType = searchWhichDatatype(preTest);
    String sLastToken = null;

    if (dataType != null) {
      sLastToken = dataType;
      String sCheckString = Token.getStringAfter(statement, dataType).trim();
      // A bracket part after the type name is joined to it up to the first closing bracket. For
      // example, 'VARCHAR (20) NOT NULL' gives sLastToken 'VARCHAR(20)'.
      if (sCheckString.startsWith("(")) {
        int iPosClosing = sCheckString.indexOf(")");
        if (iPosClosing > -1) {
          sLastToken = dataType + sCheckString.substring(0, iPosClosing + 1);
        }
      }
    }

    if (dataType == null) {
      // Fallback to the non-standard type names, which are matched case-sensitively, unlike the
      // standard list.
      dataType = searchNotStandartDatatypes(statement);
      if (dataType != null && !"".equalsIgnoreCase(statement.trim())) {
        sLastToken = dataType;
        String sCheckString = Token.getStringAfter(statement, dataType).trim();
        if (sCheckString.startsWith("(")) {
          int iPosClosing = sCheckString.indexOf(")");

          if (iPosClosing > -1) {
            sLastToken = dataType + sCheckString.substring(0, iPosClosing + 1);
          }
        }

        // Only this path stores typename, the name together with its bracket part as written.
        mapElementsColumn.put("typename", sLastToken);
      } else {
        // When neither list matches, the whole remaining text is kept as a structured type. No
        // datatype or size is stored, and only the first token is cut below.
        mapElementsColumn.put(NameElements.COL_STRUCTURED_TYPE, preTest);
      }
    }

    if (dataType != null) {
      String sDatatype = StandardDatatypeNames.getUsedDatatypeName(dataType);
      if (Token.hasCloseAndOpenBrackets(sDatatype)) {
        // the used name carries its own size; split it into name and brackets
        sLastToken = sDatatype;
        sDatatype = Token.getValBeforeBrackets(sDatatype).trim();
        dataType = sDatatype;
      }

      if (sDatatype != null) {
        // What remains after the name is the bracket part, or an empty string when the type has
        // none.
        String sSizePrecisionScale = Token.cutTokenFromFront(sLastToken, dataType);

        mapElementsColumn.put("datatype", sDatatype);

        if (!sSizePrecisionScale.equalsIgnoreCase("")) {
          if (Token.hasCloseAndOpenBrackets(sSizePrecisionScale)) {
            String zwSize = Token.getValBetweenBrackets(sSizePrecisionScale, 1);
            // A comma means precision and scale, so 'DECIMAL(10,2)' gives size 0, precision 10 and
            // scale 2. Without a comma, DECIMAL and NUMERIC take the number as precision with
            // scale 0. Any other type takes it as size with precision and scale 0, so
            // 'VARCHAR(20)' gives size 20.
            int nPos = zwSize.indexOf(",");

            if (nPos != -1) {
              mapElementsColumn.put("size", "0");
              mapElementsColumn.put("precision", zwSize.substring(0, nPos).trim());
              mapElementsColumn.put("scale", zwSize.substring(nPos + 1).trim());
            } else if (sDatatype.equals("DECIMAL")) {
              mapElementsColumn.put("size", "0");
              mapElementsColumn.put("scale", "0");
              mapElementsColumn.put("precision", zwSize.trim());
            } else if (sDatatype.equalsIgnoreCase("NUMERIC")) {
              if (nPos != -1) {
                mapElementsColumn.put("size", "0");
                mapElementsColumn.put("precision", zwSize.substring(0, nPos).trim());
                mapElementsColumn.put("scale", zwSize.substring(nPos + 1).trim());
              } else {
                mapElementsColumn.put("size", "0");
                mapElementsColumn.put("precision", zwSize.trim());
                mapElementsColumn.put("scale", ZERO);
              } 
            } else {
              mapElementsColumn.put("scale", ZERO);
              mapElementsColumn.put("precision", ZERO);
              mapElementsColumn.put("size", zwSize.trim());
            }

            // Only one token is cut here. When a space separates the type name from its brackets,
            // the bracket part stays in statement, and initNotNull skips it.
            statement = Token.cutFirstToken(statement);
          }
        } else {
          statement = Token.cutFirstToken(statement);
        }
      } else {
        StringBuffer errorMessage = new StringBuffer("datatype is unknown in SHColumnElements.initDatatype: ");
        // Only logged: no datatype is stored and statement is not cut.
        LOGGER.error(errorMessage.toString());
      }
    } else {
      statement = Token.cutFirstToken(statement);
    }
  }

  /**
   * @param statement the SQL to search the datatype.
   * @return the datatype found in the statement.
   */
  protected String searchWhichDatatype(String statement) {
    // Returns the first listed name that starts the upper-cased statement and is followed by a
    // bracket, whitespace, a comma or a closing bracket, or that ends the statement. Because of
    // this boundary test, a shorter name such as INT does not match 'INTEGER', since the next
    // character is 'E'.
    String[] datatypes = StandardDatatypeNames.getAllPossibleDatatypes("DB2/UDB 7.1");
    for (int i = 0; i < datatypes.length; i++) {
      String sDatatype = datatypes[i];

      if (statement.toUpperCase().startsWith(sDatatype)) {
        boolean isDtype = false;

        try {
          char test = statement.charAt(sDatatype.length());
          if (test == '(' || test == ' ' || test == '\n' || test == '\t' || test == ',' || test == ')') {
            isDtype = true;
          }
        } catch (StringIndexOutOfBoundsException e) {
          // The name fills the whole statement, so there is no next character, and that counts as
          // a match.
          isDtype = true;
        }

        if (isDtype) {
          return sDatatype;
        }
      }
    }
    return null;
  }

  /**
   * Uses the same boundary test as searchWhichDatatype, but it is case-sensitive and does not
   * accept a comma or closing bracket as a boundary.
   */
  private String searchNotStandartDatatypes(String statement) {
    String[] datatypes = NotStandartDataTypeNames.getAllNewTypes();
    for (int i = 0; i < datatypes.length; i++) {
      String sDatatype = datatypes[i];

      if (statement.startsWith(sDatatype)) {
        boolean isDtype = false;

        try {
          char test = statement.charAt(sDatatype.length());
          if (test == '(' || test == ' ' || test == '\n' || test == '\t') {
            isDtype = true;
          }
        } catch (StringIndexOutOfBoundsException e) {
          isDtype = true;
        }

        if (isDtype) {
          return sDatatype;
        }
      }
    }
    return null;
  }

  private void initNotNull() {
    // skip a leading part in brackets and continue after it
    if (statement.trim().startsWith("(")) {
      statement = Token.getValAfterBrackets(statement.trim(), 1);
    }
    // NOT NULL is set to true only for a leading NOT followed by NULL, and only then is it cut.
    // Any other case stores false and leaves statement alone.
    if (Token.getFirstToken(statement).trim().equalsIgnoreCase("NOT")) {
      if ("NULL".equalsIgnoreCase(Token.getTokenAfter(statement, "NOT"))) {
        mapElementsColumn.put("NOT NULL", true);
        statement = Token.cutTokenFromFront(statement, "NOT NULL");
      } else {
        mapElementsColumn.put("NOT NULL", false);
      }
    } else {
      mapElementsColumn.put("NOT NULL", false);
    }
  }

  private void initIdentity() {
    // Handles GENERATED ALWAYS or GENERATED BY DEFAULT followed by either an identity option list
    // or a generation expression in brackets.
    if (Token.getFirstToken(statement).trim().equalsIgnoreCase("GENERATED")) {
      statement = Token.cutTokenFromFront(statement, "GENERATED");

      String zwString = Token.getFirstToken(statement).trim();
      // Only ALWAYS or BY is recorded here. The bracket search below skips past these words by
      // cutting to the first '('.
      if (zwString.equalsIgnoreCase("ALWAYS")) {
        mapElementsColumn.put("GENERATED", "ALWAYS");
      } else if (zwString.equalsIgnoreCase("BY")) {
        mapElementsColumn.put("GENERATED", "BY DEFAULT");
      }

      // IDENTITY anywhere, together with brackets, means identity options. Brackets without
      // IDENTITY are read as a generation expression.
      if (Token.hasCloseAndOpenBrackets(statement) && statement.toUpperCase().indexOf("IDENTITY") > -1) {
        // Pos of the 1st "("
        int nPosStart = statement.indexOf('(');

        // set the values of identity
        statement = statement.substring(nPosStart).trim();
        zwString = Token.getValBetweenBrackets(statement);

        // Each comma-separated option is matched by its keyword, and the text left after cutting
        // the keywords is stored. For example, 'START WITH 1, INCREMENT BY 1, NO CACHE' gives
        // START 1, INCREMENT 1 and CACHE 0.
        StringTokenizer st = new StringTokenizer(zwString, ",");
        while (st.hasMoreTokens()) {
          String s = st.nextToken();

          if (Token.hasToken(s, "START")) {
            s = Token.cutTokenFromFront(s, "START");
            s = Token.cutTokenFromFront(s, "WITH");
            mapElementsColumn.put("START", s);
          } else if (Token.hasToken(s, "INCREMENT")) {
            s = Token.cutTokenFromFront(s, "INCREMENT");
            s = Token.cutTokenFromFront(s, "BY");
            mapElementsColumn.put("INCREMENT", s);
          } else if (Token.hasToken(s, "CACHE")) {
            // NO CACHE, and NO CYCLE below, are searched in the whole option list, not only in the
            // current option.
            if (zwString.indexOf("NO CACHE") > -1) {
              mapElementsColumn.put("CACHE", ZERO);
            } else {
              s = Token.cutTokenFromFront(s, "CACHE");
              mapElementsColumn.put("CACHE", s);
            }
          } else if (Token.hasToken(s, "CYCLE")) {
            if (zwString.indexOf("NO CYCLE") > -1) {
              mapElementsColumn.put("CYCLE", false);
            } else {
              mapElementsColumn.put("CYCLE", true);
            }
          } else if (Token.hasToken(s, "MAXVALUE")) {
            s = Token.cutTokenFromFront(s, "MAXVALUE");
            mapElementsColumn.put("MAXVALUE", s);
          } else if (Token.hasToken(s, "MINVALUE")) {
            s = Token.cutTokenFromFront(s, "MINVALUE");
            mapElementsColumn.put("MINVALUE", s);
          }
        }

        // Statement resumes after the first closing bracket.
        nPosStart = statement.indexOf(')');

        // set the value after the identity
        statement = statement.substring(nPosStart + 1).trim();
      } else if (Token.hasCloseAndOpenBrackets(statement)) {
        // Pos of the 1st "("
        int nPosStart = statement.indexOf('(');

        // set the values of identity
        statement = statement.substring(nPosStart).trim();
        // "generation expression" in round "( )".
        zwString = Token.getValBetweenBrackets(statement);

        // Stored as the bracket content. The identity branch never sets this key.
        mapElementsColumn.put("GENERATION_EXPRESSION", zwString);

        nPosStart = statement.indexOf(')');

        // set the value after the identity
        statement = statement.substring(nPosStart + 1).trim();
      }
    }
  }

  private void initPrimaryKeyOrUnique() {
    // Stores the PRIMARY KEY flag from the first two tokens and cuts them. UNIQUE is checked and
    // stored only when PRIMARY KEY is absent. Both the column path and the table-constraint path
    // use this method.
    boolean isPrimary = Token.isTokenEqualTo(statement, 1, "PRIMARY");
    boolean isKey = Token.isTokenEqualTo(statement, 2, "KEY");
    if (isPrimary && isKey) {
      mapElementsColumn.put("PRIMARY KEY", true);
      statement = Token.cutTokenFromFront(statement, "PRIMARY KEY");
    } else {
      mapElementsColumn.put("PRIMARY KEY", false);

      if (Token.isTokenEqualTo(statement, 1, "UNIQUE")) {
        mapElementsColumn.put("UNIQUE", true);
        statement = Token.cutTokenFromFront(statement, "UNIQUE");
      } else {
        mapElementsColumn.put("UNIQUE", false);
      }
    }
  }

  private void initWithDefault() {
    // The WITH search is case-sensitive, while GENERATED is searched in upper case.
    int nPosWith = statement.indexOf("WITH");
    int nPosGenerated = statement.toUpperCase().indexOf("GENERATED");

    // A WITH that comes after GENERATED belongs to the identity START WITH, so it is left for
    // initIdentity.
    if (nPosWith > -1 && (nPosGenerated < 0 || nPosGenerated > nPosWith)) {
      // Text before WITH is dropped from statement.
      statement = statement.substring(nPosWith);
      if (Token.isTokenEqualTo(statement, 1, "WITH")) {
        statement = Token.cutTokenFromFront(statement, "WITH");
      }

      if (Token.isTokenEqualTo(statement, 1, "DEFAULT")) {
        statement = Token.cutTokenFromFront(statement, "DEFAULT");

        String sDefaultValue = "";
        // search for the first ' and set the value to the next '
        if (Token.getFirstToken(statement).startsWith("'")) {
          sDefaultValue = Token.getValBetweenQuotes(statement).trim();
          statement = Token.getStringAfter(statement, sDefaultValue);
        } else {
          sDefaultValue = Token.getFirstToken(statement);
        }
        // One more token is cut in both cases: the bare value itself, or whatever follows the
        // quoted value.
        statement = Token.cutFirstToken(statement);

        mapElementsColumn.put("IS DEFAULT", true);

        // IS DEFAULT is true even when the next token is REFERENCES, CONSTRAINT or FIELDPROC. Such
        // a keyword is not stored as the value.
        if (!sDefaultValue.equalsIgnoreCase("REFERENCES") && !sDefaultValue.equalsIgnoreCase("CONSTRAINT")
            && !sDefaultValue.equalsIgnoreCase("FIELDPROC")) {
          mapElementsColumn.put("DEFAULT", sDefaultValue);
        }
      } else {
        // IS DEFAULT is stored only when a WITH was found. Without WITH the key is absent.
        mapElementsColumn.put("IS DEFAULT", false);
      }
    }
  }

  private void initConstraintCheck() {
    if (statement.trim().startsWith("(")) {
      // A leading bracket replaces statement with the bracket's content.
      statement = Token.getValBetweenBrackets(statement);
    }

    if (Token.isTokenEqualTo(statement, 1, "CONSTRAINT")) {
      statement = Token.cutTokenFromFront(statement, "CONSTRAINT");
      String constraintName = Token.getFirstToken(statement).trim();
      mapElementsColumn.put("CONSTRAINT", constraintName);

      statement = Token.cutTokenFromFront(statement, constraintName);
    }

    // For example, 'CHECK (C1>0)' has first token '(C1>0)'. This token already closes its bracket,
    // so no tokens are gathered and CHECK stores C1>0.
    if (Token.isTokenEqualTo(statement, 1, "CHECK")) {
      statement = statement.substring(statement.indexOf("CHECK"));
      statement = Token.cutTokenFromFront(statement, "CHECK");
      String sTestString = Token.getFirstToken(statement).trim();

      statement = Token.cutTokenFromFront(statement, sTestString);

      // When the condition's first token opens a bracket without closing it, tokens are appended
      // until one holds a closing bracket or statement runs out. Two closing brackets are then
      // added, and the closing token is cut from statement.
      if (Token.hasOpenBracketNoClose(sTestString)) {
        String sZwStatement = "";

        StringBuffer sb = new StringBuffer(sTestString);

        while (!Token.hasCloseBracket(Token.getFirstToken(statement))) {
          sZwStatement = Token.getFirstToken(statement);
          if (sZwStatement.equals("")) {
            break;
          }

          sb.append(" " + sZwStatement);

          statement = Token.cutTokenFromFront(statement, sZwStatement);
        }
        sb.append(" )");
        sb.append(" )");

        sTestString = sb.toString();

        statement = Token.cutTokenFromFront(statement, ")");
      }

      String zw = Token.getValBetweenBrackets(sTestString);
      mapElementsColumn.put("CHECK", zw);
    }
  }

  /**
   * A Map containing the Data and the Datatypes.
   * Current content of the Map;
   * datatype, size, precision, scale, NOT NULL, PRIMARY KEY ,REFERENCES,
   * REFERENCED_COLUMN, ON DELETE, CONSTRAINT, CHECK, IS
   * DEFAULT, DEFAULT
   * @param statement the SQL to parse
   * @param skipDatatype whether the datatype should be skipped
   * @return a map containing the table columns
   */
  public Map getElementsColumn(String statement, boolean skipDatatype) {
    // Double quotes are removed first, so quoted names reach parseColumns as plain tokens and
    // initColumnName takes its unquoted path.
    statement = statement.replaceAll("\"", "");
    parseColumns(statement, skipDatatype);
    return mapElementsColumn;
  }

  private void initLobOptions() {
    // A NOT NULL placed after the default value is handled here, because initNotNull ran before
    // initWithDefault.
    if (Token.getFirstToken(statement).trim().equalsIgnoreCase("NOT")
        && "NULL".equalsIgnoreCase(Token.getTokenAfter(statement, "NOT"))) {
      mapElementsColumn.put("NOT NULL", true);
      statement = Token.cutTokenFromFront(statement, "NOT NULL").trim();
    }
    // lob-options
    if (Token.getFirstToken(statement).trim().equalsIgnoreCase("NOT")) {
      mapElementsColumn.put("NOT LOGGED", true);
      statement = Token.cutTokenFromFront(statement, "NOT LOGGED").trim();
    } else {
      mapElementsColumn.put("NOT LOGGED", false);
    }

    if (Token.getFirstToken(statement).trim().equalsIgnoreCase("COMPACT")) {
      mapElementsColumn.put("COMPACT", true);
      statement = Token.cutTokenFromFront(statement, "COMPACT").trim();
    } else {
      mapElementsColumn.put("COMPACT", false);
    }
  }

  private void initDataLinkOptions() {
    // For LINKTYPE columns with INTEGRITY, the READ and WRITE permissions, an optional RECOVERY
    // value and ON UNLINK are read in that order.
    if (Token.getFirstToken(statement).trim().equalsIgnoreCase("LINKTYPE")) {
      if (Token.hasToken(statement, "INTEGRITY")) {
        mapElementsColumn.put("INTEGRITY", true);

        // These loops stop only at READ and WRITE, so both words must follow INTEGRITY.
        while (!Token.getFirstToken(statement).equalsIgnoreCase("READ")) {
          statement = Token.cutFirstToken(statement);
        }
        statement = Token.cutTokenFromFront(statement, "READ").trim();
        statement = Token.cutTokenFromFront(statement, "PERMISSION").trim();

        String readPermission = Token.getFirstToken(statement).trim();

        mapElementsColumn.put("READ", readPermission);

        statement = Token.cutFirstToken(statement);

        while (!Token.getFirstToken(statement).equalsIgnoreCase("WRITE")) {
          statement = Token.cutFirstToken(statement);
        }
        statement = Token.cutTokenFromFront(statement, "WRITE").trim();
        statement = Token.cutTokenFromFront(statement, "PERMISSION").trim();
        String writePermission = Token.getFirstToken(statement).trim();

        mapElementsColumn.put("WRITE", writePermission);

        statement = Token.cutFirstToken(statement);

        if (Token.getFirstToken(statement).trim().equalsIgnoreCase("RECOVERY")) {
          statement = Token.cutTokenFromFront(statement, "RECOVERY").trim();
          String recoveryValue = Token.getFirstToken(statement).trim();

          mapElementsColumn.put("RECOVERY", recoveryValue);

          statement = Token.cutFirstToken(statement);
        }

        if (Token.getFirstToken(statement).trim().equalsIgnoreCase("ON")) {
          // ON followed by something other than UNLINK records UNLINK as RESTORE and cuts nothing.
          if ("UNLINK".equalsIgnoreCase(Token.getTokenAfter(statement, "ON"))) {
            statement = Token.cutFirstToken(statement);
            statement = Token.cutFirstToken(statement);
            String unlinkValue = Token.getFirstToken(statement).trim();
            mapElementsColumn.put("UNLINK", unlinkValue);
            statement = Token.cutFirstToken(statement);
          } else {
            mapElementsColumn.put("UNLINK", "RESTORE");
          }
        }
      } else {
        // Without INTEGRITY only the flag is stored, and statement is not cut.
        mapElementsColumn.put("INTEGRITY", false);
      }
    }
  }

  private void initConstraints() {
    // optional CONSTRAINT keyword with the constraint name
    if (Token.getFirstToken(statement).equalsIgnoreCase("CONSTRAINT")) {
      String constraintName = Token.getTokenAfter(statement, "CONSTRAINT").trim();
      // Statement continues after the name. For example, 'CONSTRAINT PK1 PRIMARY KEY (ID)' gives
      // CONSTRAINT_NAME PK1, PRIMARY KEY true and CONSTRAINT_VALUE ID.
      statement = Token.getStringAfterToken(statement, constraintName);

      mapElementsColumn.put("CONSTRAINT_NAME", constraintName);
      initPrimaryKeyOrUnique();
      initTableConstraints();
      initValue();
    } else {
      // Unnamed constraints store an empty name, so the key is always present.
      mapElementsColumn.put("CONSTRAINT_NAME", "");

      initPrimaryKeyOrUnique();
      initTableConstraints();
      initValue();
    }
  }

  private void initTableConstraints() {
    // Only a leading CHECK is flagged here; the condition itself ends up in CONSTRAINT_VALUE.
    if (Token.isTokenEqualTo(statement, 1, "CHECK")) {
      mapElementsColumn.put("CHECK", true);
    } else {
      mapElementsColumn.put("CHECK", false);
    }
  }

  private void initValue() {
    // Stores the first bracket content, or an empty string when there are no brackets, so the key
    // is always set. For 'FOREIGN KEY (A) REFERENCES T(B)' this is the first bracket, A.
    if (Token.hasCloseAndOpenBrackets(statement)) {
      String s = Token.getValBetweenBrackets(statement);
      mapElementsColumn.put("CONSTRAINT_VALUE", s);
    } else {
      mapElementsColumn.put("CONSTRAINT_VALUE", "");
    }
  }

  private void initReferences() {
    // Reads the REFERENCES table, an optional column list and an ON DELETE rule.
    if (Token.isTokenEqualTo(statement, 1, "REFERENCES")) {
      // checking the tablename of the referenced table
      statement = Token.cutTokenFromFront(statement, "REFERENCES");
      String sReferenced = Token.getFirstToken(statement);

      // if the tablename is connected with the '(' the '(' will cut off.
      int nPosStart = sReferenced.indexOf("(");
      // For example, 'REFERENCES T1(ID)' gives REFERENCES T1 and REFERENCED_COLUMN ID. A '(' at
      // position 0 is not cut, because nPosStart must be above zero.
      if (nPosStart > 0) {
        sReferenced = sReferenced.substring(0, nPosStart);
      }
      mapElementsColumn.put("REFERENCES", sReferenced);
      statement = Token.cutTokenFromFront(statement, sReferenced);

      // checking the ( ) element
      if (Token.hasString(statement, "(")) {
        sReferenced = Token.getValBetweenBrackets(statement);
        mapElementsColumn.put("REFERENCED_COLUMN", sReferenced);
        // The column list is cut only when statement starts with it.
        if (statement.trim().startsWith("("))
          statement = Token.getValAfterBrackets(statement.trim(), 1);
      }

      if (Token.isTokenEqualTo(statement, 1, "ON")) {
        // A leading ON is taken as the start of ON DELETE, and the next token, such as CASCADE, is
        // stored as the rule.
        statement = Token.cutTokenFromFront(statement, "ON DELETE");
        String deleteRule = Token.getFirstToken(statement).trim();
        mapElementsColumn.put("ON DELETE", deleteRule);
        statement = Token.cutTokenFromFront(statement, deleteRule);
      }
    }
  }

  private void initFor() {
    // for clause
    // FOR EXCEPTION TABLE
    // << exception-table-name >>.
    if ((tstatement.indexOf("FOR") > -1) && Token.isTokenEqualTo(statement, 1, "FOR")) {
      statement = Token.cutTokenFromFront(statement, "FOR");
      String arg = Token.getFirstToken(statement).trim();
      mapElementsColumn.put("FOR", arg);

      // Exactly one token after FOR is stored as its argument and then cut.
      statement = Token.cutTokenFromFront(statement, arg);
    }
  }

} // End Class SHColumnElementsUDB
