package oracle.dbtools.raptor.runner;

/**
 * The direction of a parameter, as the dictionary reports it in IN_OUT.
 */
public enum Mode {
  /**
   * IN_OUT's dictionary name is IN/OUT, not the constant's name.
   */
  IN("IN"), OUT("OUT"), IN_OUT("IN/OUT");

  private final String _name;

  private Mode(String name) {
    _name = name;
  }

  /**
   * The mode named by the dictionary; IN when the name is missing or unknown.
   */
  public static Mode getMode(String name) {
    for (Mode mode : values()) {
      // equalsIgnoreCase is false for null, so a missing name falls through to IN.
      if (mode._name.equalsIgnoreCase(name)) {
        return mode;
      }
    }
    return IN;
  }

  @Override
  public String toString() {
    return _name;
  }
}
