// Stand-in for the host IDE's text buffer library: a position in a text buffer that moves with the edits before it.
package oracle.javatools.buffer;

public interface OffsetMark
{
  int getOffset();
}
