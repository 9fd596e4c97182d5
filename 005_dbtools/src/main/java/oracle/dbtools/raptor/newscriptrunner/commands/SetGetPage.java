/*
 * After each SQL or PL/SQL statement, reads the page held in the session's OWA/htp buffer and
 * writes it to the script output. It then resets the session's package state so the next statement
 * starts with an empty buffer. getDataBlock binds and runs GET_PAGE, and doEndWatcher orders the
 * fetch before the reset.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class SetGetPage extends AForAllStmtsCommand
{
  /**
   * Bind 1 is the number of lines requested, bind 2 returns their concatenation, and bind 3
   * returns the count actually fetched; with nothing buffered the string comes back null.
   */
  public static final String GET_PAGE =
		   "declare nlns number;\n" +
		      " buf_t varchar2(32767);\n" +
		      " lines htp.htbuf_arr;\n" +
		      "begin\n" +
		      "  nlns := ?;\n" +
		      "  OWA.GET_PAGE(lines, nlns);\n" +
		      "  if (nlns < 1) then\n" +
		      "   buf_t := null;\n" +
		      "  else \n" +
		      "   for i in 1..nlns loop\n"+
		      "     buf_t:=buf_t||lines(i);\n"+
		      "   end loop;\n" +
		      "  end if;\n" +
		      "  ? := buf_t; ? := nlns;\n" +
		      "end;";

  /**
   * Resetting package state clears the buffered page together with every other package variable in
   * the session.
   */
  public static final String RESET =
	      "begin  DBMS_SESSION.reset_package;  end;";
  
  private static final SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_GETPAGE;

  public SetGetPage()
  {
	super(m_cmdStmtSubType);
  }

  @Override
  public void doEndWatcher(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	  if (cmd.getStmtClass()==SQLCommand.StmtType.G_C_PLSQL || cmd.getStmtClass()==SQLCommand.StmtType.G_C_SQL) {

		  try {
			// A SQLException from the fetch skips the reset and is only logged.
			ctx.getOutputStream().write(ScriptRunnerContext.stringToByteArrayForScriptRunner(getDataBlock(conn)));
		  if (cmd.getStmtClass()==SQLCommand.StmtType.G_C_PLSQL || cmd.getStmtClass()==SQLCommand.StmtType.G_C_SQL) {			  
			  CallableStatement stmt = null;
			  try {
				  stmt = conn.prepareCall(SetGetPage.RESET);
			  		stmt.execute();
			  } catch (SQLException ee) {

				  try {
					// Reset failures are reported in the script output rather than the log.
					ctx.getOutputStream().write(ScriptRunnerContext.stringToByteArrayForScriptRunner("Error calling DBMS_SESSION.reset_package;:" + ee.getMessage()));
				} catch (IOException e1) {					
				}
			  } finally {
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException e) {
					
					}
				}
			  }
		  }
		  
		} catch (IOException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		} catch (SQLException e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}	  
	  }
  }
  /**
   * Returns the concatenated page text, or an empty string when the block reports fewer than one
   * line; the statement is closed in every case.
   */
  private String getDataBlock(Connection conn) throws SQLException {
	  CallableStatement stmt = null;
	  try {
	      // At most 128 lines are requested per call.
	      int mLines = 128;
	      String data;
	      int fetchedLines = mLines;
	      
	      stmt = conn.prepareCall(SetGetPage.GET_PAGE);
	      stmt.setInt(1, fetchedLines);
	      stmt.registerOutParameter(2, Types.VARCHAR);
	      stmt.registerOutParameter(3, Types.BIGINT);
	      stmt.execute();
	      
	      fetchedLines = stmt.getInt(3);
	      if (fetchedLines < mLines && fetchedLines < 1)
	        return "";
	      data = stmt.getString(2);
	     
	      return data;
	  } finally {
		  if (stmt != null) {
              try {
                  stmt.close();
              } catch (Exception e) {
                  //ignore
              }
          }
	  }
  }


}
