/*
 * Edits the BYHOUR part of a repeat interval, held as a sorted clause model of Integer values.
 * Panel is a ByClauseButtonPanel built from the arguments 0, 23, 6 and "BYHOUR". Clicking one of
 * its buttons adds or removes that button's value in the shared model, Clear empties the model,
 * and a model listener mirrors BYHOUR changes back onto the buttons. SyntaxHandler parses
 * comma-separated text into the same model.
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

public class ByHourClause extends AbstractRepeatIntervalClause<Integer, SortedClauseModel<Integer>>
{
    protected class Panel extends ByClauseButtonPanel
    {
        public Panel(Properties properties)
        {
            super(0, 23, 6, "BYHOUR");
            // Each Panel registers its own listener on the shared clause model, so every panel
            // built by getPanel follows changes made elsewhere.
            ByHourClause.this.clauseModel.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
        }

        /**
         * Runs the superclass handling first. For a button whose command equals the panel's clause
         * string, it then reads the button's element and selected state: selected adds the value
         * and deselected removes it. A null state or a non-Integer element changes nothing, and
         * the "Clear" command empties the whole model.
         */
        public void actionPerformed(ActionEvent event)
        {
            super.actionPerformed(event);
            String actionCommand = event.getActionCommand();
            if (actionCommand.equals(this.clause))
            {
                FlatButton button = (FlatButton)event.getSource();
                Object clauseElement = getClauseElement(button);
                if (clauseElement instanceof Integer)
                {
                    int number = ((Integer)clauseElement).intValue();
                    Boolean selected = isButtonSelected(button);
                    if (selected != null)
                    {
                        if (!selected.booleanValue())
                        {
                            ((SortedClauseModel<Integer>)ByHourClause.this.clauseModel).remove(number);
                        }
                        else
                        {
                            ((SortedClauseModel<Integer>)ByHourClause.this.clauseModel).add(number);
                        }
                    }
                }
            }
            else if (actionCommand.equals("Clear"))
            {
                ByHourClause.this.clauseModel.clear();
            }
        }
        /**
         * Mirrors BYHOUR value changes: a single old value deselects its button, an array new
         * value resets all selections from the data, and a single new value selects its button.
         * Property-change events are ignored.
         */
        protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener
        {
            public void repeatIntervalChanged(RepeatIntervalModelEvent event)
            {
                switch (event.getClauseType())
                {
                    case BYHOUR:
                        if (event.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE)
                        {   // We're a list of clause data
                            Object oldValue = event.getOldValue();
                            Object newValue = event.getNewValue();
                            if (oldValue != null && !oldValue.getClass().isArray())
                            {   // Undo the old value if we can. If the old value is an array
                                // we don't know what elements to uncheck, so do them all.
                                changeButtonSelection(oldValue, false);
                            }
                            if (newValue != null)
                            {
                                if (newValue.getClass().isArray())
                                {   // Reset buttons from data.
                                    resetButtonSelections((Object[])newValue);
                                }
                                else
                                {
                                    changeButtonSelection(newValue, true);
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    protected class SyntaxHandler extends AbstractRepeatIntervalClause.AbstractSyntaxHandler
    {
        protected SyntaxHandler()
        {
            super();
        }

        /**
         * Each comma-separated, trimmed token is parsed as an Integer and added to the model.
         * Nothing is cleared first, and a null syntax adds nothing.
         */
        public void initialise(String syntax)
        {
            if (syntax != null)
            {
                String[] defs = syntax.split(",");
                for (String def : defs)
                {
                    def = def.trim();
                    // A token that fails to parse is skipped by the catch, and the rest still
                    // load; e.g. " 3, x,17" adds 3 and 17.
                    try
                    {
                        ((SortedClauseModel<Integer>)ByHourClause.this.clauseModel).add(Integer.valueOf(def));
                    }
                    catch (Throwable th)
                    {
                        // do nothing
                    }
                }
            }
        }
   }

    /**
     * Builds a BYHOUR SortedClauseModel of Integer bound to the given repeat interval model.
     */
    public ByHourClause(RepeatIntervalModel repeatIntervalModel)
    {
        this(Integer.class, repeatIntervalModel);
    }
    protected ByHourClause(SortedClauseModel<Integer> clauseModel)
    {
        super(clauseModel);
    }
    protected ByHourClause(Class<Integer> cls, RepeatIntervalModel repeatIntervalModel)
    {
        this(new SortedClauseModel<Integer>(cls, ClauseType.BYHOUR, repeatIntervalModel));
    }
    public JPanel getPanel()
    {
        return getPanel((Properties)null);
    }
    /**
     * Each call builds a new Panel that registers its own listener on the shared model.
     */
    public JPanel getPanel(Properties properties)
    {
        return new Panel(properties);
    }
    public ClauseSyntaxHandler getSyntaxHandler()
    {
        return (new SyntaxHandler());
    }
}
