package oracle.dbtools.scheduler.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.Test;

/**
 * J84: a schedule entered in the create dialog becomes its DBMS_SCHEDULER call; the schedules
 * folder's list query runs on the stand-in server, which has no scheduler and lists nothing.
 */
public class DBMSSchedulerCodeGeneratorTest
{
  @Test
  public void buildsTheCreateScheduleCallAndListsNoSchedules() throws Exception
  {
    Map<String, Object> model = new TreeMap<String, Object>();
    model.put("owner", "HR");
    model.put("name", "NIGHTLY");
    model.put("repeat_interval", "FREQ=DAILY;BYHOUR=2");
    model.put("comments", "every night");
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("model", model);
    params.put("changes", new TreeMap<String, Object>());
    params.put("isnull", new TreeMap<String, Object>());
    String sql = DBMSSchedulerCodeGenerator.getInstance().generate("11.2.0.1", "CREATE_SCHEDULE", params);
    assertTrue(sql, sql.contains("DBMS_SCHEDULER.CREATE_SCHEDULE"));
    assertTrue(sql, sql.contains("schedule_name => 'HR.NIGHTLY'"));
    assertTrue(sql, sql.contains("repeat_interval => 'FREQ=DAILY;BYHOUR=2'"));

    System.setProperty("backend.h2.database", "mem:scheduler_test;DB_CLOSE_DELAY=-1");
    Properties logon = new Properties();
    logon.setProperty("user", "hr");
    logon.setProperty("password", "hr");
    String list = DBMSSchedulerCodeGenerator.getInstance().generate("11.2.0.1", "SCHEDULE_LIST", null);
    try (Connection conn = DriverManager.getConnection("jdbc:oracle:thin:@dbhost:1521:orcl", logon);
         ResultSet rs = conn.createStatement().executeQuery(list))
    {
      assertEquals("SCHEDULE_NAME", rs.getMetaData().getColumnName(2));
      assertFalse(rs.next());
    }
  }
}
