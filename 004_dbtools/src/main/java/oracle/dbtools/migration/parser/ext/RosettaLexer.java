/*
 * Abstract base of the ANTLR 2 lexers; each constructor passes its input buffer or shared input
 * state straight to CharScanner.
 */
package oracle.dbtools.migration.parser.ext;

import antlr.CharScanner;
import antlr.InputBuffer;
import antlr.LexerSharedInputState;
import antlr.TokenStream;

/**
 * The base of the translators' lexers (ANTLR 2).
 */
public abstract class RosettaLexer extends CharScanner implements TokenStream
{
  public RosettaLexer( InputBuffer cb )
  {
    super( cb );
  }

  public RosettaLexer( LexerSharedInputState state )
  {
    super( state );
  }
}
