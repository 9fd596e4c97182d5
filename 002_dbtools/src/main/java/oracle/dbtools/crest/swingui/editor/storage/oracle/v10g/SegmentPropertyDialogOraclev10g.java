/*
 * A Swing property dialog edits one Oracle 10g segment. It has a general tab of storage fields and
 * four tabs listing the clusters, table proxies, index proxies and snapshots of the storage design
 * that point at this segment. The constructor runs initProperties last, which copies the segment's
 * values into widgets made by initGeneralView and addTabs, so those widgets must exist first.
 * setProperties writes the general fields and comment back to the segment. The add and remove
 * buttons on the list tabs change each object's segment right away, through a reflective
 * setSegment call, rather than waiting for setProperties. Double-clicking a list entry opens that
 * object's own property dialog.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v10g;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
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
import javax.swing.JToolBar;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.ClusterOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SegmentOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.SnapshotOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TableSpaceOraclev10g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.SelectObjectsDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ClusterPropertyDialogOraclev9i;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.logging.Logger;

public class SegmentPropertyDialogOraclev10g extends AbstractOraclePropertyDialog {

	private static final Logger LOGGER = new Logger(SegmentPropertyDialogOraclev10g.class);
    
	/**
	 * The segment being edited, cast from the constructor's object. setProperties writes to it,
	 * and the add handlers assign it to the objects the user picks.
	 */
	private SegmentOraclev10g segment;

	private JComboBox cbTableSpace;
	private JIntegerField ifPctFree, ifPctUsed, ifInitrans;
	private JIntegerField ifSCInitialExtent, ifSCNextExtent, ifSCMinExtents,
			ifSCPctIncrease;
	/**
	 * A plain text field rather than a JIntegerField, because it holds non-numeric text such as
	 * its initial "UNLIMITED".
	 */
	private JTextField tfSCMaxExtents;
	private JComboBox cbSCBufferPool;
	private JIntegerField ifSCFreeLists, ifSCFreeListsGroups;

	private JPanel clusters;
	/**
	 * Each tab's list model holds exactly the design objects whose segment is this one.
	 * initProperties fills it, and the add and remove handlers keep it in step with each
	 * setSegment call.
	 */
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

	/**
	 * Shared by all instances and used only to load the toolbar icons for the clusters and tables
	 * tabs.
	 */
	private static GUIConfiguration configuration = GUIConfiguration
			.getInstance();

	/**
	 * The cast throws ClassCastException unless the object is a SegmentOraclev10g. pack runs
	 * before centerOnScreen so the centering uses the packed size, and initProperties runs last
	 * because it fills widgets built earlier.
	 */
	public SegmentPropertyDialogOraclev10g(ApplicationView appView,
			StorageDesign design, StorageObject object) {
		super(appView, design, object);
		segment = (SegmentOraclev10g) object;
		setHeight(470);
		initCommentsView(420);
		pack();
		CommonUtil.centerOnScreen(this);
		initProperties();
	}

	/**
	 * The fixed dialog width in pixels; the list tabs' 395-pixel panes fit inside it.
	 */
	protected int getDialogWidth() {
		return 480;
	}
	
	public String getCaption() {
		return Messages.getString("SegmentPropertyDialogOracle.SegmentProperties");
	}

    /**
     * The superclass setup runs first, then the rows are added top to bottom. Each row's label and
     * field share one y offset, in steps of 30 from 50 (tablespace) to 380 (freelist groups).
     */
    protected void initGeneralView() {
    	super.initGeneralView();
        initTableSpace();
        initPctFree();
        initPctUsed();
        initInitrans();
        initSCInitialExtent();
        initSCNextExtent();
        initSCMinExtents();
        initSCMaxExtents();
        initSCPctIncrease();
        initSCBufferPool();
        initSCFreeLists();
        initSCFreeListsGroups();
    }

	/**
	 * With no storage design the combo stays empty, so a later selectObject on it selects nothing.
	 */
	private void initTableSpace() {
		JLabel lbTableSpace = new JLabel(Messages.getString("SegmentPropertyDialogOracle.TableSpace"));
		general.add(lbTableSpace);
		cbTableSpace = new JComboBox();
		setBG(cbTableSpace);
		if(getStorageDesign()!=null){
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(),
					cbTableSpace);
		}
		// Matching the name field's preferred size keeps this combo the same width as the text
		// fields below it.
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		setLabelConstraints(lbTableSpace, 50);
		setObjectConstraints(cbTableSpace, 50);
	}

	private void initPctFree() {
		JLabel lbPctFree = new JLabel("PCTFREE");
		general.add(lbPctFree);
		ifPctFree = new JIntegerField(0,26);
		general.add(ifPctFree);
		setLabelConstraints(lbPctFree, 80);
		setObjectConstraints(ifPctFree, 80);
	}

	private void initPctUsed() {
		JLabel lbPctUsed = new JLabel("PCTUSED");
		general.add(lbPctUsed);
		ifPctUsed = new JIntegerField(0,26);
		general.add(ifPctUsed);
		setLabelConstraints(lbPctUsed, 110);
		setObjectConstraints(ifPctUsed, 110);
	}

	private void initInitrans() {
		JLabel lbInitrans = new JLabel(Messages.getString("SegmentPropertyDialogOracle.Initrans"));
		general.add(lbInitrans);
		ifInitrans = new JIntegerField(0,26);
		general.add(ifInitrans);
		setLabelConstraints(lbInitrans, 140);
		setObjectConstraints(ifInitrans, 140);
	}

	private void initSCInitialExtent() {
		JLabel lbSCInitialExtent = new JLabel(Messages.getString("SegmentPropertyDialogOracle.SCInitialExtent"));
		general.add(lbSCInitialExtent);
		ifSCInitialExtent = new JIntegerField(0,26);
		general.add(ifSCInitialExtent);
		setLabelConstraints(lbSCInitialExtent, 170);
		setObjectConstraints(ifSCInitialExtent, 170);
	}

	private void initSCNextExtent() {
		JLabel lbSCNextExtent = new JLabel(Messages.getString("SegmentPropertyDialogOracle.SCNextExtent"));
		general.add(lbSCNextExtent);
		ifSCNextExtent = new JIntegerField(0,26);
		general.add(ifSCNextExtent);
		setLabelConstraints(lbSCNextExtent, 200);
		setObjectConstraints(ifSCNextExtent, 200);
	}

	private void initSCMinExtents() {
		JLabel lbSCMinExtents = new JLabel(Messages.getString("SegmentPropertyDialogOracle.SCMinExtents"));
		general.add(lbSCMinExtents);
		ifSCMinExtents = new JIntegerField(0,26);
		general.add(ifSCMinExtents);
		setLabelConstraints(lbSCMinExtents, 230);
		setObjectConstraints(ifSCMinExtents, 230);
	}

	/**
	 * The default "UNLIMITED" is only a placeholder until initProperties overwrites it with the
	 * segment's stored text.
	 */
	private void initSCMaxExtents() {
		JLabel lbSCMaxExtents = new JLabel(Messages.getString("SegmentPropertyDialogOracle.SCMaxExtents"));
		general.add(lbSCMaxExtents);
		tfSCMaxExtents = new JTextField("UNLIMITED", 26); 
		general.add(tfSCMaxExtents);
		setLabelConstraints(lbSCMaxExtents, 260);
		setObjectConstraints(tfSCMaxExtents, 260);
	}

	private void initSCPctIncrease() {
		JLabel lbSCPctIncrease = new JLabel(Messages.getString("SegmentPropertyDialogOracle.SCPCTIncrease"));
		general.add(lbSCPctIncrease);
		ifSCPctIncrease = new JIntegerField(0,26);
		general.add(ifSCPctIncrease);
		setLabelConstraints(lbSCPctIncrease, 290);
		setObjectConstraints(ifSCPctIncrease, 290);
	}

	private void initSCBufferPool() {
		JLabel lbSCBufferPool = new JLabel(Messages.getString("SegmentPropertyDialogOracle.SCBufferPool"));
		general.add(lbSCBufferPool);
		// The choices come from SegmentOracle's list of buffer pool values; setProperties later
		// casts the chosen item to String.
		cbSCBufferPool = new JComboBox(SegmentOracle.getSCBufferPoolValues());
		setBG(cbSCBufferPool);
		cbSCBufferPool.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSCBufferPool);
		setLabelConstraints(lbSCBufferPool, 320);
		setObjectConstraints(cbSCBufferPool, 320);
	}

	private void initSCFreeLists() {
		JLabel lbSCFreeLists = new JLabel(Messages.getString("SegmentPropertyDialogOracle.SCFreeLists"));
		general.add(lbSCFreeLists);
		ifSCFreeLists = new JIntegerField(0,26);
		general.add(ifSCFreeLists);
		setLabelConstraints(lbSCFreeLists, 350);
		setObjectConstraints(ifSCFreeLists, 350);
	}

	private void initSCFreeListsGroups() {
		JLabel lbSCFreeListsGroups = new JLabel(Messages.getString("SegmentPropertyDialogOracle.SCFreeListsGrps"));
		general.add(lbSCFreeListsGroups);
		ifSCFreeListsGroups = new JIntegerField(0,26);
		general.add(ifSCFreeListsGroups);
		setLabelConstraints(lbSCFreeListsGroups, 380);
		setObjectConstraints(ifSCFreeListsGroups, 380);
	}

	/**
	 * Builds the four membership tabs in the order clusters, tables, indexes and snapshots. Each
	 * one is a SpringLayout panel with an optional toolbar above a scrolling list.
	 */
	protected void addTabs() {
		initClustersView();
		initTablesView();
		initIndexesView();
		initSnapshotsView();
	}

	private void initClustersView() {
		clusters = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("SegmentPropertyDialogOracle.Clusters"), clusters);
		initClusters();
	}
	
	/**
	 * The add/remove toolbar appears only in an editable dialog. The list and its double-click
	 * listener are always built, so read-only dialogs still show and open the members.
	 */
	private void initClusters() {
		if (isEditable()) {
			JButton addBtn = new JButton(configuration
					.getIcon("ADD_ICON", 16));
			addBtn.setToolTipText(Messages.getString("SegmentPropertyDialogOracle.ApplyToClusters"));
			addBtn.addActionListener(new ActionListener() {
				// The design's clusters are split into two groups: those not in the list
				// (allItems) and those already assigned (selectedItems). After the selection
				// dialog confirms, selectedItems is taken as the final set.
				public void actionPerformed(ActionEvent e) {
					List allItems = new ArrayList();
					List selectedItems = new ArrayList();
					for (Object obj : getStorageDesign().getClusterSet()) {
						if (!clusterListModel.contains(obj)) {
							allItems.add(obj);
						} else {
							selectedItems.add(obj);
						}
					}
					if (new SelectObjectsDialog(getAppView(), allItems,
							selectedItems, Messages.getString("SegmentPropertyDialogOracle.SelectClusters"))
							.showDialog()) {
						// On confirm, every current member is detached first, then the chosen ones
						// are attached. For example, with list [A, B], keeping B and adding C
						// gives: A and B detached and list emptied, then B and C attached. The
						// loop walks backwards so each remove(i) leaves the unvisited lower
						// indices unchanged.
						for (int i = clusterListModel.size() - 1; i >= 0; i--) {
							Object obj = clusterListModel.elementAt(i);
							try {
								Method method = obj.getClass().getMethod("setSegment", new Class[] { SegmentOracle.class });
								// The one-element array carries a single null argument. Passing a
								// bare null as the argument array would mean no arguments, and
								// invoke would reject that for a one-parameter method.
								method.invoke(obj, new SegmentOracle[] { null });
								clusterListModel.remove(i);
							} catch (Exception ex) {
								LOGGER.warn(ex.getMessage(), ex);
							}
						}
						for (Object obj : selectedItems) {
							try {
								// getMethod needs a public setSegment declared with exactly a
								// SegmentOracle parameter. Any exception here is dropped, and the
								// object is then not added to the list.
								Method method = obj.getClass().getMethod("setSegment", new Class[] { SegmentOracle.class });
								method.invoke(obj, new Object[]{segment});
								// The contains check stops duplicate entries in case an earlier
								// detach failed and left the object in the model.
								if (!clusterListModel.contains(obj)){
									clusterListModel.addElement(obj);
								}
							} catch (Exception ex) {
							}
						}
					}
				}
			});
			JButton removeBtn = new JButton(configuration.getIcon("REMOVE_ICON", 16));
			removeBtn.setToolTipText(Messages.getString("SegmentPropertyDialogOracle.Remove"));
			removeBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Detaches only the highlighted rows. Walking from the end keeps the indices
					// of rows not yet checked valid after each remove.
					for (int i = clusterListModel.size() - 1; i >= 0; i--) {
						if (clusterList.isSelectedIndex(i)) {
							Object obj = clusterListModel.elementAt(i);
							try {
								Method method = obj.getClass().getMethod("setSegment", new Class[] { SegmentOracle.class });
								method.invoke(obj, new SegmentOracle[] { null });
								clusterListModel.remove(i);
							} catch (Exception ex) {
								LOGGER.warn(ex.getMessage(), ex);
							}
						}
					}
				}
			});
			JToolBar clusterToolBar = new JToolBar(JToolBar.HORIZONTAL);
			clusterToolBar.setFloatable(false);
			clusterToolBar.add(addBtn);
			clusterToolBar.add(removeBtn);
			// The toolbar is 34 pixels high and placed at y 12, so the scroll pane below starts at
			// y 47 (12 + 34 + 1).
			clusterToolBar.setPreferredSize(new Dimension(395, 34));
			clusters.add(clusterToolBar);
			setObjectConstraints(getClusterLayout(), clusterToolBar, 10, 12);
		}
		clusterListModel = new DefaultListModel();
		clusterList = new JList(clusterListModel);
		clusterList.addMouseListener(new ClusterListMouseListener());
		JScrollPane clusterScrollPane = new JScrollPane(
				clusterList);
		clusterScrollPane.setPreferredSize(new Dimension(395, 385));
		clusterScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		clusters.add(clusterScrollPane);
		setObjectConstraints(getClusterLayout(), clusterScrollPane, 10, 47);
	}

	/**
	 * The cast holds because initClustersView builds the panel with a SpringLayout. Calling this
	 * before that panel exists throws NullPointerException.
	 */
	protected SpringLayout getClusterLayout() {
		return (SpringLayout) clusters.getLayout();
	}
	
	private void initTablesView() {
		tables = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("SegmentPropertyDialogOracle.Tables"), tables);
		initTables();
	}

	/**
	 * Same pattern as the clusters tab, over the design's table proxy set, with the same
	 * detach-all-then-attach order on confirm.
	 */
	private void initTables() {
		if (isEditable()) {
			JButton addBtn = new JButton(configuration
					.getIcon("ADD_ICON", 16));
			addBtn.setToolTipText(Messages.getString("SegmentPropertyDialogOracle.ApplyToTables"));
			addBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					List allItems = new ArrayList();
					List selectedItems = new ArrayList();
					for (Object obj : getStorageDesign()
							.getTableProxySet()) {
						if (!tableListModel.contains(obj)) {
							allItems.add(obj);
						} else {
							selectedItems.add(obj);
						}
					}
					if (new SelectObjectsDialog(getAppView(), allItems,
							selectedItems, Messages.getString("SegmentPropertyDialogOracle.SelectTables"))
							.showDialog()) {
						// Walks backwards so removing index i does not shift the rows still to be
						// visited.
						for (int i = tableListModel.size() - 1; i >= 0; i--) {
							Object obj = tableListModel.elementAt(i);
							try {
								Method method = obj.getClass().getMethod("setSegment", new Class[] { SegmentOracle.class });
								method.invoke(obj, new SegmentOracle[] { null });
								tableListModel.remove(i);
							} catch (Exception ex) {
								LOGGER.warn(ex.getMessage(), ex);
							}
						}
						for (Object obj : selectedItems) {
							try {
								// Attaches the chosen table proxy to this segment. A failure here
								// is silent and leaves the proxy out of the list.
								Method method = obj.getClass().getMethod("setSegment", new Class[] { SegmentOracle.class });
								method.invoke(obj, new Object[]{segment});
								if (!tableListModel.contains(obj)){
									tableListModel.addElement(obj);
								}
							} catch (Exception ex) {
							}
						}
					}
				}
			});
			JButton removeBtn = new JButton(configuration.getIcon("REMOVE_ICON", 16));
			removeBtn.setToolTipText(Messages.getString("SegmentPropertyDialogOracle.Remove"));
			removeBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Detaches and removes only the selected table rows, last index first.
					for (int i = tableListModel.size() - 1; i >= 0; i--) {
						if (tableList.isSelectedIndex(i)) {
							Object obj = tableListModel.elementAt(i);
							try {
								Method method = obj.getClass().getMethod("setSegment", new Class[] { SegmentOracle.class });
								method.invoke(obj, new SegmentOracle[] { null });
								tableListModel.remove(i);
							} catch (Exception ex) {
								LOGGER.warn(ex.getMessage(), ex);
							}
						}
					}
				}
			});
			JToolBar tableToolBar = new JToolBar(JToolBar.HORIZONTAL);
			tableToolBar.setFloatable(false);
			tableToolBar.add(addBtn);
			tableToolBar.add(removeBtn);
			tableToolBar.setPreferredSize(new Dimension(395, 34));
			tables.add(tableToolBar);
			setObjectConstraints(getTableLayout(), tableToolBar, 10, 12);
		}
		tableListModel = new DefaultListModel();
		tableList = new JList(tableListModel);
		tableList.addMouseListener(new TableListMouseListener());
		JScrollPane tableScrollPane = new JScrollPane(tableList);
		tableScrollPane.setPreferredSize(new Dimension(395, 385));
		tableScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		tables.add(tableScrollPane);
		setObjectConstraints(getTableLayout(), tableScrollPane, 10, 47);
	}

	/**
	 * Valid only after initTablesView has created the tables panel with its SpringLayout.
	 */
	protected SpringLayout getTableLayout() {
		return (SpringLayout) tables.getLayout();
	}

	private void initIndexesView() {
		indexes = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("SegmentPropertyDialogOracle.Indexes"), indexes);
		initIndexes();
	}

	/**
	 * Same pattern as the clusters tab over the index proxy set, but the icons come directly from
	 * GUIConfiguration.getInstance() rather than the static field.
	 */
	private void initIndexes() {
		if (isEditable()) {
			JButton addBtn = new JButton(GUIConfiguration.getInstance().getIcon("ADD_ICON", 16));
			addBtn.setToolTipText(Messages.getString("SegmentPropertyDialogOracle.ApplyToIndexes"));
			addBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					List allItems = new ArrayList();
					List selectedItems = new ArrayList();
					for (Object obj : getStorageDesign()
							.getIndexProxySet()) {
						if (!indexListModel.contains(obj)) {
							allItems.add(obj);
						} else {
							selectedItems.add(obj);
						}
					}
					if (new SelectObjectsDialog(getAppView(), allItems,
							selectedItems, Messages.getString("SegmentPropertyDialogOracle.SelectIndexes"))
							.showDialog()) {
						// The add handler detaches every listed index before attaching the chosen
						// ones. An index whose detach fails stays listed and keeps its old
						// segment.
						for (int i = indexListModel.size() - 1; i >= 0; i--) {
							Object obj = indexListModel.elementAt(i);
							try {
								Method method = obj.getClass().getMethod("setSegment", new Class[] { SegmentOracle.class });
								method.invoke(obj, new SegmentOracle[] { null });
								indexListModel.remove(i);
							} catch (Exception ex) {
								LOGGER.warn(ex.getMessage(), ex);
							}
						}
						for (Object obj : selectedItems) {
							try {
								Method method = obj.getClass().getMethod("setSegment", new Class[] { SegmentOracle.class });
								// Passes this segment as the single argument. The list gets the
								// index only if the invoke succeeds.
								method.invoke(obj, new Object[]{segment});
								if (!indexListModel.contains(obj)){
									indexListModel.addElement(obj);
								}
							} catch (Exception ex) {
							}
						}
					}
				}
			});
			JButton removeBtn = new JButton(GUIConfiguration.getInstance().getIcon("REMOVE_ICON",16));
			removeBtn.setToolTipText(Messages.getString("SegmentPropertyDialogOracle.Remove"));
			removeBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Detaches and removes the highlighted index rows in reverse order.
					for (int i = indexListModel.size() - 1; i >= 0; i--) {
						if (indexList.isSelectedIndex(i)) {
							Object obj = indexListModel.elementAt(i);
							try {
								Method method = obj.getClass().getMethod("setSegment", new Class[] { SegmentOracle.class });
								method.invoke(obj, new SegmentOracle[] { null });
								indexListModel.remove(i);
							} catch (Exception ex) {
								LOGGER.warn(ex.getMessage(), ex);
							}
						}
					}
				}
			});
			JToolBar indexToolBar = new JToolBar(JToolBar.HORIZONTAL);
			indexToolBar.setFloatable(false);
			indexToolBar.add(addBtn);
			indexToolBar.add(removeBtn);
			indexToolBar.setPreferredSize(new Dimension(395, 34));
			indexes.add(indexToolBar);
			setObjectConstraints(getIndexLayout(), indexToolBar, 10, 12);
		}
		indexListModel = new DefaultListModel();
		indexList = new JList(indexListModel);
		indexList.addMouseListener(new IndexListMouseListener());
		JScrollPane indexScrollPane = new JScrollPane(indexList);
		indexScrollPane.setPreferredSize(new Dimension(395, 385));
		indexScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		indexes.add(indexScrollPane);
		setObjectConstraints(getIndexLayout(), indexScrollPane, 10, 47);
	}

	/**
	 * Valid only after initIndexesView has created the indexes panel with its SpringLayout.
	 */
	protected SpringLayout getIndexLayout() {
		return (SpringLayout) indexes.getLayout();
	}

	private void initSnapshotsView() {
		snapshots = new JPanel(new SpringLayout());
		getPane().addTab(Messages.getString("SegmentPropertyDialogOracle.Snapshots"), snapshots);
		initSnapshots();
	}

	/**
	 * Same pattern as the clusters tab over the design's snapshot set, with the list always shown
	 * and the toolbar only when editable.
	 */
	private void initSnapshots() {
		if (isEditable()) {
			JButton addBtn = new JButton(GUIConfiguration.getInstance()
					.getIcon("ADD_ICON",16));
			addBtn.setToolTipText(Messages.getString("SegmentPropertyDialogOracle.ApplyToSnapshots"));
			addBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					List allItems = new ArrayList();
					List selectedItems = new ArrayList();
					for (Object obj : getStorageDesign()
							.getSnapshotSet()) {
						if (!snapshotListModel.contains(obj)) {
							allItems.add(obj);
						} else {
							selectedItems.add(obj);
						}
					}
					if (new SelectObjectsDialog(getAppView(), allItems,
							selectedItems, Messages.getString("SegmentPropertyDialogOracle.SelectSnapshots"))
							.showDialog()) {
						// Each snapshot currently listed is set to no segment and removed, last
						// index first, before the chosen snapshots are attached.
						for (int i = snapshotListModel.size() - 1; i >= 0; i--) {
							Object obj = snapshotListModel.elementAt(i);
							try {
								Method method = obj.getClass().getMethod("setSegment", new Class[] { SegmentOracle.class });
								method.invoke(obj, new SegmentOracle[] { null });
								snapshotListModel.remove(i);
							} catch (Exception ex) {
								LOGGER.warn(ex.getMessage(), ex);
							}
						}
						for (Object obj : selectedItems) {
							try {
								Method method = obj.getClass().getMethod("setSegment", new Class[] { SegmentOracle.class });
								// A snapshot is added to the list only after setSegment succeeds,
								// so the list and the model stay in step.
								method.invoke(obj, new Object[]{segment});
								if (!snapshotListModel.contains(obj)){
									snapshotListModel.addElement(obj);
								}
							} catch (Exception ex) {
							}
						}
					}
				}
			});
			JButton removeBtn = new JButton(GUIConfiguration.getInstance().getIcon("REMOVE_ICON",16));
			removeBtn.setToolTipText(Messages.getString("SegmentPropertyDialogOracle.Remove"));
			removeBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Detaches only the selected snapshot rows, walking backwards for index
					// stability.
					for (int i = snapshotListModel.size() - 1; i >= 0; i--) {
						if (snapshotList.isSelectedIndex(i)) {
							Object obj = snapshotListModel.elementAt(i);
							try {
								Method method = obj.getClass().getMethod("setSegment", new Class[] { SegmentOracle.class });
								method.invoke(obj, new SegmentOracle[] { null });
								snapshotListModel.remove(i);
							} catch (Exception ex) {
								LOGGER.warn(ex.getMessage(), ex);
							}
						}
					}
				}
			});
			JToolBar snapshotToolBar = new JToolBar(JToolBar.HORIZONTAL);
			snapshotToolBar.setFloatable(false);
			snapshotToolBar.add(addBtn);
			snapshotToolBar.add(removeBtn);
			snapshotToolBar.setPreferredSize(new Dimension(395, 34));
			snapshots.add(snapshotToolBar);
			setObjectConstraints(getSnapshotLayout(), snapshotToolBar, 10, 12);
		}
		snapshotListModel = new DefaultListModel();
		snapshotList = new JList(snapshotListModel);
		snapshotList.addMouseListener(new SnapshotListMouseListener());
		JScrollPane snapshotScrollPane = new JScrollPane(
				snapshotList);
		snapshotScrollPane.setPreferredSize(new Dimension(395, 385));
		snapshotScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		snapshots.add(snapshotScrollPane);
		setObjectConstraints(getSnapshotLayout(), snapshotScrollPane, 10, 47);
	}

	/**
	 * Valid only after initSnapshotsView has created the snapshots panel with its SpringLayout.
	 */
	protected SpringLayout getSnapshotLayout() {
		return (SpringLayout) snapshots.getLayout();
	}

	/**
	 * Loads every widget from the segment. Each list is then filled by scanning the matching
	 * design set for objects whose getSegment() is this exact segment instance, compared with ==,
	 * not equals. The comment is inserted at offset 0 of the comments area.
	 */
	public void initProperties() {
	    initCaption(segment.getName());
		tfName.setText(segment.getName());
		selectObject(cbTableSpace, segment.getTableSpace());
		ifPctFree.setValue(segment.getPCTFree());
		ifPctUsed.setValue(segment.getPCTUsed());
		ifInitrans.setValue(segment.getInitrans());
		ifSCInitialExtent.setValue(segment.getSCInitialExtent());
		ifSCNextExtent.setValue(segment.getSCNextExtent());
		ifSCMinExtents.setValue(segment.getSCMinExtents());
		tfSCMaxExtents.setText(segment.getSCMaxExtents());
		ifSCPctIncrease.setValue(segment.getSCPctIncrease());
		cbSCBufferPool.setSelectedItem(segment.getSCBufferPool());
		ifSCFreeLists.setValue(segment.getSCFreeLists());
		ifSCFreeListsGroups.setValue(segment.getSCFreelistGroups());
		// This local array shadows the clusters panel field. Each element is cast to
		// ClusterOraclev10g, so any other type in the set throws ClassCastException.
		Object[] clusters = getStorageDesign().getClusterSet().toArray();
		for (int i = 0; i < clusters.length; i++) {
			if (((ClusterOraclev10g) clusters[i]).getSegment() == segment) {
				clusterListModel.addElement(clusters[i]);
			}
		}
		// The same identity scan over the table proxy set. Each element must be a
		// TableProxyOraclev10g.
		Object[] tables = getStorageDesign().getTableProxySet().toArray();
		for (int i = 0; i < tables.length; i++) {
			if (((TableProxyOraclev10g) tables[i]).getSegment() == segment) {
				tableListModel.addElement(tables[i]);
			}
		}
		// The same identity scan over the index proxy set. Each element must be an
		// IndexProxyOraclev10g.
		Object[] indexes = getStorageDesign().getIndexProxySet().toArray();
		for (int i = 0; i < indexes.length; i++) {
			if (((IndexProxyOraclev10g) indexes[i]).getSegment() == segment) {
				indexListModel.addElement(indexes[i]);
			}
		}
		// The same identity scan over the snapshot set. Each element must be a SnapshotOraclev10g.
		Object[] snapshots = getStorageDesign().getSnapshotSet().toArray();
		for (int i = 0; i < snapshots.length; i++) {
			if (((SnapshotOraclev10g) snapshots[i]).getSegment() == segment) {
				snapshotListModel.addElement(snapshots[i]);
			}
		}
		getCommentsList().insert(segment.getComment(), 0);
	}

	/**
	 * Writes only the general tab and the comment back. List membership was already written to the
	 * model by the add and remove handlers. Nothing happens when segment is null.
	 */
	protected void setProperties() {
		if (segment != null) {
		    segment.setName(tfName.getText());
		    Object obj = cbTableSpace.getSelectedItem();
		    // Any selection that is not a TableSpaceOraclev10g, including no selection, clears the
		    // segment's tablespace.
		    if (obj instanceof TableSpaceOraclev10g) {
		    	segment.setTableSpace(((TableSpaceOraclev10g) obj));
		    }
		    else {
		    	segment.setTableSpace(null);
		    }
		    segment.setPCTFree(ifPctFree.getIntValue());
		    segment.setPCTUsed(ifPctUsed.getIntValue());
		    segment.setInitrans(ifInitrans.getIntValue());
			segment.setSCInitialExtent(ifSCInitialExtent.getIntValue());
			segment.setSCNextExtent(ifSCNextExtent.getIntValue());
			segment.setSCMinExtents(ifSCMinExtents.getIntValue());
		    segment.setSCMaxExtents(tfSCMaxExtents.getText());
		    // Shows the value the segment kept after setSCMaxExtents, so the field matches what is
		    // stored.
		    tfSCMaxExtents.setText(segment.getSCMaxExtents());
			segment.setSCPctIncrease(ifSCPctIncrease.getIntValue());
			// The cast requires every buffer pool choice to be a String. A null selection passes
			// through as null.
			segment.setSCBufferPool((String) cbSCBufferPool.getSelectedItem());
			segment.setSCFreeLists(ifSCFreeLists.getIntValue());
			segment.setSCFreelistGroups(ifSCFreeListsGroups.getIntValue());
			segment.setComment(getCommentsList().getText());
		}
	}

	/**
	 * On a double-click, opens the selected cluster's property dialog unless that cluster reports
	 * that its dialog is already visible. A null selection does nothing.
	 */
	private class ClusterListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				ClusterOraclev10g obj = (ClusterOraclev10g) clusterList
						.getSelectedValue();
				if (obj != null) {
					if (!obj.isDialogVisible()) {
						// The v9i cluster dialog is used for the 10g cluster. It gets the app view
						// through the segment's design and the storage design from this dialog.
						new ClusterPropertyDialogOraclev9i(segment.getDesign()
								.getAppView(), getStorageDesign(), obj).show();
					}
				}
			}
		}
	}

	/**
	 * On a double-click, opens the selected table proxy's dialog. The isDialogVisible guard stops
	 * a second dialog from opening for the same table.
	 */
	private class TableListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				TableProxyOraclev10g obj = (TableProxyOraclev10g) tableList
						.getSelectedValue();
				if (obj != null) {
					if (!obj.isDialogVisible()) {
						new TablePropertyDialogOraclev10g(segment.getDesign()
								.getAppView(), getStorageDesign(), obj).show();
					}
				}
			}
		}
	}

	/**
	 * On a double-click, opens the selected index proxy's dialog, only when one is selected and
	 * its dialog is not already showing.
	 */
	private class IndexListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				IndexProxyOraclev10g obj = (IndexProxyOraclev10g) indexList
						.getSelectedValue();
				if (obj != null) {
					if (!obj.isDialogVisible()) {
						new IndexPropertyDialogOraclev10g(segment.getDesign()
								.getAppView(), getStorageDesign(), obj).show();
					}
				}
			}
		}
	}

	/**
	 * On a double-click, opens the selected snapshot's dialog, with the same null and
	 * already-visible guards as the other list listeners.
	 */
	private class SnapshotListMouseListener extends MouseAdapter {
		public void mouseClicked(MouseEvent e) {
			if (e.getClickCount() == 2) {
				SnapshotOraclev10g obj = (SnapshotOraclev10g) snapshotList
						.getSelectedValue();
				if (obj != null) {
					if (!obj.isDialogVisible()) {
						new SnapshotPropertyDialogOraclev10g(segment
								.getDesign().getAppView(), getStorageDesign(),
								obj).show();
					}
				}
			}
		}
	}

}
