/*
 * Rebuilds foreign keys, held as FKIndexAssociation objects, from XML. recreateObject lets the
 * inherited reader build the association and then sets its .dmd file path. readObjectInfo resolves
 * the local and referenced tables and has the local table recreate the key from the referenced
 * key, the local index and the delete rule, then sets the mandatory and transferable flags.
 * getRelativePath follows the same old/new design folder rule as the other relational readers,
 * ending in fkeyPath.
 */
package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RXMLForeignKey extends AbstractRXMLDesignObject
{

    public RXMLForeignKey(XMLPersistenceManager manager)
    {
        super(manager);
    }

    protected DesignObject instantiateDesignObject(String id, Design design, Element element)
    {
        // The association is constructed directly on the relational design and given the decoded
        // id; it is linked to its tables only later, in readObjectInfo.
        FKIndexAssociation association = new FKIndexAssociation(design.getRelationalDesign());
        association.setObjectID(StringUtilities.decodeAttributeValue(id));
        return association;
    }


    public Object recreateDesign(Document designDoc, DesignPart part, boolean recreateConstraints)
    {
        return null;
    }


    @Override
    public String getRelativePath()
    {
        StringBuffer path = new StringBuffer();
        if (getPersistenceManager().getAppView() != null)
        {
            path.append(getPersistenceManager().getAppView().getDesignName()).append('/');
            // Old designs use relational/<decoded object id>/, newer ones rel/<path id>/.
            if (isOldDesign())
            {
                String id =
                    getPersistenceManager().getAppView().getCurrentDesign().getRelationalDesign().getObjectID();
                path.append("relational").append('/').append(StringUtilities.decodeAttributeValue(id)).append('/');
            }
            else
            {
                String id =
                    getPersistenceManager().getAppView().getCurrentDesign().getRelationalDesign().getPathIDString();
                path.append("rel").append('/').append(id).append('/');
            }
        }
        path.append(getConfiguration().get("fkeyPath"));
        return path.toString();
    }

    protected void readObjectInfo(Element element, ModelIDObject obj, boolean fromPrint)
    {
        if (obj instanceof FKIndexAssociation)
        {
            FKIndexAssociation fkIndexAssoc = (FKIndexAssociation)obj;

            String tableId = element.getAttribute("tableid");
            String referenceTableId = element.getAttribute("reftableid");
            String references = element.getAttribute("references");
            String localIndex = element.getAttribute("localindexid");
            String deleteRule = element.getAttribute("delrule");
            String mandatory = element.getAttribute("mandatory");
            String transferable = element.getAttribute("transferable");

            // Both table ids resolve through the whole design; if either is missing, nothing below
            // runs and the association keeps its defaults.
            Table localTable = (Table)obj.getDesign().getDesignObject(tableId);
            Table remoteTable = (Table)obj.getDesign().getDesignObject(referenceTableId);

            if (localTable != null && remoteTable != null)
            {
                // The referenced key is looked up on the remote table by the references id; the
                // local index id and delete rule are passed on as raw attribute strings.
                localTable.recreateFK(fkIndexAssoc, (Index)remoteTable.getKeyObject(references), localIndex,
                                      deleteRule);

                // Three cases: "true" in any case sets mandatory; an absent attribute, which DOM
                // returns as an empty string, derives mandatory from the columns; any other value,
                // e.g. "false", clears it.
                if (mandatory != null && "true".equalsIgnoreCase(mandatory))
                {
                    fkIndexAssoc.setMandatory(true);
                }
                else if("".equals(mandatory))
                {
                    fkIndexAssoc.resetMandatoryUsingColumns();
                }
                else
                {
                    fkIndexAssoc.setMandatory(false);
                }
                // a missing transferable attribute means transferable
                if (transferable != null && ("true".equalsIgnoreCase(transferable) || "".equals(transferable)))
                {
                    fkIndexAssoc.setTransferable(true);
                }
                else
                {
                    fkIndexAssoc.setTransferable(false);
                }
                // Runs last, after the table link and both flags are set.
                fkIndexAssoc.resetEdgeParams();
            }
        }
    }

    public Object recreateObject(Element objectDoc, Design design, boolean recreateConstraints)
    {

        // read Object
        FKIndexAssociation association =
            (FKIndexAssociation)super.recreateObject(objectDoc, design, recreateConstraints);

        // With an app view open the path is <design path>/<relative path>/<decoded id>.dmd;
        // without one it starts at the relative path.
        StringBuffer filePath = new StringBuffer();
        if (getPersistenceManager().getAppView() != null)
        {
            filePath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        filePath.append(getRelativePath()).append('/')
                .append(StringUtilities.decodeAttributeValue(association.getObjectID())).append(".dmd");
        association.setFilePath(filePath.toString());

        return association;
    }

    @SuppressWarnings("rawtypes")
	public boolean isReaderForClass(Class clazz)
    {
        // Identity check, so subclasses of FKIndexAssociation are not claimed.
        if (clazz == FKIndexAssociation.class)
        {
            return true;
        }
        return false;
    }
}
