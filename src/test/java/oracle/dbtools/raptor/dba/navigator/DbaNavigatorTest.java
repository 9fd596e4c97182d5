/*
 * Tests the DBA navigator on per-test databases named through backend.h2.database. One test asks
 * the object factory directly for USER and ROLE children. The consumer-group tests open the create
 * dialog from a navigator node, fill its first two text fields and read the generated SQL, then
 * cancel. The parameter test resolves the viewer's update action by reflection and runs it on a
 * second thread while the test answers its scope dialog; it then checks the messages returned and
 * the log records raised along the way. Tree, dialog and click handling is shared from
 * SecurityDialogTest.
 */
package oracle.dbtools.raptor.dba.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.raptor.controls.grid.IRaptorGridUpdate;
import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.navigator.NavigatorManager;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.ObjectFactoryRegistry;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import org.junit.Test;

/**
 * A connection of the DBA navigator lists its Users and Roles folders, read from the DBA
 * views of the database stand-in. Create Consumer Group builds its Resource Manager block
 * from what is entered; the parameters viewer's update action sets a changed parameter with ALTER
 * SYSTEM in the scope its dialog gives, and the stand-in answers with its error.
 */
public class DbaNavigatorTest
{
  @Test
  public void listsUsersAndRoles() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:dba_nav;DB_CLOSE_DELAY=-1");
    Properties logon = new Properties();
    logon.setProperty("user", "sa");
    logon.setProperty("password", "");
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:orcl", logon))
    {
      // A known user and role, created before the factory is queried, give the lists below names
      // to contain.
      conn.createStatement().execute("CREATE USER SCOTT IDENTIFIED BY tiger");
      conn.createStatement().execute("CREATE ROLE CLERK");
      // as the start does: the core addin first, then the DBA navigator's
      SecurityDialogTest.start();
      // The factory registered under the DBA navigator's ID for the "dba" kind, bound to this
      // connection.
      ObjectFactory factory = ObjectFactoryRegistry.getRegistry(DbaNavigatorAddin.FACTORY_ID).getFactory("dba", conn);
      assertNotNull(factory);
      List<String> users = names(factory, "USER");
      assertEquals(true, users.contains("SCOTT"));
      assertEquals(true, names(factory, "ROLE").contains("CLERK"));
    }
  }

  @Test
  public void createConsumerGroupBuildsBlock() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:dba_resources;DB_CLOSE_DELAY=-1");
    TNode conn = SecurityDialogTest.dbaConnection("resources");
    NavigatorManager manager = DbaNavigatorManager.getInstance();
    TreeExplorer tree = manager.getNavigatorWindow().getTreeExplorer();
    tree.setSelected(SecurityDialogTest.child(tree, conn, "Consumer Groups"));
    SecurityDialogTest.click(manager, "Create Consumer Group...");
    JDialog dialog = SecurityDialogTest.dialog(DbaNavigatorResources.getString("CREATE_CONSUMER_GROUP_TITLE"), null);
    SwingUtilities.invokeAndWait(() -> {
      List<JTextField> fields = SecurityDialogTest.find(dialog, JTextField.class);
      // The first text field is the group's name and the second its comment, in the dialog's
      // component order.
      fields.get(0).setText("BATCH");
      fields.get(1).setText("nightly loads");
    });
    String sql = SecurityDialogTest.sql(dialog);
    // The expected call passes each argument by name, and CPU_MTH appears as ROUND-ROBIN although
    // no field set it.
    assertEquals(true, sql.contains("    DBMS_RESOURCE_MANAGER.CREATE_CONSUMER_GROUP(\n        CONSUMER_GROUP => 'BATCH',\n"
                                    + "        COMMENT => 'nightly loads',\n        CPU_MTH => 'ROUND-ROBIN');\n"));
    // Cancel closes the dialog without running the block.
    SecurityDialogTest.ok(dialog, "Cancel");
  }

  @Test
  public void consumerGroupQuotesAreDoubled() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:dba_groups;DB_CLOSE_DELAY=-1");
    TNode conn = SecurityDialogTest.dbaConnection("groups");
    NavigatorManager manager = DbaNavigatorManager.getInstance();
    TreeExplorer tree = manager.getNavigatorWindow().getTreeExplorer();
    tree.setSelected(SecurityDialogTest.child(tree, conn, "Consumer Groups"));
    SecurityDialogTest.click(manager, "Create Consumer Group...");
    JDialog dialog = SecurityDialogTest.dialog(DbaNavigatorResources.getString("CREATE_CONSUMER_GROUP_TITLE"), null);
    SwingUtilities.invokeAndWait(() -> {
      List<JTextField> fields = SecurityDialogTest.find(dialog, JTextField.class);
      fields.get(0).setText("BATCH");
      fields.get(1).setText("Bob's loads");
    });
    String sql = SecurityDialogTest.sql(dialog);
    // The apostrophe in the comment is doubled inside the literal: Bob's becomes 'Bob''s loads'.
    assertEquals(true, sql.contains("        COMMENT => 'Bob''s loads',\n"));
    SecurityDialogTest.ok(dialog, "Cancel");
  }

  @Test
  public void parameterUpdateSetsInScope() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:dba_parameters;DB_CLOSE_DELAY=-1");
    TNode conn = SecurityDialogTest.dbaConnection("parameters");
    TreeExplorer tree = DbaNavigatorManager.getInstance().getNavigatorWindow().getTreeExplorer();
    TNode node = SecurityDialogTest.child(tree, SecurityDialogTest.child(tree, conn, "Initialization Parameters"), "DBA_PARAMETERS");
    DBObject dbo = new DBObject(node.getData());
    // the viewer's display of the node and the update action it names
    DisplayModel display = new ViewerAddin().getModels(dbo).get(0);
    IRaptorGridUpdate update = (IRaptorGridUpdate) Class.forName((String) display.getExtValues().get("UPDATEACTION")).getDeclaredConstructor().newInstance();
    // The cells are a parameter name, a new value and a null comment at row index 0; the null
    // comment becomes COMMENT='' in the statement.
    RaptorGridRowModel row = new RaptorGridRowModel(Arrays.asList(new RaptorGridCell("MODE"), new RaptorGridCell("Regular"), new RaptorGridCell(null)), 0);
    List<String> messages = new ArrayList<String>();
    // what the run logs: the server refuses the statement when it runs, so the update's own handling takes the refusal
    List<String> logged = new ArrayList<String>();
    // Collects the message of every record logged through the DBUtil logger while the update runs.
    Handler log = new Handler()
    {
      public void publish(LogRecord record)
      {
        logged.add(record.getMessage());
      }

      public void flush()
      {
      }

      public void close()
      {
      }
    };
    Logger.getLogger(DBUtil.class.getName()).addHandler(log);
    int[] failed = new int[1];
    // updateRows opens a modal scope dialog, so it runs off the test thread while the test answers
    // that dialog; exceptions are rethrown unchecked because the lambda cannot throw checked ones.
    Thread apply = new Thread(() -> {
      try
      {
        failed[0] = update.updateRows(dbo.getConnectionName(), Arrays.asList(row), null, messages);
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    });
    apply.start();
    // the server keeps no parameter file: the scope is memory alone
    SecurityDialogTest.ok(SecurityDialogTest.dialog(DbaNavigatorResources.getString("PARAMETER_TITLE"), null), "Apply");
    // Waits at most ten seconds; if the thread has not finished, the checks below see whatever it
    // has recorded so far.
    apply.join(10000);
    // Removed so later tests' log records are not collected into this list.
    Logger.getLogger(DBUtil.class.getName()).removeHandler(log);
    // The first message is the statement sent: name=value, the empty comment and SCOPE=MEMORY from
    // the dialog; two messages in all, and updateRows returns 1.
    assertEquals("ALTER SYSTEM SET MODE=Regular COMMENT='' SCOPE=MEMORY", messages.get(0));
    assertEquals(2, messages.size());
    assertEquals(1, failed[0]);
    // No record may mention "is null", so the refusal must reach the update's handling rather than
    // fail on a missing value.
    for (String line : logged)
      assertEquals(line, false, String.valueOf(line).contains("is null"));
  }

  /**
   * For each listed type equal to type, opens only its first folder and collects each child's NAME
   * property as a string, turning a missing property into "null".
   */
  private static List<String> names(ObjectFactory factory, String type) throws Exception
  {
    List<String> names = new ArrayList<String>();
    for (ObjectType t : factory.listTypes(null))
    {
      if (type.equals(t.getType()))
      {
        DBFolderInstance<?> folder = factory.createFolderInstance(type, t.getFolders()[0]);
        for (DBObjectInstance o : folder.getChildren(null, false))
          names.add(String.valueOf(o.getProperty("NAME")));
      }
    }
    return names;
  }
}
