package oracle.dbtools.migration.parser.ext;

import antlr.LLkParser;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;

/**
 * The base of the translators' parsers (ANTLR 2): start is the grammar's first rule, building the
 * source's tree (getAST).
 */
public abstract class RosettaRecognizer extends LLkParser
{
  /**
   * k is the number of lookahead tokens LLkParser uses.
   */
  public RosettaRecognizer( TokenBuffer tokenBuf, int k )
  {
    super( tokenBuf, k );
  }

  public RosettaRecognizer( ParserSharedInputState state, int k )
  {
    super( state, k );
  }

  public RosettaRecognizer( TokenStream lexer, int k )
  {
    super( lexer, k );
  }

  /**
   * Parse errors come out as thrown, not wrapped.
   */
  public abstract void start() throws RecognitionException, TokenStreamException;
}
