/*
 * Turns an arc element into an Arc of the design's logical model. The base reader creates the arc
 * through instantiateDesignObject, then recreateObject links its entity and its relations by their
 * decoded IDs in the design. Each relation becomes an AddRelationTask that is run at once and, if
 * the relation is not in the design yet, is handed to the persistence manager to run later. The
 * task adds a relation only once, so running it again does no harm. getRelativePath gives the
 * folder of arc files, under the design name and "logical" when an application view exists.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.Map;

import oracle.dbtools.crest.model.Task;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads an arc of the logical model from XML, as WXMLArc writes it: its entity and its relations.
 */
public class RXMLArc extends AbstractRXMLDesignObject
{

    public RXMLArc(XMLPersistenceManager manager)
    {
        super(manager);
    }

    @Override
    protected DesignObject instantiateDesignObject(String objectId, Design design, Element objectElement)
    {
        // The object ID in the file is encoded; it is decoded before the logical design creates
        // the arc with it.
        return design.getLogicalDesign().recreateArc(StringUtilities.decodeAttributeValue(objectId));
    }

    public Object recreateDesign(Document designDoc, DesignPart part, boolean recreateConstraints)
    {
        // Arcs are read one element at a time through recreateObject, so this design-level entry
        // has nothing to build and returns null.
        return null;
    }

    @Override
    public String getRelativePath()
    {
        StringBuffer path = new StringBuffer();
        // Without an application view the path is only the configured arcPath; with one, a design
        // named "Sales" gives "Sales/logical/" followed by arcPath.
        if (getPersistenceManager().getAppView() != null)
        {
            path.append(getPersistenceManager().getAppView().getDesignName()).append('/').append("logical").append('/');
        }
        path.append(getConfiguration().get("arcPath"));
        return path.toString();
    }

    /**
     * Sets the entity and adds the relations; a relation not read yet is added by a task that runs
     * once the design is loaded.
     */
    public Object recreateObject(Element objectDoc, Design design, boolean recreateConstraints)
    {
        Arc arc = (Arc)super.recreateObject(objectDoc, design, recreateConstraints);
        // An entity ID that matches no design object gives null here, and the arc's entity is then
        // left as it was.
        Entity entity = (Entity)design.getDesignObject(StringUtilities.decodeAttributeValue(objectDoc.getAttribute("entity")));
        if (entity != null)
        {
            arc.setEntity(entity);
        }
        // Only the values of this map are used, each an encoded relation ID; its keys play no
        // part, and null values are skipped.
        Map relations = getProperties(objectDoc, "relations");
        for (Object value : relations.values())
        {
            if (value != null)
            {
                AddRelationTask task = new AddRelationTask(arc, StringUtilities.decodeAttributeValue((String)value));
                // A false result means the relation is not in the design yet, so the task is
                // queued with the manager instead of being dropped.
                if (!task.execute())
                {
                    getPersistenceManager().addTask(task);
                }
            }
        }
        return arc;
    }

    @SuppressWarnings("rawtypes")
	public boolean isReaderForClass(Class clazz)
    {
        return clazz == Arc.class;
    }

    /**
     * Keeps the arc and the decoded relation ID, and looks the relation up through the arc's
     * design each time execute runs.
     */
    private static class AddRelationTask implements Task
    {
        private Arc arc;
        private String relationID;

        AddRelationTask(Arc arc, String relationID)
        {
            this.arc = arc;
            this.relationID = relationID;
        }

        public boolean execute()
        {
            Relation relation = (Relation)arc.getDesign().getDesignObject(relationID);
            if (relation == null)
            {
                return false;
            }
            // This check keeps a second run, or a relation already on the arc, from adding the
            // same relation twice.
            if (!arc.containsRelation(relation))
            {
                arc.addRelation(relation);
            }
            // True tells the caller the work is done, both when the relation was added and when it
            // was already present.
            return true;
        }
    }
}
