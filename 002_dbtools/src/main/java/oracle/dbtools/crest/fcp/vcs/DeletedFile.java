/*
 * Records a file deleted under version control, with its URL and revision, and lazily builds an
 * SVN status for it against the current design.
 */
package oracle.dbtools.crest.fcp.vcs;

import java.io.File;

import oracle.dbtools.crest.fcp.vcs.svn.SVNStorableObjectStatus;
import oracle.dbtools.crest.swingui.ApplicationView;

public class DeletedFile {
	private File localFile;
	private String url;
	private Long revision;
	private StorableObjectStatus storableObjectStatus;

	public DeletedFile(File localFile, String url, Long revision) {
		this.localFile = localFile;
		this.url = url;
		this.revision = revision;
	}

	public File getLocalFile() {
		return localFile;
	}

	public String getUrl() {
		return url;
	}

	public Long getRevision() {
		return revision;
	}

	/**
	 * Built once and cached, so later calls return the same object even if the current design
	 * changes. The repository URL is set empty and the path URL is set to this file's URL.
	 */
	public StorableObjectStatus getStorableObjectStatus() {
		if (storableObjectStatus == null) {
			storableObjectStatus = new SVNStorableObjectStatus(
					ApplicationView.getInstance().getCurrentDesign(), localFile, null, null, revision);
			storableObjectStatus.setRepositoryUrl("");
			storableObjectStatus.setPathUrl(url);
		}
		return storableObjectStatus;
	}
	
	/**
	 * Equality uses the local file and the URL only; the revision is ignored.
	 */
	public boolean equals(Object rhs) {
		return rhs != null && rhs instanceof DeletedFile && ((DeletedFile)rhs).getLocalFile().equals(localFile) && ((DeletedFile)rhs).getUrl().equals(url);
	}
}
