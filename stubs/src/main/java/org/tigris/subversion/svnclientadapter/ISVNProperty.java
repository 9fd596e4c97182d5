// Stand-in for the Subversion client adapter API: a versioned property.
package org.tigris.subversion.svnclientadapter;

import java.io.File;

/**
 * A property of a file (working copy) or of a URL (repository).
 */
public interface ISVNProperty
{
  String getName();

  String getValue();

  File getFile();

  SVNUrl getUrl();
}
