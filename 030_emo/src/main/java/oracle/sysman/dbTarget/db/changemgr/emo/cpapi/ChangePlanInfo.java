/*
 * Holds the key of a change plan, name plus owner, fixed at construction, with a description that
 * can be set later.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.cpapi;

/**
 * Names a change plan: its name, its owner and a description.
 */
public class ChangePlanInfo
{
  public ChangePlanInfo(String planName, String planOwner)
  {
    m_planName = planName;
    m_planOwner = planOwner;
  }

  public String getPlanName()
  {
    return m_planName;
  }

  public String getPlanOwner()
  {
    return m_planOwner;
  }

  public String getPlanDescription()
  {
    return m_planDescription;
  }

  public void setPlanDescription(String description)
  {
    m_planDescription = description;
  }

  public String toString()
  {
    // For owner HR and plan P1 gives "Change plan HR/P1", plus an indented description line only
    // when one is set.
    return "Change plan " + m_planOwner + "/" + m_planName +
      ((m_planDescription != null) ? "\n  Description: " + m_planDescription : "");
  }

  private String m_planName;
  private String m_planOwner;
  private String m_planDescription = null;
}
