package oracle.dbtools.crest.model.persistence.db;

import oracle.dbtools.crest.model.design.Design;

/**
 * An object that can be kept in a database repository: its repository object and version IDs,
 * its check-out state, and the package (PAC) element that holds it there.
 */
public interface RepositoryObject {

	String getName();

	/**
	 * @return the design the object belongs to
	 */
	Design getDesign();

	String getRepositoryOID();

	void setRepositoryOID(String oid);

	String getRepositoryOVID();

	void setRepositoryOVID(String ovid);

	/**
	 * The check-out state is held in three properties (isCheckedOut, getCheckedOutBy,
	 * isCheckedOutByMe), and each has its own setter.
	 */
	boolean isCheckedOut();

	void setCheckedOut(boolean checkedOut);

	String getCheckedOutBy();

	void setCheckedOutBy(String userName);

	boolean isCheckedOutByMe();

	void setCheckedOutByMe(boolean checkedOutByMe);

	boolean isDirty();

	void setDirty(boolean dirty);

	boolean canBedeleted();

	/**
	 * @return the package element that holds this object in the repository.
	 */
	RepositoryObject getPAC_Element();

	/**
	 * This sets the package element that holds this object, whereas isPAC_Element tells whether
	 * the object is itself such an element.
	 */
	void setPAC_Element(RepositoryObject element);

	/**
	 * @return true when this object is itself kept as a package in the repository.
	 */
	boolean isPAC_Element();

}
