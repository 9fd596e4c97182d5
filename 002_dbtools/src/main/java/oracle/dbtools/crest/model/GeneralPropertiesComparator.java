package oracle.dbtools.crest.model;

import java.util.List;

import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;

/**
 * Compares the properties of two objects, left and right, for the compare and import dialogs; the
 * properties chosen in the dialog are copied from one side to the other.
 */
public interface GeneralPropertiesComparator {

	/**
	 * @return the compared properties, one EngPropertyHolder each.
	 */
	List getPropertiesList();

	void copySelectedProperties();

	String getLeftName();

	String getRightName();

	boolean isModified();

	String getID();

	/**
	 * Looks up one of the holders of getPropertiesList by its property name.
	 */
	EngPropertyHolder getPropertyHolderByName(String name);

}
