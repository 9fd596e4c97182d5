/*
 * Draws centred text over a locked JXLayer. The setters store text, font and visibility and mark
 * the UI dirty so the layer repaints, and paintLayer writes the lines on top of the lock effect.
 */
package oracle.dbtools.raptor.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.UIManager;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.ext.LockableUI;

/**
 * A lockable layer UI that, while locked and its text is visible, writes a message (one or more
 * lines) centred over the layer.
 */
public class TextLockableUI extends LockableUI {
    /**
     * Falls back to plain 12-point Dialog when the look and feel defines no Label.font.
     */
    public static final Font REGULAR_FONT = UIManager.getFont("Label.font") != null
        ? UIManager.getFont("Label.font") : new Font(Font.DIALOG, Font.PLAIN, 12);

    private String _text = "";
    private Font _font = REGULAR_FONT;
    private boolean _textVisible;

    public void setText(String text) {
        _text = text != null ? text : "";
        setDirty(true);
    }

    public void setFont(Font font) {
        _font = font;
        setDirty(true);
    }

    public void setTextVisible(boolean visible) {
        _textVisible = visible;
        setDirty(true);
    }

    @Override
    protected void paintLayer(Graphics2D g2, JXLayer<? extends JComponent> layer) {
        super.paintLayer(g2, layer);
        if (isLocked() && _textVisible && _text.length() > 0) {
            g2.setFont(_font);
            g2.setColor(Color.DARK_GRAY);
            FontMetrics fm = g2.getFontMetrics();
            String[] lines = _text.split("\n");
            // Centres the block vertically and puts the first baseline at its top plus the ascent:
            // height 100, two lines of height 16 and ascent 12 give baselines 46 and 62.
            int y = (layer.getHeight() - lines.length * fm.getHeight()) / 2 + fm.getAscent();
            for (String line : lines) {
                g2.drawString(line, Math.max(0, (layer.getWidth() - fm.stringWidth(line)) / 2), y);
                y += fm.getHeight();
            }
        }
    }
}
