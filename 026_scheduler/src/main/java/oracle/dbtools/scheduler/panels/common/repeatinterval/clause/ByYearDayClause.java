package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.PropertyBasedPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SortedClauseModel;

/**
 * BYYEARDAY CLAUSE
 *
 * This class specifies a list of days of the year.
 *
 * Valid values are 1 to 366 or -366 to -1.
 */
public class ByYearDayClause
extends AbstractRepeatIntervalClause<Integer, SortedClauseModel<Integer>>
{


  /**
   * BUTTONPANEL
   * <p>
   * This class provides the UI for the associated clause.<br>
   * <p>
   * The layout contains a spinner for choosing a day of the year
   * and a set of buttons for operating on the list values:
   *     <ul>
   *       <li>Add - add the current selected element to the list</li>
   *       <li>Remove - remove the current selected element from the list</li>
   *       <li>Clear - clear the contents of the list</li>
   *     </ul>
   */
  protected
  class Panel
  extends PropertyBasedPanel
  {
    /**
     * Holds the last value the spinner showed. It is used to tell which way the user was stepping
     * when the spinner lands on zero.
     */
    protected int previousSpinnerValue = 1;
    protected GridBagLayout gridBagLayout1 = new GridBagLayout();
    protected JSpinner numberSpinner = new JSpinner();
    /**
     * The range is -366 to 366, which contains 0. The change listener below moves the spinner off
     * 0, so 0 is never a resting value.
     */
    protected SpinnerNumberModel numberSpinnerModel = new SpinnerNumberModel(previousSpinnerValue, -366, 366, 1);
    protected JButton addButton = new JButton();
    protected JButton removeButton = new JButton();
    protected JButton clearButton = new JButton();

    public Panel(Properties properties)
    {
      super(properties);
      try {
        jbInit();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }

    protected void jbInit() throws Exception
    {
      this.setLayout(gridBagLayout1);
      numberSpinner.setMinimumSize(new Dimension(64, 19));
      numberSpinner.setPreferredSize(new Dimension(64, 19));
      numberSpinner.setModel(numberSpinnerModel);
      // zero is not a valid day, so skip over it in the direction of travel
      numberSpinnerModel.addChangeListener(
        new ChangeListener()
          {
            public void stateChanged(ChangeEvent e)
            {
              // Stepping down from 1 reaches 0 and moves on to -1. Stepping up from -1 reaches 0
              // and moves on to 1.
              if (numberSpinnerModel.getNumber().intValue() == 0) {
                // setValue fires this listener again with a non-zero value. That second call
                // records the new value, and then the outer call records the same value.
                if (previousSpinnerValue > 0)
                  numberSpinnerModel.setValue(-1);
                else
                  numberSpinnerModel.setValue(1);
              }
              // This runs on every change, including the call made by the setValue correction
              // above, so the value stored here is never 0.
              previousSpinnerValue = numberSpinnerModel.getNumber().intValue();
            }
          });
      addButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_ADD"));
      addButton.setActionCommand("Add");
      addButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_ADD_TOOLTIP"));
      addButton.addActionListener(
        new java.awt.event.ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              addButton_actionPerformed(e);
            }
          });
      addButton.setMargin(new Insets(0, 0, 0, 0));
      removeButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_REMOVE"));
      removeButton.setActionCommand("Del");
      removeButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_REMOVE_TOOLTIP"));
      removeButton.addActionListener(
          new java.awt.event.ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                removeButton_actionPerformed(e);
              }
            });
      removeButton.setMargin(new Insets(0, 0, 0, 0));
      clearButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL"));
      clearButton.setActionCommand("Clear");
      clearButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL_TOOLTIP"));
      clearButton.addActionListener(
        new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            clearButton_actionPerformed(e);
          }
        });
      clearButton.setMargin(new Insets(0, 0, 0, 0));
      this.add(numberSpinner, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
              new Insets(4, 4, 4, 4), 0, 0));
      this.add(addButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
              new Insets(4, 4, 4, 4), 0, 0));
      this.add(removeButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
              new Insets(4, 4, 4, 4), 0, 0));
      // Only the last column gets weight 1.0. It takes the extra space, which keeps the spinner
      // and buttons packed in the top left.
      this.add(clearButton, new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
              new Insets(4, 4, 4, 4), 0, 0));
    }

    protected void addButton_actionPerformed(ActionEvent e)
    {
      // The spinner listener keeps the value non-zero, so the day added here lies in 1 to 366 or
      // -366 to -1.
      Integer value = Integer.valueOf(numberSpinnerModel.getNumber().intValue());
      ((SortedClauseModel<Integer>)clauseModel).add(value);
    }

    protected void removeButton_actionPerformed(ActionEvent e)
    {
      // Removing a day that is not in the list is passed to the model as it stands.
      Integer value = Integer.valueOf(numberSpinnerModel.getNumber().intValue());
      ((SortedClauseModel<Integer>)clauseModel).remove(value);
    }

    protected void clearButton_actionPerformed(ActionEvent e)
    {
      // This panel registers no model listener, so nothing in the spinner changes when the list is
      // cleared.
      clauseModel.clear();
    }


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
      // Values are split on commas and trimmed. Entries that fail Integer parsing are dropped
      // without notice, and the range of the numbers is not checked here.
      if (clause != null) {
        String[] values = clause.split(",");
        for (String value : values) {
          String element = value.trim();
          try {
            ((SortedClauseModel<Integer>)clauseModel).add(Integer.valueOf(element));
          }
          catch( Throwable x ) {
          }
        }
      }
    }


  } // class SyntaxHandler


  public ByYearDayClause(RepeatIntervalModel repeatIntervalModel)
  {
    this(Integer.class, repeatIntervalModel);
  }

  protected ByYearDayClause(SortedClauseModel<Integer> clauseModel)
  {
    super(clauseModel);
  }

  protected ByYearDayClause(Class<Integer> elementType, RepeatIntervalModel repeatIntervalModel)
  {
    // Days of the year are modelled as Integer and kept in a model sorted under
    // ClauseType.BYYEARDAY.
    this(new SortedClauseModel<Integer>(elementType, ClauseType.BYYEARDAY, repeatIntervalModel));
  }

  /**
   * Construct the {@code RepeatIntervalClause} panel component.
   *
   * @return the panel.
   */
  @Override
  public JPanel getPanel()
  {
    return getPanel(null);
  }

  /**
   * Construct the {@code RepeatIntervalClause} component panel.
   *
   * @param properties the panel properties.
   *
   * @return the panel.
   *
   * @see JPanel#setEnabled(boolean)
   */
  @Override
  public JPanel getPanel(Properties properties)
  {
    // Each call builds a new panel bound to the shared clause model.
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
    return new SyntaxHandler();
  }


}
