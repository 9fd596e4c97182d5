/*
 * Provides the preferences page for the decision tree viewer: two node display check boxes, a sort
 * choice and a default layout choice. The constructor builds the widgets, then swaps in localized
 * text, then groups the radio buttons and prepares a hidden info label. When the page is shown,
 * onEntry copies the stored settings into the controls and starts listening. Any later user action
 * reveals the info label. onExit writes the controls back into the same settings structure and
 * stops listening.
 */
package oracle.dmt.dataminer.mviewer.dtree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public class DecisionTreePreferencesPanel extends DefaultTraversablePanel implements ActionListener,
                                                                                    DataminerGUIPanel
{
  private JRadioButton horizontalRb;
  private JLabel infoLabel;
  private JLabel layoutOptionsLabel;
  private JLabel nodeOptionsLabel;
  private JCheckBox showDetailChk;
  private JCheckBox showHistogramChk;
  private JRadioButton sortByConfidenceRb;
  private JRadioButton sortByRootOrderRb;
  private JLabel sortOptionsLabel;
  private JRadioButton verticalRb;

  /**
   * The order matters: initRes and initUI both use the components that initComponents creates.
   */
  public DecisionTreePreferencesPanel()
  {
    initComponents();
    initRes();
    initUI();
  }

  /**
   * The English texts set here are placeholders. initRes replaces them with bundle strings, except
   * infoLabel, whose text initUI sets.
   */
  private void initComponents()
  {
    nodeOptionsLabel = new JLabel();
    showHistogramChk = new JCheckBox();
    showDetailChk = new JCheckBox();
    sortOptionsLabel = new JLabel();
    sortByRootOrderRb = new JRadioButton();
    sortByConfidenceRb = new JRadioButton();
    layoutOptionsLabel = new JLabel();
    verticalRb = new JRadioButton();
    horizontalRb = new JRadioButton();
    infoLabel = new JLabel();

    nodeOptionsLabel.setText("Node Display Options");

    showHistogramChk.setSelected(true);
    showHistogramChk.setText("Show Histogram");
    showHistogramChk.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent evt)
          {
              showHistogramChkActionPerformed(evt);
          }
      });

    showDetailChk.setSelected(true);
    showDetailChk.setText("Show Detailed Header");

    sortOptionsLabel.setText("Sort Target Values By");

    sortByRootOrderRb.setText("Root Node Order");

    sortByConfidenceRb.setText("Confidence");

    layoutOptionsLabel.setText("Default Layout");

    verticalRb.setText("Vertical");

    horizontalRb.setText("Horizontal");

    infoLabel.setText("Info text");

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    // Horizontally, the histogram, detail, and sort-label rows are indented 20 pixels, and the
    // radio buttons sit a further 10 pixels in under their labels. The histogram check box can
    // stretch from 443 pixels to fill the width.
    layout.setHorizontalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(20, 20, 20).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                          .addComponent(showDetailChk)
                          .addComponent(showHistogramChk, GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE)
                          .addComponent(sortOptionsLabel)
                          .addGroup(layout.createSequentialGroup().addGap(10, 10, 10).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addComponent(sortByConfidenceRb)
                              .addComponent(sortByRootOrderRb))))
                  )
                  .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(nodeOptionsLabel).addGap(84, 84, 84))
                  .addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(10, 10, 10).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(horizontalRb)
                        .addComponent(verticalRb))).addComponent(layoutOptionsLabel)))
                  .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(infoLabel, GroupLayout.PREFERRED_SIZE, 326, GroupLayout.PREFERRED_SIZE))
              )
            .addContainerGap())
    );
    // Vertically, the controls stack in three sections with wider gaps between them. A gap with a
    // preferred size of 64 that can stretch without limit pushes infoLabel to the bottom edge.
    layout.setVerticalGroup(
        layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap().addComponent(nodeOptionsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(showHistogramChk)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(showDetailChk)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(sortOptionsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sortByRootOrderRb)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(sortByConfidenceRb)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(layoutOptionsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(verticalRb)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(horizontalRb)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 64,
                                 Short.MAX_VALUE).addComponent(infoLabel)
                .addContainerGap())
    );
  }

  private void showHistogramChkActionPerformed(ActionEvent evt)
  {
  }

  /**
   * The map pairs each localized string with the component that should show it, and
   * UIResourceHelper applies the whole map. The radio buttons get their text directly instead.
   */
  public void initRes()
  {
    HashMap m = new HashMap();
    m.put(DecisionTreeEditorLrb.get("NODE_OPTIONS_LABEL"), nodeOptionsLabel);
    m.put(DecisionTreeEditorLrb.get("SHOW_HISTOGRAM"), showHistogramChk);
    m.put(DecisionTreeEditorLrb.get("SHOW_DETAIL_HEADER"), showDetailChk);
    m.put(DecisionTreeEditorLrb.get("SORT_OPTIONS_LABEL"), sortOptionsLabel);
    m.put(DecisionTreeEditorLrb.get("LAYOUT_OPTIONS_LABEL"), layoutOptionsLabel);
    UIResourceHelper.setComponentText(m);
    setHelpID("data_miner_prefs");
    verticalRb.setText(DecisionTreeEditorLrb.get("VERTICAL"));
    horizontalRb.setText(DecisionTreeEditorLrb.get("HORIZONTAL"));
    horizontalRb.setText(DecisionTreeEditorLrb.get("HORIZONTAL"));
    sortByRootOrderRb.setText(DecisionTreeEditorLrb.get("ROOT_ORDER"));
    sortByConfidenceRb.setText(DecisionTreeEditorLrb.get("CONFIDENCE_ORDER"));
  }

  /**
   * Each ButtonGroup lets only one button of its pair be selected at a time. The info label is
   * hidden from the start and is shown only by actionPerformed.
   */
  public void initUI()
  {
    ButtonGroup sortGroup = new ButtonGroup();
    sortGroup.add(sortByConfidenceRb);
    sortGroup.add(sortByRootOrderRb);

    ButtonGroup layoutGroup = new ButtonGroup();
    layoutGroup.add(horizontalRb);
    layoutGroup.add(verticalRb);

    infoLabel.setVisible(false);
    infoLabel.setText(DecisionTreeEditorLrb.get("INFO_LABEL"));
    infoLabel.setIcon(UIResourceHelper.getImageIcon(this.getClass(),
                                                    DecisionTreeEditorLrb.get("DEFAULT_PREFS_INFO_ICON")));
  }


  /**
   * This method is registered on all six controls while the page is active, so any user click
   * shows the info label. No shown code hides it again.
   */
  public void actionPerformed(ActionEvent e)
  {
    infoLabel.setVisible(true);
  }

  /**
   * Each stored setting sets its control's state. The second button of each pair gets the opposite
   * value, so exactly one button in each group starts selected. Listeners are added here and
   * removed in onExit, so each visit to the page registers this panel once.
   */
  public void onEntry(TraversableContext tc)
  {
    DecisionTreePreferencesSettings settings = getPreferences(tc);
    showHistogramChk.setSelected(settings.isShowHistogram());
    showDetailChk.setSelected(settings.isShowNodeDetailHeader());
    sortByRootOrderRb.setSelected(settings.isSortByRootOrder());
    sortByConfidenceRb.setSelected(!settings.isSortByRootOrder());
    horizontalRb.setSelected(settings.isHorizontalLayout());
    verticalRb.setSelected(!settings.isHorizontalLayout());

    showHistogramChk.addActionListener(this);
    showDetailChk.addActionListener(this);
    sortByConfidenceRb.addActionListener(this);
    sortByRootOrderRb.addActionListener(this);
    horizontalRb.addActionListener(this);
    verticalRb.addActionListener(this);
  }

  /**
   * Only the root-order and horizontal buttons are saved. Their partners in each group are always
   * the opposite, so nothing is lost.
   */
  public void onExit(TraversableContext tc)
  {
    DecisionTreePreferencesSettings settings = getPreferences(tc);
    settings.setShowHistogram(showHistogramChk.isSelected());
    settings.setShowNodeDetailHeader(showDetailChk.isSelected());
    settings.setSortByRootOrder(sortByRootOrderRb.isSelected());
    settings.setHorizontalOrientation(horizontalRb.isSelected());

    showHistogramChk.removeActionListener(this);
    showDetailChk.removeActionListener(this);
    sortByConfidenceRb.removeActionListener(this);
    sortByRootOrderRb.removeActionListener(this);
    horizontalRb.removeActionListener(this);
    verticalRb.removeActionListener(this);
  }

  /**
   * Each call wraps the context's property storage afresh. onEntry and onExit both reach the same
   * named sub-structure inside that storage.
   */
  private static DecisionTreePreferencesSettings getPreferences(TraversableContext tc)
  {
      return DecisionTreePreferencesSettings.getInstance(tc.getPropertyStorage());
  }

}
