// Stand-in for the host IDE's text buffer library: maps offsets to lines (lines count from 0).
package oracle.javatools.buffer;

public interface LineMap
{
  int getLineCount();

  int getLineFromOffset(int offset);

  int getLineStartOffset(int line);

  int getLineEndOffset(int line);
}
