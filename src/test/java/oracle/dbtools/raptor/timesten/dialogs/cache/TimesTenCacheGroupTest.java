package oracle.dbtools.raptor.timesten.dialogs.cache;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Properties;

import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.timesten.TTAddin;
import oracle.dbtools.raptor.timesten.connection.X10ConnectionProperties;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdeveloper.db.DatabaseConnections;
import org.junit.Test;

/**
 * J83 cache groups: on a cache connection (one with an Oracle password) whose store names its cache
 * administration user (ttCacheUidGet), the create-cache-group panel applies and builds its CREATE
 * CACHE GROUP.
 */
public class TimesTenCacheGroupTest
{
  @Test
  public void cacheGroupPanelBuildsItsStatement() throws Exception
  {
    System.setProperty("timesten.inhibitIdleInit", "true");
    System.setProperty("backend.h2.database", "mem:ttcache" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    new RaptorDBAddin().initialize();
    new TTAddin().initialize();
    Properties p = new Properties();
    p.setProperty("user", "TT");
    p.setProperty("password", "tt");
    p.setProperty("customUrl", "jdbc:timesten:direct:DSN=sampledb");
    p.setProperty("driver", "com.timesten.jdbc.TimesTenDriver");
    p.setProperty("RaptorConnectionType", "TimesTen");
    DatabaseConnections.getInstance().addConnection("ttc", p);
    X10ConnectionProperties.getTheInstance().addProperty("ttc", "sys2", "tiger");
    String name = null;
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("ttc"))
        name = n;
    Connections.getInstance().getConnection(name);

    DBObject conn = new DBObject(DBURLFormatHelper.getURL("sqldev.nav", name, null, "TT", null));
    CGCPanel panel = new CGCPanel(conn, null);
    assertTrue(panel.applicable(conn));
    String sql = panel.getSql();
    assertTrue(sql, sql.startsWith("CREATE READONLY CACHE GROUP"));
  }
}
