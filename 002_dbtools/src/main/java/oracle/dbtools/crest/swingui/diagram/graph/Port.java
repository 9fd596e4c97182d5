package oracle.dbtools.crest.swingui.diagram.graph;

import java.util.Iterator;

/**
 * A cell that edges connect to.
 */
public interface Port extends DiagramCell {

    /**
     * The edges connected to this port.
     */
    Iterator edges();

    /**
     * Edges are passed as plain objects, matching the untyped iterator above.
     */
    boolean addEdge(Object edge);

    boolean removeEdge(Object edge);
}
