package oracle.dbtools.crest.model.persistence.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a file of database sites, as WXMLRDBMSSiteSet writes it: each site's name, RDBMS type,
 * object ID and path ID. The sites of the default file (defaultRDBMSSites.xml) are default sites.
 */
public class RXMLDefaultRDBMSSiteSet
{
    private static final Logger LOGGER = new Logger(RXMLDefaultRDBMSSiteSet.class);

    /**
     * @return a new site set holding the default sites of the file; empty when the file is missing
     *         or cannot be read.
     */
    public Object readDefaultRDBMSSites(String fileName, Design design)
    {
        RDBMSSiteSet set = new RDBMSSiteSet(design);
        Document doc = parse(fileName);
        if (doc != null)
        {
            readSites(doc, design, set, true);
        }
        return set;
    }

    static Document parse(String fileName)
    {
        File file = new File(fileName);
        // A missing path, or one that is not a regular file, gives null without logging; only
        // parse failures are logged.
        if (!file.isFile())
        {
            return null;
        }
        try
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        }
        catch (Exception e)
        {
            LOGGER.error("Can not read RDBMS sites from " + fileName, e);
            return null;
        }
    }

    /**
     * Adds the sites of the document to the set; a site whose object ID the set already holds is
     * skipped.
     */
    static void readSites(Document doc, Design design, RDBMSSiteSet set, boolean isDefault)
    {
        // getElementsByTagName matches "site" elements at any depth under the root.
        NodeList sites = doc.getDocumentElement().getElementsByTagName("site");
        for (int i = 0; i < sites.getLength(); i++)
        {
            Element e = (Element)sites.item(i);
            String oid = StringUtilities.decodeAttributeValue(e.getAttribute("oid"));
            // An empty oid never counts as a duplicate, so every site without an oid is added.
            if (!"".equals(oid) && set.getByObjectID(oid) != null)
            {
                continue;
            }
            RDBMSSite site = new RDBMSSite(StringUtilities.decodeAttributeValue(e.getAttribute("name")), design);
            site.setObjectID(oid);
            String type = e.getAttribute("type");
            if (!"".equals(type))
            {
                // A non-numeric type or path ID throws NumberFormatException, which is not caught
                // here.
                site.setTypeID(Integer.parseInt(type));
            }
            // Default and design-level are always opposite: sites read as defaults are never
            // design-level, and the reverse.
            site.setIsDefault(isDefault);
            site.setDesignLevel(!isDefault);
            set.add(site);
            String pathID = e.getAttribute("pathid");
            if (!"".equals(pathID))
            {
                site.setPathID(Integer.parseInt(pathID));
            }
        }
    }
}
