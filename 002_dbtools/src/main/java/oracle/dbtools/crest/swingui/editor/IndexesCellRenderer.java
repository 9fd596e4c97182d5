/*
 * Draws each list entry with one reused opaque label. An Index is shown by its name, and any other
 * value by its toString text.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.dbtools.crest.model.design.relational.Index;

/**
 * Renderer that displays list of indexes in the editors list.
 */
public class IndexesCellRenderer extends JLabel implements ListCellRenderer
{
    private static final long serialVersionUID = 7467536994539660955L;

    public IndexesCellRenderer() {
        // Opacity makes the label paint its own background, so the selection colors set for each
        // cell become visible.
        setOpaque(true);
    }

    /**
     * A null value gives an empty label. The colors follow the list's selection state, so the same
     * label is restyled for each cell.
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value != null) {
            if(value instanceof Index) {
                setText(((Index)value).getName());
            } else {
                setText(value.toString());
            }
        } else {
            setText(null);
        }
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        return this;
    }
}
