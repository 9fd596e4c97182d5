/*
 * Opens a buffered file stream for SPOOL, keeps it in the SPOOLOUTBUFFER property and registers it
 * as a listener on the context's output stream; stopSpool flushes, unregisters and closes it. Each
 * SPOOL with a name first stops the previous spool, so this command writes one file at a time.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.WrapListenBufferOutputStream;

/**
 * SPOOL file [APPEND] copies all later output of the script to the file, SPOOL OFF stops, SPOOL
 * alone tells whether a file is being written. A name without an extension gets ".lst".
 */
public class SetSpool extends AForAllStmtsCommand {
    private final static SQLCommand.StmtSubType s_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SPOOL;

    public SetSpool() {
        super(s_cmdStmtSubType);
    }

    @Override
    protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        String[] words = cmd.getSql().trim().replaceAll(";$", "").split("\\s+");
        if (words.length < 2) {
            // The presence of the SPOOLOUTBUFFER property alone decides the answer.
            ctx.write(ctx.getProperty(ScriptRunnerContext.SPOOLOUTBUFFER) != null ? "currently spooling\n" : "not spooling currently\n");
            return true;
        }
        stopSpool(ctx);
        // One quote is stripped from each end, so 'out' and "out" both give out.
        String name = words[1].replaceAll("^['\"]|['\"]$", "");
        if (name.equalsIgnoreCase("off")) {
            return true;
        }
        // out becomes out.lst; out.txt is kept as given.
        if (name.indexOf('.') < 0) {
            name = name + ".lst";
        }
        // Without APPEND, or any third word starting app, the file is truncated.
        boolean append = words.length > 2 && words[2].toLowerCase().startsWith("app");
        try {
            WrapListenBufferOutputStream spool = new WrapListenBufferOutputStream(new BufferedOutputStream(new FileOutputStream(name, append)), null);
            ctx.putProperty(ScriptRunnerContext.SPOOLOUTBUFFER, spool);
            // Without an output stream the spool is stored but receives nothing.
            if (ctx.getOutputStream() != null) {
                ctx.getOutputStream().addListener(spool);
            }
        } catch (IOException e) {
            ctx.write(e.getLocalizedMessage() + "\n");
        }
        return true;
    }

    /**
     * Closes the spool file, if one is open.
     */
    public void stopSpool(ScriptRunnerContext ctx) {
        WrapListenBufferOutputStream spool = (WrapListenBufferOutputStream) ctx.getProperty(ScriptRunnerContext.SPOOLOUTBUFFER);
        if (spool == null) {
            return;
        }
        // The property is cleared before closing so it is gone even if closing fails.
        ctx.putProperty(ScriptRunnerContext.SPOOLOUTBUFFER, null);
        try {
            if (ctx.getOutputStream() != null) {
                // Flushing before the listener is removed lets what the flush writes still reach
                // the spool.
                ctx.getOutputStream().flush();
                ctx.getOutputStream().removeListener(spool);
            }
            spool.close();
        } catch (IOException e) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
    }
}
