/*
 * Returns the same check box for every cell, refilling it from that cell's CheckQueryListItem on
 * each call, so the box's ticked state always mirrors the item's selected flag and nothing from
 * one cell carries over to the next.
 */
package oracle.dbtools.spatial.mapviewer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Draws each map query as a check box with its title; a grayed-out query is drawn disabled.
 */
public class CheckQueryListRenderer extends JCheckBox implements ListCellRenderer {
    private MapViewerPanel3 panel;

    public CheckQueryListRenderer(MapViewerPanel3 panel) {
        this.panel = panel;
        setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        // The cast assumes the list holds only CheckQueryListItem values; any other value throws
        // ClassCastException here.
        CheckQueryListItem item = (CheckQueryListItem) value;
        setText(item.toString());
        setSelected(item.isSelected());
        // A cell is enabled only while the list is enabled and the item's title is still a key in
        // the query cache.
        setEnabled(list.isEnabled() && !item.isGrayedOut());
        setFont(list.getFont());
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : null);
        setBorderPainted(cellHasFocus);
        return this;
    }
}
