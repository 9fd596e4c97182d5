/*
 * Builds three text-box controls for a tape backup's settings, and the getters return the same
 * instances each time, so whatever the user types stays in them between calls.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupwizards;

import java.sql.Connection;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.controls.TextBoxActionControl;

/**
 * The settings of a tape backup: how many tape channels, how many days of backups to keep, and the
 * media manager library's parameters.
 */
public class TapeProperties {
    private ActionControl _tapeParallelism;
    private ActionControl _recoveryWindow;
    private ActionControl _libraryParams;

    public TapeProperties(Connection connection) {
        // Parallelism defaults to "1" and the recovery window to "7". The integer format limits
        // both to whole numbers, while the library parameters start empty and take free text.
        _tapeParallelism = new TextBoxActionControl("TAPE_PARALLELISM", DbaNavigatorResources.getString("PARALLELISM_LABEL"), "1",
                                                    TextBoxActionControl.getIntegerFormat());
        _recoveryWindow = new TextBoxActionControl("RECOVERY_WINDOW", DbaNavigatorResources.getString("RECOVERY_WINDOW_DAYS_LABEL"), "7",
                                                   TextBoxActionControl.getIntegerFormat());
        _libraryParams = new TextBoxActionControl("TAPE_LIBRARY_PARAMS", DbaNavigatorResources.getString("BACKUP_LIB_PARAMS_LABEL"), "");
    }

    public ActionControl getTapeParallelism() {
        return _tapeParallelism;
    }

    public ActionControl getRecoveryWindow() {
        return _recoveryWindow;
    }

    public ActionControl getLibraryParams() {
        return _libraryParams;
    }
}
