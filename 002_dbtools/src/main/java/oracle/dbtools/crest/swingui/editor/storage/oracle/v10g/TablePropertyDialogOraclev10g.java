/*
 * Builds and runs the Swing property dialog for one Oracle 10g table proxy. Its widgets sit on a
 * general panel and on separate tabs for cluster columns, partitioning, index-organized options,
 * supplemental logging, OID and XMLType storage. The constructor calls initProperties last; it
 * copies the model's values into the widgets and sets baselines for the two comment texts.
 * setProperties writes the widget values back into the same table object. Inner listeners enable
 * or disable groups of widgets based on the temporary, cluster, organization, parallel, snapshot,
 * store-as and old-versions choices. Partitioning is handled by a PartitionPropertyTabOraclev10g,
 * which this dialog calls at init, apply and dispose.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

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
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.UserOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.TableProxyOraclev11g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.ObjectPermissionsDialogOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v11g.TablePropertyDialogOraclev11g;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.string.StringUtilities;

/**
 * All widget fields below are created once during view building and then shared by initProperties,
 * setProperties and the inner listeners, so each of those assumes the matching widget already
 * exists.
 */
public class TablePropertyDialogOraclev10g extends AbstractOraclePropertyDialog {
	/**
	 * The storage object passed to the constructor, cast to the 10g proxy type. setProperties
	 * writes every edited value into it, and it is also passed to the propagation and permissions
	 * dialogs.
	 */
	protected TableProxyOraclev10g table;
	/**
	 * Created in initPartitioningView. The organization, partitioned and init paths call it
	 * without a null check, so it must exist before any of them runs; only postProcessingInApply
	 * and clearOnDispose check for null.
	 */
	protected PartitionPropertyTabOraclev10g partitionPropertyTab;
	
	private static final String YES_PRESERVE = Messages.getString("TablePropertyDialogOracle.YES_PRESERVE_ROWS");
	private static final String YES_DELETE = Messages.getString("TablePropertyDialogOracle.YES_DELETE_ROWS");
	/**
	 * The three cbTemporary labels. initProperties maps model Temporary "NO" to NO. Temporary
	 * "YES" maps to YES_PRESERVE when TempPreserveRows is "YES" and to YES_DELETE otherwise.
	 * setProperties applies the reverse mapping.
	 */
	private static final String[] NO_PRESERVE_DELETE = {NO, YES_PRESERVE, YES_DELETE};

	private JComboBox cbUser, cbTemporary, cbTableSpace, cbOrganization;
	private JComboBox cbCluster, cbLogging, cbSegment, cbCache;
	private JComboBox cbParallel;
	/**
	 * Free text, stored in the model unparsed through setDegree; enabled only while cbParallel
	 * shows YES and no snapshot is chosen.
	 */
	private JTextField tfDegree;
	private JComboBox cbRowDependency, cbPartitioned, cbPartRowMovement, cbDataSegmentCompression;
	private JIntegerField ifIotCompress, ifIotPctThreshold;
	private JComboBox cbIotIncluding, cbIotOverflowSegment, cbIotMappingTable;
	/**
	 * The tab panels. Each uses a SpringLayout, which the layout getters cast to.
	 */
	private JPanel iotProperties;
	private JPanel supplementalLog;
	private JPanel partitioningTab;
	private JComboBox cbSnapshot;
	private JTextField tfSupplementalLogGroupName;
	private JComboBox cbSupplementalLogCondition;
	/**
	 * After initProperties, each table column sits in exactly one of the two supplemental models.
	 * Add and Remove move entries between them, and setProperties saves only the selected model.
	 */
	private JList allSupplementalColumnsList, selectedSupplementalColumnsList;
	private DefaultListModel allSupplementalColumnsModel, selectedSupplementalColumnsModel;
	private JButton bnSupplementalAdd, bnSupplementalRemove;
	
	/**
	 * Same split as the supplemental lists: all columns versus chosen cluster columns, saved by
	 * object ID. Enabled only while a cluster is selected and the table is not temporary.
	 */
	private JPanel clusterColumns;
	private JList allClusterColumnsList, selectedClusterColumnsList;
	private DefaultListModel allClusterColumnsModel, selectedClusterColumnsModel;
	private JButton bnAddClusterColumn, bnRemoveClusterColumn;

	/**
	 * Baselines read from the underlying object in initProperties. setProperties compares the
	 * edited texts against them to decide whether a comment counts as changed.
	 */
	private String comment;
	private String commentInRDBMS;

	/**
	 * Read-only. Its text decides whether the OID tab (non-empty) and the XMLType tab (equal to
	 * XMLTYPE, ignoring case) are enabled.
	 */
	private JTextField tfBasedOnStructuredType;
	
	private JPanel oidProperties;
	private JTextField tfOidIndexName;
	private JComboBox cbOidIndexSegment;
	private JTextField tfOidType;
	
	protected JPanel xmlTypeProperties;
	protected JTextField tfXmlSchemaUrl;
	private JTextField tfXmlSchemaElement;
	private JComboBox cbStoreAs;
	/**
	 * cbAllowAnySchema, cbAllowNonSchema and cbLobStorageType are never assigned in this class,
	 * since the matching init methods here add no widgets. StoreAsListener checks the first two
	 * for null, and enableXMLTypeClobOptions touches the third only for a 11g storage design.
	 */
	protected JComboBox cbAllowAnySchema, cbAllowNonSchema, cbLobStorageType;
	private JTextField tfLobSegmentName;
	private JComboBox cbXmlTypeTableSpace, cbStorageInRow, cbXmlTypeLogging, cbXmlTypeCache;
	private JIntegerField ifChunk;
	private JComboBox cbOldVersions;
	private JIntegerField ifPctVersion, ifFreePools;
    private JButton bnPermissions;
    /**
     * Replaced by a new permissions dialog each time the Permissions button is pressed.
     */
    private ObjectPermissionsDialogOracle dialog;

	/**
	 * The storage object must be a TableProxyOraclev10g, or the cast throws ClassCastException.
	 * initProperties runs last, after packing and centering, so every widget it fills already
	 * exists, and its combo selections fire the listeners to set the initial enabled states.
	 */
	public TablePropertyDialogOraclev10g(ApplicationView av, StorageDesign sd, StorageObject so) {
		super(av, sd, so);
		table = (TableProxyOraclev10g) so;
		setHeight(620);
		initCommentsView(260);
		initCommentsInRDBMS(265);
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}
	
	protected int getDialogWidth(){
		return 480;
	}

	public String getCaption() {
		return Messages.getString("TablePropertyDialogOracle.TableProperties");
	}
	
	/**
	 * Each init call adds a label and widget pair at a fixed layout position 30 apart (50, 80, …
	 * 500). Reordering these calls does not move rows, but later initializers copy tfName's
	 * preferred size, so super.initGeneralView must run first. The propagate button is added only
	 * in editable mode, while Permissions is always added.
	 */
	protected void initGeneralView() {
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
		initParallel();
		initDegree();
		initRowDependency();
		initPartitioned();
		initPartRowMovement();
		initDataSegmentCompression();
		initSnapshot();
		initBasedOnStructuredType();
		
		if(isEditable()) {
			initPropagatePropsButton();
		}
		initPermissionsButton();
	}
 
	private void initUser() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.User"));
		general.add(lb);
		
		cbUser = new JComboBox();
		setBG(cbUser);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getUserSet().toArray(), cbUser);
		}
		// The user named PUBLIC is taken out of the choices after filling, so it is never offered
		// as the table's user.
		cbUser.removeItem(getStorageDesign().getUserSet().getByName("PUBLIC"));
		
		cbUser.setPreferredSize(tfName.getPreferredSize());
		general.add(cbUser);
		
		setLabelConstraints(lb, 50);
		setObjectConstraints(cbUser, 50);
	}

	private void initTemporary() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.Temporary"));
		general.add(lb);
		
		cbTemporary = new JComboBox(NO_PRESERVE_DELETE);
		setBG(cbTemporary);
		// The listener also fires on the programmatic selection in initProperties, where it sets
		// which storage widgets are enabled.
		cbTemporary.addActionListener(new TemporaryListener());

		cbTemporary.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTemporary);
		
		setLabelConstraints(lb, 80);
		setObjectConstraints(cbTemporary, 80);
	}
	
	private void initTableSpace() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.TableSpace"));
		general.add(lb);
		
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbTableSpace);
		}
		
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		
		setLabelConstraints(lb, 110);
		setObjectConstraints(cbTableSpace, 110);
	}

	private void initOrganization() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.Organization"));
		general.add(lb);
		
		// The choices come from TableProxyOracle, and OrganizationListener switches between heap
		// options (cache) and index-organized options on the IOT tab.
		cbOrganization = new JComboBox(TableProxyOracle.getOrganizationChoices());
		setBG(cbOrganization);

		cbOrganization.setPreferredSize(tfName.getPreferredSize());
		cbOrganization.addActionListener(new OrganizationListener());
		general.add(cbOrganization);
		
		setLabelConstraints(lb, 140);
		setObjectConstraints(cbOrganization, 140);
	}

	private void initCluster() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.Cluster"));
		general.add(lb);
		
		cbCluster = new JComboBox();
		setBG(cbCluster);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getClusterSet().toArray(), cbCluster);
		}
		// ClusterListener treats a null or blank string item as no cluster; any other item locks
		// organization to HEAP and enables the cluster column lists.
		cbCluster.addActionListener(new ClusterListener());
		
		cbCluster.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCluster);
		
		setLabelConstraints(lb, 170);
		setObjectConstraints(cbCluster, 170);
	}

	private void initLogging() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.Logging"));
		general.add(lb);
		
		// Uses the inherited EMPTY_YES_NO choices, unlike the YES_NO used for cache and parallel.
		// Values pass through translateYesNoForDisplay and translateYesNoForStorage in both
		// directions.
		cbLogging = new JComboBox(EMPTY_YES_NO);
		setBG(cbLogging);

		cbLogging.setPreferredSize(tfName.getPreferredSize());
		general.add(cbLogging);
		
		setLabelConstraints(lb, 200);
		setObjectConstraints(cbLogging, 200);
	}
	
	private void initSegment() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.Segment"));
		general.add(lb);
		
		cbSegment = new JComboBox();
		setBG(cbSegment);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbSegment);
		}
		
		cbSegment.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSegment);
		
		setLabelConstraints(lb, 230);
		setObjectConstraints(cbSegment, 230);
	}	
	
	private void initCache() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.Cache"));
		general.add(lb);
		
		cbCache = new JComboBox(YES_NO);
		setBG(cbCache);
		cbCache.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCache);
		
		setLabelConstraints(lb, 260);
		setObjectConstraints(cbCache, 260);
	}	
	
	private void initParallel() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.Parallel"));
		general.add(lb);
		
		cbParallel = new JComboBox(YES_NO);
		setBG(cbParallel);
		// ParallelListener enables tfDegree only while YES is selected.
		cbParallel.addActionListener(new ParallelListener());

		cbParallel.setPreferredSize(tfName.getPreferredSize());
		general.add(cbParallel);
		
		setLabelConstraints(lb, 290);
		setObjectConstraints(cbParallel, 290);
	}
	
	private void initDegree() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.Degree"));
		general.add(lb);
		
		tfDegree = new JTextField();
		tfDegree.setPreferredSize(tfName.getPreferredSize());
		general.add(tfDegree);
		
		setLabelConstraints(lb, 320);
		setObjectConstraints(tfDegree, 320);
	}		
	
	private void initRowDependency() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.RowDependency"));
		general.add(lb);
		
		cbRowDependency = new JComboBox(YES_NO);
		setBG(cbRowDependency);
		cbRowDependency.setPreferredSize(tfName.getPreferredSize());
		general.add(cbRowDependency);
		
		setLabelConstraints(lb, 350);
		setObjectConstraints(cbRowDependency, 350);
	}	
	
	private void initPartitioned() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.Partitioned"));
		general.add(lb);
		
		cbPartitioned = new JComboBox(YES_NO);
		setBG(cbPartitioned);
		cbPartitioned.setPreferredSize(tfName.getPreferredSize());
		// PartitionedAction enables the partitioning tab and reinitializes it whenever this
		// selection changes.
		cbPartitioned.addActionListener(new PartitionedAction());
		general.add(cbPartitioned);
		
		setLabelConstraints(lb, 380);
		setObjectConstraints(cbPartitioned, 380);
	}		
	
	private void initPartRowMovement() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.RowMovement"));
		general.add(lb);
		
		cbPartRowMovement = new JComboBox(TableProxyOracle.getParttitionedRowMovementChoices());
		setBG(cbPartRowMovement);
		cbPartRowMovement.setPreferredSize(tfName.getPreferredSize());
		general.add(cbPartRowMovement);
		
		setLabelConstraints(lb, 410);
		setObjectConstraints(cbPartRowMovement, 410);
	}	

	private void initDataSegmentCompression() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.DataCompression"));
		general.add(lb);
		
		cbDataSegmentCompression = new JComboBox(YES_NO);
		setBG(cbDataSegmentCompression);
		cbDataSegmentCompression.setPreferredSize(tfName.getPreferredSize());
		general.add(cbDataSegmentCompression);
		
		setLabelConstraints(lb, 440);
		setObjectConstraints(cbDataSegmentCompression, 440);
	}	

	/**
	 * Offers only snapshots that no table implements yet, or that this table already implements,
	 * so a snapshot in use elsewhere is not listed. Example: A with no table, B implemented by
	 * this table and C by another table gives [A, B].
	 */
	private List getSnapshots() {
		List result = new ArrayList();
		for (Iterator iterator = getStorageDesign().getSnapshotSet().iterator(); iterator.hasNext();) {
			SnapshotOracle snapshot = (SnapshotOracle)iterator.next();
			if ( snapshot.getImplementedTable() == null || snapshot.getImplementedTable() == getStorageObject())
				result.add(snapshot);
		}
		return result;
	}
	
	private void initBasedOnStructuredType() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.StructuredType"));
		general.add(lb);
		
		tfBasedOnStructuredType = new JTextField();
		setBG(tfBasedOnStructuredType);
		// Display only; the value shown comes from the model in initProperties and is never
		// written back.
		tfBasedOnStructuredType.setEnabled(false);
		tfBasedOnStructuredType.setPreferredSize(tfName.getPreferredSize());
		general.add(tfBasedOnStructuredType);

		setLabelConstraints(lb, 470);
		setObjectConstraints(tfBasedOnStructuredType, 470);
	}
	
	private void initSnapshot() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.ImplementAsSnapshot"));
		general.add(lb);
		
		cbSnapshot = new JComboBox();
		cbSnapshot.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// snapshotChanged locks most general fields and some tabs while a snapshot is
				// selected.
				snapshotChanged();
			}});
		setBG(cbSnapshot);
		if (getStorageDesign() != null) {
			fillComboItems(getSnapshots().toArray(), cbSnapshot);
		}

		cbSnapshot.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSnapshot);

		setLabelConstraints(lb, 500);
		setObjectConstraints(cbSnapshot, 500);
	}

	/**
	 * The target list holds every table proxy in the design except this one. The propagation
	 * dialog receives the model object, so widget edits not yet applied are not part of what it
	 * sees.
	 */
	private void initPropagatePropsButton() {
		JButton propagatePropsButton = new JButton(Messages.getString("TablePropertyDialogOracle.PropagateProperties"));
		propagatePropsButton.setIcon(getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
		propagatePropsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List targets = new ArrayList();
				targets.addAll(getStorageDesign().getTableProxySet().getElements());
				targets.remove(table);
				PropertiesPropagationDialog dialog = new PropertiesPropagationDialog(getAppView(), table, targets);
				dialog.showDialog();
			}
		});
		general.add(propagatePropsButton);
		setObjectConstraints(propagatePropsButton, 10, 540);
	}

	private void initPermissionsButton() {
        bnPermissions = new JButton(Messages.getString("TablePropertyDialogOracle.Permissions"));
        bnPermissions.setIcon(getAppView().getConfiguration().getIcon("PERMISSIONS_ICON", 16));
        // The dialog is built on each press, so it shows the model's permissions as they are at
        // that moment.
        bnPermissions.addActionListener(new PermissionsListener());
        general.add(bnPermissions);
		setObjectConstraints(bnPermissions, 265, 540);
    }
	
	/**
	 * The cast holds because initIOTPropertiesView creates the panel with a SpringLayout; the
	 * other layout getters rely on the same rule for their panels.
	 */
	protected SpringLayout getIOTPropertiesLayout() {
		return (SpringLayout) iotProperties.getLayout();
	}

	protected SpringLayout getSupplementalLogLayout() {
		return (SpringLayout) supplementalLog.getLayout();
	}	

	private void initIOTCompress() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.IOTCompress"));
		iotProperties.add(lb);
		
		ifIotCompress = new JIntegerField(0, 26);
		iotProperties.add(ifIotCompress);
		
		setLabelConstraints(getIOTPropertiesLayout(), lb, 20);
		setObjectConstraints(getIOTPropertiesLayout(), ifIotCompress, 20);
	}	

	private void initIOTPCTThershold() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.IOTPCTThreshold"));
		iotProperties.add(lb);
		
		ifIotPctThreshold = new JIntegerField(0, 26);
		iotProperties.add(ifIotPctThreshold);

		setLabelConstraints(getIOTPropertiesLayout(), lb, 50);
		setObjectConstraints(getIOTPropertiesLayout(), ifIotPctThreshold, 50);
	}

	/**
	 * Starts empty; initProperties fills it with the table's columns before selecting the stored
	 * one.
	 */
	private void initIOTIncluding() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.IOTIncluding"));
		iotProperties.add(lb);
		
		cbIotIncluding = new JComboBox();
		setBG(cbIotIncluding);
		
		// Copies ifIotCompress's preferred size, so initIOTCompress must run first. The OID fields
		// copy the same size, which ties the OID tab to being built after the IOT tab.
		cbIotIncluding.setPreferredSize(ifIotCompress.getPreferredSize());
		iotProperties.add(cbIotIncluding);
		
		setLabelConstraints(getIOTPropertiesLayout(), lb, 80);
		setObjectConstraints(getIOTPropertiesLayout(), cbIotIncluding, 80);
	}

	/**
	 * Lists the same segment set as the general Segment combo; setProperties keeps a choice only
	 * if it is a SegmentOraclev10g and stores null otherwise.
	 */
	private void initIOTOverflowSegment() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.OverflowSegment"));
		iotProperties.add(lb);
		
		cbIotOverflowSegment = new JComboBox();
		setBG(cbIotOverflowSegment);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbIotOverflowSegment);
		}

		cbIotOverflowSegment.setPreferredSize(ifIotCompress.getPreferredSize());
		iotProperties.add(cbIotOverflowSegment);
		
		setLabelConstraints(getIOTPropertiesLayout(), lb, 110);
		setObjectConstraints(getIOTPropertiesLayout(), cbIotOverflowSegment, 110);
	}

	private void initIOTMappingTable() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.MappingTable"));
		iotProperties.add(lb);
		
		cbIotMappingTable = new JComboBox(YES_NO);
		setBG(cbIotMappingTable);
		
		cbIotMappingTable.setPreferredSize(ifIotCompress.getPreferredSize());
		iotProperties.add(cbIotMappingTable);

		setLabelConstraints(getIOTPropertiesLayout(), lb, 140);
		setObjectConstraints(getIOTPropertiesLayout(), cbIotMappingTable, 140);
	}
	
	/**
	 * The order matters. The OID tab copies sizes from an IOT field, so the IOT tab must come
	 * before it. snapshotChanged toggles tabs by position (1, 3 and 4), so reordering these calls
	 * changes which tabs it affects.
	 */
	protected void addTabs() {
		initClusterColumnsView();
		partitioningTab = initPartitioningView();
		initIOTPropertiesView();
		initSupplementalLogView();
		initOIDView();
		initXMLTypeView();
	}	
	
	private void initXMLTypeView() {
		xmlTypeProperties = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TablePropertyDialogOracle.XMLTypeProperties"), xmlTypeProperties);
		initXMLTypeProperties();
	}

	/**
	 * Each top += 30 inside an argument both moves top and passes the new value. In this class:
	 * URL at 20, element at 50, both schema hooks return 80 unchanged, so store-as sits at 80. The
	 * LOB storage hook returns 110 for the segment name, then rows follow at 140 through 350. If
	 * an override returns a larger value, all later rows move down.
	 */
	private void initXMLTypeProperties() {
		int top = 20;
		initXMLSchemaURL(top);
		initXMLSchemaElement(top += 30);
		top = initAllowNonSchema(initAllowAnySchema(top += 30));
		initStoreAs(top);
		top = initLobStorageType(top += 30);
		initLobSegmentName(top);
		initXmlTypeTableSpace(top += 30);
		initStorageInRow(top += 30);
		initXmlTypeLogging(top += 30);
		initXmlTypeCache(top += 30);
		initChunk(top += 30);
		initOldVersions(top += 30);
		initPctVersion(top += 30);
		initFreePools(top += 30);
	}
	
	/**
	 * A 11g storage design gets the 11g store-as choices and any other design gets the 10g ones.
	 * Sizing copies tfXmlSchemaUrl, so the URL row must be built first.
	 */
	private void initStoreAs(int top) {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.StoreAs"));
		xmlTypeProperties.add(lb);
		if(getStorageDesign() instanceof StorageDesignOraclev11g) {
			cbStoreAs = new JComboBox(TableProxyOraclev11g.getStoreAsValues11g());
		} else {
			cbStoreAs = new JComboBox(TableProxyOraclev10g.getStoreAsValues());
		}
		// StoreAsListener toggles the LOB options and, when present, the schema permission combos.
		cbStoreAs.addActionListener(new StoreAsListener());
		setBG(cbStoreAs);
		
		cbStoreAs.setPreferredSize(tfXmlSchemaUrl.getPreferredSize());
		xmlTypeProperties.add(cbStoreAs);
		
		setLabelConstraints(getXMLTypePropertiesLayout(), lb, top);
		setObjectConstraints(getXMLTypePropertiesLayout(), cbStoreAs, top);
	}	
	
	private void initXMLSchemaURL(int top) {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.XMLSchemaURL"));
		xmlTypeProperties.add(lb);
		
		tfXmlSchemaUrl = new JTextField("", 26);
		setBG(tfXmlSchemaUrl);
		xmlTypeProperties.add(tfXmlSchemaUrl);
		
		setLabelConstraints(getXMLTypePropertiesLayout(), lb, top);
		setObjectConstraints(getXMLTypePropertiesLayout(), tfXmlSchemaUrl, top);
	}

	private void initXMLSchemaElement(int top) {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.XMLSchemaElem"));
		xmlTypeProperties.add(lb);
		
		tfXmlSchemaElement = new JTextField("", 26);
		setBG(tfXmlSchemaElement);
		xmlTypeProperties.add(tfXmlSchemaElement);
		
		setLabelConstraints(getXMLTypePropertiesLayout(), lb, top);
		setObjectConstraints(getXMLTypePropertiesLayout(), tfXmlSchemaElement, top);
	}
	
	/**
	 * Returns top unchanged, so no row is added here. An override can add rows and return the
	 * position where the following rows should start.
	 */
	protected int initAllowAnySchema(int top) {
		return top;
	}
	
	protected int initAllowNonSchema(int top) {
		return top;
	}

	/**
	 * Like the schema hooks, this adds nothing here. The value it returns becomes the row for the
	 * LOB segment name and every row after it.
	 */
	protected int initLobStorageType(int top) {
		return top;
	}
	
	private void initLobSegmentName(int top) {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.LobSegmentName"));
		xmlTypeProperties.add(lb);
		
		tfLobSegmentName = new JTextField("", 26);
		xmlTypeProperties.add(tfLobSegmentName);
		
		setLabelConstraints(getXMLTypePropertiesLayout(), lb, top);
		setObjectConstraints(getXMLTypePropertiesLayout(), tfLobSegmentName, top);
	}
	
	private void initXmlTypeTableSpace(int top) {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.TableSpace"));
		xmlTypeProperties.add(lb);
		
		cbXmlTypeTableSpace = new JComboBox();
		setBG(cbXmlTypeTableSpace);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(), cbXmlTypeTableSpace);
		}
		
		cbXmlTypeTableSpace.setPreferredSize(tfXmlSchemaUrl.getPreferredSize());
		xmlTypeProperties.add(cbXmlTypeTableSpace);
		
		setLabelConstraints(getXMLTypePropertiesLayout(), lb, top);
		setObjectConstraints(getXMLTypePropertiesLayout(), cbXmlTypeTableSpace, top);
	}

	private void initStorageInRow(int top) {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.StorageInRow"));
		xmlTypeProperties.add(lb);
		
		cbStorageInRow = new JComboBox(TableProxyOracle.getStorageInRowValues());
		setBG(cbStorageInRow);
		
		cbStorageInRow.setPreferredSize(tfXmlSchemaUrl.getPreferredSize());
		xmlTypeProperties.add(cbStorageInRow);
		
		setLabelConstraints(getXMLTypePropertiesLayout(), lb, top);
		setObjectConstraints(getXMLTypePropertiesLayout(), cbStorageInRow, top);
	}

	private void initXmlTypeLogging(int top) {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.Logging"));
		xmlTypeProperties.add(lb);
		
		// The choice set depends on whether the running dialog is the 11g subclass. initStoreAs
		// instead checks the storage design's type.
		cbXmlTypeLogging = new JComboBox(this instanceof TablePropertyDialogOraclev11g ? TableProxyOraclev11g.getXmlTypeLoggingChoices11g() : EMPTY_YES_NO);
		setBG(cbXmlTypeLogging);
		cbXmlTypeLogging.setPreferredSize(tfXmlSchemaUrl.getPreferredSize());
		xmlTypeProperties.add(cbXmlTypeLogging);
		
		setLabelConstraints(getXMLTypePropertiesLayout(), lb, top);
		setObjectConstraints(getXMLTypePropertiesLayout(), cbXmlTypeLogging, top);
	}	
	
	private void initXmlTypeCache(int top) {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.Cache"));
		xmlTypeProperties.add(lb);
		
		cbXmlTypeCache = new JComboBox(TableProxyOracle.getXmlTypeCacheValues());
		setBG(cbXmlTypeCache);
		cbXmlTypeCache.setPreferredSize(tfXmlSchemaUrl.getPreferredSize());
		xmlTypeProperties.add(cbXmlTypeCache);
		
		setLabelConstraints(getXMLTypePropertiesLayout(), lb, top);
		setObjectConstraints(getXMLTypePropertiesLayout(), cbXmlTypeCache, top);
	}	
	
	private void initChunk(int top) {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.Chunk"));
		xmlTypeProperties.add(lb);
		
		ifChunk = new JIntegerField(0, 26);
		xmlTypeProperties.add(ifChunk);

		setLabelConstraints(getXMLTypePropertiesLayout(), lb, top);
		setObjectConstraints(getXMLTypePropertiesLayout(), ifChunk, top);
	}
	
	private void initOldVersions(int top) {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.OldVersions"));
		xmlTypeProperties.add(lb);
		
		cbOldVersions = new JComboBox(TableProxyOraclev10g.getOldVersionChoices());
		// VersionListener enables the PCT version field only when "PCT_VERSION" is selected.
		cbOldVersions.addActionListener(new VersionListener());
		setBG(cbOldVersions);
		cbOldVersions.setPreferredSize(tfXmlSchemaUrl.getPreferredSize());
		xmlTypeProperties.add(cbOldVersions);
		
		setLabelConstraints(getXMLTypePropertiesLayout(), lb, top);
		setObjectConstraints(getXMLTypePropertiesLayout(), cbOldVersions, top);
	}

	private void initPctVersion(int top) {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.PCTVersion"));
		xmlTypeProperties.add(lb);
		
		ifPctVersion = new JIntegerField(0, 26);
		xmlTypeProperties.add(ifPctVersion);

		setLabelConstraints(getXMLTypePropertiesLayout(), lb, top);
		setObjectConstraints(getXMLTypePropertiesLayout(), ifPctVersion, top);
	}
	
	private void initFreePools(int top) {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.FreePools"));
		xmlTypeProperties.add(lb);
		
		ifFreePools = new JIntegerField(0, 26);
		xmlTypeProperties.add(ifFreePools);
		
		setLabelConstraints(getXMLTypePropertiesLayout(), lb, top);
		setObjectConstraints(getXMLTypePropertiesLayout(), ifFreePools, top);
	}
	
	/**
	 * Turns the LOB storage widgets on or off together. cbLobStorageType is touched only for a 11g
	 * design, since this class never creates it.
	 */
	private void enableXMLTypeClobOptions(boolean enable) {
		if(getStorageDesign() instanceof StorageDesignOraclev11g) {
			cbLobStorageType.setEnabled(enable);
		}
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
	
	protected SpringLayout getXMLTypePropertiesLayout() {
		return (SpringLayout) xmlTypeProperties.getLayout();
	}
	
	private void initOIDView() {
		oidProperties = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TablePropertyDialogOracle.OIDProperties"), oidProperties);
		initOIDProperties();
	}

	private void initOIDProperties() {
		initOidType();
		initOidIndexName();
		initOidIndexSegment();
	}
	
	private void initOidType() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.OIDType"));
		oidProperties.add(lb);
		
		tfOidType = new JTextField();
		tfOidType.setPreferredSize(ifIotCompress.getPreferredSize());
		// Display only; setProperties never reads it back.
		tfOidType.setEnabled(false);
		oidProperties.add(tfOidType);
		
		setLabelConstraints(getOIDPropertiesLayout(), lb, 20);
		setObjectConstraints(getOIDPropertiesLayout(), tfOidType, 20);
	}

	private void initOidIndexName() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.OIDIndexName"));
		oidProperties.add(lb);
		
		tfOidIndexName = new JTextField();
		tfOidIndexName.setPreferredSize(ifIotCompress.getPreferredSize());
		oidProperties.add(tfOidIndexName);
		
		setLabelConstraints(getOIDPropertiesLayout(), lb, 50);
		setObjectConstraints(getOIDPropertiesLayout(), tfOidIndexName, 50);
	}
	
	private void initOidIndexSegment() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.OIDIndexSegment"));
		oidProperties.add(lb);
		
		cbOidIndexSegment = new JComboBox();
		setBG(cbOidIndexSegment);
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getSegmentSet().toArray(), cbOidIndexSegment);
		}
		
		cbOidIndexSegment.setPreferredSize(ifIotCompress.getPreferredSize());
		oidProperties.add(cbOidIndexSegment);
		
		setLabelConstraints(getOIDPropertiesLayout(), lb, 80);
		setObjectConstraints(getOIDPropertiesLayout(), cbOidIndexSegment, 80);
	}

	protected SpringLayout getOIDPropertiesLayout() {
		return (SpringLayout) oidProperties.getLayout();
	}
	
	private void initSupplementalLogView() {
		supplementalLog = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TablePropertyDialogOracle.SupplementalLog"), supplementalLog);
		initSupplementalLog();
	}

	private void initSupplementalLog() {
		initSupplementalLogGroupName();
		initSupplementalLogCondition();
		initSupplementalLogColumns();
	}

	private void initSupplementalLogColumns() {
		initAllSupplementalColumnsList();
		initSelectedSupplementalColumnsList();
		initSupplementalButtons();
	}

	/**
	 * The list keeps JList's default multiple selection, so Add moves every selected column at
	 * once.
	 */
	private void initAllSupplementalColumnsList() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.AllColumns"));
		supplementalLog.add(lb);
		
		allSupplementalColumnsModel = new DefaultListModel();
		allSupplementalColumnsList = new JList(allSupplementalColumnsModel);
		allSupplementalColumnsList.getSelectionModel().addListSelectionListener(new AllListSupplementalSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(allSupplementalColumnsList);
		scrollPane.setPreferredSize(new Dimension(144, 450));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		supplementalLog.add(scrollPane);
		
		setLabelConstraints(getSupplementalLogLayout(), lb, 8, 84);
		setObjectConstraints(getSupplementalLogLayout(), scrollPane, 6, 112);
	}

	private void initSelectedSupplementalColumnsList() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.SupplementalColumns"));
		supplementalLog.add(lb);
		
		selectedSupplementalColumnsModel = new DefaultListModel();
		selectedSupplementalColumnsList = new JList(selectedSupplementalColumnsModel);
		selectedSupplementalColumnsList.getSelectionModel().addListSelectionListener(new SelectedListSupplementalSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(selectedSupplementalColumnsList);
		scrollPane.setPreferredSize(new Dimension(145, 450));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		supplementalLog.add(scrollPane);
		
		setLabelConstraints(getSupplementalLogLayout(), lb, 292, 84);
		setObjectConstraints(getSupplementalLogLayout(), scrollPane, 290, 112);
	}

	/**
	 * Both buttons start disabled. The selection handlers enable them only in editable mode, so in
	 * a read-only dialog they stay off.
	 */
	private void initSupplementalButtons() {
		bnSupplementalAdd = new JButton(ADD_CAPTION);
		bnSupplementalAdd.addActionListener(new AddSupplementalColumnsActionListener());
		bnSupplementalAdd.setEnabled(false);
		supplementalLog.add(bnSupplementalAdd);
		
		// The add and remove buttons sit between the two lists; equalizeButtonSizes gives them one
		// size.
		setObjectConstraints(getSupplementalLogLayout(), bnSupplementalAdd, 175, 290);
		
		bnSupplementalRemove = new JButton(REMOVE_CAPTION);
		bnSupplementalRemove.setEnabled(false);
		bnSupplementalRemove.addActionListener(new RemoveSupplementalColumnsActionListener());
		supplementalLog.add(bnSupplementalRemove);
		
		setObjectConstraints(getSupplementalLogLayout(), bnSupplementalRemove, 175, 330);
		
		equalizeButtonSizes(bnSupplementalAdd, bnSupplementalRemove);
	}	
	
	private void initSupplementalLogGroupName() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.GroupName"));
		supplementalLog.add(lb);
		
		tfSupplementalLogGroupName = new JTextField("", 26);
		supplementalLog.add(tfSupplementalLogGroupName);
		
		setLabelConstraints(getSupplementalLogLayout(), lb, 20);
		setObjectConstraints(getSupplementalLogLayout(), tfSupplementalLogGroupName, 20);
	}
	
	private void initSupplementalLogCondition() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.Condition"));
		supplementalLog.add(lb);
		
		cbSupplementalLogCondition = new JComboBox(TableProxyOraclev10g.suplementalLogConditionChoices);
		setBG(cbSupplementalLogCondition);
		cbSupplementalLogCondition.setPreferredSize(tfSupplementalLogGroupName.getPreferredSize());
		supplementalLog.add(cbSupplementalLogCondition);
		
		setLabelConstraints(getSupplementalLogLayout(), lb, 50);
		setObjectConstraints(getSupplementalLogLayout(), cbSupplementalLogCondition, 50);
	}
	
	private void initIOTPropertiesView() {
		iotProperties = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TablePropertyDialogOracle.IOTProperties"), iotProperties);
		initIOTProperties();
	}

	private void initIOTProperties() {
		initIOTCompress();
		initIOTPCTThershold();
		initIOTIncluding();
		initIOTOverflowSegment();
		initIOTMappingTable();
	}

	private void initClusterColumnsView() {
		clusterColumns = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("TablePropertyDialogOracle.ClusterColumns"), clusterColumns);
		initClusterColumns();
	}

	protected SpringLayout getClusterColumnsLayout() {
		return (SpringLayout) clusterColumns.getLayout();
	}
	
	private void initClusterColumns() {
		initAllClusterColumnsList();
		initSelectedClusterColumnsList();
		initClusterColumnsButtons();
	}
	
	private void initAllClusterColumnsList() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.AllColumns"));
		clusterColumns.add(lb);
		
		allClusterColumnsModel = new DefaultListModel();
		allClusterColumnsList = new JList(allClusterColumnsModel);
		allClusterColumnsList.getSelectionModel().addListSelectionListener(new AllClusterColumnListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(allClusterColumnsList);
		scrollPane.setPreferredSize(new Dimension(144, 540));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		clusterColumns.add(scrollPane);
		
		setLabelConstraints(getClusterColumnsLayout(), lb, 12, 4);
		setObjectConstraints(getClusterColumnsLayout(), scrollPane, 10, 22);		
	}

	private void initSelectedClusterColumnsList() {
		JLabel lb = new JLabel(Messages.getString("TablePropertyDialogOracle.SelectedColumns"));
		clusterColumns.add(lb);
		
		selectedClusterColumnsModel = new DefaultListModel();
		selectedClusterColumnsList = new JList(selectedClusterColumnsModel);
		selectedClusterColumnsList.getSelectionModel().addListSelectionListener(new SelectedClusterColumnListSelectionHandler());
		JScrollPane scrollPane = new JScrollPane(selectedClusterColumnsList);
		scrollPane.setPreferredSize(new Dimension(145, 540));
		scrollPane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		clusterColumns.add(scrollPane);
		
		setLabelConstraints(getClusterColumnsLayout(), lb, 292, 4);
		setObjectConstraints(getClusterColumnsLayout(), scrollPane, 290, 22);		
	}	
	
	/**
	 * Same layout and enabling rules as the supplemental buttons, but for the cluster column
	 * lists. ClusterListener and TemporaryListener also drive them.
	 */
	private void initClusterColumnsButtons() {
		bnAddClusterColumn = new JButton(ADD_CAPTION);
		bnAddClusterColumn.addActionListener(new AddClusterColumnsActionListener());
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

	/**
	 * The delegate builds its own tab on the shared pane and returns the panel, which
	 * PartitionedAction later finds by component to enable or disable.
	 */
	protected JPanel initPartitioningView() {
		partitionPropertyTab = new PartitionPropertyTabOraclev10g(getAppView(), getStorageDesign(), getStorageObject(), this);
		return partitionPropertyTab.addTab(getPane());
	}
	
	/**
	 * Copies the model into the widgets. Several setSelectedItem calls fire action listeners as
	 * they go, so the order of the steps sets the final enabled state of many widgets.
	 */
	public void initProperties() {
		initCaption(table.getName());
		tfName.setText(table.getName());
		// The value is dereferenced further down to decide the OID and XMLType tabs, so the model
		// must not return null here.
		String basedOnStructuredType = table.getBasedOnStructuredType();
		tfBasedOnStructuredType.setText(basedOnStructuredType);
        selectObject(cbUser, table.getUser());
        selectObject(cbTableSpace, table.getTableSpace());
        cbPartitioned.setSelectedItem(translateYesNoForDisplay(table.getPartitioned()));
        cbPartRowMovement.setSelectedItem(table.getParttitionedRowMovement());
		// Fires OrganizationListener, which calls partitionPropertyTab, so the partitioning tab
		// must already be built by addTabs.
		cbOrganization.setSelectedItem(table.getOrganization());
        selectObject(cbCluster, table.getCluster());
        cbLogging.setSelectedItem(translateYesNoForDisplay(table.getLogging()));
        selectObject(cbSegment, table.getSegment());
        cbCache.setSelectedItem(translateYesNoForDisplay(table.getCache()));
        cbRowDependency.setSelectedItem(translateYesNoForDisplay(table.getRowDependency()));
        cbDataSegmentCompression.setSelectedItem(translateYesNoForDisplay(table.getDataSegmentCompression()));
        ifIotCompress.setValue(table.getIotCompress());
        ifIotPctThreshold.setValue(table.getIotPctThreshold());
        // Filling must come before selecting, because a non-editable JComboBox ignores a selection
        // that is not among its items.
        fillComboItems(table.getColumnProxies(), cbIotIncluding);
        cbIotIncluding.setSelectedItem(table.getIotIncluding());
        cbIotOverflowSegment.setSelectedItem(table.getIotOverflowSegment());
        cbIotMappingTable.setSelectedItem(translateYesNoForDisplay(table.getIOTMappingTable()));
		// Fires snapshotChanged through the combo's listener. Later listeners can re-enable
		// fields, which is why it runs again at the end.
		cbSnapshot.setSelectedItem(table.getSnapshot());
		ColumnProxy[] columns = table.getColumnProxies();
		// Splits columns by object ID membership while keeping the model's order. Example: columns
		// A, B and C with only B's ID in the set give selected [B] and all [A, C].
		for (int i = 0; i < columns.length; i++) {
			ColumnProxy column = columns[i];
			if (table.getSuplementalLogColumnSet().contains(column.getObjectID())) {
				selectedSupplementalColumnsModel.addElement(column);
			} else {
				allSupplementalColumnsModel.addElement(column);
			}
		}
		tfSupplementalLogGroupName.setText(table.getSuplementalLogGroupName());
		cbSupplementalLogCondition.setSelectedItem(table.getSuplementalLogConditions());
		// The OID tab is usable only for a table based on some structured type, and the XMLType
		// tab only when that type is XMLTYPE, ignoring case.
		getPane().setEnabledAt(getPane().indexOfComponent(oidProperties), !basedOnStructuredType.equals(""));
		tfOidType.setText(table.getOidType());
		tfOidIndexName.setText(table.getOidIndexName());
		cbOidIndexSegment.setSelectedItem(table.getOidIndexSegment());
		getPane().setEnabledAt(getPane().indexOfComponent(xmlTypeProperties), basedOnStructuredType.equalsIgnoreCase("XMLTYPE"));
		tfXmlSchemaUrl.setText(table.getXmlSchemaUrl());
		tfXmlSchemaElement.setText(table.getXmlSchemaElement());
		// Fires StoreAsListener, which disables the LOB fields for "OBJECT RELATIONAL".
		cbStoreAs.setSelectedItem(table.getStoreAs());
		tfLobSegmentName.setText(table.getLobSegmentName());
		selectObject(cbXmlTypeTableSpace, table.getXmlTypeTableSpace());
		cbStorageInRow.setSelectedItem(table.getStorageInRow());
		cbXmlTypeLogging.setSelectedItem(translateYesNoForDisplay(table.getXmlTypeLogging()));
		cbXmlTypeCache.setSelectedItem(table.getXmlTypeCache());
		ifChunk.setValue(table.getChunk());
		// Fires VersionListener, which sets whether the PCT version field is enabled.
		cbOldVersions.setSelectedItem(table.getOldVersions());
		ifPctVersion.setValue(table.getPCTVersion());
		ifFreePools.setValue(table.getFreepools());
		
		// Same split as the supplemental columns, this time against the cluster column ID set.
		for(int i=0; i<columns.length; i++){
			ColumnProxy column = columns[i];
			if(table.getClusterColumnsSet().contains(column.getObjectID())){
				selectedClusterColumnsModel.addElement(column);
			} else {
				allClusterColumnsModel.addElement(column);
			}
		}
		
		// Runs after every general widget is set, so the delegate reads the final partitioned
		// state.
		partitionPropertyTab.initProperties();
		
		// The baselines come from the underlying object. The text shown is the proxy's pending
		// comment when it is flagged as changed, and the baseline otherwise.
		comment = table.getObject().getComment();
		commentInRDBMS = table.getObject().getCommentInRDBMS();
		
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
		
		// Set late on purpose in effect: TemporaryListener recomputes the cluster-dependent
		// states, so its result overrides those set by the earlier cluster and organization
		// selections.
		if (table.getTemporary().equals("NO")) {
			cbTemporary.setSelectedItem(NO);
		} else {
			if (table.getTempPreserveRows().equals("YES")){
				cbTemporary.setSelectedItem(YES_PRESERVE);
			} else {
				cbTemporary.setSelectedItem(YES_DELETE);
			}
		}

		// ParallelListener then decides whether tfDegree is enabled.
		cbParallel.setSelectedItem(translateYesNoForDisplay(table.getParallel()));
		tfDegree.setText(table.getDegree());
		
		// Runs again because the temporary and parallel listeners above may have re-enabled fields
		// that a chosen snapshot must keep locked.
		if (cbSnapshot.getSelectedItem() != null)
			snapshotChanged();
	}

	/**
	 * Each combo holding model objects is checked with instanceof. Any other selection, such as
	 * null or a non-model item, is stored as null rather than cast.
	 */
	protected void setProperties() {
		if (table != null) {
			table.setName(tfName.getText());
			Object selectedUser = cbUser.getSelectedItem();
			if (selectedUser instanceof UserOraclev10g) {
				table.setUser((UserOraclev10g)selectedUser);
			} else {
				table.setUser(null);
			}
			
			// Reverse of the display mapping: NO gives Temporary "NO". Either YES label gives
			// "YES", with TempPreserveRows "YES" only for YES_PRESERVE.
			if (cbTemporary.getSelectedItem().equals(NO)) {
				table.setTemporary("NO");
			} else {
				table.setTemporary("YES");
				if (cbTemporary.getSelectedItem().equals(YES_PRESERVE))
					table.setTempPreserveRows("YES");
				else
					table.setTempPreserveRows("NO");
			}
			
			Object selectedTableSpace = cbTableSpace.getSelectedItem();
			if (selectedTableSpace instanceof TableSpaceOraclev10g) {
				table.setTableSpace((TableSpaceOraclev10g)selectedTableSpace);
			} else {
				table.setTableSpace(null);
			}
			table.setOrganization((String) cbOrganization.getSelectedItem());

		    Object selectedCluster = cbCluster.getSelectedItem();
			if (selectedCluster instanceof ClusterOraclev10g) {
				table.setCluster((ClusterOraclev10g)selectedCluster);
			} else {
				table.setCluster(null);
			}
			
			table.setLogging(translateYesNoForStorage((String) cbLogging.getSelectedItem()));
			
			Object selectedSegment = cbSegment.getSelectedItem();
			if (selectedSegment instanceof SegmentOraclev10g) {
				table.setSegment((SegmentOraclev10g)selectedSegment);
			} else {
				table.setSegment(null);
			}
			
			table.setCache(translateYesNoForStorage((String) cbCache.getSelectedItem()));
			table.setParallel(translateYesNoForStorage((String) cbParallel.getSelectedItem()));
			// Stored as typed, even when the field is disabled.
			table.setDegree(tfDegree.getText());
			table.setRowDependency(translateYesNoForStorage((String) cbRowDependency.getSelectedItem()));
			table.setPartitioned(translateYesNoForStorage((String) cbPartitioned.getSelectedItem()));
			table.setParttitionedRowMovement((String) cbPartRowMovement.getSelectedItem());
			table.setDataSegmentCompression(translateYesNoForStorage((String) cbDataSegmentCompression.getSelectedItem()));
			
			table.setOidIndexName(tfOidIndexName.getText());
			table.setOidIndexSegment((SegmentOracle)cbOidIndexSegment.getSelectedItem());
			
			table.setXmlSchemaUrl(tfXmlSchemaUrl.getText());
			table.setXmlSchemaElement(tfXmlSchemaElement.getText());
			// The LOB settings are written only when store-as is not "OBJECT RELATIONAL" (ignoring
			// case). Otherwise the model keeps its earlier LOB values.
			String storeAs = (String) cbStoreAs.getSelectedItem();
			table.setStoreAs(storeAs);
			if(!storeAs.equalsIgnoreCase("OBJECT RELATIONAL")) {
				table.setLobSegmentName(tfLobSegmentName.getText());
				Object selectedXmlTypeTableSpace = cbXmlTypeTableSpace.getSelectedItem();
				if (selectedXmlTypeTableSpace instanceof TableSpaceOraclev10g) {
					table.setXmlTypeTableSpace((TableSpaceOraclev10g)selectedXmlTypeTableSpace);
				} else {
					table.setXmlTypeTableSpace(null);
				}
				table.setStorageInRow((String) cbStorageInRow.getSelectedItem());
				table.setXmlTypeLogging(translateYesNoForStorage((String) cbXmlTypeLogging.getSelectedItem()));
				table.setXmlTypeCache((String) cbXmlTypeCache.getSelectedItem());
				table.setChunk(ifChunk.getIntValue());
				table.setOldVersions((String) cbOldVersions.getSelectedItem());
				table.setFreepools(ifFreePools.getIntValue());
				table.setPCTVersion(ifPctVersion.getIntValue());
			}
			
			table.setIotCompress(ifIotCompress.getIntValue());
			table.setIotPctThreshold(ifIotPctThreshold.getIntValue());
			
			Object selectedIotIncluding = cbIotIncluding.getSelectedItem();
			if (selectedIotIncluding instanceof ColumnProxy) {
				table.setIotIncluding((ColumnProxy)selectedIotIncluding);
			} else {
				table.setIotIncluding(null);
			}
			
			Object selectedIotOverflowSegment = cbIotOverflowSegment.getSelectedItem();
			if (selectedIotOverflowSegment instanceof SegmentOraclev10g) {
				table.setIotOverflowSegment((SegmentOraclev10g)selectedIotOverflowSegment);
			} else {
				table.setIotOverflowSegment(null);
			}
			
			table.setIOTMappingTable(translateYesNoForStorage((String) cbIotMappingTable.getSelectedItem()));
			
			Object selectedSnapshot = cbSnapshot.getSelectedItem();
			if (selectedSnapshot instanceof SnapshotOracle) {
				table.setSnapshot((SnapshotOracle)selectedSnapshot);
			} else {
				table.setSnapshot(null);
			}
			
			// The model's supplemental set is cleared first, then rebuilt from the selected list
			// by object ID, so removals persist. Entries that are not ColumnProxy are skipped.
			Object[] selectedSupplementalColumns = selectedSupplementalColumnsModel.toArray();
			table.clearSuplementalLogColumns();
			for (int i = 0; i < selectedSupplementalColumns.length; i++) {
				Object o = selectedSupplementalColumns[i];
				if (o instanceof ColumnProxy)
					table.setSuplementalLogColumns(((ColumnProxy)o).getObjectID());
			}
			
			Object[] selectedClusterColumns = selectedClusterColumnsModel.toArray();
			// The cluster column IDs are rebuilt the same way: clear() runs first, then every
			// ColumnProxy in the selected list is added by object ID.
			table.clear();
			for(int i=0; i<selectedClusterColumns.length; i++){
				Object o = selectedClusterColumns[i];
				if(o instanceof ColumnProxy){
					table.setClusterColumns(((ColumnProxy)o).getObjectID());
				}
			}
			
			table.setSuplementalLogGroupName(tfSupplementalLogGroupName.getText());
			table.setSuplementalLogConditions((String) cbSupplementalLogCondition.getSelectedItem());
			
			// Passes the current Partitioned choice so the delegate saves its settings in line
			// with it.
			partitionPropertyTab.setProperties(isPartitioned());
			
			// A comment counts as changed only when it is non-empty and differs from the baseline
			// from initProperties. Otherwise the stored comment is reset to "" and the flag
			// cleared. Example: baseline "orders" with text "orders" or "" is unchanged; "order
			// lines" is saved and flagged.
			String commentText = getCommentsList().getText(); 
			if (StringUtilities.isNotEmpty(commentText) && !comment.equals(commentText)) {
				table.setComment(commentText);
				table.setCommentChanged(true); 
			} else {
				table.setComment(""); 
				table.setCommentChanged(false); 
			}
			String commentInRDBMSText = taCommentsInRDBMS.getText(); 
			if (StringUtilities.isNotEmpty(commentInRDBMSText) && !commentInRDBMS.equals(commentInRDBMSText)) {
				table.setCommentInRDBMS(commentInRDBMSText);
				table.setCommentInRDBMSChanged(true); 
			} else {
				table.setCommentInRDBMS(""); 
				table.setCommentInRDBMSChanged(false); 
			}
		}
	}

	/**
	 * Compares the display label to the inherited YES, so it follows the combo, not the model.
	 */
	protected boolean isPartitioned() {
		return cbPartitioned.getSelectedItem().equals(YES);
	}
	
	/**
	 * Exact, case-sensitive match on "INDEX", unlike OrganizationListener's case-insensitive HEAP
	 * test.
	 */
	protected boolean isIndexOrg() {
		return cbOrganization.getSelectedItem().equals("INDEX");
	}	
	
	/**
	 * With any snapshot selected, the general fields listed here and the tabs at positions 1, 3
	 * and 4 are disabled. With none selected they are enabled. Organization, segment and
	 * partitioned are not touched here. Any exception from setEnabledAt, such as a position
	 * outside the pane, is swallowed.
	 */
	private void snapshotChanged() {
		final boolean enable = (cbSnapshot.getSelectedItem() == null);
		tfName.setEnabled(enable);
		cbUser.setEnabled(enable);
		cbTemporary.setEnabled(enable);
		cbTableSpace.setEnabled(enable);
		cbCluster.setEnabled(enable);
		cbLogging.setEnabled(enable);
		cbCache.setEnabled(enable);
		cbParallel.setEnabled(enable);
		tfDegree.setEnabled(enable);
		cbRowDependency.setEnabled(enable);
		cbPartRowMovement.setEnabled(enable);
		cbDataSegmentCompression.setEnabled(enable);
        bnPermissions.setEnabled(enable);
		try {
			getPane().setEnabledAt(1, enable);
			getPane().setEnabledAt(3, enable);
			getPane().setEnabledAt(4, enable);
		} catch (Exception e) {}
	}
	
	/**
	 * Forwards the apply step to the partitioning delegate when it was created.
	 */
	protected void postProcessingInApply() {
		if(partitionPropertyTab != null) {
			partitionPropertyTab.postProcessingInApply();
		}
	}

	/**
	 * Forwards dispose cleanup to the partitioning delegate when it was created.
	 */
	protected void clearOnDispose() {
		if(partitionPropertyTab != null) {
			partitionPropertyTab.clearOnDispose();
		}
	}
	
	/**
	 * Moves the selected columns back to the all list, appending them at its end. Example: all [A,
	 * C], selected [B]; removing B gives all [A, C, B]. The contains check keeps a column from
	 * appearing twice.
	 */
	private class RemoveSupplementalColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (selectedSupplementalColumnsModel.isEmpty()) return;
			Object[] selections = selectedSupplementalColumnsList.getSelectedValues();
			Object o;
			for (int i = 0; i < selections.length; i++) {
				o = selections[i];
				if (!allSupplementalColumnsModel.contains(o)) {
					allSupplementalColumnsModel.addElement(o);
					selectedSupplementalColumnsModel.removeElement(o);
				}
			}
		}
	}	
	
	/**
	 * Mirror of the remove listener: appends selected columns to the supplemental list and drops
	 * them from the all list, skipping any already present.
	 */
	private class AddSupplementalColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (allSupplementalColumnsModel.isEmpty()) return;
			Object[] selections = allSupplementalColumnsList.getSelectedValues();
			Object o;
			for (int i = 0; i < selections.length; i++) {
				o = selections[i];
				if (!selectedSupplementalColumnsModel.contains(o)) {
					selectedSupplementalColumnsModel.addElement(o);
					allSupplementalColumnsModel.removeElement(o);
				}
			}
		}
	}	
	
	/**
	 * Ignores events while a selection is still adjusting. The button is enabled exactly when some
	 * row is selected, and only in editable mode.
	 */
	private class SelectedListSupplementalSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (!isEditable()) return;
			if (e.getValueIsAdjusting() == false) {
				if (selectedSupplementalColumnsList.getSelectedIndex() == -1)
					bnSupplementalRemove.setEnabled(false);
				else
					bnSupplementalRemove.setEnabled(true);
			}
		}
	}

	private class AllListSupplementalSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (!isEditable()) return;
			if (e.getValueIsAdjusting() == false) {
				if (allSupplementalColumnsList.getSelectedIndex() == -1)
					bnSupplementalAdd.setEnabled(false);
				else
					bnSupplementalAdd.setEnabled(true);
			}
		}
	}	
	
	private class ParallelListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			tfDegree.setEnabled(cbParallel.getSelectedItem().equals(YES));
		}
	}
	
	/**
	 * HEAP (ignoring case) enables cache and disables every IOT field. Any other value does the
	 * reverse. The partitioning fields are then refreshed, since the set of relevant fields
	 * depends on organization too. A null selection changes nothing.
	 */
	private class OrganizationListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			String organization = (String) cbOrganization.getSelectedItem();

			if (organization != null) {
			
				if (organization.equalsIgnoreCase("HEAP")){
					
					cbCache.setEnabled(true);
					ifIotCompress.setEnabled(false);
					ifIotPctThreshold.setEnabled(false);
					cbIotIncluding.setEnabled(false);
					cbIotOverflowSegment.setEnabled(false);
					cbIotMappingTable.setEnabled(false);
				
				} else {
					cbCache.setEnabled(false);
					ifIotCompress.setEnabled(true);
					ifIotPctThreshold.setEnabled(true);
					cbIotIncluding.setEnabled(true);
					cbIotOverflowSegment.setEnabled(true);
					cbIotMappingTable.setEnabled(true);
				}
				partitionPropertyTab.enableRelevantPartitionFields(isPartitioned());
			}
		}
	}
	
	/**
	 * A cluster counts as chosen when the item is non-null and not a blank string. Organization is
	 * then forced to HEAP, which fires OrganizationListener, and segment and parallel are locked.
	 * The add and remove buttons follow the current list selections.
	 */
	private class ClusterListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if ((cbCluster.getSelectedItem() != null) && 
					!((cbCluster.getSelectedItem() instanceof String) && 
							((String)cbCluster.getSelectedItem()).trim().equalsIgnoreCase(""))){
				cbOrganization.setEnabled(false);
				cbOrganization.setSelectedItem("HEAP");
				cbSegment.setEnabled(false);
				cbParallel.setEnabled(false);
				allClusterColumnsList.setEnabled(true);
				selectedClusterColumnsList.setEnabled(true);
				bnAddClusterColumn.setEnabled(allClusterColumnsList.getSelectedIndex()!=-1);
				bnRemoveClusterColumn.setEnabled(selectedClusterColumnsList.getSelectedIndex()!=-1);
			} else {
				cbOrganization.setEnabled(true);
				cbSegment.setEnabled(true);
				cbParallel.setEnabled(true);
				allClusterColumnsList.setEnabled(false);
				selectedClusterColumnsList.setEnabled(false);
				bnAddClusterColumn.setEnabled(false);
				bnRemoveClusterColumn.setEnabled(false);
			}
		}
	}

	/**
	 * For NO, it re-enables the temporary-locked widgets, then repeats ClusterListener's test to
	 * decide organization, segment, parallel and the cluster lists. It does not force HEAP in this
	 * path.
	 */
	private class TemporaryListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (cbTemporary.getSelectedItem().equals(NO)) {				
				cbCluster.setEnabled(true);
				cbPartitioned.setEnabled(true);
				cbTableSpace.setEnabled(true);
				cbPartRowMovement.setEnabled(true);
				cbLogging.setEnabled(true);

				if ((cbCluster.getSelectedItem() != null) && 
						!((cbCluster.getSelectedItem() instanceof String) && 
								((String)cbCluster.getSelectedItem()).trim().equalsIgnoreCase(""))) {
					cbOrganization.setEnabled(false);
					cbSegment.setEnabled(false);
					cbParallel.setEnabled(false);
					allClusterColumnsList.setEnabled(true);
					selectedClusterColumnsList.setEnabled(true);
					bnAddClusterColumn.setEnabled(allClusterColumnsList.getSelectedIndex()!=-1);
					bnRemoveClusterColumn.setEnabled(selectedClusterColumnsList.getSelectedIndex()!=-1);
				} else {
					cbOrganization.setEnabled(true);
					cbSegment.setEnabled(true);
					cbParallel.setEnabled(true);
					allClusterColumnsList.setEnabled(false);
					selectedClusterColumnsList.setEnabled(false);
					bnAddClusterColumn.setEnabled(false);
					bnRemoveClusterColumn.setEnabled(false);
				}
				
			} else {
				
				// Any temporary choice forces HEAP and Partitioned NO before locking. These
				// selections fire OrganizationListener and PartitionedAction, which disables the
				// partitioning tab.
				cbOrganization.setSelectedItem("HEAP");
				cbOrganization.setEnabled(false);
				cbCluster.setEnabled(false);
				cbSegment.setEnabled(false);
				cbPartitioned.setSelectedItem(NO);
				cbPartitioned.setEnabled(false);
				cbTableSpace.setEnabled(false);
				cbPartRowMovement.setEnabled(false);
				cbLogging.setEnabled(false);
				cbParallel.setEnabled(false);
				allClusterColumnsList.setEnabled(false);
				selectedClusterColumnsList.setEnabled(false);
				bnAddClusterColumn.setEnabled(false);
				bnRemoveClusterColumn.setEnabled(false);
				
			}
		}
	}
	
	/**
	 * Same move-and-append rule as the supplemental remove listener, applied to the cluster column
	 * lists.
	 */
	private class RemoveClusterColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (selectedClusterColumnsModel.isEmpty()) return;
			Object[] selections = selectedClusterColumnsList.getSelectedValues();
			Object o;
			for (int i = 0; i < selections.length; i++) {
				o = selections[i];
				if (!allClusterColumnsModel.contains(o)) {
					allClusterColumnsModel.addElement(o);
					selectedClusterColumnsModel.removeElement(o);
				}
			}
		}
	}
	
	/**
	 * Same move-and-append rule as the supplemental add listener, applied to the cluster column
	 * lists.
	 */
	private class AddClusterColumnsActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (allClusterColumnsModel.isEmpty()) return;
			Object[] selections = allClusterColumnsList.getSelectedValues();
			Object o;
			for (int i = 0; i < selections.length; i++) {
				o = selections[i];
				if (!selectedClusterColumnsModel.contains(o)) {
					selectedClusterColumnsModel.addElement(o);
					allClusterColumnsModel.removeElement(o);
				}
			}
		}
	}
	
	/**
	 * Ignores adjusting events and acts only in editable mode; Remove is enabled exactly when a
	 * selected column is highlighted.
	 */
	private class SelectedClusterColumnListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (!isEditable()) return;
			if (e.getValueIsAdjusting() == false) {
				bnRemoveClusterColumn.setEnabled(selectedClusterColumnsList.getSelectedIndex()!=-1);
			}
		}
	}

	private class AllClusterColumnListSelectionHandler implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			if (!isEditable()) return;
			if (e.getValueIsAdjusting() == false) {
				bnAddClusterColumn.setEnabled(allClusterColumnsList.getSelectedIndex()!=-1);
			}
		}
	}	
	
	private class VersionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Exact match on "PCT_VERSION". Any other choice disables the PCT version field.
			ifPctVersion.setEnabled(cbOldVersions.getSelectedItem().equals("PCT_VERSION"));
		}
	}
	
	/**
	 * The schema permission combos, when a subclass created them, are enabled only for "BINARY
	 * XML". The LOB options are disabled only for an exact "OBJECT RELATIONAL" match.
	 */
	private class StoreAsListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(cbAllowAnySchema != null && cbAllowNonSchema != null) {
				boolean enable = cbStoreAs.getSelectedItem().equals("BINARY XML");
				cbAllowAnySchema.setEnabled(enable);
				cbAllowNonSchema.setEnabled(enable);
			}

			boolean enable = cbStoreAs.getSelectedItem().equals("OBJECT RELATIONAL");
			enableXMLTypeClobOptions(!enable);
		}
	}
	
	/**
	 * The tab is found by component, so its position does not matter. A tab that is not found is
	 * skipped, but the delegate is always reinitialized with the new flag.
	 */
	private class PartitionedAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			boolean partitioned = isPartitioned();
			int pane = getPane().indexOfComponent(partitioningTab);
			if (pane > -1) {
				getPane().setEnabledAt(pane, partitioned);
			}
			partitionPropertyTab.reinitPartitioning(partitioned);
		}
	}
	
    /**
     * A new dialog is made on every press and kept in the field, replacing any earlier one.
     */
    private class PermissionsListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            dialog = new ObjectPermissionsDialogOracle(getAppView(), getStorageDesign(), table);
            dialog.showDialog();
        }
    }
}
