// Stand-in for the host IDE framework: records where the user goes, a navigation point for each activation of an editor whose class has a point class registered.
package oracle.ide.navigation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;

public class NavigationManager
{
  private static NavigationManager s_instance;

  private final Map<Class, Class> _points = new LinkedHashMap<Class, Class>();
  private final List<DefaultNavigationPoint> _history = new ArrayList<DefaultNavigationPoint>();

  public static synchronized NavigationManager getNavigationManager()
  {
    if (s_instance == null)
    {
      s_instance = new NavigationManager();
      EditorManager.getEditorManager().addEditorListener(new EditorListener()
      {
        public void editorOpened(Editor editor)
        {
        }

        public void editorActivated(Editor editor)
        {
          s_instance.record(editor);
        }

        public void editorDeactivated(Editor editor)
        {
        }

        public void editorClosed(Editor editor)
        {
        }
      });
    }
    return s_instance;
  }

  public synchronized void registerEditorNavigationPoint(Class pointClass, Class editorClass)
  {
    _points.put(editorClass, pointClass);
  }

  private synchronized void record(Editor editor)
  {
    for (Map.Entry<Class, Class> e : _points.entrySet())
    {
      if (e.getKey().isInstance(editor))
      {
        try
        {
          DefaultNavigationPoint point = (DefaultNavigationPoint) e.getValue().getDeclaredConstructor().newInstance();
          point.setContext(editor.getContext());
          _history.add(point);
        }
        catch (ReflectiveOperationException ex)
        {
          throw new IllegalStateException(ex);
        }
        return;
      }
    }
  }

  /** Keeps the point at the end of the history, as the most recent place. */
  synchronized void descriptionChanged(DefaultNavigationPoint point)
  {
    if (_history.remove(point))
      _history.add(point);
  }
}
