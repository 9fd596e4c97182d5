package oracle.dbtools.parser.plsql;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.Grammar;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.RuleTransforms;
import oracle.dbtools.parser.RuleTuple;
import oracle.dbtools.parser.Token;
import oracle.dbtools.parser.Visual;
import oracle.dbtools.util.Service;

public class SqlRules {
	
	/**
	 * The constant flag picks between a test parse of testsql.bnf, which prints its tree and
	 * rules, and memorizeRules, which runs the full extraction and writes the result.
	 */
	public static void main(String[] args) throws Exception {
		final boolean DEBUGGING_PARSER = true;
		if (DEBUGGING_PARSER) testParseSqlBnf();
		else memorizeRules(); // full set
	}
	
	/**
	 * Parses testsql.bnf with the BNF parser and prints the raw tree and the productions that bnf
	 * derives under the head "test"; correctDots runs before parsing so lone dots reach the parser
	 * as quoted terminals, and the Visual window is made before parsing and drawn from the filled
	 * matrix afterwards.
	 */
	private static void testParseSqlBnf() throws Exception {
		String text = Service.readFile(SqlRules.class, "testsql.bnf");
		List<LexerToken> scan = LexerToken.parse(text, false, true);
		correctDots(scan);
		boolean VISUAL = true;
		Visual visual = null;
		if (VISUAL) visual = new Visual(scan, earley);
		Matrix matrix = new Matrix(earley);
		earley.parse(scan, matrix);
		ParseNode parseTree = earley.forest(scan, matrix);
		parseTree.printTree();
		if (visual != null) visual.draw(matrix);
		// A TreeSet, so printRules lists the productions in RuleTuple order with duplicates
		// dropped.
		Set<RuleTuple> rules = new TreeSet<RuleTuple>();
		// Because a head is passed, bnf ignores any identifier child as left-hand side, and "test"
		// is added to masterRules as a side effect.
		rules.addAll(bnf(parseTree, scan, "test"));
		System.out.println("-------------Optimized---------------");
		RuleTuple.printRules(rules);
		System.out.println("-------------------------------------");
	}

	/**
	 * Single characters that the BNF walk treats as literal terminals: a one-character symbol
	 * matching any of these is quoted, so ( becomes '(' and is never queued for lookup; the
	 * letters e, f and d are on the list too, so a lone e, f or d is quoted and upper-cased the
	 * same way.
	 */
	private static char [] identifiers = { '(', ')',
		// '.' is handled by correctDots
		'\'', ',', ';', ':', '=', '+', '-', '*', '/', '@', '!', '^', 'e', 'f', 'd' };

	/**
	 * Parser for the BNF notation, shared by every parse in the class and built once by the static
	 * block.
	 */
	private static Earley earley;
	/**
	 * Symbol indexes of the BNF grammar, looked up once so tree nodes can be tested with
	 * contains(int) rather than by name.
	 */
	static int bnf, rawbnf, boldrawbnf, identifier, concat, block, sqBr, curlyBr, dot, lt, gt, lbr, rbr, dbar;
	static {
		// A name missing from symbolIndexes gives null, whose unboxing throws; that and any
		// failure building the parser are rethrown as AssertionError, so the class fails to
		// initialise rather than running with unset indexes.
		try {
			earley = bnfParser();
			bnf = earley.symbolIndexes.get("bnf");
			rawbnf = earley.symbolIndexes.get("rawbnf");
			boldrawbnf = earley.symbolIndexes.get("boldrawbnf");
			identifier = earley.symbolIndexes.get("identifier");
			concat = earley.symbolIndexes.get("concat");
			block = earley.symbolIndexes.get("block");
			sqBr = earley.symbolIndexes.get("'['");
			curlyBr = earley.symbolIndexes.get("'{'");
			dot = earley.symbolIndexes.get("'.'");
			lt = earley.symbolIndexes.get("lt");
			gt = earley.symbolIndexes.get("gt");
			lbr = earley.symbolIndexes.get("lbr");
			rbr = earley.symbolIndexes.get("rbr");
			dbar = earley.symbolIndexes.get("dbar");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static void bnfIdentifiers(Set<RuleTuple> grammar) {
		for (char id : identifiers) grammar.add(new RuleTuple("identifier", new String[] { "'"+id+"'" }));
	}

	/**
	 * Reads DocBnf.grammar (the flag selects it over Bnf.grammar), turns it into rules through
	 * Grammar and returns an Earley parser over them.
	 */
	private static Earley bnfParser() throws Exception {
		Set<RuleTuple> grammar = new TreeSet<RuleTuple>();
		boolean gtDoc = true;
		String BNFGRAMMAR = gtDoc ? "DocBnf.grammar" : "Bnf.grammar";
		String text = Service.readFile(SqlRules.class, BNFGRAMMAR);
		List<LexerToken> scan = LexerToken.parse(text);
		Grammar.grammar(Grammar.parseGrammarFile(scan, text), scan, grammar);
		// The override reads the static identifier index on each call, so it matches only once the
		// static block has stored that index.
		return new Earley(grammar) {
			@Override
			protected boolean isIdentifier(int i, List<LexerToken> scan, int x, Integer id) {
				// Only the identifier symbol accepts name tokens; for any other symbol x this
				// returns false whatever the token.
				LexerToken tok = scan.get(i);
				// plain and double-quoted names both count as identifiers
				return x == identifier && tok.type == Token.IDENTIFIER
					|| x == identifier && tok.type == Token.DQUOTED_STRING;
			}
		};
	}

    /**
     * Builds the full SQL rule set: fixed unary rules map placeholder names to general categories,
     * a few literal rules are added by hand, a worklist from sql_statements collects rules for
     * each queued symbol, and the RuleTransforms passes run over the whole set at the end.
     */
    static Set <RuleTuple> extractRules () throws Exception {
		Set <RuleTuple> rules = new TreeSet<RuleTuple>();
		missingSymbols.put( "access_driver_type" ,      "identifier" );
		missingSymbols.put( "alias" ,                   "identifier" );
		missingSymbols.put( "argument" ,                "expr" );
		missingSymbols.put( "attribute" ,               "identifier" );
		missingSymbols.put( "c_alias" ,                 "identifier" );
		missingSymbols.put( "char1" ,                   "expr" );
		missingSymbols.put( "char2" ,                   "expr" );
		missingSymbols.put( "cluster" ,                 "identifier" );
		missingSymbols.put( "class" ,                   "literal" );
		missingSymbols.put( "class_value" ,             "literal" );
		missingSymbols.put( "cost_value" ,              "literal" );
		missingSymbols.put( "collection_item" ,         "identifier" );
		missingSymbols.put( "column_expression" ,       "expr" );
		missingSymbols.put( "column_name" ,             "identifier" );
		missingSymbols.put( "comparison_expr" ,         "expr" );
		missingSymbols.put( "constant" ,                "literal" );
		missingSymbols.put( "constraint_name" ,         "identifier" );
		missingSymbols.put( "constraint" ,              "identifier" );
		missingSymbols.put( "data_item" ,               "identifier" );
		missingSymbols.put( "database" ,                "identifier" );
		missingSymbols.put( "domain" ,                  "identifier" );
		missingSymbols.put( "dimension_column" ,        "identifier" );
		missingSymbols.put( "else_expr" ,               "expr" );
		missingSymbols.put( "esc_char" ,                "string_literal" );
		missingSymbols.put( "expr1" ,                   "expr" );
		missingSymbols.put( "expr2" ,                   "expr" );
		missingSymbols.put( "expr3" ,                   "expr" );
		missingSymbols.put( "filename" ,                "string_literal" );
		missingSymbols.put( "fractional_seconds_precision", "digits" );
		missingSymbols.put( "fractional_second_precision", "digits" );
		missingSymbols.put( "hash_partition_quantity",  "digits" );
		missingSymbols.put( "hash_subpartition_quantity","digits" );
		missingSymbols.put( "index" ,                   "identifier" );
		missingSymbols.put( "integer" ,                 "digits" );
		missingSymbols.put( "java_ext_name" ,           "identifier" );
		missingSymbols.put( "leading_field_precision",  "digits" );
		missingSymbols.put( "len" ,                     "digits" );
		missingSymbols.put( "lib_name" ,                "identifier" );
		missingSymbols.put( "LOB_item" ,                "identifier" );
		missingSymbols.put( "LOB_segname" ,             "identifier" );
		missingSymbols.put( "main_model_name" ,         "identifier" );
		missingSymbols.put( "measure_column" ,          "identifier" );
		missingSymbols.put( "method" ,                  "identifier" );
		missingSymbols.put( "model" ,                   "identifier" );
		missingSymbols.put( "name" ,                    "identifier" );
		missingSymbols.put( "nested_item" ,             "identifier" );
		missingSymbols.put( "nested_table" ,            "identifier" );
		missingSymbols.put( "nested_table1" ,           "identifier" );
		missingSymbols.put( "nested_table2" ,           "identifier" );
		missingSymbols.put( "new_name" ,                "identifier" );
		missingSymbols.put( "new_table_name" ,          "identifier" );
		missingSymbols.put( "object" ,                  "identifier" );
		missingSymbols.put( "object_table_alias" ,      "identifier" );
		missingSymbols.put( "old_name" ,                "identifier" );
		missingSymbols.put( "old_password" ,            "identifier" );
		missingSymbols.put( "package" ,                 "identifier" );
		missingSymbols.put( "parameter" ,               "identifier" );
		missingSymbols.put( "partition" ,               "identifier" );
		missingSymbols.put( "password" ,                "identifier" );
		missingSymbols.put( "pattern" ,                 "string_literal" );
		missingSymbols.put( "position" ,                "digits" );
		missingSymbols.put( "precision" ,               "digits" );
		missingSymbols.put( "procedure_name" ,          "identifier" );
		missingSymbols.put( "profile" ,                 "identifier" );
		missingSymbols.put( "query_name" ,              "identifier" );
		missingSymbols.put( "reference_spreadsheet_name","identifier" );
		missingSymbols.put( "return_expr" ,             "expr" );
		missingSymbols.put( "role" ,                    "identifier" );
		missingSymbols.put( "sample_percent" ,          "digits" );
		missingSymbols.put( "scale" ,                   "digits" );
		missingSymbols.put( "schema" ,                  "identifier" );
		missingSymbols.put( "scope_table" ,             "identifier" );
		missingSymbols.put( "seed_value" ,              "digits" );
		missingSymbols.put( "sequence" ,                "identifier" );
		missingSymbols.put( "size" ,                    "digits" );
		missingSymbols.put( "storage_table" ,           "identifier" );
		missingSymbols.put( "subpartition" ,            "identifier" );
		missingSymbols.put( "synonym" ,                 "identifier" );
		missingSymbols.put( "t_alias" ,                 "identifier" );
		missingSymbols.put( "table" ,                   "identifier" );
		missingSymbols.put( "tablespace" ,              "identifier" );
		missingSymbols.put( "table_alias" ,             "identifier" );
		missingSymbols.put( "tablespace" ,              "identifier" );
		missingSymbols.put( "type_name" ,               "identifier" );
		missingSymbols.put( "type" ,                    "identifier" );
		missingSymbols.put( "user" ,                    "identifier" );
		missingSymbols.put( "user_defined_types" ,      "identifier" );
		missingSymbols.put( "value_expr" ,              "expr" );
		missingSymbols.put( "value_expression" ,        "expr" );
		missingSymbols.put( "view" ,                    "identifier" );
		missingSymbols.put( "variable_expression" ,     "bind_var" );
		missingSymbols.put( "varray_type" ,             "identifier" );
		// Iterates the TreeMap in key order and adds one production per name; for example the
		// entry len, digits gives len → digits.
		for (String head : missingSymbols.keySet()) rules.add(new RuleTuple(head, new String[] { missingSymbols.get(head)}));
		rules.add(new RuleTuple("literal", new String[] { "string_literal" }));
		rules.add(new RuleTuple("literal", new String[] { "number" }));
		// TO_DATE with two string_literal arguments is accepted as a datetime literal; the
		// keyword, parentheses and comma are quoted terminals.
		rules.add(new RuleTuple("datetime_literal", new String[] { "'TO_DATE'", "'('", "string_literal", "','", "string_literal", "')'" }));
		rules.add(new RuleTuple("literal", new String[] { "datetime_literal" }));
		// not_eq is the two-token sequence < followed by >.
		rules.add(new RuleTuple("not_eq", new String[] { "'<'", "'>'" }));
		
		addToDo("sql_statements");

	    // Collecting a symbol can queue new names through addToDo, so the loop runs until no
	    // unseen name remains; a name is removed only after collection, and bnf records it in
	    // masterRules so addToDo will not queue it again, while a page missing under both
	    // spellings puts the name in notFound, which addToDo also refuses.
	    while (0 < toDo.size()) {
	      String indexToRule = nextToDo();
	      recursiveCollectBNF(rules, indexToRule); 
	      toDo.remove(indexToRule);
	    }

		// The passes run in this order over the merged set; bnf has already applied the empty,
		// unary and binary passes to each definition's rules, in a different order.
		RuleTransforms.eliminateEmptyProductions(rules);
		RuleTransforms.injectMissingEmptyProductions(rules);
		RuleTransforms.substituteSingleBinaryProductions(rules);
		RuleTransforms.substituteSingleUnaryProductions(rules);
		
	    // Lists the names that had no page; these may be left as symbols without productions in
	    // the result.
	    System.out.println("*************NOT FOUND************");
	    System.out.println(notFound);
		return rules;
	}

	/**
	 * Placeholder name to general category, filled by extractRules.
	 */
	static Map<String, String> missingSymbols = new TreeMap<String, String>();

	public static void memorizeRules() throws Exception {
		memorizeRules("serializedSqlBNF.xml");
	}
	public static Set<RuleTuple> getRules () throws Exception {
		return getRules("serializedSqlBNF.xml");
	}
	
	/**
	 * Package path used both for writing under utils-nodeps/src and for the classpath lookup in
	 * getRules, so the two meet on the same resource name.
	 */
	private static final String path = "/oracle/dbtools/parser/plsql/";
	/**
	 * Symbols waiting to be collected; a HashSet, so the order in which nextToDo hands them out is
	 * unspecified.
	 */
	private static Set <String> toDo = new HashSet<String>();
	/**
	 * Symbols with no page under either spelling; addToDo and recursiveCollectBNF skip them.
	 */
	private static Set <String> notFound = new HashSet<String>();
	/**
	 * bnf adds each head here, including every head in SqlFixes.bnf, which is how a fix takes the
	 * place of the web page.
	 */
	private static Set <String> masterRules = new HashSet<String>(); // heads whose rules have already been collected
	/**
	 * Parse of SqlFixes.bnf and its tokens, kept after the first fetchFromFixes call so the file
	 * is read once.
	 */
	private static ParseNode fixesParseTree = null;
	private static List<LexerToken> fixesScan = null;

	/**
	 * Writes the rule set with Java object serialization to a path relative to the working
	 * directory.
	 */
	private static void memorizeRules (String rulesName) throws Exception {
		Set<RuleTuple> rules = extractRules();
		FileOutputStream fos = new FileOutputStream("utils-nodeps/src" + path + rulesName);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(rules);
		oos.close();
	}
	
	/**
	 * Reads back what memorizeRules wrote as a classpath resource; getResource returns null when
	 * it is absent, and openStream on null then throws NullPointerException; the cast is unchecked
	 * because readObject returns Object.
	 */
	private static Set <RuleTuple> getRules (String rulesName) throws Exception {
		URL u = SqlRules.class.getResource(path + rulesName);
		InputStream in = u.openStream();
		ObjectInputStream inObject = new ObjectInputStream(in);
		@SuppressWarnings("unchecked")
		Set <RuleTuple> rules = (Set <RuleTuple>) inObject.readObject();
		inObject.close();
		return rules;
	}
	
	/**
	 * Queues a symbol unless it is a quoted terminal (first character a single quote), already
	 * collected or known to have no page; the HashSet drops duplicates, and an empty name would
	 * throw at charAt(0).
	 */
	private static void addToDo (String indexName) {
		if (indexName.charAt(0) == '\'' || notFound.contains(indexName) || masterRules.contains(indexName)) return;
		toDo.add(indexName);
	}
	
	private static String nextToDo () {
		for (String indexToRule : toDo) return indexToRule;
		throw new AssertionError("Empty toDo");
	}
	
	/**
	 * Skips heads already collected or known missing, and the one head named in KNOWN_FAILURES;
	 * otherwise the fixes file wins and the web page is fetched only when no fix defines the head.
	 */
	private static void recursiveCollectBNF(Set <RuleTuple> rules, String head) throws Exception {
		if (masterRules.contains(head)) return;
		if (notFound.contains(head)) return;
		System.out.println("searching for...  " + head);
		
		String KNOWN_FAILURES = "hint";
		if (KNOWN_FAILURES.equals(head)) return;

		if (!fetchFromFixes(rules, head))
			fetchFromDocWebsite(rules, head);
	}

	/**
	 * Fetches the page for a head, parses it as BNF and adds its productions under that head; when
	 * readURL gives null without marking the head in notFound, the failure was a connection error
	 * and one retry is made, and a second null ends the process with status 1.
	 */
	private static void fetchFromDocWebsite(Set<RuleTuple> rules, String head) throws Exception {
		String doc;
		String baseUrl = "http://grammar-docs.example/sql_grammar/sqlbnf112/bnffiles";
		doc = SqlRules.readURL(head, baseUrl);
		if (doc == null) {
			if (notFound.contains(head)) return;
			doc = SqlRules.readURL(head, baseUrl);
			if (doc == null) System.exit(1);
		}
		// Quoted placeholder words are replaced by the string_literal symbol before lexing, so the
		// grammar takes them as a string argument rather than a terminal of that spelling; '*'
		// gets the same treatment.
		doc = doc.replace("'ODCI_parameters'" , "string_literal");
		doc = doc.replace("'filename'" , "string_literal");
		doc = doc.replace("'location'", "string_literal");
		doc = doc.replace("'instance_name'" , "string_literal");
		doc = doc.replace("'sid'" , "string_literal");
		doc = doc.replace("'*'" , "string_literal");
		
		// correctDots runs on the new scan before parsing, as in every other parse here.
		List<LexerToken> scan = LexerToken.parse(doc, false, false);
		correctDots(scan);
		System.out.println(head + "...");

		Matrix matrix = new Matrix(earley);
		earley.parse(scan, matrix);
		ParseNode parseTree = earley.forest(scan, matrix);
		// The page must parse to a tree containing a bnf node; otherwise the head is printed and
		// the process exits with status 0.
		if (!parseTree.contains(earley.symbolIndexes.get("bnf"))) {
			System.err.println("failed to parse >>>" + head + "<<< to bnf");
			System.exit(0);
		}
		
		// The head is passed in, so the page's own left-hand side is ignored and the rules are
		// named after the page's file name.
		Set<RuleTuple> bnfs = bnf(parseTree, scan, head);
		rules.addAll(bnfs);
	}
	
	// tries "<name>.htm", then "<name>s.htm"; returns null on connection failure or when neither exists
	public static String readURL(String filename, String baseURL) {
		if ("outer_join_type".equals(filename)) System.out.println("!");
		// Exceptions from java.net classes count as connection failures and return null without
		// marking the name; any other failure, such as a page that is not there, moves on to the
		// plural name, and a second such failure adds the name to notFound. Example: for column,
		// column.htm is tried, then columns.htm.
		try {
			return readURL(baseURL + "/" + filename + ".htm");
		} catch (Exception e) {
			if (e.getClass().getPackage().getName().contains("java.net")) {
				System.err.println("Failed to connect to " + e.getMessage());
				return null;
			}
			try {
				return readURL(baseURL + "/" + filename + "s.htm");
			} catch (Exception e1) {
				if (e1.getClass().getPackage().getName().contains("java.net")) {
					System.err.println("Failed to connect to " + e1.getMessage());
					return null;
				}
				notFound.add(filename);
				return null;
			}
		}
	}

	private static boolean contains(Set<RuleTuple> rules, String index) {
		for (RuleTuple rule : rules) {
			if ((rule.head).equals(index)) return true;
		}
		return false;
	}

	/**
	 * Parses the fixes file against the start symbol bnflist; on a syntax error it prints the
	 * line, code, marker and expected symbols and then throws, so a bad fixes file stops
	 * extraction.
	 */
	private static ParseNode parseFixesFile(List <LexerToken> scan, String fileContent) throws Exception {
		correctDots(scan);

		Matrix matrix = new Matrix(earley);
		earley.parse(scan, matrix);
		
		SyntaxError se = SyntaxError.checkSyntax(fileContent, new String[] { "bnflist" }, scan, earley, matrix);
		if (se != null) {
			System.out.println("Syntax Error");
			System.out.println("at line#" + se.line);
			System.out.println(se.code);
			System.out.println(se.marker);
			System.out.println("Expected:  ");
			for (String valid : se.suggestions) System.out.print(valid + ',');
			throw new Exception(">>>> Parse error in SqlFixes.bnf <<<<");
		}
		
		return earley.forest(scan, matrix);
	}

	/**
	 * @param rules - the rules set holding grammar rules
	 * @param head - the rule's head label
	 * @return true when the head has already been collected, e.g. from the fixes file
	 */
	private static boolean fetchFromFixes(Set<RuleTuple> rules, String head) throws Exception {
		// The file is parsed and all its rules added only on the first call, into the set passed
		// then; later calls only test masterRules, which bnf filled with every head of the file,
		// so a head already collected from a web page also returns true.
		if (fixesParseTree == null || fixesScan == null) {
			String fixes = Service.readFile(SqlRules.class, "SqlFixes.bnf");
			fixesScan = LexerToken.parse(fixes);
			fixesParseTree = parseFixesFile(fixesScan, fixes);
			bnflist(fixesParseTree, fixesScan, rules);
		}
		return masterRules.contains(head);
	}

	/**
	 * i mirrors the loop position so neighbours can be read with scan.get, and tokens are changed
	 * in place in the caller's list. Example: in a . b the middle token becomes '.', while all
	 * three tokens of ... are kept as plain dots for the dot symbol.
	 */
	private static void correctDots(List<LexerToken> scan) {
		int i = -1;
		for (LexerToken t : scan) {
			i++;
			if (".".equals(t.content)) {
				// a lone dot, not part of an ellipsis, becomes a quoted terminal
				if (i != 0 && ".".equals(scan.get(i-1).content)) continue;
				if (i != scan.size() - 1 && ".".equals(scan.get(i+1).content)) continue;
				t.content = "'.'";
				t.type = Token.IDENTIFIER;
			}
		}
	}

	/**
	 * Walks down the fixes tree until it reaches nodes containing the bnf symbol and converts each
	 * with no head given, so each definition names itself; it does not search inside a bnf node
	 * for more.
	 */
	private static void bnflist(ParseNode node, List<LexerToken> scan, Set<RuleTuple> rules) {		
		if (node.contains(bnf)) rules.addAll(bnf(node, scan, null));
		else for (ParseNode one : node.children()) bnflist(one, scan, rules);
	}
	
	/**
	 * The first identifier child gives the head when none is passed in, and since overrideHead is
	 * then set, later identifier children are ignored; each rawbnf child adds its productions
	 * under that head, the three transforms run on the set, and the head goes into masterRules.
	 */
	private static Set<RuleTuple> bnf(ParseNode bnf, List<LexerToken> scan, String overrideHead) {
		Set<RuleTuple> rules = new TreeSet<RuleTuple>();
		for (ParseNode one : bnf.children()) {
			if (overrideHead == null && one.contains(identifier)) overrideHead = one.content(scan); // LHS symbol
			else if (one.contains(rawbnf)) {
				rules.addAll(rawbnf(one, scan, overrideHead, false));
			}
		}
		RuleTransforms.eliminateEmptyProductions(rules);
		RuleTransforms.substituteSingleUnaryProductions(rules);
		RuleTransforms.substituteSingleBinaryProductions(rules);
		masterRules.add(overrideHead); // so we don't get these from the doc website
		
		return rules;
	}
	
	/**
	 * Handles alternatives: a concat node is handed to concat as one sequence; otherwise each
	 * one-token identifier child becomes its own production and each nested rawbnf or concat child
	 * is walked with the same head. Example: alternatives a and the sequence b c under head X give
	 * X → a and X → b c.
	 */
	private static Set<RuleTuple> rawbnf(ParseNode rawbnf, List<LexerToken> scan, String leftHndSide, boolean mayBeBold) {
		if (rawbnf.contains(concat)) {
			return concat(rawbnf, scan, leftHndSide, mayBeBold);
		} else {
			Set<RuleTuple> rules = new TreeSet<RuleTuple>();
			for (ParseNode child : rawbnf.children()) {
				if (child.contains(identifier) && child.from + 1 == child.to) {
					String rightHndSide = child.content(scan);
					boolean isBold = false;
					// A symbol becomes a quoted, upper-cased terminal when it is one of the
					// identifiers characters or the caller is inside bold text; for example (
					// becomes '(' and, in bold, select becomes 'SELECT', which addToDo then
					// ignores.
					if (rightHndSide.length() == 1) for (char id : identifiers) if (rightHndSide.charAt(0) == id) isBold = true;
					if (mayBeBold || isBold) rightHndSide = "'" + rightHndSide.toUpperCase() + "'";
					rules.add(new RuleTuple(leftHndSide, new String[] { rightHndSide }));
					addToDo(rightHndSide);
				} else if (child.contains(SqlRules.rawbnf) || child.contains(concat))
					rules.addAll(rawbnf(child, scan, leftHndSide, mayBeBold));
			}
			return rules;
		}
	}

	/**
	 * Builds one production for a sequence: a node holding a block goes to block; otherwise each
	 * child adds to the right-hand side in order, a one-token identifier adding its symbol and a
	 * nested concat or block getting a sub-head and its own rules.
	 */
	private static Set<RuleTuple> concat(ParseNode concat, List<LexerToken> scan, String leftHndSide, boolean mayBeBold) {
		if (concat.contains(block)) {
			return block(concat, scan, leftHndSide, mayBeBold);
		} else {
			List<String> rightHndSide = new LinkedList<String>();
			Set<RuleTuple> rules = new TreeSet<RuleTuple>();
			for (ParseNode child : concat.children()) {
				if (child.contains(identifier) && child.from + 1 == child.to) {
					String head = child.content(scan);
					boolean isBold = false;
					if (head.length() == 1) for (char id : identifiers) if (head.charAt(0) == id) isBold = true;
					if (mayBeBold || isBold) head = "'" + head.toUpperCase() + "'";
					rightHndSide.add(head);
					addToDo(head);
					continue;
				}
				if (child.contains(SqlRules.concat)) {
					// The sub-head is the head up to its first '[' (kept whole when there is none
					// or it sits at position 0) followed by the text of child.interval().
					int br = leftHndSide.indexOf('[');
					String leftHndSide2 = (0 < br ? leftHndSide.substring(0, br) : leftHndSide) + child.interval();
					Set<RuleTuple> onesRules = concat(child, scan, leftHndSide2, mayBeBold);
					Set<RuleTuple> renamedRules = new TreeSet<RuleTuple>();
					for (RuleTuple rule : onesRules) {
						if (rule.head.equals(leftHndSide2)) renamedRules.add(rule);
					}
					// a single production for the sub-head is inlined into the parent
					if (renamedRules.size() == 1) {
						// Example: if the nested sequence y z gives only H2 → y z, that rule is
						// removed and y z are appended to the parent, giving X → x y z rather than
						// X → x H2.
						RuleTuple liftMe = null;
						for (RuleTuple renamedRule : renamedRules) liftMe = renamedRule;
						onesRules.remove(liftMe);
						rules.addAll(onesRules);
						for (String e : liftMe.rhs) rightHndSide.add(e);
					} else {
						// With zero or several productions for the sub-head, its rules are kept
						// and the parent refers to it by name.
						rules.addAll(onesRules);
						rightHndSide.add(leftHndSide2);
					}
					continue;
				}
				if (child.contains(block)) {
					// A block always gets a sub-head referenced by name from the parent, with no
					// inlining.
					int br = leftHndSide.indexOf('[');
					String leftHndSide2 = (0 < br ? leftHndSide.substring(0, br) : leftHndSide) + child.interval();
					rules.addAll(block(child, scan, leftHndSide2, mayBeBold));
					rightHndSide.add(leftHndSide2);
					continue;
				}
			}
			// Built after all children, so the symbols follow the order of the children; a node
			// with no usable child gives an empty production.
			rules.add(new RuleTuple(leftHndSide, rightHndSide));
			return rules;
		}
	}

	/**
	 * Handles bracketed or repeated parts: bold text goes to boldrawbnf, a single identifier gives
	 * head → symbol, and otherwise children are scanned, a '[' adding an empty production, rawbnf
	 * children adding their alternatives and a dot ending the scan.
	 */
	private static Set<RuleTuple> block(ParseNode block, List<LexerToken> scan, String leftHndSide, boolean mayBeBold) {
		Set<RuleTuple> rules;
		if (block.contains(boldrawbnf)) {
			rules = boldrawbnf(block, scan, leftHndSide);
		} else if (block.contains(identifier)) {
			String head = block.content(scan);
			boolean isBold = false;
			if (head.length() == 1) for (char id : identifiers) if (head.charAt(0) == id) isBold = true;
			if (mayBeBold || isBold) head = "'" + head.toUpperCase() + "'";
			addToDo(head);
			RuleTuple rule = new RuleTuple(leftHndSide, new String[] { head } );
			rules = new TreeSet<RuleTuple>();
			rules.add(rule);
		} else {
			rules = new TreeSet<RuleTuple>();
			for (ParseNode child : block.children()) {
				RuleTuple collector = new RuleTuple(leftHndSide, new String[0]);
				if (child.contains(sqBr)) rules.add(collector); // optional part
				else if (child.contains(rawbnf))  rules.addAll(rawbnf(child, scan, leftHndSide, false));
				else if (child.contains(dot))  { // ellipsis: turn into a repetition
					// Every non-empty production gathered so far moves to head#, and head becomes
					// one or more head#. Example: with X → a collected the result is X# → a, X →
					// X#, X → X X#; an empty production from a '[' stays on X, so X may also be
					// empty.
					for (RuleTuple oneelineRule : rules) {
						if (oneelineRule.head.equals(leftHndSide) && 0 < oneelineRule.rhs.length) oneelineRule.head = leftHndSide + '#';
					}
					rules.add(new RuleTuple(leftHndSide, new String[] { leftHndSide + '#'} ));
					rules.add(new RuleTuple(leftHndSide, new String[] { leftHndSide, leftHndSide + '#'} ));
					// Children after the dot are not read.
					break /* for */;
				}
			}
		}
		return rules;
	}

	/**
	 * rawbnf children are walked with mayBeBold set, so their words become quoted upper-case
	 * keywords, and lt, gt, lbr, rbr and dbar stand for the terminals <, >, [, ] and the pair | |.
	 */
	private static Set<RuleTuple> boldrawbnf(ParseNode boldrawbnf, List<LexerToken> scan, String leftHndSide) {
		Set<RuleTuple> rules = new TreeSet<RuleTuple>();
		for (ParseNode oneoff : boldrawbnf.children()) {
			if (oneoff.contains(rawbnf)) rules.addAll(rawbnf(oneoff, scan, leftHndSide, true));
			else if (oneoff.contains(lt))  rules.add(new RuleTuple(leftHndSide, new String[] { "'<'" }));
			else if (oneoff.contains(gt))  rules.add(new RuleTuple(leftHndSide, new String[] { "'>'" })); 
			else if (oneoff.contains(lbr)) rules.add(new RuleTuple(leftHndSide, new String[] { "'['" }));
			else if (oneoff.contains(rbr)) rules.add(new RuleTuple(leftHndSide, new String[] { "']'" }));
			else if (oneoff.contains(dbar)) rules.add(new RuleTuple(leftHndSide, new String[] { "'|'", "'|'" }));
		}
		// A bold node that yields no production stops with AssertionError naming the head.
		if (rules.size() == 0) throw new AssertionError("unexpected ret for " + leftHndSide);
		return rules;
    }
	
	/**
	 * Reads the page at the address, cutting it off before any note section.
	 */
	static String readURL (String address) throws Exception {
		// The whole address, base included, is lower-cased before opening, so a name such as
		// LOB_item is requested in lower case.
		String text = Service.readFile(new URL(address.toLowerCase()).openStream());
		// Text from the first "<p>Note:" and then from the first "Note:" is dropped; a match at
		// index 0 is not cut because the test is 0 < notepos.
		int notepos = text.indexOf("<p>Note:");
		if (0 < notepos) {
		  text = text.substring(0, notepos);
		}
		notepos = text.indexOf("Note:");
		if (0 < notepos) {
			text = text.substring(0, notepos);
		}
		// If neither "</pre>" nor "</PRE>" is left, for example because a cut removed it, one
		// "</pre>" is appended at the end.
		int prepos = text.indexOf("</pre>");
		if (prepos < 0)
			prepos = text.indexOf("</PRE>");
		if (prepos < 0) {
			text = text + "</pre>";
		}
		return text;
	}

}
