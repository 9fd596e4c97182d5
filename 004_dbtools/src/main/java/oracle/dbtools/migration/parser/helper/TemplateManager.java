package oracle.dbtools.migration.parser.helper;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;

/**
 * The templates of a translation's output: the platform's template group, and the template the
 * output generator filled last (the translation's text).
 */
public class TemplateManager
{
  private StringTemplateGroup m_group;
  /**
   * Null until the output generator sets it; each set replaces the last.
   */
  private StringTemplate m_output;

  public StringTemplateGroup getTemplateGroup()
  {
    return m_group;
  }

  public void setTemplateGroup( StringTemplateGroup group )
  {
    m_group = group;
  }

  public StringTemplate getOutputStringTemplate()
  {
    return m_output;
  }

  public void setOutputStringTemplate( StringTemplate output )
  {
    m_output = output;
  }
}
