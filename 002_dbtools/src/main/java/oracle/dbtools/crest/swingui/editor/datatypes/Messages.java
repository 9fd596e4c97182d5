package oracle.dbtools.crest.swingui.editor.datatypes;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages 
{
	/**
	 * Bundle is loaded once when the class loads; a missing bundle makes class loading fail.
	 */
	private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.editor.datatypes.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle	.getBundle(BUNDLE_NAME);

	private Messages() { }

    /**
     * Gets string value from resource file by specified key.
     * @param key Key.
     * @return String value.
     */
	public static String getString(String key)
    {
        // A missing key returns the key wrapped in '!' instead of throwing, so untranslated texts
        // stand out.
        try { return RESOURCE_BUNDLE.getString(key); }
        catch (MissingResourceException e) { return '!' + key + '!'; }
    }
}
