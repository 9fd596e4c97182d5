/*
 * Responds to a click on a background task by selecting, in the worksheet editor, the text of the
 * SQL command that task ran. Cancel and pause clicks do nothing. The selection range is computed
 * from the command's start and end lines and applied later on the Swing event thread.
 */
package oracle.dbtools.worksheet;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.javatools.editor.BasicEditorPane;

public class WorksheetTaskUIListener implements IRaptorTaskUIListener
{
    private WorksheetContext m_ctx;
    private ISQLCommand m_cmd;

    WorksheetTaskUIListener(WorksheetContext ctx, ISQLCommand cmd)
    {
        m_ctx = ctx;
        m_cmd = cmd;
    }

    @Override public void cancelClicked(RaptorTaskDescriptor newDescriptor)
    {
    }

    @Override public void pauseClicked(RaptorTaskDescriptor newDescriptor)
    {
    }

    @Override public void taskClicked(RaptorTaskDescriptor newDescriptor)
    {
        BasicEditorPane ed = m_ctx.getEditor();
        int start = ed.getLineStartOffset(m_cmd.getStartLine());
        int end   = ed.getLineEndOffset(m_cmd.getEndLine());
        // When both offsets are zero, the range becomes 0 up to the length of the command's
        // original SQL. When start equals end, end is set to start plus that same length.
        if ( (start == 0) && (end == 0))
        {
          end = m_cmd.getSQLOrig().length();
        }
        if (start == end)
        {
          end = start + m_cmd.getSQLOrig().length();
        }

        // Posted with invokeLater so the editor's selection is changed on the event thread.
        SwingUtilities.invokeLater( new HighlightRunnable(ed, start, end));
    }

    private static class HighlightRunnable implements Runnable
    {
        BasicEditorPane m_editor = null;
        int  m_start             = 0;
        int  m_end               = 0;

        public HighlightRunnable(BasicEditorPane editor, int start, int end)
        {
            m_editor = editor;
            m_start = start;
            m_end = end;
        }

        @Override
        public void run()
        {
            // reset the selection before selecting the command's range
            m_editor.select(0, 0);
            // Clearing to 0,0 first makes the new range replace any earlier selection.
            m_editor.select(m_start, m_end);
        }
    }
}
