// Stand-in for the host IDE framework: accepts directories and the files whose name matches a
// wildcard pattern ('*' and '?').
package oracle.ide.net;

import java.net.URL;
import java.util.regex.Pattern;

public class WildcardURLFilter implements URLFilter
{
  private final Pattern _pattern;
  private final String _description;

  public WildcardURLFilter(String wildcard, boolean caseSensitive, String description)
  {
    StringBuilder re = new StringBuilder();
    for (char c : wildcard.toCharArray())
      re.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
    _pattern = Pattern.compile(re.toString(), caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
    _description = description;
  }

  public boolean accept(URL url)
  {
    return URLFileSystem.isDirectory(url) || _pattern.matcher(URLFileSystem.getFileName(url)).matches();
  }

  public String toString()
  {
    return _description;
  }
}
