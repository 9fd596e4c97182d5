package oracle.dbtools.raptor.schemabrowser.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

import oracle.ide.model.Displayable;

/**
 * List and combo model that keeps a typed list and a current item; the item may lie outside the
 * list.
 */
public class SBComboBoxModel<T extends Displayable>
                         extends AbstractListModel 
                         implements SBListModel<T>, 
                                    MutableComboBoxModel,
                                    Iterable<T> {
    
    private List<T> m_objects = new ArrayList<T>();
    
    /** Holds value of property currItem. */
    private T m_currItem;
    
    /**
     * When false, a null selection is ignored unless the list is empty.
     */
    private boolean m_allowsNullSelection;
    
/**
 * Ctor
 */
    public SBComboBoxModel() {}
    public SBComboBoxModel(final boolean allowsNullSelection) {
        m_allowsNullSelection = allowsNullSelection;
    }

/**
 * Returns the object that is the focus of the drop down.
 * @return The object that is the focus of the drop down.
 */
    public Object getSelectedItem() {
        return m_currItem;
    }

/**
 * <p>Sets the focus of the drop down to obj.</p>
 * @param obj The new item to focus. This value can be null, so be sure
 * to confirm that the object is not null before using it.
 */
    public void setSelectedItem(final Object obj) {
        // An empty list accepts any value, null included, so the selection can be cleared.
        if (isValidSelection(obj) || m_objects.size() == 0) {
            // Unchecked cast: a non-null object of another type is stored as it is.
            setSelectedItemImpl((T) obj);                
        }
    }

    private boolean isValidSelection(Object newOne) {
        final boolean validSelection;
        if (newOne == null) {
            validSelection = m_allowsNullSelection;
        }
        else {
            validSelection = true;
        }
        return validSelection;
    }

    private void setSelectedItemImpl(final T obj) {
        m_currItem = obj;
        // data changed means that the focus item changed.
        fireContentsChanged(this, -1, -1);
    }

    /**
     * Returns the element at the specified index.
     *
     * @param index the requested index
     * @return the <code>Object</code> at <code>index</code>
     */
    public Object getElementAt(int index) {
        return m_objects.get(index);
    }

/**
 * Returns the size of the data model.
 * @return the size of the data model
 */
    public int getSize() {
        return(m_objects.size());
    }

/**
 * Adds the element to this list. If there is no focus item yet
 * then sets the added element to be the focus.
 * @param obj the added element
 */
    public void addElement(final Object obj) {
        final int index = m_objects.size();
        m_objects.add((T)obj);
        fireIntervalAdded(this, index, index);        
        // The first element added to a model with no selection becomes the selected item.
        if(m_currItem == null) {
            setSelectedItemImpl((T) obj);
        }
    }

/**
 * Adds an element at the specified index.
 * @param obj the added element
 * @param index where the element is to be added
 */
    public void insertElementAt(final Object obj, int index) {
        m_objects.add(index, (T)obj);
        fireIntervalAdded(this, index, index);        
        // As in addElement, an insert into a model with no selection selects the new element.
        if(m_currItem == null) {
            setSelectedItemImpl((T) obj);
        }
    }

/**
 * Removes the specified element and, if it is the focus item,
 * sets the focus to the previous one.
 * @param obj the element to remove
 */
    public void removeElement(Object obj) {
        final int index = m_objects.indexOf(obj);
        if(index >= 0) {
            removeElementAt(index);
        }
    }

/**
 * Removes the element at the specified <code>index</code> and, if it
 * is the focus element, sets the focus to the previous one.
 * @param index the location of the element to be removed
 */
    public void removeElementAt(final int index) {
        final T obj = m_objects.remove(index);
        // Identity test: an equal but distinct selected object keeps its selection.
        if(obj == m_currItem) {
            // Removing index 0 selects the new first element, or null once the list is empty.
            if(index == 0) {
                setSelectedItemImpl((m_objects.size() == 0) 
                        ? null 
                        : m_objects.get(0));
            }
            else {
                // Otherwise the element before the removed one becomes selected; for example
                // removing index 3 selects the item now at 2.
                setSelectedItemImpl(m_objects.get(index - 1));
            }
        }
        // The removal event fires after the selection change, so listeners see the new selection
        // first.
        fireIntervalRemoved(this, index, index);        
    }

/**
 * Returns an iterator over the elements in this data model in the 
 * proper sequence.
 * <p>
 * @return An Iterator over the data elements.
 */
    public Iterator<T> iterator() {
        return m_objects.iterator();
    }

    /**
     * Adds all elements in one event without touching the selection; for example 2 items added to
     * 5 fire interval 5 to 6.
     */
    public void addElements(final Collection<T> newObjs) {
        if(newObjs.size() > 0) {
            final int index0 = m_objects.size();
            final int index1 = index0 + newObjs.size() - 1;
            m_objects.addAll(newObjs);
            fireIntervalAdded(this, index0, index1);
        }
    }
    
    /**
     * Empties the list without resetting the selected item; no event fires when it was already
     * empty.
     */
    public void clear() {
        final int max = m_objects.size() - 1;
        m_objects.clear();
        if(max >= 0) {
            fireIntervalRemoved(this, 0, max);
        }
    }
}
