/*
 * Writes one domain file from a list of domains that share a file name, handing each domain's
 * content to a WXMLDomain. getRelativePath(Object) sets the isSystem flag from the first domain's
 * file name or from a given string. getRelativePath() then returns the typesPath folder for
 * defaultdomains and the design's domain folder otherwise, so the flag must be set before the
 * no-argument call. Domains named Unknown are left out of the document.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WXMLDomainFile extends AbstractXMLWriter
{
    private WXMLDomain delegate = null;
    /**
     * Set only by getRelativePath(Object) and kept between calls, so the no-argument form reuses
     * whatever was set last.
     */
    private boolean isSystem = false; 

    public WXMLDomainFile(XMLPersistenceManager manager)
    {
        super(manager);
        delegate = new WXMLDomain(manager);
    }

    public String getRelativePath(Object o)
    {
        if (o instanceof List)
        {
            isSystem = "defaultdomains".equalsIgnoreCase((((Domain)((List)o).get(0)).getFileName()));
        }
        else if (o instanceof String)
        {
            isSystem = "defaultdomains".equalsIgnoreCase(String.valueOf(o));
        }
        return getRelativePath();
    }

    public String getRelativePath()
    {
        if (! isSystem)
        {
            StringBuffer sb = new StringBuffer();
            sb.append(getPersistenceManager().getAppView().getDesignName()).append('/').append(
                    getConfiguration().get("domainPath"));
            return sb.toString();
        }
        return getConfiguration().get("typesPath");
    }

    public boolean canWrite(Object object)
    {
        if (object instanceof List)
        {
            List list = (List)object;
            // Accepts only a non-empty list whose first element is a Domain; later elements are
            // not checked.
            return list.size()>0 && (((List)object).get(0)) instanceof Domain;
        }
        return false;
    }

    public Document writeDocument(Object object)
    {
        Document doc = createDocument("domain");
        Element docElem = doc.getDocumentElement();
        List list  = (List)object;
        Iterator itDomains = list.iterator();
        
        Domain domain = null;
        while (itDomains.hasNext())
        {
            domain = (Domain)itDomains.next();
            if (!"Unknown".equalsIgnoreCase(domain.getName())) // don't write unknown domain when saving design
            {
                delegate.appendDomainInfo(docElem, domain);
            }
        }
        return doc;
    }

    public String getFilenameFor(Object object)
    {
        String fileName = null;
        if (object instanceof List)
        {
            fileName = (((Domain)((List)object).get(0)).getFileName());
        }
        return fileName;
    }

}
