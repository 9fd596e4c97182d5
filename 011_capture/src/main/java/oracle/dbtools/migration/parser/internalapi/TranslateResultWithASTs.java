package oracle.dbtools.migration.parser.internalapi;

import java.util.HashMap;

import oracle.dbtools.migration.parser.helper.TranslationHelper;

/**
 * The result of translating a source SQL text: the target (PL/SQL) text, the trees made on the
 * way by name (the source's tree as SOURCE_AST) and the helper of the translation.
 */
public class TranslateResultWithASTs
{
  public static final String SOURCE_AST = "SOURCE_AST"; //$NON-NLS-1$

  private String m_targetString;
  /**
   * The constructors below put only SOURCE_AST; any other name gives null.
   */
  private HashMap<String, Object> m_asts = new HashMap<String, Object>();
  private TranslationHelper m_helper;

  public TranslateResultWithASTs( String targetString )
  {
    m_targetString = targetString;
  }

  /**
   * The source tree is stored under SOURCE_AST.
   */
  public TranslateResultWithASTs( String targetString, Object sourceAst )
  {
    this( targetString );
    m_asts.put( SOURCE_AST, sourceAst );
  }

  /**
   * With the other constructors the helper stays null.
   */
  public TranslateResultWithASTs( String targetString, Object sourceAst, TranslationHelper helper )
  {
    this( targetString, sourceAst );
    m_helper = helper;
  }

  public String getTargetString()
  {
    return m_targetString;
  }

  /**
   * @return the tree of that name, or null
   */
  public Object getAst( String name )
  {
    return m_asts.get( name );
  }

  public TranslationHelper getHelper()
  {
    return m_helper;
  }
}
