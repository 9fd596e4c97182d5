// Stand-in for the host IDE framework: shows database objects in lists by name (as the provider writes
// names).
package oracle.ide.db.util;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;

public class DBObjectRenderer extends DefaultListCellRenderer
{
  private DBObjectProvider _provider;

  public void setProvider(DBObjectProvider provider)
  {
    _provider = provider;
  }

  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                boolean cellHasFocus)
  {
    if (value instanceof DBObject)
    {
      String name = ((DBObject) value).getName();
      value = _provider != null && name != null ? _provider.getExternalName(name) : name;
    }
    return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
  }

  /** Sets the tooltip and the accessible name of a component (a button with only an icon, say). */
  public static void setToolTipText(JComponent component, String text)
  {
    component.setToolTipText(text);
    component.getAccessibleContext().setAccessibleName(text);
  }
}
