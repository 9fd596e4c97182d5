/*
 * Runs an Earley parser over the UnifiedRules grammar, minus the two identifier rules for idq and
 * id, and shares it as one lazily created instance. scan first seeds the chart with items for
 * sql_statements and subprg_body. After that it advances items over one token per call and can
 * prune them with a one-token lookahead held in LAsuspect. The isIdentifier, notConfusedAsId and
 * tree overrides limit which tokens count as identifiers and stop reductions of one case. main
 * lexes a test file, parses it, prints timings and the top cell, and prints the tree.
 */
package oracle.dbtools.parser.plsql;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.parser.Cell;
import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.RuleTuple;
import oracle.dbtools.parser.Token;
import oracle.dbtools.parser.Visual;
import oracle.dbtools.util.Array;
import oracle.dbtools.util.Service;

public class SqlEarley extends Earley {

  public static void main(String[] args) throws Exception {
	
    int selTerm = 0;
    boolean jr = true;
    for (RuleTuple r : origRules) {
      if (r.head.contains("select_term")) {
        System.out.println(r.toString());
        continue;
      }
      // jr is true, so only rules whose head contains select_term print. The rhs search below runs
      // only if jr is set false.
      if (jr)
        continue;
      for (int i = 0; i < r.rhs.length; ++i)
        if (r.rhs[i].contains("select_term")){
          System.out.println(r.toString());
          break;
        }
    }
    
    String plSQL = Service.readFile(SqlCYK.class, "test.sql");
    long end, start;

    start = System.currentTimeMillis();
    List<LexerToken> ll = LexerToken.parse(plSQL);
    if (ll.size() > Integer.MAX_VALUE)
      throw new AssertionError(ll.size() + " tokens");
    end = System.currentTimeMillis();
    System.out.println("Lex time = " + (end - start));

    start = System.currentTimeMillis();
    SqlEarley sqlE = SqlEarley.getInstance();
    end = System.currentTimeMillis();
    System.out.println("Earley init time = " + (end - start));

    Matrix cykTable = new Matrix(sqlE);
    Visual v = null;
    if (ll.size() < 1000)
      v = new Visual(ll, sqlE);
    start = System.currentTimeMillis();
    sqlE.parse(ll, cykTable);
    end = System.currentTimeMillis();
    System.out.println("Earley parse time = " + (end - start));
    if (v != null)
      v.draw(cykTable);

    // The cell from 0 to the token count spans the whole input, so a null cell means no derivation
    // covers every token.
    Cell c = cykTable.get(Service.lPair(0, ll.size()));
    if (c != null)
      System.out.println(ll.size() + " tokens, top = " + c.toString());
    else
      System.out.println("***** Syntactically Invalid fargment *****");

    start = System.currentTimeMillis();
    ParseNode p = sqlE.forest(ll, cykTable); 
    end = System.currentTimeMillis();
    System.out.println("Reduction time = " + (end - start));

    if (ll.size() < 1000)
      p.printTree();

  }

  private static SqlEarley instance = null;
  /**
   * Set in the static block. It stays null if getRules throws, because that exception is
   * swallowed.
   */
  private static Set<RuleTuple> origRules;

  private int begin, dotted_name, decl_id, distinct, function_expression;
  public int multiset_except, sql_statements, subprg_body, start, table_reference;

  public static SqlEarley getInstance() {
    if (instance == null)
      instance = new SqlEarley();
    return instance;
  }

  private SqlEarley() {
    super(origRules);
    initKeywords();
    begin = getSymbol("'BEGIN'");
    dotted_name = getSymbol("dotted_name");
    decl_id = getSymbol("decl_id");
    distinct = getSymbol("'DISTINCT'");
    function_expression = getSymbol("function_expression");
    multiset_except = getSymbol("multiset_except");
    sql_statements = getSymbol("sql_statements");
    subprg_body = getSymbol("subprg_body");
    start = getSymbol("'START'");
    table_reference = getSymbol("table_reference");
  }

  static {
    try {
      origRules = UnifiedRules.getRules();
      // With these two rules gone, the isIdentifier override below is left to decide whether a
      // token is an identifier.
      origRules.remove(new RuleTuple("identifier", new String[] { "idq" }));
      origRules.remove(new RuleTuple("identifier", new String[] { "id" }));
    } catch (Exception exc) {
    }
  }

  /**
   * When true, scan stores the next token's terminal in LAsuspect so that lookaheadOK can prune
   * items.
   */
  public boolean fifteenPctLAImpr = true;

  @Override
  protected boolean scan(Matrix cykTable, List<LexerToken> ll) {
    // Cleared first, so the lookahead from the previous token never prunes this step.
    LAsuspect = null;
    if (cykTable.size() == 0) {
      //scanning 1st token
      long t = 0;
      if (Visual.visited != null)
        t = System.nanoTime();
      // The first call consumes no token. It only puts the start items in the empty cell at (0,0)
      // and returns true.
      initCell(cykTable, new int[] { sql_statements, subprg_body }, 0);
      if (Visual.visited != null) {
        long t1 = System.nanoTime();
        Visual.visited[0][0] += (int) (t1 - t);
      }
      return true;
    }

    long t = 0;
    if (Visual.visited != null)
      t = System.nanoTime();
    // The end position of the last key is the index of the token to scan next. Returning false at
    // end of input stops the parse loop.
    int x = Service.lY(cykTable.lastKey());            //y of last scanned token     
    if (ll.size() <= x)
      return false;
    LexerToken lt = ll.get(x);
    Integer sym = symbolIndexes.get("'" + lt.content.toUpperCase() + "'");     //id of terminal symbol or null
    if (fifteenPctLAImpr && x + 1 < ll.size()) {
      LexerToken lt1 = ll.get(x + 1);                          // next token (x+1) exists
      LAsuspect = symbolIndexes.get("'" + lt1.content.toUpperCase() + "'");
    }
    for (int i = allXs.length - 1; 0 <= i; --i) {
      scan(cykTable, x, ll, allXs[i], sym);
    }
    // The current position x is scanned last, after every earlier start position in allXs.
    scan(cykTable, x, ll, x, sym);
    return true;
  }

  /**
   * Each rule whose head is in symms becomes an item with its dot at 0. The break keeps a rule
   * from being added twice if symms repeats a symbol. The cell has the empty span (x,x).
   */
  public void initCell(Matrix cykTable, int[] symms, int x) {
    int[] cell = null;
    for (int i = 0; i < rules.length; ++i) {
      Tuple rule = rules[i];
      for (int symm : symms)  //non-terminal
        if (rule.head == symm) {
          cell = Array.insert(cell, makeEarleyCell(i, 0));
          break;
        }
    }
    cykTable.put(Service.lPair(x, x), new EarleyCell(cell));
    allXs = Array.insert(allXs, x);
  }

  /**
   * This is null when lookahead is off, when there is no next token, or when the next token's text
   * is not a grammar terminal. In each of these cases no item is pruned.
   */
  Integer LAsuspect = null;

  /**
   * Each item in cell (X,x) whose symbol at the dot matches token x moves its dot one place and
   * goes into cell (X,x+1). Example: an item with 'SELECT' at position 0 in cell (0,0) advances to
   * position 1 in cell (0,1) on token "select", unless lookaheadOK then rejects it.
   */
  private void scan(Matrix cykTable, int x, List<LexerToken> ll, int X, Integer sym) {
    long t = 0;
    if (Visual.visited != null)
      t = System.nanoTime();
    int[] newEntry = null;
    Cell c = cykTable.get(Service.lPair(X, x));
    if (c == null)
      return;
    for (int i = 0; i < c.size(); ++i) {
      int posInRule = c.getPosition(i);
      int ri = c.getRule(i);
      Tuple r = rules[ri];
      // A dot past the last rhs symbol marks a completed item, which has nothing left to scan.
      if (r.size() - 1 < posInRule)
        continue; //scanning only (x), c contains Xi*,..

      if (!isScannedSymbol(x, ll, posInRule, r, sym))
        continue;

      if (!lookaheadOK(r, posInRule + 1))
        continue;

      //add Xi+1*,.. to new entry (x+1)
      newEntry = Array.insert(newEntry, makeEarleyCell(ri, posInRule + 1));
    }
    if (newEntry == null)
      return;
    if (Visual.visited != null) {
      long t1 = System.nanoTime();
      Visual.visited[X][x + 1] += (int) (t1 - t);
    }
    cykTable.put(Service.lPair(X, x + 1), new EarleyCell(newEntry));
    allXs = Array.insert(allXs, X);
  }

  @Override
  protected boolean lookaheadOK(Tuple rule, int posInRule) {
    if (posInRule > rule.size() - 1)
      return true;
    int sym = rule.content(posInRule);
    return LAsuspect == null || !isTerminal(sym) || sym == LAsuspect;
  }

  @Override
  protected boolean isIdentifier(int x, List<LexerToken> ll, int sym, Integer symb) {
    if (sym != identifier)
      return false;
    if (symb != null && keywords.contains(symb))
      return false;
    LexerToken lt = ll.get(x);
    if (lt.type == Token.DQUOTED_STRING)
      return true;
    else if (lt.type != Token.IDENTIFIER)
      return false;

    if (symb == null)
      return true;
    LexerToken pl = x > 0 ? ll.get(x - 1) : null;
    return (pl != null) && !"YEAR".equalsIgnoreCase(pl.content) && !"HOUR".equalsIgnoreCase(pl.content) && !"MINUTE".equalsIgnoreCase(pl.content)
      || !"TO".equalsIgnoreCase(lt.content);
  }

  @Override
  protected boolean notConfusedAsId(int symm, int rhsSymm, int posInRule) {
    return !(symm == begin && (rhsSymm == dotted_name || rhsSymm == decl_id) && posInRule == 0) 
      && !(symm == start && rhsSymm == table_reference && posInRule == 1)
      && !(symm == distinct && rhsSymm == multiset_except && posInRule == 3);
  }

  /**
   * This list is longer than the one in SqlCYK and also holds ON, MULTISET, CASE and WHEN.
   */
  private Set<Integer> keywords = new TreeSet<Integer>();

  void initKeywords() {
    keywords.add(getSymbol("'SELECT'"));
    keywords.add(getSymbol("'FROM'"));
    keywords.add(getSymbol("'WHERE'"));
    keywords.add(getSymbol("'AND'"));
    keywords.add(getSymbol("'OR'"));
    keywords.add(getSymbol("'NOT'"));
    keywords.add(getSymbol("'UNION'"));
    keywords.add(getSymbol("'ALL'"));
    keywords.add(getSymbol("'INNER'"));
    keywords.add(getSymbol("'LEFT'"));
    keywords.add(getSymbol("'NATURAL'"));
    keywords.add(getSymbol("'FULL'"));
    keywords.add(getSymbol("'OUTER'"));
    keywords.add(getSymbol("'JOIN'"));
    keywords.add(getSymbol("'ON'"));
    keywords.add(getSymbol("'CREATE'"));
    keywords.add(getSymbol("'ALTER'"));
    keywords.add(getSymbol("'TABLE'"));
    keywords.add(getSymbol("'TABLESPACE'"));
    keywords.add(getSymbol("'VALUES'"));
    keywords.add(getSymbol("'NUMBER'"));
    keywords.add(getSymbol("'VARCHAR2'"));
    keywords.add(getSymbol("'DATE'"));
    keywords.add(getSymbol("'INTEGER'"));
    keywords.add(getSymbol("'MULTISET'"));
    keywords.add(getSymbol("'CASE'"));
    keywords.add(getSymbol("'WHEN'"));
  }

  @Override
  protected ParseNode tree(List<LexerToken> ll, Matrix cykTable, int x, int X, int symIdx, int row) {
    if (x + 1 == X && rules[symIdx].rhs[0] == function_expression)
      throw new AssertionError("unwind tree");
    return super.tree(ll, cykTable, x, X, symIdx, row);
  }

}
