package oracle.dbtools.crest.fcp.preferences;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.options.namingstandards.WordRule;
import oracle.ide.panels.TraversableContext;

/**
 * Preference page that edits the domain naming-standard word rules as a two-column table, holding
 * a working copy in domainsList until onExit writes it back.
 */
final class NamingStandardDomainPP extends AbstractPP {
    private static final long serialVersionUID = -1421180691129409356L;
    private static final String BTN_ADD = Messages.getString("OptionsDialog.Add"); //$NON-NLS-1$
    private static final String BTN_REMOVE = Messages.getString("OptionsDialog.Remove"); //$NON-NLS-1$
    private static final String BTN_UP = Messages.getString("OptionsDialog.MoveUp"); //$NON-NLS-1$
    private static final String BTN_DOWN = Messages.getString("OptionsDialog.MoveDown"); //$NON-NLS-1$
    private static final String NAME_PART = Messages.getString("OptionsDialog.NamePart"); //$NON-NLS-1$
    private static final String MANDATORY = Messages.getString("OptionsDialog.Mandatory"); //$NON-NLS-1$
    private JTable domainTable;
    private final List domainsList;
    private JCheckBox checkBox;
    private DefaultCellEditor optionalEditor;
    private JPanel main;

    public NamingStandardDomainPP() {
        domainsList = new ArrayList();
        checkBox = new JCheckBox();
        optionalEditor = new DefaultCellEditor(checkBox);
        setHelpID("NAMING_STANDARD_DOMAIN_PREFS_PANEL");
        main = new JPanel(new GridBagLayout());
        JToolBar toolbar = new JToolBar(0);
        toolbar.setFloatable(false);
        toolbar.addSeparator();
        JPanel buttonPanelContainer = new JPanel(new BorderLayout());
        GUIConfiguration config = GUIConfiguration.getInstance();
        JButton addElement = new JButton(config.getIcon("ADD_ICON", 16));
        addElement.setToolTipText(BTN_ADD);
        JButton removeElement = new JButton(config.getIcon("REMOVE_ICON", 16));
        removeElement.setToolTipText(BTN_REMOVE);
        JButton moveUp = new JButton(config.getIcon("MOVE_UP_ICON", 16));
        moveUp.setToolTipText(BTN_UP);
        JButton moveDown = new JButton(config.getIcon("MOVE_DOWN_ICON", 16));
        moveDown.setToolTipText(BTN_DOWN);
        addElement.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addToTable(domainTable, domainsList);
            }
        });
        removeElement.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                removeFromTable(domainTable, domainsList);
            }
        });
        moveUp.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                moveElementUp(domainTable, domainsList);
            }
        });
        moveDown.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                moveElementDown(domainTable, domainsList);
            }
        });
        toolbar.add(addElement);
        toolbar.add(removeElement);
        toolbar.addSeparator();
        toolbar.add(moveUp);
        toolbar.add(moveDown);
        buttonPanelContainer.add(toolbar);
        domainTable = new JTable(new DomainTableModel());
        JTableHeader header = domainTable.getTableHeader();
        header.setReorderingAllowed(false);
        header.setResizingAllowed(false);
        domainTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox(namePartMap.values().toArray())));
        domainTable.getColumnModel().getColumn(1).setCellEditor(optionalEditor);
        domainTable.setSelectionMode(0);
        main.add(buttonPanelContainer, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 11, 2, new Insets(5, 5, 5, 5), 0, -1));
        main.add(new JScrollPane(domainTable), new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, 10, 1, new Insets(5, 5, 5, 5), 0, -1));
        add(main, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 11, 1, new Insets(5, 5, 5, 5), 0, -1));
        getApplicationView();
        if (ApplicationView.IS_VIEWER) {
            Component components[] = toolbar.getComponents();
            for (int i = 0; i < components.length; i++)
                components[i].setEnabled(false);

            toolbar.validate();
            domainTable.setEnabled(false);
        }
    }

    @SuppressWarnings("unchecked")
    public void onEntry(TraversableContext traversablecontext) {
        // Cleared before refilling so that re-entering does not duplicate rows; copies keep edits
        // off the settings list until onExit.
        domainsList.clear();
        for (Iterator it = settings.getNamingStandardRule().getDomainsList().iterator(); it.hasNext();) {
            WordRule wr = (WordRule) it.next();
            domainsList.add(wr.copy());
        }

        domainTable.updateUI();
    }

    public void onExit(TraversableContext traversablecontext) {
        // Writes the edited rows to both the panel's settings and the NamingStandardPreferences
        // for this context.
        settings.getNamingStandardRule().getDomainsList().clear();
        settings.getNamingStandardRule().getDomainsList().addAll(domainsList);
        NamingStandardPreferences nsp = getNamingStandardPreferences(traversablecontext);
        nsp.getNamingStandardRule().getDomainsList().clear();
        nsp.getNamingStandardRule().getDomainsList().addAll(domainsList);
        // Left out, lookups in nsp would still reflect the old domain rules even though its list
        // has changed.
        nsp.rebuildHashStructure();
    }

    private void addToTable(JTable table, List list) {
        int index = table.getSelectedRow();
        // With no row selected, or a stale index, the new rule defaults to "Prime Word"; otherwise
        // it takes the word type of the selected row.
        String objType = "Prime Word";
        if (index > -1 && index < list.size())
            objType = ((WordRule) list.get(index)).getWordType();
        list.add(new WordRule(objType, false));
        table.updateUI();
    }

    private void moveElementUp(JTable table, List list) {
        int selectedIdx = table.getSelectedRow();
        // Row 0 cannot move up; -1 (no selection) also fails this test.
        if (selectedIdx > 0) {
            moveToIndex(list, (WordRule) list.get(selectedIdx), selectedIdx - 1);
            // Selection follows the moved row so repeated clicks keep moving the same rule.
            table.changeSelection(selectedIdx - 1, 0, false, false);
        }
    }

    private void moveElementDown(JTable table, List list) {
        int selectedIdx = table.getSelectedRow();
        // The last row cannot move down, and with no selection nothing happens.
        if (selectedIdx > -1 && selectedIdx + 1 < list.size()) {
            moveToIndex(list, (WordRule) list.get(selectedIdx), selectedIdx + 1);
            table.changeSelection(selectedIdx + 1, 0, false, false);
            table.updateUI();
        }
    }

    /**
     * Moves by removing the element and reinserting it at index, so for index = selected ± 1 the
     * rule swaps with its neighbour; returns false if the element is absent or index lies outside
     * 0..size-1.
     */
    private boolean moveToIndex(List list, WordRule element, int index) {
        if (list.contains(element) && list.size() > index && index >= 0) {
            // remove(Object) drops the first equal element, so with duplicate equal rules the one
            // moved may not be the selected row.
            list.remove(element);
            list.add(index, element);
            return true;
        } else {
            return false;
        }
    }

    private void removeFromTable(JTable table, List list) {
        int index = table.getSelectedRow();
        // No selection (-1), an empty list or a stale index leaves the list unchanged.
        if (index != -1 && list.size() > 0 && index < list.size()) {
            list.remove((WordRule) list.get(index));
            table.updateUI();
        }
    }

    private NamingStandardPreferences getNamingStandardPreferences(TraversableContext context) {
        return NamingStandardPreferences.getInstance(context.getPropertyStorage());
    }

    /**
     * Table model backed directly by domainsList; column 0 maps the word type through namePartMap
     * for display, column 1 is the mandatory flag.
     */
    class DomainTableModel extends AbstractTableModel {

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public int getRowCount() {
            return domainsList.size();
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0)
                return NAME_PART;
            else
                return MANDATORY;
        }

        @Override
        public Object getValueAt(int row, int col) {
            WordRule wr = (WordRule) domainsList.get(row);
            // An unknown word type gives whatever namePartMap.get returns for a missing key, so
            // the cell may show nothing.
            if (col == 0)
                return namePartMap.get(wr.getWordType());
            else if (col == 1)
                return wr.isMandatory();
            else
                return row * col;
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            // Guards against an edit committing for a row that no longer exists after a removal.
            if (row < domainTable.getRowCount()) {
                WordRule wr = (WordRule) domainsList.get(row);
                if (col == 0) {
                    // If the chosen display value matches no entry in namePartMap, the word type
                    // becomes an empty string.
                    String c = "";
                    // Reverse lookup from display value to key; with duplicate values the first
                    // entry in iteration order wins.
                    for (Iterator it = namePartMap.entrySet().iterator(); it.hasNext();) {
                        Map.Entry e = (Map.Entry) it.next();
                        if (e.getValue().equals(value)) {
                            c = (String) e.getKey();
                            break;
                        }
                    }

                    wr.setWordType(c);
                }
                if (col == 1)
                    wr.setMandatory(((Boolean) value).booleanValue());
            }
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            // Column class comes from row 0, so this needs at least one row; column 1 yields
            // Boolean, which gives a checkbox renderer.
            return getValueAt(0, columnIndex).getClass();
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

    }

}
