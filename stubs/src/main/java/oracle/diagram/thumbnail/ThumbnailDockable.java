// Stand-in for the thumbnail window of an outside diagram framework that is not served: a small, whole picture of a diagram view.
package oracle.diagram.thumbnail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import oracle.ide.docking.Dockable;

public class ThumbnailDockable extends JComponent implements Dockable
{
    public static final String VIEW_ID = "oracle.diagram.thumbnail.ThumbnailDockable";

    private IlvManagerView m_view;

    /** The diagram view to show in small. */
    public void setView(IlvManagerView view)
    {
        m_view = view;
        repaint();
    }

    public Component getHostedComponent()
    {
        return this;
    }

    public String getTitleName()
    {
        return "Thumbnail";
    }

    /** The container the thumbnail is shown in, or null while it is not shown. */
    public Container getSite()
    {
        return getParent();
    }

    protected void paintComponent(Graphics g0)
    {
        if (m_view == null || m_view.getManager() == null)
            return;
        IlvRect r = m_view.getManager().computeBBox(null);
        if (r.width <= 0 || r.height <= 0)
            return;
        double s = Math.min((getWidth() - 4) / r.getWidth(), (getHeight() - 4) / r.getHeight());
        AffineTransform at = AffineTransform.getTranslateInstance(2, 2);
        at.scale(s, s);
        at.translate(-r.x, -r.y);
        IlvTransformer t = new IlvTransformer(at);
        Graphics2D g = (Graphics2D) g0.create();
        for (IlvGraphic gr : m_view.getManager().objects())
        {
            if (gr.isVisible())
                gr.draw(g, t);
        }
        g.dispose();
    }
}
