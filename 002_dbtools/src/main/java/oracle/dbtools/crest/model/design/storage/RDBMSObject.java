package oracle.dbtools.crest.model.design.storage;

/**
 * An object of one storage design, such as a storage object; design rules check only the objects
 * that belong to the storage design they run on.
 */
public interface RDBMSObject {

	/**
	 * Design rules skip any object for which this gives false.
	 */
	boolean belongsTo(StorageDesign design);

}
