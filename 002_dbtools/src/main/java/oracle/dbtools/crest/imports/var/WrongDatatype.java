/*
 * Checked exception whose message is the given text with " is wrong" appended.
 */
package oracle.dbtools.crest.imports.var;

public class WrongDatatype extends Exception {

	public WrongDatatype() {
		super();
	}

	public WrongDatatype(String message) {
		super(message+" is wrong");
	}


}
