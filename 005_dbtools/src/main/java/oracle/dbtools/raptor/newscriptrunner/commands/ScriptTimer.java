/*
 * Prints script timing. When a script begins, it records the start time and writes it to the
 * context's output stream. When the script ends, it writes the start time, the end time and the
 * elapsed milliseconds. The start date field is the only state the two hooks share, so beginScript
 * must run before endScript on the same instance. The per-command hooks do nothing, and
 * handleEvent returns false.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.io.IOException;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunner;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class ScriptTimer extends CommandListener {
    /**
     * Set by beginScript and read by endScript; it stays null until a script has begun.
     */
    Date m_startDate = null;
    /**
     * Uses a 24-hour clock to the second, and is used for both the start and the end stamps.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private Logger m_logger = Logger.getLogger(this.getClass().getName());
    @Override
    public void beginScript(Connection conn, ScriptRunnerContext ctx) {
      try {
        m_startDate = new Date();
        // If ctx or its output stream is null, nothing is written, but the start time is still
        // recorded above.
        if (ctx!=null&&ctx.getOutputStream()!=null) {
            ctx.getOutputStream().write(ScriptRunnerContext.stringToByteArrayForScriptRunner(Messages.getString("ScriptTimer.1")+dateFormat.format(m_startDate)+"\n"));
            // Written right after the start line whenever the stream exists.
            ctx.getOutputStream().write(ScriptRunner.FORCE_PRINT_BYTES);
        }
      } catch (IOException e) {
        // A write failure is logged with the top stack frame as its message and is not rethrown.
        m_logger.log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
      }
    }
    
    @Override
    public void endScript(Connection conn, ScriptRunnerContext ctx) {
      try {
        Date endDate = new Date();
        if (ctx!=null&&ctx.getOutputStream()!=null) {
          ctx.getOutputStream().write(ScriptRunnerContext.stringToByteArrayForScriptRunner(Messages.getString("ScriptTimer.3")+dateFormat.format(m_startDate)));
          ctx.getOutputStream().write(ScriptRunnerContext.stringToByteArrayForScriptRunner(Messages.getString("ScriptTimer.4")+dateFormat.format(endDate)));
          // Elapsed time is the difference of the two Date.getTime values in milliseconds; a start
          // at 10:00:00.000 and an end at 10:00:02.500 give 2500.
          ctx.getOutputStream().write(ScriptRunnerContext.stringToByteArrayForScriptRunner(Messages.getString("ScriptTimer.5")+((endDate.getTime()-m_startDate.getTime())+""))); 
        }        
      } catch (IOException e) {
        m_logger.log(Level.SEVERE,e.getStackTrace()[0].toString(),e);
      }
    }
    
    @Override
    public void beginEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }

    @Override
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
    }

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // Returns false for every command, so this listener only reacts to script begin and end.
        return false;
    }
}
