/*
 * Swing UI delegate for an AbstractDiagram. installUI hooks a mouse handler and a selection
 * listener onto the diagram and fills in default colours. Each selection change rebuilds a
 * RootHandle, which wraps the per-cell handles and otherwise moves the whole selection. paint
 * draws the background and grid in screen pixels, then the cells and ports scaled, then the handle
 * and marquee unscaled. A mouse press picks one target, which then receives the drag and the
 * release. In-place editing puts a JTextField over the cell and commits its text through the
 * layout cache's edit call.
 */
package oracle.dbtools.crest.swingui.diagram.ui.def;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.event.DiagramSelectionEvent;
import oracle.dbtools.crest.swingui.diagram.event.DiagramSelectionListener;
import oracle.dbtools.crest.swingui.diagram.graph.AbstractCellView;
import oracle.dbtools.crest.swingui.diagram.graph.BasicMarqueeHandler;
import oracle.dbtools.crest.swingui.diagram.graph.CellHandle;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramContext;
import oracle.dbtools.crest.swingui.diagram.graph.EdgeView;
import oracle.dbtools.crest.swingui.diagram.graph.PortView;
import oracle.dbtools.crest.swingui.diagram.ui.DiagramUI;

/**
 * The diagram's look and feel: paints the grid, the cells back to front, the ports and the
 * handle of the selection; hands the mouse to the selection's handle, to the marquee handler or
 * moves the selected cells; edits a cell's value in a text field.
 */
public class DefaultDiagramUI extends DiagramUI {

    /**
     * Up to this many selected cells get a handle each; more are moved as outlines only.
     */
    public static final int MAXHANDLES = 20;

    /**
     * Set by installUI and cleared by uninstallUI; updateHandle, paintCell and removeEditor check
     * it for null because they can run with no diagram installed.
     */
    protected AbstractDiagram diagram;

    /**
     * Renderer components are stamped through this pane, which is added to the diagram in
     * installUI.
     */
    protected CellRendererPane rendererPane = new CellRendererPane();

    /**
     * Rebuilt by updateHandle on every selection change and after every mouse release; null while
     * nothing is selected.
     */
    protected CellHandle handle;

    /**
     * One object serves as both the mouse listener and the motion listener.
     */
    protected MouseHandler mouseHandler = new MouseHandler();

    /**
     * Keeps the handle in step with the selection.
     */
    protected DiagramSelectionListener selectionHandler = new DiagramSelectionListener() {
        public void valueChanged(DiagramSelectionEvent e) {
            updateHandle();
        }
    };

    /**
     * Created anew for each edit; it can stay set after removal, so isEditing relies on
     * editingCell only.
     */
    protected JTextField editor;

    /**
     * Non-null exactly while an edit is open.
     */
    protected Object editingCell;

    /**
     * A new instance for each component, because the delegate holds per-diagram state such as the
     * handle and the editor.
     */
    public static ComponentUI createUI(JComponent c) {
        return new DefaultDiagramUI();
    }

    /**
     * The colour defaults fill only values still null, so colours set earlier are kept. The
     * background is replaced only when it is null or a look-and-feel UIResource.
     */
    public void installUI(JComponent c) {
        diagram = (AbstractDiagram) c;
        diagram.add(rendererPane);
        diagram.addMouseListener(mouseHandler);
        diagram.addMouseMotionListener(mouseHandler);
        diagram.addDiagramSelectionListener(selectionHandler);
        if (diagram.getHandleColor() == null)
            diagram.setHandleColor(new Color(0, 0, 200));
        if (diagram.getLockedHandleColor() == null)
            diagram.setLockedHandleColor(Color.gray);
        if (diagram.getMarqueeColor() == null)
            diagram.setMarqueeColor(Color.darkGray);
        if (diagram.getGridColor() == null)
            diagram.setGridColor(Color.lightGray);
        if (diagram.getBackground() == null || diagram.getBackground() instanceof UIResource)
            diagram.setBackground(Color.white);
        // Opaque, because paint fills the whole clip with the background itself.
        diagram.setOpaque(true);
    }

    public void uninstallUI(JComponent c) {
        // Editing is cancelled first, while diagram is still set, so that removeEditor can
        // repaint.
        cancelEditing(diagram);
        diagram.remove(rendererPane);
        diagram.removeMouseListener(mouseHandler);
        diagram.removeMouseMotionListener(mouseHandler);
        diagram.removeDiagramSelectionListener(selectionHandler);
        handle = null;
        diagram = null;
    }

    /**
     * Shift keeps a move or a resize to one axis or to a square.
     */
    public boolean isConstrainedMoveEvent(MouseEvent e) {
        return e != null && e.isShiftDown();
    }

    /**
     * Makes the handle of the current selection.
     */
    public void updateHandle() {
        if (diagram == null)
            return;
        Object[] cells = diagram.getSelectionCells();
        // The old handle is dropped first, so an empty selection leaves no handle at all.
        handle = null;
        if (cells.length == 0)
            return;
        DiagramContext context = new DiagramContext(diagram, cells);
        List handles = new ArrayList();
        // The comparison is strict: 19 selected cells each get their own handle, while 20 or more
        // leave the list empty and can only be moved as one outline.
        if (cells.length < MAXHANDLES)
            for (int i = 0; i < cells.length; i++) {
                CellView view = diagram.getDiagramLayoutCache().getMapping(cells[i], false);
                CellHandle h = (view != null) ? view.getHandle(context) : null;
                if (h != null)
                    handles.add(h);
            }
        // A RootHandle is made even with an empty list, so moving still works for large
        // selections.
        handle = new RootHandle(context, handles);
        diagram.repaint();
    }

    public CellHandle getHandle() {
        return handle;
    }

    public void paint(Graphics g, JComponent c) {
        // The parameter shadows the field; the handle is painted only when this component is the
        // diagram this delegate was installed on.
        AbstractDiagram diagram = (AbstractDiagram) c;
        Rectangle clip = g.getClipBounds();
        // With no clip the background fill is skipped.
        if (diagram.isOpaque() && clip != null) {
            g.setColor(diagram.getBackground());
            g.fillRect(clip.x, clip.y, clip.width, clip.height);
        }
        if (diagram.isGridVisible())
            paintGrid(diagram, g, clip);
        Graphics2D g2 = (Graphics2D) g;
        if (diagram.isAntiAliased())
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // The unscaled transform is saved so the handle and marquee, which work in screen pixels,
        // are drawn after it has been restored.
        AffineTransform at = g2.getTransform();
        g2.scale(diagram.getScale(), diagram.getScale());
        CellView[] roots = diagram.getDiagramLayoutCache().getRoots();
        for (int i = 0; i < roots.length; i++)
            paintView(g, roots[i]);
        if (diagram.isPortsVisible())
            paintPorts(g, diagram.getDiagramLayoutCache().getPorts());
        g2.setTransform(at);
        if (handle != null && diagram == this.diagram)
            handle.paint(g);
        BasicMarqueeHandler marquee = diagram.getMarqueeHandler();
        if (marquee != null) {
            g.setColor(diagram.getMarqueeColor());
            marquee.paint(g);
        }
    }

    /**
     * Paints view, then its child views over it.
     */
    protected void paintView(Graphics g, CellView view) {
        // Parents are painted before their children, so children appear on top. Ports are skipped
        // here and painted later by paintPorts, above every cell.
        Rectangle2D bounds = view.getBounds();
        if (bounds != null)
            paintCell(g, view, bounds, false);
        CellView[] children = view.getChildViews();
        for (int i = 0; i < children.length; i++)
            if (!(children[i] instanceof PortView))
                paintView(g, children[i]);
    }

    protected void paintGrid(AbstractDiagram diagram, Graphics g, Rectangle clip) {
        if (clip == null)
            return;
        // Grid spacing in screen pixels; below 2 nothing is drawn, for example gridSize 10 at
        // scale 0.15 gives 1.5.
        double step = diagram.getGridSize() * diagram.getScale();
        if (step < 2)
            return;
        g.setColor(diagram.getGridColor());
        int mode = diagram.getGridMode();
        // Start at the grid point at or before the clip's corner so that partly visible spacing is
        // covered; clip.x 25 with step 10 gives x0 20.
        double x0 = Math.floor(clip.x / step) * step;
        double y0 = Math.floor(clip.y / step) * step;
        for (double x = x0; x <= clip.x + clip.width; x += step)
            for (double y = y0; y <= clip.y + clip.height; y += step) {
                int ix = (int) Math.round(x);
                int iy = (int) Math.round(y);
                // Cross mode draws a 5 px plus at each point, line mode draws a step-long segment
                // right and down to form continuous lines, and any other mode draws a single-pixel
                // dot.
                if (mode == AbstractDiagram.CROSS_GRID_MODE) {
                    g.drawLine(ix - 2, iy, ix + 2, iy);
                    g.drawLine(ix, iy - 2, ix, iy + 2);
                } else if (mode == AbstractDiagram.LINE_GRID_MODE) {
                    g.drawLine(ix, iy, (int) Math.round(x + step), iy);
                    g.drawLine(ix, iy, ix, (int) Math.round(y + step));
                } else
                    g.drawLine(ix, iy, ix, iy);
            }
    }

    public void paintCell(Graphics g, CellView view, Rectangle2D bounds, boolean preview) {
        if (view == null || bounds == null)
            return;
        // Preview paints never show as selected.
        boolean selected = !preview && diagram != null && diagram.isCellSelected(view.getCell());
        Component component = view.getRendererComponent(diagram, selected, false, preview);
        if (component == null)
            return;
        // Bounds are rounded to a pixel rectangle, and the width and height are kept at least 1 so
        // that zero-size cells are still stamped; the final true asks the pane to validate the
        // component.
        Rectangle r = bounds.getBounds();
        rendererPane.paintComponent(g, component, diagram, r.x, r.y, Math.max(1, r.width), Math.max(1, r.height), true);
    }

    public void paintPorts(Graphics g, CellView[] ports) {
        if (ports == null)
            return;
        // Null entries are skipped; a port with no location gets null bounds and paintCell
        // returns.
        for (int i = 0; i < ports.length; i++)
            if (ports[i] != null)
                paintCell(g, ports[i], ports[i].getBounds(), false);
    }

    public Dimension2D getPreferredSize(AbstractDiagram diagram, CellView view) {
        // The renderer is configured as unselected, unfocused and not a preview, then asked for
        // its preferred size. Without a component the current bounds are used, truncated to
        // integers, or zero when there are none.
        Component component = view.getRendererComponent(diagram, false, false, false);
        if (component != null)
            return component.getPreferredSize();
        Rectangle2D r = view.getBounds();
        return (r != null) ? new Dimension((int) r.getWidth(), (int) r.getHeight()) : new Dimension();
    }

    /**
     * Large enough for every cell at the current scale.
     */
    public Dimension getPreferredSize(JComponent c) {
        AbstractDiagram diagram = (AbstractDiagram) c;
        // The union of all root bounds, plus 20 model units of margin, scaled and rounded up: maxX
        // 480 at scale 1.5 gives ceil(500 × 1.5) = 750. With no bounds the size is 0 × 0.
        Rectangle2D r = AbstractCellView.getBounds(diagram.getDiagramLayoutCache().getRoots());
        if (r == null)
            return new Dimension(0, 0);
        double scale = diagram.getScale();
        return new Dimension((int) Math.ceil((r.getMaxX() + 20) * scale), (int) Math.ceil((r.getMaxY() + 20) * scale));
    }

    public Dimension getMinimumSize(JComponent c) {
        // The minimum equals the preferred size, so layouts are asked for no less room than the
        // cells need.
        return getPreferredSize(c);
    }

    public boolean isEditing(AbstractDiagram diagram) {
        return editingCell != null;
    }

    /**
     * Applies the editor's text as the cell's value.
     */
    public boolean stopEditing(AbstractDiagram diagram) {
        // Returns true with no change when nothing is being edited.
        if (editingCell == null)
            return true;
        Map change = DiagramConstants.createMap();
        DiagramConstants.setValue(change, editor.getText());
        // Maps the cell to its change, the form the layout cache's edit takes, as in
        // RootHandle.move.
        Map nested = new Hashtable();
        nested.put(editingCell, change);
        // The editor is removed and editingCell cleared before the edit, so a stopEditing call
        // reached during the edit does nothing.
        removeEditor();
        diagram.getDiagramLayoutCache().edit(nested, null, null, null);
        return true;
    }

    public void cancelEditing(AbstractDiagram diagram) {
        removeEditor();
    }

    private void removeEditor() {
        // Only an editor still in a parent is removed, so a repeat call only clears editingCell.
        if (editor != null && editor.getParent() != null) {
            editor.getParent().remove(editor);
            if (diagram != null)
                diagram.repaint();
        }
        editingCell = null;
    }

    public void startEditingAtCell(final AbstractDiagram diagram, Object cell) {
        // Accepts either a view or a cell, and always works on the cell.
        if (cell instanceof CellView)
            cell = ((CellView) cell).getCell();
        if (cell == null || !diagram.isCellEditable(cell))
            return;
        // Any open edit is committed before a new one starts.
        stopEditing(diagram);
        Rectangle2D bounds = diagram.getCellBounds(cell);
        if (bounds == null)
            return;
        // The bounds go to screen coordinates because the editor is a child component placed in
        // pixels. editingCell is set only after the bounds check, so an early return leaves no
        // edit open.
        bounds = diagram.toScreen(DiagramConstants.createRect(bounds));
        editingCell = cell;
        editor = new JTextField(diagram.convertValueToString(cell));
        // Pressing Enter in the field fires this action and commits the text.
        editor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopEditing(diagram);
            }
        });
        diagram.add(editor);
        // The field is at least 60 px wide and takes its own preferred height, whatever the cell's
        // height.
        editor.setBounds(bounds.getBounds().x, bounds.getBounds().y, Math.max(60, bounds.getBounds().width), editor.getPreferredSize().height);
        editor.requestFocusInWindow();
        editor.selectAll();
    }

    public Object getEditingCell(AbstractDiagram diagram) {
        return editingCell;
    }

    /**
     * Hands the press to the marquee handler when it asks for the event, else to the handle of
     * the selection; a press on an unselected cell selects it first, a press on empty space
     * goes to the marquee handler.
     */
    protected class MouseHandler extends MouseAdapter {

        /**
         * Records who took the press, so that drags and the release go only to that target.
         */
        protected Object target;

        public void mousePressed(MouseEvent e) {
            target = null;
            if (!diagram.isEnabled())
                return;
            diagram.requestFocusInWindow();
            // A press anywhere commits an open edit.
            if (isEditing(diagram))
                stopEditing(diagram);
            BasicMarqueeHandler marquee = diagram.getMarqueeHandler();
            // A forced marquee press comes before the handles and hit-testing.
            if (marquee != null && marquee.isForceMarqueeEvent(e)) {
                target = marquee;
                marquee.mousePressed(e);
                return;
            }
            // The handle goes first, so that a press on a resize knob or an edge point does not
            // change the selection.
            if (handle != null) {
                handle.mousePressed(e);
                if (e.isConsumed()) {
                    target = handle;
                    return;
                }
            }
            Object cell = diagram.getFirstCellForLocation(e.getX(), e.getY());
            if (cell != null) {
                // Shift toggles a cell in or out of the selection. A plain press on an unselected
                // cell replaces the selection, and on a selected cell it keeps the selection so
                // the whole group can be dragged.
                if (e.isShiftDown() && diagram.isCellSelected(cell))
                    diagram.removeSelectionCell(cell);
                else if (e.isShiftDown())
                    diagram.addSelectionCell(cell);
                else if (!diagram.isCellSelected(cell))
                    diagram.setSelectionCell(cell);
                // The selection listener normally rebuilds the handle; this covers the case where
                // it is still null.
                if (handle == null)
                    updateHandle();
                if (handle != null) {
                    // The press is sent again, now that the cell under it is selected, so that
                    // RootHandle can start a move.
                    handle.mousePressed(e);
                    target = handle;
                }
                // In-place editing by click count is offered only for cells that are not
                // DefaultDiagramCell.
                if (e.getClickCount() == diagram.getEditClickCount() && diagram.isCellEditable(cell) && !(cell instanceof DefaultDiagramCell))
                    diagram.startEditingAtCell(cell);
            } else {
                // A press on empty space clears the selection unless Shift is held, then starts
                // the marquee.
                if (!e.isShiftDown())
                    diagram.clearSelection();
                if (marquee != null) {
                    target = marquee;
                    marquee.mousePressed(e);
                }
            }
        }

        public void mouseDragged(MouseEvent e) {
            if (target instanceof CellHandle)
                ((CellHandle) target).mouseDragged(e);
            else if (target instanceof BasicMarqueeHandler)
                ((BasicMarqueeHandler) target).mouseDragged(e);
        }

        public void mouseReleased(MouseEvent e) {
            if (target instanceof CellHandle)
                ((CellHandle) target).mouseReleased(e);
            else if (target instanceof BasicMarqueeHandler)
                ((BasicMarqueeHandler) target).mouseReleased(e);
            // After the target has finished, the handle is rebuilt for the moved views, and
            // revalidate is called because the preferred size depends on the cell bounds.
            target = null;
            updateHandle();
            diagram.revalidate();
            diagram.repaint();
        }

        public void mouseMoved(MouseEvent e) {
            // The cursor is reset on every move so that handles can set their own. The marquee
            // sees only moves that no handle consumed.
            diagram.setCursor(Cursor.getDefaultCursor());
            if (handle != null)
                handle.mouseMoved(e);
            BasicMarqueeHandler marquee = diagram.getMarqueeHandler();
            if (!e.isConsumed() && marquee != null)
                marquee.mouseMoved(e);
        }
    }

    /**
     * The handle of the whole selection: first the handles of the single views (resize, edge
     * points); a drag nobody of them takes moves the selected cells.
     */
    public class RootHandle implements CellHandle {

        protected DiagramContext context;

        /**
         * Per-view handles, empty when the selection has MAXHANDLES or more cells.
         */
        protected List handles;

        /**
         * The per-view handle that consumed the current press; it gets the drag and the release.
         */
        protected CellHandle active;

        /**
         * Press point in model coordinates; null when no move is in progress.
         */
        protected Point2D start;

        /**
         * Union bounds of the selection at the press, the base of the drag outline.
         */
        protected Rectangle2D moving;

        /**
         * Offset dragged so far, in model units.
         */
        protected double dx, dy;

        public RootHandle(DiagramContext context, List handles) {
            this.context = context;
            this.handles = handles;
        }

        public void paint(Graphics g) {
            // Only the per-view handles are painted; the move outline is drawn by overlay during
            // drags.
            for (Iterator it = handles.iterator(); it.hasNext();)
                ((CellHandle) it.next()).paint(g);
        }

        public void overlay(Graphics g) {
            if (moving != null) {
                // The outline is shifted in model coordinates, then converted to screen pixels.
                Rectangle2D r = diagram.toScreen(DiagramConstants.createRect(moving.getX() + dx, moving.getY() + dy, moving.getWidth(), moving.getHeight()));
                g.drawRect((int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight());
            }
        }

        public void mouseMoved(MouseEvent e) {
            // Stops at the first handle that consumes the move.
            for (Iterator it = handles.iterator(); it.hasNext() && !e.isConsumed();)
                ((CellHandle) it.next()).mouseMoved(e);
        }

        public void mousePressed(MouseEvent e) {
            active = null;
            for (Iterator it = handles.iterator(); it.hasNext();) {
                CellHandle h = (CellHandle) it.next();
                // The first handle that consumes the press becomes active, and later handles never
                // see it.
                h.mousePressed(e);
                if (e.isConsumed()) {
                    active = h;
                    return;
                }
            }
            Object cell = diagram.getFirstCellForLocation(e.getX(), e.getY());
            // A move starts only on a selected cell of a movable diagram. Consuming the event is
            // what makes MouseHandler take this handle as its target.
            if (cell != null && diagram.isCellSelected(cell) && diagram.isMoveable()) {
                start = diagram.fromScreen(DiagramConstants.createPoint(e.getPoint()));
                moving = diagram.getCellBounds(context.getCells());
                dx = 0;
                dy = 0;
                e.consume();
            }
        }

        public void mouseDragged(MouseEvent e) {
            if (active != null) {
                active.mouseDragged(e);
                return;
            }
            if (start == null || moving == null)
                return;
            // In XOR mode, drawing the same outline twice restores the pixels, so the first
            // overlay erases the old outline and the second draws the new one.
            Graphics g = diagram.getGraphics();
            g.setColor(diagram.getForeground());
            g.setXORMode(diagram.getBackground());
            overlay(g);
            Point2D p = diagram.fromScreen(DiagramConstants.createPoint(e.getPoint()));
            dx = p.getX() - start.getX();
            dy = p.getY() - start.getY();
            // With Shift held only the larger axis is kept: dx 30 and dy -5 give dy 0.
            if (isConstrainedMoveEvent(e)) {
                if (Math.abs(dx) < Math.abs(dy))
                    dx = 0;
                else
                    dy = 0;
            }
            // Clamps the offset so the selection's top-left corner never goes below zero: moving.x
            // 15 with dx -40 gives dx -15.
            if (!DiagramConstants.NEGATIVE_ALLOWED && !diagram.isMoveBelowZero()) {
                dx = Math.max(dx, -moving.getX());
                dy = Math.max(dy, -moving.getY());
            }
            overlay(g);
            e.consume();
        }

        public void mouseReleased(MouseEvent e) {
            if (active != null) {
                active.mouseReleased(e);
                active = null;
                return;
            }
            // Moves under one screen pixel are ignored: at scale 0.5, a dx of 1.5 is 0.75 px and
            // is dropped unless dy is large enough. The XOR outline left on screen goes with the
            // repaint in MouseHandler.mouseReleased.
            if (start != null && moving != null && (Math.abs(dx * diagram.getScale()) >= 1 || Math.abs(dy * diagram.getScale()) >= 1))
                move(dx, dy);
            start = null;
            moving = null;
            e.consume();
        }

        /**
         * Moves the selected vertices and the bend points of the selected edges; the top views
         * take the new bounds.
         */
        protected void move(double dx, double dy) {
            Object[] cells = context.getCells();
            Map nested = new Hashtable();
            for (int i = 0; i < cells.length; i++) {
                CellView view = diagram.getDiagramLayoutCache().getMapping(cells[i], false);
                // Views with no mapping, or whose attributes forbid moving, are left in place.
                if (view == null || !DiagramConstants.isMoveable(view.getAllAttributes()))
                    continue;
                Map change = DiagramConstants.createMap();
                if (view instanceof EdgeView) {
                    List points = ((EdgeView) view).getPoints();
                    if (points == null)
                        continue;
                    List moved = new ArrayList();
                    // Only Point2D entries are shifted; other entries, such as port views at the
                    // ends, are copied as they are, so the ends stay attached.
                    for (Iterator it = points.iterator(); it.hasNext();) {
                        Object o = it.next();
                        moved.add((o instanceof Point2D) ? DiagramConstants.createPoint(((Point2D) o).getX() + dx, ((Point2D) o).getY() + dy) : o);
                    }
                    DiagramConstants.setPoints(change, moved);
                } else {
                    Rectangle2D b = view.getBounds();
                    if (b == null)
                        continue;
                    // Vertices keep their size and are only shifted.
                    DiagramConstants.setBounds(change, DiagramConstants.createRect(b.getX() + dx, b.getY() + dy, b.getWidth(), b.getHeight()));
                }
                nested.put(cells[i], change);
            }
            // All changes go to the layout cache in a single edit call.
            diagram.getDiagramLayoutCache().edit(nested, null, null, null);
            // Top views of moved vertex cells read their bounds back only after the edit, so they
            // get the new position.
            for (int i = 0; i < cells.length; i++)
                if (cells[i] instanceof DefaultDiagramCell && !(diagram.getDiagramLayoutCache().getMapping(cells[i], false) instanceof EdgeView)) {
                    TopView topView = ((DefaultDiagramCell) cells[i]).getTopView();
                    if (topView != null)
                        topView.synchronizeBoundsWithCellView();
                }
        }
    }
}
