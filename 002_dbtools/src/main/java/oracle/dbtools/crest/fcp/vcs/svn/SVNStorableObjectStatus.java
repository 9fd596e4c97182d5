/*
 * Holds one file's Subversion status within a design as short text codes. The ISVNStatus
 * constructor picks working-copy or repository kinds according to remoteStatus, maps each to a
 * code with extractStatus, then hands the file and, in most cases, its URL to parse. The
 * five-argument constructor takes codes and a revision already known. getRevision prefers that
 * explicit revision and otherwise reads it from the stored ISVNStatus.
 */
package oracle.dbtools.crest.fcp.vcs.svn;

import java.io.File;

import oracle.dbtools.crest.fcp.vcs.StorableObjectStatus;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.design.Design;

import org.tigris.subversion.svnclientadapter.ISVNStatus;
import org.tigris.subversion.svnclientadapter.SVNRevision;
import org.tigris.subversion.svnclientadapter.SVNStatusKind;

/**
 * The status details of Model compared to SVN Repository
 */
public class SVNStorableObjectStatus extends StorableObjectStatus {

    private ISVNStatus svnStatus;
    private Long revision;

    public SVNStorableObjectStatus(StorableObject object) {
        super(object);
    }

    public SVNStorableObjectStatus(Design design, File filePath, String textStatus, String propertyStatus, Long revision) {
        this.design = design;
        this.filePath = filePath;
        this.textStatus = textStatus;
        this.propertyStatus = propertyStatus;
        this.revision = revision;
        // With no URL, parse works from the file path alone.
        this.parse(filePath, null);
    }

    public SVNStorableObjectStatus(Design design, ISVNStatus status, boolean remoteStatus) {
        this.design = design;
        this.svnStatus = status;
        this.remoteStatus = remoteStatus;
        this.filePath = status.getFile();
        extractStatuses(status, remoteStatus);
        // For a local status whose text code is "A" (added or unversioned, see extractStatus) no
        // URL is passed; remote statuses and every other local code pass status.getUrl().
        parse(filePath, (!remoteStatus && "A".equals(textStatus)) ? null : status.getUrl());
    }

    protected void extractStatuses(ISVNStatus status, boolean remoteStatus) {
        SVNStatusKind textKind;
        SVNStatusKind propertyKind;
        if (remoteStatus) {
            textKind = status.getRepositoryTextStatus();
            propertyKind = status.getRepositoryPropStatus();
        } else {
            textKind = status.getTextStatus();
            propertyKind = status.getPropStatus();
        }
        textStatus = extractStatus(textKind);
        propertyStatus = extractStatus(propertyKind);
    }

    /**
     * Unversioned and added both map to "A", so callers cannot tell them apart; NORMAL gives an
     * empty string, and any other kind, including null, gives "?".
     */
    protected String extractStatus(SVNStatusKind kind) {
        if (kind == SVNStatusKind.UNVERSIONED)
            return "A";
        if (kind == SVNStatusKind.MISSING)
            return "MI";
        if (kind == SVNStatusKind.ADDED)
            return "A";
        if (kind == SVNStatusKind.MODIFIED)
            return "M";
        if (kind == SVNStatusKind.DELETED)
            return "D";
        if (kind == SVNStatusKind.CONFLICTED)
            return "C";
        if (kind == SVNStatusKind.NORMAL)
            return "";
        return "?";
    }

    public Long getRevision() {
        // The explicit revision wins; for example a status built with revision 42 returns 42
        // without touching svnStatus. Otherwise the working-copy revision is used, or null when
        // ISVNStatus has none.
        if (revision != null) {
            return revision;
        } else {
            SVNRevision.Number nr = svnStatus.getRevision();
            return nr != null ? nr.getNumber() : null;
        }
    }

    /**
     * return the svn status for the working copy.
     */
    public ISVNStatus getSVNStatus() {
        return svnStatus;
    }
}
