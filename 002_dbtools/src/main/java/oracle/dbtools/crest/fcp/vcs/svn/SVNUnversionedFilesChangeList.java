/*
 * Change list for files that Subversion does not version. It reuses the outgoing-changes list but
 * swaps in a status task that accepts every entry (acceptAll true), shows a table panel, and
 * offers only a Delete action in both popup and toolbar. Delete removes the selected files and
 * directories from disk, recursively, then refreshes the list once. One lazily created
 * DeleteAction is shared by popup and toolbar, and its enabled state follows the panel's
 * selection.
 */
package oracle.dbtools.crest.fcp.vcs.svn;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.TimerTask;

import javax.swing.JMenuItem;

import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.ChangeListTablePanel;
import oracle.dbtools.crest.fcp.vcs.DataModelerChangesTimerTask;
import oracle.dbtools.crest.fcp.vcs.IChangeListPanel;
import oracle.dbtools.crest.fcp.vcs.UpdateableAction;
import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.jdeveloper.vcs.changelist.ChangeListWindow;
import oracle.jdeveloper.vcs.spi.VCSThreadPool;

public class SVNUnversionedFilesChangeList extends SVNOutgoingChangesChangeList {

    private DeleteAction deleteAction;

    public SVNUnversionedFilesChangeList() {
        super(Messages.getString("SVNUnversionedFilesChangeList.UnversionedFiles"));
    }

    protected TimerTask createStatusTask(VCSThreadPool threadPool) {
        timerTask = new DataModelerChangesTimerTask(this) {
            
            @Override
            protected VCSClientHelper getVCSClientHelper() {
                return SVNClientHelper.getInstance();
            }
            @Override
            protected boolean checkRemoteStatus(){
                return false;
            }

            @Override
            protected boolean acceptAll() {
                return true;
            }

        };
        return timerTask;
    }

    /**
     * Created on first use, so popup and toolbar hold the same instance; the panel must already
     * exist then, because the constructor calls update, which reads the panel's selection.
     */
    private DeleteAction getDeleteAction() {
        if (deleteAction == null)
            deleteAction = new DeleteAction();
        return deleteAction;
    }
    
    /**
     * Creates the table panel
     * @return the new panel
     */
    @Override
    protected IChangeListPanel createChangeListPanel() {
        // Stored in panel so DeleteAction can read the selection from it.
        panel = new ChangeListTablePanel();
        return panel;
    }

    @Override
    protected void addActions() {
        // Replaces the inherited commit and revert items with Delete alone.
        popupMenu.add(new JMenuItem(getDeleteAction()));
    }

    @Override
    protected IdeAction addCompareActions() {
        // Returning null adds no Compare With submenu.
        return null;
    }

    /**
     * Left empty so no additional actions are added to this list.
     */
    @Override
    protected void addAdditionalActions() {
    }

    @Override
    protected void addToolbarActions(ChangeListWindow wnd, Toolbar toolbar) {
        // super is not called, so the toolbar has only the scope combo box and Delete, without
        // commit or revert.
        addScopeComboBox(toolbar);

        toolbar.add(getDeleteAction());
    }

    /**
     * Delete selected unversioned files
     */
    private class DeleteAction extends UpdateableAction {

        private DeleteAction() {
            super(Messages.getString("SVNUnversionedFilesChangeList.Delete"));
            putValue(SMALL_ICON, GUIConfiguration.getInstance().getIcon("DELETE_ICON"));
            update();
        }

        @Override
        public void update() {
            setEnabled(panel.hasSelection());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Deletes each selected path, then refreshes once so removed entries drop out of the
            // list.
            for (File f : panel.getSelectedFilePaths(null, true, true)) {
                delete(f);
            }
            SVNUnversionedFilesChangeList.this.refresh();
        }

        /**
         * Depth-first: children go before their directory because File.delete fails on a non-empty
         * directory. For a/b/c.txt it deletes c.txt, then b, then a. Results are ignored, so a
         * failed delete leaves the file and the loop goes on; if listFiles returns null only f
         * itself is tried.
         */
        private void delete(File f) {
            if (f.isDirectory()) {
                File[] children = f.listFiles();
                if (children != null) {
                    for(File file : children) {
                        if(file.isDirectory()) {
                            delete(file);
                        } else {
                            file.delete();
                        }
                    }
                }
            }
            f.delete();
        }
    }
}
