/*
 * Provides the grid header's multi-column sort command as one shared menu item, offered only when
 * the grid allows sorting on more than one column. When chosen, sort() snapshots each column's
 * sort parameter and opens a modal dialog where the user picks sort columns, directions and null
 * ordering. On OK it persists the table's settings and refreshes the table; on cancel it writes
 * the snapshot back. The grid table is the inherited _table field, assigned through setGrid, and
 * both sort and update check it for null. getSorts separately turns textual order-by entries into
 * lists of column and sort-parameter pairs.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.grid.AbstractRaptorGridModel;
import oracle.dbtools.raptor.controls.grid.GridColumn;
import oracle.dbtools.raptor.controls.grid.GridColumnSortParameter;
import oracle.dbtools.raptor.controls.grid.RaptorGridPersistedSettings;
import oracle.dbtools.raptor.controls.grid.RaptorGridTable;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.dialogs.DialogSizeKeeper;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.help.HelpSystem;
import oracle.javatools.util.Pair;

/**
 * Lazily created singleton whose action and menu item are built once and reused for every context
 * menu it appears in.
 */
public class GridSorter extends GridHeaderContextMenuItem {
    public static final String _cmdGridSorter = "_cmdGridSorter"; 
    public static final int _cmdIdGridSorter = Ide.findOrCreateCmdID(_cmdGridSorter);
    private IdeAction _actionGridSorter;
    /**
     * Holds the most recent sort dialog; replaced on each call to sort().
     */
    private JEWTDialog dlg = null;
    private static GridSorter _instance = null;
    /**
     * Created on first use by createJMenuItem and then shared, so the same item object is added to
     * each menu.
     */
    private  JMenuItem _mi = null;
    private GridSorter() {
    	initAction();

    }
    
    private void initAction() {
    	if (null == _actionGridSorter)
    		_actionGridSorter = createAction(_cmdIdGridSorter, Messages.getString("GridSorter.1"), null); //$NON-NLS-1$
    }
    
    /**
     * Creates the shared instance on the first call; later calls return the same object, so its
     * action and menu item exist only once.
     */
    public static GridHeaderContextMenuItem getInstance()
    {
    	if (_instance==null)
    	    _instance = new GridSorter();
    	return _instance;
    }

    @Override
    protected boolean canShow(ContextMenu menu) {
        return _table.isMultiColSort();
    }

	@Override
	protected void createAndShowMenu(ContextMenu menu) {
		createJMenuItem(menu);
		  menu.add(_mi);
		
	}

	private void createJMenuItem(ContextMenu menu) {
		if (null == _mi)
		  _mi = menu.createMenuItem(_actionGridSorter);
	}

    /**
     * Reacts only to this class's own command id and returns whatever sort() returns; any other
     * command returns false.
     */
    public boolean handleEvent(IdeAction action, Context context) {
        if (action.getCommandId() == _cmdIdGridSorter ) {
      		return sort();
        }
        return false;
    }

  

    /**
     * Enables the action only when a table is attached and reports it can sort now; always returns
     * true.
     */
    public boolean update(IdeAction action, Context context) {
    	if (_table == null || !_table.canSortNow())
			action.setEnabled(false);
		else action.setEnabled(true);
        return true;
    }
    
    /**
     * Renders a column by its original name next to a button that cycles its sort state: ascending
     * becomes descending, descending clears the sort parameter, and any other direction becomes
     * ascending. A column with no sort parameter is left unchanged by the button.
     */
    private static class SortColumnRenderer extends DefaultListCellRenderer
    {
		@Override
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			final GridColumn column = (GridColumn)value;
			Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Replaces the text the superclass took from the value's toString, so the list shows
			// the column's original name.
			this.setText(column.getOriginal());
			JPanel panel = new JPanel();
			panel.add(c);
			JButton reverser = new JButton();
			reverser.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
			        GridColumnSortParameter sortParameter = column.getSortParameter();
			        if (sortParameter != null) {
			          if (sortParameter.getSortDir() ==  GridColumnSortParameter.SortDir.ASCENDING)
			            sortParameter.setSortDir(GridColumnSortParameter.SortDir.DESCENDING);
			          else if (sortParameter.getSortDir() ==  GridColumnSortParameter.SortDir.DESCENDING)
				            column.setSortParameter(null); //reset to not sorted
			          else
			            sortParameter.setSortDir(GridColumnSortParameter.SortDir.ASCENDING);
					}
				}
			});
			panel.add(reverser);
			return panel;
		}
    }



	/**
	 * Returns the one shared item, creating it from this menu on the first call.
	 */
	public JMenuItem[] getJMenuItems(ContextMenu menu) {
		createJMenuItem(menu);
		return new JMenuItem[]{_mi};
	}
	
    /**
     * Returns false without showing anything when no table or model is attached; otherwise returns
     * true whether the user confirms or cancels.
     */
    public boolean sort() {
    	if ( _table==null) return false;
    	if ( _table.getGridModel()==null) return false;
        final AbstractRaptorGridModel model =_table.getGridModel();
        List<GridColumn> gridcolumns = model.getGridColumns();
		// Maps each column to a copy of its sort parameter, or to null, so that changes made in
		// the dialog can be undone if it is cancelled.
		HashMap<GridColumn, GridColumnSortParameter> origState = new HashMap<GridColumn, GridColumnSortParameter>();
		
		//copy the current original state of the grid
		if (gridcolumns!=null)
		    for (GridColumn column:gridcolumns) {
		    	//don't assume the column has a non-null sortParameter value
		    	GridColumnSortParameter origSortParameter = 
		    			(column.getSortParameter()!=null)?
		    					new GridColumnSortParameter(column.getSortParameter()) //copy the existing order parameter for later restoration
		    					: null; //sortParameter was null, so leave copy as null 
		        origState.put(column, origSortParameter);
	        }
        final SortShuttlePanel panel = new SortShuttlePanel(Messages.getString("GridSorter.2"), 
                        Messages.getString("GridSorter.3"), Messages.getString("GridSorter.4"), _table);
        // Null ordering options are offered in the panel only when the model says it supports
        // them.
        panel.supportsOrderingNulls(model.supportsOrderingNulls());
        panel.init(gridcolumns);
        HelpSystem.getHelpSystem().registerTopic(panel, "f1_sortcolumns_html"); //$NON-NLS-1$
        Dimension sz = panel.getPreferredSize();
        // Pads the preferred size before it is applied to the dialog; for example 400x300 becomes
        // 550x400.
        sz.setSize(sz.getWidth()+150, sz.getHeight()+100);
        dlg = OnePageWizardDialogFactory.createJEWTDialog(panel, null, Messages.getString("GridSorter.5"), 7); //$NON-NLS-1$
        // Any action from the dialog closes it; whether the user cancelled is read afterwards from
        // isCancelled.
        dlg.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                ((JEWTDialog)event.getSource()).closeDialog(false);
            }
        });
        dlg.setSize(sz);
        // Because the dialog is modal, setVisible below blocks until it closes, so the code after
        // it sees the user's choice.
        dlg.setModal(true);
         
        // Remembers the dialog size between uses under a key built from a message string.
        DialogSizeKeeper.attachToComponent(dlg, Messages.getString("GridSorter.6")+".dialogSize"); //$NON-NLS-1$ //$NON-NLS-2$
        
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
        if (!dlg.isCancelled())
        {
        	try {
			    // Persists the table's settings, then refreshes it; an ExecutionException from
			    // either is logged with its first stack frame as the message, and focus still
			    // returns to the table.
			    RaptorGridPersistedSettings.savePersistentSettings(_table,false);
				_table.refresh();
			} catch (ExecutionException e) {
				Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
			}        	
        } else {
        	//restore the sort state captured before the dialog was shown
        	for (GridColumn column:gridcolumns) {
        		// Writes back the snapshot, including null for columns that had no sort parameter
        		// before the dialog opened.
        		column.setSortParameter(origState.get(column));
        	}
        }
        _table.requestFocusInWindow();
        return true;
    }

    /**
     * Attaches the table used by canShow, update and sort.
     */
    public void setGrid(RaptorGridTable grid) {
        _table = grid;
    }
      
    //one list of column/sortparameter pairs per "order by" entry, for multisort
    //parsed from entries such as "1 ASC NULLS FIRST, 2 DESC"
 
    public static ArrayList<ArrayList<Pair<GridColumn,GridColumnSortParameter>>> getSorts(ArrayList<String> orderBys, List<GridColumn> gridcolumns)
    {
    	// Holds one list per non-empty entry, in input order; for example ["1 ASC NULLS FIRST, 2
    	// DESC"] gives one list of two pairs: the first grid column as ascending, nulls first,
    	// order 1, and the second as descending, no nulls option, order 2.
    	ArrayList<ArrayList<Pair<GridColumn,GridColumnSortParameter>>> sorts = new ArrayList<ArrayList<Pair<GridColumn,GridColumnSortParameter>>>();
    	if (orderBys==null) return sorts; //nothing to do if no "order by" was asked for
    	//do for each order by
    	for (String orderBy:orderBys) { 
    		if (orderBy==null || orderBy.equals("")) continue; //skip null or empty order by entries //$NON-NLS-1$
        	//parse the order by to build the sort_parameters
    		StringTokenizer st = new StringTokenizer(orderBy.trim(), ","); //$NON-NLS-1$
    		ArrayList<Pair<GridColumn,GridColumnSortParameter>> columns_and_params = new ArrayList<Pair<GridColumn,GridColumnSortParameter>>();
    		// 1-based position within the entry; it advances for every comma-separated item,
    		// including ones later dropped because no column was found, so the positions kept can
    		// skip numbers.
    		int order = 0;
    		while (st.hasMoreTokens()) {
    			order++;
    			String nextColumn = st.nextToken();
    			GridColumn column=null;
    			if (nextColumn == null || nextColumn.equals("")) continue; //$NON-NLS-1$
    	        // Splitting on spaces means the leading space in " 2 DESC" produces no empty
    	        // token.
    	        StringTokenizer colst = new StringTokenizer(nextColumn, " "); //$NON-NLS-1$ //parse out the next order expression corresponding to a column
    	        int token =0;
    			// Defaults to ascending with no nulls option when an item names only a column.
    			GridColumnSortParameter sp =                                   //create a default ascending sort parameter
    					new GridColumnSortParameter(order,		
    											GridColumnSortParameter.SortDir.ASCENDING, 
    											GridColumnSortParameter.NullsOption.NONE);
    			
    			
    			sp.setSortOrder(order); //set the column position in the order by
    	        while (colst.hasMoreTokens()) {
    	        	token++;
    	        	String nextToken= colst.nextToken(); 
    	        	switch(token) {
    	        	    // The first token must be a 1-based column number; anything non-numeric,
    	        	    // zero or negative leaves column null, and the item is then dropped.
    	        	    case 1: { //column id
    	        	    	//try to find the column and get its index
    	        	    	int colpos =-1;
    	        	    	try {
    	        	    	    colpos = Integer.parseInt(nextToken);
    	        	    	} catch (NumberFormatException e ) {
    	        	    		//todo:we do not support other order items
    	        	    	}
    	        	    	if (colpos>0) { //column was found by index
    	        	    		column = gridcolumns.get(colpos-1);//now have a column
    	        	    	}
    	        	    	break;
    	        	    }
    	        	    case 2: { //sort order
    	        	    	// The direction must match the enum's text exactly; any other word
    	        	    	// keeps the ascending default.
    	        	    	if (nextToken.equals(GridColumnSortParameter.SortDir.ASCENDING.toString())) {
    	        	    		sp.setSortDir(GridColumnSortParameter.SortDir.ASCENDING);
    	        	    	} else if (nextToken.equals(GridColumnSortParameter.SortDir.DESCENDING.toString())) {
        	        	    		sp.setSortDir(GridColumnSortParameter.SortDir.DESCENDING);    	        	    		
    	        	    	}      
    	        	    	break;
    	        	    }
    	        	    case 3: { //NULLS
    	        	    	// The third token must be NULLS; the token after it is consumed here,
    	        	    	// so FIRST or LAST never reaches the switch as a fourth token.
    	        	    	if (nextToken.equals("NULLS")) { //$NON-NLS-1$
        	        	    	nextToken = colst.nextToken();
        	        	    	if (nextToken.equals("FIRST")) { //$NON-NLS-1$
        	        	    		sp.setNullsOption(GridColumnSortParameter.NullsOption.FIRST);      
        	        	    	} else if (nextToken.equals("LAST")) { //$NON-NLS-1$
        	        	    		sp.setNullsOption(GridColumnSortParameter.NullsOption.LAST);      
        	        	    	}      	    	
    	        	    	}
    	        	    	break;
    	        	    }
    	        	    // Any tokens after the third are ignored.
    	        	    default: {
    	        	    	//TODO: need to handle unknown entries here
    	        	    }
    	        	}

    	        }
    	        if ( column!=null) {
        	        columns_and_params.add(new Pair<GridColumn,GridColumnSortParameter>(column, sp));
    	        }

    		}
	        // Added even when empty, so an entry whose items all failed still yields a list.
	        sorts.add(columns_and_params);
    	}
		return sorts;
    }
    
}
