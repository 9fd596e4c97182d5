/*
 * Connects the FREQ clause of a repeat interval to Swing combo boxes and to a text parser, all
 * sharing the outer class's UnaryClauseModel<Frequency>. Each panel writes the user's choice into
 * that model from its combo box action listener. Each panel also registers a model listener that
 * pushes FREQ value changes back into its combo box, so the model and the widget stay in step in
 * both directions. The simple variant lists unit names and also listens for INTERVAL changes to
 * switch its labels between singular and plural. The syntax handler sets the model from clause
 * text, trying predefined frequency names before falling back to a named schedule.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import oracle.dbtools.scheduler.panels.common.repeatinterval.component.ClausePanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.PropertyBasedPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.Frequency;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.FrequencyType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.NamedSchedule;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.PreDefinedFrequency;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelEvent;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModelListener;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.UnaryClauseModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.UserDefinedFrequency;

/**
 * clauseModel, used by every inner panel and the syntax handler, is the model passed to the
 * superclass constructor, so all panels built from one FreqClause read and write the same
 * frequency.
 */
public class FreqClause extends AbstractRepeatIntervalClause<Frequency,UnaryClauseModel<Frequency>>
{
  public JPanel getPreDefinedPanel(Properties properties) 
  {
    return new PreDefinedPanel(properties);
  }

  public JPanel getPreDefinedSimplePanel(Properties properties) 
  {
    return new PreDefinedSimplePanel(properties);
  }

  public JPanel getUserDefinedPanel(Properties properties) 
  {
    return new UserDefinedPanel(properties);
  }

  /**
   * These no-argument overloads build the same panels as the Properties versions, passing null
   * properties to the PropertyBasedPanel constructor.
   */
  public JPanel getPreDefinedPanel() 
  {
    return getPreDefinedPanel(null);
  }

  public JPanel getPreDefinedSimplePanel() 
  {
    return getPreDefinedSimplePanel(null);
  }

  public JPanel getUserDefinedPanel() 
  {
    return getUserDefinedPanel(null);
  }

  //------------------------------------------------------
  public JPanel getPanel() 
  {
    return getPanel(null);
  }

  /**
   * The default panel is the full predefined list, the same as getPreDefinedPanel; each call
   * creates a new panel that adds its own listener to the shared clause model.
   */
  public JPanel getPanel(Properties properties) 
  {
    return new PreDefinedPanel(properties);
  }

  public ClauseSyntaxHandler getSyntaxHandler() 
  {
    return new SyntaxHandler();
  }

  //------------------------------------------------------
  protected FreqClause(Class<Frequency> valueClass, RepeatIntervalModel repeatIntervalModel) 
  {
    // The new model is tagged ClauseType.FREQ, the clause type that the FREQ-case listeners in
    // this file switch on.
    this(new UnaryClauseModel<Frequency>(valueClass,ClauseType.FREQ,repeatIntervalModel));
  }

  public FreqClause(RepeatIntervalModel repeatIntervalModel)
  {
    this(Frequency.class,repeatIntervalModel);
  }

  protected FreqClause(UnaryClauseModel<Frequency> clauseModel) 
  {
    super(clauseModel);
  }

  //------------------------------------------------------
  // OBTAINING VALUES FROM PANEL
  //------------------------------------------------------
  protected class PreDefinedPanel extends PropertyBasedPanel 
            implements ClausePanel<Frequency>
  {
    /**
     * initFrequencies must run before jbInit because jbInit builds the combo model from the
     * frequencies array; a subclass override of initFrequencies is the one that runs here.
     */
    public PreDefinedPanel(Properties properties)
    {
      super(properties);
      initFrequencies();
      try 
      {
        // A failure in jbInit is only printed, so the panel is still built and its model listener
        // is still registered.
        jbInit();
      } 
      catch (Exception e) 
      {
         e.printStackTrace();
      }
      clauseModel.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
    }

    protected void jbInit() throws Exception
    {
      this.setLayout(gridBagLayout1);

      preDefinedFreqModel = new DefaultComboBoxModel<Frequency>(frequencies);
      preDefinedFreqComboBox.setModel(preDefinedFreqModel);
      // The selection is cleared before the action listener is attached, so this does not write
      // anything into the clause model.
      preDefinedFreqModel.setSelectedItem(null);
      preDefinedFreqComboBox.addActionListener(new ActionListener() 
        {
          public void actionPerformed(ActionEvent e) 
          {
            preDefinedFreqComboBox_actionPerformed(e);
          }
        });
      this.add(preDefinedFreqComboBox, 
        new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
          GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
    }

    //------------------------------------------------------
    // ClausePanel/JPanel
    //------------------------------------------------------
    public PreDefinedFrequency getSelectedClauseElement()
    { 
      // The cast holds here because this panel's list holds the PreDefinedFrequency constants
      // themselves; PreDefinedSimplePanel overrides this method because its list holds wrappers.
      return (PreDefinedFrequency)preDefinedFreqModel.getSelectedItem(); 
    }

    public ClauseModel<Frequency> getClauseModel()
    {
      return clauseModel;
    }

    public void setEnabled(boolean enabled)
    {
      super.setEnabled(enabled);
      preDefinedFreqComboBox.setEnabled(enabled);
    }    
    
    //------------------------------------------------------
    // Event Handling
    //------------------------------------------------------
    protected void preDefinedFreqComboBox_actionPerformed(ActionEvent e)
    {
      // An empty selection, such as after the listener clears the box for a user-defined
      // frequency, is not written back, so clearing the combo never clears the model.
      if (getSelectedClauseElement()!= null)
        ((UnaryClauseModel<Frequency>)clauseModel).set(getSelectedClauseElement());
    }
    protected void preDefinedFreqComboBox_setSelectedItem(Object o)
    {
      preDefinedFreqModel.setSelectedItem(o);
    }

    //------------------------------------------------------

    protected transient GridBagLayout gridBagLayout1 = new GridBagLayout();
    protected transient ButtonGroup freqGroup = new ButtonGroup();

    protected transient JComboBox preDefinedFreqComboBox = new JComboBox();
    protected transient ComboBoxModel preDefinedFreqModel;
    /**
     * Filled by initFrequencies in PreDefinedFrequency.values() order; PreDefinedSimplePanel
     * depends on index i holding the constant whose ordinal is i.
     */
    protected Frequency[] frequencies;
    protected void initFrequencies()
    {
      frequencies = PreDefinedFrequency.values();
    }

    //------------------------------------------------------
    // when freq clause changes update UI
    //------------------------------------------------------
    protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener
    {
      public void repeatIntervalChanged(RepeatIntervalModelEvent e)
      {
        switch (e.getClauseType())
        {
        case FREQ:
          // PROPERTY_CHANGE events are skipped, so only value changes move the selection; a
          // user-defined or null frequency clears the box because this list holds only predefined
          // ones.
          if (e.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE)
          {
            Object o = e.getNewValue();
            if (o instanceof PreDefinedFrequency)
              preDefinedFreqComboBox_setSelectedItem(o);
            else
              preDefinedFreqComboBox_setSelectedItem(null);
          }
          break;
        }        
      }
    }
  }

  //------------------------------------------------------
  // Effectively OPTION 3 panel
  //------------------------------------------------------
  protected class PreDefinedSimplePanel extends PreDefinedPanel
  {
    //------------------------------------------------------
    // So that "Occur Every Day,Week,etc" messages make grammatical sense.
    // When the interval value is not one - the "Occur Every" message reads "Occur Every Days,Weeks,etc"
    // When the interval value is one     - the "Occur Every" message reads "Occur Every Day,Week,etc"
    // See RepeatIntervalChangeListener below for more detail.
    //------------------------------------------------------
    protected boolean singular = false;

    /**
     * Wraps a predefined frequency so the combo box shows its unit name instead; toString reads
     * the panel's current singular flag each time it renders, so a repaint is enough to relabel
     * every entry, for example getUnit(true) when the interval is 1 and getUnit(false) when it is
     * 3.
     */
    protected class FrequencyUnit implements Frequency,Comparable<FrequencyUnit>
    {
      public FrequencyUnit(PreDefinedFrequency pdf)
      {
        frequency = pdf;
      }
      public PreDefinedFrequency getFrequency()
      {
        return frequency;
      }
      public String toString()
      {
        return frequency.getUnit(singular);
      }
      /**
       * The same wrapper or the same frequency gives 0, a null frequency sorts before any non-null
       * one, and otherwise the enum's declaration order decides.
       */
      public int compareTo(FrequencyUnit fu)
      {
        int compare = 0;
        if (this == fu || frequency == fu.frequency)
          ;
        else if (frequency == null && fu.frequency != null)
          compare = -1;
        else if (frequency != null && fu.frequency == null)
          compare = 1;
        else
          compare = frequency.compareTo(fu.frequency);
        return compare;
      }
      /**
       * Equal only to an object of exactly the same runtime class whose frequency matches by
       * areEqual; a subclass instance is never equal.
       */
      public boolean equals(Object o)
      {
        boolean equal = false;
        if (o == null)  
          ; 
        else if (o == this)
          equal = true;
        else if (o.getClass() != this.getClass())  
          ;
        else
        {
          FrequencyUnit rhs = (FrequencyUnit)o;

          equal =
            areEqual(frequency,rhs.frequency);
        }
        return equal;
      }
      /**
       * Uses only frequency, as equals does, so equal wrappers hash alike; a null frequency gives
       * 31 * 7 = 217.
       */
      public int hashCode()
      {
        int result = 7;
        result = 31 * result + (frequency == null?0:frequency.hashCode()); 
        return result;
      }
      public FrequencyType getFrequencyType()
      {
        return frequency.getFrequencyType();
      }
      protected PreDefinedFrequency frequency;
    }

    public PreDefinedSimplePanel(Properties properties)
    {
      super(properties);
      //------------------------------------------------------
      // GridBagLayout challenged! - freeing up horizontal space
      //------------------------------------------------------
      preDefinedFreqComboBox.setMinimumSize(preDefinedFreqComboBox.getPreferredSize());
      // The singular field initializer runs after super() returns, so this assignment is the one
      // that takes effect; labels stay singular until an INTERVAL event sets the flag, and the
      // repaint redraws them.
      singular = true;
      preDefinedFreqComboBox.repaint();

      // This resolves to this class's INTERVAL listener; the superclass constructor has already
      // added the FREQ listener, so this panel has both.
      clauseModel.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
    }

    /**
     * Called from the superclass constructor, before this class's own field initializers run; it
     * wraps each constant at the index equal to its ordinal.
     */
    protected void initFrequencies()
    {
      PreDefinedFrequency[] values = PreDefinedFrequency.values();
      frequencies = new Frequency[values.length];
      for (int i = 0; i < values.length; i++)
        frequencies[i] = new FrequencyUnit(values[i]);
    }

    /**
     * Maps a constant to its wrapper by ordinal, for example the constant with ordinal 3 selects
     * frequencies[3], so the selected item is the wrapper held in the list; an ordinal past the
     * array end clears the selection.
     */
    protected void preDefinedFreqComboBox_setSelectedItem(Object o)
    {
      if (o instanceof PreDefinedFrequency)
      {
        int index = ((PreDefinedFrequency)o).ordinal();
        if (index < frequencies.length)
          super.preDefinedFreqComboBox_setSelectedItem(frequencies[index]);
        else
          super.preDefinedFreqComboBox_setSelectedItem(null);
      }
      else
        super.preDefinedFreqComboBox_setSelectedItem(o);
    }

    /**
     * Unwraps the selection back to the constant, so the shared action handler stores a
     * PreDefinedFrequency in the model and never a wrapper; a raw constant is accepted too.
     */
    public PreDefinedFrequency getSelectedClauseElement()
    {
      Object o = preDefinedFreqModel.getSelectedItem();
      if (o instanceof FrequencyUnit)
        return ((FrequencyUnit)o).getFrequency();
      else if (o instanceof PreDefinedFrequency)
        return (PreDefinedFrequency)o;
      else
        return null;
    }

   //------------------------------------------------------
    // when interval clause changes update UI
    //------------------------------------------------------
    protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener
    {
      public void repeatIntervalChanged(RepeatIntervalModelEvent e)
      {
        switch (e.getClauseType())
        {
        case INTERVAL:
          // An interval of exactly 1 makes labels singular, while null or any other value makes
          // them plural, for example 3 gives false; the cast expects INTERVAL values to be
          // Integer.
          if (e.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE)
          {
            Object o = e.getNewValue();
            if (o == null)
              singular = false;
            else
            {
              Integer i = (Integer)o;
              singular = (i.intValue() == 1);
            }
            preDefinedFreqComboBox.repaint();
          }
          break;
        }        
      }
    }
  }

  //------------------------------------------------------
  // SPECIFY FREQUENCY NAME
  //------------------------------------------------------
  protected class UserDefinedPanel extends PropertyBasedPanel 
            implements ClausePanel<Frequency>
  {
    /**
     * Unlike PreDefinedPanel, this list holds the named schedules taken from the repeat interval
     * model rather than the fixed predefined set.
     */
    public UserDefinedPanel(Properties properties)
    {
      super(properties);
      try 
      {
        jbInit();
      } 
      catch (Exception e) 
      {
         e.printStackTrace();
      }
      clauseModel.addRepeatIntervalModelListener(new RepeatIntervalChangeListener());
    }

    protected void jbInit() throws Exception
    {
      this.setLayout(gridBagLayout1);

      // The schedule list is read once, when the panel is built.
      NamedSchedule[] schedules = getRepeatIntervalModel().getNamedScheduleList();
      userDefinedFreqModel = new DefaultComboBoxModel<NamedSchedule>(schedules);
      userDefinedFreqComboBox.setModel(userDefinedFreqModel);

      userDefinedFreqComboBox.addActionListener(new ActionListener() 
        {
          public void actionPerformed(ActionEvent e) 
          {
            userDefinedFreqComboBox_actionPerformed(e);
          }
        });
      this.add(userDefinedFreqComboBox, 
               new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, 
                 GridBagConstraints.NONE, 
                 new Insets(4, 4, 4, 4), 0, 0));

      // Clearing the selection after the action listener is attached can fire the handler with
      // nothing chosen, which the null check in userDefinedFreqComboBox_actionPerformed ignores.
      userDefinedFreqModel.setSelectedItem(null);
    }

    //------------------------------------------------------
    // ClausePanel/JPanel
    //------------------------------------------------------
    public UserDefinedFrequency getSelectedClauseElement() 
    { 
      // Builds a new UserDefinedFrequency around the chosen schedule on each call, or returns null
      // when nothing is chosen.
      UserDefinedFrequency clauseElement = null;
      Object o = userDefinedFreqModel.getSelectedItem();
      if (o != null) {
        clauseElement = new UserDefinedFrequency((NamedSchedule)o);
      }
      return clauseElement;
    }

    public ClauseModel<Frequency> getClauseModel()
    {
      return clauseModel;
    }

    public void setEnabled(boolean enabled)
    {
      super.setEnabled(enabled);
      userDefinedFreqComboBox.setEnabled(enabled);
    }    

    //------------------------------------------------------
    // Event Handling
    //------------------------------------------------------
    protected void userDefinedFreqComboBox_actionPerformed(ActionEvent e)
    {
      UserDefinedFrequency clauseElement = getSelectedClauseElement();
      if (clauseElement != null) {
        ((UnaryClauseModel<Frequency>)clauseModel).set(clauseElement);
      }
    }
     
    //------------------------------------------------------

    protected transient GridBagLayout gridBagLayout1 = new GridBagLayout();
    protected transient JComboBox userDefinedFreqComboBox = new JComboBox();
    protected transient ComboBoxModel userDefinedFreqModel = new DefaultComboBoxModel<NamedSchedule>();

    //------------------------------------------------------
    // when freq clause changes update UI
    //------------------------------------------------------
    protected class RepeatIntervalChangeListener implements RepeatIntervalModelListener
    {
      public void repeatIntervalChanged(RepeatIntervalModelEvent e)
      {
        switch (e.getClauseType())
        {
        case FREQ:
          if (e.getEventType() != RepeatIntervalModelEvent.EventType.PROPERTY_CHANGE)
          {
            Object o = e.getNewValue();
            // Maps a user-defined frequency back to its NamedSchedule, the object type this combo
            // holds; a predefined frequency or null clears the selection.
            if (o instanceof UserDefinedFrequency)
              userDefinedFreqModel.setSelectedItem(((UserDefinedFrequency)o).getNamedSchedule());
            else
              userDefinedFreqModel.setSelectedItem(null);
          }
          break;
        }        
      }
    }
  }

  //------------------------------------------------------
  // HANDLING NON-GUI INITIALISATION
  //------------------------------------------------------
  protected class SyntaxHandler extends AbstractRepeatIntervalClause.AbstractSyntaxHandler 
  {
    protected SyntaxHandler()
    {
      super();
    }
    /**
     * A null value leaves the model unchanged. valueOf needs an exact constant name: "DAILY" gives
     * PreDefinedFrequency.DAILY, while "daily" throws and becomes a user-defined frequency
     * wrapping the named schedule "daily".
     */
    public void initialise(String value)
    {
      if (value != null)
      {
        Frequency frequency = null;
        try 
        {
          //------------------------------------------------------
          // First see if the rvalue is a pre-defined frequency
          //------------------------------------------------------
          frequency = PreDefinedFrequency.valueOf(value);
        }
        catch (Throwable e)
        {
          //------------------------------------------------------
          // Effectively assume the rvalue is a user defined frequency
          //------------------------------------------------------
          NamedSchedule namedSchedule = new NamedSchedule(value);
          frequency = new UserDefinedFrequency(namedSchedule);
        }
        ((UnaryClauseModel<Frequency>)clauseModel).set(frequency);
      }
    }
  }
}
