/*
 * Lets the user choose between a JDBC-ODBC bridge connection and a third-party driver. Bridge
 * connections pick an ODBC data source name read from the Windows registry; third-party
 * connections give a driver class name and a URL. Two radio buttons switch a CardLayout between
 * the two option cards and set m_JdbcOdbcSelected, the flag every getter and setter checks to
 * decide which fields apply. JDBCConnectionPanel owns this panel: it calls populateComponent to
 * write the choice into its properties. Its updatePrompts pushes saved values back through
 * setDriverType and then the per-field setters. That order matters because the setters ignore
 * values meant for the inactive mode.
 */
package oracle.dbtools.thirdparty.jdbc;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.dbtools.raptor.connections.CDComponentView;
import oracle.ide.natives.NativeHandler;
import oracle.ide.natives.registry.RegistryException;
import oracle.ide.natives.registry.RegistryNotAvailableException;

public class JDBCBasicPanel extends JPanel implements CDComponentView
{
    private static final long serialVersionUID =  -3381627083207173706L;
    private JRadioButton m_JdbcOdbcBridge;
    private JRadioButton m_ThirdPartyDriver;
    private ButtonGroup m_DrvTypeGroup;
    private JPanel m_DrvTypePanel;
    private JPanel m_ContainterPanel;
    private JPanel m_JdbcOdbcPanel;
    private JLabel m_lblDataSource;
    private JComboBox m_cbxDSNs;
    private JLabel m_lblExtraParams;
    private JTextField m_txtExtraParams;
    private JPanel m_ThirdPartyDrvPanel;
    private JLabel m_lblJdbcUrl;
    private JTextField m_txtJdbcUrl;

    /**
     * Used by the radio listeners, setDriverType and the constructor. The card names "Card1"
     * (ODBC) and "Card2" (third-party) must match the names given when the cards are added.
     */
    private CardLayout m_CardLayout = new CardLayout(0,0);

    /**
     * True means the ODBC card is active. It starts true to match the initially selected bridge
     * button and card, and only the two listeners and setDriverType change it.
     */
    private boolean m_JdbcOdbcSelected = true;

    /**
     * initialize() is called in the constructor before the registry is read.
     */
    private final NativeHandler m_NativeHandler = new NativeHandler();

    private JLabel m_lblDrvClassName;
    private JTextField m_txtDrvClassName;

    /**
     * Owning panel; clear() delegates to it.
     */
    private JDBCConnectionPanel m_connPanel;
    /**
     * Driver class that both getDriverClass and populateComponent report in bridge mode.
     */
    private final static String DRIVER_CLASSNAME = "sun.jdbc.odbc.JdbcOdbcDriver";

    /**
     * Appends the string form of each value under the ODBC data sources registry key to m_cbxDSNs,
     * in iterator order, without clearing existing items. A null iterator adds nothing, and
     * registry errors propagate to the caller.
     */
    private void populateDsn() throws RegistryException, RegistryNotAvailableException
    {
        // fill DSN combo; 131097 is the registry KEY_READ access mask
        for (Iterator iter = NativeHandler.getRegistry()
                        .getLocalMachineKey()
                        .openKey("SOFTWARE\\ODBC\\ODBC.INI\\ODBC Data Sources", 131097L)
                        .iterateValues(); iter != null && iter.hasNext();)
        {
            Object val = iter.next();
            m_cbxDSNs.addItem(val.toString());
        }
    }

    /**
     * Builds the whole UI. An exception outside the DSN lookup is logged at WARNING and skips the
     * remaining layout steps, leaving the panel only partly built.
     */
    public JDBCBasicPanel(JDBCConnectionPanel c)
    {
        m_connPanel = c;
        try
        {
            m_NativeHandler.initialize();

            setLayout(new BorderLayout());

            // driver type: JDBC-ODBC bridge or third-party driver
            m_JdbcOdbcBridge = new JRadioButton(Messages.getString("JDBCBasicPanel.1"), true);
            // The listeners keep the visible card and the mode flag in step on user clicks;
            // setDriverType does the same for programmatic changes.
            m_JdbcOdbcBridge.addActionListener
                    (new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            m_CardLayout.show(m_ContainterPanel, "Card1");
                            m_JdbcOdbcSelected = true;
                        }
                    });
            m_ThirdPartyDriver = new JRadioButton(Messages.getString("JDBCBasicPanel.3"));
            m_ThirdPartyDriver.addActionListener
                    (new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            m_CardLayout.show(m_ContainterPanel, "Card2");
                            m_JdbcOdbcSelected = false;
                        }
                    });
            // Grouping makes the two buttons mutually exclusive.
            m_DrvTypeGroup = new ButtonGroup();
            m_DrvTypeGroup.add(m_JdbcOdbcBridge);
            m_DrvTypeGroup.add(m_ThirdPartyDriver);
            m_DrvTypePanel = new JPanel();
            m_DrvTypePanel.setLayout(new GridBagLayout());
            m_DrvTypePanel.add(m_JdbcOdbcBridge, new GridBagConstraints(0, 0, 1, 1, 0.0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
            // A gridwidth of 0 is GridBagConstraints.REMAINDER, so this control ends its row. The
            // same holds for the field columns below.
            m_DrvTypePanel.add(m_ThirdPartyDriver, new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 5), 0, 0));

            // dsn option panel
            m_JdbcOdbcPanel = new JPanel();
            // third-party driver option panel
            m_ThirdPartyDrvPanel = new JPanel();
            // container that will flip between dsn option & driver option panes
            m_ContainterPanel = new JPanel();
            m_ContainterPanel.setLayout(m_CardLayout);
            // Third-party JDBC URL controls
            m_lblJdbcUrl = new JLabel(JDBCNavigatorResource.get(JDBCNavigatorResource.JDBC_URL));
            m_txtJdbcUrl = new JTextField();
            // Third-party driver controls
            m_lblDrvClassName = new JLabel(JDBCNavigatorResource.get(JDBCNavigatorResource.DRV_CLASS));
            m_txtDrvClassName = new JTextField();
            // JDBC_ODBC controls
            m_lblDataSource = new JLabel(JDBCNavigatorResource.get(JDBCNavigatorResource.DSN_LBL));            
            m_cbxDSNs = new JComboBox();
            // Must run after m_cbxDSNs exists. If the registry throws here, the DSN list stays
            // empty and the remaining controls are still built and added.
            try
            {
                populateDsn();
            }
            catch (Exception e)
            {
                Logger.getLogger(JDBCBasicPanel.class.getName()).log(Level.WARNING, String.valueOf(e.getMessage()), e);
            }
            m_lblExtraParams = new JLabel(JDBCNavigatorResource.get(JDBCNavigatorResource.EXTRA_PARAM));
            m_txtExtraParams = new JTextField();
            
            // JDBC-ODBC panel
            m_JdbcOdbcPanel.setLayout(new GridBagLayout());                                    
        m_JdbcOdbcPanel.add(m_lblDataSource, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        m_JdbcOdbcPanel.add(m_cbxDSNs, new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));        
        m_JdbcOdbcPanel.add(m_lblExtraParams, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        m_JdbcOdbcPanel.add(m_txtExtraParams, new GridBagConstraints(1, 1, 0, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            // 3rd-party panel
            m_ThirdPartyDrvPanel.setLayout(new GridBagLayout());
        m_ThirdPartyDrvPanel.add(m_lblJdbcUrl, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        m_ThirdPartyDrvPanel.add(m_txtJdbcUrl, new GridBagConstraints(1, 0, 0, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        m_ThirdPartyDrvPanel.add(m_lblDrvClassName, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        m_ThirdPartyDrvPanel.add(m_txtDrvClassName, new GridBagConstraints(1, 1, 0, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            // container panel
            m_ContainterPanel.add(m_JdbcOdbcPanel, "Card1");
            m_ContainterPanel.add(m_ThirdPartyDrvPanel, "Card2");
            // The ODBC card is shown first, matching the initial value of m_JdbcOdbcSelected.
            m_CardLayout.show(m_ContainterPanel, "Card1");
            // add to "this"
            add(m_DrvTypePanel, BorderLayout.NORTH);
            add(m_ContainterPanel, BorderLayout.CENTER);
        }
        catch (Exception e)
        {
          // Uses the first stack frame as the log message.
          Logger.getLogger(JDBCBasicPanel.class.getName()).log(Level.WARNING, e.getStackTrace()[0].toString(),e );
        }
    }

   @Override
    public void clear()
    {
       // Delegates to the owning connection panel, whose clear() has an empty body.
       m_connPanel.clear();
    }

    @Override
    public void populateComponent(Properties props)
    {
     // Writes only the keys of the active mode into props.
     if (m_JdbcOdbcSelected)
     {
       props.setProperty("driver", DRIVER_CLASSNAME);
       String dsn = (String)m_cbxDSNs.getSelectedItem();
       String extraParams = m_txtExtraParams.getText();
       // Example: DSN "Sales" gives customUrl "jdbc:odbc:Sales". A null or blank selection removes
       // both keys, so stale values from an earlier save do not survive. Extra parameters go in
       // their own key and are not appended to customUrl here, unlike in getThirdPartyJdbcUrl.
       if((dsn != null) && (dsn.trim().length() >0))
       {          
          props.setProperty("dataSourceName", dsn);
          props.setProperty("customUrl", "jdbc:odbc:" + dsn);
       }
       else
       {    
          props.remove("dataSourceName");
          props.remove("customUrl");
       }
       // Blank parameters remove any value already in props.
       if((extraParams != null) && (extraParams.trim().length() >0))
       {
          props.setProperty("parameters", extraParams);
       }
       else
       {
          props.remove("parameters");
       }
     }
     else
     {
        // Third-party mode sets only non-blank values. Blank fields leave any existing driver and
        // customUrl in place, and keys written earlier in bridge mode, such as dataSourceName or
        // parameters, are not removed.
        String dvrClass = m_txtDrvClassName.getText();
        String thirdPartyUrl = m_txtJdbcUrl.getText();
        if((dvrClass != null) &&(dvrClass.trim().length() > 0))
        {
            props.setProperty("driver", dvrClass);
        }
        if((thirdPartyUrl != null) && (thirdPartyUrl.trim().length() >0))
        {
            props.setProperty("customUrl", thirdPartyUrl);
        }
     }
    }
    
    // Do not need
    @Override
    public void setDefaultPrompts() {
    }

    /**
     * Get DSN name
     *
     * @return DSN name
     */
    private String getDsn()
    {
        // Null in third-party mode; otherwise the selected combo item, which is null when the list
        // is empty.
        return m_JdbcOdbcSelected ? (String)m_cbxDSNs.getSelectedItem() : null;
    }

    /**
     * Set DSN for JDBC-ODBC
     *
     * @param val
     */
    public void setDsn(final String val)
    {
        // Ignored unless bridge mode is active, so setDriverType(true) must run first. Selects the
        // first item equal to val; if none matches, the current selection stays.
        if (val != null && m_JdbcOdbcSelected)
        {
            int sz = m_cbxDSNs.getItemCount();
            for (int i = 0; i < sz; i++)
            {
                Object item = m_cbxDSNs.getItemAt(i);
                if (item.equals(val))
                {
                    m_cbxDSNs.setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * Get datasource info
     *
     * @return datasource info
     */
    private String getExtraParams()
    {
        String extraParams = m_txtExtraParams.getText();
        // Returns the trimmed field text, passing null through unchanged.
        return extraParams != null ? extraParams.trim() : extraParams;
    }

    /**
     * Set datasource info
     *
     * @param val datasource info
     */
    public void setExtraParams(final String val)
    {
        // Applies only in bridge mode; null clears the field.
        if (m_JdbcOdbcSelected)
            m_txtExtraParams.setText(val != null ? val : "");
    }

    /**
     * Get 3rd party driver class name
     *
     * @return driver class
     */
    public String getDriverClass()
    {
        // Bridge mode returns the fixed bridge class. Third-party mode returns the trimmed field
        // text, which may be empty.
        String drvClass = null;
        if (!m_JdbcOdbcSelected)
        {
            drvClass = m_txtDrvClassName.getText();
            drvClass = drvClass != null ? drvClass.trim() : drvClass;
        }
        else 
        {
          drvClass= DRIVER_CLASSNAME;
        }
        return drvClass;
    }

    /**
     * Set 3rd party driver class
     *
     * @param drvClass
     */
    public void setDriverClass(final String drvClass)
    {
        // Applies only in third-party mode, so setDriverType(false) must run first; null clears
        // the field.
        if (!m_JdbcOdbcSelected)
            m_txtDrvClassName.setText(drvClass != null ? drvClass : "");
    }

    /**
     * get 3rd party JDBC connection url
     *
     * @return JDBC URL
     */
    public String getThirdPartyJdbcUrl()
    {
        String jdbcUrl = null;
        if (!m_JdbcOdbcSelected)
        {
            jdbcUrl = m_txtJdbcUrl.getText();
            jdbcUrl = jdbcUrl != null ? jdbcUrl.trim() : jdbcUrl;
        }
        else
        {
            // Example: DSN "Sales" with parameters "UID=a" gives "jdbc:odbc:Sales;UID=a", and
            // without parameters "jdbc:odbc:Sales". With no DSN selected, dsn is null and
            // concatenation yields "jdbc:odbc:null".
            String dsn = getDsn();
            String extraParams = getExtraParams();
            String url = "jdbc:odbc:";
            if (extraParams != null && extraParams.length() > 0)
                url += dsn + ";" + extraParams;
            else
                url += dsn;
            jdbcUrl = url;
        }
        return jdbcUrl;
    }

    /**
     * Set 3rd party jdbc url
     *
     * @param val
     */
    public void setThirdPartyJdbcUrl(final String val)
    {
        // Applies only in third-party mode; null clears the field.
        if (!m_JdbcOdbcSelected)
            m_txtJdbcUrl.setText(val != null ? val : "");
    }

    /**
     * Is jdbc-odbc jdbc driver?
     *
     * @return true when jdbc-odbc is selected
     */
    public boolean isJdbcOdbc()
    {
        return m_JdbcOdbcSelected;
    }

    /**
     * Set driver type
     *
     * @param jdbcOdbc
     */
    public void setDriverType(final boolean jdbcOdbc)
    {
        // Keeps button, flag and visible card consistent. setSelected does not fire the radio
        // buttons' action listeners, so the flag and card are set here directly.
        if (jdbcOdbc)
        {
            m_JdbcOdbcBridge.setSelected(true);
            m_JdbcOdbcSelected = true;
            m_CardLayout.show(m_ContainterPanel, "Card1");
        }
        else
        {
            m_ThirdPartyDriver.setSelected(true);
            m_JdbcOdbcSelected = false;
            m_CardLayout.show(m_ContainterPanel, "Card2");
        }
    }
}
