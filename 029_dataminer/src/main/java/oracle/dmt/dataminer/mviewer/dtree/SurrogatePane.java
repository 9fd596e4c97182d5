package oracle.dmt.dataminer.mviewer.dtree;

import oracle.dmt.dataminer.mviewer.dtree.model.TreeNode;

/**
 * Shows the surrogate rules of a tree node's split, used when the split's field has no value; the
 * wrap option is kept apart from the rule pane's.
 */
public class SurrogatePane extends RulePane
{
  public SurrogatePane(TreeNode node)
  {
    super(node);
  }

  @Override
  protected String getHtml(boolean wrap)
  {
    return TreeRule.getSurrogateRulesHtml(_treeNode, wrap);
  }

  @Override
  protected boolean isWrapped()
  {
    // A separate preference, so wrapping surrogate rules leaves the rule pane's choice as it is.
    return DecisionTreePreferencesSettings.getInstance().getWrapNodeSurrogateRules();
  }

  @Override
  protected void setWrapped(boolean wrap)
  {
    DecisionTreePreferencesSettings.getInstance().setWrapNodeSurrogateRules(wrap);
  }
}
