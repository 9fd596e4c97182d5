/*
 * Looks up UI text for this package in a resource bundle. A missing key yields the key itself
 * between exclamation marks, for example "!Foo!", instead of an exception.
 */
package oracle.dbtools.crest.swingui.editor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
   private static final String BUNDLE_NAME = "oracle.dbtools.crest.swingui.editor.messages"; //$NON-NLS-1$

   /**
    * The bundle is loaded once, when the class is first used.
    */
   private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
         .getBundle(BUNDLE_NAME);

   private Messages()
   {
   }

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
