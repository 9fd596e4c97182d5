/*
 * Checks the object-action path from template to executed statement. An ObjectAction with a SQL
 * template and one prompt is handed, with a connection key and a dictionary, to a SQLPromptPanel.
 * An ActionSqlPanel then turns that panel's values into SQL, and the SQL is run on the same
 * connection. The #OBJECT_NAME# token is filled from the dictionary and #0# from the first
 * prompt's field, so both the prompt's default and the final statement show the substitution.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JTextField;

import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ActionSqlPanelTest
{
  /** An object action's SQL is built from its definition, the object's dictionary and the prompt's value, and runs. */
  @Test
  public void buildsTheActionSqlFromItsDefinitionAndRunsIt() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:actions;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("actions", p);
    Connections conns = Connections.getInstance();
    // addConnection takes the display name "actions", but getConnection is given the key from
    // getConnNames whose getConnectionName matches it; if no key matches, name stays null.
    String name = null;
    for (String n : conns.getConnNames())
      if (Connections.getConnectionName(n).equals("actions"))
        name = n;
    Connection conn = conns.getConnection(name);
    conn.createStatement().execute("create table oa_emp (id number)");

    ObjectAction oa = new ObjectAction();
    oa.setTitle("Rename");
    oa.setSql("alter table #OBJECT_NAME# rename to #0#");
    ObjectActionPrompt prompt = new ObjectActionPrompt();
    prompt.setPrompt("New name of #OBJECT_NAME#");
    prompt.setDefault("#OBJECT_NAME#_OLD");
    oa.getPrompts().add(prompt);
    Map<String, Object> dict = new HashMap<String, Object>();
    // The dictionary key matches the token without its # marks, so #OBJECT_NAME# in the SQL, the
    // prompt text and the default all become OA_EMP.
    dict.put("OBJECT_NAME", "OA_EMP");

    SQLPromptPanel prompts = new SQLPromptPanel(oa, name, dict);
    JTextField field = (JTextField) prompts.getTextValues().get(0);
    // The default #OBJECT_NAME#_OLD is expanded before it reaches the field: OA_EMP followed by
    // _OLD gives OA_EMP_OLD.
    assertEquals("OA_EMP_OLD", field.getText());
    // The field's current text, not its default, is what #0# takes when the SQL is built below.
    field.setText("OA_STAFF");

    ActionSqlPanel panel = new ActionSqlPanel(prompts);
    // trim drops whitespace the panel may put around the statement, so the assertion compares the
    // statement alone.
    String sql = panel.getSQL().trim();
    assertEquals("alter table OA_EMP rename to OA_STAFF", sql);

    conn.createStatement().execute(sql);
    // The query succeeds only if a table named oa_staff now exists, which shows the generated
    // rename really ran.
    assertTrue(conn.createStatement().executeQuery("select count(*) from oa_staff").next());
  }
}
