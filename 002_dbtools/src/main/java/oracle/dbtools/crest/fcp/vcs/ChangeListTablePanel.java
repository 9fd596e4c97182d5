/*
 * Shows in a table only the statuses that are added and have no revision, and keeps that filtered
 * list for later refreshes. update(List) filters the list, wraps each file path in a displayable
 * row and installs a new model. The no-argument update runs the same filter again on the list kept
 * from the last call. The selection methods read the JTable taken from the base panel's internal
 * component and map selected rows back to files.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;

import oracle.ide.model.Displayable;
import oracle.jdeveloper.vcs.vop.VersionOperationTablePanel;
import oracle.jdevimpl.vcs.vop.ClientVersionOperationModel;

public class ChangeListTablePanel extends VersionOperationTablePanel implements
		IChangeListPanel {

	protected JTable table;

	protected List<StorableObjectStatus> statuses;

	public ChangeListTablePanel() {
		super();
		// The cast requires the base panel's internal component to be a JTable; every selection
		// method below reads this field.
		table = (JTable)getInternalComponent();
	}

	public List<StorableObjectStatus> update() {
		List<StorableObjectStatus> newList;
		if(statuses != null) {
			newList = update(statuses);
		} else {
			// Nothing has been kept yet, so an empty immutable list is returned and the model is
			// left as it is.
			newList = Collections.emptyList();
		}
		return newList;
	}

	public List<StorableObjectStatus> update(List<StorableObjectStatus> statuses) {
		List<StorableObjectStatus> newStatuses = null;
		ClientVersionOperationModel model = new ClientVersionOperationModel();
		if(statuses != null){
			newStatuses = new ArrayList<StorableObjectStatus>();
			List<FilePathDisplayable> displayables = new ArrayList<FilePathDisplayable>(statuses.size());
			for(StorableObjectStatus status : statuses) {
				// A status is kept only when both tests pass; for example, an added file that
				// already has revision 12 is dropped.
				if(status.isAdded() && status.getRevision() == null) {
					newStatuses.add(status);
					displayables.add(new FilePathDisplayable(status.getFilePath()));
				}
			}
			this.statuses = newStatuses;
			model.add(displayables);
		}
		// The model is installed even for a null argument, so a null list clears the table and
		// returns null while the kept statuses stay unchanged.
		installModel(model);
		return newStatuses;
	}

	public List<StorableObjectStatus> getStatuses() {
		return statuses;
	}

	public List<File> getSelectedFilePaths(
			List<VersioningTreeNode> fileNodesForUpdateStatuses,
			boolean updateChildren, boolean updateDirectories) {
		List<File> selectedFiles = new ArrayList<File>(table.getSelectedRowCount());
		for(int index : table.getSelectedRows()) {
			// Column 0 holds the FilePathDisplayable added in update; the two parameters are not
			// used here.
			FilePathDisplayable dis = (FilePathDisplayable)table.getValueAt(index, 0);
			selectedFiles.add(dis.getFilePath());
		}

		return selectedFiles;
	}

	public VersioningTreeNode getSelectedNode() {
		return null;
	}

	public boolean hasSelection() {
		return table.getSelectedRowCount() > 0;
	}

	public boolean hasSingleSelection() {
		return table.getSelectedRowCount() == 1;
	}

	public Component getUnderlyingComponent() {
		return getInternalComponent();
	}

	private class FilePathDisplayable implements Displayable {

		private File filePath;

		private FilePathDisplayable(File filePath) {
			this.filePath = filePath;
		}

		public File getFilePath() {
			return filePath;
		}

		public String getShortLabel() {
			return filePath.getPath();
		}

		public String getLongLabel() {
			return getShortLabel();
		}

		public Icon getIcon() {
			return null;
		}

		public String getToolTipText() {
			return getShortLabel();
		}
	}

}
