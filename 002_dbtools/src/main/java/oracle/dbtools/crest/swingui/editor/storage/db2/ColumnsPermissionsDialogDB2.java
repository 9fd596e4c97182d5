/*
 * Shows, as a modal dialog, one row for each column of a DB2 table proxy and one toggle cell for
 * each column-level privilege, for one user. Each privilege cell holds a JButton object, and the
 * state of the cell is that button's text: CHECKED or empty. The constructor builds the buttons
 * and the table, then initProperties marks the cells that existing entries in the design's
 * permission set already grant. Apply and OK call setProperties, which rebuilds those entries from
 * the cell texts, tells the parent permissions dialog about each privilege, and marks the storage
 * object dirty. The constructor sets the object's dialog-visible flag, and closing the window
 * clears it again.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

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
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.PermissionsDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class ColumnsPermissionsDialogDB2 extends JDialog implements
		AbstractEditorConstants {
	/**
	 * A blank cell text means the privilege is not granted and CHECKED means it is. Every check
	 * elsewhere compares button text against these two values.
	 */
	private static String EMPTY_VALUE = "";   //$NON-NLS-1$
	private static String CHECKED = Messages
			.getString("ColumnsPermissionsDialogDB2.1"); //$NON-NLS-1$
	/**
	 * The editor gives each button this action command, and actionPerformed toggles a cell only
	 * when the command matches it.
	 */
	protected static final String EDIT = Messages
			.getString("ColumnsPermissionsDialogDB2.Edit"); //$NON-NLS-1$

	private StorageObject storageObject;
	/**
	 * Holds the column proxies of the table, and the table rows follow this array's order.
	 */
	private Object[] columnsSet;
	private StorageObject user;
	private AbstractStorageDesignDB2 storageDesign;
	private JButton bnCancel;
	private JPanel jpanel;
	/**
	 * The parent dialog, which setProperties notifies once for each privilege set or cleared. It
	 * is only assigned at the end of the constructor.
	 */
	private PermissionsPropertyDialogDB2 permDialog;
	private ColumnsTable columnsTable;

	public ColumnsPermissionsDialogDB2(ApplicationView frame,
			StorageDesign storageDesign, StorageObject storageObject,
			StorageObject user, PermissionsPropertyDialogDB2 permDialog) {
		super(frame.getFrame());
		this.storageDesign = (AbstractStorageDesignDB2) storageDesign;
		this.storageObject = storageObject;
		this.user = user;
		// This is paired with windowClosed below. Cancel and OK both dispose the dialog, and
		// DISPOSE_ON_CLOSE disposes it from the title bar, so every one of those paths resets the
		// flag.
		this.storageObject.setDialogVisible(true, this);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				ColumnsPermissionsDialogDB2.this.storageObject.setDialogVisible(false, null);
			}
		});

		jpanel = new JPanel(new BorderLayout());
		setTitle(getCaption());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		JPanel jbuttpanel = new JPanel();

		final JButton okButton = new JButton(
				Messages.getString("ColumnsPermissionsDialogDB2.OK")); //$NON-NLS-1$
		okButton.addActionListener(new OKAction());
		okButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		okButton.setMnemonic(KeyEvent.VK_O);
		jbuttpanel.add(okButton);
		// Pressing Enter anywhere in the dialog runs OK.
		this.getRootPane().setDefaultButton(okButton);
		final JButton applyButton = new JButton(
				Messages.getString("ColumnsPermissionsDialogDB2.Apply")); //$NON-NLS-1$
		applyButton.addActionListener(new ApplyAction());
		applyButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		applyButton.setMnemonic(KeyEvent.VK_A);
		jbuttpanel.add(applyButton);
		bnCancel = new JButton(
				Messages.getString("ColumnsPermissionsDialogDB2.Cancel")); //$NON-NLS-1$
		bnCancel.setMnemonic(KeyEvent.VK_C);
		bnCancel.addActionListener(new CancelAction());
		bnCancel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		AbstractPropertyDialog.equalizeButtonSizes(applyButton, bnCancel);
		AbstractPropertyDialog.equalizeButtonSizes(okButton, bnCancel);

		final JComponent contentPane = (JComponent) this.getContentPane();
		// Binding the key at WHEN_ANCESTOR_OF_FOCUSED_COMPONENT on the content pane makes ESC work
		// whichever child holds focus.
		final int condition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
		final InputMap inputMap = contentPane.getInputMap(condition);
		final ActionMap actionMap = contentPane.getActionMap();
		final String cancelName = "ESCAPE"; //$NON-NLS-1$
		inputMap.put(KeyStroke.getKeyStroke(cancelName), cancelName);
		actionMap.put(cancelName, escape);

		jbuttpanel.add(bnCancel);
		jpanel.add(jbuttpanel, BorderLayout.SOUTH);
		this.getContentPane().add(jpanel);

		// This must run before pack, so the scroll pane counts in the dialog's size. It must also
		// run before initProperties, which reads the rows it adds.
		initColumnsTable();

		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
		setModal(true);
		setResizable(false);
		this.permDialog = permDialog;
	}

	/**
	 * Compares each privilege button against the permission found for this user, table and column.
	 * A cell becomes CHECKED when that permission's privilege text for the column contains the
	 * column header name, found with indexOf. Every other cell, including all cells of a row with
	 * no matching permission, becomes blank. Column 0 holds the column proxy rather than a button,
	 * so the instanceof test skips it.
	 */
	public void initProperties() {
		for (int i = 0; i < columnsTable.getRowCount(); i++) {
			ColumnProxyDB2 columnObj = (ColumnProxyDB2) columnsTable
					.getValueAt(i, 0);
			for (int j = 0; j < columnsTable.getColumnCount(); j++) {
				if (columnsTable.getValueAt(i, j) instanceof JButton) {
					JButton button = (JButton) columnsTable.getValueAt(i, j);
					if (getPermission(user, storageObject, columnObj) != null) {
						if (getPermission(user, storageObject, columnObj)
								.getPrivs((ColumnProxyDB2) columnObj).indexOf(
										columnsTable.getColumnName(j)) > -1) {
							button.setText(CHECKED);
							button.setBackground(Color.WHITE);
							button.updateUI();
						} else {
							button.setText(EMPTY_VALUE);
							button.setBackground(Color.WHITE);
							button.updateUI();
						}
					} else {
						button.setText(EMPTY_VALUE);
						button.setBackground(Color.WHITE);
						button.updateUI();
					}
				}
			}
		}
	}

	/**
	 * Requires storageObject to be a TableProxyDB2. Each row is the column proxy followed by one
	 * fresh JButton for each privilege value. With three privilege values, a row has four cells,
	 * which matches ColumnsModel.getColumnCount.
	 */
	private void initColumnsTable() {
		columnsSet = ((TableProxyDB2) storageObject).getColumnProxies();
		columnsTable = new ColumnsTable();
		JScrollPane scrollPane = new JScrollPane(columnsTable);

		scrollPane.setPreferredSize(new Dimension(440, 180));
		scrollPane.setHorizontalScrollBar(new JScrollBar());
		scrollPane
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jpanel.add(scrollPane);
		columnsTable.updateUI();
		ColumnsModel model = (ColumnsModel) columnsTable.getModel();
		for (int count = 0; count < columnsSet.length; count++) {
			ColumnProxyDB2 column = (ColumnProxyDB2) columnsSet[count];
			Object[] ar = PermissionsDB2.getColumnPermissionsValues()
					.toArray();
			Vector row = new Vector();
			row.addElement(column);
			for (int i = 0; i < ar.length; i++) {
				row.addElement(new JButton());
			}
			model.addRow(row.toArray());
		}
	}

	/**
	 * Starts at 1 to skip the label column, and returns on the first CHECKED cell.
	 */
	private boolean hasSelectedColumnsPrivileges(int row) {
		for (int i = 1; i < columnsTable.getColumnCount(); i++) {
			if (columnsTable.getValueAt(row, i) instanceof JButton
					&& ((JButton) columnsTable.getValueAt(row, i)).getText()
							.equals(CHECKED)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the column permissions of the first entry that matches this user and table, then goes
	 * through the rows. A row with any CHECKED cell gets an entry, created with the user (if an
	 * Owner) and the table when none exists yet. The row's column list is the column name followed
	 * by each checked header, joined by ", ". For example, a column SALARY with headers P1 and P2
	 * checked gives "SALARY, P1, P2".
	 */
	protected void setProperties() {
		PermissionsDB2 permission = getPermission(user, storageObject);
		if (permission != null) {
			permission.clearColPermissions();
		}
		for (int i = 0; i < columnsTable.getRowCount(); i++) {
			ColumnProxyDB2 columnObj = (ColumnProxyDB2) columnsTable
					.getValueAt(i, 0);
			if (hasSelectedColumnsPrivileges(i)) {
				if (permission == null) {
					permission = storageDesign.getPermissionsSet()
							.createPermissions();
					if (user instanceof Owner) {
						permission.setUser((Owner) user);
					}
					permission.setTable((TableProxyDB2) storageObject);
				}
				String column = "".concat(columnObj.getName()); //$NON-NLS-1$
				String privs = ""; //$NON-NLS-1$
				for (int j = 0; j < columnsTable.getColumnCount(); j++) {
					if (columnsTable.getValueAt(i, j) instanceof JButton
							&& ((JButton) columnsTable.getValueAt(i, j))
									.getText().equals(CHECKED)) {
						privs = "".concat(columnsTable.getColumnName(j)); //$NON-NLS-1$
						column = column.concat(", ").concat( //$NON-NLS-1$
								privs);
						// Notifies the parent dialog once for each checked cell, so the same
						// privilege can be reported once for each row that has it.
						permDialog.setColumnPermissions(user,
								columnsTable.getColumnName(j));
					}
				}
				permission.setColumnList(column);
			} else if (permission != null && permission.getColumns().isEmpty()) {
				storageDesign.getPermissionsSet().remove(permission);
				// Resetting to null makes a later checked row create a new entry instead of
				// reusing the removed one.
				permission = null;
				for (int j = 0; j < columnsTable.getColumnCount(); j++) {
					if (columnsTable.getValueAt(i, j) instanceof JButton) {
						permDialog.clearColumnPermissions(user,
								columnsTable.getColumnName(j));
					}
				}
			}
		}

		// Any privilege column with no CHECKED cell in any row is cleared in the parent dialog.
		// Columns from 1 on always hold buttons, so the cast holds.
		for (int k = 1; k < columnsTable.getColumnCount(); k++) {
			boolean check = false;
			for (int r = 0; r < columnsTable.getRowCount(); r++) {
				if (((JButton) columnsTable.getValueAt(r, k)).getText()
						.equalsIgnoreCase(CHECKED)) {
					check = true;
					break;
				}
			}
			if (!check) {
				permDialog.clearColumnPermissions(user,
						columnsTable.getColumnName(k));
			}

		}
	}

	public String getCaption() {
		return Messages.getString("ColumnsPermissionsDialogDB2.Permissions"); //$NON-NLS-1$
	}

	/**
	 * User and table (or view) are matched by identity, and the column is matched by name within
	 * the entry's column list. Returns the first match, or null.
	 */
	private PermissionsDB2 getPermission(StorageObject u, StorageObject t,
			StorageObject c) {
		for (Iterator it = storageDesign.getPermissionsSet().iterator(); it
				.hasNext();) {
			PermissionsDB2 ret = (PermissionsDB2) it.next();
			if (ret.getUser() == u
					&& (ret.getTable() == t || ret.getView() == t)
					&& ret.getColumns().contains(c.getName())) {
				return ret;
			}
		}
		return null;
	}

	/**
	 * Ignores columns, so when several entries exist for the same user and table, only the first
	 * one is found and reused.
	 */
	private PermissionsDB2 getPermission(StorageObject u, StorageObject t) {
		for (Iterator it = storageDesign.getPermissionsSet().iterator(); it
				.hasNext();) {
			PermissionsDB2 ret = (PermissionsDB2) it.next();
			if (ret.getUser() == u
					&& (ret.getTable() == t || ret.getView() == t)) {
				return ret;
			}
		}
		return null;
	}

	/**
	 * Ability to cancel dialog by pressing ESC
	 */
	private Action escape = new AbstractAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Goes through the Cancel button's own listener, so ESC and a click close the dialog
			// the same way.
			bnCancel.doClick();
		}
	};

	/**
	 * @return the user
	 */
	public StorageObject getUser() {
		return user;
	}

	/**
	 * Chooses a renderer and an editor for each column, creating new ones on every call.
	 */
	class ColumnsTable extends JTable {
		ColumnsModel dataModel;

		public ColumnsTable() {
			dataModel = new ColumnsModel();
			setModel(dataModel);
			initColumnSizes();
		}

		public void clearTable() {
			for (int i = dataModel.getRowCount() - 1; i > -1; i--) {
				dataModel.removeRow(i);
			}
		}

		/**
		 * Reads columns 0 to 2, so the model must report at least three columns. The label column
		 * gets 220 pixels and the next two get 80 pixels each. Any further columns keep the
		 * default width.
		 */
		private void initColumnSizes() {
			TableColumn column = null;
			Component comp = null;
			for (int i = 0; i < 3; i++) {
				column = getColumnModel().getColumn(i);

				if (i == 0)
					column.setPreferredWidth(220);
				else
					column.setPreferredWidth(80);
			}
		}

		public JTableHeader getHeader() {
			return this.tableHeader;
		}

		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			if (column == 0) {
				return new LabelTableCellRenderer();
			}
			return new ButtonTableCellRenderer();
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			// The model reports column 0 as not editable, so this branch does not start an edit.
			if (column == 0) {
				return super.getCellEditor();
			}
			return new ButtonTableCellEditor();
		}
	}

	class ButtonTableCellEditor extends AbstractCellEditor implements
			TableCellEditor, ActionListener {
		JButton button;

		/**
		 * An EDIT click toggles CHECKED to blank and blank to CHECKED, and a null text becomes
		 * blank. Because the button is the model's own cell object, the toggle takes effect
		 * without any model write.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if (EDIT.equals(e.getActionCommand())) {
				JButton button = (JButton) e.getSource();
				if (button.getText() == null) {
					button.setText(EMPTY_VALUE);
				} else if (button.getText().equals(CHECKED)) {
					button.setText(EMPTY_VALUE);
				} else if (button.getText().equals(EMPTY_VALUE)) {
					button.setText(CHECKED);
				}
			} else {
				button.setText(button.getText().toString());
			}
		}

		@Override
		public Object getCellEditorValue() {
			// Returns the same button the model already holds, so committing an edit stores the
			// same object back.
			return button;
		}

		/**
		 * The editor component is the model's own JButton, so a toggle changes the stored cell
		 * directly. On every edit start, earlier editors are detached from the button before this
		 * one is attached, so only one listener toggles it.
		 */
		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int col) {
			button = (JButton) value;
			if (value != null) {
				button.setOpaque(true);
				button.setBackground(table.getBackground());
				button.setActionCommand(EDIT);
				CommonUtil.removeActionListeners(button, ButtonTableCellEditor.class);
				button.addActionListener(this);
				button.setBorderPainted(false);
				return button;
			} else {
				return null;
			}
		}
	}

	/**
	 * Draws the cell button's text with two leading spaces, and a null value shows as blank. An
	 * exception, such as a value that is not a JButton, is swallowed and leaves the text
	 * unchanged.
	 */
	class ButtonTableCellRenderer extends JButton implements TableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			setOpaque(true);
			setBackground(table.getBackground());
			try {
				setText(value == null ? "" : "  " + ((JButton) value).getText());  //$NON-NLS-1$//$NON-NLS-2$
			} catch (Exception e) {
			}
			return this;
		}
	}

	public class ColumnsModel extends DefaultTableModel {

		@Override
		public int getColumnCount() {
			// One label column plus one column for each privilege value, read again from the
			// static set on every call. Headers and row widths agree only while that set stays the
			// same.
			return PermissionsDB2.getColumnPermissionsValues().toArray().length + 1;
		}

		@Override
		public int getRowCount() {
			// Guards against a null data vector, for example after setData(null).
			if (dataVector == null) {
				return 0;
			}
			return dataVector.size();
		}

		@Override
		public String getColumnName(int arg0) {
			Object[] ar = PermissionsDB2.getColumnPermissionsValues()
					.toArray();
			if (arg0 == 0) {
				return Messages
						.getString("ColumnsPermissionsDialogDB2.Column"); //$NON-NLS-1$
			}
			// Returns the privilege at index arg0 - 1, so arg0 = 2 gives the second value. An
			// index outside 1 to count - 1 falls through to "".
			for (int i = 1; i < getColumnCount(); i++) {
				if (arg0 == i) {
					return ar[i - 1].toString();
				}
			}
			return ""; //$NON-NLS-1$
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Column 0 is the read-only column label, and every privilege column can be toggled.
			if (column == 0)
				return false;
			return true;
		}

		public Vector getData() {
			return this.dataVector;
		}

		public void setData(Vector data) {
			this.dataVector = data;
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			// Uses row 0 as the sample, so this gives ColumnProxyDB2 for column 0 and JButton for
			// the other columns.
			return getValueAt(0, columnIndex).getClass();
		}
	}

	class LabelTableCellRenderer extends JLabel implements TableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int col) {
			setOpaque(true);
			setBackground(table.getBackground());
			// A column proxy shows its name with one leading space, and any other value shows its
			// toString.
			if (value == null)
				setText(""); //$NON-NLS-1$
			else if (value instanceof ColumnProxyDB2)
				setText(" " + ((ColumnProxyDB2) value).getName());   //$NON-NLS-1$
			else
				setText(value.toString());
			return this;
		}
	}

	private class CancelAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent env) {
			// Closes without calling setProperties, so toggles made since the last Apply never
			// reach the permission set.
			ColumnsPermissionsDialogDB2.this.dispose();
		}
	}

	private class ApplyAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog stays open. Each call clears and rebuilds the entries from the current
			// cell texts, so running Apply again does not add entries twice.
			setProperties();
			storageObject.setDirty(true);
		}
	}

	private class OKAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent env) {
			// Same work as Apply, followed by closing the dialog, which also resets the
			// dialog-visible flag through windowClosed.
			setProperties();
			storageObject.setDirty(true);
			ColumnsPermissionsDialogDB2.this.dispose();
		}
	}
}
