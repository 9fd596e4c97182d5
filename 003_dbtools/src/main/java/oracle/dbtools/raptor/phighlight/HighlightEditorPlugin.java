/*
 * Keeps one highlight layer per editor filled with every identifier whose text equals, ignoring
 * case, the identifier under the caret. install creates the layer and style and starts listening
 * to the caret. Each caret move, and each finished background parse handed over on the event
 * thread, clears and refills the layer. Tokens are cached in m_tokens together with the text they
 * came from; they are reused while the editor text is unchanged and lexed anew otherwise. The
 * tooltip counts uses from the same cache.
 */
package oracle.dbtools.raptor.phighlight;

import java.awt.Color;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Token;
import oracle.dbtools.raptor.plsql.BackgroundParser;
import oracle.dbtools.raptor.plsql.ParserEventListener;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * Highlights in a SQL or PL/SQL editor every use of the identifier the caret is on. The text's
 * tokens come from the editor's background parser when it has one, else the text is lexed here;
 * as a tooltip it tells how often the identifier under the mouse is used.
 */
public class HighlightEditorPlugin implements EditorPlugin, CaretListener, ParserEventListener, TooltipMessage
{
    private static final String STYLE_ID = "phighlight.identifier";

    /**
     * Set by install or by the second constructor; getToolTipText answers null until then.
     */
    private BasicEditorPane m_editor;
    /**
     * Null before install and after deinstall, when highlight does nothing; a parse arriving after
     * deinstall only updates the cache.
     */
    private HighlightLayer m_layer;
    private HighlightStyle m_style;
    private volatile List<LexerToken> m_tokens;
    private volatile String m_text;

    public HighlightEditorPlugin()
    {
    }

    public HighlightEditorPlugin(BasicEditorPane editor)
    {
        m_editor = editor;
    }

    public void install(BasicEditorPane editor)
    {
        m_editor = editor;
        m_layer = editor.createHighlightLayer();
        m_style = editor.getHighlightRegistry().createStyle(STYLE_ID, "Identifier", 0, null, new Color(0xE0, 0xE8, 0xFF));
        editor.addCaretListener(this);
    }

    public void deinstall(BasicEditorPane editor)
    {
        editor.removeCaretListener(this);
        editor.destroyHighlightLayer(m_layer);
        m_layer = null;
    }

    public void parsed(BackgroundParser parser)
    {
        // Read before invokeLater, so the queued run uses this parse's results even if the
        // parser's fields change meanwhile.
        final List<LexerToken> tokens = parser.src;
        final String text = parser.text;
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                m_tokens = tokens;
                m_text = text;
                highlight();
            }
        });
    }

    public void caretUpdate(CaretEvent e)
    {
        highlight();
    }

    /**
     * The tokens of the editor's current text.
     */
    private List<LexerToken> tokens()
    {
        String text = m_editor.getText();
        // The cache counts only if it was built from exactly this text; parser tokens lagging
        // behind an edit are replaced by a fresh lex.
        if (m_tokens == null || !text.equals(m_text))
        {
            m_text = text;
            m_tokens = LexerToken.parse(text);
        }
        return m_tokens;
    }

    private static LexerToken identifierAt(List<LexerToken> tokens, int offset)
    {
        for (LexerToken t : tokens)
        {
            // Offsets from begin through end, both included, match, and the first matching token
            // wins.
            if (t.type == Token.IDENTIFIER && t.begin <= offset && offset <= t.end)
            {
                return t;
            }
        }
        return null;
    }

    private void highlight()
    {
        if (m_layer == null)
        {
            return;
        }
        // Cleared first, so moving the caret off an identifier leaves nothing highlighted.
        m_layer.removeAllHighlights();
        List<LexerToken> tokens = tokens();
        LexerToken current = identifierAt(tokens, m_editor.getCaretPosition());
        if (current == null)
        {
            return;
        }
        for (LexerToken t : tokens)
        {
            // emp and EMP match alike, and the caret's own token is highlighted too.
            if (t.type == Token.IDENTIFIER && t.content.equalsIgnoreCase(current.content))
            {
                m_layer.addHighlight(m_style, t.begin, t.end);
            }
        }
    }

    public String getToolTipText(int offset)
    {
        if (m_editor == null)
        {
            return null;
        }
        List<LexerToken> tokens = tokens();
        LexerToken at = identifierAt(tokens, offset);
        if (at == null)
        {
            return null;
        }
        // The count includes the token at the offset, so an identifier used three times reads e.g.
        // "v_total: 3".
        int uses = 0;
        for (LexerToken t : tokens)
        {
            if (t.type == Token.IDENTIFIER && t.content.equalsIgnoreCase(at.content))
            {
                uses++;
            }
        }
        return at.content + ": " + uses;
    }
}
