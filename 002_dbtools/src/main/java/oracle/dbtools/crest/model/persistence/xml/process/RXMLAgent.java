/*
 * Rebuilds an external agent of a data flow from its XML element. The inherited recreateObject
 * creates the object through instantiateDesignObject. This class then copies the synonym and the
 * "attributes" parameters onto it, links the external data listed under "agentextdatas", and sets
 * its file path. The path is the design path (when an application view exists), then
 * getRelativePath, then the decoded object ID with ".dmd" appended. recreateDesign returns null,
 * so this reader handles single objects only.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RXMLAgent extends AbstractRXMLDesignObject implements DFConstants {

	public RXMLAgent(XMLPersistenceManager rxmlPerMgr) {
		super(rxmlPerMgr);
	}
	
	@Override
	protected DesignObject instantiateDesignObject(String objectID, Design design, Element element) {
		// The agent is created inside the external agent set of the design's data flow design
		// under the decoded ID, so it already belongs to that set before any attribute is copied.
		final DesignObject object = design.getProcessModel().getDataFlowDesign().getExternalAgentSet().createExternalAgent(StringUtilities.decodeAttributeValue(objectID));
		return object;
	}
	
	public Object recreateObject(Element element, Design design, boolean lightly) {
		ExternalAgent agent = (ExternalAgent) super.recreateObject(element, design, lightly);
		//synonym attribute
		String synonym = element.getAttribute("synonym");
		if (synonym != null)
			agent.setSynonym(StringUtilities.decodeAttributeValue(synonym));		
		
		//attributes
		Map attributes = getProperties(element, "attributes");
		
		try {
			agent.setType(Integer.parseInt((String)attributes.get(P_TYPE)));
		}
		catch (Exception e) { //missing or malformed type leaves the current type
		}
		agent.setOwner(StringUtilities.decodeAttributeValue((String)attributes.get(P_AGENT_OWNER)));
		agent.setSource(StringUtilities.decodeAttributeValue((String)attributes.get(P_AGENT_SOURCE)));
		agent.setFileName(StringUtilities.decodeAttributeValue((String)attributes.get(P_FILE_NAME)));
		agent.setLocation(StringUtilities.decodeAttributeValue((String)attributes.get(P_LOCATION)));
		agent.setFileType(StringUtilities.decodeAttributeValue((String)attributes.get(P_FILE_TYPE)));
		agent.setFieldSeparator(StringUtilities.decodeAttributeValue((String)attributes.get(P_FIELD_SEPARATOR)));
		agent.setTransferType(StringUtilities.decodeAttributeValue((String)attributes.get(P_TRANSFER_TYPE)));
		
		// Boolean(String) is true only for "true" in any letter case, so a missing parameter gives
		// false. Skip records are parsed only when present, and a non-numeric value throws
		// NumberFormatException out of this method.
		agent.setSelfDescribing(new Boolean((String)attributes.get(P_SELF_DESCRIBING)));
		if (attributes.get(P_SKIP_RECORDS) != null)
			agent.setSkipRecords(new Integer((String)attributes.get(P_SKIP_RECORDS)));
		
		agent.setTextDelimiter((String)attributes.get(P_TEXT_DELIMITER));
		
		Map store_list = getProperties(element,"agentextdatas");
		Object[] keys = store_list.keySet().toArray();
		// Each parameter value is an external data ID. IDs not found in the design's external data
		// set are skipped without error.
		for (int i = 0; i < keys.length; i++) {
			String id = (String)store_list.get(keys[i]);
			ExternalData data = (ExternalData) agent.getDesign().getProcessModel().getExternalDataSet().getObjectByID(id);
			if (data != null)
				agent.addExternalData(data);
		}

		StringBuffer path = new StringBuffer();
		if (getPersistenceManager().getAppView() != null) {
			path.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
		}
		// Example: design path "D", relative path "Sales/pm/dflows/F1/agents" and object ID "A7"
		// give "D/Sales/pm/dflows/F1/agents/A7.dmd".
		path.append(getRelativePath()).append('/').append(StringUtilities.decodeAttributeValue(agent.getObjectID())).append(".dmd");			
		agent.setFilePath(path.toString());
		return agent;
	}
	
	public Object recreateDesign(Document doc, DesignPart part, boolean lightly) {
		return null;
	}


	/**
	 * Without an application view only the configured "agentPath" value is returned. With one,
	 * that value is prefixed by the design name, the layout folder ("processmodel/dataflows" for
	 * old designs, else "pm/dflows") and the data flow design's ID, e.g. "Sales/pm/dflows/F1/"
	 * followed by agentPath.
	 */
	public String getRelativePath() {
		StringBuffer result = new StringBuffer();
		
		//get relative path without agent name
		if (getPersistenceManager().getAppView() != null) {
			String designName = getPersistenceManager().getAppView().getDesignName();
			String dataflowDesignOID = getPersistenceManager().getAppView().getCurrentDesign().getProcessModel().getDataFlowDesign().getObjectID();
			result.append(designName).append('/');
			if (isOldDesign())
				result.append("processmodel/dataflows");
			else				
				result.append("pm/dflows");
			result.append('/').append(dataflowDesignOID).append('/');
		}
		
		//append agent path
		result.append(getConfiguration().get("agentPath"));
		return result.toString();
	}

	/**
	 * Matches the exact class only, so subclasses of ExternalAgent are not claimed by this reader.
	 */
	public boolean isReaderForClass(Class c) {
		return c == ExternalAgent.class;
	}
}
