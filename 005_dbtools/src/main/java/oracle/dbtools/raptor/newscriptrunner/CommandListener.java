package oracle.dbtools.raptor.newscriptrunner;

import java.sql.Connection;

/**
 * Base class for handling various commands.
 *
 * As part of execute a registry of known commands CommandRegistry is queried and commands can be executed that are not sent to the DB
 */
public abstract class CommandListener {

    /**
     * Implement this method to process the event if required
     * @param connection
     * @param ctx
     * @param cmd
     * @return true if the event was handled, false to let processing of the command continue.
     */
    public abstract boolean handleEvent(Connection connection, ScriptRunnerContext ctx, ISQLCommand cmd);

    /**
     * Implement this method to begin processing if required.
     * @param connection
     * @param ctx
     * @param cmd
     */
    public abstract void beginEvent(Connection connection, ScriptRunnerContext ctx, ISQLCommand cmd);

    /**
     * Implement this method to end processing if required.
     * @param connection
     * @param ctx
     * @param cmd the ISQLCommand being processed.
     */
    public abstract void endEvent(Connection connection, ScriptRunnerContext ctx, ISQLCommand cmd);
    /**
     * Implement this method to process the begin script event if required.
     * @param connection
     * @param ctx
     */
    public void beginScript(Connection connection, ScriptRunnerContext ctx) {}

    /**
     * Implement this method to process the end script event if required.
     * @param connection
     * @param ctx
     */
    public void endScript(Connection connection, ScriptRunnerContext ctx) {}
}
