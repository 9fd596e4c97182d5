/*
 * Verifier that passes every value and string, including null, and parses by returning its input
 * unchanged; one shared instance is reached through getInstance.
 */
package oracle.dbtools.crest.model.propertyholder;

public final class PVAcceptAll implements PropertyVerifier {

	private static PVAcceptAll instance = null;
	private PVAcceptAll(){}
	
	public static PropertyVerifier getInstance(){
		// Created on the first call and reused afterwards, so all callers share one object.
		if (instance == null) instance = new PVAcceptAll();
		return instance;
	}

	@Override
	public boolean accept(Object source) {
		return true;
	}

	@Override
	public String error(Object source) {
		return "Accepts all values";
	}

	@Override
	public String getErrorMessage(Object source) {
		return error(source);
	}

	@Override
	public boolean acceptString(String source) {
		return true;
	}

	@Override
	public Object parse(Object source) {
		return source;
	}
	
}
