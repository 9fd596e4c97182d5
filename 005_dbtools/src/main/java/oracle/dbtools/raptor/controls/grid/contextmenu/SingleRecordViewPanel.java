/*
 * Shows one row of a RaptorGridTable as a vertical form, with column labels beside editor
 * components, a toolbar on top and a scrolling panel below. navigateTo rebuilds the form for a row
 * and selects that row in the table. next, prev, first and last each call save first, so values in
 * the current editors are written back to the table before the row changes. A fetch-task listener
 * on the grid model disables the toolbar actions while a fetch is scheduled and re-enables them
 * when it ends; when a fetch finishes it also redraws the current row. removeTaskListener detaches
 * that listener.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.controls.grid.AbstractRaptorGridModel;
import oracle.dbtools.raptor.controls.grid.RaptorGridTable;
import oracle.ide.controls.Toolbar;
import oracle.ide.help.HelpSystem;

public class SingleRecordViewPanel extends JPanel  
{
    private static final long serialVersionUID = 0L;

    private RaptorGridTable _table = null;
    /**
     * Stays -1 until navigateTo accepts a row, and save does nothing while it is -1.
     */
    private int _currRow = -1;
    private ArrayList<TableCellEditor> _values = new ArrayList<TableCellEditor>();
    private Toolbar _toolbar;
    private JPanel _panel;
    private TaskListener _taskListener;

    /**
     * navigateTo runs before the listener is registered; if currRow is out of range, the form
     * stays empty and _currRow stays -1.
     */
    public SingleRecordViewPanel(RaptorGridTable table, int currRow)
    {
        HelpSystem.getHelpSystem().registerTopic(this, "f1_singlerecordgridview_html");
        _table = table;
        jbInit();
        navigateTo(currRow);
        
        AbstractRaptorGridModel model = _table.getGridModel();
        if (null != model) {
            _taskListener = new TaskListener();
            model.addFetchTaskListener(_taskListener);
        }
    }

    /**
     * The toolbar row has zero vertical weight, so the scroll pane in row 1 (weighty 1) takes all
     * extra height.
     */
    private void jbInit()
    {
        setLayout(new GridBagLayout());

        _toolbar = new Toolbar();
        _toolbar.setFloatable(true);

        add(_toolbar, new GridBagConstraints(0, 0, 1, 1, 0.5, 0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 5, 0, 0), 0, 0));

        _panel = new JPanel(new GridBagLayout());
        JScrollPane sp = new JScrollPane(_panel);
        sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        add(sp, new GridBagConstraints(0, 1, 1, 1, 0.5, 1,
                                         GridBagConstraints.NORTHWEST,
                                         GridBagConstraints.BOTH,
                                         new Insets(5, 5, 0, 0), 0, 0));
    }

    public void navigateTo(int n)
    {
        // Out-of-range rows are ignored silently, so next on the last row or prev on row 0 leaves
        // the form unchanged, although save has already run.
        if (n > -1 && n < _table.getRowCount())
        {
            _currRow = n;

            // Both are cleared together so _values only describes the editors of the new row.
            _panel.removeAll();
            _values.clear();
            
            JLabel lbl = null;
            Object value = null;
            JTextField tf = null; 
            
            for (int i = 0; i < _table.getColumnCount(); i++)
            {
                String col = _table.getColumnName(i);
                lbl = new JLabel(col);
                value = _table.getValueAt(_currRow, i); 

                _panel.add(lbl, new GridBagConstraints(0, i, 1, 1, 0, 0.1,
                                                       GridBagConstraints.NORTHWEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(5, 5, 0, 0), 0, 0));
                
                // StringTokenizer skips empty tokens. For example, "SQLDEV:LINK:a:b:c:d" gives six
                // tokens and shows "c", while "x:y" gives two tokens and goes to the cell editor.
                StringTokenizer st = new StringTokenizer((value != null) ? value.toString() : "", ":");
                if (st.countTokens() == 6 && st.nextToken().equals("SQLDEV") && st.nextToken().equals("LINK"))
                {
                    // Only link values reach here; any other value is shown by its cell editor.
                    st.nextToken();
                    st.nextToken();
                    // The condition consumed tokens one and two and the lines above skipped three
                    // and four, so this is the fifth token; the sixth is discarded.
                    String url = st.nextToken();
                    st.nextToken();
                    tf = new JTextField(url);
                    tf.setEditable(false);
                    // The null placeholder makes save skip this read-only column.
                    _values.add(null);
                    _panel.add(tf, new GridBagConstraints(1, i, 1, 1, 1, 0.1,
                                                            GridBagConstraints.NORTHWEST,
                                                            GridBagConstraints.HORIZONTAL,
                                                            new Insets(5, 5, 0, 0), 0, 0));
                }
                else
                {
                    TableCellEditor tce = _table.getCellEditor(_currRow, i);
                    // _values is filled in column order, and save() writes editor i back to column
                    // i; link columns hold a null entry so the indexes line up.
                    _values.add(tce);
                    // The editor component is requested as not selected, for the current row and
                    // column i.
                    Component c = tce.getTableCellEditorComponent(_table, value, false, _currRow, i);
                    if (c != null)
                    {
                        // Preferred size is pinned to the minimum so long values don't widen the
                        // form; the HORIZONTAL fill then stretches it to the column width.
                        c.setPreferredSize(c.getMinimumSize());
                        _panel.add(c, new GridBagConstraints(1, i, 1, 1, 1, 0.1,
                                                             GridBagConstraints.NORTHWEST,
                                                             GridBagConstraints.HORIZONTAL,
                                                             new Insets(5, 5, 0, 0), 0, 0));
                    }
                    else
                    {
                        // Used when the editor returns no component, so the column still shows its
                        // value as text.
                        tf = new JTextField((value != null) ? value.toString() : "");
                        _panel.add(tf, new GridBagConstraints(1, i, 1, 1, 1, 0.1,
                                                                GridBagConstraints.NORTHWEST,
                                                                GridBagConstraints.HORIZONTAL,
                                                                new Insets(5, 5, 0, 0), 0, 0));
                    }
                }
            }
            
            _panel.revalidate();

            // getGraphics is null until the panel is displayable, so an immediate repaint only
            // happens once it is on screen.
            if (getGraphics() != null)
            {
                paintAll(getGraphics());
            }
            
            // The table's selection follows the shown row: whole-row selection only, with the row
            // scrolled into view.
            _table.setColumnSelectionAllowed(false);
            _table.setRowSelectionAllowed(true);
            _table.getSelectionModel().setSelectionInterval(n, n);
            _table.scrollRectToVisible(_table.getCellRect(n, 0, false));
        }
    }
    
    public int getCurrentRow() {
        return _currRow;
    }
    
    
    public void next()
    {
        save();
        navigateTo(_currRow + 1);
    }

    public void prev()
    {
        save();
        navigateTo(_currRow - 1);
    }
    
    public void first()
    {
        save();
        navigateTo(0);
    }

    /**
     * If all rows are fetched, this moves to the last loaded row.
     */
    public void last()
    {
        if (_table.allRowsFetched()) {
            save();
            navigateTo(_table.getRowCount() - 1);
        }
        else {
            // Otherwise it does not call navigateTo. It sets _currRow to the model's total minus
            // one and reads a cell of that row, and the form is rebuilt when taskFinished calls
            // navigateTo(_currRow).
            save();
            AbstractRaptorGridModel model = _table.getGridModel();
            if (null != model) {
                _currRow = model.getTotalRows(false) - 1;
            }
            else {
                _currRow = _table.getRowCount() - 1;
            }
            _table.getValueAt(_currRow, 0);
        }
    }
    
    /**
     * Skipped when no row is shown or the table is not editable. Entry i of _values is written
     * back to column i of the current row through setValueAt.
     */
    public void save()
    {
        if (_currRow > -1 && _table.isEditable())
        {
            Object value = null;
            for (int i = 0; i < _values.size(); i++)
            {
                if (_values.get(i) == null)
                {
                    continue;
                }
                value = (_values.get(i)).getCellEditorValue();
                _table.setValueAt(value, _currRow, i);
            }
        }
    }

    /**
     * Depth-first search: it returns c itself if c is a text component, otherwise the first match
     * among its children in order, or null if there is none.
     */
    public JTextComponent findTextComp(Component c)
    {
        if (c instanceof JTextComponent)
        {
            return (JTextComponent)c;
        }
        else if (c instanceof Container)
        {
            Component[] comps = ((Container)c).getComponents();
            int l = comps.length;
            for (int i=0; i < l; i++) 
            {
                JTextComponent found = findTextComp(comps[i]);
                if (found != null)
                {
                    return found;
                }
            }
        }
        
        return null;
    }
    
    public Toolbar getToolBar() {
        return _toolbar;
    }
    
    
    /**
     * Each callback defers its work with invokeLater so the toolbar and form are only changed on
     * the event dispatch thread.
     */
    private class TaskListener extends RaptorTaskAdapter {
        @Override
        public void taskScheduled(RaptorTaskEvent event) {
            SwingUtilities.invokeLater(new Runnable() {
               public void run() {
                   updateToolbarActions(false);
               } 
            });
        }

        @Override
        public void taskFailed(RaptorTaskEvent event) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateToolbarActions(true);
                }
             });
        }
        @Override
        public void taskCancelled(RaptorTaskEvent event) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateToolbarActions(true);
                }
            });
        }
        
        @Override
        public void taskFinished(RaptorTaskEvent event) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateToolbarActions(true);
                    // Redraws the current row with the fetched data; this completes last() when
                    // not all rows had been fetched.
                    navigateTo(_currRow);
                }
            });
        }
    }
    
    private void updateToolbarActions(boolean enabled) {
        // While the panel is hidden the actions keep their previous enabled state.
        if (isVisible()) {
            Action[] actions = _toolbar.getActions();
            for (Action a : actions) {
                a.setEnabled(enabled);
            }
        }
    }

    
    
    /**
     * Until this is called, the model keeps holding this panel's listener and goes on delivering
     * fetch events to it.
     */
    void removeTaskListener() {
        AbstractRaptorGridModel model = _table.getGridModel();
        if (null != model && null != _taskListener) {
            model.removeFetchTaskListener(_taskListener);
        }
    }
    
}
