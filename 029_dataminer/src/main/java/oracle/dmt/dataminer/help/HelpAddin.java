package oracle.dmt.dataminer.help;

import javax.swing.Icon;

import oracle.bali.share.nls.StringUtils;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.help.HelpInfo;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Handles the Help menu entry that opens the data mining help topic; the action is built and added
 * to the Help menu in initialize().
 */
public class HelpAddin implements Controller, Addin 
{
  private Icon   _icon;

  private static final String DATAMINING_START=
    HelpLrb.get(HelpLrb.HELP_MENU_USE_DATA_MINING);

  /**
   * Derived from the same resource string as the label, so the mnemonic stays in step with the
   * text shown in the menu.
   */
  private static final int DATAMINING_START_MNEMONIC = 
    StringUtils.getMnemonicKeyCode(HelpLrb.get(HelpLrb.HELP_MENU_USE_DATA_MINING));

  // Command ID for the data mining help action
  public static final int VIEW_START_DATAMINING = 
    Ide.createCmdID("dataminer.helpWhyDataMining");

  public HelpAddin() 
  {
    super();
  }


  /**
   * Returns false only for command IDs other than VIEW_START_DATAMINING, leaving them to other
   * controllers; any exception while showing help is reported in a dialog and the event still
   * counts as handled.
   */
  public boolean handleEvent(IdeAction action, Context context) 
  {
    int commandId = action.getCommandId();
    try 
    {
      if( commandId == VIEW_START_DATAMINING )
      {
        //We want to go to our online help. 
        HelpSystem helpSystem = HelpSystem.getHelpSystem();
        helpSystem.showHelp( new HelpInfo("start_datamining", 0 ) );
      }
      else
        return false;
    } 
    catch (Exception e) {
      ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, HelpLrb.get(HelpLrb.HELP_FAILURE_TITLE), 
              HelpLrb.get(HelpLrb.HELP_FAILURE_MESSAGE), null); 
    }
    
    return true;
  }

  /**
   * Always enabled, whatever the context.
   */
  public boolean update(IdeAction action, Context context) 
  {
    return true;
  }

  public void initialize() 
  {
    createActions();
  }

  private void createActions() 
  {
    Menubar menubar = Ide.getMenubar();

    // Create the action item - except there is no help ID.
    IdeAction action = 
        IdeAction.get(VIEW_START_DATAMINING, null, DATAMINING_START,
                      IdeMainWindow.ACTION_CATEGORY_HELP, Integer.valueOf(DATAMINING_START_MNEMONIC), getIcon(), null, true);

    // Before calling update() or handleEvent(), the Ide notifies clients
    // of the IdeAction by calling the action's notifyListener() method.
    // A client must add itself as a controller to receive the notification
    action.addController(this);
    // The item goes into the "Help" menu, in the JDeveloper help section.
    menubar.add(menubar.createMenuItem(action), MenuManager.getJMenu("Help"), MenuConstants.SECTION_HELP_JDEV_HELP);
  }

  /**
   * Loads the icon once, on first use, and reuses it afterwards.
   */
  public Icon getIcon() {
    if (_icon == null) 
    {
      _icon =
          UIResourceHelper.getImageIcon(this.getClass(), HelpLrb.get(HelpLrb.DATA_MINING_ICON));
    }
    return _icon;
  }

}
