/*
 * Looks up UI strings in one resource bundle, loaded when the class initialises. A missing key
 * comes back wrapped in exclamation marks, so "Foo" yields "!Foo!".
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.editor.relational.messages"; //$NON-NLS-1$
	
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME); 
	
	
	private Messages() {}
	
	
	public static String getString(String key) 
	{
		try 
		{
			return RESOURCE_BUNDLE.getString(key);
		} 
		catch (MissingResourceException e) 
		{
			return '!' + key + '!';
		}
	}
}
