// Stand-in for the host IDE's text buffer library: maps offsets to lines.
package oracle.javatools.buffer;

public interface LineMap
{
}
