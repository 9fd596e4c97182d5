package oracle.dbtools.raptor.controls.celleditor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The component a grid cell is edited in: a panel around the editor proper.
 */
public class RaptorTableEditorJPanel extends JPanel {

    /**
     * Fixed serial version; the panel adds no serializable state of its own.
     */
    private static final long serialVersionUID = 1L;

    private final EditorDelegate _delegate;

    public RaptorTableEditorJPanel(JComponent editor) {
        super(new BorderLayout());
        // The delegate hands out the same component that fills the panel's center.
        _delegate = new EditorDelegate(editor);
        add(editor, BorderLayout.CENTER);
    }

    public EditorDelegate getEditorDelegate() {
        return _delegate;
    }

    /**
     * Hands out the editor the panel shows.
     */
    public static class EditorDelegate {
        private final JComponent _editor;

        EditorDelegate(JComponent editor) {
            _editor = editor;
        }

        public JComponent getEditor() {
            return _editor;
        }
    }
}
