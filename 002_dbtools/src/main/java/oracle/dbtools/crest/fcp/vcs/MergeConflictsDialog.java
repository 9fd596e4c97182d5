/*
 * Lets the user settle version-control merge conflicts recorded in a design's settings, with one
 * table row per conflict. processConflicts adds any new conflicts to the design's list, shows the
 * dialog modally, then applies each chosen bulk action. Keeping the local version marks the file
 * resolved; taking the remote version first replaces the local file with the repository copy.
 * Picking one of the two edit actions in the combo box instead opens a structured or text
 * comparison for the selected row at once, and saving there resolves that conflict immediately.
 * The conflictActions map links table edits to that final pass.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.metadata.XMLFromMapTransformer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.compare.xmlmeta.XMLMetadataComparator;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.Ide;

public class MergeConflictsDialog extends ChooseActionDialog {
    
    private static final String ACTION_EDIT_CONFLICT = Messages.getString("MergeConflictsDialog.ActionEditConflict"); //$NON-NLS-1$
    private static final String ACTION_EDIT_CONFLICT_AS_TEXT = Messages.getString("MergeConflictsDialog.ActionEditConflictAsText"); //$NON-NLS-1$
    private static final String ACTION_RESOLVE_LATER = Messages.getString("MergeConflictsDialog.ActionResolveLater"); //$NON-NLS-1$
    private static final String ACTION_USE_LOCAL_VERSION = Messages.getString("MergeConflictsDialog.ActionUseLocalVersion"); //$NON-NLS-1$
    private static final String ACTION_USE_REMOTE_VERSION = Messages.getString("MergeConflictsDialog.ActionUseRemoteVersion"); //$NON-NLS-1$
    
    private static final String[] ACTIONS = {
        ACTION_EDIT_CONFLICT,
        ACTION_EDIT_CONFLICT_AS_TEXT,
        ACTION_RESOLVE_LATER,
        ACTION_USE_LOCAL_VERSION,
        ACTION_USE_REMOTE_VERSION
    };
    
    /**
     * Single shared instance, so conflictActions and mergeConflicts outlive each showing;
     * processConflicts reassigns the list and clears the map before every display.
     */
    private static final MergeConflictsDialog INSTANCE = new MergeConflictsDialog();
    private static final Logger LOGGER = new Logger(MergeConflictsDialog.class);

    /**
     * Holds the action chosen for each conflict in the table's second column. A conflict with no
     * entry counts as resolve later, and edit-conflict is never stored here.
     */
    private Map<MergeConflict, String> conflictActions = new HashMap<MergeConflict, String>();
    /**
     * Holds the table rows in display order. processConflicts sets it from the design's conflict
     * list and resolveConflict removes from that same list, so row indices shift after each
     * resolution.
     */
    private List<MergeConflict> mergeConflicts;

    public static MergeConflictsDialog getInstance() {
        return INSTANCE;
    }
    
    @Override
    protected String getTitle() {
        return Messages.getString("MergeConflictsDialog.MergeConflicts"); //$NON-NLS-1$
    }
    
    /**
     * Asks only when the design already has recorded conflicts. A Yes opens the dialog without
     * adding conflicts and without forcing it to show.
     */
    public void checkForConflicts(Design currentDesign) {
        if (!currentDesign.getDLSettings().getMergeConflicts().isEmpty()) {
            int option = JOptionPane.showConfirmDialog(
                Ide.getMainWindow(),
                Messages.getString("MergeConflictsDialog.ConflictFoundMessage"), //$NON-NLS-1$
                Messages.getString("MergeConflictsDialog.ConflictFoundTitle"), //$NON-NLS-1$
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
            if (option == JOptionPane.YES_OPTION) {
                processConflicts(currentDesign, null, null, false);
            }
        }
    }

    @Override
    protected String[] getActions() {
        return ACTIONS;
    }
    
    @Override
    protected ActionListener getActionsActionListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    Object selectedItem = actionsComboBox.getSelectedItem();
                    // Only the two edit actions do work here. The other choices are just recorded
                    // by the table model and applied after the dialog closes.
                    if (ACTION_EDIT_CONFLICT.equals(selectedItem) || 
                        ACTION_EDIT_CONFLICT_AS_TEXT.equals(selectedItem)) {
                        // Uses the table's selected row, whose index maps straight into
                        // mergeConflicts, so a row must be selected.
                        MergeConflict mergeConflict = mergeConflicts.get(tbActions.getSelectedRow());
                        File file = mergeConflict.getLocalFile();
                        Design currentDesign = ApplicationView.getInstance().getCurrentDesign();
                        String repositoryLabel = mergeConflict.getRepositoryLabel();
                        // The repository copy sits beside the local file, at the local path with
                        // the repository label appended to it.
                        FileInputStream repositoryInputStream = new FileInputStream(new File(file + repositoryLabel));
                        String localSavedLabel = Messages.getString("VCSHistoryWindow.LocalSaved"); //$NON-NLS-1$
                        FileInputStream localSavedInputStream = new FileInputStream(file);
                        if (ACTION_EDIT_CONFLICT.equals(selectedItem)) {
                            XMLMetadataComparator comparator = new XMLMetadataComparator(currentDesign, null, repositoryInputStream, repositoryLabel, localSavedInputStream,
                                localSavedLabel, true);
                            // A null result means the comparison gave no merged result, and the
                            // conflict stays open.
                            Map xmlResult = comparator.showModal();
                            if (xmlResult != null) {
                                // Writes the merged metadata back over the local file in the
                                // design's compressed or plain format, and only then marks the
                                // conflict resolved.
                                XMLFromMapTransformer.transformMapToXMLFile(xmlResult, file.getPath(), currentDesign.isCompressedDesign());
                                resolveConflict(mergeConflict);
                            }
                        } else {
                            // The text dialog resolves the conflict only from afterSave, so
                            // closing it without saving leaves the row listed.
                            new VCSTextCompareDialog(Ide.getMainWindow(), file, repositoryInputStream, repositoryLabel, localSavedInputStream, localSavedLabel, true, false) {
                                @Override
                                public void afterSave() {
                                    super.afterSave();
                                    resolveConflict(mergeConflict);
                                }
                            }.setVisible(true);
                        }
                    }
                } catch (FileNotFoundException ex) {
                    // A missing local or repository file is only logged, and no comparison opens.
                    LOGGER.error(ex);
                }
            }
        };
    }
    
    /**
     * Shows the dialog for the current design even when it has no conflicts.
     */
    public List<MergeConflict> processConflicts() {
        return processConflicts(ApplicationView.getInstance().getCurrentDesign(), null, null, true);
    }
    
    /**
     * Returns the design's conflict list after any resolutions. Callers pass new conflicts
     * together with the tree nodes they came from, or null for both to work only on the conflicts
     * already recorded.
     */
    public List<MergeConflict> processConflicts(Design currentDesign, List<MergeConflict> mergeConflictsParam, List<VersioningTreeNode> parentNodes, boolean forceDisplay) {
        List<MergeConflict> mergeConflict = currentDesign.getDLSettings().getMergeConflicts();
        if (mergeConflictsParam != null) {
            for (MergeConflict conflict : mergeConflictsParam) {
                File conflictFile = conflict.getLocalFile();
                // Skips conflicts already recorded (by equals), so repeated calls add no duplicate
                // rows. Each new conflict is linked to the first parent node whose file path
                // equals its local file, so that resolving it can refresh that node.
                if (!mergeConflict.contains(conflict)) {
                    mergeConflict.add(conflict);
                    for (VersioningTreeNode node : parentNodes) {
                        if (node.getFilePath().equals(conflictFile)) {
                            conflict.setNodeForRefreshing(node);
                            break;
                        }
                    }
                }
            }
        }
        // With no conflicts and no forcing, nothing is shown and the settings are not saved.
        if (!mergeConflict.isEmpty() || forceDisplay) {
            mergeConflicts = mergeConflict;
            conflictActions.clear();
            // Clearing the old choices and repainting makes every row start at resolve later.
            tbActions.updateUI();
            // Choices are applied only when showDialog returns true. Rows left at resolve later or
            // at an edit action stay in the list.
            if (showDialog()) {
                for (MergeConflict mc : conflictActions.keySet()) {
                    String action = conflictActions.get(mc);
                    if (ACTION_USE_LOCAL_VERSION.equals(action)) {
                        resolveConflict(mc);
                    } else if (ACTION_USE_REMOTE_VERSION.equals(action)) {
                        // Replaces the local file with the copy named by the repository label
                        // before marking the conflict resolved.
                        VCSClientHelper.replace(mc.getLocalFile(), mc.getRepositoryLabel());
                        resolveConflict(mc);
                    }
                }
            }
            // Runs whether or not the dialog was confirmed, so conflicts added above are kept in
            // the settings.
            currentDesign.saveDesignLevelSettings();
        }
        return mergeConflict;
    }

    /**
     * Marks the file resolved in version control, drops its row and refreshes the linked tree node
     * if one was set. Both the bulk pass and the two edit dialogs use it.
     */
    private void resolveConflict(MergeConflict mc) {
        File file = mc.getLocalFile();
        VCS_CLIENT_HELPER.doResolved(file);
        mergeConflicts.remove(mc);
        tbActions.updateUI();
        VersioningTreeNode nodeForRefreshing = mc.getNodeForRefreshing();
        if (nodeForRefreshing != null) {
            List<VersioningTreeNode> nodesForRefresh = new ArrayList<VersioningTreeNode>(1);
            nodesForRefresh.add(nodeForRefreshing);
            VersioningTreeNode.refresh(nodesForRefresh, false, true);
        }
    }
    
    @Override
    protected ActionsTableModel getActionsTableModel() {
        return new ActionsTableModel() {
            @Override
            public int getRowCount() {
                // Before the first processConflicts call the list is null, so the table shows no
                // rows.
                return mergeConflicts == null ? 0 : mergeConflicts.size();
            }
            
            @Override
            public Object getValueAt(int row, int column) {
                if (column == 0) {
                    return mergeConflicts.get(row).getStorableObjectStatus();
                }
                if (column == 1) {
                    String value = conflictActions.get(mergeConflicts.get(row));
                    return value == null ? ACTION_RESOLVE_LATER : value;
                }
                return super.getValueAt(row, column);
            }
            
            @Override
            public void setValueAt(Object aValue, int row, int column) {
                // Edit-conflict is not stored as a row's choice because the action listener
                // handles it at once. Every other value, edit-as-text included, is kept.
                if (column == 1 && !ACTION_EDIT_CONFLICT.equals(aValue)) {
                    MergeConflict key = mergeConflicts.get(row);
                    conflictActions.put(key, (String) aValue);
                }
            }
        };
    }
    
    @Override
    protected String getActionsTableModelFirstColumnName() {
        return Messages.getString("MergeConflictsDialog.ChangedObject"); //$NON-NLS-1$
    }
    
    @Override
    protected DefaultTableCellRenderer getActionsCellRenderer() {
        return new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // Expects the StorableObjectStatus values that the model returns for column 0.
                StorableObjectStatus objectStatus = (StorableObjectStatus) value;
                setText(objectStatus.getStorableObjectName());
                setIcon(VCSClientHelper.getIcon(objectStatus.getObjectClass()));
                return this;
            }
        };
    }
    
}
