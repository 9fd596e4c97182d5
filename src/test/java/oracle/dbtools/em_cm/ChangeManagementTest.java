package oracle.dbtools.em_cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangeItem;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlanInfo;

import org.junit.Test;

/**
 * From the start, View > Change Management; a connection chosen signs on to the plan
 * repository, a plan is made, two tables go in as items holding their SXML, and an item is removed.
 */
public class ChangeManagementTest
{
  @Test
  public void planWithTwoItems() throws Exception
  {
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    System.setProperty("backend.h2.database", "mem:em_cm;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "cm");
    p.setProperty("password", "cm");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("cm", p);
    String conn = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("cm"))
        conn = n;
    try (Statement s = Connections.getInstance().getConnection(conn).createStatement())
    {
      s.execute("create table EMP (ID number(10) primary key, ENAME varchar2(50))");
      s.execute("create table DEPT (ID number(10) primary key)");
    }
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    SwingUtilities.invokeAndWait(() -> IdeAction.find(Ide.findCmdID("ViewCm")).performAction());
    final String name = conn;
    // the box starts on the first connection: the user picks it anew, which signs on
    SwingUtilities.invokeAndWait(() -> CmUtil.getPanel().getConnectionBox().setSelectedItem(null));
    SwingUtilities.invokeAndWait(() -> CmUtil.getPanel().getConnectionBox().setSelectedItem(name));
    for (int i = 0; i < 100 && !CmAddin.getCpAccess().isValidConnection(); i++)
      Thread.sleep(100);
    assertTrue(CmAddin.getCpAccess().isValidConnection());

    // what the Add Plan dialog's OK does
    ChangePlanInfo plan = new ChangePlanInfo("RELEASE1", "CM");
    CmAddin.getCpAccess().createChangePlan(plan);
    CmUtil.getPanel().getPlanModel().addRow(plan);
    CmUtil.getPanel().getPlanModel().setSelectedItem(plan);

    // what a drop of two tables does once "Add" is chosen
    for (String table : new String[] { "EMP", "DEPT" })
      CmUtil.addChangeItem(CmUtil.GetChangeitem(conn, table, "TABLE", "CM", 1, "new " + table), CmUtil.getPlan());
    assertEquals(2, CmUtil.getTableModel().getRowCount());
    // items in schema and name order: DEPT, EMP; each keeps its table's SXML
    ChangeItem emp = CmUtil.getPlan().getOneChangeItem(CmUtil.getPlan().getChangeItems()[1]);
    String sxml = CmUtil.getXMLFromDoc(emp.getDefinition());
    assertTrue(sxml, sxml.contains("EMP") && sxml.contains("ENAME"));

    // the item's Remove action
    CmUtil.deleteItem(CmUtil.getTableModel().getRow(1));
    assertEquals(1, CmUtil.getPlan().getChangeItems().length);
  }
}
