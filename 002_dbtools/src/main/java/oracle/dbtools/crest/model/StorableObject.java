package oracle.dbtools.crest.model;

import oracle.dbtools.crest.model.design.Design;

public interface StorableObject {
 
    /** The item's individual name. */
    public String getName();
    
    /** Returns the folder path. */
    public String getStoragePath();
    
    /** @return The corresponding storage name for a given object. */
    public String getStorageName();
    
    public Design getDesign();

	/**
	 * Tells whether the object has changes that have not been stored yet.
	 */
	boolean isDirty();

	/**
	 * sets dirty state 
	 * @param t
	 */
	void setDirty(boolean t);
}
