/*
 * Edge of a ragged hierarchy link. A double-click opens the property dialog of the owning top
 * view's model, and a right-click builds a popup menu at the click point.
 */
package oracle.dbtools.crest.swingui.diagram.multidimensional;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.swingui.TVConnector;

import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;

/**
 * Diagram edge of a ragged hierarchy link, drawn dashed.
 */
public class RaggedHLinkEdge extends DefaultEdge {

    public RaggedHLinkEdge() {
    }

    public void doubleClick() {
        if (getTopView() != null)
            getTopView().getModel().showPropertyDialog();
    }

    public void showPopupMenu(Point point) {
        JPopupMenu menu = new JPopupMenu();
        // Delete and Format appear only for an editable edge that has a top view. Properties is
        // always listed, but it does nothing without a top view because doubleClick checks for
        // null.
        if (isEditable() && getTopView() != null) {
            menu.add(new AbstractAction(DELETE) {
                public void actionPerformed(ActionEvent e) {
                    ((TVConnector) getTopView()).remove(getTopView().getModel());
                }
            });
            menu.addSeparator();
            menu.add(new AbstractAction(FORMAT) {
                public void actionPerformed(ActionEvent e) {
                    format();
                }
            });
            menu.addSeparator();
        }
        menu.add(new AbstractAction(PROPERTIES) {
            public void actionPerformed(ActionEvent e) {
                doubleClick();
            }
        });
        // The point is used relative to the diagram component, which the menu is shown on.
        menu.show(getDiagram(), point.x, point.y);
    }
}
