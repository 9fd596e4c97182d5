/*
 * Shows a heading label and two check boxes for the GLM and SVM flags of
 * RegressionModelBuildPreferencesPanelSettings as a traversable preferences page. The constructor
 * builds the components and GroupLayout. It then takes the visible texts from PreferencesLrb and
 * makes the label opaque. onEntry loads the stored flags from the context's property storage into
 * the boxes, and onExit writes the box states back. Nothing is saved while the page is open; only
 * leaving it updates the settings.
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
public class RegressionModelBuildPreferencesPanel extends DefaultTraversablePanel implements ChangeListener {
    /**
     * Mirrors the GLM flag while the page is shown; it is saved only in onExit.
     */
    private JCheckBox jChkGLM;
    private JCheckBox jChkSVM;
    private JLabel jLabel;

    /**
     * Creates new form RegressionModelBuildPreferencesPanel.
     */
    public RegressionModelBuildPreferencesPanel() {
        // The fields must exist before initRes and initUI use them, so initComponents runs first.
        initComponents();
        initRes();
        initUI();
    }

    private void initComponents() {
        jLabel = new JLabel();
        jChkGLM = new JCheckBox();
        jChkSVM = new JCheckBox();

        // Placeholder texts; initRes replaces all three in the constructor.
        jLabel.setText("Automatic Model Generation");

        jChkGLM.setText("GLM");

        jChkSVM.setText("SVM");

        // Horizontally, the label sits 10 pixels in, with a preferred width of 380 that may
        // stretch. The boxes get a further 10-pixel indent, 20 in total, and each is fixed at 205
        // wide, aligned trailing.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                       .addGroup(layout.createSequentialGroup().addGap(10, 10,
                                                                                       10).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jLabel,
                                                                                                                                                                           GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                           380,
                                                                                                                                                                           Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addGap(10, 10,
                                                                                                                                                                                                                                           10).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jChkSVM,
                                                                                                                                                                                                                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                205,
                                                                                                                                                                                                                                                                                                                                GroupLayout.PREFERRED_SIZE).addComponent(jChkGLM,
                                                                                                                                                                                                                                                                                                                                                                         GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                                         205,
                                                                                                                                                                                                                                                                                                                                                                         GroupLayout.PREFERRED_SIZE))))
                                                                                         .addContainerGap()));

        // Linking horizontally gives both boxes the wider of their two widths.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jChkGLM, jChkSVM });

        // Vertically: a container gap, the label, 7 pixels, GLM, an unrelated gap, then SVM. The
        // final gap prefers 219 pixels and can grow, so added height goes below the boxes.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jLabel).addGap(7, 7,
                                                                                                                                                                    7).addComponent(jChkGLM).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jChkSVM).addContainerGap(219,
                                                                                                                                                                                                                                                                                                       Short.MAX_VALUE)));

        // Linking vertically gives both boxes equal height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] { jChkGLM, jChkSVM });
    }

    public void initUI() {
        // Opaque so the label fills its bounds with its background color.
        jLabel.setOpaque(true);
    }

    public void initRes() {
        jChkGLM.setText(PreferencesLrb.get(PreferencesLrb.GENERAL_LINEAR_CHECK));
        jChkSVM.setText(PreferencesLrb.get(PreferencesLrb.SUPPORT_VECTOR_CHECK));
        jLabel.setText(PreferencesLrb.get(PreferencesLrb.AUTO_MODEL_GENERATION));
        // This help ID is the same one the other model build pages use.
        setHelpID("data_miner_prefs");
    }

    /**
     * Empty; box values are read only in onExit.
     */
    @Override
    public void stateChanged(ChangeEvent event) {
    }

    @Override
    public void onEntry(TraversableContext context) {
        // Builds a fresh adapter over the context's storage. Flags that were never saved read as
        // true, so both boxes start checked.
        RegressionModelBuildPreferencesPanelSettings prefs = getCoolFeaturePrefs(context);
        jChkGLM.setSelected(prefs.isGlm());
        jChkSVM.setSelected(prefs.isSvm());
    }

    @Override
    public void onExit(TraversableContext context) {
        // Both flags are written on every exit, whether or not they changed.
        RegressionModelBuildPreferencesPanelSettings prefs = getCoolFeaturePrefs(context);
        prefs.setGlm(jChkGLM.isSelected());
        prefs.setSvm(jChkSVM.isSelected());
    }

    /**
     * Uses the storage the traversable context supplies, not the global Preferences.
     */
    private static RegressionModelBuildPreferencesPanelSettings getCoolFeaturePrefs(TraversableContext context) {
        return RegressionModelBuildPreferencesPanelSettings.getInstance(context.getPropertyStorage());
    }
}
