/*
 * Renders a TreeNode's rules as read-only HTML in an editor pane, with a combo box for how many
 * attributes to include and a checkbox for wrapping. Each control saves its value to
 * ClusteringTreePreferencesSettings, then regenerates the HTML through
 * TreeRule.getRulesHtml(treeNode, wrap, topNAttributes) and redisplays it. The constructor must
 * call initComponents before initRes and initUI, because those use the checkbox and contentPanel
 * it creates.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.mviewer.clustering.tree.model.TreeNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

public class ClusterRulePane extends JPanel implements DataminerGUIPanel
{
  public ClusterRulePane(TreeNode node)
  {
    treeNode = node;
    // Index 0 is the all-items entry and index k shows k, so the selected index is used directly
    // as the attribute count.
    String[] scale = new String[11];
    scale[0] = ClusteringTreeEditorLrb.get("ALL_ITEMS");
    scale[1] = new Integer(1).toString();
    scale[2] = new Integer(2).toString();
    scale[3] = new Integer(3).toString();
    scale[4] = new Integer(4).toString();
    scale[5] = new Integer(5).toString();
    scale[6] = new Integer(6).toString();
    scale[7] = new Integer(7).toString();
    scale[8] = new Integer(8).toString();
    scale[9] = new Integer(9).toString();
    scale[10] = new Integer(10).toString();
    
    _topItemSelect = new JComboBox(scale);
    _componentLabel = new JLabel();
    _comboLabel = new JLabel();
    _comboLabel.setLabelFor(_topItemSelect);
    
    // initialize components
    initComponents();
    initRes();
    initUI();
  }

  private void initComponents() {

    wrapCheckbox = new javax.swing.JCheckBox();
    contentPanel = new JPanel();

    // initRes runs after this and passes the checkbox to UIResourceHelper with the
    // WRAP_RULE_OPTION text.
    wrapCheckbox.setText("Wrap");

    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.LINE_AXIS));

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // The checkbox sits below contentPanel at a fixed 71-pixel width, while contentPanel takes all
    // spare height and width.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addComponent(wrapCheckbox, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE)
        .addContainerGap(369, Short.MAX_VALUE))
      .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addComponent(contentPanel, GroupLayout.DEFAULT_SIZE, 97, Short.MAX_VALUE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(wrapCheckbox))
    );
  }

  public void initRes() 
  {
    Map map = new HashMap();

    map.put(ClusteringTreeEditorLrb.get("RULE_CONTAINER_LABEL"), _componentLabel);
    map.put(ClusteringTreeEditorLrb.get("TOP_N_ITEMS_LABEL"), _comboLabel);
    map.put(ClusteringTreeEditorLrb.get("WRAP_RULE_OPTION"), wrapCheckbox);
    
    UIResourceHelper.setComponentText(map);
  }
  
  public void initUI()
    {
        // Both listeners below capture this local prefs. The stored top-N value must be in 0 to 10
        // to be a valid combo index.
        ClusteringTreePreferencesSettings prefs = ClusteringTreePreferencesSettings.getInstance();
        _ruleScrollPane = new JScrollPane();
        _ruleViewPane = new JEditorPane();

        _ruleScrollPane.setViewportView(_ruleViewPane);
        topNAttributes = prefs.getTopNRuleAttributes();
        // Selecting before the listener is attached keeps the ActionEvent that setSelectedIndex
        // fires from saving the value and rendering early, before wrap has been read.
        _topItemSelect.setSelectedIndex(topNAttributes);
        _topItemSelect.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent e) {
            topNAttributes = ((JComboBox)e.getSource()).getSelectedIndex() ;
            prefs.setTopNRuleAttributes(topNAttributes);
            String html = TreeRule.getRulesHtml(treeNode, wrap, topNAttributes);
            displayRules(html);
          }
        });
        
        ControlBar controlBar = new ControlBar();
        ComponentWithTitlebar border = new ComponentWithTitlebar();
        border.setControlBar(controlBar);
        border.setLabel(_componentLabel);
        border.add(_ruleScrollPane);
        controlBar.add(_comboLabel);
        controlBar.add(new JLabel(" "));
        controlBar.add(_topItemSelect);
        
        contentPanel.add(border);
        
        // wrap must be read before the first render below, and the combo listener reads this field
        // again whenever it fires.
        wrap = prefs.getWrapNodeRules();
        wrapCheckbox.setSelected(wrap);
        wrapCheckbox.addActionListener(
            new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                wrap = ((JCheckBox)e.getSource()).isSelected();
                prefs.setWrapNodeRules(wrap);
                String html = TreeRule.getRulesHtml(treeNode, wrap, topNAttributes);
                displayRules(html);
              }
            }
        );
        
        String html = TreeRule.getRulesHtml(treeNode, wrap, topNAttributes);
        displayRules(html);
    }
  

  /**
   * The content type is set before the text so the string is parsed as HTML. select(0,0) clears
   * any selection and puts the caret at the start, and setEditable(false) stops the rules from
   * being changed.
   */
  private void displayRules(String html) 
  {
    _ruleViewPane.setContentType("text/html");
    _ruleViewPane.setText(html);
    _ruleViewPane.select(0,0);
    _ruleViewPane.setEditable(false);
  }
    
  
  private JScrollPane _ruleScrollPane;
  private JEditorPane _ruleViewPane;

  private TreeNode treeNode;

  private JComboBox _topItemSelect;
  private JLabel _componentLabel;
  private JLabel _comboLabel;
  /**
   * Current state passed to every getRulesHtml call; each listener updates its own field and
   * reuses the other.
   */
  private boolean wrap;
  private int topNAttributes;

  private javax.swing.JPanel contentPanel;
  private javax.swing.JCheckBox wrapCheckbox;
}
