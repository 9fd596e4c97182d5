package oracle.dbtools.raptor.timesten.connection;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.timesten.commands.TTInstanceInformation;
import oracle.jdeveloper.db.adapter.AbstractConnectionCreator;

public class TimesTenConnectionCreator extends AbstractConnectionCreator {
	public final static String SUBTYPE_THIRD_PARTY = "TimesTen";
	private final static Logger LOGGER = Logger.getLogger(TimesTenConnectionCreator.class
			.getPackage().getName());

	/**
	 * Copies every property name from src, including names that only come from src's defaults, but
	 * never overwrites a key target already has.
	 */
	protected void setCustomProperties(Properties src, Properties target) {
		Enumeration keys = src.propertyNames();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (target.getProperty(key) != null)
				continue;
			target.setProperty(key, src.getProperty(key));
		}
	}

	protected boolean allowNullPassword() {
		return true;
	}

	@Override
	public boolean shouldEncrypt(String key) {
		// The Oracle-side password is stored encrypted like the main password; a null key would
		// throw here.
		if (key.equals("oraclePassword")) {
			return true;
		}
		return super.shouldEncrypt(key);

	}

	public boolean shouldPromptForPassword(Properties connectionInfo) {
		return shouldPromptForPasswordImpl(connectionInfo);
	}

	/**
	 * Returns true only when access control is on, a non-blank user differing from the OS user is
	 * given, and no password is set at all. An empty password string does not prompt.
	 */
	public static boolean shouldPromptForPasswordImpl(Properties aProperties) {
		/*
		 * Prompt only when access control is enabled, a user other than the
		 * current OS user is given and no password is set.
		 */
		String username = aProperties.getProperty("user");
		String password = aProperties.getProperty("password");

		if (TTInstanceInformation.getInstance().accessControlEnabled()) {
			if (username == null)
				return false;
			// If the username is blank or is same as the current 
			// OS username then we don't need to prompt for the 
			// password
			if (username.length() == 0 
					|| username.equals(getCurrentUserName())) {
				return false;
			}
			
			if (password == null)
				return true;
		}

		return false;
	}
	
	/**
	 * Falls back to the empty string only if reading the property throws; a missing property still
	 * returns null.
	 */
	private static String getCurrentUserName() {
		String userName = "";
		try {
			userName = System.getProperty("user.name");
		} catch (Exception e) {
			// Shouldn't happen but log stack trace just in case
			LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
		
		return userName;
	}

	/*
	 * Saves the sys1 and sys2 passwords in memory under the connection name
	 * and restores a saved sys2 password when none is given.
	 */
	@Override
	public Connection getConnection(Properties props) throws SQLException {
		// Order matters: passwords given now are cached first, so a later connect under the same
		// name without oraclePassword reuses the cached value.
		X10ConnectionProperties x10CP = X10ConnectionProperties
				.getTheInstance();
		String connName = props.getProperty("ConnName");
		String sys1password = props.getProperty("password");

		if (sys1password != null) {
			x10CP.addProperty(connName, "sys1", sys1password);
		}

		String sys2password = props.getProperty("oraclePassword");
		if (sys2password != null) {
			x10CP.addProperty(connName, "sys2", sys2password);
			// Sets the property to the value it already holds.
			props.setProperty("oraclePassword", sys2password);
		} else {
			/*
			 * If the passwords were saved in memory, then they need to be added
			 * into the connection properties
			 */
			sys2password = x10CP.getProperty(connName, "sys2");
			if (sys2password != null)
				props.setProperty("oraclePassword", sys2password);
		}
		// props is modified in place, so the caller sees the restored oraclePassword afterwards.
		return super.getConnection(props);
	}
}
