/*
 * Checks that the explain plan tree model builds its tree only from the plan table rows of the
 * statement id it is given. A plan table is filled with a two-row plan for P1 and a one-row plan
 * for P2, and fetchPlan is then called for P1. The root must be P1's SELECT STATEMENT, with the
 * full scan of EMP as its only child.
 */
package oracle.dbtools.worksheet.commands.autotrace;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

/**
 * Explain plan reads the plan table's rows of one statement id into the plan tree.
 */
public class AutotraceTreeModelTest
{
  @Test
  public void readsThePlanOfOneStatementIdIntoATree() throws Exception
  {
    // DB_CLOSE_DELAY=-1 keeps the named in-memory database open between connections until the JVM
    // exits.
    System.setProperty("backend.h2.database", "mem:plan_test;DB_CLOSE_DELAY=-1");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:scott/tiger@localhost:1521/xe"))
    {
      Statement st = conn.createStatement();
      st.execute("CREATE TABLE PLAN_TABLE (STATEMENT_ID VARCHAR2(30), ID NUMBER, PARENT_ID NUMBER, OPERATION VARCHAR2(30),"
          + " OPTIONS VARCHAR2(30), OBJECT_NAME VARCHAR2(30), CARDINALITY NUMBER, COST NUMBER,"
          + " PARTITION_START VARCHAR2(30), PARTITION_STOP VARCHAR2(30))");
      // Rows link by PARENT_ID to ID: P1's root has id 0, and its table access, id 1, hangs under
      // it. The P2 row must not reach the tree.
      st.execute("INSERT INTO PLAN_TABLE VALUES ('P1', 0, NULL, 'SELECT STATEMENT', NULL, NULL, 2, 3, NULL, NULL)");
      st.execute("INSERT INTO PLAN_TABLE VALUES ('P1', 1, 0, 'TABLE ACCESS', 'FULL', 'EMP', 2, 3, NULL, NULL)");
      st.execute("INSERT INTO PLAN_TABLE VALUES ('P2', 0, NULL, 'DELETE STATEMENT', NULL, NULL, 1, 1, NULL, NULL)");

      AutotraceTreeModel model = new AutotraceTreeModel(null);
      model.fetchPlan("select * from emp", "P1", conn);

      AutotraceTreeNode root = (AutotraceTreeNode) model.getRoot();
      assertEquals("SELECT STATEMENT", root.toString());
      assertEquals(1, model.getChildCount(root));
      AutotraceTreeNode scan = (AutotraceTreeNode) model.getChild(root, 0);
      assertEquals("TABLE ACCESS", scan.toString());
      assertEquals("EMP", scan.getValue("OBJECT_NAME"));
      assertEquals("FULL", scan.getValue("OPTIONS"));
      // LAST_OUTPUT_ROWS is not a column of this plan table, and such a value must read as N/A.
      assertEquals("N/A", scan.getValue("LAST_OUTPUT_ROWS"));
    }
  }
}
