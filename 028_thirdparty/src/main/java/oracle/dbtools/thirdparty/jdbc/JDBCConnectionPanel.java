/*
 * Connection dialog panel for the generic JDBC subtype, wrapping JDBCBasicPanel.
 * getConnectionProperties stamps subtype and connection type onto the inherited m_props, lets the
 * basic panel add driver, URL and ODBC keys, and returns that same object. updatePrompts does the
 * reverse, loading saved properties back into the basic panel.
 */
package oracle.dbtools.thirdparty.jdbc;

import java.awt.BorderLayout;
import java.util.Properties;

import oracle.dbtools.raptor.connections.IConnectionPanel;

public class JDBCConnectionPanel extends IConnectionPanel {
   
   private static final long serialVersionUID = -2722778367897023975L;
   
   private JDBCBasicPanel m_basicPanel;

   public JDBCConnectionPanel() {
      super();
      this.setLayout(new BorderLayout());
      m_basicPanel = new JDBCBasicPanel(this);
      add(m_basicPanel, BorderLayout.CENTER);
   }

   public void clear() {
   }

   public Properties getConnectionProperties() {
      m_props.setProperty("subtype", JDBCBrowserAddin.SUBTYPE_JDBC);
      m_props.setProperty("RaptorConnectionType", JDBCBrowserAddin.SUBTYPE_JDBC);
      m_basicPanel.populateComponent(m_props);
      return m_props;
   }

   public String getConnectionType() {
      return JDBCBrowserAddin.SUBTYPE_JDBC;
   }

   public String getDriver() {
      return m_basicPanel.getDriverClass();
   }

   public void setDefaultPrompts() {
   }

   public void updatePrompts(Properties props) {
     boolean bjdbcode = false;
     String url = "";   
     String driver = "";
     String dataSrc = "";
     String parameters = "";
     String jdbcUrl = "";
     // A customUrl starting with "jdbc:odbc" selects bridge mode, and a null or any other URL
     // selects third-party mode. Example: for "jdbc:odbc:Sales", the DSN is restored from
     // dataSourceName rather than parsed from the URL.
     url  = props.getProperty("customUrl");
     if(url != null && url.startsWith("jdbc:odbc"))
         bjdbcode = true;
     if(bjdbcode)
     {
         dataSrc =  props.getProperty("dataSourceName");
         parameters =  props.getProperty("parameters");
     }
     else
     {         
         driver =  props.getProperty("driver");
         jdbcUrl = url; 
     }
     
     if(bjdbcode)
     {         
         // setDriverType must come before the setters, which ignore values unless the matching
         // mode is already active.
         m_basicPanel.setDriverType(true);
         m_basicPanel.setDsn(dataSrc);
         m_basicPanel.setExtraParams(parameters);
     }
     else
     {
         m_basicPanel.setDriverType(false);
         m_basicPanel.setDriverClass(driver);
         m_basicPanel.setThirdPartyJdbcUrl(jdbcUrl);
     }
   }

}
