package oracle.dbtools.raptor.controls.sqldialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.SingleConnectionResolver;

import org.junit.Test;

public class ActionSqlPanelTest
{
  /** J33: an object action's SQL is built from its definition, the object's dictionary and the prompt's value, and runs. */
  @Test
  public void buildsTheActionSqlFromItsDefinitionAndRunsIt() throws Exception
  {
    Connection conn = SingleConnectionResolver.connect();
    conn.createStatement().execute("create table oa_emp (id number)");

    ObjectAction oa = new ObjectAction();
    oa.setTitle("Rename");
    oa.setSql("alter table #OBJECT_NAME# rename to #0#");
    ObjectActionPrompt prompt = new ObjectActionPrompt();
    prompt.setPrompt("New name of #OBJECT_NAME#");
    prompt.setDefault("#OBJECT_NAME#_OLD");
    oa.getPrompts().add(prompt);
    Map<String, Object> dict = new HashMap<String, Object>();
    dict.put("OBJECT_NAME", "OA_EMP");

    SQLPromptPanel prompts = new SQLPromptPanel(oa, "test", dict);
    JTextField field = (JTextField) prompts.getTextValues().get(0);
    assertEquals("OA_EMP_OLD", field.getText());
    field.setText("OA_STAFF");

    ActionSqlPanel panel = new ActionSqlPanel(prompts);
    String sql = panel.getSQL().trim();
    assertEquals("alter table OA_EMP rename to OA_STAFF", sql);

    PreparedStatement stmt = DBUtil.getInstance(conn).prepareExecute(sql, panel.getBinds());
    stmt.execute();
    stmt.close();
    assertTrue(conn.createStatement().executeQuery("select count(*) from oa_staff").next());
  }
}
