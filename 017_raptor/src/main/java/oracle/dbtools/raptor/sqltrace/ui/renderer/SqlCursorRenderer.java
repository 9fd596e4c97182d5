/*
 * Renders and edits SQL trace table cells, picking a component by the type of the cell value. A
 * SqlCursor gets a SqlCursorPanel, and a non-empty list of WaitSummary gets a WaitSummaryTable in
 * a scroll pane; both are created on first use and then reused with new data. A non-empty list of
 * Stat gets a newly built, fully expanded tree table, and any other value falls back to a white
 * label. Editing goes through a second instance, so the edited component is not the one repainted
 * for other cells.
 */
package oracle.dbtools.raptor.sqltrace.ui.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.Messages_Tuning;
import oracle.dbtools.raptor.sqltrace.SqlCursorPanel;
import oracle.dbtools.raptor.sqltrace.parser.SqlCursor;
import oracle.dbtools.raptor.sqltrace.parser.Stat;
import oracle.dbtools.raptor.sqltrace.parser.WaitSummary;
import oracle.dbtools.raptor.sqltrace.ui.WaitSummaryTable;
import oracle.ide.controls.AbstractTreeTableModel;
import oracle.ide.controls.JFastTreeTable;
import oracle.ide.controls.TreeTableModel;

public class SqlCursorRenderer extends DefaultTableCellRenderer implements TableCellEditor {
    private boolean _withSql;
    private boolean _withWaits;
    /**
     * Time divisor handed to the cursor panel and wait table on every call that shows them; it
     * starts at 1000000 and changes only through setTimeFactor.
     */
    private long _factor = 1000000L;
    /**
     * Wait table and its scroll pane, created together from the first non-empty WaitSummary list
     * and reused afterwards.
     */
    private WaitSummaryTable _ws;
    private JScrollPane _waitPane;
    private SqlCursorPanel _cursorPanel;
    /**
     * Separate instance created on the first edit; its own panel and wait table keep the edited
     * cell's content while this instance keeps repainting other cells with its shared components.
     */
    private SqlCursorRenderer _editor;
    /**
     * Built from HTML non-breaking space entities of six characters each, so the 12 characters
     * taken per depth level are always two whole entities.
     */
    private final static String PADDING = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";//$NON-NLS-1$


    public SqlCursorRenderer() {

        this(true, true);
    }

    public SqlCursorRenderer(boolean withSql, boolean withWaits) {
        super();
        _withSql = withSql;
        _withWaits = withWaits;

    }
    /**
     * Returns null for any value not handled here, including empty lists, so the caller falls back
     * to a plain label. Each SqlCursor or wait list overwrites the shared component, so the
     * returned component holds only the latest value.
     */
    private Component getCompForValue(JTable table, Object value, int row, int column) {
        JComponent comp = null;
        if (value instanceof SqlCursor) {
            // The first SqlCursor creates the panel with this instance's flags and sets only that
            // cell's row height to 95 pixels; later cursors just load new data and the time factor
            // into the same panel.
            if (_cursorPanel == null) {
                _cursorPanel = new SqlCursorPanel((SqlCursor)value, _withSql, _withWaits);
                _cursorPanel.setTimeFactor(_factor);
                _cursorPanel.setMinimumSize(new Dimension(425, 95));
                table.getRowHeight();
                table.setRowHeight(row, 95);
                table.setRowHeight(row, table.getRowHeight(row));
            } else {
                _cursorPanel.setTimeFactor(_factor);
                _cursorPanel.setCursor((SqlCursor)value);
            }

            comp = _cursorPanel;
        } else if (value instanceof ArrayList && ((ArrayList)value).size() > 0 && ((ArrayList)value).get(0) instanceof WaitSummary) {
            // As with the cursor panel, only the first wait list sets a row height, 110 pixels,
            // for its row.
            if (_ws == null) {
                _ws = new WaitSummaryTable( ((ArrayList)value));
                _ws.setTimeFactor(_factor);
                _waitPane = new JScrollPane(_ws);
                _ws.setTimeFactor(_factor);
                _waitPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                _waitPane.setBackground(Color.LIGHT_GRAY);
                _ws.setMinimumSize(new Dimension(200, 300));
                _ws.setSize(_ws.getWidth(), 95);
                 _ws.setMinimumSize(new Dimension(_ws.getWidth(), 95));
                table.setRowHeight(row, 110);
            } else {
                _ws.setTimeFactor(_factor);
                _ws.setWaits(((ArrayList)value));
            }
            comp = _waitPane;
        } else if (value instanceof ArrayList && ((ArrayList)value).size() > 0 && ((ArrayList)value).get(0) instanceof Stat) {
            ArrayList<Stat> ss = (ArrayList<Stat>)value;
            DefaultMutableTreeNode top = new DefaultMutableTreeNode((Stat)ss.get(0));

            getBuildTree(top, ((Stat)(ss.get(0))).getStats());
            // Two columns: the tree column showing each Stat's operation, and its row count.
            TreeTableModel tt = new AbstractTreeTableModel(top) {

                public int getColumnCount() {
                    return 2;
                }

                public Class getColumnClass(int column) {
                    return column == 0 ? TreeTableModel.class : String.class;
                }

                public String getColumnName(int column) {
                    switch (column) {
                    case 0:
                        return Messages_Tuning.getString("SqlCursorRenderer.0"); //$NON-NLS-1$
                    case 1:
                        return Messages_Tuning.getString("SqlCursorRenderer.1"); //$NON-NLS-1$
                    }
                    return "----"; //$NON-NLS-1$
                }

                // The nodes here are DefaultMutableTreeNode objects holding a Stat, so columns 0
                // and 1 give operation and rows; any other column gives "--".
                public Object getValueAt(Object node, int column) {

                    if (node instanceof ArrayList) {
                        return "__"; //$NON-NLS-1$
                    } else if (node instanceof DefaultMutableTreeNode &&
                               ((DefaultMutableTreeNode)node).getUserObject() instanceof Stat) {
                        Stat d = ((Stat)((DefaultMutableTreeNode)node).getUserObject());

                        switch (column) {
                        case 0:
                            return d == null ? "" : d.getOperation(); //$NON-NLS-1$
                        case 1:
                            return d == null ? "" : d.getRows(); //$NON-NLS-1$
                        }
                        return "--"; //$NON-NLS-1$
                    } else if (column == 0) {
                        return (((DefaultMutableTreeNode)node).getUserObject()).toString();
                    } else {
                        return null;
                    }
                }

                @Override
                public Object getChild(Object node, int idx) {
                    if (node instanceof DefaultMutableTreeNode) {
                        return ((DefaultMutableTreeNode)node).getChildAt(idx);
                    } else {
                        return "xx"; //$NON-NLS-1$
                    }
                }

                @Override
                public int getChildCount(Object node) {
                    if (node instanceof DefaultMutableTreeNode) {
                        return ((DefaultMutableTreeNode)node).getChildCount();
                    }
                    return 0;
                }
            };

            final JFastTreeTable treeTable = new JFastTreeTable(tt);
            // Drops the node icons and labels each node with its operation; the cast needs every
            // node to hold a Stat, which getBuildTree ensures.
            treeTable.getTree().setCellRenderer(new DefaultTreeCellRenderer() {
                    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                        boolean leaf, int row, boolean hasFocus) {


                        JLabel comp = (JLabel)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

                        comp.setIcon(new ImageIcon());
                        if (value instanceof DefaultMutableTreeNode) {
                            comp.setText(((Stat)((DefaultMutableTreeNode)value).getUserObject()).getOperation());
                        }
                        return comp;
                    }
                });

            treeTable.setMinimumSize(new Dimension(300, 300));
            treeTable.setPreferredSize(treeTable.getMinimumSize());

            expandAll(treeTable.getTree(), true);
            // Caps the rows column at 50 pixels and right-aligns its numbers.
            treeTable.getColumnModel().getColumn(1).setMaxWidth(50);
            treeTable.getColumnModel().getColumn(1).setCellRenderer(new SqlTraceNumberRenderer());
            treeTable.getTableHeader().setDefaultRenderer(new SqlCursorBorderRenderer());
            JScrollPane scp = new JScrollPane(treeTable);
            scp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

            comp = scp;
        }
        return comp;
    }
    /**
     * Values handled by getCompForValue get their component as it is, without selection or focus
     * styling; everything else becomes a left-aligned label on white.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                   int column) {
        Component comp = getCompForValue(table, value, row, column);
        if (comp == null) {
            // An empty list shows as a blank cell instead of the list's string form "[]".
            if (value instanceof ArrayList && ((ArrayList)value).size() == 0) {
                comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                ((JLabel)comp).setText("");
                ((JLabel)comp).setAlignmentX(JLabel.LEFT_ALIGNMENT);
                comp.setBackground(Color.WHITE);
            } else {
                comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                ((JLabel)comp).setToolTipText(((JLabel)comp).getText());
                ((JLabel)comp).setAlignmentX(JLabel.LEFT_ALIGNMENT);
                comp.setBackground(Color.WHITE);
            }
        }
        return comp;
    }
    /**
     * Adds a node for each Stat in list order and recurses depth-first into its nested stats; a
     * Stat whose nested stats are null becomes a leaf.
     */
    public void getBuildTree(DefaultMutableTreeNode top, ArrayList<Stat> ss) {

        for (Stat s: ss) {
            DefaultMutableTreeNode t = new DefaultMutableTreeNode(s);
            top.add(t);
            if (s.getStats() != null) {
                getBuildTree(t, s.getStats());
            }

        }
    }
    /**
     * Starts from the model's root and expands or collapses every node beneath it.
     */
    public void expandAll(JTree tree, boolean expand) {
        TreeNode root = (TreeNode)tree.getModel().getRoot();

        // Traverse tree from root
        expandAll(tree, new TreePath(root), expand);
    }

    private void expandAll(JTree tree, TreePath parent, boolean expand) {
        // Traverse children
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandAll(tree, path, expand);
            }
        }

        // Expansion or collapse must be done bottom-up
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    /**
     * Appends only operations that contain "(cr" after position 0, trimmed to the text before it.
     * Each depth level adds 12 padding characters, so depth 2 cuts the first 24 characters of
     * PADDING; the padding is capped at PADDING's length. Child Stats are visited even when their
     * parent line is skipped.
     */
    public void printCursorStats(StringBuilder b,String format, ArrayList<Stat> ss, int depth) {
        for (Stat s: ss) {
            // Testing for greater than 0 skips an operation that starts with "(cr" as well as one
            // that lacks it.
            if (s.getOperation().indexOf("(cr") > 0) {
                // Example: at depth 1 the operation "TABLE ACCESS FULL EMP (cr=7 pr=0)" becomes
                // two entities of padding plus "TABLE ACCESS FULL EMP ", and format receives the
                // rows first and this text second.
                b.append(String.format(format, s.getRows(), PADDING.substring(0,Math.min(depth * 6 * 2, PADDING.length())) +
                       s.getOperation().substring(0, s.getOperation().indexOf("(cr")))); //$NON-NLS-1$

            }
            printCursorStats(b, format, s.getStats(), depth + 1);
        }
    }
    /**
     * Takes effect on the next render or edit, where the reused panel and wait table receive it.
     */
    public void setTimeFactor(long factor) {
        _factor = factor;
    }


    /**
     * Delegates to the separate editing instance and gives it the current time factor, so the
     * editor shows the same kind of component the renderer would.
     */
    public Component getTableCellEditorComponent(JTable jTable, Object o, boolean b, int row, int column) {
        if (_editor == null) {
            _editor = new SqlCursorRenderer(_withSql, _withWaits);
        }
        _editor.setTimeFactor(_factor);
        return _editor.getCompForValue(jTable, o, row, column);
    }

    public Object getCellEditorValue() {
        return null;
    }

    /**
     * Any event, including keyboard events, may start editing.
     */
    public boolean isCellEditable(EventObject eventObject) {
        return true;
    }

    public boolean shouldSelectCell(EventObject eventObject) {
        return false;
    }

    /**
     * Ends the edit by telling listeners it was cancelled, since this editor has no value to commit.
     */
    public boolean stopCellEditing() {
        for (CellEditorListener l : listenerList.getListeners(CellEditorListener.class)) {
            l.editingCanceled(new ChangeEvent(this));
        }
        return true;
    }

    public void cancelCellEditing() {
    }

    /**
     * Listeners are kept in the listenerList inherited from JComponent, and stopCellEditing
     * notifies them.
     */
    public void addCellEditorListener(CellEditorListener cellEditorListener) {
        listenerList.add(CellEditorListener.class, cellEditorListener);
    }

    public void removeCellEditorListener(CellEditorListener cellEditorListener) {
        listenerList.remove(CellEditorListener.class, cellEditorListener);
    }
}
