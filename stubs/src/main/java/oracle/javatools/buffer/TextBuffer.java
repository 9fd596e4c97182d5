// Stand-in for the host IDE's text buffer library: editable text.
package oracle.javatools.buffer;

public interface TextBuffer
{
}
