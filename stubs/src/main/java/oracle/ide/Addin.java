// Stand-in for the host IDE framework: an extension that the host initialises at start.
package oracle.ide;

public interface Addin
{
  void initialize();
}
