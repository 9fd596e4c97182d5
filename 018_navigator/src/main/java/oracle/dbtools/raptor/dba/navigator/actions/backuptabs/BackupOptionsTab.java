/*
 * Creates the options tab's controls on demand, one group per bit set in the mask, in the fixed
 * order level, device, encryption, section size. The combo values are the localized texts held in
 * the public constants, so code reading the dialog compares against these same constants. The
 * tape-only flag presets the device and locks it.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backuptabs;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.dba.navigator.actions.backupjobs.DiskEncryptionActionGroup;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.ui.actions.ActionDialogTab;
import oracle.dbtools.raptor.ui.controls.ComboBoxActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;

/**
 * Options tab of the custom backup dialogs. The mask picks its control groups: the backup level
 * (1), the device the backup goes to (2), RMAN encryption (4) and the section size of a
 * multisection backup (8). The device decides which of the settings tabs named after it count:
 * the compression and disk device tabs for disk, the tape device and backup set tabs for tape.
 */
public class BackupOptionsTab extends ActionDialogTab {
  /**
   * Bits combine: a mask of 11 (1 + 2 + 8) gives level, device and section size but no encryption.
   */
  public static final int BACKUP_LEVEL_GROUP = 1;
  public static final int DEVICE_GROUP = 2;
  public static final int ENCRYPTION_GROUP = 4;
  public static final int SECTION_SIZE_GROUP = 8;

  public static final String BACKUP_LEVEL = "BACKUP_LEVEL";
  public static final String DEVICE_TYPE = "DEVICE_TYPE";
  public static final String SECTION_SIZE = "SECTION_SIZE";

  public static final String FULL_BACKUP = DbaNavigatorResources.getString("FULL_BACKUP");
  public static final String INCREMENTAL_LEVEL_0 = DbaNavigatorResources.getString("INCREMENTAL_LEVEL_0");
  public static final String INCREMENTAL_LEVEL_1 = DbaNavigatorResources.getString("INCREMENTAL_LEVEL_1");
  public static final String DISK_DEVICE = DbaNavigatorResources.getString("DISK_DEVICE");
  public static final String TAPE_DEVICE = DbaNavigatorResources.getString("TAPE_DEVICE");
  public static final String DISK_AND_TAPE_DEVICE = DbaNavigatorResources.getString("DISK_AND_TAPE_DEVICE");

  private int _mask;
  private RMANScriptProcessorActionControl _scriptProcessorCtl;
  /**
   * When set, the device combo starts on tape and cannot be changed.
   */
  private boolean _tapeOnly;

  public BackupOptionsTab(String name, int mask, RMANScriptProcessorActionControl scriptProcessorCtl, boolean tapeOnly,
                          ActionDialog dialog, String[] settingsTabNames) {
    super(name, DbaNavigatorResources.getString("BACKUP_OPTIONS_TAB"));
    _mask = mask;
    _scriptProcessorCtl = scriptProcessorCtl;
    _tapeOnly = tapeOnly;
  } // BackupOptionsTab

  /**
   * Builds a fresh list on each call. The encryption group queries the connection for its
   * algorithms when it is created here.
   */
  public List<ActionControl> createControls(Connection connection) {
    ArrayList<ActionControl> controls = new ArrayList<ActionControl>();
    if ((_mask & BACKUP_LEVEL_GROUP) != 0) {
      // Defaults to a full backup, which adds no level clause to the generated script.
      controls.add(new ComboBoxActionControl(BACKUP_LEVEL, DbaNavigatorResources.getString("BACKUP_LEVEL_LABEL"),
          new String[] { FULL_BACKUP, INCREMENTAL_LEVEL_0, INCREMENTAL_LEVEL_1 }, FULL_BACKUP));
    }
    if ((_mask & DEVICE_GROUP) != 0) {
      ComboBoxActionControl device = new ComboBoxActionControl(DEVICE_TYPE, DbaNavigatorResources.getString("DEVICE_TYPE_LABEL"),
          new String[] { DISK_DEVICE, TAPE_DEVICE, DISK_AND_TAPE_DEVICE }, _tapeOnly ? TAPE_DEVICE : DISK_DEVICE);
      // Disabled for tape-only dialogs, so the preset tape choice stays.
      device.enableUI(!_tapeOnly);
      controls.add(device);
    }
    if ((_mask & ENCRYPTION_GROUP) != 0) {
      // Passes the script processor control on, because the group uses the processing type to
      // decide whether the password can be typed.
      controls.add(new DiskEncryptionActionGroup(connection, _scriptProcessorCtl));
    }
    if ((_mask & SECTION_SIZE_GROUP) != 0) {
      // The default of 0 adds no SECTION SIZE clause.
      controls.add(new TextBoxActionControl(SECTION_SIZE, DbaNavigatorResources.getString("SECTION_SIZE_LABEL"), "0",
          TextBoxActionControl.getIntegerFormat()));
    }
    return controls;
  } // createControls
}
