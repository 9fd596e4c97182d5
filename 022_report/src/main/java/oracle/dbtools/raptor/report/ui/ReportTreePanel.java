/*
 * Builds the report editor panel: a tree of report nodes on the left and, on the right, the
 * options panel for whichever node is selected. At construction the master DisplayModel and each
 * child model are spread into option objects, one per node type. These are kept in a ReportInfo
 * for the master and in a name-keyed map of ReportInfo objects for the children, and panels not
 * filled then are created lazily on first selection. Selecting a node first commits any name edit
 * made in the previously selected name panel, then swaps the right-hand panel. getModel reverses
 * the process by reading the panels back into a new DisplayModel with its children in tree order,
 * and the test buttons run that model in a dialog on a cached connection. The tree, master info,
 * children map and children node are static, so every instance shares them and a later
 * construction or deallocate replaces them for all callers.
 */
package oracle.dbtools.raptor.report.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.display.DisplayPanel;
import oracle.dbtools.raptor.controls.display.DisplayRegistry;
import oracle.dbtools.raptor.controls.display.IDisplayDetail;
import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.report.pdf.IPDFOptions;
import oracle.dbtools.raptor.report.pdf.PDFBlobPanel;
import oracle.dbtools.raptor.report.pdf.PDFCellLayoutPanel;
import oracle.dbtools.raptor.report.pdf.PDFColumnLayoutPanel;
import oracle.dbtools.raptor.report.pdf.PDFDocumentPropertiesPanel;
import oracle.dbtools.raptor.report.pdf.PDFHeaderFooterPanel;
import oracle.dbtools.raptor.report.pdf.PDFPageSetupPanel;
import oracle.dbtools.raptor.report.pdf.PDFSecurityPanel;
import oracle.dbtools.raptor.report.pdf.PDFTableLayoutPanel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.javatools.db.DBException;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Registers itself as the tree's selection listener, so every selection change of the tree runs
 * valueChanged.
 */
public class ReportTreePanel extends JPanel implements TreeSelectionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Connection name reused by every test run of this panel; showTest fills it on its first call.
	 */
	private String _dbName;

	private DisplayModel _model;
	/**
	 * Report path stored by setPath and copied only into the master model that getModel builds.
	 */
	private String _path;
	private DefaultMutableTreeNode _rootNode;
	/**
	 * Static, so each new panel's createReportTreePane replaces it, and the static child add and
	 * remove helpers read it.
	 */
	private static JTree _reportTree = null;
	private ReportOptionsPanel _reportOptions;
	/**
	 * Info of the last selected node; valueChanged reads it to commit a pending name edit before
	 * switching panels.
	 */
	private ReportNodeInfo _prevNodeInfo = null;

	// Info objects of the master report and of each child report.
	// The children map key is the report name, the value its ReportInfo object
	private static ReportInfo _masterReportInfo = null;
	/**
	 * Keyed by the child report name shown in the tree; processNameChange rekeys an entry when its
	 * child is renamed.
	 */
	private static HashMap<String, ReportInfo> _childrenMapRptInfo = null;
	/**
	 * The tree node holding one node per child report; getChildNames, addChildToReport and
	 * removeChildFromReport all work on its children.
	 */
	private static DefaultMutableTreeNode _childNode = null;

	/**
	 * The call order matters: init builds the master info, the children map and the tree,
	 * populateChildren then reads the map entries that tree building added, and setupListeners
	 * needs the master Sql panel made in init.
	 */
	public ReportTreePanel(DisplayModel model) {
		this._model = model;
		init();
		populateMaster();
		populateChildren();
		setupListeners();
	}

	public void setPath(String path) {
		this._path = path;
	}

	private void init() {
		_reportTree = null;

		// Without a model the master info is named "MasterReport", and populateMaster and
		// populateChildren later return at once.
		String masterReportName = (this._model != null) ? this._model.getName() : "MasterReport";

		// master report name is part of the _masterReportInfo object
		_masterReportInfo = new ReportInfo(masterReportName);

		// The name, SQL and drill-down panels are made here even when the model is null, because
		// the options side opens on the name panel and setupListeners needs the SQL panel.
		Object obj = createObject("MasterReport");
		assignValues(obj, this._model);
		_masterReportInfo.addObject("MasterReport", obj);

		Object sqlObj = createObject("Sql");
		assignValues(sqlObj, this._model);
		_masterReportInfo.addObject("Sql", sqlObj);

		Object drillDownObj = createObject("DrillDown");
		assignValues(drillDownObj, this._model);
		_masterReportInfo.addObject("DrillDown", drillDownObj);

		StringBuffer title = new StringBuffer();
		title.append(ReportConstants.ROOT_NODE_NAME).append(" - ").append(masterReportName);

		// A fresh map is created before the tree is built, so createReportNodes fills this panel's
		// own map.
		_childrenMapRptInfo = new HashMap<String, ReportInfo>();

		this.setPreferredSize(new Dimension(575, 425));

		// createReportTreePane also switches this panel to BorderLayout, which must happen before
		// the split pane is added with the CENTER constraint below.
		JScrollPane treePane = createReportTreePane();

		// The options side opens on the master name panel, matching the root node that
		// createReportTreePane selects.
		this._reportOptions = new ReportOptionsPanel(title.toString(), getPanel(obj));
		JScrollPane optionsPanel = new JScrollPane(this._reportOptions);
		optionsPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		// Put the report tree and options panels into a split pane.
		JSplitPane sep = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, optionsPanel);
		// For a horizontal split the top and bottom components are the left and right sides, so
		// the tree sits left and the options right, with the divider 150 pixels from the left.
		sep.setTopComponent(treePane);
		sep.setBottomComponent(optionsPanel);
		sep.setOneTouchExpandable(false);
		sep.setDividerSize(3);
		sep.setDividerLocation(150);

		this.add(sep, BorderLayout.CENTER);
		this.repaint();
	}

	private JScrollPane createReportTreePane() {
		// The root has type "MasterReport" and its info becomes the previous node, so the first
		// selection change commits any edit to the master name.
		_rootNode = new DefaultMutableTreeNode(new ReportNodeInfo(ReportConstants.ROOT_NODE_NAME,
				"MasterReport"));

		// save the root node info
		_prevNodeInfo = (ReportNodeInfo) _rootNode.getUserObject();

		createReportNodes();

		DefaultTreeModel treeModel = new DefaultTreeModel(_rootNode);
		_reportTree = new JTree(treeModel);
		_reportTree.setCellRenderer(new ReportCellRenderer());

		JScrollPane treePane = new JScrollPane(_reportTree);
		treePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		treePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		_reportTree.setShowsRootHandles(true);
		_reportTree.setRootVisible(true);

		TreeSelectionModel tsm = _reportTree.getSelectionModel();
		tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The root is selected before this panel is added as listener below, so no valueChanged or
		// name processing runs during construction.
		_reportTree.setSelectionPath(new TreePath(this._rootNode.getPath()));

		Color bg = _reportTree.getBackground();
		treePane.setBackground(bg);
		treePane.getViewport().setBackground(bg);

		_reportTree.addTreeSelectionListener(this);

		this.setLayout(new BorderLayout());

		return treePane;
	}

	/**
	 * Adds one top-level node per ROOT_CHILD_NODES constant in declaration order. The CHILD_NODE
	 * node gets one node per child model, each with its own sub-nodes, and the PDF_NODE node gets
	 * the PDF option nodes. Each child model also gets a ReportInfo flagged as a child under its
	 * name. Two children with the same name get two tree nodes but share one map entry, the later
	 * one.
	 */
	private void createReportNodes() {
		DefaultMutableTreeNode childNode = null;

		for (ReportConstants.ROOT_CHILD_NODES child : ReportConstants.ROOT_CHILD_NODES.values()) {

			ReportNodeInfo nodeInfo = new ReportNodeInfo(child.getName(), child.getType());
			childNode = new DefaultMutableTreeNode(nodeInfo);

			switch (child) {
			case CHILD_NODE:
				// add children report nodes
				if ((this._model != null) && (this._model.hasChildren())) {
					List<DisplayModel> children = null;

					DefaultMutableTreeNode grandChildNode = null;

					children = this._model.getChildren();

					if (_childrenMapRptInfo == null)
						_childrenMapRptInfo = new HashMap<String, ReportInfo>();

					String childName = null;
					ReportNodeInfo grandChildNodeInfo = null;
					ReportInfo childRptInfo = null;

					for (DisplayModel child_report : children) {
						childName = child_report.getName();
						grandChildNodeInfo = new ReportNodeInfo(childName, "ChildReport");
						grandChildNode = new DefaultMutableTreeNode(grandChildNodeInfo);

						ReportUtils.createChildNodes(grandChildNode);

						childNode.add(grandChildNode);

						// add child report info to the map
						childRptInfo = new ReportInfo(childName);
						childRptInfo.setIsChild(true);

						_childrenMapRptInfo.put(childName, childRptInfo);
					}
				}
				break;

			case PDF_NODE:
				ReportUtils.createPDFNodes(childNode);
				break;

			default:
				break;
			}

			_rootNode.add(childNode);
		}

		// getNextNode walks depth first, so two steps from the root reach the second top-level
		// node only when the first top-level node has no children; the children node is expected
		// to be that second node.
		_childNode = _rootNode.getNextNode().getNextNode();
	}

	/**
	 * Each call adds another pair of listeners; the constructor calls it once. Argument 1 tests
	 * the regular SQL text and 2 tests the large editor's text.
	 */
	public void setupListeners() {
		ReportSQLPanel reportSQLPanel = getMasterReportSQLPanel();

		reportSQLPanel.getTestReportButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// test with the sql of the regular sql panel
				displayTestReportDialog(1);
			}
		});

		reportSQLPanel.getLargeEditorTestReportButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// test with the sql of the large sql editor
				displayTestReportDialog(2);
			}
		});
	}

	/**
	 * Create the option object for each master report node type.
	 */
	private void populateMaster() {
		if (this._model == null)
			return;

		ReportConstants.ROOT_CHILD_NODES[] children = ReportConstants.ROOT_CHILD_NODES.values();
		// For each top-level node type an object is made and filled from the master model;
		// createObject returns null for types it does not know, and that null is stored as well.
		for (ReportConstants.ROOT_CHILD_NODES child : children) {
			String nodeType = child.getType();
			
			Object obj = createObject(nodeType);
			assignValues(obj, this._model);
			this._masterReportInfo.addObject(nodeType, obj);
		}

		// The style-specific property panel and the PDF panels come last; the PDF panels all draw
		// on the master's options, which getPDFOptions loads on first use.
		populateProperty(this._model, this._masterReportInfo);
		populatePDF(this._model, this._masterReportInfo);
	}

	/**
	 * Builds each child's option objects from its own DisplayModel into the ReportInfo that
	 * createReportNodes stored under the child's name, so the map must be filled before this runs.
	 */
	private void populateChildren() {
		if ((this._model == null) || (this._model.getChildren() == null))
			return;

		List<DisplayModel> children = this._model.getChildren();
		ReportInfo reportInfo = null;
		Object obj = null;

		String tmpName = null;
		for (DisplayModel child : children) {
			tmpName = child.getName();

			if (this._childrenMapRptInfo.containsKey(tmpName))
				reportInfo = this._childrenMapRptInfo.get(tmpName);

			// The child's name panel is filled from the child model, giving it the child's name,
			// description and tool tip.
			obj = createObject("ChildReport", true);
			assignValues(obj, child, true, child.getName(), "ChildReport", tmpName);
			reportInfo.addObject("ChildReport", obj);

			ReportConstants.CHILD_CHILD_NODES[] child_nodes = ReportConstants.CHILD_CHILD_NODES.values();
			String nodeType;
			// Each child sub-node type gets its own object; isChild true makes createObject build
			// a child SQL panel.
			for (ReportConstants.CHILD_CHILD_NODES child_node : child_nodes) {
				nodeType = child_node.getType();

				obj = createObject(nodeType, true);
				assignValues(obj, child, true, child_node.getName(), nodeType, tmpName);
				reportInfo.addObject(nodeType, obj);
			}

			populateProperty(child, reportInfo);
			// Passing the child's name makes getPDFOptions load and cache the options in that
			// child's ReportInfo rather than in the master's.
			populatePDF(child, reportInfo, tmpName);
		}
	}

	private void populateProperty(DisplayModel model, ReportInfo reportInfo) {
		String nodeType = model.getStyle();
		// Only Table, Chart and Gauge get a property object, keyed by the style itself; the detail
		// object takes the model's extension values because the node type passed equals the style.
		if (nodeType.equals("Table") || nodeType.equals("Chart") || nodeType.equals("Gauge")) {
			// create the correct property object depending on the style
			Object obj = createObject(nodeType);
			assignValues(obj, model, reportInfo.isChild(), null, nodeType, null);
			reportInfo.addObject(nodeType, obj);
		}
	}

	private void populatePDF(DisplayModel model, ReportInfo reportInfo) {
		populatePDF(model, reportInfo, null);
	}

	/**
	 * Makes one object per PDF_CHILD_NODES type; with isChild false the master's options are used,
	 * otherwise childName selects that child's cached options.
	 */
	private void populatePDF(DisplayModel model, ReportInfo reportInfo, String childName) {
		String pdf_nodeType;
		Object obj = null;

		ReportConstants.PDF_CHILD_NODES[] pdf_child_nodes = ReportConstants.PDF_CHILD_NODES.values();

		for (ReportConstants.PDF_CHILD_NODES pdf_child_node : pdf_child_nodes) {
			pdf_nodeType = pdf_child_node.getType();
			obj = createObject(pdf_nodeType);

			assignValues(obj, model, reportInfo.isChild(), null, pdf_nodeType, childName);
			reportInfo.addObject(pdf_nodeType, obj);
		}
	}

	/**
	 * Any value other than 1 reads the large editor. Missing or empty SQL shows an error and
	 * stops; otherwise the whole report, children included, is rebuilt from the panels with this
	 * SQL in place of the master's, and then shown.
	 */
	public void displayTestReportDialog(int fromDialog) {
		DisplayModel model = null;

		// Get the correct sql and then do the test
		String sql = (fromDialog == 1) ? getMasterReportSQLPanel().getSql() : getMasterReportSQLPanel().getSqlFromLargeEditor();

		if ((sql == null) || sql.isEmpty()) {
			MessageDialog.error(this, ReportArb.getString("TEST_REPORT_ERROR_SQL_MISSING"), ReportArb.getString("TEST_REPORT_ERROR_TITLE"), null);
		} else {
			model = getModel(sql);

			showTest(model);
		}
	}

	/**
	 * Show report for the given model in dialog
	 */
	public void showTest(DisplayModel model) {
		// Use the same connection until changed
		if (_dbName == null) {
			// ReportUtils supplies the connection name on the first test, and later tests reuse
			// it.
			_dbName = ReportUtils.getNewConnection();
		}

		try {
			// The connection is requested so that it opens; a DBException is ignored and the
			// isConnectionOpen check below decides, so a failed connection shows nothing.
			Connections.getInstance().getConnection(_dbName);
		} catch (DBException ex) {
		}

		if ((_dbName != null) && Connections.getInstance().isConnectionOpen(_dbName)) {
			model.setConnName(_dbName);

			// Show table in scrollable pane
			DisplayPanel displayPanel = new DisplayPanel(model);
			// The panel asks for bind values on its next run, and the refresh right after is that
			// run.
			displayPanel.promptForBindsOnNextRun(true);
			displayPanel.refresh(true);

			// fixed dialog size
			Dimension pref = new Dimension(400, 400);

			int helpButton = 16;

			// show control in JEWT dialog
			try {
				// Any exception from building or running the dialog is swallowed, and the display
				// panel is still closed afterwards.
				JEWTDialog dialog = OnePageWizardDialogFactory.createJEWTDialog(displayPanel, null,
						   		    ReportArb.getString("TEST_REPORT_TITLE"), helpButton);
				dialog.setPreferredSize(pref);
				dialog.setSize(pref);
				dialog.setLocation(300, 20);
				dialog.runDialog();
			} catch (Exception e) {
				// on exception just prevent exit
			}

			// clean up
			displayPanel.close();
		}
	}

	/**
	 * Builds the model from the panels' current state, using the master SQL panel's own text.
	 */
	public DisplayModel getModel() {
		return getModel(null);
	}

	/**
	 * The master is built first, then each child in tree order; the child list is always set, and
	 * it is empty when there are no children.
	 */
	public DisplayModel getModel(String masterSql) {
		ReportInfo reportInfo = null;
		String nodeKey = "MasterReport";

		DisplayModel displayModel = null;
		DisplayModel childModel = null;
		List<DisplayModel> children = null;

		displayModel = createDisplayModelFromReportInfo(this._masterReportInfo, nodeKey, masterSql);

		reportInfo = null;
		nodeKey = "ChildReport";

		children = new ArrayList<DisplayModel>();

		ArrayList<String> child_names = getChildNames();
		// Children are built in tree order from getChildNames, not in map order. A name missing
		// from the map is logged and skipped.
		for (String childName : child_names) {
			reportInfo = this._childrenMapRptInfo.get(childName);

			if (reportInfo == null) {
				System.out.println("getModel(), the childNameKey is null in _childrenMapRptInfo for child: " + childName);
				continue;
			}

			childModel = createDisplayModelFromReportInfo(reportInfo, nodeKey, masterSql);
			children.add(childModel);
		}

		displayModel.setChildren(children);

		return displayModel;
	}

	/**
	 * nodeKey names the entry holding the report's name panel, "MasterReport" or "ChildReport";
	 * that panel and the "Sql" panel are cast and used without null checks, so both must be
	 * present.
	 */
	private DisplayModel createDisplayModelFromReportInfo(ReportInfo reportInfo, String nodeKey, String masterSql) {
		DisplayModel childModel;
		Query query;
		ReportNamePanel namePanel = (ReportNamePanel) reportInfo.getObject(nodeKey);
		childModel = new DisplayModel(namePanel.getName(), namePanel.getDesc(), "true", namePanel.getTip());
		ReportSQLPanel sqlPanel = (ReportSQLPanel) reportInfo.getObject("Sql");
		childModel.setStyle(sqlPanel.getStyle());
		
		query = new Query();
		String sql = null;

		// Only the master model gets binds, drill-down ID and actions, and the path; a child model
		// carries just its SQL. Windows line ends become plain newlines, so "a\r\nb" turns into
		// "a\nb".
		if (nodeKey.equalsIgnoreCase("MasterReport")) {
			// if masterSql is null, read the master report SQL from the
			// sql panel. For testing, masterSql is passed with the SQL of
			// either the regular sql panel or the large sql editor
			if (masterSql == null) 
				sql = sqlPanel.getSql().replaceAll("\r\n", "\n");
			else
				sql = masterSql.replaceAll("\r\n", "\n");
			
			query.setSql(sql);
			if (getBindPanel() != null)
				query.setBinds(getBindPanel().getBinds());

			if (getAdvPanel() != null) {
				childModel.setID(getAdvPanel().getId());
				childModel.setActions(getAdvPanel().getActions());
			}

			childModel.setPath(_path);
		}

		else
			query.setSql(sqlPanel.getSql().replaceAll("\r\n", "\n"));

		List<Query> queries = new ArrayList<Query>();
		queries.add(query);
		childModel.setQueries(queries);

		IDisplayDetail detailPanel = null;

		try {
			// A stored Table, Chart or Gauge panel matching the style is preferred, and the
			// registry's panel is asked only when none was made. Any exception here is ignored and
			// the model is returned without extension values.
			if (DisplayRegistry.hasDetails(sqlPanel.getStyle())) {
				if (sqlPanel.getStyle().equals("Table"))
					detailPanel = (IDisplayDetail) reportInfo.getObject("Table");
				else if (sqlPanel.getStyle().equals("Chart"))
					detailPanel = (IDisplayDetail) reportInfo.getObject("Chart");
				else if (sqlPanel.getStyle().equals("Gauge"))
					detailPanel = (IDisplayDetail) reportInfo.getObject("Gauge");

				if (detailPanel == null)
					detailPanel = DisplayRegistry.getDetailPanel(sqlPanel.getStyle());

				if (detailPanel != null)
					childModel.setExtValues(detailPanel.getValues());
			}

		} catch (Exception e) {
		}

		// The PDF options come from the last PDF panel found; see getAllPDFFormatOptions.
		childModel.setPDFFormatOptions(getAllPDFFormatOptions(reportInfo));
		return childModel;

	}

	/**
	 * Returns a PDFFormatOptions object that contains all PDF options for the given ReportInfo object.
	 *
	 */
	private PDFFormatOptions getAllPDFFormatOptions(ReportInfo reportInfo) {
		PDFFormatOptions pdfFormatOptions = null;

		Object obj = reportInfo.getObject("Pdf");

		if (obj != null)
			pdfFormatOptions = ((IPDFOptions) obj).getPDFFormatOptions();

		// Each non-null panel overwrites the result, so the last PDF_CHILD_NODES type present
		// wins, then the "Pdf" panel, else null. With a "Pdf" panel and one child type present,
		// the child type's options are returned.
		ReportConstants.PDF_CHILD_NODES[] pdf_child_nodes = ReportConstants.PDF_CHILD_NODES.values();

		for (ReportConstants.PDF_CHILD_NODES pdf_child_node : pdf_child_nodes) {
			obj = reportInfo.getObject(pdf_child_node.getType());

			if (obj != null)
				pdfFormatOptions = ((IPDFOptions) obj).getPDFFormatOptions();
		}

		return pdfFormatOptions;
	}

	/**
	 * These getters return null when no master info exists, before construction or after
	 * deallocate, and otherwise whatever is stored under the key, which may itself be null.
	 */
	public AdvancedPanel getAdvPanel() {
		if (this._masterReportInfo == null)
			return null;

		return (AdvancedPanel) this._masterReportInfo.getObject("DrillDown");
	}

	public BindPanel getBindPanel() {
		if (this._masterReportInfo == null)
			return null;

		return (BindPanel) this._masterReportInfo.getObject("Bind");
	}

	public ReportSQLPanel getMasterReportSQLPanel() {
		if (this._masterReportInfo == null)
			return null;

		return (ReportSQLPanel) this._masterReportInfo.getObject("Sql");
	}

	/**
	 * Validate PDF security property passwords for master and children reports.
	 * if any errors, add error messages to an error string buffer.
	 * 
	 */
	public String validateSecurityPasswords() {
		// An empty result means every security panel found accepted its passwords. Each failure
		// adds a heading naming the report, the panel's message and a blank line. Children are
		// checked in tree order, and a child with no map entry or no security panel is skipped.
		StringBuffer errMsg = new StringBuffer();

		PDFSecurityPanel securityPanel = (PDFSecurityPanel) this._masterReportInfo.getObject("PdfSecurity");
		if (securityPanel != null) {
			if (securityPanel.validatePassword() == false) {
				errMsg.append(ReportArb.format("SECURITY_MASTER_REPORT", getMasterReportName())).append("\n");
				errMsg.append(securityPanel.getErrorMessage()).append("\n\n");
			}
		}

		// iterate over child panels
		ArrayList<String> childNames = getChildNames();

		ReportInfo reportInfo = null;
		for (String childName : childNames) {
			reportInfo = this._childrenMapRptInfo.get(childName);

			if (reportInfo == null)
				continue;

			securityPanel = (PDFSecurityPanel) reportInfo.getObject("PdfSecurity");

			if (securityPanel != null) {
				if (securityPanel.validatePassword() == false) {
					errMsg.append(ReportArb.format("SECURITY_CHILD_REPORT", reportInfo.getName())).append("\n");
					errMsg.append(securityPanel.getErrorMessage()).append("\n\n");
				}
			}
		}

		return errMsg.toString();
	}

	public void valueChanged(TreeSelectionEvent e) {
		// A cleared selection returns here and keeps the previous node unchanged.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) _reportTree.getLastSelectedPathComponent();
		if (node == null) {
			// Nothing is selected.
			return;
		}

		TreePath newPath = _reportTree.getSelectionPath();

		ReportNodeInfo nodeInfo = (ReportNodeInfo) node.getUserObject();

		ReportNodeInfo parentInfo = null;
		ReportNodeInfo childInfo = null;
		StringBuffer title = new StringBuffer();
		// The name edit is committed before the new panel is chosen, so a renamed child is already
		// rekeyed in the map and the title below shows the new name.
		String masterReportName = null;

		// process a report name change made in the previously selected name panel.
		if (_prevNodeInfo.getType().equalsIgnoreCase("MasterReport") || _prevNodeInfo.getType().equalsIgnoreCase("ChildReport"))
			processNameChange(_prevNodeInfo);

		// get the parent node info
		if (node.getParent() != null)
			parentInfo = (ReportNodeInfo) ((DefaultMutableTreeNode) node.getParent()).getUserObject();

		JPanel reportOptionsPanel = null;
		
		// is a child report node or one of its selectable nodes selected (Sql, Bind, DrillDown, etc)?
		if (((parentInfo != null) && (node.getLevel() == 2) && (parentInfo.getType().equals("Child"))) || (node.getLevel() > 2)) {
			// Path component 2 is the child report node on this branch: for the path root, the
			// Child-typed node, EMP, Sql, component 2 is EMP, and its name keys the map.
			childInfo = (ReportNodeInfo) ((DefaultMutableTreeNode) newPath.getPathComponent(2)).getUserObject();

			// Child report node is selected
			reportOptionsPanel = getChildPanel(nodeInfo.getName(), nodeInfo.getType(), childInfo.getName());
			masterReportName = childInfo.getName();

			// Construct panel title
			if (nodeInfo.getType().equals("ChildReport"))
				title.append(ReportArb.getString("CHILD_REPORT_NODE"));
			else
				title.append(nodeInfo.getName());

		} else {
			// master report is selected
			reportOptionsPanel = getMasterPanel(nodeInfo.getName(), nodeInfo.getType());
			// The master title uses the master info's name, which processNameChange keeps in step
			// with the name panel.
			masterReportName = _masterReportInfo.getName();

			title.append(nodeInfo.getName());
		}

		if ((masterReportName != null) && (!masterReportName.isEmpty()))
			title.append(" - ").append(masterReportName);

		displayReportOptions(title.toString(), reportOptionsPanel);

		// Stored only after the panel swap, so the next change commits edits made in the panel
		// shown now.
		_prevNodeInfo = nodeInfo;
	}

	private Object createObject(String nodeType) {
		return createObject(nodeType, false);
	}

	/**
	 * Matches the type case-insensitively, and isChild affects only the SQL panel. ReportType,
	 * PdfColumnSize, PdfColumnAlias, any unlisted type and any exception (which is printed) give
	 * null. Table, Chart and Gauge panels come from DisplayRegistry.
	 */
	private Object createObject(String nodeType, boolean isChild) {
		Object obj = null;

		try {
			if (nodeType.equalsIgnoreCase("MasterReport"))
				obj = new ReportNamePanel();

			else if (nodeType.equalsIgnoreCase("Sql"))
				obj = new ReportSQLPanel(isChild);

			else if (nodeType.equalsIgnoreCase("Child"))
				obj = new ReportChildPanel();

			else if (nodeType.equalsIgnoreCase("ChildReport"))
				obj = new ReportNamePanel();

			else if (nodeType.equalsIgnoreCase("Bind"))
				obj = new BindPanel();

			else if (nodeType.equalsIgnoreCase("DrillDown"))
				obj = new AdvancedPanel();

			else if (nodeType.equalsIgnoreCase("ReportType"))
				obj = null;

			else if (nodeType.equalsIgnoreCase("Table"))
				obj = DisplayRegistry.getDetailPanel("Table");

			else if (nodeType.equalsIgnoreCase("Chart"))
				obj = DisplayRegistry.getDetailPanel("Chart");

			else if (nodeType.equalsIgnoreCase("Gauge"))
				obj = DisplayRegistry.getDetailPanel("Gauge");

			else if (nodeType.equalsIgnoreCase("Pdf"))
				obj = new PDFDocumentPropertiesPanel();

			else if (nodeType.equalsIgnoreCase("PdfBlob"))
				obj = new PDFBlobPanel();

			else if (nodeType.equalsIgnoreCase("PdfColumn")) {
				obj = new PDFColumnLayoutPanel();
			}

			else if (nodeType.equalsIgnoreCase("PdfCell")) {
				obj = new PDFCellLayoutPanel();
			}

			else if (nodeType.equalsIgnoreCase("PdfColumnSize")) {
				obj = null;
			} else if (nodeType.equalsIgnoreCase("PdfColumnAlias")) {
				obj = null;
			} else if (nodeType.equalsIgnoreCase("PdfTable")) {
				obj = new PDFTableLayoutPanel();
			} else if (nodeType.equalsIgnoreCase("PdfHeaderFooter")) {
				obj = new PDFHeaderFooterPanel();
			} else if (nodeType.equalsIgnoreCase("PdfSecurity")) {
				obj = new PDFSecurityPanel();
			} else if (nodeType.equalsIgnoreCase("PdfPageSetup")) {
				obj = new PDFPageSetupPanel();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return obj;
	}

	/**
	 * A "Property" node resolves to the master SQL panel's current style, so a Chart style shows
	 * the Chart panel. A missing object is created, filled from the master model and stored even
	 * when null, so a null is tried again on the next selection.
	 */
	private JPanel getMasterPanel(String title, String nodeType) {
		JPanel panel = null;
		String tmpType = nodeType;

		if (this._masterReportInfo != null) {
			if (tmpType.equals("Property")) {
				tmpType = getMasterReportStyle();
			}

			Object obj = this._masterReportInfo.getObject(tmpType);

			if (obj == null) {
				obj = createObject(tmpType);

				if (obj != null)
					assignValues(obj, this._model, false, title, tmpType, null);

				this._masterReportInfo.addObject(tmpType, obj);

				panel = getPanel(obj);
			} else
				panel = getPanel(obj);
		}

		return panel;
	}

	/**
	 * Returns null for a name not in the map. Objects made here get a null model, so a name panel
	 * shows the node title with an empty description and tip, SQL, bind and drill-down panels keep
	 * their defaults, and PDF panels take the child's cached options. Without a SQL panel a
	 * "Property" node falls back to Table.
	 */
	private JPanel getChildPanel(String title, String nodeType, String childName) {
		JPanel panel = null;
		String tmpType = nodeType;

		if ((this._childrenMapRptInfo != null) && this._childrenMapRptInfo.containsKey(childName)) {
			ReportInfo reportInfo = this._childrenMapRptInfo.get(childName);

			if (tmpType.equals("Property")) {
				ReportSQLPanel sqlPanel = (ReportSQLPanel) reportInfo.getObject("Sql");

				// if no sql panel yet, then default to table object
				if (sqlPanel == null)
					tmpType = "Table";
				else {
					tmpType = sqlPanel.getStyle();
				}
			}

			Object obj = reportInfo.getObject(tmpType);

			if (obj == null) {
				obj = createObject(tmpType, true);

				if (obj != null)
					assignValues(obj, null, true, title, tmpType, childName);

				reportInfo.addObject(tmpType, obj);

				panel = getPanel(obj);
			} else
				panel = getPanel(obj);
		}

		return panel;
	}

	private void assignValues(Object obj, DisplayModel model) {
		assignValues(obj, model, false, null, null, null);
	}

	/**
	 * Dispatches on the object's runtime type and stops at the first match; a null object matches
	 * nothing. Extension values enter a detail panel only when the model's style equals nodeType,
	 * so a Table-style model leaves a Chart panel unfilled. PDF panels are filled even when model
	 * is null.
	 */
	private void assignValues(Object obj, DisplayModel model, boolean isChild, String title, String nodeType, String childName) {
		if (obj instanceof ReportNamePanel) {
			if (model != null)
				((ReportNamePanel) obj).setInfo(model.getName(), model.getDescription(), model.getToolTip());
			else
				((ReportNamePanel) obj).setInfo(title, "", "");
		}

		else if (obj instanceof ReportSQLPanel) {
			if (model != null)
				((ReportSQLPanel) obj).setInfo(model.getName(), model.getQuery().getSql(), model.getStyle());
		}

		else if (obj instanceof ReportChildPanel)
			((ReportChildPanel) obj).setChildNames(getChildNames());

		else if (obj instanceof BindPanel) {
			if (model != null)
				((BindPanel) obj).setBinds(model.getQuery().getReportBinds());
		}

		else if (obj instanceof AdvancedPanel) {
			if (model != null)
				((AdvancedPanel) obj).setModel(model);
		} else if (obj instanceof IDisplayDetail) {
			if ((model != null) && (model.getExtValues() != null) && (!model.getExtValues().isEmpty())) {
				if (model.getStyle().equals("Table") && (nodeType.equals("Table")))
					((IDisplayDetail) obj).setValues(model.getExtValues());
				else if (model.getStyle().equals("Chart") && (nodeType.equals("Chart")))
					((IDisplayDetail) obj).setValues(model.getExtValues());
				else if (model.getStyle().equals("Gauge") && (nodeType.equals("Gauge")))
					((IDisplayDetail) obj).setValues(model.getExtValues());
			}
		}

		else if (obj instanceof IPDFOptions) {
			((IPDFOptions) obj).assignPDFFormatValues(getPDFOptions(model, isChild, childName));
		}
	}

	/**
	 * retrieve the JPanel that is within the given object
	 * 
	 */
	private JPanel getPanel(Object obj) {
		if (obj == null)
			return null;

		JPanel panel = null;

		// Detail and PDF objects are checked before the plain JPanel case; a SQL panel also
		// updates its master info each time it is shown, and anything else is logged and yields
		// null.
		if (obj instanceof IDisplayDetail)
			panel = (JPanel) obj;

		else if (obj instanceof IPDFOptions) {
			panel = ((IPDFOptions) obj).getPanel();
		}

		else if (obj instanceof ReportSQLPanel) {
			((ReportSQLPanel) obj).updateMasterInfo();
			panel = (JPanel) obj;
		}

		else if (obj instanceof JPanel)
			panel = (JPanel) obj;

		else {
			System.out.println("Object is unknown...");
		}
		return panel;
	}

	/**
	 * Process the name change for master report and child reports
	 */
	private void processNameChange(ReportNodeInfo prevNodeInfo) {
		// A child's name is read from its name panel and, when it differs, written to the
		// ReportInfo, to the tree node's info and to the map key; renaming onto a name another
		// child already uses replaces that child's map entry.
		ReportInfo reportInfo = null;

		if (prevNodeInfo.getType().equals("MasterReport")) {
			ReportNamePanel namePanel = (ReportNamePanel) this._masterReportInfo.getObject("MasterReport");
			String panelMasterReportName = namePanel.getName();

			if (!panelMasterReportName.equals(this._masterReportInfo.getName()))
				this._masterReportInfo.setName(panelMasterReportName);

		} else if (prevNodeInfo.getType().equals("ChildReport")) {
			reportInfo = this._childrenMapRptInfo.get(prevNodeInfo.getName());

			ReportNamePanel namePanel = (ReportNamePanel) reportInfo.getObject("ChildReport");
			String newName = namePanel.getName();
			if (!newName.equals(reportInfo.getName())) {
				String oldName = reportInfo.getName();
				reportInfo.setName(newName);
				prevNodeInfo.setName(newName);

				this._childrenMapRptInfo.remove(oldName);
				this._childrenMapRptInfo.put(newName, reportInfo);
			}
		}
	}

	/**
	 * Retrieve the PDFFormatOptions
	 * 
	 */
	private PDFFormatOptions getPDFOptions(DisplayModel model, boolean isChild, String childName) {
		// load pdf options object for the first time, if needed
		ReportInfo reportInfo = null;
		// Options load once per report, from the model's own options or else the PDFConfig
		// preferences; later calls return what the ReportInfo holds. A child name not in the map
		// gives null.
		PDFFormatOptions pdfFormatOptions = null;

		if (isChild) {
			if (this._childrenMapRptInfo.containsKey(childName)) {
				reportInfo = this._childrenMapRptInfo.get(childName);

				// if pdf options for given child is null, then
				// load pdf object from model or from config
				if (reportInfo.getPDFOptions() == null) {
					if (model != null)
						pdfFormatOptions = model.getPDFFormatOptions();

					if (pdfFormatOptions == null) {
						PDFConfig pdfconfig = new PDFConfig();
						pdfFormatOptions = pdfconfig.getPDFPreferences();
					}

					// set the default options in the child report info
					reportInfo.setPDFOptions(pdfFormatOptions);
				}

				// retrieve the pdf format options for the given child
				pdfFormatOptions = reportInfo.getPDFOptions();
			}
		}
		
		// retrieve the pdf format options for the master report
		else {
			// if pdf options for master report is null,
			// populate the pdf options once
			if (this._masterReportInfo.getPDFOptions() == null) {
				if (model != null)
					pdfFormatOptions = model.getPDFFormatOptions();

				if (pdfFormatOptions == null) {
					PDFConfig pdfconfig = new PDFConfig();
					pdfFormatOptions = pdfconfig.getPDFPreferences();
				}

				// set the default options in the master report info
				this._masterReportInfo.setPDFOptions(pdfFormatOptions);
			}

			// assign the pdf options for master report
			pdfFormatOptions = this._masterReportInfo.getPDFOptions();
		}

		return pdfFormatOptions;
	}

	private void displayReportOptions(String title, JPanel reportOptionsPanel) {
		// A null panel is only logged and is still passed to setPanel.
		if (reportOptionsPanel == null)
			System.out.println("displayReportOptions, title: <" + title + "> Report Panel is null.");

		this._reportOptions.setTitle(title);
		this._reportOptions.setPanel(reportOptionsPanel);
		// revalidate and repaint make the already shown options panel lay out and draw its new
		// contents.
		this._reportOptions.revalidate();
		this._reportOptions.repaint();
	}

	/**
	 * retrieves the list of child report names.
	 */
	public static ArrayList<String> getChildNames() {
		// Names come from the tree in display order through each node's toString, not from the map
		// keys; this needs _childNode, so it works only between construction and deallocate.
		ArrayList<String> child_names = new ArrayList<String>();

		DefaultMutableTreeNode child = null;
		for (int i = 0; i < _childNode.getChildCount(); i++) {
			child = (DefaultMutableTreeNode) _childNode.getChildAt(i);
			child_names.add(child.toString());
		}

		return child_names;
	}

	public static JTree getReportTree() {
		return ReportTreePanel._reportTree;
	}

	/**
	 * Appends the node through the tree model so the view updates, then registers a new ReportInfo
	 * under the name, replacing any entry with that name. Only the name and an empty child SQL
	 * panel are made here; the other panels are created when their nodes are first selected.
	 * updateChildPanel also adds the name to ReportChildPanel's list.
	 */
	public static void addChildToReport(String name, boolean updateChildPanel) {
		// adds new node with child report
		DefaultMutableTreeNode grandChildNode = null;
		String nodeType = "ChildReport";

		// create child report node
		ReportNodeInfo grandChildNodeInfo = new ReportNodeInfo(name, nodeType);
		grandChildNode = new DefaultMutableTreeNode(grandChildNodeInfo);

		// create child report children node
		ReportUtils.createChildNodes(grandChildNode);

		// add the report node
		DefaultTreeModel treeModel = (DefaultTreeModel) getReportTree().getModel();
		treeModel.insertNodeInto(grandChildNode, _childNode, _childNode.getChildCount());

		// add child report to hash map
		_childrenMapRptInfo.put(name, new ReportInfo(name));

		// scroll to the new node
		TreePath newPath = new TreePath(grandChildNode.getPath());
		getReportTree().scrollPathToVisible(newPath);

		if (updateChildPanel) {
			ReportChildPanel.addChildReportName(name);
		}

		// update the child report info with new name
		ReportInfo reportInfo = _childrenMapRptInfo.get(name);
		ReportNamePanel namePanel = new ReportNamePanel();
		namePanel.setInfo(name, "", "");
		reportInfo.addObject("ChildReport", namePanel);

		// add an empty sql panel for the child report
		ReportSQLPanel sqlPanel = new ReportSQLPanel(true);
		reportInfo.addObject("Sql", sqlPanel);
	}

	public static void removeChildFromReport(String name, boolean removeChildName) {
		DefaultMutableTreeNode child = null;
		DefaultMutableTreeNode nodeToDelete = null;
		boolean isChildDeleted = false;

		// Only the first node whose info name matches is removed; when none matches, the map and
		// ReportChildPanel are left untouched.
		for (int i = 0; i < _childNode.getChildCount(); i++) {
			child = (DefaultMutableTreeNode) _childNode.getChildAt(i);

			if (name.equals(((ReportNodeInfo) child.getUserObject()).getName())) {
				nodeToDelete = child;

				DefaultTreeModel treeModel = (DefaultTreeModel) getReportTree().getModel();
				treeModel.removeNodeFromParent(nodeToDelete);
				isChildDeleted = true;
				break;
			}
		}

		if (isChildDeleted) {
			// remove child report from hash map
			_childrenMapRptInfo.remove(name);

			// scroll the children node
			TreePath scrollPath = new TreePath(_childNode);
			getReportTree().scrollPathToVisible(scrollPath);

			if (removeChildName) {
				ReportChildPanel.removeChildReportName(name);
			}
		}
	}

	/**
	 * Static readers of the master info need a panel that is constructed and not deallocated; this
	 * one returns the name panel's current text, not the ReportInfo name.
	 */
	public static String getMasterReportName() {
		ReportNamePanel namePanel = (ReportNamePanel) _masterReportInfo.getObject("MasterReport");

		return (namePanel != null) ? namePanel.getName() : null;
	}

	public static String getMasterReportStyle() {
		return getMasterReportStyle(false);
	}

	/**
	 * NLS true returns getNLSStyle instead of getStyle; without a SQL panel the result is null.
	 */
	public static String getMasterReportStyle(boolean NLS) {
		ReportSQLPanel sqlPanel = (ReportSQLPanel) _masterReportInfo.getObject("Sql");

		if (sqlPanel != null) {
			return (NLS) ? sqlPanel.getNLSStyle() : sqlPanel.getStyle();
		}

		return null;
	}

	public static String getMasterReportSQL() {
		ReportSQLPanel sqlPanel = (ReportSQLPanel) _masterReportInfo.getObject("Sql");

		return (sqlPanel != null) ? sqlPanel.getSql() : null;
	}
	
	/**
	 * Reads the shared master info, not anything specific to this instance.
	 */
	public String getSQL() {
		return getMasterReportSQL();
	}

	/**
	 * Clears only the shared static state, so the static helpers must not run again until a new
	 * panel is constructed; instance fields such as the options panel and the cached connection
	 * name are kept.
	 */
	public void deallocate() {
		_reportTree = null;
		_masterReportInfo  = null;
		_childrenMapRptInfo = null;
		_childNode = null;
	}
}
