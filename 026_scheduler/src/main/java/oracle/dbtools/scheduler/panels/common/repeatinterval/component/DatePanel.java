package oracle.dbtools.scheduler.panels.common.repeatinterval.component;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Date;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Month;

/**
 * Panel for selecting dates of a repeat interval expression. Changes of the
 * selection are notified with the <code>BYDATE</code> action command.
 * 
 * <p>
 * The calendar view shows a month together with its year, laid out in six
 * weeks. The view therefore also contains days of the previous and the next
 * month, which can be selected as well.
 * </p>
 * 
 * <p>
 * The parameters of the methods use the model 'Date' (year, month, day). This
 * 'Date' is different than the <code>java.util.Date</code> or
 * <code>java.sql.Date</code>.
 * </p>
 */
public class DatePanel extends ByClause implements ActionListener {

	/** The current calendar to view. */
	protected Calendar calender = Calendar.getInstance();

	/** The locale to use for the calendar. */
	protected Locale locale = null;

	// The names of the months, filled when the locale is set.
	private String months[] = new String[12];

	// Buttons and components of the panel.
	private JComboBox monthButton = new JComboBox();
	private ComboBoxModel monthModel;
	private JSpinner yearButton = new JSpinner();
	protected SpinnerNumberModel yearModel = new SpinnerNumberModel(Calendar
			.getInstance().get(Calendar.YEAR), 1970, YEAR_RANGE_MAX, 1);
	private FlatButton prevButton, homeButton, nextButton;
    private JPanel daysPanel;
    private JPanel dualPanel;
    private CardLayout dualLayout;

	private Calendar cal;
	private TreeSet<Date> selectedDates;
	private boolean dualMode = false;
	private boolean singleSelection = false;
	private ByClauseButtonPanel noYearPanel;
	private JCheckBox years;
	private JButton clearAll;
	private EventListenerList actionListeners;
	private oracle.dbtools.scheduler.panels.common.repeatinterval.model.Date[] initVal = null;

	// Years range.
	static final int YEAR_RANGE_MIN = 0;
	static final int YEAR_RANGE_MAX = 3000;
	// Number of years visible at any one time.
	static final int YEARS_IN_RANGE = 9;
	// Pixels per character.
	static final int CHAR_PIXELS = 12;

	// Colors.
	static final Color LIGHT_GRAY = new Color(221, 219, 219);
	static final Color LIGHT_YELLOW = new Color(255, 255, 180);

	private boolean firstReset = false;


	/**
	 * Creates the Date panel.
	 * @param properties Properties
	 * @param dualMode Boolean
	 * @param noYearPanel ByClauseButtonPanel
	 * @param singleSelection Boolean
	 * @param initVal Date[]
	 */
	protected DatePanel(Properties properties, boolean dualMode, ByClauseButtonPanel noYearPanel, boolean singleSelection, oracle.dbtools.scheduler.panels.common.repeatinterval.model.Date[] initVal) {
		super(properties);
		this.singleSelection = singleSelection;
		this.dualMode = dualMode;
		this.noYearPanel = noYearPanel;
		// Set the locale to the default.
		applyLocale(Locale.getDefault());
		createPanel(initVal);
	}


	
	/**
	 * Creates the Date panel.
	 * @param dualMode Boolean
	 * @param singleSelection Boolean
	 * @param initVal Date[]
	 */
	public DatePanel(boolean dualMode, boolean singleSelection, oracle.dbtools.scheduler.panels.common.repeatinterval.model.Date[] initVal) {
		this(null, dualMode, null, singleSelection, initVal);
	}


	/**
	 * Creates the Date panel.
	 * @param noYearPanel ByClauseButtonPanel
	 * @param singleSelection Boolean
	 * @param initVal Date[]
	 */
	public DatePanel(ByClauseButtonPanel noYearPanel, boolean singleSelection, oracle.dbtools.scheduler.panels.common.repeatinterval.model.Date[] initVal) {
		this(null, noYearPanel != null, noYearPanel, singleSelection, initVal);
	}


	/**
	 * Creates the Date panel.
	 * @param initVal Date[]
	 */
	public DatePanel(oracle.dbtools.scheduler.panels.common.repeatinterval.model.Date[] initVal) {
		this(null, false, false, initVal);
	}
	
	
	/**
	 * Creates the Date panel.
	 * @param properties Properties
	 * @param dualMode Boolean
	 * @param singleSelection Boolean
	 * @param initVal Date[]
	 */
	public DatePanel(Properties properties, boolean dualMode, boolean singleSelection, oracle.dbtools.scheduler.panels.common.repeatinterval.model.Date[] initVal) {
		this(properties, dualMode, null, singleSelection, initVal);
	}


	
	/**
	 * Creates the Date panel.
	 * @param properties Properties
	 * @param noYearPanel ByClauseButtonPanel
	 * @param singleSelection Boolean
	 * @param initVal Date[]
	 */
	public DatePanel(Properties properties, ByClauseButtonPanel noYearPanel, boolean singleSelection, oracle.dbtools.scheduler.panels.common.repeatinterval.model.Date[] initVal) {
		this(properties, noYearPanel != null, noYearPanel, singleSelection, initVal);
	}


		
	/**
	 * Creates the Date panel.
	 * @param properties Properties
	 * @param initVal Date[]
	 */
	public DatePanel(Properties properties, oracle.dbtools.scheduler.panels.common.repeatinterval.model.Date[] initVal) {
		this(properties, false, false, initVal);
	}
	
	
	/**
	 * Keeps the initial dates for the first reset only; reset() clears this field afterwards, so
	 * later resets start from today with nothing selected.
	 */
	private void createPanel(oracle.dbtools.scheduler.panels.common.repeatinterval.model.Date[] initVal) {
		this.initVal = initVal;
		// Set the initial calendar.
		cal = Calendar.getInstance();

		// The calendar panel is constructed using a gridbag layout.
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 0, 0, 0);
		int row = -1;

		// In all cases, there is a calendar.
		dualLayout = new CardLayout();
		dualPanel = new JPanel(dualLayout);
		JPanel calendar = createCalendarPanel();
		dualPanel.add(calendar, "YearsCard");
		c.gridy = ++row;
		add(dualPanel, c);
		c.insets = new Insets(4, 0, 0, 0);

		// Year selection if necessary.
		if (dualMode) {
			if (noYearPanel == null) {
				// Set the no actions buttons.
				Properties props = getProperties() != null ? getProperties()
						: new Properties();
				props.setProperty(
						"repeatinterval.component.ByClauseButtonPanel.hideActionButtons",
						"true");
				noYearPanel = new ByClauseButtonPanel(props, 1, 31, 7, "BYDATE", months, Calendar.getInstance().get(Calendar.MONTH),"Month",initVal);
			}
			noYearPanel.addActionListener(this);
			dualPanel.add(noYearPanel, "NoYearsCard");
			years = new JCheckBox(
					SchedulerArb
							.get("REPEAT_INTERVAL_CLAUSE_YEARS_LONG"));
			years.setToolTipText(SchedulerArb
					.get("REPEAT_INTERVAL_CLAUSE_YEARS_LONG_TOOLTIP"));
			years.setFont(years.getFont().deriveFont(10f));
			years.setActionCommand("Years");
			years.addActionListener(this);
			c.gridy = ++row;
			add(years, c);
			c.insets = new Insets(4, 0, 0, 0);
		}

		// Clear all if necessary.
		if (!singleSelection) {
			clearAll = new JButton(
					SchedulerArb
							.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL"));
			clearAll.setActionCommand("Clear");
			clearAll.setToolTipText(SchedulerArb
					.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL_TOOLTIP"));
			clearAll.setFont(clearAll.getFont().deriveFont(10f));
			clearAll.addActionListener(this);
			c.gridy = ++row;
			add(clearAll, c);
			c.insets = new Insets(4, 0, 0, 0);
		}

		// Initialize the action listener support
		actionListeners = new EventListenerList();

		// Fill with the initial values or the current date.
		firstReset = true;
		reset();
		firstReset = false;
	}
	
	
	private JPanel createCalendarPanel() {
		JPanel panel = new JPanel();
		panel.setBackground(LIGHT_GRAY);

		// The calendar panel is constructed using a gridbag layout.
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 0;
		c2.gridy = 0;
		c2.weightx = 1.0;
		c2.fill = GridBagConstraints.BOTH;
		c2.anchor = GridBagConstraints.CENTER;
		c2.insets = new Insets(0, 0, 0, 0);

		// Months.
		monthButton = new JComboBox();
		// The model wraps the months array, so applyLocale must have filled it before this point;
		// the constructor calls it before createPanel for that reason.
		monthModel = new DefaultComboBoxModel(months);
		monthButton.setModel(monthModel);
		monthButton
				.setToolTipText(SchedulerArb
						.get("REPEAT_INTERVAL_CLAUSE_SELECT_MONTH_TOOLTIP"));
		monthButton.setFont(monthButton.getFont().deriveFont(10f));
		monthButton.setBackground(LIGHT_GRAY);
		monthButton.setActionCommand("month");
		monthButton.addActionListener(this);
		panel.add(monthButton, c2);

		// Years.
		c2.weightx = 0;
		yearButton = new JSpinner(yearModel);
		yearButton
		.setEditor(new JSpinner.NumberEditor(yearButton, "0000"));
		yearButton
				.setToolTipText(SchedulerArb
						.get("REPEAT_INTERVAL_CLAUSE_SELECT_YEAR_TOOLTIP"));
		yearButton.setFont(yearButton.getFont().deriveFont(10f));
		yearButton.setBackground(LIGHT_GRAY);
		c2.gridx++;
		panel.add(yearButton, c2);
		// Listens on the model rather than the spinner, so programmatic setValue calls from
		// dateHasChanged(true) also trigger a redraw from the spinner and combo box values.
		yearModel.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				dateHasChanged(false);
			}
		});

		// Back for one month.
		c2.fill = GridBagConstraints.NONE;
		prevButton = new FlatButton(
				new ImageIcon(
						getClass()
								.getResource(
										"/oracle/dbtools/scheduler/images/Back16.gif")));
		prevButton.setToolTipText(SchedulerArb
				.get("REPEAT_INTERVAL_CLAUSE_MONTH_BACK_TOOLTIP"));
		prevButton.setBackground(LIGHT_GRAY);
		prevButton.setRolloverBorder(BorderFactory.createRaisedBevelBorder());
		Dimension size = prevButton.getPreferredSize();
		Dimension d = new Dimension(size.width + 8, size.height + 8);
		prevButton.setPreferredSize(d);
		prevButton.setMinimumSize(d);
		prevButton.setMaximumSize(d);
		prevButton.setActionCommand("back");
		prevButton.addActionListener(this);
		c2.gridx++;
		panel.add(prevButton, c2);

		// Go to today.
		homeButton = new FlatButton(
				new ImageIcon(
						getClass()
								.getResource(
										"/oracle/dbtools/scheduler/images/Home16.gif")));
		homeButton.setToolTipText(SchedulerArb
				.get("REPEAT_INTERVAL_CLAUSE_GO_TO_TODAY_TOOLTIP"));
		homeButton.setBackground(LIGHT_GRAY);
		homeButton.setRolloverBorder(BorderFactory.createRaisedBevelBorder());
		d = homeButton.getPreferredSize();
		d = new Dimension(d.width + 8, d.height + 8);
		homeButton.setPreferredSize(d);
		homeButton.setMinimumSize(d);
		homeButton.setMaximumSize(d);
		homeButton.setActionCommand("today");
		homeButton.addActionListener(this);
		c2.gridx++;
		panel.add(homeButton, c2);

		// Forward for one month.
		nextButton = new FlatButton(
				new ImageIcon(
						getClass()
								.getResource(
										"/oracle/dbtools/scheduler/images/Forward16.gif")));
		nextButton.setToolTipText(SchedulerArb
				.get("REPEAT_INTERVAL_CLAUSE_MONTH_FORWARD_TOOLTIP"));
		nextButton.setBackground(LIGHT_GRAY);
		nextButton.setRolloverBorder(BorderFactory.createRaisedBevelBorder());
		d = nextButton.getPreferredSize();
		d = new Dimension(d.width + 8, d.height + 8);
		nextButton.setPreferredSize(d);
		nextButton.setMinimumSize(d);
		nextButton.setMaximumSize(d);
		nextButton.setActionCommand("next");
		nextButton.addActionListener(this);
		c2.gridx++;
		panel.add(nextButton, c2);

		// Prepare for the calendar view.
		createDaysPanel();
		c2.gridx = 0;
		c2.gridy++;
		c2.gridwidth = 5;
		c2.fill = GridBagConstraints.BOTH;
		c2.insets = new Insets(0, 0, 0, 0);
		panel.add(daysPanel, c2);
		return panel;
	}
	
	
	private void createDaysPanel() {
		// The days selection panel.
		daysPanel = new JPanel();
		daysPanel.setLayout(new GridBagLayout());
		GridBagConstraints c3 = new GridBagConstraints();
		c3.gridx = -1;
		c3.gridy = 0;
		c3.weightx = 1.0;
		c3.weighty = 1.0;
		c3.fill = GridBagConstraints.BOTH;
		c3.anchor = GridBagConstraints.CENTER;
		c3.insets = new Insets(0, 0, 0, 0);

		// Get an array with names for days of the week, starting with Sunday.
		Map names = Calendar.getInstance().getDisplayNames(Calendar.DAY_OF_WEEK,
				Calendar.SHORT, Locale.getDefault());
		String dayNames[] = new String[names.size()];
		Set s = names.entrySet();
		Iterator i = s.iterator();
		while (i.hasNext()) {
			Map.Entry m = (Map.Entry) i.next();
			String name = (String) m.getKey();
			// The values are in the range 1-7
			int value = ((Integer) m.getValue()).intValue();
			dayNames[value - 1] = name;
		}

		// Find the index to the first day of the week (we remember to 'fix' the
		// fact that Sunday has a value of 1).
		int firstDayOfWeek = (cal.getFirstDayOfWeek() + 7 - 1) % 7;
		// Column headers.
		for (int j = 0; j < 7; j++) {
			JLabel label = new JLabel(dayNames[(firstDayOfWeek + j) % 7],
					JLabel.CENTER);
			label.setFont(label.getFont().deriveFont(10f));
			c3.gridx++;
			daysPanel.add(label, c3);
		}

		// Buttons.
		Dimension size = new FlatButton("00").getPreferredSize();
		Dimension d = new Dimension(size.width + 2, size.height + 2);
		// Starts at -1 so the first increment gives column 0; each time the column wraps to 0 the
		// row advances, so the 42 buttons fill rows 1 to 6 below the header row.
		c3.gridx = -1;
		// The panel's components are the 7 header labels at indices 0-6 followed by the 42 day
		// buttons at indices 7-48; every index computation in this class depends on that order.
		for (int j = 0; j < 6 * 7; j++) {
			FlatButton button = new FlatButton();
			button.setFont(button.getFont().deriveFont(9f));
			button.setPreferredSize(d);
			button.setMinimumSize(d);
			button.addActionListener(this);
			c3.gridx++;
			if (c3.gridx % 7 == 0) {
				c3.gridx = 0;
				c3.gridy++;
			}
			daysPanel.add(button, c3);
		}

		// Initialize the list of selected dates.
		selectedDates = new TreeSet<Date>();
	}
	
	
	protected void applyLocale(Locale locale) {
		// Set the locale of the calendar.
		this.locale = locale;

		// Get array of names for the different months. January has the value 0,
		// so our array is indexed 0-11.
		Map names = calender.getDisplayNames(Calendar.MONTH,
				Calendar.LONG, locale);
		Set s = names.entrySet();
		Iterator i = s.iterator();
		while (i.hasNext()) {
			Map.Entry m = (Map.Entry) i.next();
			String name = (String) m.getKey();
			// The values are in the range 0-11
			int value = ((Integer) m.getValue()).intValue();
			months[value] = name;
		}
	}
	
	
	private void adjustDaysPanel(int month, int year) {
		// Moves the working calendar to the 1st so DAY_OF_WEEK gives the weekday of the first day
		// of the viewed month.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int daysInCurrentMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Get day of the week for the first day in the month, as the column
		// offset from the first day of the week of the locale setting.
		int firstDayOfWeek = (cal.get(Calendar.DAY_OF_WEEK) + 7 - cal.getFirstDayOfWeek()) % 7;
		Calendar cal2 = (Calendar) cal.clone();
		cal2.add(Calendar.MONTH, -1);
		int daysInPreviousMonth = cal2.getActualMaximum(Calendar.DAY_OF_MONTH);

		int i;
		// Set visibility and selection of grey buttons.
		for (i = 0; i < firstDayOfWeek; i++) {
			FlatButton button = (FlatButton) daysPanel.getComponent(i + 7);
			// Labels the leading cells with the last days of the previous month, e.g. with 31 days
			// and 2 leading cells they show 30 and 31.
			button.setText(Integer.toString(daysInPreviousMonth
					- firstDayOfWeek + i + 1));
			button.setFont(button.getFont().deriveFont(Font.PLAIN));
			button.setActionCommand("dayOfLastMonth");
			button.setSelected(false);
			button.setBackground(LIGHT_GRAY);
			paintButtonSelected(button, false);
		}
		// Set main buttons (this month).
		Calendar date = Calendar.getInstance();
		for (i = 1; i <= daysInCurrentMonth; i++) {
			FlatButton button = (FlatButton) daysPanel.getComponent(i
					- 1 + 7 + firstDayOfWeek);
			button.setText(Integer.toString(i));
			button.setFont(button.getFont().deriveFont(Font.BOLD));
			button.setActionCommand("dayOfThisMonth");
			button.setSelected(false);
			// Paint today.
			if (i == date.get(Calendar.DAY_OF_MONTH)
					&& month == date.get(Calendar.MONTH)
					&& year == date.get(Calendar.YEAR))
				button.setBackground(LIGHT_YELLOW);
			else
				button.setBackground(Color.WHITE);
			paintButtonSelected(button, false);
		}
		// Set grey buttons (next month).
		for (i = 1; i <= 7 * 6 - daysInCurrentMonth - firstDayOfWeek; i++) {
			FlatButton button = (FlatButton) daysPanel
					.getComponent(i - 1 + 7 + firstDayOfWeek
							+ daysInCurrentMonth);
			button.setText(Integer.toString(i));
			button.setFont(button.getFont().deriveFont(Font.PLAIN));
			button.setActionCommand("dayOfNextMonth");
			button.setSelected(false);
			button.setBackground(LIGHT_GRAY);
			paintButtonSelected(button, false);
		}
		// Selection colours are repainted from selectedDates after every redraw, since each button
		// was just reset to unselected above.
		if (selectedDates.size() > 0) {
			alreadySelected(year, month, firstDayOfWeek);
		}

		// In case there was a dramatic change in the number of lines,
		// refresh the validating.
		daysPanel.revalidate();
		daysPanel.repaint();
	}
	
	
	/**
	 * Reset the date panel.
	 */
	@Override
	public void reset() {
		// Called during construction with firstReset set, when noYearPanel needs no reset yet.
		if (dualMode) {
			if (!firstReset)
				noYearPanel.reset();
			// Reset the panels
			years.setSelected(false);
			years.doClick();
		}
		cal = Calendar.getInstance();
		// Remove previous Days selection.
		selectedDates.clear();
		// Set the startup
		if (initVal != null) {
			Date[] data = initVal;
			for (Date value : data) {
				checkInitValues(value);
			}
			// Opens the calendar on the earliest initial date, since the set is sorted; model
			// months are 0-based ordinals, so 1 is added for setCalendar.
			if (selectedDates.size() > 0) {
				Date v = selectedDates.first();
				setCalendar(cal, v.getYear(), v.getMonth().ordinal() + 1,
						v.getDay());
			}
		}
		dateHasChanged(true);
		// For subsequent calls
		initVal = null;
	}
	
	
	private void checkInitValues(oracle.dbtools.scheduler.panels.common.repeatinterval.model.Date v) {
		// Dates without a year are not shown in the calendar and are left out of the selection.
		if (v.getYear() != null)
			selectedDates.add(v);
	}
		
		
	private void dateHasChanged(boolean calendarDate) {
		int year = 0;
		int month = 0;
		if (!calendarDate) {
			try {
				// Reads the view from the spinner and combo box; if the combo box text matches no
				// month name, January (0) is used.
				year = ((Number) yearModel.getNumber()).intValue();
			} catch (NumberFormatException ex) {
				return;
			}
			String m = (String) monthModel.getSelectedItem();
			for (int i = 0; i < 12; i++) {
				if (months[i].equals(m)) {
					month = i;
					break;
				}
			}
			cal.set(year, month, 1);
		} else {
			// Pushes the calendar back into the spinner and combo box; the spinner change listener
			// then redraws the view from those values.
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			monthModel.setSelectedItem(months[month]);
			yearModel.setValue(year);
		}
		adjustDaysPanel(month, year);
	}
	
	
	/**
	 * i is the year and j the 0-based month of the view; firstDayOfWeek is the number of leading
	 * cells from the previous month.
	 */
	private void alreadySelected(int i, int j, int firstDayOfWeek) {
		try {
			// The first cell belongs to the previous month when there are leading cells, otherwise
			// to the viewed month; getDate takes 1-based months, so the previous month is j
			// itself, or 12 of the prior year when j is January (0).
			Date startDate = getDate(firstDayOfWeek > 0 && j == 0 ? i - 1
					: i, firstDayOfWeek > 0 ? j == 0 ? 12 : j : j + 1,
					Integer.parseInt(((FlatButton) daysPanel
							.getComponent(7)).getText()));
			// The last cell (index 48) always belongs to the next month, because at most 31 + 6 of
			// the 42 cells are used by earlier days; December (11) rolls into January of the next
			// year.
			Date endDate = getDate(j == 11 ? i + 1 : i, j == 11 ? 1
					: j + 2, Integer.parseInt(((FlatButton) daysPanel
					.getComponent(6 * 7 + 6)).getText()));

			int selectedIndex = 0;
			Calendar selected = null;
			Calendar current = null;
			// selectedDates is sorted, so the walk can stop at the first date past the view and
			// the cell index only ever moves forward.
			Iterator it = selectedDates.iterator();
			while (it.hasNext()) {
				Date selection = (Date) it.next();
				// Check in range.
				if (selection.compareTo(endDate) > 0)
					break;
				if (selection.compareTo(startDate) < 0)
					continue;
				if (selected == null)
					selected = Calendar.getInstance();
				setCalendar(selected, selection);
				if (current == null) {
					current = Calendar.getInstance();
					setCalendar(current, startDate);
				}
				// Counts days from the first visible date to find the cell, e.g. a date three days
				// after startDate lands at component 7 + 3.
				while (current.before(selected)) {
					current.add(Calendar.DAY_OF_MONTH, 1);
					selectedIndex++;
				}
				paintButtonSelected(
						(FlatButton) daysPanel.getComponent(7 + selectedIndex),true);
				// Steps past the painted date so the next selection continues counting from the
				// following cell.
				current.add(Calendar.DAY_OF_MONTH, 1);
				selectedIndex++;
			}
		} catch (NumberFormatException ex) {
			// no valid selection.
		}
	}


	

	/**<br>
	 * Sets selected.
	 * 
	 * @param date
	 */
	protected boolean setSelection(Date date) {
		return setSelection(date, true,false);
	}

	protected Date getDate(int year, int month, int dayOfMonth){
		// month is 1-based here, unlike Calendar months and Month ordinals, which are 0-based.
		return new Date(dayOfMonth, Month.values()[month - 1], year);
	}

	protected void setCalendar(Calendar cal, oracle.dbtools.scheduler.panels.common.repeatinterval.model.Date v) {
		cal.set(v.getYear(), v.getMonth().ordinal(), v.getDay());
	}

	protected void setCalendar(Calendar cal, int year, int month, int day) {
		cal.set(year, month-1, day);
	}

	/**<br>
	 * Sets selected.
	 * 
	 * @param date
	 * @param select
	 * @param paint whether to repaint the button of the date when it is visible
	 */
	protected boolean setSelection(Date date, Boolean select, boolean paint) {
		boolean possible = false;
		
		if (date != null) {
			if (select == null) {
				// A null select keeps the stored state and only repaints the button to match it.
				select = selectedDates.contains(date);
			} else {
				if (select)
					selectedDates.add(date);
				else
					selectedDates.remove(date);
			}
			// Compute the dates for the current calendar.
			int i = cal.get(Calendar.YEAR);
			int j = cal.get(Calendar.MONTH);
			// Same leading-cell count as in adjustDaysPanel; cal is on the 1st of the viewed month
			// after a redraw.
			int firstDayOfWeek = (cal.get(Calendar.DAY_OF_WEEK) + 7 - cal.getFirstDayOfWeek()) % 7;

			Date startDate = getDate(firstDayOfWeek > 0 && j == 0 ? i - 1
					: i, firstDayOfWeek > 0 ? j == 0 ? 12 : j : j + 1,
					Integer.parseInt(((FlatButton) daysPanel
							.getComponent(7)).getText()));
			Date endDate = getDate(j == 11 ? i + 1 : i, j == 11 ? 1
					: j + 2, Integer.parseInt(((FlatButton) daysPanel
					.getComponent(6 * 7 + 6)).getText()));
			int selectedIndex = 0;
			Calendar selected = null;
			Calendar current = null;
			if (date.compareTo(endDate) <= 0 && date.compareTo(startDate) >= 0) {
				if (selected == null)
					selected = Calendar.getInstance();
				setCalendar(selected, date);
				if (current == null) {
					current = Calendar.getInstance();
					setCalendar(current, startDate);
				}
				while (current.before(selected)) {
					current.add(Calendar.DAY_OF_MONTH, 1);
					selectedIndex++;
				}
				FlatButton component = (FlatButton) daysPanel.getComponent(7 + selectedIndex);
				if (paint) {
					paintButtonSelected(component, select);
				}
			}
		}
		return possible;
	}
	
	/**<br>
	 * Sets selected.
	 * 
	 * @param dates
	 */
	protected boolean setSelection(Date[] dates) {
		return setSelection(dates, true,false);
	}

	/**<br>
	 * Sets selected.
	 * 
	 * @param dates
	 */
	protected boolean setSelection(Date[] dates, Boolean select, boolean paint) {
		Boolean possible = null;
		if (dates != null) {
			for (Date date : dates) {
				boolean possiblemember = setSelection(date, select,paint);
				// Stays false once any date reports false; with no dates at all the result is
				// false.
				if (possible == null || possible) {
					possible = possiblemember;
				}
			}
		}
		return possible == null ? false : possible;
	}

	
	/**<br>
	 * Change selected.
	 * 
	 * @param date
	 * @param select
	 */
	protected void changeSelection(Date date, Boolean select) {
		setSelection(date, select, true);
	}

	
	/**<br>
	 * Reset selections.
	 * 
	 * @param dates List of dates to select.
	 */
	protected void resetSelections(Date[] dates) {
		// Clears all selections and returns to the current month before marking the given dates.
		reset();
		for (int i = 0; i < dates.length; i++) {
			changeSelection(dates[i], true);
		}
	}

	/**<br>
	 * Reset selections.
	 * 
	 */
	protected void resetSelections() {
		reset();
	}

	/**
	 * The selected state of a day button is held only in its foreground colour;
	 * isPaintButtonSelected compares by identity with Color.RED, so the colours must be the same
	 * constants.
	 */
	protected void paintButtonSelected(FlatButton component, boolean select) {
		Color oldColor = component.getForeground();
		Color newColor = select ? Color.RED : Color.BLACK;
		if (newColor == oldColor)
			return;
		component.setForeground(newColor);
	}

	protected boolean isPaintButtonSelected(FlatButton component) {
		return component.getForeground() == Color.RED;
	}

	protected Date getClauseElement(FlatButton currentButton, String actionCommand) {
		int year;
		int month = 0;
		try {
			year = ((Number) yearModel.getNumber()).intValue();
		} catch (NumberFormatException ex) {
			return null;
		}
		for (int i = 0; i < 12; i++) {
			if (months[i].equals(monthModel.getSelectedItem())) {
				month = i;
				break;
			}
		}
		// The combo box index is the 0-based month, which equals the 1-based number of the
		// previous month, e.g. March (2) gives February (2); only January wraps to December of the
		// previous year.
		if (actionCommand.equals("dayOfLastMonth")) {
			if (month == 0) {
				year--;
				month = 12;
			}
		} else if (actionCommand.equals("dayOfThisMonth")) {
			month++;
		} else if (actionCommand.equals("dayOfNextMonth")) {
			if (month == 11) {
				year++;
				month = 1;
			} else {
				month += 2;
			}
		}
		return getDate(year, month, Integer.parseInt(currentButton.getText()));
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String actionCommand = e.getActionCommand();

		if (actionCommand.equals("month")) {
			dateHasChanged(false);
			return;
		}

		// Day selected?
		if (actionCommand.equals("dayOfLastMonth")
				|| actionCommand.equals("dayOfThisMonth")
				|| actionCommand.equals("dayOfNextMonth")) {
			FlatButton currentButton = (FlatButton) e.getSource();
			Date clauseElement = getClauseElement(currentButton, actionCommand);
			if (clauseElement == null) {
				return;
			}
			// A second click on a selected day deselects it.
			if (isPaintButtonSelected(currentButton)) {
				selectedDates.remove(clauseElement);
				paintButtonSelected(currentButton, false);
			} else {
				if (singleSelection) {
					// If we use single selection then remove all previous selection
					if (selectedDates.size() > 0) {
						selectedDates.clear();
						// Clears the red colour on all 42 day buttons, indices 7 to 48.
						for (int i = 7; i < 6 * 7 + 7; i++)
							paintButtonSelected(
									(FlatButton) daysPanel
											.getComponent(i), false);
					}
					selectedDates.add(clauseElement);
				} else {
					// Add the selection
					if (!selectedDates.add(clauseElement)) {
						selectedDates.add(clauseElement);
					}
				}
				// Paint button red.
				paintButtonSelected(currentButton, true);
			}
			// Notify
			fireAction(new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, "BYDATE"));
			return;
		}

		// Today selected?
		if (actionCommand.equals("today")) {
			cal = Calendar.getInstance();
			dateHasChanged(true);
			return;
		}

		// Back one month.
		if (actionCommand.equals("back")) {
			cal.add(Calendar.MONTH, -1);
			dateHasChanged(true);
			return;
		}

		// Forward one month.
		if (actionCommand.equals("next")) {
			cal.add(Calendar.MONTH, 1);
			dateHasChanged(true);
			return;
		}

		// Remove all selections.
		if (actionCommand.equals("Clear")) {
			if (dualMode)
				noYearPanel.reset();
			selectedDates.clear();
			for (int i = 7; i < 6 * 7 + 7; i++)
				paintButtonSelected((FlatButton) daysPanel
						.getComponent(i), false);
			// Notify
			fireAction(new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, "BYDATE"));
			return;
		}

		// Years check selected?
		if (actionCommand.equals("Years")) {
			boolean checked = years.isSelected();
			// The checkbox switches between the calendar card and the month/day button panel
			// without changing either selection.
			dualLayout.show(dualPanel,
					checked ? "YearsCard" : "NoYearsCard");
			return;
		}

		if (actionCommand.equals("BYDATE")) {
			// Notify
			fireAction(new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, "BYDATE"));
			return;
		}
	}


	/**
	 * Set the visible/hidden of the years.
	 * @param visible whether the calendar with years is shown.
	 */
	public void setYearsVisible(boolean visible) {
		dualLayout.show(dualPanel,
				visible ? "YearsCard" : "NoYearsCard");
	}

	/**<br>
	 * Add an action listener to the panel.
	 * @param listener ActionListener
	 */
	public void addActionListener(ActionListener listener) {
		actionListeners.add(ActionListener.class, listener);
	}


	/**<br>
	 * Remove an action listener from the panel.
	 * @param listener ActionListener
	 */
	public void removeActionListener(ActionListener listener) {
		actionListeners.remove(ActionListener.class, listener);
	}


	/**<br>
	 * Trigger an action performed event.
	 * @param event ActionEvent
	 */
	protected void fireAction(ActionEvent event) {
		// Cycle through the listeners.
		Object[] listenerList = actionListeners.getListenerList();
		// EventListenerList stores pairs of listener class and listener, so the loop steps by two.
		for (int i = 0; i < listenerList.length; i += 2) {
			if (listenerList[i] == ActionListener.class)
				((ActionListener) listenerList[i + 1])
						.actionPerformed(event);
		}
	}

}
