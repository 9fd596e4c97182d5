package oracle.dbtools.migration.parser.internalapi;

/**
 * The result of translating a source SQL text: the target (PL/SQL) text.
 */
public class TranslateResultWithASTs
{
  private String m_targetString;

  public TranslateResultWithASTs( String targetString )
  {
    m_targetString = targetString;
  }

  public String getTargetString()
  {
    return m_targetString;
  }
}
