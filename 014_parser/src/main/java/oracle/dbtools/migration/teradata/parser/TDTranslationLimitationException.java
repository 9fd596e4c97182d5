/*
 * Checked exception reporting a translation limitation with a message, an integer severity from
 * the constants below and, optionally, a TDWalkerTree.
 */
package oracle.dbtools.migration.teradata.parser;

public class TDTranslationLimitationException extends Exception {
  private int _severity;
  private TDWalkerTree _translatedSQL;
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Leaves severity at 0, equal to NONE_LIMITATION, and the tree null.
   */
  public TDTranslationLimitationException () {
    
  }

  /**
   * Without a tree, getTranslatedSQL returns null.
   */
  public TDTranslationLimitationException (String exception, int severity) {
    super(exception);
    _severity = severity;
  }
  
  public TDTranslationLimitationException (String exception, int severity, TDWalkerTree translatedSQL) {
    this(exception, severity);
    _translatedSQL = translatedSQL;
  }
  
  public TDWalkerTree getTranslatedSQL() {
    return _translatedSQL;
  }
  
  public int getSeverity() {
    return _severity;
  }
    
  public static int NONE_LIMITATION = 0;    
  public static int PERFORMANCE_DEGRADATION = 1;    
  public static int FATAL = 2;    
  public static int OTHERS = 4;
}
