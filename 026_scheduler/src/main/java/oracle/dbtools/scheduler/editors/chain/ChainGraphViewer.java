package oracle.dbtools.scheduler.editors.chain;

import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.view.mxGraph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.controls.IActionUpdater;
import oracle.dbtools.raptor.controls.display.EditableGridInfo;
import oracle.dbtools.raptor.controls.grid.EditableResultSetTable;
import oracle.dbtools.raptor.controls.grid.EditableResultSetTableModel;
import oracle.dbtools.raptor.controls.grid.GridCellUpdateInfo;
import oracle.dbtools.raptor.controls.grid.IRaptorGridUpdater;
import oracle.dbtools.raptor.controls.grid.RaptorEditableGridTaskWrapper;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.dbtools.scheduler.oviewer.RowModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.QualifiedIdentifier;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.EditorManager;
import oracle.ide.view.View;
import oracle.javatools.db.DBException;

public class ChainGraphViewer implements IJGraphViewer {
	public static final String       CHAIN_EDITOR_IS_EDITABLE         = "CHAIN_EDITOR_IS_EDITABLE"; //$NON-NLS-1$
	public static final Float        CHAIN_EDITOR_MENU_SECTION_ID     = 11.0f;

	public static final Float        CHAIN_EDITOR_TOOLBAR_SECTION_ID  = 10.0f;

    private String STEP_PROPERTIES[] = {"owner", "name", "step_type", "program_owner", "program_name", "event_schedule_name", "chain_name", "skip", "pause", "restart_on_recovery", "restart_on_failure"};
    static final String[] RULE_PROPERTIES = {"owner", "chain_name", "rule_owner", "rule_name", "condition", "action", "comments"};
    static IDEContextMenuListener contextMenuListener = new IDEContextMenuListener();
	static {
		// register the listener that adds the chain editor actions to IDE context menus
		EditorManager.getEditorManager().getContextMenu().addContextMenuListener(contextMenuListener);
	}


	// unique "place holder" for the begin node
	private final BeginNode           beginNode = new BeginNode();

	private static final String		  CELL_TOOL_TIP      = Messages.getString("ChainGraphViewer.7");    //$NON-NLS-1$
	private static final String		  ADD_END_RULE      = Messages.getString("ChainGraphViewer.6");    //$NON-NLS-1$
	private static final String		  DELETE      = Messages.getString("ChainGraphViewer.0");    //$NON-NLS-1$
	private static final String		  DETAILS      = Messages.getString("ChainGraphViewer.3");    //$NON-NLS-1$
	public static final String		  CREATE_START_RULE      = Messages.getString("ChainGraphViewer.4");    //$NON-NLS-1$
	public static final String		  CHAIN_EDIT_HELP      = Messages.getString("ChainGraphViewer.5");    //$NON-NLS-1$
    private static final URL		  stepURL= ChainGraphViewer.class.getResource("/oracle/dbtools/scheduler/images/chain_step_lg.png");      //$NON-NLS-1$
    private static final URL		  startURL= ChainGraphViewer.class.getResource("/oracle/dbtools/scheduler/images/chain_start_lg.png");      //$NON-NLS-1$
    private static final URL		  endURL= ChainGraphViewer.class.getResource("/oracle/dbtools/scheduler/images/chain_end_lg.png");      //$NON-NLS-1$
    private static final String defaultStepStyle =  
			mxConstants.STYLE_SHAPE + "=" + mxConstants.STYLE_IMAGE + ";" +  
			mxConstants.STYLE_FILLCOLOR + "=" + "white"+";" + 
			mxConstants.STYLE_GRADIENTCOLOR + "=" + "white"+";" +
			mxConstants.STYLE_STROKECOLOR + "=" + "white"+";" +
			mxConstants.STYLE_VERTICAL_ALIGN + "=bottom" + ";" +
			mxConstants.STYLE_VERTICAL_LABEL_POSITION + "=bottom"+";" +
			mxConstants.STYLE_FONTSIZE + "=13" + ";" +
			mxConstants.STYLE_SPACING_TOP + "=10" + ";" + 
			mxConstants.STYLE_PERIMETER_SPACING+"=10" + ";" +
			
			mxConstants.STYLE_VERTICAL_LABEL_POSITION + "=" + mxConstants.ALIGN_BOTTOM + ";" + 
			mxConstants.STYLE_IMAGE_ALIGN + "=" + mxConstants.ALIGN_CENTER + ";" + 

			mxConstants.STYLE_IMAGE + "=" + stepURL.toString();  //$NON-NLS-1$
	private static final String defaultStartStyle =  
			mxConstants.STYLE_SHAPE + "=" + mxConstants.STYLE_IMAGE + ";" +  
			mxConstants.STYLE_FILLCOLOR + "=" + "white"+";" + 
			mxConstants.STYLE_GRADIENTCOLOR + "=" + "white"+";" +
			mxConstants.STYLE_STROKECOLOR + "=" + "white"+";" +
			mxConstants.STYLE_VERTICAL_ALIGN + "=bottom" + ";" +
			mxConstants.STYLE_VERTICAL_LABEL_POSITION + "=bottom"+";" +
			mxConstants.STYLE_FONTSIZE + "=13" + ";" +
			mxConstants.STYLE_SPACING_TOP + "=10" + ";" + 
			mxConstants.STYLE_PERIMETER_SPACING+"=10" + ";" +
			
			mxConstants.STYLE_VERTICAL_LABEL_POSITION + "=" + mxConstants.ALIGN_BOTTOM + ";" + 
			mxConstants.STYLE_IMAGE_ALIGN + "=" + mxConstants.ALIGN_CENTER + ";" + 

			mxConstants.STYLE_IMAGE + "=" + startURL.toString();  //$NON-NLS-1$
    private static final String defaultEndStyle =  
			mxConstants.STYLE_SHAPE + "=" + mxConstants.STYLE_IMAGE + ";" +  
			mxConstants.STYLE_FILLCOLOR + "=" + "white"+";" + 
			mxConstants.STYLE_GRADIENTCOLOR + "=" + "white"+";" +
			mxConstants.STYLE_STROKECOLOR + "=" + "white"+";" +
			mxConstants.STYLE_VERTICAL_ALIGN + "=bottom" + ";" +
			mxConstants.STYLE_VERTICAL_LABEL_POSITION + "=bottom"+";" +
			mxConstants.STYLE_FONTSIZE + "=13" + ";" +
			mxConstants.STYLE_SPACING_TOP + "=10" + ";" + 
			mxConstants.STYLE_PERIMETER_SPACING+"=10" + ";" +
			
			mxConstants.STYLE_VERTICAL_LABEL_POSITION + "=" + mxConstants.ALIGN_BOTTOM + ";" + 
			mxConstants.STYLE_IMAGE_ALIGN + "=" + mxConstants.ALIGN_CENTER + ";" + 

			mxConstants.STYLE_IMAGE + "=" + endURL.toString();  //$NON-NLS-1$

	// default style
	private String defaultEdgeStyle = "noLabel=1";  //$NON-NLS-1$

	private String stepStyleForSelection =                           
			mxConstants.STYLE_SHAPE + "=" + mxConstants.STYLE_IMAGE + ";" +    
			mxConstants.STYLE_FONTCOLOR + "=green" + ";" +
			mxConstants.STYLE_FILLCOLOR + "=" + "white"+";" + 
			mxConstants.STYLE_GRADIENTCOLOR + "=" + "white"+";" +
			mxConstants.STYLE_STROKECOLOR + "=" + "white"+";" + //$NON-NLS-1$ //$NON-NLS-2$
			mxConstants.STYLE_VERTICAL_ALIGN + "=bottom" + ";" +  //$NON-NLS-1$
			mxConstants.STYLE_VERTICAL_LABEL_POSITION + "=bottom"+";" +  //$NON-NLS-1$
			mxConstants.STYLE_FONTSIZE + "=13" + ";" +  //$NON-NLS-1$
			mxConstants.STYLE_SPACING_TOP + "=10" + ";" +  //$NON-NLS-1$ //$NON-NLS-2$
			mxConstants.STYLE_PERIMETER_SPACING+"=10" + ";" + //$NON-NLS-1$ //$NON-NLS-2$
			
			mxConstants.STYLE_VERTICAL_LABEL_POSITION + "=" + mxConstants.ALIGN_BOTTOM + ";" +  //$NON-NLS-1$ //$NON-NLS-2$
			mxConstants.STYLE_IMAGE_ALIGN + "=" + mxConstants.ALIGN_CENTER + ";" +  //$NON-NLS-1$ //$NON-NLS-2$
			mxConstants.STYLE_IMAGE + "=" + stepURL.toString();  //$NON-NLS-1$ 
	private String edgeStyleForSelection = "strokeColor=green;noLabel=1";  //$NON-NLS-1$


	// JGraphX  graph and layout
	private mxGraph graph;
	private mxGraphComponent graphComponent;

	private mxHierarchicalLayout jGraphXLayout;
	private mxEventSource.mxIEventListener eventListener;

	private ChainGraphModel model;

	// map to keep track of StepData held by a particular JGraphX  Cell
	private Map<StepData, Object> guiFromNodeMap;
	private Map<Object, StepData> nodefromGuiMap;
	private Map<Object, RuleData> ruleFromGuiMap;
	private Map<String, EndNode> endStepMap;

	// bottom panel
	private JSplitPane mainPanel;  // the UI component 
	private JPanel editPanel;  // the edit panel
	private JToolBar editToolBar = null;
	// used by the tool bar for refresh, commit, and rollback
	private EditableResultSetTable editableTable;  // table
	private EditableResultSetTable editableTable1;  // table
	private JScrollPane editableTableScroll;  // scroll pane for the edit table
	private String  connName;
	private DBObject object;


	// graph layout parameters
	private int xIncr, yIncr;
	private int Xstart, Ystart, Xsize, Ysize;

	private double dividerLocationDouble = 0.5;
	private View parentView;
	private ChainEditor mainEditorInstance;

	/**
	 * generate a JGraphX  View component within an editor
	 * @param chainModel  model to use for creating an editor based on a JGraphX  Graph
	 */
	public ChainGraphViewer(ChainGraphModel chainModel,DBObject object, View view, ChainEditor editor){
		// These mxConstants values are static, so every graph in the same JVM gets this hotspot
		// setting.
		com.mxgraph.util.mxConstants.DEFAULT_HOTSPOT = 0.5;
		com.mxgraph.util.mxConstants.MIN_HOTSPOT_SIZE = 16;

		graph = new mxGraph() {
			public String getToolTipForCell(Object cell)
			{
				return CELL_TOOL_TIP ; //$NON-NLS-1$
			}
		}; 
		jGraphXLayout = new mxHierarchicalLayout(graph,SwingConstants.WEST); // layout is from left to right
		this.mainEditorInstance = editor;
		// Edges must join two cells; a dropped unconnected edge is removed instead of producing a
		// connect event.
		graph.setAllowDanglingEdges(false);  // don't allow dangling edges to survive
		graph.setCellsLocked(false);
		graph.setCellsSelectable(false);  // don't allow a visual selection of nodes
		graph.setCellsMovable(false);  // nodes are positioned by the layout
		graph.setCellsEditable(false);  // don't allow users to edit the label on the nodes
		graphComponent = new mxGraphComponent(graph);
		graphComponent.getViewport().setOpaque(false);
		graphComponent.setBackground(Color.WHITE);
		graphComponent.setToolTips(true);
		model = chainModel;
		this.parentView = view;
		this.connName = object.getConnectionName();
		this.object = object;
		this.editableTableScroll = new JScrollPane();
		this.mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		graphComponent.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		graphComponent.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		mainPanel.setTopComponent(graphComponent);
		mainPanel.setOneTouchExpandable(true); 
		mainPanel.setResizeWeight(.5); 
		addMouseClickHandler();
	}
	/**
	 * get a JComponent that can be used in a viewer
	 * containing the user interface visual component
	 * (like a JSplitPane, JTabbedPane or whatever you like)
	 * @return the JComponent top level UI Component
	 */
	@Override
	public JComponent getGui() {
		// Drag is disabled each time the component is handed out, so the graph cannot be dragged
		// as a transfer source.
		graphComponent.setDragEnabled(false);
		return mainPanel;
	}
	/**
	 * set up all of the steps in the model as nodes, then graphically connect them with rules
	 * from the model
	 */
	public boolean setTopology(int incx, int incy) {
		// An empty chain leaves the graph untouched and returns false; the increments are stored
		// only when there is something to draw.
		if (model.getStepDataMap().isEmpty()) {
			return false;
		}
		this.xIncr = incx;
		this.yIncr = incy;
		Xstart = 60;
		Ystart = 40;
		Xsize = 32;
		Ysize = 32;
		return setTopology();
	}
	/**
	 * generate a JGraphX Graph based on the model of the chain
	 * for the given chain object
	 */
	@Override
	public boolean setTopology(DBObject Obj) {
		this.object = Obj;
		this.connName = object.getConnectionName();
		// The object and connection name are replaced before the empty check, so they stay updated
		// even when false is returned.
		if (model.getStepDataMap().isEmpty()) {
			return false;
		}
		xIncr = 64;
		yIncr = 64;
		Xstart = 60;
		Ystart = 40;
		Xsize = 32;
		Ysize = 32;
		return setTopology();
	}
	/**
	 * generate a JGraphX Graph based on the model of the chain
	 */
	public boolean setTopology() {
		// Cells, listeners and the detail table are cleared before the maps are rebuilt, so no old
		// cell still maps to a step or rule that has since been replaced.
		removeCells();
		// The connect listener is removed while cells are rebuilt, so edges inserted here are not
		// taken as user connections that would create new rules.
		removeListeners();
		clearTables();	
		//  clean up the old map and re-create.  This has to be done otherwise the maps will become stale
		if (guiFromNodeMap != null) {
			guiFromNodeMap.clear();
		} else {
			guiFromNodeMap = new HashMap<StepData, Object>();
		}
		// clean up the old map and re-create
		if (nodefromGuiMap != null) {
			nodefromGuiMap.clear();
		} else {
			nodefromGuiMap = new HashMap<Object, StepData>();
		}
		if (ruleFromGuiMap != null) {
			ruleFromGuiMap.clear();
		} else {
			ruleFromGuiMap = new HashMap<Object, RuleData>();
		}
		if (endStepMap != null) {
			endStepMap.clear();
		} else {
			endStepMap = new HashMap<String, EndNode>();
		}

		// All inserts are grouped in one model update, so the display refreshes once at endUpdate
		// in the finally block, even if building fails partway.
		graph.getModel().beginUpdate();

		Object parent = graph.getDefaultParent();
		// The begin node is inserted first so start rules always have a source cell in
		// guiFromNodeMap.
		createBeginNode( parent, 32, 128, 32, 32);

		Map stepMap = model.getStepDataMap();
		List ruleList = model.getRuleDataList();
		int x = 10;
		int y = 10;
		try {
			Iterator it = stepMap.keySet().iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				StepData step = (StepData) stepMap.get(key);

				// add step
				x += 32;
				y += 32;
				insertNode( parent, step, x, y, Xsize, Ysize);
			}
			Iterator<RuleData> ruleit = ruleList.iterator();
			while (ruleit.hasNext()) {
				RuleData rule = ruleit.next();
				if (rule == null) {
					continue;
				}
				// An empty target list means the rule's action names no step in the model, so the
				// action text itself becomes the end node's name.
				List<StepData> targetSteps = model.getStepForRule(rule);
				if (targetSteps.size() == 0) {
					// we have an end rule, where the action is not a step name but an end_input or end_failure
					String endRuleName = rule.getRuleAction().trim();
					// there may be mult rules with the same end input and/or end_failure
					// but we don't want to repeatedly add the same endStep.  Keep track of which ones already exist, and which ones are new
					EndNode  newEndStep = null;
					// End nodes are keyed by the trimmed action text, so rules whose actions
					// differ only by surrounding spaces share one node.
					newEndStep = (EndNode) endStepMap.get(endRuleName);
					if (newEndStep == null) {
						newEndStep = new EndNode(endRuleName);
						endStepMap.put(endRuleName, newEndStep);
						// add step
						x += 32;
						y += 32;
						insertEndNode( parent, newEndStep, x, y ,Xsize, Ysize);
					}
					// The end node stands in as the single target so the loop below draws edges to
					// it like any other step.
					targetSteps = new Vector<StepData>();
					targetSteps.add(newEndStep);
				}
				for (StepData step : targetSteps) {
					if (rule.isStartRule()) {
						// Start rules are drawn from the begin node; null targets are skipped so
						// insertEdge never gets a missing terminal.
						if (step != null) {
							createEdge( parent,  beginNode, rule, step);
						}
					} else {      
						// now find the "from" step name for this rule
						List<String> fromSteps = rule.getRuleConditionList();
						// A non-start rule with no step names in its condition gets no edge and so
						// is not shown in the graph.
						if (fromSteps.size() >0) {
							// add edges between the start step and the rule  
							Iterator<String> itf = fromSteps.iterator();
							while (itf.hasNext()) {
								StepData step1 = (StepData) stepMap.get(itf.next());
								// Condition names that are not steps of this chain are skipped
								// rather than drawn to a missing cell.
								if (step1 == null) {
									continue;
								}
								createEdge( parent,  step1, rule, step);
							}
						} 
					}
				}
			}
		} finally {
			// Updates the display
			graph.getModel().endUpdate();
		}
		// Layout runs after endUpdate so it sees every cell and edge, and listeners are added last
		// so it cannot raise connect events.
		layout();
		addListeners();
		return true;
	}
	private void addListeners() {
		// we can do things at a lower level (mouse searches through objects to determine what is being selected) 
		// or catch events.  There doesn't appear to be an event listener for selection.
		// but we get a cellConnected event so we can add new edges when a user manually adds one in the GUI
		eventListener = new mxEventSource.mxIEventListener() {
			public void invoke(Object sender, mxEventObject evt) {
				// react when the target end of the edge is connected
				if (!new Boolean(evt.getProperties().get("source").toString())) {  //$NON-NLS-1$
					// a rule is needed from the step (source) to the step (target)

					mxCell edge = (mxCell) evt.getProperties().get("edge"); //$NON-NLS-1$
					mxICell source = edge.getSource(), target = edge.getTarget();
					String sourceStepName = ""; //$NON-NLS-1$
					boolean isStart = false;
					StepData sourceStep = nodefromGuiMap.get(source);
					// An edge from BEGIN makes a start rule, one to an end node makes an end rule.
					if (sourceStep instanceof BeginNode) {
						isStart = true;
					}
					if (sourceStep instanceof EndNode ) {  
						// Edges from an end node or into BEGIN create no rule; refreshing the
						// content rebuilds the graph and drops the drawn edge.
						mainEditorInstance.updateContent(true);
						return;  // an edge from an end node is invalid and is ignored
					}
					sourceStepName = source.getValue().toString();
					String toStepName = "";
					boolean isEnd = false;
					StepData targetStep = nodefromGuiMap.get(target);
					if (targetStep instanceof BeginNode) {
						mainEditorInstance.updateContent(true);
						return;  // an edge to BEGIN is invalid and needs to be ignored
					}
					if (targetStep instanceof EndNode ) {  
						isEnd = true;
					}
					toStepName = target.getValue().toString();
					// create a new rule (in the Oracle Dictionary)
					String currSchema = object.getObjectName();
					ChainRuleCreateAction chainRuleCreateAction = new ChainRuleCreateAction();
					chainRuleCreateAction.setDBObject(object); 
					chainRuleCreateAction.setChainName(currSchema);
					chainRuleCreateAction.setSourceStep(sourceStepName);
					chainRuleCreateAction.setTargetStep(toStepName);
					chainRuleCreateAction.setIsStartRule(isStart);
					chainRuleCreateAction.setIsEndRule(isEnd);
					chainRuleCreateAction.launch();
					// Refreshing after the dialog rebuilds the graph from the model, so the
					// hand-drawn edge is replaced by whatever rule was actually created.
					mainEditorInstance.updateContent(true);
				}
				System.out.println(evt.getProperties());
			}
		};
		// Only CELL_CONNECTED is handled; removeListeners must detach this same instance before
		// the graph is rebuilt.
		graph.addListener(mxEvent.CELL_CONNECTED,eventListener);
	}
	private void removeListeners() {
		if (eventListener != null) {
			graph.removeListener(eventListener);
		}
	}
	/**
	 * remove all existing cells from the graph
	 */

	private void removeCells() {
		// delete all cells
		Object parent = graph.getDefaultParent();
		Object[] cells = graph.getChildCells(parent);
		graph.removeCells(cells);
	}
	private void clearTables() {
		if (editableTable != null) {
			editableTable.closeModel();
		}
		if (editPanel != null) {
			mainPanel.remove(editPanel);
		}
	}
	/**
	 * handle when a user clicks on a node or edge; bring up edit table UI for the 
	 * current object (either step or rule)
	 */
	private void addMouseClickHandler() {
		graphComponent.getGraphControl().addMouseListener(new MouseAdapter() {

			// Called from both press and release because the popup trigger arrives on different
			// events depending on the platform.
			public boolean checkPopup(MouseEvent e) {
				if (e.isPopupTrigger()) { 
					Object cell = graphComponent.getCellAt(e.getX(), e.getY());
					new ChainEditorAreaMenu(cell).show(graphComponent, e.getX(), e.getY());    
				} else {
					return false;
				}
				return true;
			}
			@Override
			public void mousePressed(MouseEvent e) {
				checkPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (checkPopup(e)) {
					return;
				} 
				Object cell = graphComponent.getCellAt(e.getX(), e.getY());
				// Only a left double-click on a cell opens details; popup triggers were handled
				// above and return early.
				if (cell != null && e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					if (graph.getModel().isVertex(cell)) {  
						// handle step
						StepData step = (StepData)nodefromGuiMap.get(cell);

						createStepTable(step, cell);
					} else if (graph.getModel().isEdge(cell)) {  
						// handle rule
						RuleData rule = (RuleData)ruleFromGuiMap.get(cell);

						createRuleTable(rule, cell);
					}

				} else if (cell == null && e.getButton() == MouseEvent.BUTTON1) {
					//  null cell and single button click
					clearTables();
					// Only cells in the viewport's visible bounds are reset; cells scrolled out of
					// view keep any selection style.
					Iterator<?> celliter = Arrays.asList(graphComponent.getCells(graphComponent.getViewportBorderBounds())).iterator();
					while (celliter.hasNext()) {
						Object cellx = celliter.next();
						if (graph.getModel().isVertex(cellx)) {
							// reset the label to un-select
							StepData step = (StepData)nodefromGuiMap.get(cellx);
							String style = defaultStepStyle;
							if (step instanceof BeginNode) {
								style = defaultStartStyle;
							} else if (step instanceof EndNode) {
								style = defaultEndStyle;
							}
							graph.getModel().setStyle(cellx, style);
						}
						if (graph.getModel().isEdge(cellx)) {
							graph.getModel().setStyle(cellx, defaultEdgeStyle);
						}
					}
				}
			}

		}); 
	}
	protected void createRuleTable(RuleData rule, Object cell) {
		final Toolbar toolbar = new Toolbar();
		editableTable = new EditableResultSetTable(new  IActionUpdater() {
			@Override
			public void updateActions() {
				View.updateToolbarActions(toolbar);
			}
		});
		editableTable.getController().setView(parentView);
		int actCount = 0;
		if (toolbar.getActions() != null) {
			actCount = toolbar.getActions().length;
		}
		// The toolbar is new, so it always has fewer than three actions and refresh, rollback and
		// commit are always added.
		if (actCount < 3) { 
			editableTable.getController().addToToolbar(editableTable.getController().getRefreshAction(), toolbar);
			editableTable.getController().addToToolbar(editableTable.getController().getRollbackAction(), toolbar);
			editableTable.getController().addToToolbar(editableTable.getController().getCommitAction(), toolbar);
			View.updateToolbarActions(toolbar);
		}
		editPanel = new JPanel();
		editPanel.setLayout(new BorderLayout());


		editableTable.setView(parentView);
		editableTable.setInsertAllowed(false);
		editableTable.setDeleteAllowed(false);
		editableTable.setFilterFieldAllowed(false);
		editableTable.setEditable(true);
		editableTable.setRefreshAllowed(true);
		editableTable.canSortColumns(false);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("CHAIN_NAME", object.getObjectName()); //$NON-NLS-1$
		params.put("RULE_NAME", rule.getRuleName()); //$NON-NLS-1$
		params.put("NO_DATA_INTEGRITY_COLS", "NO_DATA_INTEGRITY_COLS"); //$NON-NLS-1$
		// The table query is set here and then replaced below by a Query object with fixed
		// columns, so the grid shows NAME, VALUE and a hidden POPUP_TEXT.
		editableTable.setQuery(connName, createSqlForRule(), null, params, null, null, null); 
		editableTable.registerGridUpdater(new ChainGraphRuleRaptorGridUpdater(object.getSchemaName(), object.getObjectName() , rule.getRuleName(), editableTable.getController().getCommitAction(), editableTable.getController().getRollbackAction()));
		// fixup the column names and get rid of the "pop up" columns
		TableModel tm = editableTable.getModel();
		if (tm instanceof EditableResultSetTableModel) {
			EditableResultSetTableModel rsTableModel = (EditableResultSetTableModel)tm;

			List<Column> cols = new Vector<Column>();
			Column col = new Column();
			col.setName("NAME"); //$NON-NLS-1$
			col.setEditable(false);
			cols.add(col);

			Column col1 = new Column();
			col1.setName("VALUE"); //$NON-NLS-1$
			col1.setEditable(true);
			cols.add(col1);
			col1.setCellRenderer("oracle.dbtools.scheduler.editors.chain.ChainRuleCellRenderer"); //$NON-NLS-1$
			col1.setCellEditor("oracle.dbtools.scheduler.editors.chain.ChainRuleCellEditor"); //$NON-NLS-1$

			Column col3 = new Column();
			col3.setName("POPUP_TEXT"); //$NON-NLS-1$
			col3.setHidden(true);
			cols.add(col3);

			Query query = new Query();
			query.setCols(cols);
			query.setSql(createSqlForRule());
			params = null;
			List<Bind> binds = new ArrayList<Bind>();
			binds.add(new Bind("CHAIN_NAME", null, null, object.getObjectName(), null));  //$NON-NLS-1$
			binds.add(new Bind("RULE_NAME", null, null, rule.getRuleName(), null));  //$NON-NLS-1$
			query.setBinds(binds);
			List<String> colsv = new ArrayList<String>();
			query.setSkipCols(colsv);

			// The table name joins schema, chain and rule names, each passed through
			// QualifiedIdentifier, with dots.
			rsTableModel.setTableName(new QualifiedIdentifier(object.getSchemaName()).getId() + "." + new QualifiedIdentifier(object.getObjectName()).getId() + "." + new QualifiedIdentifier(rule.getRuleName()).getId() ); //$NON-NLS-1$
			rsTableModel.setQueryObject(query);
		}

		// A failed open is swallowed, so the panel still shows an empty table.
		try {
			editableTable.open(new RaptorEditableGridTaskWrapper(
					Messages.getString("ChainGraphViewer.1"), IRaptorTaskRunMode.IDE_STATUSBAR, false, null, null, null, null));
		} catch (ExecutionException e) {
		}   
		editableTableScroll.setViewportView(editableTable);  

		editPanel.add(toolbar,BorderLayout.NORTH);
		editPanel.add(editableTableScroll,BorderLayout.CENTER);
		mainPanel.setBottomComponent(editPanel); 


		graph.getModel().beginUpdate();
		try {
			// reset the style of all "visible" cells
			List<Object> cells =  Arrays.asList(graphComponent.getCells(graphComponent.getViewportBorderBounds()));
			Iterator<?> celliter = cells.iterator();
			while (celliter.hasNext()) {
				Object cellx = celliter.next();
				if (graph.getModel().isVertex(cellx)) {
					// reset the label to un-select
					StepData step = (StepData)nodefromGuiMap.get(cellx);
					String style = defaultStepStyle;
					if (step instanceof BeginNode) {
						style = defaultStartStyle;
					} else if (step instanceof EndNode) {
						style = defaultEndStyle;
					}
					graph.getModel().setStyle(cellx, style);
				}
				if (graph.getModel().isEdge(cellx)) {
					graph.getModel().setStyle(cellx, defaultEdgeStyle);
				}
			}
			// The clicked cell is styled after all visible cells are reset, so only it shows the
			// selection style.
			graph.getModel().setStyle(cell, edgeStyleForSelection);
		} finally {
			// Updates the display
			graph.getModel().endUpdate();
		}
	}
	private String createSqlForRule() {
		DBMSSchedulerCodeGenerator sqlGen = DBMSSchedulerCodeGenerator.getInstance();
		String sql = null; 
		// The select text comes from the code generator for this object's database version, so it
		// depends on the version reported by the object.
		sql =sqlGen.generate(object.getDBVersion(), "SELECT_RULE", null); //$NON-NLS-1$
		return sql;
	}
	protected void createStepTable(StepData step, Object cell) {
		// we have one of the nodes.  ignore the begin and end nodes
		if (step == null || step instanceof BeginNode || step instanceof EndNode) {
			return;
		} 
		final Toolbar toolbar = new Toolbar();
		editableTable = new EditableResultSetTable(new  IActionUpdater() {
			@Override
			public void updateActions() {
				View.updateToolbarActions(toolbar);
			}
		});
		editableTable.getController().setView(parentView);
		int actCount = 0;
		if (toolbar.getActions() != null) {
			actCount = toolbar.getActions().length;
		}
		if (actCount < 3) { 
			editableTable.getController().addToToolbar(editableTable.getController().getRefreshAction(), toolbar);
			editableTable.getController().addToToolbar(editableTable.getController().getRollbackAction(), toolbar);
			editableTable.getController().addToToolbar(editableTable.getController().getCommitAction(), toolbar);
			View.updateToolbarActions(toolbar);
		}
		editPanel = new JPanel();
		editPanel.setLayout(new BorderLayout());


		editableTable.setView(parentView);
		editableTable.setInsertAllowed(false);
		editableTable.setDeleteAllowed(false);
		editableTable.setFilterFieldAllowed(false);
		editableTable.setEditable(true);
		editableTable.setRefreshAllowed(true);
		editableTable.canSortColumns(false);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("CHAIN_NAME", object.getObjectName()); //$NON-NLS-1$
		params.put("STEP_NAME", step.getName()); //$NON-NLS-1$
		params.put("NO_DATA_INTEGRITY_COLS", "NO_DATA_INTEGRITY_COLS"); //$NON-NLS-1$
		// NAME and VALUE are passed as the grid's row identity and editable columns so each step
		// property is a name and value row.
		editableTable.setQuery(connName, createSqlForStep(), null, params, null, java.util.Arrays.asList("NAME"), java.util.Arrays.asList("VALUE")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		editableTable.registerGridUpdater(new ChainGraphStepRaptorGridUpdater(object.getSchemaName(), object.getObjectName() , step.getName(), editableTable.getController().getCommitAction(), editableTable.getController().getRollbackAction()));
		// fixup the column names and get rid of the "pop up" columns
		TableModel tm = editableTable.getModel();
		if (tm instanceof EditableResultSetTableModel) {
			EditableResultSetTableModel rsTableModel = (EditableResultSetTableModel)tm;

			List<Column> cols = new Vector<Column>();
			Column col = new Column();
			col.setName("NAME"); //$NON-NLS-1$
			col.setEditable(false);
			cols.add(col);

			Column col1 = new Column();
			col1.setName("VALUE"); //$NON-NLS-1$
			col1.setEditable(true);
			cols.add(col1);
			col1.setCellRenderer("oracle.dbtools.scheduler.editors.chain.ChainStepCellRenderer"); //$NON-NLS-1$
			col1.setCellEditor("oracle.dbtools.scheduler.editors.chain.ChainStepCellEditor"); //$NON-NLS-1$

			Column col3 = new Column();
			col3.setName("POPUP_TEXT"); //$NON-NLS-1$
			col3.setHidden(true);
			cols.add(col3);

			Query query = new Query();
			query.setCols(cols);
			query.setSql(createSqlForStep());
			params = null;
			List<Bind> binds = new ArrayList<Bind>();
			binds.add(new Bind("CHAIN_NAME", null, null, object.getObjectName(), null)); //$NON-NLS-1$
			binds.add(new Bind("STEP_NAME", null, null, step.getName(), null)); //$NON-NLS-1$
			query.setBinds(binds);
			List<String> colsv = new ArrayList<String>();
			query.setSkipCols(colsv);

			// The table name joins schema, chain and step names, each passed through
			// QualifiedIdentifier, with dots.
			rsTableModel.setTableName(new QualifiedIdentifier(object.getSchemaName()).getId() + "." + new QualifiedIdentifier(object.getObjectName()).getId() + "." + new QualifiedIdentifier(step.getName()).getId());  //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
			rsTableModel.setQueryObject(query);
		}

		// A failed open is swallowed, so the panel still shows an empty table.
		try {
			editableTable.open(new RaptorEditableGridTaskWrapper(
					Messages.getString("ChainGraphViewer.2"), IRaptorTaskRunMode.IDE_STATUSBAR, false, null, null, null, null));
		} catch (ExecutionException e) {
		}  

		editableTableScroll.setViewportView(editableTable);  

		editPanel.add(toolbar,BorderLayout.NORTH);
		editPanel.add(editableTableScroll,BorderLayout.CENTER);
		mainPanel.setBottomComponent(editPanel); 
		// Unlike the rule table, the step table resets the divider to the stored ratio each time
		// it opens.
		mainPanel.setDividerLocation(dividerLocationDouble); 



		graph.getModel().beginUpdate();
		try {
			// reset the style of all "visible" cells
			List<Object> cells =  Arrays.asList(graphComponent.getCells(graphComponent.getViewportBorderBounds()));
			Iterator<?> celliter = cells.iterator();
			while (celliter.hasNext()) {
				Object cellx = celliter.next();
				if (graph.getModel().isVertex(cellx)) {
					// reset the label to un-select
					StepData stepx =  (StepData)nodefromGuiMap.get(cellx);
					String style = defaultStepStyle;
					if (stepx instanceof BeginNode) {
						style = defaultStartStyle;
					} else if (stepx instanceof EndNode) {
						style = defaultEndStyle;
					}
					graph.getModel().setStyle(cellx, style);
				}
				if (graph.getModel().isEdge(cellx)) {
					graph.getModel().setStyle(cellx, defaultEdgeStyle);
				}
			}
			// The clicked cell is styled after all visible cells are reset, so only it shows the
			// selection style.
			graph.getModel().setStyle(cell, stepStyleForSelection);
		} finally {
			// Updates the display
			graph.getModel().endUpdate();
		}
	}
	private String createSqlForStep() {
		DBMSSchedulerCodeGenerator sqlGen = DBMSSchedulerCodeGenerator.getInstance();
		String sql = null; 
		sql = sqlGen.generate(object.getDBVersion(), "SELECT_STEP", null); //$NON-NLS-1$
		return sql;
	}

	/**
	 * insert a JGraphX  node using the parent, the step, and the size and location
	 * @param parent  the parent cell that holds the node, in this case it is expected to be the default root cell
	 * @param stepData  the step; its name is the cell "value" that is used to identify the cell
	 * @param x  the left x position of the cell
	 * @param y  the top y position of the cell
	 * @param sx  the x size (width)
	 * @param sy   the y size (height)
	 */
	private void insertNode(Object parent, StepData stepData, int x, int y, int sx, int sy) {
		Object taskCell = graph.insertVertex(parent, null, stepData.getName(), x, y, sx, sy, defaultStepStyle);
		guiFromNodeMap.put(stepData, taskCell);
		nodefromGuiMap.put(taskCell, stepData);
	}

	private void insertEndNode(Object parent, StepData stepData, int x, int y, int sx, int sy) {
		Object taskCell = graph.insertVertex(parent, null, stepData.getName(), x, y, sx, sy, defaultEndStyle);

		guiFromNodeMap.put(stepData, taskCell);
		nodefromGuiMap.put(taskCell, stepData);
	}
	/**
	 * add a rule as a directed edge from one step (node) to another
	 * @param parent  the parent of the edge, in this case it is expected to be the default root cell
	 * @param fromstep
	 * @param rule
	 * @param tostep
	 */
	private void createEdge(Object parent, StepData fromstep, RuleData rule,  StepData tostep) {
		// Both steps must already have cells; edges are created only after all nodes, so these
		// lookups find them.
		Object toCell = guiFromNodeMap.get(tostep);
		Object fromCell = guiFromNodeMap.get(fromstep);
		Object taskCell = graph.insertEdge(parent, null, rule, fromCell, toCell, defaultEdgeStyle);
		// The edge maps to its target step as well as its rule, so a lookup by edge cell in
		// nodefromGuiMap returns the step the rule leads to.
		nodefromGuiMap.put(taskCell, tostep);
		ruleFromGuiMap.put(taskCell, rule);
	}
	private void createBeginNode(Object parent, int x, int y, int sx, int sy) {
		Object taskCell = graph.insertVertex(parent, null, "BEGIN", x, y, sx, sy, defaultStartStyle); //$NON-NLS-1$
		guiFromNodeMap.put(beginNode, taskCell);
		nodefromGuiMap.put(taskCell, beginNode);
	}
	public void layout() {
		try { 
			jGraphXLayout.setInterHierarchySpacing(40);
			jGraphXLayout.setInterRankCellSpacing(35);

			// Roots are found with edges counted from either end, so the begin node, which has no
			// incoming edges, becomes a layout root.
			jGraphXLayout.execute(graph.getDefaultParent(), findTreeRoots(graph.getDefaultParent(),false,false));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * finds the roots of the tree
	 *
	 * @param parent     parent cell to check
	 * @param ignoreEdges whether only connections within the parent are counted
	 * @param mustBeAncestor whether a root is a node without outgoing edges
	 *                       instead of a node without incoming edges
	 * @return List of root nodes
	 */
	public List<Object> findTreeRoots(Object parent, boolean ignoreEdges, boolean mustBeAncestor) {
		// Returns the vertices that have no incoming edges, or no outgoing ones when
		// mustBeAncestor is set, among visible vertices only.
		List<Object> roots = new ArrayList<Object>();
		if (parent != null) {
			int childCount = graph.getModel().getChildCount(parent);
			Object best = null;
			int maxDiff = 0;
			for (int i = 0; i < childCount; i++) {
				Object cell = (Object) graph.getModel().getChildAt(parent, i);

				if (graph.getModel().isVertex(cell) && graph.isCellVisible(cell)) {
					Object[] conns = graph.getConnections(cell,
							(ignoreEdges) ? parent : null);
					int fanOut = 0;
					int fanIn = 0;
					for (int j = 0; j < conns.length; j++) {
						// Counts an edge as outgoing when its visible source is this cell; every
						// other connection counts as incoming, including self loops seen from the
						// other end.
						Object src = graph.getView().getVisibleTerminal(conns[j],true);
						if (src == cell) {
							fanOut++;
						} else {
							fanIn++;
						}
					}
					if ((mustBeAncestor && fanOut == 0) || (!mustBeAncestor && fanIn == 0)) {
						roots.add(cell);
					}
					// For example a vertex with 3 outgoing and 1 incoming edge scores 2 when
					// mustBeAncestor is false; the top scorer is kept as a fallback.
					int diff = (!mustBeAncestor) ? fanOut - fanIn : fanIn
							- fanOut;
					if (diff > maxDiff) {
						maxDiff = diff;
						best = cell;
					}
				}
			}
			// With no vertex free of incoming edges, as in a fully cyclic graph, the best-scoring
			// vertex is used so the layout still has a root.
			if (roots.isEmpty() && best != null) {
				roots.add(best);
			}
		}
		return roots;
	}

	@Override
	public mxGraph getGraph() {
		return graph;
	}

	@Override
	public IJGraphModel getGraphModel() {
		return model;
	}

	public class ChainEditorAreaMenu extends JPopupMenu {
		public ChainEditorAreaMenu(final Object cell) {
			this.add(mainEditorInstance._editAction);
			// The edit action is always shown; the create, delete and detail items appear only
			// when the editor is editable.
			if (mainEditorInstance.isEditable()) {
				this.addSeparator();
				// A null cell means a click on empty space, which offers creating a step or a
				// rule; a cell offers delete and details, and vertices also an end rule.
				if (cell == null) {
					AbstractAction createStepAction = new AbstractAction(StringUtils.stripMnemonic(SchedulerArb
							.getString("CHAIN_CREATE_CHAIN_STEP")), new ImageIcon(ChainGraphViewer.class.getResource(SchedulerArb
									.getString("CHAIN_CREATE_CHAIN_STEP_ICON"))))  { //$NON-NLS-1$
						@Override
						public void actionPerformed(ActionEvent ev) {
							String currSchema = object.getObjectName();
							ChainStepCreateAction chainStepCreateAction = new ChainStepCreateAction();
							chainStepCreateAction.setDBObject(ChainGraphViewer.this.object); 
							chainStepCreateAction.setChainName(currSchema);
							chainStepCreateAction.setStepType("PROGRAM");
							chainStepCreateAction.launch();
							mainEditorInstance.updateContent(true);

						}
					};
					JMenuItem menuItem2 = new JMenuItem(createStepAction);
					this.add(menuItem2);
					menuItem2.setMnemonic(StringUtils.getMnemonicKeyCode(SchedulerArb
							.getString("CHAIN_CREATE_CHAIN_STEP"))); //$NON-NLS-1$
					AbstractAction createRuleAction = new AbstractAction( StringUtils.stripMnemonic(ChainGraphViewer.CREATE_START_RULE), new ImageIcon(ChainGraphViewer.class.getResource(SchedulerArb
							.getString("CHAIN_ADD_RULE_ICON")))) { //$NON-NLS-1$
						@Override
						public void actionPerformed(ActionEvent ev) {
							String currSchema = object.getObjectName();

							ChainStepCreateAction chainStepCreateAction = new ChainStepCreateAction();
							chainStepCreateAction.setDBObject(ChainGraphViewer.this.object); 
							chainStepCreateAction.setChainName(currSchema);
							// launch the rule creation dialog
							ChainRuleCreateAction chainRuleCreateAction = new ChainRuleCreateAction();
							chainRuleCreateAction.setDBObject(ChainGraphViewer.this.object); 
							chainRuleCreateAction.setChainName(currSchema);
							chainRuleCreateAction.setSourceStep(null);
							chainRuleCreateAction.setTargetStep(null);
							chainRuleCreateAction.setIsStartRule(false);
							chainRuleCreateAction.setIsEndRule(false);
							chainRuleCreateAction.launch();
							mainEditorInstance.updateContent(true);

						}
					};
					JMenuItem createRuleItem = new JMenuItem(createRuleAction);
					this.add(createRuleItem);
					createRuleItem.setMnemonic(StringUtils.getMnemonicKeyCode(ChainGraphViewer.CREATE_START_RULE)); //$NON-NLS-1$
				}else {
					if (graph.getModel().isVertex(cell) ) {
						AbstractAction addEndRule = new AbstractAction( StringUtils.stripMnemonic(ChainGraphViewer.ADD_END_RULE)) {
							@Override
							public void actionPerformed(ActionEvent ev) {
								String currSchema = object.getObjectName();

								ChainRuleCreateAction chainRuleCreateAction = new ChainRuleCreateAction();
								chainRuleCreateAction.setDBObject(ChainGraphViewer.this.object); 
								chainRuleCreateAction.setChainName(currSchema);
								chainRuleCreateAction.setIsEndRule(true);
								// NOTE assumption: cell value is the step name
								graph.getModel().getValue(cell);
								// The source step is taken from the cell value, which is the step
								// name for vertices built by insertNode.
								chainRuleCreateAction.setSourceStep(graph.getModel().getValue(cell).toString());
								chainRuleCreateAction.setTargetStep("END");
								chainRuleCreateAction.launch();
								mainEditorInstance.updateContent(true);
							}
						};
						JMenuItem menuItem1 = new JMenuItem(addEndRule);
						this.add(menuItem1);
						menuItem1.setMnemonic(StringUtils.getMnemonicKeyCode(ChainGraphViewer.ADD_END_RULE)); //$NON-NLS-1$
					}
					AbstractAction deleteStepOrRule = new AbstractAction( StringUtils.stripMnemonic(ChainGraphViewer.DELETE)) {
						@Override
						public void actionPerformed(ActionEvent ev) {
							String currSchema = object.getObjectName();
							ChainNodeDeleteAction chainNodeDeleteAction = new ChainNodeDeleteAction();
							chainNodeDeleteAction.setDBObject(ChainGraphViewer.this.object); 
							chainNodeDeleteAction.setChainName(currSchema);
							// Vertices are deleted as steps by name and edges as rules by rule
							// name; BEGIN and end nodes resolve to their placeholder names here.
							if (graph.getModel().isVertex(cell)) {
								chainNodeDeleteAction.setIsRule(false);
								chainNodeDeleteAction.setObjectName(nodefromGuiMap.get(cell).getName());
							} else if (graph.getModel().isEdge(cell)) {
								chainNodeDeleteAction.setIsRule(true);
								chainNodeDeleteAction.setObjectName(ruleFromGuiMap.get(cell).getRuleName());
							}
							chainNodeDeleteAction.launch();

							// then refresh the editor content
							mainEditorInstance.updateContent(true);
						}
					};
					JMenuItem menuItem1 = new JMenuItem(deleteStepOrRule);
					this.add(menuItem1);
					menuItem1.setMnemonic(StringUtils.getMnemonicKeyCode(ChainGraphViewer.DELETE)); //$NON-NLS-1$

					AbstractAction showDetailsForRule = new AbstractAction( StringUtils.stripMnemonic(ChainGraphViewer.DETAILS)) {
						@Override
						public void actionPerformed(ActionEvent ev) {

							if (graph.getModel().isVertex(cell) ) {
								// show the step details table
								createStepTable(nodefromGuiMap.get(cell), cell);

							} else if (graph.getModel().isEdge(cell) ) {
								// show the rule details table
								createRuleTable(ruleFromGuiMap.get(cell), cell);

							}
						}
					};
					JMenuItem menuItem = new JMenuItem(showDetailsForRule);
					this.add(menuItem);
					menuItem.setMnemonic(StringUtils.getMnemonicKeyCode(ChainGraphViewer.DETAILS)); //$NON-NLS-1$
				}
			}

		}
	}


	@Override
	public void clear() {
		removeCells();
	}
	public mxGraphComponent getGraphComponent() {
		return graphComponent;
	}


	private boolean addToToolbar(IdeAction action, Toolbar toolbar) {
		boolean ret = false;
		JComponent btn = (JComponent)action.getValue("BUTTON");
		// An action is added only if it has no button yet or its stored button is not in this
		// toolbar, which prevents duplicates when called again.
		if (btn == null || toolbar.getComponentIndex(btn) ==-1) {
			JComponent addbtn =  toolbar.add(action);
			addbtn.setName(action.getValue(action.NAME).toString());
			action.putValue("BUTTON", addbtn);
			ret = true;
		}
		return ret;
	} 

	/**
	 * a class to represent a place holder for the end state named by an end rule's action.
	 * rules that share the same action reuse the same node
	 *
	 */
	private static class EndNode extends StepData {

		public EndNode(String name ) {  
			// A null name falls back to "END 0"; "END" in the fourth field is the step type that
			// marks the placeholder.
			super(name == null ?"END 0": name,"", "","END","", "", "", "FALSE", "FALSE", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return getName();
		}
	}

	/**
	 * a class to represent a place holder for the "begin" node.  None of the properties are valid
	 * except for the arbitrary name
	 *
	 */
	private class BeginNode extends StepData {
		public BeginNode() {
			// All instances share the name "BEGIN", which is also the label of the begin cell.
			super("BEGIN",  "", "", "BEGIN", "", "", "", "FALSE", "FALSE", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return getName();
		}
	}

	/**
	 * class IDEContextMenuListener adds actions to popup menus in the IDE
	 *
	 */
	private static class IDEContextMenuListener implements ContextMenuListener {
		/* (non-Javadoc)
		 * @see oracle.ide.controller.ContextMenuListener#menuWillShow(oracle.ide.controller.ContextMenu)
		 */
		@Override
		public void menuWillShow(final ContextMenu menu) {
			// add chain editor actions to IDE context menus
			Object obj = menu.getContext().getProperty("Context.VIEW"); //$NON-NLS-1$
			Float sectionID = null;
			// Only views that are chain editors with a viewer get entries; any other context menu
			// is left unchanged.
			if (obj != null && obj instanceof ChainEditor) {
				// find the actions for this ChainGraphViewer
				sectionID = CHAIN_EDITOR_TOOLBAR_SECTION_ID;
				ChainEditor chainEditor = (ChainEditor)obj;
				ChainGraphViewer chainGraphViewer = chainEditor.getChainGraphViewer();
				if (chainGraphViewer != null) {
					// we have the currently viewed chain
					// add the actions for the tool bar at the top level
					try {
						Toolbar toolbar = chainEditor.getToolbar();
						if (toolbar != null && toolbar.getActions() != null && toolbar.getActions().length > 0) {
							Action actions[] = toolbar.getActions();
							// Toolbar actions are added in reverse order, last first.
							for (int i = actions.length - 1; i >= 0; i--) {
								Action action = actions[i];
								JMenuItem menuItem = new JMenuItem(action);
								menuItem.putClientProperty("menu-section-id", sectionID );  //$NON-NLS-1$
								menu.add(menuItem);
							}
							menu.addSeparator();
						}
					} catch (Exception e) {
						// ignore
					}

					try {
						// add the actions for the ChainEditorAreaMenu at the top level
						sectionID = CHAIN_EDITOR_MENU_SECTION_ID; 
						// The area menu is built with a null cell, so it yields the same items as
						// a click on empty space.
						ChainEditorAreaMenu menuX = chainGraphViewer.new ChainEditorAreaMenu(null);
						List<Action> menuActions = new Vector<Action>();
						Component comps[] = menuX.getComponents();
						for (Component comp : comps) {
							if (comp instanceof JMenuItem) {
								Action action = ((JMenuItem) comp).getAction();
								menuActions.add(action);
							} else if (comp instanceof JSeparator) {
								menuActions.add(null);  // use null for separator
							}
						}
						// add the IAction's (if any)
						if (menuActions.size() > 0) {
							boolean addSubmenu = false;
							for (Action action : menuActions) {
								// Null marks a separator; one is added and the section number
								// raised only if an item came before it, so a leading separator is
								// dropped. For example sections start at 11.0, and after one
								// separator items go to 12.0.
								if (action == null) {
									if (addSubmenu) {
										menu.addSeparator();
										sectionID = sectionID + 1.0f;
										addSubmenu = false;
									}
									continue;
								}
								JMenuItem menuItem = new JMenuItem(action);
								menuItem.putClientProperty("menu-section-id", sectionID );  //$NON-NLS-1$
								menu.add(menuItem);
								addSubmenu = true;
							}
						}
					} catch (Exception e) {
						// ignore
					}

				}

			}
		}


		/* (non-Javadoc)
		 * @see oracle.ide.controller.ContextMenuListener#menuWillHide(oracle.ide.controller.ContextMenu)
		 */
		@Override
		public void menuWillHide(ContextMenu menu) {
		}

		/* (non-Javadoc)
		 * @see oracle.ide.controller.ContextMenuListener#handleDefaultAction(oracle.ide.Context)
		 */
		@Override
		public boolean handleDefaultAction(Context context) {
			return false;
		}


	}

	private static class ChainGraphActionUpdater implements IActionUpdater {
		EditableResultSetTable editableTable = null;
		IdeAction refreshAction;
		IdeAction commitAction;
		IdeAction rollbackAction;

		public ChainGraphActionUpdater(IdeAction refreshAction, IdeAction commitAction ,
				IdeAction rollbackAction) {
			this.refreshAction = refreshAction;
			this.commitAction = commitAction;
			this.rollbackAction = rollbackAction;
		}

		/* (non-Javadoc)
		 * @see oracle.dbtools.raptor.controls.IActionUpdater#updateActions()
		 */
		@Override
		public void updateActions() {
			refreshAction.setEnabled(true);
			// Commit and rollback are enabled only when a table is set and has unsaved changes.
			commitAction.setEnabled(editableTable == null ?false :editableTable.isChanged());
			rollbackAction.setEnabled(editableTable == null ?false : editableTable.isChanged());
		}

		public void setEditableTable(EditableResultSetTable editableTableC) {
			this.editableTable = editableTableC;
		}

	}
	
	private class ChainGraphStepRaptorGridUpdater implements IRaptorGridUpdater {
		String owner;
		String chain_name;
		String step_name;
		
		IdeAction commitAction;
		IdeAction rollbackAction;
		public ChainGraphStepRaptorGridUpdater(String owner, String chain_name, String step_name, IdeAction commit ,
				IdeAction rollback) {
			this.owner = owner;
			this.chain_name = chain_name;
			this.step_name = step_name;
			this.commitAction  = commit;
			this.rollbackAction = rollback;
		}
		/* (non-Javadoc)
		 * @see oracle.dbtools.raptor.controls.grid.IRaptorGridUpdater#insertRows(java.lang.String, java.util.List, oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater, java.util.List)
		 */
		@Override
		public int insertRows(String connName, List<RaptorGridRowModel> gridRows,
				IRaptorTaskProgressUpdater updater, List<String> changedColumns)
						throws SQLException, DBException, ExecutionException {
			return 0;
		}

		/* (non-Javadoc)
		 * @see oracle.dbtools.raptor.controls.grid.IRaptorGridUpdater#deleteRows(java.lang.String, java.util.List, oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater, java.util.List)
		 */
		@Override
		public int deleteRows(String connName, List<RaptorGridRowModel> gridRows,
				IRaptorTaskProgressUpdater updater, List<String> changedColumns)
						throws SQLException, DBException, ExecutionException {
			return 0;
		}

		@SuppressWarnings("unchecked")
		@Override
		public int updateRows(String connName, List<RaptorGridRowModel> gridRows,
				IRaptorTaskProgressUpdater updater, List<String> changedColumns)
						throws SQLException, DBException, ExecutionException {

			int fail = 0;
			DBMSSchedulerCodeGenerator sqlGen = DBMSSchedulerCodeGenerator.getInstance();


			Connection connection = Connections.getInstance().getConnection(connName);
			String version = DBUtil.getDbVersion(Connections.getInstance().getConnection(connName)).toCanonicalString();
			DBUtil util = DBUtil.getInstance(connection);

			// The connection is locked for the schema query and the update statement together, so
			// no other task can use it between the two.
			DBUtil.getConnectionResolver().lock(connection);
			try {
				String getCurrSchema = sqlGen.generate(version, "CURRENT_SCHEMA", null); //$NON-NLS-1$
				ResultSetWrapper rsW = null;
				HashMap<String, Object> sqlBindParameters = new HashMap<String, Object>();
				util.setRaiseError(true);
				rsW = util.executeQuery(getCurrSchema, (Map) sqlBindParameters);
				if (rsW != null) {
					try {
						ResultSet rs = rsW.getResultSet();
						// With no row for the current schema nothing is updated and 0 is returned,
						// which reads as success to the caller.
						if (!rs.next()) {
							return 0;
						}
						// Rows are read as name and value pairs, column 0 being the property name
						// and column 1 its value, limited to the names in STEP_PROPERTIES.
						RowModel model = new RowModel(gridRows, 0, 1, STEP_PROPERTIES);
						Map<String, String> map = model.getChanges();
						Map<String, Boolean> map1 = model.getIsNull();
						String user = rs.getString("USER"); //$NON-NLS-1$
						// Identity keys are put into the model after the grid changes are read, so
						// they override any same-named value from the grid rows.
						model.put("chain_name", this.chain_name);  //$NON-NLS-1$
						model.put("schema", user);  //$NON-NLS-1$
						model.put("owner", this.owner);  //$NON-NLS-1$
						model.put("step_name", this.step_name);  //$NON-NLS-1$
						// A TreeMap keeps the attributes passed to the generator in key order.
						Map<String, Object> sqlAttributes = new TreeMap<String, Object>();
						sqlAttributes.put("schema", user); //$NON-NLS-1$
						sqlAttributes.put("model", model); //$NON-NLS-1$
						sqlAttributes.put("changes", map); //$NON-NLS-1$
						sqlAttributes.put("isnull", map1); //$NON-NLS-1$

						String SQL = sqlGen.generate(version, "CHAIN_STEP_UPDATE", sqlAttributes); //$NON-NLS-1$

						// Checked after the SQL is generated and before it runs, so a cancelled
						// task never reaches the database.
						updater.checkCanProceed();

						// A null from the generator means nothing was built to run; 0 is returned
						// and the commit and rollback actions stay as they were.
						if (SQL == null) {
							return 0;
						}

						fail = 0;
						PreparedStatement preparedStatement = null;

						preparedStatement = connection.prepareCall(SQL);
						try {
							// The commit and rollback actions are disabled only after a successful
							// execute; on failure they stay enabled so the user can retry or roll
							// back.
							preparedStatement.execute();
							if (commitAction != null) {
								commitAction.setEnabled(false);
							}
							if (rollbackAction != null) {
								rollbackAction.setEnabled(false);
							}
						} catch (SQLException SQLe) {
							// A failed statement is reported in a dialog and signalled by
							// returning 1 rather than by rethrowing the exception.
							fail = 1;
							SQLErrorDialog.showErrorDialog(connName, Ide.getMainWindow(), SchedulerArb.getString("JOBCLASSUPDATEDIALOG_TITLE"), SQLe); //$NON-NLS-1$
						} finally {
							// close the statement
							if (preparedStatement != null)
								preparedStatement.close();
						}
					} finally {
						// Runs whether the update succeeded, failed or returned early on an empty
						// schema query, so the wrapper is closed on every path that opened it.
						rsW.close();
					}
				}

			} finally {
				// The unlock sits in the outermost finally so the connection lock taken above is
				// released even when schema lookup, SQL generation or checkCanProceed throws.
				DBUtil.getConnectionResolver().unlock(connection);
			}
			return fail;
		}

		/* (non-Javadoc)
		 * @see oracle.dbtools.raptor.controls.grid.IRaptorGridUpdater#cellUpdated(java.lang.String, oracle.dbtools.raptor.controls.grid.RaptorGridRowModel, int, int, java.lang.Object)
		 */
		@Override
		public GridCellUpdateInfo cellUpdated(String connName,
				RaptorGridRowModel rowModel, int col, int row, Object newValue) {
			return null;
		}

		/* (non-Javadoc)
		 * @see oracle.dbtools.raptor.controls.grid.IRaptorGridUpdater#setGridInfo(oracle.dbtools.raptor.controls.display.EditableGridInfo)
		 */
		@Override
		public void setGridInfo(EditableGridInfo info) {
			
		}
		
	}
	private class ChainGraphRuleRaptorGridUpdater implements IRaptorGridUpdater {
		String owner;
		String chain_name;
		String rule_name;
		
		IdeAction commitAction;
		IdeAction rollbackAction;
		public ChainGraphRuleRaptorGridUpdater(String owner, String chain_name, String rule_name, IdeAction commit ,
				IdeAction rollback) {
			this.owner = owner;
			this.chain_name = chain_name;
			this.rule_name = rule_name;
			this.commitAction  = commit;
			this.rollbackAction = rollback;
		}
		/* (non-Javadoc)
		 * @see oracle.dbtools.raptor.controls.grid.IRaptorGridUpdater#insertRows(java.lang.String, java.util.List, oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater, java.util.List)
		 */
		@Override
		public int insertRows(String connName, List<RaptorGridRowModel> gridRows,
				IRaptorTaskProgressUpdater updater, List<String> changedColumns)
						throws SQLException, DBException, ExecutionException {
			return 0;
		}

		/* (non-Javadoc)
		 * @see oracle.dbtools.raptor.controls.grid.IRaptorGridUpdater#deleteRows(java.lang.String, java.util.List, oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater, java.util.List)
		 */
		@Override
		public int deleteRows(String connName, List<RaptorGridRowModel> gridRows,
				IRaptorTaskProgressUpdater updater, List<String> changedColumns)
						throws SQLException, DBException, ExecutionException {
			return 0;
		}

		@SuppressWarnings("unchecked")
		@Override
		public int updateRows(String connName, List<RaptorGridRowModel> gridRows,
				IRaptorTaskProgressUpdater updater, List<String> changedColumns)
						throws SQLException, DBException, ExecutionException {

			int fail = 0;
			DBMSSchedulerCodeGenerator sqlGen = DBMSSchedulerCodeGenerator.getInstance();


			Connection connection = Connections.getInstance().getConnection(connName);
			String version = DBUtil.getDbVersion(Connections.getInstance().getConnection(connName)).toCanonicalString();
			DBUtil util = DBUtil.getInstance(connection);

			// The connection is locked for the schema query and the update statement together, so
			// no other task can use it between the two.
			DBUtil.getConnectionResolver().lock(connection);
			try {
				String getCurrSchema = sqlGen.generate(version, "CURRENT_SCHEMA", null); //$NON-NLS-1$
				ResultSetWrapper rsW = null;
				HashMap<String, Object> sqlBindParameters = new HashMap<String, Object>();
				util.setRaiseError(true);
				rsW = util.executeQuery(getCurrSchema, (Map) sqlBindParameters);
				if (rsW != null) {
					try {
						ResultSet rs = rsW.getResultSet();
						// With no row for the current schema nothing is updated and 0 is returned,
						// which reads as success to the caller.
						if (!rs.next()) {
							return 0;
						}
						// Rows are read as name and value pairs, column 0 being the property name
						// and column 1 its value, limited to the names in RULE_PROPERTIES.
						RowModel model = new RowModel(gridRows, 0, 1, RULE_PROPERTIES);
						Map<String, String> map = model.getChanges();
						Map<String, Boolean> map1 = model.getIsNull();
						String user = rs.getString("USER"); //$NON-NLS-1$
						model.put("chain_name", this.chain_name);  //$NON-NLS-1$
						model.put("schema", user);  //$NON-NLS-1$
						model.put("owner", this.owner);  //$NON-NLS-1$
						model.put("rule_name", this.rule_name);  //$NON-NLS-1$
						Map<String, Object> sqlAttributes = new TreeMap<String, Object>();
						sqlAttributes.put("schema", user); //$NON-NLS-1$
						sqlAttributes.put("model", model); //$NON-NLS-1$
						sqlAttributes.put("changes", map); //$NON-NLS-1$
						sqlAttributes.put("isnull", map1); //$NON-NLS-1$

						String SQL = sqlGen.generate(version, "CHAIN_RULE_UPDATE", sqlAttributes); //$NON-NLS-1$

						// Checked after the SQL is generated and before it runs, so a cancelled
						// task never reaches the database.
						updater.checkCanProceed();

						// A null from the generator means nothing was built to run; 0 is returned
						// and the actions stay as they were.
						if (SQL == null) {
							return 0;
						}

						fail = 0;
						PreparedStatement preparedStatement = null;

						preparedStatement = connection.prepareCall(SQL);
						try {
							preparedStatement.execute();
							if (commitAction != null) {
								commitAction.setEnabled(false);
							}
							if (rollbackAction != null) {
								rollbackAction.setEnabled(false);
							}
						} catch (SQLException SQLe) {
							// A failed statement is reported in a dialog and signalled by
							// returning 1 rather than by rethrowing the exception.
							fail = 1;
							SQLErrorDialog.showErrorDialog(connName, Ide.getMainWindow(), SchedulerArb.getString("JOBCLASSUPDATEDIALOG_TITLE"), SQLe); //$NON-NLS-1$
						} finally {
							// close the statement
							if (preparedStatement != null)
								preparedStatement.close();
						}
					} finally {
						// Runs whether the update succeeded, failed or returned early on an empty
						// schema query, so the wrapper is closed on every path that opened it.
						rsW.close();
					}
				}

			} finally {
				// The unlock sits in the outermost finally so the connection lock is released on
				// every path, including exceptions before the update runs.
				DBUtil.getConnectionResolver().unlock(connection);
			}
			return fail;
		}

		/* (non-Javadoc)
		 * @see oracle.dbtools.raptor.controls.grid.IRaptorGridUpdater#cellUpdated(java.lang.String, oracle.dbtools.raptor.controls.grid.RaptorGridRowModel, int, int, java.lang.Object)
		 */
		@Override
		public GridCellUpdateInfo cellUpdated(String connName,
				RaptorGridRowModel rowModel, int col, int row, Object newValue) {
			return null;
		}

		/* (non-Javadoc)
		 * @see oracle.dbtools.raptor.controls.grid.IRaptorGridUpdater#setGridInfo(oracle.dbtools.raptor.controls.display.EditableGridInfo)
		 */
		@Override
		public void setGridInfo(EditableGridInfo info) {
			
		}
		
	}
	
	
	
}
