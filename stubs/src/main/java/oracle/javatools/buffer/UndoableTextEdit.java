// Stand-in for the host IDE's text buffer library: an undoable change to a text buffer.
package oracle.javatools.buffer;

import javax.swing.undo.AbstractUndoableEdit;

class UndoableTextEdit extends AbstractUndoableEdit
{
  private final TextBuffer _buffer;

  UndoableTextEdit(TextBuffer buffer)
  {
    _buffer = buffer;
  }
}
