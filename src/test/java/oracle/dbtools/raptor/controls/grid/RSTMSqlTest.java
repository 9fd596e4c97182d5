package oracle.dbtools.raptor.controls.grid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RSTMSqlTest
{
  /** The grid's query with its where clause and filters, and the statement ends it drops. */
  @Test
  public void modifiedSql()
  {
    assertEquals("select 1 from dual", RSTMSql.sanitizeSql(" select 1 from dual; "));
    assertEquals("begin null; end;", RSTMSql.sanitizeSql("begin null; end;"));

    RSTMSql sql = new RSTMSql("select * from emp");
    sql.setWhereClauseFilter("DEPTNO = 10");
    RaptorGridFilter on = new RaptorGridFilter(1, "\"ENAME\" = 'KING'", "\"ENAME\" = 'KING'", "KING");
    RaptorGridFilter off = new RaptorGridFilter(2, "\"SAL\" > 1", "\"SAL\" > 1", "1");
    sql.addFilter(on);
    sql.addFilter(off);
    sql.enableFilter(2, false);
    assertEquals("select * from (\nselect * from (\nselect * from emp\n )  WHERE DEPTNO = 10\n )  WHERE \"ENAME\" = 'KING'",
                 sql.getModifiedSql());

    // one filter a column: a second one on the same column replaces the first
    sql.addFilter(new RaptorGridFilter(1, "\"ENAME\" IS NULL", "\"ENAME\" IS NULL", null));
    sql.setWhereClauseFilter(null);
    assertEquals("select * from (\nselect * from emp\n )  WHERE \"ENAME\" IS NULL", sql.getModifiedSql());
  }

  /** A statement that ends with a semicolon loses it before it is wrapped for a where clause. */
  @Test
  public void semicolonBeforeWhereClause()
  {
    RSTMSql sql = new RSTMSql("select * from emp;");
    sql.setWhereClauseFilter("DEPTNO = 10");
    assertEquals("select * from (\nselect * from emp\n )  WHERE DEPTNO = 10", sql.getModifiedSql());
  }
}
