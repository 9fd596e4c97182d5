/*
 * Keeps the BYSETPOS part of a repeat interval as a sorted set of integers, edited with a spinner
 * from -9999 to 9999 and Add, Remove and Clear buttons, or loaded from comma-separated text. The
 * spinner holds one candidate value and skips zero, and the buttons push that value into or out of
 * a SortedClauseModel created for ClauseType.BYSETPOS over the given RepeatIntervalModel. This
 * panel registers no model listener, so it shows only the spinner value and not the stored set.
 * The syntax handler fills the same model directly and does not apply the spinner's range or its
 * zero rule.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.PropertyBasedPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SortedClauseModel;

/**
 * This is a sorted clause and allows for a collection of individual selections.
 */
public class BySetPosClause extends
        AbstractRepeatIntervalClause<Integer, SortedClauseModel<Integer>> {
    /**
     * Handles the UI for a BYSETPOS
     */
    protected class Panel extends PropertyBasedPanel {
        /**
         * Holds the previous value of the spinner to use for validation.
         */
        protected int previousSpinnerValue = 1;

        /**
         * GridbagLayout
         */
        protected GridBagLayout gridBagLayout1 = new GridBagLayout();

        /**
         * JSpinner
         */
        protected JSpinner numberSpinner = new JSpinner();

        /**
         * Spinner model
         */
        protected SpinnerNumberModel numberSpinnerModel =
                new SpinnerNumberModel((int)previousSpinnerValue, -9999, 9999,
                        1);

        /**
         * JButton for the add button.
         */
        protected JButton addButton = new JButton();

        /**
         * JButton for the remove button.
         */
        protected JButton removeButton = new JButton();

        /**
         * JButton for the clear button.
         */
        protected JButton clearButton = new JButton();

        /**
         * Constructor
         */
        public Panel(Properties props) {
            // The superclass receives the properties before jbInit builds the components.
            super(props);
            // A failure in jbInit is printed and not rethrown, so the panel is still returned,
            // possibly only partly built.
            try {
                jbInit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Initialises the UI for the panel.
         */
        protected void jbInit() throws Exception {
            // The layout is set before any component is added.
            this.setLayout(gridBagLayout1);
            numberSpinner.setMinimumSize(new Dimension(64, 19));
            numberSpinner.setPreferredSize(new Dimension(64, 19));
            // The spinner uses the bounded model instead of the default unbounded one.
            numberSpinner.setModel(numberSpinnerModel);
            // When the spinner lands on 0, it is moved past zero in the direction of travel. For
            // example, with previous value 1, stepping down gives 0, so the value becomes -1; with
            // previous value -1, stepping up gives 0, so it becomes 1. The setValue call fires
            // this listener again with the nonzero value.
            numberSpinnerModel
                    .addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent event) {
                            if (numberSpinnerModel.getNumber().intValue() ==
                                    0) {
                                if (previousSpinnerValue > 0) {
                                    numberSpinnerModel.setValue(new Integer(-1));
                                } else {
                                    numberSpinnerModel.setValue(new Integer(1));
                                }
                            }
                            // The value is recorded after any correction, so the next zero
                            // decision knows which side the spinner came from.
                            previousSpinnerValue =
                                    numberSpinnerModel.getNumber().intValue();
                        }
                    });
            addButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_ADD"));
            // The command strings are set, but each button's own listener calls its handler
            // directly, so the handlers do not read these commands.
            addButton.setActionCommand("Add");
            addButton.setToolTipText(SchedulerArb
                    .get("REPEAT_INTERVAL_CLAUSE_ADD_TOOLTIP"));
            addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addButton_actionPerformed(e);
                }
            });
            // Zero margins keep the text buttons compact next to the spinner.
            addButton.setMargin(new Insets(0, 0, 0, 0));
            removeButton
                    .setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_REMOVE"));
            removeButton.setActionCommand("Del");
            removeButton.setToolTipText(SchedulerArb
                    .get("REPEAT_INTERVAL_CLAUSE_REMOVE_TOOLTIP"));
            removeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeButton_actionPerformed(e);
                }
            });
            removeButton.setMargin(new Insets(0, 0, 0, 0));
            clearButton
                    .setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL"));
            clearButton.setActionCommand("Clear");
            clearButton.setToolTipText(SchedulerArb
                    .get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL_TOOLTIP"));
            clearButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    clearButton_actionPerformed(e);
                }
            });
            clearButton.setMargin(new Insets(0, 0, 0, 0));

            // All four controls sit in row 1, columns 0 to 3.
            add(numberSpinner, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(4, 4, 4, 4), 0, 0));
            add(addButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(4, 4, 4, 4), 0, 0));
            add(removeButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(4, 4, 4, 4), 0, 0));
            // Only the clear button has weight 1.0, so it takes up the extra space, and NORTHWEST
            // anchoring keeps the whole row at the top left.
            add(clearButton, new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(4, 4, 4, 4), 0, 0));
        }

        /**
         * Enables or disables this panel.  Disabling resets the spinner to 1.
         */
        public void setEnabled(boolean enable) {
            // Disabling sets the spinner back to 1, and the change listener then also sets
            // previousSpinnerValue to 1; the clause model is not touched.
            if (!enable) {
                // reset the spinner model
                numberSpinnerModel.setValue(new Integer(1));
            }
            // Every control is disabled or enabled along with the panel itself.
            numberSpinner.setEnabled(enable);
            addButton.setEnabled(enable);
            removeButton.setEnabled(enable);
            clearButton.setEnabled(enable);
            super.setEnabled(enable);
        }

        /**
         * called when the add button is pressed
         */
        protected void addButton_actionPerformed(ActionEvent e) {
            // The current spinner value is added; because of the spinner's change listener, this
            // value is never 0 when the spinner is used.
            Integer element = numberSpinnerModel.getNumber().intValue();
            ((SortedClauseModel<Integer>)clauseModel).add(element);
        }

        /**
         * called when the remove button is pressed.
         */
        protected void removeButton_actionPerformed(ActionEvent e) {
            // The current spinner value is removed from the model; the spinner itself stays where
            // it is.
            Integer element = numberSpinnerModel.getNumber().intValue();
            ((SortedClauseModel<Integer>)clauseModel).remove(element);
        }

        /**
         * called when the clear button is pressed.
         */
        protected void clearButton_actionPerformed(ActionEvent e) {
            // The whole set is emptied, whatever the spinner shows.
            clauseModel.clear();
        }
    }

    /**
     * SyntaxHandler for a BYSETPOS clause.
     */
    protected class SyntaxHandler extends AbstractSyntaxHandler {
        /**
         * Initialises the clause with values from the value.
         */
        public void initialise(String value) {
            // A null value leaves the model as it is.
            if (value != null) {
                // For example, "1, -1" adds 1 and -1; an entry that Integer.valueOf cannot parse,
                // or that the model rejects by throwing, is skipped, and the rest still load.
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
    public BySetPosClause(RepeatIntervalModel repeatIntervalModel) {
        // Integer is the element type of the model built by the next constructor.
        this(Integer.class, repeatIntervalModel);
    }

    /**
     * Constructor
     */
    protected BySetPosClause(SortedClauseModel<Integer> clauseModel) {
        super(clauseModel);
    }

    /**
     * Constructor
     */
    protected BySetPosClause(Class<Integer> elementType,
            RepeatIntervalModel repeatIntervalModel) {
        // The model is tagged ClauseType.BYSETPOS, so its events identify this clause on the
        // shared RepeatIntervalModel.
        this(new SortedClauseModel<Integer>(elementType, ClauseType.BYSETPOS,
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
        // Every call builds a separate Panel with its own spinner, all writing to the same model.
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
