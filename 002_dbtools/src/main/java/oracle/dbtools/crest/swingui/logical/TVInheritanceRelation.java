/*
 * Draws an inheritance relation between two entity views as a workspace edge, with green and cyan
 * path colors set in the constructor. It shows no labels. Default line color and width are read
 * from the "Logical Inheritance" entry of the design's diagram settings.
 */
package oracle.dbtools.crest.swingui.logical;

import java.awt.Color;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.diagram.graph.ContainerDiagramCell;

public class TVInheritanceRelation extends TVRelation {
   
    public TVInheritanceRelation(ApplicationView applicationView, DesignPartView dpv){
        super(applicationView, dpv);
        setPathColorNormal(Color.green);
        setPathColorSelected(Color.cyan);
    }
    
    @Override
    public void addConnection() {
        // Skipped in box-in-box mode and once an edge exists, so repeated calls never add a second
        // edge.
        if(!getDesignPartView().isBoxInBox() && edge == null) {
            final TopView st = getRelation().getSourceTV(getDesignPartView());
            final TopView tt = getRelation().getTargetTV(getDesignPartView());
            
            // both ends need a cell before an edge can be drawn
            if (st.getCellView() != null && tt.getCellView() != null) {
                final ContainerDiagramCell sd = (ContainerDiagramCell) st.getCellView().getCell();
                final ContainerDiagramCell td = (ContainerDiagramCell) tt.getCellView().getCell();
                // The edge is linked back to this view and its cell view adopted, tying selection
                // of the edge to this relation view.
                edge = getDesignPartView().getWorkSpace().addConnection(sd, td, Color.RED);
                edge.setTopView(this);
                setCellView(edge.getCellView());
            }
        }
    }
    
    /* Labels are not shown for inheritance relations
     */
    @Override
    public void displayLabels() {
    }
    
    @Override
    public Color getDefaultLineColor() {
        return getModel().getDesign().getDLSettings().getDefaultLWCObject("Logical Inheritance").getColor();
    }
    
    @Override
    public int getDefaultLineWidth() {
        return getModel().getDesign().getDLSettings().getDefaultLWCObject("Logical Inheritance").getWidth();
    }
}
