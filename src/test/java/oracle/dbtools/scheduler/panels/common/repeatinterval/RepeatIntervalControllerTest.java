package oracle.dbtools.scheduler.panels.common.repeatinterval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.javatools.util.Version;

import org.junit.Test;

/**
 * J84: the repeat-interval builder reads a calendar string into its model and makes the string
 * again from it; FREQ after another clause is the builder's rule and is refused.
 */
public class RepeatIntervalControllerTest
{
  @Test
  public void buildsTheCalendarStringAndKeepsFreqFirst() throws Exception
  {
    RepeatIntervalFactory factory = new RepeatIntervalContext(new Version("11.2.0.1")).getFactory();
    RepeatIntervalModel model = factory.getRepeatIntervalModel();
    RepeatIntervalController controller = factory.getRepeatIntervalController(model);
    controller.setRepeatInterval("FREQ=WEEKLY;INTERVAL=2;BYHOUR=6");
    assertEquals("FREQ=WEEKLY;INTERVAL=2;BYHOUR=6", controller.getRepeatInterval());
    try
    {
      controller.setRepeatInterval("INTERVAL=2;FREQ=DAILY");
      fail("FREQ after INTERVAL accepted");
    }
    catch (RepeatIntervalParseException e)
    {
      // the error points at the FREQ clause, after "INTERVAL=2;"
      assertEquals(12, e.getColumnNumber());
      assertTrue(e.getMessage(), e.getMessage().contains(SchedulerArb.getString("REPEAT_INTERVAL_EXCEPTION_FREQ_FIRST")));
    }
  }
}
