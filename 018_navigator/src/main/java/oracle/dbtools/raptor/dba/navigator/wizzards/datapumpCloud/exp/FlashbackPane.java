/*
 * A wizard page for export flashback options, backed by the ExtractListModel stored under
 * "KEY_EXPORT_OBJECTS" in the traversable context. A checkbox that serves as the title of a
 * TitledPane turns on or off the controls inside it. Those controls let the user pick either an
 * SCN typed as text or a date and time chosen through an editor with a popup calendar. onEntry
 * loads each value from the model, putting in defaults for unset keys, and then pushes the values
 * into the controls. onExit writes the values back and rejects a bad SCN when the direction is 1.
 * onEntry has to run before onExit, because onExit writes through the _listModel reference that
 * onEntry sets.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.DpWizardArb;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.common.CommonScheduleOptions;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.ui.controls.DateTimeEditor;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.ui.calendar.CalendarPanel;
import oracle.javatools.ui.calendar.CalendarPopupButton;

public class FlashbackPane
  extends JPanel
{
  private static final long serialVersionUID = 1L;
  /**
   * Selecting this checkbox enables every other control on the page through setLocalEnabled; its
   * state is stored as DP_EXP_FLASHBACK_ENABLED.
   */
  private JCheckBox _toEnable = new JCheckBox();

  private JTextField _byScnText = new JTextField(10);
  private JLabel _byScnTextLabel = new
    JLabel(DpWizardArb.getString("EXP_BY_SCN"));
  private JLabel _byDateTextLabel = new
    JLabel(DpWizardArb.getString("EXP_BY_DATE"));
  /**
   * The popup button supplies _fromCp, and _fromDe holds the date that is actually saved; calSetup
   * replaces _fromDe with a new editor before it is laid out.
   */
  private CalendarPopupButton _fromButton = new CalendarPopupButton();
  private CalendarPanel _fromCp;
  private DateTimeEditor _fromDe = new DateTimeEditor();
  private JRadioButton _byScn = new JRadioButton();
  private JRadioButton _byDate = new JRadioButton();

  /**
   * Set by onEntry and used by onExit, which cannot run before it.
   */
  private ExtractListModel _listModel = null;
  /**
   * Any exception thrown while building the layout goes to ExceptionHandler, so construction still
   * finishes.
   */
  public FlashbackPane()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      ExceptionHandler.handleException(e);
    }
  }

  /**
   * Puts the label in column 0 and the component in column 1 of startRow, spanning width columns,
   * with anchor 18 (NORTHWEST) and a 5-pixel top inset.
   */
  private void addLabelandText(JPanel parent, int startRow, JLabel label,
                               JComponent component, int width, int textfill)
  {
    parent.add(label, 
               new GridBagConstraints(0, startRow, 1, 1, 0.0, 0.0, 18, 
                                      1, new Insets(5, 0,
                                                    0, 0), 0, 0));
    parent.add(component, 
               new GridBagConstraints(1, startRow, width, 1, 0.0, 0.0, 
                                      18, textfill, new Insets(5,
                                                               0, 0, 0), 0, 
                                      0));
  }

  /**
   * Builds a two-row grid: row 3 holds the SCN label, its radio button and the text field, and row
   * 4 holds the date label, its radio button, then the date editor and calendar button in columns
   * 2 and 3.
   */
  private void jbInit()
  {
    this.setLayout(new GridBagLayout());

    _toEnable = new JCheckBox();

    JPanel holder = new JPanel();
    holder.setLayout(new GridBagLayout());

    _toEnable.setText(DpWizardArb.getString("EXP_ENABLE_FLASHBACK_OPTIONS"));

    // The group makes the SCN and date radio buttons mutually exclusive, so only one mode can be
    // selected.
    ButtonGroup bg = new ButtonGroup();
    bg.add(_byScn);
    bg.add(_byDate);

    // This must run before getCalPanel below, because it creates the _fromDe editor that
    // getCalPanel adds to the grid.
    calSetup();

    _byScnText = new JTextField(10);
    _byScnTextLabel = new JLabel(DpWizardArb.getString("EXP_BY_SCN"));
    _byDateTextLabel = new JLabel(DpWizardArb.getString("EXP_BY_DATE"));

    holder.add(_byScnTextLabel, 
               new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 18, 
                                      1, new Insets(5, 5,
                                                    0, 0), 0, 0));
    holder.add(_byScn, 
               new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, 18, 
                                      1, new Insets(5, 5,
                                                    0, 0), 0, 0));
    holder.add(_byScnText, 
               new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, 18, 
                                      1, new Insets(5, 5,
                                                    0, 0), 0, 0));
    holder.add(_byDateTextLabel, 
               new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 18, 
                                      1, new Insets(5, 5, 5,
                                                    0), 0, 0));
    holder.add(_byDate, 
               new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, 18, 
                                      1, new Insets(5, 5, 5,
                                                    0), 0, 0));
    getCalPanel(holder, 2, 4);

    JPanel holder1 = new JPanel(new GridBagLayout());
    holder1.add(holder, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 18, 
                                       0, new Insets(0, 0, 0,
                                                     0), 0, 0));

    // The checkbox is the pane's title, so it stays visible and usable while the controls under it
    // are disabled.
    TitledPane optionsDone = new TitledPane(_toEnable, holder1);

    JPanel header = new JPanel();
    header.setLayout(new BorderLayout());
    header.add(optionsDone, BorderLayout.CENTER);

    add(header, 
        new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                               1, new Insets(3, 5, 3,
                                             3), 0, 0));
    // Glue with weight 10 in column 2 and in row 1 takes all the extra space, which keeps the
    // header at its preferred size in the top-left corner.
    this.add(Box.createHorizontalGlue(), 
             new GridBagConstraints(2, 0, 1, 1, 10.0, 0.0, 
                                    GridBagConstraints.WEST, 1, new Insets(0, 
                                                                           0, 
                                                                           0, 
                                                                           0), 
                                    0, 0));

    this.add(Box.createVerticalGlue(), 
             new GridBagConstraints(0, 1, 1, 1, 0.0, 10.0, 
                                    GridBagConstraints.WEST, 1, new Insets(0, 
                                                                           0, 
                                                                           0, 
                                                                           0), 
                                    0, 0));

    // This follows user toggles only; onEntry also calls setLocalEnabled directly, because
    // setSelected to the state the box already has fires no item event.
    _toEnable.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent itemEvent)
        {
          if (itemEvent.getStateChange() ==
              ItemEvent.SELECTED)
          {
            setLocalEnabled(true);
          }
          else
          {
            setLocalEnabled(false);
          }
        }
      });


  }

  /**
   * Switches every input and label inside the titled pane, but not the checkbox itself.
   */
  void setLocalEnabled(boolean toSet)
  {


    _byScnText.setEnabled(toSet);
    _byScnTextLabel.setEnabled(toSet);
    _byDateTextLabel.setEnabled(toSet);
    _fromButton.setEnabled(toSet);
    _fromCp.setEnabled(toSet);
    _fromDe.setEnabled(toSet);
    _byScn.setEnabled(toSet);
    _byDate.setEnabled(toSet);


  }
  /**
   * Returns the model's EXP_SCN_ON_ENTRY value cast to String; onEntry uses it as the default SCN
   * text.
   */
  public static String getScn(ExtractListModel model)
  {
    return (String)model.getPropertyValue("EXP_SCN_ON_ENTRY");
  }

  public void onEntry(TraversableContext tc)
  {
    _listModel = (ExtractListModel)tc.get("KEY_EXPORT_OBJECTS");


    // On a first visit the FALSE default applies, so the options start unchecked and disabled.
    if ((Boolean)DpWizCommon.getOrInitializeList(_listModel, 
                                                 "DP_EXP_FLASHBACK_ENABLED", 
                                                 Boolean.FALSE) == 
        Boolean.TRUE)
    {
      _toEnable.setSelected(true);
      setLocalEnabled(true);
    }
    else
    {
      _toEnable.setSelected(false);
      setLocalEnabled(false);
    }
    
    // The date from the model, or the sysdate from CommonScheduleOptions when unset, replaces the
    // seven-days-ago value that calSetup put in the editor.
    _fromDe.setDate((Date)DpWizCommon.getOrInitializeList(_listModel
                                                          ,"DP_EXP_CALFROMFLASHBACK",
                                                          CommonScheduleOptions.getSysdate(_listModel)));

    // The default is TRUE, so SCN mode is selected on a first visit.
    Boolean setSpecificScn = Boolean.valueOf(DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_FLASHBACKSCNBOOL",Boolean.TRUE).equals(Boolean.TRUE));

		if(setSpecificScn)
		{
			_byScn.setSelected(true);
			
		}
		else
		{
			_byDate.setSelected(true);
		}

		_byScnText.setText((String)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_FLASHBACKSCNTEXT",getScn(_listModel)));

  }

	/**
	 * Saves all values whatever the direction, but checks the SCN only when flashback is on, SCN
	 * mode is chosen and the direction is 1.
	 */
	public void onExit(TraversableContext tc)
					throws TraversalException
	{
		Boolean returnValue = Boolean.FALSE;

		if (_toEnable.isSelected())
		{
			returnValue = Boolean.TRUE;
		}
	
		_listModel.setProperty("DP_EXP_FLASHBACK_ENABLED", returnValue);
	
		// The date is stored even when flashback is off or SCN mode is selected.
		_listModel.setProperty("DP_EXP_CALFROMFLASHBACK", _fromDe.getDate());
	
		Boolean bothSpecified = Boolean.FALSE;
		// DP_EXP_FLASHBACKSCNBOOL ends up false both when flashback is off and when date mode is
		// chosen.
		if (_byScn.isSelected() && this._toEnable.isSelected())
		{
			bothSpecified = Boolean.TRUE;
	
			 // Text that is not a number or is outside long range becomes -1, so it fails the check
			 // below the same way a negative SCN would.
			 long intValue = -1;
			try
			{
				 intValue = Long.parseLong(_byScnText.getText());
			}
			catch (NumberFormatException e)
			{
				intValue = -1;
			}
	
			// For example, "abc" or "-5" gives a value below 0 and throws, while "0" or "12345"
			// passes; in any other direction the text is saved without a check.
			if ((tc.getDirection() == 1) && (intValue < 0))
			{
				 throw new TraversalException(DpWizardArb.getString("EXP_SCN_TEXT"), 
								DpWizardArb.getString("EXP_SCN_TITLE"));
			}
		}
	
		_listModel.setProperty("DP_EXP_FLASHBACKSCNBOOL", bothSpecified);
		// The raw text is stored even when it failed to parse in another direction, so the next
		// onEntry shows it unchanged.
		_listModel.setProperty("DP_EXP_FLASHBACKSCNTEXT", _byScnText.getText());


  }

  /**
   * Places the date editor at (_x, _y) and the calendar button one column to its right, and has
   * the button open the calendar on the editor's current date.
   */
  private void getCalPanel(JPanel holder, int _x, int _y)
  {
    _fromCp = _fromButton.getCalendarPanel();


    holder.add(_fromDe, 
               new GridBagConstraints(_x, _y, 1, 1, 0.0, 0.0, 18, 
                                      1, new Insets(5, 5, 5, 0), 0, 0));


    holder.add(_fromButton, 
               new GridBagConstraints(_x + 1, _y, 1, 1, 0.0, 0.0, 18, 
                                      1, new Insets(5, 5, 5, 5), 0, 0));

    _fromButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent actionEvent)
        {
          _fromCp.setSelectedDate(FlashbackPane.this._fromDe.getDate());
          _fromCp.makeDateVisible(FlashbackPane.this._fromDe.getDate());
        }
      });

  }

  /**
   * Seeds a new date editor with the time seven days before now and links it both ways with the
   * calendar: choosing a date in the calendar fills the editor, and pressing the button shows the
   * editor's date in the calendar.
   */
  private void calSetup()
  {
    //setup editors
    _fromCp = _fromButton.getCalendarPanel();

    Calendar cal = Calendar.getInstance();

    // For example, if now is the 10th at 14:00, the editor starts at the 3rd at 14:00 with the
    // same time of day.
    cal.add(Calendar.DAY_OF_MONTH, -7);

    _fromDe = new DateTimeEditor(new Date(cal.getTimeInMillis()));


    _fromCp.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent actionEvent)
        {
          // Only selection-change events are handled, and when several dates are selected the
          // first one is copied into the editor.
          if (actionEvent.getActionCommand() == 
              "SELECTION_CHANGED_COMMAND")
          {
            Date selectedDates[] = 
              _fromCp.getSelectedDates();
            if (selectedDates.length > 0)
            {
              _fromDe.setDate(selectedDates[0]);
            }
          }
        }
      });

    //setup listeners
    _fromButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent actionEvent)
        {
          _fromCp.setSelectedDate(_fromDe.getDate());
          _fromCp.makeDateVisible(_fromDe.getDate());
        }
      });


  }
}
