package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

/**
 * One top-level stylesheet parameter: a name and its value.
 */
public class CMXSLParameter
{
  /**
   * Name and value are stored as given, with no check for null.
   */
  public CMXSLParameter(String name, String value)
  {
    m_name = name;
    m_value = value;
  }

  public String getName()
  {
    return m_name;
  }

  public String getValue()
  {
    return m_value;
  }

  private String m_name;
  private String m_value;
}
