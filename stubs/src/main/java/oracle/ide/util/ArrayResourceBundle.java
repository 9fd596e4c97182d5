// Stand-in for the host IDE framework: a resource bundle whose values sit in an array, keyed by
// their index.
package oracle.ide.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public abstract class ArrayResourceBundle extends ResourceBundle
{
  protected abstract Object[] getContents();

  protected Object handleGetObject(String key)
  {
    try
    {
      int i = Integer.parseInt(key);
      Object[] contents = getContents();
      return i >= 0 && i < contents.length ? contents[i] : null;
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  public Enumeration<String> getKeys()
  {
    return Collections.enumeration(IntStream.range(0, getContents().length).mapToObj(Integer::toString)
        .collect(Collectors.toList()));
  }
}
