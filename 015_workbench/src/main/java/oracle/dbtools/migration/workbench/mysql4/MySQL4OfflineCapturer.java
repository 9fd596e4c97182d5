/*
 * Adapts the MySQL 3 offline capturer for MySQL 4. It swaps in MySQL 4 master scripts and an ocp
 * file, reports fixed identifiers, and uses a 12-field index detail size from minor version 1 on.
 */
package oracle.dbtools.migration.workbench.mysql4;

import java.util.Properties;

import oracle.dbtools.migration.capture.CaptureException;
import oracle.dbtools.migration.capture.offline.OfflineCaptureException;
import oracle.dbtools.migration.workbench.mysql3.MySQLOfflineCapturer;

public class MySQL4OfflineCapturer extends MySQLOfflineCapturer {

	public MySQL4OfflineCapturer() {
	}

	@Override
	public String captureInitializeImpl(String filename, Properties props)
			throws OfflineCaptureException {
		// Superclass initialization still runs, but its return value is replaced by a fixed
		// identifier.
		super.captureInitializeImpl(filename, props);
		return "MySQL4Offline";
	}
	
    protected int getIndexDetailsSize() {
        if ( m_minorVersion < 1 ) {
            return super.getIndexDetailsSize();
        }
        else {
            // Minor version 1 and later use 12 fields per index detail record.
            return 12;
        }
        
    }

	@Override
    public String[] getScriptFiles(int osType) throws OfflineCaptureException {
        // Entries 0 and 6 of the superclass array are overwritten in place, so the array must hold
        // at least seven entries; the other entries stay as the superclass set them.
        String[] scripts = super.getScriptFiles(osType);
        // 2 selects the shell script master, anything else the batch file
        if (osType == 2) {
            scripts[0] = "/oracle/dbtools/migration/workbench/mysql4/master_4.sh";
        }
        else {
            scripts[0] = "/oracle/dbtools/migration/workbench/mysql4/master_4.bat";
        }
        scripts[6] = "/oracle/dbtools/migration/workbench/mysql4/mysql4.ocp";
        return scripts;
    }


	@Override
	public String getModelName() throws CaptureException {
		return "MySQL4";
	}

}
