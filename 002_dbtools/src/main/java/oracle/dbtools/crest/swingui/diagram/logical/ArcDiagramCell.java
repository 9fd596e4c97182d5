/*
 * Wraps an Arc model object as a diagram cell whose value is the arc's object ID. A double-click
 * and the Properties menu entry both open the arc's property dialog. When the cell is editable,
 * the popup also offers Delete, which, like deleteSelected, logs a localized message naming the
 * arc and then removes it from the model.
 */
package oracle.dbtools.crest.swingui.diagram.logical;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;

public class ArcDiagramCell extends DefaultDiagramCell
{
    private Arc arc;
    private JPopupMenu menu;

    public ArcDiagramCell(Arc arc)
    {
        // Starts from a fresh attribute map made by DiagramConstants.createMap().
        this(arc, DiagramConstants.createMap());
    }

    public ArcDiagramCell(Arc arc, Map map)
    {
        this.arc = arc;
        // The map must be installed before the next line, since the object ID is written into
        // whatever getAttributes() returns.
        setAttributes(map);
        DiagramConstants.setValue(this.getAttributes(), arc.getObjectID());
    }

    public Arc getArc()
    {
        return arc;
    }

    private void showProperty()
    {
        arc.showPropertyDialog();
    }

    public void doubleClick()
    {
        showProperty();
    }

    public void showPopupMenu(Point point)
    {
        JPopupMenu popup = getPopupMenu();
        popup.show(getDiagram(), point.x, point.y);
    }

    public JPopupMenu getPopupMenu()
    {
        // Built once and cached; isEditable() is checked only on this first build.
        if (menu == null)
        {
            menu = new JPopupMenu();
            if (isEditable())
            {
                menu.add(new AbstractAction(DELETE)
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        deleteArc();
                    }
                });
                menu.addSeparator();
            }
            // Properties is added whatever the editability, so a read-only cell still gets a
            // one-item menu.
            menu.add(new AbstractAction(PROPERTIES)
            {
                public void actionPerformed(ActionEvent e)
                {
                    showProperty();
                }
            });
        }
        return menu;
    }

    public void deleteArc()
    {
        getDiagram().getAppView();
        // The message is built and logged before arc.remove(), so the name is read while the arc
        // is still in the model.
        String message = MessageFormat.format(Messages.getString("ArcDiagramCell.RemoveArc"), arc.getName());
        ApplicationView.log(message);
        arc.remove();
    }

    public void deleteSelected()
    {
        deleteArc();
    }
}
