/*
 * Routes mouse input on the graph to the controller. On a popup trigger at press or release, it
 * asks the component for the cell under the pointer, which may be null, and passes it with the
 * event to mousePopup. Wheel moves go to the controller only when they come from an outline view
 * or Control is held.
 */
package oracle.dbtools.scheduler.editors.graphical.controller;

import com.mxgraph.swing.mxGraphOutline;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class GraphicalEditorMouseHandler extends MouseAdapter implements MouseWheelListener
{
    GraphicalEditorController controller;
    
    public GraphicalEditorMouseHandler(GraphicalEditorController controller)
    {
        this.controller = controller;
    }
    
    private void checkPopup(MouseEvent e)
    {
        if (e.isPopupTrigger())
        {
        	Object cell = controller.getJGraphXComponent().getCellAt(e.getX(), e.getY());
            controller.mousePopup(cell, e);
        }
        
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // Handles context menu on the Mac where the trigger is on mousepressed
        checkPopup(e);
    }
    
    /**
     * Checked again on release, because on other platforms the popup trigger arrives there rather
     * than on press.
     */
    @Override
    public void mouseReleased(MouseEvent e)
    {
        checkPopup(e);
    }
    

    @Override
    public void mouseWheelMoved(MouseWheelEvent e)
    {
        // A plain wheel turn over the main graph is not forwarded by this handler.
        if(e.getSource() instanceof mxGraphOutline || e.isControlDown())
        {
            controller.mouseWheelMoved(e);
        }
    }
}
