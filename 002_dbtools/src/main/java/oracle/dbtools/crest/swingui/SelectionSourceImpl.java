/*
 * Holds one current selection and a set of listeners. Storing a selection notifies every
 * registered listener with it. The fire methods can also be called directly to repeat the
 * notification or to announce some other object.
 */
package oracle.dbtools.crest.swingui;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SelectionSourceImpl implements SelectionSource
{
    private SelectableObject currentSelection = null;
    /**
     * A HashSet, so registering the same listener twice keeps one entry and notifies it once. The
     * order of notification is not defined.
     */
    private Set selectionChangeListeners = new HashSet();
    
    
    public void setCurrentSelection(SelectableObject currentSelection)
    {
        this.currentSelection = currentSelection;
        
        // Notifies only after assigning the field, so a listener that calls getCurrentSelection
        // already sees the new value.
        fireSelectionChanged();
    }

    /**
     * {@inheritDoc}
     */
    public SelectableObject getCurrentSelection()
    {
        return currentSelection;
    }
    
    /**
     * {@inheritDoc}
     */
    public void addSelectedObjectChangeListener(SelectedObjectChangeListener listener)
    {
        selectionChangeListeners.add(listener);
    }
    
    /**
     * {@inheritDoc}
     */
    public void removeSelectedObjectChangeListener(SelectedObjectChangeListener listener)
    {
        selectionChangeListeners.remove(listener);
    }
    
    /**
     * Fires {@link SelectedObjectChangeListener#selectionChanged(SelectableObject)} for each
     * element of {@link #selectionChangeListeners}
     */
    public void fireSelectionChanged()
    {
        fireSelectionChanged(getCurrentSelection());
    }
    
    /**
     * Fires {@link SelectedObjectChangeListener#selectionChanged(SelectableObject)} for each
     * element of {@link #selectionChangeListeners}
     * @param selection a {@link SelectableObject} to notify
     */
    public void fireSelectionChanged(SelectableObject selection)
    {
        // Passes the argument to each listener without storing it. A selection given here is not
        // returned later by getCurrentSelection.
        for (Iterator it = selectionChangeListeners.iterator();it.hasNext(); )
        {
            SelectedObjectChangeListener listener = (SelectedObjectChangeListener) it.next();
           
            listener.selectionChanged(selection);
        }
    }

}
