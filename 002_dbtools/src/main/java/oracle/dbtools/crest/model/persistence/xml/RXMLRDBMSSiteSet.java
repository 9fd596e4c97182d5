package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;

import org.w3c.dom.Document;

/**
 * Reads the design's own database sites (the file WXMLRDBMSSiteSet writes under the design) into
 * the design's site set, besides the default sites.
 */
public class RXMLRDBMSSiteSet extends AbstractXMLReader
{

    public RXMLRDBMSSiteSet(XMLPersistenceManager manager)
    {
        super(manager);
    }

    public String getRelativePath()
    {
        StringBuffer buffer = new StringBuffer();
        // This always needs an app view; the path is "<design name>/<rdbmsSitePath>".
        buffer.append(getPersistenceManager().getAppView().getDesignName()).append('/').append(getConfiguration().get("rdbmsSitePath"));
        return buffer.toString();
    }

    public Object recreateObject(Document document, Design design, boolean isFromDB)
    {
        RDBMSSiteSet set = design.getRDBMSSiteSet();
        // Sites go into the design's existing set, so sites already there, such as defaults, stay,
        // and file sites with the same oid are skipped.
        RXMLDefaultRDBMSSiteSet.readSites(document, design, set, false);
        return set;
    }

    /**
     * Adds the sites of the file at path that the set does not hold yet, as design sites.
     */
    public void readNoneDefaultRDBMSSites(String path, Design design, RDBMSSiteSet set)
    {
        // A missing or unreadable file adds nothing to the set.
        Document doc = RXMLDefaultRDBMSSiteSet.parse(path);
        if (doc != null)
        {
            RXMLDefaultRDBMSSiteSet.readSites(doc, design, set, false);
        }
    }

    public Object recreateDesign(Document document, DesignPart designPart, boolean isFromDB)
    {
        return null;
    }
}
