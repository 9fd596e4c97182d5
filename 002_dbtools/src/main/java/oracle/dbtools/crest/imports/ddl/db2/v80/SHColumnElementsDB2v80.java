/*
 * Breaks one column or table-constraint definition from a DB2/390 8 CREATE TABLE into a map of
 * named parts. parseColumns uses the first token to pick a path, then calls the init methods in a
 * fixed order. Some of those methods consume the mixed-case statement from the front, so each one
 * relies on the earlier steps having removed the column name, the type and NOT NULL. Others search
 * the uppercase copy of the whole definition and work on a shared scratch string. The map is
 * rebuilt on each parse, and getElementsColumn is the entry point that strips double quotes first.
 */
package oracle.dbtools.crest.imports.ddl.db2.v80;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.datatype.NotStandartDataTypeNames;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.util.logging.Logger;

public class SHColumnElementsDB2v80 implements StatementsConstants
{
  /**
   * Text not yet consumed; initColumnName, initDatatype, initNotNull, initFor and a matched
   * PRIMARY KEY cut their parts off its front.
   */
  private String statement;
  /**
   * Result of the latest parse, keyed by strings such as "columnname", "datatype" or "CHECK"; a
   * new map replaces it on each parse.
   */
  private Map mapElementsColumn;
  private final static String[] CONSTRAINT_NAMES = { "CONSTRAINT", "PRIMARY", "UNIQUE", "FOREIGN", "CHECK" };
  /**
   * First tokens that mark a table-level constraint rather than a column; the token is uppercased
   * before the lookup.
   */
  private Set constraints = new HashSet(Arrays.asList(CONSTRAINT_NAMES));
  private static final Logger LOGGER = new Logger(SHColumnElementsDB2v80.class);
  /**
   * Uppercase copy of the whole definition, column name included, taken before any cutting; every
   * keyword search starts from it.
   */
  private String tstatement = "";
  /**
   * Scratch text from a keyword onward, overwritten by each method that uses it.
   */
  private String pstatement = "";
  private final static String ZERO = "0";
  
  public SHColumnElementsDB2v80() {
    super();
  }
  
  /**
   * Skipping the datatype leaves its text at the front of statement, so the front-consuming steps
   * that follow see the type first and do not find NOT NULL or FOR there.
   */
  public void parseColumns(String statement, boolean skipDatatype) {
    this.statement = statement;
    this.mapElementsColumn = new HashMap();
    
    // get uppercase
    this.tstatement = this.statement.toUpperCase();
    
    /* get value of Column name */
    if (!initColumnName()) {
      // A first token in constraints means a table constraint such as "CONSTRAINT PK1 PRIMARY KEY
      // (A)"; only the constraint parts are then filled.
      initConstraints();
    }
    else {
      /* get value of Datatype */
      if (!skipDatatype)
        initDatatype();
      /* "NOT NULL" */
      initNotNull();
      /* "GENERATED" AS IDENTITY */
      initIdentity();
      /* "FOR" */
      initFor();
      /* WITH "DEFAULT" */
      initWithDefault();
      /* "PRIMARY" "KEY" or "UNIQUE" */
      initPrimaryKeyOrUnique();
      /* REFERENCES */
      initReferences();
      /* CONSTRAINT and CHECK */
      initConstraintCheck();
      /* FIELDPROC */
      initFieldProc();
    }
  }
  
  /**
   * IS_CONSTRAINT is stored on both paths; only for a real column is the name stored and cut off
   * statement, so the next steps start at the type.
   */
  private boolean initColumnName() {
    String columnName = Token.getFirstToken(this.statement);
    if (constraints.contains(columnName.toUpperCase())) {
      this.mapElementsColumn.put("IS_CONSTRAINT", Boolean.TRUE);
      return false;
    }
    
    this.mapElementsColumn.put("IS_CONSTRAINT", Boolean.FALSE);
    this.mapElementsColumn.put("columnname", columnName);
    this.statement = Token.cutTokenFromFront(this.statement, columnName);
    return true;
  }

  /**
   * Finds the type at the front of statement, first in the DB2/390 8 list and then in the
   * non-standard list. It maps the name through getUsedDatatypeName and splits any bracket list
   * into size, precision and scale. The step is skipped when statement starts with the exact-case
   * text FOREIGN.
   */
  private void initDatatype() {
    if (!this.statement.startsWith("FOREIGN")) {
      String datatype = searchWhichDatatype(this.statement);
      String typename = null;
      if (datatype != null) {
        typename = datatype;
        // typename is the type plus everything up to the first close bracket after it, e.g.
        // "DECIMAL(10, 2)" from "DECIMAL(10, 2) NOT NULL".
        String postDatatype = Token.getStringAfter(this.statement, datatype).trim();
        if (postDatatype.startsWith("(")) {
          int idx = postDatatype.indexOf(")");
          if (idx > -1) {
            typename = datatype + postDatatype.substring(0, idx + 1);
          }
        }
      }

      if (datatype == null) {
        // This lookup matches, ignoring case, a type name the remaining statement starts with
        // when the name ends at a bracket, blank or line end.
        datatype = searchNotStandartDatatypes(this.statement);
        if (datatype != null) {
          typename = datatype;
          String postDatatype = Token.getStringAfter(this.statement, datatype).trim();
          if (postDatatype.startsWith("(")) {
            int idx = postDatatype.indexOf(")");
            if (idx > -1) {
              typename = datatype + postDatatype.substring(0, idx + 1);
            }
          }
          // Only a non-standard type records its full text under typename.
          this.mapElementsColumn.put("typename", typename);
        }
      }

      if (datatype != null) {
        String usedDatatype = StandardDatatypeNames.getUsedDatatypeName(datatype);

        // The mapped name may carry its own bracket list; it then replaces typename and its base
        // name becomes datatype, so the size comes from the mapped name.
        if (Token.hasCloseAndOpenBrackets(usedDatatype)) {
          typename = usedDatatype;
          usedDatatype = Token.getValBeforeBrackets(usedDatatype).trim();
          datatype = usedDatatype;
        }

        if (usedDatatype != null) {
          // Cutting the base name from typename leaves just the bracket part, e.g. "(10, 2)", or
          // an empty string when the type had none.
          String restOfStatement = Token.cutTokenFromFront(typename, datatype);
          this.mapElementsColumn.put("datatype", usedDatatype);
          if (!restOfStatement.equalsIgnoreCase("")) {
            /* DATATYPE [(SIZE )] */
            if (Token.hasCloseAndOpenBrackets(restOfStatement)) {
              String bracketsString = Token.getValBetweenBrackets(restOfStatement, 1);
              int index = bracketsString.indexOf(",");
              
              // A comma means precision and scale: "(10, 2)" gives precision 10, scale 2 and size
              // 0.
              if (index != -1) {
                this.mapElementsColumn.put("size", "0");
                this.mapElementsColumn.put("precision", bracketsString.substring(0, index).trim());
                this.mapElementsColumn.put("scale", bracketsString.substring(index + 1).trim());
              } else if (usedDatatype.equals("DECIMAL")) {
                /* 
                 * if the decimal numerical value has a single value then
                 * it is the precision, the scale is 0
                 */
                this.mapElementsColumn.put("size", "0");
                this.mapElementsColumn.put("scale", "0");
                this.mapElementsColumn.put("precision", bracketsString.trim());
              } 
              else if (usedDatatype.equalsIgnoreCase("NUMERIC")) {
                if (index != -1) {
                  this.mapElementsColumn.put("size", "0");
                  this.mapElementsColumn.put("precision", bracketsString.substring(0, index).trim());
                  this.mapElementsColumn.put("scale", bracketsString.substring(index + 1).trim());
                } else {
                  this.mapElementsColumn.put("size", "0");
                  this.mapElementsColumn.put("precision", bracketsString.trim());
                  this.mapElementsColumn.put("scale", "0");
                }
              } else {
                /*
                 * Size == maximum length
                 * if there is only a single value, it represents size 
                 */
                this.mapElementsColumn.put("scale", "0");
                this.mapElementsColumn.put("precision", "0");
                // Any other type with one value is a length: "VARCHAR(20)" gives size 20 with zero
                // precision and scale.
                this.mapElementsColumn.put("size", bracketsString.trim());
              }
              this.statement = Token.cutFirstToken(this.statement);
            }
          } else {
            // A type with no bracket list is removed here as one token.
            this.statement = Token.cutFirstToken(this.statement);
          }
        } else {
          // Reached when getUsedDatatypeName gives null for a matched type; statement is then left
          // uncut.
          StringBuffer buffer = new StringBuffer("datatype is unknown in SHColumnElements.initDatatype: ");
          LOGGER.error(buffer.toString());
        }
      }
      else {
        // An unknown type name is still dropped as one token, so the later steps start after it.
        this.statement = Token.cutFirstToken(this.statement);
      }
    }
  }

  /**
   * Method searchWhichDatatype
   * 
   * description: This searches the datatypes preconfigured for DB2/390 8
   *              for a datatype the statement starts with.
   */
  protected String searchWhichDatatype(String statement) {
    // Types are tried in list order and the first match returns. A shorter name is accepted only
    // when a bracket, blank or the end follows it, so "CHAR" does not match "CHARACTER(5)".
    String[] datatypeList = StandardDatatypeNames.getAllPossibleDatatypes("DB2/390 8");
    String statementUpperCase = statement.toUpperCase();
    boolean ok;
    for (int i = 0; i < datatypeList.length; i++) {
      String datatype = datatypeList[i];
      if (statementUpperCase.startsWith(datatype)) {
        try {
          // charAt past the end throws; that means the type name ends the statement, which counts
          // as a match.
          char nextChar = statement.charAt(datatype.length());
          ok = ((nextChar == '(') || (nextChar == ' ') || (nextChar == '\n') || (nextChar == '\t'));
        } catch (StringIndexOutOfBoundsException exc) {
          ok = true;
        }
        if (ok) {
          return datatype;
        }
      }
    }
    return null;
  }

  private String searchNotStandartDatatypes(String statement) {
    String[] datatypeList = NotStandartDataTypeNames.getAllNewTypes();
    String statementUpper = statement.toUpperCase();
    for (int i = 0; i < datatypeList.length; i++) {
      String datatype = datatypeList[i];
      String datatypeUpper = datatype.toUpperCase();
      // The equals test covers a statement that is exactly the type name, where charAt at the
      // name's length would throw.
      if (statementUpper.equals(datatypeUpper) || (statementUpper.startsWith(datatypeUpper)
          && " (\n\t".indexOf(statementUpper.charAt(datatypeUpper.length())) > -1)) {
        return datatype;
      };
    };
    return null;
  }

  /**
     * Used for "NOT NULL" and "NULL"
    */
  private void initNotNull() {
    // A bracket group still leading the text, such as a size list, is dropped before looking for
    // NOT.
    if (this.statement.trim().startsWith("(")) {
      this.statement = Token.getValAfterBrackets(this.statement.trim(), 1);
    }
    String first = Token.getFirstToken(this.statement).trim();
    if (first.equalsIgnoreCase("NOT")) {
      String next = Token.getTokenAfter(this.statement, "NOT");
      // Only NOT followed by NULL counts; a bare NULL or anything else leaves NOT NULL false.
      if ("NULL".equalsIgnoreCase(next)) {
        this.mapElementsColumn.put("NOT NULL", Boolean.TRUE);
        this.statement = Token.cutTokenFromFront(this.statement, "NOT NULL");
      } else {
        this.mapElementsColumn.put("NOT NULL", Boolean.FALSE);
      }
    } else {
      this.mapElementsColumn.put("NOT NULL", Boolean.FALSE);
    }
  }

  /*
  * GENERATED { ALWAYS | BY DEFAULT }
  * AS IDENTITY [(AS IDENTITY-OPTIONS )]
  */
  private void initIdentity() {
    // Searches the uppercase copy of the whole definition, so stored values are uppercase and
    // GENERATED is found wherever it appears.
    int idfield = tstatement.indexOf("GENERATED");
    if (idfield > -1 ) {
      this.pstatement = tstatement.substring(idfield);
      /* add GENERATED type */
      String first = Token.getFirstToken(this.pstatement).trim();
      if (first.equalsIgnoreCase("GENERATED")) {
        this.pstatement = Token.cutTokenFromFront(this.pstatement, "GENERATED");
        first = Token.getFirstToken(this.pstatement).trim();
        // Only the word after GENERATED is checked, and BY is taken to mean BY DEFAULT.
        if (first.equalsIgnoreCase("ALWAYS"))
          mapElementsColumn.put("GENERATED", "ALWAYS");
        else if (first.equalsIgnoreCase("BY"))
          mapElementsColumn.put("GENERATED", "BY DEFAULT");
        
        /* if there is no brackets after AS IDENTITY - there is no more info*/
        if (Token.hasCloseAndOpenBrackets(this.pstatement)) {
          int index = this.pstatement.indexOf('(');
          // Everything from the first open bracket is kept, which drops AS IDENTITY. The bracket
          // contents are then split at commas into options such as "START WITH 1" or "NO CACHE".
          this.pstatement = this.pstatement.substring(index).trim();            /* cut AS IDENTITY */
          /* get inside of brackets */
          String val = Token.getValBetweenBrackets(this.pstatement);
          StringTokenizer st = new StringTokenizer(val, ",");
          while (st.hasMoreTokens()) {
            String opt = st.nextToken().trim();
            // Keywords are tested in this order, and the first one present in an option decides
            // it; "START WITH 100" stores START as "100".
            if (Token.hasToken(opt, "START")) {
              String value = Token.cutTokenFromFront(opt, "START");
              value = Token.cutTokenFromFront(value, "WITH");
              mapElementsColumn.put("START", value);
            } else if (Token.hasToken(opt, "INCREMENT")) {
              String value = Token.cutTokenFromFront(opt, "INCREMENT");
              value = Token.cutTokenFromFront(value, "BY");
              mapElementsColumn.put("INCREMENT", value);
            } else if (Token.hasToken(opt, "CACHE")) {
              // NO CACHE is stored as a cache size of 0.
              if (Token.hasToken(opt, "NO")) {
                mapElementsColumn.put("CACHE", "0");
              } else {
                String value = Token.cutTokenFromFront(opt, "CACHE");
                mapElementsColumn.put("CACHE", value);
              }
            } else if (Token.hasToken(opt, "CYCLE")) {
              if (Token.hasToken(opt, "NO")) {
                mapElementsColumn.put("CYCLE", Boolean.FALSE);
              } else {
                mapElementsColumn.put("CYCLE", Boolean.TRUE);
              }
            } else if (Token.hasToken(opt, "MAXVALUE")) {
              String value = Token.cutTokenFromFront(opt, "MAXVALUE");
              mapElementsColumn.put("MAXVALUE", value);
            } else if (Token.hasToken(opt, "MINVALUE")) {
              String value = Token.cutTokenFromFront(opt, "MINVALUE");
              mapElementsColumn.put("MINVALUE", value);
            } else if (Token.hasToken(opt, "ORDER")) {
              if (Token.hasToken(opt, "NO")) {
                mapElementsColumn.put("ORDER", "NO");
              } else {
                mapElementsColumn.put("ORDER", "YES");
              }
            }
          }
          int indexClose = this.pstatement.indexOf(')');
        }
      }
    }     
  }

  /*
     * PRIMARY KEY and UNIQUE are a CONSTRAINT
     */
  private void initPrimaryKeyOrUnique() {
    // PRIMARY anywhere in the definition is checked first; when it is present, UNIQUE is stored
    // false without being searched. Only PRIMARY followed by KEY or KEY( cuts "PRIMARY KEY" from
    // statement. UNIQUE is otherwise found by substring.
    int primfield = tstatement.indexOf("PRIMARY");
    if (primfield > -1) {
      this.pstatement = tstatement.substring(primfield);
      boolean pKey1 = Token.isTokenEqualTo(this.pstatement, 1, "PRIMARY");
      boolean pKey2 = Token.isTokenEqualTo(this.pstatement, 2, "KEY");
      if (!pKey2) {
        pKey2 = Token.isTokenEqualTo(this.pstatement, 2, "KEY(");
      }
      this.mapElementsColumn.put("UNIQUE", Boolean.FALSE);
      if (pKey1 && pKey2) {
        this.mapElementsColumn.put("PRIMARY KEY", Boolean.TRUE);
        this.statement = Token.cutTokenFromFront(this.statement, "PRIMARY KEY");
      } else {
        this.mapElementsColumn.put("PRIMARY KEY", Boolean.FALSE);
      }
    } else {
      this.mapElementsColumn.put("PRIMARY KEY", Boolean.FALSE);
      int index = tstatement.indexOf("UNIQUE");
      if (index > -1) {
        this.mapElementsColumn.put("UNIQUE", Boolean.TRUE);
      } else {
        this.mapElementsColumn.put("UNIQUE", Boolean.FALSE);
      }
    }
  }

  /*
     * FOR
     */
  private void initFor() {
    // The uppercase search only gates this step. Work is done only when FOR leads statement, as in
    // "FOR BIT DATA NOT NULL" after a type, which stores FOR as BIT and drops DATA.
    int indexF = tstatement.indexOf("FOR");
    if (indexF > -1 ) {
      this.pstatement = tstatement.substring(indexF);
      if (Token.isTokenEqualTo(this.statement, 1, "FOR")) {
        this.statement = Token.cutTokenFromFront(this.statement, "FOR");
        String dataType = Token.getFirstToken(this.statement).trim();
        this.mapElementsColumn.put("FOR", dataType);
        this.statement = Token.cutTokenFromFront(this.statement, dataType);
        String afterFor = Token.getFirstToken(this.statement).trim();
        if (afterFor.equalsIgnoreCase("DATA")) {
          this.statement = Token.cutTokenFromFront(this.statement, afterFor);
        }
        // initNotNull ran before FOR was removed and saw FOR first, so a NOT NULL after FOR ...
        // DATA is read again here.
        if (Token.getFirstToken(this.statement).trim().equalsIgnoreCase("NOT")) {
          initNotNull();
        }
      }
    }
  }


  /*
     * WITH "DEFAULT"
     */
  private void initWithDefault() {
    // DEFAULT alone is searched only when no GENERATED clause was found, since GENERATED BY
    // DEFAULT also holds that word.
    int indexWD = tstatement.indexOf("WITH");
    if (indexWD == -1 && mapElementsColumn.get("GENERATED") == null) indexWD = tstatement.indexOf("DEFAULT");
    if (indexWD > -1) {
      this.pstatement = tstatement.substring(indexWD);
      String def2 = "";

      if (Token.isTokenEqualTo(this.pstatement, 1, "WITH")) {
        this.pstatement = Token.cutTokenFromFront(this.pstatement, "WITH");
      }

      if (Token.isTokenEqualTo(this.pstatement, 1, "DEFAULT")) {
        this.pstatement = Token.cutTokenFromFront(this.pstatement, "DEFAULT");

        // A quoted default is used as is; otherwise the text up to the next clause keyword is
        // taken. NOT NULL may follow the default, as in "WITH DEFAULT 5 NOT NULL".
        String def = Token.getValBetweenQuotationMarks2(this.pstatement).trim();
        String defaultPart = getDefaultPartOnly(this.pstatement);
        // Here the flag is set and the text is cut at NOT NULL, so "5 NOT NULL" yields the default
        // "5".
        if (defaultPart.indexOf("NOT NULL") > -1) {
          this.mapElementsColumn.put("NOT NULL", Boolean.TRUE);
          defaultPart = defaultPart.substring(0, defaultPart.indexOf("NOT NULL"));
        }

        if (!"".equalsIgnoreCase(def)) {
          def2 = def;
        } else {
          def2 = defaultPart.trim();
        }

        this.mapElementsColumn.put("IS DEFAULT", Boolean.TRUE);
        this.mapElementsColumn.put("DEFAULT", def2);

      } else {
        // WITH not followed by DEFAULT records IS DEFAULT as false; when neither word is found, IS
        // DEFAULT is not stored at all.
        this.mapElementsColumn.put("IS DEFAULT", Boolean.FALSE);
      }
    }
  }

  /*
     * Method getDefaultPartOnly()
     * 
     * Description: This method tries to find the behind default part before
     *              'CHECK', 'CONSTRAINT', 'PRIMARY', 'UNIQUE', ...
     */
  private String getDefaultPartOnly(String statementPart) {
    // Each cut shortens s, so the result ends before the earliest listed keyword: "0 CHECK (X > 0)
    // CONSTRAINT C1" becomes "0 CHECK (X > 0) " and then "0 ". Matching is by substring, so a
    // keyword inside a longer word also cuts.
    String s = statementPart;
    int ind = 0;

    ind = s.indexOf("CONSTRAINT");
    if (ind > -1) {
      s = s.substring(0, ind);
    }
    ind = s.indexOf("CHECK");
    if (ind > -1) {
      s = s.substring(0, ind);
    }
    ind = s.indexOf("PRIMARY");
    if (ind > -1) {
      s = s.substring(0, ind);
    }
    ind = s.indexOf("UNIQUE");
    if (ind > -1) {
      s = s.substring(0, ind);
    }
    ind = s.indexOf("REFERENCES");
    if (ind > -1) {
      s = s.substring(0, ind);
    }
    ind = s.indexOf("FIELDPROC");
    if (ind > -1) {
      s = s.substring(0, ind);
    }
    ind = s.indexOf("GENERATED");
    if (ind > -1) {
      s = s.substring(0, ind);
    }

    return s;
  }

  /*
     * References ...
     */
  private void initReferences() {
    // For "REFERENCES T1(ID) ON DELETE CASCADE" this stores REFERENCES as T1, REFERENCED_COLUMN as
    // ID and ON DELETE as CASCADE, all uppercase.
    int refp = tstatement.indexOf("REFERENCES");
    if (refp > -1) {
      this.pstatement = tstatement.substring(refp);
      if (Token.isTokenEqualTo(this.pstatement, 1, "REFERENCES")) {
        this.pstatement = Token.cutTokenFromFront(this.pstatement, "REFERENCES");
        String prevTableName = Token.getFirstToken(this.pstatement);
        int pos = prevTableName.indexOf("(");
        // pos > 0 keeps a name written directly against its bracket, as in T1(ID), from carrying
        // the bracket.
        if (pos > 0) {
          prevTableName = prevTableName.substring(0, pos);
        }
        this.mapElementsColumn.put("REFERENCES", prevTableName);
        this.pstatement = Token.cutTokenFromFront(this.pstatement, prevTableName);
        if (Token.hasString(this.pstatement, "(")) {
          String prevColumnName = Token.getValBetweenBrackets(this.pstatement);
          this.mapElementsColumn.put("REFERENCED_COLUMN", prevColumnName);
          this.pstatement = Token.getValAfterBrackets(this.pstatement.trim(), 1);
        }
        if (Token.isTokenEqualTo(this.pstatement, 1, "ON")) {
          // Any ON here is treated as ON DELETE, and the token after it is taken as the action.
          this.pstatement = Token.cutTokenFromFront(this.pstatement, "ON DELETE");
          String onDelete = Token.getFirstToken(this.pstatement).trim();
          this.mapElementsColumn.put("ON DELETE", onDelete);
        }
      }
    }

  }

  /*
     * CONSTRAINT Name and CHECK
     */
  private void initConstraintCheck() {
    String ctname = "";
    // When CONSTRAINT appears anywhere, only a CHECK directly after its name is read, and the name
    // is stored with it. A bare CHECK is searched only when CONSTRAINT is absent.
    int indexConst = tstatement.indexOf("CONSTRAINT");
    if (indexConst > -1) {
      this.pstatement = tstatement.substring(indexConst);
      boolean isIt = Token.isTokenEqualTo(this.pstatement, 1, "CONSTRAINT");
      if (isIt) {
        this.pstatement = Token.cutTokenFromFront(this.pstatement, "CONSTRAINT");
        ctname = Token.getFirstToken(this.pstatement).trim();
        this.pstatement = Token.cutTokenFromFront(this.pstatement, ctname);
      }
      if (Token.isTokenEqualTo(this.pstatement, 1, "CHECK")) {
        this.mapElementsColumn.put("CONSTRAINT", ctname);
        this.pstatement = Token.cutTokenFromFront(this.pstatement, "CHECK");
        String token = Token.getFirstToken(this.pstatement).trim();
        this.pstatement = Token.cutTokenFromFront(this.pstatement, token);

        // A condition split by blanks, e.g. "(X" then "> 0)", is rebuilt from the following tokens
        // until one holds a close bracket or the text runs out. Closing brackets are then added
        // before getValBetweenBrackets extracts the condition.
        if (Token.hasOpenBracketNoClose(token)) {
          StringBuffer sb = new StringBuffer(token);
          while (!Token.hasCloseBracket(Token.getFirstToken(this.pstatement))) {
            String addPart = Token.getFirstToken(this.pstatement);
            if (addPart.equals(""))
              break;
            sb.append(" ").append(addPart);
            this.pstatement = Token.cutTokenFromFront(this.pstatement, addPart);
          }
          sb.append(" )");
          sb.append(" )");
          token = sb.toString();
        }

        String val = Token.getValBetweenBrackets(token);
        this.mapElementsColumn.put("CHECK", val);
      }

    } else {
      // Handled the same way as above, but no CONSTRAINT entry is stored.
      int indexCheck = tstatement.indexOf("CHECK");
      if (indexCheck > -1) {
        this.pstatement = tstatement.substring(indexCheck);
        if (Token.isTokenEqualTo(this.pstatement, 1, "CHECK")) {
          this.pstatement = Token.cutTokenFromFront(this.pstatement, "CHECK");
          String token = Token.getFirstToken(this.pstatement).trim();
          this.pstatement = Token.cutTokenFromFront(this.pstatement, token);
          if (Token.hasOpenBracketNoClose(token)) {
            StringBuffer sb = new StringBuffer(token);
            while (!Token.hasCloseBracket(Token.getFirstToken(this.pstatement))) {
              String addPart = Token.getFirstToken(this.pstatement);
              if (addPart.equals(""))
                break;
              sb.append(" ").append(addPart);
              this.pstatement = Token.cutTokenFromFront(this.pstatement, addPart);
            }
            sb.append(" )");
            sb.append(" )");
            token = sb.toString();
          }

          String val = Token.getValBetweenBrackets(token);
          this.mapElementsColumn.put("CHECK", val);

        }


      }
    }
  }

  /*
     * FIELDPROC
     */
  private void initFieldProc() {
    int fprocField = tstatement.indexOf("FIELDPROC");
    if (fprocField > -1) {
      this.pstatement = tstatement.substring(fprocField);
      if (Token.isTokenEqualTo(this.pstatement, 1, "FIELDPROC")) {
        this.pstatement = Token.cutTokenFromFront(this.pstatement, "FIELDPROC");
        // The whole uppercase remainder after FIELDPROC is stored with no further splitting.
        this.mapElementsColumn.put("FIELDPROC", this.pstatement);
      }
    }
  }

  /**
   * Double quotes are removed before parsing, so quoted identifiers compare as plain names. The
   * map returned is the one built by this call; a later call builds a new map.
   */
  public Map getElementsColumn(String statement, boolean skipDatatype) {
    statement = statement.replaceAll("\"", "");
    parseColumns(statement, skipDatatype);
    return mapElementsColumn;
  }

  /**
   * Table-level path: after a CONSTRAINT name, statement is moved past the name.
   * initPrimaryKeyOrUnique still reads the whole uppercase text, while the CHECK test and the
   * bracket value read what remains of statement.
   */
  private void initConstraints() {

    if (Token.getFirstToken(statement).equalsIgnoreCase("CONSTRAINT")) {
      String cname = Token.getTokenAfter(statement, "CONSTRAINT").trim();
      statement = Token.getStringAfterToken(statement, cname);
      mapElementsColumn.put("CONSTRAINT_NAME", cname);
      initPrimaryKeyOrUnique();
      initTableConstraints();
      initValue();
    } else {
      mapElementsColumn.put("CONSTRAINT_NAME", "");
      initPrimaryKeyOrUnique();
      initTableConstraints();
      initValue();
    }
  }

  private void initTableConstraints() {
    // Here CHECK is stored as a Boolean, unlike the column path, which stores the condition text.
    if (Token.isTokenEqualTo(statement, 1, "CHECK")) {
      mapElementsColumn.put("CHECK", Boolean.TRUE);
    } else {
      mapElementsColumn.put("CHECK", Boolean.FALSE);
    }
  }

  private void initValue() {
    // The bracket contents give the value, e.g. "A, B" from "PRIMARY KEY (A, B)".
    if (Token.hasCloseAndOpenBrackets(statement)) {
      String value = Token.getValBetweenBrackets(statement);
      mapElementsColumn.put("CONSTRAINT_VALUE", value);
    } else {
      mapElementsColumn.put("CONSTRAINT_VALUE", "");
    }
  }

}
