package oracle.dbtools.parser;

import java.util.TreeMap;

import oracle.dbtools.util.Service;

/**
 * Parse table: cells keyed by Service.lPair(x,y) for the token range [x,y).
 */
public class Matrix extends TreeMap<Long, Cell> {
  private static final long serialVersionUID = 1L;

  /**
   * Decides how cells are read: as Earley items or as CYK symbols.
   */
  Parser parser;

  public Matrix(Parser parser) {
    this.parser = parser;
  }

  /**
   * Whether symbol spans tokens [x,y): a CYK cell holding it, or an Earley cell holding a
   * completed rule headed by it.
   */
  public boolean contains(int x, int y, int symbol) {
    Cell c = get(Service.lPair(x, y));
    // A range with no cell holds no symbol.
    if (c == null)
      return false;
    for (int i = 0; i < c.size(); i++) {
      if (parser instanceof Earley) {
        Earley.Tuple t = ((Earley) parser).rules[c.getRule(i)];
        // Completed means the position has passed every rhs symbol, e.g. 3 for a rule with three.
        if (t.head == symbol && t.rhs.length == c.getPosition(i))
          return true;
      } else if (c.getSymbol(i) == symbol)
        return true;
    }
    return false;
  }
}
