package oracle.dbtools.migration.parser.helper;

/**
 * Keeps the expression operator mapper of a translation.
 */
public class ExpressionHelper
{
  /**
   * Null until set; TranslationHelper makes one helper per translation.
   */
  private IExpressionOperatorMapper m_mapper;

  public IExpressionOperatorMapper getExpressionOperatorMapper()
  {
    return m_mapper;
  }

  public void setExpressionOperatorMapper( IExpressionOperatorMapper mapper )
  {
    m_mapper = mapper;
  }
}
