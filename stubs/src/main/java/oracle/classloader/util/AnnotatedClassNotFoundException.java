// Stand-in for the host class loader's "class not found" exception that carries a note on where it looked.
package oracle.classloader.util;

/**
 * Thrown when a class cannot be found; the message tells where the loader searched.
 */
public class AnnotatedClassNotFoundException extends ClassNotFoundException
{
  public AnnotatedClassNotFoundException(String message)
  {
    super(message);
  }
}
