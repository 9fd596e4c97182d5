package oracle.dbtools.migration.parser.grammar;

import java.io.Reader;

/**
 * Stand-in for the lexer generated from the Sybase grammar (not in the repository): Sybase's
 * T-SQL has the tokens of TSQLLexer.
 */
public class SybaseLexer extends TSQLLexer
{
  /**
   * Reads the given source as TSQLLexer does.
   */
  public SybaseLexer( Reader in )
  {
    super( in );
  }
}
