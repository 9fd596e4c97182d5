package oracle.dbtools.crest.swingui;

import javax.swing.Icon;

/**
* Action needs selected object!
* Therefore it extends {@link MDBAction} and implements  {@link SelectedObjectChangeListener}
*/
public abstract class SelectedObjectAction extends MDBAction implements SelectedObjectChangeListener
{
    /**
     * Subclasses decide enabling through canHandle; selectionChanged applies the result.
     */
    public SelectedObjectAction()
    {
        super();
    }

    public SelectedObjectAction(String str)
    {
        super(str);
    }


    public SelectedObjectAction(String str, Icon icon)
    {
        super(str, icon);
    }

    /**
     * This method is used to check if a given {@link SelectableObject} can be
     * handled by this action
     * @param selectable
     * @return <code>true</code> if the given {@link SelectableObject} can be
     * processed by this action
     */
    public abstract boolean canHandle(SelectableObject selectable);

    
    /**
     * Updates the action's enabled state by calling 
     * {@link #canHandle(SelectableObject)} with the given selection.
     * 
     * @see SelectedObjectChangeListener#selectionChanged(SelectableObject)
     */
    public void selectionChanged(SelectableObject selectable)
    {
        // Enabled state follows the latest selection only; nothing is kept from earlier
        // selections, and canHandle may receive null.
        setEnabled(canHandle(selectable));
    }
    
    /**
     * Indicates if this action needs the selected object
     * @return <code>true</code>
     */
    @Override
    public boolean needSelectedObject()
    {
        // Always true for this family of actions.
        return true;
    }
}
