// Stand-in for the host IDE framework: expands the macros it supports in the values of extension manifests.
package oracle.ide.extension;

import java.util.Set;

public abstract class ExtensionProcessorPlugin
{
  public abstract Set<String> getSupportedMacros(ExtensionProcessorContext context);

  public abstract String expandValue(ExtensionProcessorContext context, String key);
}
