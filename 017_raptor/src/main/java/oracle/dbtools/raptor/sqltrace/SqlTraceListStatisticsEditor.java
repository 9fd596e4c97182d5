/*
 * Shows per-statement timing statistics from a SQL trace file in a table with eight columns: SQL
 * text, execution count, then min, max, mean, median, standard deviation and total time. The first
 * call to getGUI, update or getFixedTopMargin builds the table, the toolbar and the first load.
 * After that, the search field, the cursor-level combo box, the system checkbox and a double-click
 * on a header each re-run loadCursors. loadCursors queues a background task whose event-thread
 * step rebuilds the model rows from the node's trace file. Sort state is kept twice: as table
 * client properties, which the header renderer reads to pick icons, and in _sortCol/_sortDir,
 * which loadCursors reads to order the rows.
 */
package oracle.dbtools.raptor.sqltrace;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.dbtools.raptor.Messages_Tuning;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.IPopupSupplier;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;
import oracle.dbtools.raptor.sqltrace.parser.Stat;
import oracle.dbtools.raptor.sqltrace.parser.TraceFile;
import oracle.dbtools.raptor.sqltrace.ui.renderer.MultiLineTextCellEditor;
import oracle.dbtools.raptor.sqltrace.ui.renderer.MultiLineTextRenderer;
import oracle.dbtools.raptor.sqltrace.ui.renderer.SqlTraceTimeRenderer;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

public class SqlTraceListStatisticsEditor extends Editor implements
		IPopupSupplier {

	/**
	 * Client property key for the sorted column, stored as an Integer. The header renderer reads
	 * it back by casting to Integer.
	 */
	protected static final Object SORT_COL_IDX = "COL_SORT_IDX";
	/**
	 * Client property key for the sort direction, which is always one of "A", "D" or "" because
	 * only sort writes it.
	 */
	protected static final Object SORT_DIRECTION = "COL_SORT_DIRECTION";
	private JComponent _ui;
	private Toolbar _toolBar;
	private DefaultTableModel _model;
	private JComboBox _filter;
	private JScrollPane _sp;
	private JCheckBox _includeSys;
	/**
	 * Text from the search field. It stays null until the first search. A value wrapped in slashes
	 * is treated as a regular expression by loadCursors.
	 */
	protected String _filterText;
	private JTable _table;
	private SqlTraceEditorNode _node;
	private SqlTraceTimeRenderer _renderer;
	/**
	 * Copy of the sorted column index, used by loadCursors. It is meaningful only while _sortDir
	 * is non-empty.
	 */
	private int _sortCol;
	/**
	 * Null before any header double-click and "" after a third click on the same column. In both
	 * cases loadCursors leaves rows in trace-file order.
	 */
	private String _sortDir;
	  

	public SqlTraceListStatisticsEditor() {
		super();
	}

	public void open() {
	}

	/**
	 * Runs only once, because every path after the first return early while _ui is set. _node is
	 * assigned and initToolbar runs before loadCursors because the queued row builder reads _node,
	 * _filter and _includeSys. Running loadCursors first would dereference null fields.
	 */
	private void init() {
		if (_ui == null) {
		    setToolbarVisible(true);
			_table = new JTable();
			TableColumnChooser.install(_table);
			SqlTraceEditorNode node = (SqlTraceEditorNode) getContext()
					.getNode();
			_node = node;
			_model = (DefaultTableModel) _table.getModel();
			_table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			// The column order here must match the order in which loadCursors adds values to each
			// row vector. sortCursors also indexes row vectors by these positions.
			_model.addColumn(Messages_Tuning
					.getString("SqlTraceListStatisticsEditor.2"));
			_model.addColumn(Messages_Tuning
					.getString("SqlTraceListStatisticsEditor.3"));
			_model.addColumn(Messages_Tuning
					.getString("SqlTraceListStatisticsEditor.4"));
			_model.addColumn(Messages_Tuning
					.getString("SqlTraceListStatisticsEditor.5"));
			_model.addColumn(Messages_Tuning
					.getString("SqlTraceListStatisticsEditor.6"));
			_model.addColumn(Messages_Tuning
					.getString("SqlTraceListStatisticsEditor.7"));
			_model.addColumn(Messages_Tuning
					.getString("SqlTraceListStatisticsEditor.8"));
			_model.addColumn(Messages_Tuning
					.getString("SqlTraceListStatisticsEditor.9"));
			
			// A fixed 50-pixel height applies to every row, which leaves room for the multi-line
			// SQL text in column 0.
			_table.setRowHeight(50);

			_table.getColumnModel().getColumn(0).setMinWidth(100);
			_table.getColumnModel().getColumn(0).setPreferredWidth(200);
			_table.getColumnModel().getColumn(0).setResizable(true);

			_table.setShowGrid(true);

			// One renderer is shared by the time columns 2 to 7, so changing its time factor from the
			// units combo box rescales all of them at once; column 1 is the execution count.
			_renderer = new SqlTraceTimeRenderer();
			_renderer.setTimeFactor(1000000);
			// Columns 1 to 7 are pinned to 65 pixels and cannot be resized, so the SQL column
			// takes any extra width.
			for (int i = 1; i < 8; i++) {
				if (i > 1)
					_table.getColumnModel().getColumn(i).setCellRenderer(_renderer);
				_table.getColumnModel().getColumn(i).setResizable(false);
				_table.getColumnModel().getColumn(i).setPreferredWidth(65);
				_table.getColumnModel().getColumn(i).setMaxWidth(65);
			}
			// A column shows the ascending or descending icon only when SORT_COL_IDX names it.
			// Every other column, and the sorted column with direction "", shows the neutral icon.
			// sort always sets both properties together, so SORT_DIRECTION is non-null whenever
			// SORT_COL_IDX is.
			_table.getTableHeader().setDefaultRenderer(new DefaultTableCellRenderer(){
				public Component getTableCellRendererComponent(JTable table,
						Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
					
			 		Component tableCellRendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
					if(table.getClientProperty(SORT_COL_IDX) != null && ((Integer)table.getClientProperty(SORT_COL_IDX)).intValue() == column){ 
						 if(table.getClientProperty(SORT_DIRECTION).toString().equals("A")){ 
							 ((JLabel)tableCellRendererComponent).setIcon(RaptorImagesArb.getIcon("SORTASCENDING_ENA")); 
						 }else if(table.getClientProperty(SORT_DIRECTION).toString().equals("D")){ 
							 ((JLabel)tableCellRendererComponent).setIcon(RaptorImagesArb.getIcon("SORTDESCENDING_ENA")); 
						 }else{ 
							 ((JLabel)tableCellRendererComponent).setIcon(RaptorImagesArb.getIcon("SORTNONE_ENA")); 
						 } 
					 }else{ 
							 ((JLabel)tableCellRendererComponent).setIcon(RaptorImagesArb.getIcon("SORTNONE_ENA")); 
					 } 
					((JLabel)tableCellRendererComponent).setBackground(_table.getParent().getBackground());
				    ((JLabel)tableCellRendererComponent).setBorder(UIManager.getBorder("TableHeader.cellBorder")); //$NON-NLS-1$
					return tableCellRendererComponent;
				}
			});
			_table.getTableHeader().addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e) {
					// Only double-clicks sort. Single clicks on the header are left to other
					// listeners.
					if(e.getClickCount() == 2){
						 
						int colIndex = (((JTable) _table.getTableHeader().getTable())) .columnAtPoint(e.getPoint()); 
						sort(colIndex); 
					}
				}
				
			});
			
			_table.getColumnModel().getColumn(0).setCellRenderer(new MultiLineTextRenderer());
			// Registered for Object.class, so this editor applies to every column that has no more
			// specific editor.
			_table.setDefaultEditor(Object.class, new MultiLineTextCellEditor());
			initToolbar();
			loadCursors();
			JScrollPane panel = new JScrollPane();
			panel.setViewportView(_table);
			_ui = panel;
		}
	}

	/**
	 * Cycles the direction for a repeated column as A, then D, then "", then back to A. For
	 * example, three double-clicks on column 3 give "A", "D" and then "", which restores
	 * trace-file order. A double-click on a different column always starts at "A".
	 */
	private void sort(int colIdx){
		String direction = "A";
		if(_table.getClientProperty(SORT_COL_IDX) != null){
			int col = ((Integer)_table.getClientProperty(SORT_COL_IDX)).intValue();
			String dir = (String)_table.getClientProperty(SORT_DIRECTION);
			
			if(col == colIdx){
				if(dir == null || dir.equals("")){
					direction = "A";
				}else{
					if(dir.equals("A")){
						direction = "D";
					}else if(dir.equals("D")){
						direction = "";
					}
				}
			}else{
				direction = "A";
			}
		}
		// The int autoboxes to Integer, which is the type the header renderer casts back to.
		_table.putClientProperty(SORT_COL_IDX,colIdx);
		_table.putClientProperty(SORT_DIRECTION,direction);
		
		_sortCol = colIdx;
		_sortDir = direction;
		// Reloads rather than sorting the current rows, because direction "" has to bring back the
		// unsorted trace-file order.
		loadCursors();
		
	}
	/**
	 * The null check keeps a single toolbar even though both init and getFixedTopMargin call this
	 * method.
	 */
	private void initToolbar() {

		if (_toolBar == null) {
			_toolBar = new Toolbar();

			final JComboBox times = new JComboBox();
			DefaultComboBoxModel cModel = (DefaultComboBoxModel) times
					.getModel();
			
			cModel.addElement("s");
			cModel.addElement('\u0173' + "s");
			times.setSize(20, times.getHeight());
			times.setMaximumSize(new Dimension(100,30));
			// Only SELECTED events act, so each change applies one factor. Index 0 sets 1000000
			// and index 1 sets 0 on the shared renderer. A repaint is enough because the renderer
			// applies the factor at paint time and the model values stay unchanged.
			times.addItemListener(new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						if (times.getSelectedIndex() == 0) {
							_renderer.setTimeFactor(1000000);
						} else if (times.getSelectedIndex() == 1) {
							_renderer.setTimeFactor(0);
						}
						getGUI().repaint();
					}

				}
			});

			_filter = new JComboBox();
			DefaultComboBoxModel model = (DefaultComboBoxModel) _filter
					.getModel();

			model
					.addElement(Messages_Tuning
							.getString("SqlTraceListCursorsEditor.6"));
			model
					.addElement(Messages_Tuning
							.getString("SqlTraceListCursorsEditor.7"));
			model
					.addElement(Messages_Tuning
							.getString("SqlTraceListCursorsEditor.8"));
			// Index 1 is the default. In loadCursors it keeps only cursors with dependency level
			// 0, while index 0 keeps all levels and index 2 keeps levels above 0.
			_filter.setSelectedIndex(1);

			// One listener is shared by the level combo box and the system checkbox. It reloads on
			// every item event without checking the state change.
			ItemListener listener = new ItemListener() {

				public void itemStateChanged(ItemEvent e) {
					loadCursors();
				}
			};

			_filter.addItemListener(listener);
			// Capping the maximum at the minimum size stops the toolbar from stretching the combo
			// box.
			_filter.setMaximumSize(_filter.getMinimumSize());

			_includeSys = new JCheckBox(Messages_Tuning
					.getString("SqlTraceListCursorsEditor.9"));
			_includeSys.setSelected(false);
			_includeSys.addItemListener(listener);

			// Setting the minimum, preferred and maximum sizes to the same 150-pixel width keeps
			// the search field at a fixed width.
			final SearchField sf = new SearchField();
			Dimension size = sf.getPreferredSize();
			size.setSize(150, size.height);
			sf.setMinimumSize(size);
			sf.setPreferredSize(size);
			sf.setMaximumSize(size);
			sf.addSearchListener(new SearchListener() {

				public void searchCategoryChanged(SearchEvent paramSearchEvent) {
				}

				// The filter is applied only when a search is performed, not on each keystroke.
				// Text that is blank after trimming shows every row again.
				public void searchPerformed(SearchEvent paramSearchEvent) {
					_filterText = sf.getText();
					loadCursors();
				}

			});
			
			// i is the insertion position. Items are added left to right, and the trailing glue
			// takes up the spare width so the controls stay at the left.
			int i = 0;
			_toolBar.addComponent(sf, i++);
			_toolBar.addComponent(new JLabel(
					Messages_Tuning.getString("SqlTraceListCursorsEditor.20")),
					i++);
			_toolBar.addComponent(times, i++);
			_toolBar.addComponent(new JLabel(
					Messages_Tuning.getString("SqlTraceListCursorsEditor.21")),
					i++);
			_toolBar.addComponent(_filter, i++);
			_toolBar.addComponent(_includeSys, i++);
			_toolBar.addComponent(Box.createHorizontalGlue(), i++);
		}
	}

	/**
	 * Builds a hover component that depends on the value's type. A SqlCursor gets a label with its
	 * text, and a non-empty ArrayList whose first element is a Stat gets a label. A String gets a
	 * wrapping multi-line label sized to its content. Any other value returns null.
	 */
	public Component getPopup(Object component) {
		Object obj = null;
		if (component instanceof SqlCursor) {
			JLabel label = new JLabel(component.toString());
			obj = label;
		} else if (component instanceof ArrayList
				&& ((ArrayList) component).size() > 0
				&& ((ArrayList) component).get(0) instanceof Stat) {
			StringBuilder b = new StringBuilder("<html>");
			
			String line = "%8d-%s<br>";
			JLabel label = new JLabel();
			label.setBackground(Color.WHITE);
			label.setText(b.toString());
			Dimension dim =label.getPreferredSize();
			label.setMinimumSize(new Dimension(250, 100));
			obj = label;
		} else if(component instanceof String){
			MultiLineLabel mlLabel = new MultiLineLabel();
			mlLabel.setText(component.toString());
			mlLabel.setBackground(Color.WHITE);
			mlLabel.setForceWrapping(true);
			
			String pkg = component.toString();
			String[] lines = pkg.split("\n");
			// The row count is the line count plus 2, capped at 21. For example, 5 lines give 7
			// rows and 30 lines give 21 rows.
			if(lines.length < 20){
				mlLabel.setMinimumRows(lines.length  + 2);
			}else{
				mlLabel.setMinimumRows(21);
			}
			mlLabel.setOpaque(true);
			
			// Scans at most the first 20 lines and widens the label to a line's length plus 10
			// whenever that line is longer than the current minimum. For example, lines of 40 and
			// then 45 characters set the minimum to 50, and the second line leaves it unchanged.
			for(int i = 0; i < 20; i++){
				if(lines.length > i){
					if(mlLabel.getMinimumColumns() < lines[i].length()){
						mlLabel.setMinimumColumns(lines[i].length() + 10);
					} 
				}
			}
			obj = mlLabel;
		}
		if (obj != null && obj instanceof JTable) {
			if (_sp == null) {
				_sp = new JScrollPane((Component) obj);
				_sp
						.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			}
			_sp.setViewportView((Component) obj);
			if (_sp.getPreferredSize() != ((Component) obj)
					.getPreferredSize()) {
				_sp.setPreferredSize(((JTable) obj).getPreferredSize());

				_sp.setMinimumSize(((JTable) obj).getPreferredSize());
			}
			obj = _sp;
		}
		return (Component) obj;
	}

	public Component getGUI() {
		init();

		return _ui;
	}

	/**
	 * The view builds its own JScrollPane around the table. These attributes tell the host not to
	 * add scroll bars or scrolling of its own.
	 */
	public Object getEditorAttribute(String target) {

		if ("horizontal_scrollbar_policy".equals(target)) {
			return new Integer(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		}
		if ("vertical_scrollbar_policy".equals(target)) {
			return new Integer(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		}

		if ("scrollable".equals(target)) {
			return Boolean.FALSE;
		}

		return super.getEditorAttribute(target);
	}

	/**
	 * Only builds the view if it is missing. Rows are not reloaded here.
	 */
	public void update(Object source, UpdateMessage message) {
		init();
	}

	/**
	 * The toolbar is shown above the table. Calling init as well makes sure the table exists and
	 * that the first load has been queued.
	 */
	public Component getFixedTopMargin() {
		initToolbar();
		init();
		return _toolBar;
	}

	public void loadCursors() {
		// The trace file is read off the event thread as a cancellable task; the model's data
		// vector is then rebuilt in place on the event thread.
		final RaptorTask<Object> task = new RaptorTask<Object>(Messages_Tuning
				.getString("SqlTraceListCursorsEditor.29"), true,
				IRaptorTaskRunMode.TASKVIEWER) {
			protected Object doWork() throws TaskException {
				TraceFile tf = _node.getTraceFile();
				// The rows are rebuilt on the event thread, so painting never sees them half filled.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
					// The data vector is the model's live storage, so clearing it and adding rows
					// changes the model directly. The fireTableDataChanged call at the end is what
					// tells the table to redraw.
					Vector dat = _model.getDataVector();
					dat.removeAllElements();
					List<SqlCursor> cursors = _node.getTraceFile().getCursors();
					for (SqlCursor cursor : cursors) {
						// The level filter is read on the event thread while the rows are built,
						// so it reflects the selection at build time rather than when the task was
						// queued.
						int filterIdx = _filter.getSelectedIndex();
						boolean add = false;

						if (filterIdx == 0) {
							add = true;
						} else if (filterIdx == 1) {
							if (cursor.getDepLevel() == 0) {
								add = true;
							}
						} else if (filterIdx == 2) {
							if (cursor.getDepLevel() > 0) {
								add = true;
							}
						}

						// A uid of 0 overrides the level filter. Such a cursor appears only when
						// the system checkbox is selected, and then it appears even at a level the
						// combo box would exclude.
						if (cursor.getUid() == 0) {
							if (_includeSys.isSelected()) {
								add = true;
							} else {
								add = false;
							}
						}

						// The text filter can only remove rows that passed the earlier checks.
						// Plain text matches case-insensitively anywhere in the SQL. For a pattern
						// such as /select.*dual/, newlines are replaced by spaces and find is run
						// case-insensitively. An invalid pattern makes Pattern.compile throw
						// PatternSyntaxException on the event thread.
						if (add && _filterText != null
								&& _filterText.trim().length() > 0) {
							// a filter enclosed in slashes is a regular expression
							if (_filterText.length() > 1
									&& _filterText.charAt(0) == '/'
									&& _filterText.charAt(_filterText.length() - 1) == '/') {
								String regex = _filterText.substring(1,
										_filterText.length() - 1);
								String query = cursor.getSQL();
								Pattern pattern = Pattern
										.compile(
												regex,
												Pattern.MULTILINE
														| Pattern.CASE_INSENSITIVE);
								Matcher matcher = pattern.matcher(query
										.replaceAll("\n", " "));
								add = matcher.find();
							} else if (cursor
									.getSQL()
									.toLowerCase()
									.indexOf(_filterText.toLowerCase()) == -1) {
								add = false;
							}
						}
						if (add) {
							Vector row = new Vector();

							row.add(cursor.getSQL());
							
							row.add(cursor.getExecuteCount());
							row.add(cursor.getMinTime()); 
							row.add(cursor.getMaxTime());
							row.add(cursor.getMean());
							row.add(cursor.getMedian());
							row.add(cursor.getStdDev());
							row.add(cursor.getTotalTime());
							dat.add(row);
						}
					}
				    // Sorting runs after filtering and before the change event fires, so the table
				    // sees the rows already in their final order.
				    if(_sortDir != null && !_sortDir.equals("")){
				    	sortCursors(_table, _model, _sortCol, _sortDir);
				    }
					_model.fireTableDataChanged();
					}
				});
				return null;
			}
		};
		task.setCancellable(true);
		RaptorTaskManager.getInstance().addTask(task);
	}

	/**
	 * Delegates to the view's container, which builds the view first if needed.
	 */
	public Component getComponentAt(Point point) {
		Component comp = getGUI();
		Component c = comp.getComponentAt(point);
		return c;
	}
	
	/**
	 * Sorts the row vectors in place by their element at colIndex. Values that are not Comparable
	 * compare as equal. A nonzero result is negated unless the direction is "D". Collections.sort
	 * is stable, so rows that compare as equal keep their trace-file order.
	 */
	public void sortCursors(JTable table, DefaultTableModel model,
			final int colIndex, final String sortDirection){
		Vector rows = model.getDataVector();
		TableColumnModel colModel = table.getColumnModel();
		Collections.sort(rows, new Comparator<Object>(){
			public int compare(Object obj1, Object obj2) {
				Object o1 = ((java.util.Vector) obj1).get(colIndex);
				Object o2 = ((java.util.Vector) obj2).get(colIndex);
				int comp = 0;
				if (o1 instanceof java.lang.Comparable)
					comp = ((java.lang.Comparable) o1).compareTo(o2);
			
				if(comp != 0 && !sortDirection.equals("D")){
						comp *= -1;
				}
				return comp;
			}
			});	
	}
}
