/*
 * Writes a flow between process objects: its synonym, source, target and parent links, permission
 * flags and referenced information structures. canWrite accepts only objects whose class is
 * exactly Flow and caches them, and getRelativePath uses the cache to nest the file under the
 * owning data-flow design's folder. Each link is written as a connection element told apart by its
 * endpoint attribute, with the literal null for a missing object.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

public class WXMLFlow extends AbstractWXMLDesignObject implements DFConstants
{

    /**
     * The last Flow accepted by canWrite; read by getRelativePath.
     */
    private Flow flow = null;

    public WXMLFlow(XMLPersistenceManager persistenceManager)
    {
        super(persistenceManager);
    }
   
    @Override
    public boolean canWrite(Object obj)
    {
    	// The exact class comparison means instances of Flow subclasses are not accepted by this
    	// writer.
    	boolean result = Flow.class == obj.getClass();
        if(result)
        {
        	flow = (Flow)obj;
        }
    	return(result);
    }

    /**
	 * Return the relative path for the flow being written
	 * 
	 * @return the relative Path
	 */
    @Override
    public String getRelativePath()
    {
    	
		StringBuffer sb = new StringBuffer();
		
		// For a flow in design Sales whose data-flow design id encodes to D1, the path is
		// Sales/pm/dflows/D1/ followed by flowPath; D1 is the same encoded id WXMLDataFlowDesign
		// uses as that design's file name.
		if(this.flow!=null)
			sb.append(this.flow.getDesignPart().getAppView().getDesignName()).append('/').append("pm/dflows").append('/').append(StringUtilities.encodeAttributeValue(this.flow.getDesignPart().getObjectID())).append('/');
		
		sb.append(getConfiguration().get("flowPath"));
		return(sb.toString());

    }

	@Override
	protected void appendDesignObjectInfo(Element elem, DesignObject obj)
	{
		if(obj instanceof Flow)
		{
			Flow flow = (Flow)obj;
			if(flow.getSynonym() != null && !"".equalsIgnoreCase(flow.getSynonym()))
			{			
				elem.setAttribute("synonym", StringUtilities.encodeAttributeValue(flow.getSynonym()));
			}
			// Source is written before target, each as a connection element; the parent link below
			// uses the same element shape with endpoint parent.
			Flow.Connection conn = flow.getSourceConnection();
			appendConnectionInfo(elem, conn, "source");
			conn = flow.getTargetConnection();
			appendConnectionInfo(elem, conn, "target");
			
			AbstractProcessObject apo = flow.getParentObject();
			appendParentInfo(elem, apo, "parent");
			
			Map props = new TreeMap();
			// A flow with no event stores the literal null instead of an id.
			props.put("event", (flow.getEvent()!=null ? StringUtilities.encodeAttributeValue(flow.getEvent().getObjectID())  : "null"));
			props.put("loggingflow", String.valueOf(flow.isLogging()));
			props.put("systemobjective", (flow.getSystemObjective()));
			// Permissions
			props.put("opCreate", String.valueOf(flow.isOpCreate()));
			props.put("opRead", String.valueOf(flow.isOpRead()));
			props.put("opUpdate", String.valueOf(flow.isOpUpdate()));
			props.put("opDelete", String.valueOf(flow.isOpDelete()));
			
			appendProperties(elem, "attributes", props);
			// Information structures are passed to appendObjects under the infostructures tag,
			// after the attributes block.
			appendObjects(elem,flow.getInfoStructures().toArray(),"infostructures");
		}
	}

    /**
     * conn must not be null; only a missing process object is tolerated, and it is written as
     * null.
     */
    private void appendConnectionInfo(Element e, Flow.Connection conn, String where)
    {
        Element elem = e.getOwnerDocument()
        .createElement("connection");
        e.appendChild(elem);
        elem.setAttribute("endpoint", where);
        elem.setAttribute("dfobject", (conn.getProcessObject()!=null)? 
        		StringUtilities.encodeAttributeValue(conn.getProcessObject().getObjectID())
                 : "null");   	
    }
    
    private void appendParentInfo(Element e, AbstractProcessObject apo, String where)
    {
        Element elem = e.getOwnerDocument()
        .createElement("connection");
        e.appendChild(elem);
        elem.setAttribute("endpoint", where);
        elem.setAttribute("dfobject", (apo != null ? StringUtilities.encodeAttributeValue(apo.getObjectID())
                 : "null"));   	
    }

	
}
