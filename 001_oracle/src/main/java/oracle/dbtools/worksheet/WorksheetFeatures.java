/*
 * Registry of worksheet capabilities keyed by JDBC driver class name. Each entry says which named
 * features, such as commit and rollback actions, it supports and supplies the constructor for an
 * autotrace tree model. A static block registers the Oracle driver entry. Lookups for unknown
 * drivers fall back to a default entry that supports nothing.
 */
package oracle.dbtools.worksheet;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import oracle.dbtools.worksheet.commands.autotrace.AutotracePanel;
import oracle.dbtools.worksheet.commands.autotrace.AutotraceTreeModel;
import oracle.dbtools.worksheet.commands.sqltuningadvisor.SqlTuningAdvisorPanel;

public abstract class WorksheetFeatures
{
  public static final Class[] AUTOTRACE_MODEL_REQUIREMENTS = { AutotracePanel.class };
  public static final Class[] SQLTUNINGADVISOR_MODEL_REQUIREMENTS = { SqlTuningAdvisorPanel.class };
  public static final String ACTION_COMMIT_SUPPORTED = "WorksheetSupportRegistry.ActionCommitSupported";
  public static final String ACTION_ROLLBACK_SUPPORTED = "WorksheetSupportRegistry.ActionRollbackSupported";
  /**
   * Shared static map, filled by the static block, by registerFeatures and by getFeatures for
   * unknown drivers.
   */
  private static final Map<String, WorksheetFeatures> s_registry = new HashMap();
  
  /**
   * Built with the no-argument constructor, so its feature set is empty and it gives no autotrace
   * constructor.
   */
  private static final WorksheetFeatures DEFAULT_FEATURES = new WorksheetFeatures()
  {
    public Constructor<? extends AutotraceTreeModel> getAutotraceModelConstructor() {
      return null;
    }
  };
  
  static {
    List<String> actionsSupported = new ArrayList();
    actionsSupported.add("WorksheetSupportRegistry.ActionCommitSupported");
    actionsSupported.add("WorksheetSupportRegistry.ActionRollbackSupported");
    // The Oracle entry supports commit and rollback actions and looks up the autotrace model
    // constructor that takes an AutotracePanel.
    registerFeatures("oracle.jdbc.OracleDriver", new WorksheetFeatures(actionsSupported)
    {
      private Constructor<? extends AutotraceTreeModel> m_autotraceCtor;
      
      public Constructor<? extends AutotraceTreeModel> getAutotraceModelConstructor()
      {
        // The lookup is cached; if it fails, the error is logged, null is returned, and the next
        // call tries again because the field is still null.
        if (this.m_autotraceCtor == null)
          try {
            this.m_autotraceCtor = AutotraceTreeModel.class.getDeclaredConstructor(WorksheetFeatures.AUTOTRACE_MODEL_REQUIREMENTS);
          } catch (Exception e) {
            Logger.getLogger(WorksheetFeatures.class.getName()).severe(e.getLocalizedMessage());
          }
        return this.m_autotraceCtor;
      }
    });
  }
  
  public static void registerFeatures(String jdbcDriverClass, WorksheetFeatures features) {
    s_registry.put(jdbcDriverClass, features);
  }
  
  public static WorksheetFeatures getFeatures(String jdbcDriverClass) {
    WorksheetFeatures features = null;
    // A null driver gets the default entry without being stored in the registry.
    if (jdbcDriverClass == null)
      features = DEFAULT_FEATURES;
    else {
      features = (WorksheetFeatures)s_registry.get(jdbcDriverClass);
      // An unknown driver is mapped to the default entry and remembered; a later registerFeatures
      // for that driver replaces it because put overwrites.
      if (features == null)
      {
        features = DEFAULT_FEATURES;
        s_registry.put(jdbcDriverClass, features);
      }
    }
    return features;
  }
  
  private Set<String> m_supportedFeatures = new HashSet();
  
  /**
   * Copies the given names into this entry's own set, so a null collection would throw here.
   */
  public WorksheetFeatures(Collection<String> supportedFeatures) { this.m_supportedFeatures.addAll(supportedFeatures);
  }
  

  public WorksheetFeatures() {}
  
  public boolean isFeatureSupported(String feature) {
    return this.m_supportedFeatures.contains(feature);
  }
  
  public abstract Constructor<? extends AutotraceTreeModel> getAutotraceModelConstructor();
}
