/*
 * Keeps a lazily created listener list and hands each fired event to every listener in the order
 * added.
 */
package oracle.dbtools.raptor.migration.applications.engine;

import java.util.ArrayList;

public class EngineManagementListeners {
	
	private ArrayList<EngineListener> m_listeners;

	/**
	 * @param ee
	 */
	public void fireListeners(EngineEvent ee) {
		for (EngineListener l : getListeners()) {
			l.raiseEvent(ee);
		}
	}

	protected ArrayList<EngineListener> getListeners() {
		// Created on first use; firing before any add does nothing.
		if (m_listeners == null){
			m_listeners = new ArrayList<EngineListener>();
		}
		return m_listeners;
	}

	/**
	 * @param listener
	 */
	public void addListener(EngineListener listener) {
		getListeners().add(listener);
	}

}
