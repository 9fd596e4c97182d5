// Stand-in for the host IDE framework: named string properties a layout is saved to and read from.
package oracle.ide.util;

public interface PropertyAccess
{
  String getProperty(String key, String defaultValue);

  void setProperty(String key, String value);
}
