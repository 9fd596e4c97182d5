package oracle.dbtools.raptor.ui.actions;

import java.awt.Component;
import java.sql.Connection;
import java.util.Properties;

/**
 * What a script processor is given to run an action's script: the script, the connection it runs
 * on, and the window to report to.
 */
public interface ScriptProcessorContext {
  Component getParent();

  String getConnectionName();

  /**
   * SQLScriptProcessor creates a statement on this connection for each command and closes it, but
   * never closes the connection.
   */
  Connection getConnection();

  Properties getConnectionProperties();

  String getActionTitle();

  /**
   * The whole script text; the processor splits it into commands itself.
   */
  String getScript();

  /**
   * @return the value of a parameter the action sets for its processor, or null
   */
  String getParameter(String name);
}
