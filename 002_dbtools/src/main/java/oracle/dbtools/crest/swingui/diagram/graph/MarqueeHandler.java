/*
 * Handles mouse gestures on a design diagram. It decides which presses it claims, selects or
 * raises the cell under the pointer, and draws a connector line in XOR mode while dragging. On
 * release it deletes the clicked cell, or turns the dragged rectangle into a new design object, or
 * opens a popup menu. The active tool comes from Diagram.getDrawnObjectID(). mouseReleased sends
 * creation through createObject to one private add method per object kind; each one has the
 * current design part view's design create the object, finds that object's diagram view, sizes it
 * from the rectangle with defaults for tiny sides, and then shows the property dialog. The
 * inherited connection state (start, current, port, firstPort) is read while dragging and
 * painting, and it is cleared at the end of every release.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.SwingUtilities;

import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.datatypes.DPVDataTypes;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.Diagram;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.diagram.logical.ArcDiagramCell;
import oracle.dbtools.crest.swingui.diagram.logical.EntityDiagramCell;
import oracle.dbtools.crest.swingui.diagram.logical.EntityView;
import oracle.dbtools.crest.swingui.diagram.relational.FKArcDiagramCell;
import oracle.dbtools.crest.swingui.logical.DPVLogical;
import oracle.dbtools.crest.swingui.multidimensional.AbstractMDTV;
import oracle.dbtools.crest.swingui.multidimensional.DPVCompactMultidimentional;
import oracle.dbtools.crest.swingui.multidimensional.DPVMultidimensional;
import oracle.dbtools.crest.swingui.process.DPVProcess;
import oracle.dbtools.crest.swingui.process.DPVTransformation;
import oracle.dbtools.crest.swingui.relational.DPVRelational;

/**
 * Most paths cast the held AbstractDiagram to Diagram to read the active tool and the application
 * view, so the handler expects to be attached to a Diagram instance.
 */
public class MarqueeHandler extends BasicMarqueeHandler {

    /**
     * The diagram whose mouse events this handler receives; it is set once in the constructor and
     * used for hit testing, screen/model conversion, layout-cache ordering and repaint.
     */
    protected AbstractDiagram diagram;

    public MarqueeHandler(final AbstractDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Called on a press to decide whether this handler claims the event, and it also does the
     * press-time work: it selects and raises the cell under the pointer, runs double-click
     * actions, or clears the current selection when the press lands on empty space. It returns
     * true for the delete tool over a cell and for any right-click, and otherwise returns the
     * superclass decision.
     */
    public boolean isForceMarqueeEvent(MouseEvent e) {
        Object cell = diagram.getFirstCellForLocation(e.getX(), e.getY());
        Diagram dm = (Diagram) diagram;
        if (cell != null) {
            // delete tool is active
            if (dm.getDrawnObjectID() == 6) {
                // Returning here skips the raising, selection and double-click handling below, so
                // a press with this tool never changes the selection; the deletion itself happens
                // in mouseReleased.
                return true;
            }
            // Edges and the two arc cell kinds keep their z-order; only node cells are brought to
            // the front, so the pressed box draws above overlapping boxes.
            if (!(cell instanceof DefaultEdge || cell instanceof ArcDiagramCell || cell instanceof FKArcDiagramCell)) {
                diagram.getDiagramLayoutCache().toFront(new Object[] { cell });
                // In box-in-box display, an entity view that is a parent also gets its own toFront
                // call, in addition to the layout-cache reordering just done.
                if (cell instanceof EntityDiagramCell && dm.getDesignPartView().isBoxInBox()) {
                    EntityView ev = (EntityView) ((EntityDiagramCell) cell).getCellView();
                    if (ev.isParent()) {
                        ev.toFront();
                    }
                }
            }
            // With Shift and a left button nothing is selected here. A right-click selects the
            // cell only when at most one cell is already selected, so right-clicking inside a
            // multi-selection keeps that selection for the popup shown on release.
            if (e.isShiftDown() || SwingUtilities.isRightMouseButton(e)) {
                if ((SwingUtilities.isRightMouseButton(e) && diagram.getSelectionCells().length <= 1)) {
                    if (((DefaultDiagramCell) cell).getTopView() != null) {
                        ((DefaultDiagramCell) cell).getTopView().makeSelected();
                    }
                    // A click count of 2 runs the cell's double-click action after it has been
                    // selected.
                    if (e.getClickCount() == 2) {
                        if (cell instanceof DefaultDiagramCell) {
                            ((DefaultDiagramCell) cell).doubleClick();
                        }
                    }
                }
            } else {
                // A plain left press makes the cell's top view the selection when it has one, then
                // a double-click also triggers the cell's action.
                if (((DefaultDiagramCell) cell).getTopView() != null) {
                    ((DefaultDiagramCell) cell).getTopView().makeSelected();
                }
                if (e.getClickCount() == 2) {
                    if (cell instanceof DefaultDiagramCell) {
                        ((DefaultDiagramCell) cell).doubleClick();
                    }
                }
            }
            // Labels are raised after the cell reordering above, so the cell just brought to the
            // front does not cover them.
            dm.LabelsToFront();
        } else {
            // A press on empty space clears the selection of the current design part view; the
            // null check covers the case where no design part view is current.
            if (dm.getAppView().getCurrentDPV() != null) {
                dm.getAppView().getCurrentDPV().setCurrentSelection(null);
            }
        }
        // Every right-click is claimed here. mousePressed does not forward right-button presses to
        // the superclass, and mouseReleased shows the popup menu for them.
        if (SwingUtilities.isRightMouseButton(e)) {
            return true;
        }
        boolean res = super.isForceMarqueeEvent(e);
        return res;
    }

    /**
     * True for tool IDs 1 and 3; mouseReleased uses this test to skip object creation for those
     * tools.
     */
    private boolean drawLine() {
        Diagram dm = (Diagram) diagram;
        return (dm.getDrawnObjectID() == 1 || dm.getDrawnObjectID() == 3);
    }

    /**
     * Right-button presses are kept from the superclass, so they start no marquee or connection
     * there.
     */
    public void mousePressed(MouseEvent event) {
        if (!SwingUtilities.isRightMouseButton(event)) {
            super.mousePressed(event);
        }
    }

    /**
     * While a connection drag is in progress and no earlier listener consumed the event, this
     * redraws the connector in XOR mode and consumes the event.
     */
    public void mouseDragged(MouseEvent e) {

        // start is cleared on every release, so this block runs only during a drag that has a
        // recorded start point.
        if (start != null && !e.isConsumed()) {
            // Establish graphics
            Graphics g = diagram.getGraphics();

            // Undraw Highlight of last port
            paintConnector(Color.black, diagram.getBackground(), g);

            // Paint Connector
            paintConnector(diagram.getBackground(), Color.black, g);

            // Consume Event
            e.consume();
        }
        // The superclass is called whether or not the event was consumed above.
        super.mouseDragged(e);
    }

    // --------------------------------------------------
    // GETTER FOR PORTS
    // --------------------------------------------------

    /**
     * Return first port under Mousepointer.
     */
    public PortView getSourcePortAt(Point2D point) {
        // Scale from Screen to Model
        Point2D tmp = diagram.fromScreen(DiagramConstants.createPoint(point));
        // Find a Port View in Model Coordinates
        return diagram.getPortViewAt(tmp.getX(), tmp.getY());
    }

    /**
     * Return Plausible Target Port
     */
    protected PortView getTargetPortAt(Point2D point) {
        // Prefer a port of the cell under the point other than the first port
        Object cell = diagram.getFirstCellForLocation(point.getX(), point.getY());
        // Walks the model children of the cell under the point and returns the first one whose
        // view is a port other than firstPort, so a connection does not end on the port it began
        // from. If none qualifies, it falls back to whatever port lies under the point.
        for (int i = 0; i < diagram.getModel().getChildCount(cell); i++) {
            Object child = diagram.getModel().getChild(cell, i);
            CellView childView = diagram.getDiagramLayoutCache().getMapping(child, false);
            if (childView instanceof PortView && childView != firstPort) {
                return (PortView) childView;
            }
        }
        return getSourcePortAt(point);
    }

    // --------------------------------------------------
    // MOUSE LISTENER
    // --------------------------------------------------

    public void mouseReleased(MouseEvent event) {
        Diagram dm = (Diagram) diagram;
        // With tool 6 and a non-right button, the cell under the pointer deletes its selection
        // unless the application runs as a viewer. The event is consumed even when no cell was
        // hit.
        if (!SwingUtilities.isRightMouseButton(event) && dm.getDrawnObjectID() == 6) {
            Object cell = diagram.getFirstCellForLocation(event.getX(), event.getY());
            if (cell instanceof DefaultDiagramCell) {
                if (!ApplicationView.IS_VIEWER) {
                    ((DefaultDiagramCell) cell).deleteSelected();
                }
            }
            event.consume();
        } else if (!drawLine()) {
            Rectangle2D r = diagram.fromScreen(DiagramConstants.createRect(marqueeBounds));
            // An object is created and the event consumed only when the converted rectangle is not
            // null.
            if (r != null) {
                // Create the selected object within the marquee bounds
                createObject(r.getBounds());
                event.consume();
            }
        }

        // This runs after the branches above. It shows the popup of the diagram cell under the
        // pointer, or the diagram's own popup when there is no such cell.
        if (SwingUtilities.isRightMouseButton(event)) {
            Object cell = diagram.getFirstCellForLocation(event.getX(), event.getY());
            if (cell != null && cell instanceof DefaultDiagramCell) {
                ((DefaultDiagramCell) cell).showPopupMenu(event.getPoint());
            } else {
                ((Diagram) diagram).showPopupMenu(event.getPoint());
            }
        }
        // The connection state is reset so the next drag starts without a stale start point or
        // port, and mouseDragged stops painting until a new start exists.
        diagram.repaint();
        port = null;
        firstPort = null;
        current = null;
        start = null;
        super.mouseReleased(event);
    }

    /**
     * Chooses the add method from the active tool ID. IDs with no case here, such as the delete
     * and line tools, create nothing. The rectangle is in model coordinates, and the add methods
     * may widen it in place.
     */
    private void createObject(Rectangle r) {

        Diagram dm = (Diagram) diagram;
        ApplicationView appView = dm.getAppView();
        switch (dm.getDrawnObjectID()) {
        case 2:
            addTable(dm, appView, r);
            break;
        case 4:
            addView(dm, appView, r);
            break;
        case 9:
            addStore(dm, appView, r);
            break;
        case 5:
            addNote(dm, appView, r);
            break;
        case 7:
            addProcess(dm, appView, r);
            break;
        case 8:
            addAgent(dm, appView, r);
            break;
        case 15:
        	addTransformation(dm, appView, r);
        	break;
        case 0:
            addEntity(dm, appView, r);
            break;
        case 19:
            addEntityView(dm, appView, r);
            break;
        case 11:
            addCube(dm, appView, r);
            break;
        case 12:
            addLevel(dm, appView, r);
            break;
        case 13:
            addDimension(dm, appView, r);
            break;
        case 17:
            addStructuredType(dm, appView, r);
            break;
        }
    }

    /**
     * Creates an entity in the logical design and places its view at the marquee rectangle. A side
     * of 1 or less takes the 170 by 110 default, so a 0 by 50 rectangle becomes 170 by 50. The
     * property dialog is shown even when no view with a cell view was found.
     */
    private void addEntity(Diagram dm, ApplicationView appView, Rectangle r) {
        ApplicationView.log(Messages.getString("MarqueeHandler.CreateEntity"));
        LogicalDesign des = (LogicalDesign) appView.getCurrentDPV().getDesignPart();
        Entity entity = des.createEntity();
        TopView view = (TopView) appView.getCurrentDPV().getViewFor(entity);
        if (view != null && view.getCellView() != null) {
            if (r.width <= 1) {
                r.width = 170;
            }
            if (r.height <= 1) {
                r.height = 110;
            }
            view.getCellView().setNewBounds(r, false);
            // Called after setNewBounds, so the other displays are synchronized with the final
            // bounds.
            view.getDesignPartView().synchronizeSynonymWithDisplays(view);
        }
        entity.showPropertyDialogOnNew();
    }

    /**
     * Same flow as addEntity, but the entity view is created through the design's entity view set
     * with a null argument, and it uses the same 170 by 110 defaults.
     */
    private void addEntityView(Diagram diagram, ApplicationView appView, Rectangle r) {
        ApplicationView.log(Messages.getString("MarqueeHandler.CreateView"));
        LogicalDesign des = (LogicalDesign) appView.getCurrentDPV().getDesignPart();
        oracle.dbtools.crest.model.design.logical.EntityView ev = des.getEntityViewSet().createEntityView(null);
        TopView view = (TopView) appView.getCurrentDPV().getViewFor(ev);
        if (view != null && view.getCellView() != null) {
            if (r.width <= 1) {
                r.width = 170;
            }
            if (r.height <= 1) {
                r.height = 110;
            }
            view.getCellView().setNewBounds(r, false);
            view.getDesignPartView().synchronizeSynonymWithDisplays(view);
        }
        ev.showPropertyDialogOnNew();
    }

    /**
     * Places the new table like addEntity does. What follows depends on the application settings:
     * either the property dialog opens, or a post-create edit is recorded on the design.
     */
    private void addTable(Diagram dm, ApplicationView appView, Rectangle r) {
        ApplicationView.log(Messages.getString("MarqueeHandler.CreateTable"));
        RelationalDesign des = (RelationalDesign) appView.getCurrentDPV().getDesignPart();
        Table table = des.createTable();
        TopView view = (TopView) appView.getCurrentDPV().getViewFor(table);
        if (view != null && view.getCellView() != null) {
            if (r.width <= 1) {
                r.width = 170;
            }
            if (r.height <= 1) {
                r.height = 110;
            }
            view.getCellView().setNewBounds(r, false);
            view.getDesignPartView().synchronizeSynonymWithDisplays(view);
        }
        if (table.getDesign().getAppView().getSettings().showPropertiesDialogOnNew()) {
            table.showPropertyDialogOnNew();
        } else {
            // The post-create edit is recorded only when the table's object set is not
            // DesignObjectSet.NULL_SET.
            if (table.getDesignObjectSet() != DesignObjectSet.NULL_SET) {
                des.postTableCreateEdit(table);
            }
        }
    }

    /**
     * Here view is the new model TableView and tview is its diagram view; only tview is resized
     * and synchronized, while view gets the property dialog.
     */
    private void addView(Diagram dm, ApplicationView appView, Rectangle r) {
        ApplicationView.log(Messages.getString("MarqueeHandler.CreateView"));
        RelationalDesign des = (RelationalDesign) appView.getCurrentDPV().getDesignPart();
        TableView view = des.getTableViewSet().createTableView(null);
        TopView tview = (TopView) appView.getCurrentDPV().getViewFor(view);
        if (tview != null && tview.getCellView() != null) {
            if (r.width <= 1) {
                r.width = 170;
            }
            if (r.height <= 1) {
                r.height = 110;
            }
            tview.getCellView().setNewBounds(r, false);
            tview.getDesignPartView().synchronizeSynonymWithDisplays(tview);
        }
        view.showPropertyDialogOnNew();
    }

    /**
     * Creates a process in the data flow design with a 130 by 90 default size. Unlike entities and
     * tables, no synchronization with other displays is done.
     */
    private void addProcess(Diagram dm, ApplicationView appView, Rectangle r) {
        ApplicationView.log(Messages.getString("MarqueeHandler.CreateProcess"));
        DataFlowDesign dataFlowDesign = (DataFlowDesign) appView.getCurrentDPV().getDesignPart();
        oracle.dbtools.crest.model.design.process.Process project = dataFlowDesign.getProcessSet().createProcess(null);
        TopView view = (TopView) appView.getCurrentDPV().getViewFor(project);
        if (view != null && view.getCellView() != null) {
            if (r.width <= 1) {
                r.width = 130;
            }
            if (r.height <= 1) {
                r.height = 90;
            }
            view.getCellView().setNewBounds(r, false);
        }
        project.showPropertyDialogOnNew();
    }
    
    /**
     * Same steps and 130 by 90 defaults as addProcess, but the design part is a TransformationTask
     * and the object comes from its transformation set.
     */
    private void addTransformation(Diagram dm, ApplicationView appView, Rectangle r) {
        ApplicationView.log(Messages.getString("MarqueeHandler.CreateProcess"));
        TransformationTask dataFlowDesign = (TransformationTask) appView.getCurrentDPV().getDesignPart();
        Transformation project = dataFlowDesign.getTransformationSet().createTransformation(null);
        TopView view = (TopView) appView.getCurrentDPV().getViewFor(project);
        if (view != null && view.getCellView() != null) {
            if (r.width <= 1) {
                r.width = 130;
            }
            if (r.height <= 1) {
                r.height = 90;
            }
            view.getCellView().setNewBounds(r, false);
        }
        project.showPropertyDialogOnNew();
    }

    /**
     * External agents default to an 80 by 80 square when the dragged side is 1 or less.
     */
    private void addAgent(Diagram dm, ApplicationView appView, Rectangle r) {
        ApplicationView.log(Messages.getString("MarqueeHandler.CreateExternalAgent"));
        DataFlowDesign des = (DataFlowDesign) appView.getCurrentDPV().getDesignPart();
        ExternalAgent project = des.getExternalAgentSet().createExternalAgent(null);
        TopView view = (TopView) appView.getCurrentDPV().getViewFor(project);
        if (view != null && view.getCellView() != null) {
            if (r.width <= 1) {
                r.width = 80;
            }
            if (r.height <= 1) {
                r.height = 80;
            }
            view.getCellView().setNewBounds(r, false);
        }
        project.showPropertyDialogOnNew();
    }

    /**
     * Both TransformationTask and DataFlowDesign supply an info store set; any design part that is
     * not a TransformationTask is cast to DataFlowDesign. The default size is 140 by 30.
     */
    private void addStore(Diagram dm, ApplicationView appView, Rectangle r) {
        ApplicationView.log(Messages.getString("MarqueeHandler.CreateInformationStore"));
        InfoStore project = null;
        if (appView.getCurrentDPV().getDesignPart() instanceof TransformationTask) {
            TransformationTask des = (TransformationTask) appView.getCurrentDPV().getDesignPart();
            project = des.getInfoStoreSet().createInfoStore(null);
        } else {
            DataFlowDesign des = (DataFlowDesign) appView.getCurrentDPV().getDesignPart();
            project = des.getInfoStoreSet().createInfoStore(null);
        }
        TopView view = (TopView) appView.getCurrentDPV().getViewFor(project);
        if (view != null && view.getCellView() != null) {
            if (r.width <= 1) {
                r.width = 140;
            }
            if (r.height <= 1) {
                r.height = 30;
            }
            view.getCellView().setNewBounds(r, false);
        }
        project.showPropertyDialogOnNew();
    }

    private void addCube(Diagram dm, ApplicationView appView, Rectangle r) {
        ApplicationView.log(Messages.getString("MarqueeHandler.CreateCube"));
        MultidimensionalDesign dataFlowDesign = (MultidimensionalDesign) appView.getCurrentDPV().getDesignPart();
        Cube project = dataFlowDesign.getCubeSet().createCube(null);
        TopView view = (TopView) appView.getCurrentDPV().getViewFor(project);
        if (view != null && view.getCellView() != null) {
            if (r.width <= 1) {
                r.width = 170;
            }
            if (r.height <= 1) {
                r.height = 110;
            }
            view.getCellView().setNewBounds(r, false);
            // In a non-compact view, the cube also gets a display in the compact diagram, which is
            // squared to its smaller side; a 170 by 110 display there would become 110 by 110.
            if (!(appView.getCurrentDPV() instanceof DPVCompactMultidimentional)) {
                AbstractMDTV mdtv = (AbstractMDTV) ((ContainerView) view).createViewSynonim(dataFlowDesign.getCompactDiagram(), false);
                if (mdtv.getCellView() != null) {
                    Rectangle bounds = mdtv.getBounds();
                    int size = Math.min(bounds.width, bounds.height);
                    bounds.width = size;
                    bounds.height = size;
                    mdtv.getCellView().setNewBounds(bounds);
                }
            } else {
                // When drawn in the compact view, the cube itself is squared, so a 200 by 120 drag
                // gives 120 by 120. Its display in the main multidimensional view, if that is a
                // different view, moves to the same corner at 170 by 110.
                Rectangle bounds = view.getBounds();
                int size = Math.min(bounds.width, bounds.height);
                bounds.width = size;
                bounds.height = size;
                view.getCellView().setNewBounds(bounds);
                TopView mdtv = project.getFirstViewForDPV(project.getDesign().getMultidimensionalDesign().getMainView());
                if (mdtv != view) {
                    if (mdtv.getCellView() != null) {
                        Rectangle bounds2 = mdtv.getBounds();
                        bounds2.x = bounds.x;
                        bounds2.y = bounds.y;
                        bounds2.height = 110;
                        bounds2.width = 170;
                        mdtv.getCellView().setNewBounds(bounds2);
                    }
                }
            }
        }
        project.showPropertyDialogOnNew();
    }

    /**
     * A level's default size depends on where it is drawn: 170 by 110 in a non-compact view and 80
     * by 30 in the compact view. Its counterpart in the other view is then created or moved.
     */
    private void addLevel(Diagram dm, ApplicationView appView, Rectangle r) {
        ApplicationView.log(Messages.getString("MarqueeHandler.CreateLevel"));
        MultidimensionalDesign dataFlowDesign = (MultidimensionalDesign) appView.getCurrentDPV().getDesignPart();
        Level project = dataFlowDesign.getLevelSet().createLevel(null);
        TopView view = (TopView) appView.getCurrentDPV().getViewFor(project);
        if (view != null && view.getCellView() != null) {
            if (!(appView.getCurrentDPV() instanceof DPVCompactMultidimentional)) {
                if (r.width <= 1) {
                    r.width = 170;
                }
                if (r.height <= 1) {
                    r.height = 110;
                }
            } else {
                if (r.width <= 1) {
                    r.width = 80;
                }
                if (r.height <= 1) {
                    r.height = 30;
                }
            }
            view.getCellView().setNewBounds(r, false);

            if (!(appView.getCurrentDPV() instanceof DPVCompactMultidimentional)) {
                // The compact-diagram display created for the level is forced to 80 by 30 at its
                // own position.
                AbstractMDTV mdtv = (AbstractMDTV) ((ContainerView) view).createViewSynonim(dataFlowDesign.getCompactDiagram(), false);
                if (mdtv.getCellView() != null) {
                    Rectangle bounds = mdtv.getBounds();
                    bounds.height = 30;
                    bounds.width = 80;
                    mdtv.getCellView().setNewBounds(bounds);
                }
            } else {
                // From the compact view, the level's main-view display, if different, moves to the
                // drawn rectangle's corner at 170 by 110.
                TopView mdtv = project.getFirstViewForDPV(project.getDesign().getMultidimensionalDesign().getMainView());
                if (mdtv != view) {
                    if (mdtv.getCellView() != null) {
                        Rectangle bounds2 = mdtv.getBounds();
                        bounds2.x = r.x;
                        bounds2.y = r.y;
                        bounds2.height = 110;
                        bounds2.width = 170;
                        mdtv.getCellView().setNewBounds(bounds2);
                    }
                }
            }
        }
        project.showPropertyDialogOnNew();
    }

    /**
     * Dimensions default to 80 by 30 in every view. The compact display created from a non-compact
     * view is not resized, while from the compact view the main display copies the new view's
     * bounds.
     */
    private void addDimension(Diagram dm, ApplicationView appView, Rectangle r) {
        ApplicationView.log(Messages.getString("MarqueeHandler.CreateDimension"));
        MultidimensionalDesign dataFlowDesign = (MultidimensionalDesign) appView.getCurrentDPV().getDesignPart();
        Dimension project = dataFlowDesign.getDimensionSet().createDimension(null);
        TopView view = (TopView) appView.getCurrentDPV().getViewFor(project);
        if (view != null && view.getCellView() != null) {
            if (r.width <= 1) {
                r.width = 80;
            }
            if (r.height <= 1) {
                r.height = 30;
            }
            view.getCellView().setNewBounds(r, false);

            if (!(appView.getCurrentDPV() instanceof DPVCompactMultidimentional)) {
                ((ContainerView) view).createViewSynonim(dataFlowDesign.getCompactDiagram(), false);
            } else {
                TopView mdtv = project.getFirstViewForDPV(project.getDesign().getMultidimensionalDesign().getMainView());
                if (mdtv != view) {
                    mdtv.getCellView().setNewBounds(view.getBounds());
                }
            }
        }
        project.showPropertyDialogOnNew();
    }

    /**
     * Same flow as addEntity for a structured type in the data types design, with the 170 by 110
     * defaults and synchronization with other displays.
     */
    private void addStructuredType(Diagram dm, ApplicationView appView, Rectangle r) {
        ApplicationView.log(Messages.getString("MarqueeHandler.CreateStructuredType"));
        DataTypesDesign des = (DataTypesDesign) appView.getCurrentDPV().getDesignPart();
        StructuredType project = des.createStructuredType();
        TopView view = (TopView) appView.getCurrentDPV().getViewFor(project);
        if (view != null && view.getCellView() != null) {
            if (r.width <= 1) {
                r.width = 170;
            }
            if (r.height <= 1) {
                r.height = 110;
            }
            view.getCellView().setNewBounds(r, false);
            view.getDesignPartView().synchronizeSynonymWithDisplays(view);
        }
        project.showPropertyDialogOnNew();
    }

    /**
     * Chooses the design from the type of the current design part view and creates a note there.
     * It reuses the note's first view in this design part view, or else creates one in the
     * design's main view. If no listed view type matches, note stays null and nothing else
     * happens.
     */
    private void addNote(Diagram dm, ApplicationView appView, Rectangle r) {
        ApplicationView.log(Messages.getString("MarqueeHandler.CreateNote"));

        Note note = null;
        TopView tmp = null;

        if (appView.getCurrentDPV() instanceof DPVLogical) {
            LogicalDesign design = (LogicalDesign) appView.getCurrentDPV().getDesignPart();
            note = design.createNote();
            tmp = note.getFirstViewForDPV(appView.getCurrentDPV());
            if (tmp == null) {
                tmp = design.getMainView().createViewFor(note);
            }

        } else if (appView.getCurrentDPV() instanceof DPVRelational) {
            RelationalDesign design = (RelationalDesign) appView.getCurrentDPV().getDesignPart();
            note = design.createNote();
            tmp = note.getFirstViewForDPV(appView.getCurrentDPV());
            if (tmp == null) {
                tmp = ((RelationalDesign) appView.getCurrentDPV().getDesignPart()).getMainView().createViewFor(note);
            }

        } else if (appView.getCurrentDPV() instanceof DPVProcess) {
            DataFlowDesign design = (DataFlowDesign) appView.getCurrentDPV().getDesignPart();
            note = design.createNote();
            tmp = note.getFirstViewForDPV(appView.getCurrentDPV());
            if (tmp == null) {
                tmp = ((DataFlowDesign) appView.getCurrentDPV().getDesignPart()).getMainView().createViewFor(note);
            }

        } else if (appView.getCurrentDPV() instanceof DPVTransformation) {
            TransformationTask design = (TransformationTask) appView.getCurrentDPV().getDesignPart();
            note = design.createNote();
            tmp = note.getFirstViewForDPV(appView.getCurrentDPV());
            if (tmp == null) {
                tmp = ((TransformationTask) appView.getCurrentDPV().getDesignPart()).getMainView().createViewFor(note);
            }

        } else if (appView.getCurrentDPV() instanceof DPVMultidimensional) {
            MultidimensionalDesign design = (MultidimensionalDesign) appView.getCurrentDPV().getDesignPart();
            note = design.createNote();
            tmp = note.getFirstViewForDPV(appView.getCurrentDPV());
            if (tmp == null) {
                tmp = ((MultidimensionalDesign) appView.getCurrentDPV().getDesignPart()).getMainView().createViewFor(note);
            }

        } else if (appView.getCurrentDPV() instanceof DPVDataTypes) {
            DataTypesDesign design = (DataTypesDesign) appView.getCurrentDPV().getDesignPart();
            note = design.createNote();
            tmp = note.getFirstViewForDPV(appView.getCurrentDPV());
            if (tmp == null) {
                tmp = ((DataTypesDesign) appView.getCurrentDPV().getDesignPart()).getMainView().createViewFor(note);
            }
        }
        if (note != null) {
            if (tmp != null && tmp.getCellView() != null) {
                // Only a side of exactly 0 is replaced here (height 40, width 95), so a side of 1
                // stays 1, unlike the other add methods' test for 1 or less.
                if (r.height == 0) {
                    r.height = 40;
                }
                if (r.width == 0) {
                    r.width = 95;
                }
                tmp.getCellView().setNewBounds(r, false);
                tmp.getDesignPartView().synchronizeSynonymWithDisplays(tmp);
            }
            // The dialog is shown before the post-create edit, and the edit is recorded only when
            // the note's object set is not DesignObjectSet.NULL_SET.
            note.showPropertyDialogOnNew();
            if (note.getDesignObjectSet() != DesignObjectSet.NULL_SET) {
                note.getDesignPart().postNoteCreateEdit(note);
            }
        }
    }

    /**
     * Completes the connection between the specified Ports.
     */
    public void connect(Port source, Port target) {
        // Builds a connection set that links a new edge from source to target, with line-end code
        // 2, a filled end and disconnection turned off. The edge is inserted through the layout
        // cache and then sent to the back, so nodes draw over it.
        ConnectionSet cs = new ConnectionSet();
        DefaultEdge edge = new DefaultEdge();
        cs.connect(edge, source, target);
        Map attrs = DiagramConstants.createMap();
        DiagramConstants.setLineEnd(attrs, 2);
        DiagramConstants.setEndFill(attrs, true);
        Hashtable<Object, Map> nested = new Hashtable<Object, Map>();
        nested.put(edge, attrs);
        // This still applies to the inserted edge even though it comes after the put, because
        // nested holds the same map instance.
        DiagramConstants.setDisconnectable(attrs, false);
        Object[] cells = new Object[] { edge };
        diagram.getDiagramLayoutCache().insert(cells, nested, cs, null, null);
        diagram.getDiagramLayoutCache().toBack(cells);
    }

    /**
     * Change cursor if over a port
     */
    public void mouseMoved(MouseEvent e) {
        // Check Mode and Found Port
        if (e != null && getSourcePortAt(e.getPoint()) != null && !e.isConsumed() && diagram.isPortsVisible()) {
            // The hand cursor shows only when ports are visible, a port lies under the pointer,
            // and no earlier listener consumed the event. The superclass still receives the event
            // afterwards.
            diagram.setCursor(new Cursor(Cursor.HAND_CURSOR));
            // Consume Event
            e.consume();
        }
        super.mouseMoved(e);
    }

    /**
     * Draws the port highlight and the connecting line in XOR mode.
     */
    protected void paintConnector(Color color, Color bg, Graphics g) {
        // Set the Color, Draw Highlight
        g.setColor(color);
        // In XOR mode, drawing the same shape twice with the same colors restores the pixels
        // beneath, so the connector can be erased and redrawn without repainting the diagram.
        g.setXORMode(bg);
        paintPort(diagram.getGraphics());
        // The line is drawn only when firstPort, start and current all exist; coordinates are
        // truncated to int.
        if (firstPort != null && start != null && current != null) {
            g.drawLine((int) start.getX(), (int) start.getY(), (int) current.getX(), (int) current.getY());
        }
    }

    /**
     * Draws a highlight around the current port.
     */
    protected void paintPort(Graphics g) {
        if (port != null) {
            // Use the port's own bounds if it has an offset, otherwise its parent's
            boolean o = (DiagramConstants.getOffset(port.getAttributes()) != null);
            final Rectangle2D r = (o) ? (port.getBounds()) : (port.getParentView().getBounds());
            final Rectangle2D rr = diagram.toScreen(DiagramConstants.createRect(r));
            // Grows the screen rectangle by 3 pixels on each side, so a 20 by 10 port at (100, 50)
            // is painted as 26 by 16 at (97, 47).
            rr.setFrame(rr.getX() - 3, rr.getY() - 3, rr.getWidth() + 6, rr.getHeight() + 6);
            diagram.getUI().paintCell(g, port, rr, true);
        }
    }

}
