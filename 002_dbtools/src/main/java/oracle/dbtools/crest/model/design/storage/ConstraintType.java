package oracle.dbtools.crest.model.design.storage;

/**
 * What a check constraint keeps an implementation for: a database type (RDBMSType) or the generic
 * constraint. A type without its own implementation falls back to its parent's.
 */
public interface ConstraintType {

	String getTypeName();

	/**
	 * @return the type whose implementation is used when this one has none, or null.
	 */
	RDBMSType getParentType();

}
