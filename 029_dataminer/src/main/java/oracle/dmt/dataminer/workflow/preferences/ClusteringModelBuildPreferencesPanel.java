/*
 * Shows a heading label and two check boxes for the KM and OC flags of
 * ClusteringModelBuildPreferencesPanelSettings as a traversable preferences page. The constructor
 * builds the components and their GroupLayout. It then replaces the placeholder texts with strings
 * from PreferencesLrb and makes the label opaque. onEntry copies the stored flags from the
 * context's property storage into the boxes, and onExit copies the box states back. The settings
 * are therefore read or written only when the page is entered or left, not as the boxes are
 * clicked.
 */
package oracle.dmt.dataminer.workflow.preferences;

import java.awt.Component;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

/**
 * Class for the User Preferences panel for Model Build Node.
 */
public class ClusteringModelBuildPreferencesPanel extends DefaultTraversablePanel implements ChangeListener {
    /**
     * Mirrors the KM flag while the page is shown; its state is written back only in onExit.
     */
    private JCheckBox jChkKM;
    private JCheckBox jChkOC;
    private JLabel jLabel;

    /**
     * Creates new form ClusteringModelBuildPreferencesPanel
     */
    public ClusteringModelBuildPreferencesPanel() {
        // initComponents must come first, because initRes and initUI dereference the fields it
        // creates; called earlier, they would throw NullPointerException.
        initComponents();
        initRes();
        initUI();
    }

    private void initComponents() {
        jLabel = new JLabel();
        jChkKM = new JCheckBox();
        jChkOC = new JCheckBox();

        // Placeholder text only; initRes overwrites all three texts before the constructor
        // returns.
        jLabel.setText("Automatic Model Generation");

        jChkKM.setText("KM");

        jChkOC.setText("OC");

        // The horizontal layout has a 10-pixel gap, then a column holding the label and the check
        // boxes. The label starts at a preferred width of 380 and may stretch to Short.MAX_VALUE.
        // The check boxes sit after a further 10-pixel gap, so they are indented 20 pixels from
        // the edge against the label's 10. Each box is fixed at a preferred width of 205 and
        // aligned trailing within its group.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                       .addGroup(layout.createSequentialGroup().addGap(10, 10,
                                                                                       10).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel,
                                                                                                                                                                           GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                           380,
                                                                                                                                                                           Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addGap(10, 10,
                                                                                                                                                                                                                                           10).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jChkOC,
                                                                                                                                                                                                                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                205,
                                                                                                                                                                                                                                                                                                                                GroupLayout.PREFERRED_SIZE).addComponent(jChkKM,
                                                                                                                                                                                                                                                                                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                         205,
                                                                                                                                                                                                                                                                                                                                                                         GroupLayout.PREFERRED_SIZE))))
                                                                                         .addContainerGap()));

        // Linking horizontally gives both boxes the larger of their two widths, so their texts
        // line up in a column.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jChkKM, jChkOC });

        // Vertically: a container gap, then the label, 7 pixels, KM, an unrelated-component gap,
        // and OC. The trailing gap prefers 219 pixels but can grow to Short.MAX_VALUE, so any
        // extra height gathers below the boxes instead of spreading them apart.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel).addGap(7, 7,
                                                                                                                                                                    7).addComponent(jChkKM).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jChkOC).addContainerGap(219,
                                                                                                                                                                                                                                                                                                       Short.MAX_VALUE)));

        // Linking vertically makes both boxes the same height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] { jChkKM, jChkOC });

        // initRes changes only the visible text, so this accessible name stays the literal KM
        // whatever text the bundle supplies.
        jChkKM.getAccessibleContext().setAccessibleName("KM");
    }

    public void initUI() {
        // An opaque label paints its own background rectangle instead of letting the panel show
        // through.
        jLabel.setOpaque(true);
    }

    public void initRes() {
        jChkKM.setText(PreferencesLrb.get(PreferencesLrb.KMEANS_CHECK));
        jChkOC.setText(PreferencesLrb.get(PreferencesLrb.OCLUSTER_CHECK));
        jLabel.setText(PreferencesLrb.get(PreferencesLrb.AUTO_MODEL_GENERATION));
        // This help ID is the same one the other model build panels in this package set.
        setHelpID("data_miner_prefs");
    }

    /**
     * Does nothing; the box values are read only in onExit.
     */
    @Override
    public void stateChanged(ChangeEvent event) {
    }

    @Override
    public void onEntry(TraversableContext context) {
        // A new adapter is built over the context's storage, so the boxes show that storage's
        // values. A flag that was never saved comes back true, which shows the box checked.
        ClusteringModelBuildPreferencesPanelSettings prefs = getCoolFeaturePrefs(context);
        jChkKM.setSelected(prefs.isKM());
        jChkOC.setSelected(prefs.isOC());
    }

    @Override
    public void onExit(TraversableContext context) {
        // Both flags are written on every exit, even if the user changed neither box.
        ClusteringModelBuildPreferencesPanelSettings prefs = getCoolFeaturePrefs(context);
        prefs.setKM(jChkKM.isSelected());
        prefs.setOC(jChkOC.isSelected());
    }

    /**
     * This wraps the storage the traversable context supplies, not the global Preferences that the
     * settings class's no-argument getInstance uses.
     */
    private static ClusteringModelBuildPreferencesPanelSettings getCoolFeaturePrefs(TraversableContext context) {
        return ClusteringModelBuildPreferencesPanelSettings.getInstance(context.getPropertyStorage());
    }
}
