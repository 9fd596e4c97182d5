/*
 * Rebuilds a ragged hierarchy link from its XML element. The link is created under its decoded ID
 * and given its description. Child and parent levels are looked up across the whole design; the
 * child level also becomes the link's source and the parent level its target. Attributes from
 * "attributes_list" are added as child-to-parent attributes, and finally the .dmd file path is
 * set.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RXMLRaggedHLink extends AbstractRXMLDesignObject implements MDConstants
{
	public RXMLRaggedHLink(XMLPersistenceManager pm) {
		super(pm);
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject#instantiateDesignObject(java.lang.String, oracle.dbtools.crest.model.design.Design, org.w3c.dom.Element)
	 */
	protected DesignObject instantiateDesignObject(String elementObjectID, Design design, Element objectElement)
	{
		return design.getMultidimensionalDesign().getRaggedHLinkSet().createRaggedHLink(
				StringUtilities.decodeAttributeValue(elementObjectID));
	}


	public Object recreateObject(Element objectElement,
			Design design,
			boolean createNew)
	{
		RaggedHLink raggedHLink = (RaggedHLink) super.recreateObject(objectElement, design, createNew);
		Map attributes = getProperties(objectElement, "attributes");
		raggedHLink.setDescription((String) attributes.get("description"));
		String childlevel = (String) attributes.get("childlevel");
		// Only the literal text "null" is skipped. A missing key passes too, because
		// equalsIgnoreCase(null) returns false, and getDesignObject is then called with null.
		if(!"null".equalsIgnoreCase(childlevel)) {
			// The ID must name a Level, or the cast throws ClassCastException.
			Level child = (Level)design.getDesignObject(childlevel);
			if(child != null) {
				raggedHLink.setChildLevel(child);
				// The child level is the source end of the link and the parent level the target
				// end.
				raggedHLink.setSourceMDObject(child);
			}
		}

		String parentlevel = (String) attributes.get("parentlevel");
		if(!"null".equalsIgnoreCase(parentlevel)) {
			Level parent = (Level)design.getDesignObject(parentlevel);
			if(parent != null) {
				raggedHLink.setParentLevel(parent);
				raggedHLink.setTargetMDObject(parent);
			}
		}
		// Attribute IDs are looked up only in the logical attribute set; IDs that match nothing
		// are skipped.
		Map attributesList = getProperties(objectElement, "attributes_list");
		Object[] keys = attributesList.keySet().toArray();
		for(int i = 0; i < keys.length; i++) {
			String attrID = (String) attributesList.get(keys[i]);
			Attribute attribute = (Attribute)raggedHLink.getDesign().getLogicalDesign()
					.getAttributeSet().getObjectByID(attrID);
			if(attribute != null) {
				raggedHLink.addChildToParentAttribute(attribute);
			}
		}
		// Same scheme as the other readers: an optional design path and '/', then the relative
		// path, the decoded ID and ".dmd".
		StringBuffer filePath = new StringBuffer();
		if(getPersistenceManager().getAppView() != null) {
			filePath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath())
			.append('/');
		}
		filePath.append(getRelativePath()).append('/')
		.append(StringUtilities.decodeAttributeValue(raggedHLink.getObjectID()))
		.append(".dmd");
		raggedHLink.setFilePath(filePath.toString());
		return raggedHLink;
	}


	public Object recreateDesign(Document designDoc, DesignPart part, boolean createNew) {
		return null;
	}


	/**
	 * Uses the same prefix rule as the other readers, ending in the configured raggedhlinkPath.
	 */
	public String getRelativePath()
	{
		StringBuffer path = new StringBuffer();
		if(getPersistenceManager().getAppView() != null &&
				getPersistenceManager().getAppView().
				getCurrentDesign().getMultidimensionalDesigns().size() > 0) {
			String designName = getPersistenceManager().getAppView().getDesignName();
			String mdDesignID = getPersistenceManager().getAppView().
			getCurrentDesign().getMultidimensionalDesign().getObjectID();

			path.append(designName).append('/').append("multidimensional").append('/')
			.append(mdDesignID).append('/');
		}
		path.append(getConfiguration().get("raggedhlinkPath"));
		return path.toString();
	}


	public boolean isReaderForClass(Class class1) {
		return class1 == RaggedHLink.class;
	}
}
