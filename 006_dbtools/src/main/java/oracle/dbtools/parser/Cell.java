package oracle.dbtools.parser;

/**
 * Content of one matrix cell: symbols (CYK) or dotted rules (Earley).
 */
public interface Cell {
  int size();

  int getSymbol(int i);

  /**
   * CYK cells return the symbol; Earley cells return the rule index.
   */
  int getRule(int i);

  /**
   * Dot position in the rule.
   */
  int getPosition(int i);
}
