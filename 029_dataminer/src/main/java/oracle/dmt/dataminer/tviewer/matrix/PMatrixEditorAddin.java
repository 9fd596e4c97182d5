/*
 * Registers the Performance Matrix tab with the test viewer: the constructor tags the addin with
 * the matrix measure type, and the menu specification is built once and then reused.
 */
package oracle.dmt.dataminer.tviewer.matrix;

import oracle.dmt.dataminer.tviewer.AbstractTestEditorAddin;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.ide.util.MenuSpec;

/**
 * Test Viewer editor addin for the Performance Matrix tab.
 */
public class PMatrixEditorAddin extends AbstractTestEditorAddin {

    public PMatrixEditorAddin() {
        super(MeasureType.MATRIX);
    }

    public synchronized MenuSpec getMenuSpecification() {
        if (_mspec == null)
            _mspec = new MenuSpec(TestViewerLrb.get("TEST_VIEWER_PERFORMANCE_MATRIX_TAB"), getIcon());
        return (_mspec);
    }
}
