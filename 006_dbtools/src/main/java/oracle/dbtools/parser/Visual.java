package oracle.dbtools.parser;

import java.util.List;

import oracle.dbtools.util.Service;

/**
 * Text picture of a parse matrix: one line per cell with the tokens it spans and its symbols.
 */
public class Visual {
  /** time spent per cell, [x][y]; null unless a caller wants it measured */
  public static int[][] visited = null;

  private List<LexerToken> src;
  private Parser parser;

  public Visual(List<LexerToken> src, Parser parser) {
    this.src = src;
    this.parser = parser;
  }

  public void draw(Matrix m) {
    // Keys come in ascending order of the TreeMap.
    for (long key : m.keySet()) {
      int x = Service.lX(key), y = Service.lY(key);
      StringBuilder sb = new StringBuilder("[" + x + "," + y + ")");
      // The bound keeps a cell reaching past the last token from reading beyond src.
      for (int i = x; i < y && i < src.size(); i++)
        sb.append(" " + src.get(i).content);
      sb.append("  :");
      Cell c = m.get(key);
      for (int i = 0; i < c.size(); i++) {
        if (parser instanceof Earley) {
          Earley.Tuple t = ((Earley) parser).rules[c.getRule(i)];
          // Earley items print as head/position; a position equal to the rule's rhs length is
          // completed.
          sb.append(" " + parser.allSymbols[t.head] + "/" + c.getPosition(i));
        } else
          sb.append(" " + parser.allSymbols[c.getSymbol(i)]);
      }
      System.out.println(sb);
    }
  }
}
