/*
 * Supplies default PropertyWrapper behaviour for subclasses: no value, writes refused with false,
 * no choices, and a verifier that accepts everything.
 */
package oracle.dbtools.crest.model.propertyholder;

public abstract class AbstractPropertyWrapper implements PropertyWrapper {

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public boolean setValue(Object source) {
		return false;
	}

	@Override
	public boolean hasChoices() {
		return false;
	}

	@Override
	public Object[] getChoices() {
		return null;
	}

	@Override
	public PropertyVerifier getPropertyVerifier() {
		return PVAcceptAll.getInstance();
	}
}
