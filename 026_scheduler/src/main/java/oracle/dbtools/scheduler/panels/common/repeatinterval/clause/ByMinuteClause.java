/*
 * Builds the BYMINUTE part of a repeat interval from two sides that share one SortedClauseModel of
 * Integer: a button panel for minutes 0 to 59, and a syntax handler that reads a comma-separated
 * list of minutes. A click on a minute button adds or removes that minute in the model. The panel
 * also listens to the model and copies each value change back onto its buttons, so the buttons
 * follow the model even when a change comes from the parser or from the Clear action.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.event.ActionEvent;
import java.util.Properties;

import oracle.dbtools.scheduler.panels.common.repeatinterval.component.ByClauseButtonPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.FlatButton;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SortedClauseModel;

public class ByMinuteClause extends AbstractRepeatIntervalClause<Integer, SortedClauseModel<Integer>> {

	protected class Panel extends ByClauseButtonPanel {

		public Panel(final Properties props) {
			// The first two arguments bound the minute buttons. The "BYMINUTE" string is passed on
			// to the superclass, and props is not used here.
			super(0, 59, 10, "BYMINUTE");

			// add model listener
			RepeatIntervalChangeListener listener = new RepeatIntervalChangeListener();
			// Registered once per panel, so every panel built by getPanel tracks the shared model
			// for as long as the model keeps its listeners.
			clauseModel.addRepeatIntervalModelListener(listener);
		}

		public void actionPerformed(final ActionEvent event) {
			// The superclass handles the event before this method maps it onto the model.
			super.actionPerformed(event);

			final String actionCommand = event.getActionCommand();
			// a valid minute was clicked
			if (actionCommand.equals(this.clause)) {
				FlatButton button = (FlatButton) event.getSource();
				final Object clauseElement = getClauseElement(button);
				if (clauseElement instanceof Integer) {
					final int minute = ((Integer) clauseElement).intValue();
					// A null selection leaves the model untouched. Otherwise the button's new
					// state decides the call: selecting the minute 15 button calls add(15), and
					// deselecting it calls remove(15).
					Boolean selection = this.isButtonSelected(button);
					if (selection != null) {
						if (!selection.booleanValue())
							((SortedClauseModel<Integer>) clauseModel).remove(minute);
						else
							((SortedClauseModel<Integer>) clauseModel).add(minute);
					}
				}
			}
			// "Clear all" button was clicked, delete all elements
			else if (actionCommand.equals("Clear")) {
				// Only the model is cleared here. The buttons change only through the events the
				// model sends to the listener below.
				clauseModel.clear();
			}
		}

		protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener {

			public void repeatIntervalChanged(final RepeatIntervalModelEvent event) {

				switch (event.getClauseType()) {
				case BYMINUTE:
					// PROPERTY_CHANGE events are skipped, so only value changes reach the buttons.
					// A single old value is deselected before the new one is selected. An array
					// new value replaces the whole selection through resetButtonSelections, and an
					// array old value is never deselected one by one.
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

			// Each comma-separated piece is trimmed and parsed on its own. For example, "5, 30,x"
			// adds 5 and 30 and silently skips x. No range check is made here, so any integer that
			// parses is passed to the model.
			final String[] syntaxElements = syntax.split(",");
			for (final String syntaxElement : syntaxElements) {
				final String trimmedElement = syntaxElement.trim();

				// see if this is actually the number of the minutes
				try {
					final int minute = (Integer.valueOf(trimmedElement)).intValue();
					((SortedClauseModel<Integer>) clauseModel).add(minute);
				} catch (final Throwable t) {
					// non-numeric element, ignore
				}
			}
		}
	}

	/**
	 * The public constructor chains through the class-taking one, which builds a SortedClauseModel
	 * tagged ClauseType.BYMINUTE and hands it to the superclass.
	 */
	public ByMinuteClause(final RepeatIntervalModel repeatIntervalModel) {
		this(Integer.class, repeatIntervalModel);
	}

	protected ByMinuteClause(final SortedClauseModel<Integer> clauseModel) {
		super(clauseModel);
	}

	protected ByMinuteClause(final Class<Integer> minuteClass, final RepeatIntervalModel repeatIntervalModel) {
		this(new SortedClauseModel<Integer>(minuteClass, ClauseType.BYMINUTE, repeatIntervalModel));
	}

	public javax.swing.JPanel getPanel() {
		return getPanel(null);
	}

	/**
	 * Each call builds a new Panel, and that Panel adds one more listener to the same model.
	 */
	public javax.swing.JPanel getPanel(final Properties props) {
		return new Panel(props);
	}

	/**
	 * Each call returns a new handler. Every handler writes into the same clauseModel.
	 */
	public ClauseSyntaxHandler getSyntaxHandler() {
		return new SyntaxHandler();
	}

}
