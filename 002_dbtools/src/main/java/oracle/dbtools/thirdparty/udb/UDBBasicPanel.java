/*
 * Builds the form where a DB2 connection is entered as host, port and database name, and turns
 * those entries into connection properties. The constructor lays out three label and field rows,
 * and the defaults set there are the same ones setDefaultPrompts restores. populateComponent reads
 * the fields and writes hostname, port, a jdbc:db2 URL and the driver class into the given
 * Properties. UDBConnectionPanel reads and sets the protected fields directly.
 */
package oracle.dbtools.thirdparty.udb;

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

public class UDBBasicPanel extends JPanel implements CDComponentView
{
    private JLabel m_chooseDataSource = new JLabel();
    /**
     * Protected so UDBConnectionPanel can fill and read the database name when it loads or saves a
     * connection.
     */
    protected JTextField m_db2DataSource = new JTextField();
    private JLabel m_hostLbl = new JLabel();
    protected JTextField m_tfdHost = new JTextField(15);
    private JLabel m_portLbl = new JLabel();
    protected JTextField m_tfdPort = new JTextField(15);

    public static final String DRIVER_CLASSNAME = "com.ibm.db2.jcc.DB2Driver";
    private static final long serialVersionUID = -8190519193576488547L;

    public UDBBasicPanel(UDBConnectionPanel parent)
    {
        try
        {
            // A layout failure is only printed, so the panel may come up partly built rather than
            // failing its caller.
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Labels go in column 0 and fields in column 2, in rows 1 to 3. Anchor 18 is NORTHWEST. Fill 2
     * stretches fields horizontally, while fill 0 keeps labels at their natural size.
     */
    private void jbInit()
    {
        setLayout(new GridBagLayout());
        m_tfdHost.setText("localhost");
        m_tfdPort.setText("50000");
        ResourceUtils.resLabel(m_hostLbl, m_tfdHost, ConnectionDialogArb.getString("CONNECTION_DIALOG_DETAILS_HOST"));
        ResourceUtils.resLabel(m_portLbl, m_tfdPort, ConnectionDialogArb.getString("CONNECTION_DIALOG_DETAILS_PORT"));
        add(m_hostLbl, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(10, 5, 0, 0), 0, 0));
        add(m_tfdHost, new GridBagConstraints(2, 1, 1, 1, 1.0D, 0.0D, 18, 2, new Insets(10, 5, 0, 0), 0, 0));
        add(m_portLbl, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(10, 5, 0, 0), 0, 0));
        add(m_tfdPort, new GridBagConstraints(2, 2, 1, 1, 1.0D, 0.0D, 18, 2, new Insets(10, 5, 0, 0), 0, 0));
        // Unlike host and port, this label text comes from the udb Messages bundle, so a missing
        // key shows as "!LABEL_CHOOSEDATABASE!".
        ResourceUtils.resLabel(m_chooseDataSource, m_db2DataSource, Messages.getString("LABEL_CHOOSEDATABASE"));
        add(m_chooseDataSource, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(10, 5, 0, 0), 0, 0));
        add(m_db2DataSource, new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D, 18, 2, new Insets(10, 5, 0, 0), 0, 0));
    }

    /**
     * Empties all three fields, whereas setDefaultPrompts refills host and port with their
     * defaults.
     */
    public void clear()
    {
        m_tfdHost.setText("");
        m_tfdPort.setText("");
        m_db2DataSource.setText("");
    }

    public void populateComponent(Properties properties)
    {
        String s = m_db2DataSource.getText();
        properties.setProperty("hostname", m_tfdHost.getText().trim());
        // put with a String value stores the same entry setProperty would.
        properties.put("port", m_tfdPort.getText().trim());
        properties.setProperty("customUrl", "jdbc:db2://" + m_tfdHost.getText().trim() + ":" + m_tfdPort.getText().trim() + "/" + s);
        properties.setProperty("driver", getDriver());
    }

    public void setDefaultPrompts()
    {
        m_tfdHost.setText("localhost");
        m_tfdPort.setText("50000");
        m_db2DataSource.setText("");
    }

    public String getDriver()
    {
        return "com.ibm.db2.jcc.DB2Driver";
    }
}
