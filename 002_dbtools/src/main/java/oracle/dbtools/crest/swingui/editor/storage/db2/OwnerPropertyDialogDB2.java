/*
 * Provides a Swing property dialog for a DB2 Owner. It adds a schema-object combo and a
 * Permissions button to the general view, and a system-privileges tab where values move between an
 * "all" list and a "selected" list through Add and Remove. Six more tabs list the design's tables,
 * stored procedures, views, synonyms, aliases and indexes whose owner equals this Owner;
 * double-clicking an entry opens that object's own property dialog. initProperties fills every
 * model from the Owner, and setProperties writes the name, schema object, selected privileges,
 * grant option and comment back to it.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AliasDB2;
import oracle.dbtools.crest.model.design.storage.db2.IndexProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.db2.StoredProcedureDB2;
import oracle.dbtools.crest.model.design.storage.db2.SynonymDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableViewProxyDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class OwnerPropertyDialogDB2 extends AbstractDB2PropertyDialog {
	/**
	 * The edited object, taken from the storageObject constructor argument; every read in
	 * initProperties and every write in setProperties goes through it.
	 */
	private Owner owner;
	private JPanel tables;
	private DefaultListModel tablesListModel;
	private JList tablesList;
	private JScrollPane spTables;
	private JPanel views;
	private DefaultListModel viewsListModel;
	private JList viewsList;
	private JScrollPane spViews;
	private JPanel synonyms;
	private DefaultListModel synonymsListModel;
	private JList synonymsList;
	private JScrollPane spSynonyms;
	private JPanel aliases;
	private DefaultListModel aliasesListModel;
	private JList aliasesList;
	private JScrollPane spAliases;
	private JPanel indexes;
	private DefaultListModel indexesListModel;
	private JList indexesList;
	private JScrollPane spIndexes;
	private JPanel storedProcedures;
	private DefaultListModel storedProceduresListModel;
	private JList storedProceduresList;
	private JScrollPane spStoredProcedures;
	private JPanel privs;
	private JComboBox cbGrantOption;
	/**
	 * In initProperties each privilege value goes into exactly one of these two models. Add and
	 * Remove then move values between them, and only the selected model is read back in
	 * setProperties.
	 */
	private DefaultListModel allPrivsModel;
	private DefaultListModel selectedPrivsModel;

	private JList allPrivsList;
	private JList selectedPrivsList;

	private JButton bnPrivsAdd;
	private JButton bnPrivsRemove;
	private JButton bnPermissions;

	/**
	 * Created on the first Permissions click and reused afterwards, so one dialog instance serves
	 * all later clicks.
	 */
	private UserPermissionsDialogDB2 dialog;
	private JComboBox cbSchemaObject;

	/**
	 * The cast throws ClassCastException if storageObject is not an Owner. pack runs before
	 * centering so the dialog's final size is known when it is placed. initProperties runs last
	 * because it fills models and combos that the view-building methods must already have created.
	 */
	public OwnerPropertyDialogDB2(ApplicationView appView, StorageDesign design, StorageObject storageObject) {
		super(appView, design, storageObject);
		this.owner = (Owner) storageObject;
		setHeight(250);

		initCommentsView(180);
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("OwnerPropertyDialogDB2.OwnerProperties");
	}

	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		initSchemaObject();
		initPermissionsButton();
	}

	/**
	 * The combo is filled from the physical design's schema object set only when a storage design
	 * is present; otherwise it starts empty. Its preferred size copies the name field so the two
	 * line up.
	 */
	private void initSchemaObject() {
		JLabel implSchemaLabel = new JLabel(Messages.getString("OwnerPropertyDialogDB2.ImplementsSchema"));
		general.add(implSchemaLabel);

		cbSchemaObject = new JComboBox();
		setBG(cbSchemaObject);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getPhysicalDesign().getSchemaObjectSet().toArray(), cbSchemaObject);
		}
		cbSchemaObject.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSchemaObject);

		setLabelConstraints(implSchemaLabel, 50);
		setObjectConstraints(cbSchemaObject, 50);
	}

	/**
	 * Clicks are handled by PermissionsListener, which opens the shared permissions dialog for
	 * this owner.
	 */
	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("OwnerPropertyDialogDB2.Permissions"));
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);

		setObjectConstraints(bnPermissions, 270, 170);
	}

	/**
	 * The call order fixes the tab order: privileges, tables, stored procedures, views, synonyms,
	 * aliases, indexes.
	 */
	@Override
	protected void addTabs() {
		initPrivilegesView();
		initTablesView();
		initStoredProceduresView();
		initViewsView();
		initSynonymsView();
		initAliasesView();
		initIndexesView();
	}

	private void initPrivilegesView() {
		privs = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("OwnerPropertyDialogDB2.SystemPrivileges"), privs);
		initPrivileges();
	}

	private void initPrivileges() {
		initAllPrivsList();
		initSelectedPrivsList();
		initPrivsButtons();
		initGrantOption();
	}

	/**
	 * Valid only after initPrivilegesView has created privs with a SpringLayout; before that,
	 * privs is null.
	 */
	protected SpringLayout getPrivsLayout() {
		return (SpringLayout) privs.getLayout();
	}

	/**
	 * The combo holds YES_NO display values. initProperties converts the stored grant option with
	 * translateYesNoForDisplay, and setProperties converts it back with translateYesNoForStorage.
	 */
	private void initGrantOption() {
		JLabel optionLabel = new JLabel(Messages.getString("OwnerPropertyDialogDB2.GrantOption"));
		privs.add(optionLabel);

		cbGrantOption = new JComboBox(YES_NO);
		setBG(cbGrantOption);
		cbGrantOption.setPreferredSize(tfName.getPreferredSize());
		privs.add(cbGrantOption);

		setLabelConstraints(getPrivsLayout(), optionLabel, 170);
		setObjectConstraints(getPrivsLayout(), cbGrantOption, 170);
	}

	private void initAllPrivsList() {
		JLabel allPrivsLabel = new JLabel(Messages.getString("OwnerPropertyDialogDB2.AllPrivileges"));
		privs.add(allPrivsLabel);

		allPrivsModel = new DefaultListModel();
		allPrivsList = new JList(allPrivsModel);
		// Selection changes here drive the enabled state of the Add button through
		// AllListSelectionHandler.
		allPrivsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());

		JScrollPane sp = new JScrollPane(allPrivsList);
		sp.setPreferredSize(new Dimension(144, 120));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		privs.add(sp);

		setLabelConstraints(getPrivsLayout(), allPrivsLabel, 12, 14);
		setObjectConstraints(getPrivsLayout(), sp, 10, 32);
	}

	private void initSelectedPrivsList() {
		JLabel selectedPrivsLabel = new JLabel(Messages.getString("OwnerPropertyDialogDB2.SelectedPrivileges"));
		privs.add(selectedPrivsLabel);

		selectedPrivsModel = new DefaultListModel();
		selectedPrivsList = new JList(selectedPrivsModel);
		// Selection changes here drive the enabled state of the Remove button through
		// SelectedListSelectionHandler.
		selectedPrivsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());

		JScrollPane sp = new JScrollPane(selectedPrivsList);
		sp.setPreferredSize(new Dimension(145, 120));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		privs.add(sp);

		setLabelConstraints(getPrivsLayout(), selectedPrivsLabel, 292, 14);
		setObjectConstraints(getPrivsLayout(), sp, 290, 32);
	}

	private void initPrivsButtons() {
		bnPrivsAdd = new JButton(Messages.getString("OwnerPropertyDialogDB2.Add"));
		bnPrivsAdd.addActionListener(new AddPrivsActionListener());
		// Both buttons start disabled and are enabled only by the selection handlers once a row is
		// selected in the matching list.
		bnPrivsAdd.setEnabled(false);
		privs.add(bnPrivsAdd);
		setObjectConstraints(getPrivsLayout(), bnPrivsAdd, 175, 65);

		bnPrivsRemove = new JButton(Messages.getString("OwnerPropertyDialogDB2.Remove"));
		bnPrivsRemove.setEnabled(false);
		bnPrivsRemove.addActionListener(new RemovePrivsActionListener());
		privs.add(bnPrivsRemove);
		setObjectConstraints(getPrivsLayout(), bnPrivsRemove, 175, 95);

		// Gives Add and Remove the same size so they stack evenly between the two lists.
		equalizeButtonSizes(bnPrivsAdd, bnPrivsRemove);
	}

	private void initStoredProceduresView() {
		storedProcedures = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("OwnerPropertyDialogDB2.StoredProcedures"), storedProcedures);

		initStoredProcedures();
	}

	/**
	 * Filled by initProperties with the owner's stored procedures. A double-click opens the
	 * selected procedure's dialog through listMouseListenerStoredProcedure.
	 */
	private void initStoredProcedures() {
		storedProceduresListModel = new DefaultListModel();
		storedProceduresList = new JList(storedProceduresListModel);
		storedProceduresList.addMouseListener(new listMouseListenerStoredProcedure());

		spStoredProcedures = new JScrollPane(storedProceduresList);
		spStoredProcedures.setPreferredSize(new Dimension(395, 180));
		spStoredProcedures.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		storedProcedures.add(spStoredProcedures);

		setObjectConstraints(getStoredProceduresLayout(), spStoredProcedures, 10, 12);
	}

	private SpringLayout getStoredProceduresLayout() {
		return (SpringLayout) storedProcedures.getLayout();
	}

	private void initIndexesView() {
		indexes = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("OwnerPropertyDialogDB2.Indexes"), indexes);

		initIndexes();
	}

	/**
	 * Same structure as the other object tabs: a model filled in initProperties, a scroll pane,
	 * and a double-click listener that opens IndexPropertyDialogDB2.
	 */
	private void initIndexes() {
		indexesListModel = new DefaultListModel();
		indexesList = new JList(indexesListModel);
		indexesList.addMouseListener(new listMouseListenerIndex());

		spIndexes = new JScrollPane(indexesList);
		spIndexes.setPreferredSize(new Dimension(395, 180));
		spIndexes.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		indexes.add(spIndexes);

		setObjectConstraints(getIndexesLayout(), spIndexes, 10, 12);
	}

	private SpringLayout getIndexesLayout() {
		return (SpringLayout) indexes.getLayout();
	}

	private void initAliasesView() {
		aliases = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("OwnerPropertyDialogDB2.Aliases"), aliases);

		initAliases();
	}

	/**
	 * Double-clicking an alias here opens AliasPropertyDialogDB2 for it, unless that alias reports
	 * its dialog is already visible.
	 */
	private void initAliases() {
		aliasesListModel = new DefaultListModel();
		aliasesList = new JList(aliasesListModel);
		aliasesList.addMouseListener(new listMouseListenerAlias());

		spAliases = new JScrollPane(aliasesList);
		spAliases.setPreferredSize(new Dimension(395, 180));
		spAliases.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		aliases.add(spAliases);

		setObjectConstraints(getAliasesLayout(), spAliases, 10, 12);
	}

	private SpringLayout getAliasesLayout() {
		return (SpringLayout) aliases.getLayout();
	}

	private void initSynonymsView() {
		synonyms = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("OwnerPropertyDialogDB2.Synonyms"), synonyms);

		initSynonyms();
	}

	/**
	 * Double-clicking a synonym here opens SynonymPropertyDialogDB2 for it, unless that synonym
	 * reports its dialog is already visible.
	 */
	private void initSynonyms() {
		synonymsListModel = new DefaultListModel();
		synonymsList = new JList(synonymsListModel);
		synonymsList.addMouseListener(new listMouseListenerSynonym());

		spSynonyms = new JScrollPane(synonymsList);
		spSynonyms.setPreferredSize(new Dimension(395, 180));
		spSynonyms.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		synonyms.add(spSynonyms);

		setObjectConstraints(getSynonymsLayout(), spSynonyms, 10, 12);
	}

	private SpringLayout getSynonymsLayout() {
		return (SpringLayout) synonyms.getLayout();
	}

	private void initViewsView() {
		views = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("OwnerPropertyDialogDB2.Views"), views);

		initViews();
	}

	/**
	 * Double-clicking a view here opens TableViewPropertyDialogDB2 for it, unless that view
	 * reports its dialog is already visible.
	 */
	private void initViews() {
		viewsListModel = new DefaultListModel();
		viewsList = new JList(viewsListModel);
		viewsList.addMouseListener(new listMouseListenerView());

		spViews = new JScrollPane(viewsList);
		spViews.setPreferredSize(new Dimension(395, 180));
		spViews.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		views.add(spViews);

		setObjectConstraints(getViewsLayout(), spViews, 10, 12);
	}

	private SpringLayout getViewsLayout() {
		return (SpringLayout) views.getLayout();
	}

	private void initTablesView() {
		tables = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("OwnerPropertyDialogDB2.Tables"), tables);
		initTables();
	}

	/**
	 * Double-clicking a table here opens TablePropertyDialogDB2 for it, unless that table reports
	 * its dialog is already visible.
	 */
	private void initTables() {
		tablesListModel = new DefaultListModel();
		tablesList = new JList(tablesListModel);
		tablesList.addMouseListener(new listMouseListenerTable());

		spTables = new JScrollPane(tablesList);
		spTables.setPreferredSize(new Dimension(395, 180));
		spTables.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		tables.add(spTables);

		setObjectConstraints(getTablesLayout(), spTables, 10, 12);
	}

	private SpringLayout getTablesLayout() {
		return (SpringLayout) tables.getLayout();
	}

	@Override
	public void initProperties() {
		initCaption(owner.getName());
		tfName.setText(owner.getName());

		// Splits the privilege values by membership in the owner's set, keeping their original
		// order. For example, values A, B, C with the owner holding only B give selected [B] and
		// all [A, C].
		String[] privsValues = (String[]) Owner.getPrivilegesValues().toArray(new String[0]);
		for (int i = 0; i < privsValues.length; i++) {
			if (owner.getSystemPrivilegesSet().contains(privsValues[i])) {
				selectedPrivsModel.addElement(privsValues[i]);
			} else {
				allPrivsModel.addElement(privsValues[i]);
			}
		}

		cbGrantOption.setSelectedItem(translateYesNoForDisplay(owner.getGrantOption()));

		// For an owner named "[Implicit]" in any letter case, both privilege lists and the grant
		// combo are disabled, so its privileges cannot be changed here.
		if (owner.getName().equalsIgnoreCase("[Implicit]")) {
			selectedPrivsList.setEnabled(false);
			allPrivsList.setEnabled(false);
			cbGrantOption.setEnabled(false);
		}

		// The stored comment is inserted at position 0 of the comments text.
		getCommentsList().insert(owner.getComment(), 0);

		// For a null-instance owner, the name and comment become read-only. The privilege controls
		// are not affected by this check.
		if (owner.isNullInstance()) {
			tfName.setEditable(false);
			getCommentsList().setEditable(false);
		}

		// Keeps only TableProxyDB2 entries whose owner equals this owner. Entries with a null
		// owner or of another proxy type are skipped.
		Object[] objects = getStorageDesign().getTableProxySet().toArray();

		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof TableProxyDB2) {
				TableProxyDB2 table = (TableProxyDB2) objects[i];
				if (table.getOwner() != null && table.getOwner().equals(owner)) {
					tablesListModel.addElement(table);
				}
			}
		}

		// Applies the same owner filter to views, accepting only TableViewProxyDB2 entries.
		objects = getStorageDesign().getTableViewProxySet().toArray();

		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof TableViewProxyDB2) {
				TableViewProxyDB2 view = (TableViewProxyDB2) objects[i];
				if (view.getOwner() != null && view.getOwner().equals(owner)) {
					viewsListModel.addElement(view);
				}
			}
		}

		// Lists the synonyms whose owner is non-null and equals this owner.
		SynonymDB2[] synonyms = (SynonymDB2[]) getStorageDesign().getSynonymSet().toArray();
		for (int i = 0; i < synonyms.length; i++) {
			SynonymDB2 synonym = synonyms[i];
			if (synonym.getOwner() != null && synonym.getOwner().equals(owner)) {
				synonymsListModel.addElement(synonym);
			}
		}

		// Lists the aliases whose owner is non-null and equals this owner.
		AliasDB2[] aliases = (AliasDB2[]) getStorageDesign().getAliasSet().toArray();
		for (int i = 0; i < aliases.length; i++) {
			AliasDB2 alias = aliases[i];
			if (alias.getOwner() != null && alias.getOwner().equals(owner)) {
				aliasesListModel.addElement(alias);
			}
		}

		// Keeps only IndexProxyDB2 entries whose owner is non-null and equals this owner.
		objects = getStorageDesign().getIndexProxySet().toArray();
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof IndexProxyDB2) {
				IndexProxyDB2 index = (IndexProxyDB2) objects[i];
				if (index.getOwner() != null && index.getOwner().equals(owner)) {
					indexesListModel.addElement(index);
				}
			}
		}

		// Lists the stored procedures whose owner is non-null and equals this owner.
		StoredProcedureDB2[] storedProcedures = (StoredProcedureDB2[]) getStorageDesign().getStoredProcedureSet()
				.toArray();
		for (int i = 0; i < storedProcedures.length; i++) {
			StoredProcedureDB2 storedProcedure = storedProcedures[i];
			if (storedProcedure.getOwner() != null && storedProcedure.getOwner().equals(owner)) {
				storedProceduresListModel.addElement(storedProcedure);
			}
		}

		// On a non-editable JComboBox, an item that is not among the filled entries leaves the
		// current selection unchanged. An owner whose schema object is missing from the combo
		// therefore shows no match.
		cbSchemaObject.setSelectedItem(owner.getSchemaObject());
	}

	/**
	 * Nothing is written when owner is null. The name and schema object are set first; then
	 * owner.clear() runs before the selected privileges are applied.
	 */
	@Override
	protected void setProperties() {
		if (owner != null) {
			owner.setSchemaObject((SchemaObject) cbSchemaObject.getSelectedItem());
			owner.setName(tfName.getText());

			Object[] objects = selectedPrivsModel.toArray();

			owner.clear();

			// set new privileges
			for (int i = 0; i < objects.length; i++) {
				// Each entry of the selected list is passed to setSystemPrivileges one at a time,
				// in list order.
				owner.setSystemPrivileges((String) objects[i]);
			}

			// Converts the displayed yes/no value back to its stored form, the reverse of the
			// conversion in initProperties.
			owner.setGrantOption(translateYesNoForStorage((String) cbGrantOption.getSelectedItem()));
			owner.setComment(getCommentsList().getText());
		}
	}

	/**
	 * Reacts only when the click count is exactly 2, and ignores a double-click when no row is
	 * selected. The isDialogVisible check keeps a second dialog from opening for a procedure that
	 * already shows one.
	 */
	private class listMouseListenerStoredProcedure extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				StoredProcedureDB2 procedure = (StoredProcedureDB2) storedProceduresList.getSelectedValue();
				if (procedure != null) {
					if (!procedure.isDialogVisible()) {
						new StoredProcedurePropertyDialogDB2(owner.getDesign().getAppView(), getStorageDesign(),
								procedure).show();
					}
				}
			}
		}
	}

	/**
	 * Opens IndexPropertyDialogDB2 on a double-click with a selected index whose dialog is not
	 * already visible.
	 */
	private class listMouseListenerIndex extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				IndexProxyDB2 index = (IndexProxyDB2) indexesList.getSelectedValue();
				if (index != null) {
					if (!index.isDialogVisible()) {
						new IndexPropertyDialogDB2(owner.getDesign().getAppView(), getStorageDesign(), index).show();
					}
				}
			}
		}
	}

	/**
	 * Opens SynonymPropertyDialogDB2 on a double-click with a selected synonym whose dialog is not
	 * already visible.
	 */
	private class listMouseListenerSynonym extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				SynonymDB2 synonym = (SynonymDB2) synonymsList.getSelectedValue();
				if (synonym != null) {
					if (!synonym.isDialogVisible()) {
						new SynonymPropertyDialogDB2(owner.getDesign().getAppView(), getStorageDesign(), synonym)
								.show();
					}
				}
			}
		}
	}

	/**
	 * Opens AliasPropertyDialogDB2 on a double-click with a selected alias whose dialog is not
	 * already visible.
	 */
	private class listMouseListenerAlias extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				AliasDB2 alias = (AliasDB2) aliasesList.getSelectedValue();
				if (alias != null) {
					if (!alias.isDialogVisible()) {
						new AliasPropertyDialogDB2(owner.getDesign().getAppView(), getStorageDesign(), alias).show();
					}
				}
			}
		}
	}

	/**
	 * Opens TableViewPropertyDialogDB2 on a double-click with a selected view whose dialog is not
	 * already visible.
	 */
	private class listMouseListenerView extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				TableViewProxyDB2 view = (TableViewProxyDB2) viewsList.getSelectedValue();
				if (view != null) {
					if (!view.isDialogVisible()) {
						new TableViewPropertyDialogDB2(owner.getDesign().getAppView(), getStorageDesign(), view).show();
					}
				}
			}
		}
	}

	/**
	 * Opens TablePropertyDialogDB2 on a double-click with a selected table whose dialog is not
	 * already visible.
	 */
	private class listMouseListenerTable extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				TableProxyDB2 table = (TableProxyDB2) tablesList.getSelectedValue();
				if (table != null) {
					if (!table.isDialogVisible()) {
						new TablePropertyDialogDB2(owner.getDesign().getAppView(), getStorageDesign(), table).show();
					}
				}
			}
		}
	}

	/**
	 * Intermediate adjusting events are ignored, and nothing changes when the dialog is not
	 * editable. Remove is enabled exactly when the selected-privileges list has a selection;
	 * getSelectedIndex returns -1 when it has none.
	 */
	private class SelectedListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()) {

				int firstIndex = selectedPrivsList.getSelectedIndex();
				if (firstIndex == -1) {
					bnPrivsRemove.setEnabled(false);
				} else {
					bnPrivsRemove.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Mirrors SelectedListSelectionHandler for the all-privileges list, enabling Add only while a
	 * row there is selected.
	 */
	private class AllListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()) {

				int firstIndex = allPrivsList.getSelectedIndex();
				if (firstIndex == -1) {
					bnPrivsAdd.setEnabled(false);
				} else {
					bnPrivsAdd.setEnabled(true);
				}
			}
		}
	}

	/**
	 * Moves each selected privilege back to the all list. A value that is already in the all list
	 * stays where it is in the selected list instead of being duplicated.
	 */
	private class RemovePrivsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!selectedPrivsModel.isEmpty()) {
				Object[] objects = selectedPrivsList.getSelectedValues();
				for (int i = 0; i < objects.length; i++) {
					Object object = objects[i];
					if (!allPrivsModel.contains(object)) {
						allPrivsModel.addElement(object);
						selectedPrivsModel.removeElement(object);
					}
				}
			}
		}
	}

	/**
	 * Moves each selected value from the all list to the selected list. A value already in the
	 * selected list is left in place, so neither model ends up with duplicates.
	 */
	private class AddPrivsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (!allPrivsModel.isEmpty()) {
				Object[] objects = allPrivsList.getSelectedValues();
				for (int i = 0; i < objects.length; i++) {
					Object object = objects[i];
					if (!selectedPrivsModel.contains(object)) {
						selectedPrivsModel.addElement(object);
						allPrivsModel.removeElement(object);
					}
				}
			}
		}
	}

	/**
	 * Reuses the dialog created on the first click, so it is built once per owner dialog and shown
	 * again by showDialog on each later click.
	 */
	private class PermissionsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (dialog == null) {
				dialog = new UserPermissionsDialogDB2(getAppView(), getStorageDesign(), owner);
			}

			dialog.showDialog();
		}
	}

}
