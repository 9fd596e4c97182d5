/*
 * Abstract base for node and edge types in the XML graph model, holding each type's actions, popup
 * actions, drop handlers, external-drop settings, tool tip and type id, plus the shared
 * definitions it was built with. Actions and drops are registered through add and remove methods
 * that ignore null and duplicate keys, and are read back through read-only views or lookups by
 * key. Property change listeners live here, but in this class only setTypeId fires an event;
 * subclasses such as the node type fire style and size changes through the same support. Two types
 * are equal exactly when their type ids are equal.
 */
package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineDefinitions;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineDrop;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineType;

/**
 * Implementation of the GraphEngineType interface for XML implementation
 * 
 * @see oracle.dbtools.scheduler.editors.graphical.model.GraphEngineType 
 */
public abstract class XMLGraphEngineType implements GraphEngineType {
	/**
	 * Keyed by action id; a TreeMap iterates in sorted id order, not in insertion order.
	 */
	protected Map<String, GraphEngineAction> actions = new TreeMap<>();
	protected Map<String, GraphEngineAction> popupActions = new TreeMap<>();
	/**
	 * Keeps popup ids in the order they were added, because popupActions, being a TreeMap, loses
	 * that order; add and remove update both together.
	 */
	protected List<String> popupOrder = new Vector<>();
	/**
	 * Keyed by the drop source type id, so each source type has at most one drop handler.
	 */
	protected Map<String, GraphEngineDrop> dropActions = new TreeMap<>();
	protected GraphEngineDefinitions definitions;
	protected transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	private GraphEngineAction externalDropAction = null;
	private boolean externalDropAllowed = false;
	private String toolTip;
	private String typeId;

	/**
	 * 
	 * @param definitions  
	 * @see     oracle.dbtools.scheduler.editors.graphical.model.GraphEngineDefinitions;  
	 * 
	 */
	public XMLGraphEngineType(GraphEngineDefinitions definitions) {
		super();
		this.definitions = definitions;
	}

	/**
	 * Add listeners for the property change events.
	 * 
	 * @param listener - PropertyChangeListener 
	 * 
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Remove listeners for the property change events.
	 * 
	 * @param listener - PropertyChangeListener 
	 * 
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * 
	 * @param action  
	 */
	public void addAction(GraphEngineAction action) {
		if (action != null) {
			// The first action registered under an id wins, and later ones with the same id are
			// silently ignored; a null id makes the TreeMap throw NullPointerException.
			if (!actions.containsKey(action.getId())) {
				actions.put(action.getId(), action);
			}
		}
	}

	/**
	 * 
	 * @param action  
	 */
	public void removeAction(GraphEngineAction action) {
		if (action != null) {
			if (actions.containsKey(action.getId())) {
				actions.remove(action.getId());
			}
		}
	}

	/**
	 * 
	 * @param action  
	 */
	public void addPopupAction(GraphEngineAction action) {
		if (action != null) {
			if (!popupActions.containsKey(action.getId())) {
				popupActions.put(action.getId(), action);
				// The id is appended only when the map accepted the action, so popupOrder never
				// holds duplicates.
				popupOrder.add(action.getId());
			}
		}
	}

	/**
	 * 
	 * @param action  
	 */
	public void removePopupAction(GraphEngineAction action) {
		if (action != null) {
			if (popupActions.containsKey(action.getId())) {
				popupActions.remove(action.getId());
				// Because the argument is a String, Vector.remove(Object) is chosen, which removes
				// the id by equality, not by index.
				popupOrder.remove(action.getId());
			}
		}
	}

	/**
	 * 
	 * @param drop  
	 */
	public void addDropAction(GraphEngineDrop drop) {
		if (drop != null) {
			if (!dropActions.containsKey(drop.getDropSourceTypeId())) {
				dropActions.put(drop.getDropSourceTypeId(), drop);
			}
		}
	}

	/**
	 * 
	 * @param drop  
	 */
	public void removeDropAction(GraphEngineDrop drop) {
		if (drop != null) {
			if (dropActions.containsKey(drop.getDropSourceTypeId())) {
				dropActions.remove(drop.getDropSourceTypeId());
			}

		}
	}

	/**
	 * 
	 * @return actions  
	 */
	public Map<String, GraphEngineAction> getActions() {
		// A read-only view that still reflects later additions and removals.
		return Collections.unmodifiableMap(actions);
	}

	@Override
	/**
	 * 
	 * @return action  
	 */
	public GraphEngineAction getAction(String actionId) {
		return actions.get(actionId);
	}

	@Override
	/**
	 * 
	 * @return popup action  
	 */
	public GraphEngineAction getPopupActions(String actionId) {
		return popupActions.get(actionId);
	}

	@Override
	/**
	 * 
	 * @return popup actions in the order they were added  
	 */
	public List<GraphEngineAction> getPopupActions() {
		// Builds a fresh list on each call by following popupOrder; for example, adding "b" then
		// "a" yields [b, a], although the map itself iterates a, b.
		List<GraphEngineAction> list = new Vector<>();
		for (String actionId : popupOrder) {
			list.add(popupActions.get(actionId));
		}
		return Collections.unmodifiableList(list);
	}

	@Override
	/**
	 * 
	 * @return dropActions
	 */
	public Map<String, GraphEngineDrop> getDrops() {
		return Collections.unmodifiableMap(dropActions);
	}

	@Override
	/**
	 * 
	 * @return drop
	 */
	public GraphEngineDrop getDrop(String dropId) {
		return dropActions.get(dropId);
	}

	@Override
	/**
	 * 
	 * @return definitions
	 */
	public GraphEngineDefinitions getDefinitions() {
		return definitions;
	}


	@Override
	/**
	 * 
	 * @param types GraphEngineType ... 
	 */
	public boolean canAcceptDrop(GraphEngineType... types) {
		// Returns true at the first drop handler that accepts the given types, and false when no
		// handlers are registered.
		if (dropActions != null && dropActions.size() > 0) {
			for (GraphEngineDrop drop : dropActions.values()) {
				if (drop.canAccept(types)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 
	 * @param externalDropAction  
	 */
	public void setExternalDropAction(GraphEngineAction externalDropAction) {
		this.externalDropAction = externalDropAction;
	}

	@Override
	/**
	 * @return externalDropAction
	 */
	public GraphEngineAction getExternalDropAction() {
		return externalDropAction;
	}

	/**
	 * 
	 * @param externalDropAllowed  
	 */
	public void setExternalDropAllowed(boolean externalDropAllowed) {
		this.externalDropAllowed = externalDropAllowed;
	}

	@Override
	/**
	 * 
	 * @return externalDropAllowed  
	 */
	public boolean isExternalDropAllowed() {
		return externalDropAllowed;
	}

	/**
	 * 
	 * @param toolTip  
	 */
	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	@Override
	/**
	 * 
	 * @return toolTip
	 */
	public String getToolTip() {
		return toolTip;
	}

	/**
	 * 
	 * @param typeId  
	 */
	public void setTypeId(String typeId) {
		String oldTypeId = this.typeId;
		this.typeId = typeId;
		// The event is named "type", not "typeId", so listeners must watch that name;
		// PropertyChangeSupport sends nothing when the old and new values are equal and non-null.
		propertyChangeSupport.firePropertyChange("type", oldTypeId, typeId);
	}

	/**
	 * 
	 * @return type
	 */
	public String getTypeId() {
		return typeId;
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof GraphEngineType) {
			final GraphEngineType type = (GraphEngineType)o;
			// Only the type ids are compared, so this type's id must be set before equals is
			// called, or getTypeId().equals throws.
			return getTypeId().equals(type.getTypeId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Agrees with equals: types with the same id hash alike, and an unset id falls back to the
		// identity hash.
		return getTypeId() == null ? super.hashCode() : getTypeId().hashCode();
	}
}
