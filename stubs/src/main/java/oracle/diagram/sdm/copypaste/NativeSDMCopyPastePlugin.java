// Stand-in for the model copy and paste plugin of an outside diagram framework that is not served: copies the selected nodes (and the links between them) within the model.
package oracle.diagram.sdm.copypaste;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;
import ilog.views.sdm.model.IlvSDMNode;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.framework.copypaste.CopyPastePlugin;
import oracle.diagram.sdm.context.SDMDiagramContextUtil;

public class NativeSDMCopyPastePlugin implements CopyPastePlugin
{
    private static final List<Object> s_clipboard = new ArrayList<Object>();

    private final DiagramContext m_context;

    public NativeSDMCopyPastePlugin(DiagramContext context)
    {
        m_context = context;
    }

    private IlvSDMEngine engine()
    {
        return SDMDiagramContextUtil.getSDMEngine(m_context.getManagerView());
    }

    public void copy()
    {
        s_clipboard.clear();
        Enumeration e = engine().getSelectedObjects();
        while (e.hasMoreElements())
            s_clipboard.add(e.nextElement());
    }

    public boolean canPaste()
    {
        return !s_clipboard.isEmpty() && engine() != null;
    }

    /** Adds copies of the copied nodes, and of the copied links whose both ends were copied. */
    public void paste()
    {
        IlvSDMModel model = engine().getModel();
        Map<Object, Object> copies = new IdentityHashMap<Object, Object>();
        for (Object o : s_clipboard)
        {
            if (!model.isLink(o))
                copies.put(o, copy(model, o, model.createNode(model.getTag(o))));
        }
        for (Object o : s_clipboard)
        {
            if (model.isLink(o) && copies.containsKey(model.getFrom(o)) && copies.containsKey(model.getTo(o)))
            {
                Object l = copy(model, o, model.createLink(model.getTag(o)));
                model.setFrom(l, copies.get(model.getFrom(o)));
                model.setTo(l, copies.get(model.getTo(o)));
                copies.put(o, l);
            }
        }
        for (Object c : copies.values())
            model.addObject(c, null, null);
        processPastedObjects(new ArrayList<Object>(copies.values()));
        engine().deselectAllObjects();
        engine().setSelected(copies.values().toArray(), true);
    }

    private static Object copy(IlvSDMModel model, Object from, Object to)
    {
        if (from instanceof IlvSDMNode && to != null)
        {
            for (String p : ((IlvSDMNode) from).getPropertyNames())
                model.setObjectProperty(to, p, model.getObjectProperty(from, p));
        }
        return to;
    }

    /** Called with the pasted objects once they are in the model. */
    protected void processPastedObjects(Collection nodes)
    {
    }
}
