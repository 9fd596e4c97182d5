/*
 * Builds a wizard page for a Data Pump cloud export job that collects a job name and description,
 * a start time, a repeat pattern and a repeat-until date. The constructor builds every control
 * once, and each later visit only refills them. onEntry reads saved values from the
 * ExtractListModel stored under "KEY_EXPORT_OBJECTS" in the traversal context, falling back to
 * defaults through DpWizCommon.getOrInitializeList. onExit checks the job name length when moving
 * forward, then writes every value back into that model. Selecting an immediate start greys out
 * the repeat and repeat-until controls through enableAll. buildUI must run before onEntry, because
 * the date editors and labels it creates are used there.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.common;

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

import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizardArb;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.ui.controls.DateTimeEditor;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.ui.calendar.CalendarPanel;
import oracle.javatools.ui.calendar.CalendarPopupButton;

/**
 * Subclasses only have to supply getExitTransition; building, loading, validating and saving the
 * page are all handled here.
 */
public abstract class CommonScheduleOptions extends DefaultTraversablePanel { 

   /**
    * The start date uses a trio of fields: a popup button, the calendar panel it owns, and the
    * editor whose date is the one saved. The RU fields below form the same trio for the
    * repeat-until date.
    */
   private CalendarPopupButton _fromButton = new CalendarPopupButton();  
   private CalendarPanel _fromCp;
   private DateTimeEditor _fromDe;
   private CalendarPopupButton _fromButtonRU = new CalendarPopupButton();  
   private CalendarPanel _fromCpRU;
   private DateTimeEditor _fromDeRU;
   private static final long serialVersionUID = 1L;

   /**
    * Stays null until onEntry sets it, so onExit and the getXxxSet helpers must not run before
    * onEntry.
    */
   private ExtractListModel _listModel =null;
   private JTextField _jName = new JTextField(20);
   private JTextField _jDescription = new JTextField(20);
   private JTextField _frequency = new JTextField(2);
   
   /**
    * The _immediate pair belongs to the start panel and the _indefinate pair to the repeat-until
    * panel. getTimePanelBuild puts each pair in its own ButtonGroup.
    */
   private JRadioButton _immediateButton_immediate = new JRadioButton(); 
   private JRadioButton _immediateButton_indefinate = new JRadioButton(); 
   private JRadioButton _laterButton_immediate = new JRadioButton();
   private JRadioButton _laterButton_indefinate = new JRadioButton();
   
   private JPanel _start=null;
   private JPanel _repeat=null;
   private JPanel _repeatUntil=null;
   
   /**
    * Going by getTimePanelBuild, _date_start labels the repeat-until date row and _date_immediate
    * labels the start date row. Both stay null until buildUI runs, and enableAll needs both of
    * them set.
    */
   private JLabel _date_start=null;
   private JLabel _date_immediate=null;
   private JLabel _freqLabel=null;

   /**
    * The order of these buttons matches the codes 1 to 4 that onExit stores under
    * "DP_EXP_MONTHLY_YEARLY".
    */
   private JRadioButton _oneTimeButton=new JRadioButton();
   private JRadioButton _intervalButton=new JRadioButton();
   private JRadioButton _monthlyButton=new JRadioButton();
   private JRadioButton _yearlyButton=new JRadioButton();
   
   /**
    * The selected index, not the text, is persisted under "DP_EXP_FREQCOMBO", so reordering these
    * items changes the meaning of saved values.
    */
   private JComboBox _freqCb=new JComboBox(new String[] {DpWizardArb.getString("EXP_MINUTES"),DpWizardArb.getString("EXP_HOURS"),DpWizardArb.getString("EXP_DAYS"),DpWizardArb.getString("EXP_WEEKS")});

   /**
    * Builds the controls only; values are filled in later by onEntry.
    */
   public CommonScheduleOptions() {
       buildUI();
   }
   /**
    * Places job parameters in row 1 and the schedule in row 2. Glue with weight 10 in column 3 and
    * row 3 soaks up spare space, so the panels stay packed at the top left.
    */
   public void buildUI() {
       setLayout(new GridBagLayout());
       JPanel jobParameters=new JPanel();
       jobParameters.setLayout(new GridBagLayout());
       jobParameters.setBorder(new javax.swing.border.TitledBorder(null, DpWizardArb.getString("EXP_JOB_PARAMETERS"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null)); 	
       addLabelandText2(jobParameters,0,new JLabel(DpWizardArb.getString("EXP_JOB_NAME")) ,_jName);
       addLabelandText2(jobParameters,1,new JLabel(DpWizardArb.getString("EXP_JOB_DESCRIPTION")) ,_jDescription);
       jobParameters.add(Box.createHorizontalGlue() ,new GridBagConstraints(3,0, 1, 1, 10.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(00,0,0, 0), 0, 0));
       add(jobParameters,new GridBagConstraints(0,1, 2, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(00,0,0, 0), 0, 0));
       JPanel jobSchedule=new JPanel();
       jobSchedule.setLayout(new GridBagLayout());
       jobSchedule.setBorder(new javax.swing.border.TitledBorder(null, DpWizardArb.getString("EXP_JOB_SCHEDULE"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null)); 
       // In the schedule grid, the start panel sits at (0,0), the repeat panel at (1,0) and the
       // repeat-until panel below the start panel at (0,1).
       jobSchedule.add(_start=getTimePanelBuild(true) ,new GridBagConstraints(0,0, 1, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(00,0,0, 0), 0, 0));
       jobSchedule.add(_repeat=getRepeatPanelBuild() ,new GridBagConstraints(1,0, 1, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(00,0,0, 0), 0, 0));
       jobSchedule.add(_repeatUntil=getTimePanelBuild(false) ,new GridBagConstraints(0,1, 1, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(00,0,0, 0), 0, 0));
       add(jobSchedule,new GridBagConstraints(0,2, 2, 1, 0.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(00,0,0, 0), 0, 0));
       add(Box.createHorizontalGlue() ,new GridBagConstraints(3,0, 1, 1, 10.0, 0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(00,0,0, 0), 0, 0));
       add(Box.createVerticalGlue() ,new GridBagConstraints(0,3, 1, 1, 0.0, 10.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(00,0,0, 0), 0, 0));

       // Both start buttons run the same test on the immediate button. A ButtonGroup deselects the
       // other button without sending it an ActionEvent, so only the clicked button's listener
       // fires, and each button needs its own listener.
       _immediateButton_immediate.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               if (_immediateButton_immediate.isSelected()) 
                   enableAll(false);
               else
                   enableAll(true);
           }
       });
       _laterButton_immediate.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               if (_immediateButton_immediate.isSelected()) 
                   enableAll(false);
               else
                   enableAll(true);
           }
       });
   }
   /**
    * Creates the start editor and keeps it in step with the popup calendar in both directions.
    * Picking a date copies it into the editor, and opening the popup shows the editor's current
    * date.
    */
   private void calSetupBuild() {
       _fromCp = _fromButton.getCalendarPanel();
       _fromDe = new DateTimeEditor(); 
       _fromCp.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               if (e.getActionCommand() == "SELECTION_CHANGED_COMMAND") { 
                   Date[] ds = _fromCp.getSelectedDates(); 
                   // If nothing is selected, the editor keeps its previous date.
                   if (ds.length > 0) {
                       _fromDe.setDate(ds[0]);
                   } 
               }
           }
       });
       _fromButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               _fromCp.setSelectedDate(_fromDe.getDate());
               _fromCp.makeDateVisible(_fromDe.getDate());
           }
       });
   }
   private void calSetupSet() {
       // On a first visit with no saved "DP_EXP_CALFROM", the start date comes from getSysdate.
       _fromDe.setDate((Date)DpWizCommon.getOrInitializeList(_listModel,"DP_EXP_CALFROM",getSysdate(_listModel)) );
   }
   /**
    * Public and static, so other pages can read the same shared date. It passes null as the
    * fallback for "DP_EXP_SYSDATE".
    */
   public static Date getSysdate(ExtractListModel listModel){
       return (Date)DpWizCommon.getOrInitializeList(listModel,"DP_EXP_SYSDATE",null );
   }
   /**
    * Does the same work as calSetupBuild, but for the repeat-until editor and calendar.
    */
   private void calSetupRepeatUntilBuild() {
       _fromCpRU = _fromButtonRU.getCalendarPanel();
       _fromDeRU = new DateTimeEditor();
       _fromCpRU.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               if (e.getActionCommand() == "SELECTION_CHANGED_COMMAND") {
                   Date[] ds = _fromCpRU.getSelectedDates();
                   if (ds.length > 0) {
                       _fromDeRU.setDate(ds[0]);
                   } 
               }
           }
       });
       _fromButtonRU.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               _fromCpRU.setSelectedDate(_fromDeRU.getDate());
               _fromCpRU.makeDateVisible(_fromDeRU.getDate());
           }
       });
   }
   private void calSetupRepeatUntilSet() {
       // Falls back to the same getSysdate value as the start date when "DP_EXP_REPEAT_UNTIL" has
       // not been saved.
       _fromDeRU.setDate((Date)DpWizCommon.getOrInitializeList(_listModel,"DP_EXP_REPEAT_UNTIL",getSysdate(_listModel)) );
   }

   /**
    * Puts one component in the given row, spanning columns 0 and 1.
    */
   private void addLabelandTextOne(JPanel panel,int position  ,JComponent comp1) {
       panel.add(comp1 ,new GridBagConstraints(0,position, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,2,0,0), 0, 0)); 
   }
   /**
    * Puts the label in column 0 and the field in column 1, with the field spanning two columns.
    */
   private void addLabelandText2(JPanel panel,int position ,JComponent comp1,JComponent comp2) {
       panel.add(comp1 ,new GridBagConstraints(0,position, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,2,0,0), 0, 0));
       panel.add(comp2 ,new GridBagConstraints(1,position, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,2,0,0), 0, 0));
   }

   /**
    * Loads the model first, because every getXxxSet call below reads from it. The enable state is
    * set by hand afterwards, because setSelected sends no ActionEvent and the radio listeners
    * would not run.
    */
   public void onEntry(TraversableContext arg0) {
	   _listModel=(ExtractListModel)arg0.get("KEY_EXPORT_OBJECTS");
	   _jName.setText((String)DpWizCommon.getOrInitializeList(_listModel,"DP_EXP_JNAME","" ));
	   _jDescription.setText((String)DpWizCommon.getOrInitializeList(_listModel,"DP_EXP_JDESCRIPTION","" ));
	   getTimePanelSet(true);
	   getRepeatPanelSet();
	   getTimePanelSet(false);
	   if (_immediateButton_immediate.isSelected()) 
		   enableAll(false);
	   else
		   enableAll(true);
       arg0.getWizardCallbacks().wizardEnableButtons(true,true,false);
   }

   /**
    * With start true this builds the start panel; with false it builds the repeat-until panel. The
    * calSetup call has to come first, because getCalPanel or getCalPanelRU puts the editor it
    * creates into the panel.
    */
   private JPanel getTimePanelBuild(boolean start) {
       if (!start) calSetupRepeatUntilBuild();
       else calSetupBuild();
       String title=DpWizardArb.getString("EXP_START");
       if (!start) title=DpWizardArb.getString("EXP_REPEAT_UNTIL");
       JPanel panel=new JPanel();
       panel.setLayout(new GridBagLayout());
       panel.setBorder(new javax.swing.border.TitledBorder(null, title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null)); 	
       //Radio buttons
       String ImSomething=DpWizardArb.getString("EXP_IMMEDIATELY");
       String LaterOption=DpWizardArb.getString("EXP_LATER");
       if (!start) {
    	   ImSomething=DpWizardArb.getString("EXP_INDEFINATE");
    	   LaterOption=DpWizardArb.getString("EXP_CUSTOM");
       }
       // A new group for each call keeps the start pair and the repeat-until pair separate.
       ButtonGroup timeGroup = new ButtonGroup();
       if (start) {
    	   _immediateButton_immediate.setText(ImSomething);
    	   timeGroup.add(_immediateButton_immediate);
    	   addLabelandTextOne(panel,0,_immediateButton_immediate);
    	   _laterButton_immediate.setText(LaterOption);
    	   timeGroup.add(_laterButton_immediate);
    	   addLabelandTextOne(panel,1,_laterButton_immediate);
    	   _date_immediate = new JLabel(DpWizardArb.getString("EXP_DATE"));
       } else {
    	   _immediateButton_indefinate.setText(ImSomething);
    	   timeGroup.add(_immediateButton_indefinate);
    	   addLabelandTextOne(panel,0,_immediateButton_indefinate);
    	   _laterButton_indefinate.setText(LaterOption);
    	   timeGroup.add(_laterButton_indefinate);
    	   addLabelandTextOne(panel,1,_laterButton_indefinate);           
    	   _date_start = new JLabel(DpWizardArb.getString("EXP_DATE"));
       }
       // Row 2 is the date row, just below the two radio buttons in rows 0 and 1.
       int i=2;
       if (!start)  
           getCalPanelRU(_date_start,panel,0,i);          
       else 
           getCalPanel(_date_immediate,panel,0,i);
       panel.add(Box.createHorizontalGlue(),new GridBagConstraints(3,0, 1, 1, 10.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
       panel.add(Box.createVerticalGlue(),new GridBagConstraints(0,3, 1, 1, 0.0, 10.0,  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));
       return panel;
   }

   /**
    * The default of Boolean.TRUE means a first visit shows an immediate start and an indefinite
    * end. The test uses equals(Boolean.TRUE), so any stored value other than TRUE selects the
    * later or custom option. Both buttons are set explicitly.
    */
   private void getTimePanelSet(boolean start) {
       if (!start) calSetupRepeatUntilSet();
       else calSetupSet();
       if (start) {
           Object imm=DpWizCommon.getOrInitializeList(_listModel,"DP_EXP_RBIMMEDIATE",Boolean.TRUE );
           if (imm.equals(Boolean.TRUE)) {
               _immediateButton_immediate.setSelected(true);
               _laterButton_immediate.setSelected(false);
           } else {
               _immediateButton_immediate.setSelected(false);
               _laterButton_immediate.setSelected(true);
           }
       }
       if (!start) {
           Object indef=DpWizCommon.getOrInitializeList(_listModel,"DP_EXP_RBINDEFINATE",Boolean.TRUE );
           if (indef.equals(Boolean.TRUE)) {   
               _immediateButton_indefinate.setSelected(true);
               _laterButton_indefinate.setSelected(false);
           } else {   
               _immediateButton_indefinate.setSelected(false);
               _laterButton_indefinate.setSelected(true);
           }
       }

   }
   /**
    * Puts one-time and interval in rows 0 and 1, and monthly and yearly in rows 3 and 4. The
    * frequency row in row 2 therefore sits directly under the interval option.
    */
   private JPanel getRepeatPanelBuild() {
       String title=DpWizardArb.getString("EXP_REPEAT");
       JPanel panel=new JPanel();
       panel.setLayout(new GridBagLayout());
       panel.setBorder(new javax.swing.border.TitledBorder(null, title, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null)); 	
       ButtonGroup frequencyGroup = new ButtonGroup();
       frequencyGroup.add(_oneTimeButton);
       frequencyGroup.add(_intervalButton);
       frequencyGroup.add(_monthlyButton);
       frequencyGroup.add(_yearlyButton);
       _oneTimeButton.setText(DpWizardArb.getString("EXP_ONE_TIME_ONLY"));
       _intervalButton.setText(DpWizardArb.getString("EXP_INTERVAL"));
       _monthlyButton.setText(DpWizardArb.getString("EXP_MONTHLY"));
       _yearlyButton.setText(DpWizardArb.getString("EXP_YEARLY"));
       addLabelandTextOne(panel,0,_oneTimeButton);
       addLabelandTextOne(panel,1,_intervalButton);
       addLabelandTextOne(panel,3,_monthlyButton);
       addLabelandTextOne(panel,4,_yearlyButton);
       _freqLabel = new JLabel(DpWizardArb.getString("EXP_FREQUENCY"));
       panel.add(threeComponentsIndented(_freqLabel,_frequency,_freqCb) ,new GridBagConstraints(0,2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,0,0,0),0, 0));
       return panel;
   }
   /**
    * Codes 1 to 4 select one-time, interval, monthly and yearly in that order. Any other code
    * selects nothing new, so the group keeps whatever it had before.
    */
   private void getRepeatPanelSet() {
       Integer imon= (Integer)DpWizCommon.getOrInitializeList(_listModel,"DP_EXP_MONTHLY_YEARLY",new Integer(1) );
       if (imon.intValue()==1)
           _oneTimeButton.setSelected(true);
       else if (imon.intValue()==2)
           _intervalButton.setSelected(true);
       else if (imon.intValue()==3)
           _monthlyButton.setSelected(true);
       else if (imon.intValue()==4)
           _yearlyButton.setSelected(true);
       _frequency.setText((String)DpWizCommon.getOrInitializeList(_listModel,"DP_EXP_FREQUENCY",new String("1") ));
       // The stored Integer is unboxed. JComboBox throws IllegalArgumentException for an index of
       // -2 or less, or of 4 or more with these four items.
       _freqCb.setSelectedIndex((Integer)DpWizCommon.getOrInitializeList(_listModel,"DP_EXP_FREQCOMBO",new Integer(0) ));    
   }
   /**
    * Adds the label, the start editor and the popup button as one row spanning three columns at
    * (i, j). It also attaches another listener that shows the editor's date in the calendar.
    */
   private void getCalPanel(JComponent text,JPanel panel,int i,int j ) {

       _fromCp = _fromButton.getCalendarPanel();
       panel.add(threeComponentsIndented(text,_fromDe,_fromButton), new GridBagConstraints(i,j, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

       _fromButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               _fromCp.setSelectedDate(_fromDe.getDate());
               _fromCp.makeDateVisible(_fromDe.getDate());
           }
       });
   }
   /**
    * Does the same as getCalPanel, but for the repeat-until editor and popup button.
    */
   private void getCalPanelRU(JComponent text,JPanel panel,int i,int j ) {

       _fromCpRU = _fromButtonRU.getCalendarPanel();
       panel.add(threeComponentsIndented(text,_fromDeRU,_fromButtonRU), new GridBagConstraints(i,j, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0,0,0,0), 0, 0));

       _fromButtonRU.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent e) {
               _fromCpRU.setSelectedDate(_fromDeRU.getDate());
               _fromCpRU.makeDateVisible(_fromDeRU.getDate());
           }
       });
   }
   /**
    * Validation runs only on forward moves with a non-empty name. Moving backward saves without
    * any checks.
    */
   public void onExit(TraversableContext arg0) throws TraversalException{
       super.onExit(arg0);

       // Direction 1 is forward traversal
       if ((arg0.getDirection() == 1)&&(!_jName.getText().equals(""))) {
           // A scheduled job's name gets the prefix "SCH_", so only 26 characters of the user's
           // name fit within 30. For example, a 27-character name gives 31 and throws, while the
           // same name with an immediate start passes the 30-character check.
           if (!_immediateButton_immediate.isSelected()){
               String tmpstr="SCH_"+ _jName.getText();
               if (tmpstr.length() > 30){
                   throw new TraversalException ( DpWizardArb.getString("EXP_JNAME_TOO_LONG_SCHEDULED"), DpWizardArb.getString("EXP_JNAME_TOO_LONG"));}
           } else if (_jName.getText().length() > 30) {
               throw new TraversalException ( DpWizardArb.getString("EXP_JNAME_TOO_LONG_NOT_SCHEDULED"), DpWizardArb.getString("EXP_JNAME_TOO_LONG"));}
       }
       // Saving happens only after validation passes, so a TraversalException leaves the model's
       // previous values in place.
       _listModel.setProperty("DP_EXP_CALFROM", _fromDe.getDate());
       _listModel.setProperty("DP_EXP_REPEAT_UNTIL", _fromDeRU.getDate());
       _listModel.setProperty("DP_EXP_FREQUENCY",_frequency.getText());
       _listModel.setProperty("DP_EXP_JNAME",_jName.getText());
       _listModel.setProperty("DP_EXP_JDESCRIPTION",_jDescription.getText());
       // The value is autoboxed to Boolean, which keeps the equals(Boolean.TRUE) test in
       // getTimePanelSet working on the next visit.
       _listModel.setProperty("DP_EXP_RBIMMEDIATE",_immediateButton_immediate.isSelected());
       _listModel.setProperty("DP_EXP_RBINDEFINATE",_immediateButton_indefinate.isSelected());
       _listModel.setProperty("DP_EXP_FREQCOMBO",_freqCb.getSelectedIndex());
       // Code 1 is kept when one-time is selected and also when no frequency button is selected.
       Integer intMonthly=new Integer(1);
       if (_intervalButton.isSelected()) 
           intMonthly=new Integer(2);
       else if (_monthlyButton.isSelected()) 
           intMonthly=new Integer(3);
       else if (_yearlyButton.isSelected()) 
           intMonthly=new Integer(4);
       _listModel.setProperty("DP_EXP_MONTHLY_YEARLY",intMonthly);
   }
   /**
    * The subclass decides which page comes after this one.
    */
   public abstract Object getExitTransition();
   
    /**
     * Leaves the name, description and start radio buttons alone, so the user can always switch
     * back to a later start. Every field used here must already be created by buildUI.
     */
    public void enableAll( boolean enable) {
        _immediateButton_indefinate.setEnabled(enable);
        _laterButton_indefinate.setEnabled(enable);
        _oneTimeButton.setEnabled(enable);
        _intervalButton.setEnabled(enable);
        _monthlyButton.setEnabled(enable);
        _yearlyButton.setEnabled(enable);
        _freqCb.setEnabled(enable);
        _fromDe.setEnabled(enable);
        _fromDeRU.setEnabled(enable);
        _frequency.setEnabled(enable);
        _date_start.setEnabled(enable); 
        _date_immediate.setEnabled(enable);
        _fromButton.setEnabled(enable);
        _fromButtonRU.setEnabled(enable);
        _freqLabel.setEnabled(enable);
    }
    /**
     * Lays out three components in one row. The first is right-aligned with a small margin, and
     * the other two follow with a 5-pixel left gap each.
     */
    private JPanel threeComponentsIndented(JComponent comp1,JComponent comp2,JComponent comp3) {
        JPanel panel=new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(comp1, new GridBagConstraints(0,0,1, 1, 0.0, 0.0,GridBagConstraints.EAST , GridBagConstraints.VERTICAL, new Insets(5,3,0,3),0, 0));
        panel.add(comp2, new GridBagConstraints(1,0,1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,5,0,3),0, 0));
        panel.add(comp3, new GridBagConstraints(2,0,1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,5,0,3),0, 0));
        return panel;
    }
}
