/*
 * Preferences page with a description label and one checkbox that controls whether a cache sample
 * table is generated. onEntry loads the flag from a TransformPreferenceSettings bound to the
 * traversable context's property storage, and onExit writes the checkbox state back. The nested
 * settings class keeps that flag as the boolean "generate_cache" inside the hash structure found
 * under DATA_KEY.
 */
package oracle.dmt.dataminer.workflow.preferences;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.share.nls.StringUtils;
import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.ide.config.Preferences;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class TransformNodeSettings extends DefaultTraversablePanel
                                      implements ChangeListener
    {
    public TransformNodeSettings()
    {
        super();
        this.initComponents();
        this.initRes();
        this.initUI();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {
        // jLabel1 is created and given text but not placed in the GroupLayout below, so it never
        // appears.
        this.jLabel1 = new JLabel();
        this._descriptionLabel = new JLabel();
        this._jGenerateCacheCheckBox = new JCheckBox();

        this.jLabel1.setText("jLabel1");

        // English placeholder text; initRes replaces it with the localized resource.
        this._jGenerateCacheCheckBox.setText("Generate Cache Sample Table to Optimize Viewing");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(this._jGenerateCacheCheckBox, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                    .addComponent(this._descriptionLabel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE))
                .addGap(26, 26, 26))
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(this._descriptionLabel, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(this._jGenerateCacheCheckBox)
                .addContainerGap(238, Short.MAX_VALUE))
        );
    }    // </editor-fold>


    public void initRes()
    {
        this._descriptionLabel.setText(PreferencesLrb.get("TRANSFORM_NODE_PREFERENCES"));
        // l is the resource with its mnemonic marker stripped. resButton gets the raw string,
        // while the accessible name and description use l, so screen readers do not hear the
        // marker.
        String l = StringUtils.stripMnemonic(PreferencesLrb.get("TRANSFORM_NODE_GEN_CACHE"));
        ResourceUtils.resButton
                      (_jGenerateCacheCheckBox,  PreferencesLrb.get("TRANSFORM_NODE_GEN_CACHE"));
        this._jGenerateCacheCheckBox.getAccessibleContext().setAccessibleName(l);
        this._jGenerateCacheCheckBox.getAccessibleContext().setAccessibleDescription(l);
        this.setHelpID("data_miner_prefs");
    }

    public void initUI()
    {
    }

    // ------------------------------------------------------------------------
    public void stateChanged(ChangeEvent event)
    {
    }

    // ------------------------- Properties --------------------------------
    private JCheckBox _jGenerateCacheCheckBox;
    private JLabel _descriptionLabel;
    private JLabel jLabel1;

    @Override
    public void onEntry(TraversableContext traversableContext)
    {
        TransformNodeSettings.TransformPreferenceSettings settings =
            getCoolFeaturePrefs(traversableContext);

        // Reads false when no value has been stored yet, so the box starts cleared.
        this._jGenerateCacheCheckBox.setSelected(settings.getGenerateCache());
    }

    private static TransformNodeSettings.TransformPreferenceSettings 
    getCoolFeaturePrefs(TraversableContext traversableContext)
    {

         return TransformNodeSettings.TransformPreferenceSettings.getInstance(
                                                    traversableContext.getPropertyStorage());
    }


    @Override
    public void onExit(TraversableContext traversableContext)
    {
        TransformNodeSettings.
            TransformPreferenceSettings settings =
            getCoolFeaturePrefs(traversableContext);
        // Generate Cache
        boolean isSelected = this._jGenerateCacheCheckBox.isSelected();
        // Written on every exit, even when the box was not changed.
        settings.setGenerateCache(isSelected);
    }

    public static class TransformPreferenceSettings
        extends DataMinerPreferenceSettings
    {
        /*
         * Returns a TransformPreferenceSettings instance backed by the IDE
         * preferences.
         */
        public static TransformNodeSettings.
            TransformPreferenceSettings getInstance()
        {
            return getInstance(Preferences.getPreferences());
        }

        /*
         * HashStructure based constructor. Use getInstance() to construct an
         * instance.
         */
        private TransformPreferenceSettings(HashStructure hash)
        {
            super(hash);
        }

        /**
         * Returns a TransformPreferenceSettings instance for the specified data structure.
         *
         * @param ps The data structure to get/create the preferences in.
         * @return The TransformPreferenceSettings instance.
         */
        public static TransformNodeSettings.TransformPreferenceSettings
        getInstance(PropertyStorage ps)
        {
            // Each call builds a new wrapper over the sub-structure stored under DATA_KEY, so
            // separate instances read and write the same values.
            HashStructure h = findOrCreate(ps, DATA_KEY);
            TransformNodeSettings.TransformPreferenceSettings prefs =
                new TransformNodeSettings.TransformPreferenceSettings(h);
            return prefs;
        }

        public void setGenerateCache(boolean val)
        {
            this._hash.putBoolean("generate_cache", val);
        }

        public boolean getGenerateCache()
        {
            // false is the default whenever the key is absent.
            return this._hash.getBoolean("generate_cache", false);
        }

        /**
         * Values are looked up by this key, so changing it would leave earlier saved settings
         * unread.
         */
        protected static final String DATA_KEY =
            "oracle.dmt.dataminer.workflow.TransformPreferenceSettings";
    }
    
 }
