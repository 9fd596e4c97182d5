package oracle.dbtools.parser.plsql;

import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.parser.CYK;
import oracle.dbtools.parser.RuleTuple;

/**
 * CYK parser for PL/SQL built from PlsqlRules.
 */
public class PlsqlCYK extends CYK {
  private static PlsqlCYK instance = null;

  /**
   * @return null if the rules cannot be read
   */
  public static PlsqlCYK getInstance() {
    // The parser is built on first use. After a failure it stays null, so the next call tries to
    // read the rules again.
    if (instance == null) {
      try {
        instance = new PlsqlCYK(PlsqlRules.getRules());
      } catch (Exception e) {
        // The failure is only logged, and the caller gets null.
        Logger.getLogger(PlsqlCYK.class.getName()).log(Level.WARNING, e.getMessage(), e);
      }
    }
    return instance;
  }

  private PlsqlCYK(Set<RuleTuple> rules) {
    super(rules);
  }
}
