/*
 * Handles an ACCEPT script command. It parses the command text into a variable name and optional
 * HIDE, NOPROMPT, PROMPT, DEFAULT, FORMAT and type clauses, then asks the user for a value in a
 * Swing dialog. The value is checked, and the user is asked again until the check passes, the
 * command is judged unusable, or the dialog is cancelled. handleEvent puts the connection and
 * context into fields for the length of one runAccept call, because the helper methods read those
 * fields instead of taking parameters. Typed values are checked by having the database convert
 * them. Untyped values are checked only against an A<n> length format.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLPLUS;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerDbArb;
import oracle.javatools.util.ClosureException;
import oracle.javatools.util.SwingClosure;

public class Accept extends CommandListener {

	/**
	 * Non-null only while handleEvent is running. runAccept and acceptValidate depend on both
	 * fields, so they must not be called from anywhere else.
	 */
	private ScriptRunnerContext m_ctx = null;
	private Connection m_conn = null;
	
  @Override
  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    m_ctx = ctx;
    m_conn = conn;
    runAccept(cmd);
    m_ctx = null;
    m_conn = null;
    // Returns true even after a parse or validation error, so the command always counts as handled
    // here.
    return true;
  }

  @Override
  public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
  }

  @Override
  public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
  }

//////////////////////////////////////////////////////////////////////////////////////////////////
//  utility methods

  /*
   * Basically sets up the variable for later, when substitution will occur
   */
  private void runAccept(ISQLCommand cmd) {
    String varname = "";
    String prompt = "";
    String restofline, prompttext;
    boolean hide = false;

    // The rewritten text is stored back on the command before it is split into words.
    cmd.setSql(SQLPLUS.removeDashNewline(cmd.getSql()));

    // The first split drops the command word itself. If nothing follows it, the missing-variable
    // error is written and no dialog is shown.
    String[] wsl = nextWordAndRest(cmd.getSql());

    if (wsl[1].trim().equals("")) {
      write(ScriptRunnerDbArb.format("LINE_COMMAND_ERR", new Integer(cmd.getStartLine() + 1), cmd.getSQLOrig(),
          ScriptRunnerDbArb.getString("ACCEPT_STATEMENT_MUST_SPECIFY")), m_ctx);
      return;
    }
    wsl = nextWordAndRest(wsl[1]);
    // For "ACCEPT myvar NUMBER PROMPT 'Age: '" this gives varname MYVAR and restofline "NUMBER
    // PROMPT 'Age: '".
    varname = wsl[0].toUpperCase();

    restofline = wsl[1].trim();
    String restofline_uc = restofline.toUpperCase();

    // ACCEPT (varname) (HIDE) (NOPROMPT) (PROMPT "blah") (DEFAULT "blah") (FORMAT fmt)
    // HIDE COMES BEFORE NOPROMPT
    // may be a user that wants to call a var PROMPT (in which case this algorithm fails)
    // hopefully will only ever call one ... nopromp?

    // finds HIDE at end of line
    if (restofline_uc.endsWith("HIDE")) {
      // Both copies are cut by the same length so their indices stay aligned. Later positions
      // found in the upper-case copy are applied to the original text.
      restofline_uc = restofline_uc.substring(0, restofline_uc.length() - 4).trim();
      restofline = restofline.substring(0, restofline.length() - 4).trim();
      hide = true;
    }

    // finds NOPROMP at end of line
    String[] nopfsl = {"NOPROMPT", "NOPROMP", "NOPROM", "NOPRO", "NOPR"};
    // Only the first matching spelling is removed. The length check stops a bare NOPROMPT from
    // being taken as the whole remaining text. Removing it has no other effect on prompting.
    for (int i = 0; i < nopfsl.length; i++) {
      String nopf = nopfsl[i];
      if (restofline_uc.endsWith(nopf) && !(restofline_uc.length() <= nopf.length())) {
        restofline_uc = restofline_uc.substring(0, restofline_uc.length() - nopf.length()).trim();
        restofline = restofline.substring(0, restofline.length() - nopf.length()).trim();
        break;
      }
    }

    // finds PROMPT
    int si = restofline_uc.indexOf("PROMPT");
    prompttext = "";
    boolean exception = false;
    if (si != -1) {
      wsl = nextWordAndRest(restofline.substring(si));
      if (wsl[1] == "") {
        write(ScriptRunnerDbArb.format("LINE_COMMAND_ERR", new Integer(cmd.getStartLine() + 1), cmd.getSQLOrig(),
            ScriptRunnerDbArb.getString("PROMPT_STRING_NOT_FOUND")), m_ctx);
        exception = true;
      } else {
        prompt = wsl[1].trim();
        int length = -1;
        // Any DEFAULT clause after the prompt text is cut off at its first "DEF", ignoring case.
        // For example, "'Age' DEFAULT 30" becomes "'Age' ".
        int sil = prompt.toUpperCase().indexOf("DEF");
        if (sil < 0) {
          sil = prompt.toUpperCase().indexOf("DEFA");
        }
        if (sil < 0) {
          sil = prompt.toUpperCase().indexOf("DEFAU");
        }
        if (sil < 0) {
          sil = prompt.toUpperCase().indexOf("DEFAUL");
        }
        if (sil < 0) {
          sil = prompt.toUpperCase().indexOf("DEFAULT");
        }
        if (sil != -1) {
          prompt = prompt.substring(0, sil);
        }
        // Remove quotes if user used them
        prompt = prompt.replaceAll("['\"]", "");
        prompttext = prompt;
      }
      // If PROMPT comes after other words, everything from PROMPT onward is dropped. If PROMPT
      // comes first, only the keyword is deleted, and the rest stays in restofline for the DEFAULT
      // and FORMAT searches.
      if (si > 0) {
        restofline_uc = restofline_uc.substring(0, si).trim();
        restofline = restofline.substring(0, si).trim();
      } else {
        restofline_uc = restofline_uc.replaceAll("(?i:prompt)", "").trim();
        restofline = restofline.replaceAll("(?i:prompt)", "").trim();
      }
    }

    String needdefaultvalue = "";

    if (!exception) {
      // Any quotes are stripped from the default value. It later replaces an empty entry.
      si = restofline_uc.indexOf("DEFAULT");
      if (si != -1) {
        wsl = nextWordAndRest(restofline.substring(si));
        restofline = restofline.substring(0, si).trim();
        if (wsl[1].equals("")) {
          write(ScriptRunnerDbArb.format("LINE_COMMAND_ERR", new Integer(cmd.getStartLine() + 1), cmd.getSQLOrig(),
              ScriptRunnerDbArb.getString("PROMPT_STRING_NOT_FOUND")), m_ctx);
          exception = true;
        } else {
          needdefaultvalue = wsl[1].trim().replaceAll("['\"]", "");
        }
      }
    }

    String fmtlen = null;
    if (!exception) {
      restofline = restofline.trim();
      // The search upper-cases restofline afresh, because restofline_uc is not updated after the
      // DEFAULT cut.
      si = restofline.toUpperCase().indexOf("FORMAT");
      if (si != -1) {
        wsl = nextWordAndRest(restofline.substring(si));
        restofline = restofline.substring(0, si).trim();
        if (wsl[1].equals("")) {
          write(ScriptRunnerDbArb.format("LINE_COMMAND_ERR", new Integer(cmd.getStartLine() + 1), cmd.getSQLOrig(),
              ScriptRunnerDbArb.getString("PROMPT_STRING_NOT_FOUND")), m_ctx);
          exception = true;
        } else {
          // One pair of matching outer quotes is removed, so "'A10'" becomes A10. The length check
          // keeps a lone quote character from being sliced into an invalid range.
          fmtlen = wsl[1].trim();
          // Some users wrap the format in " or '
          if (fmtlen.startsWith("\"") && fmtlen.endsWith("\"") && fmtlen.length() > 1) {
            fmtlen = fmtlen.substring(1, fmtlen.length() - 1);
          } else if (fmtlen.startsWith("'") && fmtlen.endsWith("'") && fmtlen.length() > 1) {
            fmtlen = fmtlen.substring(1, fmtlen.length() - 1);
          }
        }
      }
    }

    String typename = null;
    if (!exception) {
      // The text left after all clauses are removed must be exactly a type name. NUM through
      // NUMBER all map to NUMBER. Anything else leaves typename null, so only the A<n> length
      // check applies.
      String rol = restofline.trim().toUpperCase();
      if (rol.equals("NUM") || rol.equals("NUMB") || rol.equals("NUMBE") || rol.equals("NUMBER")) {
        typename = "NUMBER";
      } else if (rol.equals("DATE")) {
        typename = rol;
      } else if (rol.equals("BINARY_FLOAT")) {
        typename = rol;
      } else if (rol.equals("BINARY_DOUBLE")) {
        typename = rol;
      }
    }

    if (!exception) {
      String entered = null;

      boolean done = false;
      String errmessage = null;
      // On each retry, the last validation message is put above the prompt text in the dialog.
      while (!done) {
        String prompt_errmessage;
        if (errmessage != null) {
          prompt_errmessage = errmessage + "\n" + prompttext;
        } else {
          prompt_errmessage = prompttext;
        }
        entered = getPromptedField(prompt_errmessage, hide);
        // A null means the dialog was cancelled or the closure failed. The connection is committed
        // and the context is marked exited, so no variable is set.
        if (entered == null) {
          try {
            m_conn.commit();
            write("Commit", m_ctx);
          } catch (SQLException s) {
            write(ScriptRunnerDbArb.format("ERROR_ON", "Commit"), m_ctx);
          }
          // Do what cancel should do = same as exit
          // TODO - RESET STATE HERE 
          m_ctx.setExited(true);
          return;
        }
        if (entered.equals("")) {
          entered = needdefaultvalue;
        }
        // The one-element array is an output flag. TRUE means the specification itself could not
        // be checked, which ends the command without setting the variable. A false return with the
        // flag left FALSE means the input was wrong and the user is asked again.
        Boolean[] error = {Boolean.FALSE};
        done = acceptValidate(entered, typename, fmtlen, error);
        errmessage = null;
        if (!error[0].equals(Boolean.FALSE)) {
          write(ScriptRunnerDbArb.format("LINE_COMMAND_ERR", new Integer(cmd.getStartLine() + 1), cmd.getSQLOrig(),
              ScriptRunnerDbArb.getString("ACCEPT_STATEMENT_MUST_SPECIFY")), m_ctx);
          return;
        } else if (!done) {
          String blk = entered;
          // With HIDE, the rejected value is shown as asterisks.
          if (hide) {
            blk = "*********";
          }
          errmessage = ScriptRunnerDbArb.format("INVALID_INPUT_FOR_FORMAT_REENTER_OR_CANCEL", blk, fmtlen);
          // The message is written and flushed so that it appears in the output before the next
          // dialog opens.
          write(ScriptRunnerDbArb.format("INVALID_INPUT_FOR_FORMAT_REENTER_OR_CANCEL", blk, fmtlen), m_ctx);
          try {
            m_ctx.getOutputStream().flush();
          } catch (IOException e) {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
          }
        }
      }
      // Reached only after validation succeeds. The value is stored under the upper-case name.
      m_ctx.getMap().put(varname, entered);
    }

    return; // incase exception=true;

  }

  private boolean acceptValidate(String entered, String typename, String fmtlen, Boolean[] error) {
    boolean done = false;
    try {
      if (typename == null) { // check for fmtlen if appropriate
        // For "A5", the group captures "5" and the input must be 0 to 5 characters, so "hello"
        // passes and "hello!" is asked for again. For a bare "A", the captured text is empty, so
        // parseInt throws and the flag is set.
        if (fmtlen != null && fmtlen.matches("^[aA][0-9]*$")) {
          String len = fmtlen.replaceAll("^[aA]([0-9]*)$", "$1");
          Integer lenI = null;
          try {
            lenI = Integer.parseInt(len);
          } catch (NumberFormatException nfe) {
            error[0] = Boolean.TRUE;
            return false;
          }
          if (entered.matches(".{0," + lenI + "}")) {
            done = true;
          }
        } else if (fmtlen == null || fmtlen.matches("^[aA][0-9]*$")) {
          done = true;
        } else {
          error[0] = Boolean.TRUE;
          return false;
        }
      } else {
        // check for legal value of the type by letting the database convert it
        DBUtil clsDBUtil = DBUtil.getInstance(m_ctx.getCurrentConnection());
        Map<String, String> init = new HashMap<String, String>();
        ResultSet rs = null;
        PreparedStatement pstm = null;
        boolean clnNeeded = false;

        try {
          // A false result from lock is treated as a specification error. unlock runs in the
          // finally block only when lock returned true.
          clnNeeded = DBUtil.getConnectionResolver().lock(m_ctx.getCurrentConnection());
          if (clnNeeded) {
            if (fmtlen == null || fmtlen.equals("")) {
              // typename can only be one of four fixed names, and the value and format are bound
              // as parameters. For example, NUMBER gives TO_NUMBER(:v).
              pstm =
                  m_ctx.getCurrentConnection().prepareStatement("select TO_CHAR(TO_" + typename + "(:v)) from dual");
              pstm.setString(1, entered);
            } else {
              pstm =
                  m_ctx.getCurrentConnection().prepareStatement("select TO_CHAR(TO_" + typename + "(:v,:f)) from dual");
              pstm.setString(1, entered);
              pstm.setString(2, fmtlen);
            }
            rs = pstm.executeQuery();
            if (rs.next()) {
              String mystring = rs.getString(1);
              // A null or empty conversion result is accepted only when the user entered nothing.
              if (mystring == null || mystring.equals("")) {
                if (entered == null || entered.equals("")) {
                  done = true; // don't care when entered is empty string
                }
              } else {
                done = true; // all good
              }
            } else {
              done = true;
            }
          } else {
            error[0] = Boolean.TRUE;
            return false;
          }
        } catch (SQLException s) {
          String msg = s.getMessage();
          if (msg == null) {
            error[0] = Boolean.TRUE;
            return false;
          }
          // Only the first line of the driver message is parsed for an ORA-nnnnn prefix.
          int _ind = msg.indexOf('\n');
          if (_ind != -1) {
            msg = msg.substring(0, _ind);
          }
          if (msg.matches("^[oO][rR][aA]-[0-9]*.*")) {
            int orano = 0;
            try {
              orano = Integer.parseInt(msg.replaceAll("^[oO][rR][aA]-([0-9]*).*", "$1"));
            } catch (NumberFormatException nfe1) {
              error[0] = Boolean.TRUE;
              return false;
            }
            // These codes are treated as errors in the command itself and stop it. Any other code
            // leaves done false, so the user is asked again; for example, "ORA-01830..." parses to
            // 1830, which is outside the range.
            if ((orano == 1481) || (orano > 1809 && orano < 1830)) {
              error[0] = Boolean.TRUE;
              return false;
            }
          } else {
            error[0] = Boolean.TRUE;
            return false;
          }
        } finally {
          // rs or pstm may still be null if lock or prepare failed. Each close is in its own try
          // so that a failure there cannot skip the unlock.
          try {
            rs.close();
          } catch (Exception ec) {
          }
          try {
            pstm.close();
          } catch (Exception ec) {
          }
          try {
            if (clnNeeded) {
              DBUtil.getConnectionResolver().unlock(m_ctx.getCurrentConnection());
            }
          } catch (Exception ec) { ; }
        }
      }
    } catch (Exception e) {
      // Any other failure during validation is treated as a specification error, not as bad input.
      error[0] = Boolean.TRUE;
      return false;
    }
    return done;
  }

  // Given a String (most probably a line or half-line from a SQL file),
  // return
  // a String array with the first and the rest separated. If there are no
  // non-whitespace characters, return null.
  private String[] nextWordAndRest(String s) {
    // Whitespace inside double quotes does not split, so "\"my var\" NUMBER" gives "\"my var\""
    // and "NUMBER". Single quotes are not tracked. Blank input returns null. With no whitespace,
    // the rest is "".
    s = s.trim();
    String[] result = new String[2];
    if (s.length() == 0) {
      return null;
    }
    int pos = 0;
    boolean inquote = false;
    boolean foundspace = false;
    String first = null;
    String second = "";
    while (pos < s.length()) {
      if (s.charAt(pos) == '\"') {
        if (inquote) {
          inquote = false;
        } else {
          inquote = true;
        }
      }
      if (Character.isWhitespace(s.charAt(pos)) && !inquote) {
        foundspace = true;
        break;
      }
      pos = pos + 1;
    }
    if (foundspace) {
      second = s.substring(pos).trim();
      first = s.substring(0, pos);
    } else {
      first = s;
    }
    result[0] = first;
    result[1] = second;
    return result;
  }

  // Closure to prompt the user for a value, masking the input when hidden
  private static class PromptClosure extends SwingClosure {
    PromptClosure(String promptName, boolean hide) {
      this.m_promptName = promptName;
      this.m_hide = hide;
    }

    /**
     * With HIDE, the prompt text becomes the dialog title and the fixed "enter value" text is the
     * message. Without HIDE, the two are swapped. In both cases, OK returns the text and cancel
     * returns null.
     */
    protected void runImpl() throws Exception {
      if (m_hide) {
        JPasswordField pwd = new JPasswordField();
        pwd.setEchoChar('*');
        Object[] obj = {ScriptRunnerDbArb.getString("ENTER_VALUE"), pwd};

        int x = JOptionPane.showOptionDialog(null, obj, m_promptName, JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE, null, null, obj);
        if (x == JOptionPane.OK_OPTION) {
          m_result = new String(pwd.getPassword());
        } else {
          m_result = null;
        }
      } else {
        m_result = (String) JOptionPane.showInputDialog(null, m_promptName, ScriptRunnerDbArb.getString("ENTER_VALUE"),
            JOptionPane.PLAIN_MESSAGE, null, null, "");
      }
    }

    private String m_result = null;
    private String m_promptName;
    private boolean m_hide;
  }

  private String getPromptedField(String promptName, boolean hide) {
    PromptClosure pc = new PromptClosure(promptName, hide);
    try {
      // A ClosureException is swallowed. m_result then stays null, and the caller treats that as a
      // cancel.
      pc.run();
    } catch (ClosureException ex) {
    }
    return pc.m_result;
  }

  /**
   * Writes the text through the context's byte conversion with no newline and no flush.
   */
  public void write(String string, ScriptRunnerContext ctx) {
    BufferedOutputStream outputStream = ctx.getOutputStream();
    try {
      outputStream.write(ScriptRunnerContext.stringToByteArrayForScriptRunner(string));
    } catch (IOException e) {
      Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
  }
}
