// Stand-in for the Subversion client adapter API: a repository URL.
package org.tigris.subversion.svnclientadapter;

import java.net.MalformedURLException;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;

/**
 * A URL into a repository, checked when made.
 */
public class SVNUrl
{
  private final SVNURL _url;

  public SVNUrl(String url) throws MalformedURLException
  {
    try
    {
      _url = SVNURL.parseURIEncoded(url);
    }
    catch (SVNException e)
    {
      throw new MalformedURLException(e.getMessage());
    }
  }

  SVNUrl(SVNURL url)
  {
    _url = url;
  }

  /** The URL in the form the client library takes. */
  public SVNURL toSVNURL()
  {
    return _url;
  }

  /** The URL of the folder holding this one. */
  public SVNUrl getParent()
  {
    try
    {
      return new SVNUrl(_url.removePathTail());
    }
    catch (SVNException e)
    {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  public boolean equals(Object o)
  {
    return o instanceof SVNUrl && ((SVNUrl) o)._url.equals(_url);
  }

  public int hashCode()
  {
    return _url.hashCode();
  }

  public String toString()
  {
    return _url.toString();
  }
}
