/*
 * Builds the top-level model document for a whole design, rooted at a model element, and starts
 * the writing of the separate files it refers to. writeDocument appends, in order: a version
 * element, the design's own properties, change request ids, and design entries for data types,
 * logical, relational, multidimensional, process model with its data flow designs, and business
 * information. It then adds a domains section. While walking the storable objects it groups
 * domains by file name, so each domain file is written once through the persistence manager. When
 * the XML comes from the database, change requests, domain files and the site set are not written.
 * Last, the design is marked clean.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.engineering.EngPropertyHolder;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WXMLDesign extends AbstractXMLWriter
{
    public WXMLDesign(XMLPersistenceManager manager)
    {
        super(manager);
    }

    public boolean canWrite(Object o)
    {
        return o instanceof Design;
    }

    public String getRelativePath()
    {
        return "";
    }

    public Document writeDocument(Object o)
    {
        // The caller must pass a Design, as canWrite checks; any other type fails here with a
        // ClassCastException.
        Design design = (Design)o;

        Document doc = createDocument("model");
        Element docElem = doc.getDocumentElement();

        appendVersion(doc, docElem, design);
        
        appendDesignProperties(doc, docElem, design); 
        
        // Change requests are skipped when the persistence manager reports that the XML comes from
        // the database. The same flag also suppresses the domain files and the RDBMS site set
        // below.
        if(!getPersistenceManager().isXML_FromDataBase())
            appendChangeRequestsInfo(doc, docElem, design);
        
        // Design entries are appended in a fixed sequence: data types, logical, relational,
        // multidimensional, process and data flow, then business information.
        appendDesignInfo(doc, docElem, design.getDataTypesDesign());
        appendDesignInfo(doc, docElem, design.getLogicalDesign());

        appendRelationalDesignsInfo(doc, docElem, design); 
        appendMultidimensionalDesignsInfo(doc, docElem, design);

        appendProcessModelInfo(doc, docElem, design.getProcessModel());

        appendDesignInfo(doc, docElem, design.getBusinessInfoDesign());
                
        Element domainsInfoNode = doc.createElement("domains");
        docElem.appendChild(domainsInfoNode);

        Collection storables = design.getStorableDesignObjects();

        // fileName -> List of DesignObjects
        Map fileNames = new HashMap(); // NOTE:"defaultdomains" filename will be registered, if user wants to save defaultdomains.xml 
        // Registering defaultdomains up front with an empty list means that file is written even
        // if no storable domain names it. Any domain that does name it joins this list instead of
        // producing a domain tag.
        if (design.isSaveDefaultDomains())
        {
            fileNames.put("defaultdomains", new ArrayList());
        }
        // fileNames we have to create/save a <domain>-tag, 
        // but we don't need to write any information into the file, 
        // because the domain is not a direct part of the design to save.
        Set fileNamesToOnlyCreateTag = new HashSet();  
        DesignObject tmpDO=null;
        // Every storable object is passed on, but only Domain instances have any effect in
        // handleDesignObject.
        for (Iterator i = storables.iterator(); i.hasNext();)
        {
            tmpDO=(DesignObject)i.next();
            handleDesignObject(domainsInfoNode, tmpDO, fileNames, fileNamesToOnlyCreateTag);
        }
        // This runs only after all domains have been grouped, so each file gets its complete list
        // in a single write call.
        handleDomainFiles(fileNames);
        fileNamesToOnlyCreateTag.clear();
        fileNames.clear();
        if(!getPersistenceManager().isXML_FromDataBase())
            getPersistenceManager().write(design.getRDBMSSiteSet());
        
        // The design is marked clean as soon as its document has been built.
        design.setDirty(false);

        return doc;
    }

    /**
     * Adds an object element holding the design's comment and notes, each only when non-null, plus
     * created and changed entries from the inherited appendChange.
     */
    private void appendDesignProperties(Document doc, Element docElem, Design design)
    {
        Element designObjectNode = doc.createElement("object");
        String comment = design.getComment();
        if (comment != null)
        {
            Element commentNode = doc.createElement("comment");
            commentNode.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(comment)));
            designObjectNode.appendChild(commentNode);
        }

        String notes = design.getNotes();
        if (notes != null)
        {
            Element notesNode = doc.createElement("notes");
            notesNode.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(notes)));
            designObjectNode.appendChild(notesNode);
        }

        appendChange(designObjectNode, design.getCreation(), "created");
        appendChange(designObjectNode, design.getChange(), "changed");
        docElem.appendChild(designObjectNode);
    }

    private void appendVersion(Document doc, Element docElem, Design design)
    {
        Element versionNode = doc.createElement("version");
        versionNode.setAttribute("version", String.valueOf(design.getVersion()));
        versionNode.setAttribute("design_id", design.getDesignID());
        docElem.appendChild(versionNode);
    }

    /**
     * Writes all change request ids as one id attribute separated by comma and space; for example,
     * ids A and B give "A, B". With no change requests the attribute is an empty string.
     */
    private void appendChangeRequestsInfo(Document doc, Element docElem, Design design)
    {
        Element changeRequestsNode = doc.createElement("changerequests");
        docElem.appendChild(changeRequestsNode);
        StringBuffer sb = new StringBuffer();

        // The first flag suppresses the separator before the first id.
        boolean first = true;
        for (Iterator iterator = design.getChangeRequestSet().iterator(); iterator.hasNext();)
        {
            DesignObject changeRequest = (DesignObject)iterator.next();
            if (first == false)
            {
                sb.append(", ");
            }
            else
            {
                first = false;
            }
            sb.append(StringUtilities.encodeAttributeValue(changeRequest.getObjectID()));
        }
        changeRequestsNode.setAttribute("id", sb.toString());
    }

    private void appendDesignInfo(Document doc, Element docElem, DesignPart designPart)
    {
        // A part that is a new model is left out unless its application view has selected it for
        // saving. Parts that are not new models are always written.
        if (designPart.isNewModel() && !designPart.getAppView().isSelectedForSave(designPart))
        {
            return;
        }
        Element node = doc.createElement("design");
        node.setAttribute("type", StringUtilities.encodeAttributeValue(designPart.getObjectTypeName()));
        node.setAttribute("id", StringUtilities.encodeAttributeValue(designPart.getObjectID()));
        node.setAttribute("path_id", StringUtilities.encodeAttributeValue(designPart.getPathIDString()));
        // Without a main view the literal text null is stored as main_view_id.
        if (designPart.getMainView() != null)
        {
            node.setAttribute("main_view_id", designPart.getMainView().getDPVId());
        }
        else
        {
            node.setAttribute("main_view_id", "null");
        }
        node.setAttribute("should_be_open", StringUtilities.encodeAttributeValue(String.valueOf(designPart
                .isLoaded())));
                
        // Logical and relational designs that are subviews to a new design are forced visible. All
        // other parts record whether their main view is visible.
        if (designPart instanceof LogicalDesign) {
          LogicalDesign logicalDesign = (LogicalDesign) designPart;
          if (logicalDesign.isSubviewToNewDesign())
            {
                node.setAttribute("is_visible", String.valueOf(true));
            }
          else 
            {
                node.setAttribute("is_visible", String.valueOf(designPart.isMainViewVisible()));
            }
        } else 
        if (designPart instanceof RelationalDesign) {
          RelationalDesign relationalDesign = (RelationalDesign) designPart;
          if (relationalDesign.isSubviewToNewDesign())
            {
                node.setAttribute("is_visible", String.valueOf(true));
            }
          else 
            {
                node.setAttribute("is_visible", String.valueOf(designPart.isMainViewVisible()));
            }
        } else {
          node.setAttribute("is_visible", String.valueOf(designPart.isMainViewVisible()));
        }
        
        // Only data flow designs carry the top_level_dfd_design attribute.
        if( designPart instanceof DataFlowDesign ) {
          node.setAttribute("top_level_dfd_design", String
                .valueOf(((( DataFlowDesign) designPart)).isTopLevel()));
        }
        // Name, comment and notes are always added as encoded child elements, whatever their
        // values.
        Element nameNode = doc.createElement("name");
        nameNode.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(designPart.getName())));
        node.appendChild(nameNode);
        Element commentNode = doc.createElement("comment");
        commentNode.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(designPart.getComment())));
        node.appendChild(commentNode);
        docElem.appendChild(node);

        Element notesNode = doc.createElement("notes");
        notesNode.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(designPart.getNotes())));
        node.appendChild(notesNode);
        docElem.appendChild(node);
    }

    /**
     * A relational design is listed only if the design exports it fully or partially.
     */
    private void appendRelationalDesignsInfo(Document doc, Element docElem, Design design)
    {
        for (Iterator it = design.getRelationalDesigns().iterator(); it.hasNext();)
        {
            RelationalDesign relDesign = (RelationalDesign)it.next();
            if (design.shouldExportFull(relDesign) || design.shouldExportPartial(relDesign))
            {
                appendDesignInfo(doc, docElem, relDesign);
            }
        }
    }

    /**
     * Uses the same full-or-partial export filter as for relational designs.
     */
    private void appendMultidimensionalDesignsInfo(Document doc, Element docElem, Design design)
    {
        for (Iterator it = design.getMultidimensionalDesigns().iterator(); it.hasNext();)
        {
            MultidimensionalDesign multiDesign = (MultidimensionalDesign)it.next();
            if (design.shouldExportFull(multiDesign) || design.shouldExportPartial(multiDesign))
            {
                appendDesignInfo(doc, docElem, multiDesign);
            }
        }
    }

    /**
     * Unlike appendDesignInfo, the process model entry has only type and id attributes and is
     * never skipped. Its data flow designs follow as separate design entries.
     */
    private void appendProcessModelInfo(Document doc, Element docElem, ProcessModel processModel)
    {
        Element node = doc.createElement("design");
        node.setAttribute("type", StringUtilities.encodeAttributeValue(processModel.getObjectTypeName()));
        node.setAttribute("id", StringUtilities.encodeAttributeValue(processModel.getObjectID()));

        Element nameNode = doc.createElement("name");
        nameNode.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(processModel.getName())));
        node.appendChild(nameNode);
        Element commentNode = doc.createElement("comment");
        commentNode.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(processModel.getComment())));
        node.appendChild(commentNode);
        docElem.appendChild(node);

        Element notesNode = doc.createElement("notes");
        notesNode.appendChild(doc.createTextNode(StringUtilities.encodeAttributeValue(processModel.getNotes())));
        node.appendChild(notesNode);
        docElem.appendChild(node);

        appendDataFlowDesignsInfo(doc, docElem, processModel);
    }

    private void appendDataFlowDesignsInfo(Document doc, Element docElem, ProcessModel processModel)
    {
        for (Iterator it = processModel.getDataFlowDesigns().iterator(); it.hasNext();)
        {
            DataFlowDesign dataFlowDesign = (DataFlowDesign)it.next();
            appendDesignInfo(doc, docElem, dataFlowDesign);
        }
    }

    /**
     * Sorts domains by file name into three cases. If the file is already registered for writing,
     * the domain joins its list. If the file is registered as tag-only, nothing happens. For a new
     * file, a domain tag is added: role contains plus registration for writing if the domain
     * belongs to the design, otherwise role uses plus tag-only registration. For example, two
     * domains in file X, where the first belongs to the design, give one contains tag and a list
     * holding both.
     */
    private void handleDesignObject(Element domainsInfoNode, DesignObject designObject, Map fileNames, Set fileNamesToOnlyCreateTag)
    {
        if (!(designObject instanceof Domain))
        {
            return;
        }
        Domain domain = ((Domain)designObject);
        String fileName = domain.getFileName();
        boolean belongsTo = false;
        List lst = null;
        if (fileNames.containsKey(fileName)) // File was registered -> add to list 
        {
            lst = (List)fileNames.get(fileName);
            lst.add(designObject);
        }
        else 
        {
            if (fileNamesToOnlyCreateTag.contains(fileName))
            {
                // file was registered to only create tag, do nothing
            }
            else 
            {
                // create tag and for new file maybe also write data if the domain belongs to design
                belongsTo = designObject.belongsToDesign(); 
                if (belongsTo) 
                {
                    // create new file data
                    lst = new ArrayList();
                    lst.add(designObject);
                    fileNames.put(fileName, lst);
                    appendDomainFileNameNode(domainsInfoNode, fileName, true);
                }
                else 
                {
                    // register to only create tag
                    fileNamesToOnlyCreateTag.add(fileName);
                    appendDomainFileNameNode(domainsInfoNode, fileName, false);
                }
                
            }
        }        
    }

    /**
     * Hands each registered file's domain list to the persistence manager's write. Nothing is
     * written when the XML comes from the database.
     */
    private void handleDomainFiles(Map fileNames)
    {
        if (!getPersistenceManager().isXML_FromDataBase())
        {
            for (Iterator itFileNames = fileNames.keySet().iterator(); itFileNames.hasNext();)
            {
                String key = (String)itFileNames.next();
                List lst = (List)fileNames.get(key);
                this.getPersistenceManager().write(lst);
            }
        }
    }

    private void appendDomainFileNameNode(Element domainsInfoNode, String fileName, boolean belongsToDesign)
    {
        Element nameNode = domainsInfoNode.getOwnerDocument().createElement("domain");
        nameNode.setAttribute("name", StringUtilities.encodeAttributeValue(fileName));
        // contains marks a file whose domains are written with this design; uses marks one that is
        // only referenced.
        nameNode.setAttribute("role", belongsToDesign ? "contains" : "uses");
        domainsInfoNode.appendChild(nameNode);
    }

    /**
     * Appends .dmd to the design's file name, so Sales becomes Sales.dmd.
     */
    public String getFilenameFor(Object o)
    {
        Design design = (Design)o;
        StringBuffer sb = new StringBuffer(design.getFileName());
        sb.append(".dmd");
        return sb.toString();
    }

    /**
     * Adds one imports element per imported design name, each carrying that name in an encoded
     * design attribute.
     */
    protected void appendImportedDesigns(Element parent, Design design)
    {
        String[] designs = design.getImportedDesignNames();
        for (int i = 0; i < designs.length; i++)
        {
            Element dep = createElement(parent, "imports");
            dep.setAttribute("design", StringUtilities.encodeAttributeValue(designs[i]));
        }

    }
    
    /**
     * Appends in @param el element that contain information about the property indicated via @param pl
     * @param doc - the document in which the data will be created
     * @param el - the element to which the property will be appended
     * @param pl - EngPropertyHolder that contain property information
     */
    private void createProperty(Document doc, Element el, EngPropertyHolder pl){
        Element prop = doc.createElement("property");
        prop.setAttribute("name",StringUtilities.encodeAttributeValue(pl.getName()));
        prop.setAttribute("selected",String.valueOf(pl.isSelected()));
        el.appendChild(prop);
    }
}
