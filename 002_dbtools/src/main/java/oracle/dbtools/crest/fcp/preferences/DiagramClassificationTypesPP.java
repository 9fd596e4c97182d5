/*
 * Lets the user edit classification types (name, prefix, color) in a table and writes them back to
 * the settings. onEntry fills a private working list with copy() of each settings entry. The table
 * model, the add/remove buttons and the color cell editor all read and change that one list.
 * onExit commits any open cell edit, then replaces the settings list with copies of the working
 * list. Only when the current design is named "Untitled_1" and it is the only design does onExit
 * also write the list to the stored preferences.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.ColorChooserDialog;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.Messages;
import oracle.ide.panels.TraversableContext;

final class DiagramClassificationTypesPP extends AbstractPP {
    private static final long serialVersionUID = -2643348634343833179L;
    private JTable classificationTypeTable;
    private JButton bnAddColumn;
    private JButton bnRemoveColumn;
    private final static String BTN_ADD = Messages
            .getString("OptionsDialog.Add");
    private final static String BTN_REMOVE = Messages
            .getString("OptionsDialog.Remove");
    /**
     * Working list behind the table: row N is element N. Settings are only touched in onEntry and
     * onExit.
     */
    private final List classificationTypeList = new ArrayList();
    private JPanel typePanel;

    public DiagramClassificationTypesPP() {
        setHelpID("DIAGRAM_CLASSIFICATION_TYPES_PREFS_PANEL");
        classificationTypeTable = new JTable(new ClassificationTypeModel());
        // Column 2 holds the whole ClassificationType object, so it needs its own renderer (a
        // color swatch) and editor (a button that opens the color chooser).
        TableColumn column = classificationTypeTable.getColumnModel()
                .getColumn(2);
        column.setCellEditor(new ClassificationTypeViewCellEditor());
        column.setCellRenderer(new ClassificationTypeCellRenderer());
        classificationTypeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(classificationTypeTable);

        final JPanel actionPanel = new JPanel(new GridLayout(1, 2));
        actionPanel.setPreferredSize(new Dimension(325, 35));
        final GUIConfiguration config = GUIConfiguration.getInstance();
        bnAddColumn = new JButton(config.getIcon("ADD_ICON",getPreferredIconSize()));
        bnAddColumn.setToolTipText(BTN_ADD);
        bnAddColumn.addActionListener(new AddClassificationTypeAction());
        bnRemoveColumn = new JButton(config.getIcon("REMOVE_ICON",getPreferredIconSize()));
        bnRemoveColumn.setToolTipText(BTN_REMOVE);
        bnRemoveColumn.addActionListener(new RemoveClassificationType());
        // Stays disabled until the selection listener sees a selected type that is not read-only.
        bnRemoveColumn.setEnabled(false);
        classificationTypeTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        // Skips the interim events fired while the selection is still changing, so
                        // the check runs once per selection.
                        if (e.getValueIsAdjusting() == false) {
                            int row = classificationTypeTable.getSelectedRow();
                            // getSelectedRow gives -1 when nothing is selected, and the list can
                            // shrink under a stale selection, so the index is bounds-checked
                            // before get.
                            if (row != -1
                                    && classificationTypeList.size() > 0
                                    && row < classificationTypeList.size()) {
                                ClassificationType ctype = (ClassificationType) classificationTypeList
                                        .get(row);
                                bnRemoveColumn.setEnabled(!ctype.isReadOnly());
                            }
                        }
                    }
                });

        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.addSeparator();
        tb.add(bnAddColumn);
        tb.add(bnRemoveColumn);
        actionPanel.add(tb);

        typePanel = new JPanel(new GridBagLayout());
        typePanel.setBorder(BorderFactory.createTitledBorder(Messages
                .getString("OptionsDialog.Type")));
        typePanel.add(actionPanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, -1));
        typePanel.add(scrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, -1));
        add(typePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, -1));
    }
    public void onEntry(TraversableContext context) {
        // Clears first so that entering the panel again does not append duplicates. The table then
        // edits the objects returned by copy(), not the settings entries themselves.
        classificationTypeList.clear();
        for (ClassificationType ctype : (List<ClassificationType>) settings.getClassificationTypeList()){
            classificationTypeList.add(ctype.copy());
        }
        // updateUI makes the table read the row count and values again after the list is replaced.
        classificationTypeTable.updateUI();
    }
    public void onExit(TraversableContext context) {
        // Commits a name or prefix still being typed, so it reaches the working list before the
        // list is copied out.
        if(classificationTypeTable.getCellEditor() != null)
            classificationTypeTable.getCellEditor().stopCellEditing();
        // Empties the list held by the settings and refills it, instead of swapping in a new list
        // object.
        settings.getClassificationTypeList().clear();
        for (Object ctype : classificationTypeList) {
            settings.addClassificationType(((ClassificationType) ctype).copy());
        }
        // The condition needs both the design name "Untitled_1" and exactly one design. Otherwise
        // only the in-memory settings change and the preference storage is left as it was.
        if (getCurrentDesign().getName()
                .equals("Untitled_1")
                && (getApplicationView().getDesigns().size() == 1)) {
            getDiagramClassificationTypesPreferences(context).setClassificationTypes(classificationTypeList);
        }
    }
    private DiagramClassificationTypesPreferences getDiagramClassificationTypesPreferences(
            TraversableContext tc) {
        return DiagramClassificationTypesPreferences
                .getInstance(tc.getPropertyStorage());
    }

    public class ClassificationTypeModel extends AbstractTableModel {
        public int getColumnCount() {
            return 3;
        }

        public int getRowCount() {
            return classificationTypeList.size();
        }

        public String getColumnName(int col) {
            if (col == 0)
                return Messages.getString("OptionsDialog.Name");
            else if (col == 1)
                return Messages.getString("OptionsDialog.Prefix");
            else
                return Messages.getString("OptionsDialog.Color");
        }

        /**
         * The name is locked for read-only types. Prefix and color stay editable for every row.
         */
        public boolean isCellEditable(int row, int col) {
            ClassificationType ctype = (ClassificationType) classificationTypeList
                    .get(row);
            if (col == 0)
                return !ctype.isReadOnly();
            else
                return true;
        }

        public Class getColumnClass(int col) {
            // The column class comes from row 0's value: String for columns 0 and 1,
            // ClassificationType for column 2.
            return getValueAt(0, col).getClass();
        }

        public Object getValueAt(int row, int col) {
            ClassificationType ctype = (ClassificationType) classificationTypeList
                    .get(row);
            if (col == 0) {
                // String.valueOf turns a null name or prefix into the text "null".
                return String.valueOf(ctype.getTypeName());
            } else if (col == 1) {
                return String.valueOf(ctype.getTypePrefix());
            } else if (col == 2) {
                return ctype;
            } else
                return (row * col);
        }

        /**
         * Column 2 is not handled here. The color editor has already set the new color on the
         * object it returns.
         */
        public void setValueAt(Object value, int row, int col) {
            ClassificationType ctype = (ClassificationType) classificationTypeList
                    .get(row);
            if (col == 0) {
                ctype.setTypeName((String) value);
            } else if (col == 1) {
                ctype.setTypePrefix((String) value);
            }
        }
    }

    private class RemoveClassificationType implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            int row = classificationTypeTable.getSelectedRow();
            if (row != -1 && classificationTypeList.size() > 0
                    && row < classificationTypeList.size()) {
                ClassificationType ctype = (ClassificationType) classificationTypeList
                        .get(row);
                // Read-only types are kept even if the button is somehow pressed while one is
                // selected.
                if (!ctype.isReadOnly()) {
                    classificationTypeList.remove(ctype);
                    classificationTypeTable.updateUI();
                }
            }
        }
    }

    private class AddClassificationTypeAction implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
            // The name uses the current row count, so with 3 rows the new type is "Type_3". It
            // gets black, a fresh GUID string as its ID and an empty prefix.
            ClassificationType ctype = new ClassificationType("Type_"
                    + classificationTypeList.size(), Color.BLACK, new GUID()
                    .toString(), "");
            classificationTypeList.add(ctype);
            classificationTypeTable.updateUI();
        }
    }

    static class ClassificationTypeCellRenderer extends JLabel implements
            TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            ClassificationType ctype = (ClassificationType) value;
            // A JLabel is transparent by default; without setOpaque(true) the background color
            // would not be painted.
            setOpaque(true);
            setBackground(ctype.getTypeColor());
            setToolTipText(Messages
                    .getString("OptionsDialog.ClickToEditTheClassificationTypeColor"));
            return this;
        }
    }

    /**
     * Edits the color column with a borderless button. Clicking it opens the color chooser and
     * ends editing at once.
     */
    class ClassificationTypeViewCellEditor extends AbstractCellEditor implements
            TableCellEditor, ActionListener {
        JButton colorEditButton = new JButton();
        /**
         * Set each time editing starts, from the cell's value. actionPerformed and
         * getCellEditorValue both use this object.
         */
        ClassificationType ctype;

        ClassificationTypeViewCellEditor() {
            colorEditButton = new JButton();
            colorEditButton.setOpaque(true);
            colorEditButton.addActionListener(this);
            colorEditButton.setBorderPainted(false);
        }

        public void actionPerformed(ActionEvent e) {
            // The dialog opens with the type's current color and returns the chosen color, or null
            // if none is chosen.
            Color newColor = new ColorChooserDialog(new JDialog(getApplicationView().getFrame()),
                    Messages.getString("OptionsDialog.SelectColor"),
                    ctype.getTypeColor()).showDialog();
            // On null the color stays as it was; otherwise the color is set on the shared object
            // itself.
            if (newColor != null) {
                colorEditButton.setBackground(newColor);
                ctype.setTypeColor(newColor);
            }
            // Editing is stopped even when no color was chosen, so the table goes back to the
            // renderer.
            fireEditingStopped();
        }

        public Object getCellEditorValue() {
            // Returns the same object that was edited, so the model's setValueAt has nothing to
            // apply.
            return ctype;
        }

        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {
            ctype = (ClassificationType) value;
            return colorEditButton;
        }
    }
}
