// Stand-in for the host IDE framework: keeps the registered editors and opens a document in all
// editors registered for its node class, as tabs of one editor-area tab.
package oracle.ide.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Node;
import oracle.ide.model.Recognizer;

public class EditorManager
{
  private static final EditorManager s_instance = new EditorManager();

  private final Map<Class, List<EditorAddin>> _addins = new HashMap<Class, List<EditorAddin>>();

  public static EditorManager getEditorManager()
  {
    return s_instance;
  }

  public void register(EditorAddin addin, Class[] nodeClasses)
  {
    for (Class c : nodeClasses)
    {
      _addins.computeIfAbsent(c, k -> new ArrayList<EditorAddin>()).add(addin);
    }
  }

  /** The editor addins registered for the node's class or one of its superclasses, by weight. */
  public List<EditorAddin> getEditorAddins(Node node)
  {
    List<EditorAddin> result = new ArrayList<EditorAddin>();
    for (Class c = node.getClass(); c != null; c = c.getSuperclass())
    {
      List<EditorAddin> l = _addins.get(c);
      if (l != null)
        result.addAll(l);
    }
    result.sort(Comparator.comparingDouble(a -> a.getEditorWeight(node)));
    return result;
  }

  /** Creates the node for the file, opens its editors and shows them in the main window. */
  public List<Editor> openDefaultEditorInFrame(File file)
  {
    try
    {
      Node node = (Node) Recognizer.recognizeURL(file.toURI().toURL()).getDeclaredConstructor().newInstance();
      node.setURL(file.toURI().toURL());
      return openEditors(node);
    }
    catch (MalformedURLException e)
    {
      throw new IllegalArgumentException(e);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public List<Editor> openEditors(Node node) throws ReflectiveOperationException
  {
    List<Editor> editors = new ArrayList<Editor>();
    JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
    for (EditorAddin addin : getEditorAddins(node))
    {
      Editor editor = (Editor) addin.getEditorClass().getDeclaredConstructor().newInstance();
      editor.setContext(new Context(node));
      editor.open();
      JPanel panel = new JPanel(new BorderLayout());
      Component top = editor.getFixedTopMargin();
      if (top != null)
        panel.add(top, BorderLayout.NORTH);
      Component gui = editor.getGUI();
      panel.add(Boolean.FALSE.equals(editor.getEditorAttribute("scrollable")) ? gui : new JScrollPane(gui),
                BorderLayout.CENTER);
      tabs.addTab(addin.getMenuSpecification().getLabel(), addin.getMenuSpecification().getIcon(), panel);
      editors.add(editor);
    }
    if (Ide.getMainWindow() != null)
    {
      JTabbedPane area = Ide.getMainWindow().getEditorArea();
      area.addTab(node.getShortLabel(), tabs);
      area.setSelectedComponent(tabs);
    }
    return editors;
  }
}
