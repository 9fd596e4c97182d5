/*
 * Polls the version-control statuses of the design selected in the shared scope combo box and
 * pushes them into a change list. A run does nothing unless the window is visible or
 * refreshWhenNotVisible is set. It skips the poll while the list is busy, marks files that appear
 * both here and in the dependant list as conflicts, then refreshes the dependant lists whose
 * auto-refresh flags are set.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.io.File;
import java.util.List;
import java.util.TimerTask;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.util.string.StringUtilities;

public abstract class DataModelerChangesTimerTask extends TimerTask {
	protected DataModelerChangeList changeList;
	
	public DataModelerChangesTimerTask(DataModelerChangeList changeList) {
		this.changeList = changeList;
	}
	
	public void run() {
		if (changeList.getWindow().isVisible() || changeList.isRefreshWhenNotVisible()) {
			if (!changeList.isBusy()) {
				List<StorableObjectStatus> statuses = null;
				// The busy flag is reset in finally, so a failing query does not leave the list
				// busy; updateUI runs outside that guard.
				changeList.setBusy(true);
				try {
					statuses = findChanges(changeList.isVersionedOnly());
				} finally {
					changeList.setBusy(false);
				}
				updateUI(statuses);
			}
			// Dependant lists are still refreshed when this run skipped its poll because the list
			// was busy.
			if (changeList.isAutoRefreshDependantChangeList() && changeList.getDependantChangeList() != null)
				changeList.getDependantChangeList().refresh();
			if (changeList.isAutoRefreshSecondDependantChangeList() && changeList.getSecondDependantChangeList() != null)
				changeList.getSecondDependantChangeList().refresh();
		}
	}
	
	public void updateUI(List<StorableObjectStatus> statuses) {
		DataModelerChangeList dependantChangeList = changeList.getDependantChangeList();
		if (dependantChangeList != null) {
			IChangeListPanel panel = dependantChangeList.getPanel();
			if (markConflictedStatuses(statuses, panel.getStatuses()))
				panel.update();
		}
		changeList.updateUI(statuses);
	}

	/**
	 * For example, if a.dmd is in both lists, both statuses get text status "C" and the method
	 * returns true, so the caller redraws the dependant panel. A null or empty list on either side
	 * returns false.
	 */
	protected boolean markConflictedStatuses(List<StorableObjectStatus> statuses, List<StorableObjectStatus> dependantStatuses) {
		boolean conflictsFound = false;
		if (statuses != null && dependantStatuses != null && !statuses.isEmpty() && !dependantStatuses.isEmpty()) {
			for (StorableObjectStatus status : statuses) {
				StorableObjectStatus dependantStatus = findStatusForFile(status.getFilePath(), dependantStatuses);
				if (dependantStatus != null) {
					status.setTextStatus("C");
					dependantStatus.setTextStatus("C");
					conflictsFound = true;
				}
			}
		}
		return conflictsFound;
	}
	
	/**
	 * Matches with File.equals, which compares the abstract paths, so the same file spelled
	 * differently will not match.
	 */
	protected StorableObjectStatus findStatusForFile(File filePath, List<StorableObjectStatus> statuses) {
		for (StorableObjectStatus status : statuses) {
			if (status.getFilePath().equals(filePath))
				return status;
		}
		return null;
	}

	/**
	 * Returns null when no design is selected, the design is new or its path is empty, and
	 * updateUI then passes null on to the panel.
	 */
	protected List<StorableObjectStatus> findChanges(boolean versionedOnly) {
		Design selectedDesign = DataModelerChangeList.getSelectedDesign();
		if (selectedDesign != null && !selectedDesign.isNewDesign() && StringUtilities.isNotEmpty(selectedDesign.getDesignPath())) {
			return getVCSClientHelper().getStatuses(selectedDesign, checkRemoteStatus(), acceptAll(), versionedOnly);
		}
		return null;
	}

	protected abstract boolean checkRemoteStatus();

	protected abstract VCSClientHelper getVCSClientHelper();

	protected boolean acceptAll() {
		return false;
	}
}
