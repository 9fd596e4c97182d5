package oracle.dbtools.raptor.runner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The data type of a parameter. A built-in type can be printed with DBMS_OUTPUT; a schema type,
 * REF CURSOR or PL/SQL TABLE cannot. A type read as REF CURSOR or PL/SQL TABLE keeps the name the
 * dictionary gave as its declared name until the parse tree names it.
 */
public class Type {

  public Type(String typeName) {
    this(typeName, typeName, false);
    // Only this constructor marks a type printable; the other constructors leave it false.
    _outputSupported = true;
  }

  public Type(String typeName, boolean isCursor) {
    this(typeName, typeName, isCursor);
  }

  public Type(String typeName, String declaredName, boolean isCursor) {
    _typeName = typeName;
    _declaredName = declaredName;
    _cursor = isCursor;
  }

  public String getTypeName() {
    return _typeName;
  }

  /**
   * Changes the name used in declarations; the declared name stays as the dictionary gave it.
   */
  public void setTypeName(String typeName) {
    _typeName = typeName;
  }

  public String getDeclaredName() {
    return _declaredName;
  }

  public boolean isCursor() {
    return _cursor;
  }

  public boolean isOutputSupported() {
    return _outputSupported;
  }

  public boolean isCharType() {
    // Compared in upper case, e.g. varchar2 counts; only bare names match, so VARCHAR2(30) does
    // not, and null is false.
    return _typeName != null && CHAR_TYPES.contains(_typeName.toUpperCase());
  }

  private String _typeName;
  private String _declaredName;
  private boolean _cursor;
  private boolean _outputSupported;

  private static final Set<String> CHAR_TYPES = new HashSet<String>(Arrays.asList("CHAR", "NCHAR", "VARCHAR",
      "VARCHAR2", "NVARCHAR2"));
}
