// Stand-in for the host IDE framework: makes file names base + number + suffix (Untitled1.sql, ...).
package oracle.ide.net;

public class DefaultNameGenerator implements NameGenerator
{
  private final String _base;
  private final String _suffix;
  private int _next;

  public DefaultNameGenerator(String base, String suffix, int start)
  {
    _base = base;
    _suffix = suffix;
    _next = start < 0 ? 1 : start;
  }

  public String nextName()
  {
    return _base + (_next++) + _suffix;
  }
}
