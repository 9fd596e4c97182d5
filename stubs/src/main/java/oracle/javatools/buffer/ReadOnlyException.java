// Stand-in for the host IDE's text buffer library: a change to a read-only buffer.
package oracle.javatools.buffer;

public class ReadOnlyException extends RuntimeException
{
}
