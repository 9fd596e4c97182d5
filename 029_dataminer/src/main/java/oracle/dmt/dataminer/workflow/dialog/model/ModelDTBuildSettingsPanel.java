/*
 * Swing panel for editing decision-tree build settings: a homogeneity metric chosen from two
 * entries and five numeric termination limits. The constructor first builds the widgets and a
 * GroupLayout in initComponents, then initUI gives them localized texts, loads each current
 * setting from the shared ModelPropertiesState, stores it as a backup value and shows it.
 * processInput later writes the metric and each validated number back into the same state under
 * the same setting keys. It stops at the first out-of-range number with a validation error.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogPanel;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.panels.TraversableContext;

/**
 * Helpers such as loadDescription, setDataType, setSigned, setLocale, setNumber and getNumber are
 * called unqualified and not defined here, so they come from AbstractPropertiesDialogPanel or its
 * ancestors.
 */
public class ModelDTBuildSettingsPanel extends AbstractPropertiesDialogPanel {
  public ModelDTBuildSettingsPanel(TraversableContext data) {
    super(data);
    // Order matters: initComponents creates every widget field, and initUI dereferences them, so
    // calling initUI first would throw NullPointerException.
    initComponents();
    initUI();
  }

  /**
   * Builds the two-column form: labels in a left column indented 20 pixels and inputs in a right
   * column, under a title area of fixed width 403 and height 43.
   */
  private void initComponents() {
    jLabelHomogenity = new JLabel();
    jLabelMaxDepth = new JLabel();
    jComboBoxHomogenity = new JComboBox<String>();
    jLabelMinRecsNode = new JLabel();
    jLabelMinPcntRecsNode = new JLabel();
    jLabelMinRecsSplit = new JLabel();
    jLabelMinPcntRecsSplit = new JLabel();
    jTxtMaxDepth = new NumberTextField();
    jTxtMinRecordsInNode = new NumberTextField();
    jTxtMinPercentRecordsInNode = new NumberTextField();
    jTxtMinRecordsSplit = new NumberTextField();
    jTxtMinPercentRecordsSplit = new NumberTextField();
    jScrollPaneTitle = new JScrollPane();


    jLabelHomogenity.setText("Homogenity Metric:");

    jLabelMaxDepth.setText("Maximum Depth:");

    // This English two-item model is replaced in initUI by one built from localized strings.
    jComboBoxHomogenity.setModel(new DefaultComboBoxModel(new String[] { "Gini", "Entropy" }));

    jLabelMinRecsNode.setText("Minimum Records in a Node:");

    jLabelMinPcntRecsNode.setText("Minimum Percent of Records in a Node:");

    jLabelMinRecsSplit.setText("Minimum Records for a Split:");

    jLabelMinPcntRecsSplit.setText("Minimum Percent of Records for a Split:");

    // These texts are overwritten by setNumber in initUI with the values read from the state.
    jTxtMaxDepth.setText("7");

    jTxtMinRecordsInNode.setText("10");


    jTxtMinPercentRecordsInNode.setText("0.05");


    jTxtMinRecordsSplit.setText("20");


    jTxtMinPercentRecordsSplit.setText("0.1");

    // The scroll pane hosts the description label passed to loadDescription in initUI; with no
    // border and both scroll bars disabled it shows the text as a plain block.
    jScrollPaneTitle.setBorder( null );
    jScrollPaneTitle.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
    jScrollPaneTitle.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER );

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    // Horizontally, the title pane is pushed to the right by a gap that can grow without limit.
    // The inputs sit in a non-resizable nested group whose members are leading-aligned, and only
    // the depth field and combo box get fixed widths of 106 and 136.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addComponent(jScrollPaneTitle, GroupLayout.PREFERRED_SIZE, 403,
                              GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
      .addGroup(layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                          .addComponent(jLabelMinRecsNode, GroupLayout.PREFERRED_SIZE, 151,
                                        GroupLayout.PREFERRED_SIZE)
                          .addComponent(jLabelMaxDepth, GroupLayout.PREFERRED_SIZE, 106,
                                        GroupLayout.PREFERRED_SIZE)
                          .addComponent(jLabelMinPcntRecsNode)
                          .addComponent(jLabelMinRecsSplit, GroupLayout.PREFERRED_SIZE, 152,
                                        GroupLayout.PREFERRED_SIZE)
                          .addComponent(jLabelMinPcntRecsSplit, GroupLayout.PREFERRED_SIZE, 202,
                                        GroupLayout.PREFERRED_SIZE)
                          .addComponent(jLabelHomogenity))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)

                          .addComponent(jComboBoxHomogenity, GroupLayout.PREFERRED_SIZE, 136,
                                        GroupLayout.PREFERRED_SIZE)
                          .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING,
                                                               false).addComponent(jTxtMinPercentRecordsSplit,
                                                                                   GroupLayout.Alignment.LEADING)
                                    .addComponent(jTxtMinRecordsSplit, GroupLayout.Alignment.LEADING)
                                    .addComponent(jTxtMinPercentRecordsInNode,
                                                  GroupLayout.Alignment.LEADING)
                                    .addComponent(jTxtMinRecordsInNode, GroupLayout.Alignment.LEADING)
                                    .addComponent(jTxtMaxDepth, GroupLayout.Alignment.LEADING,
                                                  GroupLayout.PREFERRED_SIZE, 106,
                                                  GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(61, Short.MAX_VALUE))
    );
    // Vertically, each row is a BASELINE group, so a label's text lines up with its input's text;
    // the final gap is at least 108 and can grow to absorb extra height.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneTitle, GroupLayout.PREFERRED_SIZE, 43,
                              GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                          .addComponent(jComboBoxHomogenity, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)
                          .addComponent(jLabelHomogenity))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                          .addComponent(jLabelMaxDepth)
                          .addComponent(jTxtMaxDepth, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                          .addComponent(jLabelMinRecsNode)
                          .addComponent(jTxtMinRecordsInNode, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                          .addComponent(jLabelMinPcntRecsNode)
                          .addComponent(jTxtMinPercentRecordsInNode, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                          .addComponent(jLabelMinRecsSplit)
                          .addComponent(jTxtMinRecordsSplit, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                          .addComponent(jLabelMinPcntRecsSplit)
                          .addComponent(jTxtMinPercentRecordsSplit, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))
                .addContainerGap(108, Short.MAX_VALUE))
    );
    // Linking vertical sizes gives all six labels one height and all five text fields another, so
    // rows stay even whatever each component's preferred height is.
    layout.linkSize(SwingConstants.VERTICAL,
                    new Component[] { jLabelHomogenity, jLabelMaxDepth, jLabelMinPcntRecsNode,
                                      jLabelMinPcntRecsSplit, jLabelMinRecsNode, jLabelMinRecsSplit });
    layout.linkSize(SwingConstants.VERTICAL,
                    new Component[] { jTxtMaxDepth, jTxtMinPercentRecordsInNode,
                                      jTxtMinPercentRecordsSplit, jTxtMinRecordsInNode,
                                      jTxtMinRecordsSplit });
  }

  // Variables declaration - do not modify
  private JComboBox jComboBoxHomogenity;
  private JLabel jLabelHomogenity;
  private JLabel jLabelMaxDepth;
  private JLabel jLabelMinPcntRecsNode;
  private JLabel jLabelMinPcntRecsSplit;
  private JLabel jLabelMinRecsNode;
  private JLabel jLabelMinRecsSplit;
  private JScrollPane jScrollPaneTitle;
  private JTextField jTxtMaxDepth;
  private JTextField jTxtMinPercentRecordsInNode;
  private JTextField jTxtMinPercentRecordsSplit;
  private JTextField jTxtMinRecordsInNode;
  private JTextField jTxtMinRecordsSplit;
  // End of variables declaration
  private JMultiLineLabel _jDescription = new JMultiLineLabel();
  /**
   * Combo model holding the two localized metric names; set in initUI.
   */
  private DefaultComboBoxModel _hommogenityMetrix;
  /**
   * Metric value that processInput stores. It starts as the stored setting string and changes only
   * when the combo fires an action.
   */
  private String _currentHommogenityMetrixValue;


  /**
   * Each numeric field is set up in the same order: label text, tooltip, label association, number
   * type, unsigned entry, locale, then read the setting, save it as backup and display it.
   */
  private void initUI() {
    ModelPropertiesState state = getState();
    loadDescription(_jDescription, jScrollPaneTitle);
    // Homogenity metric
    jLabelHomogenity.setText(DialogsLrb.get("DT_HOMOGENITY_METRIC"));
    jLabelHomogenity.setLabelFor(jComboBoxHomogenity);
    _hommogenityMetrix = new DefaultComboBoxModel(new String[] {
                                                    DialogsLrb.get("DT_TREE_IMPURITY_GINI"),
                                                    DialogsLrb.get("DT_TREE_IMPURITY_ENTROPY") });
    jComboBoxHomogenity.setModel(_hommogenityMetrix);
    // The stored string is kept as is. If it equals neither localized entry,
    // JComboBox.setSelectedItem on a non-editable combo leaves the selection unchanged, yet this
    // field still holds the stored string until the user picks an item.
    _currentHommogenityMetrixValue = state.getModelSettingStringValue("TREE_IMPURITY_METRIC");
    jComboBoxHomogenity.setSelectedItem( _currentHommogenityMetrixValue );
    // Records the value as loaded, before any user edit, under the same key that processInput
    // later writes.
    state.setBackupValue("TREE_IMPURITY_METRIC", _currentHommogenityMetrixValue);
    // Added after setSelectedItem, so the initial selection does not fire this listener. Each
    // later selection copies the chosen localized string into the field.
    jComboBoxHomogenity.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
            _currentHommogenityMetrixValue = (String)jComboBoxHomogenity.getSelectedItem();
          }
        });
    // Max Depth
    jLabelMaxDepth.setText(DialogsLrb.get("DT_TREE_TERM_MAX_DEPTH"));
    jTxtMaxDepth.setToolTipText(DialogsLrb.get("DT_TREE_TERM_MAX_DEPTH_TOOLTIP"));
    jLabelMaxDepth.setLabelFor(jTxtMaxDepth);
    // Depth accepts integers only, without a sign.
    setDataType(jTxtMaxDepth, Integer.class);
    setSigned(jTxtMaxDepth, false);
    setLocale(jTxtMaxDepth, state.getLocale());
    // One BigDecimal variable is reused for all five settings. Each is read, backed up and then
    // displayed before the next key is read.
    BigDecimal value =
      state.getModelSettingNumValue("TREE_TERM_MAX_DEPTH");
    state.setBackupValue("TREE_TERM_MAX_DEPTH", value);
    setNumber(jTxtMaxDepth, value);

    // min records in node
    jLabelMinRecsNode.setText(DialogsLrb.get("DT_TREE_TERM_MINREC_NODE"));
    jTxtMinRecordsInNode.setToolTipText(DialogsLrb.get("DT_TREE_TERM_MINREC_NODE_TOOLTIP"));
    jLabelMinRecsNode.setLabelFor(jTxtMinRecordsInNode);
    setDataType(jTxtMinRecordsInNode, Integer.class);
    setSigned(jTxtMinRecordsInNode, false);
    setLocale(jTxtMinRecordsInNode, state.getLocale());
    value = state.getModelSettingNumValue("TREE_TERM_MINREC_NODE");
    state.setBackupValue("TREE_TERM_MINREC_NODE", value);
    setNumber(jTxtMinRecordsInNode, value);

    //min percent records in node
    jLabelMinPcntRecsNode.setText(DialogsLrb.get("DT_TREE_TERM_MINPCT_NODE"));
    jTxtMinPercentRecordsInNode.setToolTipText(DialogsLrb.get("DT_TREE_TERM_MINPCT_NODE_TOOLTIP"));
    jLabelMinPcntRecsNode.setLabelFor(jTxtMinPercentRecordsInNode);
    // Percent fields take Double values, unlike the three integer-typed fields.
    setDataType(jTxtMinPercentRecordsInNode, Double.class);
    setSigned(jTxtMinPercentRecordsInNode, false);
    setLocale(jTxtMinPercentRecordsInNode, state.getLocale());
    value = state.getModelSettingNumValue("TREE_TERM_MINPCT_NODE");
    state.setBackupValue("TREE_TERM_MINPCT_NODE", value);
    setNumber(jTxtMinPercentRecordsInNode, value);

    //min records for split
    jLabelMinRecsSplit.setText(DialogsLrb.get("DT_TREE_TERM_MINREC_SPLIT"));
    jTxtMinRecordsSplit.setToolTipText(DialogsLrb.get("DT_TREE_TERM_MINREC_SPLIT_TOOLTIP"));
    jLabelMinRecsSplit.setLabelFor(jTxtMinRecordsSplit);
    setDataType(jTxtMinRecordsSplit, Integer.class);
    setSigned(jTxtMinRecordsSplit, false);
    setLocale(jTxtMinRecordsSplit, state.getLocale());
    value = state.getModelSettingNumValue("TREE_TERM_MINREC_SPLIT");
    state.setBackupValue("TREE_TERM_MINREC_SPLIT", value);
    setNumber(jTxtMinRecordsSplit, value);

    // min percent for split
    jLabelMinPcntRecsSplit.setText(DialogsLrb.get("DT_TREE_TERM_MINPCT_SPLIT"));
    jTxtMinPercentRecordsSplit.setToolTipText(DialogsLrb.get("DT_TREE_TERM_MINPCT_SPLIT_TOOLTIP"));
    jLabelMinPcntRecsSplit.setLabelFor(jTxtMinPercentRecordsSplit);
    setDataType(jTxtMinPercentRecordsSplit, Double.class);
    setSigned(jTxtMinPercentRecordsSplit, false);
    setLocale(jTxtMinPercentRecordsSplit, state.getLocale());
    value = state.getModelSettingNumValue("TREE_TERM_MINPCT_SPLIT");
    state.setBackupValue("TREE_TERM_MINPCT_SPLIT", value);
    setNumber(jTxtMinPercentRecordsSplit, value);
  }

  /**
   * The metric is written first, without checks. The numbers are then checked in display order,
   * each written right after it passes. On the first failure a validation error is set and the
   * method returns, so earlier settings are already stored and later ones keep their previous
   * state values.
   */
  public void processInput() {
    ModelPropertiesState state = getState();
    state.setValue("TREE_IMPURITY_METRIC", _currentHommogenityMetrixValue);

    // MODEL SETTING TREE_TERM_MAX_DEPTH
    Number max = getNumber(jTxtMaxDepth);
    // Accepts depths 2 through 20 inclusive; for example 1 or 21 is rejected, as is a null result
    // from getNumber.
    if (null == max || max.intValue() < 2 ||
        max.intValue() > 20) {
      state.setValidationError(DialogsLrb.get("DT_TREE_TERM_MAX_DEPTH_INVALID"));
      return;
    }
    state.setValue("TREE_TERM_MAX_DEPTH", max);

    // MODEL SETTING TREE_TERM_MINREC_NODE
    Number minRecsNode = getNumber(jTxtMinRecordsInNode);
    // Any non-negative whole value passes; there is no upper bound.
    if (null == minRecsNode || minRecsNode.intValue() < 0) {
      state.setValidationError(DialogsLrb.get("DT_TREE_TERM_MINREC_NODE_INVALID"));
      return;
    }
    state.setValue("TREE_TERM_MINREC_NODE", minRecsNode);

    // MODEL SETTING TREE_TERM_MINPCT_NODE
    Number minPcntRecsNode = getNumber(jTxtMinPercentRecordsInNode);
    // The range test uses intValue, which truncates toward zero. For example, 10.5 becomes 10 and
    // passes, while 11.0 becomes 11 and fails, so the accepted values run up to just below 11.
    if (null == minPcntRecsNode || minPcntRecsNode.intValue() < 0 ||
        minPcntRecsNode.intValue() > 10) {
      state.setValidationError(DialogsLrb.get("DT_TREE_TERM_MINPCT_NODE_INVALID"));
      return;
    }
    state.setValue("TREE_TERM_MINPCT_NODE", minPcntRecsNode);

    // MODEL SETTING TREE_TERM_MINREC_SPLIT
    Number minRecsSplit = getNumber(jTxtMinRecordsSplit);
    // Same rule as for records in a node: null or negative is rejected, with no upper bound.
    if (null == minRecsSplit || minRecsSplit.intValue() < 0) {
      state.setValidationError(DialogsLrb.get("DT_TREE_TERM_MINREC_SPLIT_INVALID"));
      return;
    }
    state.setValue("TREE_TERM_MINREC_SPLIT", minRecsSplit);

    // MODEL SETTING TREE_TERM_MINPCT_SPLIT
    Number minPcntRecsSplit = getNumber(jTxtMinPercentRecordsSplit);
    // Truncation applies here as well: 20.9 gives intValue 20 and is accepted, while 21 is
    // rejected.
    if (null == minPcntRecsSplit || minPcntRecsSplit.intValue() < 0 ||
        minPcntRecsSplit.intValue() > 20) {
      state.setValidationError(DialogsLrb.get("DT_TREE_TERM_MINPCT_SPLIT_INVALID"));
      return;
    }
    state.setValue("TREE_TERM_MINPCT_SPLIT", minPcntRecsSplit);
  }

  /**
   *  Returns the ModelPropertiesState instance associated with this panel.
   *  <p>
   *  The returned object is the same as the one returned by the inherited
   *  base class method, AbstractPropertiesDialogPanel.getState(), only it is
   *  specifically typecast to ModelPropertiesState so that you need not
   *  apply a typecast in your code.
   *
   *  @return the ModelPropertiesState instance associated with this panel.
   */
  protected final ModelPropertiesState getState() {
    // The cast throws ClassCastException if the base class holds a state object of any other type.
    return (ModelPropertiesState)super.getState();
  }
}
