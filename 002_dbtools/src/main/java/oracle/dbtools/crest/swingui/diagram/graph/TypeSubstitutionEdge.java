/*
 * Makes a diagram edge act on the design object held by its top view: a double-click opens that
 * object's property dialog, the edge's name is the object's name, and a popup menu offers Delete
 * and Format when the edge is editable. Deleting goes through the top view as a TVConnector and
 * logs a localized message only when the removal succeeds.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.diagram.Messages;

public class TypeSubstitutionEdge extends DefaultEdge
{
    /**
     * Built on the first getPopupMenu call and reused after that; isEditable() is read only then,
     * so a later change in editability does not alter the cached menu.
     */
    private JPopupMenu menu;

    public TypeSubstitutionEdge()
    {
    }

    private void showProperty()
    {
        DesignObject model = getTopView().getModel();
        model.showPropertyDialog();
    }

    public void doubleClick()
    {
        showProperty();
    }

    public String getName()
    {
        return getTopView().getModel().getName();
    }

    public void showPopupMenu(Point point)
    {
        JPopupMenu popup = getPopupMenu();
        popup.show(getDiagram(), point.x, point.y);
    }

    public JPopupMenu getPopupMenu()
    {
        if (menu == null)
        {
            menu = new JPopupMenu();
            if (isEditable())
            {
                menu.add(new AbstractAction(DELETE)
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        deleteModel();
                    }
                });
                menu.addSeparator();
                menu.add(new AbstractAction(FORMAT)
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        format();
                    }
                });
            }
        }
        return menu;
    }

    public void deleteModel()
    {
        DesignObject model = getTopView().getModel();
        // The top view must be a TVConnector; any other view type makes this cast throw
        // ClassCastException.
        TVConnector view = (TVConnector) getTopView();
        // The log message is written only when remove reports true, so a refused removal leaves no
        // log entry.
        if (view.remove(model))
        {
            String message = MessageFormat
                    .format(Messages.getString("TypeSubstitutionEdge.Delete"), model.getObjectTypeName(), model.getName()); //$NON-NLS-1$

            ApplicationView.log(message);
        }
    }

    public void deleteSelected()
    {
        deleteModel();
    }

}
