package oracle.dbtools.raptor.runner;

import oracle.ide.util.FastStringBuffer;

/**
 * A parameter read from the dictionary. A function's return value has no name and is held in
 * v_Return. A value that DBMS_OUTPUT cannot print is handed out through a bind of the variable's
 * name instead, which DBStarterFactory.bindParameters registers.
 */
class ParamImpl implements Parameter {

  /** The return value of a function. */
  ParamImpl(Type type) {
    // The return value has no name, is OUT and has no default.
    this(null, type, Mode.OUT, false);
    _return = true;
  }

  ParamImpl(String name, Type type, Mode mode, boolean hasDefault) {
    _name = name;
    _type = type;
    _mode = mode;
    _hasDefault = hasDefault;
  }

  public String getParamName() {
    return _name;
  }

  public String getVarName() {
    return _return ? RETURN_VAR : _name;
  }

  public Type getType() {
    return _type;
  }

  public Mode getMode() {
    return _mode;
  }

  public boolean isReturn() {
    return _return;
  }

  public boolean isDefaultProvided() {
    return _hasDefault;
  }

  public void generateDeclaration(FastStringBuffer sb) {
    sb.append(Procedure.INDENT).append(getVarName()).append(' ').append(_type.getTypeName()).append(";\n");
  }

  public void generateInitialization(FastStringBuffer sb) {
    if (!_type.isCursor()) {
      // Cursors are left unset; every other variable starts as NULL.
      sb.append(Procedure.INDENT).append(getVarName()).append(" := NULL;\n");
    }
  }

  public void generateCallReference(FastStringBuffer sb) {
    // Named notation, e.g. P_ID => P_ID; it uses the parameter name, which the return value lacks.
    sb.append(_name).append(" => ").append(getVarName());
  }

  public void generateResultOutput(FastStringBuffer sb) {
    sb.append(Procedure.INDENT);
    if (_type.isOutputSupported()) {
      // E.g. DBMS_OUTPUT.PUT_LINE('P_ID = ' || P_ID);
      sb.append("DBMS_OUTPUT.PUT_LINE('").append(getVarName()).append(" = ' || ").append(getVarName()).append(");\n");
    } else {
      // E.g. :P_CUR := P_CUR; the bind is named as the variable so bindParameters can match it to
      // this parameter.
      sb.append(':').append(getVarName()).append(" := ").append(getVarName()).append(";\n");
    }
  }

  private String _name;
  private Type _type;
  private Mode _mode;
  private boolean _hasDefault;
  private boolean _return;

  private static final String RETURN_VAR = "v_Return";
}
