/*
 * Shows a scheduler chain as a graph in an IDE editor, with toolbar actions to refresh, switch
 * edit mode, zoom, and create steps and rules. createViewerUI builds the chain model, the graph
 * viewer and the toolbar once per editor. updateContent reloads the chain: it clears any steps
 * already shown, then a background task reads the chain's steps and rules from the scheduler
 * dictionary views into the model and posts a layout update to the Swing thread. updateContent
 * uses the model and viewer, so createViewerUI must have built them first. Toolbar buttons go
 * through an inner controller that zooms the graph view or opens a create dialog and then reloads.
 */
package oracle.dbtools.scheduler.editors.chain;

import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.view.mxGraphView;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.EventObject;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorResources;
import oracle.dbtools.raptor.oviewer.base.ViewerEditor;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.editors.graphical.GraphicalEditorToolbarActions;
import oracle.dbtools.scheduler.editors.graphical.controller.GraphicalEditorArb;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.model.Node;
import oracle.javatools.icons.OracleIcons;

public class ChainEditor extends ViewerEditor {
    
    /**
     * Spacing sliders; releasing the mouse on either one passes both current values to the
     * viewer's setTopology.
     */
    private JSlider xSlider = null;
    private JSlider ySlider = null;
    /**
     * Graph viewer and its model, created together in createViewerUI and reused on every reload.
     */
    private ChainGraphViewer m_Jgraph = null;
    private ChainGraphModel m_JModel = null;

    /**
     * Both queries bind the chain name as parameter 1 and the owning schema as parameter 2. The
     * step columns are read by position, so their order must match fillChainModelSteps.
     */
    private String STEP_QUERY = "select \"STEP_NAME\", \"PROGRAM_NAME\", \"EVENT_SCHEDULE_NAME\", \"STEP_TYPE\", \"OWNER\", \"CHAIN_NAME\", \"PROGRAM_OWNER\", \"SKIP\", \"PAUSE\" from \"SYS\".\"ALL_SCHEDULER_CHAIN_STEPS\" where \"CHAIN_NAME\" = ? AND \"OWNER\" = ?"; 
    private String RULE_QUERY = "select \"RULE_NAME\", \"CONDITION\", \"ACTION\", \"COMMENTS\" from \"SYS\".\"ALL_SCHEDULER_CHAIN_RULES\" where \"CHAIN_NAME\" = ? AND \"OWNER\" = ?";
    private ViewerNode m_ViewerNode;
    private IdeAction _refreshAction;
    /**
     * findOrCreateCmdID returns the same id for the same name, which lets ChainEditorController
     * compare against this constant.
     */
    static final int REFRESH_EDITOR_CMD_ID = Ide.findOrCreateCmdID("Chain_Editor.Refresh_Editor");
    protected IdeAction _editAction;
    protected ChainEditorReadOnlyModeActionController editController;



    /**
     * Starts read-only; updateContent overwrites it from the node's transient properties on every
     * reload.
     */
    private boolean isEditable = false;
    /**
     * Raised only while the scale listener writes the current zoom into the combo box, marking
     * that selection as programmatic.
     */
    protected boolean ignoreZoomChange = false;

    static final int EDIT_EDITOR_CMD_ID = Ide.createCmdID("Chain_Editor.Edit_Editor");
    public static final int ZOOM_CMD_ID = Ide.findOrCreateCmdID("ZOOM_GE_ACTION_ID");
    public static final int ZOOM_IN_CMD_ID = Ide.findOrCreateCmdID("ZOOM_IN_GE_ACTION_ID");
    public static final int ZOOM_OUT_CMD_ID = Ide.findOrCreateCmdID("ZOOM__OUT_GE_ACTION_ID");
    
    /**
     * Builds the refresh and edit-mode actions; the toolbar itself is filled later in
     * createViewerUI.
     */
    public ChainEditor() {
        String category = ConnectionArb.getString("DB_MENU_ACTION_CATEGORY");
        Controller controller = new ChainEditorController();
        editController = new ChainEditorReadOnlyModeActionController();

        this._refreshAction = IdeAction.get(REFRESH_EDITOR_CMD_ID, null, 
                SchedulerArb.getString("PROGRAMPANEL.REFRESH"), category, null, OracleIcons.getIcon("refresh.png"), null, true);
        // newLocalAction gives this editor its own copy of the shared action, so the controller
        // added next is attached only to that copy.
        this._refreshAction = this._refreshAction.newLocalAction(this);
        this._refreshAction.addController(controller);

        
        // The edit action is created with the "switch to write" label, which matches the read-only
        // starting state.
        _editAction =IdeAction.get(EDIT_EDITOR_CMD_ID, null,  GraphicalEditorArb.getString("GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_WRITE"), null , null, RaptorImagesArb.getIcon("EDIT_CODE_BROKEN"), null, true);
        _editAction = this._editAction.newLocalAction(this);
        _editAction.addController(editController);
        // Marks the action as a check-style toggle; state false means the editor starts in
        // read-only mode.
        _editAction.putValue("Check", Boolean.TRUE);
        _editAction.setState(false);

    }
    
    @Override
    protected void cleanUp() {
    
    }

    @Override
    protected JComponent createViewerUI() {
         // Builds the UI only once; later calls return the existing viewer's component.
         if (m_Jgraph == null) {
            // Check parameter
            final Node node = getContext().getNode();
            
            // Returns null without building anything when the context node is not a ViewerNode or
            // has no object name. In that case m_Jgraph stays null.
            if (!(node instanceof ViewerNode)) {
                return null;
            }
            
            m_ViewerNode = (ViewerNode) node;
            if (m_ViewerNode.getDBObject().getObjectName() == null) {
                return null;
            }

            // The chain's object name keys the model; the viewer also receives the DB object, the
            // IDE view and this editor.
            m_JModel = new ChainGraphModel(m_ViewerNode.getDBObject().getObjectName());
            m_Jgraph = new ChainGraphViewer(m_JModel, m_ViewerNode.getDBObject(), getContext().getView(), this);

            Toolbar chainToolbar = this.getToolbar();           
            chainToolbar.add(_refreshAction).setName("Refresh");

            // The selected icon and tooltip mean "switch to write" and the unselected ones "switch
            // to read-only", so the button always names the mode a click will switch to.
            final ToggleToolButton roToggle = new ToggleToolButton(_editAction);
            roToggle.setSelectedIcon(RaptorImagesArb.getIcon("EDIT_CODE_BROKEN"));
            roToggle.setIcon(RaptorImagesArb.getIcon("EDIT_CODE_WRITE"));
            roToggle.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent ae) {
                    if (roToggle.isSelected()) {
                        roToggle.setToolTipText(GraphicalEditorArb.getString("GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_WRITE"));
                    } else {
                        roToggle.setToolTipText(GraphicalEditorArb.getString("GRAPHICALEDITOR_TOOLBAR_SWITCH_TO_READ_ONLY"));
                    }
                }
            });
            chainToolbar.add(roToggle).setName("Edit");

            ToolbarActionController actionController=new ToolbarActionController();
            
            // Must run after m_Jgraph exists, because the zoom setup reads the graph's view to
            // install the scale listener.
            addToolbarZooms(actionController);
            addStepButtons(actionController);


            
            Toolbar jToolBar = this.getToolbar();
            jToolBar.addSeparator();
    
        }
        
        // Throws a NullPointerException if the early returns above left m_Jgraph null and this
        // method runs again.
        return m_Jgraph.getGui();


    }


    static final int STEP_CREATE_CMD_ID = Ide.findOrCreateCmdID("STEP_CREATE_CMD_ID");
    private static final int RULE_CREATE_CMD_ID = Ide.findOrCreateCmdID("RULE_CREATE_CMD_ID");

    /**
     * Adds a separator and two buttons that open the create-step and create-rule dialogs through
     * the shared toolbar controller.
     */
    private void addStepButtons(ToolbarActionController actionController) {
        Toolbar jToolBar = this.getToolbar();

        jToolBar.addSeparator();
         
        IdeAction createStepAction = IdeAction.get(STEP_CREATE_CMD_ID, null, 
                Messages.getString("ChainStepCreateAction.15"), null, null, new ImageIcon(ChainEditor.class.getResource("/oracle/dbtools/scheduler/images/createchainstep.png"), "Rule Start Icon"), null, true);
        createStepAction.addController(actionController);
        jToolBar.add(createStepAction).setName("StepCreate");

        IdeAction createRuleAction = IdeAction.get(RULE_CREATE_CMD_ID, null, 
                Messages.getString("ChainRuleCreateAction.28"), null, null, new ImageIcon(ChainEditor.class.getResource("/oracle/dbtools/scheduler/images/createchainrule.png"), "Rule Start Icon"), null, true);
        createRuleAction.addController(actionController);
        jToolBar.add(createRuleAction).setName("StepCreate");

    
    }

    // We need to use mxGraph.getView to maintain zoom 
    private void addToolbarZooms(ToolbarActionController toolbarActionController) {
        // Creates the spacing sliders and the zoom controls and wires them to the graph view. The
        // combo box is kept in step with the view's scale.
        Toolbar jToolBar = this.getToolbar();
        // Horizontal slider over 50..150 starting at 100; the vertical-spacing slider below covers
        // 10..100 starting at 50.
        xSlider = new JSlider(0, 50, 150, 100);
        xSlider.setMaximumSize(new Dimension(128, 200));
        xSlider.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                m_Jgraph.setTopology(xSlider.getValue(), ySlider.getValue());
            }
        });
           
        
        xSlider.setOpaque(false);
        xSlider.setBackground(jToolBar.getBackground());

        ySlider = new JSlider(0, 10, 100, 50);
        ySlider.setMaximumSize(new Dimension(128, 200));
        ySlider.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                m_Jgraph.setTopology(xSlider.getValue(), ySlider.getValue());
            }
        });

                  
        
        ySlider.setOpaque(false);
        ySlider.setBackground(jToolBar.getBackground());
        xSlider.setToolTipText(Messages.getString("ChainEditor.1")); //$NON-NLS-1$
        ySlider.setToolTipText(Messages.getString("ChainEditor.2")); //$NON-NLS-1$
        jToolBar.addSeparator();
        
        IdeAction zoomAction = IdeAction.get(ZOOM_CMD_ID, null, 
                SchedulerArb.getString("GRAPHICALEDITOR_ZOOM_BUTTON_NAME"), null, null, null, null, true);

 
        
        IdeAction zoomInAction = IdeAction.get(ZOOM_IN_CMD_ID, null, 
                SchedulerArb.getString("GRAPHICALEDITOR_ZOOM_IN_BUTTON_NAME"), null, null, OracleIcons.getIcon("zoomin.png"), null, true);
        IdeAction zoomOutAction = IdeAction.get(ZOOM_OUT_CMD_ID, null, 
                SchedulerArb.getString("GRAPHICALEDITOR_ZOOM_OUT_BUTTON_NAME"), null, null, OracleIcons.getIcon("zoomout.png"), null, true);

        // Editable, so the user can type a percentage such as "125%". The last entry is the
        // fit-to-page label, which the controller treats separately.
        final JComboBox zoomCombo = new JComboBox((new Object[]{"400%", "200%", "150%", "100%", "75%", "50%",
                SchedulerArb.getString("GRAPHICALEDITOR_ZOOM_PAGE_LABEL")}));
        zoomCombo.setEditable(true);
        zoomCombo.setMinimumSize(new Dimension(75, 0));
        zoomCombo.setPreferredSize(new Dimension(75, 0));
        zoomCombo.setMaximumSize(new Dimension(75, 100));
        zoomCombo.setMaximumRowCount(9);
        // Setting the action makes a selection or typed entry fire the zoom command, which
        // ToolbarActionController handles.
        zoomCombo.setAction(zoomAction);
        zoomCombo.setName("ZoomCombo");
        zoomAction.addController(toolbarActionController);
        jToolBar.add(zoomCombo);
   
        
        final mxGraphView mxView = m_Jgraph.getGraphComponent().getGraph().getView();
        
        
        
        // Keeps the combo box showing the view's current scale, for example scale 1.5 becomes
        // "150%" and 0.75 becomes "75%".
        final mxEventSource.mxIEventListener scaleTracker = new mxEventSource.mxIEventListener()
            {
                public void invoke(Object sender, mxEventObject evt)
                {
                    // The flag is reset in finally, so it is cleared even if setSelectedItem
                    // throws.
                    ignoreZoomChange = true;

                    try
                    {                       
                        zoomCombo.setSelectedItem((int) Math.round(100 * mxView
                                        .getScale()) + "%");
                    }
                    finally
                    {
                        ignoreZoomChange = false;
                    }
                }
            };
        
        
            // Installs the scale tracker to update the value in the combo box
            // if the zoom is changed from outside the combo box
        mxView.getGraph().getView().addListener("scale", scaleTracker);
        mxView.getGraph().getView().addListener("scaleAndTranslate", scaleTracker);
        // The listener ignores its arguments, so calling it with nulls fills the combo box with
        // the starting scale at once.
        scaleTracker.invoke(null, null);
        
        
        
        zoomInAction.addController(toolbarActionController);
        jToolBar.add(zoomInAction).setName("ZoomIn");
        zoomOutAction.addController(toolbarActionController);
        jToolBar.add(zoomOutAction).setName("ZoomOut");

    }

    
    public Object getPrintable() {
        return null;
    }

    @Override
    protected void updateContent(boolean pOpening) {
        String QUERY1 = STEP_QUERY;
        String QUERY2 = RULE_QUERY;

        final Node node = getContext().getNode();
        // Defaults the node's "CHAIN_EDITOR_IS_EDITABLE" hint to false on first use, so the cast
        // below always finds a Boolean. The edit mode then carries over between reloads of the
        // same node.
        Map nodeHintMaps = getContext().getNode().getTransientProperties();
        if (nodeHintMaps.get("CHAIN_EDITOR_IS_EDITABLE") == null){
            nodeHintMaps.put("CHAIN_EDITOR_IS_EDITABLE", Boolean.FALSE);
        }
        setEditable((Boolean)nodeHintMaps.get("CHAIN_EDITOR_IS_EDITABLE"));

        if (!(node instanceof ViewerNode)) {
            return;
        }

        m_ViewerNode = (ViewerNode) node;
        // Empties the model and the viewer only when steps are already loaded, so a reload does
        // not stack the new steps onto the old graph.
        if (!m_JModel.getStepDataMap().isEmpty()) {
            m_JModel.clear();
            m_Jgraph.clear();
        }

        // The query runs as a background task shown in the IDE status bar; the graph is updated
        // later from updateGui.
        DatabaseQueryTask task = new DatabaseQueryTask<Boolean>(DatabaseNavigatorResources.getString("CONNECTION_FILTER_OPEN"), IRaptorTaskRunMode.IDE_STATUSBAR, false, false, true) {
            
            @Override
            public String getConnectionName() {
                return m_ViewerNode.getDBObject().getConnectionName();
            }
            
            @Override
            public String getQuery() {
                return QUERY1 + " UNION " + QUERY2;
            }

            @Override
            protected Boolean doWork() throws TaskException  {

                // Returns false without querying when the object has no name, and therefore
                // nothing to bind.
                final Connection conn = m_ViewerNode.getDBObject().getConnection();
                if (m_ViewerNode.getDBObject().getObjectName() == null) {
                    return false;
                }
                        
                // Locks the connection for the whole read; the unlock in finally releases it even
                // if a statement fails.
                DBUtil.getConnectionResolver().lock(conn);
                
                try {
                    // Clears the model again inside the task so that only the rows read now end up
                    // in it.
                    m_JModel.clear();
                    final PreparedStatement stepStmt = conn.prepareStatement(QUERY1);
                    stepStmt.setString(1, m_ViewerNode.getDBObject().getObjectName());
                    stepStmt.setString(2, m_ViewerNode.getDBObject().getSchemaName());
                    final ResultSet stepResSet = stepStmt.executeQuery();
                    // Steps are loaded before rules, then setGraphModel builds the graph model
                    // from both.
                    fillChainModelSteps(stepResSet);

                    final PreparedStatement ruleStmt = conn.prepareStatement(QUERY2);
                    ruleStmt.setString(1, m_ViewerNode.getDBObject().getObjectName());
                    ruleStmt.setString(2, m_ViewerNode.getDBObject().getSchemaName());
                    final ResultSet rsRules = ruleStmt.executeQuery();

                    m_JModel.fillRuleDataList(rsRules);
                    m_JModel.setGraphModel();
                    
                    stepResSet.close();
                    stepStmt.close();
                    rsRules.close();
                    ruleStmt.close();
                    
                    // Called only after both result sets are read, so the layout update sees the
                    // complete model. A SQLException skips it and the task returns false.
                    updateGui();
                } catch (SQLException ex) {
                    return false;
                } finally {
                    DBUtil.getConnectionResolver().unlock(conn);
                }
                return true;
            }

            // Reads the nine step columns by position in STEP_QUERY order and adds one model step
            // per row. A SQLException while reading ends the loop and keeps the steps already
            // added.
            private void fillChainModelSteps(ResultSet stepResSet) {
                String stepName = null;
                String programName = null;
                String eventScheduleName = null;
                String stepType = null;
                String owner = null;
                String chainName = null;
                String programOwner = null;
                String skip = null;
                String pause = null;
                try {
                    while (stepResSet.next()) {
                        stepName = stepResSet.getString(1);
                        programName = stepResSet.getString(2);
                        eventScheduleName = stepResSet.getString(3);
                        stepType = stepResSet.getString(4);
                        owner = stepResSet.getString(5);
                        chainName = stepResSet.getString(6);
                        programOwner = stepResSet.getString(7);
                        skip = stepResSet.getString(8);
                        pause = stepResSet.getString(9);

                        // The trailing "FALSE" is passed as a constant for every step read from
                        // the database.
                        m_JModel.addStep(stepName, programName, eventScheduleName, stepType, owner, chainName, programOwner, skip, pause, "FALSE");

                    }
                } catch (SQLException ex) {
                }
            }

            // setTopology touches Swing components, so it is posted to the event thread instead of
            // running on the task's thread.
            private void updateGui() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        m_Jgraph.setTopology(m_ViewerNode.getDBObject());
                    }
                });
            }
        };
        
        // Only queues the task; this method returns before the data is loaded.
        RaptorTaskManager.getInstance().addTask(task);
    }
    
 
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public ChainGraphViewer getChainGraphViewer() {
        return m_Jgraph;
    }

    
    @Override
    public Object getEditorAttribute(String name) {
        // Reports false for the "scrollable" attribute and defers every other name to the
        // superclass.
        if(name.equals("scrollable")) {
            return Boolean.FALSE;
        }
       return super.getEditorAttribute(name);
    }
    
    /**
     * Handles the zoom, zoom-in, zoom-out, create-step and create-rule commands by comparing the
     * action's command id. handleEvent always returns true.
     */
    private class ToolbarActionController implements Controller {
        public boolean handleEvent(IdeAction action, Context context) {

            if (action.getCommandId()==GraphicalEditorToolbarActions.ZOOM_IN_CMD_ID){

                m_Jgraph.getGraphComponent().zoomIn();
                
            }
            else if (action.getCommandId()==GraphicalEditorToolbarActions.ZOOM_OUT_CMD_ID){
                m_Jgraph.getGraphComponent().zoomOut();
            }
            else if (action.getCommandId()==GraphicalEditorToolbarActions.ZOOM_CMD_ID){
                // Only reacts when the zoom command comes from a combo box event, and reads the
                // selected or typed text.
                EventObject event = context.getEvent();
                if (event != null && event.getSource() instanceof JComboBox) {
                    JComboBox comboBox = (JComboBox) event.getSource();
                    String s = (String) comboBox.getSelectedItem();
                    try
                    {
                        // Fit to page: works out the graph size at scale 1 (fmw, fmh) and scales
                        // the side that runs out of room first. For example, a 800x400 component
                        // with graph bounds 600x200 at scale 2 gives fmw 300 and fmh 100. Since 2
                        // is not greater than 3, the width limits it and the scale becomes
                        // 800/300, about 2.67.
                        if (s.equals(SchedulerArb.getString("GRAPHICALEDITOR_ZOOM_PAGE_LABEL")))
                        {
                            mxGraphComponent graphComponent = m_Jgraph.getGraphComponent();
                            mxRectangle bounds = graphComponent.getGraph().getGraphBounds();
                            mxPoint translate = graphComponent.getGraph().getView().getTranslate();
                            Dimension size = graphComponent.getSize();
                            double oldScale = graphComponent.getGraph().getView().getScale();

                            // Computes the new width and height
                            double w = size.getWidth();
                            double h = size.getHeight();
                            double fmw = bounds.getWidth() / oldScale;
                            double fmh = bounds.getHeight() / oldScale;

                            double scale = 1;

                            // When the component is proportionally wider than the graph, the
                            // height limits the scale, and the view is moved up by the graph's top
                            // offset at scale 1 so that it sits at the top.
                            if (w / h > fmw
                                            / fmh)
                            {
                                scale = h / fmh;
                                translate.setY(translate.getY()
                                                - bounds.getY() / oldScale);
                            }
                            else
                            {
                                scale = w / fmw;
                                translate.setX(translate.getX()
                                                - bounds.getX() / oldScale);
                            }
                            // Applies the scale and translation in one call, which also fires the
                            // "scaleAndTranslate" event that updates the combo box.
                            graphComponent.getGraph().getView().scaleAndTranslate(scale, translate.getX(), translate.getY());

                    }
                    else {

                            // "75%" becomes 0.75. Any exception here, such as a typed entry that
                            // is not a number, is caught below and leaves the zoom unchanged.
                            String factor = s.replace("%", ""); //$NON-NLS-1$ //$NON-NLS-2$
                            m_Jgraph.getGraphComponent().zoomTo(Double.parseDouble(factor)/100, m_Jgraph.getGraphComponent().isCenterZoom());
                        }

                    } catch (Exception ex) {

                    }
                }
            }
            else if (action.getCommandId()==STEP_CREATE_CMD_ID){
                // Opens the create dialog for the current chain, then reloads so the graph shows
                // the result.
                DBObject pObj=m_ViewerNode.getDBObject();
                String chainName = pObj.getObjectName();
           
                ChainStepCreateAction stepCreate = new ChainStepCreateAction();
                stepCreate.setDBObject(pObj);
                stepCreate.setChainName(chainName);
                stepCreate.launch();
                updateContent(true);
            }
            else if (action.getCommandId()==RULE_CREATE_CMD_ID){
                DBObject pObj=m_ViewerNode.getDBObject();
                String chainName = pObj.getObjectName();
           
                ChainRuleCreateAction ruleCreate = new ChainRuleCreateAction();
                ruleCreate.setDBObject(pObj);
                ruleCreate.setChainName(chainName);
                ruleCreate.launch();
                updateContent(true);
            
            }


            return true;
        }
        
        /**
         * Keeps every toolbar action handled here always enabled.
         */
        public boolean update(IdeAction action, Context context) {
            action.setEnabled(true);
            return true;
        }
    }
}
