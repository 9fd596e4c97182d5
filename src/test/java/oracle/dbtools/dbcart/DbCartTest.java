/*
 * Two end-to-end tests of the cart. The first registers a connection, creates EMP and DEPT, starts
 * the IDE and opens the cart view, then fills the cart's table model. It saves the cart to XML,
 * empties the model and parses the file back. Finally it deploys the rows to a zip and polls the
 * zip until the data appears. The second test runs a local SSH server and checks that the upload
 * sends its password only after the server's key is in known_hosts under a temporary user.home.
 * Both tests change JVM-wide system properties.
 */
package oracle.dbtools.dbcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.TargetFormat;
import oracle.dbtools.raptor.export.DbCartDeployOptions;
import oracle.dbtools.raptor.export.ExportAPI;
import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.sftp.SftpParms;
import oracle.dbtools.raptor.sftp.SftpUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.IdeArgs;
import oracle.ide.IdeCore;
import oracle.ide.controller.IdeAction;
import oracle.jdeveloper.db.DatabaseConnections;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.Test;

/**
 * From the start, View > Cart; two tables go in as a drop puts them, the cart is saved and
 * opened again, and deployed to a zip holding a file per object and the chosen table's rows.
 */
public class DbCartTest
{
  @Test
  public void saveOpenAndDeploy() throws Exception
  {
    // A resolver left by an earlier test in the same JVM is kept; one is set only when none
    // exists.
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    System.setProperty("backend.h2.database", "mem:dbcart;DB_CLOSE_DELAY=-1");
    // Each run gets a fresh temporary connections directory, set before the connection is added.
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "cart");
    p.setProperty("password", "cart");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("cart", p);
    String conn = null;
    // The resolver's names are matched back to the display name "cart"; the last match wins, and
    // conn stays null if none matches.
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("cart"))
        conn = n;
    try (Statement s = Connections.getInstance().getConnection(conn).createStatement())
    {
      s.execute("create table EMP (ID number(10) primary key, ENAME varchar2(50))");
      s.execute("insert into EMP values (7, 'KING')");
      s.execute("create table DEPT (ID number(10) primary key)");
      s.getConnection().commit();
    }
    // The IDE starts only once per JVM; an existing main window means an earlier test already
    // started it.
    if (Ide.getMainWindow() == null)
      Ide.startup(new IdeCore(new IdeArgs()));
    // invokeAndWait blocks until the action has run on the event thread, so the cart view is open
    // before its model is used.
    SwingUtilities.invokeAndWait(() -> IdeAction.find(DbCartAddin.VIEW_CART_ACTION).performAction());

    // what a drop of the two tables from the navigator adds
    for (String table : new String[] { "EMP", "DEPT" })
      DbCartUtil.getTableModel().addRow(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", conn, null, "CART", "TABLE"), table), conn);
    // Row 0 is EMP, the first table added; flagging its DATA column is what the isExtractData
    // check on row 0 looks for after the reload.
    DbCartUtil.getTableModel().setValueAt(true, 0, DBCartReorderableTableModel.DATA);

    File dir = Files.createTempDirectory("cart").toFile();
    File cart = new File(dir, "cart.xml");
    DbCartController.getInstance().saveCart(cart, "UTF-8");
    // Emptying the model means the rows counted below can only come from the saved file.
    DbCartUtil.getTableModel().removeAll();
    // what Open Cart reads
    try (InputStreamReader in = new InputStreamReader(new FileInputStream(cart), "UTF-8"))
    {
      new DbCartXMLUtil().parseXML(in, true);
    }
    ArrayList<ExtractObject> rows = DbCartUtil.getTableModel().getIncludedRows();
    // Two rows, with row 0 still flagged for data, show that the flag survives a save and an open.
    assertEquals(2, rows.size());
    assertTrue(rows.get(0).isExtractData());

    // the Deploy dialog's OK, to a script
    File script = new File(dir, "deploy.zip");
    TargetFormat target = new TargetFormat(1, 5);
    target.isCompressed(true);
    target.setSaveAsType(1);
    target.setSaveAs(script.getPath());
    // The zip path must validate with result 0 before deploying.
    assertEquals(0, target.validateSaveAsFile(null));
    target.isGenScript(true);
    target.isOpenTarget(false);
    // The deploy gets clones with their list model set to null, not the rows the cart model holds.
    ArrayList<ExtractObject> clones = new ArrayList<ExtractObject>();
    for (ExtractObject eo : rows)
    {
      ExtractObject clone = eo.clone();
      clone.setListModel(null);
      clones.add(clone);
    }
    DbCartDeployOptions options = new DbCartDeployOptions();
    options.setExtractObjectList(clones);
    options.setTargetFormat(target);
    options.setDDLFormat(new DDLFormat(3));
    options.setDataFormat("INSERT");
    ExportAPI api = new ExportAPI();
    api.setDeploy(options);
    // The loop below polls instead of assuming the zip is complete when this call returns.
    api.writeExportWithDialog();
    // the zip's entries read once it is written
    String text = "";
    // Up to 200 tries, 100 ms apart (about 20 seconds), ending once the text read contains KING.
    // An IOException from a missing or partly written file keeps whatever text was read and tries
    // again.
    for (int i = 0; i < 200 && !text.contains("KING"); i++)
    {
      Thread.sleep(100);
      text = "";
      try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new FileInputStream(script)))
      {
        for (java.util.zip.ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry())
        {
          // Every entry name must be a relative path; the name is the assertion message.
          assertFalse(e.getName(), new File(e.getName()).isAbsolute());
          text += e.getName() + "\n" + new String(zip.readAllBytes(), StandardCharsets.UTF_8);
        }
      }
      catch (java.io.IOException e)
      {
      }
    }
    // KING in quotes comes from the INSERT data format on EMP, and CREATE TABLE with DEPT comes
    // from the DDL of the other object.
    assertTrue(text, text.contains("'KING'"));
    assertTrue(text, text.contains("CREATE TABLE") && text.contains("DEPT"));
    // with compression off the target is a folder, for a file per object
    target = new TargetFormat(1, 5);
    target.setSaveAsType(1);
    target.setSaveAs(dir.getPath());
    assertEquals(0, target.validateSaveAsFile(null));
  }

  /** The cloud deploy's SFTP upload gives its password only to a server whose key is in the user's known_hosts. */
  @Test
  public void sftpUploadChecksTheHostKey() throws Exception
  {
    // A one-element array lets the authenticator lambda record the call.
    boolean[] asked = new boolean[1];
    // the class path's old bouncycastle lacks what the server's own use of it needs
    System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
    SshServer server = SshServer.setUpDefaultServer();
    server.setHost("127.0.0.1");
    server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    // The assignment evaluates to true, so any password is accepted and its arrival is recorded.
    server.setPasswordAuthenticator((user, pass, session) -> asked[0] = true);
    server.start();
    // The original home is saved so the finally block can restore it.
    String home = System.getProperty("user.home");
    try
    {
      SftpParms parms = new SftpParms();
      parms.setHost("127.0.0.1");
      parms.setPort(server.getPort());
      parms.setUser("cart");
      parms.setPass("cart".toCharArray());
      parms.setLocalFile(Files.createTempFile("deploy", ".zip").toString());
      File dir = Files.createTempDirectory("home").toFile();
      // An empty home has no known_hosts, so the first upload meets an unknown host key.
      System.setProperty("user.home", dir.getPath());
      new SftpUtil().SftpPut(parms);
      assertFalse("the password went to an unknown host", asked[0]);
      // the server's key recorded as ssh records it
      new File(dir, ".ssh").mkdir();
      // The bracketed "[host]:port" form is the known_hosts entry for a non-default port, followed
      // by the server's first public key.
      Files.write(new File(dir, ".ssh/known_hosts").toPath(), ("[127.0.0.1]:" + server.getPort() + " "
        + PublicKeyEntry.toString(server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()) + "\n").getBytes());
      new SftpUtil().SftpPut(parms);
      assertTrue("the password did not go to the known host", asked[0]);
    }
    finally
    {
      // Runs even when an assertion fails, so later tests see the real home and no running server.
      System.setProperty("user.home", home);
      server.stop();
    }
  }
}
