/*
 * Base for verifiers that read values from text: subclasses supply parse(String), and string
 * acceptance and string error messages parse first, then check the result.
 */
package oracle.dbtools.crest.model.propertyholder;

public abstract class PVStringParser extends PropertyVerifierAbstract{

	abstract public Object parse(String sourceString) throws PropertyParseException;
	
	public Object parse(Object source) {
		if (source instanceof String){
			try {
				return parse((String) source);
			} catch (PropertyParseException e) {
				// A failed parse is logged to standard output and the original string is handed
				// back.
				System.out.println("Error in PVStringParser.parse");
				return source;
			}
		}	
		return source;
	}

	public boolean acceptString(String source) {
		try {
			return accept(parse(source));
		} catch (PropertyParseException e) {
			return false;
		}
	}

	public String getErrorMessageString(String source)  {
		try {
			return getErrorMessage(parse(source));
		} catch (PropertyParseException e) {
			return "Can not parse";
		}
	}

}
