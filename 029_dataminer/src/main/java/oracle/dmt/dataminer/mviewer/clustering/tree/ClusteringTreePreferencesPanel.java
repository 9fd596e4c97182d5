/*
 * Preferences page for the clustering tree viewer's default node header and layout direction. The
 * constructor builds the widgets with English placeholder text, replaces the text with localized
 * strings, then groups the radio buttons and prepares a hidden info label. On entry the page
 * copies the stored settings into the widgets and starts listening. Any click then reveals the
 * info label. On exit the page writes the widget state back to the same storage and stops
 * listening. Entry and exit are expected to alternate, so that listeners are never registered
 * twice.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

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
import oracle.dmt.dataminer.mviewer.dtree.DecisionTreeEditorLrb;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

public class ClusteringTreePreferencesPanel extends DefaultTraversablePanel implements ActionListener,
                                                                                      DataminerGUIPanel {
    private JRadioButton horizontalRb;
    private JLabel infoLabel;
    private JLabel layoutOptionsLabel;
    private JLabel nodeOptionsLabel;
    private JCheckBox showDetailChk;
    private JRadioButton verticalRb;

    public ClusteringTreePreferencesPanel() {
        // The order matters: initRes and initUI set text and state on components that
        // initComponents creates.
        this.initComponents();
        this.initRes();
        this.initUI();
    }

    private void initComponents() {
        this.nodeOptionsLabel = new JLabel();
        this.showDetailChk = new JCheckBox();
        this.layoutOptionsLabel = new JLabel();
        this.verticalRb = new JRadioButton();
        this.horizontalRb = new JRadioButton();
        this.infoLabel = new JLabel();
        this.nodeOptionsLabel.setText("Default Node Display Options");
        this.showDetailChk.setSelected(true);
        this.showDetailChk.setText("Show Detailed Header");
        this.layoutOptionsLabel.setText("Default Layout");
        this.verticalRb.setText("Vertical");
        this.horizontalRb.setText("Horizontal");
        this.infoLabel.setText("Info text");
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.infoLabel, -2, 326, -2)).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(10, 10, 10).addComponent(this.showDetailChk)).addComponent(this.nodeOptionsLabel))).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(10, 10, 10).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.horizontalRb).addComponent(this.verticalRb))).addComponent(this.layoutOptionsLabel)))).addContainerGap(133, 32767)));
        // The rows stack top to bottom: node label, checkbox, layout label, vertical, horizontal.
        // The stretchable gap of 156 to 32767 pushes the info label to the bottom of the page.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                              .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.nodeOptionsLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.showDetailChk).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.layoutOptionsLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.verticalRb).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.horizontalRb).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 156, 32767).addComponent(this.infoLabel).addContainerGap()));
    }

    @Override
    public void initRes() {
        // Each localized string is mapped to the component that shows it, and the helper applies
        // the text.
        HashMap map = new HashMap();
        map.put(ClusteringTreeEditorLrb.get("NODE_OPTIONS_LABEL"), this.nodeOptionsLabel);
        map.put(ClusteringTreeEditorLrb.get("SHOW_DETAIL_HEADER"), this.showDetailChk);
        map.put(ClusteringTreeEditorLrb.get("LAYOUT_OPTIONS_LABEL"), this.layoutOptionsLabel);
        UIResourceHelper.setComponentText(map);
        this.setHelpID("data_miner_prefs");
        this.verticalRb.setText(ClusteringTreeEditorLrb.get("VERTICAL"));
        this.horizontalRb.setText(ClusteringTreeEditorLrb.get("HORIZONTAL"));
    }

    @Override
    public void initUI() {
        // Grouping the buttons makes them mutually exclusive, so selecting one clears the other.
        ButtonGroup group = new ButtonGroup();
        group.add(this.horizontalRb);
        group.add(this.verticalRb);
        this.infoLabel.setVisible(false);
        // The info text and icon come from the decision tree bundle, not this viewer's bundle.
        this.infoLabel.setText(DecisionTreeEditorLrb.get("INFO_LABEL"));
        this.infoLabel.setIcon(UIResourceHelper.getImageIcon(this.getClass(), DecisionTreeEditorLrb.get("DEFAULT_PREFS_INFO_ICON")));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Any click on the checkbox or either radio button shows the info label; it stays visible
        // until the panel is rebuilt.
        this.infoLabel.setVisible(true);
    }

    public void onEntry(TraversableContext context) {
        ClusteringTreePreferencesSettings preferences = getPreferences(context);
        this.showDetailChk.setSelected(preferences.isShowNodeDetailHeader());
        this.horizontalRb.setSelected(preferences.isHorizontalLayout());
        // Vertical is set to the inverse of horizontal, so exactly one button starts selected.
        this.verticalRb.setSelected(!preferences.isHorizontalLayout());
        // Listeners are added only after the widgets are loaded, and onExit removes them. Without
        // that removal, each re-entry would register this panel again.
        this.showDetailChk.addActionListener(this);
        this.horizontalRb.addActionListener(this);
        this.verticalRb.addActionListener(this);
    }

    public void onExit(TraversableContext context) {
        ClusteringTreePreferencesSettings preferences = getPreferences(context);
        preferences.setShowNodeDetailHeader(this.showDetailChk.isSelected());
        // Only the horizontal flag is stored; vertical is implied by its absence.
        preferences.setHorizontalOrientation(this.horizontalRb.isSelected());
        this.showDetailChk.removeActionListener(this);
        this.horizontalRb.removeActionListener(this);
        this.verticalRb.removeActionListener(this);
    }

    /**
     * A new settings wrapper is made over the context's storage on each call. Edits go to that
     * storage, not to the global preferences.
     */
    private static ClusteringTreePreferencesSettings getPreferences(TraversableContext context) {
        return ClusteringTreePreferencesSettings.getInstance(context.getPropertyStorage());
    }
}
