/*
 * Edge of the cluster tree diagram, running from a parent TreeNode to a child TreeNode. Its label
 * and tooltip are the child's split rules rendered as HTML, it exposes no properties by name, and
 * it keeps its own ID field, which the model sets.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree.model;

import ilog.views.sdm.model.IlvDefaultSDMLink;
import ilog.views.sdm.model.IlvSDMNode;

import oracle.dmt.dataminer.mviewer.clustering.tree.TreeRule;

public class TreeLink extends IlvDefaultSDMLink {

  private String _id;

  private TreeNode _from;
  private TreeNode _to;


  public TreeLink(String tag) {
    super(tag);
  }

  /**
   * Parameter order is (to, from), so the first argument becomes the child end.
   */
  public static TreeLink createLink(TreeNode to, TreeNode from) throws Exception {

    TreeLink link = new TreeLink(TreeLink.getCommonTag());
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

  public void setFrom(IlvSDMNode node) {
    this._from = (TreeNode) node;
  }

  public void setTo(IlvSDMNode node) {
    this._to = (TreeNode) node;
  }

  public IlvSDMNode getTo() {
    return _to;
  }

  /**
   * Both "label" and "tooltip" yield the child's split-rule HTML; any other name gives null.
   */
  public String getProperty(String s) {
    TreeNode child = (TreeNode) getTo();

    String returnValue = null;

    if (s.equals("label") || s.equals("tooltip")){
      returnValue = getToolTip(child);
    }
    return returnValue;
  }

  public String getToolTip(TreeNode child){
    return TreeRule.getSplitRulesHtml(child,true);
  }

  public void setProperty(String s, Object o) {
  }

  public String[] getDependentProperties(String s) {
    return new String[0];  // should be empty for a link
  }

  public String[] getPropertyNames() {
    return new String[0];
  }


  /**
   * Backed by this class's own field rather than the superclass.
   */
  public String getID() {
    return this._id;
  }


  public void setID(String id) {
    this._id = id;
  }


  public String getDefaultLinkName() {
    return "Link";
  }
}
