/*
 * Edits the COMBINEDSCHED part of a repeat interval, a sorted list of named schedules in which a
 * parsed entry may carry an offset. The panel lists the repeat interval model's named schedules in
 * a combo box, and its Add, Remove and Clear buttons change the shared clause model based on the
 * current combo selection. Choosing a schedule sets FREQ to null, and a model event with a
 * non-null FREQ clears the combo selection, so setting one clears the other. The syntax handler
 * turns comma-separated text into CombinedSchedule entries in the same model.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.ClausePanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.PropertyBasedPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.CombinedSchedule;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.DateModifier;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ModifierType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.NamedSchedule;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.OffsetModifier;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ScheduleClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.SortedClauseModel;

public
class CombinedScheduleClause
extends AbstractScheduleClause<CombinedSchedule, SortedClauseModel<CombinedSchedule>>
{

  /**
   * BUTTONPANEL
   * <p>
   * This class provides the UI for the associated clause.<br>
   * <p>
   * The layout contains a combobox containing the list of named schedules
   * and a set of buttons for operating on the list values:
   * <ul>
   *   <li>Add - add the current selected element to the list</li>
   *   <li>Remove - remove the current selected element from the list</li>
   *   <li>Clear - clear the contents of the list</li>
   * </ul>
   */
  protected
  class Panel
  extends PropertyBasedPanel
  implements ClausePanel<CombinedSchedule>
  {
    protected GridBagLayout gridBagLayout1 = new GridBagLayout();
    protected transient JComboBox combinedScheduleComboBox = new JComboBox();
    /**
     * Filled once in jbInit from the named schedule list; DefaultComboBoxModel copies the array,
     * so schedules added to the repeat interval model later are not shown.
     */
    protected transient ComboBoxModel combinedScheduleModel;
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

      // Added after jbInit so that the combo box already exists before any FREQ event can reach
      // it.
      clauseModel.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
    }

    protected void jbInit() throws Exception
    {
      this.setLayout(gridBagLayout1);

      // FREQ and a named schedule exclude each other: selecting a schedule clears FREQ,
      // and setting FREQ clears the schedule selection.
      NamedSchedule[] comboList = getRepeatIntervalModel().getNamedScheduleList();
      // DefaultComboBoxModel selects the first schedule when the list is not empty, which is why
      // the selection is cleared at the end of jbInit.
      combinedScheduleModel = new DefaultComboBoxModel(comboList);
      combinedScheduleComboBox.setModel(combinedScheduleModel);
      combinedScheduleComboBox.addActionListener(
        new ActionListener()
          {
            @Override
            public void actionPerformed(ActionEvent event)
            {
              combinedScheduleComboBox_actionPerformed(event);
            }
          }
      );
      addButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_ADD"));
      addButton.setActionCommand("Add");
      addButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_ADD_TOOLTIP"));
      addButton.addActionListener(
          new java.awt.event.ActionListener()
            {
              @Override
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
              @Override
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
         @Override
          public void actionPerformed(ActionEvent e)
          {
            clearButton_actionPerformed(e);
          }
        });
      clearButton.setMargin(new Insets(0, 0, 0, 0));
      this.add(combinedScheduleComboBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
              new Insets(4, 4, 4, 4), 0, 0));
      this.add(addButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
              new Insets(4, 4, 4, 4), 0, 0));
      this.add(removeButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
              new Insets(4, 4, 4, 4), 0, 0));
      this.add(clearButton, new GridBagConstraints(3, 1, 1, 1, 1.0, 1.0,
              GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
              new Insets(4, 4, 4, 4), 0, 0));

      // Starts with no schedule chosen; any action event this fires finds a null selection and so
      // leaves FREQ unchanged.
      combinedScheduleComboBox.setSelectedItem(null);
    }

    protected void combinedScheduleComboBox_actionPerformed(ActionEvent event)
    {
      // Only a real selection clears FREQ; the FREQ listener ignores null values, so setFreq(null)
      // does not clear the combo again and the two updates do not loop.
      if (getSelectedClauseElement() != null)
        getRepeatIntervalModel().setFreq(null);
    }

    /**
     * Builds a new CombinedSchedule around the selected NamedSchedule with the one-argument
     * ScheduleClause constructor, so no offset modifier is passed; returns null when nothing is
     * selected.
     */
    @Override
    public CombinedSchedule getSelectedClauseElement()
    {
      Object element = combinedScheduleComboBox.getSelectedItem();
      if (element != null) {
        return new CombinedSchedule(new ScheduleClause((NamedSchedule)element));
      }
      return null;
    }

    @Override
    public ClauseModel<CombinedSchedule> getClauseModel()
    {
      return clauseModel;
    }

    /**
     * JPanel.setEnabled does not reach child components, so each control is switched on or off
     * explicitly.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
      super.setEnabled(enabled);
      combinedScheduleComboBox.setEnabled(enabled);
      addButton.setEnabled(enabled);
      removeButton.setEnabled(enabled);
      clearButton.setEnabled(enabled);
    }

    protected void addButton_actionPerformed(ActionEvent e)
    {
      // Adds the current combo selection; with nothing selected, the null from
      // getSelectedClauseElement is passed to the model unchanged.
      CombinedSchedule schedule = getSelectedClauseElement();
      ((SortedClauseModel<CombinedSchedule>)clauseModel).add(schedule);
    }

    protected void removeButton_actionPerformed(ActionEvent e)
    {
      CombinedSchedule schedule = getSelectedClauseElement();
      ((SortedClauseModel<CombinedSchedule>)clauseModel).remove(schedule);
    }

    protected void clearButton_actionPerformed(ActionEvent e)
    {
      clauseModel.clear();
    }


    protected
    class RepeatIntervalChangeListener
    implements RepeatIntervalModelListener
    {

      @Override
      public void repeatIntervalChanged(RepeatIntervalModelEvent event)
      {
        // Only FREQ events matter here; other clause types leave the switch with no action, since
        // there is no default branch.
        switch (event.getClauseType()) {
          case FREQ:
          {
            // A non-null FREQ drops the named schedule choice; a null FREQ, such as the one this
            // panel sets on selection, leaves the combo as it is.
            if (event.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE) {
              Object newValue = event.getNewValue();
              if (newValue != null) {
                combinedScheduleComboBox.setSelectedItem(null);
              }
            }

          }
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
      // A null clause adds nothing; otherwise entries are added to the existing model contents,
      // which are not cleared first.
      if (clause != null) {
        String[] values = clause.split(",");
        for (String value : values) {
          String element = value.trim();
          try {
            // A new list for each token keeps the modifiers of one entry from carrying over into
            // the next.
            List<DateModifier> modifiers = new ArrayList();
            // initialiseDateModifiers returns the schedule name part of the token and fills
            // modifiers with the date modifiers it finds.
            String scheduleName = initialiseDateModifiers(element, modifiers);
            // Only the OFFSET modifier is kept, so other modifiers in the token are not stored in
            // the entry; any Throwable from parsing, the cast or the add skips this token
            // silently.
            OffsetModifier offsetModifier = (OffsetModifier)DateModifier.getDataModifier(modifiers, ModifierType.OFFSET);
            ((SortedClauseModel<CombinedSchedule>)clauseModel).add(new CombinedSchedule(new ScheduleClause(new NamedSchedule(scheduleName), offsetModifier)));
          }
          catch( Throwable x ) {
          }
        }
      }
    }


  } // class SyntaxHandler


  public CombinedScheduleClause(RepeatIntervalModel repeatIntervalModel)
  {
    // Builds a sorted CombinedSchedule clause model tagged COMBINEDSCHED and tied to the given
    // repeat interval model.
    this(CombinedSchedule.class, repeatIntervalModel);
  }

  protected CombinedScheduleClause(SortedClauseModel<CombinedSchedule> clauseModel)
  {
    super(clauseModel);
  }

  protected CombinedScheduleClause(Class<CombinedSchedule> elementType, RepeatIntervalModel repeatIntervalModel)
  {
    this(new SortedClauseModel<CombinedSchedule>(elementType, ClauseType.COMBINEDSCHED, repeatIntervalModel));
  }

  /**
   * Construct the UI panel.
   *
   * @return the panel.
   */
  @Override
  public JPanel getPanel()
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
    // Returns a new panel on each call; each panel reads the named schedule list and registers its
    // own listener when it is built.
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
    // Each call returns a new handler that writes into the shared clause model.
    return new SyntaxHandler();
  }


}
