/*
 * Lets one database user or role be granted privileges on the objects of a storage design. The
 * left side lists design objects of a chosen category that have no stored permission for that
 * grantee. The right side lists objects that do have one, together with the privileges granted on
 * the selected object. At construction each object is sorted to one side by looking up its
 * PermissionsOracle entry. The user then moves objects and privilege names between lists, which
 * edits only in-memory PrivilegedObject and Privilege records until Apply or OK runs
 * savePermissions. The right-hand lists are shared fields that the table models, renderers and
 * listeners all read, so their contents and the current table selection must stay in step.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.DirectoryOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ExternalTableSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.FunctionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PackageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotSetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StoredProcedureOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/** This dialog is used to edit Permissions' members 
 * 
 * 
 */
public class UserAndRolePermissionsDialogOracle extends CustomDialog {

	private static final long serialVersionUID = 2832957674589015374L;
	/**
	 * Localized category names shown in the left-hand combo box. loadAllObjectsPanelList and
	 * AddObjectActionListener compare the selected item against these strings to decide which list
	 * is active, so each must match the entry getObjectsNames adds.
	 */
	private final String TABLES = Messages.getString("UserAndRolePermissionsDialogOracle.Tables"); //$NON-NLS-1$
	private final String VIEWS = Messages.getString("UserAndRolePermissionsDialogOracle.Views"); //$NON-NLS-1$
	private final String SNAPSHOTS = Messages.getString("UserAndRolePermissionsDialogOracle.Snapshots"); //$NON-NLS-1$
	private final String SEQUENCES = Messages.getString("UserAndRolePermissionsDialogOracle.Sequences"); //$NON-NLS-1$
	private final String PROCEDURES = Messages.getString("UserAndRolePermissionsDialogOracle.Procedures"); //$NON-NLS-1$
	private final String DIRECTORIES = Messages.getString("UserAndRolePermissionsDialogOracle.Directories"); //$NON-NLS-1$
	private final String STRUCT_TYPES = Messages.getString("UserAndRolePermissionsDialogOracle.StructuredTypes"); //$NON-NLS-1$
	private final String COLLECTION_TYPES = Messages.getString("UserAndRolePermissionsDialogOracle.CollectionTypes"); //$NON-NLS-1$
	private final String EXT_TABLES = Messages.getString("UserAndRolePermissionsDialogOracle.ExternalTables"); //$NON-NLS-1$
	private final String COLUMNS = Messages.getString("UserAndRolePermissionsDialogOracle.Columns"); //$NON-NLS-1$

	/**
	 * First filter choice. filterTypeField turns it into an empty pattern that passes every row,
	 * the multi-selection listener tests for it to decide whether to offer privileges, and
	 * savePermissions selects it before walking the table rows.
	 */
	public final String CLEAR_FILTER = " "; //$NON-NLS-1$
	/**
	 * Short type codes that SelectedObjectsModel returns for the Type column and that
	 * getObjectTypesList offers as filter choices. The filter matches them as anchored prefixes of
	 * column 0, so both uses must keep the same strings.
	 */
	public final String TABLE_T = "table"; //$NON-NLS-1$
	public final String VIEW_T = "view"; //$NON-NLS-1$
	public final String M_VIEW_T = "mview"; //$NON-NLS-1$
	public final String SEQUENCE_T = "seq"; //$NON-NLS-1$
	public final String PACKAGE_T = "pkg"; //$NON-NLS-1$
	public final String PROCEDURE_T = "proc"; //$NON-NLS-1$
	public final String FUNCTION_T = "func"; //$NON-NLS-1$
	public final String DIRECTORY_T = "dir"; //$NON-NLS-1$
	public final String STRUCT_TYPE_T = "str_t"; //$NON-NLS-1$
	public final String COLL_TYPE_T = "col_t"; //$NON-NLS-1$
	public final String EXT_TABLE_T = "ext_t"; //$NON-NLS-1$
	public final String COLUMN_T = "col"; //$NON-NLS-1$

	/**
	 * The user or role being edited. It is held as Object and cast to StorageObject, UserOracle or
	 * RoleOracle where a lookup or binding needs it.
	 */
	private Object storageObject;
	private StorageDesignOracle storageDesign;

	private JButton bnOK, bnApply, bnCancel;
	private final JPanel generalPanel;
	private JTable privilegedObjectsTable, privilegedObjectPrivilegesTable;

	private JButton buttonObjectAdd;
	private JButton buttonObjectRemove;
	private JButton buttonPrivilegeAdd;
	private JButton buttonPrivilegeRemove;
	private JPanel allObjectsPanel, privilegesPanel, objectsPanel,
			objectPrivilegesListPanel;

	private JScrollPane tablesScrollPane, viewsScrollPane,
			sequencesScrollPane;
	private JScrollPane snapshotsScrollPane, proceduresScrollPane,
			directoriesScrollPane;
	private JScrollPane structuredTypesScrollPane, collectionTypesScrollPane,
			externalTablesScrollPane, columnsScrollPane;

	/**
	 * Window built lazily by getDialog on first use and reused by close and showDialog afterwards.
	 */
	private JDialog dialog;

	/**
	 * Left-hand models, one per category, holding objects with no stored permission for the
	 * grantee. The columns model differs from the rest: it is refilled for whichever table is
	 * selected in the tables list.
	 */
	private DefaultListModel allTablesPanelListModel, allViewsPanelListModel,
			allSnapshotsPanelListModel;
	private DefaultListModel allSequencesPanelListModel, allProceduresPanelListModel,
			allDirectoriesPanelListModel;
	private DefaultListModel allColumnsPanelListModel;
	private DefaultListModel allStructuredTypesPanelListModel,
			allCollectionTypesPanelListModel, allExternalTablesPanelListModel;

	private JList allTablesPanelList, allViewsPanelList, allSnapshotsPanelList;
	private JList allSequencesPanelList, allProceduresPanelList,
			allDirectoriesPanelList;
	private JList allColumnsPanelList;

	private JList allStructuredTypesPanelList, allCollectionTypesPanelList,
			allExternalTablesPanelList;

	/**
	 * Names of privileges that can still be added to the selected object or objects;
	 * loadAvailableObjectPrivileges rebuilds it on each selection of the objects table.
	 */
	private DefaultListModel availablePrivilegesModel;

	/**
	 * Objects currently selected in the objects table, rebuilt on each selection. The add and
	 * remove privilege actions apply to every entry, while the granted models and the hierarchy
	 * renderer only inspect the first.
	 */
	private ArrayList<PrivilegedObject> currentPrivilegedObjectList;
	/**
	 * Privilege picked in the granted table; RemovePrivilegeActionListener reassigns it for each
	 * row it removes.
	 */
	private Privilege currentPrivilege;
	private JList availablePrivilegesList;
	private JScrollPane availablePrivilegesScrollPane;

	/**
	 * Backing list of the objects table in model order, holding PrivilegedObject entries. Indices
	 * taken from the table are view indices and must go through convertRowIndexToModel before
	 * indexing this list while a filter is active.
	 */
	private List<Object> privilegedObjectsContainerList;
	/**
	 * Rows of the granted table. loadGrantedObjectProvileges fills it with the very Privilege
	 * instances held by the selected object, so check box edits in that table change the object
	 * directly.
	 */
	private List<Privilege> containerListPrivileges;

	private TableProxySetOracle tablesSet = null;
	private TableViewProxySetOracle viewSet = null;
	private SnapshotSetOracle snapshotSet = null;
	private SequenceSetOracle sequenceSet = null;
	private ApplicationView appView;
	private JTabbedPane tablesTPane;
	private JComboBox cmbObjects;
	private JComboBox cmbFilterType;
	/**
	 * Sorter on the objects table that carries the type filter set by filterTypeField.
	 */
	private TableRowSorter <SelectedObjectsModel> sorter;
	private JPanel objListPanel;

	/**
	 * Objects removed from the right-hand list. It accumulates over every removal and Apply run,
	 * and savePermissions drops the stored permission of each entry that is not listed again.
	 */
	private ArrayList<PrivilegedObject> objWithRevokedPrivs = new ArrayList<PrivilegedObject>();

	/**
	 * Build order matters. initLeftPanel creates the category models, the object buttons must
	 * exist before any list selection event, and initRightPanel loads permissions last because
	 * checkPermissions fills the left models and refreshes both right-hand tables.
	 */
	public UserAndRolePermissionsDialogOracle(ApplicationView appView,StorageDesign storageDesign,StorageObject storageObject) {

		super(appView);

		this.storageDesign = (StorageDesignOracle) storageDesign;
		this.appView = appView;
		this.storageObject = storageObject;
		generalPanel = new JPanel();
		generalPanel.setLayout(new BorderLayout());
		generalPanel.setPreferredSize(new Dimension(600, 500));
		initLeftPanel(generalPanel);

		initAllObjectsPanelAddRemoveButtons(generalPanel);

		// Builds the objects table and the privilege tables, then runs loadObjectsAndPrivileges,
		// which needs every model and table created above.
		initRightPanel(generalPanel, storageObject);

		initBottomPanel(generalPanel);

		add(generalPanel, BorderLayout.CENTER);

	}

	/**
	 * OK saves and closes, Apply saves and stays open, and Cancel closes without saving, so
	 * in-memory moves are discarded on Cancel.
	 */
	private void initBottomPanel(JPanel generalPanel) {
		JPanel bottomPanel = new JPanel();
		bottomPanel.setBorder(BorderFactory.createEtchedBorder());

		bnOK = new JButton(Messages.getString("UserAndRolePermissionsDialogOracle.OK")); //$NON-NLS-1$
		bnOK.addActionListener(new OKAction());
		bnOK.setMnemonic(KeyEvent.VK_O);
		bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bottomPanel.add(bnOK);

		bnApply = new JButton(Messages.getString("UserAndRolePermissionsDialogOracle.Apply")); //$NON-NLS-1$
		bnApply.addActionListener(new ApplyAction());
		bnApply.setMnemonic(KeyEvent.VK_A);
		bnApply.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bottomPanel.add(bnApply);

		bnCancel = new JButton(Messages.getString("UserAndRolePermissionsDialogOracle.Cancel")); //$NON-NLS-1$
		bnCancel.setMnemonic(KeyEvent.VK_C);
		bnCancel.addActionListener(new CancelAction());
		bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bottomPanel.add(bnCancel);

		generalPanel.add(bottomPanel, BorderLayout.SOUTH);

	}

	/**
	 * Editing is off in viewer mode or when only the logical model is loaded.
	 */
	@Override
	protected boolean isEditable() {
		return !ApplicationView.IS_VIEWER && !ApplicationView.LOGICAL_MODEL_ONLY;
	}

	/**
	 * Puts the object add and remove buttons in the second of four grid rows between the two
	 * sides. Both start disabled: the add button is enabled by the left-hand list listeners and
	 * the remove button by the objects table listener.
	 */
	private void initAllObjectsPanelAddRemoveButtons(JPanel panel)
	{

		JPanel addRemoveButtonPanel = new JPanel(new GridLayout(4, 1));
		addRemoveButtonPanel.setPreferredSize(new Dimension(35, 500));
		JPanel addRemoveButtonInnerPanel = new JPanel();
		JPanel addRemoveButtonInnerPanel2 = new JPanel(new BorderLayout());

		GUIConfiguration guiCfg = GUIConfiguration.getInstance();

		buttonObjectAdd = new JButton(guiCfg.getIcon("MOVE_RIGHT_ICON", 16));
		buttonObjectAdd.addActionListener(new AddObjectActionListener());
		buttonObjectAdd.setEnabled(false);
		buttonObjectAdd.setToolTipText(Messages.getString("UserAndRolePermissionsDialogOracle.Add")); //$NON-NLS-1$
		buttonObjectRemove = new JButton(guiCfg.getIcon("MOVE_LEFT_ICON", 16));
		buttonObjectRemove.setEnabled(false);
		buttonObjectRemove
				.addActionListener(new RemoveObjectActionListener());
		
		buttonObjectRemove.setToolTipText(Messages.getString("UserAndRolePermissionsDialogOracle.Remove")); //$NON-NLS-1$

		buttonObjectAdd.setPreferredSize(new Dimension(32, 32));
		buttonObjectRemove.setPreferredSize(buttonObjectAdd
				.getPreferredSize());
		addRemoveButtonInnerPanel2.add(buttonObjectAdd,BorderLayout.NORTH);
		addRemoveButtonInnerPanel2.add(buttonObjectRemove,BorderLayout.CENTER);
		addRemoveButtonInnerPanel.add(addRemoveButtonInnerPanel2);

		addRemoveButtonPanel.add(new JPanel());
		
		addRemoveButtonPanel.add(addRemoveButtonInnerPanel);

		addRemoveButtonPanel.add(new JPanel());
		addRemoveButtonPanel.add(new JPanel());
		panel.add(addRemoveButtonPanel, BorderLayout.CENTER);
	}

	/**
	 * Builds the privilege move buttons beside the available list. It writes into privilegesPanel,
	 * so initAvailablePrivileges must create that panel before calling it.
	 */
	private void initPrivilegesAddRemoveButtons() {

		JPanel addRemovePrivilegesButtonPanel = new JPanel(new GridLayout(3, 1));
		JPanel addRemovePrivilegesButtonInnerPanel = new JPanel();
		JPanel addRemovePrivilegesButtonInnerPanel2 = new JPanel(new BorderLayout());

		GUIConfiguration guiCfg = GUIConfiguration.getInstance();

		buttonPrivilegeAdd = new JButton(guiCfg.getIcon("MOVE_RIGHT_ICON", 16));
		buttonPrivilegeAdd
				.addActionListener(new AddPrivilegeActionListener());
		buttonPrivilegeAdd.setEnabled(false);
		buttonPrivilegeAdd.setToolTipText(Messages.getString("UserAndRolePermissionsDialogOracle.Add")); //$NON-NLS-1$
		buttonPrivilegeRemove = new JButton(guiCfg.getIcon("MOVE_LEFT_ICON", 16));
		buttonPrivilegeRemove.setEnabled(false);
		buttonPrivilegeRemove
				.addActionListener(new RemovePrivilegeActionListener());
		buttonPrivilegeRemove.setToolTipText(Messages.getString("UserAndRolePermissionsDialogOracle.Remove")); //$NON-NLS-1$

		buttonPrivilegeAdd.setPreferredSize(new Dimension(32, 32));
		buttonPrivilegeRemove.setPreferredSize(buttonPrivilegeAdd
				.getPreferredSize());
		addRemovePrivilegesButtonInnerPanel2.add(buttonPrivilegeAdd,BorderLayout.NORTH);
		addRemovePrivilegesButtonInnerPanel2.add(buttonPrivilegeRemove,BorderLayout.CENTER);
		addRemovePrivilegesButtonInnerPanel.add(addRemovePrivilegesButtonInnerPanel2);

		addRemovePrivilegesButtonPanel.add(new JPanel());
		addRemovePrivilegesButtonPanel
				.add(addRemovePrivilegesButtonInnerPanel);
		addRemovePrivilegesButtonPanel.add(new JPanel());
		privilegesPanel.add(addRemovePrivilegesButtonPanel, BorderLayout.EAST);
	}

	/**
	 * Builds the left side: a category combo box above a panel whose single child is swapped to
	 * that category's list.
	 */
	private void initLeftPanel(JPanel leftPanel) {
		allObjectsPanel = new JPanel();
		allObjectsPanel.setLayout(new BorderLayout());
		allObjectsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("UserAndRolePermissionsDialogOracle.AvailableObjects"))); //$NON-NLS-1$

		objListPanel = new JPanel();
		objListPanel.setLayout(new BorderLayout());

		cmbObjects = new JComboBox<>(getObjectsNames().toArray());
		cmbObjects.setPreferredSize(new Dimension(130, 20));
		cmbObjects.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				// Reacts only to SELECTED events. A combo change also fires DESELECTED for the old
				// item, which would otherwise swap the panel a second time.
				if (itemEvent.getStateChange() == ItemEvent.SELECTED)
					loadAllObjectsPanelList();
			}
		});

		JPanel cmbPnl = new JPanel(new SpringLayout());
		cmbPnl.setPreferredSize(new Dimension(180, 30));
		cmbPnl.add(cmbObjects);
		CommonUtil.setObjectConstraints((SpringLayout) cmbPnl.getLayout(), cmbObjects, 5, 1);

		objListPanel.setPreferredSize(new Dimension(180, 400));
		initAllObjectsPanelList();
		// Shows the first category's list at once, because the initial selection of the combo box
		// fires no item event.
		loadAllObjectsPanelList();

		allObjectsPanel.add(cmbPnl, BorderLayout.NORTH);
		allObjectsPanel.add(objListPanel, BorderLayout.CENTER);
		leftPanel.add(allObjectsPanel, BorderLayout.WEST);
	}

	/**
	 * Creates one list and scroll pane per category. Tables and their columns share a tabbed pane,
	 * with tab 0 for tables and tab 1 for columns, and AddObjectActionListener relies on those
	 * indices. The other categories are placed directly in the panel by loadAllObjectsPanelList.
	 */
	private void initAllObjectsPanelList() {
		tablesTPane = new JTabbedPane();
		tablesTPane.setPreferredSize(new Dimension(180, 432));

		allTablesPanelListModel = new DefaultListModel();
		allTablesPanelList = new JList(allTablesPanelListModel);
		tablesScrollPane = new JScrollPane(allTablesPanelList);
		tablesScrollPane.setPreferredSize(new Dimension(180, 432));
		// Selecting a table refills the columns tab with that table's columns, so the columns tab
		// always reflects the current table selection.
		allTablesPanelList.getSelectionModel().addListSelectionListener(
				new allObjectsPanelSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Cleared first so that columns of a previously selected table do not
						// remain once the selection moves or is removed.
						allColumnsPanelListModel.clear();
						if (allTablesPanelList.getSelectedIndex() == -1) {
							buttonObjectAdd.setEnabled(false);
						} else {
							initColumns((TableProxyOracle) allTablesPanelListModel
									.get(allTablesPanelList
											.getSelectedIndex()));
							buttonObjectAdd.setEnabled(true);
						}
					}
				});

		tablesTPane.addTab(TABLES, tablesScrollPane);

		allColumnsPanelListModel = new DefaultListModel();
		allColumnsPanelList = new JList(allColumnsPanelListModel);
		// Renders only the column name, since the list holds columns of a single table.
		allColumnsPanelList.setCellRenderer(new ColumnsCellRenderer());
		columnsScrollPane = new JScrollPane(allColumnsPanelList);
		columnsScrollPane.setPreferredSize(new Dimension(180, 400));
		allColumnsPanelList.getSelectionModel().addListSelectionListener(
				new allObjectsPanelSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (allColumnsPanelList.getSelectedIndex() == -1) {
							buttonObjectAdd.setEnabled(false);
						} else {
							buttonObjectAdd.setEnabled(true);
						}
					}
				});
		tablesTPane.addTab(COLUMNS, columnsScrollPane);

		allViewsPanelListModel = new DefaultListModel();
		allViewsPanelList = new JList(allViewsPanelListModel);
		viewsScrollPane = new JScrollPane(allViewsPanelList);
		viewsScrollPane.setPreferredSize(new Dimension(180, 432));
		allViewsPanelList.getSelectionModel().addListSelectionListener(
				new allObjectsPanelSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (allViewsPanelList.getSelectedIndex() == -1) {
							buttonObjectAdd.setEnabled(false);
						} else {
							buttonObjectAdd.setEnabled(true);
						}
					}
				});

		allSequencesPanelListModel = new DefaultListModel();
		allSequencesPanelList = new JList(allSequencesPanelListModel);
		sequencesScrollPane = new JScrollPane(allSequencesPanelList);
		sequencesScrollPane.setPreferredSize(new Dimension(180, 400));
		allSequencesPanelList.getSelectionModel().addListSelectionListener(
				new allObjectsPanelSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (allSequencesPanelList.getSelectedIndex() == -1) {
							buttonObjectAdd.setEnabled(false);
						} else {
							buttonObjectAdd.setEnabled(true);
						}
					}
				});

		allSnapshotsPanelListModel = new DefaultListModel();
		allSnapshotsPanelList = new JList(allSnapshotsPanelListModel);
		snapshotsScrollPane = new JScrollPane(allSnapshotsPanelList);
		snapshotsScrollPane.setPreferredSize(new Dimension(180, 400));

		allSnapshotsPanelList.getSelectionModel().addListSelectionListener(
				new allObjectsPanelSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (allSnapshotsPanelList.getSelectedIndex() == -1) {
							buttonObjectAdd.setEnabled(false);
						} else {
							buttonObjectAdd.setEnabled(true);
						}
					}
				});

		allProceduresPanelListModel = new DefaultListModel();
		allProceduresPanelList = new JList(allProceduresPanelListModel);
		proceduresScrollPane = new JScrollPane(allProceduresPanelList);
		proceduresScrollPane.setPreferredSize(new Dimension(180, 400));
		allProceduresPanelList.getSelectionModel().addListSelectionListener(
				new allObjectsPanelSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (allProceduresPanelList.getSelectedIndex() == -1) {
							buttonObjectAdd.setEnabled(false);
						} else {
							buttonObjectAdd.setEnabled(true);
						}
					}
				});

		allDirectoriesPanelListModel = new DefaultListModel();
		allDirectoriesPanelList = new JList(allDirectoriesPanelListModel);
		directoriesScrollPane = new JScrollPane(allDirectoriesPanelList);
		directoriesScrollPane.setPreferredSize(new Dimension(180, 400));
		allDirectoriesPanelList.getSelectionModel().addListSelectionListener(
				new allObjectsPanelSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (allDirectoriesPanelList.getSelectedIndex() == -1) {
							buttonObjectAdd.setEnabled(false);
						} else {
							buttonObjectAdd.setEnabled(true);
						}
					}
				});

		allStructuredTypesPanelListModel = new DefaultListModel();
		allStructuredTypesPanelList = new JList(allStructuredTypesPanelListModel);
		structuredTypesScrollPane = new JScrollPane(allStructuredTypesPanelList);
		structuredTypesScrollPane.setPreferredSize(new Dimension(180, 400));
		allStructuredTypesPanelList.getSelectionModel()
				.addListSelectionListener(new allObjectsPanelSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (allStructuredTypesPanelList.getSelectedIndex() == -1) {
							buttonObjectAdd.setEnabled(false);
						} else {
							buttonObjectAdd.setEnabled(true);
						}
					}
				});

		allCollectionTypesPanelListModel = new DefaultListModel();
		allCollectionTypesPanelList = new JList(allCollectionTypesPanelListModel);
		collectionTypesScrollPane = new JScrollPane(allCollectionTypesPanelList);
		collectionTypesScrollPane.setPreferredSize(new Dimension(180, 400));
		allCollectionTypesPanelList.getSelectionModel()
				.addListSelectionListener(new allObjectsPanelSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (allCollectionTypesPanelList.getSelectedIndex() == -1) {
							buttonObjectAdd.setEnabled(false);
						} else {
							buttonObjectAdd.setEnabled(true);
						}
					}
				});

		allExternalTablesPanelListModel = new DefaultListModel();
		allExternalTablesPanelList = new JList(allExternalTablesPanelListModel);
		externalTablesScrollPane = new JScrollPane(allExternalTablesPanelList);
		externalTablesScrollPane.setPreferredSize(new Dimension(180, 400));
		allExternalTablesPanelList.getSelectionModel()
				.addListSelectionListener(new allObjectsPanelSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (allExternalTablesPanelList.getSelectedIndex() == -1) {
							buttonObjectAdd.setEnabled(false);
						} else {
							buttonObjectAdd.setEnabled(true);
						}
					}
				});

	}

	/**
	 * Swaps the visible list to match the combo box, and updateUI repaints the panel after the
	 * child change. A name that matches no category leaves the panel empty.
	 */
	private void loadAllObjectsPanelList() {
		objListPanel.removeAll();
		String iname = (String) cmbObjects.getSelectedItem();
		if (iname.equals(TABLES)) {
			objListPanel.add(tablesTPane);
		}else if (iname.equals(VIEWS)) {
			objListPanel.add(viewsScrollPane);
		}else if (iname.equals(SNAPSHOTS)) {
			objListPanel.add(snapshotsScrollPane);
		}else if (iname.equals(SEQUENCES)) {
			objListPanel.add(sequencesScrollPane);
		}else if (iname.equals(PROCEDURES)) {
			objListPanel.add(proceduresScrollPane);
		}else if (iname.equals(DIRECTORIES)) {
			objListPanel.add(directoriesScrollPane);
		}else if (iname.equals(STRUCT_TYPES)) {
			objListPanel.add(structuredTypesScrollPane);
		}else if (iname.equals(COLLECTION_TYPES)) {
			objListPanel.add(collectionTypesScrollPane);
		}else if (iname.equals(EXT_TABLES)) {
			objListPanel.add(externalTablesScrollPane);
		}

		objListPanel.updateUI();
	}

	/**
	 * Linear search of the design's permission set for the entry that grants to the given user or
	 * role on obj. Whole objects match by identity against each object getter. A column instead
	 * matches an entry whose columns table has the same object ID as the column's table and whose
	 * plain or grant-option column list contains the column's name. The first match wins, and null
	 * means there is no stored permission.
	 */
	private PermissionsOracle getPermissionPerObject(StorageObject user,
			StorageObject obj) {
		Iterator iterator = storageDesign.getPermissionsSet().iterator();
		ColumnProxyOracle colProxy = null;
		if (obj instanceof ColumnProxyOracle) {
			colProxy = (ColumnProxyOracle) obj;
		}

		while (iterator.hasNext()) {

			
			PermissionsOracle perm = (PermissionsOracle) iterator.next();
			
			if (
					(perm.getUser() == user || perm.getRole() == user) && 											
				(	
				perm.getTable() == obj ||
					perm.getView() == obj ||
					perm.getProc() == obj ||
					perm.getFunctionOracle() == obj ||
					perm.getPackage() == obj ||
					perm.getSequence() == obj ||
					perm.getSnapshot() == obj ||
					perm.getDirectoryOracle() == obj ||
					perm.getStructuredTypeOracle() == obj ||
					perm.getCollectionTypeOracle() == obj ||
					perm.getExternalTableOracle() == obj || 

					(colProxy!=null && 
					  perm.getColumnsTable()!=null && 
					  perm.getColumnsTable().getObjectID().equals(colProxy.getTableProxy().getObjectID()) &&
					(perm.getColumns().contains(colProxy.getName()) || 
							perm.getColumnsWithGrantOption().contains(colProxy.getName())	)
					)
				)

			)						
							return perm;
			
		}
		return null;
	}

	/**
	 * Sorts one design object into the dialog. Without a stored permission it joins the left model
	 * of its category; a column matches no branch there and is listed only on demand by
	 * initColumns(TableProxyOracle). With a permission, its comma-separated privilege strings are
	 * parsed into Privilege records and the object is appended to the right-hand list.
	 */
	private void checkPermissions(Object obj) {
		PermissionsOracle perm = getPermissionPerObject((StorageObject) storageObject, ((StorageObject)obj));
		if (perm == null) {
			
			if (obj instanceof TableProxyOracle) {
				allTablesPanelListModel.addElement((TableProxyOracle) obj);
			}
			else if (obj instanceof TableViewProxyOracle) {
				allViewsPanelListModel.addElement((TableViewProxyOracle) obj);
			}
			else if (obj instanceof SnapshotOracle) {
				allSnapshotsPanelListModel.addElement((SnapshotOracle) obj);
			}
			else if (obj instanceof SequenceOracle) {
				allSequencesPanelListModel.addElement((SequenceOracle) obj);
			}
			else if (obj instanceof StoredProcedureOracle || obj instanceof FunctionOracle || obj instanceof PackageOracle) {
				allProceduresPanelListModel.addElement(obj);
			}
			else if (obj instanceof DirectoryOracle) {
				allDirectoriesPanelListModel.addElement((DirectoryOracle) obj);
			}
			else if (obj instanceof StructuredTypeProxyOracle) {
				allStructuredTypesPanelListModel.addElement((StructuredTypeProxyOracle) obj);
			}
			else if (obj instanceof CollectionTypeProxyOracle) {
				allCollectionTypesPanelListModel.addElement((CollectionTypeProxyOracle) obj);
			}
			else if (obj instanceof ExternalTableOracle) {
				allExternalTablesPanelListModel.addElement((ExternalTableOracle) obj);
			}
		} else {
			if (perm != null) {
				privilegedObjectPrivilegesTable.updateUI();
				PrivilegedObject privilegedObject = new PrivilegedObject(obj);

				StringTokenizer tokens;
				ArrayList<Privilege> listPrivileges = new ArrayList<Privilege>();
				// Column privileges come from the column-specific accessors and carry only the
				// grant option flag, since hierarchy applies only to whole objects.
				if (obj instanceof ColumnProxyOracle) {
					StringTokenizer tokens2;
					tokens = new StringTokenizer(perm.getPrivs((ColumnProxyOracle)obj), ",");
					while (tokens.hasMoreTokens()) {
						String listStr =  tokens.nextToken().trim();
						Privilege privilege = new Privilege(listStr.trim());
						privilege.setName(listStr);
						listPrivileges.add(privilege);
					}	
					
					tokens2 = new StringTokenizer(perm.getPrivsWithGrantOption((ColumnProxyOracle)obj), ",");
					while (tokens2.hasMoreTokens()) {

						String listStr = tokens2.nextToken().trim();
						Privilege privilege = new Privilege(listStr.trim());
						privilege.setName(listStr);
						privilege.setGrantOption(true);
						listPrivileges.add(privilege);
					}								
					
				}else{
					// Example: a stored string "SELECT, UPDATE" yields two Privilege records,
					// SELECT and UPDATE, after each token is trimmed.
					tokens = new StringTokenizer(perm.getPrivileges(), ",");
					while (tokens.hasMoreTokens()) {
						String listStr =  tokens.nextToken().trim();
						Privilege privilege = new Privilege(listStr.trim());
						privilege.setName(listStr);
						listPrivileges.add(privilege);
					}	
					
					// A name that appears in both the plain and the grant-option string becomes
					// two separate Privilege records, the second flagged with the grant option.
					tokens = new StringTokenizer(perm.getPrivilegesWithGrantOption(), ",");
					while (tokens.hasMoreTokens()) {

						String listStr = tokens.nextToken().trim();
						Privilege privilege = new Privilege(listStr.trim());
						privilege.setName(listStr);
						privilege.setGrantOption(true);
						listPrivileges.add(privilege);
					}				
					
					// Names in the hierarchy string become further records flagged for hierarchy.
					tokens = new StringTokenizer(perm.getPrivilegesWithHierarchyOption(), ",");
					while (tokens.hasMoreTokens()) {

						String listStr =  tokens.nextToken().trim();
						Privilege privilege = new Privilege(listStr.trim());
						privilege.setName(listStr);
						privilege.setHierarchy(true);
						listPrivileges.add(privilege);
					}				
				}

				// The object keeps the parsed list itself, and the objects table then shows it as
				// a new row.
				privilegedObject.setPrivileges(listPrivileges);
				privilegedObjectsContainerList.add(privilegedObject);
				privilegedObjectsTable.updateUI();
			}
		}

	}

	/**
	 * Bubble sort done in place on the model. It compares the toString values after the first dot,
	 * so qualified names order by their unqualified part, and it stops early after a pass with no
	 * swap. Example: HR.ZONE and SALES.AREA compare as ZONE and AREA, so SALES.AREA moves first.
	 * It returns the model it was given.
	 */
	public DefaultListModel sort(DefaultListModel list) {
		boolean ordered = true;

		for (int i = 0; i < list.size() - 1; i++) {
			ordered = true;

			for (int j = 1; j < list.size() - i; j++) {
				String column1 = list.get(j).toString();
				String column2 = list.get(j - 1).toString();
				// compare by the part after the first '.'
				int position1 = column1.indexOf(".");
				int position2 = column2.indexOf(".");
				if (position1 > -1)
					column1 = column1.substring(position1 + 1, column1.length());
				if (position2 > -1)
					column2 = column2.substring(position2 + 1, column2.length());
				// Swaps j-1 and j: save j, remove it, insert a copy of j-1 at j, remove the old
				// j-1, and put the saved element there. Trace on [X, Y]: [X], then [X, X], then
				// [X], then [Y, X].
				if ((column1.toString().compareTo(column2.toString()) < 0)) {
					Object object = list.get(j);
					list.remove(j);
					list.add(j, list.get(j - 1));
					list.remove(j - 1);
					list.add(j - 1, object);
					ordered = false;
				}
			}

			if (ordered) {
				break;
			}
		}

		return list;
	}
	
	/**
	 * Each loader below routes every element through checkPermissions and then sorts the left
	 * model it filled. The right-hand list is not sorted, so its order follows the order of the
	 * load calls.
	 */
	private void initTables() {
		tablesSet = (TableProxySetOracle) storageDesign.getTableProxySet();
		for (Object element : tablesSet.getElements()) {
			checkPermissions(element);
		}
		
		sort(allTablesPanelListModel);
	}

	private void initViews() {
		viewSet = (TableViewProxySetOracle) storageDesign
				.getTableViewProxySet();
		for (Object view : viewSet.getElements()) {
			checkPermissions(view);
		}
		
		sort(allViewsPanelListModel);
	}

	private void initSnapshots() {
		snapshotSet = storageDesign.getSnapshotSet();
		for (Iterator iter = snapshotSet.iterator(); iter.hasNext();) {
			Object snapshot = iter.next();
			checkPermissions(snapshot);
		}
		sort(allSnapshotsPanelListModel);
	}

	private void initSequences() {
		sequenceSet = storageDesign.getSequenceSet();
		for (Iterator iter = sequenceSet.iterator(); iter.hasNext();) {
			Object sequence = iter.next();
			checkPermissions(sequence);
		}
		sort(allSequencesPanelListModel);
	}

	/**
	 * Packages, procedures and functions all land in one model and are sorted together.
	 */
	private void initStoredProcedures() {
		for (Iterator iter = storageDesign.getPackageSet().iterator(); iter
				.hasNext();) {
			Object pckg = iter.next();
			checkPermissions(pckg);
		}

		for (Iterator iter = storageDesign.getStoredProcedureSet().iterator(); iter
				.hasNext();) {
			Object sp = iter.next();
			checkPermissions(sp);
		}
		for (Iterator iter = storageDesign.getFunctionSet().iterator(); iter
				.hasNext();) {
			Object fn = iter.next();
			checkPermissions(fn);
		}
		sort(allProceduresPanelListModel);
	}

	private void initDirectories() {
		for (Iterator iter = storageDesign.getDirectorySet().iterator(); iter
				.hasNext();) {
			Object directory = iter.next();
			checkPermissions(directory);
		}
		sort(allDirectoriesPanelListModel);
	}

	private void initStructuredTypes() {
		for (Iterator iter = storageDesign.getStructuredTypeProxySet()
				.iterator(); iter.hasNext();) {
			Object sType = iter
					.next();
			checkPermissions(sType);
		}
		sort(allStructuredTypesPanelListModel);
	}

	private void initCollectionTypes() {
		for (Iterator iter = storageDesign.getCollectionTypeProxySet()
				.iterator(); iter.hasNext();) {
			Object cType = iter
					.next();
			checkPermissions(cType);
		}
		sort(allCollectionTypesPanelListModel);
	}

	/**
	 * External tables are read only from the 10g or 9i design subclasses.
	 */
	private void initExternalTables() {
		
		ExternalTableSetOracle extTables = null;
		if (storageDesign instanceof StorageDesignOraclev10g) {
			extTables = ((StorageDesignOraclev10g) storageDesign)
					.getExternalTableSet();
		} else if (storageDesign instanceof StorageDesignOraclev9i) {
			extTables = ((StorageDesignOraclev9i) storageDesign)
					.getExternalTableSet();
		} 		
		for (Iterator iter = extTables.iterator(); iter.hasNext();) {
			Object extTable = iter.next();
			checkPermissions(extTable);
		}
		sort(allExternalTablesPanelListModel);
	}

	/**
	 * Walks every column of every table so that columns with stored permissions reach the
	 * right-hand list. Columns without one match no branch in checkPermissions and are skipped
	 * here.
	 */
	private void initColumns() {
		tablesSet = (TableProxySetOracle) storageDesign.getTableProxySet();
		for (Iterator iter = tablesSet.getElements().iterator(); iter.hasNext();) {

			TableProxyOracle tPObj = (TableProxyOracle) iter.next();
			
			for (Object colPr : Arrays.asList(tPObj.getColumnProxies())) {
				
				checkPermissions(colPr);
			}
		}
	}

	/**
	 * Fills the columns tab for one table. It skips columns that already hold a stored permission
	 * or sit in the right-hand list, so a column never appears on both sides. A null table only
	 * sorts the current model.
	 */
	private void initColumns(TableProxyOracle tableProx) {
		if (tableProx != null) {
			for (Object colProxy : Arrays.asList(tableProx
					.getColumnProxies())) {
				if (getPermissionPerObject((StorageObject) storageObject, (StorageObject) colProxy) == null && !isListed(colProxy)) {
					allColumnsPanelListModel.addElement(colProxy);
				}
			}
		}
		sort(allColumnsPanelListModel);
	}

	/**
	 * Identity test of obj against the objects on the right-hand side.
	 */
	private boolean isListed(Object obj) {
		for (Object po : privilegedObjectsContainerList) {
			if (((PrivilegedObject) po).getObject() == obj) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the right side in order: the objects table, the available privileges, the granted
	 * privileges, and then the load of every object. Both tables must exist before the load,
	 * because checkPermissions refreshes them.
	 */
	private void initRightPanel(JPanel rightPanel, StorageObject storObject) {
		objectsPanel = new JPanel(new BorderLayout());

		objectsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("UserAndRolePermissionsDialogOracle.Objects"))); //$NON-NLS-1$
		objectsPanel.setPreferredSize(new Dimension(370, 400));

		initPrivilegedObjectInfo();
		initAvailablePrivileges();
		initGrantedObjectProvileges(storObject);

		loadObjectsAndPrivileges();
		rightPanel.add(objectsPanel, BorderLayout.EAST);

	}

	/**
	 * Objects table with multi-row selection and a type filter. Its selection listener drives the
	 * whole privilege editing area.
	 */
	private void initPrivilegedObjectInfo() {
		JPanel privilegedObjectInfoPanel = new JPanel(new BorderLayout());

		privilegedObjectsContainerList = new ArrayList<Object>();

		privilegedObjectsTable = new JTable(new SelectedObjectsModel());
		privilegedObjectsTable
				.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);		
		
		// The sorter gets its own SelectedObjectsModel instance. It reads the same shared list as
		// the table's model, so both report the same row count.
		sorter = new TableRowSorter<SelectedObjectsModel>(new SelectedObjectsModel());
		privilegedObjectsTable.setRowSorter(sorter);
		
		cmbFilterType = new JComboBox(getObjectTypesList().toArray());
		cmbFilterType.setPreferredSize(new Dimension(70, 20));
		cmbFilterType.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				filterTypeField();
			}
		});
		
		JLabel lblFListType = new JLabel(Messages.getString("UserAndRolePermissionsDialogOracle.FilterByType")); //$NON-NLS-1$
		lblFListType.setPreferredSize(new Dimension(185, 20));
		
		JPanel filterPnl = new JPanel(new SpringLayout());
		filterPnl.setPreferredSize(new Dimension(180, 30));
		filterPnl.add(cmbFilterType);
		filterPnl.add(lblFListType);
		CommonUtil.setLabelConstraints((SpringLayout) filterPnl.getLayout(), lblFListType, 1, 1);
		CommonUtil.setObjectConstraints((SpringLayout) filterPnl.getLayout(), cmbFilterType, 100, 1);
		
		// Fixed widths for the Type, Object and Privileges columns; setMaxWidth keeps them from
		// being widened.
		TableColumn column = privilegedObjectsTable.getColumnModel().getColumn(0);
		column.setWidth(35);
		column.setMaxWidth(35);

		column = privilegedObjectsTable.getColumnModel().getColumn(1);
		column.setWidth(148);
		column.setMaxWidth(148);

		column = privilegedObjectsTable.getColumnModel().getColumn(2);
		column.setWidth(185);
		column.setMaxWidth(185);

		privilegedObjectsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// With no selection the privilege lists are emptied and the privilege add and
				// object remove buttons are disabled.
				if (privilegedObjectsTable.getSelectedRow() == -1) {
					availablePrivilegesModel.clear();
					containerListPrivileges.clear();
					buttonPrivilegeAdd.setEnabled(false);
					buttonObjectRemove.setEnabled(false);
				} else {
					currentPrivilegedObjectList = new ArrayList<PrivilegedObject>();
					buttonObjectRemove.setEnabled(true);
					PrivilegedObject privilegedObject;
					int[] selectedRows;
					int i;
					// With several rows selected, the current list collects all of them and the
					// granted table is emptied. AddPrivilegeActionListener reads that empty table
					// as the sign to replace the selection's privileges rather than add to them.
					if (privilegedObjectsTable.getSelectedRowCount() > 1) {
						PrivilegedObject lastPrivObj = null;
						selectedRows = privilegedObjectsTable.getSelectedRows();
						for (i = 0; i < selectedRows.length; i++) {
							privilegedObject = (PrivilegedObject) privilegedObjectsContainerList.get(privilegedObjectsTable.convertRowIndexToModel(selectedRows[i]));
							currentPrivilegedObjectList.add(privilegedObject);
							lastPrivObj = privilegedObject;
						}							
						
						// Without a type filter the selection may mix types, so no privilege list
						// is offered. With a filter active, the full list for the last selected
						// object's type is shown via forceClear.
						if (((String) cmbFilterType.getSelectedItem()).equals(CLEAR_FILTER)) {
							availablePrivilegesModel.clear();
							containerListPrivileges.clear();
							buttonPrivilegeAdd.setEnabled(false);							
						}else {									
							loadAvailableObjectPrivileges(lastPrivObj, new ArrayList<Object>(), true);
							containerListPrivileges.clear();
						}					
					} else {
						// With one row selected, the view index is converted to a model index, its
						// privileges are loaded into the granted table, and the available list is
						// built from the names not yet granted.
						privilegedObject = (PrivilegedObject) privilegedObjectsContainerList.get(privilegedObjectsTable.convertRowIndexToModel(privilegedObjectsTable.getSelectedRow()));
						currentPrivilegedObjectList.add(privilegedObject);
						ArrayList<Object> array = loadGrantedObjectProvileges(privilegedObject);
						loadAvailableObjectPrivileges(privilegedObject, array, false);
					}
					
					// Selecting the first available privilege enables the add button through that
					// list's listener.
					availablePrivilegesList.getSelectionModel().setSelectionInterval(0, 0);
					privilegedObjectPrivilegesTable.updateUI();
					privilegedObjectPrivilegesTable.clearSelection();
				}
			}
		});

		JScrollPane scrollPane = new JScrollPane(privilegedObjectsTable);
		scrollPane.setPreferredSize(new Dimension(400, 180));
		privilegedObjectInfoPanel.add(filterPnl, BorderLayout.NORTH);
		privilegedObjectInfoPanel.add(scrollPane, BorderLayout.CENTER);
		objectsPanel.add(privilegedObjectInfoPanel, BorderLayout.NORTH);
	}

	/**
	 * Fills both sides from the design. Right-hand rows are appended in this call order, so tables
	 * come first and columns last.
	 */
	private void loadObjectsAndPrivileges() {
		initTables();
		initViews();
		initSnapshots();
		initSequences();
		initStoredProcedures();
		initDirectories();
		initStructuredTypes();
		initCollectionTypes();
		initExternalTables();
		initColumns();
	}

	/**
	 * Builds the available privileges list in the west of privilegesPanel, then the privilege move
	 * buttons in its east.
	 */
	private void initAvailablePrivileges() {
		objectPrivilegesListPanel = new JPanel(new BorderLayout());
		objectPrivilegesListPanel.setPreferredSize(new Dimension(100, 400));
		privilegesPanel = new JPanel(new BorderLayout());

		JPanel tempPanel = new JPanel(new BorderLayout());
		tempPanel.setBorder(BorderFactory
				.createTitledBorder(Messages.getString("UserAndRolePermissionsDialogOracle.AvailablePrivileges"))); //$NON-NLS-1$

		availablePrivilegesModel = new DefaultListModel();
		availablePrivilegesList = new JList(availablePrivilegesModel);

		availablePrivilegesScrollPane = new JScrollPane(availablePrivilegesList);
		availablePrivilegesScrollPane.setPreferredSize(new Dimension(110, 200));
		tempPanel.add(availablePrivilegesScrollPane);
		privilegesPanel.add(tempPanel, BorderLayout.WEST);

		objectPrivilegesListPanel.add(privilegesPanel, BorderLayout.WEST);

		initPrivilegesAddRemoveButtons();
		
		// The add button is enabled exactly when some available privilege is selected.
		availablePrivilegesList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (availablePrivilegesList.getSelectedIndex() == -1) {
					buttonPrivilegeAdd.setEnabled(false);
				} else {
					buttonPrivilegeAdd.setEnabled(true);
				}
			}
		});
		sort(availablePrivilegesModel);
	}

	/**
	 * Fills the available list with the privilege names valid for the object's type. With
	 * forceClear every name is listed; otherwise names already in grantedPrivilegesList are left
	 * out. Example: if the object already grants SELECT, SELECT is skipped and the rest are
	 * listed. An object of no listed type leaves the list empty.
	 */
	private void loadAvailableObjectPrivileges(PrivilegedObject privilegedObject, ArrayList<Object> grantedPrivilegesList, boolean forceClear) {

		String[] tPrivs = null;
		Object associatedObject = privilegedObject.getObject();

		if (associatedObject instanceof TableProxyOracle) {
			tPrivs = PermissionsOracle.getTablePrivilegesValues();
		}else if (associatedObject instanceof TableViewProxyOracle) {
			tPrivs = PermissionsOracle.getViewPrivilegesValues();
		}else if (associatedObject instanceof SnapshotOracle) {
			tPrivs = PermissionsOracle.getSnapshotPrivilegesValues();
		}else if (associatedObject instanceof SequenceOracle) {
			tPrivs = PermissionsOracle.getSeqPrivilegesValues();
		}else if (associatedObject instanceof StoredProcedureOracle) {
			tPrivs = PermissionsOracle.getProcedurePrivilegesValues();
		}else if (associatedObject instanceof PackageOracle) {
			tPrivs = PermissionsOracle.getPackagePrivilegesValues();
		}else if (associatedObject instanceof FunctionOracle) {
			// Functions use the same privilege values as stored procedures.
			tPrivs = PermissionsOracle.getProcedurePrivilegesValues();
		}else if (associatedObject instanceof DirectoryOracle) {
			tPrivs = PermissionsOracle.getDirectoryPrivilegesValues();
		}else if (associatedObject instanceof StructuredTypeProxyOracle) {
			tPrivs = PermissionsOracle.getStructuredTypePrivilegesValues();
		}else if (associatedObject instanceof CollectionTypeProxyOracle) {
			tPrivs = PermissionsOracle.getCollectionTypePrivilegesValues();
		}else if (associatedObject instanceof ExternalTableOracle) {
			tPrivs = PermissionsOracle.getExtTablesPrivilegesValues();
		}else if (associatedObject instanceof ColumnProxyOracle) {
			tPrivs = PermissionsOracle.getColumnPermissionsValues();
		}

		availablePrivilegesModel.clear();
		if (tPrivs != null){

			for (String privValue : Arrays.asList(tPrivs)) {
					
				// Trimmed so that names compare equal to the trimmed names parsed in
				// checkPermissions.
				privValue =privValue.trim();

				if (forceClear){
					availablePrivilegesModel.addElement(privValue);
				}
					else if (grantedPrivilegesList.size() == 0 || !grantedPrivilegesList.contains(privValue)) {
					availablePrivilegesModel.addElement(privValue);
				}

			}
		}
	}

	/**
	 * Copies the object's Privilege instances into the shared granted list shown by the granted
	 * table, and returns their names so the caller can filter the available list.
	 */
	private ArrayList<Object> loadGrantedObjectProvileges(
			PrivilegedObject privilegedObject) {
		Iterator iter;

		containerListPrivileges.clear();
		iter = privilegedObject.getPrivileges().iterator();
		ArrayList<Object> array = new ArrayList<Object>();

		while (iter.hasNext()) {
			Privilege privilege = (Privilege) iter.next();
			containerListPrivileges.add(privilege);
			array.add(privilege.getObject());
		}
		
		return array;
	}

	/**
	 * Builds the granted table with a model that depends on the grantee. A role gets Privilege and
	 * Hierarchy columns, and a user also gets a Grant column between them. The hierarchy column in
	 * both uses ColumnHierarchyRenderer.
	 */
	private void initGrantedObjectProvileges(StorageObject storObject) {
		JPanel grantedObjectPrivilegesListPanel = new JPanel(new BorderLayout());
		grantedObjectPrivilegesListPanel.setBorder(BorderFactory
				.createTitledBorder(Messages.getString("UserAndRolePermissionsDialogOracle.GrantedPrivileges"))); //$NON-NLS-1$

		TableColumn column;
		containerListPrivileges = new ArrayList<Privilege>();
		ColumnHierarchyRenderer vr =  new ColumnHierarchyRenderer();
		
		if (storObject instanceof RoleOracle) {
			privilegedObjectPrivilegesTable = new JTable(new RoleGrantedPrivilegessModel());
			column = privilegedObjectPrivilegesTable.getColumnModel().getColumn(0);
			TableColumn column2 = privilegedObjectPrivilegesTable.getColumnModel().getColumn(1);
			column.setWidth(162);
			column.setMaxWidth(162);
			column2.setWidth(52);
			column2.setMaxWidth(52);
			column2.setCellRenderer(vr);	
		}else if (storObject instanceof UserOracle){
			privilegedObjectPrivilegesTable = new JTable(new UserGrantedPrivilegessModel());
			column = privilegedObjectPrivilegesTable.getColumnModel().getColumn(0);
			TableColumn column2 = privilegedObjectPrivilegesTable.getColumnModel().getColumn(1);
			TableColumn column3 = privilegedObjectPrivilegesTable.getColumnModel().getColumn(2);
			column.setWidth(100);
			column.setMaxWidth(100);
			column2.setWidth(40);
			column2.setMaxWidth(40);
			column3.setWidth(52);
			column3.setMaxWidth(52);
			column3.setCellRenderer(vr);	
		}
		
		privilegedObjectPrivilegesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (privilegedObjectPrivilegesTable.getSelectedRow() == -1) {
					buttonPrivilegeRemove.setEnabled(false);
				} else {
					
					buttonPrivilegeRemove.setEnabled(true);
					// The row index is used directly because this table has no sorter, so view
					// rows equal positions in the granted list.
					currentPrivilege =  (Privilege) containerListPrivileges.get(privilegedObjectPrivilegesTable.getSelectedRow());
				}
			}
		});		


		JScrollPane grantedObjectPrivilegesScrollPane = new JScrollPane(privilegedObjectPrivilegesTable);
		grantedObjectPrivilegesScrollPane.setPreferredSize(new Dimension(192,
				100));
		grantedObjectPrivilegesListPanel.add(grantedObjectPrivilegesScrollPane,	BorderLayout.EAST);
		objectPrivilegesListPanel.add(grantedObjectPrivilegesListPanel,	BorderLayout.EAST);

		objectsPanel.add(objectPrivilegesListPanel, BorderLayout.CENTER);
	}

	/**
	 * Disposes the window created by getDialog.
	 */
	@Override
	protected void close() {
		getDialog().dispose();
	}

	/**
	 * Creates the modal, non-resizable window once, with this panel as its content, and reuses it
	 * afterwards. pack sizes it from the preferred sizes set on the panels.
	 */
	@Override
	protected Window getDialog() {
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(), Messages.getString("UserAndRolePermissionsDialogOracle.Permissions"));
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setModal(true);
		}
		return dialog;
	}

	/** Show Create/Edit Permission dialog */
	public void showDialog() {
		// The dialog is modal, so setVisible blocks until it is closed.
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
	}

	@Override
	protected String getHelpIndex() {
		return null;
	}

	/**
	 * Writes the right-hand list back to the design's permission set. Each object's stored
	 * permission is looked up: with none and no privileges the object is skipped, with none and
	 * some privileges a new permission is created and bound to the object and grantee, and an
	 * existing one is cleared and refilled. Removed objects that were not added back then lose
	 * their permission.
	 */
	protected void savePermissions() {
		PermissionsOracle permission = null;
		// Clears the filter first, since the loop below counts table rows but indexes the list
		// directly, and only with every row visible do the two agree.
		cmbFilterType.setSelectedItem(CLEAR_FILTER);
		
		PermissionsSetOracle set = storageDesign.getPermissionsSet();
		int count;
		PrivilegedObject privilegedObject;
		Object tempObj;
		StorageObject storageObj;
		for (count = 0; count < privilegedObjectsTable.getRowCount(); count++) {
			
			privilegedObject = (PrivilegedObject) privilegedObjectsContainerList.get(count);			
			tempObj = privilegedObject.getObject();
			storageObj = (StorageObject) tempObj;
		
			permission = getPermissionPerObject((StorageObject) storageObject, storageObj);

			
			// An object moved right but given no privileges produces no permission.
			if (permission == null && privilegedObject.getPrivileges().isEmpty()) continue;
			if (permission == null) { // new Permission	

				// generate a new Permission
				permission = set.createPermissions();								
								
									
				for (Iterator<Privilege> iter1 = privilegedObject.getPrivileges().iterator(); iter1.hasNext();) {
						
					Privilege perObj = (Privilege)iter1.next();
					
						// Column branch, which builds "COLUMN, PRIV" strings. Example: column
						// ENAME with UPDATE and no grant option gives colList "ENAME, UPDATE"
						// while colList2 stays "ENAME" without a comma, so only setColumnList is
						// called.
						if (tempObj instanceof ColumnProxyOracle) {
							ColumnProxyOracle colProxy = (ColumnProxyOracle)tempObj;						
							TableProxyOracle tableProxy = colProxy.getTableProxy();
							permission.setColumnsTable(tableProxy);
							
							String colList = "";
							String colList2 = "";
							colList = colList.concat(colProxy.getName());									
							colList2= colList2.concat(colProxy.getName());
														
								if (perObj.getGrantOption()){
									colList2 = colList2.concat(", ").concat((String) perObj.getObject());
								}else{
									colList = colList.concat(", ").concat((String) perObj.getObject());
								}	
								
								if(colList.indexOf(",")>-1){
									permission.setColumnList(colList);
								}
								if(colList2.indexOf(",")>-1){
									permission.setColumnListWithGrantOption(colList2);
								}						
							
							
						}else{								
						// Ties the new permission to the object by its type; procedures, functions
						// and packages each have their own setter.
						if (tempObj instanceof TableProxyOracle ) {
							permission.setTable( (TableProxyOracle) tempObj);
						}
							else if (tempObj instanceof TableViewProxyOracle) {
							permission.setView((TableViewProxyOracle) tempObj);
						}
							else if (tempObj instanceof SnapshotOracle) {
							permission.setSnapshot((SnapshotOracle) tempObj);
						}
							else if (tempObj instanceof SequenceOracle) {
							permission.setSequence((SequenceOracle) tempObj);
						}
							else if (tempObj instanceof StoredProcedureOracle) {
							permission.setProc((StoredProcedureOracle) tempObj);
						}
							else if (tempObj instanceof FunctionOracle) {
							permission.setFunctionOracle((FunctionOracle) tempObj);
						}
							else if (tempObj instanceof PackageOracle) {
							permission.setPackage((PackageOracle) tempObj);
						}
							else if (tempObj instanceof DirectoryOracle) {
							permission.setDirectoryOracle((DirectoryOracle) tempObj);
						}
							else if (tempObj instanceof StructuredTypeProxyOracle) {
							permission.setStructuredTypeOracle((StructuredTypeProxyOracle) tempObj);
						}
							else if (tempObj instanceof CollectionTypeProxyOracle) {
							permission.setCollectionTypeOracle((CollectionTypeProxyOracle) tempObj);
						}
							else if (tempObj instanceof ExternalTableOracle) {
							permission.setExternalTableOracle((ExternalTableOracle)tempObj );
						}
					 
								
							// Every privilege goes into the plain list, and the grant and
							// hierarchy flags also add it to the matching extra lists.
							permission.setPrivileges((String) perObj.getObject());			
								
							if (perObj.getGrantOption()){								
								permission.setPrivilegesWithGrantOption((String) perObj.getObject());
							}
							
							if (perObj.getHierarchy()){
								permission.setPrivilegesWithHierarchyOption((String) perObj.getObject());
							}
										
						
					}
					
								
		           // Binds the permission to the grantee, as user or role depending on what the
		           // dialog edits.
		           if (permission.getUser() == null || permission.getRole() == null) {							
						if (((StorageObject) storageObject) instanceof UserOracle){								
								permission.setUser((UserOracle)storageObject);
						}
						else if (storageObject instanceof RoleOracle){								
								permission.setRole((RoleOracle)storageObject);
								}	
					}					
					
				}																						
				
			
			} 
			else if (permission != null) {	

				// The existing permission is emptied and rebuilt from the current records, so
				// privileges removed in the dialog disappear. One left with no privileges stays in
				// the set, cleared.
				permission.clear();
				permission.clearColPermissions();

				for (Iterator<Privilege> iter1 = privilegedObject.getPrivileges().iterator(); iter1
						.hasNext();) {
					Privilege perObj = (Privilege) iter1.next();

					if (tempObj instanceof ColumnProxyOracle) {
						ColumnProxyOracle colProxy = (ColumnProxyOracle) tempObj;
						TableProxyOracle tableProxy = colProxy
								.getTableProxy();
						permission.setColumnsTable(tableProxy);

						String colList = "";
						String colList2 = "";
						colList = colList.concat(colProxy.getName());
						colList2 = colList2.concat(colProxy.getName());

						if (perObj.getGrantOption()) {
							colList2 = colList2.concat(", ").concat((String) perObj.getObject());
						} else {
							colList = colList.concat(", ").concat((String) perObj.getObject());
						}

						if (colList.indexOf(",") > -1) {
							permission.setColumnList(colList);
						}

						if (colList2.indexOf(",") > -1) {
							permission.setColumnListWithGrantOption(colList2);
						}
					} else {
						permission.setPrivileges((String) perObj.getObject());
						if (perObj.getGrantOption()) {
							permission.setPrivilegesWithGrantOption((String) perObj.getObject());
						}
						if (perObj.getHierarchy()) {
							permission.setPrivilegesWithHierarchyOption((String) perObj.getObject());
						}
					}
				}
			}
		
		}		
		
		// Drops the stored permission of each removed object unless that object was added back to
		// the right-hand list.
		for (Iterator<PrivilegedObject> iter = objWithRevokedPrivs.iterator(); iter.hasNext();) {
			PrivilegedObject privilegedObj = (PrivilegedObject)iter.next();
			StorageObject storageObj1 = (StorageObject)privilegedObj.getObject();
			if (!isListed(storageObj1))
				set.remove(getPermissionPerObject((StorageObject) storageObject, storageObj1));
		}
		
		
	}
	
	/**
	 * Applies the type filter to column 0. Clearing the selection first resets the privilege area
	 * through the selection listener. The pattern is anchored with ^, so "view" matches view rows
	 * but not "mview" rows. An invalid pattern returns early and keeps the previous filter.
	 */
	private void filterTypeField(){
		privilegedObjectsTable.clearSelection();
		RowFilter<SelectedObjectsModel,Object> rf = null;
		
		try {
			if (((String) cmbFilterType.getSelectedItem()).equals(CLEAR_FILTER)) {
				// The empty pattern matches every row, including rows whose type column is empty.
				rf = RowFilter.regexFilter("", 0);
			}else {
				
				rf = RowFilter.regexFilter( "^" + (String) cmbFilterType.getSelectedItem(), 0);
			}
		} catch (PatternSyntaxException e) {
			return;
		}
		sorter.setRowFilter(rf);

	}
	/**
	 * Category names in combo box order; the first is the one shown at start-up.
	 */
	private ArrayList<String> getObjectsNames(){
		ArrayList <String> objectsName = new ArrayList<String>();
		objectsName.add(TABLES);
		objectsName.add(VIEWS);	
		objectsName.add(SNAPSHOTS);
		objectsName.add(SEQUENCES);
		objectsName.add(PROCEDURES);
		objectsName.add(DIRECTORIES);
		objectsName.add(STRUCT_TYPES);
		objectsName.add(COLLECTION_TYPES);
		objectsName.add(EXT_TABLES);
		return objectsName;
	}

	/**
	 * Filter choices: the clear entry first, then the type codes returned by SelectedObjectsModel.
	 */
	private ArrayList<String> getObjectTypesList(){
		ArrayList <String> objectTypes = new ArrayList<String>();
		objectTypes.add(CLEAR_FILTER);
		objectTypes.add(TABLE_T);
		objectTypes.add(VIEW_T);
		objectTypes.add(M_VIEW_T);
		objectTypes.add(SEQUENCE_T);
		objectTypes.add(PACKAGE_T);
		objectTypes.add(PROCEDURE_T);
		objectTypes.add(FUNCTION_T);
		objectTypes.add(DIRECTORY_T);
		objectTypes.add(STRUCT_TYPE_T);
		objectTypes.add(COLL_TYPE_T);	
		objectTypes.add(EXT_TABLE_T);
		objectTypes.add(COLUMN_T);
		return objectTypes;
	}
	
	/**
	 * Read-only model of the right-hand list with three columns: type code, object, and
	 * comma-joined privilege names.
	 */
	private class SelectedObjectsModel extends AbstractTableModel {
		private static final long serialVersionUID = 2600753990274250235L;
		final String[] COL_NAMES = {
				Messages.getString("UserAndRolePermissionsDialogOracle.Type"),//$NON-NLS-1$
				Messages.getString("UserAndRolePermissionsDialogOracle.Object"),//$NON-NLS-1$	
				Messages.getString("UserAndRolePermissionsDialogOracle.PrivilegesPermissions")//$NON-NLS-1$
		};
	
		public SelectedObjectsModel() {
		}
	
		public int getColumnCount() {
			return COL_NAMES.length;
		}
	
		public int getRowCount() {
			return privilegedObjectsContainerList.size();
		}
	
		public String getColumnName(int colIndex) {
			return COL_NAMES[colIndex];
		}
		
			public void dataChanged() {
			fireTableDataChanged();
		}	
	
	
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;

		}
		
		/**
		 * The column class comes from the value in row 0.
		 */
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}
	
		public Object getValueAt(int rowIndex, int columnIndex) {
			PrivilegedObject privilegedObj = (PrivilegedObject)privilegedObjectsContainerList
					.get(rowIndex);
			
			// Type column. An object of no listed type shows an empty type and passes only the
			// clear filter.
			if (columnIndex == 0) {
				Object associatedObj = privilegedObj.getObject();
				
				if (associatedObj instanceof TableProxyOracle) {
					return TABLE_T;
				}
				else if (associatedObj instanceof TableViewProxyOracle) {
					return VIEW_T;
				}
				else if (associatedObj instanceof SnapshotOracle) {
					return M_VIEW_T;
				}
				else if (associatedObj instanceof SequenceOracle) {
					return SEQUENCE_T;
				}
				else if (associatedObj instanceof PackageOracle) {
					return PACKAGE_T;
				}
				else if (associatedObj instanceof StoredProcedureOracle) {
					return PROCEDURE_T;
				}
				else if (associatedObj instanceof FunctionOracle) {
					return  FUNCTION_T;
				}
				else if (associatedObj instanceof DirectoryOracle) {
					return DIRECTORY_T;
				}
				else if (associatedObj instanceof StructuredTypeProxyOracle) {
					return STRUCT_TYPE_T;
				}
				else if (associatedObj instanceof CollectionTypeProxyOracle) {
					return  COLL_TYPE_T;
				}
				else if (associatedObj instanceof ExternalTableOracle) {
					return  EXT_TABLE_T;
				}
				else if (associatedObj instanceof ColumnProxyOracle) {
					return  COLUMN_T;
				}				
				return "";		
			
			} else if (columnIndex == 1) {					
				Object associatedObj = privilegedObj.getObject();
				// Columns show as TABLE.COLUMN, for example EMP.ENAME, so columns of different
				// tables can be told apart. Other objects are returned as they are and render
				// through their own text.
				if (associatedObj instanceof ColumnProxyOracle){ 
					ColumnProxyOracle colProxy= (ColumnProxyOracle)associatedObj;
					TableProxyOracle tableProxy = colProxy.getTableProxy();
					return tableProxy.getName()+"."+colProxy.getName();
				}else{
					return associatedObj;
				}
			} else if (columnIndex == 2) {				
				// Builds ",A,B" and drops the leading comma to give "A,B"; an object with no
				// privileges shows an empty string.
				String privs = "";
				for (Iterator<Privilege> iter = privilegedObj.getPrivileges().iterator(); iter.hasNext();) {
					Object obj = iter.next();					
					privs = privs+","+ ((Privilege)obj).getObject();					
				}						
				return ((privilegedObj.getPrivileges().size() == 0) ? "" : privs.substring(1, privs.length()));
			}
			return "";
		}
	}
	
	/**
	 * Empty listener that each category's anonymous listener overrides.
	 */
	private class allObjectsPanelSelectionListener implements
			ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
		}
	}

	/**
	 * Saves, then refreshes the objects table while keeping the dialog open.
	 */
	private class ApplyAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			savePermissions();
			privilegedObjectsTable.updateUI();
			
		}
	}

	private class OKAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			savePermissions();
			close();
		}
	}

	private class CancelAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			close();
		}
	}

	/**
	 * Moves the selected objects of the active category to the right-hand list and out of its left
	 * model. For tables, tab 0 moves tables and tab 1 moves columns. Afterwards the last row is
	 * selected, which makes the selection listener load that object's privileges.
	 */
	private class AddObjectActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			PrivilegedObject privilegedObject;
			
			String objName = (String)cmbObjects.getSelectedItem();
			if (objName.equals(TABLES)) {	
				if (tablesTPane.getSelectedIndex() == 0 ){ 
					
						Object[] selectedValues = allTablesPanelList	.getSelectedValues();
					
						for (int i = 0; i < selectedValues.length; i++) {
							privilegedObject = new PrivilegedObject(
									selectedValues[i]);
							if (!privilegedObjectsContainerList.contains(privilegedObject)) {
								privilegedObjectsContainerList.add(privilegedObject);
								allTablesPanelListModel
										.removeElement(selectedValues[i]);
							}
						}
					
				} else if (tablesTPane.getSelectedIndex() == 1){				
						Object[] selectedValues = allColumnsPanelList.getSelectedValues();								
						for (int i = 0; i < selectedValues.length; i++) {
							privilegedObject = new PrivilegedObject(selectedValues[i]);																					
							
							if (!privilegedObjectsContainerList.contains(privilegedObject)){
									privilegedObjectsContainerList.add(privilegedObject);									
									allColumnsPanelListModel.removeElement(selectedValues[i]);									
							}
						}			
					
				
				}
			} else if (objName.equals(VIEWS)) {
				Object[] selectedValues = allViewsPanelList	.getSelectedValues();
				for (int i = 0; i < selectedValues.length; i++) {
					privilegedObject = new PrivilegedObject(
							selectedValues[i]);
					if (!privilegedObjectsContainerList.contains(privilegedObject)) {
						privilegedObjectsContainerList.add(privilegedObject);
						allViewsPanelListModel
								.removeElement(selectedValues[i]);
					}
				}
			} else if (objName.equals(SNAPSHOTS)) {
				Object[] selectedValues = allSnapshotsPanelList
						.getSelectedValues();
				for (int i = 0; i < selectedValues.length; i++) {
					privilegedObject = new PrivilegedObject(selectedValues[i]);
					if (!privilegedObjectsContainerList.contains(privilegedObject)) {
						privilegedObjectsContainerList.add(privilegedObject);
						allSnapshotsPanelListModel
								.removeElement(selectedValues[i]);
					}
				}
			} else if (objName.equals(SEQUENCES)) {
				Object[] selectedValues = allSequencesPanelList
						.getSelectedValues();
				for (int i = 0; i < selectedValues.length; i++) {
					privilegedObject = new PrivilegedObject(
							selectedValues[i]);
					if (!privilegedObjectsContainerList.contains(privilegedObject)) {
						privilegedObjectsContainerList.add(privilegedObject);
						allSequencesPanelListModel
								.removeElement(selectedValues[i]);
					}
				}
			} else if (objName.equals(PROCEDURES)) {
				Object[] selectedValues = allProceduresPanelList.getSelectedValues();
				
				for (int i = 0; i < selectedValues.length; i++) {
					privilegedObject = new PrivilegedObject(
							selectedValues[i]);
					if (!privilegedObjectsContainerList.contains(privilegedObject)) {
						privilegedObjectsContainerList.add(privilegedObject);
						allProceduresPanelListModel.removeElement(selectedValues[i]);
					}
				}
			} else if (objName.equals(DIRECTORIES)) {
				Object[] selectedValues = allDirectoriesPanelList
						.getSelectedValues();
				for (int i = 0; i < selectedValues.length; i++) {
					privilegedObject = new PrivilegedObject(
							selectedValues[i]);
					if (!privilegedObjectsContainerList.contains(privilegedObject)) {
						privilegedObjectsContainerList.add(privilegedObject);
						allDirectoriesPanelListModel
								.removeElement(selectedValues[i]);
					}
				}
			} else if (objName.equals(STRUCT_TYPES)) {
				Object[] selectedValues = allStructuredTypesPanelList
						.getSelectedValues();
				for (int i = 0; i < selectedValues.length; i++) {
					privilegedObject = new PrivilegedObject(selectedValues[i]);
					if (!privilegedObjectsContainerList.contains(privilegedObject)) {
						privilegedObjectsContainerList.add(privilegedObject);
						allStructuredTypesPanelListModel
								.removeElement(selectedValues[i]);
					}
				}
			} else if (objName.equals(COLLECTION_TYPES)) {
				Object[] selectedValues = allCollectionTypesPanelList
						.getSelectedValues();
				for (int i = 0; i < selectedValues.length; i++) {
					privilegedObject = new PrivilegedObject(
							selectedValues[i]);
					if (!privilegedObjectsContainerList.contains(privilegedObject)) {
						privilegedObjectsContainerList.add(privilegedObject);
						allCollectionTypesPanelListModel
								.removeElement(selectedValues[i]);
					}
				}
			} else if (objName.equals(EXT_TABLES)) {
				Object[] selectedValues = allExternalTablesPanelList
						.getSelectedValues();
				for (int i = 0; i < selectedValues.length; i++) {
					privilegedObject = new PrivilegedObject(selectedValues[i]);
					if (!privilegedObjectsContainerList.contains(privilegedObject)) {
						privilegedObjectsContainerList.add(privilegedObject);
						allExternalTablesPanelListModel
								.removeElement(selectedValues[i]);
					}
				}
			}

			((SelectedObjectsModel)privilegedObjectsTable.getModel()).fireTableDataChanged();
			privilegedObjectsTable.updateUI();

			// select last row
			privilegedObjectsTable.getSelectionModel()
					.setSelectionInterval(privilegedObjectsTable.getRowCount() - 1,
							privilegedObjectsTable.getRowCount() - 1);
		}
	}
	
	/**
	 * Returns each selected object to its left list, switches the combo box to its category and
	 * selects it there, then removes every recorded object from the right-hand list. A column is
	 * returned only when its table is not itself on the right-hand side.
	 */
	private class RemoveObjectActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The revoke list collects the objects removed by every click. savePermissions
			// deletes the stored permission of each one.
			int[] selectedRows;
			PrivilegedObject privilegedObject;
			int i;

			selectedRows = privilegedObjectsTable.getSelectedRows();
			for (i = 0; i < selectedRows.length; i++) {
				privilegedObject = (PrivilegedObject) privilegedObjectsContainerList.get(privilegedObjectsTable.convertRowIndexToModel(selectedRows[i]));

				Object obj = privilegedObject.getObject();
				// Recorded so that savePermissions can drop its stored permission.
				objWithRevokedPrivs.add(privilegedObject);
				
				if (privilegedObject.getObject() instanceof TableProxyOracle) {
					if (!allTablesPanelListModel.contains(obj)) {
						allTablesPanelListModel.addElement((TableProxyOracle) obj);
						// Setting the combo item fires its listener, which shows the matching list
						// before the value is selected in it.
						cmbObjects.setSelectedItem(TABLES);	
						
						tablesTPane.setSelectedIndex(0);
						sort(allTablesPanelListModel);
						allTablesPanelList.setSelectedValue(obj, true);
					}
				}
				
				if (privilegedObject.getObject() instanceof ColumnProxyOracle) {
					ColumnProxyOracle colObj = (ColumnProxyOracle) privilegedObject.getObject();
					TableProxyOracle tableObj = (TableProxyOracle) colObj.getTableProxy();
					boolean isPresent = false; 
					// Looks for the column's table among right-hand entries by object ID.
					for (PrivilegedObject po : (List<PrivilegedObject>) (List) privilegedObjectsContainerList) {											
						if ((po.getObject() instanceof TableProxyOracle) && ((TableProxyOracle)po.getObject()).getObjectID().equals(tableObj.getObjectID())) {								
							isPresent = true;
							break;
						}
					}
					 if (!isPresent){
						 // Selecting the table refills the columns tab. The removed column is
						 // still on the right-hand side at this point, so the refill skips it and
						 // the lines below add it.
						 allTablesPanelList.setSelectedValue(colObj.getTableProxy(),true);
						 
						 if (!allColumnsPanelListModel.contains(obj)) {
								allColumnsPanelListModel.addElement((ColumnProxyOracle) obj);
								cmbObjects.setSelectedItem(TABLES);			
								tablesTPane.setSelectedIndex(1);
								sort(allColumnsPanelListModel);
								allColumnsPanelList.setSelectedValue(obj, true);
							}
					 }
				
				
				}
				if (privilegedObject.getObject() instanceof TableViewProxyOracle) {
					if (!allViewsPanelListModel.contains(obj)) {
						allViewsPanelListModel.addElement((TableViewProxyOracle) obj);
						cmbObjects.setSelectedItem(VIEWS);			
						
						sort(allViewsPanelListModel);						
						allViewsPanelList.setSelectedValue(obj, true);
					}
				}
				if (privilegedObject.getObject() instanceof SnapshotOracle) {
					if (!allSnapshotsPanelListModel.contains(obj)) {
						allSnapshotsPanelListModel.addElement((SnapshotOracle) obj);
						cmbObjects.setSelectedItem(SNAPSHOTS);			
						sort(allSnapshotsPanelListModel);						
						allSnapshotsPanelList.setSelectedValue(obj, true);
					}
				}
				if (privilegedObject.getObject() instanceof SequenceOracle) {
					if (!allSequencesPanelListModel.contains(obj)) {
						allSequencesPanelListModel.addElement((SequenceOracle) obj);
						cmbObjects.setSelectedItem(SEQUENCES);			
						sort(allSequencesPanelListModel);						
						allSequencesPanelList.setSelectedValue(obj, true);
					}
				}				
				if (privilegedObject.getObject() instanceof StoredProcedureOracle || privilegedObject.getObject() instanceof PackageOracle || privilegedObject.getObject() instanceof FunctionOracle) {
					if (!allProceduresPanelListModel.contains(obj)) {
						allProceduresPanelListModel.addElement(obj);
						cmbObjects.setSelectedItem(PROCEDURES);			
						sort(allProceduresPanelListModel);						
						allProceduresPanelList.setSelectedValue(obj, true);
					}
				}
				if (privilegedObject.getObject() instanceof DirectoryOracle) {
					if (!allDirectoriesPanelListModel.contains(obj)) {
						allDirectoriesPanelListModel.addElement((DirectoryOracle) obj);
						cmbObjects.setSelectedItem(DIRECTORIES);			
						sort(allDirectoriesPanelListModel);						
						allDirectoriesPanelList.setSelectedValue(obj, true);
					}
				}
				if (privilegedObject.getObject() instanceof StructuredTypeProxyOracle) {
					if (!allStructuredTypesPanelListModel.contains(obj)) {
						allStructuredTypesPanelListModel.addElement(obj);
						cmbObjects.setSelectedItem(STRUCT_TYPES);			
						sort(allStructuredTypesPanelListModel);						
						allStructuredTypesPanelList.setSelectedValue(obj, true);
					}
				}
				if (privilegedObject.getObject() instanceof CollectionTypeProxyOracle) {
					if (!allCollectionTypesPanelListModel.contains(obj)) {
						allCollectionTypesPanelListModel.addElement(obj);
						cmbObjects.setSelectedItem(COLLECTION_TYPES);			
						sort(allCollectionTypesPanelListModel);						
						allCollectionTypesPanelList.setSelectedValue(obj, true);
					}
				}
				if (privilegedObject.getObject() instanceof ExternalTableOracle) {
					if (!allExternalTablesPanelListModel.contains(obj)) {
						allExternalTablesPanelListModel.addElement(obj);
						cmbObjects.setSelectedItem(EXT_TABLES);			
						sort(allExternalTablesPanelListModel);						
						allExternalTablesPanelList.setSelectedValue(obj, true);
					}
				}
			} 
			
			// Removes every recorded object that is still present, including any from earlier
			// clicks.
			privilegedObjectsContainerList.removeAll(objWithRevokedPrivs);
			
			// The selection is cleared next, so the privilege area is emptied here to match.
			availablePrivilegesModel.clear();
			containerListPrivileges.clear();
			privilegedObjectPrivilegesTable.updateUI();
			privilegedObjectPrivilegesTable.clearSelection();
			privilegedObjectsTable.updateUI();
			privilegedObjectsTable.clearSelection();
		}
	}


	/**
	 * Adds each selected available privilege to every selected object and to the granted table,
	 * then takes the added names out of the available list. One Privilege instance is shared by
	 * all selected objects, so a later grant or hierarchy toggle on that row applies to all of
	 * them.
	 */
	private class AddPrivilegeActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			ArrayList<Object> privilegesToDelete = new ArrayList();
			Object[] newPrivileges = availablePrivilegesList.getSelectedValues();

			for (int i = 0; i < newPrivileges.length; i++) {
				Privilege privilege = new Privilege(newPrivileges[i]);
				if (!containerListPrivileges.contains(privilege)) {
					privilegesToDelete.add(newPrivileges[i]);
					Iterator iter = currentPrivilegedObjectList.iterator();
					while (iter.hasNext()) {
						PrivilegedObject privilegedObject = (PrivilegedObject) iter.next();
						// With several objects selected and the granted table still empty, each
						// object's existing privileges are wiped first, so the first privilege
						// added replaces what the selection had.
						if (currentPrivilegedObjectList.size() > 1 && containerListPrivileges.size() == 0) {
							privilegedObject.removeAllPrivileges();
						}
						privilegedObject.addPrivilege(privilege);
					}
					containerListPrivileges.add(privilege);
					
				}
			}

			Iterator iter = privilegesToDelete.iterator();
			while (iter.hasNext()) {
				availablePrivilegesModel.removeElement(iter.next());
			}
			privilegedObjectPrivilegesTable.updateUI();
			privilegedObjectsTable.updateUI();
			// select last row
			privilegedObjectPrivilegesTable.getSelectionModel()
					.setSelectionInterval(
							(privilegedObjectPrivilegesTable.getRowCount() - 1),
							(privilegedObjectPrivilegesTable.getRowCount() - 1));
		}
	}

	/**
	 * Removes the selected granted rows from every selected object and from the granted table,
	 * returning each name to the available list, sorted and selected. A name already in the
	 * available list is not returned or removed from the objects; it is only dropped from the
	 * granted table.
	 */
	private class RemovePrivilegeActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object privilege;
			Iterator iter;

			int[] selectedRows = privilegedObjectPrivilegesTable.getSelectedRows();

			ArrayList privilegesToDelete = new ArrayList();

			for (int i = 0; i < selectedRows.length; i++) {				
				currentPrivilege = (Privilege)containerListPrivileges.get(selectedRows[i]);
				privilege =  currentPrivilege.getObject();
				privilegesToDelete.add(currentPrivilege);
				if (!availablePrivilegesModel.contains(privilege)) {
					availablePrivilegesModel.addElement(privilege);
					iter = currentPrivilegedObjectList.iterator();
					while (iter.hasNext()) {
						PrivilegedObject privilegedObject = (PrivilegedObject) iter.next();
						privilegedObject.removePrivilege(currentPrivilege);
					}
					sort(availablePrivilegesModel);					
					
					availablePrivilegesList.setSelectedValue(privilege, true);
				}
			}

			containerListPrivileges.removeAll(privilegesToDelete);
			
			privilegedObjectsTable.updateUI();
			privilegedObjectPrivilegesTable.updateUI();
			
			privilegedObjectPrivilegesTable.clearSelection();
		}
	}
	
	/**
	 * Granted model used when the grantee is a role: privilege name and hierarchy flag, read from
	 * the shared granted list.
	 */
	private class RoleGrantedPrivilegessModel  extends AbstractTableModel {
		private static final long serialVersionUID = -8480891404209029651L;
		final String[] COL_NAMES = {				
				Messages.getString("UserAndRolePermissionsDialogOracle.Privilege"),//$NON-NLS-1$ 
				Messages.getString("UserAndRolePermissionsDialogOracle.Hierarchy")//$NON-NLS-1$
		}; 
  
		public RoleGrantedPrivilegessModel() {
			
		}
	
		// get columns count
		public int getColumnCount() {
			return COL_NAMES.length;
		}
	
		// get rows count
		public int getRowCount() {
			return containerListPrivileges.size();
			
		}
	
		// get column names
		public String getColumnName(int colIndex) {
			return COL_NAMES[colIndex];
		}
		
		public void dataChanged() {
			fireTableDataChanged();
		}	
	
		/**
		 * Only the hierarchy cell can be edited, and only for SELECT on a table or view based on a
		 * non-final structured type. The object checked is the first in the current selection.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			Object obj  = null;
			
			Iterator<PrivilegedObject> iter = currentPrivilegedObjectList.iterator();
      		if (iter.hasNext()){
      			PrivilegedObject po = (PrivilegedObject)(iter.next());
      			obj = po.getObject();
      		}      		
      		
      		ContainerObject co = null;
			
			if (columnIndex == 0) {
				return false;
			} else if (columnIndex == 1) {					
				if (((String)getValueAt(rowIndex, 0)).equals("SELECT") && (obj instanceof TableProxyOracle || obj instanceof TableViewProxyOracle)) {	
					if (obj instanceof TableProxyOracle) {
						co = (Table) ((TableProxyOracle)obj).getObject();						
					}
					else if (obj instanceof TableViewProxyOracle) {
						co = (TableView) ((TableViewProxyOracle)obj).getObject();						
					}	
										
					StructuredType st = co.getBasedOnStructuredType();
					
					if (st == null || (st != null && st.isFinal())) {
						return false;
					}
				} else {
					return false;
				}				
				return true;
			}
			return false;
		}
	
		// find the column type
		public Class getColumnClass(int c) {
			// Taking the class from row 0 makes the hierarchy column Boolean, so JTable edits it
			// as a check box.
			return getValueAt(0, c).getClass();
		}

	
		/**
		 * Writes the check box value into the shared Privilege, the same instance held by the
		 * selected objects.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			Privilege privilege = ((Privilege)containerListPrivileges.get(rowIndex));				
			if (aValue instanceof Boolean) {	
				privilege.setHierarchy(((Boolean) aValue).booleanValue());
			}
		}
	
		public Object getValueAt(int rowIndex, int columnIndex) {
			Privilege privilege = ((Privilege)containerListPrivileges.get(rowIndex));
			
			if (columnIndex == 0) {
				return (((String)privilege.getObject()).trim());
				
			}else if (columnIndex == 1) {
				return new Boolean(privilege.hierarchy);
			}
			return "";		
		}
		
	}


    /**
     * Granted model used when the grantee is a user; it adds a Grant column between the name and
     * the hierarchy flag.
     */
    private class UserGrantedPrivilegessModel extends AbstractTableModel {

		private static final long serialVersionUID = 2441829494099422701L;
		final String[] COL_NAMES = {
				Messages.getString("UserAndRolePermissionsDialogOracle.Privilege"),//$NON-NLS-1$
				Messages.getString("UserAndRolePermissionsDialogOracle.Grant"),//$NON-NLS-1$
				Messages.getString("UserAndRolePermissionsDialogOracle.Hierarchy")//$NON-NLS-1$
		};

		public UserGrantedPrivilegessModel() {
		}

		// get columns count
		public int getColumnCount() {
			return COL_NAMES.length;
		}

		// get rows count
		public int getRowCount() {
			return containerListPrivileges.size();
		}

		// get column names
		public String getColumnName(int colIndex) {
			return COL_NAMES[colIndex];
		}

		public void dataChanged() {
			fireTableDataChanged();
		}

		/**
		 * Grant is editable on every row, and hierarchy follows the same SELECT and
		 * structured-type rule as the role model.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			Object obj = null;

			Iterator<PrivilegedObject> iter = currentPrivilegedObjectList
					.iterator();
			if (iter.hasNext()) {
				PrivilegedObject po = (PrivilegedObject) (iter.next());
				obj = po.getObject();
			}

			ContainerObject co = null;

			if (columnIndex == 0) {
				return false;
			} else if (columnIndex == 1) {
				return true;
			} else if (columnIndex == 2) {
				if (((String) getValueAt(rowIndex, 0)).equals("SELECT")
						&& (obj instanceof TableProxyOracle || obj instanceof TableViewProxyOracle)) {
					if (obj instanceof TableProxyOracle) {
						co = (Table) ((TableProxyOracle) obj).getObject();
					} else if (obj instanceof TableViewProxyOracle) {
						co = (TableView) ((TableViewProxyOracle) obj).getObject();
					}

					StructuredType st = co.getBasedOnStructuredType();

					if (st == null || (st != null && st.isFinal())) {
						return false;
					}
				} else {
					return false;
				}
				return true;
			}
			return false;
		}

		// find the column type
		public Class getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		/**
		 * Column 1 sets the grant option and column 2 the hierarchy flag on the shared Privilege.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			Privilege privilege = ((Privilege) containerListPrivileges
					.get(rowIndex));
			if (aValue instanceof Boolean) {
				if (columnIndex == 1) {
					privilege.setGrantOption(((Boolean) aValue).booleanValue());
				} else if (columnIndex == 2) {
					privilege.setHierarchy(((Boolean) aValue).booleanValue());
				}
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Privilege privilege = ((Privilege) containerListPrivileges
					.get(rowIndex));

			if (columnIndex == 0) {
				return ((String) privilege.getObject()).trim();
			} else if (columnIndex == 1) {
				return new Boolean(privilege.grantOption);
			} else if (columnIndex == 2) {
				return new Boolean(privilege.hierarchy);
			}			
			return "";
		}

	}

 
	/**
	 * Right-hand entry: a design object and the Privilege records granted on it.
	 */
	class PrivilegedObject {
		Object obj = null;
		ArrayList<Privilege> privileges = null;
		ArrayList<Privilege> privilegesWithGrantOption = null;
		
		PrivilegedObject (Object object) {
			privileges = new ArrayList<Privilege>();
			privilegesWithGrantOption = new ArrayList<Privilege>();
			obj = object;
		}
		
		void addPrivilege(Privilege privilege) {
			privileges.add(privilege);
		}
		
		void removePrivilege(Privilege privilege) {
			privileges.remove(privilege);
		}

		Object getObject() {
			return obj;
		}
		
		ArrayList<Privilege> getPrivileges() {
			return privileges;
		}
		
		/**
		 * Replaces the list reference, so later edits go to the list passed in.
		 */
		void setPrivileges(ArrayList<Privilege> privileges) {
			this.privileges = privileges;
		}
		
		void addPrivilegeWithGrantOption(Privilege privilege) {
			privilegesWithGrantOption.add(privilege);
		}
		
		void removeWithGrantOption(Privilege privilege) {
			privilegesWithGrantOption.remove(privilege);
		}

		ArrayList<Privilege> getPrivilegeWithGrantOption() {
			return privilegesWithGrantOption;
		}
		
		void setPrivilegeWithGrantOption(ArrayList<Privilege> privilegesWithGrantOption) {
			this.privilegesWithGrantOption = privilegesWithGrantOption;
		}
		
		/**
		 * Used when an added privilege should replace the selected objects' current ones.
		 */
		void removeAllPrivileges() { 
		    privileges.clear();
		}	
	}
	
	/**
	 * One granted privilege. obj holds the name that is compared, shown and saved; name is set
	 * only when a privilege is parsed from a stored permission. The flags are read directly by the
	 * granted models.
	 */
	class Privilege {
		Object obj = null;
		String name = "";
		boolean grantOption = false;
		boolean hierarchy = false;
		
		Privilege(Object object) {
			obj = object;
			
		}
		Object getObject() {
			return obj;
		}
		
		void setName(String name) {
			this.name = name;
		}
		
		String getName(){
			return name;
		}
		
		void setGrantOption(boolean grantOption) {
			this.grantOption = grantOption;
		}
		
		boolean getGrantOption() {
			return grantOption;
		}
		
		void setHierarchy(boolean hierarchy){ //permission per object in role
			this.hierarchy = hierarchy;
		}
		
		boolean getHierarchy() {
			return hierarchy;
		}			
	}
	 
	/**
	 * Renders a column by name alone, and sets the label opaque so the selection background shows.
	 */
	class ColumnsCellRenderer extends JLabel implements ListCellRenderer {
	   public ColumnsCellRenderer() {
	   }

	   public Component getListCellRendererComponent(JList list, Object value,
	       int index, boolean isSelected, boolean cellHasFocus) {
	     setText(((ColumnProxyOracle)value).getName());
	     if (isSelected) {
	       setBackground(list.getSelectionBackground());
	       setForeground(list.getSelectionForeground());
	     }
	     else {
	       setBackground(list.getBackground());
	       setForeground(list.getForeground());
	     }
	     setEnabled(list.isEnabled());
	     setFont(list.getFont());
	     setOpaque(true);

	     return this;
	   }

	}
	

	
	/**
	 * Renders the hierarchy flag as a check box only for SELECT rows on a table or view, judged by
	 * the first selected object. Other rows get a fresh blank label, so no box appears there.
	 */
	public class ColumnHierarchyRenderer extends JCheckBox implements TableCellRenderer {
		private static final long serialVersionUID = -8185097460651240900L;

		public ColumnHierarchyRenderer() {			
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,boolean hasFocus, int row, int column) {

			Object obj  = null;
			
			Iterator<PrivilegedObject> iter = currentPrivilegedObjectList.iterator();
      		if (iter.hasNext()){
      			PrivilegedObject po = (PrivilegedObject)(iter.next());
      			obj = po.getObject();
      		}        
			boolean selected = ((Boolean) value).booleanValue();
			Component c = null;
			if ((((String)table.getModel().getValueAt(row, 0)).equals("SELECT")) && (obj instanceof TableProxyOracle || obj instanceof TableViewProxyOracle)) {
				c = this;											
				setOpaque(false);
				setEnabled(true);								
				setSelected(selected);
				if (isSelected) {
					setBackground(table.getSelectionBackground());			
				}else{
					setBackground(table.getBackground());
				}				

				setHorizontalAlignment(JLabel.CENTER);
			} else {				
				setOpaque(true);				
				setEnabled(false);
				setSelected(false);
				c = new JLabel("");			
			}
			return c;
		}

	}
}
