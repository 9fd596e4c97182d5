package oracle.dbtools.raptor.timesten.connection;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.classloader.ConfigurationOrigin;
import oracle.classloader.ConfigurationType;
import oracle.classloader.PolicyClassLoader;
import oracle.dbtools.raptor.connections.IConnectionPanel;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.TimesTenUtil;
import oracle.dbtools.raptor.timesten.commands.TTInstanceInformation;
import oracle.ide.natives.NativeHandler;
import oracle.ide.natives.registry.RegistryException;
import oracle.ide.natives.registry.RegistryKey;
import oracle.ide.natives.registry.RegistryNotAvailableException;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;

// Connection tab for TimesTen
public class TTConnectionPanel extends IConnectionPanel {
	private static final String USER_SPECIFIED_DSN = Messages
			.getString("TTConnectionPanel.UserSpecified");
	private static final String CLIENT_SERVER_ACTION_COMMAND = "C/S";
	private static final String DIRECT_ACTION_COMMAND = Messages
			.getString("TTConnectionPanel.Direct");
	/**
	 * Indexes 1 to 4 are used by getDSNUrl and testConnection; keep the order.
	 */
	private static final String[] ERROR_STRINGS = {
			Messages.getString("TTConnectionPanel.ConnectionCannotBeEmptyForUserSpecifiedDSN"),
			Messages.getString("TTConnectionPanel.ConnectionStringNeedsToIncludeDSNAttribure"),
			Messages.getString("TTConnectionPanel.ConnectionStringCannotContainDSNAttribute"),
			Messages.getString("TTConnectionPanel.ConnectionStringCannotContainOraclePWD"),
			Messages.getString("TTConnectionPanel.AccessControlIsEnabledUsernameORPassword") };

	private static final String PWD_REGEX = "\\s*[pP][wW][dD]\\s*=.*";
	private static final String ORACLE_PWD_REGEX = "\\s*[oO][rR][aA][cC][lL][eE][pP][wW][dD]\\s*=.*";
    /**
     * The same key is written by getConnectionProperties and read back by updatePrompts and
     * isCache.
     */
    public static final String ORACLE_PWD= "oraclePassword";

	private static final String TIMESTEN_DRIVERS_REGEX = TimesTenUtil
			.getRegExForSupportedDrivers();
	private static final Pattern TIMESTEN_DRIVERS_REGEX_PATTERN = Pattern
			.compile(TIMESTEN_DRIVERS_REGEX, Pattern.CASE_INSENSITIVE);

	private static final String ODBC_REGISTRY_KEY = "SOFTWARE\\ODBC\\ODBC.INI";
	private static final String ODBC_DATA_SOURCES_REGISTRY_KEY = "\\ODBC Data Sources";

	private static final String DEFAULT_USER_ODBCINI_FILE = ".odbc.ini";
	private static final String DEFAULT_SYSTEM_ODBCINI_FILE = "sys.odbc.ini";
	private static final String DEFAULT_SYSTEM_INIFILE = "/var/TimesTen/sys.odbc.ini";
	private static final String COMMON_INIFILE = "/etc/odbc.ini";
	
	private static final String DATA_SOURCES_SECTION_REGEX = "\\[ODBC\\s+Data\\s+Sources\\]";

	private JComboBox theDsnList;
	private ButtonGroup theDriverButtonGroup;
	private JRadioButton theCSButton;
	private JRadioButton theDirectButton;
	public static final String DIRECT_DRIVER_CLASSNAME = "com.timesten.jdbc.TimesTenDriver";

	private List<String> theClientDSN = new ArrayList<String>(8);
	private List theCompleteDSNList = new ArrayList(32);

	private DsnSelectListener theDsnSelectListener;
	private JTextField theConnStrField;
	// Cache specific field
	private JPasswordField theCachePWDField;

	private boolean theUserSpecifiedDSNFlag;

	private static Logger theLogger = Logger.getLogger(TTConnectionPanel.class
			.getPackage().getName());

	private TTInstanceInformation theInstance;

	public TTConnectionPanel() {
		super();
		theInstance = TTInstanceInformation.getInstance();
		/*
		 * Revalidate the instance information whenever the panel is shown
		 */
		addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentShown(ComponentEvent event) {
				// Revalidated each time the panel is shown, so instance settings changed since
				// construction are picked up.
				theInstance.validate(TTConnectionPanel.this);
				super.componentShown(event);
			}
		});
		init();
	}

	/*
	 * Add file (jar file) information to system class loader so as to retrieve
	 * classes from the jar file.
	 */
	public static void addFile(File inFile) throws IOException {
		inFile.toURL();

		// Add code source to the System Class Loader
		Class[] cls = new Class[] { URL.class };
		// Works only when the system class loader is a PolicyClassLoader; otherwise the cast
		// throws ClassCastException.
		PolicyClassLoader pcl = (PolicyClassLoader) ClassLoader
				.getSystemClassLoader();

		pcl.addCodeSource(inFile, new ConfigurationOrigin(
		    ConfigurationType.MAIN_CLASS_PATH_ELEMENT, "tt_jar")).toString();
	}


	private void init() {
		
		Insets basicWinInsets = new Insets(10, 5, 0, 0);

		if (theDsnList == null) {
			this.setLayout(new GridBagLayout());

			JLabel theDsnLabel = new JLabel("DSN");

			theDsnList = new JComboBox();
			oracle.ide.util.ResourceUtils.resLabel(theDsnLabel, theDsnList,
					"DSN");
			add(theDsnLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
					basicWinInsets, 0, 0));
			add(theDsnList, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
					basicWinInsets, 0, 0));

			if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
				processWindowsDsn();
			} else {
				processUnixDsn();
			}
			theDsnList.addItem(USER_SPECIFIED_DSN);

		}

		theDriverButtonGroup = new javax.swing.ButtonGroup();
		theCSButton = new javax.swing.JRadioButton(Messages.getString("TTConnectionPanel.clientServer"),
				true);
		theCSButton.setActionCommand(CLIENT_SERVER_ACTION_COMMAND);
		theDirectButton = new javax.swing.JRadioButton(Messages.getString("TTConnectionPanel.directDriver"));
		theDirectButton.setActionCommand(DIRECT_ACTION_COMMAND);

		// If list of user DSNs is empty, switch to user specified state
		if (theDsnList.getItemCount() == 1) {
			theUserSpecifiedDSNFlag = true;
			theCSButton.setEnabled(true);
			theCSButton.setSelected(true);
			theDirectButton.setEnabled(true);
		} else {
			theCSButton.setEnabled(false);
			theDirectButton.setEnabled(false);
		}
		theDriverButtonGroup.add(theCSButton);
		theDriverButtonGroup.add(theDirectButton);

		theDsnSelectListener = new DsnSelectListener(theDriverButtonGroup);
		// The listener is attached only after the list is filled. Adding the first item selects
		// it, so it does not run during population. The listener also needs the button group,
		// which is built just above.
		theDsnList.addActionListener(theDsnSelectListener);

		add(new javax.swing.JLabel(Messages.getString("TTConnectionPanel.connectionType")),
				new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						java.awt.GridBagConstraints.FIRST_LINE_START,
						java.awt.GridBagConstraints.NONE, basicWinInsets, 0, 0));
		javax.swing.JPanel buttonPanel = new javax.swing.JPanel(
				new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(theCSButton);
		buttonPanel.add(theDirectButton);
		add(buttonPanel, new java.awt.GridBagConstraints(1, 1, 1, 1, 0.0, 0.1,
				java.awt.GridBagConstraints.FIRST_LINE_START,
				java.awt.GridBagConstraints.NONE, basicWinInsets, 0, 0));
		add(new JLabel(Messages.getString("TTConnectionPanel.connectionString")),
				new java.awt.GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						java.awt.GridBagConstraints.FIRST_LINE_START,
						java.awt.GridBagConstraints.NONE, basicWinInsets, 0, 0));
		// The single space becomes empty after the trim in getDSNUrl.
		theConnStrField = new JTextField(" ", 32);
		add(theConnStrField, new java.awt.GridBagConstraints(1, 2, 1, 1, 1.0,
				0.0, java.awt.GridBagConstraints.FIRST_LINE_START,
				java.awt.GridBagConstraints.HORIZONTAL, basicWinInsets, 0, 0));
		add(new JLabel(Messages.getString("TTConnectionPanel.oraclePasswordForCache")),
				new java.awt.GridBagConstraints(0, 3, 1, 1, 0.0, 0.9,
						java.awt.GridBagConstraints.FIRST_LINE_START,
						java.awt.GridBagConstraints.NONE, basicWinInsets, 0, 0));
		theCachePWDField = new JPasswordField(16);
		add(theCachePWDField, new java.awt.GridBagConstraints(1, 3, 1, 1, 1.0,
				0.9, java.awt.GridBagConstraints.FIRST_LINE_START,
				java.awt.GridBagConstraints.HORIZONTAL, basicWinInsets, 0, 0));
	}

	/*
	 * Reset the entries and credential usage of the panel
	 */

	public void clear() {
		// Index -1 clears the selection; DsnSelectListener returns early on a null selection.
		theDsnList.setSelectedIndex(-1);
		theConnStrField.setText("");
		theCachePWDField.setText("");
		theUserSpecifiedDSNFlag = false;
		_cd.usePassword(true);
		_cd.useUserName(true);

	}

	public Properties getConnectionProperties(boolean includeOraclePWD) throws ConnectionException {
		theLogger.info("Include OraclePWD" + includeOraclePWD);
		// The panel's own m_props object is filled in place and returned, not a copy.
		Properties props = this.m_props;
		props.put("RaptorConnectionType", "TimesTen");
		props.put("driver", DIRECT_DRIVER_CLASSNAME);
		props.put("subtype", "TimesTen");
		
		
		 
		props.put("user", getUserName());
		props.put("password", getPassword());

		String url = getDSNUrl();
		if (url == null) {
			return null;
		}
		props.put("URL", url);
		props.put("customUrl", url);
		
		String oraclePasswd = new String(theCachePWDField.getPassword());
		// An empty cache password leaves ORACLE_PWD out; isCache relies on that key's presence to
		// decide whether to run the Oracle test.
		if (oraclePasswd.length() > 0) {
			props.put(ORACLE_PWD, oraclePasswd);
		}
		/* With access control enabled, the password of the current user
		 * is not kept in the properties
		 */
		suppressPasswordAndUserName(props, isCSUrl(url));
		return props;

	}

	// Given the panel fields, generate the JDBC URL to be used. Syntax checks
	// are also done here

	/**
	 * Generate the JDBC URL for use with the driver. For a user specified DSN
	 * the connection string must contain the DSN attribute and the connection
	 * type is taken from the radio buttons. For a listed DSN the connection
	 * type is client/server if the DSN was found to be a client DSN, direct
	 * otherwise.
	 */
	private String getDSNUrl() throws ConnectionException {
		boolean isClient = false;
		String connString = theConnStrField.getText().toUpperCase().trim();
		StringBuffer url = new StringBuffer(256);
		url.append("jdbc:timesten:");

		Object selectedDsn = theDsnList.getSelectedItem();
		if (selectedDsn == null) {
			setErrorStatus(ERROR_STRINGS[1]);
			throw new ConnectionException(ERROR_STRINGS[1]);
		}
		String dsnName = selectedDsn.toString();

		if (theUserSpecifiedDSNFlag) {
			// A substring test on the upper-cased text, so "dsn=" in any case passes.
			if (connString.indexOf("DSN=") == -1) {
				setErrorStatus(ERROR_STRINGS[1]);
				throw new ConnectionException(ERROR_STRINGS[1]);
			}
			if (connString.indexOf("CONNECTIONCHARACTERSET=") != -1) {
				setErrorStatus(Messages.getString("TTConnectionPanel.ConnectionCharacterSetCannotBeSpecified"));
				throw new ConnectionException(
						Messages.getString("TTConnectionPanel.ConnectionCharacterSetCannotBeSpecified"));
			}
			if (hasPassword(connString)) {
				setErrorStatus(ERROR_STRINGS[3]);
				throw new ConnectionException(ERROR_STRINGS[3]);
			}
			// Compared with the fixed "C/S" command; DIRECT_ACTION_COMMAND is localized and never
			// compared.
			isClient = (theDriverButtonGroup.getSelection().getActionCommand()
					.equals(CLIENT_SERVER_ACTION_COMMAND)) ? true : false;

		} else {
			// DSN attribute not allowed for build-in DSN
			if (connString.indexOf("DSN=") != -1) {
				setErrorStatus(ERROR_STRINGS[2]);
				throw new ConnectionException(ERROR_STRINGS[2]);
			}
			if (hasPassword(connString)) {
				setErrorStatus(ERROR_STRINGS[3]);
				throw new ConnectionException(ERROR_STRINGS[3]);
			}
			// Recover the connection type by checking the list of client DSNs
			isClient = (isCSDsn(dsnName)) ? true : false;
			// The field was upper-cased and trimmed above, so a listed DSN "sampledb" with field "
			// typemode=0 " gives
			// "jdbc:timesten:direct:DSN=sampledb;TYPEMODE=0;ConnectionName=<name>". An empty field
			// leaves ";;", which updatePrompts skips as an empty piece.
			connString = ("DSN=" + dsnName + ";" + connString);
		}

		url.append(isClient ? "client:" : "direct:");
		url.append(connString);

		url.append(";ConnectionName=");
		url.append(getConnectionName());

		return url.toString();
	}

	public void testConnection(Properties props) throws ConnectionException {
		Properties props2=getConnectionProperties(true);
		// The prompt check uses the caller's properties, while the connection below uses props2,
		// freshly built from the panel fields.
		if (TimesTenConnectionCreator.shouldPromptForPasswordImpl(props)) {
			setErrorStatus(ConnectionDialogArb
					.getString("CONNECTION_DIALOG_STATUS_FAILURE") + ERROR_STRINGS[4]);
			theLogger.log(Level.SEVERE, ERROR_STRINGS[4]);
			throw new ConnectionException(ERROR_STRINGS[4]);
		}
		theLogger.log(Level.INFO, "Testing TimesTen connection "
				+ getConnectionName());

		try {
			/* Get a real connection */
			theLogger.log(Level.INFO, "Start testing TimesTen connection "
					+ getConnectionName());

			Connection conn = DatabaseConnections.getInstance()
					.getConnection(props2);

			SQLWarning w = conn.getWarnings();
			while (w != null) { 
				theLogger.log(Level.WARNING, w.getLocalizedMessage());
				w = w.getNextWarning();
			}
			// Pass the password used for the test back to the dialog
			this.getDialog().setPassword(props2.getProperty("password"));
			/* If cache is involved, we do extra work to test the link to Oracle */
			if (isCache(props2)) {
				testCacheConnection(conn);
			}
			theLogger.log(Level.INFO, "TimesTen connection to "
					+ getConnectionName() + " succeeded");
			setStatus(ConnectionDialogArb.getString("CONNECTION_DIALOG_STATUS_SUCCESS"));

		} catch (Exception e) {
			theLogger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			// Remove the "[TimesTen...]" tags from the message
			String msg = e.getLocalizedMessage();
			int startBracketIndex;
			int endBracketIndex;

			// Each pass cuts one "[TimesTen...]" tag, so "[TimesTen][TimesTen ODBC Driver]Data
			// store not found" becomes "Data store not found". A "[TimesTen" with no closing "]"
			// ends the loop and leaves the rest of the text as is.
			while (true) {
				startBracketIndex = msg.indexOf("[TimesTen");
				if (startBracketIndex != -1) {
					endBracketIndex = msg.indexOf("]", startBracketIndex);
					if (endBracketIndex == -1) {
						break;
					}

					String newMsg = msg.substring(0, startBracketIndex);
					newMsg = newMsg.concat(msg.substring(endBracketIndex + 1,
							msg.length()));
					msg = newMsg;
				} else {
					break;
				}
			}
			setErrorStatus(ConnectionDialogArb
					.getString("CONNECTION_DIALOG_STATUS_FAILURE") + msg);
			theLogger.log(Level.SEVERE, e.getLocalizedMessage());
			throw new ConnectionException(msg);
		}

	}

	public static boolean isCSUrl(String url) {
		// Matches the "jdbc:timesten:client:" prefix written by getDSNUrl.
		return (url.indexOf(":client:") != -1) ? true : false;
	}

	private boolean isCSDsn(String dsn) {
		return (theClientDSN.contains(dsn)) ? true : false;
	}

	private void suppressPasswordAndUserName(Properties props,
			boolean isCSConnection) {
		/*
		 * With access control enabled, the password is not kept when no user
		 * name is given or the user name is the current login name
		 */
		if (this.theInstance.accessControlEnabled() &&
				props != null &&
				(getUserName() == null ||getUserName().equals(getCurrentUserName()))) {
			theLogger.log(Level.INFO,
					"Access control enabled, suppress password for external user");
			props.remove("password");
		}

		
	}

	/* Get current user's name */
	private String getCurrentUserName() {
		// Stays "" if reading the property throws.
		String currentUser = "";
		try {
			currentUser = System.getProperty("user.name");
			theLogger.info("Current user name" + currentUser);
		} catch (Exception e) {
			theLogger.log(Level.WARNING, "Cannot get login name", e);
		}
		return currentUser;
	}

	/*
	 * Replaces values in panel with values from props. Determine type of
	 * connection being configured based on props content
	 */
	public void updatePrompts(Properties props) {
		StringBuffer lastUsedUrl = new StringBuffer(32);
		String theUrl = props.getProperty("URL");

		// Splits the URL built by getDSNUrl back into the panel fields. For
		// "jdbc:timesten:client:DSN=foo;UID=x;ConnectionName=c", the first piece yields
		// attrArray[3] "DSN" and value "foo". "UID=x;" is kept for the connection string, and
		// ConnectionName is dropped because getDSNUrl appends it again.
		String[] pArray = theUrl.split(";");
		for (String pStr : pArray) {
			if (pStr.length() == 0) {
				continue;
			}
			String[] nvArray = pStr.split("=");

			if (nvArray.length == 0
					|| nvArray[0]
							.equals("ConnectionName")) {
				continue;
			}
			if (nvArray[0].startsWith("jdbc:timesten:")) {
				String[] attrArray = nvArray[0].split(":");
				if (attrArray.length < 4) {
					theLogger.log(Level.SEVERE, "Poorly formed URL "
							+ nvArray[0]);
					continue;
				}
				// A DSN that is in the discovered list is simply reselected. Any other DSN
				// switches to the user specified entry and goes back into the connection string as
				// "DSN=foo;", with the driver button taken from whether the prefix contains
				// "client".
				if (attrArray[3].equalsIgnoreCase("DSN")
						&& theCompleteDSNList.contains(nvArray[1])) {
					// setSelectedItem fires DsnSelectListener, and that is what sets
					// theUserSpecifiedDSNFlag and the button enabling here.
					theDsnList.setSelectedItem(nvArray[1]);
				} else {
					theDsnList.setSelectedItem(USER_SPECIFIED_DSN);
					theDirectButton.setEnabled(true);
					theCSButton.setEnabled(true);
					theCSButton.setSelected(false);
					theDirectButton.setSelected(false);
					if (nvArray[0].indexOf("client") != -1) {
						theCSButton.setSelected(true);
					} else {
						theDirectButton.setSelected(true);
					}
					lastUsedUrl.append(attrArray[3] + "=" + nvArray[1] + ";");
				}
			} else {
				lastUsedUrl.append(pStr + ";");
			}
		}

		theConnStrField.setText(lastUsedUrl.toString());
		String oraclePwd = props.getProperty(ORACLE_PWD);
		if (oraclePwd != null) {
			theCachePWDField.setText(oraclePwd);
		}
	}

	public void setDefaultPrompts() {
	}

	// Written so that the order of files in the list is controlled. Expected
	// order is $ODBCINI (or $HOME/.odbc.ini), $SYSODBCINI (or
	// <daemon home>/sys.odbc.ini), /var/TimesTen/sys.odbc.ini, /etc/odbc.ini
	private List<String> getUnixODBCFiles() {
		String userHome;
		String userODBCINI;
		String systemODBCINI;
		String theInstanceHome;
		String theDaemonHome;

		List<String> fileList = new ArrayList<String>(4);

		try {
			userHome = System.getProperty("user.home");

			// If ODBCINI is not set, assume $HOME/.odbc.ini
			userODBCINI = getIniSetting("ODBCINI", userHome + "/"
					+ DEFAULT_USER_ODBCINI_FILE);
			theLogger.log(Level.INFO, "Using ODBCINI file" + userODBCINI);
			fileList.add(userODBCINI);
			theDaemonHome = theInstance.getEffectiveDaemonHome();
			// With no daemon home, "<instance home>/info" is used, so the default becomes
			// "<instance home>/info/sys.odbc.ini".
			if (theDaemonHome == null || theDaemonHome.equals("")) {
				theInstanceHome = theInstance.getEffectiveInstanceHome();
				theDaemonHome = theInstanceHome + "/info";
			}
			// If SYSODBCINI is not set, assume <daemon home>/sys.odbc.ini
			systemODBCINI = getIniSetting("SYSODBCINI", theDaemonHome + "/"
					+ DEFAULT_SYSTEM_ODBCINI_FILE);
			theLogger.log(Level.INFO, "Using SYSODBCINI file" + systemODBCINI);
			fileList.add(systemODBCINI);
			fileList.add(DEFAULT_SYSTEM_INIFILE);
			fileList.add(COMMON_INIFILE);
		} catch (Exception e) {
			theLogger.log(
					Level.WARNING,
					"Cannot access one or more system properties, DSN list may be incomplete",
					e);
		}
		return fileList;
	}

	// A system property of the same name wins, then the environment variable,
	// then the default
	private static String getIniSetting(String name, String defaultValue) {
		String value = System.getenv(name);
		return System.getProperty(name, (value != null) ? value : defaultValue);
	}

	/*
	 * This method extracts the list of TimesTen ODBC data sources from the
	 * odbc.ini file. It returns the following list structure
	 * result[0] ==> a list of all dsns result[1] ==> list of client dsns
	 * (subset of result[0])
	 */
	@SuppressWarnings("unchecked")
	private static Object[] getDsnListFromOdbcIniFile(String fullFileName) {
		Object result[] = new Object[2];
		List dsnList = new ArrayList(8);
		List clientDsnList = new ArrayList(8);

		result[0] = dsnList;
		result[1] = clientDsnList;

		FileReader fr;
		try {
			fr = new FileReader(fullFileName);
		} catch (FileNotFoundException fileException) {
			// No file, nothing to do
			return result;
		}

		BufferedReader br = null;
		String strLine = null;
		try {
			// Only the [ODBC Data Sources] section is read. Scanning stops at the next section
			// header, including a repeated one. Blank lines and lines starting with "#" are
			// skipped.
			theLogger.info("Processing" + fullFileName);
			br = new BufferedReader(fr);
			boolean inDataSourceSection = false;
			while ((strLine = br.readLine()) != null) {
				if ((strLine.length() <= 0) ||
						strLine.matches("\\s*#.*")) {
					continue;
				}
				if (strLine.matches("\\s*\\[.*\\]")) {
					if (inDataSourceSection) {
						// done with data section
						break;
					}
				}
				// The section header must fill the whole line with no leading spaces, while the
				// generic header test above allows leading whitespace.
				if (strLine.matches(DATA_SOURCES_SECTION_REGEX)) {
					theLogger.info("Found data store section<" + strLine + ">");
					inDataSourceSection = true;
					continue;
				}

				if (!inDataSourceSection) {
					continue;
				}

				// Only "name=driver" lines with exactly one "=" count. A name is kept only if the
				// whole driver value matches the supported driver pattern, ignoring case.
				String tokenArray[] = strLine.split("=");
				if (tokenArray.length != 2) {
					continue;

				}
				// This is a data source line
				Matcher matcher = TIMESTEN_DRIVERS_REGEX_PATTERN
						.matcher(tokenArray[1]);
				if (matcher.matches()) {
					dsnList.add(tokenArray[0].trim());
					// Here "client" is matched in any case, unlike the registry path, which looks
					// for "Client" exactly.
					if (tokenArray[1].toUpperCase().indexOf("CLIENT") != -1) {
						clientDsnList.add(tokenArray[0].trim());
					}
				}
			}
		} catch (IOException e) {
			theLogger.log(Level.WARNING, "Unexpected IO error", e);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (Exception e) {
			}
		}
		return result;

	}

	// Add the TimesTen instances listed in odbc.ini file to the data source
	// list
	@SuppressWarnings("unchecked")
	private void processUnixDsn() {
		List<String> odbcIniFileList = getUnixODBCFiles();
		for (String iniFile : odbcIniFileList) {
			Object[] dsnListArray = getDsnListFromOdbcIniFile(iniFile);
			List dsnList = (List) dsnListArray[0];
			List clientDsnList = (List) dsnListArray[1];
			// A DSN found in several files is listed once. The list is sorted afterwards, so file
			// order does not decide display order.
			for (String dsnString : (List<String>) dsnList) {
				if (theCompleteDSNList.contains(dsnString)) {
					continue;
				}
				theCompleteDSNList.add(dsnString);
			}
			// Client names are added from every file without de-duplication, so a DSN marked
			// client in any file is treated as client/server.
			theClientDSN.addAll(clientDsnList);
		}
		Collections.sort((List) theCompleteDSNList);
		for (Object str : theCompleteDSNList) {
			theDsnList.addItem(str);
		}
	}

	// To keep it simple, we pass the Iterator and Registry key down to helper
	// functions
	// that populate the dsn list.
	private void processWindowsDsn() {
		NativeHandler theHandler;
		theHandler = new NativeHandler();
		theHandler.initialize();
		// 1. Check all of the HKEY_LOCAL_MAHINE TimesTen DSNs
		processWindowsSystemDsn(theHandler);
		// 2. Check all of the HKEY_CURRENT_USER TimesTen DSNs
		processWindowsUserDsn(theHandler);
		// 3. Sort them away so there is some organization
		Collections.sort((List) theCompleteDSNList);
		for (Object str : theCompleteDSNList) {
			theDsnList.addItem(str);
		}
		// Loading the direct driver class is attempted here; any failure is ignored.
		try {
			Class.forName(DIRECT_DRIVER_CLASSNAME);
		} catch (Exception e) {
		}

	}

	// Process HKEY_LOCAL_MACHINE
	@SuppressWarnings("unchecked")
	private void processWindowsSystemDsn(NativeHandler theHandler) {
		Iterator<String> theRegIt;
		Object iVal = null;

		try {
			RegistryKey registryKey = NativeHandler.getRegistry()
					.getLocalMachineKey();
			// Keys are opened with KEY_READ access
			RegistryKey softwareKey = registryKey.openKey(ODBC_REGISTRY_KEY,
					131097L);
			
			// Each DSN is a subkey of ODBC.INI. Its driver name is then looked up as a value of
			// the same name under "ODBC Data Sources".
			theRegIt = softwareKey.iterateSubKeys();

			iVal = null;

			/* Check for System DataSources */
			RegistryKey theKey = registryKey.openKey(ODBC_REGISTRY_KEY
					+ ODBC_DATA_SOURCES_REGISTRY_KEY,
					131097L);
			addToWindowsDsnList(theRegIt, theKey);

		}

		catch (RegistryNotAvailableException e) {
			theLogger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		} catch (RegistryException e) {
			theLogger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);

		}
		return;

	}

	// Process HKEY_CURRENT_USER
	@SuppressWarnings("unchecked")
	private void processWindowsUserDsn(NativeHandler theHandler) {
		
		Iterator<String> theRegIt;
		Object iVal;
		
		try {
		
			RegistryKey registryKey = NativeHandler.getRegistry()
					.getCurrentUserKey();
			// Keys are opened with KEY_READ access
			RegistryKey softwareKey = registryKey.openKey(ODBC_REGISTRY_KEY,
					131097L);
			theRegIt = softwareKey.iterateSubKeys();

			iVal = null;

			/* Check for User DataSources */
			RegistryKey theCurrentUser = NativeHandler.getRegistry()
					.getCurrentUserKey();
			RegistryKey theKey = theCurrentUser.openKey(ODBC_REGISTRY_KEY
					+ ODBC_DATA_SOURCES_REGISTRY_KEY,
					131097L);
			addToWindowsDsnList(theRegIt, theKey);

		}

		catch (RegistryNotAvailableException e) {
			theLogger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		} catch (RegistryException e) {
			theLogger.log(Level.WARNING, e.getStackTrace()[0].toString(), e);

		}
		return;

	}

	// Code that is shared between processWindowsSystemDsn and
	// processWindowsUserDsn
	@SuppressWarnings("unchecked")
	private void addToWindowsDsnList(Iterator<String> dsnIterator,
			RegistryKey theKey) {
		Iterator theRegIt = dsnIterator;
		Object iVal = null;

		while (theRegIt.hasNext()) {
			iVal = (Object) theRegIt.next();
			String ivalString = iVal.toString();

			try {

				// Subkeys with no value under "ODBC Data Sources", such as that key itself, throw
				// RegistryException and are skipped.
				String currentDsn = theKey.getStringValue(ivalString);
				Matcher matcher = TIMESTEN_DRIVERS_REGEX_PATTERN
						.matcher(currentDsn);
				if (!matcher.matches()) {
					continue;
				}

				// If data source name is already there, skip it
				if (theCompleteDSNList.contains(iVal)) {
					continue;
				}
				theCompleteDSNList.add(iVal);

				// This test is case-sensitive: only a driver name containing "Client" marks a
				// client/server DSN.
				if (currentDsn.indexOf("Client") != -1) {
					/* This data source is a "client" data source */
					theClientDSN.add(iVal.toString());
				}
			} catch (RegistryException e) {
				// Not a TimesTen DSN, skip without error
			}
		}
	}

	public Properties getConnectionProperties() {
		try {
			return getConnectionProperties(false);
		} catch (ConnectionException e) {
			return null;
		}
	}

	public String getDriver() {
		return DIRECT_DRIVER_CLASSNAME;
	}

	/**
	 * Deal with the DSN drop down event. The connection type buttons are
	 * enabled only for a user specified DSN or when no other DSN is listed.
	 */
	private class DsnSelectListener implements ActionListener {
		private final ButtonGroup theBg;

		DsnSelectListener(ButtonGroup theBg) {
			this.theBg = theBg;
		}

		public void actionPerformed(ActionEvent actionevent) {
			if (theDsnList == null || theDsnList.getSelectedItem() == null) {
				return;
			}
			String theDsnItem = theDsnList.getSelectedItem().toString();

			if (theDsnItem.equals(USER_SPECIFIED_DSN)) {
				theUserSpecifiedDSNFlag = true;
			} else {
				suppressPasswordAndUserName((Properties) null,
						isCSDsn(theDsnItem));
			}
			theUserSpecifiedDSNFlag = (theDsnItem.equals(USER_SPECIFIED_DSN)) ? true
					: false;
			Enumeration e = theBg.getElements();
			while (e.hasMoreElements()) {
				// The buttons are enabled for the user specified DSN, or when it is the only
				// entry.
				if (theUserSpecifiedDSNFlag || theDsnList.getItemCount() == 1) {
					((AbstractButton) e.nextElement()).setEnabled(true);
				} else {
					((AbstractButton) e.nextElement()).setEnabled(false);
				}
			}
		}
	}

	

	/**
	 * Checks whether the connection string contains a PWD or OraclePWD
	 * attribute, in any letter case.
	 */
	private boolean hasPassword(String connectionString) {
		String[] tokenArray = connectionString.split(";");
		// Check for PWD or oraclePWD
		for (int i = 0; i < tokenArray.length; i++) {
			if (tokenArray[i].matches(PWD_REGEX)) {
				return true;
			}
			if (tokenArray[i].matches(ORACLE_PWD_REGEX)) {
				return true;
			}
		}
		return false;
	}

	private boolean isCache(Properties props) {
		if (props.getProperty(ORACLE_PWD) != null) {
			return true;
		} 
		return false;
	}
	private boolean testCacheConnection(Connection theConn)
			throws ConnectionException {
		Statement theStatement = null;
		PreparedStatement passThroughStmt = null;
		try {
			theLogger
					.info("Testing end-to-end Oracle connectivity for Cache connection");

			// Autocommit is turned off so the flag setting and the query run in one transaction,
			// which the rollback in the finally block ends.
			theConn.setAutoCommit(false);
			// Pass statements through to Oracle so the query below reaches it
			passThroughStmt = theConn
					.prepareStatement("call ttOptSetFlag('Passthrough',3)");
			passThroughStmt.execute();

			theStatement = theConn.createStatement();
			ResultSet result = theStatement.executeQuery("select * from dual");
			// Only whether the query reaches Oracle matters; the row itself is not read.
			result.next();
			result.close();

			theLogger
					.info("End-to-end Oracle connectivity for Cache connection succeeded.");
			return true;
		} catch (SQLException oracleEx) {
			setErrorStatus(Messages.getString("TTConnectionPanel.CannotConnectToOracle")
					+ oracleEx.getMessage());
			theLogger.log(Level.SEVERE, "Cannot connect to Oracle "
					+ oracleEx.getMessage());
			throw new ConnectionException(Messages.getString("TTConnectionPanel.CannotConnectToOracle")
					+ oracleEx.getMessage());
		} finally {
			/* Reset state */
			try {
				theConn.rollback();
				if (theStatement != null) {
					theStatement.close();
				}
				if (passThroughStmt != null) {
					passThroughStmt.close();
				}
			}

			catch (Exception f) {
			}
		}
	}

	public String getConnectionType() {
		return "TimesTen";
	}
}
