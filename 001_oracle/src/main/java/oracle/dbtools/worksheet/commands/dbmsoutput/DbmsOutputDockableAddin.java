/*
 * Plugs the DBMS Output window into the IDE. initialize registers the dockable factory under the
 * view type, then createActions defines the View menu action that opens the window and the New,
 * Clear, Save and Print toolbar actions, and loads keyboard accelerators. The View action's
 * controller asks the factory for the dockable, activates it and focuses it. initialize assigns
 * the factory before createActions, so it is already set before any View action can fire.
 */
package oracle.dbtools.worksheet.commands.dbmsoutput;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.worksheet.Messages;
import oracle.dbtools.worksheet.commands.CommandsResources;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;
import oracle.javatools.icons.OracleIcons;

public class DbmsOutputDockableAddin implements Addin
{
  /**
   * Command id of the View menu action; SController compares incoming actions against it.
   */
  private int _viewActionId;
  private DbmsOutputDockableFactory _dockableFactory;

  /**
   * Called when the Addin is initialized
   */
  public void initialize()
  {
    _dockableFactory = new DbmsOutputDockableFactory();
    DockStation.getDockStation().registerDockableFactory(DbmsOutputDockable.VIEW_TYPE, _dockableFactory);
    createActions();
  }

  private void createActions()
  {
   _viewActionId = Ide.findOrCreateCmdID(DbmsOutputDockable.COMMAND_ID);
   String dbmsLabel = Messages.getString("DbmsOutputDockableAddin.0");
    // The label may carry a mnemonic marker, which is stripped for display while its key code is
    // passed separately as the action's mnemonic.
    IdeAction action = IdeAction.get(_viewActionId,
                                     null,
                                     StringUtils.stripMnemonic(dbmsLabel),
                                     IdeMainWindow.ACTION_CATEGORY_VIEW,
                                     new Integer(StringUtils.getMnemonicKeyCode(dbmsLabel)),
                                     RaptorImagesArb.getIcon("DBMS_OUTPUT"),
         null, true);

    action.addController(new SController());

    Menubar menubar = Ide.getMenubar();
    // A weight just above the component palette's orders this item right after it in the View
    // menu.
    menubar.add(menubar.createMenuItem(action, MenuConstants.WEIGHT_VIEW_COMPONENT_PALETTE + .001f),
                MenuManager.getJMenu("View"));

    // The toolbar actions are grouped under the same message key the dockable uses for its tab
    // name.
    String commandGroup = Messages.getString("DbmsOutputDockable.2");
    // Add toolbar operations
    // New
    int cmdNew = Ide.findOrCreateCmdID("Output.New");
    // IdeAction.get is called only to define each action, and the returned object is not kept; New
    // has an empty label and shows only an icon.
    IdeAction.get(cmdNew,
                  commandGroup,
                  "",
                  null,
                  null,
                  OracleIcons.getIcon("add.png"),
        null, true);
    
    // Clear
    int clearCmdId = Ide.findOrCreateCmdID("Output.Clear");
    IdeAction.get(clearCmdId,
                  commandGroup,
                  CommandsResources.get("CLEAR_LABEL"),
                  null,
                  null,
                  RaptorImage.getIcon(CommandsResources.get("CLEAR_ICON")),
        null, true);

    // Save
    int saveCmdId = Ide.findOrCreateCmdID("Output.Save");
    IdeAction.get(saveCmdId,
                  commandGroup,
                  CommandsResources.get("SAVE_FILE"),
                  null,
                  null,
                  RaptorImage.getIcon(CommandsResources.get("SAVE_ICON")),
        null, true);
    
    // Print
    int printCmdId = Ide.findOrCreateCmdID("Output.Print");
    IdeAction.get(printCmdId,
                  commandGroup,
                  CommandsResources.get("PRINT_FILE"),
                  null,
                  null,
                  RaptorImage.getIcon(CommandsResources.get("PRINT_ICON")),
        null, true);


    // add accelerator definition
    Ide.getKeyStrokeContextRegistry().addAcceleratorDefinitionFile(getClass().getClassLoader(),
                                                                   "/oracle/dbtools/worksheet/commands/dbmsoutput/accelerators.xml");
  }



  private class SController implements Controller
  {
    public boolean update(IdeAction action, Context context)
    {
      return false;
    }

    public boolean handleEvent(IdeAction action, Context context)
    {
      if (action.getCommandId() == _viewActionId)
      {
          DockStation ds = DockStation.getDockStation();
          new DockingParam().setPosition(3);
          // The factory returns the dockable only when the id matches, creating the shared
          // instance on first request.
          Dockable dockable = _dockableFactory.getDockable(new ViewId(DbmsOutputDockable.VIEW_TYPE + "." +
                                                                   DbmsOutputDockable.VIEW_ID));
          ds.activateDockable(dockable);
          // Focus moves to the hosted component so the opened window is ready for input.
          dockable.getHostedComponent().requestFocus();

        // True marks the View action as handled; any other command returns false.
        return true;
      }
      return false;
    }
  }
}
