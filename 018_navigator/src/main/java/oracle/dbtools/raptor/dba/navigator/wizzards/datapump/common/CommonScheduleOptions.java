/*
 * Builds and runs one wizard page for a Data Pump job's name, description and schedule: the start
 * time, how it repeats and until when. The constructor calls buildUI once to lay out every
 * control, with the calendar editors created before the rows that show them. onEntry takes the
 * shared ExtractListModel from the wizard context and fills each control from its keyed properties
 * via DpWizCommon.getOrInitializeList, and onExit validates the input and writes it back under the
 * same keys, so onEntry must run before onExit. Choosing the immediate start option greys out the
 * rest of the schedule through enableAll, and subclasses supply getExitTransition.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.ui.controls.DateTimeEditor;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.ui.calendar.CalendarPanel;
import oracle.javatools.ui.calendar.CalendarPopupButton;

public abstract class CommonScheduleOptions extends DefaultTraversablePanel
{

  /**
   * Popup button for the start date; its CalendarPanel and the DateTimeEditor below are kept in
   * step by the listeners added in calSetupBuild and getCalPanel.
   */
  private CalendarPopupButton _fromButton;
  private CalendarPanel _fromCp ;
  private DateTimeEditor _fromDe;
  /**
   * Repeat-until counterparts of the three start-date fields, wired by calSetupRepeatUntilBuild
   * and getCalPanelRU.
   */
  private CalendarPopupButton _fromButtonRU;
  private CalendarPanel _fromCpRU;
  private DateTimeEditor _fromDeRU;
  private static final long serialVersionUID = 1L;
  /**
   * Shared wizard model, null until onEntry assigns it; the set and onExit methods all dereference
   * it, so none of them may run before onEntry.
   */
  private ExtractListModel _listModel = null;
  private JTextField _jName = new JTextField(20);
  private JTextField _jDescription = new JTextField(20);
  private JTextField _frequency = new JTextField(2);
  /**
   * The two "_immediate" buttons form the start panel's choice and the two "_indefinate" buttons
   * the repeat-until panel's; each pair is put in its own ButtonGroup in getTimePanelBuild.
   */
  private JRadioButton _immediateButton_immediate = new JRadioButton();
  private JRadioButton _immediateButton_indefinate = new JRadioButton();
  private JRadioButton _laterButton_immediate = new JRadioButton();
  private JRadioButton _laterButton_indefinate = new JRadioButton();
  private JPanel _start = null;
  private JPanel _repeat = null;
  private JPanel _repeatUntil = null;
  /**
   * _date_start is created in the repeat-until branch of getTimePanelBuild and _date_immediate in
   * the start branch; both stay null until buildUI runs, and enableAll dereferences both.
   */
  private JLabel _date_start = null;
  private JLabel _date_immediate = null;
  private JLabel  _freqLabel = null;

  /**
   * Repeat choices, stored as the codes 1 to 4 under DP_EXP_MONTHLY_YEARLY in this order by onExit
   * and read back by getRepeatPanelSet.
   */
  private JRadioButton _oneTimeButton = new JRadioButton();
  private JRadioButton _intervalButton = new JRadioButton();
  private JRadioButton _monthlyButton = new JRadioButton();
  private JRadioButton _yearlyButton = new JRadioButton();
  /**
   * Unit chooser for the frequency; only its selected index is stored (DP_EXP_FREQCOMBO), so
   * reordering these entries would change what a saved index means.
   */
  private JComboBox _freqCb =
    new JComboBox(new String[] {DpWizardArb.getString("EXP_MINUTES"), DpWizardArb.getString("EXP_HOURS"),
        DpWizardArb.getString("EXP_DAYS"), DpWizardArb.getString("EXP_WEEKS") });
    /**
     * Constructor
     */
	public CommonScheduleOptions()
    {
    super();
    // Both popup buttons must exist before buildUI, because getTimePanelBuild calls the calendar
    // setup methods that read their calendar panels.
    _fromButton = new CalendarPopupButton();
    _fromButtonRU = new CalendarPopupButton()
;        // call the method that sets up the UI
    // Only builds the controls; values are loaded later, in onEntry, once the model is available.
    buildUI();
    } // end constructor
    /**
     * Assemble together the DefaultTraversablePanel
     */
  public void buildUI()
  {
    // Outer grid: job parameters in row 1, the schedule in row 2, with glue in column 3 and row 3
    // pushing both to the top left.
    setLayout(new GridBagLayout());
    JPanel _pNamePanel = new JPanel();
    _pNamePanel.setLayout(new GridBagLayout());
    _pNamePanel.setBorder(new TitledBorder(null, DpWizardArb.getString("EXP_JOB_PARAMETERS"),
                                         TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    // Name and description fields start blank; onEntry fills them from DP_EXP_JNAME and
    // DP_EXP_JDESCRIPTION.
    addLabelandText2(_pNamePanel, 0, new JLabel(DpWizardArb.getString("EXP_JOB_NAME")), _jName);
    addLabelandText2(_pNamePanel, 1, new JLabel(DpWizardArb.getString("EXP_JOB_DESCRIPTION")), _jDescription);
    // Glue in column 3 with weight 10 takes the spare width so the fields keep their preferred
    // size.
    _pNamePanel.add(Box.createHorizontalGlue(), new GridBagConstraints(3, 0, 1, 1, 10.0, 0.0, GridBagConstraints.NORTHWEST,
                                                                     GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(_pNamePanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                          new Insets(0, 0, 0, 0), 0, 0));
    // adds the Schedule panel
    JPanel _pSchedulePanel = new JPanel();
    _pSchedulePanel.setLayout(new GridBagLayout());
    _pSchedulePanel.setBorder(new TitledBorder(null, DpWizardArb.getString("EXP_JOB_SCHEDULE"),
                                             TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
    // start date info
    _start = getTimePanelBuild(true);
    // Schedule grid: start panel at (0,0), repeat panel at (1,0), repeat-until panel at (0,1)
    // under the start panel.
    _pSchedulePanel.add(_start, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // repeat fields
    _repeat = getRepeatPanelBuild();
    _pSchedulePanel.add(_repeat, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // repeat until date info
    _repeatUntil = getTimePanelBuild(false);
    _pSchedulePanel.add(_repeatUntil, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                           GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // END OF SCHEDULE
    add(_pSchedulePanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 0, 0));
    // Horizontal and vertical glue with weight 10 absorb extra space on the outer panel.
    add(Box.createHorizontalGlue(), new GridBagConstraints(3, 0, 1, 1, 10.0, 0.0, GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(Box.createVerticalGlue(), new GridBagConstraints(0, 3, 1, 1, 0.0, 10.0, GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // Both start buttons get the same handler, which reads only the immediate button: clicking
    // Immediately disables the other schedule controls, clicking Later re-enables them, because
    // the ButtonGroup has already cleared the other button when the action fires.
    _immediateButton_immediate.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (_immediateButton_immediate.isSelected())
          {
            enableAll(false);
          } else
          {
            enableAll(true);
          }
        }
      });
    _laterButton_immediate.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (_immediateButton_immediate.isSelected())
          {
            enableAll(false);
          } else
          {
            enableAll(true);
          }
        }
      });
  } //end buildUI()
  /**
   * This method is used to construct the calendar setup panels
   */
  private void  calSetupBuild()
  {
    // The DateTimeEditor holds the value that is saved; the calendar panel is only a picker bound
    // to it.
    _fromCp = _fromButton.getCalendarPanel();
       _fromDe = new DateTimeEditor();
    // When the user picks a day, the first selected date is copied into the editor; an empty
    // selection leaves the editor as it was.
    _fromCp.addActionListener(new ActionListener()
    {

        public void actionPerformed(ActionEvent e)
        {
          if(e.getActionCommand() == "SELECTION_CHANGED_COMMAND")
          {
            Date dates[] = _fromCp.getSelectedDates();
            if(dates.length > 0) {
              _fromDe.setDate(dates[0]);
            }
          }
        }
    });
    // Opening the popup selects and scrolls to the editor's current date, so the calendar reflects
    // what was typed.
    _fromButton.addActionListener(new ActionListener()
    {

       public void actionPerformed(ActionEvent e)
       {
         _fromCp.setSelectedDate(_fromDe.getDate());
         _fromCp.makeDateVisible(_fromDe.getDate());
        }
      });
  }// end calSetupBuild
/**
 * Loads the start date from the model
 */
  private void  calSetupSet()
  {
  	// Shows the saved start date, or seeds DP_EXP_CALFROM with the database date from getSysdate
  	// when none is saved yet; needs _listModel set by onEntry.
  	_fromDe.setDate((Date)DpWizCommon.getOrInitializeList  (_listModel, "DP_EXP_CALFROM", getSysdate(_listModel)));
  }
  
  /**
   * 
   * @param model
   * @return the database date stored in the model
   */
  public static Date getSysdate(ExtractListModel model) {
    // Passes null as the default, so the result is whatever is already stored under DP_EXP_SYSDATE
    // in the model.
    return ((Date)DpWizCommon.getOrInitializeList  (model, "DP_EXP_SYSDATE", null));
  }
  
 /**
  * This method is used to construct the set up of the repeat until
  * panels
  */
  private void  calSetupRepeatUntilBuild()
  {
  	// Same wiring as calSetupBuild, applied to the repeat-until editor and calendar.
  	_fromCpRU = _fromButtonRU.getCalendarPanel();
    _fromDeRU = new DateTimeEditor();
    _fromCpRU.addActionListener(new ActionListener()
     {
       public void actionPerformed(ActionEvent e)
       {
         if(e.getActionCommand() == "SELECTION_CHANGED_COMMAND")
         {
           Date dates[] = _fromCpRU.getSelectedDates();
           if(dates.length > 0) {
             _fromDeRU.setDate(dates[0]);
           }
         }
       }
    });
    _fromButtonRU.addActionListener(new ActionListener()
    {
       public void actionPerformed(ActionEvent e)
       {
         _fromCpRU.setSelectedDate(_fromDeRU.getDate());
         _fromCpRU.makeDateVisible(_fromDeRU.getDate());
       }
    });
  } // end calSetupRepeatUntilBuild
/**
 * Loads the repeat until date from the model
 */
  private void  calSetupRepeatUntilSet()
  {
    // Repeat-until date falls back to the database date, like the start date.
    _fromDeRU.setDate((Date)DpWizCommon.getOrInitializeList  (_listModel, "DP_EXP_REPEAT_UNTIL", getSysdate(_listModel)));
  } // end calSetupRepeatUntilSet
  /**
   * This method is used to construct the pane
   * @param _pRaptorOptionsPanel
   * @param _row
   * @param _cT
   */
 private void addLabelandTextOne(JPanel _pRaptorOptionsPanel, int _row, JComponent _cT)
  {
    // Puts one component across grid columns 0 and 1 in the given row, with a 5-pixel top and
    // 2-pixel left inset.
    _pRaptorOptionsPanel.add(_cT, new GridBagConstraints(0, _row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.BOTH, new Insets(5, 2, 0, 0), 0, 0));
  }

  private void addLabelandText2(JPanel _pRaptorOptionsPanel, int _row, JComponent _cT, JComponent _cT1)
  {
    // Label in column 0 and its field spanning columns 1 and 2 of the same row.
    _pRaptorOptionsPanel.add(_cT, new GridBagConstraints(0, _row, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.BOTH, new Insets(5, 2, 0, 0), 0, 0));
    _pRaptorOptionsPanel.add(_cT1, new GridBagConstraints(1, _row, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.BOTH, new Insets(5, 2, 0, 0), 0, 0));
  }

  public void onEntry(TraversableContext traversablecontext)
  {
    // The model is shared by the wizard's pages; everything this page shows or saves goes through
    // its keyed properties.
    _listModel = (ExtractListModel)traversablecontext.get("KEY_EXPORT_OBJECTS");  // get persisted model from context
    _jName.setText((String)DpWizCommon.getOrInitializeList (_listModel, "DP_EXP_JNAME",""));
    _jDescription.setText((String)DpWizCommon.getOrInitializeList (_listModel, "DP_EXP_JDESCRIPTION",""));
    // Start panel, repeat panel, then repeat-until panel; each reads _listModel, so this must
    // follow the assignment above.
    getTimePanelSet(true);
    getRepeatPanelSet();
    getTimePanelSet(false);
    // Reapplies the enabled state here, because setSelected in getTimePanelSet does not fire the
    // action listeners that normally do it.
    if (_immediateButton_immediate.isSelected())
    {
      enableAll(false);
    } else
    {
      enableAll(true);
    }
    traversablecontext.getWizardCallbacks().wizardEnableButtons(true, true, false);
  } // end onEntry

  /**
   * Builds the start panel (true) or the repeat until panel (false)
   * @param type
   * @return the built panel
   */
  private JPanel getTimePanelBuild (boolean type)
  {
    JPanel oPanel = null;
    // true builds the start panel and false the repeat-until panel; the calendar setup must come
    // first so that _fromDe or _fromDeRU exists when the date row is added below.
    if (!type)
    {
      calSetupRepeatUntilBuild();
    }
    else
    {
      calSetupBuild();
    }
    String group_title = DpWizardArb.getString("EXP_START");
    if  (!type)
    {
    	group_title = DpWizardArb.getString("EXP_REPEAT_UNTIL");
    }
	oPanel = new JPanel();
	oPanel.setLayout(new GridBagLayout());
    oPanel.setBorder(new TitledBorder(null, group_title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
  	String tempStr1 = DpWizardArb.getString("EXP_IMMEDIATELY");
    String tempStr2 = DpWizardArb.getString("EXP_LATER");
    if (!type)
    {
      tempStr1 = DpWizardArb.getString("EXP_INDEFINATE");
      tempStr2 = DpWizardArb.getString("EXP_CUSTOM");
    }
    // A new group on each call, so each pair of buttons is exclusive only within its own panel.
    ButtonGroup oGroup1 =  new ButtonGroup();
    if (type)
    {
   		_immediateButton_immediate.setText(tempStr1);
   		oGroup1.add(_immediateButton_immediate);
   		addLabelandTextOne (oPanel, 0, _immediateButton_immediate);
   		_laterButton_immediate.setText(tempStr2);
   		oGroup1.add(_laterButton_immediate);
   		addLabelandTextOne(oPanel, 1, _laterButton_immediate);
   		_date_immediate = new JLabel(DpWizardArb.getString("EXP_DATE"));
    }
    else
    {
      _immediateButton_indefinate.setText(tempStr1);
      oGroup1.add(_immediateButton_indefinate);
      addLabelandTextOne (oPanel, 0,_immediateButton_indefinate);
      _laterButton_indefinate.setText(tempStr2);
      oGroup1.add(_laterButton_indefinate);
      addLabelandTextOne(oPanel, 1, _laterButton_indefinate);
      _date_start = new JLabel( DpWizardArb.getString("EXP_DATE"));
    }
    // getCalPanel passes its "row" argument as gridx and "column" as gridy, so (0, 2) places the
    // date row in grid column 0, row 2, beneath the two radio rows.
    if (!type)
    {
      getCalPanelRU (_date_start, oPanel, 0, 2);
    }
    else
    {
      getCalPanel (_date_immediate, oPanel, 0, 2);
    }
    // Glue at column 3 and row 3 keeps the panel's contents packed at the top left.
    oPanel.add(Box.createHorizontalGlue(),     new GridBagConstraints(3,0,1,1, 10.0,0.0,
                                              GridBagConstraints.NORTHWEST
                                               ,GridBagConstraints.BOTH,
                                               new Insets(0,0,0,0), 0, 0));
	oPanel.add(Box.createVerticalGlue(), new GridBagConstraints(0, 3, 1, 1, 0.0, 10.0
	          ,GridBagConstraints.NORTHWEST
	          ,GridBagConstraints.BOTH, 
	          new Insets(0, 0, 0, 0), 0, 0));

	return oPanel;
  }

  private void getTimePanelSet (boolean type)
  {
    // Loads the date editor first, then the radio pair of the panel chosen by type.
    if  (!type)
    {
     calSetupRepeatUntilSet();
    }
    else
    {
     calSetupSet();
    }
    if (type)
    {
      // With no saved value, DP_EXP_RBIMMEDIATE is seeded as TRUE, so a new job starts as
      // Immediately; both buttons are set so the group state is unambiguous.
      if (DpWizCommon.getOrInitializeList (_listModel, "DP_EXP_RBIMMEDIATE",Boolean.TRUE).equals(Boolean.TRUE))
	  {
		 _immediateButton_immediate.setSelected(true);
	     _laterButton_immediate.setSelected(false);
	  }
	  else
	  {
	      _immediateButton_immediate.setSelected(false);
          _laterButton_immediate.setSelected(true);
	  }
    }
    if (!type)
    {
      // Repeat-until likewise defaults to the first (indefinite) choice when DP_EXP_RBINDEFINATE
      // is unset.
      if  (DpWizCommon.getOrInitializeList (_listModel, "DP_EXP_RBINDEFINATE",Boolean.TRUE).equals(Boolean.TRUE))
      {
        _immediateButton_indefinate.setSelected(true);
        _laterButton_indefinate.setSelected(false);
      }
      else
      {
   		_immediateButton_indefinate.setSelected(false);
   		_laterButton_indefinate.setSelected(true);
      }
    }
  }

  private JPanel getRepeatPanelBuild ()
  {
    JPanel oPanel = null;
    String group_title = DpWizardArb.getString("EXP_REPEAT");
	oPanel = new JPanel();
    oPanel.setLayout(new GridBagLayout());
	oPanel.setBorder  (new TitledBorder(null, group_title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
	                                     null, null));
    // One group makes the four repeat options mutually exclusive.
    ButtonGroup btGroup1 = new ButtonGroup();
	btGroup1.add (_oneTimeButton);
	btGroup1.add(_intervalButton);
	btGroup1.add(_monthlyButton);
	btGroup1.add(_yearlyButton);
	_oneTimeButton.setText (DpWizardArb.getString("EXP_ONE_TIME_ONLY"));
	_intervalButton.setText (DpWizardArb.getString("EXP_INTERVAL"));
    _monthlyButton.setText(DpWizardArb.getString("EXP_MONTHLY"));
	_yearlyButton.setText(DpWizardArb.getString("EXP_YEARLY"));
	// Rows 0, 1, 3 and 4 are used, leaving row 2 for the frequency line so it sits directly under
	// the Interval option.
	addLabelandTextOne  (oPanel, 0,_oneTimeButton);
	addLabelandTextOne  (oPanel, 1,_intervalButton);
    addLabelandTextOne  (oPanel, 3,_monthlyButton);
	addLabelandTextOne  (oPanel, 4,_yearlyButton);
	_freqLabel = new JLabel(DpWizardArb.getString("EXP_FREQUENCY"));
	// Frequency label, number field and unit combo share one row, which spans three columns.
	oPanel.add(threeComponentsIndented(_freqLabel,_frequency,_freqCb),new GridBagConstraints
	      (0,2 ,3,1, 0.0,0.0,GridBagConstraints.WEST
	      ,GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
	return (oPanel);
  }

  private void getRepeatPanelSet ()
  {
	// Default code 1 selects One time only; a stored value outside 1 to 4 selects none of the
	// buttons here, and whatever the group already held stays selected.
	Integer intTmp = (Integer)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_MONTHLY_YEARLY",new Integer(1));
	if (intTmp.intValue() ==  1)
	{
	  _oneTimeButton.setSelected(true);
	}
	else if (intTmp.intValue() ==  2)
	{
	  _intervalButton.setSelected(true);
	}
	else if (intTmp.intValue() ==  3)
	{
	  _monthlyButton.setSelected(true);
	}
	else if (intTmp.intValue() ==  4)
	{
	  _yearlyButton.setSelected(true);
	}
    // Frequency text defaults to "1"; it is kept as a string and only checked as an integer in
    // onExit.
    _frequency.setText((String)DpWizCommon.getOrInitializeList  (_listModel, "DP_EXP_FREQUENCY",new String ("1")));
	// Index 0, the first unit in the combo, is the default.
	_freqCb.setSelectedIndex((Integer)DpWizCommon.getOrInitializeList (_listModel, "DP_EXP_FREQCOMBO",new Integer(0)));
  }

  private void getCalPanel(JComponent ll, JPanel oPanel, int row, int column)
  {
	_fromCp = _fromButton.getCalendarPanel();
	// Adds the label, start-date editor and popup button as one row, then another listener that
	// syncs the calendar to the editor whenever the popup opens.
	oPanel.add(threeComponentsIndented(ll,_fromDe, _fromButton), new GridBagConstraints(row,column,3,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH
			,new Insets(0,0,0,0), 0, 0));
	_fromButton.addActionListener(new ActionListener()
	{
	   public void actionPerformed(ActionEvent e)
	   {
	      _fromCp.setSelectedDate(_fromDe.getDate());
		  _fromCp.makeDateVisible(_fromDe.getDate());
	   }
	});
  }

  private void getCalPanelRU (JComponent ll, JPanel oPanel, int row, int column)
  {
	_fromCpRU = _fromButtonRU.getCalendarPanel();
	// Repeat-until version of getCalPanel, using _fromDeRU and _fromButtonRU.
	oPanel.add(threeComponentsIndented(ll,_fromDeRU, _fromButtonRU), new GridBagConstraints(row,column,3,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH
			   ,new Insets(0,0,0,0), 0, 0));
	_fromButtonRU.addActionListener(new ActionListener()
	{
	   public void actionPerformed(ActionEvent e)
	   {
          _fromCpRU.setSelectedDate(_fromDeRU.getDate());
          _fromCpRU.makeDateVisible(_fromDeRU.getDate());
       }
    });
  }

  public void onExit(TraversableContext traversablecontext) throws TraversalException
  {
	super.onExit(traversablecontext);
	// The job-name length checks run only when the traversal direction equals the Integer 1; the
	// frequency check and the saving below run for any direction.
	Object oDirect = traversablecontext.getDirection();
    if (oDirect.equals(1) )
    {
      String jobName = _jName.getText();

      // An empty name skips both length checks.
      if (!jobName.equals(""))
      {
        // A scheduled job's name is measured with the "SCH_" prefix added, so the limit is 26
        // characters: a 27-character name gives 31 > 30 and is rejected, while an immediate job
        // may use up to 30.
        if (!_immediateButton_immediate.isSelected())  // scheduled jobs get an SCH_ prefix
        {
          if (("SCH_" + jobName).length() > 30) // if too long
          {
            String text = DpWizardArb.getString("EXP_JNAME_TOO_LONG_SCHEDULED");

            throw new TraversalException(text, DpWizardArb.getString("EXP_JNAME_TOO_LONG"));
          }
        }
        else
        {
          if (_jName.getText().length() > 30)
          {
            String text = DpWizardArb.getString("EXP_JNAME_TOO_LONG_NOT_SCHEDULED");

            throw new TraversalException(text, DpWizardArb.getString("EXP_JNAME_TOO_LONG"));
          }
        }
      }
    } // if (oDirect.equals(1))
  	// The parse serves as the check: text such as "" or "2h" throws a TraversalException with the
  	// parser's message, which stops the move and skips every save below.
  	int haveFreq = -1;
  	try
  	{
      haveFreq = Integer.parseInt(_frequency.getText());
    }
    catch (NumberFormatException exe)
    {
      String tmp = DpWizardArb.format("IMP_EXCEPTION", new Object[] {exe.getLocalizedMessage()});
      String  errTitle = DpWizardArb.getString("IMP_EXCEPTION_OCCURRED");
      throw new TraversalException(tmp, errTitle);
    }
    // Writes each value back under the key that onEntry or the set methods read, so returning to
    // this page restores it; the booleans and the index are autoboxed.
    _listModel.setProperty("DP_EXP_CALFROM", _fromDe.getDate());
    _listModel.setProperty("DP_EXP_REPEAT_UNTIL", _fromDeRU.getDate());
    _listModel.setProperty ("DP_EXP_FREQUENCY",_frequency.getText ());
    _listModel.setProperty ("DP_EXP_JNAME", _jName.getText());
    _listModel.setProperty ("DP_EXP_JDESCRIPTION", _jDescription.getText());
    _listModel.setProperty ("DP_EXP_RBIMMEDIATE",_immediateButton_immediate.isSelected());
    _listModel.setProperty("DP_EXP_RBINDEFINATE", _immediateButton_indefinate.isSelected());
    _listModel.setProperty("DP_EXP_FREQCOMBO", _freqCb.getSelectedIndex());
 	// Turns the selected repeat button back into the codes 1 to 4 that getRepeatPanelSet reads,
 	// with 1 (one time only) when neither Interval, Monthly nor Yearly is selected.
 	Integer val = 1;
	if (_intervalButton.isSelected())
	{
	    val = 2;
	}
	else if (_monthlyButton.isSelected())
	{
	   val = 3;
	}
	else if (_yearlyButton.isSelected())
	{
	   val = 4;
	}
    _listModel.setProperty("DP_EXP_MONTHLY_YEARLY", val);
  } // end onExit

  /**
   * Left for each subclass to implement.
   */
  public abstract Object getExitTransition();


  /**
   * Covers every schedule control except the two start buttons and the name and description
   * fields, so the user can always switch back from Immediately; it needs buildUI to have run,
   * since these fields are null before then.
   */
  public void enableAll(boolean val)
  {
    _immediateButton_indefinate.setEnabled(val);
    _laterButton_indefinate.setEnabled(val);
    _oneTimeButton.setEnabled(val);
    _intervalButton.setEnabled(val);
    _monthlyButton.setEnabled(val);
    _yearlyButton.setEnabled(val);
    _freqCb.setEnabled(val);
    _fromDe.setEnabled(val);
    _fromDeRU.setEnabled(val);
    _frequency.setEnabled(val);
    _date_start.setEnabled(val);
    _date_immediate.setEnabled(val);
    _fromButton.setEnabled(val);
    _fromButtonRU.setEnabled(val);
    _freqLabel.setEnabled(val);
  } // end enableAll
  /**
  * This method is used to build the panel used in Schedule Wizard
  * @param ll
  * @param ll2
  * @param mr
  * @return the panel holding the three components in one row
 */
  private JPanel threeComponentsIndented(JComponent ll, JComponent ll2, JComponent mr)
   {
	 // Label in column 0, anchored east and stretched only vertically; the other two components
	 // fill their cells, with a 5-pixel top inset and slightly wider left padding after the label.
	 JPanel pp = new JPanel();
	 pp.setLayout(new GridBagLayout());
	 Insets ii1 = new Insets(5,3,0,3);
	 pp.add(ll ,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.VERTICAL,ii1, 0, 0));
	 ii1 = new Insets(5, 5, 0, 3);
	 pp.add(ll2 ,new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST ,GridBagConstraints.BOTH,ii1, 0, 0));
	 pp.add(mr ,new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,ii1, 0, 0));
	 return pp;
   }

}
