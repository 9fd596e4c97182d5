/*
 * Preferences page with one checkbox for the automatic-specification setting of model details.
 * onEntry copies the stored value from the page's property storage into the checkbox. onExit
 * writes the checkbox state back, so the storage changes only when the page is left.
 */
package oracle.dmt.dataminer.workflow.dialog.modeldetails;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;

public class ModelDetailsPreferencesPanel extends DefaultTraversablePanel {

    private Boolean _automateSetting = true;
    private JCheckBox _jAutomaticSettingCheckBox;


    public ModelDetailsPreferencesPanel() {
        super();
        // initRes relabels the checkbox that initComponents creates, so these calls must run in
        // this order.
        initComponents();
        initRes();
        initUI();
    }

    private void initComponents() {
        _jAutomaticSettingCheckBox = new JCheckBox();
        // Placeholder text; initRes replaces it with the label from the bundle.
        this._jAutomaticSettingCheckBox.setText("Automate Specification Settings");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The checkbox prefers 254 pixels of width and can grow without limit, with a fixed
        // 140-pixel gap to its right.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(this._jAutomaticSettingCheckBox, -1, 254, 32767)
                .addGap(140, 140, 140))
        );
        // A fixed 17-pixel gap sits above the checkbox; the space below it prefers 260 pixels and
        // can grow.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(17, 17, 17)
                .addComponent(this._jAutomaticSettingCheckBox)
                .addContainerGap(260, 32767))
        );
    }

    public void initRes() {
        ResourceUtils.resButton(_jAutomaticSettingCheckBox, ModelDetailsLrb.get("PREF_AUTOMATE_SETTING"));

        _jAutomaticSettingCheckBox.getAccessibleContext().setAccessibleName(ModelDetailsLrb.get("PREF_AUTOMATE_SETTING"));
        _jAutomaticSettingCheckBox.getAccessibleContext().setAccessibleDescription(ModelDetailsLrb.get("PREF_AUTOMATE_SETTING_ADA"));

        setHelpID("data_miner_prefs");
    }

    public void initUI() {
    }

    @Override
    public void onEntry(TraversableContext tc) {
        // Each entry reads through a new settings wrapper over this context's property storage, so
        // the checkbox shows the value stored there.
        this._automateSetting = getCoolFeaturePrefs(tc).getAutomaticSetting();
        this._jAutomaticSettingCheckBox.setSelected(this._automateSetting);
    }

    @Override
    public void onExit(TraversableContext tc) {
        ModelDetailsPreferenceSettings coolFeaturePrefs = getCoolFeaturePrefs(tc);

        Boolean value = this._jAutomaticSettingCheckBox.isSelected();
        if (value!=null){
            coolFeaturePrefs.setAutomaticSetting(value);
        }
    }

    private static ModelDetailsPreferenceSettings getCoolFeaturePrefs(TraversableContext tc) {
        return ModelDetailsPreferenceSettings.getInstance(tc.getPropertyStorage());
    }
}
