/*
 * Follows a chain from creation to its editor. It registers a connection and renders the
 * CHAIN_CREATE template through DBMSSchedulerCodeGenerator, then runs the result on that
 * connection and reads the chain back from ALL_SCHEDULER_CHAINS. Next it loads the addins and
 * opens the chain's navigator URL. Last it counts the ChainEditor instances the editor manager
 * holds. The two system properties are set first, before any connection is added or opened.
 */
package oracle.dbtools.scheduler.editors.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.oviewer.base.NavSelectionListener;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.scheduler.SchedulerAddin;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.ide.AddinManager;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ChainEditorTest
{
  /** The New Chain dialog's call makes a chain on the stand-in server, and the chain opens in the chain editor. */
  @Test
  public void newChainOpensInTheChainEditor() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:chains;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toString());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    p.setProperty("subtype", "oraJDBC");
    DatabaseConnections.getInstance().addConnection("chains", p);
    // Connections lists stored connection names, not the display name passed to addConnection, so
    // this loop picks the one whose display name is chains; conn stays null if none matches.
    String conn = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("chains"))
        conn = n;
    Connection c = Connections.getInstance().getConnection(conn);
    // The chain is owned by the session's own schema, and the same schema goes into the navigator
    // URL, so the selection looks for the chain where it was created.
    String schema = c.getSchema();

    // The template reads the chain from the model map and also gets an empty changes map; TreeMap
    // keeps the keys sorted.
    Map<String, Object> chain = new TreeMap<String, Object>();
    chain.put("owner", schema);
    chain.put("name", "NIGHTLY");
    chain.put("comments", "nightly load");
    chain.put("enabled", false);
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("model", chain);
    params.put("changes", new TreeMap<String, Object>());
    c.createStatement().execute(DBMSSchedulerCodeGenerator.getInstance().generate("11.2.0.1", "CHAIN_CREATE", params));
    try (ResultSet rs = c.createStatement().executeQuery("SELECT CHAIN_NAME, COMMENTS FROM ALL_SCHEDULER_CHAINS"))
    {
      assertTrue(rs.next());
      assertEquals("NIGHTLY", rs.getString(1));
      assertEquals("nightly load", rs.getString(2));
    }

    // the addins the start initialises, in their order
    AddinManager.getAddinManager().getAddin(RaptorDBAddin.class);
    AddinManager.getAddinManager().getAddin(ViewerAddin.class);
    AddinManager.getAddinManager().getAddin(SchedulerAddin.class);
    // a navigator selection of the chain
    assertTrue(NavSelectionListener.getInstance().waitOnOpen(DBURLFormatHelper.getURL(
      DBURLFormatHelper.getURL("sqldev.nav", conn, null, schema, "SCHCHAIN"), "NIGHTLY"), 0, 0));
    // Running an empty task with invokeAndWait returns only after the events already queued on the
    // Swing thread have run, so an editor opened by the selection exists before the count.
    SwingUtilities.invokeAndWait(() -> { });
    int chainEditors = 0;
    for (Editor e : EditorManager.getEditorManager().getAllEditors())
      if (e instanceof ChainEditor)
        chainEditors++;
    assertEquals(1, chainEditors);
  }
}
