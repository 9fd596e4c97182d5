/*
 * Rebuilds foreign-key arcs of the relational design from XML. recreateObject lets the inherited
 * reader build the arc, then attaches it to the table named by the table attribute, copies the
 * foreign-key ids listed under fkeys into it, and sets the mandatory flag. getRelativePath gives
 * the folder for arc files, and isReaderForClass claims exactly FKArc.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RXMLFKArc extends AbstractRXMLDesignObject
{
    public RXMLFKArc(XMLPersistenceManager manager)
    {
        super(manager);
    }

    protected DesignObject instantiateDesignObject(String id, Design design, Element element)
    {
        // The arc set creates the arc under the decoded id.
        FKArc fkArc = design.getRelationalDesign().getArcSet().createArc(StringUtilities.decodeAttributeValue(id));
        return fkArc;
    }

    public Object recreateObject(Element objectDoc, Design design, boolean recreateConstraints)
    {

        // read FKArc
        FKArc fkArc = (FKArc)super.recreateObject(objectDoc, design, recreateConstraints);
        String relTableID = objectDoc.getAttribute("table");
        // With an empty table id, or one that does not resolve, the arc is attached to no table
        // and gets no foreign-key ids.
        if (relTableID != null && !"".equalsIgnoreCase(relTableID))
        {

            Table relTable = (Table)design.getDesignObject(relTableID);
            if (relTable != null)
            {
                relTable.addArc(fkArc);

                Map fkeys = this.getProperties(objectDoc, "fkeys");
                // Only the map values are used as foreign-key ids; the keys serve only to walk the
                // map, and null values are skipped.
                Object[] keys = fkeys.keySet().toArray();
                for (int t = 0; t < keys.length; t++)
                {
                    String fkId = (String)fkeys.get(keys[t]);
                    if (fkId != null)
                    {
                        fkArc.addFKid(fkId);
                    }
                }
            }
        }
        String mandatory = objectDoc.getAttribute("mandatory");
        // Only "true" in any case makes the arc mandatory; an absent or other value sets it to
        // false explicitly.
        if (mandatory != null && "true".equalsIgnoreCase(mandatory))
        {
            fkArc.setMandatory(true);
        }
        else
        {
            fkArc.setMandatory(false);
        }

        return fkArc;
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
            // Older designs keep relational files under relational/<decoded object id>/, newer
            // ones under rel/<path id>/; both then append the configured arcPath.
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
        path.append(getConfiguration().get("arcPath"));
        return path.toString();
    }

    @SuppressWarnings("rawtypes")
	public boolean isReaderForClass(Class clazz)
    {
        if (clazz == FKArc.class)
        {
            return true;
        }
        return false;
    }
}
