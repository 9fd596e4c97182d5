/*
 * Edits the Oracle 9i storage properties of one table proxy in a tabbed Swing dialog. The tabs
 * cover general settings, cluster columns, partitioning (with nested tabs for columns, hash
 * tablespaces, subpartitions and partition order), index-organized options, supplemental logging,
 * OID and XMLType storage. The constructor stores the table and its partition list, builds the
 * comment tabs and then calls initProperties, which copies model values into the widgets;
 * setProperties later copies the widgets back into the table and creates, refills or removes its
 * partition list. Paired "all" and "selected" list models let the user move columns and
 * tablespaces between two lists, and only the selected side is written back, as object IDs. Action
 * and selection listeners keep enabled states consistent as choices change, and partition
 * reordering works on a dialog-owned copy that is written back only when the ordered flag is set.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ListPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PartitionListOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.ObjectPermissionsDialogOracle;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * Builds on members inherited from AbstractOraclePropertyDialog: the general panel, tfName, the
 * YES/NO choice arrays, setBG, fillComboItems, selectObject, the label and object constraint
 * helpers, and the tab pane returned by getPane().
 */
public class TablePropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
	//  data model
	private TableProxyOraclev9i table;
	/**
	 * Partition list of the table, or null when the table has none; setProperties creates one on
	 * demand when Partitioned is YES, and detaches and removes it when Partitioned is NO.
	 */
	private PartitionListOraclev9i partList;
	


	private static final String YES_PRESERVE = Messages.getString("TablePropertyDialogOracle.YES_PRESERVE_ROWS");
	private static final String YES_DELETE = Messages.getString("TablePropertyDialogOracle.YES_DELETE_ROWS");
	/**
	 * Three-way Temporary choice: NO maps to temporary "NO", YES_PRESERVE to temporary "YES" with
	 * preserve rows "YES", and YES_DELETE to temporary "YES" with preserve rows "NO";
	 * initProperties and setProperties both depend on this mapping.
	 */
	private static final String [] NO_PRESERVE_DELETE = new String[] {NO, YES_PRESERVE, YES_DELETE};

	//  general
	private JComboBox cbUser;
	/**
	 * TemporaryListener reacts to this choice by locking or unlocking the physical storage fields
	 * below it.
	 */
	private JComboBox cbTemporary;
	private JComboBox cbTableSpace;
	private JComboBox cbOrganization;
	private JComboBox cbCluster;
	private JComboBox cbLogging;
	private JComboBox cbSegment;
	private JComboBox cbCache;
	private JComboBox cbMonitoring;
	private JComboBox cbParallel;
	private JTextField tfDegree;
	private JComboBox cbRowDependency;
	private JComboBox cbPartitioned; 
	private JComboBox cbPartRowMovement;
	private JComboBox cbDataSegmentCompression;
	private JIntegerField ifIotCompress;
	private JIntegerField ifIotPctThreshold;
	private JComboBox cbIotIncluding;
	private JComboBox cbIotOverflowSegment;
	private JComboBox cbIotMappingTable;
	/**
	 * Tab panels are each created with a SpringLayout, which the matching get...Layout method
	 * casts back when placing components.
	 */
	private JPanel iotProperties;
	private JPanel supplementalLog;
	private JComboBox cbSnapshot;
	private JTextField tfBasedOnStructuredType;

	//  supplemental log
	private JTextField tfSupplementalLogGroupName;
	private JComboBox cbSupplementalLogCondition;
	/**
	 * Each movable selection is a pair of JList views over DefaultListModels: the "all" model
	 * holds candidates and the "selected" model holds the chosen items, and the Add/Remove
	 * listeners move an item from one model to the other rather than copy it.
	 */
	private JList allSupplementalColumnsList;
	private JList selectedSupplementalColumnsList;
	private DefaultListModel allSupplementalColumnsModel;
	private DefaultListModel selectedSupplementalColumnsModel;
	private JButton bnSupplementalAdd;
	private JButton bnSupplementalRemove;
	
	//  cluster columns
	private JPanel clusterColumns;
	private JList allClusterColumnsList;
	private JList selectedClusterColumnsList;
	private DefaultListModel allClusterColumnsModel;
	private DefaultListModel selectedClusterColumnsModel;
	private JButton bnAddClusterColumn;
	private JButton bnRemoveClusterColumn;	
	
	//  partitioning
	private JPanel hashPTS;
	/**
	 * Tab positions inside tpPartitions, read right after the tabs are added, so
	 * enableRelevantPartitionFields can enable or disable those tabs by index.
	 */
	private int hashPTSTabIndex;
	private JList allHashPTSList;
	private JList selectedHashPTSList;
	private DefaultListModel allHashPTSModel;
	private DefaultListModel selectedHashPTSModel;
	private JButton bnAddHashPTS;
	private JButton bnRemoveHashPTS;
	private JList allIOTOverflowHashPTSList;
	private JList selectedIOTOverflowHashPTSList;
	private DefaultListModel allIOTOverflowHashPTSModel;
	private DefaultListModel selectedIOTOverflowHashPTSModel;
	private JButton bnAddIOTOverflowHashPTS;
	private JButton bnRemoveIOTOverflowHashPTS;
	private JList allColumnsList;
	private JList selectedColumnsList;
	private DefaultListModel allColumnsModel;
	private DefaultListModel selectedColumnsModel;
	private JButton bnAdd;
	private JButton bnRemove;
	private JPanel pnPartitioning;
	private JPanel pnPartGeneral;
	private JTabbedPane tpPartitions;
	private JComboBox cbPartType;
	private JComboBox cbUseSubpartitionsStorageTemplate;
	private JIntegerField ifHashPQuantity;
	private JIntegerField ifSubPartQuantity;
	private JPanel subPartColumns;
	private int subPartColumnsTabIndex;
	private JList allSubPartColumnsList;
	private JList selectedSubPartColumnsList;
	private DefaultListModel allSubPartColumnsModel;
	private DefaultListModel selectedSubPartColumnsModel;
	private JButton bnAddSubPartColumns;
	private JButton bnRemoveSubPartColumns;
	private JPanel subPartTS;
	private int subPartTSTabIndex;
	private JList allSubPartTSList;
	private JList selectedSubPartTSList;
	private DefaultListModel allSubPartTSModel;
	private DefaultListModel selectedSubPartTSModel;
	private JButton bnAddSubPartTS;
	private JButton bnRemoveSubPartTS;
	
	/**
	 * Baseline comment texts read from the model object in initProperties; setProperties compares
	 * the edited text against them to decide whether a comment counts as changed.
	 */
	private String comment;
	private String commentInRDBMS;

	//  oid properties
	private JPanel oidProperties;
	private JTextField tfOidIndexName;	
	private JComboBox cbOidIndexSegment;
	private JTextField tfOidType;
	
	//	xmltype properties
	private JPanel xmlTypeProperties;
	private JTextField tfXmlSchemaUrl;
	private JTextField tfXmlSchemaElement;	
	private JComboBox cbStoreAs;
	private JTextField tfLobSegmentName;
	private JComboBox cbXmlTypeTableSpace;
	private JComboBox cbStorageInRow;
	private JComboBox cbXmlTypeLogging;	
	private JComboBox cbXmlTypeCache;
	private JIntegerField ifChunk;
	private JComboBox cbOldVersions;
	private JIntegerField ifPctVersion;
	private JIntegerField ifFreePools;
	
	private JPanel partitionsOrder;	
	private JButton bnPermissions;
	/**
	 * Replaced by a new permissions dialog on each click of the Permissions button.
	 */
	private ObjectPermissionsDialogOracle dialog;	
	private JTable partitionsOrderTable;
	/**
	 * Working copy of the table's partitions in display order; the move buttons reorder only this
	 * list, and setProperties pushes the order back to the table only when ordered is true.
	 */
	private List partitions;
	/**
	 * Selection model of the partition order table, kept so the move actions can restore the moved
	 * rows' selection.
	 */
	private DefaultListSelectionModel partSelectionModel;
	private PartitionsOrderModel partitionsOrderModel;	
	/**
	 * Set by the move up and move down actions; reset by initProperties and by a successful
	 * write-back in setProperties.
	 */
	private boolean ordered = false;
	
	//======================================================== construction ====

    public TablePropertyDialogOraclev9i(ApplicationView appView, StorageDesign storageDesign, StorageObject modelElem){    
    	// The base constructor runs before table and partList are assigned, so nothing it triggers
    	// can see those fields yet.
    	super(appView, storageDesign, modelElem);
    	// The dialog only works with the v9i proxy; any other StorageObject fails this cast.
    	table = (TableProxyOraclev9i)modelElem;
    	// May be null when the table has no partition list; code that reads partList checks for
    	// that.
    	partList = (PartitionListOraclev9i)table.getPartitionList();
		setHeight(650);
		//Tab_CommentInRDBMS 
		initCommentsView(270);
		initCommentsInRDBMS(275);	
    	// Packing before centering places the dialog by its final size.
    	pack();    	    
        CommonUtil.centerOnScreen(this);
		// Model values are loaded last because initProperties touches widgets on every tab.
		initProperties();
    }
    
    //====================================================== initialization ====
    
	protected int getDialogWidth(){
		return 480;
	}

    public String getCaption(){
    	return Messages.getString("TablePropertyDialogOracle.TableProperties");
    }
    
	/**
	 * Lays out the General tab as one column of label and field rows; the number passed to the
	 * constraint helpers is the row's vertical offset, rising by 30 from 20 for the name to 530
	 * for the structured type, with both buttons on a row at 570. Each field copies tfName's
	 * preferred size, so super.initGeneralView must have created tfName first.
	 */
	protected void initGeneralView(){    	
	    super.initGeneralView();
	    setObjectConstraints(tfName, 20);
	    initUser();
	    initTemporary();
	    initTableSpace();
	    initOrganization();
	    initCluster();	    
	    initLogging();
	    initSegment();
	    initCache();
	    initMonitoring();
	    initParallel();
	    initDegree();
		initRowDependency();

		initPartitioned();
		initPartRowMovement();
		initDataSegmentCompression();
		initSnapshot();
		initBasedOnStructuredType();

		// The propagate button appears only in editable dialogs, while the permissions button is
		// always added.
		if (isEditable()){
		  	initPropagatePropsButton();    	
		}
        initPermissionsButton();
	}

    //

    private void initUser(){
	    JLabel lbUser = new JLabel(Messages.getString("TablePropertyDialogOracle.User")); //$NON-NLS-1$
	    general.add(lbUser);

	    cbUser =  new JComboBox();
	    setBG(cbUser);
		if (getStorageDesign()!=null)
		  fillComboItems(getStorageDesign().getUserSet().toArray(), cbUser);
		// The user named PUBLIC is taken out of the owner choices after the combo is filled.
		cbUser.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC"));	
		cbUser.setPreferredSize(tfName.getPreferredSize());
		general.add(cbUser);

		setLabelConstraints(lbUser, 50);
	    setObjectConstraints(cbUser, 50);
	}

    //

    private void initTemporary(){
	    JLabel lbTemporary = new JLabel(Messages.getString("TablePropertyDialogOracle.Temporary")); //$NON-NLS-1$
	    general.add(lbTemporary);

	    cbTemporary =  new JComboBox(NO_PRESERVE_DELETE);
	    setBG(cbTemporary);
		cbTemporary.setPreferredSize(tfName.getPreferredSize());
		// Because JComboBox.setSelectedItem fires action listeners, this listener also runs when
		// initProperties loads the Temporary value.
		cbTemporary.addActionListener(new TemporaryListener());
		general.add(cbTemporary);

		setLabelConstraints(lbTemporary, 80);
	    setObjectConstraints(cbTemporary, 80);
	}

    //

    private void initTableSpace(){
	    JLabel lbTSpace = new JLabel(Messages.getString("TablePropertyDialogOracle.TableSpace")); //$NON-NLS-1$
	    general.add(lbTSpace);

	    cbTableSpace =  new JComboBox();
	    setBG(cbTableSpace);
		if (getStorageDesign()!=null)
	  	  fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);

		setLabelConstraints(lbTSpace, 110);
	    setObjectConstraints(cbTableSpace, 110);
	}

    //

    private void initOrganization(){
	    JLabel lbOrganization = new JLabel(Messages.getString("TablePropertyDialogOracle.Organization")); //$NON-NLS-1$
	    general.add(lbOrganization);

	    cbOrganization =  new JComboBox(TableProxyOracle.getOrganizationChoices());
	    setBG(cbOrganization);
		// OrganizationListener switches between the Cache field and the IOT fields depending on
		// whether HEAP is chosen.
		cbOrganization.addActionListener(new OrganizationListener());
		cbOrganization.setPreferredSize(tfName.getPreferredSize());
		general.add(cbOrganization);

		setLabelConstraints(lbOrganization, 140);
	    setObjectConstraints(cbOrganization, 140);
	}

    //

    private void initCluster(){
	    JLabel lbCluster = new JLabel(Messages.getString("TablePropertyDialogOracle.Cluster")); //$NON-NLS-1$
	    general.add(lbCluster);

	    cbCluster =  new JComboBox();
	    setBG(cbCluster);
		if (getStorageDesign()!=null)
	  	  fillComboItems(getStorageDesign().getClusterSet().toArray(), cbCluster);
		// ClusterListener ties organization, segment and the cluster column lists to whether a
		// cluster is chosen.
		cbCluster.addActionListener(new ClusterListener());
		cbCluster.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCluster);

		setLabelConstraints(lbCluster, 170);
	    setObjectConstraints(cbCluster, 170);
	}

    //

    private void initLogging(){
	    JLabel lbLogging = new JLabel(Messages.getString("TablePropertyDialogOracle.Logging")); //$NON-NLS-1$
	    general.add(lbLogging);

	    // Logging uses the inherited EMPTY_YES_NO choices, unlike Cache and Monitoring which use
	    // YES_NO; every such choice goes through translateYesNoForStorage in setProperties.
	    cbLogging =  new JComboBox(EMPTY_YES_NO);
	    setBG(cbLogging);
		cbLogging.setPreferredSize(tfName.getPreferredSize());
		general.add(cbLogging);

		setLabelConstraints(lbLogging, 200);
	    setObjectConstraints(cbLogging, 200);
	}

    //

    private void initSegment(){
	    JLabel lbSegment = new JLabel(Messages.getString("TablePropertyDialogOracle.Segment")); //$NON-NLS-1$
	    general.add(lbSegment);

	    cbSegment =  new JComboBox();
	    setBG(cbSegment);
		if (getStorageDesign()!=null)
		  fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbSegment);
		cbSegment.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSegment);

		setLabelConstraints(lbSegment, 230);
	    setObjectConstraints(cbSegment, 230);
	}

    //

    private void initCache(){
	    JLabel lbCache = new JLabel(Messages.getString("TablePropertyDialogOracle.Cache")); //$NON-NLS-1$
	    general.add(lbCache);

	    cbCache =  new JComboBox(YES_NO);
	    setBG(cbCache);
		cbCache.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCache);

		setLabelConstraints(lbCache, 260);
	    setObjectConstraints(cbCache, 260);
	}

    //

    private void initMonitoring(){
	    JLabel lbMonitoring = new JLabel(Messages.getString("TablePropertyDialogOracle.Monitoring")); //$NON-NLS-1$
	    general.add(lbMonitoring);

	    cbMonitoring =  new JComboBox(YES_NO);
	    setBG(cbMonitoring);
		cbMonitoring.setPreferredSize(tfName.getPreferredSize());
		general.add(cbMonitoring);

		setLabelConstraints(lbMonitoring, 290);
	    setObjectConstraints(cbMonitoring, 290);
	}

    //

    private void initParallel(){
	    JLabel lbParallel = new JLabel(Messages.getString("TablePropertyDialogOracle.Parallel")); //$NON-NLS-1$
	    general.add(lbParallel);

	    cbParallel =  new JComboBox(YES_NO);
	    setBG(cbParallel);
		// ParallelListener makes Degree editable only while Parallel is YES.
		cbParallel.addActionListener(new ParallelListener());
		cbParallel.setPreferredSize(tfName.getPreferredSize());
		general.add(cbParallel);

		setLabelConstraints(lbParallel, 320);
	    setObjectConstraints(cbParallel, 320);
	}

    //

    private void initDegree(){
	    JLabel lbDegree = new JLabel(Messages.getString("TablePropertyDialogOracle.Degree")); //$NON-NLS-1$
	    general.add(lbDegree);

		// Degree is free text, written to the model unchanged by setProperties.
		tfDegree = new JTextField();
		tfDegree.setPreferredSize(tfName.getPreferredSize());
		general.add(tfDegree);

		setLabelConstraints(lbDegree, 350);
	    setObjectConstraints(tfDegree, 350);
	}

    //

    private void initRowDependency(){
	    JLabel lbRowDependency = new JLabel(Messages.getString("TablePropertyDialogOracle.RowDependency")); //$NON-NLS-1$
	    general.add(lbRowDependency);

	    cbRowDependency =  new JComboBox(YES_NO);
	    setBG(cbRowDependency);
		cbRowDependency.setPreferredSize(tfName.getPreferredSize());
		general.add(cbRowDependency);

		setLabelConstraints(lbRowDependency, 380);
	    setObjectConstraints(cbRowDependency, 380);
	}

    //

    private void initPartitioned(){
	    JLabel lbPartitioned = new JLabel(Messages.getString("TablePropertyDialogOracle.Partitioned")); //$NON-NLS-1$
	    general.add(lbPartitioned);

	    cbPartitioned = new JComboBox(YES_NO);
	    setBG(cbPartitioned);
		cbPartitioned.setPreferredSize(tfName.getPreferredSize());
		// PartitionedAction enables the Partitioning tab and rebuilds all partition lists whenever
		// this choice fires.
		cbPartitioned.addActionListener( new PartitionedAction());
		general.add(cbPartitioned);

		setLabelConstraints(lbPartitioned, 410);
	    setObjectConstraints(cbPartitioned, 410);
	}

    //

    private void initPartRowMovement(){
	    JLabel lbRowMovement = new JLabel(Messages.getString("TablePropertyDialogOracle.RowMovement")); //$NON-NLS-1$
	    general.add(lbRowMovement);

	    // Row movement values are stored as the chosen string, with no YES/NO translation.
	    cbPartRowMovement = new JComboBox(TableProxyOracle.getParttitionedRowMovementChoices());
	    setBG(cbPartRowMovement);
		cbPartRowMovement.setPreferredSize(tfName.getPreferredSize());
		general.add(cbPartRowMovement);

		setLabelConstraints(lbRowMovement, 440);
	    setObjectConstraints(cbPartRowMovement, 440);
	}

    //

    private void initDataSegmentCompression(){
	    JLabel lbDataSegmentCompression = new JLabel(Messages.getString("TablePropertyDialogOracle.DataCompression")); //$NON-NLS-1$
	    general.add(lbDataSegmentCompression);

	    cbDataSegmentCompression = new JComboBox(YES_NO);
	    setBG(cbDataSegmentCompression);
		cbDataSegmentCompression.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDataSegmentCompression);

		setLabelConstraints(lbDataSegmentCompression, 470);
	    setObjectConstraints(cbDataSegmentCompression, 470);
	}

	  //

    private List getSnapshots(){
			// Collects the snapshots that are unbound or already bound to this table; a snapshot
			// implementing another table is left out, so for S1 (no table), S2 (this table) and S3
			// (another table) the result is S1 and S2, in set order.
			List result = new ArrayList();

			Iterator iterator = getStorageDesign().getSnapshotSet().iterator();
			while (iterator.hasNext()){
				SnapshotOracle snapshot = (SnapshotOracle) iterator.next();
				if ((snapshot.getImplementedTable()==null)
				  ||(snapshot.getImplementedTable() == getStorageObject()))
						result.add(snapshot);
			}
			return result;
    }

    //

    private void initSnapshot(){
	    JLabel lbSnapshot = new JLabel(Messages.getString("TablePropertyDialogOracle.ImplementAsSnapshot")); //$NON-NLS-1$
	    general.add(lbSnapshot);

	    cbSnapshot = new JComboBox();
	    // snapshotChanged enables or disables most general fields depending on whether any
	    // snapshot is selected.
	    cbSnapshot.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				snapshotChanged();
			}
	    });
	    setBG(cbSnapshot);
		if (getStorageDesign()!=null)
		  fillComboItems(getSnapshots().toArray(), cbSnapshot);
		cbSnapshot.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSnapshot);

		setLabelConstraints(lbSnapshot, 500);
	    setObjectConstraints(cbSnapshot, 500);
	}

    //

	private void initBasedOnStructuredType(){
	    JLabel lbStructuredType = new JLabel(Messages.getString("TablePropertyDialogOracle.StructuredType")); //$NON-NLS-1$
	    general.add(lbStructuredType);

	    tfBasedOnStructuredType = new JTextField();
        setBG(tfBasedOnStructuredType);
        // Read-only display; its value also decides in initProperties whether the OID and XMLType
        // tabs are enabled.
        tfBasedOnStructuredType.setEnabled(false);
		tfBasedOnStructuredType.setPreferredSize(tfName.getPreferredSize());
		general.add(tfBasedOnStructuredType);

		setLabelConstraints(lbStructuredType, 530);
	    setObjectConstraints(tfBasedOnStructuredType, 530);
	}

    //

    private void initPropagatePropsButton(){    	
        //'propagate properties' button
        JButton bnPropProp = new JButton(Messages.getString("TablePropertyDialogOracle.PropagateProperties")); //$NON-NLS-1$
        bnPropProp.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION",16)); //$NON-NLS-1$
        bnPropProp.addActionListener(new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		// The exclusion list holds every table proxy in the design except this one; it is
        		// handed, together with this table, to PropertiesPropagationDialog.
        		List exclWorksheets = new ArrayList();
        		exclWorksheets.addAll(getStorageDesign().getTableProxySet().getElements());
        		exclWorksheets.remove(table);

                new PropertiesPropagationDialog(
                	  getAppView(),
					  table, 
					  exclWorksheets)
					.showDialog();
        	}
        });
        general.add(bnPropProp);
        
        // Both buttons share the bottom row at offset 570, propagate at x 10 and permissions at x
        // 265.
        setObjectConstraints(bnPropProp, 10, 570);
    }

    //

    private void initPermissionsButton(){
        //'permissions' button
        bnPermissions = new JButton(Messages.getString("TablePropertyDialogOracle.Permissions")); //$NON-NLS-1$
        bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON",16)); //$NON-NLS-1$
        bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);

        setObjectConstraints(bnPermissions, 265, 570);
	}

	//

	protected SpringLayout getIOTPropertiesLayout(){
	    // The cast holds because initIOTPropertiesView creates this panel with a SpringLayout;
	    // calling it before that panel exists throws NullPointerException.
	    return (SpringLayout)iotProperties.getLayout();
	}

	//

	protected SpringLayout getSupplementalLogLayout(){
	    return (SpringLayout)supplementalLog.getLayout();
	}

	//

    private void initIOTCompress(){
	    JLabel lbIOTCompress = new JLabel(Messages.getString("TablePropertyDialogOracle.IOTCompress")); //$NON-NLS-1$
	    iotProperties.add(lbIOTCompress);
		
		// IOT compression is a whole-number field, read back with getIntValue in setProperties.
		ifIotCompress = new JIntegerField(0, 26);
		iotProperties.add(ifIotCompress);
		setLabelConstraints(getIOTPropertiesLayout(),lbIOTCompress, 20);
	    setObjectConstraints(getIOTPropertiesLayout(), ifIotCompress, 20);
	}

	//

    private void initIOTPCTThershold(){
	    JLabel lbIOTPctThreshold = new JLabel(Messages.getString("TablePropertyDialogOracle.IOTPCTThreshold")); //$NON-NLS-1$
	    iotProperties.add(lbIOTPctThreshold);

	    ifIotPctThreshold = new JIntegerField(0, 26);
		iotProperties.add(ifIotPctThreshold);
		setLabelConstraints(getIOTPropertiesLayout(),lbIOTPctThreshold, 50);
	    setObjectConstraints(getIOTPropertiesLayout(), ifIotPctThreshold, 50);
	}

	//

    private void initIOTIncluding(){
	    JLabel lbIOTIncluding = new JLabel(Messages.getString("TablePropertyDialogOracle.IOTIncluding")); //$NON-NLS-1$
	    iotProperties.add(lbIOTIncluding);

	    cbIotIncluding = new JComboBox();
	    setBG(cbIotIncluding);
		// Sized like ifIotCompress, so initIOTCompress must run before this; initIOTProperties
		// keeps that order.
		cbIotIncluding.setPreferredSize(ifIotCompress.getPreferredSize());
		iotProperties.add(cbIotIncluding);
		setLabelConstraints(getIOTPropertiesLayout(), lbIOTIncluding, 80);
	    setObjectConstraints(getIOTPropertiesLayout(),cbIotIncluding, 80);
	}

	//

    private void initIOTOverflowSegment(){
	    JLabel lbIOTOverflowSegment = new JLabel(Messages.getString("TablePropertyDialogOracle.OverflowSegment")); //$NON-NLS-1$
	    iotProperties.add(lbIOTOverflowSegment);

	    cbIotOverflowSegment = new JComboBox();
	    setBG(cbIotOverflowSegment);
		if (getStorageDesign()!=null)
		  fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbIotOverflowSegment);
		cbIotOverflowSegment.setPreferredSize(ifIotCompress.getPreferredSize());
		iotProperties.add(cbIotOverflowSegment);
		setLabelConstraints(getIOTPropertiesLayout(), lbIOTOverflowSegment, 110);
	    setObjectConstraints(getIOTPropertiesLayout(),cbIotOverflowSegment, 110);
	}

	//

    private void initIOTMappingTable(){
	    JLabel lbIOTMappingTable = new JLabel(Messages.getString("TablePropertyDialogOracle.MappingTable")); //$NON-NLS-1$
	    iotProperties.add(lbIOTMappingTable);

	    cbIotMappingTable = new JComboBox(YES_NO);
	    setBG(cbIotMappingTable);
		cbIotMappingTable.setPreferredSize(ifIotCompress.getPreferredSize());
		iotProperties.add(cbIotMappingTable);
		setLabelConstraints(getIOTPropertiesLayout(), lbIOTMappingTable, 140);
	    setObjectConstraints(getIOTPropertiesLayout(), cbIotMappingTable, 140);
	}


	/**
	 * The call order sets the relative order of these tabs and also matters for sizing:
	 * initOIDView copies ifIotCompress's preferred size, so the IOT tab must be built before the
	 * OID tab.
	 */
	protected void addTabs(){
		initClusterColumnsView();
		initPartitioningView();
		initIOTPropertiesView();
		initSupplementalLogView();
		initOIDView();
		initXMLTypeView();
	}
	
	//

	private void initXMLTypeView(){    	
	    // XMLType tab; initProperties enables it only for tables whose structured type is XMLTYPE.
	    xmlTypeProperties = new JPanel(new SpringLayout());
	    getPane().addTab(Messages.getString("TablePropertyDialogOracle.XMLTypeProperties"), xmlTypeProperties); //$NON-NLS-1$
	    initXMLTypeProperties();
	}

	//

    private void initXMLTypeProperties(){    	
	    // tfXmlSchemaUrl is created first because every later field on this tab copies its
	    // preferred size.
	    initXMLSchemaURL();
	    initXMLSchemaElement();
	    initStoreAs();
	    initLobSegmentName();
		initXmlTypeTableSpace();
		initStorageInRow();
		initXmlTypeLogging();
		initXmlTypeCache();
		initChunk();
		initOldVersions();
		initPctVersion();
		initFreePools();
	}

	//

    private void initStoreAs(){
	    JLabel lbStoreAs = new JLabel(Messages.getString("TablePropertyDialogOracle.StoreAs")); //$NON-NLS-1$
	    xmlTypeProperties.add(lbStoreAs);

	    cbStoreAs = new JComboBox(TableProxyOraclev9i.getStoreAsValues());
	    // StoreAsListener disables the LOB storage fields when OBJECT RELATIONAL is chosen.
	    cbStoreAs.addActionListener(new StoreAsListener());
	    setBG(cbStoreAs);
		cbStoreAs.setPreferredSize(tfXmlSchemaUrl.getPreferredSize());
		xmlTypeProperties.add(cbStoreAs);
		// Store As sits at offset 80, after the schema URL (20) and schema element (50) rows.
		setLabelConstraints(getXMLTypePropertiesLayout(),lbStoreAs, 80);
	    setObjectConstraints(getXMLTypePropertiesLayout(), cbStoreAs, 80);
	}

	//

    private void initXMLSchemaURL(){
    	JLabel lbXMLSchemaURL = new JLabel(Messages.getString("TablePropertyDialogOracle.XMLSchemaURL")); //$NON-NLS-1$
	    xmlTypeProperties.add(lbXMLSchemaURL);
		
		tfXmlSchemaUrl = new JTextField("", 26);//$NON-NLS-1$
		setBG(tfXmlSchemaUrl);
		xmlTypeProperties.add(tfXmlSchemaUrl);
		setLabelConstraints(getXMLTypePropertiesLayout(),lbXMLSchemaURL, 20);
	    setObjectConstraints(getXMLTypePropertiesLayout(), tfXmlSchemaUrl, 20);
	}

	//

    private void initXMLSchemaElement(){
    	JLabel lbXMLSchemaElem = new JLabel(Messages.getString("TablePropertyDialogOracle.XMLSchemaElem")); //$NON-NLS-1$
	    xmlTypeProperties.add(lbXMLSchemaElem);
		
		tfXmlSchemaElement = new JTextField("", 26);//$NON-NLS-1$
		setBG(tfXmlSchemaElement);
		xmlTypeProperties.add(tfXmlSchemaElement);
		setLabelConstraints(getXMLTypePropertiesLayout(),lbXMLSchemaElem, 50);
	    setObjectConstraints(getXMLTypePropertiesLayout(), tfXmlSchemaElement, 50);
	}

	//

    private void initLobSegmentName(){
    	JLabel lbLobSegmentName = new JLabel(Messages.getString("TablePropertyDialogOracle.LobSegmentName")); //$NON-NLS-1$
	    xmlTypeProperties.add(lbLobSegmentName);
		
		tfLobSegmentName = new JTextField("", 26);//$NON-NLS-1$
		xmlTypeProperties.add(tfLobSegmentName);
		setLabelConstraints(getXMLTypePropertiesLayout(),lbLobSegmentName, 110);
	    setObjectConstraints(getXMLTypePropertiesLayout(), tfLobSegmentName, 110);
	}

	
    private void initXmlTypeTableSpace() {
	    JLabel lbTSpace = new JLabel(Messages.getString("TablePropertyDialogOracle.TableSpace")); //$NON-NLS-1$
	    xmlTypeProperties.add(lbTSpace);

	    cbXmlTypeTableSpace =  new JComboBox();
	    setBG(cbXmlTypeTableSpace);
		if (getStorageDesign()!=null)
	  	  fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbXmlTypeTableSpace);
		cbXmlTypeTableSpace.setPreferredSize(tfXmlSchemaUrl.getPreferredSize());
		xmlTypeProperties.add(cbXmlTypeTableSpace);

		setLabelConstraints(getXMLTypePropertiesLayout(),lbTSpace, 140);
	    setObjectConstraints(getXMLTypePropertiesLayout(), cbXmlTypeTableSpace, 140);
	}

	//

    private void initStorageInRow(){
	    JLabel lbStorageInRow = new JLabel(Messages.getString("TablePropertyDialogOracle.StorageInRow")); //$NON-NLS-1$	    
	    xmlTypeProperties.add(lbStorageInRow);

	    // Storage-in-row values come from TableProxyOracle and are stored as the chosen string.
	    cbStorageInRow =  new JComboBox(TableProxyOracle.getStorageInRowValues());
	    setBG(cbStorageInRow);
		cbStorageInRow.setPreferredSize(tfXmlSchemaUrl.getPreferredSize());
		xmlTypeProperties.add(cbStorageInRow);

		setLabelConstraints(getXMLTypePropertiesLayout(),lbStorageInRow, 170);
	    setObjectConstraints(getXMLTypePropertiesLayout(), cbStorageInRow, 170);
	}

	//

    private void initXmlTypeLogging(){
	    JLabel lbLogging = new JLabel(Messages.getString("TablePropertyDialogOracle.Logging")); //$NON-NLS-1$
	    xmlTypeProperties.add(lbLogging);

	    cbXmlTypeLogging =  new JComboBox(EMPTY_YES_NO);
	    setBG(cbXmlTypeLogging);
		cbXmlTypeLogging.setPreferredSize(tfXmlSchemaUrl.getPreferredSize());
		xmlTypeProperties.add(cbXmlTypeLogging);

		setLabelConstraints(getXMLTypePropertiesLayout(), lbLogging, 200);
	    setObjectConstraints(getXMLTypePropertiesLayout(), cbXmlTypeLogging, 200);
	}

	//

    private void initXmlTypeCache(){
	    JLabel lbCache = new JLabel(Messages.getString("TablePropertyDialogOracle.Cache")); //$NON-NLS-1$
	    xmlTypeProperties.add(lbCache);

	    // The XMLType cache choices differ from the plain YES_NO used by the general Cache field
	    // and are stored unchanged.
	    cbXmlTypeCache =  new JComboBox(TableProxyOracle.getXmlTypeCacheValues());
	    setBG(cbXmlTypeCache);
		cbXmlTypeCache.setPreferredSize(tfXmlSchemaUrl.getPreferredSize());
		xmlTypeProperties.add(cbXmlTypeCache);

		setLabelConstraints(getXMLTypePropertiesLayout(), lbCache, 230);
	    setObjectConstraints(getXMLTypePropertiesLayout(), cbXmlTypeCache, 230);
	}

	//

    private void initChunk(){
	    JLabel lbChunk = new JLabel(Messages.getString("TablePropertyDialogOracle.Chunk")); //$NON-NLS-1$
	    xmlTypeProperties.add(lbChunk);

		ifChunk = new JIntegerField(0, 26);
		xmlTypeProperties.add(ifChunk);
		setLabelConstraints(getXMLTypePropertiesLayout(),lbChunk, 260);
	    setObjectConstraints(getXMLTypePropertiesLayout(), ifChunk, 260);
	}

	//

    private void initOldVersions(){
	    JLabel lbOldVersions = new JLabel(Messages.getString("TablePropertyDialogOracle.OldVersions")); //$NON-NLS-1$
	    xmlTypeProperties.add(lbOldVersions);

	    cbOldVersions =  new JComboBox(TableProxyOraclev9i.getOldVersionChoices());
	    // VersionListener enables the PCT version field only when PCT_VERSION is selected.
	    cbOldVersions.addActionListener(new VersionListener());
	    setBG(cbOldVersions);
		cbOldVersions.setPreferredSize(tfXmlSchemaUrl.getPreferredSize());
		xmlTypeProperties.add(cbOldVersions);

		setLabelConstraints(getXMLTypePropertiesLayout(), lbOldVersions, 290);
	    setObjectConstraints(getXMLTypePropertiesLayout(), cbOldVersions, 290);
	}

	//

    private void initPctVersion(){
	    JLabel lbPctVersion = new JLabel(Messages.getString("TablePropertyDialogOracle.PCTVersion")); //$NON-NLS-1$
	    xmlTypeProperties.add(lbPctVersion);

	    ifPctVersion = new JIntegerField(0, 26);
		xmlTypeProperties.add(ifPctVersion);
		setLabelConstraints(getXMLTypePropertiesLayout(),lbPctVersion, 320);
	    setObjectConstraints(getXMLTypePropertiesLayout(), ifPctVersion, 320);
	}

	//

    private void initFreePools(){
	    JLabel lbFreePools = new JLabel(Messages.getString("TablePropertyDialogOracle.FreePools")); //$NON-NLS-1$
	    xmlTypeProperties.add(lbFreePools);

	    ifFreePools = new JIntegerField(0, 26);
		xmlTypeProperties.add(ifFreePools);
		setLabelConstraints(getXMLTypePropertiesLayout(),lbFreePools, 350);
	    setObjectConstraints(getXMLTypePropertiesLayout(), ifFreePools, 350);
	}

	//

    private void enableXMLTypeClobOptions(boolean enable) {
		// Switches all LOB storage fields together; StoreAsListener passes false for OBJECT
		// RELATIONAL storage, matching setProperties, which skips these fields in that case.
		tfLobSegmentName.setEnabled(enable);
		cbXmlTypeTableSpace.setEnabled(enable);
		cbStorageInRow.setEnabled(enable);
		cbXmlTypeLogging.setEnabled(enable);
		cbXmlTypeCache.setEnabled(enable);
		ifChunk.setEnabled(enable);
		cbOldVersions.setEnabled(enable);
		ifPctVersion.setEnabled(enable);
		ifFreePools.setEnabled(enable);
	}

	    //

	protected SpringLayout getXMLTypePropertiesLayout(){
	    return (SpringLayout)xmlTypeProperties.getLayout();
	}	
	


	//

	private void initOIDView(){    	
	    // OID tab; initProperties enables it only when the table is based on a structured type.
	    oidProperties = new JPanel(new SpringLayout());
	    getPane().addTab(Messages.getString("TablePropertyDialogOracle.OIDProperties"), oidProperties); //$NON-NLS-1$
	    initOIDProperties();
	}

	//

    private void initOIDProperties(){    	
	    initOidType();
	    initOidIndexName();
	    initOidIndexSegment();
	}

	    //

    private void initOidType(){
	    JLabel lbOidType = new JLabel(Messages.getString("TablePropertyDialogOracle.OIDType")); //$NON-NLS-1$
	    oidProperties.add(lbOidType);
		
		tfOidType = new JTextField();
		// Uses ifIotCompress for its width, so this tab relies on the IOT tab having been built
		// first.
		tfOidType.setPreferredSize(ifIotCompress.getPreferredSize());
		// Shown read-only; setProperties never writes the OID type back.
		tfOidType.setEnabled(false);
		oidProperties.add(tfOidType);
		setLabelConstraints(getOIDPropertiesLayout(),lbOidType, 20);
	    setObjectConstraints(getOIDPropertiesLayout(), tfOidType, 20);
	}

	//

    private void initOidIndexName(){
    	JLabel lbOidIndexName = new JLabel(Messages.getString("TablePropertyDialogOracle.OIDIndexName")); //$NON-NLS-1$
	    oidProperties.add(lbOidIndexName);
		
		tfOidIndexName = new JTextField();
		tfOidIndexName.setPreferredSize(ifIotCompress.getPreferredSize());
		oidProperties.add(tfOidIndexName);
		setLabelConstraints(getOIDPropertiesLayout(),lbOidIndexName, 50);
	    setObjectConstraints(getOIDPropertiesLayout(), tfOidIndexName, 50);
	}

	//

    private void initOidIndexSegment(){
    	JLabel lbOidIndexSegment = new JLabel(Messages.getString("TablePropertyDialogOracle.OIDIndexSegment")); //$NON-NLS-1$
	    oidProperties.add(lbOidIndexSegment);

		cbOidIndexSegment = new JComboBox();
		setBG(cbOidIndexSegment);
		if (getStorageDesign()!=null)
		  fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbOidIndexSegment);
		cbOidIndexSegment.setPreferredSize(ifIotCompress.getPreferredSize());
		oidProperties.add(cbOidIndexSegment);
		setLabelConstraints(getOIDPropertiesLayout(),lbOidIndexSegment, 80);
	    setObjectConstraints(getOIDPropertiesLayout(),cbOidIndexSegment, 80);
	}

	//

	protected SpringLayout getOIDPropertiesLayout(){
	    return (SpringLayout)oidProperties.getLayout();
	}	

	//

	private void initSupplementalLogView(){    	
	    // Supplemental log tab: group name, condition and the column lists that feed the table's
	    // supplemental log column set.
	    supplementalLog = new JPanel(new SpringLayout());
	    getPane().addTab(Messages.getString("TablePropertyDialogOracle.SupplementalLog"), supplementalLog); //$NON-NLS-1$
	    initSupplementalLog();
	}

	//

    private void initSupplementalLog(){    	
	    initSupplementalLogGroupName();
	    initSupplementalLogCondition();
	    initSupplementalLogColumns();
	}

	//

    private void initSupplementalLogColumns() {
	    initAllSupplementalColumnsList();
	    initSelectedSupplementalColumnsList();
	    initSupplementalButtons();
	}

	//

    private void initAllSupplementalColumnsList() {
	    JLabel lbAll = new JLabel(Messages.getString("TablePropertyDialogOracle.AllColumns")); //$NON-NLS-1$
	    supplementalLog.add(lbAll);

	    allSupplementalColumnsModel = new DefaultListModel();
	    allSupplementalColumnsList = new JList(allSupplementalColumnsModel);
	    // Selection in either list only toggles the Add and Remove buttons; the lists themselves
	    // change only through the button listeners.
	    allSupplementalColumnsList.getSelectionModel().addListSelectionListener(new AllListSupplementalSelectionHandler());
	    JScrollPane scAll = new JScrollPane(allSupplementalColumnsList);
		scAll.setPreferredSize(new Dimension(144, 470));
		scAll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		supplementalLog.add(scAll);
		setLabelConstraints(getSupplementalLogLayout(), lbAll, 8, 84);
	    // The list panes are placed by explicit x and y offsets, with the buttons between them at
	    // x 175.
	    setObjectConstraints(getSupplementalLogLayout(), scAll, 6, 112);
	}

	//

    private void initSelectedSupplementalColumnsList(){
	    JLabel lbSelected = new JLabel(Messages.getString("TablePropertyDialogOracle.SupplementalColumns")); //$NON-NLS-1$
	    supplementalLog.add(lbSelected);

	    selectedSupplementalColumnsModel = new DefaultListModel();
	    selectedSupplementalColumnsList = new JList(selectedSupplementalColumnsModel);
	    selectedSupplementalColumnsList.getSelectionModel().addListSelectionListener(new SelectedListSupplementalSelectionHandler());
	    JScrollPane scSelected = new JScrollPane(selectedSupplementalColumnsList);
		scSelected.setPreferredSize(new Dimension(145, 470));
		scSelected.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		supplementalLog.add(scSelected);
		setLabelConstraints(getSupplementalLogLayout(), lbSelected, 292, 84);
	    setObjectConstraints(getSupplementalLogLayout(), scSelected, 290, 112);
	}

	//

    private void initSupplementalButtons(){
	    bnSupplementalAdd = new JButton(ADD_CAPTION);
		bnSupplementalAdd.addActionListener( new AddSupplementalColumnsActionListener());
		// Add and Remove start disabled; the selection handlers enable them once a row is
		// selected, and only in editable dialogs.
		bnSupplementalAdd.setEnabled(false);
		supplementalLog.add(bnSupplementalAdd);
		setObjectConstraints(getSupplementalLogLayout(), bnSupplementalAdd, 175, 280);

		bnSupplementalRemove = new JButton(REMOVE_CAPTION);
		bnSupplementalRemove.setEnabled(false);
		bnSupplementalRemove.addActionListener(new RemoveSupplementalColumnsActionListener());
		supplementalLog.add(bnSupplementalRemove);
		setObjectConstraints(getSupplementalLogLayout(), bnSupplementalRemove, 175, 310);

		equalizeButtonSizes(bnSupplementalAdd, bnSupplementalRemove);
	}

	//

    private void initSupplementalLogGroupName(){
	    JLabel lbGroupName = new JLabel(Messages.getString("TablePropertyDialogOracle.GroupName")); //$NON-NLS-1$
	    supplementalLog.add(lbGroupName);

		tfSupplementalLogGroupName = new JTextField("", 26);//$NON-NLS-1$
		supplementalLog.add(tfSupplementalLogGroupName);
		setLabelConstraints(getSupplementalLogLayout(),lbGroupName, 20);
	    setObjectConstraints(getSupplementalLogLayout(), tfSupplementalLogGroupName, 20);
	}

	//

    private void initSupplementalLogCondition(){
    	JLabel lbCondition = new JLabel(Messages.getString("TablePropertyDialogOracle.Condition")); //$NON-NLS-1$
	    supplementalLog.add(lbCondition);

		// Choices come from a static array on TableProxyOraclev9i, and the selected string is
		// written back as it is.
		cbSupplementalLogCondition = new JComboBox(TableProxyOraclev9i.suplementalLogConditionChoices);
		setBG(cbSupplementalLogCondition);
		cbSupplementalLogCondition.setPreferredSize(tfSupplementalLogGroupName.getPreferredSize());
		supplementalLog.add(cbSupplementalLogCondition);
		setLabelConstraints(getSupplementalLogLayout(),lbCondition, 50);
	    setObjectConstraints(getSupplementalLogLayout(), cbSupplementalLogCondition, 50);
	}	

	//

	private void initIOTPropertiesView(){    	
	    // IOT tab; OrganizationListener enables its fields for any organization other than HEAP.
	    iotProperties = new JPanel(new SpringLayout());
	    getPane().addTab(Messages.getString("TablePropertyDialogOracle.IOTProperties"), iotProperties); //$NON-NLS-1$
	    initIOTProperties();
	}

	//

    private void initIOTProperties(){    	
	    initIOTCompress();
	    initIOTPCTThershold();
	    initIOTIncluding(); 
	    initIOTOverflowSegment();
	    initIOTMappingTable();
	}	    

	//

	private void initClusterColumnsView(){    	
	    // Cluster column lists are enabled only while a cluster is selected, as set by
	    // ClusterListener and TemporaryListener.
	    clusterColumns = new JPanel(new SpringLayout());
	    getPane().addTab(Messages.getString("TablePropertyDialogOracle.ClusterColumns"), clusterColumns); //$NON-NLS-1$
	    initClusterColumns();
	}

	//

	protected SpringLayout getClusterColumnsLayout(){
	    return (SpringLayout)clusterColumns.getLayout();
	}

	//

    private void initClusterColumns(){    	
	    initAllClusterColumnsList();
	    initSelectedClusterColumnsList();
	    initClusterColumnsButtons();
	}

	//

    private void initAllClusterColumnsList(){
	    JLabel lbAll = new JLabel(Messages.getString("TablePropertyDialogOracle.AllColumns")); //$NON-NLS-1$
	    clusterColumns.add(lbAll);

	    allClusterColumnsModel = new DefaultListModel();
	    allClusterColumnsList = new JList(allClusterColumnsModel);
	    allClusterColumnsList.getSelectionModel().addListSelectionListener(new AllClusterColumnListSelectionHandler());
	    JScrollPane scAll = new JScrollPane(allClusterColumnsList);
		scAll.setPreferredSize(new Dimension(144, 560));
		scAll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		clusterColumns.add(scAll);
		setLabelConstraints(getClusterColumnsLayout(), lbAll, 12, 4);
	    setObjectConstraints(getClusterColumnsLayout(), scAll, 10, 22);
	}

	//

    private void initSelectedClusterColumnsList(){
	    JLabel lbSelected = new JLabel(Messages.getString("TablePropertyDialogOracle.SelectedColumns")); //$NON-NLS-1$
	    clusterColumns.add(lbSelected);

	    selectedClusterColumnsModel = new DefaultListModel();
	    selectedClusterColumnsList = new JList(selectedClusterColumnsModel);
	    selectedClusterColumnsList.getSelectionModel().addListSelectionListener(new SelectedClusterColumnListSelectionHandler());
	    JScrollPane scSelected = new JScrollPane(selectedClusterColumnsList);
		scSelected.setPreferredSize(new Dimension(145, 560));
		scSelected.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		clusterColumns.add(scSelected);
		setLabelConstraints(getClusterColumnsLayout(), lbSelected, 292, 4);
	    setObjectConstraints(getClusterColumnsLayout(), scSelected, 290, 22);
	}

	//

    private void initClusterColumnsButtons(){
	    bnAddClusterColumn = new JButton(ADD_CAPTION);
		bnAddClusterColumn.addActionListener( new AddClusterColumnsActionListener());
		// Starts disabled; AllClusterColumnListSelectionHandler enables it for a selection in
		// editable dialogs.
		bnAddClusterColumn.setEnabled(false);
		clusterColumns.add(bnAddClusterColumn);
		setObjectConstraints(getClusterColumnsLayout(), bnAddClusterColumn, 175, 240);

		bnRemoveClusterColumn = new JButton(REMOVE_CAPTION);
		bnRemoveClusterColumn.setEnabled(false);
		bnRemoveClusterColumn.addActionListener(new RemoveClusterColumnsActionListener());
		clusterColumns.add(bnRemoveClusterColumn);
		setObjectConstraints(getClusterColumnsLayout(), bnRemoveClusterColumn, 175, 270);

		equalizeButtonSizes(bnAddClusterColumn, bnRemoveClusterColumn);
	}

	//

	private void initPartitioningView(){    	
	    // The Partitioning tab holds a nested tabbed pane instead of fields, so its panel uses
	    // BorderLayout with the inner pane in the center.
	    pnPartitioning = new JPanel(new BorderLayout());
	    getPane().addTab(Messages.getString("TablePropertyDialogOracle.Partitioning"), pnPartitioning); //$NON-NLS-1$

	    tpPartitions = new JTabbedPane();
	    pnPartitioning.add(tpPartitions, BorderLayout.CENTER);

	    pnPartGeneral = new JPanel(new SpringLayout());
	    hashPTS = new JPanel(new SpringLayout());
	    subPartColumns = new JPanel(new SpringLayout());
	    subPartTS = new JPanel(new SpringLayout());
	    partitionsOrder = new JPanel(new SpringLayout());
	    tpPartitions.addTab(Messages.getString("TablePropertyDialogOracle.General"), pnPartGeneral); //$NON-NLS-1$
	    tpPartitions.addTab(Messages.getString("TablePropertyDialogOracle.HashPartTableSpaces"), hashPTS); //$NON-NLS-1$
	    tpPartitions.addTab(Messages.getString("TablePropertyDialogOracle.SubPartColumns"), subPartColumns); //$NON-NLS-1$
	    tpPartitions.addTab(Messages.getString("TablePropertyDialogOracle.HashSubPartTableSpaces"), subPartTS); //$NON-NLS-1$
	    tpPartitions.addTab(Messages.getString("TablePropertyDialogOracle.PartitionsOrder"), partitionsOrder); //$NON-NLS-1$
	    // Indexes are read after every addTab call, so they reflect the final positions of these
	    // three tabs.
	    hashPTSTabIndex = tpPartitions.indexOfComponent(hashPTS);
	    subPartColumnsTabIndex = tpPartitions.indexOfComponent(subPartColumns);
	    subPartTSTabIndex = tpPartitions.indexOfComponent(subPartTS);

		initPartitioning();
	}

	//

	protected SpringLayout getHashPTSLayout(){
	    return (SpringLayout)hashPTS.getLayout();
	}

	//

	protected SpringLayout getSubPartTSLayout(){
	    return (SpringLayout)subPartTS.getLayout();
	}

	//

	protected SpringLayout getSubPartColumnsLayout(){
	    return (SpringLayout)subPartColumns.getLayout();
	}	

	//

	protected SpringLayout getGeneralPartitioningLayout(){
	    return (SpringLayout)pnPartGeneral.getLayout();
	}

	//

	protected SpringLayout getPartitionsOrderLayout(){
	    return (SpringLayout)partitionsOrder.getLayout();
	}

	//

    private void initPartitioning(){    	
	    // Builds the five partitioning sub-tabs in the same order they were added to tpPartitions.
	    initGeneralPartitioning();
	    initHashPTS();
	    initSubPartColumns();
	    initSubPartTS();
	    initPartitionsOrder();
	}

	//

    private void initGeneralPartitioning(){
	    initPartType();
	    initUseSubpartitionsStorageTemplate();

	    initAllColumnsList();
	    initSelectedColumnsList();
	    initButtons();
	}

	//

    private void initHashPTS(){
	    // The hash tablespace tab carries two list pairs: partition tablespaces at the top and IOT
	    // overflow tablespaces below, each with its own Add and Remove buttons.
	    initHashPQuantity();
	    initAllHashPTSList();
	    initSelectedHashPTSList();
	    initHashPTSButtons();

	    initAllIOTOverflowHashPTSList();
	    initSelectedIOTOverflowHashPTSList();
	    initIOTOverflowHashPTSButtons();
	}	    

	//

    private void initSubPartColumns(){
	    initAllSubPartColumnsList();
	    initSelectedSubPartColumnsList();
	    initSubPartColumnsButtons();
	}

	//

    private void initSubPartTS(){
	    initSubPartQuantity();
	    initAllSubPartTSList();
	    initSelectedSubPartTSList();
	    initSubPartTSButtons();
	}

	//

	private void initPartitionsOrder(){    	
		// Builds the partition order tab: a toolbar with a Properties button, plus Move Up and
		// Move Down only in editable dialogs, above a read-only table backed by
		// PartitionsOrderModel.
		JPanel toolBarPanel = new JPanel(new GridLayout(1, 2));
		toolBarPanel.setPreferredSize(new Dimension(325, 35));
		GUIConfiguration config = GUIConfiguration.getInstance();
		JButton btnProperties = new JButton(config.getIcon("PROPERTIES_ICON", 16));
		btnProperties.setToolTipText(Messages.getString("TablePropertyDialogOracle.Properties"));
		btnProperties.addActionListener(new PartitionPropertiesAction());
		JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
		toolBar.setFloatable(false);
		toolBar.add(btnProperties);
		if (isEditable()) {		
			JButton btnUp = new JButton(config.getIcon("MOVE_UP_ICON", 16));
			btnUp.setToolTipText(Messages.getString("TablePropertyDialogOracle.MoveUp"));
			btnUp.addActionListener(new MoveUpAction2());
			JButton btnDown = new JButton(config.getIcon("MOVE_DOWN_ICON", 16));
			btnDown.setToolTipText(Messages.getString("TablePropertyDialogOracle.MoveDown"));
			btnDown.addActionListener(new MoveDownAction2());	
			toolBar.addSeparator();
			toolBar.add(btnUp);
			toolBar.add(btnDown);			
		}
		toolBarPanel.add(toolBar);
		partitionsOrder.add(toolBarPanel, BorderLayout.NORTH);

	    partitionsOrderModel = new PartitionsOrderModel();
	    partSelectionModel = new DefaultListSelectionModel();
	    // Multiple intervals are allowed, so several partitions can be moved in one step.
	    partSelectionModel.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	    partitionsOrderTable = new JTable(partitionsOrderModel);
	    partitionsOrderTable.setSelectionModel(partSelectionModel);		
	    JScrollPane scrPart = new JScrollPane(partitionsOrderTable);
		scrPart.setPreferredSize(new Dimension(400, 500));
		scrPart.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		partitionsOrder.add(scrPart);
		setObjectConstraints(getPartitionsOrderLayout(), scrPart, 6, 40);
	}

	//

    private void initPartType(){
	    JLabel lbPartitioned = new JLabel(Messages.getString("TablePropertyDialogOracle.PartitionType")); //$NON-NLS-1$
	    pnPartGeneral.add(lbPartitioned);

	    cbPartType = new JComboBox(PartitionListOraclev9i.getPartitionTypes());
	    setBG(cbPartType);
		// PartitionTypeListener resets list-type column selections and re-enables the partition
		// sub-tabs whenever the type changes.
		cbPartType.addActionListener(new PartitionTypeListener());
		cbPartType.setPreferredSize(tfName.getPreferredSize());
		pnPartGeneral.add(cbPartType);

		setLabelConstraints(getGeneralPartitioningLayout(), lbPartitioned, 20);
	    setObjectConstraints(getGeneralPartitioningLayout(), cbPartType, 20);
	}

	//

    private void initUseSubpartitionsStorageTemplate(){
	    JLabel lbUseSubpartitionsStorageTemplate = new JLabel(Messages.getString("TablePropertyDialogOracle.UseSPTemplate")); //$NON-NLS-1$
	    pnPartGeneral.add(lbUseSubpartitionsStorageTemplate);

	    cbUseSubpartitionsStorageTemplate = new JComboBox(YES_NO);
	    setBG(cbUseSubpartitionsStorageTemplate);
		// Shares PartitionTypeListener, so changing the template choice re-evaluates whether the
		// subpartition tablespace tab is enabled.
		cbUseSubpartitionsStorageTemplate.addActionListener(new PartitionTypeListener());
		cbUseSubpartitionsStorageTemplate.setPreferredSize(tfName.getPreferredSize());
		pnPartGeneral.add(cbUseSubpartitionsStorageTemplate);

		setLabelConstraints(getGeneralPartitioningLayout(), lbUseSubpartitionsStorageTemplate, 50);
	    setObjectConstraints(getGeneralPartitioningLayout(), cbUseSubpartitionsStorageTemplate, 50);
	}

	//

    private void initHashPQuantity(){
	    JLabel lbHashPartQuantity = new JLabel(Messages.getString("TablePropertyDialogOracle.HashPQuantity")); //$NON-NLS-1$
	    hashPTS.add(lbHashPartQuantity);
		
		// This starting value is replaced in initProperties, from partList when present and
		// otherwise with 1.
		ifHashPQuantity = new JIntegerField(0, 26);
		hashPTS.add(ifHashPQuantity);
		setLabelConstraints(getHashPTSLayout(), lbHashPartQuantity, 20);
	    setObjectConstraints(getHashPTSLayout(), ifHashPQuantity, 20);
	}

	//

    private void initAllHashPTSList(){
	    JLabel lbAll = new JLabel(Messages.getString("TablePropertyDialogOracle.AllTableSpaces")); //$NON-NLS-1$
	    hashPTS.add(lbAll);

	    allHashPTSModel = new DefaultListModel();
	    allHashPTSList = new JList(allHashPTSModel);
	    allHashPTSList.getSelectionModel().addListSelectionListener(new AllHashPTSListSelectionHandler());
		JScrollPane scAll = new JScrollPane(allHashPTSList);
		scAll.setPreferredSize(new Dimension(144, 200));
		scAll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		hashPTS.add(scAll);
		setLabelConstraints(getHashPTSLayout(), lbAll, 8, 54);
	    setObjectConstraints(getHashPTSLayout(), scAll, 6, 72);
	}

	//

    private void initSelectedHashPTSList(){
	    JLabel lbSelected = new JLabel(Messages.getString("TablePropertyDialogOracle.HashPTableSpaces")); //$NON-NLS-1$
	    hashPTS.add(lbSelected);

	    selectedHashPTSModel = new DefaultListModel();
	    selectedHashPTSList = new JList(selectedHashPTSModel);
	    selectedHashPTSList.getSelectionModel().addListSelectionListener(new SelectedHashPTSListSelectionHandler());
	    JScrollPane scSelected = new JScrollPane(selectedHashPTSList);
		scSelected.setPreferredSize(new Dimension(145, 200));
		scSelected.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		hashPTS.add(scSelected);
		setLabelConstraints(getHashPTSLayout(), lbSelected, 292, 54);
	    setObjectConstraints(getHashPTSLayout(), scSelected, 290, 72);
	}

	//

    private void initHashPTSButtons(){
	    bnAddHashPTS = new JButton(ADD_CAPTION);
		bnAddHashPTS.addActionListener( new AddHashPTSActionListener());
		bnAddHashPTS.setEnabled(false);
		hashPTS.add(bnAddHashPTS);
		setObjectConstraints(getHashPTSLayout(), bnAddHashPTS, 175, 135);

		bnRemoveHashPTS = new JButton(REMOVE_CAPTION);
		bnRemoveHashPTS.setEnabled(false);
		bnRemoveHashPTS.addActionListener( new RemoveHashPTSActionListener());
		hashPTS.add(bnRemoveHashPTS);
		setObjectConstraints(getHashPTSLayout(), bnRemoveHashPTS, 175, 165);

		equalizeButtonSizes(bnAddHashPTS, bnRemoveHashPTS);
	}

	//

    private void initAllIOTOverflowHashPTSList(){
	    JLabel lbAll = new JLabel(Messages.getString("TablePropertyDialogOracle.AllTableSpaces")); //$NON-NLS-1$
	    hashPTS.add(lbAll);

	    allIOTOverflowHashPTSModel = new DefaultListModel();
	    allIOTOverflowHashPTSList = new JList(allIOTOverflowHashPTSModel);
	    allIOTOverflowHashPTSList.getSelectionModel().addListSelectionListener(new AllIOTOverflowHashPTSListSelectionHandler());
	    JScrollPane scAll = new JScrollPane(allIOTOverflowHashPTSList);
		scAll.setPreferredSize(new Dimension(144, 200));
		scAll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		hashPTS.add(scAll);
		setLabelConstraints(getHashPTSLayout(), lbAll, 8, 294);
	    setObjectConstraints(getHashPTSLayout(), scAll, 6, 312);
	}

	//

    private void initSelectedIOTOverflowHashPTSList(){
	    JLabel lbSelected = new JLabel(Messages.getString("TablePropertyDialogOracle.IOTOverflowTS")); //$NON-NLS-1$
	    hashPTS.add(lbSelected);

	    selectedIOTOverflowHashPTSModel = new DefaultListModel();
	    selectedIOTOverflowHashPTSList = new JList(selectedIOTOverflowHashPTSModel);
	    selectedIOTOverflowHashPTSList.getSelectionModel().addListSelectionListener(new SelectedIOTOverflowHashPTSListSelectionHandler());
	    JScrollPane scSelected = new JScrollPane(selectedIOTOverflowHashPTSList);
		scSelected.setPreferredSize(new Dimension(145, 200));
		scSelected.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		hashPTS.add(scSelected);
		setLabelConstraints(getHashPTSLayout(), lbSelected, 292, 294);
	    setObjectConstraints(getHashPTSLayout(), scSelected, 290, 312);
	}

	//

    private void initIOTOverflowHashPTSButtons(){
	    bnAddIOTOverflowHashPTS = new JButton(ADD_CAPTION);
		bnAddIOTOverflowHashPTS.addActionListener( new AddIOTOverflowHashPTSActionListener());
		bnAddIOTOverflowHashPTS.setEnabled(false);
		hashPTS.add(bnAddIOTOverflowHashPTS);
		setObjectConstraints(getHashPTSLayout(), bnAddIOTOverflowHashPTS, 175, 370);

		bnRemoveIOTOverflowHashPTS = new JButton(REMOVE_CAPTION);
		bnRemoveIOTOverflowHashPTS.setEnabled(false);
		bnRemoveIOTOverflowHashPTS.addActionListener( new RemoveIOTOverflowHashPTSActionListener());
		hashPTS.add(bnRemoveIOTOverflowHashPTS);
		setObjectConstraints(getHashPTSLayout(), bnRemoveIOTOverflowHashPTS, 175, 400);

		equalizeButtonSizes(bnAddIOTOverflowHashPTS, bnRemoveIOTOverflowHashPTS);
	}

	//

    private void reinitPartitioning(boolean enable){
		// Empties all ten partition list models before refilling, so repeated calls never
		// duplicate entries.
		allColumnsModel.clear();
		selectedColumnsModel.clear();
		allSubPartColumnsModel.clear();
		selectedSubPartColumnsModel.clear();
		allHashPTSModel.clear();
		selectedHashPTSModel.clear();
		allIOTOverflowHashPTSModel.clear();
		selectedIOTOverflowHashPTSModel.clear();
		allSubPartTSModel.clear();
		selectedSubPartTSModel.clear();

		cbPartType.setEnabled(enable);
		// With partitioning off the type counts as empty, which makes
		// enableRelevantPartitionFields disable every type-dependent control.
		String partType = "";
		if (enable)
		  partType = (String)cbPartType.getSelectedItem();
	    enableRelevantPartitionFields(partType);

	    // Lists are refilled only when partitioning is on; with a null partList every column and
	    // tablespace lands on the "all" side.
	    if (enable){
				initPartColumns(partList);
				initHashPTS(partList);
				initIOTOverflowHashPTS(partList);
				initSubPartColumns(partList);
				initSubPartTS(partList);
			}

	}

	//

    private void enableRelevantPartitionFields(String partType){

		// An empty type leaves all flags false, so every type-specific tab and button ends up
		// disabled.
		boolean isTypeSelected = !partType.equals("");

		boolean isHashSelected = false;
		boolean isSubPartTSEnabled = false;
		boolean isUseSubpartTSEnabled = false;

		if (isTypeSelected){
			// Worked cases: HASH BY QUANTITY enables only the hash tablespace tab; COMPOSITE BY
			// LIST enables the subpartition column tab and the template choice; COMPOSITE BY HASH
			// enables both of those and, when the template choice is NO, also the subpartition
			// tablespace tab.
			isHashSelected = partType.equalsIgnoreCase("HASH BY QUANTITY");			
			isSubPartTSEnabled = partType.equalsIgnoreCase("COMPOSITE BY HASH");
			isUseSubpartTSEnabled = isSubPartTSEnabled || partType.equalsIgnoreCase("COMPOSITE BY LIST");
		}

		cbUseSubpartitionsStorageTemplate.setEnabled(isUseSubpartTSEnabled);

        allColumnsList.setEnabled(isTypeSelected);
        selectedColumnsList.setEnabled(isTypeSelected);
        // Buttons follow the current list selection, so a tab that is re-enabled with an existing
        // selection is usable at once.
        bnAdd.setEnabled((isTypeSelected) && (allColumnsList.getSelectedIndex() != -1));
        bnRemove.setEnabled((isTypeSelected) && (selectedColumnsList.getSelectedIndex() != -1));

        tpPartitions.setEnabledAt(subPartColumnsTabIndex, isUseSubpartTSEnabled);
        if (isUseSubpartTSEnabled){
	        bnAddSubPartColumns.setEnabled( allSubPartColumnsList.getSelectedIndex() != -1);
	        bnRemoveSubPartColumns.setEnabled( selectedSubPartColumnsList.getSelectedIndex() != -1);	        
        }
	    tpPartitions.setEnabledAt(hashPTSTabIndex, isHashSelected);

        if (isHashSelected){
	        bnAddHashPTS.setEnabled((allHashPTSList.getSelectedIndex() != -1));
	        bnRemoveHashPTS.setEnabled((selectedHashPTSList.getSelectedIndex() != -1));

	        // Within the hash tab, the IOT overflow tablespace lists are enabled only when
	        // organization is INDEX.
	        boolean isTypeIOT = (cbOrganization.getSelectedItem().equals("INDEX"));
	        allIOTOverflowHashPTSList.setEnabled(isTypeIOT);
	        selectedIOTOverflowHashPTSList.setEnabled(isTypeIOT);
	        bnAddIOTOverflowHashPTS.setEnabled((isTypeIOT) && (allIOTOverflowHashPTSList.getSelectedIndex() != -1));
	        bnRemoveIOTOverflowHashPTS.setEnabled((isTypeIOT) && (selectedIOTOverflowHashPTSList.getSelectedIndex() != -1));
        }

	    // Example: COMPOSITE BY HASH with the template choice YES gives false here, so the
	    // subpartition tablespace tab stays disabled.
	    isSubPartTSEnabled = isSubPartTSEnabled
                       && (((String)cbUseSubpartitionsStorageTemplate.getSelectedItem()).equalsIgnoreCase(NO));
	    tpPartitions.setEnabledAt(subPartTSTabIndex, isSubPartTSEnabled);
        if (isSubPartTSEnabled) {
	        bnAddSubPartTS.setEnabled((allSubPartTSList.getSelectedIndex() != -1));
	        bnRemoveSubPartTS.setEnabled((selectedSubPartTSList.getSelectedIndex() != -1));
        }
    }

	//

	private void initPartColumns(PartitionListOraclev9i partList){
		// Splits the table's columns by whether their object IDs are in the partition list's
		// column set: members go to the selected model, others to the all model, and a null list
		// puts every column on the all side.
		ColumnProxy[] columns = table.getColumnProxies();
		for (int i = 0; i < columns.length; i++) {
			RelationalObjectProxy column = columns[i];
			if ((partList == null) || (!partList.getColumnSet().contains(column.getObjectID())))
				allColumnsModel.addElement(column);
			else
				selectedColumnsModel.addElement(column);
		}
	}

	//

	private void initHashPTS(PartitionListOraclev9i partList){
		// The cast requires the set's array to be typed TableSpaceOracle[], otherwise it throws
		// ClassCastException; tablespaces in the hash partition set go to the selected side.
		TableSpaceOracle[] tableSpaces = (TableSpaceOracle[])getStorageDesign().getTableSpaceSet().toArray();
		for (int i = 0; i < tableSpaces.length; i++) {
			TableSpaceOracle tableSpace = tableSpaces[i];
			if ((partList == null) || (!partList.getHashPartitionsTableSpacesSet().contains(tableSpace.getObjectID())))
				allHashPTSModel.addElement(tableSpace);
			else
				selectedHashPTSModel.addElement(tableSpace);			
		}		
	}

	//
  	
	private void initIOTOverflowHashPTS(PartitionListOraclev9i partList){
		TableSpaceOracle[] tableSpaces = (TableSpaceOracle[])getStorageDesign().getTableSpaceSet().toArray();
		for (int i = 0; i < tableSpaces.length; i++) {
			TableSpaceOracle tableSpace = tableSpaces[i];
			// Same split for IOT overflow tablespaces, using the partition list's IOT overflow
			// set.
			if ((partList == null) || (!partList.getIOTOverflowHashPTSSet().contains(tableSpace.getObjectID())))
				allIOTOverflowHashPTSModel.addElement(tableSpace);
			else
				selectedIOTOverflowHashPTSModel.addElement(tableSpace);			
		}		
	}

	//

	private void initSubPartColumns(PartitionListOraclev9i partList){
		ColumnProxy[] columns = table.getColumnProxies();
		for (int i = 0; i < columns.length; i++) {
			RelationalObjectProxy column = columns[i];
			// Same split for subpartition columns, using the partition list's subpartition column
			// set.
			if ((partList == null) || (!partList.getSubPartitionsColumnsSet().contains(column.getObjectID())))
				allSubPartColumnsModel.addElement(column);
			else
				selectedSubPartColumnsModel.addElement(column);			
		}		
	}

	//

	private void initSubPartTS(PartitionListOraclev9i partList){
		TableSpaceOracle[] tableSpaces = (TableSpaceOracle[])getStorageDesign().getTableSpaceSet().toArray();
		for (int i = 0; i < tableSpaces.length; i++) {
			TableSpaceOracle tableSpace = tableSpaces[i];
			// Same split for subpartition tablespaces, using the partition list's subpartition
			// tablespace set.
			if ((partList == null) || (!partList.getSubPartitionsTableSpacesSet().contains(tableSpace.getObjectID())))
				allSubPartTSModel.addElement(tableSpace);
			else
				selectedSubPartTSModel.addElement(tableSpace);			
		}		
	}


	//

    private void initAllColumnsList(){
	    JLabel lbAll = new JLabel(Messages.getString("TablePropertyDialogOracle.AllColumns")); //$NON-NLS-1$
	    pnPartGeneral.add(lbAll);

	    allColumnsModel = new DefaultListModel();
	    allColumnsList = new JList(allColumnsModel);
	    allColumnsList.getSelectionModel().addListSelectionListener(new AllListSelectionHandler());
	    JScrollPane scAll = new JScrollPane(allColumnsList);
		scAll.setPreferredSize(new Dimension(144, 440));
		scAll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		pnPartGeneral.add(scAll);
		setLabelConstraints(getGeneralPartitioningLayout(), lbAll, 8, 84);
	    setObjectConstraints(getGeneralPartitioningLayout(), scAll, 6, 102);
	}

	//

    private void initSelectedColumnsList(){
	    JLabel lbSelected = new JLabel(Messages.getString("TablePropertyDialogOracle.SelectedColumns")); //$NON-NLS-1$
	    pnPartGeneral.add(lbSelected);

	    selectedColumnsModel = new DefaultListModel();
	    selectedColumnsList = new JList(selectedColumnsModel);
	    selectedColumnsList.getSelectionModel().addListSelectionListener(new SelectedListSelectionHandler());
	    JScrollPane scSelected = new JScrollPane(selectedColumnsList);
		scSelected.setPreferredSize(new Dimension(145, 440));
		scSelected.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		pnPartGeneral.add(scSelected);
		setLabelConstraints(getGeneralPartitioningLayout(), lbSelected, 292, 84);
	    setObjectConstraints(getGeneralPartitioningLayout(), scSelected, 290, 102);
	}

	//

    private void initButtons(){
	    // Partition column buttons; enableRelevantPartitionFields and the selection handlers both
	    // recompute their enabled state.
	    bnAdd = new JButton(ADD_CAPTION);
		bnAdd.addActionListener( new AddColumnsActionListener());
		bnAdd.setEnabled(false);
		pnPartGeneral.add(bnAdd);
		setObjectConstraints(getGeneralPartitioningLayout(), bnAdd, 175, 245);

		bnRemove = new JButton(REMOVE_CAPTION);
		bnRemove.setEnabled(false);
		bnRemove.addActionListener(new RemoveColumnsActionListener());
		pnPartGeneral.add(bnRemove);
		setObjectConstraints(getGeneralPartitioningLayout(), bnRemove, 175, 275);

		equalizeButtonSizes(bnAdd, bnRemove);
	}

	//

    private void initAllSubPartColumnsList(){
	    JLabel lbAll = new JLabel(Messages.getString("TablePropertyDialogOracle.AllColumns")); //$NON-NLS-1$
	    subPartColumns.add(lbAll);

	    allSubPartColumnsModel = new DefaultListModel();
	    allSubPartColumnsList = new JList(allSubPartColumnsModel);
	    allSubPartColumnsList.getSelectionModel().addListSelectionListener(new AllSubPartColumnsListSelectionHandler());
	    JScrollPane scAll = new JScrollPane(allSubPartColumnsList);
		scAll.setPreferredSize(new Dimension(144, 520));
		scAll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		subPartColumns.add(scAll);
		setLabelConstraints(getSubPartColumnsLayout(), lbAll, 8, 4);
	    setObjectConstraints(getSubPartColumnsLayout(), scAll, 6, 22);
	}

	//

    private void initSelectedSubPartColumnsList(){
	    JLabel lbSelected = new JLabel(Messages.getString("TablePropertyDialogOracle.SelectedColumns")); //$NON-NLS-1$
	    subPartColumns.add(lbSelected);

	    selectedSubPartColumnsModel = new DefaultListModel();
	    selectedSubPartColumnsList = new JList(selectedSubPartColumnsModel);
	    selectedSubPartColumnsList.getSelectionModel().addListSelectionListener(new SelectedSubPartColumnsListSelectionHandler());
	    JScrollPane scSelected = new JScrollPane(selectedSubPartColumnsList);
		scSelected.setPreferredSize(new Dimension(145, 520));
		scSelected.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		subPartColumns.add(scSelected);
		setLabelConstraints(getSubPartColumnsLayout(), lbSelected, 292, 4);
	    setObjectConstraints(getSubPartColumnsLayout(), scSelected, 290, 22);
	}

	//

    private void initSubPartColumnsButtons(){
	    bnAddSubPartColumns = new JButton(ADD_CAPTION);
		bnAddSubPartColumns.addActionListener( new AddSubPartColumnsActionListener());
		bnAddSubPartColumns.setEnabled(false);
		subPartColumns.add(bnAddSubPartColumns);
		setObjectConstraints(getSubPartColumnsLayout(), bnAddSubPartColumns, 175, 230);

		bnRemoveSubPartColumns = new JButton(REMOVE_CAPTION);
		bnRemoveSubPartColumns.setEnabled(false);
		bnRemoveSubPartColumns.addActionListener(new RemoveSubPartColumnsActionListener());
		subPartColumns.add(bnRemoveSubPartColumns);
		setObjectConstraints(getSubPartColumnsLayout(), bnRemoveSubPartColumns, 175, 260);

		equalizeButtonSizes(bnAddSubPartColumns, bnRemoveSubPartColumns);
	}

	//

    private void initSubPartQuantity(){
    	JLabel lbSubPartQuantity = new JLabel(Messages.getString("TablePropertyDialogOracle.SubPartQuantity")); //$NON-NLS-1$
	    subPartTS.add(lbSubPartQuantity);
		
		ifSubPartQuantity = new JIntegerField(0, 26);
		subPartTS.add(ifSubPartQuantity);
		setLabelConstraints(getSubPartTSLayout(), lbSubPartQuantity, 20);
	    setObjectConstraints(getSubPartTSLayout(), ifSubPartQuantity, 20);
	}

	//

    private void initAllSubPartTSList(){
	    JLabel lbAll = new JLabel(Messages.getString("TablePropertyDialogOracle.AllTableSpaces")); //$NON-NLS-1$
	    subPartTS.add(lbAll);

	    allSubPartTSModel = new DefaultListModel();
	    allSubPartTSList = new JList(allSubPartTSModel);
	    allSubPartTSList.getSelectionModel().addListSelectionListener(new AllSubPartTSListSelectionHandler());
	    JScrollPane scAll = new JScrollPane(allSubPartTSList);
		scAll.setPreferredSize(new Dimension(144, 445));
		scAll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		subPartTS.add(scAll);
		setLabelConstraints(getSubPartTSLayout(), lbAll, 8, 54);
	    setObjectConstraints(getSubPartTSLayout(), scAll, 6, 72);
	}

	//

    private void initSelectedSubPartTSList(){
	    JLabel lbSelected = new JLabel(Messages.getString("TablePropertyDialogOracle.SelectedTableSpaces")); //$NON-NLS-1$
	    subPartTS.add(lbSelected);

	    selectedSubPartTSModel = new DefaultListModel();
	    selectedSubPartTSList = new JList(selectedSubPartTSModel);
	    selectedSubPartTSList.getSelectionModel().addListSelectionListener(new SelectedSubPartTSListSelectionHandler());
	    JScrollPane scSelected = new JScrollPane(selectedSubPartTSList);
		scSelected.setPreferredSize(new Dimension(145, 445));
		scSelected.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		subPartTS.add(scSelected);
		setLabelConstraints(getSubPartTSLayout(), lbSelected, 292, 54);
	    setObjectConstraints(getSubPartTSLayout(), scSelected, 290, 72);
	}

	//

    private void initSubPartTSButtons(){
	    bnAddSubPartTS = new JButton(ADD_CAPTION);
		bnAddSubPartTS.addActionListener( new AddSubPartTSActionListener());
		bnAddSubPartTS.setEnabled(false);
		subPartTS.add(bnAddSubPartTS);
		setObjectConstraints(getSubPartTSLayout(), bnAddSubPartTS, 175, 230);

		bnRemoveSubPartTS = new JButton(REMOVE_CAPTION);
		bnRemoveSubPartTS.setEnabled(false);
		bnRemoveSubPartTS.addActionListener( new RemoveSubPartTSActionListener());
		subPartTS.add(bnRemoveSubPartTS);
		setObjectConstraints(getSubPartTSLayout(), bnRemoveSubPartTS, 175, 260);

		equalizeButtonSizes(bnAddSubPartTS, bnRemoveSubPartTS);
	}	

    //======================================================== initProperties ====

    public void initProperties(){
    	// Drops any reorder pending from an earlier load; partitions is rebuilt from the model
    	// further down.
    	ordered = false;
    	initCaption(table.getName());
		tfName.setText(table.getName());
	    String basedOnStructuredType = table.getBasedOnStructuredType();
	    tfBasedOnStructuredType.setText(basedOnStructuredType);

	    selectObject(cbUser, table.getUser());

		selectObject(cbTableSpace, table.getTableSpace());
		// JComboBox.setSelectedItem fires action listeners, so OrganizationListener runs here and
		// sets the Cache and IOT enabled states.
		cbOrganization.setSelectedItem(table.getOrganization());
		selectObject(cbCluster, table.getCluster());
		cbLogging.setSelectedItem(translateYesNoForDisplay(table.getLogging()));
		selectObject(cbSegment, table.getSegment());
		cbCache.setSelectedItem(translateYesNoForDisplay(table.getCache()));
		cbMonitoring.setSelectedItem(translateYesNoForDisplay(table.getMonitoring()));
		cbRowDependency.setSelectedItem(translateYesNoForDisplay(table.getRowDependency()));
		// Fires PartitionedAction, which rebuilds the partition lists with whatever type
		// cbPartType holds at this point; the partition block further down loads the saved type
		// and rebuilds again.
		cbPartitioned.setSelectedItem(translateYesNoForDisplay(table.getPartitioned()));
		cbPartRowMovement.setSelectedItem(table.getParttitionedRowMovement());
		cbDataSegmentCompression.setSelectedItem(translateYesNoForDisplay(table.getDataSegmentCompression()));
		ifIotCompress.setValue(table.getIotCompress());
		ifIotPctThreshold.setValue(table.getIotPctThreshold());
		fillComboItems(table.getColumnProxies(), cbIotIncluding);
		cbIotIncluding.setSelectedItem(table.getIotIncluding());
		cbIotOverflowSegment.setSelectedItem(table.getIotOverflowSegment());
		cbIotMappingTable.setSelectedItem(translateYesNoForDisplay(table.getIOTMappingTable()));

		cbSnapshot.setSelectedItem(table.getSnapshot());
		
		// Forbids creating partition elements while the dialog is open; postProcessingInApply sets
		// the same flag after apply and clearOnDispose recomputes it on dispose.
		table.getPartitions().setForbiddenCreateElement(true);
		partitions = new ArrayList();
		// Partitions are copied, so the move actions reorder this dialog-owned list and not the
		// model's collection.
		table.getPartitions().addAllElementsTo(partitions);
		ColumnProxy[] columns = table.getColumnProxies();	
		// Columns whose object ID is in the supplemental log set start on the selected side, the
		// rest on the all side.
		for (int i = 0; i < columns.length; i++) {
			ColumnProxy column = columns[i];
			if (!table.getSuplementalLogColumnSet().contains(column.getObjectID()))
				allSupplementalColumnsModel.addElement(column);
			else
				selectedSupplementalColumnsModel.addElement(column);			
		}	
		tfSupplementalLogGroupName.setText(table.getSuplementalLogGroupName());
		cbSupplementalLogCondition.setSelectedItem(table.getSuplementalLogConditions());

		// The OID tab is enabled for any non-empty structured type and the XMLType tab only when
		// that type equals XMLTYPE ignoring case; for example "XMLTYPE" enables both and an empty
		// value disables both.
		getPane().setEnabledAt(getPane().indexOfComponent(oidProperties), !basedOnStructuredType.equals(""));
	    tfOidType.setText(table.getOidType());
	    tfOidIndexName.setText(table.getOidIndexName());
	    cbOidIndexSegment.setSelectedItem(table.getOidIndexSegment());

		getPane().setEnabledAt(getPane().indexOfComponent(xmlTypeProperties), basedOnStructuredType.equalsIgnoreCase("XMLTYPE"));
	    tfXmlSchemaUrl.setText(table.getXmlSchemaUrl());
	    tfXmlSchemaElement.setText(table.getXmlSchemaElement());
	    cbStoreAs.setSelectedItem(table.getStoreAs());	
	    tfLobSegmentName.setText(table.getLobSegmentName());
	    selectObject(cbXmlTypeTableSpace, table.getXmlTypeTableSpace());	    
	    cbStorageInRow.setSelectedItem(table.getStorageInRow());
	    cbXmlTypeLogging.setSelectedItem(translateYesNoForDisplay(table.getXmlTypeLogging()));
	    cbXmlTypeCache.setSelectedItem(table.getXmlTypeCache());
	    ifChunk.setValue(table.getChunk());
	    cbOldVersions.setSelectedItem(table.getOldVersions());
	    ifPctVersion.setValue(table.getPCTVersion());
	    ifFreePools.setValue(table.getFreepools());	    
	    
	    // Same split for cluster columns, reusing the columns array read above.
	    for (int i = 0; i < columns.length; i++) {
			ColumnProxy column = columns[i];
			if (table.getClusterColumnsSet().contains(column.getObjectID()))
				selectedClusterColumnsModel.addElement(column);
			else
				allClusterColumnsModel.addElement(column);			
		}		

	    // With a partition list the partitioning widgets are loaded and the lists rebuilt; without
	    // one, both quantities default to 1 and the template choice to NO.
	    if (partList != null){
			cbPartType.setSelectedItem(partList.getPartitionType());
			ifHashPQuantity.setValue(partList.getHashPQuantity());
			ifSubPartQuantity.setValue(partList.getSubPartitionsQuantity());
			cbUseSubpartitionsStorageTemplate.setSelectedItem(translateYesNoForDisplay(partList.getUseSubpartStorageTemplate()));
			reinitPartitioning(true);
		}
		else{
			ifHashPQuantity.setValue(new Long(1));
			ifSubPartQuantity.setValue(new Long(1));
			cbUseSubpartitionsStorageTemplate.setSelectedItem(NO);
		}
		// The model's comment texts become the baselines for change detection in setProperties.
		comment = table.getObject().getComment();
		commentInRDBMS = table.getObject().getCommentInRDBMS(); 
		// A comment flagged as changed is shown in place of the stored one.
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
		
	    // Maps the two model flags onto the three Temporary choices; selecting YES_PRESERVE or
	    // YES_DELETE fires TemporaryListener, which forces organization HEAP and Partitioned NO
	    // and locks the physical storage fields.
	    if (table.getTemporary().equals("NO"))
	    	cbTemporary.setSelectedItem(NO);
	    else{
	      if (table.getTempPreserveRows().equals("YES"))
	    	cbTemporary.setSelectedItem(YES_PRESERVE);
	      else
	      	cbTemporary.setSelectedItem(YES_DELETE);
	    }
		// Fires ParallelListener, so Degree is enabled only when Parallel is YES.
		cbParallel.setSelectedItem(translateYesNoForDisplay (table.getParallel()));
		tfDegree.setText(table.getDegree());
    	// The earlier snapshot selection already fired the snapshot listener, but listeners fired
    	// since may have re-enabled fields; running snapshotChanged last lets a selected snapshot
    	// lock them again.
    	if (cbSnapshot.getSelectedItem()!=null)
		  snapshotChanged();		 
    }


	//========================================================= submit results ====

    /** Copies the user input into the table. */
    protected void setProperties(){
		// Nothing is written when no table is attached.
		if (table!=null){
			table.setName(tfName.getText());

			Object selectedItem = cbUser.getSelectedItem();
		    // Each combo may hold entries that are not model objects; any such selection,
		    // including null, is written as a null reference.
		    if (selectedItem instanceof UserOracle)
				table.setUser((UserOracle)selectedItem);
			else
				table.setUser((UserOracle)null);

			// Example: YES_DELETE stores temporary "YES" and preserve rows "NO"; NO stores only
			// temporary "NO" and leaves preserve rows as it was.
			if (cbTemporary.getSelectedItem().equals(NO))
				table.setTemporary("NO");
			else{
			  table.setTemporary("YES");
			  if (cbTemporary.getSelectedItem().equals(YES_PRESERVE))
			    table.setTempPreserveRows("YES");
		      else
		        table.setTempPreserveRows("NO");
			}

		    selectedItem = cbTableSpace.getSelectedItem();
		    if(selectedItem instanceof TableSpaceOracle)
				table.setTableSpace((TableSpaceOracle)selectedItem);
			else
				table.setTableSpace((TableSpaceOracle)null);

			table.setOrganization((String)cbOrganization.getSelectedItem());

			selectedItem = cbCluster.getSelectedItem();
			if (selectedItem instanceof ClusterOracle)
				table.setCluster((ClusterOracle)selectedItem);
			else
				table.setCluster((ClusterOracle)null);

			table.setLogging(translateYesNoForStorage((String)cbLogging.getSelectedItem()));

		    selectedItem = cbSegment.getSelectedItem();			
			if (selectedItem instanceof SegmentOracle)
				table.setSegment((SegmentOracle)selectedItem);
			else
				table.setSegment((SegmentOracle)null);

			table.setCache(translateYesNoForStorage((String)cbCache.getSelectedItem()));
			table.setMonitoring(translateYesNoForStorage((String)cbMonitoring.getSelectedItem()));
			table.setParallel(translateYesNoForStorage((String)cbParallel.getSelectedItem()));
			table.setDegree(tfDegree.getText());
			table.setRowDependency(translateYesNoForStorage((String)cbRowDependency.getSelectedItem()));
			table.setPartitioned(translateYesNoForStorage((String)cbPartitioned.getSelectedItem()));
			table.setParttitionedRowMovement((String)cbPartRowMovement.getSelectedItem());
			table.setDataSegmentCompression(translateYesNoForStorage((String)cbDataSegmentCompression.getSelectedItem()));
			// Integer fields are read with getIntValue and stored as given.
			table.setIotCompress(ifIotCompress.getIntValue());			
			table.setIotPctThreshold(ifIotPctThreshold.getIntValue());
			
		    selectedItem = cbIotIncluding.getSelectedItem();
			if (selectedItem instanceof ColumnProxy)
				table.setIotIncluding((ColumnProxy)selectedItem);
			else
				table.setIotIncluding((ColumnProxy)null);			

			selectedItem = cbIotOverflowSegment.getSelectedItem();			
			if (selectedItem instanceof SegmentOracle)
				table.setIotOverflowSegment((SegmentOracle)selectedItem);
			else
				table.setIotOverflowSegment((SegmentOracle)null);

			table.setIOTMappingTable(translateYesNoForStorage((String)cbIotMappingTable.getSelectedItem()));
			
		    selectedItem = cbSnapshot.getSelectedItem();
			if (selectedItem instanceof SnapshotOracle)
				table.setSnapshot((SnapshotOracle)selectedItem);
			else
				table.setSnapshot((SnapshotOracle)null);

			Object[] objs = selectedSupplementalColumnsModel.toArray();
			// The supplemental column set is cleared first and rebuilt from the selected list, so
			// columns moved back to the all side drop out.
			table.clearSuplementalLogColumns();
			for (int i = 0; i < objs.length; i++)
			{
				selectedItem = objs[i];
				if (selectedItem instanceof ColumnProxy)
			      table.setSuplementalLogColumns(((ColumnProxy)selectedItem).getObjectID());
			}

			table.setSuplementalLogGroupName(tfSupplementalLogGroupName.getText());
			selectedItem = cbSupplementalLogCondition.getSelectedItem();
			table.setSuplementalLogConditions((String)selectedItem);

			// Cluster columns follow the same pattern: table.clear() is called, then each selected
			// column's object ID is passed to setClusterColumns.
			objs = selectedClusterColumnsModel.toArray();
			table.clear();
			for (int i = 0; i < objs.length; i++) {
				selectedItem = objs[i];
				if (selectedItem instanceof ColumnProxy)
			      table.setClusterColumns(((ColumnProxy)selectedItem).getObjectID());		
			}


			table.setOidIndexName(tfOidIndexName.getText());
			table.setOidIndexSegment((SegmentOracle)cbOidIndexSegment.getSelectedItem());


			table.setXmlSchemaUrl(tfXmlSchemaUrl.getText());
			table.setXmlSchemaElement(tfXmlSchemaElement.getText());

			String storeAsValue = (String)cbStoreAs.getSelectedItem();
			table.setStoreAs(storeAsValue);	

	    
			// LOB storage values are written only for storage other than OBJECT RELATIONAL; with
			// OBJECT RELATIONAL selected the model keeps its earlier values for those fields.
			if(!storeAsValue.equalsIgnoreCase("OBJECT RELATIONAL")) {
			  table.setLobSegmentName(tfLobSegmentName.getText());

				selectedItem = cbXmlTypeTableSpace.getSelectedItem();
			    if(selectedItem instanceof TableSpaceOraclev9i)			
				   table.setXmlTypeTableSpace((TableSpaceOraclev9i)selectedItem);
			    else
				   table.setXmlTypeTableSpace((TableSpaceOraclev9i)null);

			  table.setStorageInRow((String)cbStorageInRow.getSelectedItem());
			  table.setXmlTypeLogging(translateYesNoForStorage((String)cbXmlTypeLogging.getSelectedItem()));
			  table.setXmlTypeCache((String)cbXmlTypeCache.getSelectedItem());
			  table.setChunk(ifChunk.getIntValue());
			  table.setOldVersions((String)cbOldVersions.getSelectedItem());
			  table.setFreepools(ifFreePools.getIntValue());
			  table.setPCTVersion(ifPctVersion.getIntValue());
			} 	    	    
			
			// String.valueOf turns a null selection into the text "null", so the comparison with
			// YES cannot fail on null.
			if (String.valueOf(cbPartitioned.getSelectedItem()).equalsIgnoreCase(YES)) {
				// The partition list is created on first use and attached to the table before its
				// ID sets are refilled.
				if (partList == null)
    				partList = (PartitionListOraclev9i)getStorageDesign().getPartitionListSet().createPartitionList();
				partList.setPartitionType((String)cbPartType.getSelectedItem());	
				partList.setUseSubpartStorageTemplate(translateYesNoForStorage((String)cbUseSubpartitionsStorageTemplate.getSelectedItem()));		    
			    partList.setHashPQuantity(ifHashPQuantity.getIntValue());
			    partList.setSubPartitionsQuantity(ifSubPartQuantity.getIntValue());
			    table.setPartitionList(partList);

				// Runs after the scalar partition settings are set and before each selected
				// model's object IDs are added back.
				partList.clear();
				
			    objs = selectedColumnsModel.toArray();
			    for (int i = 0; i < objs.length; i++) {
					selectedItem = objs[i];
					// Only ColumnProxyOraclev9i entries are written as partition columns.
					if (selectedItem instanceof ColumnProxyOraclev9i)
			          partList.setColumnIDs(((ColumnProxyOraclev9i)selectedItem).getObjectID());			      			      
				}		    	

			    objs = selectedHashPTSModel.toArray();
			    for (int i = 0; i < objs.length; i++) {
					selectedItem = objs[i];
					if (selectedItem instanceof TableSpaceOraclev9i) 
			          partList.setHashPTableSpaces(((TableSpaceOraclev9i)selectedItem).getObjectID());
				}		    	

			    objs = selectedIOTOverflowHashPTSModel.toArray();
			    for (int i = 0; i < objs.length; i++) {
					selectedItem = objs[i];
					if (selectedItem instanceof TableSpaceOraclev9i) 
			          partList.setIOTOverflowHashPTSSet(((TableSpaceOraclev9i)selectedItem).getObjectID());
				}		    	
			    
			    objs = selectedSubPartColumnsModel.toArray();
			    for (int i = 0; i < objs.length; i++) {
					selectedItem = objs[i];
					// Subpartition columns accept any RelationalObjectProxy.
					if (selectedItem instanceof RelationalObjectProxy) 
			          partList.setSubPartitionsColumnIDs(((RelationalObjectProxy)selectedItem).getObjectID());
				}		    	

			    objs = selectedSubPartTSModel.toArray();
			    for (int i = 0; i < objs.length; i++) {
					selectedItem = objs[i];
					if (selectedItem instanceof TableSpaceOraclev9i) 
			          partList.setSubPartitionsTableSpaces(((TableSpaceOraclev9i)selectedItem).getObjectID());
				}
				// The reordered copy is written back only when its size still matches the table's
				// partitions. Each partition is removed from position 0 in turn, then all are
				// re-added in the new order; PartitionOracle entries get this table as listener,
				// the partition collection as parent and a 1-based position, so the order [P2, P1]
				// gives P2 position 1 and P1 position 2.
				if (ordered) {
					if (table.getPartitions().size() == partitions.size()) {
						ordered = false;
						int ptnCount = table.getPartitions().size();
						for (int i = 0; i < ptnCount; i++) {
							table.getPartitions().justRemove(table.getPartitions().getElement(0));						
						}				
						for (int i = 0; i < partitions.size(); i++) {
							if (partitions.get(i) instanceof PartitionOracle) {
								PartitionOracle partition = (PartitionOracle)partitions.get(i);
								partition.addObjectListener(table);
								partition.setParent(table.getPartitions());
								table.getPartitions().add(partition);
								partition.setPosition(i + 1);										
							}	
							else
								table.getPartitions().add((ModelObject)partitions.get(i));							
						}						
					}
				}
			}
			else{
				// Switching Partitioned off detaches the partition list, removes it and clears the
				// field, so a later YES creates a new one.
				if (partList != null){
			      table.setPartitionList(null);
			      partList.remove();
				  partList = null;
				}
			}

			String str = getCommentsList().getText();
			// A comment is stored as changed only when it is non-empty and differs from the
			// baseline; otherwise an empty comment and a false flag are stored. Example: baseline
			// "Orders" left unchanged stores "" with flag false, and initProperties then shows the
			// model's "Orders" again.
			if (StringUtilities.isNotEmpty(str) && !comment.equals(str)) {
				table.setComment(str);
				table.setCommentChanged(true);
			} else {
				table.setComment("");
				table.setCommentChanged(false);
			}
			
			str = taCommentsInRDBMS.getText();
			// Same rule for the RDBMS comment against its own baseline.
			if (StringUtilities.isNotEmpty(str) && !commentInRDBMS.equals(str)) {
				table.setCommentInRDBMS(str);
				table.setCommentInRDBMSChanged(true);
			} else {
				table.setCommentInRDBMS("");
				table.setCommentInRDBMSChanged(false);
			}
		}				
	}

	//

	private void snapshotChanged(){
		// Any selected snapshot locks the general fields and the permissions button; clearing the
		// selection unlocks them.
		boolean enabled = (cbSnapshot.getSelectedItem() == null);
		tfName.setEnabled(enabled);
		cbUser.setEnabled(enabled);
		cbTemporary.setEnabled(enabled);
		cbTableSpace.setEnabled(enabled);
		cbCluster.setEnabled(enabled);
		cbLogging.setEnabled(enabled);
		cbCache.setEnabled(enabled);
		cbMonitoring.setEnabled(enabled);
		cbParallel.setEnabled(enabled);
		tfDegree.setEnabled(enabled);
		cbPartRowMovement.setEnabled(enabled);
		cbDataSegmentCompression.setEnabled(enabled);

        bnPermissions.setEnabled(enabled);
        try{
        	// Tabs are addressed by fixed positions 1, 3 and 4 of the pane; an exception from any
        	// of these calls ends the sequence and is ignored.
        	getPane().setEnabledAt(1, enabled);
        	getPane().setEnabledAt(3, enabled);
        	getPane().setEnabledAt(4, enabled);
    	}
    	catch (Exception e){}
	}

	/**
	 * Moves obj only when it is in the list and newIndex is within 0 to size-1, removing before
	 * inserting; for [A, B, C], moving C to 0 gives [C, A, B]. Otherwise returns false and changes
	 * nothing.
	 */
	private boolean moveToIndex(Object obj, int newIndex){
		if ((partitions.contains(obj))&&(partitions.size() > newIndex)&&(newIndex >=0)){
			partitions.remove(obj);
			partitions.add(newIndex, obj);
			return true;
		}
		else
			return false;
	}

	/**
	 * Replaces the whole selection with the given rows, one single-row interval each; an empty
	 * array leaves nothing selected.
	 */
	private void setSelection(DefaultListSelectionModel selectionModel, int[] sel){
  		selectionModel.clearSelection();		   		  	
  		if (sel.length > 0){
	  		for (int i = sel.length -1; i > -1; i--) 			   		  			
	   		  	selectionModel.addSelectionInterval(sel[i], sel[i]);		   		  		
	   	}
	}

	/**
	 * After apply, creation of partition elements stays forbidden while the dialog remains open.
	 */
	protected void postProcessingInApply(){
		if (table!=null)
			table.getPartitions().setForbiddenCreateElement(true);
	}

	/**
	 * Leaves creation forbidden unless the table is partitioned "YES" with a partition list whose
	 * type is not HASH BY QUANTITY; for example a partitioned LIST table allows it, the same table
	 * with HASH BY QUANTITY does not.
	 */
	protected void clearOnDispose(){
		if (table!=null)
	  		table.getPartitions().setForbiddenCreateElement(
	  			!String.valueOf("YES").equals(table.getPartitioned())||  
	  			(table.getPartitionList() == null) ||
	  			"HASH BY QUANTITY".equalsIgnoreCase(table.getPartitionList().getPartitionType()));
	}


	// ============================================================= listeners ====
  
	private class RemoveColumnsActionListener implements ActionListener{
		/**
		 * Moves each selected column from the selected list back to the all list; the contains
		 * check skips any value already there, so no entry is duplicated.
		 */
		public void actionPerformed(ActionEvent e){
		  if(!selectedColumnsModel.isEmpty()){	
		    Object[] selections = selectedColumnsList.getSelectedValues();
				for (int i = 0; i < selections.length; i++) {
					Object obj = selections[i] ;
					if(!allColumnsModel.contains(obj)){							 
		    				allColumnsModel.addElement(obj);
		    				selectedColumnsModel.removeElement(obj);
		    		} 
		  	}	
		  	}
		 }
	 }
	
		//

	private class AddColumnsActionListener implements ActionListener{
	  	/**
	  	 * Mirror of the remove action: each selected column moves from the all list to the
	  	 * selected list, skipping values already selected.
	  	 */
	  	public void actionPerformed(ActionEvent e){
	    		if(!allColumnsModel.isEmpty()){
	    			Object[] selections = allColumnsList.getSelectedValues();
		    		   for (int i = 0; i < selections.length; i++) {
					 	  Object obj = selections[i] ;
	    				  if(!selectedColumnsModel.contains(obj)){
	    					  selectedColumnsModel.addElement(obj);
	      						allColumnsModel.removeElement(obj);
	      		    		}   		    			
	      		    	}
				}
	    }
	}

	//  

	private class SelectedListSupplementalSelectionHandler implements ListSelectionListener {
    	/**
    	 * Remove is enabled only while a row is selected and only in editable dialogs; adjusting
    	 * events are skipped, so the button updates once per gesture.
    	 */
    	public void valueChanged(ListSelectionEvent e) {
        	if (isEditable() && !e.getValueIsAdjusting()) {
				if (selectedSupplementalColumnsList.getSelectedIndex() == -1)
					bnSupplementalRemove.setEnabled(false);
				else
					bnSupplementalRemove.setEnabled(true);
			}
    	}
  	}

	//

	private class AllListSupplementalSelectionHandler implements ListSelectionListener {
    	/**
    	 * Same rule for the Add button of the supplemental lists.
    	 */
    	public void valueChanged(ListSelectionEvent e) {
        	if (isEditable() && !e.getValueIsAdjusting()) {
				if (allSupplementalColumnsList.getSelectedIndex() == -1)
					bnSupplementalAdd.setEnabled(false);
				else
					bnSupplementalAdd.setEnabled(true);
			}
    	}
  	}	

	//  

	private class SelectedListSelectionHandler implements ListSelectionListener {
    	/**
    	 * Same rule for the partition column Remove button.
    	 */
    	public void valueChanged(ListSelectionEvent e) {
        	if (isEditable() && !e.getValueIsAdjusting()) {
				if (selectedColumnsList.getSelectedIndex() == -1)
					bnRemove.setEnabled(false);
				else
					bnRemove.setEnabled(true);
			}
    	}
  	}	
    
	//

	private class AllListSelectionHandler implements ListSelectionListener {
    	/**
    	 * For LIST and COMPOSITE BY LIST partitioning, Add is enabled only when a column is
    	 * selected and the selected list is still empty, which limits the partition key to one
    	 * column; for other types any selection enables it. Editability is applied through the
    	 * enabled value instead of by skipping the event.
    	 */
    	public void valueChanged(ListSelectionEvent e) {
        	if (!e.getValueIsAdjusting()) {
        		if ((((String)cbPartType.getSelectedItem()).equalsIgnoreCase("LIST")) ||
        	    		(((String)cbPartType.getSelectedItem()).equalsIgnoreCase("COMPOSITE BY LIST")))
        	    		if ((allColumnsList.getSelectedIndex() != -1) && (selectedColumnsModel.toArray().length < 1))
        	    			bnAdd.setEnabled(isEditable());
        	    		else 
        	    			bnAdd.setEnabled(false);
        	    	else
				if (allColumnsList.getSelectedIndex() == -1)
					bnAdd.setEnabled(false);
				else
					bnAdd.setEnabled(isEditable());
			}
    	}
  	}	

	//

	private class RemoveSubPartColumnsActionListener implements ActionListener{
		/**
		 * Moves selected subpartition columns back to the all list, skipping values already there.
		 */
		public void actionPerformed(ActionEvent e){
		  if(!selectedSubPartColumnsModel.isEmpty()){	
		    Object[] selections = selectedSubPartColumnsList.getSelectedValues();
				for (int i = 0; i < selections.length; i++) {
					Object obj = selections[i] ;
					if(!allSubPartColumnsModel.contains(obj)){							 
		    				allSubPartColumnsModel.addElement(obj);
		    				selectedSubPartColumnsModel.removeElement(obj);
		    		} 
		  	}	
		  	}
		 }
	 }

	//

	private class AddSubPartColumnsActionListener implements ActionListener{
	  	/**
	  	 * Moves selected subpartition columns to the selected list, skipping values already
	  	 * selected.
	  	 */
	  	public void actionPerformed(ActionEvent e){
	    		if(!allSubPartColumnsModel.isEmpty()){
	    			Object[] selections = allSubPartColumnsList.getSelectedValues();
		    		   for (int i = 0; i < selections.length; i++) {
					 	  Object obj = selections[i] ;
	    				  if(!selectedSubPartColumnsModel.contains(obj)){
	    					  selectedSubPartColumnsModel.addElement(obj);
	      						allSubPartColumnsModel.removeElement(obj);
	      		    		}   		    			
	      		    	}
				}
	    }
	}

	//

	private class SelectedSubPartColumnsListSelectionHandler implements ListSelectionListener {
    	/**
    	 * Remove for subpartition columns follows the selected list's selection in editable
    	 * dialogs.
    	 */
    	public void valueChanged(ListSelectionEvent e) {
        	if (isEditable() && !e.getValueIsAdjusting()) {
				if (selectedSubPartColumnsList.getSelectedIndex() == -1)
					bnRemoveSubPartColumns.setEnabled(false);
				else
					bnRemoveSubPartColumns.setEnabled(true);
			}
    	}
  	}

	//

	private class AllSubPartColumnsListSelectionHandler implements ListSelectionListener {
    	/**
    	 * Add for subpartition columns: with LIST or COMPOSITE BY LIST it needs a selection and an
    	 * empty selected list, otherwise any selection enables it.
    	 */
    	public void valueChanged(ListSelectionEvent e) {
        	if (isEditable() && !e.getValueIsAdjusting()) {
        		// list partitioning allows a single subpartition column only
        		if ((((String)cbPartType.getSelectedItem()).equalsIgnoreCase("LIST")) ||
        	    		(((String)cbPartType.getSelectedItem()).equalsIgnoreCase("COMPOSITE BY LIST")))
        	    		if ((allSubPartColumnsList.getSelectedIndex() != -1) && (selectedSubPartColumnsModel.toArray().length < 1))
        	    			bnAddSubPartColumns.setEnabled(true);
        	    		else 
        	    			bnAddSubPartColumns.setEnabled(false);
        	    	else
				if (allSubPartColumnsList.getSelectedIndex() == -1)
					bnAddSubPartColumns.setEnabled(false);
				else
					bnAddSubPartColumns.setEnabled(true);
			}
    	}
  	}

	//

	private class RemoveSubPartTSActionListener implements ActionListener{
		/**
		 * Moves selected subpartition tablespaces back to the all list.
		 */
		public void actionPerformed(ActionEvent e){
		  if(!selectedSubPartTSModel.isEmpty()){	
		    Object[] selections = selectedSubPartTSList.getSelectedValues();
				for (int i = 0; i < selections.length; i++) {
					Object obj = selections[i] ;
					if(!allSubPartTSModel.contains(obj)){							 
		    				allSubPartTSModel.addElement(obj);
		    				selectedSubPartTSModel.removeElement(obj);
		    		} 
		  	}	
		  	}
		 }
	 }

	//

	private class AddSubPartTSActionListener implements ActionListener{
	  	/**
	  	 * Moves selected subpartition tablespaces to the selected list.
	  	 */
	  	public void actionPerformed(ActionEvent e){
	    		if(!allSubPartTSModel.isEmpty()){
	    			Object[] selections = allSubPartTSList.getSelectedValues();
		    		   for (int i = 0; i < selections.length; i++) {
					 	  Object obj = selections[i] ;
	    				  if(!selectedSubPartTSModel.contains(obj)){
	    					  selectedSubPartTSModel.addElement(obj);
	      						allSubPartTSModel.removeElement(obj);
	      		    		}   		    			
	      		    	}
				}
	    }
	}

	//

	private class SelectedSubPartTSListSelectionHandler implements ListSelectionListener {
    	/**
    	 * Remove for subpartition tablespaces follows the selected list's selection.
    	 */
    	public void valueChanged(ListSelectionEvent e) {
        	if (isEditable() && !e.getValueIsAdjusting()) {
				if (selectedSubPartTSList.getSelectedIndex() == -1)
					bnRemoveSubPartTS.setEnabled(false);
				else
					bnRemoveSubPartTS.setEnabled(true);
			}
    	}
  	}

	//

	private class AllSubPartTSListSelectionHandler implements ListSelectionListener {
    	/**
    	 * Add for subpartition tablespaces follows the all list's selection.
    	 */
    	public void valueChanged(ListSelectionEvent e) {
        	if (isEditable() && !e.getValueIsAdjusting()) {
				if (allSubPartTSList.getSelectedIndex() == -1)
					bnAddSubPartTS.setEnabled(false);
				else
					bnAddSubPartTS.setEnabled(true);
			}
    	}
  	}

	//

	private class RemoveIOTOverflowHashPTSActionListener implements ActionListener{
		/**
		 * Moves selected IOT overflow tablespaces back to the all list.
		 */
		public void actionPerformed(ActionEvent e){
		  if(!selectedIOTOverflowHashPTSModel.isEmpty()){	
		    Object[] selections = selectedIOTOverflowHashPTSList.getSelectedValues();
				for (int i = 0; i < selections.length; i++) {
					Object obj = selections[i] ;
					if(!allIOTOverflowHashPTSModel.contains(obj)){							 
		    				allIOTOverflowHashPTSModel.addElement(obj);
		    				selectedIOTOverflowHashPTSModel.removeElement(obj);
		    		} 
		  	}	
		  	}
		 }
	 }
	
		//

	private class AddIOTOverflowHashPTSActionListener implements ActionListener{
	  	/**
	  	 * Moves selected IOT overflow tablespaces to the selected list.
	  	 */
	  	public void actionPerformed(ActionEvent e){
	    		if(!allIOTOverflowHashPTSModel.isEmpty()){
	    			Object[] selections = allIOTOverflowHashPTSList.getSelectedValues();
		    		   for (int i = 0; i < selections.length; i++) {
					 	  Object obj = selections[i] ;
	    				  if(!selectedIOTOverflowHashPTSModel.contains(obj)){
	    					  selectedIOTOverflowHashPTSModel.addElement(obj);
	      						allIOTOverflowHashPTSModel.removeElement(obj);
	      		    		}   		    			
	      		    	}
				}
	    }
	}

	//  

	private class SelectedIOTOverflowHashPTSListSelectionHandler implements ListSelectionListener {
    	/**
    	 * Remove for IOT overflow tablespaces follows the selected list's selection.
    	 */
    	public void valueChanged(ListSelectionEvent e) {
        	if (isEditable() && !e.getValueIsAdjusting()) {
				if (selectedIOTOverflowHashPTSList.getSelectedIndex() == -1)
					bnRemoveIOTOverflowHashPTS.setEnabled(false);
				else
					bnRemoveIOTOverflowHashPTS.setEnabled(true);
			}
    	}
  	}	

	//

	private class AllIOTOverflowHashPTSListSelectionHandler implements ListSelectionListener {
    	/**
    	 * Add for IOT overflow tablespaces follows the all list's selection.
    	 */
    	public void valueChanged(ListSelectionEvent e) {
        	if (isEditable() && !e.getValueIsAdjusting()) {
				if (allIOTOverflowHashPTSList.getSelectedIndex() == -1)
					bnAddIOTOverflowHashPTS.setEnabled(false);
				else
					bnAddIOTOverflowHashPTS.setEnabled(true);
			}
    	}
  	}	

	//  

	private class RemoveHashPTSActionListener implements ActionListener{
		/**
		 * Moves selected hash partition tablespaces back to the all list.
		 */
		public void actionPerformed(ActionEvent e){
		  if(!selectedHashPTSModel.isEmpty()){	
		    Object[] selections = selectedHashPTSList.getSelectedValues();
				for (int i = 0; i < selections.length; i++) {
					Object obj = selections[i] ;
					if(!allHashPTSModel.contains(obj)){							 
		    				allHashPTSModel.addElement(obj);
		    				selectedHashPTSModel.removeElement(obj);
		    		} 
		  	}	
		  	}
		 }
	 }
	
		//

	private class AddHashPTSActionListener implements ActionListener{
	  	/**
	  	 * Moves selected hash partition tablespaces to the selected list.
	  	 */
	  	public void actionPerformed(ActionEvent e){
	    		if(!allHashPTSModel.isEmpty()){
	    			Object[] selections = allHashPTSList.getSelectedValues();
		    		   for (int i = 0; i < selections.length; i++) {
					 	  Object obj = selections[i] ;
	    				  if(!selectedHashPTSModel.contains(obj)){
	    					  selectedHashPTSModel.addElement(obj);
	      						allHashPTSModel.removeElement(obj);
	      		    		}   		    			
	      		    	}
				}
	    }
	}

	//  

	private class SelectedHashPTSListSelectionHandler implements ListSelectionListener {
    	/**
    	 * Remove for hash partition tablespaces follows the selected list's selection.
    	 */
    	public void valueChanged(ListSelectionEvent e) {
        	if (isEditable() && !e.getValueIsAdjusting()) {
				if (selectedHashPTSList.getSelectedIndex() == -1)
					bnRemoveHashPTS.setEnabled(false);
				else
					bnRemoveHashPTS.setEnabled(true);
			}
    	}
  	}	

	//
  	
	private class AllHashPTSListSelectionHandler implements ListSelectionListener {
		/**
		 * Add for hash partition tablespaces follows the all list's selection.
		 */
		public void valueChanged(ListSelectionEvent e) {	
			if (isEditable() && !e.getValueIsAdjusting()) {
				if (allHashPTSList.getSelectedIndex() == -1)
					bnAddHashPTS.setEnabled(false);
				else
					bnAddHashPTS.setEnabled(true);
			}
		}
	}	
  	
	//
 	 
    private class SelectedClusterColumnListSelectionHandler implements ListSelectionListener {
    
		/**
		 * Enables cluster column Remove exactly when the selected list has a selection.
		 */
		public void valueChanged(ListSelectionEvent e) {
		    if (isEditable() && !e.getValueIsAdjusting()) {
				bnRemoveClusterColumn.setEnabled(selectedClusterColumnsList.getSelectedIndex() != -1);				
		    }
		}
    }
	
	//
	
    private class AllClusterColumnListSelectionHandler implements ListSelectionListener {
    
		/**
		 * Enables cluster column Add exactly when the all list has a selection.
		 */
		public void valueChanged(ListSelectionEvent e) {
		    if (isEditable() && !e.getValueIsAdjusting()) {
				bnAddClusterColumn.setEnabled(allClusterColumnsList.getSelectedIndex() != -1);
			}
		}
    }
    
	//
    
	private class AddClusterColumnsActionListener implements ActionListener {
 
		/**
		 * Moves selected columns into the cluster column list, skipping values already there.
		 */
		public void actionPerformed(ActionEvent ae) { 
		 	if (!allClusterColumnsModel.isEmpty()) {
				Object[] selections = allClusterColumnsList.getSelectedValues();
			   	for (int i = 0; i < selections.length; i++) {
					Object obj = selections[i];
					if (!selectedClusterColumnsModel.contains(obj)) {
				 		selectedClusterColumnsModel.addElement(obj);
				 		allClusterColumnsModel.removeElement(obj);
					}
			   	}
			}
		    }
    }
 
    //
    
    private class RemoveClusterColumnsActionListener implements ActionListener {
    
		/**
		 * Moves selected cluster columns back to the all list, skipping values already there.
		 */
		public void actionPerformed(ActionEvent ae) {

		   	if (!selectedClusterColumnsModel.isEmpty()) {
				Object[] selections = selectedClusterColumnsList.getSelectedValues();			
				for (int i = 0; i < selections.length; i++) {
				   	Object obj = selections[i] ;
				   	if (!allClusterColumnsModel.contains(obj)) {
						allClusterColumnsModel.addElement(obj);
						selectedClusterColumnsModel.removeElement(obj);
				   	}
			 	}
			 }
		}
    }

	//
	
	public class PartitionTypeListener implements ActionListener{
	   /**
	    * Clearing the "all" selections first means the Add buttons are re-evaluated with nothing
	    * selected under the new type. Switching to LIST with more than one partition column
	    * selected, or to COMPOSITE BY LIST with more than one subpartition column, rebuilds that
	    * pair of lists from the saved partList, dropping moves not yet applied.
	    */
	   public void actionPerformed(ActionEvent e){ 				
			String partType = (String)cbPartType.getSelectedItem();
	    	allColumnsList.getSelectionModel().clearSelection();
	    	allSubPartColumnsList.getSelectionModel().clearSelection();
	    	if(partType.equalsIgnoreCase("LIST")) 
	    		if (selectedColumnsModel.toArray().length > 1){
	    			allColumnsModel.clear();
	    			selectedColumnsModel.clear();
	    			initPartColumns(partList);
	    		}
	    	if(partType.equalsIgnoreCase("COMPOSITE BY LIST"))
	    		if (selectedSubPartColumnsModel.toArray().length > 1){
	    			allSubPartColumnsModel.clear();
	    			selectedSubPartColumnsModel.clear();
	    			initSubPartColumns(partList);
	    	}
	    	// Tabs and buttons are then re-enabled for the new type.
	    	enableRelevantPartitionFields(partType);
	   }
	}

	private  class PartitionPropertiesAction implements ActionListener{
	  public void actionPerformed(ActionEvent e){
	  	// getSelectedRow gives the lowest selected row, so with several rows selected the first
	  	// one's property dialog opens; the bounds check covers no selection, which is -1.
	  	int index = partitionsOrderTable.getSelectedRow();
	  	if (index > -1 && index < partitions.size())
	  	  ((StorageObject)partitions.get(index)).showPropertyDialog();
	  	}
	}

	private class AddSupplementalColumnsActionListener  implements ActionListener {

	  /**
	   * Moves selected columns into the supplemental log list, skipping values already there.
	   */
	  public void actionPerformed(ActionEvent e){ 

	    if(!allSupplementalColumnsModel.isEmpty()){
	      Object[] selections = allSupplementalColumnsList.getSelectedValues();
	   	  for (int i = 0; i < selections.length; i++) {
	       	 Object obj = selections[i] ;
	         if(!selectedSupplementalColumnsModel.contains(obj)){
	           selectedSupplementalColumnsModel.addElement(obj);
	           allSupplementalColumnsModel.removeElement(obj);
	         } 
	       }
	     }
	    } 
	  }

	//

	private class RemoveSupplementalColumnsActionListener  implements ActionListener {

	  /**
	   * Moves selected supplemental columns back to the all list, skipping values already there.
	   */
	  public void actionPerformed(ActionEvent e){ 

	    if(!selectedSupplementalColumnsModel.isEmpty()){
	      Object[] selections = selectedSupplementalColumnsList.getSelectedValues();			
	   	  for (int i = 0; i < selections.length; i++) {
	       	 Object obj = selections[i] ;
	         if(!allSupplementalColumnsModel.contains(obj)){
	           allSupplementalColumnsModel.addElement(obj);
	           selectedSupplementalColumnsModel.removeElement(obj);
	         } 
	       }
	     }
	    } 
	  }


	private class StoreAsListener  implements ActionListener {
	  /**
	   * Any choice other than OBJECT RELATIONAL enables the LOB storage fields.
	   */
	  public void actionPerformed(ActionEvent e){
	    Object st = cbStoreAs.getSelectedItem();
	    boolean enable = st.equals("OBJECT RELATIONAL");
	    enableXMLTypeClobOptions(!enable);
	  }
	}

	private class PartitionedAction implements ActionListener{
	  /**
	   * Enables the Partitioning tab when its index is found and rebuilds the partition lists;
	   * with NO the lists are emptied and the partition controls disabled.
	   */
	  public void actionPerformed(ActionEvent e){
	    boolean enable = ((String)cbPartitioned.getSelectedItem()).equalsIgnoreCase(YES);
	    int index = getPane().indexOfComponent(pnPartitioning);
	    if (index > -1)
	        getPane().setEnabledAt(index, enable);
	   	reinitPartitioning(enable);
	  }
	}

	//
	
	private class OrganizationListener implements ActionListener{
		/**
		 * HEAP enables Cache and disables the IOT fields; any other organization, for example
		 * INDEX, does the reverse, and a null selection changes nothing.
		 */
		public void actionPerformed(ActionEvent e){ 
	    	String organization = (String)cbOrganization.getSelectedItem();
	    	if (organization != null) {
				if (organization.equalsIgnoreCase("HEAP")) {
		    		cbCache.setEnabled(true);
		    		ifIotCompress.setEnabled(false);
		    		ifIotPctThreshold.setEnabled(false);
		    		cbIotIncluding.setEnabled(false);
		    		cbIotOverflowSegment.setEnabled(false);
		    		cbIotMappingTable.setEnabled(false);
				}
				else {
					cbCache.setEnabled(false);
		    		ifIotCompress.setEnabled(true);
		    		ifIotPctThreshold.setEnabled(true);
		    		cbIotIncluding.setEnabled(true);
		    		cbIotOverflowSegment.setEnabled(true);
		    		cbIotMappingTable.setEnabled(true);
				}
	    	}
		}
	}

	//

	private class ClusterListener  implements ActionListener {
	  /**
	   * No cluster means a null selection or a blank string; then organization and segment stay
	   * editable and the cluster column controls are off. With a cluster chosen, organization is
	   * forced to HEAP, which fires OrganizationListener, and locked, segment is locked, and the
	   * cluster column controls follow their list selections.
	   */
	  public void actionPerformed(ActionEvent e){
	    if((cbCluster.getSelectedItem()==null)||(((cbCluster.getSelectedItem() instanceof String))&&((((String)cbCluster.getSelectedItem()).trim().equalsIgnoreCase("") ))))
	    {
	  	  			cbOrganization.setEnabled(true);
	  	  			cbSegment.setEnabled(true);
	  	  			allClusterColumnsList.setEnabled(false);
	  			    selectedClusterColumnsList.setEnabled(false);
	  			    bnAddClusterColumn.setEnabled(false);
	  			    bnRemoveClusterColumn.setEnabled(false);
	  			    	            	       			    	
	  			}else
	  			{	  				
	  			    cbOrganization.setEnabled(false);
	  			    cbOrganization.setSelectedItem("HEAP");
	  			    cbSegment.setEnabled(false);
	  			    allClusterColumnsList.setEnabled(true);
	  			    selectedClusterColumnsList.setEnabled(true);
	  			    bnAddClusterColumn.setEnabled(allClusterColumnsList.getSelectedIndex() != -1);
	  			    bnRemoveClusterColumn.setEnabled(selectedClusterColumnsList.getSelectedIndex() != -1);
	  			}	    
	  }

	}
	
	//
	
	private class TemporaryListener  implements ActionListener {
		/**
		 * A temporary choice forces HEAP and Partitioned NO, both of which fire their listeners,
		 * and disables physical storage fields and the cluster column controls. Going back to NO
		 * re-enables them and applies ClusterListener's rule for organization, segment and cluster
		 * columns again.
		 */
		public void actionPerformed(ActionEvent e){
	
		   if (!cbTemporary.getSelectedItem().equals(NO)){
			cbOrganization.setSelectedItem("HEAP");
			cbOrganization.setEnabled(false);

			cbCluster.setEnabled(false);
			cbSegment.setEnabled(false);
			cbPartitioned.setSelectedItem(NO);
			cbPartitioned.setEnabled(false);

			cbTableSpace.setEnabled(false);
			cbPartRowMovement.setEnabled(false);

			cbLogging.setEnabled(false);
			cbMonitoring.setEnabled(false);
			cbParallel.setEnabled(false);
			allClusterColumnsList.setEnabled(false);
			selectedClusterColumnsList.setEnabled(false);
			bnAddClusterColumn.setEnabled(false);
			bnRemoveClusterColumn.setEnabled(false);
					
		   }
		   else{	
		   	cbCluster.setEnabled(true);
		    cbPartitioned.setEnabled(true);
		    cbTableSpace.setEnabled(true);
		    cbPartRowMovement.setEnabled(true);

		     cbLogging.setEnabled(true);
		     cbMonitoring.setEnabled(true);
		     cbParallel.setEnabled(true);
		     if ((cbCluster.getSelectedItem()==null)||(((cbCluster.getSelectedItem() instanceof String))&&((((String)cbCluster.getSelectedItem()).trim().equalsIgnoreCase("") ))))
		     {
		       cbOrganization.setEnabled(true);
		       cbSegment.setEnabled(true);
  			   allClusterColumnsList.setEnabled(false);
  			   selectedClusterColumnsList.setEnabled(false);
  			   bnAddClusterColumn.setEnabled(false);
  			   bnRemoveClusterColumn.setEnabled(false);
  			    	            	       			    	
  			}else
  			{	  				
  			    cbOrganization.setEnabled(false);
	  			cbSegment.setEnabled(false);
  			    allClusterColumnsList.setEnabled(true);
  			    selectedClusterColumnsList.setEnabled(true);
  			    bnAddClusterColumn.setEnabled(allClusterColumnsList.getSelectedIndex() != -1);
  			    bnRemoveClusterColumn.setEnabled(selectedClusterColumnsList.getSelectedIndex() != -1);
  			}	    
		   	     	
		   	}	   		
		}
	}

	//
	
	private class ParallelListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			// Degree is editable only when Parallel equals YES.
			tfDegree.setEnabled((cbParallel.getSelectedItem().equals(YES)));
		}
			
	}
	
	//
	
	private class PermissionsListener implements ActionListener{
		public void actionPerformed(ActionEvent e){
			// A new permissions dialog for this table is created and shown on each click.
			dialog = new ObjectPermissionsDialogOracle(getAppView(), getStorageDesign(), table);
			dialog.showDialog();
		}
	}	

	//

	private class VersionListener implements ActionListener {
		public void actionPerformed(ActionEvent e){
			// PCT version is editable only for the PCT_VERSION choice.
			boolean enabled = cbOldVersions.getSelectedItem().equals("PCT_VERSION");
			ifPctVersion.setEnabled(enabled);
		}
	}

	//

	private class PartitionsOrderModel extends AbstractTableModel{
	  /**
	   * Two columns: partition name and value list.
	   */
	  public int getColumnCount(){
	  	return 2;
	  }

	  //

	  public int getRowCount(){
	  	// Zero rows until initProperties fills partitions.
	  	if (partitions == null)
	  	  return 0;
	  	else
	  	  return partitions.size();
	  }

      public String getColumnName(int col) { 
      	if(col == 0)
	       return Messages.getString("TablePropertyDialogOracle.PartitionName"); //$NON-NLS-1$
       	else if(col == 1)
	       return Messages.getString("TablePropertyDialogOracle.ValueList"); //$NON-NLS-1$
        else return "";
      }

    //

      public boolean isCellEditable(int row, int col) { return false;}

      //

      public Class getColumnClass(int c) { 
            // The column class is taken from the value in row 0.
            return getValueAt(0, c).getClass(); 
      }      

	 public Object getValueAt(int row, int col){
        // Column 1 shows a PartitionOracle's value list, a ListPartitionOracle's columns, or an
        // empty string for anything else.
        StorageObject obj =  (StorageObject)partitions.get(row);
        if(col == 0)
          return obj.getName();
        else if(col == 1){
          if (obj instanceof PartitionOracle)
          	return ((PartitionOracle)obj).getValueList();
          else if (obj instanceof ListPartitionOracle)
          	return ((ListPartitionOracle)obj).getColumns();
          else
          	return "";
        }
	    return new Integer(row*col);
      }

      //

      public void setValueAt(Object value, int row, int col) {
      }
	}

	
	private class MoveUpAction2 implements ActionListener{
	  public void actionPerformed(ActionEvent e){
	  	// getSelectedRows is ascending, so rows move top to bottom and keep their relative order.
	  	// Example: [A, B, C] with rows 1 and 2 selected becomes [B, C, A] and the selection shifts
	  	// to rows 0 and 1. Nothing moves while row 0 is selected.
	  	int[] sel = partitionsOrderTable.getSelectedRows();
	  	if ((sel.length > 0) && (sel[0] > 0)){
	  	   	for (int i = 0; i < sel.length; i++) {
	  	   		int ind = sel[i];
	      		Object obj = partitions.get(ind);  
	     		moveToIndex(obj, ind-1);
	     		sel[i] = ind-1;
	   	   	}
	   	   	setSelection(partSelectionModel, sel);		   		
	   	   	// Marks the copy as reordered so setProperties writes the new order to the table.
	   	   	ordered = true;
	   	   	partitionsOrderTable.updateUI();
	  	}
	  }
	}

	//

	private class MoveDownAction2 implements ActionListener{
	  public void actionPerformed(ActionEvent e){
	  	// Mirror of move up, walking from the last selected row so lower rows move first. Example:
	  	// [A, B, C] with rows 0 and 1 selected becomes [C, A, B] with rows 1 and 2 selected.
	  	// Nothing moves while the last row is selected.
	  	int[] sel = partitionsOrderTable.getSelectedRows();
	  	if ((sel.length > 0) && (sel[sel.length-1] < partitions.size() - 1)){
	  	   	for (int i = sel.length-1; i > -1; i--) {
	  	   		int ind = sel[i];
	     	 	Object obj = partitions.get(ind);
	   		    moveToIndex(obj, ind + 1);
	   		    sel[i] = ind+1;
	   	   	}
	   	   	setSelection(partSelectionModel, sel);
	   	   	// Marks the copy as reordered so setProperties writes the new order to the table.
	   	   	ordered = true;		   		
	   	   	partitionsOrderTable.updateUI();
	  	}
	  }
	}
	
}
