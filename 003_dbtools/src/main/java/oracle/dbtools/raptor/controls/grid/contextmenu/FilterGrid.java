/*
 * Adds a column-filter command, kept as one lazily created instance, to result grid header menus,
 * and opens a floating panel for picking a loaded value or typing a condition. The panel is
 * offered only for a ResultSetTable not hosted in a dialog, whose connection Connections returns
 * and reports as Oracle or TimesTen. showFilterPanel fills a list from getLoadedRowsForColumn.
 * Choosing an item builds a WHERE fragment, adds or removes a RaptorGridFilter on the model,
 * refreshes the model and hides the panel. The inherited _table set by setTable, and the open
 * palette, are shared across calls.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.sql.Connection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.Messages;
import oracle.dbtools.raptor.controls.FilteringJList;
import oracle.dbtools.raptor.controls.grid.FilteringJListItem;
import oracle.dbtools.raptor.controls.grid.RaptorGridFilter;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.controls.grid.ResultSetTableCellRenderer;
import oracle.dbtools.raptor.controls.grid.ResultSetTableModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.DBException;
import oracle.javatools.ui.ghost.GhostPalette;

public class FilterGrid extends GridHeaderContextMenuItem {
    /**
     * Created by the first getInstance call and then reused, so its action and menu item are built
     * only once.
     */
    private static FilterGrid _instance = null;
    public static final String _cmdFilterGrid = "cmdFilterGrid";
    public static final int _cmdIdFilterGrid = Ide.findOrCreateCmdID("cmdFilterGrid");

    
    private FilterGrid() {
      initAction();
    }
    
    public static FilterGrid getInstance() {
        if (_instance == null) {
            _instance = new FilterGrid();
        }
        return _instance;
    }
    
    private IdeAction _actionFilterGrid;
    private void initAction() {
      if (_actionFilterGrid == null) {
        _actionFilterGrid = createAction(_cmdIdFilterGrid, RSTCMMessages.getString("FilterGrid.0"), null);
      }
    }
    
    protected boolean canShow(ContextMenu contextMenu) {
        return canShow();  
    }
    
    /**
     * The same menu item object is added to every context menu built.
     */
    protected void createAndShowMenu(ContextMenu contextMenu) {
       createJMenuItem(contextMenu);
       contextMenu.add(_mi);
    }

  private JMenuItem _mi = null; 
  private void createJMenuItem(ContextMenu contextMenu) {
    if (_mi == null)  _mi = contextMenu.createMenuItem(_actionFilterGrid);
  }
    
    public boolean handleEvent(IdeAction ideAction, Context context) {
        int commandId = ideAction.getCommandId();

        // Uses the table's selected column; showFilterPanel returns at once for -1.
        if (commandId == _cmdIdFilterGrid && _table != null) {
          showFilterPanel((ResultSetTable)_table, _table.getSelectedColumn());
          return true;
        }
        return false;
    }
    
    /**
     * The action is disabled when no connection is returned or the lookup throws. Otherwise it is
     * enabled only for a selected column in horizontal layout that the table lets auto-filter.
     * Returns true in every case.
     */
    public boolean update(IdeAction ideAction, Context context) {
      if (_table  != null && _table instanceof ResultSetTable) {
        boolean enable = true;
        String connName = ((ResultSetTable)_table).getGridModel().getConnectionName();
        Connection conn = null;
        try {
          conn = Connections.getInstance().getConnection(connName, false);
        } catch (DBException e) {
        }
        if (conn == null) {
          ideAction.setEnabled(false);
          return true;
        }
        
        int column =  _table.getSelectedColumn();
        if (column != -1 && !_table.isVerticalDisplay() && _table.canAutoFilter(column)) enable = true;
        else enable = false;
      
        ideAction.setEnabled(enable);
      }
      return true;
    }
    
    private boolean canShow() {
      if (_table  != null && _table instanceof ResultSetTable && !_table.isHostedInDialog()) {
        String connName = ((ResultSetTable)_table).getGridModel().getConnectionName();
        Connection conn = null;
        try {
          conn = Connections.getInstance().getConnection(connName, false);
        } catch (DBException e) {
        }
        // A failed connection lookup counts as not showable.
        if (conn == null) return false;
        
        if (Connections.getInstance().isOracle(conn) || Connections.getInstance().isTimesTen(conn)) return true;
      }
      return false;
    }

    /**
     * Palette currently open; each showFilterPanel call replaces it.
     */
    private GhostPalette gp = null;
    public void showFilterPanel(final ResultSetTable sortableTable, int index) {
    	if (index==-1) return;
    	if (!canShow()) return;
    	try {
    		// The previous palette is hidden and detached from the header first, so at most one
    		// filter panel belongs to this instance.
    		if (gp != null ) {
    			gp.hidePanel();  
    			gp.remove(sortableTable.getTableHeader());
    		}
    		final String colName = sortableTable.getColumnName(index);
    		
    		final ResultSetTableModel rstm = (ResultSetTableModel) sortableTable.getGridModel();
    		gp = new GhostPalette(sortableTable.getTableHeader()); 
    		gp.setHideOnLoseFocus(false);
    		gp.fadeInOut(true);
    		// Only the column's x is kept from this rectangle.
    		Rectangle r = sortableTable.getCellRect(-1, index, true);
    		Point p = r.getLocation();
    		// y moves up by the table's own offset, one row height, the row margin and 10 pixels;
    		// with offset 0, row height 16 and margin 1 this gives -27.
    		int newY = -sortableTable.getLocation().y - sortableTable.getRowHeight(0) -sortableTable.getRowMargin() -10;
    		p = new Point(p.x, newY  );

    		// Converted to the root component's coordinates for placement in the main window's
    		// layered pane.
    		Point p1 = SwingUtilities.convertPoint(sortableTable, p, null);

    		gp.setLocation(p1);
    		gp.setTitle(RSTCMMessages.getString("FilterGrid.1")+ colName);
    		JPanel pnl = new JPanel(new BorderLayout());

    		HelpSystem.getHelpSystem().registerTopic( pnl, "f1_filtercolumn_html" ); //$NON-NLS-1$

    		FilteringJList jdl = new FilteringJList() {    
    			@Override
    			public void itemSelected(Object o) {
    				String s = o instanceof FilteringJListItem ? ((FilteringJListItem)o).getValue(): o.toString();
    				String quotedColName = DBUtil.addDoubleQuote(colName);
    				// The _ALL_ entry, an empty string, or _ALL_'s text typed while _ALL_ is
    				// selected all remove the column's filter instead of adding one.
    				if (o != RaptorGridFilter._ALL_ && !("".equals(s)) && 
    						(!(RaptorGridFilter._ALL_.toString().equals(s) && getSelectedValue() == RaptorGridFilter._ALL_)) ) {
    					if (s != null) {
    						// For example, typing "> 10" gives the quoted column name, two spaces,
    						// then > 10.
    						String colWhere = null;
    						// text starting with an operator is used as the condition itself
    						if ( !(o instanceof FilteringJListItem) && o!=RaptorGridFilter._NULL_ && (s.trim().indexOf("=") == 0 || s.trim().indexOf(">")==0 || s.trim().indexOf("<")==0 || s.trim().indexOf("!=")==0 
    								||s.trim().indexOf("<=")==0 || s.trim().indexOf(">=")==0 || s.trim().indexOf("!=")==0 || s.trim().indexOf("<>")==0 
    								|| s.trim().indexOf("^=") == 0 || s.trim().indexOf("~=") == 0 || s.trim().indexOf("between ") == 0 || s.trim().indexOf("not between ") == 0  
    								||s.trim().indexOf("like ")==0 || s.trim().indexOf("is null")==0 || s.trim().indexOf("is not null")==0 || s.trim().indexOf("in ")==0 || s.trim().indexOf("not in ") == 0)) {
    							// Typed text that starts with an operator or keyword is appended
    							// as given. Items picked from the list are never treated this way.
    							colWhere = quotedColName + "  " + s;
    						}
    						else if (RaptorGridFilter._NULL_.toString().equals(s) && getSelectedValue() == RaptorGridFilter._NULL_) {
    							// Only the _NULL_ list entry maps to IS NULL; the same text inside
    							// a FilteringJListItem is compared as an ordinary string.
    							colWhere=quotedColName + " IS NULL";
    						}
    						else if ( o!=RaptorGridFilter._NULL_) {
    							// Single quotes are doubled, so O'Brien becomes the literal
    							// 'O''Brien' compared with =.
    							s = s.replaceAll("\'", "\'\'");	               
    							colWhere=quotedColName + " = \'" + s +"\'";
    						}

    						// The filter is keyed by model column, so moving or sorting view
    						// columns keeps it on the same data; s is stored as the filter's
    						// value.
    						RaptorGridFilter rcf = new RaptorGridFilter(sortableTable.convertColumnIndexToModel(index), colWhere, colWhere, s);
    						rstm.addFilter(rcf);
    					}
    				} else {
    					rstm.removeFilter(sortableTable.convertColumnIndexToModel(index));

    				}

    				try {
    					// Selection is cleared before the refresh; a refresh failure is logged,
    					// and the palette is still hidden.
    					sortableTable.clearSelection(); 
    					rstm.refresh();
    					
    				} catch (ExecutionException e){
    					Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
    				}
    				FilterGrid.this.gp.hidePanel();

    			}

    		};
    		JTextField jtf = new JTextField();
    		jdl.installJTextField(jtf);

    		List nv = sortableTable.getLoadedRowsForColumn(index);
    		RaptorGridFilter rcf = rstm.getFilter(sortableTable.convertColumnIndexToModel(index));
    		// With an enabled filter, the loaded-values list is empty, so _ALL_ becomes the only
    		// entry. The read-only field shows the remove text, so picking is the only choice
    		// left.
    		if (rcf != null && rcf.isEnabled()) {
    			nv.add(0,RaptorGridFilter._ALL_);
    			jtf.setText(getRemoveFilterString(rcf)  );
    			jtf.setEditable(false);

    		}   

    		for (FilteringJListItem fjli : (List<FilteringJListItem>) nv) {
    			jdl.addElement(fjli);
    			jdl.setSelectedIndex(-1);
    		}

    		jdl.setCellRenderer(new FilterListRenderer(sortableTable, rcf, index));

    		JScrollPane jsp = new JScrollPane(jdl);
    		pnl.add(jsp, BorderLayout.CENTER);
    		pnl.add(jtf, BorderLayout.NORTH);
    		gp.add(pnl);

    		// Width matches the column; height is the larger of the table's visible height and the
    		// list's preferred height.
    		gp.setSize(sortableTable.getColumnModel().getColumn(index).getWidth(), Math.max(sortableTable.getVisibleRect().height, jsp.getPreferredSize().height));
    		gp.show(Ide.getMainWindow().getLayeredPane(), false, true); 
    	} catch (Exception ex) {
    		Logger.getLogger(FilterGrid.class.getName()). log(Level.SEVERE, ex.getStackTrace()[0].toString(), ex);     
    	}
    	
    }
    
    public JMenuItem[] getJMenuItems(ContextMenu contextMenu) {
	  createJMenuItem(contextMenu);
		return new JMenuItem[] {
			        _mi
	   };
	}
	
    /**
     * Sets the inherited _table that handleEvent, update and canShow read.
     */
    public void setTable(ResultSetTable sortableTable) {
        _table = sortableTable;
    }
    
  /**
   * Draws list entries with the grid's cell renderer, using each item's stored row and the panel's
   * column index, so values look as they do in the grid.
   */
  private class FilterListRenderer extends ResultSetTableCellRenderer implements ListCellRenderer {
	  JTable table = null;
	  RaptorGridFilter rcf = null;
	  int sortColumn=-1;
	FilterListRenderer(JTable table, RaptorGridFilter rcf, int sortColumn) {
		  this.table = table;
		  this.rcf = rcf;
		  this.sortColumn=sortColumn;
	  }
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
          Object oValue = null;
          Component c = null;
          Object nValue = null;
          
          int row = index;
          String t = "";

    		// _ALL_ is drawn as a plain label holding the remove-filter text.
    		if (value == RaptorGridFilter._ALL_) {
		        c = new JLabel();
		        ((JLabel) c).setText(getRemoveFilterString(rcf));
    		}
    		else {
    		  if (value instanceof FilteringJListItem ) {
	      		  row =	  ((FilteringJListItem)value).getRow();
	      		  nValue = ((FilteringJListItem)value).getObject();
		      }
		      else { 
		      	   nValue = value;
		      }
		      
		      c = super.getTableCellRendererComponent(table, nValue, isSelected, cellHasFocus, row,  sortColumn);

		}
          if (c instanceof JLabel) {
              JLabel l = (JLabel)c;
              // An empty label is shown as NULL.
              if (l.getText().equals("")) {
                  l.setText("NULL");
              }
          }
          // A button returned by the cell renderer is replaced by a label with the same text.
          if (c instanceof AbstractButton){
              t = ((AbstractButton) c).getText();
              c = new JLabel(t);
          
          }
          return c;
      }
  
  }//end FilterListRenderer
  
  /**
   * A clause with text after its first '=' becomes the TablePanel.2 message plus that text in
   * parentheses. For example, a clause ending = 'HR' gives the message followed by ( 'HR'). A
   * clause without '=', such as "X" > 10, is returned unchanged.
   */
  private String getRemoveFilterString(RaptorGridFilter filter) {
	  String str = filter.getFilterClause();
	  if (str.indexOf("=") != -1 && str.indexOf("=") + 1 < str.length()) {
		  String cnt = str.substring(str.indexOf("=") + 1); 
		  str = Messages.getString("TablePanel.2") + " (" + cnt + ")";
	  }	  
	return str;
  }
}
