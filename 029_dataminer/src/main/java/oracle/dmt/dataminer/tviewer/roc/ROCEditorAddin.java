/*
 * Plugs the ROC test viewer into the IDE for the ROC measure type. The menu entry is created
 * lazily, once, under a synchronized getter. initialize registers the addin with the editor
 * manager. It also registers preferred-layout listeners for both result and compare nodes that
 * turn on property display when a layout is first set up.
 */
package oracle.dmt.dataminer.tviewer.roc;

import oracle.dmt.dataminer.navigator.TestResultNode;
import oracle.dmt.dataminer.tviewer.AbstractTestEditorAddin;
import oracle.dmt.dataminer.tviewer.TestCompareNode;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.util.MenuSpec;

/**
 * Addin for ROC Graph test results editor.
 */
public class ROCEditorAddin extends AbstractTestEditorAddin {

	public ROCEditorAddin() {
		super( AbstractTestEditorAddin.MeasureType.ROC);
	}

	/**
	 * Returns the menu name, icon by lazy intialization
	 *
	 * @return MenuSpec for this menu item
	 */
	public synchronized MenuSpec getMenuSpecification() {
		// Synchronized, so concurrent callers see a single MenuSpec built with the localized ROC
		// tab label and the addin's icon.
		if (_mspec == null) {
			_mspec = new MenuSpec(TestViewerLrb.get("TEST_VIEWER_ROC_TAB"),
					getIcon());
		}

		return _mspec;
	}

	public void initialize() {
		super.initialize();
		EditorManager em = EditorManager.getEditorManager();
		em.registerDynamic(this);
		Class editorclass = getEditorClass();
		// Both node classes share the "dataminer.roc_costmatrix" layout id, each with its own
		// listener instance.
		em.registerPreferredLayoutListener(TestResultNode.class, editorclass,
				"dataminer.roc_costmatrix",
				new MyPropertyPreferredLayoutListener());
		em.registerPreferredLayoutListener(TestCompareNode.class, editorclass,
				"dataminer.roc_costmatrix",
				new MyPropertyPreferredLayoutListener());
	}

	private class MyPropertyPreferredLayoutListener implements PreferredLayoutListener {
		public void onInitializeLayout(PreferredLayoutEvent event) {
			// Sets the property to the string "true" only when the layout is initialized, not on
			// later activations.
			event.getLayout().setProperty("Layout.ShowProperty", Boolean.TRUE.toString());
		}

		public void onPreferredLayoutActivate(PreferredLayoutEvent event) {
		}
	}

}
