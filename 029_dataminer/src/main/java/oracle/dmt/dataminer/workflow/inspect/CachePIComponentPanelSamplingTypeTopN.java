package oracle.dmt.dataminer.workflow.inspect;

import javax.swing.JPanel;

/**
 * The card of the top N sampling type: top N takes the first rows and has no setting of its own,
 * so the card holds no controls.
 */
public class CachePIComponentPanelSamplingTypeTopN extends JPanel {
    public CachePIComponentPanelSamplingTypeTopN() {
        super();
        // Not opaque, so the parent's background shows through the empty card.
        this.setOpaque(false);
    }
}
