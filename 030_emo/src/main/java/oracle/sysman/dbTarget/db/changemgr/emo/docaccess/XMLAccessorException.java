package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

/**
 * Thrown when a schema object document cannot be read, compared or turned into DDL.
 */
public class XMLAccessorException extends Exception
{
  public XMLAccessorException(String msg)
  {
    super(msg);
  }

  /**
   * Keeps the underlying error, such as an XSL or SQL exception, as the cause.
   */
  public XMLAccessorException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
