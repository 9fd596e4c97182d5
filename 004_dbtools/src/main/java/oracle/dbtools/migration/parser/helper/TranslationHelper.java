/*
 * Holds the state the passes of one translation share; AbstractParserMain builds one around a
 * context per translation, and its setupTranslator fills in the variable name translator. The four
 * helpers are made with the object and have no setters, so their getters return the same instances
 * throughout.
 */
package oracle.dbtools.migration.parser.helper;

import oracle.dbtools.migration.parser.plugin.IVariableNameTranslator;
import oracle.dbtools.migration.translation.api.ITranslationContext;

/**
 * What the passes of one translation share: its context, the translator of variable names, the
 * helpers of triggers and expressions, and the code blocks matched between source and target.
 */
public class TranslationHelper
{
  private ITranslationContext m_context;
  /**
   * Null until set; setupTranslator sets it from getVariableNameTranslator, which is null unless a
   * translator overrides it.
   */
  private IVariableNameTranslator m_variableNameTranslator;
  private TriggerHelper m_triggerHelper = new TriggerHelper();
  private ExpressionHelper m_expressionHelper = new ExpressionHelper();
  private CodeBlockManager m_codeBlockManager = new CodeBlockManager();
  private TemplateManager m_templateManager = new TemplateManager();

  public TranslationHelper( ITranslationContext context )
  {
    m_context = context;
  }

  public ITranslationContext getTranslationContext()
  {
    return m_context;
  }

  public void setTranslationContext( ITranslationContext context )
  {
    // Later getTranslationContext calls, such as translateStr's before each walker, see the new
    // context.
    m_context = context;
  }

  public IVariableNameTranslator getVariableNameTranslator()
  {
    return m_variableNameTranslator;
  }

  public void setVariableNameTranslator( IVariableNameTranslator translator )
  {
    m_variableNameTranslator = translator;
  }

  public TriggerHelper getTriggerHelper()
  {
    return m_triggerHelper;
  }

  public ExpressionHelper getExpressionHelper()
  {
    return m_expressionHelper;
  }

  public CodeBlockManager getCodeBlockManager()
  {
    return m_codeBlockManager;
  }

  public TemplateManager getTemplateManager()
  {
    return m_templateManager;
  }
}
