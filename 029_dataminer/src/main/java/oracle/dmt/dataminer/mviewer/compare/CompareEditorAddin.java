/*
 * Add-in that registers CompareEditor with the IDE editor manager for SVM, Naive Bayes, GLM and
 * anomaly-detection model nodes. It decides through getEditorWeight which nodes get the editor,
 * and it lazily builds and caches the menu entry and icon.
 */
package oracle.dmt.dataminer.mviewer.compare;

import javax.swing.Icon;

import oracle.dmt.dataminer.DataMinerEditorAddin;
import oracle.dmt.dataminer.navigator.modelnodes.ANModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.GLMCModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.ModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.NBModelNode;
import oracle.dmt.dataminer.navigator.modelnodes.SVMCModelNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class CompareEditorAddin extends DataMinerEditorAddin {

    private MenuSpec _mspec = null;
    Icon _largeIcon = null;

    public Class getEditorClass() {
        return CompareEditor.class;
    }

    /**
     * Synchronized so that concurrent first calls build one MenuSpec only; the icon comes from
     * getIcon.
     */
    public synchronized MenuSpec getMenuSpecification() {
        if (_mspec == null)
            _mspec = new MenuSpec(CompareLrb.get("EDITOR_PANEL_NAME"), Integer.valueOf(67), getIcon());
        return _mspec;
    }

    /**
     * Loads the icon once from the resource name in CompareLrb and reuses it on later calls.
     */
    public Icon getIcon() {
        if (_largeIcon == null) {
            _largeIcon = UIResourceHelper.getImageIcon(this.getClass(), CompareLrb.get("EDITOR_ICON"));
        }
        return _largeIcon;
    }


    @Override
    public void initialize() {
        EditorManager editorManager = EditorManager.getEditorManager();
        // Each node class gets its own layout id string and a new no-op listener instance.
        editorManager.registerPreferredLayoutListener(SVMCModelNode.class, CompareEditor.class,
                "dataminer.svmclassification", new MyPreferredLayoutListener());
        // Registers this add-in as a dynamic editor, so the manager asks getEditorWeight for each
        // element.
        editorManager.registerDynamic(this);

        editorManager.registerPreferredLayoutListener(NBModelNode.class, CompareEditor.class,
                "dataminer.nbclassification", new MyPreferredLayoutListener());
        editorManager.registerPreferredLayoutListener(GLMCModelNode.class, CompareEditor.class,
                              "dataminer.glmclassification", new MyPreferredLayoutListener());
        editorManager.registerPreferredLayoutListener(ANModelNode.class, CompareEditor.class,
                "dataminer.anomalydetection", new MyPreferredLayoutListener());
    }

    @Override
    public float getEditorWeight(Element element) {
        // The superclass result is discarded; the weight is decided only by the checks below.
        super.getEditorWeight(element);
        // SVM and anomaly nodes need an existing model and a linear kernel: for example, an
        // existing SVM model whose isLinearKernel is true gets 0.5, while a null or false result
        // falls through to NaN.
        if (element instanceof SVMCModelNode) {
            if (!((ModelNode) element).isModelExists())
                return Float.NaN;
            Boolean linearKernel = ((SVMCModelNode) element).isLinearKernel();
            if (linearKernel != null && linearKernel) {
                return 0.5F;
            }
        } else if (element instanceof ANModelNode) {
            if (!((ModelNode) element).isModelExists())
                return Float.NaN;
            Boolean linearKernel = ((ANModelNode) element).isLinearKernel();
            if (linearKernel != null && linearKernel) {
                return 0.5F;
            }
        } else if (element instanceof GLMCModelNode) {
            return 0.8F;
        } else if (element instanceof NBModelNode) {
            return 0.5F;
        }
        // NaN is returned for any other element type and for the failing cases above.
        return Float.NaN;
    }


    /*
    Layout listener with no-op handlers.
     */
    private class MyPreferredLayoutListener implements PreferredLayoutListener {

        /**
         * Does nothing when the layout is initialized.
         */
        public void onInitializeLayout(PreferredLayoutEvent event) {

        }

        /**
         * Does nothing when the preferred layout is activated.
         */
        public void onPreferredLayoutActivate(PreferredLayoutEvent event) {
        }
    }
}
