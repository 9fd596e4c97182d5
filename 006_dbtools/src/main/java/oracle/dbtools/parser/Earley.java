package oracle.dbtools.parser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.util.Array;
import oracle.dbtools.util.Service;

/**
 * Earley recognizer over a Matrix. Cell (X,x) holds the dotted rules that started at token X and
 * have read the tokens up to x; an entry packs the rule index and the dot position
 * (makeEarleyCell).
 */
public class Earley extends Parser {

  /**
   * Rule over symbol indexes.
   */
  public static class Tuple {
    public int head;
    public int[] rhs;

    public Tuple(int head, int[] rhs) {
      this.head = head;
      this.rhs = rhs;
    }

    public int size() {
      return rhs.length;
    }

    public int content(int i) {
      return rhs[i];
    }
  }

  /**
   * Sorted dotted rules of one cell.
   */
  public static class EarleyCell implements Cell {
    int[] content;

    public EarleyCell(int[] content) {
      this.content = content == null ? new int[0] : content;
    }

    public int size() {
      return content.length;
    }

    public int getRule(int i) {
      // Entries are packed by makeEarleyCell: Y holds the rule, X the dot position.
      return Service.Y(content[i]);
    }

    public int getPosition(int i) {
      return Service.X(content[i]);
    }

    // an Earley cell holds rules; their symbol is the rule head, known only to the parser
    public int getSymbol(int i) {
      // The head is known only from the parser's rules; read cells through getRule.
      throw new AssertionError("Earley cell holds rules, not symbols");
    }

    /**
     * Needs content sorted; every cell built here comes from Array.insert, which keeps it so.
     */
    boolean contains(int item) {
      return Arrays.binarySearch(content, item) >= 0;
    }

    public String toString() {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < content.length; i++)
        sb.append((i > 0 ? " " : "") + getRule(i) + "/" + getPosition(i));
      return sb.toString();
    }
  }

  public Tuple[] rules;
  protected int identifier = -1, string_literal = -1, digits = -1;
  /** start columns of all cells so far, sorted */
  protected int[] allXs;
  /** when set, forest lifts the children of helper symbols named with a range, e.g. x[3,7) */
  public boolean skipRanges = false;
  /** symbol -> indexes of rules headed by it, null for symbols without rules */
  private int[][] rulesByHead;

  public Earley(Set<RuleTuple> origRules) {
    extractSymbols(origRules);
    rules = new Tuple[origRules.size()];
    List<Integer>[] byHead = new List[allSymbols.length];
    int i = 0;
    for (RuleTuple rt : origRules) {
      int[] rhs = new int[rt.rhs.length];
      for (int j = 0; j < rhs.length; j++)
        rhs[j] = symbolIndexes.get(rt.rhs[j]);
      int head = symbolIndexes.get(rt.head);
      rules[i] = new Tuple(head, rhs);
      if (byHead[head] == null)
        byHead[head] = new LinkedList<Integer>();
      byHead[head].add(i++);
    }
    rulesByHead = new int[allSymbols.length][];
    for (int s = 0; s < allSymbols.length; s++)
      if (byHead[s] != null) {
        rulesByHead[s] = new int[byHead[s].size()];
        int j = 0;
        for (int r : byHead[s])
          rulesByHead[s][j++] = r;
      }
    identifier = getSymbol("identifier");
    string_literal = getSymbol("string_literal");
    digits = getSymbol("digits");
  }

  public int makeEarleyCell(int rule, int pos) {
    return Service.pair(pos, rule);
  }

  public boolean isTerminal(int symbol) {
    return allSymbols[symbol].charAt(0) == '\'';
  }

  /**
   * Fills the matrix column by column: scan the next token, then predict and complete.
   */
  public void parse(List<LexerToken> src, Matrix m) {
    // Expects an empty matrix; the first scan then seeds cell (0,0) and fails only with no rules.
    allXs = null;
    if (!scan(m, src))
      return;
    int x = 0;
    complete(m, x);
    while (scan(m, src)) {
      int y = Service.lY(m.lastKey());
      // No rule read the token at x: later tokens get no cells, so forest leaves them as one-token
      // pieces.
      if (y <= x)
        break; // nothing read the token at x
      x = y;
      complete(m, x);
    }
  }

  /**
   * First call seeds cell (0,0) with every rule; later calls read the token at the last column.
   * @return false when there is nothing left to scan
   */
  protected boolean scan(Matrix m, List<LexerToken> src) {
    if (m.size() == 0) {
      int[] cell = null;
      // Every rule is predicted at column 0, not only those of one start symbol.
      for (int i = 0; i < rules.length; i++)
        cell = Array.insert(cell, makeEarleyCell(i, 0));
      if (cell == null)
        return false;
      m.put(Service.lPair(0, 0), new EarleyCell(cell));
      allXs = Array.insert(allXs, 0);
      return true;
    }
    int x = Service.lY(m.lastKey());
    if (src.size() <= x)
      return false;
    Integer sym = symbolIndexes.get("'" + src.get(x).content.toUpperCase() + "'");
    for (int X : allXs) {
      Cell c = m.get(Service.lPair(X, x));
      if (c == null)
        continue;
      int[] newEntry = null;
      for (int i = 0; i < c.size(); i++) {
        Tuple r = rules[c.getRule(i)];
        int pos = c.getPosition(i);
        // Moves the dot over the token; a cell (X,x+1) is stored only when some rule advanced.
        if (pos < r.size() && isScannedSymbol(x, src, pos, r, sym) && lookaheadOK(r, pos + 1))
          newEntry = Array.insert(newEntry, makeEarleyCell(c.getRule(i), pos + 1));
      }
      if (newEntry != null)
        m.put(Service.lPair(X, x + 1), new EarleyCell(newEntry));
    }
    return true;
  }

  /**
   * Whether the token at x can be read as the symbol after the dot.
   * @param sym the token's terminal symbol, null if the grammar has none
   */
  protected boolean isScannedSymbol(int x, List<LexerToken> src, int posInRule, Tuple r, Integer sym) {
    int s = r.content(posInRule);
    if (sym != null && s == sym)
      return true;
    LexerToken t = src.get(x);
    if (s == string_literal && t.type == Token.QUOTED_STRING || s == digits && t.type == Token.DIGITS)
      return true;
    // A token that is also a terminal may be read as an identifier only if notConfusedAsId allows.
    return isIdentifier(x, src, s, sym) && (sym == null || notConfusedAsId(sym, r.head, posInRule));
  }

  protected boolean isIdentifier(int x, List<LexerToken> src, int symbol, Integer terminal) {
    Token t = src.get(x).type;
    return symbol == identifier && (t == Token.IDENTIFIER || t == Token.DQUOTED_STRING);
  }

  /**
   * Whether keyword symm may be read as an identifier at posInRule of a rule headed by rhsSymm.
   */
  protected boolean notConfusedAsId(int symm, int rhsSymm, int posInRule) {
    return true;
  }

  /**
   * Whether a rule with the dot at posInRule may enter the table, given the next token.
   */
  protected boolean lookaheadOK(Tuple rule, int posInRule) {
    return true;
  }

  /**
   * Predicts and completes the cells ending at column x until nothing more is added.
   */
  protected void complete(Matrix m, int x) {
    Map<Integer, int[]> cells = new TreeMap<Integer, int[]>();
    LinkedList<Long> queue = new LinkedList<Long>();
    // x joins the starts for the rules predicted at this column; allXs stays sorted.
    int[] starts = Array.insert(allXs, x);
    for (int X : starts) {
      Cell c = m.get(Service.lPair(X, x));
      if (c == null)
        continue;
      int[] items = ((EarleyCell) c).content;
      cells.put(X, items);
      for (int item : items)
        queue.add(Service.lPair(item, X));
    }
    Set<Integer> predicted = new HashSet<Integer>();
    Set<Integer> nullable = new HashSet<Integer>();
    while (!queue.isEmpty()) {
      long e = queue.removeFirst();
      int X = Service.lY(e);
      int ri = Service.Y(Service.lX(e));
      int pos = Service.X(Service.lX(e));
      Tuple r = rules[ri];
      if (pos == r.size()) {
        // A rule completed over no tokens makes its head nullable at x.
        if (X == x)
          nullable.add(r.head);
        // Advances items waiting for the head in cells ending at X; starts are sorted, so the loop
        // stops past X.
        for (int Y : starts) {
          if (X < Y)
            break;
          // Cells ending at x are still growing, so the working copy is read; earlier ones come
          // from the matrix.
          int[] items = X == x ? cells.get(Y) : null;
          if (items == null) {
            Cell c = m.get(Service.lPair(Y, X));
            if (c == null)
              continue;
            items = ((EarleyCell) c).content;
          }
          for (int item : items) {
            Tuple r2 = rules[Service.Y(item)];
            int pos2 = Service.X(item);
            if (pos2 < r2.size() && r2.rhs[pos2] == r.head && lookaheadOK(r2, pos2 + 1))
              add(cells, queue, Y, makeEarleyCell(Service.Y(item), pos2 + 1));
          }
        }
      } else {
        int s = r.rhs[pos];
        // Each symbol is predicted once per column, which also stops left recursion.
        if (rulesByHead[s] != null && predicted.add(s))
          for (int rj : rulesByHead[s])
            if (lookaheadOK(rules[rj], 0))
              add(cells, queue, x, makeEarleyCell(rj, 0));
        // A symbol already found nullable here is skipped at once; its completion ran before this
        // item existed and would not advance it.
        if (nullable.contains(s) && lookaheadOK(r, pos + 1))
          add(cells, queue, X, makeEarleyCell(ri, pos + 1));
      }
    }
    for (int X : cells.keySet()) {
      m.put(Service.lPair(X, x), new EarleyCell(cells.get(X)));
      allXs = Array.insert(allXs, X);
    }
  }

  private void add(Map<Integer, int[]> cells, LinkedList<Long> queue, int X, int item) {
    int[] items = cells.get(X);
    int[] added = Array.insert(items, item);
    // Array.insert hands back the same array for a known item, so each item is queued once per
    // cell.
    if (added != items) {
      cells.put(X, added);
      queue.add(Service.lPair(item, X));
    }
  }

  /**
   * Keys of (rule, position, range) that cannot be built, kept for one forest call.
   */
  private Set<Long> failed;
  /**
   * Keys under construction; meeting one again means a cycle, e.g. a: b; b: a.
   */
  private Set<Long> busy;

  /**
   * Parse tree of the whole token list. When no rule spans all tokens the root is auxiliary and
   * holds, left to right, the longest parsed pieces.
   */
  public ParseNode forest(List<LexerToken> src, Matrix m) {
    failed = new HashSet<Long>();
    busy = new HashSet<Long>();
    int n = src.size();
    ParseNode root = top(src, m, 0, n);
    if (root != null)
      return root;
    root = new ParseNode(0, n, -1, -1, this);
    for (int i = 0; i < n;) {
      ParseNode child = null;
      for (int j = n; i < j && child == null; j--)
        child = top(src, m, i, j);
      if (child == null) {
        Integer sym = symbolIndexes.get("'" + src.get(i).content.toUpperCase() + "'");
        // An unparsed token becomes a one-token node of its terminal symbol, or identifier when it
        // has none.
        child = new ParseNode(i, i + 1, sym == null ? identifier : sym, sym == null ? identifier : sym, this);
      }
      root.addTopLevel(child);
      i = child.to;
    }
    return root;
  }

  /**
   * Tree of a completed rule spanning [x,X); rules whose head some other completed single-symbol
   * rule there derives from are tried last, so the root gets the whole chain.
   */
  private ParseNode top(List<LexerToken> src, Matrix m, int x, int X) {
    Cell c = m.get(Service.lPair(x, X));
    if (c == null || x == X)
      return null;
    List<Integer> candidates = new LinkedList<Integer>();
    for (int i = 0; i < c.size(); i++) {
      Tuple r = rules[c.getRule(i)];
      if (c.getPosition(i) != r.size())
        continue;
      boolean isTop = true;
      for (int j = 0; j < c.size(); j++) {
        Tuple r2 = rules[c.getRule(j)];
        // r2 derives r's head through a single-symbol rule, so r sits lower in a chain.
        if (c.getPosition(j) == r2.size() && r2.size() == 1 && r2.rhs[0] == r.head && r2.head != r.head)
          isTop = false;
      }
      if (isTop)
        candidates.add(0, c.getRule(i));
      else
        candidates.add(c.getRule(i));
    }
    for (int ri : candidates) {
      try {
        ParseNode ret = tree(src, m, x, X, ri, rules[ri].size());
        if (ret != null)
          return ret;
      } catch (AssertionError e) {
      }
    }
    return null;
  }

  /**
   * Node for rule symIdx read up to position row over [x,X); null if it cannot be built.
   */
  protected ParseNode tree(List<LexerToken> src, Matrix m, int x, int X, int symIdx, int row) {
    // Bit fields: rule from bit 44, row 36-43, x 18-35, X 0-17; e.g. rule 5, row 2, x 3, X 7 is
    // 5<<44 | 2<<36 | 3<<18 | 7. Keys stay distinct only while row < 256 and x, X < 262144.
    long key = ((long) symIdx << 44) | ((long) row << 36) | ((long) x << 18) | X;
    // A call on a busy key fails without entering failed, so the same key may still succeed later
    // from elsewhere.
    if (failed.contains(key) || !busy.add(key))
      return null;
    try {
      LinkedList<ParseNode> children = children(src, m, x, X, symIdx, row);
      if (children == null) {
        failed.add(key);
        return null;
      }
      Tuple r = rules[symIdx];
      // A single child spanning the whole range takes the head into its content instead of a
      // parent, collapsing single-symbol chains.
      if (children.size() == 1 && children.getFirst().from == x && children.getFirst().to == X) {
        ParseNode only = children.getFirst();
        only.addContent(r.head);
        return only;
      }
      ParseNode node = new ParseNode(x, X, r.head, r.head, this);
      for (ParseNode child : children) {
        // Children over no tokens, from nullable symbols, are left out.
        if (child.from == child.to)
          continue;
        if (skipRanges && child.topLevel != null && isRange(child))
          for (ParseNode grandChild : child.children())
            node.addTopLevel(grandChild);
        else
          node.addTopLevel(child);
      }
      return node;
    } finally {
      busy.remove(key);
    }
  }

  private boolean isRange(ParseNode node) {
    for (int s : node.content())
      if (allSymbols[s].indexOf('[') < 0)
        return false;
    return true;
  }

  /**
   * Children for the first pos symbols of rule ri over [x,X), found right to left.
   */
  private LinkedList<ParseNode> children(List<LexerToken> src, Matrix m, int x, int X, int ri, int pos) {
    if (pos == 0)
      return x == X ? new LinkedList<ParseNode>() : null;
    // Bit 63 keeps these keys apart from tree keys in the same failed set.
    long key = ((long) ri << 44) | ((long) pos << 36) | ((long) x << 18) | X | (1L << 63);
    if (failed.contains(key))
      return null;
    Tuple r = rules[ri];
    int s = r.rhs[pos - 1];
    int prev = makeEarleyCell(ri, pos - 1);
    // First as a token: the symbol is read at X-1 if the item before it ends at X-1.
    if (x < X && hasItem(m, x, X - 1, prev)
        && isScannedSymbol(X - 1, src, pos - 1, r, symbolIndexes.get("'" + src.get(X - 1).content.toUpperCase() + "'"))) {
      LinkedList<ParseNode> pre = children(src, m, x, X - 1, ri, pos - 1);
      if (pre != null) {
        pre.add(new ParseNode(X - 1, X, s, s, this));
        return pre;
      }
    }
    // Then as a nonterminal: the prefix ends at k, longest first, and a completed rule of s covers
    // [k,X); k = X tries s as empty.
    if (rulesByHead[s] != null)
      for (int k = X; x <= k; k--) {
        if (!hasItem(m, x, k, prev))
          continue;
        Cell c = m.get(Service.lPair(k, X));
        if (c == null)
          continue;
        for (int i = 0; i < c.size(); i++) {
          int rj = c.getRule(i);
          if (rules[rj].head != s || c.getPosition(i) != rules[rj].size())
            continue;
          ParseNode child;
          try {
            child = tree(src, m, k, X, rj, rules[rj].size());
          } catch (AssertionError e) {
            continue;
          }
          if (child == null)
            continue;
          LinkedList<ParseNode> pre = children(src, m, x, k, ri, pos - 1);
          if (pre != null) {
            pre.add(child);
            return pre;
          }
        }
      }
    // Remembered so this rule, position and range are not searched again.
    failed.add(key);
    return null;
  }

  private boolean hasItem(Matrix m, int x, int X, int item) {
    Cell c = m.get(Service.lPair(x, X));
    return c != null && ((EarleyCell) c).contains(item);
  }
}
