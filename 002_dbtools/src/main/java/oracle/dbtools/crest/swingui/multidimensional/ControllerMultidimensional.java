/*
 * Drives the editing toolbar and menu for the multidimensional diagram, where cubes, dimensions,
 * levels, notes and links are drawn. Each toggle action puts the workspace of the current design
 * part view into a drawing mode by setting a drawn-object ID and a cursor. The two link actions
 * also start an MDObjectCollector, which waits on the glass pane for two points, finds the diagram
 * objects under them, and checks the pair against the link rules. A valid pair creates a link in
 * the model and wires it into both the current diagram and its counterpart (main or compact). The
 * zoom, fit, actual-size and search actions are always built; the editing actions are built only
 * when the controller is editable.
 */
package oracle.dbtools.crest.swingui.multidimensional;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.GlassComponent;
import oracle.dbtools.crest.swingui.MDBAction;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.PointsEnteredCallback;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.multidimensional.MDDiagramCell;

public class ControllerMultidimensional extends AbstractController {
    // Object/Multidimensional
    private final String[] OBJECT_MDD_PATH = { OBJECT_CAPTION, MDD_CAPTION };

    /**
     * Stays null until setDesignPartView is called. The collector and every editing action
     * dereference it through getDesignPartView, so it must be set before any of them run.
     */
    private DesignPartView dpv = null;

    private Select select;
    private ZoomIn zoomIn;
    private ZoomOut zoomOut;
    private FitScreen fitScreen;
    private ActualSize actualSize;
    private Search search;
    /**
     * Holds the link collector most recently started by NewLink or NewRaggedHLink. The other
     * toggle actions call stopWaiting on it so that no earlier two-point request stays live on the
     * glass pane.
     */
    private MDObjectCollector collector = null;
    private NewCube newCube;
    private NewDimension newDimension;
    private NewLevel newLevel;
    private NewLink newLink;
    private NewRaggedHLink newRaggedHLink;
    private NewNote newNote;
    private Delete delete;

    /**
     * Takes two points from the glass pane, used as the start and end of a drag. It maps them to
     * diagram objects, validates the pair as either a rollup link or a ragged hierarchy link, then
     * creates the link or shows the collected errors. It re-arms itself after each attempt.
     */
    public class MDObjectCollector implements PointsEnteredCallback {
        private GlassComponent glassComp = null;
        /**
         * Fixed by the constructor that was used. When true, the pair is validated and created as
         * a ragged hierarchy link; when false, it is handled as an ordinary link.
         */
        private boolean raggedHLink = false;
        /**
         * Set per attempt: it becomes true only when the user confirms a second usage of a
         * dimension by a cube. It is then copied onto the new link's rollup link.
         */
        boolean rolePlaying;

        /**
         * Builds a collector for ordinary links and starts collecting at once.
         */
        public MDObjectCollector() {
            startCollecting();
        }

        /**
         * Clears the workspace selection before each new request so the previous selection does
         * not linger while the next link is drawn. Called both on construction and after every
         * handled point pair.
         */
        public void startCollecting() {
            getDesignPartView().getWorkSpace().clearSelection();
            collect();
        }

        /**
         * Passing true builds a ragged hierarchy link collector; passing false behaves like the
         * no-argument constructor.
         */
        public MDObjectCollector(boolean raggedHLink) {
            this.raggedHLink = raggedHLink;
            startCollecting();
        }

        /**
         * Asks the glass pane for exactly two points with this object as the callback, which is
         * why pointsSelected reads only indexes 0 and 1. The pane is kept in glassComp so
         * stopWaiting can cancel the request.
         */
        private void collect() {
            glassComp = getDesignPartView().getGlassPane();
            glassComp.getPoints(this, 2);
        }

        /**
         * The null check covers a collector whose collect step has not yet stored the glass pane.
         */
        public void stopWaiting() {
            if (glassComp != null) {
                glassComp.stopAll();
            }
        }

        @Override
        public void rectangleSelected(Rectangle rectangle) {
            // nothing, part of interface is not used
        }

        @Override
        public void pointSelected(Point point) {
            // nothing, part of interface is not used
        }

        /**
         * Every check appends a message to one list instead of returning early, so the user sees
         * all problems at once in a single dialog. The model is read only after the null and
         * same-object checks pass, because those are the cases where getModel could not be called
         * on both ends. Example: dragging from a Level to a Dimension yields one message (level to
         * dimension not allowed), and no link is made.
         */
        @Override
        public void pointsSelected(Point[] points) {
            // Reset on every attempt so a confirmation given for an earlier pair does not carry
            // over to this one.
            rolePlaying = false;
            AbstractMDTV source = getTVEntityFor(points[0]);
            AbstractMDTV target = getTVEntityFor(points[1]);
            List<String> errors = new ArrayList<String>();
            if (source == null) {
                // There is no object in diagram under initial mouse point.
                errors.add(Messages.getString("ControllerMultidimensional.NoSourceObjectSelected")); //$NON-NLS-1$
            }
            if (target == null) {
                // There is no object in diagram under final mouse point.
                errors.add(Messages.getString("ControllerMultidimensional.NoDestinationObjectSelected")); //$NON-NLS-1$
            }
            if ((source != null) && (source == target)) {
                // The source and the target are the same object.
                errors.add(Messages.getString("ControllerMultidimensional.SourceAndTargetObjectsAreEquals")); //$NON-NLS-1$
            }
            // Ragged mode accepts only a pair of Levels that has neither an existing ragged link
            // nor a rollup link from source to target.
            if (raggedHLink) {
                if (errors.size() == 0) {
                    // there are no errors yet
                    AbstractMDObject sourceObject = (AbstractMDObject) source.getModel();
                    AbstractMDObject targetObject = (AbstractMDObject) target.getModel();
                    // Both link kinds are checked in ragged mode, so the two messages can appear
                    // together for the same pair.
                    if ((targetObject instanceof Level) && (sourceObject instanceof Level)) {
                        // connection between levels
                        if (((Level) sourceObject).getFirstRaggedHLinkTo((Level) targetObject) != null) {
                            // This action creates a second ragged hierarchy link between the two levels.
                            errors.add(Messages.getString("ControllerMultidimensional.ThereIsRaggedHierarchyLink")); //$NON-NLS-1$
                        }
                        if (sourceObject.getFirstLinkToTarget(targetObject) != null) {
                            // There is rollup connection between levels.
                            errors.add(Messages.getString("ControllerMultidimensional.ThereIsRollupLlink")); //$NON-NLS-1$
                        }
                    } else {
                        // Ragged hierarchy links can be drawn only between levels.
                        errors.add(Messages.getString("ControllerMultidimensional.RaggedHierarchyLinkDrawnBetweenLevels")); //$NON-NLS-1$
                    }
                    if (errors.size() == 0) {
                        createRaggedHLink(source, target);
                    } else {
                        JOptionPane.showMessageDialog(getDesignPartView(), errors.toArray(),
                                Messages.getString("ControllerMultidimensional.NewLink"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                    }
                } else {
                    JOptionPane.showMessageDialog(getDesignPartView(), errors.toArray(),
                            Messages.getString("ControllerMultidimensional.NewLink"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                }
            } else {
                // Ordinary mode: a repeated Cube to Dimension pair is a special case that asks the
                // user instead of failing. Any other repeated pair is an error.
                if (errors.size() == 0) {
                    AbstractMDObject sourceObject = (AbstractMDObject) source.getModel();
                    AbstractMDObject targetObject = (AbstractMDObject) target.getModel();
                    // Only the direction from cube to dimension is treated this way; Dimension to
                    // Cube falls into the else branch and also fails the cube-as-target check
                    // below.
                    if ((sourceObject instanceof Cube) && (targetObject instanceof Dimension)) {
                        if (sourceObject.getFirstLinkToTarget(targetObject) != null) {
                            // A cube may already use this dimension. showConfirmDialog returns 0
                            // only for Yes; No, Cancel or closing the dialog (any other value)
                            // abandon the link, switch back to Select and return without calling
                            // startCollecting, so collection ends.
                            if (JOptionPane.showConfirmDialog(
                                    getDesignPartView(),
                                    Messages.getString("ControllerMultidimensional.ThereIsDimensionUsage")) != JOptionPane.YES_OPTION) {
                                select.actionPerformed(null);
                                return;
                            } else {
                                // Marks the existing usage as role-playing before the new link is
                                // created, so both usages of the dimension carry the flag.
                                sourceObject.getFirstLinkToTarget(targetObject).getRollupLink().setRolePlaying(true);
                                rolePlaying = true;
                            }
                        }
                    } else {
                        if (sourceObject.getFirstLinkToTarget(targetObject) != null) {
                            // There is already rollup link between the two
                            // objects.
                            errors.add(Messages.getString("ControllerMultidimensional.OneLinkBetweenObjects")); //$NON-NLS-1$
                        }
                    }
                    // The checks below are independent and can add several messages. Example:
                    // Dimension to Dimension adds only the dimension-to-dimension message, while
                    // Level to Cube adds only the cube-as-target message.
                    if (targetObject instanceof Cube) {
                        // Rollup links cannot end on Cube.
                        errors.add(Messages.getString("ControllerMultidimensional.CubeCouldntBeTargetObject")); //$NON-NLS-1$
                    }
                    if ((targetObject instanceof Dimension) && (sourceObject instanceof Level)) {
                        // Rollup link from level to dimension is not allowed
                        errors.add(Messages.getString("ControllerMultidimensional.InpossibleLinkLD")); //$NON-NLS-1$
                    }
                    if ((targetObject instanceof Dimension) && (sourceObject instanceof Dimension)) {
                        // Rollup link from dimension to dimension is not allowed
                        errors.add(Messages.getString("ControllerMultidimensional.InpossibleLinkDD")); //$NON-NLS-1$
                    }
                    if ((sourceObject instanceof Cube) && (targetObject instanceof Level)) {
                        // Rollup link from cube to level is not allowed
                        errors.add(Messages.getString("ControllerMultidimensional.InpossibleLinkCL")); //$NON-NLS-1$
                    }
                    if ((targetObject instanceof Level) && (sourceObject instanceof Level)) {
                        // connection between levels
                        if (((Level) sourceObject).getFirstRaggedHLinkTo((Level) targetObject) != null) {
                            // There is already a ragged hierarchy link
                            // between the two levels.
                            errors.add(Messages.getString("ControllerMultidimensional.15")); //$NON-NLS-1$
                        }
                    }
                    // Both value-based checks format the same message key with the level's name.
                    // Two value-based Levels therefore produce two messages, one per name.
                    if ((sourceObject instanceof Level) && ((Level) sourceObject).isValueBasedHierarchy()) {
                        // Link cannot start from a level that is based on value based hierarchy.
                        String objectName = ((Level) sourceObject).getName();
                        errors.add(MessageFormat.format(
                                Messages.getString("ControllerMultidimensional.Level"), objectName)); //$NON-NLS-1$
                    }
                    // A Dimension source is exempt, so a dimension may link to a value-based level
                    // that no other source may end on.
                    if ((targetObject instanceof Level) && !(sourceObject instanceof Dimension)
                            && ((Level) targetObject).isValueBasedHierarchy()) {
                        // Link cannot end on a level that is based on value based hierarchy.
                        String objectName = ((Level) targetObject).getName();
                        errors.add(MessageFormat.format(
                                Messages.getString("ControllerMultidimensional.Level"), objectName)); //$NON-NLS-1$
                    }

                    // A confirmed Cube to Dimension repeat reaches here with no errors, because
                    // none of the later checks match that pair. Its rollup link then receives
                    // rolePlaying set to true.
                    if (errors.size() == 0) {
                        Link link = createLink(source, target);
                        // The null check only guards the flag copy; the link itself is kept either
                        // way.
                        if (link.getRollupLink() != null) {
                            link.getRollupLink().setRolePlaying(rolePlaying);
                        }
                    } else {
                        JOptionPane.showMessageDialog(getDesignPartView(), errors.toArray(),
                                Messages.getString("ControllerMultidimensional.NewRaggedHierarchyLink"), //$NON-NLS-1$
                                JOptionPane.ERROR_MESSAGE);
                    }
                } else {
                    JOptionPane.showMessageDialog(getDesignPartView(), errors.toArray(),
                            Messages.getString("ControllerMultidimensional.NewLink"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                }
            }
            // Re-arms the collector so the user can draw the next link without pressing the action
            // again. The declined confirmation above returns before this line, which ends
            // collection and leaves the Select mode active.
            startCollecting();
        }

        /**
         * Returns the top view of the first cell at the point only when that cell is an
         * MDDiagramCell. Empty space or any other cell kind gives null, which pointsSelected
         * reports as a missing source or destination.
         */
        private AbstractMDTV getTVEntityFor(Point point) {
            Object tvEntity = getDesignPartView().getWorkSpace().getFirstCellForLocation(point.getX(), point.getY());
            if ((tvEntity != null) && (tvEntity instanceof MDDiagramCell)) {
                return (AbstractMDTV) ((MDDiagramCell) tvEntity).getTopView();
            } else {
                return null;
            }
        }

        /**
         * The same model link is given view ends twice. First the views in the current diagram are
         * set and connected there. Then the source and target are reset to the same objects' first
         * views in the other diagram: the main view when drawing in the compact diagram, otherwise
         * the compact diagram.
         */
        private Link createLink(AbstractMDTV source, AbstractMDTV target) {
            ApplicationView.log(Messages.getString("ControllerMultidimensional.CreateLink")); //$NON-NLS-1$
            Link link = getDesign().getMultidimensionalDesign().createLink();
            link.setSourceTV(source);
            link.setTargetTV(target);
            // The view for the current diagram is connected before the ends are switched, because
            // after the switch the link's source and target refer to the other diagram's views.
            DesignPartView srcDPV = getDesignPartView();
            ((TVLink) link.getViewFor(srcDPV)).addConnection();
            DesignPartView dstDPV = null;
            // Choosing the counterpart diagram depends only on whether the current view is the
            // compact one.
            if (srcDPV instanceof DPVCompactMultidimentional) {
                dstDPV = getDesign().getMultidimensionalDesign().getMainView();
            } else {
                dstDPV = getDesign().getMultidimensionalDesign().getCompactDiagram();
            }
            DesignObject objSrc = source.getModel();
            DesignObject objTr = target.getModel();
            // Each end is looked up by model object, so both objects need a view in the
            // counterpart diagram for these casts to yield usable ends.
            AbstractMDTV srcTV = (AbstractMDTV) objSrc.getFirstViewForDPV(dstDPV);
            AbstractMDTV dstTV = (AbstractMDTV) objTr.getFirstViewForDPV(dstDPV);
            link.setSourceTV(srcTV);
            link.setTargetTV(dstTV);
            // A second addConnection runs only when the drawing happened in the compact diagram;
            // when drawn in the main view, this method makes no addConnection call for the compact
            // view.
            if (srcDPV instanceof DPVCompactMultidimentional) {
                ((TVLink) link.getViewFor(dstDPV)).addConnection();
            }
            return link;
        }

        /**
         * Follows the same two-diagram steps as createLink, but builds a ragged hierarchy link and
         * its view type, and returns nothing.
         */
        private void createRaggedHLink(AbstractMDTV source, AbstractMDTV target) {
            ApplicationView.log(Messages.getString("ControllerMultidimensional.CreateRaggedHLink")); //$NON-NLS-1$
            RaggedHLink link = getDesign().getMultidimensionalDesign().createRaggedHLink();
            link.setSourceTV(source);
            link.setTargetTV(target);
            DesignPartView srcDPV = getDesignPartView();
            ((TVRaggedHLink) link.getViewFor(srcDPV)).addConnection();
            DesignPartView dstDPV = null;
            if (srcDPV instanceof DPVCompactMultidimentional) {
                dstDPV = getDesign().getMultidimensionalDesign().getMainView();
            } else {
                dstDPV = getDesign().getMultidimensionalDesign().getCompactDiagram();
            }
            DesignObject objSrc = source.getModel();
            DesignObject objTr = target.getModel();
            AbstractMDTV srcTV = (AbstractMDTV) objSrc.getFirstViewForDPV(dstDPV);
            AbstractMDTV dstTV = (AbstractMDTV) objTr.getFirstViewForDPV(dstDPV);
            link.setSourceTV(srcTV);
            link.setTargetTV(dstTV);
            if (srcDPV instanceof DPVCompactMultidimentional) {
                ((TVRaggedHLink) link.getViewFor(dstDPV)).addConnection();
            }
        }

        /**
         * Points from the glass pane are given in the workspace's coordinates, the same space that
         * getTVEntityFor uses for its cell lookup.
         */
        @Override
        public Component getTargetCoordinateSpace() {
            return getDesignPartView().getWorkSpace();
        }
    } // End of MDObjectCollector

    public ControllerMultidimensional(ApplicationView owner) {
        super(owner);
    }

    /**
     * Finds the menu under the same object and multidimensional path that the editing actions use
     * as their menu path.
     */
    public JMenu getObjectMultidimensionalMenu() {
        return getApplicationView().getControllerSet().getMenuStructure().get(OBJECT_MDD_PATH);
    }

    /**
     * Only the editing actions need the editable check; the zoom, fit, actual-size and search
     * actions are built in every case. In a read-only controller the editing fields and select
     * stay null.
     */
    @Override
    public void initializeActions() {
        if (isEditable()) {
            select = new Select();
            newCube = new NewCube();
            newDimension = new NewDimension();
            newLevel = new NewLevel();
            newLink = new NewLink();
            newRaggedHLink = new NewRaggedHLink();
            newNote = new NewNote();
            delete = new Delete();

            add(select);

            add(newCube);
            add(newDimension);
            add(newLevel);
            add(newLink);
            add(newRaggedHLink);
            add(newNote);

            add(delete);
        }

        // The view actions are given no menu path. ZoomIn asks for a toolbar separator only when
        // editing actions exist, so that it separates the two groups.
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
    public String getToolBarName() {
        return Messages.getString("ControllerMultidimensional.Multidimensional"); //$NON-NLS-1$
    }

    @Override
    public DesignPartView getDesignPartView() {
        return dpv;
    }

    @Override
    public void setDesignPartView(DesignPartView dpv) {
        this.dpv = dpv;
    }

    /**
     * Editing is allowed by default. Only a design loaded from the database whose design part has
     * a repository OID limits editing to the user who checked it out. Select and the view actions
     * are not changed here.
     */
    @Override
    public void updateActions() {
        boolean editable = true;
        if (getDesign().isLoadFromDB() && (getDesignPartView().getDesignPart().getRepositoryOID() != null)) {
            editable = getDesignPartView().getDesignPart().isCheckedOutByMe();
        }
        // The workspace's read-only status is refreshed before the actions are enabled or
        // disabled.
        getDesignPartView().getWorkSpace().updateReadOnlyStatus();
        setEnabled(newCube, editable);
        setEnabled(newDimension, editable);
        setEnabled(newLevel, editable);
        setEnabled(newLink, editable);
        setEnabled(newRaggedHLink, editable);
        setEnabled(newNote, editable);
        setEnabled(delete, editable);
    }

    class Select extends MDBAction {
        private Select() {
            super(MenuUtils.getMnemonicStr(SELECT_CAPTION), getConfiguration().getIcon("SELECT_ICON",
                    getPreferredIconSize()));
            setMenuPath(OBJECT_MDD_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(SELECT_CAPTION));
            setObjectAction(true);
        }

        @Override
        public boolean isToggleButton() {
            return true;
        }

        /**
         * Stops any pending link collection, then sets the drawn-object ID to -1 and the default
         * cursor, leaving plain selection with no object being drawn.
         */
        @Override
        public void doActionPerformed(ActionEvent e) {
            if (collector != null) {
                collector.stopWaiting();
            }
            getDesignPartView().getWorkSpace().setDrawnObjectID(-1);
            getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            updateToolbar(this);
        }
    }

    class NewCube extends MDBAction {
        private NewCube() {
            super(MenuUtils.getMnemonicStr(NEW_CUBE_CAPTION), getConfiguration().getIcon("CUBE_ICON",
                    getPreferredIconSize()));
            setMenuPath(OBJECT_MDD_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_CUBE_CAPTION));
            setObjectAction(true);
        }

        @Override
        public boolean isToggleButton() {
            return true;
        }

        /**
         * Each drawing mode stops an active link collector first; otherwise the glass pane would
         * keep waiting for two link points while a cube is being placed.
         */
        @Override
        public void doActionPerformed(ActionEvent e) {
            if (collector != null) {
                collector.stopWaiting();
            }
            getDesignPartView().getWorkSpace().setDrawnObjectID(11);
            getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            updateToolbar(this);
        }
    }

    class NewDimension extends MDBAction {
        private NewDimension() {
            super(MenuUtils.getMnemonicStr(NEW_DIMENSION_CAPTION), getConfiguration().getIcon("DIMENSION_ICON",
                    getPreferredIconSize()));
            setMenuPath(OBJECT_MDD_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_DIMENSION_CAPTION));
            setObjectAction(true);
        }

        @Override
        public boolean isToggleButton() {
            return true;
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            if (collector != null) {
                collector.stopWaiting();
            }
            getDesignPartView().getWorkSpace().setDrawnObjectID(13);
            getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            updateToolbar(this);
        }
    }

    class NewLevel extends MDBAction {
        private NewLevel() {
            super(MenuUtils.getMnemonicStr(NEW_LEVEL_CAPTION), getConfiguration().getIcon("LEVEL_ICON",
                    getPreferredIconSize()));
            setMenuPath(OBJECT_MDD_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_LEVEL_CAPTION));
            setObjectAction(true);
        }

        @Override
        public boolean isToggleButton() {
            return true;
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            if (collector != null) {
                collector.stopWaiting();
            }
            getDesignPartView().getWorkSpace().setDrawnObjectID(12);
            getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            updateToolbar(this);
        }
    }

    class NewLink extends MDBAction {
        private NewLink() {
            super(MenuUtils.getMnemonicStr(NEW_LINK_CAPTION), getConfiguration().getIcon("LINK_ICON",
                    getPreferredIconSize()));
            setMenuPath(OBJECT_MDD_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_LINK_CAPTION));
            setObjectAction(true);
        }

        @Override
        public boolean isToggleButton() {
            return true;
        }

        /**
         * Unlike the other modes, the collector is replaced after the mode and toolbar are
         * updated. The old request is cancelled before the new collector starts its own two-point
         * request.
         */
        @Override
        public void doActionPerformed(ActionEvent e) {
            getDesignPartView().getWorkSpace().setDrawnObjectID(14);
            getDesignPartView().getWorkSpace().setCursor(Diagram.LINE_CURSOR);
            updateToolbar(this);
            if (collector != null)
                collector.stopWaiting();
            // The constructor clears the selection and begins waiting at once, so no separate
            // start call is needed.
            collector = new MDObjectCollector();
        }
    }

    class NewRaggedHLink extends MDBAction {
        private NewRaggedHLink() {
            super(MenuUtils.getMnemonicStr(NEW_RAGGED_H_LINK_CAPTION), getConfiguration().getIcon("RAGGED_LINK_ICON",
                    getPreferredIconSize()));
            setMenuPath(OBJECT_MDD_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_RAGGED_H_LINK_CAPTION));
            setObjectAction(true);
        }

        @Override
        public boolean isToggleButton() {
            return true;
        }

        /**
         * Same sequence as NewLink, but the collector is built with true so pairs are checked and
         * created as ragged hierarchy links.
         */
        @Override
        public void doActionPerformed(ActionEvent e) {
            getDesignPartView().getWorkSpace().setDrawnObjectID(16);
            getDesignPartView().getWorkSpace().setCursor(Diagram.LINE_CURSOR);
            updateToolbar(this);
            if (collector != null)
                collector.stopWaiting();
            collector = new MDObjectCollector(true);
        }
    }

    class NewNote extends MDBAction {
        private NewNote() {
            super(MenuUtils.getMnemonicStr(NEW_NOTE_CAPTION), getConfiguration().getIcon("NOTE_ICON",
                    getPreferredIconSize()));
            setMenuPath(OBJECT_MDD_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(NEW_NOTE_CAPTION));
            setObjectAction(true);

        }

        @Override
        public boolean isToggleButton() {
            return true;
        }

        /**
         * Note mode uses the crosshair cursor like the other placement modes, and it too stops any
         * pending link collection.
         */
        @Override
        public void doActionPerformed(ActionEvent e) {
            if (collector != null) {
                collector.stopWaiting();
            }
            getDesignPartView().getWorkSpace().setDrawnObjectID(5);
            getDesignPartView().getWorkSpace().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            updateToolbar(this);
        }
    }

    class Delete extends MDBAction {
        private Delete() {
            super(MenuUtils.getMnemonicStr(DELETE_CAPTION), getConfiguration().getIcon("DELETE_ICON",
                    getPreferredIconSize()));
            setMenuPath(OBJECT_MDD_PATH);
            setMnemonic(MenuUtils.getMnemonicKey(DELETE_CAPTION));
            setObjectAction(true);
        }

        @Override
        public boolean isToggleButton() {
            return true;
        }

        /**
         * Delete is a toggle mode rather than a one-shot command: it only sets the drawn-object ID
         * and the delete cursor.
         */
        @Override
        public void doActionPerformed(ActionEvent e) {
            if (collector != null) {
                collector.stopWaiting();
            }
            getDesignPartView().getWorkSpace().setDrawnObjectID(6);
            getDesignPartView().getWorkSpace().setCursor(Diagram.DELETE_CURSOR);
            updateToolbar(this);
        }
    }

    class ZoomIn extends MDBAction {
        private ZoomIn() {
            super(MenuUtils.getMnemonicStr(ZOOM_IN_CAPTION), getConfiguration().getIcon("ZOOM_IN_ICON",
                    getPreferredIconSize()));
            setMnemonic(MenuUtils.getMnemonicKey(ZOOM_IN_CAPTION));
            setAllowedInToolbar(true);
        }

        /**
         * The separator depends on isEditable, matching the condition under which
         * initializeActions adds the editing actions before this one.
         */
        @Override
        public boolean addToolbarSeparator() {
            return isEditable();
        }

        /**
         * The zoom, fit and actual-size actions act on the application's current design part view,
         * not on the dpv field of this controller.
         */
        @Override
        public void doActionPerformed(ActionEvent e) {
            getApplicationView().getCurrentDPV().zoomIn();
        }
    }

    class ZoomOut extends MDBAction {
        private ZoomOut() {
            super(MenuUtils.getMnemonicStr(ZOOM_OUT_CAPTION), getConfiguration().getIcon("ZOOM_OUT_ICON",
                    getPreferredIconSize()));
            setMnemonic(MenuUtils.getMnemonicKey(ZOOM_OUT_CAPTION));
            setAllowedInToolbar(true);
        }

        @Override
        public boolean addSeparatorAfter() {
            return true;
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            getApplicationView().getCurrentDPV().zoomOut();
        }
    }

    class FitScreen extends MDBAction {
        private FitScreen() {
            super(MenuUtils.getMnemonicStr(FIT_SCREEN_CAPTION), getConfiguration().getIcon("FIT_SCREEN_ICON",
                    getPreferredIconSize()));
            setMnemonic(MenuUtils.getMnemonicKey(FIT_SCREEN_CAPTION));
            setAllowedInToolbar(true);
        }

        @Override
        public boolean addSeparatorAfter() {
            return true;
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            getApplicationView().getCurrentDPV().fitScreen();
        }
    }

    class ActualSize extends MDBAction {

        private ActualSize() {
            super(MenuUtils.getMnemonicStr(ACTUAL_SIZE_CAPTION), getConfiguration().getIcon("ACTUAL_SIZE_ICON",
                    getPreferredIconSize()));
            setMnemonic(MenuUtils.getMnemonicKey(ACTUAL_SIZE_CAPTION));
            setAllowedInToolbar(true);
        }

        @Override
        public boolean addSeparatorAfter() {
            return true;
        }

        @Override
        public void doActionPerformed(ActionEvent e) {
            getApplicationView().getCurrentDPV().actualSize();
        }
    }

    class Search extends MDBAction {
        private Search() {
            super(MenuUtils.getMnemonicStr(SEARCH_CAPTION), getConfiguration().getIcon("SEARCH_ICON",
                    getPreferredIconSize()));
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
            // Delegates to the application-wide search, passing the constant 4; the rest of the
            // search is handled by ApplicationView.
            getApplicationView().search(4);
        }
    }
}
