package oracle.dbtools.crest.swingui;

import java.util.Collection;

/**
 * A selection can be made up of several items (e.g. 5 columns). That is  
 * {@link SelectableObjectMultiple}.  
 *
 */
public interface SelectableObjectMultiple extends SelectableObject
{
    /**
     * Sets the contents - other {@link SelectableObject}s e.g. 5 columns.
     * @param contents the selected objects
     */
    void setContent(SelectableObject[] contents);
    
    /**
     * Same as {@link #setContent(SelectableObject[])}.
     */
    void setContent(Collection contents);
    
    
    /**
     * Adds an object to the contents.
     * @param content the object to add
     */
    void addContent(SelectableObject content);

    
    
    /**
     * @return number of {@link SelectableObject contents}
     */
    int getLength();
    
    /**
     * @return true if there is a next element in the contents
     */
    boolean hasNext();
    
    /**
     * @return true if there is a previous element in the contents
     */
    boolean hasPrevious();
    
    /**
     * Iterates to the next element in the {@link SelectableObject contents}
     */
    void next();
    
    /**
     * Iterates to the previous element in the {@link #setContent(SelectableObject[]) contents}
     */
    void previous();
    
}
