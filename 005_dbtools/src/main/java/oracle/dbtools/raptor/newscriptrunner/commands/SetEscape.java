/*
 * Applies SET ESCAPE to the script runner context, taking a one-character symbol, ON for
 * backslash, or OFF. handleEvent normalizes the text and picks a branch from its last word.
 * validString and removeQuotesString check and unwrap a supplied symbol; when they reject it, a
 * message is written and the context is left unchanged.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class SetEscape extends CommandListener {
	private static final String ESCAPE = "set esc";
	private static final String ESCAPE_ON = "on";
	private static final String ESCAPE_OFF = "off";

	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand command) {
    }

	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx,
			ISQLCommand command) {
	}

	 @Override
	 public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
				ISQLCommand cmd) {
	     // Lowercasing happens before the symbol is extracted, so a letter symbol arrives
	     // lowercase. Dropping one trailing semicolon lets "set escape #;" yield "#".
	     String sql = cmd.getSql().trim().toLowerCase();
	     // remove trailing semicolon
	     if(sql.endsWith(";")){
	    	 sql = sql.substring(0, sql.length()-1);
	     }
	     String matchstr = ESCAPE;
	        if (sql.startsWith(matchstr)
	              && !sql.substring(sql.lastIndexOf(" ")).trim().equals(ESCAPE_OFF)) {
	          String escStr = sql.substring(sql.lastIndexOf(" ")).trim();
	          // check for null escape character
	          String tmp = sql.replaceFirst("set esc[^\\s]*", "");
	          if (tmp.trim().equals("")) {
	            // the user didn't enter escapeValue
	            ctx.write(Messages.getString("NO_ESCAPE_VAL"));
	            return true;
	          }
	          char mEscape;
	          if (!escStr.equals(ESCAPE_ON)) {
	            if ((escStr = validString(escStr, ctx)) == null) {
	              return true;
	            }
	            mEscape = escStr.charAt(0);
	          } else {
	            // default escape character is backslash
	            mEscape = '\\';
	          }
	          ctx.setSubstitutionOn(true);

	          ctx.setEscapeChar(mEscape);
	          ctx.setEscape(true);
	          return true;
	        } else if (sql.startsWith(ESCAPE)) {
	          // Reached only when the last word is "off": escaping is disabled and substitution is
	          // set on with the ampersand prefix.
	          ctx.setSubstitutionOn(true);
	          ctx.setSubstitutionChar('&');
	          ctx.setEscape(false);
	          ctx.setScanOn(true);
	          return true;
	        }
	        return false;
	 }

	  /**
	   * Returns the escape character as a string, or null after writing a message; "'#'" gives
	   * "#", while "'ab'" unwraps to "ab" and is rejected as longer than one character.
	   */
	  public String validString(String escVal, ScriptRunnerContext ctx) {
		    String tempEscVal = escVal;
		    if (tempEscVal == null || tempEscVal.equals("")) {
		      ctx.write(Messages.getString("NO_ESCAPE_VAL"));
		      return null;
		    } else if (tempEscVal.equals("\"\"\"\"") || tempEscVal.equals("'\"'")) {
		      // These quoted forms are matched first because unwrapping would leave two quotes or
		      // a bare quote, and both are rejected below.
		      return "\"";
		    } else if (tempEscVal.equals("''''") || tempEscVal.equals("\"'\"")) {
		      return "'";
		    }
		    String temp = removeQuotesString(tempEscVal);
		    if (temp.length() > 1) {
		      ctx.write(MessageFormat.format(Messages.getString("ONE_CHARACTER"), temp));
		      return null;
		    } else if (temp.equals("") || temp.equals("\"") || temp.equals("'")) {
		      ctx.write(Messages.getString("INVALID_ESCAPE"));
		      return null;
		    } else if (temp.matches("^\\s")
		        || temp.matches("^\\w") && !temp.startsWith("_")
		        || temp.matches("^\\d")) {
		      // Underscore matches \w but passes the explicit exception, so "_" is accepted.
		      ctx.write(Messages.getString("NOT_ALHA_OR_WHITE"));
		      return null;
		    }
		    return temp.substring(0, 1);
		  }
	  
	  public String removeQuotesString(String val) {
		    if (val.startsWith("'") && val.endsWith("'") && val.length() >= 2) {
		      return val.substring(1, val.length() - 1);
		    } else if (val.startsWith("\"") && val.endsWith("\"") && val.length() >= 2) {
		      return val.substring(1, val.length() - 1);
		    }
		    return val;
		  }

}
