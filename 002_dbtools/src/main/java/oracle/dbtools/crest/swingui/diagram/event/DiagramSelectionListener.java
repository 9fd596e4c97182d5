package oracle.dbtools.crest.swingui.diagram.event;

import java.util.EventListener;

/**
 * Told when the selection of a diagram changes.
 */
public interface DiagramSelectionListener extends EventListener {

    /**
     * Called with the cells whose selection state changed.
     */
    void valueChanged(DiagramSelectionEvent e);
}
