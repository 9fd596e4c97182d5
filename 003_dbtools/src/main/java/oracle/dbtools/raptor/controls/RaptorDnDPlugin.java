/*
 * Wraps the editor's existing transfer handler. Drops carrying navigator objects become text from
 * the handler chosen for the current connection name, and that text replaces the selection. Other
 * drops, and every drag out of the editor, go to the wrapped handler. deinstall puts the wrapped
 * handler back, so install must run first; the connection name is read at each drop, so it may be
 * set at any time.
 */
package oracle.dbtools.raptor.controls;

import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import oracle.ide.model.Displayable;
import oracle.ide.util.dnd.TransferablesList;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * Lets navigator objects be dropped into a code editor: the handler for the editor's connection
 * turns them into text, put in at the caret. Other drops go on as before.
 */
public class RaptorDnDPlugin implements EditorPlugin {

    private String _connectionName;
    /**
     * The editor's handler before install. When it is null, non-object drops are refused and
     * nothing can be dragged out.
     */
    private TransferHandler _previous;

    public void setWorksheetConnection(String connectionName) {
        _connectionName = connectionName;
    }

    public void install(final BasicEditorPane editor) {
        _previous = editor.getTransferHandler();
        editor.setTransferHandler(new TransferHandler() {
            @Override
            public boolean canImport(TransferSupport support) {
                // isObjectDrop checks flavors only, so a list holding no Displayable still counts
                // as an object drop here.
                return isObjectDrop(support.getTransferable()) || (_previous != null && _previous.canImport(support));
            }

            @Override
            public boolean importData(TransferSupport support) {
                List<Displayable> dropped = getObjects(support.getTransferable());
                // An empty list means there are no navigator objects, so the wrapped handler gets
                // the drop instead.
                if (dropped.isEmpty()) {
                    return _previous != null && _previous.importData(support);
                }
                try {
                    String text = RaptorCodeEditorDnDProviderRegistry.getHandler(_connectionName).handleDrop(dropped);
                    // With no selection this inserts at the caret; otherwise it overwrites the
                    // selection.
                    editor.replaceSelection(text);
                    return true;
                } catch (RaptorCodeEditorDnDHandlerException e) {
                    Logger.getLogger(RaptorDnDPlugin.class.getName()).log(Level.WARNING, e.getMessage(), e);
                    // Returning false reports the drop as not done and leaves the editor text
                    // unchanged.
                    return false;
                }
            }

            @Override
            public int getSourceActions(JComponent c) {
                return _previous != null ? _previous.getSourceActions(c) : COPY_OR_MOVE;
            }

            @Override
            protected Transferable createTransferable(JComponent c) {
                if (_previous == null) {
                    return null;
                }
                // Exporting through a private clipboard lets the wrapped handler build the drag
                // data without touching the system clipboard. COPY keeps the source text from
                // being cut.
                java.awt.datatransfer.Clipboard clip = new java.awt.datatransfer.Clipboard("drag");
                _previous.exportToClipboard(c, clip, COPY);
                return clip.getContents(null);
            }

            @Override
            public void exportToClipboard(JComponent comp, java.awt.datatransfer.Clipboard clip, int action) {
                if (_previous != null) {
                    _previous.exportToClipboard(comp, clip, action);
                }
            }
        });
    }

    public void deinstall(BasicEditorPane editor) {
        editor.setTransferHandler(_previous);
    }

    private static boolean isObjectDrop(Transferable t) {
        return t.isDataFlavorSupported(TransferablesList.TRANSFERABLE_LIST_FLAVOR) || t.isDataFlavorSupported(DatabaseElementTransferable.FLAVOR);
    }

    /**
     * @return the navigator objects the drop carries, none for other drops
     */
    private static List<Displayable> getObjects(Transferable t) {
        List<Displayable> objects = new ArrayList<Displayable>();
        try {
            if (t.isDataFlavorSupported(DatabaseElementTransferable.FLAVOR)) {
                // A single database element wins over a list when both flavors are offered.
                objects.add((Displayable)t.getTransferData(DatabaseElementTransferable.FLAVOR));
            } else if (t.isDataFlavorSupported(TransferablesList.TRANSFERABLE_LIST_FLAVOR)) {
                for (Object o : (List<?>)t.getTransferData(TransferablesList.TRANSFERABLE_LIST_FLAVOR)) {
                    if (o instanceof Transferable) {
                        // Nested transferables are unpacked recursively, so a list of lists yields
                        // its Displayables in order.
                        objects.addAll(getObjects((Transferable)o));
                    } else if (o instanceof Displayable) {
                        objects.add((Displayable)o);
                    }
                }
            }
        } catch (Exception e) {
            // A failed read is logged and ends collection at this level; whatever was gathered so
            // far is still returned, possibly empty.
            Logger.getLogger(RaptorDnDPlugin.class.getName()).log(Level.WARNING, e.getMessage(), e);
        }
        return objects;
    }
}
