package oracle.dbtools.crest.swingui;

/**
 * Listener notified when the selected object changes.
*/
public interface SelectedObjectChangeListener
{
    /**
     * Method that fires when a selection occurs
     * @param selected the new selection
     */
    public void selectionChanged(SelectableObject selected);
}
