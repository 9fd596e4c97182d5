// Stand-in for the view of an outside diagramming library that is not served: a Swing component that paints a manager's graphics through a transformation.
package ilog.views;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JComponent;

public class IlvManagerView extends JComponent
{
    private IlvManager m_manager;
    private IlvTransformer m_transformer = new IlvTransformer();
    private final Deque<IlvManagerViewInteractor> m_interactors = new ArrayDeque<IlvManagerViewInteractor>();
    private IlvGrid m_grid;

    public IlvManagerView()
    {
        this(new IlvManager());
    }

    public IlvManagerView(IlvManager manager)
    {
        setManager(manager);
        setOpaque(true);
        setBackground(Color.white);
        MouseAdapter relay = new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                relay(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                relay(e);
            }

            public void mouseClicked(MouseEvent e)
            {
                relay(e);
            }

            public void mouseDragged(MouseEvent e)
            {
                relay(e);
            }
        };
        addMouseListener(relay);
        addMouseMotionListener(relay);
        addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent e)
            {
                IlvManagerViewInteractor i = m_interactors.peek();
                if (i != null)
                    i.dispatch(e);
            }
        });
        javax.swing.ToolTipManager.sharedInstance().registerComponent(this);
    }

    /** The tool tip of the graphic under the mouse. */
    public String getToolTipText(MouseEvent e)
    {
        IlvGraphic g = m_manager == null ? null : m_manager.getObject(new IlvPoint(e.getX(), e.getY()), this);
        return g == null ? null : g.getToolTipText();
    }

    private void relay(MouseEvent e)
    {
        IlvManagerViewInteractor i = m_interactors.peek();
        if (i != null)
            i.dispatch(e);
    }

    public IlvManager getManager()
    {
        return m_manager;
    }

    public void setManager(IlvManager manager)
    {
        if (m_manager != null)
            m_manager.removeView(this);
        m_manager = manager;
        if (manager != null)
            manager.addView(this);
        repaint();
    }

    public IlvTransformer getTransformer()
    {
        return m_transformer;
    }

    public void setTransformer(IlvTransformer t)
    {
        m_transformer = t;
        repaint();
    }

    public void pushInteractor(IlvManagerViewInteractor interactor)
    {
        m_interactors.push(interactor);
        interactor.attach(this);
    }

    public IlvManagerViewInteractor popInteractor()
    {
        IlvManagerViewInteractor i = m_interactors.poll();
        if (i != null)
            i.detach();
        return i;
    }

    public IlvManagerViewInteractor getInteractor()
    {
        return m_interactors.peek();
    }

    public void setGrid(IlvGrid grid)
    {
        m_grid = grid;
        repaint();
    }

    public IlvGrid getGrid()
    {
        return m_grid;
    }

    /** Scales and moves the view so that all the manager's graphics show, never enlarging beyond 1:1. */
    public void fitTransformerToContent()
    {
        IlvRect r = m_manager.computeBBox(null);
        if (r.width <= 0 || r.height <= 0 || getWidth() <= 0 || getHeight() <= 0)
        {
            setTransformer(new IlvTransformer(AffineTransform.getTranslateInstance(10 - r.x, 10 - r.y)));
            return;
        }
        double s = Math.min(1, Math.min((getWidth() - 20) / r.getWidth(), (getHeight() - 20) / r.getHeight()));
        AffineTransform at = AffineTransform.getTranslateInstance(10, 10);
        at.scale(s, s);
        at.translate(-r.x, -r.y);
        setTransformer(new IlvTransformer(at));
    }

    /**
     * This stub only asks an enclosing Swing scroll pane to scroll to the rectangle, and it leaves
     * the transformer unchanged. The library's view instead translates its own transformer so that
     * the rectangle comes into view.
     */
    public void ensureVisible(IlvRect viewRect)
    {
        scrollRectToVisible(viewRect.getBounds());
    }

    protected void paintComponent(Graphics g0)
    {
        Graphics2D g = (Graphics2D) g0.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (m_grid != null)
            m_grid.draw(g, m_transformer, getWidth(), getHeight());
        if (m_manager == null)
            return;
        for (IlvGraphic gr : m_manager.objects())
        {
            if (gr.isVisible())
                gr.draw(g, m_transformer);
        }
        g.setColor(new Color(0x3366ff));
        g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 3, 3 }, 0));
        IlvGraphicEnumeration sel = m_manager.getSelectedObjects();
        while (sel.hasMoreElements())
        {
            IlvGraphic gr = sel.nextElement();
            if (gr.isVisible() && !(gr instanceof IlvLinkImage))
            {
                IlvRect r = gr.boundingBox(m_transformer);
                g.drawRect((int) r.x - 2, (int) r.y - 2, (int) r.width + 4, (int) r.height + 4);
            }
        }
        g.dispose();
    }
}
