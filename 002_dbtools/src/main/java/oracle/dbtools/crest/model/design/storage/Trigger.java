/*
 * Base for storage-level triggers that hold a body, a timing checked by each subclass, and a set
 * of firing actions limited to INSERT, UPDATE and DELETE. setActions is the entry point for
 * actions. While the storage design is loading, it rebuilds the action set from a comma list;
 * otherwise it adds a single action. Either way it caches the set's comma-joined text in actions
 * and fires a data field change.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class Trigger extends StorageObject {

	protected String body = "";
	protected String triggerTime;
	
	public static final String[] ACTION_TYPES = {
			"INSERT", "UPDATE", "DELETE" };
	private static List actionList = Arrays.asList(ACTION_TYPES);
	
	protected boolean checkActionType(String actionType) {
		List coll = (List)Arrays.asList(ACTION_TYPES);
		
		return coll.contains(actionType);
	}
	
	private String actions = "";
	
	protected abstract boolean checkTriggerTime(String triggerTime);
	
	/**
	 * Outside loading the argument is not split, so a whole list such as "INSERT, UPDATE" fails
	 * the type check and nothing is added.
	 */
	private void addAction(String action){
		if (!checkActionType(action))
			return;
		if (!getActionSet().contains(action)&& actionList.contains(action))
			getActionSet().add(action);
			
	}
	
	/**
	 * Example: "INSERT, UPDATE" splits into "INSERT" and " UPDATE". Each part is trimmed and
	 * checked with case, giving actions "INSERT, UPDATE", while an entry like "insert" is dropped.
	 */
	private void recreateActionSet(String acts)
	{
		getActionSet().clear();
		StringTokenizer st = new StringTokenizer(acts, ",");
		while (st.hasMoreTokens()){
			String atype = st.nextToken().trim();
			if (checkActionType(atype))
				getActionSet().add(atype.trim());
		}
	}

	public class ArraySet extends Vector
	{
		public String toString() {
			StringBuffer result = new StringBuffer();
			// Despite its name, first starts false so that no separator comes before the first
			// element.
			boolean first = false;
			Iterator it = iterator();
			while(it.hasNext()) {
				if (first)
					result.append(", ");
				else
					first = true;
				result.append((String)it.next());
			}
			return result.toString();
		}		
	}

	private ArraySet actionSet = null;

	private boolean cWDGenerated = false;
	
	public static final String TYPE_NAME = "Trigger";

	public Trigger() {
		super();
	}

	public Trigger(StorageDesign des) {
		super();
		setStorageDesign(des);
	}

	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	public String getIDPrefix() {
		return "Trg";
	}

	public String getTriggerTime() {
		return triggerTime;
	}

	/**
	 * A time the subclass check rejects is ignored, and the previous value stays.
	 */
	public void setTriggerTime(String tt) {
		if (checkTriggerTime(tt))
			triggerTime = tt;
	}
	
	public String getBody() {
		return body;
	}

	public void setBody(String tb) {
		body = tb;

	}
	
	public void setActions(String action){
		if (getStorageDesign().isLoading())
			recreateActionSet(action);
		else
			addAction(action);
		actions = getActionSet().toString();
        fireDataFieldChange();
	}
	
	public String getActions(){
		return actions;
	}
	
	public ArraySet getActionSet(){
		if (actionSet  == null)
			actionSet = new ArraySet();
		return actionSet;
	}
	
	public void clearActions(){
		getActionSet().removeAllElements();
		actions = "";
	}

	public boolean isCWDGenerated() {
		return cWDGenerated;
	}

	public void setCWDGenerated(boolean cWDGenerated) {
		this.cWDGenerated = cWDGenerated;
	}
	
}
