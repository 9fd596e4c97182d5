package oracle.dbtools.crest.swingui.diagram.graph;

import java.util.Map;

import javax.swing.tree.MutableTreeNode;

/**
 * A cell of a diagram model: a tree node with attributes.
 */
public interface DiagramCell extends MutableTreeNode {

    Map getAttributes();

    Map changeAttributes(Map change);

    void setAttributes(Map attributes);
}
