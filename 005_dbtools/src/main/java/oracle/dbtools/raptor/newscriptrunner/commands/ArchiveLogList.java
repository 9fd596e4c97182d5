/*
 * Handles the ARCHIVE LOG LIST command itself. When the command text matches, one query over
 * v$database, v$parameter and v$log fetches the log mode, archive destination and the oldest and
 * current log sequences, and five aligned lines are written to the context's output. Commands that
 * don't match are left for other listeners, and the begin and end hooks do nothing.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

/**
 * ARCHIVE LOG LIST: shows the log mode of the database, whether archiving is automatic, where
 * logs are archived to and the log sequences.
 */
public class ArchiveLogList extends CommandListener {
    /**
     * Column 1 is the log mode, 3 the archive destination, 4 the lowest sequence in v$log and 5
     * the highest sequence with status CURRENT; a scalar subquery that finds no row gives null.
     */
    private static final String SQL = "select d.log_mode, (select value from v$parameter where name = 'log_archive_start'),"
            + " (select value from v$parameter where name = 'log_archive_dest'),"
            + " (select min(sequence#) from v$log), (select max(sequence#) from v$log where status = 'CURRENT') from v$database d";

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // A trailing semicolon is dropped and case and spacing are ignored, so 'Archive  Log
        // List;' matches, while 'archive log list all' does not and returns false before any
        // query.
        if (!cmd.getSql().trim().replaceAll(";$", "").toLowerCase().matches("archive\\s+log\\s+list")) {
            return false;
        }
        Statement st = null;
        try {
            st = conn.createStatement();
            ResultSet rs = st.executeQuery(SQL);
            if (rs.next()) {
                // Any log mode other than ARCHIVELOG, null included, is reported as No Archive
                // Mode and Disabled.
                boolean archive = "ARCHIVELOG".equals(rs.getString(1));
                // %-30s pads each label to 30 characters, so the values line up in one column.
                ctx.write(String.format("%-30s %s\n", "Database log mode", archive ? "Archive Mode" : "No Archive Mode"));
                ctx.write(String.format("%-30s %s\n", "Automatic archival", archive ? "Enabled" : "Disabled"));
                ctx.write(String.format("%-30s %s\n", "Archive destination", rs.getString(3)));
                ctx.write(String.format("%-30s %s\n", "Oldest online log sequence", rs.getString(4)));
                ctx.write(String.format("%-30s %s\n", "Current log sequence", rs.getString(5)));
            }
            rs.close();
        } catch (SQLException e) {
            // A failed query is written to the output as its message, and the command still counts
            // as handled.
            ctx.write(e.getLocalizedMessage() + "\n");
        } finally {
            if (st != null) {
                try {
                    // Closing the statement also closes its result set when the query failed
                    // before rs.close ran.
                    st.close();
                } catch (SQLException e) {
                }
            }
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
