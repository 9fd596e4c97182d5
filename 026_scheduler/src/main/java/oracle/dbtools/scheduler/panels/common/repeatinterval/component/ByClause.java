/*
 * Base by-clause panel whose reset and setEnabled do nothing, holding the properties passed to
 * PropertyBasedPanel.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.component;

import java.util.Properties;

public class ByClause
  extends PropertyBasedPanel
{
  public ByClause(Properties properties)
  {
    super(properties);
  }
  
  public void reset() {}
  
  public void setEnabled(boolean bEnabled) {}
}
