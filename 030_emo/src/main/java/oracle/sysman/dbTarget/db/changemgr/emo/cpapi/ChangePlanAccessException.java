package oracle.sysman.dbTarget.db.changemgr.emo.cpapi;

/**
 * Thrown by the change plan API. The reason says what went wrong:
 * 1 not logged in, 2 repository (SQL) error, 3 the change plan already exists,
 * 4 the change plan does not exist, 5 the change item does not exist, 6 the change item
 * already exists, 8 a definition is missing, 9 the call is not allowed for this item or
 * lacks an argument, 10 the definitions could not be compared or turned into DDL.
 */
public class ChangePlanAccessException extends Exception
{
  /**
   * Callers branch on the reason code, not the message text; the codes are listed on the class.
   */
  public ChangePlanAccessException(int reason, String msg)
  {
    super(msg);
    m_reason = reason;
  }

  public ChangePlanAccessException(int reason, String msg, Throwable cause)
  {
    super(msg, cause);
    m_reason = reason;
  }

  /**
   * The code is set by the constructor and cannot change afterwards.
   */
  public int getReason()
  {
    return m_reason;
  }

  private int m_reason;
}
