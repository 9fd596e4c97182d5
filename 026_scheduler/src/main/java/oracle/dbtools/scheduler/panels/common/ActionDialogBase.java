/*
 * Tracks object names before and after an ActionDialog runs, as the AbstractActionDialog variant
 * does, but subclasses may override this launch. The names from getListTask are read around
 * super.launch and reduced to the added and deleted names. These are stored with getObjectType
 * under the GraphicalEditorController dictionary keys and handed to reloadParent, which adds
 * editor nodes for the added names.
 */
package oracle.dbtools.scheduler.panels.common;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.editors.graphical.GraphicalEditor;
import oracle.dbtools.scheduler.editors.graphical.controller.GraphicalEditorController;
import oracle.ide.view.View;

public abstract class ActionDialogBase extends ActionDialog {



	protected abstract DatabaseQueryTask<List<String>> getListTask();

	protected abstract String getObjectType();

	@Override
	public void launch() {
		try {

			DatabaseQueryTask<List<String>> getList = getListTask();
			RaptorTaskManager.getInstance().addTask(getList);
			List<String> beforeset = getList.getResult();
			super.launch();
			getList = (DatabaseQueryTask<List<String>>) getListTask();
			RaptorTaskManager.getInstance().addTask(getList);
			List<String> afterset =getList.getResult();
			List<String> sametrue = new Vector<String>();

			for (String after: afterset) {
				if (beforeset.contains(after)) {
					sametrue.add(after);
				}
			}

			// List.remove drops only one occurrence, so a name that appears twice in either read
			// keeps its extra copy in the result.
			for (String same : sametrue) {
				afterset.remove(same);
				beforeset.remove(same);
			}
			Map<String, Object> dictionary = getDBObject().getDictionary();
			dictionary.put("GraphicalEditorController.type", getObjectType());
			dictionary.put("GraphicalEditorController.added", afterset);
			dictionary.put("GraphicalEditorController.deleted", beforeset);
			reloadParent(dictionary, getDBObject());
		} catch (Throwable thex) {
			thex.printStackTrace();
		}
	}

	protected void reloadParent(Map<String, Object> dictionary, DBObject dbobject) {
		View context_view = getContext().getView();
		if (context_view instanceof GraphicalEditor) {
			GraphicalEditor graphicalEditor = (GraphicalEditor) context_view;
			graphicalEditor.getController();
			if (dbobject != null && dbobject.getElement() != null) {
				GraphicalEditorController gec = graphicalEditor.getGraphicalEditorController();

				String type;
				type = (String) dictionary.get("GraphicalEditorController.type");
				List<String> beforeset = (List<String>) dictionary.get("GraphicalEditorController.deleted");
				List<String> afterset = (List<String>) dictionary.get("GraphicalEditorController.added");
				if (type != null && beforeset != null && afterset != null) {
					// Each added name becomes a node of the stored type; deleted names are not
					// applied to the editor here.
					for (String name: afterset) {
						gec.addNode(type, name);
					}
				}
				gec.ideObjectReloadParent(dbobject.getElement());
			}
		}
	}



}
