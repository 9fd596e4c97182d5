/*
 * Builds the Swing form for a DB2 connection's platform, host, port and database name, and turns
 * it into connection properties. The constructor fills the platform combo and calls jbInit, which
 * puts labels in column 0 and fields in column 2. A listener on the combo enables or disables the
 * port field as the platform changes. populateComponent reads the fields into a Properties object
 * and derives the JDBC URL and the driver class (through getDriver) from the selected platform.
 * clear and setDefaultPrompts reset the same three text fields.
 */
package oracle.dbtools.thirdparty.db2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.connections.CDComponentView;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.ide.util.ResourceUtils;

public class DB2BasicPanel extends JPanel implements CDComponentView {
    private static final String UDB = "UDB";

    private static final String ISERIES = "ISeries"; 
    /**
     * Property key under which populateComponent stores the selected platform;
     * DB2ConnectionPanel.updatePrompts reads it back to reselect the combo.
     */
    public static final String PLATFORM = "Platform";
    /**
     * Driver class that getDriver returns for every platform other than ISeries.
     */
    public static final String DRIVER_CLASSNAME = "com.ibm.db2.jcc.DB2Driver";
    private static final long serialVersionUID = -8190519193576488547L;

    public static final String ISER_DRIVER_CLASSNAME = "com.ibm.as400.access.AS400JDBCDriver";

    private JLabel m_chooseDataSource = new JLabel();
    /**
     * These fields are protected so DB2ConnectionPanel, in the same package, can read and set them
     * directly.
     */
    protected JTextField m_db2DataSource = new JTextField();
    private JLabel m_hostLbl = new JLabel();
    protected JTextField m_tfdHost = new JTextField(15);
    private JLabel m_portLbl = new JLabel();
    protected JTextField m_tfdPort = new JTextField(15);
    
    private JLabel m_platformLbl = new JLabel();
    
    protected JComboBox m_platformCmb = new JComboBox();

    public DB2BasicPanel(final DB2ConnectionPanel panel) {
      super();
        try {
          // UDB is added first, so index 0 is the platform DB2ConnectionPanel.updatePrompts
          // selects when no platform is saved.
          m_platformCmb.addItem(UDB);
          // Other platforms add here
            jbInit();
            // For ISeries the port is disabled, because populateComponent builds that URL form
            // without a port; any other selection enables it again.
            m_platformCmb.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
            if (ISERIES.equals(m_platformCmb.getSelectedItem())) {
              m_tfdPort.setEnabled(false);
            }
            else {
                m_tfdPort.setEnabled(true);
            }
              }});
        } catch (Exception e) {
            // Any exception during construction is only printed, so the panel can be left without
            // some of its components.
            e.printStackTrace();
        }
    }
    private void jbInit() {
      // Rows 0 to 3 hold platform, host, port and database name, with the label in column 0 and
      // the field in column 2.
      this.setLayout(new GridBagLayout());

      //Platform combo
      ResourceUtils.resLabel(m_platformLbl, m_platformCmb, DB2NavigatorArb.getString(DB2NavigatorArb.DB2PLATFORM));
      this.add(m_platformLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.NONE, new Insets(10, 5, 0,
                                                                                         0), 0, 0));
      this.add(new JLabel(UDB), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0,
                                                                                           0), 0, 0));


      //Hostname
      m_tfdHost.setText(DB2ConnectionPanel.HOST);
      m_tfdPort.setText(DB2ConnectionPanel.PORT);


        ResourceUtils.resLabel(m_hostLbl, m_tfdHost, ConnectionDialogArb.getString("CONNECTION_DIALOG_DETAILS_HOST"));
        this.add (m_hostLbl,                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(10, 5, 0, 0), 0, 0));
        // Host and port have weightx 1.0 so they take extra horizontal space; the data source
        // field on row 3 has weightx 0.0 and keeps its preferred width.
        this.add (m_tfdHost,                 new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 5, 0, 0), 0, 0));

        ResourceUtils.resLabel(m_portLbl, m_tfdPort, ConnectionDialogArb.getString("CONNECTION_DIALOG_DETAILS_PORT"));
        
        this.add (m_portLbl,              new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(10, 5, 0, 0), 0, 0));
        this.add (m_tfdPort,              new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 5, 0, 0), 0, 0));

        ResourceUtils.resLabel(m_chooseDataSource, m_db2DataSource, DB2ExplorerArb.getString(DB2ExplorerArb.LABEL_CHOOSEDATABASE));
        this.add( m_chooseDataSource, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                             GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                             new Insets(10, 5, 0,
                                                                        0), 0, 0));
        
        this.add(m_db2DataSource, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                                           GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                           new Insets(10, 5, 0, 0), 0, 0));
    }
    
    /**
     * Empties host, port and database name but leaves the platform selection as it is.
     */
    public void clear() {
        m_tfdHost.setText("");
        m_tfdPort.setText("");
        m_db2DataSource.setText("");
    }

    
    
    public void populateComponent(Properties props) {

        // The database name is used untrimmed, while host and port are trimmed below.
        String db2DataSource = m_db2DataSource.getText();

        props.setProperty("hostname", m_tfdHost.getText().trim());
        props.put("port", m_tfdPort.getText().trim());
        // Stored with put because getSelectedItem returns Object; only strings are added to this
        // combo.
        props.put(PLATFORM, m_platformCmb.getSelectedItem());
        String customURl = null;
        if (ISERIES.equals(m_platformCmb.getSelectedItem())) {
          customURl = "jdbc:as400:" + m_tfdHost.getText().trim()  + "/" + db2DataSource;
        }
        else {
          customURl =  "jdbc:db2://" + m_tfdHost.getText().trim() + ":" +
            m_tfdPort.getText().trim() + "/" + db2DataSource;
        }
        props.setProperty("customUrl", customURl );

        // The driver is chosen from the same platform selection as the URL above, so the two
        // always match.
        props.setProperty("driver", getDriver());
    }

    public void setDefaultPrompts() {
        m_tfdHost.setText("localhost");
        m_tfdPort.setText("50000");
        m_db2DataSource.setText("");
    }
    
    /**
     * Returns the com.ibm.as400 driver class only when ISeries is selected, otherwise the DB2 JCC
     * driver.
     */
    public String getDriver()
    {
      if (ISERIES.equals(m_platformCmb.getSelectedItem())) {
        return  ISER_DRIVER_CLASSNAME;
      }
      else {
        return  DRIVER_CLASSNAME;
      }

      }
}
