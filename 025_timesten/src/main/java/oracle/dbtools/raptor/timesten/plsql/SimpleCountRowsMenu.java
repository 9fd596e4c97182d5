/*
 * Adds a row-count item to context menus opened over a JTable and, when it is chosen, shows the
 * table model's row count in a dialog. menuWillShow builds the shared action through initAction,
 * records the clicked table in theTable, and registers this object as the action's controller.
 * handleEvent later reads theTable to produce the count. getInstance lazily creates and returns
 * one shared instance.
 */
package oracle.dbtools.raptor.timesten.plsql;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.ControlsArb;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

/**
 * A table data grid context menu extension that offers a 'count rows'
 * menu item; selecting this item shows a dialog with the number of rows
 * currently held by the table model.
 *
 */
public class SimpleCountRowsMenu
  implements Controller, ContextMenuListener
{
  private static SimpleCountRowsMenu theInstance = null;
  
  private static final Object LOCK = new Object();
  private static String _cmdName = "TABLE_COUNT_ROWS"; //$NON-NLS-1$
  /**
   * The id is resolved once, at class load, from the command name. handleEvent compares incoming
   * command ids against it to recognize this menu item.
   */
  private static int _cmdId = Ide.findOrCreateCmdID(_cmdName);
  private IdeAction _action = null;
  private JMenuItem _menuItem = null;
  /**
   * Set by menuWillShow to the table the menu was opened over. handleEvent reads it and does
   * nothing while it is still null.
   */
  private JTable theTable;


  @Override
public boolean handleEvent(IdeAction action, Context context)
  {
    int i = 0;
    
    if (theTable == null)
      return true;
    
    int commandId = action.getCommandId();
    
    // Only the row-count command is handled; any other command falls through and still returns
    // true.
    if (_cmdId == commandId)
    {
      // Counts only for models extending AbstractTableModel; any other model type shows no dialog.
      if (theTable.getModel() instanceof AbstractTableModel)
      {
        AbstractTableModel atm = ((AbstractTableModel)theTable.getModel());
          
        i = atm.getRowCount();
          
        PropertyPanel panel = new PropertyPanel();
        
        panel.removeAll();
        
        // The count is turned into a string and passed as the label's single format argument.
        panel.addSingleComp(ControlsArb.format("COUNT_ALL_ROWS_LABEL", new Object[] { i + "" }));
        UIUtils.showPanelAsDialog(panel, ControlsArb.getString("COUNT_ROWS_DIALOG_TITLE"), null, 1);
      }
    }
    
     return true;
  }

  @Override
public boolean update(IdeAction ideaction, Context context)
  {
    return true;
  }


  @Override
public boolean handleDefaultAction(Context context)
  {
    return true;
  }

  @Override
public void menuWillHide(ContextMenu contextmenu)
  {
  }

  @Override
public void menuWillShow(ContextMenu contextmenu)
  {
    initAction();    
    
    // The menu item is added only when the triggering event's source is a JTable.
    boolean acceptable = contextmenu.getContext().getEvent().getSource() instanceof JTable;

    if (acceptable)
    {
      theTable = ((JTable)contextmenu.getContext().getEvent().getSource());

      _menuItem = contextmenu.createMenuItem(_action);
        
       _action.addController(this);

      _action.setEnabled(true);

      contextmenu.add(_menuItem);

    }
  }

  /**
   * Creates and returns the singleton instance if it is not yet created
   * 
   */
  public static synchronized SimpleCountRowsMenu getInstance()
  {
    if (theInstance == null)
    {
      theInstance = new SimpleCountRowsMenu();
    }

    return theInstance;
  }

  public void initAction()
  {
    // The action is created on the first menu show and reused on later ones.
    if (_action == null)
    {
      String cmd = ControlsArb.getString("COUNT_ROWS_MENUITEM");
      String stripped = StringUtils.stripMnemonic(cmd);
      // The mnemonic key code from the localized label is passed to IdeAction.get alongside the
      // label with its mnemonic marker stripped.
      Integer accel = new Integer(StringUtils.getMnemonicKeyCode(cmd));
        
      _action = IdeAction.get(_cmdId, null, stripped, null, accel, null, null, null, false);
      _action.setEnabled(true);
   }
  }
}
