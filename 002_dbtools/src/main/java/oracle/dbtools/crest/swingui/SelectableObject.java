package oracle.dbtools.crest.swingui;

import oracle.dbtools.crest.model.design.DesignObject;

/**
 * A selection in the user interface.
 * When an action is notified through
 * {@link SelectedObjectChangeListener#selectionChanged(SelectableObject)} it checks the
 * {@link #getSelectedDesignObject() selected design object}.
 * The other {@link #getSelectedObject() selected objects} depend on the type of object that {@link SelectableObject} represents.
 */
public interface SelectableObject
{
    /**
     * @return true if the selected object is a container with contained objects
     */
    boolean hasContainedArray();
    
    
    /**
     * Returns the contained objects of a selected container.
     * @return the selected contained objects
     */
    Object[] getSelectedContainedObject();
    
    /**
     * @return the user interface object which is selected
     */
    Object getSelectedObject();

    /**
     * @return the design object which is selected
     */
    DesignObject getSelectedDesignObject();
    
    /**
     * @return true if the data represented by the {@link SelectableObject} can be multiple
     */
    boolean isMultiple();
    
    /**
     * @return this as a {@link SelectableObjectMultiple}
     */
    public SelectableObjectMultiple asMultiple();
    
    
    
}
