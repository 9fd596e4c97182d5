/*
 * Shows a modal dialog in which one SQL Server user or role is granted privileges on each table
 * and view of a storage design, and writes the choices back into that design's permissions set.
 * Each of the two tabs holds a grid: column 0 is the table or view, then one button cell per
 * privilege name, then an "as role" column edited with a combo box of the design's roles. The
 * constructor builds both grids from the design's table and view sets, then calls initProperties
 * to set each button's text from existing permissions. Apply and OK call setProperties to copy the
 * button text back, creating, filling or removing permission objects. Button text is the shared
 * state: a privilege cell is empty, CHECKED or CHECKED_WITH_GRANT_OPTION, and the cell editors
 * change that text in place on the JButton stored in the model.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.PermissionsSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractEditorConstants;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class UserAndRolePermissionsDialogSqlServerv2k5 extends CustomDialog
		implements AbstractEditorConstants {
	/**
	 * These three texts are the whole state of a privilege cell; initProperties, setProperties,
	 * the hasSelected checks and both editors compare against these exact strings, so changing one
	 * changes what counts as granted.
	 */
	private static String EMPTY_VALUE = "";
	private static String CHECKED = "v";
	private static String CHECKED_WITH_GRANT_OPTION = "v->";
	/**
	 * Action command the cell editors give every privilege button; their actionPerformed only
	 * changes the text when the event carries it.
	 */
	protected static final String EDIT = Messages
			.getString("UserAndRolePermissionsDialogSqlServerv2k5.Edit");
	private StorageObject storageObject;
	private TableProxySetSqlServer tablesSet;
	private TableViewProxySetSqlServer viewSet;
	private StorageDesignSqlServer storageDesign;
	private JButton bnCancel;
	private JTabbedPane tpane;
	private JPanel jpanel;
	private JPanel objectsPanel;
	private TableTable tablesTable;
	private ViewsTable viewsTable;
	private JDialog dialog;

	/**
	 * Runs whatever Cancel does, which closes the dialog, by clicking that button.
	 */
	private Action escape = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			bnCancel.doClick();
		}
	};

	/**
	 * Order matters: the tabbed pane is placed first, addTabs fills both grids, and only then can
	 * initProperties read their rows to set button text. The other argument must be a
	 * StorageDesignSqlServer or the cast throws ClassCastException.
	 */
	public UserAndRolePermissionsDialogSqlServerv2k5(ApplicationView view, StorageDesign other,
			StorageObject storageObject) {
		super(view);

		this.storageDesign = (StorageDesignSqlServer) other;
		this.storageObject = storageObject;
		jpanel = new JPanel(new BorderLayout());
		jpanel.add(getTabbedPane(), java.awt.BorderLayout.CENTER);
		JPanel button_panel = new JPanel();

		// Don't let viewer add OK/Apply buttons
		if (isEditable()) {
			JButton okButton = new JButton(
					Messages.getString("UserAndRolePermissionsDialogSqlServerv2k5.OK"));
			okButton.addActionListener(new OKAction());
			okButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			okButton.setMnemonic(KeyEvent.VK_O);
			button_panel.add(okButton);
			JButton appl = new JButton(
					Messages.getString("UserAndRolePermissionsDialogSqlServerv2k5.Apply"));
			appl.addActionListener(new ApplyAction());
			appl.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			appl.setMnemonic(KeyEvent.VK_A);
			button_panel.add(appl);
			okButton.setPreferredSize(MessageDialogs.BUTTON_SIZE);
			appl.setPreferredSize(MessageDialogs.BUTTON_SIZE);

		}
		// In read-only mode this is the only button and is labelled Close instead of Cancel;
		// either way it just disposes the dialog without calling setProperties.
		bnCancel = new JButton(isEditable()
				? Messages.getString("UserAndRolePermissionsDialogSqlServerv2k5.Cancel")
				: Messages.getString("UserAndRolePermissionsDialogSqlServerv2k5.Close"));
		bnCancel.setMnemonic(KeyEvent.VK_C);
		bnCancel.addActionListener(new CancelAction());
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		button_panel.add(bnCancel);
		jpanel.add(button_panel, BorderLayout.SOUTH);
		addTabs();
		initProperties();
		add(jpanel);
	}

	/**
	 * False in viewer mode or logical-model-only mode; both models' isCellEditable use it too, so
	 * then no cell can be edited.
	 */
	protected boolean isEditable() {
		return !ApplicationView.IS_VIEWER && !(ApplicationView.LOGICAL_MODEL_ONLY);
	}

	protected void addTabs() {
		initTables();
		initViews();
	}

	/**
	 * Created once and reused, so the constructor and both init methods add to the same pane.
	 */
	private JTabbedPane getTabbedPane() {
		if (null == tpane) {
			tpane = new JTabbedPane();
			tpane.setPreferredSize(new Dimension(820, 320));
			tpane.setTabPlacement(SwingConstants.BOTTOM);
		}
		return tpane;
	}

	/**
	 * Builds one row per table proxy: the proxy in column 0, then one new JButton per table
	 * privilege. No value is supplied for the final As Role column; button text is set later by
	 * initProperties.
	 */
	private void initTables() {
		tablesSet = (TableProxySetSqlServer) storageDesign.getTableProxySet();
		tablesTable = new TableTable();

		JScrollPane scrollPane = new JScrollPane(tablesTable);
		scrollPane.setPreferredSize(new Dimension(800, 320));

		scrollPane.setHorizontalScrollBar(new JScrollBar());
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		objectsPanel = new JPanel();
		objectsPanel.add(scrollPane);

		getTabbedPane().addTab(Messages.getString("UserAndRolePermissionsDialogSqlServerv2k5.Tables"),
				objectsPanel);

		tablesTable.updateUI();
		TablesModel model = (TablesModel) tablesTable.getModel();
		for (Iterator iter = tablesSet.iterator(); iter.hasNext();) {
			TableProxySqlServer element = (TableProxySqlServer) iter.next();
			// Only the array's length is used here: the button at column i lines up with privilege
			// temp[i - 1], which is the name TablesModel.getColumnName gives that column.
			String temp[] = PermissionsSqlServer.getTablePrivilegesValues();
			Vector row = new Vector();
			row.addElement(element);

			for (int index = 0; index < temp.length; index++) {
				row.addElement(new JButton());

			}
			model.addRow(row.toArray());
		}

	}

	/**
	 * Same layout as initTables but for views, with single row selection. The objectsPanel field
	 * is reassigned here, so after construction it refers to the views tab's panel.
	 */
	private void initViews() {

		viewSet = (TableViewProxySetSqlServer) storageDesign.getTableViewProxySet();
		viewsTable = new ViewsTable();

		viewsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(viewsTable);
		scrollPane.setPreferredSize(new Dimension(800, 320));

		scrollPane.setHorizontalScrollBar(new JScrollBar());
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		objectsPanel = new JPanel();
		objectsPanel.add(scrollPane);

		getTabbedPane().addTab(Messages.getString("UserAndRolePermissionsDialogSqlServerv2k5.Views"), objectsPanel);
		viewsTable.updateUI();
		ViewsModel model = (ViewsModel) viewsTable.getModel();
		for (Iterator iter = viewSet.iterator(); iter.hasNext();) {
			TableViewProxySqlServer element = (TableViewProxySqlServer) iter.next();
			String temp[] = PermissionsSqlServer.getViewPrivilegesValues();
			Vector row = new Vector();
			row.addElement(element);

			for (int index = 0; index < temp.length; index++) {
				row.addElement(new JButton());

			}

			model.addRow(row.toArray());

		}

	}

	/**
	 * True as soon as any JButton cell from column 1 on reads CHECKED or
	 * CHECKED_WITH_GRANT_OPTION; cells that are not buttons, such as the As Role value, are
	 * skipped. setProperties treats false as "drop this row's permission".
	 */
	private boolean hasSelectedTablePrivileges(int row) {
		for (int col = 1; col < tablesTable.getColumnCount(); col++) {
			if (tablesTable.getValueAt(row, col) instanceof JButton) {
				JButton button = (JButton) tablesTable.getValueAt(row, col);
				if (button.getText().equals(CHECKED)) {
					return true;
				}
				if (button.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same test as hasSelectedTablePrivileges, on the views grid.
	 */
	private boolean hasSelectedViewPrivileges(int row) {
		for (int col = 1; col < viewsTable.getColumnCount(); col++) {
			if (viewsTable.getValueAt(row, col) instanceof JButton) {
				JButton button = (JButton) viewsTable.getValueAt(row, col);
				if (button.getText().equals(CHECKED)) {
					return true;
				}
				if (button.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Linear scan of the design's permissions set that matches by reference: the permission's user
	 * or role must be the very object given, and its table or view the very object given. Returns
	 * the first match, or null if none matches.
	 */
	private PermissionsSqlServer getPermission(StorageObject user, StorageObject object) {
		for (Iterator iter2 = storageDesign.getPermissionsSet().iterator(); iter2.hasNext();) {
			PermissionsSqlServer element = (PermissionsSqlServer) iter2.next();
			if ((element.getUser() == user || element.getRole() == user)
					&& (element.getTable() == object || element.getView() == object)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Sets each privilege button from the stored permission: CHECKED if indexOf finds the column's
	 * privilege name in getPrivileges, else CHECKED_WITH_GRANT_OPTION if it is found in
	 * getPrivilegesWithGrantOption, else empty. Plain privileges are tested first, so a name
	 * present in both shows as CHECKED. With no permission every button is emptied.
	 */
	public void initProperties() {
		for (int row = 0; row < tablesTable.getRowCount(); row++) {
			TableProxySqlServer object = (TableProxySqlServer) tablesTable.getValueAt(row, 0);
			PermissionsSqlServer permission = getPermission(storageObject, object);
			for (int column = 0; column < tablesTable.getColumnCount(); column++) {
				if (tablesTable.getValueAt(row, column) instanceof JButton) {
					JButton button = (JButton) tablesTable.getValueAt(row, column);
					if (permission != null) {
						if (permission.getPrivileges().indexOf(tablesTable.getColumnName(column)) > -1) {
							button.setText(CHECKED);
							button.updateUI();
						} else if (permission.getPrivilegesWithGrantOption()
								.indexOf(tablesTable.getColumnName(column)) > -1) {
							button.setText(CHECKED_WITH_GRANT_OPTION);
							button.updateUI();
						} else {
							button.setText(EMPTY_VALUE);
							button.updateUI();
						}
					} else {
						button.setText(EMPTY_VALUE);
						button.updateUI();
					}
				} else if (column == tablesTable.getColumnCount() - 1) {
					if (permission != null) {
						if (permission.getAsRole() != null) {
							tablesTable.setValueAt(permission.getAsRole(), row, column);
						} else {
							tablesTable.setValueAt("", row, column);

						}
					}
				}
			}
		}

		// Same pass for the views grid.
		for (int row = 0; row < viewsTable.getRowCount(); row++) {
			TableViewProxySqlServer object = (TableViewProxySqlServer) viewsTable.getValueAt(row, 0);
			PermissionsSqlServer permission = getPermission(storageObject, object);
			for (int column = 0; column < viewsTable.getColumnCount(); column++) {
				if (viewsTable.getValueAt(row, column) instanceof JButton) {
					JButton button = (JButton) viewsTable.getValueAt(row, column);
					if (permission != null) {
						if (permission.getPrivileges().indexOf(viewsTable.getColumnName(column)) > -1) {
							button.setText(CHECKED);
							button.updateUI();
						} else if (permission.getPrivilegesWithGrantOption()
								.indexOf(viewsTable.getColumnName(column)) > -1) {
							button.setText(CHECKED_WITH_GRANT_OPTION);
							button.updateUI();
						} else {
							button.setText(EMPTY_VALUE);
							button.updateUI();
						}
					} else {
						button.setText(EMPTY_VALUE);
						button.updateUI();
					}
				} else if (column == viewsTable.getColumnCount() - 1) {
					if (permission != null) {
						if (permission.getAsRole() != null) {
							viewsTable.setValueAt(permission.getAsRole(), row, column);
						} else {
							viewsTable.setValueAt("", row, column);

						}
					}
				}
			}
		}

	}

	/**
	 * For each row with at least one checked button, reuses the matching permission or creates one
	 * linked to the row's object and to storageObject as user or role. It then calls clear and
	 * records every CHECKED column name as a privilege and every CHECKED_WITH_GRANT_OPTION name as
	 * a grant-option privilege. A row with no checked button has its existing permission removed
	 * from the set.
	 */
	protected void setProperties() {
		for (int row = 0; row < tablesTable.getRowCount(); row++) {
			TableProxySqlServer object = (TableProxySqlServer) tablesTable.getValueAt(row, 0);
			PermissionsSqlServer permission = getPermission(storageObject, object);
			if (hasSelectedTablePrivileges(row)) {
				if (permission == null) {
					permission = storageDesign.getPermissionsSet().createPermissions();
					permission.setTable(object);
					// If storageObject is neither a user nor a role, the new permission gets
					// neither link.
					if (storageObject instanceof UserSqlServer) {
						permission.setUser((UserSqlServer) storageObject);
					} else if (storageObject instanceof RoleSqlServer) {
						permission.setRole((RoleSqlServer) storageObject);
					}
				}
				permission.clear();
				for (int column = 0; column < tablesTable.getColumnCount(); column++) {
					if (tablesTable.getValueAt(row, column) instanceof JButton) {
						JButton button = (JButton) tablesTable.getValueAt(row, column);
						if (button.getText().equals(CHECKED)) {
							permission.setPrivileges(tablesTable.getColumnName(column));
						} else if (button.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
							permission.setPrivilegesWithGrantOption(tablesTable.getColumnName(column));
						}
					}else if(tablesTable.getValueAt(row, column) instanceof RoleSqlServer && permission != null){
						permission.setAsRole((RoleSqlServer)tablesTable.getValueAt(row, column));
					}
				}
			} else if (permission != null) {
				// Unchecking every privilege of a row removes its whole permission, including any
				// As Role setting.
				storageDesign.getPermissionsSet().remove(permission);

			}
		}

		// Same pass for the views grid, linking new permissions to the view.
		for (int row = 0; row < viewsTable.getRowCount(); row++) {
			TableViewProxySqlServer object = (TableViewProxySqlServer) viewsTable.getValueAt(row, 0);
			PermissionsSqlServer permission = getPermission(storageObject, object);
			if (hasSelectedViewPrivileges(row)) {
				if (permission == null) {
					permission = storageDesign.getPermissionsSet().createPermissions();
					permission.setView(object);
					if (storageObject instanceof UserSqlServer) {
						permission.setUser((UserSqlServer) storageObject);
					} else if (storageObject instanceof RoleSqlServer) {
						permission.setRole((RoleSqlServer) storageObject);
					}
				}
				permission.clear();
				for (int column = 0; column < viewsTable.getColumnCount(); column++) {
					if (viewsTable.getValueAt(row, column) instanceof JButton) {
						JButton button = (JButton) viewsTable.getValueAt(row, column);
						if (button.getText().equals(CHECKED)) {
							permission.setPrivileges(viewsTable.getColumnName(column));
						} else if (button.getText().equals(CHECKED_WITH_GRANT_OPTION)) {
							permission.setPrivilegesWithGrantOption(viewsTable.getColumnName(column));
						}
					}else if(viewsTable.getValueAt(row, column) instanceof RoleSqlServer && permission != null){
						permission.setAsRole((RoleSqlServer)viewsTable.getValueAt(row, column));
					}
				}
			} else if (permission != null) {
				storageDesign.getPermissionsSet().remove(permission);

			}
		}
	}

	/**
	 * Edits are discarded because button text is dialog-only state until setProperties runs.
	 */
	private class CancelAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			close();
		}
	}

	/**
	 * Writes both grids into the design and marks storageObject dirty while leaving the dialog
	 * open; OKAction does the same and then closes.
	 */
	private class ApplyAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			setProperties();
			storageObject.setDirty(true);
		}
	}

	private class OKAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			setProperties();
			storageObject.setDirty(true);
			close();
		}
	}

	/**
	 * called when user presses Cancel button.
	 */
	protected void close() {
		getDialog().dispose();
	}

	/**
	 * Builds the modal, non-resizable JDialog on the first call, with this panel as its content,
	 * and returns the same window afterwards; close disposes it.
	 */
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(),
					Messages.getString("UserAndRolePermissionsDialogSqlServerv2k5.Permissions"));
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setModal(true);
		}
		return dialog;
	}

	protected String getHelpIndex() {
		return null;
	}

	/**
	 * Because the dialog is modal, setVisible(true) blocks until the dialog is closed.
	 */
	public void showDialog() {
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}

	/**
	 * Editor for privilege cells when storageObject is a user. It edits the JButton held in the
	 * cell in place and returns that same button as the editor value, so the model keeps the same
	 * object and only its text changes.
	 */
	class ButtonUserTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		JButton button;

		public void actionPerformed(ActionEvent e) {
			if (EDIT.equals(e.getActionCommand())) {
				// Cycle empty -> checked -> checked with grant option -> empty
				JButton button1 = (JButton) e.getSource();
				// Null text becomes empty, so the next click checks the cell.
				if (button1.getText() == null) {

					button1.setText(EMPTY_VALUE);

				} else if (button1.getText().equals(CHECKED)) {

					button1.setText(CHECKED_WITH_GRANT_OPTION);

				} else if (button1.getText().equals(CHECKED_WITH_GRANT_OPTION)) {

					button1.setText(EMPTY_VALUE);

				} else if (button1.getText().equals(EMPTY_VALUE)) {
					button1.setText(CHECKED);
				}
			} else {

				// Any other action command leaves the text as it is.
				button.setText(button.getText().toString());

			}
		}

		// Implement the one CellEditor method that AbstractCellEditor doesn't.
		public Object getCellEditorValue() {
			return button;
		}

		// Implement the one method defined by TableCellEditor.
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			button = (JButton) value;
			button.setOpaque(true);
			button.setBackground(table.getBackground());
			button.setActionCommand(EDIT);
			// getCellEditor returns a new editor on each call, so listeners left on the button by
			// earlier edits are removed before this editor is added, and each click is handled once.
			for (ActionListener listener : button.getActionListeners()) {
				button.removeActionListener(listener);
			}
			button.addActionListener(this);
			button.setBorderPainted(false);
			return button;
		}

	}

	/**
	 * Editor for privilege cells when storageObject is not a user; clicks only toggle between
	 * empty and CHECKED. A cell that initProperties set to CHECKED_WITH_GRANT_OPTION matches no
	 * branch, so a click leaves it unchanged.
	 */
	class ButtonRoleTableCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
		JButton button;

		public void actionPerformed(ActionEvent e) {
			if (EDIT.equals(e.getActionCommand())) {
				// Toggle between empty and checked
				JButton button1 = (JButton) e.getSource();
				if (button1.getText() == null) {

					button1.setText(EMPTY_VALUE);

				} else if (button1.getText().equals(CHECKED)) {

					button1.setText(EMPTY_VALUE);

				} else if (button1.getText().equals(EMPTY_VALUE)) {

					button1.setText(CHECKED);

				}
			} else {

				button.setText(button.getText().toString());

			}
		}

		// Implement the one CellEditor method that AbstractCellEditor doesn't.
		public Object getCellEditorValue() {
			return button;
		}

		// Implement the one method defined by TableCellEditor.
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			button = (JButton) value;
			button.setOpaque(true);
			button.setBackground(table.getBackground());
			button.setActionCommand(EDIT);
			// Stale listeners are removed for the same reason as in ButtonUserTableCellEditor.
			for (ActionListener listener : button.getActionListeners()) {
				button.removeActionListener(listener);
			}
			button.addActionListener(this);
			button.setBorderPainted(false);
			return button;
		}

	}

	/**
	 * Renders column 0 and the As Role column as left-aligned text with two leading spaces; null
	 * shows as blank. getCellRenderer makes a new instance on each call.
	 */
	class LabelTableCellRenderer extends JLabel implements TableCellRenderer {

		public LabelTableCellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			setOpaque(true);
			setBackground(table.getBackground());
			setHorizontalAlignment(SwingConstants.LEFT);

			setText(value == null ? "" : "  " + value.toString());

			return this;
		}

	}

	/**
	 * Draws a privilege cell by copying its JButton's text, with two leading spaces, onto this
	 * renderer button. The prefix is display-only: the stored text is what the rest of the code
	 * compares. The value must be a JButton or null, or the cast fails.
	 */
	class ButtonTableCellRenderer extends JButton implements TableCellRenderer {

		public ButtonTableCellRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			setOpaque(true);
			setBackground(table.getBackground());
			setText(value == null ? "" : "  " + ((JButton) value).getText());

			return this;
		}

	}

	/**
	 * Grid for the views tab. The renderer and editor are chosen per column: a label for the first
	 * and last columns, a button for the privilege columns.
	 */
	class ViewsTable extends JTable {
		ViewsModel dataModel;

		public ViewsTable() {

			dataModel = new ViewsModel();
			setModel(dataModel);

		}

		/**
		 * Removes rows from last to first, so each index stays valid while later rows shift.
		 */
		public void clearTable() {
			int count = dataModel.getRowCount();

			for (int index = count - 1; index > -1; index--) {
				dataModel.removeRow(index);
			}
		}

		public JTableHeader getHeader() {
			return tableHeader;
		}

		public TableCellRenderer getCellRenderer(int row, int column) {
			if (column == 0 || column == this.getColumnCount() - 1) {
				return new LabelTableCellRenderer();
			} else {
				return new ButtonTableCellRenderer();
			}
		}

		/**
		 * Column 0 is never editable because isCellEditable needs col > 0, so the no-argument
		 * super call, which returns the table's current editor, is only a fallback. The last
		 * column gets a combo box listing an empty string, then every role in the design, rebuilt
		 * on each call. Other columns get a new button editor chosen by whether storageObject is a
		 * user.
		 */
		public TableCellEditor getCellEditor(int row, int column) {
			TableCellEditor tce;
			if (column == 0) {
				return super.getCellEditor();
			}
			else if (column == this.getColumnCount() - 1) {
				RoleSetSqlServer model = storageDesign.getRoleSet();

				Vector v = new Vector();
				v.addElement("");
				for (int i = 0; i < model.size(); i++) {
					v.addElement(model.getElement(i));
				}
				JComboBox cb = new JComboBox();
				cb.setModel(new DefaultComboBoxModel(v));
				tce = new DefaultCellEditor(cb);
				return tce;
			} else {
				if (storageObject instanceof UserSqlServer) {
					return new ButtonUserTableCellEditor();
				} else {
					return new ButtonRoleTableCellEditor();
				}

			}

		}

	}

	/**
	 * Same as ViewsTable but for the tables tab, backed by TablesModel.
	 */
	class TableTable extends JTable {
		TablesModel dataModel;

		public TableTable() {

			dataModel = new TablesModel();
			setModel(dataModel);

		}

		public void clearTable() {
			int count = dataModel.getRowCount();

			for (int index = count - 1; index > -1; index--) {
				dataModel.removeRow(index);
			}
		}

		public JTableHeader getHeader() {
			return tableHeader;
		}

		public TableCellRenderer getCellRenderer(int row, int column) {
			if (column == 0 || column == this.getColumnCount() - 1) {
				return new LabelTableCellRenderer();
			} else {
				return new ButtonTableCellRenderer();
			}
		}

		public TableCellEditor getCellEditor(int row, int column) {
			TableCellEditor tce;
			if (column == 0) {
				return super.getCellEditor();
			}
			else if (column == this.getColumnCount() - 1) {
				RoleSetSqlServer model = storageDesign.getRoleSet();
				Vector v = new Vector();
				v.addElement("");
				for (int i = 0; i < model.size(); i++) {
					v.addElement(model.getElement(i));
				}

				JComboBox cb = new JComboBox();
				cb.setModel(new DefaultComboBoxModel(v));
				tce = new DefaultCellEditor(cb);
				return tce;
			} else {
				if (storageObject instanceof UserSqlServer) {
					return new ButtonUserTableCellEditor();
				} else {
					return new ButtonRoleTableCellEditor();
				}
			}

		}

	}

	/**
	 * The column count is the number of view privileges plus two. For example, with 3 privileges
	 * there are 5 columns: 0 is View, 1 to 3 are the privilege names and 4 is As Role. Column
	 * names double as privilege names, which initProperties and setProperties read back.
	 */
	public class ViewsModel extends DefaultTableModel {
		public int getColumnCount() {
			return PermissionsSqlServer.getViewPrivilegesValues().length + 2;
		}
		/**
		 * Returns 0 when dataVector is null, which setData(null) can produce.
		 */
		public int getRowCount() {
			if (dataVector == null) {
				return 0;
			} else {
				return dataVector.size();
			}
		}

		public String getColumnName(int col) {
			String temp[] = PermissionsSqlServer.getViewPrivilegesValues();
			if (col == 0) {
				return Messages.getString("UserAndRolePermissionsDialogSqlServerv2k5.View");
			} else if (col == this.getColumnCount() - 1) {
				return Messages.getString("UserAndRolePermissionsDialogSqlServerv2k5.AsRole");

			} else
				for (int i = 1; i < this.getColumnCount(); i++) {
					if (col == i) {
						return temp[i - 1].toString();
					}
				}

			return "";

		}

		/**
		 * Every column except the first is editable, unless the dialog is read-only.
		 */
		public boolean isCellEditable(int row, int col) {
			if (!isEditable()) {
				return false;
			}
			if (col > 0) {
				return true;
			}
			return false;
		}

		public Vector getData() {
			return this.dataVector;
		}

		public void setData(Vector v) {
			dataVector = v;
		}

		/**
		 * The class is taken from the value in row 0 of the column.
		 */
		public Class getColumnClass(int col) {

			return getValueAt(0, col).getClass();

		}
	}

	/**
	 * Same as ViewsModel but sized and named from the table privileges, with Table as the first
	 * heading.
	 */
	public class TablesModel extends DefaultTableModel {
		public int getColumnCount() {
			return PermissionsSqlServer.getTablePrivilegesValues().length + 2;
		}
		public int getRowCount() {
			if (dataVector == null) {
				return 0;
			} else {
				return dataVector.size();
			}
		}

		public String getColumnName(int col) {
			String temp[] = PermissionsSqlServer.getTablePrivilegesValues();
			if (col == 0) {
				return Messages.getString("UserAndRolePermissionsDialogSqlServerv2k5.Table");
			} else
				if (col == this.getColumnCount() - 1) {
					return Messages.getString("UserAndRolePermissionsDialogSqlServerv2k5.AsRole");

				} else
				for (int i = 1; i < this.getColumnCount(); i++) {
					if (col == i) {
						return temp[i - 1].toString();
					}
				}

			return "";

		}

		/**
		 * Every column except the first is editable, unless the dialog is read-only.
		 */
		public boolean isCellEditable(int row, int col) {
			if (!isEditable()) {
				return false;
			}
			if (col > 0) {
				return true;
			}
			return false;
		}

		public Vector getData() {
			return this.dataVector;
		}

		public void setData(Vector v) {
			dataVector = v;
		}

		public Class getColumnClass(int col) {

			return getValueAt(0, col).getClass();

		}
	}
}
