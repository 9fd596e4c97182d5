package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.JPanel;

import oracle.dbtools.scheduler.panels.common.repeatinterval.component.ByClauseButtonPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.DatePanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.FlatButton;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ByDate;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Date;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.DateModifier;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Month;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SortedClauseModel;

/**
 * Implementation of a repeat interval BYDATE clause.
 */
public class ByDateClause extends AbstractDateModifierClause<ByDate, SortedClauseModel<ByDate>> {

    /**
     * A shared instance of a {@link Calendar}.
     */
    protected final Calendar calender = Calendar.getInstance();

    /**
     * The default locale.
     */
    protected Locale locale = null;

    /**
     * The month names set according to the default locale 
     */
    private final String[] months = new String[12];

    /**
     * {@link DatePanel} implementation used for BYDATE clauses that include a year.
     */
    protected class YearPanel extends DatePanel {

        /**
         * Listener to changes to the repeat interval model
         */
        protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener {
            
            /**
             * @see oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener#repeatIntervalChanged(oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent)
             */
            public void repeatIntervalChanged(RepeatIntervalModelEvent event) {
                // Only BYDATE events that are not property changes update this panel. This year
                // panel reacts only to dates that have a year; NoYearPanel handles the rest.
                switch (event.getClauseType()) {
	                case BYDATE: {
	                    switch(event.getEventType()) {
	                        case PROPERTY_CHANGE: {
	                            break;
	                        }
	                        default: {
	                            Object newValue = event.getNewValue();
	                            Object oldValue = event.getOldValue();
	                            // Array values mean a bulk reset. Single values are deselected or
	                            // selected one at a time, and only when they carry a year.
	                            if (oldValue != null && !oldValue.getClass().isArray() && ((ByDate)event.getOldValue()).getDate().getYear() != null) {
	                                changeSelection(((ByDate)oldValue).getDate(), false);
	                            }
	                            if (newValue != null) {
	                                if (newValue.getClass().isArray()) {
	                                    ByDate[] byDates = (ByDate[])newValue;
	                                    Date[] dates = new Date[byDates.length];
	                                    for(int i=0; i<byDates.length; i++) {
	                                        dates[i] = byDates[i].getDate();
	                                    }
	                                    // An array replaces every selection, including dates with
	                                    // no year; filtering those out is left to DatePanel.
	                                    resetSelections(dates);
	                                }
	                                else if (((ByDate)newValue).getDate().getYear() != null) {
	                                    changeSelection(((ByDate)newValue).getDate(), true);
	                                }
	                            }
	                            break;
	                        }
	                    }
	                    break;
	                }
	            }
            }
        }
        
        /**
         * Initialise using the default properties.
         * 
         * @param clauseElements - the elements to initialise (i.e. toggle) the state of the buttons.
         */
        public YearPanel(Date[] clauseElements) {
            this(false, false, clauseElements);
        }
        
        /**
         * Initialise using the supplied button panel. Does not initialise the buttons after construction
         * 
         * @param buttonPanel - the {@link ByClauseButtonPanel} that provides the buttons.
         */
        public YearPanel(ByClauseButtonPanel buttonPanel) {
            this(buttonPanel, false, null);
        }

        /**
         * Initialise providing an existing button panel. Optionally wrap the buttons within a panel containing 
         * expand/clear buttons.
         * 
         * @param buttonPanel - the {@link ByClauseButtonPanel} that provides the buttons.
         * @param expanded - <code>true</code> to include the expand/collapse buttons.
         * @param clauseElements - the elements to initialise (i.e. toggle) the state of the buttons.
         */
        public YearPanel(ByClauseButtonPanel buttonPanel, boolean expanded, Date[] clauseElements) {
            super(buttonPanel, expanded, clauseElements);
            // Each panel that is built adds another listener to the model, so creating panels
            // repeatedly adds listeners that are never removed.
            clauseModel.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
        }
        
        /**
         * Initialise the panel using the default properties, optionally wrap the buttons within a panel containing 
         * expand/clear buttons and initialise (i.e. toggle) the state of the buttons.
         * 
         * @param expanded - <code>true</code> to include the expand/collapse buttons.
         * @param clauseElements - the elements to initialise (i.e. toggle) the state of the buttons.
         */
        public YearPanel(boolean hideActionButtons, boolean expanded, Date[] clauseElements) {
            super(hideActionButtons, expanded, clauseElements);
            clauseModel.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
        }
        
        /**
         * Handler for button actions.
         * 
         * @param event - the button action
         * 
         * @see oracle.dbtools.scheduler.panels.common.repeatinterval.component.DatePanel#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent event) {
            super.actionPerformed(event);
            String actionCommand = event.getActionCommand();
            // Day buttons for the previous, current and next month all map to one date element.
            // Its selection state after the super call decides whether it is added or removed.
            if (actionCommand.equals("dayOfLastMonth") || //$NON-NLS-1$
                    actionCommand.equals("dayOfThisMonth") || //$NON-NLS-1$
                    actionCommand.equals("dayOfNextMonth")) { //$NON-NLS-1$
                FlatButton button = (FlatButton)event.getSource();
                Date date = (Date)getClauseElement(button, actionCommand);
                if (date != null) {
                    ByDate element = new ByDate(date);
                    Boolean ok = isPaintButtonSelected(button);
                    // element is never null at this point; ok is null when the button state is
                    // unknown, and then the model is left unchanged.
                    if (element != null && ok != null) {
                        if (!ok.booleanValue()) {
                            clauseModel.remove(element);
                        }
                        else {
                            clauseModel.add(element);
                        }
                    }
                }
            }
            else if (actionCommand.equals("Clear")) { //$NON-NLS-1$
                clauseModel.clear();
            }
        }
       
    }

    /**
     * {@link ByClauseButtonPanel} implementation used for BYDATE clauses without a year.
     */
    protected class NoYearPanel extends ByClauseButtonPanel {

        /**
         * Listener to changes to the clause model
         */
        protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener {
            
            /**
             * Return the text representation of a clause element.
             * 
             * @param element - the clause element.
             * 
             * @return The text representation.
             */
            protected String getClauseElement(Date element) {
                // Formats as YYYYMMDD, or MMDD when there is no year. A missing month defaults to
                // 01 and a missing day to 01; for example, 5 March with no year gives "0305".
                StringBuffer elementText = new StringBuffer();
                DecimalFormat twoZeros = new DecimalFormat("00"); //$NON-NLS-1$
                DecimalFormat fourZeros = new DecimalFormat("0000"); //$NON-NLS-1$
                if (element.getYear() != null) {
                    elementText.append(fourZeros.format(element.getYear()));
                }
                elementText.append(twoZeros.format(element.getMonth() != null ? element.getMonth().ordinal() + 1 : 1));
                elementText.append(twoZeros.format(element.getDay() != null ? element.getDay() : 1));
                return elementText.toString();
            }
            
            /**
             * @see oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener#repeatIntervalChanged(oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent)
             */
            public void repeatIntervalChanged(RepeatIntervalModelEvent event) {
                switch (event.getClauseType()) {
	                case BYDATE: {
	                    switch(event.getEventType()) {
	                        case PROPERTY_CHANGE: {
	                            break;
	                        }
	                        default: {
	                            Object newValue = event.getNewValue();
	                            Object oldValue = event.getOldValue();
	                            // The mirror of YearPanel: only dates with no year change the
	                            // buttons here.
	                            if (oldValue != null && !oldValue.getClass().isArray() && ((ByDate)event.getOldValue()).getDate().getYear() == null) {
	                                changeButtonSelection(((ByDate)oldValue).getDate(), false);
	                            }
	                            if (newValue != null) {
	                                if (newValue.getClass().isArray()) {
	                                    ByDate[] byDates = (ByDate[])newValue;
	                                    Date[] dates = new Date[byDates.length];
	                                    for(int i=0; i<byDates.length; i++) {
	                                        dates[i] = byDates[i].getDate();
	                                    }
	                                    resetButtonSelections(dates);
	                                }
	                                else if (((ByDate)newValue).getDate().getYear() == null) {
	                                    changeButtonSelection(((ByDate)newValue).getDate(), true);
	                                }
	                            }
	                            break;
	                        }
	                    }
	                    break;
	                }
            }
        }
    }
        /**
         * Initialise using the default properties.
         */
        public NoYearPanel() {
            this(null);
        }

        /**
         * Initialise using the supplied properties.
         * 
         * @param properties - the properties that configure the behaviour of the panel.
         */
        public NoYearPanel(Properties properties) {
            // The arguments give 31 day buttons in rows of 7, month names from the locale, and the
            // current month selected at first.
            super(properties, 1, 31, 7, "BYDATE", ByDateClause.this.months, Calendar.getInstance().get(Calendar.MONTH), "Month", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            clauseModel.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
        }
    
        /**
         * Handler for button actions.
         * 
         * @param event - the button action
         */
        public void actionPerformed(ActionEvent event) {
            super.actionPerformed(event);
            String actionCommand = event.getActionCommand();
            // clause holds the action command set by the super constructor ("BYDATE") for day
            // buttons.
            if (actionCommand.equals(clause)) {
                FlatButton button = (FlatButton)event.getSource();
                Object value = getClauseElement(button);
                if (value instanceof Date) {
                    ByDate element = new ByDate((Date)value);
                    Boolean ok = isButtonSelected(button);
                    if (element != null && ok != null) {
                        if (!ok.booleanValue()) {
                            clauseModel.remove(element);
                        }
                        else {
                            clauseModel.add(element);
                        }
                    }
                }
            }
            else if (actionCommand.equals("Clear")) { //$NON-NLS-1$
                clauseModel.clear();
            }
        }
        
    }

    /**
     * Parse the supplied element text (MMDD or YYYYMMDD) as a date.
     * 
     * @param element - the element text.
     * 
     * @return The date, or <code>null</code> if the text cannot be parsed.
     */
    protected Date parseClauseElement(String element) {
        // trim runs before the null check, so a null element throws here and never returns null.
        // The 8-character form YYYYMMDD moves both indices so that month and day are read after
        // the year; for "20240315" the year is 2024, the month is MAR and the day is 15.
        String dateString = element.trim();
        Date result = null;
        Integer year = null;
        Integer day = Integer.valueOf(1);
        Month month = Month.JAN;
        int i1 = 0, i2 = -2;
        if (dateString == null || (dateString.length() != 4 && dateString.length() != 8)) {
            return null;
        }
        try {
            if (dateString.length() == 8) {
                i2 += 2;
                i1 += 4;
                year = Integer.parseInt(dateString.substring(i2, i1));
                i2 += 2;
            }
            // A month outside 1–12 raises an index error, which the catch below turns into a null
            // result.
            month = Month.values()[Integer.parseInt(dateString.substring(i2 += 2, i1 += 2)) - 1];
            day = Integer.parseInt(dateString.substring(i2 += 2, i1 += 2));
            result = new Date(day, month, year);
        }
        catch(Throwable t) {
            // not a valid month date
        }
        // null means the text was the wrong length or could not be read as a month and day.
        return result;
    }
   
    /**
     * Syntax handler that initialises the clause model from the BYDATE clause text.
     */
    protected class SyntaxHandler extends AbstractSyntaxHandler {

        protected SyntaxHandler() {
            super();
        }
        
        /**
         * Initialise the clause model.
         */
        public void initialise(String values) {
            if (values != null) {
                String[] elements = values.split(","); //$NON-NLS-1$
                for(String element : elements) {
                    List<DateModifier> dateModifiers = new ArrayList<DateModifier>();
                    // Modifiers are stripped before the date is parsed. Only the last modifier in
                    // the text is kept for the element.
                    String elementText = initialiseDateModifiers(element, dateModifiers);
                    Date date = parseClauseElement(elementText);
                    // Elements that cannot be parsed are dropped without any error.
                    if (date != null) {
                        DateModifier dateModifier = null;
                        if (dateModifiers.size() > 0) {
                            dateModifier = dateModifiers.get(dateModifiers.size() - 1);
                        }
                        clauseModel.add(new ByDate(date, dateModifier));
                    }
                }
            }
        }

    }

	protected void applyLocale(Locale locale) {
		this.locale = locale;
		// Month names are stored by Calendar.MONTH index, 0 for January, in the locale's long
		// form.
		Map<String, Integer> displayNames =  this.calender.getDisplayNames(Calendar.MONTH, Calendar.LONG, locale);
		for(Map.Entry<String, Integer> entry: displayNames.entrySet()) {
			String value = entry.getKey();
			Integer offset = entry.getValue();
			months[offset.intValue()] = value;
		}
	}

    /**
     * Initialise the clause.
     * 
     * @param model - the {@link RepeatIntervalModel model} used to represent the overall repeat interval.
     */
    public ByDateClause(RepeatIntervalModel model) {
        this(ByDate.class, model);
    }
    
    /**
     * Initialise the clause.
     * 
     * @param clauseModel - the {@link SortedClauseModel} model used to represent the clause contents.
     */
    protected ByDateClause(SortedClauseModel<ByDate> clauseModel) {
        super(clauseModel);
        // Runs after super, so the month names are filled in before any panel reads them.
        applyLocale(Locale.getDefault());
    }

    /**
     * Initialise the clause.
     * 
     * @param elementClass - the {@link ByDate} (or subclass) type.
     * @param model - the {@link RepeatIntervalModel model} used to represent the overall repeat interval.
     */
    @SuppressWarnings("unchecked")
    protected ByDateClause(Class<ByDate> elementClass, RepeatIntervalModel model) {
        this(new SortedClauseModel<ByDate>(elementClass, ClauseType.BYDATE, model));
    }

    /**
     * Return the {@link SyntaxHandler} for this clause.
     * 
     * @return The {@link SyntaxHandler} for this clause.
     */
    public ClauseSyntaxHandler getSyntaxHandler() {
        return new SyntaxHandler();
    }

    /**
     * Get the component that represents the clause.
     * 
     * @return The <code>JPanel</code> for this clause.
     */
    public JPanel getPanel() {
        return getPanel(null);
    }
    
    /**
     * Get the component that represents the clause.
     * 
     * @return The <code>JPanel</code> for this clause.
     */
    public JPanel getYearPanel() {
        return getYearPanel(null);
    }
    
    public JPanel getNoYearPanel() {
        return getNoYearPanel(null);
    }
    
    /**
     * Get the component that represents the clause.
     * 
     * @return The <code>JPanel</code> for this clause.
     */
    public JPanel getPanel(Properties properties) {
        return getYearPanel(properties);
    }
    
    /**
     * Get the component that represents the clause.
     * 
     * @return The <code>JPanel</code> for this clause.
     */
    public JPanel getYearPanel(Properties properties) {
        // The year panel wraps a no-year button panel with its action buttons hidden; the
        // properties passed in are changed in place.
        ByClauseButtonPanel buttonPanel = null;
        properties = properties != null ? properties : new Properties();
        properties.setProperty("repeatinterval.component.ByClauseButtonPanel.hideActionButtons","true");  //$NON-NLS-1$//$NON-NLS-2$
        buttonPanel = new NoYearPanel(properties);
        return new YearPanel(buttonPanel);
    }
    
    /**
     * Get the component that represents the clause.
     * 
     * @return The <code>JPanel</code> for this clause.
     */
    public JPanel getNoYearPanel(Properties properties) {
        // properties is ignored; defaults are always used.
        return new NoYearPanel();
    }

}
