/*
 * A Swing table that shows rows from a result-set model and ties header clicks, keyboard shortcuts
 * and a separate row-number table to that model. setModel closes and detaches the outgoing
 * ODMrResultSetTableModel at once. It then queues the new model's install, listener, open and
 * row-header hookup on the event thread, followed by a structure refresh. The row header shares
 * this table's model and selection model, and a viewport listener keeps the two vertically
 * aligned. Fetch-all and select-all make the model load every row, then scroll or select. Most
 * delegating methods quietly return null, false or nothing when the model is some other type, such
 * as the loading model.
 */
package oracle.dmt.dataminer.teditor.data;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.sql.Types;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.utils.NamedSwingWorker;

import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Ide;
import oracle.ide.controls.KeyNavigationManager;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;

public class ODMrResultSetTable extends JTable {
	/**
	 * Pixel cap for the row-number column; the row header viewport's preferred width is also taken
	 * from it.
	 */
	private static final int ROW_NUMBER_WIDTH = 45;
	/**
	 * Created lazily by getRowHeader; both setModel variants hand it the newly opened model so row
	 * numbers follow the data.
	 */
	private JTable _rowHeader;
	/**
	 * Shared by this table and the row header so their rows stay the same height and line up.
	 */
	private static final int ROW_HEIGHT = 20;
	private KeyNavigationManager _knm;
	private ODMrCopyableResultSetTableAdapter _copyAdapter;
	/**
	 * Ctrl+C; it reaches _copyListener with action command "Copy", and the other copy and paste
	 * strokes are routed the same way.
	 */
	private KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C,
			InputEvent.CTRL_MASK, false);
	private KeyStroke copyWithHeader = KeyStroke.getKeyStroke(KeyEvent.VK_C,
			InputEvent.CTRL_MASK | KeyEvent.SHIFT_MASK, false);
	private KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V,
			InputEvent.CTRL_MASK, false);
	/**
	 * Ctrl+PageDown and Ctrl+End below both run fetchAll, on this table and on the row header.
	 */
	private KeyStroke fetchAll = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,
			InputEvent.CTRL_MASK, false);
	private KeyStroke fetchEndAll = KeyStroke.getKeyStroke(
			KeyEvent.VK_END, InputEvent.CTRL_MASK, false);
	/**
	 * Guards the assignment and clearing of _worker between selectAll and the worker's finished
	 * step.
	 */
	private Object LOCK = new Object(); // lock select all

	/**
	 * Non-null only between a selectAll call and its worker finishing; each selectAll call
	 * replaces it.
	 */
	private volatile NamedSwingWorker _worker; // worker that selects all

	/**
	 * Set only when setWhere reached a result-set model; otherwise it keeps its previous value.
	 */
	private String _where;
	/**
	 * Must be set before a header double-click or a tableChanged on a disabled table, since both
	 * call it directly.
	 */
	private DataViewerPanel parentPanel;

	void setParentPanel(DataViewerPanel parentPanel) {
		this.parentPanel = parentPanel;
	}

	/**
	 * Attached only to opened result-set models; on every model change it queues a toolbar refresh
	 * on the current editor, but only when that editor is a DataEditor with a context.
	 */
	private final TableModelListener _tableModelListener = new TableModelListener() {
		public void tableChanged(TableModelEvent e) {
			SwingUtilities.invokeLater(new Runnable() { 
				public void run() {
					Editor editor = EditorManager.getEditorManager()
							.getCurrentEditor();
					if (editor != null && editor.getContext() != null
							&& editor instanceof DataEditor) {
						((DataEditor) editor).updateToolbar();
					}
				}
			});
		}
	};

	/**
	 * Returns null while a non-result-set model, such as the loading model, is installed.
	 */
	public ODMrResultSetTableModel getMdl() {
		TableModel mdl = (TableModel) this.getModel();
		return (mdl instanceof ODMrResultSetTableModel) ? (ODMrResultSetTableModel) mdl
				: null;

	}

	public ODMrResultSetTable() {
		this.setSurrendersFocusOnKeystroke(true);
		this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		this.putClientProperty("JTable.autoStartsEdit", Boolean.TRUE);
		// The custom column model must be in place before the header listeners below, which read
		// it through the header.
		this.setColumnModel(new ODMrResultSetTableColumnModel(this));
		this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		((JTableHeader) this.getTableHeader()).setAutoscrolls(true);
		this.setDragEnabled(true);
		((JTableHeader) this.getTableHeader())
				.addMouseMotionListener(new MouseMotionAdapter() {
					public void mouseDragged(MouseEvent me) {
						autoScrollColumn(me.getPoint());
					}
				});
		
		// Keyed by TableColumn.class; getRequiredColumnWidth looks this renderer up with
		// tc.getClass() to measure header text.
		setDefaultRenderer(TableColumn.class, new ODMrDefaultCellRenderer());
		
		this.setSurrendersFocusOnKeystroke(true);
		setAutoCreateColumnsFromModel(true);
		((JTableHeader) getTableHeader())
				.addMouseListener(new ODMrColumnAutoSize());
		((JTableHeader) this.getTableHeader())
				.addMouseListener(new MouseAdapter() {
					// Double click sorts by the column, single click selects it
					public void mousePressed(MouseEvent e) {
						// Right-button presses are left alone here.
						if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
							return;
						}

						int doubleClick = 2;
						JTableHeader header;
						JTable t;
						if (e.getSource() instanceof JTableHeader) {
							header = (JTableHeader) e.getSource();
							t = header.getTable();
							// Any edit in progress is cancelled, so its pending value is dropped
							// before a sort or column selection.
							if (t.isEditing()) {
								t.getCellEditor().cancelCellEditing();
							}
							if (e.getClickCount() == doubleClick) {
								TableColumn tmpCol = null;
								int resizingIndex = -1;
								// A press on a column edge gives a resizing column; the double
								// click then counts as a resize and no sort starts.
								if (header.getResizingColumn() != null) {
									resizingIndex = header.getResizingColumn()
											.getModelIndex();
								}
								TableColumnModel columnModel = header
										.getColumnModel();
								int viewColumn = columnModel.getColumnIndexAtX(e
										.getX());

								if (viewColumn != -1
										&& columnModel.getColumn(viewColumn)
												.getModelIndex() != -1) {
									if (resizingIndex == -1) {
										tmpCol = columnModel
												.getColumn(viewColumn);
										Object identifier = tmpCol
												.getIdentifier();
										// The column identifier stores the sort direction: a
										// non-Boolean identifier becomes true, then each later
										// double click flips it, e.g. "NAME" becomes true, then
										// false, then true again.
										Boolean sortDir = null;
										// the identifier holds the current sort direction
										if (identifier instanceof Boolean) {
											sortDir = !(Boolean) identifier;
											tmpCol.setIdentifier(sortDir);
										} else {
											sortDir = true;
											tmpCol.setIdentifier(sortDir);
										}
										// Passes the view index, not the model index, together
										// with the new direction.
										parentPanel.headerSortClicked(
												viewColumn, sortDir);
									}
								}
							} else if (e.getClickCount() == 1) {
								// A single click switches the table to whole-column selection;
								// editCellAt and the row header switch it back.
								setCellSelectionEnabled(false);
								setColumnSelectionAllowed(true);
								setRowSelectionAllowed(false);
								ODMrRSTableHeaderMenu.select(
										ODMrResultSetTable.this
												.getColumnModel()
												.getSelectionModel(), e,
										ODMrResultSetTable.this
												.columnAtPoint(e.getPoint()));
								ODMrResultSetTable.this
										.requestFocusInWindow();
							}
						}
					}
				});

		// These defaults allow rectangular cell selection until a header click narrows the mode.
		this.setCellSelectionEnabled(true);
		this.setColumnSelectionAllowed(true);
		this.setRowSelectionAllowed(true);
		this.setRowHeight(ROW_HEIGHT);

		_knm = new KeyNavigationManager(
				new KeyNavigationManager.TableKeyAdapter(this));

		// Copy, copy-with-header and paste share one listener, which tells them apart by the
		// action-command string.
		this.registerKeyboardAction(_copyListener, "Copy", copy,
				JComponent.WHEN_FOCUSED);
		this.registerKeyboardAction(_copyListener, "Copy.With.Header",
				copyWithHeader, JComponent.WHEN_FOCUSED);
		this.registerKeyboardAction(_copyListener, "Paste", paste,
				JComponent.WHEN_FOCUSED);
		
		this.registerKeyboardAction(new ActionListener(){

			public void actionPerformed(ActionEvent e) {

				fetchAll();
			}
			
		}, "FetchAll", fetchAll, JComponent.WHEN_FOCUSED);
		this.registerKeyboardAction(new ActionListener(){

			public void actionPerformed(ActionEvent e) {

				fetchAll();
			}
			
		}, "FetchAll", fetchEndAll, JComponent.WHEN_FOCUSED);
		// Built with this table as its target; _copyListener uses it for every copy and paste
		// command.
		_copyAdapter = new ODMrCopyableResultSetTableAdapter(this);
	}

	public boolean isSorting() {
		if (this.getModel() instanceof ODMrResultSetTableModel)
			return ((ODMrResultSetTableModel) this.getModel()).isSorting();
		else
			return false;
	}

	public boolean isRunning() {
		if (this.getModel() instanceof ODMrResultSetTableModel)
			return ((ODMrResultSetTableModel) this.getModel()).isRunning();
		else
			return false;
	}

	/**
	 * True while the result-set model is either fetching or sorting; always false for any other
	 * model.
	 */
	public boolean isOperationInprogress() {
		if (this.getModel() instanceof ODMrResultSetTableModel) {
			ODMrResultSetTableModel mv = (ODMrResultSetTableModel) this
					.getModel();
			boolean running = mv.isRunning();
			boolean sorting = mv.isSorting();
			if (running || sorting) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Paints the sorted column light gray during a sort. getSortCol is one-based against view
	 * columns: a sort column of 3 shades view column 2.
	 */
	public Component prepareRenderer(TableCellRenderer renderer, int row,
			int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		TableModel mv = this.getModel();
		if (!(mv instanceof ODMrResultSetTableModel))
			return c;
		ODMrResultSetTableModel mvOdm = (ODMrResultSetTableModel) mv;
		int sortedCol = mvOdm.getSortCol();
		if (!mvOdm.isSorting() || sortedCol != column + 1) {
			return c;
		}
		c.setBackground(Color.LIGHT_GRAY);
		return c;
	}

        /**
         * Needs a result-set model, because the cast throws otherwise. Columns are sortable only
         * when the model has SQL and is not in vertical display. Integer types, CHAR, NUMERIC and
         * DATE pass, and every other type except VARCHAR fails.
         */
        public boolean isColSortable(int col){
            boolean isSortable=false;
            ODMrResultSetTableModel mv=(ODMrResultSetTableModel)this.getModel();
            String sql=mv.getSQL();
            int srt=mv.getType(col);
            if((sql!=null)&&(!mv.isVerticalDisplay())){                    
                switch(srt){
                case(Types.TINYINT):
                case(Types.BIGINT):
                case(Types.INTEGER):
                case(Types.SMALLINT):
                    isSortable=true;
                    break;
                case(Types.CHAR):
                    isSortable=true;
                    break;
                case(Types.NUMERIC):
                case(Types.DATE):
                    isSortable=true;
                    break;
                // VARCHAR is sortable unless the first row's value at col+1 starts with "SQLDEV:";
                // the break inside the if leaves the whole switch with false.
                case Types.VARCHAR: {
                    try {
                    String temp=mv.getValueAt(0, col+1).toString();
                    if(temp.indexOf("SQLDEV:")==0){    // values prefixed with SQLDEV: are not sortable
                        isSortable=false;
                        break;
                    }
                    } catch (Exception e1) {
                    // no value to inspect, treat the column as sortable
                    }
                    isSortable=true;
                    break;
                }
                default:
                    isSortable=false;
                    break;
                }
            }
            return isSortable;
        }

	/**
	 * Returns the installed result-set model after preparing it for a sort. Otherwise it returns a
	 * new empty model, which is not installed on the table.
	 */
	ODMrResultSetTableModel resetModelSorting() {
		ODMrResultSetTableModel tempModelRO = null;
		if (!(getModel() == null)
				&& (getModel() instanceof ODMrResultSetTableModel)) {
			tempModelRO = (ODMrResultSetTableModel) getModel();
			tempModelRO.prepareForSort();
		} else {
			tempModelRO = new ODMrResultSetTableModel();
		}
		return tempModelRO;
	}

	/**
	 * Key events first go to the navigation manager, then to normal JTable handling, then to the
	 * manager again.
	 */
	protected void processKeyEvent(KeyEvent e) {
		// Pre-process:
		if (_knm != null) {
			_knm.preProcessKeyEvent(e);
		}

		super.processKeyEvent(e);

		// Post-process:
		if (_knm != null) {
			_knm.postProcessKeyEvent(e);
		}
	}

	/**
	 * Queues the runnable on the event thread behind events already posted; setModel relies on
	 * this FIFO order.
	 */
	private static void invokeAfterRepaint(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	/**
	 * Installs the model directly through JTable.setModel. The current result-set model is not
	 * closed or detached, and the row header keeps it.
	 */
	public void displayLoadingStatus(GenericBaseTableModel model) {
		setSuperModel(model);
	}

	/**
	 * @see JTable#setModel
	 * 
	 */
	public void setModel(TableModel model) {
		// The old model is closed at once, but the new one is installed later, so until the queued
		// runnable runs getModel still returns the closed model.
		TableModel oldModel = getModel();
		if (oldModel != null && oldModel != model
				&& (oldModel instanceof ODMrResultSetTableModel)) {
			oldModel.removeTableModelListener(_tableModelListener);
			((ODMrResultSetTableModel) oldModel).close();
		}

		invokeAfterRepaint(new Runnable() {
			public void run() {
				setSuperModel(model);
				// Only a model with a connection gets the toolbar listener, is opened and is
				// shared with the row header; other models are just displayed.
				if ((model instanceof ODMrResultSetTableModel)
						&& (((ODMrResultSetTableModel) model).getConnection() != null)) {
					model.addTableModelListener(_tableModelListener);
					((ODMrResultSetTableModel) model).open();
					if (_rowHeader != null) {
						_rowHeader.setModel(model);
					}
				}
			}
		});

		if ((model instanceof ODMrResultSetTableModel)
				&& (((ODMrResultSetTableModel) model).getSQL() != null)) {
			// Queued after the install runnable, so it fires the structure change on the model
			// already shown. With auto-created columns this rebuilds the column model, and then
			// auto-resize is forced off again.
			invokeAfterRepaint(new Runnable() {
				public void run() {
					if (ODMrResultSetTable.this.getModel() != null) {
						((ODMrResultSetTableModel) model)
								.fireTableStructureChanged();
					}
					ODMrResultSetTable.this.applyDefaultSettings();
				}
			});
		}
	}

	/**
	 * Does the same work as setModel but runs synchronously, and opens the model positioned at
	 * rowNumber. The model must be non-null, because its connection is read directly.
	 */
	public void setModel(ODMrResultSetTableModel model, int rowNumber) {
		TableModel oldModel = getModel();
		if (oldModel != null && oldModel != model
				&& (oldModel instanceof ODMrResultSetTableModel)) {
			oldModel.removeTableModelListener(_tableModelListener);
			((ODMrResultSetTableModel) oldModel).close();
		}

		setSuperModel(model);
		if (model.getConnection() != null) {
			model.addTableModelListener(_tableModelListener);
			model.open(rowNumber);
			if (_rowHeader != null) {
				_rowHeader.setModel(model);
			}
		}

	}

	public JTable getRowHeader() {
		if (_rowHeader == null) {
			_rowHeader = new JTable();
			_rowHeader.setRowHeight(ROW_HEIGHT);
			_rowHeader
					.setColumnModel(new ODMrRowHeaderTableColumnModel(
							ROW_NUMBER_WIDTH, SwingConstants.RIGHT));
			// With no model yet, the header starts on an empty result-set model until setModel
			// supplies a real one.
			_rowHeader.setModel(getModel() == null ? new ODMrResultSetTableModel()
					: getModel());
			// Sharing the selection model makes rows selected in either table show as selected in
			// both.
			_rowHeader.setSelectionModel(getSelectionModel());
			_rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			_rowHeader.setColumnSelectionAllowed(false);
			_rowHeader.setCellSelectionEnabled(false);
			// The selection background is set to the plain background, so selected rows do not
			// highlight their numbers.
			_rowHeader.setSelectionBackground(_rowHeader.getBackground());
			_rowHeader.setMaximumSize(new Dimension(ROW_NUMBER_WIDTH,
					Integer.MAX_VALUE));

			// This hierarchy listener/event is to resolve when the _rowHeader
			// is
			// added to the scroll pane. Adding a change listener on the view
			// port to ensure they both scroll together.
			_rowHeader.addHierarchyListener(new HierarchyListener() {
				private JViewport view;

				// When you scroll the table, then scroll the _rowHeader
				// too so they always line up.
				private ChangeListener cl = new ChangeListener() {
					// Copies the row header viewport's vertical position onto the data table's
					// viewport, found by walking up from this table. For example, header y=400 and
					// table y=380 sets the table to y=400; x is never changed.
					public void stateChanged(ChangeEvent cle) {
						// Need to find the scroll pane.
						Container parent = getParent();
						while (parent != null) {
							if (parent instanceof JViewport) {
								JViewport otherView = (JViewport) parent; // The
																			// data
																			// table
								Point otherViewPos = otherView.getViewPosition();

								// Change the vertical so the _rowHeader stays in
								// line with the table.
								// Other process caused horizontal changes.
								Point rowHeaderViewPos = ((JViewport) cle
										.getSource()).getViewPosition();
								// Positions that already match are not set again, so the update
								// does not repeat itself.
								if (otherViewPos.y != rowHeaderViewPos.y) {
									otherViewPos.y = rowHeaderViewPos.y;
									otherView.setViewPosition(otherViewPos);
								}

								break; // have what we need
							}

							parent = parent.getParent(); // go up
						}
					}
				};

				public void hierarchyChanged(HierarchyEvent e) {
					// Need to find the scroll pane,
					Container parent = _rowHeader.getParent();
					while (parent != null) {
						if (parent instanceof JViewport) {
							// The listener is registered only when the viewport actually changes,
							// so repeated hierarchy events add no duplicates.
							if (view != parent) {
								if (view != null)
									view.removeChangeListener(cl);

								view = (JViewport) parent;

								// Restrict the size of this view, otherwise
								// could grow to the giant row header
								// causing it to be misaligned with the data
								// table.
								view.setPreferredSize(_rowHeader
										.getMaximumSize());

								// No point in adding if already
								// added.
								view.addChangeListener(cl);
							}
							break;
						}

						parent = parent.getParent(); // go up
					}
				}
			});
			// The fetch shortcuts are also bound here so they work while the row header has focus.
			_rowHeader.registerKeyboardAction(new ActionListener(){

				public void actionPerformed(ActionEvent e) {

					fetchAll();
				}
				
			}, "FetchAll", fetchAll, JComponent.WHEN_FOCUSED);
			_rowHeader.registerKeyboardAction(new ActionListener(){

				public void actionPerformed(ActionEvent e) {

					fetchAll();
				}
				
			}, "FetchAll", fetchEndAll, JComponent.WHEN_FOCUSED);
		}
		// A press on the row header switches to row selection, selects the row under the pointer,
		// and moves focus to the data table.
		_rowHeader.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {

				setColumnSelectionAllowed(false);
				setRowSelectionAllowed(true);
				ODMrRSTableHeaderMenu.select(
						ODMrResultSetTable.this.getSelectionModel(), e,
						ODMrResultSetTable.this.rowAtPoint(e.getPoint()));
				ODMrResultSetTable.this.requestFocusInWindow();

			}
		});
		return _rowHeader;
	}

	// ... This approach leaves a large empty space
	public JTable getDummyRowHeader() {
		JTable rh = new JTable();
		rh.setRowHeight(ROW_HEIGHT);
		rh.setColumnModel(new ODMrRowHeaderTableColumnModel());
		rh.setModel(getModel());
		rh.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		rh.setColumnSelectionAllowed(false);
		rh.setCellSelectionEnabled(false);

		rh.setSelectionBackground(rh.getBackground());
		rh.setMaximumSize(new Dimension(2000, Integer.MAX_VALUE));
		rh.setFillsViewportHeight(true);
		return rh;
	}

	
	/**
	 * Does nothing for non-result-set models. It starts a threaded fetch, then a self-reposting
	 * event-thread task restores the threaded flag and scrolls whenever the loaded count changes.
	 * It keeps polling until allFetched is true.
	 */
	public void fetchAll(){
	
		TableModel mdl=getModel();
		if(!(mdl instanceof ODMrResultSetTableModel))return;
		final ODMrResultSetTableModel rsmdl=(ODMrResultSetTableModel)mdl;
		final boolean priorThread=rsmdl.getThreaded();
		rsmdl.setThreaded(true);
		rsmdl.fetchAll();
		SwingUtilities.invokeLater(new Runnable() {
			int lastScroll=0;
			public void run() {
				rsmdl.setThreaded(priorThread);
				// lastScroll starts at 0, so the first load scrolls. With 50 rows loaded it
				// scrolls to row 50 and records 50; an unchanged count skips scrolling. Row 50 is
				// one past the last row, for which JTable gives a rectangle at the table's bottom
				// edge.
				if(lastScroll!=rsmdl.getLoadedCount()){
					scrollToRow(rsmdl.getLoadedCount());
					lastScroll=rsmdl.getLoadedCount();
				}
				if(!rsmdl.allFetched()){
					SwingUtilities.invokeLater(this);
				}
			}
		});
		
	}
	
	
	/**
	 * Scrolls the enclosing viewport to the given row.
	 * 
	 * @param row
	 */
	public void scrollToRow(int row) {

		int index1 = row;
		JViewport myScrollPane=(JViewport)this.getParent();
		Rectangle nextVisibleRect = getCellRect(index1, 0, true);
		Rectangle currentVisibleRect = myScrollPane.getViewRect();
		nextVisibleRect.setLocation(nextVisibleRect.x - currentVisibleRect.x,
				nextVisibleRect.y - currentVisibleRect.y);
		myScrollPane.scrollRectToVisible(nextVisibleRect);

	}


	/**
	 * Called while a header column is dragged. Only the pointer's x is tested against the visible
	 * area, and if it falls outside, the table scrolls sideways to reach it.
	 */
	public void autoScrollColumn(Point pt) {
		Rectangle currentRect = this.getVisibleRect();
		Rectangle curRct = new Rectangle(currentRect.x, currentRect.y,
				currentRect.width, currentRect.height);

		if (!curRct.contains(pt.x, curRct.y)) {
			this.scrollRectToVisible(new Rectangle(pt.x, curRct.y, 0, 0));
		}
	}

	/**
	 * Overrides JTable's select-all. A background worker fetches every row under a wait cursor;
	 * afterwards the selection is made, the cursor is restored and _worker is cleared.
	 */
	public void selectAll() {

		synchronized (LOCK) {
			_worker = new NamedSwingWorker("SelectAll") {
				public Object construct() {

					Ide.getMainWindow().setCursor(
							new Cursor(Cursor.WAIT_CURSOR));
					TableModel mv = ODMrResultSetTable.this.getModel();
					if (mv instanceof ODMrResultSetTableModel) {
						((ODMrResultSetTableModel) mv).fetchAll();
					}
					return this;
				}

				public void finished() {

					superSelectAll();
					Ide.getMainWindow().setCursor(
							new Cursor(Cursor.DEFAULT_CURSOR));
					synchronized (LOCK) {
						_worker = null;
					}
				}
			};
			_worker.start();
		}
	}

	/**
	 * Lets the worker reach JTable.selectAll directly; calling selectAll there would start yet
	 * another worker.
	 */
	private void superSelectAll() {
		super.selectAll();
	}

	/**
	 * Bypasses this class's setModel, so nothing is closed, opened, deferred or hooked to the row
	 * header.
	 */
	public void setSuperModel(TableModel model) {
		super.setModel(model);
	}

	/**
	 * Each command sets the adapter's null string to empty before it runs. "Copy.With.Header"
	 * passes flags false and true to copyToClipboard.
	 */
	private ActionListener _copyListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().compareTo(
					"Copy") == 0) {
				_copyAdapter.setNullString("");
				_copyAdapter.copyToClipboard();
			} else if ((e.getActionCommand().compareTo(
					"Paste") == 0)) {
				_copyAdapter.setNullString("");
				_copyAdapter.pasteToJTable();
			} else if (e.getActionCommand().compareTo(
					"Copy.With.Header") == 0) {
				_copyAdapter.setNullString("");
				_copyAdapter.copyToClipboard(false, true);
			}

		}
	};

	/**
	 * Keeps only the column with model index 0, the row-number column; addColumn drops all other
	 * auto-created columns, so the header stays one column wide.
	 */
	private class ODMrRowHeaderTableColumnModel extends
			DefaultTableColumnModel {
		private static final long serialVersionUID = 1L;
		/**
		 * A value of -1 means no cap; the no-argument constructor leaves it that way with left
		 * alignment.
		 */
		private int maxwidth = -1;
		private int alignment = SwingConstants.LEFT;

		ODMrRowHeaderTableColumnModel(int maxwidth, int alignment) {
			this.maxwidth = maxwidth;
			this.alignment = alignment;
		}

		ODMrRowHeaderTableColumnModel() {
		}

		/**
		 * Returns null for an index past the end, where the default model would throw.
		 */
		public TableColumn getColumn(int columnIndex) {
			TableColumn retVal = null;
			if (columnIndex < getColumnCount()) {
				retVal = tableColumns.elementAt(columnIndex);
			}
			return retVal;
		}

		@Override
		public void addColumn(TableColumn aColumn) {
			if (aColumn.getModelIndex() == 0) {
				aColumn.setCellRenderer(
						(alignment == SwingConstants.RIGHT) ? ODMrRowHeaderCellRenderer.INSTANCE_RIGHT_ALIGNMENT
								: ODMrRowHeaderCellRenderer.INSTANCE_LEFT_ALIGNMENT

				);
				if (maxwidth != -1)
					aColumn.setMaxWidth(maxwidth);
				super.addColumn(aColumn);
			}
		}
	}

	/**
	 * Two shared instances, one per alignment, are chosen by the header column model. Each adds 2
	 * pixels of right padding inside the cell's existing border.
	 */
	private static class ODMrRowHeaderCellRenderer extends
			DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		static final ODMrRowHeaderCellRenderer INSTANCE_RIGHT_ALIGNMENT = new ODMrRowHeaderCellRenderer(
				SwingConstants.RIGHT);
		static final ODMrRowHeaderCellRenderer INSTANCE_LEFT_ALIGNMENT = new ODMrRowHeaderCellRenderer(
				SwingConstants.LEFT);
		static final Dimension SORT_ICON_SIZE = new Dimension(9, 5);
		private int alignment = SwingConstants.RIGHT;

		ODMrRowHeaderCellRenderer(int alignment) {
			this.alignment = alignment;
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Alignment is reapplied on each call because every instance is shared by all header
			// cells.
			setHorizontalAlignment(this.alignment);
			JLabel comp = (JLabel) super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			Border b = comp.getBorder();
			if (b != null) {
				b = BorderFactory.createCompoundBorder(b,
						BorderFactory.createEmptyBorder(0, 0, 0, 2));
			}
			comp.setBorder(b);
			return comp;
		}

		public void paint(Graphics g) {
			super.paint(g);
		}
	}

	/**
	 * Queued by setModel after each structure refresh, so rebuilt columns keep their set widths.
	 */
	void applyDefaultSettings() {
		setAutoResizeMode(AUTO_RESIZE_OFF);
	}

	/**
	 * Takes the widest of the header text and every loaded row's rendered value, capped at 200
	 * pixels. For example, header 80 and widest cell 150 gives 150, while a widest cell of 260
	 * gives 200. Result-set models are measured only over rows already fetched.
	 */
	int getRequiredColumnWidth(TableColumn tc) {
		int colRequiredWidth = 0;
		int colIndex = getColumnModel().getColumnIndex(tc.getIdentifier());
		TableCellRenderer hr = getDefaultRenderer(tc.getClass());
		Component hc = hr.getTableCellRendererComponent(this,
				tc.getIdentifier(), false, false, -1, colIndex);
		int wid = (int) hc.getPreferredSize().getWidth();
		colRequiredWidth = wid;
		int rs = getModel() instanceof ODMrResultSetTableModel ? ((ODMrResultSetTableModel) getModel())
				.getLoadedCount() : this.getRowCount();
		for (int r = 0; r < rs; r++) {
			if (colIndex < this.getColumnCount()) {
				Component comp = getCellRenderer(r, colIndex)
						.getTableCellRendererComponent(this,
								this.getValueAt(r, colIndex), false, false, r,
								colIndex);
				colRequiredWidth = Math.max(colRequiredWidth, (int) comp
						.getPreferredSize().getWidth());
			}
		}
		if (colRequiredWidth > 200) {
			colRequiredWidth = 200;
		}
		return colRequiredWidth;
	}

	public String getRawColumnName(int column) {
		return this.getModel() instanceof ODMrResultSetTableModel ? ((ODMrResultSetTableModel) this
				.getModel()).getRawColumnName(column) : null;
	}

	/**
	 * Shows a header tooltip with the raw column name only when the column is narrower than that
	 * name needs. Only the width of the table's cell rectangle is used: width 60 against a
	 * 90-pixel name shows it, width 120 shows nothing.
	 */
	protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel) {
			private static final long serialVersionUID = 1L;

			public String getToolTipText(MouseEvent e) {

				// Modify the ToolTip text based on where the mouse is.
				Point p = e.getPoint();
				int viewColumn = this.columnAtPoint(p);
				int rowIndex = rowAtPoint(p);
				Rectangle cellRect = getCellRect(rowIndex, viewColumn, false);
				int columnIndex = columnModel.getColumnIndexAtX(p.x);

				if (!(columnIndex == -1
								|| !(ODMrResultSetTable.this.getModel() instanceof ODMrResultSetTableModel))) {
					javax.swing.JLabel tmp = new javax.swing.JLabel(
							((ODMrResultSetTableModel) ODMrResultSetTable.this
									.getModel()).getRawColumnName(columnIndex));
					int rqdWd = new Double(tmp.getPreferredSize().getWidth())
							.intValue();
					return (cellRect.width > rqdWd) ? null
							: ((ODMrResultSetTableModel) ODMrResultSetTable.this
									.getModel()).getRawColumnName(columnIndex);

				} else {
					return null;
				}
			}
		};
	}

	/**
	 * Reports no rows while no model is set.
	 */
	public int getRowCount() {
		if (getModel() == null) {
			return 0;
		}
		return super.getRowCount();
	}


	/**
	 * Before editing starts, full cell selection is restored, undoing the column-only or row-only
	 * mode set by header clicks.
	 */
	public boolean editCellAt(int row, int column, EventObject e) {
		
			setCellSelectionEnabled(true);
			setColumnSelectionAllowed(true);
			setRowSelectionAllowed(true);
			return super.editCellAt(row, column, e);
		
	}
		
	/**
	 * Ignored for non-result-set models, and then _where is left unchanged.
	 */
	public void setWhere(String where){
		TableModel mv=this.getModel();
		if(!(mv instanceof ODMrResultSetTableModel))return;
		((ODMrResultSetTableModel)mv).setWhere(where);
		this._where=where;
	}
	
	public String getWhereClause(){
		return _where;
	}
	
	public String getColumnDBName(int col){
		TableModel mv=this.getModel();
		if(!(mv instanceof ODMrResultSetTableModel))return null;
		return ((ODMrResultSetTableModel)mv).getRawColumnName(col);
	}
	
	public void setOrderBy(String orderBy){
		TableModel mv=this.getModel();
		if(!(mv instanceof ODMrResultSetTableModel))return;
		((ODMrResultSetTableModel)mv).setOrderBy(orderBy);	
	}
	
	public void interruptSorting(){
		TableModel mv=this.getModel();
		if(!(mv instanceof ODMrResultSetTableModel))return;
		((ODMrResultSetTableModel)mv).interruptSorting();
	}
	
	/**
	 * Any model event re-enables a disabled table and resets the parent panel's cursor before
	 * normal processing.
	 */
	public void tableChanged(TableModelEvent e) {
		if(!this.isEnabled()){
			this.setEnabled(true);
			parentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		super.tableChanged(e);
	}

	/**
	 * Single column model showing a loading message.
	 */
	class LoadingTableModel extends GenericBaseTableModel {
		private Vector<String> _data;
		
		public LoadingTableModel() {
			super();
			_data = new Vector<String>();
			setColumnIdentifiers(_colNames);

			String running = DataLrb.get("DATA_VIEWER_EDITOR_LOADING");
			_data.add(running);
			setRowCount(_data.size());
			setColumnCount(_colNames.size());
		}

		public void showLoading(){
			_data.clear();
			String running = DataLrb.get("DATA_VIEWER_EDITOR_LOADING");
			_data.add(running);
			setRowCount(_data.size());
			fireTableDataChanged();
		}
		
		public Class<?> getColumnClass(int c){
			return String.class;
		}

		/**
		 * Only column 0 is valid, and a null row value is shown as an empty string.
		 */
		public Object getValueAt(int row, int column) {
			assert (column >= 0 && column < getColumnCount()) : "column out of bounds!";
			assert (row >= 0 && row < getRowCount()) : "row out of bounds!";
			String rowData = (String) _data.get(row);
			
			String retval = null;

			switch (column) {
			case _COLUMN_NAME:
				retval = rowData;
				break;
			default:
				assert (false) : "Out of bounds column when accessing coefficients";
				break;
			}
			if (retval == null)
				return "";
			else
				return retval;
		}

		public static final int _COLUMN_NAME = 0;
	}
	/**
	 * One localized header name, filled in by the static block and shared by every loading model.
	 */
	private static Vector<String> _colNames;
	
	static {
		_colNames = new Vector<String>();
		_colNames.add(DataLrb.get("DATA_VIEWER_COLUMN_NAME"));
	}

}
