package oracle.dbtools.raptor.utils.oerr;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads index.xml and records in lookfor the message file whose base name is the prefix and whose
 * number range holds the number.
 */
class GetFile extends DefaultHandler {
	/**
	 * Stays empty when no entry matches. Once set, later entries are ignored, so the first match
	 * wins.
	 */
	String lookfor = "";
	private final String prefix;
	private final long number;

	GetFile(String prefix, String number) {
		this.prefix = prefix;
		// The number must be decimal digits, or NumberFormatException is thrown.
		this.number = Long.parseLong(number);
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("fileIndex") && lookfor.length() == 0 && prefix.equals(attributes.getValue("basename"))
				&& Long.parseLong(attributes.getValue("min")) <= number && number <= Long.parseLong(attributes.getValue("max"))) {
			// For example basename "x", sequence "2" and language "us" give "x2us.xml".
			lookfor = attributes.getValue("basename") + attributes.getValue("sequence") + attributes.getValue("language") + ".xml";
		}
	}
}
