/*
 * Hands one DatabaseElement to a drag and drop under a single flavor, returning the same object it
 * was constructed with.
 */
package oracle.dbtools.raptor.controls;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import oracle.dbtools.raptor.navigator.impl.DatabaseElement;

/**
 * A navigator database object being dragged.
 */
public class DatabaseElementTransferable implements Transferable {

    /**
     * Built from the class, so equals matches any flavor with the same class and MIME type.
     */
    public static final DataFlavor FLAVOR = new DataFlavor(DatabaseElement.class, "DatabaseElement"); //$NON-NLS-1$

    private final DatabaseElement _element;

    public DatabaseElementTransferable(DatabaseElement element) {
        _element = element;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { FLAVOR };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            // Any other flavor is refused with the exception the Transferable contract specifies.
            throw new UnsupportedFlavorException(flavor);
        }
        return _element;
    }
}
