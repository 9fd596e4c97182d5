package oracle.dbtools.crest.model.design.storage;

/**
 * A set of objects of a storage (physical) design: storage object sets and relational object
 * proxy sets; the storage design keeps them in its list of storable sets.
 */
public interface StorageSet {

	/**
	 * The storage design that lists this set among its storable sets.
	 */
	StorageDesign getStorageDesign();

	/**
	 * @return true when the set holds objects of an RDBMS site rather than of the design
	 */
	boolean containsSiteStorageObjects();

	boolean containsDesignStorageObjects();

}
