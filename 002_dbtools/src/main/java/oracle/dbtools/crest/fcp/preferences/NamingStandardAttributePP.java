/*
 * Edits the ordered list of word rules that make up attribute names, each rule being a name part
 * and a mandatory flag. onEntry copies every rule from the inherited settings into attributesList,
 * so edits stay local until the user leaves the page. Toolbar buttons add, remove or move the
 * selected row, and the table model shows word types through namePartMap and maps chosen values
 * back. onExit replaces the rule lists in settings and in the naming standard preferences with
 * attributesList and rebuilds the preference hash structure. In viewer mode the toolbar and table
 * are disabled.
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
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.Messages;
import oracle.dbtools.crest.util.options.namingstandards.WordRule;
import oracle.ide.panels.TraversableContext;

/**Provide the word buildup here for the attribute name. 
 *
 */
final class NamingStandardAttributePP extends AbstractPP {

	private static final long serialVersionUID = 5620083362928330262L;

	private static final String BTN_ADD = Messages.getString("OptionsDialog.Add");
	
	private static final String BTN_REMOVE = Messages.getString("OptionsDialog.Remove");
	
	private static final String BTN_UP = Messages.getString("OptionsDialog.MoveUp");
	
	private static final String BTN_DOWN = Messages.getString("OptionsDialog.MoveDown");
	private static final String NAME_PART = Messages.getString("OptionsDialog.NamePart");
	
	private static final String MANDATORY = Messages.getString("OptionsDialog.Mandatory");
	private JTable attributeTable;
	/**
	 * Working copy the table shows; the listeners and onExit read it.
	 */
	private final List attributesList = new ArrayList();
	private JCheckBox checkBox = new JCheckBox();
	private DefaultCellEditor optionalEditor = new DefaultCellEditor(checkBox);
	private JPanel main;

	public NamingStandardAttributePP() {
		setHelpID("NAMING_STANDARD_ATTRIBUTE_PREFS_PANEL");
		main = new JPanel(new GridBagLayout());
		JToolBar toolBar = new JToolBar(0);
		toolBar.setFloatable(false);
		toolBar.addSeparator();
		JPanel toolBarPanel = new JPanel(new BorderLayout());
	    GUIConfiguration cfg = GUIConfiguration.getInstance();
		final JButton addBut = new JButton(cfg.getIcon("ADD_ICON", 16));
		addBut.setToolTipText(BTN_ADD);
		final JButton delBut = new JButton(cfg.getIcon("REMOVE_ICON", 16));
		delBut.setToolTipText(BTN_REMOVE);
		final JButton upBut = new JButton(cfg.getIcon("MOVE_UP_ICON", 16));
		upBut.setToolTipText(BTN_UP);
		final JButton downBut = new JButton(cfg.getIcon("MOVE_DOWN_ICON", 16));
		downBut.setToolTipText(BTN_DOWN);
		// Listeners read attributeTable when clicked; it is assigned later in the constructor but
		// before any click can happen.
		addBut.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				addToTable(attributeTable, attributesList);
			}
		});
		delBut.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				removeFromTable(attributeTable, attributesList);
			}
		});
		upBut.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				moveElementUp(attributeTable, attributesList);
			}
		});
		downBut.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				moveElementDown(attributeTable, attributesList);
			}
		});
		toolBar.add(addBut);
		toolBar.add(delBut);
		toolBar.addSeparator();
		toolBar.add(upBut);
		toolBar.add(downBut);
		toolBarPanel.add(toolBar);
		attributeTable = new JTable(new AttributeTableModel());
		JTableHeader tableHeader = attributeTable.getTableHeader();
		tableHeader.setReorderingAllowed(false);
		tableHeader.setResizingAllowed(false);
		// The combo lists namePartMap's display values; setValueAt turns the chosen value back
		// into its key.
		attributeTable.getColumnModel().getColumn(0).setCellEditor(
				new DefaultCellEditor(new JComboBox(namePartMap.values()
						.toArray())));
		attributeTable.getColumnModel().getColumn(1).setCellEditor(
                        optionalEditor);
		// Single selection means getSelectedRow gives the one row every button acts on.
		attributeTable.setSelectionMode(0x00);
		main.add(toolBarPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTH, 2, new Insets(5, 5, 5, 5), 0, -1));
		main.add(new JScrollPane(attributeTable), new GridBagConstraints(0, 1,
				1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, -1));
		add(main, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, 1, new Insets(5, 5, 5, 5), 0, -1));

		ApplicationView applicationView = getApplicationView();
		// Viewer mode disables each toolbar button and the table, making the page read-only.
		if (applicationView.IS_VIEWER) {
			Component[] components = toolBar.getComponents();
			for (int i = 0; i < components.length; i++) {
				components[i].setEnabled(false);
			}
			toolBar.validate();
			attributeTable.setEnabled(false);
		}
	}

	@Override
	public void onEntry(TraversableContext arg0) {

		attributesList.clear();
		for (WordRule attribute : (List<WordRule>) settings.getNamingStandardRule()
				.getAttributesList()) {
			// Copies keep table edits from changing the settings rules before onExit.
			attributesList.add(attribute.copy());
		}
		attributeTable.updateUI();

	}

	@Override
	public void onExit(TraversableContext arg0) {
		// Settings and the preferences both get the same WordRule instances from attributesList,
		// not separate copies.
		settings.getNamingStandardRule().getAttributesList().clear();
		settings.getNamingStandardRule().getAttributesList().addAll(
				attributesList);
		NamingStandardPreferences namingStandardPreferences = getNamingStandardPreferences(arg0);
		namingStandardPreferences.getNamingStandardRule().getAttributesList()
				.clear();
		namingStandardPreferences.getNamingStandardRule().getAttributesList()
				.addAll(attributesList);
		namingStandardPreferences.rebuildHashStructure();
	}

	private void addToTable(JTable table, List list) {
		int index = table.getSelectedRow();
		// A new rule takes the word type of the selected row, or "Prime Word" when no valid row is
		// selected, and is not mandatory.
		String wordType = "Prime Word";
		if (index > -1 && index < list.size()) {
			wordType = ((WordRule) list.get(index)).getWordType();
		}
		// Always appended at the end, whatever row is selected.
		list.add(new WordRule(wordType, false));
		table.updateUI();
	}

	private void moveElementUp(JTable table, List list) {
		int index = table.getSelectedRow();
		// Excludes both the top row (0) and no selection (-1); for example, row 3 moves to row 3 -
		// 1 = 2 and the selection follows it.
		if (index > 0) {
			moveToIndex(list, (WordRule) list.get(index), index - 1);
			table.changeSelection(index - 1, 0, false, false);
		}
	}

	private void moveElementDown(JTable table, List list) {
		int index = table.getSelectedRow();
		// The last row, and no selection, cannot move down.
		if (index > -1 && index + 1 < list.size()) {
			moveToIndex(list, (WordRule) list.get(index), index + 1);
			table.changeSelection(index + 1, 0, false, false);
			table.updateUI();
		}
	}

	/**
	 * Removes and then reinserts; for [A,B,C], moving B to 0 gives [A,C] and then [B,A,C], and
	 * moving B to 2 gives [A,C,B].
	 */
	private boolean moveToIndex(List list, WordRule param, int index) {
		if (list.contains(param) && list.size() > index && index >= 0) {
			list.remove(param);
			list.add(index, param);
			return true;
		}

		return false;
	}

	private void removeFromTable(JTable table, List list) {
		int index = table.getSelectedRow();
		// Ignores the click when nothing is selected or the index is past the end of the list.
		if (index != -1 && list.size() > 0 && index < list.size()) {
			list.remove((WordRule) list.get(index));
			table.updateUI();
		}
	}

	private NamingStandardPreferences getNamingStandardPreferences(TraversableContext ctx) {
		return NamingStandardPreferences.getInstance(ctx.getPropertyStorage());
	}

	class AttributeTableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {

			return 2;
		}

		@Override
		public int getRowCount() {

			return attributesList.size();
		}

		@Override
		public String getColumnName(int col) {
			if (col == 0)
				return NAME_PART;
			else {
				return MANDATORY;
			}
		}

		@Override
		public Object getValueAt(int row, int col) {
			WordRule param = (WordRule) attributesList.get(row);
			if (col == 0)
				return namePartMap.get(param.getWordType());
			else if (col == 1) {
                return param.isMandatory();
            }
            return row * col;
		}

		@Override
		public void setValueAt(Object obj, int row, int col) {

			// Rejects rows beyond the table's current row count.
			if (row < attributeTable.getRowCount()) {
				WordRule param = (WordRule) attributesList.get(row);
				if (col == 0) {
					// Reverse lookup by display value; if no entry matches, the word type becomes
					// the empty string.
					String wordType = "";
					for (Map.Entry entry : (Set<Map.Entry>) namePartMap.entrySet()) {
						if (entry.getValue().equals(obj)) {
							wordType = (String) entry.getKey();
							break;
						}
					}
					param.setWordType(wordType);
				}
				if (col == 1) {
                    param.setMandatory(((Boolean) obj).booleanValue());
                }
            }

		}

		@Override
		public Class getColumnClass(int c) {

			// Column 1 gives Boolean for the checkbox renderer; column 0 gives the class of the
			// name part value.
			return getValueAt(0, c).getClass();
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Every cell is editable here; viewer mode relies on the table being disabled.
			return true;
		}
	}

}
