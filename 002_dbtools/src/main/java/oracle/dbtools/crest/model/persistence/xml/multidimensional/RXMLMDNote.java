/*
 * Creates notes of the multidimensional design while a design is loaded. The note is created
 * through recreateNote on the multidimensional design, using the decoded name. Any other reading
 * of the element is left to the base class, and getRelativePath gives the folder under which notes
 * are placed.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML reader for multidimensional notes
 */
public class RXMLMDNote extends AbstractRXMLDesignObject {
	
	public RXMLMDNote(XMLPersistenceManager persistenceManager) {
		super(persistenceManager);
	}
	
	protected DesignObject instantiateDesignObject(String objectName, Design design, Element element){
		// recreateNote is called with the name after decodeAttributeValue, not with the raw
		// attribute text.
		DesignObject note = design.getMultidimensionalDesign().recreateNote(StringUtilities.decodeAttributeValue(objectName));
		return note;
	}

	public Object recreateDesign(Document doc, DesignPart metaItem, boolean isDeleted){
		return null;
	}
	
	/**
	 * The prefix of design name, "multidimensional" and the multidimensional design's ID is added
	 * only when an app view exists and the current design has a multidimensional design; the
	 * configured "notePath" always follows.
	 */
	public String getRelativePath(){
		StringBuffer sb = new StringBuffer();
		if (getPersistenceManager().getAppView() != null && getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesigns().size() > 0) {
			String designName = getPersistenceManager().getAppView().getDesignName();
			String mddesignName = getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesign().getObjectID();
			sb.append(designName).append('/').append("multidimensional").append('/').append(mddesignName).append('/');
		}
	    sb.append(getConfiguration().get("notePath"));
		return sb.toString();
	}
}
