/*
 * Highlights in the editor the lines of each statement as it starts to run. beginScript creates a
 * HighlightTracker for the context. beginEvent posts a highlight task to the Swing event thread.
 * endScript clears the highlights and discards the tracker. The shared LOCK keeps a posted task
 * and endScript from overlapping, and the null check makes tasks that run after endScript do
 * nothing. The tracker builds its layer and style on first use and keeps at most one highlight,
 * replacing it for each statement.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.awt.Color;
import java.sql.Connection;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.UtilResources;
import oracle.dbtools.raptor.newscriptrunner.CommandListener;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.javatools.buffer.ExpiredTextBufferException;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.highlight.HighlightedText;

/**
 * Highlights the statement currently being run in the editor.
 */
public class UpdateEditorPane extends CommandListener {
	private static final Logger LOGGER = Logger.getLogger(UpdateEditorPane.class.getName());
	/**
	 * Set by beginScript and nulled by endScript; it is read inside tasks posted to the event
	 * thread.
	 */
	private HighlightTracker m_highlighter;
	
	private static final class HighlightTracker {
		private HighlightLayer m_layer;
		private HighlightStyle m_style;
		private HighlightedText m_text;
		private ScriptRunnerContext m_context;

		private HighlightTracker(ScriptRunnerContext ctx){
			m_context = ctx;
		}		

		private void highlight(ISQLCommand cmd) {
			if (init()) {
				try {
					BasicEditorPane ed = m_context.getEditorComponenet(); 
					int lineCount = ed.getLineCount();
					int lineStart = cmd.getStartLine();
					// The command's end line is exclusive, so the last highlighted line is
					// endLine-1; if either line is past the editor's line count, nothing changes.
					int lineEnd = cmd.getEndLine()-1;
					if (lineStart < lineCount && lineEnd < lineCount) {
						int startOffset = ed.getLineStartOffset(lineStart);
						int endOffset = ed.getLineEndOffset(lineEnd);
						// Removing the previous highlight leaves only the current statement
						// marked.
						if(m_text != null){
							m_layer.removeHighlight(m_text);
						}
						// When both offsets are 0 the range would be empty, so the command's text
						// length is used as the end offset instead.
						if (startOffset ==0 && endOffset == 0) {
							endOffset = cmd.getSQLOrig().length();
						}
						m_text = m_layer.addHighlight(m_style, startOffset, endOffset);
					}
				} catch (ExpiredTextBufferException e) {
					LOGGER.info(e.getLocalizedMessage());
				} catch (Exception e) {
					LOGGER.info(e.getLocalizedMessage());
				}
			}
		}

		private void clearHighlights() {
			if(m_layer != null){
	        	try {
					m_layer.removeAllHighlights();
					m_context.getEditorComponenet().destroyHighlightLayer(m_layer);
				} catch (NullPointerException e) {
					// ignore
				} catch (Exception e) {
					LOGGER.info(e.getLocalizedMessage());
				}
			}
		}

		/**
		 * Lazily creates the highlight layer and style; returns whether a style is available.
		 */
		private boolean init() {
			// If there is no editor yet, nothing is created and the call returns false, so a later
			// call tries again.
			if (m_layer == null) {
				BasicEditorPane ed = m_context.getEditorComponenet();
				if (ed != null) {
					m_layer = ed.createHighlightLayer();
					if (m_layer != null) {					        
			            m_style = ed.getHighlightRegistry()
						.createStyle("current_sql", UtilResources.getString("UpdateEditorPane_1"), 1, null, new Color(247, 247, 247)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					}
				}
			}
			return m_style != null;
		}
	}

    /**
     * Static, so the lock is shared by every instance of this listener.
     */
    private static Object LOCK = new Object();
    /*
     * The highlighter is set at the beginning of the script and unset at the end.
     */
    
	public void beginEvent(Connection conn, final ScriptRunnerContext ctx, final ISQLCommand cmd) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				synchronized (LOCK) {
					if (m_highlighter != null) {
						m_highlighter.highlight(cmd);
					}
				}
			}
		});
	}


	public void endEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
	}

	
	public  boolean handleEvent(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
		return false;
	}

	public void beginScript(Connection conn, 
    			   ScriptRunnerContext ctx, 
    			   ISQLCommand[] cmd) {
    	m_highlighter = new HighlightTracker(ctx);
    }

	/**
	 * Requires beginScript to have run first, because m_highlighter is dereferenced without a null
	 * check.
	 */
	public void endScript(Connection conn, ScriptRunnerContext ctx, ISQLCommand[] cmd) {
    	synchronized (LOCK) {
			m_highlighter.clearHighlights();
			m_highlighter = null;

		}
    } 
}
