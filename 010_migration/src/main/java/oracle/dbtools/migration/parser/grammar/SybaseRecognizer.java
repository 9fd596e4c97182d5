package oracle.dbtools.migration.parser.grammar;

import antlr.TokenStream;

/**
 * Stand-in for the parser generated from the Sybase grammar (not in the repository): Sybase's
 * T-SQL batches make the tree of TSQLRecognizer.
 */
public class SybaseRecognizer extends TSQLRecognizer
{
  /**
   * Takes its tokens from the given lexer as TSQLRecognizer does.
   */
  public SybaseRecognizer( TokenStream lexer )
  {
    super( lexer );
  }
}
