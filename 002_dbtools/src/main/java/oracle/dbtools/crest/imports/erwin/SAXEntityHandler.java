/*
 * Handles Entity elements in the chain of element handlers. Outside an entity, an Entity start tag
 * creates a named entity in the design's logical model. Inside an entity but outside an attribute,
 * every end tag is taken here: Comment text sets the entity's comment, and Entity ends clear the
 * context.
 */
package oracle.dbtools.crest.imports.erwin;

import oracle.dbtools.crest.model.design.logical.LogicalDesign;

import org.xml.sax.Attributes;

public class SAXEntityHandler extends SAXElementHandler {

	public SAXEntityHandler(ERSAXHandler handler) {
		super(handler);

	}

	@Override
	public boolean isProcessedEndElement(String uri, String localName, String qName, ERSAXHandler.ERParseContext context) {
		if (context.inEntity && !context.inAttribute) {

			if (qName.equalsIgnoreCase("Entity")) {
				context.inEntity = false;
				context.entity = null;
			} else if (qName.equalsIgnoreCase("Comment")) {
				String text = getText();
				if (text != null && !"".equals(text)) {
					context.entity.setComment(text);
				}

			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isProcessedStartElement(String uri, String localName, String qName, Attributes attributes,
			ERSAXHandler.ERParseContext context) {

		// While already inside an entity, an Entity start tag is not handled here and is passed to
		// the next handler.
		if (!context.inEntity) {

			if (qName.equalsIgnoreCase("Entity")) {

				context.entity = getLogicalDesign().createEntity();
				context.inEntity = true;
				context.entity.setName(attributes.getValue("name"));
				return true;
			}
		}
		return false;
	}

	private LogicalDesign getLogicalDesign() {
		return getDesign().getLogicalDesign();
	}

}
