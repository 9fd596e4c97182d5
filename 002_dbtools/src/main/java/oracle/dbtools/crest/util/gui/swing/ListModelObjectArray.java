/*
 * A Swing list model that shows a caller-supplied array as it is, without copying it. Each call to
 * setDataArray sends one contents-changed event to every registered listener, covering the whole
 * new size.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Implementation of ListModel based on Object[]
 */
public class ListModelObjectArray implements ListModel {
	
	private static final Object[] EMPTY = new Object[0];

	private Object[] array = EMPTY;
	private List listeners = new ArrayList();

	@Override
	public void removeListDataListener(ListDataListener listener) {
		listeners.remove(listener);
	}
	
	@Override
	public int getSize() {
		return array.length;
	}

	@Override
	public void addListDataListener(ListDataListener listener) {
		listeners.add(listener);
	}

	@Override
	public Object getElementAt(int pos) {
		// A position at or past the end returns null instead of throwing.
		if(pos < array.length) {
			return array[pos];
		} else {
			return null;
		}
	}
	
	public void setDataArray(Object[] array) {
		// A null array falls back to the shared empty array, so getSize never has to handle null.
		if(array==null) {
			clearData();
		} else {
			this.array = array;
		}
		fireChange();
	}
	
	public Object[] getDataArray() {
		return array;
	}
	
	public void clearData() {
		array = EMPTY;
	}
	
	protected void fireChange() {
		// Type 0 is CONTENTS_CHANGED, and the interval runs from 0 to the current size, so a
		// three-element array reports 0..3.
		ListDataEvent ev = new ListDataEvent(this,0,0,getSize());
		for(int i=0; i<listeners.size(); i++){
			ListDataListener listener = (ListDataListener)listeners.get(i);
			listener.contentsChanged(ev);
		}
	}

}
