// Stand-in for the host IDE framework: the property inspector window; shows the inspectable of the
// selection in a side window: its property model's rows as a table of names and values (a value edited
// goes through the row's property editor to the model), and below it the custom components the layout of
// the inspected element's class names for its rows, told when the model changes. The layout is the resource
// <element class>.layout beside that class, in properties form: a row id = the CustomGUIComponent class
// that shows the row.
package oracle.ide.inspector;

import java.awt.BorderLayout;
import java.awt.Window;
import java.beans.PropertyEditor;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.inspector.layout.CustomGUIComponent;
import oracle.ide.model.Element;

public class InspectorManager
{
  private static final InspectorManager s_manager = new InspectorManager();
  private static final String DEFAULT_VIEW_ID = "PropertyInspector";

  private final JTable _table = new JTable();
  private final JPanel _components = new JPanel();
  private JDialog _window;
  private Context _lastContext;
  private PropertyModel _model;
  /** The custom components shown for the model; each is told when the model changes. */
  private final List<CustomGUIComponent> _shown = new ArrayList<CustomGUIComponent>();
  private final TableModelListener _changed = e -> {
    for (CustomGUIComponent component : new ArrayList<CustomGUIComponent>(_shown))
      component.onUpdate(_model);
    ((AbstractTableModel) _table.getModel()).fireTableDataChanged();
  };

  public static InspectorManager getInspectorManager()
  {
    return s_manager;
  }

  public Object getDefaultViewId()
  {
    return DEFAULT_VIEW_ID;
  }

  private static PropertyModel newPropertyModel(Class<?> c)
  {
    try
    {
      return (PropertyModel) c.getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("Cannot make the property model " + c.getName(), e);
    }
  }

  /** The selection of the context changed: the inspector shows its inspectable from now on, when it is showing once the events being handled are done. */
  public void selectionChanged(Context context)
  {
    _lastContext = context;
    if (_window != null && _window.isVisible())
      SwingUtilities.invokeLater(this::inspect);
  }

  /** Shows the inspector for the context (the last one when null). */
  public void showLastView(Context context)
  {
    if (context != null)
      _lastContext = context;
    inspect();
    if (java.awt.GraphicsEnvironment.isHeadless())
      return;
    if (_window == null)
    {
      Window owner = Ide.getMainWindow();
      _window = new JDialog(owner, "Properties");
      JPanel rows = new JPanel(new BorderLayout());
      rows.add(_table.getTableHeader(), BorderLayout.NORTH);
      rows.add(_table, BorderLayout.CENTER);
      JPanel page = new JPanel(new BorderLayout());
      page.add(rows, BorderLayout.NORTH);
      _components.setLayout(new BoxLayout(_components, BoxLayout.Y_AXIS));
      page.add(_components, BorderLayout.CENTER);
      _window.getContentPane().add(new JScrollPane(page), BorderLayout.CENTER);
      _window.setSize(480, 640);
    }
    _window.setVisible(true);
  }

  /** Shows the property model of the last context's element (none when it has no inspectable) and the custom components its layout names. */
  private void inspect()
  {
    Element element = _lastContext != null ? _lastContext.getElement() : null;
    Inspectable inspectable = InspectorFactory.getInstance().getInspectable(_lastContext, element);
    PropertyModel model = inspectable != null ? inspectable.getPropertyModel() : null;
    if (model == null && element != null && InspectorFactory.getInstance().getPropertyModelClass(element.getClass()) != null)
      model = newPropertyModel(InspectorFactory.getInstance().getPropertyModelClass(element.getClass()));
    _components.removeAll();
    _shown.clear();
    if (_model != null)
      _model.removeTableModelListener(_changed);
    _model = model;
    List<Integer> rows = new ArrayList<Integer>();
    if (model != null)
    {
      Properties layout = layout(element.getClass());
      Set<String> shown = new HashSet<String>();
      for (int row = 0; row < model.getRowCount(); row++)
      {
        String component = layout.getProperty(String.valueOf(value(model, row, PropertyModel.COLUMN_ID)));
        if (component == null)
          rows.add(row);
        else if (shown.add(component))
          _components.add(customComponent(element.getClass(), component, model, String.valueOf(value(model, row, PropertyModel.COLUMN_DISPLAY_NAME))));
      }
      model.addTableModelListener(_changed);
    }
    _table.setModel(new PropertyTable(model, rows));
    _components.revalidate();
    _components.repaint();
  }

  private static Properties layout(Class<?> elementClass)
  {
    Properties layout = new Properties();
    try (InputStream in = elementClass.getResourceAsStream(elementClass.getSimpleName() + ".layout"))
    {
      if (in != null)
        layout.load(in);
    }
    catch (IOException e)
    {
      throw new IllegalStateException("Cannot read the inspector layout of " + elementClass.getName(), e);
    }
    return layout;
  }

  /** The custom component's panel, initialized with the model, under the title of the row it shows. */
  private JComponent customComponent(Class<?> elementClass, String className, PropertyModel model, String title)
  {
    try
    {
      CustomGUIComponent component = (CustomGUIComponent) Class.forName(className, true, elementClass.getClassLoader()).getDeclaredConstructor().newInstance();
      component.onInitialize(model);
      _shown.add(component);
      JComponent panel = (JComponent) component.getGUIPanel().getComponent();
      panel.setBorder(BorderFactory.createTitledBorder(title));
      return panel;
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("Cannot make the inspector component " + className, e);
    }
  }

  private static int column(PropertyModel model, Object columnId)
  {
    Object[] columns = model.getColumnMapping();
    for (int c = 0; c < columns.length; c++)
    {
      if (columns[c] == columnId)
        return c;
    }
    return -1;
  }

  private static Object value(PropertyModel model, int row, Object columnId)
  {
    int c = column(model, columnId);
    return c < 0 ? PropertyModel.DOES_NOT_EXIST : model.getValueAt(row, c);
  }

  /** The rows of a property model that no custom component shows: their display names and values. */
  private static class PropertyTable extends AbstractTableModel
  {
    private final PropertyModel _model;
    private final List<Integer> _rows;

    PropertyTable(PropertyModel model, List<Integer> rows)
    {
      _model = model;
      _rows = rows;
    }

    public int getRowCount()
    {
      return _rows.size();
    }

    public int getColumnCount()
    {
      return 2;
    }

    public String getColumnName(int column)
    {
      return column == 0 ? "Property" : "Value";
    }

    public Object getValueAt(int row, int column)
    {
      return value(_model, _rows.get(row), column == 0 ? PropertyModel.COLUMN_DISPLAY_NAME : PropertyModel.COLUMN_VALUE);
    }

    /** A value is editable where the model says so, or its row says it is writable. */
    public boolean isCellEditable(int row, int column)
    {
      return column == 1 && (_model.isCellEditable(_rows.get(row), column(_model, PropertyModel.COLUMN_VALUE))
                             || Boolean.TRUE.equals(value(_model, _rows.get(row), PropertyModel.COLUMN_IS_WRITABLE)));
    }

    /** The row's property editor, where the model gives one, takes the text (and checks it, keeping the old value when it refuses it); a changed value goes to the model. */
    public void setValueAt(Object value, int row, int column)
    {
      int r = _rows.get(row);
      Object old = value(_model, r, PropertyModel.COLUMN_VALUE);
      Object editor = value(_model, r, PropertyModel.COLUMN_EDITOR_FACTORY_2);
      if (editor instanceof PropertyEditor)
      {
        ((PropertyEditor) editor).setValue(old);
        ((PropertyEditor) editor).setAsText(String.valueOf(value));
        value = ((PropertyEditor) editor).getValue();
      }
      if (!Objects.equals(value, old))
        _model.setValueAt(value, r, column(_model, PropertyModel.COLUMN_VALUE));
      fireTableRowsUpdated(row, row);
    }
  }
}
