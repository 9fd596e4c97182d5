package oracle.dbtools.raptor.databasecopy;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Message bundle wrapper for messages in copy panels.
 * This class subclasses the common superclass {@link MessagesBase}.
 * Constants below support {@link CopyPanelArb#getString(String)} retrieving messages from the bundle.
 * @see #getString(String)
 */
public class CopyPanelArb extends MessagesBase {
  /**
   * These constants equal their bundle keys so callers can pass them to getString instead of
   * string literals.
   */
  public final static String SOURCE_ERROR_TITLE = "SOURCE_ERROR_TITLE";
  public final static String DEST_ERROR_TITLE = "DEST_ERROR_TITLE";
  public final static String SOURCE_ERROR_MESS = "SOURCE_ERROR_MESS";
  public final static String DEST_ERROR_MESS = "DEST_ERROR_MESS";
  public final static String DATA_ERROR_CONNECT = "DATA_ERROR_CONNECT";
  public final static String DATA_INSERT_ERROR = "DATA_INSERT_ERROR";
  public final static String INSERTED_ROWS_INTO = "INSERTED_ROWS_INTO";
  public final static String DISABLE_FK = "DISABLE_FK";
  public final static String ENABLE_FK = "ENABLE_FK";
  public final static String ERROR = "ERROR";
  public final static String QUERY_CANCELLED = "QUERY_CANCELLED";
  public final static String SAME_CONN = "SAME_CONN";
  public final static String FROM_LABEL = "FROM_LABEL";
  public final static String TO_LABEL = "TO_LABEL";
  public final static String LOG_WINDOW_TITLE = "LOG_WINDOW_TITLE";
  public final static String LOG_WINDOW_TOOLTIP = "LOG_WINDOW_TOOLTIP";
  public final static String LOG_WINDOW_NAME = "LOG_WINDOW_NAME";
  public final static String RADIO_CREATE = "RADIO_CREATE";
  public final static String RADIO_DROP = "RADIO_DROP";
  public final static String RADIO_TRUNC = "RADIO_TRUNC";
  public final static String PROGRESS_TITLE = "PROGRESS_TITLE";
  public final static String PROGRESS_MESSAGE = "PROGRESS_MESSAGE";
  public final static String MOVING_DATA_MESSAGE = "MOVING_DATA_MESSAGE";
  public final static String NO_DETAILS = "NO_DETAILS";
  public final static String COPY_CANCELED = "COPY_CANCELED";
  public final static String MENU_TEXT = "MENU_TEXT";
  public final static String DIALOG_TITLE = "DIALOG_TITLE";
  public final static String FILE_CREATION_ERROR = "FILE_CREATION_ERROR";
  public final static String NO_ROLLBACK = "NO_ROLLBACK";

  /**
   * Name of the {@link java.util.ResourceBundle} used in this arb.
   * The ResourceBundle is loaded using this arb's classloader.
   */
  private static final String BUNDLE_NAME = "oracle.dbtools.raptor.databasecopy.CopyPanelArb";  //$NON-NLS-1$
  
  /**
   * Single instance of this arb
   */
  private static final CopyPanelArb INSTANCE = new CopyPanelArb();

  /**
   * Private so the single INSTANCE is the only way to reach the bundle.
   */
  private CopyPanelArb() { 
    super(BUNDLE_NAME, CopyPanelArb.class.getClassLoader());
  }
  
  /**
   * Returns the value for the specified <code>key</code> from a {@link java.util.ResourceBundle} mapped to this class.
   * The bundle's name is specified in the {@link #BUNDLE_NAME} constant.
   * For example the message might contain tags like <code>{0}</code> and <code>{1}</code> which could be filled
   * by calling {@link #format(String, Object...)}.
   *  
   * @param key the specified key for the value
   * @return the raw and unformatted value from the bundle.
   */
  public static String getString(String key) {
    return INSTANCE.getStringImpl(key);
  }

  /**
   * Returns the value for the specified <code>key</code> from a {@link java.util.ResourceBundle} mapped to this class.
   * The bundle's name is specified in the {@link #BUNDLE_NAME} constant.
   * 
   * @param key the specified key for the value
   * @return the raw and unformatted value from the bundle.
   * @see #getString(String)
   */
  public static String get(String key) {
    // Same lookup as getString, kept as a shorter alias.
    return INSTANCE.getStringImpl(key);
  }

  
  /**
   * Returns the value for the specified <code>key</code> from a {@link java.util.ResourceBundle} mapped to this class
   * and formats it using the passed arguments.
   * The bundle's name is specified in the {@link #BUNDLE_NAME} constant.
   * 
   * @param pattern the key of the message pattern.
   * @param args the arguments to fill into the pattern to generate the message text
   * @return the message with arguments pre-filled
   * @see #getString(String)
   */  
  public static String format(String pattern, Object... args) {
    // The pattern is looked up by key first and then filled with args, so pattern is a key and not
    // the message text.
    return INSTANCE.formatImpl(pattern, args);
  }

  /**
   * Returns the icon for the specified <code>key</code> from a {@link java.util.ResourceBundle} mapped to this class
   * The bundle's name is specified in the {@link #BUNDLE_NAME} constant.
   * 
   * @param key the specified key for the value
   * @return the icon for the key.
   * @see #getImage(String)
   */
  public static Icon getIcon(String key) {
    return INSTANCE.getIconImpl(key);
  }

  /**
   * Returns the value for the specified <code>key</code> from a {@link java.util.ResourceBundle} mapped to this class
   * as an Integer.
   * The bundle's name is specified in the {@link #BUNDLE_NAME} constant.
   * 
   * @param key the specified key for the value
   * @return the integer value for the key.
   */
  public static Integer getInteger(String key) {
    return INSTANCE.getIntegerImpl(key);
  }

  /**
   * Get the Image for the specified <code>key</code> from a {@link java.util.ResourceBundle} mapped to this class
   * The bundle's name is specified in the {@link #BUNDLE_NAME} constant.
   * 
   * @param key the specified key for the value
   * @return the image for the key.
   * @see #getIcon(String)
   */  
  public static Image getImage(String key) {
    return INSTANCE.getImageImpl(key);
  }

}
