/*
 * Builds a small Earley parser for grammar-file syntax once and keeps it in a static field.
 * parseGrammarFile runs that parser over the lexed tokens and returns its parse forest, or throws
 * with the line where parsing stopped. grammar then walks the rule nodes of that forest and adds
 * one RuleTuple per '|'-separated alternative to the caller's set. Call parseGrammarFile first,
 * then pass its root and the same token list to grammar.
 */
package oracle.dbtools.parser;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.util.Service;

/**
 * Reads grammar files written as
 *   head: a 'TERMINAL' b | c | ;
 * An empty alternative is an empty production; a double-quoted name is a symbol whose name
 * holds characters the lexer would split.
 */
public class Grammar {
  private static Earley parser = null;

  private static Earley parser() {
    if (parser == null) {
      Set<RuleTuple> g = new TreeSet<RuleTuple>();
      g.add(new RuleTuple("grammar", new String[] { "rule" }));
      g.add(new RuleTuple("grammar", new String[] { "grammar", "rule" }));
      // The symbols identifier and string_literal are matched by token type in
      // Earley.isScannedSymbol, so any name or quoted terminal fits here.
      g.add(new RuleTuple("rule", new String[] { "identifier", "':'", "body", "';'" }));
      g.add(new RuleTuple("rule", new String[] { "identifier", "':'", "';'" }));
      g.add(new RuleTuple("body", new String[] { "atom" }));
      g.add(new RuleTuple("body", new String[] { "body", "atom" }));
      g.add(new RuleTuple("atom", new String[] { "identifier" }));
      g.add(new RuleTuple("atom", new String[] { "string_literal" }));
      // The bar is kept as an atom inside body; grammar() splits alternatives on it afterwards.
      g.add(new RuleTuple("atom", new String[] { "'|'" }));
      parser = new Earley(g);
    }
    return parser;
  }

  /**
   * @throws Exception naming the line of the first token that does not fit
   */
  public static ParseNode parseGrammarFile(List<LexerToken> src, String text) throws Exception {
    Earley p = parser();
    Matrix m = new Matrix(p);
    p.parse(src, m);
    if (!m.contains(0, src.size(), p.getSymbol("grammar"))) {
      // The last key's end column is the first token no cell reached, so its begin offset marks
      // the error; with no cells it falls back to token 0.
      int y = m.isEmpty() ? 0 : Service.lY(m.lastKey());
      // When every token was read but no grammar symbol spans them, the error is placed at the end
      // of the text.
      int pos = y < src.size() ? src.get(y).begin : text.length();
      int line = 1;
      for (int i = 0; i < pos && i < text.length(); i++)
        if (text.charAt(i) == '\n')
          line++;
      throw new Exception("Grammar syntax error at line " + line + (y < src.size() ? " near " + src.get(y).content : ""));
    }
    return p.forest(src, m);
  }

  /**
   * Adds the rules of every rule node under root.
   */
  public static void grammar(ParseNode root, List<LexerToken> src, Set<RuleTuple> rules) {
    int rule = parser().getSymbol("rule");
    for (ParseNode node : root.descendants()) {
      if (!node.contains(rule))
        continue;
      String head = name(src.get(node.from));
      List<String> alternative = new LinkedList<String>();
      // Skips the head and ':' and stops before ';'; for "a: b | ;" with from=0 and to=5, i visits
      // b and then the bar, yielding a: b, and then an empty rule after the loop.
      for (int i = node.from + 2; i < node.to - 1; i++) {
        LexerToken t = src.get(i);
        if (t.type == Token.OPERATION && "|".equals(t.content)) {
          rules.add(new RuleTuple(head, alternative));
          alternative = new LinkedList<String>();
        } else
          alternative.add(name(t));
      }
      // The final alternative, which is empty when the body ends with a bar or the rule is "head:
      // ;".
      rules.add(new RuleTuple(head, alternative));
    }
  }

  private static String name(LexerToken t) {
    if (t.type == Token.DQUOTED_STRING)
      return t.content.substring(1, t.content.length() - 1);
    return t.content;
  }
}
