package oracle.dbtools.migration.parser.helper;

/**
 * Keeps the trigger context of a translation.
 */
public class TriggerHelper
{
  /**
   * Null until set.
   */
  private ITriggerContext m_triggerContext;

  public ITriggerContext getTriggerContext()
  {
    return m_triggerContext;
  }

  public void setTriggerContext( ITriggerContext triggerContext )
  {
    m_triggerContext = triggerContext;
  }
}
