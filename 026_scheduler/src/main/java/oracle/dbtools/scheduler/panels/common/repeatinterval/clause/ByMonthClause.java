/*
 * Builds the BYMONTH part of a repeat interval: twelve check boxes labelled with the default
 * locale's month names, and a syntax handler that reads one-based month numbers or Month constant
 * names. Both sides write to one SortedClauseModel of Month. The map returned by
 * Calendar.getDisplayNames, from month name to month index, ties the sides together. Check box i
 * gets the name whose index is i, and clicking it maps back through that name to
 * Month.values()[i]. A model listener copies value changes back onto the check boxes, so Month's
 * constants must follow Calendar's month order, with at least twelve of them.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.PropertyBasedPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Month;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SortedClauseModel;

public class ByMonthClause extends AbstractRepeatIntervalClause<Month, SortedClauseModel<Month>> {

	protected class Panel extends PropertyBasedPanel {

		// gridbag layout
		protected GridBagLayout gridBagLayout2 = new GridBagLayout();

		// locale stuff
		protected Calendar calender = Calendar.getInstance();
		/**
		 * The locale and monthNames are filled in by applyLocale. monthNames stays null until
		 * then, and jbInit and monthCheckBox_actionPerformed both read it, so applyLocale must run
		 * before either one.
		 */
		protected Locale locale = null;
		protected Map<String, Integer> monthNames = null;

		// checkboxes for each month
		protected JCheckBox[] monthCheckBoxes = new JCheckBox[12];

		// clear all button
		protected JButton clearButton = new JButton();

		public Panel(final Properties props) {
			super(props);
			// The boxes must exist before applyLocale, because applyLocale sets their text by
			// index.
			for (int i = 0; i < monthCheckBoxes.length; i++)
				monthCheckBoxes[i] = new JCheckBox();
			applyLocale(Locale.getDefault());

			try {
				// If jbInit throws, the exception is only printed, and the panel is still built
				// and registered with the model.
				jbInit();
			} catch (final Exception e) {
				e.printStackTrace();
			}

			// add model listener
			final RepeatIntervalChangeListener listener = new RepeatIntervalChangeListener();
			clauseModel.addRepeatIntervalModelListener(listener);
		}

		protected void jbInit() throws Exception {
			setLayout(gridBagLayout2);

			// Each box is labelled again, keyed by its Calendar month index, and given one action
			// listener. Boxes whose index does not appear in monthNames get no listener.
			for (final Map.Entry<String, Integer> entry : monthNames.entrySet()) {
				final String displayName = entry.getKey();
				final JCheckBox checkBox = this.monthCheckBoxes[entry.getValue().intValue()];
				checkBox.setText(displayName);
				checkBox.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(final ActionEvent e) {
						monthCheckBox_actionPerformed(e);
					}
				});
			}

			clearButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL"));
			clearButton.setActionCommand("Clear");
			clearButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL_TOOLTIP"));
			clearButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					clearButton_actionPerformed(e);
				}
			});
			clearButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
			// Boxes fill two columns row by row, starting at row 1. Tracing x and y: the first box
			// goes to (0,1), the second to (1,1), the third to (0,2), and the twelfth to (1,6).
			int x = 0;
			int y = 1;
			double weightx = 0.0;
			double weighty = 0.0; // 12 buttons across two columns for 6 rows
			int count = 0;
			for (final JCheckBox checkBox : this.monthCheckBoxes) {
				this.add(checkBox, new java.awt.GridBagConstraints(x, y, 1, 1, weightx, weighty, java.awt.GridBagConstraints.NORTHWEST,
						java.awt.GridBagConstraints.NONE, new java.awt.Insets(4, 4, 4, 4), 0, 0));
				count++;
				if (++x > 1) {
					x = 0;
					y++;
					// Left-column boxes get weightx 0.0 and right-column boxes get 1.0, so any
					// extra width goes to the right column. weighty stays 0.0 for every box.
					weightx = 0.0;
				} else {
					weightx = 1.0;
				}
				if (count == 11)
					weighty = 0.0;
			}
			// The Clear button sits in row 7 with weighty 1.0, so it takes the spare height and
			// the boxes stay packed at the top.
			this.add(clearButton, new java.awt.GridBagConstraints(0, 7, 1, 1, 0.0, 1.0, java.awt.GridBagConstraints.NORTHWEST,
					java.awt.GridBagConstraints.NONE, new java.awt.Insets(4, 4, 4, 4), 0, 0));
		}

		protected void clearButton_actionPerformed(final ActionEvent e) {
			// Only the model is cleared. The check boxes change only through the model events
			// handled by the listener below.
			clauseModel.clear();
		}

		protected void applyLocale(final Locale locale) {
			this.locale = locale;
			// The map runs from display name to Calendar month index. For an English locale,
			// "March" maps to 2, so monthCheckBoxes[2] gets that label.
			// monthCheckBox_actionPerformed later uses the label as the key back to the index, so
			// labels must stay exactly as set here.
			this.monthNames = this.calender.getDisplayNames(Calendar.MONTH, Calendar.LONG, locale);
			for (final Map.Entry<String, Integer> entry : this.monthNames.entrySet()) {
				final String displayName = entry.getKey();
				final JCheckBox checkBox = this.monthCheckBoxes[entry.getValue().intValue()];
				checkBox.setText(displayName);
			}
		}

		protected void setMonthCheckBox(final int offset, final boolean selected) {
			// The offset must be 0 to 11, or the array access throws.
			this.monthCheckBoxes[offset].getModel().setSelected(selected);
		}

		protected void setMonthCheckBox(final Month month, final boolean selected) {
			// Uses the ordinal as the box index, which is why the Month order must match the box
			// order.
			this.setMonthCheckBox(month.ordinal(), selected);
		}

		/**
		 * Makes one merged pass over the boxes with a cursor j into selectedMonths, so the array
		 * must be in Month order to match fully. With ordinals {2, 5}, boxes 2 and 5 are selected
		 * and the rest are cleared. With {5, 2}, j waits on 5, so box 2 is never selected. A null
		 * array clears every box.
		 */
		protected void resetMonthCheckBoxes(final Month[] selectedMonths) {

			final Month months[] = Month.values();
			int j = 0;
			for (int i = 0; i < monthCheckBoxes.length; i++) {
				final Month month = months[i];
				boolean select = false;
				if (selectedMonths != null && j < selectedMonths.length) {
					if (month == selectedMonths[j]) {
						select = true;
						j++;
					}
				}
				setMonthCheckBox(month, select);
			}
		}

		protected void resetMonthCheckBoxes() {
			resetMonthCheckBoxes(null);
		}

		protected void monthCheckBox_actionPerformed(final ActionEvent event) {
			final JCheckBox checkBox = (JCheckBox) event.getSource();
			final String monthName = checkBox.getText();
			// By the time the action fires, Swing has already toggled the box. The label is looked
			// up in the current monthNames, so a label that is not a key there makes offset null.
			final Integer offset = monthNames.get(monthName);
			final Month month = Month.values()[offset.intValue()];

			if (checkBox.isSelected())
				((SortedClauseModel<Month>) clauseModel).add(month);
			else
				((SortedClauseModel<Month>) clauseModel).remove(month);
		}

		protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener {

			public void repeatIntervalChanged(final RepeatIntervalModelEvent event) {

				switch (event.getClauseType()) {
				case BYMONTH:
					// PROPERTY_CHANGE events are skipped. A single old Month is unchecked before
					// the new one is checked, and an array new value, cast to Month[], resets all
					// twelve boxes at once.
					if (event.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE) {
						final Object clause = event.getNewValue();
						final Object oldClause = event.getOldValue();

						if (oldClause != null && !oldClause.getClass().isArray()) {
							setMonthCheckBox((Month) oldClause, false);
						}

						if (clause != null) {
							if (clause.getClass().isArray())
								resetMonthCheckBoxes((Month[]) clause);
							else
								setMonthCheckBox((Month) clause, true);
						}
					}
					break;
				}
			}
		};
	}

	protected class SyntaxHandler extends AbstractRepeatIntervalClause.AbstractSyntaxHandler {

		protected SyntaxHandler() {
			super();
		}

		public void initialise(final String syntax) {
			if (syntax == null)
				return;

			// For example, "1, 6" adds the first and sixth Month values.
			final String[] syntaxElements = syntax.split(",");
			for (final String syntaxElement : syntaxElements) {
				final String trimmedElement = syntaxElement.trim();

				// see if this is actually the offset of the month
				try {
					// A numeric element is used as a one-based month number, so "1" adds the first
					// Month value; out-of-range numbers fall through to the name lookup.
					final int offset = (Integer.valueOf(trimmedElement)).intValue();
					clauseModel.add(Month.values()[offset - 1]);
				} catch (final Throwable t1) {
					// see, if this is actually the name of the month
					try {
						// Month.valueOf matches the constant name exactly, including case. A
						// number outside 1 to 12 fails here as well, so it is skipped.
						final Month month = Month.valueOf(trimmedElement);
						((SortedClauseModel<Month>) clauseModel).add(month);
					} catch (final Throwable t2) {
						// unrecognised element, ignore
					}
				}
			}
		}
	}

	/**
	 * The public constructor chains through the class-taking one, which builds a SortedClauseModel
	 * tagged ClauseType.BYMONTH.
	 */
	public ByMonthClause(final RepeatIntervalModel repeatIntervalModel) {
		this(Month.class, repeatIntervalModel);
	}

	protected ByMonthClause(final SortedClauseModel<Month> clauseModel) {
		super(clauseModel);
	}

	protected ByMonthClause(final Class<Month> monthClass, final RepeatIntervalModel repeatIntervalModel) {
		this(new SortedClauseModel<Month>(monthClass, ClauseType.BYMONTH, repeatIntervalModel));
	}

	public JPanel getPanel() {
		return getPanel(null);
	}

	/**
	 * Each call builds a new Panel, and that Panel adds another listener to the shared model.
	 */
	public JPanel getPanel(final Properties props) {
		return new Panel(props);
	}

	public ClauseSyntaxHandler getSyntaxHandler() {
		return new SyntaxHandler();
	}

}
