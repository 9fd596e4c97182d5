/*
 * Presents rows from a grid model that loads rows in batches, and adds grid behaviour on top of
 * JTable: sorting by double-clicking a header, selecting whole columns or rows from the header and
 * row header, tooltips for truncated cells, striped and highlighted rendering, and shortcuts that
 * copy or fetch the remaining rows. IDE edit commands reach the table through a controller that
 * claims an action only while the table or an ancestor below the window has focus, and it stamps
 * the context so the later handleEvent call can recognise this grid. Two context menus are static
 * and shared by every instance, with their items registered once. Each table adds its own menu
 * listener in setModel and removes it in closeModel. The selected position is remembered in
 * changeSelection, reused by tableChanged as fetched batches arrive, and reset by refresh, while
 * column moves and resizes made with the header mouse are saved as persisted settings.
 */
package oracle.dbtools.raptor.controls.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.controls.grid.contextmenu.ColumnAutoFit;
import oracle.dbtools.raptor.controls.grid.contextmenu.ColumnSelector;
import oracle.dbtools.raptor.controls.grid.contextmenu.CountRows;
import oracle.dbtools.raptor.controls.grid.contextmenu.DeleteSettings;
import oracle.dbtools.raptor.controls.grid.contextmenu.FindHighlight;
import oracle.dbtools.raptor.controls.grid.contextmenu.GridContextMenuItem;
import oracle.dbtools.raptor.controls.grid.contextmenu.GridHeaderContextMenuItem;
import oracle.dbtools.raptor.controls.grid.contextmenu.GridSorter;
import oracle.dbtools.raptor.controls.grid.contextmenu.HeaderMenu;
import oracle.dbtools.raptor.controls.grid.contextmenu.SingleRecordView;
import oracle.dbtools.util.Debug;
import oracle.dbtools.util.Logger;
import oracle.ide.Context;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.editor.EditorManager;
import oracle.ide.keyboard.KeyUtil;
import oracle.ide.util.MnemonicSolver;
import oracle.ide.view.View;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.Pair;

/**
 * Raptor Grid Table Input Layer
 * 
 */
public class RaptorGridTable extends JTable {
	/**
	 * When rows are still unfetched, selecting only the loaded ones would leave rows out. So it
	 * first starts a full fetch and selects once the model reports a change. With no grid model,
	 * nothing is selected at all.
	 */
	@Override
	public void selectAll() {
		final IRaptorGridModel model = getGridModel();
		if(model != null){
			if(model.allRowsFetched()){
				super.selectAll();
			} else {
				// The listener is added before fetchAllRows so that the change event caused by the
				// fetch cannot be missed.
				model.addTableModelListener(new TableModelListener(){
					@Override
					public void tableChanged(TableModelEvent e) {
						// The listener is one-shot and reacts to the first model event, whatever
						// its kind. Removing it keeps later refreshes or sorts from selecting
						// everything again.
						model.removeTableModelListener(this);
						// Deferred to a later turn of the event queue, so the selection happens
						// after the current model event has reached every listener, including this
						// table's own tableChanged.
						SwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run() {
								// select once the fetched rows are in the table
								RaptorGridTable.super.selectAll();
							}
						});
					}
				});
				fetchAllRows();
			}
		}
	}

	/**
	 * The adapter is created once in the constructor. The IDE controller, the Ctrl+Shift+C and
	 * Ctrl+H bindings and cut, copy and paste all go through it.
	 */
	public RaptorGridCopyAdapter getGridCopyAdapter() {
		return _copyAdapter;
	}
	
	/**
	 * Re-enables cell selection and edits a cell.
	 * 
	 * @param row
	 *            Row Number
	 * @param column
	 *            Column Number
	 */
	public boolean editCellAt(int row, int column, EventObject e) {
		 // A single header click or a row header press switches the table into whole-column or
		 // whole-row selection. Editing restores cell selection so the edited cell can be selected
		 // on its own.
		 this.setCellSelectionEnabled(true);
		 this.setColumnSelectionAllowed(true);
		 this.setRowSelectionAllowed(true); 		
		return super.editCellAt(row, column, e);
	}
	
	/**
	 * Serial
	 */
	protected static final long serialVersionUID = 1L;

	/**
	 * Row number Table Column Width
	 */
	protected static final int ROW_NUMBER_WIDTH = 45;

	/**
	 * Row Height
	 */
	protected static final int ROW_HEIGHT = 20;

	/**
	 * Row Header
	 */
	protected JTable _rowHeader;

	/**
	 * Table CopyAdapter
	 */
	protected RaptorGridCopyAdapter _copyAdapter = null;

	/**
	 * Copy With Header KeyStroke (Ctrl + Shift C)
	 */
	protected KeyStroke copyWithHeader = 
			KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, false);

	/**
	 * Header Copy KeyStroke (Ctrl + H)
	 */
	protected KeyStroke copyHeader = 
			KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK, false);

	/**
	 * Fetch All rows KeyStroke(Ctrl + Page Down)
	 */
	private KeyStroke fetchAll =
			KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK, false);  
	
	/**
	 * Fetch All rows KeyStroke(Ctrl + End)
	 */
	private KeyStroke fetchEndAll =
			KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK, false);

	/**
	 * View index of the first selected row after the last changeSelection, or -1 when nothing is
	 * remembered. tableChanged reads it to restore or move the selection as batches arrive, and
	 * refresh resets it.
	 */
	protected int _lastSelectedRow = -1;

	/**
	 * View index of the first selected column, paired with _lastSelectedRow. The Ctrl+End and
	 * Ctrl+Page Down handlers use it as the column to scroll to and select.
	 */
	protected int _lastSelectedCol  = -1;

	protected boolean _newRowSelected = false;

	protected boolean _editable = false;

	protected boolean _verticalDisplay = false;

	/**
	 * Lazily filled cache for isHostedInDialog: null means not yet computed. Once set, it is not
	 * recomputed, even if the table later moves to another container.
	 */
	protected Boolean _isHostedInDialog = null;

	/**
	 * Read by isMultiColSort. The header double-click sort checks canSortNow and the model's
	 * isColumnSortable, not this flag.
	 */
	protected boolean isColumnSortingEnabled = true;

	protected boolean isColumnSelectorAvailable = true;

	/**
	 * Only one input to isMultiColSort, which also needs sorting enabled, a sortable model and a
	 * horizontal display.
	 */
	protected boolean isMultiColSort = true;

	/**
	 * Static, so one menu serves every grid. Its shared items are added once by initStatics, and
	 * each instance adds its own cmListener in setModel.
	 */
	private static ContextMenu _gridCM = new ContextMenu(new MnemonicSolver());

	/**
	 * Static column header menu shared by all grids. Only the shared header items from initStatics
	 * and addColumnHeaderContextMenu are registered on it.
	 */
	private static ContextMenu _columnHeaderCM = new ContextMenu();

	/**
	 * Null until the first addLocalContextMenuListener call. cmListener forwards menu events to
	 * these items only while _allowContextMenu is true.
	 */
	private ArrayList<GridContextMenuItem> _localCTXMenuItems;

	/**
	 * Registered on both the header's mouse events and the column model. Drags set flags, and the
	 * save happens once on mouse release.
	 */
	private RaptorGridSettingsPersistor _settingsPersistor = new RaptorGridSettingsPersistor();

	/**
	 * Chooses the copy by the action command given to registerKeyboardAction. compareTo returning
	 * 0 means the strings are equal.
	 */
	private ActionListener _copyPasteListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Table Copy with Header
			if (e.getActionCommand().compareTo("Copy.With.Header") == 0) {
				_copyAdapter.copyToClipboard(false, true);
			} else if (e.getActionCommand().compareTo("Copy.Header") == 0) {
				// Table Header Copy
				_copyAdapter.copyHeadertoClipboard();
			}
		}
	};

	/**
	 * Static and reassigned by every constructor, so it refers to the listener of the most
	 * recently built table. Each table registers its own instance on itself and its header at
	 * construction time.
	 */
	private static MouseListener _contextMenuMouseListener = null;

	/**
	 * Search highlighters painted by prepareRenderer. They are cleared on a model structure change
	 * before persisted settings are reapplied.
	 */
	protected List<RaptorGridSearchParameter> _highlights = new ArrayList<RaptorGridSearchParameter>();

	/**
	 * Guards initStatics so the shared menu items are registered once for all instances.
	 */
	private static boolean _initedStatics = false;
	
	/**
	 * When false, getContextMenu returns null and cmListener skips the local items.
	 */
	private boolean _allowContextMenu = true;

	/**
	 * Copied into the context passed to the grid and header popup menus when not null.
	 */
	protected View _view = null;

	static final String EVENT_SOURCE = "eventSource";
	/**
	 * Built on first use by initIdeActions and shared by add, remove and update of the controller.
	 */
	private IdeAction[] ideActions;

	/**
	 * Handles cut (17), copy (18), paste (19), select all (22) and find (23) for the focused grid.
	 */
	private Controller controller = new Controller() {
		// Claims the action for this grid only while the grid is showing and focused; otherwise it
		// returns false so another controller can claim it. On success it stores this table under
		// "RGT", and handleEvent checks that property, so update must run for a context before
		// handleEvent can act on it.
		@Override
		public boolean update(final IdeAction action, Context context) {
			int cmdId = action.getCommandId();
			if (shouldUpdate()) {
				context.setProperty("RGT", RaptorGridTable.this);
				Logger.info(this.getClass(), "update returning true for Grid" + __myGridNum + context);
				if (cmdId == 17) {
					action.setEnabled(getGridCopyAdapter().canCut());
					return true;
				} else if (cmdId == 18) {
					action.setEnabled(getGridCopyAdapter().canCopy());
					return true;
				} else if (cmdId == 19) {
					action.setEnabled(getGridCopyAdapter().canPaste());
					return true;
				} else if (cmdId == 23) {
					action.setEnabled(true);
					return true;
				} else if (cmdId == 22) {
					action.setEnabled(true);
					return true;
				}
			}
			// Clears the property only if this grid set it, so a claim stored by another grid on
			// the same context survives.
			Object prop = context.getProperty("RGT");
			if(RaptorGridTable.this == prop) context.setProperty("RGT", null);
			Logger.info(this.getClass(), "update returning false for Grid" + __myGridNum + context);
			return false;
		}

		// Acts only when the context's "RGT" property is this table, meaning this grid's update
		// claimed the action. Any other context returns false untouched.
		@Override
		public boolean handleEvent(IdeAction action, Context context) {
			int commandId = action.getCommandId();
			Object prop = context.getProperty("RGT"); 
			if (RaptorGridTable.this != prop) {
				return false;
			}
			switch (commandId) {
			case 22: // select all
				RaptorGridTable.this.selectAll();
				return true;
			case 17: // cut
				// Copies with the cut flag only when the adapter allows it, but returns true
				// either way, so the command counts as handled by this grid.
				if(getGridCopyAdapter().canCut()){
					getGridCopyAdapter().copyToClipboard(true);
				}
				return true;
			case 18: // copy
				if(getGridCopyAdapter().canCopy()){
					getGridCopyAdapter().copyToClipboard();
				}
				return true;
			case 19: // paste
				// Unlike cut and copy, paste is not checked here against canPaste; update sets the
				// action's enabled state from canPaste instead.
				getGridCopyAdapter().pasteToJTable();
				return true;
			case 23: // find
				FinderHighlighter.showDialog(RaptorGridTable.this);
				return true;
			default:
				return false;
			}
		}

		// Walks from the table up its parents until one has focus or a Window or null parent is
		// reached. For example, if a panel holding the scroll pane has focus, the result is true,
		// while reaching the frame first gives false. While showing is false, the result is false
		// without walking.
		private boolean shouldUpdate() {
			Component comp = RaptorGridTable.this;
			boolean ret = false;
			if (showing) {
				while (true) {
					if (comp.hasFocus()) {
						ret = true;
						comp = null;
					} else {
						comp = comp.getParent();
						if (comp instanceof Window)
							comp = null;
					}
					if (comp == null)
						break;
				}
			}
			return ret;
		}
	};

	/**
	 * Forwards menu events to this grid's local items. For the default action, the items are asked
	 * in order until one reports it handled the event, and the rest are skipped.
	 */
	private ContextMenuListener cmListener = new ContextMenuListener() {
		@Override
		public boolean handleDefaultAction(Context ctx) {		
			boolean handled= false;
			if(_allowContextMenu){
				if(_localCTXMenuItems != null)
				for (GridContextMenuItem item : _localCTXMenuItems) {
					if (!handled)
						handled = item.handleDefaultAction(ctx);
				}
			}
			return handled;
		}

		@Override
		public void menuWillHide(ContextMenu contextMenu) {
			if(_allowContextMenu){
				if(_localCTXMenuItems != null)
				for (GridContextMenuItem item : _localCTXMenuItems) {
					item.menuWillHide(contextMenu);
				}
			}
		}

		@Override
		public void menuWillShow(ContextMenu contextMenu) {
			if(_allowContextMenu){
				if(_localCTXMenuItems != null)
				for (GridContextMenuItem item : _localCTXMenuItems) {
					item.menuWillShow(contextMenu);
				}
		}
		}
	};

	/**
	 * Static counter. Each constructor gives the new table the next number, starting at 1, and the
	 * number is used only in log messages.
	 */
	private static int lastGridNum = 0;

	private int __myGridNum;

	static final String yellowBgColor = "#ffffdf";
	static final String grayBgColor = "#dfdfdf";
	static final String yellowBgColor1 = "#ffffd2";
	static final String grayBgColor1 = "#dfd5d1";

	/**
	 * Constructor for RaptorGridTable
	 */
	public RaptorGridTable() {
		super();
		// Field initializers, including fireUpdateIdeActionsListener declared at the end of the
		// class, have already run after super(), so the listeners used below are non-null.
		__myGridNum = ++lastGridNum;
		// The same object listens for ancestor and focus events. It keeps the showing flag and
		// refreshes the IDE actions on focus gain or re-display.
		this.addAncestorListener(fireUpdateIdeActionsListener);
		this.addFocusListener(fireUpdateIdeActionsListener);
		initStatics();
		this.setSurrendersFocusOnKeystroke(true);
		// Edits are ended when focus leaves the table, instead of staying open.
		this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// Typing in a selected cell starts editing it.
		this.putClientProperty("JTable.autoStartsEdit", Boolean.TRUE);
		// Columns keep their own widths and the table scrolls horizontally instead of squeezing
		// columns to fit.
		this.setAutoResizeMode(AUTO_RESIZE_OFF);
		getTableHeader().setAutoscrolls(true);
		this.setDragEnabled(true);
		this.setDefaultRenderer(TableColumn.class, new DefaultTableCellRenderer());
		this.setSurrendersFocusOnKeystroke(true);
		// With auto-creation on, JTable calls addColumn for every model column on a model or
		// structure change. That call goes through the override below, which drops skipped and
		// hidden columns.
		this.setAutoCreateColumnsFromModel(true);
		this.getTableHeader().addMouseListener(new ColumnAutoSizer());
		// Cell selection is the starting mode. The header and row header handlers switch it, and
		// editCellAt switches it back.
		this.setCellSelectionEnabled(true);
		this.setColumnSelectionAllowed(true);
		this.setRowSelectionAllowed(true);
		setRowHeight(ROW_HEIGHT);

		this._copyAdapter = new RaptorGridCopyAdapter(this);

		// copy the selection with the table header when Ctrl Shift C is pressed.
		registerKeyboardAction(_copyPasteListener, "Copy.With.Header", copyWithHeader, JComponent.WHEN_FOCUSED);

		// copy the table header when Ctrl H is pressed.
		registerKeyboardAction(_copyPasteListener, "Copy.Header", copyHeader, JComponent.WHEN_FOCUSED);

		// Only final selection changes refresh the visible IDE actions, so a mouse drag does not
		// trigger an update at every step.
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {					
					// refresh for added menu items.
					IdeMainWindow.updateVisibleActions();
				}
			}
		});


		// The popup trigger is checked on both press and release because platforms differ in which
		// mouse event is the popup trigger. The same Context object is reused for every popup from
		// this listener.
		_contextMenuMouseListener = new MouseAdapter() {
			private Context _context = new Context();

			@Override
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}

			private void showPopup(MouseEvent e) {
				// The event source picks the menu: the table body shows the grid menu and the
				// header shows the column header menu. The "RaptorGridTable" property holds the
				// source, which is the JTableHeader, not the table, for header clicks.
				if (e.getSource() == RaptorGridTable.this) {
					_context.setProperty("RaptorGridTable", e.getSource());
					_context.setEvent(e);
					if(getView() != null)_context.setView(getView());					
					_gridCM.show(this._context);
				} else if (e.getSource() == (RaptorGridTable.this.getTableHeader())) {
					_context.setProperty("RaptorGridTable", e.getSource());
					_context.setEvent(e);
					if(getView() != null)_context.setView(getView());
					_columnHeaderCM.show(this._context);
				}
			}
		};
		addMouseListener(_contextMenuMouseListener);
		this.getTableHeader().addMouseListener(_contextMenuMouseListener);
		this.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					return; // don't handle on right click
				}

				if (e.getSource() instanceof JTableHeader) {
					JTableHeader source = (JTableHeader) e.getSource();
					JTable table = source.getTable();
					// Any open edit is cancelled, discarding the typed value, before a header
					// click sorts or changes the selection.
					if(table.isEditing()){
						table.getCellEditor().cancelCellEditing();
					}
					if (e.getClickCount() == 2 && canSortNow()) {
						// The view column is converted to the model index because columns may have
						// been moved or removed from the view.
						int tableColModelCol = columnAtPoint(e.getPoint());
						int col = convertColumnIndexToModel(tableColModelCol); 
						int modelIndex = source.getResizingColumn() != null ? source.getResizingColumn().getModelIndex() : -1;
						// A non-null resizing column means the click landed on a column border, so
						// no sort happens.
						if (col != -1 && source.getResizingColumn() == null) {
							AbstractRaptorGridModel _model = getGridModel();
							if (_model != null && _model.isColumnSortable(col)) {
								List<GridColumn> gridCols = _model.getGridColumns();
								if (gridCols != null && gridCols.size() > 0) {
									GridColumn c = (GridColumn) gridCols.get(col);
									if (c != null) {
										// clear any other sort params on other columns in this non-multi select implementation
										for (GridColumn tempColumn : gridCols) {
											if (tempColumn != c) {
												tempColumn.setSortParameter(null);
											}
										}
										// Repeated double-clicks cycle the column through
										// ascending, descending and unsorted. For example, the
										// first double-click sorts ascending, the second
										// descending, and the third removes the sort.
										GridColumnSortParameter gcsp = c.getSortParameter();
										// check if sort parameter exists
										if (gcsp != null) {
											// update in order of ASC Dec None
											if (gcsp.getSortDir() == GridColumnSortParameter.SortDir.ASCENDING) {
												// change sort order from Asc to Desc
												gcsp.setSortDir(GridColumnSortParameter.SortDir.DESCENDING);
												gcsp.setSortOrder(0);
											} else if (gcsp.getSortDir() == GridColumnSortParameter.SortDir.DESCENDING) {
												c.setSortParameter(null);
											}
										} else {
											// no existing sort order so add it as ascending
											c.setSortParameter(new GridColumnSortParameter(0, GridColumnSortParameter.SortDir.ASCENDING,
													GridColumnSortParameter.NullsOption.NONE));
										}
										// The new sort is saved with the grid settings, then
										// refresh clears the selection and asks the model to
										// reload in the new order.
										savePersistentSettings();
										// model now has new sorting and sorted it, resort the result set
										try {
											refresh();
										} catch (ExecutionException e1) {
											Logger.warn(this.getClass(), e1);
										}
									}
								}
							}
						} // else do nothing
					} else if (e.getClickCount() == 1) {
						// A single click selects whole columns: row and cell selection are turned
						// off, and ColumnAutoFit.select updates the column selection for the
						// clicked view column.
						setCellSelectionEnabled(false);
						setColumnSelectionAllowed(true);
						setRowSelectionAllowed(false);
						ColumnAutoFit.select(
								RaptorGridTable.this.getColumnModel().getSelectionModel(),
								e, 
								RaptorGridTable.this.columnAtPoint(e.getPoint())
								);
						// Focus is returned to the table so that the key bindings registered with
						// WHEN_FOCUSED, such as Ctrl+H, act on the new column selection.
						RaptorGridTable.this.requestFocusInWindow(); 
					}
				}
			}
		});

		// The TransferHandler allows for drag drop from the grid to Editor.
		setTransferHandler(new TransferHandler() {
			@Override
			public int getSourceActions(JComponent c) {
				return (MOVE | COPY);
			}

			@Override
			public Transferable createTransferable(JComponent c) {				
				RaptorGridTable table = (RaptorGridTable) c;
				// getSelectedRow and getSelectedColumn return the lowest selected indices, so only
				// that one cell is exported, at full length because the maximum length is
				// Integer.MAX_VALUE.
				int row = table.getSelectedRow();
				int col = table.getSelectedColumn();

				String res = table.getDisplayValueAt(row, col, Integer.MAX_VALUE);
				return new StringSelection(res);
			}
		});

		// Ctrl Page Down fetches all rows.
		registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (getGridModel() != null) {
					// Row index getLoadedRowCount() is one past the last loaded row, and
					// JTable.getCellRect places such a row at the table's bottom edge, so the view
					// scrolls to the end of the loaded rows.
					scrollToRow(getLoadedRowCount(), _lastSelectedCol);
					if (getGridModel().allRowsFetched()) {
						return;
					}
				}
				fetchAllRows();
			}
		}, "FetchAll", fetchAll, JComponent.WHEN_FOCUSED);
		// Ctrl+End scrolls like Ctrl+Page Down. When every row is already loaded, it also selects
		// the last row in the remembered column. Otherwise it fetches, and tableChanged moves the
		// selection to the last row once everything is loaded, if a selection was remembered.
		registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				//Ctrl End
				if (getGridModel() != null) {
					scrollToRow(getLoadedRowCount(), _lastSelectedCol);
					if (getGridModel().allRowsFetched()) {
						changeSelection(getLoadedRowCount() - 1, _lastSelectedCol, false, false);
						return;
					}
				}
				fetchAllRows();
			}
		}, "FetchAll", fetchEndAll, JComponent.WHEN_FOCUSED);
		// Enable persistence of column width and location
		this.getTableHeader().addMouseListener(_settingsPersistor);
		this.getColumnModel().addColumnModelListener(_settingsPersistor);
		// hook up the ide edit actions
		this.getActionMap().put("copy", IdeActions.getEditCopyAction());
		this.getActionMap().put("paste", IdeActions.getEditPasteAction());
		this.getActionMap().put("cut", IdeActions.getEditCutAction());
		// no space toggle
		this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), null);
		this.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), null);
		this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), null);
	}

	/**
	 * Runs an action bound in this table's own maps.
	 */
	private boolean processLocalActionKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		// Looks up the stroke only in this table's own input map for the given condition and its
		// action map. It runs the bound action while the table is enabled and reports whether
		// notifyAction handled it.
		InputMap map = getInputMap(condition);
		ActionMap am = getActionMap();
		if (map != null && am != null && isEnabled()) {
			Object binding = map.get(ks);
			Action action = (binding == null) ? null : am.get(binding);
			if (action != null) {
				return SwingUtilities.notifyAction(action, ks, e, this, e.getModifiers());
			}
		}
		return false;
	}

	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		// The table's own bindings are tried first, so shortcuts registered here win. Unhandled
		// strokes that are undefined, action keys, modifier keys, accelerators, or Escape when the
		// table owns focus are reported as unprocessed and left for the IDE. Any other stroke
		// falls through to JTable, which includes starting an edit on typing.
		boolean processed = processLocalActionKeyBinding(ks, e, condition, pressed);
		String from = "local";
		if (!processed) {
			// keys the ide handles are left to it
			if (UIUtils.isUndefined(ks)) {
				processed = false;
				from = "undefinedKeyFilter";
			} else if (KeyUtil.isActionKey(ks)) {
				processed = false;
				from = "actionKeyFilter";
			} else if (KeyUtil.isModifierKey(ks)) {
				processed = false;
				from = "modifierKeyFilter";
			} else if (UIUtils.isAccelerator(ks)) {
				processed = false;
				from = "acceleratorFilter";
			} else if (condition == WHEN_ANCESTOR_OF_FOCUSED_COMPONENT && isFocusOwner() && KeyEvent.VK_ESCAPE == ks.getKeyCode()) {
				processed = false;
				from = "escapeKeyFilter";
			} else {
				processed = super.processKeyBinding(ks, e, condition, pressed);
				from = "super";
			}
		}
		// from records which branch decided the result and is used only in this debug message.
		if (Debug.DEBUG) {
			Debug.info("RaptoGridTable.processKeyBinding(" + ks.toString()
					+ (condition == WHEN_FOCUSED ? " WHEN_FOCUSED" : condition == WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ? " WHEN_ANCESTOR_OF_FOCUSED_COMPONENT" : " CONDITION UNKNOWN")
					+ ") returning processed=" + processed + " from " + from);
		}
		return processed;
	}

	/**
	 * Return the display value of the cell at row and column.
	 */
	public String getDisplayValueAt(int row, int column, int maxLen) {
		// Out-of-range or negative view indices return null. Valid indices are converted to model
		// indices so a sorted or reordered view reads the right cell. For example, a column
		// dragged from view 0 to view 2 still reads model column 0. Without a grid model, the raw
		// value's toString is used.
		String ret = null;
		if (row < getLoadedRowCount() && row > -1 && column < getColumnCount() && column > -1) {
			IRaptorGridModel _model = getGridModel();
			if (_model != null) {
				ret = _model.getDisplayValueAt(convertRowIndexToModel(row), convertColumnIndexToModel(column), maxLen);
			} else {
				ret = getValueAt(row, column).toString();
			}
		}
		return ret;
	}

	public boolean isColumnSortingEnabled() {
		return isColumnSortingEnabled;
	}

	public void canSortColumns(boolean isColumnSortingEnabled) {
		this.isColumnSortingEnabled = isColumnSortingEnabled;
	}

	public boolean isMultiColSort() {
		// Multi-column sort needs sorting enabled, a grid model that is sortable, the flag set,
		// and a horizontal display.
		if (!isColumnSortingEnabled) {
			return false;
		}
		AbstractRaptorGridModel model = getGridModel();
		if (model != null) {
			return model.isSortable() && isMultiColSort && !isVerticalDisplay();
		}
		return false;
	}

	public boolean canSortNow() {
		// With no grid model, nothing blocks sorting, so the result is true. Otherwise sorting
		// waits while the model runs a task.
		AbstractRaptorGridModel model = getGridModel();
		if (model != null) {
			return !model.isTaskRunning();
		}
		return true;
	}

	public void canMultiColSort(boolean isMultiColSort) {
		this.isMultiColSort = isMultiColSort;
	}

	public String getSortString() {
		if (getGridModel() != null) {
			return getGridModel().getSortString();
		}
		return null;
	}

	public boolean isFilterApplied() {
		if (getGridModel() != null) {
			return getGridModel().isFilterApplied();
		}
		return false;
	}

	/**
	 * The filter is stored on the model and applied by an immediate refresh. Without a grid model,
	 * the call does nothing.
	 */
	public void setFilterClause(String filter) {
		if (getGridModel() != null) {
			getGridModel().setFilterClause(filter);
			try {
				refresh();
			} catch (ExecutionException e) {
				Logger.severe(getClass(), e);
			}
		}
	}

	public boolean canAutoFilter(int column) {
		// Auto-filter needs a grid model with no running task, and is refused when the table sits
		// inside a dialog.
		AbstractRaptorGridModel model = getGridModel();
		if (model != null && !model.isTaskRunning()) {
			return !isHostedInDialog();
		}
		return false;
	}

	public String getGridUniqueName() {
		if (getGridModel() != null) {
			return getGridModel().getModelUniqueName();
		}
		return null;
	}

	public String getDefaultExportName() {
		return null;
	}

	public boolean isEditable() {
		return _editable;
	}

	public void setEditable(boolean editable) {
		_editable = editable;
	}

	public boolean isVerticalDisplay() {
		return _verticalDisplay;
	}

	public void setVerticalDisplay(boolean verticalDisplay) {
		_verticalDisplay = verticalDisplay;
	}

	public void savePersistentSettings() {
		RaptorGridPersistedSettings.savePersistentSettings(this);
	}

	public void deletePersistentSettings() {
		// The message starts with one text and adds a second that depends on whether the delete
		// succeeded. On success, refresh reloads the grid so defaults take effect again.
		StringBuilder msg = new StringBuilder(oracle.dbtools.raptor.controls.grid.contextmenu.Messages.getString("DeleteSettings.4"));
		if (RaptorGridPersistedSettings.deletePersistentSettings(this)) {
			msg.append(oracle.dbtools.raptor.controls.grid.contextmenu.Messages.getString("DeleteSettings.2"));
			try {
				refresh();
			} catch (ExecutionException e) {
				Logger.warn(getClass(), e);
			}
		} else {
			msg.append(oracle.dbtools.raptor.controls.grid.contextmenu.Messages.getString("DeleteSettings.3"));
		}
		MessageDialog.information(this, msg,
				oracle.dbtools.raptor.controls.grid.contextmenu.Messages.getString("DeleteSettings.1"), null);
	}

	/**
	 * Persistence Handler This class will make sure the persisted settings (e.g. column order, column width) are
	 * saved.
	 */
	@SuppressWarnings("unused")
	private class RaptorGridSettingsPersistor extends MouseAdapter implements TableColumnModelListener {
		/**
		 * Set by column model events during a header drag and cleared on mouse release, so a drag
		 * that fires many moves or margin changes gives a single save. Changes made in code are
		 * saved only after the next header mouse release.
		 */
		private boolean colMoved = false;
		private boolean marginChanged = false;
		private int movedFrom = -1;
		private int movedTo = -1;

		@Override
		public void columnAdded(TableColumnModelEvent e) {
			return; // no handling
		}

		@Override
		public void columnRemoved(TableColumnModelEvent e) {
			return; // no handling
		}

		@Override
		public void columnMoved(TableColumnModelEvent e) {
			// Swing also reports moves during a drag where the column stays at the same index, and
			// those are ignored.
			if (e.getFromIndex() == e.getToIndex()) {
				return; // no change occurred
			}
			colMoved = true;
			this.movedFrom = e.getFromIndex();
			this.movedTo = e.getToIndex();
			if (this.movedFrom != this.movedTo
					&& this.movedFrom != -1 
					&& this.movedTo != -1) {
			}
			this.movedFrom = -1;
			this.movedTo = -1;
		}

		@Override
		public void columnMarginChanged(ChangeEvent e) {
			marginChanged = true;
		}

		@Override
		public void columnSelectionChanged(ListSelectionEvent e) {
			return; // no handling
		}

		/**
		 * Saves only when a move or resize happened since the last release.
		 */
		@Override
		public void mouseReleased(MouseEvent e) {
			if (colMoved || marginChanged) {
				colMoved = false;
				marginChanged = false;
				savePersistentSettings();
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			return; // no handling
		}
	}

	/**
	 * Method to handle auto-scrolling
	 * 
	 * @param point
	 */
	public void autoScrollColumn(Point point) {
		// Scrolls only when the point lies outside the visible area, asking for a zero-size
		// rectangle at that point.
		Rectangle visible = RaptorGridTable.this.getVisibleRect();
		Rectangle r = new Rectangle();
		r.setBounds(visible.x, visible.y, visible.width, visible.height);

		if (!r.contains(point)) {
			RaptorGridTable.this.scrollRectToVisible(new Rectangle(point.x, point.y, 0, 0));
		}
	}

	/**
	 * Scrolls the enclosing viewport to the given cell.
	 * 
	 * @param row
	 * @param column
	 */
	public void scrollToRow(int row, int column) {
		// getCellRect gives table coordinates, while the viewport expects a rectangle relative to
		// its current view. Subtracting the view position converts them. For example, a cell at
		// y=400 with the view at y=100 becomes y=300. Nothing happens if the table is not directly
		// inside a viewport.
		if (this.getParent() instanceof JViewport) {
	        JViewport viewport = (JViewport) this.getParent();
			Rectangle rect = this.getCellRect(row, column, true); 
			Rectangle viewRect = viewport.getViewRect(); 
			rect.setLocation(rect.x - viewRect.x, rect.y - viewRect.y); 
			viewport.scrollRectToVisible(rect); 
		}
	}

	/**
	 * Skips columns the model marks as skipped or hidden.
	 */
	@Override
	public void addColumn(TableColumn aColumn) {
		// JTable's automatic column creation and hideColumns both add columns here. Columns the
		// model marks as skipped or hidden never enter the column model, and every added column
		// gets the shared header renderer.
		int modelIndex = aColumn.getModelIndex();
		IRaptorGridModel _model = getGridModel();
		if (_model != null && (_model.isSkipColumn(modelIndex) || _model.isHiddenColumn(modelIndex))) {
			return;
		}
		super.addColumn(aColumn);
		aColumn.setHeaderRenderer(ColumnHeaderCellRenderer.INSTANCE);
	}

	protected static class RowHeaderCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		static final RowHeaderCellRenderer INSTANCE = new RowHeaderCellRenderer();

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Cells are right-aligned with 2 extra pixels on the right, added as a compound
			// border. A cell with no border keeps none.
			setHorizontalAlignment(RIGHT);
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			Border border = label.getBorder();
			if (border != null) {
				border = BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(0, 0, 0, 2));
			}
			label.setBorder(border);
			return label;
		}
	}

	protected class RowHeaderTableColumnModel extends DefaultTableColumnModel {
		private static final long serialVersionUID = 1L;

		@Override
		public TableColumn getColumn(int columnIndex) {
			// An index past the end gives null instead of an exception.
			if (columnIndex < getColumnCount()) {
				return tableColumns.elementAt(columnIndex);
			}
			return null;
		}

		/**
		 * Only the row number column is kept.
		 */
		@Override
		public void addColumn(TableColumn aColumn) {
			// Only model column 0 is accepted, so the row header table shows just the row number
			// column, capped at ROW_NUMBER_WIDTH (45) pixels.
			if (aColumn.getModelIndex() == 0) {
				aColumn.setCellRenderer(RowHeaderCellRenderer.INSTANCE);
				aColumn.setMaxWidth(ROW_NUMBER_WIDTH);
				super.addColumn(aColumn);
			}
		}
	}

	/**
	 * @return AbstractRaptorGridModel or null
	 */
	public AbstractRaptorGridModel getGridModel() {
		if (this.getModel() instanceof AbstractRaptorGridModel) {
			return (AbstractRaptorGridModel) this.getModel();
		}
		return null;
	}

	/**
	 * @return Returns the _rowHeader.
	 */
	public JTable getRowHeader() {
		// The row header is rebuilt whenever there is none or no grid model. With a grid model it
		// is built once and then reused, even if a different grid model is set later.
		if (_rowHeader == null || getGridModel() == null) {
			_rowHeader = new JTable();
			_rowHeader.setRowHeight(ROW_HEIGHT);
			_rowHeader.setColumnModel(new RowHeaderTableColumnModel());
			if (getGridModel() != null) {
				_rowHeader.setModel(getGridModel().getRowHeaderModel());
			}
			_rowHeader.setColumnSelectionAllowed(false);
			_rowHeader.setCellSelectionEnabled(false);
			_rowHeader.setAutoResizeMode(AUTO_RESIZE_OFF);
			// Row header selection is made invisible by matching the selection background to the
			// normal background.
			_rowHeader.setSelectionBackground(_rowHeader.getBackground());
			_rowHeader.setMaximumSize(new Dimension(ROW_NUMBER_WIDTH, Integer.MAX_VALUE));
			// Tracks which viewport holds the row header and moves the scroll listener to a new
			// viewport when the row header is re-parented. The listener keeps the table's viewport
			// at the same vertical position. For example, scrolling the row header to y=200 sets
			// the table view to y=200 and keeps its x.
			_rowHeader.addHierarchyListener(new HierarchyListener() {
				private JViewport view;
				private ChangeListener cl = new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
							Container comp = RaptorGridTable.this.getParent();
							while (comp != null) {
								if (comp instanceof JViewport) {									
									JViewport table = ((JViewport) comp);
									Point p1, p2;
									p1 = ((JViewport) e.getSource()).getViewPosition();
									p2 = table.getViewPosition();
									if (p1.y != p2.y) {
										p2.y = p1.y;
										table.setViewPosition(p2);
									}
									break;
								}
								comp = comp.getParent();
							}
					}
				};
				@Override
				public void hierarchyChanged(HierarchyEvent e) {
					Container comp = _rowHeader.getParent();
					while (comp != null) {
						if (comp instanceof JViewport) {									
							if (view != comp) {
								if (view != null) {
									view.removeChangeListener(cl);
								}
								view = (JViewport) comp;
								// The row header viewport is sized to the row header's maximum
								// size, ROW_NUMBER_WIDTH wide.
								view.setPreferredSize(_rowHeader.getMaximumSize());
								view.addChangeListener(cl);
							}
							break;
						}
						comp = comp.getParent();
					}
				}
			});
			// Pressing a row number selects whole rows: column selection is turned off, the row
			// selection is updated for the pressed row, and focus goes back to the table.
			_rowHeader.addMouseListener(new MouseAdapter() {
				
				@Override
				public void mousePressed(MouseEvent e) {
					setColumnSelectionAllowed(false);
					setRowSelectionAllowed(true);
					ColumnAutoFit.select(
							getSelectionModel(),
							e, 
							rowAtPoint(e.getPoint())
							);
					RaptorGridTable.this.requestFocusInWindow(); 
				}
			});
		}
		return _rowHeader;
	}

	/**
	 * Method to show multiple columns
	 * 
	 * @param colToHide
	 * @param colToShow
	 */
	public void hideColumns(final List<GridColumn> colToHide, final List<GridColumn> colToShow) {
		// Needs a grid model, which is read below. Every view column is removed, the hidden flags
		// are set from both lists, and the shown columns are re-added in colToShow order, so that
		// list decides the new view order. Columns in neither list keep their flag but are not
		// re-added, and saved widths are restored at the end.
		TableColumnModel tcm = this.getColumnModel();
		while (0 < tcm.getColumnCount()) {
			TableColumn tmpCol = tcm.getColumn(0);
			tcm.removeColumn(tmpCol);
		}

		for (int i = 0; i < colToHide.size(); i++) {
			GridColumn col = colToHide.get(i);
			col.setHidden(true);
		}
		for (int i = 0; i < colToShow.size(); i++) {
			colToShow.get(i).setHidden(false);
		}

		List<GridColumn> cols = this.getGridModel().getGridColumns();
		for (int i = 0; i < colToShow.size(); i++) {
			int idx = cols.indexOf(colToShow.get(i));
			if (idx != -1) {
				// The column's position in the model's grid column list becomes the TableColumn's
				// model index, and the addColumn override still applies its skip and hidden
				// checks.
				TableColumn tableColumn = new TableColumn(idx);
				this.addColumn(tableColumn);
			}
		}
		ColumnAutoFit.getInstance().restoreLast(this);
	}

	/**
	 * @return List of GridColumn (hidden cols)
	 */
	public List<GridColumn> getHiddenColumns() {
		// Without a grid model, an empty list is returned.
		List<GridColumn> retCol = new ArrayList<GridColumn>();
		AbstractRaptorGridModel model = getGridModel();
		if (model != null) {
			retCol = model.getHiddenCols();
		}
		return retCol;
	}

	/**
	 * @return List of GridColumn (shown cols not hidden).
	 */
	public List<GridColumn> getShownColumns() {
		// Needs a grid model. Columns are returned in view order, each looked up in the model's
		// list by its model index.
		List<GridColumn> retCol = new ArrayList<GridColumn>();
		AbstractRaptorGridModel model = getGridModel();
		Enumeration<TableColumn> e = this.getColumnModel().getColumns();
		while (e.hasMoreElements()) {
			TableColumn ttc = (TableColumn) e.nextElement();
			retCol.add((GridColumn) model.getGridColumns().get(ttc.getModelIndex()));
		}
		return retCol;
	}

	/**
	 * Method to see if Column Selection is allowed in the Table.
	 * 
	 * @param isColumnVisible
	 */
	public void setColumnSelectorAvailable(boolean isColumnVisible) {
		isColumnSelectorAvailable = isColumnVisible;
	}

	public boolean isColumnSelectorAvailable() {
		return isColumnSelectorAvailable;
	}

	/**
	 * Method to verify if Column Selection is allowed at the moment.
	 */
	public boolean canColumnSelectNow() {
		// Depends only on the isColumnSelectorAvailable flag.
		if (!isColumnSelectorAvailable()) {
			return false;
		}
		return true;
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		// A tooltip is shown only for truncated cells. The renderer is prepared for the cell, and
		// when its preferred width exceeds the cell width, the mouse point is moved into the
		// cell's coordinates and the renderer's own tooltip is used. For example, a 140-pixel
		// value in an 80-pixel cell gets a tip, while a cell whose content fits returns null at
		// once. Otherwise the table's tooltip is used, then the full display value, and an empty
		// string becomes null.
		String tip = null;
		Point p = e.getPoint();
		int hitColumnIndex = columnAtPoint(p);
		int hitRowIndex = rowAtPoint(p);
		if ((hitColumnIndex == -1) || (hitRowIndex == -1)) {
			// not over a cell, e.g. during a column drag
		} else {
			TableCellRenderer renderer = getCellRenderer(hitRowIndex, hitColumnIndex);

			Component component = prepareRenderer(renderer, hitRowIndex, hitColumnIndex);
			if (component != null && component instanceof JComponent) {
				Rectangle cellRect = getCellRect(hitRowIndex, hitColumnIndex, false);
				// No tooltip when the content fits in the cell
				if (cellRect.width < component.getPreferredSize().width) {
					p.translate(-cellRect.x, -cellRect.y);
					MouseEvent newEvent = new MouseEvent(component, e.getID(), e.getWhen(), e
							.getModifiers(), p.x, p.y, e.getClickCount(), e.isPopupTrigger());
					tip = ((JComponent) component).getToolTipText(newEvent);
				} else {
					return null;
				}
			}
		}
		if (tip == null)
			tip = getToolTipText();
		if (tip == null) {
			tip = getDisplayValueAt(hitRowIndex, hitColumnIndex, Integer.MAX_VALUE);
			if (tip != null) {
				if (tip.length() == 0) {
					tip = null;
				}
			}
		}
		return tip;
	}

	@Override
	public Point getToolTipLocation(MouseEvent e) {
		// The tip is placed at the hovered cell's top-left corner, over the truncated text.
		// Returning null lets Swing choose the default position when there is no cell or no tip.
		int row = rowAtPoint(e.getPoint());
		if (row == -1) {
			return null;
		}
		int column = columnAtPoint(e.getPoint());
		if (column == -1) {
			return null;
		}
		if (getToolTipText() == null && getToolTipText(e) == null) {
			return null;
		}
		return getCellRect(row, column, false).getLocation();
	}

	@Override
	protected JTableHeader createDefaultTableHeader() {
		// JTable calls this while building the table, so the header created here is the one the
		// constructor's listeners attach to.
		return new GridColumnHeader(columnModel);
	}

	protected class GridColumnHeader extends JTableHeader {

		public GridColumnHeader(TableColumnModel cm) {
			super(cm);
		}

		@Override
		public String getToolTipText(MouseEvent event) {
			// Shows the column name only when it does not fit. The name is measured with a plain
			// JLabel, and it is returned when that width is at least the column width. For
			// example, a 90-pixel name in a 60-pixel column gives a tooltip.
			Point p = event.getPoint();
			int hitColumnIndex = columnAtPoint(p);
			int hitRowIndex = RaptorGridTable.this.rowAtPoint(p);
			Rectangle cellRect = RaptorGridTable.this.getCellRect(hitRowIndex, hitColumnIndex, false);
			int index = columnModel.getColumnIndexAtX(p.x);
			String hdr = null;
			IRaptorGridModel _model = getGridModel();
			if (index != -1 && _model != null) {
				
					hdr = _model.getColumnName(RaptorGridTable.this.convertColumnIndexToModel(index));
					int d = new Double(new JLabel(hdr).getPreferredSize().getWidth()).intValue();
					return (cellRect.width > (d) ? null : hdr);
			}
			return null;			
		}
	}

	/**
	 * Method to fetch All rows into the table. Default implementation is to communicate with the associated grid model
	 */
	protected void fetchAllRows() {
		// Fetch errors are logged as warnings and not passed on. Without a grid model, nothing is
		// fetched.
		IRaptorGridModel _model = getGridModel();
		if (_model != null) {		
			try {
				_model.fetchAllRows(true); // call explicitly to update
				// selection
			} catch (ExecutionException e) {
				Logger.warn(getClass(), e);
			}
		}
	}

	/**
	 * Method to refresh the table model to reflect any new changes, e.g. sorting
	 * @throws ExecutionException 
	 */
	public void refresh() throws ExecutionException {
		// The remembered selection is cleared so tableChanged does not restore a position from the
		// old data. Header reordering is turned off here and turned back on in tableChanged once a
		// structure change arrives with rows loaded.
		clearSelection();
		_lastSelectedRow = -1;
		_lastSelectedCol = -1;
		IRaptorGridModel _model = getGridModel();

		if (_model != null) {
			getTableHeader().setReorderingAllowed(false);
			_model.refresh();
		} else {
			Logger.severe(this.getClass(),
					oracle.dbtools.raptor.controls.grid.contextmenu.Messages.getString("RaptorGridTable.4")); //$NON-NLS-1$
		}
	}

	/**
	 * The item is also added to the editor manager's context menu.
	 */
	public static void addGridContextMenu(GridContextMenuItem menuItem) {
		_gridCM.addContextMenuListener(menuItem);
		EditorManager.getEditorManager().getContextMenu().addContextMenuListener(menuItem);
	}

	public static void addColumnHeaderContextMenu(GridHeaderContextMenuItem menuItem) {
		_columnHeaderCM.addContextMenuListener(menuItem);
	}

	public static void removeGridContextMenu(GridContextMenuItem menuItem) {
		_gridCM.removeContextMenuListener(menuItem);
	}

	public static void removeColumnHeaderContextMenu(GridHeaderContextMenuItem menuItem) {
		_columnHeaderCM.removeContextMenuListener(menuItem);
	}

	
	/**
	 * Zebra colors chosen by view parity in prepareRenderer: color00 for an even row and even
	 * column, color10 for an even row and odd column, color01 for an odd row and even column, and
	 * color11 for an odd row and odd column.
	 */
	static final Color color00 = new Color(255,255, 223);
	static final Color color01 = new Color(223,223, 223);
	
	static final Color color10 = new Color(255,255, 210);
	static final Color color11 = new Color(223,213, 209);
	
	
	/** Applies zebra striping, row highlight colors and search highlights to unselected cells.
	 */
	@Override
	public Component prepareRenderer(javax.swing.table.TableCellRenderer r, int row, int column) {
	    // Backgrounds are layered: zebra stripes, then the model's row highlight, then matching
	    // search highlights, with each later layer overriding the earlier. Selected cells are left
	    // alone so the selection color shows. For example, row 3, column 2 unselected with no
	    // highlights gets color01.
	    Object value = null;
	    Component component = super.prepareRenderer(r, row, column);
	    AbstractRaptorGridModel model = getGridModel();
		if (isZebraRows() && !isCellSelected(row, column)) {
			if (row%2 == 0 && column%2 == 0) {
				component.setBackground(color00);
			} else if (row%2 == 0 && column%2 == 1) {
				component.setBackground(color10);
			} else if (row%2 == 1 && column%2 == 0) {
				component.setBackground(color01);
			} else if (row%2 == 1 && column%2 == 1) {
				component.setBackground(color11);
			}
		}
		
	    if (!isCellSelected(row, column) && model != null && component != null) {
	    	// The model is asked by model row index, so a row highlight follows the data when the
	    	// view is sorted.
	    	Color c = model.getRowHighlightColor(convertRowIndexToModel(row));
	    	if (c != null) {
	    		component.setBackground(c);
	    	} else {
	    		Color cr = component.getBackground();
	    		if (cr != c) {
	    			component.setBackground(cr);
	    		}
	    	}
	    }
	    if (!isCellSelected(row, column) && model != null && component != null) {
	    	for( RaptorGridSearchParameter p : getSearchParams(false) ){
		    	if(p != null && p.matches(this, row, column) ){
		    		Color c = p.getColor();
		    		if (c != null) {
		    			component.setBackground(c);
		    		} else {
		    			Color cr = component.getBackground();
		    			if (cr != c) {
		    				component.setBackground(cr);
		    			}
		    		}
		    		// When a parameter highlights the whole row, the renderers for the row's other
		    		// visible columns are prepared and given the same color.
		    		if(p.isHighlightRow()) {
		    			Enumeration<TableColumn> e = getColumnModel().getColumns();
		    			while (e.hasMoreElements()) {
		    			    TableColumn tc = e.nextElement();
		    			    if (tc.getModelIndex() != convertColumnIndexToModel(column)) { // skip ones with special finder renderer
		    			    	int viewCol = convertColumnIndexToView(tc.getModelIndex());
		    			    	super.prepareRenderer(getCellRenderer(row, viewCol), row,
		    			    			viewCol).setBackground(c);
		    			    }
		    			}
		    		}
		    	}
	    	}
	    }

	    return component;
	}
	
	/**
	 * Reads the zebra rows preference without importing the config class.
	 * @return
	 */
	private Boolean isZebraRows(){
		// The preference is read by reflection on each call. Any exception, such as a missing
		// class or method, makes the result false.
		try {
			Boolean out = false;
			Class<?> configClass = Class.forName("oracle.dbtools.raptor.config.DBConfig");
			Method method = configClass.getDeclaredMethod("getInstance");
			Object o = method.invoke(null);
			method = configClass.getDeclaredMethod("getBoolean", String.class);
			out =  (Boolean) method.invoke(o, "ZEBRA_ROWS");
			return out;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Method to retrieve the currently used search element/highlighters. Note that not all highlighters are
	 * persisted
	 * 
	 * @param persistedOnly
	 *            when true, only the persisted highlighters are returned
	 * @return List of RaptorGridSearchParameter
	 */
	public List<RaptorGridSearchParameter> getSearchParams(boolean persistedOnly) {
		// With persistedOnly false, the live list is returned itself, so changes made by the
		// caller change the table's highlights.
		if (!persistedOnly) {
			return _highlights;
		}
		List<RaptorGridSearchParameter> retVal = new ArrayList<RaptorGridSearchParameter>();
		for (RaptorGridSearchParameter h : _highlights) {
			if (h.isPersist()) {
				retVal.add(h);
			}
		}
		return retVal;
	}

	/**
	 * Method to add a search parameter element/highlighter. Persisted highlighters are saved with the grid
	 * settings.
	 * 
	 * @param highlight
	 */
	public void addHighLightParam(RaptorGridSearchParameter highlight) {
		// Only persisted highlighters trigger a save of the grid settings.
		_highlights.add(highlight);
		if (highlight.isPersist()) {
			RaptorGridPersistedSettings.savePersistentSettings(this);
		}
	}

	/**
	 * Method to remove a search parameter element/highlighter
	 * 
	 * @param highlight
	 */
	public void removeHighLightParam(RaptorGridSearchParameter highlight) {
		// The first equal element is removed, and the settings are saved again if it was
		// persisted.
		_highlights.remove(highlight);
		if (highlight.isPersist()) {
			RaptorGridPersistedSettings.savePersistentSettings(this);
		}
	}

	public int getLoadedRowCount() {
		AbstractRaptorGridModel model = getGridModel();
		if (model != null) {
			return model.getLoadedRowCount();
		}
		// With no grid model, zero rows count as loaded.
		return 0;
	}

	public boolean allRowsFetched() {
		AbstractRaptorGridModel model = getGridModel();
		if (model != null) {
			return model.allRowsFetched();
		}
		// With no grid model, all rows count as fetched, so the fetch shortcuts and tableChanged
		// treat the table as complete.
		return true;
	}

	/**
	 * Release all resources for this table
	 */
	public void closeModel() {
		// Closes the model, then asks every GridContextMenuItem on the two shared menus and every
		// local item to release its grid. The local list is cleared, and the IDE controller and
		// this table's menu listener are removed, undoing what setModel registered.
		AbstractRaptorGridModel model = getGridModel();

		if (model != null) {
			model.closeModel();
		}

		List<Pair<String, ContextMenuListener>> ctxListeners = (List) _gridCM.getContextMenuListeners();
		for (Pair<String, ContextMenuListener> p : ctxListeners) {
			ContextMenuListener cml = p.second;
			if (cml != null && cml instanceof GridContextMenuItem) {
				((GridContextMenuItem) cml).releaseGrid();
			}
		}

		List<Pair<String, ContextMenuListener>> headerCtxListeners = (List) _columnHeaderCM.getContextMenuListeners();
		for (Pair<String, ContextMenuListener> p : headerCtxListeners) {
			ContextMenuListener cml = p.second;
			if (cml != null && cml instanceof GridContextMenuItem) {
				((GridContextMenuItem) cml).releaseGrid();
			}
		}

		if (_localCTXMenuItems != null) {
			for (GridContextMenuItem item : _localCTXMenuItems) {
				item.releaseGrid();
			}
			_localCTXMenuItems.clear();
		}
		removeIdeActionController();
		_gridCM.removeContextMenuListener(cmListener);
	}

	@Override
	public void changeSelection(int row, int column, boolean toggle, boolean extend) {
		// The first selected row and column are recorded after every selection change made through
		// JTable.
		super.changeSelection(row, column, toggle, extend);
		_lastSelectedRow = this.getSelectedRow();
		_lastSelectedCol = this.getSelectedColumn();
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// A structure change (first row -1) with rows loaded drops the non-persisted highlighters,
		// reapplies the saved settings and allows header reordering again. An insert of all
		// columns from a grid model is a fetched batch, which may restore or move the remembered
		// selection.
		super.tableChanged(e);
		if (e.getFirstRow() == -1 && getGridModel() != null && getGridModel().getLoadedRowCount() > 0) {
			// Do this to remove any highlighters that are not set to persist
			_highlights.clear();
			RaptorGridPersistedSettings.applyPersistentSettings(this);
			getTableHeader().setReorderingAllowed(true);
		} else if (e.getSource() instanceof AbstractRaptorGridModel && getGridModel() != null && e.getType() == TableModelEvent.INSERT && e.getColumn() == TableModelEvent.ALL_COLUMNS) {
			if (!allRowsFetched()) {
				if (_lastSelectedRow != -1) {
					// While rows remain unfetched, the selection is restored only when the batch
					// reaches the end of the loaded rows and ends fewer than a fetch size past the
					// selected row. For example, with a fetch size of 50, row 49 selected and a
					// batch of rows 50 to 79 (80 loaded), 80 >= 80 and 79 - 49 = 30 < 50, so row
					// 49 is reselected.
					if (e.getLastRow() + 1 >= getGridModel().getLoadedRowCount()) {
						if ((e.getLastRow() - _lastSelectedRow) < getGridModel().getFetchSize()) {
							changeSelection(_lastSelectedRow, _lastSelectedCol, false, false);
						}
					}
				}
			} else {
				// Once every row is loaded, a remembered selection moves to the last row. For
				// example, Ctrl+End with row 10 selected ends on row 499 when 500 rows are loaded.
				if (_lastSelectedRow != -1) {
					changeSelection(getLoadedRowCount() - 1, _lastSelectedCol, false, false);
					scrollToRow(getLoadedRowCount() - 1, _lastSelectedCol);
				}
			}
		}
	}

	/**
	 * Registers the shared context menu items once.
	 */
	private void initStatics() {
		// The shared items are added to the static menus only by the first table built.
		if (!_initedStatics) {
			RaptorGridTable.addGridContextMenu(SingleRecordView.getInstance());
			RaptorGridTable.addGridContextMenu(CountRows.getInstance());
			RaptorGridTable.addGridContextMenu(FindHighlight.getInstance());
			RaptorGridTable.addGridContextMenu(HeaderMenu.getInstance());
			RaptorGridTable.addColumnHeaderContextMenu(ColumnAutoFit.getInstance());
			RaptorGridTable.addColumnHeaderContextMenu(ColumnSelector.getInstance());
			RaptorGridTable.addColumnHeaderContextMenu(GridSorter.getInstance());
			RaptorGridTable.addColumnHeaderContextMenu(DeleteSettings.getInstance());
			_initedStatics = true;
		}
	}

	public ArrayList<GridContextMenuItem> getLocalContextMenuListeners() {
		// Null until a local item has been added.
		return _localCTXMenuItems;
	}

	public void addLocalContextMenuListener(GridContextMenuItem mi) {
		if (_localCTXMenuItems == null) {
			_localCTXMenuItems = new ArrayList<GridContextMenuItem>();
		}
		_localCTXMenuItems.add(mi);
	}

	public ContextMenu getHeaderContextMenu() {
		return _columnHeaderCM;
	}

	public void allowContextMenu(boolean allow) {
		this._allowContextMenu = allow;
	}

	public ContextMenu getContextMenu() {
		// Returns null while context menus are disabled for this table.
		if (_allowContextMenu) {
			return _gridCM;
		} else {
			return null;
		}
	}

	public View getView() {
		return _view;
	}

	public void setView(View view) {
		this._view = view;
	}

	public boolean isHostedInDialog() {		
		// Walks the parent chain once and caches the answer. A call made before the table is
		// placed in a dialog caches false for good.
		if (_isHostedInDialog == null) {
			Component t = this;
			while (t != null) {
				if (t instanceof Dialog) {
					_isHostedInDialog = Boolean.TRUE;
					break;
				}
				t = t.getParent();
			}
			if (_isHostedInDialog == null) {
				_isHostedInDialog = Boolean.FALSE;
			}
		}
		return _isHostedInDialog.booleanValue();
	}
	
	@Override
	public void setModel(TableModel dataModel) {
		// JTable's own constructor calls setModel before this class's field initializers have run;
		// the IDE action controller and the context menu listener are registered once they are set.
		if (controller != null) {
			addIdeActionController();
			_gridCM.addContextMenuListener(cmListener);
		}
		super.setModel(dataModel);
	}

	private void initIdeActions() {
		// Builds the five IDE actions the controller serves: copy, paste, cut, select all and
		// find.
		if (null == ideActions) {
			ideActions = new IdeAction[] { IdeActions.getEditCopyAction(), IdeActions.getEditPasteAction(), IdeActions.getEditCutAction(), IdeActions.getEditSelectAllAction(), IdeActions.getSearchFindAction() };
		}
	}

	private void addIdeActionController() {
		initIdeActions();
		// Attaches this table's controller to each action so update and handleEvent are asked for
		// this grid.
		for (IdeAction a : ideActions)
			a.addController(controller);
	}

	private void removeIdeActionController() {
		// Detaches the controller. closeModel calls this as part of release.
		initIdeActions();
		for (IdeAction a : ideActions) {
			a.removeController(controller);
		}
	}

	private void updateIdeActions() {
		initIdeActions();
		// Asks each action to re-run its controllers' update, which re-evaluates focus and the
		// "RGT" claim.
		for (IdeAction a : ideActions) {
			a.updateAction();
		}
	}

	/**
	 * Starts true, turns false when an ancestor is removed and true again when one is added.
	 * shouldUpdate ignores focus while it is false.
	 */
	private boolean showing = true;
	class FireUpdateIdeActionsListener implements AncestorListener, FocusListener {
		@Override
		public void focusGained(FocusEvent e) {
			fireUpdateIdeActions();
		}

		@Override
		public void focusLost(FocusEvent e) {
		}

		@Override
		public void ancestorAdded(AncestorEvent e) {
			// Only the change back from hidden to shown triggers an update, not every ancestor
			// event.
			if (!showing) {
				showing = true;
				fireUpdateIdeActions();
			}
		}

		@Override
		public void ancestorRemoved(AncestorEvent e) {
			showing = false;
		}

		@Override
		public void ancestorMoved(AncestorEvent e) {
		}

		private void fireUpdateIdeActions() {
			// The update is queued to run after the current event has finished, instead of inside
			// the focus or ancestor event.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateIdeActions();
				}
			});
		}
	}
	
	/**
	 * Although declared last, this initializer runs before the constructor body, which registers
	 * the listener.
	 */
	private FireUpdateIdeActionsListener fireUpdateIdeActionsListener = new FireUpdateIdeActionsListener();
}
