// Stand-in for the host IDE's text buffer library: the line start offsets of a buffer, kept up to date with its inserts and removals. A line's end offset includes its newline.
package oracle.javatools.buffer;

import java.util.ArrayList;
import java.util.List;

class ArrayLineMap implements LineMap
{
  private final TextBuffer _buffer;
  private final List<Integer> _starts = new ArrayList<Integer>();

  ArrayLineMap(TextBuffer buffer)
  {
    _buffer = buffer;
    rebuild();
  }

  private void rebuild()
  {
    _starts.clear();
    _starts.add(0);
    int n = _buffer.getLength();
    for (int i = 0; i < n; i++)
      if (_buffer.getChar(i) == '\n')
        _starts.add(i + 1);
  }

  void insertUpdate(int offset, int length, char[] data)
  {
    rebuild();
  }

  void removeUpdate(int offset, int length, char[] data)
  {
    rebuild();
  }

  public int getLineCount()
  {
    return _starts.size();
  }

  public int getLineFromOffset(int offset)
  {
    int line = java.util.Collections.binarySearch(_starts, offset);
    return line >= 0 ? line : -line - 2;
  }

  public int getLineStartOffset(int line)
  {
    return _starts.get(line);
  }

  public int getLineEndOffset(int line)
  {
    return line + 1 < _starts.size() ? _starts.get(line + 1) : _buffer.getLength() + 1;
  }
}
