/*
 * Builds a Swing property dialog for one IndexProxyUDBv81 and copies values between the dialog and
 * the proxy in both directions. It has general fields, an include-columns tab, a privileges tab
 * for users and user groups, and a column sort-order tab. The constructor sizes the sort-order tab
 * and then calls initProperties, which fills the widgets and splits the design's columns, owners
 * and user groups into paired "all" and "selected" list models. Add/remove listeners move items
 * between each pair, and selection handlers enable those buttons only while the dialog is
 * editable. setProperties writes scalars, member names, comments and finally sort orders back to
 * the proxy and its underlying Index.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.model.design.storage.udb.UserGroupUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.IndexProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.util.gui.swing.ColumnsSortOrderModel;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Class represents UDBv81 Index properties dialog.
 * 
 */
public class IndexPropertyDialogUDBv81 extends AbstractUDBPropertyDialog {

	/**
	 * Read-only text fields show values the dialog displays but never writes back: table, owner
	 * and uniqueness; the owner field is refreshed by SchemeListener whenever the schema combo
	 * changes.
	 */
	private JTextField tfTable;
	private JComboBox cbScheme;
	private JTextField tfOwner;
	private JTextField tfUnique;
	private JComboBox cbCluster;
	private JIntegerField ifPCtFree;
	private JIntegerField ifMinPercentUsed;
	private JComboBox cbReverseScan;
	private JComboBox cbCollectStatistics;
	/**
	 * Panel on create index columns properties.
	 */
	private JPanel columns;
	
	/**
	 * Each all/selected model pair is filled disjointly by initProperties, and the add/remove
	 * listeners keep them disjoint; only the selected model is read back in setProperties.
	 */
	private DefaultListModel allColumnsModel;
	private DefaultListModel selectedColumnsModel;
	private JList allColumnsList;
	private JList selectedColumnsList;
	private JButton bnAdd;
	private JButton bnRemove;
	
	/**
	 * Panel with index columns sort order.
	 */
	private JPanel columnsView;
        private JTable columnsTable;
	private ColumnsSortOrderModel sortModel;
	
	/**
	 * Comments of the underlying Index captured in initProperties; setProperties compares the
	 * edited text against these to decide whether the proxy holds an override.
	 */
	private String comment;
	private String commentInRDBMS;

	/**
	 * Panel on index privileges  properties.
	 */
	private JPanel usePrivilegesPanel;
	
	/**
	 * Same all/selected split as for columns, holding Owner objects for users and UserGroupUDB
	 * objects for groups.
	 */
	protected DefaultListModel allUsersModel;
	protected DefaultListModel selectedUsersModel;
	private JList allUsersList;
	private JList selectedUsersList;
	private JButton bnAddUser;
	private JButton bnRemoveUser;

	protected DefaultListModel allGroupsModel;
	protected DefaultListModel selectedGroupsModel;
	private JList allGroupsList;
	private JList selectedGroupsList;
	private JButton bnAddGroup;
	private JButton bnRemoveGroup;
	
	/**
	 * The edited proxy; it is the same object passed to the superclass, cast once here so the
	 * typed getters and setters can be used.
	 */
	private IndexProxyUDBv81 index;

	/**
	 * Constructor.
	 * 
	 * @param appView
	 *            the application view of this application
	 * @param design
	 *            the storage design
	 * @param index
	 *            the index object
	 */
	public IndexPropertyDialogUDBv81(ApplicationView appView, StorageDesign design, StorageObject index) {
		// The superclass constructor finishes before this.index is assigned, so nothing run from
		// it can use this field yet.
		super(appView, design, index);		
		this.index = (IndexProxyUDBv81) index;
		// Dialog height is the 328 base plus 77 more.
		setHeight(328 + 77);
		initCommentsView(140);
		initCommentsInRDBMS(140);
		// The sort-order table's scroll pane is made 70 pixels shorter than the tabbed pane's
		// current preferred height, so this must run after the other tabs exist.
		initColumnsView(getPane().getPreferredSize().height - 70);
		this.pack();
		CommonUtil.centerOnScreen(this);
		// Must come last: it fills widgets created above, including columnsTable from
		// initColumnsView(int), which initColumnsSortOrder gives a model.
		initProperties();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCaption() {
		return Messages.getString("IndexPropertyDialogUDBv81.IndexProperties");
	}
	
	@Override
	protected void initGeneralView () {
		// Rows are stacked at y = 50, 80, 110 … 290 in 30-pixel steps below the superclass rows;
		// the propagate button goes beneath them at 330.
		super.initGeneralView();
		initTable();
		initScheme();
		initOwner();
		initUnique();
		initCluster();
		initPctFree();
		initMinPercentageUsed();
		initReverseScan();
		initCollectStatistics();
		
		// The propagate button is offered only in editable mode; a read-only dialog has no way to
		// copy settings to other indexes.
		if (isEditable()){
			initPropagatePropsButton();
		}
	}
	
	private void initTable() {
		JLabel lbTable = new JLabel(Messages.getString("IndexPropertyDialogUDBv81.Table"));
		general.add(lbTable);
		tfTable = new JTextField("", 26);
		tfTable.setEditable(false);
		general.add(tfTable);
		setLabelConstraints(lbTable, 50);
		setObjectConstraints(tfTable, 50);
	}
	
	private void initScheme() {
		JLabel lbScheme = new JLabel(Messages.getString("IndexPropertyDialogUDBv81.Scheme"));
		general.add(lbScheme);
		cbScheme = new JComboBox();
		setBG(cbScheme);
		// Without a storage design the combo stays empty, and setProperties will then clear both
		// schema and owner.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getSchemaSet().toArray(), cbScheme);
		}
		// The listener is added after the items so that filling the combo does not update the
		// owner field before the proxy's schema is selected.
		cbScheme.addActionListener(new SchemeListener());
		// Combos and the owner field borrow tfName's preferred size so all rows line up at one
		// width.
		cbScheme.setPreferredSize(tfName.getPreferredSize());
		general.add(cbScheme);
		setLabelConstraints(lbScheme, 80);
		setObjectConstraints(cbScheme, 80);
	}
	
	private void initOwner() {
		JLabel lbOwner = new JLabel(Messages.getString("IndexPropertyDialogUDBv81.Owner"));
		general.add(lbOwner);
		tfOwner = new JTextField("", 26);
		setBG(tfOwner);
		tfOwner.setEditable(false);
		tfOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(tfOwner);
		setLabelConstraints(lbOwner, 110);
		setObjectConstraints(tfOwner, 110);
	}
	
	private void initUnique() {
		JLabel lbUnique = new JLabel(Messages.getString("IndexPropertyDialogUDBv81.Unique"));
		general.add(lbUnique);
		tfUnique = new JTextField("",26);
		tfUnique.setEditable(false);
		general.add(tfUnique);
		setLabelConstraints(lbUnique, 140);
		setObjectConstraints(tfUnique, 140);
	}
	
	private void initCluster() {
		JLabel lbCluster = new JLabel(Messages.getString("IndexPropertyDialogUDBv81.Cluster"));
		general.add(lbCluster);
		cbCluster = new JComboBox(YES_NO);
		setBG(cbCluster);
		cbCluster.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCluster);
		setLabelConstraints(lbCluster, 170);
		setObjectConstraints(cbCluster, 170);
	}
	
	private void initPctFree() {
		JLabel lbPctFree = new JLabel("PCTFREE:");
		general.add(lbPctFree);
		// Both percentage fields start at 0 until initProperties loads the proxy's values.
		ifPCtFree = new JIntegerField(0, 26);
		general.add(ifPCtFree);
		setLabelConstraints(lbPctFree, 200);
		setObjectConstraints(ifPCtFree, 200);
	}
	
	private void initMinPercentageUsed() {
		JLabel lbMinUsed = new JLabel(Messages.getString("IndexPropertyDialogUDBv81.MinUsed"));
		general.add(lbMinUsed);
		ifMinPercentUsed = new JIntegerField(0, 26);
		general.add(ifMinPercentUsed);
		setLabelConstraints(lbMinUsed, 230);
		setObjectConstraints(ifMinPercentUsed, 230);
	}

	private void initReverseScan() {
		JLabel lbReverseScan = new JLabel(Messages.getString("IndexPropertyDialogUDBv81.ReverseScan"));
		general.add(lbReverseScan);
		cbReverseScan = new JComboBox(YES_NO);
		setBG(cbReverseScan);
		cbReverseScan.setPreferredSize(tfName.getPreferredSize());
		general.add(cbReverseScan);
		setLabelConstraints(lbReverseScan, 260);
		setObjectConstraints(cbReverseScan, 260);
	}
	
	private void initCollectStatistics() {
		JLabel lbCollectStatistics = new JLabel(Messages.getString("IndexPropertyDialogUDBv81.CollectStatistics"));
		general.add(lbCollectStatistics);
		// Choices come from the proxy class's state list, and setProperties casts the selected
		// item back to String.
		cbCollectStatistics = new JComboBox(IndexProxyUDBv81.COLLECT_STATISTICS_STATES);
		setBG(cbCollectStatistics);
		cbCollectStatistics.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCollectStatistics);
		setLabelConstraints(lbCollectStatistics, 290);
		setObjectConstraints(cbCollectStatistics, 290);
	}
	
	private void initPropagatePropsButton(){
		JButton bnPropsPropagation = new JButton(Messages.getString("IndexPropertyDialogUDBv81.PropagateProperties")) ;
		bnPropsPropagation.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
		bnPropsPropagation.addActionListener(new ActionListener() {			
			@Override
			public void actionPerformed(ActionEvent e) {	
				// Candidates are every index proxy in the design except this one, so the
				// propagation dialog never offers the source index as its own target.
				List indexes = new ArrayList<>();
				indexes.addAll(getStorageDesign().getIndexProxySet().getElements());
				indexes.remove(index);		
				
				PropertiesPropagationDialog dialog = new PropertiesPropagationDialog(getAppView(), index, indexes);
				dialog.showDialog();	
			}
		});		
		
	    general.add(bnPropsPropagation);
		// Placed at x 10, y 330, below the last general row.
		setObjectConstraints(bnPropsPropagation, 10, 330);
	}	


	
	@Override
	protected void addTabs(){		
		// Adds the include-columns tab and then the privileges tab; the sort-order tab is added
		// later by the constructor through initColumnsView(int).
		initColumnsView();
		initUsePrivilegesView();
	}
	
	/**
	 * Initialize User Privileges properties view.
	 */
	protected void initUsePrivilegesView() {
		usePrivilegesPanel = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("IndexPropertyDialogUDBv81.IndexPrivileges"), usePrivilegesPanel);
		initUsePrivileges();
	}
	
	/**
	 * Initialize User Privileges properties.
	 */
	protected void initUsePrivileges() {
		initToUsers();
		initToUserGroups();
	}
	
	private void initToUsers() {
		initAllUsersList();
		initSelectedUsersList();
		initUserButtons();
	}
	
	private void initAllUsersList() {
		JLabel label = new JLabel(Messages.getString("IndexPropertyDialogUDBv81.AllUsers"));
		usePrivilegesPanel.add(label);
		allUsersModel = new DefaultListModel();
		allUsersList = new JList(allUsersModel);
		// Each list's selection handler enables or disables the matching Add or Remove button; the
		// buttons start disabled.
		allUsersList.getSelectionModel().addListSelectionListener(new AllUserListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(allUsersList);
		scrollPane.setPreferredSize(new Dimension(144, 130));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		usePrivilegesPanel.add(scrollPane);
		// The users row sits at y 4 for the label and y 22 for the list; the groups row repeats
		// the layout 160 pixels lower, at 164 and 182.
		setLabelConstraints(getUsePrivilegesLayout(), label, 12, 4);
		setObjectConstraints(getUsePrivilegesLayout(), scrollPane, 10, 22);
	}
	
	private void initSelectedUsersList() {
		JLabel label = new JLabel(Messages.getString("IndexPropertyDialogUDBv81.SelectedUsers"));
		usePrivilegesPanel.add(label);
		selectedUsersModel = new DefaultListModel();
		selectedUsersList = new JList(selectedUsersModel);
		selectedUsersList.getSelectionModel().addListSelectionListener(new SelectedUserListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(selectedUsersList);
		scrollPane.setPreferredSize(new Dimension(145, 130));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		usePrivilegesPanel.add(scrollPane);
		setLabelConstraints(getUsePrivilegesLayout(), label, 292, 4);
		setObjectConstraints(getUsePrivilegesLayout(), scrollPane, 290, 22);
	}
	
	private void initUserButtons() {
		bnAddUser = new JButton(Messages.getString("IndexPropertyDialogUDBv81.Add"));
		bnAddUser.addActionListener(new AddUsersActionListener());
		// Disabled until the "all users" list has a selection in an editable dialog.
		bnAddUser.setEnabled(false);
		usePrivilegesPanel.add(bnAddUser);
		setObjectConstraints(getUsePrivilegesLayout(), bnAddUser, 175, 55);
		bnRemoveUser = new JButton(Messages.getString("IndexPropertyDialogUDBv81.Remove"));
		bnRemoveUser.setEnabled(false);
		bnRemoveUser.addActionListener(new RemoveUsersActionListener());
		usePrivilegesPanel.add(bnRemoveUser);
		setObjectConstraints(getUsePrivilegesLayout(), bnRemoveUser, 175, 85);
		// Gives Add and Remove one common size so they line up between the two lists at x 175.
		equalizeButtonSizes(bnAddUser, bnRemoveUser);
	}
	
	private void initToUserGroups() {
		initAllUserGroupsList();
		initSelectedUserGroupsList();
		initGroupsButtons();
	}
	
	private void initAllUserGroupsList() {
		JLabel label = new JLabel(Messages.getString("IndexPropertyDialogUDBv81.AllUsersGroups"));
		usePrivilegesPanel.add(label);
		allGroupsModel = new DefaultListModel();
		allGroupsList = new JList(allGroupsModel);
		allGroupsList.getSelectionModel().addListSelectionListener(new AllGroupListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(allGroupsList);
		scrollPane.setPreferredSize(new Dimension(144, 130));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		usePrivilegesPanel.add(scrollPane);
		setLabelConstraints(getUsePrivilegesLayout(), label, 12, 164);
		setObjectConstraints(getUsePrivilegesLayout(), scrollPane, 10, 182);
	}
	
	private void initSelectedUserGroupsList() {
		JLabel label = new JLabel(Messages.getString("IndexPropertyDialogUDBv81.SelectedUserGroups"));
		usePrivilegesPanel.add(label);
		selectedGroupsModel = new DefaultListModel();
		selectedGroupsList = new JList(selectedGroupsModel);
		selectedGroupsList.getSelectionModel().addListSelectionListener(new SelectedGroupListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(selectedGroupsList);
		scrollPane.setPreferredSize(new Dimension(145, 130));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		usePrivilegesPanel.add(scrollPane);
		setLabelConstraints(getUsePrivilegesLayout(), label, 292, 164);
		setObjectConstraints(getUsePrivilegesLayout(), scrollPane, 290, 182);
	}
	
	private void initGroupsButtons() {
		bnAddGroup = new JButton(Messages.getString("IndexPropertyDialogUDBv81.Add"));
		bnAddGroup.addActionListener(new AddGroupsActionListener());
		bnAddGroup.setEnabled(false);
		usePrivilegesPanel.add(bnAddGroup);
		setObjectConstraints(getUsePrivilegesLayout(),bnAddGroup, 175, 215);
		bnRemoveGroup = new JButton(Messages.getString("IndexPropertyDialogUDBv81.Remove"));
		bnRemoveGroup.setEnabled(false);
		bnRemoveGroup.addActionListener(new RemoveGroupsActionListener());
		usePrivilegesPanel.add(bnRemoveGroup);
		setObjectConstraints(getUsePrivilegesLayout(), bnRemoveGroup, 175, 245);
		equalizeButtonSizes(bnAddGroup, bnRemoveGroup);
	}
	
	/**
	 * Cast is valid because usePrivilegesPanel is always created with a SpringLayout in
	 * initUsePrivilegesView.
	 */
	protected SpringLayout getUsePrivilegesLayout() {
		return (SpringLayout) usePrivilegesPanel.getLayout();
	}

	
	/**
	 * Initialize include columns properties view.
	 */
	private void initColumnsView() {
		// The include-columns panel uses SpringLayout, which getColumnsLayout casts back to place
		// its components.
		columns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("IndexPropertyDialogUDBv81.IncludeColumns"), columns);
		initColumns();
	}
	
	/**
	 * Initialize columns properties.
	 */
	private void initColumns() {
		initAllColumnsList();
		initSelectedColumnsList();
		initButtons();
	}
	
	/**
	 * Returns Layout SpringLayout for include columns properties panel.
	 */
	protected SpringLayout getColumnsLayout() {
		return (SpringLayout) columns.getLayout();
	}

	private void initAllColumnsList() {
		JLabel label = new JLabel(Messages.getString("IndexPropertyDialogUDBv81.AllColumns"));
		columns.add(label);
		allColumnsModel = new DefaultListModel();
		allColumnsList = new JList(allColumnsModel);
		allColumnsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(allColumnsList);
		// Include-column lists are 290 pixels tall, compared with 130 for the privilege lists,
		// because this tab holds only one pair.
		scrollPane.setPreferredSize(new Dimension(144, 290));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		columns.add(scrollPane);
		setLabelConstraints(getColumnsLayout(), label, 12, 4);
		setObjectConstraints(getColumnsLayout(), scrollPane, 10, 22);
	}
	
	private void initSelectedColumnsList() {
		JLabel label = new JLabel(Messages.getString("IndexPropertyDialogUDBv81.SelectedColumns"));
		columns.add(label);
		selectedColumnsModel = new DefaultListModel();
		selectedColumnsList = new JList(selectedColumnsModel);
		selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(selectedColumnsList);
		scrollPane.setPreferredSize(new Dimension(145, 290));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		columns.add(scrollPane);
		setLabelConstraints(getColumnsLayout(), label, 292, 4);
		setObjectConstraints(getColumnsLayout(), scrollPane, 290, 22);
	}
	
	private void initButtons() {
		bnAdd = new JButton(Messages.getString("IndexPropertyDialogUDBv81.Add"));
		bnAdd.addActionListener(new AddColumnsActionListener());
		// The column buttons start disabled; initProperties also forces them off when the index is
		// not unique.
		bnAdd.setEnabled(false);
		columns.add(bnAdd);
		setObjectConstraints(getColumnsLayout(),bnAdd, 175, 125);
		bnRemove = new JButton(Messages.getString("IndexPropertyDialogUDBv81.Remove"));
		bnRemove.setEnabled(false);
		bnRemove.addActionListener(new RemoveColumnsActionListener());
		columns.add(bnRemove);
		setObjectConstraints(getColumnsLayout(), bnRemove, 175, 155);
		equalizeButtonSizes(bnAdd, bnRemove);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initProperties(){
		// Copies proxy values into the general widgets, then partitions columns, owners and
		// groups, loads the comments, and finally builds the sort-order model.
		initCaption(index.getName());
		tfName.setText(index.getName());
		tfTable.setText(index.getTable().getName());		
		selectObject(cbScheme, index.getSchema());
		// Uniqueness is shown as YES_NO[0] when true and YES_NO[1] when false; the same mapping is
		// used for the cluster and reverse-scan combos and reversed in setProperties.
		tfUnique.setText((index.isUnique())? YES_NO[0] : YES_NO[1]);
		cbCluster.setSelectedItem((index.getCluster())? YES_NO[0] : YES_NO[1]);
		ifPCtFree.setValue(index.getPercentageFree());
		ifMinPercentUsed.setValue(index.getMinimumPercentageUsed());
		cbReverseScan.setSelectedItem((index.getReverseScanSupport())? YES_NO[0] : YES_NO[1]);
		cbCollectStatistics.setSelectedItem(index.getCollectStatistics());		
		// The include-column lists can be used only for a unique index; for a non-unique one the
		// lists and both buttons are disabled.
		if (index.isUnique()) {
			selectedColumnsList.setEnabled(true);
			allColumnsList.setEnabled(true);
		} else {
			selectedColumnsList.setEnabled(false);
			allColumnsList.setEnabled(false);
			bnAdd.setEnabled(false);
			bnRemove.setEnabled(false);
		}
		// Walks every column proxy in the design and places it in at most one list: key columns of
		// the index are skipped, names in the index's column set go to the selected list, and all
		// others go to the available list.
		RelationalObjectProxy[] cols = 
			(RelationalObjectProxy[])getStorageDesign().getColumnProxySet().toArray();		
		for (int i=0; i < cols.length; i++) {
			RelationalObjectProxy col = cols[i];
			ColumnProxy[] colsInInd = index.getColumnProxies();
			boolean isColInInd = false;
			for (int j=0; j < colsInInd.length; j++) {
				// Identity comparison, so only the very same proxy object counts as a key column.
				// For example, with design columns A, B and C, key column A and include set {"C"}:
				// A is skipped, C is selected and B is available.
				if (colsInInd[j] == col) {
					isColInInd = true;
					break;
				}
			}
			//if there is not column in index columns
			if (!isColInInd){
				//check whether it include column or no
				if(index.getColumnSet().contains(col.getName())) {
					// Membership in the include set is tested by column name, not by object.
					selectedColumnsModel.addElement(col);
				} else {
					allColumnsModel.addElement(col);				
				}
			}
		}
		//set Users		
		Owner[] us = (Owner[])getStorageDesign().getOwnerSet().toArray();
		// Owners whose names are in the index's user set are selected; all other owners are
		// available.
		for (int i=0; i < us.length; i++) {
			Owner u = us[i];			
			if(index.getUserSet().contains(u.getName())) {
				selectedUsersModel.addElement(u);
			} else {
				allUsersModel.addElement(u);				
			}
		}		
		
		//set User Groups
		Object[] usGroup = getStorageDesign().getUserGroupSet().toArray();
		// Same split for user groups, matched by name against the index's group set.
		for (int i=0; i < usGroup.length; i++) {
			UserGroupUDB u = (UserGroupUDB)usGroup[i];
			if(index.getUserGroupSet().contains(u.getName())) {
				selectedGroupsModel.addElement(u);
			} else {
				allGroupsModel.addElement(u);				
			}
		}
		
		//set index comment
		comment = ((Index)index.getObject()).getComment();
		//set index commentInRDBMS
		commentInRDBMS = ((Index)index.getObject()).getCommentInRDBMS();
		// If the proxy's comment-changed flag is set, its own comment is shown; otherwise the
		// comment of the underlying Index is shown.
		if (index.isCommentChanged()){
			getCommentsList().insert(index.getComment(), 0);
		} else {//set index comment
			getCommentsList().insert(comment, 0);
		}
		
		// Same choice for the RDBMS comment, using the proxy's RDBMS-comment flag.
		if (index.isCommentInRDBMSChanged()){
			taCommentsInRDBMS.insert(index.getCommentInRDBMS(), 0);
		} else {//set index commentInRDBMS
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
		}		
		//init columns sort order
		initColumnsSortOrder();
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setProperties() {		
		// Writes widget values back in a fixed order; the sort order is applied last, after the
		// comments.
		if (index != null) {
			index.setName(tfName.getText());
			
			// Only a SchemaUDBv81 selection sets schema and owner together; any other value,
			// including no selection, clears both.
			Object selectedSchema = cbScheme.getSelectedItem();
			if(selectedSchema instanceof SchemaUDBv81){
				index.setSchema(((SchemaUDBv81) selectedSchema));
				index.setOwner(((SchemaUDBv81) selectedSchema).getOwner());
			} else {
				index.setSchema(null);
				index.setOwner(null);
			}
			
			// The yes/no combo is turned into a boolean by comparing its text to YES_NO[0] without
			// regard to case.
			boolean val = String.valueOf(cbCluster.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);			
			index.setCluster(val);
			
			index.setPercentageFree(ifPCtFree.getIntValue());
			index.setMinimumPercentageUsed(ifMinPercentUsed.getIntValue());
			
			val = String.valueOf(cbReverseScan.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);			
			index.setReverseScanSupport(val);
			
			index.setCollectStatistics((String)cbCollectStatistics.getSelectedItem());
			
			Object[] cols = selectedColumnsModel.toArray();
			//first clear all columns
			index.clear();
			for (int i=0; i < cols.length; i++) {
				Object col = cols[i];
				if (col instanceof RelationalObjectProxy) {
					index.setColumnList(((RelationalObjectProxy)col).getName());
				}
			}
			
			// Users are cleared and then re-added one name at a time from the selected users
			// model.
			Object[] users = selectedUsersModel.toArray();
			//first clear all users, than set selected users
			index.clearUsers();
			for (int i=0; i < users.length; i++) {
				Object us = users[i];
				if (us instanceof Owner) {
					index.setUsers(((Owner) us).getName());
				}
			}
			
			// Each selected group's name is passed to setGroups in list order.
			Object[] groups = selectedGroupsModel.toArray();			
			for (int i=0; i < groups.length; i++) {
				Object usGroup = groups[i];
				if (usGroup instanceof UserGroupUDB) {
					index.setGroups(((UserGroupUDB)usGroup).getName());
				}
			}
			
			//set index general comment
			String generalComment = getCommentsList().getText();
			// An override is stored only when the text is non-empty and differs from the Index's
			// comment other than in case. For example, Index comment "Orders" with text "orders"
			// gives an empty proxy comment and a false flag, just as empty text does.
			if(StringUtilities.isNotEmpty(generalComment) && !comment.equalsIgnoreCase(generalComment)){
				index.setComment(generalComment);
				index.setCommentChanged(true);
			} else {
				index.setComment("");
				index.setCommentChanged(false);
			}			
			//set index commentInRDBMS
			String commentInRDBMS = taCommentsInRDBMS.getText();
			// The RDBMS comment uses the same rule against the value captured from the Index in
			// initProperties; the local variable shadows the field, hence this.commentInRDBMS.
			if(StringUtilities.isNotEmpty(commentInRDBMS) && !this.commentInRDBMS.equalsIgnoreCase(commentInRDBMS)){
				index.setCommentInRDBMS(commentInRDBMS);
				index.setCommentInRDBMSChanged(true);
			} else {
				index.setCommentInRDBMS("");
				index.setCommentInRDBMSChanged(false);
			}			
			
			//apply columns sort order
			applyColumnsSortOrder();
		}		
	}
	
	/**
	 * Private class - list selection listener for all list.
	 */
	private class AllListSelectionHandler implements ListSelectionListener {
		/**
		 * {@inheritDoc}
		 */
		public void valueChanged(final ListSelectionEvent e) {
			// Reacts only to the final event of a selection gesture and only in an editable
			// dialog; an index of -1 means nothing is selected.
			if (isEditable() && !e.getValueIsAdjusting()){
				if (allColumnsList.getSelectedIndex() == -1) {
					bnAdd.setEnabled(false);
				} else {
					bnAdd.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Private class - list selection listener for selected list.
	 */
	private class SelectedListSelectionHandler implements ListSelectionListener {
		/**
		 * {@inheritDoc}
		 */
		public void valueChanged(final ListSelectionEvent e) {
			// Enables Remove only while the selected-columns list has a selection in an editable
			// dialog.
			if (isEditable() && !e.getValueIsAdjusting()){
				if (selectedColumnsList.getSelectedIndex() == -1) {
					bnRemove.setEnabled(false);
				} else {
					bnRemove.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Enables Add User while an available user is selected; read-only dialogs leave it disabled.
	 */
	private class AllUserListSelectionHandler implements ListSelectionListener {
		/**
		 * {@inheritDoc}
		 */
		public void valueChanged(final ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()){
				if (allUsersList.getSelectedIndex() == -1) {
					bnAddUser.setEnabled(false);
				} else {
					bnAddUser.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Enables Remove User while a selected user is highlighted in an editable dialog.
	 */
	private class SelectedUserListSelectionHandler implements ListSelectionListener {
		/**
		 * {@inheritDoc}
		 */
		public void valueChanged(final ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()){
				if (selectedUsersList.getSelectedIndex() == -1) {
					bnRemoveUser.setEnabled(false);
				} else {
					bnRemoveUser.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Enables Add Group while an available group is selected in an editable dialog.
	 */
	private class AllGroupListSelectionHandler implements ListSelectionListener {
		/**
		 * {@inheritDoc}
		 */
		public void valueChanged(final ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()){
				if (allGroupsList.getSelectedIndex() == -1) {
					bnAddGroup.setEnabled(false);
				} else {
					bnAddGroup.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Enables Remove Group while a selected group is highlighted in an editable dialog.
	 */
	private class SelectedGroupListSelectionHandler implements ListSelectionListener {
		/**
		 * {@inheritDoc}
		 */
		public void valueChanged(final ListSelectionEvent e) {
			if (isEditable() && !e.getValueIsAdjusting()){
				if (selectedGroupsList.getSelectedIndex() == -1) {
					bnRemoveGroup.setEnabled(false);
				} else {
					bnRemoveGroup.setEnabled(true);
				}
			}
		}
	}

		
	/**
	 * Private class - action listener for add columns button.
	 */
	private class AddColumnsActionListener implements ActionListener {
		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(final ActionEvent e) {
			// Moves each highlighted column from the available model to the selected model; the
			// contains check keeps one copy of each column in the selected list.
			if (!allColumnsModel.isEmpty()) {
				Object[] selTab = allColumnsList.getSelectedValues();
				for (int i=0; i < selTab.length; i++) {
					Object col = selTab[i];
					// If the column is already selected, it is left in the available list
					// unchanged.
					if (!selectedColumnsModel.contains(col)) {						
						selectedColumnsModel.addElement(col);
						allColumnsModel.removeElement(col);						
					}
				}
			}
		}
	}
	
	/**
	 * Private class - action listener for remove columns button.
	 */
	private class RemoveColumnsActionListener implements ActionListener {
		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(final ActionEvent e) {
			// Moves highlighted columns back to the available model, skipping any that model
			// already holds.
			if (!selectedColumnsModel.isEmpty()) {
				Object[] selTab = selectedColumnsList.getSelectedValues();
				for (int i=0; i < selTab.length; i++) {
					Object col = selTab[i];
					// A column that is already available stays in the selected list, so the two
					// models never share an item.
					if (!allColumnsModel.contains(col)) {
						allColumnsModel.addElement(col);
						selectedColumnsModel.removeElement(col);
					}
				}
			}
		}	
	}
	
	/**
	 * Moves highlighted owners into the selected users model, skipping ones it already contains.
	 */
	private class AddUsersActionListener implements ActionListener {
		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(final ActionEvent e) {
			if (!allUsersModel.isEmpty()) {
				Object[] selTab = allUsersList.getSelectedValues();
				for (int i=0; i < selTab.length; i++) {
					Object col = selTab[i];
					if (!selectedUsersModel.contains(col)) {						
						selectedUsersModel.addElement(col);
						allUsersModel.removeElement(col);						
					}
				}
			}
		}
	}
	
	/**
	 * Moves highlighted owners back to the available users model, skipping ones already there.
	 */
	private class RemoveUsersActionListener implements ActionListener {
		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(final ActionEvent e) {
			if (!selectedUsersModel.isEmpty()) {
				Object[] selTab = selectedUsersList.getSelectedValues();
				for (int i=0; i < selTab.length; i++) {
					Object col = selTab[i];
					if (!allUsersModel.contains(col)) {
						allUsersModel.addElement(col);
						selectedUsersModel.removeElement(col);
					}
				}
			}
		}	
	}
	
	/**
	 * Moves highlighted user groups into the selected groups model, skipping duplicates.
	 */
	private class AddGroupsActionListener implements ActionListener {
		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(final ActionEvent e) {
			if (!allGroupsModel.isEmpty()) {
				Object[] selTab = allGroupsList.getSelectedValues();
				for (int i=0; i < selTab.length; i++) {
					Object col = selTab[i];
					if (!selectedGroupsModel.contains(col)) {						
						selectedGroupsModel.addElement(col);
						allGroupsModel.removeElement(col);						
					}
				}
			}
		}
	}
	
	/**
	 * Moves highlighted user groups back to the available groups model, skipping duplicates.
	 */
	private class RemoveGroupsActionListener implements ActionListener {
		/**
		 * {@inheritDoc}
		 */
		public void actionPerformed(final ActionEvent e) {
			if (!selectedGroupsModel.isEmpty()) {
				Object[] selTab = selectedGroupsList.getSelectedValues();
				for (int i=0; i < selTab.length; i++) {
					Object col = selTab[i];
					if (!allGroupsModel.contains(col)) {
						allGroupsModel.addElement(col);
						selectedGroupsModel.removeElement(col);
					}
				}
			}
		}	
	}
	
	/**
	 * Mirrors the chosen schema's owner into the read-only owner field; with no selection the
	 * field keeps its old text.
	 */
	public class SchemeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			SchemaUDBv81 scheme = (SchemaUDBv81) cbScheme.getSelectedItem();
			// If the schema has no owner, the NullPointerException from toString is caught and the
			// field is blanked.
			try {
				if (scheme != null) {
					tfOwner.setText(scheme.getOwner().toString());
				}
			} catch (NullPointerException npe) {
				tfOwner.setText("");
			}
		}
	}
	
	/**
	 * Builds the sort-order tab: an empty JTable in a scroll pane 395 pixels wide and
	 * preferredHeight tall; the table gets its model later in initColumnsSortOrder.
	 */
	protected void initColumnsView(int preferredHeight) {
		columnsView = new JPanel(new BorderLayout());
		getPane().addTab(Messages.getString("IndexPropertyDialogUDBv81.ColumnsSortOrder"), columnsView);
		columnsTable = new JTable();

		SimpleAttributeSet attrs = new SimpleAttributeSet();
		StyleConstants.setAlignment(attrs, StyleConstants.ALIGN_LEFT);
		
		// BorderLayout lets the scroll pane fill the whole tab.
		JScrollPane scrollPane = new JScrollPane(columnsTable);
		scrollPane.setPreferredSize(new Dimension(395, preferredHeight));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		columnsView.add(scrollPane);
	}
	
	/**
	 * The model is built from the underlying Index rather than from the proxy, and the table's
	 * second column (index 1) is handed to the model's setUpSortOrderColumn.
	 */
	protected void initColumnsSortOrder() {
		sortModel  = new ColumnsSortOrderModel((Index)index.getObject());
		columnsTable.setModel(sortModel);
		sortModel.setUpSortOrderColumn(columnsTable.getColumnModel().getColumn(1));
	}

	/**
	 * Copies each row's sort order from the table model onto the matching Column of the underlying
	 * Index, looked up by the row's object id.
	 */
	protected void applyColumnsSortOrder() {
		Iterator iter = sortModel.getColumnsSortOrederColl().iterator();
		Index ind = ((Index)index.getObject());

		while(iter.hasNext()) {
			ColumnsSortOrderModel.ColumnNode ndCol = (ColumnsSortOrderModel.ColumnNode) iter.next();
			// Rows whose id no longer resolves to an element of the Index are skipped.
			Column att = (Column) ind.getElementByID(ndCol.objectId);
			if(att != null) {
				ind.setColumnSortOrder(att, ndCol.sortOrder);
			}
		}
	}
}
