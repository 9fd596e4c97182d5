/*
 * Builds a CYK chart parser for SQL from the rule set of SqlRules and shares it as one lazily
 * created instance. extractSymbols numbers every grammar symbol in a fixed order. initArray seeds
 * one cell per token, first from the small essential-rule table and, if that fails, through the
 * inherited full initialisation built on the per-token logic of initArrayElement. The inherited
 * closure and forest steps then fill and reduce the table, as main shows while printing timings.
 * The keywords set stops the listed reserved words from also being read as identifiers.
 */
package oracle.dbtools.parser.plsql;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.parser.CYK;
import oracle.dbtools.parser.CykCell;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.RuleTuple;
import oracle.dbtools.parser.Token;
import oracle.dbtools.parser.Visual;
import oracle.dbtools.util.Service;

public class SqlCYK extends CYK {
	/**
	 * Stays null while init fails, so getInstance retries init on every call and returns null
	 * until a build succeeds.
	 */
	private static SqlCYK instance = null;

	public static SqlCYK getInstance() {
		if (instance != null)
			return instance;
		init();
		return instance;
	}

	public static void main(String[] args) throws Exception {
    long end, start;
    
		// Used heap is total minus free memory, printed before and after parsing to show the
		// parse's footprint.
		long totalMem = Runtime.getRuntime().totalMemory();
		long freeMem = Runtime.getRuntime().freeMemory();
		System.out.println("mem=" + (totalMem - freeMem));
		SqlCYK plsqlCYK = SqlCYK.getInstance();
		plsqlCYK.printSelectedChomskiRules("simple_comparison_condition");
		System.out.println("1479*=" + plsqlCYK.singleRhsRules[1479]);
		System.out.println("1853*=" + plsqlCYK.singleRhsRules[1853]);
		System.out.println(plsqlCYK.allSymbols.length);
		System.out.println(plsqlCYK.doubleRhsRules.size());
		String plSQL = Service.readFile(SqlCYK.class, "test.sql");
		List<LexerToken> ll = LexerToken.parse(plSQL);
		plsqlCYK.tryMinSymbolSet = true;
		Visual v = null;
		// The Visual window is built only for inputs under 1000 tokens.
		if (ll.size() < 1000)
			v = new Visual(ll, plsqlCYK);
		start = System.currentTimeMillis();
		Matrix cykTable = plsqlCYK.initArray(ll);
		end = System.currentTimeMillis();
		System.out.println("Init array time = " + (end - start));
		int maxRow = cykTable.size();
    int ruleIndex = -1;
    TreeMap<Long, Long> treeMap = new TreeMap<Long, Long>();
		start = System.currentTimeMillis();
		plsqlCYK.closure(cykTable, 0, maxRow + 1, treeMap,ruleIndex);
		end = System.currentTimeMillis();
		System.out.println("Parse time = " + (end - start));
		
		System.out.println(treeMap);
		plsqlCYK.print(cykTable, 0, maxRow);
		if (v != null)
			v.draw(cykTable);
		start = System.currentTimeMillis();
		ParseNode pn = plsqlCYK.forest(ll, cykTable);
		end = System.currentTimeMillis();
		System.out.println("Reduction time = " + (end - start));
		totalMem = Runtime.getRuntime().totalMemory();
		freeMem = Runtime.getRuntime().freeMemory();
		System.out.println("mem=" + (totalMem - freeMem));
		if (ll.size() < 1000)
			pn.printTree();
	}

	/**
	 * Holds symbol indexes of reserved words. An IDENTIFIER token whose text is one of these gets
	 * only its keyword reading, never the identifier one.
	 */
	private Set<Integer> keywords = new TreeSet<Integer>();

	/**
	 * Any exception while reading rules or building the parser is logged at WARNING and leaves
	 * instance null.
	 */
	static void init() {
		try {
			Set<RuleTuple> rs = SqlRules.getRules();
			instance = new SqlCYK(rs);
			instance.initKeywords();
		} catch (Exception e) {
			instance = null;
			Logger.getLogger(PlsqlCYK.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}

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
		keywords.add(getSymbol("'CREATE'"));
		keywords.add(getSymbol("'ALTER'"));
		keywords.add(getSymbol("'TABLE'"));
		keywords.add(getSymbol("'TABLESPACE'"));
		keywords.add(getSymbol("'VALUES'"));
		keywords.add(getSymbol("'NUMBER'"));
		keywords.add(getSymbol("'VARCHAR2'"));
		keywords.add(getSymbol("'DATE'"));
		keywords.add(getSymbol("'INTEGER'"));
	}

	/**
	 * The constructor fills these. Map.get returns null for a missing name, and unboxing that null
	 * into an int throws NullPointerException, so the grammar must define all four symbols.
	 */
	int identifier = -1, string_literal = -1, digits = -1, expr = -1;

	public SqlCYK(Set<RuleTuple> ct) {
		super(ct);
		identifier = symbolIndexes.get("identifier");
		string_literal = symbolIndexes.get("string_literal");
		digits = symbolIndexes.get("digits");
		expr = symbolIndexes.get("expr");
	}

	/**
	 * Orders the symbols, so that the dense int indexes group them. "exec" comes first if present,
	 * then names with no '+' that neither start with '.' nor end with ')', then the rest without
	 * '+', then those with '+', then "identifier" in the extra last slot. Example: {"a", ".b",
	 * "c+", "d)"} gives a=0, .b=1, d)=2, c+=3, identifier=4.
	 */
	@Override
	protected void extractSymbols(Set<RuleTuple> cts) {
		Set<String> symbols = new TreeSet<String>();
		for (RuleTuple rt : cts) {
			if ((rt.head == null) || (rt.rhs[0] == null) || (rt.rhs.length > 1 && rt.rhs[1] == null))
				throw new RuntimeException("ct has null symbols");
			symbols.add(rt.head);
			for (String rhs : rt.rhs)
				symbols.add(rhs);
		}
		allSymbols = new String[symbols.size() + 1];
		symbolIndexes = new TreeMap<String, Integer>();
		int aai = 0;
		if (symbols.contains("exec")) {
			symbolIndexes.put("exec", aai);
			allSymbols[aai++] = "exec";
			symbols.remove("exec");
		}
		Set<String> removed = new TreeSet<String>();
		for (String s : symbols)
			if (s.contains("+") || s.charAt(0) == '.' || s.charAt(s.length() - 1) == ')')
				;
			else {
				symbolIndexes.put(s, aai);
				allSymbols[aai++] = s;
				removed.add(s);
			}
		// Removal waits until each loop ends, because removing from the TreeSet while iterating it
		// would throw ConcurrentModificationException.
		symbols.removeAll(removed);
		removed.clear();
		for (String s : symbols)
			if (s.contains("+"))
				;
			else {
				symbolIndexes.put(s, aai);
				allSymbols[aai++] = s;
				removed.add(s);
			}
		symbols.removeAll(removed);
		removed.clear();
		for (String s : symbols) {
			symbolIndexes.put(s, aai);
			allSymbols[aai++] = s;
			removed.add(s);
		}
		symbols.removeAll(removed);
		symbolIndexes.put("identifier", aai);
		allSymbols[aai++] = "identifier";
	}

	@Override
	public int[] atomicSymbols() {
		return new int[] { symbolIndexes.get("scalar_subquery_expression"), symbolIndexes.get("parenthesized_condition") };
	}

	@Override
	public Map<Integer, Integer> delimitedSymbols() {
		// Maps each list symbol to the symbol that separates its items, e.g. select_list to ','.
		Map<Integer, Integer> res = new HashMap<Integer, Integer>();
		res.put(symbolIndexes.get("select_list"), symbolIndexes.get("','"));
		res.put(symbolIndexes.get("condition"), symbolIndexes.get("AND_OR"));
		res.put(symbolIndexes.get("subquery"), symbolIndexes.get("SET_OPER"));
		return res;
	}

	@Override
	public void initArrayElement(Matrix cykTable, int x, LexerToken lt, boolean diagonal) {
		Integer symK = symbolIndexes.get("'" + lt.content.toUpperCase() + "'");
		Set<Integer> cell = new TreeSet<Integer>();
		if (symK != null)
			cell.addAll(singleRhsRules[symK]);
		if (lt.type == Token.IDENTIFIER) {
			if (symK == null || !keywords.contains(symK))
				cell.addAll(singleRhsRules[identifier]);
		} else if (lt.type == Token.DQUOTED_STRING) {
			cell.addAll(singleRhsRules[identifier]);
		} else if (lt.type == Token.QUOTED_STRING) {
			cell.addAll(singleRhsRules[string_literal]);
		} else if (lt.type == Token.DIGITS) {
			cell.addAll(singleRhsRules[digits]);
		}
		int[] content = new int[cell.size()];
		int i = 0;
		for (Integer sym : cell)
			content[i++] = sym;
		cykTable.put(Service.lPair(x, x + 1), new CykCell(content));
	}

	/**
	 * Stops at the first token that fails. Cells already put for earlier tokens remain in the
	 * table when initArray falls back to the full initialisation.
	 */
	private boolean partialInitArray(List<LexerToken> tokens, Matrix cykTable) {
		int x = 0;
		for (LexerToken lt : tokens) {
			if (!partialInitArrayElement(cykTable, x, lt))
				return false;
			++x;
		}
		return true;
	}

	/**
	 * Returns false, meaning "use the full table", when a known terminal has no essential entry or
	 * when neither reading yields one. Otherwise the two arrays are concatenated, with the keyword
	 * reading first.
	 */
	private boolean partialInitArrayElement(Matrix cykTable, int x, LexerToken lt) {
		Integer symK = symbolIndexes.get("'" + lt.content.toUpperCase() + "'");
		int[] c1 = null, c2 = null;
		if (symK != null) {
			c1 = essentialRhsRules.get(symK);
			if (c1 == null)
				return false;
		}
		if (lt.type == Token.IDENTIFIER) {
			if (symK == null || !keywords.contains(symK))
				c2 = essentialRhsRules.get(identifier);
		} else if (lt.type == Token.DQUOTED_STRING) {
			c2 = essentialRhsRules.get(identifier);
		} else if (lt.type == Token.QUOTED_STRING) {
			c2 = essentialRhsRules.get(string_literal);
		} else if (lt.type == Token.DIGITS) {
			c2 = essentialRhsRules.get(digits);
		}
		if (c2 == null && c1 == null)
			return false;
		int s = 0;
		if (c1 != null)
			s += c1.length;
		if (c2 != null)
			s += c2.length;
		int[] content = new int[s];
		int i = 0;
		if (c1 != null)
			for (int sym : c1)
				content[i++] = sym;
		if (c2 != null)
			for (int sym : c2)
				content[i++] = sym;
		cykTable.put(Service.lPair(x, x + 1), new CykCell(content));
		return true;
	}

	/**
	 * When true, initArray tries the compact essential table before the full single-rhs closure.
	 */
	boolean tryMinSymbolSet = true;

	@Override
	public Matrix initArray(List<LexerToken> tokens) {
		initEssentials();
		Matrix cykTable = new Matrix(this);
		if (tryMinSymbolSet && partialInitArray(tokens, cykTable))
			return cykTable;
		super.initArray(tokens, cykTable);
		return cykTable;
	}

	@Override
	public Matrix initArray1(List<LexerToken> tokens) {
		return initArray(tokens);
	}

	/** Print Rules Hierarchy for selected non-terminal. */
	public void printChomskiRulesHierachy(String nonTerminal) {
		System.out.println("-------------Chomsky Rules Hierachy------------");
		// The '[' suffix is dropped only for the head match. rhs matches use the full string, and
		// all matches are substring tests, so "condition" also selects
		// "simple_comparison_condition".
		int i = nonTerminal.indexOf('[');
		List<ChomskiTuple> ls = new LinkedList<ChomskiTuple>();
		for (ChomskiTuple ruleTuple : rules) {
			if (allSymbols[ruleTuple.head].contains(i > 0 ? nonTerminal.substring(0, i) : nonTerminal))
				ls.add(ruleTuple);
			else if (allSymbols[ruleTuple.rhs0].contains(nonTerminal))
				ls.add(ruleTuple);
			else if (ruleTuple.rhs1 > 0 && allSymbols[ruleTuple.rhs1].contains(nonTerminal))
				ls.add(ruleTuple);
		}
		printRule(nonTerminal, ls, 0);
		System.out.println("-------------------------------------");
	}

	/**
	 * Holds the symbols on the current recursion path. Each is removed on return, so a symbol can
	 * still print under several separate branches.
	 */
	private final Set<String> rulePath = new TreeSet<String>();

	/**
	 * Prints the rules for nonTerminal indented by level, then recurses into each rhs symbol; a
	 * symbol already on the current path is not expanded again.
	 */
	private void printRule(String nonTerminal, List<ChomskiTuple> ls, int level) {
		if (!rulePath.add(nonTerminal))
			return;
		for (ChomskiTuple ct : ls) {
			if (allSymbols[ct.head].equals(nonTerminal)) {
				Service.identln(level, ct.toString());
				printRule(allSymbols[ct.rhs0], ls, level + 1);
				if (ct.rhs1 >= 0)
					printRule(allSymbols[ct.rhs1], ls, level + 1);
			}
		}
		rulePath.remove(nonTerminal);
	}

	/**
	 * Static, so it is loaded once and shared by every instance. It maps a terminal's index to its
	 * essential symbols.
	 */
	private static Map<Integer, int[]> essentialRhsRules = null;

	private static void initEssentials() {
		if (essentialRhsRules == null) {
			try {
				essentialRhsRules = EssentialSQLRules.getRules();
			} catch (Exception exc) {
				// With an empty map, partialInitArrayElement returns false for every token, so
				// initArray always falls back to the full initialisation.
				System.out.println("Failed to init essentialRhsRules: " + exc.getMessage());
				essentialRhsRules = new HashMap<Integer, int[]>();
			}
		}
	}
}
