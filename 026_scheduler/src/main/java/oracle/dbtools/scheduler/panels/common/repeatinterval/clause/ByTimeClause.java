package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.JPanel;

import oracle.dbtools.scheduler.panels.common.repeatinterval.component.TimePanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SortedClauseModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Time;

/**
 * This is a sorted clause and allows for a collection of individual selections
 * made using the TimePanel.
 */

public class ByTimeClause extends
        AbstractRepeatIntervalClause<Time, SortedClauseModel<Time>> {
    /**
     * Wraps TimePanel by introducing the changes in the RepeatIntervalModel to
     * the UI.  That is, when the model changes, the change is reflected in the
     * visible UI.
     */
    protected class NoHourPanel extends TimePanel {
        /**
         * Constructor
         */
        public NoHourPanel() {
            this((Properties)null);
        }

        /**
         * Constructor
         */
        public NoHourPanel(Properties initialisationProperties) {
            // The default shows neither the hour nor the seconds field.
            this(initialisationProperties, false, false, null);
        }

        /**
         * Constructor
         */
        protected NoHourPanel(Properties initialisationProperties,
                boolean showHour,
                boolean showSeconds, Time[] selections) {
            // The listener is added after the superclass has built the time controls, so
            // changeSelection has something to act on.
            super(initialisationProperties, showHour, showSeconds, false,
                    selections);
            clauseModel.addRepeatIntervalModelListener(
                    new RepeatIntervalChangeListener());
        }

        /**
         * The action listener that controls the add, remove and clear buttons.
         */
        public void actionPerformed(ActionEvent event) {
            super.actionPerformed(event);
            String action = event.getActionCommand();
            if (action.equals("Add")) {
                // Add and Del both act on the time currently entered in the panel, not on a
                // selected list entry.
                Time element = getClauseElement();
                ((SortedClauseModel<Time>)clauseModel).add(element);
            } else if (action.equals("Del")) {
                Time element = getClauseElement();
                ((SortedClauseModel<Time>)clauseModel).remove(element);
            } else if (action.equals("Clear")) {
                clauseModel.clear();
            }
        }

        /**
         * Called when the RepeatInterval model changes.  This listener is used
         * to respond to changes in the model and to make corresponding changes
         * to the visible UI.
         */
        protected class RepeatIntervalChangeListener
                implements RepeatIntervalModelListener {
            /**
             * Use the RepeatIntervalModelEvent to update the UI.
             */
            public void repeatIntervalChanged(RepeatIntervalModelEvent event) {
                switch (event.getClauseType()) {
                    case BYTIME:
                        if (event.getEventType() !=
                                RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE) {
                            Object newValue = event.getNewValue();
                            Object oldValue = event.getOldValue();
                            // A single old value is deselected. Array values mark a bulk change
                            // and are handled by resetSelections below.
                            if (oldValue != null && !oldValue.getClass().
                                                        isArray()) {
                                Time oldTime = (Time)event.getOldValue();
                                changeSelection(oldTime, false);
                            }
                            if (newValue != null) {
                                if (newValue.getClass().isArray()) {
                                    Time[] newTimes = (Time[])newValue;
                                    resetSelections(newTimes);
                                } else {
                                    Time newTime = (Time)newValue;
                                    changeSelection(newTime, true);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A NoHourPanel that also shows the hour.
     */
    protected class HourPanel extends NoHourPanel {
        /**
         * Constructor
         */
        public HourPanel() {
            this((Properties)null);
        }

        /**
         * Constructor
         */
        public HourPanel(Properties initialisationProperties) {
            // HourPanel differs from NoHourPanel only by setting showHour to true.
            this(initialisationProperties, true, false, null);
        }

        /**
         * Constructor
         */
        protected HourPanel(Properties initialisationProperties,
                boolean showHour,
                boolean showSeconds, Time[] selections) {
            super(initialisationProperties, showHour, showSeconds, selections);
        }
    }

    /**
     * SyntaxHandler for a ByTime clause.
     */
    protected class SyntaxHandler extends AbstractSyntaxHandler {
        /**
         * Initialises the clause with values from the value.
         */
        public void initialise(String value) {
            if (value != null) {
                String[] entries = value.split(",");
                for (String entry : entries) {
                    entry = entry.trim();
                    // only entries of 4 or 6 digits are accepted; a 6 digit
                    // entry has an extra leading two digit field
                    if (entry == null ||
                            !(entry.length() == 4 || entry.length() == 6)) {
                        continue;
                    }
                    Integer small = null;
                    Integer big = null;
                    Integer huge = null;
                    try {
                        // Start and end begin one field before the string, so each advance of 2
                        // moves to the next two-digit field.
                        int start = -2;
                        int end = 0;
                        // For "123045" the fields are 12, 30 and 45, giving Time(45, 30, 12). For
                        // "3045" small stays null, giving Time(45, 30, null).
                        if (entry.length() == 6) {
                            start = start + 2;
                            end = end + 2;
                            small = Integer.parseInt(entry
                                    .substring(start, end));
                        }
                        start = start + 2;
                        end = end + 2;
                        big = Integer.parseInt(entry.substring(start, end));
                        start = start + 2;
                        end = end + 2;
                        huge = Integer.parseInt(entry.substring(start, end));
                        ((SortedClauseModel<Time>)clauseModel)
                                .add(new Time(huge, big, small));
                    } catch (Throwable t) {
                        // invalid time
                    }
                }
            }
        }
    }

    /**
     * Constructor
     */
    public ByTimeClause(RepeatIntervalModel repeatIntervalModel) {
        this(Time.class, repeatIntervalModel);
    }

    /**
     * Constructor
     */
    protected ByTimeClause(SortedClauseModel<Time> clauseModel) {
        super(clauseModel);
    }

    /**
     * Constructor
     */
    protected ByTimeClause(Class<Time> elementType,
            RepeatIntervalModel repeatIntervalModel) {
        // The model is tied to BYTIME so that its events match the case in the change listener.
        this(new SortedClauseModel<Time>(elementType, ClauseType.BYTIME,
                repeatIntervalModel));
    }

    /**
     * Returns the panel.
     */
    public JPanel getPanel() {
        return getPanel(null);
    }

    /**
     * Returns the panel.
     */
    public JPanel getPanel(Properties initialisationProperties) {
        // The default panel is the one with the hour field shown.
        return getHourPanel(initialisationProperties);
    }

    /**
     * Returns the hour panel.
     */
    public JPanel getHourPanel() {
        return getHourPanel(null);
    }

    /**
     * Returns the hour panel.
     */
    public JPanel getHourPanel(Properties initialisationProperties) {
        return new HourPanel(initialisationProperties);
    }

    /**
     * Returns the no hour panel.
     */
    public JPanel getNoHourPanel() {
        return getNoHourPanel(null);
    }

    /**
     * Returns the no hour panel.
     */
    public JPanel getNoHourPanel(Properties initialisationProperties) {
        return new NoHourPanel(initialisationProperties);
    }

    /**
     * Gets the ClauseSyntaxHandler.
     */
    public ClauseSyntaxHandler getSyntaxHandler() {
        return new SyntaxHandler();
    }
}
