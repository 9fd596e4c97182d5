/*
 * Exposes a resource bundle named after this class through static helpers that all delegate to one
 * private instance, for strings, images, icons, integers and formatted messages.
 */
package oracle.dmt.dataminer.filter;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class FilterLrb extends MessagesBase{

    public static final String FILTER_ICON = "FILTER_ICON";
    public static final String FILTER = "FILTER";
    public static final String FILTER_TAB_NAME = "FILTER_TAB_NAME";
    public static final String FILTER_MNEMONIC = "FILTER_MNEMONIC";
    public static final String FILTER_PROCESSING_TITLE = "FILTER_PROCESSING_TITLE";
    public static final String FILTER_PROCESSING_MESG = "FILTER_PROCESSING_MESG";

    // Load the string bundle.
    private static final String BUNDLE_NAME = FilterLrb.class.getName();
    
    private FilterLrb() {
        super(BUNDLE_NAME, FilterLrb.class.getClassLoader());
    }
    
    public static String getString(String key) {
        return theBundle.getStringImpl(key);
    }

    /**
     * Alias of getString; FilterWindow and FilterManager read their keys through it.
     */
    public static String get(String key) {
        return getString(key);
    }
    
    public static Image getImage(String key) {
        return theBundle.getImageImpl(key);
    }

    public static String format(String pattern, Object... args) {
        return theBundle.formatImpl(pattern, args);
    }        

    public static Icon getIcon(String key) {
        return theBundle.getIconImpl(key);
    }
    
    public static Integer getInteger(String key) {
        return theBundle.getIntegerImpl(key);
    }    
    
    /**
     * Static fields initialize in textual order and BUNDLE_NAME is computed at run time, so this
     * instance must stay declared below it or the constructor would read null.
     */
    private static final FilterLrb theBundle = new FilterLrb();
}
