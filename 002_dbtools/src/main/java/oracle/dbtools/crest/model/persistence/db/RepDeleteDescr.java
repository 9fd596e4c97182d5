package oracle.dbtools.crest.model.persistence.db;

/**
 * What is kept of an object that was stored in the repository, so that it can be deleted there
 * (and its design part file locally) after the object itself is gone.
 */
public class RepDeleteDescr {

	/**
	 * Fields are public and are set directly by the code that records the deletion.
	 */
	public String objectType;
	public String repOID;
	public String repOVID;
	public String objectID;
	/**
	 * Set only for designs loaded at version 3.4 or later.
	 */
	public String shortObjectID;
	public int pathID;
	/**
	 * The object's parent (e.g. the transformation package of a task).
	 */
	public Object parent;

}
