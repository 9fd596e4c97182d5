/*
 * Verifier that rejects every value and string, reporting a fixed message as its error; parse
 * returns its input unchanged.
 */
package oracle.dbtools.crest.model.propertyholder;

public class PVAcceptNone implements PropertyVerifier {

	private static PVAcceptNone instance = null;
	private String message;
	private PVAcceptNone(String message){
		this.message = message;
	}
	
	/**
	 * Builds a new verifier on each call, carrying the caller's message, unlike the shared
	 * getInstance.
	 */
	public static PropertyVerifier createInstance(String message){
		return new PVAcceptNone(message);
	}
	/**
	 * Lazily created shared instance that uses the default message.
	 */
	public static PropertyVerifier getInstance(){
		if (instance == null) instance = new PVAcceptNone("Accepts no values");
		return instance;
	}
	
	@Override
	public boolean accept(Object source) {
		return false;
	}

	@Override
	public String error(Object source) {
		return message;
	}

	@Override
	public String getErrorMessage(Object source) {
		return error(source);
	}

	@Override
	public boolean acceptString(String source) {
		return false;
	}

	@Override
	public Object parse(Object source) {
		return source;
	}
	
}
