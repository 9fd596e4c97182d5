// Stand-in for the general link graphic of an outside diagramming library that is not served: a polyline link with decorations (such as a label) and a routing policy.
package ilog.views.sdm.graphic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import ilog.views.IlvGraphic;
import ilog.views.IlvLabelInterface;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.linkpolicy.IlvLinkShapePolicy;
import ilog.views.io.IlvInputStream;
import ilog.views.io.IlvReadFileException;

/**
 * A link drawn through optional intermediate points between the boxes of its two ends, with
 * decorations and a shape policy. In this stub every decoration is drawn centred between the two
 * end points.
 */
public class IlvGeneralLink extends IlvLinkImage
{
    private IlvPoint[] m_points = new IlvPoint[0];
    private IlvGraphic[] m_decorations = new IlvGraphic[0];
    private IlvLinkShapePolicy m_policy;
    private String m_label;

    public IlvGeneralLink()
    {
        super(null, null, true);
    }

    public IlvGeneralLink(IlvGeneralLink source)
    {
        super(source.getFrom(), source.getTo(), source.isOriented());
        m_points = source.m_points.clone();
        m_decorations = source.m_decorations.clone();
        // The link shape policy of the source is not copied, so the new link starts with none.
        m_label = source.m_label;
    }

    public IlvGeneralLink(IlvGraphic from, IlvGraphic to)
    {
        super(from, to, true);
    }

    public IlvGeneralLink(IlvGraphic from, IlvGraphic to, boolean oriented)
    {
        super(from, to, oriented);
    }

    public IlvGeneralLink(IlvGraphic from, IlvGraphic to, boolean oriented, IlvPoint[] points)
    {
        super(from, to, oriented);
        setIntermediateLinkPoints(points);
    }

    public IlvGeneralLink(IlvGraphic from, IlvGraphic to, boolean fixedOrigin, boolean fixedDestination, IlvPoint[] points)
    {
        // The fixedOrigin and fixedDestination arguments are ignored here, and the link is always
        // oriented.
        super(from, to, true);
        setIntermediateLinkPoints(points);
    }

    public IlvGeneralLink(IlvInputStream stream) throws IlvReadFileException
    {
        super(null, null, true);
        // Reads only the label from the stream; no end points, intermediate points or decorations
        // are read.
        setLabel(stream.readString("label"));
    }

    public void setIntermediateLinkPoints(IlvPoint[] points)
    {
        m_points = points == null ? new IlvPoint[0] : points.clone();
    }

    public IlvPoint[] getIntermediateLinkPoints()
    {
        return m_points.clone();
    }

    public IlvPoint[] getLinkPoints(IlvTransformer t)
    {
        if (m_points.length == 0)
            return super.getLinkPoints(t);
        IlvPoint[] all = new IlvPoint[m_points.length + 2];
        for (int i = 0; i < m_points.length; i++)
            all[i + 1] = t == null ? m_points[i] : t.apply(m_points[i]);
        IlvRect a = getFrom().boundingBox(t), b = getTo().boundingBox(t);
        all[0] = clip(a, all[1].x, all[1].y);
        all[all.length - 1] = clip(b, all[all.length - 2].x, all[all.length - 2].y);
        return all;
    }

    public void setDecorations(IlvGraphic[] decorations)
    {
        m_decorations = decorations == null ? new IlvGraphic[0] : decorations.clone();
    }

    public void setDecorations(int index, IlvGraphic decoration)
    {
        if (index >= m_decorations.length)
            m_decorations = java.util.Arrays.copyOf(m_decorations, index + 1);
        m_decorations[index] = decoration;
    }

    public IlvGraphic[] getDecorations()
    {
        return m_decorations.clone();
    }

    public String getLabel()
    {
        return m_label;
    }

    /** The text shown by the first decoration, when that is a label. */
    public void setLabel(String label)
    {
        m_label = label;
        if (m_decorations.length > 0 && m_decorations[0] instanceof IlvLabelInterface)
            ((IlvLabelInterface) m_decorations[0]).setLabel(label);
    }

    public IlvLinkShapePolicy getLinkShapePolicy()
    {
        return m_policy;
    }

    public void setLinkShapePolicy(IlvLinkShapePolicy policy)
    {
        if (m_policy != null)
            m_policy.onUninstall(this);
        m_policy = policy;
        if (policy != null)
        {
            policy.onInstall(this);
            policy.afterAny(this);
        }
    }

    public void draw(Graphics g, IlvTransformer t)
    {
        super.draw(g, t);
        if (getFrom() == null || getTo() == null || !getFrom().isVisible() || !getTo().isVisible())
            return;
        IlvPoint[] p = getLinkPoints(t);
        IlvPoint mid = new IlvPoint((p[0].x + p[p.length - 1].x) / 2, (p[0].y + p[p.length - 1].y) / 2);
        for (IlvGraphic d : m_decorations)
        {
            if (d == null || !d.isVisible())
                continue;
            IlvRect r = d.boundingBox(t);
            Graphics2D g2 = (Graphics2D) g.create();
            g2.translate(mid.x - r.getCenterX(), mid.y - r.getCenterY());
            d.draw(g2, t);
            g2.dispose();
        }
    }
}
