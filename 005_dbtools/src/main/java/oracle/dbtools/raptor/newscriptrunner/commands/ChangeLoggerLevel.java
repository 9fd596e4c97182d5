/*
 * Parses SETLOGLEVEL text into an optional logger name and a level name, applies the level through
 * java.util.logging, and echoes the logger and level, or the parse error, to the script output.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * SETLOGLEVEL [logger] level: a debugging aid that sets the level (SEVERE, INFO, FINE, ALL...) of
 * a logger, or of the root logger when none is named.
 */
public class ChangeLoggerLevel extends CommandListener {

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        String[] words = cmd.getSql().trim().replaceAll(";$", "").split("\\s+");
        if (words.length < 2) {
            ctx.write(Messages.getString("ChangeLoggerLevel.usage") + "\n");
            return true;
        }
        // Only with three or more words is the second a logger name; "setloglevel fine" uses the
        // empty name, which is the root logger.
        String name = words.length > 2 ? words[1] : "";
        try {
            // Level.parse also takes a number such as 500; an unknown name throws and no level
            // changes.
            Level level = Level.parse(words[words.length - 1].toUpperCase());
            Logger.getLogger(name).setLevel(level);
            ctx.write((name.length() == 0 ? "root" : name) + " " + level + "\n");
        } catch (IllegalArgumentException e) {
            ctx.write(e.getLocalizedMessage() + "\n");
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
