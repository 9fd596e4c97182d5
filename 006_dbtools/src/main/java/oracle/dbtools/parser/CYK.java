/*
 * Builds a CYK recognizer from a grammar and reads parse trees back out of its filled matrix. The
 * constructor splits long rules into binary ones, indexes binary rules by first right-hand symbol
 * and by head, and precomputes for each symbol the symbols that reach it through single-symbol
 * rules. Parsing goes initArray to fill the one-token cells, then closure to fill longer ranges
 * from shorter ones, then forest to rebuild a tree; all three read the tables built in the
 * constructor and share one Matrix. atomicSymbols and delimitedSymbols supply empty defaults that
 * steer which symbol a node gets and which lists are flattened.
 */
package oracle.dbtools.parser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.util.Service;

/**
 * CYK recognizer. Rules longer than two symbols are split into binary ones over helper symbols
 * named by joining the remaining symbols with '+'. Cell (x,y) holds the symbols that derive
 * tokens [x,y).
 */
public class CYK extends Parser {

  /**
   * Rule head -> rhs0 rhs1, or head -> rhs0 when rhs1 is -1.
   */
  public class ChomskiTuple {
    public int head, rhs0, rhs1;

    ChomskiTuple(int head, int rhs0, int rhs1) {
      this.head = head;
      this.rhs0 = rhs0;
      this.rhs1 = rhs1;
    }

    public String toString() {
      return allSymbols[head] + ": " + allSymbols[rhs0] + (rhs1 < 0 ? "" : " " + allSymbols[rhs1]) + ";";
    }
  }

  public ChomskiTuple[] rules;
  /** symbol -> the symbols deriving it through single-symbol rules, itself included */
  public Set<Integer>[] singleRhsRules;
  /** symbol -> binary rules whose first rhs symbol it is */
  public Map<Integer, List<ChomskiTuple>> doubleRhsRules = new HashMap<Integer, List<ChomskiTuple>>();
  private Map<Integer, List<ChomskiTuple>> binaryByHead = new HashMap<Integer, List<ChomskiTuple>>();

  public CYK(Set<RuleTuple> origRules) {
    // Rules that share a tail of symbols produce identical helper rules, which the set keeps once.
    Set<RuleTuple> cnf = new TreeSet<RuleTuple>();
    for (RuleTuple rt : origRules) {
      // Empty right-hand sides are dropped, so no symbol is ever derived from an empty token
      // range.
      if (rt.rhs.length == 0)
        continue;
      String head = rt.head;
      String[] rhs = rt.rhs;
      // E.g. A: b c d; first adds A: b c+d, then with head c+d and rhs c d the loop ends and c+d:
      // c d is added below.
      while (rhs.length > 2) {
        StringBuilder rest = new StringBuilder(rhs[1]);
        for (int i = 2; i < rhs.length; i++)
          rest.append("+" + rhs[i]);
        cnf.add(new RuleTuple(head, new String[] { rhs[0], rest.toString() }));
        head = rest.toString();
        rhs = Arrays.copyOfRange(rhs, 1, rhs.length);
      }
      cnf.add(new RuleTuple(head, rhs));
    }
    // The symbol indexes are looked up right after, so this must come first.
    extractSymbols(cnf);
    rules = new ChomskiTuple[cnf.size()];
    // parents[s] lists the heads of single-symbol rules whose right-hand side is s; it only feeds
    // the closure below.
    List<Integer>[] parents = new List[allSymbols.length];
    int i = 0;
    for (RuleTuple rt : cnf) {
      ChomskiTuple t = new ChomskiTuple(symbolIndexes.get(rt.head), symbolIndexes.get(rt.rhs[0]),
                                        rt.rhs.length > 1 ? symbolIndexes.get(rt.rhs[1]) : -1);
      rules[i++] = t;
      if (t.rhs1 < 0) {
        if (parents[t.rhs0] == null)
          parents[t.rhs0] = new LinkedList<Integer>();
        parents[t.rhs0].add(t.head);
      } else {
        add(doubleRhsRules, t.rhs0, t);
        // Indexed by head as well, because tree() starts from a symbol and looks for the binary
        // rules producing it.
        add(binaryByHead, t.head, t);
      }
    }
    // Walks parents upward from each symbol; e.g. with A: B and B: c, singleRhsRules[c] is {c, B,
    // A}. The closure.add check stops cycles such as A: B, B: A from looping.
    singleRhsRules = new Set[allSymbols.length];
    for (int s = 0; s < allSymbols.length; s++) {
      Set<Integer> closure = new TreeSet<Integer>();
      LinkedList<Integer> todo = new LinkedList<Integer>();
      todo.add(s);
      while (!todo.isEmpty()) {
        int x = todo.removeFirst();
        if (closure.add(x) && parents[x] != null)
          todo.addAll(parents[x]);
      }
      singleRhsRules[s] = closure;
    }
  }

  private static void add(Map<Integer, List<ChomskiTuple>> map, int key, ChomskiTuple t) {
    List<ChomskiTuple> l = map.get(key);
    if (l == null)
      map.put(key, l = new LinkedList<ChomskiTuple>());
    l.add(t);
  }

  /**
   * Symbols the forest prefers when it picks the symbol of a node.
   */
  public int[] atomicSymbols() {
    // With this empty default, top() chooses by chain count only.
    return new int[0];
  }

  /**
   * List symbol -> its delimiter; the forest flattens nested lists of these into one node.
   */
  public Map<Integer, Integer> delimitedSymbols() {
    return new HashMap<Integer, Integer>();
  }

  public Matrix initArray(List<LexerToken> tokens) {
    Matrix m = new Matrix(this);
    initArray(tokens, m);
    return m;
  }

  public Matrix initArray1(List<LexerToken> tokens) {
    return initArray(tokens);
  }

  public void initArray(List<LexerToken> tokens, Matrix m) {
    int x = 0;
    for (LexerToken lt : tokens)
      initArrayElement(m, x++, lt, true);
  }

  /**
   * Cell [x,x+1): the token's keyword symbol and the literal or identifier symbol of its kind,
   * each with the symbols deriving it.
   */
  public void initArrayElement(Matrix m, int x, LexerToken lt, boolean diagonal) {
    Set<Integer> cell = new TreeSet<Integer>();
    // Keyword symbols are the quoted upper case text, so the token select looks up 'SELECT'.
    Integer symK = symbolIndexes.get("'" + lt.content.toUpperCase() + "'");
    if (symK != null)
      cell.addAll(singleRhsRules[symK]);
    // A token can contribute both its keyword symbol and its kind symbol, e.g. an identifier that
    // is also a keyword.
    int kind = -1;
    if (lt.type == Token.IDENTIFIER || lt.type == Token.DQUOTED_STRING)
      kind = getSymbol("identifier");
    else if (lt.type == Token.QUOTED_STRING)
      kind = getSymbol("string_literal");
    else if (lt.type == Token.DIGITS)
      kind = getSymbol("digits");
    if (kind >= 0)
      cell.addAll(singleRhsRules[kind]);
    // The cell is stored even when empty, so each one-token cell exists for closure() to read.
    m.put(Service.lPair(x, x + 1), new CykCell(toArray(cell)));
  }

  private static int[] toArray(Set<Integer> set) {
    int[] ret = new int[set.size()];
    int i = 0;
    for (int s : set)
      ret[i++] = s;
    return ret;
  }

  /**
   * Fills the cells of the token ranges inside [from,to-1], shortest ranges first. The map and
   * rule index that some callers pass are not used by this plain closure.
   */
  public void closure(Matrix m, int from, int to, Map bookkeeping, int ruleIndex) {
    // Shorter ranges are complete before longer ones read them. With from 0 and to 4: length 2
    // fills [0,2) and [1,3), length 3 fills [0,3); the one-token cells must already hold
    // initArray's results.
    for (int len = 2; from + len < to; len++)
      for (int x = from; x + len < to; x++) {
        int y = x + len;
        Set<Integer> cell = new TreeSet<Integer>();
        for (int k = x + 1; k < y; k++) {
          CykCell c1 = (CykCell) m.get(Service.lPair(x, k));
          CykCell c2 = (CykCell) m.get(Service.lPair(k, y));
          if (c1 == null || c2 == null)
            continue;
          // For every split point k, a left symbol starting a binary rule whose second symbol is
          // in the right cell adds the rule head and everything deriving it.
          for (int b : c1.content) {
            List<ChomskiTuple> l = doubleRhsRules.get(b);
            if (l != null)
              for (ChomskiTuple t : l)
                if (c2.contains(t.rhs1))
                  cell.addAll(singleRhsRules[t.head]);
          }
        }
        // Ranges with no symbol stay absent, which later lookups see as null.
        if (!cell.isEmpty())
          m.put(Service.lPair(x, y), new CykCell(toArray(cell)));
      }
  }

  /**
   * Parse tree of the whole token list; an auxiliary root holding the longest parsed pieces when
   * no symbol spans all tokens.
   */
  public ParseNode forest(List<LexerToken> src, Matrix m) {
    int n = src.size();
    ParseNode root = top(m, 0, n);
    if (root != null)
      return root;
    root = new ParseNode(0, n, -1, -1, this);
    // Greedy from the left: take the longest parsed range starting at i, or a single token with -1
    // in place of a symbol, then continue where it ends.
    for (int i = 0; i < n;) {
      ParseNode child = null;
      for (int j = n; i < j && child == null; j--)
        child = top(m, i, j);
      if (child == null)
        child = new ParseNode(i, i + 1, -1, -1, this);
      root.addTopLevel(child);
      i = child.to;
    }
    return root;
  }

  private ParseNode top(Matrix m, int x, int y) {
    CykCell c = (CykCell) m.get(Service.lPair(x, y));
    if (c == null)
      return null;
    // A preferred symbol present in the cell wins outright over the chain count.
    for (int a : atomicSymbols())
      if (c.contains(a))
        return tree(m, x, y, a);
    // the symbol heading the longest chain of single-symbol rules in the cell
    int best = -1, bestChain = 0;
    // Counts the cell symbols that s derives through single-symbol rules; helper symbols are
    // skipped and ties keep the earlier one. E.g. cell {A, B, c} with A: B and B: c gives A 3, B
    // 2, c 1, so A is picked.
    for (int s : c.content) {
      if (allSymbols[s].indexOf('+') >= 0)
        continue;
      int chain = 0;
      for (int t : c.content)
        if (singleRhsRules[t].contains(s))
          chain++;
      if (bestChain < chain) {
        best = s;
        bestChain = chain;
      }
    }
    return best < 0 ? null : tree(m, x, y, best);
  }

  private ParseNode tree(Matrix m, int x, int y, int symbol) {
    CykCell c = (CykCell) m.get(Service.lPair(x, y));
    ParseNode node = new ParseNode(x, y, symbol, symbol, this);
    // A one-token node records the chain of single-symbol rules from symbol down to the cell
    // symbols it derives.
    if (y == x + 1) {
      for (int s : c.content)
        if (singleRhsRules[s].contains(symbol))
          node.addContent(s);
      return node;
    }
    Map<Integer, Integer> delimited = delimitedSymbols();
    for (int h : c.content) {
      // Only cell symbols that symbol derives through single-symbol rules and that head a binary
      // rule can start the expansion.
      if (!singleRhsRules[h].contains(symbol) || binaryByHead.get(h) == null)
        continue;
      for (ChomskiTuple t : binaryByHead.get(h))
        for (int k = x + 1; k < y; k++) {
          CykCell c1 = (CykCell) m.get(Service.lPair(x, k));
          CykCell c2 = (CykCell) m.get(Service.lPair(k, y));
          if (c1 == null || c2 == null || !c1.contains(t.rhs0) || !c2.contains(t.rhs1))
            continue;
          // Records the symbols on the single-symbol chain from symbol down to h.
          for (int s : c.content)
            if (singleRhsRules[s].contains(symbol) && singleRhsRules[h].contains(s))
              node.addContent(s);
          for (ParseNode child : new ParseNode[] { tree(m, x, k, t.rhs0), tree(m, k, y, t.rhs1) }) {
            // A child whose content is only helper symbols and which has children is replaced by
            // its children, undoing the binary split; a delimited list nested in the same list is
            // flattened the same way.
            boolean lift = child.topLevel != null;
            for (int s : child.content())
              if (allSymbols[s].indexOf('+') < 0)
                lift = false;
            for (Integer list : delimited.keySet())
              if (list != null && node.contains(list) && child.contains(list) && child.topLevel != null)
                lift = true;
            if (lift)
              for (ParseNode g : child.children())
                node.addTopLevel(g);
            else
              node.addTopLevel(child);
          }
          // Only the first matching rule and split are used, so an ambiguous range yields one
          // tree.
          return node;
        }
    }
    // No split matched: the node is returned without children.
    return node;
  }

  public void print(Matrix m, int from, int to) {
    for (long key : m.keySet()) {
      int x = Service.lX(key), y = Service.lY(key);
      // Lists only cells whose whole range lies inside [from,to].
      if (from <= x && y <= to) {
        StringBuilder sb = new StringBuilder("[" + x + "," + y + ")");
        Cell c = m.get(key);
        for (int i = 0; i < c.size(); i++)
          sb.append(" " + allSymbols[c.getSymbol(i)]);
        System.out.println(sb);
      }
    }
  }

  public void printSelectedChomskiRules(String name) {
    // Matches by substring, so helper symbols containing the name are listed too.
    for (ChomskiTuple t : rules)
      if (allSymbols[t.head].contains(name))
        System.out.println(t.toString());
  }
}
