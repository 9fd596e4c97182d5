/*
 * Shows and edits the storage properties of one table proxy across three panels: a general panel
 * (schema, tablespaces, logging, capture, federation, summary flag, hierarchy), a partitioning-key
 * tab with two column lists, and a summary query tab. initProperties copies the proxy's values
 * into the widgets, the user edits them, and setProperties writes them all back to the same proxy.
 * The two column list models and the two comment baselines are shared state between those two
 * methods. Listeners keep the owner field, the Add and Remove buttons and the summary tab's
 * enabled state in step with the current selections.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.datatype.udb.MDBlobUDB;
import oracle.dbtools.crest.model.datatype.udb.MDClobUDB;
import oracle.dbtools.crest.model.datatype.udb.MDDBClobUDB;
import oracle.dbtools.crest.model.datatype.udb.MDDataLinkUDB;
import oracle.dbtools.crest.model.datatype.udb.MDLongVarGraphicUDB;
import oracle.dbtools.crest.model.datatype.udb.MDLongVarcharUDB;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableSpaceUDB;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

@SuppressWarnings("serial")
public class TablePropertyDialogUDB extends AbstractUDBPropertyDialog {
	/**
	 * The proxy being edited, the same object handed to the superclass, cast once here so the
	 * UDB-specific getters and setters can be called directly everywhere else.
	 */
	private TableProxyUDB table;
	/**
	 * Read-only; its text is set only by SchemeListener from the chosen schema's owner and is
	 * never written back to the proxy.
	 */
	private JTextField tfOwner;
	private JComboBox cbScheme;
	private JComboBox cbPartKeyHashing;
	private JComboBox cbTS;
	private JComboBox cbIndexTS;
	private JComboBox cbLongTS;
	private JComboBox cbInitialLogging;
	private JComboBox cbDataCapture;
	private JComboBox cbFederated;
	// PartitionKeys
	private JPanel partKeys;
	/**
	 * Both models hold ColumnProxy objects. initProperties puts each eligible column into exactly
	 * one of them, and Add and Remove move entries rather than copy them, so a column is never
	 * listed in both.
	 */
	private DefaultListModel allColumnsModel;
	private DefaultListModel selectedColumnsModel;
	private JList allColumnsList;
	private JList selectedColumnsList;
	/**
	 * Both buttons start disabled and are switched on only by the selection handlers, which act
	 * only when the dialog is editable.
	 */
	private JButton bnAdd;
	private JButton bnRemove;
	// Summary Query
	private JComboBox cbSummaryQuery;
	/**
	 * These summary-tab widgets are enabled or disabled together by enableSummaryPanel, following
	 * the Summary Query yes/no choice.
	 */
	protected JComboBox cbSummaryStatus;
	protected JComboBox cbSummaryMaintenance;
	protected JComboBox cbSummaryQueryOptimization;
	protected JComboBox cbSummaryIdentityColumn;
	protected JComboBox cbSummaryColumnDefaults;
	protected JComboBox cbSummaryRefreshOptions;
	protected JComboBox cbSummaryReplicated;
	protected JPanel summaryQuery;
	protected JTextArea queryArea;
	// Comments
	private String comment;
	private String commentInRDBMS;
	//Permissions
	private JButton bnPermissions;
	/**
	 * Created lazily on the first Permissions click and reused for every later click.
	 */
	private PermissionsPropertyDialogUDB dialog;
	private JTextField tfHierarchyName;
	/**
	 * Display only: it is disabled at creation, filled from the proxy and never read back.
	 */
	private JTextField tfSuperTable;

	/**
	 * The table field is assigned before initProperties runs because that method dereferences it.
	 * initProperties comes last since it loads values into widgets that must already exist.
	 */
	public TablePropertyDialogUDB(ApplicationView appView, StorageDesign db,
			StorageObject table) {
		super(appView, db, table);
		this.table = (TableProxyUDB)table;
		setHeight(480);
		initCommentsView(200);
		initCommentsInRDBMS(200);
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("TablePropertyDialogUDB.TableProperties");
	}

	/**
	 * Rows on the general panel use absolute y offsets 30 apart: scheme 50, owner 80, key hashing
	 * 110, tablespaces 140, 170 and 200, logging 230, capture 260, federated 290, summary 320,
	 * hierarchy 350, super table 380. Both buttons share y 420. Inserting a row means shifting
	 * every offset below it.
	 */
	@Override
	protected void initGeneralView() {
		super.initGeneralView();
		// General
		initOwner();// Owner
		initScheme();// Scheme
		initPartKeyHashing();// Partitioning key hashing
		initTS(); //TableSpace
		initIndexTS();//IndexTableSpace
		initLongTS();//Long InTSp.
		initInitialLogging();//InitialLogging
		initDataCapture();//Data Capture
		initFederated();//Federated
		initHasSummaryQuery();//Summary Query
		
//		Hierarchy
		initHierarchyName();
		initSuperTable();
		
		// Propagation is offered only in an editable dialog, while the Permissions button is
		// always added.
		if (isEditable()) {
			initPropagatePropsButton();
		}
		initPermissionsButton();
	}

	private void initOwner() {
		JLabel lbOwner = new JLabel(Messages.getString("TablePropertyDialogUDB.Owner"));
		general.add(lbOwner);
		tfOwner = new JTextField("", 26);
		setBG(tfOwner);
		tfOwner.setEditable(false);
		//tfOwner must have the same size with cbScheme
		tfOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(tfOwner);
		setLabelConstraints(lbOwner, 80);
		setObjectConstraints(tfOwner, 80);
	}
	
	private void initScheme() {
		JLabel lbScheme = new JLabel(Messages.getString("TablePropertyDialogUDB.Scheme"));
		general.add(lbScheme);
		cbScheme = new JComboBox();
		setBG(cbScheme);
		// Without a storage design the combo stays empty, so no schema can be picked and
		// setProperties then clears both schema and owner.
		if(getStorageDesign()!=null)
		fillComboItems(getStorageDesign().getSchemaSet().toArray(), cbScheme);
		cbScheme.addActionListener(new SchemeListener());
		//cbScheme must have the same size with tfOwner
		cbScheme.setPreferredSize(tfName.getPreferredSize());
		general.add(cbScheme);
		setLabelConstraints(lbScheme, 50);
		setObjectConstraints(cbScheme, 50);
	}
	
	private void initPartKeyHashing(){
		JLabel lbPartKeyHashing = new JLabel(Messages.getString("TablePropertyDialogUDB.Part.KeyHashing"));//PartitioningKeyHashing
		general.add(lbPartKeyHashing);
		// YES_NO[0] is treated as yes throughout. initProperties selects it for true, and
		// setProperties maps a case-insensitive match of it back to true and anything else to
		// false.
		cbPartKeyHashing = new JComboBox(YES_NO);
		setBG(cbPartKeyHashing);
		//cbPartKeyHashing must have the same size with tfOwner
		cbPartKeyHashing.setPreferredSize(tfName.getPreferredSize());
		general.add(cbPartKeyHashing);
		setLabelConstraints(lbPartKeyHashing, 110);
		setObjectConstraints(cbPartKeyHashing, 110);
	}
	
	private void initTS() {
		JLabel lbTS = new JLabel(Messages.getString("TablePropertyDialogUDB.TableSpace"));
		general.add(lbTS);
		cbTS = new JComboBox();
		setBG(cbTS);
		// The table, index and long tablespace combos are all filled from the same tablespace set,
		// so any tablespace may be chosen for any of the three roles.
		if(getStorageDesign()!= null)
		fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTS);
		//cbTS must have the same size with tfOwner
		cbTS.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTS);
		setLabelConstraints(lbTS, 140);
		setObjectConstraints(cbTS, 140);
	}
	
	private void initIndexTS() {
		JLabel lbIndexTS = new JLabel(Messages.getString("TablePropertyDialogUDB.IndexTableSpace"));
		general.add(lbIndexTS);
		this.cbIndexTS = new JComboBox();
		setBG(cbIndexTS);
		if(getStorageDesign()!= null)
		fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbIndexTS);
		//cbIndexTS must have the same size with tfOwner
		cbIndexTS.setPreferredSize(tfName.getPreferredSize());
		general.add(this.cbIndexTS);
		setLabelConstraints(lbIndexTS, 170);
		setObjectConstraints(cbIndexTS, 170);
	}
	
	private void initLongTS() {
		JLabel lbLongTS = new JLabel(Messages.getString("TablePropertyDialogUDB.LongTableSpace"));
		general.add(lbLongTS);
		cbLongTS = new JComboBox();
		setBG(cbLongTS);
		if(getStorageDesign()!= null)
		fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbLongTS);
		//cbLongTS must have the same size with tfOwner
		cbLongTS.setPreferredSize(tfName.getPreferredSize());
		general.add(cbLongTS);
		setLabelConstraints(lbLongTS, 200);
		setObjectConstraints(cbLongTS, 200);
	}
	
	private void initInitialLogging() {
		JLabel lbInitialLogging = new JLabel(Messages.getString("TablePropertyDialogUDB.InitialLogging"));
		general.add(lbInitialLogging);
		cbInitialLogging = new JComboBox(YES_NO);
		setBG(cbInitialLogging);
		//cbInitialLogging must have the same size with tfOwner
		cbInitialLogging.setPreferredSize(tfName.getPreferredSize());
		general.add(cbInitialLogging);
		setLabelConstraints(lbInitialLogging, 230);
		setObjectConstraints(cbInitialLogging, 230);
	}
	
	private void initDataCapture() {
		JLabel lbDataCapture = new JLabel(Messages.getString("TablePropertyDialogUDB.DataCapture"));
		general.add(lbDataCapture);
		cbDataCapture = new JComboBox(TableProxyUDB.getAvailableDataCaptureValues());
		setBG(cbDataCapture);
		//cbDataCapture must have the same size with tfOwner
		cbDataCapture.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDataCapture);
		setLabelConstraints(lbDataCapture, 260);
		setObjectConstraints(cbDataCapture, 260);
	}
	
	private void initFederated() {
		JLabel lbFederated = new JLabel(Messages.getString("TablePropertyDialogUDB.Federated"));
		general.add(lbFederated);
		cbFederated = new JComboBox(TableProxyUDB.getFederatedChoices());
		setBG(cbFederated);
		//cbFederated must have the same size with tfOwner
		cbFederated.setPreferredSize(tfName.getPreferredSize());
		general.add(cbFederated);
		setLabelConstraints(lbFederated, 290);
		setObjectConstraints(cbFederated, 290);
	}
	
	protected void initHasSummaryQuery() {
		JLabel lbSummaryQuery = new JLabel(Messages.getString("TablePropertyDialogUDB.SummaryQueryL"));
		general.add(lbSummaryQuery);
		cbSummaryQuery = new JComboBox(YES_NO);
		// This listener calls enableSummaryPanel, which touches widgets created in
		// initSummaryQueryView. The combo must therefore not fire before that tab has been built.
		cbSummaryQuery.addActionListener(new SummaryQueryListener());
		setBG(cbSummaryQuery);
		cbSummaryQuery.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSummaryQuery);
		setLabelConstraints(lbSummaryQuery, 320);
		setObjectConstraints(cbSummaryQuery, 320);
	}
	
	private void initHierarchyName() {
		JLabel lbHierarchyName = new JLabel(Messages.getString("TablePropertyDialogUDB.HierarchyName"));
		general.add(lbHierarchyName);
		tfHierarchyName = new JTextField("", 26);
		general.add(tfHierarchyName);
		setLabelConstraints(lbHierarchyName, 350);
		setObjectConstraints(tfHierarchyName, 350);
	}
	
	private void initSuperTable() {
		JLabel lbSuperTable = new JLabel(Messages.getString("TablePropertyDialogUDB.SuperTable"));
		general.add(lbSuperTable);
		tfSuperTable = new JTextField("", 26);
		tfSuperTable.setEnabled(false);
		general.add(tfSuperTable);
		setLabelConstraints(lbSuperTable, 380);
		setObjectConstraints(tfSuperTable, 380);
	}
	
	private void initPropagatePropsButton() {
		JButton propagation = new JButton(Messages.getString("TablePropertyDialogUDB.PropagateProperties"));
		propagation.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
		// Candidate targets are every table proxy in the storage design except the one being
		// edited. Removing this table affects only the fresh ArrayList, not the design's own set.
		propagation.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				List tables = new ArrayList();
				tables.addAll(getStorageDesign().getTableProxySet().getElements());
				tables.remove(table);
				(new PropertiesPropagationDialog(getAppView(), table, tables)).showDialog();
			}
		});
		general.add(propagation);
		// The propagation button sits at x 10 and Permissions at x 270 on the shared 420 row.
		setObjectConstraints(propagation, 10, 420);
	}

	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("TablePropertyDialogUDB.Permissions"));
		bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);
		setObjectConstraints(bnPermissions, 270, 420);
	}
	
	/**
	 * cbSummaryQuery itself is left alone, so the user can always switch the summary widgets back
	 * on.
	 */
	private void enableSummaryPanel(boolean b) {
		cbSummaryStatus.setEnabled(b);
		cbSummaryMaintenance.setEnabled(b);
		cbSummaryQueryOptimization.setEnabled(b);
		cbSummaryIdentityColumn.setEnabled(b);
		cbSummaryColumnDefaults.setEnabled(b);
		cbSummaryRefreshOptions.setEnabled(b);
		cbSummaryReplicated.setEnabled(b);
		queryArea.setEnabled(b);
	}

	@Override
	protected void addTabs() {
		initPartKeyView();
		initSummaryQueryView();
	}
	
	private void initPartKeyView() {
		partKeys = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TablePropertyDialogUDB.PartitioningKeys"), partKeys);
		initPartKeys();
	}
	
	protected SpringLayout getPartKeysLayout() {
		return (SpringLayout) partKeys.getLayout();
	}

	private void initPartKeys() {
		initAllColumnsList();
		initSelectedColumnsList();
		initButtons();
	}
	
	@Override
	public void initProperties() {
		initCaption(table.getName());
		tfName.setText(table.getName());
		selectObject(cbScheme, table.getSchema());
		// true maps to YES_NO[0] and false to YES_NO[1]; for example, a table with key hashing off
		// shows the second entry.
		cbPartKeyHashing.setSelectedItem(table.getPartKeyHashing() ? YES_NO[0] : YES_NO[1]);
		selectObject(cbTS, table.getTableSpace());
		selectObject(cbIndexTS, table.getIndexInTableSpace());
		selectObject(cbLongTS, table.getLongInTableSpace());
		cbInitialLogging.setSelectedItem(table.getInitialLogging() ? YES_NO[0] : YES_NO[1]);
		cbDataCapture.setSelectedItem(table.getDataCapture());
		// Stored yes/no strings pass through translateYesNoForDisplay here and
		// translateYesNoForStorage in setProperties, so a round trip must return the stored value
		// unchanged.
		cbSummaryQuery.setSelectedItem(translateYesNoForDisplay(table.getSummaryQuery()));
		// For a non-root table the field stays empty and read-only. setProperties skips it when it
		// is not editable, so the stored hierarchy name is not overwritten with that empty text.
		if (((Table)table.getObject()).isRoot()) {//We can't change hierarchy name of a non-root table
			tfHierarchyName.setText(table.getHierarchyName());
		} else {
			tfHierarchyName.setEditable(false);
		}
		
		tfSuperTable.setText(table.getSuperTableName());
		// The initial enabled state comes from the stored value compared case-insensitively with
		// YES. Later changes come from SummaryQueryListener.
		if (table.getSummaryQuery().equalsIgnoreCase("YES")) {
			enableSummaryPanel(true);
		} else {
			enableSummaryPanel(false);
		}
		cbFederated.setSelectedItem(table.getFederated());
		// Each remaining column goes into the selected list if its name is among the proxy's
		// partitioning-key names, otherwise into the available list. The models are not cleared
		// first, so this loop expects to run once, on empty lists.
		ColumnProxy[] columns = table.getColumnProxies();
		for (int i = 0; i < columns.length; i++) {
			ColumnProxy column = columns[i];
			// large object types can't be partitioning keys
			if (!(column.getDataType() instanceof MDBlobUDB) &&
				!(column.getDataType() instanceof MDLongVarcharUDB) &&
				!(column.getDataType() instanceof MDLongVarGraphicUDB) &&
				!(column.getDataType() instanceof MDClobUDB) &&
				!(column.getDataType() instanceof MDDBClobUDB) &&
				!(column.getDataType() instanceof MDDataLinkUDB)) {
				// Large-object columns are kept out of both lists. Since setProperties rebuilds
				// the keys only from the selected list, such a column can never end up as a key
				// after saving.
				if (table.getColumnSet().contains(column.getName())) {
					selectedColumnsModel.addElement(column);
				} else {
					allColumnsModel.addElement(column);
				}
			}
		}
		queryArea.setText(table.getSummaryQueryDefinition());
		cbSummaryStatus.setSelectedItem(table.getSummaryStatus());
		cbSummaryMaintenance.setSelectedItem(table.getSummaryMaintenance());
		cbSummaryRefreshOptions.setSelectedItem(table.getSummaryRefreshOptions());
		cbSummaryQueryOptimization.setSelectedItem(table.getSummaryQueryOptimization());
		cbSummaryIdentityColumn.setSelectedItem(table.getSummaryIdentityColumn());
		cbSummaryColumnDefaults.setSelectedItem(table.getSummaryCopyColumnDefaults());
		cbSummaryReplicated.setSelectedItem(translateYesNoForDisplay(table.getReplicated()));
		// comments
		comment = table.getObject().getComment();
		commentInRDBMS = table.getObject().getCommentInRDBMS();
		// If the proxy already holds a changed comment, that pending text is shown; otherwise the
		// model object's own comment is shown.
		if (table.isCommentChanged()) {
			getCommentsList().insert(table.getComment(), 0);
		} else {
			getCommentsList().insert(comment, 0);
		}
		if (table.isCommentInRDBMSChanged()) {
			taCommentsInRDBMS.insert(table.getCommentInRDBMS(), 0);
		} else {
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
		}
	}

	@Override
	protected void setProperties() {
		if (table != null) {
			table.setName(tfName.getText());
			// Any selection other than a SchemaUDB, including no selection, clears both the schema
			// and the owner.
			Object scheme = cbScheme.getSelectedItem();
			if (scheme instanceof SchemaUDB) {
				table.setSchema((SchemaUDB)scheme);
			} else {
				table.setSchema(null);
				table.setOwner(null);
			}
			boolean partKeyHashing = (String.valueOf(cbPartKeyHashing.getSelectedItem()).equalsIgnoreCase(YES_NO[0])) ? true : false;
			table.setPartKeyHashing(partKeyHashing);
			// The same instanceof rule applies to all three tablespace combos: an empty or
			// non-tablespace selection stores null.
			Object tablespace = cbTS.getSelectedItem();
			if (tablespace instanceof TableSpaceUDB) {
				table.setTableSpace((TableSpaceUDB)tablespace);
			} else {
				table.setTableSpace(null);
			}
			tablespace = cbIndexTS.getSelectedItem();
			if (tablespace instanceof TableSpaceUDB) {
				table.setIndexInTableSpace((TableSpaceUDB)tablespace);
			} else {
				table.setIndexInTableSpace(null);
			}
			tablespace = cbLongTS.getSelectedItem();
			if (tablespace instanceof TableSpaceUDB) {
				table.setLongInTableSpace((TableSpaceUDB)tablespace);
			} else {
				table.setLongInTableSpace(null);
			}
			boolean initialLogging = (String.valueOf(cbInitialLogging.getSelectedItem()).equalsIgnoreCase(YES_NO[0])) ? true : false;
			table.setInitialLogging(initialLogging);
			table.setDataCapture((String)cbDataCapture.getSelectedItem());
			table.setSummaryQuery(translateYesNoForStorage((String)cbSummaryQuery.getSelectedItem()));
			table.setFederated((String)cbFederated.getSelectedItem());
			// Editability stands for root status here, as set in initProperties, so only a root
			// table's hierarchy name is written.
			if (tfHierarchyName.isEditable()) {
				table.setHierarchyName(tfHierarchyName.getText());
			}

			// Keys are rebuilt from scratch. After table.clear(), each selected column's name is
			// passed to setPartitioningKey in list order; for example, a selected list [C, A]
			// stores C and then A.
			Object[] selectedColumns = selectedColumnsModel.toArray();
			table.clear();
			for (int i = 0; i < selectedColumns.length; i++) {
				Object obj = selectedColumns[i];
				if (obj instanceof RelationalObjectProxy) {
					table.setPartitioningKey(((RelationalObjectProxy)obj).getName());
				}
			}
			table.setSummaryQueryDefinition(queryArea.getText());
			table.setSummaryStatus((String)cbSummaryStatus.getSelectedItem());
			table.setSummaryMaintenance((String)cbSummaryMaintenance.getSelectedItem());
			table.setSummaryRefreshOptions((String)cbSummaryRefreshOptions.getSelectedItem());
			table.setSummaryQueryOptimization((String)cbSummaryQueryOptimization.getSelectedItem());
			table.setSummaryIdentityColumn((String)cbSummaryIdentityColumn.getSelectedItem());
			table.setSummaryCopyColumnDefaults((String)cbSummaryColumnDefaults.getSelectedItem());
			table.setReplicated(translateYesNoForStorage((String)cbSummaryReplicated.getSelectedItem()));
			// A comment counts as changed only when it is non-empty and differs, ignoring case,
			// from the baseline. For example, baseline "Orders" edited to "ORDERS" counts as
			// unchanged, so the proxy gets "" and its changed flag false. Clearing the text has
			// the same effect.
			String s = getCommentsList().getText();
			if (StringUtilities.isNotEmpty(s) && !comment.equalsIgnoreCase(s)) {
				table.setComment(s);
				table.setCommentChanged(true);
			} else {
				table.setComment("");
				table.setCommentChanged(false);
			}
			// comment in RDBMS
			s = taCommentsInRDBMS.getText();
			if (StringUtilities.isNotEmpty(s) && !commentInRDBMS.equalsIgnoreCase(s)) {
				table.setCommentInRDBMS(s);
				table.setCommentInRDBMSChanged(true);
			} else {
				table.setCommentInRDBMS("");
				table.setCommentInRDBMSChanged(false);
			}
		}
	}
	
	private void initAllColumnsList() {
		JLabel lbAllColumns = new JLabel(Messages.getString("TablePropertyDialogUDB.AllColumns"));
		partKeys.add(lbAllColumns);
		allColumnsModel = new DefaultListModel();
		allColumnsList = new JList(allColumnsModel);
		allColumnsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
		JScrollPane allColumnsSP = new JScrollPane(allColumnsList);
		// The available list at x 10 and the selected list at x 290 leave a gap near x 175, where
		// the Add and Remove buttons sit at y 155 and 185.
		allColumnsSP.setPreferredSize(new Dimension(144, 420));
		allColumnsSP.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		partKeys.add(allColumnsSP);
		setLabelConstraints(getPartKeysLayout(), lbAllColumns, 12, 4);
		setObjectConstraints(getPartKeysLayout(), allColumnsSP, 10, 22);
	}
	
	private void initSelectedColumnsList() {
		JLabel lbSelectedColumns = new JLabel(Messages.getString("TablePropertyDialogUDB.SelectedColumns"));
		partKeys.add(lbSelectedColumns);
		selectedColumnsModel = new DefaultListModel();
		selectedColumnsList = new JList(selectedColumnsModel);
		selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
		JScrollPane selectedColumnsSP = new JScrollPane(selectedColumnsList);
		selectedColumnsSP.setPreferredSize(new Dimension(145, 420));
		selectedColumnsSP.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		partKeys.add(selectedColumnsSP);
		setLabelConstraints(getPartKeysLayout(), lbSelectedColumns, 292, 4);
		setObjectConstraints(getPartKeysLayout(), selectedColumnsSP, 290, 22);
	}

	private void initButtons() {
		bnAdd = new JButton(Messages.getString("TablePropertyDialogUDB.Add"));
		bnAdd.addActionListener(new AddColumnsActionListener());
		bnAdd.setEnabled(false);
		partKeys.add(bnAdd);
		setObjectConstraints(getPartKeysLayout(), bnAdd, 175, 155);
		bnRemove = new JButton(Messages.getString("TablePropertyDialogUDB.Remove"));
		bnRemove.setEnabled(false);
		bnRemove.addActionListener(new RemoveColumnsActionListener());
		partKeys.add(bnRemove);
		setObjectConstraints(getPartKeysLayout(), bnRemove, 175, 185);
		equalizeButtonSizes(bnAdd, bnRemove);
	}
	
	protected void initSummaryQueryView() {
		summaryQuery = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TablePropertyDialogUDB.SummaryQuery"), summaryQuery);
		initSummaryQuery();
	}

	private void initSummaryQuery() {
		initSummaryQueryDefinition();
		initSummaryStatus();
		initSummaryMaintenance();
		initSummaryRefreshOptions();
		initSummaryQueryOptimization();
		initSummaryIdentityColumn();
		initSummaryCopyColumnDefaults();
		initReplicated();
	}

	private void initSummaryQueryDefinition() {
		JLabel lbQueryDef = new JLabel(Messages.getString("TablePropertyDialogUDB.Query"));
		summaryQuery.add(lbQueryDef);
		setLabelConstraints(getSummaryQueryLayout(), lbQueryDef, 10);
		queryArea = new JTextArea();
		JScrollPane sqSP = new JScrollPane(queryArea);
		// Line wrapping keeps a long query definition inside the 395-pixel-wide pane instead of
		// scrolling sideways.
		sqSP.setPreferredSize(new Dimension(395, 140));
		sqSP.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		queryArea.setLineWrap(true);
		summaryQuery.add(sqSP);
		setObjectConstraints(getSummaryQueryLayout(), sqSP, 10, 30);
	}

	protected SpringLayout getSummaryQueryLayout() {
		return (SpringLayout) summaryQuery.getLayout();
	}
	
	private void initSummaryStatus() {
		JLabel lbStatus = new JLabel(Messages.getString("TablePropertyDialogUDB.Status"));
		summaryQuery.add(lbStatus);
		// Each summary combo is seeded from a fixed TableProxyUDB choice array. initProperties
		// then selects the stored string, and a non-editable JComboBox ignores a value that is not
		// among its items.
		cbSummaryStatus = new JComboBox(TableProxyUDB.SUMMARY_STATUS_STATES);
		setBG(cbSummaryStatus);
		cbSummaryStatus.setPreferredSize(tfName.getPreferredSize());
		summaryQuery.add(cbSummaryStatus);
		// Summary rows run from y 180 to 360 in steps of 30, below the query pane that starts at y
		// 30 and is 140 high.
		setLabelConstraints(getSummaryQueryLayout(), lbStatus, 180);
		setObjectConstraints(getSummaryQueryLayout(), cbSummaryStatus, 180);
	}
	
	private void initSummaryMaintenance() {
		JLabel lbMaintenance = new JLabel(Messages.getString("TablePropertyDialogUDB.Maintenance"));
		summaryQuery.add(lbMaintenance);
		cbSummaryMaintenance = new JComboBox(TableProxyUDB.SUMMARY_MAINTENANCE_STATES);
		setBG(cbSummaryMaintenance);
		cbSummaryMaintenance.setPreferredSize(tfName.getPreferredSize());
		summaryQuery.add(cbSummaryMaintenance);
		setLabelConstraints(getSummaryQueryLayout(), lbMaintenance, 210);
		setObjectConstraints(getSummaryQueryLayout(), cbSummaryMaintenance, 210);
	}
	
	private void initSummaryRefreshOptions() {
		JLabel lbRefreshOptions = new JLabel(Messages.getString("TablePropertyDialogUDB.RefreshOptions"));
		summaryQuery.add(lbRefreshOptions);
		cbSummaryRefreshOptions = new JComboBox(TableProxyUDB.SUMMARY_REFRESH_OPTIONS_STATES);
		setBG(cbSummaryRefreshOptions);
		cbSummaryRefreshOptions.setPreferredSize(tfName.getPreferredSize());
		summaryQuery.add(cbSummaryRefreshOptions);
		setLabelConstraints(getSummaryQueryLayout(), lbRefreshOptions, 240);
		setObjectConstraints(getSummaryQueryLayout(), cbSummaryRefreshOptions, 240);
	}
	
	private void initSummaryQueryOptimization() {
		JLabel lbQueryOptimizatiom = new JLabel(Messages.getString("TablePropertyDialogUDB.QueryOptimization"));
		summaryQuery.add(lbQueryOptimizatiom);
		cbSummaryQueryOptimization = new JComboBox(TableProxyUDB.SUMMARY_QUERY_OPTIMIZATION_STATES);
		setBG(cbSummaryQueryOptimization);
		cbSummaryQueryOptimization.setPreferredSize(tfName.getPreferredSize());
		summaryQuery.add(cbSummaryQueryOptimization);
		setLabelConstraints(getSummaryQueryLayout(), lbQueryOptimizatiom, 270);
		setObjectConstraints(getSummaryQueryLayout(), cbSummaryQueryOptimization, 270);
	}
	
	private void initSummaryIdentityColumn() {
		JLabel lbIdentityColumn = new JLabel(Messages.getString("TablePropertyDialogUDB.IdentityColumn"));
		summaryQuery.add(lbIdentityColumn);
		cbSummaryIdentityColumn = new JComboBox(TableProxyUDB.SUMMARY_IDENTITY_COLUMN_STATES);
		setBG(cbSummaryIdentityColumn);
		cbSummaryIdentityColumn.setPreferredSize(tfName.getPreferredSize());
		summaryQuery.add(cbSummaryIdentityColumn);
		setLabelConstraints(getSummaryQueryLayout(), lbIdentityColumn, 300);
		setObjectConstraints(getSummaryQueryLayout(), cbSummaryIdentityColumn, 300);
	}
	
	private void initSummaryCopyColumnDefaults() {
		JLabel lbColumnDefaults = new JLabel(Messages.getString("TablePropertyDialogUDB.ColumnDefaults"));
		summaryQuery.add(lbColumnDefaults);
		cbSummaryColumnDefaults = new JComboBox(TableProxyUDB.SUMMARY_COPY_COLUMN_DEFAULTS_STATES);
		setBG(cbSummaryColumnDefaults);
		cbSummaryColumnDefaults.setPreferredSize(tfName.getPreferredSize());
		summaryQuery.add(cbSummaryColumnDefaults);
		setLabelConstraints(getSummaryQueryLayout(), lbColumnDefaults, 330);
		setObjectConstraints(getSummaryQueryLayout(), cbSummaryColumnDefaults, 330);
	}
	
	private void initReplicated() {
		JLabel lbReplicated = new JLabel(Messages.getString("TablePropertyDialogUDB.Replicated"));
		summaryQuery.add(lbReplicated);
		cbSummaryReplicated = new JComboBox(YES_NO);
		setBG(cbSummaryReplicated);
		cbSummaryReplicated.setPreferredSize(tfName.getPreferredSize());
		summaryQuery.add(cbSummaryReplicated);
		setLabelConstraints(getSummaryQueryLayout(), lbReplicated, 360);
		setObjectConstraints(getSummaryQueryLayout(), cbSummaryReplicated, 360);
	}

	/**
	 * Keeps the read-only owner field in step with the schema chosen in cbScheme.
	 */
	private class SchemeListener implements ActionListener {

		public void actionPerformed(ActionEvent evt) {
			SchemaUDB scheme = (SchemaUDB)cbScheme.getSelectedItem();
			// A schema whose owner is null makes toString throw NullPointerException, which is
			// caught and shown as an empty owner. A null selection leaves the previous owner text
			// in place.
			try {
				if(scheme!=null)
					tfOwner.setText(scheme.getOwner().toString());
			} catch (NullPointerException e) {
				tfOwner.setText("");
			}
		}
	}

	private class RemoveColumnsActionListener implements ActionListener {

		/**
		 * Moves every selected entry from the chosen list back to the available list. The contains
		 * check skips an entry already present there, so no column appears twice.
		 */
		public void actionPerformed(ActionEvent e) {
			if (!selectedColumnsModel.isEmpty()){
				Object[] objs = selectedColumnsList.getSelectedValues();
				for (int i = 0; i < objs.length; i++) {
					Object obj = objs[i];
					if (!allColumnsModel.contains(obj)) {
						allColumnsModel.addElement(obj);
						selectedColumnsModel.removeElement(obj);
					}
				}
			}
		}
	}
	
	private class AddColumnsActionListener implements ActionListener {

		/**
		 * Mirror of Remove: moves the highlighted available columns into the chosen list, skipping
		 * any already there.
		 */
		public void actionPerformed(ActionEvent e) {
			if (!allColumnsModel.isEmpty()){
				Object[] objs = allColumnsList.getSelectedValues();
				for (int i = 0; i < objs.length; i++) {
					Object obj = objs[i];
					if (!selectedColumnsModel.contains(obj)) {
						selectedColumnsModel.addElement(obj);
						allColumnsModel.removeElement(obj);
					}
				}
			}
		}
	}

	private class SelectedListSelectionHandler implements ListSelectionListener {

		/**
		 * Events fired while the selection is still adjusting are ignored. Once it settles, Remove
		 * is enabled exactly when an index is selected (-1 means none). In a read-only dialog the
		 * button keeps the disabled state set by initButtons.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable()) {
				if (!e.getValueIsAdjusting()) {
					if (selectedColumnsList.getSelectedIndex() == -1) {
						bnRemove.setEnabled(false);
					} else {
						bnRemove.setEnabled(true);
					}
				}
			}
		}
	}

	private class AllListSelectionHandler implements ListSelectionListener {

		/**
		 * Same rule for the available list and the Add button.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable()) {
				if (!e.getValueIsAdjusting()) {
					if (allColumnsList.getSelectedIndex() == -1) {
						bnAdd.setEnabled(false);
					} else {
						bnAdd.setEnabled(true);
					}
				}
			}
		}
	}
	
	private class SummaryQueryListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The selected item is cast to String, which holds because the combo is built from
			// YES_NO. Any value other than YES, ignoring case, disables the summary widgets.
			if (((String)cbSummaryQuery.getSelectedItem()).equalsIgnoreCase(YES)) {
				enableSummaryPanel(true);
			} else {
				enableSummaryPanel(false);
			}
		}
	}
	
	private class PermissionsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// One dialog instance, bound at creation to this design and table, is reused, so it
			// shows whatever state it held when last closed.
			if (dialog == null) {
				dialog = new PermissionsPropertyDialogUDB(getAppView(), getStorageDesign(), table);
			}
			dialog.show();
		}
	}
}
