package oracle.dmt.dataminer.mviewer.dtree.model;

import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvSDMNode;

import oracle.dmt.dataminer.mviewer.dt.schema.Node;
import oracle.dmt.dataminer.mviewer.dtree.DecisionTreeEditorLrb;
import oracle.dmt.dataminer.mviewer.dtree.TreeRule;

/**
 * Represents the parent-child relationship between two connected nodes.
 * This subclass of IlvDefaultSDMLink is used to override JViews mechanism
 * for getting the label String used to render the link.  The standard label
 * functionality is disabled.
 */
public final class TreeLink extends IlvDefaultSDMLink {
    private String _id;
    private TreeNode _from;
    private TreeNode _to;

    private static String defaultLinkName = DecisionTreeEditorLrb.get("LINK");
    
    /**
     * Create an instance of TreeLink.  Note that the method createLink should
     * be used for maximum functionality.
     * 
     * @param type link type
     */
    public TreeLink(String type) {
        super(type);
    }
    
    /**
     * Create an instance of TreeLink.  TreeLink objects created with this method are
     * capable of creating a tooltip string that visually represents the split
     * predicate of the "to" node. 
     * 
     * @param to the "to" node (child)
     * @param from the "from" node (parent)
     * @return a TreeLink instance
     */
    public static TreeLink createLink(TreeNode to, TreeNode from) throws Exception {
        // The tag is the same for all links, so the renderer can style every TreeLink alike.
        TreeLink link = new TreeLink(getCommonTag());
        link.setTo(to);
        link.setFrom(from);
        return link;
    }

    public static String getCommonTag() {
        return "TreeLink";
    }

    public String getTag() {
        return getCommonTag();
    }

    public IlvSDMNode getFrom() {
        return _from;
    }

    public void setFrom(IlvSDMNode sourceNode) {
        // Both ends must be TreeNode instances; any other IlvSDMNode fails with a
        // ClassCastException.
        _from = (TreeNode) sourceNode;
    }

    public void setTo(IlvSDMNode destinationNode) {
        _to = (TreeNode) destinationNode;
    }

    public IlvSDMNode getTo() {
        return _to;
    }

    /**
     * Only "label" and "tooltip" produce values; every other key, and any failure while building
     * the tooltip, yields null.
     */
    public String getProperty(String key) {
        String retVal = null;
        {
            try {
                // The label is always empty; the tooltip shows the split
                // predicate of the "to" node.
                TreeNode node = (TreeNode)getTo();
                Node nodeMetaData = node.getData();
                if (key.equals("label")) {
                    // An empty label keeps the link itself unlabeled; the split text appears only
                    // as a tooltip.
                    retVal = "";
                } else if (key.equals("tooltip")) {

                    TreeRule.Predicate predicate = TreeRule.getPredicateNoSurrogates(nodeMetaData);
                    if (predicate == null) {
                        // This returns directly instead of going through retVal, giving the bundle
                        // message for a node without a predicate.
                        return DecisionTreeEditorLrb.get("NULL_PREDICATE");
                    }
                    TreeRule.RuleElement ruleElement = predicate.getRuleElement();
                    if (ruleElement != null) {
                        String expr = TreeRule.getFormattedExpressionString(ruleElement, 20);
                        // HTML wrapping lets the tooltip show the header and the expression on
                        // separate lines.
                        retVal = "<html>\n" + 
                                    DecisionTreeEditorLrb.get("NODE_SPLIT_PREDICATE") + 
                                    "<br>" +
                                    expr;
                        retVal += "</html>\n";
                    } else {
                        retVal = DecisionTreeEditorLrb.get("NULL_RULE_ELEMENT");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retVal;
    }

    /**
     * Links are read-only. Property writes are ignored, and no property names are exposed for
     * editing.
     */
    public void setProperty(String key, Object value) {
        // NOP
    }

    public String[] getDependentProperties(String property) {
        return new String[0];
    }

    public String[] getPropertyNames() {
        return new String[0];
    }

    public String getID() {
        return _id;
    }

    public void setID(String id) {
        _id = id;
    }

    public String getDefaultLinkName() {
        return defaultLinkName;
    }
}
