// Stand-in for the host IDE framework: what the host starts with (its arguments and its addins).
package oracle.ide;

import java.util.ServiceLoader;

import oracle.ide.extension.ExtensionProcessorContext;
import oracle.ide.extension.ExtensionProcessorPlugin;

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

  /**
   * Reads the manifests of the addins the program registers in META-INF/services/oracle.ide.Addin,
   * then initialises each; first, as the host does while it reads manifests, the macros of the
   * extension processor plugins registered in
   * META-INF/services/oracle.ide.extension.ExtensionProcessorPlugin are expanded.
   */
  protected void initProductAndUserAddins()
  {
    ExtensionProcessorContext context = new ExtensionProcessorContext();
    for (ExtensionProcessorPlugin plugin : ServiceLoader.load(ExtensionProcessorPlugin.class))
    {
      for (String macro : plugin.getSupportedMacros(context))
        plugin.expandValue(context, macro);
    }
    AddinManager manager = getAddinManager();
    // the addins' manifests are read before any addin starts
    ExtensionManifest manifest = new ExtensionManifest();
    try
    {
      for (ServiceLoader.Provider<Addin> p : ServiceLoader.load(Addin.class).stream().toList())
        manifest.read(p.type());
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
    manifest.visitHooks();
    for (Addin addin : ServiceLoader.load(Addin.class))
    {
      manager.initialized(addin);
      try
      {
        addin.initialize();
      }
      catch (RuntimeException e)
      {
        // without a main window (a runner's start) an addin that needs one is left out
        if (Ide.getMainWindow() != null)
          throw e;
        java.util.logging.Logger.getLogger(IdeCore.class.getName()).fine(addin.getClass().getName() + ": " + e);
      }
    }
  }

  protected AddinManager getAddinManager()
  {
    return AddinManager.getAddinManager();
  }
}
