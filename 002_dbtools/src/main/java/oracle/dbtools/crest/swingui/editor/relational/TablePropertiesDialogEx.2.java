package oracle.dbtools.crest.swingui.editor.relational;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.ClassificationType;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerWithKeyObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.IndexSet;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.undo.relational.TableUpdateEdit;
import oracle.dbtools.crest.model.design.undo.relational.memento.IndexMemento;
import oracle.dbtools.crest.model.designrules.relational.DRColumnCaseType;
import oracle.dbtools.crest.model.designrules.relational.DRColumnMaxNameLength;
import oracle.dbtools.crest.model.designrules.relational.DRColumnValidCharacters;
import oracle.dbtools.crest.model.designrules.relational.DRTableCaseType;
import oracle.dbtools.crest.model.designrules.relational.DRTableMaxNameLength;
import oracle.dbtools.crest.model.designrules.relational.DRTableValidCharacters;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.Ide;

public class TablePropertiesDialogEx extends AbstractPropertiesDialog {

	private Table table;

	private JTextField tfLongName;

	private JTextField tfAbbreviation;

	private JComboBox cbSchemaObject;

	private JCheckBox chEngineer;

	private JTextField tfPKName;

	private JTextField tfScope;

	private JComboBox cbBaseOnStructuredType;

	private java.util.List<Column> columnsList;

	private JTable tbColumns;

	private JTable coTable;

	private java.util.List columnsListWithFK;

	private List<Index> foreignKeys;

	private java.util.List<FKIndexAssociation.FKMemento> fkList;

	private JTextField tfMinVolume;

	private JTextField tfExpected;

	private JTextField tfMaximum;

	private JTextField tfGrowthPercent;

	private static final String[] YMD = { Messages.getString("TablePropertiesDialogEx.Year"), //$NON-NLS-1$
			Messages.getString("TablePropertiesDialogEx.Month"), Messages.getString("TablePropertiesDialogEx.Day") }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Parallel to YMD: same length and order.
	 */
	private static final String[] YMD_INTERNAL = { "Year", "Month", "Day" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private JComboBox cbYearMonthDay;

	private static final String[] NF = { Messages.getString("TablePropertiesDialogEx.None"), //$NON-NLS-1$
			Messages.getString("TablePropertiesDialogEx.First"), Messages.getString("TablePropertiesDialogEx.Second"), //$NON-NLS-1$ //$NON-NLS-2$
			Messages.getString("TablePropertiesDialogEx.Third"), Messages.getString("TablePropertiesDialogEx.Fourth") }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Parallel to NF: same length and order.
	 */
	private static final String[] NF_INTERNAL = new String[] { "None", "First", "Second", "Third", "Fourth" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private JComboBox cbNormalForm;

	private Column selectedColumn = null;

	private JComboBox cbAdequatelyNormalized;

	private final java.util.Map keyMap = new java.util.HashMap();

	private JCheckBox chbIsPrimary;

	private JCheckBox chSpatialTable;

	private JCheckBox chTypeSubst;

	private JCheckBox chMarkGenerate;

	private java.util.List sList;

	private JTable sTable;

	/**
	 * The model table the dialog edits, while table is the working copy that collects the dialog's
	 * changes.
	 */
	private Table oldTable;

	private boolean fkPropertiesEnabled;

	private Table.ColumnGroup lastSelectedColumnGroup;

	List<Column> alteredColumnList = new ArrayList<Column>();


	@Override
	protected void setProperties() {
		// Cell edits still open are committed first, so the values read below include them.
		stopCellEditing(sTable);
		stopCellEditing(tbForeignKeys);
		stopCellEditing(tbIndexKeys);
		stopCellEditing(tbUniqueKeys);
		stopCellEditing(tbTableLevelConstraints);
		stopCellEditing(dynamicPropertiesTable);
		// The selected column's pending options are written back before columns are compared.
		if (selectedColumn != null) {
			initSelectedColumnOptions(selectedColumn, true);
		}
		setPreviousSelectedColumn();
		table.setSchemaObject((SchemaObject) (cbSchemaObject.getSelectedItem()));

		table.setName(this.tfName.getText());

		table.setComment(this.taComments.getText());
		table.setCommentInRDBMS(this.taCommentsInRDBMS.getText());
		table.setNotes(this.taNotes.getText());
		table.setShouldEngineer(chEngineer.isSelected());
		table.setPKName(tfPKName.getText());
		table.setScope(tfScope.getText());
		table.setAbbreviation(tfAbbreviation.getText());
		classType = getDesignObject().getDesign().getDLSettings().getClassificationTypeByName((String) cbType.getSelectedItem());
		if (classType != null) {
			table.setTypeID(classType.getTypeID());
		} else {
			table.setTypeID(""); //$NON-NLS-1$
		}
		table.setBasedOnStructuredType((StructuredType) (cbBaseOnStructuredType.getSelectedItem()));
		table.setOidIsPK(chbIsPrimary.isSelected());
		// First modify the keys
		indexesForUpdate = new ArrayList<Index>(allIndexesList);
		// Works on an array snapshot because table.remove changes the key set during the loop.
		// Keys still listed in the dialog, FKs and OID keys are kept. A dropped key first loses
		// its columns, then leaves the table and the update list.
		Index[] indexs = (Index[]) table.getKeySet().toArray();
		for (int i = 0; i < indexs.length; i++) {
			Index index = indexs[i];
			if (!allIndexesList.contains(index) && !foreignKeys.contains(index) && !index.isOidKey() && !index.isFK()) {
				ContainedObject[] elements = index.getElements();
				for (int j = 0; j < elements.length; j++) {
					Object o = elements[j];
					if (o instanceof Column) {
						index.remove((Column) o);
					}
				}
				table.remove(index);
				indexesForUpdate.remove(index);
			}
		}
		for (Index index : allIndexesList) {
			if (!table.getKeySet().contains(index)) {
				table.add(index);
				// The memento id is set to the new key's object ID so the later edit can match it
				// to this index.
				index.getIndexMemento().id = index.getObjectID();
			}
		}
		// Remove all modifications of the indexesForUpdate as they will be applied in the edit object.
		for (Index index : indexesForUpdate)
			index.restoreFromMemento(index.getIndexMemento());
		// Key order is fixed as the primary key first, then unique keys, then plain indexes.
		List list = new ArrayList();
		// For a BST table the PK index is taken from the table itself.
		if (table.isBST())
			primaryKey = (Index) table.getPK();
		if (primaryKey != null) {
			list.add(primaryKey);
		}
		list.addAll(uniqueKeys);
		list.addAll(indexKeys);
		((IndexSet) (table.getKeySet())).addAndApplyOrderFromList(list);

		if (!table.isBST()) {
			Object[] os = columnsList.toArray();
			Column[] elements = (Column[]) table.getElements();
			for (int i = 0; i < elements.length; i++) {
				Column column = elements[i];
				// Columns that appear in neither the dialog list nor the FK column list are
				// removed from the table.
				if (!columnsList.contains(column) && !columnsListWithFK.contains(column)) {
					column.remove();
				}
			}
			// Adds columns that are new to the table and moves every column to its position in the
			// dialog list, so the table's column order follows the dialog.
			for (int i = 0; i < os.length; i++) {
				Object o = os[i];
				if (o instanceof Column) {
					if (!table.getElementsCollection().contains(o)) {
						table.add((Column) o);
						((Column) o).moveToIndex(i);
					} else
						((Column) o).moveToIndex(i);
				}
			}
		} else {
			// For a BST table the columns and keys come from the table itself, and the dialog
			// lists are reloaded from it.
			columnsList.clear();
			columnsList.addAll(Arrays.asList((Column[]) table.getElements()));
			alteredColumnList.addAll(columnsList);
			removeAllIndexes();
			addIndexes((Index[]) table.getKeys());
			initPrimaryKeyProperties();
		}
		table.setMinVolumes(tfMinVolume.getText());
		table.setExpectedVolumes(tfExpected.getText());
		table.setMaxVolumes(tfMaximum.getText());
		table.setGrowthPercent(tfGrowthPercent.getText());
		// Shown text is mapped to internal values by position, so each display array and its
		// internal array must keep the same order and length.
		table.setGrowthType(translate((String) cbYearMonthDay.getSelectedItem(), YMD, YMD_INTERNAL));
		table.setNormalForm(translate((String) cbNormalForm.getSelectedItem(), NF, NF_INTERNAL));
		table.setAdequatelyNormalized(translate((String) cbAdequatelyNormalized.getSelectedItem(), YES_NO, YES_NO_INTERNAL));

		if (selectedTableLevelConstraint != null) {
			saveSelectedTableLevelConstraint();
		}
		// Loops over an array copy because removing a constraint changes the table's
		// check-constraint collection.
		Object[] os = table.getCheckConstraints().toArray();
		for (int i = 0; i < os.length; i++) {
			if (!tableLevelConstraints.contains(os[i])) {
				((TableLevelConstraint) os[i]).remove();
			}
		}
		for (TableLevelConstraint constraint : tableLevelConstraints) {
			table.addCheckConstraint(constraint);
		}

		// keyMap is rebuilt after the keys have been changed.
		preserveKeysStructure(table);// Keeps the element lists of the non-FK keys.

		setMeasurements(table);
		setChangeRequests(table);
		setResponsibleParties(table);
		setDocuments(table);
		// If the dialog no longer has a PK index, the table's PK reference is cleared too.
		if (getPKIndex() == null && table.getPK() != null) {
			table.setPK(null);
		}
		table.setBeforeDrop(taBeforeDrop.getText());

		table.setBeforeCreate(taBeforeCreate.getText());
		table.setAfterCreate(taAfterCreate.getText());
		table.setEndOfScript(taEndOfScript.getText());

		table.setShouldGenerateScript(chGenerateScript.isSelected());
		tbColumns.updateUI();
		coTable.updateUI();
		tbIndexKeys.updateUI();
		tbForeignKeys.updateUI();
		table.setSpatialTable(chSpatialTable.isSelected());
		table.setAllowTypeSubstitution(chTypeSubst.isSelected());
		table.setMarkedGenerate(chMarkGenerate.isSelected());
		table.getSpatialDefinitions().clear();
		table.getSpatialDefinitions().addAll(sList);
		tfLongName.setText(table.getLongName());
		tfLongName.setText(table.getLongName());
		saveSelectedFKProperties();
		// Changes are reset on the working objects here and reapplied by the update edit, so they
		// are undoable. The same applies to the primary key and to indexesForUpdate.
		for (FKIndexAssociation.FKMemento memento : fkList)
			memento.fk.resetFromMemento(memento);

		savePrimaryKeyProperties();
		if (primaryKey != null)
			primaryKey.restoreFromMemento(primaryKey.getIndexMemento());
		// A FK created and then removed in the same session is neither created nor removed. Update
		// candidates are all FKs minus those created or removed. For example, of five FKs with one
		// created and one removed, three are updates.
		fkListForCreate.removeAll(fkListForRemove);
		fkListForUpdate = new ArrayList<FKIndexAssociation.FKMemento>(fkList);
		fkListForUpdate.removeAll(fkListForCreate);
		fkListForUpdate.removeAll(fkListForRemove);
		if (tbColumnGroupTable != null && tbColumnGroupTable.getRowCount() > 0 && tbColumnGroupTable.getCellEditor() != null) {
			tbColumnGroupTable.getCellEditor().stopCellEditing();
		}

		table.clearProperties();
		for (DynamicProperty property : dynamicPropertiesList) {
			table.setProperty(property.getName(), property.getValue());
		}
		// On the first display of a table, its creation edit is posted before any update edit.
		if (oldTable.showForFirstTime()) {
			((RelationalDesign) oldTable.getDesignPart()).postTableCreateEdit(oldTable);
		}
		// An undoable update edit is posted only when something really changed: a forced change, a
		// difference between the working copy and the model table by XML comparison, or pending FK
		// work. Otherwise only the generate marks are copied straight onto the model table and its
		// matching indexes, leaving no undo entry.
		if (stealthChange || !oldTable.getAppView().getXMLTransformationManager().equal(oldTable, table, false) || fkChanges()) {
			applyTableUpdates();

		} else {
			oldTable.setMarkedGenerate(chMarkGenerate.isSelected());
			for (Iterator iterator = table.getKeySet().iterator(); iterator.hasNext();) {
				Index index = (Index) iterator.next();
				Index indexByID = this.oldTable.getIndexByID(index.getObjectID());
				if (indexByID != null) {
					indexByID.setMarkedGenerate(index.isMarkedGenerate());
				}
			}
		}
		this.getAppView().getCurrentDPV().getWorkSpace().repaint();
		// Per-session change tracking is reset so the next apply starts clean.
		dirtyMementos.clear();
		stealthChange = false;
		checkNamingOptions();
	}

	/**
	 * True if any FK has to be updated, created or removed.
	 */
	private boolean fkChanges() {
		if (fkListForUpdate.isEmpty() && fkListForCreate.isEmpty() && fkListForRemove.isEmpty()) {
			return false;
		}
		return true;
	}

	/**
	 * The edit is posted before it is applied. The undo manager is locked while it is applied, so
	 * the model changes it makes are not recorded as separate edits. The finally block unlocks it
	 * even if applying fails.
	 */
	private void applyTableUpdates() {
		TableUpdateEdit edit = new TableUpdateEdit(this.oldTable, this.table, indexesForUpdate, fkListForUpdate, fkListForCreate, fkListForRemove, table.getColumnGroupsSet());
		oldTable.getDesignPart().postUndoableEdit(edit);
		oldTable.getDesignPart().getUndoManager().setLocked(true);
		try {
			edit.applyUpdates();
		} finally {
			oldTable.getDesignPart().getUndoManager().setLocked(false);
		}
	}

	@Override
	protected Dimension getDefaultSize() {
		return defaultSize;
	}

	@Override
	protected void onApply() {
		super.onApply();
	}

	@Override
	protected boolean canExit() {
		// stop editing
		stopCellEditing(sTable);
		stopCellEditing(tbForeignKeys);
		stopCellEditing(tbIndexKeys);
		stopCellEditing(tbUniqueKeys);
		stopCellEditing(tbTableLevelConstraints);

		saveSelectedFKProperties();
		saveSelectedIndexKeyProperties();
		saveSelectedUniqueKeyProperties();
		savePrimaryKeyProperties();
		saveSelectedTableLevelConstraint();
		saveColumnGroupProperties(lastSelectedColumnGroup);
		if (selectedColumn != null) {
			initSelectedColumnOptions(selectedColumn, true);
		}
		setPreviousSelectedColumn();

		for (Table.ColumnGroup group : columnGroupsForRemovalList)
			table.removeColumnGroup(group);
		if (super.canExit()) {
			// A primary key, if one exists, needs both a name and at least one selected column.
			if (primaryKey != null && (!StringUtilities.isNotEmpty(primaryKey.getName()) || primaryKeyColumnsPanel.getSelectedColumns().isEmpty())) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(), Messages.getString("TablePropertiesDialogEx.IncompletePKDefinition"), PRIMARY_KEY_TAB_NAME, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				return false;
			}
			// FK checks run only when FK properties are enabled, and the first failing FK stops
			// the exit.
			if (fkPropertiesEnabled)
				for (FKIndexAssociation.FKMemento memento : fkList) {
					if (!FKUtilities.checkRequiredProperties(Ide.getMainWindow(), FKUtilities.getFKColumns(memento, columnsList), memento.fk, memento.mandatory, memento.transferable))
						return false;
				}
			if (!checkRequiredProperties())
				return false;

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stops at the first incomplete item and shows a single message. A unique key needs columns.
	 * An index needs an expression or columns. A constraint needs both a name and a rule.
	 */
	protected boolean checkRequiredProperties() {
		for (Index index : uniqueKeys) {
			if (index.getIndexMemento().columns.isEmpty()) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("TablePropertiesDialogEx.IncompleteUKDefinition"), index.getName()), Messages.getString("TablePropertiesDialogEx.UKColumnsAssignment"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
		}
		for (Index index : indexKeys) {
			IndexMemento indexMemento = index.getIndexMemento();
			if (!StringUtilities.isNotEmpty(indexMemento.expression) && indexMemento.columns.isEmpty()) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("TablePropertiesDialogEx.IncompleteIxDefinition"), index.getName()), Messages.getString("TablePropertiesDialogEx.IxColumnsAssignment"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
		}
		for (TableLevelConstraint constraint : tableLevelConstraints) {
			if (!StringUtilities.isNotEmpty(constraint.getName()) || !StringUtilities.isNotEmpty(constraint.getRule())) {
				JOptionPane.showMessageDialog(Ide.getMainWindow(), MessageFormat.format(Messages.getString("TablePropertiesDialogEx.IncompleteTLCDefinition"), constraint.getName()), Messages.getString("TablePropertiesDialogEx.TLCColumnsAssignment"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
		}
		return true;
	}

	/** Checks some SQL naming options */
	protected void checkNamingOptions() {
		//TABLE
		checkDesignRule(new DRTableMaxNameLength(), oldTable);
		checkDesignRule(new DRTableCaseType(), oldTable);
		checkDesignRule(new DRTableValidCharacters(), oldTable);

		//COLUMNS
		DRColumnMaxNameLength drColumnMaxNameLength = new DRColumnMaxNameLength();
		DRColumnCaseType drColumnCaseType = new DRColumnCaseType();
		DRColumnValidCharacters drColumnValidCharacters = new DRColumnValidCharacters();
		for (Column col : columnsList) {
			checkDesignRule(drColumnMaxNameLength, col);
			checkDesignRule(drColumnCaseType, col);
			checkDesignRule(drColumnValidCharacters, col);
		}
	}

	/**
	 * Maps each non-FK key to a copy of its element list, taken after the keys were changed. The
	 * map is cleared first, so it never holds keys from an earlier apply.
	 */
	private void preserveKeysStructure(ContainerWithKeyObject obj) {
		keyMap.clear();
		KeyObject[] keys = obj.getKeys();
		for (int i = 0; i < keys.length; i++) {
			if (!keys[i].isFK()) {//FK are kept separately...
				java.util.List list = new ArrayList();
				ContainedObject[] elements = keys[i].getElements();
				for (int j = 0; j < elements.length; j++)
					list.add(elements[j]);
				keyMap.put(keys[i], list);
			}
		}
	}

	@Override
	protected String getHelpIndex() {
		return "TABLE_PROPERTIES_DIALOG"; //$NON-NLS-1$
	}

	private java.util.List<FKIndexAssociation.FKMemento> fkListForUpdate = new ArrayList<FKIndexAssociation.FKMemento>();

	private java.util.List<FKIndexAssociation.FKMemento> fkListForCreate = new ArrayList<FKIndexAssociation.FKMemento>();

	private java.util.List<FKIndexAssociation.FKMemento> fkListForRemove = new ArrayList<FKIndexAssociation.FKMemento>();

	private JTable tbForeignKeys;

	private Set<FKIndexAssociation.FKMemento> dirtyMementos = new HashSet<FKIndexAssociation.FKMemento>();

	/**
	 * When set, an update edit is posted even if the XML comparison finds no difference. It is
	 * reset after every apply.
	 */
	private boolean stealthChange = false;

	private java.util.List<Index> allIndexesList;

	private java.util.List<Index> indexesForUpdate;

	private java.util.List<Index> indexKeys;

	private JTable tbIndexKeys;

	private java.util.List<Index> uniqueKeys;

	private JTable tbUniqueKeys;

	private PKColumnsPanel primaryKeyColumnsPanel;

	private Index primaryKey;

	private JTable tbTableLevelConstraints;

	private java.util.List<TableLevelConstraint> tableLevelConstraints;

	private TableLevelConstraint selectedTableLevelConstraint;

	private JTable tbColumnGroupTable;

	private java.util.List<Table.ColumnGroup> columnGroupsForRemovalList = new ArrayList<Table.ColumnGroup>();

	private final static String PRIMARY_KEY_TAB_NAME = Messages.getString("TablePropertiesDialogEx.PrimaryKeyTabTitle"); //$NON-NLS-1$

	private static final Dimension defaultSize = new Dimension(280, 20);

	private JComboBox cbType;

	private ClassificationType classType = null;

}
