/*
 * Shows two yes/no choices for join nodes and stores them as booleans in the data miner
 * preferences. Each combo box holds ON at index 0 and OFF at index 1. onEntry turns each stored
 * boolean into an index, and onExit turns each selected index back into a boolean.
 * JoinPreferenceSettings wraps the structure that findOrCreate returns for DATA_KEY in the given
 * property storage. The data and key settings each default to true when nothing is stored.
 */
package oracle.dmt.dataminer.workflow.dialog.join;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.bali.share.nls.StringUtils;
import oracle.dmt.dataminer.DataMinerPreferenceSettings;
import oracle.ide.config.Preferences;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

/**
 * Join node preferences: whether a new join node's output columns and join keys are set
 * automatically. Loaded from the settings in onEntry and written back in onExit.
 */
public class JoinPreferencesPanel extends DefaultTraversablePanel
{
  /**
   * Field initializers run before the constructor body, so both combo boxes exist when addRow
   * places them.
   */
  private JComboBox<String> jAutoDataComboBox = onOff("PREF_AUTOMATE_DATA_SETTING");
  private JComboBox<String> jAutoKeyComboBox = onOff("PREF_AUTOMATE_KEY_SETTING");

  public JoinPreferencesPanel()
  {
    setLayout(new GridBagLayout());
    addRow(0, "PREF_AUTOMATE_DATA_SETTING", jAutoDataComboBox);
    addRow(1, "PREF_AUTOMATE_KEY_SETTING", jAutoKeyComboBox);
    setHelpID("data_miner_prefs"); // nls-ignore
  }

  private static JComboBox<String> onOff(String key)
  {
    // The ON text must stay first. onEntry and onExit treat index 0 as true and index 1 as false.
    return new JComboBox<String>(new DefaultComboBoxModel<String>(new String[] {
        DialogsLrb.get(key + "_ON"), DialogsLrb.get(key + "_OFF") }));
  }

  private void addRow(int row, String key, JComboBox<String> comboBox)
  {
    // The label shows the text without its mnemonic marker, and the mnemonic key code comes from
    // the same resource string.
    JLabel label = new JLabel(StringUtils.stripMnemonic(DialogsLrb.get(key)));
    label.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(DialogsLrb.get(key)));
    label.setLabelFor(comboBox);
    comboBox.getAccessibleContext().setAccessibleDescription(DialogsLrb.get(key + "_ADA"));
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = row;
    // The first row gets a top inset of 20 pixels and any later row 5, so the rows sit below the
    // panel's top edge.
    c.insets = new Insets(row == 0 ? 20 : 5, 10, 0, 5);
    c.anchor = GridBagConstraints.BASELINE_LEADING;
    add(label, c);
    c.gridx = 1;
    // Only row 1 takes extra vertical space, which keeps both rows at the top. A row added after
    // it would need this weight instead.
    c.weighty = row == 1 ? 1 : 0;
    c.anchor = GridBagConstraints.BASELINE_LEADING;
    add(comboBox, c);
  }

  public void onEntry(TraversableContext ctx)
  {
    JoinPreferenceSettings prefs = JoinPreferenceSettings.getInstance(ctx.getPropertyStorage());
    // For example, a stored true selects index 0 (ON), and false selects index 1 (OFF).
    jAutoDataComboBox.setSelectedIndex(prefs.getAutomaticSettingData() ? 0 : 1);
    jAutoKeyComboBox.setSelectedIndex(prefs.getAutomaticSettingKey() ? 0 : 1);
  }

  public void onExit(TraversableContext ctx)
  {
    JoinPreferenceSettings prefs = JoinPreferenceSettings.getInstance(ctx.getPropertyStorage());
    // Any selection other than index 0 is stored as false.
    prefs.setAutomaticSettingData(jAutoDataComboBox.getSelectedIndex() == 0);
    prefs.setAutomaticSettingKey(jAutoKeyComboBox.getSelectedIndex() == 0);
  }

  public static class JoinPreferenceSettings extends DataMinerPreferenceSettings
  {
    /**
     * The settings are kept in the structure found or created under this key.
     */
    protected static final String DATA_KEY = "oracle.dmt.dataminer.workflow.JoinPreferenceSettings"; // nls-ignore

    /**
     * Gets the instance from the default Preferences.
     */
    public static JoinPreferenceSettings getInstance()
    {
      return getInstance(Preferences.getPreferences());
    }

    private JoinPreferenceSettings(HashStructure hash)
    {
      super(hash);
    }

    public static JoinPreferenceSettings getInstance(PropertyStorage prefs)
    {
      // Each call makes a new wrapper around what findOrCreate returns for DATA_KEY.
      return new JoinPreferenceSettings(findOrCreate(prefs, DATA_KEY));
    }

    public void setAutomaticSettingData(boolean setting)
    {
      _hash.putBoolean("automatic_setting_data", setting);
    }

    /**
     * With nothing stored, output columns are set automatically.
     */
    public boolean getAutomaticSettingData()
    {
      return _hash.getBoolean("automatic_setting_data", true);
    }

    public void setAutomaticSettingKey(boolean setting)
    {
      _hash.putBoolean("automatic_setting_key", setting);
    }

    /**
     * With nothing stored, join keys are set automatically.
     */
    public boolean getAutomaticSettingKey()
    {
      return _hash.getBoolean("automatic_setting_key", true);
    }
  }
}
