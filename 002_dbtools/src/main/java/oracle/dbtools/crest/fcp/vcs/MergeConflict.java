/*
 * Holds a conflicted file with its base, local and repository labels and its SVN text and property
 * statuses. It lazily provides a status object and a tree node that wraps it for refreshing.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.io.File;

import oracle.dbtools.crest.fcp.vcs.svn.SVNStorableObjectStatus;
import oracle.dbtools.crest.swingui.ApplicationView;

public class MergeConflict {
	private File localFile;
	private String baseLabel;
	private String localLabel;
	private String repositoryLabel;
	private StorableObjectStatus storableObjectStatus;
	private VersioningTreeNode nodeForRefreshing;
	private String textStatus;
	private String propertyStatus;

	public MergeConflict(File localFile, String baseLabel, String localLabel, String repositoryLabel, String textStatus, String propertyStatus) {
		this.localFile = localFile;
		this.baseLabel = baseLabel;
		this.localLabel = localLabel;
		this.repositoryLabel = repositoryLabel;
		this.textStatus = textStatus;
		this.propertyStatus = propertyStatus;
	}

	public File getLocalFile() {
		return localFile;
	}

	public String getBaseLabel() {
		return baseLabel;
	}

	public String getLocalLabel() {
		return localLabel;
	}

	public String getRepositoryLabel() {
		return repositoryLabel;
	}

	/**
	 * Created once from the stored text and property statuses with a null revision, then cached.
	 */
	public StorableObjectStatus getStorableObjectStatus() {
		if (storableObjectStatus == null) {
			storableObjectStatus = new SVNStorableObjectStatus(ApplicationView.getInstance().getCurrentDesign(), localFile, textStatus, propertyStatus, null);
		}
		return storableObjectStatus;
	}

	/**
	 * Stays null until a status exists, that is, after getStorableObjectStatus or
	 * setNodeForRefreshing has run; the node is then built around that status and cached.
	 */
	public VersioningTreeNode getNodeForRefreshing() {
		if (nodeForRefreshing == null) {
			if (storableObjectStatus != null)
				nodeForRefreshing = new VersioningTreeNode(storableObjectStatus);
		}
		return nodeForRefreshing;
	}

	/**
	 * Replaces both the node and the status, keeping the two in step; a null node throws
	 * NullPointerException.
	 */
	public void setNodeForRefreshing(VersioningTreeNode nodeForRefreshing) {
		this.nodeForRefreshing = nodeForRefreshing;
		storableObjectStatus  = nodeForRefreshing.getStorableObjectStatus();
	}

	/**
	 * Two conflicts are equal when their local files are equal, whatever their labels or statuses.
	 */
	public boolean equals(Object rhs) {
		return rhs != null && rhs instanceof MergeConflict && ((MergeConflict)rhs).getLocalFile().equals(localFile);
	}
}
