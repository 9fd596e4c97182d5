/*
 * Handles the Attribute elements of an ERwin entity as one link in a chain of element handlers.
 * Inside an entity, an Attribute start tag creates an attribute on the context entity and names
 * it. Inside an attribute, every end tag is taken here: Comment text sets the attribute's comment,
 * and Attribute ends clear the context.
 */
package oracle.dbtools.crest.imports.erwin;

import org.xml.sax.Attributes;

public class SAXAttributeHandler extends SAXElementHandler {

	public SAXAttributeHandler(ERSAXHandler handler) {
		super(handler);
		
	}

	@Override
	public boolean isProcessedEndElement(String uri, String localName, String qName, ERSAXHandler.ERParseContext context) {
		
		if (context.inEntity && context.inAttribute) {

			if (qName.equalsIgnoreCase("Attribute")) {
				context.inAttribute = false;
				context.attribute = null;
			} else if (qName.equalsIgnoreCase("Comment")) {
				String text = getText();
				if (text != null && !"".equals(text)) {
					context.attribute.setComment(text);
				}

			}
			// Returning true for every end tag inside an attribute keeps all later handlers from
			// seeing them.
			return true;
		}
		return false;
	}

	@Override
	public boolean isProcessedStartElement(String uri, String localName, String qName, Attributes attributes,
			ERSAXHandler.ERParseContext context) {

		if (context.inEntity) {

			if (qName.equalsIgnoreCase("Attribute")) {
				context.inAttribute = true;
				context.attribute = context.entity.createAttribute();
				context.attribute.setName(attributes.getValue("name"));
				
				return true;
			}
		}
		return false;
	}

}
