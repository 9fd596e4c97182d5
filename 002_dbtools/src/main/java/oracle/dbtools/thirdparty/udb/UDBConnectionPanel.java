/*
 * Hosts the DB2 connection form and converts between stored connection properties and the form's
 * fields. The constructor places one UDBBasicPanel as the only card, named "Basic", in a
 * CardLayout. updatePrompts loads saved properties into the basic panel's fields.
 * getConnectionProperties writes the fields back into the inherited m_props, tagging them with the
 * UDB subtype and connection type.
 */
package oracle.dbtools.thirdparty.udb;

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

public class UDBConnectionPanel extends IConnectionPanel
{

    public static String SUBTYPE_UDB = "UDB";
    public static String CONNECTION_TYPE = "UDB";
    private UDBBasicPanel m_basicPanel;
    private static final long serialVersionUID = -9116356172775367840L;;
    private JPanel m_panel;
    private CardLayout m_layout;
    public static final String HOST = "localhost";
    public static final String PORT = "50000";

    public UDBConnectionPanel()
    {
        setLayout(new GridBagLayout());
        m_basicPanel = new UDBBasicPanel(this);
        m_layout = new CardLayout(0, 0);
        m_panel = new JPanel(m_layout);
        ResourceUtils.resLabel(new JLabel(), null, ConnectionDialogArb.getString("CONNECTION_TYPE"));
        m_panel.add(m_basicPanel, "Basic");
        add(m_panel, new GridBagConstraints(0, 2, 8, 1, 1.0D, 4D, 18, 0, new Insets(10, 5, 0, 0), 0, 0));
        // "Basic" is the only card added, so this is the card that is always visible.
        m_layout.show(m_panel, "Basic");
    }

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
        return CONNECTION_TYPE;
    }

    public String getDriver()
    {
        return m_basicPanel.getDriver();
    }

    /**
     * Offers exactly one driver: the one UDBBasicPanel reports.
     */
    public String[] getSupportedDrivers()
    {
        return (new String[] {
            getDriver()
        });
    }

    public void setDefaultPrompts()
    {
        m_basicPanel.setDefaultPrompts();
    }

    /**
     * Host is copied even when null. Port falls back to "50000". The database name is replaced
     * only when present, so with no stored name the field keeps its current text. Afterward, the
     * connection name and the field's current database name are written back into props.
     */
    public void updatePrompts(Properties props)
    {
        String host = props.getProperty("hostname");
        m_basicPanel.m_tfdHost.setText(host);
        String port = props.getProperty("port");
        m_basicPanel.m_tfdPort.setText(port != null ? port : "50000");
        String databaseName = props.getProperty("dataSourceName");
        if(databaseName != null)
            m_basicPanel.m_db2DataSource.setText(databaseName);
        props.setProperty("ConnName", getConnectionName());
        databaseName = m_basicPanel.m_db2DataSource.getText();
        props.setProperty("dataSourceName", databaseName);
    }

    /**
     * dataSourceName is set here from the field, and populateComponent then adds hostname, port,
     * customUrl and driver to the same object, which is returned rather than copied.
     */
    private Properties getInput(Properties props)
    {
        props.setProperty("subtype", SUBTYPE_UDB);
        props.setProperty("RaptorConnectionType", CONNECTION_TYPE);
        props.setProperty("dataSourceName", m_basicPanel.m_db2DataSource.getText());
        getPanel().populateComponent(props);
        return props;
    }
}
