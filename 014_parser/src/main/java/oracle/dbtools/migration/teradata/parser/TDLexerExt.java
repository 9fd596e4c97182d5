/*
 * Extends the generated TDLexer so getTokenNames reports a token type as its decimal number, e.g.
 * 57 becomes "57".
 */
package oracle.dbtools.migration.teradata.parser;

import java.util.HashMap;

import oracle.dbtools.migration.teradata.parser.grammar.antlr3.TDLexer;

import org.antlr.runtime.CharStream;

public class TDLexerExt extends TDLexer {
  
  HashMap<Integer,String> m_tokenNames = null;

  public TDLexerExt (CharStream src)
  {
    super (src);
  }
  
  public String getTokenNames(int iToken) {
    return iToken + "";
  }
}
