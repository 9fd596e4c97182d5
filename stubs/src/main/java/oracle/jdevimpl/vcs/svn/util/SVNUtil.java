// Stand-in for the host IDE's Subversion support: the client, and the working copies and repositories of local files.
package oracle.jdevimpl.vcs.svn.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import oracle.jdevimpl.vcs.svn.model.SVNAuthInfo;
import oracle.jdevimpl.vcs.svn.model.SVNRepositoryInfo;

import org.tigris.subversion.svnclientadapter.ISVNClientAdapter;
import org.tigris.subversion.svnclientadapter.ISVNInfo;
import org.tigris.subversion.svnclientadapter.SVNClientException;
import org.tigris.subversion.svnclientadapter.SVNKitClientAdapter;
import org.tigris.subversion.svnclientadapter.SVNUrl;

public class SVNUtil
{
  public static ISVNClientAdapter getIDEClientAdapter() throws SVNClientException
  {
    return new SVNKitClientAdapter();
  }

  public static File toFile(URL url)
  {
    try
    {
      return new File(url.toURI());
    }
    catch (URISyntaxException e)
    {
      return new File(url.getPath());
    }
  }

  public static File[] toFiles(URL[] urls)
  {
    File[] files = new File[urls.length];
    for (int i = 0; i < urls.length; i++)
    {
      files[i] = toFile(urls[i]);
    }
    return files;
  }

  /** The top folder of the working copy holding the URL's file, or null when it is not versioned. */
  public static URL resolveWorkingCopy(URL url)
  {
    File top = null;
    for (File f = toFile(url).getAbsoluteFile(); f != null; f = f.getParentFile())
    {
      if (new File(f, ".svn").isDirectory())
      {
        top = f;
      }
    }
    try
    {
      return top != null ? top.toURI().toURL() : null;
    }
    catch (java.net.MalformedURLException e)
    {
      return null;
    }
  }

  /** The repository of the first of the files that is versioned; the client's error when none is. */
  public static SVNRepositoryInfo getFirstAssociatedRepository(URL... urls) throws SVNClientException
  {
    ISVNClientAdapter client = getIDEClientAdapter();
    SVNClientException failure = null;
    for (URL url : urls)
    {
      try
      {
        ISVNInfo info = client.getInfoFromWorkingCopy(toFile(url));
        if (info != null && info.getRepository() != null)
        {
          return new SVNRepositoryInfo(info.getRepository(), defaultAuthInfo());
        }
      }
      catch (SVNClientException e)
      {
        failure = e;
      }
    }
    if (failure != null)
    {
      throw failure;
    }
    return null;
  }

  /** The repository the URL lies in, or null when it cannot be reached. */
  public static SVNRepositoryInfo resolveRepository(SVNUrl url)
  {
    if (url == null)
    {
      return null;
    }
    try
    {
      ISVNInfo info = getIDEClientAdapter().getInfo(url);
      return new SVNRepositoryInfo(info.getRepository() != null ? info.getRepository() : url, defaultAuthInfo());
    }
    catch (SVNClientException e)
    {
      return null;
    }
  }

  /** The credentials of the "svn.user" and "svn.password" settings. */
  private static SVNAuthInfo defaultAuthInfo()
  {
    return new SVNAuthInfo(System.getProperty("svn.user"), System.getProperty("svn.password"));
  }
}
