/*
 * Holds one stored program's identity (owner, optional package, name, object id, overload) with
 * its database and parse tree, and builds a PL/SQL anonymous block that calls it. The argument
 * table model is built lazily and cached. generateRunBlock reads it to emit declarations,
 * initializations for non-OUT arguments, the call, and output for non-IN arguments. Documents
 * holding the block are cached per instance and, after saveDocument, in a static map keyed by call
 * name, overload and connection URL, so a later instance for the same program reuses that text
 * until resetDocument.
 */
package oracle.dbtools.raptor.runner;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.util.FastStringBuffer;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.parser.plsql.data.PlsqlRoot;
import oracle.javatools.util.ModelUtil;

/**
 * A stored procedure or function and the anonymous block that runs it.
 *
 */
class Procedure {

  /**
   * Builds a program with no package and overload 0.
   */
  public Procedure(String owner, String name, int id, Database database, PlsqlRoot parsedProgram) {
    this(owner, null, name, id, 0, database, parsedProgram);
  }

  public Procedure(String owner, String pkg, String name, int id, int overload, Database database, PlsqlRoot parsedProgram) {
    _owner = owner;
    _package = pkg;
    _name = name;
    _id = id;
    _overload = overload;
    _db = database;
    _parseTree = parsedProgram;
  }

  @Override
  public String toString() {
    // Computed once; an overloaded program shows as, for example, "NAME(2)".
    if (_displayValue == null) {
      _displayValue = (_overload > 0) ? (_name + "(" + _overload + ")") : _name;
    }
    return _displayValue;
  }
  
  public ParamTableModel getTableModel() throws SQLException{
    // Built on first use; if construction throws, nothing is cached and the next call tries again.
    if (_model == null) {
        _model = new ParamTableModel(this);
      }
    return _model;
  }

  public Connection getConnection() {
    return _db.getConnection();
  }

  public String getPackage() {
    return _package;
  }
  
  public String getName() {
    return _name;
  }

  public int getOverload() {
    return _overload;
  }

  public String getOwner() {
    return _owner;
  }

  public int getObjectID() {
    return _id;
  }

  public PlsqlRoot getParseTree() {
    return _parseTree;
  }

  /**
   * Lookup order is the instance field, then the shared map under _getHashName, then a freshly
   * generated block; the map is not written here.
   */
  public BasicDocument getDocument() throws SQLException {
    if (_document == null) {
      _document = s_docMap.get(_getHashName());
      if (_document == null) {
        TextBuffer buf = _generateBuffer();
        _document = new BasicDocument (FILE_NAME, buf);
      }
    }      
    return _document;
  }
  
  public void saveDocument () {
    if (_document != null) {
      s_docMap.put(_getHashName(), _document);
    }
  }
  
  /**
   * Clears both caches, so the next getDocument regenerates the block.
   */
  public void resetDocument () {
    _document = null;
    s_docMap.remove(_getHashName());
  }

  private TextBuffer _generateBuffer() throws SQLException {
    char[] chars = generateRunBlock();    
    TextBuffer tb = TextBufferFactory.createGapTextBuffer();
    // The insert runs under the buffer's write lock; any exception from it is discarded and the
    // buffer is returned as it stands.
    tb.writeLock();
    try {
      tb.insert(0, chars);
    } catch (Exception e) {
    } finally {
      tb.writeUnlock();
    }
    return tb;
  }
  
  public char[] generateRunBlock() throws SQLException{
    FastStringBuffer sb = new FastStringBuffer();
    boolean isExtName = true;
    // The owner prefix is kept unless the database user name equals the owner. A DBException
    // caused by SQLException is rethrown as that cause; any other leaves isExtName true.
    try {
      isExtName = ModelUtil.areDifferent(_db.getUserName(), _owner);
    } catch (DBException e) {
      Throwable cause = e.getCause();
      if (cause instanceof SQLException) {
        throw (SQLException)cause;
      }
    }
    ParamTableModel tableModel = getTableModel();
    int rowNum = tableModel.getRowCount();
    // With no arguments the block is just BEGIN, the call with empty parentheses, and END;.
    if (rowNum == 0) {
      sb.append("BEGIN\n");
      sb.append(INDENT).append(_getCallName(isExtName)).append("()").append(";\n");
      sb.append("END").append(";");
    } else {
      Parameter ret = null;
      List<Parameter> parms = new ArrayList<Parameter>();
      // Check to see if the first parameter is a valid return value
      Parameter parm = tableModel.getParameter(0);
      // Only the first row is checked for a return value, since ParamTableModel stores the
      // position-0 row that way.
      if (parm.isReturn()) {
        ret = parm;
      } else {
        parms.add(parm);
      }
      for (int i = 1; i < rowNum; i++) {
        parms.add(tableModel.getParameter(i));
      }
      int parmsNum = parms.size();
  
      // Create variable declaration block
      sb.append("DECLARE\n");
      for (int i = 0; i < parmsNum; i++) {
         parms.get(i).generateDeclaration(sb);
      }
      // The return variable is declared after every argument variable.
      if (ret != null) {
        ret.generateDeclaration(sb);
       }
      sb.append("BEGIN\n");
      // Generate Parameter Initialization
      for (int i = 0; i < parmsNum; i++) {
        // Do not initialize out params
        parm = parms.get(i);
        if (!parm.getMode().equals(Mode.OUT)) {
          parm.generateInitialization(sb);
        }
      }
      // Create block name call.
      sb.append("\n");
      sb.append(INDENT);
      if (ret != null) {
        // For a function, the call's result is assigned to the return variable.
        sb.append(ret.getVarName()).append(" := ");
      }
      sb.append(_getCallName(isExtName)).append("(");
      // Each argument reference goes on its own indented line with commas between, and the closing
      // parenthesis gets its own line.
      if (parmsNum > 0) {
        sb.append("\n");
        sb.append(INDENT);
        parms.get(0).generateCallReference(sb);
        for (int i = 1; i < parmsNum; i++) {
          sb.append(",\n");
          sb.append(INDENT);
          parms.get(i).generateCallReference(sb);
        }
        sb.append("\n");
        sb.append(INDENT);
      }
      sb.append(");\n");
      // Generate parameter output from procedures
      for (int i = 0; i < parmsNum; i++) {
        // Do not get output for INs
        parm = parms.get(i);
        // Every mode except IN gets an output step, so OUT and IN OUT arguments are both reported.
        if (!parm.getMode().equals(Mode.IN)) {
          parm.generateResultOutput(sb);
        }
      }
      if (ret != null) {
        ret.generateResultOutput(sb);
      }
      // Close with END
      sb.append("END;\n");
    }
    // Return completed SQL string
    char[] data = new char[sb.length()];
    sb.getChars(0, data.length, data, 0);
    return data;
  }

  /**
   * The owner is added only when isExtName holds and the owner is non-empty; the package is added
   * when non-empty. Each part goes through getExternalName and parts are joined by dots.
   */
  private String _getCallName(boolean isExtName) {
    FastStringBuffer sb = new FastStringBuffer(100);
    // Check to see if the owner should be added
    if (isExtName && ModelUtil.hasLength(_owner)) {
      sb.append(_db.getExternalName(_owner)).append('.');
    }
    if (ModelUtil.hasLength(_package)) {
      sb.append(_db.getExternalName(_package)).append('.');
    }
    sb.append(_db.getExternalName(_name));
    return sb.toString();
  }

  private String _getHashName() {
    FastStringBuffer sb = new FastStringBuffer();
    sb.append(_getCallName(true));
    if (_overload >0) {
      sb.append("("+_overload+")");
    }
    String url = null;
    try {
      url = _db.getConnection().getMetaData().getURL();
    } catch (SQLException e) {
    }
    if (ModelUtil.hasLength(url)) {
      sb.append('@').append(url);
    }
    return sb.toString();
  }

  private String _owner;
  private String _package;
  private String _name;
  private int _id;
  private int _overload;
  private Database _db;
  private PlsqlRoot _parseTree;
  private String _displayValue;
  private ParamTableModel _model;
  private BasicDocument _document;
  
  /**
   * Shared by all instances and not synchronized; entries remain until resetDocument removes them.
   */
  private static Map<String, BasicDocument> s_docMap = new HashMap<String, BasicDocument>();
  static final String INDENT = "  ";
  private static final String FILE_NAME = "foo.plsql";
}
