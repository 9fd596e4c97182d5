/*
 * Builds the context menu shown over a result-set table or its header, offering auto-fit
 * column-width actions for all columns or only the selected ones, each by header, by data or by
 * optimum fit. One shared instance is both the menu listener and the controller for the six
 * actions. menuWillShow creates the actions if needed, stores the clicked table in _table, adjusts
 * its selection to the click and adds the submenus. handleEvent later resizes that stored table
 * through ODMrColumnAutoSize. A menu show must therefore come before an action has any effect, and
 * the last table shown wins.
 */
package oracle.dmt.dataminer.teditor.data;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import oracle.bali.share.nls.StringUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class ODMrRSTableHeaderMenu
  implements Controller, ContextMenuListener
{
  /**
   * Created lazily by getInstance; because one instance serves every result-set table, _table
   * always refers to the table that most recently opened the menu.
   */
  private static ODMrRSTableHeaderMenu _instance;
  private static final Object LOCK = new Object();
  private ODMrResultSetTable _table;
  
  public static String CMD_AUTO_FIT_ALL_ON_HEADER = "auto fit all on header";
  public static String CMD_AUTO_FIT_ALL_ON_VALUE = "auto fit all on value";
  public static String CMD_AUTO_FIT_ALL_BEST = "auto fit all best";
  public static String CMD_AUTO_FIT_SELECTED_ON_HEADER = "auto fit selected on header";
  public static String CMD_AUTO_FIT_SELECTED_ON_VALUE = "auto fit selected on value";
  public static String CMD_AUTO_FIT_SELECTED_BEST = "auto fit selected best";
  /**
   * Command ids are looked up once by command name when the class loads; handleEvent matches an
   * action's command id against these six values to choose the resize call.
   */
  private static int _cmdId1 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_ALL_ON_HEADER);
  private static int _cmdId2 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_ALL_ON_VALUE);
  private static int _cmdId3 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_SELECTED_ON_HEADER);
  private static int _cmdId4 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_SELECTED_ON_VALUE);
  private static int _cmdId5 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_ALL_BEST);
  private static int _cmdId6 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_SELECTED_BEST);
  
  /**
   * Created once by initAction and reused on every later menu show; the all and selected actions
   * for the same fit mode share one label, since the enclosing submenu tells them apart.
   */
  private IdeAction actionFitSelectedonHeader = null;
  private IdeAction actionFitSelectedonValue = null;
  private IdeAction actionFitSelectedBest = null;
  private IdeAction actionFitAllonHeader = null;
  private IdeAction actionFitAllonValue = null;
  private IdeAction actionFitAllBest = null;
  /**
   * Static submenus replaced by menuWillShow each time the menu opens, so they only ever hold the
   * latest menu's instances.
   */
  private static JMenu menuFitSelected = null;
  private static JMenu menuFitAll = null;

  /**
   * Creation is guarded by LOCK so that concurrent first calls still produce a single instance.
   */
  public static ODMrRSTableHeaderMenu getInstance()
  {
    synchronized (LOCK)
    {
      if (_instance == null)
      {
        _instance = new ODMrRSTableHeaderMenu();
      }
    }
    
    return _instance;
  }
  
  /**
   * Each action is built only while its field is still null, so the repeated calls from
   * menuWillShow return the same actions. The mnemonic marker is removed from the label by
   * stripMnemonic, and its key code is passed separately.
   */
  public void initAction()
  {
    //Auto Fit on header
    String fitALL = ODMrColumnAutoSize.AUTO_FIT_ON_HEADER;
    
    String label = StringUtils.stripMnemonic(fitALL);
    Integer gnemonicKeyCode = new Integer(StringUtils
                                            .getMnemonicKeyCode(fitALL));
    
    if(actionFitAllonHeader==null){
      actionFitAllonHeader = IdeAction.get(_cmdId1, null, label, null,
          gnemonicKeyCode, null, null, null, false);
      
      actionFitAllonHeader.setEnabled(true);
    }
    
    if(actionFitSelectedonHeader==null){
      actionFitSelectedonHeader = IdeAction.get(_cmdId3, null, label, null,
          gnemonicKeyCode, null, null, null, false);
      actionFitSelectedonHeader.setEnabled(true);
    }
    
    fitALL = ODMrColumnAutoSize.AUTO_FIT_ON_DATA;
    
    label = StringUtils.stripMnemonic(fitALL);
    gnemonicKeyCode = new Integer(StringUtils
                                            .getMnemonicKeyCode(fitALL));
    
    if(actionFitAllonValue==null){
      actionFitAllonValue = IdeAction.get(_cmdId2, null, label, null,
                                                   gnemonicKeyCode, null, null, null, false);
      actionFitAllonValue.setEnabled(true);
    }
    
    if(actionFitSelectedonValue==null){
      actionFitSelectedonValue = IdeAction.get(_cmdId4, null, label, null,
                                                            gnemonicKeyCode, null, null, null, false);
      actionFitSelectedonValue.setEnabled(true);
    }
    
    fitALL = ODMrColumnAutoSize.AUTO_FIT_OPTIMUM;
    
    label = StringUtils.stripMnemonic(fitALL);
    gnemonicKeyCode = new Integer(StringUtils.getMnemonicKeyCode(fitALL));
    
    if(actionFitAllBest==null){
      actionFitAllBest = IdeAction.get(_cmdId5, null, label, null,
                                       gnemonicKeyCode, null, null, null, false);
      actionFitAllBest.setEnabled(true);
    }
    
    if(actionFitSelectedBest==null){
      actionFitSelectedBest = IdeAction.get(_cmdId6, null, label, null,
                                            gnemonicKeyCode, null, null, null,false);
      actionFitSelectedBest.setEnabled(true);
    }

  }
  
  /**
   * Dispatches on the action's command id: ids 1, 2 and 5 resize every column of the stored table,
   * and ids 3, 4 and 6 resize only its selected columns, by header, data or optimum fit. Does
   * nothing until menuWillShow has stored a table, and always reports the event as handled.
   */
  public boolean handleEvent(IdeAction action, Context context)
  {
    if (_table == null)
    {
      return true;
    }

    int _cmdId = action.getCommandId();

    if (_cmdId1 == _cmdId)
    {
      ODMrColumnAutoSize.autoResizeTable(_table,
             ODMrColumnAutoSize.AUTO_FIT_ON_HEADER);
    }
    else if (_cmdId2 == _cmdId)
    {
      ODMrColumnAutoSize.autoResizeTable(_table,
              ODMrColumnAutoSize.AUTO_FIT_ON_DATA);
    }

    if (_cmdId3 == _cmdId)
    {
      ODMrColumnAutoSize.autoResizeSelectedColumns(_table,
           ODMrColumnAutoSize.AUTO_FIT_ON_HEADER);
    }
    else if (_cmdId4 == _cmdId)
    {
      ODMrColumnAutoSize.autoResizeSelectedColumns(_table,
              ODMrColumnAutoSize.AUTO_FIT_ON_DATA);
    }
    if (_cmdId5 == _cmdId)
    {
      ODMrColumnAutoSize.autoResizeTable(_table,
             ODMrColumnAutoSize.AUTO_FIT_OPTIMUM);
    }
    else if (_cmdId6 == _cmdId)
    {
      ODMrColumnAutoSize.autoResizeSelectedColumns(_table,
              ODMrColumnAutoSize.AUTO_FIT_OPTIMUM);
    }

    return true;
  }
  
  /**
   * Reports every action as handled without touching its state; enabling is done directly in
   * menuWillShow.
   */
  public boolean update(IdeAction action, Context context)
  {
    return true;
  }
  
  public boolean handleDefaultAction(Context context)
  {
    return true;
  }
  
  public void menuWillHide(ContextMenu contextMenu)
  {
  }
  
  /**
   * Runs just before the context menu appears; only mouse-triggered menus over a table or its
   * header get the auto-fit submenus.
   */
  public void menuWillShow(ContextMenu contextMenu)
  {
    initAction();

    final MouseEvent me;
    
    if (contextMenu.getContext().getEvent() instanceof MouseEvent)
    {
      me = (MouseEvent)contextMenu.getContext().getEvent();
    }
    else
    {
      me = null;
    }

    // Menus opened from the keyboard, or over any other component, get no auto-fit entries and
    // leave _table unchanged.
    if (me == null || !((me.getSource() instanceof javax.swing.table.JTableHeader) || (me
            .getSource() instanceof  oracle.dmt.dataminer.teditor.data.ODMrResultSetTable)))
    {
      return;
    }

    Component comp = (Component)contextMenu.getContext().getEvent().getSource();

    // A header click resolves to the header's own table; the cast expects that table to be an
    // ODMrResultSetTable.
    if (comp instanceof javax.swing.table.JTableHeader)
    {
      _table = (ODMrResultSetTable)((javax.swing.table.JTableHeader)comp)
                 .getTable();
    }
    else
    {
      _table = (ODMrResultSetTable)comp;
    }

    int columnIndex = _table.columnAtPoint(me.getPoint());
    int selRow = _table.rowAtPoint(me.getPoint());

    // A click outside every column stops here, after _table has already been updated.
    if (columnIndex == -1)
      return;

    // With exactly one column selected, row and column selection are both turned on so the next
    // step can select a single cell.
    if (_table.getSelectedColumnCount() == 1)
    {
      _table.setCellSelectionEnabled(true);
      _table.setColumnSelectionAllowed(true);
      _table.setRowSelectionAllowed(true);
    }

    TableColumnModel tcm = _table.getColumnModel();

    // When the click hits a data row and at most one column is selected, the selection moves to
    // the clicked cell; a selection of several columns is left intact so the selected-columns fit
    // acts on all of them. Example: a right-click at row 4, column 2 leaves only cell (4, 2)
    // selected.
    if ((_table.getRowCount() != 0) && (selRow != -1) &&
         (_table.getSelectedColumnCount() <= 1))
    {
      _table.setRowSelectionInterval(selRow, selRow);
      _table.setColumnSelectionInterval(columnIndex, columnIndex);
    }

    // Still nothing selected, as after a header click with no row under the mouse or on an empty
    // table: the clicked column is selected by the Shift and Ctrl rules in select.
    if (_table.getSelectedColumnCount() == 0)
    {
      select(tcm.getSelectionModel(), me, columnIndex);
    }

    /*Check for more than one column for auto fit*/
    if (_table.getColumnCount() > 1)
    {
      String fitALL = ODMrColumnAutoSize.AUTO_FIT_ALL;
      menuFitAll = contextMenu.createMenu(fitALL, StringUtils
                                       .getMnemonicKeyCode(fitALL));
      
      menuFitAll.add(contextMenu.createMenuItem(actionFitAllonHeader));
      menuFitAll.add(contextMenu.createMenuItem(actionFitAllonValue));
      menuFitAll.add(contextMenu.createMenuItem(actionFitAllBest));

      menuFitAll.setSelected(false);
      // Registering this instance as controller is what routes the chosen item to handleEvent.
      actionFitAllonHeader.addController(this);
      actionFitAllonHeader.setEnabled(true);
      actionFitAllonValue.addController(this);
      actionFitAllonValue.setEnabled(true);
      actionFitAllBest.addController(this);
      actionFitAllBest.setEnabled(true);    
      
      contextMenu.add(menuFitAll);
    }

    /*Sub Menu for the selected columns*/
    if (_table.getSelectedColumnCount() > 0)
    {
      String fitSelected = ODMrColumnAutoSize.AUTO_FIT_SELECTED;
      // With three selected columns, for example, an "s" is appended to the submenu label.
      if(_table.getSelectedColumnCount()>1){
        fitSelected = fitSelected+"s";
      }

      menuFitSelected = contextMenu.createMenu(fitSelected, StringUtils
                                               .getMnemonicKeyCode(fitSelected));

      menuFitSelected.add(contextMenu.createMenuItem(actionFitSelectedonHeader));
      menuFitSelected.add(contextMenu.createMenuItem(actionFitSelectedonValue));
      menuFitSelected.add(contextMenu.createMenuItem(actionFitSelectedBest));

      menuFitSelected.setSelected(false);

      // The selected-columns actions are wired the same way as the all-columns actions above.
      actionFitSelectedonHeader.addController(this);
      actionFitSelectedonHeader.setEnabled(true);
      
      actionFitSelectedonValue.addController(this); 
      actionFitSelectedonValue.setEnabled(true); 
      
      actionFitSelectedBest.addController(this); 
      actionFitSelectedBest.setEnabled(true); 
      
      contextMenu.add(menuFitSelected);
    }    
  }
  
  /**
   * Applies a click at index to a list selection model using the usual Swing conventions: Shift
   * extends from the anchor, Ctrl toggles the index, and a plain click selects only that index.
   */
  public static void select(ListSelectionModel selMdl, MouseEvent me, int index)
  {
    if (me.isShiftDown())
    {
      int anchor = selMdl.getAnchorSelectionIndex();
      int lead = selMdl.getLeadSelectionIndex();

      // The previous anchor-to-lead range is reverted, then anchor-to-index takes the anchor's
      // state. Example: with anchor 2 selected and lead 4, a Shift-click at 6 removes 2..4 and
      // then adds 2..6. The adjusting flag batches these changes for listeners and is then
      // restored to its earlier value.
      if (anchor != -1)
      {
        boolean isAdjusting = selMdl.getValueIsAdjusting();
        selMdl.setValueIsAdjusting(true);

        boolean anchorSelected = selMdl.isSelectedIndex(anchor);

        if (lead != -1)
        {
          if (anchorSelected)
          {
            selMdl.removeSelectionInterval(anchor, lead);
          }
          else
          {
            selMdl.addSelectionInterval(anchor, lead);
          }
        }

        if (anchorSelected)
        {
          selMdl.addSelectionInterval(anchor, index);
        }
        else
        {
          selMdl.removeSelectionInterval(anchor, index);
        }

        selMdl.setValueIsAdjusting(isAdjusting);
      }
      else
      {
        // Without an anchor, a Shift-click behaves like a plain click.
        selMdl.setSelectionInterval(index, index);
      }
    }
    else if (me.isControlDown())
    {
      if (selMdl.isSelectedIndex(index))
      {
        selMdl.removeSelectionInterval(index, index);
      }
      else
      {
        selMdl.addSelectionInterval(index, index);
      }
    }
    else
    {
      selMdl.setSelectionInterval(index, index);
    }
  }
}
