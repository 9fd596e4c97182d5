/*
 * Rebuilds a multidimensional link from its XML element. recreateObject first sets the source and
 * target objects from the "connection" elements. It then reads the "rolluplink" property and, if
 * that rollup link resolves, takes the rollup's parent level from the link's target and its child
 * level from the link's source. Because of this, the connections must be processed before the
 * rollup link. A .dmd file path built from getRelativePath is set last.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XML reader for links
 */
public class RXMLLink extends AbstractRXMLDesignObject implements MDConstants {
	
	public RXMLLink(XMLPersistenceManager persistenceManager){
		super(persistenceManager);
	}
	/**
	 * @param objectName
	 * @param design
	 * @param element
	 * @return uninitialized <code>DesignObject</code>
	 */
	protected DesignObject instantiateDesignObject(String objectName, Design design, Element element){
		// The decoded name is used to create the link inside the link set of the multidimensional
		// design.
		Link link = design.getMultidimensionalDesign().getLinkSet().createLink(StringUtilities.decodeAttributeValue(objectName));
		return link;
	}
	
	/**
	 * Recreates the link from its XML element and resolves its endpoints and rollup link.
	 * @param element
	 * @param design
	 * @param isNew
	 * @return the object as recreated from the XML document read
	 */
	public Object recreateObject(Element element, Design design, boolean isNew) {
		Link link = (Link)super.recreateObject(element, design, isNew);
		
		// getElementsByTagName searches all descendants. If several connections name the same
		// endpoint, the last one wins.
		NodeList list = element.getElementsByTagName("connection");
		int count = list.getLength();
		for ( int i=0; i<count; i++ ) {
			Element el = (Element)list.item(i);
			String oid = el.getAttribute("mdobject");
			// The ID is resolved across the whole design and cast to AbstractMDObject; an
			// unresolved ID sets that endpoint to null. An endpoint value other than "source" or
			// "target" is ignored.
			AbstractMDObject ob = (AbstractMDObject)design.getDesignObject(oid);
			
			if ( "source".equals(el.getAttribute("endpoint")) ) {
				link.setSourceMDObject(ob);
			} else if ( "target".equals(el.getAttribute("endpoint")) ) {
				link.setTargetMDObject(ob);
			}
		}
		
		Map properties = getProperties(element, "attributes");
		String rollupOid = (String)properties.get("rolluplink");
		// The text "null" marks a link without a rollup link.
		if ( !"null".equalsIgnoreCase(rollupOid) ) {
			RollupLink rl = (RollupLink)link.getDesign().getMultidimensionalDesign().getRollupLinkSet().getObjectByID(rollupOid);
			if ( rl != null ) {
				// This depends on the endpoints set above: the target becomes the rollup's parent
				// level and getSource supplies its child level.
				rl.setParentLevel( link.getTargetMDObject() );
				rl.setChildLevel( link.getSource() );
				link.setRollupLink(rl);
			}
		}
		
		// The path is the optional design path plus '/', the relative path, '/', the decoded
		// object ID and ".dmd".
		final StringBuffer sb = new StringBuffer();
    	if (getPersistenceManager().getAppView() != null) {
    		sb.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
    	}
    	sb.append(getRelativePath()).append('/');
    	
    	sb.append(StringUtilities.decodeAttributeValue(link.getObjectID()));
    	sb.append(".dmd");
    	link.setFilePath(sb.toString());
		
		return link;
	}
	
	public Object recreateDesign(Document doc, DesignPart metaItem, boolean isDeleted){
		return null;
	}
	
	/**
	 * The design-specific prefix is added only with an app view and at least one multidimensional
	 * design, followed by the configured "linkPath".
	 */
	public String getRelativePath(){
		StringBuffer sb = new StringBuffer();
		if (getPersistenceManager().getAppView() != null && getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesigns().size() > 0) {
			String designName = getPersistenceManager().getAppView().getDesignName();
			String mddesignName = getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesign().getObjectID();
			sb.append(designName).append('/').append("multidimensional").append('/').append(mddesignName).append('/');
		}
	    sb.append(getConfiguration().get("linkPath"));
		return sb.toString();
	}
	
	/**
	 * Matches only the Link class itself, by identity.
	 */
	public boolean isReaderForClass(Class metaclass){
		if(metaclass == Link.class)
			return true;
		return false;
	}
}
