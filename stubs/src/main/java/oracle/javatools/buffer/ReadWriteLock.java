// Stand-in for the host IDE's text buffer library: a read/write lock over a text buffer.
package oracle.javatools.buffer;

public class ReadWriteLock
{
}
