package oracle.dbtools.raptor.utils;

import java.sql.Connection;
import java.util.Map;

import oracle.dbtools.raptor.nls.NLSProvider;

/**
 * Utilities for handling cached NLS parameters
 */
public class NLSUtils
{
  /**
   * Key names for the cached NLS settings.
   */
  public static final String  NLS_LANG =           "NLS_LANG";
  public static final String  NLS_TERR =           "NLS_TERR";
  public static final String  NLS_SORT =           "NLS_SORT";
  public static final String  NLS_COMP =           "NLS_COMP";
  public static final String  NLS_DATE_LANG =      "NLS_DATE_LANG";
  public static final String  NLS_DATE_FORM =      "NLS_DATE_FORM";
  public static final String  NLS_TS_FORM =        "NLS_TS_FORM";
  public static final String  NLS_TS_TZ_FORM =     "NLS_TS_TZ_FORM";
  public static final String  NLS_DEC_SEP =        "NLS_DEC_SEP";
  public static final String  NLS_GRP_SEP =        "NLS_GRP_SEP";
  public static final String  NLS_CURR =           "NLS_CURR";
  public static final String  NLS_ISO_CURR =       "NLS_ISO_CURR";
  public static final String  NLS_LENGTH =         "NLS_LENGTH";

  /**
   * Set NLS values from Preferences
   * @param connection The connection for the NLS service context
   */
  public static void setNlsFromPrefs(Connection connection){
    // Every method delegates to the NLSProvider chosen for the given connection, so the behaviour
    // depends on that connection's provider.
    NLSProvider.getProvider(connection).setNlsFromPrefs();
  }

  /** 
   * Return the value on where to use
   * @param connection The connection for the current session
   * @param value The value with current value
   * @return value by preference order for display, this is used in the display table preference dialog
   */
  public static Object getValue(Connection connection, Object value) {
    // Returns what the provider returns for the value, unchanged by this class.
    return NLSProvider.getProvider(connection).getValue(value);
  }

  /**
   * Update the defaults used where a value is not found in the connection specific list
   * @param connection The connection for the current session
   * @param defaults List of default values for the specific connection
   */
  public static void updateDefaults(Connection connection, Map<String, String> defaults) {
    // The defaults apply only to the provider for this connection.
    NLSProvider.getProvider(connection).updateDefaults(defaults);
  }

  /**
   * populate the client-side NLS utilities with values retrieved from the session
   * @param connection
   */
  public static void populateNLS(Connection connection) {
    // Refreshes the provider's cached values from the session; the getters below read those cached
    // values.
    NLSProvider.getProvider(connection).populateNLS();
  }

  /**
   * get the current NLS format for dates
   * @return The current date format
   */
  public static String getDateFormat(Connection connection) {
    return NLSProvider.getProvider(connection).getDateFormat();
  }

  /**
   * get the current NLS format for timestamp with timezone type
   * @return The current date format
   */
  public static String getTimeStampWithTimeZoneFormat(Connection connection) {
    return NLSProvider.getProvider(connection).getTimeStampWithTimeZoneFormat();
  }

  /**
   * get the current NLS format for timestamp type
   * @return The current date format
   */
  public static String getTimeStampFormat(Connection connection) {
    return NLSProvider.getProvider(connection).getTimeStampFormat();
  }

  /**
   * get the current decimal separator
   * @return The current decimal separator (dot, comma...)
   */
  public static char getDecimalSeparator(Connection connection) {
    return NLSProvider.getProvider(connection).getDecimalSeparator();
  }

  /**
   * Return the value on how to use it in SQL select/where 
   * @param connection The connection for the current session
   * @param value The value with current value
   * @return value by a NLS supported SQL string to be substituted in a SQL statement
   */
  public static String toSql(Connection connection, Object value) {
    // The result is meant to be placed in a SQL statement and follows the session's NLS settings.
    return NLSProvider.getProvider(connection).getSQL(value);
  }
  
  /**
   * Return the value according to (for example) the date format for display
   * @param connection The connection for the current session
   * @param value The value with current value
   * @return value by current display item for instance date and timestamp according to the NLS settings
   */
  public static String format(Connection connection, Object value) {
    return NLSProvider.getProvider(connection).format(value);
  }
  
  /**
   * @param connection The connection to the database under NLS control
   * @return Return the database character set.
   */
  public static String getDBCharset(Connection connection){
    return NLSProvider.getProvider(connection).getDBCharset();
  }

}
