package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.query.QueryUtils;

/**
 * LOADQUERYFILE name: a debugging aid that loads the queries of a query XML resource or file and
 * lists the ids it built.
 */
public class DebugLoadQueryFile extends CommandListener {

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // Split in two only, so a name with blanks stays whole.
        String[] words = cmd.getSql().trim().replaceAll(";$", "").split("\\s+", 2);
        if (words.length < 2) {
            ctx.write(Messages.getString("DebugLoadQueryFile.usage") + "\n");
            return true;
        }
        // The ids are listed on the script's output stream.
        QueryUtils.loadFile(words[1], ctx.getOutputStream());
        return true;
    }

    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }
}
