/*
 * Holds one statement parsed from a script, with its SQL text, a three-level classification by
 * enum, an executable flag, its start and end lines, and free-form properties. The classification
 * helpers test the subtype's constant name by prefix, so any constant named G_S_CREATE_… or
 * G_S_SET_… is picked up without further changes. Callers set the type and subtype before using
 * those helpers.
 */
package oracle.dbtools.crest.imports.parser;

import java.util.Properties;

public class SQLCommand {
	private StmtType m_stmtType = null;
	private StmtSubType m_stmtSubType = null;
	private StmtResultType m_stmtResultType = null;
	private boolean m_isExecutable = true;
    /**
     * Both line fields stay -1 until set, so getLines returns 0 for an unplaced command.
     */
    private int m_startLine = -1;
    private int m_endLine = -1;
	private String m_sql = null;
	/**
	 * Property keys for setProperty and getProperty.
	 */
	public static final String PROP_STATUS_BOOLEAN = "prop_status_boolean";
	public static final String PROP_STRING = "prop_file_string";
    public static final String PROP_ERROR_STRING = "prop_error_string";
	
	/**
	 * A Properties table rejects null keys and values, so setProperty throws NullPointerException
	 * on either.
	 */
	private Properties m_properties = new Properties();

	/**
	 * Leaves type, subtype and result type null and executable true.
	 */
	public SQLCommand(String inSql) {
		m_sql = inSql;
	}

	/**
	 * Leaves the SQL text null and the lines at -1.
	 */
	public SQLCommand(StmtType inStmtType, StmtSubType inStmtSubType, StmtResultType inStmtResultType,
			boolean inIsExecutable) {
		m_stmtType = inStmtType;
		m_stmtSubType = inStmtSubType;
		m_stmtResultType = inStmtResultType;
		m_isExecutable = inIsExecutable;
	}

	/**
	 * Copies only the classification and the executable flag; the SQL text, line range and
	 * properties start fresh.
	 */
	public SQLCommand(SQLCommand inCmd) {
		this.m_stmtType = inCmd.getStmtType();
		this.m_stmtSubType = inCmd.getStmtSubType();
		this.m_stmtResultType = inCmd.getStmtResultType();
		this.m_isExecutable = inCmd.isExecutable();
	}

	public StmtResultType getStmtResultType() {
		return m_stmtResultType;
	}

	public void setStmtResultType(StmtResultType inStmtResultType) {
		this.m_stmtResultType = inStmtResultType;
	}

	public StmtSubType getStmtSubType() {
		return m_stmtSubType;
	}

	public void setStmtSubType(StmtSubType inStmtSubType) {
		this.m_stmtSubType = inStmtSubType;
	}

	public StmtType getStmtType() {
		return m_stmtType;
	}

	public void setStmtType(StmtType inStmtType) {
		this.m_stmtType = inStmtType;
	}

	public boolean isExecutable() {
		return m_isExecutable;
	}

	public void setExecutable(boolean inIsExecutable) {
		this.m_isExecutable = inIsExecutable;
	}

	public int getEndLine() {
		return m_endLine;
	}
	
	/**
	 * A plain difference, not an inclusive count: start 3 and end 7 give 4.
	 */
	public int getLines() {
		return getEndLine() - getStartLine();
	}

	public String getSql() {
		return m_sql;
	}

	public int getStartLine() {
		return m_startLine;
	}

	public void setEndLine(int inEndLine) {
		m_endLine = inEndLine;
	}
	
	public void setSql(String inSql) {
		m_sql = inSql;
	}
    public void setStartLine(int inStartLine) {
    	m_startLine = inStartLine;
    }
	
	/**
	 * Throws NullPointerException when no subtype is set, as after the SQL-text constructor.
	 */
	public boolean isComment(){
		if (getStmtSubType().toString().equals("G_S_COMMENT_PLUS")) {
			return true;
		}
		return false;
	}
	/*
	 * To check if the SQL is set command
	 */
	public boolean isSqlPlusSetCmd() {
		// Both conditions must hold: G_C_SQL with G_S_SET_ROLE gives false. Because the type is
		// tested first, a null subtype is never reached unless the type matches.
		if (getStmtType() == StmtType.G_C_SQLPLUS
				&& getStmtSubType().toString().startsWith("G_S_SET_")
				) {
			return true;
		}
		return false;
	}

	/*
	 * To check if the SQL is create command
	 */
	public boolean isCreateSQLCmd() {
		// Same pattern as the set check, but for plain SQL creates such as G_S_CREATE_TABLE.
		if (getStmtType() == StmtType.G_C_SQL
				&& getStmtSubType().toString().startsWith("G_S_CREATE_")
				) {
			return true;
		}
		return false;
	}

	/**
	 * For PL/SQL creates such as G_S_CREATE_PACKAGE_BODY under G_C_PLSQL.
	 */
	public boolean isCreatePLSQLCmd() {
		if (getStmtType() == StmtType.G_C_PLSQL
				&& getStmtSubType().toString().startsWith("G_S_CREATE_")
				) {
			return true;
		}
		return false;
	}

	/**
	 * Ignores the statement type, so any create subtype counts, including G_S_CREATE_UNKNOWN; it
	 * throws if the subtype is null.
	 */
	public boolean isCreateCmd(){
		if (getStmtSubType().toString().startsWith("G_S_CREATE_")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when the property was never set.
	 */
	public Object getProperty(String inPropName) {
		return m_properties.get(inPropName);
	}

	public void setProperty(String inPropName, Object inObj) {
		m_properties.put(inPropName, inObj);
	}

    /**
     * Top-level category; the set and create helpers compare against G_C_SQLPLUS, G_C_SQL and
     * G_C_PLSQL.
     */
    public enum StmtType {
        G_C_UNKNOWN,
        G_C_SQL,            
        G_C_PLSQL,
        G_C_SQLPLUS,
        G_C_COMMENT,
        G_C_EMPTYLINE,
        G_C_MULTILINECOMMENT,
        G_C_OLDCOMMENT,
        G_C_USERDEFINED
    }
    
    public enum StmtResultType {
        G_R_QUERY,
        G_R_DML,
        G_R_THREE_WORD,
        G_R_ONE_WORD,
        G_R_PERMISSION,
        G_R_NONE,
        G_R_UNKNOWN
    }

	/**
	 * The names matter to the prefix checks: G_S_SET_UNKNOWN and G_S_SET_WORKSHEETNAME count as
	 * set commands, but G_S_SETLOGLEVEL does not, since "G_S_SETL" lacks the underscore after SET.
	 */
	public enum StmtSubType {
		G_S_UNKNOWN,
		G_S_ACCEPT,
		G_S_ALTER,
		G_S_ANALYZE,
		G_S_APPEND,
		G_S_ARCHIVE,	
		G_S_ASSOCIATE,
		G_S_AT,
		G_S_ATNESTED,
		G_S_ATTRIBUTE,
		G_S_AUDIT,
		G_S_BEGIN,
		G_S_BLOCKTERMINATOR,
		G_S_BREAK,
		G_S_BTITLE,
		G_S_CALL,	
		G_S_CHANGE,
		G_S_CLEAR,
		G_S_COLUMN,
		G_S_COMMENT_SQL,
		G_S_COMMIT,
		G_S_COMMENT_PLUS,	
		G_S_COMPUTE,
		G_S_CONNECT,
		G_S_COPY,
		G_S_DECLARE,
		G_S_DEFINE,
		G_S_DEL_PLUS,
		G_S_DELETE,
		G_S_DESCRIBE,
		G_S_DISASSOCIATE,
		G_S_DISCONNECT,
		G_S_DROP,	
		G_S_EDIT,
		G_S_EXECUTE,
		G_S_EXPAND,
		G_S_EXIT,
		G_S_EXPLAIN,
		G_S_FLASHBACK,	
		G_S_GET,
		G_S_GRANT,
		G_S_HOST,
		G_S_HOSTALIAS,
		G_S_HELP,
		G_S_INPUT,	
		G_S_INSERT,
		G_S_LIST,
		G_S_LOCK,
		G_S_MERGE,
		G_S_NEWPAGE,	
		G_S_NOAUDIT,
		G_S_ORADEBUG,
		G_S_PASSWORD,
		G_S_PLSQLLABEL,
		G_S_PAUSE,    
		G_S_PRINT,
		G_S_PROMPT,
		G_S_PURGE,
		G_S_QUIT,
		G_S_RENAME,
		G_S_RECOVER,
		G_S_REPFOOTER,
		G_S_REPHEADER,
		G_S_REVOKE,
		G_S_ROLLBACK_PLUS,
		G_S_ROLLBACK_SQL,
		G_S_RUN,
		G_S_SAVE,
		G_S_SAVEPOINT,
		G_S_SELECT,
		G_S_SHOW,
		G_S_SHUTDOWN,
		G_S_SLASH,
		G_S_SPOOL,
		G_S_SQLPLUSPREFIX,
		G_S_SQLTERMINATOR,
		G_S_START,
		G_S_STARTUP,
		G_S_STORE,
		G_S_TIMING,
		G_S_TRUNCATE,
		G_S_TTITLE,
		G_S_UNDEFINE,
		G_S_UPDATE,
		G_S_VALIDATE,
		G_S_VARIABLE,
		G_S_WHENEVER,
		G_S_WITH,
		G_S_XQUERY,	
		G_S_SETLOGLEVEL,
        G_S_LOADQUERYFILE,
		G_S_SET_AUTOPRINT,
		G_S_SET_AUTOTRACE,	
		G_S_SET_ESCAPE,
		G_S_SET_FEEDBACK,
		G_S_SET_OWA,
		G_S_SET_GETPAGE,
		G_S_SET_SERVEROUTPUT,	
		G_S_SET_SPOOL,
		G_S_SET_TERM,
		G_S_SET_TIMING,
		G_S_SET_VERIFY,
		G_S_SET_XQUERY,	
		G_S_SET_CONSTRAINT,
		G_S_SET_ROLE,
		G_S_SET_TRANSACTION,
		G_S_SET_PAUSE,
		G_S_SET_ECHO,
		G_S_SET_DEFINE,	
		G_S_SET_SCAN,
		G_S_SET_UNKNOWN,
		G_S_CREATE_PACKAGE_HEADER,
		G_S_CREATE_PACKAGE_BODY,
		G_S_CREATE_PROCEDURE,	
		G_S_CREATE_TRIGGER,
		G_S_CREATE_FUNCTION,
		G_S_CREATE_TYPE,
		G_S_CREATE_LIBRARY,
		G_S_CREATE_JAVA,	
		G_S_CREATE_TABLE,
		G_S_CREATE_DATABASE,
		G_S_CREATE_UNKNOWN,
		G_S_FORALLEVENTS_STMTSUBTYPE,
		G_S_FORALLSTMTS_STMTSUBTYPE,	
		G_S_BEFOREAFTER_SCRIPT,
		G_S_SET_WORKSHEETNAME
	}
}
