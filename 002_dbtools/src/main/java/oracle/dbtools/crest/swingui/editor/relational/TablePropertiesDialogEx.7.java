package oracle.dbtools.crest.swingui.editor.relational;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.IndexesCellRenderer;
import oracle.dbtools.crest.swingui.editor.TFCellEditor;
import oracle.ide.Ide;

/**
 * Dialog page for editing a table's foreign keys. Edits go into FKMemento copies held in fkList,
 * and the widgets below show the memento of the single selected row.
 */
public class TablePropertiesDialogEx extends AbstractPropertiesDialog {
	
	private Table table;	
	private List<Column> columnsList;
	private List<FKIndexAssociation.FKMemento> fkList;
	private Column selectedColumn = null;
	private JButton btnFKProperties;
	private JButton btnFKRemove;
	
	private JTextArea taFKComments;
	private JTextArea taFKNotes;
	private JCheckBox chFKMandatory;
	private JCheckBox chFKTransferable;
	private JCheckBox chFKInArc;
	
	private FKTableModel fkModel;
	private FKColumnsTableModel fkColumnsTableModel;
	private FKColumnsCellEditor fkColumnsCellEditor;
			
	private JComboBox cbReferencedTable;
	private JComboBox cbReferencedConstraint;	
	private FKIndexAssociation.FKMemento selectedFK;	
	private boolean fkPropertiesEnabled;
	private boolean initializingSelectedFK;
	private JTable tbForeignKeys;
	private JTable tbForeignKeyColumnsTable;
	/**
	 * Mementos whose referenced table, key or column assignment changed here. The properties
	 * dialog is refused for these.
	 */
	private Set<FKIndexAssociation.FKMemento> dirtyMementos = new HashSet<FKIndexAssociation.FKMemento>();
	/**
	 * Set by edits that are not tracked in dirtyMementos: the check box column, Mandatory,
	 * Transferable, In Arc, and notes or comments text.
	 */
	private boolean stealthChange = false;		
	private IndexExpressionPanel indexExpressionPanel;
	private UKColumnsPanel uniqueKeysColumnsPanel;
	private PKColumnsPanel primaryKeyColumnsPanel;
	
	/**
	 * Sets stealthChange only when an edit is committed. A cancelled edit leaves the flag
	 * unchanged.
	 */
	class StealthCBCellEditor extends DefaultCellEditor {
		StealthCBCellEditor() {
			super(new JCheckBox());				
		}

		@Override
		public boolean stopCellEditing() {
			stealthChange = true; // track any changes to the stealth checkbox;
			return super.stopCellEditing();
		}
	}
	
	class ForeignKeyTable extends JTable {

		ForeignKeyTable(TableModel dm) {
			super(dm);
		}
	}
	
	
	/**
	 * Rows are collected first and removed afterwards, because removing during the index loop
	 * would shift the later selected rows. The list must hold only Column objects, since every
	 * collected item is cast to Column.
	 */
	private void deleteTableRow(JTable table, List list) {
		stopCellEditing(table);
		int[] selectedRows = table.getSelectedRows();
		List selectedItems = new ArrayList();
		for (int i = 0; i < selectedRows.length; i++) {
			int rowIndex = selectedRows[i];
			if (rowIndex == -1) {
				continue;
			}
			if (list.size() <= 0) {
				continue;
			}
			if (rowIndex >= list.size()) {
				continue;
			}
			Object selectedItem = list.get(rowIndex);				
			// A foreign key column stays in the list and is also not removed from the key and
			// index panels.
			if (selectedItem instanceof Column
					&& ((Column) selectedItem).isFKColumn()){
				// FK columns are not deleted here
				continue;
			}
			selectedItems.add(selectedItem);
		}
		for (Object selectedItem : selectedItems) {
			Column column = (Column) selectedItem;
			list.remove(column);
			// The removed column is also dropped from the primary key, unique key and index column
			// panels, so none of them keeps a reference to it.
			primaryKeyColumnsPanel.removeSelectedColumn(column);
			uniqueKeysColumnsPanel.removeSelectedColumn(column);
			indexExpressionPanel.getIndexColumnsPanel().removeSelectedColumn(column);				
			initSelectedFKOptions();
			tbForeignKeys.updateUI();
		}		
	}

	private void changeFKButtonsStatus() {
		int selectedRow = tbForeignKeys.getSelectedRow();
		// The buttons are enabled only when the selected row lies within fkList.
		boolean e = ((selectedRow < fkList.size()) && (selectedRow != -1)) ? true : false;
		btnFKProperties.setEnabled(e);
		btnFKRemove.setEnabled(e);		
	}

	private JPanel createFKContentsPanel() {

		JPanel fkPanel = new JPanel(new BorderLayout(10, 10));

		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.add(createFKTopPanel(),BorderLayout.NORTH);

		panel.add(createFKBottomPanel(),BorderLayout.CENTER);

		fkPanel.add(panel, BorderLayout.CENTER);

		return fkPanel;
	}

	private JPanel createFKTopPanel() {
		JPanel panel = new JPanel(new BorderLayout(10, 10));
		panel.add(createFKNamesTable(), BorderLayout.NORTH);
		panel.add(createFKPropertiesPanel(), BorderLayout.CENTER);
		return panel;
	}

	private JPanel createFKPropertiesPanel() {

		JPanel panel = new JPanel(new GridLayout(0, 1, 10, 10));

		cbReferencedTable = new JComboBox();
		cbReferencedTable.setPreferredSize(getDefaultSize());
		cbReferencedTable.setMaximumRowCount(8);
		cbReferencedTable.setEnabled(false);
		cbReferencedTable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Table selectedTable = (Table) cbReferencedTable.getSelectedItem();
				if (selectedTable != null) {
					List pkList = selectedTable.getPKandUKConstraints();
					if (pkList != null) {
						fillComboItems(pkList.toArray(), cbReferencedConstraint, false);
					}
					else {
						cbReferencedConstraint.removeAllItems();
					}
					// Picking a table renames the selected key from the two tables. Editing is
					// stopped first so an open edit of the name cell cannot overwrite the new
					// name. Column 1 is the name column.
					if (!initializingSelectedFK && selectedFK != null) {
						stopCellEditing(tbForeignKeys);
						selectedFK.name = FKUtilities.generateFKName(table, selectedTable, fkList);
						fkModel.fireTableCellUpdated(tbForeignKeys.getSelectedRow(), 1);
					}
				} else {
					cbReferencedConstraint.removeAllItems();
					cbReferencedConstraint.setSelectedItem(null);
					if (!initializingSelectedFK && selectedFK != null) {
						stopCellEditing(tbForeignKeys);
						selectedFK.name = FKUtilities.generateFKName(table, null, fkList);
						fkModel.fireTableCellUpdated(tbForeignKeys.getSelectedRow(), 1);
					}
				}
				// Skipped while initSelectedFKOptions is loading widgets, so loading a key neither
				// saves it back nor marks it dirty.
				if (!initializingSelectedFK){
					saveSelectedFKProperties();
					dirtyMementos.add(selectedFK);
				}
			}
		});
		addRowToPanel(panel,
				Messages.getString("TablePropertiesDialogEx.ReferencedTable"),
				cbReferencedTable);

		cbReferencedConstraint = new JComboBox();
		cbReferencedConstraint.setPreferredSize(getDefaultSize());
		cbReferencedConstraint.setMaximumRowCount(8);
		cbReferencedConstraint.setEnabled(false);
		cbReferencedConstraint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!initializingSelectedFK) {
					refreshFKColumnsTableData();
					dirtyMementos.add(selectedFK);
				}
			}
		});
		cbReferencedConstraint.setRenderer(new IndexesCellRenderer());
		addRowToPanel(panel,
				Messages.getString("TablePropertiesDialogEx.ReferencedConstraint"), //$NON-NLS-1$
				cbReferencedConstraint);
		
		panel.add(createCheckboxesPanel());

		return panel;
	}

	private void refreshFKColumnsTableData() {
		Column[] fkColumns = null;
		Index remoteKey = (Index)cbReferencedConstraint.getSelectedItem();
		if (remoteKey != null) {
			// Every slot starts empty and is filled later in the column editor. For example, a
			// two-column key gives [null, null].
			fkColumns = new Column[remoteKey.getElements().length];
		}
		fkColumnsTableModel.init(fkColumns, remoteKey);
		fkColumnsCellEditor.init(fkColumns, remoteKey);
		fkColumnsTableModel.fireTableDataChanged();
	}



	private JPanel createCheckboxesPanel() {
		JPanel checkboxesPanel = new JPanel(new GridLayout(1, 3, 10, 10));

		chFKMandatory = new JCheckBox();
		chFKMandatory.setPreferredSize(getDefaultSize());
		chFKMandatory.setEnabled(false);
		chFKMandatory.setText(Messages
				.getString("TablePropertiesDialogEx.Mandatory")); //$NON-NLS-1$
		chFKMandatory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stealthChange = true; // track any changes to Mandatory
			}
		});
		checkboxesPanel.add(chFKMandatory);

		chFKTransferable = new JCheckBox();
		chFKTransferable.setPreferredSize(getDefaultSize());
		chFKTransferable.setEnabled(false);
		chFKTransferable.setText(Messages
				.getString("TablePropertiesDialogEx.Transferable")); //$NON-NLS-1$	
		chFKTransferable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stealthChange = true; // track any changes to Transferable
			}
		});
		checkboxesPanel.add(chFKTransferable);

		chFKInArc = new JCheckBox();
		chFKInArc.setPreferredSize(getDefaultSize());
		chFKInArc.setEnabled(false);
		chFKInArc
				.setText(Messages.getString("TablePropertiesDialogEx.InArc")); //$NON-NLS-1$
		chFKInArc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stealthChange = true; // track any changes to Arc;
			}
		});
		checkboxesPanel.add(chFKInArc);
		return checkboxesPanel;
	}

	private JScrollPane createFKNamesTable() {

		fkModel = new FKTableModel(fkList);
		tbForeignKeys = new ForeignKeyTable(fkModel);
		// Single selection keeps selectedFK tied to exactly one memento.
		tbForeignKeys.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		if (!isEditable()) {
			tbForeignKeys.setEnabled(false);
		}

		TableColumn column = tbForeignKeys.getColumnModel().getColumn(0);
		column.setPreferredWidth(30);
		column.setMaxWidth(30);
		column = tbForeignKeys.getColumnModel().getColumn(1);
		column.setCellEditor(new TFCellEditor(new JTextField()));
		column.setPreferredWidth(200);
		column = tbForeignKeys.getColumnModel().getColumn(2);
		column.setPreferredWidth(200);
		column = tbForeignKeys.getColumnModel().getColumn(3);
		column.setCellEditor(new FKDeleteRuleCB());
		column.setPreferredWidth(100);
		column = tbForeignKeys.getColumnModel().getColumn(4);
		column.setCellEditor(new StealthCBCellEditor());
		column.setPreferredWidth(40);		

		tbForeignKeys.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					if (btnFKProperties.isEnabled()) {
						showFKPropertiesDialog();
					}
				}
			}
		});

		tbForeignKeys.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {				
				if (!e.getValueIsAdjusting()) {
					// The combo boxes are set up on the first selection only. A read-only dialog
					// keeps them disabled but still fills the table list so the referenced table
					// can be displayed.
					if (!fkPropertiesEnabled) {
						if (isEditable()) {
							setFKPropertiesEnabled(true);
						}else {
							setFKPropertiesEnabled(false);
							fillComboItems(((RelationalDesign) getDesignObject().getDesignPart()).getTableSet().toArray(), cbReferencedTable, true);
						}
					} 
					// Order matters here. The widget state is saved into the previous selectedFK
					// before the newly selected memento is loaded over it.
					saveSelectedFKProperties();
					// Refreshes both the previous and the new row so column 2 reflects the saved
					// values.
					fkModel.fireTableCellUpdated(e.getFirstIndex(), 2);
					fkModel.fireTableCellUpdated(e.getLastIndex(), 2);				
					selectedFK = initSelectedFKOptions();
				}
			}
		});

		fkColumnsTableModel = new FKColumnsTableModel();
		
		tbForeignKeys.setPreferredScrollableViewportSize(new Dimension(500,80));
		JScrollPane scrollPane = new JScrollPane(tbForeignKeys);

		return scrollPane;
	}

	private void setFKPropertiesEnabled(boolean enabled) {

		cbReferencedTable.setEnabled(enabled);
		cbReferencedConstraint.setEnabled(enabled);
		chFKMandatory.setEnabled(enabled);
		chFKTransferable.setEnabled(enabled);
		taFKComments.setEnabled(enabled);
		taFKNotes.setEnabled(enabled);

		if (enabled) {
			fillComboItems(((RelationalDesign) getDesignObject().getDesignPart()).getTableSet()
					.toArray(), cbReferencedTable, true);
		} else {
			cbReferencedTable.setSelectedItem(null);
		}

		fkPropertiesEnabled = enabled;
	}

	private void showFKPropertiesDialog() {		
		// A key changed on this page is refused rather than opened, so the dialog never sees an
		// unfinished column assignment. The message depends on whether any column is still
		// unassigned.
		if (dirtyMementos.contains(selectedFK)) {
			String templateKey = FKUtilities.containsEmptyColumns(selectedFK) ? "TablePropertiesDialogEx.IncompleteFKdefinition"
					: "TablePropertiesDialogEx.FKModified";
			String msg = FKUtilities.formatMessage(templateKey, selectedFK.name);
			JOptionPane.showMessageDialog(Ide.getMainWindow(),
							msg,
							FKUtilities
									.formatMessage(
											"TablePropertiesDialogEx.FKColumnsAssignment",
											selectedFK.name),
							JOptionPane.ERROR_MESSAGE);
			return;
		}
		int rowIndex = tbForeignKeys.getSelectedRow();
		if (rowIndex == -1) return;
		if (fkList.isEmpty()) return;
		if (rowIndex >= fkList.size()) return;
		stopCellEditing(tbForeignKeys);
		FKIndexAssociation.FKMemento memento = fkList.get(rowIndex);
		FKIndexAssociation fk = memento.fk;
		if (!fk.isDialogVisible()) {
			fk.showModal = table.showModal;
		} else {
			return; // don't show multiple dialogs for a single FK;
		}
		boolean dialogOK = fk.showPropertyDialog(memento, this);
		if (dialogOK) {
			tbForeignKeys.updateUI();
			initSelectedFKOptions();
		}
	}

	private void saveSelectedFKProperties() {
		if (selectedFK != null) {
			selectedFK.remoteTable = (Table) cbReferencedTable.getSelectedItem();
			Index remoteKey = (Index) cbReferencedConstraint.getSelectedItem();
			selectedFK.remoteKey = remoteKey;
			// With no key selected, remoteKeyID keeps its earlier value.
			if (remoteKey != null) {
				selectedFK.remoteKeyID = remoteKey.getObjectID();							
			}
			// The column IDs are rebuilt by position. An unassigned slot stays null so positions
			// keep matching the key's elements.
			selectedFK.columns.clear();
			Column[] fkColumns = fkColumnsTableModel.getFkColumns();
			if (fkColumns != null){
				for (int i = 0; i < fkColumns.length; i++) {
					selectedFK.columns.add(fkColumns[i]!=null?fkColumns[i].getObjectID():null);
				}
			}
			selectedFK.mandatory = chFKMandatory.isSelected();
			selectedFK.transferable = chFKTransferable.isSelected();
			selectedFK.notes = taFKNotes.getText();
			selectedFK.comments = taFKComments.getText();
		}
	}

	/**
	 * Loads the selected memento into the widgets and returns it, or returns null when no valid
	 * row is selected. The flag stops the combo listeners from treating these programmatic
	 * selections as user edits. The finally block clears the flag on every return path.
	 */
	private FKIndexAssociation.FKMemento initSelectedFKOptions() {
		try {
			initializingSelectedFK = true;
			int rowIndex = tbForeignKeys.getSelectedRow();
			if (rowIndex == -1) return null;
			if (fkList.size() <= 0) return null;
			if (rowIndex >= fkList.size()) return null;

			FKIndexAssociation.FKMemento fk = fkList.get(rowIndex);
			Index remoteKey = fk.remoteKey;
			
			Table remoteTable = fk.remoteTable;
			// Without a referenced table, the column table is emptied.
			if (remoteTable != null) {
				Column[] fkColumns = FKUtilities.getFKColumns(fk, columnsList);
				fkColumnsTableModel.init(fkColumns, remoteKey);
				fkColumnsCellEditor.init(fkColumns, remoteKey);
				fkColumnsTableModel.fireTableDataChanged();
			} else {
				fkColumnsTableModel.init(null, null);
				fkColumnsCellEditor.init(null, null);
				fkColumnsTableModel.fireTableDataChanged();
			}
			cbReferencedTable.setSelectedItem(remoteTable);
			cbReferencedConstraint.setSelectedItem(remoteKey);

			chFKMandatory.setSelected(fk.mandatory);
			chFKTransferable.setSelected(fk.transferable);
			// In Arc is only displayed. It is never enabled, so it cannot be changed here.
			chFKInArc.setSelected(fk.arc != null);
			taFKNotes.setText(fk.notes);
			taFKComments.setText(fk.comments);
			return fk;
		} finally {
			initializingSelectedFK = false;
		}
	}

	private JPanel createFKBottomPanel() {
		JPanel panel = new JPanel(new GridLayout(1, 2, 10, 10));
		fkColumnsTableModel = new FKColumnsTableModel();
		tbForeignKeyColumnsTable = new JTable(fkColumnsTableModel);

		if (!isEditable()) {
			tbForeignKeyColumnsTable.setEnabled(false);
		}

		fkColumnsCellEditor = new FKColumnsCellEditor(columnsList) {
			public void onSelectedColumnChanged(Column column) {
				// A mandatory key makes each newly chosen local column NOT NULL. An optional key
				// makes it nullable.
				column.setNullsAllowed(!selectedFK.mandatory);
				// When the column edited in the column panel is the same object, that panel is
				// refreshed so it shows the new nullability.
				if (column == selectedColumn) {
					setPreviousSelectedColumn();
					initSelectedColumnOptions(column, false);
				}
			}
		};
		JComboBox columnCombo = (JComboBox) fkColumnsCellEditor.getComponent();
		columnCombo.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent e) {
			}
			@Override
			public void focusLost(FocusEvent e) {
				// Commits the chosen column when focus leaves the combo box, instead of leaving
				// the cell in edit mode.
				stopCellEditing(tbForeignKeyColumnsTable);				
			}
		});
		columnCombo.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				if (!initializingSelectedFK) {					
					dirtyMementos.add(selectedFK);
				}
			}
		});
		
		tbForeignKeyColumnsTable.getColumnModel().getColumn(1)
				.setCellEditor(fkColumnsCellEditor);
		
		
		tbForeignKeyColumnsTable.setPreferredScrollableViewportSize(new Dimension(80,80));
		JScrollPane fkColumnsScrollPane = new JScrollPane(
				tbForeignKeyColumnsTable);
		panel.add(fkColumnsScrollPane);

		taFKComments = new JTextArea();
		taFKComments.addFocusListener(new FocusListener() {
			// Text captured at focus gain. Only an actual difference at focus loss counts as a
			// change, so tabbing through the field sets nothing.
			String oldComments = "";
			@Override
			public void focusGained(FocusEvent e) {
				oldComments = taFKComments.getText();				
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				if (!oldComments.equals(taFKComments.getText())) {
					stealthChange = true;
				}
			}
		});

		taFKNotes = new JTextArea();
		taFKNotes.addFocusListener(new FocusListener() {
			String oldNotes = "";
			@Override
			public void focusGained(FocusEvent e) {
				oldNotes = taFKNotes.getText();				
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				if (!oldNotes.equals(taFKNotes.getText())) {
					stealthChange = true;
				}
			}
		});
		JTabbedPane notesTabbedPane = createNotesCommentsTabbedPane(taFKNotes, taFKComments, null);

		panel.add(notesTabbedPane);

		return panel;
	}

	protected JTabbedPane createNotesCommentsTabbedPane(JTextArea ta,
			JTextArea taComments, JTextArea taProperties){
		// The three-argument form always passes false to the full overload.
		return createNotesCommentsTabbedPane(ta, taComments, taProperties, false);
	}

}
