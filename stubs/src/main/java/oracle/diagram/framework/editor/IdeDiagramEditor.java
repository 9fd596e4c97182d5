// Stand-in for the diagram editor of an outside diagram framework that is not served: a host editor showing one diagram in a scroll pane.
package oracle.diagram.framework.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;

import oracle.diagram.core.context.DiagramView;
import oracle.diagram.core.context.IdeContextPlugin;
import oracle.diagram.core.editor.Diagram;
import oracle.diagram.framework.action.Actions;
import oracle.diagram.framework.copypaste.CopyPastePlugin;
import oracle.diagram.framework.toolbar.ToolbarPlugin;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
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

    private void popup(MouseEvent e)
    {
        if (!e.isPopupTrigger())
            return;
        Context context = new Context(getContext());
        context.setEvent(e);
        getContextMenu().show(context);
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

    /** The diagram's view, under its toolbar plugin's toolbar where the diagram has one. */
    protected Component createGUI()
    {
        JScrollPane diagram = new JScrollPane(m_diagram.getDiagramContext().getManagerView());
        ToolbarPlugin toolbarPlugin = (ToolbarPlugin) m_diagram.getDiagramContext().getPlugin(ToolbarPlugin.class);
        if (toolbarPlugin == null)
            return diagram;
        if (toolbarPlugin.getToolbar() == null)
            toolbarPlugin.createToolbar(this);
        JPanel gui = new JPanel(new BorderLayout());
        gui.add(toolbarPlugin.getToolbar(), BorderLayout.NORTH);
        gui.add(diagram, BorderLayout.CENTER);
        return gui;
    }

    /**
     * The editor's component, made once. On the diagram's view, the popup trigger shows the editors'
     * context menu (the press has selected what is under the mouse), and a double-click on a
     * graphic runs the diagram's edit properties command where it is enabled (a diagram not loaded
     * yet makes no component: it is asked for again). A press gives the view the focus, and there
     * the host's Copy and Paste keys copy the selection and paste it through the diagram's copy and
     * paste plugin, where it has one.
     */
    public Component getGUI()
    {
        if (m_gui == null)
        {
            m_gui = createGUI();
            if (m_gui == null)
                return null;
            final IlvManagerView view = getActiveManagerView();
            view.setFocusable(true);
            bindCopyPaste(view, KeyEvent.VK_C, true);
            bindCopyPaste(view, KeyEvent.VK_V, false);
            view.addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    view.requestFocusInWindow();
                    popup(e);
                }

                public void mouseReleased(MouseEvent e)
                {
                    popup(e);
                }

                public void mouseClicked(MouseEvent e)
                {
                    if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)
                        && view.getManager().getObject(new IlvPoint(e.getX(), e.getY()), view) != null)
                    {
                        IdeAction action = IdeAction.find(Actions.CMD_EDIT_PROPERTIES);
                        action.updateAction(getContext());
                        if (action.isEnabled())
                            action.performAction(getContext());
                    }
                }
            });
        }
        return m_gui;
    }

    private void bindCopyPaste(IlvManagerView view, int key, final boolean copy)
    {
        String name = copy ? "copy" : "paste";
        view.getInputMap().put(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK), name);
        view.getActionMap().put(name, new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                CopyPastePlugin p = (CopyPastePlugin) m_diagram.getDiagramContext().getPlugin(CopyPastePlugin.class);
                if (p != null && copy)
                    p.copy();
                else if (p != null && p.canPaste())
                    p.paste();
            }
        });
    }
}
