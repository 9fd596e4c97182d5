/*
 * Serializes a rollup link into XML in the same pattern as the other multidimensional writers
 * here. canWrite accepts a RollupLink and keeps it, so that getRelativePath can prefix the
 * configured rolluplinkPath value with the design name and the encoded ID of the link's design
 * part. appendDesignObjectInfo writes the link's flags, aggregation operator, and child, parent
 * and fact entity references as one sorted property map. It then writes the child-to-parent
 * attributes.
 */
package oracle.dbtools.crest.model.persistence.xml.multidimensional;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLRollupLink extends AbstractWXMLDesignObject implements MDConstants {
	
	/**
	 * Only read by getRelativePath; it stays null until canWrite accepts a RollupLink.
	 */
	private RollupLink rollupLink = null;
	
	public WXMLRollupLink(XMLPersistenceManager book) {
		super(book);
	}

	public boolean canWrite(Object design) {
		if(design instanceof RollupLink) {
			this.rollupLink = (RollupLink)design;
			return true;
		}
		return false;
	}

	@Override
    public String getRelativePath() {
		StringBuffer sb = new StringBuffer();
		if(rollupLink != null){
			sb.append(rollupLink.getDesignPart().getAppView().getDesignName())
			  .append("/").append("multidimensional").append("/").append(StringUtilities.encodeAttributeValue(rollupLink.getDesignPart().getObjectID())).append("/");
		}
		sb.append(getConfiguration().get("rolluplinkPath"));
		return sb.toString();
	}

	@Override
    protected void appendDesignObjectInfo(Element parent, DesignObject designObject) {
		if(designObject instanceof RollupLink){
			RollupLink rs = (RollupLink)designObject;
			// TreeMap iterates its keys in sorted order, so the order of the puts below does not
			// decide the order in which the properties are visited.
			Map props = new TreeMap();
			props.put("description", String.valueOf(rs.getDescription()));
			props.put("childlevel", String.valueOf(rs.getChildLevel()!=null?StringUtilities.encodeAttributeValue(rs.getChildLevel().getObjectID()):"null"));
			props.put("parentlevel", String.valueOf(rs.getParentLevel()!=null?StringUtilities.encodeAttributeValue(rs.getParentLevel().getObjectID()):"null"));
			props.put("roleplaying", String.valueOf(rs.isRolePlaying()));
			props.put("sparse_dimension", String.valueOf(rs.isSparseDimension()));
			props.put("default_aggr_operator", String.valueOf(rs.getDefaultAggregationOperator()));
			// Uses the same "null" placeholder convention as the level references, written out as
			// an if/else.
			if(rs.getFactEntity()!=null){
				props.put("factentity", StringUtilities.encodeAttributeValue(rs.getFactEntity().getObjectID()));
			}
			else{
				props.put("factentity", "null");
			}
			appendProperties(parent, "attributes", props);			
			appendObjects(parent,rs.getChildToParentAttributes().toArray(),"attributes_list");
			
		}
	}
}
