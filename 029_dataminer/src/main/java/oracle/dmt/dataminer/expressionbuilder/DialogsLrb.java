/*
 * Gives static access to the localized strings, images, icons and integers in the expression
 * builder's resource bundle. Each key constant holds its own name as its value, so callers can
 * pass constants instead of bare strings. One private instance, built when the class loads, binds
 * the bundle name and this class's class loader through MessagesBase. Every static method forwards
 * to that instance's matching Impl method, so lookups go through one place.
 */
package oracle.dmt.dataminer.expressionbuilder;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class DialogsLrb extends MessagesBase {

   /**
    * A bundle entry must be spelled exactly like the constant's value, because the lookup uses
    * that text as the key.
    */
   public static final String EXPBLDR_PANEL_VALIDATE_SUCCESS = 
         "EXPBLDR_PANEL_VALIDATE_SUCCESS"; // label

   public static final String EXPBLDR_ERROR_EXPRESSION_EXCEED_MAX = 
         "EXPBLDR_ERROR_EXPRESSION_EXCEED_MAX"; // label

   public static final String EXPBLDR_PANEL_VALIDATE_RUN_PARENT = 
         "EXPBLDR_PANEL_VALIDATE_RUN_PARENT"; // label

   public static final String EXPBLDR_ERROR_PARENT_NODES_NOT_COMPLETE = 
         "EXPBLDR_ERROR_PARENT_NODES_NOT_COMPLETE"; // label

   public static final String EXPBLDR_PANEL_COLUMN_NAME = 
         "EXPBLDR_PANEL_COLUMN_NAME"; // label

   public static final String EXPBLDR_TAB_FUNCTIONS_NVS = 
         "EXPBLDR_TAB_FUNCTIONS_NVS"; // label

   public static final String EXPBLDR_ERROR_ATTRIBUTE_TOOLONG = 
         "EXPBLDR_ERROR_ATTRIBUTE_TOOLONG"; // label

   public static final String EXPBLDR_TAB_ATTRIBUTES_TYPE = 
         "EXPBLDR_TAB_ATTRIBUTES_TYPE"; // label

   public static final String EXPBLDR_TAB_FUNCTIONS_ANALYTICAL = 
         "EXPBLDR_TAB_FUNCTIONS_ANALYTICAL"; // label

   public static final String EXPBLDR_PANEL_VALIDATION_RESULTS = 
         "EXPBLDR_PANEL_VALIDATION_RESULTS"; // label

   public static final String EXPBLDR_ERROR_ATTRIBUTE_NAME_RESERVED = 
         "EXPBLDR_ERROR_ATTRIBUTE_NAME_RESERVED"; // label

   public static final String UNABLE_TO_CREATE_VIEW = 
         "UNABLE_TO_CREATE_VIEW"; // label

   public static final String EXPBLDR_TAB_FUNCTIONS_CHARACTER = 
         "EXPBLDR_TAB_FUNCTIONS_CHARACTER"; // label

   public static final String EXPBLDR_PANEL_VALIDATE_IGNORE = 
         "EXPBLDR_PANEL_VALIDATE_IGNORE"; // label

   public static final String EXPBLDR_TAB_FUNCTIONS = 
         "EXPBLDR_TAB_FUNCTIONS"; // label

   public static final String EXPBLDR_PANEL_VALIDATE_RUN_PARENT_CONFIRM = 
         "EXPBLDR_PANEL_VALIDATE_RUN_PARENT_CONFIRM"; // label

   public static final String EXPBLDR_ERROR_ATTRIBUTE_32 = 
         "EXPBLDR_ERROR_ATTRIBUTE_32"; // label

   public static final String EXPBLDR_PANEL_VALIDATE = 
         "EXPBLDR_PANEL_VALIDATE"; // label

   public static final String EXPBLDR_ERROR_ATTRIBUTE_HASDBLQUOTE = 
         "EXPBLDR_ERROR_ATTRIBUTE_HASDBLQUOTE"; // label

   public static final String EXPBLDR_TAB_FUNCTIONS_NUMERIC = 
         "EXPBLDR_TAB_FUNCTIONS_NUMERIC"; // label

   public static final String EXPBLDR_TAB_FUNCTIONS_CONVERSION = 
         "EXPBLDR_TAB_FUNCTIONS_CONVERSION"; // label

   public static final String DMS_CONNECTION_NOCREATE = 
         "DMS_CONNECTION_NOCREATE"; // label

   public static final String EXPBLDR_PANEL_EXPRESSION = 
         "EXPBLDR_PANEL_EXPRESSION"; // label

   public static final String EXPBLDR_ERROR_ATTRIBUTE_EMPTY = 
         "EXPBLDR_ERROR_ATTRIBUTE_EMPTY"; // label

   public static final String EXPBLDR_TAB_FUNCTIONS_DATE = 
         "EXPBLDR_TAB_FUNCTIONS_DATE"; // label

   public static final String EXPBLDR_ERROR_ATTRIBUTE_NOT_UNIQUE = 
         "EXPBLDR_ERROR_ATTRIBUTE_NOT_UNIQUE"; // label

   public static final String EXPBLDR_ERROR_EXPRESSION_EMPTY = 
         "EXPBLDR_ERROR_EXPRESSION_EMPTY"; // label

   public static final String WARNING_TITLE = 
         "WARNING_TITLE"; // label

   public static final String EXPBLDR_TAB_FUNCTIONS_AGGREGATE = 
         "EXPBLDR_TAB_FUNCTIONS_AGGREGATE"; // label

   public static final String EXPBLDR_TAB_ATTRIBUTES = 
         "EXPBLDR_TAB_ATTRIBUTES"; // label

   public static final String EXPBLDR_TAB_LOADING = 
         "EXPBLDR_TAB_LOADING"; // label

   public static final String ERROR_TITLE = 
         "ERROR_TITLE"; // label

   public static final String EXPBLDR_ERROR_ATTRIBUTE_EXISTS_IN_SOURCE = 
         "EXPBLDR_ERROR_ATTRIBUTE_EXISTS_IN_SOURCE"; // label

   public static final String EXPBLDR_TITLE = 
         "EXPBLDR_TITLE"; // label

   public static final String EXPBLDR_ERROR_PARSE = 
         "EXPBLDR_ERROR_PARSE"; // label

   /** The name for resource bundle */
   private static final String   BUNDLE_NAME = "oracle.dmt.dataminer.expressionbuilder.DialogsLrb";  
   /**
    * BUNDLE_NAME is a compile-time constant, so it is already set when this eager instance is
    * built during class initialization.
    */
   private static final DialogsLrb INSTANCE = new DialogsLrb();

  /** Constructor */
  private DialogsLrb() {
    // The bundle is loaded through this class's own loader, so it is found on the same classpath
    // as this class.
    super( BUNDLE_NAME, 
           DialogsLrb.class.getClassLoader() );
  }

  /**
   * What comes back for a key missing from the bundle depends on MessagesBase.
   */
  public static String getString( String propkey ) {
    return INSTANCE.getStringImpl( propkey );
  }
  
  /**
   * A short alias for getString. The expression builder dialog uses it, for example, to read its
   * title and error title.
   */
  public static String get( String propkey ) {
    return getString( propkey );
  }
  
  /**
   * Reads the keyed bundle entry as an image through the shared instance.
   */
  public static Image getImage( String propkey ) {
    return INSTANCE.getImageImpl( propkey );
  }
  
  /**
   * Fills the placeholders in the keyed pattern with the given arguments, which are passed on as
   * one array.
   */
  public static String format( String propKey,Object... arguments )
  {
    return INSTANCE.formatImpl( propKey, arguments );
  }
  
  /**
   * Reads the keyed bundle entry as a Swing icon through the shared instance.
   */
  public static Icon getIcon( String propKey )
  {
    return INSTANCE.getIconImpl( propKey );
  }
  
  /**
   * Returns a boxed Integer, so callers must handle it before unboxing.
   */
  public static Integer getInteger( String propKey )
  {
    return INSTANCE.getIntegerImpl( propKey );
  }

}
