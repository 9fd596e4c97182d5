package oracle.dbtools.crest.swingui.diagram.ui;

import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

import javax.swing.plaf.ComponentUI;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;
import oracle.dbtools.crest.swingui.diagram.graph.CellView;

/**
 * Look and feel of a diagram: paints its cells and handles the mouse and in-place editing.
 */
public abstract class DiagramUI extends ComponentUI {

    /**
     * Paints view at bounds (model coordinates); preview paints it as a drag outline.
     */
    public abstract void paintCell(Graphics g, CellView view, Rectangle2D bounds, boolean preview);

    /**
     * Paints the given port views over whatever has already been painted.
     */
    public abstract void paintPorts(Graphics g, CellView[] ports);

    /**
     * The size the view's renderer asks for.
     */
    public abstract Dimension2D getPreferredSize(AbstractDiagram diagram, CellView view);

    public abstract boolean isEditing(AbstractDiagram diagram);

    public abstract boolean stopEditing(AbstractDiagram diagram);

    public abstract void cancelEditing(AbstractDiagram diagram);

    /**
     * The cell is a model cell; the default implementation also accepts a view and edits its cell.
     */
    public abstract void startEditingAtCell(AbstractDiagram diagram, Object cell);

    public abstract Object getEditingCell(AbstractDiagram diagram);
}
