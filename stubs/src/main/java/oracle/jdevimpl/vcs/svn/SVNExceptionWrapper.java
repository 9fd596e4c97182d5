// Stand-in for the host IDE's Subversion support: a failure of a Subversion operation, as the IDE reports it.
package oracle.jdevimpl.vcs.svn;

public class SVNExceptionWrapper extends RuntimeException
{
  private SVNExceptionWrapper(String message, Throwable cause)
  {
    super(message, cause);
  }

  public static SVNExceptionWrapper wrapException(Exception e)
  {
    return e instanceof SVNExceptionWrapper ? (SVNExceptionWrapper) e : new SVNExceptionWrapper(e.getMessage(), e);
  }

  public static SVNExceptionWrapper wrapSVNClientException(Exception e)
  {
    return new SVNExceptionWrapper(e.getMessage(), e);
  }
}
