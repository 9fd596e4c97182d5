package oracle.dbtools.raptor.controls.search;

import java.awt.Component;
import java.net.URL;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;

/**
 * Shows a found object's URL as SCHEMA.NAME (TYPE), a child as SCHEMA.NAME.CHILD (TYPE), with the
 * object type's icon; any other list entry (e.g. a message) as its text.
 */
public class URLListRenderer extends DefaultListCellRenderer {
  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                boolean cellHasFocus) {
    if (value instanceof URL) {
      URL url = (URL)value;
      StringBuilder text = new StringBuilder();
      // With a null schema there is no leading dot, giving NAME (TYPE).
      String schema = DBURLFormatHelper.getSchema(url);
      if (schema != null) {
        text.append(schema).append('.');
      }
      text.append(DBURLFormatHelper.getName(url));
      String child = DBURLFormatHelper.getChildName(url);
      String type = DBURLFormatHelper.getBaseType(url);
      if (child != null) {
        text.append('.').append(child);
        // For a child, the child's type replaces the base type, so SCHEMA.NAME.CHILD shows the
        // child's kind and not its parent's.
        type = DBURLFormatHelper.getChildType(url);
      }
      if (type != null) {
        text.append(" (").append(type).append(')');
      }
      // The superclass call sets colours, font and border for the selection state and clears the
      // icon for a String value, so the icon must be set after it.
      super.getListCellRendererComponent(list, text.toString(), index, isSelected, cellHasFocus);
      setIcon(DBURLFormatHelper.getIcon(url));
      return this;
    }
    return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
  }
}
