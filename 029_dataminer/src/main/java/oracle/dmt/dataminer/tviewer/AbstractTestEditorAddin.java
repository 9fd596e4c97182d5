/*
 * Editor add-in parameterised by a measure type. It maps the type to an editor class, registers
 * itself and layout listeners with the editor manager, and weights its editor for a given node.
 * The weight depends on the test result behind a test result node or test compare node.
 * Classification results enable lift, profit and matrix, other results enable residual, ROC
 * follows an ROC flag, and performance is offered for either node type. Any other node gets NaN.
 * The menu spec and icon are created once and then cached.
 */
package oracle.dmt.dataminer.tviewer;

import javax.swing.Icon;

import oracle.dmt.dataminer.navigator.TestResultNode;
import oracle.dmt.dataminer.repository.ClassTestResult;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.lift.LiftEditor;
import oracle.dmt.dataminer.tviewer.matrix.PMatrixEditor;
import oracle.dmt.dataminer.tviewer.performance.PerformanceEditor;
import oracle.dmt.dataminer.tviewer.profit.ProfitEditor;
import oracle.dmt.dataminer.tviewer.residual.ResidualEditor;
import oracle.dmt.dataminer.tviewer.roc.ROCEditor;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class AbstractTestEditorAddin extends EditorAddin {
    
    /**
     * Each constant selects one editor class in getEditorClass and one weight rule in
     * getEditorWeight.
     */
    public static enum MeasureType {
        PERFORMANCE,
        RESIDUAL,
        ROC,
        LIFT,
        PROFIT,
        MATRIX
    }
    
    protected MenuSpec _mspec = null;
    private Icon _largeIcon = null;
    private MeasureType _type = null;
    
    public AbstractTestEditorAddin(MeasureType type) {
        super();
        
        _type = type;
    }
    
    /**
     * Every constant has a case, so a non-null type always yields a class. A null type makes the
     * enum switch throw NullPointerException.
     */
    public Class getEditorClass() {
        Class result = null;
        switch (_type) {
        case PERFORMANCE:
            result = PerformanceEditor.class;
            break;
        case RESIDUAL:
            result = ResidualEditor.class;
            break;
        case ROC:
            result = ROCEditor.class;
            break;
        case LIFT:
            result = LiftEditor.class;
            break;
        case PROFIT:
            result = ProfitEditor.class;
            break;
        case MATRIX:
            result = PMatrixEditor.class;
            break;
        }
        return result;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see oracle.ide.editor.EditorAddin#isDefault()
     */
    public boolean isDefault() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see oracle.ide.editor.EditorAddin#getMenuSpecification()
     */
    synchronized public MenuSpec getMenuSpecification() {
        // Synchronized so that concurrent callers share a single lazily built MenuSpec, made from
        // the EDITOR_PANEL_NAME string and the cached icon.
        if (_mspec == null) {
            _mspec = new MenuSpec(TestViewerLrb.get("EDITOR_PANEL_NAME"), getIcon());
        }
        return _mspec;
    }

    /*
     * (non-Javadoc)
     * 
     * @see oracle.ide.editor.EditorAddin#getIcon()
     */
    public Icon getIcon() {
        if (null == _largeIcon) {
            // The runtime class, which may be a subclass, is passed to the loader rather than this
            // base class.
            _largeIcon = UIResourceHelper.getImageIcon(this.getClass(), TestViewerLrb.get("EDITOR_ICON"));
        }
        return _largeIcon;
    }

    /** {@inheritDoc} */
    public void initialize() {
        // Registers the add-in dynamically, then adds a layout listener for this editor class on
        // both test result nodes and test compare nodes under the same layout name.
        EditorManager manager = EditorManager.getEditorManager();
        manager.registerDynamic(this);
        Class editorClass = getEditorClass();
        manager.registerPreferredLayoutListener(TestResultNode.class, editorClass, "dataminer.tviewer", new MyPreferredLayoutListener());
        manager.registerPreferredLayoutListener(TestCompareNode.class, editorClass, "dataminer.tviewer", new MyPreferredLayoutListener());
    }

    /** {@inheritDoc} */
    public float getEditorWeight(Element data) {
        // Starts as NaN, so nodes of other types and measure types whose condition fails report no
        // support.
        Float notSupported = Float.NaN;
        TestResult tr = null;
        boolean hasROC = false;
        if (data instanceof TestResultNode || data instanceof TestCompareNode) {
            if (data instanceof TestResultNode) {
                tr = (TestResult) ((TestResultNode)data).getRepositoryData();
                if (tr instanceof ClassTestResult) {
                    hasROC = ((ClassTestResult)tr).isROCResult();
                }        
            } else if (data instanceof TestCompareNode) {
                // A comparison is classified by its first test result only, and an empty list
                // makes get(0) throw. Its ROC flag comes from isShowROC, which is true when any of
                // its results has ROC.
                tr = ((TestCompareNode)data).getTestResults().get(0);
                if (tr instanceof ClassTestResult) {
                    hasROC = ((TestCompareNode)data).isShowROC();
                }  
            }
    
            // Example: a ClassTestResult with ROC yields 0.8 for ROC, 0.7 for LIFT, 0.6 for
            // PROFIT, 0.9 for MATRIX and NaN for RESIDUAL. A result of another type yields 0.9 for
            // RESIDUAL and NaN for ROC, LIFT, PROFIT and MATRIX. PERFORMANCE is 1.0 in both cases.
            switch (_type) {
            case PERFORMANCE:
                notSupported = 1.0f;
                break;
            case RESIDUAL:
                if (!(tr instanceof ClassTestResult)) {
                    notSupported = 0.9f;
                }
                break;
            case ROC:
                if (hasROC) {
                    notSupported = 0.8f;
                }
                break;
            case LIFT:
                if (tr instanceof ClassTestResult) {
                    notSupported = 0.7f;
                }
                break;
            case PROFIT:
                if (tr instanceof ClassTestResult) {
                    notSupported = 0.6f;
                }
                break;
            case MATRIX:
                if (tr instanceof ClassTestResult) {
                    notSupported = 0.9f;
                }
                break;
            }
        }
        return notSupported;
    }
    
    /**
     * Both callbacks are empty, so the registrations add no behaviour when a layout is initialized
     * or activated.
     */
    private class MyPreferredLayoutListener implements PreferredLayoutListener
    {
        public void onInitializeLayout(PreferredLayoutEvent evt)
        {
        }
        
        public void onPreferredLayoutActivate(PreferredLayoutEvent evt)
        {
        }
    }

    /** {@inheritDoc} */
    public boolean restoreAtStartup() {
        // Fixed answers to the editor framework: this editor is restored at startup and is never
        // duplicable.
        return true;
    }

    /** {@inheritDoc} */
    public boolean isDuplicable() {
        return false;
    }
}
