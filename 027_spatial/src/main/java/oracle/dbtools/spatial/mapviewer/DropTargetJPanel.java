package oracle.dbtools.spatial.mapviewer;

import java.awt.datatransfer.DataFlavor;

import javax.swing.JPanel;
import javax.swing.TransferHandler;

/**
 * A panel that takes a query dropped on it as text (e.g. from a worksheet) and offers it as a
 * new map query.
 */
public abstract class DropTargetJPanel extends JPanel {

    public DropTargetJPanel() {
        setTransferHandler(new TransferHandler() {
            public boolean canImport(TransferHandler.TransferSupport info) {
                // Only text drops are accepted; other kinds of data are refused.
                return info.isDataFlavorSupported(DataFlavor.stringFlavor);
            }

            public boolean importData(TransferHandler.TransferSupport info) {
                if (!canImport(info))
                    return false;
                try {
                    String query = (String) info.getTransferable().getTransferData(DataFlavor.stringFlavor);
                    // The dropped text is trimmed and offered with an empty title, always through
                    // the dialog.
                    invokeNewQueryDialog("", query.trim(), true);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
    }

    /**
     * Opens the new map query dialog filled with the title and query, or adds them at once when
     * ask is false.
     */
    public abstract void invokeNewQueryDialog(String title, String query, boolean ask);

    public abstract String getCurrentConnectionName();
}
