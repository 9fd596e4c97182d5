/*
 * Connection panel for the generic JDBC connection type, hosting a DMJDBCBasicPanel that fills the
 * whole panel. getConnectionProperties stamps the type markers onto the inherited m_props and lets
 * the basic panel add its settings. updatePrompts does the reverse: it reads a saved bundle,
 * infers ODBC or third-party mode from the customUrl prefix, switches the basic panel to that
 * mode, and only then pushes the field values.
 */
package oracle.dbtools.thirdparty.jdbc;

import java.awt.BorderLayout;
import java.util.Properties;

import oracle.dbtools.raptor.connections.IConnectionPanel;

public class DMJDBCConnectionPanel extends IConnectionPanel {
	public static final String SUBTYPE_JDBC = "JDBC";
	/**
	 * The connection type and the subtype are the same string, "JDBC".
	 */
	public static final String CONNECTION_TYPE = SUBTYPE_JDBC;

	private static final long serialVersionUID = -2722778367897023975L;
	private DMJDBCBasicPanel m_basicPanel;
	
	public DMJDBCConnectionPanel() {
		super();
		this.setLayout(new BorderLayout());
		this.m_basicPanel = new DMJDBCBasicPanel(this);
		add(m_basicPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Does nothing, so DMJDBCBasicPanel.clear has no effect either.
	 */
	public void clear() {
		
	}

	@Override
	public Properties getConnectionProperties() {
		// Writes into the same inherited m_props on every call, so keys the basic panel neither
		// sets nor removes keep their earlier values.
		m_props.setProperty("subtype", SUBTYPE_JDBC); //$NON-NLS-1$
		m_props.setProperty("RaptorConnectionType", CONNECTION_TYPE); //$NON-NLS-1$
		this.m_basicPanel.populateComponent(m_props);
		return m_props;
	}

	@Override
	public String getConnectionType() {
		return CONNECTION_TYPE;
	}

	public String getDriver() {
		return m_basicPanel.getDriverClass();
	}
	
	@Override
	public void setDefaultPrompts() {
	}

	/**
	 * A customUrl starting with "jdbc:odbc" selects ODBC mode and restores dataSourceName and
	 * parameters; anything else, including a missing URL, selects third-party mode with the driver
	 * and URL. For example, customUrl "jdbc:odbc:Sales" with dataSourceName "Sales" shows the ODBC
	 * card holding Sales. setDriverType must come before the field setters, which drop values
	 * outside their own mode.
	 */
	@Override
	public void updatePrompts(Properties props) {
		String url = props.getProperty("customUrl"); //$NON-NLS-1$
		String driverClass = ""; //$NON-NLS-1$
		String dsn="";  //$NON-NLS-1$
		String extraParams=""; //$NON-NLS-1$
		String customUrl="";  //$NON-NLS-1$
        boolean isOdbc = false;
        url = (url != null) ? url : ""; //$NON-NLS-1$
        if (url.startsWith("jdbc:odbc")) //$NON-NLS-1$
        	isOdbc = true;
        if (isOdbc) {
            dsn = props.getProperty("dataSourceName"); //$NON-NLS-1$
            extraParams = props.getProperty("parameters"); //$NON-NLS-1$
        } else {
            driverClass = props.getProperty("driver"); //$NON-NLS-1$
            customUrl = url;
        }
        if (isOdbc) {
            m_basicPanel.setDriverType(true);
            m_basicPanel.setDsn(dsn);
            m_basicPanel.setExtraParams(extraParams);
        } else {
            m_basicPanel.setDriverType(false);
            m_basicPanel.setDriverClass(driverClass);
            m_basicPanel.setThirdPartyJdbcUrl(customUrl);            
        }
        String dbType = props.getProperty(DMJDBCBasicPanel.DB_TYPE_CLASS_REFTYPE_STRING);
        // A null type selects the empty entry, and an unknown type leaves the combo unchanged.
        m_basicPanel.setDBType(dbType);
        
	}
	
}
