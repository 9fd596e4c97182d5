/*
 * Swing form that collects a DB2 host, port and database name and turns them into connection
 * properties. The fields start with a default host and port and are laid out in three rows.
 * populateComponent later reads them and writes hostname, port, a jdbc:db2 URL and the fixed
 * driver class into the caller's Properties. clear and setDefaultPrompts reset the fields.
 */
package oracle.dbtools.thirdparty.db2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.connections.CDComponentView;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.ide.util.ResourceUtils;

public class DB2BasicPanel extends JPanel implements CDComponentView {
  private static final long serialVersionUID = -8190519193576488547L;
  /**
   * Fixed driver class name that getDriver returns and populateComponent stores under the "driver"
   * key.
   */
  public static final String DRIVER_CLASSNAME = "COM.ibm.db2os390.sqlj.jdbc.DB2SQLJDriver";
  private JLabel m_chooseDataSource = new JLabel();
  /**
   * Protected so DB2ConnectionPanel, in the same package, can read and set these fields directly
   * in updatePrompts and getInput.
   */
  protected JTextField m_db2DataSource = new JTextField();
  private JLabel m_hostLbl = new JLabel();
  protected JTextField m_tfdHost = new JTextField(15);
  private JLabel m_portLbl = new JLabel();
  protected JTextField m_tfdPort = new JTextField(15);
  
  public DB2BasicPanel(DB2ConnectionPanel connectionPanel) {
    try {
      // An exception while building the form is only printed, and the constructor still returns
      // with whatever layout was done so far.
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() {
    setLayout(new GridBagLayout());
    m_tfdHost.setText("localhost");
    m_tfdPort.setText("50000");
        
    ResourceUtils.resLabel(m_hostLbl,     m_tfdHost, ConnectionDialogArb.getString("CONNECTION_DIALOG_DETAILS_HOST"));
    ResourceUtils.resLabel(m_portLbl,     m_tfdPort,     ConnectionDialogArb.getString("CONNECTION_DIALOG_DETAILS_PORT"));

    // Labels sit in column 0 with no horizontal weight and fields in column 2. The host and port
    // fields get weightx 1.0 so they take spare width, while the database field in row 3 keeps
    // weightx 0.
    add(m_hostLbl,     new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 18, 
      0, new Insets(10, 5, 0, 0), 0, 0));
    add(m_tfdHost,     new GridBagConstraints(2, 1, 1, 1, 1.0D, 0.0D, 18, 2, 
      new Insets(10, 5, 0, 0), 0, 0));
    add(m_portLbl,     new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 18, 0, 
      new Insets(10, 5, 0, 0), 0, 0));
    add(m_tfdPort,     new GridBagConstraints(2, 2, 1, 1, 1.0D, 0.0D, 18, 2, 
      new Insets(10, 5, 0, 0), 0, 0));
    ResourceUtils.resLabel(m_chooseDataSource, m_db2DataSource, Messages.getString("LABEL_CHOOSEDATABASE"));
    add(m_chooseDataSource, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 18, 
      0, new Insets(10, 5, 0, 0), 0, 0));

    add(m_db2DataSource, new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D, 18, 2, 
      new Insets(10, 5, 0, 0), 0, 0));

  }
  public void clear() {
      m_tfdHost.setText("");
      m_tfdPort.setText("");
      m_db2DataSource.setText("");
  } 
  @Override
  public void populateComponent(Properties input ) {
    String dbName=m_db2DataSource.getText();
    input.setProperty("hostname",       m_tfdHost.getText().trim() );
    input.put("port",                 m_tfdPort.getText().trim() );
    input.setProperty("customUrl","jdbc:db2://"+m_tfdHost.getText().trim()+":"+m_tfdPort.getText().trim()+"/"+dbName);
    input.setProperty("driver",getDriver());
  }
  public void setDefaultPrompts() {
    m_tfdHost.setText(DB2ConnectionPanel.HOST);
    m_tfdPort.setText(DB2ConnectionPanel.PORT);
    m_db2DataSource.setText("");
  }

  public String getDriver() {
    return DRIVER_CLASSNAME;
  }
}
