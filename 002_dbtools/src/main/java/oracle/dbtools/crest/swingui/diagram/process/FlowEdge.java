/*
 * Edge of a data flow. A double-click opens the property dialog of the top view's model, and a
 * right-click builds a popup menu whose breakpoint actions work at the clicked location.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.swingui.TVConnector;

import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;

/**
 * Diagram edge of a data flow; its label is the flow's name.
 */
public class FlowEdge extends DefaultEdge {

    /**
     * Holds the last popup location for the menu actions, which run after showPopupMenu has
     * returned; each new popup overwrites it.
     */
    private Point point = new Point();

    public FlowEdge() {
    }

    private void showProperty() {
        if (getTopView() != null)
            getTopView().getModel().showPropertyDialog();
    }

    public void doubleClick() {
        showProperty();
    }

    public void showPopupMenu(Point point) {
        // The coordinates are copied, so later changes to the caller's Point do not move the
        // stored location.
        this.point.setLocation(point);
        JPopupMenu menu = new JPopupMenu();
        // Editing actions need an editable edge with a top view; Properties is always offered.
        if (isEditable() && getTopView() != null) {
            menu.add(new AbstractAction(DELETE) {
                public void actionPerformed(ActionEvent e) {
                    ((TVConnector) getTopView()).remove(getTopView().getModel());
                }
            });
            menu.addSeparator();
            menu.add(new AbstractAction(STRAIGHT_LINE) {
                public void actionPerformed(ActionEvent e) {
                    straightenLine();
                }
            });
            // Both checks use the clicked point, so Add is enabled only where no breakpoint exists
            // and Remove only where one does; exactly one of them is enabled.
            menu.add(new AbstractAction(ADD_BREAKPOINT) {
                public void actionPerformed(ActionEvent e) {
                    addBreakpoint(FlowEdge.this.point);
                }
            }).setEnabled(!hasBreakpointAt(point));
            menu.add(new AbstractAction(REMOVE_BREAKPOINT) {
                public void actionPerformed(ActionEvent e) {
                    removeBreakpoint(FlowEdge.this.point);
                }
            }).setEnabled(hasBreakpointAt(point));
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
                showProperty();
            }
        });
        // The menu opens at the click, relative to the diagram component.
        menu.show(getDiagram(), point.x, point.y);
    }
}
