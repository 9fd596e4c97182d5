package oracle.dbtools.crest.model.persistence.xml;

import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML file writer for lists of RDBMSSite objects.
 * 
 */
public class WXMLRDBMSSiteSet extends AbstractXMLWriter {

	/**
	 * Constructor.
	 */
	public WXMLRDBMSSiteSet(XMLPersistenceManager pm) {
		super(pm);
	}

	/**
	 * Can we write the RDBMSSiteSet?.
	 * 
	 * @param obj the object to check
	 * 
	 * @return if it is a RDBMSSiteSet object?
	 */
	@Override
	public boolean canWrite(Object obj) {

		return obj instanceof RDBMSSiteSet;
	}

	/**
	 * Get the default filename of a RDBMSSiteSet object.
	 * 
	 * @param obj the object to get name from
	 * 
	 * @return the object name
	 */
	@Override
	public String getFilenameFor(Object obj) {
		StringBuffer buffer = new StringBuffer();

		buffer.append(getPersistenceManager().getAppView().getDesignName());
		buffer.append("_RDBMSSites");

		return buffer.toString();
	}

	/**
	 * Returns the RDBMSSite collection object location.
	 * 
	 * @return location
	 */
	@Override
	public String getRelativePath() {

		StringBuffer buffer = new StringBuffer();

		buffer.append(getPersistenceManager().getAppView().getDesignName()).append('/').append(getConfiguration().get("rdbmsSitePath"));

		return buffer.toString();
	}

	/**
	 * Writes the RDBMSSite collection.
	 * 
	 * @param obj the RDBMSSite collection to write
	 * 
	 * @return the <TT>org.w3c.dom.Document</TT> for the RDBMSSite collection
	 */
	@Override
	public Document writeDocument(Object obj) {
		RDBMSSiteSet rdbmsSiteSet = (RDBMSSiteSet) obj;

		Document document = createDocument();

		Element theElement;

		theElement = document.getDocumentElement();

		// The cast assumes toArray returns an RDBMSSite array; a plain Object array would throw
		// ClassCastException.
		RDBMSSite sites[] = (RDBMSSite[]) rdbmsSiteSet.toArray();

		for (int i = 0; i < sites.length; i++) {
			if(rdbmsSiteSet.canSaveDefaults()){
				appendSiteNode(theElement, sites[i]);
			}else{
				// When defaults cannot be saved, a default site is skipped only if its path ID is
				// 9 or lower; a default site with a higher path ID is still written.
				if(sites[i].getIsDefault()  && sites[i].getPathID() <= 9){
					// default sites with low path ids are not saved
				}else{
					appendSiteNode(theElement, sites[i]);
				}
			}
		}

		return document;
	}

	public void appendSiteNode(Element aSiteSet, RDBMSSite site) {
		Document tDoc = aSiteSet.getOwnerDocument();
		Element theSite = null;
		theSite = tDoc.createElement("site");
		theSite.setAttribute("name", StringUtilities.encodeAttributeValue(site.getLongName()));

		// The type attribute is left off entirely when the site has no type, so readers must
		// accept its absence.
		if (site.getType() != null) { // the type may be missing
			theSite.setAttribute("type", String.valueOf(site.getType()
			        .getType()));
		}

		theSite.setAttribute("oid", StringUtilities.encodeAttributeValue(site.getObjectID()));
		theSite.setAttribute("pathid", site.getPathIDString());

		aSiteSet.appendChild(theSite);
	}
}
