/*
 * Builds the Oracle 9i property dialog for an index storage proxy and moves values between that
 * proxy and the dialog's controls. The constructor lays out the general rows and the extra tabs,
 * then initProperties copies the proxy's values into them; setProperties writes the edited values
 * back to the proxy and to its underlying Index. Global partitioning columns and hash subpartition
 * tablespaces are edited by moving items between an available list and a selected list, with add
 * and remove buttons that follow the list selections. Listeners on the bitmap combo, the
 * partitioned combo and the tab pane enable or disable those lists according to the chosen
 * partitioning and the table's own partition type.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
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
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexGlobalPartitionsListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.ColumnsSortOrderModel;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Edits one proxy for its whole life: the constructor casts the storage object once into the index
 * field, and every later read and write goes through that field.
 */
public class IndexPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
	
	/**
	 * Display values for the partitioned combo; translate is given this array together with
	 * IndexProxyOracle.getPartitionedChoices() to convert between what is shown and what the proxy
	 * stores.
	 */
	private static final String NON_PARTITIONED = "NON_PARTITIONED";
	private static final String LOCAL = "LOCAL";
	private static final String GLOBAL = "GLOBAL";
	private static final String[] PARTITIONED_CHOICES = {NON_PARTITIONED, LOCAL, GLOBAL};
	/**
	 * The first sort choice reuses the inherited NO constant, so an unsorted index shows the same
	 * text as the other yes/no combos.
	 */
	private static final String NO_SORT = NO;
	private static final String SORTED = "SORTED";
	private static final String REVERSE = "REVERSE";
	/**
	 * Passed to translate together with IndexProxyOracle.getSortedRowsChoices(), in one order for
	 * display and in the reverse order for storage.
	 */
	private static final String[] SORT_CHOICES = {NO_SORT, SORTED, REVERSE};
	
	/**
	 * The proxy being edited; it is set in the constructor before initProperties runs, and every
	 * listener below reads it.
	 */
	private IndexProxyOraclev9i index;
	
	private JComboBox cbUser;
	private JTextField tfTable;
	private JTextField tfUnique;
	private JComboBox cbBitmapIndex;
	private JTextField tfIndextype;
	private JComboBox cbPartitioned;
	private JComboBox cbTableSpace;
	private JComboBox cbLogging;
	private JComboBox cbSegment;
	private JIntegerField ifCompress;
	private JComboBox cbParallel;
	private JTextField tfDegree;;
	private JComboBox cbSortedRows;
	private JComboBox cbComputeStats;
	private JComboBox cbOnline;
	private JCheckBox cbSpatialIndex;

	private JPanel columns;
	private JList columnList;
	private DefaultListModel columnListModel;

	/**
	 * Global partitioning tab: the index's columns are split between allColumnsModel and
	 * selectedColumnsModel, and only the selected ones are saved as partition columns.
	 */
	private JPanel partitioning;
	private JList allColumnsList;
    private JList selectedColumnsList;
    private DefaultListModel allColumnsModel;
    private DefaultListModel selectedColumnsModel;
    private JButton bnAdd;
    private JButton bnRemove;
    
    private JPanel columnsView;
    private JTable columnsTable;
    private ColumnsSortOrderModel sortModel;
    
    /**
     * Hash subpartition tablespaces tab: the design's tablespaces are split between the available
     * model and the selected model, and only the selected ones are saved on the proxy.
     */
    private JPanel hashSubPartTS;
    private JList allHashSubPartTSList;
    private JList selectedHashSubPartTSList;
    private DefaultListModel allHashSubPartTSModel;
    private DefaultListModel selectedHashSubPartTSModel;
    private JButton bnAddHashSubPartTS;
    private JButton bnRemoveHashSubPartTS; 
    
    private JPanel indextypeParametersPanel; 
    private JTextArea taIndextypeParameters; 
    private JScrollPane spIndextypeParameters;
    
    /**
     * Comment and RDBMS comment of the underlying model object, captured in initProperties;
     * setProperties compares the edited text against them to decide whether the proxy keeps its
     * own override.
     */
    private String comment;
    private String commentInRDBMS;
    private JPanel spatialPanel;
    private JComboBox cbNonLeaf;
    private JIntegerField ifBatchSize;
    private JComboBox cbWorkTablespace;
    private JTextField tfLayerType;
    private JTextField tfGeodetic;
    private JTextField tfDimensions;
	
	/**
	 * After the base constructor, the comments, RDBMS comments and sort order tabs are added, the
	 * window is packed and centered, and only then is initProperties called, because it fills list
	 * models, text areas and the table that these steps and the tab builders create. The sort
	 * order scroller is 90 pixels shorter than the pane's preferred height, so a pane preferring
	 * 600 pixels gives a 510 pixel scroller.
	 */
	public IndexPropertyDialogOraclev9i(ApplicationView app, StorageDesign storageDesign, StorageObject storageObject) {
		super(app, storageDesign, storageObject);
		index = (IndexProxyOraclev9i)storageObject;
		setHeight(650);
		initCommentsView(200);
		initCommentsInRDBMS(200);
		initColumnsView(getPane().getPreferredSize().height - 90);
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}	

	//Start Public Section
	
	public String getCaption() {
		return Messages.getString("IndexPropertyDialogOracle.IndexProperties");
	}

	//End Public Section

	//Start Protected Section	

	protected void initGeneralView() {
		// The base general view runs first; tfName must already exist, because most rows below
		// copy its preferred size.
		super.initGeneralView();
		
		// Rows are stacked on the general panel by fixed y offsets in 30 pixel steps, from the
		// user row at 50 to the spatial flag at 500, and each init method hard-codes its own
		// offset. Inserting a row therefore means shifting every later offset by 30, as well as
		// the propagate button at 530.
		initUser();
		initTable();
		initUnique();
		initBitmapIndex();
		initIndextype();
		initPartitioned();
		initTableSpace();
		initLogging();
		initSegment();
		initCompress();
		initParallel();
		initDegree();
		initSortedRows();
		initComputeStats();
		initOnline();
		initSpatialIndex();
		// The propagate button is added only when the dialog is editable, so a read-only dialog
		// cannot push this index's properties to the other indexes.
		if(isEditable()) {
			initPropagatePropsButton();
		}
	}
	
	//End Protected Section
	
	//Start Private Section
		
	private void initUser() {
		JLabel lbUser = new JLabel(Messages.getString("IndexPropertyDialogOracle.User"));
		general.add(lbUser);
		cbUser = new JComboBox();
		setBG(cbUser);
		if(getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getUserSet().toArray(),cbUser); 
		}		
		// The user named PUBLIC is removed from the choices after filling, so it is not offered as
		// the index owner.
		cbUser.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC"));
		cbUser.setPreferredSize(tfName.getPreferredSize());
		general.add(cbUser);
		setLabelConstraints(lbUser, 50);
		setObjectConstraints(cbUser, 50);
	}
	
	private void initTable() {
		JLabel lbTable = new JLabel(Messages.getString("IndexPropertyDialogOracle.Table"));
		general.add(lbTable);
		// Table name and uniqueness are shown read-only; setProperties never writes them back to
		// the proxy.
		tfTable = new JTextField("", 26);
		tfTable.setEditable(false);
		general.add(tfTable);
		setLabelConstraints(lbTable, 80);
		setObjectConstraints(tfTable, 80);
	}
	private void initUnique() {
		JLabel lbUnique = new JLabel(Messages.getString("IndexPropertyDialogOracle.Unique"));
		general.add(lbUnique);
		tfUnique = new JTextField("", 26);
		tfUnique.setEditable(false);
		general.add(tfUnique);
		setLabelConstraints(lbUnique, 110);
		setObjectConstraints(tfUnique, 110);
	}
	private void initBitmapIndex() {
		JLabel lbBitmapIndex = new JLabel(Messages.getString("IndexPropertyDialogOracle.BitmapIndex"));
		general.add(lbBitmapIndex);
		cbBitmapIndex = new JComboBox(YES_NO);
		setBG(cbBitmapIndex);
		cbBitmapIndex.setPreferredSize(tfName.getPreferredSize());
		// Each change of the bitmap choice runs BitmapListener, which may force the partitioned
		// combo to LOCAL and lock it.
		cbBitmapIndex.addActionListener(new BitmapListener());
		general.add(cbBitmapIndex);
		setLabelConstraints(lbBitmapIndex, 140);
		setObjectConstraints(cbBitmapIndex, 140);
	}
	
	
	private void initIndextype() {
		JLabel lbIndextype = new JLabel(Messages.getString("IndexPropertyDialogOracle.Indextype"));
		general.add(lbIndextype);
		tfIndextype = new JTextField("", 26);
		setBG(tfIndextype);
		tfIndextype.setPreferredSize(tfName.getPreferredSize());
		general.add(tfIndextype);
		setLabelConstraints(lbIndextype, 170);
		setObjectConstraints(tfIndextype, 170);
	}	
		
	private void initPartitioned() {
		JLabel lbPartitioned = new JLabel(Messages.getString("IndexPropertyDialogOracle.Partitioned"));
		general.add(lbPartitioned);
		cbPartitioned = new JComboBox(PARTITIONED_CHOICES);
		setBG(cbPartitioned);
		// LocalPartitionListener runs on every selection change, including the programmatic ones
		// in initProperties and in BitmapListener, and decides whether the hash subpartition
		// tablespace lists are usable.
		cbPartitioned.addActionListener(new LocalPartitionListener());
		cbPartitioned.setPreferredSize(tfName.getPreferredSize());
		general.add(cbPartitioned);
		setLabelConstraints(lbPartitioned, 200);
		setObjectConstraints(cbPartitioned, 200);
	}
	
	private void initTableSpace() {
		JLabel lbTableSpace = new JLabel(Messages.getString("IndexPropertyDialogOracle.TableSpace"));
		general.add(lbTableSpace);
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		if(getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(),cbTableSpace); 
		}
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		setLabelConstraints(lbTableSpace, 230);
		setObjectConstraints(cbTableSpace, 230);
	}	

	private void initLogging() {
		JLabel lbLogging = new JLabel(Messages.getString("IndexPropertyDialogOracle.Logging"));
		general.add(lbLogging);
		cbLogging = new JComboBox(EMPTY_YES_NO);
		setBG(cbLogging);
		cbLogging.setPreferredSize(tfName.getPreferredSize());
		general.add(cbLogging);
		setLabelConstraints(lbLogging, 260);
		setObjectConstraints(cbLogging, 260);
	}	
	
	private void initSegment() {
		JLabel lbSegment = new JLabel(Messages.getString("IndexPropertyDialogOracle.Segment"));
		general.add(lbSegment);
		cbSegment = new JComboBox();
		setBG(cbSegment);
		if(getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getSegmentSet().toArray(),cbSegment); 
		}	
		cbSegment.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSegment);
		setLabelConstraints(lbSegment, 290);
		setObjectConstraints(cbSegment, 290);
	}		
	
	private void initCompress() {
		JLabel lbCompress = new JLabel(Messages.getString("IndexPropertyDialogOracle.Compress"));
		general.add(lbCompress);
		// Starts at 0; setProperties reads the field back with getIntValue and stores that number
		// as the compress value.
		ifCompress = new JIntegerField(0, 26);
		general.add(ifCompress);
		setLabelConstraints(lbCompress, 320);
		setObjectConstraints(ifCompress, 320);
	}

	private void initParallel() {
		JLabel lbParallel = new JLabel(Messages.getString("IndexPropertyDialogOracle.Parallel"));
		general.add(lbParallel);
		cbParallel = new JComboBox(YES_NO);
		setBG(cbParallel);
		cbParallel.setPreferredSize(tfName.getPreferredSize());
		general.add(cbParallel);
		setLabelConstraints(lbParallel, 350);
		setObjectConstraints(cbParallel, 350);
	}
	
	private void initDegree() {
		JLabel lbDegree = new JLabel(Messages.getString("IndexPropertyDialogOracle.Degree"));
		general.add(lbDegree);
		// Degree is kept as free text: initProperties shows index.getDegree() as it is, and
		// setProperties stores the raw text without checking it.
		tfDegree = new JTextField();
		tfDegree.setPreferredSize(tfName.getPreferredSize());
		general.add(tfDegree);
		setLabelConstraints(lbDegree, 380);
		setObjectConstraints(tfDegree, 380);
	}
	
	private void initSortedRows() {
		JLabel lbSortedRows = new JLabel(Messages.getString("IndexPropertyDialogOracle.SortedRows"));
		general.add(lbSortedRows);
		cbSortedRows = new JComboBox(SORT_CHOICES);
		setBG(cbSortedRows);
		cbSortedRows.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSortedRows);
		setLabelConstraints(lbSortedRows, 410);
		setObjectConstraints(cbSortedRows, 410);
	}

	private void initComputeStats() {
		JLabel lbComputeStats = new JLabel(Messages.getString("IndexPropertyDialogOracle.ComputeStats"));
		general.add(lbComputeStats);
		cbComputeStats = new JComboBox(YES_NO);
		setBG(cbComputeStats);
		cbComputeStats.setPreferredSize(tfName.getPreferredSize());
		general.add(cbComputeStats);
		setLabelConstraints(lbComputeStats, 440);
		setObjectConstraints(cbComputeStats, 440);
	}
	
	private void initOnline() {
		JLabel lbOnline = new JLabel(Messages.getString("IndexPropertyDialogOracle.Online"));
		general.add(lbOnline);
		cbOnline = new JComboBox(YES_NO);
		setBG(cbOnline);
		cbOnline.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOnline);
		setLabelConstraints(lbOnline, 470);
		setObjectConstraints(cbOnline, 470);
	}
	
	private void initSpatialIndex() {
		JLabel lbSpatialIndex = new JLabel(Messages.getString("IndexPropertyDialogOracle.SpatialIndexL"));
		general.add(lbSpatialIndex);
		cbSpatialIndex = new JCheckBox();
		// Display only: the check box mirrors isSpatialIndex() of the underlying Index and is not
		// read back in setProperties.
		cbSpatialIndex.setEnabled(false);
		general.add(cbSpatialIndex);
		setLabelConstraints(lbSpatialIndex, 500);
		setObjectConstraints(cbSpatialIndex, 500);
	}
	
	private void initPropagatePropsButton() {
		JButton bnPropagate = new JButton(Messages.getString("IndexPropertyDialogOracle.PropagateProperties"));
		bnPropagate.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
		bnPropagate.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// The candidate list is a fresh copy of all index proxies in the design with the
				// edited index removed, so the index is not offered as a target of its own
				// propagation.
				List allIdexes = new ArrayList();
				allIdexes.addAll(getStorageDesign().getIndexProxySet().getElements());
				allIdexes.remove(index);
				
				new PropertiesPropagationDialog(getAppView(), index, allIdexes).showDialog();
			}
		});
		general.add(bnPropagate);
		setObjectConstraints(bnPropagate, 10, 530);
	}
	
	//End Private Section

	public void initProperties() {
		// Must run only once per dialog: each call appends to the column and tablespace list
		// models and adds another spatial tab through initSpatialIndexView.
		initCaption(index.getName());
		
		tfName.setText(index.getName());
		
		// The columns tab lists every column proxy of the index in the proxy's order; the list is
		// disabled, so it only displays them.
		ColumnProxy[] columnProxies = index.getColumnProxies();
		for (int i = 0; i < columnProxies.length; i++) {
			ColumnProxy columnProxy = columnProxies[i];
			columnListModel.addElement(columnProxy);
		}
		
		selectObject(cbUser, index.getUser());
		tfTable.setText(index.getTableName());
		tfUnique.setText(index.isUnique() ? YES : NO);
		cbBitmapIndex.setSelectedItem(index.getBitmapIndex() ? YES : NO);
		tfIndextype.setText(index.getIndexType());		
		// The stored partitioned value is translated from the proxy's choice list to
		// PARTITIONED_CHOICES; selecting it fires LocalPartitionListener, so the hash tablespace
		// lists are re-evaluated here before their models are filled below.
		cbPartitioned.setSelectedItem(translate(index.getIndexPartitioned(), IndexProxyOracle.getPartitionedChoices(), PARTITIONED_CHOICES));
		selectObject(cbTableSpace, index.getTableSpace());
		cbLogging.setSelectedItem(translateYesNoForDisplay(index.getLogging()));
		selectObject(cbSegment, index.getSegment());
		ifCompress.setValue(index.getCompress());
		cbParallel.setSelectedItem(translateYesNoForDisplay(index.getParallel()));
		tfDegree.setText(index.getDegree());
		cbSortedRows.setSelectedItem(translate(index.getSortedRows(), IndexProxyOracle.getSortedRowsChoices(), SORT_CHOICES));
		cbComputeStats.setSelectedItem(translateYesNoForDisplay(index.getComputeStatistics()));
		cbOnline.setSelectedItem(translateYesNoForDisplay(index.getOnline()));
		
		// The global partitioning lists are enabled and filled at open time only when the proxy
		// already has a global partitions list; otherwise they stay empty until
		// PartitionedListener fills them when the tab is selected with GLOBAL chosen.
		if(index.getIndexGlobalPartitionsList() != null) {
			setPartitioning(true);
		}

		// Each tablespace of the design goes to exactly one of the two hash models: the selected
		// one when its object ID is in the proxy's hash partition tablespace set, otherwise the
		// available one.
		TableSpaceOracle[] ts = (TableSpaceOracle[]) getStorageDesign().getTableSpaceSet().toArray();
		for (int i = 0; i < ts.length; i++) {
			TableSpaceOracle tableSpaceOracle = ts[i];
			if ((index != null) &&  index.getHashPartitionsTableSpacesSet().contains(tableSpaceOracle.getObjectID())) {
				selectedHashSubPartTSModel.addElement(tableSpaceOracle);
			}
			else {
				allHashSubPartTSModel.addElement(tableSpaceOracle);
			}
		}
		// The table's partition type is read from the table proxy's partition list; a table
		// without a list leaves partitionType null, which keeps the hash tablespace lists
		// disabled.
		PartitionListOracle tableproxyPartitionList = ((TableProxyOracle) index.getTableProxy()).getPartitionList();
		String partitionType = null;
		if (tableproxyPartitionList != null) {
			partitionType = tableproxyPartitionList.getPartitionType();
		}
		// Same rule as LocalPartitionListener, but it tests the stored partitioned value against
		// the literal LOCAL rather than the combo; the two checks must name the same three hash
		// partition types. For example, a LOCAL index on a table partitioned HASH BY QUANTITY
		// enables both lists, while a GLOBAL one disables them.
		if (index.getIndexPartitioned().equalsIgnoreCase("LOCAL") && (partitionType != null)
				&& (partitionType.equalsIgnoreCase("COMPOSITE BY HASH")
						|| partitionType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS") || partitionType
						.equalsIgnoreCase("HASH BY QUANTITY"))) {
			allHashSubPartTSList.setEnabled(true);
			selectedHashSubPartTSList.setEnabled(true);
			// Buttons follow the current selection, which is empty right after filling, so both
			// start disabled even when the lists are enabled.
			bnAddHashSubPartTS.setEnabled(allHashSubPartTSList.getSelectedIndex() != -1);
			bnRemoveHashSubPartTS.setEnabled(selectedHashSubPartTSList.getSelectedIndex() != -1);
		}
		else {
			allHashSubPartTSList.setEnabled(false);
			selectedHashSubPartTSList.setEnabled(false);
			bnAddHashSubPartTS.setEnabled(false);
			bnRemoveHashSubPartTS.setEnabled(false);
		}		
		// The text area is still empty here, so inserting at offset 0 simply shows the stored
		// domain parameters.
		taIndextypeParameters.insert(index.getIndexDomainParameters(), 0);
		

		
		comment = index.getObject().getComment();
		commentInRDBMS = index.getObject().getCommentInRDBMS();
		// When the proxy carries its own changed comment, that override is shown; otherwise the
		// comment of the model object is shown, and setProperties later compares the edited text
		// against that model comment.
		if (index.isCommentChanged()) {
			getCommentsList().insert(index.getComment(), 0);
		} else {
			getCommentsList().insert(comment, 0);
		}

		if (index.isCommentInRDBMSChanged()) {
			taCommentsInRDBMS.insert(index.getCommentInRDBMS(), 0);
		} else {
			taCommentsInRDBMS.insert(commentInRDBMS, 0);
		}
		
		// Needs columnsTable, which the constructor created through initColumnsView(int) before
		// calling this method.
		initColumnsSortOrder();
		
		cbSpatialIndex.setSelected(index.getIndex().isSpatialIndex());
		
		// The spatial tab and its fields are created here rather than in addTabs, so every spatial
		// field used below exists only after this call.
		initSpatialIndexView();
		
		// The spatial tab stays visible for every index but can be opened only when the underlying
		// Index is a spatial index.
		getPane().setEnabledAt(getPane().indexOfComponent(spatialPanel), index.getIndex().isSpatialIndex());
		tfLayerType.setText(index.getLayerType());
		tfGeodetic.setText(index.etGeodetic());
		tfDimensions.setText(index.getDimensionsNumber());
		cbNonLeaf.setSelectedItem(translateYesNoForDisplay(index.getNonLeaf()));
		ifBatchSize.setValue(index.getBatchSize());
		// The work tablespace combo is filled from the proxy's own storage design, then the stored
		// tablespace object is selected in it.
		fillComboItems(((StorageDesignOracle)index.getStorageDesign()).getTableSpaceSet().toArray(), cbWorkTablespace);
		cbWorkTablespace.setSelectedItem(index.getWorkTablespace());
	}

	/**
	 * Rebuilds both global partitioning models from scratch: a column goes to the selected model
	 * when its object ID is in the list's column set, otherwise to the available one. With a null
	 * list, every index column lands in the available model.
	 */
	private void initPartColumns(IndexGlobalPartitionsListOraclev9i indexGlobalPartitionList) {
		selectedColumnsModel.clear();
		allColumnsModel.clear();
		ColumnProxy[] columns = index.getColumnProxies();
		for(int i=0; i<columns.length; i++) {
			RelationalObjectProxy columnProxy = columns[i];
			if(indexGlobalPartitionList != null && indexGlobalPartitionList.getColumnSet().contains(columnProxy.getObjectID())) {
				selectedColumnsModel.addElement(columnProxy);
			}
			else {
				allColumnsModel.addElement(columnProxy);
			}
		}
	}

	/**
	 * Writes every editable control back to the proxy; the read-only table, unique, spatial flag,
	 * layer type, geodetic and dimensions fields are not touched.
	 */
	protected void setProperties() {
		if (index != null){
			index.setName(tfName.getText());
			Object selectedUser = cbUser.getSelectedItem();
			// Any selection that is not a UserOracle, including no selection, clears the proxy's
			// user; tablespace and segment below follow the same rule.
			if( selectedUser instanceof UserOracle){
				index.setUser((UserOracle)selectedUser);
			} else {
				index.setUser(null);
			}			
			// String.valueOf turns a null selection into the text null, so no selection is stored
			// as not bitmap.
			boolean bitmap = String.valueOf(cbBitmapIndex.getSelectedItem()).equalsIgnoreCase(YES);
			index.setBitmapIndex(bitmap);
			index.setIndexType(tfIndextype.getText().trim());
			// Reverse of the translation in initProperties: the display value is mapped back
			// through the proxy's partitioned choice list.
			index.setIndexPartitioned(translate((String) cbPartitioned.getSelectedItem(), PARTITIONED_CHOICES, IndexProxyOracle.getPartitionedChoices()));
			Object tableSpace = cbTableSpace.getSelectedItem();
			if (tableSpace instanceof TableSpaceOracle){
				index.setTableSpace((TableSpaceOracle)tableSpace);
			} else {
				index.setTableSpace(null);
			}
			index.setLogging(translateYesNoForStorage((String)cbLogging.getSelectedItem()));
			Object segment = cbSegment.getSelectedItem();
			if (segment instanceof SegmentOracle){
				index.setSegment((SegmentOracle)segment);
			} else {
				index.setSegment(null);
			}			
			index.setCompress(ifCompress.getIntValue());
			index.setParallel(translateYesNoForStorage((String)cbParallel.getSelectedItem()));
			index.setDegree(tfDegree.getText());
			index.setSortedRows(translate((String) cbSortedRows.getSelectedItem(), SORT_CHOICES, IndexProxyOracle.getSortedRowsChoices()));
			index.setComputeStatistics(translateYesNoForStorage((String)cbComputeStats.getSelectedItem()));
			index.setOnline(translateYesNoForStorage((String)cbOnline.getSelectedItem()));
			// Only GLOBAL reaches this branch; NON_PARTITIONED and LOCAL, compared without regard
			// to case, both take the else branch and drop any global list.
			String comboValue = (String) cbPartitioned.getSelectedItem();
			if (!comboValue.equalsIgnoreCase(NON_PARTITIONED) && !comboValue.equalsIgnoreCase(LOCAL)) {
				IndexGlobalPartitionsListOraclev9i indexGlobalPartitionList = null;
				// An existing global list is reused; otherwise the design's list set creates one
				// and the proxy is pointed at it before columns are added.
				if (index.getIndexGlobalPartitionsList() != null) {
					indexGlobalPartitionList = (IndexGlobalPartitionsListOraclev9i) index.getIndexGlobalPartitionsList();
				}
				else {
					indexGlobalPartitionList = (IndexGlobalPartitionsListOraclev9i) getStorageDesign()
							.getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
					index.setIndexGlobalPartitionsList(indexGlobalPartitionList);
				}
				Object []columns = (Object [])selectedColumnsModel.toArray();
				// The list is emptied before the selected columns are added, so columns moved back
				// to the available list are no longer saved; for example, selecting two of four
				// columns leaves exactly those two object IDs in the list.
				indexGlobalPartitionList.clear();
				for(int i=0; i<columns.length; i++) {
					Object object  = columns[i];
					if(object instanceof RelationalObjectProxy) {
						indexGlobalPartitionList.setGlobalPartColumns(((RelationalObjectProxy)object).getObjectID());
					}
				}
			}
			else {
				// Switching away from GLOBAL detaches the list from the proxy and also removes it
				// from the design's list set, so the design does not keep a list that no index
				// uses.
				if (index.getIndexGlobalPartitionsList() != null) {
					IndexGlobalPartitionsListOraclev9i indexGlobalPartitionList = (IndexGlobalPartitionsListOraclev9i) index
							.getIndexGlobalPartitionsList();
					index.setIndexGlobalPartitionsList(null);
					getStorageDesign().getIndexGlobalPartitionsListSet().remove(indexGlobalPartitionList);
				}
			}
			
			// The proxy's tablespaces (set and stored string) are cleared and the selected ones
			// added, so a tablespace moved back to the available list is taken out of it.
			index.clear();
			// Only TableSpaceOracle entries contribute object IDs; they are added one at a time
			// after the clear above.
			Object [] objects = (Object [])selectedHashSubPartTSModel.toArray();
			for (int i = 0; i < objects.length; i++) {
				Object object = objects[i];
				if(object instanceof TableSpaceOracle) {
					index.setHashSubPartitionsTableSpaces(((TableSpaceOracle) object).getObjectID());
				}
			}
			index.setIndexDomainParameters(taIndextypeParameters.getText());
			
			String commText = getCommentsList().getText();
			// The edited text becomes an override only when it is non-empty and differs from the
			// model comment; empty text, or text equal to the model comment, resets the proxy
			// comment to an empty string and clears the changed flag. For example, typing back the
			// original comment removes the override.
			if (StringUtilities.isNotEmpty(commText) && !comment.equals(commText)) {
				index.setComment(commText);
				index.setCommentChanged(true);
			} else {
				index.setComment("");
				index.setCommentChanged(false);
			}

			String commTxt = taCommentsInRDBMS.getText();
			// Same override rule as the ordinary comment, applied to the RDBMS comment against
			// commentInRDBMS.
			if (StringUtilities.isNotEmpty(commTxt) && !commentInRDBMS.equals(commTxt)) {
				index.setCommentInRDBMS(commTxt);
				index.setCommentInRDBMSChanged(true);
			} else {
				index.setCommentInRDBMS("");
				index.setCommentInRDBMSChanged(false);
			}
			index.setNonLeaf(translateYesNoForStorage((String)cbNonLeaf.getSelectedItem()));
			index.setBatchSize(ifBatchSize.getIntValue());
			// The selected item is cast directly, so no selection stores null as the work
			// tablespace.
			index.setWorkTablespace((TableSpaceOracle)cbWorkTablespace.getSelectedItem());
			// Sort orders are written last and go straight to the underlying Index, not to the
			// proxy.
			applyColumnsSortOrder();
		}
	}
	

	/**
	 * Tabs are added in this order; PartitionedListener looks up the tab at position 2, so this
	 * order, together with any tabs added before it, decides which panel that listener watches.
	 */
	protected void addTabs() {
		initColumnsView();
		initPartitioningView();
		initHashPartTSView();
		initIndextypeParametersView();
		tpane.addChangeListener(new PartitionedListener());
	}

	private void initIndextypeParametersView() {
		indextypeParametersPanel = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("IndexPropertyDialogOracle.IndextypeParameters"), indextypeParametersPanel);
		initIndextypeParameters();
	}

	private void initIndextypeParameters() {
		taIndextypeParameters = new JTextArea();
		spIndextypeParameters = new JScrollPane(taIndextypeParameters);
		spIndextypeParameters.setPreferredSize(new Dimension(395, 420));
		spIndextypeParameters.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		taIndextypeParameters.setLineWrap(true);
		indextypeParametersPanel.add(spIndextypeParameters);
		setObjectConstraints((SpringLayout) indextypeParametersPanel.getLayout(), spIndextypeParameters, 10, 12);
	}

	private void initHashPartTSView() {
		hashSubPartTS = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("IndexPropertyDialogOracle.HashCompositeByHashTablespaces"), hashSubPartTS);
		initHashPartTablespaces();
	}
	
	/**
	 * The three helpers must run in this order: the buttons' handlers and the selection handlers
	 * refer to the lists and models created by the first two.
	 */
	private void initHashPartTablespaces() {
		initAllHashSubPartTSList();
		initSelectedHashSubPartTSList();
		initHashSubPartTSButtons();
	}
	
	private void initAllHashSubPartTSList() {
		JLabel lbAllHashTS = new JLabel(Messages.getString("IndexPropertyDialogOracle.AllTableSpaces"));
		hashSubPartTS.add(lbAllHashTS);
		allHashSubPartTSModel = new DefaultListModel();
		allHashSubPartTSList = new JList(allHashSubPartTSModel);
		allHashSubPartTSList.getSelectionModel().addListSelectionListener(new AllHashSubPartTSListSelectionHandler());
		JScrollPane spAllHashSubPartTS = new JScrollPane(allHashSubPartTSList);
		spAllHashSubPartTS.setPreferredSize(new Dimension(144, 400));
		spAllHashSubPartTS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		hashSubPartTS.add(spAllHashSubPartTS);
		setLabelConstraints(getHashSubPartTSLayout(), lbAllHashTS, 12, 12);
		setObjectConstraints(getHashSubPartTSLayout(), spAllHashSubPartTS, 10, 32);
	}
	
	private void initSelectedHashSubPartTSList() {
		JLabel lbSelectedHashTS = new JLabel(Messages.getString("IndexPropertyDialogOracle.SelectedTableSpaces"));
		hashSubPartTS.add(lbSelectedHashTS);
		selectedHashSubPartTSModel = new DefaultListModel();
		selectedHashSubPartTSList = new JList(selectedHashSubPartTSModel);
		selectedHashSubPartTSList.getSelectionModel().addListSelectionListener(
				new SelectedHashSubPartTSListSelectionHandler());
		JScrollPane spSelectedHashSubPartTS = new JScrollPane(selectedHashSubPartTSList);
		spSelectedHashSubPartTS.setPreferredSize(new Dimension(145, 400));
		spSelectedHashSubPartTS.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		hashSubPartTS.add(spSelectedHashSubPartTS);
		setLabelConstraints(getHashSubPartTSLayout(), lbSelectedHashTS, 292, 12);
		setObjectConstraints(getHashSubPartTSLayout(), spSelectedHashSubPartTS, 290, 32);		
	}
	
	private void initHashSubPartTSButtons() {
		bnAddHashSubPartTS = new JButton(ADD_CAPTION);
		bnAddHashSubPartTS.addActionListener(new AddHashSubPartTSActionListener());
		bnAddHashSubPartTS.setEnabled(false);
		hashSubPartTS.add(bnAddHashSubPartTS);
		// Both buttons sit at x 175 between the available list at x 10 and the selected list at x
		// 290, at y 185 and 215, and start disabled until a selection handler enables them.
		setObjectConstraints(getHashSubPartTSLayout(), bnAddHashSubPartTS, 175, 185);
		
		bnRemoveHashSubPartTS = new JButton(REMOVE_CAPTION);
		bnRemoveHashSubPartTS.setEnabled(false);
		bnRemoveHashSubPartTS.addActionListener(new RemoveHashSubPartTSActionListener());
		hashSubPartTS.add(bnRemoveHashSubPartTS);
		setObjectConstraints(getHashSubPartTSLayout(), bnRemoveHashSubPartTS, 175, 215);
		equalizeButtonSizes(bnAddHashSubPartTS, bnRemoveHashSubPartTS);		
	}
	
	protected SpringLayout getHashSubPartTSLayout() {
		return (SpringLayout) hashSubPartTS.getLayout();
	}	
	
	private void initColumnsView() {
		columns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("IndexPropertyDialogOracle.Columns"), columns);
		initColumns();
	}

	private void initColumns() {
		columnListModel = new DefaultListModel();
		columnList = new JList(columnListModel);
		// Disabled so the list only displays the index's columns; nothing in it is saved.
		columnList.setEnabled(false);
		JScrollPane sp = new JScrollPane(columnList);
		sp.setPreferredSize(new Dimension(395, 420));
		sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		columns.add(sp);
		setObjectConstraints(getColumnsLayout(), sp, 10, 12);
	}
	
	protected SpringLayout getColumnsLayout() {
		return (SpringLayout) columns.getLayout();
	}	
	
	private void initPartitioningView() {
		partitioning = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("IndexPropertyDialogOracle.GlobalPartitioning"), partitioning);
		initPartitioning();
	}

	protected SpringLayout getPartitioningLayout() {
		return (SpringLayout)partitioning.getLayout();
	}
	
	private void initPartitioning() {
        initAllColumnsList();
        initSelectedColumnsList();
        initButtons();
	}

	private void initAllColumnsList() {
		JLabel label = new JLabel(Messages.getString("IndexPropertyDialogOracle.AllColumns"));
        partitioning.add(label);
        allColumnsModel = new DefaultListModel();
        allColumnsList = new JList(allColumnsModel);
        allColumnsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
        JScrollPane scroller = new JScrollPane(allColumnsList);
        scroller.setPreferredSize(new Dimension(144, 400));
        scroller.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        partitioning.add(scroller);
		setLabelConstraints(getPartitioningLayout(), label, 12, 12);
		setObjectConstraints(getPartitioningLayout(), scroller, 10, 32);
	}
	
	private void initSelectedColumnsList() {
		JLabel label = new JLabel(Messages.getString("IndexPropertyDialogOracle.SelectedColumns"));
        partitioning.add(label);
        selectedColumnsModel = new DefaultListModel();
        selectedColumnsList = new JList(selectedColumnsModel);
        selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
        JScrollPane scroller = new JScrollPane(selectedColumnsList);
        scroller.setPreferredSize(new Dimension(145, 400));
        scroller.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        partitioning.add(scroller);
		setLabelConstraints(getPartitioningLayout(), label, 292, 12);
		setObjectConstraints(getPartitioningLayout(), scroller, 290, 32);		
	}
	
	private void initButtons() {
		bnAdd = new JButton(Messages.getString("IndexPropertyDialogOracle.Add"));
		bnAdd.addActionListener(new AddColumnsActionListener());
		bnAdd.setEnabled(false);
		partitioning.add(bnAdd);
		setObjectConstraints(getPartitioningLayout(), bnAdd, 175, 185);
		
		bnRemove = new JButton(Messages.getString("IndexPropertyDialogOracle.Remove"));
		bnRemove.setEnabled(false);
		bnRemove.addActionListener(new RemoveColumnsActionListener());
		partitioning.add(bnRemove);
		setObjectConstraints(getPartitioningLayout(), bnRemove, 175, 215);
		equalizeButtonSizes(bnAdd, bnRemove);		
	}
	
	/**
	 * Enables or disables both global partitioning lists, enables a button only when the flag is
	 * set and its list has a selection, then refills both models from the proxy's stored global
	 * list.
	 */
	private void setPartitioning(boolean arg){
		allColumnsList.setEnabled(arg);
		selectedColumnsList.setEnabled(arg);
		bnAdd.setEnabled(arg && allColumnsList.getSelectedIndex() != -1);
		bnRemove.setEnabled(arg && selectedColumnsList.getSelectedIndex() != -1);
		allColumnsModel.clear();
		selectedColumnsModel.clear();
		// Refilling from the stored list means the models always show what the proxy holds, not
		// any unsaved moves.
		initPartColumns((IndexGlobalPartitionsListOraclev9i) index.getIndexGlobalPartitionsList());
	}
	
	/**
	 * Adds the column sort order tab with an empty table whose model is attached later by
	 * initColumnsSortOrder, once initProperties runs.
	 */
	protected void initColumnsView(int height) {
		columnsView = new JPanel(new BorderLayout());
		getPane().addTab(Messages.getString("IndexPropertyDialogOracle.ColumnsSortOrder"), columnsView);
		
		columnsTable = new JTable();
		StyleConstants.setAlignment(new SimpleAttributeSet(), StyleConstants.ALIGN_LEFT);
		JScrollPane scroller = new JScrollPane(columnsTable);
	    scroller.setPreferredSize(new Dimension(395, height));
	    scroller.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
	    columnsView.add(scroller);
	}
	
	/**
	 * The model is built from the underlying Index; column 1 of the table is the sort order column
	 * and gets its setup from the model.
	 */
	protected void initColumnsSortOrder(){
		sortModel = new ColumnsSortOrderModel((Index)index.getObject());
		columnsTable.setModel(sortModel);
		sortModel.setUpSortOrderColumn(columnsTable.getColumnModel().getColumn(1));
	}
    
	/**
	 * Each node's object ID is looked up among the owning Index's elements; a node whose ID no
	 * longer resolves to a column is skipped instead of failing, and every other column receives
	 * the node's sort order.
	 */
	protected void applyColumnsSortOrder() {
		Iterator iterator = sortModel.getColumnsSortOrederColl().iterator();
		Index owner = (Index)index.getObject();
		while(iterator.hasNext()){
			ColumnsSortOrderModel.ColumnNode node = (ColumnsSortOrderModel.ColumnNode) iterator.next();
			Column column = (Column)owner.getElementByID(node.objectId);
			if(column!=null){
				owner.setColumnSortOrder(column, node.sortOrder);
			}
		}
	}
	
	/*
	 * makes properties for Spatial Index panel
	 */
	private void initSpatialIndexView() {
		spatialPanel = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("IndexPropertyDialogOracle.SpatialIndex"), spatialPanel);
		
		JLabel lbType = new JLabel(Messages.getString("IndexPropertyDialogOracle.ConstrainToLayerType"));
		spatialPanel.add(lbType);
		tfLayerType = new JTextField("", 26);
		// Layer type, geodetic and dimensions are disabled display fields filled from the proxy;
		// setProperties never reads them back.
		tfLayerType.setEnabled(false);
		tfLayerType.setPreferredSize(tfName.getPreferredSize());
		spatialPanel.add(tfLayerType);
		setLabelConstraints((SpringLayout) spatialPanel.getLayout(), lbType, 20);
		setObjectConstraints((SpringLayout) spatialPanel.getLayout(), tfLayerType, 20);
		
		JLabel lbGeodetic = new JLabel(Messages.getString("IndexPropertyDialogOracle.GeodeticIndex"));
		spatialPanel.add(lbGeodetic);
		tfGeodetic = new JTextField("", 26);
		tfGeodetic.setEnabled(false);
		tfGeodetic.setPreferredSize(tfName.getPreferredSize());
		spatialPanel.add(tfGeodetic);
		setLabelConstraints((SpringLayout) spatialPanel.getLayout(), lbGeodetic, 50);
		setObjectConstraints((SpringLayout) spatialPanel.getLayout(), tfGeodetic, 50);
		
		JLabel lbDimensions = new JLabel(Messages.getString("IndexPropertyDialogOracle.NumberOfDimensions"));
		spatialPanel.add(lbDimensions);
		tfDimensions = new JTextField("", 26);
		tfDimensions.setEnabled(false);
		tfDimensions.setPreferredSize(tfName.getPreferredSize());
		spatialPanel.add(tfDimensions);
		setLabelConstraints((SpringLayout) spatialPanel.getLayout(), lbDimensions, 80);
		setObjectConstraints((SpringLayout) spatialPanel.getLayout(), tfDimensions, 80);
		
		JLabel lbCreateTable = new JLabel(Messages.getString("IndexPropertyDialogOracle.CreateTableForNonleafNodes"));
		spatialPanel.add(lbCreateTable);
		// Non-leaf, batch size and work tablespace are the editable spatial settings, and
		// setProperties writes all three back to the proxy.
		cbNonLeaf = new JComboBox(YES_NO);
		cbNonLeaf.setPreferredSize(tfName.getPreferredSize());
		spatialPanel.add(cbNonLeaf);
		setLabelConstraints((SpringLayout) spatialPanel.getLayout(), lbCreateTable, 110);
		setObjectConstraints((SpringLayout) spatialPanel.getLayout(), cbNonLeaf, 110);
		
		JLabel lbBatchSize = new JLabel(Messages.getString("IndexPropertyDialogOracle.UpdatesPerBatch"));
		spatialPanel.add(lbBatchSize);
		ifBatchSize = new JIntegerField(0, 26);
		spatialPanel.add(ifBatchSize);
		setLabelConstraints((SpringLayout) spatialPanel.getLayout(), lbBatchSize, 140);
		setObjectConstraints((SpringLayout) spatialPanel.getLayout(), ifBatchSize, 140);
		
		JLabel lbWorkTablespace = new JLabel(Messages.getString("IndexPropertyDialogOracle.WorkTablespace"));
		spatialPanel.add(lbWorkTablespace);
		cbWorkTablespace = new JComboBox();
		cbWorkTablespace.setPreferredSize(tfName.getPreferredSize());
		spatialPanel.add(cbWorkTablespace);
		setLabelConstraints((SpringLayout) spatialPanel.getLayout(), lbWorkTablespace, 170);
		setObjectConstraints((SpringLayout) spatialPanel.getLayout(), cbWorkTablespace, 170);
	}
	
	/**
	 * Moves the selected entries of the selected columns list back to the available list; entries
	 * already present there are skipped, so no column appears twice.
	 */
	private class RemoveColumnsActionListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
	        if (!selectedColumnsModel.isEmpty()) {
	            Object [] values = selectedColumnsList.getSelectedValues();
	            for(int i=0; i<values.length; i++) {
	                Object object = values[i];
	            	if(!allColumnsModel.contains(object)) {
	            		allColumnsModel.addElement(object);
	            		selectedColumnsModel.removeElement(object);
	            	}
	            }
	        }
		}		
	}	
	
	/**
	 * Moves the selected entries of the available columns list to the selected list, skipping any
	 * already there; the move stays in the models until setProperties saves it.
	 */
	private class AddColumnsActionListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
	        if (!allColumnsModel.isEmpty()) {
	            Object [] values = allColumnsList.getSelectedValues();
	            for(int i=0; i<values.length; i++) {
	                Object object = values[i];
	                if(!selectedColumnsModel.contains(object)){
	                	selectedColumnsModel.addElement(object);
	                	allColumnsModel.removeElement(object);
	                }
	            }
	        }
		}		
	}
	

	/**
	 * Enables the remove button only in an editable dialog, only once the selection has stopped
	 * adjusting, and only while something is selected; AllListSelectionHandler does the same for
	 * the add button.
	 */
	private class SelectedListSelectionHandler implements ListSelectionListener {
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
	

	/**
	 * Same move as RemoveColumnsActionListener, applied to the hash subpartition tablespace
	 * models.
	 */
	private class RemoveHashSubPartTSActionListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
	        if (!selectedHashSubPartTSModel.isEmpty()) {
	            Object [] values = selectedHashSubPartTSList.getSelectedValues();
	            for(int i=0; i<values.length; i++) {
	                Object object = values[i];
	            	if(!allHashSubPartTSModel.contains(object)) {
	            		allHashSubPartTSModel.addElement(object);
	            		selectedHashSubPartTSModel.removeElement(object);
	            	}
	            }
	        }
		}		
	}	
	
	/**
	 * Same move as AddColumnsActionListener, applied to the hash subpartition tablespace models.
	 */
	private class AddHashSubPartTSActionListener implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {
	        if (!allHashSubPartTSModel.isEmpty()) {
	            Object [] values = allHashSubPartTSList.getSelectedValues();
	            for(int i=0; i<values.length; i++) {
	                Object object = values[i];
	                if(!selectedHashSubPartTSModel.contains(object)){
	                	selectedHashSubPartTSModel.addElement(object);
	                	allHashSubPartTSModel.removeElement(object);
	                }
	            }
	        }
		}		
	}
	

	/**
	 * Button enabling for the hash tablespace lists follows the same rule as the column list
	 * handlers: editable dialog, settled selection, something selected.
	 */
	private class SelectedHashSubPartTSListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (isEditable()) {
				if (!e.getValueIsAdjusting()) {
					if (selectedHashSubPartTSList.getSelectedIndex() == -1) {
						bnRemoveHashSubPartTS.setEnabled(false);
					} else {
						bnRemoveHashSubPartTS.setEnabled(true);
					}
				}
			}
		}
	}
	
	private class AllHashSubPartTSListSelectionHandler implements ListSelectionListener {
	    public void valueChanged(ListSelectionEvent e) {
			if (isEditable()) {
				if (!e.getValueIsAdjusting()) {
					if (allHashSubPartTSList.getSelectedIndex() == -1) {
						bnAddHashSubPartTS.setEnabled(false);
					} else {
						bnAddHashSubPartTS.setEnabled(true);
					}
				}
			}
	    }
	}	
	
	// A bitmap index on a partitioned table is forced to be locally partitioned
	class BitmapListener implements ActionListener {
		/**
		 * For example, choosing YES on a table whose proxy reports partitioned as YES selects
		 * LOCAL, which also fires LocalPartitionListener, and locks the combo; any other
		 * combination unlocks it without changing its value.
		 */
		public void actionPerformed(ActionEvent actionevent) {
			if (((String) cbBitmapIndex.getSelectedItem()).equalsIgnoreCase(YES)
					&& (index != null)
					&& ((TableProxyOracle) index.getTableProxy()).getPartitioned().equalsIgnoreCase("YES")) {
				cbPartitioned.setSelectedItem(LOCAL);
				cbPartitioned.setEnabled(false);
			}
			else {
				cbPartitioned.setEnabled(true);
			}
		}
	}
	
	public class PartitionedListener implements ChangeListener {
		public void stateChanged(ChangeEvent changeevent) {
			// Acts only when the tab at position 2 becomes selected; with NON_PARTITIONED or LOCAL
			// chosen, both column lists and their buttons are disabled.
			if (tpane
					.getSelectedComponent() == tpane.getComponentAt(2)) {
				String partitioned_by = (String) cbPartitioned.getSelectedItem();
				if (partitioned_by.equalsIgnoreCase(NON_PARTITIONED) || partitioned_by.equalsIgnoreCase(LOCAL)) {
					allColumnsList.setEnabled(false);
					selectedColumnsList.setEnabled(false);
					bnAdd.setEnabled(false);
					bnRemove.setEnabled(false);
				}
				else {
					allColumnsList.setEnabled(true);
					selectedColumnsList.setEnabled(true);
					bnAdd.setEnabled(allColumnsList.getSelectedIndex() != -1);
					bnRemove.setEnabled(selectedColumnsList.getSelectedIndex() != -1);
					// The models are rebuilt from the proxy's stored global list each time the tab
					// is entered with GLOBAL chosen, so moves made earlier and not yet saved by
					// setProperties are replaced by the stored state.
					initPartColumns((IndexGlobalPartitionsListOraclev9i) index.getIndexGlobalPartitionsList());
				}
			}
		}
	}
	
	/**
	 * Enables the hash subpartition tablespace lists only when LOCAL is chosen and the table's
	 * partition type is COMPOSITE BY HASH, HASH BY LIST OF PARTITIONS or HASH BY QUANTITY,
	 * compared without regard to case; a table without a partition list always disables them.
	 */
	private class LocalPartitionListener implements ActionListener {
		public void actionPerformed(ActionEvent actionevent) {
			PartitionListOracle tableProxyList = ((TableProxyOracle) index.getTableProxy()).getPartitionList();
			String partitionType = null;
			if (tableProxyList != null) {
				partitionType = tableProxyList.getPartitionType();
			}
			if (((String) cbPartitioned.getSelectedItem()).equalsIgnoreCase(LOCAL) && (partitionType != null)
					&& (partitionType.equalsIgnoreCase("COMPOSITE BY HASH") 
							|| partitionType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS") 
							|| partitionType.equalsIgnoreCase("HASH BY QUANTITY"))) {
				allHashSubPartTSList.setEnabled(true);
				selectedHashSubPartTSList.setEnabled(true);
				// When enabled, each button still requires a selection in its own list, matching
				// the selection handlers.
				bnAddHashSubPartTS.setEnabled(allHashSubPartTSList.getSelectedIndex() != -1);
				bnRemoveHashSubPartTS.setEnabled(selectedHashSubPartTSList.getSelectedIndex() != -1);
			}
			else {
				allHashSubPartTSList.setEnabled(false);
				selectedHashSubPartTSList.setEnabled(false);
				bnAddHashSubPartTS.setEnabled(false);
				bnRemoveHashSubPartTS.setEnabled(false);
			}
		}
	}	
}
