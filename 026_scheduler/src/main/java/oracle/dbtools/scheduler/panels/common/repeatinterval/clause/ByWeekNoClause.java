/*
 * Lets the user pick weeks of the year for the BYWEEKNO clause from a set of toggle buttons, and
 * keeps those buttons in step with a sorted integer clause model. A button press adds or removes
 * its week in the model. Model events then set or reset the button selections, so values loaded by
 * the syntax handler also show in the panel. The syntax handler fills the model from
 * comma-separated week numbers. Each getPanel or getSyntaxHandler call builds a new object bound
 * to the same clause model.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.JPanel;

import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.ByClauseButtonPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.FlatButton;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SortedClauseModel;

/**
 * BYWEEKNO CLAUSE
 *
 * This clause specifies a list of weeks of the year.
 *
 * The panel offers the weeks 1 to 53.
 */
public class ByWeekNoClause
extends AbstractRepeatIntervalClause<Integer, SortedClauseModel<Integer>>
{

  protected
  class Panel
  extends ByClauseButtonPanel
  {

    public Panel(Properties properties)
    {
      super(1, 53, 13, "BYWEEKNO", SchedulerArb.getString("REPEAT_INTERVAL_CLAUSE_BYWEEKNO_PANEL_CHECKBOX"), NO_INITVAL);

      // Registered so the buttons follow the model, including values loaded by
      // SyntaxHandler.initialise rather than by clicks.
      clauseModel.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
    }

    /**
     * This is needed in order to capture the button press.
     */
    @Override
    public void actionPerformed(ActionEvent ae)
    {
      // The superclass handles the event first, so the selection state read below is taken after
      // that handling.
      super.actionPerformed(ae);
      String cmd = ae.getActionCommand();
      // Only presses whose action command equals the clause field are treated as week buttons; any
      // other command is handled as a panel command.
      if (cmd.equals(clause)) {
        FlatButton fb = (FlatButton)ae.getSource();
        Object element = getClauseElement(fb);
        if (element instanceof Integer) {
          int value = ((Integer)element).intValue();
          Boolean selected = isButtonSelected(fb);
          // A null selection state leaves the model unchanged; false removes the week and true
          // adds it, e.g. selecting the button for week 10 calls add(10).
          if (selected != null) {
            if (!selected.booleanValue())
              ((SortedClauseModel<Integer>)clauseModel).remove(value);
            else
              ((SortedClauseModel<Integer>)clauseModel).add(value);
          }
        }
      }
      else {
        // handle operations that are not supported by the list model
        if (cmd.equals("Clear")) {
          // Clear acts on the model only; this method changes no button itself.
          clauseModel.clear();
        }
      }
    }


    protected
    class RepeatIntervalChangeListener
    implements RepeatIntervalModelListener
    {

      @Override
      public void repeatIntervalChanged(RepeatIntervalModelEvent event)
      {
        switch (event.getClauseType()) {
          case BYWEEKNO:
          {
            // Property-change events are skipped; only the other event types move button
            // selections.
            if (event.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE) {
              Object newValue = event.getNewValue();
              Object oldValue = event.getOldValue();
              if (oldValue != null) {
                // A scalar old value unselects its one button; array old values are not applied
                // here.
                if (!oldValue.getClass().isArray())
                  changeButtonSelection(oldValue, false);
              }
              if (newValue != null) {
                // An array new value replaces the selection through resetButtonSelections, while a
                // scalar selects one button, e.g. adding week 5 selects the button for 5.
                if (newValue.getClass().isArray())
                  resetButtonSelections((Object[])newValue);
                else
                  changeButtonSelection(newValue, true);
              }
            }

          }
            break;
          default:
            break;
        }
      }


    } // RepeatIntervalChangeListener


  } // class Panel

  protected
  class SyntaxHandler
  extends AbstractSyntaxHandler
  {

    protected SyntaxHandler()
    {
      super();
    }

    @Override
    public void initialise(String clause)
    {
      // A null clause leaves the model untouched; otherwise values are added to what the model
      // already holds, since nothing is cleared first.
      if (clause != null) {
        String[] values = clause.split(",");
        for (String value : values) {
          String element = value.trim();
          // Tokens that fail Integer.valueOf are dropped silently, so "1, 26, x" adds only 1 and
          // 26.
          try {
            ((SortedClauseModel<Integer>)clauseModel).add(Integer.valueOf(element));
          }
          catch( Throwable x ) {
          }
        }
      }
    }


  } // class SyntaxHandler


  public ByWeekNoClause(RepeatIntervalModel repeatIntervalModel)
  {
    // Builds a sorted Integer clause model tagged BYWEEKNO and linked to the given repeat interval
    // model.
    this(Integer.class, repeatIntervalModel);
  }

  protected ByWeekNoClause(SortedClauseModel<Integer> clauseModel)
  {
    super(clauseModel);
  }

  protected ByWeekNoClause(Class<Integer> elementType, RepeatIntervalModel repeatIntervalModel)
  {
    this(new SortedClauseModel<Integer>(elementType, ClauseType.BYWEEKNO, repeatIntervalModel));
  }

  /**
   * Construct the UI panel.
   *
   * @return the panel.
   */
  @Override
  public javax.swing.JPanel getPanel()
  {
    return getPanel(null);
  }

  /**
   * Construct the UI panel.
   *
   * @param properties the panel properties.
   *
   * @return the panel.
   */
  @Override
  public JPanel getPanel(java.util.Properties properties)
  {
    // Each call returns a new panel, and each panel adds its own listener to the shared clause
    // model.
    return new Panel(properties);
  }

  /**
   * Retrieve the {@code RepeatIntervalClause} handler to translate between a repeat interval
   * string representation and the model.
   *
   * @return the handler.
   *
   * @see ClauseSyntaxHandler#buildClause(java.lang.StringBuilder, java.lang.String)
   * @see ClauseSyntaxHandler#initialise(java.lang.String)
   */
  @Override
  public ClauseSyntaxHandler getSyntaxHandler()
  {
    // Each call returns a new handler, and all handlers write into the same clause model.
    return new SyntaxHandler();
  }



}
