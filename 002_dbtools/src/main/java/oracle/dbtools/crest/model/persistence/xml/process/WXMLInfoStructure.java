/*
 * Writes an information structure: an optional synonym, its volume and growth settings, and
 * references to its attributes. canWrite caches the accepted structure, which getRelativePath uses
 * to prefix the design name and pm to the configured infoStructurePath; without a cached structure
 * the configured path is returned alone.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLInfoStructure extends AbstractWXMLDesignObject implements DFConstants
{

    
    /**
     * The last InfoStructure accepted by canWrite; null until then.
     */
    private InfoStructure structure = null;
    
    public WXMLInfoStructure(XMLPersistenceManager persistenceManager)
    {
        super(persistenceManager);
    }
    
    
   
    @Override
    public boolean canWrite(Object obj)
    {
        boolean result = obj instanceof InfoStructure;
        if(result)
        	structure = (InfoStructure)obj;
        return(result);
    }

    @Override
    protected void appendDesignObjectInfo(Element e, DesignObject obj)
    {
    	if(obj instanceof InfoStructure)
    	{
    		InfoStructure istruct = (InfoStructure) obj;
			// A null or empty synonym leaves the attribute out.
			if(istruct.getSynonym() != null && !"".equalsIgnoreCase(istruct.getSynonym()))
			{				
				e.setAttribute("synonym", StringUtilities.encodeAttributeValue(istruct.getSynonym()));
			}	
			
    		Map props = new TreeMap();
    		props.put("volume", String.valueOf(istruct.getVolume()));
    		props.put("growthRatePercent", String.valueOf(istruct.getGrowthRatePercent()));
    		props.put("growthRateUnit", (istruct.getGrowthRateUnit()));
    		
    		appendProperties(e,"attributes",props);
    		// The attributes are passed to appendObjects under the isattributes tag, after the
    		// attributes block.
    		appendObjects(e,istruct.getAttributes().toArray(), "isattributes");
    	}
    }

	@Override
	public String getRelativePath()
	{
		StringBuffer sb = new StringBuffer();
		
		if(structure!=null)
			sb.append(structure.getDesignPart().getAppView().getDesignName()).append('/').append("pm").append('/');
		
		sb.append(getConfiguration().get("infoStructurePath"));
		return(sb.toString());

	}

    
}
