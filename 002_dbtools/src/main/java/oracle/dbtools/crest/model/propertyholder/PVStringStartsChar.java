/*
 * Accepts only non-empty strings whose first character is a letter according to
 * Character.isLetter; null, empty strings and other types are rejected, and error picks a
 * localized message for each case.
 */
package oracle.dbtools.crest.model.propertyholder;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;

/**
 * Property verifier for properties which values which first character has to be a letter to be accepted.
 */
public class PVStringStartsChar extends PropertyVerifierAbstract {

	@Override
	public boolean accept(Object source) {
		if(source instanceof String) {
			String s = (String)source;
			if(s.length() > 0)
				return Character.isLetter(s.charAt(0));
			// An empty string has no first character to test, so it is rejected.
			return false;
		}
		return false;
	}

	@Override
	public String error(Object source) {
		if (source instanceof String) {
			String s = (String) source;
			if(s.length() > 0) {
				int ch = Character.getNumericValue(s.charAt(0));
				return MessageFormat.format(Messages.getString("PVStringStartsChar.CharacterNotALetter"), ch); //$NON-NLS-1$
			}
			else {
				return Messages.getString("PVStringStartsChar.EmptyStringDoesNotStartWithCharacter"); //$NON-NLS-1$
			}
		} else if(source == null) {
			return Messages.getString("PVStringStartsChar.NullValueNotAccepted"); //$NON-NLS-1$
		} else {
			return Messages.getString("PVStringStartsChar.StringValueExpected"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Declares null unacceptable, matching accept, which rejects null because it is not a String.
	 */
	public boolean acceptNullValues() {
		return false;
	}

}
