package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Color;
import java.awt.Component;

import oracle.dbtools.crest.swingui.diagram.AbstractDiagram;

/**
 * Paints cell views: returns the component configured to paint view.
 */
public interface CellViewRenderer {

    /**
     * Its colours reflect only the last view rendered, so read them straight after this call.
     */
    Component getRendererComponent(AbstractDiagram diagram, CellView view, boolean selected, boolean focus, boolean preview);

    /**
     * Background colour of the last rendered view.
     */
    Color getBGColor();

    /**
     * Foreground colour of the last rendered view.
     */
    Color getFGColor();
}
