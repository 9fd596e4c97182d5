package oracle.dbtools.raptor.runner;

import oracle.ide.util.FastStringBuffer;

/**
 * A parameter or the return value of a procedure, and the pieces of the run block that declare,
 * set, pass and show it.
 */
public interface Parameter {

  /**
   * The name in the procedure's signature; the return value has none.
   */
  String getParamName();

  /** The name of the block's variable that holds the value. */
  String getVarName();

  Type getType();

  Mode getMode();

  boolean isReturn();

  boolean isDefaultProvided();

  void generateDeclaration(FastStringBuffer sb);

  void generateInitialization(FastStringBuffer sb);

  void generateCallReference(FastStringBuffer sb);

  /**
   * Either prints the value with DBMS_OUTPUT or hands it out through a bind of the variable's
   * name.
   */
  void generateResultOutput(FastStringBuffer sb);
}
