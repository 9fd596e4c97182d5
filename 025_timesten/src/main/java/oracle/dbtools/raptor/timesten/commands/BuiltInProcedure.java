/*
 * Intercepts script-runner commands on TimesTen connections, classifies each one by regular
 * expressions and lexer tokens, and runs it through a plain JDBC Statement while holding the
 * Connections lock. handleEvent chooses the path. Comment lines are consumed, and serveroutput
 * toggles are recorded in TransientConnectionProperties and then passed on. Scripts and
 * non-TimesTen connections are passed on. Everything else goes through executeBuiltInProcedureSql,
 * which prints either an ASCII table built by MyResultSetModel or a feedback message. The
 * thePlsqlFlag field is set in handleEvent and read by executeBuiltInProcedureSql and endEvent, so
 * DBMS_OUTPUT is fetched only after PL/SQL commands. Procedure names from ttprocedures are cached
 * per TimesTen version.
 */
package oracle.dbtools.raptor.timesten.commands;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.table.AbstractTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.TTSQLExceptionScrubber;
import oracle.dbtools.raptor.timesten.TimesTenUtil;
import oracle.dbtools.raptor.timesten.TransientConnectionProperties;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;

public class BuiltInProcedure extends CommandListener {
	/**
	 * Reset and set by handleEvent for every command, then read by executeBuiltInProcedureSql to
	 * choose between the PL/SQL success line and the keyword feedback, and by endEvent to decide
	 * whether to fetch DBMS_OUTPUT; because it is instance state, handleEvent must run before
	 * endEvent for the same command.
	 */
	private boolean thePlsqlFlag; 
	private static final Logger LOGGER = Logger.getLogger(BuiltInProcedure.class
			.getPackage().getName());
	/**
	 * Matches "call" plus whitespace plus a name starting with "tt" in any case and at least one
	 * more character, e.g. "CALL ttVersion"; String.matches needs the whole command to match and
	 * '.' does not cross line breaks.
	 */
	private static final String BUILT_IN_REGEX = "^[cC][aA][lL][lL]\\s+[tT][tT].+";
	private static final String SCRIPT_REGEX = "^@.+|^[sS][tT][aA][rR][tT]\\s+.+";
	// SQL comments
	private static final String SQL_COMMENT = "\\s*#.*|^--.*|\\s*[rR][eE][mM]\\s+.*";
    private static final int ROW_HEIGHT = 20; // In pixel
    /**
     * Gap added after each column width when computing offsets, and added four times as right
     * padding to theMaxWidth.
     */
    private static final byte SPACE_BETWEEN_COLUMNS = 2;
	public BuiltInProcedure() {
		super();
	}
	

	/**
	 * Intentionally empty; the work happens in handleEvent and endEvent.
	 */
	@Override
	public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	}

	/**
	 * Accepts the abbreviations exec, execu, execut and execute followed by whitespace and a call;
	 * executePlsql drops that first word and wraps the rest in a block.
	 */
	final private static String EXEC_REGEX="^[eE][xX][eE][cC]\\s+.+|^[eE][xX][eE][cC][uU]\\s+.+|^[eE][xX][eE][cC][uU][tT]\\s+.+|^[eE][xX][eE][cC][uU][tT][eE]\\s+.+";
	/**
	 * Compiled case-insensitively in handleEvent; "SET SERVEROUTPUT ON" matches, but "set
	 * serveroutput on size 10000" does not, because the whole command must match.
	 */
	final private static String SERVEROUTPUT_ON_REGEX="\\s*set\\s+serveroutput\\s+on\\s*";
	final private static String SERVEROUTPUT_OFF_REGEX="\\s*set\\s+serveroutput\\s+off\\s*";
	/**
	 * Singleton holding the per-connection serveroutput setting, written in handleEvent and read
	 * in endEvent.
	 */
	private static final TransientConnectionProperties theTransientConnectionProperties=TransientConnectionProperties.getInstance();
	
	/**
	 * Only after a PL/SQL command does this fetch the DBMS_OUTPUT text via DBUtil. A buffer of
	 * just "\n" counts as empty and is dropped. The text is written to the output stream only when
	 * serveroutput is on for this connection, but it is always pushed to the context's dbms output
	 * list. Failures are logged, not rethrown.
	 */
	@Override
	public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		 try {
			 String dbms_output = null;
			 
			 if (!thePlsqlFlag) return; 
			 
			 dbms_output = processDbmsOutput1(ctx, conn);
			 
			 //do not post empty buffer.
			 if (dbms_output.equals("\n")) { return; }
	
			// post the output if user turned set serveroutput on
			 if (theTransientConnectionProperties.isServerOutputEnabled(conn)) {
				 ctx.getOutputStream().write(dbms_output.getBytes("UTF-8"));
			 }
			 // post the output anyhow to the dbms_output list of the context.
			 ctx.pushDbmsOutput(dbms_output);
		 
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "dbms output failed:" + e.getLocalizedMessage());
		}
		
	}

	/**
	 * The order of checks decides the handling: "call tt..." is treated as a built-in before
	 * isUserPlsqlCode can see it, and serveroutput toggles return false so the standard runner
	 * also processes them. Returning true means the command was consumed here, including on
	 * failure, when the scrubbed error is printed instead.
	 */
	@Override
	public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
			oracle.dbtools.raptor.newscriptrunner.ISQLCommand cmd) {
		/**
		 * Only commands on TimesTen connections are handled here; others are
		 * passed on.
		 */
		String sql = null ;
		// Cleared for every command so a previous PL/SQL command does not change this command's
		// feedback or endEvent.
		thePlsqlFlag = false;
		
		try {
			DatabaseMetaData md = conn.getMetaData();
			String db = md.getDatabaseProductName();
			sql = cmd.getSql();		
			LOGGER.log(Level.FINEST, "Cmd: <" + sql + ">");
			// Connections whose product name is not "timesten" (ignoring case) are left to other
			// listeners.
			if (!db.equalsIgnoreCase("timesten")) return false;
			// Comment lines are consumed with no output.
			if (sql.matches(SQL_COMMENT)) return true;
			
			if (sql.matches(BUILT_IN_REGEX)) {
				LOGGER.log(Level.INFO, Messages
						.getString("BuiltInProcedure.ExecitingTimesTenBuildInProcedure") + //$NON-NLS-1$
						sql);
				executeBuiltInProcedureSql(ctx, conn, sql);
				return true;
			} else if (sql.matches(SCRIPT_REGEX)) {
				// Not for us so pass it on.
				return false;
			} else if (Pattern.compile(SERVEROUTPUT_ON_REGEX, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(sql).matches()) {
				LOGGER.log(Level.INFO, "dbms_output control on: " + sql);
				theTransientConnectionProperties.enableServerOutput(conn);
				return false; 
			} else if (Pattern.compile(SERVEROUTPUT_OFF_REGEX, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(sql).matches()) {
				LOGGER.log(Level.INFO, "dbms_output control off: " + sql);
				theTransientConnectionProperties.disableServerOutput(conn);
				return false; 
			} else if (isAnonymousBlock(sql)) {
				LOGGER.log(Level.INFO, "anonymous block: " + sql);
				thePlsqlFlag = true; 
				executeBuiltInProcedureSql(ctx, conn, sql);
				return true;				
			} else if (isUserPlsqlCode(sql, conn) ) {
				LOGGER.log(Level.INFO, "user PLSQL: " + sql);
				thePlsqlFlag = true; 
				executeBuiltInProcedureSql(ctx, conn, sql);
				return true;
			} else if (sql.matches(EXEC_REGEX)) {
				thePlsqlFlag = true;
				executePlsql(ctx, conn, sql);
				return true;
			}else {				
				executeMiscellaneousSql(ctx, conn, sql);
				return true;
			}
		} catch (Exception e) {
			// Turns the raw exception text and the command into the user-facing error message.
			String errMsg = TTSQLExceptionScrubber.getMessage(e.getLocalizedMessage() ,sql ,LOGGER);
			try {
			// A failure while writing the error is ignored, and true is still returned so the
			// command is not run again elsewhere.
			ctx.getOutputStream().write(("\n" + sql + Messages.getString("BuiltInProcedure.Failed") + "\n" + errMsg + "\n").getBytes("UTF-8")); //$NON-NLS-1$
			}catch(Exception e1) {
				
			}
			return true;
		}
	}  
	
	/**
	 * Delegates unchanged to executeBuiltInProcedureSql.
	 */
	private void executeMiscellaneousSql(ScriptRunnerContext ctx, Connection conn, String cmd)
			throws Exception {
		executeBuiltInProcedureSql(ctx, conn, cmd);
	}
	

	/**
	 * Drops the first word and wraps the remainder in an anonymous block, adding a semicolon when
	 * missing; "exec p(1)" becomes "BEGIN p(1);END;". "exec" followed only by spaces splits into
	 * an empty second part and raises "Invalid PL/SQL invocation".
	 */
	private void executePlsql(ScriptRunnerContext ctx, Connection conn, String cmd)
			throws Exception {
		StringBuffer sb = new StringBuffer(256);
		sb.append("BEGIN "); //$NON-NLS-1$
		// everything after the EXEC keyword is the call
		String[] pt = cmd.split("\\s+", 2);
		if (pt.length < 2 || pt[1].trim().length() == 0) {
			throw new Exception("Invalid PL/SQL invocation");
		}
		String s = pt[1].trim();
		sb.append(s);
		// s was checked to be non-empty after trimming, so the last character always exists here.
		if (s.charAt(s.length()-1 ) != ';') {
			sb.append(";");
		}
		sb.append("END;");
		LOGGER.info(Messages.getString("BuiltInProcedure.Type") + sb.toString()); //$NON-NLS-1$
		executeBuiltInProcedureSql(ctx, conn, sb.toString());		
	}

	/**
	 * Looks at no more than the first ten tokens from LexerToken.parse, and the first decisive
	 * keyword wins: DECLARE or BEGIN gives true, while PACKAGE, PROCEDURE, FUNCTION, TRIGGER, TYPE
	 * or BODY gives false. "CREATE OR REPLACE PROCEDURE p IS BEGIN ..." is false because PROCEDURE
	 * comes before BEGIN. No decisive keyword within ten tokens also gives false.
	 */
	private boolean isAnonymousBlock(String sql) {
		  boolean isAnonymous = false;
		  List<LexerToken> sqlToks = LexerToken.parse(sql);
		  LexerToken tok;
		  
		  // Loop over only the first 10 keywords/tokens.
		  for (int i = 0; i < 10 && i < sqlToks.size(); i++) {
			  tok = sqlToks.get(i);
			  
			  if ("DECLARE".equalsIgnoreCase(tok.content)) { //$NON-NLS-1$
				  //Work is done here - we found exactly what we want.
				  isAnonymous = true;
				  break;
			  } else if ("BEGIN".equalsIgnoreCase(tok.content)) { //$NON-NLS-1$
				  //Work is done here - we found exactly what we want.
				  isAnonymous = true;
				  break;
			  } else if ("PACKAGE".equalsIgnoreCase(tok.content)) { //$NON-NLS-1$
				  isAnonymous = false;
				  break;
			  } else if ("PROCEDURE".equalsIgnoreCase(tok.content)) { //$NON-NLS-1$
			      isAnonymous = false;
			      break;
			  } else if ("FUNCTION".equalsIgnoreCase(tok.content)) { //$NON-NLS-1$
			      isAnonymous = false;
			      break;
			  } else if ("TRIGGER".equalsIgnoreCase(tok.content)) { //$NON-NLS-1$
			      isAnonymous = false;
			      break;
			  } else if ("TYPE".equalsIgnoreCase(tok.content)) { //$NON-NLS-1$
			      isAnonymous = false;
			      break;
			  } else if ("BODY".equalsIgnoreCase(tok.content)) { //$NON-NLS-1$
			      isAnonymous = false;
			      break;
			  }
		  }
		  return isAnonymous;
	}

	/**
	 * Maps a TimesTen dot-version string to its set of lowercase built-in procedure names; entries
	 * are added once per version and never removed.
	 */
	Hashtable _ttVerProcList = new Hashtable();
	
	/**
	 * On a cache miss, runs "call ttprocedures()" under the Connections lock and collects column
	 * 3, trimmed and lowercased. Any failure is wrapped in DBException before the put, so nothing
	 * is cached and the next call queries again. The unlock in finally runs whether or not the
	 * query succeeds.
	 */
	HashSet getTtProcedureList(Connection conn) throws  DBException {
		//Put ttProcedures into a hashtable indexed by tt dot version
		String version = TimesTenUtil.ttFullDotVersion(conn);
		HashSet ttProcList = (HashSet)_ttVerProcList.get(version);
		if (ttProcList == null) {
			ttProcList = new HashSet();
			ResultSetWrapper rsw  = null;
			Connections connections = Connections.getInstance();
			try {
				DBUtil util = DBUtil.getInstance(conn);
				connections.lock(conn);
				rsw = util.executeQuery("call ttprocedures()", (java.util.List) null);
				ResultSet rs1 = rsw.getResultSet();
				ttProcList = new HashSet(120);
				while (rs1.next()) {
					String ttProc = rs1.getString(3).trim().toLowerCase();
					ttProcList.add(ttProc);
				}
			}catch(Exception e) {
				throw new DBException(e);
			}finally {
				try {
					if (rsw != null) {
						rsw.close();
					}
				}catch(Exception ee) {
					
				}
				connections.unlock(conn);
			}
			_ttVerProcList.put(version,ttProcList);
		}
		return ttProcList;
	}
	
	/**
	 * True only for "call <name>" where <name> is not a TimesTen procedure; "call myproc(1)" looks
	 * up "myproc(1)", finds nothing and returns true. The lookup uses the second word exactly as
	 * typed against the lowercased set. Any exception, such as a bare "call" with no second word
	 * or a failed ttprocedures query, yields false and lets handleEvent try the later checks.
	 */
	private boolean isUserPlsqlCode(String cmd, Connection conn) {
		//return true only if this is call <procname> and procname is not a timesten buildin function
		try {
			String[] words = cmd.split("\\s+");
			if (!words[0].equalsIgnoreCase("call")) {
				return false;
			}			
			HashSet procList = getTtProcedureList(conn);
			if (procList.contains(words[1])) {
				//This is a timesten procedure
				return false;
			}
			return true;
		}catch(Exception e) {
			return false;
		}
	}
	
	  /**
	   * Executes the statement and prints its result set or a feedback
	   * message.
	   * 
	   * @param ctx
	   * @param conn
	   * @param cmd
	   * @throws Exception
	   */
	private void executeBuiltInProcedureSql(final ScriptRunnerContext ctx,
			final Connection conn, final String cmd) throws Exception {
		Connections connections = Connections.getInstance();
		ResultSet rs = null;
		Statement stmt = null;

		try {
			// process the builtin procedures

			connections.lock(conn);
			 // The statement is executed while the connection lock is held. The result set and
			 // the statement are both closed in the finally block.
			stmt = conn.createStatement();
			// execute returns true only when the first result is a result set; for updates and DDL
			// rs stays null and only the feedback message is printed.
			if (stmt.execute(cmd)) {
				rs = stmt.getResultSet();
			}
			boolean dataDisplayed = false;
			// processResultSet always returns true, because the generated output always has the
			// blank, header and dash lines, so any result set with columns suppresses the feedback
			// below unless a later branch resets dataDisplayed.
			if (rs != null) {
				int colCount = rs.getMetaData().getColumnCount();
				if (colCount > 0) {
					dataDisplayed = processResultSet(rs, ctx, cmd);	
				}
			}
			if (!thePlsqlFlag) {
				String feedbackMsg = cmd;
				// Build the feedback message from the leading keywords of the command
				try {
					// cmdline is the lowercased command without its first word, used by the prefix
					// checks below. Example: "create table t (a int)" misses the cache and group
					// tests, becomes "create table" in the create branch, matches no later prefix
					// and prints "create table" plus the success text.
					String[] words = cmd.toLowerCase().split("\\s+");
					String cmdline = join1(words, " ");
					String firstWord = words[0];
					if (words.length >= 2) {
						if (((words.length >= 4) && (words[1].equals("cache"))) || (words[2].equals("group"))) {
							feedbackMsg = firstWord + " " + "cache group";						
						} else if ((firstWord.equals("create")) || (firstWord.equals("drop")) ) {
							feedbackMsg = words[0]+ " " + words[1];
							//the following checks for strings of at least 4 words (including 'CREATE' or 'DROP' from above)
							if (words.length >= 4) {
								//the following checks for CACHE GROUP, ACTIVE STANDBY PAIR, or PUBLIC SYNONYM
								if ((words[1].equals("cache") && words[2].equals("group")) || (words[1].equals("public") && words[2].equals("synonym"))) {
									feedbackMsg = firstWord + " " + words[1] + " " + words[2];
								//the following checks for ACTIVE STANDBY PAIR
								} else if (words[1].equals("active") && words[2].equals("standby") && words[3].equals("pair")) {
									feedbackMsg = firstWord + " " + "active standby pair";
								}  else if (firstWord.equals("create")) {
									if (words[2].equals("cache") && words[3].equals("group")) {
										feedbackMsg = "create cache group";
									} else if (words[1].equals("or") && words[2].equals("replace")) {
										feedbackMsg = firstWord + " " + words[3];
										if (words.length >= 5) {
											if (words[3].equals("package") && words[4].equals("body")) {
												feedbackMsg = feedbackMsg + " " + "body";
											}
										}
									} else if (words[1].equals("package") && words[2].equals("body")) {
											feedbackMsg = "create package body";
									} else if (words[1].equals("dynamic") || words[1].equals("readonly") ||
												words[1].equals("asynchronous") || words[1].equals("synchronous")) {
											feedbackMsg = "create cache group";
									}
								}
							}
						} else if (firstWord.equals("insert") || firstWord.equals("alter") || firstWord.equals("merge") 
								|| firstWord.equals("refresh") || firstWord.equals("commit") || firstWord.equals("grant") 
								|| firstWord.equals("revoke") || firstWord.equals("rollback") || firstWord.equals("update") 
								|| firstWord.equals("delete")) {
								// For DML, transaction and grant statements the feedback is just
								// the first word, and dataDisplayed is forced false so the message
								// prints even if a result set was shown.
								feedbackMsg = firstWord;
								dataDisplayed = false;
						} else if (firstWord.equals("refresh")) {
							if (words.length >= 3) {
								feedbackMsg = firstWord + " " + words[1] + " " + words[2];
							}
						}
					}
					// These prefix checks run after the branches above and override them; "create
					// or replace package body p" gives cmdline "or replace package body p" and the
					// message "create or replace package body". The longer prefixes are tested
					// before their shorter forms.
					if (cmdline.startsWith("unique index")) {
						feedbackMsg = words[0] + " " + words[1]+ " " + words[2];
					} else if (cmdline.startsWith("or replace package body")) {
						feedbackMsg = words[0] + " " + "or replace package body";
					} else if (cmdline.startsWith("or replace")) {
						feedbackMsg = words[0] + " " + words[1]+ " " + words[2]+ " " + words[3];
					} else if (cmdline.startsWith("materialized view log")) {
						feedbackMsg = words[0] + " " + words[1]+ " " + words[2]+ " " + words[3];
					} else if (cmdline.startsWith("materialized view")) {
						feedbackMsg = words[0] + " " + words[1]+ " " + words[2];
					} else if (cmdline.startsWith("cache group")) {
						feedbackMsg = words[0] + " " + words[1]+ " " + words[2];
					} else if (cmdline.startsWith("package body")) {
						feedbackMsg = words[0] + " " + words[1]+ " " + words[2];
					} 
				} catch (Exception e) {
					//do nothing
				}		

				// The keyword message is shown only when no table was printed.
				if (!dataDisplayed) {
					ctx.getOutputStream().write((feedbackMsg + oracle.dbtools.raptor.timesten.Messages.getString("BuiltInProcedure.Succeeded")).getBytes("UTF-8")); //$NON-NLS-1$
				}
			} else {
				// sql output that the PLSQL block executed successfully.
				ctx.getOutputStream().write((oracle.dbtools.raptor.newscriptrunner.Messages.getString("PLSQL.4") + "\n").getBytes("UTF-8"));
			}
		} catch (Exception e) {
			// The transaction on the connection is rolled back before the exception is rethrown to
			// handleEvent, which prints the scrubbed message.
			LOGGER.log(Level.SEVERE, "Execution failed:" + e.getLocalizedMessage());
			conn.rollback();
			throw e;
		} finally {
			try {
				// Unlocks before closing; any close failure is ignored.
				connections.unlock(conn);
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {

			}
		}

	}
	
	private String processDbmsOutput1(ScriptRunnerContext ctx, Connection conn) throws Exception {
		DBUtil dbUtil = DBUtil.getInstance(conn);
		return dbUtil.getDBMSOUTPUT();
	}

	/**
	 * The model reads every row in its constructor, then each formatted line is written as UTF-8.
	 */
	private boolean processResultSet(final ResultSet rs,
			final ScriptRunnerContext ctx, final String cmd) throws Exception {
		final MyResultSetModel model = new MyResultSetModel(rs);
		List<String> output = model.generateASCIIOutput();
		for(String s: output) {
			ctx.getOutputStream().write(s.getBytes("UTF-8"));
		}
		return output.size()>0;
	}
	
	/**
	 * Table model that drains a result set into memory, storing binary values as hex, DATE and
	 * TIMESTAMP as text, and nulls as "(null)", while tracking the widest trimmed value per column
	 * for fixed-width text output.
	 */
	private class MyResultSetModel extends AbstractTableModel {
		private List<Object[]> theRows = new ArrayList<Object[]>(32);
		private String[] theColumnNames;
		/**
		 * Start character of each column in an output line: the previous offset plus that column's
		 * width plus SPACE_BETWEEN_COLUMNS.
		 */
		private int[] theColumnOffset;
		/**
		 * Maximum of the header length and every trimmed cell length in that column.
		 */
		private int[] theColumnWidth;
		private int theNoColumns;
		private int[] theSqlType;
		/**
		 * Length of the blank template each output line starts from.
		 */
		private int theMaxWidth;

		private MyResultSetModel(ResultSet rs) throws Exception {
			init(rs);
		}

		private void init(ResultSet rs) throws Exception {
			ResultSetMetaData metaData = rs.getMetaData();	
			
			theNoColumns = metaData.getColumnCount();
			theColumnNames = new String[theNoColumns];
			theSqlType = new int[theNoColumns];
			theColumnWidth = new int[theNoColumns];
			theColumnOffset = new int[theNoColumns];			
			for (int i = 1; i <= theNoColumns; i++) {//Count from 1
				// Record column name and its length
				theColumnNames[i - 1] = metaData.getColumnName(i);
				// Record the data type of this column
				theSqlType[i-1] = metaData.getColumnType(i);
				
				// Take column header into account
				if (theColumnNames[i - 1].length() > theColumnWidth[i - 1]) {
					theColumnWidth[i - 1] = theColumnNames[i - 1].length();
				}
			}

			int row = 0;
			while (rs.next()) {
				Object[] currentRow = new Object[theNoColumns];
				for (int i = 1; i <= theNoColumns; i++) {
					currentRow[i - 1] = rs.getObject(i);
					// Binary types are read again as bytes and shown as hex, DATE and TIMESTAMP
					// are formatted by convertDate and convertTimestamp, and CLOB is read as a
					// String.
					if ((theSqlType[i-1] == Types.VARBINARY) ||
							(theSqlType[i-1] == Types.BINARY) ||
							(theSqlType[i-1] == Types.BLOB) ||
							(theSqlType[i-1] == Types.LONGVARBINARY)	) {
						currentRow[i-1] = toHexString(rs.getBytes(i));
						
					} else if (theSqlType[i-1] == Types.DATE){ 
							currentRow[i-1] = convertDate(rs.getDate(i));
						
					} else if (theSqlType[i-1] == Types.TIMESTAMP) {
						currentRow[i-1] = convertTimestamp(rs.getTimestamp(i));
					}else if (theSqlType[i-1] == Types.CLOB) {
						
						currentRow[i-1] = rs.getString(i);
						System.out.println(currentRow[i-1]);
					}
					// SQL NULL, including null returned by the converters, becomes "(null)", so it
					// counts as six characters of width.
					if (currentRow[i - 1] == null) {
						currentRow[i - 1] = "(null)"; //$NON-NLS-1$
					}
					String s = currentRow[i - 1].toString().trim();
					
					
					// use trimmed string length for width correctly
					
					int len = s.length();
				
					if (len > theColumnWidth[i - 1]) {
						theColumnWidth[i - 1] = len;
					}
				}

				theRows.add(currentRow);
				row++;
			}

			// Needs at least one column; processResultSet is only reached when colCount > 0.
			// Example: widths 4 and 3 give offsets 0 and 6, and theMaxWidth = 6 + 3 + 8 = 17.
			theColumnOffset[0] = 0;
			int i = 1;
			for (; i < theNoColumns; i++) {
				theColumnOffset[i] = theColumnOffset[i - 1] + theColumnWidth[i - 1] + SPACE_BETWEEN_COLUMNS;
			}

			theMaxWidth = theColumnOffset[i - 1] + theColumnWidth[i - 1] + SPACE_BETWEEN_COLUMNS * 4;
					
		}

		/**
		 * Each line starts as theMaxWidth spaces, and values are inserted, not overwritten, at
		 * their offsets. Inserting "ab" at 0 pushes the spaces right, so "xyz" inserted at 6 still
		 * lands at character 6, giving "ab    xyz" plus the remaining spaces. Every entry ends in
		 * "\n".
		 */
		private List<String> generateASCIIOutput() { 
			List<String> res = new ArrayList<String>(theRows.size());
			StringBuffer tmpTxt = null;
			char b[] = new char[theMaxWidth];
			
			for (int i = 0; i < b.length; i++) {
				b[i] = ' ';
			}
			String blank = new String(b);
			StringBuffer line = null;
			res.add("\n"); //$NON-NLS-1$
			// Column header line
			StringBuffer titleBuf = new StringBuffer(blank);
			int column = 0;

			for (; column < theNoColumns; column++) {
				titleBuf.insert(theColumnOffset[column], theColumnNames[column]);
			}

			titleBuf.append("\n"); //$NON-NLS-1$
			res.add(titleBuf.toString());

			line = new StringBuffer(blank);

			for (column = 0; column < theNoColumns; column++) {
				char[] tmp = new char[theColumnWidth[column]];

				for (int m = 0; m < tmp.length; m++) {
					tmp[m] = '-';
				}

				line.insert(theColumnOffset[column], tmp);
			}

			line.append("\n"); //$NON-NLS-1$
			res.add(line.toString());

			for (int row = 0; row < theRows.size(); row++) {
				line = new StringBuffer(blank);

				for (column = 0; column < theNoColumns; column++) {
					Object o = theRows.get(row)[column];


					if (o != null) {
						String tmpStr = o.toString().trim();
						line.insert(theColumnOffset[column], tmpStr);
					}
				}

				line.append("\n"); //$NON-NLS-1$
				res.add(line.toString());
			}

			// The row-count footer appears only for two or more rows; zero or one row gets none.
			if (theRows.size() > 1) {
				tmpTxt = new StringBuffer();
				tmpTxt.append("\n"); //$NON-NLS-1$
				tmpTxt.append(theRows.size() + " rows"); //$NON-NLS-1$
				tmpTxt.append(" selected");
				tmpTxt.append("\n"); //$NON-NLS-1$
				res.add(tmpTxt.toString());
			}


			return res;
		}

		/**
		 * Returns the number of columns in the result
		 */
		@Override
		public int getColumnCount() {
			return theColumnNames.length;
		}

		/**
		 * Returns the number of rows
		 */
		@Override
		public int getRowCount() {
			return theRows.size();
		}

		/**
		 * Return data for the requested cell
		 * 
		 * @param row
		 * @param col
		 */
		@Override
		public Object getValueAt(int row, int col) {
			// Indices past the end return null instead of throwing.
			if (row < theRows.size() && col < theNoColumns) {
				return ((Object[]) theRows.get(row))[col];
			}

			return null;
		}

		/**
		 * Return name of a requested column
		 * 
		 * @param col
		 */
		@Override
		public String getColumnName(int col) {
			return theColumnNames[col];
		}
	}

	
	/**
	 * Uppercase digits, so hex output looks like "0AFF".
	 */
	static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Converts the whole array; null input gives null.
     */
    public static String toHexString(byte[] b) {
      if(b == null) {
        return null;
      }
      return toHexString(b, b.length);
    }

    /**
     * Each of the first actualSize bytes becomes two digits, high nibble first: byte -1 is masked
     * to 255 and gives "FF", byte 10 gives "0A". actualSize must not exceed b.length, and an empty
     * array gives "" whatever actualSize is.
     */
    public static String toHexString(byte[] b, int actualSize) {
      if(b == null) {
        return null;
      }
      if(b.length == 0) {
        return ""; //$NON-NLS-1$
      }
      char[] hexChars = new char[actualSize * 2];
      int pos = 0;
      for(int i = 0; i < actualSize; i++) {
        // Masking turns the signed byte into 0 to 255 so the division and modulo index HEX_DIGITS
        // correctly.
        short s = (short)(0x000000FF & b[i]);
        hexChars[pos++] = HEX_DIGITS[(s / 0x10)];
        hexChars[pos++] = HEX_DIGITS[(s % 0x10)];
      }
      StringBuffer sb = new StringBuffer(hexChars.length + 1);
      sb.append(hexChars);
      if((sb.length() % 2) == 1) {
        // We should end up with even numbers of digits
        // (2 digits = 1 byte).  And so we append a trailing zero
        // if there is odd number of digits
        sb.append("0"); //$NON-NLS-1$
      }
      return sb.toString();
    }
    /**
     * Formats as yyyy-MM-dd HH:mm:ss in the default time zone, prefixes "-" when the calendar era
     * is 0 (BC in a Gregorian calendar) because the pattern has no era field, and appends all nine
     * nanosecond digits: nanos 5000000 gives ".005000000".
     */
    public static String convertTimestamp(Timestamp aTimestamp) {
        if(aTimestamp == null) {
          return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(aTimestamp.getTime());
        calendar.set(Calendar.MILLISECOND, aTimestamp.getNanos() / 1000000);
        boolean isBC = calendar.get(Calendar.ERA) == 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   //$NON-NLS-1$
        StringBuffer sb = new StringBuffer(64);
        if (isBC) sb.append("-");	
        sb.append(dateFormat.format(calendar.getTime()));
        sb.append("."); //$NON-NLS-1$
        // fractional seconds, zero-padded to nine digits
        sb.append(String.format("%09d", aTimestamp.getNanos()));
        return sb.toString();
      }
      
      /**
       * Same era handling as convertTimestamp but only the date part, e.g. "2000-01-31" or
       * "-0044-03-15" for a BC date.
       */
      public static String convertDate(Date aDate) {
        if(aDate == null) {
		  return null;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(aDate.getTime());
        boolean isBC = c.get(Calendar.ERA) == 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");   //$NON-NLS-1$
        StringBuffer sb = new StringBuffer(64);
        if (isBC) sb.append("-");	
        sb.append(dateFormat.format(c.getTime()));
        return sb.toString();
		
		
      }
      
      /*
       * Joins all elements except the first one with the delimiter.
       */
      public static String join1(String[] s, String delimiter) {
          // Used to build cmdline: {"create","table","t"} with " " gives "table t"; a one-element
          // array gives "".
          if (s.length == 0) return "";
          StringBuffer buffer = new StringBuffer();
          int i;
          for (i = 1; i < s.length; i++) {
        	  if (i > 1) {
        		  buffer.append(delimiter);
        	  }
              buffer.append(s[i]);
          }
          return buffer.toString();
      }

}
