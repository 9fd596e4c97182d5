/*
 * Rebuilds a rollup link from its XML element. The link is created under its decoded ID and given
 * its description. Its child level, its parent and its fact entity are looked up by ID, and
 * roleplaying and sparse_dimension set flags only when they read "true". A default aggregation
 * operator is set when present. Child-to-parent attributes come from "attributes_list" and are
 * searched in logical attributes and then attribute views. Last, the .dmd file path is set.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;

import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RXMLRollupLink extends AbstractRXMLDesignObject implements MDConstants
{
	public RXMLRollupLink(XMLPersistenceManager pm) {
		super(pm);
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject#instantiateDesignObject(java.lang.String, oracle.dbtools.crest.model.design.Design, org.w3c.dom.Element)
	 */
	protected DesignObject instantiateDesignObject(String elementObjectID, Design design, Element objectElement)
	{
		return design.getMultidimensionalDesign().getRollupLinkSet().createRollupLink(
				StringUtilities.decodeAttributeValue(elementObjectID));
	}

	public Object recreateObject(Element objectElement,
			Design design,
			boolean createNew)
	{
		RollupLink rolluplink = (RollupLink) super.recreateObject(objectElement, design, createNew);
		Map attributes = getProperties(objectElement, "attributes");
		rolluplink.setDescription((String) attributes.get("description"));
		String childlevelName = (String) attributes.get("childlevel");
		// As for ragged links, only the literal "null" is skipped, so a missing key calls
		// getDesignObject with null.
		if(!"null".equalsIgnoreCase(childlevelName)) {
			Level child = (Level)rolluplink.getDesign().getDesignObject(childlevelName);
			if(child != null) {
				rolluplink.setChildLevel(child);
			}
		}

		String factEntityName = (String) attributes.get("factentity");
		if(factEntityName != null && !"null".equalsIgnoreCase(factEntityName)) {
			// The fact entity is searched first among entities and then among entity views; when
			// neither has the ID, no fact entity is set.
			ContainerObject entity = (ContainerObject) rolluplink.getDesign().getLogicalDesign()
					.getEntitySet().getObjectByID(factEntityName);
			if(entity == null) {
				entity =  (ContainerObject) rolluplink.getDesign().getLogicalDesign()
				.getEntityViewSet().getObjectByID(factEntityName);
			}
			if(entity != null) {
				rolluplink.setFactEntity(entity);
			}
		}
		String parentlevelName = (String) attributes.get("parentlevel");
		if(!"null".equalsIgnoreCase(parentlevelName)) {
			// The parent is cast to AbstractMDObject rather than Level, so any multidimensional
			// object with this ID can serve as the parent.
			AbstractMDObject parent = (AbstractMDObject)rolluplink.getDesign().getDesignObject(parentlevelName);
			if(parent != null) {
				rolluplink.setParentLevel(parent);
			}
		}
		String rolePlayingStr = (String) attributes.get("roleplaying");
		// These flags are only ever set to true here; a missing or other value leaves whatever the
		// new link already holds.
		if(rolePlayingStr != null && "true".equalsIgnoreCase(rolePlayingStr)) {
			rolluplink.setRolePlaying(true);
		}
		String sparseDimension = (String) attributes.get("sparse_dimension");
		if(sparseDimension != null && "true".equalsIgnoreCase(sparseDimension)) {
			rolluplink.setSparseDimension(true);
		}
		String defaultOperator = (String) attributes.get("default_aggr_operator");
		// The operator text is stored as read, with no check.
		if(defaultOperator != null) {
			rolluplink.setDefaultAggregationOperator(defaultOperator);
		}
		Map attributesList = getProperties(objectElement, "attributes_list");
		Object[] keys = attributesList.keySet().toArray();
		for(int i = 0; i < keys.length; i++) {
			String attrID = (String) attributesList.get(keys[i]);
			// Each ID is tried in the attribute set first and then in the attribute view set; IDs
			// found in neither are skipped.
			ContainedObject attribute = (ContainedObject)rolluplink.getDesign()
					.getLogicalDesign().getAttributeSet().getObjectByID(attrID);
			if(attribute == null) {
				attribute = (ContainedObject)rolluplink.getDesign()
				.getLogicalDesign().getAttributeViewSet().getObjectByID(attrID);
			}
			if(attribute != null) {
				rolluplink.addChildToParentAttribute(attribute);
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
		.append(StringUtilities.decodeAttributeValue(rolluplink.getObjectID()))
		.append(".dmd");
		rolluplink.setFilePath(filePath.toString());
		return rolluplink;
	}


	public Object recreateDesign(Document designDoc, DesignPart part, boolean createNew) {
		return null;
	}


	/**
	 * Uses the same prefix rule as the other readers, ending in the configured rolluplinkPath.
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
		path.append(getConfiguration().get("rolluplinkPath"));
		return path.toString();
	}

	/**
	 * Only an exact RollupLink class is claimed by this reader.
	 */
	public boolean isReaderForClass(Class class1) {
		return class1 == RollupLink.class;
	}
}
