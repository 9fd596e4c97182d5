/*
 * Wires the data-flow diagram editor's menu and toolbar actions to a design part view and
 * implements pasting of copied process objects into it. initializeActions builds the inner
 * MDBAction classes and registers them, and the editing ones only when the application is
 * editable. Each drawing action puts the workspace in a drawing mode, sets the cursor and updates
 * the toolbar. NewFlow starts a ProcessObjectCollector that keeps asking the glass pane for
 * source/target point pairs until another drawing action stops it. paste clones copied processes,
 * agents and stores first, then rebuilds flows between the clones through a map from old object
 * IDs to new objects.
 */
package oracle.dbtools.crest.swingui.process;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GlassComponent;
import oracle.dbtools.crest.swingui.MDBAction;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.PointsEnteredCallback;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.process.DFDiagramCell;

/**
 * Several members dereference the design part view held here, so setDesignPartView must have been
 * called before paste, updateActions or any editing action runs.
 */
public class ControllerProcess extends AbstractController
{
    /**
     * Diagram view the editing actions, paste and the collector work on; it stays null until
     * setDesignPartView is called.
     */
    private DesignPartView designPV = null;
    
    private Select select;
    
    private ZoomIn zoomIn;
    
    private ZoomOut zoomOut;
    
    private FitScreen fitScreen;
    
    private ActualSize actualSize;
    
    private Search search;
    
    /**
     * Flow-drawing collector, created fresh by NewFlow. Select, NewProcess, NewAgent,
     * NewInfoStore, NewNote and Delete call stopWaiting on it before switching mode; the zoom,
     * fit, actual-size and search actions leave it running.
     */
    private ProcessObjectCollector poCollector = null;
    
    private NewProcess newProcess;
    
    private NewAgent newAgent;
    
    private NewInfoStore newInfoStore;
    
    private NewFlow newFlow;
    
    private NewNote newNote;
    
    private Delete delete;
    
    /**
     * Menu path made of the Object caption followed by the data-flow caption; getObjectProcessMenu
     * looks it up, and each editing action passes it to setMenuPath.
     */
    private final String[] OBJECT_PROCESS_PATH =
        { AbstractController.OBJECT_CAPTION, AbstractController.DATAFLOW_CAPTION };
    
    /*
     * constructor for ControllerProcess
     */
    public ControllerProcess(ApplicationView applicationView)
    {
        super(applicationView);
    }
    
    /**
     * Resolves OBJECT_PROCESS_PATH through the controller set's menu structure, so it returns the
     * same menu the editing actions were placed under.
     */
    public JMenu getObjectProcessMenu()
    {
        return this.getApplicationView().getControllerSet().getMenuStructure().get(OBJECT_PROCESS_PATH);
    }
    
    /*
     * initialize all the actions
     */
    public void initializeActions()
    {
        //actions for editable application
        if (this.isEditable())
        {
            // In a non-editable application these seven fields stay null, and only the view
            // actions below get created.
            select = new Select();
            newProcess = new NewProcess();
            newAgent = new NewAgent();
            newInfoStore = new NewInfoStore();
            newFlow = new NewFlow();
            newNote = new NewNote();
            delete = new Delete();
            
            this.add(select);
            this.add(newProcess);
            this.add(newAgent);
            this.add(newInfoStore);
            this.add(newFlow);
            this.add(newNote);
            this.add(delete);
        }
        //actions for editable and non-editable applications.
        zoomIn = new ZoomIn();
        // Zoom, fit, actual size and search are registered whatever isEditable returns, so a
        // read-only diagram can still be navigated and searched.
        this.add(zoomIn);
        zoomOut = new ZoomOut();
        this.add(zoomOut);
        fitScreen = new FitScreen();
        this.add(fitScreen);
        actualSize = new ActualSize();
        this.add(actualSize);
        search = new Search();
        this.add(search);
    }
    
    public String getToolBarName()
    {
        return Messages.getString("ControllerProcess.DataFlow"); //$NON-NLS-1$
    }
    
    public DesignPartView getDesignPartView()
    {
        return designPV;
    }
    
    public void setDesignPartView(DesignPartView designPV)
    {
        this.designPV = designPV;
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.swingui.AbstractController#canPaste()
     */
    public boolean canPaste()
    {
        // Returns true as soon as one copied object is a process, external agent or information
        // store; an empty clipboard or one holding only other types returns false, and paste then
        // does nothing.
        Object[] objects = this.getApplicationView().getCopiedObjects().toArray();
        for(Object o: objects)
        {
            if ((null != o) && 
                ((o instanceof oracle.dbtools.crest.model.design.process.Process) || (o instanceof ExternalAgent) || (o instanceof InfoStore)))
            {
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.swingui.AbstractController#paste(java.awt.Point)
     */
    public void paste(Point pt)
    {
        // Rechecks canPaste, so a paste with nothing pasteable leaves the design untouched and
        // does not mark it dirty.
        if (canPaste())
        {
            try
            {
                // Logging is switched off while the many create calls below run; the finally block
                // turns it back on even if a copy step throws.
                ApplicationView.canLogging = false;
                // The offsets are shared by all three object types and grow by 20 only after an
                // object is actually placed. Pasting three objects at workspace point (100,100)
                // puts them at (100,100), (120,120) and (140,140); without a point, an object
                // first at (50,50) lands at (80,80).
                int xOffset = 0, yOffset = 0;
                // Maps each source object's ID to its clone; it is created lazily, so it stays
                // null when no process, agent or store was copied, and the flow pass is then
                // skipped.
                HashMap<Object, DesignObject> cachedOIDs = null;
                Object[] objects = this.getApplicationView().getCopiedObjects().toArray();
                for (Object o : objects)
                {
                    if (o instanceof DesignObject)
                    {
                        if (o instanceof oracle.dbtools.crest.model.design.process.Process)
                        {
                            ApplicationView.log(Messages.getString("ControllerProcess.CreateProcess")); //$NON-NLS-1$
                            oracle.dbtools.crest.model.design.process.Process processToCopy =
                                (oracle.dbtools.crest.model.design.process.Process)o;
                            oracle.dbtools.crest.model.design.process.Process newProcess =
                                ((DataFlowDesign)this.getDesignPartView().getDesignPart()).createProcess();
                            processToCopy.copy(newProcess);
                            // The clone is registered by the original's object ID before its view
                            // is positioned, so the flow pass can find it even when no cell view
                            // exists to move.
                            if (null == cachedOIDs)
                            {
                                cachedOIDs = new HashMap<Object, DesignObject>();
                            }
                            cachedOIDs.put(processToCopy.getObjectID(), newProcess);
                            // Repositioning happens only when both the new and the old object have
                            // a cell view; otherwise the clone keeps wherever copy and creation
                            // put it, and the offsets do not grow.
                            TopView newProcessTV = this.getDesignPartView().getViewFor(newProcess);
                            if ((null != newProcessTV) && (null != newProcessTV.getCellView()))
                            {
                                TopView oldProcessTV = processToCopy.getTopView();
                                if ((null != oldProcessTV) && (null != oldProcessTV.getCellView()))
                                {
                                    Point2D loc = null;
                                    // pt is in screen coordinates; fromScreen turns it into
                                    // workspace coordinates so it can be used directly as the
                                    // clone's x/y.
                                    if (null != pt)
                                    {
                                        loc = this.getDesignPartView().getWorkSpace().fromScreen(new Point2D.Double(pt.x, pt.y));
                                    }
                                    // Copies the original cell's bounds so the clone keeps its
                                    // size; only x and y are overwritten below.
                                    Rectangle rect = new Rectangle(oldProcessTV.getCellView().getBounds().getBounds());
                                    if (null != loc)
                                    {
                                        rect.x = (int) loc.getX() + xOffset;
                                        rect.y = (int) loc.getY() + yOffset;
                                    }
                                    else
                                    {
                                        // With no paste point, the clone is shifted 30 pixels
                                        // right and down from the original plus the running
                                        // offset, so it does not sit exactly on top of the copied
                                        // shape.
                                        rect.x = rect.x + 30 + xOffset;
                                        rect.y = rect.y + 30 + yOffset;
                                    }
                                    newProcessTV.getCellView().setNewBounds(rect);
                                    // The 20-pixel step makes each placed object cascade
                                    // diagonally from the one before.
                                    xOffset += 20;
                                    yOffset += 20;
                                }
                            }
                        }
                        else if (o instanceof ExternalAgent)
                        {
                            // External agents follow the same create, copy, register and place
                            // steps as processes, drawing on the same offset counters.
                            ApplicationView.log(Messages.getString("ControllerProcess.CreateExternalAgent")); //$NON-NLS-1$
                            ExternalAgent ousideActorToCopy = (ExternalAgent)o;
                            ExternalAgent newOutsideActor =
                                ((DataFlowDesign)this.getDesignPartView().getDesignPart()).createExternalAgent();
                            ousideActorToCopy.copy(newOutsideActor);
                            if (null == cachedOIDs)
                            {
                                cachedOIDs = new HashMap<Object, DesignObject>();
                            }
                            cachedOIDs.put(ousideActorToCopy.getObjectID(), newOutsideActor);
                            // As for processes, the agent clone moves only when both it and the
                            // original have a cell view.
                            TopView newOMTV = this.getDesignPartView().getViewFor(newOutsideActor);
                            if ((null != newOMTV) && (null != newOMTV.getCellView()))
                            {
                                TopView oldOMTV = ousideActorToCopy.getTopView();
                                if ((null != oldOMTV) && (null != oldOMTV.getCellView()))
                                {
                                    Rectangle rect = new Rectangle(oldOMTV.getCellView().getBounds().getBounds());
                                    Point2D loc = null;
                                    if (null != pt)
                                    {
                                        loc = this.getDesignPartView().getWorkSpace().fromScreen(new Point2D.Double(pt.x, pt.y));
                                    }
                                    if (null != loc)
                                    {
                                        rect.x = (int) loc.getX() + xOffset;
                                        rect.y = (int) loc.getY() + yOffset;
                                    }
                                    else
                                    {
                                        rect.x = rect.x + 30 + xOffset;
                                        rect.y = rect.y + 30 + yOffset;
                                    }
                                    newOMTV.getCellView().setNewBounds(rect);
                                    xOffset += 20;
                                    yOffset += 20;
                                }
                            }
                        }
                        else if (o instanceof InfoStore)
                        {
                            // Information stores are cloned and placed the same way; the shared
                            // offsets keep a mixed selection cascading in copy order.
                            ApplicationView.log(Messages.getString("ControllerProcess.CreateInformationStore")); //$NON-NLS-1$
                            InfoStore infoStoreToCopy = (InfoStore)o;
                            InfoStore newInfoStore =
                                ((DataFlowDesign)this.getDesignPartView().getDesignPart()).createInfoStore();
                            infoStoreToCopy.copy(newInfoStore);
                            if (null == cachedOIDs)
                            {
                                cachedOIDs = new HashMap<Object, DesignObject>();
                            }
                            cachedOIDs.put(infoStoreToCopy.getObjectID(), newInfoStore);
                            TopView newISTV = this.getDesignPartView().getViewFor(newInfoStore);
                            if ((null != newISTV) && (null != newISTV.getCellView()))
                            {
                                TopView oldISTV = infoStoreToCopy.getTopView();
                                if ((null != oldISTV) && (null != oldISTV.getCellView()))
                                {
                                    Rectangle rect = new Rectangle(oldISTV.getCellView().getBounds().getBounds());
                                    Point2D loc = null;
                                    if (null != pt)
                                    {
                                        loc = this.getDesignPartView().getWorkSpace().fromScreen(new Point2D.Double(pt.x, pt.y));
                                    }
                                    if (null != loc)
                                    {
                                        rect.x = (int) loc.getX() + xOffset;
                                        rect.y = (int) loc.getY() + yOffset;
                                    }
                                    else
                                    {
                                        rect.x = rect.x + 30 + xOffset;
                                        rect.y = rect.y + 30 + yOffset;
                                    }
                                    newISTV.getCellView().setNewBounds(rect);
                                    xOffset += 20;
                                    yOffset += 20;
                                }
                            }
                        }
                    }
                }
                // Flows are recreated only after every object has been cloned, because a flow may
                // point to an object that comes later in the copied list.
                if (null != cachedOIDs)
                {
                    //cloning is done, now clone the relationship
                    Map<Object, Object> alreadyDealedFlows = new HashMap<Object, Object>();
                    // Each copied object's incoming and outgoing flows are visited, so a flow
                    // between two copied objects is met twice; the map above, keyed by the source
                    // and target view IDs, lets only the first visit create it.
                    for (Object o : objects)
                    {
                        if (o instanceof AbstractProcessObject)
                        {
                            AbstractProcessObject oldPO = (AbstractProcessObject)o;
                            // Looks up the clone made in the first pass for this copied object.
                            AbstractProcessObject newPO = (AbstractProcessObject)cachedOIDs.get(oldPO.getObjectID());
                            Iterator<?> ito = ((List<?>)oldPO.getIncomingFlows()).iterator();
                            while(ito.hasNext())
                            {
                                Flow oldFlow = (Flow)ito.next();
                                // For an incoming flow the far end is the flow's source. If that
                                // source was copied too, its clone is used; if not, the new flow
                                // links the original source to the clone. Copying process P alone
                                // with a flow S->P yields S->P'; copying both yields S'->P'.
                                DesignObject oldTarget = (DesignObject)oldFlow.getSourceObject();
                                DesignObject newTarget = (DesignObject)cachedOIDs.get(oldTarget.getObjectID());
                                TopView newSourceTV = null;
                                if (null != newTarget)
                                {
                                    newSourceTV = this.getDesignPartView().getFirstViewFor(newTarget);
                                }
                                else
                                {
                                    // Falling back to the original object keeps flows to uncopied
                                    // neighbours; getFirstViewFor returns null when that object
                                    // has no view in this part, and then no flow is made.
                                    newSourceTV = this.getDesignPartView().getFirstViewFor(oldTarget);
                                }
                                TopView newTargetTV = this.getDesignPartView().getFirstViewFor(newPO);
                                // A flow is created only when both end views exist and no flow
                                // between the same pair of views was made earlier in this paste.
                                if ((null != newSourceTV) && (null != newTargetTV) &&
                                    (null == alreadyDealedFlows.get(newSourceTV.getViewID() + newTargetTV.getViewID())))
                                {
                                    // The new flow is created in the current design part, its ends
                                    // are set on the views, its connection is added on this part's
                                    // view, and it is then spread to the other part views.
                                    Flow newRel = ((DataFlowDesign)this.getDesignPartView().getDesignPart()).createFlow();
                                    newRel.setSourceTV((AbstractDataFlowTV)newSourceTV);
                                    newRel.setTargetTV((AbstractDataFlowTV)newTargetTV);
                                    ((TVFlow)newRel.getViewFor(this.getDesignPartView())).addConnection();
                                    newRel.addToAllDPVs(this.getDesignPartView());
                                    // Records the view pair so that the matching outgoing visit
                                    // from the other end skips it.
                                    alreadyDealedFlows.put(newSourceTV.getViewID() + newTargetTV.getViewID(),
                                                           newTargetTV.getViewID());
                                }
                            }
                            // Outgoing flows mirror the incoming pass with the ends swapped: the
                            // clone is the source and the flow's target is mapped through the ID
                            // map when it was copied.
                            Iterator<?> ito2 = ((List<?>)oldPO.getOutgoingFlows()).iterator();
                            while(ito2.hasNext())
                            {
                                Flow oldFlow = (Flow)ito2.next();
                                DesignObject oldTarget = (DesignObject)oldFlow.getTargetObject();
                                DesignObject newTarget = (DesignObject)cachedOIDs.get(oldTarget.getObjectID());
                                TopView newTargetTV = null;
                                TopView newSourceTV = this.getDesignPartView().getFirstViewFor(newPO);
                                if (null != newTarget)
                                {
                                    newTargetTV = this.getDesignPartView().getFirstViewFor(newTarget);
                                }
                                else
                                {
                                    // An outgoing flow to an uncopied object is reattached to that
                                    // original object, as with incoming flows.
                                    newTargetTV = this.getDesignPartView().getFirstViewFor(oldTarget);
                                }
                                if ((null != newSourceTV) && (null != newTargetTV) &&
                                    (null == alreadyDealedFlows.get(newSourceTV.getViewID() + newTargetTV.getViewID())))
                                {
                                    Flow newRel = ((DataFlowDesign)this.getDesignPartView().getDesignPart()).createFlow();
                                    newRel.setSourceTV((AbstractDataFlowTV)newSourceTV);
                                    newRel.setTargetTV((AbstractDataFlowTV)newTargetTV);
                                    ((TVFlow)newRel.getViewFor(this.getDesignPartView())).addConnection();
                                    newRel.addToAllDPVs(this.getDesignPartView());
                                    alreadyDealedFlows.put(newSourceTV.getViewID() + newTargetTV.getViewID(),
                                                           newTargetTV.getViewID());
                                }
                            }

                        }
                    }
                }
                // Reached only when no exception was thrown; the design is then marked as changed.
                this.getDesign().setDirty(true);
            }
            finally
            {
                // Restores the global logging flag turned off at the start, whether or not the
                // paste finished.
                ApplicationView.canLogging = true;
                // Sorting runs after every paste, including a failed one, so the part's
                // collections are reordered after objects were added to them.
                this.getDesignPartView().getDesignPart().sortCollections();
            }
        }
    }

    public FitScreen getFitScreen()
    {
        return fitScreen;
    }
    public ActualSize getActualSize()
    {
        return actualSize;
    }
    public MDBAction getSearch()
    {
        return search;
    }
    public ZoomIn getZoomIn()
    {
        return zoomIn;
    }
    public ZoomOut getZoomOut()
    {
        return zoomOut;
    }
    /**
     * Editing actions stay enabled unless the design came from a database and this part has a
     * repository OID; in that case they are enabled only when the part is checked out by the
     * current user. The select and view actions are not changed here.
     */
    public void updateActions()
    {
        boolean canEdit = true;
        if (this.getDesign().isLoadFromDB() && (null != this.getDesignPartView().getDesignPart().getRepositoryOID()))
        {
            canEdit = this.getDesignPartView().getDesignPart().isCheckedOutByMe();
        }
        this.getDesignPartView().getWorkSpace().updateReadOnlyStatus();
        this.setEnabled(this.newProcess, canEdit);
        this.setEnabled(this.newAgent, canEdit);
        this.setEnabled(this.newInfoStore, canEdit);
        this.setEnabled(this.newFlow, canEdit);
        this.setEnabled(this.newNote, canEdit);
        this.setEnabled(this.delete, canEdit);
    }

    /**
     * Collects a source and a target point on the diagram and creates a flow between them.
     */
    public class ProcessObjectCollector implements PointsEnteredCallback
    {
        //glasspane used for collecting
        private GlassComponent glassComp = null;
        
        /**
         * Collecting starts at once, so constructing a collector immediately puts the glass pane
         * into point capture.
         */
        public ProcessObjectCollector()
        {
            this.startCollecting();
        }
        
        /**
         * Clears the workspace selection before each capture so earlier selections do not mix with
         * the click points.
         */
        public void startCollecting()
        {
            ControllerProcess.this.getDesignPartView().getWorkSpace().clearSelection();
            this.collect();
        }
        
        /**
         * Keeps the glass pane so stopWaiting can end the capture later.
         */
        private void collect()
        {
            this.glassComp = ControllerProcess.this.getDesignPartView().getGlassPane();
            // Asks for exactly two points; pointsSelected is then called back with them, the first
            // being the source and the second the target.
            this.glassComp.getPoints(this, 2);
        }
        
        /**
         * Safe to call before any capture started, since the glass pane reference is null until
         * collect runs.
         */
        public void stopWaiting()
        {
            if (null != this.glassComp)
            {
                this.glassComp.stopAll();
            }
        }

        /* (non-Javadoc)
         * @see oracle.dbtools.crest.swingui.PointsEnteredCallback#rectangleSelected(java.awt.Rectangle)
         */
        public void rectangleSelected(Rectangle bounds)
        {
        }

        /* (non-Javadoc)
         * @see oracle.dbtools.crest.swingui.PointsEnteredCallback#pointSelected(java.awt.Point)
         */
        public void pointSelected(Point pt)
        {
        }

        /* (non-Javadoc)
         * @see oracle.dbtools.crest.swingui.PointsEnteredCallback#pointsSelected(java.awt.Point[])
         */
        public void pointsSelected(Point[] points)
        {
            // Both clicks are mapped to data-flow views; a click on empty space or on a cell that
            // is not a DFDiagramCell yields null.
            AbstractDataFlowTV sTV = this.getTVEntityFor(points[0]);
            AbstractDataFlowTV tTV = this.getTVEntityFor(points[1]);
            List<String> msgs = new ArrayList<String>();
            if (null == sTV)
            {
                msgs.add(Messages.getString("ControllerProcess.NoSourceObjectSelected")); //$NON-NLS-1$
            }
            if (null == tTV)
            {
                msgs.add(Messages.getString("ControllerProcess.NoDestinationObjectSelected")); //$NON-NLS-1$
            }
            // The same-object check needs a non-null source; when both are null the two
            // missing-object messages are already in the list.
            if ((null != sTV) && (sTV == tTV))
            {
                msgs.add(Messages.getString("ControllerProcess.SourceTargetEquals")); //$NON-NLS-1$
            }
            
            // The model-based checks run only when both views exist, because they read each view's
            // model.
            if (0 == msgs.size())
            {
                AbstractProcessObject sPO = (AbstractProcessObject)sTV.getModel();
                AbstractProcessObject tPO = (AbstractProcessObject)tTV.getModel();
                // At least one end must be a process: agent to store, or agent to agent, is
                // rejected.
                if (!(sPO instanceof oracle.dbtools.crest.model.design.process.Process) && !(tPO instanceof oracle.dbtools.crest.model.design.process.Process))
                {
                    msgs.add(Messages.getString("ControllerProcess.OneObjectShouldBeProcess")); //$NON-NLS-1$
                }
                // Part shown in the application's current view, compared against each end's design
                // part.
                DesignPart currentPart = ControllerProcess.this.getApplicationView().getCurrentDPV().getDesignPart();
                // Two processes are rejected only when neither belongs to the current part; one
                // process in the current part is enough.
                if ((sPO instanceof oracle.dbtools.crest.model.design.process.Process) && (tPO instanceof oracle.dbtools.crest.model.design.process.Process) &&
                    (sPO.getDesignPart() != currentPart) &&
                    (tPO.getDesignPart() != currentPart))
                {
                    msgs.add(Messages.getString("ControllerProcess.SourceDestinationObjectNotInCurrentLevel")); //$NON-NLS-1$
                }
                if (0 == msgs.size())
                {
                    this.createFlow(sTV, tTV);
                }
                else
                {
                    JOptionPane.showMessageDialog(ControllerProcess.this.getDesignPartView(), msgs.toArray(), Messages.getString("ControllerProcess.NewFlow"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                }
            }
            else
            {
                JOptionPane.showMessageDialog(ControllerProcess.this.getDesignPartView(), msgs.toArray(), Messages.getString("ControllerProcess.NewFlow"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }
            //no matter this source/target pair is valid or not, continue
            this.startCollecting();
        }
        
        /**
         * Looks up the first cell at the clicked point in the workspace, the same component
         * getTargetCoordinateSpace returns.
         */
        private AbstractDataFlowTV getTVEntityFor(Point pt)
        {
            AbstractDataFlowTV retValue = null;
            Object cell = ControllerProcess.this.getDesignPartView().getWorkSpace().getFirstCellForLocation(pt.getX(), pt.getY());
            // Only DFDiagramCell cells carry a data-flow top view; any other cell type gives null,
            // which pointsSelected reports as missing.
            if ((null != cell) && (cell instanceof DFDiagramCell))
            {
                retValue = (AbstractDataFlowTV)((DFDiagramCell)cell).getTopView();
            }
            return retValue;
        }
        
        /**
         * Called only after pointsSelected has checked both ends, so both views are non-null and
         * distinct.
         */
        private void createFlow(AbstractDataFlowTV sTV, AbstractDataFlowTV tTV)
        {
            ApplicationView.log(Messages.getString("ControllerProcess.CreateFlow")); //$NON-NLS-1$
            // The flow is created in the data-flow design reached through the design's process
            // model, not through this controller's design part view as paste does.
            Flow newFlow =
                ControllerProcess.this.getDesign().getProcessModel().getDataFlowDesign().createFlow();
            newFlow.setSourceTV(sTV);
            newFlow.setTargetTV(tTV);
            ((TVFlow)newFlow.getViewFor(sTV.getDesignPartView())).addConnection();
            // Added to every part view starting from the application's current view, which is the
            // part the validation above compared against.
            newFlow.addToAllDPVs(ControllerProcess.this.getApplicationView().getCurrentDPV());
        }

        /* (non-Javadoc)
         * @see oracle.dbtools.crest.swingui.PointsEnteredCallback#getTargetCoordinateSpace()
         */
        public Component getTargetCoordinateSpace()
        {
            // Returns the workspace, so the glass pane reports points in the same component
            // getTVEntityFor queries.
            return ControllerProcess.this.getDesignPartView().getWorkSpace();
        }
    }

    /**
     * View action with no menu path, shown in the toolbar with a separator after it; it acts on
     * the application's current part view rather than designPV.
     */
    class FitScreen extends MDBAction
    {
        private FitScreen()
        {
            super(MenuUtils.getMnemonicStr(AbstractController.FIT_SCREEN_CAPTION),
                  ControllerProcess.this.getConfiguration().getIcon("FIT_SCREEN_ICON",
                                                                    ControllerProcess.this.getPreferredIconSize()));
            this.setMnemonic(MenuUtils.getMnemonicKey(AbstractController.FIT_SCREEN_CAPTION));
            this.setAllowedInToolbar(true);
        }
        
        /**
         * Always true, so a separator follows this action.
         */
        public boolean addSeparatorAfter()
        {
            return true;
        }

        public void doActionPerformed(ActionEvent aEvt)
        {
            ControllerProcess.this.getApplicationView().getCurrentDPV().fitScreen();
        }
    }

    /**
     * Restores the current part view's actual size; like FitScreen it is toolbar-enabled and
     * followed by a separator.
     */
    class ActualSize extends MDBAction
    {
        private ActualSize()
        {
            super(MenuUtils.getMnemonicStr(AbstractController.ACTUAL_SIZE_CAPTION),
                  ControllerProcess.this.getConfiguration().getIcon("ACTUAL_SIZE_ICON",
                                                                    ControllerProcess.this.getPreferredIconSize()));
            this.setMnemonic(MenuUtils.getMnemonicKey(AbstractController.ACTUAL_SIZE_CAPTION));
            this.setAllowedInToolbar(true);
        }
        
        public boolean addSeparatorAfter()
        {
            return true;
        }

        public void doActionPerformed(ActionEvent aEvt)
        {
            ControllerProcess.this.getApplicationView().getCurrentDPV().actualSize();
        }
    }

    /**
     * Search action, created in editable and read-only applications alike; it asks for both a menu
     * separator and a toolbar separator after it.
     */
    class Search extends MDBAction
    {
        private Search()
        {
            super(MenuUtils.getMnemonicStr(AbstractController.SEARCH_CAPTION),
                  ControllerProcess.this.getConfiguration().getIcon("SEARCH_ICON",
                                                                    ControllerProcess.this.getPreferredIconSize()));
            this.setMnemonic(MenuUtils.getMnemonicKey(AbstractController.SEARCH_CAPTION));
        }
        
        public boolean addSeparatorAfter()
        {
            return true;
        }
        
        /**
         * Always true, so a toolbar separator follows the search action.
         */
        public boolean addToolbarSeparator()
        {
            return true;
        }

        public void doActionPerformed(ActionEvent aEvt)
        {
            // Delegates to the application view's search with a fixed argument, so searching is
            // not limited to the current part view.
            ControllerProcess.this.getApplicationView().search(3);
        }
    }

    /**
     * Zooms the current part view; unlike the other view actions, it adds a toolbar separator only
     * when the application is editable.
     */
    class ZoomIn extends MDBAction
    {
        private ZoomIn()
        {
            super(MenuUtils.getMnemonicStr(AbstractController.ZOOM_IN_CAPTION),
                  ControllerProcess.this.getConfiguration().getIcon("ZOOM_IN_ICON",
                                                                    ControllerProcess.this.getPreferredIconSize()));
            this.setMnemonic(MenuUtils.getMnemonicKey(AbstractController.ZOOM_IN_CAPTION));
            this.setAllowedInToolbar(true);
        }
        
        /**
         * Ties the separator to isEditable, the same flag that decides whether the editing actions
         * exist at all.
         */
        public boolean addToolbarSeparator()
        {
            return ControllerProcess.this.isEditable();
        }

        public void doActionPerformed(ActionEvent aEvt)
        {
            ControllerProcess.this.getApplicationView().getCurrentDPV().zoomIn();
        }
    }

    /**
     * Zooms the current part view out; toolbar-enabled and always followed by a separator.
     */
    class ZoomOut extends MDBAction
    {
        private ZoomOut()
        {
            super(MenuUtils.getMnemonicStr(AbstractController.ZOOM_OUT_CAPTION),
                  ControllerProcess.this.getConfiguration().getIcon("ZOOM_OUT_ICON",
                                                                    ControllerProcess.this.getPreferredIconSize()));
            this.setMnemonic(MenuUtils.getMnemonicKey(AbstractController.ZOOM_OUT_CAPTION));
            this.setAllowedInToolbar(true);
        }
        
        public boolean addSeparatorAfter()
        {
            return true;
        }

        public void doActionPerformed(ActionEvent aEvt)
        {
            ControllerProcess.this.getApplicationView().getCurrentDPV().zoomOut();
        }
    }

    /**
     * Toggle that leaves any drawing mode; it belongs to the editing set, so it exists only in
     * editable applications.
     */
    class Select extends MDBAction
    {
        private Select()
        {
            super(MenuUtils.getMnemonicStr(AbstractController.SELECT_CAPTION),
                  ControllerProcess.this.getConfiguration().getIcon("SELECT_ICON",
                                                                    ControllerProcess.this.getPreferredIconSize()));
            this.setMenuPath(OBJECT_PROCESS_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(AbstractController.SELECT_CAPTION));
            this.setObjectAction(true);
         }
    
        /**
         * Toggle buttons let the toolbar show which drawing mode is active; updateToolbar is
         * passed the action that was chosen.
         */
        public boolean isToggleButton()
        {
            return true;
        }
        
        public void doActionPerformed(ActionEvent aEvt)
        {
            // Ends any pending flow capture first, so the glass pane stops taking clicks meant for
            // a flow.
            if (null != ControllerProcess.this.poCollector)
            {
                ControllerProcess.this.poCollector.stopWaiting();
            }
            // Drawn object ID -1 and the default cursor put the workspace back into plain
            // selection.
            ControllerProcess.this.getDesignPartView().getWorkSpace().setDrawnObjectID(-1);
            ControllerProcess.this.getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            ControllerProcess.this.updateToolbar(this);
        }
    }

    /**
     * Puts the workspace into process-drawing mode with a crosshair cursor.
     */
    class NewProcess extends MDBAction
    {
        private NewProcess()
        {
            super(MenuUtils.getMnemonicStr(AbstractController.NEW_PROCESS_CAPTION),
                  ControllerProcess.this.getConfiguration().getIcon("PROCESS_ICON",
                                                                    ControllerProcess.this.getPreferredIconSize()));
            this.setMenuPath(OBJECT_PROCESS_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(AbstractController.NEW_PROCESS_CAPTION));
            this.setObjectAction(true);
         }
    
        public boolean isToggleButton()
        {
            return true;
        }
        
        /**
         * The order, stop collector, set mode, set cursor, update toolbar, is shared by every
         * drawing action except NewFlow.
         */
        public void doActionPerformed(ActionEvent aEvt)
        {
            if (null != ControllerProcess.this.poCollector)
            {
                ControllerProcess.this.poCollector.stopWaiting();
            }
            ControllerProcess.this.getDesignPartView().getWorkSpace().setDrawnObjectID(7);
            ControllerProcess.this.getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            ControllerProcess.this.updateToolbar(this);
        }
    }

    /**
     * Puts the workspace into external-agent drawing mode with a crosshair cursor, after ending
     * any flow capture.
     */
    class NewAgent extends MDBAction
    {
        private NewAgent()
        {
            super(MenuUtils.getMnemonicStr(AbstractController.NEW_AGENT_CAPTION),
                  ControllerProcess.this.getConfiguration().getIcon("AGENT_ICON",
                                                                    ControllerProcess.this.getPreferredIconSize()));
            this.setMenuPath(OBJECT_PROCESS_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(AbstractController.NEW_AGENT_CAPTION));
            this.setObjectAction(true);
         }
    
        public boolean isToggleButton()
        {
            return true;
        }
        
        public void doActionPerformed(ActionEvent aEvt)
        {
            if (null != ControllerProcess.this.poCollector)
            {
                ControllerProcess.this.poCollector.stopWaiting();
            }
            ControllerProcess.this.getDesignPartView().getWorkSpace().setDrawnObjectID(8);
            ControllerProcess.this.getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            ControllerProcess.this.updateToolbar(this);
        }
    }

    /**
     * Puts the workspace into information-store drawing mode with a crosshair cursor, after ending
     * any flow capture.
     */
    class NewInfoStore extends MDBAction
    {
        private NewInfoStore()
        {
            super(MenuUtils.getMnemonicStr(AbstractController.NEW_STORE_CAPTION),
                  ControllerProcess.this.getConfiguration().getIcon("INFO_STORE_ICON",
                                                                    ControllerProcess.this.getPreferredIconSize()));
            this.setMenuPath(OBJECT_PROCESS_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(AbstractController.NEW_STORE_CAPTION));
            this.setObjectAction(true);
         }
    
        public boolean isToggleButton()
        {
            return true;
        }
        
        public void doActionPerformed(ActionEvent aEvt)
        {
            if (null != ControllerProcess.this.poCollector)
            {
                ControllerProcess.this.poCollector.stopWaiting();
            }
            ControllerProcess.this.getDesignPartView().getWorkSpace().setDrawnObjectID(9);
            ControllerProcess.this.getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            ControllerProcess.this.updateToolbar(this);
        }
    }

    /**
     * Starts flow drawing: instead of a single-shape mode it runs a ProcessObjectCollector that
     * turns each two-click pair into a flow.
     */
    class NewFlow extends MDBAction
    {
        private NewFlow()
        {
            super(MenuUtils.getMnemonicStr(AbstractController.NEW_FLOW_CAPTION),
                  ControllerProcess.this.getConfiguration().getIcon("FLOW_ICON",
                                                                    ControllerProcess.this.getPreferredIconSize()));
            this.setMenuPath(OBJECT_PROCESS_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(AbstractController.NEW_FLOW_CAPTION));
            this.setObjectAction(true);
         }
    
        public boolean isToggleButton()
        {
            return true;
        }
        
        /**
         * Unlike the other drawing actions it sets the mode, line cursor and toolbar before
         * touching the collector.
         */
        public void doActionPerformed(ActionEvent aEvt)
        {
            ControllerProcess.this.getDesignPartView().getWorkSpace().setDrawnObjectID(10);
            ControllerProcess.this.getDesignPartView().getWorkSpace().setCursor(Diagram.LINE_CURSOR);
            ControllerProcess.this.updateToolbar(this);
            // Any running collector is stopped before being replaced, so there is never more than
            // one pending point capture on the glass pane.
            if (null != ControllerProcess.this.poCollector)
            {
                ControllerProcess.this.poCollector.stopWaiting();
            }
            // The new collector starts capturing in its constructor and restarts after each pair,
            // so flows can be drawn one after another until another action stops it.
            ControllerProcess.this.poCollector = new ProcessObjectCollector();
        }
    }
    
    /**
     * Puts the workspace into note-drawing mode with a crosshair cursor, after ending any flow
     * capture.
     */
    class NewNote extends MDBAction
    {
        private NewNote()
        {
            super(MenuUtils.getMnemonicStr(AbstractController.NEW_NOTE_CAPTION),
                  ControllerProcess.this.getConfiguration().getIcon("NOTE_ICON",
                                                                    ControllerProcess.this.getPreferredIconSize()));
            this.setMenuPath(OBJECT_PROCESS_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(AbstractController.NEW_NOTE_CAPTION));
            this.setObjectAction(true);
        }

        public boolean isToggleButton()
        {
            return true;
        }

        public void doActionPerformed(ActionEvent aEvt)
        {
            if (null != ControllerProcess.this.poCollector)
            {
                ControllerProcess.this.poCollector.stopWaiting();
            }
            ControllerProcess.this.getDesignPartView().getWorkSpace().setDrawnObjectID(5);
            ControllerProcess.this.getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            ControllerProcess.this.updateToolbar(this);
        }
    }

    /**
     * Toggle that switches the workspace to delete mode; it is one of the actions updateActions
     * disables when the part is not editable by the current user.
     */
    class Delete extends MDBAction
    {
        private Delete()
        {
            super(MenuUtils.getMnemonicStr(AbstractController.DELETE_CAPTION),
                  ControllerProcess.this.getConfiguration().getIcon("DELETE_ICON",
                                                                    ControllerProcess.this.getPreferredIconSize()));
            this.setMenuPath(OBJECT_PROCESS_PATH);
            this.setMnemonic(MenuUtils.getMnemonicKey(AbstractController.DELETE_CAPTION));
            this.setObjectAction(true);
         }
    
        public boolean isToggleButton()
        {
            return true;
        }
        
        /**
         * Ends any flow capture, then sets delete mode with the diagram's delete cursor so the
         * next clicks remove objects instead of creating them.
         */
        public void doActionPerformed(ActionEvent aEvt)
        {
            if (null != ControllerProcess.this.poCollector)
            {
                ControllerProcess.this.poCollector.stopWaiting();
            }
            ControllerProcess.this.getDesignPartView().getWorkSpace().setDrawnObjectID(6);
            ControllerProcess.this.getDesignPartView().getWorkSpace().setCursor(Diagram.DELETE_CURSOR);
            ControllerProcess.this.updateToolbar(this);
        }
    }
}
