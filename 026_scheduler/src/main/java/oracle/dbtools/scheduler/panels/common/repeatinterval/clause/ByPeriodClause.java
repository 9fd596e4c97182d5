/*
 * Builds the BYPERIOD part of a repeat interval: a panel with a number spinner and Add, Remove and
 * Clear buttons, plus a syntax handler for a comma-separated list of integers. Both write to one
 * SortedClauseModel of Integer. Unlike the other clause panels here, this Panel registers no model
 * listener of its own, so changes flow from the panel into the model and nothing copies model
 * changes back onto the panel. Add and Remove act on whatever number the spinner shows at the time
 * of the click.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.PropertyBasedPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SortedClauseModel;

public class ByPeriodClause extends AbstractRepeatIntervalClause<Integer, SortedClauseModel<Integer>> {

	protected class Panel extends PropertyBasedPanel {

		// store previous value of number spinner to figure out, if skipped 0 during spinning
		protected int previousSpinnerValue = 1;

		// gridbag layout
		protected GridBagLayout gridBagLayout1 = new GridBagLayout();

		// panels control components
		protected JSpinner numberSpinner = new JSpinner();
		/**
		 * The arguments are the initial value (previousSpinnerValue, which is 1), then a minimum
		 * of 1, a maximum of 100 and a step of 1.
		 */
		protected SpinnerNumberModel numberSpinnerModel = new SpinnerNumberModel(previousSpinnerValue, 1, 100, 1);
		protected JButton addButton = new JButton();
		protected JButton removeButton = new JButton();
		protected JButton clearButton = new JButton();

		public Panel(final Properties props) {
			super(props);
			try {
				jbInit();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		protected void jbInit() throws Exception {
			setLayout(gridBagLayout1);

			numberSpinner.setMinimumSize(new Dimension(64, 19));
			numberSpinner.setPreferredSize(new Dimension(64, 19));
			numberSpinner.setModel(numberSpinnerModel);
			numberSpinnerModel.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(final ChangeEvent e) {
					// The value 0 is stepped over. Coming down from a positive value, such as 1 to
					// 0, it jumps to -1. Otherwise, such as -1 to 0, it jumps to 1. setValue fires
					// this listener again with a non-zero value, so the nested call just records
					// that value and stops.
					if (numberSpinnerModel.getNumber().intValue() == 0) {
						if (previousSpinnerValue > 0)
							numberSpinnerModel.setValue(Integer.valueOf(-1));
						else
							numberSpinnerModel.setValue(Integer.valueOf(1));
					}
					// Records the value after any adjustment, so the next 0 is judged against the
					// number actually shown.
					previousSpinnerValue = numberSpinnerModel.getNumber().intValue();
				}
			});
			addButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_ADD"));
			addButton.setActionCommand("Add");
			addButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_ADD_TOOLTIP"));
			addButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					addButton_actionPerformed(e);
				}
			});
			addButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
			removeButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_REMOVE"));
			removeButton.setActionCommand("Del");
			removeButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_REMOVE_TOOLTIP"));
			removeButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					removeButton_actionPerformed(e);
				}
			});
			removeButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
			clearButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL"));
			clearButton.setActionCommand("Clear");
			clearButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL_TOOLTIP"));
			clearButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					clearButton_actionPerformed(e);
				}
			});
			clearButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
			this.add(numberSpinner, new java.awt.GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
					java.awt.GridBagConstraints.NONE, new java.awt.Insets(4, 4, 4, 4), 0, 0));
			this.add(addButton, new java.awt.GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
					java.awt.GridBagConstraints.NONE, new java.awt.Insets(4, 4, 4, 4), 0, 0));
			this.add(removeButton, new java.awt.GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
					java.awt.GridBagConstraints.NONE, new java.awt.Insets(4, 4, 4, 4), 0, 0));
			// Only the Clear button, the last in the single row, has weights of 1.0, so it takes
			// all spare space and the other controls stay at the top left.
			this.add(clearButton, new java.awt.GridBagConstraints(3, 1, 1, 1, 1.0, 1.0, java.awt.GridBagConstraints.NORTHWEST,
					java.awt.GridBagConstraints.NONE, new java.awt.Insets(4, 4, 4, 4), 0, 0));
		}

		protected void addButton_actionPerformed(final ActionEvent event) {
			// Passes the current spinner value to the model. Any duplicate handling is left to
			// SortedClauseModel.
			final Integer number = numberSpinnerModel.getNumber().intValue();
			((SortedClauseModel<Integer>) clauseModel).add(number);
		}

		protected void removeButton_actionPerformed(final ActionEvent event) {
			// Removes the current spinner value from the model, whatever entries the list holds.
			final Integer number = numberSpinnerModel.getNumber().intValue();
			((SortedClauseModel<Integer>) clauseModel).remove(number);
		}

		protected void clearButton_actionPerformed(final ActionEvent event) {
			// Empties the model. Nothing on this panel needs resetting, because the panel shows no
			// list.
			clauseModel.clear();
		}
	}

	protected class SyntaxHandler extends AbstractRepeatIntervalClause.AbstractSyntaxHandler {

		protected SyntaxHandler() {
			super();
		}

		public void initialise(final String syntax) {
			if (syntax == null)
				return;

			// Any integer that parses is added, including 0 and negatives. For example, "1, -1, x"
			// adds 1 and -1 and skips x, with no spinner range applied.
			final String[] syntaxElements = syntax.split(",");
			for (final String syntaxElement : syntaxElements) {
				final String trimmedElement = syntaxElement.trim();

				// see if this is actually the number
				try {
					final int number = (Integer.valueOf(trimmedElement)).intValue();
					((SortedClauseModel<Integer>) clauseModel).add(number);
				} catch (final Throwable t1) {
					// non-numeric element, ignore
				}
			}
		}
	}

	/**
	 * The public constructor chains through the class-taking one, which builds a SortedClauseModel
	 * tagged ClauseType.BYPERIOD.
	 */
	public ByPeriodClause(final RepeatIntervalModel repeatIntervalModel) {
		this(Integer.class, repeatIntervalModel);
	}

	protected ByPeriodClause(final SortedClauseModel<Integer> clauseModel) {
		super(clauseModel);
	}

	protected ByPeriodClause(final Class<Integer> periodClass, final RepeatIntervalModel repeatIntervalModel) {
		this(new SortedClauseModel<Integer>(periodClass, ClauseType.BYPERIOD, repeatIntervalModel));
	}

	public JPanel getPanel() {
		return getPanel(null);
	}

	/**
	 * Each call builds a new Panel that reads the model's current contents nowhere.
	 */
	public JPanel getPanel(final Properties props) {
		return new Panel(props);
	}

	/**
	 * Each call returns a new handler. Every handler writes into the same clauseModel.
	 */
	public ClauseSyntaxHandler getSyntaxHandler() {
		return new SyntaxHandler();
	}
}
