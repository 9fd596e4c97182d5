// Stand-in for the host IDE framework: the host's own addin manager.
package oracle.ideimpl.extension;

import oracle.ide.AddinManager;

public class AddinManagerImpl extends AddinManager
{
  public static AddinManager createInstance()
  {
    return new AddinManagerImpl();
  }
}
