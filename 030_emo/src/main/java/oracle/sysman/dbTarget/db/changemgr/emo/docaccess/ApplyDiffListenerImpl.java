package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import java.util.HashMap;

/**
 * An ApplyDiffListener that decides by table: for a conflict type and a difference type it sets
 * whether the change is made. Difference type DIFF_NONE (0) stands for any difference type.
 * Combinations that were not set keep the decision the result already has.
 */
public class ApplyDiffListenerImpl implements ApplyDiffListener
{
  public ApplyDiffListenerImpl()
  {
  }

  /**
   * A later call for the same pair replaces the earlier one. Difference type DIFF_NONE sets the
   * fallback for every difference type of that conflict type.
   */
  public void setAction(int conflictType, int diffType, boolean doChange)
  {
    m_actions.put(key(conflictType, diffType), Boolean.valueOf(doChange));
  }

  public void applyDiffResult(ApplyOneDiffResult odr, XMLAccessor accessor)
  {
    // An entry for the exact difference type wins over the one for any type
    Boolean action = m_actions.get(key(odr.getConflictType(), odr.getDiffType()));
    if (action == null)
    {
      action = m_actions.get(key(odr.getConflictType(), ApplyOneDiffResult.DIFF_NONE));
    }
    if (action != null)
    {
      odr.setDoChange(action.booleanValue());
    }
  }

  /**
   * E.g. conflict 2 and difference 5 give "2:5". The colon keeps pairs such as 1,12 and 11,2
   * apart.
   */
  private static String key(int conflictType, int diffType)
  {
    return conflictType + ":" + diffType;
  }

  private HashMap<String, Boolean> m_actions = new HashMap<String, Boolean>();
}
