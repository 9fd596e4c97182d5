/*
 * A property dialog for a v9i segment: a General tab of tablespace, block and storage fields, plus
 * Clusters, Tables, Indexes and Snapshots tabs listing the objects bound to this segment.
 * initProperties copies the segment's values into the widgets and fills each list with the design
 * objects whose getSegment() is this segment. setProperties copies the widget values back into the
 * segment. The add and remove buttons on each list tab work differently: they call setSegment on
 * the listed objects by reflection as soon as they are used, so those links change at once and not
 * when setProperties runs.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v9i;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.JToolBar;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ClusterOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SegmentOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SnapshotOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableProxyOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.SelectObjectsDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Displays Segment property view
 * 
 */
public class SegmentPropertyDialogOraclev9i extends AbstractOraclePropertyDialog {

	/**
	 * logger.
	 */
	private static final Logger LOGGER = new Logger(SegmentPropertyDialogOraclev9i.class);
	
	/**
	 * The edited object, cast from the constructor argument. Its values are read into the widgets,
	 * written back from them, and passed to setSegment on objects the user adds to a list.
	 */
	private SegmentOraclev9i segment;
	
	// General
	private JComboBox cbTableSpace;
	
	/**
	 * Block-level integer fields. They are created in initGeneralView and must exist before
	 * initProperties or setProperties dereferences them.
	 */
	private JIntegerField ifPctFree;
	private JIntegerField ifPctUsed;
	private JIntegerField ifInitrans;
	private JIntegerField ifMaxTrans;
	
	/**
	 * Storage-clause fields, one per row of the General panel, each read and written through a
	 * matching getter and setter on the segment.
	 */
	private JIntegerField ifSCInitialExtent;
	private JIntegerField ifSCNextExtent;
	private JIntegerField ifSCMinExtents;
	/**
	 * A plain text field rather than an integer field, because its default text is UNLIMITED,
	 * which is not a number.
	 */
	private JTextField tfSCMaxExtents;
	private JIntegerField ifSCPctIncrease;
	private JComboBox cbSCBufferPool;
	private JIntegerField ifSCFreeLists;
	private JIntegerField ifSCFreeListsGroups;

	// clusters
	private JPanel clusters;
	/**
	 * Each list model holds the design objects currently linked to this segment. initProperties
	 * fills it, and the add and remove handlers change it together with the objects' segment
	 * links.
	 */
	private DefaultListModel clusterListModel;
	private JList clusterList;
	
	// tables
	private JPanel tables;
	private DefaultListModel tableListModel;
	private JList tableList;
	
	// indexes
	private JPanel indexes;
	private DefaultListModel indexListModel;
	private JList indexList;
	
	// snapshots
	private JPanel snapshots;
	private DefaultListModel snapshotListModel;
	private JList snapshotList;

	/**
	 * Shared by all instances. It is used only to load the 16-pixel add and remove toolbar icons.
	 */
	private static GUIConfiguration configuration = GUIConfiguration
			.getInstance();
	
	/**
	 * Creates a new view instance
	 * 
	 * @param view
	 *            the application view
	 * @param design
	 *            the storage design
	 * @param object
	 *            the segment to edit
	 */
	public SegmentPropertyDialogOraclev9i(ApplicationView view,StorageDesign design, StorageObject object) {
		// The cast that follows throws ClassCastException if the object is not a SegmentOraclev9i.
		super(view, design, object);
		segment = (SegmentOraclev9i)object;
		// Fixes the height at 500 and gives the comments view 450 before pack() lays out the
		// components.
		setHeight(500);
		initCommentsView(450);
		pack();

		// centers the property dialog
		CommonUtil.centerOnScreen(this);

		// initializes properties
		initProperties();
	}
	
	@Override
	protected int getDialogWidth() {
		// The 395-pixel toolbars and scroll panes on the list tabs fit within this width.
		return 480;
	}

	@Override
	public String getCaption() {
		return Messages
				.getString("SegmentPropertyDialogOracle.SegmentProperties");
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#initGeneralView()
	 */
	@Override
	protected void initGeneralView() {
		// Each call below adds one label and widget pair. The row offsets grow by 30, from 50 for
		// the tablespace to 410 for free list groups, so inserting a row means shifting every
		// offset after it.
		super.initGeneralView();
		initTableSpace();
		initPctFree();
		initPctUsed();
		initInitrans();
		initMaxTrans();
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
	 * Builds the tablespace row at offset 50. Its choices come from the design's tablespace set,
	 * and setProperties maps any selection that is not a TableSpaceOracle to null.
	 */
	private void initTableSpace() {
		JLabel label = new JLabel(Messages
				.getString("SegmentPropertyDialogOracle.TableSpace"));
		general.add(label);
		
		cbTableSpace = new JComboBox();
		
		setBG(cbTableSpace);
		// With no storage design the combo box stays empty, so no tablespace can be chosen.
		if (getStorageDesign() != null) {
			fillComboItems(getStorageDesign().getTableSpaceSet().toArray(),
					cbTableSpace);
		}
		// Sized to match the name field so the combo box lines up with the text fields in the
		// column.
		cbTableSpace.setPreferredSize(tfName.getPreferredSize());
		general.add(cbTableSpace);
		
		setLabelConstraints(label, 50);
		setObjectConstraints(cbTableSpace, 50);
	}
	
	private void initPctFree() {
		JLabel label = new JLabel("PCTFREE");
		general.add(label);
		
		// Each integer field below is built with the same arguments, (0, 26). The row offsets
		// continue in steps of 30: PCTFREE at 80, PCTUSED at 110.
		ifPctFree = new JIntegerField(0, 26);
		general.add(ifPctFree);
		
		setLabelConstraints(label, 80);
		setObjectConstraints(ifPctFree, 80);
	}
	
	private void initPctUsed() {
		JLabel label = new JLabel("PCTUSED");
		general.add(label);
		
		ifPctUsed = new JIntegerField(0, 26);
		general.add(ifPctUsed);
		
		setLabelConstraints(label, 110);
		setObjectConstraints(ifPctUsed, 110);
	}
	
	private void initInitrans() {
		JLabel label = new JLabel(Messages
				.getString("SegmentPropertyDialogOracle.Initrans"));
		general.add(label);
		
		ifInitrans = new JIntegerField(0, 26);
		general.add(ifInitrans);
		
		setLabelConstraints(label, 140);
		setObjectConstraints(ifInitrans, 140);
	}
	
	private void initMaxTrans() {	
		JLabel label = new JLabel(Messages
				.getString("SegmentPropertyDialogOracle.MaxTrans"));
		general.add(label);
		
		ifMaxTrans = new JIntegerField(0, 26);
		general.add(ifMaxTrans);
		
		setLabelConstraints(label, 170);
		setObjectConstraints(ifMaxTrans, 170);
	}
	
	private void initSCInitialExtent() {
		JLabel label = new JLabel(Messages
				.getString("SegmentPropertyDialogOracle.SCInitialExtent"));
		general.add(label);
		
		ifSCInitialExtent = new JIntegerField(0, 26);
		general.add(ifSCInitialExtent);
		
		setLabelConstraints(label, 200);
		setObjectConstraints(ifSCInitialExtent, 200);
	}
	
	private void initSCNextExtent() {
		JLabel label = new JLabel(Messages
				.getString("SegmentPropertyDialogOracle.SCNextExtent"));
		general.add(label);
		
		ifSCNextExtent = new JIntegerField(0, 26);
		general.add(ifSCNextExtent);
		
		setLabelConstraints(label, 230);
		setObjectConstraints(ifSCNextExtent, 230);
	}
	
	private void initSCMinExtents() {
		JLabel label = new JLabel(Messages
				.getString("SegmentPropertyDialogOracle.SCMinExtents"));
		general.add(label);
		
		ifSCMinExtents = new JIntegerField(0, 26);
		general.add(ifSCMinExtents);
		
		setLabelConstraints(label, 260);
		setObjectConstraints(ifSCMinExtents, 260);
	}
	
	private void initSCMaxExtents() {
		JLabel label = new JLabel(Messages
				.getString("SegmentPropertyDialogOracle.SCMaxExtents"));
		general.add(label);
		
		// Starts with the text UNLIMITED. initProperties then replaces it with the segment's
		// stored value.
		tfSCMaxExtents = new JTextField("UNLIMITED", 26);
		general.add(tfSCMaxExtents);
		
		setLabelConstraints(label, 290);
		setObjectConstraints(tfSCMaxExtents, 290);
	}
	
	private void initSCPctIncrease() {
		JLabel label = new JLabel(Messages
				.getString("SegmentPropertyDialogOracle.SCPCTIncrease"));
		general.add(label);
		
		ifSCPctIncrease = new JIntegerField(0, 26);
		general.add(ifSCPctIncrease);
		
		setLabelConstraints(label, 320);
		setObjectConstraints(ifSCPctIncrease, 320);
	}
	
	private void initSCBufferPool() {
		JLabel label = new JLabel(Messages
				.getString("SegmentPropertyDialogOracle.SCBufferPool"));
		general.add(label);
		
		// The choices come from SegmentOracle's fixed list of buffer pool values. setProperties
		// casts the selection to String.
		cbSCBufferPool = new JComboBox(SegmentOracle.getSCBufferPoolValues());
		setBG(cbSCBufferPool);
		cbSCBufferPool.setPreferredSize(tfName.getPreferredSize());
		general.add(cbSCBufferPool);
		
		setLabelConstraints(label, 350);
		setObjectConstraints(cbSCBufferPool, 350);
	}

	
	private void initSCFreeLists() {
		JLabel label = new JLabel(Messages
				.getString("SegmentPropertyDialogOracle.SCFreeLists"));
		general.add(label);
		
		ifSCFreeLists = new JIntegerField(0, 26);
		general.add(ifSCFreeLists);
		
		setLabelConstraints(label, 380);
		setObjectConstraints(ifSCFreeLists, 380);
	}
	
	private void initSCFreeListsGroups() {
		JLabel label = new JLabel(Messages
				.getString("SegmentPropertyDialogOracle.SCFreeListsGrps"));
		general.add(label);
		
		ifSCFreeListsGroups = new JIntegerField(0, 26);
		general.add(ifSCFreeListsGroups);
		
		setLabelConstraints(label, 410);
		setObjectConstraints(ifSCFreeListsGroups, 410);
	}
	
	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.swingui.editor.storage.oracle.AbstractOraclePropertyDialog#addTabs()
	 */
	@Override
	protected void addTabs() {
		// Adds the four list tabs in this order: Clusters, Tables, Indexes, Snapshots. Each tab
		// repeats the same pattern over a different set in the design.
		initClustersView();
		initTablesView();
		initIndexesView();
		initSnapshotsView();
	}
	
	private void initClustersView() {
		clusters = new JPanel(new SpringLayout());
		getPane().addTab(Messages
				.getString("SegmentPropertyDialogOracle.Clusters"), clusters);
		initClusters();
	}
	
	/**
	 * When editable, adds a toolbar with add and remove buttons above a scrolling list. A list is
	 * always built, so read-only dialogs still show the linked clusters and open them on double
	 * click.
	 */
	private void initClusters(){
		if (isEditable()) {
			JButton addButton =
				new JButton(configuration.getIcon("ADD_ICON", 16));
			addButton.setToolTipText(Messages
					.getString("SegmentPropertyDialogOracle.ApplyToClusters"));
			addButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Splits the design's clusters by whether the list already shows them: shown
					// ones go to selected and the rest to source. Both lists are passed to the
					// selection dialog.
					List source = new ArrayList();
					List selected = new ArrayList();
					for (Iterator iterator = getStorageDesign().getClusterSet()
							.iterator(); iterator.hasNext();) {
						Object value = iterator.next();
						if (!clusterListModel.contains(value)) {
							source.add(value);
						} else {
							selected.add(value);
						}
					}
					SelectObjectsDialog dialog = new SelectObjectsDialog(
							getAppView(),
							source,
							selected,
							Messages
									.getString("SegmentPropertyDialogOracle.SelectClusters"));
					if (dialog.showDialog()) {
						// On confirm, every listed cluster is first unlinked with
						// setSegment(null). The loop runs backwards so that remove(i) does not
						// shift the indexes still to be visited. An entry whose call throws is
						// logged and left in the list.
						for (int i = clusterListModel.size() - 1; i >= 0; --i) {
							Object o = clusterListModel.elementAt(i);
							try {
								// Reflection finds a public setSegment(SegmentOracle) on the
								// element's runtime class. The null is wrapped in an Object array
								// so that invoke receives one null argument rather than a null
								// argument array.
								o
										.getClass()
										.getMethod("setSegment",
												SegmentOracle.class)
										.invoke(o, new Object[] { null });
								clusterListModel.remove(i);
							} catch (Exception ex) {
								LOGGER.warn(ex.getMessage(), ex);
							}
						}
						// Every object in selected, as it stands after the dialog returns, is then
						// linked to this segment and added back to the list. The contains check
						// stops an entry that survived the clearing loop from appearing twice.
						for (Iterator iterator = selected.iterator(); iterator
								.hasNext();) {
							Object o = iterator.next();
							try {
								o
										.getClass()
										.getMethod("setSegment", SegmentOracle.class)
										.invoke(o, new Object[] { segment });
								if (!clusterListModel.contains(o)) {
									clusterListModel.addElement(o);
								}
							} catch (Exception ex) {
							}
						}
					}
				}
			});

			JButton removeButton =
				new JButton(configuration.getIcon("REMOVE_ICON", 16));
			removeButton.setToolTipText(Messages
					.getString("SegmentPropertyDialogOracle.Remove"));
			removeButton
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Unlinks and removes only the selected rows. The loop goes from the
							// highest index down, so earlier indexes stay valid; for example, with
							// rows 1 and 3 selected, row 3 is removed before row 1.
							for (int i = clusterListModel.size() - 1; i >= 0; --i) {
								if (clusterList.isSelectedIndex(i)) {
									Object o = clusterListModel.elementAt(i);
									try {
										o
												.getClass()
												.getMethod("setSegment",
														SegmentOracle.class)
												.invoke(o, new Object[] { null });
										clusterListModel.remove(i);
									} catch (Exception ex) {
										LOGGER.warn(ex.getMessage(), ex);
									}
								}
							}
						}
					});

			JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(addButton);
			toolBar.add(removeButton);

			// The toolbar is placed at offset 12 and is 34 pixels tall, so it ends at 46. The
			// scroll pane at 47 starts just below it.
			toolBar.setPreferredSize(new Dimension(395, 34));
			clusters.add(toolBar);

			setObjectConstraints(getClusterLayout(), toolBar, 10, 12);
		}

		// The model is built after the buttons, but their listeners read it only when clicked, so
		// it always exists by then.
		clusterListModel = new DefaultListModel();
		clusterList = new JList(clusterListModel);
		clusterList.addMouseListener(new ClusterListMouseListener());

		JScrollPane clusterScrollPane = new JScrollPane(clusterList);
		clusterScrollPane.setPreferredSize(new Dimension(395, 415));
		clusterScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));

		clusters.add(clusterScrollPane);

		// Uses offset 47 even when there is no toolbar, leaving an empty band above the list on
		// read-only dialogs.
		setObjectConstraints(getClusterLayout(), clusterScrollPane, 10, 47);
	}

	/**
	 * Valid only after initClustersView has created the clusters panel with a SpringLayout.
	 */
	protected SpringLayout getClusterLayout() {
		return ((SpringLayout) clusters.getLayout());
	}
	
	private void initTablesView() {
		tables = new JPanel(new SpringLayout());
		getPane().addTab(Messages
				.getString("SegmentPropertyDialogOracle.Tables"), tables);
		initTables();
	}
	
	/**
	 * The same structure as initClusters, applied to the design's table proxies and the table list
	 * model.
	 */
	private void initTables(){
		if (isEditable()) {
			JButton addButton =
				new JButton(configuration.getIcon("ADD_ICON", 16));
			addButton.setToolTipText(Messages
					.getString("SegmentPropertyDialogOracle.ApplyToTables"));
			addButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					List source = new ArrayList();
					List selected = new ArrayList();
					// Table proxies already in the list go to selected and the others to source,
					// as on the Clusters tab.
					for (Iterator iterator = getStorageDesign().getTableProxySet()
							.iterator(); iterator.hasNext();) {
						Object value = iterator.next();
						if (!tableListModel.contains(value)) {
							source.add(value);
						} else {
							selected.add(value);
						}
					}
					SelectObjectsDialog dialog = new SelectObjectsDialog(
							getAppView(),
							source,
							selected,
							Messages
									.getString("SegmentPropertyDialogOracle.SelectTables"));
					if (dialog.showDialog()) {
						for (int i = tableListModel.size() - 1; i >= 0; --i) {
							Object o = tableListModel.elementAt(i);
							try {
								o
										.getClass()
										.getMethod("setSegment",
												SegmentOracle.class)
										.invoke(o, new Object[] { null });
								tableListModel.remove(i);
							} catch (Exception ex) {
								LOGGER.warn(ex.getMessage(), ex);
							}
						}
						for (Iterator iterator = selected.iterator(); iterator
								.hasNext();) {
							Object o = iterator.next();
							try {
								o
										.getClass()
										.getMethod("setSegment", SegmentOracle.class)
										.invoke(o, new Object[] { segment });
								if (!tableListModel.contains(o)) {
									tableListModel.addElement(o);
								}
							} catch (Exception ex) {
							}
						}
					}
				}
			});

			JButton removeButton =
				new JButton(configuration.getIcon("REMOVE_ICON", 16));
			removeButton.setToolTipText(Messages
					.getString("SegmentPropertyDialogOracle.Remove"));
			removeButton
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent e) {
							for (int i = tableListModel.size() - 1; i >= 0; --i) {
								if (tableList.isSelectedIndex(i)) {
									Object o = tableListModel.elementAt(i);
									try {
										o
												.getClass()
												.getMethod("setSegment",
														SegmentOracle.class)
												.invoke(o, new Object[] { null });
										tableListModel.remove(i);
									} catch (Exception ex) {
										LOGGER.warn(ex.getMessage(), ex);
									}
								}
							}
						}
					});

			JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(addButton);
			toolBar.add(removeButton);

			toolBar.setPreferredSize(new Dimension(395, 34));
			tables.add(toolBar);

			setObjectConstraints(getTableLayout(), toolBar, 10, 12);
		}

		tableListModel = new DefaultListModel();
		tableList = new JList(tableListModel);
		tableList.addMouseListener(new TableListMouseListener());

		JScrollPane tableScrollPane = new JScrollPane(tableList);
		tableScrollPane.setPreferredSize(new Dimension(395, 415));
		tableScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));

		tables.add(tableScrollPane);

		setObjectConstraints(getTableLayout(), tableScrollPane, 10, 47);
	}

	protected SpringLayout getTableLayout() {
		return ((SpringLayout) tables.getLayout());
	}
	
	
	private void initIndexesView() {
		indexes = new JPanel(new SpringLayout());
		getPane().addTab(Messages
				.getString("SegmentPropertyDialogOracle.Indexes"), indexes);
		initIndexes();
	}
	
	/**
	 * The same structure as initClusters, applied to the design's index proxies and the index list
	 * model.
	 */
	private void initIndexes(){
		if (isEditable()) {
			JButton addButton =
				new JButton(configuration.getIcon("ADD_ICON", 16));
			addButton.setToolTipText(Messages
					.getString("SegmentPropertyDialogOracle.ApplyToIndexes"));
			addButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					List source = new ArrayList();
					List selected = new ArrayList();
					for (Iterator iterator = getStorageDesign().getIndexProxySet()
							.iterator(); iterator.hasNext();) {
						Object value = iterator.next();
						if (!indexListModel.contains(value)) {
							source.add(value);
						} else {
							selected.add(value);
						}
					}
					SelectObjectsDialog dialog = new SelectObjectsDialog(
							getAppView(),
							source,
							selected,
							Messages
									.getString("SegmentPropertyDialogOracle.SelectIndexes"));
					if (dialog.showDialog()) {
						for (int i = indexListModel.size() - 1; i >= 0; --i) {
							Object o = indexListModel.elementAt(i);
							try {
								o
										.getClass()
										.getMethod("setSegment",
												SegmentOracle.class)
										.invoke(o, new Object[] { null });
								indexListModel.remove(i);
							} catch (Exception ex) {
								LOGGER.warn(ex.getMessage(), ex);
							}
						}
						for (Iterator iterator = selected.iterator(); iterator
								.hasNext();) {
							Object o = iterator.next();
							try {
								o
										.getClass()
										.getMethod("setSegment", SegmentOracle.class)
										.invoke(o, new Object[] { segment });
								if (!indexListModel.contains(o)) {
									indexListModel.addElement(o);
								}
							} catch (Exception ex) {
							}
						}
					}
				}
			});

			JButton removeButton =
				new JButton(configuration.getIcon("REMOVE_ICON", 16));
			removeButton.setToolTipText(Messages
					.getString("SegmentPropertyDialogOracle.Remove"));
			removeButton
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent e) {
							for (int i = indexListModel.size() - 1; i >= 0; --i) {
								if (indexList.isSelectedIndex(i)) {
									Object o = indexListModel.elementAt(i);
									try {
										o
												.getClass()
												.getMethod("setSegment",
														SegmentOracle.class)
												.invoke(o, new Object[] { null });
										indexListModel.remove(i);
									} catch (Exception ex) {
										LOGGER.warn(ex.getMessage(), ex);
									}
								}
							}
						}
					});

			JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(addButton);
			toolBar.add(removeButton);

			toolBar.setPreferredSize(new Dimension(395, 34));
			indexes.add(toolBar);

			setObjectConstraints(getIndexLayout(), toolBar, 10, 12);
		}

		indexListModel = new DefaultListModel();
		indexList = new JList(indexListModel);
		indexList.addMouseListener(new IndexListMouseListener());

		JScrollPane indexScrollPane = new JScrollPane(indexList);
		indexScrollPane.setPreferredSize(new Dimension(395, 415));
		indexScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));

		indexes.add(indexScrollPane);

		setObjectConstraints(getIndexLayout(), indexScrollPane, 10, 47);
	}

	protected SpringLayout getIndexLayout() {
		return ((SpringLayout) indexes.getLayout());
	}
	
	private void initSnapshotsView() {
		snapshots = new JPanel(new SpringLayout());
		getPane().addTab(Messages
				.getString("SegmentPropertyDialogOracle.Snapshots"), snapshots);
		initSnapshots();
	}
	
	/**
	 * The same structure as initClusters, applied to the design's snapshots and the snapshot list
	 * model.
	 */
	private void initSnapshots(){
		if (isEditable()) {
			JButton addButton =
				new JButton(configuration.getIcon("ADD_ICON", 16));
			addButton.setToolTipText(Messages
					.getString("SegmentPropertyDialogOracle.ApplyToSnapshots"));
			addButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					List source = new ArrayList();
					List selected = new ArrayList();
					for (Iterator iterator = getStorageDesign().getSnapshotSet()
							.iterator(); iterator.hasNext();) {
						Object value = iterator.next();
						if (!snapshotListModel.contains(value)) {
							source.add(value);
						} else {
							selected.add(value);
						}
					}
					SelectObjectsDialog dialog = new SelectObjectsDialog(
							getAppView(),
							source,
							selected,
							Messages
									.getString("SegmentPropertyDialogOracle.SelectSnapshots"));
					if (dialog.showDialog()) {
						for (int i = snapshotListModel.size() - 1; i >= 0; --i) {
							Object o = snapshotListModel.elementAt(i);
							try {
								o
										.getClass()
										.getMethod("setSegment",
												SegmentOracle.class)
										.invoke(o, new Object[] { null });
								snapshotListModel.remove(i);
							} catch (Exception ex) {
								LOGGER.warn(ex.getMessage(), ex);
							}
						}
						for (Iterator iterator = selected.iterator(); iterator
								.hasNext();) {
							Object o = iterator.next();
							try {
								o
										.getClass()
										.getMethod("setSegment", SegmentOracle.class)
										.invoke(o, new Object[] { segment });
								if (!snapshotListModel.contains(o)) {
									snapshotListModel.addElement(o);
								}
							} catch (Exception ex) {
							}
						}
					}
				}
			});

			JButton removeButton =
				new JButton(configuration.getIcon("REMOVE_ICON", 16));
			removeButton.setToolTipText(Messages
					.getString("SegmentPropertyDialogOracle.Remove"));
			removeButton
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// Unlike the other remove handlers, this one takes the reflected
							// method name from Messages rather than a literal.
							for (int i = snapshotListModel.size() - 1; i >= 0; --i) {
								if (snapshotList.isSelectedIndex(i)) {
									Object o = snapshotListModel.elementAt(i);
									try {
										o
												.getClass()
												.getMethod(Messages.getString("SegmentPropertyDialogOraclev9i.41"),
														SegmentOracle.class)
												.invoke(o, new Object[] { null });
										snapshotListModel.remove(i);
									} catch (Exception ex) {
										LOGGER.warn(ex.getMessage(), ex);
									}
								}
							}
						}
					});

			JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
			toolBar.setFloatable(false);
			toolBar.add(addButton);
			toolBar.add(removeButton);

			toolBar.setPreferredSize(new Dimension(395, 34));
			snapshots.add(toolBar);

			setObjectConstraints(getSnapshotLayout(), toolBar, 10, 12);
		}

		snapshotListModel = new DefaultListModel();
		snapshotList = new JList(snapshotListModel);
		snapshotList.addMouseListener(new SnapshotListMouseListener());

		JScrollPane snapshotScrollPane = new JScrollPane(snapshotList);
		snapshotScrollPane.setPreferredSize(new Dimension(395, 415));
		snapshotScrollPane.setBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));

		snapshots.add(snapshotScrollPane);

		setObjectConstraints(getSnapshotLayout(), snapshotScrollPane, 10, 47);
	}

	protected SpringLayout getSnapshotLayout() {
		return ((SpringLayout) snapshots.getLayout());
	}
	
	/**
	 * Fills every widget from the segment, then fills each list with the design objects linked to
	 * it.
	 */
	@Override
	public void initProperties() {
		initCaption(segment.getName());
		tfName.setText(segment.getName());
		
		selectObject(cbTableSpace, segment.getTableSpace());
		
		ifPctFree.setValue(segment.getPCTFree());
		
		ifPctUsed.setValue(segment.getPCTUsed());
		
		ifInitrans.setValue(segment.getInitrans());
		
		ifMaxTrans.setValue(segment.getMaxTrans());
		
		ifSCInitialExtent.setValue(segment.getSCInitialExtent());
		
		ifSCNextExtent.setValue(segment.getSCNextExtent());
		
		ifSCMinExtents.setValue(segment.getSCMinExtents());
		
		tfSCMaxExtents.setText(segment.getSCMaxExtents());
		
		ifSCPctIncrease.setValue(segment.getSCPctIncrease());
		
		// Selects the segment's buffer pool in the combo box built from SegmentOracle's value
		// list.
		cbSCBufferPool.setSelectedItem(segment.getSCBufferPool());
		
		ifSCFreeLists.setValue(segment.getSCFreeLists());
		
		ifSCFreeListsGroups.setValue(segment.getSCFreelistGroups());
		
		// Links are matched by reference (==), not equals(). Each element is cast to the v9i type,
		// so any element of another type makes this throw ClassCastException.
		Object[] objects = getStorageDesign().getClusterSet().toArray();
		for(int i=0; i < objects.length; i++) {
			if(((ClusterOraclev9i)objects[i]).getSegment() == segment)
				clusterListModel.addElement(objects[i]);
		}
		
		objects = getStorageDesign().getTableProxySet().toArray();
		for(int i=0; i < objects.length; i++) {
			if(((TableProxyOraclev9i)objects[i]).getSegment() == segment)
				tableListModel.addElement(objects[i]);
		}
		
		objects = getStorageDesign().getIndexProxySet().toArray();
		for(int i=0; i < objects.length; i++) {
			if(((IndexProxyOraclev9i)objects[i]).getSegment() == segment)
				indexListModel.addElement(objects[i]);
		}
		
		objects = getStorageDesign().getSnapshotSet().toArray();
		for(int i=0; i < objects.length; i++) {
			if(((SnapshotOraclev9i)objects[i]).getSegment() == segment)
				snapshotListModel.addElement(objects[i]);
		}
		
		// Puts the segment's comment at the start of the comments view built in the constructor.
		getCommentsList().insert(segment.getComment(), 0);
	}

	@Override
	protected void setProperties() {		
		// Writes the widget values back into the segment. List links are not written here because
		// the add and remove handlers have already applied them.
		if (segment != null) {
			segment.setName(tfName.getText());

			// An empty or unexpected selection clears the tablespace to null instead of keeping
			// the old one.
			Object tableSpace = cbTableSpace.getSelectedItem();
			if (tableSpace instanceof TableSpaceOracle) {
				segment.setTableSpace((TableSpaceOracle) tableSpace);
			} else{
				segment.setTableSpace(null);
			}			
			
			segment.setPCTFree(ifPctFree.getIntValue());
			
			segment.setPCTUsed(ifPctUsed.getIntValue());
			
			segment.setInitrans(ifInitrans.getIntValue());
			
			segment.setMaxTrans(ifMaxTrans.getIntValue());
			
			segment.setSCInitialExtent(ifSCInitialExtent.getIntValue());
			
			segment.setSCNextExtent(ifSCNextExtent.getIntValue());
			
			segment.setSCMinExtents(ifSCMinExtents.getIntValue());
			
			segment.setSCMaxExtents(tfSCMaxExtents.getText());
			// Reads the value back after setting it, so the field shows whatever the segment now
			// holds.
			tfSCMaxExtents.setText(segment.getSCMaxExtents());
			
			segment.setSCPctIncrease(ifSCPctIncrease.getIntValue());
			
			// The cast assumes the combo box holds Strings; an item of another type throws
			// ClassCastException.
			segment.setSCBufferPool((String)cbSCBufferPool.getSelectedItem());
			
			segment.setSCFreeLists(ifSCFreeLists.getIntValue());
			
			segment.setSCFreelistGroups(ifSCFreeListsGroups.getIntValue());
		
			segment.setComment(getCommentsList().getText());
		}
	}
	
	/**
	 * Double-clicking a cluster opens its own property dialog. The same pattern is used by the
	 * table, index and snapshot listeners below.
	 */
	private class ClusterListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			// opens the cluster property dialog on double click
			if (e.getClickCount() == 2) {
			    // getSelectedValue returns null when nothing is selected, which the null check
			    // handles.
			    ClusterOraclev9i cluster = (ClusterOraclev9i)clusterList.getSelectedValue();
			    // isDialogVisible is checked so a second dialog is not opened for an object that
			    // is already being edited.
			    if (cluster != null && !cluster.isDialogVisible()) {
			    	// The application view comes from the segment's design, not from this dialog's
			    	// getAppView().
			    	ClusterPropertyDialogOraclev9i propDialog = 
			    		new ClusterPropertyDialogOraclev9i(segment.getDesign().getAppView(), 
			    										   getStorageDesign(), cluster);
			    	propDialog.show();
			    }
			}
		}
	}
	
	/**
	 * Opens the table proxy's property dialog when a table row is double-clicked and no dialog for
	 * it is already visible.
	 */
	private class TableListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			// opens the table property dialog on double click
			if (e.getClickCount() == 2) {
				TableProxyOraclev9i table = (TableProxyOraclev9i)tableList.getSelectedValue();
			    if (table != null && !table.isDialogVisible()) {
			    	TablePropertyDialogOraclev9i propDialog = 
			    		new TablePropertyDialogOraclev9i(segment.getDesign().getAppView(), 
			    										   getStorageDesign(), table);
			    	propDialog.show();
			    }
			}
		}
	}
	
	/**
	 * Opens the index proxy's property dialog when an index row is double-clicked and no dialog
	 * for it is already visible.
	 */
	private class IndexListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			// opens the index property dialog on double click
			if (e.getClickCount() == 2) {
				IndexProxyOraclev9i index = (IndexProxyOraclev9i)indexList.getSelectedValue();
			    if (index != null && !index.isDialogVisible()) {
			    	IndexPropertyDialogOraclev9i propDialog = 
			    		new IndexPropertyDialogOraclev9i(segment.getDesign().getAppView(), 
			    										   getStorageDesign(), index);
			    	propDialog.show();
			    }
			}
		}
	}
	
	/**
	 * Opens the snapshot's property dialog when a snapshot row is double-clicked and no dialog for
	 * it is already visible.
	 */
	private class SnapshotListMouseListener extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			// opens the snapshot property dialog on double click
			if (e.getClickCount() == 2) {
				SnapshotOraclev9i snapshot = (SnapshotOraclev9i)snapshotList.getSelectedValue();
			    if (snapshot != null && !snapshot.isDialogVisible()) {
			    	SnapshotPropertyDialogOraclev9i propDialog = 
			    		new SnapshotPropertyDialogOraclev9i(segment.getDesign().getAppView(), 
			    										   getStorageDesign(), snapshot);
			    	propDialog.show();
			    }
			}
		}
	}
	
}
