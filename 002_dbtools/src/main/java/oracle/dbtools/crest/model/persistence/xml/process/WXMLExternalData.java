/*
 * Writes an external data store's properties for the process model. canWrite caches the accepted
 * object so getRelativePath can place the file under the design name and pm, followed by the
 * configured extDataPath, or use extDataPath alone when nothing was cached. appendDesignObjectInfo
 * records the structured flag, starting position, description and references to other objects by
 * id.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLExternalData extends AbstractWXMLDesignObject implements
		DFConstants
{

	/**
	 * The last ExternalData accepted by canWrite; null until then.
	 */
	private ExternalData extData;

	public WXMLExternalData(XMLPersistenceManager persistenceManager)
	{
		super(persistenceManager);
	}

	@Override
	public boolean canWrite(Object obj)
	{
		boolean result = obj instanceof ExternalData;
		if (result)
			extData = (ExternalData) obj;
		return result;
	}

	@Override
	public String getRelativePath()
	{
		StringBuffer sb = new StringBuffer();
		
		if(extData!=null)
			sb.append(extData.getDesignPart().getAppView().getDesignName()).append('/').append("pm").append('/');
		
		sb.append(getConfiguration().get("extDataPath"));
	    return(sb.toString());
	}

	@Override
	protected void appendDesignObjectInfo(Element e, DesignObject obj)
	{
		if (obj instanceof ExternalData)
		{
			ExternalData datastore = (ExternalData) obj;
			Map props = new TreeMap();
			props.put("structured", (new Boolean(datastore.isStructured())
					.toString()));
			// Missing referenced objects are written as empty strings rather than omitted:
			// recordstructure, type and mappedobject each fall back to "".
			String rsone = "";
			if (datastore.getRecordStructure() != null)
			{
				rsone = datastore.getRecordStructure().getObjectID();
			}
			props.put("recordstructure", rsone);
			String type = "";
			if(datastore.getType()!=null)
			{
				type = datastore.getType().getObjectID();
			}
			props.put("type", StringUtilities.encodeAttributeValue(type));
			props.put("startingpos", Integer.toString(datastore
					.getStartingPos()));
			props.put("description", datastore.getDescription());
			if (datastore.getMappedDesignObject() != null)
				props.put("mappedobject",StringUtilities.encodeAttributeValue(datastore.getMappedDesignObject().getObjectID()));
			else
				props.put("mappedobject", "");
			appendProperties(e, "attributes", props);
		}

	}
}
