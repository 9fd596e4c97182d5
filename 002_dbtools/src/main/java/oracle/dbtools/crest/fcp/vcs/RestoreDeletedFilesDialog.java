/*
 * Shows the design's recorded deleted files in a table and lets the user choose, for each file,
 * whether to restore it from the repository or drop it from the record. The table reads the list
 * live from the current design's settings and stores choices in deletedFilesActions.
 * processDeletedFiles clears that map and shows the dialog. On confirmation it applies each
 * choice, refreshes restored tree nodes in a single call, and saves the settings only if the list
 * changed.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableCellRenderer;

import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;

public class RestoreDeletedFilesDialog extends ChooseActionDialog {
    
    private static final String ACTION_RESTORE = Messages.getString("RestoreDeletedFilesDialog.ActionRestore"); //$NON-NLS-1$
    private static final String ACTION_REMOVE = Messages.getString("RestoreDeletedFilesDialog.ActionRemove"); //$NON-NLS-1$
    
    private static final String[] ACTIONS = {
        ACTION_RESTORE,
        ACTION_REMOVE
    };
    
    private static final RestoreDeletedFilesDialog INSTANCE = new RestoreDeletedFilesDialog();
    private static final Logger LOGGER = new Logger(RestoreDeletedFilesDialog.class);

    /**
     * Only files whose action cell was read or written get an entry, and processDeletedFiles
     * handles only those files.
     */
    private Map<DeletedFile, String> deletedFilesActions = new HashMap<DeletedFile, String>();
    
    public static RestoreDeletedFilesDialog getInstance() {
        return INSTANCE;
    }
    
    /**
     * Looked up on every call, so the rows always follow the current design.
     */
    private List<DeletedFile> getDeletedFiles() {
       return ApplicationView.getInstance().getCurrentDesign().getDLSettings().getDeletedFiles();
    }
    
    @Override
    protected String getTitle() {
        return Messages.getString("RestoreDeletedFilesDialog.RestoreDeletedFiles"); //$NON-NLS-1$
    }

    @Override
    protected String[] getActions() {
        return ACTIONS;
    }
    
    @Override
    protected ActionListener getActionsActionListener() {
        // Returns no listener, so choices take effect only in processDeletedFiles.
        return null;
    }
    
    @Override
    protected ActionsTableModel getActionsTableModel() {
        return new ActionsTableModel() {
            @Override
            public int getRowCount() {
                return getDeletedFiles().size();
            }
            
            @Override
            public Object getValueAt(int row, int column) {
                if (column == 0) {
                    return getDeletedFiles().get(row).getLocalFile();
                }
                if (column == 1) {
                    String value = deletedFilesActions.get(getDeletedFiles().get(row));
                    // An unset row defaults to restore. The default is written into the map, so
                    // the file is restored on confirm even if the user never changes the cell.
                    if (value == null) {
                        setValueAt(ACTION_RESTORE, row, column);
                        value = ACTION_RESTORE;
                    }
                    return value;
                }
                return super.getValueAt(row, column);
            }
            
            @Override
            public void setValueAt(Object aValue, int row, int column) {
                if (column == 1) {
                    DeletedFile key = getDeletedFiles().get(row);
                    deletedFilesActions.put(key, (String) aValue);
                } else {
                    super.setValueAt(aValue, row, column);
                }
            }
        };
    }
    
    @Override
    protected String getActionsTableModelFirstColumnName() {
        return Messages.getString("RestoreDeletedFilesDialog.DeletedFile"); //$NON-NLS-1$
    }
    
    @Override
    protected DefaultTableCellRenderer getActionsCellRenderer() {
        return null;
    }
    
    public void processDeletedFiles() {
        deletedFilesActions.clear();
        // Cancelling leaves the design's deleted-file list and settings untouched.
        if (!showDialog()) {
            return;
        }
        List<VersioningTreeNode> nodesForRefresh = new ArrayList<VersioningTreeNode>();
        boolean modified = false;
        // Removal happens on the design's list, not on the map being iterated, so the loop stays
        // valid.
        for (DeletedFile deletedFile : deletedFilesActions.keySet()) {
            String value = deletedFilesActions.get(deletedFile);
            if (ACTION_REMOVE.equals(value)) {
                getDeletedFiles().remove(deletedFile);
                modified = true;
            } else if (ACTION_RESTORE.equals(value)) {
                StorableObjectStatus storableObjectStatus = deletedFile.getStorableObjectStatus();
                // Copies the file from its repository URL at the recorded revision back to its
                // local path. A new tree node for it is then queued for the single refresh below.
                VCS_CLIENT_HELPER.doCopy(storableObjectStatus.getURL(), storableObjectStatus.getFilePath(), storableObjectStatus.getRevision());
                nodesForRefresh.add(new VersioningTreeNode(storableObjectStatus));
                getDeletedFiles().remove(deletedFile);
                modified = true;
            }
        }
        if (!nodesForRefresh.isEmpty()) {
            VersioningTreeNode.refresh(nodesForRefresh, false, true);
        }
        if (modified) {
            ApplicationView.getInstance().getCurrentDesign().saveDesignLevelSettings();
        }
    }

}
