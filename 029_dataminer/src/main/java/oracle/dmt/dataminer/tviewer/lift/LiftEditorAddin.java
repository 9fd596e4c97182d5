/*
 * Plugs the lift editor into the IDE. It supplies the lift tab's menu entry and, on
 * initialization, registers itself with the editor manager. It also attaches listeners for test
 * result and test compare nodes under the layout name dataminer.lift_costmatrix, and these
 * listeners turn on the property view.
 */
package oracle.dmt.dataminer.tviewer.lift;

import oracle.dmt.dataminer.navigator.TestResultNode;
import oracle.dmt.dataminer.tviewer.AbstractTestEditorAddin;
import oracle.dmt.dataminer.tviewer.TestCompareNode;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.util.MenuSpec;

public class LiftEditorAddin extends AbstractTestEditorAddin
{
    public LiftEditorAddin()
    {
        super(AbstractTestEditorAddin.MeasureType.LIFT);
    }

    public synchronized MenuSpec getMenuSpecification() 
    {
        // Created once on first call and reused afterwards. Synchronization keeps concurrent
        // callers from building two MenuSpecs.
        if (_mspec == null) {
            _mspec = new MenuSpec(TestViewerLrb.get("TEST_VIEWER_LIFT_TAB"), getIcon());
        }
        return _mspec;
    }

    public void initialize()
    {
        super.initialize();                // do the default stuff first

        EditorManager manager = EditorManager.getEditorManager();
        manager.registerDynamic(this);

        Class clazz = getEditorClass();        // get the editor class for the concrete derived class
        // The same layout name and behaviour are registered for both node types, each with its own
        // listener instance.
        manager.registerPreferredLayoutListener(TestResultNode.class, clazz, "dataminer.lift_costmatrix", 
                                                new MyPropertyPreferredLayoutListener());
        manager.registerPreferredLayoutListener(TestCompareNode.class, clazz, "dataminer.lift_costmatrix",
                                                new MyPropertyPreferredLayoutListener());
    }


    // set up property view and turn on the show attribute
    private class MyPropertyPreferredLayoutListener implements PreferredLayoutListener {
        public void onInitializeLayout(PreferredLayoutEvent event) {
            // The property is stored as the string form of TRUE. Activating the layout adds
            // nothing further.
            event.getLayout().setProperty("Layout.ShowProperty", Boolean.TRUE.toString());
        }
        public void onPreferredLayoutActivate(PreferredLayoutEvent event) {
        }
    }


}
