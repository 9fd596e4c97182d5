/*
 * A workflow diagram link that hands every constructor to its poly-points persisted base. It
 * changes only how a link shape policy is set: an edge-to-edge policy already in place is kept,
 * and other policies are nested inside it as its child.
 */
package oracle.dmt.dataminer.workflow;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.graphic.linkpolicy.IlvLinkShapePolicy;

import oracle.diagram.framework.graphic.Edge2EdgeLinkShapePolicy;
import oracle.diagram.sdm.graphic.PolyPointsPersistedGeneralLink;

public class WorkflowGeneralLink extends PolyPointsPersistedGeneralLink {
    public WorkflowGeneralLink() {
    }

    public WorkflowGeneralLink(IlvGraphic from, IlvGraphic to) {
        super(from, to);
    }

    public WorkflowGeneralLink(IlvGraphic from, IlvGraphic to, boolean oriented) {
        super(from, to, oriented);
    }

    public WorkflowGeneralLink(IlvGraphic from, IlvGraphic to, boolean oriented, boolean flag, IlvPoint[] points) {
        super(from, to, oriented, flag, points);
    }

    public WorkflowGeneralLink(IlvGraphic from, IlvGraphic to, boolean oriented, IlvPoint[] points) {
        super(from, to, oriented, points);
    }

    public WorkflowGeneralLink(WorkflowGeneralLink source) {
        super(source);
    }

    public void setLinkShapePolicy(IlvLinkShapePolicy policy) {
        IlvLinkShapePolicy currentPolicy = this.getLinkShapePolicy();
        // A new edge-to-edge policy always replaces the current policy through the base setter.
        if (policy instanceof Edge2EdgeLinkShapePolicy) {
            super.setLinkShapePolicy((Edge2EdgeLinkShapePolicy)policy);
        } else if (currentPolicy instanceof Edge2EdgeLinkShapePolicy) {
            // keep the edge-to-edge policy and install the new one as its child
            ((Edge2EdgeLinkShapePolicy)currentPolicy).setChildPolicy(policy);
            // The base setter is skipped on this path, so the child is installed and updated here.
            // A null child is still stored but gets no install calls.
            if (policy != null) {
                policy.onInstall(this);
                policy.afterAny(this);
            }
        } else {
            // When neither policy is edge-to-edge, the base setter replaces the policy as usual,
            // including with null.
            super.setLinkShapePolicy(policy);
        }

    }
}
