/*
 * Builds the retention override controls and ties their enabled states together with one listener
 * on the override and keep-forever checkboxes. Keep forever is enabled only when override is on
 * and the tab allows it. The day count is enabled only when override is on and keep forever is
 * unchecked.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backuptabs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialogTab;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;

/**
 * Tab that keeps a backup apart from the retention policy: for a number of days, or (where
 * offered) for good.
 */
public class OverridePoliciesTab extends ActionDialogTab {
  public static final String OVERRIDE_RETENTION = "OVERRIDE_RETENTION";
  public static final String KEEP_DAYS = "KEEP_DAYS";
  public static final String KEEP_FOREVER = "KEEP_FOREVER";

  /**
   * When false, the keep-forever box stays disabled whatever the override says.
   */
  private boolean _allowKeepForever;

  public OverridePoliciesTab(String name, boolean allowKeepForever) {
    super(name, DbaNavigatorResources.getString("POLICIES_TAB"));
    _allowKeepForever = allowKeepForever;
  } // OverridePoliciesTab

  public List<ActionControl> createControls(Connection connection) {
    final BooleanCheckBoxActionControl override = new BooleanCheckBoxActionControl(OVERRIDE_RETENTION,
        DbaNavigatorResources.getString("OVERRIDE_RETENTION_LABEL"), false, true);
    final TextBoxActionControl days = new TextBoxActionControl(KEEP_DAYS, DbaNavigatorResources.getString("KEEP_DAYS_LABEL"),
        "30", TextBoxActionControl.getIntegerFormat());
    final BooleanCheckBoxActionControl forever = new BooleanCheckBoxActionControl(KEEP_FOREVER,
        DbaNavigatorResources.getString("KEEP_FOREVER_LABEL"), false, true);
    PropertyChangeListener update = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        boolean on = Boolean.parseBoolean(override.getValue().get());
        forever.enableUI(on && _allowKeepForever);
        days.enableUI(on && !Boolean.parseBoolean(forever.getValue().get()));
      }
    };
    override.addPropertyChangeListener(update);
    forever.addPropertyChangeListener(update);
    // Runs the listener once by hand to set the starting states. The listener ignores its event,
    // so null is passed.
    update.propertyChange(null);
    ArrayList<ActionControl> controls = new ArrayList<ActionControl>();
    controls.add(override);
    controls.add(days);
    controls.add(forever);
    return controls;
  } // createControls
}
