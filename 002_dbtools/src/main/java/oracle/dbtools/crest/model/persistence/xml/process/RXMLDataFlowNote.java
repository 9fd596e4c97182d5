package oracle.dbtools.crest.model.persistence.xml.process;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractRXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reader for data flow notes. Notes live under the folder of the current data flow design, unlike
 * events or external data, which sit directly under the process model folder.
 */
public class RXMLDataFlowNote extends AbstractRXMLDesignObject
{
    /*
     * Creates a DataFlowNote Reader object on the passed
     * XMPLPersistenceManager object.
     */
    public RXMLDataFlowNote(XMLPersistenceManager o)
    {
        super(o);
    }

    protected DesignObject instantiateDesignObject(String name, Design design, Element obj) {
        String decodedName = StringUtilities.decodeAttributeValue(name);
        // The note is recreated through the data flow design of the process model, so that design
        // has to exist before any note is read.
        DesignObject o = design.getProcessModel().getDataFlowDesign().recreateNote(decodedName);
        return o;
    }
 
    /**
     * Method to recreate in memory extension object of
     * a DesignPart.
     *
     * @param Document where the extension object is described.
     * @param DesignPart for which the extension is recreating.
     * @param boolean to speficy if a full or partial recreation is to be done.
     * @return a DesignObject recreated.
     */
    public Object recreateDesign(Document dom, DesignPart part, boolean fullRecreation)
    {
        // Always returns null; notes are read one object at a time through recreateObject.
        return null;
    }

    
    /*
     * Gets the relative path of the design object according to
     * its type.
     */
    public String getRelativePath()
    {
        StringBuffer relativePath = new StringBuffer();
        if (getPersistenceManager().getAppView() != null) {
            String designName = getPersistenceManager().getAppView().getDesignName();
            // The data flow design id becomes a folder name, so notes of different data flow
            // designs never share a folder.
            String dataflowDesignId = getPersistenceManager().getAppView().getCurrentDesign()
                                                                     .getProcessModel()
                                                                     .getDataFlowDesign()
                                                                     .getObjectID(); 
            relativePath.append(designName).append('/');
            // Old designs use the long folder names and newer ones the short names, for example
            // "D1/pm/dflows/ID/" plus the configured note path.
            if (isOldDesign())
                relativePath.append("processmodel/dataflows");
            else
                relativePath.append("pm/dflows");
            relativePath.append('/').append(dataflowDesignId).append('/');
        }
        // With no application view the path holds only the configured note path, with no design
        // prefix.
        relativePath.append(getConfiguration().get("notePath"));
        return relativePath.toString();
    }
}
