/*
 * Splits a SQL script into SQLCommand objects, one per statement, each with its type, its text
 * and, from the end-finder that handled it, its line range. parse() calls next() until it returns
 * null. next() takes the first non-blank line from getTop, classifies it through a chain of lookup
 * maps in SQLStatementTypes, refines the arguments of SET, CREATE, SPOOL and DEFINE, and hands off
 * to identifyEndOfStatement. That method reads further lines from the shared reader until a
 * terminator that depends on the command type. Text after a terminator on the same line is kept in
 * m_leftOver and starts the next statement, and the quote and comment state in m_state carries
 * across lines until the statement ends. The static removeComments path uses its own local-state
 * scanner, amIInitial.
 */
package oracle.dbtools.crest.imports.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.util.IdeUtil;

/**
 * Parses SQL Scripts
 * 
 * Based on lexer approach
 * 
 * Possible States are: 0. literal - INITIAL 1. --comment - INSINGLELINECOMMENT
 * 2. /* comment - INMULTILINECOMMENT 3. "word" - INALIAS 4. 'scripts' -
 * INSINGLEQUOTE 5. q'{scripts}' - INQUOTEDQUOTE (+special character)
 * 
 */
public class ScriptParser {

	private static final Logger LOGGER = new Logger(ScriptParser.class);
	/**
	 * Joins the lines of a multi-line command; identifyEndOfStatement later strips the trailing CR
	 * and LF characters this leaves.
	 */
	private static final String systemLineSeparator = System.getProperty("line.separator");

	/**
	 * Lexer states; each value is also the row index of that state's start and end markers in
	 * m_startAndEnd.
	 */
	static final int INITIAL = 0;
	static final int INSINGLELINECOMMENT = 1;
	static final int INMULTILINECOMMENT = 2;
	static final int INALIAS = 3;
	static final int INSINGLEQUOTE = 4;
	static final int INQUOTEDQUOTE = 5;
	/**
	 * Start and end markers per lexer state. Row 0 is a placeholder, and the scanners search only
	 * from row 1 onward. Only lowercase q' is listed, so both scanners look for Q' separately. For
	 * INQUOTEDQUOTE the end marker is prefixed with the closing delimiter at scan time, e.g.
	 * q'[...]' ends at "]'". Because q' starts one character before its own ', the q' row wins
	 * when both match.
	 */
	private static String[][] m_startAndEnd = { { "", "", "0" }, // 0 Not in any
			// code
			{ "--", "\n", "1" }, // 1 in single line comment
			{ "/*", "*/", "2" }, // 2 in multi line commnet
			{ "\"", "\"", "3" }, // 3 INALIAS
			{ "'", "'", "4" }, { "q'", "'", "5" }
			// 4 INSINGLEQUOTE, 5 INQUOTEDQUOTE
	};

	/**
	 * Commands collected by parse(); parse() does not clear it, so repeated calls append.
	 */
	private List<SQLCommand> m_sqlArray = new ArrayList<SQLCommand>();
	private BufferedReader m_reader = null;

	/**
	 * Zero-based index of the last line read; starting at -1 makes the first readLine yield 0.
	 * Each readLine on m_reader increments it.
	 */
	private int m_readerLineCnt = -1;
	/**
	 * Index of the first non-blank line of the current statement, set by getTop and copied to each
	 * command's start line.
	 */
	private int m_readerLineStartCnt = 0;
	/**
	 * Lexer state of numberOfQuotes, kept across lines so a quote or comment opened on one line is
	 * still open on the next; identifyEndOfStatement resets it after each statement.
	 */
	private int m_state = INITIAL;

	/**
	 * Cleared by setFirstLine once a line does not end in a hyphen; while set, numberOfQuotes
	 * steps over a trailing "--" and lets a comment ending in "-" run on to the next line.
	 */
	private boolean m_firstLine = true;
	/**
	 * Closing delimiter of the q-quote currently open in numberOfQuotes, empty otherwise.
	 */
	private String m_quoteString = "";

	/**
	 * Text after a statement's terminator on the same line; getTop uses it in place of a fresh
	 * line. An empty string, set by findEndOfMultiLineComment, is skipped as blank, so getTop
	 * reads on.
	 */
	private String m_leftOver = null;

	/**
	 * Enables GO as a command terminator in getTop, findEndOfSQLAndPLSQL and findEndOfSQLPLUS.
	 */
	private boolean sqlServerDDL = false;
	/**
	 * Enables db2UDBTerminationString as a terminator; it is always one character, which matches
	 * the single character removed in findEndOfSQLAndPLSQL.
	 */
	private boolean db2orUDB = false;
	private String db2UDBTerminationString = ";";

	public ScriptParser(InputStream inputStream, int fileSyntax) throws UnsupportedEncodingException {
		this(inputStream);
		// SQL Server syntaxes
		if (fileSyntax == 9 || fileSyntax == 4) {
			sqlServerDDL = true;
		}

		// DB2 syntaxes
		if (fileSyntax == 5 || fileSyntax == 1
				|| fileSyntax == 6 || fileSyntax == 2) {
			db2orUDB = true;
			// The char is turned into a one-character String because getTop and
			// findEndOfSQLAndPLSQL test it with endsWith; a space falls back to ";".
			if (AbstractSSBDB2.DB2_UDB_STATEMENT_TERMINATION_CHAR == ' ') {
				db2UDBTerminationString = ";";
			} else {
				db2UDBTerminationString = String.valueOf(AbstractSSBDB2.DB2_UDB_STATEMENT_TERMINATION_CHAR);
			}
		}
	}

	public ScriptParser(InputStream inputStream) throws UnsupportedEncodingException {
		// Decodes the stream with the IDE's configured encoding; an unknown encoding name surfaces
		// as UnsupportedEncodingException.
		this (new InputStreamReader(inputStream, IdeUtil.getIdeEncoding()));
	}

	public ScriptParser(Reader is) {
		scriptParserInit(is);
	}

	private void scriptParserInit(Reader is) {
		// BufferedReader supplies readLine, on which all line counting and end detection rely.
		m_reader = new BufferedReader(is);
	}

	public ScriptParser(String strIn) {
		this(new StringReader(strIn));
	}

	/**
	 * Reads the entire input stream. It calls next() until it returns null.
	 */
	public void parse() {
		SQLCommand newToken;
		// Resets the carry-over and the line counter; m_state, m_firstLine and the collected list
		// keep their values.
		m_leftOver = null;
		m_readerLineCnt = -1;
		try {
			// next() returns null only when getTop finds no non-blank line before end of input.
			for (newToken = next(); newToken != null; newToken = next()) {
				m_sqlArray.add(newToken);
			}
		} catch (IOException e) {
			// An I/O failure ends the loop; commands already collected stay in m_sqlArray.
			LOGGER.error(e.getStackTrace()[0].toString(), e);
		}
	}

	/**
	 * Produces the next statement, or null at end of input. Classifiers go from the most specific
	 * form to the least: one- or two-character prefixes, the first word, the whitespace-free
	 * multi-word prefix, then the lowercase half-recognized prefix. Anything else becomes an
	 * unknown SQL*Plus command, which ends at the first line without a trailing hyphen.
	 */
	public SQLCommand next() throws java.io.IOException {
		SQLCommand properties;

		// Get the entire first line that we can perform checks against.
		String line = getTop(m_leftOver);
		// Cleared once consumed; the end-finders set it again when a terminator is followed by
		// more text.
		m_leftOver = null;
		if (line == null)
			return null;

		// Find out what the base statement is: which command type and sub type
		// are likely to be
		// if we look at the entire line and any leading whitespace.
		properties = getPropertiesWhenNoSpaceRequired(line);

		if (properties == null)
			properties = getPropertiesWhenTokensKnown(line);

		if (properties == null)
			properties = getPropertiesWhenMulitpleTokensKnown(line);

		if (properties == null)
			properties = getHalfRecognizedMultiToken(line);

		if (properties == null) {
			properties = createUnknownStatementProperties();
		}

		// Now we refine the type, e.g. the arguments of SET, SPOOL and DEFINE.

		SQLCommand refinedProperties = refineStmtRecognition(properties, line);

		SQLCommand actualSqlCommand = identifyEndOfStatement(line, m_reader, refinedProperties);
		return actualSqlCommand;
	}

	/**
	 * Unlike the multi-token lookup, this matches the lowercased line with its whitespace kept; if
	 * several keys match, the map's iteration order decides which is returned.
	 */
	private SQLCommand getHalfRecognizedMultiToken(String line) {
		for (String key : SQLStatementTypes.halfRecognizedMultiToken.keySet()) {
			if (line.toLowerCase().startsWith(key)) {
				return SQLStatementTypes.halfRecognizedMultiToken.get(key);
			}
		}
		return null;
	}

	private void setError(SQLCommand sqlCmd) {
		sqlCmd.setProperty("prop_error_string", "SQLPLUS command failed - not enough arguments");
	}

	/**
	 * Fills prop_file_string and prop_status_boolean from the command's argument. SET, CREATE and
	 * SET WORKSHEETNAME take the third word, or the fifth after REPLACE; SPOOL and DEFINE take the
	 * second. For example, "spool off;" tokenizes to [spool, off], giving status false and file
	 * "off", while "spool out.lst" gives status true and file "out.lst".
	 */
	private SQLCommand refineStmtRecognition(SQLCommand properties, String line) {
		Object propertyName = null;
		Object propertyValue = null;
		String file_string = null;
		String arg = null;

		// SET, CREATE or SET WORKSHEETNAME
		if (properties.isSqlPlusSetCmd() || properties.isCreateCmd()
				|| properties.getStmtSubType() == SQLCommand.StmtSubType.G_S_SET_WORKSHEETNAME) {
			String[] tokens = getTokens(line);
			// Fewer than three words means no argument, so the command is flagged and returned
			// without these properties.
			if (tokens.length <= 2) {
				setError(properties);
				return properties;
			}
			file_string = tokens[2];
			arg = tokens[2].toLowerCase();
			if (arg.equals("replace")) {
				if (tokens.length <= 4) {
					setError(properties);
					return properties;
				}
				file_string = tokens[4];
				// The word after REPLACE is not lowercased, so "ON" or "OFF" there is not read as
				// a status.
				arg = tokens[4];
			}
		} else if (properties.getStmtSubType() == SQLCommand.StmtSubType.G_S_SPOOL
				|| properties.getStmtSubType() == SQLCommand.StmtSubType.G_S_DEFINE) {
			// SPOOL or DEFINE
			String[] tokens = getTokens(line);
			// A bare SPOOL or DEFINE is returned without properties and without an error.
			if (tokens.length <= 1) {
				return properties;
			}
			file_string = tokens[1];
			arg = tokens[1].toLowerCase();
		} else {
			return properties;
		}

		if (arg.equals("on")) {
			properties.setProperty("prop_status_boolean", true);
		} else if (arg.equals("off")) {
			properties.setProperty("prop_status_boolean", false);
		}

		if (file_string == null || file_string.equals("")) {
			properties.setProperty("prop_file_string", arg);
		} else {
			properties.setProperty("prop_file_string", file_string);
		}

		// Tokens: Spool on|off|filename
		// Tokens: Spool replace [filename | on | off]

		if (properties.getProperty("prop_status_boolean") == null) {
			properties.setProperty("prop_status_boolean", true);
		}

		return properties;
	}

	/**
	 * Normalizes a line into space-separated words. CRLF, CR, LF, the Unicode line and paragraph
	 * separators, NEL and tabs become spaces, double spaces are halved, and one trailing ";" is
	 * dropped. For example, "SPOOL\tout.lst;" yields [SPOOL, out.lst].
	 */
	private String[] getTokens(String line) {
		line = line.replaceAll("\r\n" + "|" + "[\r\n\u2028\u2029\u0085]" + "|" + "\t", " ");

		// Replace double spaces with single ones.
		line = line.replace("  ", " ").trim();
		if (line.endsWith(";")) {
			line = line.substring(0, line.length() - 1);
		}
		String[] tokens = line.split(" ");
		return tokens;
	}

	private SQLCommand getPropertiesWhenMulitpleTokensKnown(String line) {
		SQLCommand result = null;

		// Strip whitespace and lowercase the line so the match will be case-insensitive
		line = stripLine(line);

		for (String key : SQLStatementTypes.multiToken.keySet()) {
			if (line.startsWith(key)) {
				return SQLStatementTypes.multiToken.get(key);
			}
		}
		return result;
	}

	private SQLCommand createUnknownStatementProperties() {
		return new SQLCommand(SQLCommand.StmtType.G_C_SQLPLUS,
				SQLCommand.StmtSubType.G_S_UNKNOWN,
				SQLCommand.StmtResultType.G_R_UNKNOWN, true);
	}

	/**
	 * Matches commands that may run straight into their argument. The trimmed line's first two
	 * characters are tried before its first one, so a two-character token wins over its
	 * one-character prefix. A line of one non-blank character is looked up whole, and blank or
	 * null input gives null.
	 */
	private SQLCommand getPropertiesWhenNoSpaceRequired(String line) {
		Object key = null;
		SQLCommand result = null;
		if (line == null || line.trim().length() == 0)
			return null;

		if (line.trim().length() >= 2) {
			key = line.trim().substring(0, 2);
			if (SQLStatementTypes.noSpaceRequiredTokens.containsKey(key)) {
				result = SQLStatementTypes.noSpaceRequiredTokens.get(key);
			} else {
				key = line.trim().substring(0, 1);
				if (SQLStatementTypes.noSpaceRequiredTokens.containsKey(key)) {
					result = SQLStatementTypes.noSpaceRequiredTokens.get(key);
				}
			}
		} else {
			key = line.trim();
			if (SQLStatementTypes.noSpaceRequiredTokens.containsKey(key)) {
				result = SQLStatementTypes.noSpaceRequiredTokens.get(key);
			}
		}
		return result;
	}

	/**
	 * Looks up the first whitespace-separated word; semicolons attached to it are removed, so
	 * "commit;" and "commit" match the same key. Locale.ENGLISH keeps lowercasing independent of
	 * the default locale.
	 */
	private SQLCommand getPropertiesWhenTokensKnown(String line) {
		String[] tokens = line.trim().split("[ \n\r\t]");
		if (tokens[0] != null && tokens[0].length() > 0 && tokens[0].charAt(tokens[0].length() - 1) == ';') { //$NON-NLS-1$
			tokens[0] = tokens[0].replaceAll(";", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		final SQLCommand result = SQLStatementTypes.spaceRequiredTokens.get(tokens[0].toLowerCase(Locale.ENGLISH));
		return result;
	}

	/**
	 * Accumulates a SQL or PL/SQL command line by line, with stop true while more lines are
	 * needed. oddQuotes flips whenever a line leaves a quote open or closes one opened earlier,
	 * and while it is set no terminator is checked. With isSQL false a ";" never ends the command,
	 * so PL/SQL ends only at "/", ".", GO, the DB2 terminator or end of input.
	 */
	private StringBuffer findEndOfSQLAndPLSQL(String line, BufferedReader is,
			SQLCommand properties, boolean isSQL) throws IOException {

		StringBuffer command = new StringBuffer();
		boolean stop = true;
		boolean oddQuotes = false;
		int noOfQuotes = 0;
		int hasEndingSemicolon = 0;
		int pos = -1;
		int lineCount = 1;

		// Keep going until we have encapsulated the entire command
		while (stop) {
			noOfQuotes = 0;
			pos = -1;

			if (line != null) {
				// Find out the number of quotes in the current line and record
				// whether or not
				// the last token occurred after a semicolon.
				int val[] = numberOfQuotes(line, true, true);
				// The three values are the quote boundaries seen, the lines ending in ";" inside a
				// comment or quote, and the index of the first ";" outside any quote or comment,
				// or -1.
				noOfQuotes = val[0];
				hasEndingSemicolon = val[1];
				pos = val[2];
			}

			// A quote opened and closed on one line adds 2 and leaves parity unchanged; a single
			// unmatched boundary makes the count odd.
			if (noOfQuotes % 2 != 0) {
				oddQuotes = !oddQuotes;
			}

			// A command outside of quotes ends at a ";" (SQL only), at a "/"
			// or "." on a line by itself, at GO (SQL Server) or at the DB2
			// termination string.
			if (line != null && oddQuotes == false) {
				// Splits at the terminator. For example, "select 1 from dual; select 2 from dual;"
				// has ";" at index 18, so this command keeps "select 1 from dual" and " select 2
				// from dual;" becomes m_leftOver for the next call.
				if (pos != -1 && isSQL) {
					if (line.length() != pos + 1) {
						m_leftOver = line.substring(pos + 1);
					} else {
						m_leftOver = null;
					}
					line = line.substring(0, pos);
					stop = false;
				}
				// ends with a semicolon that is not inside a quote or comment
				else if (line.trim().endsWith(";") && hasEndingSemicolon == 0 && isSQL) {
					stop = false;
					line = line.substring(0, line.lastIndexOf(";"));
				} else if (line.trim().endsWith("\n/") || line.trim().equals("/")) {
					stop = false;
					line = line.substring(0, line.lastIndexOf("/"));
				} else if (line.trim().equals(".")) {
					stop = false;
					line = line.substring(0, line.lastIndexOf("."));
				} else if (sqlServerDDL && line.endsWith("\nGO")) {
					stop = false;
					line = line.substring(0, line.length() - 3);
				} else if (db2orUDB && line.endsWith(db2UDBTerminationString)) {
					stop = false;
					line = line.substring(0, line.length() - 1);
				}
				// The terminating line is still appended, minus its terminator, so every command
				// here ends with a line separator that identifyEndOfStatement trims.
				command.append(line + systemLineSeparator);
				if (stop) {
					line = is.readLine();
					lineCount++;
					m_readerLineCnt++;
					// A line whose first word is GO ends the command and is discarded; the word
					// check stops a line such as "GOTO x" from ending it on the startsWith test
					// alone.
					if (sqlServerDDL && line != null) {
						// a GO line ends the command
						if (line.trim().toUpperCase().startsWith("GO")) {
							String[] tokens = getTokens(line);
							if (tokens.length > 0 && tokens[0].equalsIgnoreCase("GO")) {
								stop = false;
								line = "";
							}
						}
					}
				}

			} else {
				// quoted command can span multiple lines - get the next line
				command.append(line + systemLineSeparator);
				line = is.readLine();
				lineCount++;
				m_readerLineCnt++;
			}
			// End of input ends the command with whatever was gathered.
			if (line == null) {
				stop = false;
			}
		}
		properties.setStartLine(m_readerLineStartCnt);
		properties.setEndLine(m_readerLineCnt);
		return command;
	}

	/**
	 * Gathers a SQL*Plus command. A trailing "-" joins the next line, and under SQL Server an
	 * EXECUTE reads on until a line whose first word is GO; that line is consumed but not
	 * appended. Any other line ends the command after itself.
	 */
	private StringBuffer findEndOfSQLPLUS(String line, BufferedReader is,
			SQLCommand properties) throws IOException {
		StringBuffer command = new StringBuffer();
		boolean stop = true;
		int lineCount = 1;

		// Keep going until we have encapsulated the entire command
		while (stop) {
			// A trailing "-" continues the command on the next line
			if (line.trim().endsWith("-")) {

				command.append(line + systemLineSeparator);
				line = is.readLine();
				lineCount++;
				m_readerLineCnt++;
				if (line == null) {
					stop = false;
				}
			} else if (sqlServerDDL && properties.getStmtSubType() == SQLCommand.StmtSubType.G_S_EXECUTE) {
				command.append(line + systemLineSeparator);
				line = is.readLine();
				lineCount++;
				m_readerLineCnt++;
				if (line == null) {
					stop = false;
				} else {
					String[] tokens = getTokens(line);
					if (tokens.length > 0 && tokens[0].equalsIgnoreCase("GO")) {
						stop = false;
					}
				}
			} else {
				stop = false;
				command.append(line + systemLineSeparator);
			}
		}
		properties.setStartLine(m_readerLineStartCnt);
		properties.setEndLine(m_readerLineCnt);

		// Cuts at the last ";" and drops what follows, e.g. "prompt hi;" plus a separator becomes
		// "prompt hi".
		if (command.toString().trim().endsWith(";") && command.length() > 1) {
			String sql = command.substring(0, command.lastIndexOf(";"));
			command = new StringBuffer(sql);
		}
		return command;
	}

	private StringBuffer findEndOfMultiLineComment(String line,
			BufferedReader is, SQLCommand properties) throws IOException {
		StringBuffer command = new StringBuffer();
		boolean stop = true;
		int lineCount = 1;
		while (stop) {
			int endOfCommentPos = line.indexOf("*/");
			if (endOfCommentPos >= 0) {
				stop = false;
				if (endOfCommentPos + 2 == line.length()) {
					m_leftOver = "";
				} else {
					m_leftOver = line.substring(endOfCommentPos + 2);
					line = line.substring(0, endOfCommentPos + 2);
				}
				command.append(line + systemLineSeparator);
			} else {
				command.append(line + systemLineSeparator);
				line = is.readLine();
				lineCount++;
				m_readerLineCnt++;
				if (line == null) {
					stop = false;
					command.append("*/");
				}
			}
		}
		properties.setStartLine(m_readerLineStartCnt);
		properties.setEndLine(m_readerLineCnt);
		return command;
	}


	/**
	 * Dispatches to the end-finder for the command type; the finders read further lines from the
	 * shared reader and advance m_readerLineCnt.
	 */
	private SQLCommand identifyEndOfStatement(String line,
			BufferedReader is, SQLCommand properties) {
		StringBuffer sql = new StringBuffer();
		try {
			// Find the end of the command based on what type it is.
			switch (properties.getStmtType()) {
			case G_C_SQL:
				sql = findEndOfSQLAndPLSQL(line, is, properties, true);
				break;
			case G_C_PLSQL:
				sql = findEndOfSQLAndPLSQL(line, is, properties, false);
				break;
			case G_C_SQLPLUS:
				sql = findEndOfSQLPLUS(line, is, properties);
				break;
			case G_C_COMMENT:
			case G_C_USERDEFINED:
				sql = findEndOfLine(line, properties);
				break;
			case G_C_UNKNOWN:
				LOGGER.error("Unsupported Command: " + line);
				sql = findEndOfMultiLineComment(line, is, properties);
				break;
			case G_C_MULTILINECOMMENT:
				sql = findEndOfMultiLineComment(line, is, properties);
				break;
			// Unlisted types get empty SQL text and no line range.
			default:
				break;
			}
		} catch (IOException ex) {
			// The failed finder's result is never assigned, so sql stays the empty buffer and the
			// command is returned with empty text.
			LOGGER.error(ex.getLocalizedMessage());
		}

		// Reset the lexer state for the next statement.
		m_state = INITIAL;

		// Trims only trailing CR and LF characters, so "select 1\r\n" is stored as "select 1"
		// while trailing spaces stay.
		while (sql.length() > 0 && (sql.charAt(sql.length() - 1) == '\n' || sql.charAt(sql.length() - 1) == '\r')) {
			sql.deleteCharAt(sql.length() - 1);
		}
		properties.setSql(sql.toString());

		return properties;
	}
	
	/**
	 * Comments and user-defined commands occupy only the line already read; no further input is
	 * consumed.
	 */
	private StringBuffer findEndOfLine(String line, SQLCommand properties) {
		StringBuffer command = new StringBuffer();
		command.append(line + systemLineSeparator);
		properties.setStartLine(m_readerLineStartCnt);
		properties.setEndLine(m_readerLineCnt);

		return command;
	}



	public static String removeComments(String script) {
		int pos = 0;
		String result = checkInLineComments(script);
		int currentPos = 0;
		pos = result.indexOf ("/*", pos);
		while (pos > -1) {
			boolean isDefaultState = amIInitial (result.substring(currentPos, pos));
			if (isDefaultState) {
				currentPos=pos;
				int endOfMultiComment = result.indexOf ("*/", pos);
				if (endOfMultiComment == -1) {
					result = result.substring(0,pos);
					pos = -1;
				}
				else {
					result = result.substring(0,pos) + " " + result.substring(endOfMultiComment+2);
					// Searches again from the same index, because removing the comment shifted the
					// later text left.
					pos = result.indexOf ("/*", pos);			
				}
			}
			else {
				pos = result.indexOf ("/*", pos+1);
			}		
		}
		return result;
	}

	/**
	 * Removes each "--" comment outside quotes and block comments up to its newline, which is
	 * replaced by the platform separator. For example, "x -- c\ny" becomes "x " plus a separator
	 * plus "y". A comment on a last line without a newline truncates the script there.
	 */
	private static String checkInLineComments(String script) {
		int pos = 0;
		int currentPos = 0;
		pos = script.indexOf ("--", pos);
		while (pos > -1) {
			boolean isDefaultState = amIInitial (script.substring(currentPos, pos));
			if (isDefaultState) {
				currentPos=pos;
				int endOfLine = script.indexOf ("\n", pos);
				if (endOfLine == -1) {
					script = script.substring(0,pos);
					pos = -1;
				}
				else {
					script = script.substring(0,pos) + systemLineSeparator + script.substring(endOfLine+1);
					pos = script.indexOf ("--", pos);
				}
			}
			else {
				pos = script.indexOf("--", pos+1);
			}
		}
		return script;
	}


	/**
	 * Used by the multi-token lookup so that spacing and case do not affect matching.
	 */
	private String stripLine(String line) {
		return line.replaceAll(" ", "").replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").toLowerCase();
	}

	/**
	 * Returns the start of the next statement with leading whitespace removed and blank lines
	 * skipped, or null at end of input; the parameter shadows the field, and next() passes the
	 * field. For create, drop or alter it appends lines until the gathered text contains ";", "/"
	 * or "begin" in any case, or input ends. So "CREATE TABLE t (", "  id NUMBER" and ");" arrive
	 * as one three-line string.
	 */
	private String getTop(String m_leftOver) {
		String line = null;
		try {
			if (m_leftOver == null) {
				line = m_reader.readLine();
				m_readerLineCnt++;
			} else {
				line = m_leftOver;
			}
			if (line == null)
				return null;

			boolean done = false;
			while (!done) {
				if (!line.trim().equals("")) {
					done = true;
				} else {
					line = m_reader.readLine();
					m_readerLineCnt++;
					if (line == null)
						return null;
				}
			}
			if (line != null) {
				line = line.replaceAll("^\\s+", "");
			}
			// Recorded after blank lines are skipped, so the start line is the first non-blank
			// one.
			m_readerLineStartCnt = m_readerLineCnt;

			// finally check for create
			String lowerCase = line.trim().toLowerCase();
			if (lowerCase.startsWith("create") || lowerCase.startsWith("drop")
					|| lowerCase.startsWith("alter")) {
				String nextLine = "";
				while (line.indexOf(";") == -1 && line.indexOf("/") == -1 && line.toLowerCase().indexOf("begin") == -1 && (nextLine != null)) {
					nextLine = m_reader.readLine();
					m_readerLineCnt++;
					if (nextLine != null) {
						// Under SQL Server a GO line is consumed and replaced by "\nGO", which
						// findEndOfSQLAndPLSQL recognizes and strips.
						if (sqlServerDDL && nextLine.trim().toUpperCase().startsWith("GO")) {
							String[] tokens = getTokens(nextLine);
							if (tokens.length > 0 && tokens[0].equalsIgnoreCase("GO")) {
								line = line + "\nGO";
								break;
							}
						}
						if (db2orUDB && nextLine.trim().endsWith(db2UDBTerminationString)) {
							line = line + systemLineSeparator + nextLine;
							break;
						}
						line = line + systemLineSeparator + nextLine;
					}
				}
			}
		} catch (IOException ex) {
			// On an I/O error the text read so far, possibly null, is returned.
			LOGGER.error(ex.getStackTrace()[0].toString(), ex);
		}
		return line;
	}
	
	/**
	 * Returns the commands collected by parse() as a new array.
	 */
	public SQLCommand[] getSqlStatements() {
		return m_sqlArray.toArray (new SQLCommand[m_sqlArray.size()]);

	}

	/**
	 * Reports whether the end of text lies outside every quote and comment, starting from INITIAL.
	 * removeComments uses it to decide whether a marker found after text is real. It follows the
	 * same scan as numberOfQuotes, but keeps its state in locals and counts nothing.
	 */
	private static boolean amIInitial (String text) {

		boolean iam = true;
		String stop;
		int pos = 0;
		int state = INITIAL;

		// Once marker i has no further occurrence it is not searched for again; text never
		// changes, so a miss stays a miss.
		boolean []doOnceFourAll = new boolean [m_startAndEnd.length];
		String stopQuoting = "";
		for (int i = 1; i < m_startAndEnd.length; i ++) {
			doOnceFourAll [i] = true;
		}
		boolean qSingleQuoteChecked = true;
		while (true) {
			// Quoted quotes start with either q' or Q'
			if (state == INITIAL) {
				int smallest = 100000;
				int smallestpos = 0;
				int token = INITIAL;
				boolean qSingleQuoteFirst = true;
				for (int i = 1; i < m_startAndEnd.length; i ++) {
					if (doOnceFourAll[i]) {
						int hit = text.indexOf(m_startAndEnd[i][0], pos);
						if (hit == -1) {
							doOnceFourAll[i] = false;
						}
						else {
							if (hit < smallest) {
								// A q' in the last two characters has no room for a delimiter and
								// is not taken as a q-quote.
								if (!(i == INQUOTEDQUOTE && hit+2 == text.length())) {
									smallest = hit;
									smallestpos = hit;
									token = i;
								}	
							}
						}
					}			
				}
				// upper case Q' is checked separately
				if (qSingleQuoteChecked) {
					int qSingleQuotePos = text.indexOf ("Q'",pos);
					if (qSingleQuotePos== -1) {
						qSingleQuoteChecked = false;
					}
					else {
						if (qSingleQuotePos< smallest) {
							if (qSingleQuotePos+2 != text.length()) {
								smallest = qSingleQuotePos;
								smallestpos = qSingleQuotePos;
								token = INQUOTEDQUOTE;
							}
						}
					}
				}
				pos = smallestpos;
				if (token == INQUOTEDQUOTE) {
					// The character after q' is the delimiter, and a bracket maps to its closing
					// pair. So q'{it's}' ends at "}'", and the inner ' does not close it.
					stopQuoting = text.substring(pos+2,pos+3);
					stopQuoting = getEndQuoteString(stopQuoting);
				}
				if (token == INQUOTEDQUOTE) {
					state = INQUOTEDQUOTE;
					pos = pos + 3; // q' + open bracket
				}
				else if (token == INSINGLEQUOTE) {
					state = INSINGLEQUOTE;
					pos++;
				}
				else if (token == INITIAL) {
					state = INITIAL;
					// No further marker, so the text ends in the default state.
					break;
				}
				else {
					state = token;
					pos += m_startAndEnd[state][0].length();
				}
			}
			else {
				stop = m_startAndEnd[state][1];
				if (state == INQUOTEDQUOTE) {
					stop = stopQuoting+stop;
				}
				int hit = text.indexOf(stop, pos);
				if (hit == -1) {
					// we are in the middle
					if (state == INITIAL) {
						iam = true;
					}
					else {
						iam = false;
					}
					break; // we are part way through a quote or comment
				}
				else {
					// move pointer and start again
					pos = hit + stop.length();
					if (state == INSINGLEQUOTE || state == INQUOTEDQUOTE) {
						stopQuoting = "";
					}
					state = INITIAL;
				}
			}
		}
		return iam;
	}

	/*
	 * Finds out if we are in a quoted string or a comment.
	 */
	private int[] numberOfQuotes(String text, boolean needTerminator, boolean newline) {
		int noOfQuotes = 0;
		int pos = 0;
		int hasEndingSemicolon = 0;
		int terminatorPosition = -1;

		// Multi-line text is checked line by line
		if (text.indexOf('\n') != -1) {
			int[] val = null;
			int currentLength = 0;
			for (String lineitem : text.split("\n")) {
				val = numberOfQuotes(lineitem, needTerminator, newline);
				noOfQuotes += val[0];
				if (needTerminator && val[2] != -1) {
					return new int[] { noOfQuotes, val[1], val[2] + currentLength };
				}
				currentLength += (lineitem.length() + ("\n").length());
			}
			// Without a terminator, the quote total covers all pieces, but the other two values
			// come from the last piece.
			return new int[] { noOfQuotes, val[1], val[2] };
		}
		while (true) {
			if (m_state == INITIAL) {
				int smallest = 100000;
				int smallestpos = 0;
				int token = INITIAL;
				boolean qSingleQuoteFirst = true;
				for (int i = 1; i < m_startAndEnd.length; i++) {
					int hit = text.indexOf(m_startAndEnd[i][0], pos);
					if (hit != -1 && hit < smallest) {
						if (!(i == INQUOTEDQUOTE && hit + 2 == text.length())) {
							smallest = hit;
							smallestpos = hit;
							token = i;
						}
					}
				}
				// upper case Q' is checked separately
				int qSingleQuotePos = text.indexOf("Q'", pos);
				if (qSingleQuotePos != -1 && qSingleQuotePos < smallest) {
					if (qSingleQuotePos + 2 != text.length()) {
						smallest = qSingleQuotePos;
						smallestpos = qSingleQuotePos;
						token = INQUOTEDQUOTE;
					}
				}

				if (needTerminator) {
					// A ";" before the next quote or comment start ends the scan at once, with
					// m_state left INITIAL.
					int terminator = text.indexOf(";", pos);
					if (terminator != -1 && terminator < smallest) {
						setFirstLine(text);
						return new int[] { noOfQuotes, hasEndingSemicolon, terminator };
					}
				}

				pos = smallestpos;
				if (token == INQUOTEDQUOTE) {
					m_quoteString = text.substring(pos + 2, pos + 3);
					m_quoteString = getEndQuoteString(m_quoteString);
				}
				if (token == INQUOTEDQUOTE) {
					noOfQuotes++;
					m_state = INQUOTEDQUOTE;
					pos = pos + 3; // q' + open bracket
				} else if (token == INSINGLEQUOTE) {
					noOfQuotes++;
					m_state = INSINGLEQUOTE;
					pos++;
				} else if (token == INSINGLELINECOMMENT && m_firstLine
						&& text.substring(smallest).replaceAll("\\s+$", "").equals("--")
						&& !text.replaceAll("\\s+$", "").replaceAll("^\\s+", "").equals("--")) {
					// a trailing "--" after other text on the first line does
					// not start a comment
					pos = smallest + 1;
				} else if (token == INITIAL) {
					// No marker left on this line, so it ends in the default state.
					m_state = INITIAL;
					setFirstLine(text);
					return new int[] { noOfQuotes, hasEndingSemicolon, terminatorPosition };
				} else {
					m_state = token;
					pos += m_startAndEnd[m_state][0].length();
				}
			} else {
				String stop = m_startAndEnd[m_state][1];
				if (m_state == INQUOTEDQUOTE) {
					stop = m_quoteString + stop;
				}
				int hit = text.indexOf(stop, pos);
				boolean oneHyphen = false;

				// On a first line not starting with "--", a comment whose line ends in "-" sets
				// oneHyphen, which keeps m_state in the comment for the next line.
				if (newline && m_firstLine && m_state == INSINGLELINECOMMENT) {
					if (hit == -1 && text.replaceAll("\\s+$", "").endsWith("-")
							&& !text.replaceAll("^\\s+", "").startsWith("--")) {
						oneHyphen = true;
					}

					while (hit != -1 && text.substring(pos, hit).replaceAll("\\s+$", "").endsWith("-")) {
						if (!text.replaceAll("^\\s+", "").startsWith("--")) {
							if (hit + 1 <= text.length()) {
								hit = text.indexOf(stop, hit + 1);
							} else {
								// single comment at end of line
								oneHyphen = true;
								hit = -1;
							}
						} else {
							break;
						}
					}

				}

				// A single-line comment normally closes with its line. A ";" ending a line inside
				// a comment or open quote is counted, so callers do not take it as the terminator.
				if (hit == -1) {
					// we are in the middle
					if (m_state == INSINGLELINECOMMENT) {
						if (!oneHyphen) {
							m_state = INITIAL;
						}
						if (text.trim().endsWith(";")) {
							hasEndingSemicolon++;
						}
					} else if (m_state != INITIAL && text.trim().endsWith(";")) {
						hasEndingSemicolon++;
					}
					setFirstLine(text);
					// we are part way through a quote or comment
					return new int[] { noOfQuotes, hasEndingSemicolon, terminatorPosition };
				} else {
					// move pointer and start again
					pos = hit + stop.length();
					// The closing quote is counted too, so a quote opened and closed on one line
					// adds 2.
					if (m_state == INSINGLEQUOTE || m_state == INQUOTEDQUOTE) {
						noOfQuotes++;
						m_quoteString = "";
					}
					m_state = INITIAL;
				}
			}
		}
	}

	/**
	 * Clears m_firstLine at the end of a line unless that line ends in "-" without starting with
	 * "--", so continuation lines keep first-line handling.
	 */
	void setFirstLine(String text) {
		if (m_firstLine) {
			// normally we have reached the end of the first line
			if (!text.replaceAll("\\s+$", "").endsWith("-")
					|| text.replaceAll("^\\s+", "").startsWith("--")) {
				m_firstLine = false;
			}
		}
	}

	/*
	 * Some characters are not valid 'q' quoting strings - space is one. Tab, carriage return and new line are others.
	 */
	boolean isQuoteStringValid(String quoteString) {
		boolean isValid = true;
		if (quoteString.equals("\t")) {
			isValid = false;
		} else if (quoteString.equals("\r")) {
			isValid = false;
		} else if (quoteString.equals("\n")) {
			isValid = false;
		} else if (quoteString.equals(" ")) {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Maps an opening bracket to its closing one; any other delimiter closes itself, e.g. q'!x!'
	 * ends at "!'".
	 */
	static String getEndQuoteString(String quoteString) {
		if (quoteString.equals("[")) {
			quoteString = "]";
		} else if (quoteString.equals("{")) {
			quoteString = "}";
		} else if (quoteString.equals("<")) {
			quoteString = ">";
		} else if (quoteString.equals("(")) {
			quoteString = ")";
		}
		return quoteString;
	}

}
