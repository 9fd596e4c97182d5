/*
 * Rebuilds a multidimensional hierarchy from its XML element while a design is loaded. The base
 * class creates the object through instantiateDesignObject and reads its common data.
 * recreateObject then reads the "attributes" property map, ties the hierarchy to its dimension
 * link, and adds the levels and rollup links it names. Those objects are found by ID in the sets
 * of the multidimensional design, so they must already be loaded; IDs that do not resolve are
 * skipped. Last, the hierarchy gets a .dmd file path built from getRelativePath.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML reader for hierarchies
 */
public class RXMLHierarchy extends AbstractRXMLDesignObject implements MDConstants {
	
	public RXMLHierarchy(XMLPersistenceManager persistenceManager){
		super(persistenceManager);
	}
	/**
	 * @param objectName
	 * @param design
	 * @param element
	 * @return uninitialized <code>DesignObject</code>
	 */
	protected DesignObject instantiateDesignObject(String objectName, Design design, Element element){
		// The stored name is passed through decodeAttributeValue, and the new hierarchy is created
		// inside the hierarchy set of the design's multidimensional design.
		Hierarchy hier = design.getMultidimensionalDesign().getHierarchySet().createHierarchy(StringUtilities.decodeAttributeValue(objectName));
		return hier;
	}
	
	/**
	 * Recreates the hierarchy from its XML element and resolves its link, levels and rollup links.
	 * @param element
	 * @param design
	 * @param isNew
	 * @return the object as recreated from the XML document read
	 */
	public Object recreateObject(Element element, Design design, boolean isNew) {
		Hierarchy hierarchy = (Hierarchy)super.recreateObject(element, design, isNew);
		
		Map properties = getProperties(element, "attributes");
		
		// process item's attributes...
		
		hierarchy.setDescription((String)properties.get("description"));
		
		// The flag is applied only when present, so a missing value keeps the hierarchy's own
		// default. Boolean.valueOf gives true only for "true" in any case, so "yes" would set
		// false.
		String defaultHier = (String)properties.get("default_hierarchy");
		if ( defaultHier != null ) {
			hierarchy.setDefaultHierarchy(Boolean.valueOf(defaultHier));
		}
		
		// The link is looked up by ID and set even when the lookup fails, which leaves the
		// dimension link null. The hierarchy is registered with the link's source object, which is
		// cast to Dimension.
		String linkOid = (String)properties.get("link_to_dimension");
		Link linkOb = (Link)hierarchy.getDesign().getMultidimensionalDesign().getLinkSet().getObjectByID(linkOid);
		hierarchy.setLinkToDimension(linkOb);
		if ( linkOb != null && linkOb.getSourceMDObject() != null ) {
			((Dimension)linkOb.getSourceMDObject()).addHierarchy(hierarchy);
		}
		
		// process list of Levels for the Hierarchy
		Map mapLevels = getProperties(element, "levels");
		// The keys are used only to fetch the level IDs, so levels are added in the key order of
		// the map that getProperties returns.
		Object[] keys = mapLevels.keySet().toArray();
		for ( int i=0; i<keys.length; i++ ) {
			String levelOid = (String)mapLevels.get(keys[i]);
			Level level = (Level)hierarchy.getDesign().getMultidimensionalDesign().getLevelSet().getObjectByID( levelOid );
			if ( level != null ) {
				hierarchy.addLevel(level);
			}
		}
		
		// process list of links for the Hierarchy
		Map mapLinks = getProperties(element, "links");
		keys = mapLinks.keySet().toArray();
		for ( int i=0; i<keys.length; i++ ) {
			String rlOid = (String)mapLinks.get(keys[i]);
			RollupLink rl = (RollupLink)hierarchy.getDesign().getMultidimensionalDesign().getRollupLinkSet().getObjectByID(rlOid);
			if ( rl != null ) {
				hierarchy.addLink(rl);
			}
		}
		
		// The path is the current design path plus '/' (only when an app view exists), the
		// relative path, '/', the decoded object ID and ".dmd". For example, design path "p" and
		// relative path "a/b" give "p/a/b/ID.dmd".
		final StringBuffer sb = new StringBuffer();
    	if (getPersistenceManager().getAppView() != null) {
    		sb.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
    	}
    	sb.append(getRelativePath()).append('/');
    	
    	sb.append(StringUtilities.decodeAttributeValue(hierarchy.getObjectID()));
    	sb.append(".dmd");
    	hierarchy.setFilePath(sb.toString());

		return hierarchy;
	}
	
	/**
	 * Returns null, so this reader rebuilds only single objects through recreateObject.
	 */
	public Object recreateDesign(Document doc, DesignPart metaItem, boolean isDeleted){
		return null;
	}
	
	/**
	 * The prefix of design name, "multidimensional" and the multidimensional design's object ID is
	 * added only when an app view exists and the current design has at least one multidimensional
	 * design; the configured "hierarchyPath" value is always appended.
	 */
	public String getRelativePath(){
		StringBuffer sb = new StringBuffer();
		if (getPersistenceManager().getAppView() != null && getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesigns().size() > 0) {
			String designName = getPersistenceManager().getAppView().getDesignName();
			String mddesignName = getPersistenceManager().getAppView().getCurrentDesign().getMultidimensionalDesign().getObjectID();
			sb.append(designName).append('/').append("multidimensional").append('/').append(mddesignName).append('/');
		}
	    sb.append(getConfiguration().get("hierarchyPath"));
		return sb.toString();
	}
	
	/**
	 * Uses an identity comparison, so a subclass of Hierarchy does not match.
	 */
	public boolean isReaderForClass(Class metaclass){
		if(metaclass == Hierarchy.class)
			return true;
		return false;
	}
}
