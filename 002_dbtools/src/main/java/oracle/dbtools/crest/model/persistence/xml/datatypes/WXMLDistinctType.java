/*
 * Serializes distinct data types to XML. canWrite both tests the object and remembers it, so
 * canWrite must run on a type before getRelativePath can build that type's folder.
 * appendDesignObjectInfo adds the type's logical type reference, size, scale and precision as an
 * attributes property set.
 */
package oracle.dbtools.crest.model.persistence.xml.datatypes;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLDistinctType extends AbstractWXMLDesignObject implements  DTConstants {

	private DistinctType distinctType = null;

	/**
	 * @param manager
	 *           The PersistenceManager to be used.
	 */
	public WXMLDistinctType(XMLPersistenceManager manager)
	{
		super(manager);
	}

	@Override
	public boolean canWrite(Object object)
	{
		boolean result = object instanceof DistinctType;
		// A non-matching object leaves the earlier remembered type in place, so a later
		// getRelativePath still builds that type's folder.
		if (result) {
			distinctType = (DistinctType)object;
		}
		return result;
	}

	@Override
	public String getRelativePath()
	{
		StringBuffer sb = new StringBuffer();
		
		// With no remembered type the path is only the configured distincttypePath value; for a
		// design named D it becomes D/datatypes/ followed by that value.
		if (distinctType != null) {
			String appName = distinctType.getDesignPart().getAppView().getDesignName();
			sb.append(appName).append('/');
			sb.append("datatypes").append('/');
		}
		sb.append(getConfiguration().get("distincttypePath"));
		return sb.toString();
	}
	
	@Override
	protected void appendDesignObjectInfo(Element element, DesignObject obj) {
		if (obj instanceof DistinctType) {
			DistinctType distype = (DistinctType)obj;
			Map properties = new TreeMap();
			// A missing logical type is written as the text null rather than dropping the key, so
			// readers always find the LogicalType entry.
			properties.put("LogicalType", String.valueOf((distype.getLogicalDataType() != null) ? StringUtilities.encodeAttributeValue(distype.getLogicalDataType().getObjectID()) : "null"));
			properties.put("size", distype.getSize());
			properties.put("Scale", String.valueOf(distype.getScale()));
			properties.put("Precision", String.valueOf(distype.getPrecision()));
			appendProperties(element, "attributes", properties);
		}
	}

}
