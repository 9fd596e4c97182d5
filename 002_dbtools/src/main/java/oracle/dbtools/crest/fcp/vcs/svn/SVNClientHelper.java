/*
 * Wraps one shared Subversion client adapter behind the version-control helper API. It turns
 * working-copy and repository requests (status, update, commit, lock, properties, log, merge,
 * copy) into adapter or SVNKit calls. Most repository calls are bracketed by beginOperation, which
 * resolves repository info and starts the operation logger, and by endOperation in a finally
 * block. Failures go through logException, and the method then returns null, false, an empty list
 * or nothing. Status lists for a design are filtered, given their "dm:properties" string through a
 * per-URL cache, registered in the static helper map and turned into sorted storable-object
 * statuses. Merges record conflicts as postponed MergeConflict entries; outside dry runs they also
 * feed a shared event handler, whose statuses later become the last merged and conflicted tree
 * nodes of the current design.
 */
package oracle.dbtools.crest.fcp.vcs.svn;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.tree.TreeNode;

import oracle.dbtools.crest.fcp.DisplayableLocatableNode;
import oracle.dbtools.crest.fcp.Messages;
import oracle.dbtools.crest.fcp.vcs.MergeConflict;
import oracle.dbtools.crest.fcp.vcs.RevisionRange;
import oracle.dbtools.crest.fcp.vcs.StorableObjectStatus;
import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.fcp.vcs.VersioningTreeNode;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.metadata.XMLTransformationManager;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.LogReport;
import oracle.dbtools.crest.util.FileUtils;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.ide.model.Displayable;
import oracle.jdeveloper.vcs.util.VCSComponents;
import oracle.jdeveloper.vcs.vop.DisplayProperty;
import oracle.jdeveloper.vcs.vop.DisplayableCellRenderer;
import oracle.jdeveloper.vcs.vop.MutableVersionOperationModel;
import oracle.jdeveloper.vcs.vop.VersionOperationModel;
import oracle.jdeveloper.vcs.vop.VersionOperationPanel;
import oracle.jdevimpl.vcs.svn.SVNExceptionHandler;
import oracle.jdevimpl.vcs.svn.SVNExceptionWrapper;
import oracle.jdevimpl.vcs.svn.SVNOperationLogger;
import oracle.jdevimpl.vcs.svn.SVNURLInfoCache;
import oracle.jdevimpl.vcs.svn.model.SVNAuthInfo;
import oracle.jdevimpl.vcs.svn.model.SVNRepositoryInfo;
import oracle.jdevimpl.vcs.svn.op.ui.SVNVersionOperationPanel;
import oracle.jdevimpl.vcs.svn.util.CheckboxProperty;
import oracle.jdevimpl.vcs.svn.util.SVNUtil;
import oracle.jdevimpl.vcs.vop.ClientDisplayProperty;

import org.tigris.subversion.javahl.ClientException;
import org.tigris.subversion.svnclientadapter.ISVNClientAdapter;
import org.tigris.subversion.svnclientadapter.ISVNInfo;
import org.tigris.subversion.svnclientadapter.ISVNLogMessage;
import org.tigris.subversion.svnclientadapter.ISVNMergeInfo;
import org.tigris.subversion.svnclientadapter.ISVNProperty;
import org.tigris.subversion.svnclientadapter.ISVNStatus;
import org.tigris.subversion.svnclientadapter.SVNClientException;
import org.tigris.subversion.svnclientadapter.SVNDiffSummary;
import org.tigris.subversion.svnclientadapter.SVNInfoUnversioned;
import org.tigris.subversion.svnclientadapter.SVNNodeKind;
import org.tigris.subversion.svnclientadapter.SVNRevision;
import org.tigris.subversion.svnclientadapter.SVNRevisionRange;
import org.tigris.subversion.svnclientadapter.SVNStatusKind;
import org.tigris.subversion.svnclientadapter.SVNUrl;
import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions;
import org.tmatesoft.svn.core.wc.ISVNConflictHandler;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNConflictChoice;
import org.tmatesoft.svn.core.wc.SVNConflictDescription;
import org.tmatesoft.svn.core.wc.SVNConflictResult;
import org.tmatesoft.svn.core.wc.SVNCopyClient;
import org.tmatesoft.svn.core.wc.SVNCopySource;
import org.tmatesoft.svn.core.wc.SVNDiffClient;
import org.tmatesoft.svn.core.wc.SVNDiffOptions;
import org.tmatesoft.svn.core.wc.SVNEvent;
import org.tmatesoft.svn.core.wc.SVNEventAction;
import org.tmatesoft.svn.core.wc.SVNMergeFileSet;
import org.tmatesoft.svn.core.wc.SVNStatusType;

public class SVNClientHelper extends
		VCSClientHelper<ISVNLogMessage, SVNRevision, ISVNStatus, SVNUrl, ISVNInfo, SVNDiffSummary, ISVNProperty> {

	/**
	 * Object helpers built from "dm:properties". Entries are keyed by propID, or by parentID + "_"
	 * + propID for relational proxy classes that have a parent. The map is filled by
	 * convertToStorableObjectStatuses and, being static, is shared by every caller.
	 */
	public static final Map<String, SVNObjectHelper> svnOHMap = new HashMap<String, SVNObjectHelper>();

	private static final Logger LOGGER = new Logger(SVNClientHelper.class);

	/**
	 * Holds no state, so one instance serves every sort.
	 */
	private static final PathComparator PATH_COMPARATOR = new PathComparator();

	/**
	 * Instance of the SVN client helper.
	 */
	protected static final SVNClientHelper instance = new SVNClientHelper();

	/**
	 * SVN client to be used for all SVN request.
	 */
	protected ISVNClientAdapter client;

	/**
	 * SVN exception handler.
	 */
	protected SVNExceptionHandler svnExceptionHandler;
	
	/**
	 * SVN operation logger.
	 */
	protected SVNOperationLogger svnOperationLogger;

	/**
	 * The SVN properties cache.
	 */
	protected Map<SVNUrl, String> svnPropertiesCache;
	
	/**
	 * One handler reused across merges. doLowLevelMerge and doMergeReintegrate clear its lists
	 * before each non-dry-run merge, so the last merged and conflicted objects reflect only the
	 * most recent merge.
	 */
	private SVNMergedObjectsEventHandler mergedObjectsEventHandler = new SVNMergedObjectsEventHandler(this);
	
	/**
	 * Read by getLastMergedObjects and getLastConflictedObjects; until setCurrentDesign is called
	 * it is null and both return an empty list.
	 */
	private Design currentDesign;
	
	
	/**
	 * Private, so the eagerly created static instance is the only one. If the IDE client adapter
	 * can't be obtained, the exception goes through logException and client remains null.
	 */
	private SVNClientHelper() {
		super();
		svnExceptionHandler = new SVNExceptionHandler();
		svnOperationLogger = SVNOperationLogger.getInstance();
		svnPropertiesCache = new HashMap<SVNUrl, String>();
		try {
			client = SVNUtil.getIDEClientAdapter();
		} catch (SVNClientException e) {
			logException(e);
		}
	}

	/**
	 * Returns the instance of the SVN client helper.
	 */
	public static SVNClientHelper getInstance() {
		return instance;
	}

	public boolean isVersioned(final File file) {
		try {
			// Any adapter exception, for instance for a path outside a checkout, is treated as
			// "not versioned".
			return !(client.getInfoFromWorkingCopy(file) instanceof SVNInfoUnversioned);
		} catch (SVNClientException e) {
			return false;
		}
	}

	/**
	 * Returns whether the given <code>path</code> exists in the SVN repository.
	 * 
	 * @param pathName
	 * @return
	 */
	public boolean exists(final String pathName) {
		try {
			// A malformed path or a failed repository query yields false instead of an exception.
			SVNUrl svnUrl = new SVNUrl(pathName);
			beginOperation(svnUrl, null, "exists");
			return !(client.getInfo(svnUrl) instanceof SVNInfoUnversioned);
		} catch (SVNClientException e) {
			return false;
		} catch(MalformedURLException mue) {
			return false;
		}
	}

	/**
	 * Returns the revision id of a given working copy file.
	 * 
	 * @param file
	 * @return
	 */
	public long getRevision(File file) {
		try {
			SVNRevision.Number revision = client.getInfoFromWorkingCopy(file).getRevision();
			// A missing revision gives -1, but an adapter failure gives 0, so callers can tell the
			// two cases apart.
			return revision == null ? -1 : revision.getNumber();
		} catch (SVNClientException e) {
			return 0;
		}
	}

	/**
	 * Returns the last change revision id of a given working copy file.
	 * 
	 * @param file
	 * @return
	 */
	public long getLastChangedRevision(File file) {
		try {
			SVNRevision.Number lastChangedRevision = client
					.getInfoFromWorkingCopy(file).getLastChangedRevision();
			// Unlike getRevision, both a missing last-changed revision and a failed query give 0.
			return lastChangedRevision == null ? 0 : lastChangedRevision
					.getNumber();
		} catch (SVNClientException e) {
			return 0;
		}
	}

	/**
	 * Returns the last merge revision id of a given working copy file.
	 * 
	 * @param file
	 * @return a long reporting the last merged revision 
	 */
	public Long getLastMergedRevision(File file, Long revisionNumber, String mergePath) {
		try {
			beginOperation(null, file, "getLastMergedRevision");
			// With no revision number the merge info is read at HEAD; otherwise the number is
			// parsed as a revision string, and a parse failure is logged and ends in null.
			ISVNMergeInfo mi = client.getMergeInfo(file, revisionNumber == null ? SVNRevision.HEAD : SVNRevision.getRevision(revisionNumber.toString()));
			if (mi != null) {
				// search the path to see if its been merged
				for (String path : mi.getPaths()) {
					// search for the path
					if (path.equals(mergePath)) {
						// query the revisions
						SVNRevisionRange[] ranges = mi.getRevisions(mergePath);
						// Only the first range's end revision is returned; for example, recorded
						// ranges 10-20 and 30-40 give 20.
						if (ranges != null && ranges.length > 0) { // may have
																	// been a
																	// merge
																	// over
																	// multiple
																	// ranges
							return Long.valueOf(ranges[0].getToRevision().toString());
						}
						// The path matched but has no ranges: null, the same answer as for an
						// absent path or a failed query.
						return null;
					}
				}
			}
		} catch (SVNClientException e) {
			logException("getLastMergedRevision", e);
		} catch (ParseException e) {
			logException("getLastMergedRevision", e);
		} finally {
			endOperation();	
		}
		return null;
	}

	/**
	 * Returns the SVN client information for the given <code>file</code>.
	 * 
	 * @param file
	 *            file from which the information has to be retrieved
	 * @return
	 */
	public ISVNInfo doInfo(File file) {
		try {
			return client.getInfoFromWorkingCopy(file);
		} catch (SVNClientException e) {
			logException("doInfo", e);
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.fcp.vcs.VCSClientHelper#doAdd(java.io.File,
	 * boolean)
	 */
	protected void doAdd(final File file, boolean recurse) {
		try {
			// Directories go through addDirectory, where recurse decides whether children are
			// scheduled too; plain files ignore recurse.
			if (file.isDirectory()) {
				client.addDirectory(file, recurse);
			} else {
				client.addFile(file);
			}
		} catch (SVNClientException e) {
			logException("doAdd", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.fcp.vcs.VCSClientHelper#doRemove(java.io.File[])
	 */
	public void doRemove(File[] files) {
		try {
			// The true flag forces removal even of locally modified files.
			client.remove(files, true);
			
		} catch (SVNClientException e) {
			logException("doRemove", e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.fcp.vcs.VCSClientHelper#isDeleted(java.io.File)
	 */
	public boolean isDeleted(File file) {
		// Only the first status of the list is checked; an unversioned file or a failed query
		// gives an empty list and so false.
		List<ISVNStatus> statusList = doStatus(file, false);
		return !statusList.isEmpty() && statusList.get(0).getTextStatus() == SVNStatusKind.DELETED;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.fcp.vcs.VCSClientHelper#doStatus(java.io.File,
	 * boolean)
	 */
	public List<ISVNStatus> doStatus(File file, boolean remote) {
		try {
			// Unversioned paths never reach the server and get an empty list. For versioned paths
			// the list is a fixed-size Arrays.asList view, so callers must not add or remove
			// entries.
			if (isVersioned(file)) {
				try {
					beginOperation(null, file, "doStatus");
					// Asks for a recursive status without unmodified entries, contacting the
					// server only when remote is true. The inner try makes endOperation run only
					// after beginOperation has run.
					return Arrays.asList(client.getStatus(file, true, false, remote));
				} finally {
					endOperation();
				}
			}
		} catch (SVNClientException e) {
			logException("doStatus", e);
		}
		return new ArrayList<ISVNStatus>();
	}

	/**
	 * Null for unversioned files or on failure, which isLockedInWC reads as "not locked".
	 */
	public ISVNStatus getSingleStatus(File file) {
		try {
			if (isVersioned(file)) {
				try {
					beginOperation(null, file, "doStatus");
					return client.getSingleStatus(file);
				} finally {
					endOperation();
				}
			}
		} catch (SVNClientException e) {
			logException("doStatus", e);
		}
		return null;
	}
	
	public boolean isLockedInWC(File file) {
		ISVNStatus status = getSingleStatus(file);
		// True only when the working-copy status names a lock owner.
		String lockOwner = status != null ? status.getLockOwner() : null;
		return (lockOwner != null ? true : false );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.fcp.vcs.VCSClientHelper#doUpdate(java.io.File[],
	 * boolean)
	 */
	public void doUpdate(final File[] files, boolean remote) {
		try {
			// files must not be empty. Only files[0] locates the repository for the operation
			// logger, and the ArrayIndexOutOfBoundsException for an empty array is not caught
			// here; commit, revert, lock and unlock share this rule.
			beginOperation(null, files[0], "doUpdate");
			// Updates every file to HEAD; the boolean parameter is passed as the recursion flag,
			// and externals are ignored.
			client.update(files, SVNRevision.HEAD, remote, true);
		} catch (SVNClientException e) {
			logException("doUpdate", e);
		} finally {
			endOperation();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.fcp.vcs.VCSClientHelper#doCommit(java.io.File[],
	 * java.lang.String, boolean, boolean)
	 */
	public void doCommit(final File[] files, String message, boolean recurse, boolean lockFlag) {
		try {
			beginOperation(null, files[0], "doCommit");
			// One commit covers all files with the same message; lockFlag is handed to the adapter
			// as its keep-locks argument.
			client.commit(files, message, recurse, lockFlag);
		} catch (SVNClientException e) {
			logException("doCommit", e);
		} finally {
			endOperation();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.fcp.vcs.VCSClientHelper#doRevert(java.io.File[],
	 * boolean)
	 */
	public void doRevert(File[] files, boolean recurse) {
		try {
			beginOperation(null, files[0], "doRevert");
			// Files are reverted one at a time; an exception stops the loop, so the files after
			// the failing one stay unreverted.
			for (File file : files)
				client.revert(file, recurse);
		} catch (SVNClientException e) {
			logException("doRevert", e);
		} finally {
			endOperation();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.fcp.vcs.VCSClientHelper#doCleanup(java.io.File)
	 */
	public void doCleanup(File file) {
		try {
			beginOperation(null, file, "doCleanup");
			client.cleanup(file);
		} catch (SVNClientException e) {
			logException("doCleanup", e);
		} finally {
			endOperation();
		}
	}

	public InputStream doGetRevision(SVNUrl url, SVNRevision revision) {
		try {
			beginOperation(url, null, "doGetRevision");
			// Returns null on failure; the stream itself is read by the caller after endOperation
			// has already run.
			return client.getContent(url, revision);
		} catch (SVNClientException e) {
			logException("doGetRevision", e);
		} finally {
			endOperation();
		}
		return null;
	}

	public InputStream doGetRevision(File file, SVNRevision revision) {
		try {
			beginOperation(null, file, "doGetRevision");
			return client.getContent(file, revision);
		} catch (SVNClientException e) {
			logException("doGetRevision", e);
		} finally {
			endOperation();
		}
		return null;
	}

	public List<ISVNLogMessage> doGetLogMessages(SVNUrl url,
			Long startRevision, Long endRevision, boolean whatAreThey,
			boolean changedFlag, int options) {
		try {
			beginOperation(url, null, "doGetLogMessages");
			// The URL is pegged at HEAD. A null start means START and a null end means HEAD, so
			// start 10 with end null fetches r10 through HEAD. Parse and adapter failures both
			// give an empty list.
			return Arrays.asList(client
					.getLogMessages(
							url,
							SVNRevision.HEAD,
							startRevision == null ? SVNRevision.START
									: SVNRevision.getRevision(startRevision
											.toString()),
							endRevision == null ? SVNRevision.HEAD
									: SVNRevision.getRevision(endRevision
											.toString()), whatAreThey,
							changedFlag, options));
		} catch (SVNClientException e) {
			logException("doGetLogMessages", e);
		} catch (ParseException e) {
			logException("doGetLogMessages", e);
		} finally {
			endOperation();
		}
		return new ArrayList<ISVNLogMessage>();
	}

	public List<ISVNLogMessage> doGetLogMessages(File file,
			Long startRevision, Long endRevision, boolean whatAreThey,
			boolean changedFlag, int options) {
		try {
			beginOperation(null, file, "doGetLogMessages");
			// Same revision defaults as the URL variant, but without a peg revision, since the
			// working-copy file fixes the path.
			return Arrays.asList(client
					.getLogMessages(
							file,
							startRevision == null ? SVNRevision.START
									: SVNRevision.getRevision(startRevision
											.toString()),
							endRevision == null ? SVNRevision.HEAD
									: SVNRevision.getRevision(endRevision
											.toString()), whatAreThey,
							changedFlag, options));
		} catch (SVNClientException e) {
			logException("doGetLogMessages", e);
		} catch (ParseException e) {
			logException("doGetLogMessages", e);
		} finally {
			endOperation();
		}
		return new ArrayList<ISVNLogMessage>();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.fcp.vcs.VCSClientHelper#doResolved(java.io.
	 * File)
	 */
	public void doResolved(File file) {
		try {
			beginOperation(null, file, "doResolved");
			// Marks the file's conflict as resolved; failures are logged under the name
			// "doMarkAsMerged".
			client.resolved(file);
		} catch (SVNClientException e) {
			logException("doMarkAsMerged", e);
		} finally {
			endOperation();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.fcp.vcs.VCSClientHelper#doIgnore(java.io.File,
	 * java.lang.String)
	 */
	public void doIgnore(File file, String ignore) {
		try {
			beginOperation(null, file, "doIgnore");
			// Adds the pattern to the ignored patterns held on the given path.
			client.addToIgnoredPatterns(file, ignore);
		} catch (SVNClientException e) {
			logException("doIgnore", e);
		} finally {
			endOperation();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.fcp.vcs.VCSClientHelper#doLock(java.io.File[],
	 * boolean, java.lang.String)
	 */
	public void doLock(File[] files, boolean force, String lockComment) {
		try {
			beginOperation(null, files[0], "doLock");
			// The adapter takes the comment before the force flag, the reverse of this method's
			// parameter order.
			client.lock(files, lockComment, force);
		} catch (SVNClientException e) {
			logException("doLock", e);
		} finally {
			endOperation();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.fcp.vcs.VCSClientHelper#doUnlock(java.io.File[],
	 * boolean)
	 */
	public void doUnlock(File[] files, boolean force) {
		try {
			beginOperation(null, files[0], "doUnlock");
			client.unlock(files, force);
		} catch (SVNClientException e) {
			logException("doUnlock", e);
		} finally {
			endOperation();
		}
	}

	public String doGetProperty(SVNUrl url, String propertyName,
			Long revisionNumber) {
		try {
			// A null revision means HEAD, and the same revision serves as both peg and operative
			// revision. The result is null when the property is absent or the call fails.
			SVNRevision revision = revisionNumber == null ? SVNRevision.HEAD
					: new SVNRevision.Number(revisionNumber);
			beginOperation(url, null, "doGetProperty");
			ISVNProperty property = client.propertyGet(url, revision, revision, propertyName);
			return property != null ? property.getValue() : null;
		} catch (SVNClientException e) {
			logException("doGetProperty " + url, e);
		} finally {
			endOperation();
		}
		return null;
	}

	public String doGetProperty(File file, String propertyName) {
		try {
			// A file missing on disk gives null without asking the adapter; unlike the URL
			// variant, this one opens no logged operation.
			if (!file.exists()) {
				return null;
			}
			ISVNProperty property = client.propertyGet(file,	propertyName);
			return property != null ? property.getValue() : null;
		} catch (SVNClientException e) {
			logException("doGetProperty " + file.getName(), e);
		}
		return null;
	}	
	
	public ISVNProperty[] doGetProperties(String pathName, Long revisionNumber) {
		try {
			SVNRevision revision = revisionNumber == null ? SVNRevision.HEAD
					: new SVNRevision.Number(revisionNumber);
			// A malformed path name is logged like an adapter failure and gives null.
			SVNUrl url = new SVNUrl(pathName);
			beginOperation(url, null, "doGetProperties");
			return client.getProperties(url, revision);
		} catch (SVNClientException e) {
			logException("doGetProperties " + pathName, e);
		} catch (MalformedURLException e) {
			logException("doGetProperties " + pathName, e);
		} finally {
			endOperation();
		}
		return null;
	}
	
	public void doSetProperty(File file, String propertyName, String propertyValue) {
		try {
			// The false flag sets the property on this path only, not recursively.
			client.propertySet(file, propertyName, propertyValue, false);
		} catch (SVNClientException e) {
			logException("saveProperties " + file.getName(), e);
		}
	}
	
	public List<SVNDiffSummary> doDiffSummarize(SVNUrl from, SVNUrl to) {
		try {
			beginOperation(from, null, "doDiffSummarize");
			// Returns an empty list when the adapter fails.
			return Arrays.asList(client.diffSummarize(from, null, to, null, 3, false));
		} catch (SVNClientException e) {
			logException("doDiffSummarize", e);
		} finally {
			endOperation();
		}
		return new ArrayList<SVNDiffSummary>();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.dbtools.crest.fcp.vcs.VCSClientHelper#doMerge
	 */
	public List<MergeConflict> doMerge(SVNUrl trunkNode, File branchNode,
			List<RevisionRange> rangeList, boolean recordOnly, boolean dryRun) {
		// The conflict handlers in doLowLevelMerge append to this list, and it is returned even
		// when the merge throws part way, so the caller may get a partial list.
		List<MergeConflict> mergeConflicts = new ArrayList<MergeConflict>();
		try {			
			final SVNRepositoryInfo rep = beginOperation(trunkNode, null, "doMerge");
			// Every exception, SVNKit's included, is caught and logged here.
			doLowLevelMerge(trunkNode, branchNode, rangeList, rep, mergeConflicts, recordOnly, dryRun);
		} catch (Exception e1) {
			logException("doMerge", e1);
		} finally {
			endOperation();	
		}
		return mergeConflicts;
	}

	private void doLowLevelMerge(SVNUrl trunkNode, File branchNode,
			List<RevisionRange> rangeList, final SVNRepositoryInfo rep,
			final List<MergeConflict> mergeConflicts, boolean recordOnly, boolean dryRun) throws SVNException {
		// A fresh SVNKit manager is built for each merge, apart from the adapter in client; below
		// it receives the user name and password from the repository info.
		final SVNClientManager clientManager = SVNClientManager.newInstance();
		
		final SVNDiffClient diffClient = clientManager.getDiffClient();
		SVNAuthInfo authInfo = rep.getAuthInfo();
		DefaultSVNOptions options = (DefaultSVNOptions) diffClient.getOptions();
		final SVNDiffOptions mergeOptions = diffClient.getMergeOptions();
		final StringBuilder log = new StringBuilder();
		// Differences in end-of-line style are ignored while merging.
		mergeOptions.setIgnoreEOLStyle(true);
		// In a dry run, events become text lines in log that are shown in a dialog afterwards, and
		// the shared merged-objects handler is left untouched.
		if (dryRun) {
			diffClient.setEventHandler(new ISVNEventHandler() {
				public void handleEvent(SVNEvent event, double progress) throws SVNException {
					if (event.getContentsStatus() == SVNStatusType.CONFLICTED || event.getContentsStatus() == SVNStatusType.CONFLICTED_UNRESOLVED) {
						log.append("Conflict ").append(event.getFile().getPath()).append('\n');
					} else {
						SVNEventAction action = event.getAction();
						if (action == SVNEventAction.TREE_CONFLICT) {
							log.append("Tree Conflict ").append(event.getFile().getPath()).append('\n');
						} else if (action == SVNEventAction.UPDATE_ADD) {
	    					log.append("Add ").append(event.getFile().getPath()).append('\n');
	    					
						} else if (action == SVNEventAction.UPDATE_DELETE) {
	    					log.append("Delete ").append(event.getFile().getPath()).append('\n');
						} else if (action == SVNEventAction.UPDATE_UPDATE) {
	    					log.append("Update ").append(event.getFile().getPath()).append('\n');
						} else if (action == SVNEventAction.MERGE_COMPLETE) {
							log.append("Merge finished").append('\n');
						} 
					} 
				}

				public void checkCancelled() throws SVNCancelException {
				}
			});
			// Each conflict becomes a MergeConflict with its base, local and repository labels and
			// is postponed, so the merge goes on and leaves the file conflicted.
			options.setConflictHandler(new ISVNConflictHandler() {
			     public SVNConflictResult handleConflict(SVNConflictDescription conflictDescription) throws SVNException {
					SVNMergeFileSet mergeFiles = conflictDescription.getMergeFiles();
					File file = conflictDescription.getPath();
				
					MergeConflict mc = new MergeConflict(file, mergeFiles.getBaseLabel(), mergeFiles.getLocalLabel(), mergeFiles.getRepositoryLabel(), null, null);
					mergeConflicts.add(mc);
					
					return new SVNConflictResult(SVNConflictChoice.POSTPONE, null);
			     }
			});		
			// setOptions runs after the handler is installed, so the diff client works with the
			// options that carry it.
			diffClient.setOptions(options);
		} else {
			options.setConflictHandler(new ISVNConflictHandler() {
			     public SVNConflictResult handleConflict(SVNConflictDescription conflictDescription) throws SVNException {
					SVNMergeFileSet mergeFiles = conflictDescription.getMergeFiles();
					File file = conflictDescription.getPath();

					MergeConflict mc = new MergeConflict(file, mergeFiles.getBaseLabel(), mergeFiles.getLocalLabel(), mergeFiles.getRepositoryLabel(), null, null);
					mergeConflicts.add(mc);
					
					return new SVNConflictResult(SVNConflictChoice.POSTPONE, null);
			     }
			});			
			diffClient.setOptions(options);
			// Statuses from earlier merges are dropped before the handler starts collecting for
			// this one.
			mergedObjectsEventHandler.clearSVNStatuses();
			diffClient.setEventHandler(mergedObjectsEventHandler);
			
		}
		clientManager.setAuthenticationManager(new BasicAuthenticationManager(authInfo.getUserName(), authInfo.getPassword()));
		
		// Merges the given ranges of the source URL, pegged at HEAD, into branchNode at infinite
		// depth with ancestry respected; dryRun and recordOnly pass straight through.
		diffClient.doMerge(SVNURL.parseURIEncoded(trunkNode.toString()), org.tmatesoft.svn.core.wc.SVNRevision.HEAD,
				convertRevisionRanges(rangeList), branchNode, SVNDepth.INFINITY,
				true/* useAncestry */, false, dryRun, recordOnly /* recordOnly */);

		if (dryRun) {
			LogReport report = new LogReport(ApplicationView.getInstance());
			report.setName("");
			report.setLog(log.toString());
			// The dry-run report opens in a 750 by 550 dialog.
			report.showDialog(new Dimension(750, 550));
		} else {

			// After a real merge, each conflicted local file is passed to replace together with
			// its local label.
			for (MergeConflict mc : mergeConflicts) {
				replace(mc.getLocalFile(), mc.getLocalLabel());
			}
		}
	}

	/*
	 * Converts the revision ranges into SVNKit revision ranges.
	 */
	private List<org.tmatesoft.svn.core.wc.SVNRevisionRange> convertRevisionRanges(final List<RevisionRange> rangeList) {
		// Yields one SVNKit range per input range, in the same order.
		List<org.tmatesoft.svn.core.wc.SVNRevisionRange> revisionRanges = new ArrayList<org.tmatesoft.svn.core.wc.SVNRevisionRange>(rangeList.size());
		for (RevisionRange vcsRange : rangeList) {
			// SVNKit ranges exclude their start revision, so one is subtracted: range 5..8 becomes
			// 4..8, which merges the changes of r5 through r8.
			Long startNumber = vcsRange.getStartRevision() - 1; //because of include
			Long endNumber = vcsRange.getEndRevision();
			org.tmatesoft.svn.core.wc.SVNRevision start = org.tmatesoft.svn.core.wc.SVNRevision.create(startNumber);
			org.tmatesoft.svn.core.wc.SVNRevision end = org.tmatesoft.svn.core.wc.SVNRevision.create(endNumber);
			revisionRanges.add(new org.tmatesoft.svn.core.wc.SVNRevisionRange(start, end));
		}
		return revisionRanges;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.dbtools.crest.fcp.vcs.VCSClientHelper#doMergeReintegrate
	 */
	public boolean doMergeReintegrate(SVNUrl trunkNode, File branchNode, final List<MergeConflict> mergeConflicts) {
		final SVNClientManager clientManager = SVNClientManager.newInstance();
		final SVNDiffClient diffClient = clientManager.getDiffClient();
		DefaultSVNOptions options = (DefaultSVNOptions) diffClient.getOptions();
		boolean success = true;

		try {
			// Reintegration takes no revision ranges and no dry run: the whole source is merged
			// into branchNode, with conflicts appended to the caller's list and postponed.
			final SVNRepositoryInfo rep = beginOperation(trunkNode, null, "doMergeReintegrate");
			SVNAuthInfo authInfo = rep.getAuthInfo();
			clientManager.setAuthenticationManager(new BasicAuthenticationManager(authInfo.getUserName(), authInfo.getPassword()));

			SVNURL source = SVNURL.parseURIDecoded(trunkNode.toString());
			mergedObjectsEventHandler.clearSVNStatuses();
			diffClient.setEventHandler(mergedObjectsEventHandler);
			diffClient.getMergeOptions().setIgnoreEOLStyle(true);
			options.setConflictHandler(new ISVNConflictHandler() {
			     public SVNConflictResult handleConflict(SVNConflictDescription conflictDescription) throws SVNException {
						SVNMergeFileSet mergeFiles = conflictDescription.getMergeFiles();
						File file = conflictDescription.getPath();
	
						MergeConflict mc = new MergeConflict(file, mergeFiles.getBaseLabel(), mergeFiles.getLocalLabel(), mergeFiles.getRepositoryLabel(), null, null);
						mergeConflicts.add(mc);
								
						return new SVNConflictResult(SVNConflictChoice.POSTPONE, null);
					}
			});
			diffClient.doMergeReIntegrate(source, null/* peg rev */, branchNode, false /* do not dry run */ );
		} catch (Exception e1) {
			logException("doMergeReintegrate", e1);
			// Any failure gives false after logging; the finally block still calls endOperation.
			success = false;
			return success;
		} finally {
			endOperation();	
		}
			
		return success;

	}


	@Override
	public void doCopy(String dirName, File newDir, Long prevRevision) {
		try {
			// Copies dirName at prevRevision, used as both peg and operative revision, into the
			// working-copy path newDir, using the repository's credentials.
			SVNRepositoryInfo rep = beginOperation(new SVNUrl(dirName), null, "doCopy");
			SVNAuthInfo authInfo = rep.getAuthInfo();
			final SVNClientManager clientManager = SVNClientManager.newInstance();

			final SVNCopyClient copyClient = clientManager.getCopyClient();
			org.tmatesoft.svn.core.wc.SVNRevision revision = org.tmatesoft.svn.core.wc.SVNRevision.create(prevRevision);
			clientManager.setAuthenticationManager(new BasicAuthenticationManager(authInfo.getUserName(), authInfo.getPassword()));
		        
					SVNCopySource[] src = new SVNCopySource[1];
					src[0] = new SVNCopySource(revision, revision, SVNURL.parseURIDecoded(dirName));

     	// The flags ask for a copy rather than a move, without creating missing parents, and fail
     	// if the destination exists.
     	copyClient.doCopy(src, newDir, false, false, true);
		} catch (Exception e1) {
			logException("doCopy", e1);
		} finally {
			endOperation();
		}


	}

	/* Get statuses from for given design. 
	 * Params: <ul>
	 * <li>design - design to get statuses for
	 * <li>remote - get remote statuses
	 * <li>includeDesign - whether status for design itself should be included
	 * <li>undeleteLimit - whether local files without a version and without property changes are skipped</ul>
	 * 
	 * (non-Javadoc)
	 * @see oracle.dbtools.crest.fcp.vcs.VCSClientHelper#getStatuses(oracle.dbtools.crest.model.design.Design, boolean, boolean, boolean)
	 */
	@SuppressWarnings("unchecked")
	public List<StorableObjectStatus> getStatuses(Design design, boolean remote, boolean includeDesign, boolean undeleteLimit) {
		// A set, so status objects equal to one another are kept only once when both folders
		// report them.
		Set<ISVNStatus> lst = new HashSet<ISVNStatus>();
		String path = XMLTransformationManager.getDefaultSystemTypesPath();
		
		String designPath = design.getDesignPath();
		filterStatuses(lst, this.doStatus(new File(designPath), remote), remote, undeleteLimit);

		// Add the system types folder separately unless it lies within the design folder.
		File systemPath = new File(path);
		File dbaPath = new File (designPath);
		// The system types folder gets its own status call only when it is neither the design
		// folder nor below it; otherwise the recursive status of the design folder already covers
		// it.
		if (!isSubfolder(systemPath, dbaPath)) {
			filterStatuses(lst, this.doStatus(systemPath, remote), remote, undeleteLimit);
		}
		return convertToStorableObjectStatuses(design, lst, remote, includeDesign);
	}
	
	/* Filters the status collection based on metadata of each status.
	 * Remote - includes status for all revision controlled files that have a valid revision number and a remote change;
	 * Local - includes the status for local files which have a property or content change 
	 * @param  remote indicates whether we are looking for remote statuses or local statuses
	 * @param undeleteLimit - if true, local files without a version and without property changes are skipped as well.
	 */	
	
	@SuppressWarnings("unchecked")
	private void filterStatuses(Set<ISVNStatus> lst, List<ISVNStatus> statuses, boolean remote, boolean undeleteLimit) {

		// Remote mode keeps statuses whose last changed revision is above zero and that have a
		// repository property or text change; a file at r12 with repository text MODIFIED is kept,
		// and one without a revision is dropped.
		if (remote) {
			Iterator<?> i = statuses.iterator();
			while (i.hasNext()) {
				ISVNStatus svnStatus = (ISVNStatus) i.next();
				SVNRevision.Number revision = svnStatus.getLastChangedRevision();
				if (revision != null && revision.getNumber() > 0  
						&& (svnStatus.getRepositoryPropStatus() != SVNStatusKind.NONE || svnStatus.getRepositoryTextStatus() != SVNStatusKind.NONE)) {
					lst.add(svnStatus);
				} 
			}
		} else {
			// local
			Iterator<?> i = statuses.iterator();
			while ( i.hasNext() ) {
				ISVNStatus svnStatus = (ISVNStatus) i.next();
				boolean accept = true;
				// With undeleteLimit, entries with no property status whose text status is
				// UNVERSIONED or NONE are dropped; the rule below would otherwise keep an
				// UNVERSIONED file.
				if (undeleteLimit) {
					// don't accept unversioned or unknown files without property status
					if (SVNStatusKind.NONE == svnStatus.getPropStatus() && (SVNStatusKind.UNVERSIONED == svnStatus.getTextStatus() || SVNStatusKind.NONE == svnStatus.getTextStatus())) {
						accept = false;
					}
				}

				// Don't accept unknown and normal files
				if (accept && (SVNStatusKind.NONE == svnStatus.getPropStatus() || SVNStatusKind.NORMAL == svnStatus.getPropStatus()) && (SVNStatusKind.NONE == svnStatus.getTextStatus() || SVNStatusKind.NORMAL == svnStatus.getTextStatus())) {
					accept = false;
				}
				if (accept) {
					lst.add(svnStatus);
				} 
			}
		}
	}
	
	/**
	 * True when p2 equals p or one of p's ancestors, found by walking p upwards: p=/a/b/c with
	 * p2=/a gives true, and p2=/a/x gives false. File.equals compares path strings, so relative
	 * and absolute forms of one folder don't match.
	 */
	private boolean isSubfolder(File p, File p2) {
		if ( p != null && p2 != null) {
			if (p.equals(p2))
				return true;
			else {
				return isSubfolder(p.getParentFile(), p2);
			} 
		} 
		return false;
	}

	@Override
	public VersionOperationPanel createVersionOperationTablePanel(final List<DisplayableLocatableNode> data) {
		// Two columns: a status text column and a checkbox.
		final DisplayProperty[] props = new DisplayProperty[] {
				new ClientDisplayProperty(Messages.getString("SVNClientHelper.Status"), null, 2, 
						"M", null, String.class, 50), new CheckboxProperty() };
		MutableVersionOperationModel model = VCSComponents.createFileListerModel(data, props);

		// For each tree-node row, the model's first property gets a location label "grandparent \
		// parent", leaving out empty parts, and the status column gets the node's text status.
		// Every row's checkbox starts at the property's prototype value.
		for (int i = 0; i < model.getCount(); i++) {
			DisplayableLocatableNode d = (DisplayableLocatableNode)model.getItem(i);
			if (d instanceof VersioningTreeNode) {
				VersioningTreeNode node = (VersioningTreeNode) d;
				TreeNode parent = node.getParent();
				if (parent != null) {
					StringBuilder sb = new StringBuilder();
					String parentStr = parent.toString();
					TreeNode parentParent = parent.getParent();
					if (parentParent != null) {
						String parentStr2 = parentParent.toString();
						if (StringUtilities.isNotEmpty(parentStr2)) {
							sb.append(parentStr2);
							sb.append(" \\ ");
						}
					}
					if (StringUtilities.isNotEmpty(parentStr)) {
						sb.append(parentStr);
					}
					model.setProperty(i, model.getProperties()[0], sb.toString());
				}
				model.setProperty(i, props[0], node.getStorableObjectStatus().getTextStatus());
			}
			model.setProperty(i, props[1], props[1].getPrototypeValue());
		}
		SVNVersionOperationPanel panel = new SVNVersionOperationPanel();
		panel.installModel(model);
		// Displayable cells show their long label instead of the renderer's default text.
		panel.setDefaultRenderer(Displayable.class,
				new DisplayableCellRenderer() {

					@Override
					public Component getTableCellRendererComponent(
							JTable table, Object value, boolean isSelected,
							boolean hasFocus, int row, int column) {
						super.getTableCellRendererComponent(table, value,
								isSelected, hasFocus, row, column);
						final Displayable d = (Displayable) value;
						setText(d.getLongLabel());
						return this;
					}
				});
		return panel;
	}		

	public SVNObjectHelper createSVNObjectHelper(File file, SVNUrl url, boolean remote, String parentName) {
		String propString = null;
		// Remote mode reads "dm:properties" from the repository at HEAD. Locally the working-copy
		// file is read first, and the URL is tried only when the file yields nothing and a URL is
		// given.
		if (remote) {
			propString = doGetProperty(url, "dm:properties", null);
		} else {
			propString = doGetProperty(file, "dm:properties");	
			propString = (propString == null && url != null) ? doGetProperty(url, "dm:properties", null) : propString;			  
		}
		SVNObjectHelper svnOH = createSVNObjectHelper(file, propString);
		// When the property string yields no id, a fallback helper is derived from the file name.
		return (svnOH == null ? createBackupSVNObjectHelper(file, parentName) : svnOH);
	}
	
	protected SVNObjectHelper createSVNObjectHelper(File file, String svnPropertiesString) {
		SVNObjectHelper svnOH = null;
        // Fields are taken from the property string by position: 0 id, 1 class name, 2 parent id,
        // 5 name. Without an id no helper is built and null is returned.
        String propID = getProperty(svnPropertiesString, 0);
        if (propID != null) {
        	svnOH = new SVNObjectHelper();
        	svnOH.propID = propID;
        	svnOH.propName = getProperty(svnPropertiesString, 5);
        	svnOH.className = getProperty(svnPropertiesString, 1);
        	svnOH.parentID = getProperty(svnPropertiesString, 2);
        	svnOH.fileName = file.getPath();
        }
        return svnOH;
	}
	
	protected SVNObjectHelper createBackupSVNObjectHelper(File file, String parentName) {
		SVNObjectHelper svnOH = new SVNObjectHelper();
    	// The id is the file name up to its first dot, so "abc.xml" gives "abc". A name without a
    	// dot makes indexOf return -1, and substring throws StringIndexOutOfBoundsException.
    	svnOH.propID = file.getName().substring(0, file.getName().indexOf('.'));
    	svnOH.propName = svnOH.propID;
    	svnOH.className = ModelIDObject.class.getName();
    	svnOH.parentID = parentName;
    	svnOH.fileName = file.getPath();
    	return svnOH;
	}
	
	public List<StorableObjectStatus> convertToStorableObjectStatuses(Design design, Collection<ISVNStatus> buffer, boolean remote, boolean includeDesign) {
		String svnPropertiesString;
		String designPath = design.getDesignPath();
		List<StorableObjectStatus> l = new ArrayList<StorableObjectStatus>();
		// Register object helpers for the accepted non-system files.
		Iterator<ISVNStatus> iter = buffer.iterator();
		while (iter.hasNext()) {
			ISVNStatus svnStatus = (ISVNStatus) iter.next();
			File statusFile = svnStatus.getFile();
			if ( accept(statusFile) && !isSystemFile(statusFile)) {
				String svnPS = readProperties(svnStatus, remote);
				SVNObjectHelper svnOH = createSVNObjectHelper(svnStatus.getFile(), svnPS);
				if (svnOH != null) {
					try {
						Class<?> clazz = Class.forName(svnOH.className);
						if (clazz != null) {
							// Relational proxy classes with a non-empty parent id are keyed as
							// parentID_propID, so parent "P1" with id "7" gives "P1_7"; every
							// other helper is keyed by its id alone.
							if (RelationalObjectProxy.class.isAssignableFrom(clazz)) {
								String p = svnOH.parentID;
								if (p != null && p.length() > 0) {
									svnOHMap.put(p + "_" + svnOH.propID, svnOH);
								} else {
									svnOHMap.put(svnOH.propID, svnOH);
								}
							} else {
								svnOHMap.put(svnOH.propID, svnOH);
							}
						}
					} catch (Exception e) {
						LOGGER.error(e);
					}
				}
			}
		}

		// Second pass: each accepted file becomes an SVNStorableObjectStatus, and system files get
		// no properties read. Non-empty property strings from the first pass come back from the
		// cache in readProperties.
		iter = buffer.iterator();
		while (iter.hasNext()) {
			ISVNStatus svnStatus = (ISVNStatus) iter.next();
			File statusFile = svnStatus.getFile();	
			if (accept(statusFile)) {
				svnPropertiesString = isSystemFile(statusFile) ? null : readProperties(svnStatus, remote);
				StorableObjectStatus svnOS = new SVNStorableObjectStatus(design, svnStatus, remote);
				if (svnOS != null) {
					String id = getProperty(svnPropertiesString, 0);
					String name = getProperty(svnPropertiesString, 5);
					String parent = getProperty(svnPropertiesString, 2);
					if ((remote && svnStatus.getRepositoryTextStatus() == SVNStatusKind.ADDED) || (!remote && (svnStatus.getTextStatus() == SVNStatusKind.DELETED || svnStatus.getTextStatus() == SVNStatusKind.MISSING))) {
					}
					if (id != null) {
						svnOS.setStorableObjectID(id);
					}
					// Without a name in the properties, the status keeps its own name, or gets its
					// id when it has none.
					if (name != null) {
						svnOS.setStorableObjectName(name);
					} else if (svnOS.getStorableObjectName() == null) {
						svnOS.setStorableObjectName(svnOS.getStorableObjectID());
					}
					// The parent id is set even when the properties have none, that is, to null.
					svnOS.setStorableObjectParentID(parent);
					l.add(svnOS);
				}
			} else {
				// Files rejected by accept are added only for the design path itself or when
				// includeDesign is set.
				if (designPath.equals(statusFile.getPath()) ||includeDesign) {
					StorableObjectStatus svnOS = new SVNStorableObjectStatus(design, svnStatus, remote);
					if (svnOS != null) {
						l.add(svnOS);
					}
				}
			}
		}
		// Sorted by path string in descending order; see PathComparator.
		Collections.sort(l, PATH_COMPARATOR);
		return l;
	}
	
	/**
	 * Lookup order: the per-URL cache, then the working-copy file (only when the status has a
	 * revision), then the repository at HEAD. Results are cached even when null, but a cached null
	 * or empty value is fetched again on the next call.
	 */
	protected String readProperties(ISVNStatus status, boolean remote) {
		String svnPS = null;
		SVNUrl statusURL = status.getUrl();
		svnPS = svnPropertiesCache.get(statusURL);
		if (! (StringUtilities.isNotEmpty(svnPS))	) {		
			File f = status.getFile();
			if (f != null) {
				if (status.getRevision() != null) {
					svnPS = doGetProperty(f, "dm:properties");
				}
			}
			if (!(StringUtilities.isNotEmpty(svnPS))	) {
				SVNStatusKind textStatus = status.getTextStatus();
				// skip expensive calls					
				if (((remote && textStatus == SVNStatusKind.DELETED) || (!remote && textStatus == SVNStatusKind.ADDED || textStatus == SVNStatusKind.UNVERSIONED))) {
					return svnPS;
				}
				svnPS = doGetProperty(status.getUrl(), "dm:properties", null);
			}		
			svnPropertiesCache.put(statusURL, svnPS);
		}
		return svnPS;
	}

	/*
	 * test if file is a SDM system file.
	 */

	private boolean isSystemFile(File statusFile) {
		// Most names match case-insensitively. The "_RDBMSSites.xml" suffix, the "ExtendedMap_RM"
		// prefix and the "domains" parent folder are case-sensitive, and ExtendedMap is compared
		// without its extension. The file must have a parent, because getParentFile() is
		// dereferenced.
		String fName = statusFile.getName();
		String fName2 = FileUtils.removeExt(fName);
		boolean accept = ("dl_settings.xml".equalsIgnoreCase(fName) || "ExtendedMap".equalsIgnoreCase(fName2) || "defaultRDBMSSites.xml".equalsIgnoreCase(fName) ||
				 "defaultdomains.xml".equalsIgnoreCase(fName) || "types.xml".equalsIgnoreCase(fName) || fName.endsWith("_RDBMSSites.xml") || "domains".equals(statusFile.getParentFile().getName()) || fName.startsWith("ExtendedMap_RM"));

		return accept;
	}

	protected SVNRepositoryInfo beginOperation(SVNUrl url, File fileOrFolder, String operation) {
		SVNRepositoryInfo ri = null;
		try {
       		// For a file, the URL comes from the nearest ancestor in the URL cache. When
       		// resolution fails the error is logged, null is returned and the logger is not
       		// started, yet callers still call endOperation.
       		if (url == null && fileOrFolder != null) {
    			// use the closest cached SVN location of the file or one of its parents
    			url = findSVNUrl(fileOrFolder);
    		}
    		ri = SVNUtil.resolveRepository(url);
    		this.svnOperationLogger.beginOperation(this.client, ri);
		} catch (MalformedURLException e) {
			logException("SVNClientHelper.beginOperation", e);
		} catch (SVNClientException e) {
			logException("SVNClientHelper.beginOperation", e);
		}
    	return ri;
	}
	

	/**
	 * Find recursively the subclipse URL corresponding to the specified {@link File}.
	 * @param fileOrFolder File
	 * @return {@link SVNUrl} 
	 * @throws SVNClientException 
	 * @throws MalformedURLException 
	 */
	private SVNUrl findSVNUrl(File fileOrFolder) throws MalformedURLException, SVNClientException {
		// Walks up from the file through its parents until the URL cache has an entry, and returns
		// that ancestor's own URL unchanged. It returns null once the walk runs out of parents.
		if (fileOrFolder != null ) {
			final URL url = fileOrFolder.toURI().toURL();
			
			SVNUrl vFileName = SVNURLInfoCache.getInstance().getURL(url);
			
			if (vFileName == null) { //no cached version, follow parents
			      return findSVNUrl(fileOrFolder.getParentFile());
			} else {
			      return vFileName;
			}			
		} 
		else {
			return null;
		}		
	}

	protected void endOperation() {
    	try {
    		// Exceptions from the logger are logged instead of thrown, so a finally block calling
    		// this can't replace the method's own result or exception.
    		svnOperationLogger.endOperation();
    	} catch (Exception e) {
			logException(e);
    	}		
	}

    protected void logException(Exception e) {
    	logException(null, e);
    }
    
    protected void logException(String message, Exception e) {
    	// Logs with or without a message, then shows the error through the exception handler
    	// unless the cause is a JavaHL ClientException with APR error 200015 or 150000, which are
    	// only logged.
    	if (message != null) {
    		LOGGER.warn(message, e);
    	} else {
    		LOGGER.warn(e);
    	}    	
    	Throwable c = e.getCause();
    	if (c instanceof ClientException) {
    		int svnError = ((ClientException) c).getAprError();
    		if (svnError == 200015 || svnError == 150000) {
    			return;
    		}
    	}
    	// All SVN exceptions are displayed the same way
    	svnExceptionHandler.handleExceptionWithOption(SVNExceptionWrapper.wrapSVNClientException(e));
    }

	public SVNMergedObjectsEventHandler getMergedObjectsEventHandler() {
		return mergedObjectsEventHandler;
	}

	@SuppressWarnings("unchecked")
	public List<VersioningTreeNode> getLastMergedObjects() {
		// Converts the handler's collected statuses for the current design as local statuses,
		// leaving out the design entry. It returns an empty list when no design is set or nothing
		// converts.
		Design currentDesign = getCurrentDesign();
		List<VersioningTreeNode> vtNodes = null;
		if (currentDesign != null) {
			// Only the merged statuses are converted here. Conflicted statuses are converted
			// by getLastConflictedObjects.
			List<StorableObjectStatus> statuses = convertToStorableObjectStatuses(currentDesign, getMergedObjectsEventHandler().getSVNStatuses(), false, false);
			if (statuses.size() > 0) {
				vtNodes = new ArrayList<VersioningTreeNode>();
				for (StorableObjectStatus status : statuses) {
					if (status instanceof SVNStorableObjectStatus) {
						vtNodes.add(new VersioningTreeNode(status));
					}
				}
				return vtNodes;
			}
		}
		// Collections.EMPTY_LIST is immutable, so callers must not add to the result.
		return Collections.EMPTY_LIST;
	}
	
	@SuppressWarnings("unchecked")
	public List<VersioningTreeNode> getLastConflictedObjects() {
		// Same conversion as getLastMergedObjects, but over the conflict statuses the handler
		// gathered during the last real merge.
		Design currentDesign = getCurrentDesign();
		List<VersioningTreeNode> vtNodes = null;
		if (currentDesign != null) {
			List<StorableObjectStatus> statuses = convertToStorableObjectStatuses(currentDesign, getMergedObjectsEventHandler().conflictStatuses, false, false);
			if (statuses.size() > 0) {
				vtNodes = new ArrayList<VersioningTreeNode>();
				for (StorableObjectStatus status : statuses) {
					if (status instanceof SVNStorableObjectStatus) {
						vtNodes.add(new VersioningTreeNode(status));
					}
				}
				return vtNodes;
			}
		}
		return Collections.EMPTY_LIST;
	}

	public Design getCurrentDesign() {
		return currentDesign;
	}

	public void setCurrentDesign(Design currentDesign) {
		this.currentDesign = currentDesign;
	}

	/**
	 * Collects local statuses for files touched by a merge: add, delete and update events go to
	 * svnStatuses, and text or tree conflicts go to conflictStatuses. Entries build up until
	 * clearSVNStatuses is called, and one file may appear more than once.
	 */
	static class SVNMergedObjectsEventHandler implements ISVNEventHandler {
		List<ISVNStatus> svnStatuses = new ArrayList<ISVNStatus>();
		List<ISVNStatus> conflictStatuses = new ArrayList<ISVNStatus>();
		SVNClientHelper clientHelper;
		public SVNMergedObjectsEventHandler(SVNClientHelper clientHelper) {
			this.clientHelper = clientHelper;
		}
			public void handleEvent(SVNEvent event, double progress) throws SVNException {
				boolean add = false;
				boolean conflict = false;
				if (event.getContentsStatus() == SVNStatusType.CONFLICTED || event.getContentsStatus() == SVNStatusType.CONFLICTED_UNRESOLVED) {
					conflict = true;
				} else {
					SVNEventAction action = event.getAction();
					if (action == SVNEventAction.TREE_CONFLICT) {
						conflict = true;
					} else if (action == SVNEventAction.UPDATE_ADD) {
    					add = true;
					} else if (action == SVNEventAction.UPDATE_DELETE) {
    					add = true;
					} else if (action == SVNEventAction.UPDATE_UPDATE) {
    					add = true;
					} else if (action == SVNEventAction.MERGE_COMPLETE) {
    					// no-op
					} 
				} 
				// Only events on existing regular files that pass accept are queried, each with a
				// fresh local status call through the helper.
				if (add && event.getFile().isFile() && accept(event.getFile())) {
					List<ISVNStatus> statuses = clientHelper.doStatus(event.getFile(), false);
					svnStatuses.addAll(statuses);
				}
				if (conflict && event.getFile().isFile() && accept(event.getFile())) {
					List<ISVNStatus> statuses = clientHelper.doStatus(event.getFile(), false);
					conflictStatuses.addAll(statuses);
				}
			}
	
			public void checkCancelled() throws SVNCancelException {
			}

			public List<ISVNStatus> getSVNStatuses() {
				return svnStatuses;
			}

			public void clearSVNStatuses() {
				svnStatuses.clear();
				conflictStatuses.clear();
			}			
		}

	/**
	 * Builds the same text as the dry-run handler in doLowLevelMerge: one line per conflict, tree
	 * conflict, add, delete or update, and a line when the merge finishes.
	 */
	static class SVNLogEventHandler implements ISVNEventHandler {
		StringBuilder log = new StringBuilder();

		public void handleEvent(SVNEvent event, double progress) throws SVNException {
			if (event.getContentsStatus() == SVNStatusType.CONFLICTED || event.getContentsStatus() == SVNStatusType.CONFLICTED_UNRESOLVED) {
				log.append("Conflict ").append(event.getFile().getPath()).append('\n');
			} else {
				SVNEventAction action = event.getAction();
				if (action == SVNEventAction.TREE_CONFLICT) {
					log.append("Tree Conflict ").append(event.getFile().getPath()).append('\n');
				} else if (action == SVNEventAction.UPDATE_ADD) {
    				log.append("Add ").append(event.getFile().getPath()).append('\n');
				} else if (action == SVNEventAction.UPDATE_DELETE) {
    				log.append("Delete ").append(event.getFile().getPath()).append('\n');
				} else if (action == SVNEventAction.UPDATE_UPDATE) {
    				log.append("Update ").append(event.getFile().getPath()).append('\n');
				} else if (action == SVNEventAction.MERGE_COMPLETE) {
    				log.append("Merge finished").append('\n');
				} 
			} 
		}

		public void checkCancelled() throws SVNCancelException {
		}
		
		public StringBuilder getLog() {
			return log;
		}
	}

	/**
	 * Adapts a diff-summary entry to ISVNStatus. For base URL B and summary path "x/y.xml", the
	 * URL is B + "/x/y.xml" and the file is "x/y.xml" under the given file's parent folder. Only
	 * the URL, path, file and text statuses carry data; the other getters return null or false.
	 */
	static class SVNStatus implements ISVNStatus {
		private SVNDiffSummary diffSummary;
		private SVNUrl svnUrl;
		private SVNUrl baseUrl;
		private File file;
		
		/**
		 * A malformed base URL makes construction throw MalformedURLException.
		 */
		private SVNStatus(SVNDiffSummary diffSummary, File file, String baseUrl) throws MalformedURLException {
			this.diffSummary = diffSummary;
			String localPath = diffSummary.getPath();
			this.baseUrl = new SVNUrl(baseUrl);
			this.svnUrl = new SVNUrl(baseUrl + "/" + localPath);
			this.file = new File(file.getParent(), localPath);
		}
		public SVNUrl getUrl() {
			return svnUrl;
		}

		public String getUrlString() {
			return svnUrl.toString();
		}

		public SVNUrl getBaseUrl() {
			return baseUrl;
		}

		public SVNRevision.Number getLastChangedRevision() {
			return null;
		}

		public Date getLastChangedDate() {
			return null;
		}

		public String getLastCommitAuthor() {
			return null;
		}

		/**
		 * The text status mirrors the repository status: ADDED, DELETED and MODIFIED map across,
		 * and any other diff kind becomes NORMAL.
		 */
		public SVNStatusKind getTextStatus() {
			return getRepositoryTextStatus();
		}

		public SVNStatusKind getPropStatus() {
			return null;
		}

		public SVNStatusKind getRepositoryTextStatus() {
			if (SVNDiffSummary.SVNDiffKind.ADDED.equals(diffSummary.getDiffKind())) {
				return SVNStatusKind.ADDED;
			} else if (SVNDiffSummary.SVNDiffKind.DELETED.equals(diffSummary.getDiffKind())) {
				return SVNStatusKind.DELETED;
			} else if (SVNDiffSummary.SVNDiffKind.MODIFIED.equals(diffSummary.getDiffKind())) {
				return SVNStatusKind.MODIFIED;
			} else {
				return SVNStatusKind.NORMAL;

			} 
		}

		public SVNStatusKind getRepositoryPropStatus() {
			return null;
		}

		public SVNRevision.Number getRevision() {
			return null;
		}

		public String getLockOwner() {
			return null;
		}

		public String getPath() {
			return this.file.getPath();
		}

		public File getFile() {
			return this.file;
		}

		public SVNNodeKind getNodeKind() {
			return null;
		}

		public boolean isCopied() {
			return false;
		}

		public Date getLockCreationDate() {
			return null;
		}

		public String getLockComment() {
			return null;
		}

		public boolean isWcLocked() {
			return false;
		}

		public boolean isSwitched() {
			return false;
		}

		public SVNUrl getUrlCopiedFrom() {
			return null;
		}

		public File getConflictNew() {
			return null;
		}

		public File getConflictOld() {
			return null;
		}

		public File getConflictWorking() {
			return null;
		}
		
	}

	static class PathComparator implements Comparator<StorableObjectStatus> {

		/**
		 * Compares os2's path with os1's, which reverses the natural order: "b/x" sorts before
		 * "a/y". Both path strings must be non-null.
		 */
		public int compare(StorableObjectStatus os1, StorableObjectStatus os2) {
			String s1 = os2.getPathString();
			String s2 = os1.getPathString();
			return s1.compareTo(s2);
		}
	}
}
