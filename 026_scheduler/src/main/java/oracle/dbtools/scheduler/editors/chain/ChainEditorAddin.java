/*
 * Registers ChainEditor with the IDE editor manager and offers it with weight 99 only for viewer
 * nodes whose object type is "SCHCHAIN". It returns NaN for any other element, including when
 * reading the object type throws.
 */
package oracle.dbtools.scheduler.editors.chain;

import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class ChainEditorAddin extends EditorAddin {
    
    @Override
    public Class getEditorClass() {
        return ChainEditor.class;
    }
    
    @Override
    public MenuSpec getMenuSpecification() {
        return new MenuSpec(Messages.getString("ChainEditorAddin.1"), null, null); //$NON-NLS-1$
    }

    @Override
    public void initialize() {
        EditorManager editorMgr = EditorManager.getEditorManager();
        // Dynamic registration lets the editor manager ask getEditorWeight for each element that
        // is opened.
        editorMgr.registerDynamic(this);
    }

    @Override
    public float getEditorWeight(Element element) {
        try {
            if (!(element instanceof ViewerNode)) {
                return Float.NaN;
            }
            
            final ViewerNode viewerNode = (ViewerNode) element;
            final DBObject dbObj = viewerNode.getDBObject();
            final String objType = dbObj.getObjectType();
            
            if (!objType.equals("SCHCHAIN")) {
                return Float.NaN;
            }
            return 99.0f; 
            
        } catch (Exception e) {
            return Float.NaN;
        }
    }
}
