package oracle.dmt.dataminer.controls;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Contains internationalization resource bundle and also images used by the 
 * oracle.dmt.dataminer.controls package.
 */
public class ControlsLrb extends MessagesBase
{
    
    /**
     * Each constant is a key in the ControlsLrb resource bundle and must match a key there
     * exactly; renaming one breaks lookup at runtime, not at compile time.
     */
    public static final String SCHEMA_CHOOSER_FAILURE_MESSAGE = "SCHEMA_CHOOSER_FAILURE_MESSAGE";
  
    /**
     * The HISTOGRAM_*_STYLE_PATH keys name chart style resources per theme; their values are read
     * from the bundle, not fixed here.
     */
    public static final String HISTOGRAM_EARTH_STYLE_PATH = "HISTOGRAM_EARTH_STYLE_PATH";
    public static final String SCHEMA_CHOOSER_SCHEMA_NAME = "SCHEMA_CHOOSER_SCHEMA_NAME";
    public static final String GO_BTN = "GO_BTN";
    public static final String TABLE_CHOOSER_TABLES_SEARCH_CAT_SCHEMA = "TABLE_CHOOSER_TABLES_SEARCH_CAT_SCHEMA";
    public static final String HISTOGRAM_TRANSPARENT_STYLE_PATH = "HISTOGRAM_TRANSPARENT_STYLE_PATH";
    public static final String GRAPH_PREF_CHART_STYLE = "GRAPH_PREF_CHART_STYLE";
    public static final String SCHEMA_CHOOSER_REMOVE_ADA = "SCHEMA_CHOOSER_REMOVE_ADA";
    public static final String HISTOGRAM_EXECUTIVE_STYLE_PATH = "HISTOGRAM_EXECUTIVE_STYLE_PATH";
    public static final String TABLE_CHOOSER_RETRIEVING_AVAILABLE_TABLES_DETAILS = "TABLE_CHOOSER_RETRIEVING_AVAILABLE_TABLES_DETAILS";
    public static final String TABLE_CHOOSER_EDIT_SCHEMAS = "TABLE_CHOOSER_EDIT_SCHEMAS";
    public static final String HISTOGRAM_NAUTICAL_STYLE_PATH = "HISTOGRAM_NAUTICAL_STYLE_PATH";
    public static final String TABLE_CHOOSER_ERROR_MESG_MISSING_TABLE = "TABLE_CHOOSER_ERROR_MESG_MISSING_TABLE";
    public static final String SCHEMA_CHOOSER_REMOVE_ALL_ADA = "SCHEMA_CHOOSER_REMOVE_ALL_ADA";
    public static final String HISTOGRAM_SOUTHWEST_STYLE_PATH = "HISTOGRAM_SOUTHWEST_STYLE_PATH";
    public static final String TABLE_CHOOSER_FILTER = "TABLE_CHOOSER_FILTER";
    public static final String FILTER_COLUMNS ="FILTER_COLUMNS";
    public static final String TABLE_CHOOSER_ADD_SCHEMAS_ADA = "TABLE_CHOOSER_ADD_SCHEMAS_ADA";
    public static final String TABLE_CHOOSER_FAILURE_MESSAGE = "TABLE_CHOOSER_FAILURE_MESSAGE";

    /**
     * Read through getInteger or get like any other key; nothing here fixes its type.
     */
    public static final String HISTOGRAM_DEPTH_RADIUS = "HISTOGRAM_DEPTH_RADIUS";
   
    public static final String SCHEMA_CHOOSER_SELECT_ADA = "SCHEMA_CHOOSER_SELECT_ADA";
    public static final String SCHEMA_CHOOSER_DLG_TITLE = "SCHEMA_CHOOSER_DLG_TITLE";
    public static final String AVAILABLE_COLUMNS = "AVAILABLE_COLUMNS";
    public static final String TABLE_CHOOSER_RETRIEVING_AVAILABLE_TABLES = "TABLE_CHOOSER_RETRIEVING_AVAILABLE_TABLES";

    public static final String HISTOGRAM_REGATTA_STYLE_PATH = "HISTOGRAM_REGATTA_STYLE_PATH";
    public static final String HISTOGRAM_AUTUMN_STYLE_PATH = "HISTOGRAM_AUTUMN_STYLE_PATH";
    public static final String SCHEMA_CHOOSER_AVAILABLE_SCHEMAS = "SCHEMA_CHOOSER_AVAILABLE_SCHEMAS";
    public static final String TABLE_CHOOSER_INCLUDE_ALL_SCHEMAS_ADA="TABLE_CHOOSER_INCLUDE_ALL_SCHEMAS_ADA";
    public static final String TABLE_CHOOSER_FILTER_ADA="TABLE_CHOOSER_FILTER_ADA";
    public static final String TABLE_CHOOSER_TABLES_LIST_TYPE = "TABLE_CHOOSER_TABLES_LIST_TYPE";    
    public static final String HISTOGRAM_GLASS_STYLE_PATH = "HISTOGRAM_GLASS_STYLE_PATH";
    public static final String TABLE_CHOOSER_FAILURE_TITLE = "TABLE_CHOOSER_FAILURE_TITLE";
    public static final String TABLE_CHOOSER_FAILED_TO_LOAD = "TABLE_CHOOSER_FAILED_TO_LOAD";
    public static final String ATTRIBUTE_ALIAS_COLUMN = "ATTRIBUTE_ALIAS_COLUMN";
    public static final String SCHEMA_CHOOSER_SELECT_ALL_ADA = "SCHEMA_CHOOSER_SELECT_ALL_ADA";
    public static final String SCHEMA_CHOOSER_FAILURE_TITLE = "SCHEMA_CHOOSER_FAILURE_TITLE";
    public static final String FILTER_COLUMNS_ADA = "FILTER_COLUMNS_ADA";
    public static final String TABLE_CHOOSER_AVAILABLE_TABLES = "TABLE_CHOOSER_AVAILABLE_TABLES";

    public static final String SCHEMA_CHOOSER_SELECTED_SCHEMAS = "SCHEMA_CHOOSER_SELECTED_SCHEMAS";
    public static final String HISTOGRAM_CONFETTI_STYLE_PATH = "HISTOGRAM_CONFETTI_STYLE_PATH";
    public static final String HISTOGRAM_DEFAULT_STYLE_PATH = "HISTOGRAM_DEFAULT_STYLE_PATH";    
    public static final String TABLE_CHOOSER_TABLES_SEARCH_CAT_TABLE = "TABLE_CHOOSER_TABLES_SEARCH_CAT_TABLE";
    public static final String HISTOGRAM_PROJECTION_STYLE_PATH = "HISTOGRAM_PROJECTION_STYLE_PATH";
    public static final String TABLE_CHOOSER_TABLES_SEARCH_CAT_ALL = "TABLE_CHOOSER_TABLES_SEARCH_CAT_ALL";
    public static final String HISTOGRAM_FINANCIAL_STYLE_PATH = "HISTOGRAM_FINANCIAL_STYLE_PATH";
    public static final String TABLE_CHOOSER_TABLES_LIST_NAME = "TABLE_CHOOSER_TABLES_LIST_NAME";
    public static final String TABLE_CHOOSER_INCLUDE_ALL_SCHEMAS = "TABLE_CHOOSER_INCLUDE_ALL_SCHEMAS";
    public static final String HISTOGRAM_APRIL_STYLE_PATH = "HISTOGRAM_APRIL_STYLE_PATH";
    public static final String HISTOGRAM_BLACKWHITE_STYLE_PATH = "HISTOGRAM_BLACKWHITE_STYLE_PATH";
    public static final String CHART_LOADING = "CHART_LOADING";

    public static final String TABLE_CHOOSER_ADD_SCHEMAS ="TABLE_CHOOSER_ADD_SCHEMAS";
  
    public static final String TABLE_CHOOSER_DLG_TITLE = "TABLE_CHOOSER_DLG_TITLE";
  
    public static final String ATTRIBUTE_DATA_TYPE_COLUMN = "ATTRIBUTE_DATA_TYPE_COLUMN";
    public static final String TABLE_CHOOSER_LOADING = "TABLE_CHOOSER_LOADING";
    public static final String ATTRIBUTE_NAME_COLUMN = "ATTRIBUTE_NAME_COLUMN";
    public static final String HISTOGRAM_COMET_STYLE_PATH = "HISTOGRAM_COMET_STYLE_PATH";        
    public static final String HISTOGRAM_CORPORATE_STYLE_PATH = "HISTOGRAM_CORPORATE_STYLE_PATH";
    
    /*bundle file name*/
    private static final String BUNDLE_NAME = 
        "oracle.dmt.dataminer.controls.ControlsLrb";
    /**
     * Stores the singleton object of the panel translation bundle.
     */
    private static final ControlsLrb INSTANCE = new ControlsLrb();

    /**
     * Constructs a ControlsLrb instance.
     */
    private ControlsLrb() {
        // Uses this class's loader so the bundle resolves inside the extension, not from the IDE
        // loader.
        super(BUNDLE_NAME, ControlsLrb.class.getClassLoader());
    }

    /**
     * Returns the translated string resource with the specified key.
     * Throws <code>MissingResourceException</code> if no value for the specified key was found.
     * 
     * @param key The string resource key.
     * @return The string resource value.
     */
    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }
    
    /**
     * Returns the translated string resource with the specified key.
     * Throws <code>MissingResourceException</code> if no value for the specified key was found.
     * 
     * @param key The string resource key.
     * @return The string resource value.
     */
    public static String get(String key) {
        // Same as getString, kept as a shorter alias.
        return getString(key);
    }
    
    /**
     * Returns the image resource with the specified key.
     * Throws <code>MissingResourceException</code> if no value for the specified key was found.
     * 
     * @param key The image resource key.
     * @return The image resource value.
     */
    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }
    
    /**
     * Return the formatted string for the key. If no value found for
     * the key, a missing resource exception will be thrown.
     *
     * @param key The resource key.
     * @param args obj array to be formatted into the message string.
     * @return The formatted string value.
     */
    public static String format(String key, Object... args) {
        // Args are substituted into the resource pattern; a missing key throws before any
        // formatting happens.
        return INSTANCE.formatImpl(key, args);
    }


    /**
     * Returns an icon resource with the specified key.
     * If no such resource exists, a <code>MissingResourceException</code> is thrown.
     * 
     * @param key the key of icon resource.
     * @return The icon resource value.
     */
    public static Icon getIcon(String key)
    {
        return INSTANCE.getIconImpl(key);
    }

    /**
     * Returns a <code>java.lang.Integer</code> resource with the specified key.
     * If no such resource exists, a <code>MissingResourceException</code> is thrown.
     * 
     * @param key the key of integer resource.
     * @return The integer resource value.
     */
    public static Integer getInteger(String key)
    {
        return INSTANCE.getIntegerImpl(key);
    }
}
