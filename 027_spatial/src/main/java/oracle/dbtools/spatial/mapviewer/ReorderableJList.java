package oracle.dbtools.spatial.mapviewer;

import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JList;

public class ReorderableJList extends JList {
    private final boolean DEBUG = false;

    public ReorderableJList() {
        super(new DefaultListModel());
        setDragEnabled(true);
        // INSERT mode reports drop positions between items, which is the index reorderList
        // expects.
        setDropMode(DropMode.INSERT);
        setTransferHandler(new RJLDropHandler(this));
        // The drag listener is created only for its side effect; no reference is kept.
        new RJLDragListener(this);
    }//constructor

    // Called for each entry after a reorder; does nothing here, subclasses save the entry
    public void persist(String title) {
    }


} // class
