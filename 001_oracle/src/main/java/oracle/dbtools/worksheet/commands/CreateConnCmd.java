/*
 * Handles a script command that creates a named IDE connection, with an optional CREATE USER or
 * GRANT statement inside parentheses. handleEvent swaps the command text for that inner statement
 * so that it runs as SQL. endEvent then parses the original text for the name, user and password
 * and saves a new connection built from the current connection's properties.
 */
package oracle.dbtools.worksheet.commands;

import java.sql.Connection;
import java.util.Properties;

import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnectionStores;

public class CreateConnCmd extends CommandListener {

  public void beginEvent(Connection conn, ScriptRunnerContext ctx,
      ISQLCommand cmd) {
  }

  public boolean handleEvent(Connection conn, ScriptRunnerContext ctx,
      ISQLCommand cmd) {
    String s= cmd.getSql();
    // Takes the text between the first '(' and the last ')'. For example, 'conn2 (grant connect to
    // bob identified by pw)' gives the GRANT statement. With no ')' the end index is -1 and
    // substring throws.
    String sub= s.substring(s.indexOf("(") + 1, s.lastIndexOf(")"));
    if (sub.trim().toLowerCase().startsWith("grant") ||
        sub.trim().toLowerCase().startsWith("create user")
        )
    {
      // Only the GRANT and CREATE USER forms are rewritten and return false; any other inner text
      // is left alone and returns true.
      cmd.setSql(sub);
      cmd.setStmtClass(SQLCommand.StmtType.G_C_SQL);
      return false;
    }
    return true;
  }

  public void endEvent(Connection conn, ScriptRunnerContext ctx,
      ISQLCommand cmd) {
    // Uses the original SQL because handleEvent may have replaced the command text with the inner
    // statement.
    String s= cmd.getSQLOrig();
    // The name runs from just after 'connection' (10 characters) up to the first '('. For example,
    // 'create connection dev2 (scott/tiger)' gives 'dev2'.
    String newConnectionName= s
        .substring(s.toLowerCase().indexOf("connection") + 10, s.indexOf("("))
        .trim();
    String parameters= s.substring(s.indexOf("(") + 1, s.lastIndexOf(")"))
        .trim();
    String user=null;
    String pw=null;
    if (parameters.toLowerCase().startsWith("create")) {
      user=
          parameters.substring(parameters.toLowerCase().indexOf("user") + 4, 
              parameters.toLowerCase().indexOf("identified")).trim();
      // Skips 'identified' (10 characters) and the 'by' after it (2 characters), so the remaining
      // text starts with the password.
      parameters=
          parameters.substring(parameters.toLowerCase().indexOf("by",
              parameters.toLowerCase().indexOf("identified") + 10) + 2).trim();
      // the password ends at the first whitespace
      int index1=parameters.indexOf(" ");
      // The earliest of a space, a tab or a newline ends the password. With none of them the whole
      // remainder is used, so 'create user bob identified by secret' gives user 'bob' and password
      // 'secret'.
      int tab=parameters.indexOf("\t");
      if (tab != -1 && (index1 == -1 || tab < index1))
        index1= tab;
      int newline=parameters.indexOf("\n");
      if (newline != -1 && (index1 == -1 || newline < index1))
        index1= newline;
      if (index1 != -1)
        pw= parameters.substring(0, index1);
      else
        pw= parameters;
    } else
      if (parameters.toLowerCase().startsWith("grant")) {
        user=
            parameters.substring(parameters.toLowerCase().indexOf("to") + 2,  
                parameters.toLowerCase().indexOf("identified")).trim(); 
        parameters=
            parameters.substring(parameters.toLowerCase().indexOf("by",
                parameters.toLowerCase().indexOf("identified") + 10) + 2).trim();
        // the password ends at the first whitespace
        int index1=parameters.indexOf(" "); 
        int tab=parameters.indexOf("\t");
        if (tab != -1 && (index1 == -1 || tab < index1))
          index1= tab;
        int newline=parameters.indexOf("\n");
        if (newline != -1 && (index1 == -1 || newline < index1))
          index1= newline;
        if (index1 != -1)
          pw= parameters.substring(0, index1); 
        else
          pw= parameters.trim(); 
      } else {
        // In the plain form, 'scott/tiger' gives user scott and password tiger, while 'scott'
        // alone leaves pw null.
        String[] temp= parameters.split("/");
        if (temp.length > 1) {
          user= temp[0];
          pw= temp[1];
        } else
          user= temp[0];
      }
    String oldConnectionName=
        Connections.getInstance().getConnectionName(conn);
    // Starts from the properties of the connection the script runs on, so apart from user and
    // password the saved entry carries that connection's settings.
    Properties newConnProperties=
        Connections.getInstance().getConnectionInfo(oldConnectionName);
    newConnProperties.setProperty("user", user); 
    if (pw != null) {
      newConnProperties.setProperty("password", pw); 
      newConnProperties.setProperty("SavePassword", Boolean.TRUE.toString()); 
    } else
      newConnProperties.remove("password");
    try {
      DatabaseConnectionStores.getInstance().getStore("IdeConnections")
          .addConnection(newConnectionName, newConnProperties);
      DatabaseConnectionStores.getInstance().getStore("IdeConnections")
          .saveConnections();
    } catch (ConnectionException e) {
      // A failure to add or save the connection is only printed and does not stop the command.
      e.printStackTrace();
    }
  }
}
