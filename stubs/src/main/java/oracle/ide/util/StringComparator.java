// Stand-in for the host IDE framework: orders objects by their text, ignoring case.
package oracle.ide.util;

import java.util.Comparator;

public class StringComparator implements Comparator<Object>
{
  public int compare(Object a, Object b)
  {
    return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
  }
}
