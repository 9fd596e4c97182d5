/*
 * Preference page that shows two stored apply settings as combo boxes and writes them back on
 * exit. ApplyPreferenceSettings wraps a HashStructure taken from a property storage under DATA_KEY
 * and exposes three boolean keys, each reading as true when absent. onEntry reads the settings
 * from the traversable context's storage and selects the matching localized combo item. onExit
 * maps each selected item back to a boolean by comparing it with the ON and data-first strings.
 * The constructor must call initComponents before initRes and initUI, because those two configure
 * components that initComponents creates.
 */
package oracle.dmt.dataminer.workflow.dialog.apply;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import oracle.bali.share.nls.StringUtils;
import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.ide.config.Preferences;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class ApplyPreferencesPanel extends DefaultTraversablePanel
{
  /**
   * Copies of the settings last read in onEntry; onExit reads the combos directly rather than
   * these fields.
   */
  private Boolean _automateSettingModel = true;
  private Boolean _automateSettingData = true;
  private Boolean _dataColumnsFirst = true;

  public ApplyPreferencesPanel() 
  {
    initComponents(); 
    initRes();
    initUI();
  }

  public void initRes() 
  {
    // The resource string carries a mnemonic marker: the visible text is stripped of it, and the
    // marked key becomes the label's mnemonic, which together with setLabelFor moves focus to the
    // combo.
    jAutoModelLabel.setText( StringUtils.stripMnemonic(DialogsLrb.get("PREF_AUTOMATE_MODEL_SETTING") ) );
    jAutoModelLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(DialogsLrb.get("PREF_AUTOMATE_MODEL_SETTING")));
    jAutoModelLabel.getAccessibleContext().setAccessibleName("PREF_AUTOMATE_MODEL_SETTING");
    jAutoModelLabel.getAccessibleContext().setAccessibleDescription("PREF_AUTOMATE_MODEL_SETTING_ADA");
    jAutoModelLabel.setLabelFor(jAutoModelComboBox);
    
    jOutputOrderLabel.setText( StringUtils.stripMnemonic(DialogsLrb.get("PREF_OUTPUT_ORDER_SETTING") ) );
    jOutputOrderLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(DialogsLrb.get("PREF_OUTPUT_ORDER_SETTING")));
    jOutputOrderLabel.getAccessibleContext().setAccessibleName("PREF_OUTPUT_ORDER_SETTING");
    jOutputOrderLabel.getAccessibleContext().setAccessibleDescription("PREF_OUTPUT_ORDER_SETTING_ADA");
    jOutputOrderLabel.setLabelFor(jOutputOrderComboBox);
    
    setHelpID("data_miner_prefs"); // nls-ignore
  } 
  
  public void initUI()
  {
    // Replaces the placeholder items from initComponents; item 0 is the ON text and item 1 the OFF
    // text, and onEntry and onExit match against these same strings.
    jAutoModelComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {
                                                                           DialogsLrb.get("PREF_AUTOMATE_MODEL_SETTING_ON"),
                                                                           DialogsLrb.get("PREF_AUTOMATE_MODEL_SETTING_OFF") }));
    // Item 0 stands for data columns first and item 1 for apply columns first.
    jOutputOrderComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {
                                                                                DialogsLrb.get("PREF_OUTPUT_ORDER_SETTING_DATA"),
                                                                                DialogsLrb.get("PREF_OUTPUT_ORDER_SETTING_APPLY") }));
  }
  
  private void initComponents()
  {
    jAutoModelLabel = new JLabel();
    jAutoModelComboBox = new JComboBox<String>();
    jOutputOrderLabel = new JLabel();
    jOutputOrderComboBox = new JComboBox<String>();

    // These texts and four-item models are placeholders that initRes and initUI overwrite with
    // localized values.
    jAutoModelLabel.setLabelFor(jAutoModelComboBox);
    jAutoModelLabel.setText("Automatic Model Specification Options:");
    jAutoModelLabel.setName("jAutoModelLabel"); // NOI18N

    jAutoModelComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {
                                                                           "Item 1", "Item 2", "Item 3", "Item 4" }));
    jAutoModelComboBox.setName("jAutoModelComboBox"); // NOI18N

    jOutputOrderLabel.setLabelFor(jOutputOrderComboBox);
    jOutputOrderLabel.setText("Column Output Order Combo Box:");
    jOutputOrderLabel.setName("jOutputOrderLabel"); // NOI18N

    jOutputOrderComboBox.setModel(new DefaultComboBoxModel<String>(new String[] {
                                                                              "Item 1", "Item 2", "Item 3", "Item 4" }));
    jOutputOrderComboBox.setName("jOutputOrderComboBox"); // NOI18N
    
    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Horizontally the labels share one column, followed by a 5-pixel gap and the combos in a
    // second column; the model combo prefers 135 pixels, and a 64-pixel gap trails the row.
    layout.setHorizontalGroup(
                              layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                                                                                                 layout.createSequentialGroup().addContainerGap()
                                                                                                 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                                                           .addComponent(jOutputOrderLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                                           .addComponent(jAutoModelLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                                                 .addGap(5, 5, 5)
                                                                                                 .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                                                           .addComponent(jOutputOrderComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                                           .addComponent(jAutoModelComboBox, 0, 135, Short.MAX_VALUE))
                                                                                                 .addGap(64, 64, 64)));
    
    // Vertically there is a 20-pixel top gap, the model row aligned on baseline, a related gap,
    // the order row, and a bottom gap of at least 234 pixels that absorbs extra height.
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(20,
                                                                                                                                    20,
                                                                                                                                    20).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jAutoModelLabel).addComponent(jAutoModelComboBox,
                                                                                                                                                                                                                                                                      GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                      GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                      GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jOutputOrderLabel).addComponent(jOutputOrderComboBox,
                                                                                                                                                                                                                                                                                                                                                            GroupLayout.PREFERRED_SIZE,
                                                                                                                                                                                                                                                                                                                                                            GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                                                                                                                                                                            GroupLayout.PREFERRED_SIZE)).addContainerGap(234,
                                                                                                                                                                                                                                                                                                                                                                                                         Short.MAX_VALUE)));
  }
  
  /**
   * Loads the settings from the context's property storage and selects the matching combo items;
   * for example, a stored automatic_setting_model of false selects the OFF string, and a missing
   * key selects ON because the getter defaults to true.
   */
  public void onEntry(TraversableContext ctx)
  {
    ApplyPreferenceSettings prefs = getCoolFeaturePrefs(ctx);
    
    this._automateSettingModel = prefs.getAutomaticSettingModel();
    
    jAutoModelComboBox.setSelectedItem((_automateSettingModel == true ? 
                                          DialogsLrb.get("PREF_AUTOMATE_MODEL_SETTING_ON") :
                                          DialogsLrb.get("PREF_AUTOMATE_MODEL_SETTING_OFF")));
    this._dataColumnsFirst  = prefs.getDataColumnsFirst();
    jOutputOrderComboBox.setSelectedItem((_dataColumnsFirst == true ? 
                                          DialogsLrb.get("PREF_OUTPUT_ORDER_SETTING_DATA") :
                                          DialogsLrb.get("PREF_OUTPUT_ORDER_SETTING_APPLY")));
  }
  
  /**
   * Writes both settings back through a new wrapper over the context's storage; equals on
   * getSelectedItem needs a non-null selection, which the DefaultComboBoxModel built in initUI
   * provides by selecting its first item.
   */
  public void onExit(TraversableContext ctx)
  {
    ApplyPreferenceSettings prefs = getCoolFeaturePrefs(ctx);
    
    // Any item other than the exact ON text is stored as false, and likewise any order item other
    // than the data-first text.
    prefs.setAutomaticSettingModel(jAutoModelComboBox.getSelectedItem().equals(DialogsLrb.get("PREF_AUTOMATE_MODEL_SETTING_ON")));
    prefs.setDataColumnsFirst(jOutputOrderComboBox.getSelectedItem().equals(DialogsLrb.get("PREF_OUTPUT_ORDER_SETTING_DATA")));        
  }
  
  /**
   * Uses the traversable context's storage rather than the global Preferences, so reads and writes
   * go to the storage this page is given.
   */
  private static ApplyPreferenceSettings getCoolFeaturePrefs(TraversableContext ctx)
  {
    return ApplyPreferenceSettings.getInstance(ctx.getPropertyStorage());
  }
  
  // Variables declaration
  private JComboBox<String> jAutoModelComboBox;
  private JLabel jAutoModelLabel;
  private JComboBox<String> jOutputOrderComboBox;
  private JLabel jOutputOrderLabel;
  // End of variables declaration
 
  public static class ApplyPreferenceSettings extends DataMinerPreferenceSettings 
  {
    protected static final String DATA_KEY = "oracle.dmt.dataminer.workflow.ApplyPreferenceSettings"; // nls-ignore

    /**
    * Gets the instance from the default Preferences.
    * @return The instance.
    */
    public static ApplyPreferenceSettings getInstance()
    {
      // Uses the IDE's global Preferences as the storage.
      return getInstance(Preferences.getPreferences());
    }
    
    private ApplyPreferenceSettings(HashStructure hash)
    {
      super(hash);
    }
    
    public static ApplyPreferenceSettings getInstance(PropertyStorage prefs)
    {
      // The structure under DATA_KEY comes from findOrCreate, and the new wrapper reads and writes
      // that structure.
      HashStructure hash =findOrCreate(prefs, DATA_KEY);
      return new ApplyPreferenceSettings(hash);
    }
    
    public void setAutomaticSettingModel(boolean setting)
    {
      _hash.putBoolean( "automatic_setting_model", setting);
    }
    
    public boolean getAutomaticSettingModel()
    {
      // An absent key reads as true, which matches the field defaults in the panel.
      return _hash.getBoolean("automatic_setting_model", true);
    }

    public void setAutomaticSettingData(boolean setting)
    {
      _hash.putBoolean( "automatic_setting_data", setting);
    }
    
    public boolean getAutomaticSettingData()
    {
      // Stored under its own key, separate from the model setting; the panel has no control for
      // it.
      return _hash.getBoolean("automatic_setting_data", true);
    }

    public void setDataColumnsFirst(boolean setting)
    {
      _hash.putBoolean( "data_columns_first", setting);
    }
    
    public boolean getDataColumnsFirst()
    {
      return _hash.getBoolean("data_columns_first", true);
    }
    
  }
}
