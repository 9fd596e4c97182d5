/*
 * Shows the cursors of a trace file as rows in a table, with a toolbar that filters, searches and
 * sorts them. The first request for the GUI builds the table once. A background task then loads
 * the trace file and, back on the event thread, decides from the cursors' data which optional
 * columns exist before the first fill. Every toolbar change calls loadCursors, which rebuilds the
 * model's rows on the event thread from the current filter, system-user checkbox, search text and
 * sort fields, then sorts them in place. Each row carries the cursor object itself, which the sort
 * comparator finds by type.
 */
package oracle.dbtools.raptor.sqltrace;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.Messages_Tuning;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.MouseMotionTooltipListener;
import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;
import oracle.dbtools.raptor.sqltrace.ui.StatisticsSummaryTable;
import oracle.dbtools.raptor.sqltrace.ui.TracePopupProvider;
import oracle.dbtools.raptor.sqltrace.ui.WaitSummaryTable;
import oracle.dbtools.raptor.sqltrace.ui.renderer.MultiLineTextCellEditor;
import oracle.dbtools.raptor.sqltrace.ui.renderer.MultiLineTextRenderer;
import oracle.dbtools.raptor.sqltrace.ui.renderer.SqlCursorRenderer;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.ui.balloon.Balloon;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

/**
 * <p>
 * An editor showing the list of SQL cursors of a trace file.
 * </p>
 */
public class SqlTraceListCursorsEditor extends Editor
{

  /**
   * Holds the table once init has built it; null means the GUI is not built yet, which is what
   * init checks.
   */
  private JComponent _ui;

  Balloon balloon = new Balloon();

  private Toolbar _toolBar;


  private SqlCursorRenderer _renderer;

  private DefaultTableModel _model;


  /**
   * Taken from the editor context in init; every read of the trace file goes through this node.
   */
  private SqlTraceEditorNode _node;


  private JComboBox _filter;

  private StatisticsSummaryTable _cp;

  private WaitSummaryTable _ws;

  private JScrollPane _sp;

  /**
   * Set once per build from the loaded cursors: each flag is true when at least one cursor has a
   * non-empty wait summary, non-empty stats, or total CPU above zero. The flags fix both which
   * columns exist and which cells each row holds, so buildTable and loadCursors must agree on
   * them.
   */
  private boolean _hasWaits;

  private boolean _hasStats;

  private boolean _hasTimes;

  private JCheckBox _includeSys;
  /**
   * Text from the last search; null until the first search, and blank text turns the text filter
   * off.
   */
  protected String _filterText;

  /**
   * Index into the sort-by choices passed to sortCursors; it stays 0 until the sort-by combo fires
   * a selection.
   */
  private int _sortBy = 0;
  /**
   * Non-zero reverses every comparison in sortCursors; it changes only through the sort-order
   * combo's listener.
   */
  protected int _sortOrder = 0;


  private JTable _table;

  @Override
  public void open() {
  }

  /**
   * Builds the GUI only on the first call; later calls see _ui set and return at once. The node
   * must be read before buildTable starts its task, which uses it.
   */
  private void init() {
    if (_ui == null) {
      _table = new JTable();
      TableColumnChooser.install(_table);

      // Gives the tooltip listener a way to find the component under a point within this editor's
      // GUI.
      new MouseMotionTooltipListener(_table, new TracePopupProvider() {
        public Component getComponentAt(Point location) {
          return getGUI().getComponentAt(location);
        }
      });

      _node = (SqlTraceEditorNode)getContext().getNode();
  
      buildTable();
      initToolbar();

      // Assigned last, so _ui stays null until the table, the loading task and the toolbar are set
      // up.
      _ui = _table;

    }
  }

  private void buildTable() {
    // The trace file is loaded on a background task, and the table is finished later on the event
    // thread, because the set of columns depends on the cursors read.
    RaptorTask task = new RaptorTask(Messages_Tuning.getString("SqlTraceListCursorsEditor.29"), true) {
      @Override
      protected Object doWork() throws TaskException {
        _node.getTraceFile();
        return null;
      }
    };
    task.getDescriptor().addListener(new RaptorTaskAdapter() {
      @Override
      public void taskFinished(RaptorTaskEvent e) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            // The flags are reset, then raised by any cursor with data of that kind, so a single
            // such cursor is enough to add its column.
            _hasWaits = false;
            _hasStats = false;
            _hasTimes = false;

            for (SqlCursor cursor : _node.getTraceFile().getCursors()) {
              if (!_hasWaits && cursor.getWaitSummary() != null && cursor.getWaitSummary().size() > 0)
                _hasWaits = true;
              if (!_hasStats && cursor.getStats() != null && cursor.getStats().size() > 0)
                _hasStats = true;
              if (!_hasTimes && cursor.getTotalCPU() > 0)
                _hasTimes = true;
            }

            _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            _model = (DefaultTableModel)_table.getModel();
            _model.addColumn(Messages_Tuning.getString("SqlTraceListCursorsEditor.0")); // $NON-NLS-1$);
            if (_hasTimes)
              _model.addColumn(Messages_Tuning.getString("SqlTraceListCursorsEditor.1")); // $NON-NLS-1$);
            if (_hasWaits)
              _model.addColumn(Messages_Tuning.getString("SqlTraceListCursorsEditor.2")); // $NON-NLS-1$);
            if (_hasStats)
              _model.addColumn(Messages_Tuning.getString("SqlTraceListCursorsEditor.3")); // $NON-NLS-1$);
            // i follows the same conditional order as addColumn, so each width lands on the right
            // column; for example, with no times but waits present, the waits column is index 1
            // and gets 350.
            int i = 0;
            _table.getColumnModel().getColumn(i).setMinWidth(200);
            i++;
            if (_hasTimes) {
              _table.getColumnModel().getColumn(i).setMinWidth(425);
              i++;
            }
            if (_hasWaits) {
              _table.getColumnModel().getColumn(i).setMinWidth(350);
              i++;
            }
            if (_hasStats) {
              _table.getColumnModel().getColumn(i).setMinWidth(450);
              i++;
            }

            _table.setRowHeight(95);

            _renderer = new SqlCursorRenderer(false, false);
            _table.setDefaultRenderer(Object.class, _renderer);
            _table.setDefaultEditor(Object.class, _renderer);
            _table.setShowGrid(true);
            // Column 0 holds the SQL text, so it gets the multi-line renderer instead of the
            // cursor renderer.
            _table.getColumnModel().getColumn(0).setCellRenderer(new MultiLineTextRenderer());
            _table.setDefaultEditor(Object.class, new MultiLineTextCellEditor());

            // The first fill happens here, after _model is set, which loadCursors relies on.
            loadCursors();
            _table.validate();


          }
        });
      }
    });
    RaptorTaskManager.getInstance().addTask(task);

  }

  private void initToolbar() {
    // The null check builds the toolbar once, whichever of init or getFixedTopMargin calls first.
    if (_toolBar == null) {
      _toolBar = new Toolbar();

      JComboBox times = new JComboBox();
      DefaultComboBoxModel model = (DefaultComboBoxModel)times.getModel();
      model.addElement("s"); //$NON-NLS-1$
      model.addElement('\u0173' + "s"); //$NON-NLS-1$
      times.setSize(20, times.getHeight());
      times.setMaximumSize(new Dimension(100, 30));
      // Selecting the first unit sets the renderer's time factor to 1000000 and the second sets it
      // to 0; rows are not reloaded, only repainted.
      times.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent ev) {
          if (ev.getStateChange() == ItemEvent.SELECTED) {
            if (times.getSelectedIndex() == 0) {
              _renderer.setTimeFactor(1000000L);
            } else if (times.getSelectedIndex() == 1) {
              _renderer.setTimeFactor(0);
            }
            getGUI().repaint();
          }
        }
      });

      _filter = new JComboBox();
      DefaultComboBoxModel filterModel = (DefaultComboBoxModel)_filter.getModel();
      filterModel.addElement(Messages_Tuning.getString("SqlTraceListCursorsEditor.6")); // $NON-NLS-1$);
      filterModel.addElement(Messages_Tuning.getString("SqlTraceListCursorsEditor.7")); // $NON-NLS-1$);
      filterModel.addElement(Messages_Tuning.getString("SqlTraceListCursorsEditor.8")); // $NON-NLS-1$);
      // Starts on the third choice, which keeps only cursors with a depth level above zero; it is
      // set before the listener is added, so it triggers no load.
      _filter.setSelectedIndex(2);
      // Shared by the filter combo and the checkbox; a combo selection change sends both a
      // deselect and a select event, so one filter change runs loadCursors twice.
      ItemListener filterListener = new ItemListener() {
        public void itemStateChanged(ItemEvent ev) {
          loadCursors();
        }
      };
      _filter.addItemListener(filterListener);
      _filter.setMaximumSize(_filter.getMinimumSize());
      _includeSys = new JCheckBox(Messages_Tuning.getString("SqlTraceListCursorsEditor.9")); // $NON-NLS-1$
      _includeSys.setSelected(false);
      _includeSys.addItemListener(filterListener);

      final SearchField sf = new SearchField();
      Dimension preferredSize = sf.getPreferredSize();
      preferredSize.setSize(150, preferredSize.height);
      sf.setMinimumSize(preferredSize);
      sf.setPreferredSize(preferredSize);
      sf.setMaximumSize(preferredSize);
      // Only a performed search reloads; the text is stored first so that loadCursors reads the
      // new value.
      sf.addSearchListener(new SearchListener() {
        public void searchCategoryChanged(SearchEvent event) {
        }

        public void searchPerformed(SearchEvent event) {
          _filterText = sf.getText();
          loadCursors();
        }
      });

      final JComboBox sortBy = new JComboBox();
      DefaultComboBoxModel sortByModel = (DefaultComboBoxModel)sortBy.getModel();
      sortByModel.addElement(Messages_Tuning.getString("SqlTraceListCursorsEditor.10")); // $NON-NLS-1$);
      sortByModel.addElement(Messages_Tuning.getString("SqlTraceListCursorsEditor.11")); // $NON-NLS-1$);
      sortByModel.addElement(Messages_Tuning.getString("SqlTraceListCursorsEditor.12")); // $NON-NLS-1$);
      sortByModel.addElement(Messages_Tuning.getString("SqlTraceListCursorsEditor.13")); // $NON-NLS-1$);
      sortByModel.addElement(Messages_Tuning.getString("SqlTraceListCursorsEditor.14")); // $NON-NLS-1$);
      sortByModel.addElement(Messages_Tuning.getString("SqlTraceListCursorsEditor.15")); // $NON-NLS-1$);
      sortByModel.addElement(Messages_Tuning.getString("SqlTraceListCursorsEditor.16")); // $NON-NLS-1$);
      sortByModel.addElement(Messages_Tuning.getString("SqlTraceListCursorsEditor.17")); // $NON-NLS-1$);
      // Set before the listener is added, so this initial index does not reach _sortBy.
      sortBy.setSelectedIndex(3);
      sortBy.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent ev) {
          // Only the SELECTED event acts, so each change reloads once.
          if (ev.getStateChange() == ItemEvent.SELECTED) {
            _sortBy = sortBy.getSelectedIndex();
            loadCursors();
          }
        }
      });
      sortBy.setMaximumSize(sortBy.getMinimumSize());
      final JComboBox sortOrder = new JComboBox();
      DefaultComboBoxModel sortOrderModel = (DefaultComboBoxModel)sortOrder.getModel();
      sortOrderModel.addElement(Messages_Tuning.getString("SqlTraceListCursorsEditor.18")); // $NON-NLS-1$);
      sortOrderModel.addElement(Messages_Tuning.getString("SqlTraceListCursorsEditor.19")); // $NON-NLS-1$);
      // Set before the listener is added, so this initial index does not reach _sortOrder.
      sortOrder.setSelectedIndex(1);
      sortOrder.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent ev) {
          if (ev.getStateChange() == ItemEvent.SELECTED) {
            _sortOrder = sortOrder.getSelectedIndex();
            loadCursors();
          }
        }
      });
      sortOrder.setMaximumSize(sortOrder.getMinimumSize());
      
      // i gives each component its position from left to right; the horizontal glue added last
      // takes the spare width.
      int i = 0;
      _toolBar.addComponent(sf, i++);
      _toolBar.addComponent(new JLabel(Messages_Tuning.getString("SqlTraceListCursorsEditor.20")), i++); // $NON-NLS-1$
      _toolBar.addComponent(times, i++);
      _toolBar.addComponent(new JLabel(Messages_Tuning.getString("SqlTraceListCursorsEditor.21")), i++); // $NON-NLS-1$
      _toolBar.addComponent(_filter, i++);
      _toolBar.addComponent(new JLabel(Messages_Tuning.getString("SqlTraceListCursorsEditor.22")), i++); // $NON-NLS-1$
      _toolBar.addComponent(sortBy, i++);
      _toolBar.addComponent(sortOrder, i++);
      _toolBar.addComponent(_includeSys, i++);
      _toolBar.addComponent(Box.createHorizontalGlue(), i++);
    }
  }


  /**
   * Any request for the GUI builds it first, so callers never get it before init has run.
   */
  public Component getGUI() {
    init();
    return _ui;
  }

  /**
   * Updates only make sure the GUI is built; they do not reload rows.
   */
  public void update(Object obj, UpdateMessage msg) {
    init();
  }

  @Override
  public Component getFixedTopMargin() {
    initToolbar();
    return _toolBar;
  }

  public void loadCursors() {
    // A cancellable task: doWork touches the trace file off the event thread, then queues the
    // refill, so rows change only on the event thread.
    RaptorTask task = new RaptorTask<Object>(Messages_Tuning.getString("SqlTraceListCursorsEditor.29"), true, IRaptorTaskRunMode.TASKVIEWER) { //$NON-NLS-1$
      @Override
      protected Object doWork() throws TaskException {
        _node.getTraceFile();
        // The model's vector is cleared and refilled in place on the event thread. It depends
        // on _model having been set by buildTable's completion callback.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
          Vector dataVector = _model.getDataVector();
          dataVector.removeAllElements();
          for (SqlCursor cursor : _node.getTraceFile().getCursors()) {
            // Filter choice 0 keeps every cursor, 1 keeps only depth level 0, and 2 keeps only
            // depth levels above 0.
            int selectedIndex = _filter.getSelectedIndex();
            boolean add = false;
            if (selectedIndex == 0)
              add = true;
            else if (selectedIndex == 1 && cursor.getDepLevel() == 0)
              add = true;
            else if (selectedIndex == 2 && cursor.getDepLevel() > 0)
              add = true;

            // User id 0 overrides the depth filter both ways: with the checkbox on, such a cursor
            // is kept even if the depth test failed, and with it off the cursor is dropped.
            if (cursor.getUid() == 0 && _includeSys.isSelected())
              add = true;
            else if (cursor.getUid() == 0 && !_includeSys.isSelected())
              add = false;
            // Case-insensitive substring match on the SQL; the text is trimmed only for the blank
            // check, so a search for " from" with its leading space must match that space in the
            // SQL too.
            if (add && _filterText != null && _filterText.trim().length() > 0) {
              if (cursor.getSQL().toLowerCase().indexOf(_filterText.toLowerCase()) == -1)
                add = false;
            }
            if (add) {
              // Cells follow the column order built in buildTable. Without a times column, the
              // cursor goes after the last column, where the table model does not show it but the
              // sort can still find it.
              Vector vector = new Vector();
              vector.add(cursor.getSQL());
              if (_hasTimes)
                vector.add(cursor);
              if (_hasWaits)
                vector.add(cursor.getWaitSummary());
              if (_hasStats)
                vector.add(cursor.getStats());
              if (!_hasTimes)
                vector.add(cursor);
              dataVector.add(vector);
            }
          }
          // Ends any cell edit before the rows shift under it.
          _table.removeEditor();
          sortCursors(_table, _model, _sortBy, _sortOrder);
          // Direct edits to the data vector send no events, so this notifies the table once, after
          // sorting.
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
   * The sort runs on the model's data vector in place, and colIndex is the index chosen in the
   * sort-by combo, not a table column. Each row must hold its SqlCursor.
   */
  public void sortCursors(final JTable table, final DefaultTableModel model, final int colIndex, final int ascending) {
    Vector dataVector = model.getDataVector();
    table.getColumnModel();
    // Collections.sort is stable, so cursors with equal values keep their load order in either
    // direction; reversal only flips non-zero results.
    Collections.sort(dataVector, new Comparator() {
      public int compare(Object o1, Object o2) {
        // the cursor itself is held in each row
        SqlCursor ms1 = cursorOf((Vector)o1);
        SqlCursor ms2 = cursorOf((Vector)o2);
        int result = 0;
        // Example: with colIndex 3 and ascending 1, cursors with elapsed 2.0 and 5.0 compare as
        // -1, which is flipped to 1, so 5.0 comes first.
        if (colIndex == 0) {
          result = (new Long(ms1.getTime())).compareTo(ms2.getTime());
        } else if (colIndex == 1) {
          result = (new Float(ms1.getTotalCount())).compareTo(ms2.getTotalCount());
        } else if (colIndex == 2) {
          result = (new Float(ms1.getTotalCPU())).compareTo(ms2.getTotalCPU());
        } else if (colIndex == 3) {
          result = (new Float(ms1.getTotalElapsed(false))).compareTo(ms2.getTotalElapsed(false));
        } else if (colIndex == 4) {
          result = (new Float(ms1.getTotalDisk())).compareTo(ms2.getTotalDisk());
        } else if (colIndex == 5) {
          result = (new Float(ms1.getTotalQuery())).compareTo(ms2.getTotalQuery());
        } else if (colIndex == 6) {
          result = (new Float(ms1.getTotalCurrent())).compareTo(ms2.getTotalCurrent());
        } else if (colIndex == 7) {
          result = (new Float(ms1.getTotalRows())).compareTo(ms2.getTotalRows());
        }
        if (result != 0 && ascending != 0)
          result *= -1;
        return result;
      }
    });

  }

  /**
   * Returns the first SqlCursor cell in the row, or null if the row holds none; loadCursors puts
   * one in every row.
   */
  private static SqlCursor cursorOf(Vector row) {
    for (Object cell : row) {
      if (cell instanceof SqlCursor)
        return (SqlCursor)cell;
    }
    return null;
  }

}
