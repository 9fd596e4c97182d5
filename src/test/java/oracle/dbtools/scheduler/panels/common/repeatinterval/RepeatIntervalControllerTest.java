package oracle.dbtools.scheduler.panels.common.repeatinterval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.Calendar;

import javax.swing.JButton;
import javax.swing.JComboBox;

import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.ByClauseButtonPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.FlatButton;

import org.junit.Test;

/**
 * The repeat-interval builder, as the schedule dialog's button opens it, reads a calendar
 * string into its panel and makes the string again from it; FREQ after another clause is the
 * builder's rule and is refused.
 */
public class RepeatIntervalControllerTest
{
  @Test
  public void buildsTheCalendarStringAndKeepsFreqFirst() throws Exception
  {
    RepeatIntervalEditorDialog dialog = new RepeatIntervalEditorDialog(null, "f1_TimestampEditor_html",
                                                                       "Repeat Interval", null, null,
                                                                       "FREQ=WEEKLY;INTERVAL=2;BYHOUR=6");
    assertEquals("FREQ=WEEKLY;INTERVAL=2;BYHOUR=6", dialog.getRepeatInterval());
    try
    {
      new RepeatIntervalEditorDialog(null, "f1_TimestampEditor_html", "Repeat Interval", null, null,
                                     "INTERVAL=2;FREQ=DAILY");
      fail("FREQ after INTERVAL accepted");
    }
    catch (RepeatIntervalParseException e)
    {
      // the error points at the FREQ clause, after "INTERVAL=2;"
      assertEquals(12, e.getColumnNumber());
      assertTrue(e.getMessage(), e.getMessage().contains(SchedulerArb.getString("REPEAT_INTERVAL_EXCEPTION_FREQ_FIRST")));
    }
  }

  @Test
  public void readsBymonthNumbersAsCalendarMonths() throws Exception
  {
    RepeatIntervalEditorDialog dialog = new RepeatIntervalEditorDialog(null, "f1_TimestampEditor_html",
                                                                       "Repeat Interval", null, null,
                                                                       "FREQ=YEARLY;BYMONTH=1,12");
    assertEquals("FREQ=YEARLY;BYMONTH=JAN,DEC", dialog.getRepeatInterval());
  }

  /** Clear All under Dates, pressed on the month shown from the start, unmarks that month's days. */
  @Test
  public void clearAllUnmarksTheDaysOfTheMonthShown() throws Exception
  {
    String month = new DecimalFormat("00").format(Calendar.getInstance().get(Calendar.MONTH) + 1);
    RepeatIntervalEditorDialog dialog = new RepeatIntervalEditorDialog(null, "f1_TimestampEditor_html",
                                                                       "Repeat Interval", null, null,
                                                                       "FREQ=YEARLY;BYDATE=" + month + "05");
    // the Clear All of the Dates panel, the day buttons' panel under a month drop-down
    JButton clear = null;
    for (JButton c : SecurityDialogTest.find(dialog.getContentPane(), JButton.class))
      if ("Clear".equals(c.getActionCommand())
          && c.getParent() instanceof ByClauseButtonPanel && c.getParent().getComponent(0) instanceof JComboBox)
        clear = c;
    clear.doClick();
    assertEquals("FREQ=YEARLY", dialog.getRepeatInterval());
    for (FlatButton c : SecurityDialogTest.find(clear.getParent(), FlatButton.class))
      assertEquals(c.getText(), Color.BLACK, c.getForeground());
  }

  @Test
  public void keepsASingleQuotedScheduleName() throws Exception
  {
    RepeatIntervalEditorDialog dialog = new RepeatIntervalEditorDialog(null, "f1_TimestampEditor_html",
                                                                       "Repeat Interval", null, null,
                                                                       "\"MySched\"");
    assertEquals("\"MySched\"", dialog.getRepeatInterval());
  }
}
