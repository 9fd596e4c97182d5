// Stand-in for the Subversion client adapter API: one entry of a history.
package org.tigris.subversion.svnclientadapter;

import java.util.Date;

/**
 * A committed revision: who, when, why, and what changed.
 */
public interface ISVNLogMessage
{
  SVNRevision.Number getRevision();

  String getAuthor();

  Date getDate();

  String getMessage();

  ISVNLogMessageChangePath[] getChangedPaths();
}
