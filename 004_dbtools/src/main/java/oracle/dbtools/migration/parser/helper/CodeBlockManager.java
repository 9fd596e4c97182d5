package oracle.dbtools.migration.parser.helper;

/**
 * Keeps the code blocks of a translation, the source's matched with the target's; the top block
 * holds the others.
 */
public class CodeBlockManager
{
  /**
   * Null until set.
   */
  private Object m_topBlock;

  public Object getTopBlock()
  {
    return m_topBlock;
  }

  public void setTopBlock( Object topBlock )
  {
    m_topBlock = topBlock;
  }
}
