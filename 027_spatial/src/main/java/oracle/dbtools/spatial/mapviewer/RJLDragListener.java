package oracle.dbtools.spatial.mapviewer;

import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;

/**
 * Starts a move of the list item under the drag; the item's index travels as text, which the
 * list's drop handler reads.
 */
class RJLDragListener extends DragSourceAdapter implements DragGestureListener {
    private ReorderableJList list;
    private DragSource ds = new DragSource();

    public RJLDragListener(ReorderableJList list) {
        this.list = list;
        // Only move gestures on the list are recognized; each one calls dragGestureRecognized.
        ds.createDefaultDragGestureRecognizer(list, DnDConstants.ACTION_MOVE, this);
    }

    public void dragGestureRecognized(DragGestureEvent dge) {
        int index = list.locationToIndex(dge.getDragOrigin());
        // locationToIndex gives the nearest item, or -1 when the list is empty. An empty list
        // starts no drag.
        if (index < 0)
            return;
        ds.startDrag(dge, DragSource.DefaultMoveDrop, new StringSelection(Integer.toString(index)), this);
    }
}
