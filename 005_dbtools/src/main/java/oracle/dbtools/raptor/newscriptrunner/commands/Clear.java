/*
 * Handles CLEAR: when the second word starts with col, in any case, it empties the context's
 * stored column format map and confirms; every other CLEAR is accepted with no output.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.util.Locale;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * CLEAR COLUMNS drops every COLUMN setting; the other CLEAR options (SCREEN, BREAKS, COMPUTES...)
 * have nothing kept here to clear.
 */
public class Clear extends CommandListener {

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        String[] words = cmd.getSql().trim().replaceAll(";$", "").split("\\s+");
        // COL, COLU and COLUMNS all match, since only the prefix is tested after lower-casing.
        if (words.length > 1 && words[1].toLowerCase(Locale.US).startsWith("col")) {
            ctx.getStoredFormatCmds().clear();
            ctx.write("columns cleared\n");
        }
        return true;
    }

    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }
}
