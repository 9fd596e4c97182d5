/*
 * Diagram edge for a logical relation. It shows the relation's labels and cardinalities from the
 * Relation model of its top view. Double-click and the Properties menu item open the relation's
 * property dialog. When the edge is editable, the popup menu also offers delete, straighten,
 * format and breakpoint actions. The click point saved by showPopupMenu is used both to enable the
 * breakpoint items and by the breakpoint actions themselves.
 */
package oracle.dbtools.crest.swingui.diagram.logical;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.TVConnector;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell;
import oracle.dbtools.crest.swingui.diagram.graph.DefaultEdge;

/*
 * RelationEdge 
 */
public class RelationEdge extends DefaultEdge
{
    /**
     * menu Popup menu
     */
    private JPopupMenu menu = null;
    
    /**
     * miStraightLine Straightline menu
     */
    private JMenuItem miStraightLine = null;
    
    /**
     * miAddBP Add BP menu
     */
    private JMenuItem miAddBP = null;
    
    /**
     * miRemoveBP Remove BP menu
     */
    private JMenuItem miRemoveBP = null;

    /**
     * point Point
     */
    private Point point = new Point();
    
 
    /**
     * Opens a Property window.
     */
    private void showProperty()
    {
        // The top view's model, which is the Relation, opens its own property dialog.
        getTopView().getModel().showPropertyDialog();
    }
 
    /**
     * Reacts to double click event.
     * oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell#doubleClick()
     */
    public void doubleClick()
    {
        showProperty();
    }
 
    /**
     * 
     * Shows popup menu for current diagram cell.
     * oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell#showPopupMenu(java.awt.Point)
     * @param point Point
     */
    public void showPopupMenu(Point point)
    {
        // The location is copied into this edge's own Point, so the breakpoint actions later use
        // this click position even if the caller reuses its Point.
        this.point.setLocation(point);
        getPopupMenu().show(getDiagram(), point.x, point.y);
    }

    /*
     * getPopupMenu
     * @return JPopupMenu
     */
    public JPopupMenu getPopupMenu()
    {
        // The menu is rebuilt on every call, so its items and selectedObjects follow the current
        // editability and selection.
        menu = null;
        miStraightLine = null;
        miAddBP = null;
        miRemoveBP = null;
        // After the resets above this condition always holds, so a new menu is built on each call.
        if(menu==null)
        {
            menu= new JPopupMenu();
            // A read-only edge gets only the Properties item; its item fields stay null, so the
            // enabling code below leaves them alone.
            if (isEditable()) {

                // The selection is stored in the inherited field when the menu is built, and the
                // multi-delete action reads it when it fires.
                selectedObjects=getTopView()
                    .getDesignPartView().getSelectedObjects();
            // With more than one selected object, Delete removes them all; otherwise it removes
            // only this relation.
            if (selectedObjects.length > 1) {
                    menu.add(new AbstractAction(DELETE_OBJECTS) {
                        public void actionPerformed(ActionEvent e) {                        
                        DefaultDiagramCell.deleteObjects(selectedObjects,getDiagram().getAppView());
                    };
                });           
            } else {           
                menu.add(new AbstractAction(DELETE) {
                
                public void actionPerformed(ActionEvent e) {
                    deleteRelation();
                };
            });
            }

            menu.addSeparator();
            // straight line menu
            miStraightLine = menu.add(new AbstractAction(STRAIGHT_LINE) {

                public void actionPerformed(ActionEvent e) {
                    straightenLine();
                };
            });
            menu.addSeparator();
            menu.add(new AbstractAction(FORMAT) {
                public void actionPerformed(ActionEvent e) {
                    format();
                };
            });
            //   breakpoint menus
            menu.addSeparator();
            miAddBP = menu.add(new AbstractAction(ADD_BREAKPOINT) {
                public void actionPerformed(ActionEvent e) {
                    // point is read when the action fires, so the breakpoint goes at the position
                    // of the last popup.
                    addBreakpoint(point);
                };
            });
            miRemoveBP = menu.add(new AbstractAction(REMOVE_BREAKPOINT) {
                public void actionPerformed(ActionEvent e) {
                    removeBreakpoint(point);
                };
            });
            menu.addSeparator();
            }
            
            // properties
            menu.add(new AbstractAction(PROPERTIES) {
                public void actionPerformed(ActionEvent e) {
                    showProperty();
                };
            });
            
        }
        // Straightening is allowed only when auto-routing is off and only edges are selected.
        if (miStraightLine != null)
            miStraightLine.setEnabled(!(getTopView()
                .getDesignPartView().isAutoRoute()) && onlyEdgesAreSelected());
        // Under auto-routing both breakpoint items are disabled. Otherwise exactly one is enabled:
        // Remove when a breakpoint exists at the click point, Add when none does.
        if (miAddBP != null && miRemoveBP != null)
        {
            if (getTopView()
                    .getDesignPartView().isAutoRoute())
            {
                miAddBP.setEnabled(false);
                miRemoveBP.setEnabled(false);
            }
            else
            {
                boolean exist=hasBreakpointAt(point);
                miAddBP.setEnabled(!exist);
                miRemoveBP.setEnabled(exist);
                
            }
        }
            
        return menu;
    }
    
    /**
     * Returns relation model
     * 
     * @return Relation
     */
    public Relation getRelation()
    {
        // The top view's model is assumed to be a Relation; any other model fails this cast.
        return (Relation)getTopView().getModel();
    }

    /**
     * Returns true if the source or target entity is read-only
     * 
     * @return boolean
     */
    private boolean isReadonly()
    {
        Relation rel = (Relation)getTopView().getModel();
        // A missing source or target entity counts as not read-only; either entity being read-only
        // makes the relation read-only.
        return (rel.getTargetEntity() != null && rel.getTargetEntity().isReadOnly()) || (rel.getSourceEntity() != null && rel.getSourceEntity().isReadOnly()); 
    }

    /**
     * getName
     * 
     * @return String
     */
    public String getName()
    {
        // Returns an empty name when the edge has no top view yet.
        if (getTopView()!=null)
             return getRelation().getName();
        else
            return "";
    }
 
    /**
     * Deletes a relation
     */
    public void deleteRelation() {
        Relation rel = getRelation();
        
        // The top view is treated as a TVConnector; the removal is logged only when remove reports
        // success.
        if (((TVConnector)getTopView()).remove(rel))
            ApplicationView.log(MessageFormat.format(Messages.getString("RelationEdge.RemoveRelation"), //$NON-NLS-1$
                rel.getName()));
    }
    
    /**
     * getSourceCardinality
     * 
     * @return String
     */
    public String getSourceCardinality()
    {
        return getRelation().getSourceCardinality().toString();
    }
    
    /**
     * getSourceName
     * 
     * @return String
     */
    public String getSourceName()
    {
        return getRelation().getNameOnSource();
    }
    
    /**
     * getTargetCardinality
     * 
     * @return String
     */
    public String getTargetCardinality()
    {
        return getRelation().getTargetCardinality().toString();
    }
    
    /**
     * getTargetName
     * 
     * @return String
     */
    public String getTargetName()
    {
        return getRelation().getNameOnTarget();
    }
    
    /**
     * getSourceLabel
     * 
     * @return String
     */
    public String getSourceLabel()
    {
        // A missing name on the source side yields an empty label instead of null.
        return getSourceName() != null ? getSourceName():"";//$NON-NLS-1$
    }

    /**
     * getTargetLabel
     * 
     * @return String
     */
    public String getTargetLabel()
    {
        // A missing name on the target side yields an empty label instead of null.
        return getTargetName() != null ? getTargetName():"";//$NON-NLS-1$
    }
    /**
    * Deletes selected object from diagram
    * oracle.dbtools.crest.swingui.diagram.graph.DefaultDiagramCell#deleteSelected()
    */
      public void deleteSelected() {
         // Deleting via selection removes only this relation, through the same path as the single
         // Delete menu item.
         deleteRelation();
      }
      

}
