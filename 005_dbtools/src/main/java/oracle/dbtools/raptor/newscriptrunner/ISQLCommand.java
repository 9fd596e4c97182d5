/*
 * Declares what the script runner and its command listeners read and change on one parsed
 * statement: its classification, run flags, original and rewritten text, line span, terminator,
 * named properties and its own bind values.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.util.List;

/**
 * A statement of a script, as the script runner and its command listeners see it.
 */
public interface ISQLCommand {
    /**
     * Several members come in pairs under two names, e.g. getStmtClass and getStmtType; SQLCommand
     * serves each pair from a single field.
     */
    SQLCommand.StmtType getStmtType();

    SQLCommand.StmtType getStmtClass();

    void setStmtClass(SQLCommand.StmtType stmtType);

    SQLCommand.StmtSubType getStmtSubType();

    SQLCommand.StmtSubType getStmtId();

    void setStmtId(SQLCommand.StmtSubType stmtSubType);

    SQLCommand.StmtResultType getResultsType();

    SQLCommand.StmtResultType getStmtResultType();

    void setResultsType(SQLCommand.StmtResultType resultType);

    boolean getExecutable();

    void setExecutable(boolean executable);

    boolean getRunnable();

    void setRunnable(boolean runnable);

    String getSql();

    void setSql(String sql);

    /**
     * Substitution reads getSql and writes setSql, and SQLCommandRunner binds against getSql, so
     * these carry the rewritten text.
     */
    String getModifiedSQL();

    String getSQLOrig();

    void setSQLOrig(String sql);

    String getOrigSQL();

    int getStartLine();

    void setStartLine(int line);

    int getEndLine();

    void setEndLine(int line);

    int getLines();

    String getStatementTerminator();

    int getOrigStartLine();

    int getOrigEndLine();

    Object getProperty(String key);

    void setProperty(String key, Object value);

    void addBind(String value);

    List<String> getBinds();

    boolean isSqlPlusSetCmd();

    boolean isCreateCmd();

    boolean isCreatePLSQLCmd();

    boolean isCreateSQLCmd();
}
