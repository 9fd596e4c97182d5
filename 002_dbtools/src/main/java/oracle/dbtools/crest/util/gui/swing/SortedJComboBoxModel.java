/*
 * A combo box model that keeps its items in order, using the supplied Comparator or, when that is
 * null, the items' natural Comparable order. Initial arrays and vectors are sorted before being
 * passed to DefaultComboBoxModel, and addElement and insertElementAt both place each new item by
 * the same order.
 */
package oracle.dbtools.crest.util.gui.swing;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class SortedJComboBoxModel extends DefaultComboBoxModel {
	 
	protected static Vector sortVector(Vector v, Comparator comparator) {
    	// Sorts the caller's vector itself, so the caller sees the new order; a null comparator
    	// means natural order.
    	Collections.sort(v, comparator);
    	return v;
    }

	protected static Object[] sortArray(Object[] array, Comparator comparator) {
    	Arrays.sort(array, comparator);
    	return array;
    }

	private Comparator comparator;

    public SortedJComboBoxModel() {
        super();
    }
 
    public SortedJComboBoxModel(Comparator comparator) {
        super();
        this.comparator = comparator;
    }
    
    public SortedJComboBoxModel(Object items[]) {
        super(sortArray(items, null));
    }

    public SortedJComboBoxModel(Object items[], Comparator comparator) {
        super(sortArray(items, comparator));
        this.comparator = comparator;
    }
 
    public SortedJComboBoxModel(Vector v) {
        this(v, null);
    }
 
    public SortedJComboBoxModel(Vector v, Comparator comparator) {
        super(sortVector(v, comparator));
        this.comparator = comparator;
    }

    public void addElement(Object element) {
        insertElementAt(element, 0);
    }
    
    public void insertElementAt(Object element, int index) {
        int size = getSize();
        // The requested index is ignored. The scan starts at 0 and stops at the first element
        // greater than the new one, so inserting "c" into [a, b, d] stops at 2 and equal elements
        // land after the existing ones.
        for (index = 0; index < size; index++) {
            if (comparator != null) {
                Object o = getElementAt(index);
                if (comparator.compare(o,element) > 0) {
                    break;
                }
            } else {
                Comparable c = (Comparable)getElementAt(index);
                if (c.compareTo(element) > 0) {
                    break;
                }
            }
        }
        super.insertElementAt(element, index); 
    }
	
}
