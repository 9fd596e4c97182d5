/*
 * Applies a design's top-level XML document to an in-memory Design, reading the saved version, the
 * domain file list, one entry per design part and the design's own comment, notes and changes. The
 * progress-dialog variant of recreateObject matches each "design" element to an existing storable
 * part by id, or fetches or creates one, and copies its name, id, comment, notes, flags and main
 * view id onto it. Unless the document came from the database, the variant also marks each part as
 * not loaded and reads the change request files listed in it. The boolean variant instead reads
 * each domain and part file straight away through the persistence manager. readVersion runs first
 * because the relational branch depends on the loaded version.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.businessinfo.BusinessInfoDesign;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.datatypes.DataTypesDesign;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RXMLDesign extends AbstractXMLReader
{
    /**
     * Set from the persistence manager at the start of the progress-dialog recreateObject. When
     * true, relational designs are not cleared, loaded flags are left as they are and change
     * request files are skipped.
     */
    private boolean xmlFromDB = false;
    public RXMLDesign(XMLPersistenceManager pm)
    {
        super(pm);
    }
    
    /**
     * Updates the existing parts of the design in place and returns the same design object. Parts
     * found by id are reused, so a repeated read does not duplicate parts that are still held by
     * the design.
     */
    public Object recreateObject(Document xmlDocument, Design design, ProgressDialog pb) 
    {
        // Must come before the part loop, since the relational branch compares the loaded version
        // with 3.2 when deciding whether to read path_id.
        readVersion(xmlDocument, design);
        design.setNewDesign(false);
        xmlFromDB = getPersistenceManager().isXML_FromDataBase();
        int percent;
        List designParts = design.getStorableDesignParts();
        NodeList domList = xmlDocument.getDocumentElement().getElementsByTagName("domain");
        int nr = domList.getLength();
        Collection domainFileNames = design.getDomainFileNames();
        // Cleared first so the collection holds only the domain names from this document, in
        // document order.
        domainFileNames.clear();
        for (int i = 0; i < nr; i++) 
        {
            String name = StringUtilities.decodeAttributeValue(((Element) domList.item(i)).getAttribute("name"));
            domainFileNames.add(name);
        }
        NodeList modelList = xmlDocument.getDocumentElement().getElementsByTagName("design");
        if (!xmlFromDB) 
        { 
            // For a database read the relational designs are kept, so that getDesignPart can match
            // them by id below.
            design.getRelationalDesigns().removeAll();
        }
        percent = 40;  
        nr = modelList.getLength();
        for (int i = 0; i < nr; i++) 
        {
            percent = percent + 40 / nr;
            Element designElement = (Element) modelList.item(i);
            String type = StringUtilities.decodeAttributeValue(designElement.getAttribute("type"));
            String id = StringUtilities.decodeAttributeValue(designElement.getAttribute("id"));
            DesignPart designPart = getDesignPart(designParts, id);
            String mainViewID = StringUtilities.decodeAttributeValue(designElement.getAttribute("main_view_id"));
            Element nameElement = getFirstChildByTagName(designElement, "name");
            // The name element and its text child are required here, because neither is checked
            // before use.
            String name = StringUtilities.decodeAttributeValue(nameElement.getFirstChild().getNodeValue());
            String comment = "";
            String notes = "";
            // These raw attributes are not decoded and are only compared with "true" ignoring
            // case. DOM getAttribute returns an empty string for a missing attribute, so a missing
            // flag counts as false.
            String shouldBeOpen = designElement.getAttribute("should_be_open");
            String isVisible = designElement.getAttribute("is_visible");
            String topLevelDfdDesign = designElement.getAttribute("top_level_dfd_design");
            // The comment element is required, unlike notes, which is checked for null on the next
            // condition.
            if(getFirstChildByTagName(designElement, "comment").getFirstChild() != null)
            {
                comment = getFirstChildByTagName(designElement, "comment").getFirstChild().getNodeValue();
            }
            if(getFirstChildByTagName(designElement, "notes") != null && getFirstChildByTagName(designElement, "notes").getFirstChild() != null)
            {
                notes = getFirstChildByTagName(designElement, "notes").getFirstChild().getNodeValue();
            }
            if("Data Types".equalsIgnoreCase(type))
            {
                DataTypesDesign dt = (DataTypesDesign) designPart;
                // When no stored part has this id, the design's own data types design is used.
                if(dt == null)
                {
                    dt = design.getDataTypesDesign();
                }
                dt.setNewModel(false);
                dt.setName(name);
                dt.setObjectID(id);
                dt.setComment(StringUtilities.decodeAttributeValue(comment));
                dt.setNotes(StringUtilities.decodeAttributeValue(notes));
                dt.setVisible("true".equalsIgnoreCase(isVisible));
                if(!xmlFromDB)
                {
                    dt.setLoaded(false);
                }
                // The main view id is applied only when it is non-empty and not the literal text
                // "null", so an attribute of "null" leaves the current view id alone.
                if(mainViewID != null && !"".equalsIgnoreCase(mainViewID) && !"null".equalsIgnoreCase(mainViewID))
                {
                    dt.getMainView().setDPVId(mainViewID);
                }
            }
            else if("LogicalDesign".equalsIgnoreCase(type))
            {
                LogicalDesign ld = (LogicalDesign) designPart;
                if(ld == null)
                {
                    ld = design.getLogicalDesign();
                }
                ld.setNewModel(false);
                ld.setName(name);
                ld.setObjectID(id);
                ld.setComment(StringUtilities.decodeAttributeValue(comment));
                ld.setNotes(StringUtilities.decodeAttributeValue(notes));
                ld.setVisible("true".equalsIgnoreCase(isVisible));
                if(!xmlFromDB)
                {
                    ld.setLoaded(false);
                }
                if(mainViewID != null && !"".equalsIgnoreCase(mainViewID) && !"null".equalsIgnoreCase(mainViewID))
                {
                    ld.getMainView().setDPVId(mainViewID);
                }
            }
            else if("RelationalModel".equalsIgnoreCase(type))
            {
                RelationalDesign rd = (RelationalDesign) designPart;
                if(rd == null)
                {
                    // A new relational design is created under the document's name. An existing
                    // one found by id keeps its own name, because setName is never called in this
                    // branch.
                    rd = design.addRelationalDesign(name);
                }
                rd.setObjectID(id);                
                // path_id is read only for files saved at version 3.2 or later, so a 3.1 file
                // leaves the path id untouched. An empty or non-numeric path_id is skipped by the
                // empty catch. updateMaxIndex is given each parsed id so the collection's index
                // tracks the ids that have been read.
                if(design.getLoadedVersion() >= 3.2f)
                {
                    String pathID = StringUtilities.decodeAttributeValue(designElement.getAttribute("path_id"));
                    try
                    {
                        int intPathID = Integer.parseInt(pathID);
                        rd.setPathID(intPathID);
                        design.getRelationalDesigns().updateMaxIndex(intPathID);
                    }
                    catch(NumberFormatException nbe){}
                }
                rd.setNewModel(false);
                rd.setComment(StringUtilities.decodeAttributeValue(comment));
                rd.setNotes(StringUtilities.decodeAttributeValue(notes));
                rd.setShouldBeOpen("true".equalsIgnoreCase(shouldBeOpen));
                rd.setVisible("true".equalsIgnoreCase(isVisible));
                if(!xmlFromDB)
                {
                    rd.setLoaded(false);
                }
                if(mainViewID != null && !"".equalsIgnoreCase(mainViewID) && !"null".equalsIgnoreCase(mainViewID))
                {
                    rd.getMainView().setDPVId(mainViewID);
                }
            }
            else if("Dimensional Model".equalsIgnoreCase(type) || "Multidimensional Diagram".equalsIgnoreCase(type))
            {
                MultidimensionalDesign md = (MultidimensionalDesign) designPart;
                if(md == null)
                {
                    md = design.addMultidimensionalDesign(name);
                    // Only a newly created part becomes the design's current multidimensional
                    // design. A part matched by id is not set as current.
                    design.setMultidimensionalDesign(md);
                }
                md.setNewModel(false);
                md.setObjectID(id);
                md.setComment(StringUtilities.decodeAttributeValue(comment));
                md.setNotes(StringUtilities.decodeAttributeValue(notes));
                md.setShouldBeOpen("true".equalsIgnoreCase(shouldBeOpen));
                md.setVisible("true".equalsIgnoreCase(isVisible));
                if(!xmlFromDB)
                {
                    md.setLoaded(false);
                }
                if(mainViewID != null && !"".equalsIgnoreCase(mainViewID) && !"null".equalsIgnoreCase(mainViewID))
                {
                    md.getMainView().setDPVId(mainViewID);
                }
            }
            else if("Process Model".equalsIgnoreCase(type))
            {
                // The process model gets only its id, comment, notes and loaded flag here. No
                // name, visibility or main view is applied.
                ProcessModel pm = (ProcessModel) designPart;
                if(pm == null)
                {
                    pm = design.getProcessModel();
                }
                pm.setObjectID(id);
                pm.setComment(StringUtilities.decodeAttributeValue(comment));
                pm.setNotes(StringUtilities.decodeAttributeValue(notes));
                if(!xmlFromDB)
                {
                    pm.setLoaded(false);
                }
            }
            else if("Data Flow Diagram".equalsIgnoreCase(type))
            {
                DataFlowDesign dfd = (DataFlowDesign) designPart;
                if(dfd == null)
                {
                    // top_level_dfd_design chooses between the two addDataFlowDesign calls. Any
                    // value other than "true" leads to the call with false.
                    if("true".equalsIgnoreCase(topLevelDfdDesign))
                    {
                        dfd = design.getProcessModel().addDataFlowDesign(name);
                    }
                    else
                    {
                        dfd = design.getProcessModel().addDataFlowDesign(name, false);
                    }
                }
                dfd.setNewModel(false);
                // This runs for every data flow diagram element, so the one last in document order
                // is the last one passed to setDataFlowDesign.
                design.getProcessModel().setDataFlowDesign(dfd);
                dfd.setObjectID(id);
                dfd.setComment(StringUtilities.decodeAttributeValue(comment));
                dfd.setNotes(StringUtilities.decodeAttributeValue(notes));
                dfd.setShouldBeOpen("true".equalsIgnoreCase(shouldBeOpen));
                dfd.setVisible("true".equalsIgnoreCase(isVisible));
                if(!xmlFromDB)
                {
                    dfd.setLoaded(false);
                }
                // Set for every data flow diagram element that is read, whether it was found by id
                // or newly added.
                design.getProcessModel().setHasOpenedDFDesigns(true);
                if(mainViewID != null && !"".equalsIgnoreCase(mainViewID) && !"null".equalsIgnoreCase(mainViewID))
                {
                    dfd.getMainView().setDPVId(mainViewID);
                }
            }
            else if("Business Information".equalsIgnoreCase(type))
            {
                // Business information always uses the design's own instance and ignores any part
                // matched by id. Notes are not applied to it.
                BusinessInfoDesign bid = design.getBusinessInfoDesign();
                bid.setName(name);
                bid.setObjectID(id);
                bid.setComment(StringUtilities.decodeAttributeValue(comment));
                if(!xmlFromDB)
                {
                    bid.setLoaded(false);
                }
            }
        }
        if (!xmlFromDB) 
        {
            NodeList frList = xmlDocument.getDocumentElement().getElementsByTagName("changerequests");
            nr = frList.getLength();
            for (int i = 0; i < nr; i++) 
            {
                // Only the first changerequests element is used. Its id attribute holds a
                // comma-separated list of file names. For example, "a.xml, b.xml" reads a.xml and
                // then b.xml, each trimmed, with true passed to read.
                if (i == 0)
                {
	                String fileNames = StringUtilities.decodeAttributeValue(((Element) frList.item(i)).getAttribute("id"));
	                StringTokenizer st = new StringTokenizer(fileNames, ",");
	                while (st.hasMoreTokens()) 
	                {
	                    String fileName = st.nextToken().trim();
	                    getPersistenceManager().read(fileName, design, true);
	                }
                }
            }
            
        }
        // Runs after all parts are set up, so changes applied by readChange can refer to them.
        readDesignProperties(xmlDocument, design);
        return design;
     }
    /**
     * Applies the comment, notes and alter changes of the first "object" element to the design
     * itself. Each value is decoded, and a missing element, child or value leaves the current
     * setting unchanged.
     */
    private void readDesignProperties(Document document, Design design)
    {
    	// getElementsByTagName searches all descendants, so this finds the first object element in
    	// document order at any depth.
    	NodeList objectChildren = document.getDocumentElement().getElementsByTagName("object");
    	if (objectChildren != null && objectChildren.getLength() > 0) 
    	{
    		Element objectElement = (Element) objectChildren.item(0);
    		Element comment = getFirstChildByTagName(objectElement, "comment");
    		if (comment != null)
    		{
    			Node child = comment.getFirstChild();
    			if (child != null)
    			{
	    			String value = child.getNodeValue();
	    			if (value != null)
	    			{
	    				design.setComment(StringUtilities.decodeAttributeValue(value));
	    			}
    			}
    		}
    		Element notes = getFirstChildByTagName(objectElement, "notes");
    		if (notes != null)
    		{
    			Node child = notes.getFirstChild();
    			if (child != null)
    			{
	    			String value = child.getNodeValue();
	    			if (value != null)
	    			{
	    				design.setNotes(StringUtilities.decodeAttributeValue(value));
	    			}
    			}
    		}
    		// This list also includes alter elements nested deeper in the object element, which is
    		// why the parent is compared before each one is used.
    		NodeList changes = objectElement.getElementsByTagName("alter");
            int nr = changes.getLength();
            for (int i = 0; i < nr; i++) 
            {
                Element alterElement = (Element) changes.item(i);
                // only direct children of the object element
                if (alterElement.getParentNode().equals(objectElement))
                {
	                String type = StringUtilities.decodeAttributeValue(alterElement.getAttribute("type"));
	                readChange(alterElement, design, type);
                }
            }
    	}
    }
    
    /**
     * Uses only the first "version" element. Its version attribute is parsed as a float, so "3.2"
     * gives 3.2f, and an empty or non-numeric value gives 0. When no version element exists, the
     * version is also 0 and the design id is left unchanged.
     */
    public void readVersion(Document xmlDocument, Design design)
    {
        NodeList objectChildren = xmlDocument.getDocumentElement().getElementsByTagName("version");
        if (objectChildren != null && objectChildren.getLength() > 0) 
        {
            Element objectElement = (Element) objectChildren.item(0);
            String version = StringUtilities.decodeAttributeValue(objectElement.getAttribute("version"));
            if(version != null)
            {
            	try
            	{
            		float ver = Float.parseFloat(version);
                    design.setLoadedVersion(ver);
            	}
            	catch(NumberFormatException nfe)
            	{
            		design.setLoadedVersion(0f);
            	}
            }
            else
            {
                design.setLoadedVersion(0f);
            }
            String designID = StringUtilities.decodeAttributeValue(objectElement.getAttribute("design_id"));          
            // An empty design_id is replaced with a newly generated GUID, so the design always
            // ends up with a non-empty id when a version element exists.
            if(designID == null || "".equalsIgnoreCase(designID))
            {
              GUID id = new GUID();
              designID = id.toString();
            }
            design.setDesignID(designID);
        }
        else
        {
            design.setLoadedVersion(0f);
        }

    }
    
    /**
     * Reads every domain file except "defaultdomains" and, unless onlyDomain is true, rebuilds the
     * parts from this document. Each part's file is read through the persistence manager as soon
     * as its element is reached. Data types, logical and business information files are looked up
     * by name, while relational, process and data flow files are looked up by id. Comments are set
     * as they stand, without decoding.
     */
    public Object recreateObject(Document xmlDocument, Design design, boolean onlyDomain) 
    {
        NodeList domList = xmlDocument.getDocumentElement().getElementsByTagName("domain");
        int nr = domList.getLength();
        for (int i = 0; i < nr; i++) {
            String name = StringUtilities.decodeAttributeValue(((Element) domList.item(i)).getAttribute("name"));
            if (!"defaultdomains".equals(name))
                getPersistenceManager().read(name, design, false);
        }
        if (!onlyDomain) {
            NodeList modelList = xmlDocument.getDocumentElement().getElementsByTagName("design");
            // Unlike the progress-dialog variant, relational designs are cleared here without any
            // condition, so each one is recreated from its element.
            design.getRelationalDesigns().removeAll();
            nr = modelList.getLength();
            for (int i = 0; i < nr; i++) {
                Element designElement = (Element) modelList.item(i);
                String type = StringUtilities.decodeAttributeValue(designElement.getAttribute("type"));
                String id = StringUtilities.decodeAttributeValue(designElement.getAttribute("id"));
                Element nameElement = getFirstChildByTagName(designElement, "name");
                String name = StringUtilities.decodeAttributeValue(nameElement.getFirstChild().getNodeValue());
                String comment = "";
                if(getFirstChildByTagName(designElement, "comment").getFirstChild() != null)
                {
                    comment = getFirstChildByTagName(designElement, "comment").getFirstChild().getNodeValue();
                }
                if("Data Types".equalsIgnoreCase(type))
                {
                    DataTypesDesign dt = design.getDataTypesDesign();
                    dt.setName(name);
                    dt.setObjectID(id);
                    dt.setComment(comment);
                    getPersistenceManager().read(name, dt, false);
                }
                else if("LogicalDesign".equalsIgnoreCase(type))
                {
                    LogicalDesign ld = design.getLogicalDesign();
                    ld.setName(name);
                    ld.setObjectID(id);
                    ld.setComment(comment);
                    getPersistenceManager().read(name, ld, false);
                }
                else if("RelationalModel".equalsIgnoreCase(type))
                {
                    // A new relational design is always added here, and it becomes the current one
                    // before its own file is read.
                    RelationalDesign rd = design.addRelationalDesign(name);
                    rd.setObjectID(id);
                    rd.setComment(comment);
                    design.setRelationalDesign(rd);
                    getPersistenceManager().read(id, rd, false);
                }
                else if("Process Model".equalsIgnoreCase(type))
                {
                    ProcessModel pm = design.getProcessModel();
                    pm.setObjectID(id);
                    pm.setComment(comment);
                    getPersistenceManager().read(id, pm, false);
                }
                else if("Data Flow Diagram".equalsIgnoreCase(type))
                {
                    // Always uses the single-argument addDataFlowDesign; top_level_dfd_design is
                    // not read in this variant.
                    DataFlowDesign dfd = design.getProcessModel().addDataFlowDesign(name);
                    dfd.setObjectID(id);
                    dfd.setComment(comment);
                    design.getProcessModel().setDataFlowDesign(dfd);
                    getPersistenceManager().read(id, dfd, false);
                }
                else if("Business Information".equalsIgnoreCase(type))
                {
                    BusinessInfoDesign bid = design.getBusinessInfoDesign();
                    bid.setName(name);
                    bid.setObjectID(id);
                    bid.setComment(comment);
                    getPersistenceManager().read(name, bid, false);
                }
            }
        }
        return design;
    }

    /**
     * The empty string is returned unconditionally.
     */
    public String getRelativePath() {
        return "";
    }

    /**
     * Always returns null, and none of its arguments are used.
     */
    public Object recreateDesign(Document xmlDocument, DesignPart designPart, boolean notifyError) {
        return null;
    }
    
    /**
     * Does a linear scan and compares ids ignoring case; the first match wins and null means none
     * matched. Every part in the list must have a non-null object id, since getObjectID is called
     * on each one before a match is found.
     */
    private DesignPart getDesignPart(List designParts, String objID)
    {
        Iterator it = designParts.iterator();
        while(it.hasNext())
        {
            DesignPart dp = (DesignPart) it.next();
            if(dp.getObjectID().equalsIgnoreCase(objID))
            {               
               return dp;
            }
        }
        return null;
    }

}
