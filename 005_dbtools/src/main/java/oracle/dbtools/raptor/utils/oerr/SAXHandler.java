package oracle.dbtools.raptor.utils.oerr;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a message file and collects in lookfor the text of the payload with the given number.
 */
class SAXHandler extends DefaultHandler {
	StringBuilder lookfor = new StringBuilder();
	private final long number;
	private boolean inMatch;

	SAXHandler(String number) {
		// Matching is by numeric value, so "007" finds number 7.
		this.number = Long.parseLong(number);
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String n = attributes.getValue("number");
		// Any start or end tag clears the flag, so only payload text before its first child
		// element is kept.
		inMatch = qName.equals("payload") && n != null && Long.parseLong(n) == number;
	}

	public void characters(char[] ch, int start, int length) {
		if (inMatch) {
			lookfor.append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String qName) {
		inMatch = false;
	}
}
