// Stand-in for the host IDE's utility library: a dotted version number compared part by part.
package oracle.javatools.util;

import java.util.ArrayList;
import java.util.List;

public class Version implements Comparable<Version>
{
  private final int[] _parts;

  public Version(String version)
  {
    List<Integer> parts = new ArrayList<Integer>();
    for (String s : version.trim().split("[._]"))
    {
      String digits = s.replaceAll("^(\\d*).*$", "$1");
      parts.add(digits.isEmpty() ? 0 : Integer.parseInt(digits));
    }
    _parts = new int[parts.size()];
    for (int i = 0; i < _parts.length; i++)
      _parts[i] = parts.get(i);
  }

  public Version(int[] parts)
  {
    _parts = parts.clone();
  }

  public int[] toIntArray()
  {
    return _parts.clone();
  }

  // The version without trailing zero parts (at least one part): "11.2.0" gives "11.2".
  public String toCanonicalString()
  {
    int last = _parts.length;
    while (last > 1 && _parts[last - 1] == 0)
      last--;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < last; i++)
      sb.append(i > 0 ? "." : "").append(_parts[i]);
    return sb.toString();
  }

  public int compareTo(Version other)
  {
    int n = Math.max(_parts.length, other._parts.length);
    for (int i = 0; i < n; i++)
    {
      int a = i < _parts.length ? _parts[i] : 0;
      int b = i < other._parts.length ? other._parts[i] : 0;
      if (a != b)
        return a < b ? -1 : 1;
    }
    return 0;
  }

  public boolean equals(Object o)
  {
    return o instanceof Version && compareTo((Version) o) == 0;
  }

  public int hashCode()
  {
    int h = 0;
    int last = _parts.length;
    while (last > 0 && _parts[last - 1] == 0)
      last--;
    for (int i = 0; i < last; i++)
      h = h * 31 + _parts[i];
    return h;
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < _parts.length; i++)
      sb.append(i > 0 ? "." : "").append(_parts[i]);
    return sb.toString();
  }
}
