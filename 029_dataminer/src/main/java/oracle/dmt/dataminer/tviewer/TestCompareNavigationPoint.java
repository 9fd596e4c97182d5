package oracle.dmt.dataminer.tviewer;

import java.util.List;

import oracle.dmt.dataminer.DataminerNavigationPoint;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.ide.navigation.NavigationPointEvent;

/**
 * TestCompareNavigationPoint
 * 
 * Navigation point that keeps the state of a test compare node so that
 * its editor can be reopened on renavigation.
 * 
 *  
 */
public class TestCompareNavigationPoint extends DataminerNavigationPoint {


    private List<TestResult> testResults = null;
    private Context wfContext = null;
    private ConnectionFolder cFolder = null;
    
    /**
     * Sets the context.
     * 
     * @param ctx
     *            the context.
     */
    @Override
    public void setContext(Context ctx)
    {
        final Node node = ctx.getNode();
        if (node instanceof TestCompareNode) {
            TestCompareNode testCompareNode = (TestCompareNode)node;
            testResults = testCompareNode.getTestResults();
            wfContext = testCompareNode.getContext();
            cFolder = testCompareNode.getConnectionFolder();
        }
        super.setContext(ctx);
    }

    /**
     * Restores the stored state on the test compare node and opens its
     * editor in the frame.
     * @throws Exception 
     */
    @Override
    protected int renavigate() throws Exception
    {
        // The node that navigation hands back may have lost its state, so the saved values are
        // written back before the editor opens.
        final Node node = getContext().getNode();
        if (node instanceof TestCompareNode) {
            
            TestCompareNode testCompareNode = (TestCompareNode)node;
            testCompareNode.setTestResults(this.testResults);
            testCompareNode.setContext(this.wfContext);
            testCompareNode.setConnectionFolder(this.cFolder);

            Editor ed = null;
            EditorManager manager = EditorManager.getEditorManager();
            if (manager != null) {
                ed = manager.openEditorInFrame(this.viewClass, getContext());
            }
    
            if (ed != null) {
                // Restore the contents
                this.viewClass = ed.getClass();
                this.viewID = ed.getId();
    
                fireDescriptionChanged(new NavigationPointEvent(this));
                // Returns 0 when the editor opens and 1 when the editor manager is missing or no
                // editor opened.
                return 0;
            } else {
                return 1;
            }
        } else {
            return super.renavigate();
        }
    }
}
