/*
 * Provides the change list of incoming changes. It takes remote statuses from an SVN remote status
 * cache and reports text or property modifications, additions and deletions. It registers the
 * update and compare commands with the SVN command controller and places them in the popup menu
 * and toolbar. Refresh runs through a timer task that uses the SVN client helper with remote
 * status checking on. The task is kept in a field so clear can reach it.
 */
package oracle.dbtools.crest.fcp.vcs.svn;

import java.util.TimerTask;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangeList;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangesTimerTask;
import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNCommandController;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNUpdateAllCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNUpdateCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNUpdateWorkingCopyCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNCompareCurrentCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNTextCompareCurrentCommand;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.ActionMenuToolButton;
import oracle.ide.controls.Toolbar;
import oracle.jdeveloper.vcs.changelist.ChangeListStatus;
import oracle.jdeveloper.vcs.changelist.ChangeListWindow;
import oracle.jdeveloper.vcs.spi.VCSThreadPool;
import oracle.jdevimpl.vcs.svn.changelist.SVNRemoteStatus;
import oracle.jdevimpl.vcs.svn.changelist.SVNRemoteStatusCache;

public class SVNIncomingChangesChangeList extends DataModelerChangeList {
	
	/**
	 * Null until createStatusTask runs, and replaced on each later call.
	 */
	DataModelerChangesTimerTask timerTask;

	public SVNIncomingChangesChangeList() {
		super(Messages.getString("SVNIncomingChangesChangeList.IncomingChanges")); //$NON-NLS-1$
		// Sets a process-wide system property each time an instance is constructed.
		System.setProperty("ide.vcs.noapplications", "true");
		// A remote status cache, so the statuses shown come from the repository side.
		setStatusCache(new SVNRemoteStatusCache());
	}

	protected void addActions() {
		Menubar menuBar = Ide.getMenubar();
		JMenuItem someMenuItem = null;
		IdeAction updateWCAction = SVNUpdateCommand.getAction();
		// A missing action is skipped, and its menu item is left out.
		if (updateWCAction != null) {
			someMenuItem = menuBar.createMenuItem(updateWCAction);
			popupMenu.add(someMenuItem);
		}

		IdeAction updateWCAllAction = SVNUpdateAllCommand.getAction();
		if (updateWCAllAction != null) {
			// Binds the action to a new command instance; each call of addActions registers again.
			SVNCommandController.getInstance().register(updateWCAllAction, new SVNUpdateAllCommand());			
			someMenuItem = Ide.getMenubar().createMenuItem(updateWCAllAction);
			popupMenu.add(someMenuItem);
		}
	}
	
	protected IdeAction addCompareActions() {
		IdeAction result = IdeAction.get(Ide.findOrCreateCmdID("oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNCompareCurrentCommand"));
		JMenu compareMenu = null;
		String name = null;
		if (result != null) {
			result.setCommand("oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNCompareCurrentCommand");
			name = Messages.getString("DataModelingAddin.CompareCurrent"); //$NON-NLS-1$
			result.setName(name);
			SVNCommandController.getInstance().register(result, new SVNCompareCurrentCommand());
			// The "compare with" submenu is created at most once. The text-compare action reuses
			// it and creates it only if the compare-current action was missing.
			compareMenu = createCompareWithMenu(popupMenu);
			compareMenu.add(Ide.getMenubar().createMenuItem(result));
		}
		IdeAction textCompareAction = IdeAction.get(Ide.findOrCreateCmdID("oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNTextCompareCurrentCommand"));
		if(textCompareAction != null) {
			textCompareAction.setCommand("oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNTextCompareCurrentCommand");
			name = Messages.getString("DataModelingAddin.TextCompareCurrent"); //$NON-NLS-1$
			textCompareAction.setName(name);
			SVNCommandController.getInstance().register(textCompareAction, new SVNTextCompareCurrentCommand());
			if(compareMenu == null) {
				compareMenu = createCompareWithMenu(popupMenu);
			}
			compareMenu.add(Ide.getMenubar().createMenuItem(textCompareAction));
		}
		// Returns the compare-current action, or null if it was not found, even when the
		// text-compare item was added.
		return result;
	}

	protected TimerTask createStatusTask(VCSThreadPool pool) {
		timerTask = new DataModelerChangesTimerTask(this) {
			@Override
			protected VCSClientHelper getVCSClientHelper() {
				return SVNClientHelper.getInstance();
			}
			// Returning true makes the shared task also check remote status.
			protected boolean checkRemoteStatus() {
				return true;
			}
		};
		return timerTask;
	}

	public void clear() {
		// Does nothing before createStatusTask has run.
		if (timerTask!=null) {
			timerTask.updateUI(null);
		}
	}
	@Override
	protected ChangeListStatus[] getChangeListStatuses() {
		// These five remote states are the statuses this list reports.
		return new ChangeListStatus[]{
				SVNRemoteStatus.TEXT_MODIFIED, 
				SVNRemoteStatus.PROP_MODIFIED,
				SVNRemoteStatus.TEXT_PROP_MODIFIED,			
				SVNRemoteStatus.ADDED, 
				SVNRemoteStatus.DELETED
				};
	}

	protected void addToolbarActions(ChangeListWindow changeListWindow, Toolbar toolbar) {
		IdeAction updateWCAllAction = SVNUpdateAllCommand.getAction();
		super.addToolbarActions(changeListWindow, toolbar);
		// The button appears only when the update-all action exists; its default action updates
		// the working copy, and its dropdown offers both actions.
		if (updateWCAllAction != null) {
			IdeAction updateWCAction = SVNUpdateWorkingCopyCommand.getAction();
			ActionMenuToolButton actionMenu = new ActionMenuToolButton(updateWCAction);
			actionMenu.setMenuActions(new Action[] { updateWCAction, updateWCAllAction });
			toolbar.add(actionMenu);
		}
	}

}
