/*
 * Adds "auto fit" column-resize submenus to the context menu raised by right-clicking a Swing
 * table or its header, and runs the resize the user picks. When the menu is about to show,
 * menuWillShow creates the six IDE actions if needed, records the clicked table in a field, and
 * adjusts the selection around the click. It then adds an "all columns" submenu when the table has
 * more than one column, and a "selected" submenu when any column is selected. Choosing an item
 * calls handleEvent, which matches the action's command id to a ColumnAutoSizer call on the
 * recorded table. The recorded table is shared state, so handleEvent acts on whichever table last
 * raised the menu.
 */
package oracle.dbtools.raptor.timesten.editors;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.grid.ColumnAutoSizer;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class TimesTenViewerResizeMenu implements Controller, ContextMenuListener
{
	
	
	/**
	 * Lazily created shared instance; creation is guarded by LOCK so that concurrent getInstance
	 * calls get the same object.
	 */
	private static TimesTenViewerResizeMenu _instance;
	private static final Object LOCK = new Object();
    /**
     * Table that last raised the menu, set by menuWillShow and read by handleEvent; while it is
     * null, handleEvent resizes nothing.
     */
    private JTable _table;

    public static TimesTenViewerResizeMenu getInstance()
	{
		synchronized (LOCK)
		{
			if (null == _instance)
				_instance = new TimesTenViewerResizeMenu();
		}
		return _instance;
	}
	

      
    /**
     * Localized labels, which also serve as the keys for the command ids below.
     */
    public static String CMD_AUTO_FIT_ALL_ON_HEADER = Messages.getString("TimesTenViewerResizeMenu.AutoFitAllOnHeader"); //$NON-NLS-1$
    public static String CMD_AUTO_FIT_ALL_ON_VALUE = Messages.getString("TimesTenViewerResizeMenu.AutoFitAllOnValue"); //$NON-NLS-1$
    public static String CMD_AUTO_FIT_ALL_BEST = Messages.getString("TimesTenViewerResizeMenu.AutoFitAllBest"); //$NON-NLS-1$
    public static String CMD_AUTO_FIT_SELECTED_ON_HEADER = Messages.getString("TimesTenViewerResizeMenu.AutoFitSelectedOnHeader"); //$NON-NLS-1$
    public static String CMD_AUTO_FIT_SELECTED_ON_VALUE = Messages.getString("TimesTenViewerResizeMenu.AutoFitSelectedOnValue"); //$NON-NLS-1$
    public static String CMD_AUTO_FIT_SELECTED_BEST = Messages.getString("TimesTenViewerResizeMenu.AutoFitSelectedBest"); //$NON-NLS-1$

    
    /**
     * Command ids looked up or registered by label; handleEvent compares an action's id against
     * these to choose both the scope (all or selected columns) and the fit mode.
     */
    private static int _cmdId1 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_ALL_ON_HEADER);
    private static int _cmdId2 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_ALL_ON_VALUE);
    private static int _cmdId3 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_SELECTED_ON_HEADER);
    private static int _cmdId4 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_SELECTED_ON_VALUE);
    private static int _cmdId5 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_ALL_BEST);
    private static int _cmdId6 = Ide.findOrCreateCmdID(CMD_AUTO_FIT_SELECTED_BEST);

		
    /**
     * Created by initAction on first use and kept, so later menu showings reuse the same action
     * objects.
     */
    private IdeAction actionFitSelectedonHeader = null;
    private IdeAction actionFitSelectedonValue = null;
    private IdeAction actionFitSelectedBest = null;

    private IdeAction actionFitAllonHeader = null;
    private IdeAction actionFitAllonValue = null;
    private IdeAction actionFitAllBest = null;

	
    /**
     * Rebuilt each time the menu shows; being static, they are shared by every instance.
     */
    private static JMenu menuFitSelected = null;
    private static JMenu menuFitAll = null;
    

   
    public TimesTenViewerResizeMenu()
    {
    	
    }
    
    /**
     * Creates any of the six actions that are still null, one "all" and one "selected" action per
     * fit mode. The two actions in a pair share a label and mnemonic and differ only in command
     * id, so repeated calls keep the existing actions.
     */
    public void initAction()
    {
    	
        String autoFitOnHeader = ColumnAutoSizer.AUTO_FIT_ON_HEADER;
        // The source text may carry a mnemonic marker, so the menu gets the stripped text and
        // receives the mnemonic separately as a key code.
        String autoFitOnHeaderStripped = StringUtils.stripMnemonic(autoFitOnHeader);
        Integer autoFitOnHeaderMnemonic = new Integer(StringUtils.getMnemonicKeyCode(autoFitOnHeader));
 
        if (actionFitAllonHeader == null)
        {
        	actionFitAllonHeader =  IdeAction.get(_cmdId1,  null, autoFitOnHeaderStripped, null, autoFitOnHeaderMnemonic, null, null, null, false);
        	actionFitAllonHeader.setEnabled(true);
        }
        
        if (actionFitSelectedonHeader == null)
        {
        	actionFitSelectedonHeader = IdeAction.get(_cmdId3,  null, autoFitOnHeaderStripped, null, autoFitOnHeaderMnemonic, null, null, null, false);
        	actionFitSelectedonHeader.setEnabled(true);
        }
        
        String autoFitOnData = ColumnAutoSizer.AUTO_FIT_ON_DATA;
        String autoFitOnDataStripped = StringUtils.stripMnemonic(autoFitOnData);
        Integer autoFitOnDataMnemonic = new Integer(StringUtils.getMnemonicKeyCode(autoFitOnData));
        if (actionFitAllonValue == null)
        {
           	actionFitAllonValue =  IdeAction.get(_cmdId2,  null, autoFitOnDataStripped, null, autoFitOnDataMnemonic, null, null, null, false);
           	actionFitAllonValue.setEnabled(true);
        }

        if (actionFitSelectedonValue == null)
        {
           	actionFitSelectedonValue =  IdeAction.get(_cmdId4,  null, autoFitOnDataStripped, null, autoFitOnDataMnemonic, null, null, null, false);
           	actionFitSelectedonValue.setEnabled(true);
        }

        String autoFitBest = ColumnAutoSizer.AUTO_FIT_OPTIMUM;
        String autoFitBestStripped = StringUtils.stripMnemonic(autoFitBest);
        Integer autoFitBestMnemonic = new Integer(StringUtils.getMnemonicKeyCode(autoFitBest));

		        if (actionFitAllBest == null)
        {
           	actionFitAllBest =  IdeAction.get(_cmdId5,  null, autoFitBestStripped, null, autoFitBestMnemonic, null, null, null, false);
           	actionFitAllBest.setEnabled(true);
        }

        if (actionFitSelectedBest == null)
        {
           	actionFitSelectedBest =  IdeAction.get(_cmdId6,  null, autoFitBestStripped, null, autoFitBestMnemonic, null, null, null, false);
           	actionFitSelectedBest.setEnabled(true);
        }

    }
    
    
    /**
     * Picks the resize from the action's command id. In each if/else pair, the first id resizes
     * every column and the second resizes only the selected columns, using the fit mode of that
     * pair. Returns true in every case.
     */
    public boolean handleEvent(IdeAction action, Context context)
    {

    	// No table has raised the menu yet, so there is nothing to resize, but the event is still
    	// reported as handled.
    	if ( _table == null)
    		return true;
    	
        int id = action.getCommandId();

        if (_cmdId1 == id)
        {
        	ColumnAutoSizer.autoResizeTable( _table, ColumnAutoSizer.AUTO_FIT_ON_HEADER);
        }
        else if(_cmdId2 == id)
		{
            ColumnAutoSizer.autoResizeTable( _table, ColumnAutoSizer.AUTO_FIT_ON_DATA);
		}
        
        if (_cmdId3 == id)
        {
        	ColumnAutoSizer.autoResizeSelectedColumns( _table, ColumnAutoSizer.AUTO_FIT_ON_HEADER);
        }
        else if(_cmdId4 == id)
		{
            ColumnAutoSizer.autoResizeSelectedColumns( _table, ColumnAutoSizer.AUTO_FIT_ON_DATA);
		}
        
        if (_cmdId5 == id)
        {
        	ColumnAutoSizer.autoResizeTable( _table, ColumnAutoSizer.AUTO_FIT_OPTIMUM);
        }
        else if(_cmdId6 == id)
		{
            ColumnAutoSizer.autoResizeSelectedColumns( _table, ColumnAutoSizer.AUTO_FIT_OPTIMUM);
		}
        
        return true;
    }

    /**
     * Leaves every action enabled by reporting success unconditionally.
     */
    public boolean update(IdeAction action, Context context)
    {
        return true;
    }

    public boolean handleDefaultAction(Context context)
    {
        return true;
    }

	@Override
	public void menuWillHide(ContextMenu contextmenu) {
		
	}

	@Override
	public void menuWillShow(ContextMenu contextmenumenu) {
        
		// The actions must exist before menu items are created from them and controllers are
		// attached below.
		initAction();
        
        MouseEvent event = null;

        // Only menus opened by a mouse event are handled; otherwise event stays null and no
        // submenu is added.
        if (contextmenumenu.getContext().getEvent() instanceof MouseEvent)
            event = (MouseEvent) contextmenumenu.getContext().getEvent();

        if ((event != null) && (((event.getSource() instanceof JTableHeader)) ||
                       (event.getSource() instanceof JTable)))
        { //Right click on table

            // A header click is resolved to its owning table, so both cases resize the same
            // JTable.
            Component component = (Component) contextmenumenu.getContext().getEvent().getSource();

            if (component instanceof JTableHeader) 
            {
            	_table =  ((JTableHeader) component).getTable();
            }
            else _table = (JTable)component;
                
        	// columnAtPoint returns -1 when the click falls beyond the last column, and then no
        	// submenu is added.
        	int column = _table.columnAtPoint(event.getPoint());
        	int row = _table.rowAtPoint(event.getPoint());
        
            if (column == -1)
                return;

            // With exactly one column selected, cell selection is switched on so that the interval
            // calls below select a single cell.
            if(_table.getSelectedColumnCount() == 1) {
                _table.setCellSelectionEnabled(true);
                _table.setColumnSelectionAllowed(true);
                _table.setRowSelectionAllowed(true);
            }
            
            TableColumnModel columnModel = _table.getColumnModel();
            
            // If the table has rows and at most one column is selected,
            // select the clicked cell.
            if (_table.getRowCount() != 0 && row != -1 && _table.getSelectedColumnCount() <= 1) {
                // If the click lands below the last row, rowAtPoint gives -1, and no cell is
                // selected.
                _table.setRowSelectionInterval(row , row );
                // Together with the row interval, this selects just the clicked cell. For example,
                // a right-click at row 3, column 2 leaves column 2 as the only selected column.
                _table.setColumnSelectionInterval(column, column);
            }
            
            // if current selection is empty, then select the clicked column
            if (_table.getSelectedColumnCount() == 0)
                select(columnModel.getSelectionModel(), event, column);

  
            // Auto Fit menu
            if (_table.getColumnCount() > 1) {
                // The all-columns submenu appears only with two or more columns; with a single
                // column, the "selected" submenu covers it.
                String c = ColumnAutoSizer.AUTO_FIT_ALL;
                menuFitAll = contextmenumenu.createMenu(c, StringUtils.getMnemonicKeyCode(c));
                menuFitAll.add(contextmenumenu.createMenuItem(actionFitAllonHeader));
                menuFitAll.add(contextmenumenu.createMenuItem(actionFitAllonValue));
                menuFitAll.add(contextmenumenu.createMenuItem(actionFitAllBest));
                menuFitAll.setSelected(false);

                // Registering this instance as controller is what routes a choice of these items
                // to handleEvent.
                actionFitAllonHeader.addController(this);
                actionFitAllonHeader.setEnabled(true);
                actionFitAllonValue.addController(this);
                actionFitAllonValue.setEnabled(true);
                actionFitAllBest.addController(this);
                actionFitAllBest.setEnabled(true);

                contextmenumenu.add(menuFitAll);
            }

            if (_table.getSelectedColumnCount() > 0) {
            	
                // The label is pluralised by appending "s" when more than one column is selected,
                // for example when two columns are selected.
                String c = _table.getSelectedColumnCount() > 1 ? ColumnAutoSizer.AUTO_FIT_SELECTED + "s" : ColumnAutoSizer.AUTO_FIT_SELECTED; //$NON-NLS-1$
                menuFitSelected = contextmenumenu.createMenu(c, StringUtils.getMnemonicKeyCode(c));
                menuFitSelected.add(contextmenumenu.createMenuItem(actionFitSelectedonHeader));
                menuFitSelected.add(contextmenumenu.createMenuItem(actionFitSelectedonValue));
                menuFitSelected.add(contextmenumenu.createMenuItem(actionFitSelectedBest));
                menuFitSelected.setSelected(false);

                actionFitSelectedonHeader.addController(this);
                actionFitSelectedonHeader.setEnabled(true);
                actionFitSelectedonValue.addController(this);
                actionFitSelectedonValue.setEnabled(true);
                actionFitSelectedBest.addController(this);
                actionFitSelectedBest.setEnabled(true);
                
                contextmenumenu.add(menuFitSelected);
            }  
           
        }

	}

	  /**
	   * Applies a click on index to a selection model the way list mouse selection behaves. Shift
	   * extends or trims from the anchor, Control toggles the index alone, and a plain click
	   * selects only index. menuWillShow uses it on the column selection model.
	   */
	  public static void select(ListSelectionModel sel, MouseEvent event, int index){
	        if (event.isShiftDown()) {
	            int anchor = sel.getAnchorSelectionIndex();
	            int lead = sel.getLeadSelectionIndex();
	            if (anchor != -1) {
	                // Saves the caller's adjusting flag and sets it while several interval changes
	                // are made; the saved value is restored afterwards.
	                boolean anchorSel = sel.getValueIsAdjusting();
	                sel.setValueIsAdjusting(true);
	                // Whether the anchor is selected decides between adding and removing. For
	                // example, with anchor 1 selected, lead 3 and a click at 5, indices 1 to 3 are
	                // removed and then 1 to 5 are added.
	                boolean leadSel = sel.isSelectedIndex(anchor);
	                if (lead != -1) {
	                    if (leadSel)
	                        sel.removeSelectionInterval(anchor, lead);
	                    else
	                        sel.addSelectionInterval(anchor, lead);
	                }
	                if (leadSel) {
	                    sel.addSelectionInterval(anchor, index);
	                } else {
	                    sel.removeSelectionInterval(anchor, index);
	                }
	                sel.setValueIsAdjusting(anchorSel);
	            } else {
	                // With no anchor, a shift-click behaves like a plain click.
	                sel.setSelectionInterval(index, index);
	            }
	        } else if (event.isControlDown()) {
	            // Control-click flips only the clicked index and leaves the rest of the selection
	            // alone.
	            if (sel.isSelectedIndex(index)) {
	                sel.removeSelectionInterval(index, index);
	            } else {
	                sel.addSelectionInterval(index, index);
	            }
	        } else {
	            sel.setSelectionInterval(index, index);
	        }
	    }


}
