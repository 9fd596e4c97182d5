// Stand-in for the engine that shows a diagram data model of an outside diagramming library that is not served: makes a graphic per node and link, keeps them in step with the model.
package ilog.views.sdm;

import java.awt.Color;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvText;
import ilog.views.graphic.composite.IlvCompositeGraphic;
import ilog.views.graphic.composite.layout.IlvCenteredLayout;
import ilog.views.sdm.event.SDMModelEvent;
import ilog.views.sdm.event.SDMModelListener;
import ilog.views.sdm.event.SDMPropertyChangeEvent;
import ilog.views.sdm.event.SDMPropertyChangeListener;
import ilog.views.sdm.graphic.IlvGeneralLink;
import ilog.views.sdm.renderer.graphlayout.IlvLinkLayoutRenderer;

public class IlvSDMEngine implements SDMModelListener, SDMPropertyChangeListener
{
    private static final Map<IlvGrapher, IlvSDMEngine> s_engines = new WeakHashMap<IlvGrapher, IlvSDMEngine>();

    private IlvSDMModel m_model;
    private IlvGrapher m_grapher;
    private final Map<Object, IlvGraphic> m_graphics = new IdentityHashMap<Object, IlvGraphic>();
    private final Map<IlvGraphic, Object> m_objects = new IdentityHashMap<IlvGraphic, Object>();
    /** The engine's own link renderer: a layout it is given lays out the engine's grapher. */
    private final IlvLinkLayoutRenderer m_linkRenderer = new IlvLinkLayoutRenderer()
    {
        public void setGraphLayout(ilog.views.graphlayout.IlvGraphLayout layout)
        {
            super.setGraphLayout(layout);
            if (layout != null && m_grapher != null)
                layout.attach(m_grapher);
        }
    };
    private String[] m_styleSheets = new String[0];
    /** The style sheets' rules by their selector (node, link): the declarations by name. */
    private final Map<String, Map<String, String>> m_rules = new java.util.HashMap<String, Map<String, String>>();
    private boolean m_highlighting = true;
    private boolean m_metadata = true;

    public IlvSDMEngine()
    {
        setGrapher(new IlvGrapher());
    }

    public static IlvSDMEngine getSDMEngine(IlvGrapher grapher)
    {
        return s_engines.get(grapher);
    }

    /** The engine whose grapher holds the graphic. */
    public static IlvSDMEngine getSDMEngine(IlvGraphic graphic)
    {
        for (IlvSDMEngine e : s_engines.values())
        {
            if (e.m_objects.containsKey(graphic) || (graphic.getGraphicBag() != null && graphic.getGraphicBag() == e.m_grapher))
                return e;
        }
        return null;
    }

    public IlvGrapher getGrapher()
    {
        return m_grapher;
    }

    public void setGrapher(IlvGrapher grapher)
    {
        if (m_grapher != null)
        {
            s_engines.remove(m_grapher);
            for (IlvGraphic g : m_objects.keySet())
                m_grapher.removeObject(g, false);
        }
        m_grapher = grapher;
        s_engines.put(grapher, this);
        for (IlvGraphic g : m_objects.keySet())
            addGraphic(g);
        grapher.reDraw();
    }

    public IlvSDMModel getModel()
    {
        return m_model;
    }

    public void setModel(IlvSDMModel model)
    {
        if (m_model != null)
        {
            m_model.removeSDMModelListener(this);
            m_model.removeSDMPropertyChangeListener(this);
        }
        m_model = model;
        if (model != null)
        {
            model.addSDMModelListener(this);
            model.addSDMPropertyChangeListener(this);
        }
        rebuild();
    }

    /** Makes all graphics again from the model: nodes, then links. */
    private void rebuild()
    {
        for (IlvGraphic g : new ArrayList<IlvGraphic>(m_objects.keySet()))
            m_grapher.removeObject(g, false);
        m_graphics.clear();
        m_objects.clear();
        Enumeration e = m_model == null ? null : m_model.getObjects();
        List<Object> links = new ArrayList<Object>();
        while (e != null && e.hasMoreElements())
        {
            Object o = e.nextElement();
            if (m_model.isLink(o))
                links.add(o);
            else
                getGraphic(o, true);
        }
        for (Object l : links)
            getGraphic(l, true);
        m_linkRenderer.renderingDone(this, m_grapher);
        m_grapher.reDraw();
    }

    /** Reads the style sheets (URLs): each rule "node { class : "C"; param : "@prop"; }" (or link) names the graphic class
     * made for a node (or link) and the symbol parameters set from the object's properties. */
    public void setStyleSheets(String[] sheets)
    {
        m_styleSheets = sheets == null ? new String[0] : sheets.clone();
        m_rules.clear();
        for (String sheet : m_styleSheets)
        {
            try (java.io.InputStream in = new java.net.URL(sheet).openStream())
            {
                String text = new String(in.readAllBytes(), "UTF-8").replaceAll("(?s)/\\*.*?\\*/", "");
                java.util.regex.Matcher r = java.util.regex.Pattern.compile("(\\w+)\\s*\\{([^}]*)\\}").matcher(text);
                while (r.find())
                {
                    Map<String, String> decls = m_rules.computeIfAbsent(r.group(1), k -> new java.util.LinkedHashMap<String, String>());
                    java.util.regex.Matcher d = java.util.regex.Pattern.compile("([\\w-]+)\\s*:\\s*\"?([^\";]*)\"?\\s*;").matcher(r.group(2));
                    while (d.find())
                        decls.put(d.group(1), d.group(2).trim());
                }
            }
            catch (java.io.IOException e)
            {
                throw new IllegalArgumentException(sheet, e);
            }
        }
        rebuild();
    }

    /** The graphic of the rule's class, made by the constructor taking the given arguments, or null when no rule names a class. */
    private IlvGraphic styledGraphic(String rule, Class<?>[] types, Object... args)
    {
        Map<String, String> decls = m_rules.get(rule);
        if (decls == null || decls.get("class") == null)
            return null;
        try
        {
            return (IlvGraphic) Class.forName(decls.get("class")).getConstructor(types).newInstance(args);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(decls.get("class"), e);
        }
    }

    /** Sets the graphic's parameters the rule names from the object's properties. */
    private void applyStyle(String rule, IlvGraphic g, Object object)
    {
        Map<String, String> decls = m_rules.get(rule);
        if (decls == null)
            return;
        try
        {
            for (java.beans.PropertyDescriptor pd : java.beans.Introspector.getBeanInfo(g.getClass()).getPropertyDescriptors())
            {
                String v = decls.get(pd.getName());
                if (v == null || pd.getWriteMethod() == null)
                    continue;
                Object value = v.startsWith("@") ? m_model.getObjectProperty(object, v.substring(1)) : v;
                Class<?> t = pd.getPropertyType();
                if (value == null)
                    continue;
                if (t == String.class)
                    value = value.toString();
                else if ((t == boolean.class || t == Boolean.class) && !(value instanceof Boolean))
                    value = Boolean.valueOf(value.toString());
                pd.getWriteMethod().invoke(g, value);
            }
        }
        catch (java.beans.IntrospectionException | ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String[] getStyleSheets()
    {
        return m_styleSheets.clone();
    }

    private boolean m_adjusting;

    /** While adjusting, model changes are not shown until the adjustment ends. */
    public void setAdjusting(boolean adjusting)
    {
        boolean was = m_adjusting;
        m_adjusting = adjusting;
        if (was && !adjusting)
            m_grapher.reDraw();
    }

    public boolean isAdjusting()
    {
        return m_adjusting;
    }

    public void setHighlightingSelection(boolean on)
    {
        // Only stored in this stub: no method reads the flag, so selected graphics are drawn the
        // same whether it is on or off.
        m_highlighting = on;
    }

    public void setMetadataEnabled(boolean on)
    {
        // Only stored in this stub and never read by any method here.
        m_metadata = on;
    }

    public IlvLinkLayoutRenderer getLinkLayoutRenderer()
    {
        return m_linkRenderer;
    }

    /** The object's graphic; made (and added to the grapher) when asked to create it. */
    public IlvGraphic getGraphic(Object object, boolean create)
    {
        IlvGraphic g = m_graphics.get(object);
        if (g != null || !create || m_model == null)
            return g;
        if (m_model.isLink(object))
        {
            IlvGraphic from = getGraphic(m_model.getFrom(object), true), to = getGraphic(m_model.getTo(object), true);
            if (from == null || to == null)
                return null;
            IlvGraphic styled = styledGraphic("link", new Class<?>[] { IlvGraphic.class, IlvGraphic.class, boolean.class }, from, to, true);
            IlvGeneralLink link = styled != null ? (IlvGeneralLink) styled : new IlvGeneralLink(from, to, true);
            Object label = m_model.getObjectProperty(object, "label");
            if (label != null)
            {
                // a style sheet's link class makes (or hides) its own label
                if (styled == null)
                    link.setDecorations(0, new IlvText(new IlvPoint(0, 0), label.toString()));
                link.setLabel(label.toString());
            }
            g = link;
        }
        else
            g = nodeGraphic(object);
        m_graphics.put(object, g);
        m_objects.put(g, object);
        addGraphic(g);
        return g;
    }

    private void addGraphic(IlvGraphic g)
    {
        if (g instanceof IlvLinkImage)
            m_grapher.addLink((IlvLinkImage) g, false);
        else
            m_grapher.addNode(g, false);
    }

    /** A node is a rounded box with its label, placed at its x and y properties or beside the others. */
    private IlvGraphic nodeGraphic(Object object)
    {
        IlvGraphic styled = styledGraphic("node", new Class<?>[0]);
        if (styled != null)
        {
            applyStyle("node", styled, object);
            place(styled, object);
            return styled;
        }
        IlvCompositeGraphic c = new IlvCompositeGraphic();
        IlvText text = new IlvText(new IlvPoint(0, 0), label(object));
        IlvRect tr = text.boundingBox(null);
        IlvGeneralPath box = new IlvGeneralPath();
        box.setShape(new RoundRectangle2D.Float(0, 0, Math.max(60, tr.width + 16), Math.max(30, tr.height + 12), 10, 10));
        box.setFillOn(true);
        box.setFillPaint(new Color(255, 255, 204));
        box.setStrokePaint(Color.gray);
        c.setChildren(0, box);
        c.setChildren(1, text);
        c.setLayout(new IlvCenteredLayout());
        c.setName(m_model.getID(object));
        place(c, object);
        return c;
    }

    private void place(IlvGraphic c, Object object)
    {
        Object x = m_model.getObjectProperty(object, "x"), y = m_model.getObjectProperty(object, "y");
        if (x != null && y != null)
            c.move(number(x), number(y));
        else
        {
            IlvRect all = m_grapher.computeBBox(null);
            c.move(m_graphics.isEmpty() ? 20 : all.x + all.width + 40, m_graphics.isEmpty() ? 20 : all.y);
        }
    }

    private static float number(Object o)
    {
        return o instanceof Number ? ((Number) o).floatValue() : Float.parseFloat(o.toString());
    }

    private String label(Object object)
    {
        for (String p : new String[] { "label", "name", "userObject" })
        {
            Object v = m_model.getObjectProperty(object, p);
            if (v != null)
                return v.toString();
        }
        String tag = m_model.getTag(object);
        return tag != null ? tag : String.valueOf(m_model.getID(object));
    }

    public Object getObject(IlvGraphic graphic)
    {
        return m_objects.get(graphic);
    }

    public Enumeration getAllObjects()
    {
        return Collections.enumeration(new ArrayList<Object>(m_graphics.keySet()));
    }

    public Enumeration getSelectedObjects()
    {
        List<Object> l = new ArrayList<Object>();
        IlvGraphicEnumeration e = m_grapher.getSelectedObjects();
        while (e.hasMoreElements())
        {
            Object o = m_objects.get(e.nextElement());
            if (o != null)
                l.add(o);
        }
        return Collections.enumeration(l);
    }

    public void setSelected(Object object, boolean selected)
    {
        IlvGraphic g = getGraphic(object, false);
        if (g != null)
            m_grapher.setSelected(g, selected, true);
    }

    public void setSelected(Object[] objects, boolean selected)
    {
        for (Object o : objects)
            setSelected(o, selected);
    }

    public void selectAllObjects()
    {
        for (IlvGraphic g : m_objects.keySet())
            m_grapher.setSelected(g, true, false);
        m_grapher.reDraw();
    }

    public void deselectAllObjects()
    {
        m_grapher.deSelectAll(true, true);
    }

    /** Moves the node's graphic so that its top left (or its centre) is at (x, y), and stores the place in the model. */
    public void moveObject(Object object, IlvManagerView view, float x, float y, boolean selection, int orientation, boolean center)
    {
        // In this stub the view, selection and orientation arguments are ignored: only this one
        // object's graphic moves, and the new place is written back to the model as x and y.
        IlvGraphic g = getGraphic(object, false);
        if (g == null)
            return;
        IlvRect r = g.boundingBox(null);
        float nx = center ? x - r.width / 2 : x, ny = center ? y - r.height / 2 : y;
        g.move(nx, ny);
        m_model.setObjectProperty(object, "x", Float.valueOf(nx));
        m_model.setObjectProperty(object, "y", Float.valueOf(ny));
        m_grapher.reDraw();
    }

    public void objectAdded(SDMModelEvent e)
    {
        getGraphic(e.getObject(), true);
        if (!m_adjusting)
            m_grapher.reDraw();
    }

    public void objectRemoved(SDMModelEvent e)
    {
        IlvGraphic g = m_graphics.remove(e.getObject());
        if (g == null)
            return;
        m_objects.remove(g);
        m_grapher.removeObject(g, false);
        for (IlvGraphic other : new ArrayList<IlvGraphic>(m_objects.keySet()))
        {
            if (other instanceof IlvLinkImage && (((IlvLinkImage) other).getFrom() == g || ((IlvLinkImage) other).getTo() == g))
            {
                m_graphics.remove(m_objects.remove(other));
                m_grapher.removeObject(other, false);
            }
        }
        m_grapher.reDraw();
    }

    public void linkSourceChanged(SDMModelEvent e)
    {
        IlvGraphic g = m_graphics.get(e.getObject());
        if (g instanceof IlvLinkImage)
            ((IlvLinkImage) g).setFrom(getGraphic(m_model.getFrom(e.getObject()), true));
        m_grapher.reDraw();
    }

    public void linkDestinationChanged(SDMModelEvent e)
    {
        IlvGraphic g = m_graphics.get(e.getObject());
        if (g instanceof IlvLinkImage)
            ((IlvLinkImage) g).setTo(getGraphic(m_model.getTo(e.getObject()), true));
        m_grapher.reDraw();
    }

    public void dataChanged(SDMModelEvent e)
    {
        rebuild();
    }

    public void adjustmentFinished(SDMModelEvent e)
    {
        m_grapher.reDraw();
    }

    /** A changed label or place shows at once. */
    public void propertyChanged(SDMPropertyChangeEvent e)
    {
        IlvGraphic g = m_graphics.get(e.getObject());
        if (g != null && !m_model.isLink(e.getObject()))
            applyStyle("node", g, e.getObject());
        if (g instanceof IlvCompositeGraphic && ((IlvCompositeGraphic) g).getChildren(1) instanceof IlvText)
            ((IlvText) ((IlvCompositeGraphic) g).getChildren(1)).setLabel(label(e.getObject()));
        if (g != null && ("x".equals(e.getPropertyName()) || "y".equals(e.getPropertyName())))
        {
            Object x = m_model.getObjectProperty(e.getObject(), "x"), y = m_model.getObjectProperty(e.getObject(), "y");
            if (x != null && y != null)
                g.move(number(x), number(y));
        }
        m_grapher.reDraw();
    }
}
