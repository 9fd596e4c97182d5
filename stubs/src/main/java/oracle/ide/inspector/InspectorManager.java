// Stand-in for the host IDE framework: the property inspector window; shows the inspectable of the
// selection in a side window.
package oracle.ide.inspector;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Element;

public class InspectorManager
{
  private static final InspectorManager s_manager = new InspectorManager();
  private static final String DEFAULT_VIEW_ID = "PropertyInspector";

  private final JTable _table = new JTable();
  private JDialog _window;
  private Context _lastContext;

  public static InspectorManager getInspectorManager()
  {
    return s_manager;
  }

  public Object getDefaultViewId()
  {
    return DEFAULT_VIEW_ID;
  }

  private static javax.swing.table.TableModel newPropertyModel(Class<?> c)
  {
    try
    {
      return (javax.swing.table.TableModel) c.getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("Cannot make the property model " + c.getName(), e);
    }
  }

  /** Shows the inspector for the context (the last one when null). */
  public void showLastView(Context context)
  {
    if (context != null)
      _lastContext = context;
    Element element = _lastContext != null ? _lastContext.getElement() : null;
    Inspectable inspectable = InspectorFactory.getInstance().getInspectable(_lastContext, element);
    if (inspectable != null && inspectable.getPropertyModel() != null)
      _table.setModel(inspectable.getPropertyModel());
    else if (element != null && InspectorFactory.getInstance().getPropertyModelClass(element.getClass()) != null)
      _table.setModel(newPropertyModel(InspectorFactory.getInstance().getPropertyModelClass(element.getClass())));
    if (java.awt.GraphicsEnvironment.isHeadless())
      return;
    if (_window == null)
    {
      Window owner = Ide.getMainWindow();
      _window = new JDialog(owner, "Properties");
      _window.getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
      _window.setSize(360, 480);
    }
    _window.setVisible(true);
  }
}
