// Stand-in for the host IDE's text buffer library: a buffer used after it was released.
package oracle.javatools.buffer;

public class ExpiredTextBufferException extends RuntimeException
{
}
