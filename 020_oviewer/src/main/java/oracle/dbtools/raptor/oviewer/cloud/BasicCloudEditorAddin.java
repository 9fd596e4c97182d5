/*
 * Offers the cloud details editor, labelled "Details", for viewer nodes whose DBObject is valid
 * and wraps a CloudObject. initialize registers it dynamically with the editor manager, and
 * getEditorWeight then returns 1.0 for such nodes and NaN for anything else.
 */
package oracle.dbtools.raptor.oviewer.cloud;

import oracle.dbtools.raptor.cloud.navigator.CloudObject;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class BasicCloudEditorAddin extends EditorAddin {

	public BasicCloudEditorAddin() {

	}

	public void initialize() {
		EditorManager.getEditorManager().registerDynamic(this);
	}

	public float getEditorWeight(Element n) {
		Object o = null;
		if (n instanceof ViewerNode) {
			ViewerNode vn = (ViewerNode) n;
			DBObject dbo = vn.getDBObject();
			if (dbo != null && dbo.isValid() && dbo.getElement() instanceof CloudObject) {
				return 1.0F;
			}
		}

		return Float.NaN;
	}

	public Class getEditorClass() {
		return BasicCloudEditor.class;
	}

	public MenuSpec getMenuSpecification() {
		return new MenuSpec("Details", null, null);
	}
}
