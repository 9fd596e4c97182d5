package oracle.dbtools.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import oracle.dbtools.thirdparty.db2.DB2BrowserAddin;
import oracle.dbtools.thirdparty.db2.DB2ConnectionPanel;
import oracle.dbtools.thirdparty.jdbc.JDBCBasicPanel;
import oracle.dbtools.thirdparty.sqlserver.SQLServerBrowserAddin;
import oracle.dbtools.thirdparty.sqlserver.SQLServerConnectionPanel;
import oracle.dbtools.thirdparty.teradata.TeradataConnectionPanel;

import org.junit.Test;

/**
 * The pages of databases with no server here open after their addins start and build their
 * connections' URLs from their fields.
 */
public class ThirdPartyPanelsTest
{
  @Test
  public void panelsBuildTheirUrls()
  {
    new SQLServerBrowserAddin().initialize();
    new DB2BrowserAddin().initialize();

    Properties sqlServer = new SQLServerConnectionPanel().getConnectionProperties();
    assertEquals("jdbc:jtds:sqlserver://localhost:1433/", sqlServer.getProperty("customUrl"));
    assertEquals("SQLServer", sqlServer.getProperty("subtype"));

    Properties db2 = new DB2ConnectionPanel().getConnectionProperties();
    assertEquals("DB2", db2.getProperty("subtype"));
    assertTrue(db2.getProperty("customUrl"), db2.getProperty("customUrl").startsWith("jdbc:db2://localhost:50000/"));

    // the empty DATABASE default leaves no empty parameter in the URL
    Properties teradata = new TeradataConnectionPanel().getConnectionProperties();
    assertEquals("jdbc:teradata:///DBS_PORT=1025,CHARSET=UTF16,TMODE=ANSI", teradata.getProperty("customUrl"));
  }

  /** The JDBC-ODBC page is built with no registry at hand, and cleared extra parameters are not kept. */
  @Test
  public void bridgePageWithoutRegistryDropsClearedParameters()
  {
    Properties props = new Properties();
    props.setProperty("parameters", "old=1");
    new JDBCBasicPanel(null).populateComponent(props);
    assertEquals("sun.jdbc.odbc.JdbcOdbcDriver", props.getProperty("driver"));
    assertNull(props.getProperty("parameters"));
  }
}
