// Stand-in for the host IDE framework: the texts of the host's database dialogs, by number, read from
// UIArb.properties beside this class.
package oracle.ide.db;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class UIArb
{
  private static final Properties s_texts = new Properties();

  static
  {
    try (InputStream in = UIArb.class.getResourceAsStream("UIArb.properties"))
    {
      if (in != null)
        s_texts.load(in);
    }
    catch (IOException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public static String getString(int key)
  {
    return s_texts.getProperty(String.valueOf(key), String.valueOf(key));
  }
}
