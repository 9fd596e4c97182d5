// Stand-in for the host IDE framework: the text editor of text nodes, an editor pane over the node's text buffer with the plugins the registered factories make.
package oracle.ide.ceditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.ide.Context;
import oracle.ide.ceditor.find.FindableEditor;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.model.TextNode;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class CodeEditor extends Editor implements FindableEditor
{
  public static final String TYPE_PLSQL = "plsql";

  private static final List<EditorPluginsFactory> s_factories = new ArrayList<EditorPluginsFactory>();
  private static final Map<Class, String> s_nodeTypes = new HashMap<Class, String>();
  private static final Map<BasicEditorPane, CodeEditor> s_editors = new HashMap<BasicEditorPane, CodeEditor>();

  private final BasicEditorPane _pane = EditorFactory.createIdeEditorPane();
  private final JPanel _gui = new JPanel(new BorderLayout());
  private final Toolbar _toolbar = new Toolbar();
  private final List<EditorPlugin> _plugins = new ArrayList<EditorPlugin>();

  public static synchronized void registerFactory(EditorPluginsFactory factory)
  {
    s_factories.add(factory);
  }

  /** Gives nodes of the class a document type, such as PL/SQL. */
  public static synchronized void registerNodeType(Class nodeClass, String type)
  {
    s_nodeTypes.put(nodeClass, type);
  }

  /** The code editor showing the pane. */
  public static synchronized CodeEditor getCodeEditor(BasicEditorPane pane)
  {
    return s_editors.get(pane);
  }

  /** Shows the node's text and installs the plugins of the registered factories. */
  public void open()
  {
    TextNode node = (TextNode) getContext().getNode();
    String type = null;
    synchronized (CodeEditor.class)
    {
      for (Class c = node.getClass(); type == null && c != null; c = c.getSuperclass())
        type = s_nodeTypes.get(c);
      s_editors.put(_pane, this);
    }
    _pane.setDocument(new BasicDocument(node.getShortLabel() + (type != null ? "." + type : ""),
                                        node.acquireTextBuffer()));
    // the pane knows the context it edits, as the host's editor panes do
    _pane.putProperty("editor-ide-context", getContext());
    // the pane's popup trigger shows the editors' context menu on this editor
    _pane.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        popup(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        popup(e);
      }
    });
    _gui.add(_toolbar, BorderLayout.NORTH);
    _gui.add(new JScrollPane(_pane), BorderLayout.CENTER);
    List<EditorPluginsFactory> factories;
    synchronized (CodeEditor.class)
    {
      factories = new ArrayList<EditorPluginsFactory>(s_factories);
    }
    for (EditorPluginsFactory f : factories)
    {
      List plugins = f.createPlugins(getContext());
      for (Object p : plugins != null ? plugins : new ArrayList())
      {
        ((EditorPlugin) p).install(_pane);
        _plugins.add((EditorPlugin) p);
      }
    }
  }

  private void popup(MouseEvent e)
  {
    if (!e.isPopupTrigger())
      return;
    Context context = new Context(getContext());
    context.setEvent(e);
    getContextMenu().show(context);
  }

  public Component getGUI()
  {
    return _gui;
  }

  public Object getEditorAttribute(String name)
  {
    return "scrollable".equals(name) ? Boolean.FALSE : null;
  }

  public Toolbar getToolbar()
  {
    return _toolbar;
  }

  public BasicEditorPane getFocusedEditorPane()
  {
    return _pane;
  }

  /** Puts the caret at the offset, selecting the given length after it. */
  public void gotoOffset(int offset, int length)
  {
    _pane.requestFocusInWindow();
    _pane.select(offset, offset + length);
  }

  /** Removes the plugins and lets go of the node's text. */
  public void close()
  {
    for (EditorPlugin p : _plugins)
      p.deinstall(_pane);
    _plugins.clear();
    synchronized (CodeEditor.class)
    {
      s_editors.remove(_pane);
    }
    ((TextNode) getContext().getNode()).releaseTextBuffer();
  }
}
