package oracle.dmt.dataminer.tviewer.matrix;

import oracle.dmt.dataminer.DataMinerViewGUI;
import oracle.dmt.dataminer.DataMinerViewStatus;
import oracle.dmt.dataminer.tviewer.AbstractTestEditor;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;

/**
 * Test result editor that shows Performance Matrix in a tabular form.
 * It extends AbstractTestEditor and acts like any other Test Results tab.
 */
public class PMatrixEditor extends AbstractTestEditor {

    public PMatrixEditor() {
        super();
    }

    public void refresh() {
        // nothing
    }

    public ContextMenuListener getContextMenuListener() {
        return null;
    }

    /**
     * The shared test editor state is initialised from the current context before the panel is
     * built, so the panel sees the same state as the other Test Results tabs.
     */
    public DataMinerViewGUI getTestEditorGUI() {
        Context context = getContext();
        initSharedTestEditorState(context);
        return new PMatrixPanel(this, context);
    }

    public HelpInfo getHelpInfo() {
        return new HelpInfo("class_test_performance_matrix");
    }

    public DataMinerViewStatus getViewStatus() {
        // Builds the GUI on demand so the view status can be asked for before the tab has ever
        // been shown.
        if (_gui == null)
            getGUI();
        return _gui.getViewStatus();
    }

    public String getLegendType() {
        return "TEST_MATRIX_LEGEND_TYPE";
    }
}
