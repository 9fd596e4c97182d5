/*
 * Rebuilds a Relation of the logical model. The base reader creates it through
 * instantiateDesignObject, and readObjectInfo overrides the base step to fill in the relation's
 * two ends, its dominant role and its identifying flag. recreateObject then records the relation's
 * .dmd file path, built from getRelativePath. Entities are found by decoded ID in the design, so
 * an end is set only if its entity is already in the design when the relation is read.
 * getIdStartSequence takes the ID prefix from the user preferences.
 */
package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.MDPreferences;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a relation between two entities from XML, as WXMLRelation writes it: its two connections,
 * its dominant role and its identifying flag.
 */
public class RXMLRelation extends AbstractRXMLDesignObject
{

    public RXMLRelation(XMLPersistenceManager manager)
    {
        super(manager);
    }

    @Override
    protected DesignObject instantiateDesignObject(String objectId, Design design, Element objectElement)
    {
        return design.getLogicalDesign().recreateRelation(StringUtilities.decodeAttributeValue(objectId));
    }

    @Override
    public String getIdStartSequence()
    {
        // Relation IDs take their prefix from the "relation id prefix" preference.
        return MDPreferences.getDefaultInstance().get("relation id prefix");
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
        path.append(getConfiguration().get("relationPath"));
        return path.toString();
    }

    /**
     * Reads the source and target connections (entity, cardinality, optionality), then the
     * dominant role and the identifying flag. An entity ID that resolves to nothing leaves that
     * end unset.
     */
    protected void readObjectInfo(Element element, ModelIDObject obj, boolean fromPrint)
    {
        // This override does not call the base readObjectInfo, so only the relation fields below
        // are read here, and other object types get nothing.
        if (obj instanceof Relation)
        {
            Design design = obj.getDesign();
            Relation relation = (Relation)obj;
            NodeList connections = element.getElementsByTagName("connection");
            for (int t = 0; t < connections.getLength(); t++)
            {
                Element con = (Element)connections.item(t);
                // Any value other than "target", a missing one included, means the source end; if
                // two elements both name the same end, the later one wins.
                int endpoint = "target".equals(con.getAttribute("endpoint")) ? Relation.TARGET : Relation.SOURCE;
                Entity entity = (Entity)design.getDesignObject(StringUtilities.decodeAttributeValue(con.getAttribute("entity")));
                if (entity != null)
                {
                    relation.setEntity(endpoint, entity);
                }
                String card = con.getAttribute("card");
                // getAttribute returns an empty string when the attribute is absent, so a missing
                // card keeps the end's current cardinality.
                if (card != null && !"".equals(card))
                {
                    relation.setCardinality(endpoint, card);
                }
                // Boolean.valueOf is true only for "true" in any case, so a missing allownull
                // makes that end mandatory; this is assigned for every connection.
                relation.setOptional(endpoint, Boolean.valueOf(con.getAttribute("allownull")));
            }
            Element dominant = getFirstChildByTagName(element, "dominant_role");
            if (dominant != null && dominant.getFirstChild() != null)
            {
                // The dominant role's text is an encoded entity ID; an ID that resolves to nothing
                // leaves the current role as it is.
                Entity role = (Entity)design.getDesignObject(StringUtilities.decodeAttributeValue(dominant.getFirstChild().getNodeValue()));
                if (role != null)
                {
                    relation.setDominantRole(role);
                }
            }
            Element identifying = getFirstChildByTagName(element, "identifying");
            if (identifying != null && identifying.getFirstChild() != null)
            {
                // The text is decoded and then compared with VALUE_TRUE; without the element or
                // its text, the identifying flag is not touched.
                relation.setIdentifying(VALUE_TRUE.equals(StringUtilities.decodeAttributeValue(identifying.getFirstChild().getNodeValue())));
            }
        }
    }

    public Object recreateObject(Element objectDoc, Design design, boolean recreateConstraints)
    {
        Relation relation = (Relation)super.recreateObject(objectDoc, design, recreateConstraints);

        StringBuffer filePath = new StringBuffer();
        if (getPersistenceManager().getAppView() != null)
        {
            // The current design's path prefixes the stored path only when an application view
            // exists; otherwise the path stays relative.
            filePath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        // With design path "/d/Sales", design name "Sales", relationPath "relations" and ID "R1",
        // the path becomes "/d/Sales/Sales/logical/relations/R1.dmd".
        filePath.append(getRelativePath()).append('/')
                .append(StringUtilities.decodeAttributeValue(relation.getObjectID())).append(".dmd");
        relation.setFilePath(filePath.toString());
        return relation;
    }

    @SuppressWarnings("rawtypes")
	public boolean isReaderForClass(Class clazz)
    {
        // Only the exact Relation class is matched.
        return clazz == Relation.class;
    }
}
