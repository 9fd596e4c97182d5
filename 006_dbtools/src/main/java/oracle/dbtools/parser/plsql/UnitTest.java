/*
 * Runs a script-driven check of the SQL parser. A small test grammar read from unitTest.grammar
 * parses the file unit.test, and the resulting tree is walked to find test entries. Each entry's
 * SQL fragment is rebuilt from its tokens and parsed with SqlEarley. An assertion entry also
 * describes an expected tree as nested token ranges with symbol labels, which is rebuilt and
 * matched against the real parse, while an output entry only prints the parse tree. The static
 * symbol indexes are filled in main and read by every walker method, so main must run first.
 */
package oracle.dbtools.parser.plsql;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.Grammar;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.RuleTuple;
import oracle.dbtools.parser.Token;
import oracle.dbtools.parser.Visual;
import oracle.dbtools.util.Service;

public class UnitTest {
    /**
     * Running test counter, incremented after each printed assertion or output result.
     */
    static int testNo = 0;
    /**
     * Cleared by any failed assertion; main reports success only if it stays true.
     */
    static boolean unitTestIsOK = true;
    /**
     * Symbol indexes of the test grammar, looked up by name in main; they stay -1 until then, so
     * the walkers match nothing before main runs.
     */
    private static int output = -1;
    private static int tree = -1;
    private static int node = -1;
    private static int range = -1;
    private static int digits = -1;
    private static int label = -1;
    private static int assertion = -1;
    private static int query = -1;
    private static int atest = -1;
    private static int sql_fragment = -1;
    private static int comment = -1;

    public static void main(String[] args) throws Exception {
        Set<RuleTuple> rules = getRules();
        Earley grammar = new Earley(rules) {
            @Override
            protected boolean isIdentifier(int i, List<LexerToken> tokens, int symbol, Integer dialect) {
                LexerToken token = tokens.get(i);
                // Only plain identifiers and double-quoted strings count as the identifier symbol;
                // the dialect argument is ignored.
                return symbol == identifier && token.type == Token.IDENTIFIER
                        || symbol == identifier && token.type == Token.DQUOTED_STRING;
            }

        };

        // Each name must exist in unitTest.grammar, otherwise get returns null and unboxing it
        // into the int field throws.
        output = grammar.symbolIndexes.get("output");
        tree = grammar.symbolIndexes.get("tree");
        assertion = grammar.symbolIndexes.get("assertion");
        query = grammar.symbolIndexes.get("query");
        atest = grammar.symbolIndexes.get("atest");
        node = grammar.symbolIndexes.get("node");
        range = grammar.symbolIndexes.get("range");
        label = grammar.symbolIndexes.get("label");
        digits = grammar.symbolIndexes.get("digits");
        sql_fragment = grammar.symbolIndexes.get("sql_fragment");
        comment = grammar.symbolIndexes.get("comment");

        String filename = "unit.test";
        String str = Service.readFile(UnitTest.class, filename);
        List<LexerToken> toks = LexerToken.parse(str);
        Visual visual = null;
        Matrix a = new Matrix(grammar);
        grammar.parse(toks, a);
        // The whole script must parse as atest; otherwise the line, code, marker and expected
        // symbols are printed and an exception stops the run.
        SyntaxError e = SyntaxError.checkSyntax(str, new String[]{"atest"}, toks, grammar, a);
        if (e != null) {
            if (visual != null)
                visual.draw(a);

            System.out.println("Syntax Error");
            System.out.println("at line#" + e.line);
            System.out.println(e.code);
            System.out.println(e.marker);
            System.out.println("Expected:  ");
            for (String target : e.suggestions)
                System.out.print(target + ',');
            throw new Exception(">>>> syntactically invalid code fragment <<<<");
        }
        // The tree is built only after the syntax check has passed.
        ParseNode t = grammar.forest(toks, a);
        atest(t, toks, str);
        if (unitTestIsOK) {
            System.out.println("*** ALL TESTS are OK *** ---> ");
        } else {
            System.out.println("*** TEST FAILED! *** ---> ");
        }
    } // main

    /**
     * Parses the grammar file into its own token list and tree, then collects its rules into a
     * sorted set for the Earley constructor.
     */
    private static Set<RuleTuple> getRules() throws Exception {
        String g = Service.readFile(UnitTest.class, "unitTest.grammar");
        List<LexerToken> toks = LexerToken.parse(g);
        ParseNode z = Grammar.parseGrammarFile(toks, g);
        Set<RuleTuple> r = new TreeSet<>();
        Grammar.grammar(z, toks, r);
        return r;
    }

    /**
     * Recursive walk: an assertion or output node is handled whole and its children are not
     * visited, while a comment node is printed and the walk still descends into it.
     */
    private static void atest(ParseNode z, List<LexerToken> toks, String str) throws Exception {
        if (z.contains(assertion)) {
            assertion(z, toks, str);
            return;
        }
        if (z.contains(output)) {
            // Only the first child is used, because the loop breaks after one pass.
            for (ParseNode x : z.children()) {
                ParseNode t = query(x, toks, str);
                System.out.println("TEST#" + testNo++ + ":  " + "---> ");
                t.printTree();
                break;
            }
            return;
        }
        if (z.contains(comment)) {
            comment(z, toks, str);
        }
        for (ParseNode x : z.children())
            atest(x, toks, str);
    }

    /**
     * Prints the source text from the start of the third token up to one character before the end
     * of the last token, so the two leading tokens and the final character are dropped.
     */
    private static ParseNode comment(ParseNode x, List<LexerToken> toks, String str) throws Exception {
        LexerToken a = toks.get(x.from + 2);
        LexerToken b = toks.get(x.to - 1);
        System.out.println(str.substring(a.begin, b.end - 1));
        return null;
    }

    /**
     * Re-lexes the rebuilt fragment and parses it with the shared SqlEarley instance, so token
     * positions in the returned tree count tokens of the fragment, not of the test script.
     */
    private static ParseNode query(ParseNode x, List<LexerToken> toks, String str) {
        StringBuilder b = new StringBuilder();
        b.append(sql_fragment(x, toks, str));
        List<LexerToken> toksSQL = LexerToken.parse(b.toString());
        SqlEarley grammarSQL = SqlEarley.getInstance();
        Matrix aSQL = new Matrix(grammarSQL);
        grammarSQL.parse(toksSQL, aSQL);
        return grammarSQL.forest(toksSQL, aSQL);
    }

    /**
     * A single-token node yields that token padded with spaces, with its first and last characters
     * stripped if it starts with a double quote, so "select" becomes " select ". Larger nodes join
     * their children's text, each prefixed by a space.
     */
    private static String sql_fragment(ParseNode z, List<LexerToken> toks, String str) {
        if (z.from + 1 == z.to) {
            String target = toks.get(z.from).content;
            if (target.charAt(0) == '"')
                target = target.substring(1, target.length() - 1);
            return " " + target + " ";
        }
        String s = "";
        for (ParseNode x : z.children())
            s += " " + sql_fragment(x, toks, str);
        return s;
    }

    /**
     * The query child gives the actual SQL tree, single-token '-', '>' or ';' separators are
     * skipped, and the tree child gives the expected hierarchy. Breaking out of the labeled block
     * works like continue.
     */
    private static ParseNode assertion(ParseNode z, List<LexerToken> toks, String str) throws Exception {
        ParseNode t = null;
        ParseNode node = null;
        for (ParseNode x : z.children()) {
            node:
            {
                if (x.contains(query)) {
                    t = query(x, toks, str);
                    break node;
                }
                if (x.from + 1 == x.to && ("-".equals(x.content(toks)) || ">".equals(x.content(toks)) ||
                        ";".equals(x.content(toks)))) {
                    break node;
                }
                if (x.contains(tree)) {
                    Set<ParseNode> nodeList = nodeList(x, toks, str);
                    node = tree(nodeList);
                }
            }
        }
        // Any mismatch clears unitTestIsOK; the boolean result is printed with the test number.
        boolean isT = isSubtree(node, t);
        if (!isT) unitTestIsOK = false;
        System.out.println("TEST#" + testNo++ + ":  " + "---> " +
                isT);

        return null;
    }

    // compute the hierarchy
    private static ParseNode tree(Set<ParseNode> z) {
        // For each pair where x strictly contains y, y becomes a top-level child of x only if no
        // third node lies strictly between them. With [0,5), [0,3) and [1,2), the node [1,2) goes
        // under [0,3), not under [0,5).
        for (ParseNode x : z) {
            for (ParseNode y : z)
                if (x.from < y.from && y.to <= x.to || x.from <= y.from && y.to < x.to) {
                    boolean isMinimal = true;
                    for (ParseNode t : z)
                        if (x.from < t.from && t.to <= x.to || x.from <= t.from && t.to < x.to)
                            if (t.from < y.from && y.to <= t.to || t.from <= y.from && y.to < t.to) {
                                isMinimal = false;
                                break;
                            }
                    if (isMinimal) x.addTopLevel(y);
                }
        }

        ParseNode root = root(z);
        return root;
    }

    /**
     * Starts with the first node and replaces the candidate with any later node that strictly
     * contains it; returns null for an empty set.
     */
    private static ParseNode root(Set<ParseNode> z) {
        ParseNode root = null;
        for (ParseNode x : z) {
            if (root == null) root = x;
            else if (x.from < root.from && root.to <= x.to || x.from <= root.from && root.to < x.to)
                root = x;
        }
        return root;
    }

    /**
     * x is the expected node and y the actual one. After the -1 entry is dropped, every expected
     * label must be among y's symbols. With no expected children y must be a leaf; otherwise the
     * child counts must match, and each expected child needs an actual child with the same bounds
     * that matches recursively.
     */
    private static boolean isSubtree(ParseNode x, ParseNode y) {
        x.content().remove(-1);
        boolean isOK = y.content().containsAll(x.content());
        if (!isOK)
            System.out.println("Different content at nodes [" + x.from + "," + x.to + ") and [" +
                    y.from + "," + y.to + ")");
        if (x.topLevel == null) return y.children().size() == 0 && isOK;
        if (x.topLevel.size() != y.children().size()) return false;

        // The label lets a found match move straight on to the next expected child.
        outer:
        for (ParseNode t : x.topLevel) {
            for (ParseNode v : y.children()) {
                if (t.from == v.from && t.to == v.to && isSubtree(t, v))
                    continue outer;
            }
            return false;
        }
        return isOK;
    }

    /**
     * Gathers nodes from node children and, recursively, from nested tree children into one sorted
     * set, flattening the written nesting. tree() then rebuilds the hierarchy from the ranges
     * alone.
     */
    private static Set<ParseNode> nodeList(ParseNode z, List<LexerToken> toks, String str) {
        Set<ParseNode> r = new TreeSet<>();
        for (ParseNode x : z.children()) {
            if (x.contains(node))
                r.add(node(x, toks, str));
            if (x.contains(tree))
                r.addAll(nodeList(x, toks, str));
        }
        if (r == null) r = null;
        return r;
    }

    /**
     * A range child yields a new node over the written token bounds. Otherwise the nested child is
     * built first, and each label, with its quotes stripped, is looked up as a SqlEarley symbol
     * name and added to that node; unknown names are ignored.
     */
    private static ParseNode node(ParseNode z, List<LexerToken> toks, String str) {
        if (z.contains(range)) {
            long xy = range(z, toks, str);
            return new ParseNode(Service.lX(xy), Service.lY(xy), -1, -1, SqlEarley.getInstance());
        } else {
            ParseNode x = null;
            for (ParseNode y : z.children()) {
                if (y.contains(label)) {
                    SqlEarley grammarSQL = SqlEarley.getInstance();
                    String c = toks.get(y.from).content;
                    if (c.charAt(0) == '"')
                        c = c.substring(1, c.length() - 1);
                    Integer s = grammarSQL.symbolIndexes.get(c);
                    if (s != null) {
                        x.addContent(s);
                        // Removes any -1 entry so that only looked-up labels remain for the
                        // comparison.
                        x.content().remove(-1);
                    }
                } else if (y.contains(node))
                    x = node(y, toks, str);
            }
            if (x == null) x = null;
            return x;
        }
    }

    /**
     * The first digits child becomes the start and the second becomes the end, packed into one
     * long for lX/lY to unpack, so "3 7" gives the range [3,7). If the second number is missing,
     * the end stays -1.
     */
    private static long range(ParseNode z, List<LexerToken> toks, String str) {
        int x = -1;
        int y = -1;
        for (ParseNode t : z.children())
            if (t.contains(digits)) {
                if (x == -1)
                    x = Integer.parseInt(toks.get(t.from).content);
                else
                    y = Integer.parseInt(toks.get(t.from).content);
            }
        return Service.lPair(x, y);
    }

}
