package oracle.dbtools.parser;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Common part of the Earley and CYK parsers: the symbol table.
 */
public abstract class Parser {
  public Map<String, Integer> symbolIndexes;
  public String[] allSymbols;

  /**
   * Numbers all symbols of the rules in alphabetical order.
   */
  protected void extractSymbols(Set<RuleTuple> rules) {
    // Sorted set: heads and rhs symbols share one alphabetical numbering, so adding a symbol
    // shifts the indexes after it.
    Set<String> symbols = new TreeSet<String>();
    for (RuleTuple rt : rules) {
      symbols.add(rt.head);
      for (String s : rt.rhs)
        symbols.add(s);
    }
    allSymbols = symbols.toArray(new String[0]);
    symbolIndexes = new TreeMap<String, Integer>();
    for (int i = 0; i < allSymbols.length; i++)
      symbolIndexes.put(allSymbols[i], i);
  }

  /**
   * @return the symbol's index, -1 if the grammar lacks it
   */
  public int getSymbol(String name) {
    Integer ret = symbolIndexes.get(name);
    // Callers comparing with a node's symbols get -1 for a name the grammar lacks.
    return ret == null ? -1 : ret;
  }

  public abstract ParseNode forest(List<LexerToken> src, Matrix m);
}
