/*
 * Shows and edits a DB2 auxiliary table's storage properties: owner, table space, the database
 * that goes with that table space, the base table and LOB column it serves, a part number,
 * comments, and a permissions dialog. The table list holds only tables with at least one CLOB,
 * BLOB or DBCLOB column. The column list is rebuilt from the chosen table's LOB columns whenever
 * the table changes. Two action listeners keep these dependent combos in step: choosing a table
 * space selects its database, and choosing a table refills the columns. initProperties loads the
 * auxTable field into the widgets and setProperties writes them back.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.dbtools.crest.model.datatype.db2.MDBlob;
import oracle.dbtools.crest.model.datatype.db2.MDClob;
import oracle.dbtools.crest.model.datatype.db2.MDDBClob;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Property Dialog for AUX table object.
 * 
 */

public class AUXTablePropertyDialogDB2 extends AbstractDB2PropertyDialog {
	/**
	 * Cast from the constructor argument; initProperties reads it, setProperties writes it, and
	 * the permissions dialog is opened on it.
	 */
	private AUXTableDB2 auxTable;
	private JComboBox cbOwner;
	private JComboBox cbTableSpace;
	private JComboBox cbDatabase;
	private JComboBox cbTable;
	private JComboBox cbColumn;
	private JIntegerField ifPartNumber;
	private JButton bnPermissions;
	/**
	 * Created on the first click of the permissions button and reused on later clicks, so it is
	 * built for the table held at that first click.
	 */
	private PermissionsPropertyDialogDB2 dialog;

	/**
	 * Create a new Property Dialog for AUX table object.
	 * 
	 * @param appView
	 *            the application view.
	 * @param storage
	 *            the storage design.
	 */
	public AUXTablePropertyDialogDB2(ApplicationView appView, StorageDesign storage,
			StorageObject storageObject) {
		super(appView, storage, storageObject);
		auxTable = (AUXTableDB2) storageObject;
		setHeight(300);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	/**
	 * @return caption on the property dialog.
	 */
	@Override
	public String getCaption() {
		return Messages.getString("AUXTablePropertyDialogDB2.AUXTableProperties");
	}

	/**
	 * Rows use values 50 to 200, stepping by 30, and the permissions button is placed with its own
	 * pair of values.
	 */
	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initOwner();
		initTableSpace();
		initDatabase();
		initTable();
		initColumn();
		initPartNumber();
		initPermissionsButton();
	}

	private void initOwner() {
		JLabel lbOwner = new JLabel(Messages.getString("AUXTablePropertyDialogDB2.Owner")); // $NON-NLS-1$
		general.add(lbOwner);
		cbOwner = new JComboBox();
		setBG(cbOwner);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getOwnerSet().toArray(), cbOwner);
			// PUBLIC is removed from the owner choices.
			cbOwner.removeItem(getStorageDesign().getOwnerSet().getByName("PUBLIC"));
		}
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);
		setLabelConstraints(lbOwner, 50);
		setObjectConstraints(cbOwner, 50);
	}

	private void initTableSpace() {
		JLabel lbTableSpace = new JLabel(Messages.getString("AUXTablePropertyDialogDB2.TableSpace"));
		general.add(lbTableSpace);
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(),
					cbTableSpace);
		}
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		// Added after the combo is filled, so the listener only reacts to selections made
		// afterwards.
		cbTableSpace.addActionListener(new TableSpaceListener());
		general.add(cbTableSpace);
		setLabelConstraints(lbTableSpace, 80);
		setObjectConstraints(cbTableSpace, 80);
	}

	private void initDatabase() {
		JLabel lbDatabase = new JLabel(Messages.getString("AUXTablePropertyDialogDB2.Database"));
		general.add(lbDatabase);
		cbDatabase = new JComboBox();
		setBG(cbDatabase);
		// Disabled: the database changes only through the table space listener or initProperties,
		// and setProperties never writes it back.
		cbDatabase.setEnabled(false);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getDataBaseSet().toArray(), cbDatabase);
		}
		cbDatabase.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDatabase);
		setLabelConstraints(lbDatabase, 110);
		setObjectConstraints(cbDatabase, 110);
	}

	private void initTable() {
		JLabel lbTable = new JLabel(Messages.getString("AUXTablePropertyDialogDB2.Table"));
		general.add(lbTable);
		cbTable = new JComboBox();
		setBG(cbTable);
		if (getStorageDesign() != null) {
			// Only tables that have LOB columns are offered; see getLobTables.
			fillComboItems(getLobTables(), cbTable);
		}
		cbTable.setPreferredSize(tfName.getPreferredSize());
		// Changing the table refills cbColumn with that table's LOB columns.
		cbTable.addActionListener(new LobTableListener());
		general.add(cbTable);
		setLabelConstraints(lbTable, 140);
		setObjectConstraints(cbTable, 140);
	}

	private void initColumn() {
		JLabel lbColumn = new JLabel(Messages.getString("AUXTablePropertyDialogDB2.Column"));
		general.add(lbColumn);
		// Starts with no items; resetColumns fills it once a table is known.
		cbColumn = new JComboBox();
		setBG(cbColumn);
		cbColumn.setPreferredSize(tfName.getPreferredSize());
		general.add(cbColumn);
		setLabelConstraints(lbColumn, 170);
		setObjectConstraints(cbColumn, 170);
	}

	private void initPartNumber() {
		JLabel lbPartNumber = new JLabel(Messages.getString("AUXTablePropertyDialogDB2.PartNumber"));
		general.add(lbPartNumber);
		ifPartNumber = new JIntegerField(-1, 26);
		general.add(ifPartNumber);
		setLabelConstraints(lbPartNumber, 200);
		setObjectConstraints(ifPartNumber, 200);
	}

	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("AUXTablePropertyDialogDB2.Permissions"));
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon(
				"PERMISSIONS_ICON", 16));
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);
		setObjectConstraints(bnPermissions, 270, 240);
	}

	/**
	 * Set the AUX Table property dialog components to the correct values.
	 */
	@Override
	public void initProperties() {
		initCaption(auxTable.getName());
		tfName.setText(auxTable.getName());
		selectObject(cbOwner, auxTable.getOwner());
		selectObject(cbTableSpace, auxTable.getTableSpace());
		// Selected after the table space so that the stored database stays selected even if the
		// table space listener picked another one.
		selectObject(cbDatabase, auxTable.getDatabase());
		selectObject(cbTable, auxTable.getTable());
		// The columns must be loaded for the stored table before the stored column can be
		// selected; with a null table the column list is left as it is.
		resetColumns(auxTable.getTable());
		selectObject(cbColumn, auxTable.getColumn());
		ifPartNumber.setValue(auxTable.getPartNumber());
		getCommentsList().insert(auxTable.getComment(), 0);
	}

	/**
	 * Set the AUX Table properties to the components values.
	 */
	@Override
	protected void setProperties() {
		if (auxTable != null) {
			Object o = cbOwner.getSelectedItem();
			// Any selection that is not an Owner clears the owner; the table space, table and
			// column below follow the same pattern.
			if (o instanceof Owner) {
				auxTable.setOwner((Owner) o);
			} else {
				auxTable.setOwner(null);
			}
			auxTable.setName(tfName.getText());
			o = cbTableSpace.getSelectedItem();
			if (o instanceof TableSpaceDB2) {
				auxTable.setTableSpace((TableSpaceDB2) o);
			} else {
				auxTable.setTableSpace(null);
			}
			o = cbTable.getSelectedItem();
			if (o instanceof TableProxyDB2) {
				auxTable.setTable((TableProxyDB2) o);
			} else {
				auxTable.setTable(null);
			}
			// The blank first entry of cbColumn is not a ColumnProxyDB2, so choosing it clears the
			// column.
			o = cbColumn.getSelectedItem();
			if (o instanceof ColumnProxyDB2) {
				auxTable.setColumn((ColumnProxyDB2) o);
			} else {
				auxTable.setColumn(null);
			}
			auxTable.setPartNumber(ifPartNumber.getIntValue());
			auxTable.setComment(getCommentsList().getText());
		}
	}

	/**
	 * Walks every table proxy in the design and keeps those that hasLobColumns accepts, in the
	 * set's iteration order.
	 */
	private Object[] getLobTables() {
		List<TableProxyDB2> result = new ArrayList<TableProxyDB2>();
		for (Iterator it = getStorageDesign().getTableProxySet().iterator(); it
				.hasNext();) {
			TableProxyDB2 tableProxy = (TableProxyDB2) it.next();
			if (hasLobColumns(tableProxy)) {
				result.add(tableProxy);
			}
		}
		return result.toArray();
	}

	/**
	 * Returns true at the first LOB column found; a table with no columns gives false.
	 */
	private boolean hasLobColumns(TableProxyDB2 tableProxy) {
		ColumnProxy[] columns = tableProxy.getColumnProxies();
		for (int i = 0; i < columns.length; i++) {
			Datatype datatype = columns[i].getDataType();
			if (isLobColumn(datatype)) { return true; }
		}
		return false;
	}

	/**
	 * Keeps only the LOB columns, in the table's column order.
	 */
	private Object[] getLobColumns(TableProxyDB2 tableProxy) {
		List<ColumnProxy> result = new ArrayList<ColumnProxy>();
		ColumnProxy[] columns = tableProxy.getColumnProxies();
		for (int i = 0; i < columns.length; i++) {
			ColumnProxy column = columns[i];
			Datatype datatype = column.getDataType();
			if (isLobColumn(datatype)) {
				result.add(column);
			}
		}
		return result.toArray();
	}

	/**
	 * A column counts as LOB only when its datatype is one of the three model classes for CLOB,
	 * BLOB and DBCLOB; a null datatype fails every instanceof test and is not a LOB.
	 */
	private boolean isLobColumn(Datatype datatype) {
		return datatype instanceof MDClob || datatype instanceof MDBlob
				|| datatype instanceof MDDBClob;
	}

	/**
	 * Replaces the column choices with a blank entry followed by the table's LOB columns, so the
	 * user can pick no column. A null table leaves the combo unchanged.
	 */
	private void resetColumns(TableProxyDB2 tableProxy) {
		if (tableProxy != null) {
			cbColumn.removeAllItems();
			cbColumn.addItem(""); //$NON-NLS-1$
			if (getStorageDesign() != null) {
				fillComboItems(getLobColumns(tableProxy), cbColumn);
			}
		}
	}

	/**
	 * Qualifies the name with the selected owner before checking it, so owner HR and name AUX1 are
	 * checked as HR.AUX1; with no owner, or the owner's null instance, the bare name is checked.
	 */
	@Override
	protected boolean allowName(String name) {
		Object o = cbOwner.getSelectedItem();
		if (o instanceof Owner) {
			Owner owner = (Owner) o;
			if (!owner.isNullInstance()) {
				name = owner.getName() + '.' + name;
			}
		}
		return getStorageObject().allowName(name, true);
	}

	/**
	 * Refills the columns for the newly chosen table, or leaves only the blank entry when the
	 * selection is not a table.
	 */
	private class LobTableListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			Object o = ((JComboBox) e.getSource()).getSelectedItem();
			if (o != null && o instanceof TableProxyDB2) {
				resetColumns((TableProxyDB2) o);
			} else {
				cbColumn.removeAllItems();
				cbColumn.addItem(""); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Selects the chosen table space's database in the disabled database combo; any other
	 * selection changes nothing.
	 */
	private class TableSpaceListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			Object o = ((JComboBox) e.getSource()).getSelectedItem();
			if (o != null && o instanceof TableSpaceDB2) {
				TableSpaceDB2 tableSpace = (TableSpaceDB2) o;
				cbDatabase.setSelectedItem(tableSpace.getDataBase());
			}
		}
	}

	private class PermissionsListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog is built once and then shown again on later clicks.
			if (dialog == null) {
				dialog = new PermissionsPropertyDialogDB2(getAppView(),
						getStorageDesign(), auxTable);
			}
			dialog.show();
		}
	}

}
