/*
 * Sorts a script segment into kinds such as DDL, DML, a compilation unit or an AS/IS body, by
 * matching the word that opens it without regard to case.
 */
package oracle.dbtools.parser.plsql;

import java.util.LinkedList;
import java.util.List;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.ParseNode;

/**
 * Segment of a script found by StackParser, named by the token that opens it.
 */
public class LazyNode extends ParseNode {
  public String startToken;

  public LazyNode(int from, String startToken, List<LexerToken> tokens) {
    // The node starts as the single token at from; Math.min keeps the end inside the list, so from
    // 5 in a five-token list gives the empty interval [5,5).
    super(from, Math.min(from + 1, tokens.size()), -1, -1, null);
    this.startToken = startToken;
  }

  /**
   * Every child must be a LazyNode, or the cast throws ClassCastException.
   */
  public List<LazyNode> shallowChildren() {
    List<LazyNode> ret = new LinkedList<LazyNode>();
    for (ParseNode child : children())
      ret.add((LazyNode) child);
    return ret;
  }

  /**
   * A null startToken matches no word, so every kind test is then false.
   */
  private boolean is(String... words) {
    for (String w : words)
      if (w.equalsIgnoreCase(startToken))
        return true;
    return false;
  }

  public boolean isDDL() {
    return is("create", "alter", "drop", "truncate", "grant", "revoke");
  }

  public boolean isDML() {
    return is("select", "insert", "update", "delete", "merge", "with");
  }

  public boolean isAs() {
    return is("as", "is");
  }

  public boolean isCompilationUnit() {
    return is("package", "procedure", "function", "trigger");
  }

  public boolean isProcedure() {
    return is("procedure", "function");
  }

  public String toString() {
    return interval() + " " + startToken;
  }
}
