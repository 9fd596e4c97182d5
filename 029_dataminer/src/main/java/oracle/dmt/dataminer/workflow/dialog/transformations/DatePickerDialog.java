/*
 * Lets the user pick a date and a time of day, and for timestamps also a time zone, in a modal
 * dialog, then builds the resulting calendar. invoke shows two spinners and a zone list, all
 * seeded from the given calendar. If the user confirms, it combines the spinners' date and clock
 * fields into a new calendar kept for getCalendar. If the user cancels, invoke returns false and
 * leaves that calendar untouched.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.GridBagLayout;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.Ide;
import oracle.ide.dialogs.WizardLauncher;

/**
 * Picks a bin's date and time, and for a timestamp its time zone. The date and time are read as
 * the wall clock of the zone chosen.
 */
public class DatePickerDialog {
    /**
     * Stays null until invoke returns true for the first time.
     */
    private Calendar _calendar;

    /**
     * The zone list always exists and starts at the given calendar's zone, but it only joins the
     * panel for a timestamp.
     */
    public boolean invoke(GregorianCalendar date, boolean isTimestamp) {
        JSpinner dateSpinner = spinner(date, "yyyy-MM-dd");
        JSpinner timeSpinner = spinner(date, "HH:mm:ss");
        JComboBox<String> zone = new JComboBox<String>(TimeZone.getAvailableIDs());
        zone.setSelectedItem(date.getTimeZone().getID());
        JPanel panel = new JPanel(new GridBagLayout());
        OutLierPanelCommon.addRow(panel, 0, XformDialogsLrb.get("DATEPICKER_DATE"), dateSpinner);
        OutLierPanelCommon.addRow(panel, 1, XformDialogsLrb.get("DATEPICKER_TIME"), timeSpinner);
        if (isTimestamp)
            OutLierPanelCommon.addRow(panel, 2, XformDialogsLrb.get("DATEPICKER_TIME_ZONE"), zone);
        JEWTDialog dlg = new JEWTDialog(Ide.getMainWindow(), XformDialogsLrb.get("DATEPICKER_LABEL"), 7);
        dlg.setContent(panel);
        dlg.setTitle(XformDialogsLrb.get("DATEPICKER_LABEL"));
        if (!WizardLauncher.runDialog(dlg))
            return false;
        // Both spinners are read in the given calendar's zone, the zone their editors display, so
        // the fields match what the user saw.
        Calendar day = wallClock(dateSpinner, date.getTimeZone());
        Calendar time = wallClock(timeSpinner, date.getTimeZone());
        // With a different zone chosen, the same clock fields are read in that zone: 14:30:00
        // shown stays 14:30:00 there, and the instant moves.
        _calendar = new GregorianCalendar(isTimestamp ? TimeZone.getTimeZone((String)zone.getSelectedItem()) : date.getTimeZone());
        // Clearing zeroes the milliseconds and any other fields that set does not cover.
        _calendar.clear();
        _calendar.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH),
                      time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), time.get(Calendar.SECOND));
        return true;
    }

    /**
     * Both spinners are built on the full date value; the pattern only decides which fields the
     * editor shows.
     */
    private static JSpinner spinner(GregorianCalendar date, String pattern) {
        // No minimum or maximum, and the arrow keys step the value one minute at a time.
        JSpinner spinner = new JSpinner(new SpinnerDateModel(date.getTime(), null, null, Calendar.MINUTE));
        JSpinner.DateEditor editor = new JSpinner.DateEditor(spinner, pattern);
        // Without this, the editor would format in the JVM's default zone rather than the
        // calendar's zone.
        editor.getFormat().setTimeZone(date.getTimeZone());
        spinner.setEditor(editor);
        return spinner;
    }

    private static Calendar wallClock(JSpinner spinner, TimeZone zone) {
        Calendar c = Calendar.getInstance(zone);
        c.setTime(((SpinnerDateModel)spinner.getModel()).getDate());
        return c;
    }

    public Calendar getCalendar() {
        return _calendar;
    }
}
