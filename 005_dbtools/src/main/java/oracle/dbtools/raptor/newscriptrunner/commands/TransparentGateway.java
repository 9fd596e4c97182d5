/*
 * Manages temporary database links for general SQL statements that contain '@'. Before such a
 * statement runs, beginEvent tokenizes it and checks the token right after each '@' against the
 * stored connection names. On a match, it issues CREATE DATABASE LINK using that connection's
 * user, password, hostname, port and sid, and records the link name. endEvent drops every recorded
 * link, so the links last for that one statement only. handleEvent never claims a command.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.StringTokenizer;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;

public  class TransparentGateway  extends CommandListener {
    /**
     * Names of the links created for the current statement; the set is replaced at the start of
     * every beginEvent.
     */
    private java.util.Set<String> links;
    public void beginEvent(final Connection conn, final ScriptRunnerContext ctx,
            final ISQLCommand cmd) {
        // Resetting before the early returns means endEvent never drops links created for an
        // earlier statement.
        links = new HashSet<String>();

        if (cmd.getStmtType() != SQLCommand.StmtType.G_C_SQL)
        {
            return;
        }

        String sql = cmd.getSql();

        if (sql.indexOf('@') < 0)
        {
            return;
        }
        // Delimiters are returned as tokens, so "emp@mydb" yields "emp", "@", "mydb".
        final StringTokenizer	st = new StringTokenizer(sql, "(){}[]^-|!*+./><='\",;:%@? \n\r\t", true); //$NON-NLS-1$
        boolean isAfterAt = false;
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();

            if ("@".equals(token)) //$NON-NLS-1$

            {
                isAfterAt = true;
                continue;
            }
            // Only the token directly after '@' is checked, so in "@ mydb" the space is that token
            // and nothing matches.
            if (isAfterAt)
            {
                // create a database link for a token after '@' that names a known connection
                for (String connName : DBUtil.getConnectionResolver().getConnNames()) {
                    Properties connInfo = DBUtil.getConnectionResolver()
                    .getConnectionInfo(connName);
                    // The match against ConnName is exact and case-sensitive.
                    if (token.equals(connInfo.get("ConnName"))) {
                        try {
                            Statement s = conn.createStatement();
                            String creLinkSql = "CREATE DATABASE LINK " + token + " \n"
                            + "CONNECT TO " + connInfo.get("user") + " IDENTIFIED BY \""
                            + connInfo.get("password") + "\" \n"
                            + "USING '(DESCRIPTION =" +
                            "(ADDRESS_LIST =" +
                            "(ADDRESS = (PROTOCOL = TCP)(HOST = "+connInfo.get("hostname")+")(PORT = "+connInfo.get("port")+")))" +
                            "(CONNECT_DATA = (SERVICE_NAME = "+connInfo.get("sid")+"))) '";
                            // If creation throws, the message is printed and the name is not
                            // recorded, so endEvent will not try to drop it.
                            s.execute(creLinkSql);
                            links.add(token);
                            System.out.println("CREATE DATABASE LINK " + token);
                        } catch (Exception e) {
                            System.out.println(e.getMessage());
                        }
                    }
                }

            }
            isAfterAt = false;

        }
    }
    public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        if (links != null) {
            for (String link: links) {
                try {
                    Statement s = conn.createStatement();
                    String dropLinkSql = "DROP DATABASE LINK " + link;
                    s.execute(dropLinkSql);
                    System.out.println(dropLinkSql);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }
    }

    @Override
    public boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        return false;
    }
}
