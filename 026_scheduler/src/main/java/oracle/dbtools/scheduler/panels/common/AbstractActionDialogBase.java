/*
 * Runs a dialog between two reads of the object names of the subclass's type and passes the
 * difference to the graphical editor. launch queues a getListTask task before and after
 * super.launch, keeps only the names found in one read, and stores the type with the added and
 * deleted names in the database object's dictionary. reloadParent then reads those entries back to
 * add nodes and reload the editor.
 */
package oracle.dbtools.scheduler.panels.common;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.ui.actions.AbstractActionDialog;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.scheduler.editors.graphical.GraphicalEditor;
import oracle.dbtools.scheduler.editors.graphical.controller.GraphicalEditorController;
import oracle.ide.view.View;

public abstract class AbstractActionDialogBase extends AbstractActionDialog {



	protected abstract DatabaseQueryTask<List<String>> getListTask();

	protected abstract String getObjectType();

	@Override
	public final void launch() {
		try {

			DatabaseQueryTask<List<String>> getList = getListTask();
			RaptorTaskManager.getInstance().addTask(getList);
			List<String> beforeset = getList.getResult();
			super.launch();
			// A fresh task is requested for the second read, which is taken once super.launch has
			// returned.
			getList = (DatabaseQueryTask<List<String>>) getListTask();
			RaptorTaskManager.getInstance().addTask(getList);
			List<String> afterset =getList.getResult();
			List<String> sametrue = new Vector<String>();

			// Example: before [A, B] and after [B, C] share B, which leaves added [C] and deleted
			// [A].
			for (String after: afterset) {
				if (beforeset.contains(after)) {
					sametrue.add(after);
				}
			}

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
			// Nothing happens unless the view is a GraphicalEditor and the object has an element.
			// When a dictionary entry is missing, nodes are skipped but the parent is still
			// reloaded.
			if (dbobject != null && dbobject.getElement() != null) {
				GraphicalEditorController gec = graphicalEditor.getGraphicalEditorController();

				String type;
				type = (String) dictionary.get("GraphicalEditorController.type");
				List<String> beforeset = (List<String>) dictionary.get("GraphicalEditorController.deleted");
				List<String> afterset = (List<String>) dictionary.get("GraphicalEditorController.added");
				if (type != null && beforeset != null && afterset != null) {
					for (String name: afterset) {
						gec.addNode(type, name);
					}
				}
				gec.ideObjectReloadParent(dbobject.getElement());
			}
		}
	}
}
