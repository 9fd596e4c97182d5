package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * view column place holder
 */
public class ViewColumnPlaceHolder extends DesignObjectPlaceHolder
{

    // =========================================================================
    //
    // constructors
    //
    // =========================================================================
    /**
     * creates a new instance of ViewColumnPlaceHolder.
     * 
     * @param parent - the parent of this place holder
     * @param delegate - the delegate
     */
    public ViewColumnPlaceHolder(DesignPart parent, DesignObject delegate)
    {
        // Parent and delegate go straight to the base class.
        super(parent, delegate);
    }

    /**
     * creates a new place holder.
     * 
     * @param parent - the parent of this place holder
     * @param name - the name of this place holder
     */
    public ViewColumnPlaceHolder(DesignPart parent, String name)
    {
        // Parent and name go straight to the base class; no delegate is given.
        super(parent, name);
    }
}
