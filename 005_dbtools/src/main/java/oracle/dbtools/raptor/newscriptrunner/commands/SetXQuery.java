/*
 * Splits SET XQUERY into option and value and stores the value, one pair of outer quotes removed,
 * as context property xquery.option for the four known options; anything else prints the usage.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.util.Locale;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * SET XQUERY BASEURI text | ORDERING {UNORDERED|ORDERED|DEFAULT} | NODE {BYVALUE|BYREFERENCE|DEFAULT}
 * | CONTEXT text: the settings the XQUERY command runs its queries with.
 */
public class SetXQuery extends AForAllStmtsCommand {
    private final static SQLCommand.StmtSubType s_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_XQUERY;

    public SetXQuery() {
        super(s_cmdStmtSubType);
    }

    @Override
    protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // set xquery <option> <value>
        String[] words = cmd.getSql().trim().split("\\s+", 4);
        // Splitting into at most four parts keeps the whole rest as the value: set xquery context
        // 'a b' gives a b.
        if (words.length < 4) {
            ctx.write(Messages.getString("SetXQuery.usage") + "\n");
            return true;
        }
        String option = words[2].toLowerCase(Locale.US);
        String value = words[3].trim().replaceAll("^['\"]|['\"]$", "");
        // The value itself is not checked, so any ORDERING or NODE text is stored.
        if (option.equals("baseuri") || option.equals("ordering") || option.equals("node") || option.equals("context")) {
            ctx.putProperty("xquery." + option, value);
        } else {
            ctx.write(Messages.getString("SetXQuery.usage") + "\n");
        }
        return true;
    }
}
