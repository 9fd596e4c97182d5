/*
 * Builds two schemas in one in-memory database, drives the schema-diff wizard from the first to
 * the second, and checks the diff editor that Finish opens. The tables differ on purpose: DEPT
 * exists only in the source, and the source's EMP has a longer name column and an extra salary
 * column. The editor is found by matching its node's URL against the file that finish returns.
 */
package oracle.dbtools.raptor.dbdiff.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dbdiff.DbDiffAddin;
import oracle.dbtools.raptor.dbdiff.editor.DbDiffEditor;
import oracle.dbtools.raptor.dbdiff.editor.DbDiffEditorNode;
import oracle.dbtools.raptor.dbdiff.models.DbDiffObject;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class SchemaDiffStartTest
{
  /**
   * Registers a connection under the given name, with the password equal to the user. It then
   * returns the connection list's key whose display name matches, or null when none does.
   */
  private static String connection(String name, String user) throws Exception
  {
    Properties p = new Properties();
    p.setProperty("user", user);
    p.setProperty("password", user);
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection(name, p);
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals(name))
        return n;
    return null;
  }

  /** The diff of two schemas of the stand-in, chosen at its start, opens in the diff editor with each table's script. */
  @Test
  public void diffOfTwoSchemasOpensInTheEditor() throws Exception
  {
    // Database utilities resolve connection names through this resolver. It is installed only when
    // none is set, so one set by an earlier test stays.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    // H2 in-memory database name. DB_CLOSE_DELAY=-1 keeps the database while the JVM runs, so
    // tables made here are still there when the wizard connects later.
    System.setProperty("backend.h2.database", "mem:dbdiff;DB_CLOSE_DELAY=-1");
    // Points the connection store at a fresh temporary directory, so names registered here cannot
    // meet ones from earlier runs.
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    String dev = connection("dev", "dev");
    String prod = connection("prod", "prod");
    try (Statement s = Connections.getInstance().getConnection(dev).createStatement())
    {
      // Created through the source connection, because the PROD user must exist before the second
      // connection logs in below.
      s.execute("create user PROD password 'prod' admin");
      s.execute("create table EMP (ID number(10) primary key, ENAME varchar2(50), SAL number(8,2))");
      s.execute("create table DEPT (ID number(10) primary key)");
    }
    try (Statement s = Connections.getInstance().getConnection(prod).createStatement())
    {
      s.execute("create table EMP (ID number(10) primary key, ENAME varchar2(30))");
    }
    // the start: source, destination and types chosen, then OK
    // both schemas lie in one database here: DEPT is the source's alone
    new DbDiffAddin().initialize();
    DbDiffWizard start = new DbDiffWizard();
    // Called before the selections below, which set the wizard's _source and _destination boxes
    // directly.
    start.getPanel();
    start._source.setSelectedItem(dev);
    start._destination.setSelectedItem(prod);
    File file = start.finish();
    DbDiffEditor editor = null;
    for (Editor e : EditorManager.getEditorManager().getAllEditors())
      if (e instanceof DbDiffEditor && e.getContext().getNode().getURL().equals(file.toURI().toURL()))
        editor = (DbDiffEditor) e;
    DbDiffEditorNode node = (DbDiffEditorNode) editor.getContext().getNode();
    // Exactly two differing objects, with DEPT listed first and EMP second.
    assertEquals(2, node.getDiffObjects().size());
    DbDiffObject dept = node.getDiffObjects().get(0);
    DbDiffObject emp = node.getDiffObjects().get(1);
    assertEquals("DEPT", dept.getObjectName());
    // DEPT has no counterpart in the destination, so its destination-side script must create the
    // table in the PROD schema.
    assertTrue(dept.getAlterRight(), !dept.getExtractObject().isExistsDest() && dept.getAlterRight().trim().startsWith("CREATE TABLE \"PROD\".\"DEPT\""));
    assertTrue(emp.isChanged());
    // EMP needs one MODIFY for the name column's length and one ADD for the missing salary column,
    // each statement ending in a newline.
    assertEquals("ALTER TABLE \"PROD\".\"EMP\" MODIFY (\"ENAME\" VARCHAR2(50));\nALTER TABLE \"PROD\".\"EMP\" ADD (\"SAL\" NUMBER(8,2));\n",
                 emp.getAlterRight());
  }
}
