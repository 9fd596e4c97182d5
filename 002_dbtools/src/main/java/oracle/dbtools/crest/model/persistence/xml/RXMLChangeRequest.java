/*
 * Rebuilds a ChangeRequest from its XML element. The base reader creates it in the design's change
 * request set through instantiateDesignObject. recreateObject then copies the text of each named
 * child element into the request. A child that is absent or has no text leaves that value as it
 * was, except completed, which is always assigned. Reason and implementation note are decoded;
 * status and the two dates are passed on as the stored text.
 */
package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads one ChangeRequest from XML, as WXMLChangeRequest writes it: reason, status, completed
 * flag, request and completion dates and the implementation note.
 */
public class RXMLChangeRequest extends AbstractRXMLDesignObject
{

    public RXMLChangeRequest(XMLPersistenceManager manager)
    {
        super(manager);
    }

    @Override
    protected DesignObject instantiateDesignObject(String objectId, Design design, Element objectElement)
    {
        // The ID in the file is encoded, so it is decoded before the change request set creates
        // the request under it.
        return design.getChangeRequestSet().createChangeRequest(StringUtilities.decodeAttributeValue(objectId));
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
        }
        // Unlike the other readers, no configuration key is used: the folder name is fixed, and it
        // is placed under the design name when an application view exists.
        path.append("changerequest");
        return path.toString();
    }

    public Object recreateObject(Element objectDoc, Design design, boolean recreateConstraints)
    {
        ChangeRequest request = (ChangeRequest)super.recreateObject(objectDoc, design, recreateConstraints);
        String reason = getText(objectDoc, "reason");
        if (reason != null)
        {
            request.setReason(StringUtilities.decodeAttributeValue(reason));
        }
        String status = getText(objectDoc, "status");
        if (status != null)
        {
            request.setStatus(status);
        }
        // A missing element gives null from getText, so completed becomes false; only text equal
        // to VALUE_TRUE makes it true.
        request.setCompleted(VALUE_TRUE.equals(getText(objectDoc, "completed")));
        String requestDate = getText(objectDoc, "requestDate");
        if (requestDate != null)
        {
            // Dates are passed on as strings; nothing here parses or checks their format.
            request.setRequestDate(requestDate);
        }
        String completionDate = getText(objectDoc, "completionDate");
        if (completionDate != null)
        {
            request.setCompletionDate(completionDate);
        }
        String implNote = getText(objectDoc, "implNote");
        if (implNote != null)
        {
            request.setImplDescription(StringUtilities.decodeAttributeValue(implNote));
        }
        return request;
    }

    /**
     * The text of the named child element, or null when it is absent or empty.
     */
    private String getText(Element element, String name)
    {
        Element child = getFirstChildByTagName(element, name);
        if (child == null || child.getFirstChild() == null)
        {
            return null;
        }
        // Only the first child node is read, so text that the parser splits over several nodes
        // yields only its first piece.
        return child.getFirstChild().getNodeValue();
    }

    @SuppressWarnings("rawtypes")
	public boolean isReaderForClass(Class clazz)
    {
        // The class must match exactly; a subclass of ChangeRequest is not claimed by this reader.
        return clazz == ChangeRequest.class;
    }
}
