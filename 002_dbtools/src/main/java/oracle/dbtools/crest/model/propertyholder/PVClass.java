/*
 * Accepts a value when its runtime class is baseClass or a subtype of it; a null value is decided
 * by acceptNullValues instead.
 */
package oracle.dbtools.crest.model.propertyholder;

public class PVClass extends PropertyVerifierAbstract {

	private Class baseClass = Object.class;
	public PVClass (Class baseClass){
		super();
		this.baseClass = baseClass;
	}
	
	@Override
	public boolean accept(Object source) {
		if (source == null) return acceptNullValues();
		else return baseClass.isAssignableFrom(source.getClass());
	}

	@Override
	public String error(Object source) {
		if (source == null && !acceptNullValues()) return "Null values not accepted";
		StringBuffer sb = new StringBuffer();
		// An accepted null skips the append below, so no text is returned for it.
		if (source != null) {
			sb.append("Class of value ").append(source.getClass());
			sb.append(" is not a supertype for ").append(baseClass);
		}
		return sb.toString();
	}

	
}
