/*
 * Rebuilds inheritance relations between entities of the logical design from XML. recreateObject
 * lets the inherited reader build the relation through the logical design and then sets its .dmd
 * file path. readObjectInfo reads the inheritance endpoint elements, sets the target entity and
 * its target view, and when both the source and the target resolve, makes the source the
 * hierarchical parent of the target. getRelativePath places these files under the logical folder
 * using inheritancePath.
 */
package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.MDPreferences;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLInheritanceRelation extends AbstractRXMLDesignObject
{

    public RXMLInheritanceRelation(XMLPersistenceManager manager)
    {
        super(manager);
    }

    @Override
    protected DesignObject instantiateDesignObject(String objectId, Design mdlBasicDesign,
                                                       Element objectElement)
    {
        // The logical design recreates the relation under the decoded id.
        return mdlBasicDesign.getLogicalDesign().recreateInheritanceRelation(StringUtilities.decodeAttributeValue(objectId));
    }

    @Override
    public String getIdStartSequence()
    {
        // The id prefix comes from the shared preferences under "inheritance id prefix".
        return MDPreferences.getDefaultInstance().get("inheritance id prefix");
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
            path.append(getPersistenceManager().getAppView().getDesignName()).append('/').append("logical").append('/');
        }
        path.append(getConfiguration().get("inheritancePath"));
        return path.toString();
    }

    protected void readObjectInfo(Element element, ModelIDObject obj, boolean fromPrint)
    {
        if (obj instanceof InheritanceRelation)
        {
            Design design = obj.getDesign();
            InheritanceRelation irel = (InheritanceRelation)obj;
            // getElementsByTagName takes inheritance elements at any depth, in document order;
            // each endpoint attribute chooses the role of the entity it names.
            NodeList endPoints = element.getElementsByTagName("inheritance");
            int epCnt = endPoints.getLength();

            Entity srcTable = null;
            Entity trgTable = null;
            for (int t = 0; t < epCnt; t++)
            {
                Element point = (Element)endPoints.item(t);
                Entity refTable = (Entity)design.getDesignObject(point.getAttribute("entity"));

                // The source is recorded even when its entity does not resolve; with several
                // source elements, the last one wins.
                if ("source".equals(point.getAttribute("endpoint")))
                {
                    srcTable = refTable;
                }
                else if ("target".equals(point.getAttribute("endpoint")))
                {
                    if (refTable != null)
                    {
                        // setTargetTV reads back the entity just set, so these two calls must stay
                        // in this order.
                        irel.setTargetEntity(refTable);
                        irel.setTargetTV(irel.getTargetTVEntity());
                        trgTable = refTable;
                    }
                }
            }
            // The parent link is made only when both ends resolved, e.g. a missing target leaves
            // the source entity without this child.
            if (srcTable != null && trgTable != null)
            {
                trgTable.setHierarchicalParent(srcTable, irel);
            }
        }
    }

    public Object recreateObject(Element objectDoc, Design design, boolean recreateConstraints)
    {

        // read Object
        InheritanceRelation irel =
            (InheritanceRelation)super.recreateObject(objectDoc, design, recreateConstraints);

        // Path is <design path>/<relative path>/<decoded id>.dmd when an app view is open, else it
        // starts at the relative path.
        StringBuffer filePath = new StringBuffer();
        if (getPersistenceManager().getAppView() != null)
        {
            filePath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        filePath.append(getRelativePath()).append('/')
                .append(StringUtilities.decodeAttributeValue(irel.getObjectID())).append(".dmd");
        irel.setFilePath(filePath.toString());
        return irel;
    }

    @SuppressWarnings("rawtypes")
	public boolean isReaderForClass(Class clazz)
    {
        if (clazz == InheritanceRelation.class)
        {
            return true;
        }
        return false;
    }
}
