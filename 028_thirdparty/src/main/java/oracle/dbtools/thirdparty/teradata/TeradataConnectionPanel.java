package oracle.dbtools.thirdparty.teradata;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.connections.ConnectionDialog;
import oracle.dbtools.raptor.connections.IConnectionPanel;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.ide.util.ResourceUtils;

/**
 * The Teradata connection panel.
 */
public class TeradataConnectionPanel extends IConnectionPanel
{
  private static final long serialVersionUID = 1L;
  
  private JPanel _panel; 
  /**
   * The Teradata basic connection panel.
   */
  private TeradataBasicPanel _teradataBasicPanel;

  /**
   * The layout of the panel.
   */
  private CardLayout _layout;
    
  /**
   * Teradata Driver class name.
   */
  private final static String DRIVER_CLASSNAME = "com.teradata.jdbc.TeraDriver";
  
  public final static String HOST = "localhost";
  public final static String PORT = "1025";
  

  /**
   * Empty Constructor
   *
   */
  public TeradataConnectionPanel()
  {
    super();
	// layout of components	
	setLayout(new GridBagLayout());

	_teradataBasicPanel = new TeradataBasicPanel();
	_teradataBasicPanel.setDefaultPrompts();

	_layout = new CardLayout(0, 0);
	_panel = new JPanel(_layout);
	// Replaces the CardLayout set on line 61, so _layout is never the panel's layout; the basic
	// panel is laid out by BorderLayout.
	_panel.setLayout(new BorderLayout());

	// The label gets its text from ConnectionDialogArb but is never added to any container, so it
	// does not appear.
	JLabel lbl = new JLabel();
	ResourceUtils.resLabel
	  (lbl, null, ConnectionDialogArb.getString("CONNECTION_TYPE"));
	_panel.add(_teradataBasicPanel, BorderLayout.CENTER);
	
	 // connection panel
	add(_panel, new GridBagConstraints
	(0, 2, 8, 1, 1.0d, 4.0d,
	GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	new Insets(4, 4, 4, 4), 0, 0));

  }
  
  
  /**
   * Return teradata properties set on the teradata panels.
   *
   * @param props - connection properties
   */
  private Properties getInput(Properties props)
  {
    // ------START MANDATORY PROPERTIES-----    
    props.setProperty("subtype", "Teradata");
    // The driver class here and in getDriver both come from DRIVER_CLASSNAME, so the two always
    // agree.
    props.setProperty("driver", DRIVER_CLASSNAME);
    props.setProperty("RaptorConnectionType","Teradata");
    // Stored as the string "true", since Properties holds only strings.
    props.setProperty("NoPasswordConnection", Boolean.TRUE.toString());  
    
    // Runs after the fixed keys, so the basic panel can override any of them, including subtype or
    // driver.
    _teradataBasicPanel.populateComponent(props);

    return props;
  }
  /**
   * Update the connection dialog
   * 
   * @param dialog - the connection dialog
   */
  @Override
  public void setDialog(ConnectionDialog dialog)   // Teradata setDialog
  {
    super.setDialog(dialog);
    // Needs the dialog set by super.setDialog first; getDialog() would otherwise return the
    // previous dialog or none.
    getDialog().attachEnterKey(_teradataBasicPanel);
  }


  public void clear()
  {  	
	_teradataBasicPanel.clear();
  }
  
      
  public void updatePrompts(final Properties cd)
  {
    try
    {
      Runnable run = new Runnable()
      {
        public void run()
        {
          // Sets the connection name before the basic panel reads the properties, so it can use
          // it.
          cd.setProperty("ConnName", getConnectionName());
          // may be null if dlg is not the focus window
          try
          {          
            // Errors from the basic panel are swallowed so the dialog keeps working when it is not
            // the focus window.
            _teradataBasicPanel.updatePrompts(cd);
          }
          catch (Throwable th)
          {
            // may be null, ignore error
          }
        }
      };

      // Swing components must be touched on the event thread; invokeAndWait blocks the caller
      // until run finishes, so cd is filled on return.
      if (EventQueue.isDispatchThread())
        run.run();
      else
        EventQueue.invokeAndWait(run);
    }
    catch (Throwable th)
    {
    }
  }// updatePrompts
  
  public Properties getConnectionProperties()
  {	  
	  // Writes into m_props and returns the same object, so callers see the changes in place.
	  return getInput(m_props);
  }
  
	
  /**
   * Return a name describing the connection type.
   *
   * @return
   *      - the connection type the connection subtype relates to.
   */
  public String getConnectionType()
  {
    return "Teradata";
  }
  
   
  // Return the connection driver class name.
  public String getDriver()
  {
    return DRIVER_CLASSNAME;
  }
  
  /**
   * Needs a dialog from setDialog first, since getDialog() is used without a null check.
   */
  public void setDefaultPrompts()
  {
    _teradataBasicPanel.setDefaultPrompts();
      
    // set userid and password visible
    getDialog().useUserName(true);
    getDialog().usePassword(true);
  }
  
}
