/*
 * Registers GraphicalEditor with the IDE editor manager and gives it weight 99 for any ViewerNode
 * whose object type is "SCHEDULER". Any other element, or one whose type lookup throws, gets NaN.
 * The editor cannot be duplicated.
 */
package oracle.dbtools.scheduler.editors.graphical;

import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class GraphicalEditorAddin extends EditorAddin {
	/**
	 * The ID used by this addin.
	 */
	public static final String PALETTEPROVIDER_ID =
		GraphicalEditorAddin.class.getName();
	
	public void initialize() {
		EditorManager.getEditorManager().registerDynamic(this);
	}
	
	public Class<? extends Editor> getEditorClass() {
		return GraphicalEditor.class;
	}
	
	public float getEditorWeight(Element element) {
		try {
			if (element instanceof ViewerNode && ((ViewerNode)element).getDBObject().getObjectType().equals("SCHEDULER")) {
				return 99F;
			} else {
				return Float.NaN;
			}
		} catch (Exception e) {
			return Float.NaN;
		}
	}
	
	public boolean isDuplicable() {
		return false;
	}
	
	public MenuSpec getMenuSpecification() {
		MenuSpec menuSpec = null;
		String propName = "";
		try {
			// The menu is labelled "Name". If constructing the MenuSpec throws, null is returned
			// and no menu is offered.
			menuSpec = new MenuSpec("Name", null, null);
		} catch (Exception e) {
			// no menu
		}
		return menuSpec;			
	}

}
