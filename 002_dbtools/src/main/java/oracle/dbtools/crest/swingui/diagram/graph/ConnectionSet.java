package oracle.dbtools.crest.swingui.diagram.graph;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Connections to set in a model: for an edge, its new source or target port (null disconnects).
 */
public class ConnectionSet implements Serializable {

    /**
     * One end of one edge.
     */
    public static class Connection implements Serializable {
        protected Object edge;
        protected Object port;
        protected boolean source;

        public Connection(Object edge, Object port, boolean source) {
            this.edge = edge;
            this.port = port;
            this.source = source;
        }

        public Object getEdge() {
            return edge;
        }

        public Object getPort() {
            return port;
        }

        public boolean isSource() {
            return source;
        }
    }

    /**
     * At most one entry per edge end; connect keeps it so.
     */
    protected List connections = new ArrayList();

    public ConnectionSet() {
    }

    public ConnectionSet(Object edge, Object source, Object target) {
        connect(edge, source, target);
    }

    public void connect(Object edge, Object source, Object target) {
        // The source end is entered first, then the target end.
        connect(edge, source, true);
        connect(edge, target, false);
    }

    /**
     * Sets one end of edge; a later call for the same end replaces an earlier one.
     */
    public void connect(Object edge, Object port, boolean source) {
        for (Iterator it = connections.iterator(); it.hasNext();) {
            Connection c = (Connection) it.next();
            // Edges compare by identity, not by equals.
            if (c.edge == edge && c.source == source)
                it.remove();
        }
        connections.add(new Connection(edge, port, source));
    }

    public void disconnect(Object edge) {
        // Disconnecting enters null ports rather than dropping entries, so applying the set clears
        // both ends.
        connect(edge, null, true);
        connect(edge, null, false);
    }

    public Iterator connections() {
        return connections.iterator();
    }

    public boolean isEmpty() {
        return connections.isEmpty();
    }

    /**
     * A copy whose edges and ports are replaced by their values in map (cells to clones).
     */
    public ConnectionSet clone(Map map) {
        ConnectionSet cs = new ConnectionSet();
        for (Iterator it = connections.iterator(); it.hasNext();) {
            Connection c = (Connection) it.next();
            Object edge = map.get(c.edge);
            Object port = map.get(c.port);
            // Cells missing from map keep their own edge or port, so connections to cells that
            // were not cloned survive.
            cs.connect((edge != null) ? edge : c.edge, (port != null) ? port : c.port, c.source);
        }
        return cs;
    }
}
