/*
 * Builds a preferences page that holds only one descriptive label and stores no options of its
 * own. The constructor lays out the label, then sets its text from PreferencesLrb and sets the
 * shared help ID. onEntry loads nothing. onExit only looks up ModelBuildPreferencesPanelSettings
 * in the context's property storage.
 */
package oracle.dmt.dataminer.workflow.preferences;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;

/**
 * Class for the User Preferences panel for Model Build Node.
 */
public class ModelBuildPreferencesPanel extends DefaultTraversablePanel implements ChangeListener {
    private JLabel _descriptionLabel;

    /**
     * Creates new form ModelBuildPreferencesPanel.
     */
    public ModelBuildPreferencesPanel() {
        // initRes needs the label that initComponents creates, so this order must hold.
        initComponents();
        initRes();
        initUI();
    }

    private void initComponents() {
        _descriptionLabel = new JLabel();

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The label is fixed at a preferred width of 293 after the container gap. The trailing gap
        // prefers 97 pixels and can grow, so extra width collects to the right.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                       .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(_descriptionLabel,
                                                                                                               GroupLayout.PREFERRED_SIZE,
                                                                                                               293,
                                                                                                               GroupLayout.PREFERRED_SIZE).addContainerGap(97,
                                                                                                                                                           Short.MAX_VALUE)));

        // The trailing vertical gap prefers 289 pixels and can grow, which keeps the label pinned
        // to the top.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(_descriptionLabel).addContainerGap(289,
                                                                                                                                                                                                           Short.MAX_VALUE)));
    }

    public void initRes() {
        _descriptionLabel.setText(PreferencesLrb.get(PreferencesLrb.MODEL_BUILD_NODE_PREFERENCES));
        setHelpID("data_miner_prefs");
    }

    /**
     * Left empty; nothing here needs styling after the texts are set.
     */
    public void initUI() {
    }

    @Override
    public void stateChanged(ChangeEvent event) {
    }

    /**
     * The page has no controls bound to settings, so there is nothing to load.
     */
    @Override
    public void onEntry(TraversableContext context) {
    }

    @Override
    public void onExit(TraversableContext context) {
        // The returned settings object is not used. The call's only effect is the findOrCreate
        // lookup under DATA_KEY in the context's storage.
        getCoolFeaturePrefs(context);
    }

    private static ModelBuildPreferencesPanelSettings getCoolFeaturePrefs(TraversableContext context) {
        return ModelBuildPreferencesPanelSettings.getInstance(context.getPropertyStorage());
    }
}
