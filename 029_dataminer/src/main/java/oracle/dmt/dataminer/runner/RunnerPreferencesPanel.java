/*
 * Preferences page for two runner settings: the maximum age of jobs to list, in hours, and whether
 * the connection selected in the navigator is shown automatically. The constructor creates the
 * Swing components with default English text and lays them out. It then swaps in localized text
 * and a help id, and limits the age field to unsigned integers. onEntry copies the stored values
 * into the controls. onExit checks that the age is at least 1 and throws TraversalException if it
 * is not; it writes both values back only when the check passes.
 */
package oracle.dmt.dataminer.runner;

import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class RunnerPreferencesPanel extends DefaultTraversablePanel
  implements DataminerGUIPanel {
  /**
   * The order matters: initRes and initUI dereference fields that only initComponents creates.
   */
  public RunnerPreferencesPanel() {
    super();
    initComponents();
    initRes();
    initUI();
  }

  private void initComponents() {
    this.jConnectionAgeLabel = new JLabel();
    this.jAutoSelectCheck = new JCheckBox();
    this.jTimeMeasureLabel = new JLabel();
    this.jMaxAgeEdit = new NumberTextField();

    // This English text is a placeholder; initRes replaces it with the localized
    // MAX_AGE_TITLE_LABEL string.
    this.jConnectionAgeLabel.setText("Don't Display Jobs Older Than");

    this.jAutoSelectCheck.setSelected(true);
    this.jAutoSelectCheck.setText("Automatically Display Connection Selected in Navigator");

    this.jTimeMeasureLabel.setText("Hours");

    // The field starts at "5", but onEntry overwrites it with the stored value, which falls back
    // to 24 when nothing is stored.
    this.jMaxAgeEdit.setText("5");

    // In GroupLayout, -1 means DEFAULT_SIZE, -2 means PREFERRED_SIZE and 32767 is the unbounded
    // maximum. The check box therefore stretches from a preferred width of 459, while the age
    // field stays fixed at 34 wide with the unit label beside it.
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup().addGroup(GroupLayout.Alignment.LEADING, 
        layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup()
            .addGroup(layout.createParallelGroup()
                .addGroup(layout.createSequentialGroup().addComponent(this.jConnectionAgeLabel).addContainerGap(326, 32767))
                .addGroup(layout.createSequentialGroup().addComponent(this.jAutoSelectCheck, -1, 459, 32767).addGap(10, 10, 10)))
            .addGroup(layout.createSequentialGroup().addGap(10, 10, 10).addComponent(this.jMaxAgeEdit, -2, 34, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.jTimeMeasureLabel).addContainerGap()))));

    // The rows run top to bottom: check box, age caption, then the field and its unit label
    // aligned on a shared baseline. The trailing gap of 223 can grow, so extra height collects
    // below the controls.
    layout.setVerticalGroup(layout.createParallelGroup().addGroup(layout.createSequentialGroup().addContainerGap().addComponent(this.jAutoSelectCheck).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(this.jConnectionAgeLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.jMaxAgeEdit, 
                                                                                                                                                                                                                                                                                                                                              -2, 
                                                                                                                                                                                                                                                                                                                                              -1, 
                                                                                                                                                                                                                                                                                                                                              -2).addComponent(this.jTimeMeasureLabel)).addContainerGap(223, 
                                                                                                                                                                                                                                                                                                                                                                                                        32767)));
  }

  public void initRes() {
    // The map is keyed by localized text and holds the component that should display it. If two of
    // these strings were identical, the later put would replace the earlier one, and only one
    // component would get its text.
    HashMap map = new HashMap();
    map.put(RunManagerLrb.get("AUTO_DISPLAY_CONN"), 
            this.jAutoSelectCheck);
    map.put(RunManagerLrb.get("MAX_AGE_TITLE_LABEL"), 
            this.jConnectionAgeLabel);
    map.put(RunManagerLrb.get("MAX_AGE_TIME_MEASURE"), 
            this.jTimeMeasureLabel);
    UIResourceHelper.setComponentText(map);
    // This id selects the help topic for this page.
    setHelpID("data_miner_prefs");
  }

  public void initUI() {
    // With an Integer data type and no sign, negative numbers cannot be entered, but an empty
    // field or 0 is still possible; onExit rejects both.
    this.jMaxAgeEdit.setDataType(Integer.class);
    this.jMaxAgeEdit.setSigned(false);
  }

  /**
   * Fills the controls from the settings found in this traversal's property storage, not from
   * global preferences.
   */
  public void onEntry(TraversableContext traversableContext) {
    RunnerPreferencesSettings ors = 
      getPreferences(traversableContext);

    this.jMaxAgeEdit.setNumber(ors.getMaxJobAge());
    this.jAutoSelectCheck.setSelected(ors.getAutoSelectConnection());
  }

  public void onExit(TraversableContext traversableContext) throws TraversalException {
    // getNumber may be null when the field is empty; that case counts as zero so that
    // MINIMUM_VALUE_ERROR is shown.
    Number jobage = this.jMaxAgeEdit.getNumber();
    int ja = jobage == null ? 0 : jobage.intValue();
    // For example, an empty field or 0 gives ja = 0 and fails the check, while 1 passes and is
    // stored as 1.
    if (ja < 1) {
      // Focus goes back to the age field, and the exception keeps the user on this page.
      this.jMaxAgeEdit.requestFocusInWindow();
      throw new TraversalException(RunManagerLrb.get("MINIMUM_VALUE_ERROR"));
    }

    // Nothing is written until validation passes, so a rejected value leaves the stored settings
    // unchanged.
    RunnerPreferencesSettings ors = 
      getPreferences(traversableContext);
    // Despite its name, setMaxJobAgeName stores the integer under the maxJobAge key.
    ors.setMaxJobAgeName(ja);
    ors.setAutoSelectConnection(this.jAutoSelectCheck.isSelected());
  }

  /**
   * Each call builds a new wrapper around the same DATA_KEY structure, so onEntry and onExit see
   * the same data.
   */
  private static RunnerPreferencesSettings getPreferences(TraversableContext traversableContext) {
    return RunnerPreferencesSettings.getInstance(traversableContext.getPropertyStorage());
  }

  private JCheckBox jAutoSelectCheck;
  private JLabel jConnectionAgeLabel;
  private NumberTextField jMaxAgeEdit;
  private JLabel jTimeMeasureLabel;
}
