package oracle.dbtools.proformatter;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptParser;

/**
 * Formats SQL: one statement, or a whole script whose SQL statements are formatted one by one
 * while its other commands (SQL*Plus commands, PL/SQL blocks, comments) are kept as written.
 */
public class SQLFormatCommand {

    /**
     * @return the statement formatted
     */
    public String reallyDoIt(String sql) {
        return SQLFormatter.getInstance().format(sql);
    }

    /**
     * @return the script with each SQL statement formatted, each command ended by its terminator
     */
    public String formatScript(String script) {
        // Null in, null out.
        if (script == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        ScriptParser parser = new ScriptParser(script);
        parser.parse();
        for (ISQLCommand cmd : parser.getSqlStatements()) {
            // Only plain SQL statements go through the formatter; other commands keep their
            // original text, trimmed, or none when they have no text.
            String text = cmd.getStmtType() == SQLCommand.StmtType.G_C_SQL ? reallyDoIt(cmd.getSql())
                : cmd.getSQLOrig() != null ? cmd.getSQLOrig().trim() : "";
            if (cmd.getStatementTerminator() != null) {
                text += cmd.getStatementTerminator();
            }
            // A command with neither text nor terminator adds nothing; each other one ends with a
            // newline.
            if (text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        return out.toString();
    }
}
