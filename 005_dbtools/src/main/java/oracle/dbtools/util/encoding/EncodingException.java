/*
 * Checked exception for input that cannot be encoded or decoded, with the usual message and cause
 * constructors.
 */
package oracle.dbtools.util.encoding;

public class EncodingException extends Exception {
  
  public EncodingException() {
    super();
  }
  

  public EncodingException(String message) {
    super(message);
  }
  

  public EncodingException(String message, Throwable cause) {
    super(message, cause);
  }


  public EncodingException(Throwable cause) {
    super(cause);
  }
  
}
