// Stand-in for the Subversion client adapter API: a revision, by number or by keyword.
package org.tigris.subversion.svnclientadapter;

import java.text.ParseException;

/**
 * A revision: the latest in the repository (HEAD), the one the working copy is based on (BASE),
 * the working copy itself (WORKING), or a number.
 */
public class SVNRevision
{
  public static final SVNRevision HEAD = new SVNRevision("HEAD");
  public static final SVNRevision BASE = new SVNRevision("BASE");
  public static final SVNRevision WORKING = new SVNRevision("WORKING");
  /** The first revision, 0. */
  public static final Number START = new Number(0);

  private final String _name;

  SVNRevision(String name)
  {
    _name = name;
  }

  /** Reads a revision number or one of the keywords HEAD, BASE, WORKING. */
  public static SVNRevision getRevision(String revision) throws ParseException
  {
    String r = revision.trim();
    // Only HEAD, BASE, WORKING and plain numbers are read in this stub; the real adapter also
    // reads dates and further keywords.
    for (SVNRevision k : new SVNRevision[] { HEAD, BASE, WORKING })
    {
      if (k._name.equalsIgnoreCase(r))
      {
        return k;
      }
    }
    try
    {
      return new Number(Long.parseLong(r));
    }
    catch (NumberFormatException e)
    {
      throw new ParseException("not a revision: " + revision, 0);
    }
  }

  /** The revision in the form the client library takes. */
  public org.tmatesoft.svn.core.wc.SVNRevision toSVNKit()
  {
    return org.tmatesoft.svn.core.wc.SVNRevision.parse(_name);
  }

  public boolean equals(Object o)
  {
    return o instanceof SVNRevision && ((SVNRevision) o)._name.equals(_name);
  }

  public int hashCode()
  {
    return _name.hashCode();
  }

  public String toString()
  {
    return _name;
  }

  /** A revision given by its number. */
  public static class Number extends SVNRevision
  {
    private final long _number;

    public Number(long number)
    {
      super(Long.toString(number));
      _number = number;
    }

    public long getNumber()
    {
      return _number;
    }

    public org.tmatesoft.svn.core.wc.SVNRevision toSVNKit()
    {
      return org.tmatesoft.svn.core.wc.SVNRevision.create(_number);
    }
  }
}
