package oracle.dbtools.raptor.plsql;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.plsql.SqlEarley;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * Keeps the text of an editor parsed: after the user stops typing for a moment, the text is
 * lexed and parsed on a worker thread. Readers take text, src and output as they are, which may
 * lag behind the latest edit.
 */
public class BackgroundParser implements EditorPlugin, DocumentListener {
    private static final int DELAY = 700;

    /** the text last parsed */
    public volatile String text;
    /** its tokens, without whitespace and comments */
    public volatile List<LexerToken> src;
    /** its parse tree, null when it does not parse */
    public volatile ParseNode output;

    private BasicEditorPane m_pane;
    private final List<ParserEventListener> m_listeners = new CopyOnWriteArrayList<ParserEventListener>();
    private final Timer m_timer = new Timer(DELAY, e -> reparse());
    private final AtomicLong m_generation = new AtomicLong();

    public BackgroundParser() {
        m_timer.setRepeats(false);
    }

    public void addParserEventListener(ParserEventListener listener) {
        m_listeners.add(listener);
    }

    public void install(BasicEditorPane pane) {
        m_pane = pane;
        pane.getDocument().addDocumentListener(this);
        m_timer.restart();
    }

    public void deinstall(BasicEditorPane pane) {
        pane.getDocument().removeDocumentListener(this);
        m_timer.stop();
        m_pane = null;
    }

    public void insertUpdate(DocumentEvent e) {
        m_timer.restart();
    }

    public void removeUpdate(DocumentEvent e) {
        m_timer.restart();
    }

    public void changedUpdate(DocumentEvent e) {
    }

    private void reparse() {
        if (m_pane == null) {
            return;
        }
        final String newText = m_pane.getText();
        final long generation = m_generation.incrementAndGet();
        Thread worker = new Thread("PL/SQL Background Parser") {
            public void run() {
                parse(newText, generation);
            }
        };
        worker.setDaemon(true);
        worker.start();
    }

    /** Parses the text now, on the calling thread. */
    public void parse(String newText) {
        parse(newText, m_generation.incrementAndGet());
    }

    private void parse(String newText, long generation) {
        List<LexerToken> tokens = LexerToken.parse(newText);
        SqlEarley earley = SqlEarley.getInstance();
        Matrix matrix = new Matrix(earley);
        ParseNode root = null;
        try {
            earley.parse(tokens, matrix);
            root = earley.forest(tokens, matrix);
        } catch (RuntimeException e) {
            // text that does not parse keeps only its tokens
        }
        synchronized (this) {
            if (generation != m_generation.get()) {
                return;
            }
            text = newText;
            src = tokens;
            output = root;
        }
        for (ParserEventListener listener : m_listeners) {
            listener.parsed(this);
        }
    }
}
