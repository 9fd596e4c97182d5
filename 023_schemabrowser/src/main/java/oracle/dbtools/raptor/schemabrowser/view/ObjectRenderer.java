/*
 * Renders list entries for the browser: Displayable values show their own icon and short label,
 * and a FilterableObject that is filtered gets a filter overlay on its icon, while any other value
 * keeps the default rendering.
 */
package oracle.dbtools.raptor.schemabrowser.view;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;

import oracle.dbtools.raptor.schemabrowser.model.FilterableObject;
import oracle.ide.controls.OverlayIcon;
import oracle.ide.model.Displayable;
import oracle.javatools.icons.OracleIcons;

public class ObjectRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(
                                                   JList list, Object value, int index,
                                                   boolean isSelected, boolean cellHasFocus) {
        // The superclass returns this renderer itself, already coloured for selection and focus,
        // so the setIcon and setText calls below act on the returned comp.
        JLabel comp = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        if ( value instanceof Displayable) {
            Displayable d = (Displayable)value;
            Object icon = d.getIcon();
            if ( d instanceof FilterableObject && ((FilterableObject)d).isFiltered()) {
                icon = new OverlayIcon((Icon)icon, OracleIcons.getIcon("overlay/filter.png"));
            }
            setIcon((Icon)icon);
            setText( d.getShortLabel());
        }
        return comp;
    }
}
