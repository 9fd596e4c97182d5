// Stand-in for the Subversion client adapter API: told of each path an operation touches.
package org.tigris.subversion.svnclientadapter;

import java.io.File;

/**
 * Hears of each path an operation of the client works on.
 */
public interface ISVNNotifyListener
{
  /**
   * The library's listener also receives the command, log lines and errors; this stub only passes
   * on paths.
   */
  void onNotify(File path, SVNNodeKind kind);
}
