package oracle.dmt.dataminer.wizard;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

/**
 * Data Miner Wizard resource bundle.
 *
 */
public class WizardLrb extends MessagesBase {

    /**
     * Creates an instance of the resource bundle.
     */
    private WizardLrb() {
        // The bundle is loaded through this class's class loader under the base name held in
        // BUNDLE_NAME.
        super(BUNDLE_NAME, WizardLrb.class.getClassLoader());
    }

    /**
     * The constant values double as the properties keys and must stay equal to the entries in the
     * bundle file.
     */
    public static final String WIZARD_IMAGE = "WIZARD_IMAGE";
	public static final String WIZARD_FAILURE_TITLE = "WIZARD_FAILURE_TITLE";
	public static final String WIZARD_FAILURE_MSG = "WIZARD_FAILURE_MSG";

    /**
     * The name of the bundle.
     */
    private static final String BUNDLE_NAME =
        "oracle.dmt.dataminer.wizard.WizardLrb";

    /**
     * The single instance of the localization resource bundle.
     */
    private static final WizardLrb INSTANCE = new WizardLrb();

    /**
     * Retrieves an string from the bundle.
     *
     * @param key the identifier for the string
     * @return the string
     */
    public static String getString(String key) {
        // Every lookup uses the one instance created when the class is initialized.
        return INSTANCE.getStringImpl(key);
    }
    
    /**
     * Alias of getString.
     */
    public static String get(String key) {
        return getString(key);
    }

    /**
     * Retrieves an image from the bundle.
     *
     * @param key the identifier for the image
     * @return the image
     */
    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    /**
     * Retrieves and formats an string from the bundle.
     *
     * @param key the identifier for the format
     * @param args the arguments for the format
     *
     * @return the formatted string
     */
    public static String format(String key, Object ... args) {
        // The arguments are passed straight through to the base class to fill in the message
        // placeholders.
        return INSTANCE.formatImpl(key, args);
    }

    /**
     * Retrieves an icon from the bundle.
     *
     * @param key the identifier for the icon
     * @return the icon
     */
    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }

    /**
     * Retrieves an integer from the bundle.
     *
     * @param key the identifier for the integer
     * @return the integer
     */
    public static Integer getInteger(String key) {
        return INSTANCE.getIntegerImpl(key);
    }
}
