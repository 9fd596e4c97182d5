/*
 * Holds a grammar rule as a head name and an array of right-hand-side names. Rules order by head,
 * then element by element over the right-hand side, then by length, so a TreeSet of rules sorts
 * and drops duplicates. equals agrees with that order, and hashCode uses the printed form, which
 * is the same for equal rules.
 */
package oracle.dbtools.parser;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Grammar rule: head -> rhs[0] rhs[1] ... Terminals are quoted, e.g. 'SELECT'.
 */
public class RuleTuple implements Comparable<RuleTuple>, Serializable {
  private static final long serialVersionUID = 1L;

  public String head;
  public String[] rhs;

  public RuleTuple(String head, String[] rhs) {
    this.head = head;
    this.rhs = rhs;
  }

  public RuleTuple(String head, List<String> rhs) {
    this(head, rhs.toArray(new String[0]));
  }

  public int compareTo(RuleTuple o) {
    int cmp = head.compareTo(o.head);
    if (cmp != 0)
      return cmp;
    for (int i = 0; i < rhs.length && i < o.rhs.length; i++) {
      cmp = rhs[i].compareTo(o.rhs[i]);
      if (cmp != 0)
        return cmp;
    }
    // When one right-hand side is a prefix of the other, the shorter rule comes first, e.g. a: b
    // before a: b c.
    return rhs.length - o.rhs.length;
  }

  public boolean equals(Object o) {
    return o instanceof RuleTuple && compareTo((RuleTuple) o) == 0;
  }

  public int hashCode() {
    return toString().hashCode();
  }

  public String toString() {
    StringBuilder sb = new StringBuilder(head + ":");
    for (String s : rhs)
      sb.append(" " + s);
    return sb.append(";").toString();
  }

  public static void printRules(Set<RuleTuple> rules) {
    for (RuleTuple r : rules)
      System.out.println(r.toString());
  }
}
