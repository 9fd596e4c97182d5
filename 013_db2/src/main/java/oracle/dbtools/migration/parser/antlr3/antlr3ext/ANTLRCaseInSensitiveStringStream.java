package oracle.dbtools.migration.parser.antlr3.antlr3ext;

import org.antlr.runtime.ANTLRStringStream;

/**
 * A text whose characters the lexer sees in lower case, so that it matches keywords in any case;
 * the grammar spells them in lower case.
 */
public class ANTLRCaseInSensitiveStringStream extends ANTLRStringStream
{
  public ANTLRCaseInSensitiveStringStream( String s )
  {
    super( s );
  }

  /**
   * Only lookahead is lowered. Token text is cut from the original characters, so the source's
   * case survives in the tree.
   */
  public int LA( int i )
  {
    return Character.toLowerCase( super.LA( i ) );
  }
}
