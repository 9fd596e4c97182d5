/*
 * Builds the basic-details tab of the SQL Server connection dialog: host, port, a database combo
 * box, and checkboxes for an empty password and for Windows authentication. populateComponent
 * turns the fields into hostname, port and a jTDS customUrl property. retrieveDatabase does the
 * reverse by taking the database name after the last slash of customUrl. The retrieve button
 * connects through the jTDS driver with the owning panel's user name and password and fills the
 * combo box from master..sysdatabases. The checkbox handlers tell the dialog whether its user name
 * and password fields apply, and they show a domain row only for Windows authentication on a
 * non-Windows platform.
 */
package oracle.dbtools.thirdparty.sqlserver;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.ConnectException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.connections.CDComponentView;
import oracle.dbtools.raptor.conntypes.RaptorClassLoader;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.PlatformUtils;

class BasicPanel extends JPanel implements CDComponentView {
	
	private static final long serialVersionUID = 428751755326227573L;
	/**
	 * Owning connection panel; it supplies the connection name, user name, password, status line
	 * and the dialog whose fields are switched on and off.
	 */
	private final SQLServerConnectionPanel _basicPanel;
	private JLabel _hostLbl = new JLabel();
	protected JTextField tfdHost = new JTextField(15);
	private JLabel _portLbl = new JLabel();
	protected JTextField tfdPort = new JTextField(15);
	private JComboBox _sqlServerDbComboBox;
	private JButton _retrieveDatabaseButton;
	/**
	 * When ticked, an empty password is sent and the dialog's password field is turned off.
	 */
	private JCheckBox _autoPasswordCheck = new JCheckBox();
	private JCheckBox _windowsAuthenticate = new JCheckBox();
	private JLabel _domainLbl = new JLabel();
	/**
	 * Domain name, appended to the URL as ;domain= only for Windows authentication off Windows; it
	 * stays read-only and grey until setWindowsAuthSelected enables it.
	 */
	protected JTextField tfdDomain = new JTextField(15);
	/**
	 * Whether the platform is Windows; refreshed from PlatformUtils in jbInit and in both checkbox
	 * handlers, and read by the retrieve button's branches.
	 */
	private boolean isWindows = true;
	
	public BasicPanel(SQLServerConnectionPanel basicPanel) {
		_basicPanel = basicPanel;

		// A layout failure is only logged as a warning, so the panel is still constructed.
		try {
			jbInit();
		} catch (Exception ex) {
			Logger log = Logger.getLogger(this.getClass().getName());
			log.log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
		}
	}

	@Override
	public void clear() {
		tfdHost.setText("");
		tfdPort.setText("");
		// Relies on jbInit having created the combo box through getsqlServerDbComboBox.
		_sqlServerDbComboBox.removeAllItems();
	}

	@Override
	public void populateComponent(Properties connectionProps) {
		// Stays empty when nothing is selected, which leaves the URL ending in a bare slash.
		String dbName = "";

		connectionProps.setProperty("hostname", tfdHost.getText().trim());
		connectionProps.setProperty("port", tfdPort.getText().trim());

		Object item = _sqlServerDbComboBox.getSelectedItem();
		if (item != null) {
			dbName = item.toString();
		}

		String customUrl = "";

		if (dbName.length() < 1) {
			customUrl = "jdbc:jtds:sqlserver://" + tfdHost.getText().trim() + ":" + tfdPort.getText().trim() + "/";
		} else {
			customUrl = "jdbc:jtds:sqlserver://" + tfdHost.getText().trim() + ":" + tfdPort.getText().trim() + "/"	+ dbName;
		}

		// retrieveDatabase later parses this property back to restore the selected database.
		connectionProps.setProperty("customUrl", customUrl);
	}

	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());

		ResourceUtils.resButton(_autoPasswordCheck, Messages.getString("BasicPanel.10"));
		ResourceUtils.resButton(_windowsAuthenticate, SQLServerExplorerResource.getString("WINDOWS_AUTHENTICATION"));
		ResourceUtils.resLabel(_hostLbl, tfdHost, ConnectionDialogArb.getString("CONNECTION_DIALOG_DETAILS_HOST"));
		ResourceUtils.resLabel(_portLbl, tfdPort, ConnectionDialogArb.getString("CONNECTION_DIALOG_DETAILS_PORT"));
		ResourceUtils.resLabel(_domainLbl, tfdDomain, SQLServerExplorerResource.getString("DOMAIN_NAME"));
		this.tfdDomain.setEditable(false);
		this.tfdDomain.setBackground(Color.LIGHT_GRAY);
		
		//get OS
		this.isWindows = PlatformUtils.isWindows();

		// Both listeners route through the setters, so the dialog's user name and password fields
		// are updated whenever a box changes.
		this._autoPasswordCheck.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setDefaultPasswordSelected(ItemEvent.SELECTED == e.getStateChange());
			}
		});

		this._windowsAuthenticate.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				setWindowsAuthSelected(ItemEvent.SELECTED == e.getStateChange());
			}
		});

		// Rows 0 and 1 hold the checkboxes and rows 2 and 3 hold host and port. Row 4 is left free
		// for the domain row, and row 5 holds the button and combo box. The glue in row 6 takes
		// the leftover height.
		this.add(this._autoPasswordCheck, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		this.add(this._windowsAuthenticate, new GridBagConstraints(0, 1, 5, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		this.add(this._hostLbl, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		this.add(this.tfdHost, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
		this.add(this._portLbl, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		this.add(this.tfdPort, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
		this.add(Box.createVerticalGlue(), new GridBagConstraints(0, 6, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
		// Defaults; 1433 is the standard SQL Server port.
		this.tfdHost.setText("localhost");
		this.tfdPort.setText("1433");

		// Puts the combo box in column 1 of row 5, beside the retrieve button in column 0.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 5, 0, 0);
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.gridy = 5;
		gbc.gridx = 1;

		GridBagConstraints gbcC = new GridBagConstraints();
		gbcC.fill = GridBagConstraints.HORIZONTAL;
		gbcC.insets = new Insets(10, 0, 0, 0);
		gbcC.anchor = GridBagConstraints.NORTH;
		gbcC.gridy = 5;
		gbcC.gridx = 0;
		this.add(retrieveDatabaseButton(), gbcC);
		this.add(getsqlServerDbComboBox(), gbc);
	}

	/**
	 * Created lazily, so jbInit and later callers share one combo box.
	 */
	protected JComboBox getsqlServerDbComboBox() {
		if (this._sqlServerDbComboBox == null)
			this._sqlServerDbComboBox = new JComboBox();
		return this._sqlServerDbComboBox;
	}

	/**
	 * Creates and labels the button on the first call, then attaches the listener that validates
	 * the input and lists the databases.
	 */
	protected JButton retrieveDatabaseButton() {
		if (this._retrieveDatabaseButton == null) {
			this._retrieveDatabaseButton = new JButton();
			ResourceUtils.resButton(this._retrieveDatabaseButton, Messages.getString("BasicPanel.11"));
		}

		this._retrieveDatabaseButton.addActionListener(new ActionListener() {
			private static final String JTDS_DRIVER_CLASS = "net.sourceforge.jtds.jdbc.Driver";

			// An empty connection name is an error. An empty user name is also an error, unless
			// Windows authentication is ticked on Windows, in which case the connection goes
			// ahead. Windows authentication off Windows with an empty domain is an error.
			// Otherwise the connection is made.
			public void actionPerformed(ActionEvent e) {
				try {
					if (_basicPanel.getConnectionName().length() < 1) {
						_basicPanel.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + Messages.getString("BasicPanel.13"));
					}

					else if (_basicPanel.getUserName().length() < 1
							|| _basicPanel.getUserName().length() < 1)
					{
						if(!_windowsAuthenticate.isSelected() || (_windowsAuthenticate.isSelected() && !isWindows))
							_basicPanel.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + Messages.getString("BasicPanel.14"));
						else
							//continue with login
						{
                            _basicPanel.setStatus("");
			                // The driver class comes from the loader RaptorClassLoader finds for
			                // it, or from Class.forName when none is found. It is instantiated and
			                // called directly instead of going through DriverManager.
			                ClassLoader cl = RaptorClassLoader.findClassLoader(JTDS_DRIVER_CLASS);
			                Class<?> driverClass = cl != null? cl.loadClass(JTDS_DRIVER_CLASS):Class.forName(JTDS_DRIVER_CLASS);
			                Driver driver = driverClass.asSubclass(Driver.class).newInstance();
			                
			                Properties props = new Properties();
							String userName = _basicPanel.getUserName();
							String password = _basicPanel.getPassword();
							// some setup for the computed URL
							String hostName = tfdHost.getText().trim();
							String computedUrl = "jdbc:jtds:sqlserver://" + hostName + ":" + tfdPort.getText().trim();
							if(_windowsAuthenticate.isSelected() && !isWindows)
								computedUrl += ";domain=" + tfdDomain.getText();
							if (userName != null)
								props.setProperty("user", userName);
							// The empty-password box overrides any typed password by sending an
							// empty one.
							if (_autoPasswordCheck.isSelected())
								props.put("password", "");
							else if (password != null)
								props.setProperty("password", password);
							Connection connection = driver.connect(computedUrl, props);
							ResultSet rs = connection.prepareStatement("select name from master..sysdatabases ORDER by name").executeQuery();

							// The list is cleared only after the query has run, so a failed
							// connection leaves the previous entries in place.
							_sqlServerDbComboBox.removeAllItems();
							while (rs.next()) {
								String dbName = rs.getString("name");
								if (dbName != null)
									_sqlServerDbComboBox.addItem(dbName);
							}

							connection.close();
						}
					}
					else if (_windowsAuthenticate.isSelected() && !isWindows && 
							(tfdDomain.getText()==null || tfdDomain.getText().length() <=0 )){
						_basicPanel.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + Messages.getString("BasicPanel.15"));
					} else {
						// Same connect-and-list steps as the Windows-authentication path above,
						// taken when a user name is present.
						_basicPanel.setStatus("");
		                ClassLoader cl = RaptorClassLoader.findClassLoader(JTDS_DRIVER_CLASS);
		                Class<?> driverClass = cl != null? cl.loadClass(JTDS_DRIVER_CLASS):Class.forName(JTDS_DRIVER_CLASS);
		                Driver driver = driverClass.asSubclass(Driver.class).newInstance();
		                
		                Properties props = new Properties();
						String userName = _basicPanel.getUserName();
						String password = _basicPanel.getPassword();
						// some setup for the computed URL
						String hostName = tfdHost.getText().trim();
						String computedUrl = "jdbc:jtds:sqlserver://" + hostName + ":" + tfdPort.getText().trim();
						if(_windowsAuthenticate.isSelected() && !isWindows)
							computedUrl += ";domain=" + tfdDomain.getText();
						if (userName != null)
							props.setProperty("user", userName);
						if (_autoPasswordCheck.isSelected())
							props.put("password", "");
						else if (password != null)
							props.setProperty("password", password);
						Connection connection = driver.connect(computedUrl, props);
						ResultSet rs = connection.prepareStatement("select name from master..sysdatabases ORDER by name").executeQuery();
		
						_sqlServerDbComboBox.removeAllItems();
						while (rs.next()) {
							String dbName = rs.getString("name");
							if (dbName != null)
								_sqlServerDbComboBox.addItem(dbName);
						}
		
						connection.close();
					}

				} catch (SQLException ex) {
					// A ConnectException cause is reported with the host name through
					// SQL_SERVER_CONNECTION_ERROR; other SQL errors show the driver's own message.
					if (ex.getCause() instanceof ConnectException) {
						_basicPanel.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + ConnectionDialogArb.format("SQL_SERVER_CONNECTION_ERROR", new Object[]{tfdHost.getText()}));
					} else {
						_basicPanel.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + ex.getMessage());
					}
				} catch (InstantiationException ex) {
                    _basicPanel.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + ex.getMessage());
				} catch (IllegalAccessException ex) {
                    _basicPanel.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + ex.getMessage());
				} catch (ClassNotFoundException ex) {
                    _basicPanel.setErrorStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_FAILURE") + ex.getMessage());
				}
			}
		});
		return this._retrieveDatabaseButton;
	}

	protected void retrieveDatabase(Properties connectionProps) {
		this._sqlServerDbComboBox.removeAllItems();

		String customUrl = connectionProps.getProperty("customUrl");
		if (customUrl != null) {
			String dbName = customUrl.substring(customUrl.lastIndexOf('/') + 1);
			if (dbName != null) {
				this._sqlServerDbComboBox.addItem(dbName);
				this._sqlServerDbComboBox.setSelectedItem(dbName);
			}
		}
	}

	public JCheckBox get_autoPasswordCheck() {
		return this._autoPasswordCheck;
	}

	public void set_autoPasswordCheck(JCheckBox check) {
		this._autoPasswordCheck = check;
	}

	public JCheckBox get_windowsAuthenticate() {
		return this._windowsAuthenticate;
	}

	/**
	 * Changing the selection fires the item listener, which runs setWindowsAuthSelected.
	 */
	public void set_windowsAuthenticate( boolean selected) {
		this._windowsAuthenticate.setSelected(selected);
	}

	public boolean get_isWindows() {
		return this.isWindows;
	}

	public JTextField getTfdDomain() {
		return tfdDomain;
	}

	public void setDomain(String domain) {
		this.tfdDomain.setText(domain);
	}

	/**
	 * The password field is used only when the empty-password box is clear and Windows
	 * authentication is not in effect on Windows. For example, with the box clear off Windows, the
	 * password field is used.
	 */
	void setDefaultPasswordSelected( boolean selected) {
		
		this.isWindows = PlatformUtils.isWindows();
		
		// Called from the listener with the box's current state, so setSelected finds nothing
		// changed and fires no further event.
		_autoPasswordCheck.setSelected( selected);
		
		if( !selected && 
				(!isWindows || 
				   (isWindows && !_windowsAuthenticate.isSelected()) ))

			_basicPanel.getDialog().usePassword(true);

		else
			_basicPanel.getDialog().usePassword(false);
		
	}

	/**
	 * Windows authentication off Windows turns on user name and password and adds an editable
	 * domain row in grid row 4. On Windows it turns off user name and password and disables the
	 * empty-password box. Unticking it turns the user name back on, lets the password follow the
	 * empty-password box, and removes the domain row.
	 */
	void setWindowsAuthSelected( boolean selected) {
		
		this.isWindows = PlatformUtils.isWindows();
		
		_windowsAuthenticate.setSelected( selected );

		if( selected && !isWindows ){
			
			_basicPanel.getDialog().useUserName(true);
			_basicPanel.getDialog().usePassword(true);

			this._autoPasswordCheck.setEnabled(true);
			this.add(this._domainLbl, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
			this.add(this.tfdDomain, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
			// revalidate makes the layout pick up the added row; the same is done after the
			// removal below.
			this.revalidate();

			this.tfdDomain.setEditable(true);
			this.tfdDomain.setBackground(Color.WHITE);
		}
		else if(selected && isWindows){
			
			this._autoPasswordCheck.setEnabled(false);			
			_basicPanel.getDialog().useUserName(false);
			_basicPanel.getDialog().usePassword(false);
		}
		else{
			_basicPanel.getDialog().useUserName(true);
			
			if(!_autoPasswordCheck.isSelected())
				_basicPanel.getDialog().usePassword(true);
			else
				_basicPanel.getDialog().usePassword(false);
			
			this._autoPasswordCheck.setEnabled(true);
			this.remove(this._domainLbl);
			this.remove(this.tfdDomain);
			this.revalidate();
		}
	}
	/**
	 * Restores the host and port defaults set in jbInit and empties the database list.
	 */
	public void setDefaultPrompts() {
		this.tfdHost.setText("localhost");
		this.tfdPort.setText("1433");
		this._sqlServerDbComboBox.removeAllItems();		
	}
}
