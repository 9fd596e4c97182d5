/*
 * Snapshots the editor pane's selection bounds and caret as offsets and line numbers when
 * constructed, so later edits or caret moves do not change the recorded scope.
 */
package oracle.dbtools.worksheet.commands.scriptrunner.task;

import oracle.javatools.editor.BasicEditorPane;

public class CommandRunnerScope
{
  private int m_startPos = 0;
  private int m_endPos = 0;
  private int m_cursorPos = 0;
  private int m_startLinePos = 0;
  private int m_endLinePos = 0;
  private int m_cursorLinePos = 0;

  public CommandRunnerScope( BasicEditorPane doc )
  {
    m_startPos = doc.getSelectionStart();
    m_endPos = doc.getSelectionEnd();
    m_startLinePos = doc.getLineFromOffset( m_startPos );
    m_endLinePos = doc.getLineFromOffset( m_endPos );
    m_cursorPos = doc.getCaretPosition();
    m_cursorLinePos = doc.getLineFromOffset( m_cursorPos );

  }

  public boolean isSelection( )
  {
    // Counts as a selection only when the end is nonzero and differs from the start: start 4, end
    // 4 is a bare caret, while start 0, end 12 is a selection.
    if (m_endPos != 0 && m_endPos != m_startPos)
    {
      return true;
    }

    return false;
  }
  
  public int getSelectionEnd( )
  {
    return m_endPos;
  }
  public int getSelectionStart( )
  {
    return m_startPos;
  }
  public int getCursorPosition( )
  {
    return m_cursorPos;
  }
  
  public int getCursorLinePosition( )
  {
    return m_cursorLinePos;
  }

  public int getSelectionStartLine( )
  {
    return m_startLinePos;
  }
}
