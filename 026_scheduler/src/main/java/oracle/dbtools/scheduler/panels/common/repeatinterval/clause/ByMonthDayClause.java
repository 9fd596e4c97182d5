/*
 * Builds the BYMONTHDAY part of a repeat interval: a button panel for days 1 to 31 and a syntax
 * handler for a comma-separated list of day numbers, both feeding one SortedClauseModel of
 * Integer. A click on a day button adds or removes that day in the model. A model listener copies
 * each value change back onto the buttons, so parsed or cleared values show up on every panel
 * built for the model.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.event.ActionEvent;
import java.util.Properties;

import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.ByClauseButtonPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.FlatButton;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SortedClauseModel;

public class ByMonthDayClause extends AbstractRepeatIntervalClause<Integer, SortedClauseModel<Integer>> {

	protected class Panel extends ByClauseButtonPanel {

		public Panel(final Properties props) {
			// Like the minute panel, it passes a range and a clause string to the superclass. It
			// also passes a resource string looked up by key and the NO_INITVAL option. props is
			// not used.
			super(1, 31, 7, "BYMONTHDAY", SchedulerArb.getString("REPEAT_INTERVAL_CLAUSE_BYMONTHDAY_PANEL_CHECKBOX"),
					ByClauseButtonPanel.NO_INITVAL);

			// add model listener
			RepeatIntervalChangeListener listener = new RepeatIntervalChangeListener();
			// Registered once per panel, so every panel built by getPanel follows the shared
			// model.
			clauseModel.addRepeatIntervalModelListener(listener);
		}

		public void actionPerformed(final ActionEvent event) {
			super.actionPerformed(event);

			final String actionCommand = event.getActionCommand();
			// a valid day was clicked
			if (actionCommand.equals(this.clause)) {
				FlatButton button = (FlatButton) event.getSource();
				final Object clauseElement = getClauseElement(button);
				if (clauseElement instanceof Integer) {
					final int day = ((Integer) clauseElement).intValue();
					// A null selection leaves the model untouched. Otherwise selecting day 15
					// calls add(15), and deselecting it calls remove(15).
					Boolean selection = this.isButtonSelected(button);
					if (selection != null) {
						if (!selection.booleanValue())
							((SortedClauseModel<Integer>) clauseModel).remove(day);
						else
							((SortedClauseModel<Integer>) clauseModel).add(day);
					}
				}
			}
			// "Clear all" button was clicked, delete all elements
			else if (actionCommand.equals("Clear")) {
				// Only the model is cleared here. The buttons follow through the listener below.
				clauseModel.clear();
			}
		}

		protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener {

			public void repeatIntervalChanged(final RepeatIntervalModelEvent event) {

				switch (event.getClauseType()) {
				case BYMONTHDAY:
					// PROPERTY_CHANGE events are skipped. A single old day is deselected before
					// the new one is selected, and an array new value resets the whole selection
					// at once.
					if (event.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE) {
						final Object clause = event.getNewValue();
						final Object oldClause = event.getOldValue();

						if (oldClause != null && !oldClause.getClass().isArray()) {
							changeButtonSelection(oldClause, false);
						}

						if (clause != null) {
							if (clause.getClass().isArray())
								resetButtonSelections((Object[]) clause);
							else
								changeButtonSelection(clause, true);
						}
					}
					break;
				}
			}

		}
	}

	protected class SyntaxHandler extends AbstractRepeatIntervalClause.AbstractSyntaxHandler {

		protected SyntaxHandler() {
			super();
		}

		public void initialise(final String syntax) {
			if (syntax == null)
				return;

			// Pieces are split on commas, trimmed and parsed one by one. For example, "1, 15,
			// last" adds 1 and 15 and skips "last". No range check is made here, so values outside
			// 1 to 31 that parse also reach the model.
			final String[] syntaxElements = syntax.split(",");
			for (final String syntaxElement : syntaxElements) {
				final String trimmedElement = syntaxElement.trim();

				// see if this is actually the number of the days
				try {
					final int day = (Integer.valueOf(trimmedElement)).intValue();
					((SortedClauseModel<Integer>) clauseModel).add(day);
				} catch (final Throwable t) {
					// non-numeric element, ignore
				}
			}
		}
	}

	/**
	 * The public constructor chains through the class-taking one, which builds a SortedClauseModel
	 * tagged ClauseType.BYMONTHDAY.
	 */
	public ByMonthDayClause(final RepeatIntervalModel repeatIntervalModel) {
		this(Integer.class, repeatIntervalModel);
	}

	protected ByMonthDayClause(final SortedClauseModel<Integer> clauseModel) {
		super(clauseModel);
	}

	protected ByMonthDayClause(final Class<Integer> dayClass, final RepeatIntervalModel repeatIntervalModel) {
		this(new SortedClauseModel<Integer>(dayClass, ClauseType.BYMONTHDAY, repeatIntervalModel));
	}

	public javax.swing.JPanel getPanel() {
		return getPanel(null);
	}

	/**
	 * Each call builds a new Panel, and that Panel adds another listener to the shared model.
	 */
	public javax.swing.JPanel getPanel(final Properties props) {
		return new Panel(props);
	}

	public ClauseSyntaxHandler getSyntaxHandler() {
		return new SyntaxHandler();
	}

}
