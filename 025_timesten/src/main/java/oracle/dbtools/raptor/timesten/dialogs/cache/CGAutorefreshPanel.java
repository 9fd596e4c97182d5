/*
 * Edits the autorefresh settings of a cache group: mode, refresh interval with unit, and state.
 * initGUI fills each control from the model's "AUTOREFRESH ..." entries, falling back to
 * incremental, 5, minutes and paused. The radio button listeners copy the chosen keyword into text
 * fields that getSql later reads. getSql returns a clause fragment when the caller is the create
 * dialog or its user managed panel, and otherwise three ALTER CACHE GROUP statements.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.NumberFormatter;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.dialogs.MessageDialog;

public final class CGAutorefreshPanel extends DialogBase
{
  /**
   * Holds "incremental" or "full", as written by the mode radio listeners; getSql puts this text
   * straight into the SQL.
   */
  private JTextField gui_ar_type;
  private JFormattedTextField gui_interval;
  private JComboBox gui_ar_unit;
  /**
   * Holds "paused", "on" or "off", as written by the state radio listeners; getSql puts this text
   * straight into the SQL.
   */
  private JTextField gui_ar_state;

  public boolean applicable( DBObject nodeObject)
  {
    if( CGCPanel.isNonCacheConnection( nodeObject))
    {
      TTDialog.showError( Messages.getString( "CGCPanel.creatingACacheGroupRequiresACacheConnection"));
      return false;
    }
    // Unless the panel runs in mode "none", a model with no "AUTOREFRESH MODEv" entry means the
    // group is not autorefreshed, so it is refused.
    if( _mode!="none" && _model.get( "AUTOREFRESH MODEv") == null)
    {
      TTDialog.showError( Messages.getString( "CGAutorefreshPanel.thisOptionOnlyAppliesToAutorefreshedCacheGroups"));
      return false;
    }

    return true;
  }

  /**
   * Constructor for the panel for the given node object.
   * @param nodeObject the selected object
   */
  public CGAutorefreshPanel( DBObject nodeObject, String caller)
  {
    super( nodeObject, caller, "CGAutorefreshPanel", "cache");
  }

  public CGAutorefreshPanel( DBObject nodeObject)
  {
    super( nodeObject, null, "CGAutorefreshPanel", "cache");
  }

  public CGAutorefreshPanel( DBObject nodeObject, List<JComponent> components) 
  {
    super( nodeObject, null, "CGAutorefreshPanel", "none", components);
  }

  /**
   * Create the dialog, passing in the object properties to initialize
   * the user interface with.
   */
  protected void initGUI()
  {
    if( _model != null)
    {
      addOwnerAndName( _dict);
    }

    // mode
    int     defaultModeIndex = 0;
    String  defaultModeStr = "incremental";    
    if( _model != null)
    {
      String mode = (String) _model.get( "AUTOREFRESH MODEv");
      if( mode != null)
      {
        // Only a value starting with "F" selects full (index 1); any other value, e.g.
        // "Incremental", keeps index 0.
        if( mode.startsWith( "F"))
        {
          defaultModeIndex = 1;
          defaultModeStr = "full";
        }
      }
    }
    
    gui_ar_type = new JTextField( defaultModeStr);
    _textValues.add( gui_ar_type);
    final ActionListener[] modeActionList =
    {
      new ActionListener()
      {
        public void actionPerformed( ActionEvent e)
        {
          gui_ar_type.setText( "incremental");
        }
      }
      , new ActionListener()
      {
        public void actionPerformed( ActionEvent e)
        {
          gui_ar_type.setText( "full");
        }
      }
    };
    // The label order must match modeActionList and defaultModeIndex: index 0 is incremental and
    // index 1 is full.
    Container autorefreshTypePanel = TTDialog.createRadioButtonGroup( new String[]{ Messages.getString( "CGAutorefreshPanel.incremental"), Messages.getString( "CGAutorefreshPanel.full")}, defaultModeIndex, modeActionList);
    addRow( Messages.getString( "CGAutorefreshPanel.mode"), autorefreshTypePanel);

    // interval
    JPanel intervalPanel = new JPanel( new GridLayout( 1, 2, 1, 0));
    // The pattern "#0" shows whole numbers without grouping, so an interval of 5 displays as "5".
    DecimalFormat iscN2Fmt = new DecimalFormat( "#0");
    gui_interval = new JFormattedTextField( new NumberFormatter( iscN2Fmt));
    String intervalStr = null;
    if( _model != null)
    {
      intervalStr = (String) _model.get( "AUTOREFRESH INTERVAL");
    }
    if( intervalStr == null)
    {
      intervalStr = "5";
    }
    // Integer.parseInt throws NumberFormatException if the stored interval is not a plain integer
    // string.
    gui_interval.setValue( Integer.parseInt( intervalStr));
    intervalPanel.add( gui_interval);
    _textValues.add( gui_interval);

    // units
    String defaultUnit = null;
    if( _model != null)
    {
      defaultUnit = (String) _model.get( "AUTOREFRESH UNIT");
    }
    if( defaultUnit == null)
    {
      // The fallback is the localized minutes label, the same string used as the first menu entry.
      defaultUnit = Messages.getString( "TimesTen.common.minutes");
    }
    gui_ar_unit = TTDialog.createMenu( new String[]{ Messages.getString( "TimesTen.common.minutes"), Messages.getString( "TimesTen.common.seconds"), Messages.getString( "TimesTen.common.milliseconds")}, defaultUnit);
    intervalPanel.add( gui_ar_unit);
    _textValues.add( gui_ar_unit);
    addRow( Messages.getString( "CGAutorefreshPanel.refreshInterval"), intervalPanel);
    
    // state
    int     defaultStateIndex = 0;
    String  defaultStateStr = "paused";    
    if( _model != null)
    {
      String mode = (String) _model.get( "AUTOREFRESH STATEv");
      if( mode != null)
      {
        // "On" is tested first; "Off" does not start with "On", so it reaches the "Of" branch and
        // gets index 2, and any other value stays paused at index 0.
        if( mode.startsWith( "On"))
        {
          defaultStateIndex = 1;
          defaultStateStr = "on";
        }
        else if( mode.startsWith( "Of"))
        {
          defaultStateIndex = 2;
          defaultStateStr = "off";
        }
      }
    }

    gui_ar_state = new JTextField( defaultStateStr);
    _textValues.add( gui_ar_state);
    final ActionListener[] stateActionList =
    {
      new ActionListener()
      {
        public void actionPerformed( ActionEvent e)
        {
          gui_ar_state.setText( "paused");
        }
      }
      , new ActionListener()
      {
        public void actionPerformed( ActionEvent e)
        {
          gui_ar_state.setText( "on");
        }
      }
      , new ActionListener()
      {
        public void actionPerformed( ActionEvent e)
        {
          gui_ar_state.setText( "off");
        }
      }
    };
    // The label order paused, on, off must match stateActionList and the indexes 0 to 2 chosen
    // above.
    Container autorefreshStatePanel = TTDialog.createRadioButtonGroup( new String[]{Messages.getString( "TimesTen.common.paused"), Messages.getString( "TimesTen.common.on"), Messages.getString( "TimesTen.common.off")}, defaultStateIndex , stateActionList);
    addRow( Messages.getString( "CGAutorefreshPanel.refreshState"), autorefreshStatePanel);

    setSize( getPreferredSize() );
    setBackground( UIManager.getColor( "EWTDialog.background"));
  }

  /**
   * Return the SQL command for this operation.
   */
  public String getSql()
  {
    // The order of uArr must match the unit menu's items, because the selected index maps a
    // localized label to the English SQL keyword. An index of -1, meaning nothing is selected,
    // would throw ArrayIndexOutOfBoundsException.
    String[] uArr = new String[]{"minutes", "seconds", "milliseconds"};
    String sqlStr = "";
    String unit = uArr[ gui_ar_unit.getSelectedIndex()];
    try
    {
      // When embedded in the create dialog, directly or in its user managed panel, only a clause
      // fragment is returned, e.g. " AUTOREFRESH MODE FULL INTERVAL 5 MINUTES\n STATE ON\n"; an
      // exception here, such as a null caller, falls through to the ALTER statements.
      if( getCaller().contains( "CGCCGPanel") || getCaller().contains( "UMPanel"))
      {
        StringBuffer buf = new StringBuffer( 128);
        buf.append( " AUTOREFRESH MODE ");
        buf.append( gui_ar_type.getText().toUpperCase());
        buf.append( " INTERVAL ");
        buf.append( gui_interval.getText().trim());
        buf.append( " ");
        buf.append( unit.toUpperCase());
        buf.append( "\n");
        buf.append( " STATE ");
        buf.append( gui_ar_state.getText().toUpperCase());
        buf.append( "\n");
        return buf.toString();
      }
    }
    catch( Exception ex)
    {
    }
    

    // Example: user U, object CG, full, 10 seconds, on gives three statements joined by ";\n",
    // ending with "set autorefresh state on" with no semicolon.
    sqlStr = "alter cache group \""+getUserName()+"\".\""
    + getObjectName()+"\"\n    set autorefresh mode "
    + gui_ar_type.getText()+";\n"
    +"alter cache group \""+getUserName()+"\".\""
    + getObjectName()+"\"\n    set autorefresh interval "
    + gui_interval.getText()+" "+unit+";\n"
    +"alter cache group \""+getUserName()+"\".\""
    + getObjectName()+"\"\n    set autorefresh state "
    + gui_ar_state.getText();
    return sqlStr;
  }

  /**
   * Validate Autorefresh Information
   */
  public boolean validateValues()
  {
    StringBuffer msg = new StringBuffer( 128);
    // Only the first empty field is reported, because the checks are chained with else.
    if( gui_ar_type.getText().trim().length() == 0)
      msg.append( Messages.getString( "CGAutorefreshPanel.refreshTypeMustBeSelected"));
    else if( gui_interval.getText().trim().length() <= 0)
      msg.append( Messages.getString( "CGAutorefreshPanel.refreshIntervalCannotBeEmpty"));
    else if( gui_ar_state.getText().trim().length() == 0)
      msg.append( Messages.getString( "CGAutorefreshPanel.refreshStateMustBeSelected"));
    if( msg.length() > 0)
    {
      // Any message means validation failed: the error is shown and false keeps the dialog from
      // going on.
      MessageDialog.error(this, msg.toString(), Messages.getString("TimesTen.common.error"), null);
      return false;
    }
    return true;
  }
}
