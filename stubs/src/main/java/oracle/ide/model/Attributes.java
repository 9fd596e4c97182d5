// Stand-in for the host IDE framework: a set of flags of an element (read only, saveable, ...).
package oracle.ide.model;

import java.util.BitSet;

public class Attributes
{
  private final BitSet _bits = new BitSet();

  public synchronized void set(int attribute)
  {
    _bits.set(attribute);
  }

  public synchronized void unset(int attribute)
  {
    _bits.clear(attribute);
  }

  public synchronized boolean isSet(int attribute)
  {
    return _bits.get(attribute);
  }

  public synchronized void clear()
  {
    _bits.clear();
  }
}
