/*
 * An abstract build node that refuses any incoming connection once it already has parent nodes,
 * even when the superclass rule would allow it.
 */
package oracle.dmt.dataminer.workflow.model;

import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;

public abstract class UnsupervisedBuildNode extends AbstractBuildNode {

    public UnsupervisedBuildNode(String text, NodeType data, Context context) {
        super(text, data, context);
    }
    
    public boolean isAllowedConnectionFrom(Node fromIlvSDMNode) {
        boolean allowed = super.isAllowedConnectionFrom(fromIlvSDMNode);

        // The superclass verdict is taken first and then overridden, so a source that the base
        // rules accept is still rejected while any parent exists.
        if (!(findAllParentNodes().isEmpty())) {
            allowed = false;
        }

        return allowed;
    }
}
