/*
 * Preferences page with one check box for the column filter details automatic-setting preference.
 * The constructor builds the layout first and then applies the localized resources, so the check
 * box already exists when initRes uses it. On entering the page, the stored value is read into the
 * box. On leaving it, the box state is written back. Both steps go through the
 * FilterDetailsPreferenceSettings instance taken from the traversal context's property storage.
 */
package oracle.dmt.dataminer.workflow.inspect.columnFilterDetails;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;

public class ColumnDetailsPreferencesPanel
  extends DefaultTraversablePanel
{
  /**
   * Last value read from the preferences. It starts as true and is replaced on every onEntry.
   */
  private Boolean _automateSetting = Boolean.valueOf(true);
  private JCheckBox _jAutomaticSettingCheckBox;
  
  public ColumnDetailsPreferencesPanel()
  {
    initComponents();
    
    initRes();
    
    initUI();
  }
  
  private void initComponents()
  {
    _jAutomaticSettingCheckBox = new JCheckBox();
    
    // initRes later applies the localized resource and accessibility strings to this same box.
    _jAutomaticSettingCheckBox.setText("Automatic Specification:");
    
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    // Horizontally, the box follows the default container gap. It prefers 254 pixels, can grow to
    // 32767 and is followed by a fixed 140-pixel gap.
    layout.setHorizontalGroup(layout
      .createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(
      layout.createSequentialGroup().addContainerGap()
      .addComponent(_jAutomaticSettingCheckBox, -1, 254, 32767)
      .addGap(140, 140, 140)));
    
    // Vertically, a fixed 17-pixel top gap comes first, then the box, then a bottom gap that
    // prefers 260 pixels and can stretch, which keeps the box at the top.
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(
      layout.createSequentialGroup()
      .addGap(17, 17, 17)
      .addComponent(_jAutomaticSettingCheckBox)
      .addContainerGap(260, 32767)));
  }
  
  public void initRes()
  {
    ResourceUtils.resButton(_jAutomaticSettingCheckBox, ColumnFilterDetailsPIPropertyLrb.get("PREF_AUTOMATE_SETTING"));
    
    _jAutomaticSettingCheckBox.getAccessibleContext().setAccessibleName(ColumnFilterDetailsPIPropertyLrb.get("PREF_AUTOMATE_SETTING"));
    _jAutomaticSettingCheckBox.getAccessibleContext().setAccessibleDescription(ColumnFilterDetailsPIPropertyLrb.get("PREF_AUTOMATE_SETTING_ADA"));
    
    setHelpID("data_miner_prefs");
  }
  
  public void initUI() {}
  
  public void onEntry(TraversableContext arg0)
  {
    // Caches the stored flag and mirrors it in the box. If the stored Boolean is null,
    // booleanValue throws a NullPointerException.
    _automateSetting = getCoolFeaturePrefs(arg0).getAutomaticSetting();
    _jAutomaticSettingCheckBox.setSelected(_automateSetting.booleanValue());
  }
  
  public void onExit(TraversableContext arg0)
  {
    // Writes the current box state back to the same settings object that onEntry read from,
    // whether or not the user changed it.
    FilterDetailsPreferenceSettings prefs = getCoolFeaturePrefs(arg0);
    Boolean isAutoSet = Boolean.valueOf(_jAutomaticSettingCheckBox.isSelected());
    if (isAutoSet != null) {
      prefs.setAutomaticSetting(isAutoSet.booleanValue());
    }
  }
  
  /**
   * Both traversal callbacks use this, so reads and writes go to the same property storage of the
   * given context.
   */
  private static FilterDetailsPreferenceSettings getCoolFeaturePrefs(TraversableContext arg0)
  {
    return FilterDetailsPreferenceSettings.getInstance(arg0.getPropertyStorage());
  }
}
