// Stand-in for the host IDE framework: hands out candidate names for a new file.
package oracle.ide.net;

public interface NameGenerator
{
  String nextName();
}
