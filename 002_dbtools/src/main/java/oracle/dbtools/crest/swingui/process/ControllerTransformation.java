/*
 * Supplies the toolbar and menu actions for a transformation data flow diagram view and checks new
 * flows drawn on it. initializeActions builds the editing tools only when the controller is
 * editable, and always builds the zoom, fit, actual size and search actions; updateActions later
 * enables or disables the editing tools from the design part's checkout state. Each editing tool
 * stops any pending flow collection, puts a mode ID and cursor on the workspace, and updates the
 * toolbar. NewFlow starts a ProcessObjectCollector, which asks the glass pane for two clicks,
 * checks the clicked source and target, then creates a Flow or shows the errors, and starts
 * collecting again.
 */
package oracle.dbtools.crest.swingui.process;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InOutParams;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GlassComponent;
import oracle.dbtools.crest.swingui.MDBAction;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.PointsEnteredCallback;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.process.DFDiagramCell;

public class ControllerTransformation extends AbstractController {

    /**
     * Set through setDesignPartView; the editing actions and the collector read it through
     * getDesignPartView, so it must be set before any of them run.
     */
    private DesignPartView designPV = null;
    private Select select;
    private ZoomIn zoomIn;
    private ZoomOut zoomOut;
    private FitScreen fitScreen;
    private ActualSize actualSize;
    private Search search;
    /**
     * The collector started by the latest NewFlow; every other editing tool calls stopWaiting on
     * it, which stops the glass pane from waiting for clicks. It is never cleared, so stopWaiting
     * can run again on a collector that has already stopped.
     */
    private ControllerTransformation.ProcessObjectCollector poCollector = null;
    private NewTransformation newTransformation;
    private NewInfoStore newInfoStore;
    private ControllerTransformation.NewFlow newFlow;
    private ControllerTransformation.NewNote newNote;
    private ControllerTransformation.Delete delete;
    /**
     * Used both to look up the object menu and as the menu path of every editing action, so those
     * actions go into the menu this path names.
     */
    private final String[] OBJECT_PROCESS_PATH = {OBJECT_CAPTION,TRANSFORMATION_CAPTION };
    

    public ControllerTransformation(ApplicationView applicationView) {
        super(applicationView);
    }

    /**
     * Fetches the menu that the shared menu structure keeps under OBJECT_PROCESS_PATH.
     */
    public JMenu getObjectTransformationMenu() {
    	return getApplicationView().getControllerSet().getMenuStructure().get(OBJECT_PROCESS_PATH);
    }
    
    @Override
    public void initializeActions() {
    	// The six editing actions are created only when the controller is editable; otherwise
    	// their fields stay null.
    	if (isEditable()) {
	        select = new Select();
	        newTransformation = new NewTransformation();
	        newInfoStore = new NewInfoStore();
	        newFlow = new NewFlow();
	        newNote = new NewNote();
	        delete = new Delete();
	        add(select);
	        add(newTransformation);
	        add(newInfoStore);
	        add(newFlow);
	        add(newNote);
	        add(delete);
    	}
        // The view actions are created and added in all cases, after any editing actions.
        zoomIn = new ZoomIn();
        add(zoomIn);
        zoomOut = new ZoomOut();
        add(zoomOut);
        fitScreen = new FitScreen();
        add(fitScreen);
        actualSize = new ActualSize();
        add(actualSize);
        search = new Search();
        add(search);
    }
    
    @Override
    public String getToolBarName() {
    	// Reads the toolbar caption from the message bundle.
    	return Messages.getString("ControllerTransformation.DataFlow"); //$NON-NLS-1$
    }
    
    @Override
	public DesignPartView getDesignPartView() {
		return designPV;
	}
	@Override
	public void setDesignPartView(DesignPartView designPV) {
		this.designPV = designPV;
	}
	
	public FitScreen getFitScreen() {
	    return fitScreen;
    }
	
	public ActualSize getActualSize() {
		return actualSize;
	}
	
	@Override
	public MDBAction getSearch() {
		return search;
	}
	
	public ZoomIn getZoomIn() {
	    return zoomIn;
    }
	
	public ZoomOut getZoomOut() {
	    return zoomOut;
    }
	
	@Override
	public void updateActions() {
		// Stays true unless the design was loaded from the database and this design part has a
		// repository OID; only then does the part's checkout by the current user decide.
		boolean editable = true;
        if (getDesign().isLoadFromDB() && getDesignPartView().getDesignPart().getRepositoryOID() != null) {
            editable = getDesignPartView().getDesignPart().isCheckedOutByMe();
        }
        // The workspace's read-only status is refreshed before the action states change.
        getDesignPartView().getWorkSpace().updateReadOnlyStatus();
        // Only the four creation tools and Delete follow the editable flag; Select and the view
        // actions are left as they are.
        setEnabled(newTransformation, editable);
        setEnabled(newInfoStore, editable);
        setEnabled(newFlow, editable);
        setEnabled(newNote, editable);
        setEnabled(delete, editable);
	}
	
	
	
	   /**
     * Listens for clicks for entering the source and the destination for the flow
     */
    public class ProcessObjectCollector implements PointsEnteredCallback {
        /**
         * The glass pane used by the latest collect call; it stays null until then, and
         * stopWaiting checks for null so it never acts on a pane that was not asked.
         */
        private GlassComponent glassComp = null;

        /**
         * Creating a collector is enough to start waiting for the two clicks.
         */
        public ProcessObjectCollector() {
            startCollecting();
        }

        public void startCollecting() {
            // Clears the selection before each new pair of clicks.
            ControllerTransformation.this.getDesignPartView().getWorkSpace().clearSelection();
            collect();
        }

        private void collect() {
            glassComp = ControllerTransformation.this.getDesignPartView().getGlassPane();
            // Asks the glass pane for exactly two points with this object as the callback; the
            // pair comes back through pointsSelected.
            glassComp.getPoints(this, 2);
        }

        public void stopWaiting() {
            if (glassComp != null) {
                glassComp.stopAll();
            }
        }

        /**
         * Only the two-point callback is used, so single points and rectangles are ignored.
         */
        @Override
        public void rectangleSelected(Rectangle rect) {
        }

        @Override
        public void pointSelected(Point point) {
        }

        /**
         * Collects every rule that the two clicks break, then shows them all in one dialog. For
         * example, clicking empty space twice gives both the missing source and missing
         * destination messages, while clicking the same cell twice gives only the equal source and
         * target message, because the else-if then skips the InOutParams checks.
         */
        @Override
        public void pointsSelected(Point[] points) {
            AbstractDataFlowTV sourceTV = getTVEntityFor(points[0]);
            AbstractDataFlowTV targetTV = getTVEntityFor(points[1]);
            List list = new ArrayList();
            if (sourceTV == null) {
                list.add(Messages.getString("ControllerTransformation.NoSourceObjectSelected")); //$NON-NLS-1$
            }
            if (targetTV == null) {
                list.add(Messages.getString("ControllerTransformation.NoDestinationObjectSelected")); //$NON-NLS-1$
            }
            if (sourceTV != null && sourceTV == targetTV) {
                list.add(Messages.getString("ControllerTransformation.SourceTargetEquals")); //$NON-NLS-1$
            } else if (sourceTV != null && targetTV != null) {
                // A flow that joins two InOutParams objects directly is rejected whatever their
                // types.
                if ((sourceTV.getModel() instanceof InOutParams) && (targetTV.getModel() instanceof InOutParams)) {
                    list.add(Messages.getString("ControllerTransformation.DirectFlowNotPermitted")); //$NON-NLS-1$
                }
                // The in/out type is compared ignoring case, so an Output parameter (in any case)
                // can never be a flow's source.
                if ((sourceTV.getModel() instanceof InOutParams)
                        && ((InOutParams)sourceTV.getModel()).getInOutType().equalsIgnoreCase("Output")) //$NON-NLS-1$
                {
                    list.add(Messages.getString("ControllerTransformation.OutgoingFlowNotPermitted")); //$NON-NLS-1$
                }
                // Likewise an Input parameter can never be a flow's target.
                if ((targetTV.getModel() instanceof InOutParams)
                        && ((InOutParams)targetTV.getModel()).getInOutType().equalsIgnoreCase("Input")) //$NON-NLS-1$
                {
                    list.add(Messages.getString("ControllerTransformation.FlowNotPermitted")); //$NON-NLS-1$
                }
            }
            // An empty list here means both views were found and differ, so the casts below cannot
            // meet a null view.
            if (list.size() == 0) {
                AbstractProcessObject transSource = (AbstractProcessObject)sourceTV.getModel();
                AbstractProcessObject transTarget = (AbstractProcessObject)targetTV.getModel();
                // At least one end must be a Transformation; this check runs only after the
                // earlier ones pass, so its message never appears together with theirs.
                if (!(transSource instanceof Transformation) && !(transTarget instanceof Transformation)) {
                    list.add(Messages.getString("ControllerTransformation.OneShouldBeTransformation")); //$NON-NLS-1$
                }
                if (list.size() == 0) {
                    createFlow(sourceTV, targetTV);
                } else {
                    JOptionPane.showMessageDialog(ControllerTransformation.this.getDesignPartView(), list.toArray(),
                            Messages.getString("ControllerTransformation.NewFlow"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                }
            } else {
                JOptionPane.showMessageDialog(ControllerTransformation.this.getDesignPartView(), list.toArray(),
                        Messages.getString("ControllerTransformation.NewFlow"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }
            // Collection restarts after every attempt, valid or not, so the user can keep drawing
            // flows until another tool calls stopWaiting.
            startCollecting();
        }

        /**
         * Takes the first workspace cell at the point; a result that is empty or not a
         * DFDiagramCell gives null, which pointsSelected reports as a missing source or target.
         */
        private AbstractDataFlowTV getTVEntityFor(Point p) {
            Object obj = ControllerTransformation.this.getDesignPartView().getWorkSpace()
                    .getFirstCellForLocation(p.getX(), p.getY());
            if (obj != null && obj instanceof DFDiagramCell) {
                // The top view of a DFDiagramCell is cast to AbstractDataFlowTV.
                return (AbstractDataFlowTV)((DFDiagramCell)obj).getTopView();
            } else {
                return null;
            }
        }

        private void createFlow(AbstractDataFlowTV sourceTV, AbstractDataFlowTV targetTV) {
            ApplicationView.log(Messages.getString("ControllerTransformation.CreateFlow")); //$NON-NLS-1$
            // The flow is built only when the current view is a DPVTransformation; otherwise only
            // the log entry is written and no flow is made.
            DesignPartView currentDPV = ControllerTransformation.this.getApplicationView().getCurrentDPV();
            if (currentDPV instanceof DPVTransformation) {
                // The design part of that view is cast to TransformationTask, which creates the
                // Flow model.
                Flow flow = ((TransformationTask)currentDPV.getDesignPart()).createFlow();
                // Both ends are set on the flow before its top view adds the connection.
                flow.setSourceTV(sourceTV);
                flow.setTargetTV(targetTV);
                ((TVFlow)flow.getTopView()).addConnection();
            }
        }

        @Override
        public Component getTargetCoordinateSpace() {
            return ControllerTransformation.this.getDesignPartView().getWorkSpace();
        }
    }
	
    /**
     * Runs search on the application view; it adds a separator after itself in both the menu and
     * the toolbar.
     */
    class Search extends MDBAction {
	    private Search() {
	        super(MenuUtils.getMnemonicStr(SEARCH_CAPTION),
	              ControllerTransformation.this.getConfiguration().getIcon("SEARCH_ICON", ControllerTransformation.this.getPreferredIconSize())); //$NON-NLS-1$
	        setMnemonic(MenuUtils.getMnemonicKey(SEARCH_CAPTION));
	    }
	
	    @Override
	    public boolean addSeparatorAfter() {
	        return true;
	    }
	
	    @Override
	    public boolean addToolbarSeparator() {
	        return true;
	    }
	
	    @Override
	    public void doActionPerformed(ActionEvent e) {
	        // Passes 3 to the application view's search.
	        ControllerTransformation.this.getApplicationView().search(3);
	    }
	}
	
    /**
     * Resets the current view to actual size; it is allowed in the toolbar and adds a separator
     * after itself.
     */
    class ActualSize extends MDBAction {
	    private ActualSize() {
	        super(MenuUtils.getMnemonicStr(ACTUAL_SIZE_CAPTION), ControllerTransformation.this.getConfiguration().getIcon("ACTUAL_SIZE_ICON", ControllerTransformation.this.getPreferredIconSize())); //$NON-NLS-1$
	        setMnemonic(MenuUtils.getMnemonicKey(ACTUAL_SIZE_CAPTION));
	        setAllowedInToolbar(true);
	    }
	
	    @Override
	    public boolean addSeparatorAfter() {
	        return true;
	    }
	
	    @Override
	    public void doActionPerformed(ActionEvent e) {
	        // Acts on the application's current design part view, not on designPV.
	        ControllerTransformation.this.getApplicationView().getCurrentDPV().actualSize();
	    }
	}
	
    /**
     * Fits the current view to the screen; it is allowed in the toolbar and adds a separator after
     * itself.
     */
    class FitScreen extends MDBAction {
	    private FitScreen() {
	        super(MenuUtils.getMnemonicStr(FIT_SCREEN_CAPTION), ControllerTransformation.this.getConfiguration().getIcon("FIT_SCREEN_ICON", ControllerTransformation.this.getPreferredIconSize())); //$NON-NLS-1$
	        setMnemonic(MenuUtils.getMnemonicKey(FIT_SCREEN_CAPTION));
	        setAllowedInToolbar(true);
	    }
	
	    @Override
	    public boolean addSeparatorAfter() {
	        return true;
	    }
	
	    @Override
	    public void doActionPerformed(ActionEvent e) {
	        ControllerTransformation.this.getApplicationView().getCurrentDPV().fitScreen();
	    }
	}
	
    /**
     * Zooms the current view out; it is allowed in the toolbar and adds a separator after itself.
     */
    class ZoomOut extends MDBAction {
        private ZoomOut() {
            super(MenuUtils.getMnemonicStr(ZOOM_OUT_CAPTION), ControllerTransformation.this.getConfiguration().getIcon("ZOOM_OUT_ICON", ControllerTransformation.this.getPreferredIconSize())); //$NON-NLS-1$
            setMnemonic(MenuUtils.getMnemonicKey(ZOOM_OUT_CAPTION));
            setAllowedInToolbar(true);
        }

        @Override
        public boolean addSeparatorAfter() {
            return true;
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            ControllerTransformation.this.getApplicationView().getCurrentDPV().zoomOut();
        }
    }
    
    /**
     * Zooms the current view in; it is allowed in the toolbar.
     */
    class ZoomIn extends MDBAction {
        private ZoomIn() {
            super(MenuUtils.getMnemonicStr(ZOOM_IN_CAPTION), ControllerTransformation.this.getConfiguration().getIcon("ZOOM_IN_ICON", ControllerTransformation.this.getPreferredIconSize())); //$NON-NLS-1$
            setMnemonic(MenuUtils.getMnemonicKey(ZOOM_IN_CAPTION));
            setAllowedInToolbar(true);
        }

        @Override
        public boolean addToolbarSeparator() {
            // A toolbar separator is added only when editable, the same condition under which the
            // editing actions are created.
            return ControllerTransformation.this.isEditable();
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            ControllerTransformation.this.getApplicationView().getCurrentDPV().zoomIn();
        }
    }
    
	
    /**
     * Toggle tool that puts the workspace into the mode used for deleting objects.
     */
    class Delete extends MDBAction {
        private Delete() {
            super(MenuUtils.getMnemonicStr(DELETE_CAPTION), ControllerTransformation.this.getConfiguration().getIcon("DELETE_ICON", ControllerTransformation.this.getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PROCESS_PATH); 
            setMnemonic(MenuUtils.getMnemonicKey(DELETE_CAPTION));
            setObjectAction(true);
        }

        @Override
        public boolean isToggleButton() {
            return true;
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            // A pending flow collection is stopped first, so the glass pane no longer takes clicks
            // meant for this tool.
            if (poCollector != null) {
                poCollector.stopWaiting();
            }
            // Sets the mode ID this tool uses, together with the delete cursor from Diagram.
            ControllerTransformation.this.getDesignPartView().getWorkSpace().setDrawnObjectID(6);
            ControllerTransformation.this.getDesignPartView().getWorkSpace().setCursor(Diagram.DELETE_CURSOR);
            // Lets the toolbar show this toggle as the active one.
            ControllerTransformation.this.updateToolbar(this);
        }
    }
    
    /**
     * Toggle tool for placing a note; it stops any flow collection and sets its own mode ID with a
     * crosshair cursor.
     */
    class NewNote extends MDBAction {
        private NewNote() {
            super(MenuUtils.getMnemonicStr(NEW_NOTE_CAPTION), ControllerTransformation.this.getConfiguration().getIcon("NOTE_ICON", ControllerTransformation.this.getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PROCESS_PATH); 
            setMnemonic(MenuUtils.getMnemonicKey(NEW_NOTE_CAPTION));
            setObjectAction(true);
        }

        @Override
        public boolean isToggleButton() {
            return true;
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            if (poCollector != null) {
                poCollector.stopWaiting();
            }
            ControllerTransformation.this.getDesignPartView().getWorkSpace().setDrawnObjectID(5);
            ControllerTransformation.this.getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            ControllerTransformation.this.updateToolbar(this);
        }
    }
    
    /**
     * Toggle tool for placing an info store, following the same steps as NewNote with its own mode
     * ID.
     */
    class NewInfoStore extends MDBAction {
        private NewInfoStore() {
            super(MenuUtils.getMnemonicStr(NEW_STORE_CAPTION), ControllerTransformation.this.getConfiguration().getIcon("INFO_STORE_ICON", ControllerTransformation.this.getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PROCESS_PATH); 
            setMnemonic(MenuUtils.getMnemonicKey(NEW_STORE_CAPTION));
            setObjectAction(true);
        }

        @Override
        public boolean isToggleButton() {
            return true;
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            if (poCollector != null) {
                poCollector.stopWaiting();
            }
            ControllerTransformation.this.getDesignPartView().getWorkSpace().setDrawnObjectID(9);
            ControllerTransformation.this.getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            ControllerTransformation.this.updateToolbar(this);
        }
    }

    /**
     * Toggle tool for drawing a flow; unlike the other tools it starts a new collector after
     * setting the mode.
     */
    class NewFlow extends MDBAction {
        private NewFlow() {
            super(MenuUtils.getMnemonicStr(NEW_FLOW_CAPTION), ControllerTransformation.this.getConfiguration().getIcon("FLOW_ICON", ControllerTransformation.this.getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PROCESS_PATH); 
            setMnemonic(MenuUtils.getMnemonicKey(NEW_FLOW_CAPTION));
            setObjectAction(true);
        }
        @Override
        public boolean isToggleButton() {
            return true;
        }
        @Override
        public void doActionPerformed(ActionEvent e) {
            // The workspace mode, cursor and toolbar are set before the old collector is stopped.
            ControllerTransformation.this.getDesignPartView().getWorkSpace().setDrawnObjectID(10);
            ControllerTransformation.this.getDesignPartView().getWorkSpace()
                    .setCursor(Diagram.LINE_CURSOR);
            ControllerTransformation.this.updateToolbar(this);

            // The previous collector is stopped before it is replaced; otherwise its glass pane
            // request would go on waiting.
            if (poCollector != null) {
                poCollector.stopWaiting();
            }
            // The new collector clears the selection and asks for two clicks as soon as it is
            // built.
            poCollector = new ProcessObjectCollector();
        }
    }
    
    /**
     * Toggle tool for placing a transformation, following the same steps as NewNote with its own
     * mode ID.
     */
    class NewTransformation extends MDBAction {
        private NewTransformation() {
            super(MenuUtils.getMnemonicStr(NEW_TRANSFORMATION_CAPTION), ControllerTransformation.this.getConfiguration().getIcon("PROCESS_ICON", ControllerTransformation.this.getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PROCESS_PATH); 
            setMnemonic(MenuUtils.getMnemonicKey(NEW_TRANSFORMATION_CAPTION));
            setObjectAction(true);
        }

        @Override
        public boolean isToggleButton() {
            return true;
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            if (poCollector != null) {
                poCollector.stopWaiting();
            }
            ControllerTransformation.this.getDesignPartView().getWorkSpace().setDrawnObjectID(15);
            ControllerTransformation.this.getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            ControllerTransformation.this.updateToolbar(this);
        }
    }
    
    
    /**
     * Toggle tool that returns the workspace to plain selection.
     */
    class Select extends MDBAction {
        private Select() {
            super(MenuUtils.getMnemonicStr(SELECT_CAPTION), ControllerTransformation.this.getConfiguration().getIcon("SELECT_ICON", ControllerTransformation.this.getPreferredIconSize())); //$NON-NLS-1$
            setMenuPath(OBJECT_PROCESS_PATH); 
            setMnemonic(MenuUtils.getMnemonicKey(SELECT_CAPTION));
            setObjectAction(true);
        }

        @Override
        public boolean isToggleButton() {
            return true;
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            if (poCollector != null) {
                poCollector.stopWaiting();
            }
            // Sets mode ID -1 with the default cursor, after any pending flow collection has been
            // stopped.
            ControllerTransformation.this.getDesignPartView().getWorkSpace().setDrawnObjectID(-1);
            ControllerTransformation.this.getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            ControllerTransformation.this.updateToolbar(this);
        }
    }
    
        
}
