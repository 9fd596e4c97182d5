/*
 * Writes an InfoStore design object into XML elements for the persistence manager. canWrite
 * accepts and remembers the store, which getRelativePath then uses for the design folder, so
 * canWrite must be called first. appendDesignObjectInfo adds the synonym, a sorted map of store
 * settings, an entity-to-implementation map and the store's data objects.
 */
package oracle.dbtools.crest.model.persistence.xml.process;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;
import oracle.dbtools.crest.model.persistence.xml.AbstractWXMLDesignObject;
import oracle.dbtools.crest.util.string.StringUtilities;

import org.w3c.dom.Element;

/**
 * This class will transform a store to XMLNode equivalent. The steps executed
 * by this class:
 * <ol>
 * <li>Check if this class can manipulate objects of provided type
 * <li>If OK, represent the data as XMLNode document
 * </ol>
 *
 */
public class WXMLStore extends AbstractWXMLDesignObject
  implements DFConstants
{
  private InfoStore store = null;
  public WXMLStore(XMLPersistenceManager xpm)
  {
    super(xpm);
  }
  public boolean canWrite(Object o)
  {
    boolean flag = o instanceof InfoStore;
    if(flag)
    	store = (InfoStore)o;
    return flag;
  }
  public String getRelativePath()
  {
    StringBuffer sb = new StringBuffer();
    // For design D the path is D/pm/ followed by the storePath configuration value; with no store
    // remembered it is the configured value alone.
    if(store!=null)
    	sb.append(store.getDesignPart().getAppView().getDesignName()).append('/').append("pm").append('/');
    
    sb.append(getConfiguration().get("storePath"));
    return sb.toString();
  }
  protected void appendDesignObjectInfo(Element node, DesignObject design) {
	  
    // Objects other than InfoStore get no store content.
    if(!(design instanceof InfoStore))
      return;
    
    InfoStore p = (InfoStore)design;
    
    // synonym
    if (p.getSynonym() != null && !"".equalsIgnoreCase(p.getSynonym()))
      node.setAttribute("synonym", StringUtilities.encodeAttributeValue(p.getSynonym()));
    
    // ATTRIBUTES
    Map<String,String> attributes = new TreeMap<String,String>();
    attributes.put("systemobjective",  p.getSystemObjective());
    attributes.put("type", StringUtilities.encodeAttributeValue(p.getType()));
    attributes.put("rdbmstype", StringUtilities.encodeAttributeValue(p.getRdbmsSite()));
    attributes.put("owner", StringUtilities.encodeAttributeValue(p.getOwner()));
    attributes.put("source", StringUtilities.encodeAttributeValue(p.getSource()));
    attributes.put("filename", StringUtilities.encodeAttributeValue(p.getFileName()));
    attributes.put("location", StringUtilities.encodeAttributeValue(p.getLocation()));
    attributes.put("filetype", StringUtilities.encodeAttributeValue(p.getFileType()));
    attributes.put("fieldseparator", StringUtilities.encodeAttributeValue(p.getFieldSeparator()));
    attributes.put("transfertype", StringUtilities.encodeAttributeValue(p.getTransferType()));
    attributes.put("scope", StringUtilities.encodeAttributeValue(p.getScope()));
    attributes.put("objectType", StringUtilities.encodeAttributeValue(p.getObjectType()));
    attributes.put("implementationName", StringUtilities.encodeAttributeValue(p.getImplementationName()));
    // The flag is stored as the text true or false, and skipRecords as a decimal string, so 3
    // becomes 3.
    attributes.put("selfDescribing", new Boolean(p.isSelfDescribing()).toString());
    attributes.put("skipRecords", new Integer(p.getSkipRecords()).toString());
    attributes.put("textDelimiter", StringUtilities.encodeAttributeValue(p.getTextDelimiter()));
    
    appendProperties(node, "attributes", attributes);
    
    // Pairs whose implementation is null are skipped, so only linked entities appear. Both sides
    // are stored as encoded object ids, and the TreeMap orders the pairs by the encoded entity id.
    Iterator ei = p.getEntityImplementations().keySet().iterator();
    Map<String,String> entityImpl = new TreeMap<String,String>();
    while(ei.hasNext())
    {
      DesignObject entity = (DesignObject)ei.next();
      DesignObject impl = (DesignObject)p.getEntityImplementations().get(entity);
      if(impl!=null)
        entityImpl.put(StringUtilities.encodeAttributeValue(entity.getObjectID()), StringUtilities.encodeAttributeValue(impl.getObjectID()));
    }
    // An empty entityimpl map is still passed on when no entity has an implementation.
    appendProperties(node, "entityimpl", entityImpl);
    
    // The store's data objects follow the two property groups under the name storedatas.
    appendObjects(node, p.getDatas().toArray(), "storedatas");
    }
}
