/*
 * Edits the BYDAY part of a repeat interval, held as a sorted clause model of ByDay items, each a
 * Day with an optional week-day number. Two panels write into that one shared model. Panel picks a
 * single day with radio buttons and a number with a spinner, then adds, removes or clears items.
 * CheckBoxPanel toggles number-free items with one box per day and mirrors BYDAY model events back
 * onto its boxes. SyntaxHandler parses comma-separated text into the same model, and the clause's
 * own listener narrows the spinner's allowed range whenever the frequency value changes.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.PropertyBasedPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ByDay;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Day;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Frequency;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.PreDefinedFrequency;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SortedClauseModel;

public class ByDayClause extends AbstractRepeatIntervalClause<ByDay, SortedClauseModel<ByDay>>
{
    /**
     * Allowed range of the week-day number. Panel's spinner clamp reads it, and
     * RepeatIntervalChangeListener rewrites it on each FREQ value change: -53..53 for YEARLY,
     * -5..5 for MONTHLY, 0..0 for the other predefined frequencies.
     */
    protected int minValue = -53;   // maximum range for YEARLY
    protected int maxValue = 53;

    /**
     * Editor for items that may carry a number: one radio button per day, a spinner for the
     * week-day number, and Add, Remove and Clear buttons that act on the shared clause model. Each
     * instance resets its controls when the frequency changes.
     */
    protected class Panel extends PropertyBasedPanel
    {
        // : constructors and overrides :::::::::::::::::::::::::::::::::::::::
        public Panel(Properties properties)
        {
            super(properties);

            // The field initialiser has already created the array, since initialisers run right
            // after super(), but its slots are null. They must be filled before applyLocale sets
            // their text and jbInit lays them out.
            for (int i = 0; i < dayRadioButtons.length; i++)
            {
                dayRadioButtons[i] = new JRadioButton();
            }
            // Button labels come from the default locale's long weekday names, not from the Day
            // constants.
            applyLocale(Locale.getDefault());

            // A failure while building the layout is only printed; construction goes on and the
            // listener below is still registered.
            try
            {
                jbInit();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Every Panel built on this clause adds its own listener, so a FREQ change resets each
            // of them.
            ByDayClause.this.clauseModel.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
        }
        // : helpers ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
        protected ByDay getSelectedByDayItem()
        {
            return new ByDay(getSelectedDay(), getSelectedWeekDayNo());
        }

        /**
         * Returns the spinner value only when a number applies, and treats 0 as no number. E.g.
         * MONTHLY with spinner 2 gives 2, and MONTHLY with 0 gives null. A predefined frequency
         * other than YEARLY or MONTHLY gives null whatever the spinner shows.
         */
        protected Integer getSelectedWeekDayNo()
        {
            Integer weekDayNo = null;
            Frequency freq = ByDayClause.this.getRepeatIntervalModel().getFreq();
            int useNumber = 0;
            if (freq instanceof PreDefinedFrequency)
            {
                switch ((PreDefinedFrequency)freq)
                {
                    case YEARLY:
                    case MONTHLY:
                        useNumber = 1;
                        break;
                }
            }
            else
            {
                // A frequency that is not a PreDefinedFrequency always uses the number, matching
                // the -53..53 range the outer listener gives it.
                useNumber = 1;
            }
            if (useNumber != 0)
            {
                Integer number = ((SpinnerNumberModel)numberSpinnerModel).getNumber().intValue();
                if (number.intValue() != 0)
                {
                    weekDayNo = number;
                }
            }
            return weekDayNo;
        }
        /**
         * The index of the selected button is used directly as a Day ordinal, so the Monday-first
         * button order set by reMapDayOrdinal must match Day's declaration order. Returns null
         * only if no button is selected; jbReset and the ButtonGroup normally keep exactly one
         * selected.
         */
        protected Day getSelectedDay()
        {
            for (int i = 0; i < dayRadioButtons.length; i++)
            {
                if (dayRadioButtons[i].isSelected())
                {
                    return Day.values()[i];
                }
            }
            return null;
        }
        /**
         * Back to defaults: number 0, meaning no week-day number, and the first day button.
         */
        protected void jbReset()
        {
            numberSpinnerModel.setValue(0);
            dayRadioButtons[0].setSelected(true);
        }
        protected void jbInit() throws Exception
        {
            this.setLayout(gridBagLayout1);
            numberSpinner.setMinimumSize(new Dimension(64, 19));
            numberSpinner.setPreferredSize(new Dimension(64, 19));
            // A SpinnerNumberModel built with no arguments has no bounds, so this listener
            // enforces minValue..maxValue by writing back the nearest bound. That write fires one
            // more change, which then passes unchanged. E.g. under MONTHLY (-5..5) a typed 9 snaps
            // to 5 and -8 snaps to -5.
            numberSpinner.setModel(numberSpinnerModel);
            numberSpinnerModel.addChangeListener(new ChangeListener(){
                @Override
                public void stateChanged(ChangeEvent event)
                {
                    int no = numberSpinnerModel.getNumber().intValue();
                    if (no > maxValue)
                    {
                        numberSpinnerModel.setValue(maxValue);
                    }
                    else if (no < minValue)
                    {
                        numberSpinnerModel.setValue(minValue);
                    }
                }});
            // Replaces the group made by the field initialiser and puts every day button in it,
            // which makes the day choice exclusive.
            dayButtons = new ButtonGroup();
            {
                for (JRadioButton button : dayRadioButtons)
                {
                    dayButtons.add(button);
                }
            }
            // Texts and tooltips for the three buttons come from SchedulerArb resource keys; the
            // action commands are set but the listeners call the handlers directly.
            addButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_ADD"));
            addButton.setActionCommand("Add");
            addButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_ADD_TOOLTIP"));
            addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event)
                {
                    addButton_actionPerformed(event);
                }
            });
            addButton.setMargin(new Insets(0, 0, 0, 0));
            removeButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_REMOVE"));
            removeButton.setActionCommand("Del");
            removeButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_REMOVE_TOOLTIP"));
            removeButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    removeButton_actionPerformed(event);
                }
            });
            removeButton.setMargin(new Insets(0, 0, 0, 0));
            clearButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL"));
            clearButton.setActionCommand("Clear");
            clearButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL_TOOLTIP"));
            clearButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    clearButton_actionPerformed(event);
                }
            });
            clearButton.setMargin(new Insets(0, 0, 0, 0));
            // Row 1 holds the week-day number label and the spinner; the day buttons start at row
            // 2.
            this.add(new JLabel(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_BYDAY_PANEL_WEEKDAYNO")),
                     new GridBagConstraints(
                         0, 1, 1, 1
                         , 0.0, 0.0
                         , GridBagConstraints.NORTHWEST
                         , GridBagConstraints.NONE
                         , new Insets(4, 4, 4, 4)
                         , 0, 0));
            this.add(numberSpinner,
                     new GridBagConstraints(
                         1, 1, 1, 1
                         , 0.0, 0.0
                         , GridBagConstraints.NORTHWEST
                         , GridBagConstraints.NONE
                         , new Insets(4, 4, 4, 4)
                         , 0, 0));
            // Day buttons fill rows 2 to 5 top to bottom, then wrap to the next column. Buttons
            // 0-3 go in column 0, rows 2-5, and buttons 4-6 in column 1, rows 2-4.
            int x = 0;
            int y = 2;
            for (JRadioButton button : dayRadioButtons)
            {
                this.add(button,
                         new GridBagConstraints(
                             x, y, 1, 1
                             , 0.0, 0.0
                             , GridBagConstraints.NORTHWEST
                             , GridBagConstraints.NONE
                             , new Insets(4, 4, 4, 4)
                             , 0, 0));
                if (y % 5 == 0)
                {
                    y = 2;
                    x++;
                }
                else
                {
                    y++;
                }
            }
            JPanel buttonPanel = new JPanel(new GridBagLayout());
            buttonPanel.add(addButton,
                     new GridBagConstraints(
                         0, 1, 1, 1
                         , 0.0, 0.0
                         , GridBagConstraints.NORTHWEST
                         , GridBagConstraints.NONE
                         , new Insets(4, 4, 4, 4)
                         , 0, 0));
            buttonPanel.add(removeButton,
                     new GridBagConstraints(
                         1, 1, 1, 1
                         , 0.0, 0.0
                         , GridBagConstraints.NORTHWEST
                         , GridBagConstraints.NONE
                         , new Insets(4, 4, 4, 4)
                         , 0, 0));
            buttonPanel.add(clearButton,
                     new GridBagConstraints(
                         2, 1, 1, 1
                         , 0.0, 0.0
                         , GridBagConstraints.NORTHWEST
                         , GridBagConstraints.NONE
                         , new Insets(4, 4, 4, 4)
                         , 0, 0));
            // Row 6 spans both columns and has weights of 1.0, so this cell absorbs the spare
            // space and the controls stay at the top left.
            this.add(buttonPanel,
                     new GridBagConstraints(
                         0, 6, 2, 1
                         , 1.0, 1.0
                         , GridBagConstraints.NORTHWEST
                         , GridBagConstraints.NONE
                         , new Insets(4, 4, 4, 4)
                         , 0, 0));
            // Runs last so that a day is selected and the number is 0 as soon as the panel is
            // built.
            jbReset();
        }

        /**
         * Adds the day and number currently shown; a number of 0, or one that does not apply to
         * the frequency, yields an item without a number.
         */
        protected void addButton_actionPerformed(ActionEvent event)
        {
            ((SortedClauseModel<ByDay>)clauseModel).add(getSelectedByDayItem());
        }
        /**
         * Removes the item built from the current selection, so the controls must show the same
         * day and number as the item to drop.
         */
        protected void removeButton_actionPerformed(ActionEvent event)
        {
            ((SortedClauseModel<ByDay>)clauseModel).remove(getSelectedByDayItem());
        }
        /**
         * Empties the whole BYDAY model, not only items for the selected day.
         */
        protected void clearButton_actionPerformed(ActionEvent event)
        {
            clauseModel.clear();
        }

        /**
         * Property-change events are ignored here. Any other FREQ event resets the spinner to 0,
         * which lies inside every range the outer listener can set, and selects the first day.
         */
        protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener
        {
            public void repeatIntervalChanged(RepeatIntervalModelEvent event)
            {
                switch (event.getClauseType())
                {
                    case FREQ:
                        if (event.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE)
                        {   // Change of type means a change of value.
                            jbReset();
                        }
                        break;
                }
            }
        }

        /**
         * Turns a Calendar.DAY_OF_WEEK value (SUNDAY 1 to SATURDAY 7) into a Monday-first index
         * from 0 to 6. E.g. MONDAY 2 becomes 0 and SATURDAY 7 becomes 5, while SUNDAY 1 gives -1,
         * which the +7 wraps to 6.
         */
        protected int reMapDayOrdinal(int ordinal)
        {
            // Monday now the first day of the week.
            ordinal = ordinal - 2;
            if (ordinal < 0)
            {
                ordinal = ordinal + 7;
            }
            return ordinal;
        }

        /**
         * Stores the locale and labels each radio button by mapping every long weekday name to its
         * Monday-first index. The map's keys are display names and its values are Calendar day
         * constants.
         */
        protected void applyLocale(Locale locale)
        {
            this.locale = locale;
            dayNames = calender.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
            for (Map.Entry<String, Integer> entry : dayNames.entrySet())
            {
                String name = entry.getKey();
                int ordinal = entry.getValue().intValue();
                ordinal = reMapDayOrdinal(ordinal);
                dayRadioButtons[ordinal].setText(name);
            }
        }

        // : constants and members :::::::::::::::::::::::::::::::::::::::::::::
        protected Set<String> byDayItems = new TreeSet<String>();
        protected GridBagLayout gridBagLayout1 = new GridBagLayout();
        protected ButtonGroup dayButtons = new ButtonGroup();
        protected JSpinner numberSpinner = new JSpinner();
        protected SpinnerNumberModel numberSpinnerModel = new SpinnerNumberModel();
        protected JButton addButton = new JButton();
        protected JButton removeButton = new JButton();
        protected JButton clearButton = new JButton();
        /**
         * Used only to look up the weekday display names for the chosen locale.
         */
        protected Calendar calender = Calendar.getInstance();
        protected Locale locale = null;
        protected Map<String, Integer> dayNames = null;
        /**
         * Seven slots, one per weekday, indexed Monday-first.
         */
        protected JRadioButton[] dayRadioButtons = new JRadioButton[7];
    }

    /**
     * Editor for number-free items only: checking a day's box adds ByDay(day), and unchecking it
     * removes that item. Its model listener keeps the boxes in step with BYDAY changes made
     * elsewhere, such as by Panel or SyntaxHandler, and ignores items that carry a number.
     */
    protected class CheckBoxPanel extends PropertyBasedPanel
    {
        // : constructors and overrides :::::::::::::::::::::::::::::::::::::::
        public CheckBoxPanel(Properties properties)
        {
            super(properties);

            for (int i = 0; i < dayCheckBoxes.length; i++)
            {
                dayCheckBoxes[i] = new JCheckBox();
            }
            // Must run before jbInit, which reads dayNames to attach the box listeners; with
            // dayNames still null, jbInit would throw and the boxes would get no listeners.
            applyLocale(Locale.getDefault());

            try
            {
                jbInit();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            ByDayClause.this.clauseModel.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
        }
        // : helpers ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
        protected void jbInit() throws Exception
        {
            this.setLayout(gridBagLayout2);
            // Sets the text again, as applyLocale did, and gives every box a listener that later
            // maps the box's text back to a day.
            for (Map.Entry<String, Integer> entry : dayNames.entrySet())
            {
                String name = entry.getKey();
                int ordinal = entry.getValue().intValue();
                ordinal = reMapDayOrdinal(ordinal);
                JCheckBox checkBox = dayCheckBoxes[ordinal];
                checkBox.setText(name);
                checkBox.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent event)
                    {
                        dayCheckBox_actionPerformed(event);
                    }
                });
            }
            clearButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL"));
            clearButton.setActionCommand("Clear");
            clearButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL_TOOLTIP"));
            clearButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    clearButton_actionPerformed(event);
                }
            });
            clearButton.setMargin(new Insets(0, 0, 0, 0));
            // Boxes fill rows 1 to 5, then wrap to the next column. Boxes 0-4 go in column 0, rows
            // 1-5, and boxes 5-6 in column 1, rows 1-2, with Clear placed below them in row 7.
            int x = 0;
            int y = 1;
            for (JCheckBox button : dayCheckBoxes)
            {
                this.add(button,
                         new GridBagConstraints(
                             x, y, 1, 1
                             , 0.0, 0.0
                             , GridBagConstraints.NORTHWEST
                             , GridBagConstraints.NONE
                             , new Insets(4, 4, 4, 4)
                             , 0, 0));
                if (y % 5 == 0)
                {
                    y = 1;
                    x++;
                }
                else
                {
                    y++;
                }
            }
            this.add(clearButton,
                     new GridBagConstraints(
                         0, 7, 1, 1
                         , 1.0, 1.0
                         , GridBagConstraints.NORTHWEST
                         , GridBagConstraints.NONE
                         , new Insets(4, 4, 4, 4)
                         , 0, 0));
        }

        /**
         * Empties the whole BYDAY model, including numbered items that this panel does not show.
         */
        protected void clearButton_actionPerformed(ActionEvent event)
        {
            clauseModel.clear();
        }

        protected int reMapDayOrdinal(int ordinal)
        {
            // Monday now the first day of the week.
            ordinal = ordinal - 2;
            if (ordinal < 0)
            {
                ordinal = ordinal + 7;
            }
            return ordinal;
        }

        protected void applyLocale(Locale locale)
        {
            this.locale = locale;
            dayNames = calender.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.LONG, locale);
            for (Map.Entry<String, Integer> entry : dayNames.entrySet())
            {
                String name = entry.getKey();
                int ordinal = entry.getValue().intValue();
                ordinal = reMapDayOrdinal(ordinal);
                dayCheckBoxes[ordinal].setText(name);
            }
        }

        /**
         * Sets the check mark through the button model. This fires no action event, so updates
         * driven by model events do not loop back into dayCheckBox_actionPerformed.
         */
        protected void setDayCheckBox(int dayIndex, boolean checked)
        {
            dayCheckBoxes[dayIndex].getModel().setSelected(checked);
        }

        protected void setDayCheckBox(ByDay byDay, boolean checked)
        {
            setDayCheckBox(byDay.getDay(), checked);
        }

        /**
         * Uses the Day ordinal directly as the box index, so Day must be declared in the same
         * Monday-first order that reMapDayOrdinal produces.
         */
        protected void setDayCheckBox(Day day, boolean checked)
        {
            setDayCheckBox(day.ordinal(), checked);
        }

        /**
         * Checks a box only when byDays holds a number-free ByDay for that day. Items with a week
         * day number are ignored.
         */
        protected void resetDayCheckBoxes(ByDay[] byDays)
        {
            // Every box not matched is unchecked, so this replaces the whole check state; a null
            // array, as passed by the no-argument overload, unchecks all seven.
            Day[] days = Day.values();
            for (int i = 0; i < dayCheckBoxes.length; i++)
            {
                Day day = days[i];
                boolean selected = false;
                if (byDays != null)
                {
                    for (ByDay byDay : byDays)
                    {
                        if ((byDay.getWeekDayNo() == null) && (day == byDay.getDay()))
                        {
                            selected = true;
                        }
                    }
                }
                setDayCheckBox(day, selected);
            }
        }

        protected void resetDayCheckBoxes()
        {
            resetDayCheckBoxes(null);
        }

        /**
         * Recovers the day from the box's label through dayNames, so box texts must still be keys
         * of the current map. E.g. Sunday's label maps to Calendar.SUNDAY 1, which is remapped to
         * index 6. Both branches build a ByDay without a number, matching what the boxes show.
         */
        protected void dayCheckBox_actionPerformed(ActionEvent event)
        {
            JCheckBox dayCheckBox = (JCheckBox)event.getSource();
            String dayName = dayCheckBox.getText();
            Integer dayOrdinal = dayNames.get(dayName);
            dayOrdinal = reMapDayOrdinal(dayOrdinal.intValue());
            Day day = Day.values()[dayOrdinal.intValue()];
            if (dayCheckBox.isSelected())
            {   // Add
                ((SortedClauseModel<ByDay>)clauseModel).add(new ByDay(day));
            }
            else
            {   // Remove
                ((SortedClauseModel<ByDay>)clauseModel).remove(new ByDay(day));
            }
        }

        /**
         * Mirrors BYDAY value changes onto the boxes: a single number-free old value is unchecked,
         * an array new value rebuilds all boxes, and a single number-free new value is checked.
         * Items with a number never touch the boxes.
         */
        protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener
        {
            public void repeatIntervalChanged(RepeatIntervalModelEvent event)
            {
                switch (event.getClauseType())
                {
                    case BYDAY:
                        if (event.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE)
                        {   // We're a list of clause data
                            Object oldValue = event.getOldValue();
                            Object newValue = event.getNewValue();
                            if (oldValue != null && !oldValue.getClass().isArray()
                                && ((ByDay)oldValue).getWeekDayNo() == null)
                            {   // Undo the old value if we can. If the old value is an array
                                // we don't know what elements to uncheck, so do them all.
                                setDayCheckBox((ByDay)oldValue, false);
                            }
                            // With a null new value, the boxes stay as they are apart from any
                            // uncheck done above.
                            if (newValue != null)
                            {
                                if (newValue.getClass().isArray())
                                {   // Reset boxes from data.
                                    resetDayCheckBoxes((ByDay[])newValue);
                                }
                                else if (((ByDay)newValue).getWeekDayNo() == null)
                                {
                                    setDayCheckBox((ByDay)newValue, true);
                                }
                            }
                        }
                        break;
                }
            }
        }

        // : constants and members :::::::::::::::::::::::::::::::::::::::::::::
        protected GridBagLayout gridBagLayout2 = new GridBagLayout();
        protected Calendar calender = Calendar.getInstance();
        protected Locale locale = null;
        /**
         * Maps display names to Calendar.DAY_OF_WEEK values; applyLocale fills it and a box click
         * reads it.
         */
        protected Map<String, Integer> dayNames = null;
        protected JCheckBox[] dayCheckBoxes = new JCheckBox[7];
        protected JButton clearButton = new JButton();
    }

    protected class SyntaxHandler extends AbstractRepeatIntervalClause.AbstractSyntaxHandler
    {
        // : methods :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
        public void initialise(String syntax)
        {
            // Splits the text on commas. In each trimmed token, the last three characters name a
            // Day constant and any text before them, trimmed, is the week-day number. E.g. "-1"
            // followed by a three-letter day name gives -1, and a bare three-letter name gives
            // null. Items are added to whatever the model already holds, and a null syntax adds
            // nothing.
            if (syntax != null)
            {
                String[] defs = syntax.split(",");
                for (String def : defs)
                {
                    def = def.trim();
                    // A token shorter than three characters, an unknown day name or a bad number
                    // throws. The catch drops only that token, and parsing goes on with the next
                    // one.
                    try
                    {
                        // Enum valueOf is case-sensitive, so the day part must match the
                        // constant's name exactly.
                        Day day = Day.valueOf(def.substring(def.length() - 3));
                        Integer weekDayNo = (def.length() > 3 ? Integer.valueOf(def.substring(0, def.length() - 3).trim()) : null);
                        ((SortedClauseModel<ByDay>)ByDayClause.this.clauseModel).add(new ByDay(day, weekDayNo));
                    }
                    catch (Throwable th)
                    {
                        // do nothing
                    }
                }
            }
        }
        protected SyntaxHandler()
        {
            super();
        }
    }
    /************************************************************************
     * A listener to the repeat interval's model that adjusts the allowed
     * week day number range when the frequency changes.
     ***********************************************************************/
    protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener
    {
        public void repeatIntervalChanged(RepeatIntervalModelEvent event)
        {
            switch (event.getClauseType())
            {
                case FREQ:
                    // Only value changes of FREQ adjust the range, and the event's new value is
                    // the new Frequency. The spinner itself is not re-clamped here; Panel's own
                    // FREQ listener resets it to 0.
                    if (event.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE)
                    {
                        Frequency freq = (Frequency)event.getNewValue();
                        if (freq instanceof PreDefinedFrequency)
                        {
                            switch ((PreDefinedFrequency)freq)
                            {
                                // A year holds at most 53 of any weekday.
                                case YEARLY:
                                    minValue = -53;
                                    maxValue = 53;
                                    break;
                                // A month holds at most five of any weekday.
                                case MONTHLY:
                                    minValue = -5;
                                    maxValue = 5;
                                    break;
                                // Any other predefined frequency allows only 0, so the spinner is
                                // pinned to 0 and no number is used.
                                default:
                                    maxValue = minValue = 0;
                                    break;
                            }
                        }
                        else
                        {
                            // A frequency that is not predefined gets the widest range, matching
                            // getSelectedWeekDayNo, which always uses the number for it.
                            minValue = -53;
                            maxValue = 53;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a BYDAY SortedClauseModel of ByDay bound to the given repeat interval model.
     */
    public ByDayClause(RepeatIntervalModel repeatIntervalModel)
    {
        this(ByDay.class, repeatIntervalModel);
    }
    /**
     * Registers the range-adjusting listener once per clause; each panel registers its own
     * listener later, when it is built.
     */
    protected ByDayClause(SortedClauseModel<ByDay> clauseModel)
    {
        super(clauseModel);
        clauseModel.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
    }
    protected ByDayClause(Class<ByDay> cls, RepeatIntervalModel repeatIntervalModel)
    {
        this(new SortedClauseModel<ByDay>(cls, ClauseType.BYDAY, repeatIntervalModel));
    }
    public JPanel getPanel()
    {
        return getPanel((Properties)null);
    }
    /**
     * Each call builds a new Panel, which adds its own listener to the shared clause model.
     */
    public JPanel getPanel(Properties properties)
    {
        return new Panel(properties);
    }
    public JPanel getCheckBoxPanel()
    {
        return getCheckBoxPanel((Properties)null);
    }
    /**
     * Each call builds a new CheckBoxPanel, which adds its own listener to the shared clause
     * model.
     */
    public JPanel getCheckBoxPanel(Properties properties)
    {
        return new CheckBoxPanel(properties);
    }
    /**
     * Each call returns a new handler that writes into this clause's model.
     */
    public ClauseSyntaxHandler getSyntaxHandler()
    {
        return (new SyntaxHandler());
    }
}
