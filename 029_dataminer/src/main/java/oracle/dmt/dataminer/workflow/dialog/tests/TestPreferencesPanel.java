/*
 * A preferences page with one checkbox that mirrors a stored boolean setting. The constructor
 * builds the checkbox and its layout, then applies localized text, accessibility strings and a
 * help ID. On entry the panel reads the stored value into the checkbox, and on exit it writes the
 * checkbox state back. Both go through a new settings wrapper built from the context's property
 * storage on each call. The nested settings class keeps its data under a fixed key, and values are
 * read back only while that key stays the same.
 */
package oracle.dmt.dataminer.workflow.dialog.tests;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;

import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.ide.config.Preferences;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class TestPreferencesPanel extends DefaultTraversablePanel {

    /**
     * Holds the value read in onEntry. It starts as TRUE, which matches the default
     * getAutomaticSetting returns when nothing is stored; onExit reads the checkbox rather than
     * this field.
     */
    private Boolean _automateSetting = Boolean.TRUE;
    private JCheckBox _jAutomaticSettingCheckBox;

    public TestPreferencesPanel() {
        // initComponents must run first, because initRes dereferences the checkbox it creates and
        // would throw a NullPointerException otherwise.
        initComponents();
        initRes();
        initUI();
    }

    public void initRes() {
        // Runs after initComponents, so the localized label replaces the hard-coded English text
        // set there.
        ResourceUtils.resButton(_jAutomaticSettingCheckBox, DialogsLrb.get("TEST_AUTOMATE_SETTING"));
        _jAutomaticSettingCheckBox.getAccessibleContext().
            setAccessibleName(DialogsLrb.get("TEST_AUTOMATE_SETTING")); // i18n accessibility
        _jAutomaticSettingCheckBox.getAccessibleContext().
            setAccessibleDescription(DialogsLrb.get("TEST_AUTOMATE_SETTING_ADA"));
        setHelpID("data_miner_prefs");
    }

    public void initUI() {
    }

    private void initComponents() {
        _jAutomaticSettingCheckBox = new JCheckBox();

        _jAutomaticSettingCheckBox.setText("Automate Specification Settings");
        _jAutomaticSettingCheckBox.setName("_jAutomaticSettingCheckBox");

        // Horizontally, the checkbox has a preferred width of 254, can grow, and is followed by a
        // fixed 140 gap; the panel prefers 400 wide. Vertically, a fixed 17 gap sits above the
        // checkbox and a stretchable gap of preferred size 260 sits below it, in a panel that
        // prefers 300 high.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(
                0, 400,
                Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(_jAutomaticSettingCheckBox,
                                                                                        GroupLayout.DEFAULT_SIZE,
                                                                                        254,
                                                                                        Short.MAX_VALUE).addGap(140,
                                                                                                                140,
                                                                                                                140)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 300,
                                                                                                 Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addGap(17,
                                                                                                                                                                 17,
                                                                                                                                                                 17).addComponent(_jAutomaticSettingCheckBox).addContainerGap(260,
                                                                                                                                                                                                                              Short.MAX_VALUE)));
    }


    public void onEntry(TraversableContext tc) {
        // The primitive returned by the settings is boxed, so the field is never null after entry
        // and can be passed straight to setSelected.
        _automateSetting = getCoolFeaturePrefs(tc).getAutomaticSetting();
        _jAutomaticSettingCheckBox.setSelected(_automateSetting);
    }

    public void onExit(TraversableContext tc) {
        TestPreferenceSettings prefs = getCoolFeaturePrefs(tc);
        // The checkbox state is written back on each exit, whether or not the user changed it.
        Boolean setting = _jAutomaticSettingCheckBox.isSelected();
        if (setting != null)
            prefs.setAutomaticSetting(setting);
    }

    /**
     * Reads and writes go to the storage supplied by the traversable context, not the global
     * Preferences that the no-argument getInstance uses.
     */
    private static TestPreferenceSettings getCoolFeaturePrefs(TraversableContext tc) {
        return TestPreferenceSettings.getInstance(tc.getPropertyStorage());
    }

    /**
     * Test class to use as an example for persisting Preference Settings.
     * The settings are stored under the key DATA_KEY.
     * The only methods defined here and not in the parent class are setAutomaticSetting
     * and getAutomaticSetting.
     * 
     * The datakey needs to be consistent in order to read back the previously set settings.
     */
    public static class TestPreferenceSettings extends DataMinerPreferenceSettings {

        protected static final String DATA_KEY = "oracle.dmt.dataminer.workflow.TestPreferenceSettings";

        public static TestPreferenceSettings getInstance() {
            // Uses the global IDE preferences, for callers that have no traversable context.
            return getInstance(Preferences.getPreferences());
        }

        /**
         * Private, so instances come only from the getInstance methods.
         */
        private TestPreferenceSettings(HashStructure services) {
            super(services);
        }

        /**
         * Settings backed by the given property storage
         */
        public static TestPreferenceSettings getInstance(PropertyStorage storage) {
            // Each call returns a new wrapper around the HashStructure that findOrCreate returns
            // for DATA_KEY in the given storage.
            return new TestPreferenceSettings(DataMinerPreferenceSettings.findOrCreate(storage, DATA_KEY));
        }

        /**
         * Example only.
         * @param automatic
         */
        public void setAutomaticSetting(boolean automatic) {
            // The getter must read the same "automatic_setting" key, or saved values are not seen.
            _hash.putBoolean("automatic_setting", automatic);
        }

        public boolean getAutomaticSetting() {
            // Returns true when the key is absent, so storage that was never written shows the
            // checkbox selected.
            return _hash.getBoolean("automatic_setting", true);
        }

    }
}
