/*
 * Builds a property editor dialog for a TableSpaceOraclev9i storage object and shows extra file
 * type, default compression and flashback fields when that object is also a TableSpaceOraclev10g.
 * The constructor keeps the object, sizes and centres the dialog, then calls initProperties, which
 * relies on the widgets built by the initGeneralView and addTabs overrides. initProperties copies
 * model values into the widgets and fills five list tabs with clusters, table proxies, index
 * proxies, snapshots and segments that point at this tablespace. setProperties writes the widget
 * values back. The v10g-only combo boxes exist only for v10g objects, so both methods guard them
 * with the same instanceof test.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableSpaceOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.PropertiesPropagationDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Double-clicking an entry in any of the five list tabs opens that object's own property dialog.
 * The propagation button passes this tablespace and every other tablespace in the design to a
 * PropertiesPropagationDialog.
 */
public class TableSpacePropertyDialogOraclev9i extends AbstractOraclePropertyDialog {
	
	/**
	 * The edited object, cast from the constructor argument. initProperties reads from it,
	 * setProperties writes to it, and the propagation button leaves it out of the target list.
	 */
	private TableSpaceOraclev9i tableSpace;
	
	/**
	 * Display only: it is disabled, and setProperties never writes its text back to the model.
	 */
	private JTextField tfDatafiles;
	/**
	 * Created only for v10g objects by initFileType and null otherwise, so it is read only under
	 * an instanceof TableSpaceOraclev10g check.
	 */
	private JComboBox cbFileType;
	private JIntegerField ifMinExtLen;
	private JComboBox cbLogging;
	private JComboBox cbForceLogging;
	private JComboBox cbStatus;
	private JComboBox cbContents;
	/**
	 * Like cbFileType, this is created only for v10g objects.
	 */
	private JComboBox cbCompression;
	private JIntegerField ifDSInitialExtent;
	private JIntegerField ifDSNextExtent;
	private JIntegerField ifDSMinExtents;
	/**
	 * A plain text field rather than an integer field, so it can hold a non-numeric value such as
	 * its initial text UNLIMITED.
	 */
	private JTextField tfDSMaxExtents;
	private JIntegerField ifDSPctIncrease;
	private JComboBox cbExtentManagement;
	private JComboBox cbEMLocalSubType;
	private JIntegerField ifEMUniformSize;
	private JIntegerField ifBlockSize;
	private JComboBox cbSegmentManagement;
	/**
	 * Like cbFileType, this is created only for v10g objects.
	 */
	private JComboBox cbFlashbackMode;
	
	/**
	 * Has its own SpringLayout, so its rows are placed through getDefaultStorageLayout rather than
	 * the general panel's layout.
	 */
	private JPanel defaultStorage;
	
	private JPanel clusters;
	private DefaultListModel clusterListModel;
	private JList clusterList;
	
	private JPanel tables;
	private DefaultListModel tableListModel;
	private JList tableList;
	
	private JPanel indexes;
	private DefaultListModel indexListModel;
	private JList indexList;
	
	private JPanel snapshots;
	private DefaultListModel snapshotListModel;
	private JList snapshotList;
	
	private JPanel segments;
	private DefaultListModel segmentListModel;
	private JList segmentList;
	

	/**
	 * Order matters: tableSpace must be assigned and the dialog packed before initProperties fills
	 * the widgets, and pack runs before centring so the dialog's size is known when it is
	 * positioned.
	 */
	public TableSpacePropertyDialogOraclev9i(ApplicationView appView,
			StorageDesign design, StorageObject object) {		
		super(appView, design, object);
		tableSpace = (TableSpaceOraclev9i)object;
		setHeight(580);
		initCommentsView(510);
		pack();
        CommonUtil.centerOnScreen(this);
		// Runs last because it writes into every widget, so all of them must already exist.
		initProperties();
	}
	
	public String getCaption() {
		return Messages.getString("TableSpacePropertyDialogOracle.TableSpaceProperties");
	}
	
	/**
	 * Places each row at a fixed vertical offset, and topBorder grows by 30 for each v10g-only
	 * row. For a v9i object topBorder stays 0, so min extent length is at 80, contents at 230,
	 * extent management at 260, segment management at 350 and the button at 390. For a v10g
	 * object, file type takes 80 and topBorder becomes 30, so min extent length moves to 110 and
	 * contents to 260. Compression takes 290 and topBorder becomes 60, which puts segment
	 * management at 410. Flashback takes 440, topBorder becomes 90, and the button lands at 480.
	 */
	protected void initGeneralView() {
		int topBorder = 0;
		super.initGeneralView();
		initDataFiles();
		// The test uses getStorageObject(), the same object held in tableSpace, to pick the
		// v10g-only rows.
		if (getStorageObject() instanceof TableSpaceOraclev10g) {
			initFileType(topBorder +  80);
			topBorder = 30;
		}
		initMinExtLen(topBorder + 80);
		initBlockSize(topBorder + 110);
		initLogging(topBorder + 140);
		initForceLogging(topBorder + 170);
		initStatus(topBorder + 200);
		initContents(topBorder + 230);
		if (getStorageObject() instanceof TableSpaceOraclev10g) {
			initCompression(topBorder + 260);
			topBorder += 30;
		}
		initExtentManagement(topBorder + 260);
		initEMLocalSubType(topBorder + 290);
		initEMUniformSize(topBorder + 320);
		initSegmentManagement(topBorder + 350);
		if (getStorageObject() instanceof TableSpaceOraclev10g) {
			initFlashbackMode(topBorder + 380);
			topBorder += 30;
		}
		// The propagation button appears only when the dialog is editable.
		if (isEditable()) {
			initPropagatePropsButton(topBorder + 390);
		}
	}
	
	/**
	 * Always placed at offset 50, above the first offset that initGeneralView passes in.
	 */
	private void initDataFiles() {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.Datafiles"));

		general.add(lb);
		tfDatafiles = new JTextField("", 26);
		tfDatafiles.setEnabled(false);
		general.add(tfDatafiles);
		setLabelConstraints(lb, 50);
		setObjectConstraints(tfDatafiles, 50);
	}
	
	/**
	 * Called only for v10g objects. The listener links the file type choice to whether extent
	 * management can be edited.
	 */
	private void initFileType(int topBorder) {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.FileType"));

		general.add(lb);
		cbFileType = new JComboBox(TableSpaceOraclev10g.getFileTypes());
		setBG(cbFileType);
		
		cbFileType.addActionListener(new FileTypeListener());
		// Gives the combo box the same preferred size as the name field so the general tab's
		// inputs line up. The other combo boxes do the same.
		cbFileType.setPreferredSize(tfName.getPreferredSize());
		general.add(cbFileType);
		setLabelConstraints(lb, topBorder);
		setObjectConstraints(cbFileType, topBorder);
	}

	private void initMinExtLen(int topBorder) {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.MinExtLen"));

		general.add(lb);
		ifMinExtLen = new JIntegerField(0,26);
		general.add(ifMinExtLen);
		setLabelConstraints(lb, topBorder);
		setObjectConstraints(ifMinExtLen, topBorder);
	}

	private void initBlockSize(int topBorder) {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.BlockSize"));

		general.add(lb);
		ifBlockSize = new JIntegerField(0,26);
		general.add(ifBlockSize);
		setLabelConstraints(lb, topBorder);
		setObjectConstraints(ifBlockSize, topBorder);
	}
	
	private void initLogging(int topBorder) {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.Logging"));

		general.add(lb);
		cbLogging = new JComboBox(TableSpaceOracle.getLogStates());
		setBG(cbLogging);
		cbLogging.setPreferredSize(tfName.getPreferredSize());
		general.add(cbLogging);
		setLabelConstraints(lb, topBorder);
		setObjectConstraints(cbLogging, topBorder);
	}

	private void initForceLogging(int topBorder) {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.ForceLogging"));

		general.add(lb);
		// Uses the inherited YES_NO choices. initProperties and setProperties convert between
		// these labels and the stored value with translateYesNoForDisplay and
		// translateYesNoForStorage.
		cbForceLogging = new JComboBox(YES_NO);
		setBG(cbForceLogging);
		cbForceLogging.setPreferredSize(tfName.getPreferredSize());
		general.add(cbForceLogging);
		setLabelConstraints(lb, topBorder);
		setObjectConstraints(cbForceLogging, topBorder);
	}
	
	private void initStatus(int topBorder) {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.Status"));

		general.add(lb);
		cbStatus = new JComboBox(TableSpaceOracle.getStatusStates());
		setBG(cbStatus);
		cbStatus.setPreferredSize(tfName.getPreferredSize());
		general.add(cbStatus);
		setLabelConstraints(lb, topBorder);
		setObjectConstraints(cbStatus, topBorder);
	}

	private void initContents(int topBorder) {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.Contents"));

		general.add(lb);
		cbContents = new JComboBox(TableSpaceOracle.getContentsStates());
		setBG(cbContents);
		cbContents.setPreferredSize(tfName.getPreferredSize());
		general.add(cbContents);
		setLabelConstraints(lb, topBorder);
		setObjectConstraints(cbContents, topBorder);
	}

	private void initCompression(int topBorder) {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.DefaultCompression"));

		general.add(lb);
		cbCompression = new JComboBox(TableSpaceOraclev10g.getDSCompressionStates());
		setBG(cbCompression);
		cbCompression.setPreferredSize(tfName.getPreferredSize());
		general.add(cbCompression);
		setLabelConstraints(lb, topBorder);
		setObjectConstraints(cbCompression, topBorder);
	}

	/**
	 * The five default storage rows use the overloads that take the panel's own layout, at offsets
	 * 20, 50, 80, 110 and 140, 30 apart.
	 */
	private void initSCInitialExtent() {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.DSInitialExtent"));

		defaultStorage.add(lb);
		ifDSInitialExtent = new JIntegerField(0,26);
		defaultStorage.add(ifDSInitialExtent);
		setLabelConstraints(getDefaultStorageLayout(), lb, 20);
		setObjectConstraints(getDefaultStorageLayout(), ifDSInitialExtent, 20);
	}

	private void initSCNextExtent() {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.DSNextExtent"));

		defaultStorage.add(lb);
		ifDSNextExtent = new JIntegerField(0,26);
		defaultStorage.add(ifDSNextExtent);
		setLabelConstraints(getDefaultStorageLayout(), lb, 50);
		setObjectConstraints(getDefaultStorageLayout(), ifDSNextExtent, 50);
	}

	private void initSCMinExtents() {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.DSMinExtents"));

		defaultStorage.add(lb);
		ifDSMinExtents = new JIntegerField(0,26);
		defaultStorage.add(ifDSMinExtents);
		setLabelConstraints(getDefaultStorageLayout(), lb, 80);
		setObjectConstraints(getDefaultStorageLayout(), ifDSMinExtents, 80);
	}

	private void initSCMaxExtents() {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.DSMaxExtents"));

		defaultStorage.add(lb);
		// UNLIMITED is only the initial text; initProperties replaces it with the model's value.
		tfDSMaxExtents = new JTextField("UNLIMITED", 26);
		defaultStorage.add(tfDSMaxExtents);
		setLabelConstraints(getDefaultStorageLayout(), lb, 110);
		setObjectConstraints(getDefaultStorageLayout(), tfDSMaxExtents, 110);
	}

	private void initSCPctIncrease() {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.DSPCTIncrease"));

		defaultStorage.add(lb);
		ifDSPctIncrease = new JIntegerField(0,26);
		defaultStorage.add(ifDSPctIncrease);
		setLabelConstraints(getDefaultStorageLayout(), lb, 140);
		setObjectConstraints(getDefaultStorageLayout(), ifDSPctIncrease, 140);
	}

	private void initExtentManagement(int topBorder) {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.ExtManagement"));

		general.add(lb);
		cbExtentManagement = new JComboBox(TableSpaceOracle.getExtManageStates());
		setBG(cbExtentManagement);
		cbExtentManagement.setPreferredSize(tfName.getPreferredSize());
		general.add(cbExtentManagement);
		setLabelConstraints(lb, topBorder);
		setObjectConstraints(cbExtentManagement, topBorder);
	}

	private void initEMLocalSubType(int topBorder) {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.EMLocalSubType"));

		general.add(lb);
		cbEMLocalSubType = new JComboBox(TableSpaceOracle.getEmLocalSubtypeStates());
		setBG(cbEMLocalSubType);
		cbEMLocalSubType.setPreferredSize(tfName.getPreferredSize());
		general.add(cbEMLocalSubType);
		setLabelConstraints(lb, topBorder);
		setObjectConstraints(cbEMLocalSubType, topBorder);
	}

	private void initEMUniformSize(int topBorder) {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.EMUniformSize"));

		general.add(lb);
		ifEMUniformSize = new JIntegerField(0,26);
		general.add(ifEMUniformSize);
		setLabelConstraints(lb, topBorder);
		setObjectConstraints(ifEMUniformSize, topBorder);
	}

	private void initSegmentManagement(int topBorder) {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.SegManagement"));

		general.add(lb);
		cbSegmentManagement = new JComboBox(TableSpaceOraclev9i.getSegManageStates());
		setBG(cbSegmentManagement);
		cbSegmentManagement.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSegmentManagement);
		setLabelConstraints(lb, topBorder);
		setObjectConstraints(cbSegmentManagement, topBorder);
	}

	private void initFlashbackMode(int topBorder) {
		JLabel lb = new JLabel(Messages.getString("TableSpacePropertyDialogOracle.FlashbackMode"));

		general.add(lb);
		cbFlashbackMode = new JComboBox(TableSpaceOraclev10g.getFlashBackChoices());
		setBG(cbFlashbackMode);
		cbFlashbackMode.setPreferredSize(tfName.getPreferredSize());
		general.add(cbFlashbackMode);
		setLabelConstraints(lb, topBorder);
		setObjectConstraints(cbFlashbackMode, topBorder);
	}
	
	/**
	 * The button's handler builds a fresh list of the design's tablespaces on each click. Only
	 * that new ArrayList has this tablespace removed, so the design's own set is unchanged. The
	 * remaining tablespaces become the targets offered by the propagation dialog.
	 */
	private void initPropagatePropsButton(int topBorder) {
		JButton bt = new JButton(Messages.getString("TableSpacePropertyDialogOracle.PropagateProperties"));

		bt.setIcon(this.getAppView().getConfiguration().getIcon("PROPS_PROPAGATION", 16));
		bt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List<StorageObject> list = new ArrayList<StorageObject>();
				list.addAll(getStorageDesign().getTableSpaceSet().getElementsList());
				// List.remove(Object) drops the first element equal to tableSpace, so the dialog
				// is not offered the source itself as a target.
				list.remove(tableSpace);
				PropertiesPropagationDialog dialog = new PropertiesPropagationDialog(
						getAppView(), tableSpace, list);
				dialog.showDialog();
			}
			
		});
		general.add(bt);
		setObjectConstraints(bt, 10, topBorder);
	}
	
	/**
	 * Tabs appear in call order, so segments come before snapshots even though the fields are
	 * declared the other way round.
	 */
	protected void addTabs() {
		initDefaultStorageView();
		initClustersView();
		initTablesView();
		initIndexesView();
		initSegmentsView();
		initSnapshotsView();
	}
	
	private void initDefaultStorageView() {
        // The panel must exist with a SpringLayout before initDefaultStorage runs, because each
        // row adds to it and casts its layout.
        defaultStorage = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("TableSpacePropertyDialogOracle.DefaultStorage"), defaultStorage);              
        initDefaultStorage();
	}
	
	/**
	 * @return Spring layout of the default storage panel.
	 */
	private SpringLayout getDefaultStorageLayout() {
		// The cast holds only because initDefaultStorageView creates the panel with a
		// SpringLayout, and the result is null-unsafe before that call.
		return (SpringLayout) defaultStorage.getLayout();
	}
	
    private void initDefaultStorage() {
		initSCInitialExtent();
		initSCNextExtent();
		initSCMinExtents();
		initSCMaxExtents();
		initSCPctIncrease();
    }
    
    private void initClustersView() {
        clusters = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("TableSpacePropertyDialogOracle.Clusters"), clusters);              
        initClusters();
    }
    
    /**
     * The list model starts empty; initProperties fills it with the clusters stored in this
     * tablespace. The list tabs that follow are built the same way, each scroll pane at a
     * preferred size of 395 by 510.
     */
    private void initClusters() {
    	clusterListModel = new DefaultListModel();
    	clusterList = new JList(clusterListModel);
    	// The listener reads the list's selection, so it works on whatever the model holds at
    	// click time.
    	clusterList.addMouseListener(new ClusterListMouseListener());
    	
    	JScrollPane clusterScroll = new JScrollPane(clusterList);
    	clusterScroll.setPreferredSize(new Dimension(395, 510));    	
    	clusterScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    	clusters.add(clusterScroll);
		setObjectConstraints(getClusterLayout(), clusterScroll , 10 , 12);
    }
    
	/**
	 * @return Spring layout of the clusters panel.
	 */
    protected SpringLayout getClusterLayout() {
		return (SpringLayout) clusters.getLayout();
	}

    private void initTablesView() {
        tables = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("TableSpacePropertyDialogOracle.Tables"), tables);              
        initTables();
    }
    
    private void initTables() {
    	tableListModel = new DefaultListModel();
    	tableList = new JList(tableListModel);
    	tableList.addMouseListener(new TableListMouseListener());
    	
    	JScrollPane tableScroll = new JScrollPane(tableList);
    	tableScroll.setPreferredSize(new Dimension(395, 510));    	
    	tableScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    	tables.add(tableScroll);
		setObjectConstraints(getTableLayout(), tableScroll , 10 , 12);
    }
    
	/**
	 * @return Spring layout of the tables panel.
	 */
    protected SpringLayout getTableLayout() {
		return (SpringLayout) tables.getLayout();
	}

    private void initIndexesView() {
        indexes = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("TableSpacePropertyDialogOracle.Indexes"), indexes);              
        initIndexes();
    }
    
    private void initIndexes() {
    	indexListModel = new DefaultListModel();
    	indexList = new JList(indexListModel);
    	indexList.addMouseListener(new IndexListMouseListener());
    	
    	JScrollPane indexScroll = new JScrollPane(indexList);
    	indexScroll.setPreferredSize(new Dimension(395, 510));    	
    	indexScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    	indexes.add(indexScroll);
		setObjectConstraints(getIndexLayout(), indexScroll , 10 , 12);
    }
    
	/**
	 * @return Spring layout of the indexes panel.
	 */
    protected SpringLayout getIndexLayout() {
		return (SpringLayout) indexes.getLayout();
	}

    private void initSnapshotsView() {
        snapshots = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("TableSpacePropertyDialogOracle.Snapshots"), snapshots);              
        initSnapshots();
    }
    
    private void initSnapshots() {
    	snapshotListModel = new DefaultListModel();
    	snapshotList = new JList(snapshotListModel);
    	snapshotList.addMouseListener(new SnapshotListMouseListener());
    	
    	JScrollPane snapshotScroll = new JScrollPane(snapshotList);
    	snapshotScroll.setPreferredSize(new Dimension(395, 510));    	
    	snapshotScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    	snapshots.add(snapshotScroll);
		setObjectConstraints(getSnapshotLayout(), snapshotScroll , 10 , 12);
    }
    
	/**
	 * @return Spring layout of the snapshots panel.
	 */
    protected SpringLayout getSnapshotLayout() {
		return (SpringLayout) snapshots.getLayout();
	}

    private void initSegmentsView() {
        segments = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("TableSpacePropertyDialogOracle.Segments"), segments);              
        initSegments();
    }
    
    private void initSegments() {
    	segmentListModel = new DefaultListModel();
    	segmentList = new JList(segmentListModel);
    	segmentList.addMouseListener(new SegmentListMouseListener());
    	
    	JScrollPane segmentScroll = new JScrollPane(segmentList);
    	segmentScroll.setPreferredSize(new Dimension(395, 510));    	
    	segmentScroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    	segments.add(segmentScroll);
		setObjectConstraints(getSegmentLayout(), segmentScroll , 10 , 12);
    }
    
	/**
	 * @return Spring layout of the segments panel.
	 */
    protected SpringLayout getSegmentLayout() {
		return (SpringLayout) segments.getLayout();
	}

    /**
     * Public and only ever appends to the five list models, so each call adds the matching objects
     * again on top of any entries already there.
     */
    public void initProperties() {
        initCaption(tableSpace.getName());
		tfName.setText(tableSpace.getName());
		tfDatafiles.setText(tableSpace.getManagedFiles());    
		ifMinExtLen.setValue(tableSpace.getMinExtLen());
		ifBlockSize.setValue (tableSpace.getBlockSize());
		cbLogging.setSelectedItem(tableSpace.getLogging());
		// The stored force logging value is turned into a YES_NO label before selection, and the
		// label is turned back on save.
		cbForceLogging.setSelectedItem(translateYesNoForDisplay(tableSpace.getForceLogging()));
		cbStatus.setSelectedItem(tableSpace.getStatus());
		cbContents.setSelectedItem(tableSpace.getContents());
		ifDSInitialExtent.setValue(tableSpace.getDSInitialExtent());
		ifDSNextExtent.setValue(tableSpace.getDSNextExtent());
		ifDSMinExtents.setValue(tableSpace.getDSMinExtents());
		tfDSMaxExtents.setText(tableSpace.getDSMaxExtents());
		ifDSPctIncrease.setValue(tableSpace.getDSPctIncrease());
		cbExtentManagement.setSelectedItem(tableSpace.getExtentManagement());
		cbSegmentManagement.setSelectedItem(tableSpace.getSegmentManagement());
		cbEMLocalSubType.setSelectedItem(tableSpace.getEMLocalSubtype());
		ifEMUniformSize.setValue(tableSpace.getEMUniformSize());
		
		// Only v10g objects have the file type, compression and flashback combo boxes, so they are
		// filled only here.
		if (tableSpace instanceof TableSpaceOraclev10g) {
			TableSpaceOraclev10g ts = (TableSpaceOraclev10g) tableSpace;
			// File type is selected after extent management, so any action event FileTypeListener
			// gets from this selection sees the loaded extent management value.
			cbFileType.setSelectedItem(ts.getFileType());
			cbCompression.setSelectedItem(ts.getDSCompression());
			cbFlashbackMode.setSelectedItem(ts.getFlashBack());	
		}
		
		// Each set is scanned in full and filtered by reference identity (==) against this
		// tablespace, not equals. Every element is cast, so a set holding another type would throw
		// ClassCastException.
		Object list[] = getStorageDesign().getClusterSet().toArray();
		for (int i = 0; i < list.length; i++) {
			if (((ClusterOracle)list[i]).getTableSpace() == tableSpace) {
				clusterListModel.addElement(list[i]);
			}
		}

		list = getStorageDesign().getTableProxySet().toArray();
		for (int i = 0; i < list.length; i++) {
			if (((TableProxyOracle)list[i]).getTableSpace() == tableSpace) {
				tableListModel.addElement(list[i]);
			}
		}
		
		list = getStorageDesign().getIndexProxySet().toArray();
		for (int i = 0; i < list.length; i++) {
			if (((IndexProxyOracle)list[i]).getTableSpace() == tableSpace) {
				indexListModel.addElement(list[i]);
			}
		}
		
		list = getStorageDesign().getSnapshotSet().toArray();
		for (int i = 0; i < list.length; i++) {
			// Snapshots expose their tablespace through getTablespace, with a lowercase s, unlike
			// the other four types.
			if (((SnapshotOracle)list[i]).getTablespace() == tableSpace) {
				snapshotListModel.addElement(list[i]);
			}
		}
		
		list = getStorageDesign().getSegmentSet().toArray();
		for (int i = 0; i < list.length; i++) {
			if (((SegmentOracle)list[i]).getTableSpace() == tableSpace) {
				segmentListModel.addElement(list[i]);
			}
		}

		// Inserts the stored comment at position 0 of the comments view.
		getCommentsList().insert(tableSpace.getComment(), 0);
    }

    /**
     * Mirrors initProperties field for field, apart from the datafiles text, which is never
     * written back. It does nothing if tableSpace is null.
     */
    protected void setProperties() {
        if (tableSpace != null) {
			tableSpace.setName(tfName.getText());
			tableSpace.setMinExtLen(ifMinExtLen.getIntValue());
			tableSpace.setBlockSize(ifBlockSize.getIntValue());
			tableSpace.setLogging((String)cbLogging.getSelectedItem());
			tableSpace.setForceLogging(translateYesNoForStorage((String)cbForceLogging.getSelectedItem()));
			tableSpace.setStatus((String)cbStatus.getSelectedItem());
			tableSpace.setContents((String)cbContents.getSelectedItem());			
			tableSpace.setDSInitialExtent(ifDSInitialExtent.getIntValue());
			tableSpace.setDSNextExtent(ifDSNextExtent.getIntValue());
			tableSpace.setDSMinExtents(ifDSMinExtents.getIntValue());
			tableSpace.setDSMaxExtents(tfDSMaxExtents.getText());
			// Reads the value back after setting it, so the field shows what the model holds once
			// its setter has run.
			tfDSMaxExtents.setText(tableSpace.getDSMaxExtents());			
			tableSpace.setDSPctIncrease(ifDSPctIncrease.getIntValue());
			tableSpace.setExtentManagement((String)cbExtentManagement.getSelectedItem());
			tableSpace.setSegmentManagement((String)cbSegmentManagement.getSelectedItem());
			tableSpace.setEMLocalSubtype((String)cbEMLocalSubType.getSelectedItem());
			tableSpace.setEMUniformSize(ifEMUniformSize.getIntValue());
			
			// Same guard as in initProperties, so the v10g-only combo boxes are read only when
			// they were created.
			if (tableSpace instanceof TableSpaceOraclev10g) {
				TableSpaceOraclev10g ts = (TableSpaceOraclev10g) tableSpace;
				ts.setFileType((String)cbFileType.getSelectedItem());
				ts.setDSCompression((String)cbCompression.getSelectedItem());
				ts.setFlashBack((String)cbFlashbackMode.getSelectedItem());
			}
			
			// The full text of the comments view replaces the stored comment.
			tableSpace.setComment(getCommentsList().getText());
        }
    }
    
    /**
     * Acts only on a click count of exactly 2, so a single or triple click does nothing.
     * getSelectedValue returns null when nothing is selected, hence the null check. The four
     * listeners below follow the same pattern for their own lists.
     */
    private class ClusterListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
				ClusterOracle cl = (ClusterOracle)clusterList.getSelectedValue();
				if (cl != null) {
					cl.showPropertyDialog();					
				}
            }
        }
    }

    private class TableListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
				TableProxyOracle tp = (TableProxyOracle)tableList.getSelectedValue();
				if (tp != null) {
					tp.showPropertyDialog();					
				}
            }
        }
    }

    private class IndexListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
				IndexProxyOracle ip = (IndexProxyOracle)indexList.getSelectedValue();
				if (ip != null) {
					ip.showPropertyDialog();					
				}
            }
        }
    }

    private class SnapshotListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
				SnapshotOracle sp = (SnapshotOracle)snapshotList.getSelectedValue();
				if (sp != null) {
					sp.showPropertyDialog();					
				}
            }
        }
    }

    private class SegmentListMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
				SegmentOracle sg = (SegmentOracle)segmentList.getSelectedValue();
				if (sg != null) {
					sg.showPropertyDialog();					
				}
            }
        }
    }

	/**
	 * When the file type is BIGFILE, the extent management combo stays enabled only if it
	 * currently shows DICTIONARY. With LOCAL selected it is disabled and keeps LOCAL. Any other
	 * file type re-enables it. Both combos are assumed to have a selection, since equals is called
	 * on their selected items.
	 */
	private class FileTypeListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (cbFileType.getSelectedItem().equals("BIGFILE")) {
				cbExtentManagement.setEnabled(cbExtentManagement.getSelectedItem().equals("DICTIONARY"));
			} else {
				cbExtentManagement.setEnabled(true);	
			}
		}
	}
}
