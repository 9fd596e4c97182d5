package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.table.AddAgingTBPanel;
import oracle.dbtools.raptor.timesten.dialogs.table.AddAgingUBPanel;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Second tab of cache group creation; it chooses usage-based, time-based or no aging and delegates
 * SQL and validation to the chosen subpanel.
 */
public final class CGCAgingPanel  extends DialogBase implements ActionListener
{
  // Types of Aging
  public static final int AGING_TYPE_UB = 1;
  public static final int AGING_TYPE_TB = 2;
  public static final int AGING_TYPE_NO = 3;

  // The currently selected type of Aging
  private int _agingType;
  JRadioButton _ubAging, _tbAging, _noAging;

  // Panels collect above Radio Buttons and Time Based GUI
  private JPanel _ubAgingPanel;
  private JPanel _tbAgingPanel;

  // Data Collection GUI for both Aging types
  private AddAgingTBPanel _tbAging_beef;
  private AddAgingUBPanel _ubAging_beef;

  public int getAgingType() { return _agingType; }

  /**
   * Called when the parent dialog's cache group type or columns change; time-based aging is
   * allowed only when the table has timestamp columns.
   */
  public void fixupAgingOptions()
  {
    CGCPanel parentPanel = CGCPanel.theDialog;
    boolean isDynamic   = parentPanel.isDynamicCG();
    boolean allowTB     = parentPanel.hasTimestampCols();

    // A time-based choice that is no longer allowed has its panel hidden before the button is
    // disabled.
    if ( (allowTB == false) && _tbAging.isSelected() )
    {
      // The state of the aging menu needs to be reset to non-TB
      _tbAgingPanel.setVisible( false);
      if( ! isDynamic)
      {
        selectNonDynDefault();
      }
    }
    _tbAging.setEnabled( allowTB);

    // Make sure that the proper default is now selected
    if ( isDynamic)
    {
      // if dynamic then select UB as the default
      selectDynDefault();
    }
    else
    {
      selectNonDynDefault();
    }
  }
  
  public void fixMenuAgingTB()
  {
    _tbAging_beef.fixMenuAgingTB();
  }

  /** Construct a 2nd Tab Panel for the GUI
   * @param nodeObject We need the nodeObject as a source of Table Information
   */
  public CGCAgingPanel( DBObject nodeObject, String caller, List<JComponent> components)
  {
    super( nodeObject, caller, "CGCAgingPanel", components);
    LOUD( "tab 2: aging");
  }

  /**
   * Create the dialog, passing in the object properties to initialize
   * the user interface with.  
   */
  protected void initGUI()
  {
    JPanel topPanel = new JPanel();

    // Construct ALL Radio Buttons here, cuz they're all together over there..
    _ubAging   = new JRadioButton( Messages.getString( "AgingInfo.usageBased"));
    _tbAging   = new JRadioButton( Messages.getString( "AgingInfo.timeBased"));
    // No aging is added last so it appears after both aging options.
    _noAging   = new JRadioButton( Messages.getString( "AgingInfo.noAging"));  // the last in order
    
    // The initial state is no aging, with both detail panels hidden until a button is clicked.
    _noAging.setSelected( true);
    _agingType = AGING_TYPE_NO;
    
    ButtonGroup group = new ButtonGroup();
    group.add( _ubAging);
    group.add( _tbAging);
    group.add( _noAging);

    //
    // Install the event Listener
    //
    _ubAging.addActionListener( this);
    _tbAging.addActionListener( this);
    _noAging.addActionListener( this);
    
    _ubAging_beef  = new AddAgingUBPanel( _dbObject, null, "none"); 

    // Usage Based Panel
    _ubAgingPanel = new JPanel();
    _ubAgingPanel.setLayout( new BoxLayout( _ubAgingPanel, BoxLayout.LINE_AXIS));

    // special indent, for children, applicable to both UB and TB 
    _ubAgingPanel.add( Box.createRigidArea( new Dimension( 30, 0)));
    _ubAgingPanel.add( _ubAging_beef);

    _ubAgingPanel.add( Box.createRigidArea( new Dimension( 30, 0)));
    _ubAgingPanel.setSize(_ubAgingPanel.getPreferredSize());

    // Time Based Aging Information
    _tbAging_beef = new AddAgingTBPanel( _dbObject, null, "none"); 

    _tbAgingPanel        = new JPanel();
    _tbAgingPanel.setLayout( new BoxLayout( _tbAgingPanel, BoxLayout.LINE_AXIS));

    // special indent
    _tbAgingPanel.add( Box.createRigidArea( new Dimension( 30, 0)));
    _tbAgingPanel.add( _tbAging_beef);

    _tbAgingPanel.setSize( _tbAging_beef.getPreferredSize());


    topPanel.setLayout( new BoxLayout( topPanel, BoxLayout.PAGE_AXIS));

    _ubAging.setAlignmentX(LEFT_ALIGNMENT);
    _ubAgingPanel.setAlignmentX(LEFT_ALIGNMENT);
    _tbAging.setAlignmentX(LEFT_ALIGNMENT);
    _tbAgingPanel.setAlignmentX(LEFT_ALIGNMENT);
    _noAging.setAlignmentX(LEFT_ALIGNMENT);
    
    // Pack in The Aging Components
    topPanel.add( _ubAging);
    topPanel.add( _ubAgingPanel);
    _ubAgingPanel.setVisible( false);
    topPanel.add( _tbAging);
    topPanel.add( _tbAgingPanel);
    _tbAgingPanel.setVisible( false);
    topPanel.add( _noAging);
    topPanel.setBorder( BorderFactory.createTitledBorder(Messages.getString( "CGCPanel.aging")));
    addFull( topPanel);
  }
  
  public void startOver()
  {
    if( CGCPanel.theDialog.isDynamicCG())
    {
      selectDynDefault();
    }
    else
    {
      selectNonDynDefault();
    }
  }
  
  private void selectNonDynDefault()
  {
    _noAging.setVisible( true);
    // Usage-based aging is unavailable for autorefresh cache groups.
    _ubAging.setEnabled( ! CGCPanel.theDialog.isAutorefresh());

    // A selected choice that has just been disabled is replaced by no aging; doClick fires
    // actionPerformed so _agingType and panel visibility stay in step.
    if( ! _ubAging.isEnabled() && _ubAging.isSelected() || ! _tbAging.isEnabled() && _tbAging.isSelected())
    {
      _noAging.doClick();
    }
  }

  /** Default behavior for dynamic cache group.
   * Hide No Aging, do UB 
   */
  private void selectDynDefault()
  {
    _noAging.setVisible( false);
    _ubAging.setEnabled( true);
    _ubAging.doClick();
  }
  
  /** Aging types UB, TB, None */
  @Override
  public void actionPerformed( ActionEvent e)
  {
    Object source = e.getSource();
    
    // Reset first so any source other than the two aging buttons means no aging, and each detail
    // panel is visible only for its own button.
    _agingType = AGING_TYPE_NO;
    if (source == _ubAging)
    {
      _agingType = AGING_TYPE_UB;
      _ubAgingPanel.setVisible( true);
    }
    else
    {
      _ubAgingPanel.setVisible( false);    
    }
    if (source == _tbAging)
    {
      _agingType = AGING_TYPE_TB;
      _tbAgingPanel.setVisible( true);
    }
    else
    {
      _tbAgingPanel.setVisible( false);
    }
  }

  @Override
  public boolean validateValues()
  {
    boolean isGood = true;
  
    switch (_agingType)
    {
    case AGING_TYPE_TB:
      isGood = _tbAging_beef.validateValues();
      break;
    case AGING_TYPE_UB:
      isGood = _ubAging_beef.validateValues();
      break;
    case AGING_TYPE_NO:
    default:
      isGood = true;
      break;
    }

    return isGood;
  }

  @Override
  public String getSql()
  {
    String sql = "";

    // No aging adds an empty clause to the SQL.
    switch (_agingType)
    {
    case AGING_TYPE_TB:
      sql = _tbAging_beef.getSql();
      break;
    case AGING_TYPE_UB:
      sql = _ubAging_beef.getSql();
      break;
    case AGING_TYPE_NO:
    default:
      sql = "";
      break;
    }

    return sql;
  }
}
