package oracle.dbtools.crest.model.propertyholder;

/**
 * Access to one property of a PropertyHolder: its value, the choices it may take and the verifier
 * a new value must pass.
 */
public interface PropertyWrapper {

	Object getValue();

	/**
	 * @return false when the value was refused.
	 */
	boolean setValue(Object source);

	boolean hasChoices();

	/**
	 * These are the values the property may take, as reported by hasChoices.
	 */
	Object[] getChoices();

	PropertyVerifier getPropertyVerifier();

}
