/*
 * Is a diagram cell that keeps the set of edges attached to it. Edges are added and removed
 * through boolean methods that report whether the set changed, so adding a duplicate returns
 * false.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A port: a child of a cell that edges connect to.
 */
public class DefaultPort extends DefaultDiagramCell implements Port {

    /**
     * Transient, so connections are not written when the port is serialized.
     */
    protected transient Set edges = new HashSet();

    public DefaultPort() {
        super(null, false);
    }

    public DefaultPort(Object userObject) {
        super(userObject, false);
    }

    public Iterator edges() {
        return edges.iterator();
    }

    public boolean addEdge(Object edge) {
        return edges.add(edge);
    }

    public boolean removeEdge(Object edge) {
        return edges.remove(edge);
    }

    public Object clone() {
        DefaultPort clone = (DefaultPort) super.clone();
        // The clone gets an empty edge set, so it does not share connections with the original.
        clone.edges = new HashSet();
        return clone;
    }
}
