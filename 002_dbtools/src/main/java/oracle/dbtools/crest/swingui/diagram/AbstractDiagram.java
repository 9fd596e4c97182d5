package oracle.dbtools.crest.swingui.diagram;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.swingui.diagram.event.DiagramSelectionEvent;
import oracle.dbtools.crest.swingui.diagram.event.DiagramSelectionListener;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.diagram.graph.BasicMarqueeHandler;
import oracle.dbtools.crest.swingui.diagram.graph.CellMapper;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.CellViewFactory;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramModel;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramSelectionModel;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramLayoutCache;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramModel;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramSelectionModel;
import oracle.dbtools.crest.swingui.diagram.graph.Edge;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.LabelDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.Port;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.swingui.diagram.process.FlowEdge;
import oracle.dbtools.crest.swingui.diagram.process.FlowView;
import oracle.dbtools.crest.swingui.diagram.ui.DiagramUI;
import oracle.dbtools.crest.swingui.diagram.ui.def.DefaultDiagramUI;

public class AbstractDiagram extends JComponent implements CellViewFactory, Scrollable,Accessible,Serializable {
    /**
     * Modes in which the grid can be painted.
     */
    public static final int DOT_GRID_MODE = 0;
    public static final int CROSS_GRID_MODE = 1;
    public static final int LINE_GRID_MODE = 2;

    /**
     * Scaling factor for this diagram. Default is 1 (100%), bigger than 1 is zoom up and smaller than 1 is zoom down
     */
    protected double scale = 1;
    /**
     * Whether or not to draw the view in antiAliased mode.
     */
    protected boolean antiAliased = false;
    /**
     * Whether or not the user is allowed edit the diagram's cells.
     */
    protected boolean editable = true;

    /**
     * Is the grid be displayed. Default is false.
     */
    protected boolean gridVisible = false;

    /**
     * The size of the grid. Default 10 pixels.
     */
    protected double gridSize = 10;
    /**
     * The mode how the grid has to be painted
     */
    protected int gridMode = DOT_GRID_MODE;

    /**
     * Whether or not to paint the ports of this diagram.
     */
    protected boolean portsVisible = false;

    /**
     * Whether or not the user can move cells with negative location.
     */
    protected boolean moveBelowZero = false;
    /**
     * Highlight color.
     */
    protected Color highlightColor = Color.green;
    /**
     * Handle color.
     */
    protected Color handleColor;
    /**
     * Handle color for locked handles.
     */
    protected Color lockedHandleColor;
    /**
     * Marquee color for the rectangle that indicates selections.
     */
    protected Color marqueeColor;
    /**
     * Color used in painting the grid.
     */
    protected Color gridColor;
    /**
     * Whether or not drag-n-drop is enabled on this diagram.
     */
    protected boolean dragEnabled = false;

    /**
     * Whether or not drop-target is enabled on this diagram.
     */
    protected boolean dropEnabled = true;
    /**
     * How many mouse clicks are required to edit a cell.
     * Default is 2.
     */
    protected int editClickCount = 2;

    /**
     * True if this diagram is to be able to receive input.
     */
    protected boolean enabled = true;
    /**
     * Whether points and sizes are snapped to the grid.
     */
    protected boolean gridEnabled = false;
    /**
     * The size of each handle in a marquee selection (the little boxes).
     */
    protected int handleSize = 3;
    /**
     * Defines a range around a point, to allow for easier mouse hits.
     */
    protected int tolerance = 4;
    /**
     * When the user drags a cell, it does not move unless
     * the mouse moved at least this many pixels in either dimension.
     */
    protected int minimumMove = 5;
    /**
     * Whether new cells should be selected when added to the graph.
     * Default is false.
     */
    protected boolean selectNewCells = false;
    /**
     * Whether cells are disconnected when they are moved.
     */
    protected boolean disconnectOnMove = false;
    /**
     * Whether or not the items of this diagram can be moved
     */
    protected boolean moveable = true;
    /**
     * Whether or not the items of this diagram can be cloned
     */
    protected boolean cloneable = false;
    /**
     * Whether or not the items of this diagram can be sized.
     */
    protected boolean sizeable = true;
    /**
     * Whether or not the items of this diagram can be bended or if the waypoints are fixed.
     */
    protected boolean bendable = true;
    /**
     * Whether or not the items of this diagram can be connected.
     */
    protected boolean connectable = true;
    /**
     * Whether or not the disconnect gesture is possible.
     */
    protected boolean disconnectable = true;
    /**
     * If <code>invokesStopCellEditing</code> is true, when editing is terminated
     * <code>stopCellEditing</code> will be invoked on the current cell editor.
     */
    protected boolean invokesStopCellEditing;

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Fixed steps: 20 pixels vertically and 40 horizontally, whatever the scale.
        if (orientation == SwingConstants.VERTICAL)
            return 20;
        else
            return 40;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return (orientation == SwingConstants.VERTICAL) ? visibleRect.height : visibleRect.width;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        if (getParent() instanceof JViewport) {
            // The diagram stretches to the viewport only when the viewport is larger than the
            // preferred size. Otherwise scrollbars appear.
            return (((JViewport) getParent()).getWidth() > getPreferredSize().width);
        }
        return false;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        if (getParent() instanceof JViewport) {
            return (((JViewport) getParent()).getHeight() > getPreferredSize().height);
        }
        return false;
    }

    protected String paramString() {
        String editableString = (editable ? "true" : "false");
        String invokesStopCellEditingString = (invokesStopCellEditing ?
                "true" : "false");

        return super.paramString() +
                ",editable=" + editableString +
                ",invokesStopCellEditing=" + invokesStopCellEditingString;
    }

    public static final String DIAGRAM_MODEL_PROPERTY = "model";

    public static final String DIAGRAM_LAYOUT_CACHE_PROPERTY = "view";

    public static final String MARQUEE_HANDLER_PROPERTY = "marquee";

    public static final String EDITABLE_PROPERTY = "editable";

    public static final String SCALE_PROPERTY = "scale";

    public static final String ANTIALIASED_PROPERTY = "antiAliased";

    public static final String GRID_SIZE_PROPERTY = "gridSize";

    public static final String GRID_VISIBLE_PROPERTY = "gridVisible";

    public static final String PORTS_VISIBLE_PROPERTY = "portsVisible";


    public static final String SELECTION_MODEL_PROPERTY = "selectionModel";

    public static final String INVOKES_STOP_CELL_EDITING_PROPERTY = "invokesStopCellEditing";


    private static final String uiClassID = "DiagramUI";

    protected transient DiagramSelectionRedirector selectionRedirector;
    protected transient DiagramModel diagramModel;
    protected transient DiagramLayoutCache diagramLayoutCache;
    protected transient BasicMarqueeHandler marquee;
    protected transient DiagramSelectionModel selectionModel;

    protected static DiagramLayoutCache createDefaultDiagramView(AbstractDiagram diagram) {
        return new DiagramLayoutCache(diagram);
    }

    public static Map createBounds(int x, int y, Color background) {
        Map map = DiagramConstants.createMap();
        // The default cell is 90 by 30 at (x,y), drawn bold white on a darkened background.
        // background must not be null.
        DiagramConstants.setBounds(map, DiagramConstants.createRect(x, y, 90.0, 30.0));
        DiagramConstants.setBorder(map, BorderFactory.createRaisedBevelBorder());
        DiagramConstants.setBackground(map, background.darker());
        DiagramConstants.setForeground(map, Color.white);
        DiagramConstants.setFont(map, DiagramConstants.defaultFont.deriveFont(Font.BOLD, 12));
        DiagramConstants.setOpaque(map, true);
        return map;
    }

    /**
     * Constructs a Diagram.
     */
    public AbstractDiagram() {
        this(null);
    }

    /**
     * Constructs a Diagram using the specified model.
     */
    public AbstractDiagram(DiagramModel model) {
        this(model, (DiagramLayoutCache) null);
    }

    public AbstractDiagram(DiagramModel model, DiagramLayoutCache view) {
        this(model, view, new BasicMarqueeHandler());
    }

    public AbstractDiagram(DiagramModel model, BasicMarqueeHandler marquee) {
        this(model, null, marquee);
    }

    /**
     * Order matters here. The selection model exists before the UI is installed, the layout cache
     * is set before setModel, and so setModel can sync that cache to the model. A null model
     * becomes an empty DefaultDiagramModel.
     */
    public AbstractDiagram(DiagramModel model, DiagramLayoutCache view, BasicMarqueeHandler marquee) {
        selectionModel = new DefaultDiagramSelectionModel(this);
        setLayout(null);
        this.marquee = marquee;
        if (view == null)
            view = createDefaultDiagramView(this);
        setDiagramLayoutCache(view);

        updateUI();
        // Model
        if (model == null) {
            setModel(new DefaultDiagramModel());
        } else {
            setModel(model);
        }
        setDoubleBuffered(true);
    }

    /**
     * Get the <code>DiagramUI</code> implementation
     * for this <code>Diagram</code>.
     *
     * @return the <code>DiagramUI</code> implementation
     * for this <code>Diagram</code>.
     */

    public DiagramUI getUI() {
        return (DiagramUI) ui;
    }

    /**
     * Set the <code>DiagramUI</code> implementation
     * for this <code>Diagram</code>.
     *
     * @param ui the <code>DiagramUI</code> implementation.
     */
    public void setUI(DiagramUI ui) {
        if ((DiagramUI) this.ui != ui) {
            try {
                super.setUI(ui);
            } catch (Throwable t) {
                throw t;
            }
        }
    }

    /**
     * Set the UI to the defaults table.
     */
    public void updateUI() {
        setUI(new DefaultDiagramUI());
        invalidate();
    }

    /**
     * Returns the identifier
     *
     * @see #uiClassID
     * @see #updateUI
     */
    public String getUIClassID() {
        return uiClassID;
    }

    /**
     * Returns all root cells of the model.
     */
    public Object[] getRoots() {
        return DefaultDiagramModel.getRoots(diagramModel);
    }

    /**
     * Return all the root nodes within the given rectangle
     */
    public Object[] getRoots(Rectangle rect) {
        CellView[] roots = diagramLayoutCache.getRoots(rect);
        Object[] cells = new Object[roots.length];
        for (int i = 0; i < roots.length; i++)
            cells[i] = roots[i].getCell();
        return cells;
    }

    /**
     * Returns the descendants of the given cells.
     */
    public Object[] getDescendants(Object[] cells) {
        return DefaultDiagramModel.getDescendants(getModel(), cells).toArray();
    }
    /**
     * Returns the descendants of the given cells as a list.
     */
    public Object[] getDescendantList(Object[] cells) {
        return DefaultDiagramModel.getDescendantList(getModel(), cells).toArray();
    }

    /**
     * Clones the given cells using the model.
     */
    public Map cloneCells(Object[] cells) {
        return diagramModel.cloneCells(cells);
    }

    /**
     * Returns the first cell found at location x, y
     */
    public Object getFirstCellForLocation(double x, double y) {
        return getNextCellForLocation(null, x, y);
    }

    /**
     * Returns the next cell found at location x, y
     */
    public Object getNextCellForLocation(Object cell, double x, double y) {
        // Screen coordinates are divided by scale to reach model space before the lookup. At scale
        // 2 the screen point (200,80) becomes (100,40).
        x /= scale;
        y /= scale;
        CellView view = diagramLayoutCache.getMapping(cell, false);
        view = getNextViewAt(view, x, y);
        if (view != null)
            return view.getCell();
        return null;
    }

    /**
     * Returns the bounds of the specified cell. This returns null if
     * no valid cell is passed in or there is no bounds.
     */
    public Rectangle2D getCellBounds(Object cell) {
        CellView v = diagramLayoutCache.getMapping(cell, false);

        if (v != null)
            return v.getBounds();
        return null;
    }

    /**
     * Should return the bounds for the specified array of cells.
     * This is used to obtain the bounds for multiple selections,
     * a subclass may wish to override this. If null, or aren't
     * valid cells, or none of the cells have bounds null will be
     * returned.
     */

    public Rectangle2D getCellBounds(Object[] cells) {
        if (cells != null && cells.length > 0) {
            // The result starts from the first cell's bounds, which may be null. A later cell with
            // bounds then starts a fresh rectangle instead of being unioned into it.
            Rectangle2D result = DiagramConstants.createRect(getCellBounds(cells[0]));

            for (int i = 1; i < cells.length; i++) {
                Rectangle2D bounds = getCellBounds(cells[i]);
                if (bounds != null) {
                    if (result == null) {
                        result = new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                    } else {
                        // The union is written back into result in place, so the rectangle grows
                        // with each cell.
                        Rectangle2D.union(result, bounds, result);
                    }
                }
            }
            return result;
        }
        return null;
    }
    /**
     * Returns the next view at the specified location after the specified start view.
     */
    public CellView getNextViewAt(CellView startAfter, double x, double y) {
        // Only selectable cells are considered, ordered by the layout cache before they are mapped
        // to views.
        Object[] cells = diagramLayoutCache.order(getSelectionModel().getSelectables());
        return getNextViewAt(diagramLayoutCache.getMapping(cells), startAfter, x, y);
    }

    /**
     * Returns the next view at the specified point after the specified start view.
     */
    public CellView getNextViewAt(CellView[] views, CellView startAfter, double x, double y) {
        if (views != null) {
            // The hit box is 2*tolerance wide, centred on the point. With tolerance 4 a click at
            // (100,100) tests the rectangle (96,96) to (104,104).
            Rectangle2D hit = DiagramConstants.createRect(x - tolerance, y - tolerance, 2 * tolerance, 2 * tolerance);
            CellView firstView = null;
            boolean start = startAfter == null;
            Graphics g = getGraphics();

            // Iterates the views in reverse Z-order
            for (int i = views.length - 1; i >= 0; i--) {
                if (views[i] != null && views[i].intersects(g, hit)) {
                    // If a startAfter was specified the next view
                    // after that one is returned, else the first
                    // is returned.
                    if (start && !selectionModel.isChildrenSelected(views[i].getCell()))
                        return views[i];
                    if (firstView == null)
                        firstView = views[i];
                    // The flag is set after the checks above, so startAfter itself is never
                    // returned as the "next" view, only views below it.
                    start |= views[i] == startAfter;
                }
            }

            return firstView;
        }
        return null;
    }

    /**
     * Returns the Port at the specified location.
     *
     * @param x the horizontal coordinate of the location
     * @param y the vertical coordinate of the location
     * @return Object under the specified location or null if no Port was found.
     */
    public Object getPortForLocation(double x, double y) {
        PortView view = getPortViewAt(x, y);

        if (view != null) {
            return view.getCell();
        }
        return null;
    }

    /**
     * Returns the PortView at the specified location.
     *
     * @param x the horizontal coordinate of the location
     * @param y the vertical coordinate of the location
     * @return Object under the specified location or null if no Port was found.
     */
    public PortView getPortViewAt(double x, double y) {
        Rectangle2D hit = DiagramConstants.createRect(x - tolerance, y - tolerance, 2 * tolerance, 2 * tolerance);
        PortView[] views = diagramLayoutCache.getPorts();

        // Iterates the views in reverse Z-order
        for (int i = views.length - 1; i >= 0; i--)
            if (views[i] != null && views[i].intersects(getGraphics(), hit))
                return views[i];
        return null;
    }

    /**
     * Returns the text to display for <code>cell</code>. If <code>cell</code>
     * is a CellView it is used directly, otherwise its view is looked up
     * in the DiagramLayoutCache. The value attribute of the view, or else
     * the view's cell, is converted to a string.
     */
    public String convertValueToString(Object cell) {
        // The value attribute of the view takes precedence over the cell. For tree nodes the user
        // object's text is used when present.
        CellView view = cell instanceof CellView ? (CellView) cell : getDiagramLayoutCache().getMapping(cell, false);
        if (view != null) {
            Object v = DiagramConstants.getValue(view.getAllAttributes());
            if (v != null)
                cell = v;
            else
                cell = view.getCell();
        }

        if (cell instanceof DefaultMutableTreeNode) {
            if (((DefaultMutableTreeNode) cell).getUserObject() != null)
                return ((DefaultMutableTreeNode) cell).getUserObject().toString();
        }
        if (cell != null)
            return cell.toString();
        return null;
    }

    /**
     * Returns the given point with the location snapped to the grid using
     * <code>gridSize</code>.
     */
    public Point2D snap(Point2D point) {
        if (gridEnabled && point != null) {
            // The grid step is scaled, so snapping happens in screen units. With gridSize 10 and
            // scale 1.5 the step is 15, and x=22 snaps to round(22/15)*15 = 15. The point is
            // changed in place.
            double tmp = gridSize * getScale();
            point.setLocation(Math.round(Math.round(point.getX() / tmp) * tmp),
                    Math.round(Math.round(point.getY() / tmp) * tmp));
        }
        return point;
    }

    /**
     * Returns the given dimension with the size snapped to the grid using
     * <code>gridSize</code>.
     */
    public Dimension2D snap(Dimension2D size) {
        if (gridEnabled && size != null) {
            double tmp = gridSize * getScale();
            // Sizes are snapped like points, then 1 is added to each. With step 10, a width of 47
            // becomes 51.
            size.setSize(1 + Math.round(Math.round(size.getWidth() / tmp) * tmp),
                    1 + Math.round(Math.round(size.getHeight() / tmp) * tmp));
        }
        return size;
    }

    /**
     * Returns the given point scaled to the screen
     * by the current scaling factor and rounded to pixel values.
     */
    public Point2D toScreen(Point2D pt) {
        if (pt == null)
            return null;
        // toScreen and fromScreen change the given point in place and round it to whole pixels, so
        // a round trip can lose precision. At scale 3 the model x 1 becomes 3, and screen x 4
        // becomes round(1.33) = 1.
        pt.setLocation(Math.round(pt.getX() * scale), Math.round(pt.getY() * scale));
        return pt;
    }

    /**
     * Returns the given point converted from screen to model coordinates.
     */
    public Point2D fromScreen(Point2D pt) {
        if (pt == null)
            return null;
        pt.setLocation(Math.round(pt.getX() / scale),
                Math.round(pt.getY() / scale));
        return pt;
    }

    /**
     * Returns the given rectangle scaled to the
     * screen by the current scaling factor.
     */
    public Rectangle2D toScreen(Rectangle2D rect) {
        if (rect == null)
            return null;
        // The rectangle is changed in place without rounding, so pass a copy if the original must
        // be kept, as scrollCellToVisible does.
        rect.setFrame(rect.getX() * scale, rect.getY() * scale,
                rect.getWidth() * scale, rect.getHeight() * scale);
        return rect;
    }

    /**
     * Returns the given rectangle converted from screen to model coordinates.
     */
    public Rectangle2D fromScreen(Rectangle2D rect) {
        if (rect == null)
            return null;
        rect.setFrame(rect.getX() / scale, rect.getY() / scale,
                rect.getWidth() / scale, rect.getHeight() / scale);
        return rect;
    }

    /**
     * Creates the view for the given model-element, which is called by the
     * given mapping.
     */
    public CellView createView(AbstractDiagram diagram, CellMapper mapper, Object cell) {
        // Ports are tested before edges, and anything else becomes a vertex, so a cell the model
        // reports as both is given a port view.
        CellView view = null;
        if (diagram.getModel().isPort(cell))
            view = createPortView(diagram, mapper, cell);
        else if (diagram.getModel().isEdge(cell))
            view = createEdgeView(diagram, mapper, cell);
        else
            view = createVertexView(diagram, mapper, cell);
        // Registers the view for later lookup
        mapper.putMapping(cell, view);
        // This will cause caching of the bounds
        view.refresh(true);
        view.update();
        return view;
    }

    /**
     * Updates the view's bounds using its preferred size.
     */
    public void updateAutoSize(AbstractDiagram diagram, CellView view) {
        // Auto-sizing is skipped while an editor is active. Only the width and height are
        // replaced, and the location is kept.
        if (view != null && !diagram.isEditing()
                && DiagramConstants.isAutoSize(view.getAllAttributes())) {
            Rectangle2D bounds = view.getBounds();
            if (bounds != null) {
                Dimension2D prefSize = diagram.getUI().getPreferredSize(diagram, view);
                bounds.setFrame(bounds.getX(), bounds.getY(), prefSize.getWidth(), prefSize.getHeight());
            }
        }
    }


    /**
     * Callback to create an edge view for the given object.
     */
    protected EdgeView createEdgeView(AbstractDiagram diagram, CellMapper mapper, Object edge) {
        if (edge instanceof Edge) {

            // A FlowEdge is checked before the typed overload, so subclasses that override
            // createEdgeView(…, Edge) are not asked for flow edges.
            if (edge instanceof FlowEdge)
                return new FlowView(edge, diagram, mapper);
            else
                return createEdgeView(diagram, mapper, (Edge) edge);
        } else {
            return new EdgeView(edge, diagram, mapper);
        }
    }

    /**
     * Callback to create a port view for the given port object.
     */
    protected PortView createPortView(AbstractDiagram diagram, CellMapper mapper, Object port) {
        if (port instanceof Port) {
            return createPortView(diagram, mapper, (Port) port);
        } else {
            return new PortView(port, diagram, mapper);
        }
    }

    /**
     * Callback to create an edge view for the given edge object.
     * This is called from createEdgeView.
     */
    protected EdgeView createEdgeView(AbstractDiagram diagram, CellMapper mapper, Edge edge) {
        return new EdgeView(edge, diagram, mapper);
    }

    /**
     * Callback to create a port view for the given port object.
     * This is called from createPortView.
     */
    protected PortView createPortView(AbstractDiagram diagram, CellMapper mapper, Port port) {
        return new PortView(port, diagram, mapper);
    }

    /**
     * Creates the default view for a cell that is neither a port nor an edge.
     */
    protected AbstractCellView createVertexView(AbstractDiagram diagram, CellMapper mapper, Object cell) {
        return new ContainerView(cell, diagram, mapper);
    }

    public int getEditClickCount() {
        return editClickCount;
    }

    /**
     * Determines how many clicks are required to start editing a cell.
     */
    public void setEditClickCount(int editClickCount) {
        this.editClickCount = editClickCount;
    }

    /**
     * Returns true if drop request should be enabled.
     */
    public boolean isDropEnabled() {
        return dropEnabled;
    }

    /**
     * Determines whether drop requests will be accepted or not.
     */
    public void setDropEnabled(boolean dropEnabled) {
        this.dropEnabled = dropEnabled;
    }

    /**
     * Returns true if drag requests should enabled, that is
     * whether the items of the model can be dragged out of.
     */
    public boolean isDragEnabled() {
        return dragEnabled;
    }

    /**
     * Determines whether drag requests will be initiated or not.
     */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * Returns true if move handles are visible.
     */
    public boolean isMoveable() {
        return moveable;
    }

    /**
     * Determines whether or not move handle are visible.
     * If false then the cells cannot be moved using the mouse.
     */
    public void setMoveable(boolean moveable) {
        this.moveable = moveable;
    }

    /**
     * Returns true if edge handles are visible.
     */
    public boolean isBendable() {
        return bendable;
    }

    /**
     * Determines whether or not edge handles are visible.
     * If false then the edges cannot be bent using the mouse.
     */
    public void setBendable(boolean bendable) {
        this.bendable = bendable;
    }

    /**
     * Returns true if connecting edges using the mouse is allowed for this
     * diagram.
     */
    public boolean isConnectable() {
        return connectable;
    }

    /**
     * Determines whether edges can be connected to and from ports or not
     */
    public void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }

    /**
     * Returns true if detaching selected edges from cells using the mouse is
     * allowed for this diagram.
     */
    public boolean isDisconnectable() {
        return disconnectable;
    }

    /**
     * Determines whether edges can be disconnected from and re-connected
     * to ports or not.
     */
    public void setDisconnectable(boolean disconnectable) {
        this.disconnectable = disconnectable;
    }

    /**
     * Returns true if cloning using the mouse is allowed for this
     * diagram.
     */
    public boolean isCloneable() {
        return cloneable;
    }

    /**
     * Determines whether edges and vertices can be cloned or not.
     */
    public void setCloneable(boolean cloneable) {
        this.cloneable = cloneable;
    }

    /**
     * Returns true if sizing the cells using the mouse is allowed
     * for this diagram.
     */
    public boolean isSizeable() {
        return sizeable;
    }

    /**
     * Determines whether the vertices can be resized or not.
     */
    public void setSizeable(boolean sizeable) {
        this.sizeable = sizeable;
    }

    /**
     * Returns <code>disconnectOnMove</code> if disconnecting is allowed.
     */
    public boolean isDisconnectOnMove() {
        // disconnectOnMove has no effect unless disconnectable is also true.
        return disconnectOnMove && disconnectable;
    }

    /**
     * Sets whether new cells should be selected automatically.
     */
    public void setSelectNewCells(boolean selectNewCells) {
        this.selectNewCells = selectNewCells;
    }

    /**
     * Returns whether new cells will be selected automatically.
     */
    public boolean isSelectNewCells() {
        return selectNewCells;
    }

    /**
     * Set <code>disconnectOnMove</code>. The default is false.
     */
    public void setDisconnectOnMove(boolean disconnectOnMove) {
        this.disconnectOnMove = disconnectOnMove;
    }

    /**
     * Returns <code>true</code> if points and sizes are snapped to the grid.
     */
    public boolean isGridEnabled() {
        return gridEnabled;
    }

    /**
     * Sets the <code>gridEnabled</code> flag.
     */
    public void setGridEnabled(boolean gridEnabled) {
        this.gridEnabled = gridEnabled;
    }

    /**
     * Returns whether or not the user is allowed to move cells
     * with negative location.
     */
    public boolean isMoveBelowZero() {
        return moveBelowZero;
    }

    /**
     * Sets whether or not the user can move cells with
     * negative location. This is initially false.
     */
    public void setMoveBelowZero(boolean moveBelowZero) {
        this.moveBelowZero = moveBelowZero;
    }

    /**
     * Returns <code>tolerance</code>.
     */
    public int getTolerance() {
        return tolerance;
    }

    /**
     * Sets the <code>tolerance</code> used to determine the mouse location
     * in the diagram coordinate system.
     */
    public void setTolerance(int tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * Returns the <code>handleSize</code> used to draw the handle.
     */
    public int getHandleSize() {
        return handleSize;
    }

    /**
     * Set the <code>handleSize</code> used to draw the handle.
     */
    public void setHandleSize(int handleSize) {
        this.handleSize = handleSize;
    }

    /**
     * Returns the minimum number of pixels a cell must
     * be moved to be considered as a move operation, otherwise it will be regarded
     * as a click, or double click even.
     */
    public int getMinimumMove() {
        return minimumMove;
    }

    /**
     * Sets the minimum number of pixels a cell must
     * be moved to be considered as a move operation. This should be >=1.
     */
    public void setMinimumMove(int minimumMove) {
        this.minimumMove = minimumMove;
    }

    public Color getGridColor() {
        return gridColor;
    }

    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
    }

    /**
     * Return the <code>handleColor</code> used to paint the handles.
     */
    public Color getHandleColor() {
        return handleColor;
    }

    /**
     * Set the <code>handleColor</code> used to paint the handles.
     */
    public void setHandleColor(Color handleColor) {
        this.handleColor = handleColor;
    }

    /**
     * Returns the <code>lockedHandle</code> used to paint the locked handle.
     */
    public Color getLockedHandleColor() {
        return lockedHandleColor;
    }

    /**
     * Set the <code>lockedHandleColor</code> used to paint the locked handle.
     */
    public void setLockedHandleColor(Color lockedHandleColor) {
        this.lockedHandleColor = lockedHandleColor;
    }

    /**
     * Return the <code>marqueeColor</code> used to paint the marquee.
     */
    public Color getMarqueeColor() {
        return marqueeColor;
    }

    /**
     * Sets the <code>marqueeColor</code> used to paint the marquee.
     */
    public void setMarqueeColor(Color marqueeColor) {
        this.marqueeColor = marqueeColor;
    }

    /**
     * Return the <code>highlightColor</code> used to draw the highlight.
     */
    public Color getHighlightColor() {
        return highlightColor;
    }

    /**
     * Set the <code>highlightColor</code> used to draw the highlight.
     */
    public void setHighlightColor(Color highlightColor) {
        this.highlightColor = highlightColor;
    }

    /**
     * Returns the current scale for this graph.
     */
    public double getScale() {
        return scale;
    }
    private boolean clearDetails = false;
    /**
     * Sets the current scale for this graph.
     */
    public void setScale(double scale) {
        // A scale of zero or less is ignored without an event, which keeps the divisions by scale
        // in fromScreen and getNextCellForLocation defined.
        if (scale > 0) {
            double oldScale = this.scale;
            this.scale = scale;
            // Below 0.4 (40%) clearDetails is set; painting code can query it through
            // clearDetails().
            if (((double) scale) < 0.4)
                clearDetails = true;
            else
                clearDetails = false;
            firePropertyChange(SCALE_PROPERTY, oldScale, scale);
        }
    }


    /**
     * Returns the size of the grid.
     */
    public double getGridSize() {
        return gridSize;
    }

    /**
     * Returns the grid mode.
     */
    public int getGridMode() {
        return gridMode;
    }

    /**
     * Sets the grid size.
     */
    public void setGridSize(double gridSize) {
        double oldGridSize = this.gridSize;
        this.gridSize = gridSize;
        firePropertyChange(GRID_SIZE_PROPERTY, oldGridSize, gridSize);
    }

    /**
     * Sets the grid mode.
     */
    public void setGridMode(int gridMode) {
        // Values other than the three grid-mode constants are ignored. No property event is fired,
        // only a repaint.
        if (gridMode == DOT_GRID_MODE
                || gridMode == CROSS_GRID_MODE
                || gridMode == LINE_GRID_MODE) {
            this.gridMode = gridMode;
            repaint();
        }
    }

    /**
     * Returns whether the grid is visible or not.
     */
    public boolean isGridVisible() {
        return gridVisible;
    }

    /**
     * Sets whether the grid should be visible or not.
     */
    public void setGridVisible(boolean gridVisible) {
        boolean oldGridVisible = this.gridVisible;
        this.gridVisible = gridVisible;
        firePropertyChange(GRID_VISIBLE_PROPERTY, oldGridVisible, gridVisible);
    }

    /**
     * Returns whether the ports are visible or not.
     */
    public boolean isPortsVisible() {
        return portsVisible;
    }

    /**
     * Sets whether the ports should be visible or not.
     */
    public void setPortsVisible(boolean portsVisible) {
        boolean oldPortsVisible = this.portsVisible;
        this.portsVisible = portsVisible;
        firePropertyChange(PORTS_VISIBLE_PROPERTY, oldPortsVisible, portsVisible);
    }

    /**
     * Returns whether the graph is painted antiAliased.
     */
    public boolean isAntiAliased() {
        return antiAliased;
    }

    /**
     * Sets if the graph should be painted antiAliased, this property change fires if the value is changed
     */

    public void setAntiAliased(boolean antiAliased) {
        boolean oldAntiAliased = this.antiAliased;
        this.antiAliased = antiAliased;
        firePropertyChange(ANTIALIASED_PROPERTY, oldAntiAliased, antiAliased);
    }

    /**
     * Returns true if the graph is in editable mode.
     * Default is true.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Sets if the graph is editable. Fires a property change event for
     * the EDITABLE_PROPERTY if the value is changed.
     */

    public void setEditable(boolean editable) {
        boolean oldEditable = this.editable;
        this.editable = editable;
        firePropertyChange(EDITABLE_PROPERTY, oldEditable, editable);
    }

    /**
     * Returns the model that was set using setModel().
     */
    public DiagramModel getModel() {
        return diagramModel;
    }

    /**
     * Sets the model that defines the diagram to display.
     */
    public void setModel(DiagramModel model) {
        DiagramModel oldModel = diagramModel;
        diagramModel = model;
        // The event fires before the layout cache is pointed at the new model, so listeners may
        // see the cache still on the old model.
        firePropertyChange(DIAGRAM_MODEL_PROPERTY, oldModel, diagramModel);
        // Makes sure the diagramLayoutCache Model is in sync.
        if (diagramLayoutCache != null) {
            if (diagramLayoutCache.getModel() != diagramModel) {
                diagramLayoutCache.setModel(diagramModel);
            }
        }
        invalidate();
    }

    /**
     * Returns the diagramLayoutCache for this graph
     */
    public DiagramLayoutCache getDiagramLayoutCache() {
        return diagramLayoutCache;
    }

    /**
     * Sets the diagramLayoutCache for this graph
     */
    public void setDiagramLayoutCache(DiagramLayoutCache view) {
        DiagramLayoutCache oldView = diagramLayoutCache;

        diagramLayoutCache = view;
        firePropertyChange(DIAGRAM_LAYOUT_CACHE_PROPERTY, oldView, diagramLayoutCache);

        // Makes sure the diagramLayoutCache Model is in sync.
        if (diagramLayoutCache != null) {
            // This keeps the cache and the diagram on the same model. In the constructor the model
            // is still null here, and setModel syncs it afterwards.
            if (diagramLayoutCache.getModel() != getModel()) {
                diagramLayoutCache.setModel(getModel());
            }
        }
        invalidate();
    }

    /**
     * Returns the marquee handler that is used to paint the rubberband
     */
    public BasicMarqueeHandler getMarqueeHandler() {
        return marquee;
    }

    /**
     * Sets the marquee handler that is used to paint the rubberband
     */
    public void setMarqueeHandler(BasicMarqueeHandler marquee) {
        BasicMarqueeHandler oldMarquee = this.marquee;

        this.marquee = marquee;
        firePropertyChange(MARQUEE_HANDLER_PROPERTY, oldMarquee, marquee);
        invalidate();
    }

    /**
     * Sets whether or not stopCellEditing should be invoked on the
     * current cell editor when editing stops.  The default is false.
     */
    public void setInvokesStopCellEditing(boolean newValue) {
        boolean oldValue = invokesStopCellEditing;

        invokesStopCellEditing = newValue;
        firePropertyChange(INVOKES_STOP_CELL_EDITING_PROPERTY, oldValue,
                newValue);
    }

    /**
     * Returns the setting for whether or not stopCellEditing should
     * be invoked when editing is canceled.
     *
     * @return the state of the invokesStopCellEditing property
     * @see #setInvokesStopCellEditing
     */
    public boolean getInvokesStopCellEditing() {
        return invokesStopCellEditing;
    }

    /**
     * Returns true if the cell value for the specified cell can be modified.
     * This is invoked if this graph is editable, and the item is <b>not</b>
     * locked.
     */
    public boolean isCellEditable(Object cell) {
        if (cell != null) {
            CellView view = diagramLayoutCache.getMapping(cell, false);

            if (view != null)
                return isEditable() && DiagramConstants.isEditable(view.getAllAttributes());
        }
        return false;
    }

    /**
     * Returns the tooltip text for the given mouse event.
     */
    public String getToolTipText(MouseEvent event) {
        if (event != null) {
            Object cell = getFirstCellForLocation(event.getX(), event.getY());
            // For diagram cells with a top-view model, the tooltip shows a label's text, or else
            // the model's name. Otherwise it falls back to convertValueToString, and an empty
            // string yields no tooltip.
            if (cell instanceof DefaultDiagramCell) {
                if (((DefaultDiagramCell) cell).getTopView() != null) {
                    if (((DefaultDiagramCell) cell).getTopView().getModel() != null) {
                        if (cell instanceof LabelDiagramCell)
                            return ((Label) (((DefaultDiagramCell) cell).getTopView().getModel())).getText();
                        else
                            return ((DefaultDiagramCell) cell).getTopView().getModel().getName();
                    }
                }
            }
            String str = convertValueToString(cell);
            if (str != null && str.length() > 0)
                return str;
        }
        return null;

    }

    /**
     * Sets the DiagramSelectionModel to use.
     *
     * @param diagramSelectionModel the DiagramSelectionModel to use
     */
    public void setSelectionModel(DiagramSelectionModel diagramSelectionModel) {
        // A null selection model is replaced by the shared empty one, so getSelectionModel never
        // returns null through this setter.
        if (diagramSelectionModel == null) {
            diagramSelectionModel = EmptySelectionModel.sharedInstance();
        }

        DiagramSelectionModel oldValue = selectionModel;
        // The redirector is moved from the old selection model to the new one, so registered
        // listeners keep receiving events.
        if (selectionModel != null && selectionRedirector != null) {
            selectionModel.removeDiagramSelectionListener(selectionRedirector);
        }

        this.selectionModel = diagramSelectionModel;

        if (selectionRedirector != null) {
            selectionModel.addDiagramSelectionListener(selectionRedirector);
        }

        firePropertyChange(SELECTION_MODEL_PROPERTY, oldValue, selectionModel);
    }

    /**
     * Returns the model for selections. This should always return a non-null
     * value. If you don't want to allow anything to be selected set the model
     * to an empty model.
     *
     * @return the DiagramSelectionModel that diagram selections are
     * derived from
     */
    public DiagramSelectionModel getSelectionModel() {
        return selectionModel;
    }

    /**
     * Clears any selection.
     */
    public void clearSelection() {
        if (getSelectionModel() != null) {
            getSelectionModel().clearSelection();
        }
    }

    /**
     * Returns true if the selection is currently empty.
     */
    public boolean isSelectionEmpty() {
        return getSelectionModel().isSelectionEmpty();
    }


    /**
     * Adds a listener for diagram selections.
     *
     * @param sel a DiagramSelectionListener that will be notified when
     *            the selection changes
     */
    public void addDiagramSelectionListener(DiagramSelectionListener sel) {
        listenerList.add(DiagramSelectionListener.class, sel);
        // The redirector is created lazily on the first listener and dropped with the last one.
        // This means the selection model holds no reference back to the diagram while nobody is
        // listening.
        if (listenerList.getListenerCount(DiagramSelectionListener.class) != 0 &&
                selectionRedirector == null) {
            selectionRedirector = new DiagramSelectionRedirector();
            selectionModel.addDiagramSelectionListener(selectionRedirector);
        }
    }

    /**
     * Removes a listener for diagram selections.
     *
     * @param sel a DiagramSelectionListener to remove
     */
    public void removeDiagramSelectionListener(DiagramSelectionListener sel) {
        listenerList.remove(DiagramSelectionListener.class, sel);
        if (listenerList.getListenerCount(DiagramSelectionListener.class) == 0 &&
                selectionRedirector != null) {
            selectionModel.removeDiagramSelectionListener(selectionRedirector);
            selectionRedirector = null;
        }
    }

    /**
     * Notifies all listeners that are registered for diagram selection
     * events on this object.
     *
     * @param e the DiagramSelection event
     * @see javax.swing.event.EventListenerList
     */
    protected void fireValueChanged(DiagramSelectionEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DiagramSelectionListener.class) {
                ((DiagramSelectionListener) listeners[i + 1]).valueChanged(e);
            }
        }
    }

    /**
     * Sets the selection to the given cell.
     */
    public void setSelectionCell(Object cell) {
        getSelectionModel().setSelectionCell(cell);
    }

    /**
     * Sets the selection to the given cells.
     */
    public void setSelectionCells(Object[] cells) {
        getSelectionModel().setSelectionCells(cells);
    }

    /**
     * Adds the given cell to the selection.
     */
    public void addSelectionCell(Object cell) {
        getSelectionModel().addSelectionCell(cell);
    }

    /**
     * Adds the given cells to the selection.
     */
    public void addSelectionCells(Object[] cells) {
        getSelectionModel().addSelectionCells(cells);
    }

    /**
     * Removes the given cell from the selection.
     */
    public void removeSelectionCell(Object cell) {
        getSelectionModel().removeSelectionCell(cell);
    }

    /**
     * Returns the first cell from the selection.
     */
    public Object getSelectionCell() {
        return getSelectionModel().getSelectionCell();
    }

    /**
     * Returns the selection cells.
     */
    public Object[] getSelectionCells() {
        return getSelectionModel().getSelectionCells();
    }

    /**
     * Returns the number of selected cells.
     */
    public int getSelectionCount() {
        return getSelectionModel().getSelectionCount();
    }

    /**
     * Returns true if the given cell is selected.
     */
    public boolean isCellSelected(Object cell) {
        return getSelectionModel().isCellSelected(cell);
    }

    /**
     * Takes the bounds of the given cell, scales them to the screen and
     * does scrollRectToVisible on the diagram.
     */

    public void scrollCellToVisible(Object c) {
        Rectangle2D bounds = getCellBounds(c);
        if (bounds != null) {
            // The bounds are cloned because toScreen changes its argument, and the layout cache's
            // rectangle must not be scaled.
            Rectangle2D tmp = toScreen((Rectangle2D)
                    bounds.clone());
            scrollRectToVisible(new Rectangle((int) tmp.getX(),
                    (int) tmp.getY(), (int) tmp.getWidth(), (int) tmp.getHeight()));

        }
    }
/**
 * Scrolls the diagram so that this point is visible.
 */
public void scrollPointToVisible(Point2D point) {
    if (point != null) {
        scrollRectToVisible(new Rectangle((int) point.getX(), (int) point.getY(), 1, 1));
    }
}

    /**
     * Is the user in the process of editing the displayed Diagram?
     *
     * @return true/false.
     */
    public boolean isEditing() {
        DiagramUI ui = getUI();

        return (ui != null && ui.isEditing(this));
    }

    /**
     * Stop the current editing session. This has no effect if the
     * Diagram isn't being edited. Returns true if the editor
     * allows the editing session to stop.
     *
     * @return true if editing was stopped
     */
    public boolean stopEditing() {
        DiagramUI ui = getUI();

        return (ui != null && ui.stopEditing(this));
    }

    /**
     * Cancels the current editing session.
     */
    public void cancelEditing() {
        DiagramUI ui = getUI();

        if (ui != null)
            ui.cancelEditing(this);
    }

    /**
     * Starts editing the given cell.
     */
    public void startEditingAtCell(Object cell) {
        DiagramUI ui = getUI();

        if (ui != null)
            ui.startEditingAtCell(this, cell);
    }

    /**
     * Returns the node that is currently being edited. This will return
     * null if the Diagram isn't being edited.
     *
     * @return the node being edited
     */
    public Object getEditingCell() {
        DiagramUI ui = getUI();

        return (ui != null) ? ui.getEditingCell(this) : null;
    }

    /**
     * Called when the diagram has changed enough that we need to resize
     * the bounds, but not enough that we need to remove our caches.
     */
    public void diagramDidChange() {
        revalidate();
        repaint();
    }


    /**
     * The model, layout cache and selection model are transient, so they are written by hand as
     * name/value pairs in a Vector. Only the ones that are Serializable are included, and
     * readObject depends on this exact order.
     */
    private void writeObject(ObjectOutputStream s)
            throws IOException {
        Vector values = new Vector();

        s.defaultWriteObject();
        // Save the diagramModel, if serializable.
        if (diagramModel instanceof Serializable) {
            values.addElement("diagramModel");
            values.addElement(diagramModel);
        }
        if (diagramLayoutCache instanceof Serializable) {
            values.addElement("diagramLayoutCache");
            values.addElement(diagramLayoutCache);
        }
        if (selectionModel instanceof Serializable) {
            values.addElement("selectionModel");
            values.addElement(selectionModel);
        }
        s.writeObject(values);
        // Reinstalls the UI after writing, so the component keeps working after it has been
        // serialized.
        if (getUIClassID().equals(uiClassID) && ui != null) {
            ui.installUI(this);
        }
    }

    /**
     * Reads back the name/value pairs written by writeObject in the same fixed order: model,
     * layout cache, selection model. Each entry is optional, so a missing name leaves that field
     * null rather than shifting the later ones. The UI is not restored here.
     */
    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        Vector values = (Vector) s.readObject();
        int indexCounter = 0;
        int maxCounter = values.size();

        // The name is checked before the value is taken. An absent pair is skipped, and
        // indexCounter moves past both the name and the value only when the pair is present.
        if (indexCounter < maxCounter && values.elementAt(indexCounter).
                equals("diagramModel")) {
            diagramModel = (DiagramModel) values.elementAt(++indexCounter);
            indexCounter++;
        }
        if (indexCounter < maxCounter && values.elementAt(indexCounter).
                equals("diagramLayoutCache")) {
            diagramLayoutCache = (DiagramLayoutCache) values.elementAt(++indexCounter);
            indexCounter++;
        }
        if (indexCounter < maxCounter && values.elementAt(indexCounter).
                equals("selectionModel")) {
            selectionModel = (DiagramSelectionModel) values.elementAt(++indexCounter);
            indexCounter++;
        }

        // Listeners survive in listenerList but the redirector is transient, so it is recreated
        // here whenever selection listeners exist. Otherwise those listeners would stop hearing
        // selection changes after deserialization.
        if (listenerList.getListenerCount(DiagramSelectionListener.class) != 0) {
            selectionRedirector = new DiagramSelectionRedirector();
            selectionModel.addDiagramSelectionListener(selectionRedirector);
        }
    }

    /**
     * Sends all the selection events received from the DiagramSelectionModel
     * to listeners.
     */
    protected class DiagramSelectionRedirector implements Serializable,
            DiagramSelectionListener {
        public void valueChanged(DiagramSelectionEvent e) {
            // Reset the source to be this Diagram before firing the event.
            DiagramSelectionEvent newEvent = (DiagramSelectionEvent) e.cloneWithSource(AbstractDiagram.this);

            fireValueChanged(newEvent);
        }
    }


    /**
     * EmptySelectionModel is a DiagramSelectionModel that does not allow
     * anything to be selected.
     */
    public static class EmptySelectionModel extends DefaultDiagramSelectionModel {
        /**
         * Shared instance of EmptySelectionModel.
         */
        protected static final EmptySelectionModel sharedInstance =
                new EmptySelectionModel();

        /**
         * Returns the shared instance of this class.
         */
        public static EmptySelectionModel sharedInstance() {
            return sharedInstance;
        }

        /**
         * Constructs an EmptySelectionModel.
         */
        public EmptySelectionModel() {
            // It is built with no diagram, and the three array setters are no-ops, so no cells can
            // be added through them.
            super(null);
        }

        /**
         * Nothing will ever be selected, this does nothing.
         */
        public void setSelectionCells(Object[] cells) {
        }

        /**
         * Nothing will ever be selected, this does nothing.
         */
        public void addSelectionCells(Object[] cells) {
        }

        /**
         * Nothing will ever be selected, this does nothing.
         */
        public void removeSelectionCells(Object[] cells) {
        }
    }

    public boolean isGroup(Object cell) {
        CellView view = getDiagramLayoutCache().getMapping(cell, false);
        if (view != null) {
            return (!view.isLeaf());
        }
        return false;
    }

    public boolean isVertex(Object cell) {
        // A vertex is any non-null cell that is neither a port, an edge, nor a group. A cell with
        // no view counts as a non-group.
        return (!((cell instanceof Port)||(cell instanceof Edge)) && (!isGroup(cell) && cell!=null));
    }
    public  boolean isPort(Object cell) {
        return (cell instanceof Port);
    }
    public  boolean isEdge(Object cell) {
        return (cell instanceof Edge);
    }

    public boolean clearDetails() { return clearDetails; }
}
