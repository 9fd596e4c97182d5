/*
 * Shows query results as a grid, with double-click drill-down and click-to-filter on the column
 * headers. setQuery builds a ResultSetTableModel and one of the open methods loads it. Most
 * methods go through getGridModel, so with any other model they log, return null, return an empty
 * list or return false. A header click goes through ShowFilter to the single FilterGrid instance.
 * FilterGrid fills its value list from getLoadedRowsForColumn and writes the chosen filter back
 * into this table's model.
 */
package oracle.dbtools.raptor.controls.grid;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.logging.IStatusMessageConsumer;
import oracle.dbtools.raptor.Messages;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.controls.IResultSetTableDrillDown;
import oracle.dbtools.raptor.controls.SingleClickListener;
import oracle.dbtools.raptor.controls.celleditor.RaptorTableEditorJPanel;
import oracle.dbtools.raptor.controls.celleditor.RaptorTableEditorTextField;
import oracle.dbtools.raptor.controls.display.DrillObject;
import oracle.dbtools.raptor.controls.grid.contextmenu.ExportGrid;
import oracle.dbtools.raptor.controls.grid.contextmenu.FilterGrid;
import oracle.dbtools.raptor.controls.grid.contextmenu.PublishQueryToApexApplication;
import oracle.dbtools.raptor.controls.grid.contextmenu.RemoveGridFilter;
import oracle.dbtools.raptor.controls.grid.editableheader.EditableHeader;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.ide.Ide;
import oracle.ide.controls.WaitCursor;

public class ResultSetTable extends RaptorGridTable {
    
    
    private static final long serialVersionUID = 1L;
    private Logger logger = Logger.getLogger(ResultSetTable.class.getName());
    
    // single drill-down handler shared by all tables
    private static IResultSetTableDrillDown _drillDown = null;
    
    protected EditableHeader _tableHeader = null;
  
    /**
     * Static flag set by the first constructor call, so the grid and header context menu items are
     * registered once however many tables are built.
     */
    private static boolean _initedStatics = false;
    private void initStatics() {
    	if (!_initedStatics) {
    		addGridContextMenu(ExportGrid.getInstance());
            addGridContextMenu(PublishQueryToApexApplication.getInstance());
            addGridContextMenu(RemoveGridFilter.getInstance());
            addColumnHeaderContextMenu(FilterGrid.getInstance());
            // RemoveGridFilter is added to both the cell menu and the column header menu.
            addColumnHeaderContextMenu(RemoveGridFilter.getInstance());   
            _initedStatics=true;
    	}
    }
    public ResultSetTable() {
    	initStatics();
        // Only double-clicks in the body drill down; single clicks are left to normal selection.
        addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					drillDown();
				}
			}
        });
           // Single header clicks go to ShowFilter, which decides whether the click opens the
           // filter panel.
           getTableHeader().addMouseListener(new SingleClickListener(new ShowFilter()));
    }
    protected void drillDown() {
    	if (_drillDown != null && getModel() instanceof ResultSetTableModel) {
    		ResultSetTableModel model = (ResultSetTableModel)getModel();
			// The anchor row is converted to a model index because the drill URL list is indexed
			// by model row, which keeps it right after sorting.
			int row = convertRowIndexToModel(getSelectionModel().getAnchorSelectionIndex());
			
			// A model row below zero, or one past the end of the drill URL list, does nothing.
			if (row > -1 && model.getDrillUrls().size() > row) {
				URL url = ((DrillObject) model.getDrillUrls().get(row)).getUrl();
				String rowId = ((DrillObject) model.getDrillUrls().get(row)).getRow();
				DatabaseNode databaseNode = null;
				// A URL that cannot be resolved to a navigator node is ignored, and no drill
				// happens.
				try {
					databaseNode = DatabaseNavigatorElementFactory.getObjectNode(url);
				} catch (Exception e) {
				}
				if (databaseNode != null) {
					WaitCursor waitCursor = Ide.getWaitCursor();
					// The wait cursor is hidden in finally, so it is cleared even when
					// performDrill throws.
					try {
						if (waitCursor != null) {
							waitCursor.show();
						}
						_drillDown.performDrill(databaseNode, rowId);
					} finally {
						if (waitCursor != null) {
							waitCursor.hide();
						}
					}
				}
			}
		}
	}
    
    /**
     * Installs the one handler used by every table; while it is null, double-clicks do nothing.
     */
    public static synchronized void setDrillDown(IResultSetTableDrillDown drillDown) {
		_drillDown = drillDown;
	}
    
	  
    public void setQuery(String connectiondName, String qry, List<?>binds, Map<String, ?> config) {
		ResultSetTableModel  tm  = RSTModelFactory.getResultSetTableModel(connectiondName, qry, binds, config);
		// The table's vertical display flag is copied before setModel, so the new model starts in
		// the current layout.
		tm.setVerticalDisplay(isVerticalDisplay());
		setModel(tm);
	}
	  
	/**
	 * call open if going to use model
	 */
	public void open(RaptorGridTaskWrapper wrapper) throws ExecutionException {
	 ResultSetTableModel gridModel = getGridModel();
	 if (gridModel != null)	gridModel.open(wrapper);
	 else logger.severe(RSTableMessages.getString("ResultSetTable.0"));
	}
	
	public void open(boolean useDialog) throws ExecutionException{
	ResultSetTableModel gridModel = getGridModel();
	if (gridModel != null) { 
		// true runs the load in a modal task wrapper; false passes a null wrapper to the model.
		if (useDialog) gridModel.open(new RaptorGridTaskWrapper(Messages.getString("DisplayPanel.32"), IRaptorTaskRunMode.MODAL));
		else gridModel.open(null);
	}
	else logger.severe(RSTableMessages.getString("ResultSetTable.0"));
	}
	
	public void registerConsumer(IStatusMessageConsumer consumer) {
		ResultSetTableModel gridModel = getGridModel();
        // The consumer is not stored when no ResultSetTableModel is set, so registering before
        // setQuery attaches nothing.
        if (gridModel != null){gridModel.registerConsumer(consumer);
        } else logger.fine(consumer + RSTableMessages.getString("ResultSetTable.1"));  //$NON-NLS-1$

    }

    public void unRegisterConsumer(IStatusMessageConsumer consumer) {
        ResultSetTableModel gridModel = getGridModel();
        if (gridModel != null)gridModel.unRegisterConsumer(consumer);
        else logger.fine(consumer + RSTableMessages.getString("ResultSetTable.1"));  //$NON-NLS-1$

    }
	
	  /**
	   * 
	   * @return null if different model
	   */
	@Override
    public ResultSetTableModel  getGridModel() {
	  if (getModel() instanceof  ResultSetTableModel) return ((ResultSetTableModel)getModel());
	  else return null;
	}
	
	/**
	 * Returns the model's table name with every double quote removed, for example HR."my table"
	 * becomes HR.my table; returns null without a table name or without a ResultSetTableModel.
	 */
	public String getDefaultExportName() {
		ResultSetTableModel gridModel = getGridModel();
		String exportName = null;
		if (gridModel != null && gridModel._tablename != null) {
			// For export resultset of 'select ... from schema."table name"' should use 'table name" instead '"table name"'
			exportName = gridModel._tablename.replaceAll("\"", "");
		}
		return exportName;
	}
    
	@Override
	public void addColumn(TableColumn tableColumn) {
		   // Each column gets its own renderer and an editor bound to this table; the header
		   // renderer is one shared instance.
		   tableColumn.setCellRenderer(new ResultSetTableCellRenderer());
		   tableColumn.setCellEditor(new ResultSetTableCellEditor(this));		
		   super.addColumn(tableColumn);
		   tableColumn.setHeaderRenderer(FilterableColumnHeaderCellRenderer.INSTANCE);
	}
	
	@Override
	public boolean editCellAt(int row, int column, EventObject e) {
		// When editing starts from a key press in a RaptorTableEditorJPanel whose editor is a text
		// field, the field is set to the typed character. Pressing 'a' on a cell holding "abc"
		// therefore leaves "a", not "abca".
		boolean result = super.editCellAt(row, column, e);
		Component editorComp = this.getEditorComponent();
		if ((null != editorComp) && (editorComp instanceof RaptorTableEditorJPanel) && (e instanceof KeyEvent)) {
			JComponent editor = ((RaptorTableEditorJPanel) editorComp).getEditorDelegate().getEditor();
			KeyEvent ke = (KeyEvent) e;
			if (editor instanceof RaptorTableEditorTextField) {
				((RaptorTableEditorTextField) editor).setText(Character.toString(ke.getKeyChar()));
			}
		}
		return result;
	}
	
	/**
	 * Builds the distinct values offered in the filter panel, taken only from rows already loaded,
	 * not from the whole query. The list stays empty for computed or aliased columns, where the
	 * original expression differs from the alias, and for columns that already have an enabled
	 * filter.
	 */
	public List<FilteringJListItem> getLoadedRowsForColumn(int viewColumn) {
		ArrayList<FilteringJListItem> data = new ArrayList<FilteringJListItem>();
		ResultSetTableModel gridModel = getGridModel();
		if (gridModel != null) {
			int modelColumn = convertColumnIndexToModel(viewColumn);
			ResultSetGridColumn column = (ResultSetGridColumn) gridModel.getGridColumns().get(
					modelColumn);
			String expression = column.getOriginal();
			try {
				if (expression.equals(column.getAlias())) {
					RaptorGridFilter filter = gridModel.getFilter(modelColumn);
					if (filter == null || !filter.isEnabled()) {
						// The view column's current width is passed to getDisplayValue, so list
						// text is formatted like the visible cells.
						int width = this.getColumnModel().getColumn(viewColumn)
								.getWidth();
						for (int r = 0; r < gridModel.getLoadedRowCount(); r++) {
							RaptorGridRow row = gridModel.getRowModel(r);
							RaptorGridCell cell = (RaptorGridCell) row.getRow()
									.get(modelColumn);
							FilteringJListItem rowItem = new FilteringJListItem(
									cell.getDisplayValue(width),
									cell.getCellData(), r);
							// Duplicates are dropped by equals, so each value keeps the first
							// loaded row index r where it appears.
							if (!data.contains(rowItem)) {
								data.add(rowItem);
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.getLogger(this.getClass().getName()).log(
						Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
		}

		Collections.sort(data);
		return data;
	}
	
	/**
	 * Wraps the model's modified SQL in an outer SELECT of the visible columns in view order. For
	 * view columns ID and NAME this gives SELECT, each name quoted and followed by a comma, then
	 * FROM( the inner SQL ).
	 */
	public String getCurrentSql() {
			ResultSetTableModel rstm = getGridModel();
			if (rstm != null) {
				StringBuilder alias = new StringBuilder("SELECT ");
				for (int i=0; i<getColumnCount();i++) {
					String col = getColumnName(i);
					String test = col;
					String aliasTemp=null;
					try {
						aliasTemp = DBUtil.getInstance(rstm.getConnectionName()).addDbQuotes(col); 
					} catch(Exception e) {
						// If the connection's DBUtil cannot quote the name, plain double quotes
						// are used instead.
						aliasTemp = DBUtil.addDoubleQuote(col);
					}
					alias.append(aliasTemp+", ");
				}
				// Swaps the trailing ", " left by the loop for " FROM".
				alias.replace(alias.length()-2, alias.length(), " FROM");
				alias.append("(\n");
				alias.append(rstm.getModifiedSql());
				alias.append("\n)");
				return alias.toString();
			}
		return null;
	}
	
	// only columns whose SQL type supports auto filtering
	@Override
   public boolean canAutoFilter(int columnIndex) {
	   ResultSetTableModel model = getGridModel();
	   int modelColumn = convertColumnIndexToModel(columnIndex);
	   // -1 means no column was found; a non-ResultSetTableModel model also blocks filtering.
	   // Filtering needs both the SQL type check and the superclass rule to pass.
	   if (modelColumn <= -1 || model == null) return false;
	   return DataTypesUtil.canAutoFilter(model.getColumnSqlType(modelColumn)) && super.canAutoFilter(columnIndex);
   }
   
   private class ShowFilter implements SingleClickListener.SingleClickAction{
	  	@Override
	  	public boolean canDoAction(MouseEvent e) {
			if (!isVerticalDisplay()) {
				// Only single, non-popup clicks open the panel; a click that ends a column-border
				// drag is ignored.
				if (e.getClickCount() != 2 && !e.isPopupTrigger()
						&& getTableHeader().getResizingColumn() == null) {
					int selectedColumn = columnAtPoint(e.getPoint());
					return canAutoFilter(selectedColumn);
				}
			}
			return false;
		}

		@Override
		public void doAction(MouseEvent e) {
			int selectedColumn = columnAtPoint(e.getPoint());
			// FilterGrid is one shared instance, so it is pointed at this table first; its menu
			// handlers and update then act on the table last clicked.
			FilterGrid.getInstance().setTable(ResultSetTable.this);
			FilterGrid.getInstance().showFilterPanel(ResultSetTable.this, selectedColumn);
		}

		@Override
		public void doneAction(Object bool) {
			
		}
  }
  
  @Override
  protected JTableHeader createDefaultTableHeader() {
      // JTable calls this while being built, so the header is the filter-aware subclass from the
      // start.
      return new FilteraleColumnHeader(columnModel);
   }
  
  protected class FilteraleColumnHeader extends GridColumnHeader{

	public FilteraleColumnHeader(TableColumnModel cm) {
		super(cm);
	}

    @Override
	public String getToolTipText(MouseEvent event) {
	     String tip = super.getToolTipText(event);
	     ResultSetTableModel gridModel = ResultSetTable.this.getGridModel();
		 Point p = event.getPoint();
	     int index = columnAtPoint(p);
	     index = convertColumnIndexToModel(index);
		if (gridModel != null && index != -1) {
	       RaptorGridFilter af = gridModel.getFilter(index);
	       if (af != null && af.isEnabled()) tip = af.getDescription();
	     }
	     return tip;
	  }
  }
}
