// Stand-in for the diagram editor of an outside diagram framework that is not served: a host editor showing one diagram in a scroll pane.
package oracle.diagram.framework.editor;

import java.awt.Component;

import javax.swing.JScrollPane;

import ilog.views.IlvManagerView;

import oracle.diagram.core.context.DiagramView;
import oracle.diagram.core.context.IdeContextPlugin;
import oracle.diagram.core.editor.Diagram;
import oracle.ide.editor.Editor;
import oracle.ide.layout.Layout;
import oracle.ide.palette2.PaletteItem;
import oracle.ide.palette2.PaletteManager;
import oracle.diagram.framework.palette.PalettePlugin;

public abstract class IdeDiagramEditor extends Editor implements DiagramView, PaletteManager.ItemListener
{
    private final Diagram m_diagram;
    private Component m_gui;
    private String m_layoutBaseName;

    public IdeDiagramEditor(Diagram diagram)
    {
        m_diagram = diagram;
    }

    public Diagram getDiagram()
    {
        return m_diagram;
    }

    /** The view showing the diagram. */
    public IlvManagerView getActiveManagerView()
    {
        return m_diagram.getDiagramContext().getManagerView();
    }

    /** The name under which the editor's layout is kept. */
    public void setPreferredLayoutBaseName(String name)
    {
        m_layoutBaseName = name;
    }

    /** Sets up the layout the editor opens in: it is kept under the editor's preferred base name. */
    public void initializeLayout(Layout layout)
    {
        if (m_layoutBaseName != null)
            layout.setProperty("Layout.BaseName", m_layoutBaseName);
    }

    /** Opens the diagram for the editor's context and installs the plugins. */
    public void open()
    {
        m_diagram.setContext(getContext());
        m_diagram.open();
        installEditorPlugins(m_diagram);
    }

    /** A palette item chosen: the diagram's palette plugin makes its kind of object where the user clicks next. */
    public void paletteItemSelected(PaletteItem item)
    {
        PalettePlugin p = (PalettePlugin) m_diagram.getDiagramContext().getPlugin(PalettePlugin.class);
        if (p != null)
            p.paletteItemSelected(item);
    }

    protected void installEditorPlugins(Diagram diagram)
    {
        diagram.getDiagramContext().addPlugin(IdeContextPlugin.class, new IdeContextPlugin(getContext()));
    }

    public void close()
    {
        m_diagram.close();
        super.close();
    }

    protected Component createGUI()
    {
        return new JScrollPane(m_diagram.getDiagramContext().getManagerView());
    }

    public Component getGUI()
    {
        if (m_gui == null)
            m_gui = createGUI();
        return m_gui;
    }
}
