/*
 * Base state for repository objects: a name, owning user name, id, parent id and comment, held in
 * protected fields that subclasses set directly. Static helpers assemble simple select statements.
 * delimit builds table.column names, combine joins two column lists, and buildQuery joins columns,
 * tables and an optional where clause into one statement, as Project does with delimit output.
 */
package oracle.dmt.dataminer.repository;

import java.math.BigDecimal;
import java.util.Vector;

/**
 *  Abstract super class for all repository objects.  Provides an ID, Parent ID
 *  and Name variables.  Also provides a handful of static convenience methods
 *  for working with and constructing SQL Statements.
 */

public abstract class RepositoryObject {

  public static final String COMMA = ",";

  public static final String DOT = ".";

  protected String _name;

  protected String _userName;

  protected BigDecimal _id;

  protected BigDecimal _parentId;

  protected String _comment;

  /**
   * Leaves the user name null.
   */
  public RepositoryObject(String name, BigDecimal id, BigDecimal parentId) {
    this(name, null, id, parentId);
  }

  public RepositoryObject(String name, String userName, BigDecimal id,
                          BigDecimal parentId) {
    _name = name;
    _id = id;
    _parentId = parentId;
    _comment = null;
    _userName = userName;
  }

  /**
   * Leaves both the name and the user name null.
   */
  public RepositoryObject(BigDecimal id, BigDecimal parentId) {
    this(null, id, parentId);
  }

  public String getName() {
    return _name;
  }

  public void setName(String name) {
    _name = name;
  }

  public String getUserName() {
    return _userName;
  }

  public void setUserName(String user) {
    _userName = user;
  }

  public BigDecimal getId() {
    return _id;
  }

  public BigDecimal getParentId() {
    return _parentId;
  }

  /**
   * Never returns null: a missing comment becomes an empty string.
   */
  public String getComment() {
    return (_comment == null ? "" : _comment.toString());
  }

  public void setComment(String comment) {
    _comment = comment;
  }

  /**
   * Joins the columns with commas, then from and the tables, then an optional where. For example,
   * {"T.A","T.B"}, {"T"} and "T.ID = ?" give select T.A, T.B from T  where T.ID = ? with two
   * spaces before where. The word from is written only after the last column, so at least one
   * column is needed.
   */
  public static String buildQuery(String[] columns, String[] tables,
                                  String clause) {
    assert (columns != null && columns.length >= 0) : "Columns array cannot be null";
    assert (tables != null && tables.length >= 0) : "Tables array cannot be null";
    // A null clause leaves out the where part; an empty clause is rejected only when assertions
    // are on.
    assert (clause == null || (clause != null && clause.length() > 0)) : "Where clause cannot be empty";
    StringBuffer query = new StringBuffer("select ");
    for (int i = 0; i < columns.length; i++) {
      query.append(columns[i]);
      if (i == (columns.length - 1)) {
        query.append(" from ");
      } else {
        query.append(", ");
      }
    }
    for (int i = 0; i < tables.length; i++) {
      query.append(tables[i]);
      if (i == (tables.length - 1)) {
        query.append(" ");
      } else {
        query.append(", ");
      }
    }
    if (clause != null) {
      query.append(" where " + clause);
    }
    return query.toString();
  }

  public static String buildQuery(String[] columns, String[] tables) {
    return buildQuery(columns, tables, null);
  }

  /**
   * Qualifies each column and keeps the order: {"A","B"} with table T gives {"T.A","T.B"}.
   */
  public static String[] delimit(String[] columns, String table) {
    Vector vector = new Vector();
    for (int i = 0; i < columns.length; i++) {
      vector.add(delimit(columns[i], table));
    }
    return (String[])vector.toArray(new String[0]);
  }

  public static String delimit(String column, String table) {
    return table + DOT + column;
  }

  /**
   * Returns all of a1, then all of a2, in order and keeping duplicates.
   */
  public static String[] combine(String[] a1, String[] a2) {
    Vector vector = new Vector();
    for (String s : a1) {
      vector.add(s);
    }
    for (String s : a2) {
      vector.add(s);
    }
    return (String[])vector.toArray(new String[0]);
  }

  /**
   * Returns the name, which may be null.
   */
  public String toString() {
    return getName();
  }
}
