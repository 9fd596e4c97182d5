/*
 * Defines the contract a change list uses with its status view: rebuild the view from statuses,
 * expose the current statuses and selection, and give the Swing component that listeners attach
 * to.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.awt.Component;
import java.io.File;
import java.util.List;

public interface IChangeListPanel {
	public List<StorableObjectStatus> update();

	public List<StorableObjectStatus> update(List<StorableObjectStatus> statuses);

	public List<StorableObjectStatus> getStatuses();

	public List<File> getSelectedFilePaths(List<VersioningTreeNode> excludedFilePaths, boolean addSubNode, boolean includeUnversioned);

	public VersioningTreeNode getSelectedNode();
	
	public boolean hasSelection();

	public boolean hasSingleSelection();

	public Component getUnderlyingComponent();
}
