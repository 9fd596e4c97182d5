/*
 * Opens the SQL history dockable window both from a worksheet action and from an item in the IDE
 * View menu. initMenu registers a command ID for the history command, attaches a controller that
 * reacts to it, and adds the menu item. The worksheet doAction path and the controller both end in
 * showSqlHistory.
 */
package oracle.dbtools.worksheet.commands;

import oracle.dbtools.worksheet.ActionProvider;
import oracle.dbtools.worksheet.WorksheetAction;
import oracle.dbtools.worksheet.WorksheetContext;
import oracle.dbtools.worksheet.WorksheetResultPanel;
import oracle.dbtools.worksheet.WorksheetTaskWrapper;
import oracle.dbtools.worksheet.sqlhistory.SqlHistoryDockableFactory;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.docking.DockUtil;

public class HistoryActionProvider implements ActionProvider<Void> {
    public static final String HISTORY_CMD = "Worksheet.History";
    /**
     * Holds the IDE command ID once initMenu has run. The value -911 marks that it has not run
     * yet, so the menu item is registered only on the first call.
     */
    private static int _viewActionId = -911;

    public HistoryActionProvider() {
        super();
    }
    
    public static void initMenu() {
        if (_viewActionId == -911) {
            _viewActionId = Ide.findOrCreateCmdID(HISTORY_CMD);        

            final IdeAction historyAction = IdeAction.get(_viewActionId);
            historyAction.addController(new SQLHistoryController());

            // Add the action to the View menu
            final Menubar activeMenubar = Ide.getMenubar();
            // Uses a weight just above the component palette entry, so the item is placed next to
            // it in the View menu.
            activeMenubar.add(activeMenubar.createMenuItem(historyAction, MenuConstants.WEIGHT_VIEW_COMPONENT_PALETTE + 0.001f), MenuManager.getJMenu("View"));
        }
    }

    /**
     * No panels for this one.
     * 
     * @return <code>null</code>
     */
    @Override
    public WorksheetResultPanel getPanelAt(int i)
    {
        return null;
    }

    /**
     * No panels for this one.
     * 
     * @return zero, always
     */
    @Override
    public int getPanelCount()
    {
        return 0;
    }

    /**
     * The history action is always enabled.
     * 
     * @return <code>true</code>, always
     */
    @Override
    public boolean checkActionEnabled(String arg0, WorksheetContext context)
    {
        return true;
    }

    /**
     * Shows the SQL history window when the history command is requested.
     * 
     * @return <code>null</code>
     */
    @Override
    public WorksheetTaskWrapper<Void> doAction(String command, WorksheetContext context)
    {
        if (HISTORY_CMD.equals(command))
        {
          // Passes no IDE context, since showSqlHistory does not use its argument.
          showSqlHistory(null);
        }
        return null;
    }

    @Override
    public WorksheetAction getActionAt(int index)
    {
        // Creates a new action on each call and ignores the index, so any index gives the history
        // action.
        return WorksheetAction.createWorksheetAction(HISTORY_CMD, WorksheetAction.ActionType.BOTH, 3, 0);
    }

    @Override
    public int getActionsCount()
    {
        return 1;
    }
    
    public static void showSqlHistory(Context context) {
        DockUtil.showDockableWindow(SqlHistoryDockableFactory.getSqlHistoryDockable());
      }
    
    /**
     * Routes the View menu item's command to the history window.
     */
    private static class SQLHistoryController implements Controller {
        public SQLHistoryController() {
          super();
        }    
        
        @Override
        public boolean update(IdeAction arg0, Context arg1) {
            return false;
        }
        
        @Override
        public boolean handleEvent(IdeAction ideaction, Context context) {
          // Acts only on the command ID that initMenu registered and returns true for it; any
          // other action gets false.
          if (ideaction.getCommandId() == _viewActionId) {
              showSqlHistory(context);
            return true;
          }
          return false;
        }
      }
}
