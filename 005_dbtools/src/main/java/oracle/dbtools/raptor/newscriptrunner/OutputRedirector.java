package oracle.dbtools.raptor.newscriptrunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Copies the output of a script run, read from a pipe, line by line to the end of a document and
 * keeps the editor showing the last line. The force print markers of the runner are dropped.
 * While it runs it is the consumer of the given context's output.
 */
public class OutputRedirector extends Thread {
    private final InputStream m_in;
    private final Document m_doc;
    private final JTextComponent m_editor;
    private final ScriptRunnerContext m_ctx;

    public OutputRedirector(InputStream in, Document doc, JTextComponent editor) {
        this(in, doc, editor, null);
    }

    public OutputRedirector(InputStream in, Document doc, JTextComponent editor, ScriptRunnerContext ctx) {
        m_in = in;
        m_doc = doc;
        m_editor = editor;
        m_ctx = ctx;
    }

    @Override
    public void run() {
        if (m_ctx != null) {
            // This marks the context as having a live consumer for the whole run. The finally
            // block clears the mark even when reading fails.
            m_ctx.consumerRuning(true);
        }
        try {
            // The pipe is decoded as UTF-8, so the writing side has to encode its output in UTF-8
            // as well.
            BufferedReader reader = new BufferedReader(new InputStreamReader(m_in, StandardCharsets.UTF_8));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Only a line that is exactly a space followed by FORCE_PRINT is dropped. A line
                // with other text around the marker is kept.
                if (!line.equals(" " + ScriptRunner.FORCE_PRINT)) {
                    append(line + "\n");
                }
            }
        } catch (IOException e) {
            // the writing end was closed: the script has finished
            Logger.getLogger(getClass().getName()).log(Level.FINE, e.getMessage(), e);
        } finally {
            if (m_ctx != null) {
                m_ctx.consumerRuning(false);
            }
        }
    }

    private void append(final String text) {
        // The document is changed only on the event thread. The length is read there as well, so
        // every line lands at the end even when several are queued.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    m_doc.insertString(m_doc.getLength(), text, null);
                    if (m_editor != null) {
                        m_editor.setCaretPosition(m_doc.getLength());
                    }
                } catch (BadLocationException e) {
                    Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getMessage(), e);
                }
            }
        });
    }
}
