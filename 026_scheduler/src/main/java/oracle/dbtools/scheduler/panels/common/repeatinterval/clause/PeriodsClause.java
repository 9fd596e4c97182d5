/*
 * Edits one integer clause of type PERIODS in a shared repeat-interval model, using a panel with
 * an include checkbox, a label and a spinner limited to 1 through 100. The UnaryClauseModel is the
 * single source of truth. User edits flow into it, and its events flow back to set the checkbox,
 * enablement and spinner. BYPERIOD events also nudge the spinner upward while the clause is
 * excluded. The syntax handler parses text into that model.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.PropertyBasedPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.UnaryClauseModel;

public class PeriodsClause extends AbstractRepeatIntervalClause<Integer, UnaryClauseModel<Integer>> {

	/**
	 * Creates a unary model of type PERIODS, with Integer elements, attached to the given
	 * repeat-interval model.
	 */
	public PeriodsClause(RepeatIntervalModel model) {
		this(Integer.class, model);
	}
	
	protected PeriodsClause(UnaryClauseModel<Integer> model) {
		super(model);
	}
	
	protected PeriodsClause(Class<Integer> elementClass, RepeatIntervalModel model) {
		this(new UnaryClauseModel<Integer>(elementClass, ClauseType.PERIODS, model));
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.scheduler.panels.common.repeatinterval.clause.RepeatIntervalClause#getPanel()
	 */
	@Override
	public JPanel getPanel() {
		return getPanel(null);
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.scheduler.panels.common.repeatinterval.clause.RepeatIntervalClause#getPanel(java.util.Properties)
	 */
	@Override
	public JPanel getPanel(Properties properties) {
		// A fresh panel, with its own model listener, comes back on every call.
		return new Panel(properties);
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.scheduler.panels.common.repeatinterval.clause.RepeatIntervalClause#getSyntaxHandler()
	 */
	@Override
	public ClauseSyntaxHandler getSyntaxHandler() {
		return new SyntaxHandler();
	}

	protected class Panel extends PropertyBasedPanel {
		protected GridBagLayout gridBagLayout1 = new GridBagLayout();
		protected JSpinner periodsSpinner;		
		protected SpinnerNumberModel periodsModel;
		protected JLabel periodsLabel;
		private JCheckBox includeCheckBox = new JCheckBox();

		public Panel(Properties properties) {
			super(properties);
			try {
				jbInit();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			// Added only after jbInit has built the components the listener touches.
			clauseModel.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
		}

		protected void jbInit() throws Exception {
			setLayout(gridBagLayout1);
			this.periodsSpinner = new JSpinner();
			this.periodsLabel = new JLabel();
			// Starts at 1 and moves in steps of 1 between 1 and 100.
			this.periodsModel = new SpinnerNumberModel(1, 1, 100, 1);
			includeCheckBox.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_PERIODS_TAB_INCLUDE"));
			includeCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					includeCheckBox_actionPerformed(actionEvent);
				}
			});
			this.periodsLabel.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_PERIODS_TAB_PERIODS"));
			this.periodsSpinner.setModel(this.periodsModel);
			this.periodsModel.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent changeEvent) {
					// The enabled check stops programmatic updates made while the clause is
					// excluded from reaching the model.
					if (periodsSpinner.isEnabled()) {
						periodsModel_changed(changeEvent);
					}
				}
			});
			this.add(includeCheckBox, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			this.add(periodsLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			this.add(this.periodsSpinner, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
			// Whatever the model already holds, the clause shows as excluded until a PERIODS event
			// arrives.
			enableClause(false);
		}

		@SuppressWarnings("unchecked")
		public Integer getSelectedClauseElement() {
			return this.periodsModel.getNumber().intValue();
		}
		
		protected void periodsModel_changed(ChangeEvent changeEvent) {
			((UnaryClauseModel<Integer>)clauseModel).set(getSelectedClauseElement());
		}
		
		/**
		 * Returns early for null, or when checkEnabled is true and the spinner is enabled. It then
		 * sets the spinner only if the element is larger: spinner 3 with element 10 gives 10, and
		 * element 2 leaves 3.
		 */
		protected void selectClauseElement(Integer clauseElement, boolean checkEnabled) {
			if (clauseElement == null || (checkEnabled && periodsSpinner.isEnabled())) {
				return;
			}
			Integer selectedClauseElement = getSelectedClauseElement();
			if (selectedClauseElement == null || selectedClauseElement.intValue() < clauseElement.intValue()) {
				this.periodsModel.setValue(clauseElement);
			}
		}
		
		protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener {
			@SuppressWarnings("unchecked")
			@Override
			public void repeatIntervalChanged(RepeatIntervalModelEvent changeEvent) {
				switch(changeEvent.getClauseType()) {
					case PERIODS:
						if (changeEvent.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE ) {
							// Calling enableClause first matters. A null value disables the
							// spinner before the reset to 1, so 1 is not stored. A non-null value
							// enables it, so setting the spinner writes that value back through
							// periodsModel_changed.
							enableClause(changeEvent.getNewValue() != null);
							if (changeEvent.getNewValue() == null) {
								periodsModel.setValue(1);
							} else {
								periodsModel.setValue(changeEvent.getNewValue());
							}
						}
						break;
					case BYPERIOD:
						if (changeEvent.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE) {
							if (changeEvent.getNewValue() != null) {
								// For an array of BYPERIOD elements, only the last counts: [4, 9]
								// passes 9. An empty array is ignored, as is a null value.
								if (changeEvent.getNewValue().getClass().isArray()) {	
									Integer[] elements = (Integer[])changeEvent.getNewValue();
									if (elements.length > 0) {
										selectClauseElement(elements[elements.length-1], true);	
									}
								} else {
									selectClauseElement((Integer)changeEvent.getNewValue(), true);
								}
							}
						}
						break;	
					default:
				}
			}
		}	
		
		/**
		 * Triggered by the user toggling the checkbox. When included, the spinner's value is
		 * stored; when excluded, the model becomes null. The resulting event returns through the
		 * PERIODS case.
		 */
		private void includeCheckBox_actionPerformed(ActionEvent actionEvent) {
			boolean included = includeCheckBox.isSelected();
			enableClause(included);
			if (included) {
				periodsModel_changed(null);
			} else {
				((UnaryClauseModel<Integer>)clauseModel).set(null);
			}
		}
		
		private void enableClause(boolean enabled) {
			includeCheckBox.getModel().setSelected(enabled);			
			periodsLabel.setEnabled(enabled);
			periodsSpinner.setEnabled(enabled);
		}
	}
	
	protected class SyntaxHandler extends AbstractRepeatIntervalClause.AbstractSyntaxHandler {
		
		protected SyntaxHandler() {					
		}

		@Override
		public void initialise(String value) {
			// A null argument changes nothing. "12" stores 12, while unparsable text like "abc"
			// stores null.
			if (value != null) {
				try {
					((UnaryClauseModel<Integer>)clauseModel).set(Integer.valueOf(value));
				} catch (Throwable tr) {
					((UnaryClauseModel<Integer>)clauseModel).set(null);
				}
			}

		}
	}
}
