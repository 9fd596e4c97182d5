package oracle.dmt.javatools.ui.table.table;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultRowSorter;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.TransferHandler;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * The table the data miner shows its lists in: sorts by the model's column comparators, selects
 * and reports rows in model indexes, hides columns, renders cells through renderers registered by
 * column name, shows a text while it has no rows, and shades the row under the mouse.
 */
public class GenericTable extends JTable {

  private Map<String, TableCellRenderer> _renderers = new HashMap<String, TableCellRenderer>();
  private Map<Integer, TableColumn> _hiddenColumns = new HashMap<Integer, TableColumn>();
  private boolean _columnSelectorAvailable = true;
  private boolean _showToolTips = false;
  private boolean _resizeColumnOnDoubleClick = false;
  private boolean _rolloverHighlightingEnabled = true;
  private int _rolloverRow = -1;
  private String _noEntryInstructionText = null;

  public GenericTable() {
    super();
    init();
  }

  public GenericTable(TableModel model) {
    super(model);
    init();
  }

  private void init() {
    getTableHeader().setDefaultRenderer(new GenericTableHeaderRenderer());
    setDefaultRenderer(Object.class, new GenericTableCellRenderer());
    MouseAdapter mouse = new MouseAdapter() {
      public void mouseMoved(MouseEvent e) {
        int row = _rolloverHighlightingEnabled ? rowAtPoint(e.getPoint()) : -1;
        if (row != _rolloverRow) {
          _rolloverRow = row;
          repaint();
        }
      }

      public void mouseExited(MouseEvent e) {
        _rolloverRow = -1;
        repaint();
      }
    };
    addMouseListener(mouse);
    addMouseMotionListener(mouse);
    getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (_resizeColumnOnDoubleClick && e.getClickCount() == 2) {
          int col = getTableHeader().columnAtPoint(e.getPoint());
          if (col >= 0) {
            fitColumnWidth(col);
          }
        }
      }
    });
  }

  /**
   * Makes the columns from the model; a renderer set on one of them is wrapped in a
   * RolloverTableRenderer.
   */
  public void createDefaultColumnsFromModel() {
    if (getModel() == null)
      return;
    while (getColumnModel().getColumnCount() > 0)
      getColumnModel().removeColumn(getColumnModel().getColumn(0));
    for (int i = 0; i < getModel().getColumnCount(); i++) {
      addColumn(new TableColumn(i) {
        public void setCellRenderer(TableCellRenderer renderer) {
          super.setCellRenderer(renderer == null || renderer instanceof RolloverTableRenderer ? renderer : new RolloverTableRenderer(renderer));
        }
      });
    }
  }

  /**
   * @return the view row the mouse is over, -1 if none
   */
  public int getRolloverRow() {
    return _rolloverRow;
  }

  public void setRolloverHighlightingEnabled(boolean enabled) {
    _rolloverHighlightingEnabled = enabled;
    _rolloverRow = -1;
  }

  public boolean isSorted() {
    return getRowSorter() != null;
  }

  /**
   * A sorted table stays sorted with a new model: its sorter is made again for that model (the old
   * one would go on showing the old model's rows).
   */
  public void setModel(TableModel model) {
    boolean sorted = isSorted();
    if (sorted) {
      setRowSorter(null);
    }
    super.setModel(model);
    if (sorted) {
      setSorted(true);
    }
  }

  /**
   * Sorting uses a row sorter that asks a GenericBaseTableModel for its column comparators;
   * false removes the sorter.
   */
  public void setSorted(boolean sorted) {
    if (isSorted() == sorted) {
      return;
    }
    if (!sorted) {
      setRowSorter(null);
      return;
    }
    TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(getModel());
    if (getModel() instanceof GenericBaseTableModel) {
      GenericBaseTableModel model = (GenericBaseTableModel)getModel();
      for (int i = 0; i < model.getColumnCount(); i++) {
        sorter.setComparator(i, model.getColumnSortComparator(i));
      }
    }
    setRowSorter(sorter);
  }

  public void setSortColumn(int column, boolean ascending) {
    if (!isSorted()) {
      setSorted(true);
    }
    List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>();
    keys.add(new RowSorter.SortKey(column, ascending ? SortOrder.ASCENDING : SortOrder.DESCENDING));
    getRowSorter().setSortKeys(keys);
  }

  /**
   * @return the selected rows as model indexes
   */
  public int[] getSelectedRowsInModel() {
    int[] rows = getSelectedRows();
    for (int i = 0; i < rows.length; i++) {
      rows[i] = convertRowIndexToModel(rows[i]);
    }
    return rows;
  }

  /**
   * Scrolls the first selected row into view.
   */
  public void scrollToSelection() {
    int row = getSelectedRow();
    if (row >= 0) {
      scrollRectToVisible(getCellRect(row, 0, true));
    }
  }

  /**
   * @return the first selected row as a model index, -1 if none
   */
  public int getSelectedRowInModel() {
    int row = getSelectedRow();
    return row < 0 ? -1 : convertRowIndexToModel(row);
  }

  public void setSelectedRowsInModel(int[] rows) {
    ListSelectionModel sm = getSelectionModel();
    sm.setValueIsAdjusting(true);
    sm.clearSelection();
    for (int row : rows) {
      if (row >= 0 && row < getModel().getRowCount()) {
        int view = convertRowIndexToView(row);
        if (view >= 0) {
          sm.addSelectionInterval(view, view);
        }
      }
    }
    sm.setValueIsAdjusting(false);
  }

  public void setSelectedRowInModel(int row) {
    setSelectedRowsInModel(new int[] { row });
    int view = getSelectedRow();
    if (view >= 0) {
      scrollRectToVisible(getCellRect(view, 0, true));
    }
  }

  public void setColumnSelectorAvailable(boolean available) {
    _columnSelectorAvailable = available;
  }

  public boolean isColumnSelectorAvailable() {
    return _columnSelectorAvailable;
  }

  /**
   * Hides the columns with the given model indexes; the columns hidden before show again.
   */
  public void setHiddenColumns(int[] modelColumns) {
    for (Integer col : new ArrayList<Integer>(_hiddenColumns.keySet())) {
      setColumnVisible(_hiddenColumns.get(col), col, true);
    }
    for (int col : modelColumns) {
      int view = convertColumnIndexToView(col);
      if (view >= 0) {
        setColumnVisible(getColumnModel().getColumn(view), col, false);
      }
    }
  }

  protected void setColumnVisible(TableColumn tc, int tableModelCol, boolean visible) {
    if (visible && _hiddenColumns.remove(tableModelCol) != null) {
      getColumnModel().addColumn(tc);
      int view = getColumnModel().getColumnCount() - 1;
      int target = 0;
      for (int i = 0; i < view; i++) {
        if (getColumnModel().getColumn(i).getModelIndex() < tableModelCol) {
          target = i + 1;
        }
      }
      getColumnModel().moveColumn(view, target);
    }
    else if (!visible && !_hiddenColumns.containsKey(tableModelCol)) {
      _hiddenColumns.put(tableModelCol, tc);
      getColumnModel().removeColumn(tc);
    }
  }

  /**
   * @return the model indexes of the hidden columns, in order
   */
  public int[] getHiddenColumns() {
    return getPersistentSettings().getHiddenColumns();
  }

  /**
   * Sorts the rows again by the current sort keys, after the model's rows changed.
   */
  public void reSort() {
    if (getRowSorter() instanceof DefaultRowSorter) {
      ((DefaultRowSorter)getRowSorter()).sort();
    }
  }

  /**
   * When on, the selected rows are copied (and dragged) as text: a tab between the cells as they
   * show, a line a row.
   */
  public void setUseTransferHandler(boolean use) {
    setDragEnabled(use);
    setTransferHandler(!use ? null : new TransferHandler() {
      public int getSourceActions(JComponent c) {
        return COPY;
      }

      protected Transferable createTransferable(JComponent c) {
        StringBuilder text = new StringBuilder();
        for (int row : getSelectedRows()) {
          for (int col = 0; col < getColumnCount(); col++) {
            text.append(col > 0 ? "\t" : "").append(convertValueToText(getValueAt(row, col), true, false, row, col));
          }
          text.append('\n');
        }
        return new StringSelection(text.toString());
      }
    });
  }

  /**
   * @return the hidden columns, for keeping between sessions
   */
  public GenericTablePersistentSettings getPersistentSettings() {
    GenericTablePersistentSettings settings = new GenericTablePersistentSettings();
    int[] hidden = new int[_hiddenColumns.size()];
    int i = 0;
    for (Integer col : _hiddenColumns.keySet()) {
      hidden[i++] = col;
    }
    Arrays.sort(hidden);
    settings.setHiddenColumns(hidden);
    return settings;
  }

  /**
   * Registers a renderer for the column with the given header name; it takes effect with
   * setCellRenderers.
   */
  public void addCellRenderer(String columnName, TableCellRenderer renderer) {
    _renderers.put(columnName, renderer);
  }

  /**
   * Sets the registered renderers in the table's columns, each wrapped in a RolloverTableRenderer.
   */
  public void setCellRenderers() {
    addDynamicCellRenderers();
    for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
      TableColumn tc = getColumnModel().getColumn(i);
      TableCellRenderer renderer = _renderers.get(String.valueOf(tc.getHeaderValue()));
      if (renderer != null) {
        tc.setCellRenderer(renderer instanceof RolloverTableRenderer ? renderer : new RolloverTableRenderer(renderer));
      }
    }
  }

  /**
   * Called by setCellRenderers: subclasses add here the renderers of columns whose names are
   * only known once the model is set.
   */
  public void addDynamicCellRenderers() {
  }

  public void setColumnPreferredWidth(String columnName, int width) {
    for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
      TableColumn tc = getColumnModel().getColumn(i);
      if (columnName.equals(String.valueOf(tc.getHeaderValue()))) {
        tc.setPreferredWidth(width);
      }
    }
  }

  public void setShowToolTips(boolean show) {
    _showToolTips = show;
    setToolTipText(show ? "" : null);
  }

  public String getToolTipText(MouseEvent e) {
    if (!_showToolTips) {
      return super.getToolTipText(e);
    }
    Point p = e.getPoint();
    int row = rowAtPoint(p);
    int col = columnAtPoint(p);
    if (row < 0 || col < 0) {
      return null;
    }
    Object value = getValueAt(row, col);
    return value != null ? value.toString() : null;
  }

  public void setResizeColumnOnDoubleClick(boolean resize) {
    _resizeColumnOnDoubleClick = resize;
  }

  /**
   * Sizes each column to its header and its widest cell.
   */
  public void autoSizeColumnsToFit() {
    for (int col = 0; col < getColumnCount(); col++) {
      fitColumnWidth(col);
      TableColumn tc = getColumnModel().getColumn(col);
      TableCellRenderer header = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer() :
        (getTableHeader() != null ? getTableHeader().getDefaultRenderer() : null);
      if (header != null) {
        int width = header.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, col)
          .getPreferredSize().width + 6;
        tc.setPreferredWidth(Math.max(tc.getPreferredWidth(), width));
      }
    }
  }

  /**
   * Sizes the columns to their contents and the table's visible area to its columns and rows.
   */
  public void sizeTableToContents() {
    autoSizeColumnsToFit();
    int width = 0;
    for (int col = 0; col < getColumnCount(); col++) {
      width += getColumnModel().getColumn(col).getPreferredWidth();
    }
    setPreferredScrollableViewportSize(new java.awt.Dimension(width, Math.max(1, getRowCount()) * getRowHeight()));
  }

  /**
   * Whether a click on a column's header selects that column.
   */
  public void setColumnHeaderSelectionEnabled(boolean enabled) {
    _columnHeaderSelectionEnabled = enabled;
    if (enabled && !_headerSelectionListenerAdded && getTableHeader() != null) {
      _headerSelectionListenerAdded = true;
      getTableHeader().addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          int col = getTableHeader().columnAtPoint(e.getPoint());
          if (_columnHeaderSelectionEnabled && col >= 0 && getRowCount() > 0) {
            setColumnSelectionAllowed(true);
            setColumnSelectionInterval(col, col);
            setRowSelectionInterval(0, getRowCount() - 1);
          }
        }
      });
    }
  }

  /**
   * The text a cell shows for a value: its renderer's label text, else the value's own text.
   */
  public String convertValueToText(Object value, boolean selected, boolean hasFocus, int row, int column) {
    TableCellRenderer renderer = getCellRenderer(row, column);
    if (renderer != null) {
      java.awt.Component c = renderer.getTableCellRendererComponent(this, value, selected, hasFocus, row, column);
      if (c instanceof javax.swing.JLabel) {
        String text = ((javax.swing.JLabel)c).getText();
        return text != null ? text : "";
      }
    }
    return value != null ? value.toString() : "";
  }

  private boolean _columnHeaderSelectionEnabled = false;
  private boolean _headerSelectionListenerAdded = false;

  private void fitColumnWidth(int col) {
    int width = 20;
    TableColumn tc = getColumnModel().getColumn(col);
    for (int row = 0; row < getRowCount(); row++) {
      width = Math.max(width, prepareRenderer(getCellRenderer(row, col), row, col).getPreferredSize().width + 6);
    }
    tc.setPreferredWidth(width);
  }

  /**
   * The text shown in the table's area while it has no rows.
   */
  public void setNoEntryInstructionText(String text) {
    _noEntryInstructionText = text;
    repaint();
  }

  public String getNoEntryInstructionText() {
    return _noEntryInstructionText;
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (getRowCount() == 0 && _noEntryInstructionText != null) {
      g.setColor(Color.GRAY);
      g.drawString(_noEntryInstructionText, 8, g.getFontMetrics().getAscent() + 8);
    }
  }

  public boolean getScrollableTracksViewportHeight() {
    return _noEntryInstructionText != null && getRowCount() == 0 || super.getScrollableTracksViewportHeight();
  }
}
