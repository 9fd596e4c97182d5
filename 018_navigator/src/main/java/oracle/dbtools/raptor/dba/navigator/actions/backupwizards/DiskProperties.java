/*
 * Holds a disk backup's encryption action group, built once from the given connection and script
 * processor; the getter returns that same instance on every call.
 */
package oracle.dbtools.raptor.dba.navigator.actions.backupwizards;

import java.sql.Connection;

import oracle.dbtools.raptor.dba.navigator.actions.backupjobs.DiskEncryptionActionGroup;
import oracle.dbtools.raptor.dba.navigator.actions.scriptprocessors.RMANScriptProcessorActionControl;

/**
 * The settings of a disk backup: its RMAN encryption.
 */
public class DiskProperties {
    private DiskEncryptionActionGroup _diskEncryptionActionGroup;

    public DiskProperties(Connection connection, RMANScriptProcessorActionControl scriptProcessor) {
        _diskEncryptionActionGroup = new DiskEncryptionActionGroup(connection, scriptProcessor);
    }

    public DiskEncryptionActionGroup getDiskEncryptionActionGroup() {
        return _diskEncryptionActionGroup;
    }
}
