/*
 * Builds a tabbed Swing dialog that edits the storage settings of one column proxy. Besides the
 * general tab it has XMLType/CLOB, column check, varray/nested table and NOT NULL constraint tabs.
 * The initGeneralView and addTabs overrides create the widgets and place each row at a vertical
 * offset. init then sizes the window and calls initProperties, which copies the proxy's values
 * into the widgets and enables or disables them by datatype. setProperties writes the widget
 * values back into the same proxy. Listeners on the store-as, old-versions and substitutable
 * combos keep dependent fields in step, and they already fire while initProperties loads values.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.Datatype;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.NotNullConstraintOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.ObjectPermissionsDialogOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v11g.ColumnPropertyDialogOraclev11g;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Widgets are kept in fields because the init* builders create them, and initProperties and
 * setProperties read them again later.
 */
public class ColumnPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {

	/**
	 * The proxy that initProperties reads from and setProperties writes to. The constructor casts
	 * the storage object to this type, so any other type throws ClassCastException there.
	 */
	private ColumnProxyOraclev9i column;

	/**
	 * Data type, scope and nulls allowed are created disabled and are for display only;
	 * setProperties never writes them back.
	 */
	private JTextField tfDataType;
	private JTextField tfScope;
	private JTextField tfNullsAllowed;
	
	/**
	 * Cluster and position in cluster are also disabled display fields that are filled by
	 * initProperties and never saved.
	 */
	private JTextField tfCluster;
	private JIntegerField ifPosInCluster;
	/**
	 * Unlike the display fields above, the default value is editable, and setProperties stores its
	 * text on the proxy.
	 */
	private JTextField tfDefaultValue;

	/**
	 * Panel behind the XMLType/CLOB options tab. It is protected so that getXmlTypeLayout and the
	 * initAllowAnySchema and initAllowNonSchema hooks can lay rows out on it.
	 */
	protected JPanel xmlTypeOptions;

	/**
	 * Its selection drives StoreAsListener and setProperties. The text OBJECT RELATIONAL switches
	 * off the XMLType/CLOB tab and the saving of its values.
	 */
	protected JComboBox cbStoreAs;
	/**
	 * No code in this class assigns cbLobStorageType, cbAllowAnySchema or cbAllowNonSchema.
	 * StoreAsListener reads them only when the storage design is a StorageDesignOraclev11g.
	 */
	protected JComboBox cbLobStorageType;
	private JTextField tfLobSegmentName;
	private JTextField tfXmlSchemaUrl;
	private JTextField tfXmlSchemaElement;
	protected JComboBox cbAllowAnySchema;
	protected JComboBox cbAllowNonSchema;
	private JComboBox cbTableSpace;
	private JComboBox cbStorageInRow;
	private JComboBox cbLogging;
	private JComboBox cbCache;
	private JIntegerField ifChunk;
	private JComboBox cbOldVersions;
	private JIntegerField ifPctVersion;
	private JIntegerField ifFreePools;

	/**
	 * Storage Clause Fields
	 */
	private JIntegerField ifSCInitialExtent;
	private JIntegerField ifSCNextExtent;
	private JIntegerField ifSCMinExtents;
	/**
	 * Max extents is a plain text field rather than an integer field, so it can hold the UNLIMITED
	 * text that initSCMaxExtents puts in it.
	 */
	private JTextField tfSCMaxExtents;
	private JIntegerField ifSCPctIncrease;
	private JComboBox cbSCBufferPool;
	private JIntegerField ifSCFreeLists;
	private JIntegerField ifSCFreeListsGroups;
	
	private JComboBox cbWithRowId;

	private JPanel columnCheckOptions;
	private JTextField tfConstraintName;
	private JTextArea taConstraint;
	private JComboBox cbInitially;
	private JComboBox cbDeferrable;
	private JComboBox cbEnable;
	private JComboBox cbValidate;
	private JComboBox cbExTable;
	
	/**
	 * Comments taken from the model object by initProperties, before any override is applied.
	 * setProperties compares the edited text against them to decide whether to store an override.
	 */
	private String comment;
	private String commentInRDBMS;
	private JComboBox cbSubstitutable;
	private JComboBox cbElementType;
	private JComboBox cbAutoIncrementUser;

	private JPanel vArrayAndNT;

	private JTextField tfNTStorageTable;
	private JComboBox cbNTReturn;
	private JTextField tfLobSegname;

	private JTextArea taAdditionalNTS;

	/**
	 * NOT NULL constraint name of the model column, captured by initProperties. setProperties
	 * treats the edited name as an override only when it differs from this value.
	 */
	private String notNullConstraintName;

	/**
	 * Holds the most recent permissions dialog opened by PermissionsListener.
	 */
	private ObjectPermissionsDialogOracle dialog;

	private JComboBox cbNNCInitially;

	private JComboBox cbNNCDeferrable;

	private JComboBox cbNNCEnable;

	private JComboBox cbNNCValidate;

	private JComboBox cbNNCExTable;

	private JPanel generalNNC;

	private JTextField tfNNCName;
	
	
	public ColumnPropertyDialogOraclev9i(ApplicationView apView, StorageDesign design, StorageObject obj) {
		super(apView, design, obj);

		// The cast runs after the base constructor has returned, so column is still unset while
		// super(...) is running.
		this.column = (ColumnProxyOraclev9i) obj;
	}

	@Override
	protected int getDialogWidth() {
		// Fixed width handed to the base dialog; init sets the height to 640.
		return 500;
	}

	/**
	 * initProperties runs last, after pack and centering, because it dereferences widgets that
	 * must already exist. These include those built by initGeneralView and addTabs.
	 */
	public void init() {

		setHeight(640);

		initCommentsView(230);
		initCommentsInRDBMS(230);
		pack();

		CommonUtil.centerOnScreen( this);

		initProperties();
	}

	/**
	 * Fixed type code that initProperties passes to CheckConstraint.getImplementation to get the
	 * check text shown on the column check tab.
	 */
	protected Integer getRDBMSType() {
		
		return new Integer( 7);
	}

	@Override
	public String getCaption() {
		return Messages.getString("ColumnPropertyDialogOraclev9i.ColumnProperties");
	}

	/**
	 * Rows at 50 to 140 use fixed offsets; from 170 on, each row sits 30 below the one before.
	 * initComputed, initColumnExpression and initLobStorageType return extra height that is added
	 * to startPos; all return 0 here. So cluster lands at 170, position in cluster 200, store as
	 * 230, LOB segment name 260, schema URL 290, schema element 320, WITH ROWID 350, substitutable
	 * 380, element type 410 and auto-increment user 440. An override returning 30 from
	 * initComputed would move every later row down by 30.
	 */
	@Override
	protected void initGeneralView() {

		super.initGeneralView();

		initDataType();
		initScope();
		initNullsAllowed();
		initDefaultValue();
		
		int startPos = 170;
		startPos += initComputed(startPos);
		startPos += initColumnExpression(startPos);
		initCluster(startPos);
		startPos += 30;
		initPosInCluster(startPos);
		startPos += 30;
		initStoreAs(startPos);
		startPos += 30;
		startPos += initLobStorageType(startPos);
		initLobSegmentName(startPos);
		startPos += 30;
		initXmlSchemaUrl(startPos);
		startPos += 30;
		initXmlSchemaElement(startPos);
		startPos += 30;
		initWithRowId(startPos);
		startPos += 30;
		initSubstitutable(startPos);
		startPos += 30;
		initElementType(startPos);
		startPos += 30;
		initAutoIncrementUser(startPos);
	}
	
	private void initDataType() {
		
		// Each general-tab builder adds a label and its field to the general panel and pins both
		// at the same vertical offset, here 50.
		JLabel lDataType = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.DataType"));
		general.add( lDataType);
		
		tfDataType = new JTextField( "", 26);
		tfDataType.setEnabled(false);
		general.add( tfDataType);
		
		setLabelConstraints( lDataType, 50);
		setObjectConstraints( tfDataType, 50);		
	}
	
	private void initScope() {
		
		JLabel lScope = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Scope"));
		general.add( lScope);
		
		tfScope = new JTextField( "", 26);
		tfScope.setEnabled(false);
		general.add( tfScope);
		
		setLabelConstraints( lScope, 80);
		setObjectConstraints( tfScope, 80);
	}
	
	private void initNullsAllowed() {
		
		JLabel lNullsAllowed = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.NullsAllowed"));
		general.add( lNullsAllowed);
		
		tfNullsAllowed = new JTextField( "", 26);
		tfNullsAllowed.setEnabled(false);
		general.add( tfNullsAllowed);
		
		setLabelConstraints( lNullsAllowed, 110);
		setObjectConstraints( tfNullsAllowed, 110);
	}
	
	private void initDefaultValue() {
		
		JLabel lDefaultValue = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.DefaultValue"));
		general.add( lDefaultValue);
		
		tfDefaultValue = new JTextField( "", 26);
		general.add( tfDefaultValue);
		
		setLabelConstraints( lDefaultValue, 140);
		setObjectConstraints( tfDefaultValue, 140);
	}

	/**
	 * Hook that returns the height its rows add to the general tab. This class adds no computed
	 * row, so it returns 0 and leaves startPos unchanged.
	 */
	protected int initComputed(int startPos) {
		
		return 0;
	}
	
	/**
	 * Same height-returning hook for the column expression row; it returns 0 because this class
	 * adds no such row.
	 */
	protected int initColumnExpression(int startPos) {
		
		return 0;
	}
	
	/**
	 * Height hook for a LOB storage type row. It returns 0 here, so the LOB segment name row takes
	 * the position directly after store as.
	 */
	protected int initLobStorageType(int startPos) {
		
		return 0;
	}
	
	private void initCluster(int startPos) {
		
		JLabel lCluster = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Cluster"));
		general.add( lCluster);
		
		tfCluster = new JTextField( "", 26);
		tfCluster.setEnabled(false);
		general.add( tfCluster);
		
		setLabelConstraints( lCluster, startPos);
		setObjectConstraints( tfCluster, startPos);
	}

	private void initPosInCluster(int startPos) {
		
		JLabel lPosInCluster = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.PositionInCluster"));
		general.add( lPosInCluster);
		
		ifPosInCluster = new JIntegerField( 0, 26);
		ifPosInCluster.setEnabled(false);
		general.add( ifPosInCluster);
		
		setLabelConstraints( lPosInCluster, startPos);
		setObjectConstraints( ifPosInCluster, startPos);
	}
	
	private void initStoreAs(int startPos) {
		
		JLabel lStoreAs = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.StoreAs"));
		general.add( lStoreAs);
		
		// The choice list depends on the storage design, not on this dialog's class. A
		// StorageDesignOraclev11g gets the v11g store-as values; any other design gets the v9i
		// ones.
		StorageDesign sd = getStorageDesign();
		
		if (sd instanceof StorageDesignOraclev11g) {
			cbStoreAs = new JComboBox(ColumnProxyOraclev11g.getStoreAsValues11g());
		} else {
			cbStoreAs = new JComboBox(ColumnProxyOraclev9i.getStoreAsValues());
		}
		
		// The listener is attached before initProperties runs, so the setSelectedItem calls there
		// already invoke StoreAsListener.
		cbStoreAs.addActionListener(new StoreAsListener());
		setBG(cbStoreAs);
		// Sizing combos from tfName gives them the same width as the name field. tfName must
		// therefore exist before any builder that does this.
		cbStoreAs.setPreferredSize( tfName.getPreferredSize());
		general.add( cbStoreAs);
		
		setLabelConstraints( lStoreAs, startPos);
		setObjectConstraints( cbStoreAs, startPos);
	}
	
	private void initLobSegmentName(int startPos) {
		
		JLabel lLobSegmentName = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.LobSegmentName"));
		general.add( lLobSegmentName);
		
		tfLobSegmentName = new JTextField( "", 26);
		general.add( tfLobSegmentName);
		
		setLabelConstraints( lLobSegmentName, startPos);
		setObjectConstraints( tfLobSegmentName, startPos);
	}
	
	private void initXmlSchemaUrl(int startPos) {
		
		  JLabel lXmlSchemaUrl = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.XMLSchemaURL"));
		  general.add( lXmlSchemaUrl);
		  
		  tfXmlSchemaUrl = new JTextField( "", 26);
		  general.add( tfXmlSchemaUrl);
		  
		  setLabelConstraints( lXmlSchemaUrl, startPos);
		  setObjectConstraints( tfXmlSchemaUrl, startPos);
	}
	
	private void initXmlSchemaElement(int startPos) {
		
		  JLabel lXmlSchemaElement = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.XMLSchemaElem"));
		  general.add( lXmlSchemaElement);
		  
		  tfXmlSchemaElement = new JTextField( "", 26);
		  general.add( tfXmlSchemaElement);
		  
		  setLabelConstraints( lXmlSchemaElement, startPos);
		  setObjectConstraints( tfXmlSchemaElement, startPos);
	}
	
	private void initWithRowId(int startPos) {
		
		JLabel lWithRowId = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.WithROWID"));
		general.add( lWithRowId);
		
		// Created enabled; initProperties later enables it only when the model column is a
		// reference.
		cbWithRowId = new JComboBox( YES_NO);
		setBG(cbWithRowId);
		cbWithRowId.setPreferredSize( tfName.getPreferredSize());
		general.add( cbWithRowId);
		
		setLabelConstraints( lWithRowId, startPos);
		setObjectConstraints( cbWithRowId, startPos);
	}
	
	/**
	 * The tabs appear in the order of these calls. The enable helpers find tabs by component
	 * rather than by index, so reordering the calls does not break them.
	 */
	@Override
	protected void addTabs() {

		initXMLTypeOptionsView();
		initColumnCheckOptionsView();
		initVarrayAndNTView();
		initNNC();
	}
	
	private void initXMLTypeOptionsView() {

		xmlTypeOptions = new JPanel( new SpringLayout());
		
		getPane().addTab(Messages.getString("ColumnPropertyDialogOraclev9i.XMLTypeCLOBOptions"), xmlTypeOptions);

		initXMLTypeOptions();
	}
	
	/**
	 * The cast is valid only after initXMLTypeOptionsView has created xmlTypeOptions with a
	 * SpringLayout.
	 */
	protected SpringLayout getXmlTypeLayout() {
		
		return (SpringLayout) xmlTypeOptions.getLayout();
	}
	
	/**
	 * Unlike initComputed, the two schema hooks take a position and return the next free position
	 * rather than a height. Both return 20 unchanged here. Tablespace sits at 20, storage in row
	 * 50, logging 80, cache 110, chunk 140, old versions 170, PCT version 200 and free pools 230.
	 * The storage-clause rows run from initial extent at 260 to free list groups at 470.
	 */
	private void initXMLTypeOptions() {

			int startPos = initAllowAnySchema(20);
			startPos = initAllowNonSchema(startPos);
			initTableSpace(startPos);
			startPos += 30;
			initStorageInRow(startPos);
			startPos += 30;
			initLogging(startPos);
			startPos += 30;
			initCache(startPos);
			startPos += 30;
			initChunk(startPos);
			startPos += 30;
			initOldVersions(startPos);
			startPos += 30;
			initPctVersion(startPos);
			startPos += 30;
			initFreePools(startPos);
			
			startPos += 30;
			initSCInitialExtent(startPos);
			startPos += 30;
			initSCNextExtent(startPos);
			startPos += 30;
			initSCMinExtents(startPos);
			startPos += 30;
			initSCMaxExtents(startPos);
			startPos += 30;
			initSCPctIncrease(startPos);
			startPos += 30;
			initSCBufferPool(startPos);
			startPos += 30;
			initSCFreeLists(startPos);
			startPos += 30;
			initSCFreeListsGroups(startPos);
	}

	
	/**
	 * Returns startPos unchanged because this class adds no schema row. An override that adds a
	 * row must return the position after it, not its height.
	 */
	protected int initAllowAnySchema(int startPos) {
		
		return startPos;
	}

	/**
	 * Same position-returning contract as initAllowAnySchema. The value returned here is where the
	 * tablespace row is placed.
	 */
	protected int initAllowNonSchema(int startPos) {
		
		return startPos;
	}
	
	private void initTableSpace(int startPos) {
		
		JLabel lTableSpace = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.TableSpace"));
		xmlTypeOptions.add( lTableSpace);
		
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		// Without a storage design the combo stays empty. setProperties then stores a null
		// tablespace, because the selection is not a TableSpaceOraclev9i.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
		}
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		xmlTypeOptions.add( cbTableSpace);
		
		setLabelConstraints(getXmlTypeLayout(), lTableSpace, startPos);
		setObjectConstraints(getXmlTypeLayout(), cbTableSpace, startPos);
	}	

	private void initStorageInRow(int startPos) {
		
		JLabel lStorageInRow = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.StorageInRow"));
		xmlTypeOptions.add( lStorageInRow);
		
		cbStorageInRow = new JComboBox( ColumnProxyOraclev9i.getStorageInRowValues());
		setBG(cbStorageInRow);
		cbStorageInRow.setPreferredSize( tfName.getPreferredSize());
		xmlTypeOptions.add( cbStorageInRow);
		
		setLabelConstraints(getXmlTypeLayout(), lStorageInRow, startPos);
		setObjectConstraints(getXmlTypeLayout(), cbStorageInRow, startPos);
	}

	private void initLogging(int startPos) {
		
		JLabel lLogging = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Logging"));
		xmlTypeOptions.add( lLogging);
		
		String [] values = null;
		
		// The logging choices depend on this dialog's runtime class, whereas store-as checks the
		// storage design. The selection goes through translateYesNoForDisplay on load and
		// translateYesNoForStorage on save.
		if (this instanceof ColumnPropertyDialogOraclev11g)
		{
			values = ColumnProxyOraclev11g.getLoggingChoices11g();
		}
		else
		{
			values = EMPTY_YES_NO;
		}
		
		cbLogging = new JComboBox( values);
		setBG(cbLogging);
		cbLogging.setPreferredSize( tfName.getPreferredSize());
		xmlTypeOptions.add( cbLogging);
		
		setLabelConstraints(getXmlTypeLayout(), lLogging, startPos);
		setObjectConstraints(getXmlTypeLayout(), cbLogging, startPos);
	}

	private void initCache(int startPos) {
		
		JLabel lCache = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Cache"));
		xmlTypeOptions.add( lCache);
		
		cbCache = new JComboBox( ColumnProxyOraclev9i.getCacheValues());
		setBG(cbCache);
		cbCache.setPreferredSize( tfName.getPreferredSize());
		xmlTypeOptions.add( cbCache);
		
		setLabelConstraints(getXmlTypeLayout(), lCache, startPos);
		setObjectConstraints(getXmlTypeLayout(), cbCache, startPos);
	}

	private void initChunk(int startPos) {
		
		JLabel lChunk = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Chunk"));
		xmlTypeOptions.add( lChunk);
		
		ifChunk = new JIntegerField( 0, 26);
		xmlTypeOptions.add( ifChunk);
		
		setLabelConstraints(getXmlTypeLayout(), lChunk, startPos);
		setObjectConstraints(getXmlTypeLayout(), ifChunk, startPos);
	}

	private void initOldVersions(int startPos){
		
		JLabel lOldVersions = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.OldVersions"));
		xmlTypeOptions.add( lOldVersions);
		
		cbOldVersions = new JComboBox( ColumnProxyOraclev9i.getOldVersionChoices());
		// VersionListener runs whenever old versions is set, including the setSelectedItem in
		// initProperties. This keeps PCT version enabled or disabled to match the loaded value.
		cbOldVersions.addActionListener(new VersionListener());
		setBG(cbOldVersions);
		cbOldVersions.setPreferredSize( tfName.getPreferredSize());
		xmlTypeOptions.add( cbOldVersions);
		
		setLabelConstraints(getXmlTypeLayout(), lOldVersions, startPos);
		setObjectConstraints(getXmlTypeLayout(), cbOldVersions, startPos);
	}

	private void initPctVersion(int startPos) {
		
		JLabel lPctVersion = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.PCTVersion"));
		xmlTypeOptions.add( lPctVersion);
		
		ifPctVersion = new JIntegerField( 0, 26);
		xmlTypeOptions.add( ifPctVersion);

		setLabelConstraints(getXmlTypeLayout(), lPctVersion, startPos);
		setObjectConstraints(getXmlTypeLayout(), ifPctVersion, startPos);
	}
	
	private void initFreePools(int startPos) {

		JLabel lFreePools = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.FreePools"));
		xmlTypeOptions.add( lFreePools);

		ifFreePools = new JIntegerField( 0, 26);
		xmlTypeOptions.add( ifFreePools);

		setLabelConstraints(getXmlTypeLayout(), lFreePools, startPos);
		setObjectConstraints(getXmlTypeLayout(), ifFreePools, startPos);
	}

	private void initSCInitialExtent(int startPos) {
		
		JLabel lSCInitialExtent = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCInitialExtent"));
		xmlTypeOptions.add( lSCInitialExtent);
		
		ifSCInitialExtent = new JIntegerField(0, 26);
		xmlTypeOptions.add( ifSCInitialExtent);
		
		setLabelConstraints(getXmlTypeLayout(), lSCInitialExtent, startPos);		
		setObjectConstraints(getXmlTypeLayout(), ifSCInitialExtent, startPos);		
	}
	
	private void initSCNextExtent(int startPos) {
		
		JLabel lSCNextExtent = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCNextExtent"));
		xmlTypeOptions.add( lSCNextExtent);
		
		ifSCNextExtent = new JIntegerField(0, 26);
		xmlTypeOptions.add( ifSCNextExtent);
		
		setLabelConstraints(getXmlTypeLayout(), lSCNextExtent, startPos);		
		setObjectConstraints(getXmlTypeLayout(), ifSCNextExtent, startPos);		
	}

	private void initSCMinExtents(int startPos) {
		
		JLabel lSCMinExtents = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCMinExtents"));
		xmlTypeOptions.add( lSCMinExtents);
		
		ifSCMinExtents = new JIntegerField( 0, 26);
		xmlTypeOptions.add( ifSCMinExtents);
		
		setLabelConstraints(getXmlTypeLayout(), lSCMinExtents, startPos);		
		setObjectConstraints(getXmlTypeLayout(), ifSCMinExtents, startPos);		
	}

	private void initSCMaxExtents(int startPos) {
		
		JLabel lSCMaxExtents = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCMaxExtents"));
		xmlTypeOptions.add( lSCMaxExtents);
		
		// UNLIMITED is only the starting text; initProperties overwrites it for XMLTYPE columns
		// with the proxy's value.
		tfSCMaxExtents = new JTextField( "UNLIMITED", 26);
		xmlTypeOptions.add( tfSCMaxExtents);
		
		setLabelConstraints(getXmlTypeLayout(), lSCMaxExtents, startPos);		
		setObjectConstraints(getXmlTypeLayout(), tfSCMaxExtents, startPos);		
	}

	private void initSCPctIncrease(int startPos){
		
		JLabel lSCPctIncrease = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCPCTIncrease"));
		xmlTypeOptions.add( lSCPctIncrease);
		
		ifSCPctIncrease = new JIntegerField( 0, 26);
		xmlTypeOptions.add( ifSCPctIncrease);

		setLabelConstraints(getXmlTypeLayout(), lSCPctIncrease, startPos);		
		setObjectConstraints(getXmlTypeLayout(), ifSCPctIncrease, startPos);		
	}

	private void initSCBufferPool(int startPos) {
		
		JLabel lSCBufferPool = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCBufferPool"));
		xmlTypeOptions.add( lSCBufferPool);
		
		cbSCBufferPool = new JComboBox( ColumnProxyOraclev9i.getSCBufferPoolValues());
		setBG(cbSCBufferPool);
		cbSCBufferPool.setPreferredSize( tfName.getPreferredSize());
		xmlTypeOptions.add( cbSCBufferPool);
		
		setLabelConstraints(getXmlTypeLayout(), lSCBufferPool, startPos);		
		setObjectConstraints(getXmlTypeLayout(), cbSCBufferPool, startPos);		
	}
	
	private void initSCFreeLists(int startPos) {
		
		JLabel lSCFreeLists = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCFreeLists"));
		xmlTypeOptions.add( lSCFreeLists);
		
		ifSCFreeLists = new JIntegerField( 0, 26);
		xmlTypeOptions.add( ifSCFreeLists);
		
		setLabelConstraints(getXmlTypeLayout(), lSCFreeLists, startPos);		
		setObjectConstraints(getXmlTypeLayout(), ifSCFreeLists, startPos);		
	}

	private void initSCFreeListsGroups(int startPos) {
		
		JLabel lSCFreeListsGroups = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.SCFreeListsGrps"));
		xmlTypeOptions.add( lSCFreeListsGroups);
		
		ifSCFreeListsGroups = new JIntegerField( 0, 26);
		xmlTypeOptions.add( ifSCFreeListsGroups);
		
		setLabelConstraints(getXmlTypeLayout(), lSCFreeListsGroups, startPos);		
		setObjectConstraints(getXmlTypeLayout(), ifSCFreeListsGroups, startPos);		
	}

	/**
	 * Enables or disables the whole XMLType/CLOB tab rather than its fields. indexOfComponent
	 * returns -1 when the panel is not in the pane, and setEnabledAt throws for an index out of
	 * range, hence the guard.
	 */
	private void enableXMLTypeClobOptions(boolean b ){
		int index = (getPane()).indexOfComponent(xmlTypeOptions);
		if(index > -1){
			(getPane()).setEnabledAt(index, b);
		}
	}
	
	private void initVarrayAndNTView() {

		vArrayAndNT = new JPanel( new SpringLayout());
		
		getPane().addTab(Messages.getString("ColumnPropertyDialogOraclev9i.VarrayAndNestedTable"), vArrayAndNT);

		initVarrayAndNT();
	}	
	
	/**
	 * Rows on this tab use fixed offsets 20, 50, 80 and 110, with the settings text area placed
	 * below at 130.
	 */
	private void initVarrayAndNT() {
			initNTStorageTable();
			initNTReturn();
			initLOBSegname();
			initAdditionalNTS();
	}	
		
	private void initNTStorageTable() {
		
		JLabel lNTStorageTable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.NTStorageTable"));
		vArrayAndNT.add( lNTStorageTable);
		
		tfNTStorageTable = new JTextField( 26);
		vArrayAndNT.add( tfNTStorageTable);
		tfNTStorageTable.setEnabled(true);
		
		setLabelConstraints( getVarrayAndNTLayout(), lNTStorageTable, 20);
		setObjectConstraints( getVarrayAndNTLayout(), tfNTStorageTable, 20);
	}
	
	private void initNTReturn() {
		
		JLabel lNTReturn = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.NTReturnAS"));
		vArrayAndNT.add( lNTReturn);
		
		cbNTReturn = new JComboBox(ColumnProxyOraclev9i.getReturnAsValues());
		setBG(cbNTReturn);
		cbNTReturn.setPreferredSize( tfName.getPreferredSize());
		vArrayAndNT.add( cbNTReturn);
		
		setLabelConstraints( getVarrayAndNTLayout(), lNTReturn, 50);
		setObjectConstraints( getVarrayAndNTLayout(), cbNTReturn, 50);
	}
	
	private void initLOBSegname() {
		
		JLabel lLOBSegname = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.LOBSegname"));
		vArrayAndNT.add( lLOBSegname);
		
		tfLobSegname = new JTextField( 26);
		vArrayAndNT.add( tfLobSegname);
		tfLobSegname.setEnabled(true);
		
		setLabelConstraints( getVarrayAndNTLayout(), lLOBSegname, 80);
		setObjectConstraints( getVarrayAndNTLayout(), tfLobSegname, 80);
	}
	
	private void initAdditionalNTS() {
		
		JLabel lAdditionalNTS = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.AdditionalNestedTableSettings"));
		vArrayAndNT.add( lAdditionalNTS);

		taAdditionalNTS = new JTextArea();
		JScrollPane spAdditionalNTS = new JScrollPane(taAdditionalNTS);
		spAdditionalNTS.setPreferredSize( new Dimension(395, 100));
		spAdditionalNTS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		taAdditionalNTS.setLineWrap( true);
		taAdditionalNTS.setEnabled(true);
		vArrayAndNT.add( spAdditionalNTS);
		
		setLabelConstraints( getVarrayAndNTLayout(), lAdditionalNTS, 110);
		// The scroll pane uses the overload taking the two values 10 and 130 instead of the single
		// offset its label uses. The check constraint text area is placed the same way, with 70.
		setObjectConstraints( getVarrayAndNTLayout(), spAdditionalNTS, 10, 130);
	}

	  protected SpringLayout getVarrayAndNTLayout() {
		  
		    return (SpringLayout) vArrayAndNT.getLayout();
	  }
	  
	  protected SpringLayout getColumnCheckOptionsLayout() {
		  
		    return (SpringLayout) columnCheckOptions.getLayout();
	  }
	  

//	  Column Check Options
	  
	private void initColumnCheckOptionsView() {

		// The constraint name and text on this tab are disabled and only show the column's
		// CheckConstraint. The state combos are editable and are saved to the proxy.
		columnCheckOptions = new JPanel( new SpringLayout());
		
		getPane().addTab(Messages.getString("ColumnPropertyDialogOraclev9i.ColumnCheckOptions"), columnCheckOptions);

		initColumnCheckOptions();
	}
	
	private void initColumnCheckOptions() {

			initConstraintName();
			initConstraint();
			initInitially();
			initDeferrable();
			initEnable();
			initValidate();
			initExTable();
	}	
	
	
	private void initConstraintName() {
		
		JLabel lConstraintName = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.ConstraintName"));
		columnCheckOptions.add( lConstraintName);
		
		tfConstraintName = new JTextField( 26);
		columnCheckOptions.add(tfConstraintName);
		tfConstraintName.setEnabled(false);
		
		setLabelConstraints( getColumnCheckOptionsLayout(), lConstraintName, 20);
		setObjectConstraints( getColumnCheckOptionsLayout(), tfConstraintName, 20);
	}
	
	private void initConstraint() {
		
		JLabel lConstraint = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Constraint"));
		columnCheckOptions.add( lConstraint);
		
		taConstraint = new JTextArea();
		JScrollPane spConstraint = new JScrollPane( taConstraint);
		spConstraint.setPreferredSize( new Dimension(395, 80));
		spConstraint.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		taConstraint.setLineWrap( true);
		taConstraint.setEnabled(false);
		columnCheckOptions.add( spConstraint);
		
		setLabelConstraints( getColumnCheckOptionsLayout(), lConstraint, 50);
		setObjectConstraints( getColumnCheckOptionsLayout(), spConstraint, 10, 70);
	}
	
	private void initInitially() {
		
		JLabel lInitially = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Initially"));
		columnCheckOptions.add( lInitially);
		
		// The check constraint reuses the NOT NULL constraint's initially choices, as does the NOT
		// NULL tab.
		cbInitially = new JComboBox( NotNullConstraintOracle.getInitiallyChoices());
		setBG(cbInitially);
		cbInitially.setPreferredSize( tfName.getPreferredSize());
		columnCheckOptions.add( cbInitially);
		
		setLabelConstraints( getColumnCheckOptionsLayout(), lInitially, 170);
		setObjectConstraints( getColumnCheckOptionsLayout(), cbInitially, 170);
	}
	
	private void initDeferrable() {
		
		JLabel lDeferrable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Deferrable"));
		columnCheckOptions.add( lDeferrable);
		
		cbDeferrable = new JComboBox( YES_NO);
		setBG(cbDeferrable);
		cbDeferrable.setPreferredSize( tfName.getPreferredSize());
		columnCheckOptions.add( cbDeferrable);

		setLabelConstraints( getColumnCheckOptionsLayout(), lDeferrable, 200);
		setObjectConstraints( getColumnCheckOptionsLayout(), cbDeferrable, 200);
	}
	
	private void initEnable() {
		
		JLabel lEnable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Enable"));
		columnCheckOptions.add( lEnable);
		
		cbEnable = new JComboBox( YES_NO);
		setBG(cbEnable);
		cbEnable.setPreferredSize( tfName.getPreferredSize());
		columnCheckOptions.add( cbEnable);

		setLabelConstraints( getColumnCheckOptionsLayout(), lEnable, 230);
		setObjectConstraints( getColumnCheckOptionsLayout(), cbEnable, 230);
	}
	
	private void initValidate() {
		
		JLabel lValidate = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Validate"));
		columnCheckOptions.add( lValidate);
		
		cbValidate = new JComboBox( YES_NO);
		setBG(cbValidate);
		cbValidate.setPreferredSize( tfName.getPreferredSize());
		columnCheckOptions.add( cbValidate);

		setLabelConstraints( getColumnCheckOptionsLayout(), lValidate, 260);
		setObjectConstraints( getColumnCheckOptionsLayout(), cbValidate, 260);
	}
	
	private void initExTable() {
		
		JLabel lExTable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.ExceptionsTable"));
		columnCheckOptions.add( lExTable);
		
		cbExTable = new JComboBox();
		setBG(cbExTable);
		// Filled from the design's table proxies. setProperties keeps the selection only when it
		// is a TableProxyOracle and otherwise clears the exceptions table.
		if( getStorageDesign() != null) {
			fillComboItems( getStorageDesign().getTableProxySet().toArray(), cbExTable);
		}
		cbExTable.setPreferredSize( tfName.getPreferredSize());
		columnCheckOptions.add( cbExTable);
		
		setLabelConstraints( getColumnCheckOptionsLayout(), lExTable, 290);
		setObjectConstraints( getColumnCheckOptionsLayout(), cbExTable, 290);
	}

	  /**
	   * Loads the proxy into every tab. Some setSelectedItem calls fire listeners: store as runs
	   * StoreAsListener, old versions runs VersionListener, and substitutable refills
	   * cbElementType. Each dependent field must therefore be set after the field that drives it,
	   * as element type is set after substitutable here.
	   */
	  @Override
		public void initProperties() {

		initCaption(column.getName());
		
		// The NOT NULL tab shows the proxy's own name only when it is flagged as changed;
		// otherwise it shows the model column's name. The model name is also kept as the baseline
		// for setProperties.
		notNullConstraintName = column.getColumn().getNotNullConstraintName();
		if(column.isNotNullConstraintNameChanged()){
			tfNNCName.setText(column.getNncName());
		}
		else{
			tfNNCName.setText(notNullConstraintName);
		}
		cbNNCInitially.setSelectedItem(column.getNncInitially());
		cbNNCDeferrable.setSelectedItem(translateYesNoForDisplay(column.getNncDeferrable()));
		cbNNCEnable.setSelectedItem(translateYesNoForDisplay(column.getNncEnable()));
		cbNNCValidate.setSelectedItem(translateYesNoForDisplay(column.getNncValidate()));
		cbNNCExTable.setSelectedItem(column.getNncExceptionsTable());
		
		tfName.setText(column.getName());
		tfDataType.setText(column.getDatatypeString());
		
		if (column.getColumn().getScope() == null) {
			tfScope.setText("");
		} else {
			tfScope.setText(column.getColumn().getScope().getName());
		}
		// Nulls allowed is shown as the YES or NO constant from the proxy's boolean.
		tfNullsAllowed.setText(column.getNullsAllowed() ? YES : NO);
		tfDefaultValue.setText(column.getDefaultValue());
		
		tfCluster.setText(column.getCluster());
		ifPosInCluster.setValue(column.getPositionInCluster());
		cbWithRowId.setSelectedItem(translateYesNoForDisplay(column.getWithRowId()));
		// WITH ROWID is editable only for reference columns. For other columns the combo still
		// shows the proxy's value, and setProperties still saves it.
		cbWithRowId.setEnabled(((Column)(column.getObject())).isReference());
		
		// The XMLTYPE test compares the datatype's toString exactly. enableXMLTypeClobOptions
		// below sets the tab first; the setSelectedItem on cbStoreAs then fires StoreAsListener,
		// which recomputes it from the combo's selection.
		if (column.getDataType().toString().equals("XMLTYPE")) {
				cbStoreAs.setEnabled(true);
				tfLobSegmentName.setEnabled(true);
				tfXmlSchemaUrl.setEnabled(true);
				tfXmlSchemaElement.setEnabled(true);
				
				if(column.getStoreAs().equalsIgnoreCase("OBJECT RELATIONAL"))
				{
					enableXMLTypeClobOptions(false);
				}
				else
				{
					enableXMLTypeClobOptions(true);
				}
				
				cbStoreAs.setSelectedItem(column.getStoreAs());
				tfLobSegmentName.setText(column.getLobSegmentName());
				tfXmlSchemaUrl.setText(column.getXmlSchemaUrl());
				tfXmlSchemaElement.setText(column.getXmlSchemaElement());
				selectObject(cbTableSpace, column.getTablespace());
				cbStorageInRow.setSelectedItem(column.getStorageInRow());
				cbLogging.setSelectedItem(translateYesNoForDisplay(column.getLogging()));
				cbCache.setSelectedItem(column.getCache());
				ifChunk.setValue(column.getChunk());
				cbOldVersions.setSelectedItem(column.getOldVersions());
				ifFreePools.setValue(column.getFreepools());
				ifPctVersion.setValue(column.getPCTVersion());
				
				ifSCInitialExtent.setValue(column.getSCInitialExtent());
				ifSCNextExtent.setValue(column.getSCNextExtent());
				ifSCMinExtents.setValue(column.getSCMinExtents());
				tfSCMaxExtents.setText(column.getSCMaxExtents());
				ifSCPctIncrease.setValue(column.getSCPctIncrease());
				cbSCBufferPool.setSelectedItem(column.getSCBufferPool());
				ifSCFreeLists.setValue(column.getSCFreeLists());
				ifSCFreeListsGroups.setValue(column.getSCFreelistGroups());
			}
		else{
			// A blank item is appended and selected so that store as shows nothing. Selecting it
			// fires StoreAsListener, which enables the tab and the LOB segment name because a
			// blank is not OBJECT RELATIONAL. The disabling lines must therefore stay after this
			// call. Leaving cbStoreAs disabled also makes setProperties skip every XML field.
			cbStoreAs.addItem("");
			cbStoreAs.setSelectedItem("");
			cbStoreAs.setEnabled(false);
			tfLobSegmentName.setEnabled(false);
			tfXmlSchemaUrl.setEnabled(false);
			tfXmlSchemaElement.setEnabled(false);
			enableXMLTypeClobOptions(false);
		}
		
		CheckConstraint c =	column.getColumn().getCheck();
		// Name and text are filled only when the model column has a check constraint; otherwise
		// both fields keep their empty starting text.
		if (c != null) {
			tfConstraintName.setText(c.getName());
			taConstraint.setText(c.getImplementation(getRDBMSType()));
		}
		cbInitially.setSelectedItem(column.getInitially());
		cbDeferrable.setSelectedItem(translateYesNoForDisplay(column.getDeferrable()));
		cbEnable.setSelectedItem(translateYesNoForDisplay(column.getEnable()));
		cbValidate.setSelectedItem(translateYesNoForDisplay(column.getValidate()));
		cbExTable.setSelectedItem(column.getExceptionsTable());
		
		tfNTStorageTable.setText(column.getNtStorageTable());
		cbNTReturn.setSelectedItem(column.getNtReturn());
		tfLobSegname.setText(column.getLobSegname());
		taAdditionalNTS.setText(column.getAdditionalNTS());
		// This fires the substitutable listener, which rebuilds cbElementType. The element type
		// selection on the next line can only match an entry that listener has just added.
		cbSubstitutable.setSelectedItem(column.getSubtitutable());
		cbElementType.setSelectedItem(column.getElementType());
		cbAutoIncrementUser.setSelectedItem(column.getAutoIncrementUser());
		// The auto-increment user can be changed only for auto-increment columns, though
		// setProperties saves the selection either way.
		cbAutoIncrementUser.setEnabled(column.getColumn().isAutoIncrementColumn());
		comment = column.getObject().getComment();
		commentInRDBMS = column.getObject().getCommentInRDBMS();
		
		// A comment override flagged as changed takes precedence over the model comment; the same
		// rule holds for the RDBMS comment below.
		if(column.isCommentChanged()){
			getCommentsList().insert(column.getComment(), 0);
		}
		else{
			getCommentsList().insert(comment, 0);
		}
		if(column.isCommentInRDBMSChanged()){
			taCommentsInRDBMS.insert(column.getCommentInRDBMS(), 0);
		}
		else{
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
		}
		
		Column c1 = (Column) column.getObject();
		Datatype datatype = c1.getDataType();
		// Despite its name, setTabVarrayAndNTVisible only enables or disables the tab, and it
		// enables it only for collection datatypes.
		setTabVarrayAndNTVisible(datatype instanceof CollectionType);
		
		// Substitutable stays editable only for structured or collection types that allow subtype
		// substitution. For a collection the choice at index 3 is removed, so the substitutable
		// value list must hold at least four entries. Any other column gets a disabled combo.
		if((datatype instanceof StructuredType || datatype instanceof CollectionType) && c1.isAllowSubtypeSubstitution()){
			if(datatype instanceof CollectionType){
				cbSubstitutable.removeItemAt(3);
			}
		}
		else{
			cbSubstitutable.setEnabled(false);
		}
	}
	  
		private void setTabVarrayAndNTVisible(boolean isVisible) {

			// The same -1 guard as enableXMLTypeClobOptions, since setEnabledAt rejects an index
			// out of range.
			int index = getPane().indexOfComponent(vArrayAndNT);
			
			if(index > -1){
				getPane().setEnabledAt(index, isVisible);
			}
		}
	  	
	  	private void initSubstitutable(int startPos) {
			
			JLabel lSubstitutable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Substitutable"));
			lSubstitutable.setToolTipText(Messages.getString("ColumnPropertyDialogOraclev9i.SubstitutionForVARRAYAndNestedTable"));
			general.add( lSubstitutable);
			
			cbSubstitutable = new JComboBox( ColumnProxyOraclev9i.getSubstitutableValues());
			// Reads the datatype when the event fires, not when the combo is built. ONLY FOR TYPE
			// enables element type and fills it with the names of subtypes from getListInheritans.
			// Any other choice leaves a single disabled entry, the datatype's own name. Old
			// entries are cleared first in both cases, so the lists never mix.
			cbSubstitutable.addActionListener(new ActionListener() {
			
				@Override
				public void actionPerformed(ActionEvent e) {
					
					Column c1 = (Column) column.getObject();
					Datatype datatype = c1.getDataType();
					
					if(cbSubstitutable.getSelectedItem().equals("ONLY FOR TYPE")){
						cbElementType.removeAllItems();
						cbElementType.setEnabled(true);
					    List list = getListInheritans(datatype);

						    for(Iterator iterator = list.iterator(); iterator.hasNext();){
						    	cbElementType.addItem(iterator.next().toString());
						    }
					}
					else{
						cbElementType.removeAllItems();
						cbElementType.setEnabled(false);
						cbElementType.addItem(datatype.toString());
					}
				}
			});
			
			setBG(cbSubstitutable);
			cbSubstitutable.setPreferredSize( tfName.getPreferredSize());
			cbSubstitutable.setToolTipText(Messages.getString("ColumnPropertyDialogOraclev9i.SubstitutionForVARRAYAndNestedTable"));
			general.add( cbSubstitutable);
			
			setLabelConstraints( lSubstitutable, startPos);
			setObjectConstraints( cbSubstitutable, startPos);
		}

		/**
		 * For a collection whose element type is structured, collects that element type's
		 * instantiable subtypes; for a structured type, collects its own. Both checks always run,
		 * so any other datatype yields an empty list, which leaves element type enabled but empty.
		 */
		private List getListInheritans(Datatype datatype){
			List list = new ArrayList();
			if(datatype instanceof CollectionType){
				CollectionType nestedTable = (CollectionType) datatype;
				if(nestedTable.getDataType() instanceof StructuredType){
					StructuredType sdatatype = (StructuredType) nestedTable.getDataType();
				    list.addAll(sdatatype.getAllInstantiableSubTypes(true));
				}
			}

				if(datatype instanceof StructuredType){
					list.addAll(((StructuredType) datatype).getAllInstantiableSubTypes(true));
				}
			return list;
		}

		private void initElementType(int startPos) {
			
			JLabel lElementType = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.ElementType"));
			general.add( lElementType);
			
			// Starts empty and disabled until the substitutable listener fills it. setProperties
			// saves the selected name as a string.
			cbElementType = new JComboBox();
			setBG(cbElementType);
			cbElementType.setPreferredSize( tfName.getPreferredSize());
			cbElementType.setEnabled(false);
			general.add( cbElementType);
			
			setLabelConstraints( lElementType, startPos);
			setObjectConstraints( cbElementType, startPos);
		}

		private void initAutoIncrementUser(int startPos) {
			
			JLabel lAutoIncrementUser = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.AutoIncrementUser"));
			String tip = Messages.getString("ColumnPropertyDialogOraclev9i.AutoIncrementUserTooltip");
			lAutoIncrementUser.setToolTipText(tip);
			general.add( lAutoIncrementUser);
			
			cbAutoIncrementUser = new JComboBox();
			setBG(cbAutoIncrementUser);
			// Without a storage design the combo stays empty, and setProperties then stores a null
			// user.
			if( getStorageDesign() != null) {
				fillComboItems( getStorageDesign().getUserSet().toArray(), cbAutoIncrementUser);
				// The "PUBLIC" user is never offered as an auto-increment user.
				cbAutoIncrementUser.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC"));
			}
			cbAutoIncrementUser.setToolTipText(tip);
			cbAutoIncrementUser.setPreferredSize( tfName.getPreferredSize());
			general.add( cbAutoIncrementUser);
			
			setLabelConstraints( lAutoIncrementUser, startPos);
			setObjectConstraints( cbAutoIncrementUser, startPos);
		}
		
		/**
		 * Writes the widgets back into the proxy and does nothing when column is null. XML options
		 * are written only when cbStoreAs is enabled, which initProperties allows only for XMLTYPE
		 * columns. CLOB and storage-clause values are written only when store as is not OBJECT
		 * RELATIONAL, so values on a disabled tab leave the proxy unchanged.
		 */
		@Override
		protected void setProperties() {

			if (column != null) {
				
				column.setName(tfName.getText());
				column.setDefaultValue(tfDefaultValue.getText());
				column.setWithRowId(translateYesNoForStorage((String) cbWithRowId.getSelectedItem()));
				
				if(cbStoreAs.isEnabled()){
					String storeAS = (String)cbStoreAs.getSelectedItem();
					
					column.setStoreAs(storeAS);
					
					column.setLobSegmentName(tfLobSegmentName.getText());
					column.setXmlSchemaUrl(tfXmlSchemaUrl.getText());
					column.setXmlSchemaElement(tfXmlSchemaElement.getText());
					
					if(!storeAS.equalsIgnoreCase("OBJECT RELATIONAL"))
					{
						Object object = cbTableSpace.getSelectedItem();
						// Anything that is not a TableSpaceOraclev9i, including no selection,
						// clears the tablespace.
						if (object instanceof TableSpaceOraclev9i) {
							column.setTablespace((TableSpaceOraclev9i) object);
						} else {
							column.setTablespace(null);
						}
						column.setStorageInRow((String) cbStorageInRow.getSelectedItem());
						column.setLogging(translateYesNoForStorage((String) cbLogging.getSelectedItem()));
						column.setCache((String) cbCache.getSelectedItem());
						column.setChunk(ifChunk.getIntValue());
						column.setOldVersions((String) cbOldVersions.getSelectedItem());
						column.setFreepools(ifFreePools.getIntValue());
						column.setPCTVersion(ifPctVersion.getIntValue());
						column.setSCInitialExtent(ifSCInitialExtent.getIntValue());
						column.setSCNextExtent(ifSCNextExtent.getIntValue());
						column.setSCMinExtents(ifSCMinExtents.getIntValue());
						column.setSCMaxExtents(tfSCMaxExtents.getText());
						
						// Reads back whatever the proxy kept after setSCMaxExtents, so the field
						// shows the stored value rather than the raw input.
						tfSCMaxExtents.setText(column.getSCMaxExtents());
						column.setSCPctIncrease(ifSCPctIncrease.getIntValue());
						column.setSCBufferPool((String) cbSCBufferPool.getSelectedItem());
						column.setSCFreeLists(ifSCFreeLists.getIntValue());
						column.setSCFreelistGroups(ifSCFreeListsGroups.getIntValue());
					}
				}
				column.setInitially((String) cbInitially.getSelectedItem());
				column.setDeferrable(translateYesNoForStorage((String) cbDeferrable.getSelectedItem()));
				column.setEnable(translateYesNoForStorage((String) cbEnable.getSelectedItem()));
				column.setValidate(translateYesNoForStorage((String) cbValidate.getSelectedItem()));
				
				Object object = cbExTable.getSelectedItem();
				// Same rule as the tablespace: only a TableProxyOracle selection is kept, and
				// anything else clears the exceptions table.
				if (object instanceof TableProxyOracle) {
					column.setExceptionsTable((TableProxyOracle) object);
				} else {
					column.setExceptionsTable(null);
				}
				
				//	Comment
				String commentInApp = getCommentsList().getText();
				// Take a model comment of Customer key. Leaving it unchanged stores an empty
				// override with the flag off, while typing Account key stores that text with the
				// flag on. Clearing the box also stores an empty override with the flag off, so
				// the next initProperties shows Customer key again.
				if (StringUtilities.isNotEmpty(commentInApp)) {
					if (!comment.equals(commentInApp)) {
						column.setComment(commentInApp);
						column.setCommentChanged(true);
					}
					else{
						column.setComment("");
						column.setCommentChanged(false);
					}
				}
				else{
					column.setComment("");
					column.setCommentChanged(false);
				}
				//	Comment InRDBMS
				String commentInRDBMS = taCommentsInRDBMS.getText();
				// The local commentInRDBMS hides the field, so the baseline is read through this.
				// The same three cases as for the application comment apply.
				if (StringUtilities.isNotEmpty(commentInRDBMS)) {
					if (!this.commentInRDBMS.equals(commentInRDBMS)) {
						column.setCommentInRDBMS(commentInRDBMS);
						column.setCommentInRDBMSChanged(true);
					}
					else{
						column.setCommentInRDBMS("");
						column.setCommentInRDBMSChanged(false);
					}
				}
				else{
					column.setCommentInRDBMS("");
					column.setCommentInRDBMSChanged(false);
				}
//	varrayNT			
				column.setNtStorageTable(tfNTStorageTable.getText());
				column.setNtReturn((String) cbNTReturn.getSelectedItem());
				column.setLobSegname(tfLobSegname.getText());
				column.setAdditionalNTS(taAdditionalNTS.getText());
				// Substitutable and element type are saved even when their combos are disabled.
				column.setSubtitutable((String) cbSubstitutable.getSelectedItem());
				column.setElementType((String) cbElementType.getSelectedItem());
				// The cast needs the selection to be a UserOracle or null, which holds as long as
				// the combo is filled only from the design's user set.
				column.setAutoIncrementUser((UserOracle) cbAutoIncrementUser.getSelectedItem());
//				Not NULL Constraints				
				if(!tfNNCName.getText().equals(notNullConstraintName)){
					// Reached only when the edited name differs from the model name. When they
					// match, only the flag is cleared and any stored override name is left as it
					// is.
					column.setNncName(tfNNCName.getText());
					column.setNotNullConstraintNameChanged(true);
				}
				else{
					column.setNotNullConstraintNameChanged(false);
				}
				column.setNncInitially((String) cbNNCInitially.getSelectedItem());
				column.setNncDeferrable(translateYesNoForStorage((String) cbNNCDeferrable.getSelectedItem()));
				column.setNncEnable(translateYesNoForStorage((String) cbNNCEnable.getSelectedItem()));
				column.setNncValidate(translateYesNoForStorage((String) cbNNCValidate.getSelectedItem()));
				
				Object o = cbNNCExTable.getSelectedItem();
				if (o instanceof TableProxyOracle) {
					column.setNncExceptionsTable((TableProxyOracle) o);
				} else {
					column.setNncExceptionsTable(null);
				}
			}
		}

		
		  private void initNNC() {
			  
		    // The NOT NULL tab has its own widgets, separate from the column check tab, at offsets
		    // 20 to 170 in steps of 30.
		    generalNNC = new JPanel( new SpringLayout());
			  
			getPane().addTab(Messages.getString("ColumnPropertyDialogOraclev9i.ColumnNotNullConstraint"), generalNNC);

			initNNCName();
			initNNCInitially();
			initNNCDeferrable();
			initNNCEnable();
			initNNCValidate();
			initNNCExTable();
		}
		  
		  private void initNNCName() {
			  
		    JLabel lNNCName = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.ConstraintName"));
		    generalNNC.add( lNNCName);
			  
		    tfNNCName = new JTextField( "", 26);
			generalNNC.add( tfNNCName);
			
			setLabelConstraints( getNNCTypeLayout(), lNNCName, 20);
			setObjectConstraints( getNNCTypeLayout(), tfNNCName, 20);
			}

		  private void initNNCInitially() {
			  
			JLabel lInitially = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Initially"));
			generalNNC.add( lInitially);
			
			cbNNCInitially = new JComboBox( NotNullConstraintOracle.getInitiallyChoices());
			setBG(cbNNCInitially);
			cbNNCInitially.setPreferredSize( tfName.getPreferredSize());
			generalNNC.add( cbNNCInitially);
			
			setLabelConstraints( getNNCTypeLayout(), lInitially, 50);
			setObjectConstraints( getNNCTypeLayout(), cbNNCInitially, 50);
			}
			  
		  private void initNNCDeferrable() {
			  
				JLabel lNNCDeferrable = new JLabel(
						Messages.getString("ColumnPropertyDialogOraclev9i.Deferrable"));
				generalNNC.add(lNNCDeferrable);

				cbNNCDeferrable = new JComboBox(YES_NO);
				setBG(cbNNCDeferrable);
				cbNNCDeferrable.setPreferredSize(tfName.getPreferredSize());
				generalNNC.add(cbNNCDeferrable);

				setLabelConstraints(getNNCTypeLayout(), lNNCDeferrable, 80);
				setObjectConstraints(getNNCTypeLayout(), cbNNCDeferrable, 80);
			  }

		  
		  private void initNNCEnable() {
			  
				JLabel lNNCEnable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Enable"));
				generalNNC.add(lNNCEnable);
				
				cbNNCEnable = new JComboBox(YES_NO);
				setBG(cbNNCEnable);
				cbNNCEnable.setPreferredSize(tfName.getPreferredSize());
				generalNNC.add(cbNNCEnable);
				
				setLabelConstraints(getNNCTypeLayout(), lNNCEnable, 110);
				setObjectConstraints(getNNCTypeLayout(), cbNNCEnable, 110);
			  }

		  private void initNNCValidate() {
			  
			JLabel lNNCValidate = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.Validate"));
			generalNNC.add(lNNCValidate);

			cbNNCValidate = new JComboBox( YES_NO);
			setBG(cbNNCValidate);
			cbNNCValidate.setPreferredSize(tfName.getPreferredSize());
			generalNNC.add(cbNNCValidate);

			setLabelConstraints(getNNCTypeLayout(), lNNCValidate, 140);
			setObjectConstraints(getNNCTypeLayout(), cbNNCValidate, 140);
		  }

		  private void initNNCExTable() {
			  
			JLabel lNNCExTable = new JLabel(Messages.getString("ColumnPropertyDialogOraclev9i.ExceptionsTable"));
			generalNNC.add(lNNCExTable);

			cbNNCExTable = new JComboBox();
			setBG(cbNNCExTable);
			if (getStorageDesign() != null) {
				fillComboItems(getStorageDesign().getTableProxySet().toArray(), cbNNCExTable);
			}
			cbNNCExTable.setPreferredSize(tfName.getPreferredSize());
			generalNNC.add(cbNNCExTable);

			setLabelConstraints(getNNCTypeLayout(), lNNCExTable, 170);
			setObjectConstraints(getNNCTypeLayout(), cbNNCExTable, 170);
		  }

		  private SpringLayout getNNCTypeLayout() {
			  
			return (SpringLayout) generalNNC.getLayout();
		  }
		
		/**
		 * Opens an ObjectPermissionsDialogOracle for this column and keeps it in dialog. The class
		 * is not private, so other code in the package can attach it.
		 */
		class PermissionsListener implements ActionListener {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				dialog = new ObjectPermissionsDialogOracle( getAppView(), getStorageDesign(), column);
				dialog.showDialog();
			}
		}

		/**
		 * OBJECT RELATIONAL disables the XMLType/CLOB tab and the LOB segment name; any other
		 * value enables them, including the blank added for non-XMLTYPE columns. For a v11g
		 * design, the LOB storage type follows the same rule, and the two schema combos are
		 * enabled only for BINARY XML.
		 */
		private class StoreAsListener implements ActionListener {
			
			@Override
			public void actionPerformed(ActionEvent ae) {
				
				boolean objectRelational = cbStoreAs.getSelectedItem().equals("OBJECT RELATIONAL");
				enableXMLTypeClobOptions(!objectRelational);				
				tfLobSegmentName.setEnabled(!objectRelational);
				
				if(getStorageDesign() instanceof StorageDesignOraclev11g)
				{
					// cbLobStorageType, cbAllowAnySchema and cbAllowNonSchema must already be set
					// before a v11g design reaches this branch, since it dereferences all three.
					cbLobStorageType.setEnabled(!objectRelational);
					boolean binaryXML = cbStoreAs.getSelectedItem().equals("BINARY XML");
					cbAllowAnySchema.setEnabled(binaryXML);
					cbAllowNonSchema.setEnabled(binaryXML);
				}
			}
		}
		
		/**
		 * PCT version is disabled while old versions holds the first entry of
		 * getOldVersionChoices, compared ignoring case, and enabled otherwise. setProperties still
		 * saves its value when it is disabled.
		 */
		private class VersionListener implements ActionListener {
			
			@Override
			public void actionPerformed(ActionEvent ae) {
				
				if(((String)cbOldVersions.getSelectedItem()).equalsIgnoreCase(ColumnProxyOraclev9i.getOldVersionChoices()[0]))
					ifPctVersion.setEnabled(false);
				else
					ifPctVersion.setEnabled(true);
			}
		}
}
