package oracle.dbtools.raptor.controls.celleditor;

import javax.swing.JTextField;

/**
 * The text field a grid cell is edited in.
 */
public class RaptorTableEditorTextField extends JTextField {

    /**
     * Fixed serial version; the field adds no state of its own.
     */
    private static final long serialVersionUID = 1L;
}
