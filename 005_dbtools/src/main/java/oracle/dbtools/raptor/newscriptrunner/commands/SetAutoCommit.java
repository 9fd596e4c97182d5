/*
 * Implements SET AUTOCOMMIT. doHandleCmd stores the mode (on, off or a statement count) in the
 * context, and the watcher hooks then act around each later statement. doBeginWatcher clears an
 * error flag before each statement. doEndWatcher commits after every statement when the mode is
 * on, or counts qualifying DML and PL/SQL statements and commits when the count reaches the
 * configured number. The setting, the counter and the error flag are context properties shared
 * across statements, and doCommit runs the commit under the connection resolver's lock.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public class SetAutoCommit extends AForAllStmtsCommand {

    private static final SQLCommand.StmtSubType s_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_AUTOCOMMIT;
    
    public SetAutoCommit() {
        super(s_cmdStmtSubType);
    }

    @Override
    public void doBeginWatcher(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        //Initialize error flag when we start executing next statement
        ctx.putProperty("script.runner.autocommit.errorFlag",false);        
    }

    @Override
    public void doEndWatcher(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		try {
			// Any exception in this hook, including a missing or non-Long setting, is logged as a
			// warning, and the statement passes without a commit.
			Long autoCommit = (Long) ctx.getProperty("script.runner.autocommit.setting");

			if (autoCommit.equals(ScriptRunnerContext.AUTOCOMMITOFF)) {
			    // Commit off, do nothing
			    return;
			} else if (autoCommit.equals(ScriptRunnerContext.AUTOCOMMITON)) {
			    // Commit on, commit the command.
			    doCommit(ctx);
			} else {
				// an integer number of statements to commit on
				switch (cmd.getStmtSubType()) {
				// only consider these command types to autocommit on
				case G_S_INSERT:
				case G_S_UPDATE:
				case G_S_DELETE:
				case G_S_EXECUTE:
				case G_S_BEGIN:
					// A statement flagged as failed is not counted toward the commit.
					if (ctx.getProperty("script.runner.autocommit.errorFlag") != null && (Boolean) ctx.getProperty("script.runner.autocommit.errorFlag")) {
						return;
					}
				    if (autoCommit.equals(ScriptRunnerContext.AUTOCOMMITON)) {
                        // Commit on, commit the command.
                        doCommit(ctx);
                        return;
                    }
					// if we have reached the specified number of statements,
					// commit, and then reset the counter.
					Long counter = (Long) ctx.getProperty("script.runner.autocommit.counter");

					// With a setting of 3, three successful INSERTs move the counter to 1, 2, then
					// 3; on the third it equals the setting, so it resets to 0 and commits.
					counter++;
					// Automatic commit to execute
					if (autoCommit.equals(counter)) {
						ctx.putProperty("script.runner.autocommit.counter", new Long(0));
						doCommit(ctx);
					} else {
						// increment the counter.
						ctx.putProperty("script.runner.autocommit.counter", counter);
					}

					break;
                // Explicit commits, rollbacks and a new SET AUTOCOMMIT restart the count from
                // zero.
                case G_S_SET_AUTOCOMMIT:
                case G_S_COMMIT:
                case G_S_ROLLBACK_PLUS:
                case G_S_ROLLBACK_SQL:
					ctx.putProperty("script.runner.autocommit.counter", new Long(0));
					return;
				default:
					return;
				}
			}
		} catch (Exception e) {
			Logger.getLogger(this.getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(), e);
		}
    }
    
    /**
     * Perform the commit and emit associated msgs.
     * @param ctx
     */
    private void doCommit(ScriptRunnerContext ctx) {
        // Tracks whether the lock was taken, so the finally block unlocks only what it locked.
        boolean locked = false;
        Connection conn = ctx.getCurrentConnection();
        try {
            // acquire the lock
            locked = DBUtil.getConnectionResolver().lock(conn);
            // If the lock is not acquired, no commit happens and nothing is written.
            if (locked) {
                // do the action
                ctx.getCurrentConnection().commit();
                // write out the status message unless feedback is off
                if (ctx.getFeedback() != -2) {
                    ctx.write(Messages.getString("COMMIT_COMPLETE")+"\n");
                }
            }
        } catch (SQLException ex) {
            // A failed commit writes a message plus the driver's localized text and is not
            // rethrown.
            ctx.write(Messages.getString("COMMIT_FAILED")+"\n");
            ctx.write(ex.getLocalizedMessage()+"\n"); 
        } finally {
            // release the lock
            if (locked) {
                try {
                    // Unlock failures are swallowed so they cannot mask the commit outcome.
                    DBUtil.getConnectionResolver().unlock(conn);
                } catch (Exception ex) {
                    // ignore the error
                }
            }
        }
    }

    @Override
    public boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        String arg = (String)cmd.getProperty("prop_file_string");
        if (arg != null) {
            try {
				// When the JDBC connection itself auto-commits, the script-level setting is forced
				// off and the argument is ignored. A failure to read that flag is logged and
				// parsing continues.
				if (ctx.getCurrentConnection().getAutoCommit()) {
				    ctx.write(Messages.getString("SCRIPT_AUTOCOMMIT_FORCED_OFF_CONNECTION_AUTOCOMMIT_ON"));
				    ctx.putProperty("script.runner.autocommit.setting", ScriptRunnerContext.AUTOCOMMITOFF);
				    return true;
				}
			} catch (SQLException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.WARNING,e.getStackTrace()[0].toString(), e);
			}
            arg = arg.toLowerCase().trim();
           
            // Matches by prefix, so "immediate" and "on" both select on, and anything starting
            // with "off" selects off.
            if (arg.startsWith("imm") || arg.startsWith("on")) {
                ctx.putProperty("script.runner.autocommit.setting", ScriptRunnerContext.AUTOCOMMITON);
            } else if (arg.startsWith("off")) {
                ctx.putProperty("script.runner.autocommit.setting", ScriptRunnerContext.AUTOCOMMITOFF);
            } else {
                try {
                    Long autoCommit = Long.parseLong(arg);

                    // Accepts 0 through 2000000000; a valid count also resets the counter, so
                    // counting starts fresh.
                    if(autoCommit.longValue() > -1 && autoCommit.longValue() < 2000000001L){
                        ctx.putProperty("script.runner.autocommit.setting",autoCommit);
                        ctx.putProperty("script.runner.autocommit.counter", 0L);
                    }else{
                        ctx.write(MessageFormat.format(Messages.getString("AUTO_COMMIT_RANGE"), autoCommit)+"\n");
                    }
                } catch (NumberFormatException e) {
                    ctx.write(Messages.getString("AUTO_COMMIT_NUMBER_FORMAT_EXCEPTION")+"\n"); 
                }
            }
        }
        // A null argument changes nothing but still counts as handled.
        return true;
    }

}
