/*
 * Rewrites an "xquery" command into a SQL query over xmltable before it runs. beginEvent builds a
 * prolog from the optional xquery.baseuri, xquery.context, xquery.node and xquery.ordering context
 * properties. It takes the text after the keyword and quotes it as one SQL literal. It then fills
 * the stub with both parts and marks the command as general SQL with a query result. handleEvent
 * never claims the command.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.text.MessageFormat;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class XQuery extends CommandListener {

    /**
     * {0} is the declaration prolog and {1} is the quoted XQuery text.
     */
    private static final String XQUERY_STUB = "{0}select column_value from xmltable({1})";

    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {

        String baseURI = (String) ctx.getProperty("xquery.baseuri");
        String ordering = (String) ctx.getProperty("xquery.ordering");
        String defNode = (String) ctx.getProperty("xquery.node");
        String defCtx = (String) ctx.getProperty("xquery.context");
        StringBuilder sb = new StringBuilder();
        if (baseURI != null) {
            sb.append("declare base-uri " + baseURI + ";");
        }
        if (defCtx != null) {
            sb.append("declare CONTEXT " + defCtx + ";");
        }
        if (defNode != null) {
            sb.append("declare node " + defNode + ";");
        }
        if (ordering != null) {
            sb.append("declare  ordering " + ordering + "; ");
        }

        cmd.setStmtClass(SQLCommand.StmtType.G_C_SQL);
        // Skips "xquery" and the one character after it; with no properties set, "xquery 1+1"
        // becomes "select column_value from xmltable('1+1')".
        String command = cmd.getSql().substring(cmd.getSql().indexOf("xquery") + 7);
        // Single quotes in the XQuery text are doubled so the text stays one SQL literal.
        String par = "'" + command.replace("'", "''") + "'";

        String formattedText = MessageFormat.format(XQUERY_STUB, sb.toString(), par);
        cmd.setResultsType(SQLCommand.StmtResultType.G_R_QUERY);
        cmd.setSql(formattedText);
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {

        return false;
    }

}
