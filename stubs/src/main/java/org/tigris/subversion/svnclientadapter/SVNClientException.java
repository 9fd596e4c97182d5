// Stand-in for the Subversion client adapter API: a failed Subversion operation.
package org.tigris.subversion.svnclientadapter;

/**
 * A Subversion operation failed; the cause is the error of the client library.
 */
public class SVNClientException extends Exception
{
  public SVNClientException(String message)
  {
    super(message);
  }

  public SVNClientException(Throwable cause)
  {
    super(cause.getMessage(), cause);
  }
}
