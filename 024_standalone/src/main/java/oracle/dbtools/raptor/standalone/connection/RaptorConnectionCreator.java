/*
 * Opens JDBC connections from a connection's property set, with optional Kerberos login and a
 * follow-on proxy session. getConnection works on a copy of the caller's properties, may swap the
 * thin URL for an OCI or thin variant depending on the thick-driver setting, and either connects
 * directly or first logs in through JAAS and connects inside that Subject. setCustomProperties is
 * the hook that moves the extra session and Kerberos keys into the driver properties. getPassword
 * is reached only from the Kerberos callback and reports a cancelled prompt back through a marker
 * property, which the login failure handler then checks.
 */
package oracle.dbtools.raptor.standalone.connection;

import com.sun.security.auth.module.Krb5LoginModule;

import java.io.File;
import java.io.IOException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.raptor.dialogs.conn.ConnectionInfoPanel;
import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.WindowsOSUtils;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.PlatformUtils;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;
import oracle.jdeveloper.db.adapter.OracleConnectionCreator;

/**
 * Connection creator that always asks for a password and accepts null passwords, layering Kerberos
 * and proxy handling over the base creator.
 */
public class RaptorConnectionCreator extends OracleConnectionCreator {

    /**
     * The logger is named after OracleConnectionCreator, not this subclass, so its output is filed
     * under the base class's logger name.
     */
    private static final Logger LOGGER = Logger.getLogger(OracleConnectionCreator.class.getName());

    /**
     * Returns true regardless of the properties passed.
     */
    public boolean shouldPromptForPassword(final Properties properties) {
        return true;
    }

    /**
     * Key that setCustomProperties copies unchanged from the connection properties into the driver
     * properties when present.
     */
    private static String OCI_NEW_PASSWORD = "OCINewPassword";
    /**
     * Marker key that getPassword sets to "true" on a cancelled prompt, so the login failure
     * handler can tell a cancel from a real failure.
     */
    private static String CANCEL_CONNECTION = "RaptorConnectionCreator.cancel_connection";

    /**
     * Builds the connection; the caller's properties are changed only to store a password typed
     * during Kerberos login, and a proxy session is opened afterwards when IS_PROXY is true.
     */
    @Override
    public Connection getConnection(final Properties propertiesFromJDev) throws SQLException {
        Connection connection = null;
        final String username = propertiesFromJDev.getProperty("user");
        final String originalPassword = propertiesFromJDev.getProperty("password");
        String customUrl = propertiesFromJDev.getProperty("customUrl");;
        final Properties properties = new Properties();
        // Work on a copy so URL rewrites and the blanked user and password below do not leak back
        // to the caller's properties.
        properties.putAll(propertiesFromJDev);
        Connections.populateConnectionInfo(properties);
        // Re-read customUrl from the copy after populateConnectionInfo, because that value decides
        // the driver-type check that follows.
        customUrl = properties.getProperty("customUrl");
        final DBConfig dbConfig = DBConfig.getInstance();
        // With the thick driver enabled, a thin URL is replaced by its OCI form; the Kerberos
        // branch below is skipped in that case.
        if (dbConfig.getBoolean("USE_THICK_DRIVER") && ConnectionUtils.scrubOraDriverType(customUrl).equalsIgnoreCase("thin")) {
            properties.setProperty("customUrl", ConnectionUtils.getOCIUrl(properties));
        }
        try {
            final String kerberosConfigFile = dbConfig.getString("KERBEROS_CONFIG");
            // Kerberos is used only with the thin driver; the flag is read from the caller's
            // original properties.
            if (!dbConfig.getBoolean("USE_THICK_DRIVER") && Boolean.parseBoolean(propertiesFromJDev.getProperty("KERBEROS_AUTHENTICATION"))) {
                properties.setProperty("customUrl", ConnectionUtils.getThinUrl(properties));
                if (kerberosConfigFile != null && new File(kerberosConfigFile).exists()) {
                    // java.security.krb5.conf is a JVM-wide system property, so this choice, or
                    // the clear below when the file is missing, affects every later Kerberos login
                    // in the process.
                    System.setProperty("java.security.krb5.conf", kerberosConfigFile);
                }
                else {
                    System.clearProperty("java.security.krb5.conf");
                }
                // The database login carries no user or password; identity comes from the Kerberos
                // credentials instead.
                properties.setProperty("user", "");
                properties.setProperty("password", "");
                final String ticketCache = dbConfig.getString("KERBEROS_CACHE");
                // A non-empty username means an explicit login as that principal; without one,
                // only an existing ticket cache can supply credentials.
                if (username != null && !username.equals("")) {
                    final Subject subject = new Subject();
                    final String pass = originalPassword;
                    final Properties passPropsName = new Properties();
                    passPropsName.putAll(propertiesFromJDev);
                    final Properties passProps = passPropsName;
                    final Krb5LoginModule krb5LoginModule = new Krb5LoginModule();
                    final Map<String, String> sharedState = new HashMap<String, String>();
                    final Map<String, String> options = new HashMap<String, String>();
                    // doNotPrompt=false lets the login module call the handler below for a
                    // password.
                    options.put("doNotPrompt", "false");
                    if (ticketCache != null && !ticketCache.equals("")) {
                        options.put("useTicketCache", "true");
                        options.put("ticketCache", ticketCache);
                    }
                    else {
                        options.put("useTicketCache", "false");
                    }
                    options.put("principal", username);
                    // Supplies the stored password when it is non-empty, otherwise prompts through
                    // getPassword and records the answer in passProps so it can be written back
                    // once the connection succeeds.
                    final CallbackHandler handler = new CallbackHandler() {
                        public void handle(final Callback[] callback) throws IOException, UnsupportedCallbackException {
                            for (int i = 0; i < callback.length; ++i) {
                                if (!(callback[i] instanceof PasswordCallback)) {
                                    // Only password callbacks are answered; any other callback
                                    // type aborts the login.
                                    throw new UnsupportedCallbackException(callback[i], CreateDialogArb.getString("UNRECOGNISED_CALLBACK"));
                                }
                                final PasswordCallback passwordCallback = (PasswordCallback)callback[i];
                                if (pass != null && !pass.equals("")) {
                                    passwordCallback.setPassword(pass.toCharArray());
                                }
                                else {
                                    final Properties p_name = new Properties();
                                    p_name.putAll(passProps);
                                    String password = null;
                                    password = RaptorConnectionCreator.this.getPassword(p_name, passProps);
                                    passProps.setProperty("password", password);
                                    if (password == null) {
                                        passwordCallback.setPassword(null);
                                    }
                                    else {
                                        passwordCallback.setPassword(password.toCharArray());
                                    }
                                }
                            }
                        }
                    };
                    // Login and commit must both run: commit is what places the Kerberos
                    // credentials into subject for the doAs call below.
                    krb5LoginModule.initialize(subject, handler, sharedState, options);
                    boolean val = false;
                    try {
                        val = krb5LoginModule.login();
                        krb5LoginModule.commit();
                    }
                    catch (LoginException e) {
                        // A prompt cancelled in getPassword becomes a ConnectionCanceledException
                        // instead of a plain SQL error.
                        final String val2 = passProps.getProperty(CANCEL_CONNECTION);
                        if (val2 != null && val2.equals("true")) {
                            throw new ConnectionCanceledException();
                        }
                        throw new SQLException(e.getLocalizedMessage());
                    }
                    if (!val) {
                        throw new SQLException(CreateDialogArb.getString("KERBEROS_CREDENTIALS"));
                    }
                    properties.setProperty("oracle.net.authentication_services", "(KERBEROS5)");
                    // Properties rejects null values, so only pass a configured ticket cache
                    if (ticketCache != null) {
                        properties.setProperty("oracle.net.kerberos5_cc_name", ticketCache);
                    }
                    // Creating a driver instance makes sure the Oracle driver class is loaded
                    // before connecting.
                    new OracleDriver();
                    final Properties props = new Properties();
                    props.putAll(properties);
                    final Properties finalProps = props;
                    final RaptorConnectionCreator outer = this;
                    try {
                        // Connecting inside doAs lets the driver find the committed Kerberos
                        // credentials in subject; doGetConnection exists so the anonymous action
                        // can reach the base getConnection.
                        connection = Subject.<Connection>doAs(subject, new PrivilegedExceptionAction<Connection>() {
                            @Override
                            public Connection run() throws SQLException {
                                return outer.doGetConnection(finalProps);
                            }
                        });
                    	// A password typed at the prompt is copied back to the caller's properties
                    	// only when the caller supplied none, e.g. original "" and typed "pw"
                    	// stores "pw".
                    	if (connection != null){
                    	    final String tempPassword = passProps.getProperty("password");
                    	    if (ModelUtil.hasLength(tempPassword) && !ModelUtil.hasLength(originalPassword)){
                    	    	propertiesFromJDev.setProperty("password", tempPassword);
                    	    }
                    	}
                    }
                    catch (PrivilegedActionException pae) {
                        final Throwable cause = pae.getCause();
                        // SQL failures from the privileged connect are rethrown as they are; any
                        // other cause is only logged.
                        if (cause instanceof SQLException) {
                            throw (SQLException)cause;
                        }
                        RaptorConnectionCreator.LOGGER.log(Level.WARNING, pae.getStackTrace()[0].toString(), pae);
                    }
                }
                else {
                    // Ticket-cache-only Kerberos also asks for mutual authentication, and fails at
                    // once if no cache path is configured.
                    properties.setProperty("oracle.net.authentication_services", "(KERBEROS5)");
                    properties.setProperty("oracle.net.kerberos5_mutual_authentication", "true");
                    if (ticketCache != null && !ticketCache.equals("")) {
                        properties.setProperty("oracle.net.kerberos5_cc_name", ticketCache);
                        connection = super.getConnection(properties);
                    }
                    else {
                        throw new SQLException(CreateDialogArb.getString("KERBEROS_CREDENTIALS"));
                    }
                }
            }
            else {
                // Non-Kerberos path: the base creator connects with the possibly rewritten copy.
                connection = super.getConnection(properties);
            }
            final String proxy = propertiesFromJDev.getProperty("IS_PROXY");
            if (proxy != null && Boolean.parseBoolean(proxy)) {
                this.openProxySession(connection, properties);
            }
            return connection;
        }
        catch (SQLException s) {
            throw s;
        }
    }

    /**
     * Delegates straight to the base creator; getConnection calls it from inside the privileged
     * action.
     */
    public Connection doGetConnection(final Properties properties) throws SQLException {
        return super.getConnection(properties);
    }

    /**
     * Returns true regardless of input.
     */
    protected boolean allowNullPassword() {
        return true;
    }

    /**
     * Runs the base mapping first, then adds or overrides entries in oracleProperties from the
     * connection properties.
     */
    protected void setCustomProperties(final Properties properties, final Properties oracleProperties) {
        super.setCustomProperties(properties, oracleProperties);
        final String username = properties.getProperty("user");
        final String password = properties.getProperty("password");
        final String customUrl = properties.getProperty("customUrl");
        final String driver = ConnectionUtils.scrubOraDriverType(customUrl);

        // With OS authentication over thin on Windows, the session OS user is reported as the
        // domain-qualified user name.
        if(Boolean.parseBoolean(properties.getProperty("OS_AUTHENTICATION")) && PlatformUtils.isWindows() && driver.equalsIgnoreCase("thin")) {
            oracleProperties.setProperty("v$session.osuser", WindowsOSUtils.getUserWithDomain());
        }

        if(properties.getProperty(OCI_NEW_PASSWORD) != null) {
            oracleProperties.setProperty(OCI_NEW_PASSWORD, properties.getProperty(OCI_NEW_PASSWORD));
        }

        // Each listed key present in properties is copied unchanged; keys listed twice are simply
        // written twice with the same value.
        final String[] props = new String[] { "oracle.net.authentication_services", "oracle.net.kerberos5_cc_name", "oracle.net.authentication_services", "oracle.net.kerberos5_mutual_authentication", "oracle.net.kerberos5_cc_name", "access.alternate.url" };
        for (final String prop : props) {
            String val = null;
            val = properties.getProperty(prop);
            if (val != null) {
                oracleProperties.setProperty(prop, val);
            }
        }

        final String rUseMachineName = System.getProperty("jdbc.machine");
        if(rUseMachineName == null) {
            // the machine name is only sent when jdbc.machine is set
            oracleProperties.remove("v$session.machine");
        } else {
            // When jdbc.machine is set, a machine name longer than 60 characters is cut to its
            // first 60, e.g. 75 characters become 60.
            final String rMachineName =oracleProperties.getProperty("v$session.machine");
            if(rMachineName != null && rMachineName.length() > 60) {
                oracleProperties.setProperty("v$session.machine", rMachineName.substring(0, 60));
            }
        }

    }

    /**
     * Opens a proxy session on an existing connection according to PROXY_TYPE; types other than
     * the two handled ones leave the connection unchanged.
     */
    private void openProxySession(final Connection connection, final Properties prop) throws SQLException {
        final String proxyType = prop.getProperty("PROXY_TYPE");
        final Properties proxyProp = new Properties();
        if (proxyType.equals("USER NAME")) {
            final String proxyUserName = prop.getProperty("PROXY_USER_NAME");
            final String proxyUserPasssword = prop.getProperty("PROXY_USER_PASSWORD");
            if (proxyUserPasssword != null && proxyUserPasssword.length() > 0) {
                // With a proxy password the name is sent as "name/password", e.g. "app" and
                // "secret" become "app/secret".
                proxyProp.put("PROXY_USER_NAME", proxyUserName + "/" + proxyUserPasssword);
            }
            else {
                proxyProp.put("PROXY_USER_NAME", proxyUserName);
            }
            ((OracleConnection)connection).openProxySession(1, proxyProp);
        }
        else if (proxyType.equals("DISTINGUISHED NAME")) {
            // The distinguished-name form passes both the user name and the distinguished name to
            // the driver.
            proxyProp.put("PROXY_USER_NAME", prop.getProperty("PROXY_USER_NAME"));
            proxyProp.put("PROXY_DISTINGUISHED_NAME", prop.getProperty("PROXY_DISTINGUISHED_NAME"));
            ((OracleConnection)connection).openProxySession(2, proxyProp);
        }
    }



    /**
     * Prompts for a password using a copy of the first property set and reports a cancel through
     * the second, which the Kerberos callback shares with the login failure handler.
     */
    String getPassword(final Properties connectInfo_name, final Properties connectInfo_password) throws IOException {
        String password = null;
        final Properties connectInfo = new Properties();
        connectInfo.putAll(connectInfo_name);
        // Clearing the marker first means a cancel from an earlier prompt cannot be mistaken for
        // one from this prompt.
        connectInfo_password.remove(CANCEL_CONNECTION);
        try {
            ConnectionInfoPanel.promptForConnection(connectInfo);
            // A missing password becomes "", so this method never returns null.
            if (connectInfo.getProperty("password") == null) {
                password = "";
            } else {
                password = connectInfo.getProperty("password");
            }
            return password;
        }
        catch (ConnectionCanceledException e) {
            // The IOException aborts the login; the handler in getConnection then finds this
            // marker and raises ConnectionCanceledException.
            connectInfo_password.setProperty(CANCEL_CONNECTION, "true");
            throw new IOException(e.getLocalizedMessage());
        }
    }
}
