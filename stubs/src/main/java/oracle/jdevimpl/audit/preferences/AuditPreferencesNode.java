// Stand-in for the host IDE's audit preferences: the node of the audit page in the preferences tree.
package oracle.jdevimpl.audit.preferences;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.Navigable;

public class AuditPreferencesNode extends Navigable
{
  public AuditPreferencesNode()
  {
    super("Audit", DefaultTraversablePanel.class);
  }
}
