/*
 * Exercises the PL/SQL parser from text to tree. Text is lexed into tokens and parsed by the
 * shared SqlEarley instance into a fresh Matrix. The result is read back as a ParseNode forest
 * whose grammar symbols the tests look for. Other tests cover syntax error reporting, the SqlId
 * tool that writes tagged comments into statements in files, the lexer's quoted-string tokens, and
 * the grammar transform that removes empty productions.
 */
package oracle.dbtools.parser.plsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.RuleTransforms;
import oracle.dbtools.parser.RuleTuple;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SqlEarleyTest {
  /**
   * Package body with a global, a cursor and one procedure holding a select and an update; the
   * SqlId test expects stamps before that select and that update.
   */
  private static final String PACKAGE_BODY =
      "create or replace package body emp_pkg as\n"
    + "  g_count number := 0;\n"
    + "  cursor c_emp is select ename from emp;\n"
    + "  procedure raise_sal(p_id in number) is\n"
    + "    v_sal number;\n"
    + "  begin\n"
    + "    select sal into v_sal from emp where empno = p_id;\n"
    + "    update emp set sal = v_sal * 2 where empno = p_id;\n"
    + "    g_count := g_count + 1;\n"
    + "  exception\n"
    + "    when no_data_found then null;\n"
    + "  end raise_sal;\n"
    + "end emp_pkg;\n"
    + "/\n";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Lexes, fills the matrix with the Earley parse, then builds the forest from that same matrix,
   * so parse must come before forest. The two asserts require the root to span tokens 0 to
   * src.size(), so a tree covering only a prefix fails here rather than in the caller.
   */
  private static ParseNode parse(String text, Matrix matrix) {
    List<LexerToken> src = LexerToken.parse(text);
    SqlEarley earley = SqlEarley.getInstance();
    earley.parse(src, matrix);
    ParseNode root = earley.forest(src, matrix);
    assertEquals(0, root.from);
    assertEquals(src.size(), root.to);
    return root;
  }

  /**
   * Walks every descendant of root and reports whether any node carries the grammar symbol with
   * this name, looked up through the shared instance.
   */
  private static boolean has(ParseNode root, String symbol) {
    for (ParseNode n : root.descendants())
      if (n.contains(SqlEarley.getInstance().getSymbol(symbol)))
        return true;
    return false;
  }

  @Test
  public void selectWithJoin() {
    String sql = "select e.ename, d.dname from emp e join dept d on e.deptno = d.deptno where e.sal > 100";
    ParseNode root = parse(sql, new Matrix(SqlEarley.getInstance()));
    assertTrue(root.contains(SqlEarley.getInstance().sql_statements));
    assertTrue(has(root, "join_condition"));
    assertTrue(has(root, "where_clause"));
    assertNull(SyntaxError.checkSQLQuerySyntax(sql));
  }

  @Test
  public void packageBody() {
    ParseNode root = parse(PACKAGE_BODY, new Matrix(SqlEarley.getInstance()));
    assertFalse(root.isAuxiliary());
    assertTrue(root.contains(SqlEarley.getInstance().subprg_body));
    assertTrue(has(root, "package_body"));
    assertTrue(has(root, "full_cursor_body"));
  }

  @Test
  public void malformedStatement() {
    String sql = "select ename from emp where";
    ParseNode root = parse(sql, new Matrix(SqlEarley.getInstance()));
    // The input ends right after where; the root still spans all tokens but is only an auxiliary
    // node, not a full statement.
    assertTrue(root.isAuxiliary());
    // The error sits on the second line of the text; the marker has 14 spaces before the caret,
    // one past the end of "from emp where", where the missing condition should begin.
    SyntaxError se = SyntaxError.checkSQLQuerySyntax("select ename\nfrom emp where");
    assertNotNull(se);
    assertEquals(2, se.line);
    assertEquals("from emp where", se.code);
    assertEquals("              ^", se.marker);
    // the lookahead of a parse that stopped early does not carry into the next parse
    assertNotNull(SyntaxError.checkSQLQuerySyntax("select select from dual"));
    assertNull(SyntaxError.checkSQLQuerySyntax("select ename from emp"));
  }

  @Test
  public void sqlIdStampsStatements() throws Exception {
    File file = new File(folder.getRoot(), "emp_pkg.pkb");
    Files.write(file.toPath(), PACKAGE_BODY.getBytes());
    // SqlId takes a folder and a prefix and rewrites the files in that folder in place.
    SqlId.main(new String[] { folder.getRoot().getPath(), "TST" });
    String stamped = new String(Files.readAllBytes(file.toPath()));
    assertTrue(stamped.contains("select /* TST"));
    assertTrue(stamped.contains("update /* TST"));
    // Removing each stamp (a space, a comment with TST and six word characters, a space) gives
    // back the original text, so stamping only inserts text.
    assertEquals(PACKAGE_BODY, stamped.replaceAll(" /\\* TST\\w{6} \\*/ ", ""));
    // a second run finds the stamps and leaves the file alone
    SqlId.main(new String[] { folder.getRoot().getPath(), "TST" });
    assertEquals(stamped, new String(Files.readAllBytes(file.toPath())));
  }

  @Test
  public void quotedStringTokensHoldTheirWholeText() {
    String sql = "select q'[it's]' , Q'<a>' , 'b' from dual";
    // Each token's begin and end offsets must cut out exactly its content, including a q-quoted
    // literal with an embedded quote and one using angle brackets.
    for (LexerToken t : LexerToken.parse(sql, true))
      assertEquals(sql.substring(t.begin, t.end), t.content);
  }

  @Test
  public void emptySymbolTwiceInARuleGivesEachVariant() {
    Set<RuleTuple> rules = new TreeSet<RuleTuple>();
    rules.add(new RuleTuple("x", new String[] { "a", "e", "b", "e" }));
    rules.add(new RuleTuple("e", new String[0]));
    rules.add(new RuleTuple("e", new String[] { "c" }));
    // e can be empty, so each of its two places in x is kept or dropped, giving four x rules; the
    // empty e rule itself is removed. The expected string follows the TreeSet order.
    RuleTransforms.eliminateEmptyProductions(rules);
    assertEquals("[e: c;, x: a b;, x: a b e;, x: a e b;, x: a e b e;]", rules.toString());
  }
}
