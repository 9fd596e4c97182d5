/*
 * Options panel for editing the list of substitution patterns (old string, new string, selected
 * and case-sensitive flags, comments) held in Settings. onEntry copies every pattern from Settings
 * into the working list substitutionList, which SubstitutionModel and the add, remove and
 * select-all actions read and change in place. onExit commits any open cell edit, writes the
 * working list back into Settings, and also stores it through DDLMigrationPreferences when the
 * current design is named Untitled_1 and is the only design.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.SubstitutionPattern;
import oracle.ide.panels.TraversableContext;

final class DDLMigrationPP extends AbstractPP {

    private static final long serialVersionUID = 8774573172670882506L;

    /**
     * Working list behind the table; the model and every action index into it by table row.
     */
    private List            substitutionList;
    private JTable          tbSubstituiton;
    private JButton         bnAddColumn;
    private JButton         bnRemoveColumn;
    private JButton         bnSelectAll;
    private JButton         bnDeselectAll;
    private static final String     
                            BTN_ADD       = Messages.getString("OptionsDialog.Add");
    private static final String 
                            BTN_REMOVE    = Messages.getString("OptionsDialog.Remove");;
    private JPanel          substPanel;

    public DDLMigrationPP() {
        super();
        setHelpID("DDL_MIGRATION_PREFS_PANEL");

        substPanel = new JPanel(new GridBagLayout());
        substPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("OptionsDialog.NameSubstitution")));

        substitutionList = new ArrayList();
        SubstitutionModel model = new SubstitutionModel();
        tbSubstituiton = new JTable(model);
        tbSubstituiton.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Keeps the remove button enabled only while a row is selected; it starts disabled further
        // below.
        tbSubstituiton.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (tbSubstituiton.getSelectedRow() == -1) 
                    bnRemoveColumn.setEnabled(false);
                else
                    bnRemoveColumn.setEnabled(true);
                }
            });
        JScrollPane substPane = new JScrollPane(tbSubstituiton);

        JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
        buttonPanel.setPreferredSize(new Dimension(325, 35));

        GUIConfiguration gc = GUIConfiguration.getInstance();

        bnAddColumn = new JButton(gc.getIcon("ADD_ICON", getPreferredIconSize()));
        bnAddColumn.setToolTipText(BTN_ADD);
        bnAddColumn.addActionListener(new AddSubstitutionAction());

        bnRemoveColumn = new JButton(gc.getIcon("REMOVE_ICON", getPreferredIconSize()));
        bnRemoveColumn.setToolTipText(BTN_REMOVE);
        bnRemoveColumn.addActionListener(new RemoveSubstitutionAction());
        bnRemoveColumn.setEnabled(false);

        bnSelectAll = new JButton(gc.getIcon("SELECT_ALL", getPreferredIconSize()));
        bnSelectAll.setToolTipText(Messages.getString("OptionsDialog.SelectAll"));
        bnSelectAll.addActionListener(new SelectAllSubstitutionAction());

        bnDeselectAll = new JButton(gc.getIcon("DESELECT_ALL", getPreferredIconSize()));
        bnDeselectAll.setToolTipText(Messages.getString("OptionsDialog.DeselectAll"));
        bnDeselectAll.addActionListener(new DeselectAllSubstitutionAction());

        JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        toolBar.setFloatable(false);
        toolBar.addSeparator();
        toolBar.add(bnAddColumn);
        toolBar.add(bnRemoveColumn);
        toolBar.addSeparator();
        toolBar.add(bnSelectAll);
        toolBar.add(bnDeselectAll);

        buttonPanel.add(toolBar);

        // The toolbar row only stretches horizontally, while the table row has weighty 1 and fill
        // BOTH, so it takes all extra height.
        substPanel.add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
        substPanel.add(substPane, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));

        this.add(substPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));
    }

    @Override
    public void onEntry( TraversableContext traversableContext ) {
        // Refills the working list with new SubstitutionPattern copies, so table edits do not
        // touch the objects in Settings until onExit writes back.
        substitutionList.clear();
        for(Iterator iterator = settings.getSubstitutionList().iterator(); iterator.hasNext();) {
            SubstitutionPattern sp = (SubstitutionPattern)iterator.next();
            SubstitutionPattern clonedSimpleSubPattern = new SubstitutionPattern(sp.getSourceString(), sp.getReplacementString(),sp.isSelected(),  sp.isCaseSensitive(), sp.getComments());
            substitutionList.add(clonedSimpleSubPattern);
        }
        // The list changed without any fireTableDataChanged call, so updateUI is what makes the
        // table pick up the new rows.
        tbSubstituiton.updateUI();
    }

    @Override
    public void onExit(TraversableContext ctx) {
        // Stopping the active editor first pushes a value still being typed through setValueAt;
        // without it that edit would be missing from what is saved.
        if (tbSubstituiton.getCellEditor() != null)
            tbSubstituiton.getCellEditor().stopCellEditing();

        // Copies into a temporary list before clearing the Settings list. Settings then holds the
        // working list's own pattern objects, not copies, and the next onEntry clones them again.
        List tmplist = new ArrayList();
        for (Object substPattern : substitutionList) {
            tmplist.add(substPattern);
        }
        settings.getSubstitutionList().clear();
        settings.getSubstitutionList().addAll(
                tmplist);
         // Stores to preferences only for a design named Untitled_1 when it is the sole design; in
         // every other case this method writes nothing to preferences.
         if (getCurrentDesign().getName().equals("Untitled_1")) { //$NON-NLS-1$
            if (getApplicationView().getDesigns().size() == 1) {
                getDDLMigrationPreferences(ctx).setSubstList(substitutionList);
            }
        }
    }

    private DDLMigrationPreferences getDDLMigrationPreferences(TraversableContext ctx) {
        return DDLMigrationPreferences.getInstance(ctx.getPropertyStorage());
    }

    private class RemoveSubstitutionAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Rows map one-to-one to list indices; the size checks keep a selection past the end
            // of the list from reaching get(row).
            int row = tbSubstituiton.getSelectedRow();
            if (row != -1) {
                if (substitutionList.size() > 0) {
                    if (row < substitutionList.size()) {
                        SubstitutionPattern pattern = (SubstitutionPattern)substitutionList.get(row);
                        substitutionList.remove(pattern);
                        tbSubstituiton.updateUI();
                        bnRemoveColumn.setEnabled(true);
                    }
                }
            } 
            else {
                bnRemoveColumn.setEnabled(false);
            }
        }
    };

    private class AddSubstitutionAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Appends a pattern built by the no-argument constructor and selects the new last row;
            // getRowCount already counts it because it reads the list size.
            SubstitutionPattern pattern = new SubstitutionPattern();
            substitutionList.add(pattern);
            tbSubstituiton.getSelectionModel().setSelectionInterval(tbSubstituiton.getRowCount() - 1, tbSubstituiton.getRowCount() - 1);  
            tbSubstituiton.updateUI();
        }
    };

    private class DeselectAllSubstitutionAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Clears the selected flag shown in column 0 on every pattern; that flag belongs to
            // the pattern and is separate from the table's row selection.
            for (Iterator iterator = substitutionList.iterator(); iterator.hasNext();) {
                SubstitutionPattern pattern = (SubstitutionPattern)iterator.next();
                pattern.setSelected(false);
            }            
            tbSubstituiton.updateUI();
        }
    };

    private class SelectAllSubstitutionAction implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Sets the column 0 flag on every pattern, then refreshes the table so the check boxes
            // show it.
            for (Iterator iterator = substitutionList.iterator(); iterator.hasNext();) {
                SubstitutionPattern pattern = (SubstitutionPattern)iterator.next();
                pattern.setSelected(true);
            }            
            tbSubstituiton.updateUI();
        }
    };

    /**
     * Exposes each working-list pattern as one row with five columns in the order selected, case
     * sensitive, old string, new string, comments; getValueAt and setValueAt share this
     * column-to-field mapping.
     */
    public class SubstitutionModel extends AbstractTableModel {
        private static final long serialVersionUID = 4792571976549726998L;

        public int getColumnCount() {
            return 5;
        }

        public int getRowCount() {
            return substitutionList.size();
        }

        public String getColumnName(int column) {
            if (column == 0) 
                return Messages.getString("OptionsDialog.Selected");
            else if(column == 1)
                return Messages.getString("OptionsDialog.CaseSensitive");
            else if (column == 2) 
                return Messages.getString("OptionsDialog.Old");
            else if(column == 3)
                return Messages.getString("OptionsDialog.New");
            else if (column == 4) 
                return Messages.getString("OptionsDialog.Comments");
            else return "";
        }

        /**
         * Every cell is editable, including the two Boolean flag columns.
         */
        public boolean isCellEditable(int row, int column) {
            return true;
        }

        public Class getColumnClass(int column) {
            // Column types come from the values in row 0, so the Boolean columns get JTable's
            // check box renderer and editor and the rest are edited as text.
            return getValueAt(0,column).getClass();
        }

        public Object getValueAt(int row, int column) {
            SubstitutionPattern pattern = (SubstitutionPattern)substitutionList.get(row);
            if (column == 0)
                return pattern.isSelected();
            else if(column == 1)
                return pattern.isCaseSensitive();
            else if (column == 2)
                return pattern.getSourceString();
            else if (column == 3) 
                return pattern.getReplacementString();
            else if (column == 4)
                return pattern.getComments();
            return row * column;
        }

        public void setValueAt(Object aValue, int row, int column) {
            // Columns 0 and 1 expect Boolean values and columns 2 to 4 Strings, matching what
            // getValueAt returns; old and new strings pass through checkValue before being stored.
            SubstitutionPattern pattern = (SubstitutionPattern)substitutionList.get(row);
            if (column == 0)
               pattern.setSelected((Boolean)aValue);
            else if(column == 1)
                pattern.setCaseSensitive((Boolean)aValue);
            else if (column == 2)
                pattern.setSourceString(checkValue((String)aValue, true));
            else if (column == 3) 
                pattern.setReplacementString(checkValue((String)aValue, false));
            else if (column == 4)
                pattern.setComments((String)aValue);
        }
        
        // Rejects an old string contained in any new string, and vice versa
        private String checkValue(String s, boolean isold) {
            // Blank or whitespace-only input skips the check and is stored unchanged.
            if (!s.trim().equals("")) {
                if (isold) {
                    for (Iterator it = substitutionList.iterator(); it
                            .hasNext();) {
                        SubstitutionPattern pattern = (SubstitutionPattern) it
                                .next();
                        // Every row is scanned, including the one being edited. Example: with a
                        // row whose new string is EMP_NEW, entering old string EMP is rejected
                        // because indexOf finds it at 0, and the old string becomes empty.
                        if (pattern.getReplacementString().indexOf(s) > -1) {
                            JOptionPane
                                    .showMessageDialog(
                                            new JDialog(getApplicationView()
                                                    .getFrame()),
                                            new Object[] { Messages
                                                    .getString("OptionsDialog.OldStringCanNotBePartOfNewString") },
                                            Messages.getString("OptionsDialog.ErrorMessage"),
                                            JOptionPane.ERROR_MESSAGE);
                            // The empty result is what setValueAt stores, so the rejected edit
                            // also clears the previous value of that cell.
                            return "";
                        }
                    }
                } else {
                    for (Iterator it = substitutionList.iterator(); it
                            .hasNext();) {
                        SubstitutionPattern pattern = (SubstitutionPattern) it
                                .next();
                        // Mirror of the check above: a new string that occurs inside any row's old
                        // string brings up the error dialog and is stored as empty.
                        if (pattern.getSourceString().indexOf(s) > -1) {
                            JOptionPane
                                    .showMessageDialog(getApplicationView()
                                            .getFrame(),
                                            new Object[] { Messages
                                                    .getString("OptionsDialog.NewStringCanNotBePartOfOldString") },
                                            Messages.getString("OptionsDialog.ErrorMessage"),
                                            JOptionPane.ERROR_MESSAGE);
                            return "";
                        }
                    }
                }
            }
            return s;
        }
    }
}
