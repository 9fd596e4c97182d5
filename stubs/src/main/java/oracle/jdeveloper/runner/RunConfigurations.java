// Stand-in for the host IDE's runner: the run configurations of each project and the active one.
package oracle.jdeveloper.runner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.model.Project;

public class RunConfigurations
{
  private static final String DEFAULT_NAME = "Default";
  private static final Map<Project, Map<String, RunConfiguration>> s_configs = new WeakHashMap<Project, Map<String, RunConfiguration>>();

  /** The name of the project's active configuration: its first, or "Default" when it has none. */
  public static synchronized String getActiveName(Project project)
  {
    Map<String, RunConfiguration> configs = s_configs.get(project);
    return configs != null && !configs.isEmpty() ? configs.keySet().iterator().next() : DEFAULT_NAME;
  }

  public static synchronized RunConfiguration getRunConfigurationByName(Project project, String name)
  {
    Map<String, RunConfiguration> configs = s_configs.get(project);
    return configs != null ? configs.get(name) : null;
  }

  public static synchronized void addRunConfiguration(Project project, RunConfiguration config)
  {
    Map<String, RunConfiguration> configs = s_configs.get(project);
    if (configs == null)
    {
      configs = new LinkedHashMap<String, RunConfiguration>();
      s_configs.put(project, configs);
    }
    configs.put(config.getName(), config);
  }
}
