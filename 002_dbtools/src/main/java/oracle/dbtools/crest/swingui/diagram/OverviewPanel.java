package oracle.dbtools.crest.swingui.diagram;

import javax.swing.JPanel;
import javax.swing.JViewport;

/**
 * The navigator of a diagram: its overview, kept in step with the diagram's viewport.
 */
public class OverviewPanel extends DiagramViewPanel {

    public OverviewPanel(AbstractDiagram diagram, JViewport viewport) {
        super(diagram, viewport);
    }

    /**
     * Typed as JPanel, so callers need only the Swing type.
     */
    public static JPanel createOverviewPanel(AbstractDiagram diagram, JViewport viewport) {
        return new OverviewPanel(diagram, viewport);
    }
}
