/*
 * Holds one parsed statement. The parser sets its class, sub type, result kind and executable flag
 * at construction, then its text and lines through the setters, and the runner reads them through
 * ISQLCommand. Two texts are kept: the original one and the one to run, which getSql and setSql
 * share with the modified-SQL accessors. Many getters and setters are second names for one field,
 * so writing through either name changes both. The is...Cmd tests classify by the prefix of the
 * sub type's enum name.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One statement of a script as the ScriptParser found it: its class (SQL, PL/SQL, SQL*Plus...),
 * its sub type, what kind of result it gives, its text and where it stands in the script.
 */
public class SQLCommand implements ISQLCommand {

    /**
     * Substitution leaves the comment, old comment, multi-line comment and empty-line classes
     * untouched; the is...Cmd tests compare against G_C_SQL, G_C_PLSQL and G_C_SQLPLUS.
     */
    public enum StmtType {
        G_C_SQL, G_C_PLSQL, G_C_SQLPLUS, G_C_COMMENT, G_C_OLDCOMMENT, G_C_MULTILINECOMMENT,
        G_C_EMPTYLINE, G_C_USERDEFINED, G_C_UNKNOWN
    }

    /**
     * The is...Cmd tests read these constant names, so a new constant starting with G_S_CREATE_ or
     * G_S_SET_ is picked up by them; G_S_SET and G_S_SETLOGLEVEL lack the underscore after SET and
     * are not.
     */
    public enum StmtSubType {
        G_S_ACCEPT, G_S_ALTER, G_S_ANALYZE, G_S_APPEND, G_S_ARCHIVE, G_S_ASSOCIATE, G_S_AT,
        G_S_ATNESTED, G_S_ATTRIBUTE, G_S_AUDIT, G_S_BEFOREAFTER_SCRIPT, G_S_BEGIN, G_S_BREAK,
        G_S_BRIDGE, G_S_BTITLE, G_S_CALL, G_S_CHANGE, G_S_CLEAR, G_S_COLUMN, G_S_COMMENT_PLUS,
        G_S_COMMENT_SQL, G_S_COMMIT, G_S_COMPUTE, G_S_CONNECT, G_S_COPY, G_S_CREATE_CONN,
        G_S_CREATE_DATABASE, G_S_CREATE_FUNCTION, G_S_CREATE_JAVA, G_S_CREATE_LIBRARY,
        G_S_CREATE_PACKAGE_BODY, G_S_CREATE_PACKAGE_HEADER, G_S_CREATE_PROCEDURE, G_S_CREATE_TABLE,
        G_S_CREATE_TRIGGER, G_S_CREATE_TYPE, G_S_CREATE_UNKNOWN, G_S_DEFINE, G_S_DELETE,
        G_S_DEL_PLUS, G_S_DESCRIBE, G_S_DISASSOCIATE, G_S_DISCONNECT, G_S_DROP, G_S_EDIT,
        G_S_EXECUTE, G_S_EXIT, G_S_EXPAND, G_S_EXPLAIN, G_S_FLASHBACK, G_S_FORALLEVENTS_STMTSUBTYPE,
        G_S_FORALLSTMTS_STMTSUBTYPE, G_S_GET, G_S_GRANT, G_S_HELP, G_S_HOST, G_S_HOSTALIAS,
        G_S_INPUT, G_S_INSERT, G_S_LIST, G_S_LOADQUERYFILE, G_S_LOCK, G_S_MERGE, G_S_NEWPAGE,
        G_S_NOAUDIT, G_S_ORADEBUG, G_S_PASSWORD, G_S_PAUSE, G_S_PLSQLLABEL, G_S_PRINT, G_S_PROMPT,
        G_S_PURGE, G_S_QUIT, G_S_RECOVER, G_S_RENAME, G_S_REPFOOTER, G_S_REPHEADER, G_S_REVOKE,
        G_S_ROLLBACK_PLUS, G_S_ROLLBACK_SQL, G_S_RUN, G_S_SAVE, G_S_SAVEPOINT, G_S_SELECT, G_S_SET,
        G_S_SETLOGLEVEL, G_S_SET_APPINFO, G_S_SET_ARRAYSIZE, G_S_SET_AUTOCOMMIT, G_S_SET_AUTOPRINT,
        G_S_SET_AUTOTRACE, G_S_SET_COLSEP, G_S_SET_CONSTRAINT, G_S_SET_COPYCOMMIT, G_S_SET_DEFINE,
        G_S_SET_ECHO, G_S_SET_ESCAPE, G_S_SET_FEEDBACK, G_S_SET_GETPAGE, G_S_SET_HEADING,
        G_S_SET_HEADINGSEP, G_S_SET_LINESIZE, G_S_SET_LONG, G_S_SET_NULL, G_S_SET_OWA,
        G_S_SET_PAGESIZE, G_S_SET_PAUSE, G_S_SET_ROLE, G_S_SET_SCAN, G_S_SET_SERVEROUTPUT,
        G_S_SET_SPOOL, G_S_SET_TERM, G_S_SET_TIMING, G_S_SET_TRANSACTION, G_S_SET_UNKNOWN,
        G_S_SET_VERIFY, G_S_SET_WORKSHEETNAME, G_S_SET_WRAP, G_S_SET_XQUERY, G_S_SHOW, G_S_SHUTDOWN,
        G_S_SLASH, G_S_SPOOL, G_S_START, G_S_STARTUP, G_S_STORE, G_S_TIMING, G_S_TRUNCATE, G_S_TTITLE,
        G_S_UNDEFINE, G_S_UNKNOWN, G_S_UPDATE, G_S_VALIDATE, G_S_VARIABLE, G_S_WHENEVER, G_S_WITH,
        G_S_XQUERY
    }

    public enum StmtResultType {
        G_R_NONE, G_R_QUERY, G_R_DML, G_R_SCRIPTEDQUERY, G_R_ONE_WORD, G_R_THREE_WORD,
        G_R_PERMISSION, G_R_UNKNOWN
    }

    private StmtType m_stmtType;
    private StmtSubType m_stmtSubType;
    private StmtResultType m_resultType;
    private boolean m_executable;
    /**
     * A command runs unless this flag is cleared; the copy constructor does not carry it over, so
     * a copy starts runnable again.
     */
    private boolean m_runnable = true;
    /**
     * Text as read from the script, kept apart from m_modifiedSQL, which substitution may rewrite
     * and which getSql returns.
     */
    private String m_origSQL = null;
    private String m_modifiedSQL = null;
    private int m_startLine = 0;
    private int m_endLine = 0;
    private int m_origStartLine = 0;
    private int m_origEndLine = 0;
    /**
     * Set only through setLines; it is not derived from the start and end lines.
     */
    private int m_lines = 0;
    private String m_statementTerminator = null;
    /**
     * A HashMap, so a null key or value is accepted, and a second setProperty with the same key
     * replaces the first.
     */
    private Map<String, Object> m_properties = new HashMap<String, Object>();
    /**
     * Values from addBind in the order added; getBinds returns this list itself, so changes made
     * through it change the command.
     */
    private List<String> m_binds = new ArrayList<String>();

    public SQLCommand(StmtType stmtType, StmtSubType stmtSubType, StmtResultType resultType, boolean executable) {
        m_stmtType = stmtType;
        m_stmtSubType = stmtSubType;
        m_resultType = resultType;
        m_executable = executable;
    }

    /**
     * Copies the classification of a table entry, so the entry itself is never changed by the
     * parser.
     */
    public SQLCommand(SQLCommand cmd) {
        // Only the four classification values are copied; text, lines and terminator start unset,
        // properties and binds start empty, and the runnable flag is true again.
        this(cmd.getStmtType(), cmd.getStmtSubType(), cmd.getStmtResultType(), cmd.getExecutable());
    }

    public StmtType getStmtType() {
        return m_stmtType;
    }

    public void setStmtType(StmtType stmtType) {
        m_stmtType = stmtType;
    }

    /**
     * Reads the same field as getStmtType; setStmtClass and setStmtType likewise write that one
     * field.
     */
    public StmtType getStmtClass() {
        return m_stmtType;
    }

    public void setStmtClass(StmtType stmtType) {
        m_stmtType = stmtType;
    }

    public StmtSubType getStmtSubType() {
        return m_stmtSubType;
    }

    public void setStmtSubType(StmtSubType stmtSubType) {
        m_stmtSubType = stmtSubType;
    }

    /**
     * Reads the same field as getStmtSubType, and setStmtId writes it like setStmtSubType.
     */
    public StmtSubType getStmtId() {
        return m_stmtSubType;
    }

    public void setStmtId(StmtSubType stmtSubType) {
        m_stmtSubType = stmtSubType;
    }

    public StmtResultType getStmtResultType() {
        return m_resultType;
    }

    /**
     * Reads the same field as getStmtResultType.
     */
    public StmtResultType getResultsType() {
        return m_resultType;
    }

    public void setResultsType(StmtResultType resultType) {
        m_resultType = resultType;
    }

    public boolean getExecutable() {
        return m_executable;
    }

    public void setExecutable(boolean executable) {
        m_executable = executable;
    }

    /**
     * @return false when the runner is to skip the statement, e.g. a query the worksheet runs itself
     */
    public boolean getRunnable() {
        return m_runnable;
    }

    public void setRunnable(boolean runnable) {
        m_runnable = runnable;
    }

    public String getOrigSQL() {
        return m_origSQL;
    }

    /**
     * Reads the same field as getOrigSQL; setSQLOrig and setOrigSQL are likewise interchangeable.
     */
    public String getSQLOrig() {
        return m_origSQL;
    }

    public void setOrigSQL(String sql) {
        m_origSQL = sql;
    }

    public void setSQLOrig(String sql) {
        m_origSQL = sql;
    }

    public String getModifiedSQL() {
        return m_modifiedSQL;
    }

    public void setModifiedSQL(String sql) {
        m_modifiedSQL = sql;
    }

    /**
     * @return the text to run: the original text after the parser (and substitution) changed it
     */
    public String getSql() {
        return m_modifiedSQL;
    }

    public void setSql(String sql) {
        m_modifiedSQL = sql;
    }

    public int getStartLine() {
        return m_startLine;
    }

    public void setStartLine(int line) {
        m_startLine = line;
    }

    public int getEndLine() {
        return m_endLine;
    }

    public void setEndLine(int line) {
        m_endLine = line;
    }

    public int getOrigStartLine() {
        return m_origStartLine;
    }

    public void setOrigStartLine(int line) {
        m_origStartLine = line;
        m_startLine = line; // where the statement starts until a caller moves it
    }

    public int getOrigEndLine() {
        return m_origEndLine;
    }

    public void setOrigEndLine(int line) {
        m_origEndLine = line;
        // Moves the current end line along with the original one, as setOrigStartLine does for the
        // start, so a shifted span must be set with setEndLine after this call.
        m_endLine = line;
    }

    public int getLines() {
        return m_lines;
    }

    public void setLines(int lines) {
        m_lines = lines;
    }

    public String getStatementTerminator() {
        return m_statementTerminator;
    }

    public void setStatementTerminator(String terminator) {
        m_statementTerminator = terminator;
    }

    public Object getProperty(String key) {
        return m_properties.get(key);
    }

    public void setProperty(String key, Object value) {
        m_properties.put(key, value);
    }

    /**
     * Adds a value for the next bind of a statement the runner made up itself (e.g. for DESCRIBE),
     * bound in the order added.
     */
    public void addBind(String value) {
        m_binds.add(value);
    }

    public List<String> getBinds() {
        return m_binds;
    }

    /**
     * @return true for a SQL*Plus SET option (SET ECHO, SET SPOOL...), not for SET ROLE or SET
     *         TRANSACTION, which run as SQL
     */
    public boolean isSqlPlusSetCmd() {
        // The sub type must not be null, because name() is called on it. G_S_SET_ROLE passes the
        // prefix test and is kept out only when its class is not G_C_SQLPLUS.
        return m_stmtType == StmtType.G_C_SQLPLUS && m_stmtSubType.name().startsWith("G_S_SET_");
    }

    /**
     * @return true for any CREATE statement, whatever its class
     */
    public boolean isCreateCmd() {
        // Tests the sub type alone, so G_S_CREATE_CONN and G_S_CREATE_UNKNOWN count too under any
        // class; e.g. a G_C_SQLPLUS command with G_S_CREATE_CONN is true here but false for both
        // tests below.
        return m_stmtSubType.name().startsWith("G_S_CREATE_");
    }

    public boolean isCreatePLSQLCmd() {
        return m_stmtType == StmtType.G_C_PLSQL && m_stmtSubType.name().startsWith("G_S_CREATE_");
    }

    public boolean isCreateSQLCmd() {
        return m_stmtType == StmtType.G_C_SQL && m_stmtSubType.name().startsWith("G_S_CREATE_");
    }

    public String toString() {
        // Shows the class, the sub type and the text to run, e.g. "G_C_SQL G_S_SELECT: select 1
        // from dual"; an unset part prints as null.
        return m_stmtType + " " + m_stmtSubType + ": " + m_modifiedSQL;
    }
}
