/*
 * Wraps one decision-tree diagram object, a TreeNode or a TreeLink, as an IDE element so it can be
 * listed in the structure explorer. The wrapped object is fixed at construction. The explorer
 * reads it back to match entries with diagram graphics and selections, and getShortLabel derives
 * the entry's text from it.
 */
package oracle.dmt.dataminer.mviewer.dtree.structure;

import ilog.views.sdm.model.IlvMutableSDMNode;

import javax.swing.Icon;

import oracle.dmt.dataminer.mviewer.dtree.model.TreeLink;
import oracle.dmt.dataminer.mviewer.dtree.model.TreeNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.ide.model.DefaultElement;

public class DTExplorerNode extends DefaultElement {

    private IlvMutableSDMNode _diagramObj;

    public DTExplorerNode(IlvMutableSDMNode node) {
        _diagramObj = node;
    }

    /**
     * The explorer uses this both to look up the engine's graphic and to compare against the
     * engine's selected objects.
     */
    IlvMutableSDMNode getDiagramObject() {
        return _diagramObj;
    }

    @Override
    public String getShortLabel() {
        if (_diagramObj instanceof TreeNode) {
            return ((TreeNode)_diagramObj).getNodeTitle();
        }
        else if (_diagramObj instanceof TreeLink) {
            TreeLink link = (TreeLink)_diagramObj;
            // The label reads "from" the getFrom() end and "to" the getTo() end; both ends are
            // cast to TreeNode.
            return "Link from: " + ((TreeNode)link.getFrom()).getNodeTitle() + " to: " + ((TreeNode)link.getTo()).getNodeTitle();
        }

        // Any other wrapped type, including null, fails here.
        throw new RuntimeException("Unexpected object type");
    }

    @Override
    public Icon getIcon() {
        return null;
    }

    private static Icon linkIcon = null;
    private Icon getLinkIcon() {
        if (linkIcon == null) {
            linkIcon = UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_LINK_ICON"));
        }
        
        return linkIcon;
    }
}
