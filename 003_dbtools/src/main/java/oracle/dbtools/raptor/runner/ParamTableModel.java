/*
 * Builds a read-only Swing table of a stored program's arguments. It runs the "params" query,
 * loaded from an XML resource, on the procedure's connection, and turns each top-level result row
 * into a Parameter with a Type, name and mode; a position-0 row becomes the return value. Rows
 * whose data type is a placeholder such as REF CURSOR or PL/SQL TABLE get a null type name, which
 * is filled after the query from the procedure's parse tree. That step finds the parsed subprogram
 * by name, then by overload, then by signature, and takes its type list by index. The connection
 * is locked around the query and unlocked in a finally block.
 */
package oracle.dbtools.raptor.runner;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.util.Service;
import oracle.ide.util.FastStringBuffer;
import oracle.javatools.parser.plsql.data.PlsqlNode;
import oracle.javatools.parser.plsql.data.PlsqlPkg;
import oracle.javatools.parser.plsql.data.PlsqlRoot;
import oracle.javatools.parser.plsql.data.PlsqlSubprg;
import oracle.javatools.parser.plsql.data.PlsqlType;
import oracle.javatools.parser.plsql.data.PlsqlTypedef;
import oracle.javatools.parser.plsql.data.PlsqlVariable;
import oracle.javatools.util.ModelUtil;

/**
 * Table model listing the parameters of a procedure or function.
 *
 */
public final class ParamTableModel extends AbstractTableModel {
  /**
   * Column indices of the table and slots of _headers; getValueAt switches on the same values.
   */
  private static final int NAME_IDX = 0;
  private static final int TYPE_IDX = 1;
  private static final int MODE_IDX = 2;
  private static final int HAS_DEF_IDX = 3;

  /**
   * 1-based column positions in the result set of the "params" query; TYPE_LEN_POS is 6 even
   * though it is declared last.
   */
  private static final int POSITION_POS = 1;
  private static final int NAME_POS = 2;
  private static final int LEVEL_POS = 3;
  private static final int DATA_TYPE_POS = 4;
  private static final int MODE_POS = 5;
  private static final int TYPE_OWNER_POS = 9;
  private static final int TYPE_NAME_POS = 10;
  private static final int TYPE_SUBNAME_POS = 11;
  private static final int PLS_TYPE_POS = 12;
  private static final int TYPE_LEN_POS = 6;

  private String[] _headers;
  /**
   * One entry per listed argument, in query row order; filled only by _init and read by the table
   * methods and by matches.
   */
  private List<Parameter> _paramList = new ArrayList<Parameter>();

  /**
   * Runs the argument query during construction, so it can throw SQLException; the no-arg
   * constructor gives an empty model with headers only.
   */
  public ParamTableModel(Procedure procedure) throws SQLException {
    this();
    _init(procedure);
  }
  
  public ParamTableModel() {
    _headers = new String[4];
    _headers[NAME_IDX] = RunnerArb.getString("HEADER_PARAMETER");
    _headers[TYPE_IDX] = RunnerArb.getString("HEADER_DATA_TYPE");
    _headers[MODE_IDX] = RunnerArb.getString("HEADER_MODE");
    _headers[HAS_DEF_IDX] = RunnerArb.getString("HEADER_DEFAULT");
  }

  private void _init(Procedure procedure)  throws SQLException{
    PlsqlType[] parsedTypes = null;
    Connection connection = procedure.getConnection();
    String owner = procedure.getOwner();
    String name = procedure.getName();
    int overload = procedure.getOverload();
    int objID = procedure.getObjectID();
    boolean isResolveNeeded = false;
    ResultSetWrapper rsw = null;
    try {
      Query qry = getQuery(connection);

      // Assign values to bind variables
      Map<String, Object> queryParams = new HashMap<String, Object>();
      // Bind values are keyed by name; ID is passed as an Integer but OVERLOAD as a string.
      queryParams.put("OWNER", owner);
      queryParams.put("ID", new Integer(objID));
      queryParams.put("NAME", name);
      queryParams.put("OVERLOAD", Integer.toString(overload));

      if (connection == null) {
        throw new SQLException("Failed to obtain database connection");
      }
      // The lock is held while the query runs and rows are read; the finally block releases it
      // even when either step throws.
      if (!Connections.getInstance().lock(connection)) {
        throw new SQLException("Failed obtain db connection lock ");
      }
      // Execute the query.

      rsw = DBUtil.getInstance(connection).executeQuery(qry.getSql(), queryParams);
      
      ResultSet rs = rsw.getResultSet();
      while (rs.next()) {
        // Only top-level arguments are listed.
        if (rs.getInt(LEVEL_POS) != 0) {
          continue;
        }
        String varName = rs.getString(NAME_POS);
        int pos = rs.getInt(POSITION_POS);
        // Skip unnamed rows other than a function return, which has
        // position 0 and no name.
        if (pos != 0 && varName == null) {
          continue;
        }
        Type type = null;
        // First check for schema defined types.
        if (rs.getString(PLS_TYPE_POS) == null) {
          String typeName = rs.getString(TYPE_NAME_POS);
          if (typeName != null) {
            String str = "";
            String schema = rs.getString(TYPE_OWNER_POS);
            if (PUBLIC.equals(schema)) {
              schema = null;
            }
            String pkg = rs.getString(TYPE_SUBNAME_POS);
            if (schema != null) {
              str += schema + ".";
            }
            str += typeName;
            if (pkg != null) {
              str += ("." + pkg);
            }
            type = new Type(str, false);
          }
        }
        // Falls back to the data type column: a null there becomes UNKNOWN TYPE, a placeholder
        // name leaves the type name null and flags parse-tree resolution, and any other name goes
        // through validateTypeName.
        if (type == null) {
          String typeName = rs.getString(DATA_TYPE_POS);
          // Check for CURSOR or UNDEFINED
          if (typeName == null) {
            type = new Type(UNKNOWN_TYPE, false);
          } else if (unknownType(typeName)) {
            // The last argument is true only for REF CURSOR; the reported name is kept as the
            // declared name for use if resolution finds no subprogram.
            type = new Type(null, typeName, REF_CURSOR.equals(typeName));
            isResolveNeeded = true;
          } else {
            type = new Type(validateTypeName(typeName));
          }
        }
        // Character types and RAW get a length suffix from column 6, or 200 when that value is not
        // a Number. For example, VARCHAR2 with length 30 becomes "VARCHAR2(30)", and a null length
        // gives "VARCHAR2(200)".
        if (type.isCharType() || RAW.equals(type.getTypeName())) {
          Object lenObj = rs.getObject(TYPE_LEN_POS);
          Number len = (lenObj instanceof Number) ? (Number) lenObj :new Integer(200);
          FastStringBuffer sb = new FastStringBuffer(type.getTypeName());
          sb.append("(").append(len).append(")");
          type.setTypeName(sb.toString());
        }
        // Position 0 is stored through the one-argument constructor; every other row carries its
        // name, the mode parsed from column 5, and false.
        if (pos==0) {
          _paramList.add(new ParamImpl(type));
        } else {
          String sMode = rs.getString(MODE_POS);
          _paramList.add(new ParamImpl(varName, type, Mode.getMode(sMode), false));
        }
      } // while
    } finally {
      // Unlock runs before the result set wrapper is closed, and it runs on every path out of the
      // try block.
      Connections.getInstance().unlock(connection);
      if (rsw != null) {
        rsw.close();
      }
    }
    // Resolution happens after the connection is released and works only from the procedure's
    // parse tree.
    if (isResolveNeeded) {
      PlsqlRoot root = procedure.getParseTree();
      parsedTypes = _resolveParsedProgram(root, procedure);
      PlsqlTypedef[] typeDefs = getTypedefs(root);
      Parameter[] paramList = _paramList.toArray(new Parameter[_paramList.size()]);
      for (int i = 0; i < paramList.length; i++) {
        Type type = paramList[i].getType();
        // Only entries left with a null type name are filled. When no subprogram was matched, the
        // declared name such as "REF CURSOR" is used; otherwise parsedTypes[i] is taken by
        // position, which assumes the parsed list, return type first, lines up with _paramList.
        if (type.getTypeName() == null) {
          if (parsedTypes.length == 0) {
            type.setTypeName(type.getDeclaredName());
          } else {
            String typeNm = parsedTypes[i].getTypeName().toString();
            // Any resolved name other than sys_refcursor, compared ignoring case, is qualified
            // with the owner and package.
            if (!SYS_REFCURSOR.equalsIgnoreCase(typeNm)) {
              typeNm = getQualifiedName(typeNm, procedure);
            }
            type.setTypeName(typeNm);
          }
        }
      }
    }
  }

  /**
   * Does nothing; with isCellEditable always false, the model cannot be edited through the table.
   */
  public void setValueAt(Object value, int row, int col) {
  }

  /**
   * Compares against the localized header text and returns -1 when no header equals the name.
   */
  public int findColumn(String name) {
    for (int i = 0; i < _headers.length; i++) {
      if (_headers[i].equals(name)) {
        return i;
      }
    }
    return -1;
  }

  public int getRowCount() {
    return _paramList.size();
  }

  public Object getValueAt(int row, int col) {
    Object val = null;
    // An out-of-range row or unknown column yields null instead of throwing; the default column is
    // reported as a Boolean.
    if (row >= 0 && row < getRowCount()) {
      Parameter param = _paramList.get(row);
      switch (col) {
      case NAME_IDX:
        val = param.getParamName();
        break;
      case TYPE_IDX:
        val = param.getType().getTypeName();
        break;
      case MODE_IDX:
        val = param.getMode();
        break;
      case HAS_DEF_IDX:
        val = param.isDefaultProvided() ? Boolean.TRUE : Boolean.FALSE;
        break;
      default:
        val = null;
        break;
      }
    }
    return val;
  }

  public int getColumnCount() {
    return _headers.length;
  }

  public String getColumnName(int idx) {
    return _headers[idx];
  }

  public boolean isCellEditable(int row, int col) {
    return false;
  }

  public Parameter getParameter(int idx) {
    return _paramList.get(idx);
  }

  /**
   * Returns the matched subprogram's types, return type first, or an empty array when there is no
   * tree, no units or no match; only the first root unit is searched. With overload 0 the first
   * name match is taken. Otherwise the candidate at index overload-1 is tried first (overload 2
   * tries subProgs[1]), and if its signature differs, findMatch checks every candidate.
   */
  private PlsqlType[] _resolveParsedProgram(PlsqlRoot root, Procedure procedure) {
    PlsqlNode[] rootUnits = (root != null) ? root.getUnits() : null;
    int rootNum = (rootUnits != null) ? rootUnits.length : 0;
    PlsqlSubprg subProg = null;
    PlsqlSubprg[] subProgs = null;
    int ovldIdx;

    // Only look further if the parse tree has any units
    if (rootNum > 0) {
      subProgs = _findProgramsByName(rootUnits[0], procedure.getName());
      if (subProgs.length > 0) {// Try match parse tree to the subprogram
        ovldIdx = procedure.getOverload();
        if (ovldIdx == 0) { // if the overload is 0 we can assume subPrgs.length==1
          subProg = subProgs[0];
        } else {
          // if overload matches index, subPrgs.length>idx
          PlsqlSubprg oload = subProgs[ovldIdx - 1];

          subProg = matches(oload) ? oload : findMatch(subProgs);
        }
      }
    }

    return (subProg != null) ? getTypeList(subProg) : new PlsqlType[0];
  }

  /**
   * Get all programs by the same name as the one supplied.
   *
   * @param node
   *          The top level node. (Could have overloads.)
   * @param programName
   *          The name of the specified program.
   * @return The subprograms with the same name. No nulls. Zero length if none
   *         found.
   */
  private static PlsqlSubprg[] _findProgramsByName(PlsqlNode node, String programName) {
    // Tree kind 17 is handled as a subprogram and 18 as a package, as the casts show; any other
    // kind yields an empty array. Names pass through convertName before the comparison, so
    // unquoted parsed names are uppercased. For a package, only its direct declarations are
    // scanned, and the array sized to all declarations is trimmed to the cnt matches.
    PlsqlSubprg[] subProgs = null;
    PlsqlSubprg subProg;
    PlsqlPkg pkg;
    PlsqlNode[] declar;

    switch (node.getTreeKind()) {
    case 17: // subprogram
      subProg = (PlsqlSubprg) node;
      if (programName.equals(convertName(subProg.getName().toString()))) {
        subProgs = new PlsqlSubprg[] { subProg };
      }
      break;
    case 18: // package
      pkg = (PlsqlPkg) node;
      declar = pkg.getDeclarations();
      subProgs = new PlsqlSubprg[declar.length];
      int cnt = 0;
      for (int i = 0; i < declar.length; i++) {
        if (declar[i].getTreeKind() == 17
            && programName.equals(convertName(((PlsqlSubprg) declar[i]).getName().toString()))) {
          subProgs[cnt++] = (PlsqlSubprg) declar[i];
        }
      }
      if (cnt < subProgs.length) {
        PlsqlSubprg[] sparch = subProgs;

        subProgs = new PlsqlSubprg[cnt];
        System.arraycopy(sparch, 0, subProgs, 0, cnt);
      }
      break;
    }

    return (subProgs != null) ? subProgs : new PlsqlSubprg[0];
  }

  /** Does the supplied PL/SQL tree match the declared program? */
  private boolean matches(PlsqlSubprg prg) {
    // The parsed program and _paramList must agree on having a return value, judged by the first
    // listed parameter. That entry is then dropped so the formal parameters line up with the rest
    // by index. Counts must be equal, and the return type and every argument type must pass
    // paramsMatch; the first failing argument returns false at once.
    boolean result = false;
    Parameter[] progParams = _paramList.toArray(new Parameter[_paramList.size()]);
    PlsqlType prgReturnType = prg.getReturnType();
    Parameter retParam = (progParams.length > 0 && progParams[0].isReturn()) ? progParams[0] : null;
    if ((prgReturnType == null) == (retParam == null)) {
      PlsqlVariable[] vars = prg.getFormalParameters();
      if (retParam != null) {
        Parameter[] dup = progParams;

        progParams = new Parameter[dup.length - 1];
        if (progParams.length > 0) {
          System.arraycopy(dup, 1, progParams, 0, progParams.length);
        }
      }
      result = vars.length == progParams.length
          && paramsMatch(prgReturnType, retParam != null ? retParam.getType() : null);
      for (int i = 0; result && i < vars.length; i++) {
        if (!paramsMatch(vars[i].getVariableType(), progParams[i].getType())) {
          return false;
        }
      }
    }
    return result;
  }

  /** Do any of the subprograms match the declared program */
  private PlsqlSubprg findMatch(PlsqlSubprg[] prgs) {
    for (int i = 0; i < prgs.length; i++) {
      if (matches(prgs[i])) {
        return prgs[i];
      }
    }
    return null;
  }

  /**
   * Lenient: a null on either side, a null type name, an equal name, output support, or a
   * differing name without a dot all count as a match. Only a dotted name whose part after the
   * last dot differs fails. For example, "HR.EMP_T" against a parsed "emp_t" compares "EMP_T" with
   * "EMP_T" and matches.
   */
  private static boolean paramsMatch(PlsqlType plType, Type type) {
    boolean matches = true;
    if (plType != null && type != null) {
      String typeName = type.getTypeName();
      if (typeName != null) {
        String parseName = convertName(plType.getTypeName().toString());
        // Check to see if the plsql has a prefix not included in the schema names.
        if (!typeName.equals(parseName) && !type.isOutputSupported()) {
          int i = typeName.lastIndexOf('.');
          if (i!=-1) {
            typeName = typeName.substring(i + 1);
            matches = typeName.equals(parseName);
          }
        }
      }
    }
    return matches;
  }

  /**
   * Places the return type, when present, at index 0, then each formal parameter's type in
   * declared order; this order is what _init indexes by.
   */
  private static PlsqlType[] getTypeList(PlsqlSubprg prg) {
    PlsqlType retType = prg.getReturnType();
    PlsqlVariable[] vars = prg.getFormalParameters();
    PlsqlType[] types = new PlsqlType[(retType != null) ? (1 + vars.length) : vars.length];
    int idx = 0;
    if (retType != null) {
      types[idx++] = retType;
    }
    for (int i = 0; i < vars.length; i++) {
      types[idx++] = vars[i].getVariableType();
    }
    return types;
  }

  /**
   * Loads the query named "params" from the source.xml resource; the connection is passed along
   * with the name.
   */
  private static Query getQuery(Connection conn) {
    // Get the XML for the query
    QueryXMLSupport qrySupport = QueryXMLSupport.getQueryXMLSupport(XML_PATH);
    return qrySupport.getQuery("params", conn);
  }

  /**
   * Placeholder data type names that must be replaced from the parse tree; the lookup uppercases
   * its input first.
   */
  private static final Set<String> FAKE_NAMES = new HashSet<String>(Arrays.asList("REF CURSOR", "PL/SQL TABLE"));

  private static boolean unknownType(String typeName) {
    // Perform a case insensitive lookup
    return typeName == null || FAKE_NAMES.contains(typeName.toUpperCase());
  }

  // Convert reported type name to a valid type recognized by the IDE
  private static final Map<String, String> BOGUS_NAMES = new HashMap<String, String>();
  static {
    BOGUS_NAMES.put("PL/SQL BOOLEAN", "BOOLEAN");
  }

  /**
   * Turns "PL/SQL BOOLEAN" into "BOOLEAN" and passes other names through unchanged; unlike
   * unknownType, the lookup is case-sensitive.
   */
  private static String validateTypeName(String type) {
    String ret = type.toString();
    String valid = BOGUS_NAMES.get(ret);
    ret = (valid != null) ? valid : ret;
    return ret;
  }

  /**
   * A name wrapped in double quotes with at least one character inside loses the quotes and keeps
   * its case; anything else is uppercased. For example, "\"MyT\"" gives MyT and myt gives MYT.
   */
  private static String convertName(String s) {
    String name;

    // check for quoted version and whether the value should be uppercased
    boolean isQuoted = s.startsWith("\"") && s.endsWith("\"") && s.length() > 2;
    if (isQuoted) {
      name = s.substring(1, s.length() - 1);
    } else {
      name = s.toUpperCase();
    }
    return name;
  }

  /**
   * Collects a package's declarations whose tree kinds are 9 to 15, cast to PlsqlTypedef, when the
   * first root unit is kind 18; otherwise it returns an empty array. The array sized to all
   * declarations is trimmed to cnt.
   */
  private static PlsqlTypedef[] getTypedefs(PlsqlRoot root) {

    PlsqlTypedef[] typeDefs = null;
    PlsqlTypedef typeDef;
    PlsqlPkg pkg;
    PlsqlNode[] declar;
    PlsqlNode[] rootUnits = (root != null) ? root.getUnits() : null;
    int rootNum = (rootUnits != null) ? rootUnits.length : 0;
    boolean isType = false;

    if (rootNum > 0 && rootUnits[0].getTreeKind() == 18) {
      pkg = (PlsqlPkg) rootUnits[0];
      declar = pkg.getDeclarations();
      typeDefs = new PlsqlTypedef[declar.length];
      int cnt = 0;
      for (int i = 0; i < declar.length; i++) {

        isType = true;
        // Tree kinds of type declarations
        switch (declar[i].getTreeKind()) {
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
          break;
        default:
          isType = false;
        }
        if (isType) {
          typeDef = (PlsqlTypedef) declar[i];
          typeDefs[cnt++] = typeDef;
        }
      }
      if (cnt < typeDefs.length) {
        PlsqlTypedef[] typeDefsOrig = typeDefs;
        typeDefs = new PlsqlTypedef[cnt];
        if (cnt > 0) {
          System.arraycopy(typeDefsOrig, 0, typeDefs, 0, cnt);
        }
      }
    }
    return (typeDefs != null) ? typeDefs : new PlsqlTypedef[0];
  }

  private static boolean isLocalType(String typeName, PlsqlTypedef[] typeDefs) {
    boolean isFound = false;
    if (typeName != null) {
      typeName = convertName(typeName);
      for (int i = 0; i < typeDefs.length; i++) {
        if (typeName.equals(convertName(typeDefs[i].getName().toString()))) {
          isFound = true;
          break;
        }
      }
    }
    return isFound;
  }

  /**
   * Prefixes the owner and then the package, each run through Service.addDoubleQuote, and skips a
   * prefix equal to the type name's quoted schema segment. An empty owner or package adds nothing.
   */
  private static String getQualifiedName(String typeName, Procedure procedure) {

    String funcSchema = Service.addDoubleQuote(procedure.getOwner());
    String pkg = Service.addDoubleQuote(procedure.getPackage());
    String typeSchema = null;
    // The text before the first dot counts as a schema only when that dot is not the first
    // character.
    if (0 < typeName.indexOf('.')) {
      typeSchema = Service.addDoubleQuote(Service.handleMixedCase(typeName.substring(0, typeName.indexOf('.'))));
    }
    StringBuilder name = new StringBuilder();
    if (ModelUtil.hasLength(funcSchema) && !funcSchema.equals(typeSchema)) {
      name.append(funcSchema).append('.');
    }
    if (ModelUtil.hasLength(pkg) && !pkg.equals(typeSchema)) {
      name.append(pkg).append('.');
    }
    name.append(typeName);
    return name.toString();
  }

  /**
   * Compared with equalsIgnoreCase, so its lowercase spelling does not matter.
   */
  private static final String SYS_REFCURSOR = "sys_refcursor";

  private static final String PUBLIC = "PUBLIC";
  private static final String RAW = "RAW";
  private static final String REF_CURSOR = "REF CURSOR";
  private static final String UNKNOWN_TYPE = "UNKNOWN TYPE";
  private static final String XML_PATH = "/oracle/dbtools/raptor/runner/source.xml";

}
