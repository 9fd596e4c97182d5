/*
 * Writes an ExternalAgent as XML. canWrite accepts only ExternalAgent instances and remembers the
 * last one accepted; getRelativePath uses that remembered agent to place the file under the
 * design's data-flow folder. appendDesignObjectInfo adds a synonym attribute, an attributes block
 * of the agent's encoded fields, and the agent's external data objects under agentextdatas.
 * canWrite has to run before getRelativePath for the path to include the design and part names.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

/**
 * This class is used to write an agent.
 */
public class WXMLAgent extends AbstractWXMLDesignObject implements DFConstants
{
  //==============================================================================================================
  
  private ExternalAgent agent = null;
  
  // Constructor
  //==============================================================================================================
  public WXMLAgent(XMLPersistenceManager persistenceManager) 
  {
    super(persistenceManager);
  }  
  
  //==============================================================================================================
  // Methods
  //==============================================================================================================
  @Override
  public boolean canWrite(Object obj)
  {
	  // Returns false for null and for any other type; a rejected object leaves the previously
	  // remembered agent in place.
	  boolean canWriteObj = obj instanceof ExternalAgent ? true : false;
	  if(canWriteObj) agent = (ExternalAgent) obj;
	  return canWriteObj;
  }
  //--------------------------------------------------------------------------------------------------------------
  @Override
  public String getRelativePath()
  {
    StringBuffer sb = new StringBuffer();
    // Design name D and part id X give "D/pm/dflows/X/" followed by the configured agentPath; with
    // no remembered agent, only agentPath is returned.
    if(agent != null){
    	sb.append(agent.getDesignPart().getAppView().getDesignName()).append('/')
    	.append("pm/dflows").append('/')
    	.append(StringUtilities.encodeAttributeValue(agent.getDesignPart().getObjectID())).append('/');
    }
    
    sb.append(getConfiguration().get("agentPath"));
    return sb.toString();
  }
  
  @Override
  protected void appendDesignObjectInfo(Element thisObject, DesignObject object)
  {
	  if(object instanceof ExternalAgent){
		  	// The local variable shadows the field, so the XML is built from the object passed in,
		  	// not from the agent remembered by canWrite.
		  	ExternalAgent agent = (ExternalAgent)object;
		  	
		  	//synonim 
		    if ((agent.getSynonym() != null) && (!"".equalsIgnoreCase(agent.getSynonym())))
		    {
		      // The synonym attribute is written only when the synonym is non-empty.
		      thisObject.setAttribute("synonym", StringUtilities.encodeAttributeValue(agent.getSynonym()));
		    }
		  	
			//attributes
		  	Map agentAtt = new TreeMap();
		  	// The TreeMap keeps its keys sorted, so the order in which the map is iterated does
		  	// not depend on the order of the put calls.
		  	agentAtt.put("type", String.valueOf(agent.getType()));
		  	// String.valueOf turns a null field into the text "null", which is then encoded like
		  	// any other value.
		  	agentAtt.put("agentowner", StringUtilities.encodeAttributeValue(String.valueOf(agent.getOwner())));
		  	agentAtt.put("agentsource", StringUtilities.encodeAttributeValue(String.valueOf(agent.getSource())));
		  	agentAtt.put("filename", StringUtilities.encodeAttributeValue(String.valueOf(agent.getFileName())));
		  	//the location is encoded twice
		  	agentAtt.put("location", StringUtilities.encodeAttributeValue(StringUtilities.encodeAttributeValue(String.valueOf(agent.getLocation())) )); 
		  	agentAtt.put("filetype", StringUtilities.encodeAttributeValue(String.valueOf(agent.getFileType())));
		  	agentAtt.put("fieldseparator", StringUtilities.encodeAttributeValue(String.valueOf(agent.getFieldSeparator())));
		  	
		  	agentAtt.put("transfertype", StringUtilities.encodeAttributeValue(String.valueOf(agent.getTransferType())));
		  	// The flag and the record count are stored as plain text without encoding;
		  	// textDelimiter below is passed to the encoder directly, without String.valueOf.
		  	agentAtt.put("selfDescribing", new Boolean(agent.isSelfDescribing()).toString());
		  	agentAtt.put("skipRecords", new Integer(agent.getSkipRecords()).toString());
		  	agentAtt.put("textDelimiter", StringUtilities.encodeAttributeValue(agent.getTextDelimiter()));
		  
		    //write properties
		  	appendProperties(thisObject, "attributes", agentAtt);
		    
		  	// The agent's external data collection is turned into an array and written as child
		  	// objects under the agentextdatas element.
		  	appendObjects(thisObject, agent.getExternalDatas().toArray(), "agentextdatas");
	  }	  
  }
  
}
