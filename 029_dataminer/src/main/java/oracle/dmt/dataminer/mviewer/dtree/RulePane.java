package oracle.dmt.dataminer.mviewer.dtree;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dmt.dataminer.mviewer.dtree.model.TreeNode;
import oracle.ide.util.ResourceUtils;

/**
 * Shows the rule of a tree node, from the root's split to the node's prediction, as HTML; the
 * wrap option is kept in the decision tree preferences.
 */
public class RulePane extends JPanel
{
  protected final TreeNode _treeNode;
  private JEditorPane _viewPane = new JEditorPane();
  private JCheckBox _wrapCheckbox = new JCheckBox();

  public RulePane(TreeNode node)
  {
    super(new BorderLayout());
    // Set before isWrapped and getHtml are first called below. Overrides run from this
    // constructor, before any subclass field is set, so they may use only _treeNode.
    _treeNode = node;
    ResourceUtils.resButton(_wrapCheckbox, DecisionTreeEditorLrb.get(DecisionTreeEditorLrb.WRAP_RULE_OPTION));
    _viewPane.setContentType("text/html");
    _viewPane.setEditable(false);
    add(new JScrollPane(_viewPane), BorderLayout.CENTER);
    add(_wrapCheckbox, BorderLayout.SOUTH);
    // The box starts from the stored preference; display then reads the box, not the preference.
    _wrapCheckbox.setSelected(isWrapped());
    _wrapCheckbox.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The preference is shared by every pane of this kind, so the choice carries over to the
          // next one opened.
          setWrapped(_wrapCheckbox.isSelected());
          display();
        }
      });
    display();
  }

  private void display()
  {
    _viewPane.setText(getHtml(_wrapCheckbox.isSelected()));
    // Keeps the view scrolled to the top after new text is loaded.
    _viewPane.select(0, 0);
  }

  protected String getHtml(boolean wrap)
  {
    return TreeRule.getRulesHtml(_treeNode, wrap);
  }

  protected boolean isWrapped()
  {
    return DecisionTreePreferencesSettings.getInstance().getWrapNodeRules();
  }

  protected void setWrapped(boolean wrap)
  {
    DecisionTreePreferencesSettings.getInstance().setWrapNodeRules(wrap);
  }
}
