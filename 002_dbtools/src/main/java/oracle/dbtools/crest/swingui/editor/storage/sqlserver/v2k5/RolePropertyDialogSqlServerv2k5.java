/*
 * Edits a SQL Server 2005 role in a property dialog. The general tab offers two role types: an
 * application role, which uses a password and default schema, and a database role, which uses an
 * owner and member users. A privileges tab moves privilege names between an available list and a
 * granted list. The constructor casts the storage object to the role, builds the comments view,
 * packs and centres the window, then calls initProperties to copy the role's state into the
 * widgets. Each pair of lists pairs selection handlers that enable an Add or Remove button with
 * action listeners that move selected entries between two sorted models, and setProperties writes
 * the widgets back into the same role.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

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
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.RoleSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class RolePropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {
	/**
	 * The role being edited: the storage object given to the constructor, read by initProperties
	 * and written by setProperties.
	 */
	private RoleSqlServerv2k5 role;
	
	/**
	 * Holds the two role-type radio buttons so that selecting one deselects the other.
	 */
	private ButtonGroup bGroup;
	private JRadioButton rbIsApplication;
	private JRadioButton rbIsDB;
	private JPasswordField passField;
	private JComboBox cbOwner;
	
	private DefaultListModel allUsersModel;
	private DefaultListModel selectedUsersModel;
	private JList allUsersList;
	private JList selectedUsersList;
	private JButton bnAdd;
	private JButton bnRemove;
	
	private JPanel panelPrivileges;
	private JList allPrivilegesList;
	private JList selectedPrivilegesList;
	private DefaultListModel allPrivilegesModel;
	private DefaultListModel selectedPrivilegesModel;
	private JButton bnAddPrivileges;
	private JButton bnRemovePrivileges;
	
	private JButton bnPermissions;
	
	/**
	 * Created on the first click of the permissions button and reused on every later click.
	 */
	private UserAndRolePermissionsDialogSqlServerv2k5 dialog;
	private JTextField defaultSchema;
	
	public RolePropertyDialogSqlServerv2k5(ApplicationView appView, StorageDesign design, StorageObject stObject) {
		super(appView, design, stObject);
		
		// Throws ClassCastException if the storage object is not a RoleSqlServerv2k5.
		role = (RoleSqlServerv2k5) stObject;
		
		setHeight(440);
			
		initCommentsView();
		
		pack();
		CommonUtil.centerOnScreen(this);
		
		// Runs last because it fills widgets created during initialisation, including the
		// privilege lists and buttons, and it needs the role field set above.
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("RolePropertyDialogSqlServerv2k5.RoleProperties"); //$NON-NLS-1$
	}
	
	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		
		// Must exist before initIsApplRole and initIsDBRole run, since both add their radio button
		// to it.
		bGroup = new ButtonGroup();
		
		// This sequence creates the password field, schema field, user lists, owner combo and
		// radio buttons that setIsApplication and setIsDB touch, so the radio listeners find all
		// of them in place.
		initIsApplRole();
		initPassword();
		initDefaultSchema();
		initIsDBRole();
		initUsers();
		initOwner();
		initPermissionsButton();
	}
	
	private void initPassword() {
		JLabel label = new JLabel(Messages.getString("RolePropertyDialogSqlServerv2k5.Password")); //$NON-NLS-1$
		general.add(label);
		
		passField = new JPasswordField();
		setBG(passField);
		// Copies the name field's preferred size so the password field takes the same size.
		passField.setPreferredSize(tfName.getPreferredSize());
		general.add(passField);
		
		setLabelConstraints(label, 80);
		setObjectConstraints(passField, 80);
	}
	
	private void initDefaultSchema() {
		JLabel label = new JLabel(Messages.getString("RolePropertyDialogSqlServerv2k5.DefaultSchema")); //$NON-NLS-1$
		general.add(label);
		
		defaultSchema = new JTextField();
		setBG(defaultSchema);
		defaultSchema.setPreferredSize(tfName.getPreferredSize());
		general.add(defaultSchema);
		
		setLabelConstraints(label, 110);
		setObjectConstraints(defaultSchema, 110);
	}
	
	private void initUsers() {
		initAllUsersList();
		initSelectedUsersList();
		initButtons();
	}
	
	private void initAllUsersList() {
		JLabel label = new JLabel(Messages.getString("RolePropertyDialogSqlServerv2k5.AllUsers")); //$NON-NLS-1$
		general.add(label);
		
		allUsersModel = new DefaultListModel();
		allUsersList = new JList(allUsersModel);
		allUsersList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
		
		JScrollPane pane = new JScrollPane(allUsersList);
		pane.setPreferredSize(new Dimension(144, 120));
		pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		general.add(pane);
		
		// The user widgets use the overload that takes the general panel's SpringLayout and two
		// coordinates, unlike the single-offset helpers used for the role fields.
		setLabelConstraints(getUsersLayout(), label, 12, 214);
		setObjectConstraints(getUsersLayout(), pane, 10, 232);
	}
	
	private void initSelectedUsersList() {
		JLabel label = new JLabel(Messages.getString("RolePropertyDialogSqlServerv2k5.SelectedUsers")); //$NON-NLS-1$
		general.add(label);
		
		selectedUsersModel = new DefaultListModel();
		selectedUsersList = new JList(selectedUsersModel);
		selectedUsersList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
		
		JScrollPane pane = new JScrollPane(selectedUsersList);
		pane.setPreferredSize(new Dimension(145, 120));
		pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		general.add(pane);
		
		setLabelConstraints(getUsersLayout(), label, 267, 214);
		setObjectConstraints(getUsersLayout(), pane, 265, 232);
	}
	
	private void initButtons() {
		bnAdd = new JButton(Messages.getString("RolePropertyDialogSqlServerv2k5.Add")); //$NON-NLS-1$
		bnAdd.addActionListener(new AddUsersActionListener());
		// Stays disabled until AllListSelectionHandler sees a selection in the available-users
		// list.
		bnAdd.setEnabled(false);
		general.add(bnAdd);
		setObjectConstraints(getUsersLayout(), bnAdd, 160, 265);
		
		bnRemove = new JButton(Messages.getString("RolePropertyDialogSqlServerv2k5.Remove")); //$NON-NLS-1$
		bnRemove.setEnabled(false);
		bnRemove.addActionListener(new RemoveUsersActionListener());
		general.add(bnRemove);
		setObjectConstraints(getUsersLayout(), bnRemove, 160, 295);
		
		equalizeButtonSizes(bnAdd, bnRemove);
	}
	
	protected SpringLayout getUsersLayout() {
		// Assumes the general panel uses a SpringLayout; any other layout makes this cast throw
		// ClassCastException.
		return (SpringLayout) general.getLayout();
	}
	
	/**
	 * Called with true when the application-role button is clicked: it enables the password and
	 * default schema and disables the owner combo and both user lists.
	 */
	private void setIsApplication(boolean isEnabled) {
		passField.setEnabled(isEnabled);
		allUsersList.setEnabled(!isEnabled);
		selectedUsersList.setEnabled(!isEnabled);
		cbOwner.setEnabled(!isEnabled);
		defaultSchema.setEnabled(isEnabled);
	}
	
	/**
	 * Mirror of setIsApplication: true enables the owner combo and user lists and disables the
	 * password and default schema.
	 */
	private void setIsDB(boolean isEnabled) {
		passField.setEnabled(!isEnabled);
		allUsersList.setEnabled(isEnabled);
		selectedUsersList.setEnabled(isEnabled);
		cbOwner.setEnabled(isEnabled);
		defaultSchema.setEnabled(!isEnabled);
	}
	
	private void initIsApplRole() {
		rbIsApplication = new JRadioButton(Messages.getString("RolePropertyDialogSqlServerv2k5.ApplicationRole")); //$NON-NLS-1$
		rbIsApplication.addActionListener(new AppRoleListener());
		bGroup.add(rbIsApplication);
		general.add(rbIsApplication);
		
		setObjectConstraints(rbIsApplication, 8, 50);
	}
	
	private void initIsDBRole() {
		rbIsDB = new JRadioButton(Messages.getString("RolePropertyDialogSqlServerv2k5.DatabaseRole")); //$NON-NLS-1$
		rbIsDB.addActionListener(new DBRoleListener());
		bGroup.add(rbIsDB);
		general.add(rbIsDB);
		
		setObjectConstraints(rbIsDB, 8, 140);
	}
	
	private void initOwner() {
		JLabel label = new JLabel(Messages.getString("RolePropertyDialogSqlServerv2k5.Owner")); //$NON-NLS-1$
		general.add(label);
		
		cbOwner = new JComboBox();
		setBG(cbOwner);
		cbOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOwner);
		
		setLabelConstraints(label, 180);
		setObjectConstraints(cbOwner, 180);
	}
	
	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("RolePropertyDialogSqlServerv2k5.Permissions")); //$NON-NLS-1$
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);
		
		setObjectConstraints(bnPermissions, 270, 370);
	}

	@Override
	protected void addTabs() {
		initPrivilegesView();
	}
	
	private void initPrivilegesView() {
		// Gives the tab its own SpringLayout, which getPrivilegesLayout casts back.
		panelPrivileges = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("RolePropertyDialogSqlServerv2k5.Privileges"), panelPrivileges); //$NON-NLS-1$
		
		initPrivileges();
	}
	
	private void initPrivileges() {
		initAllPrivilegesList();
		initSelectedPrivilegesList();
		initPrivilegesButtons();
	}
	
	private void initPrivilegesButtons() {
		bnAddPrivileges = new JButton(Messages.getString("RolePropertyDialogSqlServerv2k5.Add")); //$NON-NLS-1$
		bnAddPrivileges.addActionListener(new AddPrivilegesActionListener());
		// Stays disabled until AllPrivilegesListSelectionHandler sees a selection in the
		// available-privileges list.
		bnAddPrivileges.setEnabled(false);
		panelPrivileges.add(bnAddPrivileges);
		setObjectConstraints(getPrivilegesLayout(), bnAddPrivileges, 160, 160);
		
		bnRemovePrivileges = new JButton(Messages.getString("RolePropertyDialogSqlServerv2k5.Remove")); //$NON-NLS-1$
		bnRemovePrivileges.setEnabled(false);
		bnRemovePrivileges.addActionListener(new RemovePrivilegesActionListener());
		panelPrivileges.add(bnRemovePrivileges);
		setObjectConstraints(getPrivilegesLayout(), bnRemovePrivileges, 160, 190);
		
		equalizeButtonSizes(bnAddPrivileges, bnRemovePrivileges);
	}
	
	private void initAllPrivilegesList() {
		JLabel label = new JLabel(Messages.getString("RolePropertyDialogSqlServerv2k5.AllPrivileges")); //$NON-NLS-1$
		panelPrivileges.add(label);
		
		allPrivilegesModel = new DefaultListModel();
		allPrivilegesList = new JList(allPrivilegesModel);
		allPrivilegesList.getSelectionModel().addListSelectionListener(new AllPrivilegesListSelectionHandler());
		
		JScrollPane pane = new JScrollPane(allPrivilegesList);
		pane.setPreferredSize(new Dimension(144, 360));
		pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelPrivileges.add(pane);
		
		setLabelConstraints(getPrivilegesLayout(), label, 12, 14);
		setObjectConstraints(getPrivilegesLayout(), pane, 10, 32);
	}
	
	private void initSelectedPrivilegesList() {
		JLabel label = new JLabel(Messages.getString("RolePropertyDialogSqlServerv2k5.SelectedPrivileges")); //$NON-NLS-1$
		panelPrivileges.add(label);
		
		selectedPrivilegesModel = new DefaultListModel();
		selectedPrivilegesList = new JList(selectedPrivilegesModel);
		selectedPrivilegesList.getSelectionModel().addListSelectionListener(new SelectedPrivilegesListSelectionHandler());
		
		JScrollPane pane = new JScrollPane(selectedPrivilegesList);
		pane.setPreferredSize(new Dimension(145, 360));
		pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		panelPrivileges.add(pane);
		
		setLabelConstraints(getPrivilegesLayout(), label, 267, 14);
		setObjectConstraints(getPrivilegesLayout(), pane, 265, 32);
	}
	
	protected SpringLayout getPrivilegesLayout() {
		return (SpringLayout) panelPrivileges.getLayout();
	}
	
	@Override
	public void initProperties() {
		initCaption(role.getName());
		tfName.setText(role.getName());
		// Exactly one radio button ends up selected, because rbIsDB below receives the negation of
		// the same flag.
		rbIsApplication.setSelected(role.getIsApplicationRole());
		// Shows the decoded password; setProperties encodes the field's text again on save.
		passField.setText(role.decodePassword());
		defaultSchema.setText(role.getDefaultSchema());
		rbIsDB.setSelected(!role.getIsApplicationRole());
		
		// Fills the owner combo with every database user except one named GUEST in any letter
		// case, in the collection's iteration order.
		for (Iterator iterator = role.getDatabase().getUsers().iterator(); iterator.hasNext();) {
			UserSqlServer user = (UserSqlServer) iterator.next();
			if (!user.getName().equalsIgnoreCase("GUEST")) { //$NON-NLS-1$
				cbOwner.addItem(user);
			}
		}
		// JComboBox leaves the selection unchanged when the owner is not one of its items.
		cbOwner.setSelectedItem(role.getOwner());
		Object[] list = role.getDatabase().getUsers().toArray();
		for (int i = 0; i < list.length; i++) {
			UserSqlServer user = (UserSqlServer) list[i];
			if (!user.getName().equalsIgnoreCase("GUEST")) { //$NON-NLS-1$
				// Membership is tested by user name against the role's user set, so each non-GUEST
				// user lands in exactly one list, and both lists stay sorted. For example, with
				// users ADAM and BOB and a role holding only "BOB", BOB goes to the selected list
				// and ADAM to the available one.
				if (role.getUserSet().contains(user.getName())) {
					addElementToSortedListModel(selectedUsersModel, user);
				} else {
					addElementToSortedListModel(allUsersModel, user);
				}
			}
		}
		
		// Sets the same enablement that setIsApplication would set for the role's stored flag.
		passField.setEnabled(role.getIsApplicationRole());
		defaultSchema.setEnabled(role.getIsApplicationRole());
		allUsersList.setEnabled(!role.getIsApplicationRole());
		selectedUsersList.setEnabled(!role.getIsApplicationRole());
		cbOwner.setEnabled(!role.getIsApplicationRole());
		
		// A null-instance role is read-only: these calls come after the type-based enablement
		// above and override it, disabling every input and all four lists.
		if (role.isNullInstance()) {
			tfName.setEnabled(false);
			rbIsApplication.setEnabled(false);
			passField.setEnabled(false);
			defaultSchema.setEnabled(false);
			rbIsDB.setEnabled(false);
			cbOwner.setEnabled(false);
			allUsersList.setEnabled(false);
			selectedUsersList.setEnabled(false);
			selectedPrivilegesList.setEnabled(false);
			allPrivilegesList.setEnabled(false);
		}
		
		// Each known privilege name goes into exactly one list: granted if the role's privilege
		// set contains it, available otherwise.
		String[] pList = (String[]) UserSqlServer.getPrivilegesValues().toArray(new String[0]);
		for (int i = 0; i < pList.length; i++) {
			String str = pList[i];
			
			if (role.getPrivilegesSet().contains(str)) {
				addElementToSortedListModel(selectedPrivilegesModel, str);
			} else {
				addElementToSortedListModel(allPrivilegesModel, str);
			}
		}
		
		// Puts the stored comment at the start of the comments text.
		getCommentsList().insert(role.getComment(), 0);
	}
	
	@Override
	protected void setProperties() {
		// Nothing is written back when no role is set.
		if (role != null) {
			role.setName(tfName.getText());
			role.setIsApplicationRole(rbIsApplication.isSelected());
			// String.valueOf builds the text from the password characters; an empty field yields
			// an empty string.
			role.encodePassword(String.valueOf(passField.getPassword()));
			role.setDefaultSchema(defaultSchema.getText());
			// The combo holds only UserSqlServer items, so the cast holds; with no selection, null
			// is stored as the owner.
			role.setOwner((UserSqlServer) cbOwner.getSelectedItem());
			Object[] list = selectedUsersModel.toArray();
			// Called once, before the user and privilege loops re-add entries taken from the two
			// selected models.
			role.clear();
			for (int i = 0; i < list.length; i++) {
				Object obj = (Object) list[i];
				
				// Entries that are not UserSqlServer are skipped, and only the user name is
				// stored, which matches how initProperties tests membership by name.
				if (obj instanceof UserSqlServer) {
					role.setUsers(((UserSqlServer) obj).getName());
				}
			}
			
			list = selectedPrivilegesModel.toArray();
			for (int i = 0; i < list.length; i++) {
				Object obj = (Object) list[i];
				
				// Granted privileges are the plain strings that initProperties took from
				// UserSqlServer.getPrivilegesValues.
				if (obj instanceof String) {
					role.setSystemPrivileges((String) obj);
				}
			}
			
			// Saves the whole comments text, including any edits made to the inserted comment.
			role.setComment(getCommentsList().getText());
		}
	}
	
	/**
	 * Enables Remove only while a granted privilege is selected. Events that arrive while the
	 * selection is still adjusting are ignored. When the dialog is not editable nothing happens,
	 * so the button keeps its initial disabled state.
	 */
	private class SelectedPrivilegesListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent evt) {
			if (isEditable() && !evt.getValueIsAdjusting()) {
				if (selectedPrivilegesList.getSelectedIndex() == -1) {
					bnRemovePrivileges.setEnabled(false);
				} else {
					bnRemovePrivileges.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Same rule for the Add button and the available-privileges list.
	 */
	private class AllPrivilegesListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent evt) {
			if (isEditable() && !evt.getValueIsAdjusting()) {
				if (allPrivilegesList.getSelectedIndex() == -1) {
					bnAddPrivileges.setEnabled(false);
				} else {
					bnAddPrivileges.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Moves every selected granted privilege back into the sorted available list. An entry already
	 * present there is left in the granted list rather than duplicated. Removing entries changes
	 * the list's selection, which lets the selection handler update the button.
	 */
	private class RemovePrivilegesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			if (!selectedPrivilegesModel.isEmpty()) {
				Object[] list = selectedPrivilegesList.getSelectedValues();
				for (int i = 0; i < list.length; i++) {
					Object obj = (Object) list[i];
					
					if (!allPrivilegesModel.contains(obj)) {
						addElementToSortedListModel(allPrivilegesModel, obj);
						selectedPrivilegesModel.removeElement(obj);
					}
				}
			}
		}
	}
	
	/**
	 * Moves every selected available privilege into the sorted granted list; an entry already
	 * granted stays in the available list instead of being added twice.
	 */
	private class AddPrivilegesActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			if (!allPrivilegesModel.isEmpty()) {
				Object[] list = allPrivilegesList.getSelectedValues();
				for (int i = 0; i < list.length; i++) {
					Object obj = (Object) list[i];
					
					if (!selectedPrivilegesModel.contains(obj)) {
						addElementToSortedListModel(selectedPrivilegesModel, obj);
						allPrivilegesModel.removeElement(obj);
					}
				}
			}
		}
	}
	
	private class PermissionsListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Builds the permissions dialog for this role once, so later clicks show the same
			// instance.
			if (dialog == null) {
				dialog = new UserAndRolePermissionsDialogSqlServerv2k5(getAppView(), getStorageDesign(), role);
			}
			dialog.showDialog();
		}
	}
	
	private class DBRoleListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// The button group keeps the clicked button selected, so a click normally passes true
			// to setIsDB.
			setIsDB(rbIsDB.isSelected());
		}
	}
	
	private class AppRoleListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// Same as DBRoleListener, but for the application-role button and setIsApplication.
			setIsApplication(rbIsApplication.isSelected());
		}
	}
	
	/**
	 * Enables Remove only while a member user is selected, and only when the dialog is editable
	 * and the selection has settled.
	 */
	private class SelectedListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent evt) {
			if (isEditable() && !evt.getValueIsAdjusting()) {
				if (selectedUsersList.getSelectedIndex() == -1) {
					bnRemove.setEnabled(false);
				} else {
					bnRemove.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Enables Add only while an available user is selected, under the same editable and
	 * settled-selection rule.
	 */
	private class AllListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent evt) {
			if (isEditable() && !evt.getValueIsAdjusting()) {
				if (allUsersList.getSelectedIndex() == -1) {
					bnAdd.setEnabled(false);
				} else {
					bnAdd.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Returns every selected member user to the sorted available list, skipping any user already
	 * listed there, so no user ever shows in both lists.
	 */
	private class RemoveUsersActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			if (!selectedUsersModel.isEmpty()) {
				Object[] list = selectedUsersList.getSelectedValues();
				for (int i = 0; i < list.length; i++) {
					Object obj = (Object) list[i];
					
					if (!allUsersModel.contains(obj)) {
						addElementToSortedListModel(allUsersModel, obj);
						selectedUsersModel.removeElement(obj);
					}
				}
			}
		}
	}
	
	/**
	 * Moves every selected available user into the sorted member list; setProperties later saves
	 * the names of these members to the role.
	 */
	private class AddUsersActionListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			if (!allUsersModel.isEmpty()) {
				Object[] list = allUsersList.getSelectedValues();
				for (int i = 0; i < list.length; i++) {
					Object obj = (Object) list[i];
					
					if (!selectedUsersModel.contains(obj)) {
						addElementToSortedListModel(selectedUsersModel, obj);
						allUsersModel.removeElement(obj);
					}
				}
				
			}
		}
	}
}
