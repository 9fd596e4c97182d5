// Stand-in for the host IDE framework: keeps the registered editors, opens documents in them as tabs of the editor area, tracks the open and the current editor and tells the editor listeners.
package oracle.ide.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.layout.Layout;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.model.Recognizer;

public class EditorManager implements Controller
{
  /** The host's command that closes an editor. */
  public static final int CLOSE_CMD_ID = 48;

  private static final EditorManager s_instance = new EditorManager();

  private final Map<Class, List<EditorAddin>> _addins = new HashMap<Class, List<EditorAddin>>();
  private final List<EditorAddin> _dynamic = new ArrayList<EditorAddin>();
  private final List<EditorInfo> _open = new ArrayList<EditorInfo>();
  private final List<EditorListener> _listeners = new ArrayList<EditorListener>();
  private final List<Object[]> _preferredLayouts = new ArrayList<Object[]>();
  private final Map<String, Layout> _layouts = new HashMap<String, Layout>();
  private final ContextMenu _contextMenu = new ContextMenu();
  private Editor _current;
  /** Makes the editor whose tab the user chooses (in the editor area, then among its node's editors) the current one. */
  private final ChangeListener _tabChosen = e -> {
    JTabbedPane area = Ide.getMainWindow().getEditorArea();
    for (EditorInfo info : getEditorsInfo())
    {
      Component shown = ((JTabbedPane) info.getTab()).getSelectedComponent();
      if (info.getTab() == area.getSelectedComponent() && shown instanceof JPanel
          && ((JPanel) shown).isAncestorOf(info._getEditor().getGUI()))
        setCurrent(info._getEditor());
    }
  };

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

  /**
   * Registers an addin that is asked for every node: its weight for the node is NaN when it does not apply.
   * An addin of a class registered already, for the same editor class, is kept once.
   */
  public void registerDynamic(EditorAddin addin)
  {
    if (_dynamic.stream().noneMatch(a -> a.getClass() == addin.getClass() && a.getEditorClass() == addin.getEditorClass()))
      _dynamic.add(addin);
  }

  public void registerPreferredLayoutListener(Class nodeClass, Class editorClass, String layoutName,
                                              PreferredLayoutListener listener)
  {
    _preferredLayouts.add(new Object[] { nodeClass, editorClass, layoutName, listener });
  }

  public void addEditorListener(EditorListener listener)
  {
    _listeners.add(listener);
  }

  public void removeEditorListener(EditorListener listener)
  {
    _listeners.remove(listener);
  }

  /** The context menu of the editors. */
  public ContextMenu getContextMenu()
  {
    return _contextMenu;
  }

  /** The editor addins registered for the node's class or one of its superclasses, and the dynamic ones
   * that apply to it, by weight. */
  public List<EditorAddin> getEditorAddins(Node node)
  {
    List<EditorAddin> result = new ArrayList<EditorAddin>();
    for (Class c = node.getClass(); c != null; c = c.getSuperclass())
    {
      List<EditorAddin> l = _addins.get(c);
      if (l != null)
        result.addAll(l);
    }
    for (EditorAddin a : _dynamic)
    {
      if (!Float.isNaN(a.getEditorWeight(node)) && !result.contains(a))
        result.add(a);
    }
    result.sort(Comparator.comparingDouble(a -> a.getEditorWeight(node)));
    return result;
  }

  /** The editor addin of highest weight for the node, or null if none applies. */
  public EditorAddin getBestEditorAddin(Node node)
  {
    List<EditorAddin> addins = getEditorAddins(node);
    return addins.isEmpty() ? null : addins.get(addins.size() - 1);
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

  /** Opens the context's node in its default editors. */
  public Editor openDefaultEditorInFrame(Context context)
  {
    return openEditor(new OpenEditorOptions(context));
  }

  /** Opens the context's node in an editor of the given class, in the editor area. */
  public Editor openEditorInFrame(Class editorClass, Context context)
  {
    return openEditor(new OpenEditorOptions(context, editorClass));
  }

  /** Opens the options' node in the editor class they name (or its default editors), or shows it if open. */
  public Editor openEditor(OpenEditorOptions options)
  {
    Node node = options.getContext().getNode();
    Class editorClass = options.getEditorClass();
    // a class that is no editor names none: the node's registered editors open
    if (editorClass != null && !Editor.class.isAssignableFrom(editorClass))
      editorClass = null;
    for (EditorInfo info : getEditorsInfo())
    {
      Editor e = info._getEditor();
      if (e.getContext() != null && e.getContext().getNode() == node
          && (editorClass == null || editorClass.isInstance(e)))
      {
        activateEditor(info);
        return e;
      }
    }
    try
    {
      if (editorClass == null)
      {
        List<Editor> editors = openEditors(options.getContext());
        return editors.isEmpty() ? null : editors.get(0);
      }
      JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
      Editor editor = newEditor(editorClass, options.getContext(), tabs, editorClass.getSimpleName(), null);
      showTabs(node, tabs);
      return editor;
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public List<Editor> openEditors(Node node) throws ReflectiveOperationException
  {
    return openEditors(new Context(node));
  }

  /** Opens the context's node in its registered editors, each with a copy of the context and its properties. */
  private List<Editor> openEditors(Context context) throws ReflectiveOperationException
  {
    Node node = context.getNode();
    List<Editor> editors = new ArrayList<Editor>();
    JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
    for (EditorAddin addin : getEditorAddins(node))
    {
      editors.add(newEditor(addin.getEditorClass(), new Context(context), tabs,
                            addin.getMenuSpecification().getLabel(), addin.getMenuSpecification().getIcon()));
    }
    showTabs(node, tabs);
    return editors;
  }

  private Editor newEditor(Class editorClass, Context context, JTabbedPane tabs, String label,
                           javax.swing.Icon icon) throws ReflectiveOperationException
  {
    Editor editor = (Editor) editorClass.getDeclaredConstructor().newInstance();
    // the host keeps the context it opens the editor with, whatever the editor keeps of it
    editor._context = context;
    editor.setContext(context);
    editor.open();
    JPanel panel = new JPanel(new BorderLayout());
    Component top = editor.getFixedTopMargin();
    if (top != null)
      panel.add(top, BorderLayout.NORTH);
    Component gui = editor.getGUI();
    panel.add(Boolean.FALSE.equals(editor.getEditorAttribute("scrollable")) ? gui : new JScrollPane(gui),
              BorderLayout.CENTER);
    tabs.addTab(label, icon, panel);
    synchronized (_open)
    {
      _open.add(new EditorInfo(editor, tabs));
    }
    for (EditorListener l : new ArrayList<EditorListener>(_listeners))
      l.editorOpened(editor);
    setCurrent(editor);
    return editor;
  }

  private void showTabs(Node node, JTabbedPane tabs)
  {
    if (Ide.getMainWindow() != null && tabs.getTabCount() > 0)
    {
      JTabbedPane area = Ide.getMainWindow().getEditorArea();
      if (!java.util.Arrays.asList(area.getChangeListeners()).contains(_tabChosen))
        area.addChangeListener(_tabChosen);
      tabs.addChangeListener(_tabChosen);
      area.addTab(node.getShortLabel(), tabs);
      area.setSelectedComponent(tabs);
      // the tab takes its node's new name when the node tells its observers it was renamed
      node.attach(new Observer()
      {
        public void update(Object observed, UpdateMessage change)
        {
          if (change.getMessageID() == UpdateMessage.OBJECT_RENAMED)
            SwingUtilities.invokeLater(() -> {
              int i = area.indexOfComponent(tabs);
              if (i >= 0)
                area.setTitleAt(i, node.getShortLabel());
            });
        }
      });
    }
  }

  /** Makes the editor the current one, telling the listeners and putting its preferred layouts in force. */
  private void setCurrent(Editor editor)
  {
    Editor old = _current;
    if (old == editor)
      return;
    _current = editor;
    for (EditorListener l : new ArrayList<EditorListener>(_listeners))
    {
      if (old != null)
        l.editorDeactivated(old);
      if (editor != null)
        l.editorActivated(editor);
    }
    if (Ide.getMainWindow() != null)
      Ide.getMainWindow().setActiveView(editor);
    if (editor != null && editor.getContext() != null)
      activateLayouts(editor.getContext().getNode(), editor);
  }

  private void activateLayouts(Object node, Editor editor)
  {
    for (Object[] e : new ArrayList<Object[]>(_preferredLayouts))
    {
      if (((Class) e[0]).isInstance(node) && ((Class) e[1]).isInstance(editor))
      {
        Layout layout = _layouts.get(e[2]);
        PreferredLayoutEvent event = new PreferredLayoutEvent(editor, layout != null ? layout : new Layout());
        if (layout == null)
        {
          _layouts.put((String) e[2], event.getLayout());
          ((PreferredLayoutListener) e[3]).onInitializeLayout(event);
        }
        ((PreferredLayoutListener) e[3]).onPreferredLayoutActivate(event);
      }
    }
  }

  public Editor getCurrentEditor()
  {
    return _current;
  }

  public List<EditorInfo> getEditorsInfo()
  {
    synchronized (_open)
    {
      return new ArrayList<EditorInfo>(_open);
    }
  }

  public List<Editor> getAllEditors()
  {
    List<Editor> editors = new ArrayList<Editor>();
    for (EditorInfo info : getEditorsInfo())
      editors.add(info._getEditor());
    return editors;
  }

  /** The open editors of the context's node. */
  public List<Editor> findEditors(Context context)
  {
    List<Editor> editors = new ArrayList<Editor>();
    for (Editor e : getAllEditors())
    {
      if (e.getContext() != null && e.getContext().getNode() == context.getNode())
        editors.add(e);
    }
    return editors;
  }

  /** Shows the editor's tab and makes it the current editor. */
  public void activateEditor(EditorInfo info)
  {
    if (Ide.getMainWindow() != null)
    {
      JTabbedPane area = Ide.getMainWindow().getEditorArea();
      int i = area.indexOfComponent(info.getTab());
      if (i >= 0)
        area.setSelectedIndex(i);
      // a node reused for another object shows that object's name
      Context context = info._getEditor().getContext();
      if (i >= 0 && context != null && context.getNode() != null)
        area.setTitleAt(i, context.getNode().getShortLabel());
    }
    setCurrent(info._getEditor());
  }

  /** Brings the current editor's tab to the front. */
  public void activateCurrentEditorFrame()
  {
    for (EditorInfo info : getEditorsInfo())
    {
      if (info._getEditor() == _current)
        activateEditor(info);
    }
  }

  /** Closes the editors, removes their tabs and tells the listeners. */
  public void closeEditors(List editors)
  {
    for (Object o : new ArrayList<Object>(editors))
    {
      Editor editor = (Editor) o;
      EditorInfo closed = null;
      synchronized (_open)
      {
        for (EditorInfo info : _open)
        {
          if (info._getEditor() == editor)
            closed = info;
        }
        _open.remove(closed);
      }
      if (closed == null)
        continue;
      removeTab(closed);
      editor.close();
      for (EditorListener l : new ArrayList<EditorListener>(_listeners))
        l.editorClosed(editor);
      if (_current == editor)
      {
        List<Editor> rest = getAllEditors();
        setCurrent(rest.isEmpty() ? null : rest.get(rest.size() - 1));
      }
    }
  }

  private void removeTab(EditorInfo closed)
  {
    JTabbedPane tabs = (JTabbedPane) closed.getTab();
    for (int i = 0; i < tabs.getTabCount(); i++)
    {
      Component c = tabs.getComponentAt(i);
      if (c instanceof JPanel && ((JPanel) c).isAncestorOf(closed._getEditor().getGUI()))
      {
        tabs.removeTabAt(i);
        break;
      }
    }
    if (tabs.getTabCount() == 0 && tabs.getParent() != null)
      tabs.getParent().remove(tabs);
  }

  /**
   * Handles the host's close command: closes the context's editor (or the editors of its node). A
   * modified node whose last editor closes is saved or reverted, as the user answers; Cancel keeps it open.
   */
  public boolean handleEvent(IdeAction action, Context context)
  {
    if (action.getCommandId() != CLOSE_CMD_ID)
      return false;
    List<Editor> editors = new ArrayList<Editor>();
    if (context.getView() instanceof Editor)
      editors.add((Editor) context.getView());
    else
      editors.addAll(findEditors(context));
    List<Node> reverted = new ArrayList<Node>();
    for (Editor e : editors)
    {
      Node node = e.getContext() != null ? e.getContext().getNode() : null;
      if (node == null || !node.isDirty() || reverted.contains(node)
          || !editors.containsAll(findEditors(e.getContext())))
        continue;
      int answer = JOptionPane.showConfirmDialog(Ide.getMainWindow(), "Save changes to " + node.getShortLabel() + "?",
                                                 "Save", JOptionPane.YES_NO_CANCEL_OPTION);
      if (answer != JOptionPane.YES_OPTION && answer != JOptionPane.NO_OPTION)
        return true;
      try
      {
        if (answer == JOptionPane.YES_OPTION)
          node.save();
        else
          reverted.add(node);
      }
      catch (IOException ex)
      {
        throw new IllegalStateException(ex);
      }
    }
    closeEditors(editors);
    for (Node node : reverted)
    {
      try
      {
        node.revert();
      }
      catch (IOException ex)
      {
        throw new IllegalStateException(ex);
      }
    }
    return true;
  }

  public boolean update(IdeAction action, Context context)
  {
    if (action.getCommandId() != CLOSE_CMD_ID)
      return false;
    action.setEnabled(context.getView() instanceof Editor || !findEditors(context).isEmpty());
    return true;
  }
}
