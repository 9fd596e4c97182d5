/*
 * A contract for an object that holds the current selection and notifies registered listeners when
 * it changes. NULL_INSTANCE is a shared implementation whose methods all do nothing and whose
 * getCurrentSelection returns null. It can be passed where a source is required but none exists.
 */
package oracle.dbtools.crest.swingui;

public interface SelectionSource
{
    void setCurrentSelection(SelectableObject currentSelection);
    
    SelectableObject getCurrentSelection();
    
    void addSelectedObjectChangeListener(SelectedObjectChangeListener listener);
    
    void removeSelectedObjectChangeListener(SelectedObjectChangeListener listener);
    
    void fireSelectionChanged();
    
    void fireSelectionChanged(SelectableObject object);

    /**
     * A single shared instance; it keeps no state, so every user can share it.
     */
    static final SelectionSource NULL_INSTANCE = new NullSelectionSource();
    
    /**
     * Selection source that ignores all calls and has no selection.
     */
    static class NullSelectionSource implements SelectionSource
    {

        public void setCurrentSelection(SelectableObject currentSelection)
        {
        }

        public SelectableObject getCurrentSelection()
        {
            return null;
        }

        public void addSelectedObjectChangeListener(
                SelectedObjectChangeListener listener)
        {
        }

        public void removeSelectedObjectChangeListener(
                SelectedObjectChangeListener listener)
        {
        }

        public void fireSelectionChanged()
        {
        }

        public void fireSelectionChanged(SelectableObject object)
        {
        }
        
        
        
    }
}
