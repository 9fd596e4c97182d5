// Stand-in for a text graphic of an outside diagramming library that is not served: one or more lines drawn in the graphic's box.
package ilog.views.graphic;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import ilog.views.IlvGraphic;
import ilog.views.IlvLabelInterface;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public class IlvText extends IlvGraphic implements IlvLabelInterface
{
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    private String m_label;
    private Font m_font = new Font("Dialog", Font.PLAIN, 11);
    private Color m_color = Color.black;
    private int m_alignment;
    private boolean m_antialiasing;
    private boolean m_autoWrap;
    private float m_spacing;

    public IlvText()
    {
    }

    public IlvText(IlvPoint p, String label)
    {
        m_label = label;
        fit();
        move(p.x, p.y);
    }

    /**
     * This copy leaves the wrapping mode and line spacing of the source at their defaults, whereas
     * the library's copy constructor carries over all of the source text's attributes.
     */
    public IlvText(IlvText source)
    {
        super(source);
        m_label = source.m_label;
        m_font = source.m_font;
        m_color = source.m_color;
        m_alignment = source.m_alignment;
        m_antialiasing = source.m_antialiasing;
    }

    public String getLabel()
    {
        return m_label;
    }

    public void setLabel(String label)
    {
        m_label = label;
        if (!m_autoWrap)
            fit();
    }

    /** Sizes the box to the text. */
    private void fit()
    {
        IlvRect r = textBounds();
        resize(r.width, r.height);
    }

    private IlvRect textBounds()
    {
        float w = 0, h = 0;
        for (String line : lines())
        {
            Rectangle2D b = m_font.getStringBounds(line, FRC);
            w = Math.max(w, (float) b.getWidth());
            h += (float) b.getHeight() + m_spacing;
        }
        return new IlvRect(0, 0, w, Math.max(0, h - m_spacing));
    }

    private String[] lines()
    {
        return m_label == null ? new String[0] : m_label.split("\n");
    }

    public Font getFont()
    {
        return m_font;
    }

    public void setFont(Font font)
    {
        m_font = font;
        fit();
    }

    public void setForeground(Color c)
    {
        m_color = c;
    }

    /** 2 left, 4 right, anything else centred. */
    public void setAlignment(int alignment)
    {
        m_alignment = alignment;
    }

    public void setAntialiasing(boolean on)
    {
        m_antialiasing = on;
    }

    /** When set, the box keeps its size and the text wraps inside it. */
    public void setAutoWrappingSizeMode(boolean on)
    {
        m_autoWrap = on;
    }

    /** The text wraps at this width; the box takes it. */
    public void setWrappingWidth(float width)
    {
        m_autoWrap = true;
        resize(width, boundingBox().height);
    }

    public void setMultilineSpacing(float spacing)
    {
        m_spacing = spacing;
    }

    public void draw(Graphics g0, IlvTransformer t)
    {
        if (m_label == null || !isVisible())
            return;
        IlvRect box = boundingBox(t);
        Graphics2D g = (Graphics2D) g0.create();
        if (m_antialiasing)
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        float zoom = t == null ? 1 : (float) t.zoomFactor();
        g.setFont(m_font.deriveFont(m_font.getSize2D() * zoom));
        g.setColor(m_color);
        java.awt.FontMetrics fm = g.getFontMetrics();
        float y = box.y + fm.getAscent();
        for (String line : m_autoWrap ? wrap(lines(), fm, box.width) : lines())
        {
            int w = fm.stringWidth(line);
            float x = m_alignment == 2 ? box.x : m_alignment == 4 ? box.x + box.width - w : box.x + (box.width - w) / 2;
            g.drawString(line, x, y);
            y += fm.getHeight() + m_spacing * zoom;
        }
        g.dispose();
    }

    private static String[] wrap(String[] lines, java.awt.FontMetrics fm, float width)
    {
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (String line : lines)
        {
            StringBuilder cur = new StringBuilder();
            for (String word : line.split(" "))
            {
                if (cur.length() > 0 && fm.stringWidth(cur + " " + word) > width)
                {
                    out.add(cur.toString());
                    cur.setLength(0);
                }
                cur.append(cur.length() > 0 ? " " : "").append(word);
            }
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }
}
