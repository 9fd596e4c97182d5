package oracle.dbtools.raptor.config;

import oracle.ide.ceditor.options.EditorOptions;

/**
 * The code editor's preferences page as the tool shows it, at the head of its own editor pages.
 */
public class EditorOptionsPanel extends oracle.ide.ceditor.options.EditorOptionsPanel {

    /**
     * The settings the open code editors use from now on.
     */
    public static void applyOptions(EditorOptions options) {
        // Named in full because this class has the same simple name as its parent.
        oracle.ide.ceditor.options.EditorOptionsPanel.applyOptions(options);
    }
}
