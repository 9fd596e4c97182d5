/*
 * Builds the Subversion "outgoing changes" change list. The constructor installs a remote status
 * cache; addActions and addCompareActions fill the popup menu with commit, revert and compare
 * items, and addToolbarActions fills the toolbar. Each compare or revert-all action is looked up
 * or created by command id, named, and registered with SVNCommandController so the controller can
 * dispatch it to a new command object. The status task polls working-copy status only, through the
 * SVN client helper, and is kept in timerTask so clear can empty its view.
 */
package oracle.dbtools.crest.fcp.vcs.svn;

import java.util.TimerTask;

import javax.swing.JMenu;

import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangeList;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangesTimerTask;
import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNCommandController;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNCommitCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNRevertAllCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNRevertCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.SVNRevertWorkingCopyCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNCompareLastLocalCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNCompareLatestCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNTextCompareLastLocalCommand;
import oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNTextCompareLatestCommand;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.Toolbar;
import oracle.jdeveloper.vcs.changelist.ChangeListStatus;
import oracle.jdeveloper.vcs.changelist.ChangeListWindow;
import oracle.jdeveloper.vcs.spi.VCSThreadPool;
import oracle.jdevimpl.vcs.svn.changelist.SVNRemoteStatusCache;

public class SVNOutgoingChangesChangeList extends DataModelerChangeList {
    /**
     * Null until createStatusTask runs, and the subclass assigns it too; clear does nothing while
     * it is null.
     */
    DataModelerChangesTimerTask timerTask = null;
    public SVNOutgoingChangesChangeList() {
        this(Messages.getString("SVNOutgoingChangesChangeList.OutgoingChanges"));
    }

    public SVNOutgoingChangesChangeList(String name) {
        super(name);
        // Sets a JVM-wide system property, so it affects every reader of that property in the
        // process, not only this list.
        System.setProperty("ide.vcs.noapplications", "true");
        setStatusCache(new SVNRemoteStatusCache());
    }

    protected void addActions() {
        Menubar menubar = Ide.getMenubar();
        // Commit
        IdeAction a1 = SVNCommitCommand.getAction();
        // Commit and revert come ready-made from their command classes; a null action means the
        // item is simply left out of the popup.
        if (a1 != null)
            popupMenu.add(menubar.createMenuItem(a1));
        // Revert
        IdeAction a2 = SVNRevertCommand.getAction();
        if (a2 != null)
            popupMenu.add(menubar.createMenuItem(a2));
        // Revert All
        IdeAction a14 =
            IdeAction.get(Ide.findOrCreateCmdID("oracle.dbtools.crest.fcp.vcs.svn.commands.SVNRevertAllCommand"));
        // findOrCreateCmdID creates the id if it is not yet known, so this branch normally runs;
        // every call registers a fresh SVNRevertAllCommand for the action.
        if (a14 != null) {
            a14.setCommand("oracle.dbtools.crest.fcp.vcs.svn.commands.SVNRevertAllCommand");
            a14.setName(Messages.getString("DataModelingAddin.RevertAll"));
            SVNCommandController.getInstance().register(a14, new SVNRevertAllCommand());
            popupMenu.add(Ide.getMenubar().createMenuItem(a14));
        }
        
    }

    protected IdeAction addCompareActions() {
        // The Compare With submenu is created lazily by the first action that exists, so if none
        // of the four actions exists no empty submenu is added.
        JMenu m = null;
        Menubar menubar = Ide.getMenubar();
        IdeAction a = IdeAction.get(Ide.findOrCreateCmdID("oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNCompareLastLocalCommand"));
        if (a != null) {
            a.setCommand("oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNCompareLastLocalCommand");
            a.setName(Messages.getString("DataModelingAddin.CompareLastLocal"));
            SVNCommandController.getInstance().register(a, new SVNCompareLastLocalCommand());
            m = createCompareWithMenu(popupMenu);
            m.add(menubar.createMenuItem(a));
        }

        IdeAction ast = IdeAction.get(Ide.findOrCreateCmdID("oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNTextCompareLastLocalCommand"));
        if (ast != null) {
            ast.setCommand("oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNTextCompareLastLocalCommand");
            ast.setName(Messages.getString("DataModelingAddin.TextCompareLastLocal"));
            SVNCommandController.getInstance().register(ast, new SVNTextCompareLastLocalCommand());
            if (m == null)
                m = createCompareWithMenu(popupMenu);
            m.add(menubar.createMenuItem(ast));
        }

        // Unlike the others, this uses find on an already defined id, so the item appears only if
        // that action exists; only its name and handler are replaced, not its command.
        IdeAction latest = IdeAction.find("oracle.jdeveloper.subversion.compare-latest");
        if (latest != null) {
            latest.setName(Messages.getString("DataModelingAddin.CompareLatestRepository"));
            SVNCommandController.getInstance().register(latest, new SVNCompareLatestCommand());
            if (m == null)
                m = createCompareWithMenu(popupMenu);
            m.add(menubar.createMenuItem(latest));
        }
        // Reuses the ast variable for the fourth action, after the text compare with last local
        // has already been added.
        ast = IdeAction.get(Ide.findOrCreateCmdID("oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNTextCompareLatestCommand"));
        if (ast != null) {
            ast.setCommand("oracle.dbtools.crest.fcp.vcs.svn.commands.compare.SVNTextCompareLatestCommand");
            ast.setName(Messages.getString("DataModelingAddin.TextCompareLatestRepository"));
            SVNCommandController.getInstance().register(ast, new SVNTextCompareLatestCommand());
            if (m == null)
                m = createCompareWithMenu(popupMenu);
            m.add(menubar.createMenuItem(ast));
        }
        // Returns only the compare-last-local action, so the result is null when that one is
        // missing even if later compare items were added.
        return a;
    }

    public void clear() {
        if(timerTask != null){
            // Passing null to updateUI empties the task's view of changes.
            timerTask.updateUI(null);
        }
    }

    protected TimerTask createStatusTask(VCSThreadPool threadPool) {
        // Anonymous task bound to the SVN client helper; checkRemoteStatus returning false keeps
        // polling to local working-copy status.
        timerTask = new DataModelerChangesTimerTask(this) {
            
            @Override
            protected VCSClientHelper getVCSClientHelper() {
                return SVNClientHelper.getInstance();
            }
            @Override
            protected boolean checkRemoteStatus(){
                return false;
            }
            

        };
        return timerTask;
    }

    protected ChangeListStatus[] getChangeListStatuses() {
        // An empty array offers no status filters for this list.
        return new ChangeListStatus[] { };
    }

    @Override
    protected void addToolbarActions(ChangeListWindow wnd, Toolbar toolbar) {
        IdeAction a = SVNCommitCommand.getAction();
        // Base toolbar items come first, then commit, a separator and revert working copy; commit
        // is skipped when null, but the revert working copy action is added without a null check.
        super.addToolbarActions(wnd, toolbar);

        if (a != null)
            toolbar.add((ToggleAction)a);

        toolbar.addSeparator();
        // Revert Working Copy
        ToggleAction  ta = (ToggleAction) SVNRevertWorkingCopyCommand.getAction();
        toolbar.add(ta);
        
    }

}
