/*
 * Edits the storage properties of one TableProxyUDBv81 through a tabbed Swing dialog. A general
 * tab holds the schema, table space and yes/no settings, and further tabs hold partitioning keys,
 * summary query settings, and remote options with dimensions. The widget-building methods create
 * the controls and keep them in fields. initProperties then copies the proxy's values into those
 * controls, and setProperties copies the controls back into the proxy. Inner listener classes keep
 * dependent controls enabled or filled as choices change, and move columns between the available
 * and selected partition-key lists.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.BevelBorder;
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
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableProxyUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.TableSpaceUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.swingui.editor.storage.udb.PermissionsPropertyDialogUDB;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * The comment and commentInRDBMS fields are captured in initProperties and are the baselines that
 * setProperties compares the edited comment texts against.
 */
public class TablePropertyDialogUDBv81 extends AbstractUDBPropertyDialog {
	/**
	 * The proxy being edited, set in the constructor by casting topStorageObject, so that argument
	 * must be a TableProxyUDBv81 or the cast fails.
	 */
	private TableProxyUDBv81 table;	
	private JComboBox cbScheme;
	private JComboBox cbPartKeyHashing;
	private JComboBox cbTS;
	private JComboBox cbIndexTS;
	private JComboBox cbLongTS;
	private JComboBox cbInitialLogging;
	private JComboBox cbDataCapture;
	private JComboBox cbFederated;
	private JComboBox cbRestrictOnDrop;
	private JComboBox cbValueCompression;
	private JPanel partKeys;
	/**
	 * Columns not yet chosen as partitioning keys; initProperties places each column that passes
	 * its data type filter in either this model or selectedColumnsModel.
	 */
	private DefaultListModel allColumnsModel;
	/**
	 * Columns chosen as partitioning keys, in the order setProperties passes their names to the
	 * proxy.
	 */
	private DefaultListModel selectedColumnsModel;
	private JList allColumnsList;
	private JList selectedColumnsList;
	private JButton bnAdd;
	private JButton bnRemove;
	private JComboBox cbSummaryQuery;
	protected JComboBox cbSummaryStatus;
	protected JComboBox cbSummaryMaintenance;
	protected JComboBox cbSummaryQueryOptimization;
	protected JComboBox cbSummaryIdentityColumn;
	protected JComboBox cbSummaryColumnDefaults;
	protected JComboBox cbSummaryRefreshOptions;
	protected JComboBox cbSummaryReplicated;
	protected JPanel summaryQuery;
	protected JPanel others;
	protected JTextArea queryArea;
	protected JCheckBox chbUseRemoteOptions;
	protected JTextField tfOwner;
	protected JTextField tfRemoteServer;
	protected JTextField tfRemoteSchema;
	protected JTextField tfRemoteTabName;
	protected JCheckBox chbOrganizeByDimensions;
	protected JTextArea taDimesions;
	/**
	 * Comment of the underlying model object as read in initProperties; setProperties compares the
	 * edited text against it, ignoring case.
	 */
	private String comment;
	/**
	 * Comment-in-RDBMS of the underlying model object as read in initProperties, used the same way
	 * as comment.
	 */
	private String commentInRDBMS;
	private JButton bnPermissions;
	/**
	 * Permissions dialog, created on the first Permissions click and reused on every later click.
	 */
	private PermissionsPropertyDialogUDB dialog;
	private JTextField tfHierarchyName;
	private JTextField tfSuperTable;
	
	/**
	 * pack() and centering run before initProperties, so the window is sized from the controls
	 * while they are still empty.
	 */
	public TablePropertyDialogUDBv81(ApplicationView appView, StorageDesign design, StorageObject topStorageObject) {
		super(appView, design, topStorageObject);
		// The cast comes after super(...), so table is still null while the superclass constructor
		// runs; the propagation and permissions listeners only read it when clicked.
		table = ((TableProxyUDBv81)topStorageObject);
		setHeight(560);
		initCommentsView(230);
		initCommentsInRDBMS(230);
		pack();
		CommonUtil.centerOnScreen(this);
		// initProperties runs last because it writes into every control and appends to both column
		// list models. All controls, including those built by initGeneralView and addTabs, must
		// exist by now, and both models must still be empty.
		initProperties();
	}

	@Override
	public String getCaption() {
		return Messages.getString("TablePropertyDialogUDBv81.TableProperties");
	}
		
	@Override
	protected void initGeneralView() {
		// tfName must exist once the base part of the tab is built, since each row added below
		// copies its preferred size.
		super.initGeneralView();
		initOwner();
		initScheme();
		initPartKeyHashing();
		initTS();
		initIndexTS();
		initLongTS();
		initInitialLogging();
		initDataCapture();
		initFederated();
		initHasSummaryQuery();
		initRestrictOnDrop();
		initValueCompression();
		initHierarchyName();
		initSuperTable();
		// The propagation button is only added when the dialog is editable; the Permissions button
		// is added either way.
		if (isEditable()){
			initPropagatePropsButton();
		}
		initPermissionsButton();
	}
	
	private void initOwner() {
		JLabel lbOwner = new JLabel(Messages.getString("TablePropertyDialogUDBv81.Owner"));
		general.add(lbOwner);
		// Owner is display-only: SchemeListener fills it from the chosen schema, and setProperties
		// never reads it back but takes the owner from the schema instead.
		tfOwner = new JTextField("", 26);
		setBG(tfOwner);
		tfOwner.setEditable(false);
		tfOwner.setPreferredSize(tfName.getPreferredSize());
		general.add(tfOwner);
		// Each row passes the same value to its label and its control. On this tab the values run
		// from 50 to 440 in steps of 30, with Scheme at 50 and Owner at 80.
		setLabelConstraints(lbOwner, 80);
		setObjectConstraints(tfOwner, 80);
	}
	
	private void initScheme() {
		JLabel lbScheme = new JLabel(Messages.getString("TablePropertyDialogUDBv81.Scheme"));
		general.add(lbScheme);
		cbScheme = new JComboBox();
		setBG(cbScheme);
		// With no storage design the combo stays empty, and setProperties then stores a null
		// schema and a null owner.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getSchemaSet().toArray(), cbScheme);
		}
		// Each later schema change refreshes the owner field through SchemeListener.
		cbScheme.addActionListener(new SchemeListener());
		cbScheme.setPreferredSize(tfName.getPreferredSize());
		general.add(cbScheme);
		setLabelConstraints(lbScheme, 50);
		setObjectConstraints(cbScheme, 50);
	}

	private void initPartKeyHashing() {
		JLabel lbPartKeyHashing = new JLabel(Messages.getString("TablePropertyDialogUDBv81.PartKeyHashing"));
		general.add(lbPartKeyHashing);
		// Read and written as a boolean: YES_NO[0] means true and any other item means false.
		cbPartKeyHashing = new JComboBox(YES_NO);
		setBG(cbPartKeyHashing);
		cbPartKeyHashing.setPreferredSize(tfName.getPreferredSize());
		general.add(cbPartKeyHashing);
		setLabelConstraints(lbPartKeyHashing, 110);
		setObjectConstraints(cbPartKeyHashing, 110);
	}
	
	private void initTS() {
		JLabel lbTS = new JLabel(Messages.getString("TablePropertyDialogUDBv81.TableSpace"));
		general.add(lbTS);
		cbTS = new JComboBox();
		setBG(cbTS);
		// All three table space combos are filled from the same table space set, so any space can
		// be picked for data, index and long data.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTS);
		}
		cbTS.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTS);
		setLabelConstraints(lbTS, 140);
		setObjectConstraints(cbTS, 140);
	}
	
	private void initIndexTS() {
		JLabel lbIndexTS = new JLabel(Messages.getString("TablePropertyDialogUDBv81.IndexTableSpace"));
		general.add(lbIndexTS);
		cbIndexTS = new JComboBox();
		setBG(cbIndexTS);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbIndexTS);
		}
		cbIndexTS.setPreferredSize(tfName.getPreferredSize());
		general.add(cbIndexTS);
		setLabelConstraints(lbIndexTS, 170);
		setObjectConstraints(cbIndexTS, 170);
	}
	
	private void initLongTS() {
		JLabel lbLongTS = new JLabel(Messages.getString("TablePropertyDialogUDBv81.LongTableSpace"));
		general.add(lbLongTS);
		cbLongTS = new JComboBox();
		setBG(cbLongTS);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbLongTS);
		}
		cbLongTS.setPreferredSize(tfName.getPreferredSize());
		general.add(cbLongTS);
		setLabelConstraints(lbLongTS, 200);
		setObjectConstraints(cbLongTS, 200);
	}
	
	private void initInitialLogging() {
		JLabel lbInitialLogging = new JLabel(Messages.getString("TablePropertyDialogUDBv81.InitialLogging"));
		general.add(lbInitialLogging);
		cbInitialLogging = new JComboBox(YES_NO);
		setBG(cbInitialLogging);
		cbInitialLogging.setPreferredSize(tfName.getPreferredSize());
		general.add(cbInitialLogging);
		setLabelConstraints(lbInitialLogging, 230);
		setObjectConstraints(cbInitialLogging, 230);	
	}
	
	private void initDataCapture() {
		JLabel lbDataCapture = new JLabel(Messages.getString("TablePropertyDialogUDBv81.DataCapture"));
		general.add(lbDataCapture);
		// Items come from TableProxyUDB, and initProperties selects the proxy's stored string
		// directly. In this non-editable combo, a stored value that is not among the items leaves
		// the current selection unchanged.
		cbDataCapture = new JComboBox(TableProxyUDB.getAvailableDataCaptureValues());
		setBG(cbDataCapture);
		cbDataCapture.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDataCapture);
		setLabelConstraints(lbDataCapture, 260);
		setObjectConstraints(cbDataCapture, 260);
	}
	
	private void initFederated() {
		JLabel lbDataCapture = new JLabel(Messages.getString("TablePropertyDialogUDBv81.Federated"));
		general.add(lbDataCapture);
		// Like data capture, federated is loaded and saved as the raw chosen string.
		cbFederated = new JComboBox(TableProxyUDB.getFederatedChoices());
		setBG(cbFederated);
		cbFederated.setPreferredSize(tfName.getPreferredSize());
		general.add(cbFederated);
		setLabelConstraints(lbDataCapture, 290);
		setObjectConstraints(cbFederated, 290);		
	}
	
	protected void initHasSummaryQuery() {
		JLabel lbSummaryQuery = new JLabel(Messages.getString("TablePropertyDialogUDBv81.SummaryQueryL"));
		general.add(lbSummaryQuery);
		cbSummaryQuery = new JComboBox(YES_NO);
		// Changing this choice enables or disables the summary query tab's controls. Those
		// controls are built later, in addTabs, so the listener relies on them existing by the
		// time it fires.
		cbSummaryQuery.addActionListener(new SummaryQueryListener());
		setBG(cbSummaryQuery);
		cbSummaryQuery.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSummaryQuery);
		setLabelConstraints(lbSummaryQuery, 320);
		setObjectConstraints(cbSummaryQuery, 320);		
	}
	
	/**
	 * The flag enables rather than hides. cbSummaryQuery itself is not touched, and the disabled
	 * summary values keep their contents and are still saved by setProperties.
	 */
	private void enableSummaryPanel(boolean visible) {
		cbSummaryStatus.setEnabled(visible);
		cbSummaryMaintenance.setEnabled(visible);
		cbSummaryQueryOptimization.setEnabled(visible);
		cbSummaryIdentityColumn.setEnabled(visible);
		cbSummaryColumnDefaults.setEnabled(visible);
		cbSummaryRefreshOptions.setEnabled(visible);
		cbSummaryReplicated.setEnabled(visible);
		queryArea.setEnabled(visible);
	}
	
	/**
	 * Restrict on drop, value compression, summary query and replicated are yes/no strings,
	 * converted by translateYesNoForDisplay on load and translateYesNoForStorage on save.
	 * Partition key hashing and initial logging are booleans instead.
	 */
	protected void initRestrictOnDrop() {
		JLabel lbRestrictOnDrop = new JLabel(Messages.getString("TablePropertyDialogUDBv81.RestrictOnDrop"));
		general.add(lbRestrictOnDrop);
		cbRestrictOnDrop = new JComboBox(YES_NO);
		setBG(cbRestrictOnDrop);
		cbRestrictOnDrop.setPreferredSize(tfName.getPreferredSize());
		general.add(cbRestrictOnDrop);
		setLabelConstraints(lbRestrictOnDrop, 350);
		setObjectConstraints(cbRestrictOnDrop, 350);			
	}
	
	protected void initValueCompression() {
		JLabel lbValueCompression = new JLabel(Messages.getString("TablePropertyDialogUDBv81.ValueCompression"));
		general.add(lbValueCompression);
		cbValueCompression = new JComboBox(YES_NO);
		setBG(cbValueCompression);
		cbValueCompression.setPreferredSize(tfName.getPreferredSize());
		general.add(cbValueCompression);
		setLabelConstraints(lbValueCompression, 380);
		setObjectConstraints(cbValueCompression, 380);			
	}
	
	private void initHierarchyName() {
		JLabel lbHierarchyName = new JLabel(Messages.getString("TablePropertyDialogUDBv81.HierarchyName"));
		general.add(lbHierarchyName);
		// Unlike the other text fields, this one gets no setBG; initProperties leaves it editable
		// only for root tables.
		tfHierarchyName = new JTextField("", 26);
		general.add(tfHierarchyName);
		setLabelConstraints(lbHierarchyName, 410);
		setObjectConstraints(tfHierarchyName, 410);
	}
	
	private void initSuperTable() {
		JLabel lbSuperTable = new JLabel(Messages.getString("TablePropertyDialogUDBv81.SuperTable"));
		general.add(lbSuperTable);
		tfSuperTable = new JTextField("", 26);
		// The super table name is only shown: the field is disabled and setProperties never writes
		// it back.
		tfSuperTable.setEnabled(false);
		general.add(tfSuperTable);
		setLabelConstraints(lbSuperTable, 440);
		setObjectConstraints(tfSuperTable, 440);
	}
	
	private void initPropagatePropsButton() {
		JButton bnPropagateProperties =
			new JButton(Messages.getString("TablePropertyDialogUDBv81.PropagateProperties"));
		bnPropagateProperties.setIcon(
			getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
		bnPropagateProperties.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				// The targets are every table proxy in the design except the one being edited.
				List<StorageObject> destTables = new ArrayList<StorageObject>();
				destTables.addAll(getStorageDesign().getTableProxySet().getElements());
				destTables.remove(table);
				new PropertiesPropagationDialog(getAppView(), table, destTables)
					.showDialog();
			}
		});
		general.add(bnPropagateProperties);
		// The Propagate and Permissions buttons share the value 480 and use 10 and 270 for their
		// other value.
		setObjectConstraints(bnPropagateProperties, 10, 480);
	}
	
	private void initPermissionsButton() {
		bnPermissions = new JButton(Messages.getString("TablePropertyDialogUDBv81.Permissions"));
		bnPermissions.setIcon(getAppView().getConfiguration()
				.getIcon("PERMISSIONS_ICON", 16));
		bnPermissions.addActionListener(new PermissionsListener());
		general.add(bnPermissions);
		setObjectConstraints(bnPermissions, 270, 480);
	}
	
	@Override
	protected void addTabs() {
		// Tabs are added in this order: partitioning keys, summary query, then remote options and
		// dimensions.
		initPartKeyView();
		initSummaryQueryView();
		initROAndDimensionsView();
	}
	
	protected SpringLayout getROAndDimensionsLayout() {
		// The cast holds because initROAndDimensionsView creates others with a SpringLayout;
		// calling this before that method runs throws a NullPointerException.
		return (SpringLayout) others.getLayout();
	}
	
	//partition key
	private void initPartKeyView() {
		partKeys = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TablePropertyDialogUDBv81.PartitioningKeys"), partKeys);//$NON-NLS-1$		
		initPartKeys();
	}
	
	protected SpringLayout getPartKeysLayout() {
		return (SpringLayout) partKeys.getLayout();
	}
	
	private void initPartKeys(){
		initAllColumnsList();
		initSelectedColumnsList();
		initButtons();
	}
	
	@Override
	public void initProperties() {
		// Loading sets each control from the proxy. Controls whose enabled state depends on
		// another choice (the summary panel, remote fields and dimensions) are enabled explicitly
		// here, after their values are set.
		initCaption(table.getName());
		tfName.setText(table.getName());
		//schema
		selectObject(cbScheme, table.getSchema()); 
		//partkey hashing
		cbPartKeyHashing.setSelectedItem(table.getPartKeyHashing() ? YES_NO[0] : YES_NO[1]);
		//table space
		selectObject(cbTS, table.getTableSpace());
		//index table space
		selectObject(cbIndexTS, table.getIndexInTableSpace());
		//long table space
		selectObject(cbLongTS, table.getLongInTableSpace());
		//initial logging
		cbInitialLogging.setSelectedItem(table.getInitialLogging() ? YES_NO[0] : YES_NO[1]);
		//data capture
		cbDataCapture.setSelectedItem(table.getDataCapture());
		//summary query
		cbSummaryQuery.setSelectedItem(translateYesNoForDisplay(table.getSummaryQuery()));
		//Summary query panel
		if(table.getSummaryQuery().equalsIgnoreCase("YES"))
			enableSummaryPanel(true);
		else
			enableSummaryPanel(false);
		//federated
		cbFederated.setSelectedItem(table.getFederated());
		//restrict on drop
		cbRestrictOnDrop.setSelectedItem(translateYesNoForDisplay(table.getRestrictOnDrop()));
		//value compression
		cbValueCompression.setSelectedItem(translateYesNoForDisplay(table.getValueCompression()));
		//hierarchy name
		if(((Table) table.getObject()).isRoot()) {
			// Only root tables show a hierarchy name. For other tables the field is made
			// read-only, and setProperties checks that same editable state before writing the name
			// back.
			tfHierarchyName.setText(table.getHierarchyName());
		} else {
			tfHierarchyName.setEditable(false);
		}
		//super table
		tfSuperTable.setText(table.getSuperTableName());
		//partition keys
		ColumnProxy[] tableColumns = table.getColumnProxies();
		// Splits the proxy's columns between the two partition key lists. Columns whose data type
		// is an MDBlobUDB, MDLongVarcharUDB, MDLongVarGraphicUDB, MDClobUDB, MDDBClobUDB or
		// MDDataLinkUDB go into neither list, so they can't be chosen. For example, columns A, B
		// and C with column set {B} give available A, C and selected B.
		for(int i = 0; i < tableColumns.length; i++){
			ColumnProxy column = tableColumns[i];
			if(!((column.getDataType() instanceof MDBlobUDB) || (column.getDataType() instanceof MDLongVarcharUDB)
					|| (column.getDataType() instanceof MDLongVarGraphicUDB) || (column.getDataType() instanceof MDClobUDB)
					|| (column.getDataType() instanceof MDDBClobUDB) || (column.getDataType() instanceof MDDataLinkUDB))){
				// Membership is tested by column name, while the lists hold the ColumnProxy
				// objects themselves.
				if(table.getColumnSet().contains(column.getName())){
					selectedColumnsModel.addElement(column);
				}else{
					allColumnsModel.addElement(column);
				}
			}
		}
		//summary query definition
		queryArea.setText(table.getSummaryQueryDefinition());
		//summary status
		cbSummaryStatus.setSelectedItem(table.getSummaryStatus());
		//summary maintenance
		cbSummaryMaintenance.setSelectedItem(table.getSummaryMaintenance());
		//summary refresh options
		cbSummaryRefreshOptions.setSelectedItem(table.getSummaryRefreshOptions());
		//summary query optimization
		cbSummaryQueryOptimization.setSelectedItem(table.getSummaryQueryOptimization());
		//summary identity column
		cbSummaryIdentityColumn.setSelectedItem(table.getSummaryIdentityColumn());
		//summary column defaults
		cbSummaryColumnDefaults.setSelectedItem(table.getSummaryCopyColumnDefaults());
		//summary replicated
		cbSummaryReplicated.setSelectedItem(translateYesNoForDisplay(table.getReplicated()));
		//use remote options
		chbUseRemoteOptions.setSelected(table.getUseRemoteOptions());
		//ro remote server
		tfRemoteServer.setText(table.getRoRemoteServer());
		//ro remote SCHEMA
		tfRemoteSchema.setText(table.getRoRemoteSchema());
		//ro remote TABNAME
		tfRemoteTabName.setText(table.getRoRemoteTabName());
		//enable fields (Remote server, schema and tab name)
		tfRemoteServer.setEnabled(table.getUseRemoteOptions());
		// The remote fields and the dimensions area are enabled from the stored flags here because
		// setSelected on a check box does not fire its ActionListener. UseRemoteOptionsListener
		// and OrganizeByDimensionsListener therefore do not run while values are loaded.
		tfRemoteSchema.setEnabled(table.getUseRemoteOptions());
		tfRemoteTabName.setEnabled(table.getUseRemoteOptions());
		//organize by dimensions
		chbOrganizeByDimensions.setSelected(table.getOrganizeByDimensions());
		//Dimensions
		taDimesions.setText(table.getDimensions());
		//enable field (Dimensions)
		taDimesions.setEnabled(table.getOrganizeByDimensions());
		// The baselines come from the underlying model object, not the proxy; setProperties
		// compares the edited comment texts against them.
		comment = table.getObject().getComment();
		commentInRDBMS = table.getObject().getCommentInRDBMS();
		// A proxy-level override is shown when it is flagged as changed; otherwise the model
		// object's own comment is shown. The text is inserted at offset 0 of the comments area.
		if(table.isCommentChanged())
			getCommentsList().insert(table.getComment(), 0);
		else
			getCommentsList().insert(comment, 0);
		// The same choice is made for the RDBMS comment, using its own changed flag.
		if(table.isCommentInRDBMSChanged())
			taCommentsInRDBMS.insert(table.getCommentInRDBMS(), 0);
		else
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
	}
	
	@Override
	protected void setProperties() {
		// Without a proxy, nothing is saved.
		if (table != null) {
			// Writes each control back to the proxy, mostly mirroring initProperties field by
			// field.
			table.setName(tfName.getText());
			//schema
			Object selectedItem = cbScheme.getSelectedItem();
			// Anything other than a SchemaUDBv81, including no selection, clears both owner and
			// schema. The owner always follows the chosen schema, never the owner text field.
			if (selectedItem instanceof SchemaUDBv81) {
				table.setOwner(((SchemaUDBv81)selectedItem).getOwner()); 
				table.setSchema((SchemaUDBv81)selectedItem);
			} else {
				table.setOwner(null);
				table.setSchema(null);
			}
			//partkey hashing
			boolean partkeyhashing = String.valueOf(cbPartKeyHashing.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
			// The item is turned into text first. Only YES_NO[0], compared ignoring case, gives
			// true; any other item, or a null selection that String.valueOf turns into "null",
			// gives false.
			table.setPartKeyHashing(partkeyhashing);
			//table space
			Object objTS = cbTS.getSelectedItem();
			// A selection that is not a TableSpaceUDBv81 stores null. The index and long table
			// spaces below follow the same rule.
			if (objTS instanceof TableSpaceUDBv81){
				table.setTableSpace((TableSpaceUDBv81)objTS);
			} else {
				table.setTableSpace(null);
			}
			//index table space
			Object objITS = cbIndexTS.getSelectedItem();
			if (objITS instanceof TableSpaceUDBv81){
				table.setIndexInTableSpace((TableSpaceUDBv81)objITS);
			} else {
				table.setIndexInTableSpace(null);
			} 			
			//long table space
			Object objLTS = cbLongTS.getSelectedItem();
			if (objLTS instanceof TableSpaceUDBv81){
				table.setLongInTableSpace((TableSpaceUDBv81)objLTS);
			} else {
				table.setLongInTableSpace(null);
			} 
			//initial logging
			boolean initLogging = String.valueOf(cbInitialLogging.getSelectedItem()).equalsIgnoreCase(YES_NO[0]);
			table.setInitialLogging(initLogging);
			//data capture
			table.setDataCapture((String) cbDataCapture.getSelectedItem());
			//summary query
			table.setSummaryQuery(translateYesNoForStorage((String) cbSummaryQuery.getSelectedItem()));
			//federated
			table.setFederated((String) cbFederated.getSelectedItem());
			//restrict on drop
			table.setRestrictOnDrop(translateYesNoForStorage((String) cbRestrictOnDrop.getSelectedItem()));
			//value compression
			table.setValueCompression(translateYesNoForStorage((String) cbValueCompression.getSelectedItem()));
			//hierarchy name
			if(tfHierarchyName.isEditable()) {
				// Skipped for non-root tables, whose field initProperties made read-only, so their
				// hierarchy name is left as it was.
				table.setHierarchyName(tfHierarchyName.getText());
			}
			//partkey
			Object[] selectedKeys = selectedColumnsModel.toArray();
			// clear() is called before the loop. Each selected entry that is a
			// RelationalObjectProxy then has its name passed to setPartitioningKey in list order:
			// with B listed before A, the calls are for "B" and then "A".
			table.clear();
			for(int i = 0; i < selectedKeys.length; i++){
				Object key = selectedKeys[i];
				if(key instanceof RelationalObjectProxy){
					table.setPartitioningKey(((RelationalObjectProxy)key).getName());
				}
			}
			//summary query definition
			table.setSummaryQueryDefinition(queryArea.getText());
			//summary status
			table.setSummaryStatus((String) cbSummaryStatus.getSelectedItem());
			//summary maintenance
			table.setSummaryMaintenance((String) cbSummaryMaintenance.getSelectedItem());
			//summary refresh options
			table.setSummaryRefreshOptions((String) cbSummaryRefreshOptions.getSelectedItem());
			//summary query optimization
			table.setSummaryQueryOptimization((String) cbSummaryQueryOptimization.getSelectedItem());
			//summary identity column
			table.setSummaryIdentityColumn((String) cbSummaryIdentityColumn.getSelectedItem());
			//summary column defaults
			table.setSummaryCopyColumnDefaults((String) cbSummaryColumnDefaults.getSelectedItem());
			//summary replicated
			table.setReplicated(translateYesNoForStorage((String)cbSummaryReplicated.getSelectedItem()));
			//use remote options
			table.setUseRemoteOptions(chbUseRemoteOptions.isSelected());
			//ro remote server
			table.setRoRemoteServer(tfRemoteServer.getText());
			//ro remote SCHEMA
			table.setRoRemoteSchema(tfRemoteSchema.getText());
			//ro remote TABNAME
			table.setRoRemoteTabName(tfRemoteTabName.getText());
			//organize by dimensions
			table.setOrganizeByDimensions(chbOrganizeByDimensions.isSelected());
			//dimensions
			table.setDimensions(taDimesions.getText());
			// A comment override is kept only when the text is non-empty and differs from the
			// baseline, ignoring case. With baseline "Orders", the text "orders" or empty text
			// resets the proxy comment to "" with the flag false, while "Order lines" is stored
			// with the flag true.
			String changedComment = getCommentsList().getText();
			if(StringUtilities.isNotEmpty(changedComment) && !comment.equalsIgnoreCase(changedComment)) {
				table.setComment(changedComment);
				table.setCommentChanged(true);
			} else {
				table.setComment("");
				table.setCommentChanged(false);
			}
			String changedCommentInRDBMS = taCommentsInRDBMS.getText();
			// The same rule applies to the RDBMS comment, checked against its own baseline.
			if(StringUtilities.isNotEmpty(changedCommentInRDBMS) && !commentInRDBMS.equalsIgnoreCase(changedCommentInRDBMS)) {
				table.setCommentInRDBMS(changedCommentInRDBMS);
				table.setCommentInRDBMSChanged(true);
			} else {
				table.setCommentInRDBMS("");
				table.setCommentInRDBMSChanged(false);
			}
		}
	}
	
	//partition key
	private void initAllColumnsList(){
		JLabel allColumns = new JLabel(Messages.getString("TablePropertyDialogUDBv81.AllColumns"));
		partKeys.add(allColumns);
		allColumnsModel = new DefaultListModel();
		allColumnsList = new JList(allColumnsModel);
		// Selection changes in this list decide whether Add is enabled.
		allColumnsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
		JScrollPane   allScrollPane = new JScrollPane(allColumnsList);
		// The two lists use widths 144 and 145 and the values 10 and 290; the Add and Remove
		// buttons use 175.
		allScrollPane.setPreferredSize(new Dimension(144,480));
		allScrollPane.setBorder(BorderFactory.createEtchedBorder(BevelBorder.RAISED));
		partKeys.add(allScrollPane);
		setLabelConstraints(getPartKeysLayout(),allColumns,12,4);
		setObjectConstraints(getPartKeysLayout(),allScrollPane,10,22);
	}
	
	//partition key
	private void initSelectedColumnsList(){
		JLabel selectedColumns = new JLabel(Messages.getString("TablePropertyDialogUDBv81.SelectedColumns"));
		partKeys.add(selectedColumns);
		selectedColumnsModel = new DefaultListModel();
		selectedColumnsList = new JList(selectedColumnsModel);
		selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
		JScrollPane   selScrollPane = new JScrollPane(selectedColumnsList);
		selScrollPane.setPreferredSize(new Dimension(145,480));
		selScrollPane.setBorder(BorderFactory.createEtchedBorder(BevelBorder.RAISED));
		partKeys.add(selScrollPane);
		setLabelConstraints(getPartKeysLayout(),selectedColumns,292,4);
		setObjectConstraints(getPartKeysLayout(),selScrollPane,290,22);
	}
	
	//partition key
	private void initButtons(){
		bnAdd = new JButton(Messages.getString("TablePropertyDialogUDBv81.Add"));
		bnAdd.addActionListener(new AddColumnsActionListener());
		// Both buttons start disabled. Only the selection handlers enable them, and those do
		// nothing when the dialog is not editable, so in a read-only dialog the buttons stay
		// disabled.
		bnAdd.setEnabled(false);
		partKeys.add(bnAdd);
		setObjectConstraints(getPartKeysLayout(),bnAdd,175,185);
		 
		bnRemove = new JButton(Messages.getString("TablePropertyDialogUDBv81.Remove"));
		bnRemove.setEnabled(false);
		bnRemove.addActionListener(new RemoveColumnsActionListener());
		partKeys.add(bnRemove);	
		setObjectConstraints(getPartKeysLayout(),bnRemove,175,215);
		equalizeButtonSizes(bnAdd, bnRemove);
	}
	
	protected void initSummaryQueryView() {
		summaryQuery = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TablePropertyDialogUDBv81.SummaryQuery"), summaryQuery);
		initSummaryQuery();
	}
	
	//summary query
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
	
	//summary query
	private void initSummaryQueryDefinition(){
		JLabel lbSummaryQueryDefinition = new JLabel(Messages.getString("TablePropertyDialogUDBv81.Query"));
		summaryQuery.add(lbSummaryQueryDefinition);
		setLabelConstraints(getSummaryQueryLayout(), lbSummaryQueryDefinition, 10);
		// Holds the summary query definition; setProperties saves it whatever the summary query
		// choice is.
		queryArea = new JTextArea();
		JScrollPane queryAreaScrollPane = new JScrollPane(queryArea);
		queryAreaScrollPane.setPreferredSize(new Dimension(395, 190));
		queryAreaScrollPane
			.setBorder(BorderFactory.createEtchedBorder(BevelBorder.RAISED));
		queryArea.setLineWrap(true);
		summaryQuery.add(queryAreaScrollPane);
		setObjectConstraints(getSummaryQueryLayout(), queryAreaScrollPane, 10, 30);
	}
	
	protected SpringLayout getSummaryQueryLayout() {
		return (SpringLayout) summaryQuery.getLayout();
	}
	
	//summary query
	private void initSummaryStatus() {
		JLabel lbSummaryStatus = new JLabel(Messages.getString("TablePropertyDialogUDBv81.Status"));
		summaryQuery.add(lbSummaryStatus);
		// Status, maintenance, refresh options, optimization, identity column and column defaults
		// take their items from TableProxyUDB constants and are loaded and saved as plain strings.
		// Only Replicated uses YES_NO with translation.
		cbSummaryStatus = new JComboBox(TableProxyUDB.SUMMARY_STATUS_STATES);
		setBG(cbSummaryStatus);
		cbSummaryStatus.setPreferredSize(tfName.getPreferredSize());
		summaryQuery.add(cbSummaryStatus);
		setLabelConstraints(getSummaryQueryLayout(),lbSummaryStatus,230);
		setObjectConstraints(getSummaryQueryLayout(), cbSummaryStatus, 230);
	}
	
	//summary query
	private void initSummaryMaintenance() {
		JLabel lbSummaryMaintenance = new JLabel(Messages.getString("TablePropertyDialogUDBv81.Maintenance"));
		summaryQuery.add(lbSummaryMaintenance);
		cbSummaryMaintenance = new JComboBox(TableProxyUDB.SUMMARY_MAINTENANCE_STATES);
		setBG(cbSummaryMaintenance);
		cbSummaryMaintenance.setPreferredSize(tfName.getPreferredSize());
		summaryQuery.add(cbSummaryMaintenance);
		setLabelConstraints(getSummaryQueryLayout(),lbSummaryMaintenance,260);
		setObjectConstraints(getSummaryQueryLayout(), cbSummaryMaintenance, 260);			
	}
	
	//summary query
	private void initSummaryRefreshOptions() {
		JLabel lbSummaryRefreshOptions = new JLabel(Messages.getString("TablePropertyDialogUDBv81.RefreshOptions"));
		summaryQuery.add(lbSummaryRefreshOptions);
		cbSummaryRefreshOptions = new JComboBox(TableProxyUDB.SUMMARY_REFRESH_OPTIONS_STATES);
		setBG(cbSummaryRefreshOptions);
		cbSummaryRefreshOptions.setPreferredSize(tfName.getPreferredSize());
		summaryQuery.add(cbSummaryRefreshOptions);
		setLabelConstraints(getSummaryQueryLayout(),lbSummaryRefreshOptions,290);
		setObjectConstraints(getSummaryQueryLayout(), cbSummaryRefreshOptions, 290);			
	}
	
	//summary query
	private void initSummaryQueryOptimization() {
		JLabel lbSummaryQueryOptimization = new JLabel(Messages.getString("TablePropertyDialogUDBv81.QueryOptimization"));
		summaryQuery.add(lbSummaryQueryOptimization);
		cbSummaryQueryOptimization = new JComboBox(TableProxyUDB.SUMMARY_QUERY_OPTIMIZATION_STATES);
		setBG(cbSummaryQueryOptimization);
		cbSummaryQueryOptimization.setPreferredSize(tfName.getPreferredSize());
		summaryQuery.add(cbSummaryQueryOptimization);
		setLabelConstraints(getSummaryQueryLayout(),lbSummaryQueryOptimization,320);
		setObjectConstraints(getSummaryQueryLayout(), cbSummaryQueryOptimization, 320);			
	}
	
	//summary query
	private void initSummaryIdentityColumn() {
		JLabel lbSummaryIdentityColumn = new JLabel(Messages.getString("TablePropertyDialogUDBv81.IdentityColumn"));
		summaryQuery.add(lbSummaryIdentityColumn);
		cbSummaryIdentityColumn = new JComboBox(TableProxyUDB.SUMMARY_IDENTITY_COLUMN_STATES);
		setBG(cbSummaryIdentityColumn);
		cbSummaryIdentityColumn.setPreferredSize(tfName.getPreferredSize());
		summaryQuery.add(cbSummaryIdentityColumn);
		setLabelConstraints(getSummaryQueryLayout(),lbSummaryIdentityColumn,350);
		setObjectConstraints(getSummaryQueryLayout(), cbSummaryIdentityColumn, 350);			
	}
	
	//summary query
	private void initSummaryCopyColumnDefaults() {
		JLabel lbSummaryColumnDefaults = new JLabel(Messages.getString("TablePropertyDialogUDBv81.ColumnDefaults"));
		summaryQuery.add(lbSummaryColumnDefaults);
		cbSummaryColumnDefaults = new JComboBox(TableProxyUDB.SUMMARY_COPY_COLUMN_DEFAULTS_STATES);
		setBG(cbSummaryColumnDefaults);
		cbSummaryColumnDefaults.setPreferredSize(tfName.getPreferredSize());
		summaryQuery.add(cbSummaryColumnDefaults);
		setLabelConstraints(getSummaryQueryLayout(),lbSummaryColumnDefaults,380);
		setObjectConstraints(getSummaryQueryLayout(), cbSummaryColumnDefaults, 380);			
	}
	
	//summary query
	private void initReplicated() {
		JLabel lbSummaryReplicated = new JLabel(Messages.getString("TablePropertyDialogUDBv81.Replicated"));
		summaryQuery.add(lbSummaryReplicated);
		cbSummaryReplicated = new JComboBox(YES_NO);
		setBG(cbSummaryReplicated);
		cbSummaryReplicated.setPreferredSize(tfName.getPreferredSize());
		summaryQuery.add(cbSummaryReplicated);
		setLabelConstraints(getSummaryQueryLayout(),lbSummaryReplicated,410);	
		setObjectConstraints(getSummaryQueryLayout(), cbSummaryReplicated, 410);
	}
	
	protected void initROAndDimensionsView() {
		others = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TablePropertyDialogUDBv81.RemoteOptionsAndDimensions"), others);
		initROAndDimensions();
	}
	
	private void initROAndDimensions(){
		initUseRemoteOptions();
		initRORemoteServer();
		initRORemoteSchema();
		initRORemoteTabName();
		initOrganizeByDimensions();
		initDimensions();
	}
	
	private void initUseRemoteOptions(){
		chbUseRemoteOptions = new JCheckBox(Messages.getString("TablePropertyDialogUDBv81.UseRemoteOptions"));
		// Toggling this check box enables or disables the three remote text fields; their text is
		// saved either way.
		chbUseRemoteOptions.addActionListener(new UseRemoteOptionsListener());
		others.add(chbUseRemoteOptions);
		setObjectConstraints(getROAndDimensionsLayout(),chbUseRemoteOptions,5,12);
	}
	
	private void initRORemoteServer(){
		JLabel lbRORemoteServer = new JLabel(Messages.getString("TablePropertyDialogUDBv81.RemoteServer")); //Remote server
		others.add(lbRORemoteServer);
		tfRemoteServer = new JTextField("", 26);
		others.add(tfRemoteServer);
		setLabelConstraints(getROAndDimensionsLayout(),lbRORemoteServer,50);
		setObjectConstraints(getROAndDimensionsLayout(),tfRemoteServer,50);
	}
	
	private void initRORemoteSchema(){
		JLabel lbRORemoteSchema = new JLabel(Messages.getString("TablePropertyDialogUDBv81.RemoteSchema")); //remote SCHEMA
		others.add(lbRORemoteSchema);
		tfRemoteSchema = new JTextField("", 26);
		others.add(tfRemoteSchema);
		setLabelConstraints(getROAndDimensionsLayout(),lbRORemoteSchema,80);
		setObjectConstraints(getROAndDimensionsLayout(),tfRemoteSchema,80);
	}

	private void initRORemoteTabName(){
		JLabel lbRORemoteTabName = new JLabel(Messages.getString("TablePropertyDialogUDBv81.RemoteTABName")); //remote TABNAME
		others.add(lbRORemoteTabName);
		tfRemoteTabName = new JTextField("", 26);
		others.add(tfRemoteTabName);
		setLabelConstraints(getROAndDimensionsLayout(),lbRORemoteTabName,110);
		setObjectConstraints(getROAndDimensionsLayout(),tfRemoteTabName,110);
	}
	
	private void initOrganizeByDimensions(){
		chbOrganizeByDimensions = new JCheckBox(Messages.getString("TablePropertyDialogUDBv81.OrganizeByDimensions"));
		// Toggling this check box enables or disables the dimensions area; its text is saved
		// either way.
		chbOrganizeByDimensions.addActionListener(new OrganizeByDimensionsListener());
		others.add(chbOrganizeByDimensions);
		setObjectConstraints(getROAndDimensionsLayout(),chbOrganizeByDimensions,5,150);
	}
	
	private void initDimensions(){
		JLabel lbDimensions = new JLabel(Messages.getString("TablePropertyDialogUDBv81.Dimensions"));
		others.add(lbDimensions);
		// Holds the dimensions text, which setProperties saves even while the area is disabled.
		taDimesions = new JTextArea();
		JScrollPane queryAreaScrollPane = new JScrollPane(taDimesions);
		queryAreaScrollPane.setPreferredSize(new Dimension(395, 215));
		queryAreaScrollPane.setBorder(BorderFactory.createEtchedBorder(BevelBorder.RAISED));
		taDimesions.setLineWrap(true);
		others.add(queryAreaScrollPane);
		setLabelConstraints(getROAndDimensionsLayout(), lbDimensions, 190);
		setObjectConstraints(getROAndDimensionsLayout(), queryAreaScrollPane, 10, 215);
	}
	
	/**
	 * Shows the owner of the chosen schema in the read-only owner field.
	 */
	private class SchemeListener implements ActionListener{

		public void actionPerformed(ActionEvent arg0) {
			// A null selection leaves the owner field blank. A schema whose getOwner() returns
			// null also leaves it blank, because the resulting NullPointerException is caught.
			SchemaUDBv81 selectedSchema = (SchemaUDBv81) cbScheme.getSelectedItem();
			try{
				if(selectedSchema != null)
					tfOwner.setText(selectedSchema.getOwner().toString());
				else
					tfOwner.setText("");
			}catch(NullPointerException ne){
				tfOwner.setText("");
			}
		}
		
	}
	
	/**
	 * Moves the highlighted entries of the selected list back to the available list. Entries
	 * already in the available list are skipped, so no column is listed twice.
	 */
	private class RemoveColumnsActionListener implements ActionListener{
		
		public void actionPerformed(ActionEvent arg0) {
			if(!selectedColumnsModel.isEmpty()){
				// The selection is copied into an array before the loop, so removing elements from
				// the model while looping does not change which entries are moved.
				Object[] keys = selectedColumnsList.getSelectedValues();
				for(int i = 0; i < keys.length; i++){
					Object key = keys[i];
					if(!allColumnsModel.contains(key)){
						allColumnsModel.addElement(key);
						selectedColumnsModel.removeElement(key);
					}
				}
			}
		}
	
	}
	
	private class OrganizeByDimensionsListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			taDimesions.setEnabled(chbOrganizeByDimensions.isSelected());
		}
	}
	
	private class UseRemoteOptionsListener implements ActionListener{		
		public void actionPerformed(ActionEvent e) {
			tfRemoteServer.setEnabled(chbUseRemoteOptions.isSelected());
			tfRemoteSchema.setEnabled(chbUseRemoteOptions.isSelected());
			tfRemoteTabName.setEnabled(chbUseRemoteOptions.isSelected());
		}
	}
	
	/**
	 * Moves the highlighted available columns into the selected list, skipping any that are
	 * already there; each one is added to the target before it is removed from the source.
	 */
	private class AddColumnsActionListener implements ActionListener	{

		public void actionPerformed(ActionEvent arg0) {
			if(!allColumnsModel.isEmpty()){
				Object[] keys = allColumnsList.getSelectedValues();
				for(int i = 0; i < keys.length; i++){
					Object key = keys[i];
					if(!selectedColumnsModel.contains(key)){
						selectedColumnsModel.addElement(key); 
						allColumnsModel.removeElement(key); 
					}
				}
			}
		}
	}
	
	/**
	 * Remove is enabled while the selected list has a selection. Events still adjusting are
	 * ignored, and nothing changes when the dialog is not editable.
	 */
	private class SelectedListSelectionHandler implements ListSelectionListener {
	    public void valueChanged(ListSelectionEvent e) {
	        if (isEditable() && !e.getValueIsAdjusting()) {
	            if(selectedColumnsList.getSelectedIndex() == -1){
	            	bnRemove.setEnabled(false); 
	            }else{
	            	bnRemove.setEnabled(true); 
	            }
	        }
	    }
	}
	
	/**
	 * Add is enabled while the available list has a selection, under the same editable and
	 * adjusting rules as the handler above.
	 */
	private class AllListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
	        if (isEditable() && !e.getValueIsAdjusting()) {
	            if(allColumnsList.getSelectedIndex() == -1){
	            	bnAdd.setEnabled(false); 
	            }else{
	            	bnAdd.setEnabled(true); 
	            }
	        }
	    }
	}
	
	private class PermissionsListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Built on the first click for this table; later clicks show the same instance.
			if(dialog == null) {
				dialog = new PermissionsPropertyDialogUDB(getAppView(), getStorageDesign(), table);
			}
			dialog.show();		
		}		
	}
	
	private class SummaryQueryListener implements ActionListener	{
		public void actionPerformed(ActionEvent arg0) {
			// Compares against AbstractPropertyDialog.YES, ignoring case; any other choice
			// disables the summary controls.
			if (((String) cbSummaryQuery.getSelectedItem()).equalsIgnoreCase(AbstractPropertyDialog.YES)) {
				enableSummaryPanel(true);
			} else {
				enableSummaryPanel(false);
			}
		}
	}
}
