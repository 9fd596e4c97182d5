/*
 * Loads a design's domain definitions file and hands each Domain object element to an RXMLDomain
 * delegate. The folder depends on state set by getRelativePath(Object): the string defaultdomains
 * selects the shared typesPath, anything else a domainPath folder under the design name, so that
 * call must come before getRelativePath() for the choice to take effect. A document not rooted at
 * domain is passed to the transformation manager by its fileName attribute.
 */
package oracle.dbtools.crest.model.persistence.xml;

import java.util.Iterator;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.persistence.XMLPersistenceManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RXMLDomainFile extends AbstractXMLReader
{
  private RXMLDomain delegate;
  /**
   * Written by every getRelativePath(Object) call and read by getRelativePath(); starts false,
   * which selects the per-design folder.
   */
  private boolean isSystem;
  
  public RXMLDomainFile(XMLPersistenceManager manager)
  {
    super(manager);
    delegate = new RXMLDomain(manager);
  }
  
  public String getRelativePath(Object object)
  {
	isSystem = (String.class.isInstance(object) &&  "defaultdomains".equalsIgnoreCase(String.valueOf(object)));
    return getRelativePath();
  }
  
  public String getRelativePath()
  {
	if (!isSystem) {
		StringBuffer sb = new StringBuffer();
		sb.append(getPersistenceManager().getAppView().getDesignName());
		sb.append('/');
		sb.append(getConfiguration().get("domainPath"));
		
		return sb.toString();
	}
    MDConfiguration conf = getConfiguration();
    return conf.get("typesPath");
  }
  
  /**
   * When the file is absent, the design's domain set is emptied through removeAll.
   */
  protected void handleNoFile(Design design)
  {
    design.getDomainSet().removeAll();
  }
  
  public Object recreateObject(Document document,Design design, boolean isImport)
  {
    String popName;
    Element el = document.getDocumentElement();
    popName = el.getTagName();
    if (popName.equals("domain"))
    {
      NodeList defs = document.getDocumentElement().getElementsByTagName("object");
      int n = defs.getLength();
      Element def;
      Object i = null;
      for (int j = 0; j < n; ++j)
      {
        def = (Element)defs.item(j);
        // The type attribute is compared raw here, whereas the delegate's canRead decodes it
        // first.
        if ("Domain".equals(def.getAttribute("type"))) {
    		i = delegate.recreateObject(def, design, isImport);
    	}    
      }
    } else {
    	String fileName = el.getAttribute("fileName");
    	if (fileName != null && !"".equals(fileName)) {
    		getPersistenceManager().getAppView().getXMLTransformationManager()
    		.loadDomains(design, fileName, document);
    	}
    }
    // Both branches return the design's whole domain set, not the last domain read.
    return design.getDomainSet();
  }
  
  /**
   * Finds the highest counter among domain ids containing '@' and, when it exceeds the generator's
   * last index, sets the counter to max - start + 1 so new ids do not collide with loaded ones.
   * Example: max 50, start 10 and last index 40 set the counter to 41; ids without '@' are
   * ignored.
   */
  public static void checkAndSetIDGenerator(Design design)
  {
    long max = 0L;
    long curr = 0L;
    ModelIDObject mo;
    Iterator itr = design.getDomainSet().iterator();
    String id;
    while (itr.hasNext())
    {
      mo = (ModelIDObject)itr.next();
      id = mo.getObjectID();
      if (id.indexOf('@') > -1)
      {
        curr = DesignPart.getCounter(id);
        if (curr > max) max = curr;
      }
    }
    long sCounter = design.getAppView().getIDGenerator().getStartCounter();
    if (max > design.getAppView().getIDGenerator().getLastIDIndex()) design.getAppView().getIDGenerator().setCounter(max - sCounter + 1L);
  }

	@Override
	public Object recreateDesign(Document document, DesignPart designPart,
			boolean isImport) {
		// Domain files are read only through recreateObject, so this returns null.
		return null;
	}
}
