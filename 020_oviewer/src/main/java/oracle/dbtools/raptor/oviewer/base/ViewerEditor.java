package oracle.dbtools.raptor.oviewer.base;

import java.awt.Component;

import javax.swing.JComponent;

import oracle.ide.Context;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;

/**
 * Base of the object viewer tabs. A subclass builds its component once in createViewerUI and
 * fills it in updateContent; the editor observes its ViewerNode, so a new viewed object updates
 * the content of every tab open on that node.
 */
public abstract class ViewerEditor extends Editor implements Observer {
    protected Context _context;
    private JComponent _gui;
    private Toolbar _toolbar;

    /**
     * Builds the viewer's component; called once, before the first updateContent.
     */
    protected abstract JComponent createViewerUI();

    /**
     * Shows the viewed object; force reloads even when the object has not changed.
     */
    protected abstract void updateContent(boolean force);

    /**
     * Releases what the viewer holds when its editor closes.
     */
    protected abstract void cleanUp();

    public abstract Object getPrintable();

    @Override
    public void setContext(Context context) {
        Node old = _context != null ? _context.getNode() : null;
        super.setContext(context);
        _context = context;
        Node node = context != null ? context.getNode() : null;
        if (old != node) {
            if (old != null) {
                old.detach(this);
            }
            if (node != null) {
                node.attach(this);
            }
        }
    }

    public ViewerNode getViewerNode() {
        Node node = _context != null ? _context.getNode() : null;
        return node instanceof ViewerNode ? (ViewerNode) node : null;
    }

    @Override
    public void open() {
        getGUI();
        updateContent(false);
    }

    @Override
    public Component getGUI() {
        if (_gui == null) {
            _gui = createViewerUI();
        }
        return _gui;
    }

    @Override
    public void update(Object observed, UpdateMessage message) {
        if (_gui != null) {
            updateContent(false);
        }
    }

    @Override
    public Toolbar getToolbar() {
        if (_toolbar == null) {
            _toolbar = new Toolbar();
        }
        return _toolbar;
    }

    @Override
    public Component getFixedTopMargin() {
        return getToolbar();
    }

    @Override
    public void close() {
        super.close();
        cleanUp();
        setContext(null);
    }
}
