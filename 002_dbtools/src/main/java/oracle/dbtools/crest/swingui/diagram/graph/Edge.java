package oracle.dbtools.crest.swingui.diagram.graph;

import java.util.List;

/**
 * A cell that connects a source port with a target port.
 */
public interface Edge extends DiagramCell {

    /**
     * Source and target are ports, as the setters' parameter shows.
     */
    Object getSource();

    Object getTarget();

    void setSource(Object port);

    void setTarget(Object port);

    /**
     * Lays out the points of an edge view.
     */
    public interface Routing {
        void route(EdgeView edge, List points);
    }
}
