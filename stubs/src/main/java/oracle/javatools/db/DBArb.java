// Stand-in for the host IDE's database object model: its numbered messages, read from the DBArb bundle beside this class.
package oracle.javatools.db;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DBArb
{
  public static String getString(int key)
  {
    try
    {
      return ResourceBundle.getBundle("oracle.javatools.db.DBArb").getString(String.valueOf(key));
    }
    catch (MissingResourceException e)
    {
      return String.valueOf(key);
    }
  }

  public static String format(int key, Object[] args)
  {
    return MessageFormat.format(getString(key), args);
  }
}
