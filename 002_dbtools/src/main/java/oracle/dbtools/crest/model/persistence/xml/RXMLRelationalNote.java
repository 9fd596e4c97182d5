/*
 * Reads notes of the relational model. The base reader creates each note through the relational
 * design's recreateNote, and recreateObject then stores the note's .dmd path. The folder includes
 * the path ID of the relational design that the application view currently holds. The stored path
 * therefore depends on which design is current when the note is read, not on the design passed in.
 */
package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads a note of the relational model from XML; WXMLNote writes only the common design object
 * information, which the base reader restores.
 */
public class RXMLRelationalNote extends AbstractRXMLDesignObject
{

    public RXMLRelationalNote(XMLPersistenceManager manager)
    {
        super(manager);
    }

    @Override
    protected DesignObject instantiateDesignObject(String objectId, Design design, Element objectElement)
    {
        // The encoded object ID is decoded before the relational design recreates the note.
        return design.getRelationalDesign().recreateNote(StringUtilities.decodeAttributeValue(objectId));
    }

    public Object recreateDesign(Document designDoc, DesignPart part, boolean recreateConstraints)
    {
        return null;
    }

    /**
     * The same placement WXMLNote gives notes of this model.
     */
    @Override
    public String getRelativePath()
    {
        StringBuffer path = new StringBuffer();
        if (getPersistenceManager().getAppView() != null)
        {
            path.append(getPersistenceManager().getAppView().getDesignName()).append('/');
            // Taken from the application view's current design, not from the design given to
            // recreateObject; a path ID of "2" gives "Sales/rel/2/" before notePath.
            String id =
                getPersistenceManager().getAppView().getCurrentDesign().getRelationalDesign().getPathIDString();
            path.append("rel").append('/').append(id).append('/');
        }
        path.append(getConfiguration().get("notePath"));
        return path.toString();
    }

    public Object recreateObject(Element objectDoc, Design design, boolean recreateConstraints)
    {
        Note note = (Note)super.recreateObject(objectDoc, design, recreateConstraints);

        StringBuffer filePath = new StringBuffer();
        if (getPersistenceManager().getAppView() != null)
        {
            filePath.append(getPersistenceManager().getAppView().getCurrentDesign().getDesignPath()).append('/');
        }
        // With design path "/d/Sales", design name "Sales", path ID "2", notePath "notes" and ID
        // "N1", the path becomes "/d/Sales/Sales/rel/2/notes/N1.dmd".
        filePath.append(getRelativePath()).append('/')
                .append(StringUtilities.decodeAttributeValue(note.getObjectID())).append(".dmd");
        note.setFilePath(filePath.toString());
        return note;
    }
}
