/*
 * Keeps the BYSECOND part of a repeat interval as a sorted set of whole seconds, edited through a
 * grid of toggle buttons or loaded from comma-separated text. The only shared state is the
 * SortedClauseModel created for ClauseType.BYSECOND over the given RepeatIntervalModel. Button
 * presses add values to that model or remove them, and the panel's listener copies the model's
 * change events back onto the button selections. The syntax handler writes into the same model, so
 * parsed values reach a panel through its listener rather than by setting buttons directly.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.JPanel;

import oracle.dbtools.scheduler.panels.common.repeatinterval.component.ByClauseButtonPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.FlatButton;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SortedClauseModel;

/**
 * This is a sorted clause and allows for a collection of individual selections.
 */

public class BySecondClause extends
        AbstractRepeatIntervalClause<Integer, SortedClauseModel<Integer>> {
    /**
     * Wraps ByClauseButtonPanel so that changes in the RepeatIntervalModel are
     * reflected in the visible UI.
     */
    protected class Panel extends ByClauseButtonPanel {
        /**
         * Constructor
         */
        public Panel(Properties initialisationProperties) {
            // Buttons cover seconds 0 to 59, and the clause name is passed to the base panel; the
            // remaining arguments go to ByClauseButtonPanel unchanged.
            super(0, 59, 10, "BYSECOND", NO_CHECKBOX, NO_INITVAL);
            // Each panel registers its own listener on the shared model, so changes from any
            // source, including the syntax handler, also update this panel's buttons.
            clauseModel.addRepeatIntervalModelListener(
                    new RepeatIntervalChangeListener());
        }

        /**
         * The action listener that controls the clause buttons.
         */
        public void actionPerformed(ActionEvent event) {
            // The base class handles the event first, so the button selection read below reflects
            // its handling.
            super.actionPerformed(event);
            String action = event.getActionCommand();
            // All clause buttons share one action command, so the pressed value is recovered from
            // the source button instead of from the command.
            if (action.equals(clause)) {
                // got a clause button
                FlatButton button = (FlatButton)event.getSource();
                Object element = getClauseElement(button);
                // Elements that are not Integer are ignored and leave the model unchanged.
                if (element instanceof Integer) {
                    int element2 = ((Integer)element).intValue();
                    Boolean selected = isButtonSelected(button);
                    // A null selection state changes nothing; otherwise a deselected button
                    // removes its second and a selected one adds it, so selecting the button for
                    // 15 adds 15.
                    if (selected != null) {
                        if (!selected.booleanValue()) {
                            ((SortedClauseModel<Integer>)clauseModel)
                                    .remove(element2);
                        } else {
                            ((SortedClauseModel<Integer>)clauseModel)
                                    .add(element2);
                        }
                    }
                }
            } else if (action.equals("Clear")) {
                // Only the model is cleared here; the buttons follow through the change events
                // that reach the listener.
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
                // The model is shared with other clause types, so only BYSECOND events touch these
                // buttons.
                switch (event.getClauseType()) {
                    case BYSECOND:
                        // Property changes are skipped; only value changes alter button
                        // selections.
                        if (event.getEventType() !=
                                RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE) {
                            Object newValue = event.getNewValue();
                            Object oldValue = event.getOldValue();
                            // A single old value is deselected, for example old 5 and new null
                            // clears button 5; an array old value is left alone because an array
                            // new value resets every button below.
                            if (oldValue != null &&
                                    !oldValue.getClass().isArray()) {
                                changeButtonSelection(oldValue, false);
                            }
                            if (newValue != null) {
                                // An array replaces all selections at once; a single new value,
                                // such as 7, selects only that button.
                                if (newValue.getClass().isArray()) {
                                    Object[] newValues = (Object[])newValue;
                                    resetButtonSelections(newValues);
                                } else {
                                    changeButtonSelection(newValue, true);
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
     * SyntaxHandler for a BYSECOND clause.
     */
    protected class SyntaxHandler extends AbstractSyntaxHandler {
        /**
         * Initialises the clause with values from the value.
         */
        public void initialise(String value) {
            // A null value leaves the model as it is.
            if (value != null) {
                // Entries are trimmed, so "0, 15,30" adds 0, 15 and 30; an entry such as "x" or an
                // empty one fails Integer.valueOf and is skipped by the catch, and the remaining
                // entries still load.
                String[] entries = value.split(",");
                for (String entry : entries) {
                    entry = entry.trim();
                    try {
                        ((SortedClauseModel<Integer>)clauseModel)
                                .add(Integer.valueOf(entry));
                    } catch (Throwable t) {
                        // ignore entries that cannot be added
                    }
                }
            }
        }
    }

    /**
     * Constructor
     */
    public BySecondClause(RepeatIntervalModel repeatIntervalModel) {
        // Integer is the element type of the model built by the next constructor.
        this(Integer.class, repeatIntervalModel);
    }

    /**
     * Constructor
     */
    protected BySecondClause(SortedClauseModel<Integer> clauseModel) {
        super(clauseModel);
    }

    /**
     * Constructor
     */
    protected BySecondClause(Class<Integer> elementType,
            RepeatIntervalModel repeatIntervalModel) {
        // The model is tagged ClauseType.BYSECOND, which is the type the panel listener's switch
        // matches.
        this(new SortedClauseModel<Integer>(elementType, ClauseType.BYSECOND,
                repeatIntervalModel));
    }

    /**
     * Returns the panel.
     */
    public JPanel getPanel() {
        // A null property set is passed on to getPanel(Properties).
        return getPanel(null);
    }

    /**
     * Returns the panel.
     */
    public JPanel getPanel(Properties props) {
        // Every call builds a new Panel, which adds one more listener to the same model.
        return new Panel(props);
    }

    /**
     * Gets the ClauseSyntaxHandler.
     */
    public ClauseSyntaxHandler getSyntaxHandler() {
        // Each handler is new, but every handler writes into the same clauseModel.
        return new SyntaxHandler();
    }
}
