/*
 * Shows the foreign keys proposed by an FKDiscoverer in a modal dialog, one table row per entry of
 * its prepare list, and lets the user tick which ones to keep. The constructor builds the table
 * first, then a toolbar that filters rows and selects or deselects them, and an options panel that
 * edits the static FKDiscoverer settings and reruns the scan. The inner FKmodel reads and writes
 * the FKPrepare objects directly, so every tick lives in the discoverer's list, not in the table.
 * showDialog blocks until the dialog closes and reports whether OK was pressed.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultRowSorter;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKDiscoverer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.WindowsTableHeader;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class FKDiscovererDialog extends CustomDialog {
        
    private JDialog dialog;
    private JPanel generalPanel;
    /**
     * Starts true, so closing with the window's close button reports a cancel; only the OK button
     * sets it to false.
     */
    private boolean cancelled = true;
    private String title = "Create discovered foreign keys";
    private FKDiscoverer fkDiscoverer;
    private JTable fkTable;
    private FKmodel model;

    
    /**
     * Used as both the preferred and minimum size of the main panel and as the dialog's minimum
     * size, so the window cannot shrink below 800 by 550.
     */
    private Dimension dimension = new Dimension(800, 550);
    
    private static String REFERRED_TABLE = "Referred Table";
    private static String REFERRED_KEY = "Referred Key";
    private static String TABLE = "Table";
    private static String COLUMNS = "Columns";
    
    /**
     * The order must follow model columns 2 to 5, because newFilter adds 2 to the selected index;
     * TABLE at index 2 filters model column 4.
     */
    private static String [] COLUMN_CHOICES = {
        REFERRED_TABLE, REFERRED_KEY, TABLE, COLUMNS
    };
    
    private static String NP_REFERRED = "Referred Column";
    private static String NP_TEMPLATE = "FK Column Template";
    private static String NP_REF_AND_TEMPLATE = "Referred and Template";
    private static String NP_TEMPLATE_AND_REF = "Template and Referred";

    /**
     * The selected index, not the text, is written to FKDiscoverer.NAME_POLICY and read back when
     * the panel is built, so reordering this array changes the stored value.
     */
    private static String [] POLICY_CHOICES = {
        NP_REFERRED, NP_TEMPLATE, NP_REF_AND_TEMPLATE, NP_TEMPLATE_AND_REF
    };
    
    private static String SCAN_AGAIN = "Scan Again";
    private static String COLUMN_TO_ONEFK_LABEL = " Single use of FK column:";
    private static String COLUMN_TO_ONEFK_HINT = "Restricts column to be bound to maximum one foreign key";
    private static String NAME_POLICY_LABEL = "   FK Column name policy:";
    private static String NAME_POLICY_HINT = "Set how name of column from referred key is matched to column in child table";
    private static String SCAN_AGAIN_HINT = "Clears current result and discover foreign keys using current settings";
    private JComboBox cbChoices;
    private JComboBox cbNameMatch;
    private JTextField filterText;
    private JCheckBox chbOneFK;

    /**
     * generalPanel must exist before init adds the table's scroll pane to it; with no constraint
     * that pane lands in the CENTER, between the toolbar and the options panel.
     */
    public FKDiscovererDialog(ApplicationView view, FKDiscoverer fkDiscoverer) {
        super(view);
        
        generalPanel = new JPanel(new BorderLayout());
        generalPanel.setPreferredSize(dimension);
        generalPanel.setMinimumSize(dimension);
        this.fkDiscoverer = fkDiscoverer;
        init();
        this.add(generalPanel, BorderLayout.CENTER);
        generalPanel.add(getToolbar(), BorderLayout.NORTH);
        generalPanel.add(getOptionsPanel(), BorderLayout.SOUTH);
        this.add(getButtonPanel(), BorderLayout.SOUTH);
    }
    
    private JToolBar getToolbar() {
        GUIConfiguration cfg = GUIConfiguration.getInstance();
        JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
        bar.setFloatable(false);
        JButton btnSelectAll = new JButton(cfg.getIcon("SELECT_ALL", getPreferredIconSize()));
        btnSelectAll.addActionListener(new SelectAllAction());
        btnSelectAll.setToolTipText("Select All"); // I18N
        JButton btnDeselectAll = new JButton(cfg.getIcon("DESELECT_ALL", getPreferredIconSize()));
        btnDeselectAll.addActionListener(new DeselectAllAction());
        btnDeselectAll.setToolTipText("Deselect All"); // I18N
        JLabel filterLabel = new JLabel("  "+Messages.getString("FKDiscovererDialog.ColumnToFilter"), JLabel.TRAILING);
        filterLabel.setLabelFor(cbChoices);
        cbChoices = new JComboBox(new DefaultComboBoxModel(COLUMN_CHOICES));
        // Filtering by Table is the default, matching the initial sort on model column 4.
        cbChoices.setSelectedItem(TABLE);
        cbChoices.setPreferredSize(new Dimension(125, (int) MessageDialogs.BUTTON_SIZE_EX.getHeight()));
        cbChoices.setMaximumSize(new Dimension(125, (int) MessageDialogs.BUTTON_SIZE_EX.getHeight()));

        JLabel filterText2 = new JLabel("   "+Messages.getString("FKDiscovererDialog.Filter"), JLabel.TRAILING);
        filterText = new JTextField();
        filterText.setPreferredSize(new Dimension(200, (int) MessageDialogs.BUTTON_SIZE_EX.getHeight()));
        filterText.setMaximumSize(new Dimension(200, (int) MessageDialogs.BUTTON_SIZE_EX.getHeight()));
        // Every insert or removal reapplies the filter, so text that is briefly an invalid pattern
        // while typing is skipped by newFilter.
        filterText.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                newFilter();
            }

            public void insertUpdate(DocumentEvent e) {
                newFilter();
            }

            public void removeUpdate(DocumentEvent e) {
                newFilter();
            }
        });
        filterText2.setLabelFor(filterText);
        bar.add(btnSelectAll);
        bar.add(btnDeselectAll);
        bar.addSeparator();
        bar.add(filterLabel);
        bar.add(cbChoices);
        bar.add(filterText2);
        bar.add(filterText);  
        return bar;
    }

    
    private JPanel getOptionsPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        
        JLabel chbOneFKHint = new JLabel(COLUMN_TO_ONEFK_LABEL);
        chbOneFK = new JCheckBox();
        chbOneFKHint.setLabelFor(chbOneFK);
        // These settings are static on FKDiscoverer, so the values shown here are whatever the
        // last change left, shared by all dialogs.
        chbOneFK.setSelected(FKDiscoverer.IN_ONE_FK_ONLY);
        chbOneFK.setToolTipText(COLUMN_TO_ONEFK_HINT);
        chbOneFKHint.setToolTipText(COLUMN_TO_ONEFK_HINT);
        
        JLabel cbNameMatchHint = new JLabel(NAME_POLICY_LABEL);
        cbNameMatchHint.setToolTipText(NAME_POLICY_HINT);
        cbNameMatch = new JComboBox(new DefaultComboBoxModel(POLICY_CHOICES));
        cbNameMatchHint.setLabelFor(cbNameMatch);
        cbNameMatch.setSelectedIndex(FKDiscoverer.NAME_POLICY);
        cbNameMatch.setToolTipText(NAME_POLICY_HINT);
        JLabel spacer = new JLabel("     ");
        JButton btnScanAgain = new JButton(SCAN_AGAIN);
        btnScanAgain.setToolTipText(SCAN_AGAIN_HINT);
        panel.add(chbOneFKHint);
        panel.add(chbOneFK);
        panel.add(cbNameMatchHint);
        panel.add(cbNameMatch);
        panel.add(spacer);
        panel.add(btnScanAgain);
        panel.setBorder(BorderFactory.createRaisedBevelBorder());
        chbOneFK.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Written as soon as the box is toggled, not on OK, so pressing Cancel does not
                // undo it.
                FKDiscoverer.IN_ONE_FK_ONLY = chbOneFK.isSelected();
            }

        });
        cbNameMatch.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                FKDiscoverer.NAME_POLICY = cbNameMatch.getSelectedIndex();
            }

        });
        btnScanAgain.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // After the rescan the table is told all data changed, so it rereads the row count
                // and values from the prepare list.
                fkDiscoverer.rescane();
                model.fireTableDataChanged();
            }

        });
        return panel;
    }
    
    /**
     * Columns 0 and 1, the row number and the checkbox, are capped at 40 pixels so the name
     * columns get the rest of the width.
     */
    private void init() {
        model = new FKmodel(fkDiscoverer);
        fkTable = new JTable(model);
        TableColumn selectColumn = fkTable.getColumnModel().getColumn(0);
        selectColumn.setPreferredWidth(40);
        selectColumn.setMaxWidth(40);
        selectColumn = fkTable.getColumnModel().getColumn(1);
        selectColumn.setPreferredWidth(40);
        selectColumn.setMaxWidth(40);
        // The auto-created sorter is a TableRowSorter, which newFilter and the select actions cast
        // to DefaultRowSorter to set or clear a row filter.
        fkTable.setAutoCreateRowSorter(true);
        WindowsTableHeader.setSortedHeader(fkTable, 4);   // Table column is sorted initially
        JScrollPane scrollPane = new JScrollPane(fkTable);
        generalPanel.add(scrollPane);
    }



    /**
     * Pixel size requested for the toolbar's Select All and Deselect All icons.
     */
    protected int getPreferredIconSize() {
        return 16;
    }
    
    @Override
    protected void close() {
        // Disposing the modal dialog makes the blocked setVisible call in showDialog return.
        Window dialog = getDialog();
        dialog.dispose();
    }
    
    /**
     * The dialog is modal, so setVisible blocks until OK, Cancel or the close button disposes it;
     * the result is true only after OK.
     */
    public boolean showDialog() {
        CommonUtil.centerOnScreen(getDialog());
        getDialog().setVisible(true);
        return !cancelled;
    }
    
    @Override
    protected Window getDialog() {
        // Built once on first use with this panel as its content; pack runs after the content is
        // added so the window sizes to it.
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(),title);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.getContentPane().add(this);
            dialog.setResizable(true);
            dialog.setMinimumSize(dimension);
            dialog.setModal(true);
            setDefaultActions(dialog);
            dialog.pack();
        }
        return dialog;
    }
    
    @Override
    protected String getHelpIndex() {
        return "FK_DISCOVERER_DIALOG";  // NOI18N
    }
    
    private void setProperties() {
    }
    
    private JPanel getButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(Messages.getString("FKDiscovererDialog.OK"));
        ok.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // cancelled is cleared before close because closing unblocks showDialog, which
                // reads the flag straight away.
                setProperties();
                cancelled = false;
                close();
            }

        });
        JButton cancel = new JButton(Messages.getString("FKDiscovererDialog.Cancel"));
        cancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                cancelled = true;
                close();
            }

        });
        JButton help = new JButton(getHelpAction());
        help.setMnemonic('h');
        help.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        ok.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        cancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        help.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        panel.add(ok);
        panel.add(cancel);
        panel.add(help);
        return panel;
    }
    
    /**
     * Empty text removes the filter and clears the selection; otherwise the text becomes a
     * case-insensitive regex on the column picked in cbChoices. Matching is by find, so with Table
     * chosen, "emp" keeps any row whose table name contains emp in any case. A pattern that fails
     * to compile, such as "(", returns early and leaves the previous filter in place. Changing the
     * combo alone does not reapply the filter; only a text change does.
     */
    private void newFilter() {
        RowFilter<FKmodel, Object> rf = null;
        JTable table = fkTable;
        if (table != null) {
            if (!"".equals(filterText.getText())) {
                try {
                    int selected = this.cbChoices.getSelectedIndex();
                    // the first two columns (row number and check box) are not filterable
                    rf = RowFilter.regexFilter("(?i)" + filterText.getText(), selected + 2);
                } catch (PatternSyntaxException e) {
                    return;
                }
                DefaultRowSorter s = ((DefaultRowSorter) table.getRowSorter());
                s.setRowFilter(rf);
            } else {
                table.clearSelection();
                DefaultRowSorter s = ((DefaultRowSorter) table.getRowSorter());
                s.setRowFilter(null);
            }
        }
    }
    
    /**
     * When a filter hides rows the view has fewer rows than the model, so only the visible rows
     * are mapped back to model indices and ticked; with no rows hidden every entry of the prepare
     * list is ticked.
     */
    private class SelectAllAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            JTable table = fkTable;
            if (table != null) {
                if (table.getRowCount() != table.getModel().getRowCount()) {
                    int count = table.getRowCount();
                    List list = fkDiscoverer.getPrepareList();
                    for (int i = 0; i < count; i++) {
                        // Maps the view position back to the model row, which is the index into
                        // the prepare list; the bounds check skips any index outside that list.
                        int t = table.convertRowIndexToModel(i);
                        if (t > -1 && t < list.size()) {
                            ((FKDiscoverer.FKPrepare) list.get(t)).selected = true;
                        }
                    }
                } else {
                    Iterator iterator = fkDiscoverer.getPrepareList().iterator();
                    while (iterator.hasNext()) {
                        ((FKDiscoverer.FKPrepare) iterator.next()).selected = true;
                    }
                }
                // Forces the table to repaint so the changed selected flags show at once.
                table.updateUI();
            }
        }

    }

    /**
     * Mirrors SelectAllAction but clears the flags, again limited to visible rows while a filter
     * hides some.
     */
    private class DeselectAllAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            JTable table = fkTable;
            if (table != null) {
                if (table.getRowCount() != table.getModel().getRowCount()) {
                    int count = table.getRowCount();
                    List list = fkDiscoverer.getPrepareList();
                    for (int i = 0; i < count; i++) {
                        int t = table.convertRowIndexToModel(i);
                        if (t > -1 && t < list.size()) {
                            ((FKDiscoverer.FKPrepare) list.get(t)).selected = false;
                        }
                    }
                } else {
                    Iterator iterator = fkDiscoverer.getPrepareList().iterator();
                    while (iterator.hasNext()) {
                        ((FKDiscoverer.FKPrepare) iterator.next()).selected = false;
                    }
                }
                table.updateUI();
            }
        }

    }
    
    /**
     * Holds no rows of its own: every call reads fkd's prepare list, with model row i showing list
     * entry i.
     */
    class FKmodel extends DefaultTableModel {
        final String [] columns = {"","",REFERRED_TABLE, REFERRED_KEY, TABLE, COLUMNS}; // I18N
        
        FKDiscoverer fkd;
        
        FKmodel(FKDiscoverer fkd) {
            this.fkd = fkd;
        }
        
        @Override
        public int getColumnCount() {
            return columns.length;
        }
        
        @Override
        public String getColumnName(int col) {
            return columns[col];
        }

        @Override
        public Object getValueAt(int row, int column) {
            if (row < fkd.getPrepareList().size()) {
                FKDiscoverer.FKPrepare prepare = (FKDiscoverer.FKPrepare) fkd.getPrepareList().get(row);
                if (column == 0) {
                    // The number follows the current view order, so after sorting the row shown
                    // first reads 1 whatever its list position; this needs fkTable to be set
                    // before the table paints.
                    return fkTable.convertRowIndexToView(row) + 1;
                } else if (column == 1) {
                    return prepare.selected;
                } else if (column == 2) {
                    return prepare.parentTable.getLongName();
                } else if (column == 3) {
                    return prepare.referredKey.getName();
                } else if (column == 4) {
                    return prepare.childTable.getLongName();
                } else if (column == 5) {
                    // Joins the child column names with ", ", so columns A and B give "A, B" and
                    // no columns give an empty string.
                    String text = "";
                    for (Column col : (List<Column>) prepare.childColumns) {
                        if ("".equals(text)) text = text+col.getName();
                        else text = text + ", "+col.getName();
                    }
                    return text;
                }
            }
            // Rows past the end of the prepare list and unknown columns yield null.
            return null;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the checkbox column can be edited; its new Boolean is written straight into the
            // FKPrepare's selected flag.
            return column == 1;
        }
        
        @Override
        public void setValueAt(Object o, int row, int column) {
            if (column == 1) {
                // An edit for a row past the end of the list, possible after a rescan shrinks it,
                // is ignored.
                if (row < fkd.getPrepareList().size()) {
                    ((FKDiscoverer.FKPrepare) fkd.getPrepareList().get(row)).selected = ((Boolean)o).booleanValue();
                }
            }
        }

        @Override
        public int getRowCount() {
            // Reports no rows while fkd is still null.
            if (fkd == null) return 0;
            return fkd.getPrepareList().size();
        }
        
        @Override
        public Class getColumnClass(int column) {
            // Integer makes the number column sort numerically, and Boolean gives the checkbox
            // column a checkbox renderer and editor.
            if (column == 0) return Integer.class;
            if (column == 1) return Boolean.class;
            return String.class;
        }
        
    }

}
