/*
 * Outer DB2 connection panel that hosts a single DB2BasicPanel card and maps between its fields
 * and connection Properties. getConnectionProperties tags the inherited m_props with subtype,
 * connection type and data source name, then lets the basic panel add host, port, URL and driver.
 * updatePrompts goes the other way, loading saved values into the fields and writing the
 * connection name back.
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

public class DB2ConnectionPanel extends IConnectionPanel {
  /**
   * Values written under "subtype" and "RaptorConnectionType" by getInput.
   */
  public static String SUBTYPE_DB2 = "DB2";
  public static String CONNECTION_TYPE = "DB2";
  private static final long serialVersionUID = -9116356172775367840L;
  private DB2BasicPanel m_basicPanel;
  private JPanel m_panel;
  private CardLayout m_layout;
  public static final String HOST = "localhost";
  public static final String PORT = "50000";


  public DB2ConnectionPanel() {
    setLayout(new GridBagLayout());
    m_basicPanel = new DB2BasicPanel(this);
    m_layout = new CardLayout(0, 0);
    m_panel = new JPanel(m_layout);
    JLabel db2=new JLabel();
    ResourceUtils.resLabel(db2, null, ConnectionDialogArb.getString("CONNECTION_TYPE"));
    m_panel.add(m_basicPanel, "Basic");

    // The card holder spans eight columns at row 2 and takes weighty 4.0, so it receives the
    // panel's spare height.
    add(m_panel, new GridBagConstraints(0, 2, 8, 1, 1.0D, 4.0D, 18, 0, 
      new Insets(10, 5, 0, 0), 0, 0));

    //default to basic
    m_layout.show(m_panel, "Basic");
  }
  private CDComponentView getPanel() {
    return m_basicPanel;
  }
  public void clear() {
    m_basicPanel.clear();
  }
  public Properties getConnectionProperties() {
    // Fills and returns the inherited m_props object itself, so earlier entries in it remain
    // unless these keys overwrite them.
    return getInput(m_props);
  }
  public String getConnectionType() {
    return "DB2"; 
  }
  public String getDriver() {
    return m_basicPanel.getDriver();
  }
  public String[] getSupportedDrivers() {
    String[] supportedDrivers = { getDriver()};
    return supportedDrivers;
  }
  public void setDefaultPrompts() {
    m_basicPanel.setDefaultPrompts();
  }

  /**
   * Only update prompts that display connection-specific information
   *
   * @param target
   */
  public void updatePrompts(Properties target) {
    String host = target.getProperty("hostname");
    m_basicPanel.m_tfdHost.setText(host);
    
    String port = target.getProperty("port");
    // A missing port falls back to the default 50000, while the host is set to whatever was
    // stored.
    m_basicPanel.m_tfdPort.setText(port != null ? port : PORT);
    String dataSourceName=target.getProperty("dataSourceName");
    // A saved data source name replaces the field only when present; otherwise the text already in
    // the field stays.
    if(dataSourceName != null){
      m_basicPanel.m_db2DataSource.setText(dataSourceName);
    }
    // After loading, the connection name and the field's current data source name are written back
    // into target.
    target.setProperty("ConnName", getConnectionName()); 
    target.setProperty("dataSourceName",m_basicPanel.m_db2DataSource.getText());
  }
  private Properties getInput(Properties input) {
    input.setProperty("subtype", SUBTYPE_DB2);
    input.setProperty("RaptorConnectionType", CONNECTION_TYPE );
    input.setProperty("dataSourceName", m_basicPanel.m_db2DataSource.getText());
    // Runs after the three keys above, so hostname, port, customUrl and driver from the basic
    // panel are added on top of them.
    getPanel().populateComponent(input);
    return input;
  }
  
}
