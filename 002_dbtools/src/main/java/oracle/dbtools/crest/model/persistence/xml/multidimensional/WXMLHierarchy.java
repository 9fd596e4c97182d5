/*
 * Writes a Hierarchy into an XML element. canWrite records the hierarchy, and getRelativePath puts
 * the configured hierarchyPath under "designName/multidimensional/<encoded design part ID>/".
 * appendDesignObjectInfo writes the description, the default flag and the linked dimension as
 * sorted properties, then the level and link lists.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLHierarchy extends AbstractWXMLDesignObject implements MDConstants {

	private Hierarchy _hier = null;

	public WXMLHierarchy(XMLPersistenceManager xmlMgr) {
		super(xmlMgr);
	}

	public boolean canWrite(Object value) {
		boolean result = (value instanceof Hierarchy);
		if (result) {
			_hier = (Hierarchy) value;
		}
		return result;
	}

	public String getRelativePath() {
		StringBuffer fs = new StringBuffer();
		if (_hier != null) {
			fs.append(_hier.getDesignPart().getAppView().getDesignName()).append('/').append("multidimensional")
					.append('/')
					.append(StringUtilities.encodeAttributeValue(_hier.getDesignPart().getObjectID()))
					.append('/');
		}
		fs.append(getConfiguration().get("hierarchyPath"));
		return fs.toString();
	}

	protected void appendDesignObjectInfo(Element objectNode, DesignObject value) {
		if (value instanceof Hierarchy) {
			Hierarchy hier = (Hierarchy) value;

			// set Attributes
			Map hm = new TreeMap();
			// Unlike in the cube and dimension writers, the description is encoded here. A null
			// description becomes the encoded text "null".
			hm.put("description",
					StringUtilities.encodeAttributeValue(String.valueOf(hier.getDescription())));
			hm.put("default_hierarchy", String.valueOf(hier.isDefaultHierarchy()));
			// getLinkToDimension is dereferenced without a check, so the hierarchy must have a
			// linked dimension before it is written.
			hm.put("link_to_dimension", StringUtilities.encodeAttributeValue(hier.getLinkToDimension().getObjectID()));
			appendProperties(objectNode, "attributes", hm);
			// levels
			appendObjects(objectNode, hier.getLevels().toArray(), "levels");
			// links
			appendObjects(objectNode, hier.getLinks().toArray(), "links");

		}
	}
}
