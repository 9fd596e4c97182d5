package oracle.dbtools.parser;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Node of a parse tree over the token range [from,to). A node carries every symbol of a chain
 * of single-symbol rules, so contains() answers for each of them.
 */
public class ParseNode implements Comparable<ParseNode> {
  public int from;
  public int to;
  /** children ordered by position, null for a leaf */
  public Set<ParseNode> topLevel = null;
  private Set<Integer> content = new TreeSet<Integer>();
  protected Parser parser;

  /**
   * symbol1 and symbol2 may be equal; the set keeps one copy.
   */
  public ParseNode(int begin, int end, int symbol1, int symbol2, Parser parser) {
    from = begin;
    to = end;
    content.add(symbol1);
    content.add(symbol2);
    this.parser = parser;
  }

  public Set<Integer> content() {
    return content;
  }

  public boolean contains(int symbol) {
    return content.contains(symbol);
  }

  public void addContent(int symbol) {
    content.add(symbol);
  }

  /**
   * The node's tokens, separated by blanks.
   */
  public String content(List<LexerToken> src) {
    StringBuilder sb = new StringBuilder();
    for (int i = from; i < to; i++)
      sb.append((i > from ? " " : "") + src.get(i).content);
    return sb.toString();
  }

  public String interval() {
    return "[" + from + "," + to + ")";
  }

  public Set<ParseNode> children() {
    if (topLevel == null)
      return Collections.emptySet();
    return topLevel;
  }

  public void addTopLevel(ParseNode child) {
    // Children are ordered by compareTo, so a second child with the same from and to replaces none
    // and is dropped.
    if (topLevel == null)
      topLevel = new TreeSet<ParseNode>();
    topLevel.add(child);
  }

  /**
   * This node and all below it, parents before children.
   */
  public List<ParseNode> descendants() {
    List<ParseNode> ret = new LinkedList<ParseNode>();
    ret.add(this);
    // Recursion as deep as the tree.
    for (ParseNode c : children())
      ret.addAll(c.descendants());
    return ret;
  }

  /**
   * Root of a partial parse: the tokens did not derive one symbol.
   */
  public boolean isAuxiliary() {
    // -1 as the only symbol marks the auxiliary root.
    return content.size() == 1 && content.contains(-1);
  }

  public void printTree() {
    printTree(0);
  }

  private void printTree(int level) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < level; i++)
      sb.append("  ");
    System.out.println(sb + toString());
    for (ParseNode c : children())
      c.printTree(level + 1);
  }

  public String toString() {
    StringBuilder sb = new StringBuilder(interval());
    for (int s : content)
      if (s >= 0)
        sb.append(" " + (parser != null && s < parser.allSymbols.length ? parser.allSymbols[s] : String.valueOf(s)));
    return sb.toString();
  }

  /**
   * By start, the longer node first.
   */
  public int compareTo(ParseNode o) {
    // [0,5) sorts before [0,3), which sorts before [1,2).
    if (from != o.from)
      return from - o.from;
    return o.to - to;
  }
}
