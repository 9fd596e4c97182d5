/*
 * Supplies the SVN side of the history window. It fetches log messages for a repository URL or for
 * local working-copy files, reads file content at a given revision, and maps each revision's
 * changed paths back to local files of the design. init must run before changed paths are parsed,
 * because it stores the repository root URL and the design's path inside the repository, and
 * resolveLocalFile and parseChangedObject read both; clear sets them to null. A LocalVersion
 * placeholder with a null revision stands for the working copy and sorts ahead of every real
 * revision.
 */
package oracle.dbtools.crest.fcp.vcs.svn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;

import oracle.dbtools.crest.fcp.vcs.StorableObjectStatus;
import oracle.dbtools.crest.fcp.vcs.VCSClientHelper;
import oracle.dbtools.crest.fcp.vcs.VCSHistoryWindow;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;
import oracle.jdeveloper.resource.VCSArb;

import org.tigris.subversion.svnclientadapter.ISVNInfo;
import org.tigris.subversion.svnclientadapter.ISVNLogMessage;
import org.tigris.subversion.svnclientadapter.ISVNLogMessageChangePath;
import org.tigris.subversion.svnclientadapter.SVNRevision;
import org.tigris.subversion.svnclientadapter.SVNUrl;

public class SVNHistoryWindow extends VCSHistoryWindow<ISVNLogMessage> {
	
	protected static final SVNClientHelper SVN_CLIENT_HELPER = SVNClientHelper.getInstance();
	private static final Logger LOGGER = new Logger(SVNHistoryWindow.class);
	private static final String URL_ENCODING_CHARSET = "UTF-8";

	private static SVNHistoryWindow INSTANCE = new SVNHistoryWindow();
	/**
	 * This is an instance field because the inner comparator calls this window's getRevision.
	 */
	private final LogMessagesComparator LOG_MESSAGES_COMPARATOR = new LogMessagesComparator();
	
	/**
	 * Both fields hold an empty string until init runs and null after clear.
	 */
	protected String repositoryUrl = "";
	protected String svnDesignPath = "";
	
	protected SVNHistoryWindow() {}
	
	public static SVNHistoryWindow getInstance() {
		return INSTANCE;
	}
	
	@Override
	public VCSClientHelper getVCSClientHelper() {
		return SVN_CLIENT_HELPER;
	}
	
	@Override
	protected void init(File[] paths, Design design) {
		super.init(paths, design);
		// Only paths[0] is queried, so the repository URL and design path come from the first file
		// alone, and paths must not be empty.
		ISVNInfo svnInfo =  SVN_CLIENT_HELPER.doInfo(paths[0]);
		this.repositoryUrl = svnInfo.getRepository().toString();
		this.svnDesignPath = resolveSvnDesignPath(svnInfo);
	}
	
	public boolean isSelectedWorkingCopyRevision() {
		StorableObjectStatus selectedStorableObjectStatus = getSelectedStorableObjectStatus();
		File filePath = selectedStorableObjectStatus.getFilePath();
		if(filePath.exists() && SVN_CLIENT_HELPER.isVersioned(filePath)) {
			long workingCopyRevison = SVN_CLIENT_HELPER.doInfo(filePath).getRevision().getNumber();
			return selectedStorableObjectStatus.getRevision().longValue() == workingCopyRevison;
		}
		return false;
	}
	
	public Icon getTabIcon() {
		return VCSArb.getIcon(232);
	}
	
	protected String resolveSvnDesignPath(ISVNInfo svnInfo) {
		try {
			// Decodes percent-escapes so the URL can be matched against the plain repository root
			// and the local path.
			String decodedUrl = URLDecoder.decode(svnInfo.getUrlString(), URL_ENCODING_CHARSET);
			return decodedUrl.replace(svnInfo.getRepository().toString(), "").replace(svnInfo.getFile().getPath().replace(design.getDesignPath(), "").replace(File.separatorChar, '/'), "");
		} catch (UnsupportedEncodingException e) {
			LOGGER.error(e);
		}
		// Reached only if the charset lookup fails, and the Java platform requires UTF-8 to be
		// supported.
		return null;
	}
	
	@Override
	public void clear() {
		super.clear();
		this.repositoryUrl = null;
		this.svnDesignPath = null;
	}
	
	@Override
	protected InputStream getRevision(String fileUrl, Long revisionNumber) {
		try {
			// A null revision means HEAD of the repository URL. Parse and URL errors are logged
			// and the method returns null.
			return SVN_CLIENT_HELPER.doGetRevision(new SVNUrl(fileUrl), (revisionNumber == null) ? SVNRevision.HEAD : SVNRevision.getRevision(String.valueOf(revisionNumber)));
		} catch (ParseException e) {
			LOGGER.warn(e);
		} catch (MalformedURLException e) {
			LOGGER.warn(e);
		}
		return null;
	}
	
	@Override
	protected InputStream getRevision(File file, Long revisionNumber) {
		try {
			if(revisionNumber == null) {
				// A null revision means the working copy, so the file is read from disk instead of
				// the repository; the caller owns the returned stream.
				return new FileInputStream(file);
			} else {
				return SVN_CLIENT_HELPER.doGetRevision(file, SVNRevision.getRevision(String.valueOf(revisionNumber)));
			}
		} catch (ParseException e) {
			LOGGER.warn(e);
		} catch (FileNotFoundException e) {
			LOGGER.warn(e);
		}
		return null;
	}
	
	@Override
	protected List<ISVNLogMessage> getLogMessages(String fileUrl, Long revisionStart, Long revisionEnd, boolean fetchChangedPaths, boolean includeLocalVersion) {
		List<ISVNLogMessage> logMessages = new ArrayList<ISVNLogMessage>();
		
		try {
			List<ISVNLogMessage> svnLogMessages = SVN_CLIENT_HELPER.doGetLogMessages(new SVNUrl(fileUrl), revisionStart, revisionEnd, false, fetchChangedPaths, 0);
			
			//reverse order
			Collections.sort(svnLogMessages, new Comparator<ISVNLogMessage>() {
				@Override
				public int compare(ISVNLogMessage isvnLogMessage1, ISVNLogMessage isvnLogMessage2) {
					return getRevision(isvnLogMessage2).compareTo(getRevision(isvnLogMessage1));
				}
			});
			
			if(includeLocalVersion) {
				// The local-version placeholder goes at the head, ahead of all server revisions.
				logMessages.add(new LocalVersion());
			}
			logMessages.addAll(svnLogMessages);
		} catch (MalformedURLException e) {
			LOGGER.error(e);
		}
		return logMessages;
	}

	@Override
	protected List<ISVNLogMessage> getLogMessages(File[] paths, Long revisionStart, Long revisionEnd, boolean fetchChangedPaths, boolean includeLocalVersion) {
		// The comparator treats two messages with the same revision as equal, so a revision shared
		// by several paths is kept once. Example: two files both changed in revision 7 yield one
		// entry.
		Set<ISVNLogMessage> logMessages = new TreeSet<ISVNLogMessage>(LOG_MESSAGES_COMPARATOR);
		if(includeLocalVersion) {
			logMessages.add(new LocalVersion());
		}
		for(File path : paths) {
			long ovRevisionNumber = SVN_CLIENT_HELPER.getRevision(path);
			// Paths whose revision number is not positive are skipped and contribute no history.
			if(ovRevisionNumber > 0) {
				List<ISVNLogMessage> svnLogMessages = SVN_CLIENT_HELPER.doGetLogMessages(path, revisionStart, revisionEnd, false, fetchChangedPaths, 0);
				logMessages.addAll(svnLogMessages);
			}
		}
		// Copies the set into a list in comparator order: the local version first, then revisions
		// in descending order.
		return new ArrayList<ISVNLogMessage>(logMessages);
	}

	@Override
	protected Long getRevision(ISVNLogMessage logMessage) {
		SVNRevision.Number svnRevisionNumber = logMessage.getRevision();
		// Returns null for LocalVersion, whose revision is null.
		return (svnRevisionNumber == null) ? null : svnRevisionNumber.getNumber();
	}

	@Override
	protected Date getDate(ISVNLogMessage logMessage) {
		return logMessage.getDate();
	}

	@Override
	protected String getAuthor(ISVNLogMessage logMessage) {
		return logMessage.getAuthor();
	}

	@Override
	protected String getComment(ISVNLogMessage logMessage) {
		return logMessage.getMessage();
	}

	@Override
	protected Map<ISVNLogMessage, List<StorableObjectStatus>> parseChangedObjects(List<ISVNLogMessage> logMessages) {
		Map<ISVNLogMessage, List<StorableObjectStatus>> map = new HashMap<ISVNLogMessage, List<StorableObjectStatus>>();
		for(ISVNLogMessage logMessage : logMessages) {
			List<StorableObjectStatus> changedObjects = new ArrayList<StorableObjectStatus>();
			ISVNLogMessageChangePath[] changedPaths = logMessage.getChangedPaths();
			if (changedPaths != null) {
				for (ISVNLogMessageChangePath changedPath : changedPaths) {
					StorableObjectStatus changedObject = parseChangedObject(changedPath, logMessage.getRevision().getNumber());
					// Changed paths that end up without a name are dropped from the list.
					if(StringUtilities.isNotEmpty(changedObject.getStorableObjectName())) {
						changedObjects.add(changedObject);
					}
				}
				// Paths with a "phys" directory segment sort after all others, and each group is
				// ordered by path text. Example: "/d/rel/a.xml" comes before "/d/phys/b.xml" even
				// though "p" sorts before "r".
				Collections.sort(changedObjects, new Comparator<StorableObjectStatus>() {
					@Override
					public int compare(StorableObjectStatus storableObjectStatus1, StorableObjectStatus storableObjectStatus2) {
						boolean isPhys1 = false;
						String path1 = storableObjectStatus1.getFilePath().getPath();
						String path2 = storableObjectStatus2.getFilePath().getPath();
						String suffix = File.separator + "phys";
						if (path1.contains(suffix + File.separator) || path1.endsWith(suffix)) {
							isPhys1 = true;
						}
						boolean isPhys2 = false;
						if (path2.contains(suffix + File.separator) || path2.endsWith(suffix)) {
							isPhys2 = true;
						}

						if ((isPhys1) && (!isPhys2)) {
							return 1;
						} else if ((!isPhys1) && (isPhys2)) {
							return -1;
						}
						return path1.compareTo(path2);
					}
				});
			}
			// Every message gets an entry, possibly an empty list. LocalVersion has null changed
			// paths, so its list is always empty.
			map.put(logMessage, changedObjects);
		}
		return map;
	}
	
	protected StorableObjectStatus parseChangedObject(ISVNLogMessageChangePath changedPath, Long revisionNumber) {
		File file = resolveLocalFile(changedPath);
		String pathUrl = changedPath.getPath();
		SVNStorableObjectStatus changedObject = new SVNStorableObjectStatus(design, file, String.valueOf(changedPath.getAction()), null, revisionNumber);
		changedObject.setRepositoryUrl(repositoryUrl);
		changedObject.setPathUrl(pathUrl);
		// The copy revision stays null when the path was not copied.
		changedObject.setCopyRevision(changedPath.getCopySrcRevision() != null ? changedPath.getCopySrcRevision().getNumber() : null);
		changedObject.setCopyPath(changedPath.getCopySrcPath());
		// A file with no name yet takes the property value, or the repository path if that is
		// empty; a non-file always takes the repository path.
		if(changedObject.isFile()) {
			if(!StringUtilities.isNotEmpty(changedObject.getStorableObjectName())) {
				String propertyName = null;
				propertyName = readPropertyName(file, changedObject, revisionNumber);
				if(StringUtilities.isNotEmpty(propertyName)) {
					changedObject.setStorableObjectName(propertyName);
				} else {
					changedObject.setStorableObjectName(pathUrl);
				}
			}
		} else {
			changedObject.setStorableObjectName(pathUrl);
		}
		return changedObject;
	}

	protected File resolveLocalFile(ISVNLogMessageChangePath changedPath) {
		// Example: changed path "/trunk/m/sub/a.xml" with svnDesignPath "/trunk/m" gives
		// "/sub/a.xml", which is appended to the local design path.
		String fullName = changedPath.getPath().replace(svnDesignPath, "");
		return new File(design.getDesignPath() + fullName);
	}

	protected String readPropertyName(File file, SVNStorableObjectStatus svnStorableObjectStatus, Long revisionNumber) {
		// Only the file is used; the status and revision arguments are ignored.
		return SVN_CLIENT_HELPER.doGetProperty(file, 5);
	}
	
	/**
	 * LocalVersion always sorts first, and other messages sort by descending revision. Equal
	 * revisions compare as 0, so a TreeSet keeps only the first message added for each revision.
	 */
	private class LogMessagesComparator implements Comparator<ISVNLogMessage> {
		public int compare(ISVNLogMessage logMessage1, ISVNLogMessage logMessage2) {
			if(logMessage1 instanceof LocalVersion) {
				return -1;
			} else if(logMessage2 instanceof LocalVersion) {
				return 1;
			}
			return getRevision(logMessage2).compareTo(getRevision(logMessage1));
		}
	}
	
	/**
	 * A placeholder for the working copy: every getter returns null, 0 or false, and addChild does
	 * nothing.
	 */
	private static class LocalVersion implements ISVNLogMessage {

		@Override
		public SVNRevision.Number getRevision() {
			return null;
		}

		@Override
		public String getAuthor() {
			return null;
		}

		public long getTimeMicros() {
			return 0;
		}

		public long getTimeMillis() {
			return 0;
		}

		@Override
		public Date getDate() {
			return null;
		}

		@Override
		public String getMessage() {
			return null;
		}
		
		@Override
		public ISVNLogMessageChangePath[] getChangedPaths() {
			return null;
		}

		public long getNumberOfChildren() {
			return 0;
		}

		public ISVNLogMessage[] getChildMessages() {
			return null;
		}

		public void addChild(ISVNLogMessage child) {}

		public boolean hasChildren() {
			return false;
		}
		
	}
	
}
