/*
 * Splits a SQL script, read from a stream, reader or string, into a list of classified commands,
 * one statement per call to next(). next() takes the first non-blank line, or the text left over
 * from the previous statement. It classifies that line by trying the SQLStatementTypes lookup
 * tables in a fixed order, refines SET, SPOOL and DEFINE arguments, and then lets
 * identifyEndOfStatement read further lines from the shared reader until the statement's
 * terminator. Shared fields carry the parse forward between calls: m_leftOver holds text after a
 * terminator on the same line, m_setLeftOver parks the rest of a line whose SET was split into
 * parts, and m_state, m_quoteString and m_firstLine keep quote and comment context across lines.
 * parse() drives next() to the end of the input and must run before getSqlStatements() returns
 * anything; callers that step through next() themselves call parseinit() first.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScriptParser {
    private static final Logger s_logger = Logger.getLogger(ScriptParser.class.getName());
    
    // Internal statuses needed to keep track of where we are in the syntax
    static final int INITIAL = 0;
    /**
     * The state values also serve as row indexes into m_startAndEnd, so their numbers must match
     * the row order of that table; amIInitial and numberOfQuotes index it with the current state
     * to find the closing delimiter.
     */
    static final int INSINGLELINECOMMENT = 1;
    static final int INMULTILINECOMMENT = 2;
    static final int INALIAS = 3;
    static final int INSINGLEQUOTE = 4;
    static final int INQUOTEDQUOTE = 5;

    // start delimiter, end delimiter and state for each syntax status
    private static String[][] m_startAndEnd = new String[][] { //
    { "", "", INITIAL + "" }, //
            { "--", "\n", INSINGLELINECOMMENT + "" }, //
            { "/*", "*/", INMULTILINECOMMENT + "" }, //
            { "\"", "\"", INALIAS + "" }, //
            { "\'", "\'", INSINGLEQUOTE + "" }, //
            { "q\'", "\'", INQUOTEDQUOTE + "" }, //
    };

    /**
     * Commands collected by parse(), in script order; getSqlStatements() copies them into an
     * array. Calls to next() made from outside do not add anything here.
     */
    private List<ISQLCommand> m_sqlArray = new ArrayList<ISQLCommand>();

    /**
     * Only the String constructors and setRawSQL set this; the parser reads its input from
     * m_reader, never from this field.
     */
    private String m_rawSQL;
    /**
     * The single reader every statement is read from: getTop takes each statement's first line and
     * the findEndOf* methods consume its continuation lines, so lines are used strictly in order
     * and are never read twice.
     */
    private BufferedReader m_reader = null;

    private int m_readerLineCnt = -1;
    private int m_readerLineStartCnt = 0; // first reader line of the current statement

    /**
     * Comment or quote state that numberOfQuotes carries from one line to the next, so a quote or
     * block comment opened on one line is still open when the following line is scanned;
     * identifyEndOfStatement puts it back to INITIAL after each statement.
     */
    private int m_state = INITIAL;
    /**
     * True until setFirstLine sees a line that does not end in a continuation dash; it is never
     * set back to true, so the dash-continuation rules in numberOfQuotes that test it apply only
     * up to the first such line of the whole input.
     */
    private boolean m_firstLine = true;
    /**
     * Closing character of the q-quote being scanned, already mapped through getEndQuoteString;
     * the quote ends at this character followed by a single quote, and the field is cleared once
     * it closes. Both amIInitial and numberOfQuotes write it.
     */
    private String m_quoteString = "";

    /**
     * Text that followed the terminator on the last line read, or the rebuilt remainder of a split
     * SET line. next() hands it to getTop in place of a new reader line and then clears it; an
     * empty string makes getTop skip it and read on.
     */
    private String m_leftOver = null;
    /**
     * Leftover of the original line, parked while the sub-commands of a compound SET are fed back
     * one at a time through m_leftOver; identifyEndOfStatement restores it once the last
     * sub-command has been returned. "" means nothing followed on that line, null means no split
     * is in progress.
     */
    private String m_setLeftOver = null;

    public ScriptParser(InputStream is) {
        this(is, null);
    }

    public ScriptParser(Reader reader) {
        this(reader, null);
    }

    /**
     * The stream is decoded with the platform's default charset, since the InputStreamReader is
     * built without one.
     */
    public ScriptParser(InputStream is, Connection conn) {
        this(new InputStreamReader(is), conn);
    }

    public ScriptParser(Reader reader, Connection conn) {
        scriptParserInit(reader, conn);
    }

    private void scriptParserInit(Reader reader, Connection conn) {

        // Wrapping the reader in a BufferedReader gives the line-by-line readLine() access that
        // all of the scanning relies on.
        m_reader = new BufferedReader(reader);
    }

    public ScriptParser(String sql) {
        this(sql, null);
    }

    public ScriptParser(String sql, Connection conn) {
        this(new StringReader(sql), conn);
        // Set after the delegating constructor has built the reader from the same text, so
        // getRawSQL returns exactly the text being parsed.
        m_rawSQL = sql;
    }

    /**
     * Command-line check: parses the file named by the first argument and prints, for each
     * command, the first label whose test passes, checking SQL*Plus SET, then create, then PL/SQL
     * create, then SQL create.
     */
    public static void main(String[] args) throws Exception {
        File f = new File(args[0]);
        FileInputStream is = new FileInputStream(f);
        ScriptParser parser = new ScriptParser(is);
        parser.parse();
        ISQLCommand[] cmds = parser.getSqlStatements();
        for (int i = 0; i < cmds.length; i++) {
            System.out.print("Command " + i + ":");
            if (cmds[i].isSqlPlusSetCmd()) {
                System.out.println(" SQLPLUS");
            } else if (cmds[i].isCreateCmd()) {
                System.out.println(" Create");
            } else if (cmds[i].isCreatePLSQLCmd()) {
                System.out.println(" PLSQL");
            } else if (cmds[i].isCreateSQLCmd()) {
                System.out.println(" SQL");
            }
        }
    }

    /**
     * Resets the leftovers and the line counter, then appends commands from next() until it
     * returns null. An IOException stops the loop and is logged at WARNING, with its first stack
     * frame as the message; commands gathered before it stay in m_sqlArray, which this method does
     * not clear.
     */
    public void parse() {
        m_leftOver = null;
        m_setLeftOver = null;
        m_readerLineCnt = -1;
        try {
            ISQLCommand cmd = next();
            while (cmd != null) {
                m_sqlArray.add(cmd);
                cmd = next();
            }
        } catch (IOException e) {
            // a warning and continue
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }

    /**
     * Performs the same resets as parse() without reading anything, for callers that pull commands
     * through next() themselves.
     */
    public void parseinit() {
        m_leftOver = null;
        m_setLeftOver = null;
        m_readerLineCnt = -1;
    }

    /**
     * Reads the next statement from the reader and classifies it.
     *
     * @return the next command, or null at the end of the input
     * @throws IOException
     */

    public ISQLCommand next() throws IOException {

        // With no leftover, getTop reads the next non-blank line from the reader; with leftover,
        // it starts from that text instead.
        String sqlsnippet = getTop(m_leftOver);
        // Cleared before classification because identifyEndOfStatement may store a new leftover
        // for the following call; keeping the old value would feed the same text in a second time.
        m_leftOver = null; // must reset
        // getTop gives null once neither the leftover nor the rest of the reader holds a non-blank
        // line, which ends parsing.
        if (sqlsnippet == null) {
            return null;
        }

        SQLCommand re = null;

        // Check for SQL Hints that look like comments
        re = getPropertiesForParserHint(sqlsnippet);

        // Each lookup runs only when the earlier ones found nothing, so the order decides which
        // table wins: hint comments first, then tokens that need no following space, then the
        // exact first word, then several leading words compared with whitespace removed, and
        // finally half-recognised prefixes.
        if (re == null) {
            re = getPropertiesWhenNoSpaceRequired(sqlsnippet);
        }
        if (re == null) {
            re = getPropertiesWhenTokensKnown(sqlsnippet);

        }
        if (re == null) {
            // check for multi token
            re = getPropertiesWhenMulitpleTokensKnown(sqlsnippet);

        }
        if (re == null) {
            // check for multi token
            re = getHalfRecognizedMultiToken(sqlsnippet);

        }

        if (re == null) {
            re = createUnknownStatementProperties();
        }
        // Runs for every statement after classification and before its end is searched, because
        // SET, SPOOL and DEFINE need the words of the first line to fill their properties or to
        // swap in a different command.
        re = refineStmtRecognition(re, sqlsnippet); // need to supply sqlsnippet being parsed to
                                                    // analyse sqlplus args

        ISQLCommand properties = identifyEndOfStatement(sqlsnippet, m_reader, re);
        return properties;
    }

    private SQLCommand getPropertiesForParserHint(String sql) {
        SQLCommand ret = null;
        String myString = null;

        // very basic implementation for hint recognition.
        if (sql.startsWith("/*")) {
            myString = sql.toLowerCase();
            for (String key : SQLStatementTypes.hintTokens.keySet()) {
                if (myString.startsWith(key)) {
                    ret = SQLStatementTypes.hintTokens.get(key);
                }
            }
        }
        return ret;
    }

    /**
     * Returns the entry for the first key, in map iteration order, that the lower-cased snippet
     * starts with. Unlike the multi-token lookup, spaces and line breaks are kept, so the key has
     * to match the spacing as it is written.
     */
    private SQLCommand getHalfRecognizedMultiToken(String sql) {
        for (String key : SQLStatementTypes.halfRecognizedMultiToken.keySet()) {

            if (sql.toLowerCase().startsWith(key)) {
                return SQLStatementTypes.halfRecognizedMultiToken.get(key);
            }
        }
        return null;
    }

    /**
     * Stores the localized SET usage text under prop_error_string; the command is still returned
     * and parsed as usual.
     */
    private void setError(SQLCommand re) {

        re.setProperty("prop_error_string", ScriptRunnerDbArb.getString("SQLPLUS_COMMAND_USAGE"));

    }

    private SQLCommand refineStmtRecognition(SQLCommand re, String sqlsnippet) {
        // things like set, spool or define that need to know the remainder of the line
        String argUC = null;

        // A SET line is split into words with quoted text kept together, and the second word
        // chooses one of three paths.
        if (re.getStmtSubType() == SQLCommand.StmtSubType.G_S_SET) {
            // may need to process quotes
            String[] sets = getTokens(sqlsnippet);
            if (sets.length >= 2) {
                // A SET whose second word is CONSTRAINT, CONSTRAINTS, ROLE or TRANSACTION is a SQL
                // statement. The command is swapped for the one getSetCommand returns for that
                // word, given the original text and line range, and typed G_C_SQL so that
                // identifyEndOfStatement looks for its end with the SQL rules.
                if (sets[1].equalsIgnoreCase("constraint") || //
                        sets[1].equalsIgnoreCase("constraints") || //
                        sets[1].equalsIgnoreCase("role") || //
                        sets[1].equalsIgnoreCase("transaction")) {
                    SQLCommand sc = getSetCommand(sets[1]);
                    sc.setOrigSQL(sqlsnippet);
                    sc.setModifiedSQL(sqlsnippet);
                    sc.setStartLine(re.getStartLine());
                    sc.setEndLine(re.getEndLine());
                    sc.setLines(re.getLines());
                    sc.setOrigEndLine(re.getOrigEndLine());
                    sc.setOrigStartLine(re.getOrigStartLine());
                    sc.setStmtType(SQLCommand.StmtType.G_C_SQL);
                    re = sc;

                } else if (sets[1].equalsIgnoreCase("worksheetname")) {
                    SQLCommand sc = getSetCommand(sets[1]);
                    sc.setOrigSQL(sqlsnippet);
                    sc.setModifiedSQL(sqlsnippet);
                    sc.setStartLine(re.getStartLine());
                    sc.setEndLine(re.getEndLine());
                    sc.setLines(re.getLines());
                    sc.setOrigEndLine(re.getOrigEndLine());
                    sc.setOrigStartLine(re.getOrigStartLine());
                    sc.setStmtType(SQLCommand.StmtType.G_C_USERDEFINED);
                    re = sc;

                    if (sets.length > 2) {
                        argUC = sets[2];
                        String argLC = sets[2].toLowerCase();

                        if (argLC.equals("on")) {
                            re.setProperty("prop_status_boolean", new Boolean(true));
                        } else if (argLC.equals("off")) {
                            re.setProperty("prop_status_boolean", new Boolean(false));
                        }
                        // otherwise assume string of some sort.
                        if (argUC != null && !argUC.equals("")) {
                            re.setProperty("prop_file_string", argUC);
                        } else {
                            re.setProperty("prop_file_string", argLC);
                        }
                        if (re.getProperty("prop_status_boolean") == null) {
                            re.setProperty("prop_status_boolean", new Boolean(true));
                        }

                    } else {
                        // Fewer than three words means no name was given, so the usage error is
                        // attached instead.
                        setError(re);
                    }
                }

                else { // not transaction or role etc.
                    // Any other option keeps its word array under SET_TOKENS.
                    re.setProperty("SET_TOKENS", sets);
                    re.setStmtClass(SQLCommand.StmtType.G_C_SQLPLUS); // so it is not treated as sql
                }
            } else {
                // really only know it is invalid (SET usage)
                re.setStmtSubType(SQLCommand.StmtSubType.G_S_SET_ECHO);
                // A bare SET with no option: its subtype has just been switched to G_S_SET_ECHO,
                // and the usage error is attached to it.
                setError(re);
                re.setStmtClass(SQLCommand.StmtType.G_C_SQLPLUS); // so it is not treated as sql
            }

        } else if (re.isSqlPlusSetCmd() || re.isCreateCmd()
                || re.getStmtSubType() == SQLCommand.StmtSubType.G_S_SET_WORKSHEETNAME) {
            // SQL*Plus setting commands, create commands and SET WORKSHEETNAME take their argument
            // from the third word. For example, "set echo off" gives the words set, echo and off,
            // so prop_status_boolean becomes false and prop_file_string becomes "off".
            String[] sets = getTokens(sqlsnippet);
            if (sets.length > 2) {
                argUC = sets[2];
                String argLC = sets[2].toLowerCase();
                // In "create or replace ..." the third word is REPLACE, so the argument moves to
                // the fifth word, as in "create or replace procedure p", which gives "p". Fewer
                // than five words are reported as incomplete, and the method returns before any
                // property is set.
                if (argLC.equals("replace")) { // what about a possible alias called replace
                    if (sets.length > 4) {
                        argUC = sets[4];
                        argLC = sets[4];
                    } else { // incomplete command
                        setError(re);
                        return re;
                    }
                }
                if (argLC.equals("on")) {
                    re.setProperty("prop_status_boolean", new Boolean(true));
                } else if (argLC.equals("off")) {
                    re.setProperty("prop_status_boolean", new Boolean(false));
                } // otherwise assume string of some sort.
                if (argUC != null && !argUC.equals("")) {
                    re.setProperty("prop_file_string", argUC);
                } else { // in mixed case
                    re.setProperty("prop_file_string", argLC);
                }
                // ON and OFF set the flag explicitly; any other argument leaves it unset until
                // this default of true.
                if (re.getProperty("prop_status_boolean") == null) {
                    re.setProperty("prop_status_boolean", new Boolean(true));
                }
            } else {
                setError(re);
            }
        } else if (re.getStmtSubType() == SQLCommand.StmtSubType.G_S_SPOOL
                || //
                re.getStmtSubType() == SQLCommand.StmtSubType.G_S_DEFINE) {
            // SPOOL and DEFINE take their argument from the second word: "spool out.lst" stores
            // "out.lst" with the flag true, and "spool off" sets the flag to false. With no
            // argument, no property is set and no error is attached.
            String[] sets = getTokens(sqlsnippet);
            if (sets.length > 1) {
                argUC = sets[1];
                String argLC = sets[1].toLowerCase();
                if (argLC.equals("on")) {
                    re.setProperty("prop_status_boolean", new Boolean(true));
                } else if (argLC.equals("off")) {
                    re.setProperty("prop_status_boolean", new Boolean(false));
                } // otherwise assume string of some sort.
                if (argUC != null && !argUC.equals("")) {
                    re.setProperty("prop_file_string", argUC);
                } else {
                    re.setProperty("prop_file_string", argLC);
                }
                if (re.getProperty("prop_status_boolean") == null) {
                    re.setProperty("prop_status_boolean", new Boolean(true));
                }
            }

        }
        return re;
    }

    /**
     * Splits one SET line that carries several settings into sub-commands added to cc. The
     * SET_PARSED flag makes any later call on the same command do nothing. When
     * ignoreRightHandStuff is true, the original text is tokenized as it stands; otherwise it
     * first passes through SQLPLUS.removeDashNewline.
     */
    private void lateEvaluateInitCompoundSetCommand(SQLCompoundCommand cc, boolean ignoreRightHandStuff) {
        Boolean bool = (Boolean) cc.getProperty("SET_PARSED");
        if (bool == null || bool == false) {
            String[] tokens = null;
            if (!ignoreRightHandStuff) {
                tokens = getTokens(SQLPLUS.removeDashNewline(cc.getOrigSQL()));
            } else { // maybe a set colsep xxx with leftover, so look for set
                tokens = getTokens(cc.getOrigSQL());
            }
            cc.setProperty("SET_PARSED", Boolean.TRUE); // note that the comments and quotes
                                                        // have not been parsed out
            if (tokens != null) {
                // lastToken indexes the last word of the previous sub-command, so lastToken + 1 is
                // the option word of the current one and the words after it are its arguments.
                int lastToken = 0; // element 0 is set
                // scan for words starting a set command and separate them out into subcommands
                for (int i = 1; i < tokens.length; i++) {
                    SQLCommand sc = null;
                    boolean validCandidate = false;
                    // The word right after the previous split is the option that has already
                    // started the current sub-command, so it is not tested as a new start.
                    if (i != lastToken + 1) { // command can't be the next token
                        String next = tokens[i].toLowerCase(Locale.US);
                        sc = getSetCommand(next);
                        // If we found this command check to see if the previous word is not
                        // the entire command.  I.e. could be "identifier warp" first word is SQL identifier but 
                        // wrap is still valid.  We keep just single words because the tokeniser does not account for
                        // how long the command needs to be.
                        if (sc != null && (next.equals("table") || next.equals("worksheetname") || next.equals("spool"))) 
                            sc = null;
                        else if (sc == null) {
                            // Words that the setCommands map does not know are checked against the
                            // checkAllTokens prefixes instead. CONTEXT, TABLE, WORKSHEETNAME and
                            // SPOOL are excluded from this check, just as the three names are
                            // excluded above when the map does match them.
                            validCandidate = checkAllTokens(next);
                            if (validCandidate && (next.equals("context"))) {
                                // treat context as a quoted argument to set xquery not command.
                                validCandidate = false;
                            }
                            if (validCandidate && (next.equals("table") || next.equals("worksheetname") || next.equals("spool"))) 
                                validCandidate = false;
                        }

                        
                        // Ambiguous head after markup: an argument unless followed by on/off or at the end
                        if (next.equals("head")) {
                            // Example: in "set markup html on head x entmap off" (words 0 to 7),
                            // HEAD at index 4 is followed by x, so it stays an argument even
                            // though it starts with the "hea" prefix. "At the end" here also
                            // covers HEAD being the second-to-last word.
                            if (tokens[lastToken + 1].toLowerCase(Locale.US).startsWith("mark")) {
                                if (i + 1 < tokens.length && (i + 1) != tokens.length - 1 // not at the end
                                        && !tokens[i + 1].toLowerCase(Locale.US).equals("on") && //
                                        !tokens[i + 1].toLowerCase(Locale.US).equals("off")) {
                                    sc = null;
                                    validCandidate = false;
                                }
                            }
                        }
                    }
                    // check case by case args for things like table: some commands take
                    // words that also start set commands as arguments.
                    String previous = "";
                    String previous2 = "";
                    if (sc != null || validCandidate) { // compound split possibly evident. Multiple
                                                        // set commands is the regular sqlplus
                                                        // behaviour.
                        previous = tokens[i - 1].toLowerCase(Locale.US);
                        // Inside this branch i is at least lastToken + 2, since the option word
                        // never becomes a candidate, so previous2 may reach back to the previous
                        // sub-command's last word or to SET itself.
                        if (i > lastToken + 1) {
                            previous2 = tokens[i - 2].toLowerCase(Locale.US);
                        }
                        // simple heuristic for errorlogging and markup arguments
                        if (i > lastToken + 1 &&
                        (((tokens[lastToken + 1].toLowerCase(Locale.US).startsWith("errorl") && //
                                (previous.equals("table") || previous.equals("identifier")) //
                                && //
                                (!previous2.equals("table") && !previous2.equals("identifier")))) || //
                                (tokens[lastToken + 1].toLowerCase(Locale.US).startsWith("mark") && //
                                        ((previous.equals("table") || //
                                                previous.equals("body") || previous.equals("head")) && //
                                                !(previous2.equals("table")) //
                                                && !previous2.equals("body") //
                                                && !previous2.equals("head"))))) {
                            // Within ERRORLOGGING, the word after TABLE or IDENTIFIER is that
                            // keyword's value, and within MARKUP the same holds after TABLE, BODY
                            // or HEAD. The previous2 test stops this from applying when the
                            // keyword is itself the value of an earlier keyword, as with the
                            // second TABLE in "table table".
                            sc = null;
                        }

                        // commands whose first argument may look like a set command
                        if (i == lastToken + 2 && (previous.startsWith("appi") || previous.startsWith("editf") || //
                                previous.startsWith("colsep") || previous.equals("null") || //
                                previous.startsWith("pau") || //
                                previous.startsWith("worksheetname") || previous.startsWith("numf") || //
                                previous.startsWith("sqlco")//
                                || previous.startsWith("sqlp")//
                                || previous.equals("instance") //
                                || previous.equals("logsource") //
                                || previous.startsWith("suf"))) {
                            sc = null;
                        }
                        else if (i == lastToken + 3 && tokens[i - 2].toLowerCase().equals("xquery") //
                                && (previous.equals("context") || previous.equals("baseuri"))) {
                            sc = null; // xquery is still recognisable as xquery
                        }
                    }

                    // A confirmed split closes the current sub-command at i - 1 and starts the
                    // next one at i. Trace: "set echo on feedback off" has words 0 to 4; provided
                    // ON matches neither lookup, FEEDBACK at index 3 splits, giving "set echo on"
                    // with lastToken 2, and the tail call below adds "set feedback off".
                    if (sc != null || validCandidate) {
                        fillSubCmd(cc, tokens, lastToken, i - 1);
                        lastToken = i - 1;
                    }
                }
                // The words after the last split form the final sub-command; a bare one-word "set"
                // adds none.
                if (lastToken != tokens.length - 1) { // not eaten all tokens
                    fillSubCmd(cc, tokens, lastToken, tokens.length - 1);
                }
            }
        }
    }

    /**
     * Builds one sub-command from the words start + 1 to i, where start + 1 is the option word. It
     * rebuilds the text as "set" plus those words and copies the parent's line range. A word that
     * getSetCommand does not know still yields a SQL*Plus command of subtype G_S_SET_UNKNOWN. The
     * argument is the word after the option: for start 0 and i 2 over "set echo on" it is "on", so
     * the flag is true and prop_file_string is "on".
     */
    private SQLCommand fillSubCmd(SQLCompoundCommand parent, String[] tokens, int start, int i) {
        SQLCommand sc = getSetCommand(tokens[start + 1]);
        if (sc == null) {
            sc = new SQLCommand(//
                    SQLCommand.StmtType.G_C_SQLPLUS, //
                    SQLCommand.StmtSubType.G_S_SET_UNKNOWN, //
                    SQLCommand.StmtResultType.G_R_NONE, false);
        }

        if (sc == null && !tokens[start + 1].equalsIgnoreCase("worksheetname")) { // totally invalid
            parent.setStmtSubType(SQLCommand.StmtSubType.G_S_SET_UNKNOWN); // changes outer command
                                                                           // to unknown so
                                                                           // incl outer sql.
        } else {
            parent.addCommand(sc);
            StringBuffer buf = new StringBuffer("set");
            // The k < tokens.length bound keeps an i past the array from overrunning it, and null
            // words are skipped.
            for (int k = start + 1; k <= i && k < tokens.length; k++) {
                if (tokens[k] != null) {
                    buf.append(" " + tokens[k]);
                }
            }
            sc.setOrigStartLine(parent.getOrigStartLine());
            sc.setOrigEndLine(parent.getOrigEndLine());

            sc.setStartLine(parent.getStartLine());
            sc.setEndLine(parent.getEndLine());
            sc.setOrigSQL(buf.toString());
            sc.setModifiedSQL(sc.getOrigSQL());

            int index = start + 1; // don't forget the set
            if (i >= index + 1) {
                String argUC = tokens[index + 1];
                String argLC = argUC.toLowerCase();
                if (argLC.equals("on")) {
                    sc.setProperty("prop_status_boolean", Boolean.TRUE);
                } else if (argLC.equals("off")) {
                    sc.setProperty("prop_status_boolean", Boolean.FALSE);
                } // otherwise assume string of some sort.
                if (argUC != null && !argUC.equals("")) {
                    sc.setProperty("prop_file_string", argUC);
                } else {
                    sc.setProperty("prop_file_string", argLC);
                }
                if (sc.getProperty("prop_status_boolean") == null) {
                    sc.setProperty("prop_status_boolean", Boolean.TRUE);
                }
                if (sc.getProperty("prop_status_boolean") == null) {
                    sc.setProperty("prop_status_boolean", new Boolean(true));
                }
            } else {
                // An option with no word after it gets the usage error instead of properties.
                setError(sc);
            }
        }
        return sc;
    }

    /**
     * Prefix list used when the setCommands map has no entry for a word: a word qualifies if it
     * starts with any entry, so "pagesize" matches "pages" and "serveroutput" matches "serverout".
     * The list is scanned in order, and the first hit returns.
     */
    private boolean checkAllTokens(String next) {
        String[] all = {//
                "appi", "array", "auto", //
                "blo", "cmds", "colsep", "con", "copyc", "copytypecheck", "def", //
                "describe", "echo", "editf", "emb", "errorl", "esc", "exitc", "feed", //
                "flagger", "flu", //
                "hea", "instrance", "lin", "lobof", "logsource", "long", //
                "mark", "newp", "null", "num", //
                "pages", "pau", "recsep", "serverout", "shift", "show", "sqlbl", "sqlc", "sqln",
                "sqlpluscompat", "sqlpre", "sqlp", "sqlt", "suf", "tab", "term", "ti", "trim", "und", "ver",
                "wra", "xmlopt", "xquery" };
        for (String toCheck : all) {
            if (next.startsWith(toCheck)) {
                return true;
            }
        }
        return false;

    }

    private SQLCommand getSetCommand(String token) {
        String myString = token.toLowerCase(Locale.US);
        for (String key : SQLStatementTypes.setCommands.keySet()) {
            if (myString.startsWith(key)) {

                return SQLStatementTypes.setCommands.get(key);
            }

        }
        return null;
    }

    /**
     * Tokenizer states used by getTokens: outside quotes, inside single quotes and inside double
     * quotes.
     */
    enum State {

        // This creates a State enum to track what is actually being parsed.

        NORM, INQUOTE, INDOUBLEQUOTE
    };

    // splits on spaces while keeping quoted words together
    private String[] getTokens(String l_sql) {

        // Line breaks (including the Unicode line and paragraph separators and U+0085) and tabs
        // become spaces. The single replace shrinks each pair of spaces only once, so runs of
        // spaces still reach the loop, which skips them after each word.
        String strippedSQL = l_sql.replaceAll("\r\n|[\r\n\u2028\u2029\u0085]|\t", " ").replace("  ", " ").trim();

        // remove trailing ;
        if (strippedSQL.endsWith(";")) {
            // A trailing ; is dropped so that "set echo on;" ends with the word "on" rather than
            // "on;".
            strippedSQL = strippedSQL.substring(0, strippedSQL.length() - 1);
        }
        char[] strippedSQLArr = strippedSQL.toCharArray();
        // A <space> splits tokens unless in quotes
        int i = 0;
        int startPos = 0;
        State state = State.NORM;
        ArrayList<String> returnTokens = new ArrayList<String>();
        char[] chars = strippedSQL.toCharArray();
        for (i = 0; i < chars.length; i++) {
            switch (state) {
            // A doubled '' inside single quotes is skipped as an escaped quote; any other ' closes
            // the word, which keeps its quotes, and the spaces after it are skipped. Example: "set
            // sqlprompt 'my db> '" gives set, sqlprompt and 'my db> ', because the space inside
            // the quotes does not split it.
            case INQUOTE:
                if (strippedSQL.charAt(i) == '\'') {
                    // could be '' pair
                    if (i != strippedSQLArr.length - 1 && strippedSQLArr[i + 1] == '\'') {
                        if (i != strippedSQLArr.length - 1 && strippedSQLArr[i + 1] == '\'') {
                            i = i + 1;
                        }
                        continue;
                    } else {
                        state = State.NORM;
                        String word = strippedSQL.substring(startPos, i + 1);
                        returnTokens.add(word);
                        while (i + 1 != strippedSQLArr.length && strippedSQLArr[i + 1] == ' ') {
                            i++;
                        }
                        startPos = i + 1; // loop will increment one more in any case.
                        continue;
                    }
                }
                break;
            case INDOUBLEQUOTE:
                // The same rules apply to double quotes, with "" as the escaped form.
                if (strippedSQL.charAt(i) == '\"') {
                    // could be "" pair
                    if (i != strippedSQLArr.length - 1 && strippedSQLArr[i + 1] == '"') {
                        if (i != strippedSQLArr.length - 1 && strippedSQLArr[i + 1] == '"') {
                            i = i + 1;
                        }
                        continue;
                    } else {
                        state = State.NORM;
                        String word = strippedSQL.substring(startPos, i + 1);
                        returnTokens.add(word);
                        while (i + 1 != strippedSQLArr.length && strippedSQLArr[i + 1] == ' ') {
                            i++;
                        }
                        startPos = i + 1; // loop will increment one more in any case.
                        continue;
                    }
                }
                break;
            case NORM:

                // a quote only starts quote mode at the start of a word
                if (strippedSQL.charAt(i) == '\'') {
                    if (i != 0 && strippedSQLArr[i - 1] != ' ') {
                        continue;
                    }
                    state = State.INQUOTE;
                } else if (strippedSQL.charAt(i) == '\"') {
                    if (i != 0 && strippedSQLArr[i - 1] != ' ') {
                        continue;
                    }
                    state = State.INDOUBLEQUOTE;
                } else if (strippedSQL.charAt(i) == ' ') {
                    // not inquote and we hit a space. Add token and eat up remaining spaces
                    String word = strippedSQL.substring(startPos, i);
                    returnTokens.add(word);

                    while (i + 1 != strippedSQLArr.length && strippedSQLArr[i + 1] == ' ') {
                        i++;
                    }

                    startPos = i + 1;
                }
            }

        }

        // chunk up end of sql (or only whole sql of no delimiters)
        if (startPos != strippedSQL.length()) {
            // The last word has no space after it, so it is added here; an unclosed quote makes
            // everything from the quote onward a single word. When the text ends right after a
            // closing quote, startPos already equals the length, and nothing more is added.
            String word = strippedSQL.substring(startPos, strippedSQL.length());
            returnTokens.add(word);
        }

        // convert back to array
        String[] t = returnTokens.toArray(new String[returnTokens.size()]);
        return t;
    }

    /**
     * Removes all spaces, line breaks and tabs and lower-cases the text before the prefix test, so
     * the match ignores how the leading words are spaced or split across lines; a key that
     * contains a space can never match. Returns the first hit in map iteration order.
     */
    private SQLCommand getPropertiesWhenMulitpleTokensKnown(String first) {

        String stripped = stripLine(first);

        for (String key : SQLStatementTypes.multiToken.keySet()) {
            if (stripped.startsWith(key)) {
                return SQLStatementTypes.multiToken.get(key);
            }
        }
        return null; // not a multi token hit.
    }

    /**
     * A new command is built on each call rather than taken from a lookup table.
     */
    private SQLCommand createUnknownStatementProperties() {
        return new SQLCommand(SQLCommand.StmtType.G_C_SQLPLUS, SQLCommand.StmtSubType.G_S_UNKNOWN,
                SQLCommand.StmtResultType.G_R_UNKNOWN, true);
    }

    /**
     * Blank input returns null. The first two characters of the trimmed text are tried as a key
     * before the first one alone, so a two-character token wins over its one-character prefix; a
     * one-character snippet is looked up whole.
     */
    private SQLCommand getPropertiesWhenNoSpaceRequired(String sqlsnippet) {
        SQLCommand re = null;

        if (null == sqlsnippet || sqlsnippet.trim().length() == 0) {
            return null;
        }

        String myString = null;
        myString = sqlsnippet.trim();

        String quickToken = "";
        if (myString.length() >= 2) {
            // try the first two characters, then the first one

            String possFirstTwoChars = myString.trim().substring(0, 2);
            if (SQLStatementTypes.noSpaceRequiredTokens.containsKey(possFirstTwoChars)) {
                quickToken = possFirstTwoChars;
                re = SQLStatementTypes.noSpaceRequiredTokens.get(quickToken);
            } else {
                String possFirstChar = myString.trim().substring(0, 1);
                if (SQLStatementTypes.noSpaceRequiredTokens.containsKey(possFirstChar)) {
                    quickToken = possFirstChar;
                    re = SQLStatementTypes.noSpaceRequiredTokens.get(quickToken);
                }
            }
        } else {
            quickToken = myString;
            if (SQLStatementTypes.noSpaceRequiredTokens.containsKey(quickToken)) {
                re = SQLStatementTypes.noSpaceRequiredTokens.get(quickToken);
            }
        }
        return re;

    }

    private SQLCommand getPropertiesWhenTokensKnown(String sqlsnippet) {

        // The first word is cut at a single space, newline, CR or tab, then lower-cased with
        // Locale.ENGLISH and looked up as an exact key.
        String[] resultTokens = sqlsnippet.trim().split("[ \n\r\t]");
        if (resultTokens[0] != null && //
                resultTokens[0].length() > 0 && //
                resultTokens[0].charAt(resultTokens[0].length() - 1) == ';') {
            // A first word ending in ; has every ; removed, so "commit;" is looked up as "commit".
            resultTokens[0] = resultTokens[0].replaceAll(";", "");
        }

        return SQLStatementTypes.spaceRequiredTokens.get(resultTokens[0].toLowerCase(Locale.ENGLISH));

    }

    /**
     * The text is lower-cased and has its -- comments removed before the search, so "wrapped"
     * inside a comment does not count. Only the first occurrence is tested; it needs more than two
     * characters before it, whitespace on both sides and at least one character after that.
     * "procedure p wrapped\na0" qualifies, with the word at index 12.
     */
    private boolean isWrapped(String sql) { // true if the text contains a standalone "wrapped" keyword
        
        String _sql = sql.toLowerCase();
        if (_sql.indexOf("wrapped")==-1){
            return false;
        }
        boolean blocked = false;
        String _checkIncomment = checkInLineComments(_sql);
        int is = _checkIncomment.indexOf("wrapped");
        // at least one leading space and one trailing space
        if (is > 2 && _checkIncomment.length() > is + 8) {
            char startC = _checkIncomment.charAt(is - 1);
            char endC = _checkIncomment.charAt(is + 7);
            if (Character.isWhitespace(startC) && Character.isWhitespace(endC)) {
                blocked = true;
            }
        }
        return blocked;
    }

    /**
     * Builds a SQL or PL/SQL statement line by line. Each line goes through numberOfQuotes, whose
     * m_state carries across lines, and an odd quote count flips inQuote. Outside quotes, SQL
     * (isSQL) ends at the first unquoted ;, and both kinds end at a line that is only / or only a
     * period; inside quotes each line is taken whole. End of input also ends the statement, with a
     * null terminator.
     */
    private StringBuffer findEndOfSQLAndPLSQL(String startLine, BufferedReader reader, SQLCommand sc, boolean isSQL)
            throws IOException {
        // build up the statement line by line until a terminator outside quotes is found

        StringBuffer SQLBuffer = new StringBuffer();
        String line = startLine;
        boolean hasValidQuotes = true; // keep reading
        boolean inQuote = false; // odd number of quotes seen so far
        int numUnterminatedQuotesuotes = 0;
        int lineCnt = 1; // we already have the first line
        String endOfCommand = null;
        while (hasValidQuotes) {
            int semicolonPos = -1;
            int numQuotes;
            if (line == null) {
                numQuotes = 0;
            } else {
                int[] quoteStats = numberOfQuotes(line, true, true);
                numQuotes = quoteStats[0];
                numUnterminatedQuotesuotes = quoteStats[1];
                semicolonPos = quoteStats[2];
            }

            // Example: "insert into t values ('a" has one quote, which sets inQuote; the next line
            // "b');" has one closing quote, which clears it, and its ; at index 3 then ends the
            // statement.
            if (numQuotes % 2 != 0) {
                inQuote = !inQuote;
            }

            // a wrapped body may leave unbalanced quotes behind
            if (line != null && !isSQL && inQuote && (line.trim().endsWith("\n/") || line.trim().equals("/"))
                    && isWrapped(SQLBuffer.toString())) {
                // For PL/SQL only, a / line ends a body that contains a standalone "wrapped" even
                // while the quote count says a quote is open.
                inQuote = false;
            }

            if (line != null && !inQuote) {
                // statement ends at an unquoted ; (SQL only), a / or a .
                if (semicolonPos != -1 && isSQL) {
                    // keep anything after the ; for the next statement
                    if (line.length() != semicolonPos + 1) {
                        // Example: "select 1 from dual; select 2 from dual" keeps " select 2 from
                        // dual" here and cuts the statement at index 18; when ; is the last
                        // character, nothing is kept. The position counts across the whole text
                        // when getTop joined several lines into the first one.
                        m_leftOver = line.substring(semicolonPos + 1);
                    } else {
                        m_leftOver = null;
                    }
                    line = line.substring(0, semicolonPos);
                    endOfCommand = ";";
                    hasValidQuotes = false;
                } else if (line.trim().endsWith(";") && numUnterminatedQuotesuotes == 0 && isSQL) {
                    // Fallback for a line ending in ; with no position reported. It ends the
                    // statement only when numberOfQuotes did not flag the line as ending inside a
                    // comment or quote, so "select 1 -- done;" reads on. The text is cut at the
                    // last ;, and nothing is kept as leftover.
                    hasValidQuotes = false;
                    line = line.substring(0, line.lastIndexOf(";"));
                    endOfCommand = ";";

                } else if (line.trim().endsWith("\n/") || line.trim().equals("/")) {
                    // A / on a line by itself ends SQL and PL/SQL alike; the endsWith("\n/") form
                    // catches a slash on the last line of a multi-line first chunk from getTop.
                    // Everything from the last / onward is cut off.
                    hasValidQuotes = false;
                    line = line.substring(0, line.lastIndexOf("/")); // removing the / from SQL
                    endOfCommand = "\n/";
                } else if (line.trim().equals(".")) {
                    // A line holding only a period ends the statement with terminator "\n.", and
                    // the period is cut off.
                    hasValidQuotes = false;
                    line = line.substring(0, line.lastIndexOf(".")); // removing the . from SQL
                    endOfCommand = "\n.";
                }
                // The line, with any terminator already removed, is kept with a newline even when
                // it is the last one.
                SQLBuffer.append(line + "\n");

                // Reads on only while the statement is still open, so the line after a terminator
                // stays in the reader for the next call.
                if (hasValidQuotes) {
                    line = reader.readLine();
                    lineCnt++;
                    m_readerLineCnt++;
                }
            } else {
                // inside quotes: take the whole line and read on
                SQLBuffer.append(line + "\n");
                line = reader.readLine();
                lineCnt++;
                m_readerLineCnt++;
            }
            if (line == null) { // reached end of the reader
                hasValidQuotes = false;
            }
        } // while

        // The range runs from the line getTop started on to the last line read, both as zero-based
        // reader indexes.
        sc.setOrigStartLine(m_readerLineStartCnt);
        sc.setOrigEndLine(m_readerLineCnt);
        sc.setStatementTerminator(endOfCommand);
        return SQLBuffer;
    }

    /**
     * Collects a SQL*Plus command: while a trimmed line ends with "-", it and the next line are
     * kept with the dash and the line break between them, so "column x format -" followed by "a20"
     * forms one command. The first line is trimmed for the test only and is never null here,
     * because getTop returned it.
     */
    private StringBuffer findEndOfSQLPLUS(String startLine, BufferedReader reader, SQLCommand sc) throws IOException {

        StringBuffer SQLBuffer = new StringBuffer();
        String line = startLine;
        boolean hasDelimiter = true; // line continues with a trailing -
        int lineCnt = 1; // we already have the first line
        while (hasDelimiter) {
            if (line.trim().endsWith("-")) {
                hasDelimiter = true;
                SQLBuffer.append(line + "\n");
                line = reader.readLine();
                lineCnt++;
                m_readerLineCnt++;
                if (line == null) { // reader done
                    hasDelimiter = false;
                }

            } else {
                hasDelimiter = false;
                SQLBuffer.append(line + "\n");
            }
        }

        sc.setOrigStartLine(m_readerLineStartCnt);
        sc.setOrigEndLine(m_readerLineCnt);
        // A trailing ; is removed together with the final newline and recorded as the terminator,
        // so "set echo on;" becomes "set echo on".
        if (SQLBuffer.toString().trim().endsWith(";") && SQLBuffer.length() > 1) {
            String str = SQLBuffer.substring(0, SQLBuffer.lastIndexOf(";"));
            SQLBuffer = new StringBuffer(str);
            sc.setStatementTerminator(";");
        }
        return SQLBuffer;
    }

    private StringBuffer findEndOfMultiLineComment(String startLine, BufferedReader reader, SQLCommand sc)
            throws IOException {
        // read until the end of the comment, keeping text after it as leftover
        StringBuffer SQLBuffer = new StringBuffer();

        String line = startLine;

        boolean hasMultilineDelimiter = true;
        int lineCnt = 1; // we already have the first line
        while (hasMultilineDelimiter) {

            int i = 0;
            while (i < line.length()) {

                if (line.indexOf("*" + "/", i) >= 0) {
                    // tag to be cut off to leftover
                    hasMultilineDelimiter = false;
                    int startRHSOffset = line.indexOf("*" + "/");
                    if (startRHSOffset + 2 == line.length()) {
                        m_leftOver = "";
                    } else {

                        m_leftOver = line.substring(startRHSOffset + 2);
                        line = line.substring(0, startRHSOffset + 2);

                    }
                    SQLBuffer.append(line + "\n");
                    break;
                }
                i++;
            } // end while i

            if (hasMultilineDelimiter) {
                SQLBuffer.append(line + "\n");
                line = reader.readLine();
                lineCnt++;
                m_readerLineCnt++;
                if (line == null) { // reader done
                    hasMultilineDelimiter = false;
                    SQLBuffer.append("*" + "/"); // close the unterminated comment
                }
            }
        }
        sc.setOrigStartLine(m_readerLineStartCnt);
        sc.setOrigEndLine(m_readerLineCnt);

        return SQLBuffer;
    }

    private SQLCommand identifyEndOfStatement(String sqlsnippet, BufferedReader reader, SQLCommand sc) {

        StringBuffer SQLBuffer = new StringBuffer();

        try {

            switch (sc.getStmtType()) {
            case G_C_SQL:
                SQLBuffer = findEndOfSQLAndPLSQL(sqlsnippet, reader, sc, true);
                break;
            case G_C_PLSQL:
                SQLBuffer = findEndOfSQLAndPLSQL(sqlsnippet, reader, sc, false);
                break;
            case G_C_SQLPLUS:
                SQLBuffer = findEndOfSQLPLUS(sqlsnippet, reader, sc);
                break;
            case G_C_USERDEFINED:
                // handled as a single line
                SQLBuffer = findEndOfLine(sqlsnippet, sc);
                break;
            case G_C_UNKNOWN:
                s_logger.severe(ScriptRunnerDbArb.format("UNSUPPORTED_COMMAND_ARG",sqlsnippet));

                // read on as if it were a multi line comment
                SQLBuffer = findEndOfMultiLineComment(sqlsnippet, reader, sc);
                break;

            case G_C_MULTILINECOMMENT:
                SQLBuffer = findEndOfMultiLineComment(sqlsnippet, reader, sc);
                break;
            case G_C_COMMENT:
                SQLBuffer = findEndOfLine(sqlsnippet, sc);
            }
        } catch (IOException e) {
            // On a read failure, the exception is logged and the buffer stays the empty one
            // created above, so the statement gets empty text.
            s_logger.severe(e.getLocalizedMessage());
        }
        // Clearing m_state here keeps an unclosed quote or comment in one statement from
        // swallowing the next.
        m_state = INITIAL; // reset each time
        if (SQLBuffer.length() > 0) {

            // strip trailing line ends
            while (SQLBuffer.charAt(SQLBuffer.length() - 1) == '\n'
                    || SQLBuffer.charAt(SQLBuffer.length() - 1) == '\r') {
                SQLBuffer.deleteCharAt(SQLBuffer.length() - 1);
            }

            // Both stored texts lose their trailing line breaks; only the modified text of queries
            // and DML also loses its -- comments, and then only when no standalone "wrapped" is
            // present.
            String modifiedSQL = SQLBuffer.toString();
            if (sc.getStmtResultType() != null
                    && (sc.getStmtResultType() == SQLCommand.StmtResultType.G_R_QUERY
                            || sc.getStmtResultType() == SQLCommand.StmtResultType.G_R_DML)
                            && !isWrapped(SQLBuffer.toString())) { // queries and DML get their
                                                                   // inline comments removed
                modifiedSQL = checkInLineComments(SQLBuffer.toString());
            }
            sc.setOrigSQL(SQLBuffer.toString());
            sc.setModifiedSQL(modifiedSQL);

        } else {
            sc.setOrigSQL(SQLBuffer.toString());
            sc.setModifiedSQL(SQLBuffer.toString());
        }

        // Compound SET: on the first pass m_setLeftOver is null, so the dash-joined text is split,
        // while later passes see re-fed remainders and split the raw text. The first sub-command
        // becomes the result, and the others are rebuilt into one "set ..." line in m_leftOver for
        // next() to parse again. Trace: "set echo on feedback off" returns "set echo on", queues
        // "set feedback off " and parks ""; the next call returns "set feedback off", moves ""
        // back and clears m_setLeftOver.
        if (sc.getStmtSubType().equals(SQLCommand.StmtSubType.G_S_SET)
                && sc instanceof SQLCompoundCommand) {
            SQLCompoundCommand cc = (SQLCompoundCommand) sc;
            /*
             * expansion of compound command on the right hand side, e.g. several set commands
             * on one line
             */
            lateEvaluateInitCompoundSetCommand(cc, m_setLeftOver != null);
            if (!sc.getStmtSubType().equals(SQLCommand.StmtSubType.G_S_SET_UNKNOWN)) {

                if (m_setLeftOver == null) {
                    if (m_leftOver == null) {
                        m_setLeftOver = "";
                    } else {
                        m_setLeftOver = m_leftOver;
                    }
                }
                List<?> list = cc.getCommands();
                String toSplit = "set ";
                boolean first = false;
                // return the first sub command, the rest goes back as leftover

                for (Object o : list) {
                    SQLCommand t = (SQLCommand) o;
                    if (first == false) {
                        sc = t;
                        first = true;
                    } else {
                        String sql = t.getSql().trim();
                        // Drops the leading "set" of each later sub-command so that they all join
                        // under one "set ".
                        sql = sql.substring(3).trim(); // set at
                        // start
                        toSplit += sql + " ";
                    }
                }
                if (list.size() == 1) {
                    m_leftOver = m_setLeftOver;
                    m_setLeftOver = null;
                } else {
                    m_leftOver = toSplit;
                }
            }
        } else {
            // copy left over and null
            if (m_setLeftOver != null) {
                // When a re-fed remainder is not handled as a compound SET, the leftover parked
                // from the original line goes back to m_leftOver here.
                m_leftOver = m_setLeftOver;
                m_setLeftOver = null;
            }
        }

        return sc;
    }

    /**
     * Takes just the first line as the whole statement and reads nothing more, so the line range
     * is whatever getTop recorded; it spans several lines only when getTop joined lines for a
     * create, drop or alter.
     */
    private StringBuffer findEndOfLine(String startLine, SQLCommand sc) {
        StringBuffer SQLBuffer = new StringBuffer();
        SQLBuffer.append(startLine + "\n");

        sc.setOrigStartLine(m_readerLineStartCnt);

        sc.setOrigEndLine(m_readerLineCnt);
        return SQLBuffer;
    }

    /**
     * Joins dash-continued opening lines first, then removes each -- comment that amIInitial
     * places outside quotes and comments, up to its newline, putting the platform line separator
     * in its place. Example: "select 1 -- one\nfrom dual" becomes "select 1 " plus the separator
     * plus "from dual", while a -- inside 'a--b' is kept. A comment with no newline after it cuts
     * the text off at its start.
     */
    private String checkInLineComments(String str) {
        // Check for In-Line comments -- if found, then locate end of line and slice
        String str1 = checkforContinuationChars(str);
        if (str1.contains("--")) {
            int pos = str1.indexOf("--", 0);
            while (pos != -1) {

                // also need to check if in string
                if (amIInitial(str1.substring(0, pos), true)) {

                    int nlPos = str1.indexOf("\n", pos);
                    if (nlPos != -1 && nlPos != str1.length()) {
                        // newline not at the end of the line
                        str1 = str1.substring(0, pos) + System.getProperty("line.separator")
                                + str1.substring(nlPos + 1);
                        // Searching again from pos rather than pos + 1 is needed because the text
                        // that followed the comment now starts at that position.
                        pos = str1.indexOf("--", pos);
                    } else {
                        // there was no newline, so just cut off the rest of the string
                        str1 = str1.substring(0, pos);
                        pos = -1;
                    }
                } else {
                    pos = str1.indexOf("--", pos + 1);
                }
            }
            return str1;
        } else {
            return str1;
        }
    }

    /**
     * Only text containing "-" is rewritten. Opening lines that end in "-" and do not start with
     * "--" have their rightmost dash replaced by a space and are joined to the next line with no
     * line break. From the first line that does not continue, lines are copied with "\n". Example:
     * "select 1 -\nfrom dual" becomes "select 1  from dual". A final line break is removed when
     * the result is longer than two characters.
     */
    private String checkforContinuationChars(String sql) {

        boolean continuing = true;
        if (sql.contains("-")) {
            String[] lines = sql.split("\n");
            String reconstituted = "";
            if (lines.length == 0) {
                reconstituted = sql;
            } else {
                for (String line : lines) {
                    String reconstitutedLine = "";
                    if (continuing && line.replaceAll("\\s+$", "").endsWith("-")
                            && !line.replaceAll("^\\s+", "").startsWith("--")) {

                        // replace the last continuation dash by a space and join with the next line
                        StringCharacterIterator itr = new StringCharacterIterator(line);
                        char ch = itr.last();
                        boolean replaced = false;
                        while (ch != StringCharacterIterator.DONE) {
                            if (ch == '-' && !replaced) {
                                reconstitutedLine = ' ' + reconstitutedLine;
                                replaced = true;
                            } else {
                                reconstitutedLine = ch + reconstitutedLine;
                            }
                            ch = itr.previous();
                        }
                        reconstituted += reconstitutedLine;
                    } else {
                        continuing = false;
                        reconstituted += line + '\n';
                    }

                }
            }

            // remove the trailing line end
            if (reconstituted.length() > 2) {
                if (reconstituted.endsWith("\r\n")) {
                    reconstituted = reconstituted.substring(0, reconstituted.lastIndexOf('\r'));

                } else if (reconstituted.endsWith("\n")) {
                    reconstituted = reconstituted.substring(0, reconstituted.lastIndexOf('\n'));
                }
            }
            return reconstituted;
        }
        return sql;
    }

    /**
     * Removes every space, newline, CR and tab and lower-cases with the default locale, so "Create
     * Or\nReplace" becomes "createorreplace".
     */
    public String stripLine(String l) {
        // remove whitespace and lower case
        return l.replaceAll(" ", "").replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "").toLowerCase();
    }

    private String getTop(String line) {
        String localLine = null;
        try {
            if (line == null) {
                localLine = m_reader.readLine();
                m_readerLineCnt++;
            } else {
                localLine = line;
            }
            if (localLine == null) {
                return null;
            }
            do {
                if (!isWhitespaceLTrim(localLine).equals("")) {
                    if (localLine != null) {
                        localLine = isWhitespaceLTrim(localLine); // preserve rtrim for end of line
                        // comments
                    }

                    // The statement starts at the current line index; for leftover text, that is
                    // the line the leftover was cut from, since no new line was read.
                    m_readerLineStartCnt = m_readerLineCnt;

                    if (localLine.trim().toLowerCase().startsWith("create")
                            || localLine.trim().toLowerCase().startsWith("drop")
                            || localLine.trim().toLowerCase().startsWith("alter")) {
                        // read further lines until a ;, a / or a begin is seen

                        String l2 = "";
                        // End of input also stops the joining, and whatever has been joined so far
                        // is returned.
                        while ((localLine.indexOf(";") == -1) && (localLine.indexOf("/") == -1)
                                && (localLine.toLowerCase().indexOf("begin") == -1) && (l2 != null)) {

                            l2 = m_reader.readLine();
                            if (l2 != null) {
                                localLine += "\n" + l2;
                            }
                            m_readerLineCnt++;

                        }
                        return localLine;
                    }
                    return localLine;
                }
                // skip lines with only whitespace
                localLine = m_reader.readLine();
                m_readerLineCnt++;
            } while (localLine != null);
            return null;
        } catch (IOException ex) {
            // A read error is logged, and the text reached so far, possibly null, is returned.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);

        }
        return localLine;
    }

    /**
     * Returns null and "" unchanged, returns "" for a string made only of whitespace (as
     * Character.isWhitespace defines it), and otherwise returns the text from the first
     * non-whitespace character. getTop relies on the "" result to detect blank lines.
     */
    private String isWhitespaceLTrim(String str) {
        // removes leading whitespace; a whitespace only line becomes ""
        String ltrimStr = null;
        if (str == null || str.equals("")) {
            return str;
        }
        int offset = -1;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!Character.isWhitespace(c)) {
                offset = i;
                break;
            }
        }
        if (offset == -1) { // only whitespace
            ltrimStr = "";
        } else if (offset != 0) {
            ltrimStr = str.substring(offset);
        } else {
            ltrimStr = str;
        }
        return (ltrimStr);

    }

    public String getRawSQL() {
        return m_rawSQL;
    }

    public void setRawSQL(String rawSQL) {
        this.m_rawSQL = rawSQL;
    }

    /**
     * Copies the collected commands into a new SQLCommand array on each call; the array holds the
     * same command objects as the list.
     */
    public ISQLCommand[] getSqlStatements() {
        return m_sqlArray.toArray(new SQLCommand[m_sqlArray.size()]);
    }

    /**
     * Similar to numberOfQuotes but does not change m_state; tells whether the end of the string
     * lies outside comments and quotes.
     */
    private boolean amIInitial(String str, boolean stopAtRHSComment) {
        int state = INITIAL;
        int quoteCount = 0;
        int lastPos = 0;

        while (true) {
            if (state == INITIAL) { // hunt for state
                // 100000 stands for "no opener found yet", and any real position replaces it.
                int first = 100000;
                int delInt = 0;
                int iPos;

                // find the nearest start delimiter
                for (int j = 1; j < m_startAndEnd.length; j++) {
                    iPos = str.indexOf(m_startAndEnd[j][0], lastPos);
                    if (-1 != iPos && iPos < first) {

                        // A q' that forms the last two characters of the string opens nothing.
                        if (j == 5 && iPos + 2 == str.length()) {
                            // quote at end of line, and otherwise nothing, then not a start
                            // of a new quote
                        } else {
                            // Because the q of q' sits one position before its quote, the q' row
                            // wins over the plain ' row when both are found.
                            first = iPos;
                            delInt = j;
                        }
                    }
                }
                // check for upper case q quotes
                int iPos1 = str.indexOf("Q\'", lastPos);
                if (-1 != iPos1 && iPos1 < first) {
                    if (INQUOTEDQUOTE == 5 && iPos1 + 2 == str.length()) {
                        // skipping - quote at end of line
                    } else {
                        first = iPos1;
                        delInt = INQUOTEDQUOTE;
                    }
                }
                if (delInt == 5) {
                    // The character after q' selects the closing mark; getEndQuoteString turns [,
                    // {, < and ( into their partners and leaves any other character unchanged.
                    m_quoteString = str.substring(first + 2, first + 3);
                    m_quoteString = getEndQuoteString(m_quoteString);
                }

                if (delInt == INQUOTEDQUOTE) { // need to end on the quote string
                    quoteCount++;
                    state = delInt;
                    lastPos = first + 3;
                } else if (delInt == INSINGLEQUOTE) { // regular quote
                    quoteCount++;
                    state = delInt;
                    lastPos = first + 1;

                } else
                if (delInt == 0) { // no more delimiters
                    return state == INITIAL;
                } else {
                    state = delInt; // either a comment or double quote
                    lastPos = first + m_startAndEnd[delInt][0].length();
                }
            } else // in a comment or quote, look for its end
            {
                String delimStr = m_startAndEnd[state][1];
                if (state == INQUOTEDQUOTE) {
                    delimStr = m_quoteString + delimStr;
                }
                int endPos = str.indexOf(delimStr, lastPos);
                // An opener with no closer means the end of str lies inside it, so the result here
                // is false.
                if (-1 == endPos) {
                    return state == INITIAL;
                }
                lastPos = endPos + delimStr.length();
                if (state == INSINGLEQUOTE || state == INQUOTEDQUOTE) {
                    quoteCount++;
                    m_quoteString = "";
                }
                state = INITIAL;
            }
        }
    }

    /**
     * Counts the quotes in a line (or each line of a multi line string) while tracking comment
     * and quote state in m_state across calls.
     *
     * @return quote count, 1 if the line ends with ; while inside a comment or quote (else 0),
     *         and the position of the first unquoted ; when stop is set (else -1)
     */
    private int[] numberOfQuotes(String str, boolean stop, boolean checkLastNLDash) {

        int quoteCount = 0;
        int unterminatedQuoteCount = 0;
        int lastPos = 0;
        int firstSemicolonPos = -1;
        String localStr = str.replaceAll("\r", ""); // avoid indexing issues due to \r
        // \r is removed first; text with line breaks is then handled line by line through
        // recursion, with m_state carrying over. A ; found on a later line is shifted by the
        // lengths of the earlier lines plus one per newline, so "a\nb;" reports 3.
        if (localStr.indexOf("\n") != -1) { // handle each line separately
            String[] strarray = localStr.split("\n");
            int[] result = null;
            int countedCR = 0;
            for (String s : strarray) {

                result = numberOfQuotes(s, stop, checkLastNLDash);
                quoteCount += result[0];
                if (stop && result[2] != -1) {
                    // report the ; position relative to the whole string
                    return new int[] { quoteCount, result[1], result[2] + countedCR };
                }
                countedCR += s.length() + "\n".length();
            }
            // With no ; hit, the last line's flag and position are returned, so the unterminated
            // flag reflects only the final line.
            return new int[] { quoteCount, result[1], result[2] };
        }

        while (true) {

            if (m_state == INITIAL) { // hunt for state
                int first = 100000;
                int delInt = 0;
                int iPos;
                // find the nearest start delimiter

                for (int j = 1; j < m_startAndEnd.length; j++) {
                    iPos = localStr.indexOf(m_startAndEnd[j][0], lastPos);
                    if (-1 != iPos && iPos < first) {
                        if (j == INQUOTEDQUOTE && iPos + 2 == localStr.length()) {
                            // quote at end of line, and otherwise nothing, then not a start
                            // of a new quote
                        } else {
                            first = iPos;
                            delInt = j;
                        }
                    }
                }
                // check for upper case q quotes
                int iPos1 = localStr.indexOf("Q\'", lastPos);
                if (-1 != iPos1 && iPos1 < first) {
                    if (INQUOTEDQUOTE == INQUOTEDQUOTE && iPos1 + 2 == localStr.length()) {
                        // skipping - quote at end of line
                    } else {
                        first = iPos1;
                        delInt = INQUOTEDQUOTE;
                    }
                }
                // Example with stop set: in "select 'a;b' from x; y", the quote at index 7 opens
                // before the ; at 9, so that ; is skipped; after the quote closes, the ; at 19
                // precedes every opener and 19 is returned.
                if (stop) {
                    // stop at an unquoted ; before any other delimiter
                    int iPos2 = localStr.indexOf(";", lastPos);
                    if (-1 != iPos2 && iPos2 < first) {
                        // Each single-line return calls setFirstLine, so m_firstLine follows every
                        // line scanned.
                        setFirstLine(localStr);
                        return new int[] { quoteCount, 0, iPos2 };
                    }
                }
                if (delInt == 5) {
                    m_quoteString = localStr.substring(first + 2, first + 3);
                    m_quoteString = getEndQuoteString(m_quoteString);
                }

                // The opener found decides the step. A q-quote skips three characters (q, quote
                // and mark) and a plain quote skips one. On the input's opening lines, a -- that
                // is the last thing on a line with text before it is a continuation dash, and the
                // scan moves on by one character. Any other opener enters its comment or
                // double-quote state.
                if (delInt == INQUOTEDQUOTE) { // need to end on the quote string
                    quoteCount++;
                    m_state = delInt;
                    lastPos = first + 3;
                } else if (delInt == INSINGLEQUOTE) { // regular quote
                    quoteCount++;
                    m_state = delInt;
                    lastPos = first + 1;

                } else if (delInt == INSINGLELINECOMMENT && m_firstLine == true
                        && ((localStr.substring(first).replaceAll("\\s+$", "").equals("--"))
                                && !localStr.replaceAll("\\s+$", "").replaceAll("^\\s+", "").equals("--"))) {
                    // a trailing -- is a continuation dash, not a comment
                    lastPos = first + 1;
                } else {
                    // With no opener left, the method returns the count, flag 0 and
                    // firstSemicolonPos, which is never assigned and so is -1.
                    if (delInt == 0) {
                        setFirstLine(localStr);
                        return new int[] { quoteCount, 0, firstSemicolonPos };
                    } else {
                        m_state = delInt;
                        lastPos = first + m_startAndEnd[delInt][0].length();
                    }
                }
            } else // in a comment or quote, look for its end
            {
                String delimStr = m_startAndEnd[m_state][1];
                if (m_state == INQUOTEDQUOTE) {
                    delimStr = m_quoteString + delimStr;
                }
                // set when a single line comment continues onto the next line through a dash
                boolean useFinalPos = false;
                // For a -- comment the closer is a newline, which lines reaching this point never
                // contain, so such a comment runs to the end of the line and ends there unless
                // useFinalPos is set.
                int pos = localStr.indexOf(delimStr, lastPos);

                // check for dash continuation
                if (checkLastNLDash && m_firstLine == true && m_state == 1 && pos == -1 //
                        && (localStr.replaceAll("\\s+$", "").endsWith("-")) //
                        && !localStr.replaceAll("^\\s+", "").startsWith("--")) {
                    // On the input's opening lines, a -- comment whose line ends in a dash stays
                    // open into the next line.
                    useFinalPos = true;
                }
                if (checkLastNLDash && m_firstLine == true && m_state == 1) {
                    while (pos != -1) {
                        boolean posCheckDash = (localStr.substring(lastPos, pos).replaceAll("\\s+$", "")
                                .endsWith("-") && !localStr.replaceAll("^\\s+", "").startsWith("--"));
                        if (posCheckDash) { // continued, look for a later end
                            if (pos + 1 > localStr.length()) {
                                pos = -1;
                                useFinalPos = true;
                            } else {
                                pos = localStr.indexOf(delimStr, pos + 1);

                            }

                        } else {
                            break;
                        }

                    }
                }
                // At the end of a line inside a block comment or quote, the state stays set for
                // the next line; a ; ending such a line sets the flag to 1, which
                // findEndOfSQLAndPLSQL reads as "not a terminator".
                if (pos == -1) {
                    // end of the line reached while not in initial state
                    if (m_state == INSINGLELINECOMMENT) {
                        if (!useFinalPos) {
                            m_state = INITIAL;
                        }
                        String trimStr = localStr.trim();
                        if (trimStr.endsWith(";")) {
                            unterminatedQuoteCount = 1;
                        }
                    } else if (m_state != INITIAL) {

                        String trimStr = localStr.trim();
                        if (trimStr.endsWith(";")) {
                            unterminatedQuoteCount = 1;
                        }
                    }
                    setFirstLine(localStr);
                    return new int[] { quoteCount, unterminatedQuoteCount, firstSemicolonPos };

                }

                // After a closer, scanning resumes in INITIAL right after it, so several quotes
                // and comments on one line are all counted.
                lastPos = pos + delimStr.length();

                // closing quote
                if (m_state == INSINGLEQUOTE || m_state == INQUOTEDQUOTE) {
                    quoteCount++;
                    m_quoteString = "";
                }
                m_state = INITIAL;
            }
        }

    }

    /**
     * Turns m_firstLine off at the first line that does not end in a dash, or that starts with
     * "--"; lines ending in a continuation dash leave it on.
     */
    void setFirstLine(String localStr) {
        if (m_firstLine == true) {
            if ((localStr.replaceAll("\\s+$", "").endsWith("-") && !localStr.replaceAll("^\\s+", "")
                    .startsWith("--"))) {
                // still checking

            } else {

                m_firstLine = false;
            }
        }
    }

    /**
     * Returns false for a tab, CR, LF or single space, and true for any other string, including
     * longer ones.
     */
    boolean isQuoteStringValid(String quoteString) {
        boolean valid = true;

        if (quoteString.equals("\t") //
                || quoteString.equals("\r") || quoteString.equals("\n") || quoteString.equals(" ")) {
            valid = false;
        }
        return valid;
    }

    /**
     * Maps [, {, < and ( to ], }, > and ); any other character closes itself, so q'!a'b!' ends at
     * "!'".
     */
    String getEndQuoteString(String quoteString) {
        String ret = quoteString;

        if (ret.equals("[")) {
            ret = "]";
        } else if (ret.equals("{")) {
            ret = "}";
        } else if (ret.equals("<")) {
            ret = ">";
        } else if (ret.equals("(")) {
            ret = ")";
        }

        return ret;

    }
}
