package oracle.dbtools.crest.model.propertyholder;

/**
 * Base verifier that builds getErrorMessage and string checks on top of accept and error.
 */
public abstract class PropertyVerifierAbstract implements PropertyVerifier {

	public abstract boolean accept(Object source);

	public abstract String error(Object source);

	public String getErrorMessage (Object source) {
		// Accepted values always give "OK", so subclasses' error methods are only used for
		// rejected values.
		if (accept(source)) return "OK";
		else return error(source);
	}
	public String getErrorMessageString (String source) {
		return getErrorMessage(source);
	}

	/**
	 * Returns <i>true</i> by default. In its semantics, the null value is
	 * acceptable by this verifier at a convenience level. Descendants shall
	 * override this method and return <i>false</i> if the null value is not
	 * semantically valid
	 */
	public boolean acceptNullValues() {
		return true;
	}

	public boolean acceptString(String source) {
		// Without parsing, the raw string itself is checked.
		return accept(source);
	}

	public Object parse(Object source) {
		return source;
	}


}
