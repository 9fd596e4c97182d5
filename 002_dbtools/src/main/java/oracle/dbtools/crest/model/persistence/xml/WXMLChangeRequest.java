/*
 * Serializes a change request into XML for the persistence layer. canWrite checks the object type
 * and also remembers the accepted ChangeRequest; getRelativePath later uses that remembered object
 * to place the file under the owning design's name. appendDesignObjectInfo adds child elements for
 * the reason, status, completion flag, request and completion dates and implementation note to the
 * node it is given. Because canWrite keeps state in the writer, the path reflects whichever change
 * request was accepted last, so canWrite must run for an object before getRelativePath is used for
 * it.
 */
package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class WXMLChangeRequest extends AbstractWXMLDesignObject
{
    /**
     * Last object accepted by canWrite. It stays null until then, which makes getRelativePath
     * return the bare changerequest folder.
     */
    private ChangeRequest request = null;

    public WXMLChangeRequest(XMLPersistenceManager manager)
    {
        super(manager);
    }

    public boolean canWrite(Object o)
    {
        boolean result = o instanceof ChangeRequest;
        if (result)
        {
            request = (ChangeRequest)o;
        }
        return result;
    }

    protected void appendDesignObjectInfo(Element node, DesignObject designObject)
    {
        if (designObject instanceof ChangeRequest)
        {
            ChangeRequest changeRequest = (ChangeRequest)designObject;
            Document doc = node.getOwnerDocument();

            Element reasonEl = doc.createElement("reason");
            Text text = null;
            // The reason element is added only when the reason is non-null and not empty. Every
            // other element below is written for each change request, even when its value is
            // empty.
            if (changeRequest.getReason() != null && !"".equalsIgnoreCase(changeRequest.getReason()))
            {
                reasonEl.appendChild(doc.createTextNode("" + StringUtilities.encodeAttributeValue(
                        changeRequest.getReason())));
                node.appendChild(reasonEl);
            }
            Element statusEl = doc.createElement("status");
            statusEl.appendChild(doc.createTextNode(changeRequest.getStatus()));
            node.appendChild(statusEl);

            Element completedEl = doc.createElement("completed");
            // The flag is written as the inherited VALUE_TRUE or VALUE_FALSE text.
            if (changeRequest.isCompleted())
            {
                text = doc.createTextNode(VALUE_TRUE);
            }
            else
            {
                text = doc.createTextNode(VALUE_FALSE);
            }
            completedEl.appendChild(text);
            node.appendChild(completedEl);

            Element requestDateEl = doc.createElement("requestDate");
            requestDateEl.appendChild(doc.createTextNode(changeRequest.getRequestDate()));
            node.appendChild(requestDateEl);

            Element completionDateEl = doc.createElement("completionDate");
            completionDateEl.appendChild(doc.createTextNode(changeRequest.getCompletionDate()));
            node.appendChild(completionDateEl);

            Element implNoteEl = doc.createElement("implNote");
            implNoteEl.appendChild(doc.createTextNode(StringUtilities
                    .encodeAttributeValue(changeRequest.getImplDescription())));
            node.appendChild(implNoteEl);
        }
    }

    public String getRelativePath()
    {
        if (request != null)
        {
            // For a request whose design is named Sales, the result is Sales/changerequest.
            String parentFolder = request.getDesign().getName();
            StringBuffer sb = new StringBuffer();
            sb.append(parentFolder).append('/').append("changerequest");
            return sb.toString();
        }
        return "changerequest";
    }
}
