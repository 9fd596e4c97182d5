// Stand-in for the host IDE framework: what the host starts with (its arguments and its addins).
package oracle.ide;

import java.util.ServiceLoader;

public class IdeCore
{
  private final IdeArgs _args;

  public IdeCore(IdeArgs args)
  {
    _args = args;
  }

  public IdeArgs getIdeArgs()
  {
    return _args;
  }

  public String getProductID()
  {
    return "oracle.ide";
  }

  /** Initialises every addin the program registers in META-INF/services/oracle.ide.Addin. */
  protected void initProductAndUserAddins()
  {
    AddinManager manager = getAddinManager();
    for (Addin addin : ServiceLoader.load(Addin.class))
    {
      manager.initialized(addin);
      addin.initialize();
    }
  }

  protected AddinManager getAddinManager()
  {
    return AddinManager.getAddinManager();
  }
}
