package oracle.dbtools.spatial.mapviewer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Drop handler that collects the drag source index and drop position and
 *    moves the item to its new location in the list.  Each item is then renumbered
 *    and persisted through the list.
 */
class RJLDropHandler extends TransferHandler {

    private final boolean DEBUG = false;
    ReorderableJList list;

    /**
     * Constructor with the list whose items are reordered
     * @param iList -the containing ReorderableJList
     */
    public RJLDropHandler(ReorderableJList iList) {
        // The same list is also passed to reorderList; both references must name the list that
        // owns this handler.
        list = iList;
    }//constructor

    /**
     * Retrieves the reference to the containing JList
     * @return the list (ReorderableJList)
     */
    public ReorderableJList getReorderableJList() {
        return list;
    }//getReorderableJList

    /**
     * Checks whether the drop can be accepted
     * @param info -from the Drag Listener
     * @return true if a DataFlavor for a string was revealed and
     *         the drop was made onto the above or below item
     */
    @Override
    public boolean canImport(TransferHandler.TransferSupport info) {
        // The drag carries the source index as a string, so a non-string payload is rejected at
        // once.
        if (!info.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            return false;
        }
        JList.DropLocation dl = (JList.DropLocation)info.getDropLocation();
        // An index of -1 means there is no valid insert position in the list.
        if (dl.getIndex() == -1) {
            return false;
        }
        return true;
    }//canImport

    /**
     * Extract the drag source listnumber and reorder it
     * @param info -from the Drag Listener
     * @return true if the listnumber for the source could be extracted
     *         and the drop was made onto the above or below item
     */
    @Override
    public boolean importData(TransferHandler.TransferSupport info) {

        if (!canImport(info) ) {
            return false;
        }
        Transferable t = info.getTransferable();
        String data;
        try {
            data = (String) t.getTransferData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return false;
        }
        JList.DropLocation dl = (JList.DropLocation)info.getDropLocation();
        int index = dl.getIndex();
        // Throws NumberFormatException if the payload is not an integer; only exceptions inside
        // reorderList are caught.
        reorderList(Integer.parseInt(data), index, list);
        return true;
    }

    /**
     * Adjust list so that the source item is placed in proximity to the drop item
     * and added into position.  Then renumber all the listnumber parameters.
     * A failure is logged as a warning.
     * @param fromIndex -the list item index of the source and now original position
     * @param dropIndex -the list item index of the target (above or below the item is assumed)
     * @param checkQueryBoxes -the original set of items
     */
    private void reorderList(int fromIndex, int dropIndex, ReorderableJList checkQueryBoxes) {
        try {
            CheckQueryListItem o =
                (CheckQueryListItem) this.list.getModel().getElementAt(fromIndex);

            ((DefaultListModel) checkQueryBoxes.getModel()).remove(fromIndex);
            // A drop below the original position shifts down by one because the source
            // item has already been removed above it.
            if (dropIndex > fromIndex) {
                dropIndex = dropIndex - 1;
            }
            ((DefaultListModel) checkQueryBoxes.getModel()).add(dropIndex, o);
            int size = ((DefaultListModel) checkQueryBoxes.getModel()).getSize();

            // Every item is renumbered and persisted, not only the one moved, so every layer
            // number matches its list position from 0 upward.
            for (int i = 0; i < size; i++) {
                CheckQueryListItem jcb =
                    (CheckQueryListItem) checkQueryBoxes.getModel().getElementAt(i);

                if (jcb != null) {
                    jcb.setLayerNumber(i);
                    getReorderableJList().persist(jcb.getQueryTitle());
                }//if not null
            }
        } catch (Exception ex) {
            // Any failure, such as a bad index or a non-CheckQueryListItem element, is only
            // logged; the list may be left with the item removed but not inserted again.
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
        }
    }//reorderList

}//class
