/*
 * Builds the Swing form for a generic JDBC connection, where the user picks either the JDBC-ODBC
 * bridge or a third-party driver plus an optional database type. The two radio buttons and
 * setDriverType flip a CardLayout between an ODBC card and a third-party card, and they keep
 * m_JdbcOdbcSelected in step with it. populateComponent copies the visible fields into a
 * Properties bundle. The setters that DMJDBCConnectionPanel.updatePrompts uses to restore a bundle
 * ignore their value unless the matching mode is already active, so setDriverType has to run
 * before them.
 */
package oracle.dbtools.thirdparty.jdbc;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

/**
 * The panel to put the Connection Properties dialog contents.
 */
public class DMJDBCBasicPanel extends JPanel implements CDComponentView {
	/**
	 * Property key for the selected database type: populateComponent writes or removes it, and
	 * DMJDBCConnectionPanel.updatePrompts reads it back into setDBType.
	 */
	public static final String DB_TYPE_CLASS_REFTYPE_STRING = "DB_TYPE"; //$NON-NLS-1$
	/**
	 * Combo choices, where the null at index 0 means "no type": populateComponent turns it into
	 * removing the key, and setDBType falls back to it for a null argument, so the order here
	 * fixes the indices that setDBType selects.
	 */
	public static final String DB_TYPES[] = {null, "Oracle", "SQL Server", "DB2/390", "DB2/UDB"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	
	private static final long serialVersionUID = -3381627083207173706L;
    private JRadioButton m_JdbcOdbcBridge;
    private JRadioButton m_ThirdPartyDriver;

    private ButtonGroup m_DrvTypeGroup;
    private JPanel      m_DrvTypePanel;
    private JPanel      m_ContainterPanel;

    private JPanel      m_JdbcOdbcPanel;
    private JLabel      m_lblDataSource;
    private JTextField m_cbxDSNs;

    private JLabel        m_lblExtraParams;
    private JTextField    m_txtExtraParams;

    private JPanel        m_ThirdPartyDrvPanel;
    private JLabel        m_lblJdbcUrl;
    private JTextField    m_txtJdbcUrl;
    /**
     * Shared by both radio listeners and setDriverType; the card names "Card1" (ODBC) and "Card2"
     * (third party) must match the names used when the cards are added.
     */
    private CardLayout m_CardLayout = new CardLayout(0,0);
    /**
     * True means ODBC mode; it starts true to match the initially selected ODBC radio and the
     * initially shown Card1, and every getter and setter below branches on it.
     */
    private boolean       m_JdbcOdbcSelected = true;
    private final NativeHandler m_NativeHandler = new NativeHandler();
    private JLabel                  m_lblDrvClassName;
    private JTextField      m_txtDrvClassName;
    private JPanel m_DBTypePanel;
    private JLabel m_lblDBType;
    private JComboBox m_cbDBType;
    /**
     * Owning connection panel; clear() delegates to it.
     */
    private DMJDBCConnectionPanel m_connPanel;

    // The class name of the Jdbc driver that supports Jdbc-odbc-bridge. 
    private static final String DRIVER_CLASSNAME = "sun.jdbc.odbc.JdbcOdbcDriver"; //$NON-NLS-1$
    
    /**
     * The constructor for this panel.
     */
    public DMJDBCBasicPanel(DMJDBCConnectionPanel conPanel) {
    	m_connPanel = conPanel;
        try {
        	
            // Everything in this try block runs in order, so an exception here or at any later
            // step is logged by the catch and leaves the panel only partly built.
            m_NativeHandler.initialize();
            setLayout(new BorderLayout());
            // Add the two radio buttons that let the user decide the driver to be used
            m_JdbcOdbcBridge = new JRadioButton(JDBCMessages.getString("ODBC_BRIDGE"), true); //$NON-NLS-1$
            // Clicking a radio keeps the visible card and the mode flag consistent; setDriverType
            // does the same for programmatic changes.
            m_JdbcOdbcBridge.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    m_CardLayout.show(m_ContainterPanel, "Card1"); //$NON-NLS-1$
                    m_JdbcOdbcSelected = true;
                }
            });
            m_ThirdPartyDriver = new JRadioButton(JDBCMessages.getString("THIRD_PARTY_DRIVER")); //$NON-NLS-1$
            m_ThirdPartyDriver.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    m_CardLayout.show(m_ContainterPanel, "Card2"); //$NON-NLS-1$
                    m_JdbcOdbcSelected = false;
                }
            });
            // The ButtonGroup makes the two radios mutually exclusive.
            m_DrvTypeGroup = new ButtonGroup();
            m_DrvTypeGroup.add(m_JdbcOdbcBridge);
            m_DrvTypeGroup.add(m_ThirdPartyDriver);
            // Put the radio buttons in a panel.
            m_DrvTypePanel = new JPanel();
            m_DrvTypePanel.setLayout(new GridBagLayout());
            m_DrvTypePanel.add(m_JdbcOdbcBridge, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, 
                GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
            // A gridwidth of 0 is GridBagConstraints.REMAINDER, so this cell spans to the end of
            // the row, and weightx 1.0 gives it the spare horizontal space.
            m_DrvTypePanel.add(m_ThirdPartyDriver, 
                new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, 
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 5), 0, 0));
            // Initialize the containter panel which contains the two driver configuration panels.
            m_JdbcOdbcPanel     = new JPanel();
            m_ThirdPartyDrvPanel = new JPanel();
            m_ContainterPanel = new JPanel();
            m_ContainterPanel.setLayout(m_CardLayout);
            // Initialize the components in the two panels
            m_lblJdbcUrl        = new JLabel(JDBCMessages.getString("JDBC_URL")); //$NON-NLS-1$
            m_txtJdbcUrl        = new JTextField();
            m_lblDrvClassName   = new JLabel(JDBCMessages.getString("DRV_CLASS")); //$NON-NLS-1$
            m_txtDrvClassName   = new JTextField();
            m_lblDataSource     = new JLabel(JDBCMessages.getString("DSN_LBL")); //$NON-NLS-1$
            m_cbxDSNs           = new JTextField();
            m_lblExtraParams    = new JLabel(JDBCMessages.getString("EXTRA_PARAM")); //$NON-NLS-1$
            m_txtExtraParams    = new JTextField();
            // FlowLayout places the label and then the combo left to right in add order.
            m_DBTypePanel 	    = new JPanel(new FlowLayout(FlowLayout.LEFT));
            m_lblDBType		    = new JLabel(JDBCMessages.getString("DB_TYPE")); //$NON-NLS-1$
            m_cbDBType 		    = new JComboBox(DB_TYPES);
            // Starting on the null entry means a new connection stores no database type until the
            // user picks one.
            m_cbDBType.setSelectedIndex(0);
            m_DBTypePanel.add(m_lblDBType, 
            		new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            m_DBTypePanel.add(m_cbDBType, 
            		new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            
            // Pack the components in the panel with JDBC-ODBC-bridge
            m_JdbcOdbcPanel.setLayout(new GridBagLayout());
            m_JdbcOdbcPanel.add(m_lblDataSource, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            m_JdbcOdbcPanel.add(m_cbxDSNs, 
                new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            m_JdbcOdbcPanel.add(m_lblExtraParams, 
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            // weighty 1.0 on the last row absorbs the spare vertical space, keeping both rows at
            // the top of the card; the third-party card repeats this.
            m_JdbcOdbcPanel.add(m_txtExtraParams, new GridBagConstraints(1, 1, 0, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            
            // Pack the components in the panel with third-party driver
            m_ThirdPartyDrvPanel.setLayout(new GridBagLayout());
            m_ThirdPartyDrvPanel.add(m_lblJdbcUrl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            m_ThirdPartyDrvPanel.add(m_txtJdbcUrl, new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            m_ThirdPartyDrvPanel.add(m_lblDrvClassName, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            m_ThirdPartyDrvPanel.add(m_txtDrvClassName, new GridBagConstraints(1, 1, 0, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            
            // Pack the two panels into the container panel using the card layout manager.
            m_ContainterPanel.add(m_JdbcOdbcPanel, "Card1"); //$NON-NLS-1$
            m_ContainterPanel.add(m_ThirdPartyDrvPanel, "Card2"); //$NON-NLS-1$
            // Show the ODBC card first, matching the initial flag and radio selection.
            m_CardLayout.show(m_ContainterPanel, "Card1"); //$NON-NLS-1$
            
            // Finally add the three panels into this panel
            JPanel cpanel = new JPanel(new BorderLayout());
            cpanel.add(m_DrvTypePanel, BorderLayout.NORTH);
            cpanel.add(m_ContainterPanel, BorderLayout.CENTER);
            // The driver choice and its card sit in the NORTH region, and the database-type row
            // takes CENTER below them.
            add(cpanel, BorderLayout.NORTH);
            add(m_DBTypePanel, BorderLayout.CENTER);
        } catch (Exception e) {
        	// Any failure during construction is only logged, with the first stack frame as the
        	// message, so the constructor never throws.
        	Logger.getLogger(DMJDBCBasicPanel.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);        
        }
    }
    
    /**
     * Delegates to the owning DMJDBCConnectionPanel.
     */
    public void clear() {
    	m_connPanel.clear();
    }
    /**
     * populate the property bundle with the settings in this panel.
     */
    public void populateComponent(Properties toBeSaved) {
        if (m_JdbcOdbcSelected) {
            toBeSaved.setProperty("driver", DRIVER_CLASSNAME); //$NON-NLS-1$
            String dsn = m_cbxDSNs.getText();
            String extraParams = m_txtExtraParams.getText();
            if (dsn != null && dsn.trim().length() > 0)
            {
                toBeSaved.setProperty("dataSourceName", dsn); //$NON-NLS-1$
                toBeSaved.setProperty("customUrl", "jdbc:odbc:" + dsn); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                toBeSaved.remove("dataSourceName"); //$NON-NLS-1$
                toBeSaved.remove("customUrl"); //$NON-NLS-1$
            }
            if (extraParams != null && extraParams.trim().length() > 0) {
                toBeSaved.setProperty("parameters", extraParams); //$NON-NLS-1$
            }
        } else {
            String drvClass = m_txtDrvClassName.getText();
            String url = m_txtJdbcUrl.getText();
            if (drvClass != null && drvClass.trim().length() > 0) {
                toBeSaved.setProperty("driver", drvClass); //$NON-NLS-1$
            }
            if (url != null && url.trim().length() > 0) {
                toBeSaved.setProperty("customUrl", url); //$NON-NLS-1$
            }
        }
        // Combo entries are Strings or the leading null, so the cast holds.
        String dbType = (String)this.m_cbDBType.getSelectedItem();
        if (dbType == null)
        	toBeSaved.remove(DB_TYPE_CLASS_REFTYPE_STRING);
        else
        	toBeSaved.setProperty(DB_TYPE_CLASS_REFTYPE_STRING, dbType);
    }
    
    public void setDefaultPrompts() {
    }
    
    /**
     * Matches case-insensitively against DB_TYPES, so "oracle" selects "Oracle". The null entry
     * never matches, and a name that is not in the list leaves the current selection unchanged.
     */
    public void setDBType(String dbType) {
    	if (dbType == null)
    		this.m_cbDBType.setSelectedIndex(0);
    	else {
    		for (int i = 0; i < DB_TYPES.length; i++) {
    			if (dbType.equalsIgnoreCase(DB_TYPES[i])) {
    				this.m_cbDBType.setSelectedIndex(i);
    				break;
    			}
    		}
    	}
    }

    /**
     * Null in third-party mode, where the DSN card is hidden.
     */
    private String getDsn() {
        return m_JdbcOdbcSelected ? m_cbxDSNs.getText() : null;
    }
        
    /**
     * Ignored for null or outside ODBC mode, which is why updatePrompts switches the mode first.
     */
    public void setDsn(String dsn) {
        if (dsn != null && m_JdbcOdbcSelected) {
        	m_cbxDSNs.setText(dsn);
        }
    }
    
    /**
     * Returns the extra-parameter text trimmed.
     */
    private String getExtraParams() {
        String params = null;
        params = m_txtExtraParams.getText();
        params = (params != null) ? params.trim() : params;
        return params;
    }
    
    public void setExtraParams(String extraParams) {
        if (m_JdbcOdbcSelected) {
            m_txtExtraParams.setText(extraParams != null ? extraParams : ""); //$NON-NLS-1$
        }
    }
    
    /**
     * ODBC mode always reports the bridge class; third-party mode reports the trimmed class-name
     * text, which may be empty.
     */
    public String getDriverClass() {
        String drvClassName = null;
        if (!m_JdbcOdbcSelected) {
            drvClassName = m_txtDrvClassName.getText();
            drvClassName = (drvClassName != null) ? drvClassName.trim() : drvClassName;
        } else {
            drvClassName = DRIVER_CLASSNAME;
        }
        return drvClassName;
    }
    
    /**
     * Applies only in third-party mode; null becomes an empty field.
     */
    public void setDriverClass(String drvClassName) {
        if (!m_JdbcOdbcSelected) {
            m_txtDrvClassName.setText(drvClassName != null ? drvClassName : ""); //$NON-NLS-1$
        }
    }
    
    /**
     * Third-party mode returns the trimmed URL text. ODBC mode builds the URL instead: DSN "Sales"
     * with parameters "UID=a" gives "jdbc:odbc:Sales;UID=a", and empty parameters give
     * "jdbc:odbc:Sales"; the DSN itself is not trimmed.
     */
    public String getThirdPartyJdbcUrl() {
        String jdbcUrl = null;
        if (!m_JdbcOdbcSelected) {
            jdbcUrl = m_txtJdbcUrl.getText();
            jdbcUrl = (jdbcUrl != null) ? jdbcUrl.trim() : jdbcUrl;
        } else {
            String dsn = getDsn();
            String extraParams = getExtraParams();
            // The extra parameters, if any, are appended to the DSN separated by ';'
            jdbcUrl = "jdbc:odbc:" + ((extraParams != null && extraParams.length() > 0) ? (dsn + ";" + extraParams) : dsn); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return jdbcUrl;
    }
    
    /**
     * Applies only in third-party mode; null becomes an empty field.
     */
    public void setThirdPartyJdbcUrl(String jdbcUrl) {
        if (!m_JdbcOdbcSelected) {
            m_txtJdbcUrl.setText(jdbcUrl != null ? jdbcUrl : ""); //$NON-NLS-1$
        }
    }
    
    public boolean isJdbcOdbc() {
        return m_JdbcOdbcSelected;
    }
    
    /**
     * Programmatic counterpart of clicking a radio. JRadioButton.setSelected fires no ActionEvent,
     * so the flag and the card are set here directly rather than through the listeners.
     */
    public void setDriverType(boolean isOdbc) {
        if (isOdbc) {
        	m_JdbcOdbcBridge.setSelected(true);
        	m_JdbcOdbcSelected = true;
        	m_CardLayout.show(m_ContainterPanel, "Card1"); //$NON-NLS-1$
        } else {
        	m_ThirdPartyDriver.setSelected(true);
        	m_JdbcOdbcSelected = false;
        	m_CardLayout.show(m_ContainterPanel, "Card2"); //$NON-NLS-1$
        }
    }

}
