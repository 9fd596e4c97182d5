/*
 * Binds the INTERVAL clause to a UnaryClauseModel<Integer> that starts at 1, with a spinner panel,
 * an upper bound that follows the FREQ clause, and a text parser and builder. The clause's own
 * model listener recomputes maxValue whenever the frequency's value changes. Each panel's spinner
 * listener clamps input to [minValue, maxValue] before writing it to the model, and each panel's
 * model listener pushes INTERVAL changes back into its spinner. The syntax handler leaves the
 * clause out of the built text when the interval is 1.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.scheduler.panels.common.repeatinterval.component.PropertyBasedPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Frequency;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.PreDefinedFrequency;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.UnaryClauseModel;

public class IntervalClause extends
        AbstractRepeatIntervalClause<Integer, UnaryClauseModel<Integer>> {
    /**
     * These bounds are shared by the clause's FREQ listener, which rewrites maxValue, and every
     * panel's spinner listener, which reads both; maxValue stays 7999 until a FREQ value event
     * arrives.
     */
    protected int minValue = 1;
    protected int maxValue = 7999;

    // ------------------------------------------------------
    public JPanel getPanel() {
        return getPanel(null);
    }

    public JPanel getPanel(Properties properties) {
        return new Panel(properties);
    }

    public ClauseSyntaxHandler getSyntaxHandler() {
        return new SyntaxHandler();
    }

    // ------------------------------------------------------
    protected IntervalClause(Class<Integer> valueClass,
            RepeatIntervalModel repeatIntervalModel) {
        this(new UnaryClauseModel<Integer>(valueClass, ClauseType.INTERVAL,
                repeatIntervalModel, 1));
    }

    public IntervalClause(RepeatIntervalModel repeatIntervalModel) {
        this(Integer.class, repeatIntervalModel);
    }

    protected IntervalClause(UnaryClauseModel<Integer> clauseModel) {
        super(clauseModel);
        // Registered in the constructor, so the bound follows FREQ even when no panel has been
        // built.
        clauseModel.addRepeatIntervalModelListener(
                new RepeatIntervalChangeListener());
    }

    // ------------------------------------------------------
    // when freq clause changes - adjust the interval's upper bound
    // depending on the actual frequency type.
    // ------------------------------------------------------
    protected class RepeatIntervalChangeListener
            implements RepeatIntervalModelListener {
        public void repeatIntervalChanged(RepeatIntervalModelEvent e) {
            switch (e.getClauseType()) {
            case FREQ: {
                if (e.getEventType() != RepeatIntervalModelEvent.EventType
                        .PROPERTY_CHANGE) {

                    // The limits use integer division: YEARLY and MONTHLY get 999 / 10 = 99,
                    // WEEKLY gets 999 / 20 = 49, DAILY gets 7999 / 40 = 199, HOURLY gets 7999 / 4
                    // = 1999. A null or user-defined frequency fails the instanceof test and gets
                    // 999.
                    Frequency o = (Frequency) e.getNewValue();
                    if (o instanceof PreDefinedFrequency) {
                        switch ((PreDefinedFrequency) o) {
                        case YEARLY:
                            // Changing maxValue does not touch the spinner's current value; the
                            // new limit is applied at the spinner's next change.
                            maxValue = 999 / 10;
                            break;
                        case MONTHLY:
                            maxValue = 999 / 10;
                            break;
                        case WEEKLY:
                            maxValue = 999 / 20;
                            break;
                        case DAILY:
                            maxValue = 7999 / 40;
                            break;
                        case HOURLY:
                            maxValue = 7999 / 4;
                            break;
                        case MINUTELY:
                            maxValue = 2999;
                            break;
                        case SECONDLY:
                            maxValue = 7999;
                            break;
                        default:
                            maxValue = 999;
                            break;
                        }
                    } else {
                        maxValue = 999;
                    }
                }
            }
                break;
            }
        }
    }

    protected class Panel extends PropertyBasedPanel {
        public Panel(Properties properties) {
            super(properties);
            try {
                jbInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            clauseModel.addRepeatIntervalModelListener(
                    new RepeatIntervalChangeListener());
        }

        protected void jbInit() throws Exception {
            this.setLayout(gridBagLayout1);

            // The spinner model's own range stays 1 to 7999, so the narrower frequency limit is
            // applied in the change listener below.
            intervalSpinner.setModel(intervalModel);
            intervalModel.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // An out-of-range value is reset to the bound, which fires this listener
                    // again; the bound is then in range and reaches the model. For example, with
                    // WEEKLY (max 49), typing 60 resets to 49, and 49 is then stored.
                    int intValue = intervalModel.getNumber().intValue();
                    if (intValue > maxValue)
                        intervalModel.setValue(maxValue);
                    else if (intValue < minValue)
                        intervalModel.setValue(minValue);
                    else
                        intervalModel_changed(e);
                }
            });
            this.add(intervalSpinner,
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                            new Insets(4, 4, 4, 4), 0, 0));
        }

        /**
         * Writes the spinner's value into the shared clause model; only values already checked
         * against the bounds by the change listener get here.
         */
        protected void intervalModel_changed(ChangeEvent e) {
            ((UnaryClauseModel<Integer>) clauseModel)
                    .set(intervalModel.getNumber().intValue());
        }

        protected GridBagLayout gridBagLayout1 = new GridBagLayout();
        protected JLabel intervalLabel = new JLabel();
        protected JSpinner intervalSpinner = new JSpinner();
        /**
         * Starts at 1 with a step of 1, matching the clause model's initial value.
         */
        protected SpinnerNumberModel intervalModel = new SpinnerNumberModel(1, 1,
                7999, 1);

        // ------------------------------------------------------
        // when interval changes update UI
        // ------------------------------------------------------
        protected class RepeatIntervalChangeListener
                implements RepeatIntervalModelListener {
            public void repeatIntervalChanged(RepeatIntervalModelEvent e) {
                switch (e.getClauseType()) {
                case INTERVAL:
                    if (e.getEventType() != RepeatIntervalModelEvent.EventType
                            .PROPERTY_CHANGE) {

                        Object o = e.getNewValue();
                        // Setting the spinner fires its change listener, so an incoming value is
                        // clamped to the current bounds and written back to the clause model.
                        intervalModel.setValue(o);
                    }
                    break;
                }
            }
        }
    }

    // ------------------------------------------------------
    // HANDLING NON-GUI INITIALISATION
    // ------------------------------------------------------
    protected class SyntaxHandler
            extends AbstractRepeatIntervalClause.AbstractSyntaxHandler {
        protected SyntaxHandler() {
            super();
        }

        /**
         * Null leaves the model unchanged. "5" stores 5, while text that is not a number, such as
         * "x", stores 1; no range check is made here, so "9000" is stored as 9000.
         */
        public void initialise(String value) {
            if (value != null) {
                try {
                    Integer i = Integer.valueOf(value);
                    ((UnaryClauseModel<Integer>) clauseModel).set(i);
                } catch (Throwable e) {
                    ((UnaryClauseModel<Integer>) clauseModel).set(1);
                }
            }
        }

        public StringBuilder buildClause(StringBuilder sb, String s) {
            // An interval of 1 or less adds nothing to the clause text; for example, 2 is passed
            // on to the superclass builder and 1 returns sb unchanged.
            if (clauseModel.get().intValue() > 1) {
                return super.buildClause(sb, s);
            } else {
                return sb;
            }
        }
    }
}
