/*
 * Wraps an FKArc as a diagram cell whose value in the attribute map is the arc's object ID.
 * Double-click and the Properties entry open the arc's property dialog. The Delete entry logs the
 * removal, posts a remove edit to the relational design and then removes the arc.
 */
package oracle.dbtools.crest.swingui.diagram.relational;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DiagramConstants;

public class FKArcDiagramCell extends DefaultDiagramCell
{
	private FKArc arc;
	private JPopupMenu menu;
	
	public FKArcDiagramCell(FKArc arc) 
	{
		this(arc, DiagramConstants.createMap());
	}
	
	/**
	 * The given map becomes the cell's attributes first, and the object ID is then written into
	 * the map that getAttributes returns.
	 */
	public FKArcDiagramCell(FKArc arc, Map attributes) 
	{
		this.arc = arc;
        setAttributes(attributes);
        DiagramConstants.setValue(getAttributes(), arc.getObjectID());
	}
	
	public FKArc getArc() {return arc;}
	
	private void showProperty()
	{
		arc.showPropertyDialog();
	}
	
	public void doubleClick()
	{
		showProperty();
	}
	
	public void showPopupMenu(Point location)
	{
		getPopupMenu().show(getDiagram(), location.x, location.y);
	}
	
	public JPopupMenu getPopupMenu()
	{
		// The menu is built once and reused, and isEditable is checked only on this first call, so
		// the Delete entry reflects editability at that moment.
		if (menu == null)
		{
			menu = new JPopupMenu();
			if (isEditable())
			{
				menu.add(new AbstractAction(DELETE)
				{
					public void actionPerformed(ActionEvent ae)
					{
						deleteArc();
					}
				});
				menu.addSeparator();
			}
			menu.add(new AbstractAction(PROPERTIES)
			{
				public void actionPerformed(ActionEvent ae)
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
		ApplicationView.log(MessageFormat.format(Messages.getString("FKArcDiagramCell.RemoveArc"), arc.getName()));
        ((RelationalDesign)arc.getDesignPart()).postFKArcRemoveEdit(arc);
        arc.remove();
	}
	
	public void deleteSelected()
	{
		deleteArc();
	}
}
