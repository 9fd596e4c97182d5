/*
 * Groups transformation tasks under one package object of a process model and exposes them as tree
 * children. The task set is built lazily on first access and bound to the owning process model,
 * which is registered as its set listener. Every child query goes through that set. Creating or
 * removing a task records it as last added or last removed, fires the matching change event, and
 * marks both the design's model list and this package's task list as changed. Storage locations
 * are canonical paths named by the object ID under "pm/tp" in the design's storage folder.
 */
package oracle.dbtools.crest.model.design.process;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.process.TransformationPackageDialog;

/**
 * TransformationPackage holds a list of TranformationTask instances.
 */
public class TransformationPackage extends AbstractProcessObject {

	private String systemObjective = "";
	/** Transformation Task List */
	private TransformationTaskSet trTaskSet = null;
	/**
	 * Assigned before the add event fires, so code handling that event can read the new task
	 * through getLastTaskAdded.
	 */
	private TransformationTask lastTaskAdded;
	private TransformationTask lastTaskRemoved;
	/**
	 * Set to true on every create or remove; only an explicit setter call resets it.
	 */
	private boolean transformationTaskListChanged = false;
	protected Map f2tMap = null;
	
	public static final String TYPE_NAME = "TransformationPackage";

	public TransformationPackage(DesignPart designPart) {
		super(designPart);
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public boolean isDesignLevelAccessibleObject() {
		return true;
	}

	public String getIDPrefix() {
			return "TRPACK";
	}

	public String getSystemObjective() {
		return systemObjective;
	}

	public void setSystemObjective(String text) {
		systemObjective = text;
	}

	@Override
	public void showPropertyDialog() {
		// Guarded so that a second request does nothing while isDialogVisible reports true.
		if (!isDialogVisible()) {
			TransformationPackageDialog dlg = new TransformationPackageDialog(
					getDesign().getAppView(), this);
			dlg.initProperties(this);
			dlg.show();
		}
	}

	public static final String getTransformationTaskSetName() {
		return Messages.getString("TransformationPackage.TransformationTasks");
	}

	public TransformationTaskSet getTransformationTaskSet() {
		// The design part is cast to ProcessModel, so this package must belong to a process model.
		// Building the set only once also registers the model as listener only once.
		if (trTaskSet == null) {
			trTaskSet = new TransformationTaskSet((ProcessModel) getDesignPart());
			trTaskSet.setDesign(getDesign());
			trTaskSet.setName(getTransformationTaskSetName());
			trTaskSet.setTransformationPackage(this);
			trTaskSet.addSetListener((ProcessModel) getDesignPart());
		}
		return trTaskSet;
	}

	public TransformationTask createTransformationTask() {
		// Passes a null ID, so the task set generates a GUID for the new task.
		lastTaskAdded = createTransformationTask(null);
		return lastTaskAdded;
	}

	public TransformationTask createTransformationTask(String serialID) {
		lastTaskAdded = (TransformationTask) getTransformationTaskSet().createElement(serialID);
		// createElement made the set the task's parent; this line replaces that with the package
		// itself.
		lastTaskAdded.setParent(this);
		((ProcessModel) getDesignPart()).setTransformationTask(lastTaskAdded);
		fireChange(ObjectChangeEvent.TRANSFORMATIONTASK_ADDED);
		getDesign().setModelListChanged(true);
		setTransformationTaskListChanged(true);
		return lastTaskAdded;
	}

	public void removeTransformationTask(TransformationTask trTask) {
		// Recorded before the removal so it is available while the deleted and removed events
		// fire.
		lastTaskRemoved = trTask;
		getTransformationTaskSet().remove(trTask);
		trTask.clearDesignPart();
		trTask.fireDeleted();
		fireChange(ObjectChangeEvent.TRANSFORMATIONTASK_REMOVED);
		getDesign().setModelListChanged(true);
		setTransformationTaskListChanged(true);
	}

	public ModelObject getElement(int index) {
		return getTransformationTaskSet().getElement(index);
	}

	public int getIndexOf(ModelObject el) {
		return getTransformationTaskSet().getIndexForChild(el);
	}

	public int getNumberOfChildren() {
		return getTransformationTaskSet().size();
	}

	public int getIndexForChild(ModelObject child) {
		return getIndexOf(child);
	}

	public ModelObject getChild(int index) {
		return getElement(index);
	}

	public boolean isLeaf() {
		return (getTransformationTaskSet().size() <= 0) ? true : false;
	}

	public TransformationTask getLastTaskAdded() {
		return lastTaskAdded;
	}

	public TransformationTask getLastTaskRemoved() {
		return lastTaskRemoved;
	}
	public boolean hasGUIView()
	{
		return false;
	}

	public void clearTasks() {
		// Only detaches each task from its design part. Unlike removeTransformationTask, it fires
		// no events and leaves the change flags untouched.
		Iterator trTasks = getTransformationTaskSet().iterator();
		TransformationTask trTask = null;
		while (trTasks.hasNext()) {
			trTask = (TransformationTask)trTasks.next();
			trTask.clearDesignPart();
		}
		getTransformationTaskSet().removeAll();
		
	}

	public String getStoragePath() {
		String sp = null;
		try {
			// An IOException is swallowed, so null is returned on failure; for ID X the path ends
			// in pm/tp/X.
			sp = new File(getDesign().getStoragePath(), "pm/tp/" + getObjectID()).getCanonicalPath();
		} catch (IOException e) {
		}
		return sp;
	}

	public String getStorageName() {
		String sn = null;
		try {
			// Same path as getStoragePath with ".xml" appended, and also null on failure.
			sn = new File(getDesign().getStoragePath(), "pm/tp/" + getObjectID()+".xml").getCanonicalPath();
		} catch (IOException e) {
		}
		return sn;
	}

	public void setTransformationTaskListChanged(boolean transformationTaskListChanged) {
		this.transformationTaskListChanged = transformationTaskListChanged;
	}

	public boolean isTransformationTaskListChanged() {
		return transformationTaskListChanged;
	}

	public Map getFolderToTypeMap() {
		if (f2tMap == null) {
			// Only folder "tt" is mapped, to the simple name "TransformationTask".
			f2tMap = new LinkedHashMap();
			f2tMap.put("tt", TransformationTask.class.getSimpleName());
		}
		return f2tMap;
	}

}
