/*
 * Options panel for editing the ordered list of word rules used for table names, where each row
 * pairs a name-part type with a mandatory flag. onEntry copies the table rules from settings into
 * the private tablesList. The inner TableElementModel and the add, remove and move toolbar actions
 * edit only that copy. onExit writes it back both to settings and to the shared
 * NamingStandardPreferences rule, then re-serializes that rule with rebuildHashStructure.
 */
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
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.options.namingstandards.WordRule;
import oracle.ide.panels.TraversableContext;

/**
 * Panel for naming standard. 
 *
 */
final class NamingStandardTablePP extends AbstractPP {
    private static final long serialVersionUID = -4373768594576993945L;
    private static final String BTN_ADD = Messages.getString("OptionsDialog.Add"); //$NON-NLS-1$
    private static final String BTN_REMOVE = Messages.getString("OptionsDialog.Remove"); //$NON-NLS-1$
    private static final String BTN_UP = Messages.getString("OptionsDialog.MoveUp"); //$NON-NLS-1$
    private static final String BTN_DOWN = Messages.getString("OptionsDialog.MoveDown"); //$NON-NLS-1$
	private static final String NAME_PART = Messages.getString("OptionsDialog.NamePart"); //$NON-NLS-1$
	private static final String MANDATORY = Messages.getString("OptionsDialog.Mandatory"); //$NON-NLS-1$
	private JTable tableElementTable;
	/**
	 * Working copy of the table word rules; the model reads its rows from it and onExit publishes
	 * it.
	 */
	private final List tablesList = new ArrayList();
	private JCheckBox checkBox = new JCheckBox();
	/**
	 * Checkbox editor for the mandatory column; the Boolean it produces is unboxed in setValueAt.
	 */
	private DefaultCellEditor optionalEditor = new DefaultCellEditor(checkBox);
	private JPanel main;

	/**
	 * Constructor
	 */
	public NamingStandardTablePP() {
		this.setHelpID("NAMING_STANDARD_TABLE_PREFS_PANEL");
		main = new JPanel(new GridBagLayout());
		
		// toolbar 
		JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
		toolbar.setFloatable(false);
		toolbar.addSeparator();
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
		
		GUIConfiguration guiConfiguration = GUIConfiguration.getInstance();

		final JButton moveUp = new JButton(guiConfiguration.getIcon("MOVE_UP_ICON", 16));
		moveUp.setToolTipText(BTN_UP);
		final JButton moveDown = new JButton(guiConfiguration.getIcon("MOVE_DOWN_ICON", 16));
		moveDown.setToolTipText(BTN_DOWN);		
		final JButton removeAdd = new JButton(guiConfiguration.getIcon("ADD_ICON", 16));
		removeAdd.setToolTipText(BTN_ADD);		
		final JButton removeButton = new JButton(guiConfiguration.getIcon("REMOVE_ICON", 16));
		removeButton.setToolTipText(BTN_REMOVE);
		
		removeAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addToTable(tableElementTable, tablesList);
			}
		});

		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeFromTable(tableElementTable, tablesList);
			}
		});

		moveUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveElementUp(tableElementTable, tablesList);
			}
		});

		moveDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveElementDown(tableElementTable, tablesList);
			}
		});

		toolbar.add(removeAdd);
		toolbar.add(removeButton);
		toolbar.addSeparator();
		toolbar.add(moveUp);
		toolbar.add(moveDown);
		buttonPanel.add(toolbar);

		tableElementTable = new JTable(new TableElementModel());
		JTableHeader header = tableElementTable.getTableHeader();
		header.setReorderingAllowed(false);
		header.setResizingAllowed(false);

		// Column 0 is edited through a combo box of namePartMap's display values, and setValueAt
		// maps the chosen value back to its key.
		tableElementTable.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox(namePartMap.values().toArray())));
		tableElementTable.getColumnModel().getColumn(1).setCellEditor(optionalEditor);
		// Single selection matters because every toolbar action works only on getSelectedRow.
		tableElementTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		main.add(buttonPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, -1));
		main.add(new JScrollPane(tableElementTable), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));
		add(main, new GridBagConstraints(0, 0, 1, 1, 1.0f, 1.0f, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));

		getApplicationView();
	
		// Disable when running in viewer
		if (ApplicationView.IS_VIEWER) {
			Component comp[] = toolbar.getComponents();
			
			for (int i = 0; i < comp.length; i++) {
				comp[i].setEnabled(false);
			}
			toolbar.validate();
			tableElementTable.setEnabled(false);
		}
	}

	class TableElementModel extends AbstractTableModel {
		/**
		 * Constructor
		 */
		public TableElementModel() {
		}

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return tablesList.size();
		}

		public String getColumnName(int index) {
			if (index == 0) {
				return NAME_PART;
			} else {
				return MANDATORY;
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			WordRule wr = (WordRule) tablesList.get(rowIndex);
			if (columnIndex == 0) {
				// namePartMap is keyed by the stored word type and yields the text shown in the
				// cell.
				return namePartMap.get(wr.getWordType());
			} else if (columnIndex == 1) {
				return wr.isMandatory();
			}

			return rowIndex * columnIndex;
		}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Writes for rows at or beyond the table's current row count are ignored.
			if (rowIndex < tableElementTable.getRowCount()) {
				WordRule wr = (WordRule) tablesList.get(rowIndex);

				if (columnIndex == 0) {
					// Reverse lookup: takes the key of the first map entry whose value equals the
					// chosen text; if no entry matches, the word type becomes an empty string.
					String wt = "";
					Set set = namePartMap.entrySet();
					Iterator i = set.iterator();
					while (i.hasNext()) {
						Map.Entry entry = (Map.Entry) i.next();
						if (entry.getValue().equals(value)) {
							wt = (String) entry.getKey();
							break;
						}
					}
					wr.setWordType(wt);
				}

				if (columnIndex == 1) {
					wr.setMandatory(((Boolean) value).booleanValue());
				}
			}
		}

		public Class getColumnClass(int columnIndex) {
			// The class is taken from row 0's value, so the mandatory column reports Boolean and
			// JTable shows it as a checkbox.
			return getValueAt(0, columnIndex).getClass();
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}
	}

	public void onEntry(TraversableContext paramTraversableContext) {
		this.tablesList.clear();
		Iterator i = settings.getNamingStandardRule().getTablesList().iterator();
		while (i.hasNext()) {
			WordRule wr = (WordRule) i.next();
			// Each rule is copied so that table edits do not alter the settings list before
			// onExit.
			WordRule wrLoc = wr.copy();
			this.tablesList.add(wrLoc);
		}
		this.tableElementTable.updateUI();
	}

	public void onExit(TraversableContext paramTraversableContext) {
		// Settings receive the same WordRule objects as tablesList, not copies; the next onEntry
		// copies them again.
		settings.getNamingStandardRule().getTablesList().clear();
		settings.getNamingStandardRule().getTablesList().addAll(this.tablesList);

		NamingStandardPreferences np = getNamingStandardPreferences(paramTraversableContext);
		
		// The static rule in NamingStandardPreferences is updated as well and then serialized into
		// the preference structure. If it is the same object as the settings rule, this clears and
		// refills it a second time with identical content.
		np.getNamingStandardRule().getTablesList().clear();
		np.getNamingStandardRule().getTablesList().addAll(this.tablesList);
        np.rebuildHashStructure();

	}

	private void addToTable(JTable paramJTable, List paramList) {
		// A new row takes the selected row's word type, or "Prime Word" when no valid row is
		// selected. It starts non-mandatory and is appended at the end, not after the selection.
		String str = "Prime Word";
		int i = paramJTable.getSelectedRow();
		if ((i > -1) && (i < paramList.size())) {
			WordRule localWordRule1 = (WordRule) paramList.get(i);
			str = localWordRule1.getWordType();
		}
		WordRule localWordRule2 = new WordRule(str, false);
		paramList.add(localWordRule2);
		paramJTable.updateUI();
	}

	private void moveElementUp(JTable paramJTable, List paramList) {
		int i = paramJTable.getSelectedRow();
		// Row 0 cannot move up; afterwards the selection follows the moved row.
		if (i > 0) {
			WordRule localWordRule = (WordRule) paramList.get(i);
			moveToIndex(paramList, localWordRule, i - 1);
			paramJTable.changeSelection(i - 1, 0, false, false);

		}
	}

	private void moveElementDown(JTable paramJTable, List paramList) {
		int i = paramJTable.getSelectedRow();
		// Needs a selected row that is not the last one.
		if ((i > -1) && (i + 1 < paramList.size())) {
			WordRule localWordRule = (WordRule) paramList.get(i);
			moveToIndex(paramList, localWordRule, i + 1);
			paramJTable.changeSelection(i + 1, 0, false, false);
			paramJTable.updateUI();
		}
	}

	private boolean moveToIndex(List paramList, WordRule paramWordRule, int paramInt) {
		boolean bool = false;
		// The index is checked against the size before removal. For [A, B, C], moving B to index 2
		// removes it to give [A, C], then inserts at 2 to give [A, C, B]; moving B to 0 gives [B,
		// A, C].
		if ((paramList.contains(paramWordRule)) && (paramList.size() > paramInt) && (paramInt >= 0)) {
			paramList.remove(paramWordRule);
			paramList.add(paramInt, paramWordRule);
			bool = true;
		}
		return bool;
	}

	private void removeFromTable(JTable paramJTable, List paramList) {
		int i = paramJTable.getSelectedRow();
		// Does nothing when no row is selected or the selection lies outside the list.
		if ((i != -1) && (paramList.size() > 0) && (i < paramList.size())) {
			WordRule localWordRule = (WordRule) paramList.get(i);
			paramList.remove(localWordRule);
			paramJTable.updateUI();
		}
	}

    private NamingStandardPreferences getNamingStandardPreferences(TraversableContext paramTraversableContext) {
        // Each call returns a new wrapper over the storage's saved naming structure, but the rule
        // it edits is the shared static one.
        return NamingStandardPreferences.getInstance(paramTraversableContext.getPropertyStorage());
    }

}
