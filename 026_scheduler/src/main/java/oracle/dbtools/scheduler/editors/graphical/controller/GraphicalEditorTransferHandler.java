/*
 * Lets the graph component accept IDE context drops as well as mxGraph data. Both canImport forms
 * return true as soon as any offered flavor is the context flavor, and otherwise defer to the
 * mxGraph handler. importData pulls the TransferableContext out of the transfer, finds the cell
 * under the drop point and hands the context, that cell and the point to the controller. Any other
 * transfer goes through the mxGraph import.
 */
package oracle.dbtools.scheduler.editors.graphical.controller;

import com.mxgraph.swing.handler.mxGraphTransferHandler;
import com.mxgraph.swing.mxGraphComponent;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import oracle.ide.Context;
import oracle.ide.datatransfer.TransferableContext;

/**
 *
 * The class is exteding the Transfer Handler so that we can process non mxgraph specific data importing.
 * Currently we process an IDE context dropped at the drop location
 */

public class GraphicalEditorTransferHandler extends mxGraphTransferHandler {
    private transient GraphicalEditorController controller;

    public GraphicalEditorTransferHandler (GraphicalEditorController con) {
        this.controller = con;
    }

    /**
     * extend to get the raptor flavours
     */
    @Override
    public boolean canImport (TransferHandler.TransferSupport support) {
        for (DataFlavor flav : support.getDataFlavors()) {
            if (flav.equals(TransferableContext.contextFlavor)) {
                return true;
            }
        }
        return super.canImport(support);
    }

    /**
     * This is the older Swing form of the check, taking the flavor array directly; it gives the
     * same answer as the TransferSupport form.
     */
    @Override
    public boolean canImport (JComponent comp, DataFlavor[] flavors) {
        for (DataFlavor flav : flavors) {
            if (flav.equals(TransferableContext.contextFlavor)) {
                return true;
            }
        }
        return super.canImport(comp, flavors);
    }

    /**
     *Extend to process the new type
     */
    @Override
    public boolean importData (TransferHandler.TransferSupport support) {
        try {
            JComponent compImport = (JComponent)support.getComponent();

            // Fetch the Transferable and its data
            Transferable transferable = support.getTransferable();
            // The point starts at (20, 20) and is overwritten with the drop point whenever the
            // support carries a drop location.
            Point2D pt = new Point2D.Double(20, 20);
            TransferHandler.DropLocation dl = support.getDropLocation();
            if (dl != null) {
                pt.setLocation(dl.getDropPoint().getX(), dl.getDropPoint().getY());
            }
            if (transferable.isDataFlavorSupported(TransferableContext.contextFlavor)) {
                mxGraphComponent comp = (mxGraphComponent)compImport;
                // A disabled graph component refuses the drop.
                if (!comp.isEnabled())
                    return false;
                TransferableContext tc =
                    (TransferableContext)transferable.getTransferData(TransferableContext.contextFlavor);

                // getCellAt takes integer pixels, so the drop point is truncated; for example, x =
                // 12.7 becomes 12. Over empty space the cell is null, and it is passed to the
                // controller as is.
                Object targetCell =
                    ((mxGraphComponent)compImport).getCellAt((int)dl.getDropPoint().getX(),
                                                             (int)dl.getDropPoint().getY());
                Context context = tc.getContext();
                // Whether the import succeeded is decided by the controller's answer.
                return controller.importContext(context, targetCell, pt);
            }
            return super.importData(support);
        } catch (Exception e) {
            System.out.println("ImportData 2" + e.getMessage());
        }
        return false;
    }

    /**
     * pass to parent
     */
    @Override
    public boolean importData (JComponent c, Transferable t) {
        return super.importData(c, t);
    }

}
