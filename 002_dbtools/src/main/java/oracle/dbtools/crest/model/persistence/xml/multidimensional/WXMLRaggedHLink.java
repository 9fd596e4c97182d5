/*
 * Serializes a ragged hierarchy link into XML under a per-design-part folder. canWrite accepts
 * only a RaggedHLink and remembers it. getRelativePath reads that remembered link to build the
 * folder, so canWrite has to run first for the path to carry the design and part prefix.
 * appendDesignObjectInfo uses its parameter instead, and writes a sorted property map followed by
 * the link's child-to-parent attributes.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLRaggedHLink extends AbstractWXMLDesignObject implements MDConstants {
	
	/**
	 * Set only by canWrite; while it is null, getRelativePath returns just the configured path
	 * value.
	 */
	private RaggedHLink raggedHLink = null;
	
	public WXMLRaggedHLink(XMLPersistenceManager book) {
		super(book);
	}

	public boolean canWrite(Object design) {
		if(design instanceof RaggedHLink) {
			this.raggedHLink = (RaggedHLink)design;
			return true;
		}
		return false;
	}

	public String getRelativePath() {
		StringBuffer buffer = new StringBuffer();
		if(raggedHLink != null){
			// With design name D and encoded part ID X, the result is "D/multidimensional/X/"
			// followed by the configured raggedhlinkPath value.
			buffer.append(raggedHLink.getDesignPart().getAppView().getDesignName())
			      .append("/").append("multidimensional").append("/").append(StringUtilities.encodeAttributeValue(raggedHLink.getDesignPart().getObjectID())).append("/");
		}
		buffer.append(getConfiguration().get("raggedhlinkPath"));
		return buffer.toString();
	}

	protected void appendDesignObjectInfo(Element parent, DesignObject designObject) {
		if(designObject instanceof RaggedHLink){
			RaggedHLink raggedHLink = (RaggedHLink)designObject;
			Map attributes = new TreeMap();
			attributes.put("description", String.valueOf(raggedHLink.getDescription()));
			// A missing level is stored as the literal text "null" rather than leaving the key
			// out, so both level keys are always present.
			attributes.put("childlevel", String.valueOf(raggedHLink.getChildLevel()!=null?StringUtilities.encodeAttributeValue(raggedHLink.getChildLevel().getObjectID()):"null"));
			attributes.put("parentlevel", String.valueOf(raggedHLink.getParentLevel()!=null?StringUtilities.encodeAttributeValue(raggedHLink.getParentLevel().getObjectID()):"null"));
			appendProperties(parent, "attributes", attributes);

			appendObjects(parent,raggedHLink.getChildToParentAttributes().toArray(),"attributes_list");
			
		}
	}
}
