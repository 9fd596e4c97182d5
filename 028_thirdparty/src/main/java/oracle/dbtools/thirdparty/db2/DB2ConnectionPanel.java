/*
 * Hosts the DB2 connection form in a one-card CardLayout and converts between its fields and
 * connection Properties. getConnectionProperties tags the inherited m_props with the DB2 subtype
 * and connection type and records the database name. It then lets DB2BasicPanel add host, port,
 * platform, URL and driver. updatePrompts works the other way: it loads saved properties into the
 * basic panel's fields, then writes the connection name and database name back into the same
 * Properties. Choosing the driver, clearing and the default prompts are handed to the basic panel.
 */
package oracle.dbtools.thirdparty.db2;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.connections.CDComponentView;
import oracle.dbtools.raptor.connections.IConnectionPanel;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.ide.util.ResourceUtils;

/**
 * The DB2ConnectionPanel is the panel which allows a user to provide the connection information for a DB2 database.
 */
public class DB2ConnectionPanel extends IConnectionPanel
{

    private static final long serialVersionUID = -9116356172775367840L;
    private DB2BasicPanel m_basicPanel;
    private JPanel m_panel;
    private CardLayout m_layout;
    // The data modeller's names for the DB2 connection subtype and type
    public static String SUBTYPE_DB2 = DB2BrowserAddin.SUBTYPE_DB2;
    public static String CONNECTION_TYPE = DB2BrowserAddin.SUBTYPE_DB2;
    /**
     * DB2BasicPanel shows these as the initial host and port; PORT is also the fallback in
     * updatePrompts when no port is saved.
     */
    public static final String HOST = "localhost";
    public static final String PORT = "50000";


    private CDComponentView getPanel()
    {
        return m_basicPanel;
    }

    public void clear()
    {
      m_basicPanel.clear();
    }

    public Properties getConnectionProperties()
    {
        return getInput(m_props);
    }

    public String getConnectionType()
    {
        return "DB2";
    }

    public String getDriver()
    {
        return m_basicPanel.getDriver();
    }

    public String[] getSupportedDrivers()
    {
    // Builds a new array on each call, listing both driver classes DB2BasicPanel.getDriver can
    // return.
    String[] drivers = {DB2BasicPanel.DRIVER_CLASSNAME, DB2BasicPanel.ISER_DRIVER_CLASSNAME};
        return drivers;
    }

    public void setDefaultPrompts()
    {
        m_basicPanel.setDefaultPrompts();
    }

    public void updatePrompts(Properties info)
    {

      String platform = info.getProperty(DB2BasicPanel.PLATFORM);
      //NOTE: Other platforms are supported by DB2 add as necessary.
      if (platform != null) {
        // A saved platform is selected by equality with the combo items.
        m_basicPanel.m_platformCmb.setSelectedItem(platform);
      }
      else { // if not set then default to UDB
        // With no saved platform, index 0 is selected, which is UDB.
        m_basicPanel.m_platformCmb.setSelectedIndex(0);
      }
      
      String hostname =info.getProperty("hostname");
      m_basicPanel.m_tfdHost.setText(hostname);
      String port =info.getProperty("port");
      // A missing port falls back to 50000 rather than leaving the field empty.
      m_basicPanel.m_tfdPort.setText(port!=null?port:DB2ConnectionPanel.PORT);
      
      String db2Datasource = info.getProperty("dataSourceName");

      // When dataSourceName is absent, the field keeps whatever it already holds.
      if (db2Datasource != null) {
          m_basicPanel.m_db2DataSource.setText(db2Datasource);
      }

   
      // Written back after the fields are loaded, so info ends up with the connection name and the
      // field's database name even if that key was missing.
      info.setProperty("ConnName", getConnectionName());
      info.setProperty("dataSourceName", m_basicPanel.m_db2DataSource.getText());
      
    }




    private Properties getInput(Properties props)
    {
        props.setProperty("subtype", DB2BrowserAddin.SUBTYPE_DB2);
        props.setProperty("RaptorConnectionType", DB2BrowserAddin.SUBTYPE_DB2);

        // Set before populateComponent runs; that method then builds customUrl from the same field
        // text.
        props.setProperty("dataSourceName", m_basicPanel.m_db2DataSource.getText());
        getPanel().populateComponent(props);
        return props;
    }

    public DB2ConnectionPanel ()
    {
        super();
        this.setLayout(new GridBagLayout());
        // The basic panel is built first because m_panel adds it below as the Basic card.
        m_basicPanel = new DB2BasicPanel(this);

        m_layout = new CardLayout(0,0);

        m_panel = new JPanel(m_layout);

        String connDetailsConnectionStr = ConnectionDialogArb.getString("CONNECTION_TYPE");
        ResourceUtils.resLabel(new JLabel(), null , connDetailsConnectionStr);

        m_panel.add(m_basicPanel, "Basic");



        // Placed on row 2, spanning 8 columns, with fill NONE, so the card keeps its preferred
        // size at the northwest anchor.
        this.add(m_panel, new GridBagConstraints(0, 2, 8, 1, 1.0, 4.0,
                                                 GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                 new Insets(10, 5, 0, 0), 0, 0));
   

        m_layout.show(m_panel, "Basic");
    }
}
