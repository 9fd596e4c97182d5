/*
 * Chains handlers for SAX element events. Each handler tries an event first and passes it to
 * nextHandler only when its own isProcessed method returns false, so the first handler that
 * returns true stops it. All handlers share one ERParseContext, passed on each call, and read text
 * and the design from the owning ERSAXHandler.
 */
package oracle.dbtools.crest.imports.erwin;

import oracle.dbtools.crest.model.design.Design;

import org.xml.sax.Attributes;

public abstract class SAXElementHandler {
	private ERSAXHandler saxHandler;
	protected SAXElementHandler nextHandler;

	public SAXElementHandler(ERSAXHandler handler) {
		this.saxHandler = handler;

	}
	
	public ERSAXHandler getSaxHandler() {
		return saxHandler;
	}

	public Design getDesign() {
		return saxHandler.getDesign();
	}

	/**
	 * Walks from this handler to the end of the chain and appends there, so handlers are tried in
	 * the order they were added: after a.add(b) and a.add(c) the order is a, b, c.
	 */
	public void add(SAXElementHandler handler) {
		SAXElementHandler last = this;
		while (last.nextHandler != null) {
			last = last.nextHandler;

		}
		last.nextHandler = handler;
	}

	public void handleStartElement(String uri, String localName, String qName, Attributes attributes,
			ERSAXHandler.ERParseContext context) {
		if (!isProcessedStartElement(uri, localName, qName, attributes, context)) {
			if (nextHandler != null) {
				nextHandler.handleStartElement(uri, localName, qName, attributes, context);
			}
		}
	}

	public abstract boolean isProcessedStartElement(String uri, String localName, String qName, Attributes attributes,
			ERSAXHandler.ERParseContext context);

	public void handleEndElement(String uri, String localName, String qName, ERSAXHandler.ERParseContext context) {
		if (!isProcessedEndElement(uri, localName, qName, context)) {
			if (nextHandler != null) {
				nextHandler.handleEndElement(uri, localName, qName, context);
			}
		}
	}

	public abstract boolean isProcessedEndElement(String uri, String localName, String qName, ERSAXHandler.ERParseContext context);
	
	public String getText() {
		return saxHandler.getText();
	}

}
