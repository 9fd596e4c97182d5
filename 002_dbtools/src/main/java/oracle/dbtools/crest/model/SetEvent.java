/*
 * Five shared marker instances announce changes to a design object set, and each can carry one
 * DesignObject. Because they are static, setAffected changes state that every listener sees, and
 * clearEvents resets all five to null. isRemoved and isAdded test identity against OBJECT_REMOVED
 * and OBJECT_ADDED.
 */
package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.DesignObject;

public class SetEvent {
	
	public static final SetEvent NAME_CHANGED = new SetEvent();
	public static final SetEvent STRUCTURE_CHANGED = new SetEvent();
	public static final SetEvent OBJECT_REMOVED = new SetEvent();
	public static final SetEvent OBJECT_ADDED = new SetEvent();
	public static final SetEvent SORT_COLLECTION = new SetEvent();
	
	private DesignObject affected;

	public SetEvent() {
		super();
	}

	public void setAffected(DesignObject object) {
		affected = object;
	}

	public DesignObject getAffected() {
		return affected;
	}

	public boolean isRemoved() {
		return this.equals(OBJECT_REMOVED);
	}

	public boolean isAdded() {
		return this.equals(OBJECT_ADDED);
	}

	public static void clearEvents() {
		OBJECT_REMOVED.setAffected(null);
		OBJECT_ADDED.setAffected(null);
		STRUCTURE_CHANGED.setAffected(null);
		NAME_CHANGED.setAffected(null);
		SORT_COLLECTION.setAffected(null);
	}
}
