/*
 * Resource lookup for the help package. A single private instance, built from a bundle base name
 * and this class's loader, backs static helpers that return strings, images, icons, integers and
 * formatted messages by key. The public constants are the keys callers pass in, and get simply
 * forwards to getString.
 */
package oracle.dmt.dataminer.help;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class HelpLrb extends MessagesBase 
{
    //Icons
    public static final String DATA_MINING_ICON = "DATA_MINING_ICON";

    //Titles
    public static final String HELP_FAILURE_TITLE = "HELP_FAILURE_TITLE";

    //Messges
    public static final String HELP_FAILURE_MESSAGE = "HELP_FAILURE_MESSAGE";

    //Menu names/labels
    public static final String HELP_MENU_USE_DATA_MINING= "HELP_MENU_USE_DATA_MINING";
    
    
    /**
     * Matches this class's fully qualified name.
     */
    private static final String BUNDLE_NAME = 
        "oracle.dmt.dataminer.help.HelpLrb";
    
    /**
     * Created during class initialization, so it exists before any static helper can run and needs
     * no null check.
     */
    private static final HelpLrb INSTANCE = new HelpLrb();
    
    private HelpLrb()
    {
        super( BUNDLE_NAME, HelpLrb.class.getClassLoader() );
    }
    
    public static String getString(String key) 
    {
        return INSTANCE.getStringImpl(key);
    }


    public static String get(String key) 
    {
        return getString(key);
    }

    public static Image getImage(String key) 
    {
        return INSTANCE.getImageImpl(key);
    }

    public static String format(String key, Object... args) 
    {
        return INSTANCE.formatImpl(key, args);
    }

    public static Icon getIcon(String key) 
    {
        return INSTANCE.getIconImpl(key);
    }

    public static Integer getInteger(String key) 
    {
        return INSTANCE.getIntegerImpl(key);
    }
}
