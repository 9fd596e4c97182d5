// Stand-in for the default toolbar plugin of an outside diagram framework that is not served: zoom in, zoom out and fit for the diagram's view.
package oracle.diagram.framework.toolbar;

import java.awt.geom.AffineTransform;

import javax.swing.JButton;

import ilog.views.IlvManagerView;
import ilog.views.IlvTransformer;

import oracle.diagram.core.context.DiagramContext;
import oracle.diagram.core.plugin.AbstractPlugin;
import oracle.ide.Context;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.view.View;

public class DefaultDiagramToolbarPlugin extends AbstractPlugin implements ToolbarPlugin
{
    private Toolbar m_toolbar;

    public DefaultDiagramToolbarPlugin(DiagramContext context)
    {
        super(context);
    }

    public Toolbar getToolbar()
    {
        return m_toolbar;
    }

    public void createToolbar(Editor editor)
    {
        m_toolbar = createToolbarImpl(editor);
    }

    /** The toolbar for the view: zoom in, zoom out and fit; kinds of plugin add their own buttons. */
    protected Toolbar createToolbarImpl(View editorView)
    {
        final IlvManagerView view = getDiagramContext().getManagerView();
        Toolbar toolbar = new Toolbar();
        JButton in = new JButton("+");
        in.addActionListener(e -> zoom(view, 1.25));
        JButton out = new JButton("-");
        out.addActionListener(e -> zoom(view, 0.8));
        JButton fit = new JButton("Fit");
        fit.addActionListener(e -> view.fitTransformerToContent());
        toolbar.add(in);
        toolbar.add(out);
        toolbar.add(fit);
        return toolbar;
    }

    private static void zoom(IlvManagerView view, double factor)
    {
        AffineTransform at = AffineTransform.getScaleInstance(factor, factor);
        at.concatenate(view.getTransformer().getAffineTransform());
        view.setTransformer(new IlvTransformer(at));
    }

    /** Brings the buttons up to date for the host context. */
    public void update(Context context)
    {
        if (m_toolbar != null)
            m_toolbar.setEnabled(getDiagramContext().getManagerView().getManager() != null);
    }
}
