/*
 * Writes a FactEntitiesJoin into an XML element. canWrite records the join, and getRelativePath
 * places the configured feJoinsPath under "designName/multidimensional/<encoded design part ID>/",
 * so canWrite must accept the join first. appendDesignObjectInfo stores the left, right and
 * dominant entities, the used relation and the cardinality as sorted properties, then writes the
 * left and right join attribute lists.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.FactEntitiesJoin;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLFactEntitiesJoin extends AbstractWXMLDesignObject implements MDConstants {

	/**
	 * Set by canWrite and read by getRelativePath; it stays on the last join that was accepted.
	 */
	private FactEntitiesJoin _fej = null;

	public WXMLFactEntitiesJoin(XMLPersistenceManager xmlMgr) {
		super(xmlMgr);
	}

	public boolean canWrite(Object value) {
		boolean result = (value instanceof FactEntitiesJoin);
		if (result) {
			_fej = (FactEntitiesJoin) value;
		}
		return result;
	}

	public String getRelativePath() {
		StringBuffer fs = new StringBuffer();
		if (_fej != null) {
			fs.append(_fej.getDesignPart().getAppView().getDesignName()).append('/').append("multidimensional")
					.append('/')
					.append(StringUtilities.encodeAttributeValue(_fej.getDesignPart().getObjectID()))
					.append('/');

		}
		fs.append(getConfiguration().get("feJoinsPath"));
		return fs.toString();
	}

	protected void appendDesignObjectInfo(Element objectNode, DesignObject value) {
		if (value instanceof FactEntitiesJoin) {
			FactEntitiesJoin whe = (FactEntitiesJoin) value;

			// set Attributes
			Map hm = new TreeMap();

			// Each of the four references is written as its encoded object ID, or as the literal
			// text "null" when unset, so every one of these keys is always present.
			String le_id = "null";
			if (whe.getLeftEntity() != null) {
				le_id = StringUtilities.encodeAttributeValue(whe.getLeftEntity().getObjectID());
			}
			hm.put("left_entity", String.valueOf(le_id));
			String re_id = "null";
			if (whe.getRightEntity() != null) {
				re_id = StringUtilities.encodeAttributeValue(whe.getRightEntity().getObjectID());
			}
			hm.put("right_entity", String.valueOf(re_id));
			String de_id = "null";
			if (whe.getDominantEntity() != null) {
				de_id = StringUtilities.encodeAttributeValue(whe.getDominantEntity().getObjectID());
			}
			hm.put("dominant_entity", String.valueOf(de_id));

			String re_id2 = "null";
			if (whe.getUsedRelation() != null) {
				re_id2 = StringUtilities.encodeAttributeValue(whe.getUsedRelation().getObjectID());
			}
			hm.put("used_relation", String.valueOf(re_id2));
			// The cardinality is stored as returned, without encoding or String.valueOf.
			hm.put("join_cardinality", whe.getCardinality());
			appendProperties(objectNode, "attributes", hm);

			// left join_attributes
			appendObjects(objectNode, whe.getLeftAttributes().toArray(), "left_attributes");
			// right join_attributes
			appendObjects(objectNode, whe.getRightAttributes().toArray(), "right_attributes");

		}
	}
}
