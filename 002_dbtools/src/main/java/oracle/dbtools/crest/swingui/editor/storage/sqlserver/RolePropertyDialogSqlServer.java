/*
 * Edits a SQL Server role in a Swing property dialog: initProperties copies the RoleSqlServer into
 * the controls, the user edits them, and setProperties writes the controls back into the same role
 * object. The General tab holds the name, a pair of exclusive radio buttons that choose between an
 * application role (password) and a database role (owner and member users), and the member lists;
 * addTabs adds a Privileges tab with the same pattern. Each of the two pairs of DefaultListModels
 * splits one catalog into available and selected items, and Add/Remove listeners move items
 * between the pair while keeping both sorted. initProperties reads every control, so the init
 * methods that create them must already have run when the constructor reaches it.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.RoleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class RolePropertyDialogSqlServer extends
		AbstractSqlServerPropertyDialog {
	/**
	 * The object being edited, the constructor's obj cast once; setProperties writes every edit
	 * back into this reference.
	 */
	private RoleSqlServer role;
	/**
	 * Makes the application and database radio buttons exclusive; initGeneralView creates it
	 * before initIsApplRole and initIsDBRole add their buttons to it.
	 */
	private ButtonGroup bGroup;
	private JRadioButton rbIsApplication;
	private JRadioButton rbIsDB;
	private JPasswordField passField;
	private JComboBox cbOwner;
	/**
	 * Users not in the role; with selectedUsersModel it partitions the non-GUEST database users,
	 * and the Add/Remove listeners keep the two models disjoint.
	 */
	private DefaultListModel allUsersModel;
	private DefaultListModel selectedUsersModel;
	private JList allUsersList;
	private JList selectedUsersList;
	private JButton bnAdd;
	private JButton bnRemove;
	
	// privileges panel
	private JPanel panelPrivileges;

	// list of all privileges
	private JList allPrivilegesList;
	// list of selected privileges
	private JList selectedPrivilegesList;
	// model of all privileges list
	private DefaultListModel allPrivilegesModel;
	// model of selected privileges list
	private DefaultListModel selectedPrivilegesModel;
	// add button
	private JButton bnAddPrivileges;
	// remove button
	private JButton bnRemovePrivileges;
	// permissions button
	private JButton bnPermissions;

	/**
	 * Permissions dialog, created on the first press of the Permissions button and reused on later
	 * presses for the life of this dialog.
	 */
	private UserAndRolePermissionsDialogSqlServer dialog;
	
	/**
	 * The cast throws ClassCastException unless obj is a RoleSqlServer; initProperties comes last
	 * because it fills controls built during initialisation and uses the role field assigned here.
	 */
	public RolePropertyDialogSqlServer(ApplicationView appView, StorageDesign storageDesign,  StorageObject obj) {
		super(appView, storageDesign, obj);
		role = (RoleSqlServer) obj;
		setHeight(400);
		initCommentsView();
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	public String getCaption() {
		return Messages.getString("RolePropertyDialogSqlServer.RoleProperties");
	}

	/**
	 * bGroup must exist before the two radio init methods add to it; the order of the other calls
	 * matches the top-to-bottom rows they occupy.
	 */
	protected void initGeneralView() {
		super.initGeneralView();
		bGroup = new ButtonGroup();
		initIsApplRole();
		initPassword();
		initIsDBRole();
		initUsers();
		initOwner();
		initPermissionsButton();
	}

	/**
	 * The password field copies tfName's preferred size so both fields line up in width; label and
	 * field share the row at offset 80.
	 */
	private void initPassword() {
		JLabel label = new JLabel(
				Messages.getString("RolePropertyDialogSqlServer.Password"));
		general.add(label);
		passField = new JPasswordField();
		setBG(passField);
		passField.setPreferredSize(tfName.getPreferredSize());
		general.add(passField);
		setLabelConstraints(label, 80);
		setObjectConstraints(passField, 80);
	}

	private void initUsers() {
		initAllUsersList();
		initSelectedUsersList();
		initButtons();
	}

	/**
	 * The users area uses fixed SpringLayout offsets: this list's label sits at (12, 184) and the
	 * list at (10, 202), leaving the middle column free for the Add/Remove buttons at x 160.
	 */
	private void initAllUsersList() {
		JLabel label = new JLabel(
				Messages.getString("RolePropertyDialogSqlServer.AllUsers"));
		general.add(label);
		allUsersModel = new DefaultListModel();
		allUsersList = new JList(allUsersModel);
		allUsersList.getSelectionModel().addListSelectionListener(
				new AllListSelectionHandler());
		// The scroll pane, not the list, gets the 144 by 120 preferred size and border, so the
		// list scrolls once it outgrows that box.
		JScrollPane listScrollPane = new JScrollPane(allUsersList);
		listScrollPane.setPreferredSize(new Dimension(144, 120));
		listScrollPane.setBorder(BorderFactory.createEtchedBorder(
				EtchedBorder.RAISED));
		general.add(listScrollPane);
		setLabelConstraints(getUsersLayout(), label, 12, 184);
		setObjectConstraints(getUsersLayout(), listScrollPane, 10, 202);
	}

	/**
	 * Mirrors initAllUsersList at x 265, with its own selection handler driving bnRemove.
	 */
	private void initSelectedUsersList() {
		JLabel label = new JLabel(
				Messages.getString("RolePropertyDialogSqlServer.SelectedUsers"));
		general.add(label);
		selectedUsersModel = new DefaultListModel();
		selectedUsersList = new JList(selectedUsersModel);
		selectedUsersList.getSelectionModel().addListSelectionListener(
				new SelectedListSelectionHandler());
		JScrollPane listScrollPane = new JScrollPane(selectedUsersList);
		listScrollPane.setPreferredSize(new Dimension(145, 120));
		listScrollPane.setBorder(BorderFactory.createEtchedBorder(
				EtchedBorder.RAISED));
		general.add(listScrollPane);
		setLabelConstraints(getUsersLayout(), label, 267, 184);
		setObjectConstraints(getUsersLayout(), listScrollPane, 265, 202);
	}

	/**
	 * Both buttons start disabled; only the selection handlers enable them, and
	 * equalizeButtonSizes gives the pair one size.
	 */
	private void initButtons() {
		bnAdd = new JButton(Messages.getString("RolePropertyDialogSqlServer.Add"));
		bnAdd.addActionListener(new AddUsersActionListener());
		bnAdd.setEnabled(false);
		general.add(bnAdd);
		setObjectConstraints(getUsersLayout(), bnAdd, 160, 235);
		bnRemove = new JButton(
				Messages.getString("RolePropertyDialogSqlServer.Remove"));
		bnRemove.setEnabled(false);
		bnRemove.addActionListener(new RemoveUsersActionListener());
		general.add(bnRemove);
		setObjectConstraints(getUsersLayout(), bnRemove, 160, 265);
		equalizeButtonSizes(bnAdd, bnRemove);
	}
	
	/**
	 * Assumes general uses a SpringLayout; any other layout makes this cast throw
	 * ClassCastException.
	 */
	protected SpringLayout getUsersLayout() {
		return (SpringLayout) general.getLayout();
	}
	
	/**
	 * An application role uses only the password, so the user lists and owner are disabled; for
	 * example selecting the application button enables passField and disables allUsersList,
	 * selectedUsersList and cbOwner.
	 */
	private void setIsApplication(boolean isApplication) {
		passField.setEnabled(isApplication);
		allUsersList.setEnabled(!isApplication);
		selectedUsersList.setEnabled(!isApplication);
		cbOwner.setEnabled(!isApplication);
	}
	
	/**
	 * Exact mirror of setIsApplication: a database role disables the password and enables users
	 * and owner.
	 */
	private void setIsDB(boolean isDB) {
		passField.setEnabled(!isDB);
		allUsersList.setEnabled(isDB);
		selectedUsersList.setEnabled(isDB);
		cbOwner.setEnabled(isDB);
	}

	private void initIsApplRole() {
		rbIsApplication = new JRadioButton(
				Messages.getString("RolePropertyDialogSqlServer.ApplicationRole"));
		rbIsApplication.addActionListener(new AppRoleListener());
		bGroup.add(rbIsApplication);
		general.add(rbIsApplication);
		setObjectConstraints(rbIsApplication, 8, 50);
	}

	private void initIsDBRole() {
		rbIsDB = new JRadioButton(
				Messages.getString("RolePropertyDialogSqlServer.DatabaseRole"));
		rbIsDB.addActionListener(new DBRoleListener());
		bGroup.add(rbIsDB);
		general.add(rbIsDB);
		setObjectConstraints(rbIsDB, 8, 120);
	}

	private void initOwner() {
		JLabel label = new JLabel(
				Messages.getString("RolePropertyDialogSqlServer.Owner"));
		general.add(label);
		cbOwner = new JComboBox();
		setBG(cbOwner);
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);
		setLabelConstraints(label, 150);
		setObjectConstraints(cbOwner, 150);
	}
	
	/**
	 * Loads the PERMISSIONS_ICON configuration icon at size 16; the button sits at (270, 340)
	 * below the users area.
	 */
	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("RolePropertyDialogSqlServer.Permissions"));
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);
		setObjectConstraints(bnPermissions, 270, 340);
	}

	/**
	 * Adds the Privileges tab as the only extra tab of this dialog.
	 */
	protected void addTabs() {
		initPrivilegesView();
	}
	
	/**
	 * The panel gets its own SpringLayout so getPrivilegesLayout can cast it and the privilege
	 * controls are positioned independently of the General tab.
	 */
	private void initPrivilegesView() {
		panelPrivileges = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("RolePropertyDialogSqlServer.Privileges"), panelPrivileges);
		initPrivileges();
	}
	
	private void initPrivileges() {
		initAllPrivilegesList();
		initSelectedPrivilegesList();
		initPrivilegesButtons();
	}

	/**
	 * Same enable rules and sizing as the user buttons, placed between the privilege lists at y
	 * 160 and 190.
	 */
	private void initPrivilegesButtons() {
		bnAddPrivileges = new JButton(Messages.getString("RolePropertyDialogSqlServer.Add"));
		bnAddPrivileges.addActionListener(new AddPrivilegesActionListener());
		bnAddPrivileges.setEnabled(false);
		panelPrivileges.add(bnAddPrivileges);
		setObjectConstraints(getPrivilegesLayout(), bnAddPrivileges, 160, 160);
		bnRemovePrivileges = new JButton(Messages.getString("RolePropertyDialogSqlServer.Remove"));
		bnRemovePrivileges.setEnabled(false);
		bnRemovePrivileges.addActionListener(new RemovePrivilegesActionListener());
		panelPrivileges.add(bnRemovePrivileges);
		setObjectConstraints(getPrivilegesLayout(), bnRemovePrivileges, 160, 190);
		equalizeButtonSizes(bnAddPrivileges, bnRemovePrivileges);
	}
	
	/**
	 * The privilege lists are taller (330) than the user lists because they fill the whole tab,
	 * starting at y 32 under their label.
	 */
	private void initAllPrivilegesList() {
		JLabel label = new JLabel(Messages.getString("RolePropertyDialogSqlServer.AllPrivileges"));
		panelPrivileges.add(label);
		allPrivilegesModel = new DefaultListModel();
		allPrivilegesList = new JList(allPrivilegesModel);
		allPrivilegesList.getSelectionModel().addListSelectionListener(new AllPrivilegesListSelectionHandler());
		JScrollPane listScrollPane = new JScrollPane(allPrivilegesList);
		listScrollPane.setPreferredSize(new Dimension(144, 330));
		listScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelPrivileges.add(listScrollPane);
		setLabelConstraints(getPrivilegesLayout(), label, 12, 14);
		setObjectConstraints(getPrivilegesLayout(), listScrollPane, 10, 32);
	}
	
	private void initSelectedPrivilegesList() {
		JLabel label = new JLabel(Messages.getString(
				"RolePropertyDialogSqlServer.SelectedPrivileges"));
		panelPrivileges.add(label);
		selectedPrivilegesModel = new DefaultListModel();
		selectedPrivilegesList = new JList(selectedPrivilegesModel);
		selectedPrivilegesList.getSelectionModel().addListSelectionListener(new SelectedPrivilegesListSelectionHandler());
		
		JScrollPane	listScrollPane = new JScrollPane(selectedPrivilegesList);
		listScrollPane.setPreferredSize(new Dimension(145, 330));
		listScrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelPrivileges.add(listScrollPane);
		setLabelConstraints(getPrivilegesLayout(), label, 267, 14);
		setObjectConstraints(getPrivilegesLayout(), listScrollPane, 265, 32);
	}
	
	protected SpringLayout getPrivilegesLayout() {
		return (SpringLayout) panelPrivileges.getLayout();
	}

	/**
	 * Fills every control from the role: name, role kind, decoded password, owner, member users,
	 * privileges and comment.
	 */
	public void initProperties() {
		initCaption(role.getName());
		tfName.setText(role.getName());
		rbIsApplication.setSelected(role.getIsApplicationRole());
		passField.setText(role.decodePassword());
		// Selecting the opposite button for the database flag leaves exactly one of the grouped
		// pair selected.
		rbIsDB.setSelected(!role.getIsApplicationRole());

		// The owner choices are every database user except GUEST, matched case-insensitively, in
		// the order the user collection iterates.
		Iterator userIterator = role.getDatabase().getUsers().iterator();
		while (userIterator.hasNext()) {
			UserSqlServer user = (UserSqlServer) userIterator.next();
			if (!user.getName().equalsIgnoreCase("GUEST")) {
				cbOwner.addItem(user);
			}
		}
		// The role's owner is selected only after the combo is filled, since it has to be among
		// the items already added.
		cbOwner.setSelectedItem(role.getOwner());
		// A second pass over the same users splits them by name: a user whose name is in
		// role.getUserSet goes to the selected list, every other non-GUEST user to the available
		// list.
		Object[] set = (Object[]) role.getDatabase().getUsers().toArray();
		for (int i = 0; i < set.length; i++) {
			UserSqlServer user = (UserSqlServer) set[i];
			if (!user.getName().equalsIgnoreCase("GUEST")) {
				if (role.getUserSet().contains(user.getName())) {
					addElementToSortedListModel(selectedUsersModel, user);
				} else {
					addElementToSortedListModel(allUsersModel, user);
				}
			}
		}

		// Applies the same enable rules as setIsApplication using the stored flag, since the radio
		// selections above fire no action events.
		passField.setEnabled(role.getIsApplicationRole());
		allUsersList.setEnabled(!role.getIsApplicationRole());
		selectedUsersList.setEnabled(!role.getIsApplicationRole());
		cbOwner.setEnabled(!role.getIsApplicationRole());

		// Comes after the enabling above so that, for a null instance, everything ends disabled
		// whatever the role kind.
		if (role.isNullInstance()) {
			tfName.setEnabled(false);
			rbIsApplication.setEnabled(false);
			passField.setEnabled(false);
			rbIsDB.setEnabled(false);
			cbOwner.setEnabled(false);
			allUsersList.setEnabled(false);
			selectedUsersList.setEnabled(false);
			selectedPrivilegesList.setEnabled(false);
			allPrivilegesList.setEnabled(false);
		}
		
		// The privilege catalog comes from UserSqlServer, shared with users; each entry lands in
		// exactly one list depending on whether the role's privilege set contains it.
		String[] userPrivileges = (String[]) UserSqlServer.getPrivilegesValues().toArray(new String[0]);
		for(int i = 0; i < userPrivileges.length; i++) {
			String privilege = userPrivileges[i];
			if(role.getPrivilegesSet().contains(privilege)) {
				addElementToSortedListModel(selectedPrivilegesModel, privilege);
			} else {
				addElementToSortedListModel(allPrivilegesModel, privilege);
			}
		}

		// Places the stored comment at the start of the comments text area.
		getCommentsList().insert(role.getComment(), 0);
	}

	/**
	 * The null check covers a call made before the constructor assigns role.
	 */
	protected void setProperties() {
		if (role != null) {
			role.setName(tfName.getText());
			role.setIsApplicationRole(rbIsApplication.isSelected());
			// getPassword returns a char array, turned into a String before encodePassword stores
			// it.
			role.encodePassword(String.valueOf(passField.getPassword()));
			role.setOwner((UserSqlServer) cbOwner.getSelectedItem());
			Object[] users = selectedUsersModel.toArray();
			// Called once, before both loops hand the selected user names and privileges back to
			// the role one per setUsers or setSystemPrivileges call.
			role.clear();
			for (int i = 0; i < users.length; i++) {
				Object user = users[i];
				// Only UserSqlServer entries are taken, and only their names are stored, matching
				// how initProperties tests membership by name.
				if (user instanceof UserSqlServer) {
					role.setUsers(((UserSqlServer) user)
							.getName());
				}
			}
			Object[] privileges = selectedPrivilegesModel.toArray();
			for(int i = 0; i < privileges.length; i++) {
				Object privilege = privileges[i];
				if(privilege instanceof String) {
					role.setSystemPrivileges((String) privilege);
				}
			}
			
			role.setComment(getCommentsList().getText());
		}

	}

	/**
	 * Moves each highlighted user from the available list to the selected list in sorted position;
	 * the contains check skips an item already selected, so it is never added twice.
	 */
	private class AddUsersActionListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			if (!allUsersModel.isEmpty()) {
				Object[] array = allUsersList.getSelectedValues();
				for (int i = 0; i < array.length; i++) {
					Object o = (Object) array[i];
					if (!selectedUsersModel.contains(o)) {
						addElementToSortedListModel(selectedUsersModel, o);
						allUsersModel.removeElement(o);
					}
				}
			}
		}
	}

	/**
	 * Reverse of AddUsersActionListener, returning highlighted members to the available list in
	 * sorted order.
	 */
	private class RemoveUsersActionListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			if (!selectedUsersModel.isEmpty()) {
				Object[] array = selectedUsersList.getSelectedValues();
				for (int i = 0; i < array.length; i++) {
					Object o = (Object) array[i];
					if (!allUsersModel.contains(o)) {
						addElementToSortedListModel(allUsersModel, o);
						selectedUsersModel.removeElement(o);
					}
				}
			}
		}
	}

	/**
	 * Ignores events while the selection is still adjusting and does nothing when the dialog is
	 * not editable; otherwise bnRemove is enabled exactly when some member is highlighted, index
	 * -1 meaning none.
	 */
	private class SelectedListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (selectedUsersList.getSelectedIndex() == -1) {
					bnRemove.setEnabled(false);
				} else {
					bnRemove.setEnabled(true);
				}
			}
		}

	}

	/**
	 * Same rule as SelectedListSelectionHandler, driving bnAdd from the available users list.
	 */
	private class AllListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (allUsersList.getSelectedIndex() == -1) {
					bnAdd.setEnabled(false);
				} else {
					bnAdd.setEnabled(true);
				}
			}
		}

	}
	
	/**
	 * Each radio button has its own listener; ButtonGroup clears the other button's selection, and
	 * this one applies the matching enable rules.
	 */
	private class AppRoleListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			setIsApplication(rbIsApplication.isSelected());
		}
	}
	
	private class DBRoleListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			setIsDB(rbIsDB.isSelected());
		}
	}
	
	/**
	 * The permissions dialog is built for the current role object on first use; later presses
	 * reuse it and only call showDialog again.
	 */
	private class PermissionsListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			if(dialog == null) {
				dialog = new UserAndRolePermissionsDialogSqlServer(getAppView(), getStorageDesign(), role);
			}
			dialog.showDialog();
		}
	}
	
	/**
	 * Same move-and-sort logic as AddUsersActionListener, applied to privilege strings.
	 */
	private class AddPrivilegesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			if(!allPrivilegesModel.isEmpty()) {
				Object[] array = allPrivilegesList.getSelectedValues();
				for(int i = 0; i < array.length; i++) {
					Object o = (Object) array[i];
					if(!selectedPrivilegesModel.contains(o)) {
						addElementToSortedListModel(selectedPrivilegesModel, o);
						allPrivilegesModel.removeElement(o);
					}
				}
			}
		}
	}
	
	/**
	 * Returns highlighted privileges to the available list, the privilege counterpart of
	 * RemoveUsersActionListener.
	 */
	private class RemovePrivilegesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			if(!selectedPrivilegesModel.isEmpty()) {
				Object[] array = selectedPrivilegesList.getSelectedValues();
				for(int i = 0; i < array.length; i++) {
					Object o = (Object) array[i];
					if(!allPrivilegesModel.contains(o)) {
						addElementToSortedListModel(allPrivilegesModel, o);
						selectedPrivilegesModel.removeElement(o);
					}
				}
			}
		}
	}
	
	/**
	 * Enables bnAddPrivileges only while some available privilege is highlighted and the dialog is
	 * editable.
	 */
	private class AllPrivilegesListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent ele) {
			if(isEditable() && !ele.getValueIsAdjusting()) {
				if(allPrivilegesList.getSelectedIndex() == -1) {
					bnAddPrivileges.setEnabled(false);
				} else {
					bnAddPrivileges.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Enables bnRemovePrivileges only while some selected privilege is highlighted and the dialog
	 * is editable.
	 */
	private class SelectedPrivilegesListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent ele) {
			if(isEditable() && !ele.getValueIsAdjusting()) {
				if(selectedPrivilegesList.getSelectedIndex() == -1) {
					bnRemovePrivileges.setEnabled(false);
				} else {
					bnRemovePrivileges.setEnabled(true);
				}
			}
		}
	}
}
