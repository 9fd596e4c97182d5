/*
 * Supplies the base tool window for change lists, titled by whether Data Modeler runs standalone.
 * In Data Modeler it skips initialization while the IDE is starting, and postInitialization runs
 * it again later.
 */
package oracle.dbtools.crest.fcp.vcs;

import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.util.Extension;
import oracle.ide.Ide;
import oracle.jdeveloper.vcs.changelist.ChangeList;
import oracle.jdeveloper.vcs.changelist.ChangeListWindow;

public abstract class DataModelerChangeListWindow extends ChangeListWindow {
	public String getTitleName() {
		if (!Extension.isDataModeler())
			return Messages.getString("DataModelerChangeListWindow.PendingChangesExtension"); // Pending Changes Extension
		else
			return Messages.getString("DataModelerChangeListWindow.PendingChanges"); // Pending Changes
	}

	public DataModelerChangeListWindow(ChangeList[] changeLists, String applicationName) {
		super(changeLists, applicationName);
	}

	protected void initialize() {
		if (!Extension.isDataModeler() || !Ide.isStarting())
			super.initialize();
	}
	
	/**
	 * By the time this is called the IDE may no longer be starting, so the guarded
	 * super.initialize can run.
	 */
	public void postInitialization() {
		initialize();
	}
   
	public void refresh() {
	}
}
