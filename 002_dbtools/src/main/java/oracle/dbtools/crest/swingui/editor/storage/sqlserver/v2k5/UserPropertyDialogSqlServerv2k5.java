/*
 * Edits a SQL Server user storage object in a dialog with two tabs. The General tab shows the
 * user's name, plus the database and login in read-only fields, and has a button that opens a
 * permissions dialog. The Privileges tab splits the names from UserSqlServer.getPrivilegesValues()
 * into two sorted list models, one for unselected and one for selected privileges. The Add and
 * Remove buttons move the chosen names between these models. initProperties fills every field from
 * the user, and setProperties writes the name, the selected privileges and the comment back to it.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class UserPropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {

	/**
	 * The same object as the constructor's StorageObject, cast once so the methods below can read
	 * and write its user-specific properties.
	 */
	private UserSqlServer user;
	private JTextField tfDatabase;
	private JTextField tfLogin;
	private JPanel panelPrivileges;
	private JList allPrivilegesList;
	private JList selectedPrivilegesList;
	private DefaultListModel allPrivilegesModel;
	private DefaultListModel selectedPrivilegesModel;
	private JButton bnAddPrivileges;
	private JButton bnRemovePrivileges;
	private JButton bnPermissions;
	private UserAndRolePermissionsDialogSqlServerv2k5 dialog;

	public UserPropertyDialogSqlServerv2k5(ApplicationView av,
			StorageDesign sd, StorageObject so) {
		super(av, sd, so);
		// The cast throws ClassCastException unless the storage object passed in is a
		// UserSqlServer.
		user = (UserSqlServer) so;
		setHeight(190);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		// Runs last because it writes into tfDatabase, tfLogin and the list models. If those have
		// not been created yet, it fails with a NullPointerException.
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("UserPropertyDialogSqlServer.UserProperties");
	}

	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initDatabase();
		initLogin();
		initPermissionsButton();
	}

	/**
	 * Creates Database label and text field for user database configuration
	 * 
	 */
	private void initDatabase() {
		JLabel label = new JLabel(
				Messages.getString("UserPropertyDialogSqlServer.Database"));
		general.add(label);
		tfDatabase = new JTextField();
		setBG(tfDatabase);
		// Borrows the name field's preferred size so the fields line up at the same width.
		tfDatabase.setPreferredSize(tfName.getPreferredSize());
		// Display only: setProperties never reads tfDatabase, so the user's database cannot be
		// changed from here.
		tfDatabase.setEnabled(false);
		general.add(tfDatabase);
		// The vertical offset of 50 places this row below the name row; the login row uses 75 to
		// sit beneath it.
		setLabelConstraints(label, 50);
		setObjectConstraints(tfDatabase, 50);
	}

	/**
	 * Create Login label and text field for user Login configuration property
	 * 
	 */
	private void initLogin() {
		JLabel label = new JLabel(
				Messages.getString("UserPropertyDialogSqlServer.Login"));
		general.add(label);
		tfLogin = new JTextField();
		setBG(tfLogin);
		tfLogin.setEnabled(false);
		tfLogin.setPreferredSize(tfName.getPreferredSize());
		general.add(tfLogin);
		setLabelConstraints(label, 75);
		setObjectConstraints(tfLogin, 75);
	}

	/**
	 * Button opening the permission management dialog
	 */
	private void initPermissionsButton() {
		bnPermissions = new JButton(
				Messages.getString("UserPropertyDialogSqlServer.Permissions"));
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon(
				"PERMISSIONS_ICON", 16));
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);
		// Unlike the text rows, the button gets an explicit horizontal position of 270 and
		// vertical position of 130.
		setObjectConstraints(bnPermissions, 270, 130);
	}

	@Override
	protected void addTabs() {
		initPrivilegesView();
	}
	/**
	 * Adds Priviliges tab to dialog
	 */
	private void initPrivilegesView() {
		panelPrivileges = new JPanel(new SpringLayout());
		getPane().addTab(
				Messages.getString("UserPropertyDialogSqlServer.Privileges"),
				panelPrivileges);
		initPrivileges();
	}
	/**
	 * Initializes lists and buttons of the Priviliges tab
	 */
	private void initPrivileges() {
		initAllPrivilegesList();
		initSelectedPrivilegesList();
		initPrivilegesButtons();
	}
	/**
	 * Privileges tab buttons Add and Remove is configured 
	 */
	private void initPrivilegesButtons() {
		bnAddPrivileges = new JButton(
				Messages.getString("UserPropertyDialogSqlServer.Add"));
		bnAddPrivileges.addActionListener(new AddPrivilegesActionListener());
		// Both buttons start disabled. Only the selection handlers enable them, and only while the
		// dialog is editable and their list has a selection.
		bnAddPrivileges.setEnabled(false);
		panelPrivileges.add(bnAddPrivileges);
		setObjectConstraints(getPrivilegesLayout(), bnAddPrivileges, 175, 60);
		bnRemovePrivileges = new JButton(
				Messages.getString("UserPropertyDialogSqlServer.Remove"));
		bnRemovePrivileges.setEnabled(false);
		bnRemovePrivileges
				.addActionListener(new RemovePrivilegesActionListener());
		panelPrivileges.add(bnRemovePrivileges);
		setObjectConstraints(getPrivilegesLayout(), bnRemovePrivileges, 175, 90);
		// Gives Add and Remove the same size even though their captions may differ in length.
		equalizeButtonSizes(bnAddPrivileges, bnRemovePrivileges);
	}

	private void initAllPrivilegesList() {
		JLabel label = new JLabel(
				Messages.getString("UserPropertyDialogSqlServer.AllPrivileges"));
		panelPrivileges.add(label);
		allPrivilegesModel = new DefaultListModel();
		allPrivilegesList = new JList(allPrivilegesModel);
		allPrivilegesList.getSelectionModel().addListSelectionListener(
				new AllPrivilegesListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(allPrivilegesList);
		// The two lists sit side by side: this one at x 10, the selected list at x 290, with the
		// buttons at x 175 between them.
		scrollPane.setPreferredSize(new Dimension(144, 130));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelPrivileges.add(scrollPane);
		setLabelConstraints(getPrivilegesLayout(), label, 12, 4);
		setObjectConstraints(getPrivilegesLayout(), scrollPane, 10, 22);
	}

	private void initSelectedPrivilegesList() {
		JLabel label = new JLabel(
				Messages.getString("UserPropertyDialogSqlServer.SelectedPrivileges"));
		panelPrivileges.add(label);
		selectedPrivilegesModel = new DefaultListModel();
		selectedPrivilegesList = new JList(selectedPrivilegesModel);
		selectedPrivilegesList.getSelectionModel().addListSelectionListener(
				new SelectedPrivilegesListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(selectedPrivilegesList);
		scrollPane.setPreferredSize(new Dimension(145, 130));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelPrivileges.add(scrollPane);
		setLabelConstraints(getPrivilegesLayout(), label, 292, 4);
		setObjectConstraints(getPrivilegesLayout(), scrollPane, 290, 22);
	}

	/**
	 * The cast is valid because initPrivilegesView creates panelPrivileges with a SpringLayout.
	 */
	protected SpringLayout getPrivilegesLayout() {
		return (SpringLayout) panelPrivileges.getLayout();
	}

	// Fills the dialog fields and lists from the user object
	@Override
	public void initProperties() {
		initCaption(user.getName());
		tfName.setText(user.getName());
		// The database is dereferenced without a check, while a null login is tolerated below and
		// leaves the login field empty.
		tfDatabase.setText(user.getDatabase().getName());
		if( user.getLogin() != null){
			tfLogin.setText(user.getLogin().getName());
		}
		// Each known privilege goes into exactly one of the two models. For example, with values
		// A, B, C and a user set holding only B, the selected list gets B and the other list gets
		// A and C, each kept sorted.
		String[] privileges = (String[]) UserSqlServer.getPrivilegesValues().toArray(new String[0]);
		for (int i = 0; i < privileges.length; i++) {
			String elem = privileges[i];
			if (user.getPrivilegesSet().contains(elem)) {
				addElementToSortedListModel(selectedPrivilegesModel, elem);
			} else {
				addElementToSortedListModel(allPrivilegesModel, elem);
			}
		}
		// For a null instance both lists are disabled, so nothing can be selected and the Add and
		// Remove buttons stay off.
		if (user.isNullInstance()) {
			selectedPrivilegesList.setEnabled(false);
			allPrivilegesList.setEnabled(false);
		}
		// Places the stored comment at the very start of the comments text area.
		getCommentsList().insert(user.getComment(), 0);
	}

	@Override
	protected void setProperties() {

		if (user != null) {
			String oldName = user.getName();
			user.setName(tfName.getText());
			// The selected names are copied out before user.clear(), then added back one by one,
			// so the user ends up with exactly the privileges in the selected list. Entries that
			// are not String are skipped.
			Object[] selectedPrivilegeArray = selectedPrivilegesModel.toArray();
			user.clear();
			for (int i = 0; i < selectedPrivilegeArray.length; i++) {
				Object po = selectedPrivilegeArray[i];
				if (po instanceof String) {
					user.setSystemPrivileges((String) po);
				}
			}
			user.setComment(getCommentsList().getText());
			// The name-changed flag is set only when the text really differs from the old name.
			// Resaving the same name does not mark it.
			if (!tfName.getText().equals(oldName))
				user.setNameChanged(true);
		}
	}

	private class SelectedPrivilegesListSelectionHandler implements
			ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Read-only dialogs never enable the button, whatever is selected.
			if (isEditable()) {
				// Skips the intermediate events fired while a selection is still being dragged and
				// reacts only to the final one.
				if (!e.getValueIsAdjusting()) {
					if (selectedPrivilegesList.getSelectedIndex() == -1) {
						bnRemovePrivileges.setEnabled(false);
					} else {
						bnRemovePrivileges.setEnabled(true);
					}
				}
			}
		}
	}

	private class AllPrivilegesListSelectionHandler implements
			ListSelectionListener {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable()) {
				if (!e.getValueIsAdjusting()) {
					if (allPrivilegesList.getSelectedIndex() == -1) {
						bnAddPrivileges.setEnabled(false);
					} else {
						bnAddPrivileges.setEnabled(true);
					}
				}
			}
		}
	}

	private class RemovePrivilegesActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Moves every selected name back into the sorted unselected list. The contains check
			// stops a name from being added to that list twice, and a name found there is left in
			// the selected list.
			if (!selectedPrivilegesModel.isEmpty()) {
				Object[] elements = selectedPrivilegesList
						.getSelectedValues();
				for (int i = 0; i < elements.length; i++) {
					Object elem = elements[i];
					if (!allPrivilegesModel.contains(elem)) {
						addElementToSortedListModel(allPrivilegesModel, elem);
						selectedPrivilegesModel.removeElement(elem);
					}
				}
			}
		}
	}

	private class AddPrivilegesActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Mirror of the Remove action: each selected name that is not already chosen is
			// inserted in sorted order into the selected model and removed from the unselected
			// one.
			if (!allPrivilegesModel.isEmpty()) {
				Object[] elements = allPrivilegesList.getSelectedValues();
				for (int i = 0; i < elements.length; i++) {
					Object elem = elements[i];
					if (!selectedPrivilegesModel.contains(elem)) {
						addElementToSortedListModel(selectedPrivilegesModel, elem);
						allPrivilegesModel.removeElement(elem);
					}
				}
			}
		}
	}
	/**
	 * Listener of the Permissions button
	 *
	 */
	private class PermissionsListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Created on the first click and kept in the dialog field, so later clicks reopen the
			// same permissions dialog instead of building a new one.
			if (dialog == null) {
				dialog = new UserAndRolePermissionsDialogSqlServerv2k5(getAppView(),
						getStorageDesign(), user);
			}
			dialog.showDialog();
		}
	}
}
