/*
 * Lets the user grant column-level permissions on one table to one user or role through a grid:
 * one row per table column and one toggle button per column privilege, with the button text "v"
 * marking a granted privilege. On opening, initProperties reads the matching permission objects
 * from the storage design and checks the buttons. Apply and OK run setProperties, which rebuilds
 * the column lists on the table permission, adds or removes that permission in the design's
 * permission set, and reports each privilege to the parent permissions dialog. The storage object
 * is told the dialog is open when it is built and closed when the window closes.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class ColumnsPermissionsDialogSqlServerv2k5 extends JDialog implements AbstractEditorConstants {

	/**
	 * The text of each privilege button is its state: EMPTY_VALUE for not granted, CHECKED for
	 * granted. Every read and write of the grid compares against these two strings.
	 */
	private static String EMPTY_VALUE = "";
	private static String CHECKED = "v";

	/**
	 * Action command placed on a button when it starts editing; ButtonTableCellEditor toggles the
	 * check only for events carrying it.
	 */
	protected static final String EDIT = Messages.getString("ColumnsPermissionsDialogSqlServerv2k5.Edit"); //$NON-NLS-1$
	private StorageObject storageObject;
	/**
	 * Column proxies of the table, one grid row each, in the order getColumnProxies returns them.
	 */
	private Object[] columnsSet;
	/**
	 * Grantee of the permissions; lookups match it by identity against a permission's user or its
	 * role.
	 */
	private StorageObject user;
	private StorageDesignSqlServer storageDesign;
	private JButton bnCancel;
	private JPanel jpanel;
	/**
	 * Assigned at the end of the constructor; only setProperties reads it, and that runs from the
	 * Apply and OK buttons.
	 */
	private PermissionsPropertiesDialogSqlServerv2k5 permDialog;

	/**
	 * Bound to Escape below; clicking Cancel disposes the dialog, which in turn fires
	 * windowClosed.
	 */
	private Action escape = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			bnCancel.doClick();
		}
	};
	private ColumnsTable columnsTable;

	public ColumnsPermissionsDialogSqlServerv2k5(ApplicationView app, StorageDesign design, StorageObject obj, StorageObject user,
			PermissionsPropertiesDialogSqlServerv2k5 permDialog) {
		super(app.getFrame());
		this.storageDesign = (StorageDesignSqlServer) design;
		this.storageObject = obj;
		this.user = user;
		// Registers this dialog on the storage object; the windowClosed listener below clears the
		// registration when Cancel or OK disposes the dialog.
		this.storageObject.setDialogVisible(true, this);

		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				storageObject.setDialogVisible(false, null);
			}
		});

		jpanel = new JPanel(new BorderLayout());

		setTitle(getCaption());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JPanel buttonPanel = new JPanel();

		JButton bn = new JButton(Messages.getString("ColumnsPermissionsDialogSqlServerv2k5.OK")); //$NON-NLS-1$
		bn.addActionListener(new OKAction());
		bn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		bn.setMnemonic('O');
		buttonPanel.add(bn);
		getRootPane().setDefaultButton(bn);

		JButton applyBn = new JButton(Messages.getString("ColumnsPermissionsDialogSqlServerv2k5.Apply")); //$NON-NLS-1$
		applyBn.addActionListener(new ApplyAction());
		applyBn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		applyBn.setMnemonic('A');
		buttonPanel.add(applyBn);

		bnCancel = new JButton(Messages.getString("ColumnsPermissionsDialogSqlServerv2k5.Cancel")); //$NON-NLS-1$
		bnCancel.setMnemonic('C');
		bnCancel.addActionListener(new CancelAction());
		bnCancel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		AbstractPropertyDialog.equalizeButtonSizes(applyBn, bnCancel);
		AbstractPropertyDialog.equalizeButtonSizes(bn, bnCancel);

		JComponent pane = (JComponent) getContentPane();
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever child, such as the grid,
		// has focus.
		int mapName = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;

		InputMap imap = pane.getInputMap(mapName);
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE"); //$NON-NLS-1$

		ActionMap amap = pane.getActionMap();
		amap.put("ESCAPE", escape); //$NON-NLS-1$

		buttonPanel.add(bnCancel);
		jpanel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(jpanel);

		// The grid must exist and hold its rows before pack sizes the dialog and before
		// initProperties reads the rows.
		initColumnsTable();

		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();

		setModal(true);
		setResizable(false);

		this.permDialog = permDialog;
	}

	/**
	 * Sets every privilege button from the design. A button is checked when a permission of this
	 * user on this table lists the row's column and the privilege text from getPrivs for that
	 * column contains the button's header name. Column 0 holds the proxy, not a button, so the
	 * instanceof test skips it.
	 */
	public void initProperties() {
		for (int rowIx = 0; rowIx < columnsTable.getRowCount(); rowIx++) {
			ColumnProxySqlServer colProxy = (ColumnProxySqlServer) columnsTable.getValueAt(rowIx, 0);
			for (int colIx = 0; colIx < columnsTable.getColumnCount(); colIx++) {
				if (columnsTable.getValueAt(rowIx, colIx) instanceof JButton) {
					JButton checkBox = (JButton) columnsTable.getValueAt(rowIx, colIx);
					if (getPermission(user, storageObject, colProxy) != null) {
						if (getPermission(user, storageObject, colProxy).getPrivs(colProxy).indexOf(columnsTable.getColumnName(colIx)) > -1) {
							checkBox.setText(CHECKED);
							checkBox.setBackground(Color.WHITE);
							checkBox.updateUI();
						}
						else {
							checkBox.setText(EMPTY_VALUE);
							checkBox.setBackground(Color.WHITE);
							checkBox.updateUI();
						}
					}
					else {
						checkBox.setText(EMPTY_VALUE);
						checkBox.setBackground(Color.WHITE);
						checkBox.updateUI();
					}
				}
			}
		}
	}

	/**
	 * Builds the grid: each row holds the column proxy followed by one new JButton per entry of
	 * getColumnPermissionsValues, matching the ColumnsModel column count. With three privilege
	 * values, for example, each row has four cells.
	 */
	private void initColumnsTable() {

		columnsSet = ((TableProxySqlServer) storageObject).getColumnProxies();
		columnsTable = new ColumnsTable();
		JScrollPane gridPane = new JScrollPane(columnsTable);
		gridPane.setPreferredSize(new Dimension(600, 180));
		gridPane.setHorizontalScrollBar(new JScrollBar());
		gridPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		jpanel.add(gridPane);

		columnsTable.updateUI();

		ColumnsModel dataModel = (ColumnsModel) columnsTable.getModel();

		for (int i = 0; i < columnsSet.length; i++) {
			ColumnProxySqlServer obj = (ColumnProxySqlServer) columnsSet[i];
			String[] columnValues = (String[]) PermissionsSqlServer.getColumnPermissionsValues().toArray(new String[0]);
			Vector modelRow = new Vector();
			modelRow.addElement(obj);

			for (int k = 0; k < columnValues.length; k++) {
				modelRow.addElement(new JButton());
			}
			dataModel.addRow(modelRow.toArray());

		}
	}

	/**
	 * True as soon as any privilege cell in the row, from column 1 on, shows CHECKED; false for a
	 * row with none.
	 */
	private boolean hasSelectedColumnsPrivileges(int row) {
		for (int i = 1; i < columnsTable.getColumnCount(); i++) {
			if (columnsTable.getValueAt(row, i) instanceof JButton) {
				if (((JButton) columnsTable.getValueAt(row, i)).getText().equals(CHECKED)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Writes the grid back into the design. It first finds this user's table-level permission and
	 * clears its column permissions, then visits each row in order. A row with a check gets a text
	 * made of the column name and its checked privilege headers, stored with setColumnList on that
	 * permission, which is created and bound to the grantee and table when none exists. A row with
	 * no check drops the permission from the set once its column list is empty. A last pass
	 * clears, on the parent dialog, every privilege that no row checks.
	 */
	protected void setProperties() {
		PermissionsSqlServer permissions;
		permissions = (PermissionsSqlServer) getPermission(user, storageObject);
		if (permissions != null) {
			permissions.clearColPermissions();
		}
		for (int rowIx = 0; rowIx < columnsTable.getRowCount(); rowIx++) {
			ColumnProxySqlServer colProxy = (ColumnProxySqlServer) columnsTable.getValueAt(rowIx, 0);

			if (hasSelectedColumnsPrivileges(rowIx)) {
				if (permissions == null) {
					permissions = storageDesign.getPermissionsSet().createPermissions();
					if (user instanceof UserSqlServer)
						permissions.setUser((UserSqlServer) user);
					else if (user instanceof RoleSqlServer)
						permissions.setRole((RoleSqlServer) user);
					permissions.setTable((TableProxySqlServer) storageObject);
				}
				// Example: for a column ID with the first and third privilege columns checked, the
				// text becomes "ID", then ", " and the first header, then ", " and the third
				// header.
				String columns = "".concat(colProxy.getName());
				for (int colIx = 0; colIx < columnsTable.getColumnCount(); colIx++) {
					if (columnsTable.getValueAt(rowIx, colIx) instanceof JButton) {
						if (((JButton) columnsTable.getValueAt(rowIx, colIx)).getText().equals(CHECKED)) {
							columns = columns.concat(", ").concat(columnsTable.getColumnName(colIx));
							permDialog.setColumnPermissions(user, columnsTable.getColumnName(colIx));
						}
					}
				}
				permissions.setColumnList(columns);
			}
			else if (permissions != null) {
				// Removal waits until the permission's column list is empty; setting permissions
				// to null lets a later checked row create a fresh one.
				if (permissions.getColumns().isEmpty()) {
					storageDesign.getPermissionsSet().remove(permissions);
					permissions = null;
					for (int colIx = 0; colIx < columnsTable.getColumnCount(); colIx++) {
						if (columnsTable.getValueAt(rowIx, colIx) instanceof JButton) {
							permDialog.clearColumnPermissions(user, columnsTable.getColumnName(colIx));
						}
					}
				}
			}
		}
		// Starts at column 1 because column 0 holds the proxy; every cell from column 1 on is a
		// JButton, so the cast holds.
		for (int colIx = 1; colIx < columnsTable.getColumnCount(); colIx++) {
			boolean clear = true;
			for (int rowIx = 0; rowIx < columnsTable.getRowCount(); rowIx++) {
				if (((JButton) columnsTable.getValueAt(rowIx, colIx)).getText().equalsIgnoreCase(CHECKED)) {
					clear = false;
					break;
				}
			}
			if (clear) {
				permDialog.clearColumnPermissions(user, columnsTable.getColumnName(colIx));
			}
		}
	}

	public String getCaption() {
		return Messages.getString("ColumnsPermissionsDialogSqlServerv2k5.Permissions"); //$NON-NLS-1$
	}

	/*
	 * get permission for specific column
	 */
	private PermissionsSqlServer getPermission(StorageObject user, StorageObject table, StorageObject column) {
		// Returns the first permission in the set whose user or role is this grantee, whose table
		// or view is this object, and whose columns contain the column name. Objects are compared
		// by identity. Returns null when none matches.
		for (Iterator iter = storageDesign.getPermissionsSet().iterator(); iter.hasNext();) {
			PermissionsSqlServer perm = (PermissionsSqlServer) iter.next();
			if (((perm.getUser() == user) || (perm.getRole() == user)) && ((perm.getTable() == table) || (perm.getView() == table))
					&& perm.getColumns().contains(column.getName())) {
				return perm;
			}
		}
		return null;
	}

	/*
	 * get permission for table
	 */
	private PermissionsSqlServer getPermission(StorageObject user, StorageObject table) {
		// Same search as the three-argument form without the column test, so it returns this
		// grantee's first permission on this table or view whatever its columns.
		for (Iterator iter = storageDesign.getPermissionsSet().iterator(); iter.hasNext();) {
			PermissionsSqlServer perm = (PermissionsSqlServer) iter.next();
			if (((perm.getUser() == user) || (perm.getRole() == user)) && ((perm.getTable() == table) || (perm.getView() == table))) {
				return perm;
			}
		}
		return null;
	}

	public StorageObject getUser() {
		return user;
	}

	/**
	 * The cell's own JButton from the model is the editing component, so a click toggles that
	 * button's text and getCellEditorValue hands the same object back to the model.
	 */
	class ButtonTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

		JButton button;

		public void actionPerformed(ActionEvent e) {
			// EDIT is set on every button in getTableCellEditorComponent, so clicks on an edited
			// cell take the toggle branch. A null text becomes EMPTY_VALUE, not CHECKED.
			if (EDIT.equals(e.getActionCommand()))
			{
				// toggle the check mark
				JButton btn = (JButton) e.getSource();
				if (btn.getText() == null)
					btn.setText(EMPTY_VALUE);
				else if (btn.getText().equals(CHECKED)) {
					btn.setText(EMPTY_VALUE);
				}
				else if (btn.getText().equals(EMPTY_VALUE)) {
					btn.setText(CHECKED);
				}
			}
			else
			{
				button.setText(button.getText().toString());
			}

		}

		public Object getCellEditorValue() {
			return button;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			button = (JButton) value;
			if (value != null) {
				button.setOpaque(true);
				button.setBackground(table.getBackground());
				button.setActionCommand(EDIT);
				// Listeners left on the button by earlier editors are removed before this editor's
				// listener is added, so one click toggles the button once.
				CommonUtil.removeActionListeners(button, ButtonTableCellEditor.class);
				button.addActionListener(this);
				button.setBorderPainted(false);
				return button;
			}
			else
				return null;
		}
	}

	/**
	 * A single JButton paints every privilege cell, showing the model button's text after two
	 * spaces.
	 */
	class ButtonTableCellRenderer extends JButton implements TableCellRenderer {

		public ButtonTableCellRenderer() {
			super();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setOpaque(true);
			setBackground(table.getBackground());
			// A value that is not a JButton throws inside the try and the exception is ignored, so
			// the renderer keeps the text it had before.
			try {
				setText(value == null ? "" : "  " + ((JButton) value).getText());
			}
			catch (Exception e) {
			}
			return this;
		}
	}

	/**
	 * Paints column 0: a column proxy as its name after one space, null as empty text, and
	 * anything else by toString.
	 */
	class LabelTableCellRenderer extends JLabel implements TableCellRenderer {
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			setOpaque(true);
			setBackground(table.getBackground());
			if (value == null) {
				setText("");
			}
			else if (value instanceof ColumnProxySqlServer) {
				setText(" " + ((ColumnProxySqlServer) value).getName());
			}
			else {
				setText(value.toString());
			}
			return this;
		}
	}

	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			ColumnsPermissionsDialogSqlServerv2k5.this.dispose();
		}
	}

	/**
	 * Applies the grid to the design and marks the table changed, leaving the dialog open;
	 * OKAction below does the same and then disposes.
	 */
	private class ApplyAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			setProperties();
			storageObject.setDirty(true);
		}
	}

	private class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			setProperties();
			storageObject.setDirty(true);
			ColumnsPermissionsDialogSqlServerv2k5.this.dispose();
		}
	}

	/**
	 * Grid that renders column 0 as a label and every other column as a button. getCellRenderer
	 * and getCellEditor return a new instance on each call.
	 */
	class ColumnsTable extends JTable {
		ColumnsModel dataModel;

		public ColumnsTable() {
			super();
			dataModel = new ColumnsModel();
			setModel(dataModel);
			initColumnSizes();
		}

		/**
		 * Removes rows from the last one down, so the indices still to be removed stay valid.
		 */
		public void clearTable() {
			for (int i = dataModel.getRowCount() - 1; i > -1; i--)
				((ColumnsModel) dataModel).removeRow(i);
		}

		/**
		 * Sets widths for the first three columns only: 220 for the column name and 80 for each of
		 * the next two. The model therefore needs at least three columns when the table is built.
		 */
		private void initColumnSizes() {
			Object columnHeader = null;
			TableColumn column = null;

			for (int i = 0; i < 3; i++) {
				column = getColumnModel().getColumn(i);
				if (i == 0) {
					column.setPreferredWidth(220);
				}
				else {
					column.setPreferredWidth(80);
				}
			}
		}

		public JTableHeader getHeader() {
			return tableHeader;
		}

		public TableCellRenderer getCellRenderer(int rowIndex, int columnIndex) {
			if (columnIndex == 0)
				return new LabelTableCellRenderer();
			else
				return new ButtonTableCellRenderer();
		}

		public TableCellEditor getCellEditor(int row, int column) {
			// isCellEditable never allows column 0, so this branch only returns whatever editor
			// the table already holds.
			if (column == 0)
				return super.getCellEditor();
			else
				return new ButtonTableCellEditor();
		}
	}

	/**
	 * The columns follow the privilege list: column 0 is the table column and column i is
	 * privilege value i-1. With n values the grid has n + 1 columns, and the header names are the
	 * privilege names that initProperties matches and setProperties stores.
	 */
	public class ColumnsModel extends DefaultTableModel {

		public int getColumnCount() {
			Object[] columns = PermissionsSqlServer.getColumnPermissionsValues().toArray();
			return columns.length + 1;
		}

		public int getRowCount() {
			if (dataVector == null) {
				return 0;
			}
			else {
				return dataVector.size();
			}
		}

		public String getColumnName(int columnIndex) {
			Object[] columns = PermissionsSqlServer.getColumnPermissionsValues().toArray();
			if (columnIndex == 0)
				return Messages.getString("ColumnsPermissionsDialogSqlServerv2k5.Column");
			// An index from 1 to n returns privilege value index-1; any index outside 0..n gives
			// an empty name.
			for (int i = 1; i < getColumnCount(); i++) {
				if (columnIndex == i)
					return columns[i - 1].toString();
			}
			return "";
		}

		public boolean isCellEditable(int row, int column) {

			if (column == 0) {
				return false;
			}
			else {
				return true;
			}
		}

		public Vector getData()
		{
		    return dataVector;
		}

		public void setData(final Vector dataVector)
		{
		    this.dataVector = dataVector;
		}
		/**
		 * The class comes from the first row's cell, so it is the proxy class for column 0 and
		 * JButton for the rest, and at least one row must exist.
		 */
		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}
	}
}
