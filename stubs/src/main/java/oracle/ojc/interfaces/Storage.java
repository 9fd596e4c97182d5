// Stand-in for the Java compiler's storage interface: a place a compile reads its settings from.
package oracle.ojc.interfaces;

/**
 * Settings for one compile, set by name.
 */
public interface Storage
{
  void setProperty(String name, Object value);
}
