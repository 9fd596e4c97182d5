// Stand-in for the host IDE framework: the content of a project, one content set for each provider registered.
package oracle.ide.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProjectContent
{
  private static final Map<String, ContentSetProvider> s_providers = new LinkedHashMap<String, ContentSetProvider>();

  public static synchronized void registerContentSetProvider(ContentSetProvider provider)
  {
    s_providers.put(provider.getKey(), provider);
  }
}
