package oracle.dmt.dataminer.tviewer;

import java.io.IOException;
import java.util.List;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.AbstractHiddenNode;
import oracle.dmt.dataminer.repository.ClassTestResult;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.ide.Context;
import oracle.ide.model.ElementAttributes;
import oracle.ide.model.NodeFactory;
import oracle.javatools.icons.OracleIcons;

/**
 * Artificial node to allow for a 'compare' editor to open that contains
 * 2 or more Test Results.
 * 
 *  
 */
public class TestCompareNode extends AbstractHiddenNode {
    
    private List<TestResult> _testResults;
    private boolean _showROC = false;
    private boolean _isClassification = true;

    public TestCompareNode() {
        super();
        // Marked closeable so that closeImpl runs and the node leaves the node cache.
        getAttributes().set(ElementAttributes.CLOSEABLE);
    }
    
    public void setClassificationTest(boolean isClassification) {
        _isClassification = isClassification;
    }
    
    public void setRegressionTest(boolean isRegression) {
        _isClassification = !isRegression;
    }
    
    public boolean isRegressionTest() {
        return !_isClassification;
    }
    
    public boolean isClassificationTest() {
        return _isClassification;
    }
    
    /**
     * trl must be non-null. The ROC flag is only ever set, never cleared, so a later list with no
     * ROC results still reports ROC.
     */
    public void setTestResults(List<TestResult> trl) {
        _testResults = trl;
        
        // Check whether any of the test results has ROC
        for (TestResult tr : trl) {
            // if one Test has a ROC result,
            // we show the ROC page even if the others don't
            if (tr instanceof ClassTestResult &&
                ((ClassTestResult)tr).isROCResult()) {
                _showROC = true;
                break;
            }
        }
        
    }
    
    public List<TestResult> getTestResults() {
        return _testResults;
    }

    /* (non-Javadoc)
     * @see oracle.ide.model.Node#isDirty()
     */
    public boolean isDirty() {
        return false;
    }
    
     /**
         * When the node closes, we remove it from the node cache.
         */
    protected void closeImpl() throws IOException {
        super.closeImpl();
        // Uncaching lets a new compare with the same URL build a fresh node instead of reusing a
        // closed one.
        NodeFactory.uncache(getURL());
    }

    public Icon getIcon() {
        if (this._icon == null) {
            this._icon = OracleIcons.getIcon("compare.png");
        }
        return this._icon;
    }
    
    private SharedTestEditorState _sharedState;
    /**
     * Built lazily from this node's current results; later calls to setTestResults do not rebuild
     * it.
     */
    public SharedTestEditorState getSharedTestEditorState() {
        if (_sharedState == null) {
            this._sharedState = new SharedTestEditorState(this);
        }
        return this._sharedState;
    }
        
    /**
     * @return the _showROC
     */
    public boolean isShowROC() {
        return _showROC;
    }
    
    private Context _context;
    
    /**
     * 
     * @param ctx
     */
    public void setContext(Context ctx) {
        _context = ctx;
    }
    
    /**
     * Gets the context
     */
    public Context getContext() {
        return _context;
    }
    
}
