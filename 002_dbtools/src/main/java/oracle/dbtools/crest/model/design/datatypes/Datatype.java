package oracle.dbtools.crest.model.design.datatypes;

/**
 * A data type a column, attribute or type element can have: a distinct, structured or collection
 * type of the design, or a native type of a database.
 */
public interface Datatype {

	String getName();

	/**
	 * @return the bytes a value of this type takes, 0 when not known
	 */
	int getByteSize();

	/**
	 * @return the size the type is declared with, as written
	 */
	String getSize();

}
